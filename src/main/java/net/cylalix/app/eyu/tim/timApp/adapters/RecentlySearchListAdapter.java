/*
 * Fills each recent-search row with an avatar and a name: type 1 entries load a person's head
 * image through Glide, and every other type draws a group image through GroupImageUtils. Rows come
 * from the base adapter's dataList, and the image loaders use its context.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.graphics.Color;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.cylalix.net.article.adpater.CommonAdapter;
import edu.cylalix.net.article.tools.ViewHolder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.RecentlySearchBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.GroupImageUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;

/**
 * 功能描述：最近搜索列表
 */

public class RecentlySearchListAdapter extends CommonAdapter<RecentlySearchBean> {
    @Override
    protected void fillData(ViewHolder holder, int position) {
        CircleImageView icon = (CircleImageView) holder.getView(R.id.head);
        RecentlySearchBean bean = dataList.get(position);
        int type = bean.getType();
        String id = bean.getId();
        if(type == 1){
            /**
             * 个人
             */
            String userid = id.substring(6);
            String usercode = id.substring(0,6);
            // The default user icon is shown while loading and also when the load fails.
            GlideLoader.with(context).load(ChatUtils.getUserHeadUrl(userid, usercode))
                    .placeholder(R.drawable.ico_user_default)
                    .error(R.drawable.ico_user_default)
                    .into(icon);
        }else{
            /**
             * 群组
             */
            int headIconLength = DensityUtil.dp2px(context, 50);
            int padding = DensityUtil.dp2px(context, 1);
            String url = null;
            GroupImageUtils.getGroupImageResource(context,
                    null,
                    id,
                    icon,
                    headIconLength,
                    headIconLength,
                    padding,
                    R.drawable.ico_group,
                    Color.parseColor("#00000000"));
        }
        TextView name = (TextView) holder.getView(R.id.text);
        name.setText(bean.getName());
    }
}
