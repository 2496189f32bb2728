/*
 * Performs one VK API method call as a POST and turns the reply into an ApiResponse.
 * invoke(Holder) adds the access token from the client's auth store plus fixed lang, version,
 * https and device_id parameters. It sends the form-encoded body with the client's OkHttpClient,
 * reads the body (unzipping gzip) and classifies the JSON. An expired-token error triggers a token
 * refresh and a retry through the Holder, which counts attempts against its limit. invoke(Object)
 * is the untyped entry point and also turns an IOException into an error response.
 */
package app.auth.step;

import android.content.Context;

import app.json.JsonUtil;
import app.media2.MediaHelper;
import app.player.Holder;
import app.request.RequestParams;
import app.util.Preconditions;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExecuteRequest {
    public final VkAuthClient api;
    public final String method;
    public final RequestParams params;

    public ExecuteRequest(VkAuthClient api, String method, RequestParams params) {
        this.api = api;
        this.method = method;
        this.params = params;
    }

    public final ApiResponse invoke(Holder holder) throws IOException {
        Preconditions.checkNotNullParameter(holder, "it");

        // The token is read on each call, not at construction, so a retry after a refresh reads
        // the store again.
        String token = this.api.authStore.accessToken;
        this.params.put("access_token", token);
        this.params.put("lang", "ru");
        this.params.put("v", "5.276");
        this.params.put("https", "1");
        Context context = this.api.context;
        this.params.put("device_id", MediaHelper.deviceId(context));

        String query = this.params.pull();

        RequestBody requestBody = RequestBody.create(query,
                MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"));
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(app.player.Hosts.url("https://api.vk.ru/method/") + this.method);
        requestBuilder.method("POST", requestBody);
        requestBuilder.header("Cache-Control", "no-cache");
        requestBuilder.header("Accept", "image/webp");
        requestBuilder.header("Accept-Encoding", "gzip");
        requestBuilder.header("User-Agent", MediaHelper.userAgent(context));
        requestBuilder.header("X-VK-Android-Client", "new");
        Request request = requestBuilder.build();

        JSONObject json;
        int code = 0;
        boolean error = false;
        OkHttpClient httpClient = this.api.httpClient;
        Response httpResponse = httpClient.newCall(request).execute();
        String readText;
        // Only an exact "gzip" header leads to manual decompression. Because Accept-Encoding is
        // set by hand, OkHttp does not unzip the body itself.
        if (Preconditions.areEqual(httpResponse.header("Content-Encoding"), "gzip")) {
            ResponseBody resBody = httpResponse.body();
            Preconditions.checkNotNull(resBody);
            try {
                InputStream inputStream = new GZIPInputStream(resBody.byteStream());
                Charset charSet = StandardCharsets.UTF_8;
                Reader reader = new InputStreamReader(inputStream, charSet);
                readText = Preconditions.readText(reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader, 8192));
            } finally {
                // This branch closes the response explicitly; the other branch relies on
                // ResponseBody.string(), which closes the body after reading it.
                httpResponse.close();
            }
        } else {
            ResponseBody resBody = httpResponse.body();
            Preconditions.checkNotNull(resBody);
            readText = resBody.string();
        }

        // An empty body gives error true, code 10 and an empty JSON object.
        if (readText.length() == 0) {
            json = new JSONObject();
            code = 10;
            error = true;
        } else {
            try {
                json = new JSONObject(readText);
                boolean hasError = false;
                // Each execute error message is only printed. The response is then returned with
                // error true, code 6 and the full JSON, so callers can still read any partial
                // results.
                if (json.has("execute_errors")) {
                    JSONArray executeErrors = json.getJSONArray("execute_errors");
                    int length = executeErrors.length();
                    for (int i = 0; i < length; ++i) {
                        JSONObject executeErr = executeErrors.getJSONObject(i);
                        Preconditions.checkNotNull(executeErr);
                        String error_msg = JsonUtil.getString(executeErr, "error_msg", "");
                        System.out.println((Object) ("API:ERROR = " + error_msg));
                    }
                    hasError = true;
                } else if (json.has("error")) {
                    JSONObject error_object = json.getJSONObject("error");
                    code = error_object.getInt("error_code");
                    // Expired token: refresh it and retry while attempts remain.
                    if (code == 1117 && this.api.refreshAccessToken()) {
                        int count = holder.count;
                        Object retried;
                        // With limit 2 and count 0, a repeated 1117 reruns the call through
                        // holder.source twice, at counts 0 and 1. At count 2 it returns null
                        // instead of a response, so callers can get null. If the refresh fails,
                        // 1117 takes the error branch below.
                        if (count < holder.limit) {
                            holder.count = count + 1;
                            retried = holder.source.invoke((Object) holder);
                        } else {
                            retried = null;
                        }
                        return (ApiResponse) retried;
                    }
                    if (code > 0) {
                        // The body is parsed again, so the returned JSON holds the whole reply,
                        // including the error object; error_code 100 gives ApiResponse(true, json,
                        // 100, 8).
                        JSONObject jsonObject = new JSONObject(readText);
                        return new ApiResponse(true, jsonObject, code, 8);
                    }
                }
                // Reached for a plain success, for execute_errors, and for an error object whose
                // error_code is 0 or below. All of these get code 6, with error true only for
                // execute_errors.
                code = 6;
                error = hasError;
            } catch (Exception e) {
                e.printStackTrace();
                JSONObject jsonObject = new JSONObject();
                return new ApiResponse(true, jsonObject, 5, 8);
            }
        }
        return new ApiResponse(error, json, code, 8);
    }

    /**
     * Entry point used when this request is stored as a generic function; object must be a Holder,
     * or a ClassCastException escapes.
     */
    public Object invoke(Object object) {
        try {
            return this.invoke((Holder) object);
        } catch (IOException e) {
            // A failed connection (no network, server down) becomes the error-flagged response,
            // like the other transport failures.
            e.printStackTrace();
            return new ApiResponse(true, new JSONObject(), 5, 8);
        }
    }
}
