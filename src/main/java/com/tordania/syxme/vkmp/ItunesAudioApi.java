/*
 * Fetches large album artwork for the activity's current track and shows it in the big and small
 * album image views. updateAlbumImageFromIT either serves the image from the thumbBigSpace cache
 * at once or records the track's artist, title and hash and restarts a 1.5 s CountDownTimer. When
 * the timer finishes, the timer submits the shared longRunningTask to a single-thread executor.
 * That task queries the iTunes Search API, rewrites the artwork URL to a larger size, downloads
 * the bitmap and posts it to the main handler. Two guards drop stale results: the req counter
 * under lock, and a comparison against mHash when the UI update runs.
 */
package com.tordania.syxme.vkmp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;

import com.tordania.syxme.vkmp.space.PlayListField;
import com.tordania.syxme.vkmp.space.httpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class ItunesAudioApi {

    /**
     * Activity whose current track, config flags, image cache and views are read and updated here.
     */
    private final MainActivity mA;
    public ItunesAudioApi(MainActivity mainActivity) {
        mA = mainActivity;
    }
    private PlayListField audio;
    /**
     * One worker thread, so lookups run one after another in submission order and never overlap.
     */
    private ExecutorService executorService=Executors.newSingleThreadExecutor();
    private Future longRunningTaskFuture;

    /**
     * mArtist, mTitle and mHash are written on the caller's thread and read by the worker when a
     * lookup starts.
     */
    private String mArtist="";
    private String mTitle="";
    private String mHash="";

    Thread thrrd;

    /**
     * At most one debounce timer is pending, because each new call cancels the previous one.
     */
    private CountDownTimer timer;
    private String TAG="ItunesAudioApi";

    /**
     * Number of the most recently started lookup, read and written only under lock; a finished
     * download whose number differs is discarded.
     */
    int req;
    final Object lock = new Object();
    /**
     * Does nothing unless visualisation is on and big thumbnails are loading; otherwise it either
     * applies a cached image or schedules a network lookup for the current track.
     */
    public void updateAlbumImageFromIT()
    {

        if(mA.AppConfig.isVisualisation && mA.big_thumbs_loading) {
            audio = mA.currentAudio;
            mArtist=audio.artist;
            mTitle=audio.title;
            if( mArtist.equals("VKMP") && mTitle.equals("Player")){
                return;
            }
            // Cache hit: the image is shown without any request, and mHash is moved to this track
            // so a pending result for another track fails its hash check.
            if(mA.thumbBigSpace.isFound(audio.getHash()))
            {
                // Holds the monitor of the object getViewBinder returns for "bigAlbumImage" while
                // the image and current_image are updated.
                synchronized (mA.AC.getViewBinder("bigAlbumImage"))
                {
                    mA.AC.updateImageBitmap("bigAlbumImage", mA.thumbBigSpace.getBitmap(audio.getHash()),false);
                    mA.current_image = audio.getHash();
                    mHash = audio.getHash();
                }
                return;
            }
            // Set before the timer so the UI callback can tell whether the track is still current
            // when its result arrives.
            mHash= audio.getHash();
            // Cancelling here means that when tracks change quickly, only the last track's timer
            // ever fires.
            if (timer != null) timer.cancel();
            // The lookup starts only once the track has stayed current for 1.5 s
            timer = new CountDownTimer(1500, 200) {
                @Override
                public void onFinish() {
                    // The task reads the shared fields when it runs, so it looks up whichever
                    // track was recorded last, not the one current when this timer began.
                    executorService.submit(longRunningTask);
                }

                @Override
                public void onTick(long millisUntilFinished) {}
            }.start();
        }
    }

    /**
     * One Runnable instance reused for every lookup; its i* fields are overwritten at the start of
     * each run.
     */
    private Runnable longRunningTask = new Runnable() {
        private String iArtist="";
        private String iTitle="";
        private String iHash="";

        @Override
        public void run() {
            // Checked again because the shared fields may have changed after the task was
            // submitted.
            if( mArtist.equals("VKMP") && mTitle.equals("Player")){
                return;
            }
            int newreq;
            // The increment and the copy happen together under lock, so newreq is this run's own
            // number.
            synchronized (lock) {
                req++;
                newreq=req;
            }
                JSONObject jObj;
                try {
                    // Copies the shared fields once so the search and the later hash check use one
                    // consistent track.
                    iArtist=mArtist;
                    iTitle=mTitle;
                    iHash=mHash;

                    jObj = sendReq(iArtist, iTitle);
                    if (((jObj != null) && jObj.has("artworkUrl30"))) {
                        // Asks for a larger image by swapping the size suffix, e.g.
                        // ".../30x30bb.jpg" becomes ".../800x800bb.jpg"; a URL without that suffix
                        // is used unchanged.
                        String im = jObj.getString("artworkUrl30").replace("30x30bb.jpg", "800x800bb.jpg");
                        uploadingAndSet(im,iArtist,iTitle,iHash,newreq);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    };

    /**
     * Connects with 8 s connect and read timeouts and follows redirects; returns null on any I/O
     * error, and decodeStream also returns null when the data is not an image.
     */
    private Bitmap loadBitmapFromUrl(String jpegUrl)
    {
        try {
            URL thumb_u = new URL(jpegUrl);
            HttpURLConnection urlConnection1 = (HttpURLConnection) thumb_u.openConnection();
            urlConnection1.setConnectTimeout(8000);
            urlConnection1.setReadTimeout(8000);
            urlConnection1.setInstanceFollowRedirects(true);
            InputStream is=urlConnection1.getInputStream();

            return BitmapFactory.decodeStream(is);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    return null;
    }


    /**
     * Downloads on the worker thread, then applies the image on the main thread only if both
     * staleness checks still pass.
     */
    private void uploadingAndSet(String jpegUrl, final String iArtist, final String iTitle,final String hash, int who_call)
    {
        final Bitmap bitmap;
        try {
            bitmap=loadBitmapFromUrl(jpegUrl);
            if(bitmap==null){
                return;
            }
            // Checked after the download because newer lookups may have started while it ran; only
            // the latest request may update the views.
            synchronized (lock) {
                if(who_call!=req){
                    System.out.println("CLOSE LOAD IMAGE");
                    return;
                }
            }

            // View updates are posted to the main handler because Android views must be changed on
            // the UI thread.
            mA.main_handler.post(
                    new Runnable() {
                        @Override
                        public void run()
                        {
                            try {
                                // Second guard: a cache hit changes mHash without bumping req, so
                                // the req check alone would not catch a track change.
                                if(mHash.equals(hash))
                                {
                                if(bitmap!=null) {
                                    mA.AC.updateImageBitmap("bigAlbumImage", bitmap, true);
                                    // The small image is replaced, as a 120x120 scaled copy, only
                                    // when the track has no thumbnail of its own.
                                    if(audio.getThumb() == null) {
                                        mA.AC.updateImageBitmap("smallAlbumImage", Bitmap.createScaledBitmap(bitmap, 120, 120, false), true);
                                        // The small copy goes into the cache only when
                                        // audio.chache is true.
                                        if(audio.chache) {
                                            mA.thumbBigSpace.setBitmapSmall(audio.getHash(), Bitmap.createScaledBitmap(bitmap, 120, 120, false));
                                        }
                                    }
                                    // Stored under the track hash so the next call for the same
                                    // track takes the cache path.
                                    mA.thumbBigSpace.setBitmap(audio.getHash(), bitmap);
                                   if(audio.thumb==null) mA.current_image=audio.getHash();
                                }
                                }
                            }
                            catch (Exception ignored)
                            {

                            }
                        }
                    });
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same two-step search as sendReq(String, String), taking artist and title from the given
     * track.
     */
    private JSONObject sendReq(PlayListField audio)
    {
        String artist = audio.artist;
        String title = audio.title;
        String q = artist + " " + title;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not reached in
            // practice.
            q=URLEncoder.encode(q, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpSync h_s = new httpSync();
        // limit=1 with entity=musicTrack means only the best song match comes back, and only
        // result 0 is used.
        httpResponse hR = h_s.get(app.player.Hosts.url("https://itunes.apple.com/search?term=")+q+"&entity=musicTrack&limit=1","GET","","","{}");
        if(!hR.error && hR.body!=null)
        {
            try {
                JSONObject jsonObj = new JSONObject(hR.body);
                if (jsonObj.getInt("resultCount") > 0) {
                    return jsonObj.getJSONArray("results").getJSONObject(0);
                }
                try
                {
                    // Fallback when the full query finds nothing: retry with only the first word
                    // of the title, e.g. artist "A", title "Song Name (Live)" gives the query "A
                    // Song"; a one-word title gives up.
                    int indexTo = title.indexOf(" ");
                    if(indexTo==-1)
                    {
                        return null;
                    }
                    q = artist + " " + title.substring(0,indexTo);
                    q= URLEncoder.encode(q, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                hR = new httpSync().get(app.player.Hosts.url("https://itunes.apple.com/search?term=")+q+"&entity=musicTrack&limit=1","GET","","","{}");
                if(!hR.error && hR.body!=null)
                {
                    jsonObj = new JSONObject(hR.body);
                    if (jsonObj.getInt("resultCount") > 0) {
                        return jsonObj.getJSONArray("results").getJSONObject(0);
                    }
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the first search result, or null when both queries find nothing, a request fails or
     * the JSON cannot be parsed.
     */
    private JSONObject sendReq(String artist, String title)
    {
        String q = artist + " " + title;
        try {
            q=URLEncoder.encode(q, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpSync h_s = new httpSync();
        httpResponse hR = h_s.get(app.player.Hosts.url("https://itunes.apple.com/search?term=")+q+"&entity=musicTrack&limit=1","GET","","","{}");
        if(!hR.error && hR.body!=null)
        {
            try {
                JSONObject jsonObj = new JSONObject(hR.body);
                if (jsonObj.getInt("resultCount") > 0) {
                    return jsonObj.getJSONArray("results").getJSONObject(0);
                }
                int indexTo = title.indexOf(" ");
                try
                {
                    if(indexTo==-1)
                    {
                        return null;
                    }
                    q = artist + " " + title.substring(0,indexTo);
                    q= URLEncoder.encode(q, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                hR = new httpSync().get(app.player.Hosts.url("https://itunes.apple.com/search?term=")+q+"&entity=musicTrack&limit=1","GET","","","{}");
                if(!hR.error && hR.body!=null)
                {
                    jsonObj = new JSONObject(hR.body);
                    if (jsonObj.getInt("resultCount") > 0) {
                        return jsonObj.getJSONArray("results").getJSONObject(0);
                    }
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
