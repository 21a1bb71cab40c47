/*
 * Groups a destination name, the type message bodies are decoded to, and an optional receiver;
 * name and type may not be null.
 */
package gu.simplemq;

import com.google.common.base.Preconditions;

import java.lang.reflect.Type;

/**
 * A named destination, the type its messages are decoded to, and the adapter that receives them
 */
public class Channel<T> {
	public final String name;
	public final Type type;
	private final IMessageAdapter<T> adapter;

	public Channel(String name, Type type, IMessageAdapter<T> adapter) {
		this.name = Preconditions.checkNotNull(name, "name is null");
		this.type = Preconditions.checkNotNull(type, "type is null");
		// The adapter is left null by the two-argument form, which sending code uses.
		this.adapter = adapter;
	}

	public Channel(String name, Type type) {
		this(name, type, null);
	}

	public IMessageAdapter<T> getAdapter() {
		return adapter;
	}
}
