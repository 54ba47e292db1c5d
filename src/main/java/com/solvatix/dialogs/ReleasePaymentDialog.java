package com.solvatix.dialogs;

import android.app.Activity;
import android.content.Context;

import com.solvatix.R;

/**
 * The release-payment message, shown while a redeem is stored and release_payment is false.
 * Its button sets release_payment, so the message shows once.
 */
public class ReleasePaymentDialog extends MessageDialog {

    public ReleasePaymentDialog(Activity mActivity, String message) {
        super(mActivity, message, mActivity.getString(R.string.ok), 0);
    }

    @Override
    protected void acknowledge() {
        getContext().getSharedPreferences("MyReward", Context.MODE_PRIVATE).edit().putBoolean("release_payment", true).commit();
    }
}
