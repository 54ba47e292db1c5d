/*
 * Fetches the user's registered devices from the server and lists them in a RecyclerView, with
 * pull-to-refresh, an error line and an optional banner ad. loadDevices builds a JSON body with
 * RegisterId and UniqueId from the "MyReward" preferences, encrypts it with Crypto, sends it
 * through apiInterface.mydevice, then decrypts the reply and maps each MyDeviceList entry to a
 * DeviceItem. The call field always holds the latest request; both callbacks drop replies that
 * belong to any other call, and onStop cancels it. Every reply with the success code resets the
 * "isItemRemoveD" preference to false; while that flag is true, onResume reloads the list.
 */
package com.solvatix.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.solvatix.adapter.DeviceAdapter;
import com.solvatix.aes.Crypto;
import com.solvatix.customfonts.MyTextView_lato_regular;
import com.solvatix.model.DeviceItem;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class DeviceListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    View view;

    private ApiInterface apiInterface;
    NetworkChecker networkChecker;
    SharedPreferences prefs;
    LinearLayoutCompat contentLayout;
    MyTextView_lato_regular errorText;
    RecyclerView recyclerView;

    private SwipeRefreshLayout swipeRefresh;
    /**
     * The latest request. The callbacks compare their own call against this field to drop stale
     * replies, and onStop cancels it.
     */
    Call<String> call;
    /**
     * One list for the fragment's whole life: each load clears it, and onResponse fills it and
     * hands the same instance to a new DeviceAdapter.
     */
    ArrayList<DeviceItem> devices = new ArrayList<>();

    LinearLayout adContainer;
    AdView adView;

    /**
     * Always makes the error line visible; a null message keeps whatever text it showed before.
     */
    private void showError(String error) {
        errorText.setVisibility(View.VISIBLE);
        if (error != null) {
            errorText.setText(error);
        }
    }

    /**
     * Starts the pull-to-refresh spinner and hides any earlier error. Every branch below stops the
     * spinner again and shows the content, whether the reply succeeds, fails or there is no
     * network.
     */
    private void loadDevices() {
        swipeRefresh.setRefreshing(true);
        errorText.setVisibility(View.GONE);
        devices.clear();

        // Without a connection no request is made; the else branch ends the load at once with
        // internet_error.
        if (networkChecker.isConnected()) {
            // Hides the content until a reply arrives, so the emptied list is not shown half-way.
            showLoading();
            JSONObject jsonObject = new JSONObject();
            try {
                // Missing preferences fall back to 0 and "", and those values are still sent.
                jsonObject.put("RegisterId", prefs.getInt("RegisterId", 0));
                jsonObject.put("UniqueId", prefs.getString("UniqueId", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody body = null;
            try {
                // The body is the Crypto-encrypted JSON text, sent under a plain-text media type
                // rather than as JSON.
                body = RequestBody.create(
                        MediaType.parse("application/plain; charset=utf-8"),
                        Crypto.encrypt(jsonObject.toString(), getActivity()));
            } catch (Exception ex) {

            }
            // Stored in the field before enqueue, so that the identity check in the callbacks
            // matches this request.
            call = apiInterface.mydevice(body);

            call.enqueue(new Callback<String>() {
                // The reply can arrive after the fragment has left its activity. getActivity() is
                // then null and getResources()/getString() cannot be used, so the whole body is
                // skipped, as it is for a reply to a load that a later one replaced.
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (getActivity() != null && call == DeviceListFragment.this.call) {
                        if (response.code() == getResources().getInteger(R.integer.SUCCESS)) {
                            String result = response.body().toString();
                            SharedPreferences.Editor editor = prefs.edit();
                            // commit writes synchronously, so the flag is already false before
                            // parsing starts and a later onResume does not reload again.
                            editor.putBoolean("isItemRemoveD", false);
                            editor.commit();

                            try {
                                JSONObject jsonObject = null;
                                try {
                                    // If decryption or parsing throws, jsonObject stays null; the
                                    // getBoolean below then throws and the outer catch shows
                                    // common_error.
                                    jsonObject = new JSONObject(Crypto.decrypt(result, getActivity()));
                                } catch (Exception ex) {

                                }
                                if (jsonObject.getBoolean("Status")) {
                                    JSONArray dataArray = jsonObject.getJSONArray("MyDeviceList");
                                    // A missing key in any entry throws into the outer catch.
                                    // Entries added before it stay in devices, but no adapter is
                                    // set, so only the common error is shown.
                                    for (int i = 0; i < dataArray.length(); i++) {

                                        JSONObject object = dataArray.getJSONObject(i);
                                        DeviceItem item = new DeviceItem();
                                        // A Brand of "B" with a Model of "M" gives the display
                                        // name "B (M)".
                                        item.setName(object.getString("Brand") + " (" + object.getString("Model") + ")");
                                        item.setLastLogin(object.getString("LastLogin"));
                                        item.setRegisteredDate(object.getString("RegisteredDate"));
                                        item.setDeviceId(object.getInt("DeviceId"));
                                        devices.add(item);
                                    }

                                    // A Status of true with an empty list still shows the server's
                                    // Message instead of an empty RecyclerView.
                                    if (!devices.isEmpty()) {
                                        DeviceAdapter adapter = new DeviceAdapter(devices, getActivity());
                                        recyclerView.setHasFixedSize(true);
                                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        showError(jsonObject.getString("Message"));
                                    }
                                } else {
                                    showError(jsonObject.getString("Message"));
                                }
                            } catch (Exception e) {
                                showError(getString(R.string.common_error));
                            }

                            // Runs after every outcome of a success-code reply, including the
                            // parse failures caught above.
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
                                // decrypted, for its Message; a body that cannot be read falls
                                // back to common_error.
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
                    if (getActivity() == null || call != DeviceListFragment.this.call) return; // the fragment gone, or a later load replaced it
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

    @Override
    public void onRefresh() {
        // A swipe reloads the full list; loadDevices clears the old items first.
        loadDevices();
    }


    /**
     * Each call adds one new banner to adContainer, using the same ad unit id that onCreateView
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

    public DeviceListFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_devicelist, container, false);
        apiInterface = ApiFactory.getApi(getActivity());
        networkChecker = new NetworkChecker(getActivity());
        prefs = getActivity().getSharedPreferences("MyReward", Context.MODE_PRIVATE);

        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        contentLayout = view.findViewById(R.id.mainLinear);
        errorText = view.findViewById(R.id.error_tx);
        recyclerView = view.findViewById(R.id.recycler_view);
        // The listener is registered before the first load, so a swipe during that load starts a
        // new request, which replaces the pending one in call.
        swipeRefresh.setOnRefreshListener(this);

        // loadDevices calls showLoading again when online; this call also hides the content before
        // the first check.
        showLoading();
        loadDevices();
        adContainer = view.findViewById(R.id.adView);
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
    public void onResume() {
        super.onResume();
        // onResume also runs right after the first onCreateView. If the flag is still true then, a
        // second load replaces call, and the reply to the first one is dropped by the identity
        // check.
        if (prefs.getBoolean("isItemRemoveD", false)) {
            //load List of devices
            loadDevices();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // isExecuted is true once enqueue has run, so only a request that was actually sent is
        // cancelled when the fragment stops.
        if (call != null) {
            if (call.isExecuted()) {
                call.cancel();
            }
        }
    }
}
