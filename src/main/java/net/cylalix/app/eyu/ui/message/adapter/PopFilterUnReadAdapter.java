/*
 * Shows the three fixed filter labels and colours the one equal to the current title green and the
 * rest dark grey. setTitle moves the highlight and redraws.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 通知收件箱的筛选菜单：全部、已读、未读（位置 0、1、2），当前选中的一项高亮。
 */
public class PopFilterUnReadAdapter extends BaseAdapter {
    /**
     * The order is fixed: positions 0, 1 and 2 are all, read and unread, and getItemId returns
     * that same position.
     */
    private static final String[] ITEMS = {"全部", "已读", "未读"};

    private final Context context;
    private String title;

    public PopFilterUnReadAdapter(Context context) {
        this.context = context;
    }

    /** The filter shown now; its row is highlighted. */
    public void setTitle(String title) {
        this.title = title;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ITEMS.length;
    }

    @Override
    public Object getItem(int position) {
        return ITEMS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) convertView;
        text.setText(ITEMS[position]);
        // The highlight matches by label text, so a null title or one equal to none of the three
        // leaves every row dark grey.
        text.setTextColor(ITEMS[position].equals(title) ? 0xff45c018 : 0xff353535);
        return convertView;
    }
}
