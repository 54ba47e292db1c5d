/*
 * Shows the block screen: a toolbar with the block title, and under it the block_message view
 * filled from the intent's BlockMessage extra.
 */
package com.solvatix.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.solvatix.R;
import com.solvatix.customfonts.MyTextView_lato_bold;
import com.solvatix.customfonts.MyTextView_lato_regular;

/**
 * Shown to a blocked user: the BlockMessage extra, when DashboardFragment passed one.
 */
public class BlockActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Blanks the action bar's own title so that only the custom Lato Bold toolbar_title view
        // shows text.
        getSupportActionBar().setTitle("");
        MyTextView_lato_bold toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.screen_block));
        MyTextView_lato_regular messageText = findViewById(R.id.block_message);
        // Without the extra this passes null, which a TextView shows as empty text.
        messageText.setText(getIntent().getStringExtra("BlockMessage"));
    }
}
