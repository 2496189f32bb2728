/*
 * Shows a skinned menu of up to four actions for the item at a given position, placed at the
 * bottom of the screen. A bit mask chooses which actions stay visible. Each click reports the
 * position to the ItemSelect listener and then closes the dialog.
 */
package com.tordania.syxme.vkmp.space.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;

import com.tordania.syxme.vkmp.skinner.ActivityController;
import com.tordania.syxme.vkmp.skinner.Skin;
import com.tordania.syxme.vkmp.skinner.utils.DynamicLayoutInflator;

public class PlayListOptionsDialog{
    private Context ctx;
    private Skin defSkin;

    /**
     * Bit flags combined into _view_mask; for example, DOWNLOAD_CACHE | EDIT_PL = 9 keeps the
     * cache-download and edit options and hides the MP3-download and remove options.
     */
    public int DOWNLOAD_CACHE = 1;
    public int DOWNLOAD_MP3 = 4;
    public int EDIT_PL = 8;
    public int REMOVE = 16;

    public PlayListOptionsDialog(Context _ctx, Skin _skim){
        ctx = _ctx;
        defSkin = _skim;
    }

    /**
     * position plays no part in building the menu; it is only passed back to the listener.
     */
    public void showDialog(final int position, int _view_mask, final ItemSelect _event){
        final AlertDialog dialogBuilder = new AlertDialog.Builder(ctx).create();
        try{
            dialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception __ex){}
        ActivityController aControl = new ActivityController();
        View dialogView = DynamicLayoutInflator.inflate(ctx, defSkin.getXmlIps("playlist_options_dialog.xml"), null, aControl,false);
        // Hide every option whose bit is not set in the mask
        if(((_view_mask & DOWNLOAD_CACHE)==0))
            aControl.updateLinkParamsVisibility("pod_download_chache",false);
        if(((_view_mask & DOWNLOAD_MP3)==0))
            aControl.updateLinkParamsVisibility("pod_download_mp3",false);
        if(((_view_mask & EDIT_PL)==0))
            aControl.updateLinkParamsVisibility("pod_edit",false);
        if(((_view_mask & REMOVE)==0))
            aControl.updateLinkParamsVisibility("pod_remove",false);
        // Each handler calls the listener before dismissing, and the isShowing check skips dismiss
        // when the dialog is already closed.
        aControl.bindOnClick("pod_download_chache", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _event.onDownloadCache(position);
                if(dialogBuilder.isShowing())
                    dialogBuilder.dismiss();
            }
        });
        aControl.bindOnClick("pod_download_mp3", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _event.onDownloadMp3(position);
                if(dialogBuilder.isShowing())
                    dialogBuilder.dismiss();
            }
        });
        aControl.bindOnClick("pod_edit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _event.onEditPlaylist(position);
                if(dialogBuilder.isShowing())
                    dialogBuilder.dismiss();
            }
        });
        aControl.bindOnClick("pod_remove", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _event.onRemove(position);
                if(dialogBuilder.isShowing())
                    dialogBuilder.dismiss();
            }
        });
        dialogBuilder.setView(dialogView);
        dialogBuilder.show();
        // Gravity is applied after show() to place the dialog at the bottom of the screen; if this
        // fails, the exception is ignored.
        try{  dialogBuilder.getWindow().setGravity(Gravity.BOTTOM); } catch (Exception vex){}
    }
    /**
     * Receives the position given to showDialog for whichever option was tapped.
     */
    public interface ItemSelect{
        void onDownloadCache(int position);
        void onDownloadMp3(int position);
        void onEditPlaylist(int position);
        void onRemove(int position);
    }
}
