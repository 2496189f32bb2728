/*
 * Downloads one segment of an HLS media playlist and turns it into an AudioSegment. Each task is
 * tied to a shared HlsSession and one segment index. call() first rejects segment features it
 * cannot handle. It then fetches and caches the segment key under a lock on the session's key map
 * and builds a 16-byte IV. Next it streams the body into a size-capped SegmentBuffer, checks the
 * result against Content-Length, and passes the buffer to App.unpackHlsSegment. Checked exceptions
 * leave call() unwrapped through sneakyThrow.
 */
package app.hls;

import android.util.Pair;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

import com.tordania.syxme.vkmp.App;

import kotlin.text.StringsKt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import app.util.Preconditions;

public final class HlsSegmentTask implements Callable {

    public final HlsSession source;
    public final int index;

    public HlsSegmentTask(HlsSession source, int index) {
        this.source = source;
        this.index = index;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        try {
            Pair keyAndIv;
            HlsSession source = this.source;
            int index = this.index;
            Preconditions.checkNotNullParameter(source, "$source");
            // The index is not range-checked here, so an index outside the playlist fails inside
            // the list's get call.
            HlsMediaPlaylist.Segment hlsSegment = source.playlist.segments.get(index);
            // Only plain whole segments are handled. Byte ranges, discontinuities, init maps and a
            // sample encryption (DRM data) are all rejected before any network access.
            if (hlsSegment.drmInitData != null || hlsSegment.byteRangeLength != -1 || hlsSegment.relativeDiscontinuitySequence != 0 || hlsSegment.initializationSegment != null) {
                throw new IOException("Unsupported HLS segment");
            }
            String keyUri = hlsSegment.fullSegmentEncryptionKeyUri;
            if (keyUri != null) {
                byte[] key;
                // Keys are cached per URI; a key may be at most 16 bytes long
                synchronized (source.keys) {
                    Map keyCache = source.keys;
                    Object cachedKey = keyCache.get(keyUri);
                    if (cachedKey == null) {
                        // The key URI is resolved against the session's base URL, so relative key
                        // URIs work. While the key downloads, the lock is held, so other tasks of
                        // the same session wait rather than fetching the same key again.
                        InputStream keyStream = HlsSession.open(new URL(source.baseUrl, keyUri)).getInputStream();
                        byte[] downloadedKey;
                        try {
                            ByteArrayOutputStream keyBuffer = new ByteArrayOutputStream(16);
                            while (true) {
                                int value = keyStream.read();
                                if (value >= 0) {
                                    // The stream is read one byte at a time, and a 17th byte
                                    // aborts the download. A shorter key is still cached, but the
                                    // length check below then rejects it for every segment that
                                    // uses it.
                                    if (keyBuffer.size() == 16) {
                                        throw new IOException("Invalid HLS key");
                                    }
                                    keyBuffer.write(value);
                                } else {
                                    downloadedKey = keyBuffer.toByteArray();
                                    break;
                                }
                            }
                        } catch (Throwable e) {
                            try {
                                throw e;
                            } finally {
                                Preconditions.closeFinally(keyStream, e);
                            }
                        }
                        Preconditions.closeFinally(keyStream, null);
                        Preconditions.checkNotNullExpressionValue(downloadedKey, "use(...)");
                        keyCache.put(keyUri, downloadedKey);
                        cachedKey = downloadedKey;
                    }
                    key = (byte[]) cachedKey;
                }
                // Once a key is present, an IV attribute is required. A segment with a key but no
                // IV fails with IllegalArgumentException rather than IOException.
                String keyIv = hlsSegment.encryptionIV;
                if (keyIv == null) {
                    String message = "Required value was null.".toString();
                    IllegalArgumentException illegalArgumentException = new IllegalArgumentException(message);
                    throw illegalArgumentException;
                }
                // The IV is parsed as unsigned hex after an optional 0x or 0X prefix. For example,
                // "0x1" becomes BigInteger 1.
                BigInteger iv = new BigInteger(StringsKt.removePrefix(StringsKt.removePrefix(keyIv, "0x"), "0X"), 16);
                // The IV must be non-negative and fit in 128 bits. Values that are not hex already
                // fail while the BigInteger is being built.
                if (key.length != 16 || iv.signum() < 0 || iv.bitLength() > 128) {
                    throw new IOException("Invalid HLS key or IV");
                }
                // toByteArray adds a sign byte when the top bit is set. A 128-bit IV whose highest
                // bit is 1 therefore comes back as 17 bytes with a leading zero, and the trim
                // below drops that byte.
                byte[] ivBytes = iv.toByteArray();
                Preconditions.checkNotNullExpressionValue(ivBytes, "toByteArray(...)");
                // Keep at most the last 16 bytes of the IV
                Collection ivByteList = Collections.EMPTY_LIST;
                int length = ivBytes.length;
                if (16 < length) {
                    ArrayList lastBytes = new ArrayList(16);
                    for (int offset = length - 16; offset < length; offset++) {
                        lastBytes.add(Byte.valueOf(ivBytes[offset]));
                    }
                    ivByteList = lastBytes;
                } else {
                    int ivLength = ivBytes.length;
                    if (ivLength != 0) {
                        if (ivLength != 1) {
                            ArrayList allBytes = new ArrayList(ivBytes.length);
                            for (byte ivByte : ivBytes) {
                                allBytes.add(Byte.valueOf(ivByte));
                            }
                            ivByteList = allBytes;
                        } else {
                            ivByteList = Preconditions.singletonList(ivBytes[0]);
                        }
                    }
                }
                int size = ivByteList.size();
                byte[] trimmedIv = new byte[size];
                Iterator iterator = ivByteList.iterator();
                int writeIndex = 0;
                while (iterator.hasNext()) {
                    trimmedIv[writeIndex] = ((Number) iterator.next()).byteValue();
                    writeIndex++;
                }
                // Right-align the IV in a 16-byte block
                byte[] paddedIv = new byte[16];
                // Shorter IVs get zero padding on the left. The IV 1 yields byte array [1] and
                // becomes fifteen zero bytes followed by 1.
                System.arraycopy(trimmedIv, 0, paddedIv, 16 - size, size);
                keyAndIv = new Pair(key, paddedIv);
            } else {
                // A null pair means the segment is not encrypted. Both key and IV are then passed
                // as null to the unpack call.
                keyAndIv = null;
            }
            SegmentBuffer segmentBuffer = new SegmentBuffer();
            URLConnection connection = HlsSession.open(new URL(source.baseUrl, source.playlist.segments.get(index).url));
            InputStream segmentStream = connection.getInputStream();
            try {
                // The 64 KiB chunk only sets the read size. SegmentBuffer refuses to grow past 16
                // MiB and throws once a write would cross that limit.
                byte[] chunk = new byte[65536];
                while (true) {
                    // The interrupt flag is checked before every read, so cancelling the task's
                    // thread stops the download between chunks. Being blocked inside a read does
                    // not itself react to this check.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    int read = segmentStream.read(chunk);
                    if (read < 0) {
                        break;
                    }
                    segmentBuffer.write(chunk, 0, read);
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    Preconditions.closeFinally(segmentStream, e);
                }
            }
            Preconditions.closeFinally(segmentStream, null);
            // The body is already fully read at this point, so the header only serves to verify
            // its completeness.
            String headerField = connection.getHeaderField("Content-Length");
            // Parses the header as a decimal long; stays null when it is not a valid number
            Long contentLength = null;
            parse:
            if (headerField != null) {
                Preconditions.checkRadix(10);
                int headerLength = headerField.length();
                if (headerLength == 0) {
                    break parse;
                }
                char firstChar = headerField.charAt(0);
                int position = 1;
                boolean negative = false;
                long limit;
                // A first character below '0' is accepted only as a sign followed by at least one
                // digit. A lone "+" or "-", or any other leading symbol, leaves contentLength null
                // and skips the check.
                if (Preconditions.compareChars(firstChar, 48) < 0) {
                    if (headerLength == 1) {
                        break parse;
                    }
                    if (firstChar == '-') {
                        limit = Long.MIN_VALUE;
                        negative = true;
                    } else if (firstChar == '+') {
                        limit = -9223372036854775807L;
                    } else {
                        break parse;
                    }
                } else {
                    position = 0;
                    limit = -9223372036854775807L;
                }
                // The value is accumulated as a negative number so that Long.MIN_VALUE fits
                long result = 0L;
                // This is a first, looser bound. When result first drops below it, the bound is
                // replaced by limit / 10 and tested again, so result * 10 cannot overflow.
                long limitBeforeMultiply = -256204778801521550L;
                while (position < headerLength) {
                    int digit = Character.digit((int) headerField.charAt(position), 10);
                    if (digit < 0) {
                        break parse;
                    }
                    if (result < limitBeforeMultiply) {
                        if (limitBeforeMultiply != -256204778801521550L) {
                            break parse;
                        }
                        limitBeforeMultiply = limit / 10;
                        if (result < limitBeforeMultiply) {
                            break parse;
                        }
                    }
                    long multiplied = result * 10;
                    long digitValue = digit;
                    if (multiplied < limit + digitValue) {
                        break parse;
                    }
                    result = multiplied - digitValue;
                    position++;
                }
                // A negative header such as "-5" survives parsing as -5. It can never equal a
                // buffer size, so the check below then fails.
                contentLength = negative ? result : -result;
            }
            // A missing or unparsable header skips the check. A parsed value must match the number
            // of bytes actually received.
            if (contentLength != null && contentLength.longValue() != segmentBuffer.size()) {
                throw new IOException("Incomplete HLS segment");
            }
            byte[] bytes = segmentBuffer.getBuffer();
            // The buffer is passed without copying, together with its valid length. The
            // AudioSegment returned below keeps the same array and uses the unpack result as its
            // size.
            int unpackedSize = App.unpackHlsSegment(bytes, segmentBuffer.size(), keyAndIv != null ? (byte[]) keyAndIv.first : null, keyAndIv != null ? (byte[]) keyAndIv.second : null);
            if (unpackedSize > 0) {
                return new AudioSegment(unpackedSize, bytes);
            }
            throw new IOException("Не удалось расшифровать аудиосегмент");
        } catch (Throwable e) {
            // Every failure, including InterruptedException, leaves here as the original exception
            // and not wrapped in a RuntimeException.
            throw sneakyThrow(e);
        }
    }

    /**
     * The unchecked cast lets a checked exception be thrown from a method that does not declare
     * it. The declared return type only allows callers to write "throw sneakyThrow(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
