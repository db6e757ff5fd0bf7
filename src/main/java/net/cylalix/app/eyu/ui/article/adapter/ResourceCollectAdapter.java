/*
 * Binds a list of collected resources, shows row actions, and fetches per-resource details on
 * demand. Rows use one of two layouts by item type: the first shows a thumbnail, the second an
 * icon chosen from the file extension. The `map` cache links convert, click, long-click and the
 * network callback: a missing entry triggers getResourceDetail, whose response either refreshes
 * the row, opens the detail screen or opens the action dialog. When `flag` is true the adapter
 * acts as a picker that returns the tapped item to the calling Activity, and long-press actions
 * are not registered.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.MobClass;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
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
import net.cylalix.app.eyu.ui.article.moudle.ResourceCollectBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ResourceCollectAdapter extends BaseMultiItemQuickAdapter<ResourceCollectBean, BaseViewHolder>
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemChildClickListener {

    public static final int RESOURCE_COLLECT_ITEM_ONE = 0X1;
    public static final int RESOURCE_COLLECT_ITEM_TWO = 0X2;

    /**
     * Search text to highlight in titles; null or empty means titles are shown plain.
     */
    private String keyword;

    /**
     * Parses the full collect timestamp, which format1 then reduces to its day part for display.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Cache of resource id to detail bean, shared by binding and the click handlers; only a
     * successful getResourceDetail response adds entries, and nothing removes them.
     */
    Map<String, ResourcesBean> map = new HashMap<>();
    private JyUser jyUser;
    /**
     * True puts the adapter in picker mode: a tap returns the item as the Activity result instead
     * of opening details.
     */
    private boolean flag;

    public ResourceCollectAdapter(@Nullable List<ResourceCollectBean> data) {
        super(data);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        addItemType(RESOURCE_COLLECT_ITEM_ONE, R.layout.adapter_collect_resource_item_one);
        addItemType(RESOURCE_COLLECT_ITEM_TWO, R.layout.adapter_collect_resource_item_two);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
        setOnItemChildClickListener(this);
    }

    /**
     * Unlike the one-argument constructor, long-press handling is registered only when not in
     * picker mode.
     */
    public ResourceCollectAdapter(@Nullable List<ResourceCollectBean> data, boolean flag) {
        super(data);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        this.flag = flag;
        addItemType(RESOURCE_COLLECT_ITEM_ONE, R.layout.adapter_collect_resource_item_one);
        addItemType(RESOURCE_COLLECT_ITEM_TWO, R.layout.adapter_collect_resource_item_two);
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
        if (!flag) {
            setOnItemLongClickListener(this);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceCollectBean item) {

        //资源标题
        if (!EmptyUtils.isEmpty(item.fileName)) {
            // Pattern.quote makes the keyword match literally, so characters such as dots or
            // brackets are not read as regex syntax.
            if (!EmptyUtils.isEmpty(keyword)) {
                Pattern p = Pattern.compile(Pattern.quote(keyword));
                Matcher m = p.matcher(item.fileName);
                SpannableString span = new SpannableString(item.fileName);
                // Every occurrence gets its own span; for keyword "ab" in title "abcab", ranges
                // 0-2 and 3-5 are colored.
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4991E1"));
                    span.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_content, span);
            } else {
                helper.setText(R.id.tv_content, item.fileName);
            }
        } else {
            helper.setText(R.id.tv_content, "未知标题");
        }

        //用户名
        helper.setText(R.id.tv_time, item.userName)
                .addOnClickListener(R.id.tv_time);

        //收藏时间
        String time;
        // A null or wrongly shaped collectTime makes parse throw, and the row then shows today's
        // date instead of a blank.
        try {
            Date date = format.parse(item.collectTime);
            time = format1.format(date);
        } catch (Exception e) {
            time = format1.format(System.currentTimeMillis());
        }
        helper.setText(R.id.tv_readNum, time)
                //资源大小
                .setText(R.id.tv_readScop, item.fileSize > 0 ? FileUtil.formatFileSize(item.fileSize) : "");

        final String resId = item.resId;
        switch (helper.getItemViewType()) {
            case RESOURCE_COLLECT_ITEM_ONE:
                final RoundedImageView imageView = helper.getView(R.id.iv_image);
                // With no cached detail yet, a fetch is started; its success calls
                // notifyItemChanged, which rebinds this row and then takes the cached branch to
                // load the thumbnail.
                if (!map.containsKey(resId)) {
                    getResourceDetail(resId, helper.getAdapterPosition(), true);
                } else {
                    final ResourcesBean bean = map.get(resId);
                    if (!EmptyUtils.isEmpty(bean)) {
                        GlideLoader.with(mContext)
                                .load(bean.getThumbnailUrl())
                                .into(imageView);
                    }
                }
                break;
            case RESOURCE_COLLECT_ITEM_TWO:
                helper.setImageResource(R.id.image, Resources.getResourceIcon(item.fileExt));
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position -1 tells getResourceDetail to open the detail screen once the data arrives,
        // since no row needs refreshing.
        final ResourceCollectBean bean = mData.get(position);
        if (!flag) {
            if (map.containsKey(bean.resId)) {
                ResourcesDetailDefaultActivity.launchActivity(mContext, map.get(bean.resId));
            } else {
                getResourceDetail(bean.resId, -1, false);
            }
        } else {
            // The caller receives the collect bean under "data" and this Activity closes, so
            // mContext must be an Activity here.
            Intent intent = new Intent();
            intent.putExtra("data", bean);
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final ResourceCollectBean bean = mData.get(position);
        switch (view.getId()) {
            case R.id.tv_time:
                // A minimal Contact carrying only id and name is enough for gotoSpatial to open
                // the user's page.
                Contact contact = new Contact();
                contact.setPersonId(bean.userId);
                contact.setName(bean.userName);
                AddressBookUtil.gotoSpatial(mContext, contact);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int pos) {
        final ResourceCollectBean bean = mData.get(pos);
        if (map.containsKey(bean.resId)) {
            deal(map.get(bean.resId), pos);
        } else {
            // showThumb false with a real position makes the response open the action dialog
            // instead of refreshing the row.
            getResourceDetail(bean.resId, pos, false);
        }
        // Returning true consumes the long press so the normal click is not also fired.
        return true;
    }

    /**
     * Builds the operation dialog for one resource; pos is kept for removing the row if the
     * collect is cancelled.
     */
    private void deal(final ResourcesBean rBean, final int pos) {
        List<String> list = new ArrayList<>();
        list.add("分享");
        list.add("推送到课堂");
        list.add("取消收藏");
        MessageDialogUtils.showOperateDialog(mContext, list, (obj, item) -> {
            ((Dialog) obj).dismiss();
            if ("分享".equals(item)) {
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_share_to_student");
                BaseActivity.addAction("RESOURCE-JXB008");
                Intent shareintent = new Intent(mContext, ChooseContactActivity.class);
                shareintent.putExtra("resourceBean", rBean);
                mContext.startActivity(shareintent);
            } else if ("移动".equals(item)) {
                Intent intent = new Intent(mContext, MoveFileActivity.class);
                intent.putExtra("ResourcesBean", rBean);
                mContext.startActivity(intent);
            } else if ("推送到课堂".equals(item)) {
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_push_to_class");
                BaseActivity.addAction("RESOURCE-JXB006");
                // Format "0" resources are pushed by their URL with a ".url" extension; other
                // formats prefer the downloaded local file and fall back to the remote download
                // URL.
                if (rBean.getFormat().equals("0")) {
                    MobClass.push(mContext, rBean.getUrl(), rBean.getTitle(), ".url", true);
                } else {
                    ResourcesBean resourcesBean = rBean;
                    if (resourcesBean.isFileExists()) {
                        String filePath = resourcesBean.getDownLoadFilePath();
                        MobClass.push(mContext, filePath, resourcesBean.getTitle(),
                                resourcesBean.getFileExt(), false);
                    } else {
                        String url = rBean.getDownUrl();
                        MobClass.push(mContext, url, rBean.getTitle(), rBean.getFileExt(), true);
                    }
                }
            } else {
                // The cancel option falls through to this final branch.
                cancelCollect(pos);
            }
        });
    }

    private void cancelCollect(final int pos) {
        // The item is read at the position captured when the dialog opened, so it must still match
        // the list at that time.
        final ResourceCollectBean rBean = getItem(pos);
        HashMap<String, Object> map = new HashMap<>();
        map.put("platformCode", jyUser.getPlatformCode());
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("userId", jyUser.getPersonid());
        map.put("collectionType", "2");
        map.put("resId", rBean.resId);
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).cancelCollect(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>(mContext) {
                    @Override
                    public void doOnNext(HashMap<String, Object> result) {
                        // Only the result code "000000" counts as success; on any other code
                        // nothing changes and no message is shown.
                        if ("000000".equals(result.get("result").toString())) {
                            ToastUtil.showToast(mContext, "取消收藏成功");
                            // Removing by position keeps the adapter in step with the server
                            // without reloading the whole list.
                            ResourceCollectAdapter.this.remove(pos);
                        }
                    }
                });
    }

    /**
     * pos -1 opens the detail screen, showThumb true refreshes the row at pos, and otherwise the
     * action dialog opens; every path first caches the parsed bean under resId.
     */
    private void getResourceDetail(final String resId, final int pos, final boolean showThumb) {
        String url = "cms-gateway/resourceDetail/" + resId;
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
                .getResourceDetailById(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>(mContext, !showThumb) {
            @Override
            public void doOnNext(ResponseBody result) {
                try {
                    String json = result.string();
                    JSONObject jsonObject = new JSONObject(json);
                    if ("000000".equals(jsonObject.optString("result"))) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        // A missing "data" object makes toString throw; the catch below swallows
                        // it, so nothing is cached or shown.
                        ResourcesBean bean = new Gson().fromJson(object.toString(), ResourcesBean.class);
                        map.put(resId, bean);
                        if (pos == -1) {
                            ResourcesDetailDefaultActivity.launchActivity(mContext, bean);
                        } else {
                            if (showThumb) {
                                notifyItemChanged(pos);
                            } else {
                                deal(bean, pos);
                            }
                        }
                    } else {
                        ToastUtil.showToast(mContext, "获取资源详情异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
