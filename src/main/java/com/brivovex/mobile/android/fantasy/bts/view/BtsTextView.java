/*
 * Text view that sets its typeface from a layout attribute, passing the attribute's name to
 * TypefaceSpan.getTypeFace to get the font.
 */
package com.brivovex.mobile.android.fantasy.bts.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;

public class BtsTextView extends TextView {

    public BtsTextView(Context context) {
        super(context);
        initialize(context, null);
    }

    public BtsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public BtsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);

    }
    private void initialize(Context context, AttributeSet attrs) {
        // Skipped in the layout editor preview.
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.BtsTextView_Typeface);
            // Index 0 of the styleable array is null when the attribute is absent, and the default
            // typeface is then kept.
            String typeface = a.getString(0);
            if (typeface != null) {
                setTypeface(TypefaceSpan.getTypeFace(context, typeface));
            }
            // Returns the TypedArray to the system once it has been read.
            a.recycle();
        }

   }
}
