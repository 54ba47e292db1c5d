package com.solvatix.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solvatix.aes.Crypto;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;
import stubserver.StubServer;

/** The stub server's protocol, through the app's own ApiFactory, ActionApiFactory and Crypto. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ApiInterface api = ApiFactory.getApi(context);
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RequestBody body(String json) throws Exception {
        return RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), Crypto.encrypt(new JSONObject(json).toString(), context));
    }

    private JSONObject answer(Call<String> call) throws Exception {
        Response<String> response = call.execute();
        assertEquals(200, response.code());
        return new JSONObject(Crypto.decrypt(response.body(), context));
    }

    private JSONObject signUp(String mobile) throws Exception {
        return answer(api.signup(body("{MobileNumber:'" + mobile + "',UserName:'Asha',RefferalCode:'',Password:'pw1',"
                + "DeviceInfo:{Brand:'Acme',Model:'One',FCMToken:'t'}}")));
    }

    /** The user's ids as a JSON fragment, with the given fields after them. */
    private static String as(JSONObject user, String more) throws Exception {
        return "{RegisterId:" + user.getInt("RegisterId") + ",DeviceId:" + user.getInt("DeviceId")
                + ",UniqueId:'" + user.getString("UniqueId") + "'" + more + "}";
    }

    @Test
    public void signUpThenLoginWrongPasswordAndDuplicateRefused() throws Exception {
        JSONObject user = signUp("9100000001");
        assertTrue(user.getBoolean("Status"));
        assertTrue(user.getBoolean("IsVerify"));
        assertEquals("9100000001", user.getString("MobileNumber"));
        assertFalse(user.getString("RefferalCode").isEmpty());
        JSONObject login = answer(api.signin(body("{MobileNumber:'9100000001',Password:'pw1',DeviceInfo:{Brand:'Acme',Model:'Two'}}")));
        assertTrue(login.getBoolean("Status"));
        assertEquals(user.getInt("RegisterId"), login.getInt("RegisterId"));
        assertEquals(user.getString("UniqueId"), login.getString("UniqueId"));
        JSONObject wrong = answer(api.signin(body("{MobileNumber:'9100000001',Password:'pw2',DeviceInfo:{}}")));
        assertFalse(wrong.getBoolean("Status"));
        assertFalse(wrong.getString("Message").isEmpty());
        JSONObject again = signUp("9100000001");
        assertFalse(again.getBoolean("Status"));
        assertFalse(again.getString("Message").isEmpty());
        // the login's device is listed beside the sign-up's
        JSONArray devices = answer(api.mydevice(body(as(user, "")))).getJSONArray("MyDeviceList");
        assertEquals(2, devices.length());
        assertEquals("One", devices.getJSONObject(0).getString("Model"));
        assertEquals("Two", devices.getJSONObject(1).getString("Model"));
        assertFalse(devices.getJSONObject(1).getString("LastLogin").isEmpty());
    }

    @Test
    public void homeFiguresAfterAQuizCredit() throws Exception {
        JSONObject user = signUp("9100000002");
        JSONObject quiz = answer(ActionApiFactory.getActionApi(context).List(body("{GroupId:1,AppUniqueId:'stub-app-1',Id:1,CountryCode:'IN'}")));
        assertTrue(quiz.getBoolean("Status"));
        assertEquals(4, quiz.getJSONArray("QuizResponses").length());
        assertTrue(quiz.getLong("Timer") > 0);
        assertEquals("stub-banner-unit", quiz.getString("Banner"));
        String point = as(user, ",OfferId:7,OfferAction:6,OfferPackage:'fc.info.appdata',Score:4");
        assertTrue(answer(api.Point(body(point))).getBoolean("Status"));
        JSONObject home = answer(api.home(body(as(user, ",FCMToken:'t',OfferRequest:[{OfferId:7,OfferStatus:1}],"
                + "OtherOfferRequest:[{OfferPackage:'a.b',OfferStatus:1}],AppTrace:[{TraceId:1,Type:'7',Error:'x'}]"))));
        assertTrue(home.getBoolean("Status"));
        JSONObject detail = home.getJSONObject("UserDetail");
        assertEquals(4, detail.getDouble("Balance"), 0);
        assertEquals(4, detail.getInt("Score"));
        assertTrue(detail.getDouble("Bonus") > 0);
        assertEquals(3, detail.getInt("NotificationIndex"));
        assertFalse(detail.getBoolean("IsBlock"));
        assertEquals(7, home.getJSONArray("Offer").getJSONObject(0).getInt("OfferId"));
        assertEquals("a.b", home.getJSONArray("OtherOffer").getJSONObject(0).getString("OfferPackage"));
        assertEquals(1, server.appTraces.size());
        JSONObject twice = answer(api.Point(body(point)));
        assertFalse(twice.getBoolean("Status"));
        assertEquals(4, answer(api.home(body(as(user, "")))).getJSONObject("UserDetail").getInt("Score"));
    }

    @Test
    public void earningHistoryPagesNewestFirstThenEmpty() throws Exception {
        server.server.addProperty("EarningPageSize", 1);
        JSONObject user = signUp("9100000003");
        answer(api.Point(body(as(user, ",OfferId:7,OfferAction:6,OfferPackage:'',Score:4"))));
        JSONArray page1 = answer(api.earninghistory(body(as(user, ",PageIndex:1")))).getJSONArray("OfferTran");
        JSONArray page2 = answer(api.earninghistory(body(as(user, ",PageIndex:2")))).getJSONArray("OfferTran");
        JSONObject page3 = answer(api.earninghistory(body(as(user, ",PageIndex:3"))));
        assertEquals(6, page1.getJSONObject(0).getInt("OfferType"));
        assertEquals(4, page1.getJSONObject(0).getDouble("Point"), 0);
        assertEquals(0, page2.getJSONObject(0).getInt("OfferType"));
        assertTrue(page3.getBoolean("Status"));
        assertEquals(0, page3.getJSONArray("OfferTran").length());
    }

    @Test
    public void settingsNotificationsAndUnknownUser() throws Exception {
        JSONObject settings = answer(api.settings());
        assertTrue(settings.getBoolean("Status"));
        assertEquals(300000, settings.getInt("Time1"));
        assertFalse(settings.has("MovedURL"));
        String about = settings.getString("about_us_url");
        assertEquals(200, new OkHttpClient().newCall(new Request.Builder().url(about).build()).execute().code());
        JSONObject user = signUp("9100000004");
        JSONObject notes = answer(api.getnotification(body(as(user, ""))));
        assertEquals(2, notes.getJSONArray("NotificationList").length());
        assertEquals(1, notes.getJSONArray("AdminNotificationList").length());
        assertEquals(0, notes.getJSONArray("ContactusList").length());
        String stranger = "{RegisterId:" + user.getInt("RegisterId") + ",DeviceId:1,UniqueId:'other',PageIndex:1}";
        for (Call<String> call : new Call[]{api.home(body(stranger)), api.getnotification(body(stranger)),
                api.mydevice(body(stranger)), api.earninghistory(body(stranger)), api.Point(body(stranger))})
            assertFalse(answer(call).getBoolean("Status"));
    }

    @Test
    public void unservedPathIs404AndUnreadableBodyIs400() throws Exception {
        Response<String> missing = api.Pending(body("{}")).execute();
        assertEquals(404, missing.code());
        assertFalse(new JSONObject(missing.errorBody().string()).getString("Message").isEmpty());
        Response<String> garbled = api.home(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), "not sealed")).execute();
        assertEquals(400, garbled.code());
        assertFalse(new JSONObject(garbled.errorBody().string()).getString("Message").isEmpty());
    }
}
