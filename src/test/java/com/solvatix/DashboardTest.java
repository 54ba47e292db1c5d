/*
 * Robolectric tests of MainActivity and its dashboard: page switching while requests hang, the
 * figures stored from the Offer/Home answer, the once-only dialogs, blocking, country layouts,
 * failure dialogs and the option buttons. Each test signs up a fresh number through Host, opens
 * MainActivity and waits until the dashboard has handled its answer. Answers come from a
 * StubServer started before each test, or from a MockWebServer obtained from Host.mockServer,
 * after which the test sets server to null; tearDown shuts down whichever is left and resets the
 * default locale to US.
 */
package com.solvatix;

import static com.solvatix.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solvatix.activities.*;
import com.solvatix.dashboard.*;
import com.solvatix.database.TaskDatabase;
import com.solvatix.database.TaskRecord;
import com.solvatix.play.GalleryActivity;
import com.solvatix.play.SpinActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import stubserver.StubServer;

/** MainActivity's pages, the dashboard's Offer/Home and its options. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyReward", Context.MODE_PRIVATE);
    private StubServer server;
    /**
     * Null unless a test swaps in a MockWebServer; tearDown shuts it down only in that case.
     */
    private MockWebServer mock;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.PORT);
    }

    @After
    public void tearDown() throws Exception {
        // One test switches the locale to GERMANY, so this restores US for later tests, where a
        // dot is the decimal separator.
        Locale.setDefault(Locale.US);
        // Tests that stopped or replaced the stub server set it to null, so it is not stopped a
        // second time here.
        if (server != null) server.stop();
        if (mock != null) mock.shutdown();
    }

    private static Fragment page(MainActivity main) {
        // The fragment currently in main_container, which each tab click replaces.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Waits until the current dashboard has handled its Offer/Home answer (its views enabled again). */
    private static void loaded(MainActivity main) {
        // The page type is checked first, so findViewById never runs on another fragment's view,
        // where mainLinear would be missing.
        Host.idleUntil(() -> page(main) instanceof DashboardFragment && page(main).getView() != null
                && page(main).getView().findViewById(R.id.mainLinear).isEnabled());
    }

    private static MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        loaded(main);
        return main;
    }

    /** The user taps the dashboard tab: a new DashboardFragment loads Offer/Home again. */
    private static void reload(MainActivity main) {
        // The old fragment is kept so the wait can spot the replacement by identity, which works
        // even though both are DashboardFragments.
        Fragment old = page(main);
        main.findViewById(R.id.tab_dashboard).performClick();
        Host.idleUntil(() -> page(main) != old);
        loaded(main);
    }


    private static String started(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // screen started, and null when none was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static int drawable(MainActivity main, int id) {
        // Reads which drawable resource the ImageView was set from, to tell mybalance from
        // mybalance_dollor.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String pref(String key) {
        return prefs.getString(key, null);
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String lastDialog() {
        // Every dialog built on MessageDialog puts its text in R.id.message, so this reads the
        // text of whichever dialog was shown last.
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.message));
    }

    /**
     * Every answer hangs, so each tab must switch pages while its request is still out, and the
     * About page must handle back presses in its WebView before the activity finishes.
     */
    @Test
    public void mainSwitchesPagesWhileTheyLoadOpensNotificationsAndOffersBackToAboutUs() throws Exception {
        Intent intent = Host.signUpAndStart("9000000001");
        mock = Host.mockServer(server);
        server = null; // holds every answer: the user switches pages while they load
        // Four requests will hang unanswered: the first dashboard's, the earning page's, the
        // device page's and the second dashboard's; About sends none, as the requests array shows
        // by repeating counts.
        for (int i = 0; i < 4; i++) mock.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.idleUntil(() -> mock.getRequestCount() == 1);
        assertTrue(page(main) instanceof DashboardFragment);
        // Each tab click must reach its request count and show its page, so a page that sends an
        // extra request, or none, fails the test.
        int[] tabs = {R.id.tab_earning, R.id.tab_devices, R.id.tab_about, R.id.tab_dashboard, R.id.tab_about};
        Class<?>[] pages = {EarningHistoryFragment.class, DeviceListFragment.class, AboutUsFragment.class,
                DashboardFragment.class, AboutUsFragment.class};
        int[] requests = {2, 3, 3, 4, 4};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            int n = requests[i];
            Host.idleUntil(() -> mock.getRequestCount() == n);
            assertTrue(pages[i].isInstance(page(main)));
        }
        // notificationView is a static field of MainActivity; clicking it must start the
        // Notification screen.
        MainActivity.notificationView.performClick();
        assertEquals(Notification.class.getName(), started(main));

        // The About WebView must have loaded about.html from the stub host; with two history
        // entries, the first back press goes back inside the page and keeps the activity, and the
        // second finishes it.
        ShadowWebView web = shadowOf((WebView) main.findViewById(R.id.info_webview));
        assertEquals("http://127.0.0.1:18080/about.html", web.getLastLoadedUrl());
        web.pushEntryToHistory("http://127.0.0.1:18080/about.html");
        web.pushEntryToHistory("http://127.0.0.1:18080/team.html");
        main.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Before the dashboard opens, the database holds two tasks and one logged error; Offer/Home
     * must clear isApi on both and send the error as the only AppTrace, with TraceId 1 and type 5.
     */
    @Test
    public void homeSendsPendingOffersAndTraceThenStoresFiguresAndShowsCoinsAndTooltip() throws Exception {
        Intent intent = Host.signUpAndStart("9000000002");
        TaskDatabase db = new TaskDatabase(app);
        db.insertTask(7, 1, "com.offer.api", 1, 1);
        db.insertTaskAndResetTimer(app, 1, "com.offer.other", 3, 1, 1, "2024-05-01");
        db.logError("5", "boom");
        MainActivity main = open(intent);

        for (TaskRecord task : db.getTasksFromTable("DAILYTASKS")) assertEquals(0, task.getIsApi());
        assertEquals(1, server.appTraces.size());
        assertEquals("{\"TraceId\":1,\"Type\":\"5\",\"Error\":\"boom\",\"RegisterId\":1}", server.appTraces.get(0).toString());
        // With the stub's figures, Balance 0 plus Bonus 10 gives AvailableBalance 10.00 and the
        // label 10 Coins, by the same formula as the GB test.
        assertEquals("0.00 10.00 10.00", pref("Balance") + " " + pref("Bonus") + " " + pref("AvailableBalance"));
        assertEquals("10 Coins", text(main.findViewById(R.id.main_balance)));
        assertEquals(View.VISIBLE, shown(main, R.id.country_india_recharge_layout));
        assertEquals(View.GONE, shown(main, R.id.country_other_recharge_layout));
        assertEquals(R.drawable.mybalance, drawable(main, R.id.mb_img));

        // The tooltip appears only after a delay, so the clock is advanced 200 ms before looking
        // for the popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals(app.getString(R.string.new_notification), text(((ViewGroup) tip.getContentView()).getChildAt(0)));
    }

    /**
     * A fresh user sees the bonus dialog and then the info dialog; pressing both buttons stores
     * isBonusDialog and copies NotificationIndex, 3 here, into NotificationIndexUpdateDashboard,
     * so a reload shows neither again.
     */
    @Test
    public void bonusAndInfoDialogsShowOnceTheirFlagsStoredOnAcknowledging() {
        Intent intent = Host.signUpAndStart("9000000003");
        // Dialogs already shown during sign-up are counted first, so only those from the dashboard
        // are compared.
        int before = ShadowDialog.getShownDialogs().size();
        MainActivity main = open(intent);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(before + 2, shown.size());
        assertEquals(app.getString(R.string.bonus_dialog_text), text(shown.get(before).findViewById(R.id.message)));
        // The info dialog's text is whatever is stored under dialog_text in MyReward.
        assertEquals(prefs.getString("dialog_text", null), text(shown.get(before + 1).findViewById(R.id.message)));
        shown.get(before).findViewById(R.id.btn_continue).performClick();
        shown.get(before + 1).findViewById(R.id.btn_continue).performClick();
        assertTrue(app.getSharedPreferences("FirstTime", Context.MODE_PRIVATE).getBoolean("isBonusDialog", false));
        assertEquals(3, prefs.getInt("NotificationIndexUpdateDashboard", 0));
        reload(main);
        assertEquals(before + 2, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Once server.block has been called for this number, opening MainActivity must store IsBlock,
     * finish, and start BlockActivity, which shows the block message from the intent it receives.
     */
    @Test
    public void blockedUserIsSentToBlockActivityWithTheMessage() {
        Intent intent = Host.signUpAndStart("9000000004");
        server.block("9000000004", "Blocked for misuse");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the started intent, since
        // getNextStartedActivity removes it from the queue.
        Host.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(BlockActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(prefs.getBoolean("IsBlock", false));
        Activity block = Robolectric.buildActivity(BlockActivity.class, next[0]).setup().get();
        assertEquals("Blocked for misuse", text(block.findViewById(R.id.block_message)));
    }

    /**
     * DefaultCountryCode US must hide the India layout, show the other one, use the dollar icon
     * and put the second part of the alert text in the marquee.
     */
    @Test
    public void countryUsGetsDollarIconsOtherLayoutAndTheAlertsSecondPart() {
        server.server.addProperty("DefaultCountryCode", "US");
        MainActivity main = open(Host.signUpAndStart("9000000005"));
        assertEquals(View.GONE, shown(main, R.id.country_india_recharge_layout));
        assertEquals(View.VISIBLE, shown(main, R.id.country_other_recharge_layout));
        assertEquals(R.drawable.mybalance_dollor, drawable(main, R.id.mb_img));
        assertEquals("New tasks arrive every day.", text(main.findViewById(R.id.marquee_text)));
    }

    /**
     * A GB user with a stored redeem gets figures stored with two decimals, rounded coins, the
     * non-US layout and the release-payment dialog exactly once.
     */
    @Test
    public void availableBalanceTwoDecimalsRoundedCoinsOtherCountryAndReleasePaymentOnce() throws Exception {
        Intent intent = Host.signUpAndStart("9000000006");
        mock = Host.mockServer(server);
        server = null;
        // One Home answer, queued twice: once for the first load and once for the reload at the
        // end.
        String home = "{\"Status\":true,\"Offer\":[],\"OtherOffer\":[],\"AppId\":1,\"AppUniqueId\":\"a\",\"UserDetail\":"
                + "{\"Balance\":100.256,\"Bonus\":0,\"InvalidBalance\":2.5,\"Redeem\":20,\"RefferalTotal\":5,"
                + "\"NotificationIndex\":0,\"Score\":0,\"CountryCode\":\"GB\",\"IsBlock\":false,\"BlockMessage\":\"\"}}";
        mock.enqueue(new MockResponse().setBody(StubServer.encrypt(home)));
        mock.enqueue(new MockResponse().setBody(StubServer.encrypt(home)));
        int before = ShadowDialog.getShownDialogs().size();
        Locale.setDefault(Locale.GERMANY); // a device whose decimal separator is a comma
        MainActivity main = open(intent);
        // Every figure is stored with two decimals and a dot even under a German locale; Balance
        // 100.256 becomes 100.26.
        assertEquals("100.26 2.50 20.00 5.00", pref("Balance") + " " + pref("InvalidBalance") + " " + pref("Redeem")
                + " " + pref("RefferalTotal"));
        assertEquals("82.76", pref("AvailableBalance")); // 100.256 + 0 + 5 - (20 + 2.5)
        // The label shows 82.76 as 83, so coins are rounded, not truncated, which would give 82.
        assertEquals("83 Coins", text(main.findViewById(R.id.main_balance)));
        assertEquals(View.VISIBLE, shown(main, R.id.country_india_recharge_layout)); // not US: rupee and India
        assertEquals(R.drawable.mybalance, drawable(main, R.id.mb_img));
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        // The expected text is the part of release_payment_dialog after its zzz marker, trimmed.
        assertEquals(app.getString(R.string.release_payment_dialog).split("zzz")[1].trim(), lastDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
        assertTrue(prefs.getBoolean("release_payment", false));
        // The reload gets the same answer, and no further dialog may appear now that
        // release_payment is stored.
        reload(main);
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * A stopped server must show the common error and log type 7 locally; then a 404, a 500 with a
     * Message body, a Status false answer and a missing network each show their own text on
     * successive reloads.
     */
    @Test
    public void failuresShowTheirDialogsAndANetworkFailureIsTracedAsType7() throws Exception {
        Intent intent = Host.signUpAndStart("9000000007");
        server.stop();
        server = null;
        MainActivity main = open(intent);
        assertEquals(app.getString(R.string.common_error), lastDialog());
        assertEquals("7", new TaskDatabase(app).getErrors().get(0).getType());

        // The three queued answers are taken in order by the next three reloads.
        mock = Host.mockServer(null);
        mock.enqueue(new MockResponse().setResponseCode(404));
        mock.enqueue(new MockResponse().setResponseCode(500).setBody("{\"Message\":\"Server busy\"}"));
        mock.enqueue(new MockResponse().setBody(StubServer.encrypt("{\"Status\":false,\"Message\":\"Unknown user\"}")));
        reload(main);
        // A 404 without a body shows the code followed by the common error text.
        assertEquals("404: " + app.getString(R.string.common_error), lastDialog());
        // takeRequest returns the first request, the reload's Offer/Home, whose decrypted body
        // still carries the earlier type 7 trace.
        JSONObject sent = new JSONObject(StubServer.decrypt(mock.takeRequest().getBody().readUtf8()));
        assertEquals("7", sent.getJSONArray("AppTrace").getJSONObject(0).getString("Type"));
        reload(main);
        assertEquals("500: Server busy", lastDialog());
        reload(main);
        assertEquals("Unknown user", lastDialog());
        // Clearing the active network makes the next reload show internet_error instead of a
        // server answer.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        reload(main);
        assertEquals(app.getString(R.string.internet_error), lastDialog());
    }

    /**
     * Seven options each start one screen, in order; six payment buttons then share one
     * coming-soon text and the gift-card button shows another.
     */
    @Test
    public void optionsOpenTheirScreensRedeemThroughCheckPendingTaskWithABalance() throws Exception {
        MainActivity main = open(Host.signUpAndStart("9000000008"));
        int[] options = {R.id.balance_layout, R.id.performance_layout, R.id.gallery_layout, R.id.earn_more_layout,
                R.id.tv_hotOfferwall, R.id.ll_realish_memory, R.id.tv_recharge};
        Class<?>[] screens = {BalanceDetailsActivity.class, PerformanceScoreActivity.class, GalleryActivity.class,
                EarnmoreActivity.class, Offerwall.class, SpinActivity.class, RechargeActivity.class};
        for (int i = 0; i < options.length; i++) {
            main.findViewById(options[i]).performClick();
            assertEquals(screens[i].getName(), started(main)); // Balance 0: redeem opens its screen directly
        }
        for (int id : new int[]{R.id.tv_PhonePe, R.id.tv_Tez, R.id.tv_BhimApp, R.id.tv_Mobikwik,
                R.id.tv_giftcards_other3, R.id.tv_giftcards_other4}) {
            main.findViewById(id).performClick();
            assertEquals(app.getString(R.string.redeem_coming_soon_dilog), lastDialog());
        }
        main.findViewById(R.id.tv_giftcard).performClick();
        assertEquals(app.getString(R.string.redeem_giftcard_coming_soon_dilog), lastDialog());

        // After Host.credit gives the user 5, the reload stores Balance 5.00, and each redeem
        // button then goes through CheckPendingTask carrying its type number.
        Host.credit(1, 5);
        reload(main);
        assertEquals("5.00", pref("Balance"));
        int[] redeem = {R.id.tv_recharge, R.id.tv_paytm, R.id.tv_bank, R.id.tv_paypal, R.id.tv_giftcard_other};
        // Paired with redeem by index: recharge 1, paytm 2, bank 3, paypal 5, other gift card 6.
        int[] types = {1, 2, 3, 5, 6};
        Class<?>[] redeemScreens = {RechargeActivity.class, PaytmActivity.class, BankActivity.class,
                PaypalActivity.class, GiftCardListActivityOther.class};
        for (int i = 0; i < redeem.length; i++) {
            main.findViewById(redeem[i]).performClick();
            Intent check = shadowOf(main).getNextStartedActivity();
            assertEquals(CheckPendingTask.class.getName(), check.getComponent().getClassName());
            assertEquals(types[i], check.getIntExtra("type", 0));
            // CheckPendingTask is built from the captured intent, so it reads the same type extra
            // and must start the matching redeem screen from it.
            Activity pending = Robolectric.buildActivity(CheckPendingTask.class, check).setup().get();
            assertEquals(redeemScreens[i].getName(), started(pending));
        }
    }
}
