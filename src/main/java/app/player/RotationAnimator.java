/*
 * Animates a view's rotation. startWobble swings the view to -30 degrees over 300 ms, after which
 * RotationListener kind 1 starts an endless swing between -30 and 30. resetRotation cancels both
 * and eases back to 0 over 500 ms.
 */
package app.player;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;

public final class RotationAnimator {
    public boolean stopped;
    public final View view;
    public ObjectAnimator resetAnimator;
    public ObjectAnimator wobbleAnimator;

    public RotationAnimator(View view) {
        this.view = view;
    }

    public final void resetRotation() {
        // stopped is set before cancelling because cancel also fires onAnimationEnd. With stopped
        // true, the kind 1 listener of a cancelled swing does not start a new wobble.
        this.stopped = true;
        Animator running = this.resetAnimator;
        if (running != null) {
            running.cancel();
        }

        running = this.wobbleAnimator;
        if (running != null) {
            running.cancel();
        }

        float[] values = new float[]{this.view.getRotation(), 0.0F};
        ObjectAnimator rotation = ObjectAnimator.ofFloat(this.view, "rotation", values);
        rotation.setDuration(500L);
        rotation.setInterpolator(new AnticipateOvershootInterpolator());
        RotationListener listener = new RotationListener(this, 0);
        rotation.addListener(listener);
        rotation.start();
    }

    public final void startWobble() {
        this.stopped = true;
        Animator running = this.resetAnimator;
        if (running != null) {
            running.cancel();
        }

        running = this.wobbleAnimator;
        if (running != null) {
            running.cancel();
        }

        // Cleared only after both cancels, so the listener of this new swing can start the endless
        // wobble.
        this.stopped = false;
        float[] values = new float[]{this.view.getRotation(), -30.0F};
        ObjectAnimator rotation = ObjectAnimator.ofFloat(this.view, "rotation", values);
        rotation.setDuration(300L);
        rotation.setInterpolator(new AccelerateDecelerateInterpolator());
        RotationListener listener = new RotationListener(this, 1);
        rotation.addListener(listener);
        // The first swing is kept in resetAnimator so the next call can cancel it.
        this.resetAnimator = rotation;
        rotation.start();
    }
}
