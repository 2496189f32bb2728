/*
 * Loads the user's recommended artists from a remote audio endpoint and shows them in a
 * RecyclerView inside the activity's artist field. load() first reads the cookie, user id and user
 * agent from the activity and prepares the list through initRecycler. A background thread then
 * fetches a section page, pulls out a catalog id and the daily and weekly list ids, and pages
 * through the catalog, scraping artist entries from the HTML. Results reach artistList and the
 * adapter through the handler, and work queued with post() waits until a load has finished. hide()
 * turns the feature off and stops later adapter updates.
 */
package com.tordania.syxme.vkmp;

import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.adapters.ArtistAdapter;
import com.tordania.syxme.vkmp.adapters.ClickListenerPl;
import com.tordania.syxme.vkmp.space.Cookie;
import com.tordania.syxme.vkmp.space.Headers;
import app.request.RequestParams;
import com.tordania.syxme.vkmp.space.httpResponse;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistForYou {
    MainActivity mMainActivity;
    /**
     * Set to false at the start of each load() and back to true when the load ends on any path;
     * post() checks it to decide whether to defer.
     */
    private Boolean isLoadCompleate=false;
    /**
     * Cleared only by hide(). While false, updateList() and initRecycler() skip all adapter work.
     */
    public Boolean enabled=true;
    Cookie cookie;
    String UserAgent;
    /**
     * Holds the artists shown by the adapter; the click listener uses the clicked position as an
     * index into this list.
     */
    ArrayList<Artist> artistList=new ArrayList<>();
    ArtistAdapter artistAdapter;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructed
     * this object; list appends from the loader thread go through it.
     */
    Handler handler=new Handler();
    /**
     * For each artist tile, group 1 is the data-title text, group 2 the path after /artist/ up to
     * ?ref, and group 3 the contents of url(...). It is compiled with DOTALL so each .*? can cross
     * line breaks.
     */
    String rx_artist_block="audio_block_small_item.*?data-title=\"(.*?)\".*?href=\"/artist/(.*?)\\?ref.*?url\\((.*?)\\)";
    /**
     * Holds at most one pending runnable from post(); a second post before the load ends replaces
     * the first. It is posted and cleared when the load finishes.
     */
    private java.lang.Runnable actions;
    String id="0";
    /**
     * If the daily lookup throws, the weekly lookup is skipped and both ids keep their earlier
     * values.
     */
    public String day_id="0";
    public String week_id="0";
    Boolean init=false;
    ArtistForYou(MainActivity mainActivity){
        this.mMainActivity=mainActivity;
    }

    /**
     * Runs x on the handler at once if the last load has finished; otherwise keeps it in actions,
     * to be posted when the load ends.
     */
    void post(Runnable x){
        if(isLoadCompleate){
            handler.post(x);
        }
        else{
            actions=x;
        }
    }

    /**
     * Turns the feature off: later updateList() calls return early, the artist field leaves the
     * layout, and the nested scroll view is given MATCH_PARENT both ways so it takes the freed
     * space.
     */
    public void hide(){
        enabled=false;
        View artist_field=mMainActivity.findViewById(R.id.atrist_field);
        artist_field.setVisibility(View.GONE);
        FrameLayout.LayoutParams  para=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        mMainActivity.nested_scroll.setLayoutParams(para);
    }

    public void load(){

        // Session values are read once per load, so a change in the activity after this point only
        // takes effect on the next load().
        cookie=mMainActivity.ax.cookie;
        id=mMainActivity.ax.VK_ID;
        UserAgent=mMainActivity.ax.UserAgent;
        isLoadCompleate=false;

        // The network work starts only when initRecycler posts its callback, so the adapter exists
        // (when enabled) before any results arrive.
        initRecycler(new Runnable() {
            @Override
            public void run() {
                // Network calls run on their own thread. Each way out sets isLoadCompleate and
                // posts any pending action.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Boolean failed=false;

                        Headers headers=new Headers();
                        headers.setHeader("accept","*/*");
                        headers.setHeader("accept-language","ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4");
                        headers.setHeader("cookie",cookie.toHeaders());
                        headers.setHeader("user-agent",UserAgent);

                        RequestParams params=new RequestParams();
                        params.set("act","section");
                        params.set("al","1");
                        params.set("claim",0);
                        params.set("is_layer",0);
                        params.set("owner_id",id);
                        params.set("section","recoms");
                        httpSync sync=new httpSync();
                        // The first request fetches the recommendations section, decoded as
                        // windows-1251; its body is only searched with regexes and is not parsed
                        // as JSON.
                        httpResponse response=sync.get(app.player.Hosts.url("https://vk.com/al_audio.php"),"POST",params.pull(),"",headers.headersString(),"windows-1251");

                        // On a transport error the load ends here and the list is left unchanged.
                        if(response.error){
                            isLoadCompleate=true;
                            if(actions!=null) {
                                handler.post(actions);
                                actions=null;
                            }
                            return;
                        }

                        String catalog="";
                        try {
                            // Captures the section id that follows &type= in the artist
                            // recommendations header. If the pattern is absent, the exception path
                            // ends the load just as a transport error does.
                            catalog=auth.findOneLine("CatalogBlock__artists_recoms_header.*?\\&type=(.*?)\\\\?\"",response.body);
                        }
                        catch (Exception x){
                            isLoadCompleate=true;
                            if(actions!=null) {
                                handler.post(actions);
                                actions=null;
                            }
                            return;
                        }

                        try{
                            day_id=auth.findOneLine("for_you:daily_recoms.*?list\\('(.*?)'",response.body);
                            week_id=auth.findOneLine("for_you:weekly_recoms.*?list\\('(.*?)'",response.body);
                        }
                        catch (Exception ignored){}

                        // These two headers are added after the first request, so only the paged
                        // catalog requests carry them.
                        headers.setHeader("x-requested-with","XMLHttpRequest");
                        headers.setHeader("content-type","application/x-www-form-urlencoded");
                        if(catalog==null){
                            isLoadCompleate=true;
                            if(actions!=null) {
                                handler.post(actions);
                                actions=null;
                            }
                        }
                        String next="";
                        // Pages are gathered here and reach the adapter's list on the main thread.
                        final ArrayList<Artist> found=new ArrayList<>();

                        // "-000" marks the end of the paged catalog
                        while (!next.equals("-000")) {
                            // Each pass asks for one page, starting at the cursor returned by the
                            // previous page; the first pass sends an empty start_from.
                            RequestParams sectionParams = new RequestParams();
                            sectionParams.set("act", "load_catalog_section");
                            sectionParams.set("al", "1");
                            sectionParams.set("section_id", catalog);
                            sectionParams.set("start_from", next);
                            try {
                                httpResponse sectionResponse = new httpSync().get(app.player.Hosts.url("https://vk.com/al_audio.php"), "POST", sectionParams.pull(), "", headers.headersString(), "windows-1251");
                                JSONObject json = new JSONObject(sectionResponse.body);
                                // Expected shape: payload[1][0][0] is the page HTML and
                                // payload[1][1] holds nextFrom; any other shape raises
                                // JSONException.
                                JSONArray payload = json.getJSONArray("payload").getJSONArray(1);
                                String html = payload.getJSONArray(0).getString(0);
                                JSONObject paging =  (payload.getJSONObject(1));
                                next = paging.getString("nextFrom");
                                 if (next.equals("") || next == null) next = "-000";
                                // Every match on the page becomes an Artist, in page order.
                                Matcher matcher = Pattern.compile(rx_artist_block, Pattern.MULTILINE | Pattern.DOTALL).matcher(html);
                                while (matcher.find()) {
                                    found.add(new Artist(matcher.group(1), matcher.group(2), matcher.group(3)));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A page that is not the expected JSON stops the paging and marks
                                // the load as failed.
                                isLoadCompleate = true;
                                failed=true;
                                break;
                            }
                        }
                        // The list is filled and the adapter refreshed only when every page
                        // parsed. On failure, the pages read before it are dropped.
                        if(!failed){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    artistList.addAll(found);
                                    updateList();
                                }
                            });

                        }
                        // Also reached after a failure, so deferred actions fire whether or not
                        // any artists were added.
                        isLoadCompleate=true;
                        if(actions!=null) {
                            handler.post(actions);
                            actions=null;
                        }
                    }
                }).start();
            }
        });

    }

    /**
     * One scraped artist: the display name, the id used to open the artist on click, and the image
     * url captured from the style.
     */
    public class Artist{
        public String name;
        public String id;
        public String img;
        Artist(String name,String id,String img){
            this.name=name;
            this.id=id;
            this.img=img;
        }
    }

    /**
     * Scales by densityDpi/160, the baseline density; at 480 dpi, 10 dp gives 10 × 3 = 30 px.
     */
    public float dpToPixel(float dp) {
        DisplayMetrics metrics = mMainActivity.getResources().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Does nothing after hide(); load() calls it through the handler right after appending to
     * artistList.
     */
    public void updateList(){
        if(!enabled)return;
        artistAdapter.notifyDataSetChanged();
    }


    /**
     * If init is already true, setup is skipped and onmain is simply posted. Otherwise setup runs
     * inside artist_field.post, so the field has been laid out and getWidth() returns its measured
     * width. onmain is posted afterwards even when the feature is disabled, so load() still
     * continues.
     */
    public void initRecycler(Runnable onmain){

        if(init){
            handler.post(onmain);
            return;
        }
        LinearLayout artist_field=(LinearLayout)mMainActivity.findViewById(R.id.atrist_field);
        artist_field.post(new Runnable() {
            @Override
            public void run() {
                if(enabled){
                    // Landscape uses a 3-column grid and passes a third of the field width per
                    // item, e.g. 1080 px gives 360. Portrait uses a single column at full width.
                    int orientation = mMainActivity.getResources().getConfiguration().orientation;
                    if (orientation== Configuration.ORIENTATION_LANDSCAPE) {
                        RecyclerView.LayoutManager mLayoutManager2 = new GridLayoutManager(mMainActivity, 3);
                        mMainActivity.for_you_artist_list.setLayoutManager(mLayoutManager2);
                        artistAdapter = new ArtistAdapter(artistList, mMainActivity, artist_field.getWidth() / 3);
                    } else {
                        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(mMainActivity);
                        mMainActivity.for_you_artist_list.setLayoutManager(mLayoutManager2) ;
                        artistAdapter=new ArtistAdapter(artistList,mMainActivity,artist_field.getWidth());
                    }
                    mMainActivity.for_you_artist_list.setAdapter(artistAdapter);
                    artistAdapter.onClick(new ClickListenerPl() {
                        @Override
                        public void cb(int pos) {
                            // Opens the artist at the clicked position in artistList, then closes
                            // the drawer.
                            mMainActivity.getArtistById(artistList.get(pos).id,artistList.get(pos).name);
                            mMainActivity.drawer_layout.closeDrawers();
                        }
                    });
                }
                handler.post(onmain);
            }
        });
    }

}
