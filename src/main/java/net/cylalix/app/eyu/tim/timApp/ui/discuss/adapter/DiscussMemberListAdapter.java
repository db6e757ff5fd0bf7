/*
 * Fills a grid of chosen discussion members, each with a round avatar sized from the screen width
 * and a name below it. An index with a stored contact loads that person's avatar by id and shows
 * the name. A final index with no contact becomes an "添加" (add) cell with its own icon and colour.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.cylalix.net.article.adpater.CommonAdapter;
import edu.cylalix.net.article.tools.ViewHolder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * 选择讨论组成员--已选设置数据列表adapter
 */
public class DiscussMemberListAdapter extends CommonAdapter<Contact> {

    @Override
    protected void fillData(ViewHolder holder, int position) {
        TextView name = (TextView) holder.getView(R.id.name);
        // The avatar side is one fifth of the screen width minus the x142 dimension. For example,
        // a 1080 px screen and a 142 px dimension give (1080 - 142) / 5 = 187 px for both width
        // and height.
        int modeWidth = (context.getResources().getDisplayMetrics().widthPixels) - context.getResources().getDimensionPixelSize(R.dimen.x142);
        int modeHeight = modeWidth / 5;
        CircleImageView image = (CircleImageView) holder.getView(R.id.image);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(modeHeight, modeHeight);
        image.setLayoutParams(layoutParams);
        Contact contact = null;
        // The bounds check lets getCount report more items than dataList holds without an
        // IndexOutOfBoundsException. Indexes past the data then leave contact null.
        if (dataList != null && position >= 0 && position < dataList.size()) {
            contact = dataList.get(position);
        }
        // The add cell is chosen only when there is no contact and this is the last index getCount
        // reports. Text colour and size are set in both branches because recycled views keep
        // whatever the previous bind left.
        if (contact == null && position == getCount() - 1) {//添加
            name.setTextColor(Color.parseColor("#467DB9"));
            name.setText("添加");
            name.setTextSize(12);
            image.setImageResource(R.drawable.discuss_member_add_icon);
        } else if (contact != null) {
            String personId = contact.getPersonId();
            // The avatar URL is HttpActions.QUERYHEADBYID followed by the person id. Disk caching
            // is set to NONE, and ico_user_default is shown if the load fails.
            GlideLoader.with(context).asBitmap().load(HttpActions.QUERYHEADBYID + personId)
                    .diskCacheStrategy(CacheStrategy.NONE)
                    .error(R.drawable.ico_user_default).into(image);
            name.setText(contact.getName());
            name.setTextColor(Color.parseColor("#222222"));
            name.setTextSize(11);
        }
    }
}
