/*
 * Adapts JMS delivery to an IMessageAdapter: each incoming TextMessage is decoded from JSON into
 * the payload type and handed to onSubscribe. The payload type comes either from a Channel or, for
 * a subclass, from the type argument that subclass fixes.
 */
package gu.simplemq.activemq;

import com.alibaba.fastjson.JSONException;
import com.google.common.base.Preconditions;

import gu.simplemq.Channel;
import gu.simplemq.IMessageAdapter;
import gu.simplemq.json.BaseJsonEncoder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

/**
 * ActiveMQ
 * 
 *
 */
class ActivemqListener<T> implements MessageListener {

	private final IMessageAdapter<T> messageAdapter;
	private final Type type;

	@SuppressWarnings("unchecked")
	protected ActivemqListener(IMessageAdapter<T> messageAdapter) {
		// Needs a subclass whose direct superclass is ActivemqListener with a concrete argument,
		// e.g. new ActivemqListener<Foo>(adapter){}; otherwise the cast to ParameterizedType
		// fails.
		Type superClass = getClass().getGenericSuperclass();
		type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
		this.messageAdapter = Preconditions.checkNotNull(messageAdapter, "messageAdapter is null");
	}

	public ActivemqListener(Channel<T> channel) {
		Preconditions.checkArgument(channel != null, "channel is null");
		this.type = channel.type;
		this.messageAdapter = Preconditions.checkNotNull(channel.getAdapter(), "message adapter is null for channel %s", channel.name);
	}

	@SuppressWarnings("unchecked")
	private T parse(String text) {
		try {
			return (T) BaseJsonEncoder.getEncoder().fromJson(text, type);
		} catch (JSONException e) {
			// Text that is not valid JSON, e.g. hello, is delivered as-is when the payload type is
			// String.
			if (String.class.equals(type))
				return (T) text;
			throw e;
		}
	}

	/**
	 * Message listening
	 */
	@Override
	public void onMessage(Message message) {
		// A non-text message raises IllegalArgumentException inside the listener, while a
		// JMSException from getText is only printed.
		Preconditions.checkArgument(message instanceof TextMessage, "INVALID message type,%s required", TextMessage.class.getName());
		TextMessage textMessage = (TextMessage) message;
		try {
			T msg = parse(textMessage.getText());
			messageAdapter.onSubscribe(msg);
		} catch (JMSException e) {
			e.printStackTrace();
		}

	}

}
