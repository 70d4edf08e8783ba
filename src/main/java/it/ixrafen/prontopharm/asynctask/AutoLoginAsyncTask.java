/*
 * Logs out and then logs back in with the given email and password on a background thread, showing
 * a progress dialog. The background step first deletes stored preferences and clears the session
 * user. It then calls UtenteDAO.login, saves the returned user and marks the session as logged in.
 * If either step throws, the task stops with a fixed message. onPostExecute calls the listener on
 * success or shows that message in an alert, then dismisses the progress dialog.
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
import it.ixrafen.prontopharm.SessionManager;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;
import it.ixrafen.prontopharm.util.ProgressDialogFactory;

public class AutoLoginAsyncTask extends AsyncTask<Object, Integer, Object> {

	private ProgressDialog progressDialog;
	private OnFinishedListener onFinishedListener;
	private Activity activity;
	private Exception exception;
	private String email;
	private String password;
	private String errorMessage;
	private DtoUtente dtoUtente;

	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}

	public AutoLoginAsyncTask(Activity activity, String email, String password) {
		this.activity=activity;
		this.email=email;
		this.password=password;
	}

	@Override
	protected void onPreExecute() {
		try{
			progressDialog = ProgressDialogFactory.newInstance(activity);
			progressDialog.show();
		}
		catch(Exception e){
			exception=e;
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		UtenteDAO utenteDao = new UtenteDAO(activity);
		try {
			// Clearing before the login means a failed login leaves the user logged out rather
			// than still in the previous session.
			utenteDao.deletePreferences();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage="Errore durante l'operazione di logout. L'utente potrebbe essere ancora loggato.";
			Log.e("Logout", errorMessage);
			Log.e("Logout", e.getMessage(),e);
			// The original exception is only logged; it is replaced by one that carries the
			// user-facing message the alert shows.
			exception=new Exception(errorMessage);
			return false;
		}
		SessionManager.getInstance().setUtente(null);
		SessionManager.getInstance().setLoggato(false);
		
		try {
			dtoUtente = utenteDao.login(email, password);
			// Preferences are saved before the session is set, so if saving throws, the session
			// stays cleared.
			utenteDao.savePreferences(dtoUtente);
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage="Errore Login";
			Log.e("Login", errorMessage);
			Log.e("Login", e.getMessage(),e);
			exception=new Exception(errorMessage);
			return false;
		}
		
		SessionManager.getInstance().setUtente(dtoUtente);
		SessionManager.getInstance().setLoggato(true);

		// onPostExecute ignores this Boolean and decides from the exception field.
		return true;
	}

	@Override
	protected void onPostExecute(Object result) {
		if(exception==null){
			onFinishedListener.onFinished();
		}
		else{
			AlertDialog adialog = new AlertDialog.Builder(activity)
			.setMessage(exception.getMessage())
			.setTitle("Attenzione")
			.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
			
			adialog.show();
		}
		progressDialog.dismiss();
		super.onPostExecute(result);
	}
}
