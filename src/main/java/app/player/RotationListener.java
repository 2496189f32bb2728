/*
 * Handles the end of RotationAnimator's animations, including ends caused by cancel.
 */
package app.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public final class RotationListener extends AnimatorListenerAdapter {
    public final int kind;
    public final RotationAnimator owner;

    public RotationListener(RotationAnimator owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (this.kind) {
            case 0:
                // Kind 0 follows resetRotation: rotation is set to exactly 0 even when the
                // ease-back was cut short.
                this.owner.view.setRotation(0.0F);
                break;
            default:
                // Kind 1 follows the first swing to -30. Unless stopped, it chains a 500 ms swing
                // to 30 and back, repeated forever and stored in wobbleAnimator so a later call
                // can cancel it.
                if (!this.owner.stopped) {
                    ObjectAnimator wobble = ObjectAnimator.ofFloat(this.owner.view, "rotation", new float[]{-30.0F, 30.0F});
                    wobble.setDuration(500L);
                    wobble.setRepeatMode(ValueAnimator.REVERSE);
                    wobble.setRepeatCount(ValueAnimator.INFINITE);
                    wobble.setInterpolator(new AccelerateDecelerateInterpolator());
                    this.owner.wobbleAnimator = wobble;
                    wobble.start();
                }
        }

    }
}
