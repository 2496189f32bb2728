/*
 * Runs off the main thread to request audio.getStreamMixSettings with user settings and parse the
 * reply. Any exception, from the call or from parsing, gives null settings. The outcome is always
 * posted to the main handler as a SettingsApplyTask, which carries requestId so that stale replies
 * can be spotted there.
 */
package app.audio2;

import app.request.RequestParams;
import app.auth.step.VkAuthClient;

public final class SettingsLoadTask implements Runnable {
    public final ResultListener callback;
    public final VkAuthClient api;
    public final String userId;
    public final VkStreamController owner;
    public final int requestId;

    public SettingsLoadTask(final VkStreamController owner, final VkAuthClient vkAuthClient, final int n, final String s, final ResultListener listener) {
        this.owner = owner;
        this.api = vkAuthClient;
        this.requestId = n;
        this.userId = s;
        this.callback = listener;
    }

    @Override
    public final void run() {
        final VkAuthClient api = this.api;
        final int requestId = this.requestId;
        final String userId = this.userId;
        final ResultListener callback = this.callback;
        final VkStreamController owner = this.owner;
        StreamSettings settings;
        try {
            RequestParams rp = new RequestParams(1);
            rp.put(1, "need_user_settings");
            settings = StreamSettings.parse(api.callApi("audio.getStreamMixSettings", rp).json);
        } catch (Exception ignored) {
            // Null here is turned into the retry message by SettingsApplyTask.
            settings = null;
        }
        owner.mainHandler.post(new SettingsApplyTask(owner, requestId, api, userId, callback, settings));
    }
}
