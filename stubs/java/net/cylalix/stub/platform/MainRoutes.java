// Stand-in for the services the main screen calls after login that no area stand-in answers: the IM
// signature service (tim/tls) and the eduopen points summary the Me tab reads.
package net.cylalix.stub.platform;

import static net.cylalix.stub.platform.PlatformServer.baseUrl;
import static net.cylalix.stub.platform.PlatformServer.find;
import static net.cylalix.stub.platform.PlatformServer.ok;
import static net.cylalix.stub.platform.PlatformServer.reply;
import static net.cylalix.stub.platform.PlatformServer.route;
import static net.cylalix.stub.platform.StartRoutes.str;

import com.google.gson.JsonObject;

import java.util.UUID;

final class MainRoutes {
    /** Seconds a signature is valid. */
    private static final int SIG_LIFETIME = 180 * 24 * 3600;

    private MainRoutes() {
    }

    static void register() {
        // tim/tls/sign/get/{aliasId}/{personId}/{aliasCode}/{schoolId}: the IM identifier is the login platform code and
        // person id, the account the chat screens address users by.
        route("/tim/tls/sign/get/*", c -> {
            String[] p = c.tail.split("/");
            JsonObject acc = p.length == 4 ? find("accounts", "personid", p[1]) : null;
            if (acc == null) {
                return reply("300001", "用户不存在");
            }
            return ok("identifier", str(StartRoutes.org(acc), "loginPlatformCode") + str(acc, "personid"), "sig", "sig-" + UUID.randomUUID(),
                    "expireTime", SIG_LIFETIME, "initTime", System.currentTimeMillis() / 1000);
        });
        route("/eduopen/score/totalApp", c -> {
            String q = "?personId=" + c.param("personId", "") + "&loginPlatformCode=" + c.param("loginPlatformCode", "");
            return ok("experUrl", baseUrl() + "/eduopen/score/exper.html" + q, "integralUrl", baseUrl() + "/eduopen/score/integral.html" + q);
        });
    }
}
