/*
 * Drives the rows of an article block editor, where each row shows one block (text, an image or a
 * video) with tools to insert, edit, move or delete it. The adapter position is reduced by one, so
 * row 0 of the data is the first block after a single header, and the last data element acts as a
 * trailer row whose card is hidden and that offers only the insert control. Each user action is
 * passed to an EditArticleOperateListener as a type constant plus the row's position, and the
 * listener performs the change. Expansion is shared state kept on the Article items: closeAll
 * collapses every item, and notifyDataSetChanged redraws the list so only one insert menu stays
 * open.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.listener.EditArticleOperateListener;
import edu.cylalix.net.article.models.Article;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class ArticleTemplateEditAdapter extends BaseQuickAdapter<Article, BaseViewHolder> {
    /**
     * Receives every edit action; each call site checks for null, so with no listener set, taps do
     * nothing except the local visibility changes.
     */
    private EditArticleOperateListener editArticleOperateListener;
    private edu.cylalix.net.article.listener.OnItemLongClickListener onItemLongClickListener;

    /**
     * Type keys passed to the listener's add and edit calls to say which kind of block is meant.
     */
    public static final String IMAGE = "image";
    public static final String TXT = "txt";
    public static final String VIDEO = "video";

    public void setEditArticleOperateListener(EditArticleOperateListener editArticleOperateListener) {
        this.editArticleOperateListener = editArticleOperateListener;
    }

    public void setOnItemLongClickListener(edu.cylalix.net.article.listener.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public ArticleTemplateEditAdapter(@LayoutRes int layoutResId, @Nullable List<Article> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Article item) {
        // Subtracting one assumes one header row before the data; the listeners below capture this
        // value at bind time, so they rely on the list being rebound after items move.
        int position = helper.getAdapterPosition() - 1;
        RelativeLayout card = helper.getView(R.id.card);
        final ImageView insert = helper.getView(R.id.insert);
        final LinearLayout operateLinear = helper.getView(R.id.operate_linear);
        final LinearLayout addImage = helper.getView(R.id.add_image);
        final LinearLayout addText = helper.getView(R.id.add_text);
        final LinearLayout addVideo = helper.getView(R.id.add_video);
        final LinearLayout delete = helper.getView(R.id.delete);
        final LinearLayout upArrow = helper.getView(R.id.up_arrow);
        final LinearLayout downArrow = helper.getView(R.id.down_arrow);
        ImageView imageDrawee = helper.getView(R.id.image_drawee);
        TextView content = helper.getView(R.id.content);
        TextView link = helper.getView(R.id.link);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.edit_article_link);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to an 11dp
        // square before it is attached.
        drawable.setBounds(0, 0, DensityUtil.dp2px(mContext, 11), DensityUtil.dp2px(mContext, 11));
        link.setCompoundDrawables(drawable, null, null, null);
        if (EmptyUtils.isEmpty(item.getLinkDesc())) {
            link.setVisibility(View.GONE);
        } else {
            link.setVisibility(View.VISIBLE);
            link.setText(item.getLinkDesc());
        }
        // The last data element is the trailer: only its insert area shows, and the block-editing
        // listeners further down are not attached to it.
        if (position == mData.size() - 1) {
            card.setVisibility(View.GONE);
        } else {
            card.setVisibility(View.VISIBLE);
        }
        insert.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Other items are collapsed and this one is marked expanded before the redraw, so
                // after rebinding only this row shows its operate menu.
                closeAll();
                item.setExpand(true);
                notifyDataSetChanged();
                // Visibility is also changed directly so the tapped row updates at once, without
                // waiting for the rebind.
                insert.setVisibility(View.GONE);
                operateLinear.setVisibility(View.VISIBLE);
                if (null != editArticleOperateListener) {
                    editArticleOperateListener.lastIndexClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Each add action closes any open menu before asking the listener to insert a
                // block of that type at this position.
                closeAll();
                notifyDataSetChanged();
                if (null != editArticleOperateListener) {
                    editArticleOperateListener.add(IMAGE, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                closeAll();
                notifyDataSetChanged();
                if (null != editArticleOperateListener) {
                    editArticleOperateListener.add(TXT, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        addVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                closeAll();
                notifyDataSetChanged();
                if (null != editArticleOperateListener) {
                    editArticleOperateListener.add(VIDEO, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // A hidden item keeps the insert control's space (INVISIBLE rather than GONE) but shows no
        // control and no menu; otherwise the expanded flag chooses between the insert control and
        // the menu.
        if (item.isHide()) {
            insert.setVisibility(View.INVISIBLE);
            operateLinear.setVisibility(View.GONE);
        } else {
            if (item.isExpand()) {
                insert.setVisibility(View.GONE);
                operateLinear.setVisibility(View.VISIBLE);
            } else {
                insert.setVisibility(View.VISIBLE);
                operateLinear.setVisibility(View.GONE);
            }
        }
        // With size 4, positions 0 to 2 are blocks and 3 is the trailer: position 0 shows only
        // down, 2 (size-2) only up, and 1 both. With size 2 or less, there is at most one block,
        // so both arrows are hidden.
        if (mData.size() > 2) {
            if (position == 0) {
                upArrow.setVisibility(View.GONE);
                downArrow.setVisibility(View.VISIBLE);
            } else if (position == mData.size() - 2) {
                upArrow.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.GONE);
            } else {
                upArrow.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.VISIBLE);
            }
        } else {
            upArrow.setVisibility(View.GONE);
            downArrow.setVisibility(View.GONE);
        }
        if (position < mData.size() - 1) {
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (null != editArticleOperateListener) {
                        // Tapping the card body always edits the block's text, whatever its media
                        // type.
                        editArticleOperateListener.edit(TXT, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            card.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null != onItemLongClickListener) {
                        onItemLongClickListener.onLongClick(card, position);
                    }
                    return true;
                }
            });
            imageDrawee.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // With no image and no video, the tap asks the listener to pick media; an
                    // image is edited unless it is a GIF; a video is edited otherwise. An image
                    // URL wins when both are set.
                    if (TextUtils.isEmpty(item.getImageUrl())
                            && TextUtils.isEmpty(item.getVideoUrl())
                    ) {
                        if (null != editArticleOperateListener) {
                            editArticleOperateListener.select(position);
                        }
                    } else if (!TextUtils.isEmpty(item.getImageUrl())) {
                        if (!item.getImageUrl().toLowerCase().endsWith(".gif")) {
                            if (null != editArticleOperateListener) {
                                editArticleOperateListener.edit(IMAGE, position);
                            }
                        } else {
                            // A GIF cannot be edited, so the user is told so and is sent to choose
                            // a replacement image instead.
                            ToastUtil.showToast(mContext,"gif动图不支持编辑，您可以选择更换图片");
                            if (null != editArticleOperateListener) {
                                editArticleOperateListener.select(position);
                            }
                        }
                    } else if (!TextUtils.isEmpty(item.getVideoUrl())) {
                        if (null != editArticleOperateListener) {
                            editArticleOperateListener.edit(VIDEO, position);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            upArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (null != editArticleOperateListener) {
                        editArticleOperateListener.up(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            downArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (null != editArticleOperateListener) {
                        editArticleOperateListener.down(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (null != editArticleOperateListener) {
                        editArticleOperateListener.delete(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // The thumbnail uses the image URL first; for a video it uses the local video path,
            // which is checked only through the remote video URL.
            String path = "";
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                path = item.getImageUrl();
            } else if (!TextUtils.isEmpty(item.getVideoUrl())) {
                path = item.getLocaleVideoUrl();
            }
            setImage(imageDrawee, path, mContext);
            // In this helper, setGone's boolean means visible, so the video badge shows only when
            // a video URL is set.
            helper.setGone(R.id.video_flag, !TextUtil.isEmpty(item.getVideoUrl()));

            if (!TextUtils.isEmpty(item.getText())) {
                // Html.fromHtml turns the stored markup into plain text; when only tags remain,
                // the result is empty and the "click to edit" hint appears.
                String contentStr = Html.fromHtml(item.getText()).toString();

                if (TextUtils.isEmpty(contentStr)) {
                    content.setHint(content.getContext().getString(R.string.click_to_edit));
                }
                content.setText(contentStr);
            } else {
                content.setHint(content.getContext().getString(R.string.click_to_edit));
                content.setText(null);
            }
        }
    }

    /**
     * Only clears the flags; callers must call notifyDataSetChanged afterwards to redraw the rows.
     */
    private void closeAll() {
        for (Article i : mData
        ) {
            if (i.isExpand()) {
                i.setExpand(false);
            }
        }
    }

    /**
     * An empty path shows the default text-block icon; a path ending in ".gif" in any letter case
     * loads as an animated GIF with its source data cached on disk; any other path loads normally.
     */
    public static void setImage(ImageView imageView, String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            GlideLoader.with(context).load(R.drawable.icon_default_txt).into(imageView);
        } else {
            if (path.toLowerCase().endsWith(".gif")) {
                GlideLoader.with(context)
                        .asGif()
                        .load(path)
                        .diskCacheStrategy(CacheStrategy.DATA)
                        .into(imageView);
            } else {
                GlideLoader.with(context)
                        .load(path)
                        .into(imageView);
            }

        }
    }
}
