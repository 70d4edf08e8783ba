package it.ixrafen.prontopharm;

import android.app.AlertDialog;

import it.ixrafen.prontopharm.activity.SceltaCittaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SceltaCittaActivityTest {

    @Test
    public void withTheServiceUnreachableTheCityListOffersARetry() throws Exception {
        StubServer.stop();
        Robolectric.buildActivity(SceltaCittaActivity.class).setup();
        Attesa.finche(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connessione internet assente. Riprovare?", shadowOf(dialog).getMessage().toString());
    }
}
