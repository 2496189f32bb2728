/*
 * Carries one request to a worker thread. The constructor fixes it as a POST that follows
 * redirects and decodes with the default charset. run performs it with HttpUtils.request and posts
 * the result to the given handler, wrapped in a TaskRunnable.
 */
package app.player;

import android.os.Handler;

public final class RequestRunnable implements Runnable {
    public final String url;
    public final String method;
    public final app.request.RequestParams params;
    public final HttpHeaders callback;
    public final HttpHeaders configurer;
    public final boolean followRedirects;
    public final String charset;
    public final Handler handler;
    public final app.ui.FriendsGroupsCallback responseListener;

    public RequestRunnable(String url, app.request.RequestParams params, HttpHeaders callback, HttpHeaders configurer, Handler handler, app.ui.FriendsGroupsCallback responseListener) {
        this.url = url;
        this.method = "POST";
        this.params = params;
        this.callback = callback;
        this.configurer = configurer;
        this.followRedirects = true;
        this.charset = "";
        this.handler = handler;
        this.responseListener = responseListener;
    }

    @Override
    public final void run() {
        String runRequest;
        runRequest = HttpUtils.request(this.url, this.method, this.params, this.callback, this.configurer, this.followRedirects, this.charset);

        try {
            // The result is "" when the request failed; a failure to post is only printed.
            this.handler.post(new app.task.TaskRunnable(17, this.responseListener, runRequest));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
