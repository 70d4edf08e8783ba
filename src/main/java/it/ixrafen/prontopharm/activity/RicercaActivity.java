/*
 * Search screen sized as a dialog to a percentage of the screen width. It takes a category either
 * from the caller's intent or from a spinner over the session's category list. When avviaRicerca
 * is called, it starts RicercaAsyncTask with the stored esercente id, the category id and the
 * typed keyword. When the task finishes, it returns result code 410 with the category id and
 * closes. idCategoria is shared by the intent extra, the spinner listener and the search call.
 */
package it.ixrafen.prontopharm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import it.ixrafen.prontopharm.Dao.EsercenteDao;
import it.ixrafen.prontopharm.Dto.DtoSottoCategoria;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.SessionManager;
import it.ixrafen.prontopharm.adapter.CustomSpinnerAdapter;
import it.ixrafen.prontopharm.asynctask.RicercaAsyncTask;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;

public class RicercaActivity extends AppCompatActivity {

    /**
     * Null when the caller passed no category and the spinner has not reported a selection; the
     * value -2 is treated as no category.
     */
    private Integer idCategoria;
    private String keyword;
    private EditText etKeyword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Algoritmo dimensioni dialog
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height=size.y;

        //Settaggio della dimensione del layout
        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ;
        View layout = inflater.inflate(R.layout.activity_ricerca, null);
        setContentView(layout);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        // Multiplies before the integer division, so a 1080-pixel width at 90 percent gives 972
        // pixels; only the width is changed.
        lp.width=width*getResources().getInteger(R.integer.width_dialog_percentage)/100;
        getWindow().setAttributes(lp);

        if(getIntent().hasExtra("intExtraFragmentCat")){
            idCategoria=getIntent().getIntExtra("intExtraFragmentCat",-2);
        }

        //spinner
        Spinner spinner = (Spinner) findViewById(R.id.spinner_ricerca_categorie);
        // A category fixed by the caller hides the spinner, so the user cannot change it.
        if(idCategoria!= null && idCategoria != -2){
            spinner.setVisibility(View.GONE);
        }
        else{
            // The spinner lists the categories held in SessionManager.
            ArrayAdapter spinnerAdapter = new CustomSpinnerAdapter(this, R.layout.custom_spinner_item, SessionManager.getInstance().getListaCategorie());
            spinner.setAdapter(spinnerAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each spinner item is cast to DtoSottoCategoria, whose id replaces any
                    // earlier value.
                    DtoSottoCategoria cat = (DtoSottoCategoria) parent.getSelectedItem();
                    idCategoria = cat.getId();
                    Log.d("Categoria id ", "id  " + String.valueOf(idCategoria));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        //EditText
        etKeyword=(EditText) findViewById(R.id.et_ricerca_testo);

    }



    public void avviaRicerca(View view){
        keyword=etKeyword.getText().toString();

        // The esercente id is stored as a string in preferences and parsed here; a non-numeric
        // value makes Integer.parseInt throw NumberFormatException.
        RicercaAsyncTask ricercaAsyncTask = new RicercaAsyncTask(this, Integer.parseInt(EsercenteDao.loadPreferences(getApplicationContext())), idCategoria,keyword);
        ricercaAsyncTask.setOnFinishedListener(new OnFinishedListener() {
            @Override
            public void onFinished() {
                //passo l'id della categoria all'activity chiamante
                Intent intentRicerca = new Intent();
                // The category used for the search is handed back so the calling activity can act
                // on the same category.
                intentRicerca.putExtra("intExtraChiaveCategoria",idCategoria);
                // The caller has to match this fixed result code, 410, to read the extra.
                setResult(410,intentRicerca);
                finish();
            }
        });
        ricercaAsyncTask.execute();
    }
}
