package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.tordania.syxme.vkmp.skinner.controls.SwipeViewVertical;

/**
 * Kind 3 ends the big player's slide-away: the big player is hidden, its child is put back at
 * translation 0 for the next show, and the drag is over.
 */
public final class SwipeAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final SwipeViewVertical view;
    public final View child;

    public SwipeAnimatorListener(int kind, SwipeViewVertical view, View child) {
        this.kind = kind;
        this.view = view;
        this.child = child;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (this.kind) {
            case 3:
                this.view.offsetController.activity.hideBigPlayer();
                this.child.setTranslationY(0.0f);
                this.view.isDragging = false;
                return;
            default:
                return;
        }
    }
}
