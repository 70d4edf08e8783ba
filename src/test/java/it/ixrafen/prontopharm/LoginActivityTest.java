/*
 * Tests for the login screen, run under Robolectric against the StubServer that
 * TestSupport.nuovoAvvio restarts, with a cleared SessionManager at the start of each test. Each
 * test drives LoginActivity's widgets with performClick and then checks one of three outcomes: the
 * SessionManager singleton, the message of the latest dialog, or the next activity started. The
 * app's tasks deliver their results through the main looper, so finche and messaggioDialogo pump
 * that looper until the expected state appears. The accedi helper is package-visible because
 * RegistrazioneActivityTest reuses it.
 */
package it.ixrafen.prontopharm;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import it.ixrafen.prontopharm.activity.LoginActivity;
import it.ixrafen.prontopharm.activity.LogoActivity;
import it.ixrafen.prontopharm.activity.RegistrazioneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static it.ixrafen.prontopharm.TestSupport.finche;
import static it.ixrafen.prontopharm.TestSupport.messaggioDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String ID_MARIO = "8f14e45f-ceea-467a-9575-1b2c3d4e5f60";

    @Test
    public void loggingInFinishesTheScreenAndTheNextStartIsStillLoggedIn() throws Exception {
        TestSupport.nuovoAvvio();
        LoginActivity activity = accedi("mario.rossi@example.com", "password1");
        // The login result arrives from a background task posted to the main looper, and the
        // screen finishing is the sign that it succeeded; asserting straight away would see no
        // user yet.
        finche(activity::isFinishing);
        assertTrue(SessionManager.getInstance().isLoggato());
        assertEquals(ID_MARIO, SessionManager.getInstance().getUtente().getIdUser());

        // A new start: the session is empty, LogoActivity reads the stored user back.
        SessionManager.getInstance().setUtente(null);
        SessionManager.getInstance().setLoggato(false);
        // setup runs create, start and resume, which is where LogoActivity is expected to rebuild
        // the session from what the login stored.
        Robolectric.buildActivity(LogoActivity.class).setup();
        assertTrue(SessionManager.getInstance().isLoggato());
        assertEquals(ID_MARIO, SessionManager.getInstance().getUtente().getIdUser());
        assertEquals("Mario", SessionManager.getInstance().getUtente().getNome());
    }

    @Test
    public void aWrongPasswordShowsErrorLoginAndLeavesNobodyLoggedIn() throws Exception {
        TestSupport.nuovoAvvio();
        LoginActivity activity = accedi("mario.rossi@example.com", "sbagliata");
        // messaggioDialogo skips the wait dialog and returns only once a dialog with a message is
        // showing, so this also waits for the server's answer.
        assertEquals("Errore Login", messaggioDialogo());
        assertFalse(activity.isFinishing());
        assertFalse(SessionManager.getInstance().isLoggato());
    }

    /**
     * The email field acts as the Google account here. It is not known to the server data, so the
     * app must hand off to registration instead of logging in.
     */
    @Test
    public void anUnknownGoogleAccountRegistersThroughTheSocialFormAndIsLoggedIn() throws Exception {
        TestSupport.nuovoAvvio();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText("luca.verdi@example.com");
        login.findViewById(R.id.btn_google).performClick();
        finche(login::isFinishing);
        // The intent LoginActivity started carries the social data. Passing it to buildActivity
        // below is what prefills the form.
        Intent prossima = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistrazioneActivity.class.getName(), prossima.getComponent().getClassName());
        assertFalse(SessionManager.getInstance().isLoggato());

        RegistrazioneActivity registrazione = Robolectric.buildActivity(RegistrazioneActivity.class, prossima).setup().get();
        assertEquals("Luca", ((EditText) registrazione.findViewById(R.id.reg_nome)).getText().toString());
        assertEquals("Verdi", ((EditText) registrazione.findViewById(R.id.reg_cognome)).getText().toString());
        assertEquals("luca.verdi@example.com", ((EditText) registrazione.findViewById(R.id.reg_email)).getText().toString());
        // A social registration hides the password fields, so the form is submitted with only the
        // sex and the terms filled in.
        assertEquals(View.GONE, registrazione.findViewById(R.id.layout_password).getVisibility());
        ((RadioButton) registrazione.findViewById(R.id.radio_maschio)).setChecked(true);
        ((CheckBox) registrazione.findViewById(R.id.chk_accept)).setChecked(true);
        registrazione.findViewById(R.id.button_action_registra).performClick();

        assertEquals("Da ora puoi accedere con il tuo account social!", messaggioDialogo());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finche(registrazione::isFinishing);
        assertTrue(SessionManager.getInstance().isLoggato());
        assertEquals("luca.verdi@example.com", SessionManager.getInstance().getUtente().getEmail());
        assertEquals("Verdi", SessionManager.getInstance().getUtente().getCognome());
        // "M" follows from the radio_maschio choice made above.
        assertEquals("M", SessionManager.getInstance().getUtente().getSesso());
    }

    @Test
    public void recoveringThePasswordOfAKnownEmailIsConfirmed() throws Exception {
        TestSupport.nuovoAvvio();
        recupera("mario.rossi@example.com");
        assertEquals("Riceverai a breve una email con la nuova password.", messaggioDialogo());
    }

    @Test
    public void recoveringThePasswordOfAnUnknownEmailShowsTheServersReason() throws Exception {
        TestSupport.nuovoAvvio();
        recupera("nessuno@example.com");
        // trim lets the server's reason pass even when it arrives with surrounding whitespace or
        // newlines.
        assertEquals("Indirizzo email non registrato", messaggioDialogo().trim());
    }

    /** Fills the login screen and taps Accedi. Also used by the registration and data tests. */
    static LoginActivity accedi(String email, String password) {
        // Does not wait for the answer. Callers follow with finche or messaggioDialogo, depending
        // on whether they expect success or an error dialog.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_accedi).performClick();
        return activity;
    }

    /**
     * Returns nothing: the outcome is read only from the dialog the recovery request shows.
     */
    private static void recupera(String email) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        activity.findViewById(R.id.btn_recupera).performClick();
    }

}
