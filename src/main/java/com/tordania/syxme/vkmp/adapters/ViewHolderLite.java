/*
 * Holds the child views of one RecyclerView row and connects its download and next-play buttons to
 * callbacks. The constructor finds each view once. bind must then run for each row with a numeric
 * string, which is parsed into an Integer when a button is tapped.
 */
package com.tordania.syxme.vkmp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordania.syxme.vkmp.R;

class ViewHolderLite extends RecyclerView.ViewHolder  {

        TextView artist, title, time;
        LinearLayout item;
        /**
         * Despite its name, this holds the layout with id show_menu.
         */
        LinearLayout cache;

        ImageView downdload;// скачать
        ImageView play_pause;// играть-пауза
        ImageView isChached;
        /**
         * Bound to the view with id menu.
         */
        ImageView chache_img;
        ImageView next_play;
        ImageView thumb;
        /**
         * A mismatched view type causes a ClassCastException here.
         */
        ViewHolderLite(View itemView) {
            super(itemView);
            artist = (TextView) itemView.findViewById(R.id.artist);
            title = (TextView) itemView.findViewById(R.id.title);

            time = (TextView) itemView.findViewById(R.id.time);


            item = (LinearLayout) itemView.findViewById(R.id.item);
            cache = (LinearLayout) itemView.findViewById(R.id.show_menu);

            downdload = (ImageView) itemView.findViewById(R.id.downdload);

            play_pause = (ImageView) itemView.findViewById(R.id.play_pause);
            isChached = (ImageView) itemView.findViewById(R.id.isChached);
            chache_img = (ImageView) itemView.findViewById(R.id.menu);
            next_play = (ImageView) itemView.findViewById(R.id.next_play);
            thumb = (ImageView) itemView.findViewById(R.id.thumb);
        }

/**
 * Each call replaces the listeners set earlier, so a recycled holder reports only the latest data.
 */
public  void bind( final String data, final ClickListenerPl cb, final ClickListenerPl nextPlay ){
    downdload.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            System.out.println("Esdfgsadfsa");
            // Parsing happens on each tap, so a non-numeric data string throws
            // NumberFormatException at click time, not during bind.
            cb.cb( Integer.valueOf( data));
        }
    });

        next_play.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            System.out.println("Esdfgsadfsa");
            // Sends the same parsed value to a separate callback.
            nextPlay.cb( Integer.valueOf( data));
        }
    });
}

    }
