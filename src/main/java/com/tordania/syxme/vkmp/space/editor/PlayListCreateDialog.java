/*
 * Shows a skinned dialog where the user names a playlist and picks tracks through a shared
 * CreatePlaylistDialogAdapter, whose dbIdList holds the aids of the chosen tracks. Passing a
 * non-null name opens the dialog in edit mode for the playlist at the given index and preloads
 * that playlist's tracks as the selection. On save, the name and selection are written through
 * DatabaseHandler, either by comparing them with the stored tracks or by creating a new playlist.
 * The VPlayList is then reloaded from the database and the caller's onChangePlaylist is notified.
 */
package com.tordania.syxme.vkmp.space.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.adapters.CreatePlaylistDialogAdapter;
import com.tordania.syxme.vkmp.skinner.ActivityController;
import com.tordania.syxme.vkmp.skinner.Skin;
import com.tordania.syxme.vkmp.skinner.utils.DynamicLayoutInflator;
import com.tordania.syxme.vkmp.space.PlayListField;
import com.tordania.syxme.vkmp.space.VPlayList;
import com.tordania.syxme.vkmp.space.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a playlist or edits an existing one. The adapter is built once in the constructor, and
 * its dbIdList selection is cleared at the start of each showDialog call.
 */
public class PlayListCreateDialog{
    private Context ctx;
    /**
     * Set on each showDialog call and read by the save handler to choose between updating a
     * playlist and creating one.
     */
    Boolean editable = false;
    VPlayList vpl;
    DatabaseHandler db;
    public CreatePlaylistDialogAdapter playListAdapter;
    RecyclerView playlists;
    private Skin defSkin;

    public PlayListCreateDialog(VPlayList vplr, Context context_, Skin mSkin, DatabaseHandler db_){
        ctx = context_;
        db = db_;
        vpl = vplr;
        defSkin = mSkin;
        // Built only once, so every dialog this instance shows reuses the same adapter and its
        // selection list.
        playListAdapter = new CreatePlaylistDialogAdapter(vpl,context_, defSkin);

    }


    public void showDialog(final String playlistName, final int playlist_, final onChangePlaylist _event){
        // Reset because the instance is reused; without this, a create dialog opened after an edit
        // dialog would still update the old playlist.
        editable = false;
        final AlertDialog dialogBuilder = new AlertDialog.Builder(ctx).create();
        try{
            // Makes the window background transparent so only the skinned layout's own background
            // shows; if this fails, the exception is ignored and the default background stays.
            dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception __ex){}
        ActivityController aControl = new ActivityController();
        // The layout comes from the current skin's XML, and aControl then resolves views and link
        // parameters by the ids used in that XML.
        View dialogView = DynamicLayoutInflator.inflate(ctx, defSkin.getXmlIps("create_playlist_dialog.xml"), null, aControl,false);
        playlists = (RecyclerView) aControl.getViewBinder("trackPlaylist");
        playlists.setLayoutManager(new LinearLayoutManager(ctx));
        // Switches the isPlaylistEmpty link parameter on when the CACHE playlist has no tracks and
        // off otherwise.
        if(vpl.item("CACHE").list.size() == 0){
            aControl.updateLinkParamsVisibility("isPlaylistEmpty", true);
        }else{
            aControl.updateLinkParamsVisibility("isPlaylistEmpty", false);
        }
        final EditText editText = (EditText) aControl.getViewBinder("pedName");
        playListAdapter.dbIdList.clear();
        // A given name means an existing playlist is edited: preselect its tracks
        if(playlistName != null){
            editText.setText(playlistName);
            editable = true;
            // playlist_ is read only in edit mode, so when a name is passed it must be a valid
            // index for vpl.item.
            for(int i = 0; i < vpl.item(playlist_).list.array.size();i++){
                playListAdapter.dbIdList.add(vpl.item(playlist_).list.array.get(i).aid);
            }
        }
        playlists.setAdapter(playListAdapter);
        // Lets the pool keep up to 30 recycled views of view type 0 instead of RecyclerView's
        // default limit.
        playlists.getRecycledViewPool().setMaxRecycledViews(0,30);
        aControl.bindOnClick("pedSave", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strName = String.valueOf(editText.getText());
                // Saving needs at least one selected track and a non-empty name; otherwise a toast
                // is shown, the handler returns and the dialog stays open.
                if(playListAdapter.dbIdList.size() == 0){
                    Toast.makeText(ctx, "Выбериете аудиозаписи", Toast.LENGTH_LONG).show();
                    return;
                }
                if(strName.equals("")){
                    Toast.makeText(ctx, "Введите название плейлиста", Toast.LENGTH_LONG).show();
                    return;
                }
                if(editable){
                    // The stored db_id identifies the playlist in the database, not its index in
                    // vpl.
                    int plid = vpl.item(playlist_).db_id;
                    db.updatePlaylistName(plid,strName);
                    // The in-memory title is updated along with the database row.
                    vpl.item(playlist_).title = strName;
                    List<PlayListField> playListFields = vpl.item(playlist_).list.array;
                    ArrayList<Integer> dbID = new ArrayList<>();
                    for(int i = 0; i < playListFields.size(); i++){
                        dbID.add(playListFields.get(i).aid);
                    }
                    // Drop tracks that were deselected
                    for(int i = 0; i < dbID.size();){
                        if(!playListAdapter.dbIdList.contains(dbID.get(i))){
                            db.removeAudioFromPlaylist(dbID.get(i),plid);
                            // i only advances when nothing was removed, because remove(i) shifts
                            // the next id into slot i.
                            dbID.remove(i);
                        }else{
                            i++;
                        }
                    }
                    // Add newly selected tracks
                    for(int i = playListAdapter.dbIdList.size()-1; i >= 0; i--){
                        // Worked example: with stored [5, 7, 9] and selection [7, 9, 11], the
                        // first loop deletes 5 and this loop pushes 11, so 7 and 9 are left
                        // untouched.
                        if(!dbID.contains(playListAdapter.dbIdList.get(i))){
                            db.pushAudioToPlaylist(playListAdapter.dbIdList.get(i), plid);
                        }
                    }
                    // Reloads the playlists from the database into vpl through the online or
                    // offline path that matches vpl.online, so vpl already holds the changes when
                    // the listener runs.
                    if(vpl.online){
                        db.getPlaylists(vpl,true);
                    }else{
                        db.getPlaylistsOffline(vpl,true);
                    }
                    _event.onChange();
                    Toast.makeText(ctx, "Плейлист успешно отредактирован", Toast.LENGTH_LONG).show();
                }else{
                    // createPLaylist returns the new playlist's id, and each selected track is
                    // then linked to that id.
                    int newId = db.createPLaylist(strName);
                    for(int i = 0; i < playListAdapter.dbIdList.size();i++){
                        db.pushAudioToPlaylist(playListAdapter.dbIdList.get(i),newId);
                    }
                    if(vpl.online){
                        db.getPlaylists(vpl,true);
                    }else{
                        db.getPlaylistsOffline(vpl,true);
                    }
                    Toast.makeText(ctx, "Плейлист успешно создан", Toast.LENGTH_LONG).show();
                    _event.onChange();
                }
                // Any exception from dismiss is swallowed, since the data has already been saved
                // by this point.
                try{ dialogBuilder.dismiss(); }catch (Exception _ex){}
            }
        });
        dialogBuilder.setView(dialogView);

        dialogBuilder.show();
        // Gravity is set after show() to centre the dialog; if this fails, the exception is
        // ignored.
        try{  dialogBuilder.getWindow().setGravity(Gravity.CENTER); } catch (Exception vex){}
    }
    /**
     * Notified once a playlist has been saved and vpl has been reloaded.
     */
    public interface onChangePlaylist{
        void onChange();
    }
}
