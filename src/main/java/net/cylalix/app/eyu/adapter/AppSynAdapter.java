/*
 * Binds a list of ResourceEntity items to rows of the app_syn_item layout and picks each row's
 * icon from the ending of the resource name. The ArrayAdapter superclass holds the list. getView
 * takes the item, reuses or inflates a row, and then fills its icon, its title and an empty
 * description.
 */
package net.cylalix.app.eyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ResourceEntity;

public class AppSynAdapter extends ArrayAdapter<ResourceEntity> {

    private LayoutInflater mInflater;

    public AppSynAdapter(Context context, List<ResourceEntity> list) {
        // Resource id 0 is passed because getView inflates its own layout, so the superclass's
        // default row creation is never used.
        super(context, 0, list);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ResourceEntity resourceEntity = getItem(position);

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.app_syn_item, null);
        }
        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_des = (TextView) convertView.findViewById(R.id.tv_des);

        // The launcher icon is the fallback for any name that none of the checks below match.
        int icon = R.drawable.ic_launcher;
        String resName = resourceEntity.getResourceName();
        // The check is a case-sensitive match on the end of the name with no dot required, so
        // "clip.MP4" gets the fallback icon and "sample_mp4" gets the video icon.
        if (resName.endsWith("mp4")) {
            icon = R.drawable.icon_video;
        } else if (resName.endsWith("doc") || resName.endsWith("docx")) {
            icon = R.drawable.icon_word;
        } else if (resName.endsWith("ppt") || resName.endsWith("pptx")) {
            icon = R.drawable.icon_ppt;
        } else if (resName.endsWith("xls") || resName.endsWith("xlsx")) {
            icon = R.drawable.icon_excel;
        }
        iv_icon.setImageResource(icon);
        tv_title.setText(resourceEntity.getResourceName());
        // The description is cleared on every bind, so a recycled row never shows text from its
        // previous item.
        tv_des.setText("");
        return convertView;
    }
}
