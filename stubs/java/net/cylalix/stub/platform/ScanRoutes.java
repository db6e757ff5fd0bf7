// Stand-in for the platform calls a scanned code makes: a PC page's login code (QRcode/index, the
// codes QRcode/create gives out) and the resource cloud's workbook homework codes (cms-unit resCodeInfo).
package net.cylalix.stub.platform;

import static net.cylalix.stub.platform.PlatformServer.baseUrl;
import static net.cylalix.stub.platform.PlatformServer.find;
import static net.cylalix.stub.platform.PlatformServer.reply;
import static net.cylalix.stub.platform.PlatformServer.route;
import static net.cylalix.stub.platform.StartRoutes.str;

import com.google.gson.JsonObject;

public final class ScanRoutes {
    /** Workbook codes the resource cloud knows: code, resource, description, teachers only, what the app does (0 open it). */
    private static final String[][] CODES = {{"20240901", "res-901", "第一单元 听力练习", "N", "0"}};

    private ScanRoutes() {
    }

    public static void register() {
        route("/index.php?r=api/QRcode/index", c -> {
            JsonObject login = find("pc_logins", "token", c.param("token"));
            JsonObject o = new JsonObject();
            boolean waiting = login != null && "waiting".equals(str(login, "status"));
            o.addProperty("code", waiting ? 1 : 0);
            o.addProperty("msg", waiting ? "" : "二维码已失效");
            if (waiting) {
                o.addProperty("url_pre", baseUrl());
            }
            return o;
        });
        route("/cms-unit/rest/resCodeInfo/", c -> {
            for (String[] code : CODES) {
                if (code[0].equals(c.param("code"))) {
                    JsonObject info = new JsonObject();
                    info.addProperty("resId", code[1]);
                    info.addProperty("resCodeDesc", code[2]);
                    info.addProperty("preQRCode", "");
                    info.addProperty("nextQRCode", "");
                    info.addProperty("forTeacher", code[3]);
                    info.addProperty("doAction", code[4]);
                    JsonObject data = new JsonObject();
                    data.add("resCodeInfo", info);
                    JsonObject o = new JsonObject();
                    o.add("data", data);
                    return o;
                }
            }
            return reply("100001", "未找到该二维码对应的资源");
        });
    }
}
