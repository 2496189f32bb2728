package app.ui;

import android.os.Handler;
import android.view.View;

import androidx.core.text.HtmlCompat;

import com.tordania.syxme.vkmp.update;

import app.player.Hosts;
import app.player.HttpHeaders;
import app.player.HttpUtils;
import app.request.RequestParams;

import org.json.JSONObject;

/**
 * Background jobs started on their own thread; the result goes back through the handler.
 * Kind 4: version check of the update screen (owner update, first = app id, second = the
 * installed version code, extra = Boolean "auto"). The reply {update, version, description, url}
 * fills the screen; with "auto" and no newer version the screen closes.
 */
public final class BackgroundTask2 implements Runnable {
    public final int kind;
    public final Object owner;
    public final String first;
    public final String second;
    public final Handler handler;
    public final Object extra;
    public JSONObject result;

    public BackgroundTask2(Object owner, String first, String second, Handler handler, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.handler = handler;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4: {
                RequestParams params = new RequestParams(1);
                params.add("id", this.first);
                params.add("vcode", this.second);
                String body = HttpUtils.request(Hosts.url("https://player.example/app/update"), "POST", params,
                        new HttpHeaders(0), new HttpHeaders(1), true, "");
                try {
                    this.result = new JSONObject(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.result = null;
                }
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showUpdate();
                    }
                });
                return;
            }
            default:
                return;
        }
    }

    // Main thread: kind 4 result on the update screen
    public final void showUpdate() {
        update screen = (update) this.owner;
        JSONObject info = this.result;
        if (info == null) {
            screen.statusView.setText("Сервер недоступен");
            return;
        }
        screen.updateInfo = info;
        boolean newer = info.optBoolean("update", false);
        screen.lastView.setText(info.optString("version", screen.versionView.getText().toString()));
        if (!newer) {
            screen.statusView.setText("У вас последняя версия");
            if (Boolean.TRUE.equals(this.extra)) {
                screen.finish();
            }
            return;
        }
        screen.statusView.setText("Доступно обновление");
        screen.descriptionView.setText(HtmlCompat.fromHtml(info.optString("description", ""), HtmlCompat.FROM_HTML_MODE_LEGACY));
        screen.descriptionView.setVisibility(View.VISIBLE);
        screen.downloadUrl = info.optString("url", null);
        screen.downloadButton.setEnabled(screen.downloadUrl != null);
    }
}
