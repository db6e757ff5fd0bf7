/*
 * Binds ArticleColumn entries to a two-level list in which entries with mainCategory set use the
 * parent row layout and show only their name. All other entries use the child row layout, which
 * shows the name and a check mark. The delegate set in the constructor picks the view type, and
 * convert switches on that same type, so each constant must stay paired with its layout.
 */
package edu.cylalix.net.article.adpater;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.ArticleColumn;

import java.util.List;

public class SelectColumnAdapter extends BaseQuickAdapter<ArticleColumn, BaseViewHolder> {

    public static final int ITEM_TYPE_ONE = 1;  //列表第一层栏目
    public static final int ITEM_TYPE_TWO = 2;  //列表第二层栏目

    public SelectColumnAdapter(@Nullable List<ArticleColumn> data) {
        super(data);
        // Each entity's type depends only on its mainCategory flag, so flipping that flag moves
        // the entry between the parent and child layouts.
        setMultiTypeDelegate(new MultiTypeDelegate<ArticleColumn>() {
            @Override
            protected int getItemType(ArticleColumn entity) {
                //根据你的实体类来判断布局类型
                if (entity.mainCategory) {
                    return ITEM_TYPE_ONE;
                }
                return ITEM_TYPE_TWO;
            }
        });
        // Registers the layout for each type returned above; convert assumes parent rows hold
        // R.id.parent and child rows hold R.id.check.
        getMultiTypeDelegate()
                .registerItemType(ITEM_TYPE_ONE, R.layout.adapter_colume_parent_item)
                .registerItemType(ITEM_TYPE_TWO, R.layout.adapter_colume_child_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleColumn item) {
        switch (helper.getItemViewType()) {
            case ITEM_TYPE_ONE:
                helper.setText(R.id.parent, item.getName());
                break;
            case ITEM_TYPE_TWO:
                helper.setText(R.id.child, item.getName());
                // setGone shows the check view when checked is true and hides it with GONE
                // otherwise, so an unchecked child takes no space for the mark.
                helper.setGone(R.id.check, item.checked);
                break;
        }
    }
}
