/*
 * Broadcast sending contract with single, collection and varargs forms.
 */
package gu.simplemq;

import java.util.Collection;

/**
 * Publish/subscribe sender: each object goes to every subscriber of the channel
 */
public interface IPublisher {
	<T> long publish(Channel<T> channel, T object);

	<T> void publish(Channel<T> channel, Collection<T> objects);

	/**
	 * Silences the unchecked warning that a generic varargs parameter raises.
	 */
	@SuppressWarnings("unchecked")
	<T> void publish(Channel<T> channel, T... objects);
}
