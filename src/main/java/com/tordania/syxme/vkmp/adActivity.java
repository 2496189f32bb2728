/*
 * Shows a web page from the "website_address" extra in a WebView with JavaScript enabled, and
 * holds the user on it until canClose becomes true. A countdown task is given this activity, 6000
 * ms and 1, and it starts together with the page load. A missing or empty address finishes the
 * activity at once.
 */
package com.tordania.syxme.vkmp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.AdWebViewClient;
import app.ui.CountdownTimerTask;
import app.ui.AppClickListener;

public class adActivity extends Activity {
    public boolean canClose = false;

    @Override
    public final void onBackPressed() {
        // While canClose is false, Back only shows a short toast and the screen stays open.
        if (canClose) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "Закрыть можно после просмотра", Toast.LENGTH_SHORT).show();
        }
    }

    public TextView timerView;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad);

        final String url = getIntent().getStringExtra("website_address");
        if (url != null && !url.isEmpty()) {
            WebView display = (WebView) findViewById(R.id.nyc_poi_webview);
            timerView = (TextView) findViewById(R.id.timer);
            display.getSettings().setJavaScriptEnabled(true);
            display.setWebViewClient(new WebViewClient());
            // This second call replaces the plain WebViewClient set just above, so AdWebViewClient
            // is the client that handles the page.
            display.setWebViewClient(new AdWebViewClient(adActivity.this));
            display.loadUrl(url);
            timerView.setOnClickListener(new AppClickListener(this, 1));
            new CountdownTimerTask(adActivity.this, 6000L, 1).start();
        } else {
            finish();
        }
    }

    public final static int defaultResult = RESULT_CANCELED;
}
