/*
 * Sends payloads to the queue named by a channel, and reports a queue's consumer count by reading
 * the consumer-count property of ActiveMQ consumer advisory messages. Each queue sender it makes
 * also registers an advisory consumer for that queue, and close releases the advisory connection.
 */
package gu.simplemq.activemq;

import com.google.common.base.Strings;

import gu.simplemq.Channel;
import gu.simplemq.IProducer;

import java.util.Arrays;
import java.util.Collection;

import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.command.ActiveMQQueue;

public class ActivemqProducer extends BaseActivemqSender implements IProducer, AutoCloseable {

	private final static String PROP_CONSUMER_COUNT = "consumerCount";

	private final AdvisoryMessageManager advisoryMessageManager = new AdvisoryMessageManager(poolLazy);

	public ActivemqProducer(ActivemqPoolLazy poolLazy) {
		super(poolLazy);
	}

	@Override
	public final <T> void produce(Channel<T> channel, T object) {
		doProduce(channel, Arrays.asList(object));
	}

	@SuppressWarnings("unchecked")
	@Override
	public final <T> void produce(Channel<T> channel, T... objects) {
		// A null varargs array sends nothing.
		if (objects != null)
			doProduce(channel, Arrays.asList(objects));
	}

	@Override
	public final <T> void produce(Channel<T> channel, Collection<T> objects) {
		doProduce(channel, objects);
	}

	@Override
	public int getConsumerCount(String channelName) {
		if (Strings.isNullOrEmpty(channelName))
			return 0;
		try {
			// Works only after a sender has been made for this name and an advisory has arrived;
			// otherwise advisoryMessageOf throws, e.g. IllegalStateException before the first
			// advisory.
			return advisoryMessageManager.advisoryMessageOf(channelName).getIntProperty(PROP_CONSUMER_COUNT);
		} catch (JMSException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected MessageProducer makeSender(Session session, String name) throws JMSException {
		ActiveMQQueue queue = new ActiveMQQueue(name);
		advisoryMessageManager.addAdvisoryConsumerIfAbsent(queue);
		return session.createProducer(queue);
	}

	@Override
	public void close() {
		advisoryMessageManager.close();
	}

}
