/*
 * Runs on the main handler with the result of a SettingsLoadTask. It drops the result when a newer
 * request has moved owner.counter on, or when the account has changed. Otherwise it caches
 * non-null settings together with the client and user they belong to, and reports either the
 * settings or a retry message to the listener, calling it exactly once.
 */
package app.audio2;

import app.auth.step.VkAuthClient;

public final class SettingsApplyTask implements Runnable {
    public final VkStreamController owner;
    public final ResultListener callback;
    public final VkAuthClient api;
    public final String userId;
    public final StreamSettings settings;
    public final int requestId;

    public SettingsApplyTask(final VkStreamController owner, final int n, final VkAuthClient vkAuthClient, final String s, final ResultListener listener, final StreamSettings settings) {
        this.owner = owner;
        this.requestId = n;
        this.api = vkAuthClient;
        this.userId = s;
        this.callback = listener;
        this.settings = settings;
    }

    @Override
    public final void run() {
        final VkStreamController owner = this.owner;
        final ResultListener callback = this.callback;
        String error = null;
        // A result is stale when its request id no longer matches the controller's counter, or
        // when the controller's client or user has changed.
        if (requestId != owner.counter || !owner.matchesSource(api, userId)) {
            callback.onResult(null, "Запрос устарел. Откройте настройки снова");
        } else {
            final StreamSettings settings = this.settings;
            // A failed load leaves the earlier cache and its key untouched.
            if (settings != null) {
                owner.cachedSettings = settings;
                owner.pendingStream = api;
                owner.cacheKey = userId;
            }

            StreamSettings result = settings;
            if (settings == null) {
                error = "Не удалось загрузить настройки. Нажмите, чтобы повторить";
            }

            callback.onResult(result, error);
        }
    }
}
