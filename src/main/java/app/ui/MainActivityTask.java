package app.ui;

import com.tordania.syxme.vkmp.MainActivity;

/**
 * Posted by MainActivity.onCreate once the content frame is laid out. Kind 2 attaches the option
 * window to the activity's window and gives it the skin colours.
 */
public final class MainActivityTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityTask(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.optionWindow.attach();
        this.activity.applyOptionWindowColors();
    }
}
