/*
 * Renders a scrolling feed of SpatialBean items, such as posts, photo-album entries, shared
 * resources, messages and videos, and forwards of any of these. Each row is rebuilt from its bean
 * every time it is bound. Praise, delete, comment and forward requests go out through
 * SpatialHomeAdapterPresenter. Its callbacks then edit the shared mSpatialList in place and
 * refresh the list. Comment and forward input is a two-step flow. A click records the target row
 * and mode in fields, and later clickSendBtn reads those fields to decide what to send and where.
 * Unsent comment text is kept as a draft in EyuPreference, under a key built from the user and the
 * target item.
 */
package net.cylalix.app.eyu.ui.spatial.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.ImgView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.StudioArticleDetailActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.settings.SettingPreviewH5Activity;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialImgBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialHomeAdapterPresenter;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.spatial.view.widget.SpatialNineGridLayout;
import net.cylalix.app.eyu.ui.tabspec.DongTDetailActivity;
import net.cylalix.app.eyu.ui.tabspec.ForwardPopwindowUtil;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HTMLUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.StringUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.LoadingDialog;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter reads and writes feed items through the list reference it was given. Removals and
 * counter changes made here therefore land in the caller's list, which must stay in the same order
 * as the rows on screen.
 */
public class SpatialHomeAdapter extends ArchivesAutoLoadAdapter<SpatialBean> {

    /**
     * Receives the result of every presenter request. Started hooks and the comment-fetch success
     * hook do nothing. Failure hooks show the server message as a toast.
     */
    class MyHomeAdapterPresenterCallback implements
            SpatialHomeAdapterPresenter.HomeAdapterPresenterCallback {

        @Override
        public void onSendPraiseStarted(SpatialBean spatialBean) {

        }

        /**
         * Cancelling a praise has no separate success or failure hook. Reaching the end is the
         * only signal that clears the praise guard for the cancel path.
         */
        @Override
        public void onCancelPraiseEnd() {
            isSend = false;
        }

        /**
         * This only clears the guard. The adapter does not refresh the row or change counts here;
         * it passes the bean and the tapped TextView to the presenter instead.
         */
        @Override
        public void onSendPraiseSuccessed(SpatialBean spatialBean) {
            isSend = false;
        }

        /**
         * The guard is cleared on failure as well, so the user can tap praise again after an
         * error.
         */
        @Override
        public void onSendPraiseFailed(SpatialBean spatialBean, String errorMessage) {
            Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            isSend = false;
        }

        @Override
        public void onDelSpatailStarted(SpatialBean spatialBean) {

        }

        @Override
        public void onDelSpatailSuccessed(SpatialBean spatialBean) {
            // The bean is removed by object, not by position, so the right item goes even if rows
            // moved while the request ran. If the bean is no longer in the list, nothing is
            // removed but the list still refreshes.
            Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
            // 这里直接把item删除
            mSpatialList.remove(spatialBean);
            notifyDataSetChanged();
        }

        @Override
        public void onDelSpatailFailed(SpatialBean spatialBean, String errorMessage) {
            Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSendCommentStarted(String content) {

        }

        /**
         * The new comment is attached to the row at mLastClickCommentPosition. That index must
         * still point at the item the user commented on; if the list was reloaded in between, the
         * comment and the count increment land on whatever item now sits there. After a successful
         * send, the saved draft for the same key is removed. This works because
         * mLastClickCommentBean has not changed since the click.
         */
        @Override
        public void onSendCommentSuccessed(String content, String commentId) {
            // 获取评论bean
            SpatialCommentBean tempCommentBean = SpatialCommentBean.paserBean(commentId);
            // 添加到要评论的item
            mSpatialList.get(mLastClickCommentPosition).commentList.add(tempCommentBean);
            SpatialBean bean = mSpatialList.get(mLastClickCommentPosition);
            bean.commentNum++;
            Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
            notifyDataSetChanged();
            removeCommentInfo();
        }

        @Override
        public void onSendCommentFailed(String content, String errorMessage) {
            Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSendForwardSuccessed() {
            // A Bundle flagged RefreshSpatialList is broadcast on EventBus, so any subscriber can
            // reload its own copy of the feed. This row's forward counter is then raised locally,
            // so the new number shows without waiting for a reload.
            Bundle zoneBundle = new Bundle();
            zoneBundle.putBoolean("RefreshSpatialList", true);
            EventBus.getDefault().post(zoneBundle);
            SpatialBean bean = mSpatialList.get(mLastClickCommentPosition);
            bean.forwardNum++;
            notifyDataSetChanged();
            Toast.makeText(mContext, "转发成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSendForwardFailed(String message) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetCommentStarted() {

        }

        @Override
        public void onGetCommentSuccessed(String commentId) {
        }

        @Override
        public void onGetCommentFailed(String errorMessage) {
            Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The context is used to inflate views, show toasts and dialogs, and start activities. Several
     * branches also check its concrete type.
     */
    private Context mContext;
    private ArrayList<SpatialBean> mSpatialList;
    private LayoutInflater mLayoutInflater;
    private SpatialHomeAdapterListener mSpatialHomeAdapterListener;
    private String mUserId;
    private String mUsessionid;
    private JyUser mJyUser;
    private String mSpaceuseid;

    private SpatialHomeAdapterPresenter mSpatialHomeAdapterPresenter;
    /**
     * This is the width given to nine-grid image blocks and to the detail screen for an item's own
     * content.
     */
    private int mPhotoGridWidth;
    /**
     * Forwarded content sits inside an extra frame, so its grid gets a narrower width than
     * mPhotoGridWidth.
     */
    private int mForwardGridWidth;

    private String mUserName;

    // 上次点击的评论位置的item
    private int mLastClickCommentPosition;
    /**
     * Together with mLastClickCommentPosition, this field records the last comment or forward
     * target. When it is null, a send makes a top-level comment on the item. When it is set, the
     * send is a reply to that comment, and its id also becomes the draft key.
     */
    private SpatialCommentBean mLastClickCommentBean;
    /**
     * This is the button the user last tapped to comment or forward. resizeItemHeight measures it
     * on screen to work out how far to scroll once the keyboard opens.
     */
    private View mLastClickCommentView;

    /**
     * When true, clickSendBtn sends a comment; when false, it sends a forward. It starts as true,
     * so a send with no prior click is treated as a comment on row 0.
     */
    private boolean mLastClickForComment = true;

    /**
     * One guard shared by all rows. While a praise or cancel request is in flight, taps on any
     * row's praise button are ignored. Only the presenter callbacks set it back to false.
     */
    boolean isSend = false;
    /**
     * Created lazily by showDialog and reused for every later resource lookup.
     */
    private LoadingDialog dialog;

    /**
     * The logged-in user is read once here. The constructor needs a stored JyUser, because its
     * getters are called on the result straight away. The person id, name and session id are
     * cached for building requests and checking who owns an item.
     */
    public SpatialHomeAdapter(Context context, ArrayList<SpatialBean> objects, String spaceuseid) {
        super(context, objects);
        mContext = context;
        mSpatialList = objects;
        mLayoutInflater = LayoutInflater.from(context);
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserId = mJyUser.getPersonid();
        mUserName = mJyUser.getName();
        mUsessionid = mJyUser.getUsessionid();
        mSpaceuseid = spaceuseid;

        // The presenter gets a callback object bound to this adapter, so every network result
        // comes back into this adapter's state.
        mSpatialHomeAdapterPresenter = new SpatialHomeAdapterPresenter(
                new MyHomeAdapterPresenterCallback());
        // Grid widths are the screen width minus margins of 12dp units: three units for own
        // content, five for forwarded content. Example: on a 1080px screen where dip2px gives
        // 36px, the own-content width is 1080 - 108 = 972 and the forwarded width is 1080 - 180 =
        // 900.
        int temp = DisplayUtil.getScreenWidth(mContext);
        int dp12 = DisplayUtil.dip2px(mContext, 12f);
        mPhotoGridWidth = temp - (dp12 * 3);// 图片或视频
        mForwardGridWidth = temp - (dp12 * 5);
    }

    public void setListener(SpatialHomeAdapterListener listener) {
        this.mSpatialHomeAdapterListener = listener;
    }

    /**
     * Returns 0 for every position, so the base class receives no swipe layout resource.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    /**
     * Uses the usual view-holder pattern. Each inflated row looks up all its child views once and
     * keeps them in a ViewHolder stored as the view's tag. Recycled rows skip the lookups and are
     * simply rebound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // With a null parent, the root's layout parameters from the XML are not applied
            // against the list.
            convertView = mLayoutInflater.inflate(R.layout.spatial_home_item, null);
            holder = new ViewHolder();
            holder.iv_user_logo = (RoundedImageView) convertView.findViewById(R.id.iv_user_logo);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
            holder.tv_type_del = (TextView) convertView.findViewById(R.id.tv_type_del);
            holder.layout_content = (LinearLayout) convertView.findViewById(R.id.layout_content);

            holder.layout_content_post = (LinearLayout) convertView
                    .findViewById(R.id.layout_content_post);
            holder.tv_post_title = (TextView) convertView.findViewById(R.id.tv_post_title);
            holder.tv_post_content = (TextView) convertView.findViewById(R.id.tv_post_content);
            holder.layout_post_nine_grid = (SpatialNineGridLayout) convertView
                    .findViewById(R.id.layout_post_nine_grid);

            holder.layout_content_photo = (LinearLayout) convertView
                    .findViewById(R.id.layout_content_photo);
            holder.tv_photo_title = (TextView) convertView.findViewById(R.id.tv_photo_title);
            holder.tv_photo_action_title = (TextView) convertView
                    .findViewById(R.id.tv_photo_action_title);
            holder.layout_photo_nine_grid = (SpatialNineGridLayout) convertView
                    .findViewById(R.id.layout_photo_nine_grid);

            holder.layout_content_res = (LinearLayout) convertView
                    .findViewById(R.id.layout_content_res);
            holder.tv_res_title = (TextView) convertView.findViewById(R.id.tv_res_title);
            holder.layout_res = (LinearLayout) convertView.findViewById(R.id.layout_res);
            holder.iv_res = (ImageView) convertView.findViewById(R.id.iv_res);
            holder.tv_res_name = (TextView) convertView.findViewById(R.id.tv_res_name);
            holder.tv_res_type = (TextView) convertView.findViewById(R.id.tv_res_type);
            holder.tv_res_size = (TextView) convertView.findViewById(R.id.tv_res_size);

            holder.layout_content_text = (LinearLayout) convertView
                    .findViewById(R.id.layout_content_text);
            holder.tv_text_title = (TextView) convertView.findViewById(R.id.tv_text_title);
            holder.layout_text_nine_grid = (SpatialNineGridLayout) convertView
                    .findViewById(R.id.layout_text_nine_grid);

            holder.layout_video = (LinearLayout) convertView.findViewById(R.id.layout_video);
            holder.ll_video = (LinearLayout) convertView.findViewById(R.id.ll_video);
            holder.tv_video = (TextView) convertView.findViewById(R.id.tv_video);

            holder.layout_forward_content = (LinearLayout) convertView
                    .findViewById(R.id.layout_forward_content);
            holder.tv_forward_desc = (TextView) convertView.findViewById(R.id.tv_forward_desc);
            holder.layout_forward_content_post = (LinearLayout) convertView
                    .findViewById(R.id.layout_forward_content_post);
            holder.tv_forward_post_title = (TextView) convertView
                    .findViewById(R.id.tv_forward_post_title);
            holder.tv_forward_post_content = (TextView) convertView
                    .findViewById(R.id.tv_forward_post_content);
            holder.layout_forward_post_nine_grid = (SpatialNineGridLayout) convertView
                    .findViewById(R.id.layout_forward_post_nine_grid);

            holder.layout_forward_content_photo = (LinearLayout) convertView
                    .findViewById(R.id.layout_forward_content_photo);
            holder.tv_forward_photo_title = (TextView) convertView
                    .findViewById(R.id.tv_forward_photo_title);
            holder.layout_forward_photo_nine_grid = (SpatialNineGridLayout) convertView
                    .findViewById(R.id.layout_forward_photo_nine_grid);

            holder.layout_forward_content_res = (LinearLayout) convertView
                    .findViewById(R.id.layout_forward_content_res);
            holder.tv_forward_res_title = (TextView) convertView
                    .findViewById(R.id.tv_forward_res_title);
            // The forwarded-resource title and content views are hidden once, when the row is
            // created. No later binding in this adapter makes them visible, so text assigned to
            // them later stays off screen.
            holder.tv_forward_res_title.setVisibility(View.GONE);
            holder.tv_forward_res_content = (TextView) convertView
                    .findViewById(R.id.tv_forward_res_content);
            holder.tv_forward_res_content.setVisibility(View.GONE);
            holder.layout_forward_res = (LinearLayout) convertView
                    .findViewById(R.id.layout_forward_res);
            holder.iv_forward_res = (ImageView) convertView.findViewById(R.id.iv_forward_res);
            holder.tv_forward_res_name = (TextView) convertView
                    .findViewById(R.id.tv_forward_res_name);
            holder.tv_forward_res_type = (TextView) convertView
                    .findViewById(R.id.tv_forward_res_type);
            holder.tv_forward_res_size = (TextView) convertView
                    .findViewById(R.id.tv_forward_res_size);

            holder.layout_forward_content_text = (LinearLayout) convertView
                    .findViewById(R.id.layout_forward_content_text);
            holder.tv_forward_text_title = (TextView) convertView
                    .findViewById(R.id.tv_forward_text_title);
            holder.tv_forward_text_content = (TextView) convertView
                    .findViewById(R.id.tv_forward_text_content);
            holder.layout_forward_text_nine_grid = (SpatialNineGridLayout) convertView
                    .findViewById(R.id.layout_forward_text_nine_grid);

            holder.layout_forward_video = (LinearLayout) convertView
                    .findViewById(R.id.layout_forward_video);
            holder.ll_forward_video = (LinearLayout) convertView
                    .findViewById(R.id.ll_forward_video);
            holder.tv_forward_video = (TextView) convertView.findViewById(R.id.tv_forward_video);

            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
            holder.tv_pl = (TextView) convertView.findViewById(R.id.tv_pl);
            holder.tv_zf = (TextView) convertView.findViewById(R.id.tv_zf);

            // The row root is stored so setView can attach a click handler for the whole item.
            holder.v_parent = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding always runs for both new and recycled rows. setView must reset every visibility,
        // text and listener, or a recycled row would show the previous item's state.
        setView(holder, position);
        return convertView;
    }

    /**
     * Maps userType 1 to the teacher label and every other value to an empty string. An empty
     * label makes setView show the plain name.
     */
    private String getIdentityName(int userType) {
        String identity = "";
        if (userType == 1) {
            identity = "老师";
        }
        return identity;
    }

    private void setView(ViewHolder holder, int position) {
        final SpatialBean bean = mSpatialList.get(position);
        String teacher = getIdentityName(bean.userType);
        String author = bean.userName;
        if (TextUtils.isEmpty(author)) {
            author = "";
        }

        if (!TextUtil.isEmpty(teacher)) {
            // When a label is present, the name and the label are joined with three spaces and
            // coloured in two ranges. Example: author "AB" with the teacher label gives "AB   老师".
            // The name part is 5 characters long, so [0,5) is dark gray and [5,7) is gray.
            int mNameLength = (author + "   ").length();
            author = author + "   " + teacher;
            SpannableStringBuilder builder = new SpannableStringBuilder(author);
            // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.DKGRAY);
            builder.setSpan(blackSpan, 0, mNameLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan grayBackgroundSpan = new ForegroundColorSpan(Color.GRAY);
            builder.setSpan(grayBackgroundSpan, mNameLength,
                    author.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_user_name.setText(builder);
        }else {
            holder.tv_user_name.setText(author);
        }
        
        // Tapping the name opens SpatialFriendsActivity for the item's author. The userType test
        // is done as written, as a string comparison against "2".
        holder.tv_user_name.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!"2".equals(bean.userType)) {
                    SpatialFriendsActivity.launch(mContext, bean.userId, bean.userName);
                }
            }
        });

        // 设置头像
        GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + bean.userId)
                .into(holder.iv_user_logo);
        // 设置学校
        if (TextUtils.isEmpty(bean.org_name)) {
            // Without an organisation name, the school line is hidden entirely rather than left
            // blank. This keeps the header compact.
            holder.tv_school.setVisibility(View.GONE);
        } else {
            holder.tv_school.setVisibility(View.VISIBLE);
            holder.tv_school.setText(bean.org_name.trim());
        }
        
        // Taps on the rest of the row open DongTDetailActivity with the own-content grid width.
        // The exception is content equal to the {{delete}} marker, which only shows a toast.
        // Type-specific areas bound later in setContentView replace this behaviour with their own
        // click handlers.
        holder.v_parent.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (bean.content.equals("{{delete}}")) {
                    ToastUtil.showLongToast(mContext, "该内容已删除");
                } else {
                    DongTDetailActivity.enterIn(mContext, bean, mJyUser, mPhotoGridWidth);
                }
            }
        });

        // 设置评论数量
        setCommentNumView(holder, bean, position);

        // 设置内容
        setContentView(holder, bean);

        // 设置点赞数量
        setPraiseNumView(holder, bean);

        // 设置转发数量
        setForwardView(holder, bean, position);

        // 设置头像点击
        holder.iv_user_logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On a friend's page, tapping the avatar opens it full size through
                // WorkExtraUtil.openPic, as a one-image package at index 0. Anywhere else, the tap
                // opens that author's friend page.
                if (mContext instanceof SpatialFriendsActivity) {
                    ImagePackage imagePackage = new ImagePackage();
                    List<String> urls = new ArrayList<>();
                    urls.add(HttpActions.QUERYHEADBYID + bean.userId);
                    imagePackage.setUrls(urls);
                    WorkExtraUtil.openPic(mContext, imagePackage, 0);
                } else if (!"2".equals(bean.userType)) {
                    SpatialFriendsActivity.launch(mContext, bean.userId, bean.userName);
                }
            }
        });
    }

    /**
     * Picks between two article screens based on objectType.
     */
    private void goArticle(SpatialBean bean) {
        // objectType is turned into a string and checked for a "52" prefix. Example: 5201 becomes
        // "5201", which goes to StudioArticleDetailActivity. 3100 goes to ArticleDetailActivity
        // with objectId.
        if (("" + bean.objectType).startsWith("52")) {
            String webUrl = bean.url_web;
            if (!TextUtil.isEmpty(webUrl) && webUrl.length() > 0) {
                Map<String, String> maps = NetUtil.URLRequest(webUrl);
                // The studio screen needs the id and sid query parameters from url_web. If the URL
                // is empty or has no parameters, the tap does nothing and shows no message.
                if (maps != null && maps.size() > 0) {
                    StudioArticleDetailActivity.launchSelf(mContext, maps.get("id"),
                            maps.get("sid"),
                            mJyUser.getPlatformCode(), bean.getUserId(), bean.getUserName());
                }
            }
        } else {
            ArticleDetailActivity.launchSelf(mContext, bean.objectId, mJyUser.getPlatformCode(),
                    bean);
        }
    }

    /**
     * Connects a content area to the detail screen for its typeName. post goes through goArticle,
     * photo through gotoDetail, and msg or video to DongTDetailActivity. res and unknown types
     * still get a listener, but it takes no action, apart from the deleted-content toast. Binding
     * again replaces the earlier listener, so recycled rows do not keep stale targets.
     */
    private void setItemClick(View view, final SpatialBean bean) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean.content.equals("{{delete}}")) {
                    ToastUtil.showLongToast(mContext, "该内容已删除");
                } else {
                    if (bean.typeName.equals("post")) {
                        goArticle(bean);
                    } else if (bean.typeName.equals("photo")) {
                        gotoDetail(bean);
                    } else if (!bean.typeName.equals("res")
                            && (bean.typeName.equals("msg") || bean.getTypeName().equals("video"))) {
                        DongTDetailActivity.enterIn(mContext, bean, mJyUser, mPhotoGridWidth);
                    }
                }
            }
        });
    }

    /**
     * Case-sensitive, exact match against a fixed list of lowercase extensions. For example, "MP4"
     * is not treated as video. Callers must not pass null; getResDetail passes an empty string
     * instead.
     */
    private boolean isVideo(String extName) {
        return extName.equals("mp4")
                || extName.equals("avi")
                || extName.equals("rmvb")
                || extName.equals("rm")
                || extName.equals("asf")
                || extName.equals("mpg")
                || extName.equals("mpeg")
                || extName.equals("wmv")
                || extName.equals("mkv")
                || extName.equals("vob");
    }

    /**
     * 跳转到资源详情
     *
     * @param bean
     */
    private void getResDetail(SpatialBean bean) {
        // A null extension becomes an empty string here, so the later equals checks cannot throw.
        final String extName = bean.resource_ext == null ? "" : bean.resource_ext;
        ResourcesBean rb = new ResourcesBean();
        rb.setResId(bean.resource_id);
        rb.setTitle(bean.title);
        rb.setFileExt(bean.resource_ext);
        rb.setFid(bean.resource_fid);
        rb.setDownUrl(bean.resource_download_url);
        rb.setPrevUrl(bean.resource_download_url);

        // 非本人个人空间查看资源的访客记录
        if (!bean.userId.equals(mJyUser.getPersonid())) {
            // A visit is recorded only when the resource belongs to someone other than the viewer.
            // gotoDetail, by contrast, records a visit without this ownership check.
            addSpaceVisitor(bean.userId);
        }

        // The resource's own platform code is preferred. When it is empty, the fixed code "330000"
        // is reported with the action instead.
        String sResplatformCode;
        if (!TextUtils.isEmpty(bean.getResource_platformcode())) {
            sResplatformCode = bean.getResource_platformcode();
        } else {
            sResplatformCode = "330000";
        }

        // The action is reported before any navigation, so it is logged even if the detail request
        // fails later.
        BaseActivity.addSpreadPointAction(bean.resource_id, "2", "", "5", mJyUser.getPersonid(), sResplatformCode);

        // 如果后缀是url,单独处理
        if ("url".equals(rb.getFileExt())) {
            // For link resources, the page opens straight in X5BrowserActivity using url_web, with
            // no server lookup.
            rb.setUrl(bean.url_web);
            rb.setFormat("0");
            // 如果后缀是url,直接跳转到自带浏览器
            X5BrowserActivity.launchSelf(mContext, rb.getUrl(), rb.getTitle(), true, false,
                    true);
        } else {
            // A resource with an id is looked up on the server, and the ResourcesBean built here
            // is then dropped. Without an id, the format is guessed from the extension. Example:
            // "avi" gives FMT04, "png" gives FMT02, and "JPG" gives FMT06 because the comparisons
            // are case-sensitive.
            if (!TextUtils.isEmpty(rb.getResId())) {
                getResourceParam(bean);
            } else {
                if (isVideo(extName)) {
                    rb.setFormat("FMT04");
                } else if (extName.equals("png") || extName.equals("bmp") || extName.equals("gif")
                        || extName.equals("jpg") || extName.equals("jpeg")) {
                    rb.setFormat("FMT02");
                } else {
                    rb.setFormat("FMT06");
                }

                ResourcesDetailDefaultActivity.launchActivity(mContext, rb);

            }
        }
    }

    /**
     * Sends one visit record for the given user id in the background. OnStart and OnError are
     * empty, so the user never sees a failure. The reply is only parsed, and any exception is
     * printed.
     */
    public void addSpaceVisitor(String userId) {
        SpatailApi spatailApi = new SpatailApi();
        spatailApi
                .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                    @Override
                    public void OnStart() {

                    }

                    @Override
                    public void OnError(String result) {

                    }

                    @Override
                    public void OnEnd(String result) {
                        // Parsing errors, including a reply missing the code field, are caught
                        // here so the callback never throws.
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");

                                if ("000000".equals(code)) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // The listener is attached before the request starts, so an early reply still reaches it.
        spatailApi.addSpaceVisits(userId);

    }

    /**
     * 查询资源详情后跳转到资源详情页
     *
     * @param bean
     */

    public void getResourceParam(final SpatialBean bean) {
        // Builds the resource detail URL. When the login platform code is "330000", a fixed
        // gateway host is used; otherwise the user's CMS gateway URL is used. The path segment
        // cms-gateway/resourceDetail/ and the resource id are appended to that base.
        StringBuilder sbUrl = new StringBuilder();
        if ("330000".equals(mJyUser.getLoginPlatformCode())) {
            sbUrl.append("http://res.gateway.example:20017");
        } else {
            sbUrl.append(mJyUser.getCmsGatewayUrl());
        }
        // "/cms-" and "gateway/resourceDetail/" together make a single path segment.
        sbUrl.append("/cms-");
        sbUrl.append("gateway/resourceDetail/");
        sbUrl.append(bean.resource_id);


        FinalHttp finalHttp = new FinalHttp();
        // 30 * 1000 ms gives a 30-second timeout.
        finalHttp.configTimeout(30 * 1000);//设置超时时间为30秒

        // resourceId平台 bean.getResource_platformcode()
        finalHttp.addHeader("platformCodeUser", bean.getResource_platformcode());
        // The header carries the resource's platform code as stored on the bean. Unlike
        // getResDetail, there is no "330000" fallback here, so an empty code is sent unchanged.
        String url = sbUrl.toString();
        finalHttp.get(url, new AjaxCallBack<String>() {

            // The shared loading dialog shows as the request starts. Both onSuccess and onFailure
            // dismiss it.
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            // The dialog is dismissed before the reply is parsed, so every exit path below leaves
            // it closed.
            @Override
            public void onSuccess(String response) {
                dismissdialog();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a result field equal to "000000" leads on to the detail page. Any
                        // other value, or a missing field, shows the "under review" toast and
                        // stops.
                        if (!jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showLongToast(mContext, "资源审核中...");
                            return;
                        }

                        // The detail page gets a fresh bean built from server data: size, MD5,
                        // paths, format, extension and URLs. The id, title and fid still come from
                        // the feed item.
                        JSONObject dataObject = jsonObject.optJSONObject("data");

                        ResourcesBean rb = new ResourcesBean();
                        rb.setFileLength(dataObject.optLong("fileLength"));//大小
                        rb.setFileMd5(dataObject.optString("fileMd5"));
                        rb.setHtml4Path(dataObject.optString("html4Path"));
                        rb.setFormat(dataObject.optString("formatId"));
                        rb.setResId(bean.resource_id);
                        rb.setTitle(bean.title);
                        rb.setFileExt(dataObject.optString("fileExt"));//资源扩展名
                        rb.setFid(bean.resource_fid);
                        rb.setDownUrl(dataObject.optString("downloadUrl"));
                        rb.setPrevUrl(dataObject.optString("previewUrl"));

                        ResourcesDetailDefaultActivity.launchActivity(mContext, rb);


                    } catch (JSONException e) {
                        ToastUtil.showLongToast(mContext, "获取资源详情失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(mContext, "获取资源详情失败");
                }
            }

            // Transport failures show the library's error message directly as a toast.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissdialog();
                ToastUtil.showLongToast(mContext, strMsg);
            }
        });
    }

    /**
     * Only one LoadingDialog exists, and each call updates its message. It is shown only when it
     * is not already showing, so overlapping requests do not stack dialogs.
     */
    public void showDialog(String message) {
        if (dialog == null) {
            dialog = new LoadingDialog(mContext, R.style.Loading);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface mdialog) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * This is the default used by resource lookups, with a "searching" message.
     */
    public void showDialog() {
        showDialog("查询中...");
    }

    /**
     * Null-safe, so it can run before any dialog was ever created.
     */
    public void dismissdialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Opens the detail page only for an http or https URL. A missing or non-http URL is treated as
     * deleted content.
     */
    private void gotoDetail(SpatialBean bean) {
        if (!(TextUtils.isEmpty(bean.url) || !bean.url.startsWith("http"))) {
            addSpaceVisitor(bean.userId);
            // 如果是帖子
            if (bean.getTypeName().equals("post")) {
                goArticle(bean);
            } else {
                // 其他
                Intent intent = new Intent(mContext, SettingPreviewH5Activity.class);
                // "&return=app" is joined with an ampersand, so url must already carry a query
                // string. Example: "p?id=7" becomes "p?id=7&return=app". The title bar of the H5
                // screen is turned off.
                intent.putExtra("h5_url", bean.url + "&return=app");
                intent.putExtra("isShowTitleBar", false);
                mContext.startActivity(intent);
            }
        } else {
            ToastUtil.showLongToast(mContext, "该内容已删除");
        }
    }

    /**
     * Chooses one of two top-level layouts: the item's own content when showStartId is false, or a
     * forward frame when it is true. Inside that layout, exactly one child layout is shown, picked
     * by typeName. Every branch sets all five child visibilities, because recycled rows still
     * carry the previous item's choices. Unknown types hide every child.
     */
    private void setContentView(ViewHolder holder, final SpatialBean bean) {
        // Own-content path. The forward frame is hidden and the date is filled in.
        if (!bean.showStartId) {// 不转发,主体内容
            holder.layout_content.setVisibility(View.VISIBLE);
            holder.layout_forward_content.setVisibility(View.GONE);

            // 日期
            holder.tv_date.setText(bean.pubDateStr);

            if (bean.typeName.equals("post")) {
                holder.layout_content_post.setVisibility(View.VISIBLE);
                holder.layout_content_photo.setVisibility(View.GONE);
                holder.layout_content_res.setVisibility(View.GONE);
                holder.layout_content_text.setVisibility(View.GONE);
                holder.layout_video.setVisibility(View.GONE);

                // The title is shown in 《》 brackets. An empty title clears the text so a recycled
                // row does not keep the previous one.
                if (!TextUtils.isEmpty(bean.title)) {
                    holder.tv_post_title.setText("《" + bean.title + "》");
                }else {
                    holder.tv_post_title.setText("");
                }

                // Every "&nbsp" sequence in the content becomes a space. A long press on the text
                // copies it to the clipboard.
                if (TextUtils.isEmpty(bean.content)) {
                    holder.tv_post_content.setVisibility(View.GONE);
                } else {
                    holder.tv_post_content.setVisibility(View.VISIBLE);
                    setLongClick(holder.tv_post_content);
                    holder.tv_post_content.setText(bean.content.replaceAll("&nbsp", " "));
                }

                // The grid is hidden when there are no images or the content is the {{delete}}
                // marker. Otherwise it receives the photo width and the same image list for both
                // arguments.
                if (bean.imgList.isEmpty() || (bean.content.equals("{{delete}}"))) {
                    holder.layout_post_nine_grid.setVisibility(View.GONE);
                } else {
                    holder.layout_post_nine_grid.setVisibility(View.VISIBLE);
                    holder.layout_post_nine_grid.setGridWidth(mPhotoGridWidth);
                    holder.layout_post_nine_grid.setPhotoAndGridColumn(bean.imgList, bean.imgList);
                }
                // 点击事件
                setItemClick(holder.layout_content_post, bean);
            } else if (bean.typeName.equals("photo")) {
                holder.layout_content_post.setVisibility(View.GONE);
                holder.layout_content_photo.setVisibility(View.VISIBLE);
                holder.layout_content_res.setVisibility(View.GONE);
                holder.layout_content_text.setVisibility(View.GONE);
                holder.layout_video.setVisibility(View.GONE);

                // For album items, the content text is shown as a caption only when present.
                if (!(TextUtils.isEmpty(bean.content))) {
                    holder.tv_photo_title.setText(bean.content);
                    holder.tv_photo_title.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_photo_title.setVisibility(View.GONE);
                }

                // Builds "<actionTitle>到相册《title》". Only the bracketed title is a tappable link to
                // the album detail.
                if (!TextUtils.isEmpty(bean.title)) {
                    // Example: actionTitle "上传" with title "T" gives realText of length 5 and
                    // sourceText "上传到相册《T》" of length 8. The clickable span therefore covers
                    // [5,8).
                    final String realText = bean.actionTitle + "到相册";
                    String sourceText = realText+"《" + bean.title + "》";
                    SpannableStringBuilder spStr = new SpannableStringBuilder(sourceText);
                    ClickableSpan clickSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            gotoDetail(bean);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.parseColor("#5b6a92"));
                            // 去掉下划线
                            ds.setUnderlineText(false);
                        }
                    };
                    spStr.setSpan(clickSpan, realText.length(), sourceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_photo_action_title.setText(spStr);
                    // ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
                    holder.tv_photo_action_title.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.tv_photo_action_title.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_photo_action_title.setVisibility(View.GONE);
                }

                if (bean.imgList.isEmpty() || (bean.content.equals("{{delete}}"))) {
                    holder.layout_photo_nine_grid.setVisibility(View.GONE);
                } else {
                    holder.layout_photo_nine_grid.setVisibility(View.VISIBLE);
                    holder.layout_photo_nine_grid.setGridWidth(mPhotoGridWidth);
                    holder.layout_photo_nine_grid.setPhotoAndGridColumn(bean.imgList, bean.imgList);
                }
                // 点击事件
                setItemClick(holder.layout_content_photo, bean);
            } else if (bean.typeName.equals("res")) {
                holder.layout_content_post.setVisibility(View.GONE);
                holder.layout_content_photo.setVisibility(View.GONE);
                holder.layout_content_res.setVisibility(View.VISIBLE);
                holder.layout_content_text.setVisibility(View.GONE);
                holder.layout_video.setVisibility(View.GONE);

                // When there is no content, the action title fills the resource heading.
                if (TextUtils.isEmpty(bean.content)) {
                    holder.tv_res_title.setText(bean.actionTitle);
                } else {
                    holder.tv_res_title.setText(bean.content.replaceAll("&nbsp", " "));
                }
                holder.tv_res_name.setText(bean.title);
                // Link resources show the label "链接" instead of their raw extension.
                holder.tv_res_type.setText("url".equals(bean.resource_ext) ? "链接" : bean.resource_ext);
                holder.tv_res_size.setText(bean.resource_size);
                // The icon is set only for a non-blank extension; getResourceIcon chooses it from
                // the extension.
                if (bean.resource_ext != null && !bean.resource_ext.trim().equals("")) {
                    holder.iv_res.setImageResource(getResourceIcon(bean.resource_ext));
                }
                // Tapping the resource card goes through getResDetail. That records the visit and
                // the action, then opens the right detail screen.
                holder.layout_res.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getResDetail(bean);
                    }
                });
            } else if (bean.typeName.equals("msg") || bean.typeName.equals("video")) {
                // 图片或者视频
                if ((!TextUtil.isEmpty(bean.video_url) || ImgView.hasFile(bean.objectId))
                        && (bean.imgList != null && bean.imgList.size() > 0)) {
                    // The video layout is used when there is a video URL or
                    // ImgView.hasFile(objectId) is true, and at least one image exists to use as a
                    // cover. Otherwise the item falls through to the text-and-grid layout.
                    holder.layout_content_post.setVisibility(View.GONE);
                    holder.layout_content_photo.setVisibility(View.GONE);
                    holder.layout_content_res.setVisibility(View.GONE);
                    holder.layout_content_text.setVisibility(View.GONE);
                    holder.layout_video.setVisibility(View.VISIBLE);

                    if (TextUtils.isEmpty(bean.content)) {
                        holder.tv_video.setVisibility(View.GONE);
                    } else {
                        holder.tv_video.setVisibility(View.VISIBLE);
                        holder.tv_video.setText(bean.content.replaceAll("&nbsp", " "));
                    }
                    // The old cover view is removed first. Without this, a recycled row would pile
                    // up one extra cover view on every bind.
                    holder.ll_video.removeAllViews();
                    String video_img = bean.video_img;
                    // video_img is preferred as the cover, with the first image's src as fallback.
                    // The branch condition has already made sure the image list is not empty.
                    if (TextUtil.isEmpty(video_img)) {
                        video_img = bean.imgList.get(0).src;
                    }
                    holder.ll_video.addView(ImgView.backview(mContext, video_img, bean));
                } else {
                    // Text layout for msg or video items that cannot be shown as video. It has the
                    // caption with copy-on-long-press, plus the image grid.
                    holder.layout_content_post.setVisibility(View.GONE);
                    holder.layout_content_photo.setVisibility(View.GONE);
                    holder.layout_content_res.setVisibility(View.GONE);
                    holder.layout_content_text.setVisibility(View.VISIBLE);
                    holder.layout_video.setVisibility(View.GONE);

                    if (TextUtils.isEmpty(bean.content)) {
                        holder.tv_text_title.setVisibility(View.GONE);
                    } else {
                        holder.tv_text_title.setVisibility(View.VISIBLE);
                        setLongClick(holder.tv_text_title);
                        holder.tv_text_title.setText(bean.content.replaceAll("&nbsp", " "));
                    }
                    if (bean.imgList.isEmpty() || (bean.content.equals("{{delete}}"))) {
                        holder.layout_text_nine_grid.setVisibility(View.GONE);
                    } else {
                        holder.layout_text_nine_grid.setVisibility(View.VISIBLE);
                        holder.layout_text_nine_grid.setGridWidth(mPhotoGridWidth);
                        holder.layout_text_nine_grid.setPhotoAndGridColumn(bean.imgList, bean.imgList);
                    }
                }
            } else {
                // Unknown own-content types show the header and footer with no body.
                holder.layout_content_post.setVisibility(View.GONE);
                holder.layout_content_photo.setVisibility(View.GONE);
                holder.layout_content_res.setVisibility(View.GONE);
                holder.layout_content_text.setVisibility(View.GONE);
                holder.layout_video.setVisibility(View.GONE);
            }
        } else {// 转发
            // Forward path. The forwarder's own comment appears as tv_forward_desc, and the
            // original item is drawn in the forward frame below it.
            holder.layout_content.setVisibility(View.GONE);
            holder.layout_forward_content.setVisibility(View.VISIBLE);

            // The forward comment has its "&nbsp" sequences replaced by spaces and then passes
            // through HTMLUtil.rollbackReplaceTag. It is hidden when empty.
            if (!TextUtils.isEmpty(bean.content_forward)) {
                holder.tv_forward_desc.setVisibility(View.VISIBLE);
                holder.tv_forward_desc.setText(HTMLUtil.rollbackReplaceTag(bean.content_forward
                        .replaceAll("&nbsp", " ")));
            } else {
                holder.tv_forward_desc.setVisibility(View.GONE);
            }

            // 日期
            holder.tv_date.setText(bean.pubDateStr);

            // showStr is the lead-in text. For deleted content it is the deleted message.
            // Otherwise it is the original author, a space and the action, with "到相册" added for
            // photo items. It stays empty when there is no original author name.
            String showStr = "", title = "";
            if (bean.content.equals("{{delete}}")) {
                showStr = "该内容已删除";
            } else if (!TextUtils.isEmpty(bean.startidUserName)) {
                if (bean.typeName.equals("photo")) {
                    showStr = bean.startidUserName + " " + bean.startidActionTitle + "到相册";
                } else {
                    showStr = bean.startidUserName + " " + bean.startidActionTitle;
                }

            }
            // title holds the item title in 《》 brackets, or an empty string.
            if(!TextUtils.isEmpty(bean.title)) {
            	title = "《" + bean.title + "》"; 
            }
            // 已删除的内容不显示标题
            String text = showStr;
            // Deleted content shows only the deleted message, with no title after it.
            if(!bean.content.equals("{{delete}}")) {
            	text = showStr + title;
            }

            
            // Three spans cover the text in order: the original author's name opens their page,
            // the action is drawn dark and does nothing, and the title opens the detail. Example:
            // name "AB", action "分享", photo type, title "T". showStr is "AB 分享到相册", 8 characters,
            // and the text is 11 characters. The spans are [0,2), [2,8) and [8,11).
            SpannableStringBuilder spStr = new SpannableStringBuilder(text);
            ClickableSpan clickSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (!"2".equals(bean.userType)) {
                        SpatialFriendsActivity.launch(mContext, bean.startidUserId, bean.startidUserName);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#5b6a92"));
                    // 去掉下划线
                    ds.setUnderlineText(false);
                }
            };
            // Capped at showStr's length so the span never runs past the lead-in. Example: deleted
            // content gives showStr of length 6. With an author name of length 8, nameLength is 6,
            // and the other two spans are empty at [6,6).
            int nameLength = TextUtils.isEmpty(bean.startidUserName) ? 0
                    : Math.min(bean.startidUserName.length(), showStr.length());
            spStr.setSpan(clickSpan1, 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This span is there only to draw the action words in #353535 without an underline.
            // Its click handler is empty.
            ClickableSpan clickSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#353535"));
                    // 去掉下划线
                    ds.setUnderlineText(false);
                }
            };
            // Covers the action words between the name and the end of showStr. The range is empty
            // when there is no author name.
            spStr.setSpan(clickSpan2, nameLength,
                    showStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The title span sends taps to gotoDetail, which runs its own URL check.
            ClickableSpan clickSpan3 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    gotoDetail(bean);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#5b6a92"));
                    // 去掉下划线
                    ds.setUnderlineText(false);
                }
            };
            // Starts where showStr ends. When the title is empty, or the content is deleted, this
            // range is empty.
            spStr.setSpan(clickSpan3, showStr.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Forwarded posts reuse the span text as their heading and show the original body
            // below it. Deleted or empty bodies are hidden.
            if (bean.typeName.equals("post")) {
                holder.layout_forward_content_post.setVisibility(View.VISIBLE);
                holder.layout_forward_content_photo.setVisibility(View.GONE);
                holder.layout_forward_content_res.setVisibility(View.GONE);
                holder.layout_forward_content_text.setVisibility(View.GONE);
                holder.layout_forward_video.setVisibility(View.GONE);

                holder.tv_forward_post_title.setText(spStr);
                holder.tv_forward_post_title.setMovementMethod(LinkMovementMethod.getInstance());

                if ((TextUtils.isEmpty(bean.content) || TextUtils.equals(bean.content, "{{delete}}"))) {
                    holder.tv_forward_post_content.setVisibility(View.GONE);
                } else {
                    holder.tv_forward_post_content.setVisibility(View.VISIBLE);
                    setLongClick(holder.tv_forward_post_content);
                    holder.tv_forward_post_content.setText(bean.content.replaceAll("&nbsp", " "));
                }

                if (bean.imgList.isEmpty() || (bean.content.equals("{{delete}}"))) {
                    holder.layout_forward_post_nine_grid.setVisibility(View.GONE);
                } else {
                    holder.layout_forward_post_nine_grid.setVisibility(View.VISIBLE);
                    holder.layout_forward_post_nine_grid.setGridWidth(mForwardGridWidth);
                    // At most three images appear inside a forward frame. Example: 5 images go
                    // into a three-item list, so the grid receives 3.
                    if (bean.imgList.size() > 3) {
                        ArrayList<SpatialImgBean> temp = new ArrayList<SpatialImgBean>();
                        temp.add(bean.imgList.get(0));
                        temp.add(bean.imgList.get(1));
                        temp.add(bean.imgList.get(2));
                        holder.layout_forward_post_nine_grid.setPhotoAndGridColumn(temp, temp);
                    } else {
                        holder.layout_forward_post_nine_grid.setPhotoAndGridColumn(bean.imgList,
                                bean.imgList);
                    }
                }
                // 点击事件
                setItemClick(holder.layout_forward_content_post, bean);
            } else if (bean.typeName.equals("photo")) {
                holder.layout_forward_content_post.setVisibility(View.GONE);
                holder.layout_forward_content_photo.setVisibility(View.VISIBLE);
                holder.layout_forward_content_res.setVisibility(View.GONE);
                holder.layout_forward_content_text.setVisibility(View.GONE);
                holder.layout_forward_video.setVisibility(View.GONE);

                // Forwarded album items show only the span heading and the grid. There is no
                // caption view.
                holder.tv_forward_photo_title.setText(spStr);
                holder.tv_forward_photo_title.setMovementMethod(LinkMovementMethod.getInstance());
                if (bean.imgList.isEmpty() || (bean.content.equals("{{delete}}"))) {
                    holder.layout_forward_photo_nine_grid.setVisibility(View.GONE);
                } else {
                    holder.layout_forward_photo_nine_grid.setVisibility(View.VISIBLE);
                    holder.layout_forward_photo_nine_grid.setGridWidth(mForwardGridWidth);
                    holder.layout_forward_photo_nine_grid.setPhotoAndGridColumn(bean.imgList,
                            bean.imgList);
                }
                // 点击事件
                setItemClick(holder.layout_forward_content_photo, bean);
            } else if (bean.typeName.equals("msg")) {
                // Forwarded messages show the heading, the body with copy-on-long-press, and the
                // grid. This branch binds no content click handler.
                holder.layout_forward_content_post.setVisibility(View.GONE);
                holder.layout_forward_content_photo.setVisibility(View.GONE);
                holder.layout_forward_content_res.setVisibility(View.GONE);
                holder.layout_forward_content_text.setVisibility(View.VISIBLE);
                holder.layout_forward_video.setVisibility(View.GONE);

                holder.tv_forward_text_title.setText(spStr);
                holder.tv_forward_text_title.setMovementMethod(LinkMovementMethod.getInstance());

                if (TextUtils.isEmpty(bean.content) || (bean.content.equals("{{delete}}"))) {
                    holder.tv_forward_text_content.setVisibility(View.GONE);
                } else {
                    holder.tv_forward_text_content.setVisibility(View.VISIBLE);
                    setLongClick(holder.tv_forward_text_content);
                    holder.tv_forward_text_content.setText(bean.content.replaceAll("&nbsp", " "));
                }

                if (bean.imgList.isEmpty() || (bean.content.equals("{{delete}}"))) {
                    holder.layout_forward_text_nine_grid.setVisibility(View.GONE);
                } else {
                    holder.layout_forward_text_nine_grid.setVisibility(View.VISIBLE);
                    holder.layout_forward_text_nine_grid.setGridWidth(mForwardGridWidth);
                    holder.layout_forward_text_nine_grid.setPhotoAndGridColumn(bean.imgList,
                            bean.imgList);
                }
            } else if (bean.typeName.equals("res")) {
                holder.layout_forward_content_post.setVisibility(View.GONE);
                holder.layout_forward_content_photo.setVisibility(View.GONE);
                holder.layout_forward_content_res.setVisibility(View.VISIBLE);
                holder.layout_forward_content_text.setVisibility(View.GONE);
                holder.layout_forward_video.setVisibility(View.GONE);

                // The heading is written to tv_forward_res_title. getView hid that view when the
                // row was created.
                holder.tv_forward_res_title.setText(spStr);

                holder.tv_forward_res_name.setText(bean.title);
                // The raw extension is shown here. The own-content branch instead maps "url" to
                // "链接".
                holder.tv_forward_res_type.setText(bean.resource_ext);
                holder.tv_forward_res_size.setText(bean.resource_size);
                if (bean.resource_ext != null && !bean.resource_ext.trim().equals("")) {
                    holder.iv_forward_res.setImageResource(getResourceIcon(bean.resource_ext));
                }
                holder.layout_forward_res.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getResDetail(bean);
                    }
                });
            } else if (bean.typeName.equals("video")) {
                // For forwarded videos, the span heading goes above a cover view. The cover rule
                // is the same as for own videos.
                holder.layout_forward_content_post.setVisibility(View.GONE);
                holder.layout_forward_content_photo.setVisibility(View.GONE);
                holder.layout_forward_content_res.setVisibility(View.GONE);
                holder.layout_forward_content_text.setVisibility(View.GONE);
                holder.layout_forward_video.setVisibility(View.VISIBLE);

                holder.tv_forward_video.setText(spStr);
                // The container is always cleared. When there is no video source or no image, it
                // stays empty.
                holder.ll_forward_video.removeAllViews();
                if ((!TextUtil.isEmpty(bean.video_url) || ImgView.hasFile(bean.objectId))
                        && (bean.imgList != null && bean.imgList.size() > 0)) {
                    String video_img = bean.video_img;
                    if (TextUtil.isEmpty(video_img)) {
                        video_img = bean.imgList.get(0).src;
                    }
                    holder.ll_forward_video.addView(ImgView.backview(mContext, video_img, bean));
                }
            } else {
                // Unknown forwarded types show only the forward comment and the date.
                holder.layout_forward_content_post.setVisibility(View.GONE);
                holder.layout_forward_content_photo.setVisibility(View.GONE);
                holder.layout_forward_content_res.setVisibility(View.GONE);
                holder.layout_forward_content_text.setVisibility(View.GONE);
                holder.layout_forward_video.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Delegates to Resources.getResourceIcon, which picks a drawable id from the extension.
     */
    private int getResourceIcon(String extName) {
        return Resources.getResourceIcon(extName);
    }

    /**
     * 点赞数
     *
     * @param holder
     * @param bean
     */
    private void setPraiseNumView(ViewHolder holder, final SpatialBean bean) {
        // A zero count shows the "赞" label. Any other count is formatted by
        // StringUtil.formatBigNum.
        if (bean.praiseNum == 0) {
            holder.tv_zan.setText("赞");
        } else {
            holder.tv_zan.setText(StringUtil.formatBigNum(bean.praiseNum + ""));
        }

        // Whether the viewer has praised the item is worked out again on each bind. The code scans
        // praiseList for the current user's id.
        boolean isLiked = false;
        if (!bean.praiseList.isEmpty()) {
            for (SpatialPraiseBean tempBean : bean.praiseList) {
                if (tempBean.userId.equals(mUserId)) {
                    isLiked = true;
                    break;
                }
            }
        }
        // The result is written back to the bean, so the click handler below can choose between
        // cancel and send.
        bean.isPrised = isLiked;// 赋值

        if (isLiked)
            holder.tv_zan.setSelected(true);
        else
            holder.tv_zan.setSelected(false);

        // Taps are ignored while isSend is set. An accepted tap plays the shrink animation, logs
        // an analytics event through UmengEvent, then either cancels or sends the praise through
        // the presenter. If no callback ever arrives for a request, isSend stays set and praise
        // buttons on every row keep ignoring taps.
        holder.tv_zan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 未接受情况下点击，有可能之前接口未接收到
                // 防重复点击
                if (isSend) {
                } else {
                    // The guard is set before the request starts, so a fast double tap cannot send
                    // two requests.
                    isSend = true;
                    // 友盟
                    UmengEvent.addSpatialEvent(mContext, "action_space_zone_praise");
                    // isPrised comes from the scan of praiseList done when the row was last bound.
                    if (bean.isPrised) {
                        // 取消点赞
                        holder.tv_zan.startAnimation(AnimationUtils.loadAnimation(mContext,
                                R.anim.anim_small));
                        mSpatialHomeAdapterPresenter
                                .cancelPraise(bean, holder.tv_zan, mJyUser);
                    } else {
                        // 点赞
                        holder.tv_zan.startAnimation(AnimationUtils.loadAnimation(mContext,
                                R.anim.anim_small));
                        mSpatialHomeAdapterPresenter.sendPraise(bean.id, mUsessionid,
                                bean, mJyUser, (TextView) v);
                        //友盟点赞
                        UmengEvent.addSpatialEvent(mContext, "action_spatial_dianzan_action");
                    }
                }
            }
        });
    }

    /**
     * 评论数量View
     *
     * @param holder
     */
    private void setCommentNumView(ViewHolder holder, SpatialBean bean, int position) {
        // A zero count shows the "评论" label; otherwise the count goes through
        // StringUtil.formatBigNum.
        if (bean.commentNum == 0) {
            holder.tv_pl.setText("评论");
        } else {
            holder.tv_pl.setText(StringUtil.formatBigNum(bean.commentNum + ""));
        }
        // The comment button is explicitly made non-interactive. Clearing the listener also
        // removes any handler a recycled row might carry.
        holder.tv_pl.setOnClickListener(null);
        holder.tv_pl.setClickable(false);
    }

    private void setForwardView(ViewHolder holder, final SpatialBean bean, int position) {

        // The forward button is always visible, even for items that cannot be forwarded. Tapping
        // such an item shows a toast instead.
        holder.tv_zf.setVisibility(View.VISIBLE);

        if (bean.forwardNum == 0) {
            holder.tv_zf.setText("转发");
        } else {
            holder.tv_zf.setText(StringUtil.formatBigNum(bean.forwardNum + ""));
        }
        // When showForward is true, a tap opens the forward popup from ForwardPopwindowUtil and
        // logs an analytics event. Otherwise it shows the "cannot be forwarded" toast.
        holder.tv_zf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean.showForward) {
                    // 弹出转发窗口
                    ForwardPopwindowUtil.getInstance(mContext, bean, mJyUser);
                    UmengEvent.addSpatialEvent(mContext, "action_space_zone_forward");
                } else {
                    ToastUtil.showToast(mContext, "所选内容不可转发");
                }
            }
        });

        // The delete control shows only when isDel is set on the item.
        if (bean.isDel) {
            holder.tv_type_del.setVisibility(View.VISIBLE);
            holder.tv_type_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 删除动态
                    showDeleteArchives(bean);
                }
            });
        } else {
            // INVISIBLE keeps the space the control takes up, so the header layout does not shift.
            // Clearing the listener stops a recycled row from deleting the previous item.
            holder.tv_type_del.setVisibility(View.INVISIBLE);
            holder.tv_type_del.setOnClickListener(null);
        }
    }

    /**
     * Asks for confirmation before deleting. Cancel only closes the dialog. Confirm closes it and
     * calls delSpatail on the presenter. The list is updated only later, in onDelSpatailSuccessed.
     */
    private void showDeleteArchives(final SpatialBean bean) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(mContext);
        dialogBuilder.withTitle("确认删除这条动态？").withMessage(null).withDividerColor(null)
                .withButtonLeftText("取消").withButtonRightText("确认");
        dialogBuilder.setButtonLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });
        dialogBuilder.setButtonRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                mSpatialHomeAdapterPresenter.delSpatail(mUserId, bean.id, mUsessionid, bean);
            }
        });
        dialogBuilder.show();
    }

    /**
     * Holds the views of one row. The forward* fields mirror the own-content fields, and
     * setContentView shows only one of the two sets at a time.
     */
    public class ViewHolder {
        RoundedImageView iv_user_logo;
        TextView tv_user_name;
        TextView tv_school;
        TextView tv_type_del;
        LinearLayout layout_content;

        LinearLayout layout_content_post;
        TextView tv_post_title;
        TextView tv_post_content;
        SpatialNineGridLayout layout_post_nine_grid;

        LinearLayout layout_content_photo;
        TextView tv_photo_title;
        TextView tv_photo_action_title;
        SpatialNineGridLayout layout_photo_nine_grid;

        LinearLayout layout_content_res;
        TextView tv_res_title;
        LinearLayout layout_res;
        ImageView iv_res;
        TextView tv_res_name;
        TextView tv_res_type;
        TextView tv_res_size;

        LinearLayout layout_content_text;
        TextView tv_text_title;
        SpatialNineGridLayout layout_text_nine_grid;

        LinearLayout layout_video;
        LinearLayout ll_video;
        TextView tv_video;

        /**
         * Views for the forward frame. The original item's content is drawn inside this frame when
         * showStartId is true.
         */
        LinearLayout layout_forward_content;
        TextView tv_forward_desc;
        LinearLayout layout_forward_content_post;
        TextView tv_forward_post_title;
        TextView tv_forward_post_content;
        SpatialNineGridLayout layout_forward_post_nine_grid;

        LinearLayout layout_forward_content_photo;
        TextView tv_forward_photo_title;
        SpatialNineGridLayout layout_forward_photo_nine_grid;

        LinearLayout layout_forward_content_res;
        TextView tv_forward_res_title;
        TextView tv_forward_res_content;
        LinearLayout layout_forward_res;
        ImageView iv_forward_res;
        TextView tv_forward_res_name;
        TextView tv_forward_res_type;
        TextView tv_forward_res_size;

        LinearLayout layout_forward_content_text;
        TextView tv_forward_text_title;
        TextView tv_forward_text_content;
        SpatialNineGridLayout layout_forward_text_nine_grid;

        LinearLayout layout_forward_video;
        LinearLayout ll_forward_video;
        TextView tv_forward_video;

        TextView tv_date;
        TextView tv_zan;
        TextView tv_pl;
        TextView tv_zf;

        /**
         * The inflated row root. setView puts the whole-item click handler on it.
         */
        View v_parent;
    }

    /**
     * Prepares a comment or a reply and does nothing without a listener. The position, view and
     * target comment are stored before readCommentInfo runs, because the draft key is built from
     * those fields. The host then fills the input box with any draft, sets the hint, and opens the
     * keyboard.
     */
    private void clickComment(ViewHolder holder, int position, SpatialCommentBean commentBean) {
        if (mSpatialHomeAdapterListener == null) {
            return;
        }

        mLastClickForComment = true;
        holder.tv_pl.forceLayout();
        mLastClickCommentPosition = position;
        mLastClickCommentView = holder.tv_pl;
        mLastClickCommentBean = commentBean;
        // A null commentBean gives the plain "评论" hint. Otherwise the hint reads "回复<name>：" with
        // the replied-to user's name.
        String hint = null;
        if (mLastClickCommentBean == null) {
            hint = "评论";
        } else {
            hint = "回复" + mLastClickCommentBean.userName + "：";
        }
        mSpatialHomeAdapterListener.onRefreshEditContent(readCommentInfo(), hint);
        mSpatialHomeAdapterListener.onShowKeyboard();
    }

    /**
     * Prepares a forward with an empty input box and the "转发理由" hint. mLastClickCommentBean keeps
     * its old value. Forward text is never saved as a draft, because onKeyBoardVisible saves only
     * in comment mode.
     */
    private void clickForward(ViewHolder holder, int position) {

        if (mSpatialHomeAdapterListener == null) {
            return;
        }
        mLastClickForComment = false;
        holder.tv_zf.forceLayout();
        mLastClickCommentPosition = position;
        mLastClickCommentView = holder.tv_zf;
        String hint = "转发理由";
        mSpatialHomeAdapterListener.onRefreshEditContent("", hint);
        mSpatialHomeAdapterListener.onShowKeyboard();
    }

    /**
     * Called by the host when the user presses send. The mode and target left by the last comment
     * or forward click decide what happens.
     */
    public void clickSendBtn(String comment) {
        if (mLastClickForComment) {
            sendComment(comment);
        } else {
            sendForward(comment);
        }

    }

    /**
     * The row at mLastClickCommentPosition must still be the item the user chose. Its id, the
     * optional parent comment id and the session id go to the presenter, and the result comes back
     * through onSendComment*.
     */
    private void sendComment(String comment) {
        SpatialBean bean = mSpatialList.get(mLastClickCommentPosition);
        // An empty pCommentId makes this a top-level comment. Otherwise the stored comment's id
        // makes it a reply.
        String pCommentId = "";
        if (mLastClickCommentBean != null) {
            pCommentId = mLastClickCommentBean.id;
        }
        mSpatialHomeAdapterPresenter.sendComment(bean.id, pCommentId, comment, mUsessionid);
        // 友盟
        UmengEvent.addSpatialEvent(mContext, "action_spatial_pinglun_action");
    }

    /**
     * The forward reason is sent for the last-clicked row. On success, onSendForwardSuccessed
     * increases that same row's forward count.
     */
    private void sendForward(String comment) {
        SpatialBean bean = mSpatialList.get(mLastClickCommentPosition);
        mSpatialHomeAdapterPresenter.sendForward(bean.id, comment, mUsessionid);
        // 友盟
        UmengEvent.addSpatialEvent(mContext, "action_spatial_zhuanfa_action");
    }

    /**
     * Called by the host when the keyboard shows or hides. Text is saved only when the keyboard
     * hides in comment mode.
     */
    public void onKeyBoardVisible(boolean visible, String content) {
        if (!visible && mLastClickForComment) {
            saveCommentInfo(content);
        }
    }

    private void saveCommentInfo(String content) {
        // Empty or whitespace-only text is not saved. An emptied input box therefore leaves the
        // earlier draft in place.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        EyuPreference.I().putString(getCommentKey(), content);
    }

    /**
     * Returns an empty string when no draft exists for the current key.
     */
    private String readCommentInfo() {
        String content = EyuPreference.I().getString(getCommentKey(), "");
        return content;
    }

    /**
     * Called after a comment posts successfully. It must run before the click fields change, or a
     * different draft key would be removed.
     */
    private void removeCommentInfo() {
        EyuPreference.I().removeKey(getCommentKey());
    }

    /**
     * The draft key is built from the current user and the target. Example: user "u1" commenting
     * on item "s9" gives "Spatial_u1_s9". Replying to comment "c3" on that item gives
     * "Spatial_u1_c3". Drafts are therefore kept per user and per target.
     */
    private String getCommentKey() {
        String id = mSpatialList.get(mLastClickCommentPosition).id;
        if (mLastClickCommentBean != null && mLastClickCommentBean.id != null) {
            id = mLastClickCommentBean.id;
        }
        return "Spatial_" + mUserId + "_" + id;
    }

    /**
     * Once the keyboard is up, this asks the host to scroll so the last-tapped button sits just
     * above the input bar. It does nothing if nothing was tapped or no listener is set.
     */
    public void resizeItemHeight(int keyboardHeight, int statusBarHeight, int bottomCommentHeight,
                                 int screenHeight) {
        if (mLastClickCommentView != null && mSpatialHomeAdapterListener != null) {
            int listY = resizeViewLocation(mLastClickCommentView, keyboardHeight, statusBarHeight,
                    bottomCommentHeight,
                    screenHeight);
            mSpatialHomeAdapterListener.onScrollListView(listY);
        }
    }

    /**
     * Returns how far the view sits below the top edge of the input bar. A positive value means it
     * is covered and the list should scroll down by that many pixels.
     */
    private int resizeViewLocation(View itemView, int keyboardHeight, int statusBarHeight,
                                   int bottomCommentHeight,
                                   int screenHeight) {

        int[] viewLocation = new int[2];
        itemView.getLocationOnScreen(viewLocation);

        int viewY = viewLocation[1];
        // The top edge of the input bar is screenHeight plus statusBarHeight, minus
        // bottomCommentHeight and keyboardHeight. Example: 1920 + 60 - 120 - 800 = 1060. A view at
        // y 1500 gives 1500 - 1060 = 440.
        int listY = viewY
                - ((screenHeight + statusBarHeight) - bottomCommentHeight - keyboardHeight);
        // Writes every input and the result to the info log, which helps check the scroll on a
        // given device.
        Log.i("zhao", "viewY = " + viewY + ", statusBarHeight = " + statusBarHeight
                + ", bottomCommentHeight = " + bottomCommentHeight + ", keyboardHeight = "
                + keyboardHeight + ", screenHeight = " + screenHeight + ", scrollY = " + listY);
        return listY;
    }

    /**
     * Implemented by the screen that hosts the list and owns the input box, the keyboard and the
     * list scrolling.
     */
    public interface SpatialHomeAdapterListener {
        /**
         * Asks the host to put content into the input box and to show the given hint.
         */
        void onRefreshEditContent(String content, String hint);

        void onDeleteComment(SpatialCommentBean commentBean, String comment);

        void onShowKeyboard();

        /**
         * The argument is the scroll amount from resizeViewLocation, not a row index.
         */
        void onScrollListView(int position);
    }

    /**
     * A long press copies the TextView's current text through the system clipboard service and
     * shows a confirmation toast.
     */
    public void setLongClick(final TextView tv) {

        tv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(tv.getText().toString());
                ToastUtil.showToast(mContext, "已复制到剪切板，快去粘贴吧~");
                // Returning false leaves the long press unconsumed, so other long-click handling
                // can still run.
                return false;
            }
        });

    }


    /**
     * Opens the screen that fits a resource. An extension of "url" pointing at the
     * article_normal_others.html page opens ArticleDetailActivity. Anything else opens the default
     * resource detail page.
     */
    public void goTOResourcesDetail(ResourcesBean rb, Context context) {

        // 跳转到默认页面
        String extName = rb.getFileExt() + "";
        // Appending an empty string turns a null extension into the text "null", so the equals
        // check below cannot throw.
        String urlWeb;
        // For links, the preview URL is used first and the plain url field is the fallback.
        if ("url".equals(extName)) {
            urlWeb = rb.getPrevUrl();
            if (TextUtils.isEmpty(urlWeb)) {
                urlWeb = rb.getUrl();
            }
            // 处理采编平台文章问题
            if (!(TextUtils.isEmpty(urlWeb)) && urlWeb.contains("/article_normal_others.html")) {
                // The articleid and platformcode query parameters are read from the link. The
                // article opens only if both are present.
                Map<String, String> maps = NetUtil.URLRequest(urlWeb);
                String articleid = maps.get("articleid");
                String platformcode = maps.get("platformcode");
                if (!TextUtil.isEmpty(platformcode) && !TextUtil.isEmpty(articleid)) {
                    ArticleDetailActivity.launchSelf(context, articleid, platformcode);
                }
                // Such links always return here, even when a parameter is missing, so they never
                // reach the default page.
                return;
            }
        }

        // Non-link resources and other links go to the default detail screen with the bean
        // unchanged.
        ResourcesDetailDefaultActivity.launchActivity(context, rb);


    }
}
