/*
 * Registers a social-login user through UtenteDAO.registrazioneSocial on a background thread and
 * reports the result on the UI thread, with a progress dialog shown in between. doInBackground
 * logs any exception and stores it. onPostExecute uses that field to choose between the listener,
 * a dialog built from the fault text, and the retry prompt. The listener is called only on success
 * and must be set before execute. There is no getter for a result.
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
import it.ixrafen.prontopharm.util.ProgressDialogFactory;

import org.ksoap2.SoapFault;

/**
 * Social variant of registration. For a SoapFault the message shown is the text between the first
 * "Exception:" and the first "at WSWelcomeIn"; e.g. "x.SoapException: Email in uso at
 * WSWelcomeIn..." shows " Email in uso". A message without "Exception:" shows up to "at
 * WSWelcomeIn". Other failures offer a retry with the same dtoUtente; No closes the activity.
 */
public class RegistrazioneSocialAsyncTask extends AsyncTask<Object, Integer, Object> {
	private ProgressDialog progressDialog;
	private Activity activity;
	private OnFinishedListener onFinishedListener;
	private Exception exception;
	private RegistrazioneSocialAsyncTask retryTask;
	private DtoUtente dtoUtente;

	public RegistrazioneSocialAsyncTask(Activity activity, DtoUtente dtoUtente) {
		this.activity = activity;
		this.dtoUtente = dtoUtente;
	}

	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}

	@Override
	protected void onPreExecute() {
		// An exception while showing the dialog is stored like a request failure and is handled in
		// onPostExecute.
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
			clienteDao.registrazioneSocial(dtoUtente);
		} catch (Exception e) {
			Log.e("stringa", "Errore Login");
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
			// Element 0 of the first split keeps the text before "at WSWelcomeIn". The second
			// split divides that text at every "Exception:". When "Exception:" occurs more than
			// once, only the piece between its first and second occurrence is shown. For example,
			// "a.SoapException: b.Exception: c" shows " b.".
			String[] parti = exception.getMessage().split("at WSWelcomeIn")[0].split("Exception:");
			AlertDialog adialog = new AlertDialog.Builder(activity)
					.setMessage(parti[parti.length > 1 ? 1 : 0])
					.setTitle("Attenzione")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						// Ok only closes the dialog. The listener is not called, and the activity
						// stays open.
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
							// The retry reuses the same DtoUtente reference and listener.
							retryTask = new RegistrazioneSocialAsyncTask(activity, dtoUtente);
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
		// The dialog is dismissed after every branch. A retry task creates and shows its own
		// dialog.
		progressDialog.dismiss();
		super.onPostExecute(result);
	}

	/**
	 * A nested listener type is used here, so callers implement this interface rather than the
	 * connectionUtil one.
	 */
	public interface OnFinishedListener {
		void onFinished();
	}
}
