/*
 * Performs blocking HTTP requests with HttpURLConnection and returns the response body as a
 * string, or "" when anything throws. request applies the two header objects to the connection and
 * writes POST parameters as a form body. It then passes every response header to
 * callback.storeCookies, and either follows a 301, 302 or 307 redirect itself or reads and decodes
 * the body. requestAsync runs the same work on a new thread through RequestRunnable, which posts
 * the result back to the main looper.
 */
package app.player;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public abstract class HttpUtils {
    public static final Pattern originPattern = Pattern.compile("^(http[s]?:\\/\\/.*?)\\/");

    public static void requestAsync(String url, app.request.RequestParams params, HttpHeaders callback, HttpHeaders configurer, app.ui.FriendsGroupsCallback responseListener) {
        // The handler is bound to the main looper so responseListener gets the result on the UI
        // thread, while the request itself runs on the new thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        final RequestRunnable requestRunnable = new RequestRunnable(url, params, callback, configurer, handler, responseListener);

        new Thread(requestRunnable).start();
    }

    public static String request(String url, String method, app.request.RequestParams params, HttpHeaders callback, HttpHeaders configurer, boolean followRedirects, String charset) {
        return request(url, method, params, callback, configurer, followRedirects, charset, 20);
    }

    /**
     * redirects is how many more redirects may be followed; past them the result is "".
     */
    private static String request(String url, String method, app.request.RequestParams params, HttpHeaders callback, HttpHeaders configurer, boolean followRedirects, String charset, int redirects) {
        try {
            URL mURL = new URL(url);
            String res2;

            String res;
            // An empty charset falls back to UTF-8, and the chosen name is also passed to
            // redirected requests.
            if (charset.isEmpty()) {
                res2 = "UTF-8";
            } else {
                res2 = charset;
            }

            final HttpURLConnection connection = (HttpURLConnection)mURL.openConnection();
            configurer.applyTo(connection);
            callback.applyTo(connection);
            connection.setConnectTimeout(23000);
            connection.setRequestMethod(method.toUpperCase(Locale.ROOT));
            // Redirects are followed by this method itself, so cookies from each hop reach
            // storeCookies and relative locations get resolved.
            connection.setInstanceFollowRedirects(false);
            // Only POST sends a body, always as a UTF-8 form string.
            if (method.toLowerCase(Locale.ROOT).equals("post")) {
                connection.setRequestProperty("content-type", "application/x-www-form-urlencoded; charset=utf-8");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                OutputStream stream = connection.getOutputStream();
                stream.write(params.toFormString().getBytes(StandardCharsets.UTF_8));
                stream.close();
            }

            ArrayList<HttpHeader> responseHeaderFields = new ArrayList<HttpHeader>();
            int responseCode = connection.getResponseCode();
            // Header names are lowercased and each value becomes its own HttpHeader. The
            // status-line entry, whose key is null, is skipped. Only the first content-encoding
            // value is kept.
            Iterator<Map.Entry<String, List<String>>> contentEncoding = connection.getHeaderFields().entrySet().iterator();

            String contentEncoding2 = "";
            while (contentEncoding.hasNext()) {
                Map.Entry<String, List<String>> mHF = contentEncoding.next();
                if (mHF.getKey() != null) {
                    String mLKey = mHF.getKey().toLowerCase(Locale.ROOT);
                    if (mLKey.equals("content-encoding")) {
                        contentEncoding2 = mHF.getValue().get(0);
                    }

                    for (String o : mHF.getValue()) {
                        HttpHeader mLHeader = new HttpHeader(mLKey, o);
                        responseHeaderFields.add(mLHeader);
                    }
                }
            }

            callback.storeCookies(responseHeaderFields);
            // Only 301, 302 and 307 count as redirects; any other code is read as a body.
            if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                String location = "";
                Iterator<HttpHeader> headerIterator = responseHeaderFields.iterator();

                String result;
                while (headerIterator.hasNext()) {
                    HttpHeader mH = headerIterator.next();
                    // Takes the first header whose name contains "location". If none is found,
                    // location stays "" and is treated as a relative path, which yields just the
                    // origin.
                    if (mH.name.contains("location")) {
                        location = mH.value;
                        break;
                    }
                }

                if (location != null) {
                    // relative redirect: prefix with the origin of the requested url
                    if (!location.startsWith("http")) {
                        StringBuilder sb = new StringBuilder();
                        Matcher urlMatcher = originPattern.matcher(url);
                        sb.append(urlMatcher.find() ? urlMatcher.group(1) : "");
                        sb.append(location);
                        location = sb.toString();
                    }

                    if (!followRedirects) {
                        return location;
                    }
                    // At 0 the chain stops with "". Otherwise the same method and params go to the
                    // new location, so a POST is sent again.
                    if (redirects == 0) {
                        return "";
                    }

                    result = request(location, method, params, callback, configurer, followRedirects, res2, redirects - 1);
                    return result;
                }

                res = "";
            } else {
                InputStream connectionInputStream;
                try {
                    if (contentEncoding2.equals("gzip")) {
                        final GZIPInputStream iStream = new GZIPInputStream(connection.getInputStream());
                        connectionInputStream = iStream;
                    } else {
                        connectionInputStream = connection.getInputStream();
                    }
                } catch (Exception e) {
                    // getInputStream throws for error statuses, so the error stream is read
                    // instead. If that stream is null, the read below throws inside its own try
                    // and the body stays empty.
                    connectionInputStream = connection.getErrorStream();
                }

                byte[] buffer = new byte[8192];
                ByteArrayOutputStream mByteOutStream = new ByteArrayOutputStream();

                int mByteSize;
                try {
                    // A read failure keeps the bytes that arrived so far, and they are still
                    // decoded and returned.
                    while((mByteSize = connectionInputStream.read(buffer, 0, 8192)) != -1) {
                        mByteOutStream.write(buffer, 0, mByteSize);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                res = new String(mByteOutStream.toByteArray(), 0, mByteOutStream.size(), res2);
            }

            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
