/*
 * The main thread holds the gate, then starts four threads one by one, waiting until each one
 * blocks before starting the next. After releasing the gate, it checks that the threads entered in
 * start order and that at most one was ever inside.
 */
package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class QueueGateTest {
    @Test
    public void waitersGetTheGateInArrivalOrderOneAtATime() throws Exception {
        final QueueGate gate = new QueueGate();
        final List<Integer> order = new ArrayList<Integer>();
        final AtomicInteger inside = new AtomicInteger();
        final AtomicInteger mostInside = new AtomicInteger();
        gate.acquire();
        List<Thread> threads = new ArrayList<Thread>();
        for (int i = 0; i < 4; i++) {
            final int id = i;
            Thread t = new Thread(() -> {
                gate.acquire();
                // Keeps the highest number of threads seen inside at once. A value of 1 means no
                // two threads ever overlapped.
                mostInside.accumulateAndGet(inside.incrementAndGet(), Math::max);
                order.add(id);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                inside.decrementAndGet();
                gate.release();
            });
            t.start();
            // Waiting for the WAITING state makes each thread queue before the next one starts,
            // which fixes the expected order 0 to 3.
            while (t.getState() != Thread.State.WAITING) {
                Thread.sleep(5);
            }
            threads.add(t);
        }
        gate.release();
        for (Thread t : threads) {
            // The timeout keeps a stuck thread from hanging the test.
            t.join(5000);
        }
        assertEquals("[0, 1, 2, 3]", order.toString());
        assertEquals(1, mostInside.get());
    }
}
