/*
 * Fetches a PayPal payment by its id with an OAuth bearer token, using a GET on PAYPAL_URL plus
 * v1/payments/payment/{id}. The JSON reply is turned into a DtoPagamento by PagamentoParser. On
 * success the DTO is kept and the listener is called. Any failure shows a dialog that either
 * retries with a new task carrying the same id, token and listener (kept in mAst) or finishes the
 * activity. getDtoPagamento follows the retry chain, so callers read the result from the task they
 * started.
 */
package it.ixrafen.prontopharm.asynctask.pagamento;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import it.ixrafen.prontopharm.Dto.DtoPagamento;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;
import it.ixrafen.prontopharm.connectionUtil.parser.PagamentoParser;
import it.ixrafen.prontopharm.util.Costanti;
import it.ixrafen.prontopharm.util.ProgressDialogFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfermaPagamentoAsyncTask extends AsyncTask<Object, Integer, Object> {

    private Exception exception;
    private ProgressDialog progressDialog;
    private Activity activity;
    /**
     * Latest retry task, through which getDtoPagamento reaches the attempt that finally succeeded.
     */
    private ConfermaPagamentoAsyncTask mAst;
    private String idPagamento;
    private String accessToken;
    /**
     * Parsed result of this attempt; stays null if this attempt failed.
     */
    private DtoPagamento dtoPagamentoPaypal;
    private JSONObject JObject;

    private OnFinishedListener onFinishedListener;

    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        this.onFinishedListener = onFinishedListener;
    }

    public ConfermaPagamentoAsyncTask(Activity a, String idPagamento, String accessToken) {
        this.activity = a;
        this.idPagamento = idPagamento;
        this.accessToken=accessToken;
    }


    @Override
    protected void onPreExecute() {
        try {
            // The message is the localized "please wait" string with "..." appended.
            progressDialog = ProgressDialogFactory.newInstance(activity, activity.getString(R.string.attenderePrego) + "...");
            progressDialog.show();
        } catch (Exception e) {
            exception = e;
        }
    }


    @Override
    protected Object doInBackground(Object... params) {
        // No method is set on the builder, so OkHttp sends a GET.
        String url=Costanti.PAYPAL_URL+"v1/payments/payment/"+idPagamento;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type","application/json")
                .addHeader("Authorization","Bearer "+accessToken)
                .build();

        try {
            // Only transport errors and bodies that are not valid JSON count as failures here; any
            // JSON body is passed on to the parser.
            Response response = client.newCall(request).execute();
            String jsonData=response.body().string();
            JObject = new JSONObject(jsonData);
        } catch (IOException e) {
            exception = e;
        } catch (JSONException e) {
            exception = e;
        }
        return -1;
    }


    @Override
    protected void onPostExecute(Object result) {
        if (exception == null) {
            // Parsing happens on the UI thread in onPostExecute, after the background call has
            // filled JObject.
            PagamentoParser pagamentoParser = new PagamentoParser(JObject);
            DtoPagamento dtoPagamento = pagamentoParser.getDtoPagamento();
            dtoPagamentoPaypal=dtoPagamento;
            onFinishedListener.onFinished();

        }else{
            // IOException and JSONException lead to the same retry prompt.
            AlertDialog adialog = new AlertDialog.Builder(activity)
                    .setTitle("Errore")
                    .setMessage("Non è stato possibile verificare il pagamento. Riprovare?")
                    .setCancelable(false)
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            // A fresh instance is needed because an AsyncTask can be executed only
                            // once.
                            mAst = new ConfermaPagamentoAsyncTask(activity, idPagamento,accessToken);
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
        // Dismissed after the success callback or the alert, on both paths.
        progressDialog.dismiss();
        super.onPostExecute(result);
    }

    /**
     * Recurses along mAst. For example, if the original fails, retry A fails and retry B succeeds,
     * then original.mAst is A, A.mAst is B, B.mAst is null, and B's DTO is returned.
     */
    public DtoPagamento getDtoPagamento(){
        return (mAst==null) ? dtoPagamentoPaypal : mAst.getDtoPagamento();
    }


}
