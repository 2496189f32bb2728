package app.ui;

/**
 * A skin the settings screen offers: its title and its file name in the storage folder
 * ("skin.zip" is the bundled one).
 */
public final class SkinEntry {
    public final String title;
    public final String name;

    public SkinEntry(String title, String name) {
        this.title = title;
        this.name = name;
    }
}
