/*
 * FrameLayout layer that holds one slide window's content and reports its horizontal movement to
 * an IWindowSlideTouch listener, which must be set before moveX or startAnimation run. onViewAdded
 * records the most recently added child as the view to move. moveX shifts that child and tells the
 * listener where the panel beneath should sit. startAnimation settles the child either off to the
 * right, calling onWindowClose, or back to 0, calling onWindowResume.
 */
package com.tordania.syxme.vkmp.space;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import app.anim.EaseInterpolator;

public class SlideWindowOver extends FrameLayout {
    private int mLastMotionY;
    View slideWindow;
    boolean isNestedEnd = false;
    boolean mIsBeingDragged = false;

    public SlideWindowOver(Context context) {
        super(context);
        init(context, null);
    }

    public SlideWindowOver(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SlideWindowOver(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SlideWindowOver(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        // Each added child replaces the previous one as the moved view, so the last child added is
        // the one dragged.
        slideWindow = child;
    }

    public IWindowSlideTouch touchEvents = null;

    float startX = 0;
    float dx = 0;
    float dy = 0;

    boolean firstMove = false;
    boolean enableMoveWindow = false;

    /**
     * Set false while a settle animation runs; only the return-to-rest animation sets it back to
     * true.
     */
    boolean isTouchEnable = true;

    private void init(Context context, AttributeSet attrs) {
        setClickable(true);
        setFocusable(true);
        setTag("SlideWindowOver");
    }

    private void log2(Object message) {
        System.out.println(message);
    }

    /**
     * Example: width 1080 gives a threshold of 324; translation 400 slides the child to 1080 and
     * calls onWindowClose, while translation 200 calls onWindowResume and slides it back to 0.
     */
    private void startAnimation() {
        float slidePosition = slideWindow.getWidth();

        if( slideWindow.getTranslationX() > slidePosition * 0.3f ) {
            if( slideWindow.getTranslationX() != 0 ) {
                isTouchEnable = false;

                slideWindow.animate().translationX(slidePosition);
                slideWindow.animate().setInterpolator(new EaseInterpolator());
                slideWindow.animate().setDuration(SlideWindow.hideTime);

                // animate() returns the same animator for this view, so a listener left from an
                // earlier animation is removed here.
                slideWindow.animate().setListener(null);
                slideWindow.animate().start();

                touchEvents.onWindowClose();
            }
        } else {
            touchEvents.onWindowResume();

            if( slideWindow.getTranslationX() != 0 ) {
                isTouchEnable = false;
                slideWindow.animate().translationX(0);
                slideWindow.animate().setInterpolator(new EaseInterpolator());
                slideWindow.animate().setDuration(SlideWindow.hideTime);

                slideWindow.animate().setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        isTouchEnable = true;
                    }
                });
                slideWindow.animate().start();
            }

        }
    }

    /**
     * dx is the new absolute translation, set to 0 when the sum is negative. The panel beneath is
     * placed at -0.3 times (width - dx): with width 1080 and dx 540 it goes to -162, moving from
     * -324 at rest to 0 when fully out. At dx 0 the listener is not called.
     */
    private void moveX( float dx ) {
        if( slideWindow.getTranslationX() + dx < 0 ) {
            dx = 0;
        }

        if( dx != 0 ) {
            float old = getWidth() - dx;
            float val = (getWidth() * 0.3f) / getWidth() * old;

            System.out.println("val:" + val);
            touchEvents.onMoveX(-val);
        }

        slideWindow.setTranslationX( dx );

    }

    public interface IWindowSlideTouch {
        void onMoveStart();
        boolean onMoveX( float distance );
        void onWindowClose();
        void onWindowResume();
        void onMoveEnd();
        float getCurrentTranslationX();
    }
}
