/*
 * Loads one promotional playlist, identified by the owner and playlist ids in a PromoElement, by
 * posting a form request on an AsyncTask. The JSON reply is parsed into the shared promoList,
 * which is then handed to a callback. With no element set or with promotion disabled, the callback
 * gets the list at once and no request is made. A list that is already filled is reused, so
 * setPromoElement must come before loadPromo for any request to happen.
 */
package com.tordania.syxme.vkmp;

import android.os.AsyncTask;

import com.tordania.syxme.vkmp.space.Cookie;
import com.tordania.syxme.vkmp.space.Headers;
import com.tordania.syxme.vkmp.space.PlayList;
import com.tordania.syxme.vkmp.space.httpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoAction {

    private final MainActivity mA;
    private PromoElement promoElement;
    private PlayList promoList;
    public String UserAgent = "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.37 (KHTML, like Gecko) Chrome/69.1.3297.100 Safari/536.36";

    public static class PromoElement {
        /**
         * Defaults to false, so a fresh element makes loadPromo skip the request.
         */
        public boolean enabled = false;
        public String owner_id;
        public String playlist_id;

        PromoElement() {

        }
    }

    public void setPromoElement(PromoElement promoElement) {
        this.promoElement = promoElement;
    }

    public PromoAction(MainActivity mA) {
        this.mA = mA;
        promoList = new PlayList();
    }


    /**
     * The callback runs synchronously when promotion is off or the list is already filled, and
     * otherwise later from onPostExecute. The cache test looks only at length, so a request that
     * returned no tracks is repeated on the next call.
     */
    public void loadPromo(LoadPromoCallBack callback) {
        if (promoElement == null || !promoElement.enabled) {
            callback.compleate(promoList);
        } else {
            if (promoList.length() > 0) {
                callback.compleate(promoList);
                return;
            } else {
                // The task receives the cached promoList itself and fills it in place, so later
                // calls see the results.
                new PromoAction.loadPromoAsync(promoList, promoElement.owner_id, promoElement.playlist_id, mA.ax.cookie, callback).execute();
            }
        }
    }

    public interface LoadPromoCallBack {
        public void compleate(PlayList promo);
    }

    private class loadPromoAsync extends AsyncTask<Void, Void, Boolean> {

        private LoadPromoCallBack callback;
        private final PlayList promo;
        private String owner_id;
        private String playlist_id;
        private String VK_ID;
        private Headers headers;

        loadPromoAsync(PlayList promo, String owner_id, String playlist_id, Cookie cookie, LoadPromoCallBack callback) {
            this.promo = promo;
            this.owner_id = owner_id;
            this.playlist_id = playlist_id;
            this.callback = callback;

            headers = new Headers();
            headers.setHeader("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
            headers.setHeader("accept-language", "ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4");
            headers.setHeader("cache-control", "max-age=0");

            // Pushed before toHeaders so that this entry is part of the cookie header built next.
            cookie.push("remixmdevice", "1920/1080/1/!!-!!!!");

            headers.setHeader("cookie", cookie.toHeaders());

            headers.setHeader("pragma", "no-cache");
            headers.setHeader("upgrade-insecure-requests", "1");
            headers.setHeader("user-agent", UserAgent);
            headers.setHeader("x-requested-with", "XMLHttpRequest");

            // The value of the cookie named "l" is sent as from_id in the request body.
            VK_ID = cookie.getByName("l");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The ids are concatenated into the form body as they are, with no URL encoding,
                // and access_hash is left empty.
                String body = "access_hash=&act=load_section&al=1&claim=0&offset=0&from_id=" + VK_ID + "&owner_id=" + owner_id + "&playlist_id=" + playlist_id + "&is_loading_all=1&type=playlist";
                httpResponse response = new httpSync().get(app.player.Hosts.url("https://vk.com/al_audio.php"), "POST", body, "", headers.headersString(), "windows-1251");
                JSONObject jResponse = new JSONObject(response.body);
                // The tracks sit at payload[1][0].list, and each track is a JSON array read by
                // position.
                JSONArray contTop = jResponse.getJSONArray("payload").getJSONArray(1).getJSONObject(0).getJSONArray("list");
                for (int i = 0; i <= contTop.length() - 1; i++) {
                    JSONArray jPopup = contTop.getJSONArray(i);
                    // The song id is element 1, an underscore, then element 0; for example, an
                    // entry starting ["456","-123",...] gives "-123_456".
                    String song_id = jPopup.getString(1) + "_" + jPopup.getString(0);
                    String title = jPopup.getString(2);
                    // When field 12 contains "claim", the real title is replaced by the "VKBLOCK"
                    // marker.
                    if (jPopup.getString(12).contains("claim")) {
                        title = "VKBLOCK";
                    }
                    // An empty string in field 17 means no album and gives null; otherwise the id
                    // of the first object in that array is used.
                    String album_id = !jPopup.getString(17).equals("") ? jPopup.getJSONArray(17).getJSONObject(0).getString("id") : null;

                    // Field 5 holds the duration in seconds and is formatted by getDurationString
                    // before it is stored.
                    promo.push(jPopup.getString(4),
                            jPopup.getString(3),
                            song_id,
                            title,
                            false,
                            getDurationString(jPopup.getInt(5)),
                            jPopup.getString(0),
                            jPopup.getString(1),
                            jPopup.getString(14),
                            jPopup.getString(13),
                            jPopup.getString(20),
                            album_id,
                            true);
                }

            } catch (Exception e) {
            }
            // Returns true whatever happened. An exception ends the loop, keeping the tracks
            // already pushed, and the callback still fires with that partial or empty list.
            return true;

        }

        @Override
        protected void onPostExecute(Boolean res) {
            // Runs on the main thread, as AsyncTask delivers onPostExecute there.
            callback.compleate(promo);
        }
    }

    /**
     * Omits the hours part when it is zero; for example, 3725 gives 1, 2 and 5, so "1:02:05",
     * while 245 gives "4:05".
     */
    private String getDurationString(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return hours + ":" + twoDigitString(minutes) + ":" + twoDigitString(secs);
        }
        return minutes + ":" + twoDigitString(secs);
    }

    /**
     * Pads single digits with a leading zero: 7 gives "07", 0 gives "00" and 42 stays "42".
     */
    private String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        }
        if (number / 10 == 0) {
            return "0" + number;
        }
        return String.valueOf(number);
    }

}
