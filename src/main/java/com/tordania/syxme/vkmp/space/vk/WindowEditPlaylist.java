/*
 * Shows a dialog for renaming a playlist and choosing which of its tracks to keep, then builds a
 * form-encoded edit request and hands it to the caller's onChangePlaylist callback. showDialog
 * inflates a layout from the skin and binds views by string id through an ActivityController. It
 * seeds the adapter's dbIdList with the mid of every track in the playlist. On save it validates
 * the input, trims the local playlist to the tracks still listed, updates the title and passes the
 * query string to the callback, which does any sending.
 */
package com.tordania.syxme.vkmp.space.vk;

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

import com.tordania.syxme.vkmp.adapters.EditVKPlaylistDialogAdapter;
import com.tordania.syxme.vkmp.skinner.ActivityController;
import com.tordania.syxme.vkmp.skinner.Skin;
import com.tordania.syxme.vkmp.skinner.utils.DynamicLayoutInflator;
import com.tordania.syxme.vkmp.space.PlayListField;
import com.tordania.syxme.vkmp.space.VPlayList;
import com.tordania.syxme.vkmp.space.VPlayListField;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WindowEditPlaylist {
    RecyclerView playlists;
    public EditVKPlaylistDialogAdapter playListAdapter;
    private Context ctx;
    VPlayList vpl;
    private Skin defSkin;

    public WindowEditPlaylist(VPlayList vpl, Context ctx, Skin defSkin){
        this.ctx = ctx;
        this.vpl = vpl;
        this.defSkin = defSkin;
    }

    /**
     * playlist is an index into vpl. event is called only when both validation checks pass.
     */
    public void showDialog(int playlist, onChangePlaylist event){
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);

        AlertDialog alertDialog = dialog.create();
        try {
            // Makes the window background transparent; any exception here, such as a null window,
            // is ignored.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception ignored){}

        ActivityController activityController = new ActivityController();
        // The layout comes from the skin's create_playlist_dialog.xml. The string ids looked up
        // later through activityController must exist in that layout.
        View inputView = DynamicLayoutInflator.inflate(ctx, defSkin.getXmlIps("create_playlist_dialog.xml"), null, activityController, false);


        //Adapter
        playListAdapter = new EditVKPlaylistDialogAdapter(vpl.item(playlist).list, ctx, defSkin);

        //Config
        playlists = (RecyclerView) activityController.getViewBinder("trackPlaylist");
        playlists.setLayoutManager(new LinearLayoutManager(ctx));
        // Visibility of the isPlaylistEmpty element follows the size of the playlist named CACHE.
        if (vpl.item("CACHE").list.size() == 0){
            activityController.updateLinkParamsVisibility("isPlaylistEmpty", true);
        }else{
            activityController.updateLinkParamsVisibility("isPlaylistEmpty", false);
        }

        final EditText editText = (EditText) activityController.getViewBinder("pedName");
        editText.setText(vpl.item(playlist).title);

        for (int i = 0; i<vpl.item(playlist).list.array.size(); i++){
            // mid is parsed as an Integer, so a non-numeric mid throws NumberFormatException here.
            playListAdapter.dbIdList.add(Integer.valueOf(vpl.item(playlist).list.array.get(i).mid));
        }
        playlists.setAdapter(playListAdapter);
        // Keeps up to 30 recycled views of view type 0.
        playlists.getRecycledViewPool().setMaxRecycledViews(0, 30);

        activityController.bindOnClick("pedSave", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String eName = String.valueOf(editText.getText());
                // An empty selection is reported before an empty name, and in neither case does
                // the dialog close.
                if (playListAdapter.dbIdList.size() == 0){
                    Toast.makeText(ctx, "Выбериете аудиозаписи", Toast.LENGTH_LONG).show();
                }else{
                    if (eName.equals("")){
                        Toast.makeText(ctx, "Введите название плейлиста", Toast.LENGTH_LONG).show();
                    }else{
                        // The title is stored before URL-encoding, so the local title keeps the
                        // raw text.
                        vpl.item(playlist).title = eName;

                        StringBuilder builder = new StringBuilder();
                        List<PlayListField> array = vpl.item(playlist).list.array;
                        List<PlayListField> delete = new ArrayList<>();
                        // For each id in dbIdList order, the first track with an equal mid is
                        // appended as uid_mid_access_key, with entries separated by commas.
                        // Example: ids 5 and 9 with tracks (uid 1, mid 5, key a) and (uid 1, mid
                        // 9, key b) give "1_5_a,1_9_b". An id with no matching track still adds
                        // its comma and leaves an empty entry.
                        for (int i = 0; i<playListAdapter.dbIdList.size(); i++){
                            String audioDbId = String.valueOf(playListAdapter.dbIdList.get(i));
                            if (i != 0){
                                builder.append(",");
                            }
                            for (int k = 0; k<array.size(); k++){
                                PlayListField pf = array.get(k);
                                if (pf.mid.equals(audioDbId)){
                                    delete.add(pf);
                                    builder.append(pf.uid);
                                    builder.append("_");
                                    builder.append(pf.mid);
                                    builder.append("_");
                                    builder.append(pf.access_key);
                                    break;
                                }
                            }
                        }


                        // Walking backwards lets remove(i) run without shifting elements not yet
                        // visited. Every track that no selected id matched is dropped from the
                        // local list.
                        for (int i = array.size()-1; i>=0; i--){
                            if (!delete.contains(array.get(i))){
                                array.remove(i);
                            }
                        }

                        try {
                            // UTF-8 is a standard Java charset, so this catch is not reached in
                            // practice.
                            eName = URLEncoder.encode(eName, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        VPlayListField pl = vpl.item(playlist);
                        // Joins the playlist's edit_hash, id and owner_id with the encoded title
                        // and the id list; the id list itself is not URL-encoded.
                        String code = "al=1&cover=0&description=&no_discover=0&hash="+pl.edit_hash+"&playlist_id="+pl.id+"&owner_id="+pl.owner_id+"&title="+eName+"&Audios="+builder.toString();
                        event.onChange(code);
                        Toast.makeText(ctx, "Плейлист успешно отредактирован", Toast.LENGTH_LONG).show();
                        try {
                            alertDialog.dismiss();
                        }catch (Exception ignored){}
                    }
                }
            }
        });
        // The view is set after create() and before show().
        alertDialog.setView(inputView);
        alertDialog.show();
        try {
            // Gravity is applied after show() so that the dialog window is centred.
            alertDialog.getWindow().setGravity(Gravity.CENTER);
        }catch (Exception ignored){}
    }

    /**
     * Receives the form-encoded edit query that is built on save.
     */
    public interface onChangePlaylist{
        void onChange(String query);
    }
}
