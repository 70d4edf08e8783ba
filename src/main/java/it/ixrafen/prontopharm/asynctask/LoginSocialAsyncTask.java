/*
 * Logs in through the social provider stored on the session user. doInBackground obtains a token,
 * exchanges it through UtenteDAO.loginSocial and keeps the returned user. onPostExecute then acts
 * on the outcome on the UI thread. A successful login is flagged as logged in and persistent, then
 * saved to preferences before the listener runs. A SoapFault also calls the listener but leaves
 * getDtoUtente returning null, so the listener must check that value to tell a rejected login from
 * a good one. Other failures offer a retry with a new task, and getDtoUtente follows those
 * retries.
 */
package it.ixrafen.prontopharm.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;

import it.ixrafen.prontopharm.Dao.UtenteDAO;
import it.ixrafen.prontopharm.Dto.DtoUtente;
import it.ixrafen.prontopharm.SessionManager;
import it.ixrafen.prontopharm.util.ProgressDialogFactory;

import org.ksoap2.SoapFault;

public class LoginSocialAsyncTask extends AsyncTask<Object, Integer, Object> {
	private ProgressDialog progressDialog;
	private Activity activity;
	private OnFinishedListener onFinishedListener;
	private Exception exception;
	private LoginSocialAsyncTask retryTask;
	private DtoUtente dtoUtente;

	public LoginSocialAsyncTask(Activity activity) {
		this.activity = activity;
	}

	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}

	@Override
	protected void onPreExecute() {
		// An exception while showing the dialog goes into the same field as a login failure, so
		// onPostExecute handles it as a failed attempt.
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
			String token;
			// Only the exact, case-sensitive string "Google" takes this path. A null provider
			// throws here and reaches the retry prompt like a network failure.
			if (SessionManager.getInstance().getUtente().getProvider().equals("Google")) {
				// GoogleAuthUtil.getToken blocks, which is why it runs in doInBackground. It
				// requests a profile-scope OAuth2 token for the session user's email.
				token = GoogleAuthUtil.getToken(activity, SessionManager.getInstance().getUtente().getEmail(), "oauth2:https://www.googleapis.com/auth/userinfo.profile");
			} else {
				token = SessionManager.getInstance().getUtente().getAccessToken();
			}
			dtoUtente = clienteDao.loginSocial(SessionManager.getInstance().getUtente().getProvider(), token);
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
			// Both flags are set before savePreferences, so the stored user reads as logged in and
			// kept connected.
			dtoUtente.setLoggato(true);
			dtoUtente.setRimaniConnesso(true);
			UtenteDAO utenteDAO = new UtenteDAO(activity);
			utenteDAO.savePreferences(dtoUtente);
			onFinishedListener.onFinished();
		} else if (exception instanceof SoapFault) {
			// Clearing dtoUtente is how a rejected login reaches the listener: onFinished runs in
			// both branches, and only getDtoUtente tells them apart.
			dtoUtente = null;
			onFinishedListener.onFinished();
		} else {
			AlertDialog adialog = new AlertDialog.Builder(activity)
					.setMessage("Connessione internet assente. Riprovare?")
					.setCancelable(false)
					.setPositiveButton("Si", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							retryTask = new LoginSocialAsyncTask(activity);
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
		// The progress dialog is dismissed after every branch. A retry task shows its own dialog
		// in its onPreExecute.
		progressDialog.dismiss();
		super.onPostExecute(result);
	}

	public interface OnFinishedListener {
		void onFinished();
	}

	public DtoUtente getDtoUtente() {
		// Returns null while the newest task in the chain has not succeeded or ended in a
		// SoapFault.
		return retryTask == null ? dtoUtente : retryTask.getDtoUtente();
	}
}
