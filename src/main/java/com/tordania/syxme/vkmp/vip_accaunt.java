/*
 * Opens the VIP account screen. It applies full screen and the night theme before inflating the
 * layout, keeps the place container and an inflater in public fields, and records version 103 and
 * 7.5.4 along with an ImageLoader. It then works out a user ID and starts TaskRunnable kind 26 on
 * a new thread with a main-looper Handler.
 */
package com.tordania.syxme.vkmp;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.ui.ExitDialogListener;
import app.prefs.AppStorage;
import app.task.TaskRunnable;

import app.recycler.ImageLoader;

public class vip_accaunt extends Activity {


    // Read (unused) by TaskRunnable kind 26, like ThemeMarket.defaultResult
    public final static int DEFAULT_VALUE = RESULT_CANCELED;

    public AppStorage prefs;
    public String userId = "0";
    public String versionCode;
    public String versionName;
    /**
     * android.R.color.transparent is a resource ID, so this field holds that ID and not an ARGB
     * color value.
     */
    public final int transparentColor = android.R.color.transparent;
    public ImageLoader vipChecker;

   public LinearLayout placeLayout;
    public LayoutInflater inflater;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppStorage(getApplicationContext());

        if(prefs.loadConfig().fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setTheme(R.style.night);

        setContentView(R.layout.activity_vip_accaunt);
        placeLayout = (LinearLayout) findViewById(R.id.place);
        inflater = getLayoutInflater();


        vipChecker = new ImageLoader(getApplicationContext());
        versionCode = String.valueOf(103);
        versionName = "7.5.4";


        // A stored value of 0 turns into the string "0", which triggers the ANDROID_ID fallback
        // below.
        userId = String.valueOf(prefs.getStoredLong());

        if(userId.equals("0")) {
            try {
                userId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception er) {
                er.printStackTrace();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                    // set title
                    alertDialogBuilder.setTitle("Ошибка");
                    // The dialog cannot be dismissed by back or outside taps, so its single
                    // button, handled by ExitDialogListener with 1, is the only way out.
                    alertDialogBuilder
                        .setMessage("Ошибка ID, вы не сможете приобрести VIP, требуется авторизация")
                        .setCancelable(false)
                        .setPositiveButton("ok", new ExitDialogListener(this, 1));

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
            }
        }


        Handler mHandler = new Handler(Looper.getMainLooper());
        // Starts whether or not an ID was found; after the error path userId is still "0" when the
        // task runs.
        Thread checkListenersThread = new Thread(new TaskRunnable(26, this, mHandler));
        checkListenersThread.start();
    }

}
