/*
 * Binds homework notices to list rows and sends each tap on to the screen that matches the notice.
 * getView fills a row with the sender's avatar and name, a time header, and a title and
 * description built by getWorkContnet from the category id. It also adds the course name and an
 * assigned or returned time. Row clicks go through forwordIntent, which routes on category and
 * subtype to a detail activity or to the MessageClickListener. A long click opens a delete dialog;
 * deleting removes the row from both lists, and DeleteTask then deletes the type-91 Message
 * records and posts an EventBus bundle. The code indexes items and messageList by the same
 * position.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.HomeworkMsgItem;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.manager.HomeWorkFilePathManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.WorkDetailActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.ui.work.WorkGuidanceDetailActivity;
import net.cylalix.app.eyu.ui.work.WorkNotificationDetailActivity;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.ui.work.spoken.SpokenHWDetailActivity;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class MessageListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Rows to show. A null list counts as empty in getCount and getItem.
	 */
	private List<HomeworkMsgItem> items;
	/**
	 * Stored Message records, one per row of items at the same index. The "look detail" click
	 * reads from this list, and a delete removes from it.
	 */
	private List<Message> messageList;
	private LayoutInflater inflater;
	/**
	 * Kept as a field so that DeleteTask.onPostExecute can dismiss the dialog once the database
	 * work ends.
	 */
	private NiftyDialogBuilder dialogBuilder;
	private MessageClickListener mListener;
	/**
	 * Read once, when the adapter is built. Its user type picks between the "您孩子" (parent) and "你"
	 * wording, and chooses the spoken-homework route.
	 */
	private JyUser mJyUser; 

	public MessageListAdapter(Context context,MessageClickListener listener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		mListener = listener;
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

	}

	/**
	 * Stores the caller's list itself, not a copy, so deletes made here also change the caller's
	 * list.
	 */
	public void setList(List<HomeworkMsgItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * Does not redraw; it only needs to be set before a row's look-detail link is tapped.
	 */
	public void setMessageList(List<Message> msgList) {
		this.messageList = msgList;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	private int[] typeImg = { R.drawable.icon_work_audio, R.drawable.icon_work_pic,
			R.drawable.icon_work_video, R.drawable.icon_work_notify };

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Read straight from items, because the list only asks for positions below getCount.
		final HomeworkMsgItem item = items.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_work_remind, null);
			holder = new ViewHolder();
			holder.userIcon = (RoundedImageView) convertView
					.findViewById(R.id.user_icon);
			holder.time = (TextView) convertView.findViewById(R.id.text_time);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.send_time = (TextView) convertView
					.findViewById(R.id.send_time);
			holder.notifyTitle = (TextView) convertView
					.findViewById(R.id.text_title);
			holder.workTitle = (TextView) convertView
					.findViewById(R.id.work_title);
			holder.guidance_tv = (TextView) convertView
					.findViewById(R.id.guidance_tv);
			holder.mark = (ImageView) convertView.findViewById(R.id.work_mark);
			holder.lookdetail = (LinearLayout) convertView
					.findViewById(R.id.layout_lookdetail);
			holder.layout_main = (LinearLayout) convertView
					.findViewById(R.id.layout_main);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 与上一条消息相隔不到一分钟时不再显示时间
		long mf = 0;
		// The first row has no earlier row, so mf stays 0 and its time is always shown.
		if (position == 0) {
			mf = 0;
		} else {
			mf = items.get(position).getSendtime()
					- items.get(position - 1).getSendtime();
		}
		// For example, send times of 10:00:00 and 10:00:30 give mf = 30000, so the header is
		// hidden. A gap of 0 or below, or of a minute or more, shows the header.
		if (mf < 60000 && mf > 0) {
			holder.time.setVisibility(View.GONE);
		} else {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(DateUtil.getDateStr(context, item.getSendtime()));
		}

		long readTime = item.getReadTime();
		if (0 == readTime) {
			holder.mark.setVisibility(View.GONE);
		} else {
			holder.mark.setVisibility(View.GONE);
		}

		String userType = item.getUserType();
		String name = item.getRealname();
		// A user type of "1" has the teacher suffix added after the name.
		if (!TextUtils.isEmpty(userType) && userType.equals("1")) {
			holder.name.setText(name + " 老师");
		}else{
		    holder.name.setText(name);

		}
		
		// The map always holds both "title" and "des" keys, filled in by category.
		Map<String, String> map  = getWorkContnet(item);
		String title =  map.get("title");
		String des =  map.get("des");
		
		Log.d("T9"," work readTime = "+readTime +" des  = " + des + " item.getCoursename() = " + item.getCoursename());
		
		holder.workTitle.setText(title);
		holder.notifyTitle.setText(des);
		String coursename = item.getCoursename();
		if (!TextUtils.isEmpty(coursename)) {
			holder.guidance_tv.setVisibility(View.VISIBLE);
			holder.guidance_tv.setText(item.getCoursename());
		} else {
			holder.guidance_tv.setVisibility(View.GONE);
		}

		// The avatar URL is the head-query endpoint followed by the sender's person id.
		ImageLoader.getInstance().displayImage(
				HttpActions.QUERYHEADBYID + item.getPersionId(),
				holder.userIcon,EyuApplication.defaultOptions());
		holder.userIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The Contact carries only the person id, which is all that gotoSpatial is handed
				// here.
				Contact contact = new Contact();
				contact.setPersonId(item.getPersionId());
				AddressBookUtil.gotoSpatial(context, contact);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		String catagoryid = item.getCatagoryid();

		if (!TextUtils.isEmpty(catagoryid)) {
			// Category 95 is a returned exercise, so its time is labelled as the return time.
			// Every other category, and an empty one, uses the assigned-time label.
			if (catagoryid.equals("95")) {
				holder.send_time.setText("打回时间 : "
						+ WorkUtil.formatDate(item.getSendtime(),
								WorkUtil.format4));
			} else {
				holder.send_time.setText("布置时间 : "
						+ WorkUtil.formatDate(item.getSendtime(),
								WorkUtil.format4));
			}
		} else {
			holder.send_time.setText("布置时间 : "
					+ WorkUtil.formatDate(item.getSendtime(), WorkUtil.format4));
		}

		// Listeners are set again on every bind because a recycled row still holds the previous
		// item's listeners.
		holder.layout_main.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				forwordIntent(item);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Returning true consumes the long press, so the click listener does not also fire.
		holder.layout_main.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				String id = item.getMsgid();
				delDialog(id, item);
				return true;
			}
		});
		holder.lookdetail.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Stamps the read time both on the in-memory item and on the stored Message at the
				// same position, then opens the detail screen.
				items.get(position).setReadTime(System.currentTimeMillis());
				updateMsgReadStatus(messageList.get(position));
				forwordIntent(item);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return convertView;
	}
	
	/**
	 * 一旦查看了作业详情，需要设置作业查看时间，并更新数据库中的消息记录
	 */
	public void updateMsgReadStatus(Message item){
		// Looks up the one stored message of type 91 with the same msg id. greenDAO's unique()
		// returns null when nothing matches, and then nothing changes.
		DaoSession daoSession = EyuApplication.I.getDaoSession();
		MessageDao messageDao = daoSession.getMessageDao();
		
		final QueryBuilder<Message> qb = messageDao.queryBuilder();
		qb.where(MessageDao.Properties.Type.eq(91));
		qb.where(MessageDao.Properties.MsgId.eq(item.getMsgId()));
		
		Message message = qb.unique();
		if (message != null) {
			message.setReadTime(System.currentTimeMillis());
			messageDao.updateInTx(message);
			notifyDataSetChanged();
		}
	}

	/**
	 * Routes on category first and subtype second. A category outside the listed groups, or a
	 * subtype outside t–t4 and t6, does nothing.
	 */
	private void forwordIntent(HomeworkMsgItem item) {
		// Stops with a toast when the user's first class entry has no class id.
		if (!checkHasClass()) {
			Toast.makeText(context, "您已退出班级，无法查看", Toast.LENGTH_SHORT).show();
			return;
		}

		String catagoryid = item.getCatagoryid();
		// In these categories, subtypes t, t1, t2 and t3 open the work detail, t4 opens the
		// notification detail, and t6 opens spoken homework.
		if (catagoryid.equals("1") || catagoryid.equals("2") || catagoryid.equals("3") || catagoryid.equals("91") || catagoryid.equals("94")|| catagoryid.equals("95")) {
			if (item.getSubtype().equals("t") || item.getSubtype().equals("t1")
					|| item.getSubtype().equals("t2") || item.getSubtype().equals("t3")) {
				WorkDetailActivity.launchFromMessage(context, item.getWorkid(),
						item.getCid());
			} else if (item.getSubtype().equals("t4")) {
				WorkNotificationDetailActivity.launchFromMessage(context,
						item.getWorkid(), item.getCid());
			} else if(item.getSubtype().equals("t6")){
				String usertype = mJyUser.getUsertype();
				if (!TextUtils.isEmpty(usertype)
						&& (usertype.equals(UserType.PARENT.toString()) || usertype
								.equals(UserType.STUDENT.toString()))) {
					
					// Parents and students get the student view, which needs the context to be a
					// BaseActivity. All other user types get the message view.
					SpokenHWDetailActivity.launchFromStudent((BaseActivity)context,mJyUser, item.getWorkid(),null);
				}else{
					SpokenHWDetailActivity.launchFromMessage(context,
							item.getWorkid());
				}
			}
		} else if (catagoryid.equals("4") || catagoryid.equals("5")
				|| catagoryid.equals("6"  ) || catagoryid.equals("92") ) {
			
			// Guidance categories 4, 5, 6 and 92 open the guidance detail.
			WorkGuidanceDetailActivity.launchFromMessage(
					context, item.getWorkid());
		} else if (catagoryid.equals("7") || catagoryid.equals("8") || catagoryid.equals("9") || catagoryid.equals("93")) {
			// Exam categories 7, 8, 9 and 93 are handed to the host; with no listener, the tap is
			// ignored.
			if (null != mListener) {
				mListener.onExamClicked(item.getWorkid());
			}
		} 
	}

	/**
	 * Reads the user again on each call, so a class the user has just left is seen. Returns true
	 * only if the first parsed class entry has a non-empty id.
	 */
	private boolean checkHasClass() {
		String classId = "";
		JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		List<ClassEntity> classEntities = ClassEntitysManager
				.paserClassEntities(jyUser.getClassEntitys());
		if (classEntities != null && !classEntities.isEmpty()) {
			classId = classEntities.get(0).getClassId();
		}
		return !TextUtils.isEmpty(classId);
	}

	/**
	 * 设置作业的内容
	 * @param item
	 * @return 包含 title 和 des 的 Map
	 */
	private  Map<String, String> getWorkContnet(HomeworkMsgItem item){
		String title = "";
		String des = item.getMsgdesc();
		String catagoryid = item.getCatagoryid();
		
		String usertype = mJyUser.getUsertype();
		
		if (!TextUtils.isEmpty(catagoryid)) {
			// catagoryid is parsed as an int, so only numeric ids reach the cases.
			switch (Integer.parseInt(catagoryid)) {
			case 1:
			case 5:
			case 9:
				
				if (!TextUtils.isEmpty(usertype) && usertype.equals(UserType.PARENT.toString())) {
					title = "刚刚批阅了您孩子的练习";
				}else{
					title = "刚刚批阅了你的练习";
				}
				// An empty description, or the literal text "null", is swapped for a generic line.
				// Otherwise it is quoted: for example, description "好" with a parent user becomes
				// the sender's name + "批阅了您孩子的练习：\"好\",赶紧去看看吧".
				if (TextUtils.isEmpty(des)||des.equals("null")) {
					
					if (!TextUtils.isEmpty(usertype) && usertype.equals(UserType.PARENT.toString())) {
						des = item.getRealname()+"批阅了您孩子的练习：赶紧去看看吧";
					}else{
						des = item.getRealname()+"批阅了你的练习：赶紧去看看吧";
					}
				}else {
					if (!TextUtils.isEmpty(usertype) && usertype.equals(UserType.PARENT.toString())) {
						des = item.getRealname()+"批阅了您孩子的练习：\""+des+"\",赶紧去看看吧";
					}else{
						des = item.getRealname()+"批阅了你的练习：\""+des+"\",赶紧去看看吧";
					}
				}
				break;
			case 2:
			case 6:
			case 7:
				// Categories 2 to 8 and 95 set only the title and keep the message's own
				// description.
				title = "刚刚催练习啦";
				
				break;
			case 3:
			case 4:
			case 8:
				title = "刚刚布置了新练习";
				
				break;

			case 91:
			case 92:
			case 93:
				// Praise categories replace the description entirely, whatever the message held.
				if (!TextUtils.isEmpty(usertype) && usertype.equals(UserType.PARENT.toString())) {
					title = "刚刚赞了您孩子的练习";
					des = item.getRealname()+"赞了您孩子的练习，赶紧去看看吧";
				}else {
					title = "刚刚赞了你的练习";
					des = item.getRealname()+"赞了你的练习，赶紧去看看吧";
				}
				
				break;
			case 95:
				title = "刚刚通知你订正练习,请修改后重新提交";
				break;
			// Category 94 and unknown ids keep an empty title and the original description.
			default:
				break;
			}
		}
		Map<String, String> map  = new HashMap<String, String>();
		map.put("title", title);
		map.put("des", des);

		return map;
	}

	/**
	 * Deleting removes the item from the list at once and redraws. The database delete runs in the
	 * background, and the list is redrawn again after that finishes.
	 */
	private void delDialog(String id, final HomeworkMsgItem item) {
		dialogBuilder = NiftyDialogBuilder.getInstance(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.msg_del_dialog_view, null);
		TextView del_tv = (TextView) view.findViewById(R.id.del_tv);

		// Copied into a final local so that the click listener can pass it to DeleteTask.
		final String mId = id;
		del_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Finds the row by indexOf(item), not by its original position, because earlier
				// deletes may have moved it. messageList loses the same index only when that index
				// exists.
				int index = items.indexOf(item);
				if (index >= 0) {
					items.remove(index);
					if (messageList != null && index < messageList.size()) {
						messageList.remove(index);
					}
				}
				notifyDataSetChanged();
				// The list is redrawn before the database delete, so the row disappears at once.
				new DeleteTask().execute(mId);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		dialogBuilder.setCustomView(view);
		dialogBuilder.withTitle(null).withMessage(null)
				.withDividerColor(null).show();
	}
	
	/**
	 * Runs the database delete off the main thread; onPostExecute then runs back on the main
	 * thread.
	 */
	private class DeleteTask extends AsyncTask<String, Void, Boolean>{
		@Override
		protected Boolean doInBackground(String... ids) {
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			
			final QueryBuilder<Message> qb = messageDao.queryBuilder();
			qb.where(MessageDao.Properties.Type.eq(91));
			
			// If no id is passed, the query keeps only the type filter and matches every type-91
			// message.
			if (null != ids && ids.length > 0) {
				qb.where(MessageDao.Properties.MsgId.eq(ids[0]));
			}
			List<Message> messages = qb.list();
			if (null != messages && messages.size() > 0) {
				// deleteInTx removes all matches in one transaction.
				messageDao.deleteInTx(messages);
			}

			updateHistoryTable();
			// Always returns true, so onPostExecute always redraws, closes the dialog and posts
			// the update.
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				notifyDataSetChanged();
				if(dialogBuilder != null && dialogBuilder.isShowing()){
					dialogBuilder.dismiss();
				}
				
				//通知历史表更新
				Bundle bundle = new Bundle();
				bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
				bundle.putString("operate", "update");
				bundle.putString("table", "history");
				EventBus.getDefault().post(bundle);
			}
		}
		
		/**
		 * Queries type-91 messages ordered newest first by create time and reads the newest one's
		 * content.
		 */
		private void updateHistoryTable() { 
			List<Integer> inValues = new ArrayList<Integer>();
			inValues.clear();
			inValues.add(Integer.valueOf(91));
			
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<Message> mQb = messageDao.queryBuilder();
			mQb.where(MessageDao.Properties.Type.in(inValues));
			mQb.orderDesc(MessageDao.Properties.CreateTime);
			
			Message firstMsg;
			List<Message> tempList = mQb.list();
			if (null != tempList && tempList.size() > 0) {
				firstMsg = tempList.get(0);
				firstMsg.getContent();
			}
		}
	}
	
	private String getVideoUrl(String resID) {
		String url = null;
		HomeWorkFilePathManager manager = new HomeWorkFilePathManager();
		// The path comes back in OnEnd, which opens it as a video; start and error events are left
		// without handling.
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String errorMsg) {

			}

			@Override
			public void OnEnd(String result) {
				WorkExtraUtil.openVideo(context, result);
			}
		});
		manager.getFilePath(resID);
		return url;
	}

	/**
	 * Caches avatars in memory and on disk and honours EXIF rotation. It shows the default user
	 * icon for an empty URI or a failed load. RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	public DisplayImageOptions displayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.showImageForEmptyUri(R.drawable.ico_user_default);
		builder.showImageOnFail(R.drawable.ico_user_default);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

	/**
	 * Holds a row's looked-up views and is stored as the row's tag, so findViewById runs only when
	 * a row is first inflated.
	 */
	private static class ViewHolder {
		public TextView workTitle;
		public TextView notifyTitle;
		public TextView name;
		public TextView time;
		public TextView send_time;
		public TextView guidance_tv;
		public RoundedImageView userIcon;
		public ImageView mark;
		public LinearLayout lookdetail;
		public LinearLayout layout_main;
	}

	/**
	 * Lets the host screen handle exam notices, which forwordIntent does not open by itself.
	 */
	public interface MessageClickListener {
		void onExamClicked(String workId);
	}
}
