package it.ixrafen.prontopharm.util;

import android.os.AsyncTask;

import it.ixrafen.prontopharm.Dto.DtoEsercente;

import java.util.ArrayList;

/**
 * A task that loads a list of pharmacies, read with getLista once it has finished.
 */
public abstract class MyAsyncTask extends AsyncTask {

    public abstract ArrayList<DtoEsercente> getLista();
}
