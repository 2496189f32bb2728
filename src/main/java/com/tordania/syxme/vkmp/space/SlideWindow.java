/*
 * Abstract base for a full-height panel that slides in from the right over the activity's content
 * and slides back out to close, with open panels tracked by the SlideWindowManager obtained from
 * the context. On construction it finds the decor FrameLayout and the status-bar height from the
 * container's root view. show() inserts a SlideWindowOver layer into that FrameLayout just above
 * the panel beneath, inflates the preload layout into it and animates it in. Content is either
 * handed to onWindowCreated at once or inflated with AsyncLayoutInflater, measured on a worker
 * thread and faded into the view returned by onGetContentView. Closing moves the panel beneath
 * back to 0, pops the window from the manager and removes the layer, and the drag callbacks from
 * SlideWindowOver move that same panel.
 */
package com.tordania.syxme.vkmp.space;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import app.anim.EaseInterpolator;
import android.widget.FrameLayout;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.R;

import java.lang.ref.WeakReference;

public abstract class SlideWindow {
    /**
     * Animation durations in milliseconds, shared by every window and also read by SlideWindowOver
     * for its settle animations.
     */
    public static int showTime = 200;
    public static int hideTime = 200;

    /**
     * Layer created anew by each showMain, inserted into decorView and removed again by dismiss.
     */
    SlideWindowOver overSlide;
    public Context ctx;

    private WindowManager mWindowManager;

    private WeakReference<View> mParentRootView;

    private ViewGroup parentSlide;
    private ViewGroup preloadView;
    private ViewGroup decorView;
    /**
     * Placeholder until init reads the real density, which dpToPixel needs.
     */
    private int densityDpi = 1;

    ViewGroup contentWindow;

    private final String TAG = "widget_slide_window";

    boolean isAsyncLoadContent = false;
    private AsyncLayoutInflater asyncLayoutInflater = null;

    private ViewGroup container;

    int marginTopLayout = 75;

    /**
     * Used as the layer's bottom margin so the panel ends above the small player area of
     * MainActivity.
     */
    int mSmallPlayerLayerHeight = 0;
    int StatusBarHeight = 0;

    /**
     * decorView index of the panel beneath; the new layer is inserted at this index plus one.
     */
    private int parentSlideIndex = 0;

    int[] colors = new int[]{-65536, -16711936, -7829368, -256, -12303292};

    public SlideWindow(Context context, ViewGroup container ){
        init(context, container, false);
    }

    public SlideWindow(Context context, ViewGroup container, boolean asyncLoadContent ){
        init(context, container, asyncLoadContent);
    }

    /**
     * The first line casts context to MainActivity, and show later casts it to
     * SlideWindowManager.ISlideWindow, so the context must be both; densityDpi is set before
     * dpToPixel runs because the conversion reads it.
     */
    private void init(Context context, ViewGroup container, boolean isAsyncLoadContent) {
        mSmallPlayerLayerHeight = ((MainActivity) context).getSmallPlayerLayerHeight();

        this.isAsyncLoadContent = isAsyncLoadContent;

        ctx = context;
        this.container = container;
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        marginTopLayout = dpToPixel(45);
        mWindowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        mParentRootView = new WeakReference<>(container.getRootView());

        asyncLayoutInflater = new AsyncLayoutInflater(ctx);

        detectDecorView();
    }

    /**
     * The root view and its first child are both cast to ViewGroup; StatusBarHeight stays 0 below
     * API 21, when no status-bar view exists or before it has been measured, and decorView is the
     * first FrameLayout child found, or stays null if there is none.
     */
    private void detectDecorView() {
        ViewGroup rootView = ((ViewGroup) ((ViewGroup) mParentRootView.get()).getChildAt(0));

        if (Build.VERSION.SDK_INT >= 21) {
            View statusBar = ((ViewGroup) mParentRootView.get()).findViewById(android.R.id.statusBarBackground);
            if (statusBar != null) {
                StatusBarHeight = statusBar.getMeasuredHeight();
            }
        }

        for( int i = 0; i < rootView.getChildCount(); i++ ) {
            View child = rootView.getChildAt(i);
            if( child instanceof FrameLayout ) {
                this.decorView = (ViewGroup) rootView.getChildAt(i);
                break;
            }
        }
    }

    /**
     * The loop runs from the top index down without breaking, so the last match kept is the
     * lowest-index tagged child other than the current layer; with no match the previous
     * parentSlide is kept, or child 0 is used the first time, leaving parentSlideIndex at its old
     * value.
     */
    private void detectParentSlide(){
        for (int i = decorView.getChildCount() - 1; i >= 0; i--) {
            if (decorView.getChildAt(i).getTag() == "widget_slide_window") {
                if( overSlide != decorView.getChildAt(i) ) {
                    parentSlide = (ViewGroup) decorView.getChildAt(i);
                    parentSlideIndex = i;
                }
            }
        }

        if( parentSlide == null ) {
            parentSlide = (ViewGroup) decorView.getChildAt(0);
        }
    }

    /**
     * Set once and not cleared in this class, so a second show() on the same instance does
     * nothing.
     */
    boolean isShowClick = false;
    public void show(  ) {
        if( isShowClick ) return;

        isShowClick = true;
        SlideWindowManager wm = ((SlideWindowManager.ISlideWindow) ctx).getSlideWindowManager();
        // With another window open, closeWindow closes the oldest one and runs showMain from its
        // postClose once that window's slide-out ends.
        if (wm.windows.size() < 1) {
            showMain();
        } else {
            wm.closeWindow(() -> showMain());
        }
    }

    private void showMain() {
        // Must run before addViewSlide so the new layer is inserted directly above the panel found
        // here.
        detectParentSlide();
        hideParentParent();

        overSlide = new SlideWindowOver(ctx);
        overSlide.setTag(TAG);

        overSlide.touchEvents = windowTouch;

        addViewSlide(overSlide);
        // Read after addViewSlide because addView supplies FrameLayout params; the cast holds
        // because decorView is a FrameLayout.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overSlide.getLayoutParams();
        params.setMargins(0, 0, 0, mSmallPlayerLayerHeight);
        overSlide.setLayoutParams(params);
        overSlide.setPadding(0, StatusBarHeight, 0, 0);

        // With the default onCreatePreloadView, inflate attaches to overSlide and returns it, so
        // preloadView is the layer itself and the inflated layout is its first child.
        preloadView = (ViewGroup) onCreatePreloadView(LayoutInflater.from(ctx), overSlide);
        onPreloadCreated(preloadView);

        // Starts one decor width off to the right and animates to slidePosition times the width,
        // here 0, so the panel ends flush with the left edge.
        preloadView.setTranslationX(decorView.getWidth());

        float slidePosition = 0;
        preloadView.animate().translationX(slidePosition * decorView.getWidth());
        preloadView.animate().setInterpolator(new EaseInterpolator());
        preloadView.animate().setDuration(showTime);
        preloadView.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onShowComplete();

                onWindowShow();
            }
        });
        preloadView.animate().start();

        // Content loading starts while the slide-in runs; after it the window is pushed onto the
        // manager.
        if(isAsyncLoadContent) {
            asyncLoadView();
        } else {
            onWindowCreated(preloadView);
        }

        ((SlideWindowManager.ISlideWindow) ctx).getSlideWindowManager().push(this);
    }

    /**
     * The subclass's onCreateView must start the inflation with the given inflater and listener;
     * the listener hands over the inflated root.
     */
    void asyncLoadView() {
        onCreateView(asyncLayoutInflater, (view, resid, parent) -> {
            contentWindow = (ViewGroup) view;
            onWindowCreated(contentWindow);

            attachView();
        });
    }

    boolean isCompleteAsyncMeasure = false;
    /**
     * Measures and lays out the content at preloadView's current size, for example exactly 1080 by
     * 1920, off the main thread, then adds it through a Handler created on the calling thread and
     * fades it from alpha 0 to 1 over showTime. isCompleteAsyncMeasure makes later calls return
     * early.
     */
    private void attachView() {
        if(isCompleteAsyncMeasure) return;

        Handler handler = new Handler();

        new Thread(() -> {
            int w = preloadView.getWidth();
            int h = preloadView.getHeight();

            int specWidth = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
            int specHeight = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);

            contentWindow.measure(specWidth, specHeight);
            contentWindow.layout(0, 0, w, h);
            contentWindow.setAlpha(0);

            isCompleteAsyncMeasure = true;

            handler.post(() -> {
                long st = System.currentTimeMillis();

                ViewGroup contentView = (ViewGroup) onGetContentView(preloadView);
                contentView.addView(contentWindow);

                contentWindow.animate().setDuration(showTime);
                contentWindow.animate().setInterpolator(new EaseInterpolator());
                contentWindow.animate().alpha(1);
                contentWindow.animate().start();

                System.out.println("add_VIEW_TIME:"+(System.currentTimeMillis() - st));
            });
        }).start();
    }

    private void onShowComplete() {
        System.out.println("EVENT:onShowComplete");
    }

    /**
     * Example: a panel beneath at index 2 puts the new layer at index 3, directly above it.
     */
    private void addViewSlide(View overSlide) {
        decorView.addView(overSlide, parentSlideIndex + 1);
    }

    public void resetSlidePosition() {
        overSlide.setTranslationY(0);
    }

    public void slideToTop() {
        overSlide.setTranslationY(-decorView.getHeight());
    }

    /**
     * Example: layer height 1800, status bar 60, y 500 gives 500 - 1800 + 60 = -1240; the clamp
     * keeps it at most 0, so any y of 1740 or more leaves the layer at rest.
     */
    public void moveSlide(float y) {
        float pdy = y - overSlide.getHeight() + StatusBarHeight;
        pdy = ( pdy > 0 ? 0 : pdy);
        overSlide.setTranslationY(pdy);
    }

    /**
     * Slides the layer out by its own width, then onXWindowHide runs any pending postClose.
     */
    public void closeOver() {
        preloadView.animate().translationX(preloadView.getWidth());
        preloadView.animate().setInterpolator(new EaseInterpolator());
        preloadView.animate().setDuration(hideTime);
        preloadView.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                onXWindowHide();
            }
        });
        preloadView.animate().start();
    }

    public void close() {
        close(true);
    }

    /**
     * close() passes true and starts the panel beneath at -30% of the width, for example -324 for
     * 1080; the drag path passes false because SlideWindowOver already animates the layer and
     * onMoveX has already offset that panel. The window is popped before the animation, so the
     * manager stops counting it at once.
     */
    private void close(Boolean showOver) {
        if(showOver) closeOver();

        overSlide.setClickable(false);
        overSlide.setFocusable(false);

        float slidePosition = decorView.getWidth() * 0.3f;
        if(showOver) parentSlide.setTranslationX(-slidePosition);
        parentSlide.animate().translationX(0);
        parentSlide.animate().setInterpolator(new EaseInterpolator());
        parentSlide.animate().setDuration(showTime);

        isAnimationWork = true;

        ((SlideWindowManager.ISlideWindow) ctx).getSlideWindowManager().pop(this);

        parentSlide.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is cleared first so a later animation on the same panel does not
                // run this close logic again.
                parentSlide.animate().setListener(null);
                super.onAnimationEnd(animation);

                isAnimationWork = false;

                dismiss();

                parentSlide.setLayerType(View.LAYER_TYPE_NONE, null);
                onWindowHide();
            }
        });
        parentSlide.animate().start();
    }

    public void dismiss() {
        decorView.removeView(overSlide);
    }

    /**
     * Hook for subclasses, called after the layer has been removed.
     */
    public void onWindowHide() {
        return;
    }

    /**
     * Receives the layer's drag events and moves the panel beneath in step with them.
     */
    private SlideWindowOver.IWindowSlideTouch windowTouch = new SlideWindowOver.IWindowSlideTouch() {
        @Override
        public void onMoveStart() {

        }

        @Override
        public boolean onMoveX(float distanceX) {
            // Cancels a running close animation so the drag position is not overwritten by it.
            if( isAnimationWork ) {
                parentSlide.animate().cancel();
                isAnimationWork = false;
            }

            parentSlide.setTranslationX(distanceX);

            return false;
        }

        @Override
        public void onWindowClose() {
            close(false);
        }

        @Override
        public void onWindowResume() {
            System.out.println("EVENT:onWindowResume");

            // Child 0 is the content being dragged; if it is already back at 0 nothing needs to
            // move, otherwise the panel beneath returns to -30%.
            if( overSlide.getChildAt(0).getTranslationX() == 0 ) {
                onShowComplete();
            } else {
                float slidePosition = decorView.getWidth() * 0.3f;
                parentSlide.animate().translationX(-slidePosition);
                parentSlide.animate().setInterpolator(new EaseInterpolator());
                parentSlide.animate().setDuration(showTime);

                isAnimationWork = true;

                parentSlide.animate().setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        isAnimationWork = false;
                        onShowComplete();

                        parentSlide.animate().setListener(null);
                    }
                });
                parentSlide.animate().start();
            }

        }

        @Override
        public void onMoveEnd() {
            float slidePosition = decorView.getWidth() * 0.3f;

            parentSlide.animate().translationX(-slidePosition);
            parentSlide.animate().setInterpolator(new EaseInterpolator());
            parentSlide.animate().setDuration(showTime);

            parentSlide.animate().start();
        }

        @Override
        public float getCurrentTranslationX() {
            // Always reports 0.
            return 0;
        }

    };

    public abstract void onCreateView(AsyncLayoutInflater asyncLayoutInflater, AsyncLayoutInflater.OnInflateFinishedListener onInflateFinishedListener);

    public abstract void onPreloadCreated(View preloadView);

    /**
     * Override to supply another preload layout; it must be attached to the given layer, which is
     * added to decorView.
     */
    public View onCreatePreloadView(LayoutInflater layoutInflater, ViewGroup preloadView) {
        return layoutInflater.inflate(R.layout.widget_slide_window_preload_layout, preloadView, true);
    }

    /**
     * Async content is added to the view with id mainLayout inside the preload view.
     */
    public View onGetContentView(View view) {
        return view.findViewById(R.id.mainLayout);
    }

    /**
     * postClose is cleared before it runs, so it runs once even if it opens or closes another
     * window; show() uses it to chain showMain after closeWindow.
     */
    public void onXWindowHide() {
        if(postClose != null) {
            Runnable localPost = postClose;
            postClose = null;
            localPost.run();
        }
    }

    public Runnable postClose = null;

    public abstract void onWindowCreated(View view);

    public abstract void onWindowShow();

    /**
     * Example: densityDpi 480 gives a factor of 3.0, so 45 dp becomes 135 px; fractions are
     * truncated.
     */
    private int dpToPixel(float dp) {
        float fpixels = densityDpi / 160f;
        int pixels = (int) ( dp * fpixels );
        return pixels;
    }

    private void hideParentParent() {
    }

    boolean isAnimationWork = false;
}
