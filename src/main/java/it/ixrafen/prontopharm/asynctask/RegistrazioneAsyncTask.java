/*
 * Registers the user held in the given DtoUtente through UtenteDAO.registrazione on a background
 * thread. A progress dialog is shown from onPreExecute until onPostExecute has handled the result.
 * Errors are parked in the exception field and sorted on the UI thread. A SoapFault gets a fixed
 * warning whose Ok changes nothing. Any other exception offers a retry or closes the activity, and
 * only success calls the listener. There is no result getter, so the caller learns of success only
 * through the listener.
 */
package it.ixrafen.prontopharm.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import it.ixrafen.prontopharm.Dao.UtenteDAO;
import it.ixrafen.prontopharm.Dto.DtoUtente;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;
import it.ixrafen.prontopharm.util.ProgressDialogFactory;

import org.ksoap2.SoapFault;

public class RegistrazioneAsyncTask extends AsyncTask<Object, Integer, Object> {
	private ProgressDialog progressDialog;
	private Activity activity;
	/**
	 * Uses the connectionUtil listener type shared with ListaEsercentiAsyncTask, not a nested
	 * interface.
	 */
	private OnFinishedListener onFinishedListener;
	private Exception exception;
	private RegistrazioneAsyncTask retryTask;
	private DtoUtente dtoUtente;

	public RegistrazioneAsyncTask(Activity activity, DtoUtente dtoUtente) {
		this.activity = activity;
		this.dtoUtente = dtoUtente;
	}

	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}

	@Override
	protected void onPreExecute() {
		try {
			progressDialog = ProgressDialogFactory.newInstance(activity);
			progressDialog.show();
		} catch (Exception e) {
			exception = e;
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		UtenteDAO clienteDao = new UtenteDAO(activity);
		try {
			// The DTO is sent as given. Any exception is logged with its stack trace and kept for
			// onPostExecute.
			clienteDao.registrazione(dtoUtente);
		} catch (Exception e) {
			Log.e("stringa", "Errore Registrazione");
			Log.e("stringa", e.getMessage(), e);
			exception = e;
		}
		return -1;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (exception == null) {
			onFinishedListener.onFinished();
		} else if (exception instanceof SoapFault) {
			// The fault text from the service is not shown, so every SoapFault produces this same
			// message.
			AlertDialog adialog = new AlertDialog.Builder(activity)
					.setMessage("Errore di comunicazione durante la registrazione")
					.setTitle("Attenzione")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.create();
			adialog.show();
		} else {
			AlertDialog adialog = new AlertDialog.Builder(activity)
					.setMessage("Connessione internet assente. Riprovare?")
					.setCancelable(false)
					.setPositiveButton("Si", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The retry is handed the same DtoUtente reference, not a copy, along
							// with the same listener.
							retryTask = new RegistrazioneAsyncTask(activity, dtoUtente);
							retryTask.setOnFinishedListener(onFinishedListener);
							retryTask.execute();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
						}
					})
					.create();
			adialog.show();
		}
		// Dismissing after the branch means the dialog closes whether the outcome was success, a
		// fault or a retry prompt.
		progressDialog.dismiss();
		super.onPostExecute(result);
	}
}
