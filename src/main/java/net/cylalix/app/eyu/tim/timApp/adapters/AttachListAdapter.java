/*
 * Feeds a grid with one text cell per attachment, showing its extension in brackets above its
 * name. The list can be swapped through setList, which redraws the grid, and from is only stored
 * and handed back through getFrom.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.utils.DensityUtil;

/**
 * Grid of a discussion's attachments (pictures, videos, voice, files, links) by name and kind.
 * from names the screen (topic detail, topic, reply) the grid is shown on.
 */
public class AttachListAdapter extends BaseAdapter {

    private List<MsgAttachmentBean> list;
    private final String from;

    public AttachListAdapter(List<MsgAttachmentBean> list, String from) {
        // A null list becomes an empty one here and in setList, so getCount and getItem never meet
        // null.
        this.list = list == null ? new ArrayList<>() : list;
        this.from = from;
    }

    public void setList(List<MsgAttachmentBean> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public String getFrom() {
        return from;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MsgAttachmentBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView when given one, and sets padding, gravity and line limit
        // again each time. For ext "pdf" and name "a.pdf" the cell reads "[pdf]" over "a.pdf", and
        // a null part shows as empty.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int pad = DensityUtil.dp2px(parent.getContext(), 6);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(2);
        MsgAttachmentBean bean = getItem(position);
        String ext = bean.getFileExt() == null ? "" : bean.getFileExt();
        tv.setText("[" + ext + "]\n" + (bean.getAttachName() == null ? "" : bean.getAttachName()));
        return tv;
    }
}
