package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.tordania.syxme.vkmp.skinner.controls.designGroup;

/**
 * End of the press animation of a designGroup: kind 0 after the shrink, kind 1 after the scale
 * back. Either makes the group ready again; a group released while shrinking is scaled back now.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final designGroup group;
    public final int kind;

    public AnimationEndListener(designGroup group, int kind) {
        this.group = group;
        this.kind = kind;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.group.animationReady = true;
        if (this.kind == 0 && !this.group.pressed) {
            this.group.animateOut();
        }
    }
}
