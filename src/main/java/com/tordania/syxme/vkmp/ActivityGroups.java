package com.tordania.syxme.vkmp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FriendGridAdapter;
import app.audio.AudioParsers;
import app.auth.step.VkAuthClient;
import app.collections.HttpSyncTask;
import app.player.ItemList;
import app.ui.FriendsGroupsCallback;
import app.ui.SearchTextWatcher;

/**
 * Drawer "groups' music" (MainActivity request 4): a grid of the user's groups with a name
 * filter. A tap returns the group's id and avatar (HttpSyncTask kind 1).
 */
public class ActivityGroups extends Activity {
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
        ((EditText) findViewById(R.id.search)).addTextChangedListener(new SearchTextWatcher(1, this));
        updateList();
        // kind 27 fetches groups.get; the list comes back through FriendsGroupsCallback 1.
        AudioParsers.parser.startFetch(api, new FriendsGroupsCallback(this, 1));
    }

    public void updateList() {
        adapter = new FriendGridAdapter(items, this);
        adapter.listener = new HttpSyncTask(1, this);
        list.setAdapter(adapter);
    }
}
