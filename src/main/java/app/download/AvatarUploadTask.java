package app.download;

import app.player.AuthActionListener;

import com.tordania.syxme.vkmp.MainActivity;

/**
 * Each run starts a new AvatarTask for the stored user id and token, so repeated runs start
 * repeated tasks.
 */
public final class AvatarUploadTask implements AuthActionListener {
    public final PlaylistController owner;
    public final String userId;
    public final String token;

    public AvatarUploadTask(PlaylistController owner, String userId, String token) {
        this.owner = owner;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public final void run() {
        String str = this.userId;
        String str2 = this.token;
        MainActivity mainActivity = this.owner.activity;
        new AvatarTask(mainActivity, mainActivity, mainActivity.client, str, str2, "avatar", false, null).start();
    }
}
