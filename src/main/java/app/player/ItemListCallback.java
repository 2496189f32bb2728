package app.player;

/**
 * What RequestRunnable hands its response to: TaskRunnable kind 17 takes it as a
 * FriendsGroupsCallback and reads its screenType and activity.
 */
public interface ItemListCallback {
}
