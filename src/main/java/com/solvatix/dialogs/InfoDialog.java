package com.solvatix.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.solvatix.R;

/**
 * The dashboard's info message, shown while the server's NotificationIndex is above
 * NotificationIndexUpdateDashboard. Its button records the current index there, so the
 * message shows once per index.
 */
public class InfoDialog extends MessageDialog {

    public InfoDialog(Activity mActivity, String message) {
        super(mActivity, message, mActivity.getString(R.string.ok), 0);
    }

    @Override
    protected void acknowledge() {
        SharedPreferences prefs = getContext().getSharedPreferences("MyReward", Context.MODE_PRIVATE);
        prefs.edit().putInt("NotificationIndexUpdateDashboard", prefs.getInt("NotificationIndex", 0)).commit();
    }
}
