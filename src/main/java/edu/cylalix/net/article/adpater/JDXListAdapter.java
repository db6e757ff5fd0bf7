/*
 * Lists article columns grouped under parent headings. Items with mainCategory set use the parent
 * layout and put the name in R.id.parent. All other items use the list-item layout and put it in
 * R.id.text. The delegate set in the constructor chooses the view type, and convert switches on
 * that type to fill the matching layout.
 */
package edu.cylalix.net.article.adpater;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.ArticleColumn;

import java.util.List;

public class JDXListAdapter extends BaseQuickAdapter<ArticleColumn, BaseViewHolder> {

    public static final int ITEM_TYPE_ONE = 0x01;
    public static final int ITEM_TYPE_TWO = 0x02;

    public JDXListAdapter(@Nullable List<ArticleColumn> data) {
        super(data);
        // The delegate must be installed before registerItemType is called, since the registration
        // goes through getMultiTypeDelegate.
        setMultiTypeDelegate(new MultiTypeDelegate<ArticleColumn>() {
            @Override
            protected int getItemType(ArticleColumn classify) {
                return classify.mainCategory ? ITEM_TYPE_ONE : ITEM_TYPE_TWO;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(ITEM_TYPE_ONE, R.layout.adapter_colume_parent_item)
                .registerItemType(ITEM_TYPE_TWO, R.layout.adapter_jdx_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleColumn item) {
        // Only the name is bound; unlike ColumnListAdapter, this adapter sets no divider or check
        // state.
        switch (helper.getItemViewType()) {
            case ITEM_TYPE_ONE:
                helper.setText(R.id.parent, item.getName());
                break;
            case ITEM_TYPE_TWO:
                helper.setText(R.id.text, item.getName());
                break;
            default:
                break;
        }
    }
}
