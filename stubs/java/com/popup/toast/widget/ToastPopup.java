// Stand-in for the toast popup widget com.popup.toast.widget.ToastPopup: shows its text in a plain
// Toast; style, animation and icon are accepted but not drawn.
package com.popup.toast.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastPopup {
    public static final int POPUP_STYLE = 0;
    public static final int POPUP_ANIMATION = 0;
    public static final int POPUP_DURATION = Toast.LENGTH_LONG;

    private final Context context;

    public ToastPopup(Context context) {
        this.context = context;
    }

    public void setStyle(int style) {
    }

    public void setAnimation(int animation) {
    }

    public void setIcon(int icon) {
    }

    public void show(String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
