/*
 * Callback that receives one decoded message body per call.
 */
package gu.simplemq;

/**
 * Receives each message of a channel, decoded to the channel's type
 */
public interface IMessageAdapter<T> {
	void onSubscribe(T t);
}
