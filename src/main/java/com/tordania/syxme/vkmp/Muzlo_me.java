/*
 * Searches a music site by fetching its HTML search page and pulling tracks out with a regular
 * expression. The constructor prepares browser-like headers that search sends with each request.
 * Each regex match becomes one PlayList entry with an id made from the MD5 of its audio URL and
 * image path. search returns an empty PlayList for an empty query or when any step throws.
 */
package com.tordania.syxme.vkmp;

import com.tordania.syxme.vkmp.space.Headers;
import com.tordania.syxme.vkmp.space.PlayList;
import com.tordania.syxme.vkmp.space.VPlayListField;
import com.tordania.syxme.vkmp.space.httpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Muzlo_me{

    private List<MPlayList> item_list;

    /**
     * Groups: 1 audio data-url, 2 artist, 3 track title.
     */
    private String rx_audio ="class=\"item\"[\\S\\s]*?class=\"play\".*?data-url=\"(.*?)\"[\\S\\s]*?class=\"artist\">(.*?)<.*?class=\"track\">(.*?)<";

    /**
     * Groups: 1 duration, 2 data-url, 3 data-img, 4 title text, 5 subtitle text. There is no
     * DOTALL flag, so .*? stops at line breaks and each entry's fields must sit on one line.
     */
    private String rx_audio_search ="playlist-item-duration\">(.*?)<.*?data-url=\"(.*?)\".*?" +
            "data-img=\"(.*?)\".*?playlist-item-title.*?<p>(.*?)<.*?playlist-item-subtitle.*?<p>(.*?)<";

    private  String default_user_agent = "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1";
    private Headers headers = new Headers();

    public Muzlo_me(){
    headers.setHeader("User-Agent",default_user_agent);
    headers.setHeader("accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
    headers.setHeader("accept-language","ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4");
    }

    public List<VPlayListField> array;

    public PlayList search(String query)
    {
        try {
            PlayList pl = new PlayList();
            // An empty query returns an empty list without any request.
            if (query.length() == 0) {
                return pl;
            }

            // Falls back to the raw query if encoding fails.
            String query_encoded = query;
            try {
                query_encoded = URLEncoder.encode(query, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            httpSyncFolow http2 = new httpSyncFolow();
            String url_a = "https://muzlo.me/search?q="+query_encoded;
            httpResponse han = http2.get(url_a, "GET", "", "", headers.headersString());

            Matcher matcher = Pattern.compile(rx_audio_search,Pattern.MULTILINE).matcher(han.body);
            while(matcher.find()){
                // The id changes whenever either the audio URL or the image path changes.
                String num = md5(matcher.group(2) + matcher.group(3) );
                // Arguments: subtitle (group 5), title (group 4) with leading and trailing
                // whitespace trimmed, the id, the data-url with "https:" prefixed, false, the
                // image path on the site origin, and the duration text.
                pl.push(matcher.group(5),
                        matcher.group(4)
                                .replaceAll("^\\s+|\\s+$", ""),
                        num,
                        "https:" + matcher.group(2),
                        false,
                        "https://muzlo.me" +matcher.group(3),
                        matcher.group(1)
                );
            }

            return pl;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new PlayList();
    }

    /**
     * Each digest byte is written without zero padding, so byte 0x0a adds "a" and the result can
     * be shorter than 32 characters; returns "" if MD5 is unavailable, and getBytes uses the
     * platform default charset.
     */
    public String md5(String s)
    {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i=0;i<messageDigest.length;i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {

        }
        return "";
    }
}
