/*
 * A Runnable that performs one of several UI actions chosen by kind, casting the three Object
 * fields differently for each kind. Kind 2 runs a Callable on the current thread and posts a kind
 * 1 task to a Handler. That task delivers the result to a ResultCallback on the Handler's thread.
 * Kind 3 steps a scroll animation frame by frame, and kind 5 shows an update dialog. Kind 6 and
 * the default put a loaded bitmap or a placeholder into an ImageView.
 */
package app.typeface;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.behavior.ScrollOffsetBehavior;
import app.callback.ResultListener;
import app.images.ImageLoader;
import app.media.TypefaceTarget;
import app.request.ImageRequest;

import java.util.concurrent.Callable;

import app.ui.StartupState;
import app.ui.UpdateDialogClickListener;

public final class UpdateDialogTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;
    public final Object arg2;

    public UpdateDialogTask(Object target, Object arg, Object arg2, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        int kind  = this.kind;
        Object target = this.target;
        Object arg2 = this.arg2;
        Object arg = this.arg;
        switch (kind) {
            case 0:
                android.support.v4.media.f_2 owner = (android.support.v4.media.f_2) arg;
                Typeface result = (Typeface) arg2;
                // The listener is read when the task runs; if it is null at that moment, the
                // typeface is dropped.
                TypefaceTarget finalListener = (TypefaceTarget) owner.m;
                if (finalListener != null) {
                    finalListener.applyTypeface(result);
                }
                return;
            case 1:
                ((ResultCallback) arg).onResult(arg2);
                return;
            case 2:
                Handler handler = (Handler) target;
                Callable callable = (Callable) arg;
                ResultListener replyCallback = (ResultListener) arg2;
                Object resultt = null;
                try {
                    // Any exception is swallowed and leaves the result null; a kind 0
                    // ResultCallback turns that null into a -3 result.
                    resultt = callable.call();
                } catch (Exception e) {
                }
                // The new task's arg is the reply callback and its arg2 is the result, which is
                // exactly what kind 1 reads.
                handler.post(new UpdateDialogTask(this, replyCallback, resultt, 1));
                return;
            case 3:
                View view = (View) arg2;
                // A null view or a null scroller ends the animation without scheduling more
                // frames.
                if (view != null) {
                    ScrollOffsetBehavior scrollBehavior = (ScrollOffsetBehavior) target;
                    OverScroller overScroller = scrollBehavior.scroller;
                    if (overScroller != null) {
                        // While the scroller still reports movement, the current Y is applied and
                        // this same task is re-posted for the next animation frame. Once it stops,
                        // H is called, and f is also applied when the bar's w flag is set.
                        if (overScroller.computeScrollOffset()) {
                            scrollBehavior.applyOffset((CoordinatorLayout) arg, view, scrollBehavior.scroller.getCurrY());
                            view.postOnAnimation(this);
                        } else {
                            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) arg;
                            AppBarLayout.BaseBehavior baseBehavior = (AppBarLayout.BaseBehavior) scrollBehavior;
                            AppBarLayout appBarLayout = (AppBarLayout) view;
                            baseBehavior.H(coordinatorLayout, appBarLayout);
                            if (appBarLayout.w) {
                                appBarLayout.f(appBarLayout.g(AppBarLayout.BaseBehavior.E(coordinatorLayout)));
                            }
                        }
                    }
                }
                return;
            case 5:
                StartupState uiContext = (StartupState) target;
                String versions = (String) arg;
                String changes = (String) arg2;

                // setCancelable(false) stops the back key and outside taps from closing the
                // dialog, so it closes only through a button. The positive button gets listener
                // kind 1 and the negative button kind 0.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(uiContext.uiContext);
                AlertDialog ret = dialogBuilder.setTitle(versions).setMessage(changes).
                        setCancelable(false).setPositiveButton("Обновить",
                        new UpdateDialogClickListener(uiContext, 1)).
                        setNegativeButton("в другой раз",
                                new UpdateDialogClickListener(uiContext, 0)).create();
                ret.show();
                return;
            case 6:
                ImageLoader imageLoader = (ImageLoader) target;
                ImageRequest holder_ = (ImageRequest) arg2;
                // A cancelled request leaves the view untouched. A null bitmap falls back to the
                // placeholder drawable, or to the placeholder resource id when no drawable is set.
                if (!imageLoader.isCancelled(holder_)) {
                    Bitmap bm = (Bitmap)arg;
                    if (bm != null) {
                        ((ImageView) holder_.view).setImageBitmap(bm);
                    } else {
                        if(imageLoader.placeholderDrawable != null){
                            ((ImageView) holder_.view).setImageDrawable((Drawable) imageLoader.placeholderDrawable);
                        } else
                            ((ImageView) holder_.view).setImageResource(imageLoader.placeholderResId);
                    }
                }
                return;
            default:
                // Same steps as kind 6, but requests are skipped when isReplaced is true rather
                // than isCancelled. Kind 4 and kinds above 6 also land here.
                imageLoader = (ImageLoader) target;
                holder_ = (ImageRequest) arg2;
                if (!imageLoader.isReplaced(holder_)) {
                    Bitmap bm = (Bitmap)arg;
                    if (bm != null) {
                        ((ImageView) holder_.view).setImageBitmap(bm);
                    } else {
                        if(imageLoader.placeholderDrawable != null){
                            ((ImageView) holder_.view).setImageDrawable((Drawable) imageLoader.placeholderDrawable);
                        } else
                            ((ImageView) holder_.view).setImageResource(imageLoader.placeholderResId);
                    }
                }
        }
    }
}
