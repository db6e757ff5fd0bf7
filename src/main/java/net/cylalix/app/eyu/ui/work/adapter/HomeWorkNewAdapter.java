/*
 * Binds a list of homework-type items to rows that show when each was created, a subject tag, the
 * content, a class name, a deadline or a correct rate, a status badge and how many students
 * submitted. getView fills each recycled row from the current list, and setSubmitNumView runs last
 * so it can still hide the badge. Each row's delete icon opens a confirmation dialog; confirming
 * sends a delete request chosen by the item's fromType. When the server answers "000000", the item
 * is removed from the shared list, EventBus bundles are posted and the list refreshes.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.WorkClassInfoBean;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDelManager;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The list reference passed in is kept as is, so deletions here also change the caller's list.
 */
public class HomeWorkNewAdapter extends ArchivesAutoLoadAdapter<NewHomeWorkItem> {
    private static final int MAX_LINE_NUM = 3;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<NewHomeWorkItem> mWorkList;
    private String mUserType;
    private String mStudentId = "";
    private int mScreenWidth;
    private int mVerticalPicWidth;
    private int mHorizontalWidth;

    public HomeWorkNewAdapter(Context context, List<NewHomeWorkItem> workList, String userType) {
        super(context, workList);
        mContext = context;
        mWorkList = workList;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mUserType = userType;
        mScreenWidth = DisplayUtil.getScreenWidth(context);
        // Multiplication happens before the integer division, so a 1080-pixel screen gives 432
        // here and 648 on the next line.
        mVerticalPicWidth = mScreenWidth * 2/5;
        mHorizontalWidth = mScreenWidth * 3 / 5;
        mStudentId = getStudentId();
    }

    @Override
    public int getCount() {
        return mWorkList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts once an earlier item is deleted.
        return position;
    }

    @Override
    public NewHomeWorkItem getItem(int position) {
        return mWorkList.get(position);
    }



    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.work_new_item, null);
            holder = new ViewHolder();
            holder.current_time = (TextView) convertView.findViewById(R.id.current_time);
            holder.work_correct_rate = (TextView) convertView.findViewById(R.id.correct_rate);
            holder.className = (TextView) convertView.findViewById(R.id.class_text);
            holder.subjectName = (TextView) convertView.findViewById(R.id.subject);
            holder.work_title = (TextView) convertView.findViewById(R.id.work_title);
            holder.work_status = (TextView) convertView.findViewById(R.id.work_status);
            holder.work_last_time = (TextView) convertView.findViewById(R.id.commit_time);
            holder.work_commit_count = (TextView) convertView.findViewById(R.id.commit_count);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final NewHomeWorkItem workInfo=mWorkList.get(position);

        // A new listener is attached on every bind because a recycled row would otherwise delete
        // the item it showed earlier.
        holder.delete.setOnClickListener(new ItemDelListener(workInfo));

        // The creation time picks a display mode by recency: today and yesterday get a prefix with
        // mode 1, the isSomeYear case uses mode 2, and anything older uses mode 3.
        String createTime = workInfo.getCreateTime();
        if(!TextUtils.isEmpty(createTime)) {
            if(WorkUtil.isToday(createTime)) {
                String hour = WorkUtil.gethour(createTime, 1);
                holder.current_time.setText("今天 "+hour);
                
            }else if(WorkUtil.isPreDay(createTime)) {
                String hour = WorkUtil.gethour(createTime, 1);
                holder.current_time.setText("昨天 "+hour);
            }else if(WorkUtil.isSomeYear(createTime)) {
                String hour = WorkUtil.gethour(createTime, 2);
                holder.current_time.setText(hour);
            }else {
                String hour = WorkUtil.gethour(createTime, 3);
                holder.current_time.setText(hour);
            }
        }

        String subject = workInfo.getSubject();
        // Subject must be non-null; it is cut to two characters, so "数学练习" shows as "数学".
        if (subject.length() > 2) {
            subject = subject.substring(0, 2);
        }
        holder.subjectName.setText(subject);
        holder.work_title.setText( filterEnterSymbol(workInfo.getContent()));
        if (workInfo.getClassInfoBeans().size() > 0) {
            // Only the first class's name is shown, even when the item targets several classes.
            String className = workInfo.getClassInfoBeans().get(0).getcName();
            holder.className.setText(className);
        }

        String fromType = workInfo.getFromType();
        String status = workInfo.getStatus();
        workInfo.getNeedAnswer();

        /**
         * 截止时间：
         * 如果当天，截止今天19：29：20
         * 如果是明天，截止明天19：29：20
         * 其他日期，截止 + 日期
         * */
        holder.work_status.setVisibility(View.VISIBLE);
        // The badge was made visible just above, so each branch starts from a visible badge on a
        // recycled row and hides it only where needed.
        if (!TextUtils.isEmpty(fromType) && "2".equals(fromType)) {
            String planFinishTime = workInfo.getPlanFinishTime();
            holder.work_last_time.setVisibility(View.VISIBLE);
            holder.work_correct_rate.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(planFinishTime)) {
                String hour = WorkUtil.gethour(planFinishTime, 1);
                if(WorkUtil.isToday(planFinishTime)) {
                    holder.work_last_time.setText("截止今天"+hour);
                }else if(WorkUtil.isNextDay(planFinishTime)) {
                    holder.work_last_time.setText("截止明天 "+hour);
                }else {
                    holder.work_last_time.setText("截止 "+ DateUtil.parserWorkDate(planFinishTime));
                }
            }
            // An empty or "0" status shows the blue "待批阅" badge, "1" hides the badge, and "2"
            // shows the grey "已截止" badge.
            if(!TextUtils.isEmpty(status) && !"0".equals(status)) {
                if( "1".equals(status)) {
                    holder.work_status.setVisibility(View.INVISIBLE);
                }else if("2".equals(status)) {
                    holder.work_status.setText("已截止");
                    holder.work_status.setBackgroundResource(R.drawable.btn_work_yijiezhi);
                    holder.work_status.setTextColor(0xFF888888);
                }
            }else {
                holder.work_status.setText("待批阅");
                holder.work_status.setBackgroundResource(R.drawable.btn_work_piyue);
                holder.work_status.setTextColor(0xFF4991E1);
            }
        }else if(!TextUtils.isEmpty(fromType) && ("3".equals(fromType) || "4".equals(fromType))) {//查看正确率
            String correctRate = "";
            // If getRightRate throws, correctRate stays empty and the row reads "% 正确率".
            try {
                correctRate = workInfo.getRightRate();
            }catch(Exception e){}
            holder.work_correct_rate.setVisibility(View.VISIBLE);
            holder.work_correct_rate.setText(correctRate +"% 正确率");
            holder.work_last_time.setVisibility(View.GONE);
            holder.work_status.setVisibility(View.INVISIBLE);
        }else {
            holder.work_correct_rate.setVisibility(View.GONE);
            holder.work_last_time.setVisibility(View.GONE);
            holder.work_status.setVisibility(View.INVISIBLE);
        }

        // This runs after the fromType branches because it may hide the status badge again.
        setSubmitNumView(workInfo, holder, true);

        return convertView;
    }


    /**
     * 第三个参数是否老师，未使用
     * @param workInfo
     * @param holder
     * @param teacher
     */
    private void setSubmitNumView(NewHomeWorkItem workInfo, ViewHolder holder,
                                  boolean teacher) {

        //总人数，完成作业人数
        List<WorkClassInfoBean> classInfoList = workInfo
                .getClassInfoBeans();
        workInfo.getNeedAnswer();
        String fromType = workInfo.getFromType();
        String status = workInfo.getStatus();
        // Counts come from the first class only; with no class info the submit count is hidden.
        if (classInfoList != null && classInfoList.size() > 0) {
            WorkClassInfoBean classInfoBean = classInfoList.get(0);
            classInfoBean.getcName();
            String compeletNum = classInfoBean.getCompeletNum();
            String totalNum = classInfoBean.getTotalNum();
            holder.work_commit_count.setVisibility(View.VISIBLE);
            // Both counts must be numeric strings, since Integer.parseInt throws
            // NumberFormatException on anything else.
            int total = Integer.parseInt(totalNum);
            int compelet = Integer.parseInt(compeletNum);
            // The total != 0 check keeps an empty class (0 of 0) out of "全部提交"; it falls to the
            // next branch and shows "全部未交".
            if (compelet == total && total != 0) {
                holder.work_commit_count.setText("全部提交");
            } else if(compelet == 0){
                holder.work_commit_count.setText("全部未交");
                // For fromType "2" whose status is not "2", nobody having submitted also hides the
                // badge.
                if(!TextUtils.isEmpty(fromType) && "2".equals(fromType) && !"2".equals(status)) {
                    holder.work_status.setVisibility(View.INVISIBLE);
                }
            } else {
                // A partial count shows as completed over total, e.g. "12/40".
                holder.work_commit_count.setText(compeletNum + "/" + totalNum);
            }

        } else {
            holder.work_commit_count.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's views, found once at inflation and stored as the row's tag for reuse.
     */
    public class ViewHolder {
        public TextView current_time;
        public TextView work_correct_rate;
        public TextView className;
        public TextView subjectName;
        public TextView work_title;
        public TextView work_status;
        public TextView work_last_time;
        public TextView work_commit_count;
        public ImageView delete;

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    private String filterEnterSymbol(String des) {
        // Each newline gets five spaces after it, so "a\nb" becomes "a\n     b" and later lines
        // are indented; des must be non-null.
        String newDes = des.replaceAll("\n", "\n     ");
        return newDes;
    }

    private String getStudentId(){
        String cid = "";
        // Reads the user object stored under "eyu.user"; with none stored the result stays "".
        JyUser mJyUser= (JyUser) EyuApplication.I.readObject("eyu.user");
        if(mJyUser != null){
            cid = mJyUser.getClassid();
        }
        return cid;
    }

    public void setList(List<NewHomeWorkItem> listForNews) {
        // Swaps the list reference itself, so later deletions act on this new list.
        this.mWorkList = listForNews;
        notifyDataSetChanged();
    }

    /**
     * Issues a delete request for one item and, on a success reply, removes it from mWorkList and
     * notifies listeners.
     */
    private void deleteHomeWork(final NewHomeWorkItem workInfo){
        NewHomeWorkDelManager delManager = new NewHomeWorkDelManager();
        // The listener is set before any delete call below, so callbacks from the request reach
        // it.
        delManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                // Empty error text is not shown to the user.
                if(!TextUtils.isEmpty(error)) {
                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void OnEnd(String result) {
                // Only the exact reply "000000" counts as success; any other or empty result shows
                // "删除失败".
                if(!TextUtils.isEmpty(result) && "000000".equals(result)) {
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();
                    //删除
                    if(mWorkList != null && mWorkList.size()>0 && mWorkList.contains(workInfo)) {
                        mWorkList.remove(workInfo);
                        // "work_delete_all" is posted before "work_delete_success" when the last
                        // item goes, and each is sent as its own Bundle.
                        if(mWorkList.size() == 0) {
                            Bundle mbBundle = new Bundle();
                            mbBundle.putString("work_delete_all", "success");
                            EventBus.getDefault().post(mbBundle);
                        }
                        Bundle mbBundle = new Bundle();
                        mbBundle.putString("work_delete_success", "success");
                        EventBus.getDefault().post(mbBundle);
                        notifyDataSetChanged();
                    }
                }else {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        HashMap<String,String> map = new HashMap<>() ;
        List<WorkClassInfoBean> infoBeans = workInfo.getClassInfoBeans();
        String cid = "",phid = "";
        // With no class info, cid and phid stay empty and are sent as "".
        if(infoBeans != null && infoBeans.size()>0) {
            cid = infoBeans.get(0).getCid();
            phid = infoBeans.get(0).getPhid();
        }
        // fromType "1" deletes by phid, "3" or "4" by hgid as an exam, and every other value by
        // hgid plus the first class's cid.
        if( "1".equals(workInfo.getFromType())) {
            delManager.deleteGuidance(phid);
            map.put("type", "work_teacher_delete_guidance");
        } else if("3".equals(workInfo.getFromType())||"4".equals(workInfo.getFromType())){
            delManager.deleteExam(workInfo.getHgid());
            map.put("type", "work_teacher_delete_exam");
        } else{
            delManager.deletehomeWork(workInfo.getHgid(), cid);
            map.put("type", "work_teacher_delete_homework");
        }
        // The analytics event is logged once the request is issued, before any reply arrives.
        UmengEvent.addEvent(mContext, "action_job", map);
    }

    /**
     * Captures the row's item at bind time so the dialog deletes the item that was shown when the
     * icon was tapped.
     */
    class ItemDelListener implements View.OnClickListener {
        private NewHomeWorkItem workInfo;
        public ItemDelListener(NewHomeWorkItem info) {
            workInfo = info;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The dialog is reconfigured on every tap, so its title, buttons and click handlers
            // always belong to this item.
            final NiftyDialogBuilder	dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
            dialogBuilder.withTitle("确定要删除练习吗？删除后学生将无法查看").withMessage(null);
            dialogBuilder.withDividerColor(null).withButtonLeftText("取消").withButtonRightText("删除").setButtonLeftClick(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    dialogBuilder.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }).setButtonRightClick(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The dialog is dismissed before the request starts, so result toasts appear
                    // without it.
                    dialogBuilder.dismiss();
                    deleteHomeWork(workInfo);//根据作业信息删除作业
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }).show();
            // The tap on the delete icon is recorded after the dialog is shown.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
