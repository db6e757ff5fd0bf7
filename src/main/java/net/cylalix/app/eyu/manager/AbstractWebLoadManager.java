/*
 * Sends HTTP requests in several shapes through FinalHttp: GET with a query string, form POST,
 * JSON bodies, multipart uploads, raw bytes and plain strings. Every request reports to the single
 * shared callBack. A non-empty response goes to an AsyncTask that runs the subclass's paserJSON
 * off the main thread and hands the result to the registered OnWebLoadListener through OnEnd;
 * transport failures and empty responses reach OnError as fixed messages instead. Many of the
 * start methods store the URL and body in static fields of NetWorkRequestErrorActionBean, and the
 * callback stores the latest raw response there too. The callbacks read the listener field when
 * they fire, so whatever listener is set at that moment is the one notified, and a null listener
 * means results are dropped.
 */
package net.cylalix.app.eyu.manager;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.ui.login.NetWorkRequestErrorActionBean;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.utils.EduTools;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the type that paserJSON builds from the response text and that OnEnd then receives.
 */
public abstract class AbstractWebLoadManager<T> {
    /**
     * One listener per manager instance, shared by every request it starts; null means no one is
     * told about start, result or error.
     */
    private OnWebLoadListener<T> mOnWebLoadListener;

    public AbstractWebLoadManager() {

    }

    public OnWebLoadListener<T> getmOnWebLoadListener() {
        return mOnWebLoadListener;
    }

    public void setOnWebLoadListener(OnWebLoadListener<T> onWebLoadListener) {
        this.mOnWebLoadListener = onWebLoadListener;
    }

    /**
     * A single callback object serves every request method, so several requests in flight on one
     * manager all report to the same listener and overwrite the same static error fields in turn.
     */
    public AjaxCallBack<String> callBack = new AjaxCallBack<String>() {
        @Override
        public void onStart() {
            super.onStart();
            if (mOnWebLoadListener != null) {
                mOnWebLoadListener.OnStart();
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Log.i("HKX", t.toString() + "***" + t.getMessage() + "***"
                    + errorNo + "***" + strMsg);
            String errorMsg = "当前网络异常，请稍后再试";
            if (mOnWebLoadListener != null) {
                mOnWebLoadListener.OnError(errorMsg);
            }
        }

        @Override
        public void onSuccess(String json) {
            super.onSuccess(json);
            // The raw reply is stored before it is checked, so even a null or empty response
            // replaces the previously stored one.
            NetWorkRequestErrorActionBean.exceptionmsg = json;
            // A null or empty body counts as a busy server and goes to OnError; any other text is
            // parsed asynchronously and ends in OnEnd.
            if (!TextUtils.isEmpty(json)) {//请求成功
                Log.d("HKX", json);
                startPaserJSON(json);
            } else {//服务器繁忙
                String strMsg = "服务器繁忙，请稍后再试";
                if (mOnWebLoadListener != null) {
                    mOnWebLoadListener.OnError(strMsg);
                }
            }
        }
    };

    public void startLoadGet(String url, Map<String, String> map) {
        FinalHttp fh = new FinalHttp();
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (map != null) {
            for (Map.Entry<String, String> me : map.entrySet()) {
                String key = me.getKey();
                String value = me.getValue();
                sb.append("&").append(key + "=" + Uri.encode(value));
            }
        }
        String ur = sb.toString();
        try {
            Log.i("HKX", ur);
            // Only requrl is updated here; reqparams keeps whatever an earlier request stored.
            NetWorkRequestErrorActionBean.requrl = ur;
        } catch (Exception e) {

        }
        //XXXXXX&key=value&key=value
        fh.get(ur, callBack);
    }

    /**
     * Leaves the encoding of params to FinalHttp.get and logs after the request has been queued.
     * If params is null, its toString throws inside the try, the exception is swallowed, and
     * requrl is not updated.
     */
    public void startFormLoadGet(String ur, AjaxParams params) {
        FinalHttp fh = new FinalHttp();
        fh.get(ur, params, callBack);
        try {
            Log.i("HKX", ur);
            Log.i("HKX", params.toString());
            NetWorkRequestErrorActionBean.requrl = ur;
        } catch (Exception e) {

        }
    }

    /**
     * Copies the map into AjaxParams and sends it as a form POST; a null map posts with null
     * params. The error fields are recorded after the post call returns.
     */
    public void startLoad(String ur, Map<String, String> map) {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = null;
        if (map != null) {
            params = new AjaxParams();
            for (Map.Entry<String, String> me : map.entrySet()) {
                String key = me.getKey();
                String value = me.getValue();
                params.put(key, value);
            }
        }
        Log.i("Url=", ur);
        if (params != null) {
            Log.i("params=", params.toString());

        }
        fh.post(ur, params, callBack);

        Log.i("HKX", ur);
        Log.i("HKX", String.valueOf(params));
        NetWorkRequestErrorActionBean.requrl = ur;
        NetWorkRequestErrorActionBean.reqparams = params != null ? params.toString() : null;

    }

    /**
     * Same flow as the form-POST startLoad, but dispatched through postNoHeader, whose header
     * handling lives in FinalHttp.
     */
    public void startLoadNoHeader(String ur, Map<String, String> map) {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = null;
        if (map != null) {
            params = new AjaxParams();
            for (Map.Entry<String, String> me : map.entrySet()) {
                String key = me.getKey();
                String value = me.getValue();
                params.put(key, value);
            }
        }
        Log.i("Url=", ur);
        if (params != null) {
            Log.i("params=", params.toString());

        }
        fh.postNoHeader(ur, params, callBack);

        Log.i("HKX", ur);
        Log.i("HKX", String.valueOf(params));
        NetWorkRequestErrorActionBean.requrl = ur;
        NetWorkRequestErrorActionBean.reqparams = params != null ? params.toString() : null;

    }

    /**
     * Builds a JSON object from the string map, serialises it, passes the text through
     * WorkUtil.replaceCharacter and posts it as a UTF-8 body with content type application/json.
     */
    public void startJsonLoad(String ur, Map<String, String> map) {

        JSONObject jObject = new JSONObject(map);

        try {
            String strJson = WorkUtil.replaceCharacter(jObject.toString());
            StringEntity se = new StringEntity(strJson, "UTF-8");
            FinalHttp fh = new FinalHttp();
            fh.post(ur, se, "application/json", callBack);

            Log.i("HKX", ur);
            Log.i("HKX", strJson);
            NetWorkRequestErrorActionBean.requrl = ur;
            NetWorkRequestErrorActionBean.reqparams = strJson;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * A null object sends nothing and fires no callback, so the listener is never told. Unlike the
     * map overload, the text is sent without replaceCharacter.
     */
    public void startJsonLoad(String ur, JSONObject jObject) {

        if (jObject != null) {
            try {
                String strJson = jObject.toString();
                StringEntity se = new StringEntity(strJson, "UTF-8");
                FinalHttp fh = new FinalHttp();
                fh.post(ur, se, "application/json", callBack);

                Log.i("HKX", ur);
                Log.i("HKX", strJson);
                NetWorkRequestErrorActionBean.requrl = ur;
                NetWorkRequestErrorActionBean.reqparams = strJson;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds platform and session fields to the caller's own JSONObject, which is changed in place,
     * then posts it as JSON. Only the URL goes to the log.
     */
    public void startWorkJSONObjectLoad(String ur, JSONObject jObject) {
        if (jObject != null) {
            try {
                String strJson = addPlatformCodeAndSessionId(jObject).toString();
                StringEntity se = new StringEntity(strJson, "UTF-8");
                FinalHttp fh = new FinalHttp();
                fh.post(ur, se, "application/json", callBack);

                // the body carries the session id, so it is not logged
                Log.i("HKX", ur);
                NetWorkRequestErrorActionBean.requrl = ur;
                NetWorkRequestErrorActionBean.reqparams = strJson;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the JSONObject overload of startJsonLoad: the object is sent as given, with no
     * platform or session fields added.
     */
    public void startClassJSONObjectLoad(String ur, JSONObject jObject) {
        if (jObject != null) {
            try {
                String strJson = jObject.toString();
                StringEntity se = new StringEntity(strJson, "UTF-8");
                FinalHttp fh = new FinalHttp();
                fh.post(ur, se, "application/json", callBack);

                Log.i("HKX", ur);
                Log.i("HKX", strJson);
                NetWorkRequestErrorActionBean.requrl = ur;
                NetWorkRequestErrorActionBean.reqparams = strJson;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same body as startWorkJSONObjectLoad: the caller's object gets platform and session fields
     * and is posted as JSON.
     */
    public void startResourcesJSONObjectLoad(String ur, JSONObject jObject) {
        if (jObject != null) {
            try {
                String strJson = addPlatformCodeAndSessionId(jObject).toString();
                StringEntity se = new StringEntity(strJson, "UTF-8");
                FinalHttp fh = new FinalHttp();
                fh.post(ur, se, "application/json", callBack);

                // the body carries the session id, so it is not logged
                Log.i("HKX", ur);
                NetWorkRequestErrorActionBean.requrl = ur;
                NetWorkRequestErrorActionBean.reqparams = strJson;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes into the passed object and returns that same instance. Preference keys are prefixed
     * with the current account, so account "abc" reads "abc_platformCode" and
     * "abc_loginPlatformCode", and a missing key yields "". If a put throws JSONException, the
     * remaining puts are skipped and a partly filled object is returned.
     */
    private JSONObject addPlatformCodeAndSessionId(JSONObject jObject) {

        try {
            jObject.put("platformCode", EyuPreference.I().getString(EyuPreference.I().getAccount()+"_platformCode", ""));
            jObject.put("loginPlatformCode", EyuPreference.I().getString(EyuPreference.I().getAccount()+"_loginPlatformCode", ""));
            jObject.put("src", "1");
            // The app version code is sent as a string, next to the constant source marker "1".
            jObject.put("version", EduTools.getVersionCode(EyuApplication.I)+"");
            // If null comes back for the stored user, getUsessionid throws a NullPointerException.
            // The callers here catch only UnsupportedEncodingException, so it reaches their
            // caller.
            JyUser currentUser=((JyUser)EyuApplication.I.readObject("eyu.user"));
            jObject.put("userSessionId", currentUser.getUsessionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObject;
    }

    /**
     * Form POST on a FinalHttp built with the given pool size, socket timeout, retry count and
     * thread count. Here the error fields are recorded only when the map is non-null, so a null
     * map leaves the previous values in place.
     */
    public void startLoad(int maxConnections, int socketTimeout, int maxRetries, int httpThreadCount, String ur, Map<String, String> map) {
        FinalHttp fh = new FinalHttp(maxConnections, socketTimeout, maxRetries, httpThreadCount);
        AjaxParams params = null;
        if (map != null) {
            params = new AjaxParams();
            for (Map.Entry<String, String> me : map.entrySet()) {
                String key = me.getKey();
                String value = me.getValue();
                params.put(key, value);
            }
        }
        Log.i("Url=", ur);
        if (params != null) {
            Log.i("params=", params.toString());
            NetWorkRequestErrorActionBean.requrl = ur;
            NetWorkRequestErrorActionBean.reqparams = params.toString();

        }
        fh.post(ur, params, callBack);
    }

    /**
     * Sends text fields and files together in one AjaxParams with a 60000 ms (one minute) timeout.
     * Each file entry maps a part name to a path, and a path that cannot be opened is logged and
     * skipped. Precondition: map and file must not both be null, or params.toString throws before
     * anything is posted.
     */
    public void startLoad(String ur, Map<String, String> map,
                          Map<String, String> file) {
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        AjaxParams params = null;
        if (map != null) {
            params = new AjaxParams();
            for (Map.Entry<String, String> me : map.entrySet()) {
                String key = me.getKey();
                String value = me.getValue();
                params.put(key, value);
            }
        }
        if (file != null) {
            if (params == null)
                params = new AjaxParams();

            for (Map.Entry<String, String> me : file.entrySet()) {
                String key = me.getKey();
                String value = me.getValue();
                try {
                    params.put(key, new File(value));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        NetWorkRequestErrorActionBean.requrl = ur;
        NetWorkRequestErrorActionBean.reqparams = params.toString();
        fh.post(ur, params, callBack);
    }

    /**
     * Same as the previous overload, except fileKey is handed to AjaxParams before any files are
     * added; its effect is up to AjaxParams.
     */
    public void startLoad(String ur, Map<String, String> map,
                          Map<String, String> file, String fileKey) {
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        AjaxParams params = null;
        if (map != null) {
            params = new AjaxParams();
            for (Map.Entry<String, String> me : map.entrySet()) {
                String key = me.getKey();
                String value = me.getValue();
                params.put(key, value);
            }
        }
        if (file != null) {
            if (params == null)
                params = new AjaxParams();

            params.setFileKey(fileKey);
            for (Map.Entry<String, String> me : file.entrySet()) {
                String key = me.getKey();
                String value = me.getValue();
                try {
                    params.put(key, new File(value));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        NetWorkRequestErrorActionBean.requrl = ur;
        NetWorkRequestErrorActionBean.reqparams = params.toString();
        fh.post(ur, params, callBack);
    }

    /**
     * Builds the multipart body directly: each text value becomes a UTF-8 part, and every file is
     * added under the one part name fileKey, so the file map's keys are ignored. Retries are set
     * to 1 and the timeout to one minute. Nothing is logged or recorded in the error fields, and
     * the content type is passed as null.
     */
    public void startLoadForm(String ur, Map<String, String> map,
                              Map<String, String> file, String fileKey) {
        FinalHttp fh = new FinalHttp();
        fh.configRequestExecutionRetryCount(1);
        fh.configTimeout(60000);
        MultipartEntity reqEntity = new MultipartEntity();
        if (map != null) {
            for (Map.Entry<String, String> me : map.entrySet()) {
                String key = me.getKey();
                String value = me.getValue();
                try {
                    reqEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));

                } catch (UnsupportedEncodingException e) {

                    e.printStackTrace();
                }
            }
        }
        if (file != null) {

            for (Map.Entry<String, String> me : file.entrySet()) {
                String key = me.getKey();
                String value = me.getValue();
                ContentBody cbFile = new FileBody(new File(value));
                reqEntity.addPart(fileKey, cbFile);
            }
        }

        fh.post(ur, reqEntity, null, callBack);
    }

    /**
     * Adds each path in the list as a part named fileKey, skipping map entries whose value is
     * null. The log line runs after addPart, so if map is null the NullPointerException is caught
     * there and the file part is still kept.
     */
    public void startLoadFormimg(String ur, Map<String, String> map,
                                 List<String> file, String fileKey) {
        FinalHttp fh = new FinalHttp();
        fh.configRequestExecutionRetryCount(1);
        fh.configTimeout(1 * 60000);
        MultipartEntity reqEntity = new MultipartEntity();
        if (map != null) {
            for (Map.Entry<String, String> me : map.entrySet()) {
                String key = me.getKey();
                String value = me.getValue();
                if (value != null) {
                    try {
                        reqEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));

                    } catch (UnsupportedEncodingException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
        if (file != null) {
            for (String value : file) {

                try {
                    ContentBody cbFile = new FileBody(new File(value));
                    reqEntity.addPart(fileKey, cbFile);

                    Log.i("HKX", ur);
                    Log.i("HKX", "map = " + map.toString());
                    Log.i("HKX", value);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        fh.post(ur, reqEntity, null, callBack);
    }

    /**
     * Posts the raw bytes as a single body labelled image/jpeg. A null array sends nothing and
     * never notifies the listener.
     */
    public void startBinaryLoadForFile(String ur, byte[] file) {
        if (file != null) {
            try {
                ByteArrayEntity be = new ByteArrayEntity(file);
                FinalHttp fh = new FinalHttp();
                fh.post(ur, be, "image/jpeg", callBack);

                Log.i("HKX", ur);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the string as a UTF-8 entity with a null content type, leaving the header choice to
     * FinalHttp; nothing is recorded in the error fields.
     */
    public void startLoadEntity(String ur, String data) {
        FinalHttp fh = new FinalHttp();
        try {
            fh.post(ur, new StringEntity(data, "utf-8"), null, callBack);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as startLoadEntity, but on a FinalHttp with the given pool settings, and it catches
     * every exception, not only encoding errors.
     */
    public void startPublish(int maxConnections, int socketTimeout, int maxRetries, int httpThreadCount, String url, String data) {
        FinalHttp fh = new FinalHttp(maxConnections, socketTimeout, maxRetries, httpThreadCount);
        try {
            fh.post(url, new StringEntity(data, "utf-8"), null, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Form POST on a configured FinalHttp that does not touch the error fields. An exception
     * thrown by post is only printed, so the listener may never hear about that request.
     */
    public void startPublish(int maxConnections, int socketTimeout, int maxRetries, int httpThreadCount, String ur, Map<String, String> map) {
        FinalHttp fh = new FinalHttp(maxConnections, socketTimeout, maxRetries, httpThreadCount);
        AjaxParams params = null;
        if (map != null) {
            params = new AjaxParams();
            for (Map.Entry<String, String> me : map.entrySet()) {
                String key = me.getKey();
                String value = me.getValue();
                params.put(key, value);
            }
        }
        Log.i("Url=", ur);
        if (params != null) {
            Log.i("params=", params.toString());

        }
        try {
            fh.post(ur, params, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fresh task is made for each response because an AsyncTask instance can run only once. The
     * default executor runs tasks one after another, so parses of overlapping responses wait their
     * turn.
     */
    private void startPaserJSON(String json) {
        new JSONPaserTask().execute(json);
    }

    /**
     * Runs on a background thread and must not touch the UI; whatever it returns, null included,
     * is handed to OnEnd unchanged.
     */
    protected abstract T paserJSON(String json);

    /**
     * As a non-static inner class, the task keeps a reference to this manager until it finishes,
     * which is how it reaches paserJSON and the listener.
     */
    class JSONPaserTask extends AsyncTask<String, Void, T> {

        @Override
        protected T doInBackground(String... params) {
            return paserJSON(params[0]);
        }

        /**
         * Runs on the main thread after parsing, and reads the listener as it stands at that
         * moment, not as it was when the request started.
         */
        @Override
        protected void onPostExecute(T result) {
            super.onPostExecute(result);
            if (mOnWebLoadListener != null) {
                mOnWebLoadListener.OnEnd(result);
            }
        }
    }

    /**
     * OnStart follows the HTTP start, OnEnd follows a successful parse, and OnError carries one of
     * the two fixed messages for failures or empty replies.
     */
    public interface OnWebLoadListener<T> {
        void OnStart();

        void OnEnd(T result);

        void OnError(String error);
    }

}
