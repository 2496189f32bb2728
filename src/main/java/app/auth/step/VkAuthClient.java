/*
 * Sends form-encoded POST requests to the VK API through a single OkHttp client whose cookie jar
 * accepts all cookies, and keeps the session tokens in an AuthData object backed by shared
 * preferences. loadAuth2 fills the tokens from storage. postRequest adds the access token and
 * fixed fields to a call and parses the JSON reply into an ApiResponse. callApi and executeCode
 * route through ExecuteRequest, and callApiAsync moves a call to a new thread. refreshAccessToken
 * trades the exchange token for a new access token, falls back to execute.getUserInfo for a fresh
 * exchange token, and saves the outcome.
 */
package app.auth.step;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.callback.ApiCallback;
import app.ebml.TypedAdapter;
import app.media2.MediaHelper;
import app.player.Holder;
import app.player.HttpHeaders;
import app.post.ImagePost;
import app.prefs.AppStorage;
import app.request.RequestParams;

import kotlin.io.TextStreamsKt;
import kotlin.random.Random;
import kotlin.random.RandomKt;

import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class VkAuthClient {
    public final AuthData authStore;
    /**
     * Set by loadAuth2 to true when a stored access token or secret is non-empty.
     */
    public boolean loggedIn;
    public final TypedAdapter executor;
    public final AppStorage storage;
    public final Context context;
    /**
     * Created once per process in the static block and sent as gaid when the token is refreshed.
     */
    public static final String uuid;
    public static final HttpHeaders sequence;
    public final OkHttpClient httpClient;
    public static final Random random;
    public final Handler mainHandler;
    public final HttpHeaders lock;
    public static String cachedToken;
    public static String cachedSid;

    static {
        new MediaHelper(24, 0);
        sequence = new HttpHeaders(0);
        long currentTimeMillis = System.currentTimeMillis();
        // Seeded from the current time, so each launch gets a different sequence.
        random = RandomKt.Random(currentTimeMillis);
        // Joins five randomHex groups requested at lengths 8, 4, 4, 4 and 12 with hyphens,
        // following the layout of a UUID string.
        uuid = MediaHelper.randomHex(8) + "-"
                + MediaHelper.randomHex(4) + "-"
                + MediaHelper.randomHex(4) + "-"
                + MediaHelper.randomHex(4) + "-"
                + MediaHelper.randomHex(12);
        cachedToken = "";
        cachedSid = "";
    }

    /**
     * A CookieManager set to ACCEPT_ALL is wrapped in JavaNetCookieJar, so cookies set by any
     * response are sent back on later calls through httpClient, including the token refresh.
     */
    public VkAuthClient(Context ctx) {
        this.authStore = new AuthData();
        this.lock = new HttpHeaders(0);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = new TypedAdapter(24, new HashSet<String>());

        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.cookieJar(new JavaNetCookieJar(cookieManager));

        this.httpClient = clientBuilder.build();
        this.context = ctx;
        // Saved tokens are read into authStore by loadAuth2, so loadAuth2 should run before API
        // calls that need them.
        this.storage = new AppStorage(ctx);
    }

    /**
     * Builds a request with the single field code for the API method execute and sends it
     * synchronously through callApi. For example, "return #OWN;" with secret "s" becomes "return
     * s;".
     */
    public final ApiResponse executeCode(String code) {
        RequestParams params = new RequestParams(1);
        String secret = this.authStore.secret;
        // The stored secret replaces the #OWN placeholder in the code
        String replaced = code.replace("#OWN", secret);
        params.put("code", replaced);
        return callApi("execute", params);
    }

    /**
     * Reads the exchange token, access token, secret and user id, each defaulting to "" when its
     * key is absent. Returns whether the user counts as logged in.
     */
    public final boolean loadAuth2() {
        AppStorage storage = this.storage;
        Context context = (Context) storage.context;
        // The prefs object is written back to storage.prefs, and the reads that follow go through
        // that field.
        SharedPreferences prefs = context.getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", Context.MODE_PRIVATE);
        storage.prefs = prefs;
        String exchangeToken = prefs.getString("ex", "");
        AuthData authData = authStore;
        authData.exchangeToken = exchangeToken;
        String accessToken = ((SharedPreferences) storage.prefs).getString("b", "");
        authData.accessToken = accessToken;
        String secret = ((SharedPreferences) storage.prefs).getString("c", "");
        authData.secret = secret;
        authData.userId = ((SharedPreferences) storage.prefs).getString("au_ID", "");
        boolean loggedIn = false;
        // One non-empty value out of access token and secret is enough. The user id and the
        // exchange token do not count.
        if (!accessToken.isEmpty() || !secret.isEmpty()) {
            loggedIn = true;
        }
        this.loggedIn = loggedIn;
        return loggedIn;
    }

    /**
     * Synchronously POSTs params to the URL in path, so it blocks and must run off the main
     * thread, where Android rejects network calls. Failures never propagate as exceptions: they
     * come back as ApiResponse(true, empty JSON, 5, 8).
     */
    public final ApiResponse postRequest(RequestParams params, String path, String screen) {
        Response response;
        boolean gzip;
        try {
            Context context = this.context;
            // The token is added only when non-empty, so a call made before login carries no
            // access_token field.
            if (this.authStore.accessToken.length() > 0) {
                params.put("access_token", this.authStore.accessToken);
            }
            params.put("lang", "ru");
            params.put("v", "5.276");
            params.put("https", "1");
            params.put("device_id", MediaHelper.deviceId(context));
            String str = params.pull();
            RequestBody body = RequestBody.create(str, MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"));
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(path);
            requestBuilder.method("POST", body);
            requestBuilder.header("X-Screen", screen);
            requestBuilder.header("Cache-Control", "no-cache");
            requestBuilder.header("Accept", "image/webp");
            // Because Accept-Encoding is set by hand, OkHttp does not decompress the body itself,
            // which is why the body is unzipped below when Content-Encoding is gzip.
            requestBuilder.header("Accept-Encoding", "gzip");
            requestBuilder.header("User-Agent", MediaHelper.userAgent(context));
            requestBuilder.header("X-VK-Android-Client", "new");
            Request request = requestBuilder.build();
            response = this.httpClient.newCall(request).execute();
            gzip = "gzip".equals(response.header("Content-Encoding"));
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(true, new JSONObject(), 5, 8);
        }
        ResponseBody responseBody = response.body();
        try {
            String content;
            if (gzip) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new GZIPInputStream(responseBody.byteStream()), StandardCharsets.UTF_8), 8192)) {
                    content = TextStreamsKt.readText(reader);
                }
            } else {
                content = responseBody.string();
            }
            // For an empty body, this object is returned with code changed to 10 and message
            // holding the URL of the final request after redirects.
            ApiResponse apiResponse = new ApiResponse(false, new JSONObject(), 0, 12);
            apiResponse.message = response.request().url().toString();
            if (content.length() == 0) {
                apiResponse.code = 10;
                return apiResponse;
            }
            try {
                // A parsed body returns a new response with the JSON and (6, 8), so the URL
                // recorded above is not carried over. Text that is not valid JSON falls through to
                // the error response.
                return new ApiResponse(false, new JSONObject(content), 6, 8);
            } catch (Exception e3) {
                e3.printStackTrace();
                return new ApiResponse(true, new JSONObject(), 5, 8);
            }
        } catch (Exception e4) {
            e4.printStackTrace();
            return new ApiResponse(true, new JSONObject(), 5, 8);
        }
    }

    /**
     * Wraps the method and params in ExecuteRequest and invokes it through a Holder. The call runs
     * only when the holder's count is below 3, and the count is incremented first. A skipped call
     * or a null result becomes the error response (true, empty JSON, 5, 8), so callers never
     * receive null.
     */
    public final ApiResponse callApi(String method, RequestParams params) {
        ExecuteRequest request = new ExecuteRequest(this, method, params);
        Holder holder = new Holder(request);
        int count = holder.count;
        ApiResponse result = null;
        if (count < 3) {
            holder.count = count + 1;
            result = (ApiResponse) request.invoke((Object) holder);
        }
        if (result == null) {
            return new ApiResponse(true, new JSONObject(), 5, 8);
        }
        return result;
    }

    /**
     * Returns at once. Each call starts a new thread running ImagePost with kind 2, which is
     * handed the callback.
     */
    public final void callApiAsync(String method, RequestParams params, ApiCallback callback) {
        new Thread(new ImagePost(this, method, params, callback, 2)).start();
    }

    /**
     * Returns true when the redirect yields an access token or when execute.getUserInfo yields a
     * new non-empty exchange token, and false otherwise. Each path that returns true saves
     * authStore first.
     */
    public final boolean refreshAccessToken() {
        ApiResponse result;
        RequestParams params = new RequestParams(1);
        String[][] pairArray = new String[10][];
        pairArray[0] = new String[]{"lang", "ru"};
        pairArray[1] = new String[]{"https", "1"};
        pairArray[2] = new String[]{"api_id", "YOUR_VK_APP_ID"};
        pairArray[3] = new String[]{"client_id", "YOUR_VK_APP_ID"};
        pairArray[4] = new String[]{"initiator", "expired_token"};
        pairArray[5] = new String[]{"gaid", uuid};
        pairArray[6] = new String[]{"exchange_token", this.authStore.exchangeToken};
        pairArray[7] = new String[]{"scope", "all"};
        pairArray[8] = new String[]{"device_id", MediaHelper.deviceId(this.context)};
        pairArray[9] = new String[]{"v", "5.276"};
        LinkedHashMap<Object, Object> pairMap = new LinkedHashMap<>();

        // Pairs pass through a LinkedHashMap, so insertion order is kept, and a repeated key would
        // keep its first position with its last value.
        for (String[] pair : pairArray) {
            pairMap.put(pair[0], pair[1]);
        }

        for (Map.Entry<Object, Object> entry : pairMap.entrySet()) {
            params.put((String) entry.getKey(), (String) entry.getValue());
        }

        Context context = this.context;
        try {
            // The response object is created before the request, so its message can record the
            // final URL. The body is read only to consume it, and its text is discarded.
            result = new ApiResponse(false, new JSONObject(), 0, 12);
            String str = params.pull();
            RequestBody body = RequestBody.create(str, MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"));
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(app.player.Hosts.url("https://api.vk.ru/oauth/auth_by_exchange_token"));
            requestBuilder.method("POST", body);
            requestBuilder.header("X-Screen", "auth_password");
            requestBuilder.header("Cache-Control", "no-cache");
            requestBuilder.header("Accept", "image/webp");
            requestBuilder.header("Accept-Encoding", "gzip");
            requestBuilder.header("User-Agent", MediaHelper.userAgent(context));
            requestBuilder.header("X-VK-Android-Client", "new");
            Request request = requestBuilder.build();
            // OkHttp follows redirects by default, so response.request().url() is the URL of the
            // last hop, which the code below searches for the token.
            Response response = this.httpClient.newCall(request).execute();
            boolean gzip = "gzip".equals(response.header("Content-Encoding"));
            ResponseBody responseBody = response.body();
            if (gzip) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new GZIPInputStream(responseBody.byteStream()), StandardCharsets.UTF_8), 8192)) {
                    TextStreamsKt.readText(reader);
                }
            } else {
                responseBody.string();
            }

            result.message = response.request().url().toString();
        } catch (Exception e2) {
            e2.printStackTrace();
            // On failure the final URL is lost, and the check below decides from the message of
            // this new response.
            result = new ApiResponse(true, new JSONObject(), 0, 12);
        }
        String message = result.message;
        // A final URL without an access token in its fragment means no redirect to parse. In that
        // case a fresh exchange token is requested through execute.getUserInfo instead.
        if (!message.contains("#") || !message.contains("access_token=")) {
            RequestParams userInfoParams = new RequestParams(1);
            userInfoParams.putInt(1, "needExchangeToken");
            userInfoParams.put("func_v", "33");
            ApiResponse userInfo = callApi("execute.getUserInfo", userInfoParams);

            try {
                JSONObject json = userInfo.json;
                // A missing response object or exchange_token key throws JSONException, which is
                // caught here and leads to false. An empty token also ends in false.
                JSONObject resp = json.getJSONObject("response");
                String exchToken = resp.getString("exchange_token");
                if (exchToken.length() > 0) {
                    this.authStore.exchangeToken = exchToken;
                    this.storage.saveAuth(this.authStore);
                    return true;
                }
            } catch (Exception e5) {
                e5.printStackTrace();
            }

            return false;
        } else {
            // The access token is read from the key=value pairs after "#" in the final URL
            String fragment = message.substring(message.indexOf("#") + 1);
            // The limit -1 keeps empty trailing parts. For example, "a=1&" gives "a=1" and "", and
            // the empty part is skipped below because it has no "=".
            String[] parts = fragment.split("&", -1);
            HashMap<String, String> values = new HashMap<>();

            for (String part : parts) {
                // Each part is split at "=", and only the first two pieces are used. For example,
                // "expires_in=0" gives the key expires_in and the value 0. A part without "=" is
                // skipped.
                String[] keyParts = part.split("=", -1);
                String[] valueParts = part.split("=", -1);
                if (valueParts.length < 2) continue;
                values.put(keyParts[0], valueParts[1]);
            }

            // If the fragment holds no access_token pair, get returns null, and that null is
            // stored as the token.
            String accessToken = values.get("access_token");
            this.authStore.accessToken = accessToken;
            // user_id is optional. Without it, the previous userId stays in place.
            if (values.containsKey("user_id")) {
                this.authStore.userId = values.get("user_id");
            }
            this.storage.saveAuth(this.authStore);
            return true;
        }
    }
}
