/*
 * Robolectric tests of confirming a purchase of a pharmacy offer. apriConferma logs the test user
 * in through UtenteDAO, bypassing the login screen, and puts the offer in SessionManager. It then
 * opens InvitoActivity, follows its buy button to ConfermaAcquistoActivity, and keeps the offer
 * screen in the invito field. A test chooses credit or PayPal, confirms, and answers the
 * completion dialog. It then reads the user's bought coupons from the server to see what was
 * recorded, and whether both screens closed.
 */
package it.ixrafen.prontopharm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PaymentActivity;

import it.ixrafen.prontopharm.Dao.InvitoDao;
import it.ixrafen.prontopharm.Dao.UtenteDAO;
import it.ixrafen.prontopharm.Dto.DtoCoupon;
import it.ixrafen.prontopharm.Dto.DtoInvito;
import it.ixrafen.prontopharm.activity.ConfermaAcquistoActivity;
import it.ixrafen.prontopharm.activity.InvitoActivity;
import it.ixrafen.prontopharm.util.Costanti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static it.ixrafen.prontopharm.TestSupport.finche;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfermaAcquistoActivityTest {

    private static final String EMAIL = "mario.rossi@example.com";
    /**
     * Passed with EMAIL when reading the bought coupons; it must be the id the server holds for
     * this user.
     */
    private static final String ID_USER = "8f14e45f-ceea-467a-9575-1b2c3d4e5f60";

    /**
     * Replaced on each apriConferma call. Tests read it after confirming to check that a purchase
     * also finishes the offer screen.
     */
    private InvitoActivity invito;

    @Test
    public void buyingWithCreditBooksTheOfferAndClosesBothScreens() throws Exception {
        TestSupport.nuovoAvvio();
        ConfermaAcquistoActivity conferma = apriConferma(offertaDellaFarmacia(101));
        conferma.findViewById(R.id.btn_conferma_acq).performClick();
        // Running the main looper's pending tasks lets the snackbar appear before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming with no payment mode chosen only shows this snackbar and buys nothing.
        assertEquals("Selezionare una modalità di acquisto.", ((TextView) conferma.findViewById(R.id.snackbar_text)).getText().toString());

        conferma.findViewById(R.id.rb_paga_credito).performClick();
        conferma.findViewById(R.id.btn_conferma_acq).performClick();
        completamento().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(invito.isFinishing());
        assertTrue(conferma.isFinishing());
        // The new coupon is expected second in the list, after the one coupon the user already has
        // (the PayPal test checks that size of 1 before buying).
        DtoCoupon nuovo = couponDiMario().get(1);
        assertEquals("Tachipirina 1000 mg 16 compresse", nuovo.getTitoloInvito());
        assertEquals("4.90", nuovo.getPrezzo());
        // Paying with credit makes the coupon a booking; the PayPal purchase below yields one that
        // is not.
        assertTrue(nuovo.isPrenotazione());
    }

    @Test
    public void payingWithPayPalBuysTheOfferOnlyWhenPaid() throws Exception {
        TestSupport.nuovoAvvio();
        ConfermaAcquistoActivity conferma = apriConferma(offertaDellaFarmacia(102));
        conferma.findViewById(R.id.rb_paga_paypal).performClick();

        // The stand-in answers unpaid: no payment step starts, nothing is bought, the screen stays.
        pagaConPayPal(conferma);
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog at all has been shown: neither a wait dialog nor the completion dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // Still only the coupon the user had before.
        assertEquals(1, couponDiMario().size());
        assertFalse(conferma.isFinishing());

        // Makes the next PaymentActivity answer approved for the URL in Costanti and this buyer,
        // so the second attempt is paid.
        PaymentActivity.approveNextPayment(Costanti.PAYPAL_URL, "buyer@example.com");
        pagaConPayPal(conferma);
        completamento().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(invito.isFinishing());
        assertTrue(conferma.isFinishing());
        DtoCoupon nuovo = couponDiMario().get(1);
        assertEquals("Crema idratante viso 50 ml", nuovo.getTitoloInvito());
        assertEquals("12.90", nuovo.getPrezzo());
        assertFalse(nuovo.isPrenotazione());
    }

    @Test
    public void aBookingRefusedByTheServerIsReportedAndNothingCloses() throws Exception {
        TestSupport.nuovoAvvio();
        DtoInvito ritirata = offertaDellaFarmacia(101);
        // The offer keeps its other data but gets an id the server does not know, so the server
        // refuses the booking with a message naming that id.
        ritirata.setIdInvito(999);
        ConfermaAcquistoActivity conferma = apriConferma(ritirata);
        conferma.findViewById(R.id.rb_paga_credito).performClick();
        conferma.findViewById(R.id.btn_conferma_acq).performClick();

        String messaggio = TestSupport.messaggioDialogo();
        // The message starts with the app's own text and carries the server's reason after it.
        assertTrue(messaggio, messaggio.startsWith("L'acquisto non è stato registrato."));
        assertTrue(messaggio, messaggio.contains("Invito 999 non trovato"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the error is dismissed, both screens stay open.
        assertFalse(conferma.isFinishing());
        assertFalse(invito.isFinishing());
    }

    /** Logs mario in, selects the offer and follows its buy button to the confirmation screen. */
    private ConfermaAcquistoActivity apriConferma(DtoInvito offerta) throws Exception {
        // The logged-in flag must be set too: with no user logged in, the buy button opens the
        // login screen instead, as HomeActivityTest checks.
        SessionManager.getInstance().setUtente(new UtenteDAO(null).login(EMAIL, "password1"));
        SessionManager.getInstance().setLoggato(true);
        SessionManager.getInstance().setDtoInvitoSelected(offerta);
        invito = Robolectric.buildActivity(InvitoActivity.class).setup().get();
        // Pressing buy on the offer screen starts the confirmation screen, whose intent is taken
        // next.
        invito.findViewById(R.id.btn_acquista).performClick();
        Intent prossima = shadowOf(invito).getNextStartedActivity();
        assertEquals(ConfermaAcquistoActivity.class.getName(), prossima.getComponent().getClassName());
        // Built from the intent the offer screen started, so the confirmation screen receives
        // whatever was put in it.
        return Robolectric.buildActivity(ConfermaAcquistoActivity.class, prossima).setup().get();
    }

    /** Confirms, runs the PayPal screen the app starts and hands its answer back. */
    private static void pagaConPayPal(ConfermaAcquistoActivity conferma) throws Exception {
        conferma.findViewById(R.id.btn_conferma_acq).performClick();
        ShadowActivity.IntentForResult avvio = shadowOf(conferma).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), avvio.intent.getComponent().getClassName());
        // Only create() is run. The PaymentActivity is expected to finish and set its result,
        // which the wait below waits for.
        final Activity paypal = Robolectric.buildActivity(PaymentActivity.class, avvio.intent).create().get();
        finche(paypal::isFinishing);
        // Hands the PayPal result code and data back to the confirmation screen as the result of
        // the intent it started.
        shadowOf(conferma).receiveResult(avvio.intent, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
    }

    private static DtoInvito offertaDellaFarmacia(int id) throws Exception {
        // Reads pharmacy 1's home offers and returns the one with the given id. An id that is not
        // listed fails the test with that id in the message.
        for (DtoInvito offerta : InvitoDao.getInvitoHomeList(1)) {
            if (offerta.getIdInvito() == id) {
                return offerta;
            }
        }
        throw new AssertionError("no offer " + id);
    }

    /** Waits for the completion dialog and gives it. */
    private static AlertDialog completamento() throws Exception {
        // Waits until the latest dialog is a support AlertDialog that is showing. A dialog of
        // another kind can be the latest while the purchase runs.
        finche(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && dialog.isShowing();
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the title keeps another alert from being taken for the completion dialog.
        assertEquals("Acquisto completato.", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        return dialog;
    }

    private static List<DtoCoupon> couponDiMario() throws Exception {
        // Reads from the server, with no Context, the coupons the user has bought.
        return new UtenteDAO(null).getInvitiAccettati(EMAIL, ID_USER);
    }
}
