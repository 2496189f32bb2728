package app.ui;

import android.view.View;

import com.tordania.syxme.vkmp.MainActivity;

import app.player.SlideWindow;

/**
 * Kind 2 runs once the content frame is laid out: it attaches the option window and gives it the
 * skin's colours. As the big player's swipe controller (SwipeViewVertical.offsetController) it
 * keeps the topmost-but-first slide window in step with the big player while it is dragged down.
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
        switch (kind) {
            case 2:
                activity.optionWindow.attach();
                activity.applyOptionWindowColors();
                return;
            default:
                return;
        }
    }

    /**
     * offset 0 is the big player fully shown: the first slide window is lifted by the small
     * player's height (as ActionClickListener 0 does); dragging down lowers it back to 0.
     */
    public final void setSwipeOffset(float offset) {
        if (activity.eventBus.listeners.size() > 0) {
            SlideWindow slide = (SlideWindow) activity.eventBus.listeners.get(0);
            View panel = slide.slideWindow;
            panel.setTranslationY(Math.min(0.0f, offset - slide.bottomOffset));
        }
    }
}
