/*
 * Runs one of three jobs chosen by mode, reading its four untyped slots with casts that differ
 * from mode to mode. Mode 3 shows a blocking dialog from a StartupState. Mode 4 pushes the current
 * track's metadata to the media session and rebuilds the playback notification from a
 * PlaybackService. Mode 5 fills a Playlist from local storage, from a paged section or from an
 * audio.get call, then reports the outcome through a Handler. Callers must put objects of exactly
 * the expected types into the slots for the mode they pass, or run() throws ClassCastException;
 * any other mode does nothing.
 */
package streamproxy;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;


import com.tordania.syxme.vkmp.R;

import app.setup.PlayerSetup;
import app.audio2.ActionRunnable;
import app.audio2.ForegroundStarter;
import app.audio2.PlaybackCallback;
import app.audio2.PlaybackService;
import app.auth.step.VkAuthClient;
import app.catalog.SectionPage;
import app.media2.MediaHelper;
import app.player.Playlist;
import app.player.Track;
import app.player.TrackList;
import app.prefs.AppStorage;
import app.ui.PlayerState;
import app.ui.StartupState;
import app.ui.UpdateDialogClickListener;

import app.callbacks.ImageEvent;
import app.request.RequestParams;
import app.catalog.SectionApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Runnable so the same object can be handed to a Handler or thread, with each instance
 * carrying one job's arguments.
 */
public final class AudioStreamTask implements Runnable {
    /**
     * Picks the branch in run(): 3, 4 and 5 do work, and any other value makes run() return
     * without effect.
     */
    public final int mode;
    public final Object context;
    /**
     * The roles of target, input and output depend on mode: in mode 4 they are the PlayerState,
     * the Intent opened on a notification tap and a nullable ImageEvent; in mode 5 they are the
     * Playlist, the Handler and the PlaybackCallback.
     */
    public Object target;
    public Object input;
    public Object output;

    public AudioStreamTask(Object ctx, Object target, Object input, Object output, int mode) {
        super();
        this.mode = mode;
        this.context = ctx;
        this.target = target;
        this.input = input;
        this.output = output;
    }

    public final void run() {
        PendingIntent actionIntent = null;
        switch(this.mode) {
            case 3: {
                StartupState startupState = (StartupState)this.context;
                String title = (String)this.target;
                String message = (String)this.input;
                String buttonText = (String)this.output;
                // Dereferencing startupState here makes a null context fail with
                // NullPointerException before any dialog is built.
                startupState.getClass();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(startupState.uiContext);
                // The dialog is not cancelable, so the user leaves it only through the positive
                // button, whose listener receives startupState.
                dialogBuilder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(buttonText, new UpdateDialogClickListener(startupState, 2));
                dialogBuilder.create().show();
                return;
            }
            case 4: {
                PlaybackService service = (PlaybackService)this.context;
                File storageDir = service.thumbsDir;
                String fileName = service.playerController.currentTrack.hash;
                new File(storageDir, fileName);
                try {
                    // Chooses the parse pattern by string length: "3:45" (4 characters) uses
                    // mm:ss, while "1:02:03" (7 characters) uses hh:mm:ss.
                    String pattern = service.playerController.currentTrack.duration.length() > 6 ? "hh:mm:ss" : "mm:ss";
                    DateFormat format = new SimpleDateFormat(pattern);
                    // With GMT, getTime() equals the elapsed length, so "3:45" gives 225000; a
                    // local zone would shift the result by that zone's offset.
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    // This fallback is kept when the duration string cannot be parsed, so the
                    // session always receives some duration.
                    long durationMs = 230000L;
                    try {
                        durationMs = format.parse(service.playerController.currentTrack.duration).getTime();
                    }
                    catch(Exception ignored) {
                    }
                    MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder();
                    metadata.putString("android.media.metadata.ARTIST", service.playerController.currentTrack.artist);
                    metadata.putString("android.media.metadata.TITLE", service.playerController.currentTrack.title);
                    metadata.putString("android.media.metadata.DISPLAY_ICON_URI", service.playerController.currentTrack.vkId);
                    metadata.putLong("android.media.metadata.DURATION", durationMs);
                    // The track number shown counts from 1.
                    metadata.putLong("android.media.metadata.TRACK_NUMBER", service.playerController.currentIndex + 1);
                    metadata.putLong("android.media.metadata.NUM_TRACKS", service.playerController.currentQueue.tracks.getCount());
                    MediaSessionCompat session = service.mediaSession;
                    MediaMetadataCompat metadataCompat = metadata.build();
                    session.setMetadata(metadataCompat);
                }
                catch(Exception e) {
                    // A failure here is only logged, and the notification step below still runs.
                    e.printStackTrace();
                }

                try {
                    PlayerState state = (PlayerState)this.target;
                    // Defaults to the pause icon, and only PAUSED switches it to play; for any
                    // state other than PLAYING or PAUSED, actionIntent stays null and the middle
                    // button gets no intent.
                    int icon = R.drawable.ic_pause_audio;
                    if(state == PlayerState.PLAYING) {
                        actionIntent = PlaybackService.createActionIntent(service, 1);
                    }
                    else if(state == PlayerState.PAUSED) {
                        actionIntent = PlaybackService.createActionIntent(service, 0);
                        icon = R.drawable.ic_play_audio;
                    }

                    PendingIntent contentIntent = PendingIntent.getActivity(service, 0, (Intent)this.input, 67108864);
                    // The actions are added below in the order previous, pause, next, close, which
                    // fixes the indices 0 to 3 that the compact view refers to.
                    NotificationCompat.Action closeAction = new NotificationCompat.Action(R.drawable.ic_close_black_24dp, "close", PlaybackService.createActionIntent(service, 10));
                    NotificationCompat.Action previousAction = new NotificationCompat.Action(R.drawable.ic_prev_audio, "previous", PlaybackService.createActionIntent(service, 3));
                    NotificationCompat.Action pauseAction = new NotificationCompat.Action(icon, "pause", actionIntent);
                    NotificationCompat.Action nextAction = new NotificationCompat.Action(R.drawable.ic_next_audio, "next", PlaybackService.createActionIntent(service, 2));
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(service, service.channelId);
                    builder.setSmallIcon(icon);
                    builder.setContentTitle(service.playerController.currentTrack.artist);
                    builder.setContentText(service.playerController.currentTrack.title);
                    builder.setContentIntent(contentIntent);
                    builder.setWhen(0L);
                    builder.setPriority(2);
                    builder.setCategory("transport");
                    builder.setVisibility(1);
                    builder.addAction(previousAction);
                    builder.addAction(pauseAction);
                    builder.addAction(nextAction);
                    builder.addAction(closeAction);
                    Bitmap artwork = service.artwork;
                    MediaStyle mediaStyle = new MediaStyle();
                    mediaStyle.setMediaSession(service.mediaSession.getSessionToken());
                    // Shows all four added actions in the compact layout, in the order they were
                    // added.
                    mediaStyle.setShowActionsInCompactView(0, 1, 2, 3);
                    builder.setStyle(mediaStyle);
                    Notification notification = builder.build();
                    ((NotificationManager)service.getSystemService("notification")).notify(101, notification);
                    // The ForegroundStarter is posted only when an ImageEvent was passed;
                    // otherwise the notification is just updated.
                    if(((ImageEvent)this.output) != null) {
                        service.handler.post(new ForegroundStarter(this, notification));
                    }
                }
                catch(Throwable e) {
                    // Any failure here, such as a null track, is logged, and run() returns
                    // normally.
                    e.printStackTrace();
                }
                return;
            }
            case 5: {
                // endPos both picks the source and, for the remote sources, serves as the owner id
                // or section id; a null endPos throws before any branch runs.
                String endPos = ((Playlist) this.target).endPos;
                // For a stored playlist, AppStorage parses the tracks from description, and they
                // are appended to the existing list.
                if(endPos.equals("MUZOFOND")) {
                    try {
                        PlayerSetup playerSetup = (PlayerSetup) this.context;
                        // Creates the storage lazily on first use and keeps it on playerSetup for
                        // later runs.
                        if(playerSetup.storage == null) {
                            playerSetup.storage = new AppStorage(2);
                        }

                        TrackList tracks = ((Playlist) this.target).tracks;
                        TrackList parsedTracks = playerSetup.storage.loadPlaylist(((Playlist) this.target).description);
                        tracks.items.addAll(parsedTracks.items);
                        ((Playlist) this.target).visible = true;
                        ((Handler)this.input).post(new ActionRunnable((PlaybackCallback)this.output, 0));
                    }
                    catch(Exception e) {
                        // On failure, code 1 is posted instead of 0 and visible is left unchanged.
                        e.printStackTrace();
                        ((Handler)this.input).post(new ActionRunnable((PlaybackCallback)this.output, 1));
                    }
                }
                else {
                    boolean isSection = false;
                    try {
                        // A null startPos throws here and is treated as not a section.
                        isSection = ((Playlist) this.target).startPos.equals("section");
                    }
                    catch(Exception ignored) {
                    }
                    if(isSection) {
                        // An empty token asks for the first page, and each fetched page yields the
                        // token for the next one.
                        String pageToken = "";
                        // At most three pages are fetched: a section with more pages is cut off
                        // after the third, and an empty next token stops the loop earlier.
                        for(int attempt = 0; attempt < 3; ++attempt) {
                            SectionPage sectionPage = SectionApi.fetchSection((VkAuthClient) ((PlayerSetup) this.context).client, endPos, pageToken);
                            for(Object item : sectionPage.items.entrySet()) {
                                Map.Entry entry = (Map.Entry) item;
                                System.out.println((String) entry.getKey() + "/" + entry.getValue());
                                ((Playlist) this.target).addTrack((Track) entry.getValue());
                            }
                            pageToken = sectionPage.nextToken();
                            if(pageToken.isEmpty()) {
                                break;
                            }
                        }
                        ((Playlist) this.target).visible = true;
                        ((Handler)this.input).post(new ActionRunnable((PlaybackCallback)this.output, 2));
                        // Returning here skips the audio.get path below; this branch reports code
                        // 2.
                        return;
                    }
                    try {
                        RequestParams params = new RequestParams(1);
                        // access_key is sent only when the playlist carries a non-empty access
                        // hash.
                        if(!((Playlist) this.target).accessHash.isEmpty()) {
                            params.put("access_key", ((Playlist) this.target).accessHash);
                        }
                        // owner_id comes from endPos and album_id from startPos.
                        params.put("owner_id", endPos);
                        params.put("album_id", ((Playlist) this.target).startPos);
                        // Asks for up to 1000 items in one call; no further pages are requested.
                        params.putInt(1000, "count");
                        // A missing response or items key throws JSONException, which lands in the
                        // catch and posts code 4.
                        JSONArray items = ((VkAuthClient) ((PlayerSetup) this.context).client).callApi("audio.get", params).json.getJSONObject("response").getJSONArray("items");
                        for(int index = 0; index < items.length(); ++index) {
                            JSONObject track = items.getJSONObject(index);
                            Playlist playlist = (Playlist) this.target;
                            // Each item is converted using the client and the two photo size keys,
                            // then appended in the order the server returned it.
                            playlist.addTrack(MediaHelper.parseAudio(track, (VkAuthClient) ((PlayerSetup) this.context).client, "photo_135", "photo_600"));
                        }
                        ((Playlist) this.target).visible = true;
                        ((Handler)this.input).post(new ActionRunnable((PlaybackCallback)this.output, 3));
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                        ((Handler)this.input).post(new ActionRunnable((PlaybackCallback)this.output, 4));
                    }
                }
                return;
            }
        }
    }
}
