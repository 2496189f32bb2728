/*
 * Routes link clicks from a WebView: asset pages load in place, and every other URL is handed to
 * the system as a view intent.
 */
package app.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordania.syxme.vkmp.adActivity;

public final class AdWebViewClient extends WebViewClient {
    public final adActivity activity;

    public AdWebViewClient(adActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load asset URLs itself.
        if (url.contains("android_asset")) {
            return false;
        }
        adActivity a = activity;
        boolean ok = false;
        PackageManager pm = a.getPackageManager();
        // Looks the URL up as an installed package name; both outcomes then launch the same
        // ACTION_VIEW intent and return true.
        try {
            pm.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            ok = true;
        } catch (PackageManager.NameNotFoundException e) {
            ok = false;
        }
        if (ok) {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
