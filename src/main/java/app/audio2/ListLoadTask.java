/*
 * Runs off the main thread to fetch the stream mix tracks for ownerId, and then the user's mix
 * settings. If the settings call throws, settings stay null. Both results, along with the settings
 * that were in use when the load started, are passed to a ChangeApplyTask posted to the
 * controller's main handler, where the controller state is changed.
 */
package app.audio2;

import app.request.RequestParams;
import app.auth.step.VkAuthClient;

import java.util.ArrayList;

public final class ListLoadTask implements Runnable {
    public final ResultListener callback;
    public final VkAuthClient api;
    public final String userId;
    public final int requestNumber;
    public final StreamSettings currentSettings;
    public final VkStreamController owner;
    public final String ownerId;

    public ListLoadTask(final VkStreamController owner, final VkAuthClient vkAuthClient, final String ownerId, final String userId, final ResultListener predicate, final StreamSettings streamSettings, final int requestNumber) {
        this.owner = owner;
        this.api = vkAuthClient;
        this.ownerId = ownerId;
        this.userId = userId;
        this.callback = predicate;
        this.currentSettings = streamSettings;
        this.requestNumber = requestNumber;
    }

    @Override
    public final void run() {
        final VkAuthClient api = this.api;
        final String userId = this.userId;
        final ResultListener resultListener = this.callback;
        final StreamSettings streamSettings = this.currentSettings;
        final int reqNum = this.requestNumber;
        final VkStreamController owner = this.owner;
        ArrayList tracks = VkStreamController.fetchMixAudios(api, ownerId);
        StreamSettings settings = null;
        // The settings request is skipped when no tracks came back, because ChangeApplyTask
        // ignores settings on a failed load.
        if (!tracks.isEmpty()) {
            try {
                RequestParams rp = new RequestParams(1);
                rp.put(1, "need_user_settings");
                // Any exception leaves settings null, and ChangeApplyTask then falls back to
                // currentSettings.
                settings = StreamSettings.parse(api.callApi("audio.getStreamMixSettings", rp).json);
            } catch (Exception ignored) {
            }
        }
        // Results are handed to the main thread so that the controller's fields are only changed
        // there.
        owner.mainHandler.post(
                new ChangeApplyTask(owner, api, userId, resultListener, tracks, settings, streamSettings, reqNum)
        );
    }
}
