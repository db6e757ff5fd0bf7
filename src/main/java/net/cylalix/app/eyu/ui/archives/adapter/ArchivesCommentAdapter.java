/*
 * Fills a list with comment rows. Each row shows the author's avatar, fetched by person id, along
 * with the name, a role icon, the text and the relative time, and the last row gets rounded
 * styling. Tapping a name opens ArchivesGroupUpActivity unless the adapter was built with
 * isFromAGroupUp set. A delete button appears only on the current user's own comments and sends a
 * delete request. A successful delete is reported back to the hosting ArchivesDetailActivity.
 */
package net.cylalix.app.eyu.ui.archives.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesComment;
import net.cylalix.app.eyu.entity.ArchivesResponse;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ArchivesDelCommentManager;
import net.cylalix.app.eyu.ui.archives.ArchivesDetailActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesGroupUpActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 评论
 */
public class ArchivesCommentAdapter extends ArchivesAutoLoadAdapter<ArchivesComment> {
    /**
     * Same list reference handed to the superclass; getCount and getItem read it directly, so a
     * null list yields zero rows.
     */
    private List<ArchivesComment> comments;
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * When true, tapping a commenter's name does nothing instead of launching
     * ArchivesGroupUpActivity.
     */
    private boolean isFromAGroupUp = false;
    private int mPaddingVertical, mPaddingHorizontal;

    public ArchivesCommentAdapter(Context mContext,
            List<ArchivesComment> mComments, boolean isFromAGroupUp) {
        super(mContext, mComments);
        mLayoutInflater = LayoutInflater.from(mContext);
        comments = mComments;
        context = mContext;
        this.isFromAGroupUp = isFromAGroupUp;

        // Converted once here so every getView call reuses the same pixel values: 10dp top and
        // bottom, 14dp left and right.
        mPaddingVertical = DisplayUtil.dip2px(mContext, 10);
        mPaddingHorizontal = DisplayUtil.dip2px(mContext, 14);
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public ArchivesComment getItem(int position) {
        return comments == null ? null : comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ArchivesComment archivesComment = getItem(position);
        ViewHolder viewHolder = null;
        // Child views are looked up and cached in a ViewHolder only for newly inflated rows;
        // recycled rows reuse the holder stored in the tag, so every view state set below must be
        // reassigned on each call.
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.archives_item_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.layout_root = (RelativeLayout) convertView.findViewById(R.id.layout_root);
            viewHolder.view_space = convertView.findViewById(R.id.view_space);
            viewHolder.iv_user_logo = (ImageView) convertView.findViewById(R.id.iv_user_logo);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.profession_img = (ImageView) convertView.findViewById(R.id.profession);
            viewHolder.btn_del = (LinearLayout) convertView.findViewById(R.id.btn_del);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set background, padding and spacer visibility because a recycled view may
        // come from the other case. Example: with three comments, position 2 gets the rounded
        // bottom background, full padding and a visible spacer, while positions 0 and 1 get a
        // white background with no bottom padding.
        if (position == getCount() - 1) {
            viewHolder.layout_root.setBackgroundResource(R.drawable.archives_bg_down_round);
            viewHolder.layout_root.setPadding(mPaddingHorizontal, mPaddingVertical,
                    mPaddingHorizontal, mPaddingVertical);
            viewHolder.view_space.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layout_root.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.layout_root.setPadding(mPaddingHorizontal, mPaddingVertical,
                    mPaddingHorizontal, 0);
            viewHolder.view_space.setVisibility(View.GONE);
        }

        // The avatar URL is the head-query endpoint with the author's person id appended; the
        // default user icon shows while loading and if loading fails.
        ImageLoader.getInstance().displayImage(
                HttpActions.QUERYHEADBYID + archivesComment.getPersonId(), viewHolder.iv_user_logo,
                defaultOptions());
        viewHolder.tv_name.setText(archivesComment.getRealName());

        final String userType = archivesComment.getUserType();
        // Types "1" and "3" show the teacher icon, "2" and "4" the parent icon, and "0" and "5"
        // clear the icon.
        if (!TextUtils.isEmpty(userType)) {
            if (userType.equals("0")) {
                viewHolder.profession_img.setImageBitmap(null);
            }
            if (userType.equals("1")) {
                viewHolder.profession_img.setImageResource(R.drawable.ico_teacher);
            }
            if (userType.equals("2")) {
                viewHolder.profession_img.setImageResource(R.drawable.ico_parent);
            }
            if (userType.equals("3")) {
                viewHolder.profession_img.setImageResource(R.drawable.ico_teacher);
            }
            if (userType.equals("4")) {
                viewHolder.profession_img.setImageResource(R.drawable.ico_parent);
            }
            if (userType.equals("5")) {
                viewHolder.profession_img.setImageBitmap(null);
            }
        }

        viewHolder.tv_comment.setText(archivesComment.getContent());
        viewHolder.tv_time.setText(DateUtil.getDateStr(context, archivesComment.getCreateTime()));

        viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the false case acts; with isFromAGroupUp true the tap is ignored.
                if (isFromAGroupUp) {

                } else {
                    ArchivesGroupUpActivity.launch(context, archivesComment.getPersonId(),
                            userType, archivesComment.getRealName());
                }

            }
        });

        // The delete button is visible only when the comment's person id matches the person id
        // stored in EyuPreference; the click listener below is attached either way but can only
        // fire while the button is visible.
        String personId = EyuPreference.I().getPersonId();
        if (personId.equals(archivesComment.getPersonId())) {
            viewHolder.btn_del.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btn_del.setVisibility(View.GONE);
        }

        viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the comment id and the id of the archive the comment belongs to.
                delComment(archivesComment.getId(), archivesComment.getArchives_id());
            }
        });
        return convertView;
    }

    /**
     * A null id or one longer than 32 characters gets a retry toast and no request is sent.
     * Otherwise the listener is registered before the request starts, so the start, error and end
     * callbacks all reach it.
     */
    private void delComment(final String id, String groupUpShowId) {
        if (id == null || id.length() > 32) {
            ToastUtil.showToast(context, "请稍后再试!");
            return;
        }

        ArchivesDelCommentManager manager = new ArchivesDelCommentManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ArchivesResponse>() {

            @Override
            public void OnStart() {
                ToastUtil.showToast(context, "正在删除！");
            }

            @Override
            public void OnError(String e) {
                // Empty error messages produce no toast.
                if (!TextUtils.isEmpty(e)) {
                    ToastUtil.showToast(context, e);
                }
            }

            @Override
            public void OnEnd(ArchivesResponse results) {
                // Only the result code "1111" counts as success. On any other non-null outcome
                // results.getResult() is shown as the toast.
                if (results != null && "1111".equals(results.getResult())) {
                    // On success the context is cast to ArchivesDetailActivity, so this adapter
                    // must be hosted by that activity, which is then given the deleted comment's
                    // id.
                    ToastUtil.showToast(context, "删除成功！");
                    ((ArchivesDetailActivity) context).deleteCommentSucuss(id);
                } else if (results != null) {
                    ToastUtil.showToast(context, results.getResult());
                }

            }
        });
        manager.delComment(id, groupUpShowId);
    }

    /**
     * Holds a row's child views in its tag so findViewById runs once per inflated row.
     */
    private static class ViewHolder {
        RelativeLayout layout_root;
        View view_space;
        ImageView iv_user_logo;
        TextView tv_name;
        TextView tv_comment;
        TextView tv_time;
        ImageView profession_img;
        LinearLayout btn_del;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    /**
     * Builds new options on each call: memory and disk caching, EXIF-aware orientation, the
     * default user icon for both loading and failure, and RGB_565 decoding, which uses two bytes
     * per pixel instead of four.
     */
    private DisplayImageOptions defaultOptions() {
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.cacheInMemory(true);
        b.cacheOnDisk(true);
        b.considerExifParams(true);
        b.showImageOnLoading(R.drawable.ico_user_default);
        b.showImageOnFail(R.drawable.ico_user_default);
        b.bitmapConfig(Bitmap.Config.RGB_565);
        return b.build();
    }

}
