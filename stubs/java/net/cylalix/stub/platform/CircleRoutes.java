// Stand-in for the platform's class circle and personal space services: the class circle
// ("friendcircle/groupup": publish a post or a shared link, the feed, a person's growth records, comments,
// likes) and the space ("openapi/trends" list, info and likes, "messagenew" leave messages, "photo" albums,
// "visitor" lists and counters). What a call posts is kept in the store and listed back; a published post shows in
// the class circle feed of its classes and in its publisher's space, an article written in the space ("post/add") as its post.
package net.cylalix.stub.platform;

import static net.cylalix.stub.platform.PlatformServer.add;
import static net.cylalix.stub.platform.PlatformServer.find;
import static net.cylalix.stub.platform.PlatformServer.route;
import static net.cylalix.stub.platform.PlatformServer.store;
import static net.cylalix.stub.platform.StartRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class CircleRoutes {
    static final String POSTS = "circlePosts";
    static final String COMMENTS = "circleComments";
    static final String LIKES = "circleLikes";
    static final String MESSAGES = "spaceMessages";
    static final String VISITS = "spaceVisits";
    static final String ALBUMS = "spaceAlbums";
    static final String PHOTOS = "spacePhotos";
    private static final String FC = "/friendcircle/groupup/";
    private static final String SPACE = "/index.php?r=openapi/";

    private CircleRoutes() {
    }

    public static void register() {
        registerCircle();
        registerSpace();
    }

    /** {"result": code, "desc": desc} plus the pairs. */
    private static JsonObject res(String code, String desc, Object... pairs) {
        JsonObject o = PlatformServer.reply(code, desc);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add((String) pairs[i], PlatformServer.GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    /** The space's {"code","message"} replies. */
    private static JsonObject space(String code, String message, Object... pairs) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add((String) pairs[i], PlatformServer.GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    private static List<JsonObject> all(String collection) {
        List<JsonObject> l = store(collection);
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }

    /** The first element of a JSON array text such as ["王老师"], or the text itself. */
    private static String first(String jsonList) {
        if (jsonList == null || !jsonList.trim().startsWith("[")) {
            return jsonList == null ? "" : jsonList;
        }
        JsonArray a = new JsonParser().parse(jsonList).getAsJsonArray();
        return a.size() == 0 ? "" : a.get(0).getAsString();
    }

    private static JsonArray list(String jsonList) {
        try {
            return jsonList != null && jsonList.trim().startsWith("[")
                    ? new JsonParser().parse(jsonList).getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static int count(String collection, String field, String value) {
        int n = 0;
        for (JsonObject o : all(collection)) {
            n += value.equals(str(o, field)) ? 1 : 0;
        }
        return n;
    }

    private static void registerCircle() {
        // A picture, video or text post (sent from ArchivesPublishService in the background); uploaded pictures
        // are the "myfiles" parts (their kept addresses, once the server reads multipart forms).
        PlatformServer.Handler publish = c -> {
            String content = c.param("publishContent", "");
            String publisherId = first(c.param("publishId_", c.param("publisherId", "")));
            if (publisherId.isEmpty()) {
                return res("0001", "发布人不能为空");
            }
            JsonObject p = new JsonObject();
            p.addProperty("id", c.param("id", "").isEmpty() ? UUID.randomUUID().toString() : c.param("id"));
            p.addProperty("publisherId", publisherId);
            p.addProperty("publisherName", first(c.param("publisherName_", c.param("publisherName", ""))));
            p.addProperty("publishContent", content);
            p.addProperty("contentType", c.param("contentType", "3"));
            p.addProperty("publishType", c.param("publishType", "0"));
            p.addProperty("userType", c.param("userType", ""));
            p.addProperty("visualRange", c.param("visualRange", "0"));
            p.addProperty("classVo", c.param("classVo_", c.param("classVo", "")));
            JsonArray files = new JsonArray();
            for (String k : new java.util.TreeSet<>(c.params.keySet())) {
                if (k.startsWith("myfiles")) {
                    files.add(c.params.get(k));
                }
            }
            p.addProperty("picUrl", files.size() > 0 ? files.toString() : c.param("picUrl", "[]"));
            p.addProperty("smallPicUrl", files.size() > 0 ? files.toString() : c.param("smallPicUrl", "[]"));
            p.addProperty("videoUrl", c.param("fid", ""));
            p.addProperty("contentUrl", c.param("contentUrl", ""));
            p.addProperty("title", c.param("title", ""));
            p.addProperty("introduce", c.param("introduce", ""));
            p.addProperty("publishDate", System.currentTimeMillis());
            if (find(POSTS, "id", str(p, "id")) != null) {
                return res("1111", "成功", "id", str(p, "id"));
            }
            add(POSTS, p);
            return res("1111", "成功", "id", str(p, "id"));
        };
        route(FC + "add", publish);
        route(FC + "addSectionShow", publish);
        // A shared link: needs the link itself.
        route(FC + "addIsUrls", c -> c.param("contentUrl", "").isEmpty()
                ? res("0002", "链接不能为空") : publish.handle(c));

        // The class circle feed (GrowingBean): the posts published to one of the body's classIds (a post's
        // classVo), newest first, page and pageSize of the JSON body.
        route(FC + "v2/native/list", c -> {
            int page = Integer.parseInt(c.param("page", "1"));
            int size = Integer.parseInt(c.param("pageSize", "20"));
            JsonArray classIds = c.json.has("classIds") ? c.json.getAsJsonArray("classIds") : new JsonArray();
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject p : all(POSTS)) {
                for (JsonElement cls : list(str(p, "classVo"))) {
                    if (classIds.contains(cls.getAsJsonObject().get("classId"))) {
                        posts.add(p);
                        break;
                    }
                }
            }
            JsonArray data = new JsonArray();
            for (int i = posts.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
                data.add(feedItem(posts.get(i)));
            }
            return res("000000", "成功", "data", data);
        });

        // A person's growth records (ArchivesShow rows under "datas").
        route(FC + "groupUpShow", c -> {
            JsonArray datas = new JsonArray();
            List<JsonObject> posts = all(POSTS);
            for (int i = posts.size() - 1; i >= 0; i--) {
                if (str(posts.get(i), "publisherId").equals(c.param("personId", ""))) {
                    datas.add(archivesShow(posts.get(i)));
                }
            }
            return res("000000", "成功", "datas", datas, "totalPage", 1);
        });

        route(FC + "getShowComments", c -> {
            JsonArray datas = new JsonArray();
            for (JsonObject o : all(COMMENTS)) {
                if (str(o, "archives_id").equals(c.param("groupUpShowId", ""))) {
                    datas.add(o);
                }
            }
            return res("000000", "成功", "datas", datas);
        });
        route(FC + "addNewComments", c -> {
            if (c.param("content", "").trim().isEmpty()) {
                return res("0003", "评论内容不能为空");
            }
            if (find(POSTS, "id", c.param("groupUpShowId")) == null) {
                return res("0004", "该动态已删除");
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", System.nanoTime());
            o.addProperty("archives_id", c.param("groupUpShowId"));
            o.addProperty("content", c.param("content"));
            o.addProperty("createTime", System.currentTimeMillis());
            o.addProperty("personId", c.param("personId", ""));
            o.addProperty("realName", c.param("realName", ""));
            o.addProperty("userType", c.param("userType", ""));
            store(COMMENTS).add(o);
            return res("000000", "成功", "datas", new JsonArray());
        });
        route(FC + "delAComment", c -> {
            JsonObject o = find(COMMENTS, "id", c.param("id"));
            if (o == null || !str(o, "personId").equals(c.param("personId", ""))) {
                return res("0005", "只能删除自己的评论");
            }
            store(COMMENTS).remove(o);
            return res("1111", "成功");
        });
        route(FC + "addPraise", c -> like(c.param("groupUpShowId", ""), c.param("personId", ""))
                ? res("000000", "成功") : res("0006", "已点过赞"));
    }

    /** Keeps one like per person and post; false when the person had liked it already. */
    private static boolean like(String postId, String personId) {
        for (JsonObject o : all(LIKES)) {
            if (str(o, "postId").equals(postId) && str(o, "personId").equals(personId)) {
                return false;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("postId", postId);
        o.addProperty("personId", personId);
        store(LIKES).add(o);
        return true;
    }

    private static String userName(String personId) {
        JsonObject a = find("accounts", "personid", personId);
        return a == null ? "" : str(a, "name");
    }

    /** A post as GrowingShowV2Vo. */
    private static JsonObject feedItem(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(p, "id"));
        o.addProperty("publishDate", p.get("publishDate").getAsLong());
        o.addProperty("shareDate", p.get("publishDate").getAsLong());
        o.addProperty("publishContent", str(p, "publishContent"));
        o.addProperty("contentType", str(p, "contentType"));
        o.addProperty("visualRange", str(p, "visualRange"));
        o.addProperty("delete", 1);
        o.addProperty("light", 0);
        JsonArray big = list(str(p, "picUrl"));
        JsonArray small = list(str(p, "smallPicUrl"));
        o.addProperty("publishType", !str(p, "videoUrl").isEmpty() ? "2" : big.size() > 0 ? "1" : "0");
        JsonObject publisher = new JsonObject();
        publisher.addProperty("personName", str(p, "publisherName"));
        publisher.addProperty("headImage", "");
        o.add("publisher", publisher);
        JsonArray images = new JsonArray();
        for (int i = 0; i < big.size(); i++) {
            JsonObject img = new JsonObject();
            img.addProperty("bigImgUrl", big.get(i).getAsString());
            img.addProperty("smallImgUrl", i < small.size() ? small.get(i).getAsString() : big.get(i).getAsString());
            img.addProperty("width", "960");
            img.addProperty("height", "1280");
            images.add(img);
        }
        o.add("imageList", images);
        if (!str(p, "videoUrl").isEmpty()) {
            JsonArray videos = new JsonArray();
            JsonObject v = new JsonObject();
            v.addProperty("videoUrl", str(p, "videoUrl"));
            videos.add(v);
            o.add("videoList", videos);
        }
        if (!str(p, "contentUrl").isEmpty()) {
            JsonObject link = new JsonObject();
            link.addProperty("url", str(p, "contentUrl"));
            link.addProperty("title", str(p, "title"));
            link.addProperty("detail", str(p, "introduce"));
            link.addProperty("coverImageUrl", small.size() > 0 ? small.get(0).getAsString() : "");
            o.add("hyperlink", link);
        }
        JsonArray lighting = new JsonArray();
        for (JsonObject l : all(LIKES)) {
            if (str(l, "postId").equals(str(p, "id"))) {
                JsonObject who = new JsonObject();
                who.addProperty("personName", userName(str(l, "personId")));
                JsonObject item = new JsonObject();
                item.add("lightingPerson", who);
                lighting.add(item);
            }
        }
        o.add("lightingList", lighting);
        JsonArray comments = new JsonArray();
        for (JsonObject cm : all(COMMENTS)) {
            if (str(cm, "archives_id").equals(str(p, "id"))) {
                JsonObject who = new JsonObject();
                who.addProperty("personName", str(cm, "realName"));
                JsonObject item = new JsonObject();
                item.add("commentator", who);
                item.addProperty("content", str(cm, "content"));
                item.addProperty("delete", "0");
                comments.add(item);
            }
        }
        o.add("commentList", comments);
        return o;
    }

    /** A post as the local ArchivesShow row. */
    private static JsonObject archivesShow(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "publisherId", "publisherName", "publishContent", "contentType", "userType",
                "publishType", "picUrl", "smallPicUrl", "contentUrl", "title", "introduce"}) {
            o.addProperty(k, str(p, k));
        }
        o.addProperty("publishDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(p.get("publishDate").getAsLong())));
        o.addProperty("praiseCount", count(LIKES, "postId", str(p, "id")));
        return o;
    }

    private static void registerSpace() {
        // A space's posts (SpatialRequestBean: code, and the SpatialBean list as "result"), newest first;
        // spaceuserid picks one person's space, else everyone's. Articles written in the space ("post/add") are
        // its "post" trends; a private one is listed to its author only.
        route(SPACE + "trends/list", c -> {
            String owner = c.param("spaceuserid", "");
            List<JsonObject> trends = new ArrayList<>();
            List<JsonObject> posts = all(POSTS);
            for (int i = posts.size() - 1; i >= 0; i--) {
                JsonObject p = posts.get(i);
                if (owner.isEmpty() || owner.equals(str(p, "publisherId"))) {
                    trends.add(trend(p));
                }
            }
            for (JsonObject a : ArticleRoutes.articles()) {
                String author = str(a, "userid");
                if ((owner.isEmpty() || owner.equals(author))
                        && (!"private".equals(str(a, "external_type")) || author.equals(c.param("userid", "")))) {
                    trends.add(postTrend(a));
                }
            }
            trends.sort((x, y) -> Long.compare(y.get("pubdate_time").getAsLong(), x.get("pubdate_time").getAsLong()));
            JsonArray result = new JsonArray();
            trends.forEach(result::add);
            // "info": the space owner (else the caller) for the header.
            String who = owner.isEmpty() ? c.param("userid", "") : owner;
            JsonObject account = find("accounts", "personid", who);
            JsonObject info = new JsonObject();
            info.addProperty("userId", who);
            info.addProperty("userName", str(account, "name"));
            info.addProperty("userType", str(account, "usertype"));
            info.addProperty("orgId", str(account, "orgid"));
            return space("000000", "", "result", result.toString(), "info", info.toString());
        });
        route(SPACE + "trends/info", c -> {
            JsonObject t = trendOf(c.param("id"));
            return t == null ? space("100001", "该动态已删除") : space("000000", "", "result", t.toString());
        });
        route(SPACE + "trends/addpraise", c -> trendOf(c.param("id")) == null
                ? space("100001", "该动态已删除")
                : like(c.param("id"), c.param("userid", c.param("sessionid", ""))) ? space("000000", "点赞成功")
                : space("100002", "已点过赞"));

        // Leave messages (MessageListResult, BaseResponseResult).
        route(SPACE + "messagenew/messagelist", c -> {
            String objectId = c.param("objectid", "");
            List<JsonObject> top = new ArrayList<>();
            for (JsonObject m : all(MESSAGES)) {
                if (objectId.equals(str(m, "objectid")) && "-1".equals(str(m, "pid"))) {
                    JsonObject view = m.deepCopy();
                    JsonArray reply = new JsonArray();
                    for (JsonObject r : all(MESSAGES)) {
                        if (str(m, "id").equals(str(r, "pid"))) {
                            reply.add(r);
                        }
                    }
                    view.add("reply", reply);
                    top.add(0, view);
                }
            }
            int page = Integer.parseInt(c.param("page", "1"));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * 10; i < top.size() && i < page * 10; i++) {
                list.add(top.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", top.size());
            data.add("list", list);
            return space("000000", "", "data", data);
        });
        route(SPACE + "messagenew/publishMessage", c -> {
            JsonObject params = c.json.has("params") ? c.json.getAsJsonObject("params") : c.json;
            if (str(params, "content").trim().isEmpty()) {
                return space("100003", "留言内容不能为空");
            }
            int id = 1;
            for (JsonObject old : all(MESSAGES)) {
                id = Math.max(id, old.get("id").getAsInt() + 1);
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", id);
            m.addProperty("pid", str(params, "pid").isEmpty() ? "-1" : str(params, "pid"));
            m.addProperty("content", str(params, "content"));
            m.addProperty("objectid", str(params, "objectid"));
            m.addProperty("userid", str(params, "userid"));
            m.addProperty("username", str(params, "username"));
            m.addProperty("replyUsername", str(params, "byreply_username"));
            m.addProperty("pubdate1", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            store(MESSAGES).add(m);
            return space("000000", "发送成功", "data", String.valueOf(id));
        });
        route(SPACE + "messagenew/delMessage", c -> {
            JsonObject m = find(MESSAGES, "id", c.param("id"));
            if (m == null) {
                return space("100004", "留言不存在");
            }
            if (!str(m, "userid").equals(c.param("userId", "")) && !str(m, "objectid").equals(c.param("userId", ""))) {
                return space("100005", "只能删除自己的留言");
            }
            store(MESSAGES).remove(m);
            return space("000000", "删除成功");
        });

        // Albums: create (needs a name), list one's albums, upload a picture (kept; its key comes back) and
        // save the uploaded pictures into an album.
        route(SPACE + "photo/albumcreate", c -> {
            if (c.param("title", "").trim().isEmpty()) {
                return space("100006", "相册名称不能为空");
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", "album-" + UUID.randomUUID().toString().substring(0, 8));
            a.addProperty("name", c.param("title"));
            a.addProperty("createuserid", c.param("userid", ""));
            a.addProperty("right", c.param("right", "0"));
            a.addProperty("createtime", System.currentTimeMillis() / 1000);
            add(ALBUMS, a);
            JsonObject result = new JsonObject();
            result.addProperty("id", str(a, "id"));
            return space("000000", "", "result", result.toString());
        });
        route(SPACE + "photo/albumlist", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : all(ALBUMS)) {
                if (str(a, "createuserid").equals(c.param("userid", ""))) {
                    JsonObject view = a.deepCopy();
                    int n = count(PHOTOS, "albumid", str(a, "id"));
                    view.addProperty("num", n);
                    for (JsonObject ph : all(PHOTOS)) {
                        if (str(ph, "albumid").equals(str(a, "id"))) {
                            view.addProperty("cover_img", str(ph, "image"));
                        }
                    }
                    list.add(view);
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return space("000000", "", "result", result.toString());
        });
        route(SPACE + "photo/photoupload", c -> {
            if (c.param("bodyFile", "").isEmpty()) {
                return space("100007", "没有收到图片");
            }
            JsonObject result = new JsonObject();
            result.addProperty("imgkey", c.param("bodyFile"));
            result.addProperty("imgurl", c.param("bodyFile"));
            return space("000000", "", "result", result.toString());
        });
        route(SPACE + "photo/photouploadsave", c -> {
            JsonObject album = find(ALBUMS, "id", c.param("albumid"));
            if (album == null) {
                return space("100008", "相册不存在");
            }
            JsonArray keys = c.json.has("photokey") && c.json.get("photokey").isJsonArray()
                    ? c.json.getAsJsonArray("photokey") : list(c.param("photokey", "[]"));
            for (JsonElement key : keys) {
                JsonObject ph = new JsonObject();
                ph.addProperty("id", UUID.randomUUID().toString());
                ph.addProperty("albumid", str(album, "id"));
                ph.addProperty("albumuserid", str(album, "createuserid"));
                ph.addProperty("image", key.getAsString());
                ph.addProperty("description", c.param("content", ""));
                ph.addProperty("userid", str(album, "createuserid"));
                ph.addProperty("uploadtime", System.currentTimeMillis() / 1000);
                add(PHOTOS, ph);
            }
            return space("000000", "上传成功");
        });
        route(SPACE + "photo/photolist", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject ph : all(PHOTOS)) {
                if (str(ph, "albumid").equals(c.param("id", ""))) {
                    list.add(ph);
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return space("000000", "", "result", result.toString());
        });
        // A user's newest pictures across albums (the member profile's photo strip).
        route(SPACE + "photo/photonewlist", c -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject ph : all(PHOTOS)) {
                if (str(ph, "userid").equals(c.param("userid", ""))) {
                    mine.add(0, ph);
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", PlatformServer.GSON.toJsonTree(mine.subList(0, Math.min(mine.size(), Integer.parseInt(c.param("pagesize", "10"))))));
            return space("000000", "", "result", result);
        });

        // Visitors: every visit is kept; the list is newest first.
        route(SPACE + "visitor/spaceVisits", c -> {
            JsonObject v = new JsonObject();
            v.addProperty("objectid", c.param("userId", ""));
            v.addProperty("visitorid", c.param("visitorId", ""));
            v.addProperty("visitorname", c.param("visitorName", ""));
            v.addProperty("lasttime", System.currentTimeMillis() / 1000);
            v.addProperty("date_name", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            store(VISITS).add(v);
            return space("000000", "", "data", v);
        });
        route(SPACE + "visitor/getVisitorlist", c -> visitors(c.param("userid", ""), Integer.parseInt(c.param("page", "1"))));
        route(SPACE + "visitor/getVisitorcount", c -> visitors(c.param("userid", ""), 1));
        // The counters on a space's header.
        route(SPACE + "visitor/spaceCensus", c -> {
            String owner = c.param("userId", "");
            int articles = 0;
            for (JsonObject a : ArticleRoutes.articles()) {
                articles += owner.equals(str(a, "userid")) ? 1 : 0;
            }
            JsonObject data = new JsonObject();
            data.addProperty("trends_num", count(POSTS, "publisherId", owner) + articles);
            data.addProperty("post_num", articles);
            data.addProperty("photo_num", count(PHOTOS, "userid", owner));
            data.addProperty("message_num", count(MESSAGES, "objectid", owner));
            data.addProperty("visitor_num", count(VISITS, "objectid", owner));
            return space("000000", "", "data", data);
        });
    }

    /** One page of 20 visits. */
    private static JsonObject visitors(String objectId, int page) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonArray lists = new JsonArray();
        int todayTotal = 0;
        int total = 0;
        List<JsonObject> visits = all(VISITS);
        for (int i = visits.size() - 1; i >= 0; i--) {
            JsonObject v = visits.get(i);
            if (objectId.equals(str(v, "objectid"))) {
                total++;
                todayTotal += today.equals(str(v, "date_name")) ? 1 : 0;
                if (total > (page - 1) * 20 && total <= page * 20) {
                    lists.add(v);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", total);
        data.addProperty("daytotal", todayTotal);
        data.addProperty("todayTotal", todayTotal);
        data.add("lists", lists);
        return space("000000", "", "data", data);
    }

    /** A post as SpatialBean. */
    private static JsonObject trendOf(String id) {
        JsonObject p = find(POSTS, "id", id);
        JsonObject a = p == null ? ArticleRoutes.article(id) : null;
        return p != null ? trend(p) : a != null ? postTrend(a) : null;
    }

    /** An article as the SpatialBean of a "post" trend: its title and the text of its content. */
    private static JsonObject postTrend(JsonObject a) {
        JsonObject o = new JsonObject();
        long time = Long.parseLong(str(a, "datetime").isEmpty() ? "0" : str(a, "datetime"));
        o.addProperty("id", str(a, "id"));
        o.addProperty("objectid", str(a, "id"));
        o.addProperty("user_id", str(a, "userid"));
        o.addProperty("user_name", str(a, "username"));
        o.addProperty("typename", "post");
        o.addProperty("title", str(a, "title"));
        o.addProperty("content", str(a, "content").replaceAll("<br/>", "\n").replaceAll("<[^>]*>", ""));
        o.addProperty("pubdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000)));
        o.addProperty("pubdate_time", time);
        o.addProperty("praise_num", count(LIKES, "postId", str(a, "id")));
        o.add("img_list", new JsonArray());
        return o;
    }

    private static JsonObject trend(JsonObject p) {
        JsonObject o = new JsonObject();
        long time = p.get("publishDate").getAsLong();
        o.addProperty("id", str(p, "id"));
        o.addProperty("user_id", str(p, "publisherId"));
        o.addProperty("user_name", str(p, "publisherName"));
        o.addProperty("content", str(p, "publishContent"));
        o.addProperty("title", str(p, "title"));
        o.addProperty("url", str(p, "contentUrl"));
        o.addProperty("video_url", str(p, "videoUrl"));
        o.addProperty("typename", str(p, "videoUrl").isEmpty() ? "msg" : "video");
        o.addProperty("pubdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
        o.addProperty("pubdate_time", time / 1000);
        o.addProperty("praise_num", count(LIKES, "postId", str(p, "id")));
        o.addProperty("comment_num", count(COMMENTS, "archives_id", str(p, "id")));
        o.addProperty("show_forward", true);
        o.addProperty("forward_num", count("trends_forwards", "tid", str(p, "id")));
        JsonArray imgs = new JsonArray();
        JsonArray small = list(str(p, "smallPicUrl"));
        for (JsonElement e : list(str(p, "picUrl"))) {
            JsonObject img = new JsonObject();
            img.addProperty("big_src", e.getAsString());
            img.addProperty("src", small.size() > imgs.size() ? small.get(imgs.size()).getAsString() : e.getAsString());
            imgs.add(img);
        }
        o.add("img_list", imgs);
        return o;
    }
}
