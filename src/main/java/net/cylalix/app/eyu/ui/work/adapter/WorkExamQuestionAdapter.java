/*
 * Shows a list of quality-bank questions, each row a WebView that loads a bundled HTML page and
 * renders one question from JSON. A new row registers the jslistener bridge and loads the page,
 * and onPageFinished pushes the question at the position stored in the view's keyed tag. A
 * recycled row has its tags updated and gets data pushed immediately. setWebData converts
 * difficulty and type through WorkQualityQuestionBean helpers, adds favourite-button fields,
 * Base64-encodes the result and calls the page's init. Favourite and analysis taps come back
 * through the bridge, run on the UI thread and reach OnBtnClickedListener; favourite taps also
 * pass the row's WebView.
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

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.work.bean.WorkQualityQuestionBean;
import net.cylalix.app.eyu.ui.work.bean.WorkQuatilyQuestionOptionBean;
import net.cylalix.app.eyu.utils.Base64;
import net.cylalix.app.eyu.utils.DisplayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkExamQuestionAdapter extends ArchivesAutoLoadAdapter<WorkQualityQuestionBean> {
    private List<WorkQualityQuestionBean> mList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private OnBtnClickedListener mOnBtnClickedListener;
    /**
     * Only written, through setJsBtnChangeFlag; no method shown here reads it.
     */
    private boolean mJsBtnChangeFlag = false;

    public WorkExamQuestionAdapter(Context context, List<WorkQualityQuestionBean> list, OnBtnClickedListener onBtnClickedListener) {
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
        // A null list counts as empty, so getView is never reached without a list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public WorkQualityQuestionBean getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkQualityQuestionBean questionBean = mList.get(position);
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.work_exam_question_list_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.webView = convertView.findViewById(R.id.webView);
            // The plain tag holds the question id, and the tag keyed by R.id.webView holds the
            // adapter position. onPageFinished relies on the keyed tag being set before loading
            // starts.
            viewHolder.webView.setTag(questionBean.getQuesId());
            viewHolder.webView.setTag(R.id.webView, position);
            setWebJsListener(viewHolder.webView);
            initWebView(viewHolder.webView,questionBean,position);
            convertView.setTag(viewHolder);
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // Both tags are refreshed on rebind so a page that finishes loading later pushes this
            // row's current question.
            viewHolder.webView.setTag(questionBean.getQuesId());
            viewHolder.webView.setTag(R.id.webView, position);
            setWebJsListener(viewHolder.webView);
            setWebData(viewHolder.webView,questionBean,position);
        }
        return convertView;
    }

    private void initWebView(WebView webView ,final WorkQualityQuestionBean questionBean, final int position) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        // Data can only be pushed after the page defines init(), so it waits for onPageFinished.
        // The row's current position is read from the view's keyed tag.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bound check skips the push when the list has shrunk below the stored
                // position since the row was bound, for example a stored position of 5 against a
                // list of 3.
                int currentPosition = (Integer) view.getTag(R.id.webView);
                if (currentPosition < mList.size()) {
                    setWebData(view,mList.get(currentPosition),currentPosition);
                }
            }
        });
        webView.loadUrl("file:///android_asset/exam/teacherSendQuestionList.html");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setWebJsListener(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("jslistener");
        }
        // removeJavascriptInterface only exists from API 11. On every version, adding under the
        // same name replaces the bridge for this WebView.
        webView.addJavascriptInterface(new JavaScriptInterface(webView), "jslistener");
    }

    class ViewHolder {
        WebView webView;
    }

    /**
     * The favourite button is always shown as not favourited ("1" and "0"), with the count from
     * getCollectCount. Difficulty and type go through the bean's transform helpers before reaching
     * the page.
     */
    private void setWebData(WebView webView,WorkQualityQuestionBean questionBean, int position) {
        try {
            List<WorkQuatilyQuestionOptionBean> optList = questionBean.getOptionList();
            JsonObject objectJS = new JsonObject();
            objectJS.addProperty("content", questionBean.getQuesContent());
            objectJS.addProperty("difficult", WorkQualityQuestionBean.transformDegreeForJS(questionBean.getDegree()));
            objectJS.addProperty("haveFavButton", "1");
            objectJS.addProperty("favNumber", questionBean.getCollectCount());
            objectJS.addProperty("isFav", "0");
            objectJS.addProperty("questionId", questionBean.getQuesId());
            objectJS.addProperty("questionIndex", position);
            objectJS.addProperty("type", WorkQualityQuestionBean.transformQuestionTypeForJS(questionBean.getQuestypeId()));
            JsonArray optionListJS = new JsonArray();
            // Options are copied in list order as content and orderABC pairs. A null option list
            // throws, and the exception is caught and logged below.
            for (int ii = 0; ii < optList.size(); ii++) {
                WorkQuatilyQuestionOptionBean worQuesOptBean = optList.get(ii);
                JsonObject optListItemObjJS = new JsonObject();
                optListItemObjJS.addProperty("content", worQuesOptBean.getOpt());
                optListItemObjJS.addProperty("orderABC", worQuesOptBean.getOptTag());
                optionListJS.add(optListItemObjJS);
            }
            objectJS.add("optionList", optionListJS);
            Log.d("peng","setWebData: json = "+objectJS);
            // Base64 keeps quotes in the question text from breaking the single-quoted argument of
            // the javascript: URL.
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
     * WebView calls these methods off the UI thread, so each one posts its work through
     * runOnUiThread, which requires mContext to be an Activity.
     */
    class JavaScriptInterface {
        private WebView webView;

        public JavaScriptInterface(WebView webView) {
            this.webView = webView;
        }

        /**
         * Reads questionIndex and questionId from the page's JSON and hands the listener this
         * row's WebView, so it can answer the same page.
         */
        @JavascriptInterface
        public void onFavClicked(final String result) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnBtnClickedListener != null) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String questionIndex = jsonObject.optString("questionIndex");
                                String questionId = jsonObject.optString("questionId");
                                String favnum = jsonObject.optString("favnum");
                                mOnBtnClickedListener.onAddOrDeleteBtnClicked(webView,Integer.parseInt(questionIndex), questionId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void onJoinClicked(final String result) {
        }

        /**
         * Reads questionIndex and questionId from the page's JSON and forwards them without the
         * WebView.
         */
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
         * The height arrives as a dp string and is converted with dip2px before being applied; a
         * value that does not parse leaves the layout unchanged.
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
     * The position is the questionIndex the page echoes back, which setWebData took from the
     * adapter position.
     */
    public interface OnBtnClickedListener {
        void onAddOrDeleteBtnClicked(WebView webView,int position, String questionId);

        void onAnalysisClicked(int position, String questionId);
    }
}
