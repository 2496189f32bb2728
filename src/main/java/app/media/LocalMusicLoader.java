/*
 * Builds the PHONE playlist from the device's MediaStore music entries and, when
 * activity.loadingRadio is true, the RADIO playlist from a fixed list of stations. loadLocalMusic
 * turns each row longer than 30 seconds into a Track, records an md5 of artist plus title in
 * player.history, and then fills the playlist held by activity.player. Any exception in the phone
 * part is printed, and the radio part still runs.
 */
package app.media;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tordania.syxme.vkmp.MainActivity;

import java.util.ArrayList;

import app.media2.MediaHelper;
import app.player.Hosts;
import app.player.Player;
import app.player.Track;
import app.player.TrackList;
import kotlin.jvm.internal.Intrinsics;

/**
 * The phone's own music as the PHONE playlist (and the RADIO playlist when "loading_radio" is on).
 */
public final class LocalMusicLoader {
    /**
     * The activity supplies the content resolver, the player and both settings that loadLocalMusic
     * reads.
     */
    public final MainActivity activity;

    public LocalMusicLoader(MainActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "ctx");
        this.activity = activity;
    }

    /**
     * Reads the string value of a named column in the cursor's current row.
     */
    private static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndex(name));
    }

    /**
     * The radio stations: each stream address goes through the host setting like every server
     * address, and answers ICY metadata (the current StreamTitle) when asked for it.
     */
    private static TrackList radioStations() {
        TrackList stations = new TrackList();
        stations.addRadio("Рок", Hosts.url("https://radio.example/rock"), true, "128");
        stations.addRadio("Релакс", Hosts.url("https://radio.example/chillout"), true, "128");
        stations.addRadio("Классика", Hosts.url("https://radio.example/classic"), true, "128");
        return stations;
    }

    public final void loadLocalMusic() {
        MainActivity activity = this.activity;
        try {
            // Only rows flagged as music are read, sorted by title, so the playlist comes out in
            // alphabetical order; a null cursor gives an empty list.
            Cursor cursor =
                    activity
                            .getContentResolver()
                            .query(
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    null,
                                    "is_music != 0",
                                    null,
                                    "title ASC");

            ArrayList phoneTracks = new ArrayList(0);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String urlTrack = column(cursor, "_data");
                    String titleTrack = column(cursor, "title");
                    String artistTrack = column(cursor, "artist");
                    String albumId = column(cursor, "album_id");
                    // When the duration column is absent, column 0 is read instead, so the
                    // duration is whatever that column holds.
                    int durationColumn = cursor.getColumnIndex("duration");
                    if (durationColumn < 0) {
                        durationColumn = 0;
                    }
                    int durationMillis = cursor.getInt(durationColumn);
                    // album_id must parse as a long; a null or non-numeric value throws and ends
                    // the whole phone scan through the catch below.
                    Uri albumArtUri =
                            ContentUris.withAppendedId(
                                    Uri.parse("content://media/external/audio/albumart"),
                                    Long.parseLong(albumId));
                    Intrinsics.checkNotNullExpressionValue(albumArtUri, "withAppendedId(...)");

                    // Integer division: 30999 ms gives 30 s, which fails the check below, while
                    // 31000 ms gives 31 s and is kept.
                    int durationSeconds = durationMillis / 1000;
                    // Very short files are not treated as music tracks.
                    if (durationSeconds > 30) {
                        // Names shorter than two characters are replaced by the placeholder; a
                        // null artist or title throws here and is caught below.
                        if (artistTrack.length() <= 0 || artistTrack.length() < 2) {
                            artistTrack = "Неизв";
                        }
                        if (titleTrack.length() <= 0 || titleTrack.length() < 2) {
                            titleTrack = "Неизв";
                        }
                        Player playerManager = activity.player;
                        // The history entry and the track id are the same md5 of artist followed
                        // by title, so two files with equal artist and title get the same id.
                        playerManager.history.add(Player.md5(artistTrack + titleTrack));
                        String trackId = Player.md5(artistTrack + titleTrack);
                        // The track's location is the file's _data path, and its duration text
                        // comes from MediaHelper.formatDuration of the whole seconds.
                        Track track =
                                new Track(
                                        artistTrack,
                                        titleTrack,
                                        trackId,
                                        urlTrack,
                                        true,
                                        null,
                                        MediaHelper.formatDuration(durationSeconds));
                        phoneTracks.add(track);
                    }
                }
            }

            if (cursor != null) {
                cursor.close();
            }

            Boolean phonePlaylistLoadingBoolean = activity.config.phonePlaylist;
            Intrinsics.checkNotNullExpressionValue(phonePlaylistLoadingBoolean, "phone_playlist");
            boolean phonePlaylistLoading = phonePlaylistLoadingBoolean;
            // PHONE is touched only when the setting is on and at least one track passed the
            // filter; otherwise an existing PHONE playlist is left as it was.
            if (phonePlaylistLoading && phoneTracks.size() > 0) {
                activity.player.addNamedPlaylist("PHONE", "Телефон", "phone");
                // Each step looks the playlist up again by "PHONE", after addNamedPlaylist; its
                // tracks are replaced, not appended, and count holds the size as text.
                activity.player.findPlaylist("PHONE").position = 2;
                activity.player.findPlaylist("PHONE").pinned = false;
                activity.player.findPlaylist("PHONE").tracks.items.clear();
                activity.player.findPlaylist("PHONE").tracks.items.addAll(phoneTracks);
                activity.player.findPlaylist("PHONE").count =
                        String.valueOf(phoneTracks.size());
            }
        } catch (Exception e) {
            // A failure anywhere in the scan, such as a bad album id, skips the PHONE update but
            // not the radio part below.
            e.printStackTrace();
        }

        Boolean radioLoadingBoolean = activity.loadingRadio;
        Intrinsics.checkNotNullExpressionValue(radioLoadingBoolean, "loading_radio");
        // RADIO is rebuilt on each call: its tracks are cleared and refilled with the stations, so
        // repeated calls do not add duplicates.
        if (radioLoadingBoolean) {
            activity.player.addNamedPlaylist("RADIO", "Радио", "cache");
            activity.player.findPlaylist("RADIO").pinned = false;
            activity.player.findPlaylist("RADIO").tracks.items.clear();
            TrackList playLists = activity.player.findPlaylist("RADIO").tracks;
            TrackList other = radioStations();
            playLists.items.addAll(other.items);
            activity.player.findPlaylist("RADIO").count =
                    String.valueOf(
                            activity.player.findPlaylist("RADIO").tracks.items.size());
        }
    }
}
