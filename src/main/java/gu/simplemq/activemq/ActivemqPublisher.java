/*
 * Publishes payloads to the topic named by a channel; this class only supplies topic producers and
 * forwards each publish form to the base sender as a list.
 */
package gu.simplemq.activemq;

import gu.simplemq.Channel;
import gu.simplemq.IPublisher;

import java.util.Arrays;
import java.util.Collection;

import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.Topic;

public class ActivemqPublisher extends BaseActivemqSender implements IPublisher {

	public ActivemqPublisher(ActivemqPoolLazy poolLazy) {
		super(poolLazy);
	}

	@Override
	protected MessageProducer makeSender(Session session, String name) throws JMSException {
		Topic topic = session.createTopic(name);
		return session.createProducer(topic);
	}

	@Override
	public <T> long publish(Channel<T> channel, T object) {
		doProduce(channel, Arrays.asList(object));
		return 0;
	}

	@Override
	public <T> void publish(Channel<T> channel, Collection<T> objects) {
		doProduce(channel, objects);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void publish(Channel<T> channel, T... objects) {
		// A null varargs array publishes nothing.
		if (objects != null)
			doProduce(channel, Arrays.asList(objects));
	}

}
