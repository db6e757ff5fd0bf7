/*
 * Shows a user's collected articles in a two-layout list, colors each literal match of a search
 * keyword in titles, and acts on taps and long presses. Layout 1 has a cover image and layout 2
 * does not; otherwise both bind the same title, author, date and view count. When flag is false, a
 * tap opens the article; when true, the tapped item is returned to the calling Activity, which
 * then finishes. A long press opens a menu for share, push to class, or cancel collection. Those
 * actions share one user object read at construction and one URL builder.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.models.Article;
import edu.cylalix.net.article.models.OperateItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.SelectedCatalogActivity;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ReportRequest;
import net.cylalix.app.eyu.ui.article.view.widget.DialogClickListener;
import net.cylalix.app.eyu.ui.article.view.widget.ReportDialog;
import net.cylalix.app.eyu.ui.contact.share.ShareBean;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.utils.ConstantUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

public class HarvestCollectAdapter extends BaseMultiItemQuickAdapter<ArticleDetail,BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener,BaseQuickAdapter.OnItemLongClickListener{

    private Activity activity;
    private String keyword;
    /**
     * Handed unchanged to every ReportDialog opened from the share menu; nothing in this adapter
     * adds to it.
     */
    private List<OperateItem> items = new ArrayList<>();
    /**
     * Read once when the adapter is created, so every request, URL and author check uses this same
     * user until a new adapter is built.
     */
    private JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    /**
     * True puts the adapter in picker mode: a tap returns the item to the caller, and the second
     * constructor skips the long-press menu.
     */
    private boolean flag;
    /**
     * flag keeps its default of false here, so both tap and long press are active. The base
     * adapter inflates the layout whose key matches each item's type, so items must report type 1
     * or 2.
     */
    public HarvestCollectAdapter(@Nullable List<ArticleDetail> data, Activity activity) {
        super(data);
        this.activity = activity;
        addItemType(1,R.layout.adapter_collect_harvest_item_one);
        addItemType(2,R.layout.adapter_collect_harvest_item_two);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }


    public HarvestCollectAdapter(@Nullable List<ArticleDetail> data, Activity activity, boolean flag) {
        super(data);
        this.activity = activity;
        this.flag = flag;
        addItemType(1,R.layout.adapter_collect_harvest_item_one);
        addItemType(2,R.layout.adapter_collect_harvest_item_two);
        setOnItemClickListener(this);
        if(!flag) {
            setOnItemLongClickListener(this);
        }
    }

    /**
     * The adapter is not refreshed here; rows already on screen keep their old highlighting until
     * the caller notifies the adapter or they are bound again.
     */
    public void setKeyword(String keyword){
        this.keyword=keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleDetail item) {
        // Only types 1 and 2 are handled; a row of any other type is left exactly as inflated.
        switch (helper.getItemViewType()) {
            case 1:
                RoundedImageView cover = helper.getView(R.id.iv);
                if (!EmptyUtils.isEmpty(keyword)) {
                    // highlight the keyword literally in the title
                    Pattern p = Pattern.compile(Pattern.quote(keyword));
                    Matcher m = p.matcher(item.getTitle());
                    SpannableString span = new SpannableString(item.getTitle());
                    // Matches are found left to right without overlap, and each gets its own color
                    // span. For example, keyword "ab" in "abab" colors [0,2) and [2,4), but "aa"
                    // in "aaa" colors only [0,2). Matching is case-sensitive.
                    while (m.find()) {
                        int start = m.start();
                        int end = m.end();
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4991E1"));
                        span.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    helper.setText(R.id.tv_content, span);
                }else {
                    helper.setText(R.id.tv_content, item.getTitle());
                }

                // The author name is placed in the tv_time view, and the date goes into tv_readNum
                // below.
                helper.setText(R.id.tv_time, item.getUsername());
                helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.comment_color));

                // If loading fails, the cover shows icon_img_fail instead of an empty image.
                GlideLoader.with(mContext).asBitmap().load(item.getCover_image())
                        .error(R.drawable.icon_img_fail).into(cover);
                // The stored times are seconds since the epoch in string form, so they are
                // multiplied by 1000 to get the milliseconds that SimpleDateFormat needs.
                // updatetime is used first, then datetime. A value that is not a number makes
                // parseLong throw.
                if (!EmptyUtils.isEmpty(item.getUpdatetime())) {
                    helper.setText(R.id.tv_readNum, new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(item.getUpdatetime()) * 1000L));
                } else if (!EmptyUtils.isEmpty(item.getDatetime())) {
                    helper.setText(R.id.tv_readNum, new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(item.getDatetime()) * 1000L));
                } else {
                    // The text is cleared explicitly because recycled rows would otherwise keep
                    // the previous item's date.
                    helper.setText(R.id.tv_readNum, "");
                }
                // An empty view count is shown as "0" rather than leaving the placeholder blank.
                helper.setText(R.id.tv_readScop, mContext.getString(R.string.how_many_view_other, EmptyUtils.isEmpty(item.getView_count()) ? "0" : item.getView_count()));
                break;
            // This is the same binding as case 1 without the cover image, so a change to one
            // branch usually needs the same change here.
            case 2:
                if (!EmptyUtils.isEmpty(keyword)) {
                    Pattern p = Pattern.compile(Pattern.quote(keyword));
                    Matcher m = p.matcher(item.getTitle());
                    SpannableString span = new SpannableString(item.getTitle());
                    while (m.find()) {
                        int start = m.start();
                        int end = m.end();
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4991E1"));
                        span.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    helper.setText(R.id.tv_content, span);
                }else{
                    helper.setText(R.id.tv_content, item.getTitle());
                }
                helper.setText(R.id.tv_time, item.getUsername());
                helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.comment_color));
                if (!EmptyUtils.isEmpty(item.getUpdatetime())) {
                    helper.setText(R.id.tv_readNum, new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(item.getUpdatetime()) * 1000L));
                } else if (!EmptyUtils.isEmpty(item.getDatetime())) {
                    helper.setText(R.id.tv_readNum, new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(item.getDatetime()) * 1000L));
                } else {
                    helper.setText(R.id.tv_readNum, "");
                }
                helper.setText(R.id.tv_readScop, mContext.getString(R.string.how_many_view_other, EmptyUtils.isEmpty(item.getView_count()) ? "0" : item.getView_count()));
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // In normal mode the detail screen gets both the id and the platform code of the tapped
        // entry.
        if(!flag) {
            ArticleDetailActivity.launchSelf(mContext, mData.get(position).getId(), mData.get(position).getPlatformCode());
        }else{
            // The whole ArticleDetail goes into the "data" extra. mContext must be the Activity
            // that launched this picker, or the casts below throw.
            Intent intent = new Intent();
            intent.putExtra("data", mData.get(position));
            ((Activity)mContext).setResult(Activity.RESULT_OK,intent);
            ((Activity)mContext).finish();
        }

    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int pos) {
        // The listener below compares against these same literal labels, so renaming one here
        // needs the same change there. Any choice other than the first two falls through to
        // cancelCollect.
        List<String> list = new ArrayList<>();
        list.add("分享");
        list.add("推送到课堂");
        list.add("取消收藏");
        MessageDialogUtils.showOperateDialog(mContext, list, (obj, item1) -> {
            ((Dialog)obj).dismiss();
            if("分享".equals(item1)){
                share(pos);
            }else if("推送到课堂".equals(item1)){
                pushToClass(pos);
            }else{
                cancelCollect(pos);
            }
        });
        // Returning true consumes the long press, so the tap handler does not also run.
        return true;
    }
    /**
     * A reposted entry is identified by its copyid and an original one by its id; the server is
     * sent whichever applies.
     */
    private void cancelCollect(int position) {
        ArticleDetail detail = mData.get(position);
        String s;
        if (!TextUtils.isEmpty(detail.getCopyid())) {
            s = detail.getCopyid();
        } else {
            s = detail.getId();
        }
        HashMap<String, String> map = new HashMap<>();
        // The token is looked up under the key formed by the user's person id plus "_space_token".
        // It defaults to empty when absent.
        map.put("access_token", EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        map.put("id", s);
        map.put("userid", jyUser.getPersonid());
        map.put("username", jyUser.getName());
        map.put("usertype", jyUser.getUsertype());
        // The request runs on the io scheduler, and the response is handled on the main thread
        // because the list change and adapter notification below must happen on the UI thread.
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).favorite(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, String>>(mContext){
                    @Override
                    public void doOnNext(HashMap<String, String> hashMap) {
                        if ("000000".equals(hashMap.get("code"))) {
                            // The event is posted on every "000000" response, including one whose
                            // status is 1, so other screens are notified even when this row stays.
                            EventBusWrapper.post("cancel_or_add_collection_operate");
                            // A status of 1 leaves the row in place. Any other status removes it
                            // from mData first and then notifies, so the adapter's count matches
                            // the data during the removal animation.
                            if (Integer.parseInt(hashMap.get("status")) != 1) {
                                ToastUtil.showToast(mContext, "取消收藏成功");
                                mData.remove(position);
                                notifyItemRemoved(position);
                            }
                        }
                    }
                });
    }

    private void share(int position) {
        ArticleDetail detail = mData.get(position);
        String url = buildUrl(detail);
        ShareBean bean = new ShareBean();
        bean.imgUrl = detail.getCover_image();
        bean.title = detail.getTitle();
        // This is the fallback share text. A "post" uses its HTML content converted to plain text;
        // other types use the first article in the list with non-empty text. If neither exists,
        // the fallback stays.
        String content = "分享自" + mContext.getString(R.string.app_name);
        if ("post".equals(detail.getType())) {
            if (!TextUtils.isEmpty(detail.getArticle_content()))
                content = Html.fromHtml(detail.getArticle_content()).toString();
        } else {
            if (null != detail.getArticleList() && !detail.getArticleList().isEmpty()) {
                for (Article a : detail.getArticleList()) {
                    if (!TextUtils.isEmpty(a.getText())) {
                        content = Html.fromHtml(a.getText()).toString();
                        break;
                    }
                }
            }
        }
        bean.content = content;
        bean.articleUrl = url;
        List<OperateItem> operateItemList = new ArrayList<>();
        // Cancel-favorite is always offered first. Reproduce is added only when the viewer is not
        // the author and copy_status is "open". Report is added whenever the viewer is not the
        // author. Copy link and browser are always last.
        operateItemList.add(new OperateItem(mContext.getString(R.string.cancel_favorite_text), R.drawable.share_btn_collect2));
        if (detail != null & !jyUser.getPersonid().equals(detail.getUserid())
                & "open".equals(detail.getCopy_status())) {
            operateItemList.add(new OperateItem(mContext.getString(R.string.reproduce_text), R.drawable.share_btn_zz));
        }
        if (detail != null & !jyUser.getPersonid().equals(detail.getUserid())) {
            operateItemList.add(new OperateItem(mContext.getString(R.string.report_text), R.drawable.share_btn_tip));
        }
        operateItemList.add(new OperateItem(mContext.getString(R.string.copy_link), R.drawable.share_btn_copy));
        operateItemList.add(new OperateItem(mContext.getString(R.string.browser), R.drawable.share_btn_browser));
        new ShareUtils(mContext).share(operateItemList, new ShareUtils.ShareDialogListener() {
            @Override
            public void click(String text) {
                // Choices are matched against the same string resources used to build the menu, so
                // the labels and the checks must stay in step.
                if (mContext.getString(R.string.reproduce_text).equals(text)) {
                    UmengEvent.addArticleEvent(mContext, "action_article_forwar");
                    Intent intent = new Intent(mContext, SelectedCatalogActivity.class);
                    intent.putExtra("id", detail.getCategoryid());
                    intent.putExtra("articleId", TextUtils.isEmpty(detail.getCopyid()) ? detail.getId() : detail.getCopyid());
                    // The result for request code 0x1001 is delivered to the Activity given to the
                    // constructor, not to mContext.
                    activity.startActivityForResult(intent, 0x1001);

                }
                else if (mContext.getString(R.string.copy_link).equals(text)) {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The URL is rebuilt from the same detail and user, so it is identical to url.
                    clipboard.setText(buildUrl(detail));
                    ToastUtil.showToast(mContext, R.string.already_copy_clipboard);
                } else if (mContext.getString(R.string.report_text).equals(text)) {
                    ReportDialog dialog = new ReportDialog(mContext, items, new DialogClickListener() {
                        @Override
                        public void onClick(ReportRequest request) {
                            // Each report is tied to this article under category "ART1". The
                            // author's id is attached only when the chosen report type is
                            // "accuse".
                            request.setCategory("ART1");
                            request.setBusId(detail.getId());
                            request.setBusPlatformCode(detail.getPlatformCode());
                            request.setBusUserPlatformCode(detail.getPlatformCode());
                            request.setUserId(jyUser.getPersonid());
                            request.setPlatformCode(jyUser.getPlatformCode());
                            request.setUserPlatformCode(jyUser.getLoginPlatformCode());
                            request.setUserName(jyUser.getName());
                            request.setBusAuthorName(detail.getUsername());
                            request.setOrgId(jyUser.getOrgid());
                            request.setTitle(detail.getTitle());
                            request.setViewUrl(url);
                            if ("accuse".equals(request.getType()))
                                request.setBusAuthorId(detail.getUserid());
                        }

                        @Override
                        public void cancelAttent() {

                        }
                    });
                    dialog.show();
                } else if (mContext.getString(R.string.browser).equals(text)) {
                    // This opens the same URL that is shared and copied, in whatever app handles a
                    // VIEW intent for it.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                } else if (mContext.getString(R.string.forward).equals(text)) {
                } else if (mContext.getString(R.string.favorite_text).equals(text)
                        || mContext.getString(R.string.cancel_favorite_text).equals(text)) {
                    // Only cancel-favorite can match this branch, because favorite_text is never
                    // added to the menu. It removes the row exactly as the long-press option does.
                    cancelCollect(position);
                }
            }
        }, bean, 1);

    }
    private String buildUrl(ArticleDetail detail){
        // The base address depends on the user's platform code, and the query parameters are
        // appended in a fixed order. The result has the form base +
        // "article_normal_others.html?headcode=shanghai&articleId=<id>&...&toComment=0", where
        // articleId and itemBusId both carry the detail id. Values are appended exactly as stored,
        // with no encoding.
        StringBuffer buffer = new StringBuffer(ConstantUtils.getArticleBaseUrl(jyUser.getPlatformCode()) + "article_normal_others.html");
        buffer.append("?")
                .append("headcode").append("=").append("shanghai").append("&")
                .append("articleId").append("=").append(detail.getId()).append("&")
                .append("platformCode").append("=").append(jyUser.getPlatformCode()).append("&")
                .append("userPlatformCode").append("=").append(jyUser.getLoginPlatformCode()).append("&")
                .append("itemBusPlatformCode").append("=").append(detail.getPlatformCode()).append("&")
                .append("itemBusId").append("=").append(detail.getId()).append("&")
                .append("personid").append("=").append(jyUser.getPersonid()).append("&")
                .append("username").append("=").append(jyUser.getName()).append("&")
                .append("usertype").append("=").append(jyUser.getUsertype()).append("&")
                .append("category").append("=").append("ART1").append("&")
                .append("pageNum").append("=").append("1").append("&")
                .append("toComment").append("=").append("0");
        return buffer.toString();
    }
    private void pushToClass(int position) {
        ArticleDetail detail = mData.get(position);
        String url = buildUrl(detail);
        // The analytics event and the action code are recorded before the push, then the article
        // URL and title are passed to MobClass.push.
        UmengEvent.addNetdiskEvent(activity,"action_person_resource_push_to_class");
        BaseActivity.addAction("RESOURCE-JXB006");
        MobClass.push(activity, url, detail.getTitle(), ".url", true);
    }
}
