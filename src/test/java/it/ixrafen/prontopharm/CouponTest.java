/*
 * Robolectric test of the home's purchases menu. It opens the home through
 * HomeActivityTest.apriHome, logs the test user in straight through UtenteDAO, and chooses the
 * purchases item. It then checks the single coupon card and the coupon screen the card opens, with
 * prices in Italian form and dates in the default locale's format.
 */
package it.ixrafen.prontopharm;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import it.ixrafen.prontopharm.Dao.UtenteDAO;
import it.ixrafen.prontopharm.activity.HomeActivity;
import it.ixrafen.prontopharm.activity.InvitoAcquistatoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import static it.ixrafen.prontopharm.TestSupport.finche;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Test
    public void myPurchasesListTheUsersCouponsAndACardOpensItsCoupon() throws Exception {
        HomeActivity home = HomeActivityTest.apriHome();
        SessionManager.getInstance().setUtente(new UtenteDAO(home).login("mario.rossi@example.com", "password1"));
        SessionManager.getInstance().setLoggato(true);

        shadowOf(home).clickMenuItem(R.id.action_acquisti);
        final RecyclerView lista = home.findViewById(R.id.lista_risultati);
        // The list gets its adapter only once the coupons are loaded, so the wait ends when one is
        // set.
        finche(() -> lista.getAdapter() != null);
        assertEquals(1, lista.getAdapter().getItemCount());
        // measure(0, 0) passes an unspecified spec. The layout of 480 by 800 pixels then binds the
        // one row, so its view holder can be found.
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder riga = lista.findViewHolderForAdapterPosition(0);
        assertEquals("Magnesio e potassio 20 bustine", testo(riga.itemView.findViewById(R.id.tv_titolo_invito)));
        assertEquals("€ 9,90", testo(riga.itemView.findViewById(R.id.tv_prezzo_invito)));
        riga.itemView.performClick();

        // A card tap starts the coupon screen from the home, and the started intent is taken to
        // build it.
        Intent prossima = shadowOf(home).getNextStartedActivity();
        assertEquals(InvitoAcquistatoActivity.class.getName(), prossima.getComponent().getClassName());
        InvitoAcquistatoActivity coupon = Robolectric.buildActivity(InvitoAcquistatoActivity.class, prossima).setup().get();
        assertEquals("Magnesio e potassio 20 bustine", testo(coupon.findViewById(R.id.tv_titolo)));
        assertEquals("Codice di attivazione: PP-7Q2K9M4X", testo(coupon.findViewById(R.id.tv_dettaglio)));
        assertEquals("€ 9,90", testo(coupon.findViewById(R.id.tv_prezzo)));
        // The expected days are written as yyyy-MM-dd, then formatted with the default locale's
        // date format as the screen shows them.
        DateFormat formato = DateFormat.getDateInstance();
        SimpleDateFormat giorno = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals("Acquistato il " + formato.format(giorno.parse("2024-03-01")) + "\nValido fino al "
                + formato.format(giorno.parse("2030-12-31")), testo(coupon.findViewById(R.id.tv_condizioni)));
    }


    private static String testo(android.view.View view) {
        return ((TextView) view).getText().toString();
    }
}
