/*
 * Holds one track's metadata and converts it between a database row, a compact string, insert
 * values and request strings. Rows come in through the cursor constructors, and the compact string
 * is read by the String constructor and written by getJson. Every constructor except the
 * four-string one ends with makeSeach, which builds search_field, replaces null flags and time
 * with defaults and trims thumb. spec_ids is split on "/" and its parts feed the add, remove,
 * playback and id-hash methods.
 */
package com.tordania.syxme.vkmp.space;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayListField implements Serializable {
	public int id;
	public String hash;
	public String artist;
	public String title;
	public String time;
	public String mid;
    /**
     * A "/"-separated list: part 0 goes into add requests, part 2 into playback and the id hash,
     * part 3 into remove requests and part 5 into the id hash.
     */
    public String spec_ids = "";
    @SerializedName("track_code")
    public String track_code;
    public String artist_id;
	public int sort;
	public int aid;
    public Boolean promo = false;
    public String access_key = "";

	@SerializedName("url")
	private String url;

	@SerializedName("progress")
	public int progress = 0;

	@SerializedName("miud")
	public String miud = "";

	@SerializedName("chache")
	public Boolean chache = false;

    @SerializedName("vkblock")
    public Boolean vkblock = false;

    @SerializedName("loading")
    public Boolean loading = false;

	public String thumb;
    @SerializedName("search_field")
    public String search_field = "";
	public String uid;

    @SerializedName("playlist")
    public String playlist;

    @SerializedName("is_lost")
    public Boolean is_lost = false;

    @SerializedName("raf")
    public Boolean raf = true;

    public ArrayList<Artist> artists = new ArrayList<Artist>();

    /**
     * Reads each column by name, marks the track as cached and clears thumb. A null url becomes
     * "", so later url checks need no null test.
     */
    public PlayListField(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("id"));
        artist = cursor.getString(cursor.getColumnIndex("artist"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        artist_id = cursor.getString(cursor.getColumnIndex("artist_id"));
        time = cursor.getString(cursor.getColumnIndex("time"));
        mid = cursor.getString(cursor.getColumnIndex("mid"));
        hash = cursor.getString(cursor.getColumnIndex("hash"));
        chache = true;
        thumb = null;
        url = cursor.getString(cursor.getColumnIndex("url"));
        sort = cursor.getInt(cursor.getColumnIndex("sort"));
        if (url == null) url = "";
        makeSeach();
    }

    /**
     * Reads the same columns as the one-argument cursor constructor, and also reads aid from the
     * audio_id column.
     */
    public PlayListField(Cursor cursor, boolean download) {
        id = cursor.getInt(cursor.getColumnIndex("id"));
        artist = cursor.getString(cursor.getColumnIndex("artist"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        artist_id = cursor.getString(cursor.getColumnIndex("artist_id"));
        time = cursor.getString(cursor.getColumnIndex("time"));
        mid = cursor.getString(cursor.getColumnIndex("mid"));
        hash = cursor.getString(cursor.getColumnIndex("hash"));
        chache = true;
        thumb = null;
        url = cursor.getString(cursor.getColumnIndex("url"));
        sort = cursor.getInt(cursor.getColumnIndex("sort"));
        aid = cursor.getInt(cursor.getColumnIndex("audio_id"));
        if (url == null) url = "";
        makeSeach();
    }

	/**
	 * Parses the getJson format, with fields split on character 31 in the order artist, title,
	 * artist_id, time, hash, url. The literal text "null" comes back as a null artist_id.
	 * String.split drops trailing empty fields, so a stored empty url leaves only five parts,
	 * which is why the sixth part is optional. Input with fewer than five parts throws.
	 */
	public PlayListField(String json) {
		String[] tmp = json.split("" + (char) 31);
		artist = tmp[0];
		title = tmp[1];
		artist_id = tmp[2].equals("null") ? null : tmp[2];
		time = tmp[3];
		hash = tmp[4];
        chache = true;
        thumb = "cached";
        if (tmp.length - 1 >= 5) {
            url = tmp[5];
        } else {
            url = "";
        }
        makeSeach();
	}
	
	/**
	 * Skips makeSeach, so search_field stays "" and time and thumb stay null.
	 */
	public PlayListField(String a, String t, String h, String u) {
		artist = txt(a);
		title = txt(t);
		url = u;
		hash = h;
	}

    public PlayListField(String a, String t, String h, String u, Boolean c) {
        artist = txt(a);
        title = txt(t);
        url = u;
        hash = h;
        chache = c;

        // u must not be null here. The marker "LOST" in place of a link sets is_lost.
        if (u.equals("LOST")) {
            is_lost = true;
        }
        makeSeach();
    }

	public PlayListField(String a, String t, String h, String u, Boolean c, String thumb, String time) {
		artist = txt(a);
		title = txt(t);
		url = u;
		hash = h;
        chache = c;
		this.thumb = thumb;
        this.time = time;
        makeSeach();
	}

	public PlayListField(String a, String t, String h, String u, Boolean c, String time, String mid, String uid, String thumb, String spec_ids, String track_code, String artist_id) {
		artist = txt(a);
		title = txt(t);
		url = u;
		hash = h;
        chache = c;
		this.mid = mid;
		this.uid = uid;
        this.thumb = thumb;
        this.artist_id = artist_id;
        this.spec_ids = spec_ids;
		this.time = time;
        this.track_code = track_code;

        if (u.equals("VKBLOCK")) {
            vkblock = true;
        }
        makeSeach();
	}

    public PlayListField(String a, String t, String h, final String u, final Boolean c, final String time, final String mid, final String uid, String thumb, String spec_ids, String track_code, String artist_id, Boolean promo) {
        artist = txt(a);
        title = txt(t);
        url = u;
        this.promo = true;
        hash = h;
        chache = c;
        this.mid = mid;
        this.uid = uid;
        this.thumb = thumb;
        this.artist_id = artist_id;
        this.spec_ids = spec_ids;
        this.time = time;
        this.track_code = track_code;

        if (url.equals("VKBLOCK")) {
            vkblock = true;
        }
        makeSeach();
    }
	
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
	
	/**
	 * Decodes HTML entities only when the text contains '&', for example "A &amp; B" becomes "A &
	 * B". Text must not be null.
	 */
	private String txt(String text) {
		if (!text.contains("&"))
			return text;

		// From API 24 the overload that takes a mode flag is used; older releases only have the
		// one-argument form.
		if (Build.VERSION.SDK_INT >= 24) 
			return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
		else
			return Html.fromHtml(text).toString();		
	}

	/**
	 * Only tracks whose hash is "PHONE" keep their url; every other track writes "" as the last
	 * field. Null fields are written as the text "null", and the String constructor turns that
	 * back into null only for artist_id. Example: "A", "T", a null artist_id, "3:05" and "h" are
	 * written as A, T, null, 3:05, h and an empty url, joined by character 31.
	 */
	public String getJson() {
		String url = "";
		if (hash != null && hash.equals("PHONE")) {
			url = this.url;
		}
		
		return TextUtils.join("" + (char) 31, new String[] { artist, title, artist_id, time, hash, url });
	}
	
	/**
	 * The url is stored only when it is set and does not start with "http", so links are not
	 * persisted. The id, sort and aid fields are not written.
	 */
	public ContentValues getContentValues(int loc) {
		ContentValues cv = new ContentValues();

		cv.put("artist", artist);
		cv.put("title", title);
		cv.put("artist_id", artist_id);
		cv.put("time", time);
		cv.put("mid", mid);
        cv.put("loc", loc);
		cv.put("hash", getHash());
		if (url != null && !url.startsWith("http"))
			cv.put("url", url);
		
		return cv;
	}

	/**
	 * Example: artist "The Band" and title "Song A" give "thebandsonga". A null artist adds the
	 * text "null". The null checks put back the defaults of the Boolean flags and time when those
	 * fields are null.
	 */
	public void makeSeach() {
        search_field = (artist + title).toLowerCase().replaceAll(" ", "");

        if (raf == null) {
            raf = true;
        } 
		
		if (is_lost == null) {
            is_lost = false;
        }

        if (vkblock == null) {
            vkblock = false;
        }

        if (time == null) {
            time = "";
        }

        makeStaticImage();
	}

    /**
     * The random part is cast to int before min is added, so min 1 and max 3 give 1.0, 2.0 or 3.0.
     */
    public double getRandomIntegerBetweenRange(double min, double max) {
        return (int) (Math.random() * ((max - min) + 1)) + min;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Needs at least six "/"-separated parts in spec_ids. For uid "1", mid "2" and spec_ids
     * "a/b/c/d/e/f" the result is "1_2_c_f".
     */
    public String getUrlIdHash() {
        if (spec_ids != null) {
            String[] ids = spec_ids.split("/");
            return uid + "_" + mid + "_" + ids[2] + "_" + ids[5];
        } else {
            return uid + "_" + mid;
        }
    }

    public String getUrlId() {
        return uid + "_" + mid;
    }

    /**
     * Unlike getUrlId, it returns null rather than text containing "null" when either id is
     * missing.
     */
    public String getUMHash() {
        if (uid == null || mid == null) {
            return null;
        }
        return uid + "_" + mid;
    }

    /**
     * An empty spec_ids gives "". Otherwise the first part is the hash: spec_ids "x/y" with mid
     * "5", uid "7" and track_code "t" gives
     * act=add&al=1&audio_id=5&audio_owner_id=7&hash=x&track_code=t.
     */
    public String getAddParams() {
        if (spec_ids.isEmpty()) {
            return "";
        }
        String[] ids = spec_ids.split("/");
        return "act=add&al=1&audio_id="+ mid +"&audio_owner_id=" + uid + "&hash=" + ids[0] + "&track_code=" + track_code;
    }

    public String getRemoveParams() {
        String[] ids = spec_ids.split("/");
        String hash = "";
        // The remove hash is the fourth part; with three or fewer parts it stays empty.
        if (ids.length > 3) {
            hash = ids[3];
        }
        return "act=delete_audio&al=1&aid=" + mid + "&oid=" + uid + "&restore=1&hash=" + hash + "&track_code=" + track_code;
    }

    /**
     * Returns the third "/"-separated part, so a non-null spec_ids needs at least three parts.
     */
    public String getHashStartPlayback() {
        if (spec_ids != null) {
            String[] ids = spec_ids.split("/");
            return ids[2];
        } else {
            return "";
        }
    }

    public int getProgress() {
        return progress;
    }

    public String getName() {
        return artist + " - " + title;
    }

    public String getTime() {
        return time;
    }

    public String getSearchName() {
        return artist + title;
    }

    public String getArtist() {
        return artist;
    }

    public String getThumb() {
        return thumb == null ? "" : thumb;
    }

    /**
     * Keeps only the first comma-separated image, so "a.jpg,b.jpg" becomes "a.jpg". A thumb made
     * only of commas splits into an empty array, and the catch then resets it to "".
     */
    private void makeStaticImage() {
        if (thumb != null && thumb.length() > 0) {
            String[] imgs = thumb.split(",");

            try {
                this.thumb = imgs[0];
            } catch (Exception e) {
                e.printStackTrace();
                thumb = "";
            }
        }
    }

    public String getHash() {
        return hash;
    }
	
	public String getTitme() {
		return title;
	}

    public String getTitle() {
        return title;
    }

    public boolean isLoading() {
        // Replaces a null loading with false before unboxing, so the return never fails on null.
        if (loading == null) {
            loading = false;
        }
        return loading;
    }
}
