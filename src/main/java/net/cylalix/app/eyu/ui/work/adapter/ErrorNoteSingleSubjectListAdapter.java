/*
 * Lists one subject's error-note questions, rendering each row's question in a WebView. A new row
 * loads a local HTML page and, once the page finishes, injects the question as Base64 JSON through
 * javascript:init; a recycled row's page is already loaded, so its data is injected at once. The
 * delete icon opens a confirm dialog and then sends a signed GET request; on success the item
 * leaves items and the remaining count is posted on EventBus. The page calls back through the
 * jslistener bridge to open the analysis activity with the same items list and the clicked index.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.SingleSubjectItem;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.ErrorNoteManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.ErrorNoteAnalyzeQuestionActivity;
import net.cylalix.app.eyu.utils.Base64;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorNoteSingleSubjectListAdapter extends ArchivesAutoLoadAdapter<SingleSubjectItem> {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private JyUser mUser;
	/**
	 * Set by setTotalPage and forwarded to the analysis activity as subject_total.
	 */
	private int mTotalPage;
	/**
	 * Read by getView, by deletion and by the JS bridge. It starts as the same list handed to the
	 * superclass, but setList replaces only this field.
	 */
	private ArrayList<SingleSubjectItem> items;
	private String mSubjectCode;
	private int mSubject_error_num;
	
	/**
	 * The current user is read once from the application's stored "eyu.user" object and later
	 * supplies the usercode for deletes. code and num are forwarded unchanged to the analysis
	 * activity.
	 */
	public ErrorNoteSingleSubjectListAdapter(Context context, ArrayList<SingleSubjectItem> beans,String code,int num) {
		super(context, beans);
		this.mContext = context;
		this.items = beans;
		this.mInflater = LayoutInflater.from(context);
		this.mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		this.mSubjectCode = code;
		this.mSubject_error_num = num;
	}
	
	public void setList(ArrayList<SingleSubjectItem> items){
		this.items=items;
		notifyDataSetChanged();
	}
	
	public void setTotalPage(int count){
		mTotalPage = count;
	}
	
	@Override
	public SingleSubjectItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		final SingleSubjectItem bean = items.get(i);
		ViewHolder holder;
		// A new row gets its data only in onPageFinished. The line stays hidden until setWebData
		// shows it, so a visible line marks a row whose data has been injected.
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.error_note_single_subject_item,null);
			holder = new ViewHolder();
			holder.webView = (WebView) convertView.findViewById(R.id.webView);
			holder.delete = (ImageView) convertView.findViewById(R.id.item_delete);
			holder.line = convertView.findViewById(R.id.line);
			holder.layout_main = (RelativeLayout) convertView.findViewById(R.id.layout_main);
			holder.webView.setTag(bean.getEid());
			holder.line.setVisibility(View.GONE);
			// The line's tag holds the row's current position, so a page that finishes after the
			// row is recycled injects the item now bound to it.
			holder.line.setTag(i);
			setWebJsListener(holder.webView);
			initWebView(holder.webView,bean,i,holder.line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			holder.webView.setTag(bean.getEid());
			holder.line.setVisibility(View.GONE);
			holder.line.setTag(i);
			setWebJsListener(holder.webView);
			setWebData(holder.webView,bean,i,holder.line);
		}
		// A new listener is made on each bind and captures the current bean, so a recycled row
		// deletes its present item.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDeleteDialog(bean);
			}
		});
		return convertView;
	}
	
	/**
	 * The right button dismisses the dialog before starting the delete request; the left button
	 * only dismisses it.
	 */
	private void showDeleteDialog(final SingleSubjectItem item){
		final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(mContext);
		dialogBuilder
		.withTitle("确定删除该道错题？")
		.withMessage("可以将弄懂的错题从错题本中删除哦");
		dialogBuilder.withDividerColor(null)
		.withButtonLeftText("取消")
		.withButtonRightText("删除")
		.setButtonLeftClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		}).
		setButtonRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				deleteCurrentItem(item);
			}
		})
		.show();
	}

	/**
	 * A null or empty URL from buildUrl skips the request. A reply counts as success only when its
	 * "rc" field is "0"; a reply that fails to parse is ignored and shows no toast.
	 */
	private void deleteCurrentItem(final SingleSubjectItem bean){
		String delUrl = buildUrl(bean);
		if (!TextUtils.isEmpty(delUrl)) {
			FinalHttp http  = new FinalHttp();
			http.get(delUrl, new AjaxCallBack<String>(){
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					if (!TextUtils.isEmpty(t)) {
						try {
							JSONObject json = new JSONObject(t);
							if (json.getString("rc").equals("0")) {
								// Removing the item before sendDelMsg makes the posted
								// subject_count the remaining size.
								items.remove(bean);
								notifyDataSetChanged();
								sendDelMsg();
								Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
					}else{
						Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * A parent acts for a child: the first child is the default, and the loop keeps the last child
	 * flagged as selected. Any exception, such as a missing user, leaves the URL null.
	 */
	private String buildUrl(SingleSubjectItem bean){
		String url = null;
		try {
			String userType = mUser.getUsertype();
			String personid = mUser.getPersonid();
			if (userType.equals(UserType.PARENT.toString())) {
				List<JyUser> jyUsers = JyUserPaserManager.parser(mUser.getChilds());
				if (jyUsers != null && jyUsers.size() != 0) {
					int cnt = jyUsers.size();
					JyUser childJyUser = jyUsers.get(0);
					personid = childJyUser.getPersonid();
					for (int i = 0; i < cnt; i++) {
						if (jyUsers.get(i).isChildIsSelect()) {
							personid = jyUsers.get(i).getPersonid();
						}
					}
				}
			}
			JSONArray jsonArray = new JSONArray();
			JSONObject data = new JSONObject();
			data.put("usercode", personid);
			data.put("q_code", bean.getQ_code());
			jsonArray.put(data);
			
			// The sign is the SHA1 of the secret, then each parameter name followed by its value
			// in the query's alphabetical order, then the secret again. data is signed raw but
			// sent URL-encoded as UTF-8.
			StringBuffer sb = new StringBuffer();
			sb.append(ErrorNoteManager.APPSECRET);
			sb.append("appKey" + ErrorNoteManager.APPKEY);
			sb.append("data" + jsonArray.toString());
			sb.append("messageFormatjson");
			sb.append("methoderrornote.updatebatch");
			sb.append("v1.0");
			sb.append(ErrorNoteManager.APPSECRET);
			String sha1 = ErrorNoteManager.SHA1(sb.toString());
			url = HttpActions.GET_ERROR_NOTE + "?appKey=" + ErrorNoteManager.APPKEY 
					+ "&data=" + URLEncoder.encode(jsonArray.toString(),"utf-8")
					+ "&messageFormat=json"
					+ "&method=errornote.updatebatch"
					+ "&sign=" + sha1
					+ "&v=1.0";
		} catch (Exception e) {
			
		}
		return url;
	}
	
	/**
	 * Listeners receive a Bundle naming the error-note broadcast and the number of items left in
	 * this list.
	 */
	private void sendDelMsg(){
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.errorNote");
		bundle.putInt("subject_count", items.size());
		EventBus.getDefault().post(bundle);
	}
	
	@TargetApi(11)
	private void setWebJsListener(WebView webView){
		// On API 11 and above the previous bridge is removed first, so each bind installs a new
		// one tied to this WebView.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.removeJavascriptInterface("jslistener");
		}
		webView.addJavascriptInterface(new JavaScriptInterface(webView), "jslistener");
	}
	
	private void initWebView(final WebView webView, final SingleSubjectItem bean,final int i,final View line){
		WebSettings settings = webView.getSettings();
		// JavaScript must be enabled both for the bridge and for the javascript: URL that
		// setWebData loads.
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Object tag = line.getTag();
				// Falls back to the position captured at inflation only when the tag is not an
				// Integer. The bounds check skips a position whose item was deleted in the
				// meantime.
				int pos = tag instanceof Integer ? (Integer) tag : i;
				if (items != null && pos < items.size()) {
					setWebData(webView, items.get(pos), pos, line);
				}
			}
		});
		webView.loadUrl("file:///android_asset/exam/WrongNoteBookList.html");

	}
	
	/**
	 * questionIndex carries the adapter position, which the page sends back to onJoinClicked.
	 * Base64 keeps the JSON's quotes from breaking the single-quoted javascript: call.
	 */
	private void setWebData(WebView webView, SingleSubjectItem questionBean,int i,View line){
		try {
			JsonObject json = new JsonObject();
			json.addProperty("questionId", questionBean.getQ_code());
			json.addProperty("questionTitle", questionBean.getQ_title());
			json.addProperty("questionIndex",i);
			json.addProperty("type", SingleSubjectItem.transformQuestionTypeForJS(questionBean.getQ_type_code()));
			String data =json.toString();
			String encodeJson = Base64.encodeToString(data.getBytes("UTF-8"),2);
			webView.loadUrl("javascript:init('" + encodeJson + "');");
			line.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Log.e("json", e.getMessage());
		}
	}
	
	class JavaScriptInterface{
		private WebView webView;
		public JavaScriptInterface(WebView webView) {
			this.webView = webView;
		}
		
		/**
		 * WebView calls bridge methods off the UI thread, so the work is posted to the UI thread,
		 * which requires mContext to be an Activity. The analysis activity receives the whole
		 * items list plus the index the page returned.
		 */
		@JavascriptInterface
		public void onJoinClicked(final String result) {
			((Activity) (mContext)).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					try {
						
						JSONObject json = new JSONObject(result);
						String questionIndex = json.optString("questionIndex");
						Intent intent = new Intent();
						intent.setClass(mContext, ErrorNoteAnalyzeQuestionActivity.class);
						intent.putExtra("index", Integer.parseInt(questionIndex));
						intent.putExtra("subject_code", mSubjectCode);
						intent.putExtra("subject_count", mSubject_error_num);
						intent.putExtra("subject_total", mTotalPage);
						intent.putParcelableArrayListExtra("error_list", items);
						mContext.startActivity(intent);
						
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "work_error_note_analyz");
						UmengEvent.addEvent(mContext, "action_job", map);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	private static class ViewHolder{
		public ImageView delete;
		public WebView webView;
		public View line;
		public RelativeLayout layout_main;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return 0;
	}
	
}
