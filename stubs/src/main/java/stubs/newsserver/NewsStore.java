/*
 * Stand-in for the data behind the app's news server (articles, categories, topics, comments,
 * weather, app config). Read from resources/newsserver/news.json; comments and likes posted
 * through NewsServer are kept here in memory. The JSON it builds uses the field names the app's
 * parsers read (HomeDataParser, FeedResponseAdapter, ArticleDetailAdapter2, ConfigJsonAdapter,
 * CommentEntity, ArticleSearchEntity); see newsserver/API.md.
 */
package stubs.newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.CopyOnWriteArrayList;

final class NewsStore {

    private final String base;
    private final long startSec;
    private final JsonObject root;
    private final Map<Long, JsonObject> articles = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> topics = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> series = new LinkedHashMap<>();
    /** Newest first. */
    private final List<JsonObject> byDate = new ArrayList<>();
    private final List<JsonObject> comments = new CopyOnWriteArrayList<>();
    private long nextCommentId = 95001;

    NewsStore(InputStream data, String base, long startSec) throws IOException {
        this.base = base;
        this.startSec = startSec;
        try (Reader reader = new InputStreamReader(data, StandardCharsets.UTF_8)) {
            root = (JsonObject) withBase(JsonParser.parseReader(reader));
        }
        for (JsonElement e : root.getAsJsonArray("categories")) {
            categories.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("topics")) {
            topics.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("series")) {
            series.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            articles.put(a.get("id").getAsLong(), a);
            byDate.add(a);
        }
        byDate.sort(Comparator.comparingLong(this::published).reversed());
        for (JsonElement e : root.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("datetime", startSec - c.get("age").getAsLong() * 60);
            comments.add(c);
        }
    }

    /** Replaces "{base}" in every string of the tree with the server's own base URL. */
    private JsonElement withBase(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), withBase(en.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(withBase(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace("{base}", base));
        }
        return e;
    }

    // ---- articles -------------------------------------------------------------------------

    long published(JsonObject a) {
        return startSec - a.get("age").getAsLong() * 60;
    }

    JsonObject article(String id) {
        try {
            return articles.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private boolean isVideo(JsonObject a) {
        return "video".equals(str(a, "kind"));
    }

    private boolean hasVideo(JsonObject a) {
        if (isVideo(a)) return true;
        for (JsonElement b : a.getAsJsonArray("content")) {
            if ("video".equals(str(b.getAsJsonObject(), "type"))) return true;
        }
        return false;
    }

    private boolean hasBlock(JsonObject a, String type) {
        for (JsonElement b : a.getAsJsonArray("content")) {
            if (type.equals(str(b.getAsJsonObject(), "type"))) return true;
        }
        return false;
    }

    String url(JsonObject a) {
        return base + (isVideo(a) ? "/video/" : "/article/") + str(a, "slug") + "-post" + a.get("id").getAsLong() + ".html";
    }

    private String trackUrl(JsonObject a) {
        return base + "/api/tracking?type=article&id=" + a.get("id").getAsLong() + "&u={USERID}&a={APPID}";
    }

    private int firstCategory(JsonObject a) {
        return a.getAsJsonArray("cate").get(0).getAsInt();
    }

    List<Integer> categoryIds(JsonObject a) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray("cate")) ids.add(e.getAsInt());
        return ids;
    }

    List<Integer> topicIds(JsonObject a) {
        List<Integer> ids = new ArrayList<>();
        if (a.has("topics")) for (JsonElement e : a.getAsJsonArray("topics")) ids.add(e.getAsInt());
        return ids;
    }

    private JsonObject thumb(JsonObject a) {
        JsonObject t = new JsonObject();
        long id = a.get("id").getAsLong();
        t.addProperty("default", base + "/img/a" + id + ".png?w=640&h=360");
        t.addProperty("mobile", base + "/img/a" + id + ".png?w=320&h=180");
        t.addProperty("caption", str(a, "title"));
        return t;
    }

    private JsonObject type(JsonObject a) {
        JsonObject t = new JsonObject();
        boolean video = isVideo(a);
        boolean gallery = "gallery".equals(str(a, "kind"));
        t.addProperty("is_text", !video && !gallery);
        t.addProperty("is_video", video);
        t.addProperty("is_gallery", gallery);
        t.addProperty("is_hasvideo", hasVideo(a));
        t.addProperty("is_podcast", hasBlock(a, "audio"));
        t.addProperty("is_live", false);
        t.addProperty("is_updating", false);
        t.addProperty("is_qa", false);
        t.addProperty("is_pr", false);
        t.addProperty("is_stream", false);
        t.addProperty("is_haschart", false);
        t.addProperty("is_infographic", false);
        t.addProperty("is_hidden", false);
        return t;
    }

    private JsonObject video(JsonObject a) {
        long id = a.get("id").getAsLong();
        JsonObject source = new JsonObject();
        source.addProperty("720", base + "/media/v" + id + "_720.mp4");
        source.addProperty("480", base + "/media/v" + id + "_480.mp4");
        source.addProperty("hls", base + "/media/v" + id + ".m3u8");
        JsonObject v = new JsonObject();
        v.addProperty("poster", base + "/img/v" + id + ".png?w=640&h=360");
        v.add("source", source);
        v.addProperty("embed", base + "/embed/" + id + ".html");
        return v;
    }

    private JsonArray pictures(JsonObject a) {
        JsonArray pictures = new JsonArray();
        for (JsonElement b : a.getAsJsonArray("content")) {
            JsonObject data = b.getAsJsonObject().getAsJsonObject("data");
            if (data != null && data.has("images")) {
                for (JsonElement img : data.getAsJsonArray("images")) {
                    pictures.add(img.getAsJsonObject().get("src").getAsString());
                }
            }
        }
        return pictures;
    }

    /** "preview" of list items: the video for video articles, the pictures for galleries. */
    private JsonObject preview(JsonObject a) {
        if (isVideo(a)) {
            JsonObject p = new JsonObject();
            p.add("video", video(a));
            return p;
        }
        if ("gallery".equals(str(a, "kind"))) {
            JsonObject p = new JsonObject();
            p.add("pictures", pictures(a));
            return p;
        }
        return null;
    }

    JsonObject category(int id, boolean main) {
        JsonObject c = categories.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", c == null ? "" : str(c, "name"));
        o.addProperty("slug", c == null ? "" : str(c, "slug"));
        o.addProperty("url", base + "/category/" + (c == null ? id : str(c, "slug")) + ".html");
        o.addProperty("main", main);
        return o;
    }

    private JsonArray categoriesOf(JsonObject a) {
        JsonArray arr = new JsonArray();
        boolean first = true;
        for (int id : categoryIds(a)) {
            arr.add(category(id, first));
            first = false;
        }
        return arr;
    }

    JsonObject topic(int id) {
        JsonObject t = topics.get(id);
        if (t == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", str(t, "name"));
        o.addProperty("slug", str(t, "slug"));
        o.addProperty("url", base + "/topic/" + str(t, "slug") + ".html");
        return o;
    }

    int commentCount(long articleId) {
        int n = 0;
        for (JsonObject c : comments) if (c.get("article").getAsLong() == articleId) n++;
        return n;
    }

    /** An article as the list parsers read it (FeedResponseAdapter / HomeDataParser keys). */
    JsonObject listItem(JsonObject a) {
        long id = a.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("type", type(a));
        o.addProperty("title", str(a, "title"));
        o.addProperty("summary", str(a, "summary"));
        o.addProperty("url", url(a));
        o.add("thumb", thumb(a));
        JsonObject preview = preview(a);
        if (preview != null) o.add("preview", preview);
        o.addProperty("published", published(a));
        o.addProperty("share_count", id % 7 * 3);
        o.addProperty("comment_count", commentCount(id));
        o.add("category", categoriesOf(a));
        o.addProperty("credit", str(a, "credit"));
        o.addProperty("author", str(a, "author"));
        if (a.has("series")) o.addProperty("topic_series", str(series.get(a.get("series").getAsInt()), "name"));
        o.addProperty("native", true);
        o.addProperty("track_cate", firstCategory(a));
        o.addProperty("ad_filter", "");
        return o;
    }

    /** An article as ArticleDetailAdapter2.readRelated reads it (related and series lists). */
    JsonObject relatedItem(JsonObject a) {
        long id = a.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", str(a, "title"));
        o.addProperty("summary", str(a, "summary"));
        o.add("thumb", thumb(a));
        o.add("type", type(a));
        o.addProperty("url", url(a));
        o.add("category", categoriesOf(a));
        o.addProperty("social_count", id % 7 * 3);
        o.addProperty("comment_count", commentCount(id));
        o.addProperty("series", a.has("series"));
        JsonObject preview = preview(a);
        if (preview != null) o.add("preview", preview);
        o.addProperty("published", published(a));
        o.addProperty("first_publish", published(a));
        o.addProperty("last_update", published(a));
        o.addProperty("native", true);
        o.addProperty("track_cate", firstCategory(a));
        o.addProperty("ad_filter", "");
        return o;
    }

    /** An article as ArticleSearchEntity reads it. */
    JsonObject searchItem(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.get("id").getAsLong());
        o.addProperty("title", str(a, "title"));
        o.addProperty("summary", str(a, "summary"));
        o.addProperty("url", url(a));
        o.add("thumb", thumb(a));
        o.add("type", type(a));
        o.add("category", categoriesOf(a));
        JsonObject preview = preview(a);
        if (preview != null) o.add("preview", preview);
        o.addProperty("ad_filter", "");
        o.addProperty("native", true);
        return o;
    }

    /** Content blocks with the "article" blocks' {"ref": id} filled from the referred article. */
    private JsonArray content(JsonArray blocks) {
        JsonArray out = new JsonArray();
        for (JsonElement e : blocks) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            JsonObject data = b.getAsJsonObject("data");
            if (data != null && data.has("ref")) {
                JsonObject ref = articles.get(data.get("ref").getAsLong());
                if (ref == null) continue;
                JsonObject d = new JsonObject();
                d.addProperty("id", String.valueOf(ref.get("id").getAsLong()));
                d.addProperty("title", str(ref, "title"));
                d.addProperty("summary", str(ref, "summary"));
                d.addProperty("url", url(ref));
                d.add("thumb", thumb(ref));
                d.add("category", categoriesOf(ref));
                d.addProperty("native", true);
                d.addProperty("track_cate", firstCategory(ref));
                d.addProperty("ad_filter", "");
                b.add("data", d);
            } else if (data != null && data.has("content")) {
                data.add("content", content(data.getAsJsonArray("content")));
            }
            out.add(b);
        }
        return out;
    }

    /** The whole article as ArticleDetailAdapter2 reads it. */
    JsonObject detail(JsonObject a) {
        long id = a.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", str(a, "title"));
        o.addProperty("summary", str(a, "summary"));
        o.add("thumb", thumb(a));
        o.addProperty("layout", isVideo(a) ? "video" : "article");
        o.add("category", categoriesOf(a));
        o.add("type", type(a));
        o.add("content", content(a.getAsJsonArray("content")));
        o.addProperty("comment_mode", "open");
        o.addProperty("social_count", id % 7 * 3);
        o.addProperty("comment_count", commentCount(id));
        o.addProperty("published", published(a));
        o.addProperty("updated", published(a));
        JsonArray topicArr = new JsonArray();
        for (int t : topicIds(a)) {
            JsonObject topic = topic(t);
            if (topic != null) topicArr.add(topic);
        }
        o.add("topics", topicArr);
        o.addProperty("url", url(a));
        o.addProperty("credit", str(a, "credit"));
        o.addProperty("author", str(a, "author"));
        if (isVideo(a)) o.add("video", video(a));
        if (a.has("source")) {
            JsonObject s = a.getAsJsonObject("source").deepCopy();
            s.addProperty("is_updated", false);
            o.add("source", s);
        }
        JsonArray related = new JsonArray();
        if (a.has("related")) {
            for (JsonElement r : a.getAsJsonArray("related")) {
                JsonObject ra = articles.get(r.getAsLong());
                if (ra != null) related.add(relatedItem(ra));
            }
        }
        o.add("related", related);
        if (!topicIds(a).isEmpty()) {
            int t = topicIds(a).get(0);
            JsonObject coverage = new JsonObject();
            coverage.addProperty("id", t);
            coverage.addProperty("title", str(topics.get(t), "name"));
            JsonArray list = new JsonArray();
            for (JsonObject other : byDate) {
                if (other != a && topicIds(other).contains(t)) list.add(listItem(other));
            }
            coverage.add("articles", list);
            o.add("coverage", coverage);
        }
        if (a.has("series")) {
            JsonObject s = series.get(a.get("series").getAsInt());
            JsonObject info = new JsonObject();
            info.addProperty("id", s.get("id").getAsLong());
            info.addProperty("name", str(s, "name"));
            info.addProperty("slug", str(s, "slug"));
            info.addProperty("type", "video");
            info.addProperty("url", base + "/topic/" + str(s, "slug") + ".html");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.getAsJsonArray("articles")) {
                JsonObject sa = articles.get(e.getAsLong());
                if (sa != null) list.add(relatedItem(sa));
            }
            JsonObject ser = new JsonObject();
            ser.add("info", info);
            ser.add("list", list);
            o.add("series", ser);
        }
        o.addProperty("ad_filter", "");
        o.addProperty("targetgroup", "");
        o.addProperty("trackurl", trackUrl(a));
        o.addProperty("track_cate", firstCategory(a));
        o.addProperty("allowads", true);
        return o;
    }

    // ---- lists ----------------------------------------------------------------------------

    static <T> List<T> page(List<T> all, int page, int count) {
        int from = (Math.max(page, 1) - 1) * count;
        if (from >= all.size() || count <= 0) return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + count));
    }

    List<JsonObject> latest() {
        return byDate;
    }

    List<JsonObject> videos(Integer categoryId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : byDate) {
            if (isVideo(a) && (categoryId == null || categoryIds(a).contains(categoryId))) out.add(a);
        }
        return out;
    }

    /** A category by id or slug; null when unknown. */
    Integer findCategory(String idOrSlug) {
        if (idOrSlug == null) return null;
        for (Entry<Integer, JsonObject> e : categories.entrySet()) {
            if (String.valueOf(e.getKey()).equals(idOrSlug.trim()) || str(e.getValue(), "slug").equals(idOrSlug.trim())) {
                return e.getKey();
            }
        }
        return null;
    }

    Integer findTopic(String idOrSlug) {
        if (idOrSlug == null) return null;
        for (Entry<Integer, JsonObject> e : topics.entrySet()) {
            if (String.valueOf(e.getKey()).equals(idOrSlug.trim()) || str(e.getValue(), "slug").equals(idOrSlug.trim())) {
                return e.getKey();
            }
        }
        return null;
    }

    String categoryName(int id) {
        return str(categories.get(id), "name");
    }

    String topicName(int id) {
        return str(topics.get(id), "name");
    }

    List<JsonObject> inCategory(int id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : byDate) if (categoryIds(a).contains(id)) out.add(a);
        return out;
    }

    List<JsonObject> inTopic(int id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : byDate) if (topicIds(a).contains(id)) out.add(a);
        return out;
    }

    /**
     * Search. field: "1" title and content, "3" author, anything else all of them. kind: 4 videos
     * only, -4 everything but videos, else all. date: "today", "7daysago", "30daysago", else any
     * time. category: an id or slug; "0", empty or unknown means all.
     */
    List<JsonObject> search(String keyword, String field, int kind, String date, String category) {
        String k = fold(keyword == null ? "" : keyword.trim());
        long since = Long.MIN_VALUE;
        long now = System.currentTimeMillis() / 1000;
        if ("today".equals(date)) {
            since = LocalDate.now(ZoneId.systemDefault()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        } else if ("7daysago".equals(date)) {
            since = now - 7 * 86400L;
        } else if ("30daysago".equals(date)) {
            since = now - 30 * 86400L;
        }
        Integer cate = findCategory(category);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : byDate) {
            if (kind == 4 && !isVideo(a)) continue;
            if (kind == -4 && isVideo(a)) continue;
            if (published(a) < since) continue;
            if (cate != null && !categoryIds(a).contains(cate)) continue;
            if (!k.isEmpty()) {
                String text;
                if ("1".equals(field)) {
                    text = str(a, "title") + " " + str(a, "summary") + " " + text(a.getAsJsonArray("content"));
                } else if ("3".equals(field)) {
                    text = str(a, "author");
                } else {
                    text = str(a, "title") + " " + str(a, "summary") + " " + text(a.getAsJsonArray("content")) + " " + str(a, "author");
                }
                if (!fold(text).contains(k)) continue;
            }
            out.add(a);
        }
        return out;
    }

    /** The readable text of content blocks (text, title, caption, cite), nested blocks included. */
    private static String text(JsonArray blocks) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : blocks) {
            JsonObject data = e.getAsJsonObject().getAsJsonObject("data");
            if (data == null) continue;
            for (String key : new String[] {"text", "title", "caption", "cite"}) {
                sb.append(str(data, key)).append(' ');
            }
            if (data.has("content")) sb.append(text(data.getAsJsonArray("content")));
        }
        return sb.toString();
    }

    /** Lower case without Vietnamese accents, so "ha noi" finds "Hà Nội". */
    static String fold(String s) {
        String n = Normalizer.normalize(s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
        return n.replaceAll("\\p{M}", "").replace('đ', 'd');
    }

    // ---- home, weather, config ------------------------------------------------------------

    JsonArray homeSections(int page, int count) {
        JsonArray sections = new JsonArray();
        if (page <= 1) {
            for (JsonElement e : root.getAsJsonArray("home")) {
                JsonObject rec = e.getAsJsonObject();
                JsonObject s = new JsonObject();
                s.addProperty("id", str(rec, "id"));
                s.addProperty("layout", str(rec, "layout"));
                s.addProperty("title", str(rec, "title"));
                if (rec.has("subtitle")) s.addProperty("subtitle", str(rec, "subtitle"));
                if (rec.has("cateId")) s.addProperty("cateId", rec.get("cateId").getAsInt());
                if (rec.has("topicId")) s.addProperty("topicId", rec.get("topicId").getAsInt());
                JsonArray list = new JsonArray();
                if (rec.has("articles")) {
                    for (JsonElement id : rec.getAsJsonArray("articles")) {
                        JsonObject a = articles.get(id.getAsLong());
                        if (a != null) list.add(listItem(a));
                    }
                }
                s.add("articles", list);
                if (rec.has("topics")) {
                    JsonArray ts = new JsonArray();
                    for (JsonElement id : rec.getAsJsonArray("topics")) {
                        JsonObject t = topic(id.getAsInt());
                        if (t != null) ts.add(t);
                    }
                    s.add("topics", ts);
                }
                sections.add(s);
            }
        }
        List<JsonObject> slice = page(byDate, page, count);
        if (!slice.isEmpty()) {
            JsonObject latest = new JsonObject();
            latest.addProperty("id", "latest");
            latest.addProperty("layout", "simple_list");
            latest.addProperty("title", "Mới nhất");
            JsonArray list = new JsonArray();
            for (JsonObject a : slice) list.add(listItem(a));
            latest.add("articles", list);
            sections.add(latest);
        }
        return sections;
    }

    /**
     * Weather of one province (matched by Code or by its accent-free name) or, when location is
     * empty or unknown, of all of them; week adds the five-day forecast under "Next".
     */
    JsonArray weather(String location, boolean week) {
        JsonArray all = root.getAsJsonArray("weather");
        String loc = location == null ? "" : fold(location).replace(" ", "").replace(".", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject w = e.getAsJsonObject();
            boolean match = str(w, "Code").equals(loc) || fold(str(w, "City")).replace(" ", "").equals(loc);
            if (!loc.isEmpty() && match) {
                out = new JsonArray();
                out.add(weatherItem(w, week));
                return out;
            }
            out.add(weatherItem(w, week));
        }
        return out;
    }

    private JsonObject weatherItem(JsonObject w, boolean week) {
        long day = LocalDate.now(ZoneId.of("UTC")).atStartOfDay(ZoneId.of("UTC")).toEpochSecond();
        JsonObject o = new JsonObject();
        o.addProperty("City", str(w, "City"));
        o.addProperty("Code", str(w, "Code"));
        o.addProperty("CT", w.get("CT").getAsInt());
        o.addProperty("CH", w.get("CH").getAsInt());
        o.addProperty("CP", str(w, "CP"));
        o.addProperty("CA", str(w, "CA"));
        o.addProperty("CI", base + "/img/weather-" + str(w, "icon") + ".png?w=64&h=64");
        o.addProperty("MinT", w.get("MinT").getAsInt());
        o.addProperty("MaxT", w.get("MaxT").getAsInt());
        o.addProperty("Ts", System.currentTimeMillis() / 1000);
        if (week) {
            JsonArray next = new JsonArray();
            int i = 0;
            for (JsonElement d : w.getAsJsonArray("week")) {
                JsonArray f = d.getAsJsonArray();
                JsonObject n = new JsonObject();
                n.addProperty("Ts", day + 86400L * i++);
                n.addProperty("MinT", f.get(0).getAsInt());
                n.addProperty("MaxT", f.get(1).getAsInt());
                n.addProperty("CI", base + "/img/weather-" + f.get(2).getAsString() + ".png?w=64&h=64");
                n.addProperty("CP", f.get(3).getAsString());
                next.add(n);
            }
            o.add("Next", next);
        }
        return o;
    }

    JsonObject config() {
        return root.getAsJsonObject("config").deepCopy();
    }

    // ---- comments -------------------------------------------------------------------------

    private JsonObject commentJson(JsonObject c, boolean withReplies) {
        JsonObject o = new JsonObject();
        String id = str(c, "id");
        o.addProperty("id", id);
        o.addProperty("content", str(c, "content"));
        o.addProperty("datetime", c.get("datetime").getAsLong());
        JsonObject author = c.getAsJsonObject("author").deepCopy();
        if (!author.has("avatar") || str(author, "avatar").isEmpty()) {
            author.addProperty("avatar", base + "/img/u-" + str(author, "userid") + ".png?w=64&h=64");
        }
        o.add("author", author);
        o.addProperty("likecount", c.get("likecount").getAsInt());
        o.addProperty("dislikecount", c.get("dislikecount").getAsInt());
        List<JsonObject> replies = replies(id);
        o.addProperty("replycount", replies.size());
        if (withReplies) {
            JsonArray arr = new JsonArray();
            // Like the app's server, a listed comment carries its first two replies; the rest come
            // from the replies call (ReplyCommentView's "see more").
            for (JsonObject r : replies.subList(0, Math.min(2, replies.size()))) arr.add(commentJson(r, false));
            o.add("replies", arr);
        }
        o.addProperty("parentid", str(c, "parent"));
        return o;
    }

    /** Oldest first; comments of the same second in the order they were posted. */
    private static final Comparator<JsonObject> BY_TIME = Comparator
            .comparingLong((JsonObject c) -> c.get("datetime").getAsLong())
            .thenComparingLong(c -> Long.parseLong(c.get("id").getAsString()));

    private List<JsonObject> replies(String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) if (parent.equals(str(c, "parent"))) out.add(c);
        out.sort(BY_TIME);
        return out;
    }

    /**
     * {"comments", "total"}: the top-level comments of an article, newest first, each with its
     * replies; or, with a parent, that comment's replies, oldest first.
     */
    synchronized JsonObject comments(long articleId, String parent, int page, int count) {
        List<JsonObject> list = new ArrayList<>();
        if (parent == null || parent.isEmpty()) {
            for (JsonObject c : comments) {
                if (c.get("article").getAsLong() == articleId && str(c, "parent").isEmpty()) list.add(c);
            }
            list.sort(BY_TIME.reversed());
        } else {
            list = replies(parent);
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : page(list, page, count)) out.add(commentJson(c, parent == null || parent.isEmpty()));
        JsonObject data = new JsonObject();
        data.add("comments", out);
        data.addProperty("total", list.size());
        return data;
    }

    synchronized JsonObject findComment(String id) {
        for (JsonObject c : comments) if (str(c, "id").equals(id)) return c;
        return null;
    }

    /** Stores a new comment (a reply when parent is a known comment id) and returns it. */
    synchronized JsonObject addComment(long articleId, String parent, String userId, String userName, String avatar, String text) {
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(nextCommentId++));
        c.addProperty("article", articleId);
        c.addProperty("parent", parent == null ? "" : parent);
        c.addProperty("content", text);
        c.addProperty("datetime", System.currentTimeMillis() / 1000);
        JsonObject author = new JsonObject();
        author.addProperty("userid", userId == null ? "" : userId);
        author.addProperty("displayname", userName == null ? "" : userName);
        if (avatar != null && !avatar.isEmpty()) author.addProperty("avatar", avatar);
        c.add("author", author);
        c.addProperty("likecount", 0);
        c.addProperty("dislikecount", 0);
        comments.add(c);
        return commentJson(c, false);
    }

    /** Adds a like (value 1) or a dislike (value -1) to a comment and returns its counts. */
    synchronized JsonObject vote(JsonObject c, boolean like) {
        String key = like ? "likecount" : "dislikecount";
        c.addProperty(key, c.get(key).getAsInt() + 1);
        JsonObject o = new JsonObject();
        o.addProperty("status", like ? 1 : 2);
        o.addProperty("count", c.get(key).getAsInt());
        o.addProperty("likecount", c.get("likecount").getAsInt());
        o.addProperty("dislikecount", c.get("dislikecount").getAsInt());
        o.addProperty("commentid", str(c, "id"));
        return o;
    }

    static String str(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
