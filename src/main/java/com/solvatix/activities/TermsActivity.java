/*
 * PlainActivity screen whose toolbar shows the terms title.
 */
package com.solvatix.activities;

import com.solvatix.R;

public class TermsActivity extends PlainActivity {

    @Override
    protected int titleId() {
        return R.string.screen_terms;
    }
}
