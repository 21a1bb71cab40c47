/*
 * A Properties subclass that reads and sets the broker location and converts itself, each by
 * delegating to ActivemqUtils. A defaults table given to the constructor stays behind the entries
 * set on the object, so lookups through getProperty still reach it.
 */
package gu.simplemq.activemq;

import com.google.common.base.Preconditions;
import com.google.common.net.HostAndPort;

import java.net.URI;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Properties of ActiveMQ
 * 
 *
 */
public class ActivemqProperties extends Properties implements ActivemqConstants {

	private static final long serialVersionUID = 1L;

	public ActivemqProperties() {
		super();
	}

	public ActivemqProperties(Properties defaults) {
		super(defaults);
	}

	public String getLocationAsString(AtomicReference<String> key) {
		return ActivemqUtils.getLocationAsString(this, key);
	}

	public URI getLocation(AtomicReference<String> key) {
		return ActivemqUtils.getLocation(this, key);
	}

	/**
	 * @return Host and Port
	 */
	public HostAndPort getHostAndPort() {
		return ActivemqUtils.getHostAndPort(this);
	}

	public Map<String, Object> asMqParameters() {
		return ActivemqUtils.asMqParameters(this);
	}

	public void initURI(URI uri) {
		setProperty(ACON_BROKER_URL, Preconditions.checkNotNull(uri, "uri is null").toString());
	}

	public void initURI(String uri) {
		setProperty(ACON_BROKER_URL, Preconditions.checkNotNull(uri, "uri is null"));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void init(Map props) {
		// Replaces rather than merges: existing entries are cleared first, while the defaults
		// table from the constructor is left untouched.
		clear();
		this.putAll(Preconditions.checkNotNull(props, "properties is null"));
	}

	/**
	 * @param tmpl
	 */
	public void init(ActiveMQConnectionFactory tmpl) {
		// Copies the factory's current settings, as returned by getProperties, into this set.
		init(Preconditions.checkNotNull(tmpl, "tmpl is null").getProperties());
	}
}
