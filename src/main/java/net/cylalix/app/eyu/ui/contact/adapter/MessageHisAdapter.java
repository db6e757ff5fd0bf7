/*
 * Shows one chat's search hits as rows of sender, formatted time and message text, with each
 * case-sensitive occurrence of the key tinted in the app colour. The message list is read by
 * position, so the caller owns it and must notify the adapter after changing it.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.utils.DateUtil;

/**
 * The messages of one chat that contain a search word: sender (the chat's title for own messages),
 * time, and the text with the word coloured.
 */
public class MessageHisAdapter extends BaseAdapter {
	private final Context mContext;
	private final String mTitle;
	private final List<Message> mList;
	private final String mKey;

	public MessageHisAdapter(Context context, String title, List<Message> list, String key) {
		mContext = context;
		mTitle = title;
		mList = list;
		mKey = key;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_history_item, parent, false);
		}
		Message message = mList.get(position);
		// An empty or null sender name falls back to the title given to the constructor.
		String name = TextUtils.isEmpty(message.getFromName()) ? mTitle : message.getFromName();
		((TextView) convertView.findViewById(R.id.tv_his_name)).setText(name);
		((TextView) convertView.findViewById(R.id.tv_his_time)).setText(
				message.getCreateTime() == null ? "" : DateUtil.getDateStr(message.getCreateTime()));
		String content = message.getContent() == null ? "" : message.getContent();
		SpannableStringBuilder text = new SpannableStringBuilder(content);
		// The empty-key check is required: with a zero-length key the loop index would never
		// advance and the loop would not end.
		if (!TextUtils.isEmpty(mKey)) {
			// Each search restarts just after the previous hit, so hits never overlap: key "aa" in
			// "aaaa" tints 0–2 and 2–4, not 1–3.
			for (int i = content.indexOf(mKey); i >= 0; i = content.indexOf(mKey, i + mKey.length())) {
				// Each hit gets a new span, because setting the same span object again would move
				// it instead of adding a second one.
				text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_color)), i, i + mKey.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		((TextView) convertView.findViewById(R.id.tv_his_content)).setText(text);
		return convertView;
	}
}
