package com.solvatix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.solvatix.R;
import com.solvatix.customfonts.MyButton_lato_bold;
import com.solvatix.customfonts.MyTextView_lato_bold;

/**
 * The bonus message, shown while a bonus is credited and FirstTime's isBonusDialog is false.
 * Its button sets isBonusDialog, so the message shows once. The title shows when titleState
 * is 1.
 */
public class LoadingDialog extends Dialog {

    public Activity ownerActivity;
    String message;
    int titleState;

    public LoadingDialog(Activity mActivity, String message, int titleState) {
        super(mActivity);
        this.ownerActivity = mActivity;
        this.message = message;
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
            titleText.setText(getContext().getString(R.string.dialog_notice_title));
        } else {
            titleText.setVisibility(View.GONE);
        }
        messageText.setText(message);
        okButton.setText(getContext().getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getContext().getSharedPreferences("FirstTime", Context.MODE_PRIVATE).edit();
                editor.putBoolean("isBonusDialog", true);
                editor.commit();
                dismiss();
            }
        });
    }
}
