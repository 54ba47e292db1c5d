/*
 * Builds the main dashboard screen. It wires each tile and redeem option to a click handler, then
 * asks the server for the user's current figures and applies the reply. Each refresh reads
 * daily-task offer states, and logged errors when tracing is on, from the local task database. It
 * encrypts them as one JSON request and, on a good decrypted reply, passes acknowledged offers
 * back to the database, caches balances and flags in the "MyReward" preferences, and updates
 * icons, balance text and prompts. Clicks share the pendingAction field: a handler stores a code,
 * then either shows a loaded interstitial ad or navigates at once, and closing the ad navigates
 * with that same code.
 */
package com.solvatix.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.solvatix.R;
import com.solvatix.activities.BalanceDetailsActivity;
import com.solvatix.activities.BankActivity;
import com.solvatix.activities.BlockActivity;
import com.solvatix.activities.CheckPendingTask;
import com.solvatix.activities.EarnmoreActivity;
import com.solvatix.activities.GiftCardListActivity;
import com.solvatix.activities.GiftCardListActivityOther;
import com.solvatix.activities.MainActivity;
import com.solvatix.activities.Offerwall;
import com.solvatix.activities.PaypalActivity;
import com.solvatix.activities.PaytmActivity;
import com.solvatix.activities.PerformanceScoreActivity;
import com.solvatix.activities.RechargeActivity;
import com.solvatix.aes.Crypto;
import com.solvatix.customfonts.MyTextView_lato_light;
import com.solvatix.customfonts.ScrollTextView;
import com.solvatix.dialogs.ErrorCodeDialog;
import com.solvatix.dialogs.InfoDialog;
import com.solvatix.dialogs.LoadingDialog;
import com.solvatix.dialogs.MessageDialog;
import com.solvatix.dialogs.ReleasePaymentDialog;
import com.solvatix.model.ApiError;
import com.solvatix.play.GalleryActivity;
import com.solvatix.play.SpinActivity;
import com.solvatix.retrofit.ApiFactory;
import com.solvatix.retrofit.ApiInterface;
import com.solvatix.utils.AdHelper;
import com.solvatix.utils.NetworkChecker;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the dashboard in an activity and is also its own pull-to-refresh listener, so a swipe runs
 * the same load as the first display.
 */
public class DashboardFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    View rootView;

    LinearLayoutCompat mainLinear,balanceLayout;
     AppCompatTextView myBalanceText, mainBalanceText,earnMoreText,referralStatusText,
            giftCardText,bankText,paypalText,paytmText,rechargeText,
            hotOfferwallText, redeemOptionsText,realishMemoryText,incomeJunctionText,giftCardOtherText;
    private SwipeRefreshLayout swipeRefreshLayout;
     private MyTextView_lato_light phonePeText, tezText, bhimText, mobikwikText,giftCardsOther3Text,giftCardsOther4Text;
     LinearLayoutCompat indiaRechargeLayout, otherRechargeLayout;
    /**
     * Table key for every task read and every per-offer reset in this class. The request and the
     * reset after a reply both use this one value, so changing it changes both together.
     */
    String taskType = "DAILYTASKS";
    /**
     * rewardPrefs holds cached account data such as balances, country code and flags.
     * firstTimePrefs is only read here, for the bonus-dialog flag.
     */
    SharedPreferences rewardPrefs,firstTimePrefs;
    ImageView viewDetailsImage,viewDetailsReferralImage,myBalanceImage,earnMoreImage;
    private ApiInterface apiInterface;
    NetworkChecker connectionChecker;
    com.solvatix.database.TaskDatabase databaseHelper;
     LinearLayoutCompat earnMoreLayout;
     LinearLayoutCompat realishMemoryLayout,incomeJunctionLayout,performanceLayout;
     private ScrollTextView marqueeText;
     LinearLayoutCompat galleryLayout;

    /**
     * A new instance is created on every loadInterstitialAd call. It stays null until the first
     * load, and the click handlers check for that before trying to show it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Destination code set by the last click and read by openPendingDestination, either at once or
     * after the ad closes. Codes 1 to 6 are redeem screens, 7 is performance, 8 earn more, 9
     * offerwall, 10 spin, 11 balance details and 12 gallery. The initial 0 matches no case, so
     * nothing opens.
     */
    int pendingAction = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The API client, connection checker, database and both preference stores are created
        // before setupDashboard, which needs all of them.
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        apiInterface = ApiFactory.getApi(getActivity());
        connectionChecker = new NetworkChecker(getActivity());
        databaseHelper = new com.solvatix.database.TaskDatabase(getActivity());
        rewardPrefs = getActivity().getSharedPreferences("MyReward", Context.MODE_PRIVATE);
        firstTimePrefs = getActivity().getSharedPreferences("FirstTime", Context.MODE_PRIVATE);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        mainLinear = rootView.findViewById(R.id.mainLinear);
        otherRechargeLayout = rootView.findViewById(R.id.country_other_recharge_layout);
        indiaRechargeLayout = rootView.findViewById(R.id.country_india_recharge_layout);


        myBalanceText = rootView.findViewById(R.id.my_balance);
        mainBalanceText = rootView.findViewById(R.id.main_balance);

        viewDetailsImage = rootView.findViewById(R.id.view_details);
        earnMoreText = rootView.findViewById(R.id.earn_more);

        viewDetailsReferralImage = rootView.findViewById(R.id.view_details_refferal);
        referralStatusText = rootView.findViewById(R.id.referral_status);
        marqueeText = rootView.findViewById(R.id.marquee_text);

        giftCardText = rootView.findViewById(R.id.tv_giftcard);
        giftCardOtherText = rootView.findViewById(R.id.tv_giftcard_other);

        bankText = rootView.findViewById(R.id.tv_bank);
        paytmText = rootView.findViewById(R.id.tv_paytm);
        paypalText = rootView.findViewById(R.id.tv_paypal);
        rechargeText = rootView.findViewById(R.id.tv_recharge);
        redeemOptionsText = rootView.findViewById(R.id.tv_redeem_options);
        phonePeText = rootView.findViewById(R.id.tv_PhonePe);
        tezText = rootView.findViewById(R.id.tv_Tez);
        bhimText = rootView.findViewById(R.id.tv_BhimApp);
        mobikwikText = rootView.findViewById(R.id.tv_Mobikwik);
        giftCardsOther3Text = rootView.findViewById(R.id.tv_giftcards_other3);
        giftCardsOther4Text = rootView.findViewById(R.id.tv_giftcards_other4);

        hotOfferwallText = rootView.findViewById(R.id.tv_hotOfferwall);
        realishMemoryText = rootView.findViewById(R.id.tv_realish_memory);
        incomeJunctionText = rootView.findViewById(R.id.income_jusction_tv);

        myBalanceImage = rootView.findViewById(R.id.mb_img);
        earnMoreImage = rootView.findViewById(R.id.earnmore_img);

        earnMoreLayout = rootView.findViewById(R.id.earn_more_layout);
        balanceLayout = rootView.findViewById(R.id.balance_layout);
        performanceLayout = rootView.findViewById(R.id.performance_layout);
        galleryLayout = rootView.findViewById(R.id.gallery_layout);

        realishMemoryLayout = rootView.findViewById(R.id.ll_realish_memory);
        incomeJunctionLayout = rootView.findViewById(R.id.ll_income_jusction);

        // Resets activity_position to 0 each time the view is built. commit writes synchronously,
        // so the value is stored before setupDashboard runs.
        SharedPreferences.Editor editorActivity = rewardPrefs.edit();
        editorActivity.putInt("activity_position", 0);
        editorActivity.commit();

        setupDashboard();
        return rootView;
    }


    /**
     * Applies cached settings to the fresh views, registers every click handler and starts the
     * first data load. It uses whatever CountryCode an earlier reply cached, or IN if none, and a
     * successful reply later redoes the icon choice with the fresh code.
     */
    private void setupDashboard() {


        // US gets dollar icons, while IN and any other code, including an unknown one, get rupee
        // icons. Recharge section visibility is left as laid out until a reply arrives.
        String newCountryCode = rewardPrefs.getString("CountryCode", "IN");
        switch (newCountryCode) {
            case "IN":
                //Country
                hotOfferwallText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_rupee), null, null);
                realishMemoryText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_rupee_white), null, null);
                myBalanceImage.setImageResource(R.drawable.mybalance);
                earnMoreImage.setImageResource(R.drawable.earn_more);

                break;

            case "US":
                hotOfferwallText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_dollar), null, null);
                realishMemoryText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_dollar_white), null, null);
                myBalanceImage.setImageResource(R.drawable.mybalance_dollor);
                earnMoreImage.setImageResource(R.drawable.earn_more_dollor);

                break;
            default:
                hotOfferwallText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_rupee), null, null);
                realishMemoryText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_rupee_white), null, null);
                myBalanceImage.setImageResource(R.drawable.mybalance);
                earnMoreImage.setImageResource(R.drawable.earn_more);
        }

        // Load Ad
        AdHelper adHelper = new AdHelper(getActivity());
        // An ad is loaded only when a placement id is configured. Without one, interstitialAd
        // stays null and every tile navigates directly.
        if (adHelper.getInterstitialPlacementId()!= null)
        loadInterstitialAd();

        // Swings the offerwall label once, starting one second after setup and lasting 1.4
        // seconds.
        com.anim.effects.AttentionAnimator
                .create()
                .technique(com.anim.effects.AttentionAnimator.Technique.SWING)
                .easing(com.anim.effects.AttentionAnimator.Easing.BZR_EASE_IN)
                .delay(1000)
                .duration(1400L)
                .target(hotOfferwallText).start();

        // Each handler only records a destination code and chooses between the ad and direct
        // navigation. The screen itself is opened in openPendingDestination.
        balanceLayout.setOnClickListener((view) -> onBalanceClick(view));
        performanceLayout.setOnClickListener((view) -> onPerformanceClick(view));
        galleryLayout.setOnClickListener((view) -> onGalleryClick(view));
        earnMoreLayout.setOnClickListener((view) -> onEarnMoreClick(view));
        hotOfferwallText.setOnClickListener((view) -> onOfferwallClick(view));
        realishMemoryLayout.setOnClickListener((view) -> onSpinClick(view));
        rechargeText.setOnClickListener((view) -> onRechargeClick(view));
        paytmText.setOnClickListener((view) -> onPaytmClick(view));
        bankText.setOnClickListener((view) -> onBankClick(view));
        paypalText.setOnClickListener((view) -> onPaypalClick(view));
        giftCardOtherText.setOnClickListener((view) -> onGiftCardOtherClick(view));
        giftCardText.setOnClickListener((view) -> onGiftCardClick(view));
        phonePeText.setOnClickListener((view -> onPhonePeClick(view)));
        tezText.setOnClickListener((view -> onTezClick(view)));
        bhimText.setOnClickListener((view -> onBhimClick(view)));
        mobikwikText.setOnClickListener((view -> onMobikwikClick(view)));
        giftCardsOther3Text.setOnClickListener((view -> onGiftCards3Click(view)));
        giftCardsOther4Text.setOnClickListener((view -> onGiftCards4Click(view)));
        // Registering this fragment lets a pull-down gesture call onRefresh, which runs the same
        // load.
        swipeRefreshLayout.setOnRefreshListener(this);

        // Disables every control under mainLinear until the load finishes, so taps during loading
        // do nothing.
        showLoading();

        // Posting defers the spinner and the request until the layout is attached and laid out.
        // Calling setRefreshing before that may not show the spinner.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                swipeRefreshLayout.setRefreshing(true);
                loadDashboardData();
            }
        });

        // For IN the whole alert is shown, with each zzz separator turned into a blank line. Other
        // countries see only the text between the first and second zzz, trimmed.
        if (rewardPrefs.getString("CountryCode", "IN").equals("IN")) {
            marqueeText.setText(rewardPrefs.getString("alert", "Daily task").replace("zzz", "\n\n"));

        } else {
            String alert = rewardPrefs.getString("alert", "Daily taskzzzfdf");
            String[] marqueeMessage = alert.split("zzz");
            String websiteMessage = marqueeMessage[1].trim();
            marqueeText.setText(websiteMessage);

        }
    }


    /**
     * Sends one encrypted home request and applies its reply. Without a connection it only clears
     * the spinner, re-enables the controls and shows the internet error. Every reply path and the
     * failure path also clear the spinner and re-enable the controls.
     */
    private void loadDashboardData() {

        swipeRefreshLayout.setRefreshing(true);
        if (connectionChecker.isConnected()) {
            showLoading();

            // Starts as an empty list, so a missing database still sends the request, with empty
            // offer arrays.
            List<com.solvatix.database.TaskRecord> taskList = new ArrayList<>();
            if (databaseHelper != null)
                taskList = databaseHelper.getTasksFromTable(taskType);

            //offer
            JSONArray offerRequestArray = new JSONArray();

            // Only type 1 records with isApi equal to 1 go into OfferRequest. For example, offer
            // id 42 with install status 2 becomes {"OfferId":42,"OfferStatus":2}. Records with
            // isApi 0 are left out of both arrays.
            for (com.solvatix.database.TaskRecord task : taskList) {

                int offerId = task.getOfferId();
                int offerStatus = task.getInstallStatus();
                int isAPI = task.getIsApi();
                int offerType = task.getType();

                //for api offer
                if (offerType == 1 && isAPI == 1) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("OfferId", offerId);
                        object.put("OfferStatus", offerStatus);

                        offerRequestArray.put(object);
                    } catch (JSONException e) {
                    }
                }

            }

            // Second pass over the same records, for type 3 offers. These are identified by
            // package name rather than by id and go into OtherOfferRequest.
            JSONArray others = new JSONArray();
            for (com.solvatix.database.TaskRecord task : taskList) {
                // Read values using column-specific methods
                int isAPI = task.getIsApi();

                String offerPackage = task.getPackageName();
                int offerStatus = task.getInstallStatus();
                int offerType = task.getType();

                //for api offer
                if (offerType == 3 && isAPI == 1) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("OfferPackage", offerPackage);
                        object.put("OfferStatus", offerStatus);

                        others.put(object);
                    } catch (JSONException e) {

                    }
                }
            }


            // Logged errors are read on every load but sent only when the cached IsAppTrace flag
            // is true. Otherwise AppTrace goes out as an empty array.
            List<ApiError> errorsList = new ArrayList<>();
            if (databaseHelper != null)
                errorsList = databaseHelper.getErrors();

            JSONArray errors = new JSONArray();

            boolean isAppTraceEnable = rewardPrefs.getBoolean("IsAppTrace", false);
            if (isAppTraceEnable) {

                for (ApiError errorLog : errorsList) {
                    if (errorsList.size() > 0) {
                        String functionId = errorLog.getType();
                        String errormessage = errorLog.getError();
                        String traceID = errorLog.getTraceId();

                        try {
                            JSONObject object = new JSONObject();
                            // TraceId is kept as a string but sent as an int, so it has to hold a
                            // whole number within int range.
                            object.put("TraceId", Integer.parseInt(traceID));
                            object.put("Type", functionId);
                            object.put("Error", errormessage);

                            errors.put(object);
                        } catch (JSONException e) {

                        }
                    }
                }
            }

            // RegisterId and DeviceId fall back to 0, and UniqueId to an empty string, if they
            // were never cached. With org.json, putting a null value removes the key, so FCMToken
            // is absent while no token is available.
            JSONObject userObject = new JSONObject();
            try {
                userObject.put("RegisterId", rewardPrefs.getInt("RegisterId", 0));
                userObject.put("DeviceId", rewardPrefs.getInt("DeviceId", 0));
                userObject.put("OfferRequest", offerRequestArray);
                userObject.put("OtherOfferRequest", others);
                userObject.put("AppTrace", errors);
                userObject.put("UniqueId", rewardPrefs.getString("UniqueId", ""));
                userObject.put("FCMToken", FirebaseInstanceId.getInstance().getToken());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody body = null;
            try {
                // The JSON text is encrypted with Crypto and sent as a plain-text body. The reply
                // body is decrypted the same way before parsing.
                body = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), Crypto.encrypt(userObject.toString(), getActivity()));
            } catch (Exception e) {
                body = null;
            }

            Call<String> call = apiInterface.home(body);
            // Runs asynchronously, and Retrofit on Android delivers these callbacks on the main
            // thread, so they can update views directly.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    // The reply can arrive after the fragment has left its activity. This check
                    // keeps getResources, the preferences and the dialogs from running without a
                    // host.
                    if (getActivity() != null) {
                        // Success and not-found codes are compared with integer resources, not
                        // literals.
                        if (response.code() == getResources().getInteger(R.integer.SUCCESS)) {

                            String responseString = response.body().toString();
                            try {


                                // Any decrypt, parse or missing-key failure jumps to the catch
                                // below and skips the remaining updates. The spinner is still
                                // cleared after the catch.
                                JSONObject mainObject = new JSONObject(Crypto.decrypt(responseString, getActivity()));

                                // When Status is false, the server's Message is shown in an OK
                                // dialog instead.
                                if (mainObject.getBoolean("Status")) {

                                    // Each offer the server returns is passed back to the task
                                    // table by id through resetIsApiByOfferId, under the same
                                    // taskType used to read it.
                                    JSONArray offerArray = mainObject.getJSONArray("Offer");
                                    for (int i = 0; i < offerArray.length(); i++) {
                                        JSONObject offers = offerArray.getJSONObject(i);
                                        databaseHelper.resetIsApiByOfferId(taskType, offers.getInt("OfferId"));
                                    }

                                    // Other offers are passed back by package name, matching how
                                    // they were sent.
                                    JSONArray otherOffers = mainObject.getJSONArray("OtherOffer");
                                    for (int i = 0; i < otherOffers.length(); i++) {
                                        JSONObject offersOther = otherOffers.getJSONObject(i);
                                        databaseHelper.resetIsApiByPackage(taskType, offersOther.getString("OfferPackage"));
                                    }

                                    // This userObject shadows the request object of the same name.
                                    // From here on it holds the server's user details.
                                    JSONObject userObject = mainObject.getJSONObject("UserDetail");

                                    SharedPreferences.Editor userEditor = rewardPrefs.edit();


                                    // Each amount is stored as a two-decimal string with a point,
                                    // whatever the device's locale. For example, 12.5 becomes
                                    // "12.50" and 3 becomes "3.00". Later code reads these back
                                    // with Double.parseDouble.
                                    DecimalFormat twoDForm = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                                    userEditor.putString("Balance", twoDForm.format(userObject.getDouble("Balance")));

                                    userEditor.putString("Bonus", twoDForm.format(userObject.getDouble("Bonus")));
                                    userEditor.putString("InvalidBalance", twoDForm.format(userObject.getDouble("InvalidBalance")));
                                    userEditor.putString("Redeem", twoDForm.format(userObject.getDouble("Redeem")));

                                    userEditor.putString("RefferalTotal", twoDForm.format(userObject.getDouble("RefferalTotal")));

                                    // Uses the unrounded doubles, not the two-decimal strings. For
                                    // example, Balance 10, Bonus 2 and RefferalTotal 3, minus
                                    // Redeem 5 and InvalidBalance 1, gives 9.0, stored as "9.00".
                                    double availableBalance = (userObject.getDouble("Balance") + userObject.getDouble("Bonus") + userObject.getDouble("RefferalTotal"))
                                            - (userObject.getDouble("Redeem") + userObject.getDouble("InvalidBalance"));

                                    userEditor.putString("AvailableBalance", twoDForm.format(availableBalance));

                                    userEditor.putInt("NotificationIndex", userObject.getInt("NotificationIndex"));
                                    userEditor.putInt("Score", userObject.getInt("Score"));
                                    // The fresh CountryCode replaces the cached one that
                                    // setupDashboard used.
                                    userEditor.putString("CountryCode", userObject.getString("CountryCode"));

                                    userEditor.putInt("AppId", mainObject.getInt("AppId"));
                                    userEditor.putString("AppUniqueId", mainObject.getString("AppUniqueId"));

                                    // Must run before the switch and the checks below. Reads
                                    // through getString only see these values once they are
                                    // committed, and the switch, the Redeem check and later loads
                                    // depend on them.
                                    userEditor.commit();

                                    // Loads a fresh ad after each successful reply, replacing the
                                    // previous instance in interstitialAd.
                                    AdHelper adHelper = new AdHelper(getActivity());
                                    if (adHelper.getInterstitialPlacementId() != null)
                                        loadInterstitialAd();

                                    // The header shows the balance rounded to a whole number: 9.5
                                    // becomes 10 and 9.49 becomes 9.
                                    setCoinsText(String.valueOf(Math.round(availableBalance)));

                                    // Repeats the icon choice from setupDashboard and also sets
                                    // recharge visibility. US shows the other-country section and
                                    // hides the India one, while IN and any other code do the
                                    // opposite.
                                    switch (rewardPrefs.getString("CountryCode", "IN")) {
                                        case "IN":
                                            //Country
                                            hotOfferwallText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_rupee), null, null);
                                            realishMemoryText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_rupee_white), null, null);
                                            myBalanceImage.setImageResource(R.drawable.mybalance);
                                            earnMoreImage.setImageResource(R.drawable.earn_more);
                                            indiaRechargeLayout.setVisibility(View.VISIBLE);
                                            otherRechargeLayout.setVisibility(View.GONE);
                                            break;

                                        case "US":
                                            hotOfferwallText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_dollar), null, null);
                                            realishMemoryText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_dollar_white), null, null);
                                            myBalanceImage.setImageResource(R.drawable.mybalance_dollor);
                                            earnMoreImage.setImageResource(R.drawable.earn_more_dollor);
                                            indiaRechargeLayout.setVisibility(View.GONE);
                                            otherRechargeLayout.setVisibility(View.VISIBLE);
                                            break;
                                        default:
                                            hotOfferwallText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_rupee), null, null);
                                            realishMemoryText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_rupee_white), null, null);
                                            myBalanceImage.setImageResource(R.drawable.mybalance);
                                            earnMoreImage.setImageResource(R.drawable.earn_more);
                                            indiaRechargeLayout.setVisibility(View.VISIBLE);
                                            otherRechargeLayout.setVisibility(View.GONE);
                                    }

                                    //Block
                                    if (userObject.getBoolean("IsBlock")) {

                                        SharedPreferences.Editor blockEditor = rewardPrefs.edit();
                                        blockEditor.putBoolean("IsBlock", userObject.getBoolean("IsBlock"));
                                        blockEditor.putString("BlockMessage", userObject.getString("BlockMessage"));
                                        blockEditor.commit();

                                        Intent blockActivity = new Intent(getActivity(), BlockActivity.class);
                                        if (userObject.getString("BlockMessage") != null && !userObject.getString("BlockMessage").isEmpty())
                                            blockActivity.putExtra("BlockMessage", userObject.getString("BlockMessage"));
                                        startActivity(blockActivity);
                                        getActivity().finish();
                                    } else {

                                        // When the user is not blocked, the cached flag is
                                        // cleared, so a block lifted on the server stops applying
                                        // locally.
                                        SharedPreferences.Editor blockEditor = rewardPrefs.edit();
                                        blockEditor.putBoolean("IsBlock", false);
                                        blockEditor.commit();
                                    }

                                    //bonus
                                    if (!firstTimePrefs.getBoolean("isBonusDialog", false) && userObject.getDouble("Bonus") > 0) {

                                        showProgressDialog(getActivity().getString(R.string.bonus_dialog_text));
                                    }

                                    // Reads the Redeem value committed above, so it reflects this
                                    // reply. The prompt appears whenever something has been
                                    // redeemed and release_payment is false. IN shows the whole
                                    // text with zzz turned into blank lines, and other countries
                                    // see only the second segment.
                                    if (Double.parseDouble(rewardPrefs.getString("Redeem", "0")) > 0 && !rewardPrefs.getBoolean("release_payment", false)) {

                                        if (rewardPrefs.getString("CountryCode", "IN").equals("IN")) {
                                            showReleasePaymentDialog(getActivity().getString(R.string.release_payment_dialog).replace("zzz", "\n\n"));

                                        } else {

                                            String releaseMessage = getActivity().getString(R.string.release_payment_dialog);
                                            String[] releaseMessageArr = releaseMessage.split("zzz");
                                            String releaseText = releaseMessageArr[1].trim();
                                            showReleasePaymentDialog(releaseText);

                                        }
                                    }

                                    // The tooltip anchors to MainActivity's static
                                    // notificationView, so that view has to be set before a reply
                                    // arrives. It shows when the database reports unread
                                    // notifications or the server's NotificationIndex is above the
                                    // one stored under NotificationIndexUpdate.
                                    if (databaseHelper.hasUnreadNotifications() || userObject.getInt("NotificationIndex") > rewardPrefs.getInt("NotificationIndexUpdate", 0)) {

                                        it.sephiroth.android.library.tooltip.Tooltip.make(getActivity(),
                                                new it.sephiroth.android.library.tooltip.Tooltip.Builder(101)
                                                        .anchor(MainActivity.notificationView, it.sephiroth.android.library.tooltip.Tooltip.Gravity.BOTTOM)
                                                        .closePolicy(it.sephiroth.android.library.tooltip.Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 0L)
                                                        .activateDelay(400L).showDelay(100L)
                                                        .text(getResources().getString(R.string.new_notification))
                                                        .maxWidth(700)
                                                        .withArrow(true)
                                                        .withOverlay(false)
                                                        .withStyleId(R.style.ToolTipLayoutDefaultStyle_Custom1)
                                                        .floatingAnimation(it.sephiroth.android.library.tooltip.Tooltip.AnimationBuilder.DEFAULT)
                                                        .build()).show();
                                    }
                                    // Compares against a different stored index from the tooltip
                                    // check, so the two prompts are tracked separately. The dialog
                                    // text comes from the cached dialog_text value.
                                    if (userObject.getInt("NotificationIndex") > rewardPrefs.getInt("NotificationIndexUpdateDashboard", 0)) {

                                        String message = rewardPrefs.getString("dialog_text", "app");
                                        showInfoDialog(message);
                                    }

                                } else
                                    showOkErrorDialog(mainObject.getString("Message"));

                            } catch (Exception e) {
                            }

                            // Runs after the try on every success-code reply, whether or not
                            // parsing worked.
                            swipeRefreshLayout.setRefreshing(false);
                            hideLoading();
                        } else if (response.code() == getResources().getInteger(R.integer.SERVER_404)) {
                            swipeRefreshLayout.setRefreshing(false);
                            hideLoading();
                            showErrorCodeDialog(getString(R.string.common_error), String.valueOf(getResources().getInteger(R.integer.SERVER_404)), null);
                        } else {

                            swipeRefreshLayout.setRefreshing(false);
                            hideLoading();

                            // Other codes try to read a JSON Message from the error body. If the
                            // body is missing or is not JSON, the generic error is shown instead.
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                showErrorCodeDialog(jObjError.getString("Message"), String.valueOf(response.code()), null);

                            } catch (Exception e) {
                                showOkErrorDialog(getString(R.string.common_error));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    if (getActivity() != null) {

                        swipeRefreshLayout.setRefreshing(false);
                        hideLoading();

                        showOkErrorDialog(getString(R.string.common_error));

                        try {
                            if (databaseHelper != null)
                                databaseHelper.logError("7", t.toString());
                        } catch (Exception e) {
                        }
                    }
                }
            });

        } else {
            // No connection means no request is made, and the cached figures and current texts
            // stay as they are.
            swipeRefreshLayout.setRefreshing(false);
            hideLoading();
            showOkErrorDialog(getString(R.string.internet_error));
        }
    }


    /**
     * The four payment-app options and the two extra gift card tiles only show a coming-soon
     * message. They set no pendingAction and never show an ad.
     */
    private void onMobikwikClick(View view) {
        String message = getActivity().getString(R.string.redeem_coming_soon_dilog);
        showMessageDialog(message);
    }

    private void onBhimClick(View view) {
        String message = getActivity().getString(R.string.redeem_coming_soon_dilog);
        showMessageDialog(message);
    }

    private void onTezClick(View view) {
        String message = getActivity().getString(R.string.redeem_coming_soon_dilog);
        showMessageDialog(message);
    }

    private void onPhonePeClick(View view) {
        String message = getActivity().getString(R.string.redeem_coming_soon_dilog);
        showMessageDialog(message);
    }

    private void onGiftCards3Click(View view) {
        String message = getActivity().getString(R.string.redeem_coming_soon_dilog);
        showMessageDialog(message);
    }

    private void onGiftCards4Click(View view) {
        String message = getActivity().getString(R.string.redeem_coming_soon_dilog);
        showMessageDialog(message);
    }

    /**
     * Shows its own gift-card coming-soon text rather than the shared one.
     */
    private void onGiftCardClick(View view) {
        String message = getActivity().getString(R.string.redeem_giftcard_coming_soon_dilog);
        showMessageDialog(message);
    }
    /**
     * Uses the same ad gate as every navigating tile. The ad shows only when it is loaded, not
     * invalidated, and AdHelper's click count exactly equals its ad interval; otherwise the
     * destination opens now. pendingAction is set first because closing the ad navigates with it.
     */
    private void onGiftCardOtherClick(View view) {
        pendingAction = 6;
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()
                && new AdHelper(getActivity()).getClickCount() == new AdHelper(getActivity()).getAdInterval())
            interstitialAd.show();
        else
            openPendingDestination();

    }
    /**
     * Code 5 reaches PaypalActivity through the balance check in openRedeemActivity.
     */
    private void onPaypalClick(View view) {
        pendingAction = 5;
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()
                && new AdHelper(getActivity()).getClickCount() == new AdHelper(getActivity()).getAdInterval())
            interstitialAd.show();
        else
            openPendingDestination();

    }

    /**
     * Code 3 reaches BankActivity through the balance check in openRedeemActivity.
     */
    private void onBankClick(View view) {
        pendingAction = 3;
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()
                && new AdHelper(getActivity()).getClickCount() == new AdHelper(getActivity()).getAdInterval())
            interstitialAd.show();
        else
            openPendingDestination();

    }

    private void onPaytmClick(View view) {

        // Code 2 reaches PaytmActivity through the balance check in openRedeemActivity.
        pendingAction = 2;
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()
                && new AdHelper(getActivity()).getClickCount() == new AdHelper(getActivity()).getAdInterval())
            interstitialAd.show();
        else
            openPendingDestination();
    }


    private void onRechargeClick(View view) {
        // Code 1 reaches RechargeActivity through the balance check in openRedeemActivity.
        pendingAction = 1;

        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()
                && new AdHelper(getActivity()).getClickCount() == new AdHelper(getActivity()).getAdInterval())
            interstitialAd.show();
        else
            openPendingDestination();

    }

    private void onSpinClick(View view) {
        // Code 10 opens SpinActivity. The listener is set on the surrounding layout, not on the
        // label.
        pendingAction = 10;
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()
                && new AdHelper(getActivity()).getClickCount() == new AdHelper(getActivity()).getAdInterval())
            interstitialAd.show();
        else
            openPendingDestination();
    }

    private void onOfferwallClick(View view) {
        // Code 9 opens the Offerwall screen directly, with no balance check.
        pendingAction = 9;
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()
                && new AdHelper(getActivity()).getClickCount() == new AdHelper(getActivity()).getAdInterval())
            interstitialAd.show();
        else
            openPendingDestination();
    }

    private void onEarnMoreClick(View view) {

        // Code 8 opens EarnmoreActivity directly.
        pendingAction = 8;
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()
                && new AdHelper(getActivity()).getClickCount() == new AdHelper(getActivity()).getAdInterval())
            interstitialAd.show();
        else
            openPendingDestination();
    }

    private void onGalleryClick(View view) {

        // Code 12 opens GalleryActivity directly.
        pendingAction = 12;
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()
                && new AdHelper(getActivity()).getClickCount() == new AdHelper(getActivity()).getAdInterval())
            interstitialAd.show();
        else
            openPendingDestination();
    }
    private void onPerformanceClick(View view) {
        // Code 7 opens PerformanceScoreActivity directly.
        pendingAction = 7;
        if (interstitialAd != null && interstitialAd.isAdLoaded()
                && !interstitialAd.isAdInvalidated()
                && new AdHelper(getActivity()).getClickCount() == new AdHelper(getActivity()).getAdInterval())
            interstitialAd.show();
        else
            openPendingDestination();
    }

    private void onBalanceClick(View view) {

        // Code 11 opens BalanceDetailsActivity directly.
        pendingAction = 11;
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()
                && new AdHelper(getActivity()).getClickCount() == new AdHelper(getActivity()).getAdInterval())
            interstitialAd.show();
        else
            openPendingDestination();
    }


    /**
     * Called either by a click handler or by the ad's dismissal callback, so it acts on the most
     * recent click's code. Codes 7 to 12 open their screens directly, codes 1 to 6 go through
     * openRedeemActivity, and any other value does nothing.
     */
    private void openPendingDestination() {
        Intent i;
        switch (pendingAction) {
            case 7:
                i = new Intent(getActivity(), PerformanceScoreActivity.class);
                startActivity(i);
                break;
            case 8:
                i = new Intent(getActivity(), EarnmoreActivity.class);
                startActivity(i);
                break;
            case 9:
                i = new Intent(getActivity(), Offerwall.class);
                startActivity(i);
                break;
            case 10:
                i = new Intent(getActivity(), SpinActivity.class);
                startActivity(i);
                break;
            case 11:
                i = new Intent(getActivity(), BalanceDetailsActivity.class);
                startActivity(i);
                break;
            case 12:
                i = new Intent(getActivity(), GalleryActivity.class);
                startActivity(i);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                openRedeemActivity(pendingAction);
                break;
        }
    }


    /**
     * Differs from showOkErrorDialog only in the last constructor argument: 0 here, 1 there.
     */
    private void showMessageDialog(String message) {
        MessageDialog messageDialog = new MessageDialog(getActivity(), message, getActivity().getString(R.string.ok), 0, 0);
        // The dialog has no title bar and a transparent window, so its own layout sets its shape.
        // Neither the back key nor an outside tap dismisses it.
        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.setCancelable(false);
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Showing a dialog on a finishing activity can fail for lack of a valid window, so the
        // dialog is skipped then.
        if (!getActivity().isFinishing())
            messageDialog.show();

    }

    @Override
    public void onRefresh() {

        // loadDashboardData turns the spinner on itself and checks the connection, so a swipe
        // needs nothing more.
        loadDashboardData();

    }

    /**
     * Keeps the content visible and only disables it, and hideLoading re-enables the same tree.
     * Both set VISIBLE, so neither hides anything.
     */
    public void showLoading() {
        mainLinear.setVisibility(View.VISIBLE);
        setViewsEnabled(mainLinear, false);

    }

    public void hideLoading() {
        mainLinear.setVisibility(View.VISIBLE);
        setViewsEnabled(mainLinear, true);
    }

    /**
     * Depth-first: the view and then every descendant get the same enabled state. Any view
     * disabled on its own elsewhere is overwritten when hideLoading runs.
     */
    private void setViewsEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                setViewsEnabled(group.getChildAt(idx), enabled);
            }
        }
    }


    private void showOkErrorDialog(String errorMessage) {
        MessageDialog messageDialog = new MessageDialog(getActivity(), errorMessage, getActivity().getString(R.string.ok), 0, 1);
        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.setCancelable(false);
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (!getActivity().isFinishing())
            messageDialog.show();

    }

    /**
     * Built like the other dialogs, with no title, a transparent window and no way to cancel. It
     * carries the release-payment text prepared by the caller.
     */
    private void showReleasePaymentDialog(String message) {
        ReleasePaymentDialog messageDialog = new ReleasePaymentDialog(getActivity(), message);
        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageDialog.setCancelable(false);
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (!getActivity().isFinishing())
            messageDialog.show();

    }

    /**
     * The message, code and trace are passed straight to ErrorCodeDialog; callers in this class
     * always pass a null trace.
     */
    private void showErrorCodeDialog(String message, String code, String trace) {
        ErrorCodeDialog messageDialog = new ErrorCodeDialog(getActivity(), message, code, trace, 1);
        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.setCancelable(false);
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (!getActivity().isFinishing())
            messageDialog.show();

    }

    /**
     * Used here only to show the bonus message text once a reply reports a positive bonus.
     */
    private void showProgressDialog(String message) {
        LoadingDialog messageDialog = new LoadingDialog(getActivity(), message, 1);
        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageDialog.setCancelable(false);
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (!getActivity().isFinishing())
            messageDialog.show();

    }

    /**
     * Unlike the other dialogs here, it leaves the default cancel behavior in place, so the back
     * key can close it.
     */
    private void showInfoDialog(String message) {
        InfoDialog infoDialog = new InfoDialog(getActivity(), message);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (!getActivity().isFinishing())
            infoDialog.show();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Substitutes the rounded balance for sss in the main_coins string and shrinks the last five
     * characters to 90% size. For a 12-character result, the span covers indices 7 to 12. If the
     * text is shorter than five characters, start is negative, setSpan throws and the catch leaves
     * the previous text on screen.
     */
    private void setCoinsText(String balanceText) {


        try {
            String coinText = getString(R.string.main_coins).replace("sss", balanceText);

            SpannableStringBuilder ssb = new SpannableStringBuilder(coinText);
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.9f);
            int start = coinText.length() - 5;
            int end = coinText.length();

            ssb.setSpan(relativeSizeSpan, start, end, 0);

            mainBalanceText.setText(ssb);


        } catch (Exception e) {

        }

    }
    /**
     * Creates a new ad with AdHelper's placement id and starts loading it. The listener below
     * links the ad to navigation.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(getActivity(), new AdHelper(getActivity()).getInterstitialPlacementId());
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            // Closing the ad completes the click that showed it by opening the stored destination.
            // A new ad is then loaded whenever AdHelper reports an ad id.
            @Override
            public void onInterstitialDismissed(Ad ad) {

                openPendingDestination();
                if (new AdHelper(getActivity()).getAdId() != null)
                    loadInterstitialAd();
            }

            // Load errors are ignored. The ad then never reports loaded, so the click gate falls
            // through to direct navigation.
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * When the cached Balance is above zero, every redeem type goes to CheckPendingTask with its
     * code in the "type" extra. Only a zero or negative balance opens the redeem screen directly.
     * Balance is the two-decimal string from the last reply, so "0.00" parses to 0 and takes the
     * direct path. Code 4 is handled, but no click handler here sets it.
     */
    private void openRedeemActivity(int type) {

        if (Double.parseDouble(rewardPrefs.getString("Balance", "0")) > 0) {

            Intent intentRedeem = new Intent(getActivity(), CheckPendingTask.class);
            intentRedeem.putExtra("type", type);

            startActivity(intentRedeem);
        } else {
            Intent i ;

            switch (type) {

                case 1:
                    i = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(i);
                    break;
                case 2:
                    i = new Intent(getActivity(), PaytmActivity.class);
                    startActivity(i);
                    break;
                case 3:
                    i = new Intent(getActivity(), BankActivity.class);
                    startActivity(i);
                    break;
                case 4:
                    i = new Intent(getActivity(), GiftCardListActivity.class);
                    startActivity(i);
                    break;
                case 5:
                    i = new Intent(getActivity(), PaypalActivity.class);
                    startActivity(i);
                    break;
                case 6:
                    i = new Intent(getActivity(), GiftCardListActivityOther.class);
                    startActivity(i);
                    break;
            }
        }

    }

}
