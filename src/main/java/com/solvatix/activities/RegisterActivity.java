/*
 * Runs the sign-in and sign-up screen. onCreate checks runtime permissions, binds a location
 * service, connects a GoogleApiClient and, from a stored first-run flag, opens the form in sign-up
 * or sign-in mode. When the client connects, a SafetyNet attestation is requested and verified
 * over the network. Its integrity and CTS results land in two fields that buildDeviceInfo later
 * adds to every sign-in or sign-up request. Location fixes from the bound service arrive through
 * LocationReceiver, which geocodes them into the "MyReward" preferences that buildDeviceInfo reads
 * back. Both account calls send an encrypted JSON body through Crypto, decrypt the reply, store
 * the account fields and open either the main screen or the OTP screen.
 */
package com.solvatix.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.solvatix.R;
import com.solvatix.aes.Crypto;
import com.solvatix.dialogs.ErrorCodeDialog;
import com.solvatix.dialogs.MessageDialog;
import com.solvatix.dialog.MessageDialog2;
import com.solvatix.customfonts.MyButton_lato_bold;
import com.solvatix.customfonts.MyCheckBox_lato_bold;
import com.solvatix.customfonts.MyEditText;
import com.solvatix.customfonts.MyTextView_lato_bold;
import com.solvatix.model.AttestationToken;
import com.solvatix.model.VerifyRequest;
import com.solvatix.model.VerifyResult;
import com.solvatix.retrofit.ApiFactory;
import com.solvatix.retrofit.ApiInterface;
import com.solvatix.service.LocationUpdatesService;
import com.solvatix.utils.Marshmallow_permission;
import com.solvatix.utils.NetworkChecker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Serves two callback roles. It is the GoogleApiClient connection callback, whose onConnected
 * starts attestation. It is also the result callback for the location settings check that
 * requestLocationUpdates starts.
 */
public class RegisterActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, ResultCallback<LocationSettingsResult> {

    /**
     * request code for resolving the location settings
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Set true by onConnected and false by onConnectionSuspended. InternetDialog's retry button
     * re-runs attestation only while this is true.
     */
    private boolean connectionRequested = false;
    /**
     * Both SafetyNet flags start false and are written only through setSafetynetResults. A request
     * sent before attestation finishes, or after it fails, therefore reports false for both.
     */
    private boolean safetynetIntegrity = false;
    private boolean safetynetCts = false;
    /**
     * for gps location ...
     */
    protected LocationRequest locationRequest;
    /**
     * Built by createLocationRequest and read by requestLocationUpdates. onLocationToggled calls
     * the two in that order so the request exists before the check.
     */
    protected LocationSettingsRequest locationSettingsRequest;
    /**
     * api interface ...
     */
    private ApiInterface apiService;
    /**
     * Google api client.
     */
    private GoogleApiClient apiClient;
    /**
     * our components...
     */
    SharedPreferences rewardPrefs, firstTimePrefs;
    /**
     * Set to this in onCreate before anything else uses it. It serves as the Context for dialogs,
     * intents, Crypto and the API factory.
     */
    Activity hostActivity;
    /**
     * Registered in onResume and unregistered in onPause, so location broadcasts only update
     * preferences and the checkbox while the screen is in the foreground.
     */
    private LocationReceiver locationReceiver;
    NetworkChecker networkChecker;
    ImageView appIcon;
    LinearLayout mainLayout, checkboxLayout, gettingLayout, appNameLayout;
    MyTextView_lato_bold appNameText, forgotPassText, termsText, createNewText, createOldText;
    MyEditText mobileEdit, userNameEdit, referralEdit, passwordEdit;
    MyCheckBox_lato_bold termCheckbox, locationCheckbox;
    MyButton_lato_bold signInButton, signUpButton;
    /**
     * Filled from the trimmed text fields by the click handlers. showOtpDialog passes these fields
     * on to OtpDialog.
     */
    String mobileNumber, userName, referralCode, password;
    ProgressBar progressBar;
    LinearLayout buttonLayout;
    RelativeLayout rootLayout;
    /**
     * Non-null from onServiceConnected until onServiceDisconnected. serviceBound tracks the same
     * window and is also cleared in onDestroy.
     */
    private LocationUpdatesService locationService = null;
    private boolean serviceBound = false;
    /**
     * Infers whether the soft keyboard is open by measuring how much of the root view lies outside
     * the visible window frame once both system bars are removed. It then hides or shows the app
     * name row, and it runs on every layout pass of the root view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            int navigationBarHeight = 0;
            // getIdentifier returns 0 when the platform has no dimension with this name. In that
            // case the bar height stays 0 and the keyboard estimate grows by that bar's height.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            int statusBarHeight = 0;
            int resourceId1 = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId1 > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId1);
            }

            Rect r = new Rect();
            View contentView = getWindow().getDecorView();
            contentView.getWindowVisibleDisplayFrame(r);
            // Worked example: root height 1920, status bar 63, navigation bar 126 and visible
            // frame 1731 give 1920 - (63 + 126 + 1731) = 0, so the keyboard is closed. If the
            // frame shrinks to 900, the result is 1920 - 1089 = 831, so it counts as open.
            int keypadHeight = rootLayout.getRootView().getHeight() - (statusBarHeight + navigationBarHeight + r.height());
            if (keypadHeight <= 0) {
                /* keyboard is closed */
                showAppName();
            } else {
                /* keyboard is opened */
                onKeyboardShown(keypadHeight);
            }
        }
    };

    /**
     * Implemented in the native library loaded by the static block below. The library must be
     * loaded before this method is first called.
     */
    public static native String ApiKey();

    static {
        // Runs once when the class is initialized, before any instance exists, so the native
        // method is bound before any activity code can reach it.
        System.loadLibrary("my-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        locationReceiver = new LocationReceiver();
        hostActivity = this;
        // Two preference files are shared across the activity. "MyReward" holds account, location
        // and reward-dialog values; "FirstTime" holds only the flag that picks the initial form
        // mode.
        rewardPrefs = getSharedPreferences("MyReward", MODE_PRIVATE);
        firstTimePrefs = getSharedPreferences("FirstTime", MODE_PRIVATE);
        // This needs hostActivity, which was assigned two lines above, as its Context.
        apiService = ApiFactory.getApi(hostActivity);
        networkChecker = new NetworkChecker(getApplicationContext());
        appIcon = findViewById(R.id.app_icon);
        mainLayout = findViewById(R.id.main_ll);
        gettingLayout = findViewById(R.id.getting_layout);
        checkboxLayout = findViewById(R.id.checkbox_layout);
        appNameText = findViewById(R.id.app_name);
        createNewText = findViewById(R.id.createNew);
        createOldText = findViewById(R.id.createOld);
        forgotPassText = findViewById(R.id.forgotPass);
        termsText = findViewById(R.id.checkbox_title);
        mobileEdit = findViewById(R.id.user_mobile);
        userNameEdit = findViewById(R.id.user_name);
        referralEdit = findViewById(R.id.referral_number);
        passwordEdit = findViewById(R.id.password);
        termCheckbox = findViewById(R.id.termCheckbox);

        // The sign-up-only controls start hidden, so the form opens in sign-in mode unless the
        // first-run block below switches it.
        checkboxLayout.setVisibility(View.GONE);
        locationCheckbox = findViewById(R.id.locationCheckbox);
        locationCheckbox.setChecked(false);
        locationCheckbox.setVisibility(View.GONE);
        gettingLayout.setVisibility(View.GONE);
        signInButton = findViewById(R.id.signIn_btn);
        signUpButton = findViewById(R.id.signUp_btn);
        progressBar = findViewById(R.id.pbar);
        buttonLayout = findViewById(R.id.btn_ll);
        appNameLayout = findViewById(R.id.ll_app_name);
        rootLayout = findViewById(R.id.rootLayout);

        // From API 23 permissions are granted at runtime. If any of the five in checkPermissions
        // is missing, the permission screen opens and this activity finishes without binding the
        // service, connecting the client or styling the texts. Below API 23 permissions come from
        // install time, so the setup runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int chkPermission = checkPermissions();
            if (chkPermission != 0) {
                Intent act = new Intent(hostActivity, Marshmallow_permission.class);
                startActivity(act);
                finish();
            } else {
                // BIND_AUTO_CREATE creates the service if needed. onServiceConnected then starts
                // its location updates whether or not the location checkbox is ticked.
                Intent intent = new Intent(this, LocationUpdatesService.class);
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                // Connection is asynchronous. onConnected follows later and locks the form while
                // attestation runs.
                connectGoogleApi();
                setupTexts();
            }
        } else {
            Intent intent = new Intent(this, LocationUpdatesService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            connectGoogleApi();
            setupTexts();
        }

        // A missing flag reads as false, so the screen opens in sign-up mode until a sign-in or
        // sign-up succeeds and writes true. The visibility changes match showSignUpMode.
        if (!firstTimePrefs.getBoolean("first_time", false)) {
            signUpButton.setVisibility(View.VISIBLE);
            forgotPassText.setVisibility(View.GONE);
            createOldText.setVisibility(View.VISIBLE);
            createNewText.setVisibility(View.GONE);

            signInButton.setVisibility(View.GONE);
            userNameEdit.setVisibility(View.VISIBLE);
            referralEdit.setVisibility(View.VISIBLE);
            checkboxLayout.setVisibility(View.VISIBLE);
            locationCheckbox.setVisibility(View.VISIBLE);
            gettingLayout.setVisibility(View.GONE);
        }
        createNewText.setOnClickListener((v) -> showSignUpMode(v));
        createOldText.setOnClickListener((v) -> showSignInMode(v));
        forgotPassText.setOnClickListener((v) -> onForgotPasswordClicked(v));
        signInButton.setOnClickListener((v) -> onSignInClicked(v));
        signUpButton.setOnClickListener((v) -> onSignUpClicked(v));
        termsText.setOnClickListener((v) -> onTermsClicked(v));
        locationCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> onLocationToggled(buttonView, isChecked));

        // The listener fires on each layout pass of the root view, including the passes caused by
        // the keyboard opening or closing.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Re-arms both reward dialogs each time this screen is created. commit writes
        // synchronously before onCreate returns.
        SharedPreferences.Editor prefsEditor = rewardPrefs.edit();
        prefsEditor.putBoolean("show_quiz_dialog", true);
        prefsEditor.putBoolean("show_share_dialog", true);
        prefsEditor.commit();
    }

    /**
     * Only the checked transition acts: it builds the settings request and asks Play services to
     * check it, and onResult may then show the system dialog. setChecked(true) from
     * onActivityResult or LocationReceiver also reaches here whenever the state actually changes.
     */
    private void onLocationToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            createLocationRequest();
            requestLocationUpdates();
        }
    }

    private void onTermsClicked(View v) {
        Intent intent = new Intent(hostActivity, TermsActivity.class);
        startActivity(intent);
    }

    private void onForgotPasswordClicked(View v) {
        Intent intent = new Intent(hostActivity, ForgotPassword.class);
        startActivity(intent);
    }

    /**
     * Checks run in a fixed order and only the first failing one is reported: mobile, user name,
     * empty password, password shorter than 3, then the terms checkbox. For example, "ab" fails
     * the length check and "abc" passes. Network state is read once, before any check.
     */
    private void onSignUpClicked(View view) {
        mobileNumber = mobileEdit.getText().toString().trim();
        userName = userNameEdit.getText().toString().trim();
        referralCode = referralEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();


        boolean isConnected = networkChecker.isConnected();

        if (mobileEdit.getText().toString().trim().equals("")) {
            showErrorDialog(getResources().getString(R.string.empty_mobileNumber));
        } else if (userNameEdit.getText().toString().trim().equals("")) {
            showErrorDialog(getResources().getString(R.string.empty_user_name));
        } else if (passwordEdit.getText().toString().trim().equals("")) {
            showErrorDialog(getResources().getString(R.string.empty_password));

        } else if (passwordEdit.getText().toString().trim().length() < 3) {
            showErrorDialog(getResources().getString(R.string.limit_password));
        } else {
            // With terms accepted and a connection, the flow moves to OtpDialog, whose confirm
            // button calls signUp. Offline, a message dialog appears instead.
            if (termCheckbox.isChecked()) {
                if (referralEdit.getText().toString().trim().equals("")) {
                    if (isConnected) {
                        showOtpDialog(mobileNumber, userName, null, password);
                    } else {
                        showMessageDialog(getResources().getString(R.string.internet_error));
                    }
                } else {
                    if (isConnected) {
                        showOtpDialog(mobileNumber, userName, referralCode, password);
                    } else {
                        showMessageDialog(getResources().getString(R.string.internet_error));
                    }
                }

            } else {
                showErrorDialog(getResources().getString(R.string.terms_accept));
            }

        }

    }

    /**
     * All dialog helpers follow one pattern. They request no title before show, set a transparent
     * window so the layout's own background shows, and skip show while the activity is finishing,
     * so no dialog attaches to a closing window.
     */
    private void showErrorDialog(String message) {
        MessageDialog cdd = new MessageDialog(hostActivity, message, getString(R.string.ok), 0);
        cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!isFinishing()) {
            cdd.show();
        }
    }

    /**
     * The dialog is built from the activity fields that onSignUpClicked has just filled.
     */
    private void showOtpDialog(String mob, String uname, String code, String pass) {
        OtpDialog cdd = new OtpDialog(hostActivity, mobileNumber, userName, referralCode, password);
        cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!isFinishing()) {
            cdd.show();
        }
    }

    /**
     * Shows the sign-up controls and hides the sign-in ones. showSignInMode sets each of these
     * views the other way, except gettingLayout, which both hide.
     */
    private void showSignUpMode(View v) {
        signUpButton.setVisibility(View.VISIBLE);
        forgotPassText.setVisibility(View.GONE);
        createOldText.setVisibility(View.VISIBLE);
        createNewText.setVisibility(View.GONE);

        signInButton.setVisibility(View.GONE);
        userNameEdit.setVisibility(View.VISIBLE);
        referralEdit.setVisibility(View.VISIBLE);
        checkboxLayout.setVisibility(View.VISIBLE);
        locationCheckbox.setVisibility(View.VISIBLE);
        gettingLayout.setVisibility(View.GONE);
    }

    private void showSignInMode(View v) {
        signUpButton.setVisibility(View.GONE);
        forgotPassText.setVisibility(View.VISIBLE);
        createOldText.setVisibility(View.GONE);
        createNewText.setVisibility(View.VISIBLE);

        signInButton.setVisibility(View.VISIBLE);
        userNameEdit.setVisibility(View.GONE);
        referralEdit.setVisibility(View.GONE);
        checkboxLayout.setVisibility(View.GONE);
        locationCheckbox.setVisibility(View.GONE);
        gettingLayout.setVisibility(View.GONE);
    }

    /**
     * Same checks as sign-up, minus user name and terms. An empty password reports empty, while
     * one of 1 or 2 characters reports the length limit.
     */
    private void onSignInClicked(View view) {
        mobileNumber = mobileEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();

        boolean isConnected = networkChecker.isConnected();

        if (mobileEdit.getText().toString().trim().equals("")) {
            showErrorDialog(getResources().getString(R.string.empty_mobileNumber));

        } else if (passwordEdit.getText().toString().trim().equals("")) {
            showErrorDialog(getResources().getString(R.string.empty_password));

        } else {
            if (passwordEdit.getText().toString().trim().length() < 3) {
                showErrorDialog(getResources().getString(R.string.limit_password));
            } else {
                if (isConnected) {
                    signIn(mobileNumber, password);
                } else {
                    showMessageDialog(getResources().getString(R.string.internet_error));
                }
            }

        }
    }

    /**
     * Used for the offline case in both click handlers; this dialog has no retry action.
     */
    private void showMessageDialog(String msg) {
        MessageDialog2 cdd = new MessageDialog2(hostActivity, msg);
        cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!isFinishing()) {
            cdd.show();
        }
    }

    /**
     * Shows a message together with a status code as text. Both callers pass null for stack.
     */
    private void showInfoDialog(String message, String code, String stack) {
        ErrorCodeDialog cdd = new ErrorCodeDialog(hostActivity, message, code, stack);
        cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!isFinishing()) {
            cdd.show();
        }
    }

    /**
     * Used when onConnected finds no network. Its retry button can re-run attestation.
     */
    private void showInternetDialog(String message) {
        InternetDialog cdd = new InternetDialog(hostActivity, message);
        cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!isFinishing()) {
            cdd.show();
        }
    }

    /**
     * Hiding the button row keeps the user from starting another request while one runs, and the
     * text fields are locked. hideLoading undoes each change. signIn, signUp and onConnected call
     * this.
     */
    public void showLoading() {
        buttonLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        mobileEdit.setEnabled(false);
        userNameEdit.setEnabled(false);
        referralEdit.setEnabled(false);
        passwordEdit.setEnabled(false);
    }

    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        mobileEdit.setEnabled(true);
        userNameEdit.setEnabled(true);
        referralEdit.setEnabled(true);
        passwordEdit.setEnabled(true);
    }

    /**
     * Uses a LocationRequest with default settings. It only asks whether the device settings
     * satisfy such a request; the fixes themselves come from the bound service.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    protected void requestLocationUpdates() {
        // Uses the client built by connectGoogleApi. The answer arrives in onResult because this
        // activity is registered as the callback.
        LocationServices.SettingsApi.checkLocationSettings(apiClient, locationSettingsRequest).setResultCallback(this);
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        // SUCCESS leaves the UI unchanged. RESOLUTION_REQUIRED launches the system dialog, whose
        // outcome returns to onActivityResult with REQUEST_CHECK_SETTINGS. Any other status code
        // falls through with no action.
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // If the resolution intent cannot be sent, no dialog appears and the checkbox
                // keeps whatever state it had.
                try {
                    status.startResolutionForResult(RegisterActivity.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK hides the checkbox and shows gettingLayout until LocationReceiver gets a fix
        // and swaps them back in sign-up mode. RESULT_CANCELED unchecks the box. Other request
        // codes are ignored.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        locationCheckbox.setVisibility(View.GONE);
                        locationCheckbox.setChecked(true);
                        gettingLayout.setVisibility(View.VISIBLE);
                        break;
                    case Activity.RESULT_CANCELED:
                        locationCheckbox.setChecked(false);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Records that the client connected, which the retry dialog relies on. It then starts
        // attestation with the form locked; offline, the internet dialog offers a retry.
        connectionRequested = true;
        if (networkChecker.isConnected()) {
            showLoading();
            requestSafetynet();
        } else {
            showInternetDialog(getResources().getString(R.string.internet_error));
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Clearing both flags means any request sent before the next successful attestation
        // reports them as false.
        connectionRequested = false;
        setSafetynetResults(false, false);
    }

    /**
     * The key comes from a string resource. On success the JWS string goes to verifyAttestation;
     * on failure both flags are cleared and the form is unlocked. The listeners are bound to this
     * activity, so Play services drops them once it stops.
     */
    private void requestSafetynet() {
        byte[] nonce = createNonce();
        SafetyNet.getClient(RegisterActivity.this).attest(nonce, getString(R.string.api_key))
                .addOnSuccessListener(this, new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                    @Override
                    public void onSuccess(SafetyNetApi.AttestationResponse attestationResponse) {
                        verifyAttestation(attestationResponse.getJwsResult());
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        setSafetynetResults(false, false);
                        hideLoading();
                    }
                });
    }

    private void verifyAttestation(String result) {
        // Builds a separate Retrofit client for Google's attestation verification service, because
        // apiService targets the app's own server. Only a response whose body reports a valid
        // signature goes on to parseAttestationToken. A null body, an invalid signature or a
        // transport failure clears the flags. Every path ends in hideLoading, directly or through
        // parseAttestationToken.
        final ApiInterface APIService = new Retrofit.Builder().baseUrl("https://www.googleapis.com/androidcheck/v1/attestations/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface.class);

        final VerifyRequest request = new VerifyRequest();
        request.setSignedAttestation(result);

        APIService.getResult(request, getString(R.string.api_key)).enqueue(new Callback<VerifyResult>() {
            @Override
            public void onResponse(Call<VerifyResult> call, Response<VerifyResult> response) {
                if (response.body() != null && response.body().isValidSignature()) {
                    parseAttestationToken(result);
                } else {
                    setSafetynetResults(false, false);
                    hideLoading();
                }
            }

            @Override
            public void onFailure(Call<VerifyResult> call, Throwable t) {
                hideLoading();
                setSafetynetResults(false, false);
            }
        });
    }

    /**
     * Reached from OtpDialog's confirm button. It builds the JSON with a nested DeviceInfo object,
     * encrypts it into a text/plain body and posts it. A null code makes JSONObject.put drop the
     * RefferalCode key, so the key is absent rather than null.
     */
    private void signUp(String mob, String uname, String code, String pass) {

        showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MobileNumber", mob);
            jsonObject.put("UserName", uname);
            jsonObject.put("RefferalCode", code);
            jsonObject.put("Password", pass);
            jsonObject.put("DeviceInfo", buildDeviceInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody encryptData = null;

        try {
            // Crypto.encrypt takes the serialized JSON and the activity as Context. Its output
            // becomes the plain-text body sent by signup.
            encryptData = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), Crypto.encrypt(jsonObject.toString(), hostActivity));
        } catch (Exception e) {
        }
        Call<String> call = apiService.signup(encryptData);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Status codes are compared with integer resources. The SUCCESS value takes the
                // decrypt path; the SERVER_404 value shows a generic info dialog with that code;
                // any other code reads Message from the JSON error body.
                if (response.code() == (getResources().getInteger(R.integer.SUCCESS))) {
                    String res = response.body().toString();
                    JSONObject jsonObj2 = null;
                    try {
                        try {
                            // If decryption or parsing throws, jsonObj2 stays null. The next line
                            // then fails inside the outer try, which shows the common error.
                            jsonObj2 = new JSONObject(Crypto.decrypt(res, hostActivity));
                        } catch (Exception e) {
                        }
                        // On Status true, the first-run flag is committed first, so the next
                        // launch opens in sign-in mode. A key missing below throws into the catch
                        // after that flag is already stored. IsVerify picks MainActivity or
                        // OTPActivity, and finish removes this screen from the back stack.
                        if (jsonObj2.getBoolean("Status")) {
                            SharedPreferences.Editor first = firstTimePrefs.edit();
                            first.putBoolean("first_time", true);
                            first.commit();

                            SharedPreferences.Editor editor = rewardPrefs.edit();
                            editor.putInt("DeviceId", jsonObj2.getInt("DeviceId"));
                            editor.putInt("RegisterId", jsonObj2.getInt("RegisterId"));
                            editor.putString("UniqueId", jsonObj2.getString("UniqueId"));
                            editor.putString("Name", jsonObj2.getString("Name"));
                            editor.putString("MobileNumber", jsonObj2.getString("MobileNumber").trim());
                            editor.putString("Password", jsonObj2.getString("Password"));
                            editor.putString("ParentName", jsonObj2.getString("ParentName"));
                            editor.putString("ParentNumber", jsonObj2.getString("ParentNumber"));
                            // The reply's "RefferalCode" value is stored under the key
                            // "ReferralCode".
                            editor.putString("ReferralCode", jsonObj2.getString("RefferalCode"));
                            editor.putBoolean("IsVerify", jsonObj2.getBoolean("IsVerify"));
                            editor.putString("CountryCode", jsonObj2.getString("CountryCode"));
                            editor.putString("Login", "Login");
                            editor.commit();
                            if (jsonObj2.getBoolean("IsVerify")) {
                                Intent i = new Intent(hostActivity, MainActivity.class);
                                startActivity(i);
                            } else {
                                Intent i = new Intent(hostActivity, OTPActivity.class);
                                startActivity(i);
                            }
                            finish();
                        } else {
                            showErrorDialog(jsonObj2.getString("Message"));
                        }

                    } catch (Exception e) {
                        showErrorDialog(getString(R.string.common_error));
                    }
                    hideLoading();

                } else if (response.code() == (getResources().getInteger(R.integer.SERVER_404))) {
                    hideLoading();
                    showInfoDialog(getString(R.string.common_error), String.valueOf(getResources().getInteger(R.integer.SERVER_404)), null);
                } else {
                    JSONObject jObjError = null;
                    hideLoading();
                    try {
                        // The error body is read as a JSON object with a Message field. A non-JSON
                        // body or a missing field ends in the common error dialog.
                        jObjError = new JSONObject(response.errorBody().string());
                        showInfoDialog(jObjError.getString("Message"), String.valueOf(response.code()), null);
                    } catch (Exception e) {
                        showErrorDialog(getString(R.string.common_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hideLoading();
                showErrorDialog(getString(R.string.common_error));
            }
        });
    }

    /**
     * Same encrypt, send and decrypt flow as signUp, carrying only mobile, password and device
     * info. On success it writes the same preference keys, so either path leaves the same stored
     * account state. The 404 case and server messages use the plain error dialog rather than the
     * info dialog.
     */
    private void signIn(String mob, String pass) {
        showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MobileNumber", mob);
            jsonObject.put("Password", pass);
            jsonObject.put("DeviceInfo", buildDeviceInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody encryptData = null;

        try {
            encryptData = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), Crypto.encrypt(jsonObject.toString(), hostActivity));
        } catch (Exception e) {
        }
        Call<String> call = apiService.signin(encryptData);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == (getResources().getInteger(R.integer.SUCCESS))) {
                    String res = response.body().toString();
                    JSONObject jsonObj = null;
                    try {
                        try {
                            jsonObj = new JSONObject(Crypto.decrypt(res, hostActivity));
                        } catch (Exception e) {
                        }
                        if (jsonObj.getBoolean("Status")) {
                            SharedPreferences.Editor firstPref = firstTimePrefs.edit();
                            firstPref.putBoolean("first_time", true);
                            firstPref.commit();

                            SharedPreferences.Editor editor = rewardPrefs.edit();
                            editor.putInt("DeviceId", jsonObj.getInt("DeviceId"));
                            editor.putInt("RegisterId", jsonObj.getInt("RegisterId"));
                            editor.putString("UniqueId", jsonObj.getString("UniqueId"));
                            editor.putString("Name", jsonObj.getString("Name"));
                            editor.putString("MobileNumber", jsonObj.getString("MobileNumber"));
                            editor.putString("Password", jsonObj.getString("Password"));
                            editor.putString("ParentName", jsonObj.getString("ParentName"));
                            editor.putString("ParentNumber", jsonObj.getString("ParentNumber"));
                            editor.putString("ReferralCode", jsonObj.getString("RefferalCode"));
                            editor.putBoolean("IsVerify", jsonObj.getBoolean("IsVerify"));
                            editor.putString("CountryCode", jsonObj.getString("CountryCode"));
                            editor.putString("Login", "Login");
                            editor.commit();
                            if (jsonObj.getBoolean("IsVerify")) {
                                Intent i = new Intent(hostActivity, MainActivity.class);
                                startActivity(i);
                            } else {
                                Intent i = new Intent(hostActivity, OTPActivity.class);
                                startActivity(i);
                            }
                            finish();
                        } else {
                            showErrorDialog(jsonObj.getString("Message"));
                        }

                    } catch (Exception e) {
                        showErrorDialog(getString(R.string.common_error));
                    }
                    hideLoading();

                } else if (response.code() == (getResources().getInteger(R.integer.SERVER_404))) {
                    hideLoading();
                    // If SERVER_404 holds 404, the text reads "404: " followed by the common error
                    // string.
                    showErrorDialog(getResources().getInteger(R.integer.SERVER_404) + ": " + getString(R.string.common_error));
                } else {

                    JSONObject jObjError = null;
                    hideLoading();
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                        showErrorDialog(jObjError.getString("Message"));
                    } catch (Exception e) {
                        showErrorDialog(getString(R.string.common_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hideLoading();
                showErrorDialog(getString(R.string.common_error));
            }
        });
    }

    /**
     * Appends the decimal text of the current time in milliseconds to 24 SecureRandom bytes. With
     * a 13-digit timestamp the nonce is 24 + 13 = 37 bytes. The random part keeps two nonces from
     * the same millisecond distinct. It returns null only if the in-memory write throws
     * IOException.
     */
    private byte[] createNonce() {
        final String nonceData = String.valueOf(System.currentTimeMillis());
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] nonce = new byte[24];

        SecureRandom random = new SecureRandom();
        random.nextBytes(nonce);

        try {
            bytes.write(nonce);
            bytes.write(nonceData.getBytes());
        } catch (final IOException e) {
            return null;
        }

        return bytes.toByteArray();
    }

    /**
     * Gathers identifiers, build properties, installed non-system packages, stored location, the
     * FCM token, both SafetyNet flags and a root check into the object that both requests nest
     * under DeviceInfo. Any exception after the first put is swallowed, and the keys added so far
     * are returned.
     */
    private JSONObject buildDeviceInfo() {

        String androidId = getAndroidId();
        String telephonyDeviceId = getTelephonyDeviceId();
        String simSerial = getSimSerialNumber();
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        String product = Build.PRODUCT;
        String model = Build.MODEL;
        String device = Build.DEVICE;
        String releaseVersion = Build.VERSION.RELEASE;
        String apiLevel = String.valueOf(Build.VERSION.SDK_INT);
        String androidVersion = Build.VERSION.RELEASE;

        // Stays null when the package list is empty. Otherwise it starts as the text "null", each
        // non-system package appends "," plus its name, and the "null," prefix is then removed.
        // For packages a and b the string goes "null,a,b" to "a,b". With no non-system package it
        // stays "null".
        String appLists = null;
        List<PackageInfo> apps = getPackageManager().getInstalledPackages(0);
        if (apps.size() > 0) {
            appLists = "null";
            for (int n = 0; n < apps.size(); n++) {
                PackageInfo p = apps.get(n);
                // Keeps packages whose flags lack FLAG_SYSTEM, which leaves preinstalled system
                // apps out of the list.
                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                    String appname = p.packageName;
                    appLists = appLists + "," + appname;
                }
            }
            appLists = appLists.replace("null,", "");
        }

        JSONObject jsonObject = new JSONObject();

        try {
            // Reads what LocationReceiver stored, including "lang" for the longitude. Before any
            // fix, or after a failed lookup, the defaults "0000" and "NA" are sent.
            SharedPreferences prefs = getSharedPreferences("MyReward", MODE_PRIVATE);
            com.scottyab.rootbeer.RootBeer rootBeer = new com.scottyab.rootbeer.RootBeer(hostActivity);

            jsonObject.put("DeviceKey", telephonyDeviceId);
            jsonObject.put("SIMSerialKey", simSerial);
            jsonObject.put("AndroidKey", androidId);
            jsonObject.put("Longitude", prefs.getString("lang", "0000"));
            jsonObject.put("Latitude", prefs.getString("lat", "0000"));
            jsonObject.put("City", prefs.getString("cityName", "NA"));
            jsonObject.put("CountryCode", prefs.getString("countryCode", "NA"));
            jsonObject.put("Manufacturer", manufacturer);
            jsonObject.put("Brand", brand);
            jsonObject.put("Product", product);
            jsonObject.put("Model", model);
            jsonObject.put("Device", device);
            jsonObject.put("AndroidOS", releaseVersion);
            jsonObject.put("ApiLevel", apiLevel);
            jsonObject.put("VersionRelease", androidVersion);
            jsonObject.put("AppList", appLists);
            // Sent as a fixed literal rather than read from the package info.
            jsonObject.put("VersionName", "1.9");
            // getToken returns null while no token has been generated yet.
            jsonObject.put("FCMToken", FirebaseInstanceId.getInstance().getToken());
            // Reflects whatever attestation has completed by the time the user submits.
            jsonObject.put("SafetynetIntegrity", safetynetIntegrity);
            jsonObject.put("SafetynetCts", safetynetCts);
            // RootBeer runs its set of root checks on the device and reports true if any of them
            // hits.
            jsonObject.put("IsRoot", rootBeer.isRooted());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * get Android id
     */
    private String getAndroidId() {
        ContentResolver cr = getContentResolver();
        String androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.length() == 0) {
            return "";
        }
        return androidId;
    }


    /**
     * get Device id
     */
    private String getTelephonyDeviceId() {
        // requestPermissions only shows the prompt and returns at once. The user's answer arrives
        // later through the permission result callback, not before getDeviceId runs. A null or
        // empty ID becomes the empty string.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
        String deviceId = telephonyManager.getDeviceId();
        if (deviceId == null || deviceId.length() == 0) {
            return "";
        }
        return deviceId;
    }

    /**
     * get SIM serial
     */
    private String getSimSerialNumber() {
        // Follows the same permission pattern as getTelephonyDeviceId and also turns a null or
        // empty serial into the empty string.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
        String serialNo = telephonyManager.getSimSerialNumber();
        if (serialNo == null || serialNo.length() == 0) {
            return "";
        }
        return serialNo;
    }


    /**
     * One client carries both the SafetyNet and location APIs, with this activity as the
     * connection callback. connect returns at once, and onConnected follows asynchronously.
     */
    private void connectGoogleApi() {
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(SafetyNet.API)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();
        apiClient.connect();
    }

    /**
     * Returns 0 only when all five permissions are granted and 5 otherwise. onCreate treats any
     * nonzero value as missing permissions.
     */
    private int checkPermissions() {
        int permissionState1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int permissionState2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionState3 = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
        int permissionState4 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        int permissionState5 = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        if (permissionState1 == PackageManager.PERMISSION_GRANTED && permissionState2 == PackageManager.PERMISSION_GRANTED &&
                permissionState3 == PackageManager.PERMISSION_GRANTED && permissionState4 == PackageManager.PERMISSION_GRANTED && permissionState5 == PackageManager.PERMISSION_GRANTED) {
            return 0;
        } else {
            return 5;
        }
    }

    /**
     * Underlines the last 11 characters of the create-new string, the last 7 of the create-old
     * string, and all of the forgot-password and terms strings. For example, a 30-character
     * create-new string is underlined from 19 to 30. Each string must be at least as long as its
     * offset, or setSpan throws.
     */
    private void setupTexts() {
        String htmlString = getString(R.string.creanew);
        SpannableStringBuilder sb = new SpannableStringBuilder(htmlString);
        sb.setSpan(new UnderlineSpan(), htmlString.length() - 11, htmlString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        createNewText.setText(sb);

        String htmlString1 = getString(R.string.createold);
        SpannableStringBuilder sb1 = new SpannableStringBuilder(htmlString1);
        sb1.setSpan(new UnderlineSpan(), htmlString1.length() - 7, htmlString1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        createOldText.setText(sb1);

        String htmlString2 = getString(R.string.forgot_pass);
        SpannableStringBuilder sb2 = new SpannableStringBuilder(htmlString2);
        sb2.setSpan(new UnderlineSpan(), 0, htmlString2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        forgotPassText.setText(sb2);


        String termsStr = getString(R.string.terms);
        SpannableStringBuilder sb5 = new SpannableStringBuilder(termsStr);
        sb5.setSpan(new UnderlineSpan(), 0, termsStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        termsText.setText(sb5);


        // Prefills the referral field from the "rearral_done" key. If the key is missing,
        // getString with a null default returns null, so the first test is false; the second then
        // reads "" and is also false, leaving the field untouched. A stored empty string passes
        // the first test and sets empty text.
        if (rewardPrefs.getString("rearral_done", null) != null || !rewardPrefs.getString("rearral_done", "").isEmpty()) {
            referralEdit.setText(rewardPrefs.getString("rearral_done", null));
        }
    }

    /**
     * The only writer of the two SafetyNet flags that buildDeviceInfo sends.
     */
    private void setSafetynetResults(boolean integritySuccess, boolean ctsSuccess) {
        safetynetIntegrity = integritySuccess;
        safetynetCts = ctsSuccess;
    }

    /**
     * The height is not used; only the app name row is hidden.
     */
    private void onKeyboardShown(int height) {
        appNameLayout.setVisibility(View.GONE);
    }

    private void showAppName() {
        appNameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A JWS has three dot-separated parts: header, payload and signature. The payload is Base64
     * JSON that Gson maps onto AttestationToken, whose basic-integrity and CTS fields become the
     * flags. "[.]" is a character class because split takes a regex, where a bare dot would match
     * every character.
     */
    private void parseAttestationToken(final String jwsResult) {
        String[] jwtParts = jwsResult.split("[.]");

        // the payload is the second part of the JWS
        final byte[] payload = Base64.decode(jwtParts[1], Base64.DEFAULT);
        final String payloadString = new String(payload, Charset.forName("UTF-8"));

        final Gson gson = new Gson();
        final AttestationToken attestationToken = gson.fromJson(payloadString, AttestationToken.class);

        setSafetynetResults(attestationToken.isBasicIntegrity(), attestationToken.isCtsProfileMatch());
        hideLoading();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only broadcasts with exactly this action reach LocationReceiver, so the string has to
        // equal the one the sender uses.
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, new IntentFilter("com.solvatix.service.locationupdatesforegroundservice.broadcast"));
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause keeps broadcasts from arriving while the screen is in
        // the background.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // apiClient is null when onCreate sent the user to the permission screen, which is why the
        // check is here. The service is unbound first, and removeLocationUpdates is then called on
        // the reference kept from onServiceConnected.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
            locationService.removeLocationUpdates();
        }
        super.onDestroy();
    }

    /**
     * The service returns its own instance through a LocalBinder, which works only for a service
     * in this process. Updates start as soon as the binding completes, independent of the location
     * checkbox.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            serviceBound = true;
            locationService.requestLocationUpdates();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the service's process is lost, not on unbindService, so
            // onDestroy clears serviceBound itself.
            locationService = null;
            serviceBound = false;
        }
    };

    /**
     * For each fix it ticks the checkbox. When online, it runs a blocking Geocoder lookup on the
     * main thread and stores city, country code and coordinates. Offline, an empty result or any
     * exception stores the placeholders "NA" and "0000" instead. In sign-up mode every path also
     * swaps the progress row back to the checkbox, shown with the enabled text.
     */
    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Location mLocation = intent.getParcelableExtra("com.solvatix.service.locationupdatesforegroundservice.location");
            if (mLocation != null) {
                double latitude = mLocation.getLatitude();
                double longitude = mLocation.getLongitude();
                // This local shadows the outer field but opens the same "MyReward" file.
                SharedPreferences rewardPrefs = getSharedPreferences("MyReward", MODE_PRIVATE);
                Geocoder geocoder = new Geocoder(RegisterActivity.this, Locale.getDefault());
                try {
                    boolean isConnected = networkChecker.isConnected();
                    // Ticking the box fires onLocationToggled when the state changes, which
                    // re-runs the location settings check.
                    locationCheckbox.setChecked(true);
                    if (isConnected) {
                        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1); // at most one result
                        if (addresses.size() > 0) {
                            SharedPreferences.Editor editor = rewardPrefs.edit();
                            // getLocality can be null. SharedPreferences treats putString with
                            // null as a removal, so buildDeviceInfo then falls back to "NA".
                            editor.putString("cityName", addresses.get(0).getLocality());
                            editor.putString("countryCode", addresses.get(0).getCountryCode());
                            // The coordinates are stored as the default Java text of a double;
                            // 12.9716 is stored as "12.9716".
                            editor.putString("lat", String.valueOf(latitude));
                            editor.putString("lang", String.valueOf(longitude));
                            editor.commit();
                            if (signUpButton.getVisibility() == View.VISIBLE) {
                                locationCheckbox.setText(getResources().getString(R.string.location_enabled));
                                locationCheckbox.setVisibility(View.VISIBLE);
                                gettingLayout.setVisibility(View.GONE);
                            }
                        } else {
                            SharedPreferences.Editor editor = rewardPrefs.edit();
                            editor.putString("cityName", "NA");
                            editor.putString("countryCode", "NA");
                            editor.putString("lat", "0000");
                            editor.putString("lang", "0000");
                            editor.commit();
                            if (signUpButton.getVisibility() == View.VISIBLE) {
                                locationCheckbox.setText(getResources().getString(R.string.location_enabled));
                                locationCheckbox.setVisibility(View.VISIBLE);
                                gettingLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        SharedPreferences.Editor editor = rewardPrefs.edit();
                        editor.putString("cityName", "NA");
                        editor.putString("countryCode", "NA");
                        editor.putString("lat", "0000");
                        editor.putString("lang", "0000");
                        editor.commit();
                        if (signUpButton.getVisibility() == View.VISIBLE) {
                            locationCheckbox.setText(getResources().getString(R.string.location_enabled));
                            locationCheckbox.setVisibility(View.VISIBLE);
                            gettingLayout.setVisibility(View.GONE);
                        }
                    }

                } catch (IOException e) {
                    SharedPreferences.Editor editor = rewardPrefs.edit();
                    editor.putString("cityName", "NA");
                    editor.putString("countryCode", "NA");
                    editor.putString("lat", "0000");
                    editor.putString("lang", "0000");
                    editor.commit();
                    if (signUpButton.getVisibility() == View.VISIBLE) {
                        locationCheckbox.setText(getResources().getString(R.string.location_enabled));
                        locationCheckbox.setVisibility(View.VISIBLE);
                        gettingLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    SharedPreferences.Editor editor = rewardPrefs.edit();
                    editor.putString("cityName", "NA");
                    editor.putString("countryCode", "NA");
                    editor.putString("lat", "0000");
                    editor.putString("lang", "0000");
                    editor.commit();
                    if (signUpButton.getVisibility() == View.VISIBLE) {
                        locationCheckbox.setText(getResources().getString(R.string.location_enabled));
                        locationCheckbox.setVisibility(View.VISIBLE);
                        gettingLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Confirms the number before sign-up. The message replaces the "bbb" placeholder in
     * number_check with the mobile number. The confirm button closes the dialog and calls the
     * outer signUp; the other button only closes it. As an inner class, it reads the activity's
     * state directly.
     */
    public class OtpDialog extends Dialog {

        public Activity ownerActivity;
        /**
         * Defaults to 0, which hides the title unless it is set to 1 before onCreate runs.
         */
        int titleState;
        String mobileNumber, userName, referralCode, password;
        MyButton_lato_bold yesButton, noButton;
        int attempts = 0;

        public OtpDialog(Activity mActivity, String mob, String uname, String code, String pass) {
            super(mActivity);
            this.ownerActivity = mActivity;
            this.mobileNumber = mob;
            this.userName = uname;
            this.referralCode = code;
            this.password = pass;

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_otp);

            MyTextView_lato_bold title = findViewById(R.id.title_dialog);
            MyTextView_lato_bold message = findViewById(R.id.message);
            yesButton = findViewById(R.id.btn_yes);
            noButton = findViewById(R.id.btn_no);

            yesButton.setText(getString(R.string.sen_otp));
            noButton.setText(getString(R.string.Change_Number));

            if (titleState == 1) {
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
            message.setText(getString(R.string.number_check).replace("bbb", mobileNumber));

            yesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dismiss();
                    cancel();
                    // referralCode comes from trimmed text, so it is never null here. Empty text
                    // becomes null, which drops the RefferalCode key from the request JSON.
                    if (referralCode.isEmpty()) {
                        signUp(mobileNumber, userName, null, password);
                    } else {
                        signUp(mobileNumber, userName, referralCode, password);
                    }
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    cancel();
                }
            });
        }


    }

    /**
     * Retry closes the dialog and, if the client had connected, re-runs attestation; if still
     * offline, a fresh copy of this dialog appears. If the client never connected, retry only
     * clears the flags.
     */
    public class InternetDialog extends Dialog {

        public Activity ownerActivity;
        String message;
        MyButton_lato_bold tryAgainButton;

        public InternetDialog(Activity mActivity, String message) {
            super(mActivity);
            this.ownerActivity = mActivity;
            this.message = message;

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_internet);

            MyTextView_lato_bold title = findViewById(R.id.title_dialog);
            MyTextView_lato_bold messageTxt = findViewById(R.id.internet_message);
            tryAgainButton = findViewById(R.id.btn_tryagain);
            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                    // connectionRequested is true only after onConnected, so attestation is never
                    // retried on a client that has not connected.
                    if (connectionRequested) {
                        if (networkChecker.isConnected()) {
                            showLoading();
                            requestSafetynet();
                        } else {
                            showInternetDialog(getResources().getString(R.string.internet_error));
                        }
                    } else {
                        setSafetynetResults(false, false);
                    }


                }
            });
        }
    }
}
