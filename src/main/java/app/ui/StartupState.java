package app.ui;

import android.content.Context;
import android.os.Handler;

import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.space.appConfig;

/**
 * The start-up state of the main screen: the app config it runs with. start() reads the stored
 * config again on its own thread and hands it to the activity on the handler's thread, where the
 * session token (which carries the VIP flag) is rebuilt. uiContext is the activity, which the
 * start-up dialogs (UpdateDialogTask kind 5, AudioStreamTask kind 3) are shown in.
 */
public final class StartupState implements Runnable {
    public final Context appContext;
    public final Context uiContext;
    public final MainActivity activity;
    public final Handler handler;
    public appConfig config;
    public final MainActivityListener listener;

    public StartupState(Context appContext, MainActivity activity, Handler handler, appConfig config, MainActivityListener listener) {
        this.appContext = appContext;
        this.uiContext = activity;
        this.activity = activity;
        this.handler = handler;
        this.config = config;
        this.listener = listener;
    }

    public final void start() {
        new Thread(this).start();
    }

    @Override
    public final void run() {
        final appConfig current = activity.storage.loadConfig();
        this.config = current;
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.config = current;
                activity.buildSessionToken();
            }
        });
    }
}
