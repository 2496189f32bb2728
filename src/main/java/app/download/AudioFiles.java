package app.download;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

import app.hls.HlsSession;
import app.hls.PlaylistEntry;

/**
 * The downloader's file steps: fetch a track's audio into a file (plain HTTP, or the segments of
 * an .m3u8 playlist), tell what audio the file holds, and copy it out past a leading tag.
 */
public final class AudioFiles {
    private AudioFiles() {
    }

    /** Fetches url into file. An .m3u8 path is an HLS playlist whose segments are joined. */
    public static void download(URL url, File file, ProgressListener progress) throws IOException {
        try (OutputStream output = new BufferedOutputStream(new FileOutputStream(file), 65536)) {
            if (url.getPath().endsWith(".m3u8")) {
                HlsSession.load(url).writeTo(output, progress);
                return;
            }
            URLConnection connection = HlsSession.open(url);
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream input = connection.getInputStream()) {
                byte[] chunk = new byte[65536];
                int read;
                while ((read = input.read(chunk)) >= 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedIOException();
                    }
                    output.write(chunk, 0, read);
                    done += read;
                    progress.onProgress(done, total);
                }
            }
            if (total > 0 && done != total) {
                throw new IOException("Incomplete download");
            }
        }
    }

    /**
     * Looks at the start of file: the offset of the audio after an ID3v2 tag (0 without one), the
     * file extension and the MIME type.
     */
    public static PlaylistEntry probe(File file) throws IOException {
        byte[] head = new byte[12];
        long offset = 0;
        int length;
        try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
            length = readAt(input, 0, head);
            if (length >= 10 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
                // syncsafe size: 7 bits per byte, plus the 10-byte header and a footer if flagged
                offset = 10 + ((head[6] & 0x7f) << 21 | (head[7] & 0x7f) << 14 | (head[8] & 0x7f) << 7 | head[9] & 0x7f)
                        + ((head[5] & 0x10) != 0 ? 10 : 0);
                length = readAt(input, offset, head);
            }
        }
        if (length <= 0) {
            throw new IOException("Empty audio file");
        }
        if (length >= 12 && startsWith(head, 0, "RIFF") && startsWith(head, 8, "WAVE")) {
            return new PlaylistEntry(offset, ".wav", "audio/wav");
        }
        if (length >= 8 && startsWith(head, 4, "ftyp")) {
            return new PlaylistEntry(offset, ".m4a", "audio/mp4");
        }
        if (length >= 4 && startsWith(head, 0, "OggS")) {
            return new PlaylistEntry(offset, ".ogg", "audio/ogg");
        }
        if (length >= 4 && startsWith(head, 0, "fLaC")) {
            return new PlaylistEntry(offset, ".flac", "audio/flac");
        }
        // ADTS frames carry layer bits 00, MPEG audio frames a non-zero layer
        if (length >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xf6) == 0xf0) {
            return new PlaylistEntry(offset, ".aac", "audio/aac");
        }
        return new PlaylistEntry(offset, ".mp3", "audio/mpeg");
    }

    /** Copies source from offset to its end into output. */
    public static void copyFrom(File source, OutputStream output, long offset) throws IOException {
        try (InputStream input = new FileInputStream(source)) {
            long skipped = 0;
            while (skipped < offset) {
                long step = input.skip(offset - skipped);
                if (step <= 0) {
                    throw new IOException("Audio offset past end of file");
                }
                skipped += step;
            }
            byte[] chunk = new byte[65536];
            int read;
            while ((read = input.read(chunk)) >= 0) {
                output.write(chunk, 0, read);
            }
        }
    }

    private static int readAt(RandomAccessFile input, long position, byte[] into) throws IOException {
        input.seek(position);
        int total = 0;
        while (total < into.length) {
            int read = input.read(into, total, into.length - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        return total;
    }

    private static boolean startsWith(byte[] data, int at, String text) {
        for (int i = 0; i < text.length(); i++) {
            if (data[at + i] != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
