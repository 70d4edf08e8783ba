/*
 * Tests for the city picker under Robolectric. They check that it lists only visible cities,
 * stores the tapped one through CittaDao and hands over to LogoActivity, and that a stored city
 * skips the list. They also check that reading the cities closes its cursor, detected through
 * ShadowCloseGuard after forcing garbage collection, and that a stopped StubServer yields a retry
 * dialog.
 */
package it.ixrafen.prontopharm;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import it.ixrafen.prontopharm.Dao.CittaDao;
import it.ixrafen.prontopharm.activity.LogoActivity;
import it.ixrafen.prontopharm.activity.SceltaCittaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import stubserver.StubServer;

import static it.ixrafen.prontopharm.TestSupport.finche;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SceltaCittaActivityTest {

    @Test
    public void pickingAVisibleCityStoresItAndOpensTheLogoScreen() throws Exception {
        TestSupport.nuovoAvvio();
        SceltaCittaActivity activity = Robolectric.buildActivity(SceltaCittaActivity.class).setup().get();
        final RecyclerView lista = activity.findViewById(R.id.ListaCitta);
        // The adapter is attached only after the cities arrive, so waiting for it is waiting for
        // the load.
        finche(() -> lista.getAdapter() != null);
        // Napoli is not visible: the list holds the three visible cities read back from SQLite.
        assertEquals(3, lista.getAdapter().getItemCount());
        // A RecyclerView creates no view holders until it is measured and laid out; without this
        // the lookup below would return null.
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 800);
        // Position 1 is expected to be Roma, whose id is 2, as the next two assertions check.
        lista.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(2, CittaDao.loadPreferences(activity));
        assertEquals("Roma", CittaDao.loadPreferencesNomeCitta(activity));
        Intent prossima = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), prossima.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readingTheCitiesBackLeavesNoCursorOpen() {
        // Clears errors left by earlier tests, so only this read can trigger the check below.
        ShadowCloseGuard.reset();
        CittaDao.getListaCittaDto(RuntimeEnvironment.getApplication());
        // A cursor left open is reported when it is collected.
        for (int i = 0; i < 5; i++) {
            // An unclosed cursor is reported only when its finalizer runs, so several rounds of
            // collection and finalization make the report likely to appear.
            System.gc();
            System.runFinalization();
        }
        // Any CloseGuard error whose stack passes through getListaCittaDto means that method left
        // a cursor open.
        for (Throwable aperto : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement riga : aperto.getStackTrace()) {
                assertNotEquals("getListaCittaDto", riga.getMethodName());
            }
        }
    }

    @Test
    public void aStoredCitySkipsTheList() {
        // Built without setup only to get a Context for the preferences. Saving city 1 before the
        // real start makes the next activity skip straight to LogoActivity.
        SceltaCittaActivity primo = Robolectric.buildActivity(SceltaCittaActivity.class).get();
        CittaDao.savePreferences(primo, 1);
        SceltaCittaActivity activity = Robolectric.buildActivity(SceltaCittaActivity.class).setup().get();
        assertEquals(LogoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheServiceUnreachableTheCityListOffersARetry() throws Exception {
        // The server is stopped and not restarted, so the list request fails and the retry dialog
        // must appear.
        StubServer.stop();
        Robolectric.buildActivity(SceltaCittaActivity.class).setup();
        assertEquals("Connessione internet assente. Riprovare?", TestSupport.messaggioDialogo());
    }
}
