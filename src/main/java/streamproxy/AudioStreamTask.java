package streamproxy;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.a_2;
import android.support.v4.media.f_2;
import android.support.v4.media.session.s_2;
import android.support.v4.media.session.x_2;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.z_2;
import androidx.lifecycle.i0_2;

import com.tordania.syxme.vkmp.R;

import api.ApiHolder;
import app.audio2.ActionRunnable;
import app.audio2.ForegroundStarter;
import app.audio2.PlaybackCallback;
import app.audio2.PlaybackService;
import app.auth.step.VkAuthClient;
import app.catalog.SectionPage;
import app.ebml.TypedAdapter;
import app.media2.MediaHelper;
import app.player.Playlist;
import app.player.Track;
import app.player.TrackList;
import app.prefs.AppStorage;
import app.skin.EntryCache;
import app.ui.PlayerState;
import app.ui.StartupState;
import app.ui.UpdateDialogClickListener;

import https.Listener;
import image.ImageEvent;
import lists.AudioLists;
import notifications.NotificationAction;
import notifications.NotificationBuilder;
import playback.PlaybackRunnable;
import app.request.RequestParams;
import sections.SectionApi;
import streamproxy.hls.CacheEntry;
import streamproxy.hls.PlaylistParser;
import streamproxy.hls.Segment;
import streamproxy.hls.SegmentDownloader;
import style.MediaStyle;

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

public final class AudioStreamTask implements Runnable {
    public final int mode;
    public final Object context;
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

    public AudioStreamTask(s_2 server, Socket socket) {
        super();
        try {
            this.mode = 6;
            this.context = server;
            this.target = socket;
            this.input = socket.getInputStream();
            this.output = socket.getOutputStream();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final void streamSegments(int requestedOffset, String requestPath) throws IOException {
        String playlistUrl = requestPath.replace(".mp3", ".m3u8");
        s_2 wrapper = (s_2) this.context;
        EntryCache streamCache = (EntryCache) wrapper.n;
        Objects.requireNonNull(streamCache);
        String requestHash = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(playlistUrl.getBytes());
            byte[] digestBytes = digest.digest();
            StringBuffer digestBuffer = new StringBuffer();

            int i = 0;
            while(i < digestBytes.length) {
                digestBuffer.append(Integer.toHexString(digestBytes[i] & 255));
                ++i;
            }

            requestHash = digestBuffer.toString();
        }
        catch(NoSuchAlgorithmException ignored) {
        }

        CacheEntry cachedEntry = null;
        for(int cacheIndex = 0; cacheIndex < ((ArrayList) streamCache.payload).size(); ++cacheIndex) {
            ArrayList entries = (ArrayList) streamCache.payload;
            if(!((CacheEntry) entries.get(cacheIndex)).digest.equals(requestHash)) {
                continue;
            }
            // Another entry is streaming: close its connection first
            CacheEntry current = (CacheEntry) streamCache.owner;
            if(current != entries.get(cacheIndex) && current != null) {
                Listener previousDownloader = current.keyInfo;
                Objects.requireNonNull(previousDownloader);
                try {
                    ((SSLSocket)previousDownloader.socket).close();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
            cachedEntry = (CacheEntry) entries.get(cacheIndex);
            break;
        }

        Listener connection;
        if(cachedEntry != null) {
            connection = cachedEntry.keyInfo;
            if(!((SSLSocket)connection.socket).isConnected()) {
                connection.connect();
            }
        }
        else {
            URL streamUrl = new URL(playlistUrl);
            connection = new Listener(streamUrl);
            connection.connect();
            String playlistBody = connection.request(streamUrl);
            EntryCache cache2 = (EntryCache) wrapper.n;
            CacheEntry cacheEntry = (CacheEntry) cache2.owner;
            if(cacheEntry != null) {
                Listener previousDownloader = cacheEntry.keyInfo;
                Objects.requireNonNull(previousDownloader);
                try {
                    ((SSLSocket)previousDownloader.socket).close();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

            cachedEntry = new CacheEntry(playlistBody, playlistUrl);
            ((ArrayList) cache2.payload).add(cachedEntry);
            cachedEntry.keyInfo = connection;
            cachedEntry.label = connection.request(new URL(cachedEntry.baseUrl));
        }

        ArrayList segments = cachedEntry.segments;
        int startIndex;
        if(requestedOffset != 0) {
            int targetSeconds = (int) Math.ceil(requestedOffset * 8.0f / cachedEntry.bitrate);
            PrintStream printStream = System.out;
            printStream.println("findTSBySeconds::" + targetSeconds);
            startIndex = 0;
            int elapsedSeconds = 0;
            while(true) {
                if(startIndex < segments.size()) {
                    elapsedSeconds = (int) (elapsedSeconds + ((Segment) segments.get(startIndex)).duration);
                    if(elapsedSeconds < targetSeconds) {
                        ++startIndex;
                        continue;
                    }
                }
                else {
                    startIndex = -1;
                }
                cachedEntry.segmentIndex = startIndex;
                break;
            }
        }
        else {
            cachedEntry.segmentIndex = 0;
            startIndex = 0;
        }

        boolean applyOffset = true;
        boolean headersSent = false;
        int sentBytes = 0;
        boolean hasNext;

        do {
            byte[] segmentData;
            int readyBytes;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            String segmentUrl = cachedEntry.host + ((Segment) segments.get(cachedEntry.segmentIndex)).uri + cachedEntry.extra;
            if(requestedOffset != 0 && applyOffset && !cachedEntry.isEncrypted()) {
                // Skip whole TS packets, aligned to the AES block size
                int availableBytes = cachedEntry.bytesBefore(requestedOffset);
                int trimmedBytes = availableBytes - availableBytes % 188;
                readyBytes = trimmedBytes > 0 ? trimmedBytes - trimmedBytes % 16 : 0;
                applyOffset = false;
            }
            else {
                readyBytes = 0;
            }

            SSLSocketFactory socketFactory = (SSLSocketFactory) connection.sslSocketFactory;
            cachedEntry.isEncrypted().booleanValue();
            new SegmentDownloader(socketFactory, segmentUrl, readyBytes, outputStream);
            segmentData = outputStream.toByteArray();
            int segmentLength;
            if(cachedEntry.isEncrypted()) {
                String decryptionKey = cachedEntry.label;
                String segmentNumber = String.valueOf(cachedEntry.segmentIndex);
                int encryptedLength = segmentData.length;

                // IV is built from the segment index
                byte[] ivSource = new BigInteger(segmentNumber, 16).toByteArray();
                byte[] ivBytes = new byte[16];
                int offset = ivSource.length > 16 ? ivSource.length - 16 : 0;
                System.arraycopy(ivSource, offset, ivBytes, 16 - ivSource.length + offset, ivSource.length - offset);

                IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
                byte[] rawKey = decryptionKey.getBytes("UTF-8");
                SecretKeySpec secretKey = new SecretKeySpec(rawKey, "AES");

                try {
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
                    PrintStream printStream = System.out;
                    printStream.println("decryptXF:" + encryptedLength);
                    cipher.doFinal(segmentData, 0, encryptedLength, segmentData);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                segmentLength = i0_2.u(segmentData.length, segmentData);
            }
            else {
                segmentLength = i0_2.u(segmentData.length, segmentData);
            }

            if(cachedEntry.bitrate == 0) {
                cachedEntry.bitrate = new PlaylistParser(segmentData).value * 1000;
            }

            if(!headersSent) {
                float bitrate = cachedEntry.bitrate;
                int maxBytesSize = (int) Math.floor(cachedEntry.totalSeconds * bitrate / 8.0f);
                s_2.h(wrapper, "maxBytesSize:" + maxBytesSize);
                byte[] responseHeaders;
                if(startIndex != 0) {
                    long startByte = (long)requestedOffset;
                    long endByte = (long)maxBytesSize;
                    Objects.requireNonNull(wrapper);
                    responseHeaders = ("HTTP/1.1 206 Partial Content\r\nContent-Type: audio/mpeg\r\nContent-Length:" + (endByte - startByte + 1L) + "\r\nConnection: close\r\nAccept-Ranges: bytes\r\nContent-Range: " + String.format(Locale.getDefault(), "bytes %d-%d/%d", startByte, endByte, endByte) + "\r\n\r\n").getBytes();
                }
                else {
                    Objects.requireNonNull(wrapper);
                    responseHeaders = (a_2.k("HTTP/1.1 200 OK\r\ncontent-type: audio/mpeg\r\nAccept-Ranges: bytes\r\nContent-Length:" + (long) maxBytesSize + "\r\n", "Connection: keep-alive\r\n") + "\r\n").getBytes();
                }
                ((OutputStream)this.output).write(responseHeaders, 0, responseHeaders.length);
                headersSent = true;
            }

            int dataOffset;
            if(requestedOffset != 0 && applyOffset && cachedEntry.isEncrypted()) {
                dataOffset = cachedEntry.bytesBefore(requestedOffset);
                applyOffset = false;
            }
            else {
                dataOffset = 0;
            }

            ((OutputStream)this.output).write(segmentData, dataOffset, segmentLength - dataOffset);
            sentBytes += segmentLength;
            PrintStream debugStream = System.out;
            debugStream.println("FILE:NEXT::" + cachedEntry.segmentIndex);
            if(cachedEntry.segmentIndex + 1 > cachedEntry.segments.size() - 1) {
                System.out.println("LAST_FILE");
                hasNext = false;
            }
            else {
                cachedEntry.segmentIndex++;
                hasNext = true;
            }
        }
        while(hasNext && ((Socket)this.target).isConnected() && !((Socket)this.target).isClosed() && !Thread.interrupted());

        s_2.h(wrapper, "sendedBytes:" + sentBytes);
        if(((Socket)this.target).isConnected()) {
            ((Socket)this.target).close();
        }
    }

    @Override  // java.lang.Runnable
    public final void run() {
        PendingIntent actionIntent = null;
        switch(this.mode) {
            case 0: {
                ControllerBundle bundle = (ControllerBundle)this.target;
                if(bundle != null) {
                    f_2 holder = (f_2)this.context;
                    ((MenuPopup)holder.m).closing = true;
                    bundle.controller.setBusy(false);
                    ((MenuPopup)holder.m).closing = false;
                }

                if(((MenuItem)this.input).isEnabled() && ((MenuItem)this.input).hasSubMenu()) {
                    ((MenuPresenter)this.output).performItemAction(((MenuItem)this.input), null, 4);
                }
                return;
            }
            case 1: {
                z_2 fragmentHelper = (z_2)this.target;
                View view = (View)this.input;
                Rect rect = (Rect)this.output;
                fragmentHelper.getClass();
                z_2.a(view, rect);
                return;
            }
            case 3: {
                StartupState startupState = (StartupState)this.context;
                String title = (String)this.target;
                String message = (String)this.input;
                String buttonText = (String)this.output;
                startupState.getClass();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(startupState.uiContext);
                dialogBuilder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(buttonText, new UpdateDialogClickListener(startupState, 2));
                dialogBuilder.create().show();
                return;
            }
            case 4: {
                PlaybackService service = (PlaybackService)this.context;
                service.handler.post(new PlaybackRunnable(11, service));
                TypedAdapter storageDir = service.networkClient;
                String fileName = service.playerController.current.hash;
                storageDir.getClass();
                new File(((File)storageDir.value), fileName);
                try {
                    String pattern = service.playerController.current.duration.length() > 6 ? "hh:mm:ss" : "mm:ss";
                    DateFormat format = new SimpleDateFormat(pattern);
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    long durationMs = 230000L;
                    try {
                        durationMs = format.parse(service.playerController.current.duration).getTime();
                    }
                    catch(Exception ignored) {
                    }
                    f_2 metadata = new f_2(0);
                    metadata.E("android.media.metadata.ARTIST", service.playerController.current.artist);
                    metadata.E("android.media.metadata.TITLE", service.playerController.current.title);
                    metadata.E("android.media.metadata.DISPLAY_ICON_URI", service.playerController.current.vkId);
                    metadata.D("android.media.metadata.DURATION", durationMs);
                    metadata.D("android.media.metadata.TRACK_NUMBER", service.playerController.trackNumber);
                    metadata.D("android.media.metadata.NUM_TRACKS", service.playerController.playlist.tracks.getCount());
                    s_2 session = service.mediaSession;
                    MediaMetadataCompat metadataCompat = new MediaMetadataCompat(((Bundle)metadata.m));
                    ((x_2)session.m).g(metadataCompat);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }

                try {
                    PlayerState state = (PlayerState)this.target;
                    int icon = R.drawable.ic_pause_audio;
                    if(state == PlayerState.PLAYING) {
                        actionIntent = PlaybackService.buildActionIntent(service, 1);
                    }
                    else if(state == PlayerState.PAUSED) {
                        actionIntent = PlaybackService.buildActionIntent(service, 0);
                        icon = R.drawable.ic_play_audio;
                    }

                    PendingIntent contentIntent = PendingIntent.getActivity(service, 0, (Intent)this.input, 67108864);
                    NotificationAction closeAction = new NotificationAction(R.drawable.ic_close_black_24dp, "close", PlaybackService.buildActionIntent(service, 10));
                    NotificationAction previousAction = new NotificationAction(R.drawable.ic_prev_audio, "previous", PlaybackService.buildActionIntent(service, 3));
                    NotificationAction pauseAction = new NotificationAction(icon, "pause", actionIntent);
                    NotificationAction nextAction = new NotificationAction(R.drawable.ic_next_audio, "next", PlaybackService.buildActionIntent(service, 2));
                    NotificationBuilder builder = new NotificationBuilder(service, service.channelId);
                    ArrayList actions = builder.actions;
                    Notification baseNotification = builder.notification;
                    baseNotification.icon = icon;
                    builder.contentTitle = NotificationBuilder.toText(service.playerController.current.artist);
                    builder.contentText = NotificationBuilder.toText(service.playerController.current.title);
                    builder.contentIntent = contentIntent;
                    baseNotification.when = 0L;
                    builder.priority = 2;
                    builder.category = "transport";
                    builder.visibility = 1;
                    actions.add(previousAction);
                    actions.add(pauseAction);
                    actions.add(nextAction);
                    actions.add(closeAction);
                    Bitmap artwork = service.artwork;
                    MediaStyle mediaStyle = new MediaStyle();
                    mediaStyle.sessionToken = ((x_2)service.mediaSession.m).j();
                    mediaStyle.compactActions = new int[]{ 0, 1, 2, 3 };
                    builder.setStyle(mediaStyle);
                    Notification notification = builder.build();
                    ((NotificationManager)service.getSystemService("notification")).notify(101, notification);
                    if(((ImageEvent)this.output) != null) {
                        service.handler.post(new ForegroundStarter(this, notification));
                    }
                }
                catch(Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
            case 5: {
                String endPos = ((Playlist) this.target).endPos;
                if(endPos.equals("MUZOFOND")) {
                    try {
                        ApiHolder apiHolder = (ApiHolder) this.context;
                        if(apiHolder.storage == null) {
                            apiHolder.storage = new AppStorage(2);
                        }

                        TrackList tracks = ((Playlist) this.target).tracks;
                        TrackList parsedTracks = apiHolder.storage.loadPlaylist(((Playlist) this.target).description);
                        tracks.items.addAll(parsedTracks.items);
                        ((Playlist) this.target).visible = true;
                        ((Handler)this.input).post(new ActionRunnable((PlaybackCallback)this.output, 0));
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                        ((Handler)this.input).post(new ActionRunnable((PlaybackCallback)this.output, 1));
                    }
                }
                else {
                    boolean isSection = false;
                    try {
                        isSection = ((Playlist) this.target).startPos.equals("section");
                    }
                    catch(Exception ignored) {
                    }
                    if(isSection) {
                        String pageToken = "";
                        for(int attempt = 0; attempt < 3; ++attempt) {
                            SectionPage sectionPage = SectionApi.fetchSection((VkAuthClient) ((ApiHolder) this.context).client, endPos, pageToken);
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
                        return;
                    }
                    try {
                        RequestParams params = new RequestParams(1);
                        if(!((Playlist) this.target).rawAlbum.isEmpty()) {
                            params.put("access_key", ((Playlist) this.target).rawAlbum);
                        }
                        params.put("owner_id", endPos);
                        params.put("album_id", ((Playlist) this.target).startPos);
                        params.putInt(1000, "count");
                        JSONArray items = ((VkAuthClient) ((ApiHolder) this.context).client).callApi("audio.get", params).body.getJSONObject("response").getJSONArray("items");
                        for(int index = 0; index < items.length(); ++index) {
                            JSONObject track = items.getJSONObject(index);
                            Playlist playlist = (Playlist) this.target;
                            ArrayList knownLists = AudioLists.items;
                            playlist.addTrack(MediaHelper.parseAudio(track, (VkAuthClient) ((ApiHolder) this.context).client, "photo_135", "photo_600"));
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
            default: {
                byte[] buffer = new byte[16384];
                try {
                    s_2.h(((s_2) this.context), "THREAD STAAAAAAAAAAAAAAAAAAART");
                    s_2.h(((s_2) this.context), "Socket start read");
                    int readed = ((InputStream)this.input).read(buffer, 0, buffer.length);
                    s_2.h(((s_2) this.context), "Socket end read");
                    String header = new String(buffer, 0, readed, Charset.defaultCharset());
                    HashMap<String, String> headers = new HashMap<>();
                    String[] headerSplit = header.split("\r\n");
                    String[] metaRequest = headerSplit[0].split(" ");
                    String requestMethod = metaRequest[0];
                    String requestPath = metaRequest[1].substring(1);
                    int line = 1;
                    System.out.println("===================REQUEST HEADERs=================");
                    while(line < headerSplit.length - 1) {
                        String headerLine = headerSplit[line];
                        String[] parts = headerLine.split(":");
                        String name = parts[0].trim().toLowerCase();
                        String value = parts[1].trim().toLowerCase();
                        PrintStream out = System.out;
                        out.println("req::" + name + ":" + value);
                        headers.put(name, value);
                        ++line;
                    }
                    System.out.println("===================REQUEST HEADERs=================");

                    int requestedOffset = 0;
                    if(headers.containsKey("range")) {
                        String range = headers.get("range");
                        requestedOffset =
                            Integer.parseInt(range.substring(range.lastIndexOf("bytes=") + 6, range.lastIndexOf("-")));
                    }

                    s_2.h(((s_2) this.context), "readStreamProcess:range=" + requestedOffset);
                    this.streamSegments(requestedOffset, requestPath);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }

                s_2.h(((s_2) this.context), "THREAD EEEEEEEEEEEEEEEEEEEND ");
                return;
            }
        }
    }
}
