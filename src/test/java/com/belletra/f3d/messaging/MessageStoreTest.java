/*
 * Checks the two message stores. The single store holds one message and ignores additions until
 * that message is popped. The queued store returns messages in arrival order, keeps at most 32 and
 * throws when read empty.
 */
package com.belletra.f3d.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    @Test
    public void singleStoreKeepsTheFirstMessageUntilPopped() {
        SingleMessageStore store = new SingleMessageStore();
        // -1 is what getWhat reports while the store is empty.
        assertEquals(-1, store.getWhat());
        store.addMessage(1, "a");
        // Ignored, because message 1 is still held.
        store.addMessage(2, "b");
        assertEquals(1, store.getWhat());
        assertArrayEquals(new Object[] { "a" }, store.getData());
        store.pop();
        assertFalse(store.hasMessage());
        assertNull(store.getData());
        store.addMessage(2, "b");
        assertEquals(2, store.getWhat());
    }

    @Test
    public void queuedStoreKeepsOrderDropsPast32AndThrowsWhenEmpty() {
        QueuedMessageStore store = new QueuedMessageStore();
        // 33 messages go in, but only 0 to 31 come out: the one with what 32 was dropped.
        for (int i = 0; i < 33; i++) {
            store.addMessage(i, new Object[] { i });
        }
        for (int i = 0; i < 32; i++) {
            assertEquals(i, store.getWhat());
            assertEquals(i, store.getData()[0]);
            store.pop();
        }
        assertFalse(store.hasMessage());
        // pop on an empty queue does not throw; only reading does.
        store.pop();
        try {
            store.getWhat();
            fail();
        } catch (RuntimeException expected) {
            assertEquals("Try get messages from empty message queue", expected.getMessage());
        }
    }
}
