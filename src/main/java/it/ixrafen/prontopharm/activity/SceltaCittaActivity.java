/*
 * City chooser shown at start-up. If preferences already hold a non-zero city, it jumps straight
 * to LogoActivity and closes. Otherwise it runs CittaAsyncTask and, once that finishes, hides the
 * progress indicator and fills a RecyclerView with the city list read through CittaDao.
 */
package it.ixrafen.prontopharm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import it.ixrafen.prontopharm.Dao.CittaDao;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.adapter.ListaCittaAdapter;
import it.ixrafen.prontopharm.asynctask.CittaAsyncTask;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;

public class SceltaCittaActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scelta_citta);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle("Scegli la tua città");
        // 0 means no city has been saved yet.
        if(CittaDao.loadPreferences(this)!=0) {
            startActivity(new Intent(getApplicationContext(), LogoActivity.class));
            // Finishing keeps this screen out of the back stack once a city is known.
            finish();
        }

        else{

            CittaAsyncTask cittaAsyncTask = new CittaAsyncTask(this);
            cittaAsyncTask.setOnFinishedListener(new OnFinishedListener() {
                @Override
                public void onFinished() {
                    // The list is built only after the task finishes, and it is read through
                    // CittaDao, not from the task object.
                    setListView();
                }
            });
            cittaAsyncTask.execute();
        }

    }


    private void setListView() {

        RecyclerView lista = (RecyclerView) findViewById(R.id.ListaCitta);
        lista.setLayoutManager(new LinearLayoutManager(this));

        // The progress indicator stays visible until the list is ready.
        findViewById(R.id.progressAvvio).setVisibility(View.GONE);

        ListaCittaAdapter adapter = new ListaCittaAdapter(this, CittaDao.getListaCittaDto(getApplicationContext()));
        lista.setAdapter(adapter);
    }



}
