/*
 * Shows albums (title, artist name, cover) from a RecomsAlbum list in a RecyclerView, and reports
 * a tapped row's position through ClickListenerPl. The four-argument constructor also adds paging:
 * a scroll listener calls LoadMoreAlbums when the last visible row comes near the end of the list.
 * The public isLoading flag gates that call, and the caller owns it. It starts true, so nothing
 * fires until the caller sets it to false, and after each trigger it is set true again until the
 * caller clears it once more.
 */
package com.tordania.syxme.vkmp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.RoundedShadowedLayout;
import com.tordania.syxme.vkmp.helpers.ImageLoader;
import com.tordania.syxme.vkmp.space.recoms.RecomsAlbum;

import java.util.ArrayList;

public class AlbomsPreviewAdapter extends RecyclerView.Adapter<AlbomsPreviewAdapter.AlbomsPreviewHolder> {
   private final ArrayList<RecomsAlbum> block;
   private Context context;
    private int row_index = -1;
    private ClickListenerPl clickListen;
    private ImageLoader il;
    /**
     * While true, scrolling never asks for more items, and it is true from the start.
     */
    public boolean isLoading = true;
    private int default_image = android.R.color.transparent;

    /**
     * How many rows from the end paging starts: with 40 items it fires once the last visible
     * position reaches 30.
     */
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    private int LAYOUT = R.layout.item_playlist_item_small;
    private LoadMoreAlbums onLoadMoreListener;

    public void setOnLoadMoreListener(LoadMoreAlbums mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    public void onClickListener(ClickListenerPl clickListen) {
        this.clickListen = clickListen;
    }

    private View.OnClickListener lineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the boxed Integer position set in onBindViewHolder, and clickListen must
            // be registered through onClickListener before any row can be tapped.
            clickListen.cb((Integer)v.getTag());
        }
    };

    public AlbomsPreviewAdapter(RecyclerView recyclerView, ArrayList<RecomsAlbum> block, Context discFragment, int LAYOUT) {
        this.LAYOUT = LAYOUT;
        this.block = block;
        this.context = discFragment;
        this.il =  new ImageLoader(context, 100);
        // Paging needs the RecyclerView to already have a GridLayoutManager, because the cast is
        // made here, once, at construction time.
        final GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: totalItemCount 40 and lastVisibleItem 30 gives 40 <= 40, so the
                // listener fires; at lastVisibleItem 29 it does not.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    //End has been reached
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, which blocks further triggers until
                    // the caller resets isLoading to false.
                    isLoading = true;
                }
            }
        });
    }

    public AlbomsPreviewAdapter(ArrayList<RecomsAlbum> block, Context discFragment) {
        this.block = block;
        this.context = discFragment;
        this.il =  new ImageLoader(context);
    }

    @Override
    public AlbomsPreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LAYOUT, parent, false);
        return new AlbomsPreviewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AlbomsPreviewHolder holder, final int position) {
        // The holder is marked as not recyclable, so RecyclerView does not reuse this view for
        // another position after it scrolls away.
        holder.setIsRecyclable(false);

        holder.title.setText(block.get(position).title);
        holder.artist.setText(block.get(position).artistName);

        // The tag carries the position for lineListener, so one shared listener serves every row.
        holder.item.setTag(position);
        holder.item.setOnClickListener(lineListener);

        // When an album has no cover, no image call is made and the ImageView keeps whatever the
        // layout gives it.
        if (block.get(position).cover != null) {
            this.il.DisplayImage(default_image, block.get(position).cover, holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return block.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    class AlbomsPreviewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView artist;
        RoundedShadowedLayout imageOut;
        LinearLayout item;
        ImageView image;

        AlbomsPreviewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            artist = (TextView) itemView.findViewById(R.id.artist);
            imageOut = (RoundedShadowedLayout) itemView.findViewById(R.id.imageOut);
            item = (LinearLayout) itemView.findViewById(R.id.item);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
