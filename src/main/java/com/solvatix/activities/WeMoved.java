/*
 * Shows a screen whose description text and link target both come from the launching intent's
 * "MovedDescription" and "MovedURL" extras. onCreate makes the toolbar back arrow finish the
 * activity and the button open the link, and renders the description from HTML.
 */
package com.solvatix.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;

import com.solvatix.R;
import com.solvatix.customfonts.MyButton_lato_bold;
import com.solvatix.customfonts.MyTextView_Roboto_Light;
import com.solvatix.customfonts.MyTextView_lato_bold;

public class WeMoved extends AppCompatActivity {
	private Toolbar toolbar;
    MyButton_lato_bold movedButton;
    MyTextView_Roboto_Light descriptionView;
    /**
     * Builds an ACTION_VIEW intent for the URL extra. If no activity can handle it directly, it
     * retries the same intent wrapped in a system chooser with no title.
     */
    private void openMovedUrl(View v) {
        String url=getIntent().getStringExtra("MovedURL");
        Intent intent = null;
        try {
        	intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        	startActivity(intent);
        	
        } catch (ActivityNotFoundException e) {
        	intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        	startActivity(Intent.createChooser(intent, null));
        }
    }

    private void closeActivity(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_moved);
 	   	toolbar = findViewById(R.id.toolbar);
 	   	setSupportActionBar(toolbar);
 	   	// The default title is cleared so that only the custom toolbar_title view shows the app
 	   	// name.
 	   	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
 	   	getSupportActionBar().setTitle("");
 	   	MyTextView_lato_bold toolbarTitle=findViewById(R.id.toolbar_title);
 	   	toolbarTitle.setText(getString(R.string.app_name));
 	   	toolbar.setNavigationOnClickListener(v -> closeActivity(v));
        movedButton=findViewById(R.id.btn_moved);
        descriptionView=findViewById(R.id.moved_description);
        // API 24 added the flags overload of Html.fromHtml, and FROM_HTML_MODE_LEGACY matches the
        // behaviour of the older single-argument call used below.
        if (Build.VERSION.SDK_INT >= 24) {
        descriptionView.setText(Html.fromHtml(getIntent().getStringExtra("MovedDescription"),Html.FROM_HTML_MODE_LEGACY));
        } else {
        descriptionView.setText(Html.fromHtml(getIntent().getStringExtra("MovedDescription")));
        }
        movedButton.setOnClickListener(v -> openMovedUrl(v));
    }
}
