/*
 * Updates one animated property on each animator frame, chosen by type. Type 0 fades a
 * DrawerLayout's scrim color, with its alpha computed by Tween.lerp from the animated fraction,
 * DrawerScrim.startAlpha and 0. Any other type sets the icon view alpha of an IconFadeDelegate to
 * the animator's value.
 */
package app.drawer;

import android.animation.ValueAnimator;

import androidx.drawerlayout.widget.DrawerLayout;

import app.anim.Tween;
import app.color.Colors;
import app.icon.IconDelegate;
import app.icon.IconFadeDelegate;

public final class DrawerAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int type;

    public DrawerAnimatorListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        Object target = this.target;
        switch (this.type) {
            case 0:
                ((DrawerLayout) target).setScrimColor(Colors.setAlpha(-1728053248, Tween.lerp(animator.getAnimatedFraction(), DrawerScrim.startAlpha, 0)));
                return;
            default:
                IconDelegate delegate = (IconFadeDelegate) target;
                // The cast fails unless the animator produces Float values.
                float alpha = (Float) animator.getAnimatedValue();
                delegate.iconView.setAlpha(alpha);
                return;
        }
    }
}
