/*
 * Topic receiver: for each name it creates a topic of that name and a consumer on it, so each
 * subscriber gets its own copy of every message; dispatch comes from the base dispatcher.
 */
package gu.simplemq.activemq;

import gu.simplemq.ISubscriber;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.Topic;

public class ActivemqSubscriber extends BaseActivemqDispatcher implements ISubscriber {

	public ActivemqSubscriber(ActivemqPoolLazy pool) {
		super(pool);
	}

	@Override
	protected MessageConsumer makeReciever(Session session, String name) throws JMSException {
		Topic destination = session.createTopic(name);
		return session.createConsumer(destination);
	}
}
