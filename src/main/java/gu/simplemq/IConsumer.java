package gu.simplemq;

/**
 * Point-to-point receiver
 */
public interface IConsumer {
	/**
	 * Starts delivering each channel's messages to its adapter
	 */
	void register(Channel<?>... channels);

	/**
	 * Stops delivering the named channels' messages
	 */
	void unregister(String... channels);
}
