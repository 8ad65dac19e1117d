package com.brivovex.mobile.android.fantasy.bts.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Dynamic type-face {@link android.text.style.MetricAffectingSpan}
 * <p/>
 * Provide the spannable a text-view with a font-asset and it will apply that to
 * the text as you would expect.
 * <p/>
 * It is generally easier to apply a font-based span rather then swapping-out type-faces
 * around a text-view. Loaded fonts are cached and reused.
 * <p/>
 * <b>Note:</b></br>
 * Common roboto fonts are statically exposed.
 * <p/>
 * <p/>
 * Details...
 * <ul>
 * <li>Instantiated as needed</li>
 * <li>Stand-alone</li>
 * </ul>
 * <p/>
 * Usage...
 * <p/>
 * <pre>
 *     // assuming a text-view is already set-up to display some text...
 *     text-view.setSpannableFactory(new Spannable.Factory() {
 *         public Spannable newSpannable(CharSequence source) {
 *             SpannableString text = new SpannableString(source);
 *             text.setSpan(new TypefaceSpan(that.mContext, TypefaceSpan.ROBOTO_THIN), 20, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
 *             return text;
 *         }
 *     });
 * </pre>
 * <p/>
 * See {@link android.text.Editable}
 * See {@link android.text.SpannableStringBuilder}
 * See {@link android.text.Spannable}
 * See {@link android.text.SpannableString}
 */
public class TypefaceSpan extends MetricAffectingSpan {

    /*
     * Roboto type-face options.
     */
    public final static String ROBOTO_BLACK = "roboto-black.ttf";
    /**
     * Each value is an asset file name handed to Typeface.createFromAsset, and the same string is
     * the cache key, so two spellings of one file load it twice.
     */
    public final static String ROBOTO_BLACK_ITALIC = "roboto-black_italic.ttf";
    public final static String ROBOTO_BOLD = "roboto-bold.ttf";
    public final static String ROBOTO_BOLD_ITALIC = "roboto-bold-italic.ttf";
    public final static String ROBOTO_CONDENSED_BOLD = "roboto-condensed-bold.ttf";
    public final static String ROBOTO_CONDENSED_BOLD_ITALIC = "roboto-condensed-bold-italic.ttf";
    public final static String ROBOTO_CONDENSED_ITALIC = "roboto-condensed-italic.ttf";
    public final static String ROBOTO_CONDENSED_LIGHT = "roboto-condensed-light.ttf";
    public final static String ROBOTO_CONDENSED_LIGHT_ITALIC = "roboto-condensed-light-italic.ttf";
    public final static String ROBOTO_CONDENSED_REGULAR = "roboto-condensed-regular.ttf";
    public final static String ROBOTO_ITALIC = "roboto-italic.ttf";
    public final static String ROBOTO_LIGHT = "roboto-light.ttf";
    public final static String ROBOTO_LIGHT_ITALIC = "roboto-light-italic.ttf";
    public final static String ROBOTO_MEDIUM = "roboto-medium.ttf";
    public final static String ROBOTO_MEDIUM_ITALIC = "roboto-medium-italic.ttf";
    public final static String ROBOTO_REGULAR = "roboto-regular.ttf";
    public final static String ROBOTO_THIN = "roboto-thin.ttf";
    public final static String ROBOTO_THIN_ITALIC = "roboto-thin-italic.ttf";

    /* ------
     * An introverted private cache.
     * Essentially, this cache is a table of all the fonts we've loaded.
     * Sometimes we'll need a font that we've seen before. When we can we
     * should just get it out and use when was useful instead of creating
     * a new instance from the asset service.
     * */

    // note: used for caching individual font files.
    private static LruCache<String, Typeface> sTypefaceCache =
            new LruCache<String, Typeface>(18);

    // a reference to the current font we are using.
    private Typeface mTypeface;

    /**
     * Instantiate
     *
     * @param pContext  app context (quack)
     * @param pFontFile font to load
     */
    public TypefaceSpan(Context pContext, String pFontFile) {

        // The cache holds 18 entries, one per constant above; a 19th distinct file evicts the
        // least recently used typeface, which is then reloaded on next use.
        mTypeface = sTypefaceCache.get(pFontFile);
        if (null == mTypeface) {
            // Loaded only on a miss, through the application context's assets, then cached under
            // the same name the caller passed.
            mTypeface = Typeface.createFromAsset(pContext.getApplicationContext().getAssets(), pFontFile);

            // Cache for later.
            sTypefaceCache.put(pFontFile, mTypeface);
        }
    }

    // Since we have a cached options available to be output to the view we need a few helpers.

    /**
     * Helper to get a type-face from the static cache - or a new one
     * if we don't have it.
     *
     * @param pContext app context (quack)
     * @param pFile    the name of the file
     * @return a properly loaded type face.
     */
    public static Typeface getTypeFace(Context pContext, String pFile) {

        // Shares the cache with the constructor, so a typeface loaded by either path is reused by
        // the other.
        Typeface l_TypeFace = sTypefaceCache.get(pFile);

        if (null == l_TypeFace) {
            l_TypeFace = Typeface.createFromAsset(pContext.getApplicationContext().getAssets(), pFile);
            // Cache for later.
            sTypefaceCache.put(pFile, l_TypeFace);
        }

        return l_TypeFace;
    }

    /**
     * updateMeasureState
     * <p/>
     * apply font things to the text-paint in hand.
     *
     * @param p the text paint
     */
    @Override
    public void updateMeasureState(TextPaint p) {
        // The measure state must set the same typeface as the draw state, or the widths used for
        // layout would not match the drawn glyphs.
        p.setTypeface(mTypeface);
        // OR keeps every flag already on the paint and only adds subpixel positioning.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    /**
     * updateDrawState
     * <p/>
     * apply font thing to the text-paint in hand.
     *
     * @param tp The paint, garnished with more than just fingerprints.
     */
    @Override
    public void updateDrawState(TextPaint tp) {
        // Mirrors updateMeasureState so measured and drawn text agree.
        tp.setTypeface(mTypeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

}
