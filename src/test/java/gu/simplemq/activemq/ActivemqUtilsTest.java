/*
 * Unit tests of broker settings: which key supplies the location, how a partial URI is completed,
 * how host and port are read, how maps convert, and how pools are cached by location. Pool tests
 * end with closeAll, which clears the shared static cache for later tests.
 */
package gu.simplemq.activemq;

import static org.junit.Assert.*;

import com.google.common.collect.ImmutableMap;
import com.google.common.net.HostAndPort;

import java.net.URI;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.naming.Context;

import org.junit.Test;

/**
 * Broker location settings, and one pool per location
 */
public class ActivemqUtilsTest implements ActivemqConstants {

	@Test
	public void testLocationLookupOrder() {
		Properties props = new Properties();
		AtomicReference<String> key = new AtomicReference<>();
		// With no location key, the lookup returns null and leaves key untouched.
		assertNull(ActivemqUtils.getLocationAsString(props, key));
		assertNull(key.get());
		props.setProperty(ACON_URI, "tcp://c:3");
		props.setProperty(ACON_BROKER_URL, "");
		// An empty ACON_BROKER_URL is skipped, so ACON_URI supplies the value and key names it.
		assertEquals("tcp://c:3", ActivemqUtils.getLocationAsString(props, key));
		assertEquals(ACON_URI, key.get());
		// A non-empty ACON_BROKER_URL outranks ACON_URI, and Context.PROVIDER_URL below outranks
		// both.
		props.setProperty(ACON_BROKER_URL, "tcp://b:2");
		assertEquals(URI.create("tcp://b:2"), ActivemqUtils.getLocation(props, key));
		assertEquals(ACON_BROKER_URL, key.get());
		props.setProperty(Context.PROVIDER_URL, "tcp://a:1");
		assertEquals("tcp://a:1", ActivemqUtils.getLocationAsString((Map<?, ?>) props, key));
		assertEquals(Context.PROVIDER_URL, key.get());
	}

	@Test
	public void testNormalizedLocation() {
		Properties props = new Properties();
		props.setProperty(ACON_URI, "//broker/path?a=1");
		// //broker/path?a=1 has no scheme or port, so tcp and 61616 are filled in while the path
		// and query stay.
		assertEquals("tcp://broker:61616/path?a=1", ActivemqUtils.initParameters(props).getProperty(ACON_BROKER_URL));
		assertEquals(URI.create("tcp://broker:61616/path?a=1"), ActivemqUtils.getCanonicalURI(props));
		assertEquals(URI.create("tcp://broker:61616"), ActivemqUtils.getLocationlURI(props));
		assertEquals(URI.create("tcp://localhost:61616"), ActivemqUtils.getLocationlURI(new Properties()));
	}

	@Test
	public void testHostAndPort() {
		Properties props = new Properties();
		props.setProperty(ACON_HOST, "h");
		props.put(ACON_PORT, "1234");
		assertEquals(HostAndPort.fromParts("h", 1234), ActivemqUtils.getHostAndPort(props));
		// The port is accepted both as a string and as an Integer.
		props.put(ACON_PORT, 4321);
		assertEquals(HostAndPort.fromParts("h", 4321), ActivemqUtils.getHostAndPort(props));
		props.setProperty(ACON_BROKER_URL, "tcp://b:2");
		// Once a broker URL is present, its host and port win over the separate host and port
		// keys.
		assertEquals(HostAndPort.fromParts("b", 2), new ActivemqProperties(props).getHostAndPort());
	}

	@Test
	public void testMapConversionKeepsDefaults() {
		ActivemqProperties params = ActivemqUtils.initAsActivemqParameters2(ImmutableMap.of(ACON_CLIENTID, "c"));
		// Only a client id went in, yet the default broker URL appears in the result.
		assertEquals(ImmutableMap.of(ACON_CLIENTID, "c", ACON_BROKER_URL, "tcp://localhost:61616"), ActivemqUtils.asMqParameters2(params));
		assertEquals(ActivemqUtils.asMqParameters2(params), params.asMqParameters());
		ActivemqProperties back = ActivemqUtils.initAsActivemqParameters(params.asMqParameters());
		assertEquals("c", back.get(ACON_CLIENTID));
	}

	@Test
	public void testOnePoolPerLocation() {
		Properties props = new Properties();
		props.setProperty(ACON_BROKER_URL, "tcp://pool-host:1?jms.useAsyncSend=true");
		props.setProperty(APOOL_maxConnections, "3");
		ActivemqPoolLazy pool = ActivemqPoolLazys.getInstance(props);
		// The query and pool options do not split pools: the same host and port yield the same
		// instance, and another port yields a new one.
		assertSame(pool, ActivemqPoolLazys.getInstanceByURI("tcp://pool-host:1"));
		assertNotSame(pool, ActivemqPoolLazys.getInstanceByURI("tcp://pool-host:2"));
		ActivemqPoolLazys.closeAll();
		assertTrue(ActivemqPoolLazys.POOLS.isEmpty());
		// After closeAll the cache is empty, and the same location gets a fresh pool.
		assertNotSame(pool, ActivemqPoolLazys.getInstanceByURI("tcp://pool-host:1"));
		ActivemqPoolLazys.closeAll();
	}

	@Test
	public void testFirstDefaultInstanceWins() {
		// null is refused; the first real pool becomes the default, and later ones are refused.
		assertFalse(ActivemqPoolLazys.setDefaultInstance(null));
		ActivemqPoolLazy first = ActivemqPoolLazys.getInstanceByURI("tcp://default-host:1");
		assertTrue(ActivemqPoolLazys.setDefaultInstance(first));
		assertFalse(ActivemqPoolLazys.setDefaultInstance(ActivemqPoolLazys.getInstanceByURI("tcp://default-host:2")));
		assertSame(first, ActivemqPoolLazys.getDefaultInstance());
		ActivemqPoolLazys.closeAll();
	}
}
