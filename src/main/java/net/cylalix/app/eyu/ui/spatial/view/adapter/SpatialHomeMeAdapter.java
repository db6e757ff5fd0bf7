/*
 * Adapter for a personal space feed list: each row shows the poster's avatar, name, action title
 * and date, plus a block describing the forwarded or referenced item with a colored title and an
 * optional thumbnail. Taps route by the item's typeName to article, H5, dynamic-detail or
 * resource-detail screens. Resource items may first fetch parameters from a gateway while a shared
 * loading dialog is shown. Replying starts in clickComment, which records the row position and
 * asks the host listener to show the keyboard; clickSendBtn then sends through the presenter. The
 * presenter's callback edits rows and refreshes the list, and input drafts are kept in preferences
 * keyed by user and item id.
 */
package net.cylalix.app.eyu.ui.spatial.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.settings.SettingPreviewH5Activity;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialHomeAdapterPresenter;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.tabspec.DongTDetailActivity;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.LoadingDialog;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are read from mSpatialList, the same list handed to the base class in the constructor;
 * changes made here appear after notifyDataSetChanged.
 */
public class SpatialHomeMeAdapter extends ArchivesAutoLoadAdapter<SpatialBean> {

	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private List<SpatialBean> mSpatialList;
	private SpatialHomeAdapterPresenter mSpatialHomeAdapterPresenter;
	private SpatialHomeAdapterListener mSpatialHomeAdapterListener;
	private String mUserId;
	private String mUserName;
	private String mUsessionid;
	/**
	 * Read by resizeItemHeight, which returns early while this is null.
	 */
	private View mLastClickCommentView; // 当前选中的评论视图
	/**
	 * Chooses the branch in clickSendBtn: true sends a comment, false a forward; clickComment sets
	 * it to true.
	 */
	private boolean mLastClickForComment = true;
	/**
	 * When non-null with an id, getCommentKey keys drafts by its id instead of the row's id.
	 */
	private SpatialCommentBean mLastClickCommentBean;
	/**
	 * Index into mSpatialList shared by sendComment, sendForward and getCommentKey; it is 0 until
	 * clickComment stores the tapped row.
	 */
	private int mLastClickCommentPosition;
	private int mPhotoGridWidth;
	private int mForwardGridWidth;
	private JyUser mJyUser;
	private LoadingDialog dialog;

	public SpatialHomeMeAdapter(Context context, List<SpatialBean> data) {
		super(context, data);
		mContext = context;
		mSpatialList = data;
		mLayoutInflater = LayoutInflater.from(context);
		// The stored user object is dereferenced right away, so a logged-in user must already be
		// saved under this key when the adapter is built.
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mUserId = mJyUser.getPersonid();
		mUserName = mJyUser.getName();
		mUsessionid = mJyUser.getUsessionid();
		// Presenter results come back through MyHomeAdapterPresenterCallback, which edits the rows
		// and refreshes the list.
		mSpatialHomeAdapterPresenter = new SpatialHomeAdapterPresenter(new MyHomeAdapterPresenterCallback());
		int screenWidth = DisplayUtil.getScreenWidth(mContext);
		int _12dp = DisplayUtil.dip2px(mContext, 12.0F);
		// Grid widths subtract margins from the screen width: if 12dp converts to 36px on a 1080px
		// screen, the photo grid gets 1080 - 108 = 972 and the forward grid 1080 - 180 = 900.
		mPhotoGridWidth = screenWidth - _12dp * 3;
		mForwardGridWidth = screenWidth - _12dp * 5;
	}

	/**
	 * The listener is optional; clickComment and resizeItemHeight do nothing while it is null.
	 */
	public void setListener(SpatialHomeAdapterListener listener) {
		mSpatialHomeAdapterListener = listener;
		
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row brings its ViewHolder back from the tag, so views are looked up only
		// once, when a row is first inflated.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.spatial_home_me_item, null);
			holder = new ViewHolder();
			holder.iv_user_logo = (RoundedImageView) convertView.findViewById(R.id.iv_user_logo);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_type_desc = (TextView) convertView.findViewById(R.id.tv_type_desc);
			holder.tv_type_del = (TextView) convertView.findViewById(R.id.tv_type_del);
			// The reply label is hidden and given its text once, when the row is created.
			holder.tv_type_del.setVisibility(View.GONE);
			holder.tv_type_del.setText("回复");
			holder.ll_forward_item = (LinearLayout) convertView.findViewById(R.id.ll_forward_item);
			holder.tv_forward_desc = (TextView) convertView.findViewById(R.id.tv_forward_desc);
			holder.iv_forward_photo = (ImageView) convertView.findViewById(R.id.iv_forward_photo);
			holder.tv_forward_title = (TextView) convertView.findViewById(R.id.tv_forward_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);

			convertView.setTag(holder);
			// Keeps the row root so setView can attach the whole-row click.
			holder.v_parent = convertView;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs for new and recycled rows alike, so every listener is replaced with one
		// bound to the current position and bean.
		setView(holder, position);
		return convertView;
	}

	/**
	 * Returns an empty suffix for every user type, so the name shows exactly as given.
	 */
	private String getIdentityName(int userType) {
		return "";
	}

	private void setView(final ViewHolder holder, final int position) {
		final SpatialBean bean = mSpatialList.get(position);
		String identity = getIdentityName(bean.userType);

		holder.tv_user_name.setText(bean.userName + identity);

		// The avatar address is the head-query action with the poster's userId appended.
		GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + bean.userId).into(holder.iv_user_logo);
		holder.tv_type_desc.setText(bean.actionTitle);
		setContentView(holder, bean);

		holder.tv_type_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickComment(holder, position, bean);
			}
		});

		// 用户头像点击事件
		holder.iv_user_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转个人空间
				SpatialFriendsActivity.launch(mContext, bean.userId, bean.userName);
			}
		});
		// Row tap: the {{delete}} marker shows the deleted-content toast; a post without
		// showStartId opens the article; everything else opens the dynamic detail with the current
		// user and the forward grid width.
		holder.v_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.content.equals("{{delete}}")) {
					ToastUtil.showLongToast(mContext, "该内容已删除");
				} else {
					if (bean.typeName.equals("post") && !bean.showStartId) {
						goArticle(bean);
					} else {
						DongTDetailActivity.enterIn(mContext, bean, mJyUser, mForwardGridWidth);
					}

				}
			}
		});

	}

	/**
	 * 
	为转发的内容项设置单击事件
	 */

	private void setItemClick(View convertView, final SpatialBean bean) {
		// 转发的内容点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes by typeName: post and photo go through gotoDetail, res through
				// getResDetail, msg opens the dynamic detail with no user; any other type does
				// nothing.
				if (bean.content.equals("{{delete}}")) {
					ToastUtil.showLongToast(mContext, "该内容已删除");
				} else {
					if (bean.typeName.equals("post")) {
						gotoDetail(bean);
					} else if (bean.typeName.equals("photo")) {
						gotoDetail(bean);
					} else if (bean.typeName.equals("res")) {
						getResDetail(bean);

					} else if (bean.typeName.equals("msg")) {
						DongTDetailActivity.enterIn(mContext, bean, null, mForwardGridWidth);
					}

				}
			}
		});
	}

	/**
	 * 
	进入资源详情
	 */

	private void getResDetail(SpatialBean bean) {
		String resource_ext = bean.resource_ext;
		// Builds a bean from the row's resource fields; the download and preview urls both start
		// as the download url.
		ResourcesBean rb = new ResourcesBean();
		rb.setFileExt(bean.resource_ext);
		rb.setTitle(bean.title);
		rb.setResId(bean.resource_id);
		rb.setFid(bean.resource_fid);
		rb.setDownUrl(bean.resource_download_url);
		rb.setPrevUrl(bean.resource_download_url);

		// A visit is recorded only when the item belongs to someone other than the current user.
		if (!(bean.userId.equals(mJyUser.getPersonid()))) {
			addSpaceVisitor(bean.userId);
		}
		// Three paths: a url resource opens the detail directly with format "0"; a resource with
		// an id fetches full parameters first; otherwise the local bean goes through
		// goTOResourcesDetail's extension checks.
		if ("url".equals(rb.getFileExt())) {
			rb.setUrl(bean.url_web);
			rb.setFormat("0");
			
			ResourcesDetailDefaultActivity.launchActivity(mContext, rb);
			
		} else {
			if (!TextUtils.isEmpty(rb.getResId())) {// 资源库资源
				getResourceParam(bean);
			} else {
				/*--------------- 进入资源（阅读，解压，安装）详情页 start ---------------*/
				goTOResourcesDetail(rb, mContext);
				/*----------------- 进入资源（阅读，解压，安装）详情页 end -----------------*/
			}
		}
	}

	/**
	 * 修改空间访问量
	 */
	public void addSpaceVisitor(String updisk_userId) {
		// Sends the visit in the background; the reply changes no adapter state and parse errors
		// are only printed.
		SpatailApi spatailApi = new SpatailApi();
		spatailApi.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String actions) {
			}

			@Override
			public void OnEnd(String respone) {
				try {
					if (!TextUtils.isEmpty(respone)) {
						JSONObject jsonObject = new JSONObject(respone);
						String code = jsonObject.getString("code");
						if ("000000".equals(code)) {
							JSONObject data = jsonObject.getJSONObject("data");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		spatailApi.addSpaceVisits(updisk_userId);
	}

	/**
	 * 
	是否是可用媒体播放器打开的文件
	 */

	private boolean isVideo(String fileExt) {
		// Matches exact strings, so callers must lower-case the extension first, as
		// goTOResourcesDetail does; a null fileExt throws here.
		return fileExt.equals("mp4") || fileExt.equals("avi") || fileExt.equals("rmvb") || fileExt.equals("rm") || fileExt.equals("asf")
				|| fileExt.equals("mpg") || fileExt.equals("mpeg") || fileExt.equals("wmv") || fileExt.equals("mkv") || fileExt.equals("vob");
	}

	/**
	 * 
	请求资源的参数信息
	 */
	public void getResourceParam(SpatialBean bean) {
		final SpatialBean fianBean = bean;
		String resid = bean.resource_id;
		// Requests the resource's details with a 30 second timeout, sending the row's platform
		// code in the platformCodeUser header.
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(30 * 1000);
		finalHttp.addHeader("platformCodeUser", bean.getResource_platformcode());
		String url = "http://resource-gateway.example:20017/cms-gateway/resourceDetail/" + resid;
		finalHttp.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();

				// The shared loading dialog shows on start and is dismissed on both success and
				// failure.
				showDialog();
			}

			@Override
			public void onSuccess(String respone) {
				dismissdialog();
				if (null != respone) {
					try {
						JSONObject jsonObject = new JSONObject(respone);
						String resultCode = jsonObject.optString("result");
						// Only a result of "000000" builds a bean; any other code shows the
						// review-in-progress toast.
						if (resultCode.equals("000000")) {
							JSONObject objectData = jsonObject.optJSONObject("data");
							// Size, hash, format, extension and urls come from the server, while
							// id, title and fid stay from the row.
							ResourcesBean rb = new ResourcesBean();
							rb.setFileLength(objectData.optLong("fileLength"));
							rb.setFileMd5(objectData.optString("fileMd5"));
							rb.setHtml4Path(objectData.optString("html4Path"));
							rb.setFormat(objectData.optString("formatId"));
							rb.setResId(fianBean.resource_id);
							rb.setTitle(fianBean.title);
							rb.setFileExt(objectData.optString("fileExt"));
							rb.setFid(fianBean.resource_fid);
							rb.setDownUrl(objectData.optString("downloadUrl"));
							rb.setPrevUrl(objectData.optString("previewUrl"));

							goTOResourcesDetail(rb, mContext);
						} else {
							ToastUtil.showLongToast(mContext, "资源审核中...");
						}
					} catch (JSONException e) {
						// A reply that fails to parse shows the check-your-network toast.
						ToastUtil.showLongToast(mContext, "获取资源详情失败，请检查您的网络状况");
						e.printStackTrace();
					}
				} else {
					ToastUtil.showLongToast(mContext, "获取资源详情失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissdialog();
				// The failure toast shows the HTTP layer's message as it is.
				ToastUtil.showLongToast(mContext, strMsg);
			}
		});

	}

	public void showDialog(String msg) {
		// One dialog is created lazily and reused; each call refreshes its message and listeners.
		if (dialog == null) {
			dialog = new LoadingDialog(mContext, R.style.Loading);
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (SpatialHomeMeAdapter.this.dialog != null) {
					SpatialHomeMeAdapter.this.dialog.dismiss();
				}
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface mdialog) {
				if (null != dialog) {
					dialog.cancel();
				}
			}
		});

		dialog.setMessage(msg);
		// Showing only when hidden lets repeated calls just update the text.
		if (!dialog.isShowing())
			dialog.show();
	}

	public void showDialog() {
		showDialog("查询中...");
	}

	public void dismissdialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 跳转到好友详情外链的活动详情界面
	 */
	private void gotoDetail(SpatialBean bean) {
		// Only a url starting with http counts as live content; anything else shows the
		// deleted-content toast.
		if (!TextUtils.isEmpty(bean.url) && bean.url.startsWith("http")) {
			addSpaceVisitor(bean.userId);
			// Posts open the article screen; other types open the H5 page with &return=app
			// appended to the url and no title bar.
			if (bean.getTypeName().equals("post")) {
				goArticle(bean);
			} else {
				Intent intent = new Intent(mContext, SettingPreviewH5Activity.class);
				intent.putExtra("h5_url", bean.url + "&return=app");
				intent.putExtra("isShowTitleBar", false);
				mContext.startActivity(intent);
			}
		} else {
			ToastUtil.showLongToast(mContext, "该内容已删除");
			return;
		}

	}

	private void goArticle(SpatialBean bean) {
		// Passes the current user's platform code, not one taken from the item.
		ArticleDetailActivity.launchSelf(mContext, bean.objectId, mJyUser.getPlatformCode(), bean);
	}

	private void setContentView(ViewHolder holder, SpatialBean bean) {
		// Forwarded text shows only when present, with &nbsp replaced by a space; otherwise it is
		// hidden so a recycled row keeps no old text.
		if (!TextUtils.isEmpty(bean.content_forward)) {
			holder.tv_forward_desc.setText(bean.content_forward.replaceAll("&nbsp", " "));
			holder.tv_forward_desc.setVisibility(View.VISIBLE);
		} else {
			holder.tv_forward_desc.setVisibility(View.GONE);
		}

		holder.tv_date.setText(bean.pubDateStr);
		String preStr;
		// Prefix rules: the {{delete}} marker or a missing startidUserName give the
		// deleted-content text; otherwise msg items show the starter's name plus content, other
		// types the starter's name plus action title.
		if (bean.content.equals("{{delete}}")) {
			preStr = "该内容已删除";
		} else {
			if (!TextUtils.isEmpty(bean.startidUserName)) {
				if (bean.typeName.equals("msg")) {
					preStr = bean.startidUserName + " " + bean.content + " ";
				} else {
					preStr = bean.startidUserName + " " + bean.startidActionTitle + " ";
				}
			} else {
				preStr = "该内容已删除";
			}
		}

		// The title in 《》 is added only for items that are not deleted: a 10-char preStr and title
		// Notes give 17 chars, black over 0 to 10 and blue over 10 to 17.
		String text = preStr;
		if (!TextUtils.isEmpty(bean.title) && !bean.content.equals("{{delete}}")) {
			text = preStr + "《" + bean.title + "》";
		}

		ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#353535"));
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#5b6a92"));
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(blackSpan, 0, preStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// With no title the blue span covers an empty range at the end of the text.
		builder.setSpan(blueSpan, preStr.length(), text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		holder.tv_forward_title.setText(builder);

		// Only the first image becomes the thumbnail; deleted items and empty image lists hide it.
		if (!bean.imgList.isEmpty() && !bean.content.equals("{{delete}}")) {
			holder.iv_forward_photo.setVisibility(View.VISIBLE);
			if (bean.imgList.size() > 0) {
				GlideLoader.with(mContext).load(bean.imgList.get(0).src).into(holder.iv_forward_photo);
			}
		} else {
			holder.iv_forward_photo.setVisibility(View.GONE);
		}

		// The forwarded block gets its own click routing, separate from the whole-row click.
		setItemClick(holder.ll_forward_item, bean);
	}

	/**
	 * 
	根据扩展名字获取对应的图标ID
	 */
	private int getResourceIcon(String fileExt) {
		return Resources.getResourceIcon(fileExt);
	}

	/**
	 * Holds a row's looked-up views; stored as that row's tag.
	 */
	public class ViewHolder {
		TextView tv_user_name;
		TextView tv_type_del;
		TextView tv_type_desc;
		LinearLayout ll_forward_item;
		TextView tv_forward_desc;
		ImageView iv_forward_photo;
		TextView tv_forward_title;
		TextView tv_date;
		RoundedImageView iv_user_logo;
		View v_parent;
	}

	/**
	 * Implemented by the host screen: fills the input box with text and hint, shows the keyboard
	 * and scrolls the list by the value resizeItemHeight computes.
	 */
	public interface SpatialHomeAdapterListener {

		void onRefreshEditContent(String text, String hint);

		void onShowKeyboard();

		void onScrollListView(int value);
	}

	/**
	 * Records comment mode and the row, then asks the host to clear the input with a hint naming
	 * the poster and to open the keyboard; without a listener nothing is recorded.
	 */
	private void clickComment(ViewHolder holder, int position, SpatialBean bean) {
		if (mSpatialHomeAdapterListener != null) {
			mLastClickForComment = true;
			mLastClickCommentPosition = position;
			String hint = "回复" + bean.userName + "：";
			mSpatialHomeAdapterListener.onRefreshEditContent("", hint);
			mSpatialHomeAdapterListener.onShowKeyboard();
		}
	}

	/**
	 * Must follow clickComment so the stored position points at the intended row.
	 */
	public void clickSendBtn(String content) {
		if (mLastClickForComment) {
			sendComment(content);
		} else {
			sendForward(content);
		}
	}

	/**
	 * 发送评论
	 * 
	 * @param content
	 */
	private void sendComment(String content) {
		SpatialBean bean = mSpatialList.get(mLastClickCommentPosition);
		// For fidType 1 or 2 the text is prefixed: replying hi to user X sends @X hi.
		if (bean.fidType == 1 || bean.fidType == 2) {
			content = "@" + bean.userName + " " + content; // 针对班会或班级圈在内容前面加上@某人
		}
		// The numeric commentId is turned into a string for the presenter.
		String pCommentId = "" + bean.commentId;
		mSpatialHomeAdapterPresenter.sendComment(bean.id, pCommentId, content, mUsessionid);
		UmengEvent.addSpatialEvent(mContext, "action_spatial_pinglun_action");
	}

	/**
	 * 发送转发
	 * 
	 * @param content
	 */
	private void sendForward(String content) {
		SpatialBean bean = mSpatialList.get(mLastClickCommentPosition);
		mSpatialHomeAdapterPresenter.sendForward(bean.id, content, mUsessionid);
		UmengEvent.addSpatialEvent(mContext, "action_spatial_zhuanfa_action");
	}

	/**
	 * 收到键盘弹起或关闭时调用
	 * 
	 * @param show
	 *            键盘状态
	 * @param content
	 *            输入框内容
	 */
	public void onKeyBoardVisible(boolean show, String content) {
		if (!show && mLastClickForComment) { // 键盘关闭时，如果是评论，则保存输入框内容
			saveCommentInfo(content);
		}
	}

	/**
	 * Empty or whitespace-only text is not saved, so an earlier draft under the same key stays.
	 */
	private void saveCommentInfo(String content) {
		if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
			EyuPreference.I().putString(getCommentKey(), content);
		}
	}

	/**
	 * Returns an empty string when no draft exists under the current key.
	 */
	private String readCommentInfo() {
		String content = EyuPreference.I().getString(getCommentKey(), "");
		return content;
	}

	private void removeCommentInfo() {
		// Uses the same key as saving, which depends on the stored position and comment bean, so
		// both must still point at the same item.
		EyuPreference.I().removeKey(getCommentKey());
	}

	/**
	 * The key joins Spatial_, the user id and the item id: user u1 and row id 42 give
	 * Spatial_u1_42.
	 */
	private String getCommentKey() {
		SpatialBean bean = mSpatialList.get(mLastClickCommentPosition);
		String fid = bean.id;
		if (mLastClickCommentBean != null && mLastClickCommentBean.id != null) {
			fid = mLastClickCommentBean.id;
		}
		return "Spatial_" + mUserId + "_" + fid;
	}

	public void resizeItemHeight(int keyboardHeight, int statusBarHeight, int bottomCommentHeight, int screenHeight) {
		// Returns early while no comment view or host listener is set.
		if (mLastClickCommentView == null || mSpatialHomeAdapterListener == null) {
			return;
		}

		int value = resizeViewLocation(mLastClickCommentView, keyboardHeight, statusBarHeight, bottomCommentHeight, screenHeight);
		mSpatialHomeAdapterListener.onScrollListView(value);
	}

	/**
	 * 当前点击项确保在评论框的上面
	 * 
	 * @param view
	 * @param keyboardHeight
	 * @param statusBarHeight
	 * @param bottomCommentHeight
	 * @param screenHeight
	 * @return
	 */
	private int resizeViewLocation(View view, int keyboardHeight, int statusBarHeight, int bottomCommentHeight, int screenHeight) {
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		// Space above the comment bar is screen plus status bar minus bar and keyboard: 1920 + 60
		// - 120 - 800 = 1060, so a view at y 1300 yields 240, and a positive value means the view
		// sits below that space.
		int viewY = loc[1];
		// 布局空间的高度
		int space = screenHeight + statusBarHeight - bottomCommentHeight - keyboardHeight;
		// 需要移动的高度
		int scroll = viewY - space;
		Log.i("peng", "viewY = " + viewY + ", statusBarHeight = " + statusBarHeight + ", bottomCommentHeight = " + bottomCommentHeight
				+ ", keyboardHeight = " + keyboardHeight + ", screenHeight = " + screenHeight + ", scrollY = " + scroll);
		return scroll;
	}

	/**
	 * Applies presenter results: a praise is shown before the server answers and rolled back on
	 * failure; deletes remove the row; forwards broadcast a refresh.
	 */
	class MyHomeAdapterPresenterCallback implements SpatialHomeAdapterPresenter.HomeAdapterPresenterCallback {

		@Override
		public void onSendPraiseStarted(SpatialBean bean) {
			// The count and a praise entry for the current user appear before the reply arrives.
			bean.praiseNum++;
			SpatialPraiseBean praiseBean = new SpatialPraiseBean();
			praiseBean.userId = mUserId;
			praiseBean.userName = mUserName;
			bean.praiseList.add(praiseBean);
			notifyDataSetChanged();
		}

		@Override
		public void onSendPraiseSuccessed(SpatialBean bean) {

		}

		@Override
		public void onSendPraiseFailed(SpatialBean bean, String message) {
			bean.praiseNum--;
			// Removes only the first entry matching the current user; breaking right after the
			// removal stops iterating over the changed list.
			for (SpatialPraiseBean praiseBean : bean.praiseList) {
				if (praiseBean.userId.equals(mUserId)) {
					bean.praiseList.remove(praiseBean);
					break;
				}
			}
			notifyDataSetChanged();
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancelPraiseEnd() {

		}

		@Override
		public void onDelSpatailStarted(SpatialBean bean) {
			Toast.makeText(mContext, "正在删除", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onDelSpatailSuccessed(SpatialBean bean) {
			Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
			// Removes the bean from the list the rows read, then redraws.
			mSpatialList.remove(bean);
			notifyDataSetChanged();

		}

		@Override
		public void onDelSpatailFailed(SpatialBean bean, String message) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSendCommentStarted(String localCommentId) {
			Toast.makeText(mContext, "正在回复", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSendCommentSuccessed(String localCommentId, String commentId) {
			Toast.makeText(mContext, "回复成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSendCommentFailed(String localCommentId, String message) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onGetCommentStarted() {

		}

		@Override
		public void onGetCommentSuccessed(String commentSayid) {
		}

		@Override
		public void onGetCommentFailed(String message) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSendForwardSuccessed() {
			// Posts a Bundle flagged RefreshSpatialList on the default EventBus so subscribers can
			// reload the feed.
			Bundle bundle = new Bundle();
			bundle.putBoolean("RefreshSpatialList", true);
			EventBus.getDefault().post(bundle);
			Toast.makeText(mContext, "转发成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSendForwardFailed(String message) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

	}

	/*----------------- 进入资源（阅读，解压，安装）详情页 ----------------- */
	public void goTOResourcesDetail(ResourcesBean rb, Context context) {
		// Appending "" turns a null extension into "null", which matches no group and falls
		// through to the plain detail screen; lower-casing makes the checks case-insensitive.
		String extName = rb.getFileExt() + "";
		extName = extName.toLowerCase();
		// 检测视频
		if (isVideo(extName)) {
			// Format codes are set by extension group (video, image, then mp3); other extensions
			// keep the format they already had.
			rb.setFormat("FMT04");
		} // 检测图片
		else if (extName.equals("png") || extName.equals("bmp") || extName.equals("gif") || extName.equals("jpg") || extName.equals("jpeg")) {
			rb.setFormat("FMT02");
		} // 检测音频
		else if ("mp3".equals(extName)) {
			rb.setFormat("FMT03");
		} else if ("url".equals(extName)) {
			// For url resources the preview url is preferred over url; a link to
			// article_normal_others.html opens the article from its articleid and platformcode
			// query values and returns, opening nothing when either value is empty.
			String url = rb.getPrevUrl();
			if (TextUtils.isEmpty(url)) {
				url = rb.getUrl();
			}
			if (!TextUtils.isEmpty(url) && url.contains("/article_normal_others.html")) {
				Map<String, String> map = NetUtil.URLRequest(url);
				String articleid = map.get("articleid");
				String platformCode = map.get("platformcode");
				if (!TextUtil.isEmpty(platformCode) && !TextUtil.isEmpty(articleid)) {
					ArticleDetailActivity.launchSelf(context, articleid, platformCode);
				}
				return;
			}
		}

		/*---------------------- 进入资源详情页 start ----------------------*/
		ResourcesDetailDefaultActivity.launchActivity(context, rb);
		/*----------------------- 进入资源详情页 end -----------------------*/
	}
	/*----------------- 进入资源（阅读，解压，安装）详情页 end ----------------- */

}
