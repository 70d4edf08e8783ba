/*
 * Stand-in for Google Play services (not served by any registry): the stand-in has services, so
 * the check always answers SUCCESS. The error dialog only says that services are missing.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * This names only SUCCESS, unlike Play services.
     */
    public static String getErrorString(int errorCode) {
        if (errorCode == ConnectionResult.SUCCESS)
            return "SUCCESS";
        return "UNKNOWN_ERROR_CODE(" + errorCode + ")";
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are missing on this device.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
