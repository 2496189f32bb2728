package app.anim;

import androidx.dynamicanimation.animation.DynamicAnimation;

import com.tordania.syxme.vkmp.skinner.controls.SwipeViewVertical;

/**
 * End of the big player's spring back to 0. The drag is over, so later touches take the normal
 * dispatch path again; kind 1 also reports offset 0, which kind 0 did before starting the spring.
 * A spring cancelled by a new touch keeps the drag going.
 */
public final class SnapEndListener implements DynamicAnimation.OnAnimationEndListener {
    public final SwipeViewVertical view;
    public final int kind;

    public SnapEndListener(SwipeViewVertical view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        if (canceled) {
            return;
        }
        if (this.kind == 1) {
            this.view.offsetController.setSwipeOffset(0.0f);
        }
        this.view.isDragging = false;
        this.view.springAnimation = null;
    }
}
