package com.zalverio.feldprofempresarial.surtidoraelbaratazo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waiting for answers of the web API stand-in (stubs/) and for Picasso, which arrive on the main looper. */
final class TestSupport {

    private TestSupport() {
    }

    static void waitFor(String what, long millis, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            // Moves the looper clock with real time, so the delayed messages of Picasso's threads run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitFor(String what, BooleanSupplier done) {
        waitFor(what, 10000, done);
    }
}
