package com.solvatix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvatix.R;

/**
 * The ad settings that StartActivity stored from User/Setting (strings in "MyReward", under the
 * settings' own names). An id is null when none is stored.
 */
public class AdHelper {

    SharedPreferences prefs;

    public AdHelper(Context context) {
        prefs = context.getSharedPreferences("MyReward", Context.MODE_PRIVATE);
    }

    private String getSetting(String name) {
        String value = prefs.getString(name, null);
        return value == null || value.isEmpty() ? null : value;
    }

    private int getNumber(String name, int defaultValue) {
        try {
            return Integer.parseInt(getSetting(name));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String getAdUnitId() {
        return getSetting("AdUnitId");
    }

    public String getBannerAdUnitId() {
        return getSetting("BannerAdUnitId");
    }

    public String getInterstitialAdUnitId() {
        return getSetting("InterstitialAdUnitId");
    }

    public String getInterstitialPlacementId() {
        return getSetting("InterstitialPlacementId");
    }

    public String getAdId() {
        return getSetting("AdId");
    }

    /**
     * Without stored settings, the click count (0) stays below the interval (1), so no
     * interstitial is shown.
     */
    public int getAdInterval() {
        return getNumber("AdInterval", 1);
    }

    public int getClickCount() {
        return getNumber("ClickCount", 0);
    }

    public int getInterstitialCount() {
        return getNumber("InterstitialCount", 0);
    }

    public int getInterstitialLimit() {
        return getNumber("InterstitialLimit", 1);
    }

    /**
     * The layout of an ad row in the lists' AdAwareAdapter.
     */
    public int getAdLayoutId() {
        return R.layout.item_ad;
    }
}
