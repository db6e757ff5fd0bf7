/*
 * Shows article columns in two row layouts, one for main categories and one for other categories.
 * A MultiTypeDelegate set in the constructor maps each item's mainCategory flag to a view type.
 * Each type is registered with its own layout. convert then fills the fields that layout holds:
 * the name, a divider and a check mark.
 */
package edu.cylalix.net.article.adpater;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.ArticleColumn;

import java.util.List;

public class ColumnListAdapter extends BaseQuickAdapter<ArticleColumn, BaseViewHolder>{

    public static final int ITEM_TYPE_ONE = 0x01;
    public static final int ITEM_TYPE_TWO = 0x02;


    public ColumnListAdapter(@Nullable List<ArticleColumn> data) {
        super(data);
        // The delegate must be set before registerItemType is called on it, because
        // getMultiTypeDelegate returns the instance set here.
        setMultiTypeDelegate(new MultiTypeDelegate<ArticleColumn>() {
            @Override
            protected int getItemType(ArticleColumn classify) {
                return classify.mainCategory ? ITEM_TYPE_ONE : ITEM_TYPE_TWO;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(ITEM_TYPE_ONE, R.layout.adapter_select_catalog_item)
                .registerItemType(ITEM_TYPE_TWO, R.layout.adapter_select_category_three);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleColumn item) {
        switch (helper.getItemViewType()) {
            case ITEM_TYPE_ONE:
                // setGone shows the divider when isShowDivider is true and removes it from layout
                // when false; the check mark follows item.checked the same way.
                helper.setGone(R.id.line, item.isShowDivider());
                helper.setText(R.id.catalog_name, item.getName());
                helper.setGone(R.id.check, item.checked);
                break;
            case ITEM_TYPE_TWO:
                helper.setGone(R.id.line, item.isShowDivider());
                // Both layouts have line and check views, but the name goes to catalog_name in the
                // main-category layout and to title in the other.
                helper.setText(R.id.title, item.getName());
                helper.setGone(R.id.check, item.checked);
                break;
            default:
                break;
        }
    }
}
