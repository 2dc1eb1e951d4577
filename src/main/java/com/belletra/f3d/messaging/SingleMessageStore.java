/*
 * Holds one pending message and uses -1 in what as the empty marker. While a message is held,
 * further adds are logged and dropped until pop clears it.
 */
package com.belletra.f3d.messaging;

import android.util.Log;

/**
 * Holds at most one message; new messages are ignored while one is pending.
 */
public final class SingleMessageStore implements MessageStore {

	private int what;
	private Object[] data;

	public SingleMessageStore() {
		what = -1;
	}

	@Override
	public void pop() {
		what = -1;
		data = null;
	}

	@Override
	public Object[] getData() {
		return data;
	}

	@Override
	public int getWhat() {
		return what;
	}

	@Override
	public boolean hasMessage() {
		return what != -1;
	}

	@Override
	public final void addMessage(int what, Object data) {
		addMessage(what, new Object[] { data });
	}

	@Override
	public final void addMessage(int what, Object[] data) {
		// Since -1 means empty, adding with what equal to -1 stores the data but hasMessage still
		// reports false.
		if (!isBusy()) {
			Log.d("ani3", "send msg: " + what);
			this.what = what;
			this.data = data;
		} else {
			Log.d("ani3", "handlding msg: " + this.what + ", ignore msg: " + what);
		}
	}

	private boolean isBusy() {
		return what != -1;
	}

}
