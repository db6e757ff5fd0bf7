/*
 * Chooses the base URL for circle articles from the cached user and an optional passport net code.
 * A missing user, platform code "330000", or a net code starting with "33" selects a fixed article
 * server. Any other user gets their open-space address followed by a fixed article path.
 */
package net.cylalix.app.eyu.utils;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.edu.common.util.EmptyUtils;

public class ConstantUtils {

    /**
     * jxb 圈子中文章地址
     */
    public static String getArticleBaseUrl(String passportNetCode) {
        // flag is fixed at 1, so both case 2 branches are never taken.
        int flag = 1;// 判断使用WEB迁移服务器地址 1：正式 2：测试
        String webpath = "";
        JyUser user = (JyUser) EyuApplication.I
                .readObject("eyu.user");
        // A null user always takes this branch, so the else branch never reads from a null user.
        // isEmpty guards startsWith against a null code. For example, code "330100" selects the
        // fixed server whatever the user's platform.
        if (user == null || "330000".equals(user.getLoginPlatformCode()) || (!EmptyUtils.isEmpty(passportNetCode) && passportNetCode.startsWith("33"))) {
            switch (flag) {
                case 1:
                    webpath = "https://article-server.example/Separated_pro/jxb_articles/";
                    break;
                case 2:
                    webpath = "http://dev-server.example/Separated/jxb_articles/";
                    break;
            }
        } else {
            //默认取开放空间动态地址
            switch (flag) {
                case 1:
                    webpath = user.getOpenspaceUrl() + "/tianyu_edu/innovative/article/";
                    break;
                case 2:
                    webpath = "http://dev-server.example/tianyu_edu_dev/innovative/article/";
                    break;
            }
        }
        return webpath;
    }
}
