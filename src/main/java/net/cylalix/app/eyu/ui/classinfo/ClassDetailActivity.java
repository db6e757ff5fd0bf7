/*
 * Runs the home screen for one class or group: its name, code, icon, member counts per role, and a
 * newest-first list of class messages and notices. Startup first paints counts from the cached
 * member data, then resolves class or group details from the database or through ClassLoadHelper,
 * reloads members, repaints, queries send permission and fetches the icon. One ClassEntity, read
 * from the launching intent, is updated in place by these loads and by EventBus events, and
 * changes are posted back as EventMsg type codes. Icon changes run pick, then crop, then upload,
 * and for groups a metadata update follows.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.contact.LoadClassMemberUtils;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassSubjectDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.adapters.MsgListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListActivity;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.vm.MsgListViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.ClassDetailMemberActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.classinfo.api.AppBarStateChangeListener;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupApplyListResp;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.QueryAuthResp;
import net.cylalix.app.eyu.ui.classinfo.bean.StringCallBack;
import net.cylalix.app.eyu.ui.classmanagement.ClassQrCodeInfoActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.AddStudentParentActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.AppUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * 班级首页
 */

public class ClassDetailActivity extends BaseActivity implements IArticleView {

    /**
     * Its offset listener, added in addChangeListenrer, shows the toolbar title only while the bar
     * is fully collapsed.
     */
    @BindView(R.id.smooth_app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.tv_classNum)
    TextView tvClassNum;
    @BindView(R.id.tv_className)
    TextView tvClassName;
    @BindView(R.id.tv_parNum)
    TextView tvParNum;
    @BindView(R.id.tv_stuNum)
    TextView tvStuNum;
    @BindView(R.id.tv_teaNum)
    TextView tvTeaNum;
    @BindView(R.id.iv_bh)
    RoundedImageView ivBh;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * Visible only when the user may send to this class: a master, a teacher, or a positive
     * permission result from queryClassAuth.
     */
    @BindView(R.id.iv_open_bottom)
    View openBottom;
    /**
     * These two views are shown and the tv_quan and v_quan views hidden only for non-class types,
     * in setUpView.
     */
    @BindView(R.id.v_left)
    View v_left;
    @BindView(R.id.v_right)
    View v_right;
    @BindView(R.id.tv_quan)
    View tv_quan;
    @BindView(R.id.v_quan)
    View v_quan;

    /**
     * Current user from the application; its person id, org id and session id feed every request
     * here and the master check.
     */
    private JyUser jyUser;
    ImmersionBar immersionBar;
    Dialog imageDialog;
    /**
     * Request codes passed to startActivityForResult. Camera and file results both lead into the
     * crop step, and the crop result leads into upload.
     */
    private static final int CROP_FROM_IMAGE = 3;
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;
    /**
     * Crop output file. startActionCrop assigns it before the crop screen opens, upLoadPic sends
     * it, and each upload outcome deletes it.
     */
    private File tempFile;
    /**
     * Request code whose result carries the Contact chosen as the new group manager.
     */
    public final static int CHANGE_MANGER = 4;
    /**
     * Compared against classEntity.selectedClassType to pick class or group code paths;
     * TYPE_SCHOOL is also passed as the type argument to buildUrl and setImageIcon.
     */
    public final static int TYPE_CLASS = 0;//班级
    public final static int TYPE_GROUP = 1;//群组
    public final static int TYPE_SCHOOL = 2;//学校
    /**
     * Taken from the launching intent and then changed in place by loadClassInfo, updateClassInfo
     * and the event handlers, so later screens receive the updated fields.
     */
    ClassEntity classEntity;
    /**
     * Filled by loadClassInfo or updateClassInfo. changeGroupIcon and changeGroupManager send
     * nothing while curGroupInfo is still null.
     */
    ClassInfo curClassInfo;
    GroupInfo curGroupInfo;

    ClassSubjectDao classSubjectDao;

    /**
     * Filled by loadMembersDataFromDb. allContact is appended to on each load, while the three
     * role lists are replaced by the lists the loader returns.
     */
    ArrayList<Contact> allContact = new ArrayList<Contact>();
    ArrayList<Contact> teaList = new ArrayList<Contact>();
    ArrayList<Contact> stuList = new ArrayList<Contact>();
    ArrayList<Contact> parList = new ArrayList<Contact>();
    /**
     * Set by queryApplyList and passed on to the member screen.
     */
    boolean showRetreat;
    /**
     * Read once in onCreate from the user's config; it gates the 添加学生 action sheet item and its
     * click branch.
     */
    boolean showAddStu;
    int position;
    int type;
    /**
     * Stays 0 until setUpView assigns the default drawable, so any icon load that runs before
     * setUpView gets 0 as placeholder and error image.
     */
    int defoutPic = 0;
    Unbinder unbinder;
    /**
     * Delivers lists built on the executor thread to the adapter on the main thread; onDestroy
     * clears it and sets it to null.
     */
    TaskHandler handler;
    ClassMessageBeanDao dao;
    MsgListAdapter adapter;
    NewMessageListBeanDao messageListBeanDao;

    AnimationDrawable animationDrawable;
    MediaPlayer mediaPlayer;
    PopupWindow popupWindow;

    /**
     * Holds one timestamp per refresh request. Only whether it is empty matters: refresh uses that
     * to merge bursts into one delayed load.
     */
    List<Long> request = new ArrayList<>();
    /**
     * A single worker thread, so repeated load() calls run their database work one after another
     * rather than at the same time.
     */
    ExecutorService service = Executors.newSingleThreadExecutor();

    /**
     * Guards load(): onDestroy shuts the executor down and sets it to null, and submitting to a
     * shut-down executor would be rejected.
     */
    private boolean isPoolAvailable() {
        return (service != null && !service.isShutdown());
    }


    /**
     * Opens the photo-source dialog when the icon view is clicked; startImageDialog attaches this
     * same listener to the dialog's three buttons.
     */
    private final View.OnClickListener lisener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_bh:
                    imageDialog = startImageDialog();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Routes clicks to the message list, members, files or circle page. The member branch passes
     * the three role lists and showRetreat.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_class_message:
                    ClassMessageListActivity.launchSelf(getActivity(), classEntity);
                    break;
                case R.id.rl_class_member:
                    ClassDetailMemberActivity.enterIn(getActivity(), teaList, stuList, parList, classEntity, showRetreat);
                    break;
                case R.id.ll_class_file:
                    ClassFileActivity.launchActivity(getActivity(), classEntity.getClassId(), classEntity.getClassName(), classEntity);
                    break;
                case R.id.ll_class_circle:
                    MainNewFragmentV7.enterX5BrowserActivity(getActivity(), buildUrl(HttpActions.H5_GROWNAPP, jyUser, classEntity, TYPE_SCHOOL), true);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The position argument is stored under the "type" extra, and onCreate reads it back into the
     * type field with 0 as the default.
     */
    public static void enterIn(Context mContext, ClassEntity classEntity, int position) {
        Intent intent = new Intent(mContext, ClassDetailActivity.class);
        intent.putExtra("classEntity", classEntity);
        intent.putExtra("type", position);
        mContext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_class_detail_v6);
        jyUser = EyuApplication.I.getJyUser();
        // Must follow the jyUser lookup above, because getConfigIndex is called on that user.
        showAddStu = jyUser.getConfigIndex(15);
        unbinder = ButterKnife.bind(this);
        // Most of the screen dereferences classEntity without a null check, so callers must always
        // put the "classEntity" extra.
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        type = getIntent().getIntExtra("type", 0);
        classSubjectDao = DbManager.getOrgDaoSession().getClassSubjectDao();
        handler = new TaskHandler(this);
        UmengEvent.addClassEvent(this, "action_class_inside_main");
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        immersionBar.statusBarColor(R.color.app_color);
        // Paints cached counts first (showCache true skips zero counts). loadClassInfo then starts
        // the slower path that ends in a full repaint with showCache false.
        loadMembersDataFromDb(true);
        loadClassInfo();

        // Builds the adapter and the DAOs used by load(); onResume calls load() after onCreate, so
        // the adapter exists by then.
        initRecylcler();

        // On this build the add-member button is hidden; getAddMemberSheetItem also leaves out the
        // student item under the same check.
        if (AppUtil.isShanghai()) {//上海定制
            View view = findViewById(R.id.iv_add_member);
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the message list every time the screen returns to the foreground, so read state
        // changed on other screens shows here.
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        immersionBar.destroy();
        unbinder.unbind();
        // Shutting down and nulling the executor makes isPoolAvailable false, so a later load()
        // skips the executor branch.
        if (service != null) {
            service.shutdown();
            service = null;
        }
        if (handler != null) {
            // Passing null removes every pending message, so a list built after destroy is not
            // handed to the adapter.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @OnLongClick(R.id.tv_classNum)
    public boolean onViewLongClick(View view) {
        // Returning false leaves the long-click unconsumed; the class code is copied only when it
        // is not empty.
        String classCode = classEntity.getClassCode();
        copyTextToBoard(classCode);
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle o) {
        // Any Bundle event carrying "update_join_class_success" under "broadcast" closes this
        // screen; other Bundles are ignored.
        String broadcast = o.getString("broadcast");
        if ("update_join_class_success".equals(broadcast)) {//加入班级成功
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final EventMsg o) {
        // Event type codes are matched one by one: 9, 3 and 1 reload details from the server; 0 is
        // an icon change, 7 a rename, 4 and 11 close the screen, 10 updates the send permission,
        // and 5 and 8 change nothing on screen.
        if (9 == o.type || 3 == o.type) {
            updateClassInfo();
        } else if (8 == o.type) {//通知数 审核
            ClassEntity classEntity = (ClassEntity) o.object;
            int approveCount = classEntity.approveCount;
        } else if (5 == o.type) {
            // 无需处理
        } else if (0 == o.type) {//修改班级图标
            // Copies the new icon URL first so the non-class branch can load it. For classes the
            // icon is fetched again from the server, and its callback overwrites flagpic.
            ClassEntity oo = (ClassEntity) o.object;
            classEntity.flagpic = oo.flagpic;
            //班级设置图标
            if (classEntity.selectedClassType == TYPE_CLASS) {
                setImageIcon(this, ivBh, classEntity.getClassId(), TYPE_CLASS, defoutPic, iconUrl -> classEntity.flagpic = iconUrl);
            } else {
                GlideLoader.with(this).load(classEntity.flagpic).error(defoutPic).diskCacheStrategy(CacheStrategy.ALL).into(ivBh);
            }
        } else if (7 == o.type) {
            ClassEntity oo = (ClassEntity) o.object;
            classEntity.setClassName(oo.getClassName());
            tvClassName.setText(classEntity.getClassName());
        } else if (4 == o.type || 11 == o.type) {
            finish();
        } else if (1 == o.type) {
            updateClassInfo();
        } else if (10 == o.type) {
            // Type 10 is posted by queryClassAuth, including this instance's own, so it also
            // reaches here. Only an entity with the same class id updates the flag and the bottom
            // button.
            if (o.object instanceof ClassEntity) {
                ClassEntity other = (ClassEntity) o.object;
                if (other != null && other.getClassId().equals(classEntity.getClassId())) {
                    classEntity.ableSendMessage = other.ableSendMessage;
                    // A master always keeps the button; otherwise the button follows the incoming
                    // ableSendMessage.
                    if (isMaster() || classEntity.ableSendMessage) {
                        openBottom.setVisibility(View.VISIBLE);
                    } else {
                        openBottom.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * EventBus delivers events to subscribers of supertypes, so this Object handler sees every
     * posted event; only the String "loadContactSuccess" acts, by reloading class details.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Object o) {
        if (o == null) {
            return;
        }
        if (o instanceof String) {
            String msg = (String) o;
            switch (msg) {
                case "loadContactSuccess":
                    loadClassInfo();
                    break;

                default:
                    break;
            }

        }
    }


    public void showActivityInfo() {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onSuccess(final Object o, final int which) {
        // Only group icons use this presenter path. A non-null bean triggers changeGroupIcon with
        // the uploaded path appended to the ARTICLE base; for class type a success does nothing
        // more.
        SpatialPostPhotoBean bean = (SpatialPostPhotoBean) o;
        if (bean != null) {
            if (classEntity.selectedClassType != TYPE_CLASS) {
                changeGroupIcon(HttpActions.ARTICLE + bean.fileSrc);
            }
        } else {
            ToastUtil.showToast("图片上传失败，请稍后再试");
        }
    }

    @Override
    public void onFail(final String strMsg, final int which) {
        // Upload failure hides the progress dialog, shows a toast and removes the crop file.
        dismissdialog();
        ToastUtil.showToast("图片上传失败，请稍后再试");
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }


    @Override
    public void onComplete() {

    }

    //加载班级所有成员
    public void loadClassMembers() {
        // Skips starting a member load once the screen is finishing, since both listener callbacks
        // would repaint views.
        if (isFinishing()) {
            return;
        }
        // Success and error both end in loadMembersDataFromDb(false): success reloads the
        // refreshed local data, and error falls back to whatever the database already holds.
        LoadClassMemberUtils loadClassMemberUtils = new LoadClassMemberUtils(classEntity.getClassId(), classEntity.selectedClassType);
        loadClassMemberUtils.setListener(new LoadClassMemberUtils.Listener() {
            @Override
            public void onLoadError() {
                loadMembersDataFromDb(false);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onLoadSuccess(Map<String, Contact> allContacts, Map<String, Contact> teacherContacts,
                                      Map<String, Contact> parentContacts, Map<String, Contact> studentContacts) {
                if (isFinishing()) {
                    return;
                }
                // Lets other screens know the member data was refreshed before this screen
                // repaints from it.
                EventBus.getDefault().post(new EventMessage("refresh_contact_finish"));

                loadMembersDataFromDb(false);
            }
        });
        loadClassMemberUtils.load();
    }

    private void loadMembersDataFromDb(final boolean showCache) {
        // The loader hands back all contacts plus the three role lists; only onLoadEnd acts on
        // them.
        ContactLoadUtils contactLoadUtils = ContactLoadUtils.getInstance(this, classEntity, new ContactLoadUtils.LoadListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

            }

            @Override
            public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                if (isFinishing()) {
                    return;
                }

                // A null list leaves the field as it was, so a partial result keeps the previous
                // lists for the missing roles.
                if (allContact != null) {
                    ClassDetailActivity.this.allContact.addAll(allContact);
                }
                if (teacher != null) {
                    ClassDetailActivity.this.teaList = teacher;
                }
                if (student != null) {
                    ClassDetailActivity.this.stuList = student;
                }
                if (parent != null) {
                    ClassDetailActivity.this.parList = parent;
                }

                // The cached pass only repaints. The refreshed pass also queries send permission
                // and fetches the icon, which need up-to-date master ids.
                if (showCache) {
                    setUpView(showCache);
                } else {
                    setUpViewAndQueryAuth();
                }
            }
        });
        contactLoadUtils.loadData();
    }

    public void setUpView(boolean showCache) {
        // Views are bound after EventBus registration, and this can be reached from loader
        // callbacks, so it returns early if the views are gone.
        if (classEntity == null || tvClassName == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        tvClassName.setText(classEntity.getClassName());
        tv_title.setText(classEntity.getClassName());
        tvClassNum.setText("班级编码：" + classEntity.getClassCode());
        // A teacher, or an entity already allowed to send, gets the bottom action button; a later
        // queryClassAuth result can show or hide it again.
        if (UserType.TEACHER.toString().equals(jyUser.getUsertype()) || classEntity.ableSendMessage) {
            classEntity.ableSendMessage = true;
            openBottom.setVisibility(View.VISIBLE);
        }
        // Both branches use the same default drawable. Class icons are left at the default here
        // and fetched later by setImageIcon; group icons load straight from flagpic through Glide.
        if (classEntity.selectedClassType == TYPE_CLASS) {
            defoutPic = R.drawable.icon_teaching_class;
            ivBh.setImageResource(defoutPic);
        } else {
            defoutPic = R.drawable.icon_teaching_class;
            ivBh.setImageResource(defoutPic);
            GlideLoader.with(this).asBitmap().load("" + classEntity.flagpic)
                    .placeholder(defoutPic).error(defoutPic).diskCacheStrategy(CacheStrategy.ALL).into(ivBh);
            v_left.setVisibility(View.VISIBLE);
            v_right.setVisibility(View.VISIBLE);
            tv_quan.setVisibility(View.GONE);
            v_quan.setVisibility(View.GONE);
        }
        // With showCache true a zero count is skipped, so an empty cache does not overwrite a
        // label with 0. The refreshed pass writes every count, zero included. For example, parList
        // of 0 on the cached pass leaves tvParNum unchanged, but on the refreshed pass shows 家长0人.
        if (showCache) {
            if (parList.size() > 0) {
                tvParNum.setText("家长" + parList.size() + "人");
            }
        } else {
            tvParNum.setText("家长" + parList.size() + "人");
        }
        if (showCache) {
            if (stuList.size() > 0) {
                tvStuNum.setText("学生" + stuList.size() + "人");
            }
        } else {
            tvStuNum.setText("学生" + stuList.size() + "人");
        }
        if (showCache) {
            if (teaList.size() > 0) {
                tvTeaNum.setText("教师" + teaList.size() + "人");
            }
        } else {
            tvTeaNum.setText("教师" + teaList.size() + "人");
        }
    }

    private void setUpViewAndQueryAuth() {
        // Counts are painted before the permission query so the labels do not wait on the network.
        setUpView(false);
        queryClassAuth();
        setImageIcon();
    }

    /**
     * Only class types fetch their icon from the icon service; group icons come from flagpic in
     * setUpView.
     */
    private void setImageIcon() {
        //班级设置图标
        if (classEntity.selectedClassType == TYPE_CLASS) {
            setImageIcon(this, ivBh, classEntity.getClassId(), TYPE_CLASS, defoutPic, new StringCallBack() {
                @Override
                public void callBack(String iconUrl) {
                    classEntity.flagpic = iconUrl;
                }
            });
        }
    }

    /**
     * A master of a non-class type gets 解散班级, a non-master gets 退出班级, and a master of a class type
     * gets an empty list.
     */
    public ArrayList<ActionSheet.ActionItem> getSheetItem() {
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();
        if (isMaster()) {
            if (classEntity.selectedClassType != TYPE_CLASS) {
                ActionSheet.ActionItem item02 = new ActionSheet.ActionItem("解散班级", 0xFFFF1616);
                items.add(item02);
            }
        } else {
            ActionSheet.ActionItem item02 = new ActionSheet.ActionItem("退出班级", 0xFFFF1616);
            items.add(item02);
        }


        return items;

    }

    /**
     * Item order sets the index the click handler in onClick receives: 0 invite parents, 1 add
     * teacher, 2 add student.
     */
    public ArrayList<ActionSheet.ActionItem> getAddMemberSheetItem() {
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();

        ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("邀请家长", Color.BLACK);
        items.add(item01);

        ActionSheet.ActionItem item02 = new ActionSheet.ActionItem("添加教师", Color.BLACK);
        items.add(item02);
        // The student item is added only for a master with contact-7 enabled, config flag 15 set,
        // class type, and not the Shanghai build; otherwise the sheet has two items.
        if (isMaster() && jyUser.isUseContact7() && showAddStu && classEntity.selectedClassType == TYPE_CLASS && !AppUtil.isShanghai()) {
            ActionSheet.ActionItem item03 = new ActionSheet.ActionItem("添加学生", Color.BLACK);
            items.add(item03);
        }

        return items;

    }

    /**
     * True when the user is the head teacher or the creator; loadClassInfo fills one or the other
     * from the group master fields.
     */
    public boolean isMaster() {
        return classEntity != null && (jyUser.getPersonid().equals(classEntity.headTeacherId) || jyUser.getPersonid().equals(classEntity.createPersonId));
    }

    /**
     * 加载班级信息
     */
    public void loadClassInfo() {
        // Class and group types read different tables. In both, a local row is used straight away,
        // and only when none exists does ClassLoadHelper fetch and save first. Both paths end in
        // loadClassMembers.
        if (classEntity.selectedClassType == TYPE_CLASS) {
            ClassInfoDao dao = DbManager.getOrgDaoSession().getClassInfoDao();
            curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId()))
                    .unique();
            if (jyUser == null) {
                jyUser = EyuApplication.I.getJyUser();
            }
            // Organisation name and id are always taken from the current user rather than from the
            // stored row.
            classEntity.orgaName = jyUser.getOrganame();
            classEntity.orgaId = jyUser.getOrgid();
            if (curClassInfo == null) {
                ClassLoadHelper classLoadHelper = ClassLoadHelper.getInstance(this, classEntity, new ClassLoadHelper.Listener() {
                    @Override
                    public void loadStart() {

                    }

                    @Override
                    public void loadEnd() {

                    }

                    @Override
                    public void saveEnd() {
                        // Runs after ClassLoadHelper has saved, so the same query that found
                        // nothing before can now find the row; if it still finds none, members
                        // load anyway with the entity unchanged.
                        curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId()))
                                .unique();
                        if (curClassInfo != null) {
                            classEntity.headTeacherName = curClassInfo.headTeacherName;
                            classEntity.headTeacherId = curClassInfo.headTeacherId;
                            // An empty stored icon leaves the entity's existing flagpic in place.
                            if (!TextUtils.isEmpty(curClassInfo.flagPic)) {
                                classEntity.flagpic = curClassInfo.flagPic + "";
                            }
                            classEntity.setClassName(curClassInfo.className);
                        }
                        loadClassMembers();
                    }
                });
                classLoadHelper.loadClassInfo();
            } else {
                classEntity.headTeacherName = curClassInfo.headTeacherName;
                classEntity.headTeacherId = curClassInfo.headTeacherId;
                if (!TextUtils.isEmpty(curClassInfo.flagPic)) {
                    classEntity.flagpic = curClassInfo.flagPic + "";
                }
                classEntity.setClassName(curClassInfo.className);
                loadClassMembers();
            }

        } else {
            GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
            // Groups are keyed by the group id kept in the entity's class id field.
            curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
            if (jyUser == null) {
                jyUser = EyuApplication.I.getJyUser();
            }
            classEntity.orgaName = jyUser.getOrganame();
            classEntity.orgaId = jyUser.getOrgid();
            if (curGroupInfo == null) {

                ClassLoadHelper classLoadHelper = ClassLoadHelper.getInstance(this, classEntity, new ClassLoadHelper.Listener() {
                    @Override
                    public void loadStart() {

                    }

                    @Override
                    public void loadEnd() {

                    }

                    @Override
                    public void saveEnd() {
                        curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId()))
                                .unique();
                        if (curGroupInfo != null) {
                            // With no master name the creator fields are filled; otherwise the
                            // master fields go into headTeacherName and headTeacherId. isMaster
                            // checks both pairs, so either way the right user counts as master.
                            if (TextUtils.isEmpty(curGroupInfo.groupMasterName)) {
                                classEntity.createPersonName = curGroupInfo.createPersonName;
                                classEntity.createPersonId = curGroupInfo.createPersonId;
                            } else {
                                classEntity.headTeacherName = curGroupInfo.groupMasterName;
                                classEntity.headTeacherId = curGroupInfo.groupMasterId;
                            }
                            if (!TextUtils.isEmpty(curGroupInfo.groupIconMiddle)) {
                                classEntity.flagpic = curGroupInfo.groupIconMiddle + "";
                            }
                            // The group number is shown as the class code by setUpView and copied
                            // on long-press.
                            classEntity.setClassCode(curGroupInfo.getGroupNumber());
                            classEntity.setClassName(curGroupInfo.groupName);
                        }
                        loadClassMembers();
                    }
                });
                classLoadHelper.loadClassInfo();
            } else {
                if (TextUtils.isEmpty(curGroupInfo.groupMasterName)) {
                    classEntity.createPersonName = curGroupInfo.createPersonName;
                    classEntity.createPersonId = curGroupInfo.createPersonId;
                } else {
                    classEntity.headTeacherName = curGroupInfo.groupMasterName;
                    classEntity.headTeacherId = curGroupInfo.groupMasterId;
                }

                if (!TextUtils.isEmpty(curGroupInfo.groupIconMiddle)) {
                    classEntity.flagpic = curGroupInfo.groupIconMiddle + "";
                }
                classEntity.setClassCode(curGroupInfo.getGroupNumber());
                classEntity.setClassName(curGroupInfo.groupName);
                loadClassMembers();
            }
        }
    }

    //更新班级信息
    public void updateClassInfo() {
        // Unlike loadClassInfo, this skips the local lookup and always reloads through
        // ClassLoadHelper, so server-side changes such as a new master or icon replace the stored
        // row.
        if (classEntity.selectedClassType == TYPE_CLASS) {
            final ClassInfoDao dao = DbManager.getOrgDaoSession().getClassInfoDao();
            ClassLoadHelper classLoadHelper = ClassLoadHelper.getInstance(this, classEntity, new ClassLoadHelper.Listener() {
                @Override
                public void loadStart() {

                }

                @Override
                public void loadEnd() {

                }

                @Override
                public void saveEnd() {
                    curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId()))
                            .unique();
                    if (curClassInfo != null) {
                        classEntity.headTeacherName = curClassInfo.headTeacherName;
                        classEntity.headTeacherId = curClassInfo.headTeacherId;
                        // Here flagpic is overwritten unconditionally, unlike loadClassInfo, which
                        // keeps the old value when the stored icon is empty.
                        classEntity.flagpic = curClassInfo.flagPic + "";
                        classEntity.setClassName(curClassInfo.className);
                    }
                    loadClassMembers();
                }
            });

            classLoadHelper.loadClassInfo();
        } else {
            final GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();

            ClassLoadHelper classLoadHelper = ClassLoadHelper.getInstance(this, classEntity, new ClassLoadHelper.Listener() {
                @Override
                public void loadStart() {

                }

                @Override
                public void loadEnd() {

                }

                @Override
                public void saveEnd() {
                    curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId()))
                            .unique();
                    if (curGroupInfo != null) {
                        if (TextUtils.isEmpty(curGroupInfo.groupMasterName)) {
                            classEntity.createPersonName = curGroupInfo.createPersonName;
                            classEntity.createPersonId = curGroupInfo.createPersonId;
                        } else {
                            classEntity.headTeacherName = curGroupInfo.groupMasterName;
                            classEntity.headTeacherId = curGroupInfo.groupMasterId;
                        }
                        // Same rule as the class branch: the middle-size icon replaces flagpic
                        // without an empty check.
                        classEntity.flagpic = curGroupInfo.groupIconMiddle + "";
                        classEntity.setClassCode(curGroupInfo.getGroupNumber());
                        classEntity.setClassName(curGroupInfo.groupName);
                    }
                    loadClassMembers();
                }
            });
            classLoadHelper.loadClassInfo();
        }
    }

    private Dialog startImageDialog() {

        // The dialog sits at the bottom at full width; the returned Dialog is stored in
        // imageDialog by the caller.
        View view = this.getLayoutInflater().inflate(R.layout.photo_popup_window, null);
        Dialog dialog = new Dialog(this, R.style.ActionSheet);
        Window window = dialog.getWindow();
        window.setContentView(view);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialog.show();

        Button camera_btn = (Button) view.findViewById(R.id.camera_btn);
        Button local_img_btn = (Button) view.findViewById(R.id.local_img_btn);
        Button cancel = (Button) view.findViewById(R.id.cancel);

        camera_btn.setOnClickListener(lisener);
        local_img_btn.setOnClickListener(lisener);
        cancel.setOnClickListener(lisener);
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so no crop or upload starts and tempFile keeps its last
        // value.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_CAMERA: {
                    // UseCameraActivity returns the captured file path under "image_path"; the
                    // picker returns it under "single_path".
                    String cameraPath = data.getStringExtra("image_path");
                    if (cameraPath != null) {
                        File file = new File(cameraPath);
                        startActionCrop(file);
                    }
                    break;
                }
                case PICK_FROM_FILE: {
                    String path = data.getStringExtra("single_path");
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        startActionCrop(file);
                    }
                    break;
                }
                // The crop screen writes to tempFile through EXTRA_OUTPUT, so the result intent
                // itself is not read here.
                case CROP_FROM_IMAGE:
                    upLoadPic(tempFile);
                    break;
                case CHANGE_MANGER: {
                    // Only non-class types change managers here; for class types the picked
                    // contact is dropped.
                    Contact contact = (Contact) data.getSerializableExtra("contact");
                    if (classEntity.selectedClassType != TYPE_CLASS) {
                        changeGroupManager(contact);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void startActionCamera() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    private void startActionCrop(File photoFile) {
        // Sends the image to the system crop action with a 1:1 aspect ratio and a 300x300 output.
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri;

        uri = MiscUtils.getCameraUri(getActivity(), photoFile);

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);

        // Reuses one fixed file name under the user photo folder, so each crop overwrites the
        // previous one.
        tempFile = new File(LocalFileControl.getInstance(this).getUserPhotoPath() + "/tmpCrop.jpg");
        Uri fileUri;
        fileUri = MiscUtils.getCameraUri(getActivity(), tempFile);

        // On newer Android versions the crop app can only reach file URIs it was granted access
        // to. Each activity that resolves the intent gets read and write access to the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", false);
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivityForResult(intent, CROP_FROM_IMAGE);
    }

    public void upLoadPic(File pic) {
        // The progress dialog is closed in each callback of both upload paths.
        showDialog();
        if (classEntity.selectedClassType == TYPE_CLASS) {
            // The ukey is the MD5 of "ukey_", the class id, "_" and the session id, so the server
            // can tie the upload to this session and class.
            String url1 = "/index.php?r=api/icon/UploadAvatarVersion2" + "&userid=" + classEntity.getClassId() + "&ukey=" + MD5.getMD5String("ukey_" + classEntity.getClassId() + "_" + jyUser.getUsessionid()) + "&sessionid=" + jyUser.getUsessionid() + "&avatar_type=class";

            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), pic);

            HttpApi.Instanse().getFindService().uploadImgs(url1, requestFile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<BaseResult>() {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dismissdialog();
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        }

                        @Override
                        public void doOnNext(BaseResult result) {
                            dismissdialog();
                            // A "000000" code counts as success: the icon is fetched again to get
                            // the new URL, and type 0 is posted so other screens and this one
                            // update their icons.
                            if (result != null && "000000".equals(result.getCode())) {
                                setImageIcon(getActivity(), ivBh, classEntity.getClassId(), TYPE_CLASS, defoutPic, new StringCallBack() {
                                    @Override
                                    public void callBack(String iconUrl) {
                                        classEntity.flagpic = iconUrl;
                                    }
                                });
                                EventMsg msg = new EventMsg(classEntity, 0);
                                EventBus.getDefault().post(msg);
                            } else {
                                ToastUtil.showToast("图片上传失败，请稍后再试");
                            }
                            // The crop file is deleted whether or not the upload succeeded.
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }

                        }
                    });

        } else {
            // Group icons take the presenter path; its result comes back to onSuccess or onFail of
            // this activity.
            ArticlePresenter articlePresenter = new ArticlePresenter(this);
            articlePresenter.attachView(this);
            articlePresenter.uploadPostPhoto(pic.getAbsolutePath(), 0);
        }

    }


    /**
     * Sends the full group record with all three icon sizes set to the new URL, since the update
     * call carries name, master, apply limit and visibility along with the icon.
     */
    public void changeGroupIcon(String url) {

        if (curGroupInfo != null) {
            HashMap<String, Object> request = new HashMap<>();
            request.put("uSessionId", jyUser.getUsessionid());
            request.put("groupId", curGroupInfo.groupId);
            request.put("groupName", curGroupInfo.groupName);
            request.put("groupIconLarge", url);
            request.put("groupIconMiddle", url);
            request.put("groupIconSmall", url);
            request.put("groupMasterId", curGroupInfo.getGroupMasterId());

            request.put("applyLimit", curGroupInfo.getApplyLimit());
            request.put("isVisible", curGroupInfo.getIsVisible());

            request.put("groupLevel", "1");

            HttpApi.Instanse().getChooseApi(jyUser).upLoadGroup(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>() {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dismissdialog();
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            dismissdialog();
                            // On success the cached GroupInfo is saved with the new URL so a later
                            // loadClassInfo reads it; any other result leaves the icon unchanged.
                            if (result != null && "000000".equals(result.result)) {
                                GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
                                //班级设置图标
                                curGroupInfo.groupIconLarge = url;
                                curGroupInfo.groupIconMiddle = url;
                                curGroupInfo.groupIconSmall = url;
                                classEntity.flagpic = curGroupInfo.groupIconMiddle + "";

                                GlideLoader.with(getActivity()).load(classEntity.flagpic + "").error(defoutPic).diskCacheStrategy(CacheStrategy.ALL).into(ivBh);
                                dao.insertOrReplace(curGroupInfo);
                                EventMsg msg = new EventMsg(classEntity, 0);
                                EventBus.getDefault().post(msg);

                            }
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        }
                    });
        }
    }

    /**
     * Sets the given contact as group master on the server.
     */
    public void changeGroupManager(final Contact item) {
        if (curGroupInfo != null) {
            HashMap<String, Object> request = new HashMap<>();
            request.put("uSessionId", jyUser.getUsessionid());
            request.put("groupId", curGroupInfo.groupId);
            request.put("groupName", curGroupInfo.groupName);
            request.put("personId", item.getPersonId());
            HttpApi.Instanse().getChooseApi(jyUser).setGroupMaster(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>(this) {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            if (result != null && "000000".equals(result.result)) {
                                ToastUtil.showToast(getActivity(), "班级转让成功~");
                                GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
                                // The master fields are updated both on the entity and in the
                                // stored row. Type 1 is posted, and this screen handles type 1 by
                                // reloading details through updateClassInfo.
                                classEntity.headTeacherName = item.getName();
                                classEntity.headTeacherId = item.getPersonId();
                                curGroupInfo.groupMasterName = item.getName();
                                curGroupInfo.groupMasterId = item.getPersonId();
                                dao.insertOrReplace(curGroupInfo);
                                EventMsg msg = new EventMsg(classEntity, 1);
                                EventBus.getDefault().post(msg);

                            }
                        }
                    });
        }
    }

    //查询学科
    public List<ClassSubject> loadClassSubject(Contact contact) {
        // Returns every ClassSubject row stored for the contact's person id; an empty list when
        // there are none.
        return classSubjectDao.queryBuilder().where(ClassSubjectDao.Properties.PersonId.eq(contact.getPersonId())).list();
    }

    public void dissolveGroup() {
        HashMap<String, Object> request = new HashMap<>();
        // Four endpoints, one for each pair of (class or group) and (contact-7 on or off). The
        // contact-7 calls return raw JSON parsed here, and the others return typed GroupInfoResp.
        if (classEntity.selectedClassType == TYPE_CLASS) {
            if (jyUser.isUseContact7()) {

                request.put("usession_id", jyUser.getUsessionid());
                request.put("dep_id", classEntity.getClassId());
                request.put("top_org_id", jyUser.getOrgid());

                HttpApi.Instanse().getContactService().delDepartmentGroup(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())

                        .subscribe(new BaseSubscriber<ResponseBody>(this) {
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }

                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    // A non-success code shows the server's message. A body that
                                    // is not JSON, or lacks "code" or "message", lands in the
                                    // catch and shows nothing.
                                    JSONObject mObject = new JSONObject(result.string());
                                    String code = mObject.getString("code");
                                    String message = mObject.getString("message");

                                    if ("000000".equals(code)) {

                                        dissolveNormalClassSuccess();
                                    } else {
                                        ToastUtil.showToast(message);
                                    }

                                } catch (JSONException | IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });


            } else {

                request.put("uSessionId", jyUser.getUsessionid());
                request.put("orgaId", jyUser.getOrgid());
                request.put("classId", classEntity.getClassId());
                request.put("classRemark", "");
                HttpApi.Instanse().getChooseApi(jyUser).dissolve(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<GroupInfoResp>(this) {
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }

                            @Override
                            public void doOnNext(GroupInfoResp result) {
                                // The non-contact-7 paths show no message when the server refuses.
                                if (result != null && "000000".equals(result.result)) {
                                    dissolveNormalClassSuccess();

                                }
                            }
                        });
            }
        } else {
            if (jyUser.isUseContact7()) {

                request.put("usession_id", jyUser.getUsessionid());
                request.put("group_id", classEntity.getClassId());

                HttpApi.Instanse().getContactService().delGroup(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())

                        .subscribe(new BaseSubscriber<ResponseBody>(this) {
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }

                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    JSONObject mObject = new JSONObject(result.string());
                                    String code = mObject.getString("code");
                                    String message = mObject.getString("message");

                                    if ("000000".equals(code)) {

                                        dissolveTeachClassSuccess();
                                    } else {
                                        ToastUtil.showToast(message);
                                    }

                                } catch (JSONException | IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });


            } else {

                request.put("uSessionId", jyUser.getUsessionid());
                request.put("groupId", classEntity.getClassId());
                HttpApi.Instanse().getChooseApi(jyUser).dissolve(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<GroupInfoResp>(this) {
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }

                            @Override
                            public void doOnNext(GroupInfoResp result) {
                                if (result != null && "000000".equals(result.result)) {
                                    dissolveTeachClassSuccess();
                                }
                            }
                        });
            }
        }

    }

    /**
     * Removes the class from the user's saved class list, persists the user, posts type 4 so
     * listening screens close, and finishes.
     */
    private void dissolveNormalClassSuccess() {
        ToastUtil.showToast(getActivity(), "解散成功~");
        EventMsg msg = new EventMsg(classEntity, 4);

        List<ClassEntity> beans = jyUser.getClassEntities();
        // Breaking right after the remove keeps the for-each loop from touching the list after it
        // changed, which would throw ConcurrentModificationException.
        for (ClassEntity bean : beans) {
            if (classEntity.getClassId().equals(bean.getClassId())) {
                beans.remove(bean);
                break;
            }
        }
        // Saving the user keeps the removed class from coming back on the next start.
        EyuApplication.I.saveObject(jyUser, "eyu.user");
        EventBus.getDefault().post(msg);
        finish();
    }

    /**
     * Same flow as dissolveNormalClassSuccess, but for the user's group beans.
     */
    private void dissolveTeachClassSuccess() {
        ToastUtil.showToast(getActivity(), "解散成功~");
        EventMsg msg = new EventMsg(classEntity, 4);
        List<NewGroupsBean> beans = jyUser.getNewGroupsBeans();
        for (NewGroupsBean bean : beans) {
            if (classEntity.getClassId().equals(bean.getGroupId())) {
                beans.remove(bean);
                break;
            }
        }

        // The group string stored on the user is rebuilt from the shortened bean list, so the
        // saved string and the list stay the same.
        jyUser.setNewGroups(TeacheSubjectlistManager.crateNewGroupsString(beans));
        EyuApplication.I.saveObject(jyUser, "eyu.user");
        EventBus.getDefault().post(msg);
        finish();
    }

    public void exitGroup() {
        // Classes submit a quit request with operateType "2" and a one-item class id array; groups
        // call a separate member-quit endpoint.
        if (classEntity.selectedClassType == TYPE_CLASS) {
            HashMap<String, Object> request = new HashMap<>();
            request.put("personId", jyUser.getPersonid());
            request.put("operateType", "2");
            request.put("orgaId", jyUser.getOrgid());
            request.put("classList", new String[]{classEntity.getClassId()});

            HttpApi.Instanse().getChooseApi(jyUser).applyQuit(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>() {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dismissdialog();
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            dismissdialog();
                            // A server desc, when present, is shown in place of the generic error
                            // toast.
                            if (result != null && "000000".equals(result.result)) {
                                ToastUtil.showToast(getActivity(), "提交退出申请成功~");
                            } else if (result != null && !TextUtils.isEmpty(result.desc)) {
                                ToastUtil.showToast(getActivity(), result.desc);
                            } else {
                                ToastUtil.showToast(getActivity(), "网络错误，请稍后再试");
                            }
                        }
                    });
        } else {
            HashMap<String, Object> request = new HashMap<>();
            request.put("uSessionId", jyUser.getUsessionid());
            request.put("groupId", classEntity.getClassId());

            HttpApi.Instanse().getChooseApi(jyUser).memberQuitGroup(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>() {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dismissdialog();
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            dismissdialog();
                            if (result != null && "000000".equals(result.result)) {
                                ToastUtil.showToast(getActivity(), "提交退出申请成功~");
                            } else if (!TextUtils.isEmpty(result.desc)) {
                                ToastUtil.showToast(getActivity(), result.desc);
                            } else {
                                ToastUtil.showToast(getActivity(), "网络错误，请稍后再试");
                            }
                        }
                    });

        }
    }

    /**
     * 查询申请列表
     */
    public void queryApplyList() {
        // Reset to false first, so a failed or empty query leaves the retreat option off.
        showRetreat = false;
        HashMap<String, Object> request = new HashMap<>();
        if (classEntity.selectedClassType == TYPE_CLASS) {
            // Classes query their own endpoint. Groups filter by person, state "0" and join types
            // "2" and "3". Both ask for rows 0 to 999.
            request.put("groupId", classEntity.getClassId());
            request.put("start", 0);
            request.put("end", 999);

            HttpApi.Instanse().getChooseApi(jyUser).queryClassApplyList(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupApplyListResp>(this, true) {

                        @Override
                        public void doOnNext(GroupApplyListResp result) {
                            // Checks isFinishing because the response can arrive after the user
                            // has left.
                            if (!isFinishing() && "000000".equals(result.result)) {
                                if (result.info != null && result.info.size() > 0) {
                                    showRetreat = true;
                                }
                            }

                        }
                    });
        } else {
            request.put("personid", jyUser.getPersonid());
            request.put("state", new String[]{"0"});
            String[] array = {"2", "3"};
            request.put("joinType", array);
            request.put("start", 0);
            request.put("end", 999);
            request.put("groupId", classEntity.getClassId());


            HttpApi.Instanse().getChooseApi(jyUser).queryApplyList(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupApplyListResp>() {


                        @Override
                        public void doOnNext(GroupApplyListResp result) {
                            if (!isFinishing() && "000000".equals(result.result)) {
                                if (result.list != null && result.list.size() > 0) {
                                    showRetreat = true;
                                }
                            }
                        }
                    });
        }

    }

    private void copyTextToBoard(String string) {
        // An empty or null code is skipped without a toast.
        if (!TextUtils.isEmpty(string)) {
            android.content.ClipboardManager clip = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(string); // 复制
            ToastUtil.showToast(this, "复制成功");
        }
    }

    /**
     * Resolves an entity icon: the default is shown at once, then the icon service returns a URL
     * that replaces it. urlTYpe is 2 for TYPE_SCHOOL and 3 otherwise.
     */
    public static void setImageIcon(Context context, ImageView iv, String id, int type, int defoutPic, final StringCallBack callBack) {
        int urlTYpe = 3;
        if (type == TYPE_SCHOOL) {
            urlTYpe = 2;
        }
        // For id "c1" with TYPE_CLASS from this screen the path becomes
        // /index.php?r=api/icon/index&id=c1&type=3&size=3; other contexts get no size parameter.
        String url = "/index.php?r=api/icon/index" + "&id=" + id + "&type=" + urlTYpe;
        if (context instanceof ClassDetailActivity) {
            url += "&size=3";
        }
        // Nothing loads for a non-Activity context or a destroyed Activity, and the callback is
        // not called then.
        if (context instanceof Activity) {
            if (!MiscUtils.isDestroy((Activity) context)) {
                GlideLoader.with(context).asBitmap().load(defoutPic).into(iv);
                HttpApi.Instanse().getFindService().getImags(url)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                if (result != null) {
                                    try {
                                        // The response body is plain text holding the URL;
                                        // newlines are stripped before the checks.
                                        String iconUrl = result.string().replaceAll("\n", "");
                                        if (callBack != null) {
                                            if (!TextUtil.isEmpty(iconUrl)) {
                                                // A URL ending in images/avatar/class.png? becomes
                                                // empty, so the default stays and the callback
                                                // stores an empty flagpic. This blanking happens
                                                // only when a callback is given.
                                                if (iconUrl.endsWith("images/avatar/class.png?")) {
                                                    iconUrl = "";
                                                }
                                            }
                                            callBack.callBack(iconUrl);
                                        }

                                        // Icons load with no disk or memory cache, so a
                                        // just-uploaded icon at the same URL is fetched again
                                        // rather than served stale.
                                        if (!TextUtil.isEmpty(iconUrl)) {
                                            GlideLoader.with(context).asBitmap().load(iconUrl)
                                                    .placeholder(defoutPic).error(defoutPic).diskCacheStrategy(CacheStrategy.NONE).skipMemoryCache(true).into(iv);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_bh, R.id.iv_more, R.id.iv_code, R.id.iv_add_member, R.id.ll_class_message,
            R.id.rl_class_member, R.id.ll_class_file, R.id.ll_class_circle, R.id.iv_open_bottom})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_bh:
                // Opens the previewer with the current icon URL and the default drawable, at index
                // 0.
                ArrayList<String> url = new ArrayList<>();
                url.add(classEntity.flagpic);
                ArrayList<Integer> defaultPic = new ArrayList<>();
                defaultPic.add(defoutPic);
                SpatialImagePreviewActivity.launch(getActivity(), url, defaultPic, 0);
                break;
            case R.id.iv_more:
                ClassSettingActivityV7.enterIn(this, classEntity);
                break;
            case R.id.iv_code:
                ClassQrCodeInfoActivity.enterIn(this, classEntity);
                break;
            case R.id.iv_add_member:
                // Masters pick from a sheet; non-masters go straight to parent invitation.
                if (isMaster()) {
                    ArrayList<ActionSheet.ActionItem> groupActionItems = getAddMemberSheetItem();
                    ActionSheet.showActionItemSheet(this, groupActionItems, new ActionSheet.OnActionSheetSelected() {
                        @Override
                        public void onClick(int whichButton) {
                            // Indices follow getAddMemberSheetItem order. Index 2 exists only when
                            // that method added the student item, and showAddStu is checked again
                            // here.
                            if (whichButton == 0) {
                                //邀请家长
                                Intent intent = new Intent(getActivity(), MemberInvitationActivity.class);
                                intent.putExtra("classBean", classEntity);
                                getActivity().startActivity(intent);
                            } else if (1 == whichButton) {
                                //添加教师
                                if (isMaster()) {
                                    ClassMemberActivity.enterIn(getActivity(), teaList, classEntity, 3);
                                }
                            } else if (2 == whichButton && showAddStu) {
                                //添加学生
                                Intent intent = new Intent(ClassDetailActivity.this, AddStudentParentActivity.class);
                                intent.putExtra("title", "添加学生");
                                intent.putExtra("orgId", classEntity.getClassId());
                                intent.putExtra("className", classEntity.getClassName());
                                intent.putExtra("isFromClass", true);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(getActivity(), MemberInvitationActivity.class);
                    intent.putExtra("classBean", classEntity);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.ll_class_message:
                ClassMessageListActivity.launchSelf(getActivity(), classEntity);
                break;
            case R.id.rl_class_member:
                ClassDetailMemberActivity.enterIn(this, classEntity);
                break;
            case R.id.ll_class_file:
                ClassFileActivity.launchActivity(this, classEntity.getClassId(), classEntity.getClassName(), classEntity);
                break;
            case R.id.ll_class_circle:
                UmengEvent.addClassEvent(this, "action_class_group");
                MainNewFragmentV7.enterX5BrowserActivity(getActivity(), buildUrl(HttpActions.H5_GROWNAPP, jyUser, classEntity, TYPE_SCHOOL), true);
                break;
            case R.id.iv_open_bottom:

                // Students skip the sheet and go straight to creating a discussion group for the
                // class.
                if (UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
                    UmengEvent.addClassEvent(this, "action_class_discusss");
                    //为学生创建群
                    ClassCreateOftenGroupActivity.enterIn(getActivity(), classEntity.getClassId(), ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, classEntity.getClassName(), null, classEntity.selectedClassType);
                    return;
                }
                //发通知/为学生创建群
                String platCode = jyUser.getLoginPlatformCode();
                // Platform code 330000 gets the four-item sheet, which drops 发通知. Each index is
                // one lower than in the general sheet: 0 here matches 1 there.
                if (!TextUtils.isEmpty(platCode) && platCode.equals("330000")) {
                    ArrayList<ActionSheet.ActionItem> groupActionItems = getBottomSheetItemForzhejiang();
                    ActionSheet.showActionItemSheet(getActivity(), groupActionItems, new ActionSheet.OnActionSheetSelected() {
                        @Override
                        public void onClick(int whichButton) {
                            switch (whichButton) {
                                case 0:
                                    // URLs are the user's H5 base plus a fixed path, with the
                                    // class parameters added by buildUrl.
                                    MainNewFragmentV7.enterX5BrowserActivity(getActivity(), buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_CLOCK, jyUser, classEntity, TYPE_SCHOOL), true);
                                    UmengEvent.addClassEvent(ClassDetailActivity.this, "action_class_sign");
                                    break;
                                case 1:
                                    UmengEvent.addClassEvent(ClassDetailActivity.this, "action_class_discusss");
                                    ClassCreateOftenGroupActivity.enterIn(getActivity(), classEntity.getClassId(), ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, classEntity.getClassName(), null, classEntity.selectedClassType);
                                    break;
                                case 2:
                                    UmengEvent.addClassEvent(ClassDetailActivity.this, "action_class_homework");
                                    MainNewFragmentV7.enterX5BrowserActivity(getActivity(), buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK, jyUser, classEntity, TYPE_SCHOOL), true);
                                    break;
                                case 3:
                                    UmengEvent.addClassEvent(ClassDetailActivity.this, "action_class_homework");
                                    // Uses the same homework path as case 2 but passes type 4
                                    // instead of TYPE_SCHOOL, so the two items differ only in the
                                    // type parameter.
                                    MainNewFragmentV7.enterX5BrowserActivity(getActivity(), buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK, jyUser, classEntity, 4), true);
                                    break;
                            }
                        }
                    });
                    return;
                }
                // The general sheet maps 0 to notice, 1 to habit, 2 to discussion, and 3 and 4 to
                // the homework page with types 2 and 4, in getBottomSheetItem's order.
                ArrayList<ActionSheet.ActionItem> groupActionItems = getBottomSheetItem();
                ActionSheet.showActionItemSheet(getActivity(), groupActionItems, new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                UmengEvent.addClassEvent(ClassDetailActivity.this, "action_class_send_notice");
                                MainNewFragmentV7.enterX5BrowserActivity(getActivity(), buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_NOTIFICATION, jyUser, classEntity, TYPE_SCHOOL), true);
                                break;
                            case 1:
                                MainNewFragmentV7.enterX5BrowserActivity(getActivity(), buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_CLOCK, jyUser, classEntity, TYPE_SCHOOL), true);
                                UmengEvent.addClassEvent(ClassDetailActivity.this, "action_class_sign");
                                break;
                            case 2:
                                UmengEvent.addClassEvent(ClassDetailActivity.this, "action_class_discusss");
                                ClassCreateOftenGroupActivity.enterIn(getActivity(), classEntity.getClassId(), ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, classEntity.getClassName(), null, classEntity.selectedClassType);
                                break;
                            case 3:
                                UmengEvent.addClassEvent(ClassDetailActivity.this, "action_class_homework");
                                MainNewFragmentV7.enterX5BrowserActivity(getActivity(), buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK, jyUser, classEntity, TYPE_SCHOOL), true);
                                break;
                            case 4:
                                UmengEvent.addClassEvent(ClassDetailActivity.this, "action_class_homework");
                                MainNewFragmentV7.enterX5BrowserActivity(getActivity(), buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK, jyUser, classEntity, 4), true);
                                break;
                        }
                    }
                });
                break;
        }

    }

    /**
     * Adds user parameters to an H5 URL. An empty input returns "". A URL with a query gets only
     * the keys it lacks; one without gets a full query.
     */
    public static String buildUrl(String org, JyUser jyUser) {
        String s;
        if (TextUtils.isEmpty(org)) {
            s = "";
        } else {
            StringBuilder sb = new StringBuilder(org);
            // For "h?a=1" with no other keys the result is
            // h?a=1&platformCode=P&personId=I&type=2&loginPlatformCode=L&versionCode=V. The
            // usertype key is added only on the no-query path.
            if (org.contains("?")) {
                if (!org.contains("&platformCode=")) {
                    sb.append("&platformCode=" + jyUser.getPlatformCode());
                }
                if (!org.contains("&personId=")) {
                    sb.append("&personId=" + jyUser.getPersonid());
                }
                if (!org.contains("&type=")) {
                    sb.append("&type=2");
                }
                if (!org.contains("&loginPlatformCode=")) {
                    sb.append("&loginPlatformCode=" + jyUser.getLoginPlatformCode());
                }
                if (!org.contains("&versionCode=")) {
                    sb.append("&versionCode=" + EduTools.getVersionCode(EyuApplication.I));
                }
                s = sb.toString();
            } else {
                // No query yet, so every parameter is added, starting with "?", in a fixed order.
                s = org + "?platformCode=" + jyUser.getPlatformCode() + "&personId=" + jyUser.getPersonid() + "&type=2&usertype=" + jyUser.getSusertype() + "&loginPlatformCode=" + jyUser.getLoginPlatformCode() + "&versionCode=" + EduTools.getVersionCode(EyuApplication.I);
            }
        }

        return s;
    }

    /**
     * Same as the two-argument form, but type is a parameter and class id, name and type are added
     * when an entity is given.
     */
    public static String buildUrl(String org, JyUser jyUser, ClassEntity classEntity, int type) {

        String s;
        if (TextUtils.isEmpty(org)) {
            s = "";
        } else {
            StringBuilder sb = new StringBuilder(org);
            if (org.contains("?")) {
                if (!org.contains("&platformCode=")) {
                    sb.append("&platformCode=" + jyUser.getPlatformCode());
                }
                if (!org.contains("&personId=")) {
                    sb.append("&personId=" + jyUser.getPersonid());
                }
                if (!org.contains("&loginPlatformCode=")) {
                    sb.append("&loginPlatformCode=" + jyUser.getLoginPlatformCode());
                }
                if (!org.contains("&versionCode=")) {
                    sb.append("&versionCode=" + EduTools.getVersionCode(EyuApplication.I));
                }
                if (null != classEntity) {
                    // Class parameters are appended whenever an entity is present, without
                    // checking whether the URL already has them.
                    sb.append("&classId=" + classEntity.getClassId() + "&className=" + classEntity.getClassName() + "&classType=" + classEntity.selectedClassType);
                }
                // type is appended after the class fields. For "h?x=1", entity id c1, name N, type
                // 0 and argument 2, the tail reads &classId=c1&className=N&classType=0&type=2.
                if (!org.contains("&type=")) {
                    sb.append("&type=" + type);
                }
                s = sb.toString();
            } else {
                if (null != classEntity) {
                    // Without a query, class fields come after versionCode; a null entity yields
                    // the same string without them.
                    s = org + "?platformCode=" + jyUser.getPlatformCode() + "&personId=" + jyUser.getPersonid() + "&type=" + type + "&usertype=" + jyUser.getSusertype() + "&loginPlatformCode=" + jyUser.getLoginPlatformCode() + "&versionCode=" + EduTools.getVersionCode(EyuApplication.I) + "&classId=" + classEntity.getClassId() + "&className=" + classEntity.getClassName() + "&classType=" + classEntity.selectedClassType;
                } else {
                    s = org + "?platformCode=" + jyUser.getPlatformCode() + "&personId=" + jyUser.getPersonid() + "&type=" + type + "&usertype=" + jyUser.getSusertype() + "&loginPlatformCode=" + jyUser.getLoginPlatformCode() + "&versionCode=" + EduTools.getVersionCode(EyuApplication.I);
                }
            }
        }
        return s;
    }

    /**
     * Titles map by index to the cases of the general sheet's click switch in onClick, so
     * reordering them changes which page each item opens.
     */
    public static ArrayList<ActionSheet.ActionItem> getBottomSheetItem() {
        String[] titles = {"发通知", "习惯养成", "班级讨论", "课前导学", "课后练习"};
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();
        for (String title : titles) {
            ActionSheet.ActionItem item01 = new ActionSheet.ActionItem(title, Color.BLACK);
            items.add(item01);
        }
        return items;

    }

    /**
     * Same as getBottomSheetItem without 发通知; used when the login platform code is 330000.
     */
    public static ArrayList<ActionSheet.ActionItem> getBottomSheetItemForzhejiang() {
        String[] titles = {"习惯养成", "班级讨论", "课前导学", "课后练习"};
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();
        for (String title : titles) {
            ActionSheet.ActionItem item01 = new ActionSheet.ActionItem(title, Color.BLACK);
            items.add(item01);
        }
        return items;

    }


    /**
     * Static with a weak reference, so a queued message does not keep a destroyed activity in
     * memory.
     */
    private static class TaskHandler extends Handler {
        private WeakReference<ClassDetailActivity> weakReference;

        public TaskHandler(ClassDetailActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ClassDetailActivity activity = weakReference.get();
            // The list is dropped if the activity was collected, has no adapter yet, or is
            // finishing.
            if (activity != null && activity.adapter != null && !activity.isFinishing()) {
                List<Object> list = (List<Object>) msg.obj;
                activity.adapter.setNewData(list);
            }


        }
    }

    private void initRecylcler() {
        // Starts with no data; load() fills it later through setNewData.
        adapter = new MsgListAdapter(null);
        //消息列表
        dao = DbManager.getDaoSession(this).getClassMessageBeanDao();
        messageListBeanDao = DbManager.getDaoSession(this).getNewMessageListBeanDao();
        adapter.setShowPopView(new MsgListAdapter.ShowPopView() {
            @Override
            public void show(View view, int pos) {
                // Only one popup is shown at a time: an open one is dismissed before a new one is
                // built for the tapped item.
                NewMessageListBean listBean = (NewMessageListBean) adapter.getItem(pos);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.pop_notice_view, null);

                ClickUtils.clickView(v.findViewById(R.id.question), new ClickUtils.ClickCallBack() {
                    @Override
                    public void doWhat() {
                        ToastUtil.showToast(getActivity(), "疑问:" + pos);
                    }
                });
                ClickUtils.clickView(v.findViewById(R.id.read), new ClickUtils.ClickCallBack() {
                    @Override
                    public void doWhat() {
                        // After dismissing, the read call runs; only a true result marks the bean
                        // read, saves it and redraws that row.
                        popupWindow.dismiss();
                        NewMessageListBean.setMessageRead(listBean, messageListBeanDao
                                , new ChatUtils.CallBack<Boolean>() {
                                    @Override
                                    public void doNext(Boolean aBoolean) {
                                        if (aBoolean) {
                                            listBean.setIsRead(true);
                                            messageListBeanDao.insertOrReplace(listBean);
                                            adapter.notifyItemChanged(pos);
                                        }
                                    }
                                });
                    }
                });
                // Popup size is 155dp by 36dp.
                int height = DensityUtil.dp2px(getActivity(), 36);
                int width = DensityUtil.dp2px(getActivity(), 155);
                popupWindow = new PopupWindow(v, width, height);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                popupWindow.setFocusable(true);

                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Places the popup left of and slightly above the tapped view. At density 3 a view
                // at x=900, y=400 gives 900-474=426 and 400-18=382.
                int offsetX = location[0] - DensityUtil.dp2px(getActivity(), 158);
                int offsetY = location[1] - DensityUtil.dp2px(getActivity(), 6);
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, offsetX, offsetY);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);//防止闪烁
        addChangeListenrer();
        // Binding must happen before setEmptyView, since the adapter needs the RecyclerView to
        // build the empty view.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.rc_class_msg_empty_view);
        adapter.setPlayAudioListener(new MsgListAdapter.PlayAudioListener() {
            @Override
            public void play(String path, AnimationDrawable frameAnim) {
                // One MediaPlayer is created on first play and reused for each later clip.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                //播放语音
                animationDrawable = frameAnim;
                animationDrawable.start();
                try {
                    // reset returns the player to idle, which setDataSource needs; without it a
                    // second clip would fail while the first is playing or done.
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setLooping(false);
                    mediaPlayer.setDataSource(path);
                    // Prepares off the main thread; playback starts in onPrepared once the source
                    // is ready.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On completion the player goes back to idle and the animation to its
                            // first frame, ready for the next clip.
                            mediaPlayer.reset();
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Rebuilds the message list twice: once on the single-thread executor, whose result reaches
     * the adapter through TaskHandler, and once through FlowableCreator, whose result goes to the
     * adapter in deliver. Whichever finishes last wins. Both build the same list from the same
     * queries.
     */
    private void load() {
        // The executor branch is skipped after onDestroy; the FlowableCreator branch below does
        // not check this.
        if (isPoolAvailable()) {
            service.execute(() -> {
                List<Object> msgContainer = new ArrayList<>();
                // Class messages for this class only, newest first, leaving out the DB_FLAG
                // discussion and messages with a null or empty subject.
                List<ClassMessageBean> list = dao.queryBuilder().orderDesc(ClassMessageBeanDao.Properties.MessageTime)
                        .where(ClassMessageBeanDao.Properties.DiscussionId.notEq(MainActivity.DB_FLAG)
                                , ClassMessageBeanDao.Properties.Subject.isNotNull()
                                , ClassMessageBeanDao.Properties.ClassId.eq(classEntity.getClassId())
                                , ClassMessageBeanDao.Properties.Subject.notEq("")).list();
                for (ClassMessageBean classMessageBean : list) {
                    String identifier = classMessageBean.discussionId;
                    // Top state and its time come from the stored TopChatBean for the discussion;
                    // with none, top is false and opTopTime 0.
                    TopChatBean topChatBean = TopChatBean.getTopBeanByIdentifier(DbManager.getDaoSession(EyuApplication.I).getTopChatBeanDao(), identifier);
                    classMessageBean.top = !EmptyUtils.isEmpty(topChatBean) && topChatBean.isTop;
                    classMessageBean.opTopTime = EmptyUtils.isEmpty(topChatBean) ? 0 : topChatBean.operateTime;
                    // Looks up the publisher on this worker thread; publishName is set only when a
                    // user is found.
                    ChatUtils.getInstance().getJyUserInfoOnCurrentThread(classMessageBean.publishId, "", jyUser -> {
                        if (jyUser != null) {
                            classMessageBean.publishName = jyUser.getName();
                        }
                    });
                }
                // Notices for this class, passed through MsgListViewModel.rebuildData before
                // merging.
                List<NewMessageListBean> listBeans = MsgListViewModel.rebuildData(NewMessageListBean.getDataListByClassId(messageListBeanDao, classEntity.getClassId()));
                if (!EmptyUtils.isEmpty(list)) {
                    msgContainer.addAll(list);
                }
                if (!EmptyUtils.isEmpty(listBeans)) {
                    msgContainer.addAll(listBeans);
                }
                // Newest first across both kinds: messages use messageTime and notices createTime.
                // Times 5, 9 and 7 sort to 9, 7, 5. Collections.sort is stable, so on equal times
                // class messages stay ahead of notices, since they were added first.
                Collections.sort(msgContainer, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        long time1;
                        if (o1 instanceof ClassMessageBean) {
                            time1 = ((ClassMessageBean) o1).getMessageTime();
                        } else {
                            time1 = ((NewMessageListBean) o1).getCreateTime();
                        }
                        long time2;
                        if (o2 instanceof ClassMessageBean) {
                            time2 = ((ClassMessageBean) o2).getMessageTime();
                        } else {
                            time2 = ((NewMessageListBean) o2).getCreateTime();
                        }
                        if (time1 > time2) {
                            return -1;
                        } else if (time1 < time2) {
                            return 1;
                        }
                        return 0;
                    }
                });//倒序排序
                //免打扰状态
                for (Object object : msgContainer) {
                    // Only notices get a do-not-disturb flag, looked up by the identifier for
                    // their type; with no stored row it is false.
                    if (object instanceof NewMessageListBean) {
                        NewMessageListBean listBean = (NewMessageListBean) object;
                        MessageDisturb disturb = MessageDisturb.getMessageDisturbBeanById(DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao(), MessageDisturb.getIdentifierByType(listBean.type));
                        listBean.disturb = disturb != null && disturb.disturb;
                    }
                }
                Message message = Message.obtain();
                message.obj = msgContainer;
                // handler is null after onDestroy, so a list finished late is dropped here.
                if (handler != null) {
                    handler.sendMessage(message);
                }
            });
        }
        FlowableCreator.create(this, new FlowableCreator.OnWork<Map<String, Object>>() {
            @Override
            public Map<String, Object> compute() {
                Map<String, Object> map = new HashMap<>();
                List<Object> msgContainer = new ArrayList<>();
                List<ClassMessageBean> list = dao.queryBuilder().orderDesc(ClassMessageBeanDao.Properties.MessageTime)
                        .where(ClassMessageBeanDao.Properties.DiscussionId.notEq(MainActivity.DB_FLAG)
                                , ClassMessageBeanDao.Properties.Subject.isNotNull()
                                , ClassMessageBeanDao.Properties.ClassId.eq(classEntity.getClassId())
                                , ClassMessageBeanDao.Properties.Subject.notEq("")).list();
                for (ClassMessageBean classMessageBean : list) {
                    String identifier = classMessageBean.discussionId;
                    TopChatBean topChatBean = TopChatBean.getTopBeanByIdentifier(DbManager.getDaoSession(EyuApplication.I).getTopChatBeanDao(), identifier);
                    classMessageBean.top = !EmptyUtils.isEmpty(topChatBean) && topChatBean.isTop;
                    classMessageBean.opTopTime = EmptyUtils.isEmpty(topChatBean) ? 0 : topChatBean.operateTime;
                    ChatUtils.getInstance().getJyUserInfoOnCurrentThread(classMessageBean.publishId, "", jyUser -> {
                        if (jyUser != null) {
                            classMessageBean.publishName = jyUser.getName();
                        }
                    });
                }
                List<NewMessageListBean> listBeans = MsgListViewModel.rebuildData(NewMessageListBean.getDataListByClassId(messageListBeanDao, classEntity.getClassId()));
                if (!EmptyUtils.isEmpty(list)) {
                    msgContainer.addAll(list);
                }
                if (!EmptyUtils.isEmpty(listBeans)) {
                    msgContainer.addAll(listBeans);
                }
                Collections.sort(msgContainer, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        long time1;
                        if (o1 instanceof ClassMessageBean) {
                            time1 = ((ClassMessageBean) o1).getMessageTime();
                        } else {
                            time1 = ((NewMessageListBean) o1).getCreateTime();
                        }
                        long time2;
                        if (o2 instanceof ClassMessageBean) {
                            time2 = ((ClassMessageBean) o2).getMessageTime();
                        } else {
                            time2 = ((NewMessageListBean) o2).getCreateTime();
                        }
                        if (time1 > time2) {
                            return -1;
                        } else if (time1 < time2) {
                            return 1;
                        }
                        return 0;
                    }
                });//倒序排序
                //免打扰状态
                for (Object object : msgContainer) {
                    if (object instanceof NewMessageListBean) {
                        NewMessageListBean listBean = (NewMessageListBean) object;
                        MessageDisturb disturb = MessageDisturb.getMessageDisturbBeanById(DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao(), MessageDisturb.getIdentifierByType(listBean.type));
                        listBean.disturb = disturb != null && disturb.disturb;
                    }
                }
                map.put("list", msgContainer);
                return map;
            }

            @Override
            public void deliver(Map<String, Object> result) {
                // The result runs the same queries as the executor branch, so the adapter gets an
                // equal list from whichever path delivers.
                List<Object> list = (List<Object>) result.get("list");
                if (adapter != null) {
                    adapter.setNewData(list);
                }
            }
        });
    }


    /**
     * Merges bursts of refresh requests. The first request into an empty queue schedules one load
     * 5 seconds later, and later requests only add timestamps. Requests at 0s, 1s and 3s produce
     * one load at 5s, after which the queue is cleared so the next request schedules again.
     */
    private void refresh() {
        if (EmptyUtils.isEmpty(request)) {
            Handler editHandler = new Handler();
            // The Handler is built on the calling thread, the main thread for every caller here,
            // so the delayed load starts on the main thread.
            editHandler.postDelayed(() -> {
                if (!EmptyUtils.isEmpty(request)) {
                    load();
                    request.clear();
                }
            }, 5000);
        }
        request.add(System.currentTimeMillis());
    }

    public void addChangeListenrer() {
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    tv_title.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    tv_title.setVisibility(View.VISIBLE);
                } else {
                    //中间状态
                    tv_title.setVisibility(View.GONE);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(net.cylalix.app.eyu.tim.common.EventMsg msg) {
        if (msg == null) {
            return;
        }
        // Both message kinds trigger a refresh only when they belong to this class.
        switch (msg.msg) {
            case "discuss_msg_arrived": {
                if (msg.value instanceof String) {
                    String discussId = String.valueOf(msg.value);
                    // The discussion id is looked up in the stored messages to find its class;
                    // unknown ids are ignored.
                    ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(discussId);
                    if (classMessageBean != null) {
                        if (classEntity.getClassId().equals(classMessageBean.getClassId())) {
                            refresh();
                        }
                    }
                }
                break;
            }
            case "notify_appoint_page_refresh": {
                // A single matching notice is enough, so the loop stops at the first match.
                if (msg.value instanceof List) {
                    List<NewMessageListBean> list = ((List<NewMessageListBean>) msg.value);
                    if (EmptyUtils.isNotEmpty(list)) {
                        for (NewMessageListBean listBean : list) {
                            if (classEntity.getClassId().equals(listBean.getClassId())) {
                                refresh();
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReadNumEvent event) {
        if (event == null) {
            return;
        }
        // The event's groupId is used as the discussion id to find the message and its class.
        String discussId = event.groupId;
        ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(discussId);
        if (classMessageBean != null) {
            if (classEntity.getClassId().equals(classMessageBean.getClassId())) {
                refresh();
            }
        }
    }

    /**
     * 查询班级权限
     */
    public void queryClassAuth() {
        // Masters can always send, so the request is skipped and the flag set here.
        if (isMaster()) {
            openBottom.setVisibility(View.VISIBLE);
            classEntity.ableSendMessage = true;
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("operatePersonId", jyUser.getPersonid());
            map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            map.put("schoolId", jyUser.getOrgid());
            map.put("classId", classEntity.getClassId());
            // Sent as "1" or "0"; for a non-master this branch sends "0", since
            // isCurrentUserMaster uses the same test as isMaster.
            map.put("isMaster", isCurrentUserMaster() ? "1" : "0");
            map.put("userType", jyUser.getUsertype());
            // classType is sent only for selectedClassType 1, the group type.
            if (classEntity.selectedClassType == 1) {
                map.put("classType", classEntity.selectedClassType + "");
            }

            // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so no
            // result touches views after that.
            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryClassAuth(map)
                    .subscribeOn(Schedulers.io())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<QueryAuthResp>() {
                        @Override
                        public void doOnNext(QueryAuthResp result) {
                            if (result != null && "000000".equals(result.result)) {
                                if (result.ableSendMessage) {
                                    classEntity.ableSendMessage = true;
                                    if (openBottom != null) {
                                        openBottom.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    classEntity.ableSendMessage = false;
                                    if (openBottom != null) {
                                        openBottom.setVisibility(View.GONE);
                                    }
                                }
                                // Type 10 carries the new flag to other screens and back to this
                                // one; only a "000000" result posts it.
                                EventBus.getDefault().post(new EventMsg(classEntity, 10));
                            }

                        }
                    });
        }
    }

    public boolean isCurrentUserMaster() {
        // Same test as isMaster, plus a null check on jyUser.
        return classEntity != null && jyUser != null && (jyUser.getPersonid().equals(classEntity.headTeacherId) || jyUser.getPersonid().equals(classEntity.createPersonId));
    }
}
