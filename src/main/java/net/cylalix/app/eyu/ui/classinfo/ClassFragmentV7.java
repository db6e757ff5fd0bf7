/*
 * Shows the signed-in user's classes and teaching groups as hand-built rows in a scroll view,
 * followed by a section of pending join requests. getClassList zips two contact-service requests
 * and clears the class section. It fills the section with ordinary classes and then groups,
 * putting rows the user heads first in each, and only then starts the pending-request query. Each
 * row reads its head-teacher line from local greenDAO tables; when no row exists, it asks
 * ClassLoadHelper to load one and re-reads the table in saveEnd. EventBus messages received
 * between onAttach and onDetach re-run the whole load, and revoking a request reloads only the
 * pending section.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListActivity;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.ClassDetailMemberActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassListInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupListInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.PendingClassBean;
import net.cylalix.app.eyu.ui.classinfo.bean.QueryAuthResp;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.SpringScrollView;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * The view fields are found once in initUI. mJyUser is read there and re-read on some EventMsg
 * types. Every request and row builder takes person id, org id, user type and platform code from
 * it, so it must be set before getClassList runs.
 */
public class ClassFragmentV7 extends RxFragment
    implements View.OnClickListener {
    /**
     * The root view is kept across view re-creation, so the inflated hierarchy and the rows
     * already added to it are reused instead of rebuilt.
     */
    private View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation happens only on the first call; later calls return the same hierarchy. Because
        // the root is null here, the layout's top-level layout params are not applied at inflation
        // time.
        if (mRootView == null) {
             mRootView = inflater.inflate(R.layout.class_new_view, null);
        }
        // A View can have only one parent. If the cached root were still attached to an earlier
        // container, the fragment manager's addView would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private View mParent;
    private Activity mActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Once the fragment is attached, getView() returns mRootView; every findViewById lookup in
        // initUI goes through this field.
        mParent = getView();
        mActivity = getActivity();
        // initUI needs both the view and the activity to be non-null, which holds here after
        // onCreateView but not yet in onCreate.
        initUI();
        UmengEvent.addClassEvent(mActivity, "action_class_main");
    }

    /**
     * This layout is shown instead of the scroll view when the class section ends up with no rows
     * or the zipped request fails. Tapping it starts the same join or create flow as
     * join_class_layout.
     */
    private LinearLayout mNo_class_layout;
    /**
     * It receives one wrapper row per ordinary class and per group, and is cleared at the start of
     * each successful class-list response.
     */
    private LinearLayout mMyCreateClassLayout;
    /**
     * It receives one row per pending join request and is hidden when the request list comes back
     * empty or missing.
     */
    private  LinearLayout  mPendingClassLayout;
    private TitleActionBar titleActionBar;
    private SpringScrollView mScrollView;
    private JyUser mJyUser;

    private void initUI() {

        // Snapshot of the current user; EventMsg types 0, 1, 4 and 7 replace it later.
        mJyUser = EyuApplication.I.getJyUser();
        titleActionBar = (TitleActionBar) mParent.findViewById(R.id.title_bar_one);

        // There are two header variants: view type 1 with a more button that opens the add popup
        // anchored on the bar, or view type 2 with the back area hidden.
        if (!PageShowUtils.shouldShowStudentPage()) {
            titleActionBar.setViewType(1);
            titleActionBar.isMoreBtnShow(true);
            titleActionBar.onMoreBtnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddPopWindowUtils.getInstance(getActivity(), mJyUser).showMainPopupWindow(titleActionBar);

                }
            });
        } else {
            titleActionBar.setViewType(2);
            titleActionBar.isBackLinearShow(false);
        }
        titleActionBar.setTitle("班级");
        mScrollView = (SpringScrollView) mParent.findViewById(R.id.class_scrollview);
        mNo_class_layout = (LinearLayout) mParent.findViewById(R.id.no_class_layout);
        mNo_class_layout.setOnClickListener(this);

        // Kept local because only its click listener is needed; onClick handles it together with
        // no_class_layout.
        LinearLayout mJoinClassLayout = (LinearLayout) mParent.findViewById(R.id.join_class_layout);
        mJoinClassLayout.setOnClickListener(this);

        mMyCreateClassLayout = (LinearLayout) mParent.findViewById(R.id.my_create_class_layout);
        mPendingClassLayout = (LinearLayout) mParent.findViewById(R.id.pending_class_layout);
        // The first load starts as soon as the views are found; later loads come through
        // upDateClassList.
        getClassList();
    }
    private void getClassList(){
        // Parameters for the group request: group_type 4, page 1 and page size 50, so at most 50
        // groups are requested per load.
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", mJyUser.getPersonid());
        map.put("group_type", 4);
        map.put("page", 1);
        map.put("page_size", 50);

        // zip waits for one item from each request and emits them as a pair, so the layout is
        // rebuilt once with both lists. The pair travels as a map under "t1" (classes) and "t2"
        // (groups), which doOnNext casts back. The requests run on the io scheduler and results
        // arrive on the main thread because they touch views. Binding until DESTROY ends the
        // stream when the fragment is destroyed.
        Flowable.zip(HttpApi.Instanse().getContactService()
                        .getTeacherClassList(mJyUser.getPersonid(),mJyUser.getOrgid()),
                HttpApi.Instanse().getContactService().getGroupListByUser(map),
                (t1, t2) -> {
                   HashMap<String, Object>  maps = new HashMap<>();
                    maps.put("t1", t1);
                    maps.put("t2", t2);
                    return maps;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<HashMap>() {

                    // A failure of either request ends up here. The class section is hidden, the
                    // empty state is shown, and the pending-request query is not started.
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mScrollView.setVisibility(View.GONE);
                        mNo_class_layout.setVisibility(View.VISIBLE);
                    }


                    @Override
                    public void doOnNext(HashMap result) {
                        ClassListInfo classListInfo = (ClassListInfo) result.get("t1");
                        GroupListInfo groupListInfo = (GroupListInfo) result.get("t2");

                        // The section is cleared once here and not in each builder, because both
                        // builders append to the same layout; clearing in buildTeacherClassList
                        // would drop the classes just added.
                        if (mMyCreateClassLayout.getChildCount() > 0) mMyCreateClassLayout.removeAllViews();
                        // Each response is checked on its own: if the classes come back with
                        // "000000" but the groups do not, the classes are shown and the group
                        // message is toasted.
                        if("000000".equals(classListInfo.getCode())) {
                            buildNormalClassList(classListInfo.getResult().getClass_list());
                        } else {
                            ToastUtil.showToast(classListInfo.getMessage());
                        }
                        if("000000".equals(groupListInfo.getCode())) {
                            buildTeacherClassList(groupListInfo.getResult().getGroup_list());
                        } else {
                            ToastUtil.showToast(groupListInfo.getMessage());
                        }

                        // This empty check runs after both builders. Zero rows, whether from empty
                        // lists or from two non-matching codes, switches to the empty state.
                        // Nothing here sets the scroll view visible again; upDateClassList does
                        // that before the next load.
                        if (mMyCreateClassLayout.getChildCount() == 0) {
                            mScrollView.setVisibility(View.GONE);
                            mNo_class_layout.setVisibility(View.VISIBLE);
                        }
                        // The pending query starts after the class section is built, on every
                        // successful response, so both sections are refreshed together.
                        getPendingClassList();
                    }


                });
    }

    //待审核班级
    private void getPendingClassList(){
        // A new manager is made per call, and the listener is set before queryPersonApplyClass so
        // the result reaches this instance's OnEnd.
        final    ClassManagementManager classManagementManager = new ClassManagementManager();
        classManagementManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String  error) {
                // Failures are only logged, and the pending section keeps whatever rows it already
                // had.
                Log.d("T9"," error data = " + error);
            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9"," query data = " + result);

                // Any exception while parsing or building is printed, and the section keeps its
                // previous rows.
                try{
                    if(!TextUtils.isEmpty(result)) {

                        PendingClassBean pendingClassBean = new Gson().fromJson(result , PendingClassBean.class);
                        // Only a "000000" result changes the section; any other value leaves it as
                        // it was.
                        if(pendingClassBean.getResult().equals("000000")) { //获取所有申请加入班级成功后，进行显示
                            // The field list is replaced, not merged; buildPendingClassList reads
                            // it.
                            mApplyClassList = pendingClassBean.getApplylist();
                            // On an empty or missing list the earlier rows are removed and the
                            // section is hidden, including after the last request has been
                            // revoked.
                            if(mApplyClassList != null && mApplyClassList.size() > 0) {
                                buildPendingClassList();
                            } else {
                                mPendingClassLayout.removeAllViews();
                                mPendingClassLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        classManagementManager.queryPersonApplyClass();
    }
    /**
     * Each group is converted to a NewGroupsBean and split by whether the current user is its
     * master. One row per group is then appended to mMyCreateClassLayout, with the user's groups
     * first and the input order kept within each part. For example, A (master is the user), B, C
     * (master is the user) give rows A, C, B. A null or empty list adds nothing.
     */
    private void buildTeacherClassList(List<GroupListInfo.ResultBean.GroupListBean> list) {
        if(list == null || list.size() <=0) {
            return;
        }
        List<NewGroupsBean>    headerTeacherList = new ArrayList<>();
        List<NewGroupsBean>    noHeaderTeacherList = new ArrayList<>();
        for(GroupListInfo.ResultBean.GroupListBean  bean : list){
            NewGroupsBean entity= new NewGroupsBean();
            entity.setGroupId(bean.getGroup_id());
            entity.setGroupName(bean.getGroup_name());
            entity.setGroupNumber(bean.getGroup_coding());
            entity.setGroupMasterId(bean.getAdmin_user_id());
            entity.setGroupMasterName(bean.getAdmin_user_name());
            entity.setGroupType(bean.getGroup_type());
            entity.setGroupLevel(bean.getLevel());
            // The master test needs the converted entity's master id, so the conversion has to
            // happen before the split.
            boolean headerTeacher = isTeacherClassHeaderTeacher(entity);
            if(headerTeacher) {
                headerTeacherList.add(entity);
            }else {
                noHeaderTeacherList.add(entity);
            }
        }
        ArrayList<NewGroupsBean> newGroupsBeans = new ArrayList<>();
        if(headerTeacherList.size() > 0 || noHeaderTeacherList.size() > 0) {
            newGroupsBeans.addAll(headerTeacherList);
            newGroupsBeans.addAll(noHeaderTeacherList);
        }

        if (mMyCreateClassLayout != null) {
            LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams childLp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int newGroupsCount = newGroupsBeans.size();
            // Each item sits in its own vertical wrapper, so the row count equals the group count.
            for (int i = 0; i < newGroupsCount; i++) {
                LinearLayout lineLayout = createChildExtraLayout();
                View view = createTeacherClassItemView(newGroupsBeans.get(i));
                if (view != null) lineLayout.addView(view, childLp);
                mMyCreateClassLayout.addView(lineLayout, childLp2);
            }
        }

    }
    /**
     * Ordinary classes get the same split as groups, but head-teacher status comes from the keys
     * of class_header_teacher_list rather than a single master id. For example, classes X (keys:
     * another person), Y (keys: the user and another person) give rows Y, X. A null or empty list
     * returns before touching the layout.
     */
    private void buildNormalClassList(List<ClassListInfo.ResultBean.ClassListBean>    list) {
        if(list == null || list.size() <= 0){
            return;
        }
        List<ClassEntity>    headerTeacherList = new ArrayList<>();
        List<ClassEntity>    noHeaderTeacherList = new ArrayList<>();
        for(ClassListInfo.ResultBean.ClassListBean  classEntity: list){
            ClassEntity entity = new ClassEntity();
            entity.setClassId(classEntity.getClass_id());
            entity.setClassName(classEntity.getClass_name());
            entity.setClassCode(classEntity.getOrg_coding());
            entity.flagpic  = classEntity.getAvatar();
            // grade holds grade_rule_number as text, and gradeName is grade_number followed by
            // "年级"; for example, 3 gives "3年级".
            entity.setGrade(""+ classEntity.getGrade_rule_number());
            entity.setGradeName(classEntity.getGrade_number() +"年级");
            // Only the first entry the map's iterator yields is copied into headTeacherId and
            // headTeacherName; any further head teachers are not kept on the entity.
            if(!EmptyUtils.isEmpty(classEntity.getClass_header_teacher_list())) {
                Iterator<Map.Entry<String, String>> iterator = classEntity.getClass_header_teacher_list().entrySet().iterator();
                if(iterator.hasNext()){
                    Map.Entry<String, String> pair = iterator.next();
                    entity.headTeacherId = pair.getKey();
                    entity.headTeacherName = pair.getValue();
                }
            }
            entity.orgaName = classEntity.getTop_school_name();
            entity.orgaId = classEntity.getTop_school_id();
            // The split checks every key of the raw bean, so a user who is the second of two head
            // teachers still sorts first even though headTeacherId names the first.
            boolean headerTeacher = isNormalClassHeaderTeacher(classEntity);
            if(headerTeacher) {
                headerTeacherList.add(entity);
            }else {
                noHeaderTeacherList.add(entity);
            }

        }
        ArrayList<ClassEntity> classList = new ArrayList<>();
        if(headerTeacherList.size() > 0 || noHeaderTeacherList.size() > 0) {
            classList.addAll(headerTeacherList);
            classList.addAll(noHeaderTeacherList);
        }
        LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams childLp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int classCount = classList.size();
        // One wrapper per class; a null item view still leaves an empty wrapper in the list.
        for (int i = 0; i < classCount; i++) {
            LinearLayout lineLayout = createChildExtraLayout();
            View view = createNormalClassItemView(classList.get(i));
            if (view != null) lineLayout.addView(view, childLp);
            mMyCreateClassLayout.addView(lineLayout, childLp2);
        }

    }
    /**
     * Holds the last pending list received. It starts empty and is replaced wholesale on each
     * successful query.
     */
    private List<PendingClassBean.ApplylistBean>  mApplyClassList = new ArrayList<>();

    /**
     * Rebuilds the pending section from mApplyClassList: makes it visible, drops the previous
     * rows, then adds one wrapper per request. getPendingClassList calls it only with a non-empty
     * list.
     */
    private void buildPendingClassList() {
        mPendingClassLayout.setVisibility(View.VISIBLE);
        if (mPendingClassLayout != null && mPendingClassLayout.getChildCount() > 0) {
            mPendingClassLayout.removeAllViews();
        }

        LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams childLp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int classCount = mApplyClassList.size();

        // createPendingClassItemView returns null on any exception. The wrapper is still added,
        // leaving an empty row in that position.
        for (int i = 0; i < classCount; i++) {
            LinearLayout lineLayout = createChildExtraLayout();
            View view = createPendingClassItemView(mApplyClassList.get(i));
            if (view != null) {lineLayout.addView(view, childLp);}
            mPendingClassLayout.addView(lineLayout, childLp2);
        }
    }

    /**
     * Returns a vertical wrapper with full width and wrapped height for each row. The row view
     * itself is added into it with separate layout params.
     */
    private LinearLayout createChildExtraLayout() {
        LinearLayout childExtraLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childExtraLayout.setLayoutParams(lp);
        childExtraLayout.setOrientation(LinearLayout.VERTICAL);
        return childExtraLayout;
    }

    /**
     * Builds one ordinary-class row. loadClassInfo first overlays the cached table row onto the
     * entity, so the click handlers pass stored name, icon and head teacher. The permission query,
     * the icon callback and saveEnd all complete later and update this row's views or the shared
     * entity.
     */
    @SuppressLint("SetTextI18n")
    private View createNormalClassItemView(ClassEntity classEntity) {
        View view = View.inflate(mActivity, R.layout.class_management_list_new_item, null);

        RoundedImageView icon = (RoundedImageView) view.findViewById(R.id.class_icon);
        TextView name = (TextView) view.findViewById(R.id.tv_class_name);
        TextView teacherName = (TextView) view.findViewById(R.id.tv_class_code);
        TextView code = (TextView) view.findViewById(R.id.chengyuan_count);
        final TextView classAuth = view.findViewById(R.id.tv_class_auth);
        ImageView imageView = (ImageView) view.findViewById(R.id.invitation_icon);
        RelativeLayout arrow_layout = (RelativeLayout) view.findViewById(R.id.arrow_layout);
        LinearLayout messageLayout = (LinearLayout) view.findViewById(R.id.message_layout);
        LinearLayout classFileLayout = (LinearLayout) view.findViewById(R.id.class_file_layout);
        LinearLayout sendOftenGroupLayout = (LinearLayout) view.findViewById(R.id.send_often_group_layout);
        TextView con_teacher = (TextView) view.findViewById(R.id.con_teacher);
        // User types "0" and "2" get the contact-teacher action, its icon and a send-permission
        // query. Every other user type gets the discussion action with the auth label hidden.
        if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
            con_teacher.setText("联系教师");
            imageView.setBackgroundResource(R.drawable.class_con_teacher_selector);
            HashMap<String, Object> map = new HashMap<>();
            map.put("operatePersonId", mJyUser.getPersonid());
            map.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
            map.put("schoolId", mJyUser.getOrgid());
            map.put("classId", classEntity.getClassId());
            map.put("isMaster", "0");
            map.put("userType", mJyUser.getUsertype());

            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryClassAuth(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<QueryAuthResp>() {

                        @Override
                        public void doOnNext(QueryAuthResp result) {
                            // Only a "000000" result changes anything. The flag is stored on the
                            // entity the click handlers share. When it is true, an EventMsg of
                            // type 10 is posted, which this fragment's own EventMsg handler
                            // ignores because it reacts only to 0, 1, 4 and 7.
                            if (result != null && "000000".equals(result.result)) {

                                boolean ableSendMessage = result.ableSendMessage;
                                classEntity.ableSendMessage = ableSendMessage;
                                if (ableSendMessage) {
                                    classAuth.setVisibility(View.VISIBLE);
                                    EventBus.getDefault().post(new EventMsg(classEntity, 10));
                                } else {
                                    classAuth.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        } else {
            con_teacher.setText("发起讨论");
            imageView.setBackgroundResource(R.drawable.class_group_selector);
            classAuth.setVisibility(View.GONE);
        }

        loadClassInfo(classEntity);
        icon.setImageResource(R.drawable.icon_teaching_class);
        // The default icon is set first. setImageIcon then loads the class icon, and the callback
        // stores the reported URL in flagpic so screens opened from this row receive it.
        ClassDetailActivity.setImageIcon(getActivity(), icon, classEntity.getClassId(), 0, R.drawable.icon_teaching_class , (url) -> {
            classEntity.flagpic = url;
        });

        name.setText(classEntity.getClassName());
        code.setText("班级编码: " + classEntity.getClassCode());
        // unique() returns null when no row matches the class id; greenDAO throws if more than one
        // row matches.
        ClassInfoDao dao = DbManager.getOrgDaoSession().getClassInfoDao();
        ClassInfo curClassInfo = dao.queryBuilder().where(
                ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
            // With a cached row, the teacher line hides only when the stored name is empty;
            // otherwise getTeacherName shortens it.
            if (curClassInfo != null) {
                String headTeacherText = curClassInfo.headTeacherName;
                if (TextUtils.isEmpty(headTeacherText)) {
                    teacherName.setVisibility(View.GONE);
                } else {
                    teacherName.setText("班主任: " + getTeacherName(headTeacherText));
                }
        }else {
            // With no cached row, the teacher line keeps its layout text until ClassLoadHelper
            // saves the class and saveEnd re-reads the table. A row that is still missing hides
            // the line.
            ClassLoadHelper.getInstance(getActivity(), classEntity, new ClassLoadHelper.Listener() {
                @Override
                public void loadStart() {
                }

                @Override
                public void loadEnd() {
                }

                @Override
                public void saveEnd() {
                    ClassInfo curClassInfo = dao.queryBuilder().where(
                            ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
                    if (curClassInfo != null) {
                        String name = getTeacherName(curClassInfo.headTeacherName);
                        if (TextUtils.isEmpty(name)) {
                            teacherName.setVisibility(View.GONE);
                        } else {
                            teacherName.setText("班主任: " + name);
                        }
                    } else {
                        teacherName.setVisibility(View.GONE);
                    }
                }
            }).loadClassInfo();
        }
        // The whole row and the arrow open the detail screen with the same arguments.
        view.setOnClickListener((v) -> {

            ClassDetailActivity.enterIn(mActivity, classEntity, 0);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        arrow_layout.setOnClickListener((v) -> {

            ClassDetailActivity.enterIn(mActivity, classEntity, 0);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        messageLayout.setOnClickListener((v) -> {

            UmengEvent.addClassEvent(mActivity, "action_class_message");

            ClassMessageListActivity.launchSelf(getActivity(), classEntity);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // This repeats the build-time user-type split, but reads mJyUser at click time.
        sendOftenGroupLayout.setOnClickListener((v) -> {

            if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
                loadTeacherContact(classEntity);
                UmengEvent.addClassEvent(mActivity, "action_class_contact_teacher");
            } else {
                UmengEvent.addClassEvent(mActivity, "action_class_discusss");
                ClassCreateOftenGroupActivity.enterIn(getActivity(), classEntity.getClassId(),
                        ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, classEntity.getClassName(), null, 0);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Class files are opened by class id and name from the entity, which loadClassInfo may
        // have updated.
        classFileLayout.setOnClickListener((v) -> {
            UmengEvent.addClassEvent(mActivity, "action_class_file");
            ClassFileActivity.launchActivity(getActivity(), classEntity.getClassId(), classEntity.getClassName());

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return view;
    }

    /**
     * Builds a row for one join request from the student layout. The request's group id is used as
     * the class id for the permission query, the icon and the table lookup. Name, code and teacher
     * are set only in saveEnd, so they show the layout's own text until ClassLoadHelper finishes.
     * Any exception while building returns null.
     */
    private View createPendingClassItemView(PendingClassBean.ApplylistBean classEntity) {
        try {
            View view = View.inflate(mActivity, R.layout.class_management_list_new_item_for_student, null);
            RoundedImageView icon = (RoundedImageView) view.findViewById(R.id.class_icon);
            TextView name = (TextView) view.findViewById(R.id.tv_class_name);
            TextView teacherName = (TextView) view.findViewById(R.id.tv_class_code);
            TextView code = (TextView) view.findViewById(R.id.chengyuan_count);
            final TextView classAuth = view.findViewById(R.id.tv_class_auth);
            ImageView imageView = (ImageView) view.findViewById(R.id.invitation_icon);
            classAuth.setVisibility(View.GONE);
            TextView pend_cancel = (TextView) view.findViewById(R.id.pend_cancel);
            // The group id is captured per row, so each cancel button revokes its own request
            // after confirmation.
            pend_cancel.setOnClickListener((v) -> {

                showCancelDialog(classEntity.getGroupid());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            final TextView con_teacher = (TextView) view.findViewById(R.id.con_teacher);
            if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
                con_teacher.setText("联系教师");
                imageView.setBackgroundResource(R.drawable.class_con_teacher_selector);
                HashMap<String, Object> map = new HashMap<>();
                map.put("operatePersonId", mJyUser.getPersonid());
                map.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
                map.put("schoolId", mJyUser.getOrgid());
                map.put("classId", classEntity.getGroupid());
                map.put("isMaster", "0");
                map.put("userType", mJyUser.getUsertype());
                HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryClassAuth(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<QueryAuthResp>() {
                            @Override
                            public void doOnNext(QueryAuthResp result) {
                                if (result != null && "000000".equals(result.result)) {

                                    // Unlike the class rows, this only toggles the label and
                                    // stores the flag nowhere.
                                    boolean ableSendMessage = result.ableSendMessage;
                                    if (ableSendMessage) {
                                        classAuth.setVisibility(View.VISIBLE);
                                    } else {
                                        classAuth.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
            } else {
                con_teacher.setText("发起讨论");
                imageView.setBackgroundResource(R.drawable.class_group_selector);
                classAuth.setVisibility(View.GONE);
            }
            // This entity is built only for ClassLoadHelper and carries just the class id.
            // selectedClassType 0 matches the ClassInfo table that saveEnd queries.
            final ClassEntity converToClass = new ClassEntity();

            converToClass.setClassId(classEntity.getGroupid());
            converToClass.selectedClassType = 0;
            icon.setImageResource(R.drawable.icon_teaching_class);
            // The callback is empty, so the reported icon URL is not kept.
            ClassDetailActivity.setImageIcon(getActivity(), icon, classEntity.getGroupid(), 0, R.drawable.icon_teaching_class , (url) -> {
            });
            final ClassInfoDao dao = DbManager.getOrgDaoSession().getClassInfoDao();
            ClassLoadHelper.getInstance(getActivity(), converToClass, new ClassLoadHelper.Listener() {
                @Override
                public void loadStart() {

                }

                @Override
                public void loadEnd() {

                }

                @Override
                @SuppressLint("SetTextI18n")
                public void saveEnd() {
                    // This re-reads the ClassInfo row after ClassLoadHelper has saved it. Name and
                    // code are filled only from this row; a missing row hides just the teacher
                    // line.
                    ClassInfo curClassInfo = dao.queryBuilder().where(
                            ClassInfoDao.Properties.ClassId.eq(classEntity.getGroupid())).unique();
                    if (curClassInfo != null) {
                        String headTeacherText = getTeacherName(curClassInfo.headTeacherName);

                        if (TextUtils.isEmpty(headTeacherText)) {
                            teacherName.setVisibility(View.GONE);
                        } else {
                            teacherName.setText("班主任: " + headTeacherText);
                        }
                        name.setText(curClassInfo.getClassName());
                        code.setText("班级编码: " + curClassInfo.getClassCode());
                    } else {
                        teacherName.setVisibility(View.GONE);
                    }
                }
            }).loadClassInfo();

            return view;
        } catch (Exception e) {
            // getMessage can be null, so it is logged as is.
            Log.d("T9"," e = " + e.getMessage());
            return null;
        }
    }
    /**
     * The left button only dismisses. The right button dismisses and then sends the revoke, whose
     * success reloads the pending section.
     */
    private void showCancelDialog(final String groupid)
    {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        dialogBuilder.withTitle(null).withMessage("确定取消入班申请?")
                .withDividerColor(null).withButtonLeftText("取消").withButtonRightText("确定")
                .setButtonLeftClick(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                      dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).setButtonRightClick(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialogBuilder.dismiss();
                revokeApplyClass(groupid);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }
    /**
     * Null or empty input is returned unchanged, and the literal text "null" becomes "". Anything
     * longer than four characters becomes its first three characters plus a dot. Examples: "ABCD"
     * stays "ABCD", "ABCDE" becomes "ABC.", "null" becomes "".
     */
    private String getTeacherName(String headTeacherText){

        return TextUtils.isEmpty(headTeacherText)?headTeacherText:headTeacherText.equals("null")?"":(!TextUtil.isEmpty(headTeacherText)&&headTeacherText.length()>4)?headTeacherText.substring(0,3)+".":headTeacherText;
        //名字超过4个字时显示前3个字加.

    }

    /**
     * Builds a group row with the same controls as createNormalClassItemView. The NewGroupsBean is
     * converted to a ClassEntity for the handlers and ClassLoadHelper. The head-teacher text comes
     * from the GroupInfo table in the application session and falls back to the creator name.
     */
    @SuppressLint("SetTextI18n")
    private View createTeacherClassItemView(final NewGroupsBean classEntity) {
        View view = View.inflate(mActivity,R.layout.class_management_list_new_item, null);

        RoundedImageView icon = (RoundedImageView) view.findViewById(R.id.class_icon);

        TextView className = (TextView) view.findViewById(R.id.tv_class_name);

        TextView classCode = (TextView) view.findViewById(R.id.tv_class_code);

        TextView number = (TextView) view.findViewById(R.id.chengyuan_count);

        final TextView classAuth = view.findViewById(R.id.tv_class_auth);

        ImageView imageView = (ImageView) view.findViewById(R.id.invitation_icon);
        RelativeLayout arrow_layout = (RelativeLayout) view.findViewById(R.id.arrow_layout);
        TextView con_teacher = (TextView) view.findViewById(R.id.con_teacher);
        final ClassEntity  curEntity = NewGroupsBean.convertToClassEntity(classEntity);
        // The condition is the inverse of the class row's, with the same outcome per user type.
        // The permission query here also sends classType "1", which the class query does not.
        if (!mJyUser.getUsertype().equals("0") && !mJyUser.getUsertype().equals("2")) {
            con_teacher.setText("发起讨论");
            imageView.setBackgroundResource(R.drawable.class_group_selector);
            classAuth.setVisibility(View.GONE);
        } else {
            con_teacher.setText("联系教师");
            imageView.setBackgroundResource(R.drawable.class_con_teacher_selector);
            HashMap<String, Object> map = new HashMap<>();
            map.put("operatePersonId", mJyUser.getPersonid());
            map.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
            map.put("schoolId", mJyUser.getOrgid());
            map.put("classId", classEntity.getGroupId());
            map.put("classType", "1");
            map.put("isMaster", "0");
            map.put("userType", mJyUser.getUsertype());

            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryClassAuth(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<QueryAuthResp>() {

                        @Override
                        public void doOnNext(QueryAuthResp result) {
                            if (result != null && "000000".equals(result.result)) {

                                boolean ableSendMessage = result.ableSendMessage;
                                curEntity.ableSendMessage = ableSendMessage;
                                if (ableSendMessage) {
                                    classAuth.setVisibility(View.VISIBLE);
                                    // The posted EventMsg carries the NewGroupsBean rather than
                                    // curEntity.
                                    EventBus.getDefault().post(new EventMsg(classEntity, 10));
                                } else {
                                    classAuth.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        }
        LinearLayout messageLayout = (LinearLayout) view.findViewById(R.id.message_layout);
        LinearLayout classFileLayout = (LinearLayout) view.findViewById(R.id.class_file_layout);
        LinearLayout sendOftenGroupLayout = (LinearLayout) view.findViewById(R.id.send_often_group_layout);
        // Groups use DbManager.getDaoSession with the application, while classes use
        // getOrgDaoSession; loadClassInfo chooses between the same two sessions.
        final GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();

        GroupInfo curGroupInfo = dao.queryBuilder().where(
                GroupInfoDao.Properties.GroupId.eq(classEntity.getGroupId())).unique();

            // The master name is tried first, then the creator name, and the line hides only when
            // both are empty. For example, master "" and creator "ABCDEF" show "班主任: ABC.".
            if (curGroupInfo != null) {
                String headTeacherText = curGroupInfo.getGroupMasterName();
                if (TextUtils.isEmpty(headTeacherText)) {
                    headTeacherText = curGroupInfo.getCreatePersonName();
                }
                if (TextUtils.isEmpty(headTeacherText)) {
                    classCode.setVisibility(View.GONE);
                } else {
                    classCode.setText("班主任: " + getTeacherName(headTeacherText));
                }
            } else {
            ClassLoadHelper.getInstance(getActivity(), curEntity, new ClassLoadHelper.Listener() {
                @Override
                public void loadStart() {
                }

                @Override
                public void loadEnd() {
                }

                @Override
                public void saveEnd() {
                    // Here getTeacherName runs before the emptiness test, so a stored "null" hides
                    // the line instead of showing an empty label.
                    GroupInfo curGroupInfo = dao.queryBuilder().where(
                            GroupInfoDao.Properties.GroupId.eq(curEntity.getClassId())).unique();
                    if (curGroupInfo != null) {
                        String name = curGroupInfo.groupMasterName;

                        if (TextUtils.isEmpty(name)) {
                            name = curGroupInfo.createPersonName;
                        }
                        name = getTeacherName(name);
                        if (TextUtils.isEmpty(name)) {
                            classCode.setVisibility(View.GONE);
                        } else {
                            classCode.setText("班主任: " + name);
                        }
                    } else {
                        classCode.setVisibility(View.GONE);
                    }
                }
            }).loadClassInfo();
        }
        className.setText(classEntity.getGroupName());
        // A group number of 0 shows the label with nothing after it; any other value is appended
        // as a number.
        number.setText("班级编码: " + (classEntity.getGroupNumber() == 0 ? "" : classEntity.getGroupNumber()));

        // This runs before the icon load so flagpic can come from the local table before Glide
        // reads it.
        loadClassInfo(curEntity);

        icon.setImageResource(R.drawable.icon_teaching_class);
        // CacheStrategy.ALL keeps the icon on disk under its flagpic URL, so an icon replaced under
        // the same URL can still show the cached copy.
        GlideLoader.with(this)
                .load(curEntity.flagpic)
                .error(R.drawable.icon_teaching_class)
                .diskCacheStrategy(CacheStrategy.ALL)
                .into(icon);

        view.setOnClickListener((v) -> {

            ClassDetailActivity.enterIn(mActivity, curEntity, 0);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        arrow_layout.setOnClickListener((v) -> {

            ClassDetailActivity.enterIn(mActivity, curEntity, 0);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        messageLayout.setOnClickListener((v) -> {

            UmengEvent.addClassEvent(mActivity, "action_class_message");

            ClassMessageListActivity.launchSelf(getActivity(), curEntity);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        sendOftenGroupLayout.setOnClickListener((v) -> {
            if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
                loadTeacherContact(curEntity);
                UmengEvent.addClassEvent(mActivity, "action_class_contact_teacher");
            } else {
                UmengEvent.addClassEvent(mActivity, "action_class_discusss");
                // The discussion screen gets the group id and name, with a last argument of 1
                // where class rows pass 0.
                ClassCreateOftenGroupActivity.enterIn(getActivity(), classEntity.getGroupId(), ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, classEntity.getGroupName(), null, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        classFileLayout.setOnClickListener((v) -> {

            UmengEvent.addClassEvent(mActivity, "action_class_file");

            ClassFileActivity.launchActivity(getActivity(), classEntity.getGroupId(), classEntity.getGroupName());

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return view;
    }

    /**
     * True when the current user's person id equals the given id; a null argument gives false.
     */
    public boolean isMaster(String headTeacherId) {
        return mJyUser.getPersonid().equals(headTeacherId);
    }

    /**
     * Both join_class_layout and no_class_layout lead here. Platform codes "410000", "410100" and
     * "430700" go straight to the QR join screen. Otherwise, user type "1" chooses from a sheet
     * (button 0 creates a class, button 1 joins), and any other user type joins directly.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.join_class_layout:
            case R.id.no_class_layout:
                if (mJyUser.getLoginPlatformCode().equals("410000") || mJyUser.getLoginPlatformCode().equals("410100")
                        || "430700".equals(mJyUser.getLoginPlatformCode())) {
                    JoinClassWithQrActivity.lauchActivity(getActivity(), 0, "");
                } else {
                    if (mJyUser.getUsertype().equals("1")) {
                        ActionSheet.showSheetForAddClass(getActivity(), whichButton -> {
                            if (whichButton == 0) {
                                Intent intent = new Intent(getActivity(), CreateClassActivity.class);
                                startActivity(intent);
                            } else if (whichButton == 1) {
                                JoinClassWithQrActivity.lauchActivity(getActivity(), 0, "");
                            }
                        });
                    } else {
                        JoinClassWithQrActivity.lauchActivity(getActivity(), 0, "");
                    }
                }
                break;
        }

        // Click tracking runs for every click, including ids the switch does not handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Loads teachers and opens the member screen with them, or toasts when there are none. With an
     * entity, that class's teachers are loaded. With null, the teachers of the user's school are
     * loaded and the current user is removed from the list first.
     */
    private void loadTeacherContact(final ClassEntity classEntity) {
        if (classEntity == null) {
            ContactLoadUtils.getInstance(mActivity, new ContactLoadUtils.LoadListener() {
                @Override
                public void onLoadStart() {
                }

                @Override
                public void onLoadEnd(ArrayList<Contact> allContact,
                                      final ArrayList<Contact> teachers, final ArrayList<Contact> student,
                                      final ArrayList<Contact> parent) {

                    Contact.removeMe(teachers, mJyUser);
                    if (teachers.size() > 0) {
                        ClassDetailMemberActivity.enterIn(getActivity(), teachers, classEntity);
                    } else {
                        Toast.makeText(getActivity(), "当前没有教师", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onLoadBackground(ArrayList<Contact> allContact,
                                             ArrayList<Contact> teacher, ArrayList<Contact> student,
                                             ArrayList<Contact> parent) {
                }
            }).loadSchoolTeacher(mJyUser.getOrgid());
        } else {
            ContactLoadUtils.getInstance(mActivity, classEntity, new ContactLoadUtils.LoadListener() {
                @Override
                public void onLoadStart() {
                }

                @Override
                public void onLoadEnd(ArrayList<Contact> allContact,
                                      final ArrayList<Contact> teachers, final ArrayList<Contact> student,
                                      final ArrayList<Contact> parent) {

                    if (teachers.size() > 0) {
                        ClassDetailMemberActivity.enterIn(getActivity(), teachers, classEntity);
                    } else {
                        Toast.makeText(getActivity(), "当前没有教师", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onLoadBackground(ArrayList<Contact> allContact,
                                             ArrayList<Contact> teacher, ArrayList<Contact> student,
                                             ArrayList<Contact> parent) {
                }
            }).loadClassTeacher();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration in onAttach and removal in onDetach bound the delivery window. Events can
        // arrive before initUI runs, which is why upDateClassList null-checks its views.
        EventBusWrapper.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusWrapper.unRegister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * EventBus delivers by parameter type, so each of the four overloads receives one event class.
     * All of them run on the main thread because they touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle message) {
        if (message != null) {
            String broadcast = message.getString("broadcast");
            // Two broadcast names trigger a reload; bundles without a "broadcast" string are
            // ignored.
            if (broadcast != null && (broadcast.equals("update_join_class_success") || broadcast.equals("update_work_list"))) {
                upDateClassList();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // This reloads without re-reading mJyUser, unlike the EventMsg handler.
        if ("switch_user_top_org".equals(eventMessage.getEventType())) {
            upDateClassList();
        }
    }

    // ClassLoadHelper.getClassList posts this once it has reloaded the user's classes (a class created or joined).
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if ("refresh_class_list".equals(msg)) {
            upDateClassList();
        }
    }

    /**
     * Resets the section to its list state before loading, so an earlier empty state does not
     * persist. getClassList switches back to the empty state if the results still produce no rows.
     */
    private void upDateClassList() {
        if (mScrollView != null && mScrollView.getVisibility() == View.GONE)
            mScrollView.setVisibility(View.VISIBLE);

        if (mNo_class_layout != null && mNo_class_layout.getVisibility() == View.VISIBLE)
            mNo_class_layout.setVisibility(View.GONE);

        getClassList();
    }

    // Reloads the user and the class list for event types 0, 1, 4 and 7
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg msg) {
        // mJyUser is re-read before the reload so the requests use the current user's ids.
        if (msg.type == 0 || 4 == msg.type||1 == msg.type ||7 == msg.type ) {
            mJyUser = EyuApplication.I.getJyUser();
            upDateClassList();

        }
    }

    /**
     * Overlays fields from the local table onto the entity. selectedClassType 0 reads ClassInfo
     * from the org session; any other value reads GroupInfo by the same id. Without a row, nothing
     * changes. flagpic is replaced only by a non-empty stored icon. orgaName and orgaId come from
     * the current user, not from the row.
     */
    public void loadClassInfo(ClassEntity classEntity) {
        if (classEntity.selectedClassType == 0) {
            ClassInfoDao dao = DbManager.getOrgDaoSession().getClassInfoDao();
            ClassInfo info = dao.queryBuilder().where(
                    ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
            if (info != null) {
                classEntity.headTeacherName = info.headTeacherName;
                classEntity.headTeacherId = info.headTeacherId;
                if(!TextUtils.isEmpty(info.flagPic)){
                    classEntity.flagpic = info.flagPic;
                }
                classEntity.setClassName(info.className);
                classEntity.orgaName = mJyUser.getOrganame();
                classEntity.orgaId = mJyUser.getOrgid();
                classEntity.setClassId(info.getClassId());
            }
        } else {
            GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
            GroupInfo info = dao.queryBuilder().where(
                    GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
            if (info != null) {
                classEntity.headTeacherName = info.groupMasterName;
                classEntity.headTeacherId = info.groupMasterId;
                if(!TextUtils.isEmpty(info.groupIconMiddle)){
                    classEntity.flagpic = info.groupIconMiddle;
                }
                // Only the group path copies the code from the table; the class path keeps the
                // code from the list response.
                classEntity.setClassCode(info.getGroupNumber());
                classEntity.setClassName(info.groupName);
                classEntity.orgaName = mJyUser.getOrganame();
                classEntity.orgaId = mJyUser.getOrgid();
                classEntity.setClassId(info.getGroupId());
            }
        }
    }
    ////入班申请撤回
    private void revokeApplyClass(String id){
        // Follows the same pattern as getPendingClassList: a new manager, with the listener set
        // before the request is sent.
        final    ClassManagementManager classManagementManager = new ClassManagementManager();
        classManagementManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String  error) {
                Log.d("T9"," error data = " + error);
            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9"," query data = " + result);
                try{
                    if(!TextUtils.isEmpty(result)) {
                        // The body is parsed with org.json. A missing "result" key throws
                        // JSONException, which the catch prints, and no reload happens.
                        JSONObject jsonObject = new JSONObject(result);

                        // Only a "000000" result reloads the pending list; any other result leaves
                        // the section unchanged.
                        if("000000".equals(jsonObject.getString("result"))) {
                            getPendingClassList();//更新待审核班级列表
                        }

                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        classManagementManager.cancelPersonApplyClass(id);
    }
    /**
     * True when the current user's person id is one of the head-teacher map's keys; a null or
     * empty map gives false.
     */
    private boolean  isNormalClassHeaderTeacher(ClassListInfo.ResultBean.ClassListBean classEntity){
        boolean  isNormalClassHeaderTeacher = false;
        if(EmptyUtils.isNotEmpty(classEntity.getClass_header_teacher_list())) {
            Set<String> identity = classEntity.getClass_header_teacher_list().keySet();
            isNormalClassHeaderTeacher = identity.contains(mJyUser.getPersonid());
        }
        return  isNormalClassHeaderTeacher;
    }
    /**
     * True only when the master id is non-empty and equals the current user's person id.
     */
    private boolean isTeacherClassHeaderTeacher(NewGroupsBean newGroupsBeans) {
        String group_master_id = newGroupsBeans.getGroupMasterId();
        if(TextUtil.isEmpty(group_master_id)) {
            return false;
        }else {
            if(group_master_id.equals(mJyUser.getPersonid())) {
                return  true;
            } else {
                return  false;
            }
        }
    }
}
