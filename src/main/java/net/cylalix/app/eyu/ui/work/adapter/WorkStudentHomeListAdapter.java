/*
 * Binds homework rows for a student's list, filling each row from one NewHomeWorkItem in three
 * independent passes: description and subject badge, the student's own completion label, and
 * class-wide counts or question totals. The passes read the string codes fromType, hwType and
 * needAnswer and the integer hasSubmit, where 2 counts as submitted. Each pass writes only its own
 * views, so their order in getView does not matter, but every branch sets visibility explicitly
 * because a row view can show a different item from one bind to the next. getCount, getItem and
 * getView all read mWorkList, which setList can replace.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.WorkClassInfoBean;
import net.cylalix.app.eyu.widget.SimpleViewHolder;

public class WorkStudentHomeListAdapter extends ArchivesAutoLoadAdapter<NewHomeWorkItem> {
    /**
     * Used to build row views and to look up resources such as the span colour.
     */
    private Context mContext;
    /**
     * Backing list for count, item lookup and binding; it must be non-null, or getCount throws.
     */
    private List<NewHomeWorkItem> mWorkList;
    public WorkStudentHomeListAdapter(Context context, List<NewHomeWorkItem> list) {
        super(context, list);
        mContext = context;
        mWorkList = list;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return mWorkList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public NewHomeWorkItem getItem(int position) {
        return mWorkList.get(position);
    }

    /**
     * Swaps the list reference rather than copying items, then notifyDataSetChanged makes the list
     * view ask getCount and getView again, so the new data shows.
     */
    public void setList(List<NewHomeWorkItem> listForNews){
        mWorkList = listForNews;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row is built from the same layout, so all view ids looked up by the three passes
        // below come from work_student_home_list_item.
        SimpleViewHolder viewHolder = SimpleViewHolder.get(mContext, convertView, parent, R.layout.work_student_home_list_item);
        NewHomeWorkItem workItem = mWorkList.get(position);
        setWorkDes(workItem, viewHolder);
        setCommitStatus(workItem, viewHolder);
        setSubmitNumView(workItem, viewHolder);
        return viewHolder.getConvertView();
    }

    /**
     * Sets the leading badge and description by fromType. For "2", hwType t4 shows a notify icon,
     * t6 shows a fixed text label, and any other type hides both. For "1" and "3" the badge shows
     * the subject instead. For any other fromType, including null, none of the three views is
     * touched.
     */
    private void setWorkDes(NewHomeWorkItem workInfo, SimpleViewHolder viewHolder) {
        ImageView icon = (ImageView) viewHolder.getView(R.id.icon);
        TextView guidance_tv = (TextView) viewHolder.getView(R.id.guidance_tv);
        TextView tv_desc = (TextView) viewHolder.getView(R.id.tv_desc);
        if ("2".equals(workInfo.getFromType())) {
            tv_desc.setVisibility(View.VISIBLE);
            if ("t4".equals(workInfo.getHwType())) {
                guidance_tv.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(R.drawable.icon_work_notify);
            } else if ("t6".equals(workInfo.getHwType())) {
                guidance_tv.setVisibility(View.VISIBLE);
                icon.setVisibility(View.GONE);
                guidance_tv.setText("口语");
            } else {
                guidance_tv.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
            }
            tv_desc.setText(workInfo.getContent());
        } else if ("1".equals(workInfo.getFromType())) {
            icon.setVisibility(View.GONE);
            tv_desc.setVisibility(View.VISIBLE);
            String subject = workInfo.getSubject();
            String content = workInfo.getContent();
            if (TextUtils.isEmpty(subject)) {
                guidance_tv.setVisibility(View.GONE);
            } else {
                guidance_tv.setVisibility(View.VISIBLE);
                // Only the first two characters of a subject are shown, so "Physics" becomes "Ph";
                // a subject of one or two characters is kept as is.
                if (subject.length() > 2) {
                    subject = subject.substring(0, 2);
                }
                guidance_tv.setText(subject);
            }
            // For fromType "1" an empty or null content hides the description. The "3" branch
            // below shows it even when empty.
            if (TextUtils.isEmpty(content)) {
                tv_desc.setVisibility(View.GONE);
            } else {
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(workInfo.getContent());
            }
        } else if ("3".equals(workInfo.getFromType())) {
            icon.setVisibility(View.GONE);
            tv_desc.setVisibility(View.VISIBLE);
            String subject = workInfo.getSubject();
            if (TextUtils.isEmpty(subject)) {
                guidance_tv.setVisibility(View.GONE);
            } else {
                guidance_tv.setVisibility(View.VISIBLE);
                if (subject.length() > 2) {
                    subject = subject.substring(0, 2);
                }
                guidance_tv.setText(subject);
            }
            tv_desc.setText(workInfo.getContent());
        }
    }

    /**
     * Picks the student's own status label. It uses done or confirmed wording when hasSubmit is 2,
     * with confirmed wording only for hwType t4. When fromType is "1" and needAnswer is not "1",
     * it uses participated wording instead. Every fromType other than "1", including null, takes
     * the same path as needAnswer "1". no_answer is hidden in every branch.
     */
    private void setCommitStatus(NewHomeWorkItem workInfo, SimpleViewHolder viewHolder) {
        String fromType = workInfo.getFromType();
        String needAnswer = workInfo.getNeedAnswer();
        TextView complete = (TextView) viewHolder.getView(R.id.complete_status);
        TextView Incomplete = (TextView) viewHolder.getView(R.id.not_complete_status);
        TextView no_answer = (TextView) viewHolder.getView(R.id.no_answer);
        TextView complete_time = (TextView) viewHolder.getView(R.id.complete_time);
        if (!TextUtils.isEmpty(fromType) && "1".equals(fromType)) {
            if (!TextUtils.isEmpty(needAnswer) && "1".equals(needAnswer)) {
                if (workInfo.getHasSubmit() == 2) {
                    no_answer.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the unused label's space, so the shown
                    // label keeps its place in the layout.
                    Incomplete.setVisibility(View.INVISIBLE);
                    complete.setVisibility(View.VISIBLE);
                    if ("t4".equals(workInfo.getHwType())) {
                        complete.setText("已确认");
                    } else {
                        complete.setText("已完成");
                    }
                } else {
                    no_answer.setVisibility(View.GONE);
                    Incomplete.setVisibility(View.VISIBLE);
                    complete.setVisibility(View.INVISIBLE);
                    if ("t4".equals(workInfo.getHwType())) {
                        Incomplete.setText("未确认");
                    } else {
                        Incomplete.setText("未完成");
                    }
                }
            } else {
                if (workInfo.getHasSubmit() == 2) {
                    no_answer.setVisibility(View.GONE);
                    Incomplete.setVisibility(View.INVISIBLE);
                    complete.setVisibility(View.VISIBLE);
                    complete.setText("已参与");
                } else {
                    no_answer.setVisibility(View.GONE);
                    Incomplete.setVisibility(View.VISIBLE);
                    complete.setVisibility(View.INVISIBLE);
                    Incomplete.setText("未参与");
                }
            }
        } else {
            if (workInfo.getHasSubmit() == 2) {
                Incomplete.setVisibility(View.INVISIBLE);
                complete.setVisibility(View.VISIBLE);
                no_answer.setVisibility(View.GONE);
                if ("t4".equals(workInfo.getHwType())) {
                    complete.setText("已确认");
                } else {
                    complete.setText("已完成");
                }
            } else {
                no_answer.setVisibility(View.GONE);
                Incomplete.setVisibility(View.VISIBLE);
                complete.setVisibility(View.INVISIBLE);
                if ("t4".equals(workInfo.getHwType())) {
                    Incomplete.setText("未确认");
                } else {
                    Incomplete.setText("未完成");
                }
            }
        }
        // Runs after every branch, so the owner name is always written to complete_time whatever
        // the status.
        complete_time.setText(workInfo.getOwnerName());
    }

    /**
     * Returns the class id of the user object cached under "eyu.user", or an empty string when
     * nothing is cached.
     */
    private String getStudentId() {
        String cid = "";
        JyUser mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        if (mJyUser != null) {
            cid = mJyUser.getClassid();
        }
        return cid;
    }

    /**
     * Shows class counts or question totals in complete_count, and a correct-answer count in
     * right_count. The class counts come only from the first entry of the class info list. When
     * that list is null or empty, both views are hidden for every fromType, even "3", whose totals
     * come from the item itself.
     */
    private void setSubmitNumView(NewHomeWorkItem workInfo, SimpleViewHolder viewHolder) {
        List<WorkClassInfoBean> classInfoList = workInfo.getClassInfoBeans();
        String totalNum = "", compeletNum = "";
        String needAnswer = workInfo.getNeedAnswer();
        String fromType = workInfo.getFromType();
        //当前学生的id
        String cuId = getStudentId();
        TextView submit = (TextView) viewHolder.getView(R.id.complete_count);
        TextView rightCount = (TextView) viewHolder.getView(R.id.right_count);
        if (null != classInfoList && classInfoList.size() > 0) {
            // only the first class entry is used
            for (int i = 0; i < classInfoList.size(); i++) {
                WorkClassInfoBean classInfoBean = classInfoList.get(i);
                compeletNum = classInfoBean.getCompeletNum();
                totalNum = classInfoBean.getTotalNum();
                break;
            }
            if (!TextUtils.isEmpty(fromType) && "1".equals(fromType)) {
                rightCount.setVisibility(View.GONE);
                // With needAnswer "1", hwType "5" shows the question total and, once submitted,
                // the number right. t4 and other types show a completed/total ratio, which is
                // hidden when either count is empty.
                if (!TextUtils.isEmpty(needAnswer) && "1".equals(needAnswer)) {
                    submit.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(workInfo.getHwType()) && "5".equals(workInfo.getHwType())) {
                        if (workInfo.getHasSubmit() == 2) {
                            submit.setText("共" + workInfo.getQuestionNum() + "题");
                            rightCount.setVisibility(View.VISIBLE);
                            rightCount.setText("正确" + workInfo.getRightNum() + "题");
                        } else {
                            submit.setText("共" + workInfo.getQuestionNum() + "题");
                        }
                    } else if ("t4".equals(workInfo.getHwType())) {
                        if (!TextUtils.isEmpty(totalNum) && !TextUtils.isEmpty(compeletNum)) {
                            // The prefix is four characters, colon included, so the span starts at
                            // 4. With compeletNum "12" and totalNum "30" it colours indices 4 to
                            // 5, exactly "12".
                            setTextSpan(submit, "已确认:" + compeletNum + "/" + totalNum, 4, compeletNum
                                    .length() + 4, 0xff86bb71);
                        } else {
                            submit.setVisibility(View.GONE);
                        }
                    } else {
                        if (!TextUtils.isEmpty(totalNum) && !TextUtils.isEmpty(compeletNum)) {
                            // Here the fourth prefix character is a space, so index 4 is still
                            // where compeletNum begins and the same span bounds apply.
                            setTextSpan(submit, "已提交 " + compeletNum + "/" + totalNum, 4, compeletNum
                                    .length() + 4, 0xff86bb71);
                        } else {
                            submit.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(totalNum) && !TextUtils.isEmpty(compeletNum)) {
                        submit.setVisibility(View.VISIBLE);
                        setTextSpan(submit, "已参与:" + compeletNum + "/" + totalNum, 4, compeletNum
                                .length() + 4, 0xff86bb71);
                    } else {
                        submit.setVisibility(View.GONE);
                    }
                }
            } else if (!TextUtils.isEmpty(fromType) && "3".equals(workInfo.getFromType())) {
                // For fromType "3" the class counts read above are not shown. The text always
                // gives the question total, and right_count shows the correct count only when
                // hasSubmit is 2.
                submit.setVisibility(View.VISIBLE);
                if (workInfo.getHasSubmit() == 2) {
                    submit.setText("共" + workInfo.getQuestionNum() + "题");
                    rightCount.setVisibility(View.VISIBLE);
                    rightCount.setText("正确" + workInfo.getRightNum() + "题");
                } else {
                    submit.setText("共" + workInfo.getQuestionNum() + "题");
                    rightCount.setVisibility(View.GONE);
                }
            } else {
                // In this branch complete_count is made visible only when both counts are present.
                submit.setVisibility(View.GONE);
                if ("t4".equals(workInfo.getHwType())) {
                    if (!TextUtils.isEmpty(totalNum) && !TextUtils.isEmpty(compeletNum)) {
                        submit.setVisibility(View.VISIBLE);
                        setTextSpan(submit, "已确认:" + compeletNum + "/" + totalNum, 4, compeletNum
                                .length() + 4,mContext.getResources().getColor(R.color.app_color));
                    }
                } else {
                    if (!TextUtils.isEmpty(totalNum) && !TextUtils.isEmpty(compeletNum)) {
                        submit.setVisibility(View.VISIBLE);
                        setTextSpan(submit, "已提交 " + compeletNum + "/" + totalNum, 4, compeletNum
                                .length() + 4,mContext.getResources().getColor(R.color.app_color));
                    }
                }
                // right_count stays hidden for these fromTypes whatever the submit state.
                rightCount.setVisibility(View.GONE);
            }
        } else {
            submit.setVisibility(View.GONE);
            rightCount.setVisibility(View.GONE);
        }
    }

    /**
     * 改变指定文本颜色样式
     *
     * @param tv
     * @param text
     * @param start
     * @param end
     * @param color
     */
    private void setTextSpan(TextView tv, String text, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources()
                .getColor(R.color.app_color));
        // SPAN_EXCLUSIVE_EXCLUSIVE stops text inserted at either edge of the range from taking on
        // the colour.
        builder.setSpan(redSpan, start, end, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    /**
     * Adds up compeletNum across all class entries as ints. Entries "3" and "5" give "8", and an
     * empty list gives "0". If any entry fails to parse, such as null or "abc", the whole result
     * is null rather than a partial sum. A very large sum wraps around, since plain int addition
     * is used.
     */
    private String getCompeletNum(List<WorkClassInfoBean> classInfoList) {
        int num = 0;
        for (WorkClassInfoBean clazzInfo : classInfoList) {
            try {
                num += Integer.parseInt(clazzInfo.getCompeletNum());
            } catch (Exception e) {
                return null;
            }
        }
        return String.valueOf(num);
    }

    /**
     * Works the same way as getCompeletNum but reads totalNum, so one unparsable entry again gives
     * null and an empty list gives "0".
     */
    private String getTotalNum(List<WorkClassInfoBean> classInfoList) {
        int num = 0;
        for (WorkClassInfoBean clazzInfo : classInfoList) {
            try {
                num += Integer.parseInt(clazzInfo.getTotalNum());
            } catch (Exception e) {
                return null;
            }
        }
        return String.valueOf(num);
    }
}
