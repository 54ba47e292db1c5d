/*
 * Shows the user's notifications in a swipe-to-refresh list. onCreate wires the views, database,
 * API service and preferences, then calls loadNotifications, which is also what each
 * pull-to-refresh runs. loadNotifications sends an encrypted request with the stored registration
 * identifiers and decrypts the reply. It records each item id in the local database under a type
 * code of 1, 2 or 3 according to its source list, then merges the three lists into the shared
 * notifications list and sorts it. Banner and interstitial ads load only when AdHelper returns a
 * unit id, and the interstitial and activity sit in static fields so NotificationDetail can show
 * the ad through showInterstitialIfReady.
 */
package com.solvatix.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.solvatix.R;
import com.solvatix.adapter.AdAwareAdapter;
import com.solvatix.adapters.NotificationAdapter;
import com.solvatix.aes.Crypto;
import com.solvatix.customfonts.MyTextView_lato_bold;
import com.solvatix.customfonts.MyTextView_lato_regular;
import com.solvatix.database.TaskDatabase;
import com.solvatix.models.NotificationItem;
import com.solvatix.retrofit.ApiFactory;
import com.solvatix.retrofit.ApiInterface;
import com.solvatix.utils.AdHelper;
import com.solvatix.utils.NetworkChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Notification extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    SharedPreferences preferences;
    LinearLayoutCompat mainLayout;
    MyTextView_lato_regular errorText;
    RecyclerView recyclerView;
    NotificationAdapter adapter;
    AdAwareAdapter adAwareAdapter;
    /**
     * Set in onCreate and read by the static showInterstitialIfReady and by the ad, crypto and
     * database calls; it holds the most recently created instance of this screen.
     */
    static AppCompatActivity activity;
    TaskDatabase database;
    /**
     * Handed to NotificationAdapter by reference in onCreate; it is cleared and refilled in place,
     * never replaced, so changes reach the screen only through notifyDataSetChanged.
     */
    ArrayList<NotificationItem> notifications = new ArrayList<>();
    private ApiInterface apiService;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    NetworkChecker networkChecker;

    AdView adView;
    LinearLayout adContainer;
    /**
     * Static so NotificationDetail can reach it without a reference to this screen; each
     * loadInterstitialAd call replaces it with a fresh instance.
     */
    private static InterstitialAd interstitialAd;

    /**
     * Reveals the error text; a null message keeps whatever text it last showed.
     */
    private void showError(String message) {
        errorText.setVisibility(View.VISIBLE);
        if (message != null)
            errorText.setText(message);
    }

    /**
     * Shows the loaded interstitial only when the AdHelper count equals the limit exactly, e.g.
     * with a limit of 3 a count of 3 shows it while 2 or 4 do not. The null check comes first, so
     * no AdHelper is built before an ad has been created.
     */
    public static void showInterstitialIfReady() {
        if (interstitialAd != null && interstitialAd.isLoaded() && new AdHelper(activity).getInterstitialCount() == new AdHelper(activity).getInterstitialLimit()) {
            interstitialAd.show();
        }
    }

    private void loadNotifications() {
        // Each load starts from an empty list and a hidden error, so a refresh never mixes new
        // items with stale ones or leaves an old message on screen.
        swipeRefresh.setRefreshing(true);
        errorText.setVisibility(View.GONE);
        notifications.clear();
        adapter.notifyDataSetChanged();
        if (networkChecker.isConnected()) {
            showLoading();
            JSONObject params = new JSONObject();
            try {
                // Missing preferences fall back to 0 and an empty string, and those values are
                // still sent.
                params.put("RegisterId", preferences.getInt("RegisterId", 0));
                params.put("UniqueId", preferences.getString("UniqueId", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody reqBody = null;
            // The encrypted JSON text is sent as a plain body; if encryption throws, reqBody stays
            // null and that is what getnotification receives.
            try {
                reqBody = RequestBody.create
                        (MediaType.parse("application/plain; charset=utf-8"),
                                Crypto.encrypt(params.toString(), activity));
            } catch (Exception e) {
            }
            Call<String> call = apiService.getnotification(reqBody);
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Retrofit delivers this callback on the main thread, so views are touched
                    // directly. Only the SUCCESS code takes the decrypt path; SERVER_404 and every
                    // other code go to the branches below.
                    if (response.code() == getResources().getInteger(R.integer.SUCCESS)) {
                        String result = response.body().toString();
                        JSONObject jsonObject = null;
                        try {
                            try {
                                // If decryption fails, jsonObject stays null and the getBoolean
                                // below throws, which the outer catch turns into the common error.
                                jsonObject = new JSONObject(Crypto.decrypt(result, activity));
                            } catch (Exception e) {
                            }
                            // A false Status skips all three lists and shows the server's own
                            // Message.
                            if (jsonObject.getBoolean("Status")) {
                                JSONArray array = jsonObject.getJSONArray("NotificationList");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject1 = array.getJSONObject(i);
                                    // The local record is keyed by id and type code, here 1 for
                                    // NotificationList; inserting only when absent keeps one row
                                    // per pair across repeated refreshes, and the same id in
                                    // another list is a separate row.
                                    boolean stored = database.hasNotification(jsonObject1.getInt("NotificationId"), 1);
                                    if (!stored) {
                                        database.insertNotification(jsonObject1.getInt("NotificationId"), 1);
                                    }
                                    NotificationItem notificationItem = new NotificationItem();
                                    notificationItem.setDate(jsonObject1.getString("NotificationDate").trim());
                                    notificationItem.setTitle(jsonObject1.getString("Title").trim());
                                    notificationItem.setMessage(jsonObject1.getString("Message").trim());
                                    notificationItem.setId(jsonObject1.getInt("NotificationId"));
                                    // These items carry no answer; only contact-us items set one.
                                    notificationItem.setAnswer(null);
                                    notificationItem.setType(1);
                                    notifications.add(notificationItem);
                                }

                                // Admin items go through the same steps with type code 2.
                                JSONArray array1 = jsonObject.getJSONArray("AdminNotificationList");
                                for (int i = 0; i < array1.length(); i++) {
                                    JSONObject jsonObject1 = array1.getJSONObject(i);
                                    boolean stored = database.hasNotification(jsonObject1.getInt("NotificationId"), 2);
                                    if (!stored) {
                                        database.insertNotification(jsonObject1.getInt("NotificationId"), 2);
                                    }
                                    NotificationItem notificationItem = new NotificationItem();
                                    notificationItem.setDate(jsonObject1.getString("NotificationDate").trim());
                                    notificationItem.setTitle(jsonObject1.getString("Title").trim());
                                    notificationItem.setMessage(jsonObject1.getString("Message").trim());
                                    notificationItem.setAnswer(null);
                                    notificationItem.setId(jsonObject1.getInt("NotificationId"));
                                    notificationItem.setType(2);
                                    notifications.add(notificationItem);
                                }

                                // Contact-us items use other keys (Id, Created, Subject) and type
                                // 3, and each must have an Answer, so a missing key throws and
                                // ends parsing with the common error.
                                JSONArray array2 = jsonObject.getJSONArray("ContactusList");
                                for (int i = 0; i < array2.length(); i++) {
                                    JSONObject jsonObject1 = array2.getJSONObject(i);
                                    boolean stored = database.hasNotification(jsonObject1.getInt("Id"), 3);
                                    if (!stored) {
                                        database.insertNotification(jsonObject1.getInt("Id"), 3);
                                    }
                                    NotificationItem notificationItem = new NotificationItem();
                                    notificationItem.setDate(jsonObject1.getString("Created").trim());
                                    notificationItem.setTitle(jsonObject1.getString("Subject").trim());
                                    notificationItem.setMessage(jsonObject1.getString("Message").trim());
                                    notificationItem.setAnswer(jsonObject1.getString("Answer").trim());
                                    notificationItem.setId(jsonObject1.getInt("Id"));
                                    notificationItem.setType(3);
                                    notifications.add(notificationItem);
                                }

                                // An empty merged list with a true Status shows the server's
                                // Message instead of a blank screen.
                                if (!notifications.isEmpty()) {
                                    // Newest first
                                    Collections.sort(notifications, (left, right) -> right.getDate().compareTo(left.getDate()));
                                    adapter.notifyDataSetChanged();
                                } else {
                                    showError(jsonObject.getString("Message"));
                                }
                            } else {
                                showError(jsonObject.getString("Message"));
                            }
                        } catch (Exception e) {
                            // A reply that can't be decrypted or read shows the common error;
                            // items added before the failure stay in the list and are shown.
                            adapter.notifyDataSetChanged();
                            showError(getString(R.string.common_error));
                        }
                        // Every path through this handler stops the spinner and reveals the
                        // layout, undoing the showLoading done before the request.
                        swipeRefresh.setRefreshing(false);
                        showContent();
                    } else if (response.code() == getResources().getInteger(R.integer.SERVER_404)) {
                        swipeRefresh.setRefreshing(false);
                        showContent();
                        // The error text puts the SERVER_404 resource value before the common
                        // message, e.g. a value of 404 gives "404: " followed by that text.
                        showError(getResources().getInteger(R.integer.SERVER_404) + ": " + getString(R.string.common_error));
                    } else {
                        swipeRefresh.setRefreshing(false);
                        showContent();
                        try {
                            // Other codes show the Message from a JSON error body; an unreadable
                            // or non-JSON body falls back to the common error.
                            String strJson = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(strJson);
                            showError(jsonObject.getString("Message"));
                        } catch (Exception e) {
                            showError(getString(R.string.common_error));
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Network failures and request errors arrive here without a response and show
                    // the common error.
                    swipeRefresh.setRefreshing(false);
                    showContent();
                    showError(getString(R.string.common_error));
                }
            });
        } else {
            // Offline, no request is made and the internet error is shown.
            swipeRefresh.setRefreshing(false);
            showContent();
            showError(getString(R.string.internet_error));
        }
    }

    /**
     * Builds a new interstitial each time; the close listener calls this again so another ad
     * starts loading as soon as one is dismissed, provided AdHelper still returns a unit id.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(new AdHelper(activity).getInterstitialAdUnitId());
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").addTestDevice("").build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (new AdHelper(activity).getInterstitialAdUnitId() != null) {
                    loadInterstitialAd();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadNotifications();
    }

    /**
     * Needs adContainer already found, since the new banner view is added to it before the ad
     * request.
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

    /**
     * Hides the whole main layout while loading; showContent reverses it.
     */
    public void showLoading() {
        mainLayout.setVisibility(View.GONE);
    }

    public void showContent() {
        mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        MyTextView_lato_bold toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.notification));
        // Must be set before the database, API service, network checker and preferences, which are
        // all built from it.
        activity = this;
        database = new TaskDatabase(activity);
        apiService = ApiFactory.getApi(activity);
        networkChecker = new NetworkChecker(activity);
        preferences = activity.getSharedPreferences("MyReward", MODE_PRIVATE);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        mainLayout = findViewById(R.id.mainLinear);
        errorText = findViewById(R.id.error_tx);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new NotificationAdapter(notifications, activity);
        // The adapter is wrapped with ads disabled, so the list shows only notification rows.
        adAwareAdapter = AdAwareAdapter.AdAwareAdapterBuilder.create(new AdHelper(this).getAdLayoutId(), adapter).setAdEnabled(false).build();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adAwareAdapter);
        swipeRefresh.setOnRefreshListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SharedPreferences.Editor editor = preferences.edit();
        // Copies NotificationIndex into NotificationIndexUpdate each time this screen opens;
        // commit writes synchronously before loading starts.
        editor.putInt("NotificationIndexUpdate", preferences.getInt("NotificationIndex", 0));
        editor.commit();
        showLoading();

        if (new AdHelper(activity).getInterstitialAdUnitId() != null) {
            loadInterstitialAd();
        }

        // Found before loadBannerAd runs, because that method adds the banner to it; without a
        // banner unit id the container is hidden.
        adContainer = findViewById(R.id.adView);
        if (new AdHelper(activity).getBannerAdUnitId() != null) {
            loadBannerAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }

        loadNotifications();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On returning to this screen with items loaded, the list is redrawn and rebound directly
        // to NotificationAdapter, replacing the ad-aware wrapper set in onCreate.
        if (notifications.size() > 0 && adapter != null) {
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
        }
    }
}
