/*
 * Shows catalogs for the user to pick from, with three row layouts. When harvest is true, the
 * first data item gets its own layout whatever its main flag. Every other main catalog gets layout
 * two and every other sub catalog gets layout three. convert fills the title and sets check-mark
 * and divider visibility from the item's flags.
 */
package edu.cylalix.net.article.adpater;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.ArticleCatalog;

import java.util.List;

public class SelectArticleCatalogAdapter extends BaseQuickAdapter<ArticleCatalog, BaseViewHolder> {

    public static final int ITEM_TYPE_ONE = 1;
    public static final int ITEM_TYPE_TWO = 2;
    public static final int ITEM_TYPE_THREE = 3;

    public SelectArticleCatalogAdapter(@Nullable List<ArticleCatalog> data, final boolean harvest) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<ArticleCatalog>() {
            @Override
            protected int getItemType(ArticleCatalog articleColumn) {
                if (articleColumn.getMainCatalog() == 1) {
                    // The comparison is by reference, so only the exact object at index 0 matches.
                    // With harvest true, the first item gives type 1 and a later main catalog
                    // gives type 2; get(0) runs only when the item being typed exists, so the list
                    // is not empty.
                    if (harvest && articleColumn == mData.get(0)) {
                        return ITEM_TYPE_ONE;
                    } else {
                        return ITEM_TYPE_TWO;
                    }
                } else {
                    // The same first-item rule applies to sub catalogs; a later sub catalog gives
                    // type 3.
                    if (harvest && articleColumn == mData.get(0)) {
                        return ITEM_TYPE_ONE;
                    } else {
                        return ITEM_TYPE_THREE;
                    }
                }
            }
        });

        getMultiTypeDelegate().registerItemType(ITEM_TYPE_ONE, R.layout.adapter_harvest_item)
                .registerItemType(ITEM_TYPE_TWO, R.layout.adapter_select_catalog_item)
                .registerItemType(ITEM_TYPE_THREE, R.layout.adapter_select_category_three);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleCatalog catalog) {
        switch (helper.getItemViewType()) {
            case ITEM_TYPE_ONE:
                // The check mark shows only when the checked value is exactly 1.
                if (catalog.getChecked() == 1) {
                    helper.setVisible(R.id.check, true);
                } else {
                    helper.setVisible(R.id.check, false);
                }
                helper.setText(R.id.catalog_name, catalog.getTitle());
                break;
            case ITEM_TYPE_TWO:
                // Divider visibility follows isShowDivider for this row.
                helper.setText(R.id.catalog_name, catalog.getTitle()).setGone(R.id.line, catalog.isShowDivider());
                break;
            case ITEM_TYPE_THREE:
                // The check mark needs both a checked value of 1 and a main flag other than 1.
                if (catalog.getChecked() == 1&&catalog.getMainCatalog()!=1) {
                    helper.setVisible(R.id.check, true);
                } else {
                    helper.setVisible(R.id.check, false);
                }
                helper.setText(R.id.title, catalog.getTitle()).setGone(R.id.line, catalog.isShowDivider());
                break;
        }
    }
}
