package it.ixrafen.prontopharm;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's AsyncTasks run on real threads and post their results to the main looper: this runs
 * the looper until the awaited state is reached.
 */
public final class Attesa {

    private Attesa() {
    }

    public static void finche(Callable<Boolean> condizione) throws Exception {
        long fine = System.currentTimeMillis() + 30000;
        while (!condizione.call()) {
            if (System.currentTimeMillis() > fine) {
                throw new AssertionError("the awaited state was not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
