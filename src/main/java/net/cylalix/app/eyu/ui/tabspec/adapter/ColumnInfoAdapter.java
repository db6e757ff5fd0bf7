/*
 * Binds a mixed news feed in which each item is a ColumnGoods and its row layout is chosen by how
 * many pictures it carries: none, one shown at the right, or several shown in a three-column grid.
 * The constructor computes the grid width and registers a type delegate, and convert then fills
 * title, author, read count, time and pinned marker for the chosen layout. Taps on a row or author
 * name go through enterArticleActivity or SpatialFriendsActivity. After every switch branch, both
 * dislike icons are hidden and wired to openPopWindow, which acts only once disLikeData is set.
 */
package net.cylalix.app.eyu.ui.tabspec.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.StudioArticleDetailActivity;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialImgBean;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.spatial.view.widget.SpatialNineGridLayout;
import net.cylalix.app.eyu.ui.tabspec.DeleteNewsPopWindowUtils;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.ui.tabspec.SimpleTitleFragment;
import net.cylalix.app.eyu.ui.tabspec.bean.BaseRecommond;
import net.cylalix.app.eyu.ui.tabspec.bean.ColumnGoods;
import net.cylalix.app.eyu.ui.tabspec.bean.DisLikeResp;
import net.cylalix.app.eyu.ui.tabspec.bean.PicList;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.StringUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class ColumnInfoAdapter extends BaseQuickAdapter<BaseRecommond,BaseViewHolder> {
    public static final int TEXT_NEWS = 100;//文字新闻
    public static final int CENTER_SINGLE_PIC_NEWS = 200;//居中的单图新闻
    public static final int RIGHT_PIC_NEWS = 300;//右侧图片新闻
    public static final int MORE_PICS_NEWS = 400;//三张图的新闻
    public static final int RIGHT_PIC_VIDEO = 700;//右侧图片视频


    JyUser mJyUser;
    /**
     * Dislike reasons handed to the pop-up; while this is null, tapping a dislike icon does
     * nothing.
     */
    DisLikeResp disLikeData;
    SimpleTitleFragment fragment;
    int pos;
    int mPhotoGridWidth;
    /**
     * Width given to the nine-grid in multi-picture rows and returned by getMForwardGridWidth.
     */
    int mForwardGridWidth;




    /**
     * Parses seconds since the epoch and multiplies by 1000 to get milliseconds, so "1500000000"
     * becomes 1500000000000. The same friendly text goes into both time views, because the
     * right-picture layout has two footers. Any parse failure is swallowed, and the time views
     * keep whatever they held before.
     */
    public void setTime(BaseViewHolder helper, String seconds) {
        try {
            Date date = new Date(Long.parseLong(seconds)*1000);
            helper.setText(R.id.tv_time, StringUtils.friendly_time(date.getTime(), StringUtils.DateType.TYPE_USER, false));
            helper.setText(R.id.tv_txt_time, StringUtils.friendly_time(date.getTime(), StringUtils.DateType.TYPE_USER, false));

        }catch (Exception e){

        }
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseRecommond item) {
        // Only the row at adapter position 0 hides its bottom line; every other row shows it, so
        // recycled holders are always reset.
        if ( helper.getAdapterPosition() == 0) {
            helper.setVisible(R.id.bottom_line, false);
        }else{
            helper.setVisible(R.id.bottom_line, true);
        }
        switch (helper.getItemViewType()) {
            case TEXT_NEWS://纯文字
                // getItemType also casts to ColumnGoods, so every item in the data list must be
                // one.
                final ColumnGoods good = (ColumnGoods) item;
                helper.setText(R.id.tv_content,(""+good.title).trim());
                // Any positive number in istop counts as pinned here, while the other branches
                // match only the exact string "1".
                if(!TextUtils.isEmpty(good.istop)){
                    int istop = Integer.parseInt(good.istop);
                    if(istop > 0){
                        helper.getView(R.id.iv_dislike).setVisibility(View.INVISIBLE);
                        helper.getView(R.id.tv_zhiding).setVisibility(View.VISIBLE);
                    }else{
                        helper.getView(R.id.tv_zhiding).setVisibility(View.GONE);
                        helper.getView(R.id.iv_dislike).setVisibility(View.VISIBLE);
                    }
                }else {
                    helper.getView(R.id.tv_zhiding).setVisibility(View.GONE);
                    helper.getView(R.id.iv_dislike).setVisibility(View.VISIBLE);
                }

                helper.setText(R.id.tv_name,""+good.username);
                // A missing count is written back into the item as "0", so the increment in the
                // click handler has a number to parse.
                if(TextUtil.isEmpty(good.view_count)){
                    good.view_count = "0";
                }
                helper.setText(R.id.tv_count, good.view_count + "阅读");
                // With no publish date, tv_time is cleared so a recycled holder does not show
                // another item's time.
                if(TextUtil.isEmpty(good.publishdate)){
                    helper.setText(R.id.tv_time,"");
                }else{
                    setTime(helper, good.publishdate);
                }
                helper.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//推荐-》文字 姓名
                        SpatialFriendsActivity.launch(mContext, good.userid,
                                good.username);
                    }
                });
                // Adds one to the stored read count before opening the article, so "41" becomes
                // "42" and the new count shows when the row is bound again.
                helper.itemView.setOnClickListener(new View.OnClickListener() {//推荐-》文字 内容
                    @Override
                    public void onClick(View v) {
                        int count = Integer.parseInt(good.view_count);
                        good.view_count = ++count + "";
                        enterArticleActivity(good);
                    }
                });




                break;
            case RIGHT_PIC_NEWS://有图右侧 文章
                final ColumnGoods gitem = (ColumnGoods) item;
                final TextView tv_gitem = helper.getView(R.id.tv_content);
                String ti = (""+gitem.title).trim();
                tv_gitem.setText(ti);


                // The title's line count is known only after layout, so the footer choice is
                // deferred to a global layout listener.
                ViewTreeObserver observer = tv_gitem.getViewTreeObserver();
                observer.addOnGlobalLayoutListener ( new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // A title of one or two lines uses the rl_txt_bottom footer, and three or
                        // more lines switch to rl_bottom.
                        if(tv_gitem.getLineCount() < 3){
                            helper.getView(R.id.rl_txt_bottom).setVisibility(View.VISIBLE);
                            helper.getView(R.id.rl_bottom).setVisibility(View.GONE);
                        }else{
                            helper.getView(R.id.rl_txt_bottom).setVisibility(View.GONE);
                            helper.getView(R.id.rl_bottom).setVisibility(View.VISIBLE);
                        }
                    }
                } );

                // Both footers get their pinned, time and dislike visibility set, because either
                // one may end up visible.
                if("1".equals(gitem.istop)){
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

                // Name, count and time are written into both footers for the same reason.
                helper.setText(R.id.tv_name,""+gitem.username);
                helper.setText(R.id.tv_txt_name,""+gitem.username);
                if(TextUtil.isEmpty(gitem.view_count)){
                    gitem.view_count = "0";
                }

                helper.setText(R.id.tv_count, gitem.view_count + "阅读");
                helper.setText(R.id.tv_txt_count, gitem.view_count + "阅读");
                if(TextUtil.isEmpty(gitem.publishdate)){
                    helper.setText(R.id.tv_txt_time,"");
                    helper.setText(R.id.tv_time,"");
                }else{
                    setTime(helper, gitem.publishdate);
                }

                // getItemType picks this type only when piclist has exactly one entry, so the list
                // here holds one image.
                List<SpatialImgBean> lists = getImageList(gitem.piclist);
                GlideLoader.with(mContext).load(lists.get(0).src).diskCacheStrategy(CacheStrategy.ALL).error(R.drawable.defoult_shape).into((ImageView) helper.getView(R.id.iv));

                helper.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//推荐-》文字+右图 姓名
                        // For userid "2" a name tap does nothing; any other user opens that user's
                        // space.
                        if("2".equals(gitem.userid)){

                        }else{
                            SpatialFriendsActivity.launch(mContext, gitem.userid,
                                    gitem.username);
                        }

                    }
                });

                helper.getView(R.id.tv_txt_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//推荐-》文字+右图 姓名
                        if("2".equals(gitem.userid)){

                        }else{
                            SpatialFriendsActivity.launch(mContext, gitem.userid,
                                    gitem.username);
                        }

                    }
                });
                helper.itemView.setOnClickListener(new View.OnClickListener() {//推荐-》文字+右图  内容
                    @Override
                    public void onClick(View v) {
                        int count = Integer.parseInt(gitem.view_count);
                        gitem.view_count = ++count + "";
                        enterArticleActivity(gitem);
                    }
                });

                break;
            case MORE_PICS_NEWS://有图 预览文章
                final ColumnGoods itemGood = (ColumnGoods) item;
                SpatialNineGridLayout gridLayout = helper.getView(R.id.layout_post_nine_grid);
                // The width has to be set before the photos are handed to the grid.
                gridLayout.setGridWidth(mForwardGridWidth);
                    List<SpatialImgBean> list = getImageList(itemGood.piclist);
                    // The list holds at most three images, because getImageList stops after index
                    // 2, and they are laid out in three columns.
                    gridLayout.setPhotoAndGridColumn(3,(ArrayList)list,false,true,false);


                helper.setText(R.id.tv_content, ""+itemGood.title);
                if("1".equals(itemGood.istop)){
                    helper.getView(R.id.iv_dislike).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.tv_zhiding).setVisibility(View.VISIBLE);
                }else{
                    helper.getView(R.id.tv_zhiding).setVisibility(View.GONE);
                    helper.getView(R.id.iv_dislike).setVisibility(View.VISIBLE);
                }
                helper.setText(R.id.tv_name,""+itemGood.username);
                if(TextUtil.isEmpty(itemGood.view_count)){
                    itemGood.view_count = "0";
                }
                // Only this layout passes the count through StringUtil.formatBigNum; the other two
                // show the raw string.
                helper.setText(R.id.tv_count, StringUtil.formatBigNum(itemGood.view_count) + "阅读");
                helper.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//推荐-》预览 姓名
                        if("2".equals(itemGood.userid)){

                        }else{
                            SpatialFriendsActivity.launch(mContext, itemGood.userid,
                                    itemGood.username);
                        }

                    }
                });


                if(TextUtil.isEmpty(itemGood.publishdate)){

                    helper.setText(R.id.tv_time,"");

                }else{
                    setTime(helper, itemGood.publishdate);
                }





                helper.itemView.setOnClickListener(new View.OnClickListener() {//推荐-》预览  文章
                    @Override
                    public void onClick(View v) {
                        int count = Integer.parseInt(itemGood.view_count);
                        itemGood.view_count = ++count + "";
                        enterArticleActivity(itemGood);
                    }
                });

                break;
            default:
                break;
        }








        /*
        调不讨厌接口
         */
        final View tv = helper.getView(R.id.iv_dislike);
        // getView returns null when the bound layout lacks the view, so each dislike icon is wired
        // only if present.
        if(tv != null){
            // This runs after the switch, so the icon ends up INVISIBLE whatever a branch chose
            // above.
            tv.setVisibility(View.INVISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPopWindow(tv,item);
                }
            });
        }
        final View tv_txt = helper.getView(R.id.iv_txt_dislike);
        if(tv_txt != null){
            tv_txt.setVisibility(View.INVISIBLE);
            tv_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPopWindow(tv,item);
                }
            });
        }

    }

    /**
     * Opens the shared DeleteNewsPopWindowUtils pop-up anchored at the given view, passing the
     * item and disLikeData.obj as the reasons.
     */
    public void openPopWindow(View tv, BaseRecommond item){
        if (disLikeData != null) {

            DeleteNewsPopWindowUtils.getInstance(mContext,mJyUser).openPop(tv, item, disLikeData.obj);
        }
    }

    /**
     * curPos and fragment are stored as given, and the data list may be null.
     */
    public ColumnInfoAdapter(@Nullable List<BaseRecommond> data, JyUser mJyUser, SimpleTitleFragment fragment, int curPos) {
        super( data);
        this.mJyUser = mJyUser;
        this.fragment = fragment;
        this.pos = curPos;

        // With a 1080 px wide screen at density 3, offset is 36 px and both grid widths come to
        // 1080 - 108 = 972 px.
        int screenWidth= DisplayUtil.getScreenWidth(EyuApplication.context);
        int offset= DisplayUtil.dip2px(EyuApplication.context, 12);
        //动态设置图片宫格宽度
        mPhotoGridWidth = screenWidth - offset *3;
        mForwardGridWidth = screenWidth - offset *3;
        //布局
        setMultiTypeDelegate(new MultiTypeDelegate<BaseRecommond>() {
            @Override
            protected int getItemType(BaseRecommond entity) {
                ColumnGoods good = (ColumnGoods) entity;
                if (good.piclist == null || good.piclist.size() <= 0) {
                    return TEXT_NEWS;
                } else {
                    if (good.piclist.size() < 2){
                        return  RIGHT_PIC_NEWS;
                    } else {
                        return MORE_PICS_NEWS;
                    }
                }

            }
        });
        // convert's switch has no case for the center-picture and video types, so rows of those
        // types would get only the bottom-line and dislike handling.
        getMultiTypeDelegate()
                .registerItemType(TEXT_NEWS, R.layout.item_text_news)
                .registerItemType(CENTER_SINGLE_PIC_NEWS, R.layout.item_center_pic_news)
                .registerItemType(RIGHT_PIC_NEWS, R.layout.item_pic_right_news)
                .registerItemType(MORE_PICS_NEWS, R.layout.item_more_pics_news)
                .registerItemType(RIGHT_PIC_VIDEO,R.layout.item_pic_right_video);
    }


    /**
     * Turns the first three PicList entries into SpatialImgBean objects, using the same URL for
     * the thumbnail and the large image. A null list gives an empty list.
     */
    private ArrayList<SpatialImgBean> getImageList(List<PicList> url) {
        ArrayList<SpatialImgBean> list = new ArrayList<>();
        if(url!=null){
        // i<=2 caps the result at indexes 0, 1 and 2, so a five-picture item yields three beans.
        for (int i = 0; i < url.size() && i<=2; i++) {
            PicList item = url.get(i);
            SpatialImgBean bean = new SpatialImgBean();

            bean.src =item.url;
            bean.bigSrc = item.url;
            list.add(bean);
        }}

        return list;
    }
    /**
     * Returns "老师" for user type 1 and an empty string for any other value.
     */
    private String getIdentityName(int userType) {
        String identity = "";
        if (userType == 1) {
            identity = "老师";
        }
        return identity;
    }

    /**
     * A SpatialBean whose objectType starts with "52" (for example 5201) opens the studio detail
     * screen, and any other type opens the normal article detail by objectId.
     */
    private void goArticle(SpatialBean bean) {
        //文章类型以52开头时打开工作室文章详情
        if (("" + bean.objectType).startsWith("52")) {
            String webUrl = bean.url_web;
            if (!TextUtil.isEmpty(webUrl) && webUrl.length() > 0) {
                // The id and sid query parameters of url_web pick the studio article. If the URL
                // is empty or yields no parameters, nothing opens, and the method still returns
                // before the normal path.
                Map<String, String> maps = NetUtil.URLRequest(webUrl);
                if (maps != null && maps.size() > 0)
                    StudioArticleDetailActivity.launchSelf(mContext, maps.get("id"), maps.get("sid"), mJyUser.getPlatformCode(), bean.getUserId(), bean.getUserName());
            }
            return;
        }
        ArticleDetailActivity.launchSelf(mContext, bean.objectId, mJyUser.getPlatformCode(), bean);
    }
    public int getMForwardGridWidth() {
        return mForwardGridWidth;
    }




    /**
     * An empty ofromid means the item has no source article, so an H5 preview URL is built from
     * the item id and opened in the in-app browser. mContext must be a BaseActivity for that cast.
     * Otherwise ofromid is passed as both arguments to the article detail screen.
     */
    public void enterArticleActivity(ColumnGoods goods){
        if(TextUtils.isEmpty(goods.ofromid)){
            String loadUrl = HttpActions.ARTICLE_BEAUTY_PREVIEW
                    +"jxb_articles/"+"article_normal_others_tg.html"+"?articleId="+goods.id;
            MainNewFragmentV7.enterH5Browser(loadUrl,mJyUser, (BaseActivity)mContext, true);
        }else{
            ArticleDetailActivity.launchSelf(mContext,goods.ofromid,goods.ofromid);
        }
    }
}
