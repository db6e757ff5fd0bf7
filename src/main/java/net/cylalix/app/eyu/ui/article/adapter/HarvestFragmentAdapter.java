/*
 * Binds one harvest tab's mixed list. The multi-type delegate maps each item's type to a layout,
 * and convert casts the item to ArticleDetail or ContributeArticle to fill that layout. The tab
 * index and userId are fixed at construction and steer both the type mapping and the author line.
 * The listener is read at click time, so it may be set after rows are bound.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ContributeArticle;
import net.cylalix.app.eyu.ui.article.moudle.HarvestInterface;
import net.cylalix.edu.common.imageloader.GlideLoader;

/**
 * Rows of one harvest tab (pos 0 mine or theirs, 1 favourites, 2 friends, 3 contributions,
 * 4 drafts): the category folder header, articles, contributions, and drafts with a delete button
 * that is reported to the listener as itemClick(1, position).
 */
public class HarvestFragmentAdapter extends BaseQuickAdapter<HarvestInterface, BaseViewHolder> {

    /**
     * Tab index; compared with 0 for the author line and with 4 for the draft layout.
     */
    private final int pos;
    /**
     * Empty or null only blanks the author line, and only in tab 0.
     */
    private final String userId;
    private HarvestAdapterListener adapterListener;

    public HarvestFragmentAdapter(@Nullable List<HarvestInterface> data, int pos, String userId) {
        super(data);
        this.pos = pos;
        this.userId = userId;
        setMultiTypeDelegate(new MultiTypeDelegate<HarvestInterface>() {
            @Override
            protected int getItemType(HarvestInterface item) {
                // Example: a TYPE_CUSTOM item in tab 4 is drawn with the draft layout and its
                // delete button, while the same item in tab 1 keeps the article layout. Every
                // other type passes through unchanged.
                int type = item.getItemsType();
                return type == HarvestInterface.TYPE_CUSTOM && HarvestFragmentAdapter.this.pos == 4
                        ? HarvestInterface.TYPE_CAOGAO : type;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(HarvestInterface.TYPE_TAB0_HEADER, R.layout.adapter_harvest_folder_item)
                .registerItemType(HarvestInterface.TYPE_CUSTOM, R.layout.adapter_harvest_article_item)
                .registerItemType(HarvestInterface.TYPE_TOUGAO, R.layout.adapter_harvest_contribute_item)
                .registerItemType(HarvestInterface.TYPE_CAOGAO, R.layout.adapter_harvest_draft_item);
    }

    public void setAdapterListener(HarvestAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, HarvestInterface item) {
        switch (helper.getItemViewType()) {
            case HarvestInterface.TYPE_TAB0_HEADER:
                // Header items must be ArticleDetail objects, since the folder name is read from
                // their content; any other class here fails the cast.
                helper.setText(R.id.folder_name, ((ArticleDetail) item).getContent());
                break;
            case HarvestInterface.TYPE_CUSTOM: {
                ArticleDetail detail = (ArticleDetail) item;
                helper.setText(R.id.tv_content, detail.getTitle());
                // The update time is used when set and the creation time otherwise; both go
                // through formatTime.
                helper.setText(R.id.tv_time, formatTime(TextUtils.isEmpty(detail.getUpdatetime()) ? detail.getDatetime() : detail.getUpdatetime()));
                // An empty view count is shown as 0 rather than leaving a gap in the string.
                helper.setText(R.id.tv_readScop, mContext.getString(R.string.how_many_view_other,
                        TextUtils.isEmpty(detail.getView_count()) ? "0" : detail.getView_count()));
                // Another person's list names the author of each article.
                helper.setText(R.id.tv_author, pos == 0 && TextUtils.isEmpty(userId) ? "" : detail.getUsername());
                // Visibility is set on every bind, both ways, so a recycled row never keeps the
                // previous article's cover state. The image is only requested when there is a URL,
                // with a failure drawable if loading fails.
                ImageView cover = helper.getView(R.id.iv);
                cover.setVisibility(TextUtils.isEmpty(detail.getCover_image()) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(detail.getCover_image())) {
                    GlideLoader.with(mContext).load(detail.getCover_image()).error(R.drawable.icon_img_fail).into(cover);
                }
                break;
            }
            case HarvestInterface.TYPE_TOUGAO: {
                ContributeArticle article = (ContributeArticle) item;
                helper.setText(R.id.tv_content, article.title);
                helper.setText(R.id.tv_column, article.categoryname);
                helper.setText(R.id.tv_school, article.schoolname);
                // A publish date of 0 or less leaves the time blank. The L suffix keeps the
                // seconds-to-milliseconds product in long arithmetic.
                helper.setText(R.id.tv_time, article.publishdate > 0
                        ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(article.publishdate * 1000L)) : "");
                break;
            }
            case HarvestInterface.TYPE_CAOGAO: {
                ArticleDetail detail = (ArticleDetail) item;
                helper.setText(R.id.tv_content, detail.getTitle());
                helper.setText(R.id.tv_time, formatTime(TextUtils.isEmpty(detail.getUpdatetime()) ? detail.getDatetime() : detail.getUpdatetime()));
                // The click handler is attached again on each bind. The position is read at click
                // time and the header count is subtracted, so it names the item's index in the
                // data even after rows above it move.
                helper.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapterListener != null) {
                            adapterListener.itemClick(1, helper.getAdapterPosition() - getHeaderLayoutCount());
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Server times are seconds since the epoch; anything else is shown as it is.
     */
    private static String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            // Example: "1500" becomes 1500000 ms before formatting. Text that is not a whole
            // number, such as "12:30", is returned as given.
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(time) * 1000L));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    public interface HarvestAdapterListener {
        void itemClick(int type, int position);
    }
}
