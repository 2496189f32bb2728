package app.adapters;

import android.view.View;

import app.skin.SkinLayout;

import f1.g1_2;

/**
 * Holds the SkinLayout the row was inflated into, so binding finds views by name.
 */
public final class PlaylistViewHolder extends g1_2 {
    public final SkinLayout binding;

    public PlaylistViewHolder(View view, SkinLayout skinLayout) {
        super(view);
        binding = skinLayout;
    }
}
