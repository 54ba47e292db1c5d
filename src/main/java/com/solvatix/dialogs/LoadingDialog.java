package com.solvatix.dialogs;

import android.app.Activity;
import android.content.Context;

import com.solvatix.R;

/**
 * The bonus message, shown while a bonus is credited and FirstTime's isBonusDialog is false.
 * Its button sets isBonusDialog, so the message shows once. The title shows when titleState
 * is 1.
 */
public class LoadingDialog extends MessageDialog {

    public LoadingDialog(Activity mActivity, String message, int titleState) {
        super(mActivity, message, mActivity.getString(R.string.ok), titleState);
    }

    @Override
    protected void acknowledge() {
        getContext().getSharedPreferences("FirstTime", Context.MODE_PRIVATE).edit().putBoolean("isBonusDialog", true).commit();
    }
}
