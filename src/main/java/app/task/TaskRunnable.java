/*
 * Runs one small job chosen by the integer kind, casting target and payload to the types that job
 * expects, so a wrong pairing fails with ClassCastException at the cast. Some kinds do blocking
 * network or file work and hand their results to a Handler: the reachability probes 15 and 16, the
 * actions request 26, the audio download 28, and album-art loading. Other kinds change views
 * directly, as 13, 14, 17, 18, 22 and 27 do. Kind 26 chains into kind 27 by posting a new
 * TaskRunnable that carries the parsed JSON. Album-art loading posts each bitmap through
 * loader.postIfCurrent, keyed by the track hash, and any kind without its own case loads album
 * art.
 */
package app.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordania.syxme.vkmp.AuthActivity;
import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.ThemeElement;
import com.tordania.syxme.vkmp.ThemeMarket;
import com.tordania.syxme.vkmp.vip_accaunt;
import com.tordania.syxme.vkmp.visual.fastblur;
import com.tordania.syxme.vkmp.windows.ArtistCardImageLoader;

import app.audio.EventSink;
import app.audio.PlaylistLoader;
import app.auth.step.ApiResponse;
import app.callback.ApiCallback;
import app.auth.step.VkAuthClient;
import app.catalog.Catalog;
import app.catalog.SectionPage;
import app.text.PlaylistUrlCodec;
import app.collections.HttpSyncTask;
import app.events.DownloadHost;
import app.download.AudioDownloader;
import app.download.BackgroundApplier;
import app.download.BitmapApplier;
import app.download.BitmapDelivery;
import app.download.DownloadRegisterRunnable;
import app.download.ThumbnailLoader;
import app.download.TrackEntry;
import app.recycler.ImageLoader;
import app.adapters.PlaylistElementAdapter;
import app.audio.ArtistEvent;
import app.hls.PlaylistEntry;
import app.request.RequestParams;
import app.player.HttpHeaders;
import app.player.HttpUtils;
import app.player.Player;
import app.player.Request;
import app.player.ItemListCallback;
import app.player.ShowWindowTask;
import app.player.SlideWindow;
import app.player.Track;
import app.download.AudioFiles;
import app.download.ProgressListener;
import app.prefs.AppStorage;
import app.skin.SkinLayout;
import app.skin.SkinSource;
import app.thumb.ThumbLoader;
import app.ui.ClickHandler;
import app.ui.ConnectionRunnable;
import app.ui.DialogButtonListener;
import app.ui.ExitDialogListener;
import app.ui.FriendsGroupsCallback;
import app.ui.MainActivityListener;
import app.ui.StartupListener;
import app.ui.StateToggleTask;
import app.ui.ThemeOpenListener;
import app.download.PlaylistController;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one of several small tasks, selected by {@code kind}, on a target with a payload.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(): 28 downloads audio, and every value without its own case falls
     * to album-art loading.
     */
    public final int kind;
    /**
     * Cast in run() to the type the kind expects: an activity, handler, loader, callback or raw
     * response string.
     */
    public final Object target;
    /**
     * Second argument of the kind, also cast per kind. For kind 27 it may be null, which yields an
     * empty action list.
     */
    public final Object payload;

    /**
     * Only stores the three values. Nothing runs until run() is called, for example by the Handler
     * that kind 26 posts a new instance to.
     */
    public TaskRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The blurred background of a cover: src cut to the aspect of width x height (evenly from both
     * sides), blurred and scaled up to that size. A view not laid out yet gets 512 x 512.
     */
    private static Bitmap scaleToFit(Bitmap src, int width, int height) {
        // Zero or negative sizes come from views that have not been laid out.
        // Bitmap.createScaledBitmap rejects a size of zero, so 512 x 512 is used instead.
        if (width <= 0 || height <= 0) {
            width = 512;
            height = 512;
        }
        // The smaller ratio makes the crop fit inside src. Example: src 100 x 200, target 300 x
        // 300 gives ratio min(0.333, 0.667) = 0.333, a crop of 100 x 100 at offset (0, 50), then
        // blur and scale to 300 x 300.
        float ratio = Math.min(src.getWidth() / (float) width, src.getHeight() / (float) height);
        // The floor of 1 keeps a very small source from rounding down to an empty crop.
        int cropWidth = Math.max(1, Math.round(width * ratio));
        int cropHeight = Math.max(1, Math.round(height * ratio));
        // Halving the leftover width and height centres the crop in src.
        Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - cropWidth) / 2, (src.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        // Blurring the small crop before scaling up keeps the blur cheaper than blurring at full
        // target size.
        return Bitmap.createScaledBitmap(fastblur.fastblur(cropped, 1.0f, 15), width, height, true);
    }

    /** Downloads a track into the cache (or reuses the cached file) and reports the result. */
    private void downloadAudio() {
        AudioDownloader downloader = (AudioDownloader) target;
        TrackEntry request = (TrackEntry) payload;
        // path stays "" and success stays false unless every step below completes. The result is
        // reported even on failure.
        String path = "";
        // Kept outside the try so finally can delete a partial download whatever went wrong.
        File tempFile = null;
        boolean success = false;
        try {
            Track track = request.track;
            File cacheFile = new File(downloader.cacheDir, "_vk_" + track.hash);
            File file;
            // The cached file is reused only when the track is marked available and the file is
            // non-empty. Otherwise the track is fetched again even if a cache file exists.
            if (track.available && cacheFile.isFile() && cacheFile.length() > 0L) {
                file = cacheFile;
            } else {
                // The temp file is created inside the cache directory, so the later renameTo moves
                // it within one directory.
                tempFile = File.createTempFile("audio-", ".part", downloader.cacheDir);
                file = tempFile;
                String audioUrl = track.url;
                // An empty URL is resolved through audio.getById with the track hash. The activity
                // must be a MainActivity with a controller and API. If not, the failure is thrown
                // and ends up in the catch below.
                if (audioUrl.isEmpty()) {
                    PlaylistController controller = ((MainActivity) downloader.activity).playlistController;
                    if (controller == null || controller.api == null) {
                        throw new IOException("Audio URL unavailable");
                    }
                    RequestParams params = new RequestParams(1);
                    params.add("audios", track.hash);
                    ApiResponse response = controller.api.callApi("audio.getById", params);
                    // optString gives "" for a missing url. new URL("") then throws
                    // MalformedURLException, which is caught as a failed download.
                    audioUrl = response.json.getJSONArray("response").getJSONObject(0).optString("url");
                }
                // The URL goes through PlaylistUrlCodec only when the playlist is pinned (as in
                // PlaybackController) and the URL contains "audio_api_unavailable", with the stored
                // user id. Every other URL is used unchanged.
                String sourceUrl = request.playlist.pinned.booleanValue()
                        && audioUrl.contains("audio_api_unavailable")
                        ? PlaylistUrlCodec.decode(audioUrl, new AppStorage(downloader.context).getStoredLong(), Boolean.TRUE)
                        : audioUrl;
                // A one-element array starting at -1, handed to the listener as a mutable holder
                // it can update during the download.
                int[] progress = new int[]{-1};
                AudioFiles.download(new URL(sourceUrl), tempFile, new ProgressListener(downloader, progress, request));
            }
            // Probing runs for both cached and freshly downloaded files. A probe failure counts as
            // a failed download.
            PlaylistEntry entry = AudioFiles.probe(file);
            // An interrupt is checked after the slow steps and before anything is committed, so a
            // cancelled download is reported as failed and its temp file is deleted.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException();
            }
            // A selected track is handed to saveTrackFile, which gets the temp or cached file. An
            // unselected one is committed to the cache instead.
            if (request.selected) {
                path = downloader.saveTrackFile(track, file, entry);
            } else {
                // The rename is skipped when the cached file was reused, since file already is
                // cacheFile.
                if (file != cacheFile && !file.renameTo(cacheFile)) {
                    throw new IOException("Cannot commit audio cache");
                }
                path = cacheFile.getAbsolutePath();
                // The thumbnail is stored under the cache file name, for example "_vk_" followed
                // by the track hash.
                downloader.saveThumbnail(track, cacheFile.getName());
            }
            success = true;
        } catch (Exception e) {
            // Only the exception's class name is logged, not its message.
            Log.w("DownloadCacheManager", "Download failed: " + e.getClass().getSimpleName());
        } finally {
            // After a successful rename the temp path no longer names a file, so this delete only
            // removes leftovers from failed or selected downloads.
            if (tempFile != null) {
                tempFile.delete();
            }
        }
        // Posted on every outcome. A failure arrives as success false with an empty path.
        downloader.handler.post(new DownloadRegisterRunnable(downloader, success, request, path));
    }

    /** Loads the cover art of a track from the caches, the network or an iTunes search. */
    private void loadAlbumArt() {
        // Tries the thumbnail disk cache first. Without a hit, it uses the VK image caches or a
        // fetch, then looks for larger art from the track's note URL or an iTunes search. Each
        // result goes to a numbered slot via BitmapApplier, BackgroundApplier or BitmapDelivery.
        ThumbnailLoader loader = (ThumbnailLoader) target;
        Track track = (Track) payload;
        String requestKey = track.hash;
        ThumbLoader diskCache = loader.imageOptions;
        // The thumbnail cache keys are the hash plus ".jpg". The file cache below uses the bare
        // hash.
        boolean hasThumb = ((Map) diskCache.files).containsKey(requestKey + ".jpg");
        Context context = loader.context;
        View placeholderView = loader.placeholderView;
        if (hasThumb) {
            Bitmap smallArt;
            // With the disk cache disabled, a hit yields no bitmap and nothing is shown. The
            // network branch is not tried in that case.
            if (diskCache.enabled) {
                String cacheKey = requestKey + ".jpg";
                smallArt = ((Map) diskCache.files).containsKey(cacheKey)
                        ? BitmapFactory.decodeFile((String) ((Map) diskCache.files).get(cacheKey))
                        : null;
            } else {
                smallArt = null;
            }
            if (smallArt != null) {
                // A fixed 90 x 90 copy without filtering, used for slot 0 and as the source of the
                // blurred background.
                Bitmap scaled = Bitmap.createScaledBitmap(smallArt, 90, 90, false);
                // Both appliers run inside one posted runnable, so slot 0 and slot 3 are set in
                // the same main-thread pass.
                loader.postIfCurrent(
                        requestKey,
                        () -> {
                            new BitmapApplier(loader, scaled, 0).run();
                            new BitmapApplier(loader, smallArt, 3).run();
                        }
                );
                // Here the background is built even if the view is not laid out yet, because
                // scaleToFit falls back to 512 x 512.
                if (placeholderView != null) {
                    BitmapDrawable drawable = new BitmapDrawable(
                            context.getResources(),
                            scaleToFit(
                                    scaled,
                                    placeholderView.getWidth(),
                                    placeholderView.getHeight()
                            )
                    );
                    loader.postIfCurrent(requestKey, new BackgroundApplier(loader, drawable, 0));
                }
            }
        } else {
            View secondaryView = loader.secondaryView;
            // Holds the result of the most recent postIfCurrent call. It decides whether the note
            // or iTunes lookup for larger art runs afterwards.
            boolean stillCurrent;
            if (!track.getVkId().isEmpty()) {
                String vkId = track.getVkId();
                ImageLoader imageLoader = loader.resources;
                // The file cache entry is named by the bare hash and decoded as ARGB_8888.
                File file = new File(imageLoader.fileCache.dir, requestKey);
                Bitmap smallArt;
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    smallArt = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                } else {
                    smallArt = null;
                }
                if (smallArt != null) {
                    Log.d("ImageLoader", "fromFileCache");
                } else {
                    // Lookup order is file cache, then memory cache, then a network fetch by hash
                    // and VK id.
                    smallArt = imageLoader.memoryCache.get(requestKey);
                    if (smallArt == null) {
                        smallArt = imageLoader.fetch(requestKey, vkId);
                    }
                }
                if (smallArt != null) {
                    // The art goes to slot 1 before any blurred copy is made.
                    stillCurrent = loader.postIfCurrent(requestKey, new BitmapApplier(loader, smallArt, 1));
                    if (secondaryView != null
                            && secondaryView.getWidth() > 0
                            && secondaryView.getHeight() > 0) {
                        // loader.currentBitmap is allocated once and reused on later calls. It keeps the
                        // size of the view at first allocation, while each draw targets the view's
                        // current width and height.
                        if (loader.currentBitmap == null) {
                            loader.currentBitmap = Bitmap.createBitmap(
                                    secondaryView.getWidth(),
                                    secondaryView.getHeight(),
                                    Bitmap.Config.ARGB_8888
                            );
                        }
                        // The blurred art is drawn into the shared bitmap, stretched over the
                        // rectangle from (0, 0) to the view's current size.
                        Bitmap target = loader.currentBitmap;
                        int width = secondaryView.getWidth();
                        int height = secondaryView.getHeight();
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setFilterBitmap(true);
                        paint.setDither(true);
                        int width2 = height == 0 || width == 0 ? 512 : width;
                        int height2 = height == 0 || width == 0 ? 512 : height;
                        int centerX = width2 >> 1;
                        int centerY = height2 >> 1;
                        int radius = Math.min(height2, width2) >> 4;
                        new RectF(
                                centerX - radius,
                                centerY - radius,
                                centerX + radius,
                                centerY + radius
                        );
                        // A failed blur or draw is only printed. The bitmap is still posted to
                        // slot 2 afterwards with whatever it already holds.
                        try {
                            // The x1, x2 and x3 logs record whether smallArt is recycled before
                            // and after the blur.
                            Log.d("s_img", "x1:" + smallArt.isRecycled());
                            Bitmap processed = fastblur.fastblur(smallArt, 1.0f, 15);
                            Log.d("s_img", "x2:" + smallArt.isRecycled());
                            new Canvas(target).drawBitmap(
                                    processed,
                                    null,
                                    new RectF(0, 0, width2, height2),
                                    paint
                            );
                            Log.d("s_img", "x3:" + smallArt.isRecycled());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        stillCurrent = loader.postIfCurrent(requestKey, new BitmapApplier(loader, target, 2));
                    }
                    // Unlike the disk-cache branch, the background is made only when the
                    // placeholder view is already laid out.
                    if (placeholderView != null
                            && placeholderView.getWidth() > 0
                            && placeholderView.getHeight() > 0) {
                        BitmapDrawable drawable = new BitmapDrawable(
                                context.getResources(),
                                scaleToFit(
                                        smallArt,
                                        placeholderView.getWidth(),
                                        placeholderView.getHeight()
                                )
                        );
                        stillCurrent = loader.postIfCurrent(requestKey, new BackgroundApplier(loader, drawable, 1));
                    }
                } else {
                    // Nothing was found, so stillCurrent is forced true and the note or iTunes
                    // lookup still runs.
                    stillCurrent = true;
                }
            } else {
                // Without a VK id the cover is cleared to the skin's default images. The result of
                // this post alone decides whether the fallback runs.
                stillCurrent = loader.postIfCurrent(requestKey, () -> {
                    if (loader.placeholderView != null) loader.placeholderView.setBackground(null);
                    if (loader.secondaryView != null) loader.secondaryView.setImageDrawable(loader.activity.bigAlbumCover);
                    if (loader.primaryView != null) loader.primaryView.setImageDrawable(loader.activity.smallAlbumCover);
                });
            }
            // The larger-art stage runs after any earlier source, including VK art, as long as the
            // last post was accepted and the secondary view has a size.
            if (stillCurrent
                    && secondaryView != null
                    && secondaryView.getWidth() > 0
                    && secondaryView.getHeight() > 0) {
                Handler handler = loader.mainHandler;
                ImageView primaryView = loader.primaryView;
                // A non-empty note is treated as an image URL and downloaded directly, and the
                // iTunes search is skipped.
                if (!track.note.isEmpty()) {
                    Bitmap decoded = loader.download(track.note);
                    if (decoded != null) {
                        loader.postIfCurrent(requestKey, new BitmapApplier(loader, decoded, 3));
                        // The note path delivers with 1 and the iTunes path with 0, so
                        // BitmapDelivery can tell the sources apart.
                        handler.post(new BitmapDelivery(loader, requestKey, decoded, 1));
                        if (primaryView != null) {
                            // A 120 x 120 copy is stored with setBitmapSmall under the hash and
                            // shown in slot 4.
                            Bitmap scaled = Bitmap.createScaledBitmap(decoded, 120, 120, false);
                            diskCache.setBitmapSmall(requestKey, scaled);
                            loader.postIfCurrent(requestKey, new BitmapApplier(loader, scaled, 4));
                        }
                    }
                } else {
                    String itunesUrl = app.player.Hosts.url("https://itunes.apple.com/search?term=");
                    String artist = track.artist;
                    String title = track.title;
                    // The search term is artist and title joined by a space. For example, "Artist
                    // Title" encodes to "Artist+Title", because URLEncoder turns spaces into "+".
                    String searchTerm = artist + " " + title;
                    try {
                        // Every JVM must support UTF-8, so this catch is not reached in practice.
                        searchTerm = URLEncoder.encode(searchTerm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // limit=1 with entity=musicTrack asks for at most one track, so only
                    // results[0] is ever used.
                    Request result = new HttpSyncTask().sendHttpRequest(
                            itunesUrl + searchTerm + "&entity=musicTrack&limit=1",
                            "GET",
                            "",
                            "",
                            "{}"
                    );
                    JSONObject jsonObject = null;
                    // The body is parsed only when enabled is false and name holds text. Any other
                    // Request state leaves jsonObject null and skips artwork.
                    if (!result.enabled && result.name != null) {
                        try {
                            JSONObject responseObject = new JSONObject(result.name);
                            if (responseObject.getInt("resultCount") > 0) {
                                jsonObject = responseObject.getJSONArray("results").getJSONObject(0);
                            } else {
                                // Retry with only the first word of the title
                                int separator = title.indexOf(" ");
                                // Example: the title "Yesterday Remastered" retries as "Artist
                                // Yesterday". A one-word title has no space, so no retry is made.
                                if (separator != -1) {
                                    try {
                                        searchTerm = artist + " " + title.substring(0, separator);
                                        searchTerm = URLEncoder.encode(searchTerm, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    Request retry = new HttpSyncTask().sendHttpRequest(
                                            itunesUrl + searchTerm + "&entity=musicTrack&limit=1",
                                            "GET",
                                            "",
                                            "",
                                            "{}"
                                    );
                                    if (!retry.enabled && retry.name != null) {
                                        // A malformed retry body throws JSONException, which the
                                        // outer catch prints. jsonObject then stays null.
                                        JSONObject retryObject = new JSONObject(retry.name);
                                        if (retryObject.getInt("resultCount") > 0) {
                                            jsonObject = retryObject.getJSONArray("results").getJSONObject(0);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (jsonObject != null && jsonObject.has("artworkUrl30")) {
                        String artworkUrl;
                        try {
                            // Swaps the size token in the thumbnail URL, for example
                            // ".../30x30bb.jpg" becomes ".../800x800bb.jpg". A URL without that
                            // exact token is downloaded unchanged at its small size.
                            artworkUrl = jsonObject.getString("artworkUrl30").replace("30x30bb.jpg", "800x800bb.jpg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // This return ends the whole method, so no artwork is posted.
                            return;
                        }
                        Bitmap artwork = loader.download(artworkUrl);
                        if (artwork != null) {
                            // Full-size iTunes art goes to slot 5. The 120 x 120 copy below goes
                            // to slot 0 and is also stored in the disk cache.
                            loader.postIfCurrent(requestKey, new BitmapApplier(loader, artwork, 5));
                            handler.post(new BitmapDelivery(loader, requestKey, artwork, 0));
                            if (primaryView != null) {
                                Bitmap scaled = Bitmap.createScaledBitmap(artwork, 120, 120, false);
                                diskCache.setBitmapSmall(requestKey, scaled);
                                loader.postIfCurrent(requestKey, new BitmapApplier(loader, scaled, 0));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        // Each case casts target and payload itself and returns. None falls through into the next
        // case.
        switch (kind) {
            case 13: {
                String data = (String) target;
                AuthActivity authActivity = (AuthActivity) payload;
                try {
                    // Target is the raw response text and payload the AuthActivity. Malformed JSON
                    // is only printed.
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing "update" key throws and is only printed. The update layer is shown
                    // only when "update" is true.
                    if (jsonObject.getBoolean("update")) {
                        View updateLayer = authActivity.updateLayer;
                        // The layer is only ever shown here, never hidden. An already visible
                        // layer is left alone.
                        if (updateLayer != null && updateLayer.getVisibility() != View.VISIBLE) {
                            updateLayer.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 14: {
                MainActivity activity = (MainActivity) target;
                List playlists = (List) payload;
                Player player = activity.player;
                // addAll appends to the existing list without removing duplicates, so repeated
                // delivery of the same batch adds it twice.
                player.playlists.addAll(playlists);
                app.player.PlayerSession session = player.session;
                // The session is told about the change before the adapter is refreshed. A player
                // without a session skips that step.
                if (session != null) {
                    session.onPlaylistsChanged();
                }
                PlaylistElementAdapter adapter = activity.playlistAdapter;
                if (adapter == null) {
                    // The loading view is hidden whether or not an adapter
                    // exists. Only the adapter refresh is conditional.
                    activity.loadingPanel.setVisibility(View.GONE);
                } else {
                    adapter.notifyDataSetChanged();
                    activity.loadingPanel.setVisibility(View.GONE);
                }
                return;
            }
            case 15: {
                Handler handler = (Handler) target;
                MainActivityListener listener = (MainActivityListener) payload;
                try {
                    // Redirects are not followed for this probe connection only.
                    HttpURLConnection connection = (HttpURLConnection) new URL(app.player.Hosts.url("http://vk.com/")).openConnection();
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("GET");
                    // Connect and read each time out after 5.5 seconds, so an unreachable host
                    // ends in the IOException branch.
                    connection.setConnectTimeout(5500);
                    connection.setReadTimeout(5500);
                    // getResponseCode forces the request. Since redirects are not followed, any
                    // status counts as reachable, a redirect included. Only an IOException counts
                    // as failure.
                    connection.getResponseCode();
                    // A null listener throws NullPointerException here on the worker thread before
                    // anything is posted. It is not an IOException, so the catch does not handle
                    // it.
                    Objects.requireNonNull(listener);
                    handler.post(new ConnectionRunnable(0, listener));
                } catch (IOException e) {
                    e.printStackTrace();
                    Objects.requireNonNull(listener);
                    handler.post(new ConnectionRunnable(1, listener));
                }
                return;
            }
            case 16: {
                Handler handler = (Handler) target;
                StartupListener listener = (StartupListener) payload;
                try {
                    // Same probe as kind 15. The result goes to StateToggleTask, with 0 for
                    // reachable and 1 for failure.
                    HttpURLConnection connection = (HttpURLConnection) new URL(app.player.Hosts.url("http://vk.com/")).openConnection();
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(5500);
                    connection.setReadTimeout(5500);
                    // As in kind 15, any HTTP status, redirects included, is posted as 0.
                    connection.getResponseCode();
                    handler.post(new StateToggleTask(listener, 0));
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.post(new StateToggleTask(listener, 1));
                }
                return;
            }
            case 17: {
                ItemListCallback response = (ItemListCallback) target;
                // An empty body signals that the request failed. A non-empty body is parsed as one
                // theme object (screen type 2) or as an array of themes.
                String body = (String) payload;
                Pattern pattern = HttpUtils.originPattern;
                FriendsGroupsCallback callback = (FriendsGroupsCallback) response;
                int callbackType = callback.screenType;
                Activity owner = callback.activity;
                switch (callbackType) {
                    case 2: {
                        ThemeElement element = (ThemeElement) owner;
                        boolean loaded = ThemeElement.visible;
                        if (body.isEmpty()) {
                            // The error dialog is shown only while the static ThemeElement.visible
                            // flag is true. Otherwise the empty response is dropped silently.
                            if (!ThemeElement.visible) {
                                return;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(element);
                            builder.setTitle("\u041e\u0448\u0438\u0431\u043a\u0430")
                                    .setMessage("\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d")
                                    .setCancelable(true)
                                    .setPositiveButton(
                                            "OK",
                                            new DialogButtonListener(element, 2)
                                    );
                            builder.create().show();
                            return;
                        }
                        try {
                            // title, description, author, vname and preview are required. A
                            // missing key throws, and texts already set before it stay as they
                            // are.
                            JSONObject themeInfo = new JSONObject(body);
                            element.nameText.setText(themeInfo.getString("title"));
                            element.descriptionText.setText("\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435:" + themeInfo.getString("description"));
                            element.authorText.setText("\u0410\u0432\u0442\u043e\u0440:" + themeInfo.getString("author"));
                            element.versionText.setText("\u0412\u0435\u0440\u0441\u0438\u044f:" + themeInfo.getString("vname"));
                            // Only the key's presence matters. Its value is not read.
                            if (themeInfo.has("not_support")) {
                                element.flag = Boolean.TRUE;
                            }
                            // folder needs fname too. A missing fname throws after extraValue has
                            // already been set.
                            if (themeInfo.has("folder")) {
                                element.extraValue = themeInfo.getString("folder");
                                element.extraText = themeInfo.getString("fname");
                            }
                            // The preview address is baseUrl with the relative preview path
                            // appended.
                            element.helper.display(0, element.image, element.baseUrl + themeInfo.getString("preview"));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        return;
                    }
                    default: {
                        ThemeMarket market = (ThemeMarket) owner;
                        int flags = ThemeMarket.defaultResult;
                        Log.d("THEEMMAS", body);
                        if (body.isEmpty()) {
                            // Any exception from building or showing the dialog is swallowed, and
                            // the list is left unchanged.
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(market);
                                builder.setTitle("\u041e\u0448\u0438\u0431\u043a\u0430")
                                        .setMessage("\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d")
                                        .setCancelable(true)
                                        .setPositiveButton(
                                                "OK",
                                                new ExitDialogListener(market, 0)
                                        );
                                builder.create().show();
                            } catch (Exception ex) {
                                // ignored
                            }
                            return;
                        }
                        // The list is cleared before parsing, so a malformed body leaves it empty.
                        market.themeList.removeAllViews();
                        try {
                            JSONArray themes = new JSONArray(body);
                            int i = 0;
                            // A JSONException on item i ends the loop. Items already added stay,
                            // and the half-built container is not added.
                            while (i < themes.length()) {
                                JSONObject theme = themes.getJSONObject(i);
                                FrameLayout container = (FrameLayout) market.inflater.inflate(R.layout.theme_market_item, null);
                                // -1 is MATCH_PARENT, so each item fills the width at the market's
                                // fixed image height, with 20 px below it.
                                android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(-1, market.imageSize);
                                params.bottomMargin = 20;
                                container.setLayoutParams(params);
                                TextView nameText = container.findViewById(R.id.th_name);
                                TextView versionText = container.findViewById(R.id.vname);
                                ImageView previewImage = container.findViewById(R.id.th_image);
                                nameText.setText(theme.getString("title"));
                                versionText.setText("v" + theme.getString("vname"));
                                // The theme _id is stored as the tag and also passed to the click
                                // listener that opens the theme.
                                container.setTag(theme.getString("_id"));
                                market.helper.display(0, previewImage, market.baseUrl + theme.getString("preview"));
                                String id = theme.getString("_id");
                                container.setOnClickListener(new ThemeOpenListener(market, id));
                                market.themeList.addView(container);
                                i++;
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        return;
                    }
                }
            }
            case 18: {
                SlideWindow window = (SlideWindow) target;
                Handler handler = (Handler) payload;
                int width = window.slideLayout.getWidth();
                int height = window.slideLayout.getHeight();
                // 1073741824 is View.MeasureSpec.EXACTLY (1 << 30), so the overlay is forced to
                // the slide layout's exact size.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(width, 1073741824);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(height, 1073741824);
                window.overlay.measure(widthSpec, heightSpec);
                // The overlay is measured, laid out at the origin, made fully transparent and
                // marked paused before ShowWindowTask is posted, so the show task starts from a
                // sized and invisible overlay.
                window.overlay.layout(0, 0, width, height);
                window.overlay.setAlpha(0);
                window.paused = true;
                handler.post(new ShowWindowTask(window, 1));
                return;
            }
            case 21: {
                ApiCallback command = (ApiCallback) target;
                ApiResponse response = (ApiResponse) payload;
                HttpHeaders sequence = VkAuthClient.sequence;
                // Every command kind prints "ok" and returns.
                switch (command.kind) {
                    case 21:
                        System.out.println("ok");
                        return;
                    default:
                        System.out.println("ok");
                        return;
                }
            }
            case 22: {
                ArtistEvent activity = (ArtistEvent) target;
                HttpHeaders photoResponse = (HttpHeaders) payload;
                // The entries field holds the photo URL string. A null value leads to the cache
                // name "_vk_null".
                String artistPhoto = (String) photoResponse.entries;
                ArtistCardImageLoader loader = new ArtistCardImageLoader(
                        activity.screen.settings,
                        activity.context,
                        artistPhoto
                );
                // The card loader is started on the view first. The code below then also sets the
                // same view, from the local file if it exists or through imageLoader otherwise.
                loader.startLoading((ImageView) activity.layout.getFirstView("imageArtistBig"));
                MainActivity mainActivity = activity.context;
                ImageLoader imageLoader = mainActivity.imageLoader;
                ImageView imageView = (ImageView) activity.layout.getFirstView("imageArtistBig");
                String cacheName = "_vk_" + artistPhoto;
                File localImage = new File(imageLoader.cacheDir, cacheName);
                // A missing file with a null URL leaves the view to the card loader alone.
                if (!localImage.exists()) {
                    if (artistPhoto != null) {
                        imageLoader.display(android.R.color.transparent, imageView, artistPhoto);
                    }
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(localImage.getAbsolutePath());
                    imageView.setImageBitmap(bitmap);
                }
                return;
            }
            case 23: {
                DownloadHost command = (DownloadHost) target;
                ApiResponse response = (ApiResponse) payload;
                ArrayList photoSizes = PlaylistLoader.photoSizes;
                // Only signals completion to the host.
                command.onLoadComplete();
                return;
            }
            case 24: {
                EventSink event = (EventSink) target;
                Catalog audioLib = (Catalog) payload;
                // Hands the loaded catalog to the sink with the flag set to true.
                event.deliver(audioLib, true);
                return;
            }
            case 25: {
                EventSink event = (EventSink) target;
                SectionPage audioLib = (SectionPage) payload;
                // Same as kind 24, but for a single section page.
                event.deliver(audioLib, true);
                return;
            }
            case 26: {
                vip_accaunt vipAccount = (vip_accaunt) target;
                Handler handler = (Handler) payload;
                // The server gets the user id and the app's version code and name.
                RequestParams params = new RequestParams(1);
                params.add("id", vipAccount.userId);
                params.add("vcode", vipAccount.versionCode);
                params.add("vname", vipAccount.versionName);
                Context appContext = vipAccount.getApplicationContext();
                // The application context must implement SkinSource. Its name is sent in the
                // "time" header.
                String skinName = ((SkinSource) appContext).getName();
                HttpHeaders headers = new HttpHeaders(1);
                headers.setHeader("time", skinName);
                try {
                    String response = HttpUtils.request(
                            app.player.Hosts.url("https://backend.example/app/actions"),
                            "POST",
                            params,
                            new HttpHeaders(0),
                            headers,
                            true,
                            ""
                    );
                    // A body that is not a JSON array throws and is only printed. Nothing is
                    // posted, so the existing action list stays as it was.
                    JSONArray actions = new JSONArray(response);
                    // Kind 27 rebuilds the list from the parsed array on the handler's thread.
                    handler.post(new TaskRunnable(27, vipAccount, actions));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 27: {
                vip_accaunt vipAccount = (vip_accaunt) target;
                JSONArray actions = (JSONArray) payload;
                // Old rows are removed first. A null array leaves the layout empty.
                vipAccount.placeLayout.removeAllViews();
                if (actions != null) {
                    for (int i = 0; i < actions.length(); i++) {
                        View actionView = vipAccount.inflater.inflate(R.layout.action_itm, null);
                        TextView titleText = (TextView) actionView.findViewById(R.id.title);
                        TextView descriptionText = (TextView) actionView.findViewById(R.id.description);
                        ImageView actionImage = (ImageView) actionView.findViewById(R.id.image);
                        LinearLayout itemLayout = (LinearLayout) actionView.findViewById(R.id.item);
                        // A JSON error leaves the row partly filled, but the row is still added
                        // below.
                        try {
                            JSONObject action = actions.getJSONObject(i);
                            String title = action.getString("title");
                            String description = action.getString("description");
                            String imageUrl = action.getString("img");
                            String actionUrl = action.getString("url");
                            vipAccount.vipChecker.display(vipAccount.transparentColor, actionImage, imageUrl);
                            titleText.setText(title);
                            descriptionText.setText(description);
                            // A click on the row passes the action's url to ClickHandler kind 4.
                            itemLayout.setOnClickListener(new ClickHandler(4, vipAccount, actionUrl));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        vipAccount.placeLayout.addView(actionView);
                    }
                }
                return;
            }
            case 28:
                // Blocking download, handed to downloadAudio, which posts its result to the
                // downloader's handler.
                downloadAudio();
                return;
            default:
                // Every kind not listed above, including any unknown value, loads album art.
                loadAlbumArt();
                return;
        }
    }
}
