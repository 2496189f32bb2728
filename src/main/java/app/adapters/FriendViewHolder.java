/*
 * Caches the name label, clickable container and avatar image of a grid cell, looked up once by
 * id. Each cast requires the recycler_grid_friend layout to declare a matching view type.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordania.syxme.vkmp.R;


public final class FriendViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final LinearLayout item;
    public final TextView name;

    public FriendViewHolder(View view) {
        super(view);
        this.name = (TextView) view.findViewById(R.id.name);
        this.item = (LinearLayout) view.findViewById(R.id.item);
        this.avatar = (ImageView) view.findViewById(R.id.avatar);
    }
}
