/*
 * Runs a search for invitations on a background thread and keeps only results whose product type
 * is "Invito". On success it stores them in the SessionManager and notifies the listener. A
 * progress dialog is shown in onPreExecute and dismissed in onPostExecute. A SoapFault ends in an
 * error dialog that closes the activity. Any other failure offers a retry, which starts a new task
 * with the same parameters and listener. That task is kept in rAst, so getInvitiRicerca can follow
 * the chain of retries to the newest result.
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
import it.ixrafen.prontopharm.SessionManager;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;
import it.ixrafen.prontopharm.util.ProgressDialogFactory;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapFault;

public class RicercaAsyncTask extends AsyncTask {

    /**
     * Set on the background thread and read in onPostExecute; null there means the search and the
     * filtering both succeeded.
     */
    private Exception exception;
    private ProgressDialog progressDialog;
    private Activity activity;
    /**
     * Retry task created from the "Si" button, used by getInvitiRicerca to reach the newest
     * attempt's list.
     */
    private RicercaAsyncTask rAst;
    private int idEsercente;
    private int idCategoria;
    private String keyword;
    private List<DtoInvito> risultatoList;
    private OnFinishedListener onFinishedListener;

    /**
     * Called only on success, and handed on to any retry task so the same caller is notified
     * whichever attempt succeeds.
     */
    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        this.onFinishedListener = onFinishedListener;
    }


    public RicercaAsyncTask(Activity a, int idEsercente, int idCategoria, String keyword) {
        this.activity = a;
        this.idEsercente = idEsercente;
        this.idCategoria = idCategoria;
        this.keyword = keyword;
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread before doInBackground, so the dialog is visible for
        // the whole search.
        progressDialog = ProgressDialogFactory.newInstance(activity);
        progressDialog.show();
    }


    @Override
    protected Object doInBackground(Object... params) {
        try {
            ArrayList<DtoInvito> listaProdotti = new ArrayList<>();
            // Any exception from the DAO is caught below. If the DAO returned null, the loop's
            // NullPointerException is caught too, so the run counts as a failure.
            risultatoList = InvitoDao.getRicercaInvitoList(idEsercente, idCategoria, keyword);//dao

            //PULIZIA DALLE INIZIATIVE
            for (DtoInvito dto : risultatoList) {
                // The comparison calls equals on the type, so an entry with a null type throws,
                // and the whole search is treated as a failure.
                if (dto.getTipologiaProdotto().equals("Invito")) {
                    listaProdotti.add(dto);
                }
            }
            // Replaces the raw list with the filtered one. For example, three results typed
            // Invito, another type and Invito leave two entries.
            risultatoList = listaProdotti;
        } catch (Exception e) {
            exception = e;
        }
        // The return value is ignored; results and errors travel through the fields.
        return -1;
    }


    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Dismissed first so that any error dialog below is not covered by the progress dialog.
        progressDialog.dismiss();
        if (exception == null) {
            SessionManager.getInstance().setInvitiRicerca(risultatoList);
            onFinishedListener.onFinished();
        } else if (exception instanceof SoapFault) {
            Log.e("HOME", "eccezione: " + exception.getMessage());
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage("Si è verificato un errore. La ricerca non ha dato risultati.")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            activity.finish();
                        }
                    })
                    .create();
            dialog.show();
        } else {
            Log.e("HOME", "eccezione: " + exception.getMessage());
            AlertDialog adialog = new AlertDialog.Builder(activity)
                    .setMessage("Connessione internet assente. Riprovare?")
                    .setCancelable(false)
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            // A new instance is needed because an AsyncTask can be executed only
                            // once. It is stored so getInvitiRicerca can delegate to it.
                            rAst = new RicercaAsyncTask(activity, idEsercente, idCategoria, keyword);
                            rAst.setOnFinishedListener(onFinishedListener);
                            rAst.execute();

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
     * Recurses along rAst. If the first attempt failed and its retry succeeded, the retry's list
     * overwrites this task's field and is returned. The retry's list stays null until its
     * doInBackground assigns it.
     */
    public List getInvitiRicerca(){
        if(rAst!=null)
            risultatoList=rAst.getInvitiRicerca();
        return risultatoList;
    }
}
