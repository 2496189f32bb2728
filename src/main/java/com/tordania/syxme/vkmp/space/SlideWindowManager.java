/*
 * Keeps open slide windows in push order: backButton closes the last one pushed, and closeWindow
 * closes the first with a follow-up action stored in its postClose.
 */
package com.tordania.syxme.vkmp.space;

import java.util.ArrayList;

public class SlideWindowManager {
    public ArrayList<SlideWindow> windows = new ArrayList<>();

    public void push(SlideWindow sw) {
        windows.add(sw);
    }

    public void pop(SlideWindow sw) {
        windows.remove(sw);
    }

    public boolean backButton() {
        if( windows.size() > 0 ) {
            windows.get(windows.size() - 1).close();

            return true;
        }

        return false;
    }

    public boolean isWindowShow() {
        return windows.size() > 0;
    }

    /**
     * Expects at least one window; show() calls it only then.
     */
    public void closeWindow(Runnable runnable) {
        windows.get(0).postClose = runnable;

        windows.get( 0 ).close();
    }

    public interface ISlideWindow {
        SlideWindowManager getSlideWindowManager();
    }
}
