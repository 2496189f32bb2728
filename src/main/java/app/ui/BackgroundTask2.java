package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import androidx.core.text.HtmlCompat;

import com.tordania.syxme.vkmp.AuthActivity;
import com.tordania.syxme.vkmp.update;

import app.auth.step.ImageCache;
import app.auth.step.ImageLoadCallback;
import app.auth.step.VkAuthClient;
import app.catalog.SectionApi;
import app.catalog.SectionPage;

import app.player.Hosts;
import app.player.HttpHeaders;
import app.player.HttpUtils;
import app.request.RequestParams;
import app.task.TaskRunnable;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Background jobs started on their own thread; the result goes back through the handler.
 * Kind 3: one page of a catalog section for the recommendations screen (owner the VkAuthClient,
 * first the section id, second the page's start, extra the EventSink TaskRunnable kind 25 hands it to).
 * Kind 4: version check of the update screen (owner update, first = app id, second = the
 * installed version code, extra = Boolean "auto"). The reply {update, version, description, url}
 * fills the screen; with "auto" and no newer version the screen closes.
 * Kind 5: the same check for AuthActivity; the reply goes to TaskRunnable kind 13 (update banner).
 * Kind 6: the captcha picture of AuthActivity (owner the ImageCache, file its cache file, first the
 * url, second the hash, extra the ImageLoadCallback), delivered only while it is still the pending one.
 */
public final class BackgroundTask2 implements Runnable {
    public final int kind;
    public final Object owner;
    public final String first;
    public final String second;
    public final Handler handler;
    public final Object extra;
    public JSONObject result;
    public File file;

    public BackgroundTask2(Object owner, String first, String second, Handler handler, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.handler = handler;
        this.extra = extra;
    }

    public BackgroundTask2(AuthActivity owner, Handler handler) {
        this(owner, "YOUR_APP_ID", String.valueOf(103), handler, null, 5);
    }

    public BackgroundTask2(ImageCache owner, File file, String url, String hash, ImageLoadCallback callback) {
        this(owner, url, hash, owner.mainHandler, callback, 6);
        this.file = file;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                SectionPage page = SectionApi.fetchSection((VkAuthClient) this.owner, this.first, this.second);
                this.handler.post(new TaskRunnable(25, this.extra, page));
                return;
            }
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
            case 5: {
                RequestParams params = new RequestParams(1);
                params.add("id", this.first);
                params.add("vcode", this.second);
                String body = HttpUtils.request(Hosts.url("https://player.example/app/update"), "POST", params,
                        new HttpHeaders(0), new HttpHeaders(1), true, "");
                this.handler.post(new TaskRunnable(13, body, this.owner));
                return;
            }
            case 6: {
                ImageCache cache = (ImageCache) this.owner;
                Bitmap bitmap = null;
                try {
                    cache.cacheDir.mkdirs();
                    InputStream in = new URL(this.first).openStream();
                    FileOutputStream out = new FileOutputStream(this.file);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    bitmap = BitmapFactory.decodeFile(this.file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    this.file.delete();
                }
                final Bitmap image = bitmap;
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (cache.lock) {
                            if (!second.equals(cache.pendingUrl)) {
                                return;
                            }
                        }
                        ((ImageLoadCallback) extra).onImageLoaded(image, second);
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
