/*
 * PlainActivity screen whose toolbar shows the earn more title.
 */
package com.solvatix.activities;

import com.solvatix.R;

public class EarnmoreActivity extends PlainActivity {

    @Override
    protected int titleId() {
        return R.string.screen_earn_more;
    }
}
