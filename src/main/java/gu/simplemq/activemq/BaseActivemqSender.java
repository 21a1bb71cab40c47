/*
 * Base for senders: subclasses pick the destination kind through makeSender, while doProduce
 * borrows a connection for one call, sends each object as JSON text and hands the connection back.
 */
package gu.simplemq.activemq;

import com.google.common.base.Preconditions;

import gu.simplemq.Channel;
import gu.simplemq.json.BaseJsonEncoder;

import java.util.Collection;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * Sends each object as a TextMessage holding its JSON
 */
public abstract class BaseActivemqSender {
	protected final ActivemqPoolLazy poolLazy;

	protected BaseActivemqSender(ActivemqPoolLazy poolLazy) {
		this.poolLazy = Preconditions.checkNotNull(poolLazy, "poolLazy is null");
	}

	protected abstract MessageProducer makeSender(Session session, String name) throws JMSException;

	protected <T> void doProduce(Channel<T> channel, Collection<T> objects) {
		Connection connection = null;
		try {
			connection = poolLazy.borrow();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageProducer producer = makeSender(session, channel.name);
			for (T object : objects) {
				// Sends one message per object, in iteration order; an empty collection sends
				// nothing.
				producer.send(session.createTextMessage(BaseJsonEncoder.getEncoder().toJsonString(object)));
			}
		} catch (JMSException e) {
			throw new RuntimeException(e);
		} finally {
			// Runs on success and on failure; if borrow threw, connection is still null, which
			// release ignores.
			poolLazy.release(connection);
		}
	}
}
