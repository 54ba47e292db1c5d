/*
 * A TextView that uses the Lato Medium asset font. All three view constructors call init, so it
 * applies whether the view is built in code or inflated from XML layouts.
 */
package com.solvatix.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view in Lato Medium (assets/fonts/Lato-Medium.ttf).
 */
public class MyTextView_lato_medium extends TextView {

    public MyTextView_lato_medium(Context context) {
        super(context);
        init();
    }

    public MyTextView_lato_medium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextView_lato_medium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Skipped when isInEditMode is true, as in a layout preview. Each new view loads the font
        // file again through createFromAsset, so no typeface is shared.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Medium.ttf"));
        }
    }
}
