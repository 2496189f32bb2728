/*
 * Opens a dialog for correcting the artist and title of one track, addressed by a playlist index
 * and a track index in the VPlayList. Both fields are prefilled from the track, and for a track
 * flagged is_lost a reload_name switch is also shown. Submit writes the texts back onto the
 * in-memory track and then calls the FieldEditorEvents listener, while Cancel only closes the
 * dialog.
 */
package com.tordania.syxme.vkmp.space.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.space.VPlayList;

public class PlayListFieldEditor {
    private final VPlayList vPlayList;
    private Context ctx;

    public PlayListFieldEditor(Context _ctx, VPlayList _vPlayList){
        vPlayList = _vPlayList;
        ctx = _ctx;
    }

    public void showEditText(final int playlist_, final int track_, final FieldEditorEvents _event){
        final AlertDialog dialogBuilder = new AlertDialog.Builder(ctx).create();

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_edit_soung, null);
        final EditText artist = (EditText) dialogView.findViewById(R.id.artist);
        final EditText title = (EditText) dialogView.findViewById(R.id.title);
        final Switch reload_name = (Switch) dialogView.findViewById(R.id.reload_name);

        // The switch is only made visible here; for any other track it keeps whatever visibility
        // dialog_edit_soung gives it.
        if(vPlayList.item(playlist_).getField(track_).is_lost)
            reload_name.setVisibility(View.VISIBLE);


        artist.setText(vPlayList.item(playlist_).getField(track_).getArtist());
        title.setText(vPlayList.item(playlist_).getField(track_).getTitle());

        Button button = (Button) dialogView.findViewById(R.id.buttonSubmit);
        Button buttonCancel = (Button) dialogView.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either text is empty, the click does nothing and the dialog stays open.
                if(title.getText().toString().length()==0 || artist.getText().toString().length()==0){

                }else {
                    // raf is written only for lost tracks, and it takes the state of the switch.
                    if(vPlayList.item(playlist_).getField(track_).is_lost)
                        vPlayList.item(playlist_).getField(track_).raf = reload_name.isChecked();

                    vPlayList.item(playlist_).getField(track_).title = title.getText().toString();
                    vPlayList.item(playlist_).getField(track_).artist = artist.getText().toString();

                    // The listener runs after the fields are updated, so it sees the new artist
                    // and title.
                    _event.onChangeItem();
                    dialogBuilder.dismiss();
                }
            }
        });
        dialogBuilder.setView(dialogView);
        dialogBuilder.show();
    }
}
