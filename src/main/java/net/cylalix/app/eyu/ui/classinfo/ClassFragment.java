/*
 * Builds the class tab from the cached user. Ordinary class rows come first in
 * mMyCreateClassLayout, then group-class rows, and pending join applications fetched from the
 * server go into mPendingClassLayout. initUI and upDateClassList run the same sequence, and
 * getClassApply then paints join-request badges by finding each ordinary class's row at its list
 * index. Each row shows local greenDAO data first and lets ClassLoadHelper refresh it; for user
 * types "0" and "2" it also asks the server about messaging rights. EventBus handlers, registered
 * from onAttach to onDetach, rebuild the list or only its badges when matching events arrive.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListActivity;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.ClassDetailMemberActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.PendingClassBean;
import net.cylalix.app.eyu.ui.classinfo.bean.QueryAuthResp;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.AutoScaleTextView;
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

public class ClassFragment extends Fragment implements OnClickListener {

    /**
     * Inflated once and kept across view recreation, so the rows built into it survive.
     * onCreateView detaches it from any earlier parent before returning it.
     */
    private View mRootView;

    private TitleActionBar titleActionBar;

    private LayoutInflater mLayoutInflater;

    /**
     * Host activity, captured in onActivityCreated. It is the Context for row wrappers, row clicks
     * and analytics events.
     */
    private Activity mActivity;
    /**
     * Current user, read from the application object in initUI. It is read again in
     * upDateClassList and on some EventMsg types, because its class lists may have been replaced
     * by then.
     */
    private JyUser mJyUser;

    private LinearLayout mNo_class_layout;
    private SpringScrollView mScrollView;

    private LinearLayout mJoinClassLayout;
    /**
     * Holds one wrapper per class: all ordinary class rows first, in classEntities order, then the
     * group rows. getClassApply and the unread-count event rely on this order to reach an ordinary
     * class's row by its index.
     */
    private LinearLayout mMyCreateClassLayout;
    private LinearLayout mPendingClassLayout;
    /**
     * Looked up inside the pending-class container rather than in the root view.
     */
    private LinearLayout mAddClassLayout;

    /**
     * Root view returned by getView(), set in onActivityCreated. Every view lookup in initUI goes
     * through it.
     */
    private View mParent;

    /**
     * Join applications still awaiting approval. getPendingClassList replaces this with the parsed
     * server response, so it may become null when the response carries no list.
     */
    private List<PendingClassBean.ApplylistBean> mApplyClassList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //解决重复加载问题
        if (mRootView == null) {
            // Inflated with a null parent, so the root's own layout_ attributes are not applied at
            // this point.
            mRootView = inflater.inflate(R.layout.class_new_view, null);
        }
        // A View may have only one parent. The cached root is removed from the container it was
        // last attached to, because handing back a view that is still attached would make adding
        // it fail.
        ViewGroup p = (ViewGroup) mRootView.getParent();
        if (p != null) {
            p.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs once getView() and getActivity() are available. initUI needs both, so it is called
        // only after they are stored.
        super.onActivityCreated(savedInstanceState);
        mParent = getView();
        mActivity = getActivity();
        initUI();

        // Records the class-tab analytics event each time onActivityCreated runs.
        UmengEvent.addClassEvent(mActivity, "action_class_main");
    }

    /**
     * Sets up the title bar for the current user and binds the layouts. It then either shows the
     * empty-state layout, when the user has neither group classes nor ordinary classes, or builds
     * every section.
     */
    private void initUI() {
        mJyUser = EyuApplication.I.getJyUser();

        titleActionBar = (TitleActionBar) mParent
                .findViewById(R.id.title_bar_one);

        // Non-student pages get the type-1 bar with a more button that opens the add popup
        // anchored on the bar. The student page gets type 2 with the back area hidden. The
        // switch_user_top_org handler repeats this same branch.
        if (!PageShowUtils.shouldShowStudentPage()) {
            titleActionBar.setViewType(1);
            titleActionBar.isMoreBtnShow(true);
            titleActionBar.onMoreBtnClick(v -> AddPopWindowUtils.getInstance(getActivity(), mJyUser).showMainPopupWindow(titleActionBar));
        } else {
            titleActionBar.setViewType(2);
            titleActionBar.isBackLinearShow(false);
        }

        titleActionBar.setTitle("班级");

        mLayoutInflater = LayoutInflater.from(mActivity);
        mScrollView = (SpringScrollView) mParent.findViewById(R.id.class_scrollview);

        mNo_class_layout = (LinearLayout) mParent.findViewById(R.id.no_class_layout);
        // The empty-state layout shares onClick with the join-class layout, so tapping either one
        // starts the join or create flow.
        mNo_class_layout.setOnClickListener(this);
        mJoinClassLayout = (LinearLayout) mParent.findViewById(R.id.join_class_layout);
        mJoinClassLayout.setOnClickListener(this);
        mMyCreateClassLayout = (LinearLayout) mParent.findViewById(R.id.my_create_class_layout);
        mPendingClassLayout = (LinearLayout) mParent.findViewById(R.id.pending_class_layout);


        mAddClassLayout = (LinearLayout) mPendingClassLayout.findViewById(R.id.add_layout);

        List<NewGroupsBean> newGroupsBeans = mJyUser.getNewGroupsBeans();
        List<ClassEntity> classEntities = mJyUser.getClassEntities();
        // Both lists null or empty, e.g. 0 group classes and 0 ordinary classes, hides the scroll
        // view. One non-empty list is enough to build the sections.
        if ((newGroupsBeans == null || newGroupsBeans.size() == 0) && (classEntities == null || classEntities.size() == 0)) {
            mScrollView.setVisibility(View.GONE);
            mNo_class_layout.setVisibility(View.VISIBLE);
        } else {

            // Cleared first so rows from an earlier build do not stay ahead of the new ones and
            // shift the indexes that getClassApply uses.
            if (mMyCreateClassLayout.getChildCount() > 0)
                mMyCreateClassLayout.removeAllViews();

            // Order matters here. Ordinary rows must be added before group rows so that child i of
            // mMyCreateClassLayout is the i-th ClassEntity. getPendingClassList is asynchronous
            // and only touches its own container.
            buildNormalClassList();
            buildTeacherClassList();
            getPendingClassList();
            getClassApply();
        }
    }

    /**
     * Runs only for non-student pages. It walks the ordinary classes in list order and shows or
     * hides the join-request strip on the row at the same index, using locally stored join-class
     * messages. It assumes buildNormalClassList has already put one row per ClassEntity at the
     * front of mMyCreateClassLayout.
     */
    private void getClassApply() {
        if (!PageShowUtils.shouldShowStudentPage()) {
            int index = 0;
            List<ClassEntity> classEntities = mJyUser.getClassEntities();
            if (classEntities != null) {
                for (final ClassEntity entity : classEntities) {
                    // Local query of the stored join-class apply messages for this class. An empty
                    // result hides the strip below.
                    List<NewMessageListBean> list = NewMessageListBean.queryJoinClassApply(false, entity.getClassId(), 1);
                    // The child is the wrapper LinearLayout. findViewById searches its
                    // descendants, so the row's ids are still found through it.
                    View view = mMyCreateClassLayout.getChildAt(index++);
                    View adminLl = view.findViewById(R.id.class_admin_msg);
                    if (EmptyUtils.isNotEmpty(list)) {
                        adminLl.setVisibility(View.VISIBLE);
                        adminLl.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // entity is a fresh final variable on each loop pass, so each
                                // strip opens the reminder list of its own class.
                                ClassRemindListActivity.enterIn(getActivity(), entity);
                            }
                        });
                        TextView tv = (TextView) view.findViewById(R.id.class_admin_tv);
                        try {
                            // The first message is converted to a map, its title field is parsed
                            // as a JSON object, and its personname is shown with the joined-class
                            // text. Any failure in that chain is caught: the text stays unchanged
                            // while the count below is still set.
                            Map<String, Object> map = MsgListUtils.convert2Map(list.get(0));
                            String content = (String) map.get("title");
                            JSONObject obj = new JSONObject(content);
                            tv.setText(obj.optString("personname") + " 加入班级");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AutoScaleTextView numtv = (AutoScaleTextView) view.findViewById(R.id.class_admin_num);
                        // Badge background by count: 1 to 9 uses reddot, 10 to 99 reddot2, and 100
                        // or more reddot99. E.g. 7 shows "7" on reddot, 42 shows "42" on reddot2,
                        // and 150 shows "99+" on reddot99.
                        if (list.size() <= 9) {
                            numtv.setBackgroundResource(R.drawable.reddot);
                        } else if (list.size() < 100) {
                            numtv.setBackgroundResource(R.drawable.reddot2);
                        } else {
                            numtv.setBackgroundResource(R.drawable.reddot99);
                        }

                        numtv.setText(list.size() > 99 ?
                                "99+" : String.valueOf(list.size()));

                    } else {
                        adminLl.setVisibility(View.GONE);
                    }
                }
            }

        }

    }

    /**
     * Reorders the user's group classes so the ones the user leads come first, keeping the
     * original order within each half. It then appends one wrapped row per group after the
     * ordinary class rows.
     */
    private void buildTeacherClassList() {
        JyUser user = EyuApplication.I.getJyUser();
        List<NewGroupsBean> newGroupsBeans = user.getNewGroupsBeans();
        if (newGroupsBeans != null && newGroupsBeans.size() > 0) {

            List<NewGroupsBean> headerTeacherList = new ArrayList<NewGroupsBean>();
            List<NewGroupsBean> noHeaderTeacherList = new ArrayList<NewGroupsBean>();

            for (int i = 0; i < newGroupsBeans.size(); i++) {
                NewGroupsBean classEntity = newGroupsBeans.get(i);
                // A group counts as led by the user when its master id equals the user's person
                // id.
                boolean headerTeacher = isTeacherClassHeaderTeacher(classEntity);
                if (headerTeacher) {
                    headerTeacherList.add(classEntity);
                } else {
                    noHeaderTeacherList.add(classEntity);
                }
            }
            if (headerTeacherList.size() > 0 || noHeaderTeacherList.size() > 0) {
                // Rewrites the user's own list in place, so the new order stays on the shared user
                // object and later reads of getNewGroupsBeans see it.
                newGroupsBeans.clear();
                newGroupsBeans.addAll(headerTeacherList);
                newGroupsBeans.addAll(noHeaderTeacherList);
            }

            if (mMyCreateClassLayout != null) {
                LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams childLp2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                int newGroupsCount = newGroupsBeans.size();
                for (int i = 0; i < newGroupsCount; ++i) {
                    // Each row sits in its own vertical wrapper, so the container's children map
                    // one-to-one to groups. The wrapper is added even when the row view is null.
                    LinearLayout lineLayout = createChildExtraLayout();
                    View view = createTeacherClassItemView(
                            newGroupsBeans.get(i), i, newGroupsCount);
                    if (view != null) {
                        lineLayout.addView(view, childLp);
                    }
                    mMyCreateClassLayout.addView(lineLayout, childLp2);
                }
            }
        }
    }

    /**
     * Applies the same reordering as buildTeacherClassList to ordinary classes, judged by
     * isNormalClassHeaderTeacher. Rows are appended to mMyCreateClassLayout without clearing it,
     * so both callers clear it first.
     */
    private void buildNormalClassList() {
        JyUser user = EyuApplication.I.getJyUser();
        List<ClassEntity> classEntities = user.getClassEntities();
        if (classEntities != null && classEntities.size() > 0) {

            List<ClassEntity> headerTeacherList = new ArrayList<ClassEntity>();
            List<ClassEntity> noHeaderTeacherList = new ArrayList<ClassEntity>();

            for (int i = 0; i < classEntities.size(); i++) {
                ClassEntity classEntity = classEntities.get(i);
                boolean headerTeacher = isNormalClassHeaderTeacher(classEntity);
                if (headerTeacher) {
                    headerTeacherList.add(classEntity);
                } else {
                    noHeaderTeacherList.add(classEntity);
                }
            }
            if (headerTeacherList.size() > 0 || noHeaderTeacherList.size() > 0) {
                // E.g. [A, B(led), C, D(led)] becomes [B, D, A, C]. The list object held by the
                // user is changed, and getClassApply later walks it in this new order, which
                // matches the row order.
                classEntities.clear();
                classEntities.addAll(headerTeacherList);
                classEntities.addAll(noHeaderTeacherList);
            }

            LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams childLp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int classCount = classEntities.size();
            for (int i = 0; i < classCount; ++i) {
                LinearLayout lineLayout = createChildExtraLayout();
                View view = createNormalClassItemView(classEntities.get(i), i, classCount);
                if (view != null) {
                    lineLayout.addView(view, childLp);
                }
                mMyCreateClassLayout.addView(lineLayout, childLp2);
            }
        }
    }

    /**
     * Rebuilds the pending-application section from mApplyClassList. Old rows are removed first so
     * that repeated responses do not stack up.
     */
    private void buildPendingClassList() {
        mPendingClassLayout.setVisibility(View.VISIBLE);
        if (mPendingClassLayout != null) {
            if (mPendingClassLayout.getChildCount() > 0)
                mPendingClassLayout.removeAllViews();
            LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams childLp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // mApplyClassList is replaced by the server response in getPendingClassList. This
            // rebuild is only called when that list is non-empty; otherwise getPendingClassList
            // clears the old pending rows.
            int classCount = mApplyClassList.size();
            for (int i = 0; i < classCount; ++i) {
                LinearLayout lineLayout = createChildExtraLayout();
                // A row that failed to build comes back as null and leaves its wrapper empty.
                View view = createPendingClassItemView(mApplyClassList.get(i), i, classCount);
                if (view != null) {
                    lineLayout.addView(view, childLp);
                }
                mPendingClassLayout.addView(lineLayout, childLp2);
            }
        }
    }

    /**
     * Vertical wrapper with match-parent width and wrap-content height. The caller adds it with
     * its own params of the same sizes.
     */
    private LinearLayout createChildExtraLayout() {
        LinearLayout childExtraLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childExtraLayout.setLayoutParams(lp);
        childExtraLayout.setOrientation(LinearLayout.VERTICAL);
        return childExtraLayout;
    }

    /**
     * Builds one ordinary-class row, tagged with the class id. The row is filled first from local
     * data, then refreshed when ClassLoadHelper saves fresh data. Its buttons open detail,
     * messages, files, and a contact or discussion screen. index and count are not read.
     */
    private View createNormalClassItemView(final ClassEntity classEntity, final int index, final int count) {
        View view = mLayoutInflater.inflate(R.layout.class_management_list_new_item, null);
        view.setTag(classEntity.getClassId());
        final RoundedImageView icon = (RoundedImageView) view.findViewById(R.id.class_icon);
        final TextView name = (TextView) view.findViewById(R.id.tv_class_name);
        final TextView teacherName = (TextView) view.findViewById(R.id.tv_class_code);
        final TextView code = (TextView) view.findViewById(R.id.chengyuan_count);
        final TextView classAuth = (TextView) view.findViewById(R.id.tv_class_auth);
        final ImageView imageView = (ImageView) view.findViewById(R.id.invitation_icon);
        final RelativeLayout arrow_layout = (RelativeLayout) view.findViewById(R.id.arrow_layout);
        LinearLayout messageLayout = (LinearLayout) view.findViewById(R.id.message_layout);
        LinearLayout classFileLayout = (LinearLayout) view.findViewById(R.id.class_file_layout);
        LinearLayout sendOftenGroupLayout = (LinearLayout) view.findViewById(R.id.send_often_group_layout);
        TextView con_teacher = (TextView) view.findViewById(R.id.con_teacher);
        TextView tv_class_tag = (TextView) view.findViewById(R.id.tv_class_tag);

        // The tag label is visible only for selectedClassType 1; any other value hides it.
        if (classEntity.selectedClassType == 1) {
            tv_class_tag.setVisibility(View.VISIBLE);
        } else {
            tv_class_tag.setVisibility(View.GONE);
        }

        // User types "0" and "2" get the contact-teacher button and a server check of message
        // rights. Every other type gets the start-discussion button and no auth label. The same
        // type test decides the click action further down.
        if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
            con_teacher.setText("联系教师");
            imageView.setBackgroundResource(R.drawable.class_con_teacher_selector);

            Map<String, Object> map = new HashMap<>();
            map.put("operatePersonId", mJyUser.getPersonid());
            map.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
            map.put("schoolId", mJyUser.getOrgid());
            map.put("classId", classEntity.getClassId());
            // isMaster is sent as "0" here. The group row also sends classType "1", which this
            // request leaves out.
            map.put("isMaster", "0");
            map.put("userType", mJyUser.getUsertype());

            // The request runs on the io scheduler, and its result is handled on the main thread
            // because the callback changes views.
            HttpApi.Instanse()
                    .getTimService(HttpActions.IM_RELATION)
                    .queryClassAuth(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<QueryAuthResp>() {
                        @Override
                        public void doOnNext(QueryAuthResp result) {
                            // "000000" is the success code checked throughout this file; any other
                            // code or a null result leaves the label as it is. On success, the
                            // right is also stored on the entity so screens opened from this row
                            // can read it.
                            if (result != null && "000000".equals(result.result)) {
                                boolean ableSendMessage = result.ableSendMessage;
                                classEntity.ableSendMessage = ableSendMessage;
                                if (ableSendMessage) {
                                    classAuth.setVisibility(View.VISIBLE);
                                    // Posts type 10, which this fragment's EventMsg handler
                                    // ignores, so it does not trigger a rebuild of this list.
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


        // Fills head teacher, icon URL, name and org fields from the local database before the
        // views below read them.
        loadClassInfo(classEntity);
        icon.setImageResource(R.drawable.icon_teaching_class);
        // The default icon is shown first. The callback stores whatever URL setImageIcon resolves
        // into flagpic, for screens opened later.
        ClassDetailActivity.setImageIcon(getActivity(), icon, classEntity.getClassId(), 0, R.drawable.icon_teaching_class,
                iconUrl -> classEntity.flagpic = iconUrl);

        name.setText(classEntity.getClassName());
        code.setText("班级编码: " + classEntity.getClassCode());

        // First pass: uses the cached ClassInfo row, if any. With no row, the head-teacher text
        // keeps its layout default until saveEnd runs.
        final ClassInfoDao dao = DbManager.getOrgDaoSession().getClassInfoDao();
        ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
        if (curClassInfo != null) {
            String headTeacherText = curClassInfo.headTeacherName;
            if (TextUtils.isEmpty(headTeacherText)) {
                teacherName.setVisibility(View.GONE);
            } else {
                // Names longer than four characters are cut by getTeacherName; e.g. a
                // five-character name becomes its first three characters plus a dot.
                teacherName.setText("班主任: " + getTeacherName(headTeacherText));
            }
        }
        // Second pass: after ClassLoadHelper stores fresh data, saveEnd reads the row again and
        // rewrites the head-teacher line. It hides that line when the row or the name is missing.
        // loadStart and loadEnd do nothing.
        ClassLoadHelper.getInstance(getActivity(), classEntity, new ClassLoadHelper.Listener() {
            @Override
            public void loadStart() {

            }

            @Override
            public void loadEnd() {

            }

            @Override
            public void saveEnd() {
                ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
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

        // The whole row and the arrow both open class detail with type 0.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassDetailActivity.enterIn(mActivity, classEntity, 0);
            }
        });

        arrow_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassDetailActivity.enterIn(mActivity, classEntity, 0);
            }
        });

        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengEvent.addClassEvent(mActivity, "action_class_message");
                ClassMessageListActivity.launchSelf(getActivity(), classEntity);
            }
        });
        sendOftenGroupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types "0" and "2" load the class teachers to contact. Other types open group
                // creation for the class with a trailing argument of 0, where group rows pass 1.
                if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
                    loadTeacherContact(classEntity);
                    UmengEvent.addClassEvent(mActivity, "action_class_contact_teacher");
                } else {
                    UmengEvent.addClassEvent(mActivity, "action_class_discusss");
                    ClassCreateOftenGroupActivity.enterIn(getActivity(), classEntity.getClassId(),
                            ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, classEntity.getClassName(), null, 0);
                }
            }
        });
        classFileLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UmengEvent.addClassEvent(mActivity, "action_class_file");

                ClassFileActivity.launchActivity(getActivity(), classEntity.getClassId(), classEntity.getClassName(), classEntity);
            }
        });
        return view;
    }

    /**
     * Builds a row for a pending join application, using the student layout. Name, code and head
     * teacher are filled only in saveEnd, after ClassLoadHelper loads the class. Any exception
     * while building is logged and the method returns null.
     */
    private View createPendingClassItemView(final PendingClassBean.ApplylistBean classEntity, int index, int count) {
        try {
            View view = mLayoutInflater.inflate(R.layout.class_management_list_new_item_for_student, null);
            final RoundedImageView icon = (RoundedImageView) view.findViewById(R.id.class_icon);
            final TextView name = (TextView) view.findViewById(R.id.tv_class_name);
            final TextView teacherName = (TextView) view.findViewById(R.id.tv_class_code);
            final TextView code = (TextView) view.findViewById(R.id.chengyuan_count);
            final TextView classAuth = (TextView) view.findViewById(R.id.tv_class_auth);
            final ImageView imageView = (ImageView) view.findViewById(R.id.invitation_icon);
            classAuth.setVisibility(View.GONE);
            // Cancel asks for confirmation before revoking the application by its group id.
            TextView pend_cancel = (TextView) view.findViewById(R.id.pend_cancel);
            pend_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelDialog(classEntity.getGroupid());
                }
            });
            TextView con_teacher = (TextView) view.findViewById(R.id.con_teacher);

            if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
                con_teacher.setText("联系教师");
                imageView.setBackgroundResource(R.drawable.class_con_teacher_selector);

                Map<String, Object> map = new HashMap<>();
                map.put("operatePersonId", mJyUser.getPersonid());
                map.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
                map.put("schoolId", mJyUser.getOrgid());
                map.put("classId", classEntity.getGroupid());
                map.put("isMaster", "0");
                map.put("userType", mJyUser.getUsertype());

                // Same rights check as ordinary rows, but the result only toggles the label;
                // nothing is stored or posted.
                HttpApi.Instanse()
                        .getTimService(HttpActions.IM_RELATION)
                        .queryClassAuth(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<QueryAuthResp>() {
                            @Override
                            public void doOnNext(QueryAuthResp result) {
                                if (result != null && "000000".equals(result.result)) {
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

            // A temporary ClassEntity with type 0, used only to drive ClassLoadHelper for the
            // applied class id.
            final ClassEntity converToClass = new ClassEntity();
            converToClass.setClassId(classEntity.getGroupid());
            converToClass.selectedClassType = 0;

            icon.setImageResource(R.drawable.icon_teaching_class);
            // The resolved icon URL is dropped, since this row has no entity to store it on.
            ClassDetailActivity.setImageIcon(getActivity(), icon, classEntity.getGroupid(), 0, R.drawable.icon_teaching_class, iconUrl -> {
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
                public void saveEnd() {
                    ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getGroupid())).unique();
                    if (curClassInfo != null) {
                        String headName = getTeacherName(curClassInfo.headTeacherName);
                        if (TextUtils.isEmpty(headName)) {
                            teacherName.setVisibility(View.GONE);
                        } else {
                            teacherName.setText("班主任: " + headName);
                        }
                        // Name and code come from the stored ClassInfo. Until saveEnd runs, these
                        // views keep whatever the layout sets.
                        name.setText(curClassInfo.getClassName());
                        code.setText("班级编码: " + curClassInfo.getClassCode());
                    } else {
                        teacherName.setVisibility(View.GONE);
                    }
                }
            }).loadClassInfo();
            return view;
        } catch (Exception e) {
            // The message is lower-cased. String.valueOf turns a null message into "null", so
            // building the log text does not fail.
            Log.d("T9", " e = " + String.valueOf(e.getMessage()).toLowerCase());
            return null;
        }
    }

    /**
     * Confirmation dialog with no title. The left button only closes it; the right button closes
     * it and then sends the revoke request for groupid.
     */
    private void showCancelDialog(final String groupid) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        dialogBuilder.withTitle(null)
                .withMessage("确定取消入班申请?")
                .withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("确定")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        revokeApplyClass(groupid);
                    }
                })
                .show();
    }

    /**
     * Shortens a head-teacher name for row display. Null or empty is returned as is, and the
     * literal text "null" becomes empty. A name over four characters becomes its first three plus
     * a dot, e.g. "ABCDEF" gives "ABC."; names of one to four characters are unchanged.
     */
    private String getTeacherName(String headTeacherText) {
        if (TextUtils.isEmpty(headTeacherText)) {
            return headTeacherText;
        } else if (headTeacherText.equals("null")) {
            return "";
        } else if (!TextUtil.isEmpty(headTeacherText) && headTeacherText.length() > 4) {
            return headTeacherText.substring(0, 3) + ".";
        } else {
            return headTeacherText;
        }
    }

    /**
     * Builds one group-class row and always shows its tag label. It converts the group to a
     * ClassEntity, which its buttons and the detail screen use. Cached GroupInfo data is shown
     * when present; ClassLoadHelper is started only when no GroupInfo row is cached.
     */
    private View createTeacherClassItemView(final NewGroupsBean classEntity, int index, int count) {
        View view = mLayoutInflater.inflate(R.layout.class_management_list_new_item, null);
        view.setTag(classEntity.getGroupId());
        final RoundedImageView icon = (RoundedImageView) view.findViewById(R.id.class_icon);
        final TextView className = (TextView) view.findViewById(R.id.tv_class_name);
        final TextView classCode = (TextView) view.findViewById(R.id.tv_class_code);
        final TextView number = (TextView) view.findViewById(R.id.chengyuan_count);
        final TextView classAuth = (TextView) view.findViewById(R.id.tv_class_auth);
        final ImageView imageView = (ImageView) view.findViewById(R.id.invitation_icon);
        final RelativeLayout arrow_layout = (RelativeLayout) view.findViewById(R.id.arrow_layout);
        final TextView tv_class_tag = (TextView) view.findViewById(R.id.tv_class_tag);
        tv_class_tag.setVisibility(View.VISIBLE);
        TextView con_teacher = (TextView) view.findViewById(R.id.con_teacher);
        // curEntity is what the click handlers pass on, so changes made to it below, such as
        // flagpic and ableSendMessage, travel with it.
        final ClassEntity curEntity = NewGroupsBean.convertToClassEntity(classEntity);
        if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
            con_teacher.setText("联系教师");
            imageView.setBackgroundResource(R.drawable.class_con_teacher_selector);

            Map<String, Object> map = new HashMap<>();
            map.put("operatePersonId", mJyUser.getPersonid());
            map.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
            map.put("schoolId", mJyUser.getOrgid());
            map.put("classId", classEntity.getGroupId());
            map.put("classType", "1");
            map.put("isMaster", "0");
            map.put("userType", mJyUser.getUsertype());

            HttpApi.Instanse()
                    .getTimService(HttpActions.IM_RELATION)
                    .queryClassAuth(map)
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
                                    // The posted message carries the original group bean, not
                                    // curEntity. Type 10 is ignored by this fragment's own
                                    // handler.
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


        LinearLayout messageLayout = (LinearLayout) view.findViewById(R.id.message_layout);
        LinearLayout classFileLayout = (LinearLayout) view.findViewById(R.id.class_file_layout);
        LinearLayout sendOftenGroupLayout = (LinearLayout) view.findViewById(R.id.send_often_group_layout);

        final GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
        GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getGroupId())).unique();
        if (curGroupInfo != null) {
            String headTeacherText = curGroupInfo.getGroupMasterName();
            // Falls back from the group master's name to the creator's name. If both are empty,
            // the head-teacher line is hidden.
            if (TextUtils.isEmpty(headTeacherText)) {
                headTeacherText = curGroupInfo.getCreatePersonName();
            }
            if (TextUtils.isEmpty(headTeacherText)) {
                classCode.setVisibility(View.GONE);
            } else {
                classCode.setText("班主任: " + getTeacherName(headTeacherText));
            }
        } else {
            // With no cached row, the loader fetches the group. saveEnd reads it back by the
            // converted class id and sets the head-teacher line with the same fallback. It also
            // loads groupIconMiddle as the icon when present.
            ClassLoadHelper.getInstance(getActivity(), curEntity, new ClassLoadHelper.Listener() {
                @Override
                public void loadStart() {

                }

                @Override
                public void loadEnd() {

                }

                @Override
                public void saveEnd() {
                    GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(curEntity.getClassId())).unique();
                    if (curGroupInfo != null) {
                        String name = curGroupInfo.groupMasterName;
                        if (TextUtils.isEmpty(name)) {
                            name = curGroupInfo.createPersonName;
                        }
                        String teacherName = getTeacherName(name);
                        if (TextUtils.isEmpty(teacherName)) {
                            classCode.setVisibility(View.GONE);
                        } else {
                            classCode.setText("班主任: " + teacherName);
                        }
                        if (!TextUtils.isEmpty(curGroupInfo.groupIconMiddle)) {
                            curEntity.flagpic = curGroupInfo.groupIconMiddle;

                            GlideLoader.with(ClassFragment.this)
                                    .load(curEntity.flagpic)
                                    .error(R.drawable.icon_teaching_class)
                                    .diskCacheStrategy(CacheStrategy.ALL)
                                    .into(icon);
                        }
                    } else {
                        classCode.setVisibility(View.GONE);
                    }
                }
            }).loadClassInfo();
        }

        className.setText(classEntity.getGroupName());

        // A group number of 0 shows the label with nothing after it; any other number is shown in
        // full.
        number.setText("班级编码: " + (classEntity.getGroupNumber() == 0 ? "" : classEntity.getGroupNumber()));

        // Runs after the loader is started and reads the local table right away. With no cached
        // row it changes nothing, so flagpic may stay empty.
        loadClassInfo(curEntity);
        icon.setImageResource(R.drawable.icon_teaching_class);
        // With no icon URL from the table or the conversion, the URL is built by appending the
        // class id to HttpActions.QUERYHEADBYID. The error drawable covers a failed load.
        if (EmptyUtils.isEmpty(curEntity.flagpic)) {
            curEntity.flagpic = HttpActions.QUERYHEADBYID + curEntity.getClassId();
        }
        GlideLoader.with(this)
                .load("" + curEntity.flagpic)
                .error(R.drawable.icon_teaching_class)
                .diskCacheStrategy(CacheStrategy.ALL)
                .into(icon);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detail opens with 1 when the converted entity has selectedClassType 1, otherwise
                // with 0.
                ClassDetailActivity.enterIn(mActivity, curEntity,
                        curEntity.selectedClassType != 1 ? 0 : 1);
            }
        });

        arrow_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassDetailActivity.enterIn(mActivity, curEntity,
                        curEntity.selectedClassType != 1 ? 0 : 1);
            }
        });

        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengEvent.addClassEvent(mActivity, "action_class_message");
                ClassMessageListActivity.launchSelf(getActivity(), curEntity);
            }
        });
        sendOftenGroupLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
                    loadTeacherContact(curEntity);
                    UmengEvent.addClassEvent(mActivity, "action_class_contact_teacher");
                } else {
                    UmengEvent.addClassEvent(mActivity, "action_class_discusss");
                    ClassCreateOftenGroupActivity.enterIn(getActivity(), classEntity.getGroupId(),
                            ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS,
                            classEntity.getGroupName(), null, 1);
                }
            }
        });
        classFileLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UmengEvent.addClassEvent(mActivity, "action_class_file");

                // The file screen gets only the group id and name, whereas ordinary rows also pass
                // the entity.
                ClassFileActivity.launchActivity(getActivity(), classEntity.getGroupId(), classEntity.getGroupName());
            }
        });


        return view;
    }

    /**
     * True when headTeacherId equals the current user's person id; a null argument gives false.
     */
    public boolean isMaster(String headTeacherId) {
        if (mJyUser.getPersonid().equals(headTeacherId))
            return true;
        return false;
    }

    /**
     * Labels for the two items of ClassPopAdapter, in order: create class, then join class.
     */
    String[] names = new String[]{"创建班级", "加入班级"};

    /**
     * Adapter over names: getItem returns the label string and getItemId its position. getView
     * inflates a new pop_class_adapter row for each call.
     */
    class ClassPopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_class_adapter, null);
            TextView name = (TextView) view.findViewById(R.id.btnname);
            name.setText(names[position]);
            return view;
        }
    }

    /**
     * Handles taps on the join-class layout and the empty-state layout. Any other id falls through
     * the switch with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_class_layout:
            case R.id.no_class_layout:
                // Some users skip the choice and go straight to QR joining: those for whom
                // notStudentParentTeacher is true, and those whose login platform code is one of
                // the three listed values.
                if (PageShowUtils.notStudentParentTeacher() || mJyUser.getLoginPlatformCode().equals("410000") ||
                        mJyUser.getLoginPlatformCode().equals("410100") || "430700".equals(mJyUser.getLoginPlatformCode())) {
                    JoinClassWithQrActivity.lauchActivity(getActivity(), 0, "");
                    return;
                }
                // User type "1" chooses between creating a class (button 0) and joining one
                // (button 1). Other types can only join.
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
                break;
        }
    }

    /**
     * Loads teachers and opens the member screen with them, or shows a toast when the list is
     * empty. With a null entity it loads the whole school's teachers and removes the current user
     * from them. Otherwise it loads the class's teachers.
     */
    private void loadTeacherContact(final ClassEntity classEntity) {
        if (classEntity == null) {
            ContactLoadUtils.getInstance(mActivity, new ContactLoadUtils.LoadListener() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

                }

                @Override
                public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teachers, ArrayList<Contact> student, ArrayList<Contact> parent) {
                    Contact.removeMe(teachers, mJyUser);

                    if (teachers.size() > 0)
                        ClassDetailMemberActivity.enterIn(getActivity(), teachers, classEntity);
                    else
                        Toast.makeText(getActivity(), "当前没有教师", Toast.LENGTH_SHORT).show();
                }

            }).loadSchoolTeacher(mJyUser.getOrgid());
        } else {
            ContactLoadUtils.getInstance(mActivity, classEntity, new ContactLoadUtils.LoadListener() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

                }

                @Override
                public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teachers, ArrayList<Contact> student, ArrayList<Contact> parent) {
                    if (teachers.size() > 0)
                        ClassDetailMemberActivity.enterIn(getActivity(), teachers, classEntity);
                    else
                        Toast.makeText(getActivity(), "当前没有教师", Toast.LENGTH_SHORT).show();
                }

            }).loadClassTeacher();
        }
    }

    /**
     * Registered in onAttach and removed in onDetach, so the subscriber methods below get events
     * for as long as the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBusWrapper.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusWrapper.unRegister(this);
    }

    /**
     * Two broadcast values, a successful join and a work-list update, both rebuild the class list.
     * Any other value, or a null bundle, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle == null)
            return;
        String broadcast = bundle.getString("broadcast");
        if (!TextUtils.isEmpty(broadcast) && broadcast.equals("update_join_class_success")) {
            upDateClassList();
        }

        if (!TextUtils.isEmpty(broadcast) && broadcast.equals("update_work_list")) {
            upDateClassList();
        }
    }

    /**
     * On a switch of top organization, the title bar is set up again by the same rules as initUI
     * before the list is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        if ("switch_user_top_org".equals(eventMessage.getEventType())) {
            if (!PageShowUtils.shouldShowStudentPage()) {
                titleActionBar.setViewType(1);
                titleActionBar.isMoreBtnShow(true);
                titleActionBar.onMoreBtnClick(v -> AddPopWindowUtils.getInstance(getActivity(), mJyUser).showMainPopupWindow(titleActionBar));
            } else {
                titleActionBar.setViewType(2);
                titleActionBar.isBackLinearShow(false);
            }
            //更新列表
            upDateClassList();
        }
    }

    /**
     * Also reacts to refresh_class_list; any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if ("bind_child_success".equals(msg) || "refresh_class_list".equals(msg)) {    // 绑定孩子回调
            upDateClassList();
        }
    }

    /**
     * Full rebuild: clears the ordinary and group rows, resets the scroll view and empty layout to
     * the list state, reloads the user, then runs the same four steps as initUI. When both lists
     * are empty it switches back to the empty state; the build steps then add no rows, but the
     * pending query still runs.
     */
    private void upDateClassList() {

        if (mMyCreateClassLayout != null && mMyCreateClassLayout.getChildCount() > 0)
            mMyCreateClassLayout.removeAllViews();
        if (mScrollView != null && mScrollView.getVisibility() == View.GONE)
            mScrollView.setVisibility(View.VISIBLE);
        if (mNo_class_layout != null && mNo_class_layout.getVisibility() == View.VISIBLE)
            mNo_class_layout.setVisibility(View.GONE);
        // The user object is read again because the events that lead here may have replaced it.
        mJyUser = EyuApplication.I.getJyUser();

        List<NewGroupsBean> newGroupsBeans = mJyUser.getNewGroupsBeans();
        List<ClassEntity> classEntities = mJyUser.getClassEntities();
        if ((newGroupsBeans == null || newGroupsBeans.size() == 0) && (classEntities == null || classEntities.size() == 0)) {
            mScrollView.setVisibility(View.GONE);
            mNo_class_layout.setVisibility(View.VISIBLE);
        }

        buildNormalClassList();
        buildTeacherClassList();
        getPendingClassList();
        getClassApply();
    }

    /**
     * 监听着方法
     *
     * @param msg
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg msg) {

        // Only types 0, 1, 4 and 7 rebuild. Type 10, which the row builders post, and any other
        // type are ignored.
        if (msg.type == 0 || 4 == msg.type
                || 1 == msg.type || 7 == msg.type) {
            mJyUser = EyuApplication.I.getJyUser();
            upDateClassList();
        }
    }

    /**
     * Handles the EventMsg class from the messaging package. A finished message-list load, or a
     * page refresh whose first bean is a join-class message, repaints all badges. An unread-count
     * refresh repaints only the row of the given class id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(net.cylalix.app.eyu.tim.common.EventMsg msg) {
        if ("init_message_list_finish".equals(msg.msg)) {
            getClassApply();
        } else if ("notify_appoint_page_refresh".equals(msg.msg)) {
            if (msg.value instanceof List) {
                List<NewMessageListBean> beans = (List<NewMessageListBean>) msg.value;
                // Only the first bean's business type is checked. An empty list, or a value that
                // is not a List, does nothing.
                if (!EmptyUtils.isEmpty(beans) && "joinclass".equals(beans.get(0).businessType)) {
                    getClassApply();
                }
            }


        } else if ("refresh_class_unread_count".equals(msg.msg)) {
            // The value is cast to String and compared with each ordinary class id in list order.
            String classid = (String) msg.value;
            // index counts the ordinary classes before the match. Because ordinary rows come
            // first, that is the child position of the matching class's row.
            int index = 0;
            // getClassEntities is checked for null first, as in getClassApply.
            if (mJyUser.getClassEntities() != null)
            for (final ClassEntity entity : mJyUser.getClassEntities()) {
                if (classid.equals(entity.getClassId())) {
                    List<NewMessageListBean> list = NewMessageListBean.queryJoinClassApply(false, classid, 1);
                    View view = mMyCreateClassLayout.getChildAt(index);
                    View adminLl = view.findViewById(R.id.class_admin_msg);
                    if (EmptyUtils.isNotEmpty(list)) {
                        adminLl.setVisibility(View.VISIBLE);
                        adminLl.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClassRemindListActivity.enterIn(getActivity(), entity);
                            }
                        });
                        TextView tv = (TextView) view.findViewById(R.id.class_admin_tv);
                        try {
                            Map<String, Object> map = MsgListUtils.convert2Map(list.get(0));
                            String content = (String) map.get("title");
                            JSONObject obj = new JSONObject(content);
                            tv.setText(obj.optString("personname") + " 加入班级");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AutoScaleTextView numtv = (AutoScaleTextView) view.findViewById(R.id.class_admin_num);
                        if (list.size() <= 9) {
                            numtv.setBackgroundResource(R.drawable.reddot);
                        } else if (list.size() < 100) {
                            numtv.setBackgroundResource(R.drawable.reddot2);
                        } else {
                            numtv.setBackgroundResource(R.drawable.reddot99);
                        }

                        numtv.setText(list.size() > 99 ?
                                "99+" : String.valueOf(list.size()));

                    } else {
                        adminLl.setVisibility(View.GONE);
                    }
                    // Stops at the first matching class; a class id that is not in the list
                    // changes nothing.
                    break;
                }
                index++;
            }
        }
    }

    /**
     * Copies locally stored details into classEntity, matched by its class id. Type 0 reads
     * ClassInfo from the org database session; any other type reads GroupInfo from the app
     * session. With no stored row the entity is left unchanged. The icon is replaced only by a
     * non-empty stored icon, and the name only when the entity's name is empty.
     */
    public void loadClassInfo(ClassEntity classEntity) {
        if (classEntity.selectedClassType == 0) {
            ClassInfoDao dao = DbManager.getOrgDaoSession().getClassInfoDao();
            ClassInfo info = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
            if (info != null) {
                classEntity.headTeacherName = info.headTeacherName;
                classEntity.headTeacherId = info.headTeacherId;
                if (!TextUtils.isEmpty(info.flagPic))
                    classEntity.flagpic = "" + info.flagPic;
                if (TextUtils.isEmpty(classEntity.getClassName()))
                    classEntity.setClassName(info.className);
                classEntity.orgaName = mJyUser.getOrganame();
                classEntity.orgaId = mJyUser.getOrgid();
                classEntity.setClassId(info.getClassId());
            }
        } else {
            GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
            GroupInfo info = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
            if (info != null) {
                classEntity.headTeacherName = info.groupMasterName;
                classEntity.headTeacherId = info.groupMasterId;
                if (!TextUtils.isEmpty(info.groupIconMiddle))
                    classEntity.flagpic = "" + info.groupIconMiddle;
                // Only the group branch sets the class code, taken from the group number.
                classEntity.setClassCode(info.getGroupNumber());
                if (TextUtils.isEmpty(classEntity.getClassName()))
                    classEntity.setClassName(info.groupName);
                classEntity.orgaName = mJyUser.getOrganame();
                classEntity.orgaId = mJyUser.getOrgid();
                classEntity.setClassId(info.getGroupId());
            }
        }
    }

    /**
     * Asks the server for the user's pending join applications, using a new ClassManagementManager
     * each time. On a success response the list is replaced and the section is rebuilt, or cleared
     * when the list is null or empty. Errors are only logged; an exception while parsing, such as
     * malformed JSON or a missing result field, is caught and leaves the section as it was.
     */
    private void getPendingClassList() {
        ClassManagementManager classManagementManager = new ClassManagementManager();
        classManagementManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                Log.d("T9", " error data = " + error);
            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9", " query data = " + result);
                try {
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        PendingClassBean pendingClassBean = gson.fromJson(result, PendingClassBean.class);
                        if (pendingClassBean.getResult().equals("000000")) {
                            mApplyClassList = pendingClassBean.getApplylist();
                            if (mApplyClassList != null && mApplyClassList.size() > 0)
                                buildPendingClassList();
                            else
                                mPendingClassLayout.removeAllViews();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        // The request is started only after the listener is set, so OnEnd is in place before any
        // response arrives.
        classManagementManager.queryPersonApplyClass();
    }

    /**
     * Sends the cancel request for one application. A non-success result or an error only logs,
     * and the pending section stays unchanged.
     */
    private void revokeApplyClass(String id) {
        ClassManagementManager classManagementManager = new ClassManagementManager();
        classManagementManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                Log.d("T9", " error data = " + error);
            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9", " query data = " + result);
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject obj = new JSONObject(result);
                        // getString throws when the result key is absent, and the catch below
                        // absorbs that.
                        if ("000000".equals(obj.getString("result"))) {
                            // After a successful cancel, the pending list is queried again to
                            // refresh it. If the cancelled one was the last application, the
                            // response is empty and the old rows are cleared.
                            getPendingClassList();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        classManagementManager.cancelPersonApplyClass(id);
    }

    /**
     * An ordinary class counts as led by the user when its identity list contains "1". A null list
     * counts as not led.
     */
    private boolean isNormalClassHeaderTeacher(ClassEntity classEntity) {
        List<String> identity = classEntity.getClassidentityList();
        if (identity != null) {
            return identity.contains("1");
        }
        return false;
    }

    /**
     * Led when the group's master id is non-empty and equals the current user's person id; an
     * empty master id never matches.
     */
    private boolean isTeacherClassHeaderTeacher(NewGroupsBean newGroupsBeans) {
        String groupMasterId = newGroupsBeans.getGroupMasterId();
        return !TextUtil.isEmpty(groupMasterId) && groupMasterId.equals(mJyUser.getPersonid());
    }

}
