/*
 * Robolectric tests of the start-up path and the home screen. apriHome, which other test classes
 * also use, stores a city and pharmacy 1 in preferences, then runs LogoActivity until it starts
 * the home. It builds HomeActivity from that intent. Most tests start there and drive the home
 * through its menu items, the city field, the showcase lists and the search screen. The other
 * tests start LogoActivity with no pharmacy stored, with an unknown pharmacy, or with the
 * StubServer stopped. testi reads one text view from each row of a RecyclerView after laying it
 * out.
 */
package it.ixrafen.prontopharm;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import it.ixrafen.prontopharm.Dao.CittaDao;
import it.ixrafen.prontopharm.Dao.EsercenteDao;
import it.ixrafen.prontopharm.Dto.CittaDtoWs;
import it.ixrafen.prontopharm.Dto.DtoCoupon;
import it.ixrafen.prontopharm.Dto.DtoInvito;
import it.ixrafen.prontopharm.activity.HomeActivity;
import it.ixrafen.prontopharm.activity.InvitoActivity;
import it.ixrafen.prontopharm.activity.LoginActivity;
import it.ixrafen.prontopharm.activity.LogoActivity;
import it.ixrafen.prontopharm.activity.RicercaActivity;
import it.ixrafen.prontopharm.activity.SceltaFarmaciaActivity;
import it.ixrafen.prontopharm.adapter.CategoriaRecyclerViewAdapter;
import it.ixrafen.prontopharm.adapter.CittaRicercaAdapter;
import it.ixrafen.prontopharm.adapter.CouponAcquistatiAdapter;
import it.ixrafen.prontopharm.adapter.EventoAdapter;
import it.ixrafen.prontopharm.adapter.VetrinaCategoriaAdapter;
import it.ixrafen.prontopharm.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static it.ixrafen.prontopharm.TestSupport.finche;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void theLogoScreenLoadsThePharmacyAndTheHomeShowsItsShowcase() throws Exception {
        HomeActivity home = apriHome();

        // The subtitle is the city name apriHome stored.
        assertEquals("Milano", ((Toolbar) home.findViewById(R.id.toolbar)).getSubtitle().toString());
        // A title and a horizontal list for each category with offers, in the categories' order.
        LinearLayout vetrina = home.findViewById(R.id.contenitore_vetrina);
        // The showcase's children alternate. Each even index is a category title and the next odd
        // index is its list, so with three categories the titles are at 0, 2, 4 and the lists at
        // 1, 3, 5.
        assertEquals("Farmaci da banco", ((TextView) vetrina.getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList("Tachipirina 1000 mg 16 compresse"), testi(vetrina.getChildAt(1), R.id.titolo_invito));
        assertEquals(Arrays.asList(Util.getPrezzoText(4.90)), testi(vetrina.getChildAt(1), R.id.prezzo_invito));
        assertEquals("Cosmesi", ((TextView) vetrina.getChildAt(2)).getText().toString());
        assertEquals(Arrays.asList("Crema idratante viso 50 ml"), testi(vetrina.getChildAt(3), R.id.titolo_invito));
        assertEquals("Integratori", ((TextView) vetrina.getChildAt(4)).getText().toString());
        assertEquals(Arrays.asList("Buono sconto integratori", "Magnesio e potassio 20 bustine"),
                testi(vetrina.getChildAt(5), R.id.titolo_invito));
        // The voucher (price 0) shows its discount instead of a price.
        assertEquals(Arrays.asList("20%", Util.getPrezzoText(9.90)), testi(vetrina.getChildAt(5), R.id.prezzo_invito));
        // The event, then the article.
        assertEquals(Arrays.asList("Giornata della glicemia", "Misurazione della pressione"),
                testi(home.findViewById(R.id.lista_eventi), R.id.tv_titolo_invito));
    }

    @Test
    public void pickingACityInTheHomeStoresItAndShowsItAsSubtitle() throws Exception {
        HomeActivity home = apriHome();
        AutoCompleteTextView campoCitta = home.findViewById(R.id.et_citta);
        // Typing "to" runs the adapter's filter; the wait ends when exactly one suggestion is
        // left.
        campoCitta.setText("to");
        finche(() -> campoCitta.getAdapter().getCount() == 1);
        // Robolectric's window is not visible to the app, so the field does not open its drop-down
        // by itself when the filter is done, as it does on a device: the test opens it.
        campoCitta.showDropDown();
        // The opened drop-down is the latest popup window, and its content view is the list of
        // suggestions.
        ListView suggerimenti = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Laying out the list creates its row views, so getChildAt(0) exists for the click.
        suggerimenti.measure(0, 0);
        suggerimenti.layout(0, 0, 480, 800);
        suggerimenti.performItemClick(suggerimenti.getChildAt(0), 0, 0);

        // Choosing the suggestion stores city id 3 with its name, and the toolbar subtitle changes
        // at once.
        assertEquals(3, CittaDao.loadPreferences(home));
        assertEquals("Torino", CittaDao.loadPreferencesNomeCitta(home));
        assertEquals("Torino", ((Toolbar) home.findViewById(R.id.toolbar)).getSubtitle().toString());
    }

    @Test
    public void aLaterCityFilterPassLeavesTheEarlierPassResultsAsTheyWere() throws Exception {
        HomeActivity home = apriHome();
        Filter filtro = ((CittaRicercaAdapter) ((AutoCompleteTextView) home.findViewById(R.id.et_citta)).getAdapter()).getFilter();
        // performFiltering is protected in Filter, so it is reached by reflection. It then runs on
        // the test thread, with no filter thread involved.
        Method filtra = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtra.setAccessible(true);
        // As the user types on, a new pass runs while the earlier results may still be published.
        Object prima = filtra.invoke(filtro, "mi");
        filtra.invoke(filtro, "to");
        // values is the FilterResults field holding the list found for "mi". After the "to" pass
        // it must still start with Milano, so the second pass has not changed the list the first
        // pass returned.
        Field valori = prima.getClass().getDeclaredField("values");
        valori.setAccessible(true);
        assertEquals("Milano", ((CittaDtoWs) ((List<?>) valori.get(prima)).get(0)).getNomeCitta());
    }

    @Test
    public void aCardReboundToAnItemWithoutPhotoDropsTheEarlierPhoto() throws Exception {
        HomeActivity home = apriHome();
        // Two items for each adapter: both get the same price, and only the first gets a photo.
        List<DtoInvito> inviti = Arrays.asList(new DtoInvito(), new DtoInvito());
        List<DtoCoupon> coupon = Arrays.asList(new DtoCoupon(), new DtoCoupon());
        for (int i = 0; i < 2; i++) {
            inviti.get(i).setPrezzo(4.90);
            coupon.get(i).setPrezzo("4.90");
        }
        inviti.get(0).setFoto("tachipirina.jpg");
        coupon.get(0).setFoto("tachipirina.jpg");
        RecyclerView.Adapter[] adapters = {new VetrinaCategoriaAdapter(home, inviti, 1, 300), new EventoAdapter(inviti, home),
                new CategoriaRecyclerViewAdapter(inviti, 1, home), new CouponAcquistatiAdapter(coupon, home)};
        for (RecyclerView.Adapter adapter : adapters) {
            // A fresh card is bound to item 0, then the same card is bound again to item 1, as
            // recycling does.
            RecyclerView.ViewHolder card = adapter.onCreateViewHolder(new FrameLayout(home), 0);
            adapter.onBindViewHolder(card, 0);
            // VetrinaCategoriaAdapter keeps its photo in iv_item; the other three adapters use
            // iv_cat_item.
            ImageView foto = card.itemView.findViewById(adapter instanceof VetrinaCategoriaAdapter ? R.id.iv_item : R.id.iv_cat_item);
            // The first item's photo, as Picasso shows it once loaded.
            foto.setImageDrawable(new ColorDrawable(Color.RED));
            adapter.onBindViewHolder(card, 1);
            // Binding to an item without a photo must clear the earlier image. The adapter's class
            // name in the failure message tells which one kept it.
            assertNull(adapter.getClass().getSimpleName(), foto.getDrawable());
        }
    }

    @Test
    public void aCardOpensItsOfferWithTitleAndPrice() throws Exception {
        final HomeActivity home = apriHome();
        // Child 5 is the Integratori list, by the order the first test checks.
        RecyclerView integratori = (RecyclerView) ((LinearLayout) home.findViewById(R.id.contenitore_vetrina)).getChildAt(5);
        integratori.measure(0, 0);
        // The large layout gives both cards of that list a view holder; position 1 is the second
        // card.
        integratori.layout(0, 0, 2000, 2000);
        integratori.findViewHolderForAdapterPosition(1).itemView.performClick();
        finche(() -> shadowOf(home).peekNextStartedActivity() != null);
        InvitoActivity invito = Robolectric.buildActivity(InvitoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        assertEquals("Magnesio e potassio 20 bustine", ((TextView) invito.findViewById(R.id.tv_titolo)).getText().toString());
        assertEquals(Util.getPrezzoText(9.90), ((TextView) invito.findViewById(R.id.tv_prezzo)).getText().toString());
        // With no user logged in, buying starts at the login screen.
        invito.findViewById(R.id.btn_acquista).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(invito).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSearchListsOnlyTheOffersOfTheCategoryWithTheKeywordUntilBack() throws Exception {
        HomeActivity home = apriHome();
        shadowOf(home).clickMenuItem(R.id.action_ricerca);
        // The search screen is started for a result, so its answer has to be handed back with
        // receiveResult below.
        ShadowActivity.IntentForResult richiesta = shadowOf(home).getNextStartedActivityForResult();
        final RicercaActivity ricerca = Robolectric.buildActivity(RicercaActivity.class, richiesta.intent).setup().get();
        ((Spinner) ricerca.findViewById(R.id.spinner_ricerca_categorie)).setSelection(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        EditText parola = ricerca.findViewById(R.id.et_ricerca_testo);
        parola.setText("arnica");
        // The button after the keyword field, "Cerca".
        ((ViewGroup) parola.getParent()).getChildAt(2).performClick();
        finche(ricerca::isFinishing);
        // The search screen must finish with result code 410, which is then passed to the home as
        // it stands.
        assertEquals(410, shadowOf(ricerca).getResultCode());
        shadowOf(home).receiveResult(richiesta.intent, shadowOf(ricerca).getResultCode(), shadowOf(ricerca).getResultIntent());

        // Of pharmacy 1's offers with "arnica", 102 is in Cosmesi: only 106 of Integratori is left.
        RecyclerView risultati = home.findViewById(R.id.lista_risultati);
        assertTrue(risultati.getAdapter() instanceof CategoriaRecyclerViewAdapter);
        assertEquals(Arrays.asList("Magnesio e potassio 20 bustine"), testi(risultati, R.id.tv_titolo_invito));
        // While results are listed, the showcase is hidden. Back restores it and hides the results
        // list.
        assertEquals(View.GONE, home.findViewById(R.id.sv_vetrina).getVisibility());
        home.onBackPressed();
        assertEquals(View.VISIBLE, home.findViewById(R.id.sv_vetrina).getVisibility());
        assertEquals(View.GONE, risultati.getVisibility());
    }

    @Test
    public void nearbyPharmaciesAfterTheLocationPermissionAreThoseWithin50Km() throws Exception {
        final HomeActivity home = apriHome();
        // Set as the last known GPS location before the menu item is chosen, so the search has it
        // once the permission is granted.
        Location castello = new Location(LocationManager.GPS_PROVIDER);
        castello.setLatitude(45.4705);
        castello.setLongitude(9.1793);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, castello);
        shadowOf(home).clickMenuItem(R.id.action_vicine);
        // The first time the home asks for the permission, and searches once the user grants it.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric shows no permission prompt. The test grants the permission to the shadow
        // application and calls onRequestPermissionsResult itself, with the request code the home
        // used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});

        final RecyclerView risultati = home.findViewById(R.id.lista_risultati);
        // Results arrive later; the list gets its adapter once they are loaded.
        finche(() -> risultati.getAdapter() != null);
        // The two in Milan, nearest first; the one in Rome is left out.
        assertEquals(Arrays.asList("Farmacia Centrale S.n.c.", "San Babila S.r.l."), testi(risultati, R.id.testo));
    }

    @Test
    public void withNoPharmacyStoredTheLogoScreenOpensThePharmacyList() {
        TestSupport.nuovoAvvio();
        // With nothing stored after a fresh launch, the logo screen starts the pharmacy list and
        // finishes.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(SceltaFarmaciaActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void withTheServiceDownTheLogoScreenOffersARetryThatOpensTheHome() throws Exception {
        TestSupport.nuovoAvvio();
        // An activity built without setup serves only as the Context for preferences. Storing
        // pharmacy 1 makes the logo screen try to load it.
        EsercenteDao.savePreferences(Robolectric.buildActivity(LogoActivity.class).get(), "1");
        // Stopping the StubServer before the logo screen is set up makes its first load fail.
        StubServer.stop();
        final LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals("Connessione internet assente. Riprovare?", TestSupport.messaggioDialogo());
        // The server is started again before Retry is pressed, so the second attempt succeeds.
        // Swapping these two steps would make the retry fail too.
        StubServer.ensureStarted();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        finche(() -> shadowOf(logo).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        // After the retry, the session holds the three categories loaded for pharmacy 1.
        assertEquals(3, SessionManager.getInstance().getListaCategorie().size());
    }

    @Test
    public void anUnknownPharmacyIsReportedAndOkClosesTheLogoScreen() throws Exception {
        TestSupport.nuovoAvvio();
        // The server does not know pharmacy "99".
        EsercenteDao.savePreferences(Robolectric.buildActivity(LogoActivity.class).get(), "99");
        final LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals("Si è verificato un errore. La ricerca non ha dato risultati.", TestSupport.messaggioDialogo());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finche(logo::isFinishing);
        // OK finishes the logo screen without starting any other.
        assertEquals(null, shadowOf(logo).getNextStartedActivity());
    }

    /**
     * Stores Milan and pharmacy 1 as the earlier screens do, starts LogoActivity, waits for it to
     * load the showcase and opens the home it starts. Also used by DettaglioEsercenteActivityTest.
     */
    static HomeActivity apriHome() throws Exception {
        TestSupport.nuovoAvvio();
        // Built without setup, this activity is never created; it only lends a Context for storing
        // the preferences the logo screen reads.
        LogoActivity primo = Robolectric.buildActivity(LogoActivity.class).get();
        // City id 1 with its name, then pharmacy id "1" stored as a string.
        CittaDao.savePreferences(primo, 1);
        CittaDao.savePreferencesNomeCitta(primo, "Milano");
        EsercenteDao.savePreferences(primo, "1");
        final LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The logo screen starts the home only after loading, so the test waits until an activity
        // is queued.
        finche(() -> shadowOf(logo).peekNextStartedActivity() != null);
        Intent prossima = shadowOf(logo).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), prossima.getComponent().getClassName());
        assertTrue(logo.isFinishing());
        // The home is built from the logo screen's intent, so it gets what that screen passed on.
        return Robolectric.buildActivity(HomeActivity.class, prossima).setup().get();
    }

    /** The text of the view idTesto in each row of a RecyclerView. */
    private static List<String> testi(View vista, int idTesto) {
        RecyclerView lista = (RecyclerView) vista;
        // measure(0, 0) is unspecified. A 2000 by 2000 layout binds every row of these short
        // lists, but a row left outside it would have no view holder and the loop would throw a
        // NullPointerException.
        lista.measure(0, 0);
        lista.layout(0, 0, 2000, 2000);
        List<String> testi = new ArrayList<>();
        // One text per adapter position, in adapter order.
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            testi.add(((TextView) lista.findViewHolderForAdapterPosition(i).itemView.findViewById(idTesto)).getText().toString());
        }
        return testi;
    }
}
