/*
 * Ends the option window's fade animations. Kind 0, used by hide, also sets the window to GONE
 * (8). Any other kind only clears the owner's animator field, so show no longer finds a finished
 * animator to cancel.
 */
package app.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final OptionWindowController owner;

    public AnimEndListener(OptionWindowController owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch(this.kind) {
            case 0:
                this.owner.window.setVisibility(8);
                this.owner.animator = null;
                super.onAnimationEnd(animation);
                break;
            default:
                super.onAnimationEnd(animation);
                this.owner.animator = null;
        }

    }
}
