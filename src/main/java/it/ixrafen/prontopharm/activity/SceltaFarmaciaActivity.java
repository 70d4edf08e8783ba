/*
 * Pharmacy chooser that loads the list through ListaEsercentiAsyncTask and, once the task
 * finishes, shows the task's list in a RecyclerView and hides the progress indicator.
 * avviaActivityQRCode leaves for the QR code screen and closes this one.
 */
package it.ixrafen.prontopharm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import it.ixrafen.prontopharm.Dto.DtoEsercente;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.adapter.ListaEsercentiAdapter;
import it.ixrafen.prontopharm.asynctask.ListaEsercentiAsyncTask;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;

import java.util.List;

public class SceltaFarmaciaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scelta_farmacia);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Colouring the navigation bar and the status bar needs API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // Declared final so the completion listener can read the loaded list back from the task.
        final ListaEsercentiAsyncTask listaEsercentiAsyncTask = new ListaEsercentiAsyncTask(this);
        // The listener is attached before execute, so completion cannot be missed.
        listaEsercentiAsyncTask.setOnFinishedListener(new OnFinishedListener() {
            @Override
            public void onFinished() {
                setListView(listaEsercentiAsyncTask.getLista());
            }
        });
        listaEsercentiAsyncTask.execute();

    }
    /**
     * Finishing after the start means Back from the QR screen does not return here.
     */
    public void avviaActivityQRCode(View v) {
        startActivity(new Intent(getApplicationContext(), QRCodeActivity.class));
        finish();
    }
    private void setListView(List<DtoEsercente> list){
        RecyclerView lista = (RecyclerView) findViewById(R.id.ListaFarmacie);
        lista.setLayoutManager(new LinearLayoutManager(this));

        // The progress indicator is hidden only once the list has arrived.
        findViewById(R.id.progressAvvio).setVisibility(View.GONE);

        ListaEsercentiAdapter adapter = new ListaEsercentiAdapter(this, list);
        lista.setAdapter(adapter);
    }

}
