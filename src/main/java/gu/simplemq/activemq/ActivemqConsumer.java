/*
 * Point-to-point receiver: for each name it creates a queue of that name on the given session and
 * a consumer on that queue, leaving pooling and dispatch to the base dispatcher.
 */
package gu.simplemq.activemq;

import gu.simplemq.IConsumer;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;

public class ActivemqConsumer extends BaseActivemqDispatcher implements IConsumer {

	public ActivemqConsumer(ActivemqPoolLazy pool) {
		super(pool);
	}

	@Override
	protected MessageConsumer makeReciever(Session session, String name) throws JMSException {
		Queue destination = session.createQueue(name);
		return session.createConsumer(destination);
	}

}
