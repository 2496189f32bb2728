/*
 * Keeps the ordered list of views registered for one event key. Each view carries a reverse flag
 * that setVisibility uses to swap shown and hidden.
 */
package com.tordania.syxme.vkmp.skinner;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Binder {

    private List<inBinder> views = new ArrayList<inBinder>();
    public void add(View v,Boolean reverse){
        views.add(new inBinder(v,reverse));
    }
    public void add(View v){
        add(v, false);
    }

    public void clear(){
        views.clear();
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<inBinder> getClients(){
        return views;
    }
    class inBinder {
        public View view;
        public Boolean reverse;
        public inBinder(View v,Boolean reverse){
            view = v;
            this.reverse = reverse;
        }

        /**
         * With reverse set, true hides the view and false shows it. Hidden views are GONE, so they
         * take no layout space.
         */
        public void setVisibility(Boolean visible)
        {
            if(reverse){
                visible = !visible;
            }
            view.setVisibility((visible) ? View.VISIBLE : View.GONE);
        }
    }

    public int size(){
        return views.size();
    }


}
