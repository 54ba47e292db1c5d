package com.solvatix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.solvatix.R;
import com.solvatix.customfonts.MyButton_lato_bold;
import com.solvatix.customfonts.MyTextView_lato_bold;

/**
 * A message with one button that closes it. The title shows when titleState is 1. The other
 * dialogs are this one with their own text or flag.
 */
public class MessageDialog extends Dialog {

    public Activity ownerActivity;
    String title, message, buttonText;
    int titleState;
    /**
     * Passed by the callers after the title state (0 or 1); nothing known here depends on it.
     */
    int state;

    public MessageDialog(Activity mActivity, String message, String buttonText, int titleState) {
        this(mActivity, null, message, buttonText, titleState, 0);
    }

    public MessageDialog(Activity mActivity, String message, String buttonText, int titleState, int state) {
        this(mActivity, null, message, buttonText, titleState, state);
    }

    public MessageDialog(Activity mActivity, String title, String message, String buttonText, int titleState, int state) {
        super(mActivity);
        this.ownerActivity = mActivity;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.titleState = titleState;
        this.state = state;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_general);

        MyTextView_lato_bold titleText = findViewById(R.id.title_dialog);
        MyTextView_lato_bold messageText = findViewById(R.id.message);
        MyButton_lato_bold okButton = findViewById(R.id.btn_continue);

        if (titleState == 1) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title != null ? title : getContext().getString(R.string.dialog_notice_title));
        } else {
            titleText.setVisibility(View.GONE);
        }
        messageText.setText(message);
        okButton.setText(buttonText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acknowledge();
                dismiss();
            }
        });
    }

    /**
     * What the button does besides closing: the once-only dialogs store their flag here.
     */
    protected void acknowledge() {
    }
}
