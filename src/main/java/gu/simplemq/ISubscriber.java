package gu.simplemq;

/**
 * Publish/subscribe receiver
 */
public interface ISubscriber {
	/**
	 * Starts delivering each channel's messages to its adapter
	 */
	void register(Channel<?>... channels);

	/**
	 * Stops delivering the named channels' messages
	 */
	void unregister(String... channels);
}
