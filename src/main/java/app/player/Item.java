package app.player;

/**
 * A friend or group in an ItemList: display name, VK id and avatar URL.
 */
public final class Item {
    public final String name;
    public final String id;
    public final String imageUrl;

    public Item(String name, String id, String imageUrl) {
        this.name = name;
        this.id = id;
        this.imageUrl = imageUrl;
    }
}
