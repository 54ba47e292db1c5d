/*
 * An EditText that uses the Lato Regular asset font. All three view constructors call init, so it
 * applies whether the field is built in code or inflated from XML.
 */
package com.solvatix.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field in Lato Regular (assets/fonts/Lato-Regular.ttf).
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Skipped when isInEditMode is true, as in a layout preview. Each instance calls
        // createFromAsset again, so fields never share a typeface.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Regular.ttf"));
        }
    }
}
