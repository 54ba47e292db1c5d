/*
 * PlainActivity screen whose toolbar shows the performance score title.
 */
package com.solvatix.activities;

import com.solvatix.R;

public class PerformanceScoreActivity extends PlainActivity {

    @Override
    protected int titleId() {
        return R.string.screen_performance_score;
    }
}
