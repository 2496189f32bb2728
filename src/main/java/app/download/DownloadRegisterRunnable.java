/*
 * Finishes one download on behalf of AudioDownloader. It registers the download, emits onEndLoad
 * with the outcome, then advances the download queue; nothing happens once the manager is stopped.
 */
package app.download;

import android.util.Log;

import java.util.LinkedList;

public final class DownloadRegisterRunnable implements Runnable {
   public final boolean flag;
   public final AudioDownloader manager;
   public final String key;
   public final TrackEntry download;

   public DownloadRegisterRunnable(AudioDownloader manager, boolean flag, TrackEntry download, String key) {
      this.manager = manager;
      this.flag = flag;
      this.download = download;
      this.key = key;
   }

   @Override
   public final void run() {
      AudioDownloader manager = this.manager;
      boolean flag = this.flag;
      TrackEntry download = this.download;
      String key = this.key;
      if (!manager.stopped) {
         try {
            manager.onTrackDownloaded(download, flag, key);
         } catch (RuntimeException e) {
            Log.w("DownloadCacheManager", "Cannot register download: " + e.getClass().getSimpleName());
            flag = false;
         }

         try {
            manager.events.emit("onEndLoad", download, flag, key);
         } finally {
            LinkedList queue = manager.queue;
            if (queue.size() > 0) {
               queue.removeFirst();
               manager.startNextDownload();
            }

         }
      }

   }
}
