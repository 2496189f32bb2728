package app.ui;

import android.content.Intent;

import androidx.core.content.FileProvider;

import com.tordania.syxme.vkmp.update;

import java.io.File;

/**
 * Kind 4 runs when the update's APK is downloaded (BackgroundTask): the system installer is opened
 * on cacheDir/apk_install.apk, handed over as a content:// Uri of the app's FileProvider with read
 * permission (a file:// Uri throws FileUriExposedException from Android 7 on).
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
        intent.setDataAndType(FileProvider.getUriForFile(screen, screen.getPackageName() + ".provider", apk),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        screen.startActivity(intent);
    }
}
