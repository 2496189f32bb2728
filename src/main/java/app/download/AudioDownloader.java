/*
 * Keeps a download queue of tracks, writes finished audio into the public music collection, and
 * records cached tracks in the app's SQLite tables. enqueueDownload checks free space and
 * duplicates, then appends a TrackEntry. If the queue was empty, it calls startNextDownload, which
 * runs the head entry on a new thread through TaskRunnable. saveTrackFile writes a downloaded
 * file, with an ID3v2 tag for MP3: through MediaStore on API 29 and later, through a temp file in
 * musicDir before that. onTrackDownloaded stores a cached track in the database and the in-memory
 * CACHE playlist, and removeCachedTrack removes it again.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.tordania.syxme.vkmp.MainActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import app.events.DownloadHost;
import app.events.EventBus;
import app.hls.PlaylistEntry;
import app.player.MediaFileScanner;
import app.player.Player;
import app.player.Playlist;
import app.player.Track;
import app.player.TrackList;
import app.prefs.AppStorage;
import app.storage.PlaylistDatabase;
import app.task.TaskRunnable;

public final class AudioDownloader {
    // Fallback ID3v2 tag written when building the real tag fails
    public static final byte[] id3Header = {0x49, 0x44, 0x33, 0x03, 0, 0, 0, 0, 0, 0x1D,
            0x57, 0x58, 0x58, 0x58, 0, 0, 0, 0x13, 0, 0, 0, 0,
            0x68, 0x74, 0x74, 0x70, 0x73, 0x3A, 0x2F, 0x2F, 0x76, 0x6B, 0x6D, 0x70, 0x2E, 0x61, 0x70, 0x70, 0x2F};
    /**
     * The same object as context, cast to DownloadHost, so the constructor throws
     * ClassCastException for any other context.
     */
    public final DownloadHost activity;
    public PlaylistDatabase dbHelper;
    public final Context context;
    public long lastProgress = 0L;
    public File cacheDir;
    /**
     * Set from the WRITE_EXTERNAL_STORAGE check in the constructor; saveTrackFile refuses to write
     * on the pre-29 path when it is false.
     */
    public boolean hasStoragePermission = true;
    public final Handler handler = new Handler();
    /**
     * 5 MiB; enqueueDownload rejects new entries when free space on the data partition is below
     * this.
     */
    public final long minFreeSpace = 5 * 1024 * 1024;
    /**
     * Pending downloads; startNextDownload hands the head entry to the worker thread without
     * removing it from the list.
     */
    public final LinkedList<TrackEntry> queue = new LinkedList<>();
    public final Player playlistStore;
    /**
     * Set by whole-playlist downloads; when startNextDownload finds the queue empty it posts
     * onDownloadPlaylist false once and clears this flag.
     */
    public boolean playlistLoading = false;
    public File musicDir;
    public final String storageMode = "0";
    /**
     * Volatile so that a value written on another thread is seen by startNextDownload, which
     * starts nothing while it is true.
     */
    public volatile boolean stopped = false;
    public Thread downloadThread;
    public File thumbsDir;
    public final EventBus events = new EventBus(0);

    public AudioDownloader(Context context, Player playlistStore) {
        this.context = context;
        activity = (DownloadHost) context;
        this.playlistStore = playlistStore;
        // Thumbnails go into a thumbs subfolder of the app storage directory; any exception while
        // resolving it falls back to the internal cache for both directories.
        try {
            cacheDir = AppStorage.getStorageDir(context);
            File thumbs = new File(cacheDir, "thumbs");
            if (!thumbs.exists()) {
                thumbs.mkdir();
            }
            thumbsDir = thumbs;

        } catch (Exception e) {
            e.printStackTrace();
            thumbsDir = context.getCacheDir().getAbsoluteFile();
            cacheDir = context.getCacheDir().getAbsoluteFile();
        }
        System.out.println("FILE:::OUT::" + cacheDir.getAbsolutePath());
        hasStoragePermission = ContextCompat.checkSelfPermission(this.context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        String directoryName = android.os.Environment.DIRECTORY_MUSIC;
        if (storageMode.equals("1")) {
            directoryName = android.os.Environment.DIRECTORY_DOWNLOADS;
        }
        // musicDir becomes the public Music directory, created if missing; if mkdir fails or the
        // lookup throws, the internal cache directory is used so writes still have a target.
        try {
            musicDir = android.os.Environment.getExternalStoragePublicDirectory(directoryName);
            File externalDir = android.os.Environment.getExternalStoragePublicDirectory(directoryName);
            if (!externalDir.exists()) {
                if (externalDir.mkdir()) {
                    musicDir = externalDir.getAbsoluteFile();
                } else {
                    musicDir = this.context.getCacheDir().getAbsoluteFile();
                }
            } else {
                musicDir = externalDir.getAbsoluteFile();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            musicDir = this.context.getCacheDir().getAbsoluteFile();
        }
        System.out.println("FILE:::OUT::" + musicDir.getAbsolutePath());
    }

    public final String saveTrackFile(Track track, File sourceFile, PlaylistEntry result) throws IOException {
        // Strips \ / : * ? " < > | and trims; e.g. artist AC/DC with title "Back: In" gives "AC/DC
        // - Back: In", then "ACDC - Back In".
        String fileName = (track.artist + " - " + track.title).replaceAll("[\\\\/:*?\"<>|]", "").trim();
        if (fileName.isEmpty()) {
            fileName = track.hash;
        }
        // Capped at 160 characters before the extension is appended, so the display name stays
        // bounded.
        if (fileName.length() > 160) {
            fileName = fileName.substring(0, 160);
        }
        // result.url supplies the extension (".mp3" selects tagging) and result.path supplies the
        // MIME type used below.
        String displayName = fileName + result.url;
        byte[] idex = null;
        if (result.url.equals(".mp3")) {
            // Cover art is fetched on this thread; a missing or undecodable image only means no
            // picture in the tag, and the bitmap is recycled even if compress throws.
            Bitmap bitEx = downloadBitmap(track.getVkId());
            byte[] byteEx = null;
            if (bitEx != null) {
                try {
                    ByteArrayOutputStream imageBuffer = new ByteArrayOutputStream();
                    bitEx.compress(Bitmap.CompressFormat.JPEG, 90, imageBuffer);
                    byteEx = imageBuffer.toByteArray();
                } finally {
                    bitEx.recycle();
                }
            }
            // If building the tag throws IOException, the fixed id3Header is written instead, so
            // MP3 output still starts with a tag.
            try {
                AppStorage id3v2Writer = new AppStorage(track.title, track.artist);
                id3v2Writer.addPublisher();
                id3v2Writer.addLink();
                if (byteEx != null) {
                    id3v2Writer.addPicture(byteEx);
                }
                idex = id3v2Writer.toTagBytes();
            } catch (IOException tagEx) {
                tagEx.printStackTrace();
                idex = id3Header;
            }
        }
        // copyFrom gets this timestamp only when a tag was written; otherwise it gets 0.
        long dateAddedSec = result.timestamp;
        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, result.path);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + "/vkmp");
            // IS_PENDING=1 keeps the new item hidden from other apps until its bytes are complete;
            // the finally block deletes the row unless it was published.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri pendingUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (pendingUri == null) {
                throw new IOException("Cannot create download");
            }
            boolean published = false;
            try {
                OutputStream output = resolver.openOutputStream(pendingUri);
                if (output == null) {
                    throw new IOException("Cannot open download");
                }
                BufferedOutputStream writer = new BufferedOutputStream(output, 65536);
                // Closing on both paths flushes the 64 KiB buffer before publishing; a close
                // failure during an error is added as suppressed so the original exception is
                // kept.
                try {
                    if (idex != null) {
                        writer.write(idex);
                    }
                    AudioFiles.copyFrom(sourceFile, writer, idex == null ? 0L : dateAddedSec);
                    writer.close();
                } catch (Throwable throwable) {
                    try {
                        writer.close();
                    } catch (Throwable closeResult) {
                        throwable.addSuppressed(closeResult);
                    }
                    throw throwable;
                }
                // Clearing IS_PENDING publishes the item; an update count other than 1 counts as
                // failure, which makes the finally block delete the row.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                if (resolver.update(pendingUri, values, null, null) != 1) {
                    throw new IOException("Cannot publish download");
                }
                published = true;
                return pendingUri.toString();
            } finally {
                if (!published) {
                    resolver.delete(pendingUri, null, null);
                }
            }
        }
        // Before API 29 the file goes straight into musicDir, which needs the storage permission.
        if (!hasStoragePermission) {
            throw new IOException("Storage permission required");
        }
        File finalFile = new File(musicDir, displayName);
        // Writing to an audio-*.part temp file and renaming it means finalFile appears only when
        // complete; the finally delete removes the temp on failure and finds nothing after a
        // successful rename.
        File tempFile = File.createTempFile("audio-", ".part", musicDir);
        try {
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(tempFile), 65536);
            try {
                if (idex != null) {
                    output.write(idex);
                }
                AudioFiles.copyFrom(sourceFile, output, idex != null ? dateAddedSec : 0L);
                output.close();
            } catch (Throwable throwable) {
                try {
                    output.close();
                } catch (Throwable closeThrowable) {
                    throwable.addSuppressed(closeThrowable);
                }
                throw throwable;
            }
            if (tempFile.renameTo(finalFile)) {
                return finalFile.getAbsolutePath();
            }
            throw new IOException("Cannot commit download");
        } finally {
            tempFile.delete();
        }
    }

    /**
     * Resets playCount and saved on every call; a failed download changes nothing else. For an
     * entry saved as a file, only a plain file path is passed to the media scanner, since
     * MediaStore items are indexed already. All other successful entries are recorded as cached.
     */
    public final void onTrackDownloaded(TrackEntry queued, boolean success, String resultPath) {
        long audioId;
        boolean exists;
        queued.track.playCount = 0;
        queued.track.saved = false;
        if (success) {
            if (queued.selected) {
                if (!resultPath.startsWith("content://")) {
                    new MediaFileScanner(context, new File(resultPath));
                }
                return;
            }
            String playlistTag = queued.playlist.tag;
            String playlistTitle = queued.playlist.title;
            Track track = queued.track;
            // All lookups and inserts share one transaction, so an exception leaves no
            // half-written rows. An audios row with loc 0 is reused by hash, a playlists row is
            // reused by code_name, and a playlist_data link is inserted only if the pair is
            // absent.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                Cursor cursor = db.rawQuery("SELECT id FROM audios WHERE hash = ? AND loc = 0 LIMIT 1", new String[]{track.hash});
                try {
                    if (cursor.moveToFirst()) {
                        audioId = cursor.getLong(0);
                    } else {
                        audioId = -1;
                    }
                } catch (Throwable error) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
                cursor.close();
                if (audioId < 0L) {
                    audioId = db.insertOrThrow("audios", null, track.toContentValues());
                }
                Cursor playlistCursor = db.rawQuery("SELECT id FROM playlists WHERE code_name = ? LIMIT 1", new String[]{playlistTag});
                long playlistId;
                try {
                    if (playlistCursor.moveToFirst()) {
                        playlistId = playlistCursor.getLong(0);
                    } else {
                        playlistId = -1;
                    }
                } catch (Throwable error) {
                    if (playlistCursor != null) {
                        try {
                            playlistCursor.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
                playlistCursor.close();
                if (playlistId < 0L) {
                    ContentValues playlistValues = new ContentValues();
                    playlistValues.put("name", playlistTitle);
                    playlistValues.put("code_name", playlistTag);
                    playlistValues.put("online", 0);
                    playlistId = db.insertOrThrow("playlists", null, playlistValues);
                }
                Cursor linkCursor = db.rawQuery("SELECT id FROM playlist_data WHERE audio = ? AND playlist = ? LIMIT 1", new String[]{String.valueOf(audioId), String.valueOf(playlistId)});
                try {
                    if (!linkCursor.moveToFirst()) {
                        ContentValues linkValues = new ContentValues();
                        linkValues.put("audio", audioId);
                        linkValues.put("playlist", playlistId);
                        db.insertOrThrow("playlist_data", null, linkValues);
                    }
                } catch (Throwable error) {
                    if (linkCursor != null) {
                        try {
                            linkCursor.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
                linkCursor.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // The row id, cast to int, becomes both trackId and sortOrder.
            track.trackId = (int) audioId;
            track.available = true;
            track.sortOrder = track.trackId;

            // Adds the track to the in-memory CACHE playlist unless a track with the same hash is
            // already there, then marks the hash in every playlist.
            TrackList allCachedPlaylist = playlistStore.findPlaylist("CACHE").tracks;
            exists = false;

            for (Track uTrack : (ArrayList<Track>) allCachedPlaylist.items) {
                if (uTrack.hash.equals(track.hash)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                playlistStore.findPlaylist("CACHE").addTrack(track);
            }
            for (Playlist uPlaylist : (ArrayList<Playlist>) playlistStore.playlists) {
                uPlaylist.tracks.markItem(track.hash, true);
            }
        }
    }

    /**
     * Returns false when free space is too low, or when an entry with the same hash, saveAsFile
     * flag and playlist tag is already queued; returns true once added. Example: on an empty
     * queue, adding A starts the worker at once; adding B while A is still queued only appends B.
     */
    public final boolean enqueueDownload(Playlist playlist, Track track, int orderPosition, boolean saveAsFile, boolean notifyUi) {
        // Defaults to 128 MiB when StatFs fails, so a failing query does not block downloads.
        long freeSpace = 134217728L;
        try {
            StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
            freeSpace = stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
        } catch (Exception ignored) {
        }
        // Shows a toast with the free space in KiB (freeSpace / 1024) and rejects the entry; the
        // cast requires the context to be MainActivity.
        if (freeSpace < minFreeSpace) {
            ((MainActivity) context).showToast("НЕДОСТАТОЧНО ПАМЯТИ НА ТЕЛЕФОНЕ:" + ((int) (freeSpace / 1024.0F)));
            return false;
        }

        // Taken before the new entry is added, so only an enqueue into an empty queue calls
        // startNextDownload.
        boolean downloadStarted = queue.size() == 0;

        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).track.hash.equals(track.hash) && queue.get(i).selected == saveAsFile && queue.get(i).playlist.tag.equals(playlist.tag)) {
                return false;
            }
        }

        // Marked saved before the worker runs; onTrackDownloaded resets it.
        track.saved = true;
        queue.addLast(new TrackEntry(playlist, track, orderPosition, saveAsFile));
        if (notifyUi) {
            events.post("onStartLoad", queue.getLast());
        }

        if (downloadStarted) {
            this.startNextDownload();
        }

        return true;
    }

    /**
     * Does nothing unless track.available is true. For a playlist with number above 0, only the
     * link row is deleted and the track is dropped from that playlist. Otherwise the audios row,
     * the in-memory entries and the _vk_ cache file are removed. Either way onCacheRemoved is
     * posted with the original pos.
     */
    public final void removeCachedTrack(Playlist playlist, Track track, int pos) {
        if (!track.available) {
            return;
        }
        System.out.println("REMOVED");
        String trackHash = track.hash;
        int playlistId = playlist.number;
        if (playlistId > 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("playlist_data", "id = ?", new String[]{String.valueOf(track.trackId)});
            db.close();
            ArrayList<Integer> indexList = playlist.order;
            try {
                int playingPosition = pos;
                // With shuffling or fixedOrder, pos indexes the order list: the mapped track index
                // is removed and every index at or above it drops by one. Example: order [0,2,1]
                // with pos 0 removes track 0 and leaves [1,0].
                if (playlist.shuffling || playlist.fixedOrder) {
                    playingPosition = indexList.get(pos);
                    indexList.remove(pos);
                    if (playingPosition < indexList.size()) {
                        for (int i = 0; i < indexList.size(); i++) {
                            if (indexList.get(i) >= playingPosition) {
                                indexList.set(i, indexList.get(i) - 1);
                            }
                        }
                    }
                }
                playlist.tracks.items.remove(playingPosition);
            } catch (Exception ignored) {
            }
            // Posted even if the index update above threw, since those exceptions are swallowed.
            events.post("onCacheRemoved", playlist, track, pos);
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("audios", "id = ?", new String[]{String.valueOf(dbHelper.getAudioId(track))});
        db.close();

        // Reloads playlists from the database after the delete, then removes the hash from memory.
        // If playlistsLoaded is false, only CACHE loses it; otherwise every playlist loses its
        // first match and is reshuffled.
        dbHelper.loadOnlinePlaylists(playlistStore, true);

        if (!((MainActivity) activity).playlistsLoaded) {

            TrackList cachePlaylist = playlistStore.findPlaylist("CACHE").tracks;
            int j = 0;
            while (j < cachePlaylist.items.size()) {
                if (((Track) cachePlaylist.items.get(j)).hash.equals(trackHash)) {
                    cachePlaylist.items.remove(j);
                    break;
                }
                j++;
            }
            playlistStore.findPlaylist("CACHE").shuffleOrder();
        } else {
            for (Playlist playlist1 : (ArrayList<Playlist>) playlistStore.playlists) {
                for (int j = 0; j < playlist1.tracks.getSize(); j++) {
                    if (playlist1.tracks.getItem(j).hash.matches(trackHash)) {
                        playlist1.tracks.items.remove(j);
                        playlist1.shuffleOrder();
                        break;
                    }
                }
            }
        }

        // The cached audio file lives in cacheDir, named _vk_ followed by the hash.
        if (new File(cacheDir, "_vk_".concat(trackHash)).exists()) {
            new File(cacheDir, "_vk_".concat(trackHash)).delete();
        }
        try {
            // Outside CACHE only this Track object is marked unavailable; from CACHE the hash is
            // unmarked in every playlist.
            if (!playlist.tag.equals("CACHE")) {
                track.available = false;
            } else {
                for (int i = 0; i < playlistStore.playlists.size(); i++) {
                    ((Playlist) playlistStore.playlists.get(i)).tracks.markItem(track.hash, false);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        events.post("onCacheRemoved", playlist, track, pos);
    }

    /**
     * Downloads the track's cover and writes it as JPEG at quality 90 into thumbsDir under
     * fileName. A null bitmap or a write error is silently skipped, and the bitmap is recycled
     * either way.
     */
    public final void saveThumbnail(Track track, String fileName) {
        Bitmap bitmap = downloadBitmap(track.getVkId());
        if (bitmap == null) {
            return;
        }
        try {
            try (OutputStream thumbOut = new FileOutputStream(new File(thumbsDir, fileName))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, thumbOut);
            }
        } catch (IOException ignored) {
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Starts a new thread named AudioDownload for the head entry, which stays in the queue while
     * it runs. When stopped it does nothing, and an empty queue ends a whole-playlist run.
     */
    public final void startNextDownload() {
        if (stopped) {
            return;
        }

        if (queue.isEmpty()) {
            if (playlistLoading) {
                events.post("onDownloadPlaylist", false);
            }
            playlistLoading = false;
            return;
        }

        TrackEntry holder = queue.getFirst();
        holder.track.saved = true;
        downloadThread = new Thread(new TaskRunnable(28, this, holder), "AudioDownload");
        downloadThread.start();
    }

    /**
     * Blocking fetch with a 10 s connect and 20 s read timeout. Returns null for a null or empty
     * url, an interrupted thread, any IOException, or data BitmapFactory cannot decode.
     */
    public static Bitmap downloadBitmap(String url) {
        if (url == null || url.isEmpty() || Thread.currentThread().isInterrupted()) {
            return null;
        }
        try {
            java.net.URLConnection connection = new java.net.URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Accept-Encoding", "identity");
            try (java.io.InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {
            return null;
        }
    }

}
