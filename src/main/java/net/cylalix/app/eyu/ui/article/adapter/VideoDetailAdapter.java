/*
 * Binds a mixed list for a video detail screen into one RecyclerView adapter, where the runtime
 * class of each item picks its view type and layout, and convert fills in the matching views. A
 * ResourceDetail becomes the header with counts, keyword chips, author and follow state. A Goods
 * becomes a recommendation that opens an article or video screen, a CommentBean becomes a comment
 * row, an OperateItem becomes the footer leading to all comments, a VideoLoading starts a spinner,
 * and any other item is bound as a String title. Header taps and comment deletions are passed to
 * an optional ItemClickListener. The signed-in user is read once in the constructor and compared
 * by person id in both the header and the comment dialog.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.android.flexbox.FlexboxLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.cylalix.net.article.models.OperateItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.ResourceCommentActivity;
import net.cylalix.app.eyu.ui.article.VideoDetailActivity;
import net.cylalix.app.eyu.ui.article.moudle.ResourceDetail;
import net.cylalix.app.eyu.ui.article.moudle.VideoLoading;
import net.cylalix.app.eyu.ui.resource_module.bean.CommentBean;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.CommentDialog;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.RequestListener;

public class VideoDetailAdapter extends BaseQuickAdapter<Object, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    /**
     * View-type codes returned by the delegate below; the constructor registers each one to a
     * layout, with FIVE as the comment footer and SIX as the loading row.
     */
    public static final int TYPE_ITEM_ONE   = 100;
    public static final int TYPE_ITEM_TWO   = 200;
    public static final int TYPE_ITEM_THIRD = 300;
    public static final int TYPE_ITEM_FOUR  = 400;
    public static final int TYPE_ITEM_FIVE  = 500;
    public static final int TYPE_ITEM_SIX   = 600;
    /**
     * Signed-in user read from application storage under "eyu.user" when the adapter is built; it
     * is not re-read, so a later login change is not seen by this adapter.
     */
    JyUser jyUser;

    /**
     * The listener is optional; every call site below checks it for null before forwarding.
     */
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    } private ItemClickListener clickListener;

    public VideoDetailAdapter(@Nullable List<Object> data) {
        super(data);
        setOnItemClickListener(this);
        // Read before any binding, because convert and onItemClick both call getPersonid on this
        // object.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        setMultiTypeDelegate(new MultiTypeDelegate<Object>() {
            @Override
            protected int getItemType(Object o) {
                // The order of the instanceof checks decides the type, and anything matching none
                // of the five classes falls to TYPE_ITEM_FOUR, whose binding casts it to String.
                return o instanceof ResourceDetail ? TYPE_ITEM_ONE : o instanceof Goods ?
                        TYPE_ITEM_TWO : o instanceof CommentBean ? TYPE_ITEM_THIRD : o instanceof OperateItem ? TYPE_ITEM_FIVE : o instanceof VideoLoading ? TYPE_ITEM_SIX : TYPE_ITEM_FOUR;
            }
        });
        // Maps each type code to the layout inflated for it, so every code the delegate can return
        // has a layout.
        getMultiTypeDelegate().registerItemType(TYPE_ITEM_ONE, R.layout.adapter_video_item_header)
                .registerItemType(TYPE_ITEM_TWO, R.layout.adapter_video_recommend_item)
                .registerItemType(TYPE_ITEM_THIRD, R.layout.adapter_video_comment_item).registerItemType(TYPE_ITEM_FOUR, R.layout.adapter_video_big_title).registerItemType(TYPE_ITEM_SIX, R.layout.adapter_video_detail_loading).registerItemType(TYPE_ITEM_FIVE, R.layout.adapter_video_foot);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The view type stored on the holder is the one the delegate returned for this item, so
        // each case may cast item to the matching class.
        int type = helper.getItemViewType();

        switch (type) {
            case TYPE_ITEM_ONE:
                if (item != null) {
                    final ResourceDetail detail = (ResourceDetail) item;
                    helper.setText(R.id.title, detail.title).setText(R.id.play_count, mContext.getString(R.string.play_count, detail.playCount));
                    // A null admireCount is shown as 0 instead of the text "null".
                    SpannableString spannableString = new SpannableString(mContext.getString(R.string.admire_count, detail.admireCount == null ? 0 : detail.admireCount));
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.admire_red_color));
                    // Colours the first N characters, where N is the number of digits in
                    // admireCount (125 gives 3) or 1 when it is null, which covers the single
                    // substituted 0. This matches the number only when the admire_count string
                    // begins with it.
                    spannableString.setSpan(colorSpan, 0, detail.admireCount == null ? 1 : detail.admireCount.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.admire_count, spannableString);
                    TextView admire = helper.getView(R.id.admire);
                    if (detail.admireFlag) {
                        admire.setText("赞赏");
                    } else {
                        admire.setText("赞赏");
                    }
                    FlexboxLayout flexboxLayout = helper.getView(R.id.flex_box);
                    // Holders are recycled, so chips from a previous binding are removed first;
                    // without this, keywords would pile up on every rebind.
                    flexboxLayout.removeAllViews();
                    if (!TextUtils.isEmpty(detail.keyword)) {
                        // On this holder, setGone with true makes the view visible and with false
                        // hides it.
                        helper.setGone(R.id.flex_box, true);
                        // One chip per comma-separated keyword. For example, "a,b" gives two
                        // chips, "a,,b" gives three with an empty middle one, and a trailing comma
                        // adds nothing because split drops trailing empty strings.
                        String[] usName = detail.keyword.split(",");

                        for (String keyword : usName) {
                            TextView tv = new TextView(mContext);
                            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                            // Each chip has 3dp above and 9dp to its right, with 15dp horizontal
                            // and 5dp vertical padding inside the pill background.
                            lp.setMargins(0, DensityUtil.dp2px(mContext, 3), DensityUtil.dp2px(mContext, 9), 0);
                            int v = DensityUtil.dp2px(mContext, 5);
                            int h = DensityUtil.dp2px(mContext, 15);
                            tv.setPadding(h, v, h, v);
                            tv.setText(keyword);
                            tv.setBackgroundResource(R.drawable.bg_video_detail_keyword);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            tv.setLayoutParams(lp);
                            flexboxLayout.addView(tv);
                        }
                    } else {
                        helper.setGone(R.id.flex_box, false);
                    }

                    CircleImageView headImage = helper.getView(R.id.head_image);
                    // The avatar URL is the QUERYHEADBYID base with the creator id appended.
                    GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + detail.creatorId).into(headImage);
                    helper.setText(R.id.user_name, detail.userName);
                    // createTime is expected as "yyyy-MM-dd HH:mm:ss" and is reduced to month and
                    // day for display.
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    String time = "";
                    try {
                        Date date = sf.parse(detail.createTime);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
                        time = simpleDateFormat.format(date);
                    } catch (ParseException e) {

                    }
                    // When parsing fails, time stays empty, so the row shows no date. The school
                    // name is always cleared.
                    helper.setText(R.id.time, time).setText(R.id.school_name, "");
                    // A followed author gets the cancel label in grey on the already-followed
                    // background, and any other author gets the follow label in white.
                    if (detail.attentionFlag) {
                        helper.setText(R.id.attention, R.string.cancel_attention_).setTextColor(R.id.attention, Color.parseColor("#dedede")).setBackgroundRes(R.id.attention, R.drawable.bg_already_attention);
                    } else {
                        helper.setText(R.id.attention, R.string.attention).setTextColor(R.id.attention, Color.parseColor("#ffffff")).setBackgroundRes(R.id.attention, R.drawable.bg_report_confirm);
                    }
                    // The admire and author areas are hidden when the creator id is empty, equals
                    // "2", or is the signed-in user's own person id, and shown otherwise.
                    if (TextUtils.isEmpty(detail.creatorId) || "2".equals(detail.creatorId) || jyUser.getPersonid().equals(detail.creatorId)) {
                        helper.setGone(R.id.admire_container, false);
                        helper.setGone(R.id.head_container, false);
                    } else {
                        helper.setGone(R.id.admire_container, true);
                        helper.setGone(R.id.head_container, true);
                    }
                    // Listeners are set again on every bind so that each one captures the detail
                    // currently shown in the recycled holder.
                    helper.getView(R.id.admire).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.doAdmire(detail);
                            }
                        }
                    });

                    helper.getView(R.id.attention).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.doAttention(detail);
                            }
                        }
                    });

                    helper.getView(R.id.head_image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.gotoSpatial(detail);
                            }
                        }
                    });
                }
                break;
            case TYPE_ITEM_TWO:
                if (item != null) {


                    final Goods recommend = (Goods) item;
                    final RoundedImageView imageView = helper.getView(R.id.image);

                    final ImageView imageIcon = helper.getView(R.id.image_icon);

                    // The icon overlay is shown only after the preview loads and is hidden on
                    // failure, while the error drawable replaces the image. Both callbacks return
                    // false.
                    GlideLoader.with(mContext).load(recommend.resPreviewUrl).listener(new RequestListener() {
                        @Override
                        public void start(Object model) {

                        }

                        @Override
                        public boolean onLoadFailed(@Nullable Exception e, Object model) {
                            imageIcon.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model) {
                            imageIcon.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).error(R.drawable.icon_img_fail).into(imageView);
                    helper.setText(R.id.article_title, recommend.title);
                    // The view count is joined to an empty string before formatting, so a null
                    // count is shown as "null".
                    helper.setText(R.id.read_count, mContext.getString(R.string.read_count, recommend.resViewCount + ""));

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is recorded first and then routed. Category ART1 opens the
                            // article screen, resType FMT03, FMT04 or FMT05 opens the video
                            // screen, and any other item is only recorded.
                            BaseActivity.addShareVideo(mContext, recommend,"ERS-RCMD-RELATED-CLICK ","");
                            if ("ART1".equals(recommend.category)) {
                                ArticleDetailActivity.launchSelf(mContext, recommend.businessId, recommend.platformCode);
                            } else if ("FMT04".equals(recommend.resType) || "FMT03".equals(recommend.resType) || "FMT05".equals(recommend.resType)) {
                                VideoDetailActivity.launchSelf(mContext, recommend);
                            }
                        }
                    });
                }
                break;
            case TYPE_ITEM_THIRD:
                if (item != null) {
                    final CommentBean bean = (CommentBean) item;
                    CircleImageView imageView = helper.getView(R.id.image);
                    GlideLoader.with(mContext).load(bean.getUserAvatar()).into(imageView);
                    helper.setText(R.id.comment_person, bean.getRealName()).setText(R.id.content, bean.getCommentContent());
                    // setTime also handles a missing or badly formatted comment time by showing an
                    // empty text.
                    setTime(helper, bean.getCommentTime());
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A Contact with only the commenter's id and name is enough for
                            // AddressBookUtil to open that person's space.
                            Contact contact = new Contact();
                            contact.setPersonId(bean.getUserId());
                            contact.setName(bean.getRealName());
                            AddressBookUtil.gotoSpatial(mContext, contact);
                        }
                    });
                }
                break;
            case TYPE_ITEM_FOUR:
                if (item != null) {
                    String t = (String) item;
                    helper.setText(R.id.title_name, t);
                }
                break;
            case TYPE_ITEM_FIVE:
                if (item != null) {
                    final OperateItem operateItem = (OperateItem) item;
                    // A resource id of 0 marks the footer as having no comments, so it shows grey
                    // text, hides the arrow and sets no click listener.
                    if (operateItem.getResoureId() == 0) {
                        helper.setText(R.id.title_name, mContext.getString(R.string.no_relate_comment)).setTextColor(R.id.title_name, Color.parseColor("#888888")).setGone(R.id.arrow, false);

                    } else {
                        helper.setText(R.id.title_name, mContext.getString(R.string.look_all_comment)).setTextColor(R.id.title_name, ContextCompat.getColor(mContext, R.color.comment_color)).setGone(R.id.arrow, true);
                        helper.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The comment list screen is opened with the footer's id and
                                // platform, not with its resource id.
                                ResourceCommentActivity.launchSelf(mContext, operateItem.getId(), operateItem.getPlatform());
                            }
                        });
                    }
                }
                break;
            case TYPE_ITEM_SIX:
                if (item != null && item instanceof VideoLoading) {
                    ImageView imageView = helper.getView(R.id.image);
                    // The ImageView in the loading layout must hold an AnimationDrawable, and the
                    // frame animation is restarted each time the row is bound.
                    AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
                    drawable.start();
                }
                break;
        }
    }

    /**
     * Converts "yyyy-MM-dd HH:mm:ss" to a millisecond time and formats it as a user-facing
     * relative time. Any exception from parsing or formatting leaves the field empty.
     */
    public void setTime(BaseViewHolder viewHolder, String commentTime) {
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            viewHolder.setText(R.id.comment_time, StringUtils.friendly_time(sf.parse(commentTime).getTime(), StringUtils.DateType.TYPE_USER, false));
        } catch (Exception e) {
            viewHolder.setText(R.id.comment_time, "");
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        if (this.mData.get(position) instanceof CommentBean) {
            final CommentBean comment = (CommentBean) this.mData.get(position);
            // The last argument tells the dialog whether the signed-in user wrote this comment,
            // which decides whether deletion is offered.
            CommentDialog dialog = new CommentDialog(mContext, comment.getCommentId(), comment.getCommentContent(), jyUser.getPersonid().equals(comment.getUserId()));
            dialog.setListener(new CommentDialog.DeleteOperateListener() {
                @Override
                public void doDelete(String id) {
                    // The delete request body carries only the commentId received from the dialog.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("commentId", id);
                    // The request runs on the io scheduler and the result is delivered on the main
                    // thread, so the toast and the listener callback run on the UI thread.
                    HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).deleteResourceComment(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<HashMap<String, String>>() {
                        @Override
                        public void doOnNext(HashMap<String, String> result) {
                            // "000000" in the result field means success. Any other code shows the
                            // server's resultDesc text and leaves the list as it is.
                            if ("000000".equals(result.get("result"))) {
                                ToastUtil.showToast(mContext, "删除评论成功");
                                if (clickListener != null) {
                                    // The adapter does not remove the comment from mData itself;
                                    // the list is refreshed only through this callback, and not at
                                    // all when no listener is set.
                                    clickListener.refreshCommentList();
                                }
                            } else {
                                ToastUtil.showToast(mContext, result.get("resultDesc"));
                            }
                        }
                    });
                }


            });
            dialog.show();
        }
    }

    /**
     * Callbacks for the header's admire, follow and avatar taps, each passed the bound
     * ResourceDetail, plus a request to reload comments after a deletion succeeds.
     */
    public interface ItemClickListener {
        void doAdmire(ResourceDetail detail);

        void doAttention(ResourceDetail detail);

        void gotoSpatial(ResourceDetail detail);

        void refreshCommentList();
    }

}
