/*
 * Static helpers that turn loose Properties or Maps into an ActivemqProperties, find the broker
 * location in them, derive host and port, and probe a broker. Location lookup tries
 * Context.PROVIDER_URL, then brokerURL, then uri. initParameters lays the caller's entries over
 * DEFAULT_PARAMETERS and writes the normalized location back to brokerURL, which getCanonicalURI
 * and getLocationlURI then read.
 */
package gu.simplemq.activemq;

import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.net.HostAndPort;

import java.net.URI;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.naming.Context;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Util class of Activemq
 * 
 *
 */
public class ActivemqUtils implements ActivemqConstants {
	private ActivemqUtils() {
	}

	/**
	 * 
	 * @param props
	 *            not {@code null}
	 */
	public static URI getLocation(Map props, AtomicReference<String> key) {
		Preconditions.checkNotNull(props, "props is null");
		String uri = getLocationAsString(props, key);
		return null == uri ? null : URI.create(uri);
	}

	public static String getLocationAsString(Map props, AtomicReference<String> key) {
		Preconditions.checkNotNull(props, "props is null");
		// Values under these keys must be Strings, or the cast throws ClassCastException.
		String temp = (String) props.get(Context.PROVIDER_URL);
		if (!Strings.isNullOrEmpty(temp)) {
			if (key != null)
				key.set(Context.PROVIDER_URL);
			return temp;
		}
		temp = (String) props.get(ACON_BROKER_URL);
		if (!Strings.isNullOrEmpty(temp)) {
			if (key != null)
				key.set(ACON_BROKER_URL);
			return temp;
		}
		// The last key's value is returned even when it is empty: "" gives "" while key stays
		// unset.
		temp = (String) props.get(ACON_URI);
		if (!(Strings.isNullOrEmpty(temp)) && key != null)
			key.set(ACON_URI);
		return temp;
	}

	/**
	 * 
	 * @param props
	 *            not {@code null}
	 */
	public static URI getLocation(Properties props, AtomicReference<String> key) {
		Preconditions.checkNotNull(props, "props is null");
		String uri = getLocationAsString(props, key);
		return null == uri ? null : URI.create(uri);
	}

	public static String getLocationAsString(Properties props, AtomicReference<String> key) {
		Preconditions.checkNotNull(props, "props is null");
		// getProperty consults the defaults table and returns null for non-String values, unlike
		// the Map overload.
		String temp = props.getProperty(Context.PROVIDER_URL);
		if (!Strings.isNullOrEmpty(temp)) {
			if (key != null)
				key.set(Context.PROVIDER_URL);
			return temp;
		}
		temp = props.getProperty(ACON_BROKER_URL);
		if (!Strings.isNullOrEmpty(temp)) {
			if (key != null)
				key.set(ACON_BROKER_URL);
			return temp;
		}
		temp = props.getProperty(ACON_URI);
		if (!(Strings.isNullOrEmpty(temp)) && key != null)
			key.set(ACON_URI);
		return temp;
	}

	/**
	 * Init parameters of MQ
	 */
	public static ActivemqProperties initParameters(Properties props) {
		// Passed as the defaults table, so when no location is given, brokerURL resolves to
		// ActiveMQConnectionFactory.DEFAULT_BROKER_BIND_URL.
		ActivemqProperties params = new ActivemqProperties(ActivemqPoolLazys.DEFAULT_PARAMETERS);
		if (null != props) {
			@SuppressWarnings("unchecked")
			Map<Object, Object> filtered = Maps.filterValues(props, Predicates.notNull());
			params.putAll(filtered);
			// Only the caller's own entries are searched; a location found under
			// Context.PROVIDER_URL ends up, after ActivemqURI normalizes it, under brokerURL,
			// while the original key is also kept.
			URI uri = getLocation(filtered, null);
			if (uri != null) {
				uri = new ActivemqURI(uri).getUri();
				params.put(ACON_BROKER_URL, uri.toString());
			}
		}
		return params;
	}

	public static ActivemqProperties asActivemqParameters(Map<String, Object> props) {
		// A null map becomes empty, giving an ActivemqProperties with no entries.
		props = MoreObjects.firstNonNull(props, Collections.emptyMap());
		ActivemqProperties p = new ActivemqProperties();
		p.init(props);
		return p;
	}

	public static ActivemqProperties asActivemqParameters2(Map<String, String> props) {
		// The identity transform only widens the value type to Object, so the Map<String,Object>
		// overload accepts it.
		return asActivemqParameters(Maps.transformValues(props, new Function<String, Object>() {

			@Override
			public Object apply(String input) {
				return input;
			}
		}));
	}

	public static HashMap<String, Object> asMqParameters(Properties props) {
		if (props == null)
			props = new Properties();
		HashMap<String, Object> map = Maps.newHashMap();
		Enumeration<?> itor = props.propertyNames();
		while (itor.hasMoreElements()) {
			String key = (String) itor.nextElement();
			// propertyNames includes keys found only in defaults, which get does not see.
			Object value = props.get(key);
			map.put(key, null == value ? props.getProperty(key) : value);
		}
		return map;
	}

	public static HashMap<String, String> asMqParameters2(Properties props) {
		if (props == null)
			props = new Properties();
		HashMap<String, String> map = Maps.newHashMap();
		Enumeration<?> itor = props.propertyNames();
		while (itor.hasMoreElements()) {
			String key = (String) itor.nextElement();
			Object value = props.get(key);
			// Values set on the object are converted with toString; values found only in defaults
			// come from getProperty.
			map.put(key, null == value ? props.getProperty(key) : value.toString());
		}
		return map;
	}

	/**
	 * Convert to ActivemqProperties
	 */
	public static ActivemqProperties initAsActivemqParameters(Map<String, Object> props) {
		// Copies the map into a fresh ActivemqProperties, then lays it over the defaults and
		// normalizes the location.
		return initParameters(asActivemqParameters(props));
	}

	public static ActivemqProperties initAsActivemqParameters2(Map<String, String> props) {
		return initParameters(asActivemqParameters2(props));
	}

	/**
	 * Host:Port
	 * 
	 * @param parameters
	 *            not {@code null}
	 */
	public static HostAndPort getHostAndPort(Properties parameters) {
		Preconditions.checkArgument(null != parameters, "parameters is null");
		String host = null;
		// A configured location takes precedence over the host and port keys; a URI with no port
		// gets DEFAULT_PORT.
		URI uri = getLocation(parameters, null);
		if (uri != null) {
			host = uri.getHost();
			int port = uri.getPort() < 0 ? DEFAULT_PORT : uri.getPort();
			return HostAndPort.fromParts(host, port);
		}
		// Without a location, both host and port are required; a missing one throws
		// NullPointerException naming the key.
		host = Preconditions.checkNotNull(parameters.getProperty(ACON_HOST), "NO DEFINED %s", ACON_HOST);
		Object p = Preconditions.checkNotNull(parameters.get(ACON_PORT), "NO DEFINED %s", ACON_PORT);
		// A String port is parsed through Double, so "61616" and "61616.0" both give 61616, and a
		// non-numeric string throws NumberFormatException.
		int port;
		if (p instanceof Number)
			port = ((Number) p).intValue();
		else if (p instanceof String)
			port = Double.valueOf((String) p).intValue();
		else
			throw new IllegalArgumentException("INVALID TYPE of  property port");
		return HostAndPort.fromParts(host, port);
	}

	public static URI getCanonicalURI(Properties parameters) {
		parameters = ActivemqUtils.initParameters(parameters);
		return new ActivemqURI(parameters.getProperty(ACON_BROKER_URL)).getUri();
	}

	public static URI getLocationlURI(Properties parameters) {
		parameters = ActivemqUtils.initParameters(parameters);
		// Same normalization as getCanonicalURI, but returns ActivemqURI.asLocation, which is the
		// key ActivemqPoolLazys stores pools under.
		return new ActivemqURI(parameters.getProperty(ACON_BROKER_URL)).asLocation();
	}

	public static void checkConnect(Properties input) throws JMSException {
		Properties props = initParameters(input);
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory();
		factory.setProperties(props);
		Connection con = null;
		try {
			con = factory.createConnection();
			// A session must be created for the check to pass; the finally block closes the
			// connection whether or not this step fails.
			con.createSession(false, Session.AUTO_ACKNOWLEDGE);
		} finally {
			if (con != null)
				con.close();
		}
	}

	public static boolean testConnect(Properties props) {
		try {
			checkConnect(props);
			return true;
		} catch (JMSException je) {
			// Only JMSException maps to false; runtime exceptions, such as
			// IllegalArgumentException from a malformed location, still propagate.
			return false;
		}
	}
}
