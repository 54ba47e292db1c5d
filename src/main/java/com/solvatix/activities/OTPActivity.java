/*
 * Shows the OTP screen and puts each code that arrives as a local DailyTasks broadcast into the
 * code field. The receiver is registered in onCreate and removed in onDestroy, so codes that
 * arrive while the screen is paused still reach the field.
 */
package com.solvatix.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.solvatix.R;
import com.solvatix.customfonts.MyEditText;
import com.solvatix.customfonts.MyTextView_lato_bold;

/**
 * Waits for the code that SmsVerification reads from the OTP SMS (local broadcast "DailyTasks",
 * extra "message") and shows it.
 */
public class OTPActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * The receiver writes to this field. It is assigned before the receiver is registered, so no
     * broadcast can reach a null field.
     */
    MyEditText otpEdit;

    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the message extra is missing, this sets null, which the field shows as empty.
            otpEdit.setText(intent.getStringExtra("message"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        MyTextView_lato_bold toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.screen_otp));
        otpEdit = findViewById(R.id.otp_code);
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter("DailyTasks"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        super.onDestroy();
    }
}
