/*
 * Renders one mixed list of three kinds of message entries (activity square items, habit-task
 * entries and homework items) and opens the matching H5 page through single sign-on when a row is
 * tapped. convert checks the runtime class of each item and passes it to a binder that fills the
 * shared row layout, hides some views and registers the root view for clicks and long clicks.
 * onItemChildClick checks the same classes to build a URL carrying the user's personId and
 * platform codes. currentPosition, set once at construction, controls only the status view of
 * habit rows. The binders and the click handler catch and ignore exceptions, so a malformed item
 * leaves its row partly bound instead of crashing the list.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.MsgHibitBean;
import net.cylalix.app.eyu.entity.MsgSquareBean;
import net.cylalix.app.eyu.entity.WorkDetectionBean;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.RequestListener;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class MsgHabitDevelopAdapter extends BaseQuickAdapter<Object, BaseViewHolder> implements BaseQuickAdapter.OnItemChildLongClickListener, BaseQuickAdapter.OnItemChildClickListener {
    NewMessageListBeanDao messageListBeanDao;
    /**
     * Set once from the constructor; habit rows show their status view only when this is 1.
     */
    int currentPosition;//当前菜单位置
    public MsgHabitDevelopAdapter(@LayoutRes int layoutResId, @Nullable List<Object> data,int position) {
        super(layoutResId, data);
        currentPosition = position;
        messageListBeanDao = DbManager.getDaoSession(mContext).getNewMessageListBeanDao();
        // Only child views registered through addOnClickListener or addOnLongClickListener reach
        // these handlers, and each binder registers R.id.root.
        setOnItemChildLongClickListener(this);
        setOnItemChildClickListener(this);

    }
    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone; a null or unparsable string
     * makes parse throw, and the method then returns 0.
     */
    private long dateTolong(String time) {
        long createTime = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(time);
            createTime = date.getTime();
        } catch (Exception e) {

        }
        return createTime;
    }
    /**
     * Field initializers run after super() and before the constructor body, so the user is read
     * once per adapter and click URLs use that value.
     */
    private JyUser user = EyuApplication.I.getJyUser();
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        try{
            // An item of any other class is left unbound.
            if (item instanceof MsgSquareBean.ListBean){
                //最新活动
                eventSquareItem(helper,item);
            }else if (item instanceof MsgHibitBean.PageVOBean.EntityListBean){
                //习惯养成
                hibitItem(helper,item);
            }else if (item instanceof WorkDetectionBean.DataBean.ListBean){
                workItem(helper,item);
            }
        }catch (Exception e){

        }
    }
    /**
     * 作业
     * */
    private void workItem(BaseViewHolder helper, Object obj) {
        try{
            WorkDetectionBean.DataBean.ListBean workBean = (WorkDetectionBean.DataBean.ListBean) obj;
            // Subtracting the header count gives the index in mData, so the flag is true only for
            // the last data row; with 1 header and 5 items, adapter position 5 gives 4, which
            // equals 5 - 1.
            helper.setGone(R.id.line, helper.getAdapterPosition() - getHeaderLayoutCount() == mData.size() - 1);
            String className = workBean.getClassName();

            String teacherName = workBean.getTeacherName();
            String subjectname = workBean.getSubjectName();
            String content = workBean.getTitle();
            String time = workBean.getCreateTime();
            // Names over 15 characters are cut to their first 13 plus "...", so a 20-character
            // name becomes 16 characters.
            if (!TextUtils.isEmpty(className) && className.length() > 15) {
                className = className.substring(0, 13) + "...";
            }
            // Html.fromHtml turns the four &nbsp; into non-breaking spaces that keep the class and
            // teacher visually apart. An empty class name leaves only the teacher.
            Spanned spanned = Html.fromHtml((EmptyUtils.isEmpty(className) ? "" : (className + "&nbsp;&nbsp;&nbsp;&nbsp;")) + teacherName);
            // An empty subject or the literal text "null" becomes a single non-breaking space;
            // otherwise the subject, in brackets, comes before the title.
            Spanned spannedContent = Html.fromHtml(((EmptyUtils.isEmpty(subjectname) || "null".equals(subjectname)) ? "&nbsp;" : (  "【" + subjectname + "】")) + content);
            // The do-not-disturb icon, the unread dot, the notice view and the title view are
            // hidden for homework rows, and the time is shown from dateTolong's milliseconds.
            helper.setText(R.id.name, spanned).setText(R.id.content, spannedContent)
                    .setGone(R.id.not_disturb_img, false)
                    .setGone(R.id.notice_point, false)
                    .setGone(R.id.notice, false)
                    .setGone(R.id.title, false)
                    .setText(R.id.time, DateUtil.getDateStr(mContext, dateTolong ( time )))

            ;
            // Registering the root is what routes taps to onItemChildClick and long presses to
            // onItemChildLongClick.
            helper.addOnClickListener(R.id.root).addOnLongClickListener(R.id.root);
        }catch (Exception e){}
    }

    /**
     * 习惯养成
     */
    private void hibitItem(BaseViewHolder helper, Object obj) {
        try{
            MsgHibitBean.PageVOBean.EntityListBean item= (MsgHibitBean.PageVOBean.EntityListBean) obj;
            helper.setGone(R.id.line, helper.getAdapterPosition() - getHeaderLayoutCount() == mData.size() - 1);
            String className = item.getClassName();
            String title=item.getTaskTheme();
            String contnet=item.getTaskContent();
            String createTime=item.getCreateTime();
            String sendName=item.getCreatePersonName();
            String url=item.getUrl();
            // Unlike the class name in workItem, the title keeps a full 15 characters before
            // "...", so a 20-character title becomes 18.
            if (!EmptyUtils.isEmpty(title)&&title.length()>15){
                title=title.substring(0,15)+"...";
            }

            // toString keeps only the text, so the &nbsp; entities become plain non-breaking
            // spaces without spans.
            String name= Html.fromHtml((EmptyUtils.isEmpty(className) ? "" : (className + "&nbsp;&nbsp;&nbsp;&nbsp;")) +sendName).toString();

            helper.setText(R.id.name, name).setText(R.id.content, contnet).
                    setGone(R.id.not_disturb_img, false)
                    .setGone(R.id.notice_point, false)
                    .setText(R.id.title,title)
                    .setGone(R.id.notice, false);
            TextView textView=helper.getView(R.id.time);
            textView.setText(DateUtil.getDateStr(mContext,dateTolong(createTime)));
            // The status view's visibility flag is true only when the adapter was built with menu
            // position 1.
            helper.setGone(R.id.status, currentPosition==1);
            helper.addOnClickListener(R.id.root).addOnLongClickListener(R.id.root);
        }catch (Exception e){}
    }


    //最新活动
    private void eventSquareItem(BaseViewHolder helper, Object obj) {
        try{
            MsgSquareBean.ListBean item= (MsgSquareBean.ListBean) obj;
            helper.setGone(R.id.line,helper.getAdapterPosition()-getHeaderLayoutCount()==mData.size()-1);
            int position=helper.getAdapterPosition();
            TextView time=helper.getView(R.id.time);
            TextView notifyContent=helper.getView(R.id.content);
            TextView name=helper.getView(R.id.name);
            ImageView imageView=helper.getView(R.id.image);
            String cover=item.getBgImage();
            if (!TextUtils.isEmpty(cover)) {
                // The banner is the screen width minus 56dp wide and half that tall; on a 1080px
                // screen at density 3 this is 1080 - 168 = 912 by 456.
                int with=mContext.getResources().getDisplayMetrics().widthPixels-DensityUtil.dp2px(mContext,56);
                int adress=with/2;
                LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(with, adress); //创建LinearLayout.LayoutParams对象
                linearParams.gravity= Gravity.CENTER_HORIZONTAL;
                linearParams.topMargin=DensityUtil.dp2px(mContext,10);
                imageView.setLayoutParams(linearParams);
                // The view is made visible once a bitmap arrives and hidden if the load fails; the
                // decoded resource is cached on disk.
                GlideLoader.with(mContext).asBitmap().load(cover).listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model) {
                        imageView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable Exception e, Object model) {
                        imageView.setVisibility(View.GONE);
                        return super.onLoadFailed(e, model);
                    }
                }).diskCacheStrategy(CacheStrategy.RESOURCE).into(imageView);
            } else {
                // Without a cover the image view takes no space.
                imageView.setVisibility(View.GONE);
            }
            String sendTime = item.getAddTime();
            time.setText(DateUtil.getDateStr(mContext, dateTolong(sendTime)));
            name.setText(item.getCreateUserName());
            notifyContent.setText(item.getName());
            String endTime=item.getEndTime();
            long time3 = dateTolong(endTime);
            // The flag is true once the current time reaches the end time; an unparsable end time
            // becomes 0, which makes it true at once.
            helper.setGone(R.id.status,System.currentTimeMillis()>=time3);
            helper.setGone(R.id.notice_point,false);
            LinearLayout linearLayout=helper.getView(R.id.layout_main);
            helper.addOnClickListener(R.id.root).addOnLongClickListener(R.id.root);
        }catch (Exception e){}
    }


    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

        // Returning true consumes the long press; nothing else happens.
        return true;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            Object obj=getItem(position);
            if (obj instanceof MsgSquareBean.ListBean){
                MsgSquareBean.ListBean message= (MsgSquareBean.ListBean) obj;
                // The separator depends on whether the base URL already holds a query: a base with
                // no "?" gets "?personId=…" and a base with "?x=1" gets "&personId=…". type=3, the
                // activity type and the id follow.
                String appMessageUrl= user.getH5AppUrl() +HttpActions.H5_ACTIVIY;
                if (!EmptyUtils.isEmpty(appMessageUrl)) {
                    StringBuffer url = new StringBuffer(appMessageUrl);
                    if(appMessageUrl.contains("?")){
                        url.append("&");
                    }else{
                        url.append("?");
                    }
                    url.append("personId").append("=").append(user.getPersonid()).append("&")
                            .append("loginPlatformCode").append("=").append(user.getLoginPlatformCode()).append("&")
                            .append("platformCode").append("=").append(user.getPlatformCode())
                            .append("&type=3&actType="+message.getType())
                            .append("&").append("id=")
                            .append(message.getId());
                    MainNewFragmentV7.ssoLoigin(url.toString(), mContext);
                }
            }else if (obj instanceof MsgHibitBean.PageVOBean.EntityListBean){
                MsgHibitBean.PageVOBean.EntityListBean item= (MsgHibitBean.PageVOBean.EntityListBean) obj;
                String url=item.getUrl();
                // Habit rows open their own URL; an empty URL means the tap does nothing.
                if (!EmptyUtils.isEmpty(item.getUrl())) {
                    StringBuffer buffer = new StringBuffer(url);
                    if(url.contains("?")){
                        buffer.append("&");
                    }else{
                        buffer.append("?");
                    }
                    buffer.append("personId").append("=").append(user.getPersonid())
                            .append("&").append("loginPlatformCode").append("=").append(user.getLoginPlatformCode())
                            .append("&").append("platformCode").append("=").append(user.getPlatformCode());
                    ;
                    MainNewFragmentV7.ssoLoigin(buffer.toString(), mContext);
                }
            }else if (obj instanceof WorkDetectionBean.DataBean.ListBean){
                WorkDetectionBean.DataBean.ListBean workBean = (WorkDetectionBean.DataBean.ListBean) obj;
                // The fixed base already ends in "?", so type=3 is appended directly as the first
                // parameter.
                String h5Url="https://h5.edu-platform.example/homework/index.html#/?";
                StringBuffer sb = new StringBuffer(h5Url);
                sb.append("type=3").append("&workType="+workBean.getType()).append("&id="+workBean.getId()).append("&classId="+workBean.getClassId())
                        .append("&personId").append("=").append(user.getPersonid()).append("&")
                        .append("loginPlatformCode").append("=").append(user.getLoginPlatformCode()).append("&")
                        .append("platformCode").append("=").append(user.getPlatformCode());
                // For a parent account the children JSON is scanned to find which children are in
                // the homework's class; a child is added once for each matching class entry.
                if (!EmptyUtils.isEmpty(user.getChilds())){
                    List<String> childsIds= new ArrayList<>();
                    //获取子女ID
                    try {
                        JSONArray jsonArray=new JSONArray(user.getChilds());
                        for (int i = 0; i <jsonArray.length() ; i++) {
                            JSONObject jo=jsonArray.getJSONObject(i);
                            String childId=jo.optString("personid");
                            JSONArray classArray= jo.optJSONArray("classEntitys");
                            for (int j = 0; classArray != null && j <classArray.length() ; j++) {
                                JSONObject jsonObject=classArray.getJSONObject(j);
                                String classId=jsonObject.optString("classId");
                                // optString returns "" for a missing key, so equals is never
                                // called on null here.
                                if (classId.equals(workBean.getClassId())){
                                    childsIds.add(childId);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!EmptyUtils.isEmpty(childsIds)){
                        sb.append("&").append("childsId").append("=");
                        for (String id:childsIds){
                            sb.append(id).append(",");
                        }
                        // Turns "a,b," into "a,b".
                        sb.deleteCharAt(sb.length() - 1);//剔除多余逗号
                    }
                }

                // The page opens even when no child matched, just without a childsId parameter.
                MainNewFragmentV7.ssoLoigin(sb.toString(), mContext);
            }
        }catch (Exception e){

        }
    }
}
