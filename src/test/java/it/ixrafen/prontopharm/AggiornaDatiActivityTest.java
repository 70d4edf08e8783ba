/*
 * Robolectric tests of editing the logged-in user's profile. Each test starts from a fresh launch
 * and logs in through the login screen. It then opens the edit screen, either from the user-data
 * screen's toolbar action or directly, and presses save. Results are read from three places: the
 * dialog or field errors on screen, the user UtenteDAO stored in preferences, and the session user
 * after a second login, which shows what the server kept.
 */
package it.ixrafen.prontopharm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import it.ixrafen.prontopharm.Dao.UtenteDAO;
import it.ixrafen.prontopharm.Dto.DtoUtente;
import it.ixrafen.prontopharm.activity.AggiornaDatiActivity;
import it.ixrafen.prontopharm.activity.DatiUtenteActivity;
import it.ixrafen.prontopharm.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.GregorianCalendar;

import static it.ixrafen.prontopharm.TestSupport.finche;
import static it.ixrafen.prontopharm.TestSupport.messaggioDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AggiornaDatiActivityTest {

    @Test
    public void editedNameAndEmailReachTheServerAndTheStoredUser() throws Exception {
        TestSupport.nuovoAvvio();
        accedi("mario.rossi@example.com", "password1");
        DatiUtenteActivity dati = Robolectric.buildActivity(DatiUtenteActivity.class).setup().get();
        // The user-data screen shows the whole name in the surname field, while the edit screen
        // below shows the surname alone in the same id.
        assertEquals("Mario Rossi", testo(dati, R.id.CognomeReg));
        assertEquals("mario.rossi@example.com", testo(dati, R.id.EmailReg));
        assertEquals("3331234567", testo(dati, R.id.TelefonoReg));
        // GregorianCalendar months count from zero, so month 4 is May. The screen must show 12 May
        // 1980 in the default locale's date format, the same day the third test stores as
        // "1980-05-12".
        assertEquals(DateFormat.getDateInstance().format(new GregorianCalendar(1980, 4, 12).getTime()), testo(dati, R.id.DataReg));

        ((Toolbar) dati.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_aggiorna_dati, 0);
        Intent prossima = shadowOf(dati).getNextStartedActivity();
        assertEquals(AggiornaDatiActivity.class.getName(), prossima.getComponent().getClassName());
        // Starting the edit screen from the toolbar action also finishes the user-data screen.
        assertTrue(dati.isFinishing());

        // The edit screen is built from the intent the data screen started, so it receives
        // whatever that screen put in it.
        AggiornaDatiActivity activity = Robolectric.buildActivity(AggiornaDatiActivity.class, prossima).setup().get();
        assertEquals("Rossi", testo(activity, R.id.CognomeReg));
        ((EditText) activity.findViewById(R.id.NomeReg)).setText("Marco");
        ((EditText) activity.findViewById(R.id.EmailReg)).setText("marco.rossi@example.com");
        salva(activity);
        assertEquals("Aggiornamento dati completato con successo.", messaggioDialogo());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stored user is read only after the positive button has closed the edit screen.
        finche(activity::isFinishing);

        // This is the copy of the user saved in the device's preferences, not the server's.
        DtoUtente salvato = new UtenteDAO(activity).loadPreferences();
        assertEquals("marco.rossi@example.com", salvato.getEmail());
        assertEquals("Marco", salvato.getNome());

        // A second login fetches the user from the server again. The new name in the session
        // therefore shows the change reached the server, and the new email now works as the login
        // name with the old password.
        accedi("marco.rossi@example.com", "password1");
        assertEquals("Marco", SessionManager.getInstance().getUtente().getNome());
        assertEquals("marco.rossi@example.com", SessionManager.getInstance().getUtente().getEmail());
    }

    @Test
    public void anInvalidSexAndEmailAreMarkedOnTheirFields() throws Exception {
        TestSupport.nuovoAvvio();
        accedi("mario.rossi@example.com", "password1");
        AggiornaDatiActivity activity = Robolectric.buildActivity(AggiornaDatiActivity.class).setup().get();
        EditText sesso = activity.findViewById(R.id.SessoReg);
        EditText email = activity.findViewById(R.id.EmailReg);
        sesso.setText("X");
        email.setText("mario.rossi.example.com");
        // Kept to compare with the latest dialog after saving.
        Dialog prima = ShadowDialog.getLatestDialog();
        salva(activity);

        // Each invalid field carries its own error text, and both errors are set in one save.
        assertEquals("Sesso non valido. Inserire M o F", sesso.getError().toString());
        assertEquals("Email non valida", email.getError().toString());
        // Nothing was sent: no wait dialog of a task.
        assertSame(prima, ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aStoredBirthDateInAnotherFormIsKeptWhenNoDateIsPicked() throws Exception {
        TestSupport.nuovoAvvio();
        accedi("mario.rossi@example.com", "password1");
        // Sets the session user's birth date in ISO form rather than the display form. No date is
        // picked before saving, so this value is what gets sent.
        SessionManager.getInstance().getUtente().setDataNascita("1980-05-12");
        salva(Robolectric.buildActivity(AggiornaDatiActivity.class).setup().get());
        assertEquals("Aggiornamento dati completato con successo.", messaggioDialogo());

        accedi("mario.rossi@example.com", "password1");
        // The server returns the same day with a time part added.
        assertEquals("1980-05-12T00:00:00", SessionManager.getInstance().getUtente().getDataNascita());
    }

    /** Logs in through the login screen, which stores the user. */
    private static void accedi(String email, String password) throws Exception {
        LoginActivity login = LoginActivityTest.accedi(email, password);
        // The user is read only once the login screen has finished.
        finche(login::isFinishing);
    }

    /** Clicks the save button, the last view of the form. */
    private static void salva(AggiornaDatiActivity activity) {
        ViewGroup modulo = (ViewGroup) activity.findViewById(R.id.DataReg).getParent();
        // Relies on the save button being the last child of the date field's parent. A view placed
        // after it in the layout would be clicked instead.
        modulo.getChildAt(modulo.getChildCount() - 1).performClick();
    }


    private static String testo(android.app.Activity activity, int id) {
        // Reads a TextView's text as a String; EditText fields work here too.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
