/*
 * FrameLayout that hosts a slide panel, clickable and focusable so that touches and focus stop at
 * it instead of reaching the views beneath.
 */
package app.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class SlideWindowView extends FrameLayout {

    public SlideWindowView(Context context) {
        super(context);
        this.setClickable(true);
        this.setFocusable(true);
        this.setTag("SlideWindowOver");
    }

    @Override
    public void onViewAdded(View view) {
        super.onViewAdded(view);
    }
}
