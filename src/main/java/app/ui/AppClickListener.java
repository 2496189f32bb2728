/*
 * Routes view clicks to one of two screen behaviours, chosen by an integer type fixed at
 * construction. Type 0 handles the theme install button on a ThemeElement screen. Any other value
 * closes an adActivity once that activity allows it. onClick casts the activity without checking,
 * so it must be the class its type expects, or a ClassCastException is thrown at click time.
 * Dialogs appear only while ThemeElement.visible is set.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.tordania.syxme.vkmp.ThemeElement;
import com.tordania.syxme.vkmp.adActivity;

public final class AppClickListener implements View.OnClickListener {
    public final int type;
    public final Activity activity;

    public AppClickListener(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ThemeElement themeElement = (ThemeElement) this.activity;
                // When flag is set, the install is refused with an update-required dialog. Its OK
                // button (DialogButtonListener type 3) finishes the screen, and nothing else runs.
                if (themeElement.flag) {
                    if (ThemeElement.visible) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(themeElement);
                        builder.setTitle("Ошибка")
                                .setMessage("Для установки этой цветовой схемы нужно обновить приложение")
                                .setCancelable(true)
                                .setPositiveButton("OK", new DialogButtonListener(themeElement, 3));
                        builder.create().show();
                    }
                    return;
                }
                String extraValue = themeElement.extraValue;
                // A non-null extraValue starts the install on a new thread through BackgroundTask
                // mode 2. Otherwise a non-cancelable VIP prompt is offered: type 1 opens the VIP
                // screen and type 0 dismisses it.
                if (extraValue != null) {
                    new Thread(new BackgroundTask(2, themeElement, extraValue)).start();
                } else if (ThemeElement.visible) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(themeElement);
                    builder2.setTitle("Активация VIP")
                            .setMessage("Для установки цветовых схем вам нужно подключить VIP аккаунт")
                            .setCancelable(false)
                            .setPositiveButton("Подключить VIP", new DialogButtonListener(themeElement, 1))
                            .setNegativeButton("Отмена", new DialogButtonListener(themeElement, 0));
                    builder2.create().show();
                }
                return;
            default:
                adActivity adactivity = (adActivity) this.activity;
                // Clicks made before canClose is true are ignored, so the screen stays open.
                if (adactivity.canClose) {
                    adactivity.finish();
                    return;
                }
                return;
        }
    }
}
