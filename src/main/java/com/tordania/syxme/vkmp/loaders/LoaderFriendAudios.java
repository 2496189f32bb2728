/*
 * Loads a user's audio page on a background thread and fills the caller's VPlayListField. A first
 * GET scrapes the JSON embedded in the page and builds a main section of tracks plus a section for
 * each playlist. POST requests then keep appending batches to the main section for as long as the
 * server returns a non-empty nextFrom. Progress reaches the ILoader through the inherited Handler:
 * onStep(0) after the first page and after each batch, then onComplete(true), or onComplete(false)
 * on any exception. The fields of publicAudiosList change on the worker thread while callbacks run
 * elsewhere.
 */
package com.tordania.syxme.vkmp.loaders;

import android.content.Context;

import com.tordania.syxme.vkmp.auth;
import com.tordania.syxme.vkmp.httpSync;
import app.request.RequestParams;
import com.tordania.syxme.vkmp.space.VPlayListField;
import com.tordania.syxme.vkmp.space.httpResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoaderFriendAudios extends BaseAudioLoader {
    public LoaderFriendAudios(Context context) {
        super(context);
    }

    /**
     * Returns at once after starting the thread; results arrive only through events.
     */
    public void loading(final VPlayListField publicAudiosList, final String user_id, final ILoader events) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    httpSync httpSync = new httpSync();
                    // user_id is appended right after "__query=audios", and VK_ID after
                    // "_ref=audios" and "al_id=", with a random _rndVer.
                    httpResponse response = httpSync.get(app.player.Hosts.url("https://vk.com/al_audio.php?__query=audios") + user_id + "&_ref=audios" + VK_ID + "&_rndVer=" + getRandomNumber(10000, 90000) + "&al=-1&al_id=" + VK_ID, "GET", "", "", getHeaders().headersString(), "windows-1251");
                     // The captured group is the JSON object passed to AudioPage in the page HTML.
                     String response_match = auth.findOneLine("AudioPage\\(geByClass.*page_layout.*?(\\{.*?\\})\\);",response.body);
                    // Order matters: triple-escaped quotes become single quotes first, then
                    // escaped quotes become plain quotes, and leftover double backslashes are
                    // dropped. If the second step ran first, it would consume the tail of the
                    // triple-escaped sequences.
                    String page = response_match.replaceAll("\\\\\\\\\\\\\"", "'").replaceAll("\\\\\\\"", "\"").replaceAll("\\\\\\\\","");

                    JSONObject audio_list = new JSONObject(page).getJSONObject("sectionData").getJSONObject("all");
                    JSONObject playlist = audio_list.getJSONObject("playlist");
                    JSONArray playlists = audio_list.getJSONArray("playlists");
                    // nextFrom drives the paging loop below; an empty string means the first page
                    // already held every track.
                    String nextFrom = audio_list.getString("nextFrom");


                    String id = playlist.getString("id");
                    String title = playlist.getString("title");
                    String blockId = playlist.getString("blockId");
                    String nextOffset = playlist.getString("nextOffset");
                    JSONArray audios = playlist.getJSONArray("list");

                    List<VPlayListField> ppp = new ArrayList();
                    // This main section also receives every later batch.
                    VPlayListField publicAudios = new VPlayListField("sub_main","Главный","");
                    // Another blocking request. Its URL becomes the cover and thumb of both the
                    // main section and the container.
                    String cover = getFastPhotoSync(user_id);
                    publicAudios.artist_cover = cover;
                    publicAudios.thumb = cover;
                    publicAudios.acVisibility = 30;
                    publicAudiosList.thumb = cover;
                    publicAudiosList.title = title;
                    publicAudiosList.artist_cover = cover;
                    publicAudiosList.acVisibility =30;

                    for (int i = 0; i < audios.length(); i++) {
                        publicAudios.push( vkArrayToAudio(audios.getJSONArray(i)));
                    }
                    // albums points at ppp before any section is added, so the caller's list fills
                    // in place as sections are appended.
                    publicAudiosList.albums = ppp;
                    ppp.add(publicAudios);


                    // The last entry of "playlists" is skipped
                    for (int i = 0; i < playlists.length(); i++) {
                        if((playlists.length()-1) != i){
                            JSONObject album = playlists.getJSONObject(i);
                            String playlist_id = album.getString("id");
                            String access_hash = album.getString("accessHash");
                            String follow_hash = album.getString("followHash");
                            String coverUrl = album.getString("coverUrl").replaceAll("\\\\\\/", "\\/");
                            String atitle = album.getString("title");
                            String owner_id = album.getString("ownerId");
                            String artist_ = album.getString("authorName");
                            String desc = album.getString("infoLine2");
                            String grid_cover = album.getString("gridCovers").replaceAll("\\\\\\/", "\\/");
                            // Each playlist becomes a section with id "sub_main_" plus its id, for
                            // example "sub_main_7", carrying the hashes read above.
                            VPlayListField playlist_audios = new VPlayListField("sub_main_" + playlist_id, atitle, "", coverUrl, playlist_id,owner_id,access_hash,"",follow_hash,"0",artist_,desc,grid_cover);
                            playlist_audios.acVisibility = 30;
                            JSONArray album_audios = album.getJSONArray("list");

                            for (int k = 0; k < album_audios.length(); k++) {
                                playlist_audios.push(vkArrayToAudio(album_audios.getJSONArray(k)));
                            }
                            ppp.add(playlist_audios);
                        }
                    }
                    // ui.post hands the callback to the Handler's thread, so ILoader methods never
                    // run on this worker.
                    ui.post(new Runnable() { public void run() { events.onStep(0);}});
                    // The loop ends only on an empty nextFrom. A missing key or bad JSON throws
                    // and lands in the catch.
                    while (!nextFrom.isEmpty()) {

                        RequestParams postParams = new RequestParams();
                        postParams.set("act","load_catalog_section");
                        postParams.set("al","1");
                        postParams.set("section_id",blockId);
                        // Spaces in the cursor are replaced with %20.
                        postParams.set("start_from",nextFrom.replaceAll(" ","%20"));
                        httpSync httpSync2 = new httpSync();
                        httpResponse response2 = httpSync2.get(app.player.Hosts.url("https://vk.com/al_audio.php"),"POST",postParams.pull(),"",getXRequestHeaders().headersString(),"windows-1251");
                        JSONObject response_json = new JSONObject(response2.body);
                        JSONArray payload = response_json.getJSONArray("payload");
                        // The next section sits at payload[1][1], and its nextFrom becomes the
                        // cursor for the next round.
                        JSONObject playlist_n = payload.getJSONArray(1).getJSONObject(1);
                        nextFrom = playlist_n.getString("nextFrom");
                        JSONObject play_list_ret2 = playlist_n.getJSONObject("playlist");
                        JSONArray audios2 = play_list_ret2.getJSONArray("list");
                        for (int i = 0; i < audios2.length(); i++) {
                            // Batches go only to the main section, never to the playlist sections.
                            publicAudios.push( vkArrayToAudio(audios2.getJSONArray(i)));
                        }
                        ui.post(new Runnable() {
                            public void run() {
                                events.onStep(0);
                            }
                        });
                        System.out.println("AUDIO SIZE:"+publicAudiosList.list.array.size());
                    }
                     // Reached only when the loop ends normally. On an exception partway through,
                     // the sections already filled stay in publicAudiosList and onComplete(false)
                     // is sent instead.
                     ui.post(new Runnable() {
                        public void run() {
                            events.onComplete(true);
                        }
                    });

                    System.out.println("PLATLIST AUDIOS LENGHT :"+playlist.length());
                } catch (Exception e) {
                    e.printStackTrace();
                    ui.post(new Runnable() {
                        public void run() {
                            events.onComplete(false);
                        }
                    });
                }
            }
        });
        th.start();
    }
    /**
     * Callbacks arrive on the Handler's thread; this loader passes 0 to every onStep call.
     */
    public interface ILoader{
        void onComplete(boolean status);
        void onStep(int cnt);
    }
}
