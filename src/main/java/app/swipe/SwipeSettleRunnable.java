/*
 * Steps a SwipeDismissBehavior's settle animation, re-posting itself each animation frame while
 * the drag helper keeps settling. Once settling stops, or if there is no helper, it calls the
 * listener's onDismiss when dismiss is set and a listener exists.
 */
package app.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import draghelper.DragHelper;

import views.ViewFieldCache;

import java.lang.reflect.Field;

public final class SwipeSettleRunnable implements Runnable {
   public final SwipeDismissBehavior behavior;
   public final View view;
   private final boolean dismiss;

   public SwipeSettleRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss) {
      this.behavior = behavior;
      this.view = view;
      this.dismiss = dismiss;
   }

   @Override
   public final void run() {
      DragHelper dragHelper = this.behavior.viewDragHelper;
      if (dragHelper != null && dragHelper.continueSettling()) {
         Field field = ViewFieldCache.cachedField;
         this.view.postOnAnimation(this);
      } else if (this.dismiss && this.behavior.listener != null) {
         this.behavior.listener.onDismiss(this.view);
      }

   }
}
