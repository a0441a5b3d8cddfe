package com.brisavio.store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test helper: starts the store-site stand-in and runs the main looper until a condition holds. */
class Site {
    static void start() throws Exception { storesite.StoreSite.start(); }

    static void until(String what, BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
        }
        fail("timed out waiting for " + what);
    }
}
