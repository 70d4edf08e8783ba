/*
 * Registers a reservation for an invitation id through PagamentoDao on a background thread, behind
 * a progress dialog, and calls the listener on success. A SoapFault or ClassCastException is shown
 * as "purchase not registered" with the exception message, and "OK" only closes the dialog. Any
 * other exception offers a retry with a new task carrying the same id and listener, or finishing
 * the activity. No result is returned; callers learn of success only through the listener.
 */
package it.ixrafen.prontopharm.asynctask.pagamento;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import it.ixrafen.prontopharm.Dao.PagamentoDao;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;
import it.ixrafen.prontopharm.util.ProgressDialogFactory;

import org.ksoap2.SoapFault;

public class PrenotazioneAsyncTask extends AsyncTask<Object, Integer, Object> {

    private Exception exception;
    private ProgressDialog progressDialog;
    private Activity activity;
    private int idInvito;

    private OnFinishedListener onFinishedListener;

    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        this.onFinishedListener = onFinishedListener;
    }

    public PrenotazioneAsyncTask(Activity a, int idInvito) {
        this.activity = a;
        this.idInvito = idInvito;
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
        // A new DAO instance is created for each run.
        PagamentoDao daoPagamento = new PagamentoDao();
        try {
            daoPagamento.prenotazione(idInvito);
        } catch (Exception e) {
            // Logs a fixed text, then the exception message and stack trace.
            Log.e("stringa", "Errore Registrazione Acquisto");
            Log.e("stringa", e.getMessage(), e);
            exception = e;
            // Returns false instead of -1, but onPostExecute ignores the result and decides on
            // exception alone.
            return false;
        }
        return -1;
    }

    @Override
    protected void onPostExecute(Object result) {

                if (exception == null) {
                    onFinishedListener.onFinished();
                } else if (exception instanceof SoapFault || exception instanceof ClassCastException) {
                    String errorMessage="L'acquisto non è stato registrato. \n \n Si è verificato un errore: \n"+exception.getMessage();
                    AlertDialog adialog = new AlertDialog.Builder(activity)
                            .setTitle("Attenzione")
                            .setMessage(errorMessage)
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

                                    // The retry task is a local variable, unlike the other tasks,
                                    // because this one exposes no result getter to follow.
                                    PrenotazioneAsyncTask mAst = new PrenotazioneAsyncTask(activity, idInvito);
                                    mAst.setOnFinishedListener(onFinishedListener);
                                    mAst.execute();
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
        // Dismissed after whichever branch ran, so the progress dialog closes on every path.
        progressDialog.dismiss();
        super.onPostExecute(result);
    }


}
