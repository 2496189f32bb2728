package app.audio2;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loops once per second while progressDone is true: with radioMode it reads ICY stream
 * metadata, otherwise it publishes playback progress.
 */
public final class RadioMetadataThread extends Thread {

    public final PlaybackService service;
    public final LocalBroadcastManager broadcastManager;
    public final Handler handler;

    public RadioMetadataThread(PlaybackService service, LocalBroadcastManager broadcastManager, Handler handler) {
        this.service = service;
        this.broadcastManager = broadcastManager;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The stream URL and the last (artist, title) pair read from it.
        URL streamUrl = null;
        String[] lastMeta = null;
        final PlaybackService service = this.service;
        final LocalBroadcastManager broadcastManager = this.broadcastManager;
        final Handler handler = this.handler;

        while (service.progressDone) {

            if (service.radioMode) {
                final String uURL = service.playerController.currentTrack.url;

                try {
                    streamUrl = new URL(uURL);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                BufferedInputStream in = null;
                try {
                    URLConnection con = streamUrl.openConnection();
                    // Requests interleaved metadata; the server answers with icy-metaint, the
                    // number of audio bytes before the first metadata block.
                    con.setRequestProperty("Icy-MetaData", "1");
                    con.setConnectTimeout(2000);
                    con.setReadTimeout(2000);
                    con.setRequestProperty("Connection", "close");

                    in = new BufferedInputStream(con.getInputStream());

                    if (con.getHeaderField("icy-metaint") != null) {
                        int metadataOffset = Integer.valueOf(con.getHeaderField("icy-metaint"));
                        long offset = metadataOffset;
                        System.out.println("meta_offset :" + metadataOffset);

                        // skip may return fewer bytes than asked, so it repeats until the whole
                        // offset is consumed; a stream that ends first ends the read.
                        while (offset > 0) {
                            long skipped = in.skip(offset);
                            if (skipped <= 0) {
                                if (in.read() < 0) {
                                    throw new EOFException();
                                }
                                skipped = 1;
                            }
                            offset -= skipped;
                            System.out.println("current_skip:" + skipped);
                            System.out.println("need_skip:" + offset);
                        }

                        // The metadata length byte counts 16-byte blocks
                        int metadataLength = (in.read() & 0xFF) * 16;
                        System.out.println("meta_length :" + metadataLength);
                        // The byte is 0-255, so the block is at most 255 × 16 = 4080 bytes; a
                        // length byte of 3 gives 48.
                        byte[] metadata = new byte[metadataLength];

                        for (int read = 0, n; read < metadataLength; read += n) {
                            n = in.read(metadata, read, metadataLength - read);
                            if (n < 0) {
                                break;
                            }
                        }
                        in.close();

                        StringBuffer value = new StringBuffer();
                        Boolean win1251Detected = false;

                        // Decodes two-byte UTF-8 by hand: a byte above 128 also consumes the next
                        // one, and 128 itself is appended as is. A pair failing either check
                        // switches the whole block to windows-1251.
                        for (int i = 0; i < metadataLength; i++) {
                            int s1 = metadata[i] & 0xFF;
                            if (s1 > 128) {
                                i++;
                                int s2 = metadata[i] & 0xFF;

                                if (((s1 & 0xE0) == 0xC0) && ((s2 & 0xC0) == 0x80)) {
                                    value.append((char) (((s1 & 0x1F) << 6) | (s2 & 0x3F)));
                                } else {
                                    win1251Detected = true;
                                    System.out.println("DETECT_WIN1251");
                                    break;
                                }
                            } else {
                                value.append((char) s1);
                            }
                        }

                        if (win1251Detected) {
                            value = new StringBuffer();
                            value.append(new String(metadata, "windows-1251"));
                        }

                        System.out.println(value);

                        String metaValue = value.toString();

                        // Group 1 is the text before a one-character, dash, one-character
                        // separator, group 2 the text up to the closing "';". For StreamTitle='A -
                        // B'; they are "A" and "B".
                        Pattern RADIO_STREAM_METADATA_PATTERN = Pattern.compile("StreamTitle='(.*?).-.(.*?)';");
                        Matcher m = RADIO_STREAM_METADATA_PATTERN.matcher(metaValue);
                        if (m.find()) {
                            lastMeta = new String[]{m.group(1), m.group(2)};
                        } else {
                            lastMeta = new String[]{"Метаданные", "их нет"};
                        }


                    } else {
                        // Without icy-metaint a fixed placeholder pair is published instead.
                        lastMeta = new String[]{"Метаданные", "их нет"};
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // lastMeta lives for the whole loop, so after a failed request the previous result
                // is broadcast again; nothing is sent until a first result exists.
                if (lastMeta != null) {

                    // Group 1 is the artist and group 2 the title.
                    String artist = lastMeta[0];
                    String title = lastMeta[1];

                    final Intent intent = new Intent("com.tordania.syxme.vkmp.dataActivity");
                    intent.putExtra("radiometa", "e");
                    intent.putExtra("artist", artist);
                    intent.putExtra("title", title);
                    LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);

                }


            } else if (service.playbackState == 3 && service.prepared) {
                Intent in = service.progressIntent;
                broadcastManager.sendBroadcast(in);

                // On the main thread the bus tells the screens where playback is.
                Runnable progressRunnable = () -> service.eventBus.emit("onProgressPlaying", service.getPosition(), service.getDuration());

                handler.post(progressRunnable);

            }

            try {
                // Sleeps after every iteration whether or not anything was sent; an interrupt is
                // only logged and the loop continues.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                System.out.println("THREADERRRORRRRRRRRRR");
            }


        }

        Log.d(service.logTag, "PROGRESS_STOP");
    }
}
