/*
 * Renders stored notice messages as list rows. getView parses each message through the overridable
 * content method and fills title, content, sender and time, bolding the title while the message is
 * unread. refresh swaps rows in place, so the list given to the constructor stays the one shown.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.utils.DateUtil;

import org.json.JSONObject;

/**
 * 学校通知列表（消息 content 为 {title, content, senderName}）：标题、发送人、摘要和时间，未读的标题加粗。
 */
public class SchoolNotifyAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Shared with the caller: refresh mutates this same list, so a caller holding it sees the new
     * rows.
     */
    private List<Message> messages;

    public SchoolNotifyAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    /** Shows the given rows (kept in the list this adapter was built with). */
    public void refresh(List<Message> list) {
        // When the adapter's own list is passed in, clear is skipped. Otherwise clear would empty
        // the list before addAll copied from it, and the rows would vanish.
        if (list != messages) {
            messages.clear();
            messages.addAll(list);
        }
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_notify_center, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.notify_title);
            holder.content = (TextView) convertView.findViewById(R.id.notify_content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.name = (TextView) convertView.findViewById(R.id.teacher_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Message message = messages.get(position);
        JSONObject json = content(message);
        holder.title.setText(json.optString("title"));
        // The typeface is set both ways on every bind because rows are recycled; without the
        // NORMAL branch a reused row could stay bold.
        holder.title.setTypeface(null, isUnread(message) ? Typeface.BOLD : Typeface.NORMAL);
        holder.content.setText(json.optString("content"));
        String sender = json.optString("senderName");
        holder.name.setText(sender);
        // Rows with no senderName hide the name view instead of leaving a blank gap.
        holder.name.setVisibility(TextUtils.isEmpty(sender) ? View.GONE : View.VISIBLE);
        Long createTime = message.getCreateTime();
        // A null createTime shows an empty time instead of being formatted.
        holder.time.setText(createTime == null ? "" : DateUtil.getDateStr(context, createTime));
        return convertView;
    }

    /** The fields shown; content that is not JSON is shown as the text itself. */
    protected JSONObject content(Message message) {
        String content = message.getContent();
        try {
            // Example: {"title":"A"} gives title A and an empty body. Plain text hi becomes
            // {"content":"hi"}, shown as the body under an empty title. Null content becomes an
            // empty body.
            return new JSONObject(content);
        } catch (Exception e) {
            JSONObject json = new JSONObject();
            try {
                json.put("content", content == null ? "" : content);
            } catch (Exception ignored) {
            }
            return json;
        }
    }

    /**
     * A null readTime and 0 both count as unread.
     */
    private static boolean isUnread(Message message) {
        return message.getReadTime() == null || message.getReadTime() == 0;
    }

    static class ViewHolder {
        TextView title;
        TextView content;
        TextView time;
        TextView name;
    }
}
