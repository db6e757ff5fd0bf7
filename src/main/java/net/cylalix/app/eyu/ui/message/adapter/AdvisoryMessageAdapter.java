/*
 * Binds stored Message rows into a list view: each row's content string is parsed as JSON into a
 * Zhxy whose notice supplies the title, body text, picture URL and detail URL. A tap on the row or
 * on its view-more text opens X5BrowserActivity at that detail URL, and a long press opens a
 * delete dialog. Confirming runs DeleteTask, which deletes the row from MessageDao by id. It then
 * removes the same object from the adapter's list, refreshes the view and posts a Bundle on
 * EventBus so other screens can reload.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.Zhxy;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.utils.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvisoryMessageAdapter extends BaseAdapter {

	/**
	 * Held by reference to the caller's list, so removals made by DeleteTask also show in the
	 * caller's copy.
	 */
	private List<Message> messages;
	private Context context;
	
	public AdvisoryMessageAdapter(Context context, List<Message> msges) {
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
		// Ids follow positions, so after a deletion every later row's id drops by one.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Message message = (Message) getItem(position);
		final ViewHolder holder;
		// A view is inflated and its children are looked up only once; later binds reuse the
		// ViewHolder kept in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.advisory_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.text_time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_more = (TextView) convertView.findViewById(R.id.tv_view_more);
			holder.layoutMain = (LinearLayout) convertView.findViewById(R.id.layoutMain);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		int type = message.getType();
		long createTime = message.getCreateTime();
		long readTime = message.getReadTime();
		
		long differ = message.getDifferTime();
		// The time header is hidden only when getDifferTime is strictly between 0 and 60,000:
		// 30,000 hides it, while 0, a negative value or 60,000 shows the formatted createTime.
		if (differ< 60 * 1000 && differ> 0) {
			holder.time.setVisibility(View.GONE);
		} else {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(DateUtil.getDateStr(context, createTime));
		}

		
		String content = message.getContent();
		// Content must be JSON matching Zhxy with a notice object, since every line below reads
		// zhxy.getNotice() directly.
		final Zhxy zhxy = new Gson().fromJson(content, Zhxy.class);
		
		// The notice title goes in brackets before the item title, so "A" and "B" give "[A]B".
		holder.title.setText("[" + zhxy.getNotice().getNoticeTitle() + "]" + zhxy.getNotice().getTitle());
		holder.content.setText(zhxy.getNotice().getContent());
		ImageLoader.getInstance().displayImage(zhxy.getNotice().getPicUrl(),holder.img,EyuApplication.displayOptions(true, true));
		
		// Listeners are set on every bind, not only on inflate, so a recycled view opens the
		// current row's URL rather than the previous row's.
		holder.tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, X5BrowserActivity.class);
				intent.putExtra("title", "详情");
				intent.putExtra("isExciting", false);
				intent.putExtra("url", zhxy.getNotice().getAppMessageUrl());
				context.startActivity(intent);
			}
		});
		
		holder.layoutMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, X5BrowserActivity.class);
				intent.putExtra("title", "详情");
				intent.putExtra("isExciting", false);
				intent.putExtra("url", zhxy.getNotice().getAppMessageUrl());
				context.startActivity(intent);
			}
		});
		
		// Returning true marks the long press as handled, so the row's click listener does not
		// also open the browser.
		holder.layoutMain.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				delHistoryDialog(message);
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Only the del_tv text starts a deletion. The dialog is dismissed before DeleteTask runs, so
	 * it closes whatever the outcome.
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
			inValues.add(message.getType());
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
	 * The message is kept in a field because onPostExecute receives only the Boolean and must
	 * remove the same item that doInBackground deleted.
	 */
	private class DeleteTask extends AsyncTask<Message, Integer, Boolean> {
		Message message = null;

		@Override
		protected Boolean doInBackground(Message... params) {
			// Without an argument nothing is deleted, and false skips the list update.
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
					// This is the very object taken from this list in getView, so remove finds it
					// by equals.
					messages.remove(message);
				}
				//更新消息列表
				notifyDataSetChanged();
				//更新消息列表界历史记录界面
				Bundle bundle = new Bundle();
				// Subscribers get a plain Bundle and tell this refresh apart by its operate and
				// table strings.
				bundle.putString("operate", "update_plat_advisory_list");
				bundle.putString("table", "message");
				EventBus.getDefault().post(bundle);
			}
		}
	}

	/**
	 * Caches in memory and on disk, honours EXIF orientation and decodes to RGB_565, which uses
	 * two bytes per pixel instead of four and has no alpha.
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
	 * Reads one string field from JSON object text: {"a":"x"} with key a gives x, and a missing
	 * key gives an empty string. Null, empty or non-object input is returned unchanged.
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

	class ViewHolder {
		public TextView time;
		public TextView title;
		public TextView content;
		public TextView tv_more;
		public ImageView img;
		public LinearLayout layoutMain;
	}
}
