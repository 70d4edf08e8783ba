/*
 * Obtains a PayPal access token with the client-credentials grant. It POSTs a form body to
 * PAYPAL_URL plus v1/oauth2/token with HTTP Basic credentials built by getCredenzialiBase64, then
 * reads access_token from the JSON reply and calls the listener. A JSONException, from an
 * unparsable body or a missing access_token, shows an "Errore access token!" dialog with no retry.
 * Other failures offer a retry, which creates a new task kept in mAst, or closing the activity.
 * getAccessToken follows the retry chain.
 */
package it.ixrafen.prontopharm.asynctask.pagamento;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.connectionUtil.OnFinishedListener;
import it.ixrafen.prontopharm.util.Costanti;
import it.ixrafen.prontopharm.util.ProgressDialogFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalTokenAsynkTask extends AsyncTask<Object, Integer, Object> {

    private Exception exception;
    private ProgressDialog progressDialog;
    private Activity activity;
    private PayPalTokenAsynkTask mAst;
    /**
     * Token from this attempt; null until onPostExecute reads it from a successful reply.
     */
    private String accessToken;
    private JSONObject JObject;

    private OnFinishedListener onFinishedListener;

    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        this.onFinishedListener = onFinishedListener;
    }

    public PayPalTokenAsynkTask(Activity a) {
        this.activity = a;
    }


    @Override
    protected void onPreExecute() {
        try {
            // Unlike the payment check, the message here is the localized string without "...".
            progressDialog = ProgressDialogFactory.newInstance(activity,activity.getString(R.string.attenderePrego));
            progressDialog.show();
        } catch (Exception e) {
            exception = e;
        }
    }


    @Override
    protected Object doInBackground(Object... params) {
        String url=Costanti.PAYPAL_URL+"v1/oauth2/token";
        // Form-encoded body asking for a token issued to the client itself rather than to a user.
        RequestBody body = RequestBody.create(Costanti.MEDIA_TYPE_TEXT, "grant_type=client_credentials");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept","application/jsoN")
                .addHeader("Accept-Language","en-US")
                .addHeader("Content-Type","application/x-www-form-urlencoded;charset=UTF-8")
                .addHeader("Authorization","Basic "+getCredenzialiBase64())
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            String jsonData=response.body().string();
            // A body that is not JSON becomes a JSONException, which takes the no-retry branch
            // below.
            JObject = new JSONObject(jsonData); //risposta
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
            try {
                // A reply without access_token, such as an error object, throws JSONException
                // here, so the listener is not called.
                accessToken= JObject.get("access_token").toString();//risposta
                onFinishedListener.onFinished();
            } catch (JSONException e) {
                exception = e;
            }
        }
        if (exception != null) {
            // A malformed or unexpected reply is treated as not worth retrying, and "OK" only
            // closes the dialog.
            if (exception instanceof JSONException) {
                AlertDialog adialog = new AlertDialog.Builder(activity)
                        .setTitle("Errore")
                        .setMessage("Errore access token!")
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

                                // A fresh instance because an AsyncTask can be executed only once;
                                // stored so getAccessToken can reach it.
                                mAst = new PayPalTokenAsynkTask(activity);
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
        }
        // Runs after either dialog or the success callback.
        progressDialog.dismiss();
        super.onPostExecute(result);
    }

    /**
     * Recurses along mAst, returning the token of the newest retry. That token is null until the
     * retry has finished.
     */
    public String getAccessToken(){
         return (mAst==null) ? accessToken :   mAst.getAccessToken();
    }

    /**
     * Returns the Base64 of client id and secret joined by a colon, for the Basic authorization
     * header.
     */
    private static String getCredenzialiBase64() {
        // Returned only if the UTF-8 conversion throws. Java requires UTF-8 support, so the catch
        // is not expected to run.
        String stringaBase64="errore";

        try {
            String idCliente="YOUR_PAYPAL_CLIENT_ID";
            String idSegreto="YOUR_PAYPAL_CLIENT_SECRET";
            String stringaPaypal=idCliente+":"+idSegreto;
            // NO_WRAP stops Android's encoder from adding line breaks, which would corrupt the
            // single-line header value.
            stringaBase64 = Base64.encodeToString(stringaPaypal.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
        }
        return stringaBase64;
    }



}
