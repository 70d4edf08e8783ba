/*
 * Gets a Google OAuth2 token for the given account email with the userinfo.profile scope, then
 * calls Google's userinfo endpoint with that token. It builds a DtoUtente from the returned JSON,
 * puts it in the SessionManager and calls the nested OnFinishedListener. Errors from the token
 * request, the HTTP call, JSON parsing or a missing field all end in a dialog showing the
 * exception message. That dialog only has an "Ok" button that does nothing, with no retry.
 */
package it.ixrafen.prontopharm.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import it.ixrafen.prontopharm.Dto.DtoUtente;
import it.ixrafen.prontopharm.SessionManager;
import it.ixrafen.prontopharm.util.Costanti;
import it.ixrafen.prontopharm.util.ProgressDialogFactory;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoGoogleAsynkTask extends AsyncTask<Object, Integer, Object> {

    /**
     * First error from any phase; onPostExecute uses it to choose between success and the error
     * dialog.
     */
    private Exception exception;
    private ProgressDialog progressDialog;
    private Activity activity;
    private UserInfoGoogleAsynkTask mAst;
    private String email;
    private DtoUtente dtoUtente;
    private JSONObject JObject;
    /**
     * Kept from doInBackground so onPostExecute can store it in the user DTO.
     */
    String accessToken;


    private OnFinishedListener onFinishedListener;

    /**
     * Callback specific to this task, separate from the shared connectionUtil listener used by the
     * other tasks.
     */
    public interface OnFinishedListener {
        void onFinished();
    }
    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        this.onFinishedListener = onFinishedListener;
    }

    public UserInfoGoogleAsynkTask(Activity a,String email) {
        this.activity = a;
        this.email=email;
    }


    @Override
    protected void onPreExecute() {
        // A failure here is stored in exception, so onPostExecute reports it even if the network
        // steps later succeed.
        try {
            progressDialog = ProgressDialogFactory.newInstance(activity);
            progressDialog.show();
        } catch (Exception e) {
            exception = e;
        }
    }



    @Override
    protected Object doInBackground(Object... params) {
        String AUDIENCE = "https://www.googleapis.com/auth/userinfo.profile";
        String uri=null;


        try {
            // GoogleAuthUtil.getToken blocks, so it must run off the UI thread. The scope argument
            // is the profile URL prefixed with "oauth2:".
            accessToken = GoogleAuthUtil.getToken(activity, email, "oauth2:" + AUDIENCE);
             uri=Costanti.GOOGLE_URL+"oauth2/v1/userinfo?alt=json&access_token="+accessToken;
        } catch (IOException e) {
            e.printStackTrace();
            exception = e;
            // Returning early skips the HTTP request, which would otherwise run with a null uri.
            return -1;
        } catch (GoogleAuthException e) {
            e.printStackTrace();
            exception = e;
            return -1;
        }


        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(uri)
                .addHeader("Accept","application/jsoN")
                .build();

        try {
            Response response = client.newCall(request).execute();
            // The whole body is read as a string. A body that is not JSON raises JSONException,
            // which is stored like a network error.
            String jsonData=response.body().string();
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
                dtoUtente = new DtoUtente();
                // JSONObject.get throws JSONException when a key is absent. For example, a profile
                // without family_name lands in the catch, no user is stored and the listener is
                // not called.
                dtoUtente.setEmail(JObject.get("email").toString());
                dtoUtente.setNome(JObject.get("given_name").toString());
                dtoUtente.setCognome(JObject.get("family_name").toString());
                dtoUtente.setProvider("Google");
                dtoUtente.setAccessToken(accessToken);

                SessionManager.getInstance().setUtente(dtoUtente);
                onFinishedListener.onFinished();

            } catch (JSONException e) {
                exception = e;
            }


        }
        // A separate if rather than else, so a JSONException raised in the success block above
        // also produces the dialog.
        if (exception != null) {
           new AlertDialog.Builder(activity)
                    .setMessage(exception.getMessage())
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .create().show();

        }
        // Dismissed after the outcome is handled, on both the success and the failure path.
        progressDialog.dismiss();
        super.onPostExecute(result);
    }






}
