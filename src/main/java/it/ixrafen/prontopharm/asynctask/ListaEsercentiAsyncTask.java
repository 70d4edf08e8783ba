/*
 * Loads the list from EsercenteDao.elenco on a background thread and shows a progress dialog while
 * it runs. Once the load succeeds, it calls the listener. doInBackground stores any exception in a
 * field instead of throwing it. onPostExecute reads that field on the UI thread and either calls
 * the listener or shows a retry prompt. setOnFinishedListener must be called before execute,
 * because success calls the listener with no null check.
 */
package it.ixrafen.prontopharm.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import it.ixrafen.prontopharm.Dao.EsercenteDao;
import it.ixrafen.prontopharm.Dto.DtoEsercente;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;
import it.ixrafen.prontopharm.util.ProgressDialogFactory;

import java.util.ArrayList;

public class ListaEsercentiAsyncTask extends AsyncTask {
	private Activity activity;
	private ProgressDialog progressDialog;
	private OnFinishedListener onFinishedListener;
	/**
	 * Null means the load succeeded. It is set only in doInBackground and read in onPostExecute,
	 * which AsyncTask runs after doInBackground returns.
	 */
	private Exception exception;
	private ListaEsercentiAsyncTask retryTask;
	private ArrayList<DtoEsercente> lista;

	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}

	public ListaEsercentiAsyncTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialogFactory.newInstance(activity);
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			lista = EsercenteDao.elenco();
		} catch (Exception e) {
			exception = e;
		}
		// The return value is ignored, because onPostExecute reads the outcome from the exception
		// and lista fields instead.
		return -1;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The dialog is dismissed before branching, so the spinner is gone whether the listener
		// runs or the retry prompt appears.
		progressDialog.dismiss();
		if (exception == null) {
			onFinishedListener.onFinished();
		} else {
			Log.e("stringa", "eccezione: " + exception);
			AlertDialog adialog = new AlertDialog.Builder(activity)
					.setMessage("Connessione internet assente. Riprovare?")
					.setCancelable(false)
					.setPositiveButton("Si", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// An AsyncTask instance can be executed only once, so a retry needs a
							// new instance. Passing on the same listener means the caller hears
							// only about a successful attempt.
							retryTask = new ListaEsercentiAsyncTask(activity);
							retryTask.setOnFinishedListener(onFinishedListener);
							retryTask.execute();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Refusing the retry closes the activity, and the listener is not
							// called.
							activity.finish();
						}
					})
					.create();
			adialog.show();
		}
	}

	/**
	 * After a retry, the data lives in the newest task of the chain, so this follows retryTask
	 * links down to it.
	 */
	public ArrayList<DtoEsercente> getLista() {
		if (retryTask != null) {
			lista = retryTask.getLista();
		}
		return lista;
	}
}
