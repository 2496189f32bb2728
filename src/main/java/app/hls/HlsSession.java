package app.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.download.ProgressListener;

/**
 * One HLS media playlist being downloaded: the parsed playlist, the URL that segment and key URIs
 * are resolved against, and the AES keys fetched so far (by key URI). HlsSegmentTask loads one
 * segment of it.
 */
public final class HlsSession {
    public final HlsMediaPlaylist playlist;
    public final URL baseUrl;
    public final Map<String, byte[]> keys = new HashMap<>();

    public HlsSession(URL baseUrl, HlsMediaPlaylist playlist) {
        this.baseUrl = baseUrl;
        this.playlist = playlist;
    }

    /** Opens a connection with the downloader's timeouts: 10 s to connect, 20 s per read. */
    public static URLConnection open(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setRequestProperty("Accept-Encoding", "identity");
        return connection;
    }

    /** Loads the playlist at url. A multivariant playlist is followed to its first variant. */
    public static HlsSession load(URL url) throws IOException {
        for (int depth = 0; depth < 3; depth++) {
            HlsPlaylist parsed;
            try (InputStream input = open(url).getInputStream()) {
                parsed = new HlsPlaylistParser().parse(Uri.parse(url.toString()), input);
            }
            if (parsed instanceof HlsMediaPlaylist) {
                return new HlsSession(url, (HlsMediaPlaylist) parsed);
            }
            List<HlsMultivariantPlaylist.Variant> variants = ((HlsMultivariantPlaylist) parsed).variants;
            if (variants.isEmpty()) {
                throw new IOException("Empty HLS playlist");
            }
            url = new URL(url, variants.get(0).url.toString());
        }
        throw new IOException("HLS playlist nesting too deep");
    }

    /**
     * Writes the unpacked audio of every segment to output in playlist order. Up to three segments
     * are fetched at a time; the first failure stops the whole download.
     */
    public void writeTo(OutputStream output, ProgressListener progress) throws IOException {
        int count = playlist.segments.size();
        if (count == 0) {
            throw new IOException("Empty HLS playlist");
        }
        ExecutorService pool = Executors.newFixedThreadPool(3);
        try {
            ArrayDeque<Future<?>> pending = new ArrayDeque<>();
            int next = 0;
            for (int i = 0; i < count; i++) {
                while (next < count && next < i + 3) {
                    pending.add(pool.submit(new HlsSegmentTask(this, next)));
                    next++;
                }
                AudioSegment segment;
                try {
                    segment = (AudioSegment) pending.poll().get();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                } catch (ExecutionException e) {
                    if (e.getCause() instanceof IOException) {
                        throw (IOException) e.getCause();
                    }
                    throw new IOException(e.getCause());
                }
                output.write(segment.bytes, 0, segment.size);
                progress.onProgress(i + 1, count);
            }
        } finally {
            pool.shutdownNow();
        }
    }
}
