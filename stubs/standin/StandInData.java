package standin;

// Stands in for the data behind every outside server the app calls (VK, the app's backend, iTunes,
// muzofond.fm): reads stubs/standin/data.json and holds what requests change (libraries, follows,
// tokens). Also the small JSON and media (silent MP3, PNG placeholder) writers the stand-ins share.

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandInData {
    public final JsonObject root;
    /** base URL of the running server, e.g. http://127.0.0.1:8765; media URLs point here */
    public String base = "";
    public final Map<String, JsonObject> tracks = new LinkedHashMap<>();
    public final Map<String, JsonObject> playlists = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> groups = new LinkedHashMap<>();
    /** owner id (users positive, groups negative) -> "owner_id" keys of its audio list, newest first */
    public final Map<Integer, List<String>> libraries = new HashMap<>();
    public final Map<Integer, List<String>> follows = new HashMap<>();
    /** valid and expired access tokens -> user id */
    public final Map<String, Integer> tokens = new HashMap<>();
    public final Map<String, Integer> expired = new HashMap<>();

    public StandInData() {
        try (InputStreamReader in = new InputStreamReader(StandInData.class.getResourceAsStream("/standin/data.json"), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubs/standin/data.json", e);
        }
        for (JsonElement e : root.getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            tracks.put(t.get("owner_id").getAsInt() + "_" + t.get("id").getAsInt(), t);
        }
        for (JsonElement e : root.getAsJsonArray("playlists")) {
            JsonObject p = e.getAsJsonObject();
            playlists.put(p.get("owner_id").getAsInt() + "_" + p.get("id").getAsInt(), p);
        }
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            int id = u.get("id").getAsInt();
            users.put(id, u);
            libraries.put(id, strings(u.getAsJsonArray("library")));
            follows.put(id, strings(u.getAsJsonArray("follows")));
            tokens.put(u.get("token").getAsString(), id);
            if (u.has("expired_token")) {
                expired.put(u.get("expired_token").getAsString(), id);
            }
        }
        for (JsonElement e : root.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            groups.put(g.get("id").getAsInt(), g);
            libraries.put(-g.get("id").getAsInt(), strings(g.getAsJsonArray("library")));
        }
    }

    public static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) list.add(e.getAsString());
        }
        return list;
    }

    public static String str(JsonObject o, String key, String def) {
        return o.has(key) ? o.get(key).getAsString() : def;
    }

    public static boolean flag(JsonObject o, String key, boolean def) {
        return o.has(key) ? o.get(key).getAsBoolean() : def;
    }

    // ---- JSON writing: maps and lists of plain values, written by Gson ----

    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static String json(Object value) {
        return new GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(value);
    }

    // ---- VK object shapes the app reads (MediaHelper.parseAudio / parsePlaylist / parseProfiles) ----

    public String coverUrl(String key, int size) {
        return base + "/media/cover/" + key + ".png?size=" + size;
    }

    public Map<String, Object> audio(String key) {
        JsonObject t = tracks.get(key);
        boolean restricted = flag(t, "restricted", false);
        Map<String, Object> a = obj("id", t.get("id").getAsInt(), "owner_id", t.get("owner_id").getAsInt(),
                "artist", str(t, "artist", ""), "title", str(t, "title", ""), "duration", t.get("duration").getAsInt(),
                "url", restricted ? "" : base + "/media/audio/" + key + ".mp3",
                "track_code", "tc" + Integer.toHexString(key.hashCode()), "access_key", "k" + Integer.toHexString(~key.hashCode()));
        if (restricted) a.put("content_restricted", 1);
        if (flag(t, "cover", true)) {
            String cover = "c" + str(t, "artist_id", key);
            a.put("album", obj("id", 1, "title", str(t, "title", ""), "owner_id", t.get("owner_id").getAsInt(),
                    "thumb", obj("photo_135", coverUrl(cover, 135), "photo_300", coverUrl(cover, 300),
                            "photo_600", coverUrl(cover, 600), "photo_1200", coverUrl(cover, 1200))));
        }
        if (t.has("artist_id")) {
            a.put("main_artists", Arrays.asList(obj("id", t.get("artist_id").getAsString(), "name", str(t, "artist", ""))));
        }
        return a;
    }

    public List<Object> audios(List<String> keys) {
        List<Object> list = new ArrayList<>();
        for (String k : keys) if (tracks.containsKey(k)) list.add(audio(k));
        return list;
    }

    public List<String> playlistAudios(JsonObject p) {
        return strings(p.getAsJsonArray("audios"));
    }

    /** viewer: the user asking, for is_following and permissions */
    public Map<String, Object> playlist(String key, int viewer) {
        JsonObject p = playlists.get(key);
        int owner = p.get("owner_id").getAsInt();
        String cover = "p" + key;
        Map<String, Object> m = obj("id", p.get("id").getAsInt(), "owner_id", owner, "title", str(p, "title", ""),
                "description", str(p, "description", ""), "count", playlistAudios(p).size(),
                "is_following", follows.getOrDefault(viewer, List.of()).contains(key),
                "album_type", str(p, "album_type", "playlist"),
                "photo", obj("photo_300", coverUrl(cover, 300), "photo_600", coverUrl(cover, 600), "photo_135", coverUrl(cover, 135)),
                "permissions", obj("delete", owner == viewer, "play", true, "follow", owner != viewer, "share", true, "edit", owner == viewer));
        if (p.has("access_key")) m.put("access_key", p.get("access_key").getAsString());
        if (p.has("artist_id")) {
            for (JsonElement e : root.getAsJsonArray("artists")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(p.get("artist_id").getAsString())) {
                    m.put("main_artists", Arrays.asList(obj("id", p.get("artist_id").getAsString(), "name", str(e.getAsJsonObject(), "name", ""))));
                }
            }
        }
        return m;
    }

    public Map<String, Object> profile(int id) {
        JsonObject u = users.get(id);
        String cover = "u" + id;
        return obj("id", id, "first_name", str(u, "first_name", ""), "last_name", str(u, "last_name", ""),
                "photo_50", coverUrl(cover, 50), "photo_100", coverUrl(cover, 100), "photo_200", coverUrl(cover, 200),
                "photo_200_orig", coverUrl(cover, 200), "track_code", "fr" + id);
    }

    public Map<String, Object> group(int id) {
        JsonObject g = groups.get(id);
        String cover = "g" + id;
        return obj("id", id, "name", str(g, "name", ""), "screen_name", str(g, "screen_name", ""),
                "photo_50", coverUrl(cover, 50), "photo_100", coverUrl(cover, 100), "photo_200", coverUrl(cover, 200),
                "photo_200_orig", coverUrl(cover, 200), "track_code", "gr" + id);
    }

    /** profiles and groups owning the given playlists and tracks: {"profiles":[...],"groups":[...]} */
    public void owners(Map<String, Object> into, List<String> keys) {
        List<Integer> seen = new ArrayList<>();
        List<Object> profiles = new ArrayList<>();
        List<Object> groupList = new ArrayList<>();
        for (String k : keys) {
            int owner = Integer.parseInt(k.substring(0, k.indexOf('_')));
            if (seen.contains(owner)) continue;
            seen.add(owner);
            if (owner > 0 && users.containsKey(owner)) profiles.add(profile(owner));
            if (owner < 0 && groups.containsKey(-owner)) groupList.add(group(-owner));
        }
        into.put("profiles", profiles);
        into.put("groups", groupList);
    }

    // ---- media ----

    /**
     * The track's audio: MPEG-1 Layer III frames, 32 kHz, 32 kbit/s, mono, so 144 bytes and 1152
     * samples (36 ms) each, as many as fit in the track's seconds. Each frame is its 4-byte header
     * followed by zero side information and main data, which decodes to silence.
     */
    public static int mp3Length(int seconds) {
        return seconds * 32000 / 1152 * 144;
    }

    /** bytes from..to of the track's MP3 */
    public static byte[] mp3(int from, int to) {
        byte[] header = {(byte) 0xFF, (byte) 0xFB, 0x18, (byte) 0xC4};
        byte[] out = new byte[to - from];
        for (int i = from; i < to; i++) {
            if (i % 144 < 4) out[i - from] = header[i % 144];
        }
        return out;
    }

    /** a size x size PNG in one solid colour taken from the key */
    public static byte[] png(String key, int size) {
        try {
            int rgb = key.hashCode();
            int r = 60 + Math.floorMod(rgb, 150), g = 60 + Math.floorMod(rgb >> 8, 150), bl = 60 + Math.floorMod(rgb >> 16, 150);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + size * 3];
                for (int x = 0; x < size; x++) { row[1 + 3 * x] = (byte) r; row[2 + 3 * x] = (byte) g; row[3 + 3 * x] = (byte) bl; }
                for (int y = 0; y < size; y++) z.write(row);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            byte[] ihdr = new byte[13];
            be(ihdr, 0, size); be(ihdr, 4, size); ihdr[8] = 8; ihdr[9] = 2;
            chunk(png, "IHDR", ihdr);
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void be(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >>> (24 - 8 * i));
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] len = new byte[4];
        be(len, 0, data.length);
        out.write(len);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        be(len, 0, (int) crc.getValue());
        out.write(len);
    }
}
