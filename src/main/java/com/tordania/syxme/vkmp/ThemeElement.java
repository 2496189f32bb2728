/*
 * Shows one theme fetched from the server: onCreate works out a viewer id, sizes the image area
 * from the display, attaches the install button's click listener and starts an asynchronous
 * request for the theme named by the "id" intent extra. The response goes to a callback that is
 * given this activity. The view fields and extra strings are public, so that callback and the
 * click listener, which also gets this activity, can reach them. onStart and onStop flip a static
 * flag that is shared by every instance.
 */
package com.tordania.syxme.vkmp;

import app.skin.SkinSource;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.player.HttpHeaders;
import app.player.HttpUtils;

import app.recycler.ImageLoader;

import app.request.RequestParams;

import app.ui.FriendsGroupsCallback;
import app.ui.AppClickListener;

public class ThemeElement extends Activity {
    public Context appContext;
    public ImageLoader helper;
    public ImageView image;
    public int imageSize = 300;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_element);
        appContext = getApplicationContext();
        final String id = getIntent().getStringExtra("id");
        final String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences sPref = appContext.getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", MODE_PRIVATE);
        String userCode;
        try {
            // A missing key gives the default "0", and any parse failure also falls back to "0",
            // so userCode is always a plain decimal long; for example, a stored "0042" becomes
            // "42".
            userCode = String.valueOf(Long.parseLong(sPref.getString("au_ID", "0"), 10));
        } catch (Exception e) {
            userCode = String.valueOf(Long.parseLong("0", 10));
        }
        // Stored user code, or the device id when none is stored
        String vid = userCode.equals("0") ? androidId : userCode;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The shorter screen side becomes the image area's height; on a 1080x1920 display that is
        // 1080, so the area is as tall as the screen is wide.
        imageSize = Math.min(size.x, size.y);
        helper = new ImageLoader(appContext);
        image = (ImageView) findViewById(R.id.thm_image);
        nameText = (TextView) findViewById(R.id.thm_name);
        descriptionText = (TextView) findViewById(R.id.thm_description);
        versionText = (TextView) findViewById(R.id.thm_version);
        authorText = (TextView) findViewById(R.id.thm_author);
        installButton = (Button) findViewById(R.id.thm_install);
        FrameLayout fl = (FrameLayout) findViewById(R.id.image_layout);
        LinearLayout.LayoutParams
                parameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                imageSize);
        fl.setLayoutParams(parameters);
        installButton.setOnClickListener(new AppClickListener(this, 0));
        RequestParams payload = new RequestParams(1);
        payload.put("id", id);
        payload.put("vid", vid);
        // The application context must be a SkinSource or this cast throws ClassCastException; its
        // name is sent as the "time" header.
        String time = ((SkinSource) getApplicationContext()).getName();
        HttpHeaders headers = new HttpHeaders(1);
        headers.setHeader("time", time);
        // baseUrl ends with a slash, so the path is appended without one; field initialisers run
        // before onCreate, so baseUrl is already set here even though it is declared further down.
        HttpUtils.requestAsync(baseUrl + "app/themes/get", payload, new HttpHeaders(0), headers, new FriendsGroupsCallback(ThemeElement.this, 2));
    }
    public final String baseUrl = app.player.Hosts.url("https://player.example/");
    public TextView nameText;
    public TextView descriptionText;
    public String extraValue, extraText;
    @Override
    public final void onStart() {
        super.onStart();
        visible = true;
    }
    @Override
    public final void onStop () {
        super.onStop();
        visible = false;
    }

    public Button installButton;
    public final Handler handler = new Handler();

    public TextView versionText, authorText;
    public Boolean flag = false;

    /**
     * Static, so one value covers all instances: it is true from onStart until onStop, which lets
     * code outside the activity tell whether the screen is showing.
     */
    public static boolean visible;
}
