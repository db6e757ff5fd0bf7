/*
 * Binds a mixed search result list to a ListView: each element of adapterList is a String section
 * marker, a Contact, a Group or a MessageHistoryItem, and mListSectionPos holds the positions that
 * are section rows. getItemViewType picks the header or the item layout from that position list.
 * getView inflates views, caches them in a Holder, then fills them according to the element's
 * runtime class. Contacts load avatars from the server by person id, groups use a local photo file
 * or a built-in icon, and chat-history entries take their avatar from their first message.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.MessageHistoryItem;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.GroupDao;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import org.greenrobot.greendao.query.QueryBuilder;

@SuppressWarnings({ "deprecation", "rawtypes" })
public class SearchAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {
	// View references for one row: the item layout fills headimg, the two name views,
	// search_linear and iv_cb, while the header layout fills textItem, rl_com, rl_more and
	// tv_more, and getView tells the two apart by which fields are non-null.
	public static class Holder {
		public RoundedImageView headimg;
		public TextView search_name;
		public TextView search_detailName;
		public RelativeLayout search_linear;
		public TextView textItem;
		public ImageView iv_cb;
		View rl_com;
		View rl_more;
		public TextView tv_more;
	}

	public interface OnMoreClick {
		void onClick();
	}

	// Section rows and result rows use separate layouts; TYPE_MAX_COUNT (2) is returned from
	// getViewTypeCount so ListView only hands back a recycled view to a row of the same type.
	private final static int TYPE_ITEM = 0;
	private final static int TYPE_SECTION = 1;
	private final static int TYPE_MAX_COUNT = TYPE_SECTION + 1;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	// Held by reference from the caller, so changes made by the caller show up on the next redraw;
	// its indexes must line up with mListSectionPos.
	private List<Object> adapterList;
	private List<Integer> mListSectionPos;
	private DaoSession daoSession;
	// Search text shown in green in the detail line of group rows.
	private String keyWord;
	// 1 shows the selection checkbox on contact rows; any other value hides it.
	private int editType = 0;

	OnMoreClick onMoreClick;

	// Leaves editType at 0, so checkboxes stay hidden.
	public SearchAdapter(Context mContext, List<Object> adapterList,
			List<Integer> mListSectionPos, String keyWord) {
		this.mContext = mContext;
		this.adapterList = adapterList;
		this.keyWord = keyWord;
		this.mListSectionPos = mListSectionPos;
		// The DAO session is used in getView to look up a group's photo for group chat-history
		// rows.
		daoSession = ((EyuApplication) EyuApplication.I).getDaoSession();
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public SearchAdapter(Context mContext, List<Object> adapterList,
			List<Integer> mListSectionPos, String keyWord, int editType) {
		this.mContext = mContext;
		this.adapterList = adapterList;
		this.keyWord = keyWord;
		this.mListSectionPos = mListSectionPos;
		daoSession = ((EyuApplication) EyuApplication.I).getDaoSession();
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.editType = editType;
	}

	@Override
	public int getCount() {
		return adapterList.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	// Section rows are disabled so list item clicks skip them; the load-more row gets its own
	// click listener in getView instead.
	@Override
	public boolean isEnabled(int position) {
		return !(mListSectionPos.contains(position));
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public Object getItem(int position) {
		return adapterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the element's hashCode, so two equal elements report the same id.
		return adapterList.get(position).hashCode();
	}

	// No view type is pinned, so section headers scroll away with the list.
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Object mObject = adapterList.get(position);
		Holder mHolder = null;
		// A recycled convertView already matches this position's type, so only a new view needs
		// inflating and its Holder stored as the tag.
		if (convertView == null) {
			mHolder = new Holder();
			int type = getItemViewType(position);
			switch (type) {
			case TYPE_ITEM:
				convertView = mLayoutInflater.inflate(R.layout.search_item,
						null);
				mHolder.search_linear = (RelativeLayout) convertView
						.findViewById(R.id.search_linear);
				mHolder.headimg = (RoundedImageView) convertView
						.findViewById(R.id.search_headimg);
				mHolder.search_name = (TextView) convertView
						.findViewById(R.id.search_name);
				mHolder.search_detailName = (TextView) convertView
						.findViewById(R.id.search_detailName);
				mHolder.iv_cb = (ImageView) convertView
						.findViewById(R.id.iv_cb);
				if (editType == 1)
					mHolder.iv_cb.setVisibility(View.VISIBLE);
				else
					mHolder.iv_cb.setVisibility(View.GONE);
				break;
			case TYPE_SECTION:
				convertView = mLayoutInflater.inflate(R.layout.header_item,
						null);
				mHolder.textItem = (TextView) convertView
						.findViewById(R.id.textItem);
				mHolder.rl_com = convertView.findViewById(R.id.rl_com);
				mHolder.rl_more = convertView.findViewById(R.id.rl_more);
				mHolder.tv_more = (TextView) convertView
						.findViewById(R.id.tv_more);
				break;
			default:
				break;
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		// Only header views have textItem, so this block runs for section rows only.
		if (mHolder.textItem != null) {
			if (mObject instanceof String) {
				String section = (String) mObject;
				// These two labels mark the expand/collapse row: it shows the more bar, hides the
				// title bar, and a tap goes to onMoreClick.
				if ("加载更多".equals(section) || "收起".equals(section)) {
					mHolder.tv_more.setText(section);
					mHolder.rl_more.setVisibility(View.VISIBLE);
					mHolder.rl_com.setVisibility(View.GONE);
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							if (onMoreClick != null) {
								onMoreClick.onClick();
							}
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				} else {
					mHolder.rl_more.setVisibility(View.GONE);
					mHolder.rl_com.setVisibility(View.VISIBLE);
					// Other strings are section codes: "1" is contacts, "2" groups, "3" chat
					// history.
					if (section.equals("1")) {
						mHolder.textItem.setText("联系人");
					} else if (section.equals("2")) {
						mHolder.textItem.setText("群组");
					} else if (section.equals("3")) {
						mHolder.textItem.setText("聊天记录");
					}
				}

			}
		}

		// Only item views have search_linear; the detail line starts hidden, and the Group and
		// chat-history branches turn it back on.
		if (mHolder.search_linear != null) {
			mHolder.search_detailName.setVisibility(View.GONE);
			if (mObject instanceof Contact) {
				if (mHolder.iv_cb != null && editType == 1) {
					mHolder.iv_cb.setVisibility(View.VISIBLE);
				}
				Contact mc = (Contact) adapterList.get(position);
				// The avatar URL is QUERYHEADBYID followed by the person id; without a person id
				// no avatar request is made.
				if (mHolder.headimg != null && !TextUtils.isEmpty(mc.getPersonId())) {
					ImageLoader.getInstance().displayImage(
							HttpActions.QUERYHEADBYID + mc.getPersonId(),
							mHolder.headimg, displayOptions());
				}
				mHolder.search_detailName.setVisibility(View.GONE);
				mHolder.search_name.setText(mc.getName());
				// Three checkbox states: already in SelectManager's selection (class3), ticked in
				// this list (class2), unticked (class1).
				if (SelectManager.containUser(mc)) {
					mHolder.iv_cb.setImageResource(R.drawable.archives_range_select_class3);
				} else {
					if (mc.isChecked) {
						mHolder.iv_cb.setImageResource(R.drawable.archives_range_select_class2);
					} else {
						mHolder.iv_cb.setImageResource(R.drawable.archives_range_select_class1);
					}
				}
			} else if (mObject instanceof Group) {
				// The checkbox is hidden for groups, but its image is still set from isChecked.
				if (mHolder.iv_cb != null)
					mHolder.iv_cb.setVisibility(View.GONE);

				Group mg = (Group) adapterList.get(position);
				if (mg.isChecked) {
					mHolder.iv_cb
							.setImageResource(R.drawable.archives_range_select_class2);
				} else {
					mHolder.iv_cb
							.setImageResource(R.drawable.archives_range_select_class1);
				}
				mHolder.search_name.setText(mg.getGroupName());
				mHolder.search_detailName.setVisibility(View.VISIBLE);
				mHolder.search_detailName.setText(Html
						.fromHtml("包含:<font color=\"#59d29d\">" + keyWord
								+ "</font>"));
				boolean isOpen = mg.getIsOpen();
				String groupPhoto = mg.getPhoto();
				if (!TextUtils.isEmpty(groupPhoto) && new File(groupPhoto).exists()) {
					groupPhoto = "file://" + groupPhoto;
				} else {
					if (isOpen)
						groupPhoto = "drawable://" + R.drawable.contanct_group;
					else
						groupPhoto = "drawable://" + R.drawable.ico_group;
				}
				ImageLoader.getInstance().displayImage(groupPhoto,
						mHolder.headimg, displayOptions());
			} else if (mObject instanceof MessageHistoryItem) {
				if (mHolder.iv_cb != null)
					mHolder.iv_cb.setVisibility(View.GONE);
				MessageHistoryItem item = (MessageHistoryItem) mObject;
				mHolder.search_name.setText(item.name);
				mHolder.search_detailName.setVisibility(View.VISIBLE);
				// The count is the number of matching messages grouped under this conversation.
				mHolder.search_detailName
						.setText(item.list.size() + "条相关记录");

				// The first message decides the avatar, so item.list must hold at least one
				// message.
				Message msg = item.list.get(0);
				if (msg.getIsGroup() == 1) {
					boolean gisOpen = msg.getIsOpen();
					String gPhoto=null; 
					// The group's photo is read from the local database by matching GroupId to the
					// message's toId; with no matching row the built-in icons are used.
					GroupDao groupDao = daoSession.getGroupDao();
					QueryBuilder<Group> groupQb = groupDao.queryBuilder();
					groupQb.where(GroupDao.Properties.GroupId.eq(msg.getToId()));
					Group g = groupQb.unique();
					if(g!=null)
					gPhoto =g.getPhoto();
					if (!TextUtils.isEmpty(gPhoto) && new File(gPhoto).exists()) {
						gPhoto = "file://" + gPhoto;
					} else {
						if (gisOpen)
							gPhoto = "drawable://" + R.drawable.contanct_group;
						else
							gPhoto = "drawable://" + R.drawable.ico_group;
					}

					ImageLoader.getInstance().displayImage(gPhoto,
							mHolder.headimg, displayOptions());
				} else {
					if (mHolder.headimg != null) {
						// Without a sender id the row returns early with no avatar request;
						// otherwise the avatar is fetched for the message's toId.
						if (TextUtils.isEmpty(msg.getFromId()))
							return convertView;
						ImageLoader.getInstance().displayImage(
								HttpActions.QUERYHEADBYID + msg.getToId(),
								mHolder.headimg, displayOptions());
					}
				}
			}
		}

		return convertView;
	}

	// Shared image options: memory and disk caching, EXIF rotation, a reset before each load so a
	// recycled row doesn't show the previous image, the small default user icon while loading, for
	// empty URIs and on failure, and RGB_565 decoding at 2 bytes per pixel instead of 4. A new
	// options object is built on each call.
	public static DisplayImageOptions displayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(true);
		builder.showImageOnLoading(R.drawable.ico_user_default_small);
		builder.showImageForEmptyUri(R.drawable.ico_user_default_small);
		builder.showImageOnFail(R.drawable.ico_user_default_small);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		DisplayImageOptions options = builder.build();
		return options;
	}

	// The listener may be null; a tap on the load-more row then does nothing beyond the click
	// tracking.
	public void setOnMoreClick(OnMoreClick click) {
		this.onMoreClick = click;
	}

}
