/*
 * Loads an artist's page with one execute script call, then fills the player from it. The artist
 * photo URL is posted to the event, each returned playlist is appended to the player's list, and
 * each audio is appended to the target playlist. Completion is posted to the handler as
 * ForwardEvent kind 0, and failure after any Exception as kind 1; playlists and tracks already
 * applied to the player before a failure stay in place.
 */
package app.audio;

import android.os.Handler;

import app.auth.step.VkAuthClient;
import app.util.Preconditions;
import app.media2.MediaHelper;
import app.player.HttpHeaders;
import app.player.Player;
import app.player.Playlist;
import app.task.TaskRunnable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ArtistLoader implements Runnable {
    public final VkAuthClient api;
    public final String artistId;
    public final Handler handler;
    public final Player setPlaylist;
    public final Playlist target;
    public final ArtistEvent event;

    public ArtistLoader(VkAuthClient api, String artistId, Handler handler, Player player, Playlist playlist, ArtistEvent event) {
        this.api = api;
        this.artistId = artistId;
        this.handler = handler;
        this.setPlaylist = player;
        this.target = playlist;
        this.event = event;
    }

    @Override
    public final void run() {
        Playlist target = this.target;
        VkAuthClient api = this.api;
        Preconditions.checkParameterNotNull(api, "$api");
        String artistId = this.artistId;
        Preconditions.checkParameterNotNull(artistId, "$artist");
        Handler handler = this.handler;
        Preconditions.checkParameterNotNull(handler, "$ui");
        Player setPlaylist = this.setPlaylist;
        Preconditions.checkParameterNotNull(setPlaylist, "$setPlaylist");
        ArtistEvent event = this.event;
        Preconditions.checkParameterNotNull(event, "$ev");
        try {
            // The id is placed inside a quoted script literal, so quotes and backslashes are escaped
            String quotedId = artistId.replace("\\", "\\\\").replace("'", "\\'");
            JSONObject response = api.executeCode("return API.catalog.getAudioArtist({artist_id:'" + quotedId + "',need_blocks:1});").json
                    .getJSONObject("response");
            JSONArray playlists = response.getJSONArray("playlists");
            JSONArray audios = response.getJSONArray("audios");
            // Only the first artist is read; an empty artists array throws and ends up in the
            // failure path.
            JSONObject artist = response.getJSONArray("artists").getJSONObject(0);
            HttpHeaders photoRef = new HttpHeaders(2);
            // entries starts as an empty string so the length check below can tell whether a photo
            // URL was found.
            photoRef.entries = "";
            if (artist.has("photo")) {
                JSONArray photos = artist.getJSONArray("photo");
                // The URL of the third photo entry is used, and only when at least three are
                // present; otherwise no photo is posted.
                if (photos.length() >= 3) {
                    String url = photos.getJSONObject(2).getString("url");
                    Preconditions.checkExpressionValueIsNotNull(url, "getString(...)");
                    photoRef.entries = url;
                }
            }
            if (((CharSequence) photoRef.entries).length() > 0) {
                handler.post(new TaskRunnable(22, event, photoRef));
            }
            // The owner list starts empty here and is handed to every parsePlaylist call in this
            // load.
            ArrayList owners = new ArrayList<>();
            int playlistCount = playlists.length();
            for (int i = 0; i < playlistCount; i++) {
                ArrayList photoSizes = PlaylistLoader.photoSizes;
                JSONObject item = playlists.getJSONObject(i);
                Preconditions.checkExpressionValueIsNotNull(item, "getJSONObject(...)");
                Playlist playlist = MediaHelper.parsePlaylist(item, owners);
                setPlaylist.playlists.add(playlist);
                app.player.PlayerSession session = setPlaylist.session;
                // The session, if one is attached, is notified after each single playlist is
                // added.
                if (session != null) {
                    session.onPlaylistsChanged();
                }
            }
            int audioCount = audios.length();
            for (int i = 0; i < audioCount; i++) {
                JSONObject audio = audios.getJSONObject(i);
                ArrayList photoSizes = PlaylistLoader.photoSizes;
                Preconditions.checkNotNull(audio);
                // Tracks are appended in response order, passing photo_135 and photo_600 to the
                // parser.
                target.addTrack(MediaHelper.parseAudio(audio, api, "photo_135", "photo_600"));
            }
            handler.post(new ForwardEvent(event, 0));
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new ForwardEvent(event, 1));
        }
    }
}
