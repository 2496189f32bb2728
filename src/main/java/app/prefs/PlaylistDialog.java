/*
 * Builds two kinds of popup from shared Object fields whose contents depend on the constructor
 * used. The four-argument constructor sets up a skinned playlist dialog: showCreatePlaylistDialog
 * casts params to AudioAdapter, anchor to Player and contentView to SkinManager, so it needs that
 * constructor. The context-only constructor fills the same fields with tooltip window parameters,
 * a Rect, int arrays and an inflated tooltip view.
 */
package app.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AudioAdapter;
import app.player.Player;
import app.player.Track;
import app.skin.SkinLayout;
import app.skin.SkinManager;
import app.storage.PlaylistDatabase;
import app.source.IteratorSource;
import app.view.ViewInflater;

import com.tordania.syxme.vkmp.R;

import java.io.Serializable;

public final class PlaylistDialog {
    /**
     * AudioAdapter in the playlist form, WindowManager.LayoutParams in the tooltip form.
     */
    public final Object params;
    public final Object bounds;
    public final Object anchor;
    /**
     * Boolean in the playlist form, set true when an existing name is passed; the tooltip form
     * stores an int[2] here.
     */
    public Serializable dialogShown = false;
    public final Context context;
    public final Object contentView;
    public View messageView;

    /**
     * The adapter is created once here, so the selected ids it collects persist across calls to
     * showCreatePlaylistDialog.
     */
    public PlaylistDialog(Player player, Context context, SkinManager skinManager, PlaylistDatabase playlistDatabase) {
        this.context = context;
        this.bounds = playlistDatabase;
        this.anchor = player;
        this.contentView = skinManager;
        this.params = new AudioAdapter(player, skinManager);
    }

    /**
     * Shows the create or edit dialog; playlistIndex is read only when name is non-null, and Save
     * handling goes to SaveClickListener together with the dialog.
     */
    public final void showCreatePlaylistDialog(String name, int playlistIndex, IteratorSource listCallback) {
        // Reset each call so an earlier edit does not leave the flag true for a new playlist.
        this.dialogShown = false;
        Context context = this.context;
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        try {
            // Any exception is swallowed so the dialog is still shown.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (Exception exception) {
            // empty catch block
        }
        // skinLayout is handed to the inflater and then queried for views by their skin names.
        SkinLayout skinLayout = new SkinLayout();
        View view = ViewInflater.inflate(context, ((SkinManager) this.contentView).getXmlNode("create_playlist_dialog.xml"), null, skinLayout, false);
        this.messageView = (RecyclerView) skinLayout.getFirstView("trackPlaylist");
        ((RecyclerView) this.messageView).setLayoutManager(new LinearLayoutManager(context));
        Player player = (Player) this.anchor;
        // The empty flag follows the CACHE playlist, not the one being edited: zero CACHE tracks
        // passes true to isPlaylistEmpty.
        if (player.findPlaylist("CACHE").tracks.getCount() == 0)
            skinLayout.setVisibility("isPlaylistEmpty", true);
        else
            skinLayout.setVisibility("isPlaylistEmpty", false);
        EditText editText = (EditText) skinLayout.getFirstView("pedName");
        Object adapter = this.params;
        if (name != null) {
            editText.setText(name);
            this.dialogShown = true;
            // Adds every audioId of the playlist at playlistIndex to the adapter's selectedIds;
            // the playlist is looked up again on each pass.
            for (int i = 0; i < player.getPlaylistAt(playlistIndex).tracks.getCount(); ++i) {
                ((AudioAdapter) adapter).selectedIds.add(player.getPlaylistAt(playlistIndex).tracks.getItem(i).audioId);
            }
        }
        ((RecyclerView) this.messageView).setAdapter((AudioAdapter) adapter);
        ((RecyclerView) this.messageView).getRecycledViewPool().setMaxRecycledViews(0, 30);
        // The null third argument is passed through as given.
        skinLayout.setClickListener("pedSave", new SaveClickListener(this, editText, playlistIndex, listCallback, dialog), null);
        dialog.setView(view);
        dialog.show();
        try {
            // Centred only after show.
            dialog.getWindow().setGravity(Gravity.CENTER);
        } catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * Tooltip form: the window is a sub-panel (1002) that wraps its content (-2), is translucent
     * (-3), and is neither focusable nor touchable (24 = 8 | 16).
     */
    public PlaylistDialog(Context context) {
        this.params = new WindowManager.LayoutParams();
        this.bounds = new Rect();
        // anchor and dialogShown each get a fresh int[2], so showCreatePlaylistDialog would fail
        // its casts on this form.
        this.anchor = new int[2];
        this.dialogShown = new int[2];
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.abc_tooltip, null);
        // The TextView with id message inside the inflated tooltip view.
        this.messageView = (TextView)((View)this.contentView).findViewById(R.id.message);
        ((WindowManager.LayoutParams)this.params).setTitle(PlaylistDialog.class.getSimpleName());
        ((WindowManager.LayoutParams)this.params).packageName = context.getPackageName();
        ((WindowManager.LayoutParams)this.params).type = 1002;
        ((WindowManager.LayoutParams)this.params).width = -2;
        ((WindowManager.LayoutParams)this.params).height = -2;
        ((WindowManager.LayoutParams)this.params).format = -3;
        ((WindowManager.LayoutParams)this.params).windowAnimations = R.style.Animation_AppCompat_Tooltip;
        ((WindowManager.LayoutParams)this.params).flags = 24;
    }
}
