package com.belletra.f3d.messaging;

/**
 * Holds messages identified by a "what" code together with their data.
 */
public interface MessageStore {

	/**
	 * Callers should check hasMessage() first: on an empty store the queued version throws here,
	 * while the single version returns -1.
	 */
	public abstract int getWhat();

	public abstract void addMessage(int what, Object data);

	public abstract void addMessage(int what, Object[] data);

	public abstract Object[] getData();

	public abstract void pop();

	public abstract boolean hasMessage();

}
