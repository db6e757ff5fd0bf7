/*
 * Binds archive records to swipeable list rows and runs the actions each row offers. generateView
 * inflates and caches one view per record id, choosing the layout from the record's content type
 * and the adapter's orientation string. fillValues then fills that view from the record at the
 * same position and wires its buttons. The category picker, the share buttons and the delete
 * button each call a web manager and act on a result string of "1111". They then write the change
 * to the greenDAO table and post an EventBus bundle so other screens refresh.
 */
package net.cylalix.app.eyu.ui.archives.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.entity.ArchivesPublishType;
import net.cylalix.app.eyu.entity.ArchivesResponse;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ArchivesDelGroupUpManager;
import net.cylalix.app.eyu.manager.ArchivesPublishTypeManager;
import net.cylalix.app.eyu.manager.ArchivesShareManager;
import net.cylalix.app.eyu.manager.ArchivesUpdatePublishTypeManager;
import net.cylalix.app.eyu.recast.db.greendao.ArchivesShowDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.ArchivesGroupUpActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesImageGird;
import net.cylalix.app.eyu.ui.archives.views.ArchivesTemplate;
import net.cylalix.app.eyu.ui.archives.views.ArchivesUtil;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.UIHelper;
import net.cylalix.app.eyu.utils.ViewHolder;
import net.cylalix.app.eyu.widget.swipe.SimpleSwipeListener;
import net.cylalix.app.eyu.widget.swipe.SwipeLayout;
import net.cylalix.app.eyu.widget.swipe.adapters.BaseSwipeAdapter;
import net.cylalix.app.eyu.widget.swipe.implments.SwipeItemMangerImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Swipe-capable list adapter whose rows are fixed per record: views are cached by record id rather
 * than recycled across positions.
 */
public class ArchivesAdapter extends BaseSwipeAdapter {

	private LayoutInflater mLayoutInflater;
	/**
	 * Backing list; setValue swaps in the caller's list rather than copying it, so later edits to
	 * that list show up here after a refresh.
	 */
	private List<ArchivesShow> archivesShows = new ArrayList<ArchivesShow>();
	/**
	 * Row views keyed by record id. Because the map holds its keys weakly, an entry can disappear
	 * once nothing else strongly holds that id string, and the view is then inflated again.
	 */
	private WeakHashMap<String, View> weakHashMap = new WeakHashMap<String, View>();

	/**
	 * Orientation suffix appended to layout names, so "h" selects layouts such as
	 * archives_item_picture_h and "v" selects the _v variants.
	 */
	public static final String TYPE_H = "h";
	public static final String TYPE_V = "v";

	private Context mContext;
	/**
	 * One of TYPE_H or TYPE_V; it also decides which date formatter runs and whether the publisher
	 * name is shown and clickable.
	 */
	private String mType;
	private Resources mResources;

	public ArchivesAdapter(Context context, String type) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mType = type;
		mResources = context.getResources();
	}

	/**
	 * Replaces the data and switches the swipe manager to Single mode before the refresh, so the
	 * first render after new data already uses that mode.
	 */
	public void setValue(List<ArchivesShow> archivesShows) {
		this.archivesShows = archivesShows;
		setMode(SwipeItemMangerImpl.Mode.Single);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return archivesShows.size();
	}

	@Override
	public ArchivesShow getItem(int position) {
		return archivesShows.get(position);
	}

	/**
	 * Ids are positions, so they are not stable across inserts or removals; the real record id is
	 * only used as the view-cache key.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Empties the list that setValue handed in, which is the caller's own list object, then
	 * redraws with zero rows.
	 */
	public void clear() {
		archivesShows.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	/**
	 * Looks up a cached view for the record's id first; only on a miss does it build the layout
	 * name from a content-type prefix plus mType and resolve it by name at run time. For example,
	 * content type 2 with mType "v" resolves "archives_item_c_log_v". Only types 1, 2, 3 and 5
	 * have a layout here. The record is stored as a view tag before caching.
	 */
	@Override
	public View generateView(int position, ViewGroup parent) {// 创建用来显示数据的item布局文件

		ArchivesShow archivesShow = getItem(position);
		int archivesType = archivesShow.getContentType();
		// The cache key is the record id, not the position, so the same record keeps its inflated
		// view even when its position changes.
		View convertView = weakHashMap.get(archivesShow.getId());
		if (convertView == null) {
			int resId;
			switch (archivesType) {
			case 1:
				// getIdentifier returns 0 when no layout of that name exists, so every layout name
				// built here must exist for both "h" and "v".
				resId = mResources.getIdentifier("archives_item_picture_"
						+ mType, "layout", mContext.getPackageName());
				convertView = mLayoutInflater.inflate(resId, null);
				break;
			case 2:
				resId = mResources.getIdentifier("archives_item_c_log_"
						+ mType, "layout", mContext.getPackageName());
				convertView = mLayoutInflater.inflate(resId, null);
				break;
			case 3:
				resId = mResources.getIdentifier("archives_item_g_log_" + mType,
						"layout", mContext.getPackageName());
				convertView = mLayoutInflater.inflate(resId, null);
				break;
			case 5:
				resId = mResources.getIdentifier("archives_item_score_"
						+ mType, "layout", mContext.getPackageName());
				convertView = mLayoutInflater.inflate(resId, null);
				break;
			default:
				break;
			}
			convertView.setTag(R.id.archives_tag_sid, archivesShow);
			weakHashMap.put(archivesShow.getId(), convertView);
		}
		return convertView;
	}

	/**
	 * Fills the view for the record at this position. The child views it looks up must match the
	 * layout that generateView picked for the same content type. Each content type has its own
	 * branch. After the switch, the more, delete and share controls are set up for every row.
	 */
	@Override
	public void fillValues(final int position, View convertView) {// 从传入的View convertView 中取出子控件。。然后设置
		SwipeLayout sl = (SwipeLayout) ViewHolder.get(convertView, R.id.swipe);
		// Logs the position whenever this row's swipe menu opens.
		sl.addSwipeListener(new SimpleSwipeListener() {

			@Override
			public void onOpen(SwipeLayout layout) {
				super.onOpen(layout);
				Log.i("aaa", "position.....侧滑" + position);
			}

		});

		// The record comes from the current list by position, so the data shown is the latest
		// loaded record and not an older one left in the view tag.
		final ArchivesShow archivesShow = getItem(position);

		/************* 显示圈子主体内容 **************/
		int archives_type = archivesShow.getContentType();
		// The user type decides whose name is shown in "v" rows and whether picture rows show a
		// category at all.
		String userType = archivesShow.getUserType();
		switch (archives_type) {
		// ****************有图有乐
		case 1: {
			ArchivesImageGird aig = (ArchivesImageGird) ViewHolder.get(convertView, R.id.archives_image);
			TextView tv_pic_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);

			TextView tv_pic_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
			TextView tv_pic_tag = (TextView) ViewHolder.get(convertView, R.id.tv_tag);
			TextView tv_pic_content = (TextView) ViewHolder.get(convertView, R.id.tv_content);
			TextView tv_pic_comment = (TextView) ViewHolder.get(convertView, R.id.tv_comment);
			
			String p_date = "";
			// "h" rows use the archives date format and hide the publisher name. "v" rows use the
			// general date format, reveal the name and make it open the publisher's growth page.
			if (TYPE_H.equals(mType)) {
				p_date = DateUtil.getArchivesDateStr(mContext, archivesShow.getPublishDate());
			} else if (TYPE_V.equals(mType)) {
				tv_pic_name.setVisibility(View.VISIBLE);
				p_date = DateUtil.getDateStr(mContext, archivesShow.getPublishDate());
				// For parent users the child's name is shown instead of the publisher's own name.
				if (UserType.PARENT.toString().equals(userType)) {
					tv_pic_name.setText(archivesShow.getPublisherChildName());
				} else {
					tv_pic_name.setText(archivesShow.getPublisherName());
				}
				tv_pic_name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArchivesGroupUpActivity.launch(mContext, archivesShow);
					}
				});
			}
			tv_pic_date.setText(p_date);

			// Only records from parent users carry a visible category on picture rows; all others
			// get an empty tag text.
			if (UserType.PARENT.toString().equals(userType)) {
				String publish_type = archivesShow.getPublishType();
				if (TYPE_H.equals(mType)) {
					// "其他" is shown as "编辑分类" in "h" rows. The picker below then appears only when
					// the shown label is "编辑分类" and the viewer is the publisher, so a record that
					// already has a real category cannot be changed here.
					if (publish_type.equals("其他")) {
						publish_type = "编辑分类";
					}
					if (EyuPreference.I().getPersonId().equals(archivesShow.getPublisherId()) && publish_type.equals("编辑分类")) {
						tv_pic_tag.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_a_choose_type), null, null, null);
						tv_pic_tag.setOnClickListener(new ChooseTypeClickListener(archivesShow));
					}
				}
				tv_pic_tag.setText(publish_type);
			} else {
				tv_pic_tag.setText("");
			}

			// picUrl holds a JSON array of image URLs, for example ["a.jpg","b.jpg"], and is
			// parsed fresh on each bind.
			Type type = new TypeToken<List<String>>() {
			}.getType();
			List<String> images = new Gson().fromJson(archivesShow.getPicUrl(), type);
			aig.setImages(images);

			tv_pic_content.setText(archivesShow.getPublishContent());
			// Concatenating with an empty string turns the comment count into text; passing the
			// number directly would make setText treat it as a resource id.
			tv_pic_comment.setText("" + archivesShow.getPublishComment());

			break;
		}
		case 5: {// **********************评语成绩
			TextView tv_s_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
			TextView tv_s_tag = (TextView) ViewHolder.get(convertView, R.id.tv_tag);
			TextView tv_s_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
			TextView tv_s_comment = (TextView) ViewHolder.get(convertView, R.id.tv_comment);
			ImageView iv_s_subject = (ImageView) ViewHolder.get(convertView, R.id.iv_subject);
			TextView tv_s_subject = (TextView) ViewHolder.get(convertView, R.id.tv_subject);
			TextView tv_score_name = (TextView) ViewHolder.get(convertView, R.id.tv_score_name);
			TextView tv_score = (TextView) ViewHolder.get(convertView, R.id.tv_score);

			String s_date = "";
			if (TYPE_H.equals(mType)) {
				s_date = DateUtil.getArchivesDateStr(mContext, archivesShow.getPublishDate());
			} else if (TYPE_V.equals(mType)) {
				tv_s_name.setVisibility(View.VISIBLE);
				s_date = DateUtil.getDateStr(mContext, archivesShow.getPublishDate());
				tv_s_name.setText(archivesShow.getPublisherName());
			}
			tv_s_date.setText(s_date);
			tv_s_comment.setText("" + archivesShow.getPublishComment());
			
			tv_s_tag.setText(archivesShow.getPublishType());// 评语标签

			// Score rows pack their fields into the content as "subject#name#score#imageUrl". For
			// example, "Math#Final#95#u" fills Math, Final and 95 and loads image u. "Math#95"
			// gives scores {"Math","95"}, so the score text stays empty. Content without "#"
			// leaves all four views as they are.
			String content = archivesShow.getPublishContent();
			 if (!TextUtils.isEmpty(content) && content.contains("#")) {
				 String[] scores = content.split("#");
				 String subject = scores[0];
				 tv_s_subject.setText(subject);
				 tv_score_name.setText(scores.length > 1 ? scores[1] : "");
				 tv_score.setText(scores.length > 2 ? scores[2] : "");
				 
				 // With fewer than four parts, scores[3] throws ArrayIndexOutOfBoundsException;
				 // the empty catch swallows it, so no subject image is loaded.
				 try {
						ImageLoader.getInstance().displayImage(
								scores[3], iv_s_subject,
								EyuApplication.defaultOptions());
					} catch (Exception e) {

					}
			}
			 
			break;
		}
		// ***************做了什么好事
		case 3: {
			TextView tv_g_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
			TextView tv_g_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
			View layout_g_template = (View) ViewHolder.get(convertView, R.id.layout_template);
			TextView tv_g_tag = (TextView) ViewHolder.get(convertView, R.id.tv_tag);
			TextView tv_g_log = (TextView) ViewHolder.get(convertView, R.id.tv_log);
			TextView tv_g_comment = (TextView) ViewHolder.get(convertView, R.id.tv_comment);
			
			String g_date = "";
			String publish_type = archivesShow.getPublishType();
			// In "h" rows the publisher gets the picker for any category, unlike picture rows. The
			// "其他" relabel happens after that check, so it only changes the text.
			if (TYPE_H.equals(mType)) {
				g_date = DateUtil.getArchivesDateStr(mContext, archivesShow.getPublishDate());
				if (EyuPreference.I().getPersonId().equals(archivesShow.getPublisherId())) {
					tv_g_tag.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_a_choose_type), null, null, null);
					tv_g_tag.setOnClickListener(new ChooseTypeClickListener(archivesShow));
				}
				if (publish_type.equals("其他")) {
					publish_type = "编辑分类";
				}
				tv_g_tag.setText(publish_type);
			} else if (TYPE_V.equals(mType)) {
				tv_g_name.setVisibility(View.VISIBLE);
				g_date = DateUtil.getDateStr(mContext, archivesShow.getPublishDate());
				if (UserType.PARENT.toString().equals(userType)) {
					tv_g_name.setText(archivesShow.getPublisherChildName());
				} else {
					tv_g_name.setText(archivesShow.getPublisherName());
				}
				tv_g_name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArchivesGroupUpActivity.launch(mContext, archivesShow);
					}
				});
				// In "v" rows the raw category is shown unchanged and no picker is attached.
				tv_g_tag.setText(publish_type);
			}
			tv_g_date.setText(g_date);

			// The record's journey template is mapped to a background drawable resource.
			layout_g_template.setBackgroundResource(ArchivesTemplate.getItemTemplate(archivesShow.getJourneyTemplate()));
			tv_g_log.setText(archivesShow.getPublishContent());
			tv_g_comment.setText("" + archivesShow.getPublishComment());
			break;
		}
		// ***********************成长日记
		case 2: {

			TextView tv_c_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
			TextView tv_c_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
			View layout_c_template = (View) ViewHolder.get(convertView, R.id.layout_template);
			TextView tv_c_tag = (TextView) ViewHolder.get(convertView, R.id.tv_tag);
			TextView tv_c_log = (TextView) ViewHolder.get(convertView, R.id.tv_log);
			TextView tv_c_comment = (TextView) ViewHolder.get(convertView, R.id.tv_comment);
			
			String c_date = "";
			if (TYPE_H.equals(mType)) {
				c_date = DateUtil.getArchivesDateStr(mContext, archivesShow.getPublishDate());
			} else if (TYPE_V.equals(mType)) {
				tv_c_name.setVisibility(View.VISIBLE);
				c_date = DateUtil.getDateStr(mContext, archivesShow.getPublishDate());
				tv_c_name.setText(archivesShow.getPublisherName());
				tv_c_name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArchivesGroupUpActivity.launch(mContext, archivesShow);
					}
				});
			}
			tv_c_date.setText(c_date);

			layout_c_template.setBackgroundResource(ArchivesTemplate
					.getItemTemplate(archivesShow.getJourneyTemplate()));
			// Diary rows put the publisher name in the tag view, not a category.
			tv_c_tag.setText(archivesShow.getPublisherName());

			tv_c_log.setText(archivesShow.getPublishContent());
			tv_c_comment.setText("" + archivesShow.getPublishComment());

			break;
		}
		}

		/************* 显示评论更多 **************/
		TextView tv_more = (TextView) ViewHolder.get(convertView, R.id.tv_more);
		// The more control toggles this row's swipe menu open or closed by position, through the
		// base adapter's item manager.
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOpen(position)) {
					closeItem(position);
				} else {
					openItem(position);
				}
			}
		});

		/************* 显示删除按钮 **************/
		ImageButton btn_delete = (ImageButton) ViewHolder.get(convertView, R.id.btn_delete);
		// Delete is offered only when the logged-in person published the record; the comparison
		// calls equals on the publisher id, so that id must be non-null.
		if (archivesShow.getPublisherId().equals(EyuPreference.I().getPersonId())) {
			btn_delete.setVisibility(View.VISIBLE);
			btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteArchives(archivesShow.getId());
				}
			});
		} else {
			btn_delete.setVisibility(View.GONE);
		}

		/************* 显示分享、加秀按钮 **************/
		ImageButton btn_op_1 = (ImageButton) ViewHolder.get(convertView, R.id.btn_op_1);
		ImageButton btn_op_2 = (ImageButton) ViewHolder.get(convertView, R.id.btn_op_2);

		// Comment rows in "h" mode reuse the two buttons as share targets; their string tags "2"
		// and "3" are the share types ShareOnClickListener reads back.
		if (archives_type == 5) {// 评语
			if (TYPE_H.equals(mType)) {
				btn_op_1.setBackgroundResource(R.drawable.icon_a_class_show);
				btn_op_2.setBackgroundResource(R.drawable.icon_a_sc_show);
				btn_op_1.setVisibility(View.VISIBLE);
				btn_op_2.setVisibility(View.VISIBLE);

				btn_op_1.setTag("2");
				btn_op_2.setTag("3");
				btn_op_1.setOnClickListener(new ShareOnClickListener(archivesShow));
				btn_op_2.setOnClickListener(new ShareOnClickListener(archivesShow));
			} else if (TYPE_V.equals(mType) && !archivesShow.getPublisherId().equals(EyuPreference.I().getPersonId())) {
				// 非本人发布的评语不可侧滑
				sl.setSwipeEnabled(false);
			}
		} else {
			// Non-comment rows show share and add-show icons but get no click listeners here.
			btn_op_1.setBackgroundResource(R.drawable.btn_a_share_selector);
			btn_op_2.setBackgroundResource(R.drawable.btn_a_addshow_selector);
			btn_op_1.setVisibility(View.VISIBLE);
			btn_op_2.setVisibility(View.VISIBLE);
		}

		// Refreshes the view tag so it points at the record just bound, which may be a newer
		// object than the one stored in generateView.
		convertView.setTag(R.id.archives_tag_sid, archivesShow);
	}
	
	// 显示选择圈子类型时的对话框
	class ChooseTypeClickListener implements View.OnClickListener {

		/**
		 * The record whose category the picker edits; it is captured when the row is bound, so
		 * later changes to the adapter list do not reach it.
		 */
		private ArchivesShow archivesShow;

		public ChooseTypeClickListener(ArchivesShow as) {
			this.archivesShow = as;
		}

		@Override
		public void onClick(View v) {
			showTag(archivesShow);
		}

		/**
		 * Uses the cached category list when one exists, otherwise loads it from the server and
		 * caches it; both routes end in setTag, which shows the picker.
		 */
		private void showTag(final ArchivesShow archivesShow) {
			// The second argument is a maximum age of 24 * 60 * 60 * 1000 = 86,400,000 ms, one
			// day; an older or missing entry gives null and triggers the web load.
			Object s = EyuApplication.I.readObject(
					ArchivesPublishType.class.getSimpleName(), 24 * 60 * 60
							* 1000L);// 读取缓存
			if (s != null) {
				String json = (String) s;
				Type type = new TypeToken<List<ArchivesPublishType>>() {
				}.getType();
				List<ArchivesPublishType> data = new Gson().fromJson(json, type);
				setTag(data, archivesShow);
			} else {
				ArchivesPublishTypeManager tagMgr = new ArchivesPublishTypeManager();
				tagMgr.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<ArchivesPublishType>>() {

					@Override
					public void OnStart() {
						UIHelper.showDialog(mContext);
					}

					@Override
					public void OnError(String error) {
						// The progress dialog is only dismissed for a non-empty error; no picker
						// is shown after a failure.
						if (!TextUtils.isEmpty(error)) {
							UIHelper.dismissdialog();
						}
					}

					@Override
					public void OnEnd(List<ArchivesPublishType> result) {
						UIHelper.dismissdialog();
						// An empty or null list is neither cached nor shown, so the next tap
						// retries the network.
						if (result != null && result.size() != 0) {
							EyuApplication.I.saveObject(
									new Gson().toJson(result),
									ArchivesPublishType.class.getSimpleName());
							setTag(result, archivesShow);
						}

					}
				});
				tagMgr.getPublishTypes();
			}
		}

		/**
		 * Shows the categories in a grid inside an AlertDialog. show() is called before
		 * setContentView on its window, because the custom layout is set after the dialog is
		 * already showing.
		 */
		private void setTag(List<ArchivesPublishType> result,
				final ArchivesShow archivesShow) {
			final AlertDialog tagAlertDialog = new AlertDialog.Builder(mContext)
					.create();
			tagAlertDialog.show();
			Window window = tagAlertDialog.getWindow();
			window.setContentView(R.layout.archives_tag_dialog);

			GridView gridView = (GridView) window.findViewById(R.id.gridView1);

			TagAdapter adapter = new TagAdapter(mContext, result);
			gridView.setAdapter(adapter);
			// Picking the category the record already has just closes the dialog without a server
			// call.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tagAlertDialog.dismiss();
					ArchivesPublishType item = (ArchivesPublishType) parent
							.getAdapter().getItem(position);
					if (!item.getPublishType().equals(archivesShow.getPublishType())) {
						updatePublishType(item, archivesShow);
					}
				}
			});

			TextView tv_ignore = (TextView) window.findViewById(R.id.tv_ignore);
			tv_ignore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tagAlertDialog.dismiss();
				}
			});

			// 设置窗口显示大小
			Display d = ((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay();
			// mContext must be an Activity for the display lookup above to work. The dialog is
			// then sized to 90 percent of the screen width, for example 1080 px gives 972 px.
			WindowManager.LayoutParams params = tagAlertDialog.getWindow()
					.getAttributes();
			params.width = (int) (d.getWidth() * 0.9);
			tagAlertDialog.getWindow().setAttributes(params);
		}

		/**
		 * Sends the new category for this record id; the local record changes only when the server
		 * returns "1111".
		 */
		private void updatePublishType(final ArchivesPublishType archivesPublishType,
				final ArchivesShow archivesShow) {

			ArchivesUpdatePublishTypeManager updatePublishType = new ArchivesUpdatePublishTypeManager();
			updatePublishType
					.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ArchivesResponse>() {

						@Override
						public void OnStart() {
							UIHelper.showDialog(mContext);
						}

						@Override
						public void OnError(String error) {
							if (!TextUtils.isEmpty(error)) {
								UIHelper.dismissdialog();
								Toast.makeText(mContext, error,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void OnEnd(ArchivesResponse result) {
							UIHelper.dismissdialog();
							// Any other non-null result is shown to the user as its raw result
							// text.
							if (result != null
									&& "1111".equals(result.getResult())) {
								Toast.makeText(mContext, "更新成功！",
										Toast.LENGTH_SHORT).show();
								updateUI(archivesPublishType.getPublishType(), archivesShow);
							} else if (result != null) {
								Toast.makeText(mContext, result.getResult(),
										Toast.LENGTH_SHORT).show();
							}

						}
					});
			updatePublishType.updatePublish(archivesShow.getId(), archivesPublishType.getPublishType());
		}

		/**
		 * Updates the shared record object in place, redraws, saves it and tells listeners that
		 * archives changed.
		 */
		private void updateUI(String publishType, ArchivesShow archivesShow) {
			archivesShow.setPublishType(publishType);

			// The record is the same object held in the list, so the redraw already shows the new
			// category before it is saved.
			notifyDataSetChanged();

			DaoSession daoSession = EyuApplication.I.getDaoSession();
			ArchivesShowDao archivesShowDao = daoSession.getArchivesShowDao();
			// insertOrReplace writes the whole record by key, so it replaces the stored row rather
			// than adding a second one.
			archivesShowDao.insertOrReplace(archivesShow);
			EventBus.getDefault().post(
					ArchivesUtil.getNotifyBundle());
		}

	}

	// 设置分享按钮点击事件
	class ShareOnClickListener implements View.OnClickListener {

		/**
		 * Record to share; the share type comes from the clicked view's tag, set to "2" or "3" in
		 * fillValues.
		 */
		private ArchivesShow archivesShow;

		public ShareOnClickListener(ArchivesShow as) {
			this.archivesShow = as;
		}

		@Override
		public void onClick(View v) {
			// The tag must be a String, as fillValues sets it; another tag type would fail this
			// cast.
			String type = (String) v.getTag();
			shareArchives(type, archivesShow);
		}
		
		/**
		 * Asks the server to share the record for the given type and, on "1111", records that type
		 * locally.
		 */
		private void shareArchives(final String type, final ArchivesShow archivesShow) {
			ArchivesShareManager sm = new ArchivesShareManager();
			sm.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ArchivesResponse>() {

				@Override
				public void OnStart() {
					UIHelper.showDialog(mContext);
				}

				@Override
				public void OnError(String error) {
					if (!TextUtils.isEmpty(error)) {
						UIHelper.dismissdialog();
						Toast.makeText(mContext, error, Toast.LENGTH_SHORT)
								.show();
					}
				}

				@Override
				public void OnEnd(ArchivesResponse result) {
					UIHelper.dismissdialog();
					if (result != null && "1111".equals(result.getResult())) {
						Toast.makeText(mContext, "分享成功！", Toast.LENGTH_SHORT)
								.show();
						updateUI(type, archivesShow);
					} else if (result != null) {
						Toast.makeText(mContext, result.getResult(),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			sm.share(archivesShow.getId(), type);
		}

		/**
		 * groupShowType holds a JSON list of types already shared. For example, ["2"] with type
		 * "3" becomes ["2","3"], which is then saved and announced with a refresh-main bundle.
		 */
		private void updateUI(String type, ArchivesShow archivesShow) {
			String show_type = archivesShow.getGroupShowType();
			// An empty value, or text already containing the type, leaves the record unchanged and
			// sends no event.
			if (TextUtils.isEmpty(show_type) || show_type.contains(type))
				return;
			Type classType = new TypeToken<List<String>>() {
			}.getType();
			List<String> showGrowup = new Gson().fromJson(show_type, classType);
			showGrowup.add(type);
			archivesShow.setGroupShowType(new Gson().toJson(showGrowup));

			DaoSession daoSession = EyuApplication.I.getDaoSession();
			ArchivesShowDao archivesShowDao = daoSession.getArchivesShowDao();
			archivesShowDao.insertOrReplace(archivesShow);
			EventBus.getDefault().post(
					ArchivesUtil.getRefreshMainBundle());
		}
	}

	/**
	 * Asks for confirmation before any network call; only the right-hand button goes on to
	 * deleteArchives.
	 */
	private void showDeleteArchives(final String id) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(mContext);
		dialogBuilder.withTitle("是否删除圈子?").withMessage("删除该圈子，同时会删除圈子的评论")
				.withDividerColor(null).withButtonLeftText("取消")
				.withButtonRightText("删除")
				.setButtonLeftClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).setButtonRightClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						deleteArchives(id);
					}
				}).show();
	}

	/**
	 * Deletes on the server first; the local row is removed only when the result is "1111". Any
	 * other result, including null, shows the delete-failed message.
	 */
	private void deleteArchives(final String id) {
		ArchivesDelGroupUpManager deleteManager = new ArchivesDelGroupUpManager();
		deleteManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ArchivesResponse>() {

			@Override
			public void OnStart() {
				UIHelper.showDialog(mContext, "正在删除...");
			}

			@Override
			public void OnError(String error) {
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(mContext, R.string.archives_delete_fail,
							Toast.LENGTH_SHORT).show();
					UIHelper.dismissdialog();
				}
			}

			@Override
			public void OnEnd(ArchivesResponse result) {
				UIHelper.dismissdialog();
				if (result != null && "1111".equals(result.getResult())) {
					deleteFromDB(id);
				} else {
					Toast.makeText(mContext, R.string.archives_delete_fail,
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Starts the request; the listener above handles its start, error and end.
		deleteManager.delGroupUp(id);
	}

	/**
	 * Deletes the row with this id from the local table, then posts a delete bundle so subscribers
	 * can reload. This adapter's own list is not changed here.
	 */
	private void deleteFromDB(String id) {
		DaoSession daoSession = EyuApplication.I.getDaoSession();
		ArchivesShowDao archivesShowDao = daoSession.getArchivesShowDao();
		QueryBuilder<ArchivesShow> qb = archivesShowDao.queryBuilder();

		qb.where(ArchivesShowDao.Properties.Id.eq(id));
		DeleteQuery<ArchivesShow> dq = qb.buildDelete();
		// greenDAO's delete without detaching runs the SQL delete but leaves any cached entity
		// objects in place in the session's identity scope.
		dq.executeDeleteWithoutDetachingEntities();

		EventBus.getDefault().post(ArchivesUtil.getDeleteBundle());
	}

}
