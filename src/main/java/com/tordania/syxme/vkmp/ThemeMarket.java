/*
 * Lists the themes available from the server and passes an install request back to its caller.
 * onCreate prepares the list container, the inflater and a screen-based image size, then starts an
 * asynchronous request whose response goes to a callback that is given this activity. When a child
 * screen started with request code 9 returns RESULT_OK with its "install" extra set, this screen
 * finishes with result code 4.
 */
package com.tordania.syxme.vkmp;

import app.skin.SkinSource;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.player.HttpHeaders;
import app.player.HttpUtils;

import app.recycler.ImageLoader;

import app.request.RequestParams;

import app.ui.FriendsGroupsCallback;

public class ThemeMarket extends Activity {

    public LinearLayout themeList;
    public LayoutInflater inflater;
    public ImageLoader helper;
    public int imageSize = 300;

    /**
     * Unlike the single-theme screen, this base has no trailing slash, so the path appended below
     * starts with "/".
     */
    public final String baseUrl = app.player.Hosts.url("https://player.example");

    public final static int defaultResult = RESULT_CANCELED;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9 is handled; other codes and non-OK results leave this screen open.
        if (requestCode == 9) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra("install", false)) {
                    Intent intent = new Intent();
                    // The custom result code 4 is passed on to this screen's own caller with an
                    // empty intent, and finish() then closes the list.
                    setResult(4, intent);
                    finish();
                }

            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_market);

        helper = new ImageLoader(getApplicationContext());

        SharedPreferences sPref = getApplicationContext().getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", MODE_PRIVATE);
        String userCode;
        try {
            userCode = String.valueOf(Long.parseLong(sPref.getString("au_ID", "0"), 10));
        } catch (Exception e) {
            userCode = String.valueOf(Long.parseLong("0", 10));
        }

        final String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        final String vid = userCode.equals("0") ? androidId : userCode;

        themeList = (LinearLayout) findViewById(R.id.theme_list);
        inflater = this.getLayoutInflater();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // As in the theme screen, the shorter display side, for example 1080 on 1080x1920, is used
        // as the image size.
        imageSize = Math.min(size.x, size.y);

        RequestParams p = new RequestParams(1);

        // The list request sends the device id as "id", not the stored user code or vid.
        p.put("id", androidId);

        String s = ((SkinSource) getApplicationContext()).getName();

        HttpHeaders h = new HttpHeaders(1);

        h.setHeader("time", s);

        HttpUtils.requestAsync(baseUrl + "/app/themes/list", p, new HttpHeaders(0), h, new FriendsGroupsCallback(ThemeMarket.this, 3));
    }
}
