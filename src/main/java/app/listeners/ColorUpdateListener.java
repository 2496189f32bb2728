package app.listeners;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animator update listener; kind 3 paints each animated colour as the target view's background
 * (the background colour fade of designGroup and designView).
 */
public final class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public ColorUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (this.kind) {
            case 3:
                ((View) this.target).setBackgroundColor((Integer) animation.getAnimatedValue());
                return;
            default:
                return;
        }
    }
}
