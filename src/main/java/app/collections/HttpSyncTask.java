/*
 * Does three jobs, picked by the caller through kind and target: it ends a friends or groups
 * picker with the clicked item, it refreshes a playlist popup, and it sends blocking HTTP
 * requests. The click path reads the clicked row from the activity's adapter, puts its id and
 * image URL into a result Intent and finishes the activity. sendHttpRequest opens a connection
 * without following redirects and sets headers from JSON plus fixed Accept values. It writes the
 * body only for POST, reads the whole response as a string and wraps it in a Request. Any
 * exception is logged and turned into a Request holding Boolean.TRUE.
 */
package app.collections;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tordania.syxme.vkmp.ActivityFriends;
import com.tordania.syxme.vkmp.ActivityGroups;

import app.player.HttpHeader;
import app.player.Request;

import app.adapters.OnItemClickListener;
import app.skin.SkinSource;
import app.source.IteratorSource;
import app.ui.PlaylistPopup;
import app.util.Preconditions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class with several roles chosen by kind, and target's type depends on the role. Clicks treat
 * kind 0 as friends and any other kind as groups. Kind 2 refreshes a PlaylistPopup when a playlist
 * was created. The no-argument and Context constructors set kind 3.
 */
public final class HttpSyncTask implements OnItemClickListener, IteratorSource {
    /**
     * Fixed at construction; onItemClick only tells 0 apart from every other value, and onChanged
     * and sendHttpRequest ignore it.
     */
    public final int kind;
    /**
     * Cast to a different type in each method, so it must hold ActivityFriends or ActivityGroups
     * for clicks, PlaylistPopup for onChanged, and a String or null for sendHttpRequest.
     */
    public Object target;


    /**
     * Leaves target null, so sendHttpRequest adds no time header.
     */
    public HttpSyncTask() {
        super();
        this.kind = 3;
    }

    /**
     * The context must implement SkinSource or the cast throws; its getName() result is later sent
     * as the time header.
     */
    public HttpSyncTask(Context context) {
        super();
        this.kind = 3;
        this.target = ((SkinSource) context).getName();
    }

    public HttpSyncTask(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    /**
     * Casts target without checking kind, so it works only when target is a PlaylistPopup.
     */
    @Override
    public void onChanged() {
        ((PlaylistPopup) target).playlistAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // Only 0 is matched, so kinds 1, 2 and 3 all take the groups branch.
        switch (kind) {
            case 0:

                System.out.println("ПОЗИЦИЯ " + position);
                // The Intent becomes the activity result for whoever started the picker; finish()
                // then closes the picker.
                Intent intent = new Intent();

                // position indexes the adapter's current list, so it must be in range or getItem
                // fails before the result is set.
                intent.putExtra("id", ((ActivityFriends) target).adapter.currentList.getItem(position)
                        .id);
                intent.putExtra("ava", ((ActivityFriends) target).adapter.currentList.getItem(position)
                        .imageUrl);
                ((ActivityFriends) target).setResult(Activity.RESULT_OK, intent);
                ((ActivityFriends) target).finish();
                break;
            default:


                System.out.println("ПОЗИЦИЯ " + position);
                Intent intent2 = new Intent();

                // Same steps as the friends branch, but reading from the groups activity's
                // adapter.
                intent2.putExtra("id", ((ActivityGroups) target).adapter.currentList.getItem(position)
                        .id);
                intent2.putExtra("ava", ((ActivityGroups) target).adapter.currentList.getItem(position)
                        .imageUrl);
                ((ActivityGroups) target).setResult(Activity.RESULT_OK, intent2);
                ((ActivityGroups) target).finish();
                break;
        }
    }

    // params: 0 url, 1 method, 2 body, 4 headers as JSON, 5 optional charset
    public Request sendHttpRequest(String... params) {
        // Every failure below, such as a bad URL, a missing parameter, a timeout or an I/O error,
        // is caught at the end and yields Request(Boolean.TRUE) instead of throwing.
        try {
            // Indexes 0 to 3 are read unconditionally, so fewer than four parameters ends in the
            // failure result.
            String requestMethod = params[1];
            URL requestUrl;
            String requestContent;


            // headers
            JSONObject headers = null;
            requestUrl = new URL(params[0]);
            requestContent = params[2];
            // Headers are parsed only when a fifth parameter exists; invalid JSON is printed and
            // the request goes on without caller headers.
            if (params.length >= 5) {
                try {
                    headers = new JSONObject(params[4]);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
            // UTF-8 is used unless params[5] exists; the chosen charset both encodes the POST body
            // and decodes the response.
            String encoding = "UTF-8";
            try {
                encoding = params[5];
            } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            }


            // params[3] must not be null, since equals is called on it.
            if (!params[3].equals("")) {
                String cookie = params[3];
            }
            // Takes the https branch only when the URL scheme is https.
            String type = "https".equals(requestUrl.getProtocol()) ? "https" : "http";
            // Both branches run the same steps, except that only the https one asks for gzip and
            // inflates it itself.
            if (type.equals("https")) {
                HttpsURLConnection urlConnection = (HttpsURLConnection) requestUrl.openConnection();
                // Redirects are not followed, so a 3xx answer comes back as is, and a 302 is
                // handled below.
                urlConnection.setInstanceFollowRedirects(false);
                // Each JSON key becomes a request property with its value's toString();
                // {"X-A":"b","n":5} sets X-A: b and n: 5.
                if ((headers != null) && (headers.length() > 0)) {
                    int i = 0;
                    while (i < headers.names().length()) {
                        urlConnection.setRequestProperty(headers.names().getString(i), headers.get(headers.names().getString(i)).toString());
                        i++;
                    }
                }
                // Set after the caller's headers, so these fixed values override caller entries
                // with the same names.
                urlConnection.setRequestProperty("accept-language", "ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4");
                urlConnection.setRequestProperty("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
                // Because Accept-Encoding is set by hand, HttpURLConnection does not inflate the
                // body itself; that is why Content-Encoding is checked below.
                urlConnection.setRequestProperty("Accept-Encoding", "gzip");
                // target is cast to String here, and a non-null value is sent as the time header.
                if ((String) target != null) urlConnection.setRequestProperty("time", (String) target);
                String method = requestMethod;
                urlConnection.setRequestMethod(method);
                // Only the connect timeout is set, 13 seconds; reads use the connection's default.
                urlConnection.setConnectTimeout(13000);
                String requestString = params[1];
                // Only the exact string "POST" sends a body; every other method sends none.
                if (new String(requestString).equals("POST")) {
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    // The body must be written before getHeaderFields or getResponseCode, which
                    // send the request and wait for the answer.
                    OutputStream outputStream = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, encoding));
                    writer.write(requestContent);
                    writer.flush();
                    writer.close();
                    outputStream.close();
                }
                // This call sends the request and waits for the response headers.
                Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
                String urlMessage = "URL : " + urlConnection.getURL().toString();
                Log.d("VKMP77", urlMessage);
                List<HttpHeader> requestHeaders = new ArrayList<>();
                Iterator<Map.Entry<String, List<String>>> iterator = headerFields.entrySet().iterator();
                String contentEncoding = "";
                while (iterator.hasNext()) {
                    Map.Entry<String, List<String>> entry = iterator.next();
                    // The null key holds the status line; keys containing X-Android are added by
                    // the platform, so both are skipped.
                    if ((entry.getKey() != null) && (!entry.getKey().contains("X-Android"))) {
                        for (String value : urlConnection.getHeaderFields().get(entry.getKey())) {
                            HttpHeader header = new HttpHeader(entry.getKey(), value);
                            requestHeaders.add(header);
                            // If Content-Encoding appears more than once, the last value wins.
                            if (entry.getKey().equals("Content-Encoding")) contentEncoding = value;
                        }
                    }
                }
                String responseString;
                int responseCode = urlConnection.getResponseCode();
                urlConnection.getURL().toString();
                // A 302 gives an empty string without reading a body; any other code is read, and
                // for 400 and above getInputStream throws, which ends in the failure result.
                if (responseCode != 302) {
                    StringBuilder responseBuilder = new StringBuilder();
                    InputStream inputStream;
                    // For gzip the raw bytes are inflated and collected in 32 KB chunks rather
                    // than read line by line.
                    if (!contentEncoding.isEmpty() && contentEncoding.equals("gzip")) {
                        String urlStr = "URLGZIIIP : " + urlConnection.getURL().toString();
                        Log.d("VKMP77", urlStr);
                        inputStream = new GZIPInputStream(urlConnection.getInputStream());
                        // decode once at the end so multi-byte characters split across reads stay intact
                        ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[32768];
                        int len;
                        while ((len = inputStream.read(buffer, 0, 32768)) != -1) {
                            responseBytes.write(buffer, 0, len);
                        }
                        responseBuilder.append(new String(responseBytes.toByteArray(), encoding));
                        responseString = responseBuilder.toString();
                        // Disconnects and returns early, so the shared disconnect below runs only
                        // for the non-gzip case.
                        urlConnection.disconnect();

                        return new Request(responseString);
                    }
                    // readLine drops line breaks, so a body of "a\nb" comes back as "ab".
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), encoding));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        responseBuilder.append(line);
                    }

                    responseString = responseBuilder.toString();
                } else {
                    responseString = "";
                }
                urlConnection.disconnect();
                return new Request(responseString);
            }
            // Reached only for non-https URLs; no gzip is requested here and the body is decoded
            // as plain text.
            HttpURLConnection urlConnection = (HttpURLConnection) requestUrl.openConnection();

            urlConnection.setInstanceFollowRedirects(false);
            if ((headers != null) && (headers.length() > 0)) {
                for (int i = 0; i < headers.names().length(); i++) {
                    // Logs each caller header before applying it, which the https branch does not
                    // do.
                    Log.d("headers", headers.names().getString(i) + ":" + headers.get(headers.names().getString(i)).toString());
                    urlConnection.setRequestProperty(headers.names().getString(i), headers.get(headers.names().getString(i)).toString());
                }
            }
            urlConnection.setRequestProperty("accept-language", "ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4");
            urlConnection.setRequestProperty("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            // Same String cast of target as in the https branch.
            if ((String) target != null) urlConnection.setRequestProperty("time", (String) target);
            String method = requestMethod;
            urlConnection.setConnectTimeout(13000);
            urlConnection.setRequestMethod(method);
            // Reads params[1] again for the POST check; it is the same method already applied
            // above.
            requestMethod = new String(params[1]);
            if (requestMethod.equals("POST")) {
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, encoding));
                writer.write(requestContent);
                writer.flush();
                writer.close();
                outputStream.close();
            }
            // Sends the request and waits for the response headers, as in the https branch.
            Map<String, List<String>> headerFields = urlConnection.getHeaderFields();

            Log.d("VKMP77", "URL : " + urlConnection.getURL().toString());
            List<HttpHeader> responseHeaders = new ArrayList<>();
            Iterator<Map.Entry<String, List<String>>> headerIterator = headerFields.entrySet().iterator();

            while (headerIterator.hasNext()) {
                Map.Entry<String, List<String>> headerEntry = headerIterator.next();
                // Skips the status line and platform X-Android keys, as in the https branch.
                if ((headerEntry.getKey() != null) && (!headerEntry.getKey().contains("X-Android"))) {
                    for (String value : urlConnection.getHeaderFields().get(headerEntry.getKey())) {
                        HttpHeader httpHeader = new HttpHeader(headerEntry.getKey(), value);
                        responseHeaders.add(httpHeader);

                    }
                }
            }
            String responseText;
            int responseCode = urlConnection.getResponseCode();
            urlConnection.getURL().toString();
            // Same rule as the https branch: a 302 yields "" and error codes throw from
            // getInputStream.
            if (responseCode != 302) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), encoding));
                StringBuilder responseBuilder = new StringBuilder();
                // Lines are joined without separators, as in the https branch.
                for (; ; ) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    responseBuilder.append(line);
                }
                responseText = responseBuilder.toString();
            } else {
                responseText = "";
            }
            urlConnection.disconnect();

            return new Request(responseText);
        } catch (Exception exception) {
            // Even a 302 returns a String Request, so Boolean.TRUE is the only sign of a failure.
            System.out.println("ERROR");
            Log.d("VKMP77", "ERROR in httpsync : " + exception.getMessage());
            exception.printStackTrace();
        }
        return new Request(Boolean.TRUE);
    }
}
