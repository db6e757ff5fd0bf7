// Stand-in for the platform's net disk and resource services (cms-gateway disk and resource calls, cms-ft
// files, coursecenter_api cloud lists, the online service's report desk): the disk's folders and files,
// tags, comments, collections, textbook (cloud) resources and shares are kept here and listed back; the textbook
// catalogue (seed "textbooks") is listed level by level and each user's followed textbooks are kept.
package net.cylalix.stub.platform;

import static net.cylalix.stub.platform.PlatformServer.GSON;
import static net.cylalix.stub.platform.PlatformServer.add;
import static net.cylalix.stub.platform.PlatformServer.baseUrl;
import static net.cylalix.stub.platform.PlatformServer.find;
import static net.cylalix.stub.platform.PlatformServer.ok;
import static net.cylalix.stub.platform.PlatformServer.reply;
import static net.cylalix.stub.platform.PlatformServer.route;
import static net.cylalix.stub.platform.PlatformServer.store;
import static net.cylalix.stub.platform.StartRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class DiskRoutes {
    /** Disk items: folders (isFolder "0") and files (isFolder "1"), by owner (userId) and parentId. */
    static final String DISK = "disk_res";
    /** Textbook (cloud) resources, by chapterId. */
    static final String CLOUD = "disk_cloud";
    static final String COMMENTS = "disk_comments";
    static final String FILES = "disk_files";
    static final String REPORTS = "disk_reports";
    static final String SHARES = "disk_shares";
    static final String TEXTBOOKS = "textbooks";
    /** Per user (userId): the ids of the followed textbooks (textbookIds), in the user's order. */
    static final String CONCERNS = "concernTextbooks";
    private static final String[] BOOK_LEVELS = {"period", "subject", "edition", "volume"};
    static final long MAX_CAPACITY = 16106127360L;
    private static final String[] DEFAULT_TAGS = {"教案", "学案", "课件", "微课", "习题", "素材"};
    private static final AtomicLong FID = new AtomicLong(System.currentTimeMillis());

    private DiskRoutes() {
    }

    public static void register() {
        registerDisk();
        registerFolders();
        registerDetail();
        registerCloud();
        registerTextbooks();
    }

    // ---- browsing, uploading and deleting disk items
    private static void registerDisk() {
        route("/cms-gateway/createNetdisk", c -> ok());
        route("/cms-gateway/personalDisk", c -> ok());
        PlatformServer.Handler query = c -> {
            JsonObject q = obj(c.json, "query");
            JsonObject p = obj(c.json, "page");
            String uid = first(c.param("uid"), str(q, "userId"));
            // An empty uid asks for the collected items, wherever they are.
            String parent = c.param("parentCatalogId");
            // The search screen sends the chosen tags as a list, the disk screen one tag as text.
            JsonElement tagName = q == null ? null : q.get("tagName");
            JsonArray tags = tagName != null && tagName.isJsonArray() ? tagName.getAsJsonArray() : new JsonArray();
            if (tagName != null && tagName.isJsonPrimitive() && !tagName.getAsString().isEmpty()) {
                tags.add(tagName);
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : all(DISK)) {
                boolean mine = uid.isEmpty() ? arr(r, "collectors").size() > 0 : uid.equals(str(r, "userId"));
                if (!mine || (parent != null && !uid.isEmpty() && !parent.equals(str(r, "parentId")))
                        || ("1".equals(c.param("isDir")) && !"0".equals(str(r, "isFolder")))
                        || !str(r, "title").contains(str(q, "title"))
                        || !containsAll(arr(r, "tagNameList"), tags)
                        || (!str(q, "format").isEmpty() && !str(q, "format").equals(str(r, "format")))) {
                    continue;
                }
                out.add(r);
            }
            if (parent == null) {
                Collections.reverse(out);
            }
            int page = num(first(c.param("pageNum"), str(p, "curPage")), 1);
            int size = num(first(c.param("pageSize"), str(p, "numPerPage")), 20);
            JsonObject data = new JsonObject();
            data.addProperty("totalCount", out.size());
            data.addProperty("count", out.size());
            JsonArray list = new JsonArray();
            for (JsonObject r : out.subList(Math.min(out.size(), (page - 1) * size), Math.min(out.size(), page * size))) {
                // A listed bean's id is the app's own cache key (greenDAO): the same item in two cached lists must not share one.
                JsonObject copy = r.deepCopy();
                copy.remove("id");
                if (!copy.has("format")) {
                    // Every listed item has a format code; the app reads an unknown one as a plain file.
                    copy.addProperty("format", "FMT06");
                }
                list.add(copy);
            }
            data.add("list", list);
            return ok("data", data);
        };
        route("/cms-gateway/queryDiskResource", query);
        route("/cms-gateway/queryDiskResource/*", query);
        route("/cms-gateway/queryResources", query);
        // A file (fid) or a link (resForm 2, url) added to a folder of the user's disk or to a group's disk.
        PlatformServer.Handler create = c -> {
            JsonObject r = item(c.param("userId"), c.param("userName"), c.param("title", c.param("url", "")),
                    first(c.param("parentCatalogId"), c.param("parentId"), "0"), "1");
            r.addProperty("fid", c.param("fid", ""));
            r.addProperty("resId", "res-" + c.param("fid", String.valueOf(FID.incrementAndGet())));
            r.addProperty("resSource", c.param("resSource", ""));
            r.addProperty("groupId", c.param("groupId", ""));
            String title = str(r, "title");
            r.addProperty("fileExt", "2".equals(c.param("resForm")) ? "url" : title.contains(".") ? title.substring(title.lastIndexOf('.') + 1) : "");
            r.addProperty("url", c.param("url", ""));
            JsonObject file = find(FILES, "fid", c.param("fid"));
            r.addProperty("fileLength", file == null ? 0 : file.get("size").getAsLong());
            r.addProperty("downUrl", download(str(r, "resId")));
            JsonObject data = new JsonObject();
            data.addProperty("contentId", str(r, "contentId"));
            data.addProperty("resId", str(r, "resId"));
            return ok("data", data);
        };
        route("/cms-gateway/createDiskResource", create);
        route("/cms-gateway/createResource", create);
        route("/cms-ft/uploadify", c -> {
            JsonObject f = new JsonObject();
            f.addProperty("fid", String.valueOf(FID.incrementAndGet()));
            f.addProperty("size", num(c.headers.getFirst("Content-Length"), 0));
            f.addProperty("path", c.param("fileData", ""));
            add(FILES, f);
            JsonObject o = new JsonObject();
            o.addProperty("stateCode", "000000");
            o.addProperty("fid", str(f, "fid"));
            o.addProperty("md5", "md5-" + str(f, "fid"));
            return o;
        });
        // An uploaded file comes back as it was sent; an item with no kept file as a line of text.
        route("/cms-ft/downloadRes", c -> {
            JsonObject r = find(DISK, "resId", c.param("resId"));
            java.io.File kept = new java.io.File(str(find(FILES, "fid", r == null ? null : str(r, "fid")), "path"));
            return kept.isFile() ? java.nio.file.Files.readAllBytes(kept.toPath()) : "file " + c.param("resId");
        });
        route("/cms-ft/noauth/resource/download/*", c -> "file " + c.tail);
        PlatformServer.Handler delete = c -> {
            for (JsonObject r : all(DISK)) {
                if (str(r, "contentId").equals(c.param("contentId")) || (!c.param("resId", "").isEmpty() && str(r, "resId").equals(c.param("resId")))) {
                    store(DISK).remove(r);
                }
            }
            return ok();
        };
        route("/cms-gateway/delDiskRes", delete);
        route("/cms-gateway/delDiskRes/*", delete);
        route("/cms-gateway/removeResource", delete);
        route("/cms-gateway/getCapacity/*", c -> {
            String uid = c.tail.contains("/") ? c.tail.substring(c.tail.indexOf('/') + 1) : c.tail;
            long used = 0;
            for (JsonObject r : all(DISK)) {
                used += uid.equals(str(r, "userId")) && r.has("fileLength") ? r.get("fileLength").getAsLong() : 0;
            }
            JsonObject data = new JsonObject();
            data.addProperty("maxCapacity", MAX_CAPACITY);
            data.addProperty("usedCapacity", used);
            return ok("data", data);
        });
    }

    // ---- folders: create, rename, move, delete (with what they hold)
    private static void registerFolders() {
        route("/cms-gateway/createFolderJxb", c -> {
            if (c.param("dirName", "").trim().isEmpty()) {
                return reply("100001", "文件夹名称不能为空");
            }
            JsonObject r = item(c.param("uid"), "", c.param("dirName"), c.param("parentId", "0"), "0");
            r.addProperty("groupId", c.param("groupId", ""));
            JsonObject data = new JsonObject();
            data.addProperty("dirId", str(r, "contentId"));
            return ok("data", data);
        });
        route("/cms-gateway/renameFolder", c -> {
            JsonObject r = find(DISK, "contentId", c.param("dirId"));
            if (r == null || c.param("dirName", "").trim().isEmpty()) {
                return reply("100002", "重命名失败");
            }
            r.addProperty("title", c.param("dirName"));
            r.addProperty("dirName", c.param("dirName"));
            return ok();
        });
        route("/cms-gateway/removeCatalog", c -> {
            Set<String> gone = new LinkedHashSet<>();
            for (JsonElement e : arr(c.json, "dirIds")) {
                gone.add(e.getAsString());
            }
            for (boolean more = true; more; ) {
                more = false;
                for (JsonObject r : all(DISK)) {
                    if (gone.contains(str(r, "contentId")) || gone.contains(str(r, "parentId"))) {
                        more |= gone.add(str(r, "contentId"));
                        store(DISK).remove(r);
                    }
                }
            }
            return ok();
        });
        route("/cms-gateway/moveFiles", c -> {
            String to = c.param("parentCatalogId", "0");
            for (JsonElement e : arr(c.json, "contentIds")) {
                JsonObject r = find(DISK, "contentId", e.getAsString());
                if (r == null || e.getAsString().equals(to)) {
                    return reply("100003", "移动失败");
                }
                r.addProperty("parentId", to);
            }
            return ok();
        });
    }

    // ---- one resource: preview URLs, detail, tags, comments, collecting, sharing, reporting
    private static void registerDetail() {
        route("/cms-gateway/getPlayPrevAndThumbUrl", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(c.json, "resIdArr")) {
                String resId = e.getAsString();
                JsonObject o = new JsonObject();
                o.addProperty("resId", resId);
                o.addProperty("thumbnailUrl", download(resId) + "&thumb=1");
                o.addProperty("prevUrl", download(resId) + "&preview=1");
                o.addProperty("downUrl", download(resId));
                o.addProperty("playUrl", download(resId));
                o.addProperty("html4Path", download(resId) + "&html=1");
                out.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("playPrevAndThumb", out);
            return ok("data", data);
        });
        route("/cms-gateway/resourceDetail/*", c -> {
            JsonObject r = find(DISK, "resId", c.tail);
            if (r == null) {
                r = find(CLOUD, "resId", c.tail);
            }
            if (r == null) {
                return reply("100004", "资源不存在");
            }
            JsonObject data = r.deepCopy();
            data.addProperty("downloadUrl", download(c.tail));
            return ok("data", data);
        });
        route("/cms-gateway/getTags/*", c -> {
            Set<String> names = new LinkedHashSet<>();
            Collections.addAll(names, DEFAULT_TAGS);
            for (JsonObject r : all(DISK)) {
                if (c.tail.equals(str(r, "userId"))) {
                    for (JsonElement e : arr(r, "tagNameList")) {
                        names.add(e.getAsString());
                    }
                }
            }
            JsonArray list = new JsonArray();
            int i = 0;
            for (String n : names) {
                JsonObject t = new JsonObject();
                t.addProperty("TAG_ID", "tag-" + (++i));
                t.addProperty("TAG_NAME", n);
                list.add(t);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", list.size());
            data.add("list", list);
            return ok("data", data);
        });
        PlatformServer.Handler tags = c -> {
            JsonObject r = find(DISK, "contentId", c.param("contentId"));
            if (r == null) {
                r = find(DISK, "resId", c.param("resId"));
            }
            if (r == null) {
                return reply("100004", "资源不存在");
            }
            r.add("tagNameList", arr(c.json, "tagNameList"));
            return ok();
        };
        route("/cms-gateway/updateTags", tags);
        route("/cms-gateway/updateTags/*", tags);
        route("/cms-gateway/commentList", c -> {
            JsonObject q = obj(c.json, "query");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : all(COMMENTS)) {
                if (str(o, "resId").equals(str(q, "resId"))) {
                    out.add(0, o);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalCount", out.size());
            data.add("commentList", GSON.toJsonTree(out));
            return ok("data", data);
        });
        route("/cms-gateway/comment", c -> {
            if (c.param("commentContent", "").trim().isEmpty()) {
                return reply("100005", "评论内容不能为空");
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"resId", "commentType", "commentContent", "userId", "realName", "userAvatar"}) {
                o.addProperty(k, c.param(k, ""));
            }
            o.addProperty("commentId", "cm-" + FID.incrementAndGet());
            o.addProperty("commentTime", now());
            add(COMMENTS, o);
            return ok("data", o);
        });
        PlatformServer.Handler collect = c -> collect(c, true);
        route("/cms-gateway/addOwnerCollects", collect);
        route("/cms-gateway/addcollects", collect);
        route("/cms-gateway/cancelcollects", c -> collect(c, false));
        route("/cms-gateway/diskResourceShareToClass", c -> {
            if (arr(c.json, "classInfo").size() == 0) {
                return reply("100006", "请选择班级");
            }
            add(SHARES, c.json.deepCopy());
            return ok();
        });
        route("/onlineCS/servlet/InformationAudit/add", c -> {
            JsonObject o = new JsonObject();
            if (c.param("content", "").trim().isEmpty()) {
                o.addProperty("code", "0");
                o.addProperty("message", "请填写举报内容");
                return o;
            }
            add(REPORTS, c.json.deepCopy());
            o.addProperty("code", "1");
            o.addProperty("message", "成功");
            return o;
        });
    }

    // ---- textbook (cloud) resources of a chapter: mine, shared, boutique, provincial
    private static void registerCloud() {
        route("/coursecenter_api/cloud/cloudList", c -> {
            JsonObject p = obj(c.json, "pageInfo");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : all(CLOUD)) {
                boolean mine = c.param("userId", "").equals(str(r, "creatorId"));
                if (str(r, "chapterId").equals(c.param("chapterId")) && ("1".equals(c.param("type")) ? "1".equals(str(r, "isShare")) : mine)) {
                    out.add(r);
                }
            }
            int page = num(str(p, "currPage"), 1), size = num(str(p, "pageSize"), 20);
            JsonObject info = new JsonObject();
            info.addProperty("currPage", page);
            info.addProperty("recordCount", out.size());
            info.addProperty("totalPage", (out.size() + size - 1) / size);
            JsonObject data = new JsonObject();
            data.add("pageInfo", info);
            data.add("list", GSON.toJsonTree(out.subList(Math.min(out.size(), (page - 1) * size), Math.min(out.size(), page * size))));
            return ok("data", data);
        });
        route("/coursecenter_api/cloud/cloudUpload3", c -> {
            JsonObject r = cloud(c.param("userId"), c.param("userName"), c.param("chapterId"), c.param("title", c.param("fileName", "")));
            r.addProperty("fid", c.param("fid", ""));
            return ok("data", r);
        });
        route("/coursecenter_api/cloud/moveCloud", c -> {
            for (JsonElement e : arr(c.json, "resIds")) {
                JsonObject d = find(DISK, "resId", e.getAsString());
                if (d != null) {
                    JsonObject r = cloud(c.param("userId"), str(d, "userName"), c.param("chapterId"), str(d, "title"));
                    r.addProperty("resId", str(d, "resId"));
                    r.addProperty("fileLength", d.has("fileLength") ? d.get("fileLength").getAsLong() : 0);
                }
            }
            return ok();
        });
        route("/coursecenter_api/cloud/deleteCloud", c -> {
            JsonObject r = find(CLOUD, "courseId", c.param("courseId"));
            if (r == null) {
                return reply("100004", "资源不存在");
            }
            store(CLOUD).remove(r);
            return ok();
        });
        route("/coursecenter_api/cloud/updateResourceInfo", c -> {
            JsonObject r = find(CLOUD, "resId", c.param("resId"));
            if (r != null) {
                r.addProperty("title", c.param("name", str(r, "title")));
            }
            return r == null ? reply("100004", "资源不存在") : ok();
        });
        route("/coursecenter_api/cloud/collectionRes", c -> collect(c, true));
        route("/coursecenter_api/cloud/cancleCollect", c -> collect(c, false));
        route("/coursecenter_api/cloud/courseBoutiqueList", c -> {
            // The workbench's older screen sends the chapter inside "query" and reads every field below.
            List<JsonObject> out = generated(first(c.param("chapterId"), str(obj(c.json, "query"), "chapterId"), "0"), "精品", 3);
            JsonArray list = new JsonArray();
            for (JsonObject r : out) {
                JsonObject o = r.deepCopy();
                JsonArray ids = new JsonArray();
                ids.add(str(r, "resId"));
                o.add("resIdList", ids);
                o.addProperty("fileName", str(r, "title"));
                o.addProperty("fileSize", String.format("%.1fMB", r.get("fileLength").getAsLong() / 1048576.0));
                o.addProperty("downloadUrl", str(r, "downUrl"));
                o.addProperty("userName", str(r, "creatorName"));
                o.addProperty("modifyTime", str(r, "createTime"));
                o.addProperty("collect", arr(r, "collectors").contains(new JsonPrimitive(c.param("userId", ""))));
                o.addProperty("collectedCount", arr(r, "collectors").size());
                for (String k : new String[]{"score", "commentCount", "downCount", "viewCount"}) {
                    o.addProperty(k, 0);
                }
                for (String k : new String[]{"imageUrl", "fid", "intro", "chapterName", "classificationId", "classificationName"}) {
                    o.addProperty(k, "");
                }
                list.add(o);
            }
            JsonObject page = new JsonObject();
            page.addProperty("totalPage", "1");
            JsonObject data = new JsonObject();
            data.addProperty("totalCount", out.size());
            data.add("pageInfo", page);
            data.add("list", list);
            return ok("data", data);
        });
        route("/coursecenter_api/cloud/cloudType", c -> {
            JsonArray types = new JsonArray();
            String[] names = {"教案", "学案", "微课", "课件", "习题", "素材"};
            for (int i = 0; i < names.length; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("metaDataId", String.valueOf(i + 1));
                t.addProperty("metaDataName", names[i]);
                types.add(t);
            }
            return ok("data", types);
        });
        route("/cms-gateway/solr/listZJResourcePage", c -> {
            List<JsonObject> out = generated(first(c.param("chapterId"), "0"), "省级", 2);
            JsonObject pagination = new JsonObject();
            pagination.addProperty("totalCount", out.size());
            pagination.addProperty("numPerPage", num(c.param("numPerPage"), 20));
            JsonObject data = new JsonObject();
            data.add("pagination", pagination);
            data.add("productList", GSON.toJsonTree(out));
            return ok("data", data);
        });
    }

    // ---- textbook catalogue: each level lists what the chosen ids above it lead to; followed textbooks
    private static void registerTextbooks() {
        String[] paths = {"queryPeriods", "querySubjects", "queryEditions", "queryVolumes"};
        for (int i = 0; i < paths.length; i++) {
            final String level = BOOK_LEVELS[i];
            final int depth = i;
            route("/cms-gateway/" + paths[i], c -> {
                JsonArray data = new JsonArray();
                Set<String> seen = new LinkedHashSet<>();
                for (JsonObject b : textbooks(c, depth)) {
                    if (seen.add(str(b, level + "Id"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty(level + "Id", str(b, level + "Id"));
                        o.addProperty(level + "Name", str(b, level + "Name"));
                        data.add(o);
                    }
                }
                return ok("data", data);
            });
        }
        route("/cms-gateway/queryTextbooks", c -> ok("data", textbooks(c, BOOK_LEVELS.length)));
        route("/cms-gateway/getConcernTextbookList/*", c -> {
            JsonArray list = new JsonArray();
            JsonObject mine = find(CONCERNS, "userId", c.tail);
            for (JsonElement id : arr(mine, "textbookIds")) {
                JsonObject b = find(TEXTBOOKS, "textbookId", id.getAsString());
                if (b != null) {
                    list.add(b);
                }
            }
            JsonObject data = new JsonObject();
            data.add("textbookList", list);
            return ok("data", data);
        });
        route("/cms-gateway/userConcernTextbookBatch", c -> {
            JsonArray ids = arr(c.json, "textbookIds");
            for (JsonElement id : ids) {
                if (find(TEXTBOOKS, "textbookId", id.getAsString()) == null) {
                    return reply("100004", "教材不存在");
                }
            }
            if (c.param("userId", "").isEmpty()) {
                return reply("100001", "用户不能为空");
            }
            JsonObject mine = find(CONCERNS, "userId", c.param("userId"));
            if (mine == null) {
                mine = add(CONCERNS, new JsonObject());
                mine.addProperty("userId", c.param("userId"));
            }
            mine.add("textbookIds", ids);
            return ok();
        });
    }

    /** Catalogue textbooks whose ids of the first depth levels are the call's (a level not given matches any). */
    private static List<JsonObject> textbooks(PlatformServer.Call c, int depth) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : all(TEXTBOOKS)) {
            boolean match = true;
            for (int i = 0; i < depth; i++) {
                match &= c.param(BOOK_LEVELS[i] + "Id", "").isEmpty() || str(b, BOOK_LEVELS[i] + "Id").equals(c.param(BOOK_LEVELS[i] + "Id")); // none given: any
            }
            if (match) {
                out.add(b);
            }
        }
        return out;
    }

    private static boolean containsAll(JsonArray have, JsonArray wanted) {
        for (JsonElement e : wanted) {
            if (!have.contains(e)) {
                return false;
            }
        }
        return true;
    }

    /** Marks (or unmarks) the disk or cloud item a collect call names as collected by the caller. */
    private static JsonObject collect(PlatformServer.Call c, boolean on) {
        String who = first(c.param("userId"), "");
        JsonObject r = null;
        for (String k : new String[]{"contentId", "resId", "courseId", "id"}) {
            for (String coll : new String[]{DISK, CLOUD}) {
                r = r != null || c.param(k, "").isEmpty() ? r : find(coll, k.equals("id") ? "resId" : k, c.param(k));
            }
        }
        if (r == null) {
            return reply("100004", "资源不存在");
        }
        JsonArray collectors = arr(r, "collectors");
        JsonArray next = new JsonArray();
        for (JsonElement e : collectors) {
            if (!e.getAsString().equals(who)) {
                next.add(e);
            }
        }
        if (on) {
            next.add(who);
        }
        r.add("collectors", next);
        r.addProperty("isCollect", on ? "1" : "0");
        return ok();
    }

    private static JsonObject item(String userId, String userName, String title, String parentId, String isFolder) {
        JsonObject r = new JsonObject();
        r.addProperty("id", FID.incrementAndGet());
        r.addProperty("contentId", "c-" + str(r, "id"));
        r.addProperty("dirId", str(r, "contentId"));
        r.addProperty("userId", userId == null ? "" : userId);
        r.addProperty("userName", userName == null ? "" : userName);
        r.addProperty("title", title);
        r.addProperty("dirName", title);
        r.addProperty("parentId", parentId);
        r.addProperty("isFolder", isFolder);
        r.addProperty("createTime", now());
        r.add("tagNameList", new JsonArray());
        return add(DISK, r);
    }

    private static JsonObject cloud(String userId, String userName, String chapterId, String title) {
        JsonObject r = new JsonObject();
        r.addProperty("courseId", "cc-" + FID.incrementAndGet());
        r.addProperty("resId", "res-" + str(r, "courseId"));
        r.addProperty("creatorId", userId == null ? "" : userId);
        r.addProperty("creatorName", userName == null ? "" : userName);
        r.addProperty("chapterId", chapterId == null ? "" : chapterId);
        r.addProperty("title", title);
        r.addProperty("fileExt", title.contains(".") ? title.substring(title.lastIndexOf('.') + 1) : "");
        r.addProperty("createTime", now());
        r.addProperty("downUrl", download(str(r, "resId")));
        return add(CLOUD, r);
    }

    /** The same few generated resources for a chapter on every call, kept so they can be collected. */
    private static List<JsonObject> generated(String chapterId, String kind, int n) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("resId", kind.hashCode() + "-" + chapterId + "-" + i);
            o.addProperty("courseId", str(o, "resId"));
            o.addProperty("title", kind + "资源" + i + (i % 2 == 0 ? ".mp4" : ".pptx"));
            o.addProperty("fileExt", i % 2 == 0 ? "mp4" : "pptx");
            o.addProperty("fileLength", 1024L * 1024 * i);
            o.addProperty("chapterId", chapterId);
            o.addProperty("productCode", "P" + i);
            o.addProperty("productName", kind + "资源");
            o.addProperty("creatorName", kind + "资源中心");
            o.addProperty("createTime", "2026-09-01 08:00:00");
            o.addProperty("downUrl", download(str(o, "resId")));
            JsonObject kept = find(CLOUD, "resId", str(o, "resId"));
            out.add(kept != null ? kept : add(CLOUD, o));
        }
        return out;
    }

    static String download(String resId) {
        return baseUrl() + "/cms-ft/downloadRes?resId=" + resId;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<JsonObject> all(String collection) {
        List<JsonObject> l = store(collection);
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }

    private static JsonObject obj(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    private static int num(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (Exception e) {
            return def;
        }
    }
}
