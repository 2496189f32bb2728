package app.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.core.widget.NestedScrollView;

import app.player.PlaylistLoadListener;

/**
 * Watches the recommendations screen's scroll view. Once armed by schedule, the first scroll that
 * reaches the end calls the listener, then the activator disarms until the next schedule.
 */
public final class ScrollActivator implements NestedScrollView.OnScrollChangeListener {
    public final NestedScrollView scroll;
    public PlaylistLoadListener listener;

    public ScrollActivator(NestedScrollView scroll) {
        this.scroll = scroll;
        scroll.setOnScrollChangeListener(this);
    }

    // Arms the activator after delay ms, so the views just added are laid out first.
    public static void schedule(final ScrollActivator activator, int delay, final PlaylistLoadListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                activator.listener = listener;
            }
        }, delay);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        PlaylistLoadListener current = listener;
        if (current == null || v.getChildCount() == 0) return;
        if (scrollY + v.getHeight() >= v.getChildAt(0).getHeight()) {
            listener = null;
            current.loadExplore();
        }
    }
}
