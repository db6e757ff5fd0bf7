/*
 * Shows catalog entries in a list with three row layouts chosen per item: main catalog rows,
 * ordinary sub rows, and an entry for adding a sub catalog. The multi-type delegate picks the type
 * from the main flag and the add flag. convert then fills the title and attaches tap handlers for
 * that type. Each handler forwards the row's current adapter position to one shared
 * OnClickListener. The listener can be set at any time after construction, and taps are ignored
 * while it is null.
 */
package edu.cylalix.net.article.adpater;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.ArticleCatalog;

import java.util.List;

public class ManageArticleCatalogAdapter extends BaseQuickAdapter<ArticleCatalog, BaseViewHolder> {
    public static final int ITEM_TYPE_ONE = 1;
    public static final int ITEM_TYPE_TWO = 2;
    public static final int ITEM_TYPE_THREE = 3;
    /**
     * Optional receiver for row taps; every handler checks it for null at tap time, so setting it
     * after binding still takes effect.
     */
    private OnClickListener clickListener;

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ManageArticleCatalogAdapter(@Nullable List<ArticleCatalog> data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<ArticleCatalog>() {
            @Override
            protected int getItemType(ArticleCatalog articleColumn) {
                // A main flag of 1 wins over the add flag. Otherwise the add flag splits the rows:
                // main 0 and add false gives type 2, and main 0 and add true gives type 3.
                if (articleColumn.getMainCatalog() == 1) {
                    return ITEM_TYPE_ONE;
                } else {
                    if (!articleColumn.isAddSubCatalog()) {
                        return ITEM_TYPE_TWO;
                    } else {
                        return ITEM_TYPE_THREE;
                    }
                }
            }
        });

        // Each type the delegate can return is paired here with the layout the library inflates
        // for it.
        getMultiTypeDelegate().registerItemType(ITEM_TYPE_ONE, R.layout.adapter_manage_catalog_one)
                .registerItemType(ITEM_TYPE_TWO, R.layout.adapter_manage_category_two)
                .registerItemType(ITEM_TYPE_THREE, R.layout.adapter_manage_category_three);
    }

    @Override
    protected void convert(final BaseViewHolder helper, ArticleCatalog item) {
        switch (helper.getItemViewType()) {
            case ITEM_TYPE_ONE:
                helper.setText(R.id.catalog_name, item.getTitle());
                // Only the operate area reacts to taps, but the popup is anchored to the inner
                // operate view, with isMain true.
                helper.getView(R.id.operate_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // The position is read when the tap happens, not when the row is
                            // bound, so it follows later moves; it can be RecyclerView.NO_POSITION
                            // (-1) if the row is being removed.
                            clickListener.showPop(helper.getAdapterPosition(), helper.getView(R.id.operate), true);
                        }
                    }
                });
                break;
            case ITEM_TYPE_TWO:
                helper.setText(R.id.title, item.getTitle());
                helper.getView(R.id.operate_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.showPop(helper.getAdapterPosition(), helper.getView(R.id.operate), false);
                        }
                    }
                });
                break;
            case ITEM_TYPE_THREE:
                // The whole row is the tap target for the add entry, and only its position is
                // reported.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.addSubCatalog(helper.getAdapterPosition());
                        }
                    }
                });
                break;
        }
    }

    /**
     * Callbacks for catalog rows: showPop asks for a menu anchored at a view and says whether the
     * row is a main catalog; addSubCatalog reports a tap on the add entry.
     */
    public interface OnClickListener {
        void showPop(int position, View view, boolean isMain);

        void addSubCatalog(int position);
    }
}
