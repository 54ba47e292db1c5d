/*
 * PlainActivity screen whose toolbar shows the balance details title.
 */
package com.solvatix.activities;

import com.solvatix.R;

public class BalanceDetailsActivity extends PlainActivity {

    @Override
    protected int titleId() {
        return R.string.screen_balance_details;
    }
}
