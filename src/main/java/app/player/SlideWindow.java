/*
 * Base for a panel that slides in from the right over the app's content and slides back out. The
 * constructor finds the host FrameLayout. show() either adds the panel at once or first hides the
 * panel registered in the activity's event bus, chaining addWindow to the end of that hide.
 * addWindow inserts a SlideWindowView, lets the subclass build its content, animates it in and
 * registers the window. hide() animates it out and removes it from the bus, and SlideAnimListener
 * detaches it when the content view's return animation ends. Subclasses supply the view and the
 * lifecycle callbacks.
 */
package app.player;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tordania.syxme.vkmp.MainActivity;

import app.anim.EaseInterpolator;

import java.lang.ref.WeakReference;

public abstract class SlideWindow {
    public ViewGroup slideLayout;
    public ViewGroup overlay;
    public ViewGroup contentView;
    public ViewGroup rootLayout;
    public SlideWindowView slideWindow;
    public Context context;
    public WeakReference rootRef;
    public boolean animated = false;
    public int insertIndex = 0;
    public boolean busy = false;
    public boolean paused = false;

    public int bottomOffset=0;
    public int statusBarHeight=0;

    public Runnable onFinished = null;

    public abstract void onCreate();

    public abstract void onInit();

    public abstract View createView(SlideWindowView root);

    public abstract void onShown();

    public abstract void onHidden();

    public abstract void onResume();

    /**
     * Requires context to be a MainActivity; its bottomBarHeight becomes the bottom margin that
     * keeps the panel above the bottom bar.
     */
    public SlideWindow(Context context, FrameLayout root) {
        this.bottomOffset=((MainActivity)context).bottomBarHeight;
        animated = false;
        this.context = context;
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        this.rootRef = new WeakReference(root.getRootView());
        ViewGroup content = (ViewGroup) ((ViewGroup) this.rootRef.get()).getChildAt(0);
        // The status bar background view is looked up only from API 21 on; its measured height
        // becomes the panel's top padding, and the padding stays 0 when the view is absent.
        if (Build.VERSION.SDK_INT >= 21) {
            View SBB = (View) ((ViewGroup) this.rootRef.get()).findViewById(android.R.id.statusBarBackground);
            if (SBB != null) this.statusBarHeight = SBB.getMeasuredHeight();
        }
        // rootLayout is the first FrameLayout child of the root view's first child; if there is
        // none, rootLayout stays null.
        int i = 0;
        while (i < content.getChildCount()) {
            if (content.getChildAt(i) instanceof FrameLayout) {
                this.rootLayout = (ViewGroup) content.getChildAt(i);
                return;
            } else {
                i++;
            }
        }
    }

    public void show() {
        // busy is set on the first call and is not cleared in this class, so later calls do
        // nothing.
        if (!busy) {
            this.busy = true;
            // hide the window on top first; this one is added when its hide animation ends
            if (((MainActivity) (ToolbarHost) context).eventBus.listeners.size() >= 1) {
                Runnable addWindowTask = new ShowWindowTask(this, 0);
                ((SlideWindow) ((MainActivity) (ToolbarHost) context).eventBus.listeners.get(0)).onFinished = addWindowTask;
                ((SlideWindow) ((MainActivity) (ToolbarHost) context).eventBus.listeners.get(0)).hide();
                return;
            }
            this.addWindow();
        }
    }

    public void addWindow() {
        // Walks the children from last to first; every tagged child other than this window's own
        // view overwrites contentView and insertIndex, so the lowest-index match wins. Example:
        // tagged children at 1 and 2 leave insertIndex 1, and the new view goes in at 2, just
        // above the panel it covers.
        int i = this.rootLayout.getChildCount();
        while (true) {
            i--;
            if (i >= 0) {
                if (this.rootLayout.getChildAt(i).getTag() == "widget_slide_window" && this.slideWindow != this.rootLayout.getChildAt(i)) {
                    this.contentView = (ViewGroup) this.rootLayout.getChildAt(i);
                    this.insertIndex = i;
                }
            } else {

                // With no tagged child, the first child of rootLayout becomes the view that shifts
                // during hide; a contentView kept from an earlier call is left as it is.
                if (this.contentView == null) {
                    this.contentView = (ViewGroup) this.rootLayout.getChildAt(0);
                }
                this.slideWindow = new SlideWindowView(this.context);
                this.slideWindow.setTag("widget_slide_window");
                SlideWindowView w = this.slideWindow;
                this.rootLayout.addView(w, this.insertIndex + 1);
                // FrameLayout generated these params in addView, so the cast holds.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.slideWindow.getLayoutParams();
                lp.setMargins(0,0,0,this.bottomOffset);
                this.slideWindow.setLayoutParams(lp);
                this.slideWindow.setPadding(0,this.statusBarHeight,0,0);
                LayoutInflater.from(this.context);
                this.slideLayout = (ViewGroup) this.createView(this.slideWindow);
                this.onCreate();
                // Starts one full rootLayout width to the right and slides to 0 over 200 ms; the
                // mode 0 listener calls onShown at the end.
                this.slideLayout.setTranslationX(this.rootLayout.getWidth());
                this.rootLayout.getWidth();
                this.slideLayout.animate().translationX(0.0f);
                this.slideLayout.animate().setInterpolator(new EaseInterpolator());
                this.slideLayout.animate().setDuration(200);
                this.slideLayout.animate().setListener(new SlideAnimListener(this, 0));
                this.slideLayout.animate().start();
                // onResume runs when animated is true, otherwise onInit.
                if (this.animated) {
                    this.onResume();
                } else {
                    this.onInit();
                }
                ((MainActivity) (ToolbarHost) this.context).eventBus.listeners.add(this);
                return;
            }
        }
    }

    public void hide() {
        // Slides out by its own width; the mode 1 listener then runs any pending onFinished.
        this.slideLayout.animate().translationX(this.slideLayout.getWidth());
        this.slideLayout.animate().setInterpolator(new EaseInterpolator());
        this.slideLayout.animate().setDuration(200);
        this.slideLayout.animate().setListener(new SlideAnimListener(this, 1));
        this.slideLayout.animate().start();
        // Click and focus are turned off so the departing panel stops taking input during its
        // exit.
        this.slideWindow.setClickable(false);
        this.slideWindow.setFocusable(false);
        // The content underneath starts 30% of the root width to the left and eases back to 0; a
        // width of 1080 px gives a start of -324 px.
        final float offset = (float) this.rootLayout.getWidth() * -0.3f;
        this.contentView.setTranslationX(offset);
        this.contentView.animate().translationX(0.0f);
        this.contentView.animate().setInterpolator(new EaseInterpolator());
        this.contentView.animate().setDuration(200);
        ((MainActivity) (ToolbarHost) this.context).eventBus.listeners.remove(this);
        // The mode 2 listener removes slideWindow from rootLayout and calls onHidden.
        this.contentView.animate().setListener(new SlideAnimListener(this, 2));
        this.contentView.animate().start();
    }
}
