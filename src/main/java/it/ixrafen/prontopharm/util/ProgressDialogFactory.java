package it.ixrafen.prontopharm.util;

import android.app.Activity;
import android.app.ProgressDialog;

import it.ixrafen.prontopharm.R;

/**
 * Builds the non-cancelable wait dialog shown by the tasks while they talk to the server.
 */
public class ProgressDialogFactory {

    public static ProgressDialog newInstance(Activity activity) {
        return newInstance(activity, activity.getString(R.string.attenderePrego) + "...");
    }

    public static ProgressDialog newInstance(Activity activity, String messaggio) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(messaggio);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
