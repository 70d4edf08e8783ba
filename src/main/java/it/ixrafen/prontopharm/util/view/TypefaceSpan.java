/*
 * Span that measures and draws text in Century Gothic, regular or bold, loading it through
 * Typefaces.get. A static LruCache shared by every span keeps each loaded typeface, so later spans
 * reuse it instead of loading it again.
 */
package it.ixrafen.prontopharm.util.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import it.ixrafen.prontopharm.util.Typefaces;

public class TypefaceSpan extends MetricAffectingSpan {
    /** An <code>LruCache</code> for previously loaded typefaces. */
    private static LruCache<String, Typeface> sTypefaceCache =
            new LruCache<String, Typeface>(12);

    private Typeface mTypeface;

    /**
     * Load the {@link Typeface}, using the cache when possible.
     */
    public TypefaceSpan(Context context, boolean bold) {
        // Only two keys ever enter the cache, far below its capacity of 12, so these entries are
        // not evicted.
        if(bold)
            mTypeface = sTypefaceCache.get("CenturyGothicBold");
        else
            mTypeface = sTypefaceCache.get("CenturyGothic");

        if (mTypeface == null) {
            if(bold) {
                mTypeface = Typefaces.get(context, "CenturyGothicBold");
                sTypefaceCache.put("CenturyGothicBold", mTypeface);
            } else {
                mTypeface = Typefaces.get(context, "CenturyGothic");
                sTypefaceCache.put("CenturyGothic", mTypeface);
            }
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);

        // Measuring and drawing apply the same typeface and subpixel flag, so measured widths
        // match the drawn text.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);

        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
