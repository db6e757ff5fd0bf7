/*
 * Shows Zhxy notices supplied through setList. Each row has a title, a publisher and date tail, an
 * optional picture and body, and a date header that hides when a row was created less than a
 * minute after the one above. Tapping the row or its look-detail text opens X5BrowserActivity at
 * the notice's detail URL, titled with the notice title. A long press opens a delete dialog whose
 * confirmation runs DeleteTask. That task deletes the matching Type 84 Message rows by message id
 * in one transaction; only if any existed does it remove the item from the list, refresh the view
 * and dismiss the dialog.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Zhxy;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.utils.DateUtil;

import org.greenrobot.greendao.query.QueryBuilder;

public class AnnouncementAdapter extends BaseAdapter {
	private Context context;
	private List<Zhxy> list;
	/**
	 * Kept as a field so DeleteTask.onPostExecute can dismiss the dialog that delDialog last
	 * showed.
	 */
	private NiftyDialogBuilder dialogBuilder;
	private JyUser jyUser;

	public AnnouncementAdapter(Context context) {
		this.context = context;
		// The object stored under "eyu.user" is read once here; buildUrl takes its platform code
		// and person id.
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
	}

	/**
	 * Replaces the list by reference and refreshes the view; until this is called, the adapter
	 * reports zero rows.
	 */
	public void setList(List<Zhxy> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View setDataNotice(final int position, View convertView) {
		ViewHolderNotice holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_announcement, null);
			holder = new ViewHolderNotice();
			holder.layoutMain = (RelativeLayout) convertView.findViewById(R.id.layout_main);
			holder.time = (TextView) convertView.findViewById(R.id.text_time);
			holder.title = (TextView) convertView.findViewById(R.id.text_title);
			holder.img = (ImageView) convertView.findViewById(R.id.img_pic);
			holder.content = (TextView) convertView.findViewById(R.id.text_content);
			holder.tail = (TextView) convertView.findViewById(R.id.text_tail);
			holder.lookdetail = (TextView) convertView.findViewById(R.id.lookdetail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderNotice) convertView.getTag();
		}

		final Zhxy zhxy = list.get(position);

		final String appName = zhxy.getNotice().getTitle();
		Log.d("T9", " zhxy.notice name() = " + appName);
		holder.title.setText(appName);
		
		holder.layoutMain.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				delDialog(zhxy);
				return true;
			}
		});

		holder.tail.setText(zhxy.getNotice().getPublisher() + "   "
				+ WorkUtil.formatDate(zhxy.getCreatetime(), WorkUtil.format3));
		// Each row's date is compared with the row above, and position 0 keeps differ at 0, so the
		// header is shown. With createtimes 1,000,000 then 1,030,000 the gap is 30,000, under a
		// minute, so the header hides. A negative gap, as in a newest-first list, keeps it
		// visible.
		long differ = 0;
		if (position > 0) {
			differ = list.get(position).getCreatetime() - list.get(position - 1).getCreatetime();
		}
		if (differ < 60 * 1000 && differ > 0) {
			holder.time.setVisibility(View.GONE);
		} else {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(DateUtil.getDateStr(context, zhxy.getCreatetime()));
		}
		// Both branches set visibility, so a recycled row never shows the previous item's picture
		// or body when the current one lacks it.
		if (!TextUtils.isEmpty(zhxy.getNotice().getPicUrl())) {
			holder.img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(zhxy.getNotice().getPicUrl(), holder.img,
					EyuApplication.defaultOptions(R.drawable.announcement_def));
		} else {
			holder.img.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(zhxy.getNotice().getContent())) {
			holder.content.setText(zhxy.getNotice().getContent());
			holder.content.setVisibility(View.VISIBLE);
		} else {
			holder.content.setVisibility(View.GONE);
		}

		// Both click targets open the same page. They are rebound on each bind so a recycled row
		// uses its current zhxy.
		holder.layoutMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, X5BrowserActivity.class);
				intent.putExtra("title", zhxy.getNotice().getTitle());
				intent.putExtra("isExciting", false);
				intent.putExtra("url", zhxy.getNotice().getAppMessageUrl());
				context.startActivity(intent);
			}
		});
		holder.lookdetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, X5BrowserActivity.class);
				intent.putExtra("title", zhxy.getNotice().getTitle());
				intent.putExtra("isExciting", false);
				intent.putExtra("url", zhxy.getNotice().getAppMessageUrl());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Appends platformCode and personId as query parameters, joining with & when a ? is already
	 * present: a?x=1 becomes a?x=1&platformCode=P&personId=Q. An empty or null URL gives an empty
	 * string.
	 */
	private String buildUrl(String org) {
		String url = org;
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		if (url.contains("?")) {
			url = url + "&platformCode=" + jyUser.getPlatformCode() + "&personId=" + jyUser.getPersonid();
		} else {
			url = url + "?platformCode=" + jyUser.getPlatformCode() + "&personId=" + jyUser.getPersonid();
		}

		return url;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setDataNotice(position, convertView);

	}

	private class ViewHolderNotice {
		TextView appName;
		TextView time;
		TextView title;
		TextView content;
		TextView attach;
		TextView tail;
		TextView lookdetail;
		RelativeLayout layoutMain;
		ImageView img;
	}

	private void delDialog(final Zhxy zhxy) {
		dialogBuilder = NiftyDialogBuilder.getInstance(context);
		View v = LayoutInflater.from(context).inflate(R.layout.msg_del_dialog_view, null);

		TextView del_tv = (TextView) v.findViewById(R.id.del_tv);

		// The confirm click does not dismiss the dialog; it closes only after a successful delete,
		// so it stays open when no matching row is found.
		del_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DeleteTask().execute(zhxy);
			}
		});

		dialogBuilder.setCustomView(v);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
	}

	/**
	 * doInBackground queries and deletes on a worker thread, while onPostExecute changes the list
	 * and the dialog on the main thread, where the ListView reads them.
	 */
	private class DeleteTask extends AsyncTask<Zhxy, Void, Boolean> {

		Zhxy zhxy = null;

		@Override
		protected Boolean doInBackground(Zhxy... params) {
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();

			zhxy = params[0];

			QueryBuilder<Message> mQb = messageDao.queryBuilder();
			// Matches rows whose Type is 84 and whose MsgId equals the item's msgid. All matches,
			// duplicates included, are removed together by deleteInTx.
			mQb.where(mQb.and(MessageDao.Properties.Type.eq(84), MessageDao.Properties.MsgId.eq(zhxy.getMsgid())));

			List<Message> messages = mQb.list();

			// With no match the task returns false, leaving the list and the dialog as they are.
			if (null == messages || messages.size() <= 0) {
				return false;
			}
			messageDao.deleteInTx(messages);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			if (aBoolean) {
				// zhxy is the instance captured from this list in getView, so remove finds it by
				// equals.
				list.remove(zhxy);
				notifyDataSetChanged();

				if (null != dialogBuilder) {
					if (dialogBuilder.isShowing()) {
						dialogBuilder.dismiss();
					}
				}
			}
		}
	}
}
