/*
 * Stand-in for the app's news server (the host behind the Retrofit ApiService / ZingNewsService):
 * a small HTTP server on 127.0.0.1 serving the API paths written down in
 * resources/newsserver/API.md from the data file resources/newsserver/news.json, plus placeholder
 * images (/img/...), small plain media files (/media/...) and plain article pages. Posted comments
 * and likes are kept in memory; feedback, tracking hits and push registrations are recorded and
 * readable through this object, so tests can start it in-process and check them.
 *
 * Start: java -cp stubs/target/classes:GSON_JAR stubs.newsserver.NewsServer PORT [DATA_FILE]
 */
package stubs.newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;

public class NewsServer {

    private static final Pattern PAGE_ID = Pattern.compile("-post(\\d+)\\.html$");

    private final int requestedPort;
    private final Path dataFile;
    private HttpServer server;
    private ExecutorService executor;
    private NewsStore store;
    private String base;

    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> trackingHits = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> pushRegistrations = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> postedComments = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> pnidByToken = Collections.synchronizedMap(new LinkedHashMap<>());
    private final AtomicInteger nextPnid = new AtomicInteger(1);

    /** port 0 takes any free port; the data comes from the bundled newsserver/news.json. */
    public NewsServer(int port) {
        this(port, null);
    }

    public NewsServer(int port, Path dataFile) {
        this.requestedPort = port;
        this.dataFile = dataFile;
    }

    public synchronized NewsServer start() throws IOException {
        if (server != null) return this;
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        base = "http://127.0.0.1:" + s.getAddress().getPort();
        try (InputStream in = dataFile != null ? Files.newInputStream(dataFile)
                : NewsServer.class.getResourceAsStream("/newsserver/news.json")) {
            if (in == null) throw new IOException("newsserver/news.json not on the class path");
            store = new NewsStore(in, base, System.currentTimeMillis() / 1000);
        }
        s.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        s.setExecutor(executor);
        s.start();
        server = s;
        return this;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL for Retrofit, with its trailing slash: http://127.0.0.1:PORT/ */
    public String getBaseUrl() {
        return base + "/";
    }

    /** Every request line seen, as "METHOD /path?query". */
    public List<String> getRequests() {
        return copy(requests);
    }

    /** The fields of every feedback / error report received. */
    public List<Map<String, String>> getFeedback() {
        return copy(feedback);
    }

    /** The parameters of every tracking hit, with "path" added. */
    public List<Map<String, String>> getTrackingHits() {
        return copy(trackingHits);
    }

    /** Every push registration: token, the pnid sent and the pnid returned. */
    public List<Map<String, String>> getPushRegistrations() {
        return copy(pushRegistrations);
    }

    /** The fields of every comment posted, with the id given to it. */
    public List<Map<String, String>> getPostedComments() {
        return copy(postedComments);
    }

    private static <T> List<T> copy(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    // ---- routing --------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            Map<String, String> p = params(ex);
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5).replaceAll("/+$", ""), p);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path, intParam(p, "w", 160), intParam(p, "h", 90)));
            } else if (path.startsWith("/media/")) {
                media(ex, path.substring(7));
            } else {
                page(ex, path);
            }
        } catch (JsonParseException e) {
            json(ex, 400, message("bad JSON body: " + e.getMessage()));
        } catch (RuntimeException e) {
            json(ex, 500, message("server error: " + e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        switch (path) {
            case "home": {
                int page = intParam(p, "p", 1);
                int count = intParam(p, "c", 20);
                JsonObject data = new JsonObject();
                data.add("home", store.homeSections(page, count));
                if (page <= 1) {
                    JsonArray highlights = new JsonArray();
                    for (JsonObject a : store.videos(null)) highlights.add(store.listItem(a));
                    data.add("highlights", highlights);
                    data.add("weather", store.weather(p.get("location"), false));
                }
                data.addProperty("trackurl", base + "/api/tracking?type=home&page=" + page + "&u={USERID}&a={APPID}");
                json(ex, 200, wrap(data));
                return;
            }
            case "config":
                json(ex, 200, wrap(store.config()));
                return;
            case "weather": {
                JsonObject data = new JsonObject();
                data.add("locations", store.weather(p.get("location"), "week".equals(p.get("ext"))));
                json(ex, 200, wrap(data));
                return;
            }
            case "latest": {
                articlePage(ex, store.latest(), p, null);
                return;
            }
            case "category": {
                Integer id = store.findCategory(p.get("id"));
                if (id == null) {
                    json(ex, 404, message("unknown category " + p.get("id")));
                    return;
                }
                articlePage(ex, store.inCategory(id), p, store.categoryName(id));
                return;
            }
            case "topic": {
                Integer id = store.findTopic(p.get("id"));
                if (id == null) {
                    json(ex, 404, message("unknown topic " + p.get("id")));
                    return;
                }
                articlePage(ex, store.inTopic(id), p, store.topicName(id));
                return;
            }
            case "videos": {
                String cate = p.getOrDefault("id", "");
                Integer id = cate.isEmpty() || "0".equals(cate) ? null : store.findCategory(cate);
                if (id == null && !cate.isEmpty() && !"0".equals(cate)) {
                    json(ex, 404, message("unknown category " + cate));
                    return;
                }
                JsonArray list = new JsonArray();
                for (JsonObject a : NewsStore.page(store.videos(id), intParam(p, "page", 1), intParam(p, "count", 20))) {
                    list.add(store.listItem(a));
                }
                JsonObject body = new JsonObject();
                body.add("data", list);
                body.addProperty("trackurl", base + "/api/tracking?type=videos&cate=" + (id == null ? 0 : id) + "&u={USERID}&a={APPID}");
                json(ex, 200, body);
                return;
            }
            case "article": {
                JsonObject a = store.article(p.getOrDefault("id", ""));
                if (a == null) {
                    json(ex, 404, message("unknown article " + p.get("id")));
                    return;
                }
                json(ex, 200, wrap(store.detail(a)));
                return;
            }
            case "articles": {
                JsonArray list = new JsonArray();
                for (String id : p.getOrDefault("ids", "").split(",")) {
                    JsonObject a = id.isEmpty() ? null : store.article(id);
                    if (a != null) list.add(store.detail(a));
                }
                json(ex, 200, wrap(list));
                return;
            }
            case "search": {
                List<JsonObject> found = store.search(p.get("keyword"), p.get("type"), intParam(p, "search_type", 0),
                        p.get("date"), p.get("cate"));
                JsonArray list = new JsonArray();
                for (JsonObject a : NewsStore.page(found, intParam(p, "page", 1), intParam(p, "count", 20))) {
                    list.add(store.searchItem(a));
                }
                JsonObject data = new JsonObject();
                data.add("contents", list);
                data.addProperty("total", found.size());
                json(ex, 200, wrap(data));
                return;
            }
            case "comments": {
                JsonObject a = store.article(p.getOrDefault("id", ""));
                if (a == null) {
                    json(ex, 404, message("unknown article " + p.get("id")));
                    return;
                }
                String parent = p.getOrDefault("parent", "");
                json(ex, 200, wrap(store.comments(a.get("id").getAsLong(), parent,
                        intParam(p, "page", 1), intParam(p, "count", parent.isEmpty() ? 20 : 100))));
                return;
            }
            case "comment": {
                if (!post(ex)) return;
                JsonObject a = store.article(p.getOrDefault("id", ""));
                String content = p.getOrDefault("content", "").trim();
                String parent = p.getOrDefault("parent", "");
                JsonObject parentComment = parent.isEmpty() ? null : store.findComment(parent);
                if (a == null || content.isEmpty() || (!parent.isEmpty()
                        && (parentComment == null || !parentComment.get("article").equals(a.get("id"))))) {
                    json(ex, 400, message("needs a known article id, content, and a parent comment of that article if any"));
                    return;
                }
                JsonObject c = store.addComment(a.get("id").getAsLong(), parent, p.get("userid"), p.get("username"),
                        p.get("avatar"), content);
                Map<String, String> rec = new LinkedHashMap<>(p);
                rec.put("commentid", c.get("id").getAsString());
                postedComments.add(rec);
                json(ex, 200, wrap(c));
                return;
            }
            case "comment/like": {
                if (!post(ex)) return;
                JsonObject c = store.findComment(p.getOrDefault("comment_id", ""));
                if (c == null) {
                    json(ex, 404, message("unknown comment " + p.get("comment_id")));
                    return;
                }
                json(ex, 200, wrap(store.vote(c, !"-1".equals(p.get("value")))));
                return;
            }
            case "feedback": {
                if (!post(ex)) return;
                if (p.isEmpty()) {
                    json(ex, 400, message("empty feedback"));
                    return;
                }
                feedback.add(new LinkedHashMap<>(p));
                JsonObject data = new JsonObject();
                data.addProperty("status", 1);
                json(ex, 200, wrap(data));
                return;
            }
            case "tracking": {
                Map<String, String> hit = new LinkedHashMap<>(p);
                hit.put("path", "/api/tracking");
                trackingHits.add(hit);
                JsonObject data = new JsonObject();
                data.addProperty("status", 1);
                json(ex, 200, wrap(data));
                return;
            }
            case "push/register": {
                if (!post(ex)) return;
                String token = p.getOrDefault("token", "");
                if (token.isEmpty()) {
                    json(ex, 400, message("token missing"));
                    return;
                }
                String sent = p.getOrDefault("pnid", "");
                String pnid;
                synchronized (pnidByToken) {
                    if (!sent.isEmpty() && pnidByToken.containsValue(sent)) {
                        pnid = sent;
                    } else if (pnidByToken.containsKey(token)) {
                        pnid = pnidByToken.get(token);
                    } else {
                        pnid = String.format("pn-%06d", nextPnid.getAndIncrement());
                    }
                    pnidByToken.values().remove(pnid);
                    pnidByToken.put(token, pnid);
                }
                Map<String, String> rec = new LinkedHashMap<>();
                rec.put("token", token);
                rec.put("pnid_sent", sent);
                rec.put("pnid", pnid);
                pushRegistrations.add(rec);
                JsonObject data = new JsonObject();
                data.addProperty("pnid", pnid);
                json(ex, 200, wrap(data));
                return;
            }
            default:
                json(ex, 404, message("unknown path /api/" + path));
        }
    }

    private void articlePage(HttpExchange ex, List<JsonObject> all, Map<String, String> p, String title) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonObject a : NewsStore.page(all, intParam(p, "page", 1), intParam(p, "count", 20))) {
            list.add(store.listItem(a));
        }
        JsonObject data = new JsonObject();
        data.add("articles", list);
        if (title != null) data.addProperty("message", title);
        json(ex, 200, wrap(data));
    }

    private boolean post(HttpExchange ex) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) return true;
        json(ex, 405, message("use POST"));
        return false;
    }

    // ---- pages and files ------------------------------------------------------------------

    /** Plain HTML pages for the URLs the API hands out (articles, videos, embeds, categories, topics). */
    private void page(HttpExchange ex, String path) throws IOException {
        String title = null;
        StringBuilder body = new StringBuilder();
        Matcher m = PAGE_ID.matcher(path);
        if ((path.startsWith("/article/") || path.startsWith("/video/")) && m.find()) {
            JsonObject a = store.article(m.group(1));
            if (a != null) {
                title = NewsStore.str(a, "title");
                body.append("<p><b>").append(esc(NewsStore.str(a, "summary"))).append("</b></p>");
                for (JsonElement b : a.getAsJsonArray("content")) {
                    JsonObject data = b.getAsJsonObject().getAsJsonObject("data");
                    if (data != null && data.has("text")) body.append("<p>").append(data.get("text").getAsString()).append("</p>");
                }
            }
        } else if (path.startsWith("/embed/") && path.endsWith(".html")) {
            JsonObject a = store.article(path.substring(7, path.length() - 5));
            if (a != null) {
                title = NewsStore.str(a, "title");
                body.append("<video controls src=\"").append(base).append("/media/v").append(a.get("id").getAsLong())
                        .append("_480.mp4\"></video>");
            }
        } else if ((path.startsWith("/category/") || path.startsWith("/topic/")) && path.endsWith(".html")) {
            String slug = path.substring(path.indexOf('/', 1) + 1, path.length() - 5);
            Integer cate = path.startsWith("/category/") ? store.findCategory(slug) : null;
            Integer topic = path.startsWith("/topic/") ? store.findTopic(slug) : null;
            List<JsonObject> list = cate != null ? store.inCategory(cate) : topic != null ? store.inTopic(topic) : null;
            if (list != null) {
                title = cate != null ? store.categoryName(cate) : store.topicName(topic);
                body.append("<ul>");
                for (JsonObject a : list) {
                    body.append("<li><a href=\"").append(store.url(a)).append("\">").append(esc(NewsStore.str(a, "title"))).append("</a></li>");
                }
                body.append("</ul>");
            }
        } else if (path.equals("/app/update.html")) {
            title = "Cập nhật ứng dụng";
            body.append("<p>Trang tải phiên bản mới.</p>");
        }
        if (title == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Small plain stand-in files for the media URLs: an HLS playlist text, else a few zero-padded bytes. */
    private void media(HttpExchange ex, String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("..")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (name.endsWith(".m3u8")) {
            String stem = name.substring(0, name.length() - 5);
            // One 10-s segment per 10 s of the article's "videoSeconds" (default 10).
            JsonObject a = stem.startsWith("v") ? store.article(stem.substring(1)) : null;
            int segments = a != null && a.has("videoSeconds") ? Math.max(1, a.get("videoSeconds").getAsInt() / 10) : 1;
            StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < segments; i++) list.append("#EXTINF:10.0,\n").append(stem).append('_').append(i).append(".ts\n");
            list.append("#EXT-X-ENDLIST\n");
            send(ex, 200, "application/vnd.apple.mpegurl", list.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".ts") ? "video/mp2t" : "application/octet-stream";
        byte[] data = new byte[1024];
        byte[] label = ("stand-in media file " + name + "\n").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(label, 0, data, 0, Math.min(label.length, data.length));
        send(ex, 200, type, data);
    }

    /** A PNG of one solid colour (taken from the path) of w x h pixels. */
    static byte[] png(String key, int w, int h) {
        w = Math.max(1, Math.min(w, 2048));
        h = Math.max(1, Math.min(h, 2048));
        int rgb = key.hashCode() & 0x7f7f7f | 0x404040;
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        Deflater deflater = new Deflater();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int y = 0; y < h; y++) {
            deflater.setInput(row);
            while (!deflater.needsInput()) zipped.write(buf, 0, deflater.deflate(buf));
        }
        deflater.finish();
        while (!deflater.finished()) zipped.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    // ---- helpers --------------------------------------------------------------------------

    /** Query parameters, then form fields or the top-level fields of a JSON body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decodeInto(p, ex.getRequestURI().getRawQuery());
        InputStream in = ex.getRequestBody();
        // The player's statistics come gzipped.
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        byte[] body = in.readAllBytes();
        if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json")) {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                        if (en.getValue().isJsonPrimitive()) p.put(en.getKey(), en.getValue().getAsString());
                        else if (en.getValue().isJsonObject()) p.put(en.getKey(), en.getValue().toString());
                    }
                }
            } else {
                decodeInto(p, text);
            }
        }
        return p;
    }

    private static void decodeInto(Map<String, String> p, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            p.put(k, v);
        }
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            String v = p.get(key);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.add("data", null);
        o.addProperty("message", text);
        return o;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = args.length > 1 ? Paths.get(args[1]) : null;
        NewsServer s = new NewsServer(port, data).start();
        System.out.println("News server stand-in on " + s.getBaseUrl());
    }
}
