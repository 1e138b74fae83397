/*
 * Checks BlockingQueue's blocking remove, which waits for a later add from another thread. It also
 * checks the timed remove: it answers in insertion order, throws ExceptionNoValue once the wait
 * runs out, and refuses a timeout of 0.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

class BlockingQueueTest {
    @Test
    void removeWaitsForAnElement() throws Exception {
        BlockingQueue queue = new BlockingQueue();
        // Adds only after 100 ms, so remove must block until then.
        Thread producer = new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            queue.add("late");
        });
        producer.start();
        assertEquals("late", queue.remove());
        assertTrue(queue.isEmpty());
    }

    @Test
    void removeWithTimeoutAnswersInOrderOrThrows() throws Exception {
        BlockingQueue queue = new BlockingQueue();
        queue.add("first");
        queue.add("second");
        assertEquals("first", queue.remove(50));
        assertEquals("second", queue.remove(50));
        long start = System.currentTimeMillis();
        assertThrows(ExceptionNoValue.class, () -> queue.remove(100));
        // A bound of 90 rather than 100 leaves slack for clock granularity while still showing
        // that remove waited.
        assertTrue(System.currentTimeMillis() - start >= 90);
        assertThrows(ExceptionInvalidArgument.class, () -> queue.remove(0));
    }
}
