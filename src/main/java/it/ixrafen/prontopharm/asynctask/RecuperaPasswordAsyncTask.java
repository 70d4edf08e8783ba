/*
 * Asks UtenteDAO to start password recovery for one email, showing a progress dialog with
 * "Attendere prego..." while the call runs in the background. The outcome passes from
 * doInBackground to onPostExecute through the exception field. If the field is null, the listener
 * is called. A SoapFault shows the service's message in a dialog. Anything else offers a retry
 * with the same email or closes the activity. The listener must be set before execute, and nothing
 * here exposes a result.
 */
package it.ixrafen.prontopharm.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import it.ixrafen.prontopharm.Dao.UtenteDAO;
import it.ixrafen.prontopharm.util.ProgressDialogFactory;

import org.ksoap2.SoapFault;

public class RecuperaPasswordAsyncTask extends AsyncTask<Object, Integer, Object> {
	private ProgressDialog progressDialog;
	private Activity activity;
	private OnFinishedListener onFinishedListener;
	private Exception exception;
	private RecuperaPasswordAsyncTask retryTask;
	private String email;

	public RecuperaPasswordAsyncTask(Activity activity, String email) {
		this.activity = activity;
		this.email = email;
	}

	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}

	@Override
	protected void onPreExecute() {
		// Any failure to show the dialog is stored like a request failure and is handled in
		// onPostExecute.
		try {
			progressDialog = ProgressDialogFactory.newInstance(activity, "Attendere prego...");
			progressDialog.show();
		} catch (Exception e) {
			exception = e;
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		UtenteDAO dao = new UtenteDAO(activity);
		try {
			// Any return value is ignored, so success means only that no exception was thrown.
			dao.recuperaPassword(email);
		} catch (Exception e) {
			exception = e;
		}
		return -1;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (exception == null) {
			onFinishedListener.onFinished();
		} else if (exception instanceof SoapFault) {
			// The two fixed fragments are removed from the fault text. For example,
			// "System.Web.Services.Protocols.SoapException: Email non trovata at
			// WSBittAdvisor.wsUtente.RecuperaPassword(String Email)" is shown as " Email non
			// trovata ".
			new AlertDialog.Builder(activity)
					.setMessage(exception.getMessage().replace("System.Web.Services.Protocols.SoapException:", "").replace("at WSBittAdvisor.wsUtente.RecuperaPassword(String Email)", ""))
					.setTitle("Attenzione")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						// Ok only closes the dialog. The listener is not called, and the activity
						// stays open.
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.create()
					.show();
		} else {
			AlertDialog adialog = new AlertDialog.Builder(activity)
					.setMessage("Connessione internet assente. Riprovare?")
					.setCancelable(false)
					.setPositiveButton("Si", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The retry task gets the same email and listener, so the caller is
							// notified once some attempt succeeds.
							retryTask = new RecuperaPasswordAsyncTask(activity, email);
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
		// The dialog is dismissed after the branch for every outcome, including the retry path,
		// where the new task shows its own dialog.
		progressDialog.dismiss();
		super.onPostExecute(result);
	}

	public interface OnFinishedListener {
		void onFinished();
	}
}
