package it.ixrafen.prontopharm.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.ixrafen.prontopharm.Dto.DtoInvito;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.SessionManager;
import it.ixrafen.prontopharm.util.Util;

/**
 * Shows the offer chosen in a list (SessionManager.getDtoInvitoSelected) and starts its purchase.
 */
public class InvitoActivity extends AppCompatActivity {

    /**
     * The open offer screen, closed by ConfermaAcquistoActivity once the offer is bought.
     */
    public static Activity fa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invito);
        fa = this;

        DtoInvito invito = SessionManager.getInstance().getDtoInvitoSelected();
        setTitle(invito.getNomeEsercizio());
        ((TextView) findViewById(R.id.tv_titolo)).setText(invito.getTitolo());
        ((TextView) findViewById(R.id.tv_prezzo)).setText(Util.getPrezzoText(invito.getPrezzo()));
        ((TextView) findViewById(R.id.tv_dettaglio)).setText(invito.getDettaglioInvito());
        ((TextView) findViewById(R.id.tv_condizioni)).setText(invito.getCondizioni());
        if (invito.getFoto() != null && !invito.getFoto().isEmpty()) {
            Picasso.with(getApplicationContext()).load("http://www.shop.example/Public/Immagini/Esercizi-Offerte/" + Uri.encode(invito.getFoto())).placeholder(R.drawable.banner).into((ImageView) findViewById(R.id.iv_foto_invito));
        }

        findViewById(R.id.btn_acquista).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying needs a logged-in user; otherwise the login screen comes first.
                Class<?> destinazione = SessionManager.getInstance().isLoggato() ? ConfermaAcquistoActivity.class : LoginActivity.class;
                startActivity(new Intent(getApplicationContext(), destinazione));
            }
        });
    }
}
