package app.player;

/**
 * One artist of a track (main or featured), as the API gives it: its id and name.
 */
public final class Artist {
    public final String id;
    public final String name;

    public Artist(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
