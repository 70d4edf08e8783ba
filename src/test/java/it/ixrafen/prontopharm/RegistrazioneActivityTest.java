/*
 * Tests for the registration form, under Robolectric against the StubServer reset by
 * TestSupport.nuovoAvvio. One test fills the form with compila and scegliData, submits it, waits
 * for the result dialog past the wait dialog, and then logs in through LoginActivityTest.accedi to
 * check what the server stored. The other test submits an empty form and then a mismatched one,
 * checking the exact validation text each time. scegliData must go through the fragment manager
 * and the framework dialog, because the picker is a DialogFragment shown asynchronously.
 */
package it.ixrafen.prontopharm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.datetimepicker.date.DatePickerDialog;

import it.ixrafen.prontopharm.activity.LoginActivity;
import it.ixrafen.prontopharm.activity.RegistrazioneActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrazioneActivityTest {

    @Test
    public void aNewUserRegistersAndThenLogsInWithTheSameCredentials() throws Exception {
        TestSupport.nuovoAvvio();
        RegistrazioneActivity activity = Robolectric.buildActivity(RegistrazioneActivity.class).setup().get();
        compila(activity, "anna.neri@example.com", "segreta1", "segreta1");
        // The month is zero-based as in Calendar: 4 is May, so the stored birth date checked after
        // login is "1990-05-12T00:00:00".
        scegliData(activity, 1990, 4, 12);
        // The field shows the date in the default locale's DateFormat, so the expected text is
        // built the same way rather than hard-coded.
        assertEquals(DateFormat.getDateInstance().format(new GregorianCalendar(1990, 4, 12).getTime()),
                ((EditText) activity.findViewById(R.id.reg_data_nascita)).getText().toString());
        ((CheckBox) activity.findViewById(R.id.chk_accept)).setChecked(true);
        activity.findViewById(R.id.button_action_registra).performClick();

        // The success dialog is an AlertDialog whose text is in its title, so messaggioDialogo,
        // which needs a message view, is not used here.
        attendiEsito();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Registrazione completata!", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The positive button is what closes the form; finishing it confirms the flow completed
        // before the login is attempted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finche(activity::isFinishing);

        LoginActivity login = LoginActivityTest.accedi("anna.neri@example.com", "segreta1");
        finche(login::isFinishing);
        assertTrue(SessionManager.getInstance().isLoggato());
        assertEquals("Neri", SessionManager.getInstance().getUtente().getCognome());
        // "F" comes from compila checking radio_femmina.
        assertEquals("F", SessionManager.getInstance().getUtente().getSesso());
        assertEquals("1990-05-12T00:00:00", SessionManager.getInstance().getUtente().getDataNascita());
    }

    @Test
    public void theFormListsMissingFieldsAMismatchedPasswordAndUnacceptedTerms() throws Exception {
        TestSupport.nuovoAvvio();
        RegistrazioneActivity activity = Robolectric.buildActivity(RegistrazioneActivity.class).setup().get();
        // With nothing filled in, every required field is listed, the empty password also counts
        // as invalid, and the terms notice comes last, each block separated by "\n \n".
        activity.findViewById(R.id.button_action_registra).performClick();
        assertEquals("I seguenti campi sono obbligatori:\n -Nome\n -Cognome\n -Email\n -Password\n -Conferma Password"
                        + "\n -Data di nascita\n \nLa password inserita non è valida.\n \nAccettazione termini d'uso obbligatoria.",
                TestSupport.messaggioDialogo());

        // Once every field is present and only the confirmation differs, the message shrinks to
        // the mismatch and the still-unchecked terms box.
        compila(activity, "anna.neri@example.com", "segreta1", "segreta2");
        scegliData(activity, 1990, 4, 12);
        activity.findViewById(R.id.button_action_registra).performClick();
        assertEquals("I campi Password e Conferma password non coincidono.\n \nAccettazione termini d'uso obbligatoria.",
                TestSupport.messaggioDialogo());
    }

    /**
     * Name, surname and sex are fixed, so the registration test can check "Neri" and "F" after
     * logging in.
     */
    private static void compila(RegistrazioneActivity activity, String email, String password, String conferma) {
        ((EditText) activity.findViewById(R.id.reg_nome)).setText("Anna");
        ((EditText) activity.findViewById(R.id.reg_cognome)).setText("Neri");
        ((EditText) activity.findViewById(R.id.reg_email)).setText(email);
        ((EditText) activity.findViewById(R.id.reg_password)).setText(password);
        ((EditText) activity.findViewById(R.id.reg_conferma_password)).setText(conferma);
        ((RadioButton) activity.findViewById(R.id.radio_femmina)).setChecked(true);
    }

    /** Opens the date picker from the birth date field and confirms the given date in its dialog. */
    private static void scegliData(RegistrazioneActivity activity, int anno, int mese, int giorno) {
        activity.findViewById(R.id.reg_data_nascita).performClick();
        // Showing a DialogFragment is committed asynchronously. Without this call,
        // findFragmentByTag would find nothing.
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("data");
        // The fragment's dialog is the framework DatePickerDialog it creates, which is the one
        // that has updateDate and the OK button.
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) picker.getDialog();
        dialog.updateDate(anno, mese, giorno);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK click posted, so the field holds the date before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits past any ProgressDialog to the first other dialog, whether or not it has a message
     * view.
     */
    private static void attendiEsito() throws Exception {
        finche(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && !(dialog instanceof ProgressDialog);
        });
    }
}
