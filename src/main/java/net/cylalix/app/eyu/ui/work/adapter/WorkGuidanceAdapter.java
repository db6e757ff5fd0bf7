/*
 * Backs a list view whose rows switch among five kinds of content chosen by setCurType: submitted
 * answers, members who have not submitted, members who joined, and per-member question results.
 * Submitted answers are the pending or graded lists for a teacher and the plain answer list for
 * anyone else. getCount and getView pick the same backing list from mCurType and mUserType. Answer
 * rows are built by setView, which adds attachment rows, a praise row and the first comment, and
 * routes every button to a host OnItemBtnClickListener. Attachment audio plays through
 * AudioMediaManager and comment voice notes through the adapter's own MediaPlayer, each path
 * keeping its own playing-icon state.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioMediaManager;
import net.cylalix.app.eyu.ui.loacl.media.audio.IAudioMediaListener;
import net.cylalix.app.eyu.ui.netdisk.bean.FlowLayout;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.ui.work.WorkPostilDialog;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceCommentBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidancePraiseBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceUserAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.bean.WorkExtraBean;
import net.cylalix.app.eyu.ui.work.bean.WorkGuidanceQuestionMemberBean;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.CollapsibleTextView;
import net.cylalix.app.eyu.widget.LoadingDialog;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.SimpleViewHolder;

/**
 * Extends a loading adapter base class, but getCount and getView here read the adapter's own list
 * fields rather than anything kept by the base.
 */
public class WorkGuidanceAdapter extends ArchivesAutoLoadAdapter<NewWorkGuidanceUserAnswerBean> {

    /**
     * Row kinds; each value is also the view type returned for every row, so they must stay within
     * 0 to TYPE_ITEM_SUBMIT_2 as counted by getViewTypeCount. TYPE_ITEM_EMPTY gives zero rows.
     */
    public static final int TYPE_ITEM_EMPTY = 0;
    public static final int TYPE_ITEM_SUBMIT = 1;
    public static final int TYPE_ITEM_UNSUBMIT = 2;
    public static final int TYPE_ITEM_JOIN = 3;
    public static final int TYPE_ITEM_QUESTION = 4;
    // 已评阅的作答列表
    public static final int TYPE_ITEM_SUBMIT_2 = 5;
    /**
     * Selects both the backing list and the row layout; starting at TYPE_ITEM_EMPTY means nothing
     * is shown until setCurType picks another kind.
     */
    private int mCurType = TYPE_ITEM_EMPTY;
    /**
     * Set by setters after construction and may stay null, which getCount treats as zero rows.
     */
    private List<HomeWorUncommitkItem> mUnSubmitList;
    private List<WorkGuidanceQuestionMemberBean> mQustionList;
    private List<HomeWorUncommitkItem> mJoinList;
    private String mWorkType = "1";
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * The three answer lists are kept by reference, so changes the host makes to them appear after
     * the next refresh. Teachers see the unread list under TYPE_ITEM_SUBMIT and the read-over list
     * under TYPE_ITEM_SUBMIT_2; other users see mGuidanceAnswerList under both.
     */
    private List<NewWorkGuidanceUserAnswerBean> mGuidanceAnswerList;
    private List<NewWorkGuidanceUserAnswerBean> mReadOverSubmitList;
    private List<NewWorkGuidanceUserAnswerBean> mUnReadOverSubmitList;
    /**
     * Compared with each answer's owner to decide whether the continue-upload button appears.
     */
    private String mUserId;
    /**
     * Compared against UserType.TEACHER.toString() throughout to switch between teacher and
     * student controls; it must not be null, since equals is called on it.
     */
    private String mUserType;
    private OnItemBtnClickListener mOnItemBtnClickListener;
    /**
     * Bound to the looper of the thread that builds the adapter; setAudioDuration uses it to bring
     * durations back from its worker thread.
     */
    private Handler mhander;

    public WorkGuidanceAdapter(Context context, String userId, String userType, List<NewWorkGuidanceUserAnswerBean> answerList,
                               List<NewWorkGuidanceUserAnswerBean> readOverAnswerList,
                               List<NewWorkGuidanceUserAnswerBean> unReadOverAnswerList,
                               OnItemBtnClickListener listener) {
        // The answer list also goes to the base class; the fields below hold every list this
        // adapter actually reads.
        super(context, answerList);
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;

        mUserId = userId;
        mUserType = userType;
        mGuidanceAnswerList = answerList;
        mReadOverSubmitList = readOverAnswerList;
        mUnReadOverSubmitList = unReadOverAnswerList;
        mOnItemBtnClickListener =listener;
        mhander=new Handler();
    }

    @Override
    public int getCount() {
        // Mirrors the list selection in getView so positions always index the same list. A null
        // list counts as zero rows, e.g. a teacher on TYPE_ITEM_SUBMIT with a null pending list
        // sees an empty view.
        int count = 0;
        if (mCurType == TYPE_ITEM_SUBMIT) {
            // 老师，显示待评阅的；其他，显示作答列表
            if (mUserType.equals(UserType.TEACHER.toString())) {
                count = mUnReadOverSubmitList != null ? mUnReadOverSubmitList.size() : 0;
            } else {
                count = mGuidanceAnswerList != null ? mGuidanceAnswerList.size() : 0;
            }
        } else if (mCurType == TYPE_ITEM_UNSUBMIT) {
            count = mUnSubmitList != null ? mUnSubmitList.size() : 0;
        } else if (mCurType == TYPE_ITEM_SUBMIT_2) {
            // 显示已评阅的
            if (mUserType.equals(UserType.TEACHER.toString())) {
                count = mReadOverSubmitList != null ? mReadOverSubmitList.size() : 0;
            } else {
                count = mGuidanceAnswerList != null ? mGuidanceAnswerList.size() : 0;
            }
        } else if (mCurType == TYPE_ITEM_JOIN) {
            count = mJoinList != null ? mJoinList.size() : 0;
        } else if (mCurType == TYPE_ITEM_QUESTION) {
            count = mQustionList != null ? mQustionList.size() : 0;
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        // TYPE_ITEM_SUBMIT_2 is the largest type constant, so this yields 6 and every value from 0
        // to 5 is a legal view type.
        return TYPE_ITEM_SUBMIT_2 + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row in the current mode shares one type, which keeps ListView from handing a
        // question-row view to an answer row after the mode changes.
        return mCurType;
    }

    public void setCurType(int type) {
        // Refreshes only on an actual change; selecting the same type again does not redraw, so
        // after replacing list contents notifyDataSetChanged must be called directly.
        if (mCurType != type) {
            mCurType = type;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so no row can be told apart by its id.
        return 0;
    }

    /**
     * The list setters only store the reference and do not refresh the view.
     */
    public void setUnSubmitList(List<HomeWorUncommitkItem> list) {
        mUnSubmitList = list;
    }

    public void setJoinList(List<HomeWorUncommitkItem> list) {
        mJoinList = list;
    }

    public void setQuestionList(List<WorkGuidanceQuestionMemberBean> list) {
        mQustionList = list;
    }

    public void setWorkType(String workType) {
        this.mWorkType = workType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Pending and graded answer rows share one layout and ViewHolder; the holder is built once
        // per inflated view and cached in its tag.
        if (mCurType == TYPE_ITEM_SUBMIT || mCurType == TYPE_ITEM_SUBMIT_2) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.work_guidance_detail_answer_item, null);
                holder = new ViewHolder();
                holder.iv_user_logo = (RoundedImageView) convertView.findViewById(R.id.iv_user_logo);
                holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_descriptions = (CollapsibleTextView) convertView.findViewById(R.id.tv_descriptions);
                holder.layout_sub_right = (LinearLayout) convertView.findViewById(R.id.layout_sub_right);
                holder.view_line = convertView.findViewById(R.id.view_line);
                holder.layout_comment_num = (LinearLayout) convertView.findViewById(R.id.layout_comment_num);
                holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
                holder.tv_delete_answer = (TextView) convertView.findViewById(R.id.tv_delete_answer);
                holder.layout_comment_praise = (LinearLayout) convertView.findViewById(R.id.layout_comment_praise);
                holder.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
                holder.layout_comment = (LinearLayout) convertView.findViewById(R.id.layout_comment);
                holder.btn_continue_upload = (Button) convertView.findViewById(R.id.btn_continue_upload);
                holder.btn_score = (Button) convertView.findViewById(R.id.btn_score);
                holder.iv_score = (ImageView) convertView.findViewById(R.id.iv_score);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 显示回答内容
            if (mUserType.equals(UserType.TEACHER.toString())) {
                if (mCurType == TYPE_ITEM_SUBMIT) {
                    if (position == mUnReadOverSubmitList.size() - 1) {
                        holder.view_line.setVisibility(View.GONE);
                    } else {
                        holder.view_line.setVisibility(View.VISIBLE);
                    }
                    final NewWorkGuidanceUserAnswerBean bean = mUnReadOverSubmitList.get(position);
                    setView(holder, bean, mUnReadOverSubmitList);
                } else {
                    if (position == mReadOverSubmitList.size() - 1) {
                        holder.view_line.setVisibility(View.GONE);
                    } else {
                        holder.view_line.setVisibility(View.VISIBLE);
                    }
                    final NewWorkGuidanceUserAnswerBean bean = mReadOverSubmitList.get(position);
                    setView(holder, bean, mReadOverSubmitList);
                }
            } else {
                if (position == mGuidanceAnswerList.size() - 1) {
                    holder.view_line.setVisibility(View.GONE);
                } else {
                    holder.view_line.setVisibility(View.VISIBLE);
                }
                final NewWorkGuidanceUserAnswerBean bean = mGuidanceAnswerList.get(position);
                setView(holder, bean, mGuidanceAnswerList);
            }
            view = convertView;
        } else if (mCurType == TYPE_ITEM_UNSUBMIT) {
            // SimpleViewHolder handles inflation, recycling and view lookup for the simple member
            // rows.
            SimpleViewHolder holder = SimpleViewHolder.get(mContext, convertView, parent, R.layout.item_confirm_layout);
            final HomeWorUncommitkItem item = mUnSubmitList.get(position);
            TextView tv = (TextView) holder.getView(R.id.tv_name);
            ImageView iv_photo = (ImageView) holder.getView(R.id.iv_photo);
            View line = holder.getView(R.id.line);
            LinearLayout layout_unsubmit = (LinearLayout) holder.getView(R.id.layout_unsubmit);
            tv.setText(item.getsName());
            // The avatar URL is the head-query endpoint with the member id appended.
            ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + item.getSid(), iv_photo,
                    WorkUtil.defaultOptions());
            // The last row drops its divider and gets 54dp bottom padding. Other rows reset
            // padding to zero because a recycled view may have been the last row before.
            if (position == mUnSubmitList.size() - 1) {
                line.setVisibility(View.GONE);
                layout_unsubmit.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 54));
            } else {
                line.setVisibility(View.VISIBLE);
                layout_unsubmit.setPadding(0, 0, 0, 0);
            }
            view = holder.getConvertView();
        } else if (mCurType == TYPE_ITEM_JOIN) {
            // Joined-member rows reuse the unsubmitted-row layout but leave its padding untouched.
            SimpleViewHolder holder = SimpleViewHolder.get(mContext, convertView, parent, R.layout.item_confirm_layout);
            final HomeWorUncommitkItem item = mJoinList.get(position);
            TextView tv = (TextView) holder.getView(R.id.tv_name);
            ImageView iv_photo = (ImageView) holder.getView(R.id.iv_photo);
            View line = holder.getView(R.id.line);
            tv.setText(item.getsName());
            ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + item.getSid(), iv_photo,
                    WorkUtil.defaultOptions());
            if (position == mJoinList.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            view = holder.getConvertView();

        } else if (mCurType == TYPE_ITEM_QUESTION) {
            // Question result rows use their own layout but the same ViewHolder class, filling
            // only the avatar, name, divider and result fields.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.exam_detail_teacher_item, null);
                holder = new ViewHolder();
                holder.iv_user_logo = (RoundedImageView) convertView.findViewById(R.id.iv_user_logo);
                holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.tv_right_num = (TextView) convertView.findViewById(R.id.tv_right_num);
                holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.view_line = convertView.findViewById(R.id.view_line);
                holder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final WorkGuidanceQuestionMemberBean memberBean = mQustionList.get(position);
            // Top padding of 12dp always applies; the last row alone adds 10dp at the bottom and
            // hides its divider.
            if (position == mQustionList.size() - 1) {
                holder.view_line.setVisibility(View.GONE);
                holder.layout_item.setPadding(0, DisplayUtil.dip2px(mContext, 12), 0,
                        DisplayUtil.dip2px(mContext, 10));
            } else {
                holder.view_line.setVisibility(View.VISIBLE);
                holder.layout_item.setPadding(0, DisplayUtil.dip2px(mContext, 12), 0,
                        0);
            }

            ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + memberBean.getUserId(),
                    holder.iv_user_logo, WorkUtil.defaultOptions());
            holder.tv_user_name.setText(memberBean.getUserName());
            // The %d pattern requires getRightNum to return an integer type, while the score is
            // formatted as a string.
            holder.tv_right_num.setText(String.format("正确%d题", memberBean.getRightNum()));
            holder.tv_score.setText(String.format("得分%s分", memberBean.getScore()));
            holder.tv_date.setText(memberBean.getFinishTime());
            view = convertView;
        } else {
            // TYPE_ITEM_EMPTY reports zero rows, so this branch only hands back whatever view was
            // passed in.
            view = convertView;
        }
        return view;
    }


    /**
     * Binds one student's answer row; studentList is the list that row came from and is forwarded
     * unchanged to onExtraClicked.
     */
    private void setView(final ViewHolder holder, final NewWorkGuidanceUserAnswerBean bean, List<NewWorkGuidanceUserAnswerBean> studentList) {
        ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + bean.getUserId(),
                holder.iv_user_logo, WorkUtil.defaultOptions());

        // 获取第一次回答数据和最新的回答数据
        // 第一次回答的提交时间
        final NewWorkGuidanceAnswerBean firstAnswerBean = bean.getAnswerList().get(0);
        // The answer list must hold at least one entry. Time comes from the first submission and
        // everything else from the latest: with answers a1, a2, a3 the row shows a1's time and
        // a3's name, text, comments, praise and score.
        final NewWorkGuidanceAnswerBean lastAnswerBean = bean.getAnswerList().get(bean.getAnswerList().size() - 1);
        String answerTime = firstAnswerBean.getAnswerTime();
        String userName = lastAnswerBean.getUserName();
        String answerStr = lastAnswerBean.getAnswerContent();
        final List<NewWorkGuidanceCommentBean> commentList = lastAnswerBean.getCommentList();
        String isPraise = lastAnswerBean.getIsPraise();
        final List<NewWorkGuidancePraiseBean> praiseList = lastAnswerBean.getPraiseList();
        holder.tv_user_name.setText(userName);
        holder.tv_time.setText(DateUtil.parserWorkDate(answerTime));
        // Empty text hides the collapsible view. Otherwise it sets the collapsed and expanded line
        // counts, the toggle labels and colours, then the text.
        if (TextUtils.isEmpty(answerStr)) {
            holder.tv_descriptions.setVisibility(View.GONE);
        } else {
            holder.tv_descriptions.setVisibility(View.VISIBLE);
            holder.tv_descriptions.setDefaultLineCount(4);
            holder.tv_descriptions.setShowMaxLineCount(6);
            holder.tv_descriptions.setShrinkupText("收起");
            holder.tv_descriptions.setShrinkupColor(0xFF353535);
            holder.tv_descriptions.setSpreadText("展开全文...");
            holder.tv_descriptions.setSpreadColor(0xFF81BE6B);
            holder.tv_descriptions.setDesc(answerStr);
            // Long press tints the text background and records the view in mCopyTvList so
            // resetCopyTvColor can clear the tint later. Returning true consumes the press.
            holder.tv_descriptions.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    holder.tv_descriptions.getDescTv().setBackgroundColor(Color.parseColor("#E3EFDF"));
                    mCopyTvList.add(holder.tv_descriptions);
                    if (mOnItemBtnClickListener != null) {
                        mOnItemBtnClickListener.onCopyClicked(v);
                    }
                    return true;
                }
            });
        }
        // Teachers see the score button only while the latest answer has no score; students never
        // see it.
        if (mUserType.equals(UserType.TEACHER.toString())) {
            String score = lastAnswerBean.getScore();
            if (TextUtils.isEmpty(score)) {
                holder.btn_score.setVisibility(View.VISIBLE);
            } else {
                holder.btn_score.setVisibility(View.GONE);
            }
        } else {
            holder.btn_score.setVisibility(View.GONE);
        }

        // A score of A, B, C or D selects the matching badge, and any other non-empty value hides
        // the badge. For teachers, tapping the badge reopens scoring for the latest answer.
        if (TextUtils.isEmpty(lastAnswerBean.getScore())) {
            holder.iv_score.setVisibility(View.GONE);
        } else {
            holder.iv_score.setVisibility(View.VISIBLE);
            if ("A".equals(lastAnswerBean.getScore())) {
                holder.iv_score.setBackgroundResource(R.drawable.work_icon_score_a);
            } else if ("B".equals(lastAnswerBean.getScore())) {
                holder.iv_score.setBackgroundResource(R.drawable.work_icon_score_b);
            } else if ("C".equals(lastAnswerBean.getScore())) {
                holder.iv_score.setBackgroundResource(R.drawable.work_icon_score_c);
            } else if ("D".equals(lastAnswerBean.getScore())) {
                holder.iv_score.setBackgroundResource(R.drawable.work_icon_score_d);
            } else {
                holder.iv_score.setVisibility(View.GONE);
            }
            if (mUserType.equals(UserType.TEACHER.toString())) {
                holder.iv_score.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (mOnItemBtnClickListener != null) {
                            mOnItemBtnClickListener.onScoreClicked(lastAnswerBean);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        // Set on every row but only reachable while the button is visible, i.e. for teachers on
        // unscored answers.
        holder.btn_score.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnItemBtnClickListener != null) {
                    mOnItemBtnClickListener.onScoreClicked(lastAnswerBean);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Recycled holders still carry attachment views from an earlier row, so they are cleared
        // before every submission's files are appended in order.
        holder.layout_sub_right.removeAllViews();
        List<NewWorkGuidanceAnswerBean> answerList = bean.getAnswerList();
        if (answerList != null && !answerList.isEmpty()) {
            for (int i = 0; i < answerList.size(); i++) {
                List<WorkExtraBean> fileList = answerList.get(i).getFileList();
                // Each answer's file list must be non-null, as size() is called on it directly.
                for (int j = 0; j < fileList.size(); j++) {
                    View subRightView = createSubRightView(fileList.get(j), studentList);
                    if (subRightView != null) {
                        holder.layout_sub_right.addView(subRightView);
                    }
                }
            }
        }
        // 评论数量
        if (mUserType.equals(UserType.TEACHER.toString())) {
            // Teachers get the comment and delete controls; the comment icon switches to its
            // pressed variant once the latest answer has comments.
            holder.layout_comment_num.setVisibility(View.VISIBLE);
            holder.tv_delete_answer.setVisibility(View.VISIBLE);
            if (commentList == null || commentList.isEmpty()) {
                holder.iv_comment.setBackgroundResource(R.drawable.icon_work_detail_item_comment);
            } else {
                holder.iv_comment.setBackgroundResource(R.drawable.icon_work_detail_item_comment_press);
            }
        } else {
            holder.layout_comment_num.setVisibility(View.GONE);
            holder.tv_delete_answer.setVisibility(View.GONE);
        }
        // Delete always targets the latest answer, not the first.
        holder.tv_delete_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnItemBtnClickListener != null) {
                    mOnItemBtnClickListener.onDeleteAnswer(lastAnswerBean);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The tap is forwarded only for teachers, matching the visibility set above.
        holder.layout_comment_num.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mUserType.equals(UserType.TEACHER.toString())) {
                    if (mOnItemBtnClickListener != null) {
                        mOnItemBtnClickListener.onCommentClicked(lastAnswerBean);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 点赞
        if (isPraise.equals("0")) {
            // isPraise must be non-null; "0" shows the unchecked praise icon and any other value
            // the checked one.
            holder.iv_praise.setImageResource(R.drawable.icon_work_detail_item_uncheck);
        } else {
            holder.iv_praise.setImageResource(R.drawable.icon_work_detail_item_check);
        }
        // Cleared for the same recycling reason as the attachments. The praise row goes in first
        // and the first comment after it, then the container is hidden if neither was added.
        holder.layout_comment.removeAllViews();
        final TextView tv_praise_num = addPraiseLayout(holder.layout_comment, praiseList);

        // The listener gets the icon, count view and comment layout so it can update the row in
        // place after toggling praise.
        holder.layout_comment_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnItemBtnClickListener != null) {
                    mOnItemBtnClickListener.onPraiseClicked(holder.iv_praise, tv_praise_num, holder.layout_comment, lastAnswerBean);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Only the first comment of the latest answer is shown.
        if (commentList != null && !commentList.isEmpty()) {
            final NewWorkGuidanceCommentBean commentBean = commentList.get(0);
            addCommentLayout(holder.layout_comment, commentBean, lastAnswerBean);
        }
        // 评论是否显示
        setCommentLayoutVisible(holder.layout_comment);
        // createSubRightView never returns null here, so this child count equals the total
        // attachments across all submissions.
        final int extraCount = holder.layout_sub_right.getChildCount();
        // Only the answer's owner sees the upload button, and only below 20 attachments: 19 shows
        // it, 20 hides it. The current count is passed to the listener.
        if (isShowUploadBtn(extraCount, bean)) {
            holder.btn_continue_upload.setVisibility(View.VISIBLE);
            holder.btn_continue_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mOnItemBtnClickListener != null) {
                        mOnItemBtnClickListener.onUploadClicked(extraCount);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            holder.btn_continue_upload.setVisibility(View.GONE);
        }
    }

    private boolean isShowUploadBtn(int extraCount, NewWorkGuidanceUserAnswerBean bean) {
        // getUserId must be non-null, since equals is called on it.
        return bean.getUserId().equals(mUserId) && extraCount < 20;
    }

    /**
     * Builds one attachment row. Pictures, audio, video and other types each get their own icon;
     * audio shows a duration loaded in the background and the rest show the formatted file size.
     */
    private View createSubRightView(final WorkExtraBean workExtraBean, final List<NewWorkGuidanceUserAnswerBean> studentList) {
        View itemSubLayout = mLayoutInflater.inflate(R.layout.work_detail_list_extra_item, null);
        RelativeLayout layout_extra = (RelativeLayout) itemSubLayout.findViewById(R.id.layout_extra);
        final ImageView iv_work_type = (ImageView) itemSubLayout.findViewById(R.id.iv_work_type);
        TextView tv_work_extra_size = (TextView) itemSubLayout.findViewById(R.id.tv_work_extra_size);
        if (workExtraBean != null) {
            String extraType = workExtraBean.getResourceExt();
            long extraSize = workExtraBean.getResourceSize();
            if (MediaUtils.isSupportPic(extraType)) {
                iv_work_type.setImageResource(R.drawable.icon_work_detail_item_pic);
                tv_work_extra_size.setText(WorkExtraUtil.formetFileSize(extraSize));
            } else if (MediaUtils.isSupportAudio(extraType)) {
                iv_work_type.setImageResource(R.drawable.spoken_hw_detail_audio_icon_play);
                setAudioDuration(tv_work_extra_size,workExtraBean.getFileUrl1());
            } else if (MediaUtils.isSupportVideo(extraType)) {
                iv_work_type.setImageResource(R.drawable.icon_work_detail_item_video);
                tv_work_extra_size.setText(WorkExtraUtil.formetFileSize(extraSize));
            } else {
                iv_work_type.setImageResource(R.drawable.icon_work_detail_item_other);
                tv_work_extra_size.setText(WorkExtraUtil.formetFileSize(extraSize));
            }
        }
        // Audio taps toggle playback right here; any other type goes to onExtraClicked together
        // with the whole list the row came from.
        layout_extra.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (MediaUtils.isSupportAudio(workExtraBean.getResourceExt())) {
                    // voiceImage remembers the last tapped audio icon so stopVoice has something
                    // to stop. Tapping the icon that is currently playing stops it; tapping a
                    // different one switches playback.
                    voiceImage=iv_work_type;
                    if (curPlayingAudioView == iv_work_type) {
                        AudioMediaManager.instance().stopPlayer();
                        onViewAudioPlarerStop(iv_work_type);
                    }else{
                        playSpokenVoices(iv_work_type, workExtraBean.getFileUrl1());
                    }
                } else {
                    if (mOnItemBtnClickListener != null) {
                        mOnItemBtnClickListener.onExtraClicked(studentList, workExtraBean);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return itemSubLayout;
    }

    /**
     * Resets the previously playing icon first. For a non-empty URL it marks this icon as playing
     * and starts AudioMediaManager; an empty URL leaves nothing playing.
     */
    private void playSpokenVoices(final ImageView audioView,String url) {
        onViewAudioPlarerStop(curPlayingAudioView);
        if (!TextUtils.isEmpty(url)) {
            IAudioMediaListener curAudioListener = new IAudioMediaListener() {

                @Override
                public void onProgressChanged() {

                }

                @Override
                public void onPrepared() {

                }

                @Override
                public void onInfo(int what, int extra) {

                }

                // Error and completion both return the icon to the play image and release the
                // manager's data; an error also shows a toast.
                @Override
                public void onError(int what, int extra) {
                    ToastUtil.showToast(mContext,"播放失败");
                    onViewAudioPlarerStop(audioView);
                }

                @Override
                public void onCompletion() {
                    onViewAudioPlarerStop(audioView);
                }

                @Override
                public void onBufferingUpdate(int percent) {

                }
            };
        onViewAudioPlarerStart(audioView);
        AudioMediaManager.instance().startAudioPlayer(url, curAudioListener, false);
    }
    }

    /**
     * Measures an audio file's length on a new thread by preparing a throwaway MediaPlayer
     * synchronously, which would block the UI thread if run there. The result travels in the
     * TextView's tag and is formatted on the handler's thread.
     */
    private void setAudioDuration(final TextView tv,final String url) {
        new Thread(){
            @Override
            public void run() {
                super.run();
                MediaPlayer md =new MediaPlayer();// 音频总时间
                try {
                    md.setDataSource(url);
                    md.prepare();
                    final int duration = md.getDuration();
                    tv.setTag(duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // The player is reset and released whether or not preparation succeeded.
                    if(md!=null){
                        try {
                            md.reset();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        md.release();
                    }
                }
                // If preparation failed no tag was set, so the text keeps what it showed before.
                // Milliseconds are formatted as minutes and seconds, e.g. 83000 becomes 01:23.
                mhander.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                                Object object = tv.getTag();
                                if (tv!=null && object!=null) {
                                    int tag = (int) object;
                                    SimpleDateFormat sdf=new SimpleDateFormat("mm:ss");
                                    String durStr = sdf.format(new Date(tag));
                                    if (!TextUtils.isEmpty(durStr)) {
                                        tv.setText(durStr);
                                    }
                                }
                         } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Acts only while some icon is recorded as playing: it clears that record, puts the play image
     * on the given view and releases the manager's last data. When nothing is recorded it does
     * nothing.
     */
    private void onViewAudioPlarerStop(ImageView audioView) {
        if (curPlayingAudioView != null) {
            curPlayingAudioView = null;
            audioView.setImageResource(R.drawable.spoken_hw_detail_audio_icon_play);
            AudioMediaManager.instance().releaseLastData();
        }
    }

    /**
     * Clears any earlier playing state before recording this icon and switching it to the pause
     * image.
     */
    private void onViewAudioPlarerStart(ImageView audioView) {
        onViewAudioPlarerStop(audioView);
        curPlayingAudioView = audioView;
        audioView.setImageResource(R.drawable.spoken_hw_detail_audio_icon_pause);
    }


    /**
     * 点赞布局
     */
    public TextView addPraiseLayout(LinearLayout commentLayout, List<NewWorkGuidancePraiseBean> praiseNameList) {
        // 点赞列表
        View praiseLayout = mLayoutInflater.inflate(R.layout.work_detail_submit_comment_praise_layout, null);
        TextView tv_praise = (TextView) praiseLayout.findViewById(R.id.tv_praise_content);
        TextView tv_praise_num = (TextView) praiseLayout.findViewById(R.id.tv_praise_num);
        // Names are joined from the last entry to the first with a full-width comma, e.g. A, B, C
        // gives "C，B，A" with count 3. A null or empty list adds nothing, yet the count view is
        // still returned, unattached to commentLayout.
        if (praiseNameList != null && !praiseNameList.isEmpty()) {
            String praiseNames = "";
            for (int i = praiseNameList.size() - 1; i >= 0; i--) {
                if (i == praiseNameList.size() - 1) {
                    praiseNames = praiseNameList.get(i).getUserName();
                } else {
                    praiseNames = praiseNames + "，" + praiseNameList.get(i).getUserName();
                }
            }
            tv_praise.setText(praiseNames);
            tv_praise_num.setText(praiseNameList.size() + "");
            commentLayout.addView(praiseLayout);
        }
        return tv_praise_num;
    }

    /**
     * Adds one comment row. The commenter's name plus a teacher suffix is coloured apart from the
     * comment text, and each attached voice note becomes a chip in a flow layout.
     */
    private void addCommentLayout(LinearLayout commentLayout, NewWorkGuidanceCommentBean commentBean,
                                  final NewWorkGuidanceAnswerBean answerBean) {
        String userName = commentBean.getUsername() + "老师 ：";
        String comment = commentBean.getCommentcontent();
        String content = userName;
        if (!TextUtils.isEmpty(comment)) {
            content += comment;
        }

        View commentChildLayout = mLayoutInflater.inflate(R.layout.work_detail_submit_comment_layout, null);
        TextView tv_content = (TextView) commentChildLayout.findViewById(R.id.tv_content);
        // For teachers, tapping the comment row asks to delete the comment on the latest answer;
        // for others no listener is set.
        if (mUserType.equals(UserType.TEACHER.toString())) {
            commentChildLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mOnItemBtnClickListener != null) {
                        mOnItemBtnClickListener.onDeleteComment(answerBean);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            commentChildLayout.setOnClickListener(null);
        }

        SpannableStringBuilder style = new SpannableStringBuilder(content);
        // The first span covers only the name prefix, e.g. username "Li" gives the 6-character
        // prefix "Li老师 ：", and the second span covers the rest; with an empty comment the second
        // span is empty.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#4991E1")), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), userName.length(), content.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_content.setText(style);
        // 评论语音显示
        FlowLayout flowlayout_audio = (FlowLayout) commentChildLayout.findViewById(R.id.flowlayout_audios);

        ArrayList<PostilRecorderFileInfo> fileResources = commentBean.getVoiceFiles();
        if (fileResources != null && fileResources.size() > 0) {
            for (PostilRecorderFileInfo fileResource : fileResources) {
                addCommentVoiceView(flowlayout_audio, fileResource);
            }
        }
        commentLayout.addView(commentChildLayout);
    }

    /**
     * 添加语音显示
     */
    private void addCommentVoiceView(FlowLayout flowlayout_audio, final PostilRecorderFileInfo fileResource) {
        // Inflating against the flow layout without attaching gives the view layout params, which
        // the width change below needs.
        View voiceView = LayoutInflater.from(mContext).inflate(R.layout.work_detail_postil_voice, flowlayout_audio, false);
        ViewGroup.LayoutParams linearParams = voiceView.getLayoutParams();
        // 通过这里可以改变语音控件的宽度
        int m_width = (int) (DisplayUtil.dip2px(mContext, 70) + fileResource.timeLength * 1.3f * EyuApplication.getDM().density);
        // The width grows with length: 70dp plus 1.3 density-scaled pixels per time unit, capped
        // at screen width minus 125dp. With density 2 and timeLength 30 that is 140 + 78 = 218px,
        // and on a 1080px screen the cap is 830px.
        int max_width = EyuApplication.getDM().widthPixels - DisplayUtil.dip2px(mContext, 125);
        if (m_width > max_width) {
            m_width = max_width;
        }
        linearParams.width = m_width;
        voiceView.setLayoutParams(linearParams);

        TextView content_timspan = (TextView) voiceView.findViewById(R.id.content_timspan);
        content_timspan.setText(WorkPostilDialog.getVoicetimeDesc(fileResource.timeLength));
        View layout_voice = voiceView.findViewById(R.id.layout_voice);
        // Tapping the chip whose animation is running stops the animation and, if still playing,
        // the player. Tapping another chip starts its note and replaces any current one.
        layout_voice.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ImageView imageView = (ImageView) v.findViewById(R.id.voice_play_anim_iv);
                if (curAniView == imageView) {
                    stopImageAni();
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                } else {
                    playerVoice(fileResource, imageView);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        flowlayout_audio.addView(voiceView);
    }

    /**
     * 评论内容显示
     */
    public void setCommentLayoutVisible(LinearLayout commentLayout) {
        // Shows the comment area only if a praise row or a comment was added to it.
        if (commentLayout.getChildCount() > 0) {
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Player for comment voice notes; at most one exists, and each new note releases the previous
     * one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Long-pressed answer texts that are currently tinted.
     */
    private List<CollapsibleTextView> mCopyTvList = new ArrayList<>();
    LoadingDialog WaittingDialog;
    /**
     * Icon running the voice-note animation; stopImageAni expects its drawable to still be the
     * AnimationDrawable set in startImageAni.
     */
    ImageView curAniView;
    /**
     * Attachment audio icon currently shown as playing, kept separate from the comment-note state.
     */
    private ImageView curPlayingAudioView;
    private ImageView voiceImage;
    /**
     * Returns 0 for every position.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    /**
     * Releases any earlier player and prefers the local filePath over fileUrl. It then prepares
     * asynchronously while a loading dialog is shown, and the animation starts only once
     * preparation completes.
     */
    private void playerVoice(final PostilRecorderFileInfo fileInfo, final ImageView imageView) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            if (!TextUtils.isEmpty(fileInfo.filePath)) {
                mediaPlayer.setDataSource(mContext, Uri.parse(fileInfo.filePath));
            } else {
                mediaPlayer.setDataSource(mContext, Uri.parse(fileInfo.fileUrl));
            }
        } catch (Exception e1) {
            // A bad source shows a toast and stops here, before any listener is set or the dialog
            // appears.
            ToastUtil.showToast(mContext, "音频初始化失败");
            return;
        }
        // On completion the animation stops and the player is released and cleared, so the next
        // tap builds a fresh one.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer player) {
                stopImageAni();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }

        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                dismissWaitDialog();
                mediaPlayer.start();
                startImageAni(imageView);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Errors with code -38 pass with no toast and leave the dialog up. Returning false
                // lets MediaPlayer go on to call the completion listener, which releases the
                // player.
                if (what != -38) {
                    ToastUtil.showToast(mContext, "音频文件播放失败");
                    dismissWaitDialog();
                }
                return false;
            }
        });
        mediaPlayer.prepareAsync();
        // Stopping any running animation here means only the new note's icon animates once it is
        // prepared.
        stopImageAni();
        showWaitDialog("加载中...");
    }

    private void stopImageAni() {
        if (curAniView != null) {
            // The cast assumes the icon still shows the animation drawable.
            AnimationDrawable curImageAni = (AnimationDrawable) curAniView.getDrawable();
            if (curImageAni.isRunning()) {
                curImageAni.stop();
            }
            curAniView.setImageResource(R.drawable.work_postil_voice_to_3);
            curAniView = null;
        }
    }

    private void startImageAni(ImageView imageview) {
        // 有在播放先停止
        stopImageAni();
        // 放音动画
        imageview.setImageResource(R.drawable.work_postil_voice_ani);
        // 获取动画
        AnimationDrawable imageAni = (AnimationDrawable) imageview.getDrawable();
        imageAni.start();
        curAniView = imageview;
    }

    /**
     * Lets the host stop comment voice playback, its animation and the loading dialog together.
     */
    public void releasePlayingVoice() {
        dismissWaitDialog();
        stopImageAni();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Creates the dialog lazily once and reuses it; later calls only change the message.
     */
    public void showWaitDialog(String msg) {
        if (WaittingDialog == null) {
            WaittingDialog = new LoadingDialog(mContext, R.style.Loading);
        }
        WaittingDialog.setMessage(msg);
        if (!WaittingDialog.isShowing()) {
            WaittingDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created.
     */
    public void dismissWaitDialog() {
        if (WaittingDialog != null) {
            WaittingDialog.dismiss();
        }
    }

    public void resetCopyTvColor() {
        // Clears the tint on every recorded text and empties the record.
        if (!mCopyTvList.isEmpty()) {
            for (CollapsibleTextView tv : mCopyTvList) {
                if (tv != null) {
                    tv.getDescTv().setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
            mCopyTvList.clear();
        }
    }

    /**
     * Stops attachment audio only if an audio attachment was ever tapped.
     */
    public void stopVoice(){
        if(voiceImage!=null){
            AudioMediaManager.instance().stopPlayer();
            onViewAudioPlarerStop(voiceImage);
        }
    }

    /**
     * Shared by two layouts: answer rows fill the upper fields, while question rows fill the
     * avatar, name, divider and the last four fields.
     */
    private static class ViewHolder {
        // 回复用户信息
        RoundedImageView iv_user_logo;
        TextView tv_user_name;
        TextView tv_time;
        // 回复内容
        CollapsibleTextView tv_descriptions;
        // 回复附件
        LinearLayout layout_sub_right;
        View view_line;
        // 评论数量
        LinearLayout layout_comment_num;
        ImageView iv_comment;
        TextView tv_delete_answer;
        // 评论点赞
        LinearLayout layout_comment_praise;
        ImageView iv_praise;
        // 评论
        LinearLayout layout_comment;
        Button btn_continue_upload;
        Button btn_score;
        ImageView iv_score;
        LinearLayout layout_unsubmit;
        // 答题情况列表
        TextView tv_right_num;
        TextView tv_score;
        TextView tv_date;
        LinearLayout layout_item;


    }

    /**
     * Host callbacks for row actions. Every call site checks the listener for null, so passing
     * null leaves taps with no effect beyond tracking.
     */
    public interface OnItemBtnClickListener {

        /**
         * 评分点击
         */
        void onScoreClicked(NewWorkGuidanceAnswerBean answerBean);

        /**
         * 点赞点击
         */
        void onPraiseClicked(ImageView iv_praise, TextView tv_praise_num,
                             LinearLayout layout_comment, NewWorkGuidanceAnswerBean answerBean);

        /**
         * 复制点击
         */
        void onCopyClicked(View v);

        /**
         * 评论点击
         */
        void onCommentClicked(NewWorkGuidanceAnswerBean answerBean);

        /**
         * 附件点击
         */
        void onExtraClicked(List<NewWorkGuidanceUserAnswerBean> studentList, WorkExtraBean workExtraBean);

        /**
         * 上传附件点击
         */
        void onUploadClicked(int extraCount);

        /**
         * 删除回答
         */
        void onDeleteAnswer(NewWorkGuidanceAnswerBean answerBean);

        /**
         * 删除评论
         */
        void onDeleteComment(NewWorkGuidanceAnswerBean answerBean);
    }
}
