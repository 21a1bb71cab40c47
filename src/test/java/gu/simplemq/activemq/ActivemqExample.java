/*
 * Runnable demonstration in which a queue and a topic share one pool and one printing adapter.
 * Listeners are registered before anything is sent, and a pause lets the asynchronous deliveries
 * print before the pools close.
 */
package gu.simplemq.activemq;

import gu.simplemq.Channel;
import gu.simplemq.IMessageAdapter;

import java.util.Arrays;

/**
 * Sends a few objects through a queue and a topic and prints what arrives. Argument: the broker
 * URL; by default a broker inside this JVM.
 */
public class ActivemqExample {
	public static void main(String[] args) throws Exception {
		// The vm transport starts a broker inside this JVM on first connect;
		// broker.persistent=false keeps its messages in memory.
		ActivemqPoolLazy pool = ActivemqPoolLazys.getInstanceByURI(args.length > 0 ? args[0] : "vm://localhost?broker.persistent=false");
		IMessageAdapter<String> print = new IMessageAdapter<String>() {
			@Override
			public void onSubscribe(String message) {
				System.out.println("received: " + message);
			}
		};
		ActivemqConsumer consumer = new ActivemqConsumer(pool);
		consumer.register(new Channel<>("example.queue", String.class, print));
		ActivemqSubscriber subscriber = new ActivemqSubscriber(pool);
		subscriber.register(new Channel<>("example.topic", String.class, print));
		try (ActivemqProducer producer = new ActivemqProducer(pool)) {
			producer.produce(new Channel<>("example.queue", String.class), "queue 1", "queue 2", "queue 3");
			new ActivemqPublisher(pool).publish(new Channel<String>("example.topic", String.class), Arrays.asList("topic 1", "topic 2"));
			// Delivery runs on listener threads, so the main thread waits before reporting and
			// closing.
			Thread.sleep(1000);
			System.out.println("consumers on example.queue: " + producer.getConsumerCount("example.queue"));
		}
		ActivemqPoolLazys.closeAll();
	}
}
