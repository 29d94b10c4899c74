/*
 * Part of the stand-in for the program's content server (see ContentServer): reads catalogue.json
 * and turns its entries into the JSON shapes of the app's beans (beans.Wo*), with the field names
 * those beans declare.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {

    /** What an id names. Episodes are "&lt;series id&gt;&lt;2-digit number&gt;". */
    enum Kind { PROGRAM, SERIES, EPISODE, CHANNEL, SHORT }

    /** A catalogue entry found by id; for an episode, e is the series and number its 1-based number. */
    static final class Item {
        final Kind kind;
        final String id;
        final JsonObject e;
        final int number;

        Item(Kind kind, String id, JsonObject e, int number) {
            this.kind = kind;
            this.id = id;
            this.e = e;
            this.number = number;
        }

        /** The series id of a series or an episode, else null. */
        String sid() {
            return kind == Kind.SERIES || kind == Kind.EPISODE ? str(e, "id") : null;
        }
    }

    final JsonObject root;
    final String mediaBase;
    final String webBase;
    final Map<String, JsonObject> programs = new LinkedHashMap<>();
    final Map<String, JsonObject> series = new LinkedHashMap<>();
    final Map<String, JsonObject> channels = new LinkedHashMap<>();
    final Map<String, JsonObject> shorts = new LinkedHashMap<>();
    final Map<String, JsonObject> columns = new LinkedHashMap<>();
    final Map<String, JsonObject> groups = new LinkedHashMap<>();
    final Map<String, JsonObject> topics = new LinkedHashMap<>();
    final Map<String, JsonObject> boxes = new LinkedHashMap<>();

    private Catalogue(JsonObject root) {
        this.root = root;
        mediaBase = str(root, "mediaBase");
        webBase = str(root, "webBase");
        index(programs, root.getAsJsonArray("programs"));
        index(series, root.getAsJsonArray("series"));
        for (JsonElement st : root.getAsJsonArray("stations")) {
            index(channels, st.getAsJsonObject().getAsJsonArray("channels"));
        }
        index(shorts, root.getAsJsonObject("shorts").getAsJsonArray("videos"));
        index(columns, root.getAsJsonArray("columns"));
        index(groups, root.getAsJsonArray("groups"));
        index(topics, root.getAsJsonArray("topics"));
        index(boxes, root.getAsJsonArray("boxes"));
    }

    static Catalogue load() throws IOException {
        byte[] data = ContentServer.resource("catalogue.json");
        if (data == null) {
            throw new IOException("/contentserver/catalogue.json is not on the class path");
        }
        return new Catalogue(JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    private static void index(Map<String, JsonObject> map, JsonArray arr) {
        for (JsonElement el : arr) {
            map.put(str(el.getAsJsonObject(), "id"), el.getAsJsonObject());
        }
    }

    Item find(String id) {
        if (id == null) {
            return null;
        }
        if (programs.containsKey(id)) {
            return new Item(Kind.PROGRAM, id, programs.get(id), 0);
        }
        if (series.containsKey(id)) {
            return new Item(Kind.SERIES, id, series.get(id), 0);
        }
        if (channels.containsKey(id)) {
            return new Item(Kind.CHANNEL, id, channels.get(id), 0);
        }
        if (shorts.containsKey(id)) {
            return new Item(Kind.SHORT, id, shorts.get(id), 0);
        }
        if (id.matches("\\d{6}") && series.containsKey(id.substring(0, 4))) {
            JsonObject s = series.get(id.substring(0, 4));
            int n = Integer.parseInt(id.substring(4));
            if (n >= 1 && n <= episodeCount(s)) {
                return new Item(Kind.EPISODE, id, s, n);
            }
        }
        return null;
    }

    /** Episode n (1-based) of a series. */
    Item episode(JsonObject s, int n) {
        return new Item(Kind.EPISODE, str(s, "id") + String.format("%02d", n), s, n);
    }

    static int episodeCount(JsonObject s) {
        JsonElement ep = s.get("episodes");
        return ep.isJsonArray() ? ep.getAsJsonArray().size() : ep.getAsInt();
    }

    // ---------------------------------------------------------------- field helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String str(JsonObject o, String key, String def) {
        String s = str(o, key);
        return s == null ? def : s;
    }

    static int num(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        JsonArray arr = o.getAsJsonArray(key);
        if (arr != null) {
            for (JsonElement el : arr) {
                list.add(el.getAsString());
            }
        }
        return list;
    }

    String img(String name) {
        return name == null ? "" : mediaBase + "img/" + name + ".png";
    }

    /** Who may watch: open, login (the default), carrier, box or blocked. */
    static String access(Item it) {
        return str(it.e, "access", "login");
    }

    static boolean available(Item it) {
        JsonElement e = it.e.get("available");
        return e == null || e.getAsBoolean();
    }

    /** Title of an item; an episode adds its own part to the series title. */
    static String title(Item it) {
        return it.kind == Kind.EPISODE ? str(it.e, "title") + " " + episodeTitle(it) : str(it.e, "title");
    }

    /** "第3集" for numbered series, the episode's name for list series. */
    static String episodeTitle(Item it) {
        JsonElement ep = it.e.get("episodes");
        return ep.isJsonArray() ? ep.getAsJsonArray().get(it.number - 1).getAsString() : "第" + it.number + "集";
    }

    /** Update line of a series, e.g. "更新至12集" or "全10集"; empty for the rest. */
    static String updateInfo(Item it) {
        if (it.kind != Kind.SERIES) {
            return "";
        }
        int n = episodeCount(it.e);
        if (num(it.e, "listType", 0) == 1) {
            return "更新至第" + n + "期";
        }
        return (flag(it.e, "finished") ? "全" : "更新至") + n + "集";
    }

    // ---------------------------------------------------------------- bean shapes

    /** beans.WoColumn */
    JsonObject column(JsonObject c, int sort) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(c, "id", 0));
        o.addProperty("name", str(c, "name"));
        o.addProperty("iconUrl", img(str(c, "icon")));
        o.addProperty("sort", sort);
        o.addProperty("type", num(c, "type", 0));
        o.addProperty("filter", flag(c, "filter"));
        o.addProperty("locked", flag(c, "locked"));
        o.addProperty("sift", flag(c, "sift"));
        return o;
    }

    /** beans.WoBanner */
    JsonObject banner(JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("title", str(b, "title"));
        o.addProperty("image", img(str(b, "img")));
        o.addProperty("showType", num(b, "showType", 0));
        o.addProperty("sourceId", str(b, "sourceId"));
        return o;
    }

    /**
     * beans.WoVideoShort: id, title, images and videoType (0 single, 1 series or episode).
     * A series is listed under its own id, which the play screen takes as the sid; an episode
     * carries only its own part of the title, as the episode lists show it.
     */
    JsonObject videoShort(Item it) {
        JsonObject o = new JsonObject();
        o.addProperty("id", it.id);
        o.addProperty("title", it.kind == Kind.EPISODE ? episodeTitle(it) : title(it));
        String hor = img(str(it.e, "img"));
        o.addProperty("image", hor);
        o.addProperty("horizonImage", hor);
        o.addProperty("verticalImage", img(str(it.e, "vimg", str(it.e, "img"))));
        o.addProperty("videoType", it.kind == Kind.SERIES || it.kind == Kind.EPISODE ? 1 : 0);
        return o;
    }

    /**
     * beans.WoVideo as the feeds, search and short-video lists show it. type says where a tap goes:
     * 0 single and 1 series (on-demand play), 2 a live channel.
     */
    JsonObject video(Item it, long now) {
        JsonObject o = videoShort(it);
        JsonObject e = it.e;
        if (it.kind == Kind.CHANNEL) {
            o.addProperty("type", 2);
            o.remove("videoType");
            JsonObject cur = currentProgramme(e, now);
            o.addProperty("digest", cur == null ? "" : "正在播出: " + str(cur, "title"));
            o.addProperty("tag", "直播");
            o.addProperty("isProvince", flag(e, "province"));
            o.addProperty("available", true);
            return o;
        }
        o.addProperty("type", it.kind == Kind.SERIES ? 1 : 0);
        o.addProperty("digest", str(e, "digest", ""));
        o.addProperty("tag", str(e, "tag", ""));
        o.addProperty("updateInfo", updateInfo(it));
        o.addProperty("upcount", num(e, "upcount", 0));
        o.addProperty("watch", num(e, "watch", 0));
        o.addProperty("isVip", flag(e, "vip"));
        o.addProperty("region", str(e, "region", ""));
        o.addProperty("year", str(e, "year", ""));
        o.addProperty("actors", str(e, "actors", ""));
        o.addProperty("intro", str(e, "intro", ""));
        o.addProperty("catagory", str(e, "genre", ""));
        o.addProperty("isProvince", flag(e, "province"));
        o.addProperty("available", available(it));
        o.addProperty("shareURL", webBase + "share.html?id=" + it.id);
        return o;
    }

    /** beans.WoClarity list: the play addresses of an on-demand item, one per definition. */
    JsonArray definitions(Item it) {
        JsonArray arr = new JsonArray();
        if (it.kind == Kind.SHORT) {
            arr.add(clarity("标清", mediaBase + "vod/" + it.id + "/sd.mp4", "640x360", "800kbps", true));
        } else {
            arr.add(clarity("标清", mediaBase + "vod/" + it.id + "/sd.mp4", "640x360", "800kbps", false));
            arr.add(clarity("高清", mediaBase + "vod/" + it.id + "/hd.mp4", "1280x720", "2000kbps", true));
        }
        return arr;
    }

    static JsonObject clarity(String name, String url, String resolution, String rate, boolean def) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("url", url);
        o.addProperty("resolution", resolution);
        o.addProperty("rate", rate);
        o.addProperty("def", def);
        return o;
    }

    /** beans.WoVideoFilterResult */
    JsonObject filterResult(Item it) {
        JsonObject o = new JsonObject();
        o.addProperty("id", it.id);
        o.addProperty("title", title(it));
        o.addProperty("digest", str(it.e, "digest", ""));
        o.addProperty("tag", str(it.e, "tag", ""));
        o.addProperty("updatedInfo", updateInfo(it));
        o.addProperty("horizonImage", img(str(it.e, "img")));
        o.addProperty("verticalImage", img(str(it.e, "vimg")));
        o.addProperty("videoType", it.kind == Kind.SERIES ? 1 : 0);
        return o;
    }

    /** beans.WoClassify with the given videos; the JSON key of showChange is "showchang". */
    JsonObject classify(JsonObject g, JsonArray videos) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(g, "id"));
        o.addProperty("name", str(g, "name"));
        o.addProperty("type", num(g, "type", 0));
        o.addProperty("sourceId", str(g, "sourceId", ""));
        o.addProperty("tag", str(g, "tag", ""));
        o.addProperty("showType", num(g, "showType", 1));
        o.addProperty("showchang", flag(g, "change"));
        o.add("videos", videos);
        return o;
    }

    /** How many videos one batch of a group fills, by the group's showType (see DatasUtils). */
    static int batchSize(JsonObject g) {
        switch (num(g, "showType", 1)) {
            case 1: return 3;
            case 2: return 5;
            case 3: return 2;
            case 4: return 3;
            default: return 6;
        }
    }

    // ---------------------------------------------------------------- live

    /**
     * The day's programmes of a channel, laid from its daily guide onto the day of dayStart:
     * beans.WoProgram with start "yyyy-MM-dd HH:mm:ss" and length "HHmmss". A programme can be
     * looked back (available) once it has ended.
     */
    JsonObject programmeDay(JsonObject ch, Calendar dayStart, long now) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat idDay = new SimpleDateFormat("yyyyMMdd");
        JsonArray guide = ch.getAsJsonArray("guide");
        JsonArray list = new JsonArray();
        long base = dayStart.getTimeInMillis();
        for (int i = 0; i < guide.size(); i++) {
            JsonArray entry = guide.get(i).getAsJsonArray();
            long start = base + minutes(entry.get(0).getAsString()) * 60000L;
            long end = i + 1 < guide.size()
                    ? base + minutes(guide.get(i + 1).getAsJsonArray().get(0).getAsString()) * 60000L
                    : nextDay(dayStart);
            long secs = (end - start) / 1000;
            JsonObject p = new JsonObject();
            p.addProperty("id", str(ch, "id") + "-" + idDay.format(new Date(base)) + "-"
                    + entry.get(0).getAsString().replace(":", ""));
            p.addProperty("title", entry.get(1).getAsString());
            p.addProperty("start", full.format(new Date(start)));
            p.addProperty("length", String.format("%02d%02d%02d", secs / 3600, secs / 60 % 60, secs % 60));
            p.addProperty("available", end <= now);
            list.add(p);
        }
        JsonObject o = new JsonObject();
        o.addProperty("date", day.format(new Date(base)));
        o.add("programmes", list);
        return o;
    }

    /** The guide entry on air at now, with its start as "HH:mm:ss", or null. */
    JsonObject currentProgramme(JsonObject ch, long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        JsonArray cur = null;
        for (JsonElement el : ch.getAsJsonArray("guide")) {
            if (minutes(el.getAsJsonArray().get(0).getAsString()) <= minute) {
                cur = el.getAsJsonArray();
            }
        }
        if (cur == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("title", cur.get(1).getAsString());
        o.addProperty("time", cur.get(0).getAsString() + ":00");
        return o;
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    private static long nextDay(Calendar dayStart) {
        Calendar c = (Calendar) dayStart.clone();
        c.add(Calendar.DATE, 1);
        return c.getTimeInMillis();
    }

    /** Local midnight of the day now falls on, moved by the given number of days. */
    static Calendar midnight(long now, int addDays) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, addDays);
        return c;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
