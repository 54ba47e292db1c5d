/*
 * Shows a paged history of earnings. loadPage fetches page 1 when the view is created and on each
 * swipe refresh, replacing the list, while the adapter's load-more listener bumps page and calls
 * loadMore to append the next page. Both send encrypted JSON with RegisterId, DeviceId, PageIndex
 * and UniqueId to api.earninghistory and turn each OfferTran entry into an EarningItem of type
 * "earning". The earnings list is shared with the EarningAdapter, which goes to the RecyclerView
 * inside an AdAwareAdapter with ads turned off. A single call field tracks the latest request of
 * either kind; callbacks drop replies to older calls, and onStop cancels it.
 */
package com.solvatix.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.solvatix.R;
import com.solvatix.adapter.AdAwareAdapter;
import com.solvatix.adapter.EarningAdapter;
import com.solvatix.aes.Crypto;
import com.solvatix.customfonts.MyTextView_lato_regular;
import com.solvatix.model.EarningItem;
import com.solvatix.retrofit.ApiFactory;
import com.solvatix.retrofit.ApiInterface;
import com.solvatix.utils.AdHelper;
import com.solvatix.utils.NetworkChecker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EarningHistoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    protected Handler handler;
    View view;

    private ApiInterface api;
    NetworkChecker networkChecker;
    SharedPreferences prefs;
    LinearLayoutCompat contentLayout;
    MyTextView_lato_regular errorText;
    RecyclerView recyclerView;

    private SwipeRefreshLayout swipeRefresh;
    /**
     * Created once in onCreateView. loadPage clears it, both reply handlers append to it, and
     * every EarningAdapter built here holds this same instance.
     */
    ArrayList<EarningItem> earnings;
    /**
     * Replaced after each successful loadPage. loadMore and endLoadMore notify whichever adapter
     * is current at that moment.
     */
    private EarningAdapter adapter;
    /**
     * Holds the latest request, whether a page load or a load-more. A refresh started while a
     * load-more is pending replaces it, so the load-more reply is ignored.
     */
    Call<String> call;
    /**
     * The last page requested. onRefresh resets it to 1 and each load-more adds one before asking,
     * so after page 1 the next requests send PageIndex 2, then 3.
     */
    int page = 1;

    LinearLayout adContainer;
    AdView adView;
    AdAwareAdapter adAdapter;

    /**
     * Reloads the list from the given page. The list is cleared and the current adapter notified
     * before any request, so the RecyclerView never shows the old rows against an emptied list.
     */
    private void loadPage(int pageindex) {
        swipeRefresh.setRefreshing(true);
        errorText.setVisibility(View.GONE);
        earnings.clear();
        adapter.notifyDataSetChanged();
        if (networkChecker.isConnected()) {
            // Hides the content until the reply arrives; every branch below shows it again.
            showLoading();
            JSONObject jsonObject = new JSONObject();

            try {
                // Missing preferences fall back to 0 and "", and those values are still sent.
                jsonObject.put("RegisterId", prefs.getInt("RegisterId", 0));
                jsonObject.put("DeviceId", prefs.getInt("DeviceId", 0));
                jsonObject.put("PageIndex", pageindex);
                jsonObject.put("UniqueId", prefs.getString("UniqueId", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody body = null;
            try {
                // The body is the Crypto-encrypted JSON text, sent under a plain-text media type.
                body = RequestBody.create(
                        MediaType.parse("application/plain; charset=utf-8"),
                        Crypto.encrypt(jsonObject.toString(), getActivity()));
            } catch (Exception ex) {

            }
            // Stored before enqueue so the identity check in the callbacks matches this request.
            call = api.earninghistory(body);

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // The reply can arrive after the fragment has left its activity.
                    // getResources() and getString() would then fail, so the body is skipped, as
                    // it is for a reply to a request that a later one replaced.
                    if (getActivity() != null && call == EarningHistoryFragment.this.call) {
                        if (response.code() == getResources().getInteger(R.integer.SUCCESS)) {
                            String result = response.body().toString();

                            try {
                                JSONObject jsonObject = null;
                                try {
                                    // On a decryption or parse failure jsonObject stays null; the
                                    // getBoolean below then throws into the outer catch, which
                                    // shows common_error.
                                    jsonObject = new JSONObject(Crypto.decrypt(result, getActivity()));
                                } catch (Exception ex) {

                                }
                                if (jsonObject.getBoolean("Status")) {

                                    JSONArray dataArray = jsonObject.getJSONArray("OfferTran");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject object = dataArray.getJSONObject(i);
                                        // The "earning" type sets real rows apart from the "load"
                                        // placeholder row that loadMore appends and endLoadMore
                                        // looks for.
                                        EarningItem item = new EarningItem("earning");
                                        item.setPoint(object.getDouble("Point"));
                                        item.setTranDate(object.getString("TranDate"));
                                        item.setOfferType(object.getInt("OfferType"));

                                        earnings.add(item);
                                    }


                                    if (!earnings.isEmpty()) {
                                        // The new adapter wraps the same earnings list. The
                                        // load-more listener is attached to this new adapter, so
                                        // the adapter shown before it gets no listener from this
                                        // reply.
                                        adapter = new EarningAdapter(getActivity(), earnings);
                                        // Wrap the content adapter in an AdAwareAdapter and hand that
                                        // one to the RecyclerView.
                                        adAdapter =
                                                AdAwareAdapter.AdAwareAdapterBuilder.create(
                                                        new AdHelper(getActivity()).getAdLayoutId(), adapter)
                                                        .setAdEnabled(false)
                                                        .build();

                                        adapter.setOnLoadMoreListener(new EarningAdapter.OnLoadMoreListener() {
                                            @Override
                                            public void onLoadMore() {

                                                // The page bump and loadMore run in a later pass,
                                                // because loadMore inserts a row and notifies the
                                                // adapter, and RecyclerView rejects adapter changes
                                                // made while it is computing a layout or scroll.
                                                recyclerView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The page counter goes up before the request and is
                                                        // not lowered if it fails; endLoadMore stops paging
                                                        // instead, and a refresh resets the counter.
                                                        page = page + 1;
                                                        loadMore(page);
                                                    }
                                                });

                                            }

                                        });
                                        recyclerView.setHasFixedSize(true);
                                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        recyclerView.setAdapter(adAdapter);
                                        adapter.notifyLoadComplete();
                                    } else {
                                        // A Status of true with no entries shows the server's
                                        // Message instead of an empty list.
                                        showError(jsonObject.getString("Message"));
                                    }
                                } else {
                                    showError(jsonObject.getString("Message"));
                                }
                            } catch (Exception e) {
                                showError(getString(R.string.common_error));
                            }

                            // Any Status reply, or a reply that can't be read, still ends by
                            // stopping the spinner and showing the content.
                            swipeRefresh.setRefreshing(false);
                            showContent();
                        } else if (response.code() == getResources().getInteger(R.integer.SERVER_404)) {

                            swipeRefresh.setRefreshing(false);
                            showContent();
                            // The message starts with the value of the SERVER_404 integer
                            // resource, then ": " and the common error text.
                            showError(getResources().getInteger(R.integer.SERVER_404) + ": " + getString(R.string.common_error));

                        } else {
                            swipeRefresh.setRefreshing(false);
                            showContent();
                            try {
                                // For any other code, the error body is read as plain JSON, not
                                // decrypted, for its Message; if that fails, common_error is
                                // shown.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                showError(jsonObject.getString("Message"));
                            } catch (Exception ex) {
                                showError(getString(R.string.common_error));
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (getActivity() == null || call != EarningHistoryFragment.this.call) return; // the fragment gone, or replaced

                    swipeRefresh.setRefreshing(false);
                    showContent();
                    showError(getString(R.string.common_error));
                }
            });
        } else {

            swipeRefresh.setRefreshing(false);
            showContent();
            showError(getString(R.string.internet_error));
        }
    }

    /**
     * Always makes the error line visible; a null message keeps the text it showed before.
     */
    private void showError(String error) {
        errorText.setVisibility(View.VISIBLE);
        if (error != null) {
            errorText.setText(error);
        }
    }

    /**
     * Appends a "load" placeholder as the last row, then requests the given page. A successful
     * reply removes that placeholder and appends the new rows; any other outcome ends the load in
     * endLoadMore.
     */
    private void loadMore(int pageIndex) {
        // The placeholder goes in before the network check, so the offline branch and every
        // failure path can take it out again through endLoadMore.
        earnings.add(new EarningItem("load"));
        // Notifies at the placeholder's own index: with 10 rows already listed, the placeholder is
        // row 10.
        adapter.notifyItemInserted(earnings.size() - 1);

        if (networkChecker.isConnected()) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("RegisterId", prefs.getInt("RegisterId", 0));
                jsonObject.put("DeviceId", prefs.getInt("DeviceId", 0));
                // The counter was already raised in the load-more listener, so this is the next
                // page after the ones on screen.
                jsonObject.put("PageIndex", pageIndex);
                jsonObject.put("UniqueId", prefs.getString("UniqueId", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody body = null;
            try {
                body = RequestBody.create(
                        MediaType.parse("application/plain; charset=utf-8"),
                        Crypto.encrypt(jsonObject.toString(), getActivity()));
            } catch (Exception ex) {

            }
            call = api.earninghistory(body);

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (getActivity() == null || call != EarningHistoryFragment.this.call) return; // the fragment gone, or a refresh replaced it
                    if (response.code() == getResources().getInteger(R.integer.SUCCESS)) {
                        String result = response.body().toString();

                        try {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(Crypto.decrypt(result, getActivity()));
                            } catch (Exception ex) {

                            }
                            // Every branch of a success-code reply ends either with
                            // notifyLoadComplete or in endLoadMore.
                            if (jsonObject.getBoolean("Status")) {
                                // Drop the "load" placeholder row
                                if (earnings.size() > 0) {
                                    earnings.remove(earnings.size() - 1);
                                }
                                JSONArray dataArray = jsonObject.getJSONArray("OfferTran");
                                // An empty page means there are no more rows; paging is switched
                                // off, and the placeholder has already been removed above.
                                if (dataArray.length()>0) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject object = dataArray.getJSONObject(i);
                                        EarningItem item = new EarningItem("earning");
                                        item.setPoint(object.getDouble("Point"));
                                        item.setTranDate(object.getString("TranDate"));
                                        item.setOfferType(object.getInt("OfferType"));
                                        // Rows are appended without item-level notifications; the
                                        // only adapter call after them is notifyLoadComplete.
                                        earnings.add(item);
                                    }

                                }else {
                                    adapter.setHasMore(false);
                                }
                                    adapter.notifyLoadComplete();
                            } else {
                                // A Status of false ends paging and shows the server's Message.
                                endLoadMore(jsonObject.getString("Message"));
                            }
                        } catch (Exception e) {
                            endLoadMore(getString(R.string.common_error));
                        }
                    } else {
                        // Any code other than success, including the 404 code, gets common_error
                        // here; unlike loadPage, the error body is not read.
                        endLoadMore(getString(R.string.common_error));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (getActivity() == null || call != EarningHistoryFragment.this.call) return;
                    endLoadMore(getString(R.string.common_error));
                }
            });
        } else {
            // Offline, no request is sent and the placeholder added above is removed at once.
            endLoadMore(getString(R.string.internet_error));
        }
    }

    /**
     * Ends a load-more that brought no page: drops the "load" row, stops paging until a refresh
     * and shows the error.
     */
    private void endLoadMore(String error) {
        // The type is checked so that a real earning row is never removed, for example when the
        // list was cleared between adding the placeholder and getting here.
        if (!earnings.isEmpty() && "load".equals(earnings.get(earnings.size() - 1).getType()))
            earnings.remove(earnings.size() - 1);
        adapter.setHasMore(false);
        adapter.notifyLoadComplete();
        // showError only makes the error line visible; the rows already listed stay on screen.
        showError(error);
    }

    @Override
    public void onRefresh() {
        // After the reset, the next load-more asks for page 2.
        page = 1;
        loadPage(page);
    }

    /**
     * Adds one new banner to adContainer on each call, using the same ad unit id that onCreateView
     * checked for null.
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

    public void showLoading() {
        contentLayout.setVisibility(View.GONE);
    }

    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public EarningHistoryFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_earninghs, container, false);
        api = ApiFactory.getApi(getActivity());
        prefs = getActivity().getSharedPreferences("MyReward", Context.MODE_PRIVATE);
        networkChecker = new NetworkChecker(getActivity());
        handler = new Handler();

        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        contentLayout = view.findViewById(R.id.mainLinear);
        errorText = view.findViewById(R.id.error_tx);
        recyclerView = view.findViewById(R.id.recycler_view);
        // The list and a first adapter have to exist before loadPage, which clears the list and
        // notifies the adapter straight away.
        earnings = new ArrayList<>();

        adapter = new EarningAdapter(getActivity(), earnings);
        swipeRefresh.setOnRefreshListener(this);

        showLoading();
        // page is still 1 here, so the first request always asks for the first page.
        loadPage(page);

        adContainer = view.findViewById(R.id.adView);
        // With no ad unit id, the ad container is hidden so it takes no space in the layout.
        if (new AdHelper(getActivity()).getAdUnitId() != null) {
            loadAd();

        } else {
            adContainer.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (call != null) {
            // A request whose reply is still pending is cancelled when the fragment stops;
            // isExecuted is true once enqueue has run.
            if (call.isExecuted()) {
                call.cancel();
            }
        }
    }
}
