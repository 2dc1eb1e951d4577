/*
 * Keeps up to 32 messages in first-in, first-out order, each payload array wrapped in an Android
 * Message. Callers check hasMessage, read getWhat and getData from the head, then call pop to move
 * on.
 */
package com.belletra.f3d.messaging;

import android.os.Message;

import com.belletra.f3d.debug.Logger;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class QueuedMessageStore implements MessageStore {

	private Queue<Message> queue;

	public QueuedMessageStore() {
		// At capacity 32, offer refuses the 33rd add, and that message is only logged and dropped.
		queue = new ArrayBlockingQueue<Message>(32);

	}

	@Override
	public void pop() {
		if (!queue.isEmpty()) {
			queue.poll();
		}
	}

	@Override
	public Object[] getData() {
		checkNotEmpty();
		return (Object[]) queue.peek().obj;
	}

	@Override
	public int getWhat() {
		checkNotEmpty();
		return queue.peek().what;
	}

	@Override
	public boolean hasMessage() {
		return !queue.isEmpty();
	}

	@Override
	public void addMessage(int what, Object data) {
		addMessage(what, new Object[] { data });
	}

	@Override
	public void addMessage(int what, Object[] data) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = data;
		boolean success = queue.offer(msg);

		if (!success) {
			Logger.info("message queue is full!");
		} else {
			Logger.info("add to message queue, msg num: " + queue.size());
		}
	}

	/**
	 * Reading from an empty queue throws, so getWhat and getData need hasMessage first.
	 */
	private void checkNotEmpty() {
		if (queue.isEmpty()) {
			Logger.info("empty message queue");
			throw new RuntimeException("Try get messages from empty message queue");
		}
	}

}
