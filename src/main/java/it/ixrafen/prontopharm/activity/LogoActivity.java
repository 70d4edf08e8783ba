package it.ixrafen.prontopharm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import it.ixrafen.prontopharm.Dao.EsercenteDao;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.asynctask.CaricamentoAsyncTask;
import it.ixrafen.prontopharm.util.Util;

/**
 * Splash screen: restores the stored login, then loads the chosen pharmacy's showcase and opens the
 * home; with no pharmacy chosen yet it opens the pharmacy list instead.
 */
public class LogoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.banner);
        setContentView(logo);

        Util.setLoggato(this);
        String idEsercente = EsercenteDao.loadPreferences(this);
        // "0" means no pharmacy stored yet.
        if (idEsercente.equals("0")) {
            startActivity(new Intent(getApplicationContext(), SceltaFarmaciaActivity.class));
            finish();
        } else {
            CaricamentoAsyncTask caricamentoAsyncTask = new CaricamentoAsyncTask(this, Integer.parseInt(idEsercente));
            caricamentoAsyncTask.setOnFinishedListener(new CaricamentoAsyncTask.OnFinishedListener() {
                @Override
                public void onFinished() {
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                    finish();
                }
            });
            caricamentoAsyncTask.execute();
        }
    }
}
