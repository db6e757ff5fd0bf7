/*
 * Shows a list of questions, each row a WebView that loads a bundled HTML page and renders one
 * question from JSON. On first use getView inflates a row and starts the page load, and
 * onPageFinished then pushes the data; for a recycled row, getView pushes the new question
 * straight into the page. setWebData builds the question JSON, Base64-encodes it and passes it to
 * the page's init function. The page calls back through the jslistener bridge for join, analysis
 * and height events. Each is moved to the UI thread and forwarded to OnBtnClickedListener, and
 * join taps are answered with the state held in mJsBtnChangeFlag.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.work.bean.WorkMyQuesResponse;
import net.cylalix.app.eyu.utils.Base64;
import net.cylalix.app.eyu.utils.DisplayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkExamMyQuestionAdapter extends ArchivesAutoLoadAdapter<WorkMyQuesResponse.DataBean.ListBean> {
    /**
     * The caller's list reference is also given to the base adapter; getCount, getItem, getView
     * and onPageFinished all read it directly.
     */
    private List<WorkMyQuesResponse.DataBean.ListBean> mList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private OnBtnClickedListener mOnBtnClickedListener;
    /**
     * Set by the owner through setJsBtnChangeFlag and read only when answering a join tap: "1" is
     * sent back when it is true, "0" otherwise.
     */
    private boolean mJsBtnChangeFlag = false;

    public WorkExamMyQuestionAdapter(Context context, List<WorkMyQuesResponse.DataBean.ListBean> list, OnBtnClickedListener onBtnClickedListener) {
        super(context, list);
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
        mOnBtnClickedListener = onBtnClickedListener;
    }

    public void setJsBtnChangeFlag(boolean jsBtnChangeFlag) {
        mJsBtnChangeFlag = jsBtnChangeFlag;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row in that case.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public WorkMyQuesResponse.DataBean.ListBean getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkMyQuesResponse.DataBean.ListBean listBean = mList.get(position);
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.work_exam_question_list_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.webView = convertView.findViewById(R.id.webView);
            // The tag holds the question id currently bound to this WebView; onPageFinished uses
            // it to find the question the row shows by the time loading ends.
            viewHolder.webView.setTag(listBean.getId());
            // The bridge is registered before the page loads so the page can call it as soon as
            // its script runs.
            setWebJsListener(viewHolder.webView);
            initWebView(viewHolder.webView,listBean,position);
            convertView.setTag(viewHolder);
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.webView.setTag(listBean.getId());
            setWebJsListener(viewHolder.webView);
            // A recycled row's page was already loaded by initWebView, so the new question is
            // pushed at once instead of reloading the HTML.
            setWebData(viewHolder.webView,listBean,position);
        }
        return convertView;
    }

    private void initWebView(WebView webView ,final WorkMyQuesResponse.DataBean.ListBean listBean, final int position) {
        // JavaScript must be on both for the javascript:init call and for the page to reach the
        // jslistener bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The row may have been recycled while loading, so the question named by the tag
                // is pushed. The bean and position from inflation are used while they still match.
                WorkMyQuesResponse.DataBean.ListBean currentBean = listBean;
                int currentPosition = position;
                Object tag = view.getTag();
                // Ids are compared with equals. If no list entry has the tagged id, the bean
                // captured at inflation is pushed. For example, a row inflated for id "7" and
                // rebound to id "9" at index 4 sends entry 4.
                if (tag != null && !tag.equals(listBean.getId()) && mList != null) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (tag.equals(mList.get(i).getId())) {
                            currentBean = mList.get(i);
                            currentPosition = i;
                            break;
                        }
                    }
                }
                setWebData(webView,currentBean,currentPosition);
            }
        });
        // Loading is asynchronous; the first setWebData for this row runs from onPageFinished.
        webView.loadUrl("file:///android_asset/exam/teacherSendQuestionList.html");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setWebJsListener(WebView webView) {
        // removeJavascriptInterface exists only from API 11, hence the guard. Re-adding under the
        // same name replaces the earlier bridge object on each bind.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("jslistener");
        }
        webView.addJavascriptInterface(new WorkExamMyQuestionAdapter.JavaScriptInterface(webView), "jslistener");
    }

    class ViewHolder {
        WebView webView;
    }

    /**
     * Builds a JSON object with content, difficult, isJoin, questionId, questionIndex, type and
     * optionList. It is Base64-encoded so quotes or backslashes in question text cannot break the
     * single-quoted string in the javascript: URL.
     */
    private void setWebData(WebView webView,WorkMyQuesResponse.DataBean.ListBean questionBean, int index) {
        try {
            List<WorkMyQuesResponse.DataBean.ListBean.OptionListBean> optList = questionBean.getOptionList();
            JsonObject objectJS = new JsonObject();
            objectJS.addProperty("content", questionBean.getContent());
            objectJS.addProperty("difficult", questionBean.getDifficulty());
            objectJS.addProperty("isJoin", questionBean.getIsJoin());
            objectJS.addProperty("questionId", questionBean.getId());
            objectJS.addProperty("questionIndex", index);
            objectJS.addProperty("type", questionBean.getType());
            JsonArray optionListJS = new JsonArray();
            // For type 2 the bean's option list is not read; two fixed options labelled A and B
            // are sent instead. Any other type copies each option's content and orderABC in list
            // order.
            if(questionBean.getType()!=2/*判断题*/) {
                for (int ii = 0; ii < optList.size(); ii++) {
                    WorkMyQuesResponse.DataBean.ListBean.OptionListBean worQuesOptBean = optList.get(ii);
                    JsonObject optListItemObjJS = new JsonObject();
                    optListItemObjJS.addProperty("content", worQuesOptBean.getContent());
                    optListItemObjJS.addProperty("orderABC", worQuesOptBean.getOrderABC());
                    optionListJS.add(optListItemObjJS);
                }
            } else {
                JsonObject optListItemObjJS = new JsonObject();
                optListItemObjJS.addProperty("content", "对");
                optListItemObjJS.addProperty("orderABC", "A");
                optionListJS.add(optListItemObjJS);

                optListItemObjJS = new JsonObject();
                optListItemObjJS.addProperty("content", "错");
                optListItemObjJS.addProperty("orderABC", "B");
                optionListJS.add(optListItemObjJS);
            }
            objectJS.add("optionList", optionListJS);
            Log.d("peng","setWebData: json = "+objectJS);
            String js = Base64.encodeToString(objectJS.toString().getBytes("UTF-8"), 2);
            webView.loadUrl("javascript:init('" + js + "');");
        } catch (Exception e) {
            net.cylalix.app.eyu.log.Log.e("json", e.getMessage());
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    /**
     * WebView invokes these methods off the UI thread, so each one posts its work through
     * runOnUiThread. That cast requires mContext to be an Activity.
     */
    class JavaScriptInterface {
        private WebView webView;

        public JavaScriptInterface(WebView webView) {
            this.webView = webView;
        }

        /**
         * Expects JSON carrying questionIndex and questionId. The reply to handleOCCanJoinAction
         * is built after the listener returns, so a flag set inside onAddOrDeleteBtnClicked is
         * what the page receives.
         */
        @JavascriptInterface
        public void onJoinClicked(final String result) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnBtnClickedListener != null) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String questionIndex = jsonObject.optString("questionIndex");
                                String questionId = jsonObject.optString("questionId");
                                mOnBtnClickedListener.onAddOrDeleteBtnClicked(Integer.parseInt(questionIndex), questionId);

                                try {
                                    JSONObject jsonObjectJSback = new JSONObject();
                                    if(mJsBtnChangeFlag) {
                                        jsonObjectJSback.put("join", "1");
                                    } else {
                                        jsonObjectJSback.put("join", "0");
                                    }

                                    String json = Base64.encodeToString(jsonObjectJSback.toString().getBytes("UTF-8"), 2);
                                    webView.loadUrl("javascript:handleOCCanJoinAction('" + json + "');");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void onAnalysisClicked(final String result) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnBtnClickedListener != null) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String questionIndex = jsonObject.optString("questionIndex");
                                String questionId = jsonObject.optString("questionId");
                                mOnBtnClickedListener.onAnalysisClicked(Integer.parseInt(questionIndex), questionId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        /**
         * The page reports its content height in dp, for example "120"; it is converted with
         * dip2px and set as the row's height. A value that does not parse is caught, and the
         * height stays unchanged.
         */
        @JavascriptInterface
        public void onWebViewHeight(final String result) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int height = Integer.parseInt(result);
                        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext,height)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Positions are the questionIndex values the page echoes back, which setWebData took from the
     * adapter position.
     */
    public interface OnBtnClickedListener {
        void onAddOrDeleteBtnClicked(int position, String questionId);

        void onAnalysisClicked(int position, String questionId);
    }
}
