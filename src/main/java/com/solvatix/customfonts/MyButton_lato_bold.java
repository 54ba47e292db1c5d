/*
 * A Button that uses the Lato Bold asset font. All three view constructors call init, so it
 * applies whether the button is built in code or inflated from XML.
 */
package com.solvatix.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button in Lato Bold (assets/fonts/Lato-Bold.ttf).
 */
public class MyButton_lato_bold extends Button {

    public MyButton_lato_bold(Context context) {
        super(context);
        init();
    }

    public MyButton_lato_bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyButton_lato_bold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Skipped when isInEditMode is true, as in a layout preview. Each instance calls
        // createFromAsset again, so views never share a typeface.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Bold.ttf"));
        }
    }
}
