/*
 * Builds the rows of a list of archive posts. Each row is one ArchivesShow, and its content type
 * picks the layout: 1 is pictures, 2 and 3 are two kinds of log, and 5 is a score. Any other type
 * gets an empty View. The mType suffix "h" or "v" chooses between two layout variants and changes
 * how the date, the name, the tag and the action buttons behave. Clicks start network managers; on
 * success, handlers change the in-memory ArchivesShow, write it to the greenDAO store and post an
 * EventBus event. Whether someone has praised a post is kept in EyuPreference, keyed by the post
 * id.
 */
package net.cylalix.app.eyu.ui.archives.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesComment;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.entity.ArchivesPublishType;
import net.cylalix.app.eyu.entity.ArchivesResponse;
import net.cylalix.app.eyu.entity.BaseResponse;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ArchivesAddGroupupManager;
import net.cylalix.app.eyu.manager.ArchivesAddPraiseManager;
import net.cylalix.app.eyu.manager.ArchivesDelGroupUpManager;
import net.cylalix.app.eyu.manager.ArchivesPublishTypeManager;
import net.cylalix.app.eyu.manager.ArchivesShareManager;
import net.cylalix.app.eyu.manager.ArchivesUpdatePublishTypeManager;
import net.cylalix.app.eyu.recast.db.greendao.ArchivesCommentDao;
import net.cylalix.app.eyu.recast.db.greendao.ArchivesShowDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.ArchivesDetailActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesGroupUpActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesLogDetailActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.archives.views.ArchivesImageGird;
import net.cylalix.app.eyu.ui.archives.views.ArchivesTemplate;
import net.cylalix.app.eyu.ui.archives.views.ArchivesUtil;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.UIHelper;
import net.cylalix.app.eyu.utils.ViewHolder;
import net.cylalix.app.eyu.widget.swipe.SwipeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * List adapter for archive posts. Content type and mType decide each row's layout and which
 * actions it offers. The nested listeners run the praise, tag, share and group actions for a
 * single post.
 */
public class ArchivesNewAdapter extends ArchivesAutoLoadAdapter<ArchivesShow> {

	/**
	 * Layout-name suffix for the first variant. In this mode rows show the publish date through
	 * DateUtil.getArchivesDateStr and leave the name view as the layout sets it.
	 */
	public static final String TYPE_H = "h";

	/**
	 * Layout-name suffix for the second variant. In this mode rows show the share date, make the
	 * name view visible and let the name open ArchivesGroupUpActivity.
	 */
	public static final String TYPE_V = "v";

	private LayoutInflater mLayoutInflater;

	private Context mContext;

	private Resources mResources;

	/**
	 * Either TYPE_H or TYPE_V. It is appended to each layout name passed to getIdentifier, so
	 * every row type needs a layout resource with both suffixes.
	 */
	private String mType;
	/**
	 * The list getView reads from. The constructor stores the caller's own list object, not a
	 * copy, so clear() empties the caller's list as well.
	 */
	private List<ArchivesShow> archivesShows = new ArrayList<>();
	/**
	 * WeChat API handle, created once per adapter and reused by every share() call through
	 * ArchivesUtil.share.
	 */
	private IWXAPI api;

	public ArchivesNewAdapter(Context context, List<ArchivesShow> archivesShows, String type) {
		super(context, archivesShows);
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mType = type;
		mResources = context.getResources();
		this.archivesShows = archivesShows;
		// The app id comes from the weixin_appId string resource. The same id is used both to
		// create the handle and to register it.
		api = WXAPIFactory.createWXAPI(mContext, mContext.getString(R.string.weixin_appId), true);
		api.registerApp(mContext.getString(R.string.weixin_appId));
	}

	/**
	 * Replaces only this adapter's own list reference and then redraws. The list held by the
	 * superclass is left as it is.
	 */
	public void setValue(List<ArchivesShow> archivesShows) {
		this.archivesShows = archivesShows;
		notifyDataSetChanged();
	}

	/**
	 * Empties the current list in place and refreshes the view.
	 */
	@Override
	public void clear() {
		archivesShows.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ArchivesShow archivesShow = archivesShows.get(position);
		int archives_type = archivesShow.getContentType();
		// Content type 0 produces an empty placeholder View that has none of the shared footer
		// wiring below.
		if (archives_type == 0) {
			View view = new View(mContext);
			return view;
		}
		// The publisher's user type, compared with UserType.PARENT and UserType.TEACHER strings to
		// decide what the name and tag show.
		String userType = archivesShow.getUserType();

		int id;// 拼接的字符串为id的名字
		switch (archives_type) {
		// 图片
		case 1:
			Log.lsw("1xml=archives_item_picture_" + mType);
			// The layout name is built at runtime, for example "archives_item_picture_h" when
			// mType is TYPE_H. getIdentifier returns 0 if no layout has that name.
			id = mResources.getIdentifier("archives_item_picture_" + mType, "layout", mContext.getPackageName());
			// Inflating with a null parent creates a fresh view each time, so the convertView
			// passed in is thrown away.
			convertView = mLayoutInflater.inflate(id, null);
			ArchivesImageGird archivesImageGird = (ArchivesImageGird) ViewHolder.get(convertView, R.id.archives_image);
			TextView tv_pic_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
			TextView tv_pic_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
			TextView tv_pic_tag = (TextView) ViewHolder.get(convertView, R.id.tv_tag);
			TextView tv_pic_content = (TextView) ViewHolder.get(convertView, R.id.tv_content);

			final TextView tv_pic_comment = (TextView) ViewHolder.get(convertView, R.id.tv_comment);
			final View layout_pic_comment = ViewHolder.get(convertView, R.id.btn_comment);

			// 点赞
			final View layout_pic_praise = ViewHolder.get(convertView, R.id.btn_praise);
			final TextView tv_pic_praise = (TextView) ViewHolder.get(convertView, R.id.tv_praise);

			// 时间
			String p_date = "";
			// Only the two known mType values set a date. Any other value leaves p_date as "", so
			// the date view is blank.
			if (TYPE_H.equals(mType)) {
				// 纵向排列时间
				p_date = DateUtil.getArchivesDateStr(mContext, archivesShow.getPublishDate());
			} else if (TYPE_V.equals(mType)) {
				// 横向排列时间
				tv_pic_name.setVisibility(View.VISIBLE);
				p_date = DateUtil.getDateStr(mContext, archivesShow.getShareDate());
				// 绑定学生名字
				if (UserType.PARENT.toString().equals(userType)) {
					tv_pic_name.setText(archivesShow.getPublisherChildName());
				} else {
					String publishName = archivesShow.getPublisherName();
					if (!TextUtils.isEmpty(publishName)) {
						Type classType = new TypeToken<List<String>>() {
						}.getType();

						List<String> names = new Gson().fromJson(publishName, classType);
						if (names != null && names.size() != 0) {
							tv_pic_name.setText(names.get(0));
						} else {
							tv_pic_name.setText("");
						}
					} else {
						tv_pic_name.setText("");
					}
				}
				// 跳转到用户集合圈
				tv_pic_name.setOnClickListener(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						ArchivesGroupUpActivity.launch(mContext, archivesShow);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
			tv_pic_date.setText(p_date);

			// 标签
			if (UserType.PARENT.toString().equals(userType)) {
				String publish_type = archivesShow.getPublishType();
				// The ownership test is a substring check of the current person id against the
				// publisherId string. In the h variant, the owner sees the tag "其他" replaced by
				// the prompt "设置标签" with an add icon, and any owned tag becomes clickable so it
				// can be changed.
				if (archivesShow.getPublisherId().contains(EyuPreference.I().getPersonId()) && TYPE_H.equals(mType)) {
					if (publish_type.equals("其他")) {
						publish_type = "设置标签";
						tv_pic_tag.setCompoundDrawablesWithIntrinsicBounds(null, null,
								mContext.getResources().getDrawable(R.drawable.ic_a_add_tag), null);

					} else {
						tv_pic_tag.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}
					tv_pic_tag.setOnClickListener(new ChooseTypeClickListener(archivesShow));

				}
				tv_pic_tag.setText(publish_type);
			} else {
				tv_pic_tag.setText("");
			}

			// 图片
			Type type = new TypeToken<List<String>>() {
			}.getType();

			// picUrl and webpUrl are both JSON string arrays. A null or empty string gives a null
			// list from Gson.
			List<String> images = new Gson().fromJson(archivesShow.getPicUrl(), type);
			List<String> webp_images = new Gson().fromJson(archivesShow.getWebpUrl(), type);

			// The WebP list wins whenever it has entries and is passed with the extra true flag.
			// Otherwise the plain picture list is used, which may be null.
			if (webp_images != null && webp_images.size() != 0) {
				archivesImageGird.setImages(webp_images, true);
			} else {
				archivesImageGird.setImages(images);
			}

			// 内容
			tv_pic_content.setText(archivesShow.getPublishContent());
			// 评论数
			tv_pic_comment.setText(archivesShow.getPublishComment() + "");

			// 查看评论
			layout_pic_comment.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ArchivesDetailActivity.class);
					intent.putExtra(ArchivesShow.class.getSimpleName(), archivesShow);
					mContext.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			// 点赞数
			tv_pic_praise.setText(archivesShow.getPraiseCount() + "");
			// The preference stored under the post id holds the person id of whoever praised it.
			// The filled icon appears when that value contains the current person id, and a
			// missing entry defaults to "", which shows the empty icon.
			String a_praise = EyuPreference.I().getString(archivesShow.getId(), "");
			if (a_praise.contains(EyuPreference.I().getPersonId())) {
				tv_pic_praise.setCompoundDrawablesWithIntrinsicBounds(
						mResources.getDrawable(R.drawable.ic_a_praise_full), null, null, null);
			} else {
				tv_pic_praise.setCompoundDrawablesWithIntrinsicBounds(mResources.getDrawable(R.drawable.ic_a_praise),
						null, null, null);
			}

			// 点赞
			layout_pic_praise.setOnClickListener(new AddPraiseOnClickListener(archivesShow));

			break;
		// 成长圈日志
		case 2:
			Log.lsw("2xml=archives_item_c_log_" + mType);
			// Rows of content type 2 use the "archives_item_c_log_" layouts. Their tag is always
			// blank and no delete-tag logic applies.
			id = mResources.getIdentifier("archives_item_c_log_" + mType, "layout", mContext.getPackageName());
			convertView = mLayoutInflater.inflate(id, null);

			// 日期
			TextView tv_c_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
			TextView tv_c_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
			// 模板
			View layout_c_template = ViewHolder.get(convertView, R.id.layout_template);
			TextView tv_c_tag = (TextView) ViewHolder.get(convertView, R.id.tv_tag);
			TextView tv_c_log = (TextView) ViewHolder.get(convertView, R.id.tv_log);

			// 评论
			final TextView tv_c_comment = (TextView) ViewHolder.get(convertView, R.id.tv_comment);
			final View layout_c_comment = ViewHolder.get(convertView, R.id.btn_comment);

			// 点赞
			final View layout_c_praise = ViewHolder.get(convertView, R.id.btn_praise);
			final TextView tv_c_praise = (TextView) ViewHolder.get(convertView, R.id.tv_praise);

			final View item_c_log = ViewHolder.get(convertView, R.id.item_c_log);
			// 时间
			String c_date = "";
			if (TYPE_H.equals(mType)) {
				// 纵向排列时间
				c_date = DateUtil.getArchivesDateStr(mContext, archivesShow.getPublishDate());
			} else if (TYPE_V.equals(mType)) {
				// 横向排列时间
				tv_c_name.setVisibility(View.VISIBLE);
				c_date = DateUtil.getDateStr(mContext, archivesShow.getShareDate());
				// 绑定姓名
				String publishName = archivesShow.getPublisherName();
				if (!TextUtils.isEmpty(publishName)) {
					Type classType = new TypeToken<List<String>>() {
					}.getType();

					List<String> names = new Gson().fromJson(publishName, classType);
					if (names != null && names.size() != 0) {
						tv_c_name.setText(names.get(0));
					} else {
						tv_c_name.setText("");
					}
				} else {
					tv_c_name.setText("");
				}
				tv_c_name.setOnClickListener(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						ArchivesGroupUpActivity.launch(mContext, archivesShow);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
			tv_c_date.setText(c_date);

			// 模板
			layout_c_template.setBackgroundResource(ArchivesTemplate.getItemTemplate(archivesShow.getJourneyTemplate()));
			// 标签
			tv_c_tag.setText("");

			// 日志
			tv_c_log.setText(archivesShow.getPublishContent());

			// 评论数
			tv_c_comment.setText(archivesShow.getPublishComment() + "");

			// 查看评论
			layout_c_comment.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ArchivesDetailActivity.class);
					intent.putExtra(ArchivesShow.class.getSimpleName(), archivesShow);
					mContext.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			// 点赞数
			tv_c_praise.setText(archivesShow.getPraiseCount() + "");
			String c_praise = EyuPreference.I().getString(archivesShow.getId(), "");
			if (c_praise.contains(EyuPreference.I().getPersonId())) {
				tv_c_praise.setCompoundDrawablesWithIntrinsicBounds(
						mResources.getDrawable(R.drawable.ic_a_praise_full), null, null, null);
			} else {
				tv_c_praise.setCompoundDrawablesWithIntrinsicBounds(mResources.getDrawable(R.drawable.ic_a_praise),
						null, null, null);
			}

			// 点赞
			layout_c_praise.setOnClickListener(new AddPraiseOnClickListener(archivesShow));

			// Tapping the log card body opens ArchivesLogDetailActivity. The comment button opens
			// ArchivesDetailActivity instead.
			item_c_log.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ArchivesLogDetailActivity.class);
					intent.putExtra(ArchivesShow.class.getSimpleName(), archivesShow);
					mContext.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			break;
		// 成长日志
		case 3:
			Log.lsw("3xml=archives_item_c_log_" + mType);

			// archives_item_g_log_h
			id = mResources.getIdentifier("archives_item_g_log_" + mType, "layout", mContext.getPackageName());
			convertView = mLayoutInflater.inflate(id, null);

			// 日期
			TextView tv_g_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
			TextView tv_g_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
			// 模板
			View layout_g_template = ViewHolder.get(convertView, R.id.layout_template);
			TextView tv_g_tag = (TextView) ViewHolder.get(convertView, R.id.tv_tag);
			TextView tv_g_log = (TextView) ViewHolder.get(convertView, R.id.tv_log);

			// 评论
			final TextView tv_g_comment = (TextView) ViewHolder.get(convertView, R.id.tv_comment);
			final View layout_g_comment = ViewHolder.get(convertView, R.id.btn_comment);

			// 点赞
			final View layout_g_praise = ViewHolder.get(convertView, R.id.btn_praise);
			final TextView tv_g_praise = (TextView) ViewHolder.get(convertView, R.id.tv_praise);
			final View item_g_log = ViewHolder.get(convertView, R.id.item_g_log);

			// 标签
			String publish_type = archivesShow.getPublishType();
			// 时间
			String g_date = "";
			if (TYPE_H.equals(mType)) {
				g_date = DateUtil.getArchivesDateStr(mContext, archivesShow.getPublishDate());
			} else if (TYPE_V.equals(mType)) {
				// 横向排列时间
				tv_g_name.setVisibility(View.VISIBLE);
				g_date = DateUtil.getDateStr(mContext, archivesShow.getShareDate());

				if (UserType.PARENT.toString().equals(userType)) {
					tv_g_name.setText(archivesShow.getPublisherChildName());
				} else {
					String publishName = archivesShow.getPublisherName();
					if (!TextUtils.isEmpty(publishName)) {
						Type classType = new TypeToken<List<String>>() {
						}.getType();

						List<String> names = new Gson().fromJson(publishName, classType);
						if (names != null && names.size() != 0) {
							tv_g_name.setText(names.get(0));
						} else {
							tv_g_name.setText("");
						}
					} else {
						tv_g_name.setText("");
					}
				}

				tv_g_name.setOnClickListener(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						ArchivesGroupUpActivity.launch(mContext, archivesShow);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}

			// 标签
			if (archivesShow.getPublisherId().contains(EyuPreference.I().getPersonId())) {
				if (publish_type.equals("其他") && TYPE_H.equals(mType)) {
					publish_type = "设置标签";
					tv_g_tag.setCompoundDrawablesWithIntrinsicBounds(null, null,
							mContext.getResources().getDrawable(R.drawable.ic_a_add_tag), null);

					tv_g_tag.setOnClickListener(new ChooseTypeClickListener(archivesShow));
				} else {
					tv_g_tag.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			}
			tv_g_tag.setText(publish_type);

			tv_g_date.setText(g_date);

			// 模板
			layout_g_template.setBackgroundResource(ArchivesTemplate.getItemTemplate(archivesShow.getJourneyTemplate()));

			// 日志
			tv_g_log.setText(archivesShow.getPublishContent());

			// 评论数
			tv_g_comment.setText(archivesShow.getPublishComment() + "");

			// 查看评论
			layout_g_comment.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ArchivesDetailActivity.class);
					intent.putExtra(ArchivesShow.class.getSimpleName(), archivesShow);
					mContext.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			// 点赞数
			tv_g_praise.setText(archivesShow.getPraiseCount() + "");
			String g_praise = EyuPreference.I().getString(archivesShow.getId(), "");
			if (g_praise.contains(EyuPreference.I().getPersonId())) {
				tv_g_praise.setCompoundDrawablesWithIntrinsicBounds(
						mResources.getDrawable(R.drawable.ic_a_praise_full), null, null, null);
			} else {
				tv_g_praise.setCompoundDrawablesWithIntrinsicBounds(mResources.getDrawable(R.drawable.ic_a_praise),
						null, null, null);
			}

			// 点赞
			layout_g_praise.setOnClickListener(new AddPraiseOnClickListener(archivesShow));

			item_g_log.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ArchivesLogDetailActivity.class);
					intent.putExtra(ArchivesShow.class.getSimpleName(), archivesShow);
					mContext.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			break;
		// 成绩
		case 5:
			Log.lsw("5xml=archives_item_c_log_" + mType);
			// Score rows of content type 5 use the "archives_item_score_" layouts. In the v
			// variant they show the child name directly and the tag is always the raw publishType.
			id = mResources.getIdentifier("archives_item_score_" + mType, "layout", mContext.getPackageName());
			convertView = mLayoutInflater.inflate(id, null);

			// 日期
			TextView tv_s_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
			TextView tv_s_tag = (TextView) ViewHolder.get(convertView, R.id.tv_tag);

			TextView tv_s_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
			// 评论
			TextView tv_s_comment = (TextView) ViewHolder.get(convertView, R.id.tv_comment);
			ImageView iv_s_subject = (ImageView) ViewHolder.get(convertView, R.id.iv_subject);
			TextView tv_s_subject = (TextView) ViewHolder.get(convertView, R.id.tv_subject);
			TextView tv_score_name = (TextView) ViewHolder.get(convertView, R.id.tv_score_name);
			TextView tv_score = (TextView) ViewHolder.get(convertView, R.id.tv_score);
			// 评论
			final View layout_s_comment = ViewHolder.get(convertView, R.id.btn_comment);

			// 点赞
			final View layout_s_praise = ViewHolder.get(convertView, R.id.btn_praise);
			final TextView tv_s_praise = (TextView) ViewHolder.get(convertView, R.id.tv_praise);

			final View item_s_log = ViewHolder.get(convertView, R.id.item_s_log);
			// 时间
			String s_date = "";
			if (TYPE_H.equals(mType)) {
				// 纵向排列时间
				s_date = DateUtil.getArchivesDateStr(mContext, archivesShow.getPublishDate());
			} else if (TYPE_V.equals(mType)) {
				// 横向排列时间
				tv_s_name.setVisibility(View.VISIBLE);
				s_date = DateUtil.getDateStr(mContext, archivesShow.getShareDate());
				// 绑定姓名
				tv_s_name.setText(archivesShow.getPublisherChildName());

				tv_s_name.setOnClickListener(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						ArchivesGroupUpActivity.launch(mContext, archivesShow);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
			tv_s_date.setText(s_date);

			// 评论数
			tv_s_comment.setText(archivesShow.getPublishComment() + "");

			// 查看评论
			layout_s_comment.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ArchivesDetailActivity.class);
					intent.putExtra(ArchivesShow.class.getSimpleName(), archivesShow);
					mContext.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			// 标签
			tv_s_tag.setText(archivesShow.getPublishType());
			// 内容 以#隔开 科目 总分 分数 图片url
			String content = archivesShow.getPublishContent();
			// publishContent is '#'-separated as subject#score name#score#image url. For
			// "Math#Total#95#u" the views show "Math", "Total" and "95", and "u" is loaded into
			// iv_s_subject. Content without '#' leaves all four views as the layout set them.
			if (!TextUtils.isEmpty(content) && content.contains("#")) {
				// String.split drops trailing empty fields, so "Math#Total##" gives only two parts
				// and the score is shown as "".
				String[] scores = content.split("#");
				String subject = scores.length > 0 ? scores[0] : "";
				tv_s_subject.setText(subject);
				tv_score_name.setText(scores.length > 1 ? scores[1] : "");
				tv_score.setText(scores.length > 2 ? scores[2] : "");
				// If there are fewer than four parts, scores[3] throws
				// ArrayIndexOutOfBoundsException and the empty catch swallows it, so no image is
				// requested and the row still renders.
				try {
					ImageLoader.getInstance().displayImage(scores[3], iv_s_subject,
							EyuApplication.defaultOptions());
				} catch (Exception e) {
				}
			}

			// 点赞数
			tv_s_praise.setText(archivesShow.getPraiseCount() + "");
			String s_praise = EyuPreference.I().getString(archivesShow.getId(), "");
			if (s_praise.contains(EyuPreference.I().getPersonId())) {
				tv_s_praise.setCompoundDrawablesWithIntrinsicBounds(
						mResources.getDrawable(R.drawable.ic_a_praise_full), null, null, null);
			} else {
				tv_s_praise.setCompoundDrawablesWithIntrinsicBounds(mResources.getDrawable(R.drawable.ic_a_praise),
						null, null, null);
			}

			// 点赞
			layout_s_praise.setOnClickListener(new AddPraiseOnClickListener(archivesShow));

			// For scores, tapping the card opens ArchivesDetailActivity, the same screen as the
			// comment button.
			item_s_log.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ArchivesDetailActivity.class);
					intent.putExtra(ArchivesShow.class.getSimpleName(), archivesShow);
					mContext.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			break;
		// For any other content type, an empty placeholder view is returned, as for type 0.
		default:
			// Like type 0, unknown content types skip the footer wiring and get an empty View.
			return new View(mContext);

		}
		// Footer wiring shared by content types 1, 2, 3 and 5. Each of their layouts must contain
		// the swipe, btn_more, btn_delete, btn_op_1 and btn_op_2 ids, or the casts and calls below
		// fail.
		if (convertView != null) {

			SwipeLayout swipeLayout = (SwipeLayout) ViewHolder.get(convertView, R.id.swipe);
			swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
			// Swiping is turned off for every row, so the buttons under the swipe layer can only
			// be reached if other code enables swiping.
			swipeLayout.setSwipeEnabled(false);

			// 更多
			View layout_more = ViewHolder.get(convertView, R.id.btn_more);
			// 删除按钮
			ImageButton btn_delete = (ImageButton) ViewHolder.get(convertView, R.id.btn_delete);

			// Same substring ownership test as the tag logic. Only the post's own publisher sees
			// the delete button, which asks for confirmation before anything is removed.
			if (archivesShow.getPublisherId().contains(EyuPreference.I().getPersonId())) {
				btn_delete.setVisibility(View.VISIBLE);
				// 删除日记
				btn_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						showDeleteArchives(archivesShow.getId());
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			} else {
				btn_delete.setVisibility(View.GONE);
			}
			// 2个操作按钮
			ImageButton btn_op_1 = (ImageButton) ViewHolder.get(convertView, R.id.btn_op_1);
			// class_show sc_show
			ImageButton btn_op_2 = (ImageButton) ViewHolder.get(convertView, R.id.btn_op_2);
			// 成绩
			if (archives_type == 5) {
				if (TYPE_H.equals(mType)) {
					btn_op_1.setBackgroundResource(R.drawable.icon_a_class_show);
					btn_op_2.setBackgroundResource(R.drawable.icon_a_sc_show);

					btn_op_1.setVisibility(View.VISIBLE);
					btn_op_2.setVisibility(View.VISIBLE);

					btn_op_1.setTag("2");
					btn_op_2.setTag("3");
					btn_op_1.setOnClickListener(new ShareOnClickListener(archivesShow));
					btn_op_2.setOnClickListener(new ShareOnClickListener(archivesShow));

					layout_more.setOnClickListener(new View.OnClickListener() {

						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							share(archivesShow);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				} else if (TYPE_V.equals(mType)) {
					// In the v variant a score row never shows delete, even to its publisher, and
					// its op buttons keep whatever state the layout gave them.
					btn_delete.setVisibility(View.GONE);
					// 共享过来的成绩不能删除
					swipeLayout.setSwipeEnabled(false);
				}
			} else {
				// Every other content type gets a WeChat share on both "more" and op 1, and op 2
				// adds the post to the group-up circle.
				layout_more.setOnClickListener(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						share(archivesShow);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				// 其他分享按钮为分享到微信
				btn_op_1.setBackgroundResource(R.drawable.btn_a_share_selector);
				// 加入集合圈
				btn_op_2.setBackgroundResource(R.drawable.btn_a_addshow_selector);
				btn_op_1.setVisibility(View.VISIBLE);
				/**
				 * 出现分享到集合圈按钮的条件：非纵向排列，发布者是老师，阅读者是家长身份
				 */
				if (TYPE_H.equals(mType)) {
					btn_op_2.setVisibility(View.GONE);
				} else {
					// Op 2 shows only in the v variant, and only when a teacher published the post
					// and the current user is a parent.
					if (UserType.TEACHER.toString().equals(userType)
							&& UserType.PARENT.toString().equals(EyuPreference.I().getUserType())) {
						btn_op_2.setVisibility(View.VISIBLE);
					} else {
						btn_op_2.setVisibility(View.GONE);
					}
				}

				btn_op_1.setOnClickListener(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						share(archivesShow);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});

				btn_op_2.setOnClickListener(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						addGroupup(archivesShow);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}

			// Stores the post on the row view under archives_tag_sid so code holding only the view
			// can find the ArchivesShow it shows.
			convertView.setTag(R.id.archives_tag_sid, archivesShow);
		}

		return convertView;
	}

	/**
	 * 加入成长圈
	 * 
	 * @param archivesShow
	 */
	private void addGroupup(ArchivesShow archivesShow) {
		ArchivesAddGroupupManager addGroupupManager = new ArchivesAddGroupupManager();
		addGroupupManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ArchivesResponse>() {
			@Override
			public void OnStart() {
				UIHelper.showDialog(mContext);
			}

			@Override
			public void OnError(String error) {
				// The dialog is dismissed and the message shown only when the error text is
				// non-empty.
				if (!TextUtils.isEmpty(error)) {
					UIHelper.dismissdialog();
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(ArchivesResponse t) {
				UIHelper.dismissdialog();
				// Only a result of "1111" shows the success toast. Any other result string is
				// shown as the toast text, and a null response shows "加入失败".
				if (t != null && "1111".equals(t.getResult())) {
					Toast.makeText(mContext, "成功加入成长秀!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, t != null ? t.getResult() : "加入失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		addGroupupManager.addGroupup(archivesShow.getId(), EyuPreference.I().getPersonId(),
				EyuPreference.I().getRealName());
	}

	/**
	 * 确认-删除移动学历档案
	 * 
	 */
	private void showDeleteArchives(final String id) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
		dialogBuilder.withTitle("是否删除圈子?").withMessage("删除该圈子，同时会删除圈子的评论").withDividerColor(null)
				.withButtonLeftText("取消").withButtonRightText("删除").setButtonLeftClick(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).setButtonRightClick(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						deleteArchives(id);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).show();
	}

	/**
	 * 删除圈子(网络 数据库)
	 * 
	 * @param id
	 */
	private void deleteArchives(final String id) {
		// 删除网络
		ArchivesDelGroupUpManager delGroupUpManager = new ArchivesDelGroupUpManager();
		delGroupUpManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ArchivesResponse>() {

			@Override
			public void OnStart() {
				UIHelper.showDialog(mContext, "正在删除...");

			}

			@Override
			public void OnError(String error) {
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(mContext, R.string.archives_delete_fail, Toast.LENGTH_SHORT).show();
					UIHelper.dismissdialog();
				}

			}

			@Override
			public void OnEnd(ArchivesResponse t) {
				UIHelper.dismissdialog();

				if (t != null && "1111".equals(t.getResult())) {
					deleteFromDB(id);
				} else {
					Toast.makeText(mContext, R.string.archives_delete_fail, Toast.LENGTH_SHORT).show();
				}

			}
		});

		delGroupUpManager.delGroupUp(id);
	}

	/**
	 * 数据库删除(成长圈 评论)
	 * 
	 * @param id
	 */
	private void deleteFromDB(String id) {
		// 删除数据库
		DaoSession daoSession = EyuApplication.I.getDaoSession();
		// 圈子
		ArchivesShowDao archivesShowDao = daoSession.getArchivesShowDao();
		QueryBuilder<ArchivesShow> qb = archivesShowDao.queryBuilder();
		qb.where(ArchivesShowDao.Properties.Id.eq(id));
		DeleteQuery<ArchivesShow> dq = qb.buildDelete();
		dq.executeDeleteWithoutDetachingEntities();

		// 评论
		ArchivesCommentDao archivesCommentDao = daoSession.getArchivesCommentDao();
		QueryBuilder<ArchivesComment> qb_c = archivesCommentDao.queryBuilder();
		qb_c.where(ArchivesCommentDao.Properties.Archives_id.eq(id));
		DeleteQuery<ArchivesComment> dq_c = qb_c.buildDelete();
		dq_c.executeDeleteWithoutDetachingEntities();

		// 数据库更新ui
		EventBus.getDefault().post(ArchivesUtil.getEventBundle(false));
	}

	/**
	 * 分享
	 * 
	 * @param archivesShow
	 */
	private void share(ArchivesShow archivesShow) {
		// Delegates to ArchivesUtil.share with the WeChat handle registered in the constructor.
		ArchivesUtil.share(mContext, archivesShow, api);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	/**
	 * 点赞按钮监听
	 */
	class AddPraiseOnClickListener implements View.OnClickListener {
		private ArchivesShow mArchivesShow;

		public AddPraiseOnClickListener(ArchivesShow archivesShow) {
			this.mArchivesShow = archivesShow;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			String a_praise = EyuPreference.I().getString(mArchivesShow.getId(), "");
			// Uses the same preference lookup as getView, so the toast appears exactly when the
			// row shows the filled praise icon.
			if (a_praise.contains(EyuPreference.I().getPersonId())) {
				Toast.makeText(mContext, "您已经点过赞了", Toast.LENGTH_SHORT).show();
			} else {
				// 加入成长圈的学生的id 就是该条圈子的publishId
				ArchivesAddPraiseManager addPraiseManager = new ArchivesAddPraiseManager();
				addPraiseManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BaseResponse>() {
					@Override
					public void OnStart() {
						UIHelper.showDialog(mContext);
					}

					@Override
					public void OnError(String error) {
						if (!TextUtils.isEmpty(error)) {
							UIHelper.dismissdialog();
							Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void OnEnd(BaseResponse t) {
						UIHelper.dismissdialog();
						if (t != null && "1111".equals(t.getResult())) {
							// 记录自己已经点赞
							EyuPreference.I().putString(mArchivesShow.getId(), EyuPreference.I().getPersonId());
							updateUI(mArchivesShow);
						} else {
							Toast.makeText(mContext, "点赞成功！", Toast.LENGTH_SHORT).show();
						}
					}
				});
				Type type = new TypeToken<List<String>>() {
				}.getType();
				String publishId = mArchivesShow.getPublisherId();
				String personId = "";
				// publisherId is parsed as a JSON string array and its first entry is sent. A null
				// or empty list sends "".
				List<String> ids = new Gson().fromJson(publishId, type);
				if (ids != null && ids.size() != 0) {
					personId = ids.get(0);
				}

				addPraiseManager.addPraise(mArchivesShow.getGrade(), mArchivesShow.getId(),
						mArchivesShow.getPublisherChildId(), personId);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

		/**
		 * 点赞成功后更新点赞数量
		 * 
		 * @param archivesShow
		 */
		private void updateUI(ArchivesShow archivesShow) {
			int count = archivesShow.getPraiseCount();
			archivesShow.setPraiseCount(count + 1);
			notifyDataSetChanged();

			DaoSession daoSession = EyuApplication.I.getDaoSession();
			// 圈子
			ArchivesShowDao archivesShowDao = daoSession.getArchivesShowDao();
			archivesShowDao.insertOrReplace(archivesShow);
			// 数据库更新ui
			EventBus.getDefault().post(ArchivesUtil.getNotifyBundle());
		}
	}

	/**
	 * Tag picker for one post. It gets the list of publish types from a local cache or the
	 * network, shows them in a grid dialog, and sends a change to the server only when a different
	 * type is picked.
	 */
	class ChooseTypeClickListener implements View.OnClickListener {
		private ArchivesShow archivesShow;

		public ChooseTypeClickListener(ArchivesShow archivesShow) {
			this.archivesShow = archivesShow;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			showTag(archivesShow);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

		private void showTag(final ArchivesShow archivesShow) {
			// The cache is read under the ArchivesPublishType simple name, passing a span of 24 *
			// 60 * 60 * 1000 = 86,400,000 ms. A non-null result is taken to be the JSON string
			// written by saveObject below.
			Serializable object = EyuApplication.I.readObject(ArchivesPublishType.class.getSimpleName(), 24 * 60 * 60
					* 1000L);
			if (object != null) {
				String types = (String) object;
				Type type = new TypeToken<List<ArchivesPublishType>>() {
				}.getType();
				List<ArchivesPublishType> archivesPublishTypes = new Gson().fromJson(types, type);
				setTag(archivesPublishTypes, archivesShow);
			} else {
				ArchivesPublishTypeManager publishTypeManager = new ArchivesPublishTypeManager();
				publishTypeManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<ArchivesPublishType>>() {

					@Override
					public void OnStart() {
						UIHelper.showDialog(mContext);
					}

					@Override
					public void OnError(String error) {
						if (!TextUtils.isEmpty(error)) {
							UIHelper.dismissdialog();
						}
					}

					@Override
					public void OnEnd(List<ArchivesPublishType> t) {
						UIHelper.dismissdialog();
						// Only a non-empty list is cached and shown. An empty or null result just
						// closes the progress dialog with no picker.
						if (t != null && t.size() != 0) {
							EyuApplication.I.saveObject(new Gson().toJson(t),
									ArchivesPublishType.class.getSimpleName());
							setTag(t, archivesShow);
						}
					}
				});
				publishTypeManager.getPublishTypes();
			}
		}

		private void setTag(List<ArchivesPublishType> ts, final ArchivesShow archivesShow) {
			// show() comes before setContentView on the window, so the dialog's content is
			// replaced by the archives_tag_dialog layout, which has to provide gridView1 and
			// tv_ignore.
			final AlertDialog tagAlertDialog = new AlertDialog.Builder(mContext).create();
			tagAlertDialog.show();

			Window window = tagAlertDialog.getWindow();
			window.setContentView(R.layout.archives_tag_dialog);
			GridView gridView1 = (GridView) window.findViewById(R.id.gridView1); // 找到layout布局中的GridView视图组件
			// 把数据传入GridView
			TagAdapter adapter = new TagAdapter(mContext, ts);
			gridView1.setAdapter(adapter);
			gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					tagAlertDialog.dismiss();
					ArchivesPublishType at = (ArchivesPublishType) parent.getAdapter().getItem(position);
					// Picking the tag the post already has only closes the dialog and makes no
					// network call.
					if (!at.getPublishType().equals(archivesShow.getPublishType())) {
						updatePublishType(at, archivesShow);
					}
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				}
			});

			TextView tv_ignore = (TextView) window.findViewById(R.id.tv_ignore);
			tv_ignore.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					tagAlertDialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			// Casting mContext to Activity means the adapter must be built with an Activity
			// context when this dialog is used. The width is 90% of the display width, for example
			// 972 px on a 1080 px screen.
			Display d = ((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams layoutParams = tagAlertDialog.getWindow().getAttributes();
			layoutParams.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
			tagAlertDialog.getWindow().setAttributes(layoutParams);
		}

		/**
		 * 修改标签
		 * 
		 * @param archivesPublishType
		 */
		private void updatePublishType(final ArchivesPublishType archivesPublishType, final ArchivesShow archivesShow) {
			ArchivesUpdatePublishTypeManager updatePublishTypeManager = new ArchivesUpdatePublishTypeManager();
			updatePublishTypeManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ArchivesResponse>() {
				@Override
				public void OnStart() {
					UIHelper.showDialog(mContext);
				}

				@Override
				public void OnError(String error) {
					if (!TextUtils.isEmpty(error)) {
						UIHelper.dismissdialog();
						Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void OnEnd(ArchivesResponse t) {
					UIHelper.dismissdialog();
					if (t != null && "1111".equals(t.getResult())) {
						Toast.makeText(mContext, "更新成功！", Toast.LENGTH_SHORT).show();
						updateUI(archivesPublishType.getPublishType(), archivesShow);
					} else {
						Toast.makeText(mContext, t != null ? t.getResult() : "更新失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
			updatePublishTypeManager.updatePublish(archivesShow.getId(), archivesPublishType.getPublishType());
		}

		/**
		 * Changes the tag on the shared ArchivesShow, redraws the list, writes the post with
		 * insertOrReplace and posts a notify event.
		 */
		private void updateUI(String type, ArchivesShow archivesShow) {
			archivesShow.setPublishType(type);
			notifyDataSetChanged();

			DaoSession daoSession = EyuApplication.I.getDaoSession();
			// 圈子
			ArchivesShowDao archivesShowDao = daoSession.getArchivesShowDao();
			archivesShowDao.insertOrReplace(archivesShow);
			// 数据库更新ui
			EventBus.getDefault().post(ArchivesUtil.getNotifyBundle());
		}
	}

	/**
	 * 分享按钮监听
	 */
	class ShareOnClickListener implements View.OnClickListener {
		private ArchivesShow archivesShow;

		public ShareOnClickListener(ArchivesShow archivesShow) {
			this.archivesShow = archivesShow;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			String type = (String) v.getTag();
			shareArchives(type, archivesShow);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

		private void shareArchives(final String type, final ArchivesShow archivesShow) {
			ArchivesShareManager shareManager = new ArchivesShareManager();
			shareManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ArchivesResponse>() {
				@Override
				public void OnStart() {
					UIHelper.showDialog(mContext);
				}

				@Override
				public void OnError(String error) {
					if (!TextUtils.isEmpty(error)) {
						UIHelper.dismissdialog();
						Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void OnEnd(ArchivesResponse t) {
					UIHelper.dismissdialog();
					if (t != null && "1111".equals(t.getResult())) {
						Toast.makeText(mContext, "分享成功！", Toast.LENGTH_SHORT).show();
						updateUI(type, archivesShow);
					} else {
						Toast.makeText(mContext, t != null ? t.getResult() : "分享失败", Toast.LENGTH_SHORT).show();
					}
				}
			});

			shareManager.share(archivesShow.getId(), type);
		}

		/**
		 * groupShowType is a JSON string array of share types already used. For '["2"]' and type
		 * "3" it becomes '["2","3"]' and is saved and announced. If the stored value is empty or
		 * already contains the type as a substring, nothing changes.
		 */
		private void updateUI(String type, ArchivesShow archivesShow) {
			String show_type = archivesShow.getGroupShowType();
			if (!TextUtils.isEmpty(show_type) && !show_type.contains(type)) {
				Type types = new TypeToken<List<String>>() {
				}.getType();
				List<String> showGrowup = new Gson().fromJson(show_type, types);
				showGrowup.add(type);
				archivesShow.setGroupShowType(new Gson().toJson(showGrowup));

				DaoSession daoSession = EyuApplication.I.getDaoSession();
				// 圈子
				ArchivesShowDao archivesShowDao = daoSession.getArchivesShowDao();
				archivesShowDao.insertOrReplace(archivesShow);
				// 数据库更新ui
				EventBus.getDefault().post(ArchivesUtil.getEventBundle(true));
			}
		}
	}

	/**
	 * Click handler that opens or closes the swipe layout it was given each time it is clicked.
	 */
	class SwipeClickListener implements View.OnClickListener {

		private SwipeLayout swipeLayout;

		public SwipeClickListener(SwipeLayout swipeLayout) {
			this.swipeLayout = swipeLayout;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			swipeLayout.toggle();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

	}
}
