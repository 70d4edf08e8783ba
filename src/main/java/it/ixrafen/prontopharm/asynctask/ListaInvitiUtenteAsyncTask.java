package it.ixrafen.prontopharm.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import it.ixrafen.prontopharm.Dao.UtenteDAO;
import it.ixrafen.prontopharm.Dto.DtoCoupon;
import it.ixrafen.prontopharm.SessionManager;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;
import it.ixrafen.prontopharm.util.ProgressDialogFactory;

import java.util.List;

import org.ksoap2.SoapFault;

/**
 * Fetches the user's accepted invitations for the given email and userId and stores them in
 * SessionManager before notifying the listener. A SoapFault closes the activity after the user
 * confirms; other failures offer a retry with the same email and userId, and refusing closes the
 * activity. getInvitiAcquistati returns a raw List and follows the retry chain, so it is null until
 * the last task in the chain has succeeded. The listener must be set before execute or success
 * throws here.
 */
public class ListaInvitiUtenteAsyncTask extends AsyncTask {
	private Activity activity;
	private ProgressDialog progressDialog;
	private OnFinishedListener onFinishedListener;
	private Exception exception;
	private ListaInvitiUtenteAsyncTask retryTask;
	private String email;
	private String userId;
	private List<DtoCoupon> risultatoList;

	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}

	public ListaInvitiUtenteAsyncTask(Activity activity, String email, String userId) {
		this.activity = activity;
		this.email = email;
		this.userId = userId;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialogFactory.newInstance(activity);
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			UtenteDAO utenteDAO = new UtenteDAO(activity);
			risultatoList = utenteDAO.getInvitiAccettati(email, userId);
		} catch (Exception e) {
			exception = e;
		}
		return -1;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		if (exception == null) {
			SessionManager.getInstance().setInvitiAcquistati(risultatoList);
			onFinishedListener.onFinished();
		} else if (exception instanceof SoapFault) {
			Log.e("HOME", "eccezione: " + exception.getMessage());
			AlertDialog adialog = new AlertDialog.Builder(activity)
					.setMessage("Si è verificato un errore. La ricerca non ha dato risultati.")
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							activity.finish();
						}
					})
					.create();
			adialog.show();
		} else {
			Log.e("HOME", "eccezione: " + exception.getMessage());
			AlertDialog adialog = new AlertDialog.Builder(activity)
					.setMessage("Connessione internet assente. Riprovare?")
					.setCancelable(false)
					.setPositiveButton("Si", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							retryTask = new ListaInvitiUtenteAsyncTask(activity, email, userId);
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
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List getInvitiAcquistati() {
		if (retryTask != null) {
			risultatoList = retryTask.getInvitiAcquistati();
		}
		return risultatoList;
	}
}
