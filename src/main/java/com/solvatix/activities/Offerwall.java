package com.solvatix.activities;

import android.content.Intent;

import com.solvatix.R;

/**
 * The offerwall screen. Opened from the offerwall notification ("from_where" true) it is the task's
 * only screen, so back then goes to the app's start.
 */
public class Offerwall extends PlainActivity {

    @Override
    protected int titleId() {
        return R.string.screen_offerwall;
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("from_where", false)) {
            startActivity(new Intent(this, StartActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
