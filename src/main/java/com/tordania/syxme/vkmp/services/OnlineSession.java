/*
 * Resolves stream URLs for tracks and loads playlist contents over HTTP from al_audio.php, sending
 * the headers of the auth session set through updateAuth. Each load runs on a background thread
 * and returns its result through a Handler: getUrlsFunc always posts to the main looper, and
 * loadPlaylist posts to the caller's looper. Both write into the playlist objects passed in, so
 * later getField or getUrl calls see the new data. mAuthSession must be set through updateAuth
 * before any request is made.
 */
package com.tordania.syxme.vkmp.services;

import android.os.Handler;
import android.os.Looper;

import com.tordania.syxme.vkmp.auth;
import com.tordania.syxme.vkmp.httpSync;
import com.tordania.syxme.vkmp.muzofond;
import com.tordania.syxme.vkmp.space.Artist;
import com.tordania.syxme.vkmp.space.Headers;
import com.tordania.syxme.vkmp.space.PlayListField;
import com.tordania.syxme.vkmp.space.VPlayList;
import com.tordania.syxme.vkmp.space.VPlayListField;
import com.tordania.syxme.vkmp.space.authResponse;
import com.tordania.syxme.vkmp.space.httpResponse;
import com.tordania.syxme.vkmp.space.vkact.actReloadResponse;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSession {

    Headers mAuthHeaders = new Headers();
    /**
     * Every request uses this session: its headers go out with each POST, and its relogin methods
     * run when a reload reply asks to reconnect.
     */
    public auth mAuthSession = null;

    int max_attempts = 0;

    /**
     * Created on the first MUZOFOND playlist load and reused by later loads.
     */
    private muzofond mz = null;

    OnlineSession() {
    }

    public void updateAuth(auth auth){
        mAuthSession = auth;
    }

    public Headers getAuthHeaders(){
        return mAuthSession.headers;
    }

    /**
     * Fetches fresh URLs for the track at position and up to five tracks after it, requesting only
     * entries whose URL is empty. The callback receives (result, isOffline). It gets (true, true)
     * once a relogin finishes, so the caller can retry. It gets (true, false) if a URL was set or
     * the network is reachable. It gets (false, false) when the connectivity probe fails or an
     * exception is thrown.
     */
    public void getUrlsFunc(VPlayListField playlist, int position, VPlayList.urlRequest cb) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {

            try {

                int OFFSET_MAX_AUDIO = 5;
                int MAX_PLAYLIST_END = playlist.list.size()-1;

                int OFFSET_AUDIO = position;

                // The window is clamped at the list end. With 20 tracks (last index 19) at
                // position 17, 17 + 5 = 22 exceeds 19, so the offset becomes 2 and indices 17..19
                // are scanned. At position 3 the offset stays 5 and indices 3..8 are scanned.
                if (OFFSET_AUDIO + OFFSET_MAX_AUDIO > MAX_PLAYLIST_END) {
                    OFFSET_MAX_AUDIO = MAX_PLAYLIST_END - OFFSET_AUDIO;
                }

                String act_offsets = "";
                String GET_PARAMS = "act=reload_audio&al=1&ids=";

                int push_offsed = 0;


                // The first pass only counts empty-URL entries so the index array can be sized
                // exactly. The second pass must scan the same range in the same order, so that
                // act_offsets_int lines up with the ids string.
                for (int i = OFFSET_AUDIO; i <= OFFSET_AUDIO + OFFSET_MAX_AUDIO; i++) {
                    if (playlist.getField(i).getUrl().equals("")) {
                        push_offsed += 1;
                    }
                }
                int act_offsets_int[] = new int[push_offsed];

                push_offsed = 0;

                for (int i = OFFSET_AUDIO; i <= OFFSET_AUDIO + OFFSET_MAX_AUDIO; i++) {
                    if (playlist.getField(i).getUrl().equals("")) {
                        // Each id hash is followed by a comma, and act_offsets_int keeps the
                        // playlist index of each requested track for matching against the reply.
                        act_offsets = act_offsets + playlist.getField(i).getUrlIdHash() + ",";
                        act_offsets_int[push_offsed] = i;
                        push_offsed += 1;
                    }
                }

                // Drop the trailing separator
                GET_PARAMS = GET_PARAMS + act_offsets;
                GET_PARAMS = GET_PARAMS.substring(0, GET_PARAMS.length() - 1);
                System.out.println(GET_PARAMS);

                final String POST_DATA = GET_PARAMS;

                // Becomes true once any requested track receives a URL; it decides between a
                // direct success callback and the connectivity probe.
                Boolean isChanges = false;

                httpSync req = new httpSync();
                httpResponse said = req.get(app.player.Hosts.url("https://vk.com/al_audio.php"), "POST", POST_DATA, "", mAuthSession.headers.headersString());


                if (!said.error) {

                    System.out.println("GET_URLS:" + said.body);

                    actReloadResponse full = new actReloadResponse(said.body);

                    // When the reply asks for a reconnect, the session is renewed with ip_h and to
                    // if ip_h is present, otherwise by automatic relogin. The URLs are not retried
                    // here; the caller learns of the renewal through isOffline = true.
                    if (full.isReconnect()) {
                        if (!full.ip_h.isEmpty())
                            mAuthSession.reLoginFrameSync(full.ip_h, full.to, new auth.CB() {
                                @Override
                                public void cb(authResponse authresponse) {
                                    handler.post(() -> cb.cb(true, true));
                                }
                            });
                        else
                            mAuthSession.reloginAuto(new auth.CB() {
                                @Override
                                public void cb(authResponse authresponse) {
                                    handler.post(() -> cb.cb(true, true));
                                }
                            });
                        // Returning here skips the probe, so the only callback is the one posted
                        // after the relogin.
                        return;
                    } else {
                        // Each requested index is matched to the reply by its track id; a null URL
                        // leaves that entry empty.
                        for (int i = 0; i <= (push_offsed - 1); i++) {
                            String new_url = full.getUrlFromID(playlist.getField(act_offsets_int[i]).getUrlId());
                            System.out.println("new_urls:" + new_url+" " + playlist.getField(act_offsets_int[i]).title);
                            if (new_url != null) {
                                isChanges = true;
                                playlist.getField(act_offsets_int[i]).setUrl(new_url);
                            }
                        }

                    }
                }


                // No URL was obtained, either from an HTTP error or no match. A 1.5-second TCP
                // connect to a fixed host on port 53 then tells a missing network (false) apart
                // from a server-side refusal (true).
                if (!isChanges){

                    try {
                        Socket socket = new Socket();
                        socket.connect(new InetSocketAddress("8.8.8.8", 53), 1500);
                        socket.close();
                        handler.post(() -> cb.cb(true, false));

                    } catch (IOException e) {
                        handler.post(() -> cb.cb(false, false));
                    }
                }else
                    handler.post(() -> cb.cb(true, false));
            } catch (Exception e) {
                handler.post(() -> cb.cb(false, false));
                e.printStackTrace();
            }

        }).start();
    }




    /**
     * Fills a playlist once and sets isLoaded on success, so later calls go straight to
     * onLoaEnd(true, false) on the caller's thread without a request. A playlist whose owner_id is
     * MUZOFOND comes from the muzofond source; any other is fetched from al_audio.php with
     * act=load_section and is_loading_all=1.
     */
    public void loadPlaylist(VPlayListField playlist, IPlaylistLoader event) {
        if (playlist == null)
            return;
        if (!playlist.isLoaded) {

            playlist.owner_id.equals("MUZOFOND");

            event.onLoadStart();
            // Binds to the looper of the calling thread, so loadPlaylist must be called from a
            // thread that has one, such as the main thread.
            Handler ui = new Handler();
            Thread main = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (playlist.owner_id.equals("MUZOFOND")){
                        try {

                            if (mz==null) {
                                mz = new muzofond();
                            }

                            playlist.list.push( mz.getCurrentPlaylist(playlist.url));

                            playlist.isLoaded = true;
                            ui.post(() -> event.onLoaEnd(true, true));
                        } catch (Exception e) {
                            e.printStackTrace();
                           ui.post(() -> event.onLoaEnd(false, false));
                        }
                    }else {
                        try {
                            String GET_PARAMS = "access_hash=" + playlist.access_hash + "&act=load_section&al=1&claim=0&offset=0&is_loading_all=1&owner_id=" + playlist.owner_id + "&playlist_id=" + playlist.id + "&track_type=default&type=" + playlist.type;
                            System.out.println("LOAD_PARAMS::::" + GET_PARAMS);
                            httpSync req2 = new httpSync();
                            httpResponse resp = req2.get(app.player.Hosts.url("https://vk.com/al_audio.php"), "POST", GET_PARAMS, "", mAuthSession.headers.headersString(), "windows-1251");

                            if (!resp.error) {
                                JSONArray json_arr = null;

                                try {
                                    // Two reply shapes are read. One is a JSON object whose
                                    // payload[1][0] holds list. The other is text with the JSON
                                    // embedded between <!json> and <!> markers, pulled out by
                                    // auth.findOne.
                                    if (resp.body.contains("payload\":")) {
                                        JSONObject json = new JSONObject(resp.body);
                                        json = json.getJSONArray("payload").getJSONArray(1).getJSONObject(0);
                                        json_arr = json.getJSONArray("list");
                                    } else {
                                        try {
                                            resp.body = auth.findOne("<!json>(.*?)<!>", resp.body);
                                            JSONObject json = new JSONObject(resp.body);
                                            json_arr = json.getJSONArray("list");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                // Each list item is a JSON array read by position. Items [1] and
                                // [0] form the id as "[1]_[0]", so 5 at [0] and 7 at [1] give
                                // "7_5". Item [2] is the URL, [5] is formatted by
                                // auth.getDurationString, and [17] lists artists when it is not
                                // empty.
                                for (int i = 0; i <= json_arr.length() - 1; i++) {
                                    JSONArray item = json_arr.getJSONArray(i);
                                    String id = item.getString(1) + "_" + item.getString(0);


                                    Boolean isChacheAudio = false;
                                    // The id is looked up in the session's CACHE_HASH_LIST, and
                                    // the result is passed to push as the cached flag.
                                    if (mAuthSession.CACHE_HASH_LIST.containsKey(id)) {
                                        isChacheAudio = true;
                                    }

                                    String url_br = item.getString(2);

                                    // A "claim" marker in field 12 replaces the URL with the
                                    // literal VKBLOCK.
                                    if (item.getString(12).contains("claim")) {
                                        url_br = "VKBLOCK";
                                    }

                                    if (!item.getString(17).equals("")){
                                        item.getJSONArray(17).getJSONObject(0).getString("id");
                                    }

                                    PlayListField run = playlist.push(item.getString(4), item.getString(3), id, url_br,
                                            isChacheAudio, auth.getDurationString(item.getInt(5)), item.getString(0), item.getString(1),item.getString(14),item.getString(13), item.getString(20),null);

                                    if (!item.getString(17).equals("")) {

                                        // Each object in field 17 becomes an Artist, built from
                                        // its id and name, on the entry just pushed.
                                        JSONArray artists = item.getJSONArray(17);
                                        for (int gx = 0; gx < artists.length(); gx++) {
                                            JSONObject artist = artists.getJSONObject(gx);
                                            artist.getString("id");
                                            run.artists.add(new Artist(artist.getString("id"), artist.getString("name")));
                                        }

                                        run.artist_id = "T";
                                    }

                                }

                                // Set only after every item has been pushed; an exception partway
                                // through leaves isLoaded false.
                                playlist.isLoaded = true;
                                ui.post(() -> event.onLoaEnd(true, true));
                            } else
                                ui.post(() -> event.onLoaEnd(false, false));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception during the request or parsing reports (false, true),
                            // while an HTTP error reports (false, false).
                            ui.post(() ->event.onLoaEnd(false, true));
                        }
                    }
                }
            });
            main.start();
        } else {
            event.onLoaEnd(true, false);
        }

    }
    /**
     * Callbacks for loadPlaylist. onLoadStart runs synchronously before the thread starts.
     * first_time is false when the playlist was already loaded.
     */
    public interface IPlaylistLoader {
        void onLoadStart();
        void onLoaEnd(boolean no_err, boolean first_time);
    }
}
