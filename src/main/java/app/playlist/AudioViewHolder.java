/*
 * Row holder for PlaylistAudioAdapter, pairing the inflated row view with the SkinLayout binder
 * that onBindViewHolder fills by element name.
 */
package app.playlist;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import app.skin.SkinLayout;

public final class AudioViewHolder extends RecyclerView.ViewHolder {
    public final SkinLayout binder;

    public AudioViewHolder(View itemView, SkinLayout binder) {
        super(itemView);
        this.binder = binder;
    }
}
