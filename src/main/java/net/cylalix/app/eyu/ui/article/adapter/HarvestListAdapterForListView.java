/*
 * Fills one ListView row from an ArticleDetail with the same fields as the collection adapter: the
 * title, the author in the comment colour, a date and a view count. The date comes from the update
 * time, else the create time, stored in seconds and turned into a yyyy-MM-dd string. The cover
 * view is hidden when there is no image URL and shown and loaded when there is one. It never
 * highlights a search keyword and sets no click handling.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import edu.cylalix.net.article.adpater.CommonAdapter;
import edu.cylalix.net.article.tools.ViewHolder;

import java.text.SimpleDateFormat;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.edu.common.imageloader.GlideLoader;

public class HarvestListAdapterForListView extends CommonAdapter<ArticleDetail>{

    @Override
    protected void fillData(ViewHolder holder, int position) {
        // Called for every row the ListView shows, so each view's text, colour and visibility must
        // be set on both branches or a reused row would keep the old values.
        ArticleDetail articleDetail = dataList.get(position);
        TextView content = (TextView) holder.getView(R.id.tv_content);
        TextView name = (TextView) holder.getView(R.id.tv_time);
        TextView time = (TextView) holder.getView(R.id.tv_readNum);
        TextView readNum = (TextView) holder.getView(R.id.tv_readScop);
        content.setText(articleDetail.getTitle());
        name.setText(articleDetail.getUsername());
        name.setTextColor(ContextCompat.getColor(context,R.color.comment_color));
        if(!TextUtils.isEmpty(articleDetail.getUpdatetime())){
            // Seconds times 1000 give milliseconds, so "60" is formatted as 60000.
            time.setText(new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(articleDetail.getUpdatetime()) * 1000L));
        }else if(!TextUtils.isEmpty(articleDetail.getDatetime())){
            time.setText(new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(articleDetail.getDatetime()) * 1000L));
        }else{
            time.setText("");
        }
        // Uses how_many_view, not the how_many_view_other string of the RecyclerView adapter; an
        // empty count is shown as "0".
        readNum.setText(context.getString(R.string.how_many_view,TextUtils.isEmpty(articleDetail.getView_count())?"0":articleDetail.getView_count()));
        if(TextUtils.isEmpty(articleDetail.getCover_image())){
            holder.getView(R.id.iv).setVisibility(View.GONE);
        }else{
            holder.getView(R.id.iv).setVisibility(View.VISIBLE);
            GlideLoader.with(context).load(articleDetail.getCover_image()).error(R.drawable.icon_img_fail).into((ImageView)holder.getView(R.id.iv));
        }
    }
    
}
