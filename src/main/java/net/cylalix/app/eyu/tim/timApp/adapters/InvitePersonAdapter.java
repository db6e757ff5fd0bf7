/*
 * Shows members from a group invite confirmation as avatar-and-name cells, loading each avatar
 * through Glide without disk caching. When attached to a grid, it widens the cells of the final
 * incomplete group of four so they fill the row.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.GroupInviteConfirmBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class InvitePersonAdapter extends BaseQuickAdapter<GroupInviteConfirmBean.MemberListBean, BaseViewHolder> {

    private Context context;

    public InvitePersonAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupInviteConfirmBean.MemberListBean item) {

        // The personId is split after its first six characters: the rest is the first argument and
        // the prefix the second, so ABCDEF123 gives (123, ABCDEF). An id shorter than six
        // characters throws StringIndexOutOfBoundsException.
        GlideLoader.with(context).asBitmap().load(ChatUtils.getUserHeadUrl(item.getPersonId().substring(6), item.getPersonId().substring(0, 6))).diskCacheStrategy(CacheStrategy.NONE)
                .placeholder(R.drawable.ico_user_default)
                .error(R.drawable.ico_user_default)
                .into((ImageView) helper.getView(R.id.image));
        helper.setText(R.id.name, item.getName());

    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanCount = 1;
                    final int spanNum = 4;//按每 4 个一组计算
                    // Only positions past the last full group of four are resized: 1 leftover
                    // spans 4, 2 leftovers span 2 each, 3 leftovers keep 1. With 6 items, 6 / 4 *
                    // 4 is 4, so positions 4 and 5 each span 2.
                    if (position >= getItemCount() / spanNum * spanNum) {
                        int leftNum = getItemCount() % spanNum;
                        if (leftNum == 0) {
                            spanCount = 1;
                        } else if (leftNum == 2) {
                            spanCount = 2;
                        } else if (leftNum == 1) {
                            spanCount = 4;
                        }
                    }
                    return spanCount;
                }
            });
        }
    }
}
