/*
 * Runs one loopback HttpServer on a daemon thread pool and answers every route from one shared
 * StandInData, whose base URL is set once the bound port is known. serve decodes the raw path,
 * keeping '+' as a literal plus, and collapses repeated slashes. It logs the request, then merges
 * query and form-body parameters, with body values winning on a clash. It splits off the first
 * path segment as the host and hands the rest to route, which picks a per-host builder. A null
 * reply becomes a 404 page and a RuntimeException becomes a 500 page. Paths under /radio.example/
 * reach RadioStandIn instead, because HttpServer picks the longest matching context. Audio honours
 * a single bytes=from-to Range with a 206 reply, and a HEAD request gets headers only.
 */
package standin;

// Stands in for every server the app calls, on 127.0.0.1 through the "vkmp.hosts" setting
// (app.player.Hosts): a request for https://HOST/PATH arrives here as /HOST/PATH.
//   api.vk.ru, oauth.vk.com  VK web API, token exchange, sign-in (VkApiStandIn)
//   vk.com, m.vk.com         the start-up reachability probe, avatar images
//   player.example           theme list / theme page / preview / theme file, update info and download
//   service.example          the theme file link (app/themes/make_file=<folder>)
//   backend.example          VIP offers (app/actions); nothing here ever makes the user VIP
//   app.example              donate page
//   itunes.apple.com         iTunes search and artwork
//   muzofond.fm              the music site's genre list pages, in the shape AppStorage.loadPlaylist parses
//   radio.example            the radio stations' endless streams with ICY titles (RadioStandIn)
//   /media/...               (no host) each track's audio as silent MP3 frames for its length, covers and
//                            captcha images as plain one-colour PNGs
// From a test:  StandInServer server = StandInServer.start(0); server.useAsHosts(); ... server.stop();
// Alone:        java -cp <test class path> standin.StandInServer [port]   (default 8765)

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.StandInData.obj;
import static standin.StandInData.str;

public final class StandInServer {
    /** one HTTP answer */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    public final StandInData data = new StandInData();
    public final VkApiStandIn vk = new VkApiStandIn(data);
    /** every request seen, as "METHOD /host/path", for tests that check what the app asked for */
    public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.createContext("/radio.example/", new RadioStandIn(data));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        data.base = base();
    }

    /** starts on 127.0.0.1 at the given port, 0 for any free one */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** points the app's servers here (sets the "vkmp.hosts" system property) */
    public StandInServer useAsHosts() {
        System.setProperty("vkmp.hosts", base());
        return this;
    }

    /** every VK access token issued so far answers error 1117 until the app exchanges it */
    public void expireTokens() {
        vk.expireTokens();
    }

    public void stop() {
        server.stop(0);
        if (base().equals(System.getProperty("vkmp.hosts"))) System.clearProperty("vkmp.hosts");
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stand-in servers at " + s.base() + "  (-Dvkmp.hosts=" + s.base() + ")");
    }

    // ---- request handling ----

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = decode(ex.getRequestURI().getRawPath()).replaceAll("/{2,}", "/");
            requests.add(ex.getRequestMethod() + " " + path);
            Map<String, String> params = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String rest = path.length() > 1 ? path.substring(1) : "";
            int slash = rest.indexOf('/');
            String host = slash < 0 ? rest : rest.substring(0, slash);
            rest = slash < 0 ? "" : rest.substring(slash + 1);
            reply = route(host, rest, params, ex.getRequestHeaders().getFirst("Range"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.html(500, "<html><body>stand-in error: " + e + "</body></html>");
        }
        if (reply == null) reply = Reply.html(404, "<html><body>Not found</body></html>");
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(reply.body);
        }
    }

    private Reply route(String host, String rest, Map<String, String> p, String range) {
        switch (host) {
            case "media": return media(rest, p, range);
            case "api.vk.ru":
            case "oauth.vk.com": return vk.handle(rest, p);
            case "vk.com":
            case "m.vk.com":
                if (rest.matches(".*\\.(png|jpg|jpeg|gif)")) return png(rest, 200);
                return rest.isEmpty() || host.equals("m.vk.com") ? Reply.html(200, "<html><head><title>VK</title></head><body></body></html>") : null;
            case "itunes.apple.com": return itunes(rest, p);
            case "player.example":
            case "service.example": return player(rest, p);
            case "backend.example": return rest.equals("app/actions") ? vipOffers() : null;
            case "app.example": return Reply.html(200, "<html><body>donate</body></html>");
            case "muzofond.fm": return muzofond(rest);
            default: return null;
        }
    }

    private static Reply png(String key, int size) {
        return new Reply(200, "image/png", StandInData.png(key, Math.max(1, Math.min(size, 1200))));
    }

    private Reply media(String rest, Map<String, String> p, String range) {
        String name = rest.substring(rest.lastIndexOf('/') + 1);
        String key = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        if (rest.startsWith("audio/") && data.tracks.containsKey(key)) {
            int seconds = data.tracks.get(key).get("duration").getAsInt();
            int length = StandInData.mp3Length(seconds), from = 0, to = length;
            if (range != null && range.startsWith("bytes=")) {
                String[] r = range.substring(6).split("-", -1);
                from = Math.min(Integer.parseInt(r[0]), length);
                if (r.length > 1 && !r[1].isEmpty()) to = Math.min(Integer.parseInt(r[1]) + 1, length);
            }
            Reply reply = new Reply(range == null ? 200 : 206, "audio/mpeg", StandInData.mp3(from, to));
            reply.headers.put("Accept-Ranges", "bytes");
            if (range != null) reply.headers.put("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + length);
            return reply;
        }
        if (rest.startsWith("cover/") || rest.startsWith("captcha/")) {
            return png(key, p.containsKey("size") ? Integer.parseInt(p.get("size")) : rest.startsWith("captcha/") ? 130 : 300);
        }
        return null;
    }

    private static boolean matches(JsonObject track, String query) {
        String text = (str(track, "artist", "") + " " + str(track, "title", "")).toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.contains(word)) return false;
        }
        return !query.trim().isEmpty();
    }

    private Reply itunes(String rest, Map<String, String> p) {
        if (rest.startsWith("artwork/")) {
            String[] parts = rest.split("/");
            return png(parts[1], Integer.parseInt(parts[parts.length - 1].replaceAll("x.*", "")));
        }
        if (!rest.equals("search")) return null;
        int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : 50;
        List<Object> results = new ArrayList<>();
        for (Map.Entry<String, JsonObject> t : data.tracks.entrySet()) {
            if (results.size() >= limit || !matches(t.getValue(), p.getOrDefault("term", ""))) continue;
            String art = base() + "/itunes.apple.com/artwork/i" + t.getKey() + "/";
            results.add(obj("wrapperType", "track", "kind", "song", "artistName", str(t.getValue(), "artist", ""),
                    "trackName", str(t.getValue(), "title", ""), "trackTimeMillis", t.getValue().get("duration").getAsInt() * 1000,
                    "artworkUrl30", art + "30x30bb.jpg", "artworkUrl60", art + "60x60bb.jpg", "artworkUrl100", art + "100x100bb.jpg"));
        }
        return Reply.json(200, StandInData.json(obj("resultCount", results.size(), "results", results)));
    }

    private JsonObject theme(String field, String value) {
        for (JsonElement e : data.root.getAsJsonArray("themes")) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field, null))) return e.getAsJsonObject();
        }
        return null;
    }

    private Reply player(String rest, Map<String, String> p) {
        if (rest.equals("app/themes/list")) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : data.root.getAsJsonArray("themes")) {
                JsonObject t = e.getAsJsonObject();
                list.add(obj("_id", t.get("_id").getAsString(), "title", str(t, "title", ""), "vname", str(t, "vname", ""),
                        "preview", "/app/themes/preview/" + t.get("_id").getAsString() + ".png"));
            }
            return Reply.json(200, StandInData.json(list));
        }
        if (rest.equals("app/themes/get")) {
            JsonObject t = theme("_id", p.get("id"));
            if (t == null) return Reply.json(404, "");
            Map<String, Object> page = obj("_id", t.get("_id").getAsString(), "title", str(t, "title", ""), "description", str(t, "description", ""),
                    "author", str(t, "author", ""), "vname", str(t, "vname", ""), "preview", "app/themes/preview/" + t.get("_id").getAsString() + ".png");
            if (t.has("folder")) { page.put("folder", str(t, "folder", "")); page.put("fname", str(t, "fname", "")); }
            if (t.has("not_support")) page.put("not_support", true);
            return Reply.json(200, StandInData.json(page));
        }
        if (rest.startsWith("app/themes/preview/")) {
            return png("theme-" + rest.substring(19), 360);
        }
        if (rest.startsWith("app/themes/make_file=")) {
            JsonObject t = theme("folder", rest.substring(21));
            return t == null ? null : Reply.html(200, "files/" + str(t, "fname", ""));
        }
        if (rest.startsWith("files/")) {
            // the theme file itself stays opaque: bytes of the theme's size, nothing a reader could decode
            JsonObject t = theme("fname", rest.substring(6));
            if (t == null) return null;
            byte[] bytes = new byte[t.get("size").getAsInt()];
            new Random(rest.hashCode()).nextBytes(bytes);
            return new Reply(200, "application/octet-stream", bytes);
        }
        JsonObject current = data.root.getAsJsonObject("current_version");
        if (rest.equals("app/update")) {
            int have = p.containsKey("vcode") ? Integer.parseInt(p.get("vcode")) : 0;
            return Reply.json(200, StandInData.json(obj("update", current.get("vcode").getAsInt() > have,
                    "version", str(current, "vname", ""), "vcode", current.get("vcode").getAsInt(),
                    "description", str(current, "description", ""), "url", base() + "/player.example/app/update/apk")));
        }
        if (rest.equals("app/update/apk")) {
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("stand-in.txt"));
                zip.write(new byte[current.get("size").getAsInt()]);
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new Reply(200, "application/vnd.android.package-archive", apk.toByteArray());
        }
        return rest.startsWith("app/donate") || rest.startsWith("url/") || rest.isEmpty() ? Reply.html(200, "<html><body>player</body></html>") : null;
    }

    private Reply vipOffers() {
        List<Object> offers = new ArrayList<>();
        int i = 0;
        for (JsonElement e : data.root.getAsJsonArray("vip_offers")) {
            JsonObject o = e.getAsJsonObject();
            offers.add(obj("title", str(o, "title", ""), "description", str(o, "description", ""),
                    "img", data.coverUrl("offer" + (i++), 120), "url", str(o, "url", "").replace("https://", base() + "/")));
        }
        return Reply.json(200, StandInData.json(offers));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Reply muzofond(String rest) {
        List<String> keys = new ArrayList<>();
        if (rest.startsWith("collections/new")) {
            List<String> all = new ArrayList<>(data.tracks.keySet());
            all.sort((a, b) -> data.tracks.get(b).get("id").getAsInt() - data.tracks.get(a).get("id").getAsInt());
            keys.addAll(all.subList(0, Math.min(10, all.size())));
        } else if (rest.startsWith("popular/")) {
            String genre = rest.substring(8);
            for (Map.Entry<String, JsonObject> t : data.tracks.entrySet()) {
                if (genre.equals(str(t.getValue(), "genre", ""))) keys.add(t.getKey());
            }
        } else {
            return null;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><title>" + esc(rest) + "</title></head><body>\n<ul class=\"mainSongs\">\n");
        for (String k : keys) {
            JsonObject t = data.tracks.get(k);
            int d = t.get("duration").getAsInt();
            html.append("<li class=\"item\" data-id=\"").append(k).append("\">\n  <div class=\"play\" data-url=\"")
                    .append(data.base).append("/media/audio/").append(k).append(".mp3\"></div>\n  <h3><span class=\"artist\">")
                    .append(esc(str(t, "artist", ""))).append("</span> - <span class=\"track\">").append(esc(str(t, "title", "")))
                    .append("</span></h3>\n  <div class=\"duration\">").append(d / 60).append(':').append(String.format("%02d", d % 60))
                    .append("</div>\n</li>\n");
        }
        return Reply.html(200, html.append("</ul>\n</body></html>\n").toString());
    }
}
