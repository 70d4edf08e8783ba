/*
 * Loads a merchant record by id through EsercenteDao on a background thread, without a progress
 * dialog, and calls the listener on success. Any exception shows a connectivity dialog. "Si"
 * starts a new task with the same id and listener, kept in iAst; "No" finishes the activity.
 * getDto follows that retry chain so the caller gets the record from whichever attempt succeeded.
 */
package it.ixrafen.prontopharm.asynctask.pagamento;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import it.ixrafen.prontopharm.Dao.EsercenteDao;
import it.ixrafen.prontopharm.Dto.DtoEsercente;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;

public class GetEsercizioAsyncTask extends AsyncTask {

    private Exception exception;
    private Activity activity;
    private GetEsercizioAsyncTask iAst;
    private int idEsercizio;
    /**
     * Result of this attempt; null if the DAO call threw.
     */
    private DtoEsercente dto;
    private OnFinishedListener onFinishedListener;

    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        this.onFinishedListener = onFinishedListener;
    }

    public GetEsercizioAsyncTask(Activity a, int idEsercizio) {
        this.activity = a;
        this.idEsercizio= idEsercizio;
    }


    /**
     * Nothing is shown before the call, so this lookup runs without visible progress.
     */
    @Override
    protected void onPreExecute() {
    }


    @Override
    protected Object doInBackground(Object... params) {
        try {
            dto = EsercenteDao.getEsercizio(idEsercizio);
        } catch (Exception e) {
            exception = e;
        }
        // Ignored by onPostExecute, which decides only on exception.
        return -1;
    }


    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (exception == null) {
            onFinishedListener.onFinished();
        } else {
            // Concatenating the exception uses its toString, which logs the class name as well as
            // the message.
            Log.e("stringa", "eccezione: " + exception);
            AlertDialog adialog = new AlertDialog.Builder(activity)
                    .setMessage("Connessione internet assente. Riprovare?")
                    .setCancelable(false)
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            // A new instance because an AsyncTask can be executed only once;
                            // stored for getDto.
                            iAst = new GetEsercizioAsyncTask(activity,idEsercizio);
                            iAst.setOnFinishedListener(onFinishedListener);
                            iAst.execute();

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

    /**
     * If a retry exists, its record replaces this one's. This repeats recursively, so the newest
     * attempt's DTO is returned, or null while that attempt has not finished.
     */
    public DtoEsercente getDto(){
        if(iAst!=null)
            dto=iAst.getDto();
        return dto;
    }
}
