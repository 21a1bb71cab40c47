/*
 * Registry of receivers: one connection per instance, borrowed and started at the first register,
 * and one session per channel name that carries that channel's listener. Subclasses only choose
 * how a receiver is made for a name.
 */
package gu.simplemq.activemq;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import gu.simplemq.Channel;

import java.util.Map;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Session;

/**
 * Delivers the messages of each registered channel to its adapter, one session a channel, on a
 * started connection borrowed from the pool
 */
public abstract class BaseActivemqDispatcher {
	private final ActivemqPoolLazy poolLazy;
	private final Map<String, Session> sessions = Maps.newHashMap();
	private Connection connection;

	protected BaseActivemqDispatcher(ActivemqPoolLazy poolLazy) {
		this.poolLazy = Preconditions.checkNotNull(poolLazy, "poolLazy is null");
	}

	protected abstract MessageConsumer makeReciever(Session session, String name) throws JMSException;

	public synchronized void register(Channel<?>... channels) {
		try {
			if (connection == null) {
				connection = poolLazy.borrow();
				// Asynchronous listeners get no messages until the connection is started.
				connection.start();
			}
			for (Channel<?> channel : channels) {
				ActivemqListener<?> listener = new ActivemqListener<>(channel);
				// Closes any earlier session for this name, so registering a name again replaces
				// its listener instead of adding a second one.
				unregister(channel.name);
				Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				sessions.put(channel.name, session);
				makeReciever(session, channel.name).setMessageListener(listener);
			}
		} catch (JMSException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized void unregister(String... channels) {
		try {
			for (String name : channels) {
				// A name with no session is skipped.
				Session session = sessions.remove(name);
				if (session != null)
					session.close();
			}
		} catch (JMSException e) {
			throw new RuntimeException(e);
		}
	}
}
