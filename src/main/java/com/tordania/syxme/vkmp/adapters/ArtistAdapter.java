/*
 * Adapts a list of artists for a RecyclerView, showing each as a fixed-width tile with a name and
 * an image fetched through ImageLoader. The constructor takes the list, the screen density and the
 * tile width; onCreateViewHolder uses the width and density to size each inflated tile.
 * onBindViewHolder tags each tile's item layout with its position and attaches one shared click
 * listener. That listener hands the position to the ClickListenerPl registered through onClick, so
 * it must be registered before a tile is tapped.
 */
package com.tordania.syxme.vkmp.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.ArtistForYou;
import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.helpers.ImageLoader;

import java.util.ArrayList;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistHolder> {

    class ArtistHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout item;
        ImageView img;

        ArtistHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            item = itemView.findViewById(R.id.item);
            img = itemView.findViewById(R.id.img);
        }
    }

    private ArrayList<ArtistForYou.Artist> list;
    private int row_index = -1;
    private ClickListenerPl clickListen;
    private ImageLoader il;
    private int mWidth = 100;
    /**
     * Replaced in the constructor by the device's real densityDpi.
     */
    private int densityDpi = 1;

    public ArtistAdapter(ArrayList<ArtistForYou.Artist> list, Context context, int w) {
        this.list = list;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        densityDpi = metrics.densityDpi;
        mWidth = w;
        il = new ImageLoader(context);
    }

    /**
     * Scales dp by densityDpi over the 160-dpi baseline; for example, at 320 dpi, 30 dp becomes 30
     * * 2 = 60 px.
     */
    public float dpToPixel(float dp) {
        return (float) dp * ((float) densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }


     private View.OnClickListener lineListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag was set to the bound position in onBindViewHolder, so the Integer
                    // cast matches it.
                    int position = (Integer) v.getTag();
                    clickListen.cb(position);
                }
            };

    public void onClick(ClickListenerPl clickListen) {
        this.clickListen = clickListen;
    }

    public int getPosition() {
        return row_index;
    }

    @Override
    public ArtistAdapter.ArtistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item;
        item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_round, parent, false);

        // The tile is mWidth pixels wide and 30 dp taller than it is wide; for example, width 200
        // at 320 dpi gives a height of 260 px.
        item.setLayoutParams(new FrameLayout.LayoutParams(mWidth, (int)(mWidth + dpToPixel(30f))));
        return new ArtistAdapter.ArtistHolder(item);
    }

    @Override
    public void onBindViewHolder(ArtistAdapter.ArtistHolder holder, final int position) {
        holder.name.setText(list.get(position).name);
        // The tag is rewritten on every bind, so a recycled view reports its current position when
        // clicked.
        holder.item.setTag(position);
        holder.item.setOnClickListener(lineListener);
        if (list.get(position).img != null) {
            il.DisplayImage(android.R.color.transparent, list.get(position).img, holder.img);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
