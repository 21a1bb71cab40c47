/*
 * Tracks consumer advisories for destinations so a producer can ask how many consumers a queue
 * has. On the first destination it borrows one connection from the pool, starts it and opens a
 * single session. Each destination then gets one consumer on its consumer advisory topic, keyed by
 * physical name, whose listener keeps only the latest advisory. close empties the map and returns
 * the connection to the pool.
 */
package gu.simplemq.activemq;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.concurrent.ConcurrentMap;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;

import org.apache.activemq.advisory.AdvisorySupport;
import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQTopic;

class AdvisoryMessageManager implements AutoCloseable {

	private final ConcurrentMap<String, MessageConsumer> advisoryConsumers = Maps.newConcurrentMap();
	private volatile Connection advisoryConnection;
	private volatile Session advisorySession;
	private final ActivemqPoolLazy poolLazy;

	/**
	 * @param poolLazy
	 */
	public AdvisoryMessageManager(ActivemqPoolLazy poolLazy) {
		this.poolLazy = Preconditions.checkNotNull(poolLazy, "poolLazy is null");
	}

	void addAdvisoryConsumerIfAbsent(ActiveMQDestination destination) throws JMSException {
		String name = destination.getPhysicalName();
		if (!advisoryConsumers.containsKey(name)) {
			if (advisorySession == null)
				synchronized (this) {
					// The connection is assigned before the session, so a non-null volatile
					// session tells other threads that both are ready.
					if (advisorySession == null) {// always use a advisory connection
						advisoryConnection = poolLazy.borrow();
						advisoryConnection.start();
						advisorySession = advisoryConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);
					}
				}
			synchronized (advisoryConsumers) {// Lock the collection
				// Rechecked under the lock so that two threads adding the same name create only
				// one advisory consumer.
				if (advisoryConsumers.containsKey(name))
					return;
				ActiveMQTopic advisoryTopic = AdvisorySupport.getConsumerAdvisoryTopic(destination);
				MessageConsumer advisoryConsumer = advisorySession.createConsumer(advisoryTopic);
				advisoryConsumer.setMessageListener(new AdvisoryListener());
				advisoryConsumers.put(name, advisoryConsumer);
			}
		}
	}

	/**
	 * @param channelName
	 * @return
	 * @throws JMSException
	 */
	Message advisoryMessageOf(String channelName) throws JMSException, IllegalStateException {
		// channelName must equal a physical name registered earlier: an unknown name throws
		// NullPointerException, and a name with no advisory yet throws IllegalStateException.
		MessageConsumer advisoryConsumer = Preconditions.checkNotNull(advisoryConsumers.get(channelName), "INVALID queue name %s", channelName);
		AdvisoryListener advisoryListener = (AdvisoryListener) advisoryConsumer.getMessageListener();
		Preconditions.checkState(advisoryListener.message != null, "not receive advisory message still");
		return advisoryListener.message;
	}

	@Override
	public void close() {
		advisoryConsumers.clear();
		poolLazy.release(advisoryConnection);
	}

	/**
	 * Keeps the latest advisory message received
	 */
	private static class AdvisoryListener implements MessageListener {

		private volatile Message message;

		@Override
		public void onMessage(Message message) {
			this.message = message;
		}

	}
}
