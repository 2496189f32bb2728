package app.download;

import app.player.AuthActionListener;

import com.tordania.syxme.vkmp.MainActivity;

/**
 * Opens the card of one artist of a track (id and name), chosen in the artists menu. Each run
 * opens a new card.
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
        MainActivity mainActivity = this.owner.activity;
        new PlaylistCardPopup(mainActivity, mainActivity, mainActivity.contentFrame, this.userId, this.token, "avatar", false, null).show();
    }
}
