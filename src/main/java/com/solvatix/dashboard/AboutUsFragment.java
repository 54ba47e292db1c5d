/*
 * Loads a web page into a WebView, taking its address from the "about_us_url" entry in the
 * "MyReward" shared preferences, and adds an optional banner ad below it. onCreateView binds the
 * views and calls setupWebView before loadUrl, so the first load already reports to the client
 * that switches between progress bar, page area and error panel. The banner is added only when
 * AdHelper returns a non-null ad unit id. As a BackPressHandler, the fragment steps back through
 * the WebView's own history and returns false once there is nothing left to go back to.
 */
package com.solvatix.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solvatix.R;
import com.solvatix.customfonts.MyTextView_lato_regular;
import com.solvatix.interfaces.BackPressHandler;
import com.solvatix.utils.AdHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AboutUsFragment extends Fragment implements BackPressHandler {

    MyTextView_lato_regular errorText;
    SharedPreferences prefs;
    WebView webView;
    View view;
    LinearLayout mainLayout;
    LinearLayoutCompat errorLayout;
    private ProgressBar progressBar;
    LinearLayout adContainer;
    AdView adView;

    public AboutUsFragment() {

    }

    /**
     * Installs the client that drives the progress bar and error panel, so it has to run before
     * the first loadUrl. Clearing the cache and history means each new view starts with no cached
     * copy and no back entries, so onBackPressed returns false until the user follows a link.
     */
    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every followed link inside this same WebView instead of handing it to
                // another app; returning true tells the WebView the navigation has been handled
                // here.
                webView.loadUrl(url);
                return true;
            }

            // Hides the error panel and shows the page area each time a page starts, so a
            // retried load does not keep showing an earlier error.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the spinner is hidden here; which of the error panel or page area stays
                // visible was already settled by onPageStarted or onReceivedError.
                progressBar.setVisibility(View.GONE);
            }


            // Only the request-based overload is overridden. It fires for any failing resource;
            // a failed main page, while the fragment is attached, swaps the page area for the
            // error panel.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame() || getActivity() == null) return;
                mainLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // Asks the hosting activity to rebuild its options menu when the error panel
                // replaces the page.
                getActivity().invalidateOptionsMenu();
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.internet_error));
            }

        });
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Builds a new banner each time and adds it to adContainer, so adContainer must already be
     * bound; the ad unit id is the same AdHelper value that onCreateView checked for null.
     */
    public void loadAd() {
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(new AdHelper(getActivity()).getAdUnitId());
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("").build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }


    @Override
    public boolean onBackPressed() {
        // Returns true when the press was used to go back one page in the WebView, and false so
        // the caller handles the press itself.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_aboutus, container, false);
        prefs = getActivity().getSharedPreferences("MyReward", Context.MODE_PRIVATE);

        errorText = view.findViewById(R.id.nodata);
        errorLayout = view.findViewById(R.id.ll_nodata);
        mainLayout = view.findViewById(R.id.main_ll);
        webView = view.findViewById(R.id.info_webview);
        progressBar = view.findViewById(R.id.progressBar);
        setupWebView();
        // With no stored address, the default is the empty string, which is passed to loadUrl as
        // is.
        webView.loadUrl(prefs.getString("about_us_url", ""));

        adContainer = view.findViewById(R.id.adView);
        // With no ad unit id, the empty ad container is hidden so it takes no space in the layout.
        if (new AdHelper(getActivity()).getAdUnitId() != null) {
            loadAd();

        } else {
            adContainer.setVisibility(View.GONE);
        }

        return view;
    }


}
