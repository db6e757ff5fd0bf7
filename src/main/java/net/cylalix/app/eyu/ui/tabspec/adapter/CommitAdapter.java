package net.cylalix.app.eyu.ui.tabspec.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentChildBean;
import net.cylalix.app.eyu.ui.tabspec.CommitFragment;
import net.cylalix.app.eyu.ui.tabspec.DongTDetailActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.BaseCommit;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

import java.util.List;

/**
 * The comments of a post, each followed by its replies. Tapping a row replies to it; tapping one's
 * own reply offers to delete it.
 */
public class CommitAdapter extends BaseQuickAdapter<BaseCommit, BaseViewHolder> {
    private final CommitFragment fragment;
    private final JyUser jyUser;

    public CommitAdapter(CommitFragment fragment, JyUser jyUser, @Nullable List<BaseCommit> data) {
        super(R.layout.item_dt_pl, data);
        this.fragment = fragment;
        this.jyUser = jyUser;
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseCommit item) {
        final SpatialCommentChildBean row;
        if (item instanceof SpatialCommentBean) {
            SpatialCommentBean comment = (SpatialCommentBean) item;
            row = new SpatialCommentChildBean();
            row.id = comment.id;
            row.startid = comment.startid;
            row.userId = comment.userId;
            row.userName = comment.userName;
            row.pubDate = comment.pubDate;
            row.content = comment.content;
        } else {
            row = (SpatialCommentChildBean) item;
        }
        GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + row.userId).diskCacheStrategy(CacheStrategy.ALL)
                .into((ImageView) helper.getView(R.id.iv_head));
        helper.setText(R.id.tv_name, TextUtils.isEmpty(row.userName) ? "" : row.userName);
        String content = TextUtils.isEmpty(row.content) ? "" : row.content;
        if (item instanceof SpatialCommentChildBean && !TextUtils.isEmpty(row.pIdUserName)) {
            content = "回复" + row.pIdUserName + "：" + content;
        }
        helper.setText(R.id.tv_content, content);
        helper.setText(R.id.tv_time, TextUtils.isEmpty(row.pubDate) ? "" : row.pubDate);
        helper.itemView.setOnClickListener(v -> {
            boolean own = jyUser != null && jyUser.getPersonid() != null && jyUser.getPersonid().equals(row.userId);
            if (own && item instanceof SpatialCommentChildBean) {
                fragment.OnDelComment(row);
            } else if (fragment.getActivity() instanceof DongTDetailActivity) {
                ((DongTDetailActivity) fragment.getActivity()).onReplyComment(row);
            }
        });
    }
}
