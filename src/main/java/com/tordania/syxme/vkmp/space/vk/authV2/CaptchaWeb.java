package com.tordania.syxme.vkmp.space.vk.authV2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.auth.step.CaptchaJsBridge;
import app.auth.step.CaptchaResultLambda;
import app.auth.step.CaptchaWebViewClient;

/**
 * Shows the captcha page named by the "url" extra. The page hands its result to
 * VKCaptchaGetResult, and CaptchaResultLambda returns its token as "success_token" with RESULT_OK.
 */
public class CaptchaWeb extends Activity {
    public WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new CaptchaWebViewClient());
        webView.addJavascriptInterface(new CaptchaJsBridge(new CaptchaResultLambda(0, this)), "AndroidBridge");
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
