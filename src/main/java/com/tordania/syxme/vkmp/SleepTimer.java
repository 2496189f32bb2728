package com.tordania.syxme.vkmp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.audio2.RefreshMode;
import app.ui.SeekListener;

/**
 * Sleep timer (drawer "setup_timer"). The bar picks minutes; releasing it sends the time to the
 * playback service (UPDATE_SLEEP_TIMER, RefreshMode.UPDATE, "time" in seconds, 0 cancels). On
 * opening and then every second, the service is asked for the seconds left (RefreshMode.STATUS), and its answer
 * CURRENT_SLEEP_TIME_PROGRESS ("current_time") is shown.
 */
public class SleepTimer extends Activity {
    public static final int state = 0;

    public int seconds = 0;
    public TextView timeLabel;
    public SeekBar seekBar;
    public final Handler handler = new Handler();

    // Asks the service for the seconds left once a second while the screen is open
    public final Runnable poll = new Runnable() {
        @Override
        public void run() {
            sendRequest(RefreshMode.STATUS, 0);
            handler.postDelayed(this, 1000);
        }
    };

    public final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            seconds = intent.getIntExtra("current_time", 0);
            timeLabel.setText(formatTime(seconds));
        }
    };

    // "mm:ss", or "h:mm:ss" from one hour on
    public static String formatTime(int seconds) {
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format("%d:%02d:%02d", h, m, s);
        }
        return String.format("%02d:%02d", m, s);
    }

    public final void sendRequest(RefreshMode mode, int time) {
        Intent intent = new Intent("com.tordania.syxme.vkmp.UPDATE_SLEEP_TIMER");
        intent.putExtra("requestType", mode);
        intent.putExtra("time", time);
        sendBroadcast(intent);
    }

    public final void startTimer() {
        sendRequest(RefreshMode.UPDATE, seconds);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.night);
        setContentView(R.layout.activity_sleep_timer);
        timeLabel = (TextView) findViewById(R.id.timeLabel);
        seekBar = (SeekBar) findViewById(R.id.sleepSeek);
        seekBar.setOnSeekBarChangeListener(new SeekListener(this, 1));
        timeLabel.setText(formatTime(seconds));
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver,
                new IntentFilter("com.tordania.syxme.vkmp.CURRENT_SLEEP_TIME_PROGRESS"));
        handler.post(poll);
    }

    @Override
    public final void onDestroy() {
        handler.removeCallbacks(poll);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        super.onDestroy();
    }
}
