package standin;

// Stands in for the internet radio stations of the app's station list (app/media/LocalMusicLoader):
// https://radio.example/<station> arrives here as /radio.example/<station>. Each station is an
// endless MPEG audio stream (the silent MP3 frames of StandInData.mp3, 32 kbit/s; the first
// BURST bytes at once, then in real time) that plays the songs data.json's "radio" lists for it in
// turn, SONG_SECONDS each, counted from the stand-in's start. Asked with "Icy-MetaData: 1", it
// answers "icy-metaint" and puts the playing song's StreamTitle='Artist - Title'; block after every
// METAINT bytes of audio.

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class RadioStandIn implements HttpHandler {
    static final int METAINT = 8192, SONG_SECONDS = 10, BYTES_PER_SECOND = 4000, BURST = 16384;

    private final StandInData data;
    private final long started = System.currentTimeMillis();

    RadioStandIn(StandInData data) {
        this.data = data;
    }

    /** the metadata block of the song playing now: its length in 16-byte units, then the text padded with zeros */
    private byte[] metadata(JsonArray songs) {
        int song = (int) ((System.currentTimeMillis() - started) / 1000 / SONG_SECONDS % songs.size());
        byte[] text = ("StreamTitle='" + songs.get(song).getAsString() + "';").getBytes(StandardCharsets.UTF_8);
        byte[] block = new byte[1 + (text.length + 15) / 16 * 16];
        block[0] = (byte) ((text.length + 15) / 16);
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String station = ex.getRequestURI().getPath().replaceAll(".*/", "");
        JsonObject radio = data.root.getAsJsonObject("radio");
        if (!radio.has(station) || !radio.get(station).isJsonArray()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        JsonArray songs = radio.getAsJsonArray(station);
        boolean icy = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().set("icy-name", station);
        if (icy) ex.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
        ex.sendResponseHeaders(200, ex.getRequestMethod().equals("HEAD") ? -1 : 0);
        long start = System.currentTimeMillis(), sent = 0;
        try (OutputStream out = ex.getResponseBody()) {
            while (!ex.getRequestMethod().equals("HEAD")) {
                // the frames run on across the blocks, as one stream from its start
                out.write(StandInData.mp3((int) (sent % 144), (int) (sent % 144) + METAINT));
                sent += METAINT;
                if (icy) out.write(metadata(songs));
                out.flush();
                long wait = (sent - BURST) * 1000 / BYTES_PER_SECOND - (System.currentTimeMillis() - start);
                if (wait > 0) Thread.sleep(wait);
            }
        } catch (IOException | InterruptedException e) {
            // the listener hung up (or the stand-in stopped): the stream ends
        }
    }
}
