/*
 * Downloads the city list and saves it into the local SQLite database through CittaDao on a
 * background thread. On success it calls the listener. On any failure it logs the exception and
 * asks whether to retry, which starts a new task with the same activity and listener, or else
 * closes the activity. No progress dialog is shown, and setOnFinishedListener must be called
 * before execute.
 */
package it.ixrafen.prontopharm.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import it.ixrafen.prontopharm.Dao.CittaDao;
import it.ixrafen.prontopharm.Dto.CittaDtoWs;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;

import java.util.List;

public class CittaAsyncTask extends AsyncTask{
	private OnFinishedListener onFinishedListener;
	private Activity activity;
	private Exception exception;
	
	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}
	
	public CittaAsyncTask(Activity activity){
		this.activity=activity;
	}
	
	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		try {
			CittaDao cittaDao=new CittaDao();
			List<CittaDtoWs> elencoCitta=CittaDao.elenco();
			// The activity itself is passed as the context here, whereas CaricamentoAsyncTask
			// passes the application context.
			cittaDao.salvaSqliteDb(elencoCitta, activity);
		} catch (Exception e){
			exception=e;
		}
		// The return value is unused; success or failure depends only on the exception field.
		return -1;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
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
						// The retry task is held only locally, since this class exposes no result
						// to read back.
						CittaAsyncTask mAst=new CittaAsyncTask(activity);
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
	}
}
