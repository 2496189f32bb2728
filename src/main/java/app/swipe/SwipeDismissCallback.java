/*
 * Drives horizontal swipe-to-dismiss for a SwipeDismissBehavior. Capturing a view records its
 * pointer and its starting left edge. During the drag the position is clamped to the allowed
 * direction and alpha fades with distance. On release the view settles off one side and is
 * dismissed, or settles back to its start, and SwipeSettleRunnable steps the animation.
 */
package app.swipe;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import drag.DragCallback;

import views.ViewFieldCache;

import java.lang.reflect.Field;

public final class SwipeDismissCallback extends DragCallback {
   /**
    * The pointer that owns the current drag, or -1 when there is none; it is set on capture and
    * cleared on release.
    */
   public int activePointerId = -1;
   public final SwipeDismissBehavior behavior;
   /**
    * The child's left edge at capture; drag distance and settle targets are measured from it.
    */
   public int originalLeft;

   public SwipeDismissCallback(SwipeDismissBehavior behavior) {
      this.behavior = behavior;
   }

   @Override
   public final int getViewHorizontalDragRange(View child) {
      return child.getWidth();
   }

   @Override
   public final boolean tryCaptureView(View child, int pointerId) {
      // While one pointer holds the drag, other pointers cannot capture the view.
      if (this.activePointerId != -1 && this.activePointerId != pointerId) {
         return false;
      } else {
         return this.behavior.canSwipeDismissView(child);
      }
   }

   @Override
   public final void onViewCaptured(View child, int pointerId) {
      this.activePointerId = pointerId;
      this.originalLeft = child.getLeft();
      ViewParent parent = child.getParent();
      if (parent != null) {
         SwipeDismissBehavior behavior = this.behavior;
         // The behavior's flag is true only around the parent call.
         behavior.requestingDisallowInterceptTouchEvent = true;
         parent.requestDisallowInterceptTouchEvent(true);
         behavior.requestingDisallowInterceptTouchEvent = false;
      }

   }

   @Override
   public final void onViewDragStateChanged(int state) {
      this.behavior.getClass();
   }

   @Override
   public final void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
      float width = (float)child.getWidth();
      SwipeDismissBehavior behavior = this.behavior;
      float startAlphaDistance = width * behavior.alphaStartSwipeDistance;
      float endAlphaDistance = (float)child.getWidth() * behavior.alphaEndSwipeDistance;
      // Alpha is 1 up to the start distance, 0 past the end distance and linear between. For width
      // 200 with fractions 0.1 and 0.6 the bounds are 20 and 120, so a 70 px drag gives 1 - 50/100
      // = 0.5.
      float distance = (float)Math.abs(left - this.originalLeft);
      if (distance <= startAlphaDistance) {
         child.setAlpha(1.0F);
      } else if (distance >= endAlphaDistance) {
         child.setAlpha(0.0F);
      } else {
         child.setAlpha(Math.min(Math.max(0.0F, 1.0F - (distance - startAlphaDistance) / (endAlphaDistance - startAlphaDistance)), 1.0F));
      }

   }

   @Override
   public final void onViewReleased(View child, float xvel, float yvel) {
      this.activePointerId = -1;
      int width = child.getWidth();
      boolean dismiss = true;
      boolean shouldDismiss;
      // A fling decides by direction. swipeDirection 2 dismisses on any fling, 0 only on a fling
      // toward the end side (right in LTR, left in RTL), 1 only toward the start side, and other
      // values never.
      if (xvel != 0.0F) {
         Field field = ViewFieldCache.cachedField;
         boolean isRtl;
         if (child.getLayoutDirection() == 1) {
            isRtl = true;
         } else {
            isRtl = false;
         }

         int direction = this.behavior.swipeDirection;
         if (direction != 2) {
            if (direction == 0) {
               if (isRtl ? !(xvel < 0.0F) : !(xvel > 0.0F)) {
                  shouldDismiss = false;
               } else {
                  shouldDismiss = true;
               }
            } else if (direction == 1) {
               if (isRtl ? !(xvel > 0.0F) : !(xvel < 0.0F)) {
                  shouldDismiss = false;
               } else {
                  shouldDismiss = true;
               }
            } else {
               shouldDismiss = false;
            }
         } else {
            shouldDismiss = true;
         }
      } else {
         // Without velocity, the drag must reach the threshold fraction of the width in either
         // direction: width 200 and 0.5 need at least 100 px.
         int distance = child.getLeft() - this.originalLeft;
         int threshold = Math.round((float)child.getWidth() * this.behavior.dragDismissThreshold);
         if (Math.abs(distance) >= threshold) {
            shouldDismiss = true;
         } else {
            shouldDismiss = false;
         }
      }

      int targetLeft;
      if (shouldDismiss) {
         // Leftward flings exit left; otherwise the exit side follows which side of its start the
         // view is on.
         if (xvel < 0.0F) {
            targetLeft = this.originalLeft - width;
         } else if (child.getLeft() >= this.originalLeft) {
            targetLeft = this.originalLeft + width;
         } else {
            targetLeft = this.originalLeft - width;
         }
      } else {
         targetLeft = this.originalLeft;
         dismiss = false;
      }

      // When settling starts, the runnable is posted to step it each frame; when nothing needs
      // settling, a dismissal is reported at once.
      if (this.behavior.viewDragHelper.settleCapturedViewAt(targetLeft, child.getTop())) {
         SwipeSettleRunnable settleRunnable = new SwipeSettleRunnable(this.behavior, child, dismiss);
         Field field = ViewFieldCache.cachedField;
         child.postOnAnimation(settleRunnable);
      } else if (dismiss) {
         new SwipeSettleRunnable(this.behavior, child, dismiss).run();
      }

   }

   @Override
   public final int clampViewPositionHorizontal(View child, int left) {
      Field field = ViewFieldCache.cachedField;
      boolean isRtl;
      if (child.getLayoutDirection() == 1) {
         isRtl = true;
      } else {
         isRtl = false;
      }

      int direction = this.behavior.swipeDirection;
      int min;
      int max;
      // Direction 0 allows moving only toward the end side, 1 only toward the start side, and
      // other values allow both. With originalLeft 0, width 200 and direction 0 in LTR, a left of
      // -30 clamps to 0 and 250 clamps to 200.
      if (direction == 0) {
         if (isRtl) {
            min = this.originalLeft - child.getWidth();
            max = this.originalLeft;
         } else {
            min = this.originalLeft;
            max = child.getWidth() + min;
         }
      } else if (direction == 1) {
         if (isRtl) {
            min = this.originalLeft;
            max = child.getWidth() + min;
         } else {
            min = this.originalLeft - child.getWidth();
            max = this.originalLeft;
         }
      } else {
         min = this.originalLeft - child.getWidth();
         max = this.originalLeft + child.getWidth();
      }

      return Math.min(Math.max(min, left), max);
   }

   @Override
   public final int clampViewPositionVertical(View child, int top) {
      return child.getTop();
   }
}
