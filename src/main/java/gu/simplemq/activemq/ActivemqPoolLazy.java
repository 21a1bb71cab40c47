/*
 * Holds one broker's settings and builds the pooled connection factory only at the first borrow.
 * The build runs under the instance lock, so two threads cannot build two pools. Connections go
 * back through release; close stops the pool, and a later borrow builds a new one from the same
 * settings.
 */
package gu.simplemq.activemq;

import gu.simplemq.Constant;

import java.util.Properties;

import javax.jms.Connection;
import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.pool.PooledConnectionFactory;
import org.apache.activemq.util.IntrospectionSupport;

/**
 * Pool of connections to one broker, made at the first borrow
 */
public class ActivemqPoolLazy implements Constant {
	private final ActivemqProperties parameters;
	private PooledConnectionFactory pool;

	ActivemqPoolLazy(Properties props) {
		this.parameters = ActivemqUtils.initParameters(props);
	}

	public synchronized Connection borrow() throws JMSException {
		if (pool == null) {
			// ACON_* keys configure the connection factory, APOOL_* keys the pool around it
			ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory();
			factory.setProperties(parameters);
			pool = new PooledConnectionFactory(factory);
			IntrospectionSupport.setProperties(pool, ActivemqUtils.asMqParameters(parameters));
		}
		return pool.createConnection();
	}

	/**
	 * Gives a borrowed connection back; null is ignored
	 */
	public void release(Connection connection) {
		if (connection != null) {
			try {
				// Closing a pooled connection hands it back to the pool for reuse.
				connection.close();
			} catch (JMSException e) {
				logger.warn(e.getMessage(), e);
			}
		}
	}

	public synchronized void close() {
		if (pool != null) {
			pool.stop();
			// Nulling the field makes the next borrow rebuild the pool rather than use a stopped
			// one.
			pool = null;
		}
	}
}
