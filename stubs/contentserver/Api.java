/*
 * Part of the stand-in for the program's content server (see ContentServer): answers every path of
 * http.retrofit.inf.NetAdapterService from the catalogue and from the state of this server run
 * (users, tokens, SMS codes, history, favourites, likes, box bindings, feedback, QoE uploads).
 * Envelope: {"rs":200,"error":"","data":...}; lists put {"list":[...],"ShowType":n} into data and
 * add total and index. Paged calls take index as an item offset (0 = first item) and size.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import contentserver.Catalogue.Item;
import contentserver.Catalogue.Kind;
import contentserver.ContentServer.Reply;
import contentserver.ContentServer.Req;

import static contentserver.Catalogue.flag;
import static contentserver.Catalogue.num;
import static contentserver.Catalogue.str;

final class Api {

    static final String QOE_PATH = "/remoteqoe/global_center_new/WebApiVideoRecordsUpload/upload";
    /** The phone numbers LoginFragment accepts. */
    private static final String PHONE = "1[35678][0-9]{9}";

    /** A rejected call: rs and the message that goes into "error". */
    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int rs;

        ApiError(int rs, String msg) {
            super(msg);
            this.rs = rs;
        }
    }

    private static final class User {
        final String uid;
        final String phone;
        String nickname;
        String gender = "";
        boolean carrier;
        boolean school;
        /** Id of the bound set-top box, or null. */
        String box;
        byte[] avatar;
        int avatarVersion;
        /** Play records by series id (episodes) or program id, the last written last. */
        final Map<String, Rec> history = new LinkedHashMap<>();
        /** Favourites (program or series id) with the time they were added, the newest last. */
        final Map<String, Long> favourites = new LinkedHashMap<>();
        final Set<String> liked = new HashSet<>();

        User(String uid, String phone) {
            this.uid = uid;
            this.phone = phone;
        }
    }

    /** A play record: the program or episode, when ("yyyy-MM-dd HH:mm:ss") and where (seconds). */
    private static final class Rec {
        final String pid;
        final String time;
        final int playLength;

        Rec(String pid, String time, int playLength) {
            this.pid = pid;
            this.time = time;
            this.playLength = playLength;
        }
    }

    /** Who asks: a logged-in user, a guest (no token) or an expired login (a token since revoked). */
    private static final class Viewer {
        final User user;
        final boolean expired;

        Viewer(User user, boolean expired) {
            this.user = user;
            this.expired = expired;
        }
    }

    private static final Viewer GUEST = new Viewer(null, false);
    private static final Viewer EXPIRED = new Viewer(null, true);

    private final Catalogue cat;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Set<String> revoked = new HashSet<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> likes = new HashMap<>();
    private final Map<String, Integer> shares = new HashMap<>();
    private final Map<String, Integer> groupCursor = new HashMap<>();
    private final JsonArray feedback = new JsonArray();
    private final JsonArray qoe = new JsonArray();
    private int nextUid = 10001;

    Api(Catalogue cat) {
        this.cat = cat;
        for (JsonElement el : cat.root.getAsJsonArray("users")) {
            JsonObject o = el.getAsJsonObject();
            User u = newUser(str(o, "phone"));
            u.nickname = str(o, "nickname", u.nickname);
            u.gender = str(o, "gender", "");
            u.school = num(o, "school", 0) == 1;
            if (o.has("carrier")) {
                u.carrier = num(o, "carrier", 0) == 1;
            }
            u.box = str(o, "box");
        }
    }

    Reply call(String name, Req r) {
        JsonObject env;
        try {
            synchronized (this) {
                env = dispatch(name, r);
            }
            if (env == null) {
                return Reply.text(404, "no such API path: /" + name);
            }
        } catch (ApiError e) {
            env = envelope(e.rs, e.getMessage(), JsonNull.INSTANCE);
        }
        return Reply.json(200, env).withNote("rs " + env.get("rs"));
    }

    private JsonObject dispatch(String name, Req r) throws ApiError {
        switch (name) {
            case "getColumnList": return columnList();
            case "getColumnLoopImages": return banners(r, "banners");
            case "getColumnActivityInfo": return banners(r, "actives");
            case "getColumnContentList": return columnContent(r);
            case "switchVideosInCatagory": return switchVideos(r);
            case "getTopicList": return topicList(r);
            case "getTopicDetail": return topicDetail(r);
            case "getVideoFilterConditions": return filterConditions(r);
            case "getAllVideos": return allVideos(r);
            case "getSearchKeyWords": return keywords();
            case "search": return search(r);
            case "getWoKanCatagoryList": return shortCategories();
            case "getWoKanVideoList": return shortVideos(r);
            case "likeVideo": return like(r);
            case "getLiveInfo": return liveInfo();
            case "getLiveProgramList": return liveProgramList(r);
            case "getVideoDetailInfo": return videoDetail(r);
            case "getVideoPlayList": return playList(r);
            case "getVideoRecommendList": return recommend(r);
            case "getTVReplayInfo": return tvReplay(r);
            case "setUserPlayRecord": return setRecord(r);
            case "setPlayRecordList": return setRecords(r);
            case "getUserPlayRecord": return records(r);
            case "removeRecordList": return removeRecords(r);
            case "getCollectionList": return collections(r);
            case "removeCollects": return removeCollects(r);
            case "collectProgram": return collect(r);
            case "getAuthCode": return authCode(r);
            case "login": return login(r);
            case "logout": return logout(r);
            case "reviseUserInfo": return reviseUser(r);
            case "getFeedbackQuestionList": return questions();
            case "sendFeedback": return sendFeedback(r);
            case "bindTopBox": return bindBox(r);
            case "unBindTopBox": return unbindBox(r);
            case "statisticsShared": return shared(r);
            case "getVersionInfo": return version();
            case "ServerTime": return ok(new JsonPrimitive(String.valueOf(System.currentTimeMillis())));
            case "getAdInfo": return ads();
            default: return null;
        }
    }

    // ---------------------------------------------------------------- envelopes

    private static JsonObject envelope(int rs, String error, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("rs", rs);
        o.addProperty("error", error);
        o.add("data", data);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(200, "", data);
    }

    /** A whole list: total is its size, index 0. */
    private static JsonObject list(List<JsonObject> items, int showType) {
        return listEnvelope(items, showType, items.size(), 0);
    }

    /** One page of the list, from the request's index (item offset) and size. */
    private static JsonObject page(List<JsonObject> all, Req r, int showType) {
        int index = Math.max(0, r.getInt("index", 0));
        int size = Math.max(0, r.getInt("size", 10));
        int from = Math.min(index, all.size());
        int to = (int) Math.min((long) from + size, all.size());
        return listEnvelope(all.subList(from, to), showType, all.size(), index);
    }

    private static JsonObject listEnvelope(List<JsonObject> items, int showType, int total, int index) {
        JsonArray arr = new JsonArray();
        for (JsonObject o : items) {
            arr.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", arr);
        data.addProperty("ShowType", showType);
        JsonObject env = ok(data);
        env.addProperty("total", total);
        env.addProperty("index", index);
        return env;
    }

    // ---------------------------------------------------------------- who asks

    /**
     * The viewer of a request from its token. An empty token is a guest where guests are allowed; a
     * token this run issued and later revoked is an expired login there; any other unknown token,
     * and a missing or expired one where a login is needed, is rs 401.
     */
    private Viewer viewer(Req r, boolean guests) throws ApiError {
        String token = r.get("token");
        if (token == null) {
            if (guests) {
                return GUEST;
            }
            throw new ApiError(401, "请先登录");
        }
        User u = tokens.get(token);
        if (u != null) {
            return new Viewer(u, false);
        }
        if (revoked.contains(token)) {
            if (guests) {
                return EXPIRED;
            }
            throw new ApiError(401, "登录已过期, 请重新登录");
        }
        throw new ApiError(401, "无效的登录信息, 请重新登录");
    }

    private User user(Req r) throws ApiError {
        return viewer(r, false).user;
    }

    /**
     * The authorization code the play screens read (OndemandAuthentication): 0 may play everything;
     * 1 guest, trial only, log in to go on; 2 login expired, the same plus the app marks the login
     * expired; 3 logged in but not a carrier subscriber, cannot watch; 4 limited to the province
     * until a set-top box is bound (bind button); 6 not available here at all. Decided by the
     * item's access: open, login (default), carrier, box, blocked.
     */
    private static int authed(Item it, Viewer v) {
        String access = Catalogue.access(it);
        if ("open".equals(access)) {
            return 0;
        }
        if ("blocked".equals(access)) {
            return 6;
        }
        if (v.expired) {
            return 2;
        }
        if (v.user == null) {
            return 1;
        }
        if ("carrier".equals(access)) {
            return v.user.carrier ? 0 : 3;
        }
        if ("box".equals(access)) {
            return v.user.box != null ? 0 : 4;
        }
        return 0;
    }

    // ---------------------------------------------------------------- home

    private JsonObject columnList() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : cat.columns.values()) {
            list.add(cat.column(c, list.size()));
        }
        return list(list, 0);
    }

    private JsonObject column(Req r) throws ApiError {
        JsonObject c = cat.columns.get(r.get("columnId"));
        if (c == null) {
            throw new ApiError(404, "栏目不存在");
        }
        return c;
    }

    private JsonObject banners(Req r, String key) throws ApiError {
        JsonObject c = column(r);
        List<JsonObject> list = new ArrayList<>();
        if (c.has(key)) {
            for (JsonElement el : c.getAsJsonArray(key)) {
                list.add(cat.banner(el.getAsJsonObject()));
            }
        }
        return list(list, 0);
    }

    private JsonObject columnContent(Req r) throws ApiError {
        JsonObject c = column(r);
        List<JsonObject> list = new ArrayList<>();
        for (String gid : Catalogue.strings(c, "groups")) {
            JsonObject g = cat.groups.get(gid);
            list.add(cat.classify(g, videos(batch(g, 0))));
        }
        return list(list, 0);
    }

    /** The items of a group that can be shown. */
    private List<Item> groupItems(JsonObject g) {
        List<Item> items = new ArrayList<>();
        for (String id : Catalogue.strings(g, "items")) {
            Item it = cat.find(id);
            if (it != null && Catalogue.available(it)) {
                items.add(it);
            }
        }
        return items;
    }

    /** One batch of a group from offset, wrapping round; the whole group when it fits in one. */
    private List<Item> batch(JsonObject g, int offset) {
        List<Item> items = groupItems(g);
        int b = Catalogue.batchSize(g);
        if (items.size() <= b) {
            return items;
        }
        List<Item> out = new ArrayList<>();
        for (int i = 0; i < b; i++) {
            out.add(items.get((offset + i) % items.size()));
        }
        return out;
    }

    /**
     * "换一换": the group's next batch. Each group keeps a cursor that starts after the batch the
     * content list shows and moves on by one batch per call.
     */
    private JsonObject switchVideos(Req r) throws ApiError {
        String id = r.get("id");
        JsonObject g = id == null ? null : cat.groups.get(id);
        if (g == null) {
            throw new ApiError(404, "分类不存在");
        }
        int n = groupItems(g).size();
        int b = Catalogue.batchSize(g);
        int offset = n <= b ? 0 : groupCursor.containsKey(id) ? groupCursor.get(id) : b % n;
        if (n > 0) {
            groupCursor.put(id, (offset + b) % n);
        }
        return listEnvelope(videoList(batch(g, offset)), num(g, "showType", 1), n, offset);
    }

    private JsonObject topicList(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : cat.topics.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(t, "id"));
            o.addProperty("title", str(t, "title"));
            o.addProperty("image", cat.img(str(t, "img")));
            list.add(o);
        }
        return page(list, r, 0);
    }

    private JsonObject topicDetail(Req r) throws ApiError {
        String id = r.get("topicId");
        JsonObject t = id == null ? null : cat.topics.get(id);
        if (t == null) {
            throw new ApiError(404, "专题不存在");
        }
        JsonArray groups = new JsonArray();
        for (String gid : Catalogue.strings(t, "groups")) {
            JsonObject g = cat.groups.get(gid);
            groups.add(cat.classify(g, videos(groupItems(g))));
        }
        JsonObject o = new JsonObject();
        o.addProperty("showType", num(t, "showType", 0));
        o.addProperty("topicTitle", str(t, "title"));
        o.addProperty("topicImage", cat.img(str(t, "img")));
        o.add("catagories", groups);
        o.addProperty("page", 0);
        o.addProperty("total", groups.size());
        return ok(o);
    }

    // ---------------------------------------------------------------- video lists

    /** cat.video with the likes of this run added to the catalogue's count. */
    private JsonObject video(Item it) {
        JsonObject o = cat.video(it, System.currentTimeMillis());
        if (o.has("upcount")) {
            o.addProperty("upcount", o.get("upcount").getAsInt() + likes(it.id));
        }
        return o;
    }

    private int likes(String id) {
        Integer n = likes.get(id);
        return n == null ? 0 : n;
    }

    private List<JsonObject> videoList(List<Item> items) {
        List<JsonObject> list = new ArrayList<>();
        for (Item it : items) {
            list.add(video(it));
        }
        return list;
    }

    private JsonArray videos(List<Item> items) {
        JsonArray arr = new JsonArray();
        for (JsonObject o : videoList(items)) {
            arr.add(o);
        }
        return arr;
    }

    /** Singles and series of the catalogue, in catalogue order. */
    private List<Item> onDemandItems() {
        List<Item> all = new ArrayList<>();
        for (String id : cat.programs.keySet()) {
            all.add(cat.find(id));
        }
        for (String id : cat.series.keySet()) {
            all.add(cat.find(id));
        }
        return all;
    }

    private JsonObject filterConditions(Req r) throws ApiError {
        JsonObject f = cat.root.getAsJsonObject("filters").getAsJsonObject(String.valueOf(r.get("columnId")));
        if (f == null) {
            throw new ApiError(404, "该栏目没有筛选条件");
        }
        JsonObject o = new JsonObject();
        for (String key : new String[]{"type", "region", "year", "sort"}) {
            if (f.has(key)) {
                JsonArray arr = new JsonArray();
                for (String name : Catalogue.strings(f, key)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", name);
                    arr.add(item);
                }
                o.add(key, arr);
            }
        }
        return ok(o);
    }

    /**
     * The column's videos chosen by type (genre), region and year ("更早" = before the oldest year
     * listed), sorted by "最热" (views) or else "最新" (year, the first sort the app offers and the
     * one it sends as no sort), paged.
     */
    private JsonObject allVideos(Req r) throws ApiError {
        JsonObject c = column(r);
        String category = str(c, "category");
        if (category == null) {
            throw new ApiError(404, "该栏目没有片库");
        }
        String type = r.get("type");
        String region = r.get("region");
        String year = r.get("year");
        int oldest = Integer.MAX_VALUE;
        JsonObject f = cat.root.getAsJsonObject("filters").getAsJsonObject(str(c, "id"));
        if (f != null) {
            for (String y : Catalogue.strings(f, "year")) {
                if (y.matches("\\d{4}")) {
                    oldest = Math.min(oldest, Integer.parseInt(y));
                }
            }
        }
        List<Item> found = new ArrayList<>();
        for (Item it : onDemandItems()) {
            JsonObject e = it.e;
            String y = str(e, "year", "0");
            boolean yearOk = year == null || ("更早".equals(year) ? Integer.parseInt(y) < oldest : year.equals(y));
            if (category.equals(str(e, "category")) && Catalogue.available(it) && yearOk
                    && (type == null || type.equals(str(e, "genre")))
                    && (region == null || region.equals(str(e, "region")))) {
                found.add(it);
            }
        }
        String sort = r.get("sort");
        if ("最热".equals(sort)) {
            Collections.sort(found, Comparator.comparingInt((Item it) -> num(it.e, "watch", 0)).reversed());
        } else {
            Collections.sort(found, Comparator.comparing((Item it) -> str(it.e, "year", "0")).reversed());
        }
        List<JsonObject> list = new ArrayList<>();
        for (Item it : found) {
            list.add(cat.filterResult(it));
        }
        return page(list, r, num(c, "resultShowType", 1));
    }

    private JsonObject keywords() {
        JsonObject o = new JsonObject();
        o.addProperty("keywords", String.join(";", Catalogue.strings(cat.root, "keywords")));
        return ok(o);
    }

    /** Singles and series whose title holds the keyword; recommend holds the most watched others. */
    private JsonObject search(Req r) throws ApiError {
        String key = r.get("keyword");
        if (key == null) {
            throw new ApiError(400, "请输入搜索关键词");
        }
        JsonArray result = new JsonArray();
        List<Item> rest = new ArrayList<>();
        for (Item it : onDemandItems()) {
            if (Catalogue.title(it).toLowerCase().contains(key.toLowerCase())) {
                JsonObject v = video(it);
                if (it.kind == Kind.SERIES) {
                    JsonArray eps = new JsonArray();
                    for (int n = 1; n <= Catalogue.episodeCount(it.e); n++) {
                        JsonObject ep = new JsonObject();
                        ep.addProperty("id", cat.episode(it.e, n).id);
                        ep.addProperty("sort", n);
                        eps.add(ep);
                    }
                    v.add("videosEpisode", eps);
                }
                result.add(v);
            } else if (Catalogue.available(it)) {
                rest.add(it);
            }
        }
        Collections.sort(rest, Comparator.comparingInt((Item it) -> num(it.e, "watch", 0)).reversed());
        JsonObject o = new JsonObject();
        o.add("result", result);
        o.add("recommend", videos(rest.subList(0, Math.min(4, rest.size()))));
        return ok(o);
    }

    // ---------------------------------------------------------------- short videos

    private JsonObject shortCategories() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement el : cat.root.getAsJsonObject("shorts").getAsJsonArray("categories")) {
            list.add(el.getAsJsonObject());
        }
        return list(list, 0);
    }

    private JsonObject shortVideos(Req r) throws ApiError {
        String id = r.get("id");
        boolean known = false;
        for (JsonElement el : cat.root.getAsJsonObject("shorts").getAsJsonArray("categories")) {
            known |= str(el.getAsJsonObject(), "id").equals(id);
        }
        if (!known) {
            throw new ApiError(404, "分类不存在");
        }
        Viewer v = viewer(r, true);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : cat.shorts.values()) {
            if (id.equals(str(s, "cat"))) {
                Item it = cat.find(str(s, "id"));
                JsonObject o = video(it);
                o.add("definitions", cat.definitions(it));
                o.addProperty("up", v.user != null && v.user.liked.contains(it.id));
                list.add(o);
            }
        }
        return page(list, r, 0);
    }

    /** One like per user and video; raises the video's like count. */
    private JsonObject like(Req r) throws ApiError {
        User u = user(r);
        Item it = cat.find(r.get("id"));
        if (it == null || it.kind == Kind.CHANNEL) {
            throw new ApiError(404, "视频不存在");
        }
        if (!u.liked.add(it.id)) {
            throw new ApiError(409, "已经赞过了");
        }
        likes.put(it.id, likes(it.id) + 1);
        return ok(new JsonPrimitive(video(it).get("upcount").getAsInt()));
    }

    // ---------------------------------------------------------------- live

    private JsonObject liveInfo() {
        long now = System.currentTimeMillis();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement el : cat.root.getAsJsonArray("stations")) {
            JsonObject st = el.getAsJsonObject();
            JsonArray chans = new JsonArray();
            for (JsonElement c : st.getAsJsonArray("channels")) {
                JsonObject ch = c.getAsJsonObject();
                String id = str(ch, "id");
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("title", str(ch, "title"));
                o.addProperty("image", cat.img(str(ch, "img")));
                o.addProperty("icon", cat.img(str(ch, "logo")));
                o.addProperty("shareUrl", cat.webBase + "share.html?channel=" + id);
                JsonObject cur = cat.currentProgramme(ch, now);
                if (cur != null) {
                    o.addProperty("currentProgram", str(cur, "title"));
                    o.addProperty("currentProgramTime", str(cur, "time"));
                }
                o.addProperty("liveUrlLow", cat.mediaBase + "live/" + id + "/sd.m3u8");
                o.addProperty("liveUrlHigh", cat.mediaBase + "live/" + id + "/hd.m3u8");
                chans.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("stationName", str(st, "name"));
            o.addProperty("sort", str(st, "sort"));
            o.add("channelList", chans);
            list.add(o);
        }
        return list(list, 0);
    }

    /**
     * beans.WoChannelInfo: the live and look-back addresses (lookbackurl and the look-back
     * definitions carry "starttime-endtime", which LivingActivity replaces), the authorization code
     * and the guide of the day before yesterday, yesterday and today (server date).
     */
    private JsonObject liveProgramList(Req r) throws ApiError {
        String id = r.get("id");
        JsonObject ch = id == null ? null : cat.channels.get(id);
        if (ch == null) {
            throw new ApiError(404, "频道不存在");
        }
        Viewer v = viewer(r, true);
        long now = System.currentTimeMillis();
        String live = cat.mediaBase + "live/" + id + "/";
        String back = cat.mediaBase + "lookback/" + id + "/starttime-endtime/";
        JsonArray lives = new JsonArray();
        lives.add(Catalogue.clarity("标清", live + "sd.m3u8", "640x360", "800kbps", false));
        lives.add(Catalogue.clarity("高清", live + "hd.m3u8", "1280x720", "2000kbps", true));
        JsonArray backs = new JsonArray();
        backs.add(Catalogue.clarity("标清", back + "sd.m3u8", "640x360", "800kbps", false));
        backs.add(Catalogue.clarity("高清", back + "hd.m3u8", "1280x720", "2000kbps", true));
        JsonArray days = new JsonArray();
        for (int d = -2; d <= 0; d++) {
            days.add(cat.programmeDay(ch, Catalogue.midnight(now, d), now));
        }
        JsonObject o = new JsonObject();
        o.addProperty("channelName", str(ch, "title"));
        o.addProperty("icon", cat.img(str(ch, "logo")));
        o.addProperty("channelimage", cat.img(str(ch, "img")));
        o.addProperty("sharedurl", cat.webBase + "share.html?channel=" + id);
        o.addProperty("isProvince", flag(ch, "province"));
        o.addProperty("authed", authed(cat.find(id), v));
        o.addProperty("liveurl", live + "index.m3u8");
        o.addProperty("lookbackurl", back + "index.m3u8");
        o.add("lives", lives);
        o.add("lookbacks", backs);
        o.add("programmelist", days);
        return ok(o);
    }

    // ---------------------------------------------------------------- on demand

    /**
     * beans.WoVideo of a single program or an episode, for the viewer: definitions, authed, fav,
     * up and the play record (seconds). A series id (sid without pid) stands for the episode the
     * viewer watched last, else the first.
     */
    private JsonObject videoDetail(Req r) throws ApiError {
        Viewer v = viewer(r, true);
        String pid = r.get("pid");
        Item it = cat.find(pid != null ? pid : r.get("sid"));
        if (it != null && it.kind == Kind.SERIES) {
            Rec rec = v.user != null ? v.user.history.get(it.id) : null;
            Item last = rec != null ? cat.find(rec.pid) : null;
            it = last != null ? last : cat.episode(it.e, 1);
        }
        if (it == null || it.kind == Kind.CHANNEL) {
            throw new ApiError(404, "视频不存在");
        }
        JsonObject o = video(it);
        o.addProperty("title", Catalogue.title(it));
        o.addProperty("type", 0);
        // the play screen's intro shows the region as "location"
        o.addProperty("location", str(it.e, "region", ""));
        String sid = it.sid();
        if (sid != null) {
            o.addProperty("sid", sid);
            o.addProperty("multisetTitle", str(it.e, "title"));
            o.addProperty("sequence", it.number);
            o.addProperty("mhorizonImage", cat.img(str(it.e, "img")));
            o.addProperty("mverticalImage", cat.img(str(it.e, "vimg")));
        }
        o.addProperty("authed", authed(it, v));
        o.add("definitions", Catalogue.available(it) ? cat.definitions(it) : new JsonArray());
        User u = v.user;
        o.addProperty("fav", u != null && u.favourites.containsKey(sid != null ? sid : it.id));
        o.addProperty("up", u != null && u.liked.contains(it.id));
        Rec rec = u != null ? u.history.get(sid != null ? sid : it.id) : null;
        o.addProperty("playRecord", rec != null && rec.pid.equals(it.id) ? rec.playLength : 0);
        return ok(o);
    }

    /** beans.WoList: the episodes of a series. */
    private JsonObject playList(Req r) throws ApiError {
        Item s = cat.find(r.get("sid"));
        if (s == null || s.kind != Kind.SERIES) {
            throw new ApiError(404, "剧集不存在");
        }
        JsonArray eps = new JsonArray();
        for (int n = 1; n <= Catalogue.episodeCount(s.e); n++) {
            eps.add(cat.videoShort(cat.episode(s.e, n)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("listType", num(s.e, "listType", 0));
        o.addProperty("showType", num(s.e, "showType", 0));
        o.add("videos", eps);
        return ok(o);
    }

    /** The most watched others of the same category (series by their own id). */
    private JsonObject recommend(Req r) throws ApiError {
        Item it = cat.find(r.get("id"));
        if (it == null || it.kind == Kind.CHANNEL) {
            throw new ApiError(404, "视频不存在");
        }
        List<Item> same = new ArrayList<>();
        if (it.kind == Kind.SHORT) {
            for (JsonObject s : cat.shorts.values()) {
                if (str(s, "cat").equals(str(it.e, "cat")) && !str(s, "id").equals(it.id)) {
                    same.add(cat.find(str(s, "id")));
                }
            }
        } else {
            for (Item o : onDemandItems()) {
                if (str(o.e, "category").equals(str(it.e, "category")) && Catalogue.available(o)
                        && !o.id.equals(it.id) && !o.id.equals(it.sid())) {
                    same.add(o);
                }
            }
        }
        Collections.sort(same, Comparator.comparingInt((Item o) -> num(o.e, "watch", 0)).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (Item o : same.subList(0, Math.min(6, same.size()))) {
            list.add(cat.videoShort(o));
        }
        return list(list, 0);
    }

    // ---------------------------------------------------------------- play records

    /** Record key: the series id for an episode, the program id otherwise. */
    private static String recKey(Item it) {
        return it.sid() != null ? it.sid() : it.id;
    }

    /** A program or an episode, by id, that play records and TV records may name. */
    private Item playable(String pid) throws ApiError {
        Item it = cat.find(pid);
        if (it == null || (it.kind != Kind.PROGRAM && it.kind != Kind.EPISODE)) {
            throw new ApiError(404, "视频不存在: " + pid);
        }
        return it;
    }

    private JsonObject setRecord(Req r) throws ApiError {
        User u = user(r);
        Item it = playable(r.get("pid"));
        String sid = r.get("sid");
        if (sid != null && !sid.equals(it.sid())) {
            throw new ApiError(400, "剧集与视频不符");
        }
        String time = r.get("time") != null ? r.get("time") : Catalogue.time(System.currentTimeMillis());
        Rec rec = new Rec(it.id, time, Math.max(0, r.getInt("playLength", 0)));
        u.history.remove(recKey(it));
        u.history.put(recKey(it), rec);
        return ok(history(it, rec.time, rec.playLength));
    }

    /** A guest's records (JSON list of WoHistory) uploaded at login; newer records already kept win. */
    private JsonObject setRecords(Req r) throws ApiError {
        User u = user(r);
        JsonArray arr = jsonArray(r.get("list"));
        int merged = 0;
        for (JsonElement el : arr) {
            JsonObject h = el.getAsJsonObject();
            Item it = cat.find(str(h, "pid", str(h, "videoId")));
            if (it == null || (it.kind != Kind.PROGRAM && it.kind != Kind.EPISODE)) {
                continue;
            }
            String time = str(h, "time", Catalogue.time(System.currentTimeMillis()));
            Rec old = u.history.get(recKey(it));
            if (old == null || old.time.compareTo(time) < 0) {
                u.history.remove(recKey(it));
                u.history.put(recKey(it), new Rec(it.id, time, Math.max(0, num(h, "playLength", 0))));
                merged++;
            }
        }
        return ok(new JsonPrimitive(merged));
    }

    private static JsonArray jsonArray(String text) throws ApiError {
        try {
            JsonElement el = text == null ? null : JsonParser.parseString(text);
            if (el != null && el.isJsonArray()) {
                return el.getAsJsonArray();
            }
        } catch (JsonParseException e) {
            // reported below
        }
        throw new ApiError(400, "list 须为 JSON 数组");
    }

    /** recordType 0: the user's records on the phone; 1: the bound box's records (TV). Newest first. */
    private JsonObject records(Req r) throws ApiError {
        User u = user(r);
        List<JsonObject> list = new ArrayList<>();
        if (r.getInt("recordType", 0) == 1) {
            list.addAll(boxHistory(u));
        } else {
            list.addAll(phoneHistory(u));
        }
        Collections.sort(list, Comparator.comparing((JsonObject o) -> str(o, "time")).reversed());
        return page(list, r, 0);
    }

    /** The user's records, the last written first (the sort by time that follows keeps ties so). */
    private List<JsonObject> phoneHistory(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (Rec rec : u.history.values()) {
            list.add(0, history(cat.find(rec.pid), rec.time, rec.playLength));
        }
        return list;
    }

    /** beans.WoHistory */
    private JsonObject history(Item it, String time, int playLength) {
        JsonObject o = new JsonObject();
        o.addProperty("pid", it.id);
        o.addProperty("sid", it.sid());
        o.addProperty("title", Catalogue.title(it));
        o.addProperty("icon", cat.img(str(it.e, "img")));
        o.addProperty("videoType", it.sid() != null ? 1 : 0);
        o.addProperty("time", time);
        o.addProperty("playLength", playLength);
        return o;
    }

    private JsonObject box(User u) {
        return u.box == null ? null : cat.boxes.get(u.box);
    }

    /** The bound box's records from the catalogue ("ago" = minutes before now). */
    private List<JsonObject> boxHistory(User u) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject box = box(u);
        if (box != null) {
            for (JsonElement el : box.getAsJsonArray("history")) {
                JsonObject h = el.getAsJsonObject();
                list.add(history(cat.find(str(h, "pid")), ago(h), num(h, "playLength", 0)));
            }
        }
        return list;
    }

    private static String ago(JsonObject o) {
        return Catalogue.time(System.currentTimeMillis() - num(o, "ago", 0) * 60000L);
    }

    /** Entries "id" or "id#sid", as HistoriesGetHelper sends them. */
    private JsonObject removeRecords(Req r) throws ApiError {
        User u = user(r);
        int removed = 0;
        for (JsonElement el : jsonArray(r.get("list"))) {
            String s = el.getAsString();
            String key = s.contains("#") ? s.substring(s.indexOf('#') + 1) : s;
            if (u.history.remove(key) != null) {
                removed++;
            }
        }
        return ok(new JsonPrimitive(removed));
    }

    /** beans.WoTV: where the bound box stopped in the series (type 2) or program (type 1). */
    private JsonObject tvReplay(Req r) throws ApiError {
        User u = user(r);
        JsonObject box = box(u);
        if (box == null) {
            throw new ApiError(403, "请先绑定机顶盒");
        }
        String id = r.get("id");
        boolean bySeries = r.getInt("type", 1) == 2;
        for (JsonObject h : boxHistory(u)) {
            if (id != null && id.equals(bySeries ? str(h, "sid") : str(h, "pid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("pid", str(h, "pid"));
                o.addProperty("sid", str(h, "sid"));
                o.addProperty("place", num(h, "playLength", 0));
                return ok(o);
            }
        }
        throw new ApiError(404, "TV端没有观看记录");
    }

    // ---------------------------------------------------------------- favourites

    /** action 0 adds, 1 removes; programId is "pid" or "pid#sid" (a series is kept by its sid). */
    private JsonObject collect(Req r) throws ApiError {
        User u = user(r);
        String id = r.get("programId");
        Item it = cat.find(id != null && id.contains("#") ? id.substring(id.indexOf('#') + 1) : id);
        if (it == null || it.kind == Kind.CHANNEL || it.kind == Kind.SHORT) {
            throw new ApiError(404, "视频不存在");
        }
        String key = recKey(it);
        int action = r.getInt("action", -1);
        if (action == 0) {
            u.favourites.remove(key);
            u.favourites.put(key, System.currentTimeMillis());
        } else if (action == 1) {
            u.favourites.remove(key);
        } else {
            throw new ApiError(400, "action 须为 0 (收藏) 或 1 (取消)");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", key);
        o.addProperty("fav", action == 0);
        return ok(o);
    }

    /** type 0: the user's favourites; 1: the bound box's (TV). Newest first, paged. */
    private JsonObject collections(Req r) throws ApiError {
        User u = user(r);
        List<JsonObject> list = new ArrayList<>();
        if (r.getInt("type", 0) == 1) {
            JsonObject box = box(u);
            if (box != null) {
                List<JsonObject> tv = boxHistory(u);
                for (JsonElement el : box.getAsJsonArray("favourites")) {
                    JsonObject f = el.getAsJsonObject();
                    list.add(collectItem(cat.find(str(f, "id")), ago(f), tv));
                }
            }
        } else {
            List<JsonObject> phone = phoneHistory(u);
            for (Map.Entry<String, Long> f : u.favourites.entrySet()) {
                list.add(0, collectItem(cat.find(f.getKey()), Catalogue.time(f.getValue()), phone));
            }
        }
        Collections.sort(list, Comparator.comparing((JsonObject o) -> str(o, "time")).reversed());
        return page(list, r, 0);
    }

    /** beans.WoCollect; playLength comes from the matching record, -1 without one. */
    private JsonObject collectItem(Item it, String time, List<JsonObject> records) {
        int place = -1;
        for (JsonObject h : records) {
            if (it.id.equals(str(h, "pid")) || it.id.equals(str(h, "sid"))) {
                place = num(h, "playLength", 0);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("videoId", it.id);
        o.addProperty("title", Catalogue.title(it));
        o.addProperty("icon", cat.img(str(it.e, "img")));
        o.addProperty("videoType", it.kind == Kind.SERIES ? 1 : 0);
        o.addProperty("time", time);
        o.addProperty("playLength", place);
        return o;
    }

    private JsonObject removeCollects(Req r) throws ApiError {
        User u = user(r);
        int removed = 0;
        for (JsonElement el : jsonArray(r.get("list"))) {
            if (u.favourites.remove(el.getAsString()) != null) {
                removed++;
            }
        }
        return ok(new JsonPrimitive(removed));
    }

    // ---------------------------------------------------------------- account

    private User newUser(String phone) {
        User u = new User(String.valueOf(nextUid++), phone);
        u.nickname = "用户" + phone.substring(phone.length() - 4);
        for (String prefix : Catalogue.strings(cat.root, "carrierPrefixes")) {
            u.carrier |= phone.startsWith(prefix);
        }
        users.put(phone, u);
        return u;
    }

    /** Issues a new 6-digit code for the phone; the "SMS" is readable at /_stub/sms?phone=. */
    private JsonObject authCode(Req r) throws ApiError {
        String phone = r.get("phone");
        if (phone == null || !phone.matches(PHONE)) {
            throw new ApiError(400, "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        ContentServer.log("SMS to " + phone + ": " + code);
        return ok(new JsonPrimitive("验证码已发送至 " + phone.substring(0, 3) + "****" + phone.substring(7)));
    }

    /**
     * A wrong or missing code answers rs 200 with data {suc:false, comment} (LoginFragment shows the
     * comment), and the same message in error. A right code is used up and gives the phone's user
     * (one per phone, same uid every time) with a new token.
     */
    private JsonObject login(Req r) {
        String phone = r.get("phone");
        String code = r.get("code");
        String fail = null;
        if (phone == null || !phone.matches(PHONE)) {
            fail = "手机号码格式不正确";
        } else if (code == null) {
            fail = "请输入验证码";
        } else if (!smsCodes.containsKey(phone)) {
            fail = "请先获取验证码";
        } else if (!code.equals(smsCodes.get(phone))) {
            fail = "验证码错误";
        }
        if (fail != null) {
            JsonObject o = new JsonObject();
            o.addProperty("suc", false);
            o.addProperty("comment", fail);
            return envelope(200, fail, o);
        }
        smsCodes.remove(phone);
        User u = users.containsKey(phone) ? users.get(phone) : newUser(phone);
        byte[] t = new byte[16];
        random.nextBytes(t);
        StringBuilder token = new StringBuilder();
        for (byte b : t) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), u);
        return ok(userJson(u, token.toString()));
    }

    /** beans.WoUser */
    private JsonObject userJson(User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("suc", true);
        o.addProperty("comment", "登录成功");
        o.addProperty("uid", u.uid);
        o.addProperty("token", token);
        o.addProperty("phone", u.phone);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", avatarUrl(u));
        o.addProperty("gender", u.gender);
        o.addProperty("isChinaUnicom", u.carrier ? 1 : 0);
        o.addProperty("isschool", u.school ? 1 : 0);
        o.addProperty("bindBox", u.box != null);
        return o;
    }

    private String avatarUrl(User u) {
        return u.avatar == null ? "" : cat.mediaBase + "avatar/" + u.uid + ".jpg?v=" + u.avatarVersion;
    }

    private JsonObject logout(Req r) throws ApiError {
        user(r);
        String token = r.get("token");
        tokens.remove(token);
        revoked.add(token);
        return ok(new JsonPrimitive("已退出登录"));
    }

    /** Multipart: token, name (nickname) and file (avatar image); answers the avatar's URL. */
    private JsonObject reviseUser(Req r) throws ApiError {
        User u = user(r);
        if (r.get("name") != null) {
            u.nickname = r.get("name");
        }
        byte[] file = r.files.get("file");
        if (file != null && file.length > 0) {
            u.avatar = file;
            u.avatarVersion++;
        }
        return ok(new JsonPrimitive(avatarUrl(u)));
    }

    synchronized byte[] avatar(String uid) {
        for (User u : users.values()) {
            if (u.uid.equals(uid)) {
                return u.avatar;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- set-top box

    private JsonObject bindBox(Req r) throws ApiError {
        User u = user(r);
        String ticket = r.get("qrcode");
        for (JsonObject box : cat.boxes.values()) {
            if (str(box, "ticket").equals(ticket)) {
                u.box = str(box, "id");
                JsonObject o = new JsonObject();
                o.addProperty("boxId", u.box);
                o.addProperty("name", str(box, "name"));
                return ok(o);
            }
        }
        throw new ApiError(404, "无效的机顶盒二维码");
    }

    private JsonObject unbindBox(Req r) throws ApiError {
        User u = user(r);
        if (u.box == null) {
            throw new ApiError(400, "未绑定机顶盒");
        }
        String id = u.box;
        u.box = null;
        return ok(new JsonPrimitive(id));
    }

    // ---------------------------------------------------------------- misc

    private JsonObject questions() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement el : cat.root.getAsJsonArray("questions")) {
            list.add(el.getAsJsonObject());
        }
        return list(list, 0);
    }

    private JsonObject sendFeedback(Req r) throws ApiError {
        User u = user(r);
        String content = r.get("content");
        if (content == null) {
            throw new ApiError(400, "请填写反馈内容");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", feedback.size() + 1);
        o.addProperty("uid", u.uid);
        o.addProperty("phone", u.phone);
        o.addProperty("content", content);
        o.addProperty("time", Catalogue.time(System.currentTimeMillis()));
        feedback.add(o);
        return ok(new JsonPrimitive(feedback.size()));
    }

    private JsonObject shared(Req r) throws ApiError {
        String id = r.get("id");
        if (id == null) {
            throw new ApiError(400, "缺少 id");
        }
        shares.put(id, (shares.containsKey(id) ? shares.get(id) : 0) + 1);
        return ok(new JsonPrimitive(shares.get(id)));
    }

    /**
     * beans.WoVersionInfo: the catalogue's version, unless the system properties
     * contentserver.version (name) and contentserver.versionCode say otherwise at request time.
     */
    private JsonObject version() {
        JsonObject v = cat.root.getAsJsonObject("version");
        String name = System.getProperty("contentserver.version", str(v, "versionName"));
        JsonObject o = new JsonObject();
        o.addProperty("codeVerison", Integer.getInteger("contentserver.versionCode", num(v, "versionCode", 1)));
        o.addProperty("currentVersion", name);
        o.addProperty("downloadUrl", cat.mediaBase + "apk/pandatv-" + name + ".apk");
        o.addProperty("updateInfo", str(v, "updateInfo"));
        o.addProperty("updateType", flag(v, "force"));
        return ok(o);
    }

    private JsonObject ads() {
        JsonObject a = cat.root.getAsJsonObject("ads");
        JsonArray images = new JsonArray();
        for (JsonElement el : a.getAsJsonArray("images")) {
            JsonObject i = el.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("image", cat.img(str(i, "img")));
            o.addProperty("type", num(i, "type", 0));
            o.addProperty("source", str(i, "source"));
            images.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("length", num(a, "length", 3));
        o.add("images", images);
        return ok(o);
    }

    // ---------------------------------------------------------------- QoE and /_stub

    /** Keeps each upload (JSON body, or the text when it is not JSON). */
    synchronized Reply qoe(Req r) {
        if (!"POST".equals(r.method)) {
            return Reply.text(405, "POST the records");
        }
        String text = new String(r.body, StandardCharsets.UTF_8);
        JsonObject o = new JsonObject();
        o.addProperty("time", Catalogue.time(System.currentTimeMillis()));
        try {
            o.add("body", JsonParser.parseString(text));
        } catch (JsonParseException e) {
            o.addProperty("body", text);
        }
        qoe.add(o);
        return Reply.json(200, ok(new JsonPrimitive(qoe.size()))).withNote("qoe #" + qoe.size());
    }

    synchronized Reply smsCode(String phone) {
        String code = phone == null ? null : smsCodes.get(phone);
        if (code == null) {
            return Reply.text(404, "no code sent to " + phone);
        }
        JsonObject o = new JsonObject();
        o.addProperty("phone", phone);
        o.addProperty("code", code);
        return Reply.json(200, o);
    }

    /** Ends every login of the phone's user, as a login does that expires: its tokens are revoked. */
    synchronized Reply expire(String phone) {
        User u = phone == null ? null : users.get(phone);
        if (u == null) {
            return Reply.text(404, "no user with the phone " + phone);
        }
        int ended = 0;
        for (Iterator<Map.Entry<String, User>> it = tokens.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, User> e = it.next();
            if (e.getValue() == u) {
                revoked.add(e.getKey());
                it.remove();
                ended++;
            }
        }
        return Reply.json(200, ok(new JsonPrimitive(ended))).withNote(ended + " logins ended");
    }

    synchronized JsonArray feedbackReceived() {
        return feedback.deepCopy();
    }

    synchronized JsonArray qoeReceived() {
        return qoe.deepCopy();
    }
}
