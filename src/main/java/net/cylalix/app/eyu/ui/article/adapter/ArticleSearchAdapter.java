/*
 * Lists article search results, showing each article's cover, its date and a title with every
 * occurrence of the search keyword colored. convert loads the cover or a default image, formats
 * the update time, and builds a spannable title from keyword matches. The adapter is its own item
 * click listener and opens the detail screen for the tapped article. setKeyword must be called
 * before rows are bound, because convert quotes the keyword for every row.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

public class ArticleSearchAdapter extends BaseQuickAdapter<ArticleDetail, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    private String keyword;

    public ArticleSearchAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        // The adapter handles its own item clicks, so callers do not need to register a click
        // listener.
        setOnItemClickListener(this);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleDetail item) {
        RoundedImageView imageView = helper.getView(R.id.image);
        if (TextUtil.isEmpty(item.getCover_image())) {
            GlideLoader.with(mContext).load(R.drawable.default_btn).into(imageView);
        } else {
            GlideLoader.with(mContext).asBitmap().load(item.getCover_image()).into(imageView);
        }
        // updatetime is a decimal string in seconds, multiplied by 1000 to get milliseconds; for
        // example "1500" becomes 1500000 ms. A non-numeric value makes parseLong throw.
        helper.setText(R.id.time, new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(item.getUpdatetime()) * 1000L));
        // Pattern.quote makes the keyword match literally, so characters such as "." or "+" in a
        // query are not read as regex syntax.
        Pattern p = Pattern.compile(Pattern.quote(keyword));
        // 创建 matcher 对象
        Matcher m = p.matcher(item.getTitle());
        SpannableString span = new SpannableString(item.getTitle());
        // 查找字符串中是否有匹配正则表达式的字符/字符串
        while (m.find()) {
            int start = m.start();
            int end = m.end();

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4991E1"));
            // INCLUSIVE_EXCLUSIVE applies the color from start up to end-1, one span per
            // non-overlapping match found by the loop.
            span.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        helper.setText(R.id.title, span);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is taken by the clicked position from the adapter's data list; an empty detail
        // opens nothing.
        ArticleDetail detail = mData.get(position);
        if (!EmptyUtils.isEmpty(detail)) {
            ArticleDetailActivity.launchSelf(mContext, detail.getId(), detail.getPlatformCode());
        }
    }
}
