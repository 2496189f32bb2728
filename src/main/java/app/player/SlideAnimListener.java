/*
 * Handles the end of SlideWindow animations by mode: 0 finishes a slide-in and calls onShown, 1
 * finishes a slide-out and runs the pending onFinished task, and any other value finishes the
 * content view's return and detaches the panel.
 */
package app.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class SlideAnimListener extends AnimatorListenerAdapter {
    public final int mode;
    public final SlideWindow window;
    public SlideAnimListener(SlideWindow wnd, int mode) {
        this.mode = mode;
        this.window = wnd;
    }

    public void onAnimationEnd(Animator animator) {
        if(mode==0){
            super.onAnimationEnd(animator);
            System.out.println("EVENT:onShowComplete");
            window.onShown();
        }else if(mode==1){
            super.onAnimationEnd(animator);
            if (window.onFinished != null) {
                Runnable R = window.onFinished;
                // Cleared before running, so each assigned task fires only once.
                window.onFinished = null;
                R.run();
            }
        }else{
            // ViewPropertyAnimator keeps a listener for later animations on the same view, so it
            // is dropped here.
            window.contentView.animate().setListener(null);
            super.onAnimationEnd(animator);
            window.rootLayout.removeView(window.slideWindow);
            window.contentView.setLayerType(View.LAYER_TYPE_NONE, null);
            window.onHidden();
        }
    }
}
