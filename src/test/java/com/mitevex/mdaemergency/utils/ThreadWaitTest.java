/*
 * Checks that ThreadWait.wait runs its handler only after the 200 ms it was given and on a
 * different thread from the caller.
 */
package com.mitevex.mdaemergency.utils;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class ThreadWaitTest {

    @Test
    public void handlerRunsOnItsOwnThreadAfterTheWait() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the lambda record its thread, since captured locals must be
        // effectively final.
        Thread[] ranOn = new Thread[1];
        long start = System.nanoTime();
        ThreadWait.wait(200, () -> {
            ranOn[0] = Thread.currentThread();
            done.countDown();
            // The handler is a Kotlin function returning Unit, so from Java it must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(200));
        assertNotSame(Thread.currentThread(), ranOn[0]);
    }
}
