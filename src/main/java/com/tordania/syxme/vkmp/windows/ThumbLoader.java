/*
 * Shows a track's cover in up to three optional views (a small image, a big cover and a blurred
 * background), then replaces it with larger artwork found by a network search. Each LoadImage call
 * records the track hash as currentHash and starts a worker thread. That thread decodes and scales
 * bitmaps off the UI thread and hands each view update to emit, which posts it to the main looper
 * only while that hash is still current. A cover already cached in thumbBigSpace is shown
 * directly. Otherwise the thumbnail comes through imageLoader, and sendReq and getBitmap fetch
 * artwork that applyAnimation fades in and that is stored back into thumbBigSpace.
 */
package com.tordania.syxme.vkmp.windows;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.Utils;
import com.tordania.syxme.vkmp.helpers.ImageLoader;
import com.tordania.syxme.vkmp.httpSync;
import com.tordania.syxme.vkmp.space.PlayListField;
import com.tordania.syxme.vkmp.space.ThumbBigSpace;
import com.tordania.syxme.vkmp.space.httpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ThumbLoader {
    Animation animStart;
    Animation animEnd;
    Context ctx;
    MainActivity main;
    ImageView smallImage;
    ImageView bigCoverImage;
    ImageView blurBackground;
    ThumbBigSpace thumbBigSpace;
    ImageLoader imageLoader;
    Bitmap placeHolderBitmap;
    Handler ui=new Handler(Looper.getMainLooper());

    /**
     * Hash of the most recently requested track, read and written only under sync; it decides
     * which worker results still reach the views.
     */
    String currentHash;

    final Object sync = new Object();
    boolean isAnimationEnd = true;

    public ThumbLoader(Context context, ImageView small, ImageView big, ImageView blurBack, ThumbBigSpace tp, ImageLoader iml, MainActivity main_activity)
    {
        ctx = context;
        smallImage=small;
        bigCoverImage=big;
        blurBackground = blurBack;
        thumbBigSpace=tp;
        imageLoader=iml;
        main=main_activity;
    }
    /**
     * Returns at once when all three views are null. Otherwise the hash is recorded before the
     * thread starts, so an earlier thread that is still running sees a different currentHash and
     * its later emit calls post nothing.
     */
    public void LoadImage(final PlayListField field)
    {
        if(smallImage==null && bigCoverImage==null && blurBackground==null)
            return;


        synchronized(sync) {
            currentHash = field.getHash();
        }

        new Thread(() -> {
            // ok ends up holding the result of the last emit below; false means a newer track was
            // requested, and the artwork search is skipped. When no emit runs, for example because
            // the thumbnail load returned null, ok stays true and the search still runs.
            boolean ok = true;
            String hash = field.getHash();

            // A cached big cover ends the work here: the small and blurred images are derived from
            // it and no search is made.
            if(thumbBigSpace.isFound(hash))
            {
                // Set cover from cache
                Bitmap bb = thumbBigSpace.getBitmap(hash);

                if(bb != null) {
                    final Bitmap b = bb;
                    final Bitmap s = Bitmap.createScaledBitmap(b, 90, 90, false);

                    emit(hash, () -> {
                        if (smallImage != null) smallImage.setImageBitmap(s);
                        if (bigCoverImage != null) bigCoverImage.setImageBitmap(b);
                    });

                    if (blurBackground != null) {

                        final BitmapDrawable bd = new BitmapDrawable(ctx.getResources(), Utils.makeBigAlbumImageBlur(s, blurBackground.getWidth(), blurBackground.getHeight()));
                        emit(hash, () -> {
                            blurBackground.setBackground(bd);
                        });
                    }
                }
                return;
            }
            else
            {
                // Load thumb from cache or network
                if(!field.getThumb().isEmpty()) {
                    final Bitmap tbb = imageLoader.getBitmapFromCacheOrLoad(hash, field.getThumb());

                    if(tbb != null) {
                        ok = emit(hash, () -> {
                            if (smallImage != null) smallImage.setImageBitmap(tbb);
                        });

                        // Make bigCover image by default
                        if(bigCoverImage != null && bigCoverImage.getWidth() > 0 && bigCoverImage.getHeight() > 0) {

                            // The blank placeholder is made once, at the big view's size at that
                            // moment, and is reused for later tracks.
                            if(placeHolderBitmap == null)
                                placeHolderBitmap = Bitmap.createBitmap(bigCoverImage.getWidth(), bigCoverImage.getHeight(), Bitmap.Config.ARGB_8888);

                            final Bitmap tbbb = Utils.makeBigAlbumImage(placeHolderBitmap, tbb, bigCoverImage.getWidth(), bigCoverImage.getHeight());
                            ok = emit(hash, () -> {
                                bigCoverImage.setImageBitmap(tbbb);
                            });
                        }

                        // Make blurred background
                        if(blurBackground != null && blurBackground.getWidth() > 0 && blurBackground.getHeight() > 0) {

                            final BitmapDrawable tbbb = new BitmapDrawable(ctx.getResources(), Utils.makeBigAlbumImageBlur(tbb, blurBackground.getWidth(), blurBackground.getHeight()));
                            ok = emit(hash, () -> {
                                blurBackground.setBackground(tbbb);
                            });
                        }
                    }
                }
                else {
                    // Clear cover
                    ok = emit(hash, () -> {
                        if (blurBackground != null) blurBackground.setBackground(null);
                        if (bigCoverImage != null) bigCoverImage.setImageDrawable(main.big_album_cover);
                        if (smallImage != null) smallImage.setImageDrawable(main.main_small_album_cover);
                    });
                }
            }

            if (!ok) return;

            // The artwork search runs only when the big view already has a laid-out size; the
            // cache and the 120x120 small image are filled only inside this block.
            if(bigCoverImage!=null && bigCoverImage.getWidth()>0 && bigCoverImage.getHeight()>0)
            {
                String title=field.getTitle();
                JSONObject obj=sendReq(field.getArtist(), title);

                if(obj!=null && obj.has("artworkUrl30"))
                {
                    String imageUrl=null;
                    try {
                        // The result carries a 30-pixel artwork address, and swapping the file
                        // name asks for the 800-pixel one, e.g. ".../30x30bb.jpg" becomes
                        // ".../800x800bb.jpg"; an address without that suffix is used unchanged.
                        imageUrl = obj.getString("artworkUrl30").replace("30x30bb.jpg", "800x800bb.jpg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    final Bitmap b=getBitmap(imageUrl);

                    if(b!=null) {

                        emit(hash, () -> {
                            if (bigCoverImage != null) {
                                applyAnimation(bigCoverImage, b);
                            }
                        });

                        // The full artwork is cached even if the track has changed meanwhile, so
                        // the next LoadImage for this hash takes the cached branch and skips the
                        // search.
                        ui.post(() -> thumbBigSpace.setBitmap(hash, b));

                        if (smallImage != null) {
                            // To Small image + to BigSpace
                            final Bitmap s = Bitmap.createScaledBitmap(b, 120, 120, false);
                            thumbBigSpace.setBitmapSmall(hash, s);
                            emit(hash, () -> {
                                if (smallImage != null) {
                                    smallImage.setImageBitmap(s);
                                }
                            });
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * The hash is checked when the runnable is posted, not when it runs, so an update posted just
     * before a newer LoadImage call can still reach the views. Returns whether the runnable was
     * posted.
     */
    private boolean emit(String hash, Runnable run) {
        synchronized (sync) {
            if (hash.equals(currentHash)) {
                ui.post(run);
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Fades the view to transparent, swaps in the bitmap when that fade ends, then fades it back
     * in. The old listener is removed before cancel so that cancelling a running fade does not
     * fire it and set the previous bitmap. The listener also clears itself before the fade-in, or
     * the end of the fade-in would run it again.
     */
    private void applyAnimation(final ImageView image, final Bitmap bitmap) {
        isAnimationEnd = false;
        image.animate().setListener(null);
        image.animate().cancel();
        image.animate().alpha(0);
        image.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                image.animate().setListener(null);
                image.setImageBitmap(bitmap);
                isAnimationEnd = true;
                super.onAnimationEnd(animation);
                image.animate().alpha(1);
                image.animate().start();
            }
        });
        image.animate().start();
    }

    /**
     * Asks the search endpoint for one music track matching "artist title". If nothing matches and
     * the title has a space, it retries with the title's first word only, e.g. "Queen Bohemian
     * Rhapsody" then "Queen Bohemian". Returns the first result object, or null on an HTTP error,
     * an empty body, bad JSON or no match.
     */
    private JSONObject sendReq(String artist, String title)
    {
        String term = artist+" "+title;

        try {
            // URLEncoder turns spaces into '+', so "Queen Bohemian Rhapsody" is sent as
            // "Queen+Bohemian+Rhapsody".
            term = URLEncoder.encode(term, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpResponse httpResponse=new httpSync().get(app.player.Hosts.url("https://itunes.apple.com/search?term=")+term+"&entity=musicTrack&limit=1", "GET", "", "", "{}");

        if(httpResponse.error ||  httpResponse.body==null)
            return null;

        try {
            JSONObject json = new JSONObject(httpResponse.body);
            if(json.getInt("resultCount") > 0)
                return json.getJSONArray("results").getJSONObject(0);

            // repeat request with only the first word of the title
            int first_space_index = title.indexOf(" ");
            if(first_space_index==-1) {
                return null;
            }
            else {
                term = artist + " " + title.substring(0, first_space_index);
                try {
                    term = URLEncoder.encode(term, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                httpResponse = new httpSync().get(app.player.Hosts.url("https://itunes.apple.com/search?term=") + term + "&entity=musicTrack&limit=1", "GET", "", "", "{}");

                if(httpResponse.error || httpResponse.body==null)
                    return null;

                json = new JSONObject(httpResponse.body);

                if(json.getInt("resultCount") > 0)
                    return json.getJSONArray("results").getJSONObject(0);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Downloads and decodes an image over HTTPS with 10-second connect and read timeouts,
     * following redirects. Any throwable or undecodable data yields null, which LoadImage treats
     * as no artwork.
     */
    private Bitmap getBitmap(String address) {
        Bitmap bitmap;
        HttpsURLConnection con;
        Bitmap myBitmap = null;
        try {
            URL url = new URL(address);
            con = (HttpsURLConnection) url.openConnection();

            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setInstanceFollowRedirects(true);

            bitmap = BitmapFactory.decodeStream(con.getInputStream());

            con.disconnect();
            myBitmap = bitmap;

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return myBitmap;
    }
}
