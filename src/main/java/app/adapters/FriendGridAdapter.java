/*
 * Shows a grid of named entries with avatars, each cell a square one quarter of the parent's
 * width. The grid draws from currentList, which starts as the same object as sourceList, and
 * ItemFilter receives this adapter. Avatars load through ImageLoader, with a transparent color
 * passed as the placeholder.
 */
package app.adapters;

import androidx.recyclerview.widget.GridLayoutManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.filter.ItemFilter;

import app.player.ItemList;

import app.prefs.SwitchClickListener;

import com.tordania.syxme.vkmp.R;

import app.recycler.ImageLoader;

public final class FriendGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public final ItemList sourceList;
    public final ImageLoader imageLoader;
    public ItemList currentList = new ItemList();
    public final SwitchClickListener clickListener;
    /**
     * Public, and never called in this class.
     */
    public OnItemClickListener listener;

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    }

    public FriendGridAdapter(ItemList itemList, Context context) {
        this.clickListener = new SwitchClickListener(5, this);
        this.sourceList = itemList;
        this.imageLoader = new ImageLoader(context);
        this.currentList = itemList;
    }

    @Override
    public final int getItemCount() {
        return this.currentList.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendViewHolder fHolder = (FriendViewHolder) holder;
        fHolder.name.setText(this.currentList.getItem(position).name);
        // The row position becomes the tag, boxed as an Integer, for the shared click listener.
        fHolder.item.setTag(Integer.valueOf(position));
        fHolder.item.setOnClickListener(this.clickListener);
        // With no image URL, the avatar is cleared.
        if (this.currentList.getItem(position).imageUrl != null) {
            // relative avatar paths are resolved against the site root
            if (!this.currentList.getItem(position).imageUrl.contains("https")) {
                // The result of Hosts.url is joined directly to the stored path, with no separator
                // added.
                this.imageLoader.display(android.R.color.transparent, fHolder.avatar, app.player.Hosts.url("https://vk.com") + this.currentList.getItem(position).imageUrl);
                // Returning here keeps the display call below from loading the unprefixed path
                // over the prefixed one.
                return;
            }
            this.imageLoader.display(android.R.color.transparent, fHolder.avatar, this.currentList.getItem(position).imageUrl);
        } else {
            fHolder.avatar.setImageResource(android.R.color.transparent);
        }
    }

    @Override
    public final Filter getFilter() {
        return new ItemFilter(this, 3);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        System.out.println("onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_grid_friend, parent, false);
        // If the parent has not been measured yet, its width is 0 and every cell gets zero size.
        double width = (double) parent.getWidth();
        // four square cells per row
        int i = (int) (width / 4.0d);
        // The cast holds only when the RecyclerView uses a GridLayoutManager, since the inflater
        // takes its LayoutParams from the parent.
        ViewGroup.MarginLayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.width = i;
        // Height equals width, so a parent 1080 px wide gives cells of 270 by 270.
        layoutParams.height = i;
        view.setLayoutParams(layoutParams);
        return new FriendViewHolder(view);
    }
}
