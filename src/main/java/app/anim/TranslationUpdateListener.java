package app.anim;

import android.animation.ValueAnimator;
import android.view.View;

import com.tordania.syxme.vkmp.skinner.controls.SwipeViewVertical;

/**
 * Each frame of the big player's slide-away reports the child's translation as the swipe offset.
 */
public final class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SwipeViewVertical view;
    public final View child;

    public TranslationUpdateListener(SwipeViewVertical view, View child) {
        this.view = view;
        this.child = child;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.view.offsetController.setSwipeOffset(this.child.getTranslationY());
    }
}
