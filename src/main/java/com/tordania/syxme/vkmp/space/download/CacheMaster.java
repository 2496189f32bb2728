/*
 * Marks a range of tracks in one playlist as cached, one track at a time, from a popup dialog.
 * testDialog picks the playlist, loading it first if needed, sets the range and shows the popup;
 * the start button reads the range and begins a chain in which loadSounds handles one track and
 * reaches the next directly or through a callback. Tracks without a URL first go through
 * getUrlsFunc, which fetches URLs for a small window on a background thread and posts the result
 * back through a Handler. Each success is stored in the database and put at the top of the CACHE
 * playlist. The dialog and the chain share working, min, max, current_playlist and dmx, and the
 * view fields exist only after init_pupup, which testDialog runs on first use.
 */
package com.tordania.syxme.vkmp.space.download;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.StorageUtil;
import com.tordania.syxme.vkmp.compleateGetLinks;
import com.tordania.syxme.vkmp.httpSync;
import com.tordania.syxme.vkmp.space.PlayList;
import com.tordania.syxme.vkmp.space.PlayListField;
import com.tordania.syxme.vkmp.space.VPlayList;
import com.tordania.syxme.vkmp.space.VPlayListField;
import com.tordania.syxme.vkmp.space.db.DatabaseHandler;
import com.tordania.syxme.vkmp.space.httpResponse;
import com.tordania.syxme.vkmp.space.vkact.actReloadResponse;
import com.lanvelin.dwm.dwm;
import com.lanvelin.dwm.fxIO;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class CacheMaster{
    public Boolean run=false;
    private Context context;
    private Context activity;
    private View parent;
    private LayoutInflater inflater;
    /**
     * Playlist picked by the last testDialog call made while idle; loadSounds and getUrlsFunc
     * index its list directly, and getUrlsFunc writes fetched URLs into its entries.
     */
    private VPlayListField current_playlist;
    private LinearLayout selector;
    private LinearLayout selector_progress;
    /**
     * Transfer for the current track, replaced for every track; stopDownload clears its
     * enabled_thread flag.
     */
    public dwm dmx;

    /**
     * Half-open range [min, max) of list indices to cache. max starts at 500 but is capped at 200
     * by testDialog and downloadPlaylist, and the start button overwrites both from the dialog
     * fields.
     */
    public int min=0;
    public int max=500;
    public int pos=0;
    /**
     * Track count of the current playlist: the upper clamp for max and the number shown in the
     * dialog.
     */
    private int length=0;
    private String name="";
    private long VKID=0;
    /**
     * Copied from the selected playlist and handed to every dwm transfer.
     */
    private boolean urlDecode=false;

    // popup
    private PopupWindow popupWindow;
    private EditText start_number;
    private EditText end_number;
    private Button cancel_btn;
    private TextView progress_procent;
    private ProgressBar progress_down;
    private ProgressBar progress_downx;
    private TextView track_count;

    /**
     * True from the start click until the chain ends or is cancelled. While it is true, testDialog
     * only reopens the progress view and does not reselect a playlist.
     */
    private Boolean working=false;
    private String path="0";
    private Boolean folder=false;
    private Boolean mp3_with_albums=false;
    private StorageUtil storage;
    private final DatabaseHandler db;


    private final VPlayList vpl;

    /**
     * VKID is read once here and reused for every transfer made by this object.
     */
    public CacheMaster(Context mCtx, Context act, View parentx, VPlayList vp, DatabaseHandler handler){
        context=mCtx;
        activity=act;
        parent=parentx;
        vpl=vp;
        db=handler;
        storage=new StorageUtil(context);
        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        VKID=storage.GetID();

    }


    /**
     * Caps the range end at 200 and leaves min alone, e.g. len 350 gives max 200 and len 120 gives
     * max 120.
     */
    public void downloadPlaylist(int len,String nm){
        length=len;
        name=nm;
        if(len>=200){
            max=200;
        } else{
            max=len;
        }
    }

    /**
     * Inflates the dialog once and keeps its views in fields that show_popup, loadSounds and both
     * listeners use. The popup is created focusable, with the last argument true, so the number
     * fields can take typing.
     */
    private void init_pupup(){
        View vs=inflater.inflate(R.layout.download_master_dialog, null);
        Button start=(vs.findViewById(R.id.start));
         cancel_btn=(vs.findViewById(R.id.stop));
        start_number=(vs.findViewById(R.id.start_number));
        end_number=(vs.findViewById(R.id.end_number));
        progress_procent=(vs.findViewById(R.id.progress_procent));
        progress_down=(vs.findViewById(R.id.progress_down));
        progress_downx=(vs.findViewById(R.id.progress_downx));
         track_count=(vs.findViewById(R.id.track_count));
         selector=vs.findViewById(R.id.selector);
         selector_progress=vs.findViewById(R.id.selector_progress);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or non-numeric text leaves the dialog as it is.
                // The end is clamped to length and the start to 0.
                try{
                    min=Integer.valueOf(start_number.getText().toString());
                    max=Integer.valueOf(end_number.getText().toString());
                } catch(NumberFormatException e){
                    return;
                }
                if(min<0) min=0;
                if(max>length){
                    max=length;
                }
                // Set before startDownload, so a reopened dialog shows the progress view.
                working=true;
                startDownload(min,max);
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopDownload();
            }
        });

        popupWindow = new PopupWindow(vs, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * Shows the range selector when idle and the progress panel during a run. The start field is
     * reset to 0 each time, and the end field shows the current max.
     */
    private void show_popup(){
        if(working){
            selector.setVisibility(View.GONE);
            selector_progress.setVisibility(View.VISIBLE);
        } else{
            selector.setVisibility(View.VISIBLE);
            selector_progress.setVisibility(View.GONE);
        }

        start_number.setText(String.valueOf(0));
        track_count.setText("Треков:"+length);
        end_number.setText(String.valueOf(max));
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
    }
    private void hide_popup(){
        popupWindow.dismiss();
    }

    /**
     * Entry point for a playlist. When a run is active it only reshows the dialog. Otherwise it
     * makes sure the playlist is loaded, reads its size and urlDecode flag, and shows the range
     * selector.
     */
    public void testDialog(int playlist_index){
        if(popupWindow ==null)  init_pupup();
        if(working){
            show_popup();
            return;
        }
        final Handler handler = new Handler();
        current_playlist=vpl.get(playlist_index);
        if(!current_playlist.isLoaded){
            // load the playlist first, then reopen the dialog
            vpl.loadPlaylist(new PlayList(), null, playlist_index, new compleateGetLinks() {
                @Override
                public void cb(Boolean comp) {

                }
            }, new compleateGetLinks() {
                @Override
                public void cb(final Boolean comp) {
                    // The completion may arrive on another thread, so the retry is posted to the
                    // Handler created on the calling thread, where the popup's views are touched.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            testDialog(playlist_index);
                        }
                    });
                }
            });
        } else{
            urlDecode=vpl.get(playlist_index).urlDecode;
            length=current_playlist.list.size();
            if(length>=200){
                max=200;
            } else{
                max=length;
            }
            show_popup();
        }
    }

    /**
     * Works only once a transfer has been created (dmx non-null). It then stops that transfer,
     * ends the run and closes the popup.
     */
    private void stopDownload(){
        if(dmx!=null){
            dmx.enabled_thread=false;
            working=false;
            hide_popup();
        }
    }

    /*
    старт загрузки плейлиста
     */
    private void startDownload(int x,int y){
        // Switches to the progress panel and reads the saved mp3 settings, with path set to "0"
        // when the setting is missing, before the chain starts at x with end y.
        selector.setVisibility(View.GONE);
        path=storage.getStringSettings("default_mp3_path");
        if(path==null) path="0";
        folder=storage.getBooleanSettings("mp3_create_folder");
        mp3_with_albums=storage.getBooleanSettings("mp3_with_albums");
        selector_progress.setVisibility(View.VISIBLE);
        loadSounds(x,y);
    }

    /**
     * One step of the chain. Only one transfer runs at a time, because the next step starts from
     * endprogress or from the URL callback. The parameter max shadows the field and carries the
     * same end value throughout, while this.min and this.max give the percentage.
     */
    private void loadSounds(final int position, final int max){
        // A chain that starts with min >= max stops here, before any percentage is computed.
        if(position>=max){
            System.out.println("Скачивание завершено");
            working=false;
            hide_popup();
            return;
        }
        // Overall percent of the range done, e.g. min 10, max 60 and position 35 give step 2.0,
        // now 25 and 50%.
        double step=100.0/(double)(this.max-this.min);
        double now=(double)(position-this.min);
        int procent=(int) Math.round(step*now);
        progress_procent.setText(procent+"%");
        progress_down.setProgress(procent);

        // Tracks already cached are skipped by a direct recursive call on the same thread.
        if(current_playlist.list.get(position).chache){
            loadSounds(position+1,max);
            return;
        }

        // A track with no URL has to be resolved first, and start_number shows which one is being
        // resolved.
        if(current_playlist.list.get(position).getUrl().equals("")){
            final Handler handler = new Handler();
            start_number.setText(String.valueOf(position));
            getUrlsFunc(position, new compleateGetLinks() {
                @Override
                public void cb(final Boolean result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If this track now has a URL it is retried; if the fetch succeeded
                            // without one it is skipped; otherwise the download ends.
                            if(!current_playlist.list.get(position).getUrl().equals("")){
                                loadSounds(position,max);
                            } else if(result){
                                loadSounds(position+1,max);
                            } else{
                                working=false;
                                hide_popup();
                            }
                        }
                    });
                }
            });
            return;
        }

        final PlayListField pField=current_playlist.list.get(position);

        final Handler handler = new Handler();
        if(path==null) path="0";

        // One transfer per track, given its URL, hash, owner id, JSON, thumbnail and urlDecode
        // flag. progress drives the per-track bar, and endprogress records the outcome and always
        // continues with position+1.
        dmx=new dwm(handler, pField.getUrl(), pField.getHash(),VKID,pField.getJson(),context,urlDecode,pField.getThumb(),new fxIO() {
            @Override
            public void progress(int xfx) {
                System.out.println("progress:"+xfx);
                progress_downx.setProgress(xfx);
            }

            @Override
            public void endprogress(Boolean comp,String os) {
                // pushAudio returns the database id, which must be set before the playlist link is
                // written and before sort copies it; the track is then put first in the CACHE
                // playlist.
                if(comp){
                    pField.chache=true;
                    pField.progress=0;
                    pField.loading=false;
                    pField.id = db.pushAudio(pField,0);
                    db.pushAudioToPlaylist(pField.id,current_playlist.code_name,current_playlist.title);
                    pField.sort=pField.id;
                    vpl.item("CACHE").pushStart(pField);
                } else{
                    // A failed track is marked not cached and idle, and the run goes on with the
                    // next one.
                    pField.progress=0;
                    pField.loading=false;
                    pField.chache=false;
                }
                loadSounds(position+1,max);
            }
        });


    }

    /*
    получаем урлы треков
     */
    public void getUrlsFunc(final int position, final compleateGetLinks cb) {
        // Runs on a new thread and calls cb on that thread, so callers must post back before
        // touching views.
        new Thread(new Runnable() {
            public void run() {

                try {

                    httpSync hs = new httpSync();
                    int max_position = current_playlist.list.size()-1;
                    // The window runs from position to position+distance inclusive, up to six
                    // tracks, and is cut at the last index near the end: 8 tracks and position 5
                    // give distance 2, so indices 5 to 7.
                    int distance = 5;

                    if (position + 5 > max_position) {
                        distance = max_position - position;
                    }

                    String headers = "";
                    String urls = "act=reload_audio&al=1&ids=";
                    int x = position;
                    // The first pass counts so selected can be sized exactly; the second pass
                    // fills it with the same indices in the same order.
                    int active_urls = 0;
                    while (x <= position + distance) {
                        if (current_playlist.list.get(x).getUrl().equals("")) {
                            active_urls++;
                        }
                        x++;
                    }
                    int[] selected = new int[active_urls];
                    int count = 0;
                    int x2 = position;
                    while (x2 <= position + distance) {
                        if (current_playlist.list.get(x2).getUrl().equals("")) {
                            urls = urls + current_playlist.list.get(x2).getUrlIdHash() + ",";
                            selected[count] = x2;
                            count++;
                        }
                        x2++;
                    }
                    // Drops the trailing comma. loadSounds calls this only when the track at
                    // position has no URL, so at least one id and comma were appended.
                    urls = urls.substring(0, urls.length() - 1);

                    String getUrl = app.player.Hosts.url("https://vk.com/al_audio.php");
                    headers = vpl.headers.headersString();

                    System.out.println(urls);

                    httpResponse rs2 = hs.get(getUrl, "POST", urls, "",headers);

                    actReloadResponse am = new actReloadResponse(rs2.body);
                    String temp;
                    int y = 0;
                    Boolean isUrlload=false;
                    while (y <= active_urls - 1) {
                        // Each selected track is looked up in the parsed reply by its URL id;
                        // tracks missing from the reply keep their empty URL.
                        temp = am.getUrlFromID(current_playlist.list.get(selected[y]).getUrlId());
                        if (temp != null) {
                            isUrlload=true;
                            current_playlist.list.get(selected[y]).setUrl(temp);
                        }
                        y++;
                    }

                    // True when any track in the window got a URL, which need not be the one at
                    // position.
                    if(isUrlload){
                        cb.cb(true);
                    } else{
                        // no urls came back: check whether the network is reachable at all
                        Socket sockets = new Socket();
                        try {
                            // If the connection succeeds within 1500 ms, cb gets true and
                            // loadSounds skips the track; if it fails, cb gets false and the run
                            // ends.
                            sockets.connect(new InetSocketAddress("8.8.8.8", 53),1500);
                            sockets.close();
                            cb.cb(true);
                        } catch (IOException e) {
                            cb.cb(false);
                        }

                    }

                } catch (Exception e) {
                    // Any failure in the request or in parsing is reported as false.
                    e.printStackTrace();
                    cb.cb(false);
                }

            }
        }).start();
    }

    public void SelectCallback(DMInterface call) {
        this.callback = call;
    }

    private DMInterface callback;

    public interface DMInterface {
        void end();

        void start();

        void cancel();
    }

}
