/*
 * Shows a help popup from R.layout.help_button only while the stored "show_manual" setting is not
 * yet true, and sets that setting on the first show so later calls return at once. The popup is
 * built lazily on that first show, and its OK button dismisses it.
 */
package com.tordania.syxme.vkmp;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

public class PopupManual {

    private Context context;
    private MainActivity activity;
    private PopupWindow popupWindow;
    private View parent;
    private LayoutInflater inflater;
    boolean isInit = false;
    Button ok_btn;
    /**
     * Unlike isInit, this is set even when building throws, so init_pupup is tried at most once
     * per instance.
     */
    boolean init = false;
    StorageUtil st;

    public PopupManual(Context context, View parent, MainActivity activity) {
        this.context = context;
        this.activity = activity;
        this.parent = parent;

        st = new StorageUtil(context);
    }

    private void init_pupup() {
        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View pupup_view = LayoutInflater.from(context).inflate(R.layout.help_button, null, false);
            popupWindow = new PopupWindow(pupup_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            isInit = true;
            ok_btn = pupup_view.findViewById(R.id.ok_btn);

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });

            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        init = true;
    }

    public void showPopup() {
        // Once the manual has been marked as shown, no popup is built or shown.
        if(st.getBooleanSettings("show_manual")) {
            return;
        }
        // The setting is written before the popup is built, so the manual counts as shown even if
        // setup then fails.
        st.setBooleanSettings("show_manual", true);
        if(!init) {
            init_pupup();
        }
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
    }
}
