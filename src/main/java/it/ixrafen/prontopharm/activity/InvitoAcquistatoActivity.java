package it.ixrafen.prontopharm.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import it.ixrafen.prontopharm.Dto.DtoCoupon;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.SessionManager;

import java.text.DateFormat;

/**
 * Shows the bought coupon at SessionManager.getInvitoScelto() of getInvitiAcquistati(), on the
 * offer's layout without its buy button.
 */
public class InvitoAcquistatoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invito);

        DtoCoupon coupon = SessionManager.getInstance().getInvitiAcquistati().get(SessionManager.getInstance().getInvitoScelto());
        DateFormat formato = DateFormat.getDateInstance();
        setTitle("Il mio acquisto");
        ((TextView) findViewById(R.id.tv_titolo)).setText(coupon.getTitoloInvito());
        ((TextView) findViewById(R.id.tv_prezzo)).setText("€ " + coupon.getPrezzo().replace(".", ","));
        ((TextView) findViewById(R.id.tv_dettaglio)).setText("Codice di attivazione: " + coupon.getCodiceAttivazione());
        ((TextView) findViewById(R.id.tv_condizioni)).setText("Acquistato il " + formato.format(coupon.getDataAttivazioneCoupon())
                + "\nValido fino al " + formato.format(coupon.getDataScadenzaInvito()));
        findViewById(R.id.btn_acquista).setVisibility(View.GONE);
    }
}
