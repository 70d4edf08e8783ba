/*
 * Sends the user's changed data to the server through UtenteDAO on a background thread while a
 * progress dialog is shown. On success it copies the session user's new email into its email
 * field, saves that user to preferences and calls the listener. A SoapFault shows an error dialog.
 * Any other failure offers a retry with a fresh task using the same data and listener, or else
 * closes the activity. setOnFinishedListener must be called before execute, because the success
 * path calls the listener without a null check.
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

import org.ksoap2.SoapFault;

public class AggiornaDatiAsyncTask extends AsyncTask<Object, Integer, Object>{
	private ProgressDialog progressDialog;
	private OnFinishedListener onFinishedListener;
	private Activity activity;
	private DtoUtente dtoUtente;
	private Exception exception;
	private AggiornaDatiAsyncTask mAst;
	
	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}
	
	public AggiornaDatiAsyncTask(Activity activity, DtoUtente dtoUtente) {
		this.activity=activity;
		this.dtoUtente=dtoUtente;
	}
	
	@Override
	protected void onPreExecute() {
		try{
			progressDialog = ProgressDialogFactory.newInstance(activity);
			progressDialog.show();
		}
		catch(Exception e){
			// An error here is kept in the same field as background errors, so onPostExecute
			// treats the run as a failed update.
			exception=e;
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		UtenteDAO clienteDao = new UtenteDAO(activity);
		try {
			clienteDao.aggiornaDati(dtoUtente);
		} catch (Exception e) {
			Log.e("stringa", "Errore Aggiornamento dati");
			Log.e("stringa", e.getMessage(), e);
			exception=e;
		}
		// The return value is ignored; the outcome is carried only by the exception field.
		return -1;
	}

	@Override
	protected void onPostExecute(Object result) {
		if(exception==null){
			// The email is replaced only after the server call returned without error.
			SessionManager.getInstance().getUtente().setEmail(SessionManager.getInstance().getUtente().getEmailNuova());
			
			UtenteDAO utenteDAO = new UtenteDAO(activity);
	        utenteDAO.savePreferences(SessionManager.getInstance().getUtente());
	        
			onFinishedListener.onFinished();
		}
		else if(exception instanceof SoapFault){
			AlertDialog adialog = new AlertDialog.Builder(activity)
			.setMessage("Errore durante l'aggiornamento dei dati.")
			.setTitle("Attenzione")
			.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
			
			adialog.show();
		}
		else{
			AlertDialog adialog = new AlertDialog.Builder(activity)
				.setMessage("Connessione internet assente. Riprovare?")
				.setCancelable(false)
				.setPositiveButton("Si",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// An AsyncTask instance runs only once, so a retry needs a new task.
						mAst=new AggiornaDatiAsyncTask(activity, dtoUtente);
						mAst.setOnFinishedListener(onFinishedListener);
						mAst.execute();
					}
				})
	            .setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
				}
				})
				.create();
			
			adialog.show();
		}
		// The progress dialog is dismissed after whichever alert or callback ran.
		progressDialog.dismiss();
		super.onPostExecute(result);
	}
}
