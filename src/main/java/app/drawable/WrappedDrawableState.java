/*
 * Shared state holding the inner drawable and the interactive flag. newDrawable copies this state
 * so each new WrappedDrawable gets its own inner drawable.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import c4.g_2;

public final class WrappedDrawableState extends Drawable.ConstantState {

    public final g_2 drawable;
    public boolean interactive;

    public WrappedDrawableState(g_2 drawable) {
        this.drawable = drawable;
        // New states start non-interactive, so nothing is drawn until a state change sets the
        // flag.
        this.interactive = false;
    }

    public WrappedDrawableState(WrappedDrawableState state) {
        drawable = (g_2) state.drawable.l.newDrawable();
        interactive = state.interactive;
    }

    @Override
    public int getChangingConfigurations() {
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        final WrappedDrawableState state = new WrappedDrawableState(this);
        return new WrappedDrawable(state);
    }
}
