/*
 * Builds the toolbar and wires the notification icon and four tab views, then shows one page at a
 * time in main_container. Each tab click creates a new fragment and replaces the current one, so a
 * page's state is not kept when you switch tabs. A back press goes first to the current page if
 * that page implements BackPressHandler.
 */
package com.solvatix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.solvatix.R;
import com.solvatix.customfonts.MyTextView_lato_bold;
import com.solvatix.dashboard.AboutUsFragment;
import com.solvatix.dashboard.DashboardFragment;
import com.solvatix.dashboard.DeviceListFragment;
import com.solvatix.dashboard.EarningHistoryFragment;
import com.solvatix.interfaces.BackPressHandler;

/**
 * Hosts the dashboard and the earning history, device list and about-us pages, switched from the
 * bottom row. The toolbar's notification icon opens the notification list.
 */
public class MainActivity extends AppCompatActivity {

    /** The toolbar's notification icon; DashboardFragment anchors its new-notification tooltip to it. */
    public static ImageView notificationView;
    private Toolbar toolbar;

    /**
     * Uses replace without addToBackStack, so back never returns to an earlier tab. The commit is
     * scheduled rather than run at once, so the new fragment appears after this returns.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        MyTextView_lato_bold toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.app_name));
        // Held in a static field so DashboardFragment can reach it. Each onCreate overwrites it
        // with the view of the newest instance.
        notificationView = findViewById(R.id.notification_icon);
        notificationView.setOnClickListener(v -> startActivity(new Intent(this, Notification.class)));
        findViewById(R.id.tab_dashboard).setOnClickListener(v -> showFragment(new DashboardFragment()));
        findViewById(R.id.tab_earning).setOnClickListener(v -> showFragment(new EarningHistoryFragment()));
        findViewById(R.id.tab_devices).setOnClickListener(v -> showFragment(new DeviceListFragment()));
        findViewById(R.id.tab_about).setOnClickListener(v -> showFragment(new AboutUsFragment()));
        // On a restore the fragment manager brings back the saved page. The dashboard is therefore
        // added only on a first start, so the restored page is not replaced.
        if (savedInstanceState == null)
            showFragment(new DashboardFragment());
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_container);
        // A handler that returns true has used up the press. Otherwise the default back runs, and
        // since these transactions never go on the back stack, it finishes the activity.
        if (current instanceof BackPressHandler && ((BackPressHandler) current).onBackPressed())
            return;
        super.onBackPressed();
    }
}
