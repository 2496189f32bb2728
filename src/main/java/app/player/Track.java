/*
 * Models a music track built from parsed text, from a database cursor or from a search query, and
 * converts it back into database values. Most constructors set the same defaults, copy their
 * inputs, HTML-unescape the artist and title when these are given as text, and then call
 * normalizeFields. normalizeFields derives searchKey, fills null flags and cuts vkId down to its
 * first id. toContentValues writes the persisted subset, and clone gives a shallow copy.
 */
package app.player;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.text.Html;

import java.io.Serializable;
import java.util.ArrayList;

public final class Track implements Serializable, Cloneable {
    public int audioId;
    public String album;
    public String duration;
    public final ArrayList<Artist> related;
    public int playCount;
    public String note;
    public String mediaId;
    public String owner;
    public String cover;
    public String url;
    public String artistId;
    public String hash;
    public String vkId;
    public final String title;
    public int trackId;
    public final String artist;
    public Boolean available;
    public String searchKey;
    public Boolean lost;
    public Boolean saved;
    public Boolean playable;
    public String extraData;
    public Boolean blocked;
    public String accessKey = "";
    public String coverUrl = "";
    public int sortOrder;

    /**
     * Returns an empty string instead of null.
     */
    public String getVkId() {
        return vkId == null ? "" : vkId;
    }

    public void normalizeFields() {
        // searchKey is the artist plus the title, lowercased with the spaces removed: "The Band"
        // and "Song One" give "thebandsongone".
        searchKey = (artist + title).toLowerCase().replaceAll(" ", "");
        if (playable == null) playable = true;
        if (lost == null) lost = false;
        if (blocked == null) blocked = false;
        if (duration == null) duration = "";
        // keep only the first id of a comma-separated list
        if (vkId != null && vkId.length() > 0) {
            // "12,34" keeps "12"; a value made only of commas splits into an empty array, so
            // ids[0] throws and vkId becomes empty.
            String[] ids = this.vkId.split(",");
            try {
                this.vkId = ids[0];
            } catch (Exception e) {
                e.printStackTrace();
                this.vkId = "";
            }
        }
    }

    /**
     * available is first set false and then overwritten by the argument. A url of "LOST" marks the
     * track lost, and normalizeFields keeps that flag because it only fills nulls. url must not be
     * null, since equals is called on it.
     */
    public Track(String artist, String title, String hash, String url, Boolean available) {
        note = "";
        playCount = 0;
        this.available = false;
        blocked = false;
        saved = false;
        searchKey = "";
        album = "";
        lost = false;
        playable = true;
        related = new ArrayList<>();
        cover = "";
        this.artist = unescapeHtml(artist);
        this.title = unescapeHtml(title);
        this.url = url;
        this.hash = hash;
        this.available = available;
        if (url.equals("LOST")) this.lost = true;
        normalizeFields();
    }

    /**
     * Builds a track from a search query: the query becomes the title, and artist, url and hash
     * get fixed literals. normalizeFields is not called, so searchKey stays empty and vkId stays
     * unset.
     */
    public Track(String query) {
        note = "";
        playCount = 0;
        available = false;
        blocked = false;
        saved = false;
        searchKey = "";
        album = "";
        lost = false;
        playable = true;
        related = new ArrayList<>();
        cover = "";
        artist = unescapeHtml("VKMP");
        title = unescapeHtml(query);
        url = "null";
        hash = "123";
    }

    /**
     * Like the five-argument form plus vkId and duration, but with no check for "LOST".
     */
    public Track(String artist, String title, String hash, String url, Boolean available, String id_a, String time) {
        note = "";
        playCount = 0;
        this.available = false;
        blocked = false;
        saved = false;
        searchKey = "";
        album = "";
        lost = false;
        playable = true;
        related = new ArrayList<>();
        cover = "";
        this.artist = unescapeHtml(artist);
        this.title = unescapeHtml(title);
        this.url = url;
        this.hash = hash;
        this.available = available;
        this.vkId = id_a;
        this.duration = time;
        normalizeFields();
    }

    /**
     * Reads the row at the cursor's current position. Artist and title are taken as stored,
     * without unescaping, available is true, and a null url becomes empty.
     */
    public Track(Cursor cursor) {
        note = "";
        playCount = 0;
        available = false;
        blocked = false;
        saved = false;
        searchKey = "";
        album = "";
        lost = false;
        playable = true;
        related = new ArrayList<>();
        cover = "";
        trackId = cursor.getInt(cursor.getColumnIndex("id"));
        artist = cursor.getString(cursor.getColumnIndex("artist"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        artistId = cursor.getString(cursor.getColumnIndex("artist_id"));
        duration = cursor.getString(cursor.getColumnIndex("time"));
        mediaId = cursor.getString(cursor.getColumnIndex("mid"));
        hash = cursor.getString(cursor.getColumnIndex("hash"));
        available = true;
        vkId = null; // cursor mode
        url = cursor.getString(cursor.getColumnIndex("url"));
        sortOrder = cursor.getInt(cursor.getColumnIndex("sort"));
        if (url == null) {
            url = "";
        }
        normalizeFields();
    }

    /**
     * @return values to be inserted into database
     */
    public ContentValues toContentValues() {
        // The id, vkId, owner and sortOrder are not written, and loc is always 0.
        ContentValues values = new ContentValues();
        values.put("artist", this.artist);
        values.put("title", this.title);
        values.put("artist_id", this.artistId);
        values.put("time", this.duration);
        values.put("mid", this.mediaId);
        values.put("loc", 0);
        values.put("hash", this.hash);
        // url is stored only when it is set and does not start with "http", so a track with an
        // http url leaves the url column out.
        if (this.url != null && !this.url.startsWith("http")) {
            values.put("url", this.url);
        }
        return values;
    }

    @SuppressWarnings("deprecation")
    public static String unescapeHtml(String text) {
        // Text without an ampersand comes back unchanged; otherwise Html.fromHtml decodes the
        // entities, so "Rock &amp; Roll" becomes "Rock & Roll". API 24 and later take the mode
        // flag, and older versions use the one-argument form. text must not be null.
        if (!text.contains("&")) return text;
        if (Build.VERSION.SDK_INT >= 24)
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
        return Html.fromHtml(text).toString();
    }

    /**
     * Object.clone gives a shallow copy, so the clone shares the related list with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Same as the one-argument cursor constructor, except that it also reads audio_id into
     * audioId.
     */
    public Track(Cursor cursor, int fx) {
        note = "";
        playCount = 0;
        available = false;
        blocked = false;
        saved = false;
        searchKey = "";
        album = "";
        lost = false;
        playable = true;
        related = new ArrayList<>();
        cover = "";
        trackId = cursor.getInt(cursor.getColumnIndex("id"));
        artist = cursor.getString(cursor.getColumnIndex("artist"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        artistId = cursor.getString(cursor.getColumnIndex("artist_id"));
        duration = cursor.getString(cursor.getColumnIndex("time"));
        mediaId = cursor.getString(cursor.getColumnIndex("mid"));
        hash = cursor.getString(cursor.getColumnIndex("hash"));
        available = true;
        vkId = null; // cursor mode
        url = cursor.getString(cursor.getColumnIndex("url"));
        sortOrder = cursor.getInt(cursor.getColumnIndex("sort"));
        audioId = cursor.getInt(cursor.getColumnIndex("audio_id"));
        if (url == null) {
            url = "";
        }
        normalizeFields();
    }

    /**
     * Full form for parsed data: it also sets mediaId, owner, vkId, duration and extraData, and
     * clears artistId. A url of "VKBLOCK" marks the track blocked, and url must not be null.
     */
    public Track(String artist, String title, String hash, String url, Boolean available, String time, String mid, String op, String vkId, String ed) {
        note = "";
        playCount = 0;
        this.available = false;
        blocked = false;
        saved = false;
        searchKey = "";
        album = "";
        lost = false;
        playable = true;
        related = new ArrayList<>();
        cover = "";
        this.artist = unescapeHtml(artist);
        this.title = unescapeHtml(title);
        this.url = url;
        this.hash = hash;
        this.available = available;
        this.mediaId = mid;
        this.owner = op;
        this.vkId = vkId;
        this.artistId = null;
        this.duration = time;
        this.extraData = ed;
        if (url.equals("VKBLOCK")) blocked = true;
        normalizeFields();
    }
}
