// Stands in for the app's backend: an in-memory server on 127.0.0.1 that speaks the app's
// encrypted protocol (User/..., Offer/..., JK/Point under /api/; Quiz/List and JK/Point under
// /action/), with its settings, notifications and quiz questions read from stubs/data/.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs one server: the JDK HttpServer passes each request to handle, which answers two GET paths
 * itself and passes the decrypted JSON body of each known POST path to its endpoint function, then
 * encrypts whatever that function returns. Endpoints share the users with their devices and
 * transactions, and the settings and server objects. All state lives in memory and is lost on
 * stop. Home, Notification, MyDevice, EarningHistory and Point find their user by the RegisterId
 * and UniqueId that Register or Login returned.
 */
public class StubServer {

    /**
     * Port main uses when no argument is given; start takes any other.
     */
    public static final int PORT = 18080;
    /**
     * Source of the AES key and IV. cipher copies its first 16 UTF-8 bytes, so the other side must
     * use the same string or nothing decrypts.
     */
    static final String KEY = "StubPayloadKey16";
    /**
     * Relative path, so data files are resolved against the working directory; a missing file
     * makes the constructor throw IOException.
     */
    static final Path DATA = Path.of("stubs", "data");
    /**
     * Format of every date the server writes (device Registered and LastLogin, TranDate): local
     * time to the second, with no zone.
     */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The settings User/Setting answers; tests may change them (e.g. add MovedURL). */
    public final JsonObject settings;
    /** The server's own settings (NewUserVerified, SignupBonus, EarningPageSize, ...). */
    public final JsonObject server;
    /** The AppTrace rows Offer/Home received, each with the sender's RegisterId. */
    public final List<JsonObject> appTraces = new ArrayList<>();

    /**
     * Parsed notifications.json. Its NotificationList and AdminNotificationList go to every user,
     * and its ContactusList rows are filtered per user by MobileNumber.
     */
    private final JsonObject notifications;
    /**
     * Parsed quiz.json: Groups, each a GroupId with its QuizResponses array.
     */
    private final JsonObject quiz;
    /**
     * Kept in registration order; a RegisterId is the list size plus one at sign-up, and users are
     * never removed.
     */
    private final List<User> users = new ArrayList<>();
    /**
     * Maps a POST path to its endpoint, which takes the decrypted request and returns the JSON to
     * encrypt back.
     */
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
    private final HttpServer http;
    /**
     * Counts devices across all users, so DeviceIds are unique server-wide and start at 1.
     */
    private int deviceCount;

    /**
     * A registered account. registerId with uniqueId identifies it in later requests; parent is
     * the user whose referral code was given at sign-up, or null.
     */
    static class User {
        int registerId;
        String uniqueId, name, mobile, password, referralCode, countryCode, blockMessage = "";
        boolean verified, blocked;
        User parent;
        /**
         * Devices the user has signed in from, in first-seen order.
         */
        final List<Device> devices = new ArrayList<>();
        /**
         * Point transactions, oldest first; Home and EarningHistory compute their answers from
         * them on each request.
         */
        final List<Tran> trans = new ArrayList<>();
        /**
         * OfferIds already credited by JK/Point, so each offer pays a user once.
         */
        final Set<Integer> creditedOffers = new HashSet<>();
    }

    /**
     * One device, matched by AndroidKey, Brand and Model together; registered and lastLogin hold
     * DATE-formatted strings.
     */
    static class Device {
        int id;
        String key, brand, model, registered, lastLogin;
    }

    /**
     * One credit. offerType 0 counts as Bonus and any other as Balance; 6, used by JK/Point, also
     * counts as Score.
     */
    static class Tran {
        int offerType;
        double point;
        String date;
    }

    /** Starts a fresh server (no users, data files read anew) on 127.0.0.1:port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        // All three data files are read before the port is bound, so a bad file stops startup with
        // the port never opened.
        JsonObject all = read("settings.json");
        settings = all.getAsJsonObject("app");
        server = all.getAsJsonObject("server");
        notifications = read("notifications.json");
        quiz = read("quiz.json");
        // Only these paths accept POST; Setting and about.html are GET paths handled in handle
        // itself, and JK/Point is reachable under both prefixes.
        routes.put("/api/User/Register", this::register);
        routes.put("/api/User/Login", this::login);
        routes.put("/api/Offer/Home", this::home);
        routes.put("/api/User/Notification", this::notification);
        routes.put("/api/User/MyDevice", this::myDevice);
        routes.put("/api/Offer/EarningHistory", this::earningHistory);
        routes.put("/action/Quiz/List", this::quizList);
        routes.put("/api/JK/Point", this::point);
        routes.put("/action/JK/Point", this::point);
        // Bound to the loopback address only; a backlog of 0 lets the JDK pick its default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One context for every path: handle does its own routing and answers 404 for the rest.
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges still in progress.
        http.stop(0);
    }

    /** Blocks the user with this mobile number: Offer/Home then answers IsBlock true. */
    public synchronized void block(String mobileNumber, String message) {
        // byMobile gives null for an unknown number, so blocking one throws NullPointerException;
        // the lock keeps this from interleaving with a request in handle.
        User u = byMobile(mobileNumber);
        u.blocked = true;
        u.blockMessage = message;
    }

    public static void main(String[] args) throws Exception {
        // An optional first argument overrides PORT; a non-number throws NumberFormatException
        // before anything starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Stub server on http://127.0.0.1:" + port + "/");
        // Joining its own thread never returns, so main stays blocked while the server answers
        // requests.
        Thread.currentThread().join();
    }

    private static JsonObject read(String name) throws IOException {
        return new Gson().fromJson(Files.readString(DATA.resolve(name)), JsonObject.class);
    }

    // ---- HTTP and crypto ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        // Path only, so a query string does not affect routing.
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try {
            // about.html is sent as plain HTML, the one answer that is not encrypted.
            if (method.equals("GET") && path.equals("/about.html")) {
                send(ex, 200, "text/html; charset=utf-8", Files.readString(DATA.resolve("about.html")));
            } else if (method.equals("GET") && path.equals("/api/User/Setting")) {
                // Status true plus every app setting copied to the top level; a setting named
                // Status would replace it.
                JsonObject out = ok(null);
                for (Map.Entry<String, JsonElement> e : settings.entrySet()) out.add(e.getKey(), e.getValue());
                send(ex, 200, "text/plain; charset=utf-8", encrypt(out.toString()));
            } else if (method.equals("POST") && routes.containsKey(path)) {
                JsonObject in;
                try {
                    // The body is UTF-8 text holding Base64; trim drops surrounding whitespace,
                    // such as a trailing newline, that the decoder would reject.
                    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    in = new Gson().fromJson(decrypt(body.trim()), JsonObject.class);
                    // Gson gives null for an empty plaintext; treating that as unreadable means
                    // endpoints never receive null.
                    if (in == null) throw new IllegalArgumentException();
                } catch (Exception e) {
                    // Any failure in Base64, AES padding or JSON parsing ends here with an
                    // unencrypted 400.
                    sendMessage(ex, 400, "The request could not be read");
                    return;
                }
                JsonObject out;
                try {
                    // Endpoint errors, such as a non-object item in a request array or a
                    // non-numeric number field, come out as RuntimeException and give 400. Changes
                    // made before the throw, such as stored AppTrace rows, stay.
                    out = routes.get(path).apply(in);
                } catch (RuntimeException e) {
                    sendMessage(ex, 400, "The request is not well formed");
                    return;
                }
                // Endpoint answers always go out with HTTP 200 and carry their outcome in the
                // encrypted Status field.
                send(ex, 200, "text/plain; charset=utf-8", encrypt(out.toString()));
            } else {
                sendMessage(ex, 404, "Not found: " + path);
            }
        } catch (Exception e) {
            // Catches what the inner blocks let through, such as a missing about.html or an
            // encryption failure; if the headers were already sent, this second send throws
            // IOException out of handle.
            sendMessage(ex, 500, "Server error");
        }
    }

    /**
     * Error answers are unencrypted JSON with only a Message, so a client must check the HTTP code
     * before decrypting.
     */
    private static void sendMessage(HttpExchange ex, int code, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("Message", message);
        send(ex, code, "application/json; charset=utf-8", o.toString());
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is the UTF-8 byte count, not the character count, so non-ASCII text is sent
        // whole.
        ex.sendResponseHeaders(code, bytes.length);
        // Closing the body stream completes the exchange.
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** AES-128-CBC/PKCS5 with the key's first 16 UTF-8 bytes as key and IV, Base64 without wrapping. */
    static Cipher cipher(int mode) throws Exception {
        // Zero-filled, so a KEY shorter than 16 bytes is padded with zeros and a longer one is cut
        // to its first 16.
        byte[] k = new byte[16];
        byte[] b = KEY.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, k, 0, Math.min(16, b.length));
        // Cipher objects hold state, so each encrypt or decrypt gets a fresh one.
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The same bytes serve as key and IV, so a given plaintext always encrypts to the same
        // Base64.
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return c;
    }

    public static String encrypt(String plain) throws Exception {
        // Public and static, so code outside the server can build request bodies and read answers
        // with the same scheme.
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String base64) throws Exception {
        // Throws on bad Base64 or bad padding, for example from a different key; handle turns that
        // into 400.
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    private static String str(JsonObject o, String key) {
        // A missing or null value gives an empty string, so callers can trim and compare without
        // null checks.
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        // Missing or null gives 0, which matches no user since RegisterIds start at 1. A numeric
        // string such as "5" is parsed; other strings throw NumberFormatException.
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing or non-array value reads as an empty array, so absent lists in a request are
        // simply skipped.
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /**
     * Message is added only when one is given, so ok(null) leaves it out.
     */
    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", true);
        if (message != null) o.addProperty("Message", message);
        return o;
    }

    private static JsonObject refuse(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", false);
        o.addProperty("Message", message);
        return o;
    }

    private static String now() {
        return LocalDateTime.now().format(DATE);
    }

    private User byMobile(String mobile) {
        // Exact match against the trimmed number stored at sign-up; register refuses duplicates,
        // so at most one user matches.
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private User user(JsonObject in) {
        int id = num(in, "RegisterId");
        String unique = str(in, "UniqueId");
        // RegisterId and UniqueId must both match, so an id alone finds nothing; missing fields
        // give 0 and "", which match no user.
        for (User u : users) if (u.registerId == id && u.uniqueId.equals(unique)) return u;
        return null;
    }

    /** The device DeviceInfo describes: a known one gets LastLogin now, otherwise it is added. */
    private Device device(User u, JsonObject info) {
        // Missing fields become empty strings, so requests without DeviceInfo all map to one blank
        // device per user.
        String key = str(info, "AndroidKey"), brand = str(info, "Brand"), model = str(info, "Model");
        for (Device d : u.devices) {
            // All three must match; a different AndroidKey with the same brand and model counts as
            // a new device.
            if (d.key.equals(key) && d.brand.equals(brand) && d.model.equals(model)) {
                d.lastLogin = now();
                return d;
            }
        }
        Device d = new Device();
        // Pre-increment, so the first device gets 1.
        d.id = ++deviceCount;
        d.key = key;
        d.brand = brand;
        d.model = model;
        d.registered = now();
        // A new device starts with LastLogin equal to its registration time.
        d.lastLogin = d.registered;
        u.devices.add(d);
        return d;
    }

    private static JsonObject info(JsonObject in) {
        JsonElement e = in.get("DeviceInfo");
        // DeviceInfo that is missing or not an object reads as empty, so device and country
        // lookups see empty strings.
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject profile(User u, Device d, String message) {
        JsonObject o = ok(message);
        o.addProperty("DeviceId", d.id);
        o.addProperty("RegisterId", u.registerId);
        o.addProperty("UniqueId", u.uniqueId);
        o.addProperty("Name", u.name);
        o.addProperty("MobileNumber", u.mobile);
        o.addProperty("Password", u.password);
        // A user with no referral parent gets empty ParentName and ParentNumber.
        o.addProperty("ParentName", u.parent == null ? "" : u.parent.name);
        o.addProperty("ParentNumber", u.parent == null ? "" : u.parent.mobile);
        o.addProperty("RefferalCode", u.referralCode);
        o.addProperty("IsVerify", u.verified);
        o.addProperty("CountryCode", u.countryCode);
        return o;
    }

    // ---- endpoints ----

    private JsonObject register(JsonObject in) {
        // Mobile number and name are trimmed before the checks, so " 555 " and "555" are the same
        // number; the password is kept exactly as sent.
        String mobile = str(in, "MobileNumber").trim(), name = str(in, "UserName").trim();
        String password = str(in, "Password"), code = str(in, "RefferalCode").trim();
        if (mobile.isEmpty() || name.isEmpty() || password.isEmpty())
            return refuse("Mobile number, name and password are required");
        // A duplicate number is refused before any state changes.
        if (byMobile(mobile) != null) return refuse("This mobile number is already registered");
        User parent = null;
        if (!code.isEmpty()) {
            // Case-insensitive. Without a break the last match would win, but generated codes are
            // distinct.
            for (User u : users) if (u.referralCode.equalsIgnoreCase(code)) parent = u;
            // A non-empty code that matches nobody refuses the whole registration rather than
            // being ignored.
            if (parent == null) return refuse("Invalid referral code");
        }
        User u = new User();
        u.registerId = users.size() + 1;
        u.uniqueId = UUID.randomUUID().toString();
        u.name = name;
        u.mobile = mobile;
        u.password = password;
        u.parent = parent;
        // RF plus 1000 plus the id: the third user gets RF1003, so codes never collide.
        u.referralCode = "RF" + (1000 + u.registerId);
        u.verified = server.get("NewUserVerified").getAsBoolean();
        String country = str(info(in), "CountryCode").trim().toUpperCase();
        // Only a two-letter code other than NA is kept, upper-cased: "in" becomes IN, while "",
        // "na" or "IND" fall back to DefaultCountryCode.
        u.countryCode = country.length() == 2 && !country.equals("NA") ? country : str(server, "DefaultCountryCode");
        users.add(u);
        // The user is added first. The bonus is then stored as a transaction, so it shows in
        // EarningHistory and in Home's Bonus, not in Balance.
        credit(u, server.get("SignupBonus").getAsDouble(), 0); // the sign-up bonus, OfferType 0
        return profile(u, device(u, info(in)), "Registered successfully");
    }

    private JsonObject login(JsonObject in) {
        User u = byMobile(str(in, "MobileNumber").trim());
        if (u == null) return refuse("This mobile number is not registered");
        if (!u.password.equals(str(in, "Password"))) return refuse("Wrong password");
        // Login also records the device, adding it on first sight or refreshing its LastLogin.
        return profile(u, device(u, info(in)), "Welcome back, " + u.name);
    }

    private JsonObject home(JsonObject in) {
        User u = user(in);
        if (u == null) return refuse("Unknown user");
        // Each row is copied and tagged with the sender's RegisterId before storing, so later
        // edits to the request tree do not reach appTraces.
        for (JsonElement e : arr(in, "AppTrace")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("RegisterId", u.registerId);
            appTraces.add(row);
        }
        JsonArray offers = new JsonArray(), others = new JsonArray();
        // Each requested offer is echoed back by OfferId alone, so every one is reported as
        // available.
        for (JsonElement e : arr(in, "OfferRequest")) {
            JsonObject o = new JsonObject();
            o.addProperty("OfferId", num(e.getAsJsonObject(), "OfferId"));
            offers.add(o);
        }
        for (JsonElement e : arr(in, "OtherOfferRequest")) {
            JsonObject o = new JsonObject();
            o.addProperty("OfferPackage", str(e.getAsJsonObject(), "OfferPackage"));
            others.add(o);
        }
        // Example: credits of 10 (type 0), 5 (type 6) and 3 (type 2) give Bonus 10, Balance 8 and
        // Score 5.
        double balance = 0, bonus = 0, score = 0;
        for (Tran t : u.trans) {
            if (t.offerType == 0) bonus += t.point;
            else balance += t.point;
            if (t.offerType == 6) score += t.point;
        }
        int referred = 0;
        // Counts users whose parent is this user; each adds ReferralBonus to RefferalTotal without
        // any transaction being stored.
        for (User other : users) if (other.parent == u) referred++;
        JsonObject detail = new JsonObject();
        detail.addProperty("Balance", balance);
        detail.addProperty("Bonus", bonus);
        detail.addProperty("InvalidBalance", 0.0);
        detail.addProperty("Redeem", 0.0);
        detail.addProperty("RefferalTotal", referred * server.get("ReferralBonus").getAsDouble());
        // The total entry count of both lists, the same for every user.
        detail.addProperty("NotificationIndex", arr(notifications, "NotificationList").size() + arr(notifications, "AdminNotificationList").size());
        // Truncated to int, so 7.9 points give Score 7.
        detail.addProperty("Score", (int) score);
        detail.addProperty("CountryCode", u.countryCode);
        detail.addProperty("IsBlock", u.blocked);
        detail.addProperty("BlockMessage", u.blockMessage);
        JsonObject out = ok("");
        out.add("Offer", offers);
        out.add("OtherOffer", others);
        out.addProperty("AppId", num(server, "AppId"));
        out.addProperty("AppUniqueId", str(server, "AppUniqueId"));
        out.add("UserDetail", detail);
        return out;
    }

    private JsonObject notification(JsonObject in) {
        User u = user(in);
        if (u == null) return refuse("Unknown user");
        JsonArray contact = new JsonArray();
        for (JsonElement e : arr(notifications, "ContactusList")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            // Keeps only the asking user's contact rows and strips the number from the copy that
            // is sent.
            if (u.mobile.equals(str(row, "MobileNumber"))) {
                row.remove("MobileNumber");
                contact.add(row);
            }
        }
        // This Message is sent whatever the lists contain.
        JsonObject out = ok("No notifications yet");
        out.add("NotificationList", arr(notifications, "NotificationList").deepCopy());
        out.add("AdminNotificationList", arr(notifications, "AdminNotificationList").deepCopy());
        out.add("ContactusList", contact);
        return out;
    }

    private JsonObject myDevice(JsonObject in) {
        User u = user(in);
        if (u == null) return refuse("Unknown user");
        JsonArray list = new JsonArray();
        for (Device d : u.devices) {
            JsonObject o = new JsonObject();
            o.addProperty("Brand", d.brand);
            o.addProperty("Model", d.model);
            o.addProperty("LastLogin", d.lastLogin);
            o.addProperty("RegisteredDate", d.registered);
            o.addProperty("DeviceId", d.id);
            list.add(o);
        }
        JsonObject out = ok("No devices");
        out.add("MyDeviceList", list);
        return out;
    }

    private JsonObject earningHistory(JsonObject in) {
        User u = user(in);
        if (u == null) return refuse("Unknown user");
        // Page size comes from the server settings; 0 would make every page empty.
        int size = num(server, "EarningPageSize");
        // PageIndex is 1-based, and values below 1 count as 1; with size 10, page 3 skips the 20
        // newest.
        int from = (Math.max(num(in, "PageIndex"), 1) - 1) * size;
        JsonArray page = new JsonArray();
        // newest first: the transactions are kept oldest first
        for (int i = u.trans.size() - 1 - from; i >= 0 && page.size() < size; i--) {
            // Example: 25 transactions, size 10, page 3: from is 20, so i runs from 4 down to 0
            // and returns the five oldest.
            Tran t = u.trans.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("Point", t.point);
            o.addProperty("TranDate", t.date);
            o.addProperty("OfferType", t.offerType);
            page.add(o);
        }
        // A page past the end is empty; the message does not tell whether further pages exist.
        JsonObject out = ok(u.trans.isEmpty() ? "No earnings yet" : "No more earnings");
        out.add("OfferTran", page);
        return out;
    }

    private JsonObject quizList(JsonObject in) {
        // There is no user check. If several groups share a GroupId, the last one's questions are
        // used.
        JsonArray questions = null;
        for (JsonElement g : arr(quiz, "Groups"))
            if (num(g.getAsJsonObject(), "GroupId") == num(in, "GroupId"))
                questions = arr(g.getAsJsonObject(), "QuizResponses");
        // An unknown GroupId still gets Timer, Random and the ad unit ids, but with Status false
        // and no QuizResponses.
        JsonObject out = questions == null ? refuse("No quiz for this task") : ok("");
        out.addProperty("Timer", server.get("QuizTimer").getAsLong());
        out.addProperty("Random", num(server, "QuizRandom"));
        // Read from settings on each call, so a change made to settings shows here at once.
        out.addProperty("Banner", str(settings, "BannerAdUnitId"));
        out.addProperty("Interstitial", str(settings, "InterstitialAdUnitId"));
        if (questions != null) out.add("QuizResponses", questions.deepCopy());
        return out;
    }

    private JsonObject point(JsonObject in) {
        User u = user(in);
        if (u == null) return refuse("Unknown user");
        int score = num(in, "Score");
        // Set.add gives false for a repeated OfferId, so a refused call credits nothing; a missing
        // OfferId counts as 0 and can be credited once.
        if (!u.creditedOffers.add(num(in, "OfferId"))) return refuse("This task is already completed");
        // Credited as type 6, so the points count in both Balance and Score on Home; the Score is
        // stored as sent, even if it is negative.
        credit(u, score, 6);
        return ok("Points credited: " + score);
    }

    private void credit(User u, double point, int offerType) {
        Tran t = new Tran();
        t.point = point;
        t.offerType = offerType;
        // Stamped with the server's local time at the moment of crediting.
        t.date = now();
        u.trans.add(t);
    }
}
