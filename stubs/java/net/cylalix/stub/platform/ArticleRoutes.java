// Stand-in for the platform's article services (the space "openapi/post" and "trends" calls, the cloud-coin
// gateway for tips, the cms gateway's collections and my-music list, studio/JDX/community sync): articles,
// comments, likes, favourites, categories, drafts, contributions and tips are kept in the store and listed back.
package net.cylalix.stub.platform;

import static net.cylalix.stub.platform.PlatformServer.GSON;
import static net.cylalix.stub.platform.PlatformServer.add;
import static net.cylalix.stub.platform.PlatformServer.find;
import static net.cylalix.stub.platform.PlatformServer.ok;
import static net.cylalix.stub.platform.PlatformServer.reply;
import static net.cylalix.stub.platform.PlatformServer.route;
import static net.cylalix.stub.platform.PlatformServer.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class ArticleRoutes {
    /** Coins every account starts with. */
    static final int START_COINS = 100;
    private ArticleRoutes() {
    }

    public static void register() {
        registerArticles();
        registerComments();
        registerLikesAndFavourites();
        registerSettings();
        registerTipsAndMusic();
    }

    /** Reading, writing, deleting and listing articles, drafts and categories. */
    private static void registerArticles() {
        route("/index.php?r=openapi/post/view", c -> {
            JsonObject a = article(c.param("id"));
            if (a == null) {
                return code("300404", "文章不存在");
            }
            a.addProperty("view_count", String.valueOf(num(a, "view_count") + 1));
            a.addProperty("like_count", String.valueOf(count("articleLikes", c.param("id"))));
            JsonObject result = new JsonObject();
            result.add("info", a);
            return code("000000", "成功", "result", result);
        });
        route("/index.php?r=openapi/post/mine", c -> list(c.param("keyword"), a -> is(a, "userid", c.param("userid"))
                && (c.param("categoryid") == null || is(a, "categoryid", c.param("categoryid"))), c));
        route("/index.php?r=openapi/post/ta", c -> list(null, a -> is(a, "userid", c.param("userid"))
                && !"private".equals(str(a, "external_type")), c));
        route("/index.php?r=openapi/post/friendlist", c -> list(null, a -> !is(a, "userid", c.param("userid"))
                && !"private".equals(str(a, "external_type")), c));
        route("/index.php?r=openapi/post/favoritelist", c -> list(c.param("keyword", null),
                a -> find2("articleFavorites", c.param("userid"), str(a, "id")) != null, c));
        route("/index.php?r=openapi/post/draftlist", c -> page(drafts(c.param("userid")), c));
        route("/index.php?r=openapi/post/add", c -> save(c.json, true));
        route("/index.php?r=openapi/post/edit", c -> save(c.json, false));
        route("/index.php?r=openapi/post/del", c -> {
            boolean removed = store("articles").remove(article(c.param("id")));
            return removed ? code("000000", "删除成功") : code("300404", "文章不存在");
        });
        route("/index.php?r=openapi/post/draft", c -> {
            JsonObject d = c.json.deepCopy();
            d.addProperty("draftid", String.valueOf(store("articleDrafts").size() + 1));
            d.addProperty("status", "draft");
            d.addProperty("datetime", String.valueOf(System.currentTimeMillis() / 1000));
            add("articleDrafts", d);
            return code("000000", "保存成功", "result", d.get("draftid").getAsString());
        });
        route("/index.php?r=openapi/post/copy", c -> {
            JsonObject a = article(c.param("id"));
            if (a == null) {
                return code("300404", "文章不存在");
            }
            if (!"open".equals(str(a, "copy_status"))) {
                return code("300403", "作者不允许转载");
            }
            JsonObject copy = a.deepCopy();
            copy.addProperty("id", nextId());
            copy.addProperty("copyid", str(a, "id"));
            copy.addProperty("userid", c.param("userid", str(a, "userid")));
            copy.addProperty("categoryid", c.param("categoryid", "0"));
            add("articles", copy);
            return code("000000", "转载成功");
        });
        route("/index.php?r=openapi/post/category", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject cat : items("articleCategories")) {
                if (is(cat, "userid", c.param("userid"))) {
                    list.add(cat);
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return code("000000", "成功", "result", result);
        });
        route("/index.php?r=openapi/post/categoryadd", c -> {
            JsonObject cat = new JsonObject();
            int id = store("articleCategories").size() + 1;
            cat.addProperty("id", id);
            cat.addProperty("userid", c.param("userid"));
            cat.addProperty("title", c.param("title"));
            cat.addProperty("parentid", Integer.parseInt(c.param("parentid", "0")));
            cat.addProperty("mainCatalog", "0".equals(c.param("parentid", "0")) ? 1 : 0);
            cat.addProperty("type", "personal");
            add("articleCategories", cat);
            return code("000000", "成功", "result", id);
        });
        route("/index.php?r=openapi/post/categoryedit", c -> {
            JsonObject cat = find("articleCategories", "id", c.param("id"));
            if (cat == null) {
                return code("300404", "分类不存在");
            }
            cat.addProperty("title", c.param("title"));
            return code("000000", "成功", "result", cat.get("id").getAsInt());
        });
        route("/index.php?r=openapi/post/categorydel", c -> {
            JsonObject cat = find("articleCategories", "id", c.param("id"));
            return cat != null && store("articleCategories").remove(cat)
                    ? code("000000", "成功", "result", cat.get("id").getAsInt()) : code("300404", "分类不存在");
        });
    }

    /** An article's comments and replies (pid is the comment answered). */
    private static void registerComments() {
        route("/index.php?r=openapi/trends/getcomment", c -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject m : items("articleComments")) {
                if (is(m, "postid", c.param("id")) && m.get("pid").getAsString().isEmpty()) {
                    all.add(withReplies(m));
                }
            }
            int page = Math.max(1, Integer.parseInt(c.param("page", "1")));
            int size = Math.max(1, Integer.parseInt(c.param("pagesize", "10")));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                list.add(all.get(i));
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("count", all.size());
            comment.add("list", list);
            JsonObject result = new JsonObject();
            result.add("comment", comment);
            return code("000000", "成功", "result", result);
        });
        route("/index.php?r=openapi/trends/subcomment", c -> {
            JsonObject a = article(c.param("id"));
            if (a == null) {
                a = find(CircleRoutes.POSTS, "id", c.param("id")); // a post of the space feed
            }
            if (a == null) {
                return code("300404", "文章不存在");
            }
            if ("close".equals(str(a, "comment_status"))) {
                return code("300403", "作者已关闭评论");
            }
            if (c.param("desc", "").trim().isEmpty()) {
                return code("300400", "评论内容不能为空");
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", String.valueOf(store("articleComments").size() + 1));
            m.addProperty("postid", c.param("id"));
            m.addProperty("pid", c.param("pid", ""));
            m.addProperty("content", c.param("desc"));
            JsonObject session = find("sessions", "usessionid", c.param("sessionid"));
            JsonObject acc = session == null ? find("accounts", "name", c.param("username"))
                    : find("accounts", "personid", str(session, "personid"));
            String userId = acc == null ? "" : str(acc, "personid");
            m.addProperty("user_id", userId);
            m.addProperty("user_name", acc == null ? c.param("username", "") : str(acc, "name"));
            m.addProperty("user_img", "");
            JsonObject parent = m.get("pid").getAsString().isEmpty() ? null : find("articleComments", "id", c.param("pid"));
            m.addProperty("p_userid", parent == null ? "" : str(parent, "user_id"));
            m.addProperty("p_username", parent == null ? "" : str(parent, "user_name"));
            m.addProperty("pubdate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            add("articleComments", m);
            a.addProperty("comment_count", String.valueOf(num(a, "comment_count") + 1));
            return code("000000", "评论成功", "info", m);
        });
        route("/index.php?r=openapi/trends/delcomment", c -> {
            JsonObject m = find("articleComments", "id", c.param("id"));
            return m != null && store("articleComments").remove(m) ? code("000000", "删除成功", "info", m)
                    : code("300404", "评论不存在");
        });
    }

    /** Likes and favourites of articles, and following the author. */
    private static void registerLikesAndFavourites() {
        route("/index.php?r=openapi/post/likestatus", c ->
                code("000000", "成功", "result", find2("articleLikes", c.param("from_userid", c.param("userid")), c.param("id")) == null ? 0 : 1));
        route("/index.php?r=openapi/post/like", c -> {
            JsonObject like = find2("articleLikes", c.param("from_userid", c.param("userid")), c.param("id"));
            if (like == null) {
                JsonObject l = new JsonObject();
                l.addProperty("userid", c.param("from_userid", c.param("userid")));
                l.addProperty("postid", c.param("id"));
                add("articleLikes", l);
            } else {
                store("articleLikes").remove(like);
            }
            JsonObject info = new JsonObject();
            info.addProperty("count", count("articleLikes", c.param("id")));
            info.addProperty("status", like == null ? 1 : 0);
            JsonObject result = new JsonObject();
            result.add("info", info);
            return code("000000", "成功", "result", result);
        });
        route("/index.php?r=openapi/post/favoritestatus", c ->
                code("000000", "成功", "status", find2("articleFavorites", c.param("from_userid"), c.param("id")) == null ? "0" : "1"));
        route("/index.php?r=openapi/post/favorite", c -> {
            JsonObject fav = find2("articleFavorites", c.param("userid"), c.param("id"));
            if (fav == null) {
                JsonObject f = new JsonObject();
                f.addProperty("userid", c.param("userid"));
                f.addProperty("postid", c.param("id"));
                add("articleFavorites", f);
            } else {
                store("articleFavorites").remove(fav);
            }
            return code("000000", "成功", "status", fav == null ? "1" : "0");
        });
        // "000000" when personid follows objectid, else "301123" (the callers' two cases).
        route("/aamif/rest/microblog/isatten", c -> ContactRoutes.follows(c.param("personid", ""), c.param("objectid", ""))
                ? ok("isatten", "1") : reply("301123", "未关注"));
    }

    /** Article settings, contributions to columns and syncing to studios, JDX and communities. */
    private static void registerSettings() {
        route("/index.php?r=openapi/post/attribute", c -> {
            JsonObject a = article(c.param("id"));
            if (a == null) {
                return code("300404", "文章不存在");
            }
            if (c.json.has("attribute") && c.json.get("attribute").isJsonObject()) {
                for (java.util.Map.Entry<String, JsonElement> e : c.json.getAsJsonObject("attribute").entrySet()) {
                    a.add(e.getKey(), e.getValue());
                }
            }
            return code("000000", "修改成功");
        });
        // Step 1 lists the columns of the class or school; step 2 puts the article in the chosen column.
        route("/index.php?r=openapi/post/contribute", c -> {
            if ("2".equals(c.param("step"))) {
                if (article(c.param("id")) == null) {
                    return code("300404", "文章不存在");
                }
                JsonObject k = new JsonObject();
                for (String f : new String[]{"id", "type", "typeid", "catid", "catname", "userid", "username"}) {
                    k.addProperty(f, c.param(f, ""));
                }
                k.addProperty("postid", c.param("id"));
                k.addProperty("title", str(article(c.param("id")), "title"));
                k.addProperty("categoryname", c.param("catname", ""));
                k.addProperty("publishdate", System.currentTimeMillis() / 1000);
                k.addProperty("status", 1);
                k.remove("id");
                add("articleContributions", k);
                return code("000000", "投稿成功", "result", columns(c.param("type")));
            }
            return code("000000", "成功", "result", columns(c.param("type")));
        });
        route("/index.php?r=openapi/post/contributelist", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject k : items("articleContributions")) {
                if (is(k, "userid", c.param("userid"))) {
                    list.add(k);
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            result.addProperty("total", list.size());
            return code("000000", "成功", "result", result);
        });
        route("/index.php?r=openapi/post/studio", c -> {
            JsonObject r = new JsonObject();
            r.add("list", GSON.toJsonTree(spaces("2", "学科工作室")));
            return code("000000", "成功", "result", r);
        });
        route("/index.php?r=openapi/post/jdx", c -> {
            JsonObject data = new JsonObject();
            data.add("data", GSON.toJsonTree(spaces("1", "基地校")));
            JsonObject r = new JsonObject();
            r.add("list", data);
            return code("000000", "成功", "result", r);
        });
        route("/index.php?r=openapi/post/studiocategory", c -> code("000000", "成功", "result", columns("studio")));
        route("/index.php?r=openapi/post/jdxcategory", c -> code("000000", "成功", "result", columns("jdx")));
        route("/index.php?r=openapi/post/studiosync", c -> sync(c, "studio"));
        route("/index.php?r=openapi/post/jdxsync", c -> sync(c, "jdx"));
        route("/index.php?r=api/sns/SetPostToMySns", c -> sync(c, "community"));
        // The communities ("communities": snsid, name, logourl, members) whose members include the session's person,
        // a page (pageno, pagesize) at a time.
        route("/index.php?r=api/sns/GetMySnsList", c -> {
            JsonObject session = find("sessions", "usessionid", c.param("sessionid"));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject s : items("communities")) {
                if (session != null && s.getAsJsonArray("members").contains(session.get("personid"))) {
                    mine.add(s);
                }
            }
            int page = Math.max(1, Integer.parseInt(c.param("pageno", "1")));
            int size = Math.max(1, Integer.parseInt(c.param("pagesize", "10")));
            return ok("pageno", page, "pagesize", size, "totalsize", mine.size(),
                    "item", mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size)));
        });
    }

    /** Tips in cloud coins, background music and my own music on the cloud disk. */
    private static void registerTipsAndMusic() {
        route("/cloudcoin/gateway/v3/queryCloudCoinBalance", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("coin", coins(c.param("userId")));
            return ok("data", data.toString());
        });
        route("/cloudcoin/gateway/v3/saveCloudCoin", c -> {
            int coin = Integer.parseInt(c.param("coin", "0"));
            String giver = c.param("transUserId");
            if (coin <= 0) {
                return coinReply("200002", "赞赏金额不正确");
            }
            if (coins(giver) < coin) {
                return coinReply("200001", "云币不足");
            }
            JsonObject t = new JsonObject();
            t.addProperty("from", giver);
            t.addProperty("to", c.param("userId"));
            t.addProperty("coin", coin);
            t.addProperty("resId", c.param("resId"));
            add("coinTransfers", t);
            return ok();
        });
        route("/index.php?r=openapi/post/music", c -> {
            JsonArray categories = new JsonArray();
            String[][] music = {{"1", "轻音乐", "m1", "晨光"}, {"1", "轻音乐", "m2", "微风"}, {"2", "古典", "m3", "小步舞曲"}};
            for (String[] m : music) {
                JsonObject cat = null;
                for (JsonElement e : categories) {
                    if (m[0].equals(e.getAsJsonObject().get("category_id").getAsString())) {
                        cat = e.getAsJsonObject();
                    }
                }
                if (cat == null) {
                    cat = new JsonObject();
                    cat.addProperty("category_id", m[0]);
                    cat.addProperty("category_name", m[1]);
                    cat.add("category_music_list", new JsonArray());
                    categories.add(cat);
                }
                JsonObject track = new JsonObject();
                track.addProperty("id", m[2]);
                track.addProperty("title", m[3]);
                track.addProperty("url", PlatformServer.baseUrl() + "/music/" + m[2] + ".mp3");
                cat.getAsJsonArray("category_music_list").add(track);
            }
            JsonObject result = new JsonObject();
            result.add("list", categories);
            return code("000000", "成功", "result", result);
        });
    }

    private static JsonObject sync(PlatformServer.Call c, String target) {
        if (article(c.param("id", c.param("article_id"))) == null) {
            return code("300404", "文章不存在");
        }
        JsonObject s = new JsonObject();
        s.addProperty("postid", c.param("id", c.param("article_id")));
        s.addProperty("target", target);
        s.add("body", c.json);
        add("articleSyncs", s);
        return code("000000", "同步成功", "result", 0);
    }

    /** Columns of a class, school, studio or JDX space: one main column with two sub-columns. */
    private static JsonObject columns(String type) {
        JsonObject main = new JsonObject();
        main.addProperty("id", "c1");
        main.addProperty("catname", "school".equals(type) ? "校园新闻" : "班级动态");
        main.addProperty("name", main.get("catname").getAsString());
        // The contribute screen reads the sub-columns as a map by id ("son"), the column screens as a list ("child").
        JsonArray child = new JsonArray();
        JsonObject son = new JsonObject();
        for (String[] sub : new String[][]{{"c11", "活动"}, {"c12", "作品"}}) {
            JsonObject s = new JsonObject();
            s.addProperty("id", sub[0]);
            s.addProperty("catname", sub[1]);
            s.addProperty("name", sub[1]);
            child.add(s);
            son.add(sub[0], s);
        }
        main.add("child", child);
        main.add("son", son);
        JsonObject lm = new JsonObject();
        lm.add("c1", main);
        JsonObject result = new JsonObject();
        result.add("lm_list", lm);
        return result;
    }

    private static List<JsonObject> spaces(String type, String name) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject s = new JsonObject();
        s.addProperty("id", type + "01");
        s.addProperty("name", name + "一");
        s.addProperty("type", type);
        s.addProperty("logourl_small", "");
        list.add(s);
        return list;
    }

    /** The cloud-coin gateway's failure reply carries its text in "resultDesc". */
    private static JsonObject coinReply(String result, String desc) {
        JsonObject o = reply(result, desc);
        o.addProperty("resultDesc", desc);
        return o;
    }

    private static int coins(String userId) {
        int coins = START_COINS;
        for (JsonObject t : items("coinTransfers")) {
            coins += (is(t, "to", userId) ? 1 : 0) * t.get("coin").getAsInt() - (is(t, "from", userId) ? 1 : 0) * t.get("coin").getAsInt();
        }
        return coins;
    }

    private static JsonObject save(JsonObject body, boolean isNew) {
        if (str(body, "title").trim().isEmpty()) {
            return code("300400", "标题不能为空");
        }
        JsonObject a = isNew ? new JsonObject() : article(str(body, "id"));
        if (a == null) {
            return code("300404", "文章不存在");
        }
        for (java.util.Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!"access_token".equals(e.getKey()) && !"id".equals(e.getKey())) {
                a.add(e.getKey(), e.getValue());
            }
        }
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        a.addProperty("updatetime", now);
        if (isNew) {
            a.addProperty("id", nextId());
            a.addProperty("datetime", now);
            a.addProperty("view_count", "0");
            a.addProperty("status", "publish");
            add("articles", a);
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", str(a, "id"));
        JsonObject result = new JsonObject();
        result.add("info", info);
        return code("000000", "发布成功", "result", result);
    }

    private static JsonObject list(String keyword, Predicate<JsonObject> which, PlatformServer.Call c) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject a : articles()) {
            if (which.test(a) && (keyword == null || str(a, "title").contains(keyword))) {
                all.add(a);
            }
        }
        return page(all, c);
    }

    private static JsonObject page(List<JsonObject> all, PlatformServer.Call c) {
        int page = Math.max(1, Integer.parseInt(c.param("page", "1")));
        int size = Math.max(1, Integer.parseInt(c.param("pagesize", "10")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("total", all.size());
        return code("000000", "成功", "result", result);
    }

    private static List<JsonObject> drafts(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : items("articleDrafts")) {
            if (is(d, "userid", userId)) {
                list.add(d);
            }
        }
        return list;
    }

    private static JsonObject withReplies(JsonObject comment) {
        JsonObject m = comment.deepCopy();
        JsonArray children = new JsonArray();
        for (JsonObject r : items("articleComments")) {
            if (is(r, "pid", str(comment, "id"))) {
                children.add(withReplies(r));
            }
        }
        m.add("childList", children);
        return m;
    }

    /** The articles (two published ones come from seed.json). */
    static List<JsonObject> articles() {
        return items("articles");
    }

    static JsonObject article(String id) {
        return find("articles", "id", id);
    }

    private static String nextId() {
        int max = 100;
        for (JsonObject a : articles()) {
            try {
                max = Math.max(max, Integer.parseInt(str(a, "id")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    private static List<JsonObject> items(String collection) {
        List<JsonObject> list = store(collection);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static JsonObject find2(String collection, String userId, String postId) {
        for (JsonObject o : items(collection)) {
            if (is(o, "userid", userId) && is(o, "postid", postId)) {
                return o;
            }
        }
        return null;
    }

    private static int count(String collection, String postId) {
        int n = 0;
        for (JsonObject o : items(collection)) {
            n += is(o, "postid", postId) ? 1 : 0;
        }
        return n;
    }

    private static boolean is(JsonObject o, String field, String value) {
        return value != null && value.equals(str(o, field));
    }

    private static int num(JsonObject o, String field) {
        try {
            return Integer.parseInt(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? (o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString()) : "";
    }

    /** The space services' envelope: {"code", "message"} plus the given name/value pairs. */
    static JsonObject code(String code, String message, Object... pairs) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }
}
