/*
 * Base for the VK loaders: the constructor restores the saved auth cookie, adds a device cookie
 * and takes VK_ID from cookie.getByName("l"), and both header builders put that cookie on every
 * request. getFastPhotoSync runs a blocking POST for an owner's photo URL. vkArrayToAudio turns
 * one positional track array into a PlayListField, formatting the duration through
 * getDurationString. The Handler is created in the constructor, so it binds to the looper of
 * whichever thread constructs the loader, and subclasses post their callbacks through it.
 */
package com.tordania.syxme.vkmp.loaders;

import android.content.Context;
import android.os.Handler;

import com.tordania.syxme.vkmp.StorageUtil;
import com.tordania.syxme.vkmp.httpSync;
import com.tordania.syxme.vkmp.space.Cookie;
import com.tordania.syxme.vkmp.space.Headers;
import com.tordania.syxme.vkmp.space.PlayListField;
import app.request.RequestParams;
import com.tordania.syxme.vkmp.space.httpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseAudioLoader {
    public String UserAgent = "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.37 (KHTML, like Gecko) Chrome/69.1.4297.100 Safari/536.36";
    Context context;
    Handler ui;
    String VK_ID = "0";
    Cookie cookie;
    StorageUtil storageUtil;




    public BaseAudioLoader(Context context){
        this.context = context;
        storageUtil = new StorageUtil(context);
        String auth_cookie = storageUtil.getString("auth_cookie");
        cookie = new Cookie();
        cookie.fromString(auth_cookie);
        cookie.push("remixmdevice", "1920/1080/1/!!-!!!!");
        VK_ID = cookie.getByName("l");

        ui = new Handler();
    }
    /**
     * Headers for the AJAX POST endpoints, with x-requested-with and a form-urlencoded body type;
     * getHeaders below is the page-fetch variant without those two.
     */
    Headers getXRequestHeaders(){
        Headers headers = new Headers();
        headers.setHeader("User-Agent",UserAgent);
        headers.setHeader("accept","*/*");
        headers.setHeader("accept-language","ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4");
        headers.setHeader("cookie",cookie.toHeaders());
        headers.setHeader("x-requested-with","XMLHttpRequest");
        headers.setHeader("content-type","application/x-www-form-urlencoded");
        headers.setHeader("referer","https://m.vk.com/audio");
        headers.setHeader("origin","https://m.vk.com");
        return headers;
    }
    Headers getHeaders(){
        Headers headers = new Headers();
        headers.setHeader("User-Agent",UserAgent);
        headers.setHeader("accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
        headers.setHeader("accept-language","ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4");
        headers.setHeader("cookie",cookie.toHeaders());
        headers.setHeader("referer", "https://m.vk.com/audio");
        headers.setHeader("origin","https://m.vk.com");
        return headers;
    }
    /**
     * The result lies in [min, max), because Math.random() is below 1: with 10000 and 90000 the
     * largest value is 89999.
     */
    int getRandomNumber(int min,int max) {
        return (int) ((Math.random() * (max - min)) + min);
    }

    /**
     * Waits for httpSync.get to return, so it belongs on a worker thread, as in
     * LoaderFriendAudios. Returns "" when no size key is found or the body fails to parse as JSON.
     */
    public String getFastPhotoSync(String oid){
        String photo_u = "";
        RequestParams postParams = new RequestParams();
        postParams.set("act","fast_get_photo");
        postParams.set("al","1");
        postParams.set("oid",oid);
        httpSync httpSync = new httpSync();
        httpResponse response = httpSync.get(app.player.Hosts.url("https://vk.com/al_photos.php"),"POST",postParams.pull(),"",getXRequestHeaders().headersString(),"windows-1251");
        try {

            JSONObject response_json = new JSONObject(response.body);
            // Expected shape: payload[1][0].temp, holding a base URL plus per-size entries.
            JSONObject temp = response_json.getJSONArray("payload").getJSONArray(1).getJSONObject(0).getJSONObject("temp");
            String c_url = temp.getString("base");
            // Sizes are tried in the order z_, y_, x_. An entry that already contains "https" is
            // used whole, otherwise it is appended to base, and ".jpg" is added in both cases.
            if(temp.has("z_")){
                String z = temp.getJSONArray("z_").getString(0);
                photo_u = z.contains("https")?z+".jpg":c_url+z+".jpg";
            }else if (temp.has("y_")){
                String y = temp.getJSONArray("y_").getString(0);
                photo_u = y.contains("https")?y+".jpg":c_url+y+".jpg";
            }else if (temp.has("x_")){
                String x = temp.getJSONArray("x_").getString(0);
                photo_u = x.contains("https")?x+".jpg":c_url+x+".jpg";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return photo_u;

    }






    /**
     * Reads fixed indexes of the track array, as the local names show. On any JSONException it
     * returns a placeholder field instead of throwing, so one malformed entry does not abort a
     * whole list.
     */
    PlayListField vkArrayToAudio(JSONArray audio){
        try {
            String audio_id = audio.getString(0);
            String user_id = audio.getString(1);
            String title = audio.getString(2);
            String artist = audio.getString(3);
            String cover = audio.getString(4);
            String dur = getDurationString(audio.getInt(5));
            // Turns escaped "\/" sequences into a plain "/".
            String url = audio.getString(13).replaceAll("\\\\\\/","\\/");
            String thumb = audio.getString(14).replaceAll("\\\\\\/","\\/");
            String hash = audio.getString(20);
            // An empty string at index 17 means no album. Otherwise index 17 is read as an array,
            // and the id of its first object is used.
            String album_id = audio.getString(17).equals("")?null:audio.getJSONArray(17).getJSONObject(0).getString("id");
            Boolean isReplace = false;

            // For example, user_id "5" and audio_id "42" give "5_42".
            String uniqId = user_id+"_"+audio_id;
            // Claimed (blocked) tracks get a marker title
            String title_n = (audio.getString(12).contains("claim"))?"VKBLOCK":title;

            PlayListField song = new PlayListField(cover,artist,uniqId,title_n,false,dur,audio_id,user_id,thumb,url,hash,album_id);
            return song;
        } catch (JSONException e) {
            e.printStackTrace();
            return new PlayListField("VKMP","gtvError:48","123","null");
        }

    }
    /**
     * Example: 3725 gives hours 1, minutes 2, seconds 5, so "1:02:05". With 125, hours is 0, so
     * the result is "2:05", with the minutes left unpadded.
     */
    String getDurationString(int seconds) {

        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        if (hours > 0) {
            return hours + ":" + twoDigitString(minutes) + ":" + twoDigitString(seconds);

        }

        else {
            return minutes + ":" + twoDigitString(seconds);

        }

    }
    /**
     * Single digits get a leading zero, so 7 becomes "07"; 10 and above are returned as they are.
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
