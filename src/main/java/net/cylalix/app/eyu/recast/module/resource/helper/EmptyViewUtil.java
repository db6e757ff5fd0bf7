/*
 * Builds the placeholder views that screens and lists show when there is no data or data is still
 * loading. Each factory inflates its own layout with no parent. Where it takes arguments, it fills
 * a text view and sometimes an image view, then returns the detached view for the caller to
 * attach. The discussion placeholder also decides whether its add button is shown. For class
 * groups that answer comes from an asynchronous permission query; otherwise it comes from the
 * current user's type.
 */
package net.cylalix.app.eyu.recast.module.resource.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.QueryAuthResp;
import net.cylalix.app.eyu.utils.HttpActions;

public class EmptyViewUtil {

    /**
     * Uses a fixed no-data message; the icon stays as defined in the layout.
     */
    public static View createListEmptyView(Context context){
        return createListEmptyView(context,"暂无数据哦");
    }

    public static View createBacklogEmptyView(Context context){
        View emptyView = LayoutInflater.from(context).inflate(R.layout.backlog_empty_view, null);
        return emptyView;
    }

    /**
     * Inflating with a null parent returns a detached root whose XML layout params are not
     * applied, so the caller must add it to a container. The layout must contain tv_empty_text or
     * the setText call throws.
     */
    public static View createListEmptyView(Context context,String emptytext){
        View emptyView = LayoutInflater.from(context).inflate(R.layout.rc_resource_empty_view, null);

        TextView text = (TextView) emptyView.findViewById(R.id.tv_empty_text);
        text.setText(emptytext);

        return emptyView;
    }

    public static View createEmptyClassMsgView(Context context){
        View emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty_class_msg, null);
        return emptyView;
    }

    /**
     * @param tip 提示内容
     * @param resId 图片
     */
    public static View createEmptyTopMsgView(Context context,String tip,int resId){
        // Unlike the list variants, both the message and the picture come from the caller.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty_top_msg, null);
        TextView txt = emptyView.findViewById(R.id.emptyTv);
        ImageView iv = emptyView.findViewById(R.id.iv);
        iv.setImageResource(resId);
        txt.setText(tip);
        return emptyView;
    }

    public static View createDataLoadView(Context context){
        // Reuses the tv_empty_text view of the load layout for a fixed waiting message and swaps
        // in the loading_anim drawable.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.rc_resource_load_view, null);

        ImageView iv = (ImageView) emptyView.findViewById(R.id.iv_icon);
        iv.setImageResource(R.drawable.loading_anim);
        TextView text = (TextView) emptyView.findViewById(R.id.tv_empty_text);
        text.setText("正在加载，请稍候...");

        return emptyView;
    }

    /**
     * Same layout as the two-argument variant but also replaces the icon with the caller's
     * drawable resource.
     */
    public static View createListEmptyView(Context context,String emptytext,int icon){
        View emptyView = LayoutInflater.from(context).inflate(R.layout.rc_resource_empty_view, null);

        TextView text = (TextView) emptyView.findViewById(R.id.tv_empty_text);
        ImageView iv_icon = (ImageView) emptyView.findViewById(R.id.iv_icon);

        text.setText(emptytext);
        iv_icon.setImageResource(icon);

        return emptyView;
    }

    /**
     * Text-only layout, so no icon is set.
     */
    public static View createListTextEmptyView(Context context,String emptytext){
        View emptyView = LayoutInflater.from(context).inflate(R.layout.rc_resource_empty_textview, null);

        TextView text = (TextView) emptyView.findViewById(R.id.tv_empty_text);
        text.setText(emptytext);

        return emptyView;
    }

    /**
     * Returns at once with the add button hidden. For class groups the button can only turn
     * visible later, when the permission query answers, so it may appear after the view is
     * attached. The click listener is set whatever the visibility and forwards every argument to
     * the group creation screen.
     */
    public static View createListNoDiscussView(final Context context, final String classId, final int type, final String name, final ArrayList<Contact> list, int classType,String masterId){
        View emptyView = LayoutInflater.from(context).inflate(R.layout.view_no_discuss_data, null);
        final View view = emptyView.findViewById(R.id.add);
        view.setVisibility(View.GONE);
        //如果是学生家长。则隐藏。如果是老师，则判断。
        JyUser jyUser = EyuApplication.I.getJyUser();
        if(type== ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS){
            HashMap<String, Object> map = new HashMap<>();
            map.put("operatePersonId", jyUser.getPersonid());
            map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            map.put("schoolId", jyUser.getOrgid());
            map.put("classId", classId);
            map.put("classId", classId);
            map.put("classType", classType);
            // isMaster is "1" only when a non-empty masterId equals the current person id. For
            // example, masterId "p1" with person "p1" gives "1", while an empty masterId or "p2"
            // gives "0".
            if(!TextUtils.isEmpty(masterId)){
                if(masterId.equals(jyUser.getPersonid())){
                    map.put("isMaster", "1");
                }else{
                    map.put("isMaster", "0");
                }
            }else {
                map.put("isMaster", "0");
            }
            map.put("userType", jyUser.getUsertype());
            // The query runs on the IO scheduler and its answer is handled on the main thread,
            // where changing view visibility is allowed.
            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                    .queryClassAuth(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<QueryAuthResp>(){
                        @Override
                        public void doOnNext(QueryAuthResp result){
                            // Only a non-null result with code "000000" changes visibility; a null
                            // result or any other code leaves the button hidden as set above.
                            if(result!=null&&"000000".equals(result.result)){
                                boolean ableSendMessage = result.ableSendMessage;
                                if(ableSendMessage){
                                    view.setVisibility(View.VISIBLE);
                                }else {
                                    view.setVisibility(View.GONE);
                                }
                            }

                        }
                    });
        }else {
            // Compares the user type string with the enum names; any other type, including null,
            // shows the button.
            if(UserType.STUDENT.toString().equals(jyUser.getUsertype())||UserType.PARENT.toString().equals(jyUser.getUsertype())){
                view.setVisibility(View.GONE);
            }else {
                view.setVisibility(View.VISIBLE);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassCreateOftenGroupActivity.enterIn(context,classId,type,name,list,classType);
            }
        });

        return emptyView;
    }

}
