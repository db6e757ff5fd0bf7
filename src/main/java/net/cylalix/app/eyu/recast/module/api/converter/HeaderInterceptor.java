/*
 * Rewrites every outgoing OkHttp request before it is sent. It adds an access token to the URL,
 * fixed client headers, platform codes when the user is logged in, and the same fields inside any
 * plaintext JSON body. For URLs that the current JyUser maps to an open API gateway, the token
 * comes from getOpenapigatewayToken, which fetches and caches one token per gateway URL. Any other
 * URL gets the user's stored space token as access_token. Requests to the token and hello
 * endpoints, including those made by getOpenapigatewayToken and getSecurityTokenInfo, pass through
 * untouched. getSecurityTokenInfo separately fetches and caches a security token tied to a device
 * id kept in preferences.
 */
package net.cylalix.app.eyu.recast.module.api.converter;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OpenapigatewayTokenInfo;
import net.cylalix.app.eyu.entity.SecurityTokenInfo;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.http.RetrofitClient;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.util.UrlReplaceRules;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加Header参数
 * */
public class HeaderInterceptor implements Interceptor {
    /**
     * Gateway tokens keyed by gateway base URL. In this code it is read and written only inside
     * the synchronized getOpenapigatewayToken.
     */
    public static   Map<String,OpenapigatewayTokenInfo> openapigatewayTokenMap = new HashMap<>();


    /**
     * Reloaded from the application at the start of each intercept call and read for the rest of
     * that call.
     */
    JyUser jyUser;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Response intercept(Chain chain) throws IOException {
        jyUser = EyuApplication.I.getJyUser();//我们可以拿到JYUser，
        Request requestOld = chain.request();

        String method = requestOld.method();//OKHTTP 区分get、post两种方式
        String url = requestOld.url().toString();//可以通过request拿到我们的url
        //这里做url拦截（对不需要处理的list）
        if(url.contains("apigateway/getAccessToken") || url.contains("dataService/getUserInfoById.action")
                || url.contains("/msscy/client/hello/")){
            return chain.proceed(requestOld);
        }

        // Stays null unless the URL lacks accessToken= and the user maps it to a gateway. The
        // space-token branch below runs only while it is null, so a gateway URL never also gets
        // access_token, even when no gateway token could be fetched.
        String opengatewayUrl = null;

        //url中已带accessToken时不再处理
        if (!url.contains("accessToken=")) {
            opengatewayUrl = isOpenapigatewayUrl(jyUser, url);
            if (!TextUtils.isEmpty(opengatewayUrl)) {
                String accessToken = getOpenapigatewayToken(opengatewayUrl);
                if (!url.contains("accessToken") && !TextUtils.isEmpty(accessToken)
                        && jyUser != null) {
                    // For space gateway users, legacy index.php?r=api/ or r=openapi/ URLs are
                    // rewritten by the first UrlReplaceRules key they contain, compared
                    // case-insensitively. POST lowercases the whole URL. Other methods lowercase
                    // and replace only the part before the first &, so for key K and value V, GET
                    // .../K&id=A becomes .../V?id=A and later values keep their case.
                    if (jyUser.isSpaceOpengateway() && (url.contains("/index.php?r=api/")
                            || url.contains("/index.php?r=openapi/"))) {
                        for (UrlReplaceRules data : UrlReplaceRules.values()) {
                            if (url.toLowerCase().contains(data.getKey().toLowerCase())) {
                                if ("POST".equals(method)) {
                                    url = url.toLowerCase();
                                    url = url.replace(data.getKey().toLowerCase(), data.getValue() + "?");
                                } else {
                                    String[] params = url.split("&", 2);
                                    url = params[0].toLowerCase().replace(data.getKey().toLowerCase(),
                                            data.getValue() + "?");
                                    if (params.length > 1) {
                                        url += params[1];
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // Chooses the separator: a URL ending in ? (a replacement with nothing after
                    // it) gets accessToken=T directly. One that already has a query gets
                    // &accessToken=T, and one with no query gets ?accessToken=T.
                    if (url.contains("?")) {
                        if (url.endsWith("?")) {
                            url = url + "accessToken=" + accessToken;
                        } else {
                            url = url + "&accessToken=" + accessToken;
                        }
                    } else {
                        url = url + "?accessToken=" + accessToken;
                    }
                }
                // The token is masked as *** in the log whenever one was obtained.
                Log.i("WLY-getOpenapigatewayTokey","url:"
                        + (TextUtils.isEmpty(accessToken) ? url : url.replace(accessToken, "***")));
            }
        }
        // Fallback for non-gateway URLs. It adds the user's stored space token unless the URL
        // already has access_token or is a cms-gateway URL. With no stored token, the parameter is
        // still added with an empty value.
        if (null == opengatewayUrl && !url.contains("access_token") && !url.contains("/cms-gateway/")
                && jyUser != null) {
            if (url.contains("?")) {
                url = url + "&access_token=" + EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
            } else {
                url = url + "?access_token=" + EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
            }
        }

        //更新处理了的url
        Request request = requestOld.newBuilder().url(url).build();


        // The body is read through a buffer copy. Only text that parses as a JSON object is
        // replaced; binary or non-JSON bodies go out unchanged, and a JSONException is ignored.
        RequestBody requestBody = request.body();

        Request.Builder requestBuilder = request.newBuilder();

        // These headers are added whether or not the request has a body.
        addPlatformCodeHeader(requestBuilder);

        if (null != requestBody) {
            Buffer requestBuffer = new Buffer();
            requestBody.writeTo(requestBuffer);
            // UTF-8 is the default, used unless the body's content type names its own charset.
            Charset charset = Charset.forName("UTF-8");
            // Content type
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset();
                if (null == charset) {
                    charset = Charset.forName("UTF-8");
                }
            }
            if (isPlaintext(requestBuffer)) {
                String sbody = requestBuffer.readString(charset);
                try {
                    JSONObject jsonbody = new JSONObject(sbody);
                    JSONObject jsonbody1 = addPlatformCodeAndSessionId(jsonbody);
                    // The replacement is always sent as application/json in UTF-8, whatever the
                    // original content type was.
                    requestBuilder.method(request.method(),
                            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonbody1.toString()
                            ));
                } catch (JSONException exception) {
                }
            }
        }

        return chain.proceed(requestBuilder.build());
    }

    /**
     * 添加公共Header，已登录时包含PlatformCode
     */
    private void addPlatformCodeHeader(Request.Builder requestBuilder) {
        // Platform headers need both a JyUser and the ifhaslogin preference. When the login
        // platform code equals "330200", that value also replaces the user's own platform code in
        // the platformCode header.
        JyUser jyUser = EyuApplication.I.getJyUser();
        boolean hasLogin = EyuPreference.I().getBoolean("ifhaslogin", false);
        if (null != jyUser && hasLogin) {
            String pcode = jyUser.getPlatformCode();
            String loginCode = jyUser.getLoginPlatformCode();
            if("330200".equals(loginCode)){
                pcode = "330200";
            }
            requestBuilder.addHeader("platformCode", pcode);

            requestBuilder.addHeader("loginPlatformCode", loginCode);
        }
        // These four fixed headers go on every request, logged in or not.
        // addPlatformCodeAndSessionId writes the same values into JSON bodies.
        requestBuilder.addHeader("headCode", "shanghai");

        requestBuilder.addHeader("version", "661");

        requestBuilder.addHeader("terminalType", "1");

        requestBuilder.addHeader("src", "1");

    }

    /**
     * 在JSON请求体中添加PlatformCode等公共参数
     */
    private JSONObject addPlatformCodeAndSessionId(JSONObject jsonbody) {

        try {
            boolean hasLogin = EyuPreference.I().getBoolean("ifhaslogin", false);
            if (hasLogin && EyuApplication.I.getJyUser() != null) {
                // Values the caller already put in the body win: the platform codes are filled
                // only when missing or empty, and only for a logged-in user. The four fixed fields
                // below always overwrite, with version and terminalType written as numbers
                // although the headers carry them as strings.
                if (EmptyUtils.isEmpty(jsonbody.optString("platformCode"))) {
                    jsonbody.put("platformCode", EyuApplication.I.getJyUser().getPlatformCode());
                }
                if (EmptyUtils.isEmpty(jsonbody.optString("loginPlatformCode"))) {
                    jsonbody.put("loginPlatformCode", EyuApplication.I.getJyUser().getLoginPlatformCode());
                }
            }
            jsonbody.put("src", "1");
            jsonbody.put("version", 661);
            jsonbody.put("terminalType", 1);
            jsonbody.put("headCode", "shanghai");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonbody;
    }

    /**
     * Judges a buffer as text when up to 16 UTF-8 code points from its first 64 bytes contain no
     * control characters other than whitespace. It reads a copy, so the caller's buffer stays
     * unread. An empty buffer counts as text. A multibyte character cut off at byte 64 raises
     * EOFException and is treated as binary.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            final long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            Buffer prefix = new Buffer();
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    return true;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            e.printStackTrace();
            return false;
        }
    }

    private String isOpenapigatewayUrl(JyUser jyUser, String url) {
        // JyUser decides which gateway, if any, a URL belongs to; with no user the answer is null.
        return jyUser != null ? jyUser.getOpengatewayUrl(url) : null;
    }

    /**
     * @info 获取到openApi的token
     * ! ! ! important : 此方法一定要同步,使用同步了之后，必须保证不要在主线程
     */
    public static synchronized String getOpenapigatewayToken(String url) {
        String accessToken = null;
        // Returns a cached token while isValid() holds; otherwise it posts appId, a keyInfo built
        // from the current timestamp, that timestamp and, if the user enables it, the platform
        // code. Because the method is synchronized on the class, concurrent callers wait for one
        // fetch instead of each making their own.
        OpenapigatewayTokenInfo openapigatewayTokenInfo = openapigatewayTokenMap.get(url);
        if(openapigatewayTokenInfo != null && openapigatewayTokenInfo.isValid()) {
            accessToken = openapigatewayTokenInfo.getAccessToken();
        }else {
            String validTime;
            Log.i("WLY-getOpenapigatewayTokey","opengatewayUrl:"+url);

            try {
                //使用okhttp先做access_token的同步
                JyUser user = EyuApplication.I.getJyUser();
                long timeStamp = System.currentTimeMillis();
                JSONObject dataJson = new JSONObject();;
                dataJson.put("appId", user.getOpengatewayAppid());
                dataJson.put("keyInfo", NewMessageListBean.getKeyinfo(String.valueOf(timeStamp)));
                dataJson.put("timeStamp", timeStamp);

                if (user.isOpenGatewayTokenPCode()) {
                    dataJson.put("platformCode", user.getPlatformCode());
                }

                Request request = new Request.Builder().url(url + "/apigateway/getAccessToken")
                        .post(RequestBody.create(MediaType.parse("application/json"),dataJson.toString() )).build();

                OkHttpClient client = RetrofitClient.getInstanse().getClient();
                Response response = client.newCall(request).execute();

                String bodyString = response.body().string();
                org.json.JSONObject bodyJson = null;

                Log.i("WLY-isOpenapigatewayUrl","bodyString length:"+bodyString.length());

                bodyJson = new JSONObject(bodyString);
                String retCode = bodyJson.optString("retCode");
                // Only retCode "000000" caches a token. Any other code leaves accessToken null
                // with nothing cached. A missing tokenInfo makes json null, and the resulting
                // exception is caught below, which also yields null.
                if ("000000".equals(retCode)) {
                    JSONObject json=bodyJson.optJSONObject("tokenInfo");
                    validTime = json.optString("validTime");
                    accessToken = json.optString("accessToken");
                    openapigatewayTokenMap.put(url, new OpenapigatewayTokenInfo(accessToken,validTime));
                }

            } catch (Exception e) {
                e.printStackTrace();
                accessToken = null;
            }


            return accessToken;
        }
        return accessToken;
    }

    /**
     * The last fetched security token, shared by all callers and replaced only by
     * getSecurityTokenInfo.
     */
    public static SecurityTokenInfo securityTokenInfo;

    /**
     * @info 获取到原始token
     * ! ! ! important : 此方法一定要同步，使用同步了之后，必须保证不要在主线程
     */
    public static synchronized SecurityTokenInfo getSecurityTokenInfo() throws Exception {
        // Refetches when nothing is cached or IsValid() fails. The device id is generated once as
        // a random UUID and saved, so every later fetch uses the same id in the hello URL.
        if(securityTokenInfo == null || !securityTokenInfo.IsValid()) {
            String getSecurityTokenInfoUrl = HttpActions.SAFE_LOGIN + "/msscy/client/hello/";
            String deviceUniqueIdentification = EyuPreference.I().getString("DEVICEUNIQUEIDENTIFICATION", "");
            if (TextUtils.isEmpty(deviceUniqueIdentification)) {
                deviceUniqueIdentification = UUID.randomUUID().toString();
                EyuPreference.I().putString("DEVICEUNIQUEIDENTIFICATION", deviceUniqueIdentification);
            }

            // The time taken before the request, not after the response, becomes the token's time
            // base.
            long nowTime = System.currentTimeMillis();
            Request request = new Request.Builder().url(getSecurityTokenInfoUrl + deviceUniqueIdentification)
                    .addHeader("rsv", "1.0")
                    .get().build();
            OkHttpClient client = RetrofitClient.getInstanse().getClient();
            Response response = client.newCall(request).execute();
            String bodyString = response.body().string();

            Log.i("WLY-isOpenapigatewayUrl", "bodyString length:" + bodyString.length());
            org.json.JSONObject bodyJson = null;
            bodyJson = new JSONObject(bodyString);
            String result = bodyJson.optString("result");
            // On success, the token and a key decrypted by RSAUtil are read from the response. Any
            // other result throws with the server's desc and leaves the previously cached value in
            // place.
            if ("000000".equals(result)) {
                long validTime = nowTime;
                String token = bodyJson.optString("α");
                String s = bodyJson.optString("β");
                String tokenKey = RSAUtil.decrypt(s);

                securityTokenInfo = new SecurityTokenInfo(token,tokenKey,validTime);
            } else {
                throw new Exception(bodyJson.optString("desc"));
            }
        }
        return securityTokenInfo;
    }





}
