/*
 * Keeps one ActivemqPoolLazy per broker location, plus an optional process-wide default.
 * getInstance normalizes the properties through ActivemqUtils.getLocationlURI and reuses the pool
 * stored under that URI, so settings other than the location are ignored on later calls for the
 * same broker. A shutdown hook closes every registered pool when the JVM exits.
 */
package gu.simplemq.activemq;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import gu.simplemq.Constant;

import java.net.URI;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.ConcurrentMap;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Activemq pooled-connection library
 */
public class ActivemqPoolLazys implements Constant,ActivemqConstants {
	final static ConcurrentMap<URI, ActivemqPoolLazy> POOLS = Maps.newConcurrentMap();
	static {
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				try {
					closeAll();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		});
	}

	final static Properties DEFAULT_PARAMETERS = new Properties() {
		private static final long serialVersionUID = 1L;
		{
			put(ACON_BROKER_URL, ActiveMQConnectionFactory.DEFAULT_BROKER_BIND_URL);
		}
	};

	private static volatile ActivemqPoolLazy defaultInstance;

	public static ActivemqPoolLazy getDefaultInstance() {
		// With no default yet, null properties yield the pool for the location of
		// ActiveMQConnectionFactory.DEFAULT_BROKER_BIND_URL.
		return null == defaultInstance ? createDefaultInstance(null) : defaultInstance;
	}

	public static boolean setDefaultInstance(ActivemqPoolLazy poolLazy) {
		// Double-checked under the class lock: the first non-null pool wins, and a later or null
		// argument is refused with a warning and false.
		if (null == defaultInstance)// test #1
			synchronized (ActivemqPoolLazys.class) {
				if (null == defaultInstance && null != poolLazy) {// test #2 and test #3
					defaultInstance = poolLazy;
					return true;
				}
			}
		logger.warn("INVALID INVOCATION,default instance was initialized already before this invocation");
		return false;
	}

	public static boolean defaultInstanceInitialized() {
		return defaultInstance != null;
	}

	/**
	 * Create a default instance
	 */
	public static final ActivemqPoolLazy createDefaultInstance(Properties props) {
		// If a default already exists, the new pool is still registered in POOLS, but the existing
		// default is what gets returned.
		setDefaultInstance(getInstance(props));
		return defaultInstance;
	}

	static ActivemqPoolLazy createInstance(Properties props) {
		return new ActivemqPoolLazy(props);
	}

	/**
	 * Get an instance of pooled Activemq
	 */
	public synchronized static ActivemqPoolLazy getInstance(Properties props) {
		URI location = ActivemqUtils.getLocationlURI(props);
		ActivemqPoolLazy found = POOLS.get(location);
		if (found == null)
			POOLS.put(location, found = createInstance(props));
		return found;
	}

	public static ActivemqPoolLazy getInstance(URI uri) {
		Properties props = new Properties();
		props.setProperty(ACON_BROKER_URL, Preconditions.checkNotNull(uri, "uri is null").toString());
		return getInstance(props);
	}

	public static ActivemqPoolLazy getInstanceByURI(String uri) {
		return getInstance(URI.create(uri));
	}

	public synchronized static void closeAll() {
		Iterator<ActivemqPoolLazy> itor = POOLS.values().iterator();
		while (itor.hasNext()) {
			ActivemqPoolLazy p = itor.next();
			// Removing the pool before closing it keeps getInstance from handing out a closed
			// pool.
			itor.remove();
			p.close();
		}
	}
}
