/*
 * Handles a click in one of four ways, picked by kind, with first and second holding the objects
 * that kind needs. Kinds 0 and 1 pack an item's fields into a result Intent and close the
 * activity. Kind 4 starts a view Intent for a URL. Kind 5 builds a single-choice dialog from a
 * category's options and keeps it on the settings dialog owner. Any other kind does nothing.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.audio2.MixCategory;
import app.audio2.MixOption;
import app.catalog.Block;
import app.catalog.RecommendedPlaylist;
import app.download.ChoiceClickListener;
import app.download.StreamSettingsDialog;
import app.player.Playlist;

/**
 * Click listener told apart by kind. Kind 0: a track block of the recommendations screen, returned
 * to MainActivity (request 7) as a "section" with the block's id and title. Kind 1: a recommended
 * playlist, returned as a playlist. Kind 4: the activity opens the URL in the browser. Kind 5: a
 * category of the stream settings dialog; a chooser offers "Без ограничений" and its options.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the onClick branch; values other than 0, 1, 4 and 5 make a click do nothing.
     */
    public final int kind;
    /**
     * What this holds and how it is cast depends on kind: the Block or RecommendedPlaylist for
     * kinds 0 and 1, the Activity for kind 4, the StreamSettingsDialog for kind 5.
     */
    public final Object first;
    public final Object second;

    public ClickHandler(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                Block block = (Block) first;
                Activity activity = (Activity) second;
                Intent intent = new Intent();
                intent.putExtra("section", block.id);
                intent.putExtra("id", block.id);
                intent.putExtra("title", block.blockTitle);
                // -1 is Activity.RESULT_OK, so the caller's onActivityResult receives this Intent
                // as a success.
                activity.setResult(-1, intent);
                activity.finish();
                return;
            }
            case 1: {
                RecommendedPlaylist recommended = (RecommendedPlaylist) first;
                Activity activity = (Activity) second;
                Playlist playlist = recommended.fullPlaylist;
                Intent intent = new Intent();
                intent.putExtra("owner_id", playlist.endPos);
                intent.putExtra("playlist_id", playlist.startPos);
                intent.putExtra("title", playlist.title);
                intent.putExtra("artist", playlist.sortKey);
                intent.putExtra("artistName", recommended.profile.name);
                intent.putExtra("cover", playlist.imageUrl);
                intent.putExtra("access_hash", "");
                intent.putExtra("follow_hash", "");
                activity.setResult(-1, intent);
                activity.finish();
                return;
            }
            case 4: {
                Activity activity = (Activity) first;
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) second)));
                return;
            }
            case 5: {
                StreamSettingsDialog owner = (StreamSettingsDialog) first;
                MixCategory category = (MixCategory) second;
                // One slot more than the options, because index 0 is the leading "no limit" entry
                // and option i sits at i + 1.
                String[] titles = new String[category.options.size() + 1];
                titles[0] = "Без ограничений";
                // Stays 0, the leading entry, when no option's id matches the stored selection,
                // including when the category has no stored selection.
                int checked = 0;
                for (int i = 0; i < category.options.size(); i++) {
                    MixOption option = (MixOption) category.options.get(i);
                    titles[i + 1] = option.title;
                    // With options A and B and B's id stored for this category, titles has 3
                    // entries and checked becomes 2.
                    if (option.id.equals(owner.selections.get(category.id))) {
                        checked = i + 1;
                    }
                }
                // Kept on the owner so that later code can reach the open dialog.
                owner.pendingDialog = new AlertDialog.Builder(owner.activity).setTitle(category.title)
                        .setSingleChoiceItems(titles, checked, new ChoiceClickListener(owner, category)).show();
                return;
            }
            default:
                return;
        }
    }
}
