/*
 * A CheckBox that uses the Lato Bold asset font. Every one of the three view constructors calls
 * init, so it applies whether the box is built in code or inflated from XML.
 */
package com.solvatix.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box in Lato Bold (assets/fonts/Lato-Bold.ttf).
 */
public class MyCheckBox_lato_bold extends CheckBox {

    public MyCheckBox_lato_bold(Context context) {
        super(context);
        init();
    }

    public MyCheckBox_lato_bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyCheckBox_lato_bold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Skipped when isInEditMode is true, as in a layout preview. Each new check box loads the
        // font file again through createFromAsset.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Bold.ttf"));
        }
    }
}
