/*
 * Keeps sign-in and per-user state on top of StandInData: issued and expired tokens, captcha sids,
 * and each user's chosen stream-mix options with a cursor into the matching tracks. handle and
 * expireTokens are synchronized, so the server's threads take turns here. method checks the token
 * before anything else. It then either runs one named method through call or parses an execute
 * script whose API.x(...) calls go through the same call; their VkErrors are collected as
 * execute_errors, and each failed call yields false in place of its result. A VkError outside a
 * script becomes an error object naming the method in request_params. Catalog replies gather every
 * audio and playlist id their blocks mention in Refs and list them, de-duplicated, beside the
 * sections.
 */
package standin;

// Stands in for the VK web API (https://api.vk.ru/method/<name>, with the "execute" scripts the app
// sends), its token exchange (https://api.vk.ru/oauth/auth_by_exchange_token) and a plain sign-in
// (POST https://api.vk.ru/oauth/token, also under oauth.vk.com/token: grant_type=password, username,
// password, code, captcha_sid, captcha_key). Answers are computed from StandInData and the request.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.StandInData.obj;
import static standin.StandInData.str;

public final class VkApiStandIn {
    /** a VK error reply: {"error":{"error_code":code,"error_msg":msg}} */
    static final class VkError extends RuntimeException {
        final int code;

        VkError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final StandInData data;
    private final Map<Integer, Map<String, List<String>>> mixSelection = new HashMap<>();
    private final Map<Integer, Integer> mixCursor = new HashMap<>();
    private final Map<String, Integer> captchaSids = new HashMap<>();
    private int issued;

    VkApiStandIn(StandInData data) {
        this.data = data;
    }

    /** every access token issued so far now answers error 1117 (expired) until exchanged */
    synchronized void expireTokens() {
        data.expired.putAll(data.tokens);
        data.tokens.clear();
    }

    // ---- entry points (path is what follows the host, e.g. "method/audio.get") ----

    synchronized StandInServer.Reply handle(String path, Map<String, String> p) {
        if (path.startsWith("method/")) {
            return StandInServer.Reply.json(200, StandInData.json(method(path.substring(7), p)));
        }
        if (path.equals("oauth/token") || path.equals("token")) {
            return signIn(p);
        }
        if (path.equals("oauth/auth_by_exchange_token")) {
            for (Map.Entry<Integer, JsonObject> u : data.users.entrySet()) {
                if (str(u.getValue(), "exchange_token", "-").equals(p.get("exchange_token"))) {
                    String token = issue(u.getKey());
                    StandInServer.Reply r = new StandInServer.Reply(302, "text/html", new byte[0]);
                    r.headers.put("Location", data.base + "/api.vk.ru/blank.html#access_token=" + token + "&expires_in=0&user_id=" + u.getKey());
                    return r;
                }
            }
            return StandInServer.Reply.json(401, StandInData.json(obj("error", "invalid_token", "error_description", "exchange_token is invalid")));
        }
        if (path.equals("blank.html")) {
            return new StandInServer.Reply(200, "text/html", new byte[0]);
        }
        return null;
    }

    private String issue(int user) {
        // Tokens here are readable and predictable, tok-<user>-<n> with one counter shared by all
        // users, unlike the opaque strings VK itself issues.
        String token = "tok-" + user + "-" + (++issued);
        data.tokens.put(token, user);
        return token;
    }

    private StandInServer.Reply signIn(Map<String, String> p) {
        String login = p.getOrDefault("username", "");
        JsonObject user = null;
        for (JsonObject u : data.users.values()) {
            if (login.equals(str(u, "login", null)) || login.equals(str(u, "phone", null))) user = u;
        }
        int id = user == null ? 0 : user.get("id").getAsInt();
        if (user != null && user.has("captcha")) {
            String sid = p.getOrDefault("captcha_sid", "");
            if (captchaSids.getOrDefault(sid, 0) != id || !user.get("captcha").getAsString().equals(p.get("captcha_key"))) {
                String next = "sid" + (1000 + captchaSids.size());
                captchaSids.put(next, id);
                return StandInServer.Reply.json(401, StandInData.json(obj("error", "need_captcha", "captcha_sid", next,
                        "captcha_img", data.base + "/media/captcha/" + next + ".png")));
            }
        }
        if (user == null || !str(user, "password", "").equals(p.get("password"))) {
            return StandInServer.Reply.json(401, StandInData.json(obj("error", "invalid_client",
                    "error_description", "Username or password is incorrect")));
        }
        if (user.has("confirm")) {
            String code = p.getOrDefault("code", "");
            if (code.isEmpty()) {
                String phone = str(user, "phone", "");
                return StandInServer.Reply.json(401, StandInData.json(obj("error", "need_validation",
                        "validation_type", user.get("confirm").getAsString(), "validation_sid", "v" + id,
                        "phone_mask", phone.substring(0, 2) + " *** *** ** " + phone.substring(phone.length() - 2))));
            }
            if (!code.equals(str(user, "code", ""))) {
                return StandInServer.Reply.json(401, StandInData.json(obj("error", "invalid_request",
                        "error_type", "wrong_otp", "error_description", "Incorrect code")));
            }
        }
        return StandInServer.Reply.json(200, StandInData.json(obj("access_token", issue(id), "expires_in", 0, "user_id", id,
                "exchange_token", str(user, "exchange_token", ""), "secret", str(user, "secret", ""))));
    }

    /** {"response":...} or {"error":...}, plus execute_errors for failed calls inside an execute script */
    private Map<String, Object> method(String name, Map<String, String> p) {
        try {
            String token = p.getOrDefault("access_token", "");
            if (data.expired.containsKey(token)) {
                throw new VkError(1117, "Token expired");
            }
            Integer user = data.tokens.get(token);
            if (user == null) {
                throw new VkError(5, "User authorization failed: invalid access_token");
            }
            if (name.equals("execute")) {
                Script script = new Script(p.getOrDefault("code", ""), user);
                Object response = script.run();
                Map<String, Object> reply = obj("response", response);
                if (!script.errors.isEmpty()) reply.put("execute_errors", script.errors);
                return reply;
            }
            return obj("response", call(name, p, user));
        } catch (VkError e) {
            List<Object> params = new ArrayList<>();
            params.add(obj("key", "method", "value", name));
            return obj("error", obj("error_code", e.code, "error_msg", e.getMessage(), "request_params", params));
        }
    }

    private static int num(Map<String, String> p, String key, int def) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) return def;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new VkError(100, "One of the parameters specified was missing or invalid: " + key + " not integer");
        }
    }

    private static <T> List<T> page(List<T> all, int offset, int count) {
        int from = Math.min(Math.max(offset, 0), all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(count, 0))));
    }

    private Object call(String name, Map<String, String> p, int user) {
        switch (name) {
            case "audio.get": {
                int owner = num(p, "owner_id", user);
                List<String> keys;
                if (p.containsKey("album_id")) {
                    JsonObject pl = data.playlists.get(owner + "_" + p.get("album_id"));
                    if (pl == null) throw new VkError(100, "One of the parameters specified was missing or invalid: album_id");
                    if (pl.has("access_key") && owner != user && !pl.get("access_key").getAsString().equals(p.get("access_key"))) {
                        throw new VkError(201, "Access denied");
                    }
                    keys = data.playlistAudios(pl);
                } else {
                    keys = data.libraries.get(owner);
                    if (keys == null) throw new VkError(15, "Access denied: owner not found");
                }
                return obj("count", keys.size(), "items", data.audios(page(keys, num(p, "offset", 0), Math.min(num(p, "count", 100), 6000))));
            }
            case "audio.getPlaylists": {
                int owner = num(p, "owner_id", user);
                List<String> keys = new ArrayList<>();
                for (String k : data.playlists.keySet()) if (k.startsWith(owner + "_")) keys.add(k);
                if (owner > 0) keys.addAll(data.follows.getOrDefault(owner, List.of()));
                List<String> shown = page(keys, num(p, "offset", 0), num(p, "count", 50));
                List<Object> items = new ArrayList<>();
                for (String k : shown) {
                    Map<String, Object> pl = data.playlist(k, user);
                    if (!k.startsWith(owner + "_")) {
                        JsonObject src = data.playlists.get(k);
                        pl.put("original", obj("owner_id", src.get("owner_id").getAsInt(), "playlist_id", src.get("id").getAsInt(), "access_key", str(src, "access_key", "")));
                    }
                    items.add(pl);
                }
                Map<String, Object> r = obj("count", keys.size(), "items", items);
                if ("1".equals(p.get("extended"))) data.owners(r, shown);
                return r;
            }
            case "audio.getById": {
                List<String> keys = new ArrayList<>();
                for (String a : p.getOrDefault("audios", "").split(",")) {
                    String[] parts = a.trim().split("_");
                    if (parts.length >= 2) keys.add(parts[0] + "_" + parts[1]);
                }
                return data.audios(keys);
            }
            case "audio.search": {
                String q = p.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
                if (q.isEmpty()) throw new VkError(100, "One of the parameters specified was missing or invalid: q is undefined");
                boolean performerOnly = "1".equals(p.get("performer_only"));
                List<String> found = new ArrayList<>();
                for (Map.Entry<String, JsonObject> t : data.tracks.entrySet()) {
                    String artist = str(t.getValue(), "artist", "").toLowerCase(Locale.ROOT);
                    String text = performerOnly ? artist : artist + " " + str(t.getValue(), "title", "").toLowerCase(Locale.ROOT);
                    boolean all = true;
                    for (String word : q.split("\\s+")) all &= text.contains(word);
                    if (all) found.add(t.getKey());
                }
                return obj("count", found.size(), "items", data.audios(page(found, num(p, "offset", 0), num(p, "count", 30))));
            }
            case "audio.add": {
                String key = num(p, "owner_id", 0) + "_" + num(p, "audio_id", 0);
                if (!data.tracks.containsKey(key)) throw new VkError(15, "Access denied");
                List<String> lib = data.libraries.get(user);
                lib.remove(key);
                lib.add(0, key);
                return num(p, "audio_id", 0);
            }
            case "audio.delete": {
                String key = num(p, "owner_id", 0) + "_" + num(p, "audio_id", 0);
                if (!data.libraries.get(user).remove(key)) throw new VkError(15, "Access denied");
                return 1;
            }
            case "audio.followPlaylist": {
                String key = num(p, "owner_id", 0) + "_" + num(p, "playlist_id", 0);
                if (!data.playlists.containsKey(key)) throw new VkError(100, "One of the parameters specified was missing or invalid: playlist_id");
                List<String> f = data.follows.get(user);
                if (!f.contains(key)) f.add(0, key);
                return obj("owner_id", user, "playlist_id", num(p, "playlist_id", 0));
            }
            case "audio.deletePlaylist": {
                String key = num(p, "owner_id", 0) + "_" + num(p, "playlist_id", 0);
                if (!data.follows.get(user).remove(key) && !(key.startsWith(user + "_") && data.playlists.remove(key) != null)) throw new VkError(15, "Access denied");
                return 1;
            }
            case "audio.getStreamMixSettings": {
                Map<String, List<String>> selected = mixSelection.getOrDefault(user, Map.of());
                List<Object> categories = new ArrayList<>();
                for (JsonElement c : data.root.getAsJsonArray("stream_mix")) {
                    JsonObject cat = c.getAsJsonObject();
                    String id = cat.get("id").getAsString();
                    List<Object> options = new ArrayList<>();
                    for (JsonElement o : cat.getAsJsonArray("options")) {
                        String oid = o.getAsJsonObject().get("id").getAsString();
                        options.add(obj("id", oid, "title", str(o.getAsJsonObject(), "title", ""),
                                "selected", selected.getOrDefault(id, List.of()).contains(oid)));
                    }
                    categories.add(obj("id", id, "title", str(cat, "title", ""), "options", options));
                }
                return obj("settings", obj("mix_categories", categories));
            }
            case "audio.getStreamMixAudios": {
                if (p.containsKey("options")) {
                    Map<String, List<String>> selected = new LinkedHashMap<>();
                    JsonObject o = JsonParser.parseString(p.get("options")).getAsJsonObject();
                    for (String k : o.keySet()) selected.put(k, StandInData.strings(o.getAsJsonArray(k)));
                    mixSelection.put(user, selected);
                    mixCursor.put(user, 0);
                }
                Map<String, List<String>> selected = mixSelection.getOrDefault(user, Map.of());
                List<String> pool = new ArrayList<>();
                for (Map.Entry<String, JsonObject> t : data.tracks.entrySet()) {
                    List<String> vibes = selected.getOrDefault("vibes", List.of()), langs = selected.getOrDefault("langs", List.of());
                    if ((vibes.isEmpty() || vibes.contains(str(t.getValue(), "vibe", "")))
                            && (langs.isEmpty() || langs.contains(str(t.getValue(), "lang", "")))) {
                        pool.add(t.getKey());
                    }
                }
                List<String> next = new ArrayList<>();
                int cursor = mixCursor.getOrDefault(user, 0);
                for (int i = 0; i < Math.min(num(p, "count", 20), pool.size()); i++) next.add(pool.get((cursor + i) % pool.size()));
                mixCursor.put(user, cursor + next.size());
                return data.audios(next);
            }
            case "catalog.getAudio": {
                JsonObject catalog = data.root.getAsJsonObject("catalog");
                Refs refs = new Refs();
                List<Object> sections = new ArrayList<>();
                for (JsonElement s : catalog.getAsJsonArray("sections")) sections.add(section(s.getAsJsonObject(), 0, refs));
                List<Object> recommended = new ArrayList<>();
                for (JsonElement e : data.root.getAsJsonArray("recommended_playlists")) {
                    JsonObject r = e.getAsJsonObject();
                    String key = r.get("owner_id").getAsInt() + "_" + r.get("id").getAsInt();
                    List<String> audios = data.playlistAudios(data.playlists.get(key));
                    refs.playlists.add(key);
                    refs.audios.addAll(audios);
                    recommended.add(obj("id", r.get("id").getAsInt(), "owner_id", r.get("owner_id").getAsInt(), "audios", audios,
                            "color", r.get("color").getAsString(), "percentage", r.get("percentage").getAsDouble(),
                            "percentage_title", str(r, "percentage_title", "")));
                }
                Map<String, Object> result = obj("catalog", obj("default_section", catalog.get("default_section").getAsString(), "sections", sections));
                refs.into(result, user);
                result.put("recommended_playlists", recommended);
                return result;
            }
            case "catalog.getSection": {
                for (JsonElement s : data.root.getAsJsonObject("catalog").getAsJsonArray("sections")) {
                    if (s.getAsJsonObject().get("id").getAsString().equals(p.get("section_id"))) {
                        Refs refs = new Refs();
                        Map<String, Object> result = obj("section", section(s.getAsJsonObject(), num(p, "start_from", 0), refs));
                        refs.into(result, user);
                        return result;
                    }
                    // a block's id opens that block as a section of its own (the app's "show all")
                    for (JsonElement b : s.getAsJsonObject().getAsJsonArray("blocks")) {
                        if (b.getAsJsonObject().get("id").getAsString().equals(p.get("section_id"))) {
                            JsonObject one = new JsonObject();
                            one.add("id", b.getAsJsonObject().get("id"));
                            one.add("title", b.getAsJsonObject().get("title"));
                            one.add("blocks", new com.google.gson.JsonArray());
                            one.getAsJsonArray("blocks").add(b);
                            Refs refs = new Refs();
                            Map<String, Object> result = obj("section", section(one, num(p, "start_from", 0), refs));
                            refs.into(result, user);
                            return result;
                        }
                    }
                }
                throw new VkError(100, "One of the parameters specified was missing or invalid: section_id");
            }
            case "catalog.getAudioArtist": {
                String artistId = p.getOrDefault("artist_id", "");
                for (JsonElement e : data.root.getAsJsonArray("artists")) {
                    JsonObject a = e.getAsJsonObject();
                    if (!a.get("id").getAsString().equals(artistId)) continue;
                    List<String> tracks = new ArrayList<>();
                    for (Map.Entry<String, JsonObject> t : data.tracks.entrySet()) {
                        if (artistId.equals(str(t.getValue(), "artist_id", ""))) tracks.add(t.getKey());
                    }
                    List<Object> playlists = new ArrayList<>();
                    for (Map.Entry<String, JsonObject> pl : data.playlists.entrySet()) {
                        if (artistId.equals(str(pl.getValue(), "artist_id", ""))) playlists.add(data.playlist(pl.getKey(), user));
                    }
                    List<Object> photo = new ArrayList<>();
                    for (int size : new int[]{100, 300, 600, 1200}) {
                        photo.add(obj("url", data.coverUrl("a" + artistId, size), "width", size, "height", size));
                    }
                    return obj("artists", Arrays.asList(obj("id", artistId, "name", str(a, "name", ""), "photo", photo)),
                            "audios", data.audios(tracks), "playlists", playlists);
                }
                throw new VkError(100, "One of the parameters specified was missing or invalid: artist_id");
            }
            case "friends.get": {
                List<Object> items = new ArrayList<>();
                for (JsonElement f : data.users.get(num(p, "user_id", user)).getAsJsonArray("friends")) items.add(data.profile(f.getAsInt()));
                return obj("count", items.size(), "items", items);
            }
            case "groups.get": {
                List<Object> items = new ArrayList<>();
                for (JsonElement g : data.users.get(num(p, "user_id", user)).getAsJsonArray("groups")) {
                    items.add("1".equals(p.get("extended")) ? data.group(g.getAsInt()) : g.getAsInt());
                }
                return obj("count", items.size(), "items", items);
            }
            case "execute.getUserInfo": {
                Map<String, Object> info = data.profile(user);
                if ("1".equals(p.get("needExchangeToken"))) info.put("exchange_token", str(data.users.get(user), "exchange_token", ""));
                return info;
            }
            default:
                throw new VkError(3, "Unknown method passed");
        }
    }

    /** audios and playlists a catalog reply refers to; written out beside the sections */
    private final class Refs {
        final List<String> audios = new ArrayList<>();
        final List<String> playlists = new ArrayList<>();

        void into(Map<String, Object> result, int user) {
            List<String> a = new ArrayList<>(new java.util.LinkedHashSet<>(audios));
            List<Object> pls = new ArrayList<>();
            for (String k : new java.util.LinkedHashSet<>(playlists)) pls.add(data.playlist(k, user));
            result.put("audios", data.audios(a));
            result.put("playlists", pls);
            List<String> owners = new ArrayList<>(playlists);
            owners.addAll(a);
            data.owners(result, owners);
        }
    }

    /** one page of a section's blocks from index `from`; next_from is "" on the last page */
    private Map<String, Object> section(JsonObject s, int from, Refs refs) {
        List<JsonElement> all = new ArrayList<>();
        s.getAsJsonArray("blocks").forEach(all::add);
        int size = s.has("page_size") ? s.get("page_size").getAsInt() : all.size();
        List<Object> blocks = new ArrayList<>();
        for (JsonElement e : page(all, from, size)) {
            JsonObject b = e.getAsJsonObject();
            Map<String, Object> block = obj("id", b.get("id").getAsString(), "title", str(b, "title", ""),
                    "data_type", str(b, "data_type", "none"), "layout", obj("name", str(b, "layout", ""), "title", str(b, "title", "")));
            if (b.has("audios")) {
                List<String> ids = StandInData.strings(b.getAsJsonArray("audios"));
                refs.audios.addAll(ids);
                block.put("audios_ids", ids);
            }
            for (String list : new String[]{"playlists", "recommended"}) {
                if (b.has(list)) {
                    List<String> ids = StandInData.strings(b.getAsJsonArray(list));
                    refs.playlists.addAll(ids);
                    block.put("playlists_ids", ids);
                }
            }
            blocks.add(block);
        }
        int next = from + size;
        return obj("id", s.get("id").getAsString(), "title", str(s, "title", ""),
                "next_from", next < all.size() ? String.valueOf(next) : "", "blocks", blocks);
    }

    /**
     * The VKScript subset the app sends to "execute": return EXPR; where EXPR is an object literal
     * {key:EXPR,...}, API.method({args}), a 'string', a number or true/false/null.
     */
    private final class Script {
        final String s;
        final int user;
        final List<Object> errors = new ArrayList<>();
        int i;

        Script(String s, int user) {
            this.s = s;
            this.user = user;
        }

        Object run() {
            skip();
            if (s.startsWith("return", i)) i += 6;
            return expr();
        }

        void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        void expect(char c) {
            skip();
            if (i >= s.length() || s.charAt(i) != c) throw new VkError(12, "Unable to compile code: '" + c + "' expected at " + i);
            i++;
        }

        String word() {
            skip();
            int start = i;
            while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_' || s.charAt(i) == '.')) i++;
            return s.substring(start, i);
        }

        Object expr() {
            skip();
            if (i >= s.length()) throw new VkError(12, "Unable to compile code: unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                skip();
                while (s.charAt(i) != '}') {
                    skip();
                    String key = s.charAt(i) == '\'' || s.charAt(i) == '"' ? (String) expr() : word();
                    expect(':');
                    m.put(key, expr());
                    skip();
                    if (s.charAt(i) == ',') i++;
                    skip();
                }
                i++;
                return m;
            }
            if (c == '\'' || c == '"') {
                StringBuilder b = new StringBuilder();
                i++;
                while (s.charAt(i) != c) {
                    if (s.charAt(i) == '\\') i++;
                    b.append(s.charAt(i++));
                }
                i++;
                return b.toString();
            }
            if (c == '-' || Character.isDigit(c)) {
                int start = i++;
                while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
                String n = s.substring(start, i);
                return n.contains(".") ? (Object) Double.valueOf(n) : (Object) Long.valueOf(n);
            }
            String w = word();
            if (w.startsWith("API.")) {
                expect('(');
                skip();
                Object args = s.charAt(i) == ')' ? new LinkedHashMap<>() : expr();
                expect(')');
                Map<String, String> params = new HashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) args).entrySet()) params.put((String) e.getKey(), String.valueOf(e.getValue()));
                String method = w.substring(4);
                try {
                    return call(method, params, user);
                } catch (VkError e) {
                    errors.add(obj("method", method, "error_code", e.code, "error_msg", e.getMessage()));
                    return false;
                }
            }
            switch (w) {
                case "true": return true;
                case "false": return false;
                case "null": return null;
                default: throw new VkError(12, "Unable to compile code: unknown word " + w);
            }
        }
    }
}
