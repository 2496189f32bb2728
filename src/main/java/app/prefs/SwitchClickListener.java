package app.prefs;

import android.view.View;

import app.adapters.AudioAdapter;
import app.adapters.EqualizerAdapter;
import app.adapters.FriendGridAdapter;
import app.playlist.PlaylistAudioSmallAdapter;

import com.tordania.syxme.vkmp.skinner.controls.designGroup;

/**
 * Click listener shared by several owners; kind selects what a click does. Kind 3: a track row of
 * AudioAdapter toggles its id (the String tag) in selectedIds; kinds 4 and 5: the Integer tag goes
 * to the adapter's listener; kind 6: the String position tag goes to playCallback. Kind 7: a
 * designGroup forwards the click to the listener its user set.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public SwitchClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 3: {
                AudioAdapter adapter = (AudioAdapter) this.owner;
                Integer id = Integer.valueOf((String) view.getTag());
                int index = adapter.selectedIds.indexOf(id);
                if (index >= 0) {
                    adapter.selectedIds.remove(index);
                } else {
                    adapter.selectedIds.add(id);
                }
                // every checkbox shows the new selection
                adapter.notifyDataSetChanged();
                return;
            }
            case 4:
                ((EqualizerAdapter) this.owner).listener.onItemClick((Integer) view.getTag());
                return;
            case 5:
                ((FriendGridAdapter) this.owner).listener.onItemClick((Integer) view.getTag());
                return;
            case 6:
                ((PlaylistAudioSmallAdapter) this.owner).playCallback.onItemClick(Integer.valueOf((String) view.getTag()));
                return;
            case 7: {
                designGroup group = (designGroup) this.owner;
                if (group.userClickListener != null) {
                    group.userClickListener.onClick(view);
                }
                return;
            }
            default:
                return;
        }
    }
}
