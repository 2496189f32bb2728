/*
 * Connects skin views to named events so the rest of the app can drive them by name. Views are
 * registered with putBinder or putBinderVisible under a key and gathered into one Binder per key.
 * Every later update or bind call first passes its short name through BindMap.remapBinder and then
 * looks that key up, so views must be registered under the remapped dotted name. Each update acts
 * only on clients whose view type fits and skips the rest. skinViews is a separate list that
 * updateSkin walks to restyle design controls.
 */
package com.tordania.syxme.vkmp.skinner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordania.syxme.vkmp.Utils;
import com.tordania.syxme.vkmp.skinner.controls.designButton;
import com.tordania.syxme.vkmp.skinner.controls.designGroup;
import com.tordania.syxme.vkmp.skinner.controls.designImageView;
import com.tordania.syxme.vkmp.skinner.controls.designSlider;
import com.tordania.syxme.vkmp.skinner.controls.designText;
import com.tordania.syxme.vkmp.skinner.controls.designView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ActivityController {

    /**
     * The listener receives the visibility exactly as requested, before any per-view reversal is
     * applied.
     */
    public interface ILinkParamsVisibilityChange {
        public void onVisibilityChange(boolean isVisible);
    }

    /**
     * Keyed by remapped event name. The LinkedHashMap keeps keys in first-registration order, and
     * each Binder holds every view registered under its key.
     */
    public final HashMap<String,Binder> actionBinder = new LinkedHashMap<String,Binder>();
    public final List<View> skinViews  = new ArrayList<View>();
    public int tag_index = -1;
    public String tag_key = "";
    /**
     * Stays null with the no-argument constructor and is only handed to the Utils animation
     * helpers.
     */
    private Context ctx;
    /**
     * Keyed by the caller's event name as given, not remapped. There is one listener per name, so
     * a later subscribe replaces an earlier one.
     */
    private HashMap<String,ILinkParamsVisibilityChange> subscribeUpdates = new HashMap<String,ILinkParamsVisibilityChange>();

    public ActivityController(){}
    public ActivityController(Context _ctx){
        ctx = _ctx;
    }

    public void putSkinView(View v){
        skinViews.add(v);
    }

    public void setTagPosition(int pos){
        tag_index = pos;
    }

    /**
     * The key is stored exactly as given with no remapping, so callers must pass the dotted form,
     * for example "player.action.playPause", or later lookups miss it. Registering the same view
     * twice adds it twice.
     */
    public void putBinder(View target, String event){
        if(actionBinder.containsKey(event)){
            actionBinder.get(event).add(target);
        } else {
            Binder b = new Binder();
            b.add(target);
            actionBinder.put(event,b);
        }
    }

    /**
     * A leading "!" marks the view as reversed. For example, "!links.isShowBigPlayer" is stored
     * under "links.isShowBigPlayer" with reverse true, so that view turns GONE when the link is
     * shown and VISIBLE when it is hidden.
     */
    public void putBinderVisible(View target, String event){
        boolean reverse = false;
        if(event.startsWith("!")){
            event = event.substring(1);
            reverse = true;
        }
        if(actionBinder.containsKey(event)){
            actionBinder.get(event).add(target,reverse);
        } else {
            Binder b = new Binder();
            b.add(target,reverse);
            actionBinder.put(event,b);
        }
    }

    /**
     * Yields the first view in registration order, or null when no Binder exists for the remapped
     * key.
     */
    public View getViewBinder(String event){
        event = BindMap.remapBinder(event);
        if(actionBinder.containsKey(event)) {
            return actionBinder.get(event).getClients().get(0).view;
        } else {
            return null;
        }
    }

    /**
     * Every client gets the value, and each reversed client flips it. The subscriber for the
     * unremapped name is then called once per client, so a key with three views fires it three
     * times. If no Binder exists, the subscriber is not called either.
     */
    public void updateLinkParamsVisibility(String event, Boolean visible){
        String remapped = BindMap.remapBinder(event);
        if(actionBinder.containsKey(remapped))
        {
            Binder controlBinder = actionBinder.get(remapped);
            for(Binder.inBinder ibn : controlBinder.getClients()){
                ibn.setVisibility(visible);
                // subscribers are keyed by the original (not remapped) event name
                if(subscribeUpdates.containsKey(event)){
                    subscribeUpdates.get(event).onVisibilityChange(visible);
                }
            }
        }

    }

    public void subscribeUpdateLinkParamsVisibility(String event,ILinkParamsVisibilityChange changeListener){
        subscribeUpdates.put(event,changeListener);
    }

    /**
     * Only design controls receive the state. The designGroup test runs first, so a view matching
     * several types takes the first branch that fits.
     */
    public void updateLinkParamsState(String event, int state){
        event = BindMap.remapBinder(event);
        if(actionBinder.containsKey(event))
        {
            Binder controlBinder = actionBinder.get(event);
            for(Binder.inBinder ibn : controlBinder.getClients()){
                if(ibn.view instanceof designGroup)
                    ((designGroup)ibn.view).setState(state);
                else if(ibn.view instanceof designButton)
                    ((designButton)ibn.view).setState(state);
                else if(ibn.view instanceof designView)
                    ((designView)ibn.view).setState(state);
            }
        }
    }

    public void updateImageDrawable(String event, Drawable image){
        updateImageDrawable(event,image,false);
    }

    /**
     * ImageViews swap the image through Utils when animation is true and directly otherwise. Other
     * views get the drawable as their background, so a plain layout bound to an image key still
     * shows it.
     */
    public void updateImageDrawable(String event, Drawable image,Boolean animation){
        event = BindMap.remapBinder(event);
        if(actionBinder.containsKey(event))
        {
            Binder imageBinder = actionBinder.get(event);
            for(Binder.inBinder ibn : imageBinder.getClients()){
                if(ibn.view instanceof ImageView)
                {
                    if(animation) {
                        Utils.ImageViewAnimatedChangeDrawable(ctx, (ImageView)ibn.view, image);
                    } else {
                        ((ImageView) ibn.view).setImageDrawable(image);
                    }
                } else {
                    ibn.view.setBackground(image);
                }
            }
        }
    }

    public void updateImageBitmap(String event, Bitmap image){
        updateImageBitmap(event,image,false);
    }

    /**
     * Unlike the drawable variant, non-ImageView clients are left unchanged.
     */
    public void updateImageBitmap(String event, Bitmap image,Boolean animation){
        event = BindMap.remapBinder(event);
        if(actionBinder.containsKey(event))
        {
            Binder imageBinder = actionBinder.get(event);
            for(Binder.inBinder ibn : imageBinder.getClients()){
                if(ibn.view instanceof ImageView)
                {
                    if(animation) {
                        Utils.ImageViewAnimatedChange(ctx, (ImageView)ibn.view, image);
                    } else {
                        ((ImageView) ibn.view).setImageBitmap(image);
                    }
                }
            }
        }
    }

    public void updateLinkText(String event, String value){
        event = BindMap.remapBinder(event);
        if(actionBinder.containsKey(event))
        {
            Binder imageBinder = actionBinder.get(event);
            for(Binder.inBinder ibn : imageBinder.getClients()){
                if(ibn.view instanceof TextView)
                {
                    ((TextView) ibn.view).setText(value);
                }
            }
        }
    }

    /**
     * The max is set before the progress because ProgressBar clamps progress to its max. With pr
     * 150, max 200 and an old max of 100, raising the max first keeps 150 instead of clamping it
     * to 100. TextView clients show the raw pr number.
     */
    public void updateLinkProgress(String event, int pr, int max){
        event = BindMap.remapBinder(event);
        if(actionBinder.containsKey(event))
        {
            Binder imageBinder = actionBinder.get(event);
            for(Binder.inBinder ibn : imageBinder.getClients()){
                if(ibn.view instanceof ProgressBar)
                {
                    if(((ProgressBar) ibn.view).getMax() != max) ((ProgressBar) ibn.view).setMax(max);
                    ((ProgressBar) ibn.view).setProgress(pr);
                } else if(ibn.view instanceof TextView){
                    ((TextView) ibn.view).setText(String.valueOf(pr));
                }
            }
        }
    }

    /**
     * The same listener goes on every client. A non-null tag is written to each view first so the
     * shared listener can tell views apart through getTag, while a null tag leaves existing tags
     * alone.
     */
    public void bindOnClick(String event, View.OnClickListener callback,String tag){
        event = BindMap.remapBinder(event);
        if(actionBinder.containsKey(event))
        {
           List<Binder.inBinder> bc = actionBinder.get(event).getClients();
           for(int i=0; i<bc.size(); i++) {
               if(tag != null)
                bc.get(i).view.setTag(tag);
               bc.get(i).view.setOnClickListener(callback);
           }
        }
    }
    public void bindOnLongClick(String event, View.OnLongClickListener callback,String tag){
        event = BindMap.remapBinder(event);
        if(actionBinder.containsKey(event))
        {
            List<Binder.inBinder> bc = actionBinder.get(event).getClients();
            for(int i=0; i<bc.size(); i++) {
                if(tag != null)
                    bc.get(i).view.setTag(tag);
                bc.get(i).view.setOnLongClickListener(callback);
            }
        }
    }

    /**
     * Puts a controller rather than a string into the tag, so one listener shared by many views
     * can reach the clicked view's controller through getTag.
     */
    public void bindOnClickAC(String event, View.OnClickListener callback,ActivityController acController){
        event = BindMap.remapBinder(event);
        if(actionBinder.containsKey(event))
        {
            List<Binder.inBinder> bc = actionBinder.get(event).getClients();
            for(int i=0; i<bc.size(); i++) {
                if(acController != null)
                    bc.get(i).view.setTag(acController);
                bc.get(i).view.setOnClickListener(callback);
            }
        }
    }

    public void bindOnClick(String event, View.OnClickListener callback){
        bindOnClick(event,callback,null);
    }

    /**
     * Restyles every view added through putSkinView that is one of the five design types and
     * ignores all others.
     */
    public void updateSkin(){
        for(View v : skinViews){
            if(v instanceof designView)
                ((designView) v).updateStyle();
            else if(v instanceof designGroup)
                ((designGroup) v).updateStyle();
            else if(v instanceof designText)
                ((designText) v).updateStyle();
            else if(v instanceof designSlider)
                ((designSlider) v).updateStyle();
            else if(v instanceof designImageView)
                ((designImageView) v).updateStyle();
        }
    }



}
