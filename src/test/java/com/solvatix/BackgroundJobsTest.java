/*
 * Robolectric tests for the app's background entry points: push messages, token refresh, the
 * alarm, install-referrer and package broadcasts, SMS codes, the notification and location
 * services, and a nested radio group. Before each test a StubServer starts on its fixed port and
 * Host grants permissions; after it the server stops. Each test drives a receiver or service
 * directly, then checks what it left in the MyReward preferences, the task database, the posted
 * notifications or a screen's views.
 */
package com.solvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.solvatix.activities.OTPActivity;
import com.solvatix.activities.Offerwall;
import com.solvatix.activities.RegisterActivity;
import com.solvatix.activities.StartActivity;
import com.solvatix.database.TaskDatabase;
import com.solvatix.database.TaskRecord;
import com.solvatix.reciever.AlarmReceiver;
import com.solvatix.reciever.MyReceiver;
import com.solvatix.service.LocationUpdatesService;
import com.solvatix.service.MyFirebaseInstanceIDService;
import com.solvatix.service.MyFirebaseMessagingService;
import com.solvatix.service.NotificationIntentService;
import com.solvatix.service.NotifyService;
import com.solvatix.utils.MyRadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * Prefix of the location service's action and extra names; the test appends .broadcast,
     * .location and .started_from_notification to build the keys it listens on and sends.
     */
    private static final String LOC = "com.solvatix.service.locationupdatesforegroundservice";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same MyReward file the dialogs and AdHelper use, so assertions read exactly what
     * receivers and services stored there.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("MyReward", Context.MODE_PRIVATE);
    /**
     * Shadow of the real NotificationManager, letting tests count posted notifications and fetch
     * one by its id.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private StubServer server;

    @Before
    public void start() throws Exception {
        // A fresh stub server for every test; stop() in @After frees the port so the next test can
        // start its own.
        server = StubServer.start(StubServer.PORT);
        Host.grantPermissions();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Broadcasts are delivered on the main looper, so the test idles it to run every matching
     * receiver before asserting; without the idle the intent would still be queued.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a Firebase messaging intent from key/value pairs and starts the messaging service
     * with it: push("title", "T", "isType", "0") adds the extras title=T and isType=0, and an odd
     * count makes the last key read past the array.
     */
    private static void push(String... data) {
        Intent i = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender");
        for (int k = 0; k < data.length; k += 2) i.putExtra(data[k], data[k + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class, i).create().startCommand(0, 1);
    }

    /** The screen a notification opens, checking its title. */
    private Intent opens(int id, String title) {
        // getNotification returns null for an id never posted, so a missing notification fails
        // here on the extras access rather than on the title comparison.
        Notification n = notifications.getNotification(id);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent is what the notification's PendingIntent would launch, so the target
        // screen can be checked without firing it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /**
     * Pushes with an empty message, with no isType or with isType 3 post nothing; types 0, 1 and 2
     * each post one notification under ids 111, 222 and 333, the first two opening StartActivity
     * and type 2 opening Offerwall with from_where set to true.
     */
    @Test
    public void pushPostsByType() {
        push("title", "T", "message", "", "isType", "0");
        push("title", "T", "message", "M");
        push("title", "T", "message", "M", "isType", "3");
        // Checked before the valid pushes, so the later count of 3 means exactly one notification
        // per accepted type.
        assertEquals(0, notifications.size());
        push("title", "Zero", "message", "M", "isType", "0");
        push("title", "One", "message", "M", "isType", "1");
        push("title", "Two", "message", "M", "isType", "2");
        assertEquals(3, notifications.size());
        assertEquals(StartActivity.class.getName(), opens(111, "Zero").getComponent().getClassName());
        assertEquals(StartActivity.class.getName(), opens(222, "One").getComponent().getClassName());
        Intent offerwall = opens(333, "Two");
        assertEquals(Offerwall.class.getName(), offerwall.getComponent().getClassName());
        assertTrue(offerwall.getBooleanExtra("from_where", false));
    }

    /**
     * After the token-refresh service runs, regId must hold the current Firebase token and the
     * client must be subscribed to the global topic.
     */
    @Test
    public void tokenRefreshStoresTheTokenAndTheTopic() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.getString("regId", null));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("global"));
    }

    /**
     * firstTimeNotification is set true first so its change is visible: the alarm must show its
     * toast, store false and post notification 333, which opens Offerwall.
     */
    @Test
    public void alarmToastsAndNotifies() {
        prefs.edit().putBoolean("firstTimeNotification", true).commit();
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertEquals("Alarm running", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("firstTimeNotification", true));
        assertEquals(Offerwall.class.getName(), opens(333, "TITLE").getComponent().getClassName());
    }

    /**
     * A referrer of utm_source=x stores nothing, while dtABC123 stores ABC123 without its first
     * two characters, and RegisterActivity then shows that code in its referral field.
     */
    @Test
    public void installReferrerIsStoredAndPrefilled() {
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=x"));
        assertNull(prefs.getString("rearral_done", null));
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "dtABC123"));
        assertEquals("ABC123", prefs.getString("rearral_done", null));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("ABC123", ((TextView) register.findViewById(R.id.referral_number)).getText().toString());
    }

    /**
     * The installer is recorded before PACKAGE_ADDED is delivered, so it is already readable when
     * MyReceiver handles the broadcast.
     */
    private void install(String pkg, String installer) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).installPackage(info);
        pm.setInstallerPackageName(pkg, installer);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
    }

    private void packageBroadcast(String action, String pkg) {
        // Calls MyReceiver directly with a package: URI, the form the system uses for package
        // broadcasts.
        new MyReceiver().onReceive(app, new Intent(action, Uri.parse("package:" + pkg)));
    }

    /**
     * Scans DAILYTASKS for the first row with this package name and returns null when none
     * matches.
     */
    private static TaskRecord row(TaskDatabase db, String pkg) {
        for (TaskRecord r : db.getTasksFromTable("DAILYTASKS")) if (r.getPackageName().equals(pkg)) return r;
        return null;
    }

    /**
     * A task installed from another store keeps isApi 0; installed from com.android.vending it
     * gets installStatus 1 and isApi 1, and its removal sets installStatus back to 0.
     */
    @Test
    public void packageChangesUpdateTheTaskTable() {
        TaskDatabase db = new TaskDatabase(app);
        db.insertTask(5, 0, "com.task.one", 1, 0);
        install("com.task.one", "com.other.store");
        assertEquals(0, row(db, "com.task.one").getIsApi());
        install("com.task.one", "com.android.vending");
        assertEquals(1, row(db, "com.task.one").getInstallStatus());
        assertEquals(1, row(db, "com.task.one").getIsApi());
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.task.one");
        assertEquals(0, row(db, "com.task.one").getInstallStatus());
        // another app opened within Time1 after NotifyService's start is a visit-open task
        install("com.visit.late", "com.android.vending");
        // Starting NotifyService is what stores a nonzero last_timing, the window the next install
        // is measured against.
        Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
        assertTrue(prefs.getLong("last_timing", 0) > 0);
        install("com.visit.open", "com.android.vending");
        assertEquals(1, db.getVisitOpenTasks().size());
        assertEquals("com.visit.open", db.getVisitOpenTasks().get(0).getPackageName());
        // The default of -1 makes a missing key fail the assertion, so this proves last_timing was
        // written back as 0 once the visit-open task was recorded.
        assertEquals(0, prefs.getLong("last_timing", -1));
        // com.visit.late was installed before NotifyService started, so it gets no DAILYTASKS row.
        assertNull(row(db, "com.visit.late"));
        install("com.visit.open", "com.android.vending"); // its update
        // A second install of the same package counts as its update and sets isApi to 1 on the
        // existing row.
        assertEquals(1, row(db, "com.visit.open").getIsApi());
    }

    /** A GSM SMS-DELIVER PDU from 1234 with this text in the 7-bit alphabet. */
    private static byte[] pdu(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The final header byte is the character count cast to a byte, so it can carry counts only
        // up to 255.
        out.write(new byte[]{0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 0, 0x42, 0x10, 0x10, 0, 0, 0, 0, (byte) text.length()}, 0, 16);
        // User data holds text.length() characters of 7 bits each, rounded up to whole bytes: 5
        // characters take 35 bits, so (35 + 7) / 8 = 5 bytes.
        byte[] ud = new byte[(text.length() * 7 + 7) / 8];
        // Bit k of the output is bit k % 7 of character k / 7, placed at bit k % 8 of byte k / 8;
        // so the second character's lowest bit lands at bit 7 of byte 0.
        for (int bit = 0; bit < text.length() * 7; bit++)
            if ((text.charAt(bit / 7) >> (bit % 7) & 1) != 0) ud[bit / 8] |= 1 << (bit % 8);
        out.write(ud, 0, ud.length);
        return out.toByteArray();
    }

    /**
     * The first message, with another app's wording, must leave otp_code empty; the second must
     * put its leading digits 123456 into OTPActivity's field.
     */
    @Test
    public void otpSmsShowsTheCodeInOtpActivity() {
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class).setup().get();
        TextView code = otp.findViewById(R.id.otp_code);
        // The format extra 3gpp marks the PDUs as GSM messages for the platform's SMS parser.
        broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu("Your code 654321 for another app")}).putExtra("format", "3gpp"));
        assertEquals("", code.getText().toString());
        broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp").putExtra("pdus",
                new Object[]{pdu("123456 is your OTP for phone verification by Daily Task App")}));
        assertEquals("123456", code.getText().toString());
    }

    /**
     * The service is started with an empty intent and must post notification 3 with title TITLE
     * that opens StartActivity.
     */
    @Test
    public void notificationIntentServiceOpensStart() {
        Robolectric.buildService(NotificationIntentService.class, new Intent()).create().startCommand(0, 1);
        // The notification may appear only after startCommand returns, so the test polls for id 3
        // before reading it.
        Host.idleUntil(() -> notifications.getNotification(3) != null);
        assertEquals(StartActivity.class.getName(), opens(3, "TITLE").getComponent().getClassName());
    }

    /**
     * Only create() runs here; the service must start itself through requestLocationUpdates, which
     * the next-started-service check confirms.
     */
    @Test
    public void locationServiceRebroadcastsFixes() {
        ServiceController<LocationUpdatesService> controller = Robolectric.buildService(LocationUpdatesService.class).create();
        LocationUpdatesService service = controller.get();
        // The LocalBinder returned by onBind must hand back this same service instance.
        assertSame(service, ((LocationUpdatesService.LocalBinder) service.onBind(new Intent())).getService());
        List<Location> got = new ArrayList<>();
        // LocalBroadcastManager delivers through the main looper, which is why the looper is idled
        // after the simulated location and before counting.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getParcelableExtra(LOC + ".location"));
            }
        }, new IntentFilter(LOC + ".broadcast"));
        service.requestLocationUpdates();
        assertEquals(LocationUpdatesService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        // simulateLocation feeds the location to registered listeners; exactly one rebroadcast
        // carrying latitude 48.85 is expected.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(48.85, got.get(0).getLatitude(), 1e-9);
        // A start intent flagged started_from_notification must make the service stop itself.
        controller.withIntent(new Intent().putExtra(LOC + ".started_from_notification", true)).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * MyRadioGroup must also manage buttons nested in child layouts: checking one unchecks the
     * others and reports its id, and a CheckBox takes part as well.
     */
    @Test
    public void radioGroupKeepsOneCheckedAmongNestedButtons() {
        MyRadioGroup group = new MyRadioGroup(app);
        int[] told = {0};
        group.setOnCheckedChangeListener((g, id) -> told[0] = id);
        RadioButton direct = new RadioButton(app), nested = new RadioButton(app);
        direct.setId(R.id.a_layout);
        LinearLayout child = new LinearLayout(app);
        child.addView(nested);
        group.addView(direct);
        group.addView(child);
        // The nested button was never given an id, so anything other than -1 (View.NO_ID) shows
        // the group assigned one when it was added.
        assertTrue(nested.getId() != -1);
        direct.setChecked(true);
        assertEquals(R.id.a_layout, told[0]);
        nested.setChecked(true);
        assertFalse(direct.isChecked());
        assertEquals(nested.getId(), told[0]);
        assertEquals(nested, group.getCheckedItem());
        CheckBox box = new CheckBox(app); // a button the user can uncheck
        group.addView(box);
        box.setChecked(true);
        assertFalse(nested.isChecked());
        // Reset to 0 so the next assertion can show that unchecking the box reports no new id.
        told[0] = 0;
        box.setChecked(false);
        assertEquals(0, told[0]);
        // With the only checked button unchecked, getCheckedItem returns null.
        assertNull(group.getCheckedItem());
    }
}
