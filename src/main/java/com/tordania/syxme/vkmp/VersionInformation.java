/*
 * Runs a fullscreen walkthrough of five slides. onCreate resolves a user id, attaches a click
 * listener to the next button and shows the first slide. showSlide(0) inflates the first layout
 * straight into the scroll view. Any other number slides the current page left over 100 ms and
 * leaves showing the next slide to an animation listener that is given this activity and the
 * number.
 */
package com.tordania.syxme.vkmp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;

import app.ui.VersionInfoClickListener;
import app.ui.VersionAnimationListener;

public class VersionInformation extends Activity {

    public ScrollView content;

    public String userId = "0";

    /**
     * num indexes slideLayouts, so it must be between 0 and 4.
     */
    public final void showSlide(final int num) {
        if (num == 0) {
            getLayoutInflater().inflate(slideLayouts[num], content, true);
            return;
        }

        // Slide the current page out; the listener shows the next one
        View currentSlide = content.getChildAt(0);

        currentSlide.animate().setListener(new VersionAnimationListener(this, num));

        // Moving by the negative of the container's width pushes the slide exactly one width to
        // the left, fully out of view.
        currentSlide.animate().translationX(-content.getWidth());

        currentSlide.animate().setDuration(100);

        currentSlide.animate().start();
    }

    public int slideIndex = 0;

    public final int[] slideLayouts = new int[] {
            R.layout.v_info_sl_1,
            R.layout.v_info_sl_2,
            R.layout.v_info_sl_3,
            R.layout.v_info_sl_4,
            R.layout.v_info_sl_5
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_version_information);

        content = (ScrollView) findViewById(R.id.content);

        SharedPreferences sPref = getApplicationContext().getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", MODE_PRIVATE);
        String userCode;
        try {
            userCode = String.valueOf(Long.parseLong(sPref.getString("au_ID", "0"), 10));
        } catch (Exception e) {
            userCode = String.valueOf(Long.parseLong("0", 10));
        }
        userId = userCode;
        // If the stored code is "0", the device id is used instead; if that lookup throws, the
        // trace is printed and userId stays "0".
        if (userId.equals("0"))
            try {
                userId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }

        findViewById(R.id.buttonNext).setOnClickListener(new VersionInfoClickListener(2, this));

        showSlide(0);
    }

}
