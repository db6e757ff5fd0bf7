/*
 * Registers Mob social sharing unless this is the discuss app. MobSDK is initialized with a key
 * and secret from string resources. One settings map per service is then passed to ShareSDK:
 * Weibo, a WeChat map shared by chat, moments and favorites, and a QQ map shared by QQ and QZone.
 */
package net.cylalix.app.eyu.launch.task;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import java.util.HashMap;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.launch.MainTask;
import net.cylalix.app.eyu.utils.AppUtil;

public class InitShareTask extends MainTask {



    @Override
    public void run() {
        if (!AppUtil.isDiscussApp()) {
            initMobSdk();
        }
    }


    /**
     * Mob 社会化分享
     */
    public void initMobSdk() {
        MobSDK.init(context, context.getString(R.string.mob_appKey), context.getString(R.string.mob_appSecret));
        // The Weibo key and secret are literal strings here, not string resources like the other
        // services use.
        HashMap<String, Object> wbHashMap = new HashMap<String, Object>();
        wbHashMap.put("AppKey", "YOUR_WEIBO_APP_KEY");
        wbHashMap.put("AppSecret", "YOUR_WEIBO_APP_SECRET");
        wbHashMap.put("ShareByAppClient", "true");
        wbHashMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, wbHashMap);

        // One map serves all three WeChat targets, so a change here affects chat, moments and
        // favorites alike.
        HashMap<String, Object> wxHashMap = new HashMap<String, Object>();
        wxHashMap.put("AppId", context.getString(R.string.weixin_appId)); //微信
        wxHashMap.put("AppSecret",  context.getString(R.string.weixin_appSecret)); //微信
        wxHashMap.put("WithShareTicket", "true");
        wxHashMap.put("MiniprogramType", "2");
        wxHashMap.put("BypassApproval", "false");
        wxHashMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(Wechat.NAME, wxHashMap);
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME, wxHashMap);
        ShareSDK.setPlatformDevInfo(WechatFavorite.NAME, wxHashMap);

        // QQ and QZone register this same map, so they share the app id, key and sort order.
        HashMap<String, Object> qqHashMap = new HashMap<String, Object>();
        qqHashMap.put("Id", "1");
        qqHashMap.put("SortId", "1");
        qqHashMap.put("AppId", context.getString(R.string.qq_appId));//QQ
        qqHashMap.put("AppKey",  context.getString(R.string.qq_appKey)); //QQ
        qqHashMap.put("ShareByAppClient", "true"); //QQ
        qqHashMap.put("BypassApproval", "false");
        qqHashMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(QQ.NAME, qqHashMap);
        ShareSDK.setPlatformDevInfo(QZone.NAME, qqHashMap);
    }
}
