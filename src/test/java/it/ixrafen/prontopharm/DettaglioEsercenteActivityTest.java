/*
 * Robolectric test of the pharmacy detail screen reached from the home's pharmacy menu item. The
 * intent the home starts is first passed through a Parcel, as on a device. The test then checks
 * the name and address, and that tapping the image opens FotoActivity with the photo's file name.
 * It also checks that the share button's email choice closes its dialog and starts a chooser
 * around an email send intent.
 */
package it.ixrafen.prontopharm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import it.ixrafen.prontopharm.Dto.DtoEsercente;
import it.ixrafen.prontopharm.activity.DettaglioEsercenteActivity;
import it.ixrafen.prontopharm.activity.FotoActivity;
import it.ixrafen.prontopharm.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static it.ixrafen.prontopharm.TestSupport.finche;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DettaglioEsercenteActivityTest {

    @Test
    public void myPharmacyShowsItsDetailsItsPhotoAndAnEmailShare() throws Exception {
        final HomeActivity home = HomeActivityTest.apriHome();
        shadowOf(home).clickMenuItem(R.id.action_farmacia);
        // The home starts the detail screen only later, so the test waits until an activity is
        // queued.
        finche(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DettaglioEsercenteActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the parcelled copy makes the screen read its extras as it would on a
        // device.
        DettaglioEsercenteActivity dettaglio = Robolectric.buildActivity(DettaglioEsercenteActivity.class, comeSuUnDispositivo(intent)).setup().get();

        assertEquals("Farmacia Centrale S.n.c.", ((TextView) dettaglio.findViewById(R.id.Nome)).getText().toString());
        assertEquals("Piazza del Duomo - Milano", ((TextView) dettaglio.findViewById(R.id.Indirizzo)).getText().toString());
        dettaglio.findViewById(R.id.Immagine).performClick();
        Intent foto = shadowOf(dettaglio).getNextStartedActivity();
        assertEquals(FotoActivity.class.getName(), foto.getComponent().getClassName());
        assertEquals("centrale.jpg", foto.getStringExtra("url"));
        // Building FotoActivity only checks that it starts with this intent without throwing.
        Robolectric.buildActivity(FotoActivity.class, foto).setup();

        dettaglio.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.LayoutEmail).performClick();
        assertFalse(dialog.isShowing());
        Intent scelta = shadowOf(dettaglio).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, scelta.getAction());
        // The chooser wraps the real send intent in its EXTRA_INTENT extra.
        Intent email = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"info@farmaciacentrale.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** The intent as the next activity gets it on a device: written to a parcel and read back. */
    private static Intent comeSuUnDispositivo(Intent intent) {
        // Robolectric hands the same Intent object to the next activity, so extras that cannot be
        // parcelled would go unnoticed. Writing the intent out and reading it back exposes such a
        // failure here.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts from the first byte written.
        parcel.setDataPosition(0);
        Intent letto = Intent.CREATOR.createFromParcel(parcel);
        // The parcel goes back to the pool once the new intent has been read from it.
        parcel.recycle();
        // Extras of an unparcelled intent are read lazily. Giving them the app's class loader lets
        // the DtoEsercente extra be rebuilt when the screen reads it.
        letto.setExtrasClassLoader(DtoEsercente.class.getClassLoader());
        return letto;
    }
}
