/*
 * Fetches the current artist and title from a Shoutcast/Icecast stream that uses ICY metadata.
 * retreiveMetadata requests metadata with the Icy-MetaData header, skips icy-metaint bytes of
 * audio, and reads the length byte and metadata block that follow. It then decodes the text and
 * takes artist and title from StreamTitle. The result goes into the shared data field. A
 * placeholder pair is stored when the server sends no icy-metaint header or the text does not
 * match, and data is left unchanged when any exception occurs. A URL must be set, either by the
 * constructor or by refreshMeta(url), before refreshMeta() is called. isValid should be checked
 * before Artist and Title, because both read data directly.
 */
package com.tordania.syxme.vkmp.space;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IcyStreamMeta {
    public MetaDataIceStream data;

    private URL streamUrl;
    private boolean isError;

    public IcyStreamMeta(String url) {
        setStreamUrl(url);
        isError = false;
    }

    public IcyStreamMeta() {
        isError = false;
    }

    public void refreshMeta() {
        // With no stream URL set, the connection call throws NullPointerException. It is caught
        // and printed, and data stays as it was.
        retreiveMetadata();
    }

    public Boolean isValid() {
        return data != null;
    }

    public String Artist() {
        return data.artist;
    }

    public String Title() {
        return data.title;
    }

    public void refreshMeta(String url) {
        setStreamUrl(url);
        retreiveMetadata();
    }

    private void retreiveMetadata() {
        BufferedInputStream stream = null;
        try {
            URLConnection con;
            con = streamUrl.openConnection();
            con.setRequestProperty("Icy-MetaData", "1");
            con.setConnectTimeout(2000);
            con.setReadTimeout(2000);
            con.setRequestProperty("Connection", "close");

            stream = new BufferedInputStream(con.getInputStream());

            if (con.getHeaderField("icy-metaint") == null) {
                data = new MetaDataIceStream("Метаданные","их нет");
                return;
            }

            // This is the number of audio bytes sent before the first metadata block, for example
            // 16000.
            int metaOffset = Integer.valueOf(con.getHeaderField("icy-metaint"));

            System.out.println("meta_offset :" + metaOffset);

            long remaining = metaOffset;
            long currentSkip = 0L;

            // skip may return 0 before the end of the stream. Reading one byte tells a stall apart
            // from EOF, and a successful read counts as one byte skipped.
            while (remaining > 0) {
                currentSkip = stream.skip(remaining);
                if (currentSkip <= 0) {
                    if (stream.read() < 0) {
                        throw new EOFException();
                    }
                    currentSkip = 1;
                }
                remaining -= currentSkip;
                System.out.println("current_skip:" + currentSkip);
                System.out.println("need_skip:" + remaining);
            }

            int read = stream.read();

            // The length byte counts 16-byte units, so a byte of 2 means 32 bytes of metadata. At
            // EOF read returns -1, which gives a negative size, and the array allocation throws.
            int metaLength = read * 16;

            System.out.println("meta_length :" + metaLength);

            byte[] bufData =new byte[metaLength];

            int firstRead = 0;

            // Loops because one read can return fewer bytes than asked. If the stream ends early,
            // the remaining buffer stays zero-filled.
            while (firstRead < metaLength) {
                int n = stream.read(bufData, firstRead, metaLength - firstRead);
                if (n < 0) {
                    break;
                }
                firstRead += n;
            }

            stream.close();

            StringBuffer metaDataBuffer = new StringBuffer();

            Boolean charSetCorrect = false;

            // Decode two-byte UTF-8 sequences; fall back to windows-1251 when a pair is not UTF-8
            for (int i = 0; i < metaLength; i++) {
                int c = bufData[i] & 0xFF;
                if (c <= 128) {
                    metaDataBuffer.append((char) c);
                } else {
                    int d = bufData[i + 1] & 0xFF;
                    // Falls back when the lead byte is not 110xxxxx or the next byte is not
                    // 10xxxxxx.
                    if (((c & 0xE0) != 0xC0) || ((d & 0xC0) != 0x80)) {
                        charSetCorrect = true;
                        System.out.println("DETECT_WIN1251");
                        break;
                    } else {
                        // For example, bytes 0xD0 0x9F give ((0x10)<<6)|0x1F = 0x41F, which is the
                        // Cyrillic letter 'П'.
                        metaDataBuffer.append((char) (((c & 0x1F) << 6) | (d & 0x3F)));
                        i++;
                    }
                }
            }

            String metaData = "";

            // A single bad pair causes the whole buffer to be re-decoded as windows-1251. The
            // UTF-8 text already built is discarded.
            if (charSetCorrect) {
                metaData =new String(bufData,"windows-1251");
            }
            else {
                metaData = metaDataBuffer.toString();
            }

            System.out.println(metaData);

            // The pattern needs one character on each side of the hyphen. "StreamTitle='Artist -
            // Title';" yields group 1 "Artist" and group 2 "Title". Both groups are lazy, so the
            // first hyphen flanked by characters splits them.
            Matcher m = Pattern.compile("StreamTitle='(.*?).-.(.*?)';").matcher(metaData);

            if (m.find()) {
                data =new MetaDataIceStream(m.group(1), m.group(2));
            } else {
                data = new MetaDataIceStream("Метаданные","их нет");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public boolean isError() {
        return isError;
    }

    /**
     * A malformed URL is printed and ignored. The previous streamUrl, which may be null, stays in
     * place.
     */
    public void setStreamUrl(String streamUrl) {
        try {
            this.streamUrl = new URL(streamUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    class MetaDataIceStream {
        public String title;
        public String artist;

        /**
         * The artist comes first and the title second, matching the group order of the StreamTitle
         * pattern.
         */
        public MetaDataIceStream(String artistX, String titleX) {
            this.title = titleX;
            this.artist = artistX;
        }
    }
}
