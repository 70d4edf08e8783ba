package it.ixrafen.prontopharm.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

/**
 * Loads typefaces from assets/fonts/NAME.ttf once and keeps them for the whole process.
 */
public class Typefaces {

    private static final String TAG = "Typefaces";

    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    /**
     * Returns null, after logging, when the font cannot be loaded.
     */
    public static Typeface get(Context c, String name) {
        // The check and the put run under one lock, so two threads asking for the same name at
        // once never both load it.
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(), "fonts/" + name + ".ttf");
                    cache.put(name, t);
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + name + "' because " + e.getMessage());
                    // A failure is not cached, so a missing font is tried again and logged on
                    // every call.
                    return null;
                }
            }
            return cache.get(name);
        }
    }
}
