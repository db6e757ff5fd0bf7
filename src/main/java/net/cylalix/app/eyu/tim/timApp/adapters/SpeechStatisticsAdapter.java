/*
 * Binds collected-resource rows in two layouts chosen by each item's type. Both layouts show the
 * file name, user name, collection date and formatted size. Type 1 then loads a thumbnail, and
 * type 2 shows an icon derived from the file extension. When keyword is non-empty, every match
 * inside the file name is coloured blue. The stored timestamp is reduced to a day-only string, and
 * today's date is used when parsing fails.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.ui.article.moudle.ResourceCollectBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

public class SpeechStatisticsAdapter extends BaseMultiItemQuickAdapter<ResourceCollectBean, BaseViewHolder>{

    /**
     * format reads collectTime in the full yyyy-MM-dd HH:mm:ss form; format1 writes back only the
     * yyyy-MM-dd part.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
    private String keyword;

    /**
     * Keys registered with addItemType; each bean's item type must return one of them to get a
     * layout.
     */
    public static final int RESOURCE_COLLECT_ITEM_ONE = 1;
    public static final int RESOURCE_COLLECT_ITEM_TWO = 2;
    /**
     * Resource details keyed by resId, consulted when binding type-1 rows to find a thumbnail URL.
     */
    Map<String,ResourcesBean> map = new HashMap<>();
    private JyUser jyUser;
    private boolean flag;

    public SpeechStatisticsAdapter(@Nullable List<ResourceCollectBean> data) {
        super(data);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        addItemType(RESOURCE_COLLECT_ITEM_ONE, R.layout.adapter_collect_resource_item_one);
        addItemType(RESOURCE_COLLECT_ITEM_TWO, R.layout.adapter_collect_resource_item_two);
    }




    @Override
    protected void convert(BaseViewHolder helper, ResourceCollectBean item) {
        //资源收藏列表也展示搜索信息
        if (!EmptyUtils.isEmpty(item.fileName)) {
            if (!EmptyUtils.isEmpty(keyword)) {
                // The keyword is compiled as a regular expression, so characters such as . or *
                // act as pattern syntax rather than literal text.
                Pattern p = Pattern.compile(keyword);
                Matcher m = p.matcher(item.fileName);
                SpannableString span = new SpannableString(item.fileName);
                // Each non-overlapping match gets its own span; for example, keyword "ab" in
                // "abcab" colours ranges 0–2 and 3–5.
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    ForegroundColorSpan textSpanMyself = new ForegroundColorSpan(Color.parseColor("#4991E1"));
                    span.setSpan(textSpanMyself, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_content, span);
            } else
                helper.setText(R.id.tv_content, item.fileName);
        }else {
            helper.setText(R.id.tv_content, "未知标题");
        }
        // The user-name view is registered as a child click target so the adapter's child-click
        // listener receives taps on it.
        helper.setText(R.id.tv_time, item.userName)
                .addOnClickListener(R.id.tv_time);

        // If collectTime does not parse, the current date is shown instead of leaving the field
        // empty.
        String time = null;
        try {
            Date date = format.parse(item.collectTime);
            time = format1.format(date);
        } catch (ParseException e) {
            time = format1.format(System.currentTimeMillis());
        }
        helper.setText(R.id.tv_readNum, time)
                .setText(R.id.tv_readScop, item.fileSize > 0 ? FileUtil.formatFileSize(item.fileSize) : "");


        switch (helper.getItemViewType()) {
            case RESOURCE_COLLECT_ITEM_ONE:
                String resId = item.resId;
                RoundedImageView imageView = helper.getView(R.id.iv_image);
                // Only ids present in the map with a non-empty bean trigger a thumbnail load;
                // other type-1 rows get no load call.
                if(map.containsKey(resId)){
                    ResourcesBean resource = map.get(resId);
                    if(!EmptyUtils.isEmpty(resource))
                        GlideLoader.with(mContext).load(resource.getThumbnailUrl()).into(imageView);
                }
                break;
            case RESOURCE_COLLECT_ITEM_TWO:
                helper.setImageResource(R.id.image, Resources.getResourceIcon(item.fileExt));
                break;
        }

    }

}
