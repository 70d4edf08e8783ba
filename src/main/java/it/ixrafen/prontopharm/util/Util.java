/*
 * Static Android helpers for screens: loading an image over HTTP, scaling by screen density,
 * reaching a Toolbar's private title view, keeping a tutorial flag in shared preferences,
 * formatting a euro price, checking Google Play services, and setting the login state. The two
 * preference methods share the file "shared_preferences" and the key "tutorial". setLoggato fills
 * the SessionManager singleton from user data stored through UtenteDAO.
 */
package it.ixrafen.prontopharm.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import it.ixrafen.prontopharm.Dao.UtenteDAO;
import it.ixrafen.prontopharm.Dto.DtoUtente;
import it.ixrafen.prontopharm.R;
import it.ixrafen.prontopharm.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

    /**
     * Connects and reads on the caller's thread, which waits for the whole download. Returns null
     * on any IOException, and also when BitmapFactory cannot decode the stream as an image.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        Bitmap bitmap;
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public static float getImageFactor(Resources r) {
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Scales relative to a density of 3: density 3 gives 1.0, density 2 gives about 0.667, and
        // density 1.5 gives 0.5.
        float multiplier=metrics.density/3f;
        return multiplier;
    }

    public static TextView getToolbarTextView(Toolbar mToolbar) {
        TextView titleTextView = null;

        try {
            // getDeclaredField searches only the runtime class itself, so on a Toolbar subclass
            // this throws NoSuchFieldException and the method returns null. It also returns null
            // if the field cannot be read.
            Field f = mToolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            titleTextView = (TextView) f.get(mToolbar);
        } catch (NoSuchFieldException e) {}
        catch (IllegalAccessException e) {}

        return titleTextView;
    }

    public static void savePreferences(Context activity, Boolean tutorial) {
        try {
            // The flag is stored as the text "true" or "false". A null Boolean becomes "null",
            // which loadPreferences later reads as false. commit writes the change synchronously.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("tutorial", String.valueOf(tutorial));
            editor.commit();
        } catch (Exception e) {
            Log.d("stringa", "ECCEZIONE SAVE PREFERENCES: "+e.getMessage());
        }
    }

    public static boolean loadPreferences(Context activity) {
        boolean tutorial = false;
        try {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
            // Defaults to false when the key is absent or any exception occurs. parseBoolean gives
            // true only for "true", ignoring case.
            if(sharedPreferences.contains("tutorial")) {
                String cleartext = sharedPreferences.getString("tutorial", null);
                tutorial = Boolean.parseBoolean(cleartext);
            }
        } catch (Exception e) {
            Log.d("stringa", "ECCEZIONE LOAD PREFERENCES: "+e.getMessage());
        }
        return tutorial;
    }

    public static int getImageId(int categoria){
        return R.drawable.sfondo_cat2;
    }

    public static String getPrezzoText(Double importo) {
        // String.format uses the default locale, so the decimal point is replaced only where that
        // locale uses one. Example: 3.456 becomes "3.46", then "3,46", then "€ 3,46".
        String round2Dec=String.format("%.2f", importo);
        String importoString = round2Dec.replace(".",",");
        String importoValuta = "\u20ac "+importoString;
        return importoValuta;
    }

    public static boolean checkGooglePlayServices(Activity activity) {
        // check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.e("stringa", GooglePlayServicesUtil.getErrorString(resultCode));
            // Shows Google's resolution dialog with request code 1, whose outcome comes back to
            // the activity's onActivityResult.
            Dialog d = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 1);
            d.show();
            return false;
        } else {
            Log.i("stringa", GooglePlayServicesUtil.getErrorString(resultCode));
            return true;
        }
    }

    public static void setLoggato(Activity activity) {
        try {
            //Carico le preferenze dal file shared pref
            UtenteDAO utenteDAO = new UtenteDAO(activity);
            // The login flag becomes true exactly when the stored user loads as non-null. If an
            // exception is thrown, it is logged and the flag keeps its previous value.
            SessionManager.getInstance().setUtente(utenteDAO.loadPreferences());
            DtoUtente dtoUtente = SessionManager.getInstance().getUtente();
            if (dtoUtente != null) {
                SessionManager.getInstance().setLoggato(true);
            } else {
                SessionManager.getInstance().setLoggato(false);
            }
        } catch (Exception e) {
            Log.e("log", e.getMessage() , e);
        }
    }
}
