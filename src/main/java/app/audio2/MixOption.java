package app.audio2;

/**
 * One choice of a "my stream" settings category, as the server lists it.
 */
public final class MixOption {
    public final String id;
    public final String title;
    public boolean selected;

    public MixOption(String id, String title, boolean selected) {
        this.id = id;
        this.title = title;
        this.selected = selected;
    }
}
