/*
 * Drives a slide-up option menu drawn over the activity's content. attach finds or inflates the
 * window view and then calls bindViews, which marks the controller ready and replays an earlier
 * populate call. populate builds one row per MenuItem2 and sums their heights into menuOffset.
 * show and hide fade the background dim through a ValueAnimator while sliding menuBlock between
 * menuOffset and 0. The animator field is shared with AnimEndListener, which clears it when an
 * animation ends.
 */
package app.player;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.space.SControl;
import app.anim.EaseInterpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class OptionWindowController {

    public ViewGroup parentContainer;
    public final Context context;
    public int densityDpi;
    public ViewGroup window;
    public View background = null;
    public ViewGroup menuItems = null;
    public View menuBlock = null;
    public final int transparentColor = Color.argb(0, 0, 0, 0);
    public final int dimColor = Color.argb(153, 0, 0, 0);
    public ValueAnimator animator = null;
    /**
     * Holds a populate call made before bindViews ran; only the first such call is kept.
     */
    public Runnable pendingInflate = null;
    public boolean ready = false;
    public final EaseInterpolator interpolator = new EaseInterpolator();
    public int cancelBackgroundColor = -65794;
    public int itemBackgroundColor = -1381912;
    public int itemBorderColor = -5197388;
    public int itemTextColor = -15188012;
    /**
     * Total height in pixels of the built rows plus padding; it serves as menuBlock's hidden
     * translationY.
     */
    public int menuOffset = 0;
    public boolean shown = false;

    public final ViewGroup rootView;

    public OptionWindowController(Context c, ViewGroup rootView) {
        this.context = c;
        this.densityDpi = 1;
        this.rootView = rootView;

        this.densityDpi = c.getResources().getDisplayMetrics().densityDpi;
    }

    public final void attach() {
        final ViewGroup t = (ViewGroup) new WeakReference<>(rootView.getRootView()).get();
        boolean found = false;
        ViewGroup container =  (ViewGroup) t.getChildAt(0);
        // The container is the first FrameLayout among the children of the root's first child, or
        // that first child if there is none.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof FrameLayout) {
                this.parentContainer = (ViewGroup) container.getChildAt(i);
                break;
            }
        }

        if (this.parentContainer == null) {
            this.parentContainer = (ViewGroup) container.getChildAt(0);
        }

        if (this.parentContainer != null)  {
            for (int i = 0; i < this.parentContainer.getChildCount(); i++) {
                // A window already added to this container under the tag is reused instead of
                // inflating a second one.
                if (this.parentContainer.getChildAt(i).getTag() == "widget_option_window") {
                    this.window = (ViewGroup) this.parentContainer.getChildAt(i);
                    found = true;
                    break;
                }
            }
        }

        // Inflation is asynchronous, so bindViews runs later in the listener and the controller is
        // not ready when attach returns. populate calls made in between are queued.
        if (!found) {
            final AsyncLayoutInflater inflater = new AsyncLayoutInflater(context);
            AsyncLayoutInflater.OnInflateFinishedListener onInflateFinishedListener = (view, resid, parent) -> {
                view.setTag("widget_option_window");
                view.findViewById(R.id.option_close).setOnClickListener(v -> hide());
                view.setVisibility(View.GONE);
                this.parentContainer.addView(view, this.parentContainer.getChildCount());
                this.window = (ViewGroup) view;
                this.bindViews();
            };
            inflater.inflate(R.layout.widget_option_window_main, null, onInflateFinishedListener);

            return;
        }

        this.bindViews();
    }

    /**
     * Requires bindViews to have run, since menuBlock is null before it.
     */
    public final void show() {
        this.shown = true;
        final ViewPropertyAnimator menuAnim = this.menuBlock.animate();
        menuAnim.cancel();

        // Cancelling a running hide fade fires its AnimEndListener, which sets the window GONE.
        // The window is made VISIBLE only after that, further down.
        if (this.animator != null) {
            this.animator.cancel();
        }

        window.setClickable(true);
        window.setFocusable(true);
        window.requestLayout();
        window.invalidate();

        // ofArgb blends each color channel and exists from API 21; older versions use ofInt over
        // the packed color values.
        if (Build.VERSION.SDK_INT >= 21) {
            this.animator = ValueAnimator.ofArgb(this.transparentColor, this.dimColor);
        } else {
            this.animator = ValueAnimator.ofInt(this.transparentColor, this.dimColor);
        }

        this.animator.addUpdateListener(new ColorAnimListener(this, 1));
        this.animator.setDuration(200L);
        this.animator.addListener(new AnimEndListener(this, 1));

        // menuBlock starts menuOffset pixels below its rest position and slides up to 0 with the
        // ease interpolator.
        this.menuBlock.setTranslationY((float) this.menuOffset);

        window.setVisibility(View.VISIBLE);
        menuAnim.setDuration(370L);
        menuAnim.setInterpolator(this.interpolator);
        menuAnim.translationY(0.0F);

        this.animator.start();
    }

    public final void hide() {
        this.shown = false;
        // The window stops taking clicks at once while the fade and slide still run.
        // AnimEndListener kind 0 sets it GONE when the 200 ms fade ends.
        window.setClickable(false);
        window.setFocusable(false);

        ValueAnimator fadeAnimator;
        if (Build.VERSION.SDK_INT >= 21) {
            fadeAnimator = ValueAnimator.ofArgb(this.dimColor, this.transparentColor);
        } else {
            fadeAnimator = ValueAnimator.ofInt(this.dimColor, this.transparentColor);
        }
        this.animator = fadeAnimator;
        this.animator.addUpdateListener(new ColorAnimListener(this, 0));
        this.animator.setDuration(200L);
        this.animator.addListener(new AnimEndListener(this, 0));

        menuBlock.animate().setDuration(370L);
        this.animator.start();
        menuBlock.animate().translationY((float) menuOffset);
    }

    public final void bindViews() {
        this.ready = true;
        this.background = this.window.findViewById(R.id.widget_option_window_background);
        this.menuItems = this.window.findViewById( R.id.menuItems);
        this.menuBlock = this.window.findViewById(R.id.menuBlock);
        this.background.setOnClickListener(v -> hide());
        // Replays a populate call queued while the views were not yet bound, then clears it so it
        // runs only once.
        if (pendingInflate != null) {
            pendingInflate.run();
            pendingInflate = null;
        }
    }

    public final void populate(ArrayList<MenuItem2> items) {
        if (!ready) {
            // Only the first call made before ready is queued; later ones are dropped.
            if (pendingInflate == null) {
                pendingInflate = () -> populate(items);
            }
            return;
        }
        menuItems.removeAllViews();
        SControl closeButton = window.findViewById(R.id.option_close);
        closeButton.setBackgroundColor(cancelBackgroundColor);
        ((TextView) closeButton.getChildAt(0)).setTextColor(itemTextColor);

        // Rows are stacked by top margin, each starting at the running menuOffset. At 480 dpi a 52
        // dp row is 156 px, so three rows sit at 0, 156 and 312 px. The last row then adds another
        // 156 + 30, leaving menuOffset at 654.
        menuOffset = 0;
        for (int i = 0; i < items.size(); ++i) {
            MenuItem2 item = items.get(i);
            SControl p = (SControl) LayoutInflater.from(context).inflate(R.layout.widget_option_window_element, null, false);
            int itemHeight = (int) (item.heightDp * (densityDpi / 160.0f));
            p.setTag(i);
            ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(-1, itemHeight);
            params.setMargins(0, menuOffset, 0, 0);
            p.setLayoutParams(params);
            menuOffset += itemHeight;

            p.setBackgroundColor(itemBackgroundColor);
            p.setBottomBorder(itemBorderColor, 1,0,0);

            final TextView textView = p.findViewById(R.id.item_text);
            textView.setText(item.title);
            // items still using the default color take the window's text color
            int textColor = item.textColor != -15188012 ? item.textColor : itemTextColor;
            textView.setTextColor(textColor);

            if (i == items.size() - 1) {
                p.setBottomBorder(0,0,0,0);
                menuOffset += itemHeight + 30;
            }

            // Each item needs a non-null action, since a tap hides the window and then calls the
            // action without a check.
            p.setOnClickListener(v -> {
                hide();
                item.action.run();
            });
            menuItems.addView(p);
        }
    }
}
