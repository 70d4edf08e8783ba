/*
 * Fetches one invitation by id through InvitoDao on a background thread while a progress dialog is
 * shown. onPostExecute dismisses the dialog, then calls the listener on success or offers a retry
 * with a new task, or else closes the activity. The fetched DtoInvito is kept in the task and read
 * with getDtoInvito, which follows retries to the task that ran last.
 */
package it.ixrafen.prontopharm.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import it.ixrafen.prontopharm.Dao.InvitoDao;
import it.ixrafen.prontopharm.Dto.DtoInvito;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;
import it.ixrafen.prontopharm.util.ProgressDialogFactory;

public class InvitoAsyncTask extends AsyncTask{
	private OnFinishedListener onFinishedListener;
	private ProgressDialog progressDialog;
	private Activity activity;
	private int idInvito;
	private DtoInvito dtoInvito;
	private Exception exception;
	private InvitoAsyncTask iAst;
	
	
	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}
	
	public InvitoAsyncTask(Activity activity, int idInvito) {
		this.activity=activity;
		this.idInvito=idInvito;
	}
	
	@Override
	protected void onPreExecute() {
		// Unlike the other tasks, dialog creation is not wrapped in a try here, so an exception
		// propagates out of execute.
		progressDialog = ProgressDialogFactory.newInstance(activity);
		progressDialog.show();
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		try {
			dtoInvito = InvitoDao.getDto(idInvito);
			
		} catch (Exception e){
			exception=e;
		}
		return -1;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The dialog is dismissed before branching, so a retry task shows its own new progress
		// dialog.
		progressDialog.dismiss();
		if(exception==null){
			onFinishedListener.onFinished();
		}
		else{
			Log.e("stringa","eccezione: "+exception);
			AlertDialog adialog = new AlertDialog.Builder(activity)
				.setMessage("Connessione internet assente. Riprovare?")
				.setCancelable(false)
				.setPositiveButton("Si",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The retry is kept in a field so that getDtoInvito can return its result.
						iAst=new InvitoAsyncTask(activity, idInvito);
						iAst.setOnFinishedListener(onFinishedListener);
						iAst.execute();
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
	}

	/**
	 * The value comes from the latest retry in the chain if one was started, otherwise from this
	 * task. It is null until a fetch succeeds.
	 */
	public DtoInvito getDtoInvito() {
		if(iAst!=null){
			dtoInvito=iAst.getDtoInvito();
		}
		return dtoInvito;
	}
}
