/*
 * Shows the update screen: it fills the version labels with fixed text, shows a checking status,
 * and renders contact HTML with tappable links. It then starts a BackgroundTask2 on a new thread
 * with this activity, the version code 103 as text, a main-looper Handler, the auto flag and the
 * value 4. The views and fields are public, and this activity is passed to both tasks.
 * startDownload, which takes the clicked View, starts a BackgroundTask with kind 3 and the current
 * downloadUrl, then hides the button.
 */
package com.tordania.syxme.vkmp;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import app.ui.BackgroundTask;
import app.ui.BackgroundTask2;
import app.prefs.AppStorage;

import org.json.JSONObject;

public class update extends Activity {

    public TextView versionView;
    public TextView lastView;
    public TextView statusView;
    public TextView descriptionView;

    public TextView informView;
    public Button downloadButton;
    public ProgressBar progressBar;
    public final Handler handler = new Handler();

    public Boolean checking = false;
    public JSONObject updateInfo;
    public String downloadUrl;
    public final String contactInfo = "Контактная информация:<br>Сайт:<b><a href=\"https://player.example/?utm_source=app\">https://player.example/<a/></b><br>Instagram:<b><a href=\"https://www.instagram.com/player_example/\">https://www.instagram.com/player_example/<a/></b><br>Telegram:<b>@player_example</b><br>";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (new AppStorage(getApplicationContext()).loadConfig().fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_update);

        versionView = (TextView) findViewById(R.id.version);
        lastView = (TextView) findViewById(R.id.last);
        statusView = (TextView) findViewById(R.id.status);
        downloadButton = (Button) findViewById(R.id.startDownload);
        progressBar = (ProgressBar) findViewById(R.id.uploadProgress);
        descriptionView = (TextView) findViewById(R.id.description);
        informView = (TextView) findViewById(R.id.inform);
        // The button starts disabled, and onCreate never enables it.
        downloadButton.setEnabled(false);

        Intent intent = getIntent();
        // Defaults to false when the auto extra is absent, and is passed unchanged to the check
        // task.
        Boolean isAuto = intent.getBooleanExtra("auto", false);

        String curentVersion = String.valueOf(103);
        // The Scroller, the 15-line cap and ScrollingMovementMethod let long text scroll inside
        // the view; clearing the key listener stops it from taking key input.
        descriptionView.setScroller(new Scroller(getApplicationContext()));
        descriptionView.setMaxLines(15);
        descriptionView.setVerticalScrollBarEnabled(true);
        descriptionView.setMovementMethod(new ScrollingMovementMethod());
        descriptionView.setKeyListener(null);


        versionView.setText("7.5.4");
        lastView.setText("7.5.4");
        statusView.setText("Проверка обновления....");
        // The description starts hidden while the status line shows the checking message.
        descriptionView.setVisibility(View.GONE);

        informView.setMovementMethod(LinkMovementMethod.getInstance());
        // One-argument Html.fromHtml is deprecated from API 24 (N), so newer devices use
        // HtmlCompat in legacy mode. LinkMovementMethod set just above is what makes the anchors
        // respond to taps.
        informView.setText(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N? HtmlCompat.fromHtml(contactInfo, HtmlCompat.FROM_HTML_MODE_LEGACY): Html.fromHtml(contactInfo));
        informView.setClickable(true);
        informView.setVerticalScrollBarEnabled(true);
        // A Handler on the main looper lets the background task post work back to the UI thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        Thread checkListenersThread = new Thread(new BackgroundTask2(this, "YOUR_APP_ID", curentVersion, mHandler, isAuto, 4));
        checkListenersThread.start();
    }


    public void startDownload(View view) {
        Thread downloadUpdateThread = new Thread(new BackgroundTask(3, this, this.downloadUrl));
        downloadUpdateThread.start();
        // Hidden right after the thread starts, so the button cannot start a second download.
        downloadButton.setVisibility(View.GONE);
    }
}
