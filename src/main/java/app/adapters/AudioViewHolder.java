/*
 * Holds a track row view together with the SkinLayout filled during inflation, through which the
 * adapter sets the named labels.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import app.skin.SkinLayout;


public final class AudioViewHolder extends RecyclerView.ViewHolder {
    public final SkinLayout binding;

    public AudioViewHolder(View view, SkinLayout skinLayout) {
        super(view);
        binding = skinLayout;
    }
}
