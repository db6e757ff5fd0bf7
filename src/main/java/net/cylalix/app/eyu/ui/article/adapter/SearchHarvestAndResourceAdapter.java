/*
 * Shows mixed search results in one list: section headers, collected articles and collected
 * resources. Each item gets a layout chosen from its class and fields, and the search keyword is
 * highlighted in titles. Tapping a row opens its detail screen. Long-pressing opens an operations
 * dialog that leads to sharing, pushing to a class, moving or cancelling the favorite. Resource
 * details are fetched by resId on demand and cached in `map`, which both thumbnail binding and the
 * click handlers read, so the first tap on an uncached resource waits for the request and acts
 * when it returns. Successful cancel requests take the row out of the adapter data.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.MobClass;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.models.Article;
import edu.cylalix.net.article.models.OperateItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.activity.MoveFileActivity;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.SelectedCatalogActivity;
import net.cylalix.app.eyu.ui.article.ShowMoreHarvestOrResourceActivity;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ReportRequest;
import net.cylalix.app.eyu.ui.article.moudle.ResourceCollectBean;
import net.cylalix.app.eyu.ui.article.moudle.TitleBean;
import net.cylalix.app.eyu.ui.article.view.widget.DialogClickListener;
import net.cylalix.app.eyu.ui.article.view.widget.ReportDialog;
import net.cylalix.app.eyu.ui.contact.share.ShareBean;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.utils.ConstantUtils;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Adapter over an untyped List<Object> whose element class (TitleBean, ArticleDetail,
 * ResourceCollectBean) decides the row layout; it also acts as its own child-click listener for
 * the publisher name in resource rows.
 */
public class SearchHarvestAndResourceAdapter extends BaseQuickAdapter<Object,BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * View types: 1 section header, 2 section footer with a "more" link, 3 article without cover,
     * 4 article with cover, 5 video resource with thumbnail, 6 other resource with file icon, 7
     * the fallback split row.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    //分割线
    public static final int TYPE_7 = 7;
    /**
     * Null until setKeyword is called; while empty, titles are shown without highlighting and the
     * "more" screen is launched with this value as it stands.
     */
    private String keyword;
    /**
     * Parses ResourceCollectBean.collectTime, which is expected in full "yyyy-MM-dd HH:mm:ss"
     * form; format1 then reformats the parsed Date to the date part only.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Cache of resource details keyed by resId, filled only by a successful getResourceDetail and
     * never cleared, so each resId is fetched at most once per successful response.
     */
    Map<String,ResourcesBean> map = new HashMap<>();
    /**
     * Handed to ReportDialog as its list of operate items; nothing in this class adds to it.
     */
    private List<OperateItem> items = new ArrayList<>();
    /**
     * Read once when the adapter is created; its person id, name, user type and platform codes go
     * into every request body and built URL below.
     */
    private JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    /**
     * Kept separately from mContext because forwarding uses startActivityForResult, which needs an
     * Activity so the result returns to the hosting screen.
     */
    private Activity activity;

    /**
     * Registers the type resolver and the layout for each type before any binding happens;
     * getItemType and registerItemType must agree on the seven ids.
     */
    public SearchHarvestAndResourceAdapter(@Nullable List<Object> data, Activity activity) {
        super(data);
        this.activity = activity;
        setOnItemChildClickListener(this);
        //多种类型布局处理
        setMultiTypeDelegate(new MultiTypeDelegate<Object>() {
            @Override
            protected int getItemType(Object o) {
                // Any object that is not one of the three known classes keeps type 7 and is drawn
                // as a split row.
                int type = 7;
                if (o instanceof TitleBean){
                    TitleBean bean = (TitleBean) o;
                    // The same TitleBean class serves both ends of a section: top marks the
                    // header, anything else the footer.
                    if (bean.top){
                        type = 1;
                    }else{
                        type = 2;
                    }
                }else if (o instanceof ArticleDetail){
                    ArticleDetail detail = (ArticleDetail) o;
                    // An empty cover image URL selects the text-only article layout, so convert
                    // never loads an image for type 3.
                    if (EmptyUtils.isEmpty(detail.getCover_image())){
                        type = 3;
                    }else{
                        type = 4;
                    }
                }else if (o instanceof ResourceCollectBean){
                    ResourceCollectBean collectBean = (ResourceCollectBean) o;
                    // Only the exact lower-case extensions "mp4" and "avi" count as video. For
                    // example "MP4" or an empty extension falls through to type 6 and gets a file
                    // icon instead of a thumbnail.
                    if (!EmptyUtils.isEmpty(collectBean.fileExt) && (collectBean.fileExt.equals("mp4") || collectBean.fileExt.equals("avi"))){
                        type = 5;
                    }else {
                        type = 6;
                    }
                }
                return type;
            }
        });
        // Each type id maps to its own layout resource; the view ids used in convert (tv_content,
        // iv, iv_image, image, …) must exist in the matching layout.
        getMultiTypeDelegate()
                .registerItemType(TYPE_1, R.layout.adapter_multi_search_top_title)
                .registerItemType(TYPE_2, R.layout.adapter_multi_search_bottom_title)
                .registerItemType(TYPE_3, R.layout.adapter_collect_harvest_item_two)
                .registerItemType(TYPE_4, R.layout.adapter_collect_harvest_item_one)
                .registerItemType(TYPE_5, R.layout.adapter_collect_resource_item_one)
                .registerItemType(TYPE_6, R.layout.adapter_collect_resource_item_two)
                .registerItemType(TYPE_7,R.layout.adapter_multi_search_split);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Object item) {
        // Position captured at bind time; the article long-press actions use this value, while
        // resource long-press reads the position again when pressed.
        final int pos = helper.getAdapterPosition();
        switch (helper.getItemViewType()){
            case TYPE_1:
                if (!EmptyUtils.isEmpty(item) && item instanceof TitleBean){
                    TitleBean bean = (TitleBean)item;
                    // type 1 marks the harvest (article) section; every other value is treated as
                    // the resource section, both here and in the footer below.
                    if (bean.type == 1){
                        helper.setText(R.id.name,mContext.getString(R.string.user_harvest));
                    }else{
                        helper.setText(R.id.name,"资源");
                    }
                }else{
                    helper.setText(R.id.name,"error");
                }
                break;
            case TYPE_2:
                if (!EmptyUtils.isEmpty(item) && item instanceof TitleBean){
                    final TitleBean bean = (TitleBean) item;
                    if (bean.type == 1){
                        helper.setText(R.id.more_resource,R.string.more_harvest);
                    }else{
                        helper.setText(R.id.more_resource,"更多资源");
                    }
                    // The footer passes the current keyword and 1 for harvest or 2 for resources,
                    // mirroring bean.type, so the "more" screen repeats the same search for one
                    // section.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (bean.type == 1){
                                ShowMoreHarvestOrResourceActivity.launchSelf(mContext,keyword,1);
                            }else{
                                ShowMoreHarvestOrResourceActivity.launchSelf(mContext,keyword,2);
                            }
                            // Reports the click to the Sensors Data analytics SDK after the
                            // navigation has been started.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }else{
                    helper.setText(R.id.more_resource,"error");
                }
                break;
            case TYPE_3:
            case TYPE_4:
                if (!EmptyUtils.isEmpty(item) && item instanceof ArticleDetail){
                    final ArticleDetail detail = (ArticleDetail) item;
                    //标题
                    if (!EmptyUtils.isEmpty(keyword)){
                        // Pattern.quote makes the keyword match literally, so a keyword like "a.b"
                        // matches only "a.b" and not "axb". Every non-overlapping match gets its
                        // own colour span. For example, the title "java and java" with keyword
                        // "java" colours ranges [0,4) and [9,13).
                        Pattern p = Pattern.compile(Pattern.quote(keyword));
                        Matcher m = p.matcher(detail.getTitle());
                        SpannableString span = new SpannableString(detail.getTitle());
                        while (m.find()){
                            int start = m.start();
                            int end = m.end();
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4991E1"));
                            // INCLUSIVE_EXCLUSIVE extends the span only if text were inserted at
                            // its start; the text here is never edited, so it simply colours
                            // [start,end).
                            span.setSpan(colorSpan,start,end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        helper.setText(R.id.tv_content,span);
                    }else{
                        helper.setText(R.id.tv_content,detail.getTitle());
                    }
                    //发布者
                    helper.setText(R.id.tv_time,detail.getUsername());
                    // The tv_time view is reused for the publisher's name here, coloured as
                    // comment text rather than holding a time.
                    helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.comment_color));
                    //更新时间
                    if (!EmptyUtils.isEmpty(detail.getUpdatetime())){
                        // Update time is read as epoch seconds and multiplied by 1000 to get
                        // milliseconds. For example "86400" becomes 86400000 ms, formatted as a
                        // date in the device time zone. When it is empty the creation datetime is
                        // used, and when both are empty the field is blank.
                        helper.setText(R.id.tv_readNum,new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(detail.getUpdatetime()) * 1000L));
                    }else if (!EmptyUtils.isEmpty(detail.getDatetime())){
                        helper.setText(R.id.tv_readNum,new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(detail.getDatetime()) * 1000L));
                    }else{
                        helper.setText(R.id.tv_readNum,"");
                    }
                    //浏览量
                    helper.setText(R.id.tv_readScop,mContext.getString(R
                                    .string.how_many_view_other,
                            EmptyUtils.isEmpty(detail.getView_count()) ? "0" : detail
                                    .getView_count()));

                    // Only the cover layout has an image view, so only type 4 loads the cover,
                    // falling back to icon_img_fail when loading fails.
                    switch (helper.getItemViewType()){
                        case TYPE_3:
                            break;
                        case TYPE_4:
                            RoundedImageView cover = helper.getView(R.id.iv);
                            GlideLoader.with(mContext).load(detail.getCover_image()).error(R.drawable.icon_img_fail).into(cover);
                            break;
                    }

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Opens the article by its own id and platform code, not by copyid.
                            ArticleDetailActivity.launchSelf(mContext, detail.getId(), detail
                                    .getPlatformCode());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            List<String> list = new ArrayList<>();
                            list.add("分享");
                            list.add("推送到课堂");
                            list.add("取消收藏");
                            // The dialog is dismissed before acting; any label other than share or
                            // push-to-class falls through to cancelling the favorite.
                            MessageDialogUtils.showOperateDialog(mContext, list, (obj, item1) -> {
                                ((Dialog)obj).dismiss();
                                if ("分享".equals(item1)) {
                                    share(detail,pos);
                                }else if ("推送到课堂".equals(item1)){
                                    pushToClass(detail);
                                }else{
                                    cancelCollect(detail,pos);
                                }
                            });
                            return true;
                        }
                    });
                }
                break;
            case TYPE_5:
            case TYPE_6:
                if (!EmptyUtils.isEmpty(item) && item instanceof ResourceCollectBean){
                    final ResourceCollectBean collectBean = (ResourceCollectBean) item;
                    //标题
                    if (!EmptyUtils.isEmpty(keyword)){
                        //高亮关键词
                        Pattern p = Pattern.compile(Pattern.quote(keyword));
                        Matcher m = p.matcher(collectBean.fileName);
                        SpannableString span = new SpannableString(collectBean.fileName);
                        while (m.find()){
                            int start = m.start();
                            int end = m.end();
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4991E1"));
                            span.setSpan(colorSpan,start,end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        helper.setText(R.id.tv_content,span);
                    }else{
                        helper.setText(R.id.tv_content,collectBean.fileName);
                    }
                    //发布者
                    helper.setText(R.id.tv_time,collectBean.userName).addOnClickListener(R.id.tv_time);
                    //收藏时间
                    String time = "";
                    // If collectTime does not parse as the full timestamp, today's date is shown
                    // instead of leaving the field blank.
                    try {
                        Date date = format.parse(collectBean.collectTime);
                        time = format1.format(date);
                    } catch (ParseException e) {
                        time = format1.format(System.currentTimeMillis());
                    }
                    //文件大小
                    helper.setText(R.id.tv_readNum,time).setText(R.id.tv_readScop,collectBean.fileSize > 0 ? FileUtil.formatFileSize(collectBean.fileSize) : "");

                    switch (helper.getItemViewType()){
                        case TYPE_5:
                            String resId = collectBean.resId;
                            RoundedImageView imageView = helper.getView(R.id.iv_image);
                            // For an uncached video the detail is fetched with showThumb true. On
                            // success that calls notifyItemChanged for this position, so the row
                            // binds again, finds the cached bean and loads its thumbnail. A cached
                            // null bean loads nothing.
                            if (!map.containsKey(resId)){
                                getResourceDetail(resId, helper.getAdapterPosition(), true);
                            }else{
                                ResourcesBean bean = map.get(resId);
                                if (!EmptyUtils.isEmpty(bean)){
                                    GlideLoader.with(mContext).load(bean.getThumbnailUrl()).into(imageView);
                                }
                            }
                            break;
                        case TYPE_6:
                            // Non-video resources show an icon chosen from the file extension
                            // alone, with no network request.
                            helper.setImageResource(R.id.image, Resources.getResourceIcon(collectBean.fileExt));
                            break;
                    }

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // A cached detail opens immediately; otherwise a fetch with position
                            // -1 opens the detail screen once the response arrives.
                            if (map.containsKey(collectBean.resId)){
                                ResourcesDetailDefaultActivity.launchActivity(mContext,map.get(collectBean.resId));

                            }else{
                                getResourceDetail(collectBean.resId, -1, false);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The position is read at press time so it matches the row's current
                            // place in the list. Without a cached detail, the fetch uses showThumb
                            // false so deal() shows the menu after the response.
                            if (map.containsKey(collectBean.resId)){
                                deal(map.get(collectBean.resId),helper.getAdapterPosition());
                            }else{
                                getResourceDetail(collectBean.resId, helper.getAdapterPosition(), false);
                            }
                            return true;
                        }
                    });
                }
                break;
        }
    }

    /**
     * Only tv_time is registered as a child click, and only in resource rows, so the item at this
     * position is cast as a resource. The publisher's user id and name are wrapped in a Contact to
     * open that user's space.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ResourceCollectBean bean = (ResourceCollectBean) mData.get(position);

        switch (view.getId()){
            case R.id.tv_time:
                Contact contact = new Contact();
                contact.setPersonId(bean.userId);
                contact.setName(bean.userName);
                AddressBookUtil.gotoSpatial(mContext,contact);
                break;
            default:
                break;
        }
    }

    /**
     * Cancels an article favorite. The copy id is used when present, so a forwarded article is
     * identified by its copy. On the success code the row is looked up by the detail object, not
     * by position, because earlier removals may have shifted positions.
     */
    private void cancelCollect(final ArticleDetail detail,final int position){
        final String articleId ;
        if (TextUtils.isEmpty(detail.getCopyid())) {
            articleId = detail.getId();
        } else {
            articleId = detail.getCopyid();
        }

        HashMap<String, String> map = new HashMap<String, String>();
        // The access token comes from a preference keyed by the user's person id plus
        // "_space_token", with "" when it is absent.
        map.put("access_token",
                EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        map.put("id", articleId);
        map.put("userid", jyUser.getPersonid());
        map.put("username", jyUser.getName());
        map.put("usertype", jyUser.getUsertype());

        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the adapter data and notifications below are touched only on the UI thread.
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).favorite(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<HashMap<String, String>>(mContext) {
            @Override
            public void doOnNext(HashMap<String, String> result) {
                // "000000" is the only code this method handles. The change event is posted for
                // that code whatever the status; the row is removed only when status is not 1.
                if ("000000".equals(result.get("code"))) {
                    EventBusWrapper.post("cancel_or_add_collection_operate");
                    int status = Integer.parseInt(result.get("status"));
                    if (status != 1) {
                        ToastUtil.showToast(mContext, "取消收藏成功");
                        int index = mData.indexOf(detail);
                        if (index >= 0) {
                            mData.remove(index);
                            notifyItemRemoved(index);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the share sheet for an article. Content defaults to "shared from" plus the app name.
     * A "post" article uses its HTML body converted to plain text; other types use the first entry
     * in their article list whose text is non-empty.
     */
    private void share(final ArticleDetail detail, final int position) {

        String url = buildUrl(detail);

        ShareBean bean = new ShareBean();
        bean.imgUrl=detail.getCover_image();
        bean.title=detail.getTitle();
        String content = "分享自"+mContext.getString(R.string.app_name);
        if ("post".equals(detail.getType())) {
            if (!TextUtils.isEmpty(detail.getArticle_content())) {
                content = Html.fromHtml(detail.getArticle_content()).toString();
            }

        } else {
            if (detail.getArticleList() != null && !detail.getArticleList().isEmpty()) {
                for (Article article : detail
                        .getArticleList()
                ) {
                    if (!TextUtils.isEmpty(article.getText())) {
                        content = Html.fromHtml(article.getText()).toString();
                        break;
                    }

                }

            }

        }
        bean.content=content;
        bean.articleUrl=url;
        List<OperateItem> operateItemList = new ArrayList<>();

        // The cancel-favorite entry is always added first, since every article in this list is
        // already collected.
        operateItemList.add(new OperateItem(mContext.getString(R.string.cancel_favorite_text),
                R.drawable.share_btn_collect2));

        // Forwarding is offered only for someone else's article whose copy_status is "open";
        // reporting is offered for any article not written by the current user.
        if (detail != null & !jyUser.getPersonid().equals(detail.getUserid()) &
                "open".equals(detail
                        .getCopy_status()))

        {
            operateItemList.add(new OperateItem(mContext.getString(R.string.reproduce_text),
                    R.drawable.share_btn_zz));
        }

        if (detail != null & !jyUser.getPersonid().equals(detail.getUserid())) {

            operateItemList
                    .add(new OperateItem(mContext.getString(R.string.report_text),
                            R.drawable.share_btn_tip));
        }
        operateItemList.add(new
                OperateItem(mContext.getString(R.string.copy_link),
                R.drawable.share_btn_copy));
        operateItemList.add(new
                OperateItem(mContext.getString(R.string.browser),
                R.drawable.share_btn_browser));

        // The chosen entry is matched against the same string resources used to build the list, so
        // a label change has to keep both sides in step.
        new ShareUtils(mContext).share(operateItemList, new ShareUtils.ShareDialogListener() {

            @Override
            public void click(String item) {


                if (mContext.getString(R.string.reproduce_text).equals(item)) {
                    UmengEvent.addArticleEvent(mContext, "action_article_forwar");
                    Intent intent = new Intent(mContext, SelectedCatalogActivity.class);
                    intent.putExtra("id", detail
                            .getCategoryid());
                    intent.putExtra("articleId", TextUtils.isEmpty(detail.getCopyid()) ? detail.getId() :
                            detail.getCopyid());
                    // Request code 0x1001 identifies the forward result in the hosting activity's
                    // onActivityResult.
                    activity.startActivityForResult(intent, 0x1001);


                } else if (mContext.getString(R.string.copy_link)
                        .equals(item)) {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                    clipboard.setText(buildUrl(detail));
                    ToastUtil.showToast(mContext, R.string.already_copy_clipboard);

                } else if (mContext.getString(R.string.report_text)
                        .equals(item)) {
                    ReportDialog dialog = new ReportDialog(mContext, items,
                            new DialogClickListener() {
                                @Override
                                public void onClick(ReportRequest request) {
                                    // The dialog fills in its own choice and then calls back; this
                                    // fills in the target article, its author and the reporting
                                    // user. The author id is set only when the report type is
                                    // "accuse".
                                    request.setCategory("ART1");
                                    request.setBusId(detail.getId());
                                    request.setBusPlatformCode(detail.getPlatformCode());

                                    request.setBusUserPlatformCode
                                            (detail.getPlatformCode());

                                    request.setUserId
                                            (jyUser.getPersonid());
                                    request.setPlatformCode(jyUser.getPlatformCode());
                                    request.setUserPlatformCode(jyUser.getLoginPlatformCode());
                                    request.setUserName
                                            (jyUser.getName());
                                    request.setBusAuthorName(detail.getUsername());
                                    request.setOrgId
                                            (jyUser.getOrgid());

                                    request.setTitle(detail.getTitle());
                                    // Uses the URL built when the share sheet opened; the
                                    // copy-link branch builds a fresh one from the same detail.
                                    request.setViewUrl(url);
                                    //Author Id
                                    if ("accuse".equals(request.getType())) {
                                        request.setBusAuthorId(detail.getUserid());
                                    }
                                }

                                @Override
                                public void cancelAttent() {

                                }
                            });
                    dialog.show();

                } else if (mContext.getString(R.string.browser)
                        .equals(item)) {
                    // Opens the article page in whatever app handles ACTION_VIEW for that URL.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    mContext.startActivity(intent);

                } else if (mContext.getString(R.string.forward)
                        .equals(item)) {

                } else if (mContext.getString(R.string.favorite_text)
                        .equals(item) || mContext.getString(R.string.cancel_favorite_text)
                        .equals(item)) {
                    // Both favorite labels lead to cancelCollect, since this list holds only
                    // collected articles.
                    cancelCollect(detail,position);
                }
            }
        }, bean,1);
    }

    /**
     * Builds the article web page URL from the platform's base URL plus fixed parameters. The
     * article id is sent both as articleId and as itemBusId, together with the current user's
     * identity, category "ART1", page 1 and toComment 0.
     */
    private String buildUrl(final ArticleDetail detail) {
        StringBuffer buffer = new StringBuffer(ConstantUtils.getArticleBaseUrl(jyUser.getPlatformCode()) + "article_normal_others.html");
        buffer.append("?");
        buffer.append("headcode").append("=").append("shanghai").append("&");
        buffer.append("articleId").append("=").append(detail.getId()).append("&");
        buffer.append("platformCode").append("=").append(jyUser.getPlatformCode()).append("&");
        buffer.append("userPlatformCode").append("=").append(jyUser.getLoginPlatformCode()).append("&");
        buffer.append("itemBusPlatformCode").append("=").append(detail.getPlatformCode()).append("&");
        buffer.append("itemBusId").append("=").append(detail.getId()).append("&");
        buffer.append("personid").append("=").append(jyUser.getPersonid()).append("&");
        buffer.append("username").append("=").append(jyUser.getName()).append("&");

        buffer.append("usertype").append("=").append(jyUser.getUsertype()).append("&");
        buffer.append("category").append("=").append("ART1").append("&");
        buffer.append("pageNum").append("=").append("1").append("&");
        buffer.append("toComment").append("=").append("0");
        return buffer.toString();
    }

    /**
     * Pushes the article to a class as a link: the built page URL with extension ".url" and the
     * flag true, the same form deal() uses for link resources.
     */
    private void pushToClass(ArticleDetail detail) {
        String url = buildUrl(detail);
        // 统计收藏详情推送到课堂次数
        UmengEvent.addNetdiskEvent(mContext, "action_person_resource_push_to_class");
        BaseActivity.addAction("RESOURCE-JXB006");
        MobClass.push(mContext, url, detail.getTitle(), ".url", true);
    }

    /**
     * Fetches one resource detail by resId and caches it, then acts in one of three ways. A
     * position of -1 opens the detail screen; showThumb true refreshes that row so it shows the
     * thumbnail; otherwise the operations menu opens. The showThumb flag also reaches
     * BaseSubscriber negated, so the background thumbnail fetch and the tap-driven fetches differ
     * in that argument.
     */
    private void getResourceDetail(final String resId, final int pos, final boolean showThumb){
        String url = "cms-gateway/resourceDetail/" + resId;
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).getResourceDetailById(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(mContext,!showThumb) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String json = result.string();
                            JSONObject jsonObject = new JSONObject(json);
                            String resul = jsonObject.optString("result");
                            // A "result" field of "000000" means success; any other value,
                            // including a missing one, shows an error toast and caches nothing.
                            if ("000000".equals(resul)){
                                JSONObject object = jsonObject.optJSONObject("data");
                                ResourcesBean bean = new Gson().fromJson(object.toString(),ResourcesBean.class);
                                // Caching comes before the follow-up step, so the
                                // notifyItemChanged rebind and any later taps find the bean in the
                                // map.
                                map.put(resId,bean);
                                if (pos == -1){
                                    ResourcesDetailDefaultActivity.launchActivity(mContext,bean);
                                }else{
                                    if (showThumb){
                                        notifyItemChanged(pos);
                                    }else{
                                        deal(bean,pos);
                                    }
                                }
                            }else {
                                ToastUtil.showToast(mContext,"获取资源详情异常");
                            }
                        } catch (Exception e) {
                            // Any failure while reading the body or parsing the JSON is printed
                            // and dropped, leaving nothing cached and no screen opened.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the resource menu: share to contacts, move, push to class, or cancel the favorite. As
     * in the article menu, any label other than the first three falls to the last branch.
     */
    private void deal(final ResourcesBean rBean, final int pos){

        List<String> list = new ArrayList<>();
        list.add("分享");
        list.add("移动");
        list.add("推送到课堂");
        list.add("取消收藏");
        MessageDialogUtils.showOperateDialog(mContext, list, (obj, item) -> {
            ((Dialog)obj).dismiss();
            if ("分享".equals(item)) {
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_share_to_student");
                BaseActivity.addAction("RESOURCE-JXB008");
                Intent shareintent = new Intent(mContext, ChooseContactActivity.class);
                shareintent.putExtra("resourceBean", rBean);
                mContext.startActivity(shareintent);
            }else if ("移动".equals(item)){
                Intent intent = new Intent(mContext, MoveFileActivity.class);
                intent.putExtra("ResourcesBean", rBean);
                mContext.startActivity(intent);
            }else if ("推送到课堂".equals(item)){
                // 统计资源推送到课堂次数
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_push_to_class");
                BaseActivity.addAction("RESOURCE-JXB006");
                // Format "0" resources are pushed by their URL as a link. Other formats push a
                // local file path when the file has already been downloaded, and otherwise their
                // download URL with the remote flag true.
                if (rBean.getFormat().equals("0")) {
                    MobClass.push(mContext, rBean.getUrl(), rBean.getTitle(), ".url", true);
                }else {
                    if (rBean.isFileExists()) {
                        String filePath = rBean.getDownLoadFilePath();
                        MobClass.push(mContext, filePath, rBean.getTitle(), rBean.getFileExt(), false);
                    } else {
                        String url = rBean.getDownUrl();
                        MobClass.push(mContext, url, rBean.getTitle(), rBean.getFileExt(), true);
                    }
                }
            }else{
                cancelCollectResource(pos,rBean);
            }
        });
    }

    /**
     * Cancels a resource favorite for the current user with collectionType "2". The row is removed
     * by the position passed in, which the long-press read when it was pressed.
     */
    private void cancelCollectResource(final int pos,final ResourcesBean rBean){
        HashMap<String, Object> map = new HashMap<>();
        map.put("platformCode", jyUser.getPlatformCode());
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("userId", jyUser.getPersonid());
        map.put("collectionType", "2");//收藏类型，2为取消收藏
        map.put("resId", rBean.getResId());

        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).cancelCollect(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>(mContext) {
                    @Override
                    public void doOnNext(HashMap<String, Object> result) {
                        // Success is the "000000" string in the result field; other results leave
                        // the list unchanged.
                        if (("000000").equals(result.get("result").toString())) {
                            ToastUtil.showToast(mContext, "取消收藏成功");
                            // BaseQuickAdapter.remove drops the item at that position from the
                            // data and notifies the list of the removal.
                            remove(pos);
                        }
                    }
                });
    }
}
