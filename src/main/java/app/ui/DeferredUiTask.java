package app.ui;

import android.content.Intent;
import android.net.Uri;

import com.tordania.syxme.vkmp.update;

import java.io.File;

/**
 * Kind 4 runs when the update's APK is downloaded (BackgroundTask): the system installer is opened
 * on cacheDir/apk_install.apk.
 */
public final class DeferredUiTask implements Runnable {
    public final int kind;
    public final BackgroundTask task;

    public DeferredUiTask(int kind, BackgroundTask task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public final void run() {
        update screen = (update) task.owner;
        File apk = new File(screen.getCacheDir(), "apk_install.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        screen.startActivity(intent);
    }
}
