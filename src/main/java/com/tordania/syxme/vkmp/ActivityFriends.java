package com.tordania.syxme.vkmp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FriendGridAdapter;
import app.audio.PhotoParsers;
import app.auth.step.VkAuthClient;
import app.collections.HttpSyncTask;
import app.player.ItemList;
import app.ui.FriendsGroupsCallback;
import app.ui.SearchTextWatcher;

/**
 * Drawer "friends' music" (MainActivity request 3): a grid of the user's friends with a name
 * filter. A tap returns the friend's id and avatar (HttpSyncTask kind 0).
 */
public class ActivityFriends extends Activity {
    public final VkAuthClient api = new VkAuthClient(this);
    public ItemList items = new ItemList();
    public FriendGridAdapter adapter;
    public RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api.loadAuth2();
        setTheme(R.style.night);
        setContentView(R.layout.page_friends);
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        ((EditText) findViewById(R.id.search)).addTextChangedListener(new SearchTextWatcher(0, this));
        updateList();
        // kind 26 fetches friends.get; the list comes back through FriendsGroupsCallback 0.
        PhotoParsers.parser.startFetch(api, new FriendsGroupsCallback(this, 0));
    }

    public void updateList() {
        adapter = new FriendGridAdapter(items, this);
        adapter.listener = new HttpSyncTask(0, this);
        list.setAdapter(adapter);
    }
}
