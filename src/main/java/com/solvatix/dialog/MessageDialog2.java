package com.solvatix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.solvatix.R;
import com.solvatix.customfonts.MyButton_lato_bold;
import com.solvatix.customfonts.MyTextView_lato_bold;

/**
 * A message without a title and an OK button that closes it.
 */
public class MessageDialog2 extends Dialog {

    public Activity ownerActivity;
    String message;

    public MessageDialog2(Activity mActivity, String message) {
        super(mActivity);
        this.ownerActivity = mActivity;
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_general);

        MyTextView_lato_bold titleText = (MyTextView_lato_bold) findViewById(R.id.title_dialog);
        MyTextView_lato_bold messageText = (MyTextView_lato_bold) findViewById(R.id.message);
        MyButton_lato_bold okButton = (MyButton_lato_bold) findViewById(R.id.btn_continue);

        titleText.setVisibility(View.GONE);
        messageText.setText(message);
        okButton.setText(getContext().getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
