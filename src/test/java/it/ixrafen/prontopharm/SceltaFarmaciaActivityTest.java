/*
 * Checks that SceltaFarmaciaActivity lists three pharmacies from the StubServer and, on a tap,
 * stores the pharmacy's id through EsercenteDao and opens LogoActivity.
 */
package it.ixrafen.prontopharm;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import it.ixrafen.prontopharm.Dao.EsercenteDao;
import it.ixrafen.prontopharm.activity.LogoActivity;
import it.ixrafen.prontopharm.activity.SceltaFarmaciaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static it.ixrafen.prontopharm.TestSupport.finche;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SceltaFarmaciaActivityTest {

    @Test
    public void pickingAPharmacyFromTheListStoresItsId() throws Exception {
        TestSupport.nuovoAvvio();
        SceltaFarmaciaActivity activity = Robolectric.buildActivity(SceltaFarmaciaActivity.class).setup().get();
        final RecyclerView lista = activity.findViewById(R.id.ListaFarmacie);
        finche(() -> lista.getAdapter() != null);
        assertEquals(3, lista.getAdapter().getItemCount());
        // Measuring and laying out the list is required before findViewHolderForAdapterPosition
        // can return a holder.
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder seconda = lista.findViewHolderForAdapterPosition(1);
        assertEquals("San Babila S.r.l.", ((TextView) seconda.itemView.findViewById(R.id.testo)).getText().toString());
        seconda.itemView.performClick();

        // The id is stored as the string "2", the one expected for "San Babila S.r.l." at position
        // 1.
        assertEquals("2", EsercenteDao.loadPreferences(activity));
        assertEquals(LogoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
