/*
 * Deferred step for a SlideWindow, run after another window's hide animation ends: mode 0 adds the
 * window through addWindow, any other mode inserts the overlay into the mainLayout child of
 * slideLayout and fades it to full opacity over 200 ms.
 */
package app.player;

import android.view.ViewGroup;

import com.tordania.syxme.vkmp.R;

import app.anim.EaseInterpolator;

public final class ShowWindowTask implements Runnable {
    public final int mode;
    public final SlideWindow window;
    public ShowWindowTask(SlideWindow wnd, int mode) {
        this.mode = mode;
        this.window = wnd;
    }


    public void run() {
        if(mode==0)
            window.addWindow();
        else{
            long tm = System.currentTimeMillis();
            ((ViewGroup)window.slideLayout.findViewById(R.id.mainLayout)).addView(window.overlay);
            window.overlay.animate().setDuration(200);
            window.overlay.animate().setInterpolator(new EaseInterpolator());
            window.overlay.animate().alpha(1.0f);
            window.overlay.animate().start();
            System.out.println("add_VIEW_TIME:"+(System.currentTimeMillis()-tm));
        }
    }
}
