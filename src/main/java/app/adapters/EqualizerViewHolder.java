/*
 * Caches the title text and the clickable frame of an equalizer row by looking each up once by id,
 * and the casts require the recycler_eq_item layout to declare those view types.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tordania.syxme.vkmp.R;


public final class EqualizerViewHolder extends RecyclerView.ViewHolder {
    public final FrameLayout item;
    public final TextView title;

    public EqualizerViewHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.title);
        this.item = (FrameLayout) view.findViewById(R.id.item);
    }
}
