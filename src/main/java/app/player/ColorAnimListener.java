/*
 * Copies each frame of a color ValueAnimator onto the option window's background view, which is
 * how show and hide dim and undim the screen.
 */
package app.player;

import android.animation.ValueAnimator;
import android.view.View;

public final class ColorAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final OptionWindowController owner;

    public ColorAnimListener(OptionWindowController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Both kinds do the same work: hide passes 0 and show passes 1. The Integer cast holds
        // because ofArgb and ofInt both yield Integer values.
        switch (this.kind) {
            case 0:
                View hideTarget = this.owner.background;
                Object hideValue = animation.getAnimatedValue();
                hideTarget.setBackgroundColor((Integer) hideValue);
                break;
            default:
                View showTarget = this.owner.background;
                Object showValue = animation.getAnimatedValue();
                showTarget.setBackgroundColor((Integer) showValue);
        }

    }
}
