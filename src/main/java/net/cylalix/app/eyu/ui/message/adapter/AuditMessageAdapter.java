/*
 * Binds stored Message rows into a list view, showing each row's creation date and a description
 * read from its JSON content. getKeyValue pulls single string fields from that content and returns
 * the raw text when it does not parse. delHistoryDialog and DeleteTask form a delete path.
 * Confirming the dialog deletes the row from MessageDao by id, removes the same object from the
 * adapter's list, refreshes the view and posts a Bundle on EventBus.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditMessageAdapter extends BaseAdapter {

	/**
	 * Held by reference to the caller's list; DeleteTask removes entries from it, so the caller
	 * sees deletions.
	 */
	private List<Message> messages;
	private Context context;
	
	public AuditMessageAdapter(Context context, List<Message> msges) {
		this.context = context;
		this.messages = msges;
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids follow positions, so they shift once a row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Message message = (Message) getItem(position);
		final ViewHolder holder;
		// A view is inflated and its children are looked up only once; later binds reuse the
		// ViewHolder kept in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_audit_msg, null);
			holder = new ViewHolder();
			holder.msg_title = (TextView) convertView.findViewById(R.id.text_title);
			holder.time = (TextView) convertView.findViewById(R.id.text_date);
			holder.msg_des = (TextView) convertView.findViewById(R.id.text_content);
			holder.refuse = (TextView) convertView
					.findViewById(R.id.refuse);
			holder.agree = (TextView) convertView.findViewById(R.id.agree);
			holder.opinion = (TextView) convertView.findViewById(R.id.opinion);
			holder.opinion_des = (TextView) convertView.findViewById(R.id.opinion_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int type = message.getType();
		long createTime = message.getCreateTime();
		// The date is set on every row, with no hiding for rows close together in time.
		holder.time.setText(DateUtil.getDateStr(context, createTime));
		
		String content = message.getContent();
		String applytype = getKeyValue(content,"applytype");
		if("16000".equals(applytype) || "16009".equals(applytype)){
		}else if ("17000".equals(applytype) || "17001".equals(applytype)) {
		}
		// Non-JSON content is returned unchanged by getKeyValue and shown as the description; JSON
		// without a content field gives an empty description.
		holder.msg_des.setText(getKeyValue(content, "content"));
		
		return convertView;
	}

	/**
	 * The dialog is dismissed before DeleteTask starts, so it closes whatever the outcome of the
	 * delete.
	 */
	private void delHistoryDialog(final Message message) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
		View v = LayoutInflater.from(context).inflate(R.layout.msg_del_dialog_view, null);

		TextView del_tv = (TextView) v.findViewById(R.id.del_tv);

		del_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				new DeleteTask().execute(message);
			}
		});

		dialogBuilder.setCustomView(v);
		dialogBuilder
				.withTitle(null)
				.withMessage(null)
				.withDividerColor(null)
				.show();
	}

	private void updateHistoryTable(Message message) {
		if (null != message) {
			List<Integer> inValues = new ArrayList<Integer>();
			inValues.clear();
			inValues.add(85);
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<Message> mQb = messageDao.queryBuilder();
			mQb.where(MessageDao.Properties.Type.in(inValues));
			mQb.orderDesc(MessageDao.Properties.CreateTime);
			List<Message> tempList = mQb.list();
			if (tempList != null && tempList.size() > 0) {
				Message firstMsg = tempList.get(0);
				String firstMsgContent = firstMsg.getContent();
			}
		}
	}

	/**
	 * The message is stored in doInBackground and read back in onPostExecute, which receives only
	 * the Boolean result.
	 */
	private class DeleteTask extends AsyncTask<Message, Integer, Boolean> {
		Message message = null;

		@Override
		protected Boolean doInBackground(Message... params) {
			// A call without arguments deletes nothing and returns false, so the list stays
			// unchanged.
			if (params == null || params.length == 0) {
				return false;
			}
			message = params[0];
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			//删除当前行消息
			messageDao.deleteByKey(message.getId());
			updateHistoryTable(message);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				//删除Adapter中的数据
				if (null != messages && null != message) {
					// This is the same object handed to delHistoryDialog from the list, so remove
					// finds it by equals.
					messages.remove(message);
				}
				//更新消息列表
				notifyDataSetChanged();
				//更新消息列表界历史记录界面
				Bundle bundle = new Bundle();
				// Listeners receive a plain Bundle and recognise this refresh by its broadcast,
				// operate and table strings.
				bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
				bundle.putString("operate", "update");
				bundle.putString("table", "history");
				EventBus.getDefault().post(bundle);
			}
		}
	}

	/**
	 * Caches in memory and on disk, applies EXIF rotation and decodes to RGB_565, which halves
	 * bitmap memory against ARGB_8888 by dropping alpha.
	 */
	public static DisplayImageOptions displayOptions(){
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		
		return builder.build();
	}

	/**
	 * Reads one string field from JSON object text: {"content":"hi"} with key content gives hi,
	 * and a missing key gives "". Null, empty or unparsable input such as plain text is returned
	 * as it is.
	 */
	private String getKeyValue(String p, String key) {
		String json = p;
		if (!TextUtils.isEmpty(json)) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(json);
				if (null != obj) {
					String value = obj.optString(key);
					if (TextUtils.isEmpty(value)) {
						value = "";
					}
					return value;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * Child views cached per row so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView msg_title;
		public TextView time;
		public TextView msg_des;
		public TextView refuse;
		public TextView agree;
		public TextView opinion;
		public TextView opinion_des;
		public LinearLayout second_layout;
		public RelativeLayout three_layout;
	}
}
