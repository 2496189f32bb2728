package app.ui;

import com.tordania.syxme.vkmp.ThemeElement;
import com.tordania.syxme.vkmp.update;

/**
 * Download progress on the UI thread (BackgroundTask): kind 1 shows the percentage on the theme's
 * install button, kind 2 moves the update screen's progress bar.
 */
public final class ProgressTask implements Runnable {
    public final int percent;
    public final int kind;
    public final BackgroundTask task;

    public ProgressTask(int percent, int kind, BackgroundTask task) {
        this.percent = percent;
        this.kind = kind;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                ((ThemeElement) task.owner).installButton.setText(percent + "%");
                return;
            default:
                ((update) task.owner).progressBar.setProgress(percent);
        }
    }
}
