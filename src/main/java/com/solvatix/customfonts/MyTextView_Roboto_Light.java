/*
 * A TextView that uses the Roboto Light asset font. All three view constructors call init, so it
 * applies whether the view is built in code or inflated from XML layouts.
 */
package com.solvatix.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view in Roboto Light (assets/fonts/Roboto-Light.ttf).
 */
public class MyTextView_Roboto_Light extends TextView {

    public MyTextView_Roboto_Light(Context context) {
        super(context);
        init();
    }

    public MyTextView_Roboto_Light(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextView_Roboto_Light(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Skipped when isInEditMode is true, as in a layout preview. Each new view loads the font
        // file again through createFromAsset, so no typeface is shared.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf"));
        }
    }
}
