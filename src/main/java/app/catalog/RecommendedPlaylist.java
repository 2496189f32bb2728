/*
 * Immutable record of one recommended playlist as Catalog builds it. It holds the display color,
 * the percentage, the ids, the title, a preview playlist of matched tracks, the full playlist
 * found by owner and id, and the owner's profile. Equality and hashing cover all eight fields.
 */
package app.catalog;

import app.audio.OriginalRef;
import app.player.Playlist;


import app.util.Preconditions;

public final class RecommendedPlaylist {

    /**
     * Packed color int, as returned by Color.parseColor.
     */
    public final int color;
    /**
     * Whole percent already scaled from a fraction; for example, 0.42 gives 42.
     */
    public final int percentage;
    public final int id;
    public final int ownerId;
    public final String title;

    /**
     * Preview playlist holding only the tracks that were matched in the catalog's audio map.
     */
    public final Playlist playlist;
    /**
     * Playlist taken from the catalog's playlist map for this owner and id.
     */
    public final Playlist fullPlaylist;
    public final OriginalRef profile;

    public RecommendedPlaylist(int color, int percentage, int id, int ownerId, String title, Playlist playlist, Playlist fullPlaylist, OriginalRef profile) {
        this.color = color;
        this.percentage = percentage;
        this.id = id;
        this.ownerId = ownerId;
        this.title = title;
        this.playlist = playlist;
        this.fullPlaylist = fullPlaylist;
        this.profile = profile;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            if (other instanceof RecommendedPlaylist) {
                RecommendedPlaylist that = (RecommendedPlaylist)other;
                // Fields are compared with primitives before objects, and the first mismatch
                // returns false.
                if (this.color != that.color) {
                    return false;
                }

                if (this.percentage != that.percentage) {
                    return false;
                }

                if (this.id != that.id) {
                    return false;
                }

                if (this.ownerId != that.ownerId) {
                    return false;
                }

                if (!Preconditions.areEqual(this.title, that.title)) {
                    return false;
                }

                if (!Preconditions.areEqual(this.playlist, that.playlist)) {
                    return false;
                }

                if (!Preconditions.areEqual(this.fullPlaylist, that.fullPlaylist)) {
                    return false;
                }

                if (!Preconditions.areEqual(this.profile, that.profile)) {
                    return false;
                }
            } else {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals, multiplying the running value by 31 before
        // each addition. Every object field must be non-null, because hashCode is called on each
        // one.
        return this.profile.hashCode() + (this.fullPlaylist.hashCode() + (this.playlist.hashCode() + ((((this.color * 31 + this.percentage) * 31 + this.id) * 31 + this.ownerId) * 31 + this.title.hashCode()) * 31) * 31) * 31;
    }

    @Override
    public String toString() {
        // Prints every field; playlist and profile appear through their own toString.
        return "VKRecommendedPlaylist(color=" + this.color + ", percentage=" + this.percentage + ", id=" + this.id + ", owner_id=" + this.ownerId + ", title=" + this.title + ", playlist=" + this.playlist + ", fullPlaylist=" + this.fullPlaylist + ", profile=" + this.profile + ")";
    }
}
