/*
 * Fetches the list from EsercenteDao.elencoVicini for the coordinates given at construction and
 * tells the listener when it succeeds. No progress dialog is shown. doInBackground keeps any
 * failure in a field, and onPostExecute handles it on the UI thread. A SoapFault shows its own
 * message with a single Ok that leaves the screen as it is. Any other exception offers a retry or
 * closes the activity. A retry copies the coordinates and listener into a new task, and getLista
 * follows the retryTask links to the newest task's list.
 */
package it.ixrafen.prontopharm.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import it.ixrafen.prontopharm.Dao.EsercenteDao;
import it.ixrafen.prontopharm.Dto.DtoEsercente;
import it.ixrafen.prontopharm.util.MyAsyncTask;
import it.ixrafen.prontopharm.util.view.FontAlertDialog;

import java.util.ArrayList;

import org.ksoap2.SoapFault;

public class ListaFarmaciePerCoordinateAsyncTask extends MyAsyncTask {
	private Activity activity;
	private OnFinishedListener onFinishedListener;
	private Exception exception;
	private ListaFarmaciePerCoordinateAsyncTask retryTask;
	private ArrayList<DtoEsercente> lista;
	private double latitudine;
	private double longitudine;

	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}

	public ListaFarmaciePerCoordinateAsyncTask(Activity activity, double latitudine, double longitudine) {
		this.activity = activity;
		this.latitudine = latitudine;
		this.longitudine = longitudine;
	}

	/**
	 * Left empty, so unlike ListaEsercentiAsyncTask nothing is shown while the search runs.
	 */
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			// The value 50 is passed to the DAO unchanged. If the call throws, lista stays null.
			lista = EsercenteDao.elencoVicini(latitudine, longitudine, 50);
		} catch (Exception e) {
			exception = e;
		}
		return -1;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (exception == null) {
			onFinishedListener.onFinished();
		} else {
			// A SoapFault is a fault reported by the SOAP service, so no retry is offered. Ok only
			// closes the dialog, and the listener is not called.
			if (exception instanceof SoapFault) {
				new FontAlertDialog(activity)
						.setMessage(exception.getMessage())
						.setCancelable(false)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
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
								retryTask = new ListaFarmaciePerCoordinateAsyncTask(activity, latitudine, longitudine);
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
	}

	public interface OnFinishedListener {
		void onFinished();
	}

	@Override
	public ArrayList<DtoEsercente> getLista() {
		// It only reads down the chain and stores nothing here, unlike ListaEsercentiAsyncTask, so
		// every call reaches the newest task's list.
		return retryTask == null ? lista : retryTask.getLista();
	}
}
