/*
 * Robolectric tests open MainActivity's earning history, devices, about and notification pages and
 * check what they show. Each test signs a user up through Host against a fresh stub server on
 * StubServer.PORT, builds MainActivity from the intent that sign-up produces, and clicks a tab.
 * Some tests swap the stub for a MockWebServer on the same port so they can script broken, late or
 * failing replies and record which pages were asked for. The server and mock fields are shared
 * with tearDown, and the helpers null server once it has been handed off, so tearDown stops only
 * what is still running.
 */
package com.solvatix;

import static com.solvatix.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvatix.activities.MainActivity;
import com.solvatix.activities.Notification;
import com.solvatix.activities.NotificationDetail;
import com.solvatix.activities.RegisterActivity;
import com.solvatix.database.TaskDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubserver.StubServer;

/** Earning history, my devices, about us and notifications, as MainActivity opens them. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * The Robolectric application, used to read string resources and the "MyReward" preferences
     * that sign-up fills.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null once a test has stopped it in favour of a mock, so tearDown does not stop it a second
     * time.
     */
    private StubServer server;
    /**
     * Stays null unless a test moves to a MockWebServer, so tearDown shuts down only a mock that
     * was started.
     */
    private MockWebServer mock;

    @Before
    public void setUp() throws Exception {
        // Every test starts its own server on the same fixed port, so the previous test's server
        // has to be stopped in tearDown before this start can take the port.
        server = StubServer.start(StubServer.PORT);
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
        if (mock != null) mock.shutdown();
    }

    /**
     * Builds MainActivity from the sign-up intent and idles so its start-up work runs. It then
     * clicks the tab and idles again so the tab's fragment and views exist before the test looks
     * them up.
     */
    private static MainActivity openPage(Intent intent, int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Lays the list out (frames pass) and returns the view of a row, scrolled into sight. */
    private static View row(RecyclerView list, int position) {
        // Until a row is laid out, findViewHolderForAdapterPosition returns null and the itemView
        // access would throw. Letting 50 ms of frames pass after scrolling gives the RecyclerView
        // time to lay out the row.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return Host.text(row(list, position).findViewById(id));
    }

    /**
     * Returns 0 for a missing list or adapter. The adapter count includes a trailing "load" row
     * while one is shown, so 10 earnings plus that row count as 11.
     */
    private static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Scrolls to the end as the user does until the list holds this many rows, the last an earning. */
    private static RecyclerView scrollUntil(Activity activity, int rows) {
        // Each poll scrolls to the last row, because reaching the end is what makes the page ask
        // for the next one.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Host.idleUntil(() -> {
            int n = count(list);
            if (n == 0) return false;
            list.scrollToPosition(n - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(n - 1);
            // The last row must carry earning_point, so a trailing "load" row does not count as
            // done. For example, 11 rows whose last is the load row give n 11 and no
            // earning_point, so polling goes on.
            return n == rows && last != null && last.itemView.findViewById(R.id.earning_point) != null;
        });
        return list;
    }

    @Test
    public void earningHistoryShowsTheQuizCreditsAndSignUpBonusPageAfterPage() throws Exception {
        Intent intent = Host.signUpAndStart("9100000001");
        for (int i = 1; i <= 11; i++) Host.credit(100 + i, i); // with the bonus: 12 rows, pages of 10
        MainActivity main = openPage(intent, R.id.tab_earning);
        RecyclerView list = scrollUntil(main, 12);
        // Rows come newest first. Row 0 is the last credit, score 11 with offer type 6, and row 11
        // is the sign-up bonus of 10 points with offer type 0.
        assertEquals("11.0 points", rowText(list, 0, R.id.earning_point));
        assertEquals("Offer type 6", rowText(list, 0, R.id.earning_type));
        assertEquals("10.0 points", rowText(list, 11, R.id.earning_point));
        assertEquals("Offer type 0", rowText(list, 11, R.id.earning_type));
    }

    /** Answers EarningHistory and MyDevice with the given function of the request's page and its count so far. */
    private List<Integer> answer(BiFunction<Integer, Integer, MockResponse> reply) throws Exception {
        // Moves the port from the stub to the mock. Clearing server keeps tearDown from stopping
        // the stopped stub again.
        mock = Host.mockServer(server);
        server = null;
        // Synchronized because dispatch runs on MockWebServer's threads while the test reads the
        // list from the main thread.
        List<Integer> pages = Collections.synchronizedList(new ArrayList<>());
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any other request, such as the notification load, gets a 404, so only these two
                // lists are scripted.
                if (!request.getPath().matches(".*(EarningHistory|MyDevice)")) return new MockResponse().setResponseCode(404);
                try {
                    // Request bodies are encrypted like the app's replies. optInt gives 0 when
                    // PageIndex is absent, so requests without it are all recorded as page 0.
                    int page = new JSONObject(StubServer.decrypt(request.getBody().readUtf8())).optInt("PageIndex");
                    pages.add(page);
                    // nth counts this page's requests including the current one. The third request
                    // for page 1 gets nth 3, which lets a reply script change from one retry to
                    // the next.
                    return reply.apply(page, (int) pages.stream().filter(p -> p == page).count());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return pages;
    }

    /**
     * Builds an encrypted Status-true reply with n copies of row under the key named list. An n of
     * 0 gives an empty array, which the page treats as the end of the history.
     */
    private static MockResponse rows(String list, int n, String row) {
        try {
            return new MockResponse().setBody(StubServer.encrypt("{\"Status\":true,\"" + list + "\":["
                    + String.join(",", Collections.nCopies(n, row)) + "]}"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void earningHistoryAsksPageAfterPageAndStopsAtTheFirstEmptyOne() throws Exception {
        Intent intent = Host.signUpAndStart("9100000002");
        // Pages 1 and 2 get 10 rows each, and page 3 gets none. Point equals the page number, so
        // the last of the 20 rows shows 2.0 points.
        List<Integer> pages = answer((page, nth) -> rows("OfferTran", page < 3 ? 10 : 0,
                "{\"Point\":" + page + ",\"TranDate\":\"d\",\"OfferType\":6}"));
        MainActivity main = openPage(intent, R.id.tab_earning);
        RecyclerView list = scrollUntil(main, 20);
        // Also waits for the third request, which arrives only after the 20 rows are shown and the
        // end is reached again.
        Host.idleUntil(() -> pages.size() == 3 && count(list) == 20);
        // Scrolls to the end once more, so a further page would be asked for if the list still
        // offered to load one.
        row(list, 19);
        assertEquals(20, count(list)); // no further "load" row once a page came back empty
        assertEquals(List.of(1, 2, 3), pages);
        assertEquals("2.0 points", rowText(list, 19, R.id.earning_point));
    }

    private static void scrollToEnd(RecyclerView list) {
        if (count(list) == 0) return;
        list.scrollToPosition(count(list) - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets a reply held back by the server arrive and be handled. */
    private static void lateReply() throws InterruptedException {
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void earningHistoryEndsALoadMoreThatFailsAndDropsOneARefreshOvertook() throws Exception {
        Intent intent = Host.signUpAndStart("9100000007");
        // Page 1 is readable for its first three requests and unreadable after that. Page 2's
        // first reply is held back for 1 s, its second is unreadable and later ones return code
        // 500.
        List<Integer> pages = answer((page, nth) -> page == 1 ? (nth < 4 ? rows("OfferTran", 10, "{\"Point\":1,\"TranDate\":\"d\",\"OfferType\":6}") : new MockResponse().setBody("not encrypted"))
                : nth == 1 ? rows("OfferTran", 10, "{\"Point\":2,\"TranDate\":\"d\",\"OfferType\":6}").setHeadersDelay(1, TimeUnit.SECONDS)
                : nth == 2 ? new MockResponse().setBody("not encrypted") : new MockResponse().setResponseCode(500));
        MainActivity main = openPage(intent, R.id.tab_earning);
        SwipeRefreshLayout.OnRefreshListener page = (SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        View error = main.findViewById(R.id.error_tx);
        String common = app.getString(R.string.common_error);
        // Requests expected after each step. Step 0: page 1, then page 2 held, with 11 rows
        // including "load". Step 1: refresh, page 1 and page 2 unreadable, 4 requests. Step 2:
        // page 1 and a 500 for page 2, 6 requests. Step 3: page 1 unreadable, 7 requests and no
        // rows.
        int[] asked = {2, 4, 6, 7};
        for (int i = 0; i < asked.length; i++) {
            if (i > 0) page.onRefresh(); // the first time while page 2 is held back
            int n = asked[i];
            Host.idleUntil(() -> {
                scrollToEnd(list);
                // Step 0 ends with no error to wait for. Every later step ends with the error text
                // shown.
                return pages.size() == n && (n == 2 || error.getVisibility() == View.VISIBLE);
            });
            // The held page 2 from step 0 arrives here. The row count checked next stays at 10, so
            // that reply is dropped rather than appended.
            if (i == 1) lateReply(); // the first page 2, asked before the refresh
            if (i > 0) assertEquals(common, text(error)); // page 2 unreadable, then code 500; then page 1 unreadable
            assertEquals(i == 0 ? 11 : i < 3 ? 10 : 0, count(list)); // at first the "load" row too
        }
        // After the failures, reaching the end again must not start another request, which the
        // unchanged pages list confirms.
        scrollToEnd(list);
        assertEquals(List.of(1, 2, 1, 2, 1, 2, 1), pages); // no "load" row left, no page asked again
    }

    @Test
    public void myDevicesDropsAReplyALaterLoadReplacedAndShowsAnUnreadableOne() throws Exception {
        Intent intent = Host.signUpAndStart("9100000008");
        String device = "{\"Brand\":\"B\",\"Model\":\"M\",\"LastLogin\":\"l\",\"RegisteredDate\":\"r\",\"DeviceId\":1}";
        // The first load is held back for 1 s, the second answers at once, and every later one is
        // unreadable.
        List<Integer> loads = answer((page, nth) -> nth == 1 ? rows("MyDeviceList", 1, device).setHeadersDelay(1, TimeUnit.SECONDS)
                : nth == 2 ? rows("MyDeviceList", 1, device) : new MockResponse().setBody("not encrypted"));
        MainActivity main = openPage(intent, R.id.tab_devices);
        SwipeRefreshLayout.OnRefreshListener page = (SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        page.onRefresh(); // while the first load waits for its answer
        RecyclerView list = main.findViewById(R.id.recycler_view);
        Host.idleUntil(() -> count(list) == 1);
        // The held first reply arrives after the refresh's reply has filled the list. The count
        // staying at 1 shows it was not added.
        lateReply();
        assertEquals(1, count(list));
        page.onRefresh();
        View error = main.findViewById(R.id.error_tx);
        // The third load gets the unreadable body, and the page shows the common error.
        Host.idleUntil(() -> loads.size() == 3 && error.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.common_error), text(error));
    }

    @Test
    public void myDevicesListsEachDeviceTheUserSignedInFrom() {
        Intent intent = Host.signUpAndStart("9100000003");
        // Sign-up registered this first device with the default Build values that Robolectric
        // reports.
        String first = Build.BRAND + " (" + Build.MODEL + ")";
        MainActivity main = openPage(intent, R.id.tab_devices);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        Host.idleUntil(() -> count(list) == 1);

        // The sign-in below then reports a different brand and model, so the server records a
        // second device for the same user.
        ShadowBuild.setBrand("Pixel");
        ShadowBuild.setModel("P9");
        RegisterActivity login = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.user_mobile)).setText("9100000003");
        ((TextView) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.signIn_btn).performClick();
        // Waits until the sign-in has finished and opened its next activity, so the second device
        // exists before the list is refreshed.
        Host.idleUntil(() -> shadowOf(login).getNextStartedActivity() != null);

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().findFragmentById(R.id.main_container)).onRefresh();
        Host.idleUntil(() -> !swipe.isRefreshing());
        assertEquals(2, count(list));
        assertEquals(first, rowText(list, 0, R.id.device_name));
        assertEquals("Pixel (P9)", rowText(list, 1, R.id.device_name));
        assertTrue(rowText(list, 1, R.id.device_last_login).matches("Last login: 20\\d\\d-.*"));
        assertTrue(rowText(list, 1, R.id.device_registered).matches("Registered: 20\\d\\d-.*"));
    }

    /** What the WebView tells its client when a page (main frame) or one of its parts fails to load. */
    private static void loadFails(WebViewClient client, WebView web, String url, boolean mainFrame) {
        // Only the request's URL and main-frame flag vary. The other methods return fixed values,
        // and the error is a connection failure.
        client.onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "refused"; }
        });
    }

    @Test
    public void aboutUsShowsTheErrorPanelWhenThePageFailsToLoad() {
        MainActivity main = openPage(Host.signUpAndStart("9100000004"), R.id.tab_about);
        WebView web = main.findViewById(R.id.info_webview);
        // The page's URL is taken from whatever the fragment loaded, so the test does not depend
        // on its address.
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar).getVisibility());
        // A failed sub-resource of the page leaves the page area shown and the error panel hidden.
        loadFails(client, web, url + "/logo.png", false); // a part of the page: the page stays
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_nodata).getVisibility());
        loadFails(client, web, url, true);
        assertEquals(View.GONE, main.findViewById(R.id.main_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_nodata).getVisibility());
        assertEquals(app.getString(R.string.internet_error), text(main.findViewById(R.id.nodata)));
        client.onPageStarted(web, url, null); // a retry shows the page area again
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_nodata).getVisibility());
        main.findViewById(R.id.tab_dashboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Passes only if the client handles a main-frame error that arrives after the user
        // switched to the dashboard tab.
        loadFails(client, web, url, true); // after the user left the page
    }

    /**
     * Returns the same screen so a call can be chained, as in text(refresh(screen)...).
     */
    private static Notification refresh(Notification list) {
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_refresh_layout);
        Host.idleUntil(() -> !swipe.isRefreshing());
        return list;
    }

    @Test
    public void notificationsAreRecordedOnceNewestFirstAndARowOpensItsDetailMarkedRead() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.signUpAndStart("9100000005")).setup().get();
        // MainActivity records notifications in the background. The stored index reaching 3 means
        // all three are in before the list opens.
        Host.idleUntil(() -> app.getSharedPreferences("MyReward", Context.MODE_PRIVATE).getInt("NotificationIndex", 0) == 3);
        // notificationView is a static field on MainActivity. Its click starts the Notification
        // screen, whose intent the test takes from the shadow.
        MainActivity.notificationView.performClick();
        Notification screen = refresh(Robolectric.buildActivity(Notification.class, shadowOf(main).getNextStartedActivity()).setup().get());
        // Opening the list sets NotificationIndexUpdate to the same 3 as NotificationIndex.
        assertEquals(3, app.getSharedPreferences("MyReward", Context.MODE_PRIVATE).getInt("NotificationIndexUpdate", 0));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        String[] titles = {"New quiz", "Maintenance", "Welcome"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], rowText(list, i, R.id.notification_row_title));
            // Each row shows the "new" marker before any row has been opened.
            assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.notification_row_new).getVisibility());
        }
        TaskDatabase db = new TaskDatabase(app);
        assertEquals(3, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "DAILYTASKS_NOTIFICATION"));

        row(list, 0).performClick();
        Activity detail = Robolectric.buildActivity(NotificationDetail.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("New quiz", text(detail.findViewById(R.id.notification_title)));
        assertEquals(View.GONE, detail.findViewById(R.id.answer_layout).getVisibility());
        // After only row 0 was opened, getReadUnread returns 1 for (2, 1) and 0 for (1, 1).
        assertEquals(1, db.getReadUnread(2, 1));
        assertEquals(0, db.getReadUnread(1, 1));

        screen.onRefresh(); // pull to refresh
        refresh(screen);
        assertEquals(3, count(list));
        // A refresh still leaves three rows in the table, so notifications already stored are not
        // added again.
        assertEquals(3, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "DAILYTASKS_NOTIFICATION"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.notification_row_new).getVisibility());
    }

    @Test
    public void contactUsRowsShowTheirAnswerAndFailedLoadsTheirError() throws Exception {
        Host.signUpAndStart("9100000006");
        // As in answer, the stub's port goes to the mock. Queued responses are served in order,
        // one per request, so each refresh below meets the next one.
        mock = Host.mockServer(server);
        server = null;
        mock.enqueue(new MockResponse().setResponseCode(404));
        mock.enqueue(new MockResponse().setResponseCode(500).setBody("{\"Message\":\"Server busy\"}"));
        mock.enqueue(new MockResponse().setBody("not encrypted"));
        mock.enqueue(new MockResponse().setBody(StubServer.encrypt("{\"Status\":true,\"NotificationList\":[{\"NotificationId\":1,"
                + "\"NotificationDate\":\"2024-05-02 10:00:00\",\"Title\":\"Welcome\",\"Message\":\"Hi\"}],\"AdminNotificationList\":[],"
                + "\"ContactusList\":[{\"Id\":5,\"Created\":\"2024-06-01 08:00:00\",\"Subject\":\"Payout\",\"Message\":\"When?\",\"Answer\":\"Sent today.\"}]}")));
        Notification screen = refresh(Robolectric.buildActivity(Notification.class).setup().get());
        // A 404 with no message shows the code ahead of the common error.
        assertEquals("404: " + app.getString(R.string.common_error), text(screen.findViewById(R.id.error_tx)));
        screen.onRefresh();
        // A 500 whose body carries a Message shows that message.
        assertEquals("Server busy", text(refresh(screen).findViewById(R.id.error_tx)));
        screen.onRefresh();
        assertEquals(app.getString(R.string.common_error), text(refresh(screen).findViewById(R.id.error_tx)));
        screen.onRefresh();
        refresh(screen);
        assertEquals(View.GONE, screen.findViewById(R.id.error_tx).getVisibility());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Row 0 is the contact-us entry. Opening it shows its answer panel, which the plain
        // notification's detail keeps hidden.
        row(list, 0).performClick();
        Activity detail = Robolectric.buildActivity(NotificationDetail.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Payout", text(detail.findViewById(R.id.notification_title)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.answer_layout).getVisibility());
        assertEquals("Sent today.", text(detail.findViewById(R.id.notification_answer)));
        assertEquals(1, new TaskDatabase(app).getReadUnread(5, 3));
    }
}
