package com.solvatix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Passed through on the way to a redeem screen: opens the screen of its "type" extra (the
 * dashboard's redeem types 1-6) and finishes.
 */
public class CheckPendingTask extends AppCompatActivity {

    private static final Class<?>[] REDEEM_SCREENS = {RechargeActivity.class, PaytmActivity.class,
            BankActivity.class, GiftCardListActivity.class, PaypalActivity.class, GiftCardListActivityOther.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", 0);
        if (type >= 1 && type <= REDEEM_SCREENS.length)
            startActivity(new Intent(this, REDEEM_SCREENS[type - 1]));
        finish();
    }
}
