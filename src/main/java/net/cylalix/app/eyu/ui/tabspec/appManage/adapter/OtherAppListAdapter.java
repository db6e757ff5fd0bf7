/*
 * Binds the list of other apps: each row shows the name, a Glide-loaded rounded logo and a
 * visible-range label built from the item's type and members string. The label logic matches
 * AppListAdapter, but no grid span lookup is installed here, so the layout manager alone decides
 * how rows are placed.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.OtherAppListInfo;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * 类说明：其他应用列表
 */

public class OtherAppListAdapter extends BaseQuickAdapter<OtherAppListInfo.DataBean, BaseViewHolder> {
    /**
     * Kept only as the context for Glide image loads.
     */
    private Context context;

    public OtherAppListAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OtherAppListInfo.DataBean item) {

        helper.setText(R.id.item_app_name, item.getAppName());
        // Loads the logo with center crop, the placeholder while loading, the error drawable on
        // failure, and full disk caching; item_app_logo has to be a RoundedImageView.
        GlideLoader.with(context)
                .load(item.getThumbnailimage())
                .centerCrop()
                .placeholder(R.drawable.ic_default_app_logo)
                .error(R.drawable.ic_default_app_logo_error)
                .diskCacheStrategy(CacheStrategy.ALL)
                .into((RoundedImageView) helper.getView(R.id.item_app_logo));
        // Type 1 shows "visible to all" and type 3 lists roles from members; type 2 leaves the
        // label blank, so a recycled row does not keep an earlier item's text.
        helper.setText(R.id.item_app_visible_range, "");
        // Types other than 1, 2 and 3 keep the blank label set just above.
        if (item.getType() == 1) {
            helper.setText(R.id.item_app_visible_range, "全员可见");
        } else if (item.getType() == 2) {
        } else if (item.getType() == 3) {
            // Type 3 needs a non-null members string, because contains here, or the switch on the
            // other branch, would otherwise throw.
            if (item.getMembers().contains(",")) {//多个角色
                // "tea,par" gives ["tea", "par"]; a trailing empty piece, as in "tea,", is dropped
                // by split.
                String[] split = item.getMembers().split(",");
                List<String> typeList = Arrays.asList(split);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < typeList.size(); i++) {
                    // Unlisted codes add nothing and repeated codes repeat their label.
                    switch (typeList.get(i)) {
                        case "manager":
                            stringBuilder.append("管理员").append(",");
                            break;
                        case "tea":
                            stringBuilder.append("教职工").append(",");
                            break;
                        case "stu":
                            stringBuilder.append("学生").append(",");
                            break;
                        case "par":
                            stringBuilder.append("家长").append(",");
                            break;
                    }
                }
                // Removes the final comma and adds 可见, so "tea,par" shows 教职工,家长可见; if nothing
                // matched, the builder is empty and the check avoids substring(0, -1).
                helper.setText(R.id.item_app_visible_range, TextUtil.isEmpty(stringBuilder.toString()) ? "" :
                        stringBuilder.substring(0, stringBuilder.length() - 1) + "可见");

            } else {
                // A single role code not in this switch leaves the label blank.
                switch (item.getMembers()) {
                    case "manager":
                        helper.setText(R.id.item_app_visible_range, "管理员可见");
                        break;
                    case "tea":
                        helper.setText(R.id.item_app_visible_range, "教职工可见");
                        break;
                    case "stu":
                        helper.setText(R.id.item_app_visible_range, "学生可见");
                        break;
                    case "par":
                        helper.setText(R.id.item_app_visible_range, "家长可见");
                        break;
                }
            }
        }
    }
}
