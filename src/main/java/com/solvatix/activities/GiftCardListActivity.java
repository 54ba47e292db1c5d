/*
 * PlainActivity screen with the gift cards title, opened as redeem type 4.
 */
package com.solvatix.activities;

import com.solvatix.R;

public class GiftCardListActivity extends PlainActivity {

    @Override
    protected int titleId() {
        return R.string.screen_gift_cards;
    }
}
