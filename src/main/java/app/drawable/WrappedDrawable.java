/*
 * Drawable that draws its inner drawable only while the view state is interactive, and draws
 * nothing otherwise. State changes, bounds, alpha, colour filter, tint and shape appearance are
 * forwarded to the inner drawable. That drawable is held in a WrappedDrawableState, which also
 * stores the interactive flag and serves as the constant state.
 */
package app.drawable;

import a0.g_2;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import c4.k_2;
import c4.v_2;

public final class WrappedDrawable extends Drawable implements v_2, g_2 {

    public WrappedDrawableState state;

    public WrappedDrawable(WrappedDrawableState state) {
        this.state = state;
    }

    @Override
    public void draw(Canvas canvas) {
        final WrappedDrawableState state = this.state;
        if (state.interactive) {
            state.drawable.draw(canvas);
        }
    }

    /**
     * Being always stateful means the view passes every state change to onStateChange.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public boolean onStateChange(int[] state) {
        // Returns true when the superclass, the inner drawable or the interactive flag reports a
        // change, which tells the caller to redraw. For example, pressing an enabled view flips
        // interactive from false to true.
        boolean handled = super.onStateChange(state);

        if (this.state.drawable.setState(state)) {
            handled = true;
        }

        boolean interactive = RippleColors.isInteractive(state);
        if (this.state.interactive != interactive) {
            this.state.interactive = interactive;
            handled = true;
        }

        return handled;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        state.drawable.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        state.drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        state.drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return state.drawable.getOpacity();
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }

    @Override
    public Drawable mutate() {
        // Each call swaps in a copy built by the copy constructor, so later changes no longer
        // reach drawables that shared the old state.
        state = new WrappedDrawableState(state);
        return this;
    }

    @Override
    public void setTint(int tint) {
        state.drawable.setTint(tint);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        state.drawable.setTintList(tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        state.drawable.setTintMode(tintMode);
    }

    @Override
    public void setShapeAppearanceModel(k_2 model) {
        state.drawable.setShapeAppearanceModel(model);
    }
}
