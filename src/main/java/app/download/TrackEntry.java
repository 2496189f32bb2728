/*
 * Holds a track, its playlist, an int position and a selected flag, all fixed at construction; it
 * is passed to DownloadRegisterRunnable and on to AudioDownloader.
 */
package app.download;

import app.player.Playlist;
import app.player.Track;

public final class TrackEntry {
   public final Playlist playlist;
   public final Track track;
   public final int position;
   public final boolean selected;

   public TrackEntry(Playlist playlist, Track track, int position, boolean selected) {
      this.playlist = playlist;
      this.track = track;
      this.position = position;
      this.selected = selected;
   }
}
