/*
 * Integration tests against a real broker, started once per class on a free loopback port and
 * shared by every test together with one pool. Each test uses its own destination names and
 * collects received objects in blocking queues, so assertions wait for asynchronous delivery with
 * a timeout.
 */
package gu.simplemq.activemq;

import static org.junit.Assert.*;

import gu.simplemq.Channel;
import gu.simplemq.IMessageAdapter;

import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Queues, topics, consumer count and connection check against a real broker embedded on a free
 * loopback port
 */
public class ActivemqMessagingTest {
	private static BrokerService broker;
	private static URI brokerURI;
	private static ActivemqPoolLazy pool;

	/**
	 * The public no-argument constructor and public field let fastjson rebuild an Item from its
	 * JSON.
	 */
	public static class Item {
		public int id;

		public Item() {
		}

		Item(int id) {
			this.id = id;
		}
	}

	@BeforeClass
	public static void startBroker() throws Exception {
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Port 0 lets the system choose a free port; getConnectUri below reads the port actually
		// bound.
		broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		brokerURI = broker.getTransportConnectors().get(0).getConnectUri();
		pool = ActivemqPoolLazys.getInstanceByURI(brokerURI.toString());
	}

	@AfterClass
	public static void stopBroker() throws Exception {
		// Pools are stopped before the broker, so their connections close while it is still
		// reachable.
		ActivemqPoolLazys.closeAll();
		broker.stop();
	}

	/**
	 * The adapter only queues each decoded object, which leaves the waiting to the test thread.
	 */
	private static <T> Channel<T> channel(String name, Class<T> type, final BlockingQueue<T> received) {
		return new Channel<T>(name, type, new IMessageAdapter<T>() {
			@Override
			public void onSubscribe(T t) {
				received.add(t);
			}
		});
	}

	/**
	 * Waits up to five seconds for each of count objects, fails naming the first missing index,
	 * and returns ids in arrival order.
	 */
	private static List<Integer> take(BlockingQueue<Item> received, int count) throws InterruptedException {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			Item item = received.poll(5, TimeUnit.SECONDS);
			assertNotNull("missing message " + i, item);
			ids.add(item.id);
		}
		return ids;
	}

	@Test
	public void testConnect() throws Exception {
		Properties props = new Properties();
		props.setProperty(ActivemqConstants.ACON_BROKER_URL, brokerURI.toString());
		assertTrue(ActivemqUtils.testConnect(props));
		// Opening and closing a server socket on port 0 yields a port nobody listens on, so the
		// second check must fail to connect.
		int free;
		try (ServerSocket socket = new ServerSocket(0)) {
			free = socket.getLocalPort();
		}
		props.setProperty(ActivemqConstants.ACON_BROKER_URL, "tcp://127.0.0.1:" + free);
		assertFalse(ActivemqUtils.testConnect(props));
	}

	@Test
	public void testQueueDeliversEachObjectOnceAndStopsAfterUnregister() throws Exception {
		BlockingQueue<Item> received = new LinkedBlockingQueue<>();
		ActivemqConsumer consumer = new ActivemqConsumer(pool);
		consumer.register(channel("queue.items", Item.class, received));
		try (ActivemqProducer producer = new ActivemqProducer(pool)) {
			Channel<Item> out = new Channel<>("queue.items", Item.class);
			// Items 1 to 5 go through the single, varargs and collection forms in turn; the
			// ordered assertion checks all three forms and that the queue keeps send order.
			producer.produce(out, new Item(1));
			producer.produce(out, new Item(2), new Item(3));
			producer.produce(out, Arrays.asList(new Item(4), new Item(5)));
			assertEquals(Arrays.asList(1, 2, 3, 4, 5), take(received, 5));
			// No sixth message arrives within half a second, so each object was delivered once.
			assertNull(received.poll(500, TimeUnit.MILLISECONDS));

			consumer.unregister("queue.items");
			producer.produce(out, new Item(6));
			// After unregister, the listener's session is closed, so item 6 must not reach the
			// adapter.
			assertNull(received.poll(1, TimeUnit.SECONDS));
		}
	}

	@Test
	public void testStringChannelGetsPlainTextAsItIs() throws Exception {
		BlockingQueue<String> received = new LinkedBlockingQueue<>();
		new ActivemqConsumer(pool).register(channel("queue.text", String.class, received));
		// A separate plain connection sends raw text that is not JSON, bypassing the producers'
		// JSON encoding.
		Connection connection = new ActiveMQConnectionFactory(brokerURI).createConnection();
		try {
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			session.createProducer(session.createQueue("queue.text")).send(session.createTextMessage("not json"));
		} finally {
			connection.close();
		}
		// The String channel's adapter must receive the text unchanged.
		assertEquals("not json", received.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void testConsumerCount() throws Exception {
		ActivemqConsumer first = new ActivemqConsumer(pool);
		// Two consumer objects that register the same queue give two receivers.
		ActivemqConsumer second = new ActivemqConsumer(pool);
		first.register(channel("queue.count", Item.class, new LinkedBlockingQueue<Item>()));
		second.register(channel("queue.count", Item.class, new LinkedBlockingQueue<Item>()));
		try (ActivemqProducer producer = new ActivemqProducer(pool)) {
			producer.produce(new Channel<>("queue.count", Item.class), new Item(1));
			int count = -1;
			// Starts at -1 and re-reads every 50 ms for up to five seconds until the count reaches
			// 2; an IllegalStateException on a read is ignored and the read retried.
			for (long end = System.currentTimeMillis() + 5000; count != 2 && System.currentTimeMillis() < end; Thread.sleep(50)) {
				try {
					count = producer.getConsumerCount("queue.count");
				} catch (IllegalStateException notYet) {
				}
			}
			assertEquals(2, count);
			assertEquals(0, producer.getConsumerCount(""));
		}
	}

	@Test
	public void testTopicReachesEverySubscriber() throws Exception {
		BlockingQueue<Item> first = new LinkedBlockingQueue<>();
		BlockingQueue<Item> second = new LinkedBlockingQueue<>();
		new ActivemqSubscriber(pool).register(channel("topic.items", Item.class, first));
		new ActivemqSubscriber(pool).register(channel("topic.items", Item.class, second));
		ActivemqPublisher publisher = new ActivemqPublisher(pool);
		Channel<Item> out = new Channel<>("topic.items", Item.class);
		publisher.publish(out, new Item(1));
		publisher.publish(out, new Item(2), new Item(3));
		publisher.publish(out, Arrays.asList(new Item(4)));
		// Both subscribers receive all four items in publish order.
		assertEquals(Arrays.asList(1, 2, 3, 4), take(first, 4));
		assertEquals(Arrays.asList(1, 2, 3, 4), take(second, 4));
	}
}
