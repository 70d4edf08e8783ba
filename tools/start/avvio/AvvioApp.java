/*
 * Runs SceltaCittaActivity once under Robolectric against StubServer. The server is started before
 * the activity is built so that the activity's first requests can reach it. The main looper is
 * then pumped, and only after that is the decor view drawn to a bitmap and walked for its texts.
 */
package avvio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.ixrafen.prontopharm.activity.SceltaCittaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's run (tools/start.sh), not a test: starts the stand-in server, starts the
 * launcher activity under Robolectric, waits for what it loads, then leaves a screenshot in
 * target/screenshot.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvvioApp {

    @Test
    public void avvia() throws Exception {
        StubServer.ensureStarted();
        SceltaCittaActivity activity = Robolectric.buildActivity(SceltaCittaActivity.class).setup().get();
        // Idles the main looper 200 times with a 10 ms sleep between passes, so at least about two
        // seconds pass. Work posted from other threads, such as loaded responses, gets time to
        // arrive and run before the screen is captured.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's measured size; if layout never ran and either side is zero,
        // Bitmap.createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " (target/screenshot.png):");
        stampaTesti(root);
    }

    /**
     * Depth-first walk that prints each non-empty TextView in child order. An invisible or gone
     * view is skipped together with its whole subtree.
     */
    private static void stampaTesti(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stampaTesti(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
