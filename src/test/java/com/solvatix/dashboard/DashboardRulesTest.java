/*
 * Checks two dashboard rules of MainActivity. First, acknowledging the bonus, redeem and
 * notification dialogs stores flags that stop them showing again. Second, the earning history
 * keeps loading pages until one comes back empty. The first test answers from a MockWebServer fed
 * encrypted home answers. The second uses the StubServer with Host.signUp and Host.credit. Each
 * test starts only one of the two servers, and tearDown shuts down whichever is not null.
 */
package com.solvatix.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;

import com.solvatix.Host;
import com.solvatix.R;
import com.solvatix.activities.MainActivity;
import com.solvatix.dialogs.InfoDialog;
import com.solvatix.dialogs.LoadingDialog;
import com.solvatix.dialogs.ReleasePaymentDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("MyReward", Context.MODE_PRIVATE);
    private StubServer stub;
    private MockWebServer mock;

    @After
    public void tearDown() throws Exception {
        if (stub != null) stub.stop();
        if (mock != null) mock.shutdown();
    }

    /** Offer/Home answers a bonus, a redeem (which the stub server never has) and three notifications. */
    @Test
    public void dialogsStoreTheirFlagsWhenAcknowledged() throws Exception {
        mock = Host.mockServer(null);
        // org.json accepts the unquoted keys and single quotes here. The JSONObject is turned back
        // into strict JSON before encryption. Bonus 10, Redeem 20 and NotificationIndex 3 are the
        // values meant to raise the three dialogs.
        String home = "{Status:true,Offer:[],OtherOffer:[],AppId:1,AppUniqueId:'a',UserDetail:{Balance:5,Bonus:10,"
                + "InvalidBalance:0,Redeem:20,RefferalTotal:0,NotificationIndex:3,Score:0,CountryCode:'IN',IsBlock:false,BlockMessage:''}}";
        // Two copies are queued, one for each of the two MainActivity setups below.
        for (int i = 0; i < 2; i++) mock.enqueue(new MockResponse().setBody(StubServer.encrypt(new JSONObject(home).toString())));
        // The sign-in and verification flags are written directly because no stub server is
        // available here to run Host.signUp against.
        prefs.edit().putString("Login", "Login").putBoolean("IsVerify", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // AvailableBalance appears only after the home answer has been handled, so waiting for it
        // also waits for the dialogs.
        Host.idleUntil(() -> prefs.contains("AvailableBalance"));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        int count = 0;
        // Only the three dialog types count; any other shown dialog is skipped. Clicking
        // btn_continue is what acknowledges each one, and exactly three must have been shown.
        for (Dialog d : shown)
            if (d instanceof LoadingDialog || d instanceof ReleasePaymentDialog || d instanceof InfoDialog) {
                d.findViewById(R.id.btn_continue).performClick();
                count++;
            }
        assertEquals(3, count);
        // The bonus flag lives in the separate "FirstTime" preferences, while the other two live
        // in "MyReward". The stored index 3 is the NotificationIndex from the answer.
        assertTrue(context.getSharedPreferences("FirstTime", Context.MODE_PRIVATE).getBoolean("isBonusDialog", false));
        assertTrue(prefs.getBoolean("release_payment", false));
        assertEquals(3, prefs.getInt("NotificationIndexUpdateDashboard", 0));
        // the same answer again: the stored flags keep the dialogs from showing twice
        int before = shown.size();
        // Without this removal the wait below would pass at once on the old value, before the
        // second answer arrives.
        prefs.edit().remove("AvailableBalance").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idleUntil(() -> prefs.contains("AvailableBalance"));
        // ShadowDialog's list only grows, so an unchanged size means the second answer raised no
        // new dialog.
        assertEquals(before, ShadowDialog.getShownDialogs().size());
    }

    /** Pages of one row: page 1, page 2, then an empty page 3 ends the loading. */
    @Test
    public void earningHistoryLoadsMoreUntilAnEmptyPage() throws Exception {
        stub = StubServer.start(StubServer.PORT);
        // A page size of 1 turns the two rows into pages 1 and 2, with page 3 empty.
        stub.server.addProperty("EarningPageSize", 1);
        Intent main = Host.signUp("9000000010", "Asha", "secret");
        Host.credit(5, 4);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        activity.findViewById(R.id.tab_earning).performClick();
        Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof EarningHistoryFragment);
        EarningHistoryFragment fragment = (EarningHistoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // page reads 3 only after the empty third page has stopped loading. The first row has
        // offer type 6 and the second is of type "earning".
        Host.idleUntil(() -> fragment.page == 3 && fragment.earnings.size() == 2 && "earning".equals(fragment.earnings.get(1).getType()));
        assertEquals(6, fragment.earnings.get(0).getOfferType());
        assertEquals(0, fragment.earnings.get(1).getOfferType());
        // the last row shown again with no pages left asks for none
        RecyclerView list = fragment.recyclerView;
        // Rebinding puts the last row on screen again. Ten idle passes give any load-more request
        // time to happen, and the page and row counts must stay at 3 and 2.
        list.getAdapter().notifyDataSetChanged();
        for (int i = 0; i < 10; i++) Host.idleUntil(() -> true);
        assertEquals(3, fragment.page);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
