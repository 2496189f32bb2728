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
import app.request.RequestParams;

import f6.b0_2;
import f6.c0_2;
import f6.d0_2;
import f6.w_2;
import f6.y_2;
import f6.z_2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * Holds the stored tokens and sends form-encoded POST requests to the VK API. Every request goes
 * through one HTTP client per instance, and a cookie manager is attached to that client.
 */
public class VkAuthClient {
    public final AuthData authStore;
    public boolean loggedIn;
    public final TypedAdapter executor;
    public final i.u_2 storage;
    public final Context context;
    public static final String uuid;
    public static final HttpHeaders sequence;
    public final w_2 httpClient;
    public static final a6.f_2 random;
    public final Handler mainHandler;
    public final HttpHeaders lock;
    public static String cachedToken;
    public static String cachedSid;

    static {
        new MediaHelper(24, 0);
        sequence = new HttpHeaders(0);
        long currentTimeMillis = System.currentTimeMillis();
        // The clock value is split into its low and high 32 bits, so the whole 64-bit millisecond
        // count feeds the seed.
        random = new a6.f_2((int) currentTimeMillis, (int) (currentTimeMillis >> 32));
        // The hex groups are 8-4-4-4-12, giving 36 characters in UUID text layout. The value is
        // built once per class load, so every refresh in the process sends the same gaid.
        uuid = MediaHelper.randomHex(8) + "-"
                + MediaHelper.randomHex(4) + "-"
                + MediaHelper.randomHex(4) + "-"
                + MediaHelper.randomHex(4) + "-"
                + MediaHelper.randomHex(12);
        // These start as empty strings, not null.
        cachedToken = "";
        cachedSid = "";
    }

    public VkAuthClient(Context ctx) {
        this.authStore = new AuthData();
        this.lock = new HttpHeaders(0);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = new TypedAdapter(24, 0);

        CookieManager cookieManager = new CookieManager();
        // Every cookie is accepted. This cookie manager is the one handed to the builder for this
        // instance's client.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        f6.v_2 clientBuilder = new f6.v_2();
        clientBuilder.j = new f6.t_2(cookieManager);

        this.httpClient = new w_2(clientBuilder);
        this.context = ctx;
        this.storage = new i.u_2(ctx);
    }

    public final ApiResponse executeCode(String code) {
        RequestParams params = new RequestParams(1);
        String secret = this.authStore.secret;
        // The stored secret replaces the #OWN placeholder in the code
        String replaced = e6.i_2.Q1(code, "#OWN", secret);
        params.put("code", replaced);
        return callApi("execute", params);
    }

    /**
     * Reads the exchange token, access token and secret, each defaulting to "" when its key is
     * absent. Returns whether the user counts as logged in.
     */
    public final boolean loadAuth2() {
        i.u_2 storage = this.storage;
        Context context = (Context) storage.e;
        SharedPreferences prefs = context.getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0);
        storage.d = prefs;
        String exchangeToken = prefs.getString("ex", "");
        AuthData authData = authStore;
        authData.exchangeToken = exchangeToken;
        String accessToken = ((SharedPreferences) storage.d).getString("b", "");
        authData.accessToken = accessToken;
        String secret = ((SharedPreferences) storage.d).getString("c", "");
        authData.secret = secret;
        String token = authData.accessToken;
        String secret2 = authData.secret;
        boolean loggedIn = false;
        // A non-empty access token or secret is enough. An exchange token alone does not count as
        // logged in.
        if (!token.isEmpty() || !secret2.isEmpty()) {
            loggedIn = true;
        }
        this.loggedIn = loggedIn;
        return loggedIn;
    }

    /**
     * Adds the common parameters, posts to the given URL and wraps the reply. Failures never
     * throw: any exception yields the error-flagged response.
     */
    public final ApiResponse postRequest(RequestParams params, String path, String screen) {
        b0_2 response;
        boolean gzip;
        try {
            Context context = this.context;
            // The access token is sent only when non-empty, so calls made before login go without
            // it.
            if (this.authStore.accessToken.length() > 0) {
                params.put("access_token", this.authStore.accessToken);
            }
            // These are added after the caller's own parameters.
            params.put("lang", "ru");
            params.put("v", "5.276");
            params.put("https", "1");
            params.put("device_id", MediaHelper.deviceId(context));
            String str = params.pull();
            z_2 body = c2.j_2.z(str, c2.j_2.J("application/x-www-form-urlencoded; charset=utf-8"));
            y_2 requestBuilder = new y_2();
            requestBuilder.d(path);
            requestBuilder.c("POST", body);
            requestBuilder.b("X-Screen", screen);
            requestBuilder.b("Cache-Control", "no-cache");
            requestBuilder.b("Accept", "image/webp");
            requestBuilder.b("Accept-Encoding", "gzip");
            requestBuilder.b("User-Agent", MediaHelper.userAgent(context));
            requestBuilder.b("X-VK-Android-Client", "new");
            i.u_2 request = requestBuilder.a();
            response = new j6.i_2(this.httpClient, request, false).c();
            // Accept-Encoding is set by hand above, so a gzip reply is unpacked here rather than
            // by the client.
            gzip = o5.a_2.g(b0_2.y(response, "Content-Encoding"), "gzip");
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse(true, new JSONObject(), 5, 8);
        }
        d0_2 body2 = response.r;
        try {
            String content;
            if (gzip) {
                o5.a_2.q(body2);
                content = o5.a_2.L0(new BufferedReader(
                        new InputStreamReader(new GZIPInputStream(((c0_2) body2).n.v()), e6.a_2.a), 8192));
            } else {
                o5.a_2.q(body2);
                content = body2.z();
            }
            ApiResponse apiResponse = new ApiResponse(false, new JSONObject(), 0, 12);
            apiResponse.message = ((f6.r_2) response.l.b).h;
            // An empty body is not an error. It returns the success-flagged response with code 10,
            // the status message and an empty JSON object.
            if (content.length() == 0) {
                apiResponse.code = 10;
                return apiResponse;
            }
            // A body that is not valid JSON becomes the error-flagged response.
            try {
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
     * The request runs only while the holder's count is under 3. A null result becomes the
     * error-flagged response, so callers never receive null.
     */
    public final ApiResponse callApi(String method, RequestParams params) {
        ExecuteRequest request = new ExecuteRequest(this, method, params);
        Holder holder = new Holder(request);
        int count = holder.count;
        ApiResponse result = null;
        if (count < 3) {
            holder.count = count + 1;
            result = (ApiResponse) request.invoke(holder);
        }
        if (result == null) {
            return new ApiResponse(true, new JSONObject(), 5, 8);
        }
        return result;
    }

    /**
     * Each call starts its own thread.
     */
    public final void callApiAsync(String method, RequestParams params, ApiCallback callback) {
        new Thread(new ImagePost(this, method, params, callback, 2)).start();
    }

    /**
     * Trades the stored exchange token for a new access token. Returns true only when a new access
     * token or exchange token has been stored.
     */
    public final boolean refreshAccessToken() {
        ApiResponse result;
        RequestParams params = new RequestParams(1);
        o5.b_2[] pairArray = new o5.b_2[10];
        pairArray[0] = new o5.b_2("lang", "ru");
        pairArray[1] = new o5.b_2("https", "1");
        pairArray[2] = new o5.b_2("api_id", "YOUR_VK_APP_ID");
        pairArray[3] = new o5.b_2("client_id", "YOUR_VK_APP_ID");
        pairArray[4] = new o5.b_2("initiator", "expired_token");
        pairArray[5] = new o5.b_2("gaid", uuid);
        pairArray[6] = new o5.b_2("exchange_token", this.authStore.exchangeToken);
        pairArray[7] = new o5.b_2("scope", "all");
        pairArray[8] = new o5.b_2("device_id", MediaHelper.deviceId(this.context));
        pairArray[9] = new o5.b_2("v", "5.276");
        // Insertion order is kept, so parameters go out in array order.
        LinkedHashMap<Object, Object> pairMap = new LinkedHashMap<>(o5.a_2.l0(pairArray.length));

        for (o5.b_2 pair : pairArray) {
            pairMap.put(pair.l, pair.m);
        }

        for (Map.Entry<Object, Object> entry : pairMap.entrySet()) {
            params.put((String) entry.getKey(), (String) entry.getValue());
        }

        Context context = this.context;
        try {
            result = new ApiResponse(false, new JSONObject(), 0, 12);
            String str = params.pull();
            z_2 body = c2.j_2.z(str, c2.j_2.J("application/x-www-form-urlencoded; charset=utf-8"));
            y_2 requestBuilder = new y_2();
            requestBuilder.d(app.player.Hosts.url("https://api.vk.ru/oauth/auth_by_exchange_token"));
            requestBuilder.c("POST", body);
            requestBuilder.b("X-Screen", "auth_password");
            requestBuilder.b("Cache-Control", "no-cache");
            requestBuilder.b("Accept", "image/webp");
            requestBuilder.b("Accept-Encoding", "gzip");
            requestBuilder.b("User-Agent", MediaHelper.userAgent(context));
            requestBuilder.b("X-VK-Android-Client", "new");
            i.u_2 request = requestBuilder.a();
            b0_2 response = new j6.i_2(this.httpClient, request, false).c();
            boolean gzip = o5.a_2.g(b0_2.y(response, "Content-Encoding"), "gzip");
            d0_2 body2 = response.r;
            // The body is read but its text is not used. Only the response message matters below.
            if (gzip) {
                o5.a_2.q(body2);
                o5.a_2.L0(new BufferedReader(
                        new InputStreamReader(new GZIPInputStream(((c0_2) body2).n.v()), e6.a_2.a), 8192));
            } else {
                o5.a_2.q(body2);
                body2.z();
            }

            result.message = ((f6.r_2) response.l.b).h;
        } catch (Exception e2) {
            e2.printStackTrace();
            result = new ApiResponse(true, new JSONObject(), 0, 12);
        }
        String message = result.message;
        // An empty message means no redirect URL to parse. In that case a fresh exchange token is
        // requested through execute.getUserInfo instead.
        if (message.length() == 0) {
            RequestParams userInfoParams = new RequestParams(1);
            userInfoParams.putInt(1, "needExchangeToken");
            userInfoParams.put("func_v", "33");
            ApiResponse userInfo = callApi("execute.getUserInfo", userInfoParams);

            try {
                JSONObject json = userInfo.json;
                JSONObject resp = json.getJSONObject("response");
                String exchToken = resp.getString("exchange_token");
                o5.a_2.q(exchToken);
                // Only a non-empty token replaces the stored one. A missing field throws and ends
                // in false.
                if (exchToken.length() > 0) {
                    this.authStore.exchangeToken = exchToken;
                    this.storage.o(this.authStore);
                    return true;
                }
            } catch (Exception e5) {
                e5.printStackTrace();
            }

            return false;
        } else {
            // The access token is read from the key=value pairs after "#" in the final URL
            String fragment = message.substring(e6.i_2.I1(message, "#", 0, false, 6) + 1);
            String[] parts = (String[]) e6.i_2.U1(fragment, new String[]{"&"}).toArray(new String[0]);
            HashMap<String, String> values = new HashMap<>();

            for (String part : parts) {
                // Each part is split at "=", and only the first two pieces are used. For example,
                // "expires_in=0" gives the key expires_in and the value 0.
                String[] keyParts = (String[]) e6.i_2.U1(part, new String[]{"="}).toArray(new String[0]);
                String[] valueParts = (String[]) e6.i_2.U1(part, new String[]{"="}).toArray(new String[0]);
                values.put(keyParts[0], valueParts[1]);
            }

            String accessToken = values.get("access_token");
            o5.a_2.q(accessToken);
            this.authStore.accessToken = accessToken;
            this.storage.o(this.authStore);
            return true;
        }
    }
}
