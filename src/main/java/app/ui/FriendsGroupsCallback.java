/*
 * Receives a loaded item list and hands it to the friends screen (screenType 0) or the groups
 * screen (any other value), which then redraws its list.
 */
package app.ui;

import android.app.Activity;

import com.tordania.syxme.vkmp.ActivityFriends;
import com.tordania.syxme.vkmp.ActivityGroups;

import app.player.ItemList;
import app.player.ItemListCallback;
import app.audio.EventSink;

public final class FriendsGroupsCallback implements EventSink, ItemListCallback {
    public final int screenType;
    public final Activity activity;

    public FriendsGroupsCallback(Activity activity, int screenType) {
        this.screenType = screenType;
        this.activity = activity;
    }

    /**
     * The success flag is not checked, so the result is stored whatever it is. The activity cast
     * happens outside the try, so a mismatched screenType throws, while a bad result cast or a
     * failing updateList is only printed.
     */
    @Override
    public void deliver(Object result, boolean success) {
        switch (screenType) {
            case 0: {
                ActivityFriends a = (ActivityFriends) activity;
                try {
                    a.items = (ItemList) result;
                    a.updateList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                ActivityGroups a = (ActivityGroups) activity;
                try {
                    a.items = (ItemList) result;
                    a.updateList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
