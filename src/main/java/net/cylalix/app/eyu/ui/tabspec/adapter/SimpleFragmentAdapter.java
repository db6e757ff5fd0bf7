/*
 * Binds a mixed recommendation feed to list rows and runs the network actions those rows trigger.
 * The tab index passed to the constructor fixes how layouts are chosen: tab 0 classifies each item
 * as a Goods news or video entry by its play URL, video flag and image count, tab 2 makes every
 * row a course video, and any other index makes every row a SpatialBean post. convert casts each
 * item to the class its layout implies, fills the views, and wires taps to detail screens, praise,
 * follow, share and the dislike menu. The current user, the grid widths computed from the screen,
 * disLikeData and the static showAttend flag are shared by all rows. Follow, delete, collect and
 * resource calls answer through asynchronous callbacks that update the captured views or post
 * EventBus messages.
 */
package net.cylalix.app.eyu.ui.tabspec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.valvara.NiceVideoPlayer;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.models.OperateItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.ImgView;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.StudioArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.VideoDetailActivity;
import net.cylalix.app.eyu.ui.article.moudle.ReportRequest;
import net.cylalix.app.eyu.ui.contact.share.ShareBean;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.settings.SettingPreviewH5Activity;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialImgBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.spatial.view.widget.SpatialNineGridLayout;
import net.cylalix.app.eyu.ui.tabspec.DeleteNewsPopWindowUtils;
import net.cylalix.app.eyu.ui.tabspec.DongTDetailActivity;
import net.cylalix.app.eyu.ui.tabspec.ForwardPopwindowUtil;
import net.cylalix.app.eyu.ui.tabspec.SimpleTitleFragment;
import net.cylalix.app.eyu.ui.tabspec.bean.BaseRecommond;
import net.cylalix.app.eyu.ui.tabspec.bean.DisLikeResp;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.SpatialServiceUtils;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.StringUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UIHelper;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.videoplayer.JCVideoPlayer;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter instance serves one tab; the tab index given at construction decides the layout of
 * every row it binds, so a tab's data list must hold the BaseRecommond subclass that its layouts
 * expect.
 */
public class SimpleFragmentAdapter extends  BaseQuickAdapter<BaseRecommond,BaseViewHolder>{

    /**
     * Options for the type 0 dislike menu. openPopWindow opens that menu only when this field is
     * non-null. No code in this class assigns it, so it stays null unless it is set from elsewhere
     * in the package.
     */
    DisLikeResp disLikeData;
    /**
     * View type keys returned by the multi-type delegate. Each key is registered with its row
     * layout at the end of the constructor, and convert switches on the same keys.
     */
    public static final int TEXT_NEWS=100;
    public static final int CENTER_SINGLE_PIC_NEWS=200;
    public static final int RIGHT_PIC_NEWS=300;
    public static final int MORE_PICS_NEWS=400;
    public static final int DONGTAI_NEWS=500;
    public static final int COURSE_NEWS=600;
    public static final int RIGHT_PIC_VIDEO=700;



    /**
     * Screen width in pixels, read once in the constructor. Used for both grid widths and for the
     * course player height.
     */
    int screenWidth;
    /**
     * Tab index. The delegate uses it to pick every row's layout, and convert uses it to skip the
     * divider step when it equals 2.
     */
    int pos;
    /**
     * Current user. Its person id decides praise state, own-post deletion and share-sheet entries,
     * and its platform codes and session id go into the requests.
     */
    JyUser mJyUser;
    /**
     * Owning fragment, stored when the adapter is built. SimpleTitleFragment.SimpleMessage
     * supplies the EventBus message posted after follow changes.
     */
    SimpleTitleFragment fragment;
    /**
     * Shared praise helper. Post rows call sendPraise and cancelPraise on it with the bound item,
     * the praise TextView and the adapter position.
     */
    SpatialServiceUtils instance;
    /**
     * Static, so one value applies to every adapter instance at once. When true, post rows show
     * the dislike button; when false, they show the follow button instead.
     */
    public static boolean showAttend=true;
    /**
     * Both grid widths are the screen width minus three 12dp paddings. For example, if dip2px
     * turns 12dp into 24 px on a 720 px screen, the width is 720 - 3*24 = 648 px. The photo width
     * is used for unforwarded post and album grids. The forward width is used for forwarded
     * content, the moment grid, the news grid, and the detail screen.
     */
    int mPhotoGridWidth;
    int mForwardGridWidth;
    /**
     * Parses server timestamps of the form year-month-day hour:minute:second. SimpleDateFormat
     * keeps internal parse state, so this one shared instance must only be used from the thread
     * that binds rows.
     */
    SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");




    /**
     * Stores the user, fragment and tab, and computes widths from the application context rather
     * than from an activity. It then installs the type delegate and registers the layouts. Both
     * steps must be done before the list first binds a row.
     */
    public SimpleFragmentAdapter(@Nullable List<BaseRecommond> data, JyUser mJyUser, SimpleTitleFragment fragment,int pos) {
        super(data);
        this.mJyUser=mJyUser;
        this.fragment=fragment;
        this.pos=pos;
        // The application context gives the screen width without needing an attached activity, so
        // the adapter can be built before the fragment's view exists.
        screenWidth= DisplayUtil.getScreenWidth(EyuApplication.context);
        int padding = DisplayUtil.dip2px(EyuApplication.context, 12);
        // SpatialServiceUtils.getInstance receives the user and this adapter. The praise clicks on
        // post rows go through the returned helper.
        instance= SpatialServiceUtils.getInstance(mJyUser,this);
        mPhotoGridWidth= screenWidth - 3 * padding;
        mForwardGridWidth= screenWidth - 3 * padding;
        // The delegate runs once per item, before convert. The key it returns is both the layout
        // to inflate and the case that convert takes.
        setMultiTypeDelegate(new MultiTypeDelegate<BaseRecommond>() {
            @Override
            protected int getItemType(BaseRecommond entity) {
                // Starts at TEXT_NEWS (100). On tab 0 this value survives only for items that have
                // neither a play URL nor an image URL.
                int layoutType=100;
                // On tab 0 every item is cast to Goods. An item of any other BaseRecommond
                // subclass on this tab throws ClassCastException here.
                if(SimpleFragmentAdapter.this.pos==0) {

                        Goods good = (Goods) entity;
                        // A play URL takes priority over images. videoFlag 2 picks the centred
                        // inline player row; any other flag picks the row with a thumbnail on the
                        // right.
                        if(!TextUtils.isEmpty(good.resPlayUrl)){
                            if(good.videoFlag==2){
                                layoutType=CENTER_SINGLE_PIC_NEWS;
                            }else{
                                layoutType=RIGHT_PIC_VIDEO;
                            }
                        }else if(!TextUtils.isEmpty(good.imgUrl)){
                            // split drops trailing empty parts. "a.jpg" and "a.jpg,b.jpg" give 1
                            // and 2, so they get the right-picture row. "a,b,c" gives 3 and ","
                            // gives 0; both fall to the multi-picture grid row.
                            if(getImageCount(good.imgUrl)==1||getImageCount(good.imgUrl)==2){
                                layoutType=RIGHT_PIC_NEWS;
                            }else{
                                layoutType=MORE_PICS_NEWS;
                            }
                        }else{
                            layoutType=TEXT_NEWS;
                        }
                }else{
                    // Tabs other than 0 ignore the item itself: tab 2 gives course rows, and every
                    // other index gives post rows.
                    if(SimpleFragmentAdapter.this.pos==2) {
                        layoutType =COURSE_NEWS;
                    }else {
                        layoutType = DONGTAI_NEWS;
                    }
                }
                return layoutType;
            }
        });
        // Maps each type key to its layout. A key returned by the delegate without a registration
        // here would have no layout to inflate.
        getMultiTypeDelegate()
                .registerItemType(TEXT_NEWS,R.layout.item_text_news)
                .registerItemType(CENTER_SINGLE_PIC_NEWS,R.layout.item_center_pic_news)
                .registerItemType(RIGHT_PIC_NEWS,R.layout.item_pic_right_news)
                .registerItemType(MORE_PICS_NEWS,R.layout.item_more_pics_news)
                .registerItemType(DONGTAI_NEWS,R.layout.item_dongtai)
                .registerItemType(COURSE_NEWS,R.layout.item_course)
                .registerItemType(RIGHT_PIC_VIDEO,R.layout.item_pic_right_video);
    }
    /**
     * Turns pubtime into a relative time with StringUtils.friendly_time and writes it to both
     * tv_time and tv_txt_time. The right-picture rows have both views, so one call fills both
     * footers. Any exception, such as a timestamp that does not match sf, is swallowed. In that
     * case the time views keep whatever text the recycled row showed before.
     */
    public void setTime(BaseViewHolder helper,String pubtime){
        try {
            // The whole pubtime string must match the pattern; text that does not start in that
            // form makes parse throw, which the catch absorbs.
            Date parse = sf.parse(pubtime);
            helper.setText(R.id.tv_time,StringUtils.friendly_time(parse.getTime(), StringUtils.DateType.TYPE_USER,false));
            helper.setText(R.id.tv_txt_time,StringUtils.friendly_time(parse.getTime(), StringUtils.DateType.TYPE_USER,false));
        }catch (Exception e){
        }
    }

    /**
     * Runs on every bind, including rebinds of recycled rows. Each branch therefore sets both
     * sides of its visibility conditions and re-registers its click listeners. Those listeners
     * capture the item bound this time.
     */
    @Override
    protected void convert(BaseViewHolder helper, BaseRecommond  item) {
        // On every tab except 2, the first adapter position hides the bottom divider and every
        // later row shows it. Course rows skip this step.
        if(pos!=2){
            if(helper.getAdapterPosition()==0){
                helper.setVisible(R.id.bottom_line,false);
            }else{
                helper.setVisible(R.id.bottom_line,true);
            }
        }
        // The view type comes from the delegate, so each case casts the item to the class the
        // delegate assumed for this tab.
        switch (helper.getItemViewType()) {
            case TEXT_NEWS:
                // Appending "" turns a null title into the text "null" instead of throwing. The
                // title is then trimmed.
                Goods good = (Goods) item;
                helper.setText(R.id.tv_content,(good.title+"").trim());

                // flag 1 marks a pinned item. The pinned label appears, and the dislike button
                // becomes INVISIBLE, which keeps its space, rather than GONE.
                if(good.flag==1){
                    helper.getView(R.id.iv_dislike).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.tv_zhiding).setVisibility(View.VISIBLE);
                }else{
                    helper.getView(R.id.tv_zhiding).setVisibility(View.GONE);
                    helper.getView(R.id.iv_dislike).setVisibility(View.VISIBLE);
                }
                helper.setText(R.id.tv_name,good.authorName+"");
                // An empty read count is rewritten to "0" on the item itself. The click handler
                // below depends on that, because it parses this field.
                if(TextUtil.isEmpty(good.useNum))
                good.useNum="0";
                // formatBigNum shortens large counts before the suffix meaning "reads" is added.
                helper.setText(R.id.tv_count, StringUtil.formatBigNum(good.useNum)+"阅读");
                if(TextUtil.isEmpty(good.createDatetime)){
                    helper.setText(R.id.tv_time,"");
                }else{
                    setTime(helper,good.getCreateDatetime());
                }

                // The author name opens that author's space. Unlike the other news rows, this row
                // has no exception for authorId "2".
                helper.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpatialFriendsActivity.launch(mContext, good.authorId, good.authorName );
                    }
                });
                // Before navigating, opening the article raises the local read count by one, so
                // the next bind of this row shows the new number without a reload.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // useNum must hold plain digits here; any other text makes
                        // Integer.parseInt throw NumberFormatException inside the click.
                        int num=Integer.parseInt(good.useNum);
                        num=num+1;
                        good.useNum=""+num;
                        enterArticleActivity(good);
                    }
                });

                break;
            case CENTER_SINGLE_PIC_NEWS:
               // Centred video row. Each bind hands the player the play URL, preview image and
               // title, so a recycled player is pointed at the new item.
               final Goods rbg=(Goods)item;
                // The player is set up on every bind, including rebinds of the same item.
                NiceVideoPlayer playview = (NiceVideoPlayer)helper.getView(R.id.videoplayer);
                playview.setUp(rbg.resPlayUrl, rbg.resPreviewUrl, rbg.title+"", null);
                helper.setText(R.id.tv_content,(rbg.title+"").trim());
                if(rbg.flag==1){
                    helper.getView(R.id.tv_zhiding).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_dislike).setVisibility(View.INVISIBLE);
                }else{
                    helper.getView(R.id.tv_zhiding).setVisibility(View.GONE);
                    helper.getView(R.id.iv_dislike).setVisibility(View.VISIBLE);
                }
                helper.setText(R.id.tv_name,rbg.authorName+"");
                // Authors with id "2" get no profile link on the name. The same check appears on
                // the other news and video rows.
                helper.getView(R.id.tv_name).setOnClickListener(v -> {
                    if ("2".equals(rbg.authorId)) {
                        return;
                    }
                  SpatialFriendsActivity.launch(mContext,rbg.authorId,rbg.authorName);
                });
                // Video rows show resViewCount with the suffix meaning "plays", not the read
                // count. They keep no local counter.
                helper.setText(R.id.tv_count,StringUtil.formatBigNum(rbg.resViewCount)+"播放");
                if(TextUtil.isEmpty(rbg.createDatetime)){
                    helper.setText(R.id.tv_time,"");
                }else{
                    setTime(helper,rbg.getCreateDatetime());
                }
                // Tapping anywhere on the row opens the video detail screen for this Goods.
                helper.itemView.setOnClickListener(v -> VideoDetailActivity.launchSelf(mContext, rbg));
                break;
            case RIGHT_PIC_NEWS:
                final Goods gitem=(Goods)item;
                // The title view is captured final, so the layout listener below can read its line
                // count after layout.
                final TextView tv_gitem = (TextView) helper.getView(R.id.tv_content);
                String ti = (gitem.title+"").trim();
                tv_gitem.setText(ti);
                // The line count is known only after layout, so a global layout listener chooses
                // between two footers. Under three lines, the compact footer beside the picture
                // (rl_txt_bottom) is shown. With three or more lines, the full-width footer
                // (rl_bottom) is shown. The listener runs again on later layout passes of the view
                // tree.
                ViewTreeObserver observer = tv_gitem.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // For example, a two-line title keeps the footer beside the picture, and a
                        // three-line title moves it below.
                        if (tv_gitem.getLineCount() < 3) {
                            helper.getView(R.id.rl_txt_bottom).setVisibility(View.VISIBLE);
                            helper.getView(R.id.rl_bottom).setVisibility(View.GONE);
                        } else {
                            helper.getView(R.id.rl_txt_bottom).setVisibility(View.GONE);
                            helper.getView(R.id.rl_bottom).setVisibility(View.VISIBLE);
                        }

                    }
                });
                // Both footers have pin, time and dislike views, so both sets are updated. Pinned
                // items hide the compact footer's time with GONE and make both dislike buttons
                // INVISIBLE.
                if(gitem.flag==1){
                    helper.getView(R.id.tv_txt_zhiding).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_zhiding).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_txt_time).setVisibility(View.GONE);
                    helper.getView(R.id.iv_txt_dislike).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.iv_dislike).setVisibility(View.INVISIBLE);
                }else{
                    helper.getView(R.id.tv_zhiding).setVisibility(View.GONE);
                    helper.getView(R.id.iv_dislike).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_txt_zhiding).setVisibility(View.GONE);
                    helper.getView(R.id.tv_txt_time).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_txt_dislike).setVisibility(View.VISIBLE);
                }
                // Name, count and time are written into both footers, because the listener above
                // may show either one.
                helper.setText(R.id.tv_name,gitem.authorName+"");
                helper.setText(R.id.tv_txt_name,gitem.authorName+"");
                // An empty count is rewritten to "0" on the item, for the display and for the
                // parseInt in the click handler.
                if(TextUtil.isEmpty(gitem.useNum))
                    gitem.useNum="0";
                helper.setText(R.id.tv_count, StringUtil.formatBigNum(gitem.useNum)+"阅读");
                helper.setText(R.id.tv_txt_count, StringUtil.formatBigNum(gitem.useNum)+"阅读");
                if(TextUtil.isEmpty(gitem.createDatetime)){
                    helper.setText(R.id.tv_txt_time,"");
                    helper.setText(R.id.tv_time,"");
                }else{
                    // setTime fills tv_time and tv_txt_time in one call. The empty branch above
                    // clears both.
                    setTime(helper,gitem.getCreateDatetime());
                }
                String imgUrl = gitem.imgUrl;
                // getImageList keeps at most three URLs, and only the first is shown here. This
                // row is chosen only for a count of 1 or 2, so the list has at least one entry.
                List<SpatialImgBean> lists = getImageList(imgUrl);
                // Caches on disk with the ALL strategy. If loading fails, the default shape
                // drawable is shown.
                GlideLoader.with(mContext).load(lists.get(0).src).diskCacheStrategy(CacheStrategy.ALL).error(R.drawable.defoult_shape).into((ImageView) helper.getView(R.id.iv));
                helper.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("2".equals(gitem.authorId)) {
                            return;
                        }
                        SpatialFriendsActivity.launch(mContext,gitem.authorId,gitem.authorName);
                    }
                });
                helper.getView(R.id.tv_txt_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("2".equals(gitem.authorId)) {
                            return;
                        }
                        SpatialFriendsActivity.launch(mContext,gitem.authorId,gitem.authorName);
                    }
                });
                // Same read-count increment as the text row. useNum was set to at least "0" above,
                // so an empty count parses.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int num=Integer.parseInt(gitem.useNum);
                        num=num+1;
                        gitem.useNum=""+num;
                        enterArticleActivity(gitem);
                    }
                });


                break;
            case MORE_PICS_NEWS:
                // Multi-picture news row, chosen for three or more comma-separated image URLs, or
                // for an imgUrl that splits to nothing.
                final Goods itemGood=(Goods) item;
                SpatialNineGridLayout gridLayout = (SpatialNineGridLayout) helper.getView(R.id.layout_post_nine_grid);
                // Uses the forward width, not the photo width, although this is not a forwarded
                // item.
                gridLayout.setGridWidth(mForwardGridWidth);
                String contentGoods = itemGood.imgUrl;
                List<SpatialImgBean> lists1 = getImageList(contentGoods);
                // getImageList stops after three entries, so an item with six URLs shows only its
                // first three. The cast works because getImageList builds an ArrayList.
                gridLayout.setPhotoAndGridColumn(3, (ArrayList<SpatialImgBean>) lists1,false,true,false);
                // Unlike the other news rows, this title is not trimmed.
                helper.setText(R.id.tv_content,itemGood.title+"");
                if(itemGood.flag==1){
                    helper.getView(R.id.iv_dislike).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.tv_zhiding).setVisibility(View.VISIBLE);
                }else{
                    helper.getView(R.id.tv_zhiding).setVisibility(View.GONE);
                    helper.getView(R.id.iv_dislike).setVisibility(View.VISIBLE);
                }
                helper.setText(R.id.tv_name,itemGood.authorName+"");
                if(TextUtil.isEmpty(itemGood.useNum))
                    itemGood.useNum="0";
                helper.setText(R.id.tv_count, StringUtil.formatBigNum(itemGood.useNum)+"阅读");
                helper.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("2".equals(itemGood.authorId)) {
                            return;
                        }
                        SpatialFriendsActivity.launch(mContext,itemGood.authorId,itemGood.authorName);
                    }
                });
                if(TextUtil.isEmpty(itemGood.createDatetime)){
                    helper.setText(R.id.tv_time,"");
                }else{
                    setTime(helper,itemGood.getCreateDatetime());
                }
                // Same read-count increment and article navigation as the other news rows.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int num=Integer.parseInt(itemGood.useNum);
                        num=num+1;
                        itemGood.useNum=""+num;
                        enterArticleActivity(itemGood);
                    }
                });

                break;
            case DONGTAI_NEWS:
                // Holder looks up the post and forwarded-post views by id on every bind. Nothing
                // is cached on the row.
                final Holder holder = new Holder(helper.itemView);
                final SpatialBean dt = (SpatialBean)item;
                // Besides the non-empty check, praiseList must be non-null, and each entry's
                // userId must be non-null, because equals is called on it.
                boolean isPraised = false;
                if (!dt.praiseList.isEmpty()) {//有没有赞的数据，如果有遍历数据，看自己是不是其中一条。
                    for (SpatialPraiseBean praiseBean : dt.praiseList) {
                        if (praiseBean.userId.equals(mJyUser.getPersonid())) {
                            isPraised = true;//有
                            break;
                        }
                    }
                }
                // Null or empty content and title become "" on the item itself. The later equals
                // checks against "{{delete}}" and the string concatenation depend on content being
                // non-null.
                if (TextUtil.isEmpty(dt.content)) {
                    dt.content = "";
                }
                if (TextUtil.isEmpty(dt.title)) {
                    dt.title = "";
                }
                helper.setText(R.id.tv_content,dt.content);

                ((TextView)helper.getView(R.id.tv_content)).setOnLongClickListener(null);

                // Reads the static flag, so every post row on every adapter follows the same
                // choice between the dislike and follow buttons.
                if (SimpleFragmentAdapter.showAttend) {
                    helper.getView(R.id.iv_dislike).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_guanzhu).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.iv_dislike).setVisibility(View.GONE);
                    helper.getView(R.id.tv_guanzhu).setVisibility(View.VISIBLE);
                    // On success, AamAddfans hides the pressed follow button and posts
                    // MSG_Cancelfans. On an error message from the server, it shows a toast.
                    helper.getView(R.id.tv_guanzhu).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //关注
                            AamAddfans(dt.userId,v);
                        }
                    });

                }

                // The praise button's selected state mirrors isPraised. The click cancels or sends
                // praise through instance. helper.getAdapterPosition() is read at tap time, so the
                // position is current even after items have moved.
                if (isPraised) {
                   helper.getView(R.id.tv_zan).setSelected(true);
                    helper.getView(R.id.tv_zan).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_small));
                            // The praise TextView is passed to instance along with the item. Per
                            // its arguments, the helper receives the view to update.
                            instance.cancelPraise(dt, (TextView) helper.getView(R.id.tv_zan), helper.getAdapterPosition(), null);

                        }
                    });
                } else {
                    helper.getView(R.id.tv_zan).setSelected(false);
                    helper.getView(R.id.tv_zan).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_small));
                            // The praise request carries the post id and the user's session id.
                            instance.sendPraise(dt.id, mJyUser.getUsessionid(), dt, (TextView) helper.getView(R.id.tv_zan), helper.getAdapterPosition(), null);

                        }
                    });
                }
                // author falls back to "". For userType 1, a teacher label is added after three
                // spaces and coloured separately.
                String author = dt.getAuthor();
                if (TextUtils.isEmpty(author)) author = "";
                String teacher = getIdentityName(dt.userType);
                if (!TextUtil.isEmpty(teacher)) {
                    // i is where the colours split. With author "ab", the text is "ab   " followed
                    // by the two-character label, so i is 5: [0,5) is dark grey and [5,7) is grey.
                    int i = (author + "   ").length();

                    author = author + "   " + teacher;
                    SpannableStringBuilder style = new SpannableStringBuilder(author);

                    // SPAN_EXCLUSIVE_EXCLUSIVE stops either colour from spreading to text inserted
                    // at its edges.
                    style.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(Color.GRAY), i, author.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    helper.setText(R.id.tv_name, style);

                } else {
                    helper.setText(R.id.tv_name, author);
                }

                helper.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                      SpatialFriendsActivity.launch(mContext, dt.userId, dt.userName);

                    }
                });

                // The school line is shown only when org_name is non-empty, and it is trimmed.
                if (TextUtils.isEmpty(dt.org_name)) {
                    helper.getView(R.id.tv_school).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_school).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_school,dt.org_name.trim());
                }

                // pubDateStr is shown as given. It does not go through setTime, so post rows show
                // the server's own wording.
                if (TextUtil.isEmpty(dt.pubDateStr)) {
                    helper.setText(R.id.tv_time,"");
                } else {
                    helper.setText(R.id.tv_time,dt.pubDateStr);
                }

                final SpatialNineGridLayout gridLayout2 = (SpatialNineGridLayout) helper.getView(R.id.nine_grid);

                // The head image is loaded only when userImg is non-empty, but the URL is built
                // from QUERYHEADBYID and the user id, not from userImg.
                if (!TextUtil.isEmpty(dt.userImg)) {
                    GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID +dt.userId).diskCacheStrategy(CacheStrategy.ALL).error(R.drawable.ico_user_default).into((ImageView) helper.getView(R.id.iv_head));
                }

                helper.getView(R.id.iv_head).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpatialFriendsActivity.launch(mContext,dt.userId, dt.userName);
                    }
                });

                // A zero praise, comment or forward count shows the word for the action ("praise",
                // "comment", "forward") instead of the number.
                if (dt.praiseNum == 0) {
                  helper.setText(R.id.tv_zan,"赞");
                } else {
                    helper.setText(R.id.tv_zan,""+StringUtil.formatBigNum(dt.praiseNum));
                }

                if (dt.commentNum == 0) {
                 helper.setText(R.id.tv_pl,"评论");
                } else {
                    helper.setText(R.id.tv_pl,""+StringUtil.formatBigNum(dt.commentNum));
                }

                if (dt.forwardNum == 0) {
                    helper.setText(R.id.tv_zf,"转发");
                } else {
                    helper.setText(R.id.tv_zf,""+StringUtil.formatBigNum(dt.forwardNum));
                }

                // Every optional section starts hidden, and both video containers are emptied. A
                // recycled row then shows only what the branches below turn back on.
                helper.getView(R.id.tv_content).setVisibility(View.GONE);
                helper.getView(R.id.layout_content_res).setVisibility(View.GONE);
                helper.getView(R.id.ll_wenzhang).setVisibility(View.GONE);
                helper.getView(R.id.ll_zf).setVisibility(View.GONE);
                helper.getView(R.id.layout_content_photo).setVisibility(View.GONE);
                helper.getView(R.id.layout_forward_content_photo).setVisibility(View.GONE);
                helper.getView(R.id.layout_forward_video).setVisibility(View.GONE);


                gridLayout2.setVisibility(View.GONE);

                // The moment video container is emptied before a cover may be added, so rebinding
                // never stacks two covers.
                final LinearLayout ll = (LinearLayout)helper.getView(R.id.ll_yc);
                ll.removeAllViews();
                ll.setVisibility(View.GONE);

                final LinearLayout zfll=(LinearLayout)helper.getView(R.id.ll_zf_video);
                zfll.removeAllViews();
                zfll.setVisibility(View.GONE);
                // The comment counter gets no click action on post rows.
                helper.getView(R.id.tv_pl).setOnClickListener(null);
                helper.getView(R.id.tv_pl).setClickable(false);

                // showStartId selects the forwarded layout. The forwarder's own text goes to
                // tv_content, and the original item appears in the forward section chosen by
                // typeName.
                if (dt.showStartId) {
                    helper.getView(R.id.ll_zf).setVisibility(View.VISIBLE);
                    helper.getView(R.id.layout_forward_content_post).setVisibility(View.GONE);
                    helper.getView(R.id.ll_zf_morepic).setVisibility(View.GONE);
                    helper.getView(R.id.ll_zf_video).setVisibility(View.GONE);
                    helper.getView(R.id.layout_forward_content_res).setVisibility(View.GONE);

                    helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);

                    SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
                    String forwardText;
                    // Without forwarder text, the fallback word means "forwarded".
                    if (!TextUtils.isEmpty(dt.content_forward)) {
                        forwardText = dt.content_forward;
                    } else {
                        forwardText = "转发了";
                    }
                    contentBuilder.append(forwardText);

                    // For a forward of a forward, "//@name" is appended and made clickable.
                    if (!TextUtil.isEmpty(dt.fid_forward_userid)) {//转发的转发
                        contentBuilder.append("//");
                        // l is taken before "//" goes in, so the span starts at the slashes. With
                        // forwardText "hi" and name "ab", the text is "hi//@ab", l is 2, and the
                        // span covers [2,7).
                        int l = forwardText.length();
                        contentBuilder.append("@");
                        contentBuilder.append(dt.fid_forward_username);
                        contentBuilder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                               SpatialFriendsActivity.launch(mContext, dt.fid_forward_userid, dt.fid_forward_username);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor("#5b6a92"));
                                ds.setUnderlineText(false);
                            }
                        }, l, contentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The earlier forwarder's text follows a colon. If that text is empty, the
                        // colon is followed by the word for "forwarded".
                        if (TextUtil.isEmpty(dt.fid_forward_content)) {
                            contentBuilder.append(":转发了");
                        } else {
                            contentBuilder.append(":" + dt.fid_forward_content);
                        }
                    }


                    // LinkMovementMethod is what makes ClickableSpan taps work. Without it the
                    // spans are only coloured.
                    helper.setText(R.id.tv_content,contentBuilder);
                    ((TextView)helper.getView(R.id.tv_content)).setMovementMethod(LinkMovementMethod.getInstance());

                    String preStr = "";
                    String title = "";

                    // preStr is the lead-in before the title. Deleted content gets a deleted
                    // notice. A post joins the name directly to startidActionTitle. Other types
                    // use "@name: action", and photos add a suffix meaning "to the album". An
                    // empty startidUserName leaves preStr empty, unless the content is deleted.
                    if (dt.content.equals("{{delete}}")) {
                        preStr = "该内容已删除";
                    } else  if (dt.typeName.equals("post")) {
                        if (!TextUtils.isEmpty(dt.startidUserName)) {
                            preStr = dt.startidUserName +dt.startidActionTitle;
                        }
                    } else {
                        if (!TextUtils.isEmpty(dt.startidUserName)) {
                            if (dt.typeName.equals("photo")) {
                                preStr = "@" + dt.startidUserName + ": " + dt.startidActionTitle+"到相册";
                            } else {
                                preStr = "@" + dt.startidUserName + ": " + dt.startidActionTitle;
                            }
                        }

                    }

                    // The title is wrapped in 《》 and dropped entirely for deleted content.
                    if (!TextUtil.isEmpty(dt.title)) {
                        title = "《" + dt.title + "》";
                    }
                    if (dt.content.equals("{{delete}}")) {
                        title = "";

                    }
                    // text is preStr followed by the title, so the three spans below partition it
                    // at nameEnd and at preStr.length().
                    String text = preStr + title;

                    // nameEnd ends the clickable name. For posts it is the name length; for other
                    // types 2 is added for the "@" and ":". The result is capped at preStr's
                    // length. For example, the photo lead-in "@ab: x到相册" gives nameEnd 4, covering
                    // "@ab:". With no name, nameEnd is 0 and the name span is empty.
                    int nameEnd = Math.min(TextUtils.isEmpty(dt.startidUserName) ? 0 : dt.startidUserName.length() + (dt.typeName.equals("post") ? 0 : 2), preStr.length());
                    SpannableStringBuilder builder1 = new SpannableStringBuilder(text);
                    // Three spans: the name opens the original author's space, the action text is
                    // dark and inert, and the title opens the detail through gotoDetail. The post
                    // and non-post branches set identical spans.
                    if (dt.typeName.equals("post")) {
                        builder1.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                SpatialFriendsActivity.launch(mContext, dt.startidUserId, dt.startidUserName);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor("#5b6a92"));
                                ds.setUnderlineText(false);
                            }
                        }, 0, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The middle span is a ClickableSpan with an empty onClick. It changes the
                        // colour, and taps on it do nothing.
                        builder1.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor("#353535"));
                                ds.setUnderlineText(false);
                            }
                        }, nameEnd, preStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The title span covers everything after preStr. When the title is empty,
                        // the span is empty too.
                        builder1.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                gotoDetail(dt);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor("#5b6a92"));
                                ds.setUnderlineText(false);
                            }
                        }, preStr.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else {
                        builder1.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                               SpatialFriendsActivity.launch(mContext, dt.startidUserId, dt.startidUserName);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor("#5b6a92"));
                                ds.setUnderlineText(false);
                            }
                        }, 0, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder1.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor("#353535"));
                                ds.setUnderlineText(false);
                            }
                        }, nameEnd, preStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder1.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                        gotoDetail(dt);

                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor("#5b6a92"));
                                ds.setUnderlineText(false);
                            }
                        }, preStr.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                    // A forwarded post shows the lead-in and title, the original content with
                    // &nbsp replaced, and a grid. Deleted content hides both the content and the
                    // grid.
                    if (dt.typeName.equals("post")) {
                        helper.getView(R.id.layout_forward_content_post).setVisibility(View.VISIBLE);
                        holder.tv_forward_post_title.setText(builder1);
                        holder.tv_forward_post_title.setMovementMethod(LinkMovementMethod.getInstance());
                        // Long press copies the post text only when there is text to show.
                        if (TextUtils.isEmpty(dt.content) || dt.content.equals("{{delete}}")) {
                            holder.tv_forward_post_content.setVisibility(View.GONE);
                        } else {
                            holder.tv_forward_post_content.setVisibility(View.VISIBLE);
                            setLongClick(helper.getView(R.id.tv_forward_post_content));
                            holder.tv_forward_post_content.setText(dt.content.replaceAll("&nbsp"," "));
                        }
                        // A forwarded post grid shows at most three pictures. A longer imgList is
                        // copied down to its first three, and the same list is passed as both
                        // arguments.
                        if (dt.imgList.isEmpty() || dt.content.equals("{{delete}}")) {
                            holder.layout_forward_post_nine_grid.setVisibility(View.GONE);
                        } else {
                            holder.layout_forward_post_nine_grid.setVisibility(View.VISIBLE);
                            holder.layout_forward_post_nine_grid.setGridWidth(mForwardGridWidth);
                            // For example, five images become a three-entry list. Lists of three
                            // or fewer are passed unchanged.
                            if (dt.imgList.size() > 3) {
                                ArrayList<SpatialImgBean> list = new ArrayList<>();
                                for (int i = 0; i < 3; i++) {
                                    list.add(dt.imgList.get(i));
                                }
                                holder.layout_forward_post_nine_grid.setPhotoAndGridColumn(list, list);
                            } else {
                                holder.layout_forward_post_nine_grid.setPhotoAndGridColumn(dt.imgList, dt.imgList);
                            }
                        }

                        // Tapping the forwarded post block goes through gotoDetail. gotoDetail
                        // treats a missing or non-http url as deleted.
                        helper.getView(R.id.layout_forward_content_post).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoDetail(dt);

                            }
                        });
                    }else if (dt.typeName.equals("res")) {
                        helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                        helper.getView(R.id.layout_forward_content_res).setVisibility(View.VISIBLE);
                        ((TextView)helper.getView(R.id.tv_forward_res_title)).setMovementMethod(LinkMovementMethod.getInstance());
                        helper.getView(R.id.tv_forward_res_content).setVisibility(View.GONE);
                        helper.getView(R.id.tv_forward_res_title).setVisibility(View.GONE);
                        // If the content is empty after the &nbsp replacement, the fallback text
                        // means "shared a resource".
                        if(TextUtils.isEmpty(dt.content.replaceAll("&nbsp"," "))){
                            helper.setText(R.id.tv_forward_res_content,"分享了资源");
                        }else{
                            helper.setText(R.id.tv_forward_res_content,dt.content.replaceAll("&nbsp"," "));
                        }
                        helper.setText(R.id.tv_forward_res_name,dt.title);
                        helper.setText(R.id.tv_forward_res_type,dt.resource_ext+"");
                        helper.setText(R.id.tv_forward_res_size,dt.resource_size);
                        // The type icon is set only for a non-blank extension.
                        if (null != dt.resource_ext && !dt.resource_ext.trim().equals("")) {
                            helper.setImageResource(R.id.iv_forward_res,getResourceIcon(dt.resource_ext));
                        }

                        helper.getView(R.id.layout_forward_res).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getResDetail(dt);
                            }
                        });
                    } else if (dt.typeName.equals("photo")) {
                        helper.setText(R.id.tv_forward_photo_title,builder1);
                        helper.getView(R.id.layout_forward_content_photo).setVisibility(View.VISIBLE);

                        ((TextView)helper.getView(R.id.tv_forward_photo_title)).setMovementMethod(LinkMovementMethod.getInstance());

                        // content is non-null here because empty content was set to "" earlier in
                        // this bind.
                        if (dt.imgList.isEmpty() || dt.content.equals("{{delete}}")) {
                            helper.getView(R.id.layout_forward_photo_nine_grid).setVisibility(View.GONE);
                        } else {
                            helper.getView(R.id.layout_forward_photo_nine_grid).setVisibility(View.VISIBLE);
                            ((SpatialNineGridLayout)helper.getView(R.id.layout_forward_photo_nine_grid)).setGridWidth(mForwardGridWidth);
                            ((SpatialNineGridLayout)helper.getView(R.id.layout_forward_photo_nine_grid)).setPhotoAndGridColumn(dt.imgList, dt.imgList);
                        }

                        // setItemClick sends the block to gotoDetail for posts and photos, or to
                        // the detail screen for msg and video items.
                        setItemClick(helper.getView(R.id.layout_forward_content_photo),dt);

                    } else {//动态
                        // && binds tighter than ||, so this reads: (no video URL and no local
                        // file) or no images. For example, a video URL with two images makes every
                        // part false, so the video branch runs. No video URL and no local file
                        // gives the picture branch.
                        if (TextUtil.isEmpty(dt.video_url) && !ImgView.hasFile(dt.objectId) || dt.imgList == null || dt.imgList.size() <= 0) {

                            helper.getView(R.id.ll_zf_morepic).setVisibility(View.VISIBLE);
                            zfll.setVisibility(View.GONE);

                            // The original content is appended after the lead-in and title, so the
                            // clickable spans keep their positions at the start.
                            builder1.append(dt.content);
                            // The copy handler goes on tv_content, which holds the forwarder's
                            // text, not on the original's text view.
                            setLongClick(helper.getView(R.id.tv_content));

                            helper.setText(R.id.tv_zf_morepicContent,builder1);


                            ((TextView)helper.getView(R.id.tv_zf_morepicContent)).setMovementMethod(LinkMovementMethod.getInstance());


                            final SpatialNineGridLayout tv_zf_morepic = (SpatialNineGridLayout) helper.getView(R.id.tv_zf_morepic);

                            // The condition above allows imgList to be null or empty here, so the
                            // grid is shown only when pictures exist.
                            if ((dt.imgList != null && dt.imgList.size() > 0)) {
                                tv_zf_morepic.setVisibility(View.VISIBLE);
                                tv_zf_morepic.setGridWidth(mForwardGridWidth);//图标整体尺寸
                                tv_zf_morepic.setPhotoAndGridColumn(dt.imgList, dt.imgList);
                            } else {
                                tv_zf_morepic.setVisibility(View.GONE);
                            }
                        } else {//转发视频

                            helper.getView(R.id.layout_forward_video).setVisibility(View.VISIBLE);
                            builder1.append(dt.content);
                            helper.setText(R.id.tv_forward_video,builder1);

                            ((TextView)helper.getView(R.id.tv_forward_video)).setMovementMethod(LinkMovementMethod.getInstance());

                            zfll.setVisibility(View.VISIBLE);
                            gridLayout2.setVisibility(View.GONE);

                            // The video cover is video_img, or the first image when video_img is
                            // empty. The branch condition guarantees imgList is non-empty here, so
                            // get(0) has an element.
                            String img = dt.video_img;
                            if (TextUtil.isEmpty(img)) {
                                img = dt.imgList.get(0).src;
                            }
                            // zfll was emptied earlier in this bind, so only this one cover view
                            // ends up inside it.
                            zfll.addView(ImgView.backview(mContext, img,dt));
                        }
                    }
                } else {//非转发
                    // An unforwarded post shows its title in 《》, the content with &nbsp replaced,
                    // and a grid at the photo width.
                    if (dt.typeName.equals("post")) {
                        helper.getView(R.id.ll_wenzhang).setVisibility(View.VISIBLE);

                        // title was set to "" earlier when empty, so this check clears the title
                        // view for untitled posts.
                        if (!TextUtils.isEmpty(dt.title)) {
                            holder.tv_post_title.setText("《" + dt.title + "》");
                        } else {
                            holder.tv_post_title.setText("");

                        }
                        if (TextUtils.isEmpty(dt.content)) {
                            holder.tv_post_content.setVisibility(View.GONE);
                        } else {
                            holder.tv_post_content.setVisibility(View.VISIBLE);
                            setLongClick(helper.getView(R.id.tv_post_content));
                            holder.tv_post_content.setText(dt.content.replaceAll("&nbsp"," "));
                        }
                        // content is non-null here. A deleted post or one without images hides the
                        // grid.
                        if (dt.imgList.isEmpty() || dt.content.equals("{{delete}}")) {
                            holder.layout_post_nine_grid.setVisibility(View.GONE);
                        } else {
                            holder.layout_post_nine_grid.setVisibility(View.VISIBLE);
                            holder.layout_post_nine_grid.setGridWidth(mPhotoGridWidth);
                            holder.layout_post_nine_grid.setPhotoAndGridColumn(dt.imgList, dt.imgList);
                        }

                        // Tapping the post block opens the article through gotoDetail.
                        helper.getView(R.id.ll_wenzhang).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoDetail(dt);
                            }
                        });

                    } else if (dt.typeName.equals("res")) {//资源分享
                        // Shared resource: the caption falls back to actionTitle when content is
                        // empty or holds the literal text "null".
                        helper.getView(R.id.layout_content_res).setVisibility(View.VISIBLE);
                        String content = dt.content;
                        // The second isEmpty check covers an empty actionTitle, so the caption
                        // never receives null.
                        if (TextUtils.isEmpty(content) || "null".equals(content)) {
                            content = dt.actionTitle;//分享了
                        }
                        if (TextUtils.isEmpty(content)) {
                            content = "";
                        }
                        helper.setText(R.id.tv_res_title,content);
                        // Empty title, extension and size are written back as "" on the item
                        // before they are shown.
                        if (TextUtils.isEmpty(dt.title)) {
                            dt.title = "";
                        }
                        helper.setText(R.id.tv_res_name,dt.title);
                        if (TextUtils.isEmpty(dt.resource_ext)) {
                            dt.resource_ext = "";
                        }
                        helper.setText(R.id.tv_res_type,dt.resource_ext+"");

                        if (TextUtils.isEmpty(dt.resource_size)) {
                            dt.resource_size = "";
                        }

                        helper.setText(R.id.tv_res_size,dt.resource_size);
                        // The icon comes from Resources.getResourceIcon and is set only for a
                        // non-blank extension.
                        if (null != dt.resource_ext && !dt.resource_ext.trim().equals("")) {
                            helper.setImageResource(R.id.iv_res,getResourceIcon(dt.resource_ext));
                        }

                        helper.getView(R.id.layout_content_res).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getResDetail(dt);
                            }
                        });
                    } else if (dt.typeName.equals("photo")) {
                        // Own album post: the caption shows unless the content is empty or the
                        // literal "null", and the action line shows only when a title exists.
                        helper.getView(R.id.layout_content_photo).setVisibility(View.VISIBLE);

                        // The literal "null" check covers content that arrived as that text rather
                        // than as a real null.
                        if (!TextUtils.isEmpty(dt.content) && !"null".equals(dt.content)) {

                                helper.setText(R.id.tv_photo_title,dt.content);
                                helper.getView(R.id.tv_photo_title).setVisibility(View.VISIBLE);

                        }else{
                            helper.getView(R.id.tv_photo_title).setVisibility(View.GONE);
                        }

                        // The action line is the action title, the words meaning "to the album",
                        // then 《title》. Only the part after text1 is clickable.
                        if (!TextUtils.isEmpty(dt.title)) {

                                    // text1.length() is where the link starts. With actionTitle
                                    // "up", text1 is "up到相册", which is 5 characters, so the link
                                    // covers from index 5 to the end.
                                    String text1 = dt.actionTitle + "到相册";
                                    String text = text1 + "《" + dt.title + "》";


                                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                                    // The link opens the album page through gotoDetail.
                                    builder.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                                gotoDetail(dt);
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            ds.setColor(Color.parseColor("#5b6a92"));
                                            ds.setUnderlineText(false);
                                        }
                                    }, text1.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    helper.setText(R.id.tv_photo_action_title,builder);

                                    ((TextView)helper.getView(R.id.tv_photo_action_title)).setMovementMethod(LinkMovementMethod.getInstance());


                                    helper.getView(R.id.tv_photo_action_title).setVisibility(View.VISIBLE);
                                }else{
                            helper.getView(R.id.tv_photo_action_title).setVisibility(View.GONE);
                                }


                                // The album grid uses the photo width and is hidden for deleted
                                // content or an empty list.
                                if (dt.imgList.isEmpty() || dt.content.equals("{{delete}}")) {
                                    helper.getView(R.id.layout_photo_nine_grid).setVisibility(View.GONE);
                                } else {
                                    helper.getView(R.id.layout_photo_nine_grid).setVisibility(View.VISIBLE);
                                    ((SpatialNineGridLayout)helper.getView(R.id.layout_photo_nine_grid)).setGridWidth(mPhotoGridWidth);
                                    ((SpatialNineGridLayout)helper.getView(R.id.layout_photo_nine_grid)).setPhotoAndGridColumn(dt.imgList, dt.imgList);
                                }


                        // The same dispatch as setItemClick. Inside this photo branch, only the
                        // deleted check or the "photo" case can match.
                        helper.getView(R.id.layout_content_photo).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deleted content shows the deleted toast instead of navigating.
                                if (dt.content.equals("{{delete}}")) {
                                    ToastUtil.showLongToast(mContext, "该内容已删除");
                                } else if (dt.typeName.equals("post")) {
                                    gotoDetail(dt);
                                } else if (dt.typeName.equals("photo")) {
                                    gotoDetail(dt);

                                } else if (dt.typeName.equals("res")) {
                                    // resources have no action here
                                } else if (dt.typeName.equals("msg")||dt.getTypeName().equals("video")) {
                                    DongTDetailActivity.enterIn(mContext, dt, mJyUser,mForwardGridWidth);
                                }
                            }
                        });

                    } else {//动态
                        // tv_content was hidden earlier in this bind and is shown again only when
                        // there is content.
                        if (!TextUtil.isEmpty(dt.content)) {
                            helper.setText(R.id.tv_content,dt.content);
                            helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                        }

                        // Same grouping as the forwarded case: (no video URL and no local file) or
                        // no images selects the picture grid.
                        if (TextUtil.isEmpty(dt.video_url) && !ImgView.hasFile(dt.objectId) || dt.imgList == null || dt.imgList.size() <= 0) {
                            ll.setVisibility(View.GONE);
                            setLongClick(helper.getView(R.id.tv_content));

                            // imgList may be null here, so the grid is shown only for a non-empty
                            // list.
                            if (dt.imgList != null && dt.imgList.size() > 0) {
                                gridLayout2.setVisibility(View.VISIBLE);

                                gridLayout2.setGridWidth(mForwardGridWidth);//图标整体尺寸

                                gridLayout2.setPhotoAndGridColumn(dt.imgList, dt.imgList);
                            } else {
                                gridLayout2.setVisibility(View.GONE);
                            }
                        } else {
                            ll.setVisibility(View.VISIBLE);
                            gridLayout2.setVisibility(View.GONE);
                            // The cover falls back to the first image. imgList is non-empty on
                            // this branch.
                            String img = dt.video_img;
                            if (TextUtil.isEmpty(img)) {
                                img = dt.imgList.get(0).src;
                            }
                            // ll was emptied earlier in this bind, so this one cover is the
                            // container's only child.
                            ll.addView(ImgView.backview(mContext, img,dt));
                        }

                    }
                }

                // showForward decides between opening the forward popup and a toast saying the
                // item cannot be forwarded.
                helper.getView(R.id.tv_zf).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (dt.showForward) {
                            ForwardPopwindowUtil.getInstance(mContext,dt,mJyUser);

                        } else {
                            ToastUtil.showToast(mContext,"所选内容不可转发");
                        }

                    }
                });
                // Tapping the row opens the post detail unless the content is the delete marker.
                // content is non-null because it was normalised earlier.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A deleted post only shows a toast when tapped; the detail screen does
                        // not open.
                        if (dt.content.equals("{{delete}}")) {
                            ToastUtil.showLongToast(mContext, "该内容已删除");
                        } else {
                            DongTDetailActivity.enterIn(mContext, dt, mJyUser,getMForwardGridWidth());

                        }

                    }
                });

                break;

                case COURSE_NEWS:
                    // Course video row, used for every item on tab 2.
                    final Goods bbg=(Goods)item;
                    NiceVideoPlayer plaView = (NiceVideoPlayer)helper.getView(R.id.videoplayer);
                    RelativeLayout rl=(RelativeLayout)helper.getView(R.id.parent);
                    // The player container keeps a 188:375 height-to-width ratio of the screen. A
                    // 1080 px screen gives 1080*188/375 = 541 px with integer division. The cast
                    // assumes the container's parent is a LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
                    params.height=(screenWidth*188)/375;
                    // The player gets the Goods and the user before setUp, so it has both when
                    // playback starts.
                    plaView.setGoodsAndUser(bbg,mJyUser);
                    plaView.setUp(bbg.resPlayUrl, bbg.resPreviewUrl, bbg.title, null);
                    // The head image is loaded only for a known author id.
                    if(!TextUtil.isEmpty(bbg.authorId)){
                        GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID +bbg.authorId).diskCacheStrategy(CacheStrategy.ALL).into((ImageView) helper.getView(R.id.iv_head));
                    }
                    // While the video plays, the title and the author's head are hidden and the
                    // person area stops responding. On pause they come back, with the count
                    // refreshed and the click bound again. Authors with an empty id or id "2" are
                    // left unchanged in both cases.
                    plaView.setOnVideoChangeListener(new JCVideoPlayer.OnVideoChangeListener() {
                        @Override
                        public void onStart() {
                            // The title bar is hidden for every author, even those skipped by the
                            // check below.
                            helper.getView(R.id.ll_title).setVisibility(View.GONE);
                            if(!TextUtil.isEmpty(bbg.authorId)&&!"2".equals(bbg.authorId)){
                                ((ImageView)helper.getView(R.id.iv_head)).setVisibility(View.INVISIBLE);
                                helper.getView(R.id.ll_person).setOnClickListener(null);
                                helper.getView(R.id.ll_person).setClickable(false);
                            }
                        }
                        // Pause brings back the title and, for ordinary authors, the head and a
                        // working person link.
                        @Override
                        public void onPause() {
                            helper.getView(R.id.ll_title).setVisibility(View.VISIBLE);
                            if(!TextUtil.isEmpty(bbg.authorId)&&!"2".equals(bbg.authorId)){
                                ((ImageView)helper.getView(R.id.iv_head)).setVisibility(View.VISIBLE);
                                helper.getView(R.id.ll_person).setClickable(true);
                                helper.setText(R.id.tv_num,StringUtil.formatBigNum(bbg.resViewCount)+"播放");
                                helper.getView(R.id.ll_person).setOnClickListener(v -> {
                                    SpatialFriendsActivity.launch(mContext,bbg.authorId,bbg.authorName);
                                });
                            }
                        }
                    });
                    // An empty title is rewritten to "" on the item, so the views and the share
                    // entries receive text rather than null.
                    if(TextUtil.isEmpty(bbg.title)){
                        bbg.title="";
                    }
                    helper.setText(R.id.tv_title,bbg.title);
                    helper.setText(R.id.tv_num,StringUtil.formatBigNum(bbg.resViewCount)+"播放");
                    // This listener is replaced or cleared by the author check further down in the
                    // same bind.
                    helper.getView(R.id.ll_person).setOnClickListener(v -> {
                        SpatialFriendsActivity.launch(mContext,bbg.authorId,bbg.authorName);
                    });

                    helper.setText(R.id.tv_name,bbg.getAuthor()+"");

                    // Sharing first asks whether the resource is already collected. shareToThird
                    // then opens the sheet with the matching favorite label.
                    helper.getView(R.id.iv_share).setOnClickListener(v -> {
                        queryResCollectStatus(bbg);
                        UmengEvent.addDiscoverEvent(mContext, "action_discover_video_share");
                    });
                    // All three follow views start hidden on each bind. Only the follow and
                    // unfollow callbacks below change them afterwards.
                    final View yiguanzhu = helper.getView(R.id.tv_yiguanzhu);
                    final View pb = helper.getView(R.id.pb);
                    final View guanzhu = helper.getView(R.id.tv_guanzhu);

                    // Hiding all three resets the follow state left on a recycled row.
                    yiguanzhu.setVisibility(View.GONE);
                    pb.setVisibility(View.GONE);
                    guanzhu.setVisibility(View.GONE);
                    // The comment counter opens the video detail screen and records the comment
                    // event.
                    helper.getView(R.id.tv_pl).setOnClickListener(v -> {
                        VideoDetailActivity.launchSelf(mContext,bbg);
                        UmengEvent.addDiscoverEvent(mContext, "action_discover_video_comment");
                    });
                    // The follow button is swapped for the progress bar before the request.
                    // AamAddfans restores one of the two buttons when the request ends.
                    helper.getView(R.id.tv_guanzhu).setOnClickListener(v -> {//关注

                        v.setVisibility(View.GONE);
                        pb.setVisibility(View.VISIBLE);
                        AamAddfans(bbg.authorId,yiguanzhu,guanzhu,pb,bbg);
                    });
                    // The followed button asks for confirmation before unfollowing, through the
                    // Goods overload of showCancelfansDialog.
                    helper.getView(R.id.tv_yiguanzhu).setOnClickListener(v -> {//已关注
                        showCancelfansDialog(bbg.authorId,yiguanzhu,guanzhu,pb,bbg);
                    });

                    // The row tap records the click through addShareVideo and then opens the video
                    // detail screen.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseActivity.addShareVideo(mContext,bbg,"ERS-RCMD-LIST-CLICK ","");
                            VideoDetailActivity.launchSelf(mContext,bbg);
                        }
                    });

                    // Ordinary authors get a clickable person area and no share area. Authors with
                    // an empty id or id "2" get the share area instead, and an inert, invisible
                    // person area.
                    if(!TextUtil.isEmpty(bbg.authorId)&&!"2".equals(bbg.authorId)){
                        helper.getView(R.id.ll_person).setVisibility(View.VISIBLE);
                        helper.getView(R.id.ll_share).setVisibility(View.GONE);
                        helper.getView(R.id.ll_person).setClickable(true);
                        helper.getView(R.id.ll_person).setOnClickListener(v -> {
                            SpatialFriendsActivity.launch(mContext,bbg.authorId,bbg.authorName);
                        });
                    }else{
                        // INVISIBLE rather than GONE keeps the person area's space, so the row
                        // height stays the same.
                        helper.getView(R.id.ll_person).setVisibility(View.INVISIBLE);
                        helper.getView(R.id.ll_person).setOnClickListener(null);
                        helper.getView(R.id.ll_person).setClickable(false);

                        helper.getView(R.id.ll_share).setVisibility(View.VISIBLE);

                    }

                    // The iv_shareQQ button shares the title, the app-name credit, the built
                    // detail URL and the preview image to the WechatMoments.NAME target.
                    helper.getView(R.id.iv_shareQQ).setOnClickListener(v -> {
                        ShareUtils shareUtils = new ShareUtils(mContext);
                        shareUtils.shareThirdApp(mContext,new ShareBean(0,
                                        bbg.title,
                                        "分享自"+mContext.getString(R.string.app_name),
                                        buildUrl(bbg),bbg.resPreviewUrl),
                                WechatMoments.NAME);
                        UmengEvent.addDiscoverEvent(mContext, "action_discover_video_share_to_pengyouquan");
                    });
                    // The iv_shareWX button shares the same bean to the Wechat.NAME target.
                    helper.getView(R.id.iv_shareWX).setOnClickListener(v -> {
                        ShareUtils shareUtils = new ShareUtils(mContext);
                        shareUtils.shareThirdApp(mContext,new ShareBean(0,
                                        bbg.title,
                                        "分享自"+mContext.getString(R.string.app_name),
                                        buildUrl(bbg),bbg.resPreviewUrl),
                                Wechat.NAME);
                        UmengEvent.addDiscoverEvent(mContext, "action_discover_video_share_to_wechat");
                    });

                    break;
                case RIGHT_PIC_VIDEO:

                    // Video row with a thumbnail on the right. It uses the same two-footer layout
                    // logic as the right-picture news row.
                    final Goods vitem=(Goods)item;

                    // An empty title is rewritten to "" on the item before display.
                    if(TextUtil.isEmpty(vitem.title)){
                        vitem.title="";

                    }
                    final TextView tv_vitem = (TextView) helper.getView(R.id.tv_content);
                    String gi = (vitem.title+"").trim();
                    tv_vitem.setText(gi);
                    // As in the news row, a layout listener picks the compact footer for titles
                    // under three lines and the full-width footer otherwise.
                    ViewTreeObserver ovserver = tv_vitem.getViewTreeObserver();
                    ovserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (tv_vitem.getLineCount() < 3) {
                                helper.getView(R.id.rl_txt_bottom).setVisibility(View.VISIBLE);
                                helper.getView(R.id.rl_bottom).setVisibility(View.GONE);
                            } else {
                                helper.getView(R.id.rl_txt_bottom).setVisibility(View.GONE);
                                helper.getView(R.id.rl_bottom).setVisibility(View.VISIBLE);
                            }

                        }
                    });

                    // flag 1 shows both pinned labels, hides the compact time, and makes both
                    // dislike buttons INVISIBLE.
                    if(vitem.flag==1){
                        helper.getView(R.id.tv_txt_zhiding).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_zhiding).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_txt_time).setVisibility(View.GONE);
                        helper.getView(R.id.iv_txt_dislike).setVisibility(View.INVISIBLE);
                        helper.getView(R.id.iv_dislike).setVisibility(View.INVISIBLE);
                    }else{
                        helper.getView(R.id.tv_zhiding).setVisibility(View.GONE);
                        helper.getView(R.id.tv_txt_zhiding).setVisibility(View.GONE);
                        helper.getView(R.id.tv_txt_time).setVisibility(View.VISIBLE);
                        helper.getView(R.id.iv_txt_dislike).setVisibility(View.VISIBLE);
                        helper.getView(R.id.iv_dislike).setVisibility(View.VISIBLE);
                    }
                    helper.setText(R.id.tv_name,vitem.authorName+"");
                    helper.setText(R.id.tv_txt_name,vitem.authorName+"");



                    // Both footers show resViewCount with the suffix meaning "plays".
                    helper.setText(R.id.tv_count, StringUtil.formatBigNum(vitem.resViewCount)+"播放");
                    helper.setText(R.id.tv_txt_count, StringUtil.formatBigNum(vitem.resViewCount)+"播放");




                    if(TextUtil.isEmpty(vitem.createDatetime)){
                        helper.setText(R.id.tv_txt_time,"");
                        helper.setText(R.id.tv_time,"");
                    }else{
                        setTime(helper,vitem.getCreateDatetime());
                    }

                    // The thumbnail is resPreviewUrl, not an image from imgUrl.
                    GlideLoader.with(mContext).load(vitem.resPreviewUrl).diskCacheStrategy(CacheStrategy.ALL).error(R.drawable.defoult_shape).into((ImageView) helper.getView(R.id.iv));
                    // The name in either footer opens the author's space, except for authorId "2".
                    helper.getView(R.id.tv_name).setOnClickListener(v -> {
                        if ("2".equals(vitem.authorId)) {
                            return;
                        }
                      SpatialFriendsActivity.launch(mContext,vitem.authorId,vitem.authorName);
                    });
                    helper.getView(R.id.tv_txt_name).setOnClickListener(v -> {
                        if ("2".equals(vitem.authorId)) {
                            return;
                        }
                      SpatialFriendsActivity.launch(mContext,vitem.authorId,vitem.authorName);
                    });
                    // Tapping the row opens the video detail screen.
                    helper.itemView.setOnClickListener(v -> {
                        VideoDetailActivity.launchSelf(mContext,vitem);
                    });

                    break;
            default:break;
        }
        // Runs after the switch for every view type. Layouts without iv_dislike get null from
        // getView and are skipped. Both buttons open the same menu, anchored at the button that
        // was pressed.
        View tv = helper.getView(R.id.iv_dislike);
        if(tv!=null) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPopWindow(tv, item);
                }
            });
        }
        // Only the two-footer rows have iv_txt_dislike, so only they wire this second button.
        View tv_txt = helper.getView(R.id.iv_txt_dislike);
        if(tv_txt!=null) {
            tv_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPopWindow(tv_txt, item);
                }
            });
        }

    }
    /**
     * Type 0 items open the dislike menu, but only once disLikeData is loaded. Type 1 items are
     * cast to SpatialBean and get a confirmation dialog: delete for the current user's own post,
     * unfollow otherwise. Other types do nothing.
     */
    public void openPopWindow(View tv,BaseRecommond item){
        // getType, not the view type, decides the action, so one method serves both the news rows
        // and the post rows.
        if(item.getType()==0) {
            if(disLikeData!=null) {
                DeleteNewsPopWindowUtils.getInstance(mContext, mJyUser).openPop(tv, item, disLikeData.obj);
            }
        }else if(item.getType()==1){
            // Type 1 must be a SpatialBean with a non-null userId, because equals is called on it.
            SpatialBean dt = (SpatialBean)item;
            if(dt.userId.equals(mJyUser.getPersonid())){
                showCancelfansDialog(dt,true);
            }else{
                showCancelfansDialog(dt,false);
            }
        }
    }
    /**
     * Counts the comma-separated parts. split drops trailing empty parts, so "a,b," gives 2 and
     * "," gives 0. urls must be non-null.
     */
    public int getImageCount(String urls){
        String[] arrays  = urls.split(",");
        return arrays.length;
    }
    /**
     * Builds at most three beans, each with the same URL as both src and bigSrc. A null urls
     * throws, as in getImageCount.
     */
    private ArrayList<SpatialImgBean> getImageList(String urls){
        String[] arrays  = urls.split(",");
        ArrayList<SpatialImgBean> list = new ArrayList<>();
        int i = 0;
        for (String itemUrl:arrays) {
            // The check runs before adding, with i at 0, 1 and 2 added, so the loop stops at the
            // fourth URL.
            if(i>2){
                break;
            }
            SpatialImgBean spatialImgBean = new SpatialImgBean();
            spatialImgBean.src = itemUrl;
            spatialImgBean.bigSrc = itemUrl;
            list.add(spatialImgBean);
            i++;
        }
        return  list;
    }
    //身份
    private String getIdentityName(int userType) {
        // Only userType 1 maps to the teacher label. Every other value gives "", which the caller
        // treats as no label.
        String identity = "";
        if (userType == 1) {
            identity = "老师";
        }
        return identity;
    }

    /**
     * Delegates to Resources.getResourceIcon, which returns the drawable id passed to
     * setImageResource.
     */
    private int getResourceIcon(String fileExt) {
        return Resources.getResourceIcon(fileExt);
    }
    /**
     * Copies the resource fields into a ResourcesBean, records a visit to the owner's space unless
     * it belongs to the current user, and reports a spread action. It then picks a route: ext
     * "url" opens directly, an id fetches details first, and no id opens with the local fields.
     */
    private void getResDetail(SpatialBean dt){
        String resource_ext = dt.resource_ext;
        ResourcesBean rb = new ResourcesBean();
        rb.setResId(dt.resource_id);
        rb.setTitle(dt.title);
        rb.setFileExt(dt.resource_ext);
        rb.setFid(dt.resource_fid);
        rb.setDownUrl(dt.resource_download_url);
        // The preview URL is filled with the download URL. getResourceParam replaces both with the
        // server's values when it runs.
        rb.setPrevUrl(dt.resource_download_url);
        // userId must be non-null, because equals is called on it.
        if(!dt.userId.equals(mJyUser.getPersonid())){
            addSpaceVisitor(dt.userId);
        }
        // Uses "330000" when the post carries no resource platform code.
        String sResplatformCode = "";
        if (!TextUtils.isEmpty(dt.getResource_platformcode())) {
            sResplatformCode = dt.getResource_platformcode();
        }else{
            sResplatformCode = "330000";
        }
        // The spread action is reported before the route is chosen, so it is sent even if the
        // detail fetch fails.
        BaseActivity.addSpreadPointAction(dt.resource_id,"2","","5",mJyUser.getPersonid(),sResplatformCode);
        // This compares without ignoring case. goTOResourcesDetail lowercases
        // separately.
        if ("url".equals(rb.getFileExt())) {
            // A web link resource opens with url_web and format "0", without a server lookup.
            rb.setUrl(dt.url_web);
            rb.setFormat("0");
            goTOResourcesDetail(rb,mContext);
        } else {
            // With a resource id, the detail is fetched first. Without one, the locally copied
            // fields are used directly.
            if (!TextUtils.isEmpty(rb.getResId())) {
                getResourceParam(dt);
            } else {
                goTOResourcesDetail(rb,mContext);
            }
        }
    }
    /**
     * Sends a space-visit request for tocircleid. No UI changes. The callback only parses the
     * reply, and parse errors are printed.
     */
    public void addSpaceVisitor(String tocircleid){
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {

            }

            // When the code is "000000", the data object is read but not kept; any other code is
            // ignored.
            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        // getString throws when "code" is missing, and the catch below absorbs it.
                        if ("000000".equals(code)) {
                            jsonObject.getJSONObject("data");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The call is started after the listener is set, so its callbacks reach this listener.
        api.addSpaceVisits(tocircleid);
    }
    /**
     * Dispatches a tap by typeName. Deleted content shows a toast, posts and photos go through
     * gotoDetail, and msg or video items open the post detail. A "res" item, or any other
     * unmatched type, does nothing.
     */
    private void setItemClick(View view,SpatialBean dt){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dt.content.equals("{{delete}}")) {
                    ToastUtil.showLongToast(mContext, "该内容已删除");
                } else if (dt.typeName.equals("post")) {
                    gotoDetail(dt);
                } else if (dt.typeName.equals("photo")) {
                    gotoDetail(dt);

                } else if (dt.typeName.equals("res")) {
                    // resources have no action here
                } else if (dt.typeName.equals("msg")||dt.getTypeName().equals("video")) {
                    DongTDetailActivity.enterIn(mContext, dt, mJyUser,mForwardGridWidth);
                }
            }
        });
    }
    /**
     * Builds the detail URL from the user's login platform code: a fixed host for "330000",
     * otherwise the user's CMS gateway URL. The detail path follows, then the resource id,
     * appended directly.
     */
    public void getResourceParam(SpatialBean dt) {
        StringBuilder sb = new StringBuilder();
        // The host choice depends on the current user's login platform, not on the resource's own
        // platform code.
        if ("330000".equals(mJyUser.getLoginPlatformCode())) {
            sb.append("http://res.zjer.cn:20017");
        } else {
            sb.append(mJyUser.getCmsGatewayUrl());
        }
        // For example, id "r1" yields the path "/cms-gateway/resourceDetailr1" after the host.
        sb.append("/cms-gateway/resourceDetail");
        sb.append(dt.resource_id);

        // The header platformCodeUser carries the resource's platform code, which may be null for
        // posts without one.
        final FinalHttp http = new FinalHttp();
        // Timeout is 30 * 1000 ms, 30 seconds.
        http.configTimeout(30 * 1000);
        http.addHeader("platformCodeUser", dt.getResource_platformcode());
        String url = sb.toString();
        // The GET runs asynchronously. Navigation happens only inside onSuccess.
        http.get(url, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            // A result of "000000" builds a new bean from the server data, keeping the id, title
            // and fid from the post, and opens it. Any other result shows a toast meaning
            // "resource under review". Malformed JSON shows a network-problem toast, and a null
            // body shows a generic failure toast.
            @Override
            public void onSuccess(String s) {
                if (s != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // The key is "result" here, whereas addSpaceVisitor reads "code".
                        if (jsonObject.optString("result").equals("000000")) {

                            // optJSONObject returns null when "data" is missing; the following
                            // optLong call would then throw NullPointerException, which the
                            // JSONException catch does not cover.
                            JSONObject dataObject = jsonObject.optJSONObject("data");

                            ResourcesBean rb = new ResourcesBean();
                            rb.setFileLength(dataObject.optLong("fileLength"));
                            rb.setFileMd5(dataObject.optString("fileMd5"));
                            rb.setHtml4Path(dataObject.optString("html4Path"));
                            rb.setFormat(dataObject.optString("formatId"));

                            rb.setResId(dt.resource_id);
                            rb.setTitle(dt.title);
                            rb.setFileExt(dataObject.optString("fileExt"));
                            rb.setFid(dt.resource_fid);
                            rb.setDownUrl(dataObject.optString("downloadUrl"));
                            rb.setPrevUrl(dataObject.optString("previewUrl"));

                            goTOResourcesDetail(rb,mContext);

                        } else {
                            // A non-success result is shown as the under-review message, whatever
                            // the actual code.
                            ToastUtil.showLongToast(mContext, "资源审核中...");
                        }

                    } catch (JSONException e) {
                        ToastUtil.showLongToast(mContext, "获取资源详情失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(mContext, "获取资源详情失败");
                }
            }

            // Network failures show strMsg from the HTTP layer as the toast text.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                ToastUtil.showLongToast(mContext, strMsg);
            }
        });
    }
    /**
     * A missing url, or one that does not start with "http", is treated as deleted. Otherwise a
     * space visit is recorded, then posts go to goArticle and other types open the H5 preview.
     */
    private void gotoDetail(final SpatialBean dt) {
        // The prefix check also accepts "https" links, since they start with "http".
        if (TextUtils.isEmpty(dt.url) || !dt.url.startsWith("http")) {
            ToastUtil.showLongToast(mContext, "该内容已删除");
        } else {
            addSpaceVisitor(dt.userId);
            // typeName is read through getTypeName here and by field elsewhere; both must be
            // non-null.
            if (dt.getTypeName().equals("post")) {
                goArticle(dt);
            } else {
                Intent intent = new Intent(mContext, SettingPreviewH5Activity.class);
                intent.putExtra("h5_url", dt.url + "&return=app");
                intent.putExtra("isShowTitleBar", false);
                UmengEvent.addDiscoverEvent(mContext, "action_alumb_list");
                mContext.startActivity(intent);
            }
        }
    }
    /**
     * Chooses between the two article screens.
     */
    private void goArticle(SpatialBean dt) {

        // An objectType whose text starts with "52" opens the studio article with the id and sid
        // parsed from url_web. An empty url_web, or one with no parameters, returns without
        // navigating. Any other objectType opens the standard article by objectId.
        if (("" + dt.objectType).startsWith("52")) {
            String webUrl = dt.url_web;
            if (TextUtil.isEmpty(webUrl) || webUrl.length() <= 0) {
                return;
            }
            // NetUtil.URLRequest returns the query parameters as a map; null or empty stops
            // navigation.
            Map<String, String> maps = NetUtil.URLRequest(webUrl);
            if (maps == null || maps.size() <= 0) {
                return;
            }
            StudioArticleDetailActivity.launchSelf(mContext, maps.get("id"), maps.get("sid"), mJyUser.getPlatformCode(), dt.getUserId(), dt.getUserName());
        } else {
            // This call passes the whole SpatialBean as well as the id and platform code.
            ArticleDetailActivity.launchSelf(mContext, dt.objectId,mJyUser.getPlatformCode(),dt);
        }
    }

    /**
     * Exposes the forward width, which the post row passes to the detail screen.
     */
    public int getMForwardGridWidth() {
        return mForwardGridWidth;
    }

    /**
     * Used by the post-row menu. Confirming deletes the user's own post through delSpatail, or
     * unfollows the post's author through AamCancelfans.
     */
    private void showCancelfansDialog(SpatialBean lessBean, boolean isDelete) {
        String message = "";

        if (isDelete) {
            message = "是否删除该条动态？";
        } else {
            message = "是否取消关注？";
        }

        // The action runs only in the dialog's confirm callback, so cancelling the dialog sends
        // nothing.
        MessageDialogUtils.showTipsDialog(mContext, message, () -> {
            if (isDelete) {
                delSpatail(mJyUser.getPersonid(), lessBean.id, mJyUser.getUsessionid(), lessBean);
            } else {
                AamCancelfans(lessBean.getUserId());
            }
        });
    }

    /**
     * Course-row variant. It passes the follow views and the Goods on, so that a confirmed
     * unfollow can update them.
     */
    private void showCancelfansDialog(String userId,View yiguanzhu,View guanzhu,View pb,Goods goods) {
        MessageDialogUtils.showTipsDialog(mContext, "是否取消关注？", () -> {
            AamCancelfans(userId,yiguanzhu,guanzhu,pb,goods);
        });
    }
    /**
     * A wait dialog is shown during the request and dismissed on both error and end. A result of
     * "000000" shows a success toast and posts MSG_Cancelfans; any other result shows the server's
     * desc.
     */
    private void AamCancelfans(String tocircleid) {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                // The wait text means "please wait".
                UIHelper.showDialog(mContext, "请稍候...");
            }

            @Override
            public void OnError(String error) {
                UIHelper.dismissdialog();
            }

            // The dialog is dismissed before parsing, so it closes even when the reply is empty or
            // malformed.
            @Override
            public void OnEnd(String result) {
                UIHelper.dismissdialog();
                try {
                    if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String resultCode = jsonObject.optString("result");
                            // optString never returns null, so the null check never changes the
                            // outcome.
                            if (resultCode != null && "000000".equals(resultCode)) {
                                ToastUtil.showLongToast(mContext, "取消关注成功");
                                // MSG_Cancelfans is posted through the default EventBus, and any
                                // registered subscriber receives it.
                                EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);
                            } else {
                                String resultDesc = jsonObject.optString("desc");
                                ToastUtil.showLongToast(mContext, resultDesc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        aamFamsManager.AamCancelfans(tocircleid);
    }
    /**
     * Course-row variant. On success it also swaps the followed button back to the follow button,
     * hides the progress bar, and sets the item's status to 9.
     */
    private void AamCancelfans(String tocircleid,View yiguanzhu,View guanzhu,View pb,Goods goods) {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                UIHelper.showDialog(mContext, "请稍候...");
            }

            @Override
            public void OnError(String error) {
                UIHelper.dismissdialog();
            }

            @Override
            public void OnEnd(String result) {
                UIHelper.dismissdialog();
                try {
                    if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String resultCode = jsonObject.optString("result");
                            if (resultCode != null && "000000".equals(resultCode)) {
                                ToastUtil.showToast(mContext, "取消关注成功");
                                // The views are the ones captured at bind time. If the row has
                                // since been rebound, these updates land on the row's current
                                // content.
                                yiguanzhu.setVisibility(View.GONE);
                                guanzhu.setVisibility(View.VISIBLE);
                                pb.setVisibility(View.GONE);
                                // Sets status 9 after unfollowing. AamAddfans sets 0 after
                                // following.
                                goods.status=9;
                                EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);
                            } else {
                                String resultDesc = jsonObject.optString("desc");
                                ToastUtil.showLongToast(mContext, resultDesc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        aamFamsManager.AamCancelfans(tocircleid);
    }
    /**
     * Post-row follow with no progress UI. On success it posts MSG_Cancelfans, the same event as
     * unfollow, and hides the pressed follow button.
     */
    private void AamAddfans(String tocircleid,View guanzhu) {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                // OnError shows the error text as a toast and leaves the button visible.
                ToastUtil.showToast(mContext, error);
            }

            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String resultCode = jsonObject.optString("result");
                            // Any result other than "000000" shows the server's desc and keeps the
                            // follow button.
                            if (resultCode != null && "000000".equals(resultCode)) {
                                EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);

                                guanzhu.setVisibility(View.GONE);
                            }else{
                                String resultDesc = jsonObject.optString("desc");
                                ToastUtil.showLongToast(mContext, resultDesc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        aamFamsManager.AamAddfans(tocircleid);
    }
    /**
     * Course-row follow. Success shows the followed button and sets status 0. A server failure or
     * a transport error restores the follow button. An empty reply or malformed JSON leaves the
     * progress bar showing.
     */
    private void AamAddfans(String tocircleid,View yiguanzhu,View guanzhu,View pb,Goods goods) {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            // On a transport error the progress bar is hidden and the follow button returns, so
            // the user can try again.
            @Override
            public void OnError(String error) {
                ToastUtil.showToast(mContext, error);
                pb.setVisibility(View.GONE);
                yiguanzhu.setVisibility(View.GONE);
                guanzhu.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String resultCode = jsonObject.optString("result");
                            if (resultCode != null && "000000".equals(resultCode)) {
                                EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);

                                // Success swaps the progress bar for the followed button.
                                pb.setVisibility(View.GONE);
                                yiguanzhu.setVisibility(View.VISIBLE);
                                guanzhu.setVisibility(View.GONE);
                                goods.status=0;



                            }else{
                                String resultDesc = jsonObject.optString("desc");
                                ToastUtil.showLongToast(mContext, resultDesc);
                                // A server refusal resets the row to the unfollowed state after
                                // showing desc.
                                pb.setVisibility(View.GONE);
                                yiguanzhu.setVisibility(View.GONE);
                                guanzhu.setVisibility(View.VISIBLE);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        aamFamsManager.AamAddfans(tocircleid);
    }



    /**
     * Deletes one post. On code "000000" the bean is removed from the adapter's data and the whole
     * list is refreshed. Any other code toasts the server message, and exceptions are logged.
     */
    public void delSpatail(String userid, String circleId, String usession, SpatialBean lessBean) {
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(String result) {

                try {
                    // paserBean parses the raw reply; if it fails or returns null, the catch logs
                    // the exception.
                    SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                    if (requestBean.code.equals("000000")) {
                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                        // Removes by object equality, so the SpatialBean captured when the dialog
                        // opened must still be in the list.
                        getData().remove(lessBean);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, requestBean.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Logs only the exception message under the adapter's tag.
                    Log.d("SimpleFragmentAdapter", e.getMessage());
                }


            }
        });
        api.delSpatail(userid, circleId, usession);
    }


    /**
     * Exact, case-sensitive match against ten lowercase extensions. "MP4" returns false, and a
     * null extName throws.
     */
    private boolean isVideo(String extName) {
        if (extName.equals("mp4") || extName.equals("avi") || extName.equals("rmvb") || extName.equals("rm") || extName.equals("asf") || extName.equals("mpg") || extName.equals("mpeg") || extName.equals("wmv") || extName.equals("mkv") || extName.equals("vob")) {
            return true;
        }
        return false;
    }
    /**
     * Appends seven query parameters to VIDEO_DETAIL_URL. Values go in as they are, and a null
     * field becomes the text "null". For example, authorName "ab" produces
     * "?userName=ab&platformCode=..." and so on.
     */
    private String buildUrl(Goods goods) {
        StringBuffer buffer = new StringBuffer(HttpActions.VIDEO_DETAIL_URL);
        buffer.append("?")
                .append("userName").append("=").append(goods.authorName).append("&")
                .append("platformCode").append("=").append(mJyUser.getPlatformCode()).append("&")
                .append("userPlatformCode").append("=").append(mJyUser.getLoginPlatformCode()).append("&")
                .append("persionid").append("=").append(goods.authorId).append("&")
                .append("itemBusPlatformCode").append("=").append(goods.authorIdPlatformcode).append("&")
                .append("resId").append("=").append(goods.businessId).append("&")
                .append("createtime").append("=").append(goods.createDatetime);

        return buffer.toString();
    }


    /**
     * Records the click through addShareVideo, then opens the studio article screen for source
     * "studio" or the standard article screen otherwise.
     */
    public void enterArticleActivity(Goods good) {

        // The click is recorded before navigation, so it is counted even if the screen fails to
        // open.
        BaseActivity.addShareVideo(mContext,good,"ERS-RCMD-LIST-CLICK ","");

        // Studio articles also need studioid and the author, which the standard screen does not
        // take.
        if ("studio".equals(good.source)) {
            StudioArticleDetailActivity.launchSelf(mContext, good.businessId,good.studioid, good.platformCode,good.authorId,good.authorName);
        } else {
            ArticleDetailActivity.launchSelf(mContext, good.businessId, good.platformCode);
        }
    }

    /**
     * Builds the share sheet. The favorite or unfavorite entry and the report entry appear only
     * for items not authored by the current user. Copy-link and browser appear for all items.
     * isSucess picks the unfavorite label.
     */
    public void shareToThird(Goods goods, boolean isSucess) {
        List<OperateItem> operateItemList = new ArrayList<>();
        // getPersonid must be non-null, because equals is called on it.
        if (!mJyUser.getPersonid().equals(goods.authorId)) {
            operateItemList.add(new OperateItem(isSucess ? mContext.getString(R.string.cancel_favorite_text) : mContext.getString(R.string.favorite_text), R.drawable.share_btn_collect2));
            operateItemList.add(new OperateItem(mContext.getString(R.string.report_text), R.drawable.share_btn_tip));
        }
        // Copy-link and browser are added for every item, after the author-dependent entries.
        operateItemList.add(new OperateItem(mContext.getString(R.string.copy_link), R.drawable.share_btn_copy));
        operateItemList.add(new OperateItem(mContext.getString(R.string.browser), R.drawable.share_btn_browser));
        // The share bean carries the preview image, title, app-name credit, built URL and the
        // Goods itself.
        ShareBean shareBean = new ShareBean();
        shareBean.imgUrl = goods.resPreviewUrl;
        shareBean.title = goods.title;
        shareBean.content = "分享自" + mContext.getString(R.string.app_name);
        shareBean.articleUrl = buildUrl(goods);

        shareBean.goods = goods;

        // Taps are matched by comparing the entry's label with the same string resources used to
        // build it. A change to one of those strings changes both sides together.
        new ShareUtils(mContext).share(operateItemList, new ShareUtils.ShareDialogListener() {
            @Override
            public void click(String name) {
                // The URL is rebuilt at tap time and put on the clipboard through the text-package
                // ClipboardManager.
                if (mContext.getString(R.string.copy_link).equals(name)) {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(buildUrl(goods));
                    ToastUtil.showToast(mContext, R.string.already_copy_clipboard);
                } else if (mContext.getString(R.string.report_text).equals(name)) {
                    // reporting is not handled here
                } else if (mContext.getString(R.string.browser).equals(name)) {
                    // Opens the built URL in whatever activity handles ACTION_VIEW, then reports
                    // spread action "5".
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(buildUrl(goods)));
                    mContext.startActivity(intent);
                    // The platform code is the item's own when it has a business id, otherwise
                    // "330000".
                    String sResplatformCode = "";
                    if (!TextUtils.isEmpty(goods.getBusinessId())) {
                        sResplatformCode = goods.getPlatformCode();
                    } else {
                        sResplatformCode = "330000";
                    }
                    BaseActivity.addSpreadPointAction(goods.getBusinessId(),"2","","5",mJyUser.getPersonid(),sResplatformCode);
                } else if (mContext.getString(R.string.favorite_text).equals(name)) {
                    addCollect(goods);

                    UmengEvent.addDiscoverEvent(mContext, "action_discover_video_detail_collect");

                } else if (mContext.getString(R.string.cancel_favorite_text).equals(name)) {
                    // Unfavorite calls cancelCollect and records its event; the sheet itself does
                    // not change.
                    cancelCollect(goods);
                    UmengEvent.addDiscoverEvent(mContext, "action_discover_video_detail_cancel_collect");
                } else {
                    // Uses the same platform-code fallback as the browser branch.
                    String sResplatformCode = "";
                    if (!TextUtils.isEmpty(goods.getBusinessId())) {
                        sResplatformCode = goods.getPlatformCode();
                    } else {
                        sResplatformCode = "330000";
                    }
                    BaseActivity.addSpreadPointAction(goods.getBusinessId(),"2","","3",mJyUser.getPersonid(),sResplatformCode);
                }
            }
        }, shareBean);
    }
    /**
     * Asks the gateway whether this video is collected, then opens the share sheet with the
     * matching favorite label.
     */
    private void queryResCollectStatus(Goods goods) {
        // collectionType "2" and queryType "1" are the fixed request values sent with the user and
        // resource ids.
        HashMap<String, Object> map = new HashMap<>();
        map.put("platformCode", mJyUser.getPlatformCode());
        map.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
        map.put("userId", mJyUser.getPersonid());
        map.put("collectionType", "2");
        map.put("resId", goods.businessId);
        map.put("queryType", "1");
        // The request runs on the io scheduler, and the reply is handled on the Android main
        // thread, where the sheet can be shown.
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).queryResCollectStatus(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<HashMap<String, Object>>(mContext) {
            @Override
            public void doOnNext(HashMap<String, Object> data) {
                // A result of "000000" opens the sheet as collected; anything else opens it as not
                // collected. The map must contain "result", or toString throws.
                if ("000000".equals(data.get("result").toString())) {
                    shareToThird(goods, true);
                } else {
                    shareToThird(goods, false);
                }
            }

            // On a request error the sheet still opens, as not collected.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                shareToThird(goods, false);
            }
        });
    }

    /**
     * Fills a report request with the video's and the reporter's details, using category "RES1".
     * Only requests of type "accuse" also get the author id. The caller sets the type before
     * calling.
     */
    public void report(ReportRequest request, Goods goods) {
        // The category is written unconditionally, overwriting any value the caller set.
        request.setCategory("RES1");
        request.setBusId(goods.businessId);
        request.setBusPlatformCode(goods.getPlatformCode());
        request.setBusUserPlatformCode(goods.getUserPlatformCode());
        request.setUserId(mJyUser.getPersonid());
        request.setPlatformCode(mJyUser.getPlatformCode());
        request.setUserPlatformCode(mJyUser.getLoginPlatformCode());
        request.setUserName(mJyUser.getName());
        request.setBusAuthorName(goods.getAuthorName());
        request.setOrgId(mJyUser.getOrgid());
        request.setViewUrl(buildUrl(goods));
        request.setTitle(goods.getTitle());
        // The type is read after all other fields are set, so it must already be on the request
        // when it arrives.
        if ("accuse".equals(request.getType())) {
            request.setBusAuthorId(goods.authorId);
        }
    }

    /**
     * Adds the video to the user's collection. On success it shows a toast and reports spread
     * action "2".
     */
    private void addCollect(Goods goods) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", mJyUser.getPersonid());
        map.put("collectionType", "2");
        map.put("resId", goods.businessId);
        map.put("platformCode", mJyUser.getPlatformCode());
        map.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
        // src "1" and collectionType "2" are fixed request values.
        map.put("src", "1");
        map.put("title", goods.getTitle());
        // Runs on the io scheduler, and the reply is handled on the Android main thread.
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).addCollect(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<HashMap<String, Object>>(mContext) {
            @Override
            public void doOnNext(HashMap<String, Object> data) {
                // A null reply or any result other than "000000" shows the failure toast. A reply
                // without "result" throws in toString.
                if (data == null || !"000000".equals(data.get("result").toString())) {
                    ToastUtil.showToast(mContext, "收藏失败");
                } else {
                    ToastUtil.showToast(mContext, "收藏成功");
                    String sResplatformCode = "";
                    if (!TextUtils.isEmpty(goods.getBusinessId())) {
                        sResplatformCode = goods.getPlatformCode();
                    } else {
                        sResplatformCode = "330000";
                    }

                    BaseActivity.addSpreadPointAction(goods.getBusinessId(),"2","","2",mJyUser.getPersonid(),sResplatformCode);
                }
            }
        });
    }

    /**
     * Removes the video from the collection with the same user and resource keys as addCollect,
     * and toasts the outcome. No spread action is reported.
     */
    private void cancelCollect(Goods goods) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("platformCode", mJyUser.getPlatformCode());
        map.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
        map.put("userId", mJyUser.getPersonid());
        map.put("collectionType", "2");
        map.put("resId", goods.businessId);
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).cancelCollect(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<HashMap<String, Object>>(mContext) {
            @Override
            public void doOnNext(HashMap<String, Object> data) {
                // Same success test as addCollect. Only the toast text differs.
                if (data == null || !"000000".equals(data.get("result").toString())) {
                    ToastUtil.showToast(mContext, "取消收藏失败");
                } else {
                    ToastUtil.showToast(mContext, "取消收藏成功");
                }
            }
        });
    }
    /**
     * Makes a TextView copy its text on long press. The text is read at press time, so the copy
     * matches what is currently shown.
     */
    public void setLongClick(final TextView tv) {
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Uses the text-package ClipboardManager, the same type as the copy-link action.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(tv.getText().toString());
                ToastUtil.showToast(mContext,"已复制到剪切板，快去粘贴吧~");
                // Returning false leaves the long press unconsumed, so other long-press handling
                // on the view can still run.
                return false;
            }
        });
    }

    /**
     * Lowercases the extension; a null extension becomes "null". For "url" resources, prevUrl is
     * preferred over url. A link to the article_normal_others page opens the article screen when
     * it has both articleid and platformcode, and returns in either case. Everything else opens
     * the default resource screen.
     */
    public void goTOResourcesDetail(ResourcesBean rb, Context context){

        // Appending "" before lowercasing keeps toLowerCase from receiving null.
        String extName = rb.getFileExt() + "";
        extName = extName.toLowerCase();
        // After lowercasing, "URL" and "Url" also take this branch.
        if("url".equals(extName)){

            // For example, an empty prevUrl with url set falls back to url.
            String url = rb.getPrevUrl();
            if(TextUtils.isEmpty(url)){
                url = rb.getUrl();
            }

            // Only this article page short-circuits; other "url" resources continue to the default
            // screen.
            if(!TextUtils.isEmpty(url) && url.contains("/article_normal_others.html")){
                Map<String,String> maps = NetUtil.URLRequest(url);
                // Parameter names are lowercase, so the link must use "articleid" and
                // "platformcode" exactly.
                String articleId = maps.get("articleid");
                String platformCode = maps.get("platformcode");

                if(!TextUtil.isEmpty(platformCode) && !TextUtil.isEmpty(articleId)){
                    ArticleDetailActivity.launchSelf(context,articleId,platformCode);
                }
                return;
            }
        }
        // Reached for every non-url extension and for url links that are not article pages.
        ResourcesDetailDefaultActivity.launchActivity(context, rb);
    }


    /**
     * Holds the post and forwarded-post views of the post layout. Its fields are package-private,
     * and convert reads them directly.
     */
    public static class Holder{
        TextView tv_post_title;
        TextView tv_post_content;
        SpatialNineGridLayout layout_post_nine_grid;

        LinearLayout layout_forward_content_post;
        TextView tv_forward_post_title;
        TextView tv_forward_post_content;
        SpatialNineGridLayout layout_forward_post_nine_grid;

        /**
         * Every lookup runs on each construction, and convert builds a new Holder on every
         * post-row bind.
         */
        public Holder(View convertView){
            tv_post_title = (TextView)convertView.findViewById(R.id.tv_post_title);
            tv_post_content = (TextView)convertView.findViewById(R.id.tv_post_content);
            layout_post_nine_grid = (SpatialNineGridLayout)convertView.findViewById(R.id.layout_post_nine_grid);

            layout_forward_content_post = (LinearLayout)convertView.findViewById(R.id.layout_forward_content_post);
            tv_forward_post_title = (TextView)convertView.findViewById(R.id.tv_forward_post_title);
            tv_forward_post_content = (TextView)convertView.findViewById(R.id.tv_forward_post_content);
            layout_forward_post_nine_grid = (SpatialNineGridLayout)convertView.findViewById(R.id.layout_forward_post_nine_grid);
        }
    }
}
