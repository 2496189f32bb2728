/*
 * A WebViewClient that only logs: it logs each finished page URL and, on API 21 and above, each
 * URL the WebView is about to load. It then defers to the default behaviour, so navigation is
 * unchanged.
 */
package app.auth.step;

import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.Preconditions;

public final class CaptchaWebViewClient extends WebViewClient {
    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView view, String url) {
        Log.d("onPageFinished::", String.valueOf(url));
        super.onPageFinished(view, url);
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Preconditions.checkNotNullParameter(view, "view");
        Preconditions.checkNotNullParameter(request, "request");
        // WebResourceRequest.getUrl exists from API 21, so older devices skip this log.
        if (Build.VERSION.SDK_INT >= 21) {
            Log.d("WEBVIEW", request.getUrl().toString());
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
