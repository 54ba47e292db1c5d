/*
 * Shows one message passed in through intent extras (title, message, date and an optional answer),
 * marks its database record read, and shows a banner ad when AdHelper has a unit id. On opening it
 * asks Notification to show its interstitial, which happens only if that screen's static ad is
 * loaded and the AdHelper count matches the limit. The record is looked up by the notification_id
 * and type extras, both defaulting to 0 when absent.
 */
package com.solvatix.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.solvatix.R;
import com.solvatix.customfonts.MyTextView_lato_bold;
import com.solvatix.customfonts.MyTextView_lato_light;
import com.solvatix.customfonts.MyTextView_lato_regular;
import com.solvatix.database.TaskDatabase;
import com.solvatix.utils.AdHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class NotificationDetail extends AppCompatActivity {

    MyTextView_lato_regular messageText;
    MyTextView_lato_bold titleText;
    MyTextView_lato_light dateText;
    TaskDatabase database;
    AppCompatActivity activity;
    private Toolbar toolbar;
    private LinearLayout answerLayout;
    private MyTextView_lato_regular answerText;

    AdView adView;
    LinearLayout adContainer;

    /**
     * Uses activity and adContainer, so it must run only after onCreate has set both.
     */
    public void loadBannerAd() {
        //load admod
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(new AdHelper(activity).getBannerAdUnitId());
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").addTestDevice("").build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        // Runs before activity is set here; showInterstitialIfReady uses Notification's own static
        // activity, not this one.
        Notification.showInterstitialIfReady();
        activity = this;
        toolbar = findViewById(R.id.toolbar);
        database = new TaskDatabase(activity);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        MyTextView_lato_bold toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.message));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        messageText = findViewById(R.id.notification_msg);
        titleText = findViewById(R.id.notification_title);
        dateText = findViewById(R.id.notification_date);
        answerLayout = findViewById(R.id.answer_layout);
        answerText = findViewById(R.id.notification_answer);
        messageText.setText(getIntent().getStringExtra("msg"));
        titleText.setText(getIntent().getStringExtra("title"));
        dateText.setText(getIntent().getStringExtra("date"));
        // A stored value of 0 from getReadUnread leads to markNotificationRead for the same id and
        // type pair; any other value leaves the record unchanged.
        boolean isRead = database.getReadUnread(getIntent().getIntExtra("notification_id", 0), getIntent().getIntExtra("type", 0)) == 0;
        if (isRead)
            database.markNotificationRead(getIntent().getIntExtra("notification_id", 0), getIntent().getIntExtra("type", 0));
        // The presence of the extra, not its content, decides whether the answer block is shown.
        if (getIntent().hasExtra("answer")) {
            answerLayout.setVisibility(View.VISIBLE);
            answerText.setText(getIntent().getStringExtra("answer"));
        } else {
            answerLayout.setVisibility(View.GONE);
        }

        // Looked up before the banner is loaded, since loadBannerAd adds its view to this
        // container; without a unit id the container is hidden.
        adContainer = findViewById(R.id.adView);
        if (new AdHelper(activity).getBannerAdUnitId() != null) {
            loadBannerAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }
}
