package com.solvatix.dialogs;

import android.app.Activity;

import com.solvatix.R;

/**
 * An error answer of the server: "code: message", then the trace when one is given. The title
 * shows when titleState is 1.
 */
public class ErrorCodeDialog extends MessageDialog {

    public ErrorCodeDialog(Activity mActivity, String message, String code, String trace) {
        this(mActivity, message, code, trace, 0);
    }

    public ErrorCodeDialog(Activity mActivity, String message, String code, String trace, int titleState) {
        super(mActivity, mActivity.getString(R.string.dialog_error_title),
                code + ": " + message + (trace != null ? "\n\n" + trace : ""),
                mActivity.getString(R.string.ok), titleState, 0);
    }
}
