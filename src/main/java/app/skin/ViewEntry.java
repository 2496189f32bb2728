package app.skin;

import android.view.View;

/**
 * Pairs a registered view with whether it shows for false instead of true.
 */
public final class ViewEntry {
    public final View view;
    public final Boolean inverted;

    public ViewEntry(View view, Boolean inverted) {
        this.view = view;
        this.inverted = inverted;
    }

    // Shows the view for true (or for false when inverted), otherwise hides it
    public final void applyVisibility(Boolean value) {
        boolean visible;
        if (inverted) {
            visible = value ? false : true;
        } else {
            visible = value;
        }
        value = visible ? Boolean.valueOf(true) : Boolean.valueOf(false);
        // 0 is View.VISIBLE and 8 is View.GONE, so hidden views give up their layout space. A null
        // value throws on unboxing.
        view.setVisibility(value ? 0 : 8);
    }
}
