/*
 * PlainActivity screen that only supplies the gallery title's string resource.
 */
package com.solvatix.play;

import com.solvatix.R;
import com.solvatix.activities.PlainActivity;

public class GalleryActivity extends PlainActivity {

    @Override
    protected int titleId() {
        return R.string.screen_gallery;
    }
}
