/*
 * Updates a ThemeElement screen for one install stage chosen by type, taking the screen from the
 * BackgroundTask's owner. Types 0 and 1 relabel the install button for compiling and loading. Type
 * 2 saves the theme and closes the screen, and any other value shows error. It changes views, so
 * it has to run on the UI thread.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tordania.syxme.vkmp.ThemeElement;

public final class ThemeInstallTask implements Runnable {
    public final int type;
    public final BackgroundTask task;

    public ThemeInstallTask(BackgroundTask backgroundTask, int type) {
        this.type = type;
        this.task = backgroundTask;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((ThemeElement) this.task.owner).installButton.setText("Компиляция");
                return;
            case 1:
                ((ThemeElement) this.task.owner).installButton.setText("Загрузка");
                return;
            case 2:
                ThemeElement themeElement = (ThemeElement) this.task.owner;
                String str = themeElement.extraText;
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(themeElement.appContext).edit();
                // extraText is stored under current_select_theme in the default shared
                // preferences; apply writes it asynchronously.
                edit.putString("current_select_theme", str);
                edit.apply();
                themeElement.installButton.setText("Complete");
                Intent intent = new Intent();
                intent.putExtra("install", true);
                // Result code -1 is Activity.RESULT_OK, and install=true lets the caller tell that
                // a theme was applied.
                themeElement.setResult(-1, intent);
                themeElement.finish();
                return;
            default:
                ((ThemeElement) this.task.owner).installButton.setText("error");
                return;
        }
    }
}
