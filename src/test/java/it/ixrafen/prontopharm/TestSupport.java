package it.ixrafen.prontopharm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a fresh stand-in server and session, and waiting for the app's AsyncTasks,
 * which run on real threads and post their results to the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Restarts the stand-in server on its data file and empties the session singleton. The app's
     * photos come from fixed hosts: in the tests Picasso reaches no network.
     */
    public static void nuovoAvvio() {
        try {
            // Picasso accepts the singleton once per process, and a second call throws
            // IllegalStateException, caught below.
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new Downloader() {
                @Override
                public Response load(Uri uri, int networkPolicy) throws IOException {
                    throw new IOException("no network in the tests: " + uri);
                }

                @Override
                public void shutdown() {
                }
            }).build());
        } catch (IllegalStateException giaImpostato) {
            // set by an earlier test of this sandbox
        }
        // Stopping first makes the server restart even if an earlier test left it running or
        // stopped.
        StubServer.stop();
        StubServer.ensureStarted();
        SessionManager sessione = SessionManager.getInstance();
        sessione.setUtente(null);
        sessione.setLoggato(false);
        // Every session field a test can set is cleared, not just the login.
        sessione.setDtoInvitoSelected(null);
        sessione.setInvitiAcquistati(null);
        sessione.setInvitiRicerca(null);
    }

    /** Runs the main looper until the condition holds. */
    public static void finche(Callable<Boolean> condizione) throws Exception {
        // After 30 seconds a condition that is never reached fails the test instead of hanging it.
        long fine = System.currentTimeMillis() + 30000;
        while (!condizione.call()) {
            if (System.currentTimeMillis() > fine) {
                throw new AssertionError("the awaited state was not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The pause lets the background threads make progress between idles instead of
            // spinning.
            Thread.sleep(10);
        }
    }

    /**
     * Waits for a dialog with a message, of the framework or of the support library, other than a
     * task's wait dialog, and gives the message.
     */
    public static String messaggioDialogo() throws Exception {
        finche(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // isShowing skips a dismissed dialog, and the message check skips dialogs that have no
            // message view to read below.
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing() && dialog.findViewById(android.R.id.message) != null;
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
