/*
 * Shows the mobile login page in a WebView and, once navigation reaches a URL containing feed,
 * returns that page's cookies to the caller as the cookie extra with RESULT_OK.
 */
package com.tordania.syxme.vkmp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class AuthBrowser extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_browser);

        WebView webview = (WebView) findViewById(R.id.nyc_poi_webview);

        // Existing cookies are cleared so the returned cookie string comes only from this login.
        CookieManager.getInstance().removeAllCookie();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            // A started load whose URL contains feed is taken as a finished login; finish closes
            // the browser with the cookie result.
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);

                Log.d("onPageStarted", url);
                if(url.contains("feed")){
                    String cookies=CookieManager.getInstance().getCookie(url);


                    Intent result = new Intent();
                    result.putExtra("cookie",cookies);

                    setResult(RESULT_OK, result);
                    finish();

                }

            }

            // Only logs whether cookies exist; the result is set solely in onPageStarted.
            public void onPageFinished(WebView view, String url) {
                String cookies = CookieManager.getInstance().getCookie(url);
                Log.d("AuthBrowser","Cookies present: " + (cookies != null));
            }
        });
        webview.loadUrl(app.player.Hosts.url("https://m.vk.com/login"));
    }
}
