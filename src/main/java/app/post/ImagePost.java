package app.post;

import app.auth.step.ApiResponse;
import app.auth.step.VkAuthClient;
import app.callback.ApiCallback;
import app.request.RequestParams;
import app.task.TaskRunnable;

/**
 * The worker of VkAuthClient.callApiAsync: runs one API call on its own thread and hands the reply
 * with the callback to the main thread.
 */
public final class ImagePost implements Runnable {
    public final int kind;
    public final VkAuthClient api;
    public final String method;
    public final RequestParams params;
    public final ApiCallback callback;

    public ImagePost(VkAuthClient api, String method, RequestParams params, ApiCallback callback, int kind) {
        this.kind = kind;
        this.api = api;
        this.method = method;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ApiResponse response = this.api.callApi(this.method, this.params);
        this.api.mainHandler.post(new TaskRunnable(21, this.callback, response));
    }
}
