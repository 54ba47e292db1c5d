/*
 * Base for the simple screens: a subclass supplies only titleId, and onCreate builds the shared
 * toolbar from it.
 */
package com.solvatix.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.solvatix.R;
import com.solvatix.customfonts.MyTextView_lato_bold;

/**
 * A screen that shows only its title in the toolbar (activity_plain); the toolbar's back arrow
 * goes back.
 */
public abstract class PlainActivity extends AppCompatActivity {

    /**
     * Called from onCreate, so it must return a valid string resource id without using subclass
     * state set later.
     */
    protected abstract int titleId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        MyTextView_lato_bold toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(titleId()));
        // The up arrow goes through onBackPressed, so overrides such as Offerwall's also apply to
        // the arrow.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
