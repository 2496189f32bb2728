/*
 * Keeps every playlist parser it creates and finds them again by URL. getMU3 parses a playlist and
 * records it. getMU3Cache compares the MD5 hex of a URL with each parser's uHash, which MU3Parser
 * builds with an identical md5 method, so the two copies must stay the same. getMU3 closes
 * lastMu3's keep-alive connection whenever lastMu3 is set, and getMU3Cache does so only when the
 * match is a different parser.
 */
package com.tordania.syxme.vkmp.space.hls;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class MU3Manager {

    ArrayList<MU3Parser> tracks = new ArrayList<>();
    MU3Parser lastMu3 = null;

    public MU3Parser getMU3(String url,String m3u8)
    {
        closeLastMU3Connections();
        MU3Parser musicMU3 = new MU3Parser(m3u8,url);
        tracks.add(musicMU3);
        return musicMU3;
    }

    public void closeLastMU3Connections()
    {
        if(lastMu3 != null)
        lastMu3.keepAliveRequest.closeConnection();
    }

    public MU3Parser getMU3Cache(String url){

        String urlHash = md5(url);

        // If the same URL was parsed more than once, the earliest entry is returned.
        for(int i=0;i<tracks.size();i++){

            if(tracks.get(i).uHash.equals(urlHash)){

                if(lastMu3!=tracks.get(i)){
                    closeLastMU3Connections();
                }

                return tracks.get(i);
            }
        }

        return null;
    }

    private String md5(String s) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
