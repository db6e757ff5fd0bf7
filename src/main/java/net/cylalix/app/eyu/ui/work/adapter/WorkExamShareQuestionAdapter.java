/*
 * Shows each shared exam question in a WebView that renders a bundled HTML page, and passes that
 * page's button presses back to a listener. getView inflates or reuses a row, tags its WebView
 * with the question id and attaches a JavaScriptInterface. A new row loads the HTML asset; once
 * the page finishes, the matching row is found by that tag and setWebData pushes the question in
 * as Base64 JSON through the page's init function. A reused row gets setWebData at once. Page
 * clicks call back into JavaScriptInterface, which moves to the UI thread, parses the row index
 * and question id, and calls OnBtnClickedListener; for join clicks it then answers the page using
 * mJsBtnChangeFlag.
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
import net.cylalix.app.eyu.ui.work.bean.WorkShareQuesResponse.DataBean.ListBean;
import net.cylalix.app.eyu.ui.work.bean.WorkShareQuesResponse.DataBean.ListBean.OptionListBean;
import net.cylalix.app.eyu.utils.Base64;
import net.cylalix.app.eyu.utils.DisplayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkExamShareQuestionAdapter extends ArchivesAutoLoadAdapter<ListBean> {

    /**
     * Same list that is passed to the superclass; getCount, getItem and the page-finished lookup
     * all read it, so changes to it show up on the next bind.
     */
    private List<ListBean> mList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnBtnClickedListener mOnBtnClickedListener;
    /**
     * Read by onJoinClicked right after the listener returns. A listener that calls
     * setJsBtnChangeFlag inside onAddOrDeleteBtnClicked therefore decides whether the page is told
     * join "1" or "0".
     */
    private boolean mJsBtnChangeFlag = false;

    public WorkExamShareQuestionAdapter(Context context, List<ListBean> list, OnBtnClickedListener onBtnClickedListener) {
        super(context, list);
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
        mOnBtnClickedListener = onBtnClickedListener;
    }

    public void setJsBtnChangeFlag(boolean jsBtnChangeFlag) {
        this.mJsBtnChangeFlag = jsBtnChangeFlag;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ListBean getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before the convertView check so both branches bind the same row.
        final ListBean bean = mList.get(position);
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.work_exam_question_list_item, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.webView = (WebView) convertView.findViewById(R.id.webView);
            // onPageFinished matches this tag against mList, so it must be set before the page
            // load starts.
            viewHolder.webView.setTag(bean.getId());
            setWebJsListener(viewHolder.webView);
            initWebView(viewHolder.webView, bean, position);
            convertView.setTag(viewHolder);
        } else {
            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.webView.setTag(bean.getId());
            setWebJsListener(viewHolder.webView);
            // A reused view already has the HTML page loaded, so the data can go in straight away
            // instead of waiting for onPageFinished.
            setWebData(viewHolder.webView, bean, position);
        }

        return convertView;
    }

	private void initWebView(final WebView webView, final ListBean bean, final int index) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 自适应屏幕

		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);
		// First data is injected only from the page-finished callback, because the init call
		// targets the asset page and has to wait until that page has loaded.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Looks up the row the view is bound to now by its id tag, so a view recycled
				// before its page finished still gets the current question.
				Object id = webView.getTag();
				// Ids are compared in their string form, so the tag and the bean id match whatever
				// their types. If no row matches, for example because the list changed, nothing is
				// injected.
				for (int i = 0; i < getCount(); i++) {
					if (String.valueOf(mList.get(i).getId()).equals(String.valueOf(id))) {
						setWebData(webView, mList.get(i), i);
						return;
					}
				}
			}

		});

		webView.loadUrl("file:///android_asset/exam/teacherSendQuestionList.html");
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setWebJsListener(WebView webView) {
		// removeJavascriptInterface exists only from API 11 (HONEYCOMB), so older devices just
		// add. Removing first clears whatever a reused view already had under the name
		// "jslistener".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.removeJavascriptInterface("jslistener");
		}
		webView.addJavascriptInterface(new JavaScriptInterface(webView),
				"jslistener");
	}

    /**
     * Builds the JSON that the page's init function receives: content, difficulty, fav count and
     * state, id, row index, type and an optionList of {content, orderABC} objects. The row index
     * is what JavaScriptInterface later expects back as questionIndex. Any exception is logged and
     * the view keeps its previous content.
     */
    private void setWebData(WebView webView, ListBean questionBean, int index) {
        try {
            List<OptionListBean> optList = questionBean.getOptionList();

            JsonObject json = new JsonObject();
            json.addProperty("content", questionBean.getContent());
            json.addProperty("difficult", questionBean.getDifficulty());
            // Sent as "1" for every question.
            json.addProperty("haveFavButton", "1");
            json.addProperty("favNumber", questionBean.getFavNum());
            json.addProperty("isFav", questionBean.getFavorite());
            json.addProperty("questionId", questionBean.getId());
            json.addProperty("questionIndex", index);
            json.addProperty("type", questionBean.getType());
            JsonArray optionList = new JsonArray();
            // Type 2 ignores the bean's option list and sends two fixed options, A "对" and B "错".
            // Every other type copies getOptionList in its stored order, so three options give
            // three entries.
            if (questionBean.getType() != 2) {
                // For non-type-2 questions a null option list throws here; the catch below logs it
                // and the row keeps its earlier content.
                for (int i = 0; i < optList.size(); i++) {
                    OptionListBean optBean = optList.get(i);
                    JsonObject optJson = new JsonObject();
                    optJson.addProperty("content", optBean.getContent());
                    optJson.addProperty("orderABC", optBean.getOrderABC());
                    optionList.add(optJson);
                }
            } else {
                JsonObject optJsonA = new JsonObject();
                optJsonA.addProperty("content", "对");
                optJsonA.addProperty("orderABC", "A");
                optionList.add(optJsonA);
                JsonObject optJsonB = new JsonObject();
                optJsonB.addProperty("content", "错");
                optJsonB.addProperty("orderABC", "B");
                optionList.add(optJsonB);
            }
            json.add("optionList", optionList);
            Log.d("peng", "setWebData: json = " + json);
            // Encoding the UTF-8 JSON as Base64 keeps quotes and line breaks in the question text
            // from breaking the single-quoted JavaScript argument.
            String encodeJson = Base64.encodeToString(json.toString().getBytes("UTF-8"), 2);
            webView.loadUrl("javascript:init('" + encodeJson + "');");

        } catch (Exception e) {
            net.cylalix.app.eyu.log.Log.e("json", e.getMessage());
        }
    }

    /**
     * Holds the row's only WebView so a recycled row skips findViewById.
     */
    class ViewHolder {
        WebView webView;
    }

    /**
     * Exposed to the page as "jslistener". Each instance is bound to one WebView, so a callback
     * knows which row's page sent it. WebView calls these methods off the UI thread, so each one
     * posts its work through the Activity; this requires mContext to be an Activity.
     */
    class JavaScriptInterface {

        private WebView webView;

        public JavaScriptInterface(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void onJoinClicked(final String result) { // add or delete
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnBtnClickedListener != null && result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String questionIndex = json.optString("questionIndex");
                            String questionId = json.optString("questionId");
                            mOnBtnClickedListener.onAddOrDeleteBtnClicked(
                                    webView, Integer.parseInt(questionIndex), questionId);
                            try {
                                JSONObject joinJson = new JSONObject();
                                if (mJsBtnChangeFlag) {
                                    joinJson.put("join", "1");
                                } else {
                                    joinJson.put("join", "0");
                                }
                                String encodeJson = Base64.encodeToString(joinJson.toString().getBytes("UTF-8"), 2);
                                webView.loadUrl("javascript:handleOCCanJoinAction('" + encodeJson + "');");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void onFavClicked(final String result) { // favorite or dis-favorite
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnBtnClickedListener != null && result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String questionIndex = json.optString("questionIndex");
                            String questionId = json.optString("questionId");
                            String favnum = json.optString("favnum");
                            mOnBtnClickedListener.onAddOrDeleteBtnClicked(webView, Integer.parseInt(questionIndex), questionId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void onAnalysisClicked(final String result) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnBtnClickedListener != null && result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String questionIndex = json.optString("questionIndex");
                            String questionId = json.optString("questionId");
                            mOnBtnClickedListener.onAnalysisClicked(Integer.parseInt(questionIndex), questionId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

		@JavascriptInterface
		public void onWebViewHeight(final String result) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int height = Integer.parseInt(result);
                        webView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, height)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
		}
	}

    /**
     * Implemented by the screen that hosts the list; both methods are called on the UI thread.
     */
    public interface OnBtnClickedListener {
        void onAddOrDeleteBtnClicked(WebView webView, int questionIndex, String questionId);
        void onAnalysisClicked(int questionIndex, String questionId);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }
}
