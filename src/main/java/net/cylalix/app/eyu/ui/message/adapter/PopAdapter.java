/*
 * Builds the plus-menu entries once, in the constructor, from the current JyUser's user type.
 * getItem returns the entry's label. Positions shift with the role, so a given position does not
 * name the same entry for every user.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.UserType;

/**
 * 首页“+”弹窗的菜单项（getItem 为菜单名）：老师可发起讨论、发通知、布置练习，学生做练习；
 * 人人可扫一扫、发起聊天、添加好友、写文章。
 */
public class PopAdapter extends BaseAdapter {
    /**
     * Public so a click handler can compare getItem's label with it; it is always the last entry.
     */
    public static final String WRITE_ARTICLE = "写文章";

    private final Context context;
    private final List<String> items = new ArrayList<>();

    public PopAdapter(Context context) {
        this.context = context;
        JyUser user = EyuApplication.I.getJyUser();
        // A missing user maps to an empty type, matching neither role, so that user gets only the
        // four common entries, as does any other type.
        String userType = user == null ? "" : user.getUsertype();
        // Example: a teacher gets seven entries with 扫一扫 at position 3; a student gets five with
        // it at position 1; anyone else gets four with it at position 0.
        if (UserType.TEACHER.toString().equals(userType)) {
            items.add("发起讨论");
            items.add("发通知");
            items.add("布置练习");
        } else if (UserType.STUDENT.toString().equals(userType)) {
            items.add("练习");
        }
        items.add("扫一扫");
        items.add("发起聊天");
        items.add("添加好友");
        items.add(WRITE_ARTICLE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
        ((TextView) convertView).setText(items.get(position));
        return convertView;
    }
}
