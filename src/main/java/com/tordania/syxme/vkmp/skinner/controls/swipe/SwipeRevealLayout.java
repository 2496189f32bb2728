/*
 * A row view whose last child slides between left 0 (closed) and minus the first child's measured
 * width (open), uncovering that first child laid against the right edge. ViewDragHelper runs both
 * finger drags and animated slides, and computeScroll drives the slide frames. On release the row
 * opens or closes by fling direction or by the halfway point. Each state change goes through
 * setState, which tells the listener. onLayout places the main view from the stored state, so a
 * state set before relayout survives it.
 */
package com.tordania.syxme.vkmp.skinner.controls.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Row that slides its main view (second child) to the left to reveal the panel behind it (first
 * child, aligned to the right edge). The states are the ones ViewBinderHelper stores.
 */
public class SwipeRevealLayout extends ViewGroup {
    public static final int STATE_CLOSE = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_OPENING = 3;
    public static final int STATE_DRAGGING = 4;

    /** Told each time the row's state changes. */
    public interface DragStateChangeListener {
        void onDragStateChanged(int state);
    }

    public final ViewDragHelper dragHelper;
    /** Layout passes since the row was created; below 2 the row asks for another one on bind. */
    public int layoutCount = 0;
    /** Set when a rebind stops a running drag; the next layout clears it. */
    public boolean aborted = false;
    public int state = STATE_CLOSE;
    private boolean lockDrag = false;
    private DragStateChangeListener dragStateChangeListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    /**
     * With no children this is getChildAt(-1), which gives null; moveTo handles that by only
     * setting the end state.
     */
    private View mainView() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * With a single child there is no panel, so the width is 0 and the main view can never leave
     * 0.
     */
    private int panelWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getMeasuredWidth();
    }

    public void setDragStateChangeListener(DragStateChangeListener listener) {
        this.dragStateChangeListener = listener;
    }

    public void setLockDrag(boolean lock) {
        this.lockDrag = lock;
    }

    public void open(boolean animation) {
        moveTo(-panelWidth(), animation, STATE_OPENING, STATE_OPEN);
    }

    public void close(boolean animation) {
        moveTo(0, animation, STATE_CLOSING, STATE_CLOSE);
    }

    /**
     * For a 120 px panel, open targets left -120 and close targets 0; aborted is cleared so a
     * later touch can capture the view again.
     */
    private void moveTo(int left, boolean animation, int movingState, int endState) {
        View main = mainView();
        this.aborted = false;
        if (main == null) {
            setState(endState);
            return;
        }
        // smoothSlideViewTo returns false when there is nothing to move, so the else branch also
        // covers an already-reached target.
        if (animation && this.dragHelper.smoothSlideViewTo(main, left, main.getTop())) {
            setState(movingState);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Stopping any running settle first keeps it from moving the view again after the
            // jump.
            this.dragHelper.abort();
            // offsetLeftAndRight takes a delta: from left 0 to target -120 it shifts by -120.
            main.offsetLeftAndRight(left - main.getLeft());
            setState(endState);
            invalidate();
        }
    }

    private void setState(int state) {
        this.state = state;
        if (this.dragStateChangeListener != null) {
            this.dragStateChangeListener.onDragStateChanged(state);
        }
    }

    @Override
    public void computeScroll() {
        // Each call advances the slide by one frame; once it returns false the helper goes idle
        // and onViewDragStateChanged records the final state.
        if (this.dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.lockDrag) {
            return super.onInterceptTouchEvent(ev);
        }
        return this.dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.lockDrag) {
            return super.onTouchEvent(event);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        this.dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The row is as large as its largest child in each direction.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.aborted = false;
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            if (i == getChildCount() - 1) {
                // the main view keeps the open or closed position
                int left = this.state == STATE_OPEN ? -panelWidth() : 0;
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
            } else {
                // Right-aligned: in a 400 px row a 120 px panel spans 280 to 400.
                child.layout(width - childWidth, 0, width, child.getMeasuredHeight());
            }
        }
        this.layoutCount++;
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return !aborted && !lockDrag && child == mainView();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With a 120 px panel, a proposed left of -150 becomes -120 and 30 becomes 0.
            return Math.max(-panelWidth(), Math.min(left, 0));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range of 0, when there is no panel, gives the helper no horizontal room to drag.
            return panelWidth();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any leftward fling opens and any rightward one closes; with no speed and a 120 px
            // panel, left -70 is past -60 and opens, while -50 closes.
            boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -panelWidth() / 2);
            if (open) {
                open(true);
            } else {
                close(true);
            }
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setState(STATE_DRAGGING);
            } else if (dragState == ViewDragHelper.STATE_IDLE) {
                // Reached after both drags and animated slides, so the state ends as closed only
                // at left exactly 0.
                setState(mainView().getLeft() == 0 ? STATE_CLOSE : STATE_OPEN);
            }
        }
    }
}
