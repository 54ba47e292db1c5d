/*
 * PlainActivity screen whose toolbar shows the forgot password title.
 */
package com.solvatix.activities;

import com.solvatix.R;

public class ForgotPassword extends PlainActivity {

    @Override
    protected int titleId() {
        return R.string.screen_forgot_password;
    }
}
