/*
 * Seek bar listener for the player. While the user drags, it shows the dragged time in the elapsed
 * label. On release, it seeks the playback service to the chosen point. The owner's seeking flag,
 * shared with the rest of the controller, is true only between touch start and touch end.
 */
package app.download;

import android.widget.SeekBar;

import app.audio2.PlaybackService;
import app.skin.SkinLayout;
import app.media2.MediaHelper;

public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final PlaylistController owner;
    public final SkinLayout labels;

    public ProgressSeekListener(PlaylistController owner, SkinLayout labels) {
        this.owner = owner;
        this.labels = labels;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // seeking is true only between start and stop of a touch, so progress set during
        // playback is ignored here.
        if (this.owner.seeking) {
            // The label shows the bar's progress formatted by MediaHelper, not the playing
            // position.
            String formattedElapsedTime = MediaHelper.formatDuration(seekBar.getProgress());
            this.labels.setText2("labelTimeStartCurrent", formattedElapsedTime);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        this.owner.seeking = Boolean.TRUE;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        PlaylistController owner = this.owner;
        PlaybackService service = owner.playerHost;
        // With no service set, the drag has no effect on playback, but the seeking flag below is
        // still cleared.
        if (service != null) {
            service.seekTo(seekBar.getProgress());
            // The playback state is refreshed right after the seek so it carries the new position.
            service.updatePlaybackState();
        }
        // Cleared last, so progress updates that come from playback are ignored again only once
        // the seek is done.
        owner.seeking = Boolean.FALSE;
    }
}
