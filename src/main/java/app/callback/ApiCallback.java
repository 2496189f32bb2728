package app.callback;

/**
 * Receives the reply of an asynchronous API call on the main thread (TaskRunnable kind 21). The
 * replies of the calls that use it (audio.add, audio.delete) are only acknowledged.
 */
public final class ApiCallback {
    public final int kind;

    public ApiCallback(int kind) {
        this.kind = kind;
    }
}
