package com.solvatix.dialog;

import android.app.Activity;

import com.solvatix.R;
import com.solvatix.dialogs.MessageDialog;

/**
 * A message without a title and an OK button that closes it.
 */
public class MessageDialog2 extends MessageDialog {

    public MessageDialog2(Activity mActivity, String message) {
        super(mActivity, message, mActivity.getString(R.string.ok), 0);
    }
}
