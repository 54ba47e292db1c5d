package com.solvatix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.solvatix.R;
import com.solvatix.customfonts.MyButton_lato_bold;
import com.solvatix.customfonts.MyTextView_lato_bold;

/**
 * An error answer of the server: "code: message", then the trace when one is given. The title
 * shows when titleState is 1.
 */
public class ErrorCodeDialog extends Dialog {

    public Activity ownerActivity;
    String message, code, trace;
    int titleState;

    public ErrorCodeDialog(Activity mActivity, String message, String code, String trace) {
        this(mActivity, message, code, trace, 0);
    }

    public ErrorCodeDialog(Activity mActivity, String message, String code, String trace, int titleState) {
        super(mActivity);
        this.ownerActivity = mActivity;
        this.message = message;
        this.code = code;
        this.trace = trace;
        this.titleState = titleState;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_general);

        MyTextView_lato_bold titleText = (MyTextView_lato_bold) findViewById(R.id.title_dialog);
        MyTextView_lato_bold messageText = (MyTextView_lato_bold) findViewById(R.id.message);
        MyButton_lato_bold okButton = (MyButton_lato_bold) findViewById(R.id.btn_continue);

        if (titleState == 1) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(getContext().getString(R.string.dialog_error_title));
        } else {
            titleText.setVisibility(View.GONE);
        }
        String text = code + ": " + message;
        if (trace != null) {
            text = text + "\n\n" + trace;
        }
        messageText.setText(text);
        okButton.setText(getContext().getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
