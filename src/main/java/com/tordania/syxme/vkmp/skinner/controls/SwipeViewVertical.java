/*
 * Lets the user drag the first child vertically and, when a second child exists, repositions that
 * child during the drag. onInterceptTouchEvent decides when a press inside the first child has
 * moved far enough to become a drag, and it stands aside while a nested vertical scroll is active.
 * Once isDragging is set, dispatchTouchEvent handles the gesture itself: moves translate the first
 * child and report the position to offsetController. On release it either springs the child back
 * to zero or animates it down by its own height. onLayout captures the children while no second
 * child is held, and the second one is parked at translation 3000 between drags.
 */
package com.tordania.syxme.vkmp.skinner.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.WindowManager;

import androidx.core.view.NestedScrollingParent2;

import app.anim.TranslationUpdateListener;

import app.ui.MainActivityTask;

import app.anim.SwipeAnimatorListener;

import app.anim.SnapEndListener;

import org.w3c.dom.NamedNodeMap;

import app.anim.EaseInterpolator;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

/**
 * Vertical swipe container: drags its first child and moves an optional second child along with it.
 */
public class SwipeViewVertical extends designGroup implements NestedScrollingParent2 {

    public MainActivityTask offsetController;
    /**
     * Scaled pixel distance a move must exceed before it counts as a drag.
     */
    public int touchSlop;
    /**
     * Y of the DOWN event that began the gesture, used by the slop test.
     */
    public int lastTouchY;
    public boolean nestedScrolling = false;
    /**
     * First child's translation minus the finger's y at DOWN, so that moves keep the grab point.
     */
    public int dragOffset = 0;
    public boolean isTouching = false;
    public boolean isDragging = false;
    public View sideView = null;
    public View contentView = null;
    /**
     * Added to the drag position before comparing it with the first child's height; set in
     * onLayout.
     */
    public float revealThreshold = 0.0f;
    /**
     * Side layout mode, cycling through 0, 1 and 2 during drags.
     */
    public int sideMode = 0;
    /**
     * Armed while the drag is above the reveal line; crossing back down uses it up to advance
     * sideMode once.
     */
    public boolean modeSwitched = false;
    public SpringAnimation springAnimation;

    public SwipeViewVertical(Context context) {
        super(context);
        configure(context);
    }

    public SwipeViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(context);
    }

    public SwipeViewVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure(context);
    }

    public SwipeViewVertical(Context context, NamedNodeMap attributes) {
        super(context, attributes);
        configure(context);
    }

    private void configure(Context context) {
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getRefreshRate();
        // Touch slop is read once here and kept in touchSlop.
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Only vertical nested scrolls (axis bit 2) are accepted, and the flag is set only when accepted.
     * While it is true, onInterceptTouchEvent never takes the gesture.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type) {
        boolean accepted = (nestedScrollAxes & 2) != 0;
        if (accepted) {
            nestedScrolling = true;
        }
        return accepted;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // Leaves all vertical pre-scroll to the child; this view consumes nothing.
        consumed[1] = 0;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                  int dyUnconsumed, int type) {
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        // Clearing the flag lets onInterceptTouchEvent start drags again.
        nestedScrolling = false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This first block runs for every event, whether or not a drag is in progress.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Example: translation 0 and DOWN at y 200 give dragOffset -200, so a later move to y
            // 260 gives translation 60.
            dragOffset = (int) (getChildAt(0).getTranslationY() - event.getY());
            isTouching = true;
        } else if (action == MotionEvent.ACTION_UP) {
            // A release with the child still displaced and no drag in progress springs it back to
            // 0 with start velocity 50.
            if (getChildAt(0).getTranslationY() != 0.0f && !isDragging) {
                springAnimation = new SpringAnimation(getChildAt(0), DynamicAnimation.TRANSLATION_Y);
                springAnimation.setSpring(new SpringForce());
                springAnimation.getSpring().setFinalPosition(0.0f);
                SpringAnimation springAnimator = springAnimation;
                springAnimator.setStartVelocity(Math.abs(50.0f));
                springAnimator.start();
            }
            isTouching = false;
        }
        // Without a drag the event goes through normal dispatch, which consults
        // onInterceptTouchEvent; from here on this view consumes every event.
        if (!isDragging) {
            return super.dispatchTouchEvent(event);
        }
        int action2 = event.getAction();
        if (action2 == MotionEvent.ACTION_DOWN) {
            dragOffset = (int) (getChildAt(0).getTranslationY() - event.getY());
            isTouching = true;
            // A new press stops any running spring so the child stays under the finger.
            SpringAnimation springAnimator2 = springAnimation;
            if (springAnimator2 != null && springAnimator2.isRunning()) {
                springAnimator2.cancel();
                springAnimation = null;
            }
            return true;
        }
        if (action2 == MotionEvent.ACTION_UP || action2 == MotionEvent.ACTION_CANCEL) {
            View view = sideView;
            if (view != null) {
                // Parks the second child out of view again on release.
                view.setTranslationY(3000.0f);
            }
            if (isDragging) {
                SpringAnimation springAnimator3 = springAnimation;
                if (springAnimator3 != null) {
                    springAnimator3.cancel();
                }
                int measuredHeight = getChildAt(0).getHeight();
                // The snap test uses whole pixels: with a child height of 1000, translation 100
                // springs back to 0, while 101 slides down to 1000.
                if (((int) getChildAt(0).getTranslationY()) <= ((int) (measuredHeight * 0.1f))) {
                    SpringAnimation springAnimator4 = springAnimation;
                    if (springAnimator4 != null) {
                        springAnimator4.cancel();
                    }
                    offsetController.setSwipeOffset(0.0f);
                    springAnimation = new SpringAnimation(getChildAt(0), DynamicAnimation.TRANSLATION_Y);
                    springAnimation.setSpring(new SpringForce());
                    springAnimation.getSpring().setFinalPosition(0.0f);
                    SpringAnimation springAnimator5 = springAnimation;
                    SnapEndListener listener = new SnapEndListener(this, 0);
                    springAnimator5.addEndListener(listener);
                    springAnimation.setStartVelocity(Math.abs(50.0f));
                    springAnimation.start();
                } else {
                    View childAt = getChildAt(0);
                    // Slides the child down by its full height over 400 ms;
                    // TranslationUpdateListener receives each frame and SwipeAnimatorListener the
                    // animation's lifecycle events.
                    childAt.animate().translationY(measuredHeight);
                    childAt.animate().setDuration(400L);
                    childAt.animate().setInterpolator(new EaseInterpolator());
                    childAt.animate().setUpdateListener(new TranslationUpdateListener(this, childAt));
                    childAt.animate().setListener(new SwipeAnimatorListener(3, this, childAt));
                    childAt.animate().start();
                }
            } else if (Math.abs(getChildAt(0).getTranslationY()) > 0.0f) {
                SpringAnimation springAnimator6 = springAnimation;
                if (springAnimator6 == null) {
                    SpringAnimation springAnimator7 = springAnimation;
                    if (springAnimator7 != null) {
                        springAnimator7.cancel();
                    }
                    springAnimation = new SpringAnimation(getChildAt(0), DynamicAnimation.TRANSLATION_Y);
                    springAnimation.setSpring(new SpringForce());
                    springAnimation.getSpring().setFinalPosition(0.0f);
                    SpringAnimation springAnimator8 = springAnimation;
                    springAnimator8.setStartVelocity(Math.abs(50.0f));
                    springAnimator8.start();
                    SpringAnimation springAnimation2 = springAnimation;
                    SnapEndListener listener2 = new SnapEndListener(this, 1);
                    springAnimation2.addEndListener(listener2);
                }
            }
            isTouching = false;
            return true;
        }
        if (action2 != MotionEvent.ACTION_MOVE) {
            return true;
        }
        // The new translation is the finger's y plus the offset saved at DOWN.
        float f = dragOffset;
        float y = event.getY() + f;
        if (isTouching && isDragging) {
            offsetController.setSwipeOffset(y);
            contentView.setTranslationY(y);
            if (sideView != null) {
                // f2 is compared with the first child's height to cycle the side mode. With a
                // first child 1000 high, a second child 200 high and revealThreshold 1860, the
                // line falls at y -860.
                float f2 = y + revealThreshold;
                if (f2 < contentView.getHeight()) {
                    modeSwitched = true;
                } else {
                    // When the drag is below the line and the flag is not armed, the side view
                    // keeps its last placement.
                    if (!modeSwitched) {
                        return true;
                    }
                    modeSwitched = false;
                    sideMode++;
                    if (sideMode >= 3) {
                        sideMode = 0;
                    }
                }
                // Places the side view by mode: 0 rotates it 90 degrees and slides it in from the
                // left, 1 rotates it -90 degrees and slides it in from the right, and 2 keeps it
                // upright at x 400 and follows f2.
                int i = sideMode;
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            return true;
                        }
                        sideView.setRotation(0.0f);
                        sideView.setTranslationX(400.0f);
                        // Its top never rises above the point where its bottom meets the first
                        // child's bottom.
                        sideView.setTranslationY(Math.max(f2, contentView.getHeight() - sideView.getHeight()));
                        return true;
                    }
                    float max = Math.max(0.0f, contentView.getHeight() - f2);
                    float max2 = Math.max(contentView.getWidth() - max,
                            contentView.getWidth() - sideView.getWidth());
                    float abs = Math.abs(contentView.getHeight() - sideView.getHeight());
                    sideView.setRotation(-90.0f);
                    sideView.setTranslationY(abs);
                    sideView.setTranslationX(max2);
                } else {
                    // Example with heights 1000 and 200: f2 900 gives min(100 - 200, 0) = -100 and
                    // f2 700 gives 0, so the side view stops flush with the left edge.
                    float min = Math.min(Math.abs(Math.max(0.0f, contentView.getHeight() - f2)) - sideView.getHeight(), 0.0f);
                    float abs2 = Math.abs(contentView.getHeight() - sideView.getHeight());
                    sideView.setRotation(90.0f);
                    sideView.setTranslationY(abs2);
                    sideView.setTranslationX(min);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (nestedScrolling) {
            return false;
        }
        int action = event.getAction();
        if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP) {
            // Masked action codes: 0 is DOWN, 1 UP, 2 MOVE and 3 CANCEL.
            int i = action & 255;
            if (i == 0) {
                int y = (int) event.getY();
                int scrollY = getChildAt(0).getScrollY();
                int x = (int) event.getX();
                boolean inside = false;
                if (getChildCount() > 0) {
                    int scrollY2 = getScrollY();
                    View childAt = getChildAt(0);
                    // Hit test against the first child's bounds, shifted by this view's own
                    // vertical scroll. A press outside clears isDragging and leaves lastTouchY
                    // unchanged.
                    if (y >= childAt.getTop() - scrollY2 && y < childAt.getBottom() - scrollY2
                            && x >= childAt.getLeft() && x < childAt.getRight()) {
                        inside = true;
                    }
                }
                if (!inside) {
                    isDragging = false;
                } else {
                    lastTouchY = y;
                }
            } else if (i != 1) {
                if (i == 2) {
                    int y = (int) event.getY();
                    // Slop is compared with the DOWN position. A drag starts once the total
                    // movement exceeds touchSlop. Parents
                    // are then told not to intercept.
                    if (Math.abs(Math.abs(y - lastTouchY)) > touchSlop) {
                        isDragging = true;
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                } else if (i == 3) {
                    isDragging = false;
                }
            } else {
                isDragging = false;
            }
            // Returning true once a drag starts takes the rest of the gesture away from the
            // children.
            return isDragging;
        }
        // A raw UP or CANCEL ends any drag.
        isDragging = false;
        return false;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only until a second child is captured; with a single child it runs again on every
        // layout.
        if (sideView == null) {
            contentView = getChildAt(0);
            if (getChildCount() > 1) {
                sideView = getChildAt(1);
                // Parked far below so that it stays hidden until a drag positions it.
                sideView.setTranslationY(3000.0f);
                // Example: a first child 1000 high and a second child 200 high give 2000 - 140 =
                // 1860.
                revealThreshold = getChildAt(0).getHeight() * 2 - sideView.getHeight() * 0.7f;
            }
        }
    }
}
