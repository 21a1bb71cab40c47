/*
 * Point-to-point sending contract with single, varargs and collection forms, plus a consumer
 * count.
 */
package gu.simplemq;

import java.util.Collection;

/**
 * Point-to-point sender: each object goes to one consumer of the channel
 */
public interface IProducer {
	<T> void produce(Channel<T> channel, T object);

	/**
	 * Silences the unchecked warning that a generic T... parameter raises.
	 */
	@SuppressWarnings("unchecked")
	<T> void produce(Channel<T> channel, T... objects);

	<T> void produce(Channel<T> channel, Collection<T> objects);

	/**
	 * @return the number of consumers on the channel
	 */
	int getConsumerCount(String channelName);
}
