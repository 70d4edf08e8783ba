/*
 * Shows the session user's profile read-only. Each field is filled once in onCreate: name and
 * surname are joined in one view, and the ISO-style birth date is reformatted in the locale's date
 * style. The menu action opens the edit screen and finishes this one, so returning from editing
 * does not show values read before the change.
 */
package it.ixrafen.prontopharm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatiUtenteActivity extends AppCompatActivity {

    final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dati_utente);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // Habilitar el Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Uses the same pattern as the edit screen, so both parse the stored birth date text the
        // same way.
        SimpleDateFormat sdf = new SimpleDateFormat(ISO_8601_24H_FULL_FORMAT);

        TextView emailView = (TextView) findViewById(R.id.EmailReg);
        emailView.setText(SessionManager.getInstance().getUtente().getEmail());

        TextView cognomeView = (TextView) findViewById(R.id.CognomeReg);
        // Name comes first, then surname, separated by one space, in the view whose id is for the
        // surname.
        cognomeView.setText(SessionManager.getInstance().getUtente().getNome() +" "+SessionManager.getInstance().getUtente().getCognome());

        TextView telefonoView = (TextView) findViewById(R.id.TelefonoReg);
        telefonoView.setText(SessionManager.getInstance().getUtente().getTelefono());

        TextView sessoView = (TextView) findViewById(R.id.SessoReg);
        sessoView.setText(SessionManager.getInstance().getUtente().getSesso());

        TextView dataView = (TextView) findViewById(R.id.DataReg);
        try {
            // On a ParseException the date view keeps its layout text and only the stack trace is
            // printed.
            Date data = sdf.parse(SessionManager.getInstance().getUtente().getDataNascita());
            dataView.setText(SimpleDateFormat.getDateInstance().format(data));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        // Home closes the screen; the method returns false for every item.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dati_utente, menu);
        return true;
    }


    /**
     * Takes the chosen MenuItem but does not inspect it.
     */
    public void AggiornaDati(MenuItem item){
        Intent intent = new Intent(DatiUtenteActivity.this, AggiornaDatiActivity.class);
        startActivity(intent);
        finish();
    }

}
