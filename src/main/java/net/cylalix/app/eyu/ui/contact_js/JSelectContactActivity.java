/*
 * Hosts the screen for choosing a send scope: pages of JSContactBaseFragment are pushed and popped
 * inside one container, and a breadcrumb list of TabBean entries is kept alongside that stack. The
 * choices themselves live in the ClassChooseManager singleton. Selection changes arrive as
 * EventBus strings, and after each one the bottom bar is rebuilt from the manager's four lists. On
 * confirm, any chosen departments are expanded into individual Contact entries by network
 * requests, either a paged two-step lookup or a single bulk request depending on the user, and the
 * merged list goes to doClickOk. The first page shown is picked from a user type derived from the
 * logged-in user's level.
 */
package net.cylalix.app.eyu.ui.contact_js;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.app.beans.MemberBean;
import net.cylalix.app.eyu.ui.app.beans.MemberResp;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.contact_js.bean.HeadBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Drives the fragment stack and the confirm flow; hosted fragments call its public next and goto
 * methods to navigate, and read tabBeans and the user type from it.
 */
public class JSelectContactActivity extends BaseActivity {

    /**
     * User-type categories stored in mUserType; initCurrentUserType maps the user's level onto one
     * of them and onCreate picks the first page from it.
     */
    public static final int MECHANISM_MANAGER = 1;
    public static final int MECHANISM_MEMBER = 2;
    public static final int SCHOOL_MANAGER = 3;
    public static final int SCHOOL_TEACHER = 4;
    @BindView(R.id.container)
    FrameLayout container;
    /**
     * Horizontal list at the bottom showing every chosen item; it is filled by setCountText.
     */
    @BindView(R.id.tv_count)
    RecyclerView tvCount;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    /**
     * Stays at SCHOOL_TEACHER when there is no user or when the level matches no case in
     * initCurrentUserType.
     */
    public int mUserType = SCHOOL_TEACHER;//当前用户的类型
    /**
     * Shared selection store; because it is a singleton it is cleared when this screen opens and
     * closes, otherwise picks from an earlier visit would carry over.
     */
    private ClassChooseManager manager;
    /**
     * Breadcrumb of the path walked so far; navigation methods append to it, and preFragment and
     * gotoFragment rebuild it when moving back. Some methods swap in the caller's list, so it can
     * be the very object a fragment holds.
     */
    public ArrayList<TabBean> tabBeans = new ArrayList<>();
    /**
     * Back stack of shown pages, root first; every navigation method leaves curFragment as its
     * last element.
     */
    public ArrayList<JSContactBaseFragment> stackFragment = new ArrayList<JSContactBaseFragment>();
    private JSContactBaseFragment curFragment;
    private JyUser jyUser;
    private FragmentManager fragmentManager;

    /**
     * Reuses page instances across visits; addFragment keys them by its page number as text and
     * the department variants of nextFragment by department id.
     */
    public HashMap<String, JSContactBaseFragment> fragmentHashMap = new HashMap<>();
    private int select_type;
    private int select_model;

    private int select_start;

    /**
     * Intent extra keys written by enterIn and read back in onCreate.
     */
    private static final String FROM_TYPE = "chooseType";
    private static final String SELECT_MODEL = "chooseModel";
    /**
     * Public cache that keeps at most 30 entries and evicts the least recently used one first.
     */
    public LruCache<String, Object> respData = new LruCache<>(30);


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_v6_class_selected);
        // Registered before any event can be posted and unregistered in onDestroy;
        // onEventMainThread receives the selection-change and confirm strings.
        EventBusWrapper.register(this);
        ButterKnife.bind(this);
        jyUser = getJyUser();
        manager = ClassChooseManager.getInstance();
        fragmentManager = getSupportFragmentManager();
        // Wipes any selection left in the singleton by an earlier screen.
        manager.clear();
        // Without extras the type falls back to 2 and the model to 1.
        select_type = getIntent().getIntExtra(FROM_TYPE, 2);
        select_model = getIntent().getIntExtra(SELECT_MODEL, 1);
        tvTitle.setText("选择发送范围");
        // Must run before the page choice below, because that branch reads mUserType.
        initCurrentUserType();
        initTabBeans();
        // Each value initCurrentUserType can leave in mUserType falls into one of these branches,
        // so a first page is always added: page 0 for mechanism managers and page 1 for the other
        // three types.
        if (mUserType == SCHOOL_MANAGER
                || mUserType == MECHANISM_MEMBER
                || mUserType == SCHOOL_TEACHER) {
            addFragment(1);
        } else if (mUserType == MECHANISM_MANAGER) {
            addFragment(0);
        }
    }

    /**
     * Starts this screen, passing the model, start value and type as intent extras.
     */
    public final static void enterIn(Context mContext, int select_model, int select_start, int select_type) {
        Intent intent = new Intent(mContext, JSelectContactActivity.class);
        intent.putExtra(SELECT_MODEL, select_model);
        intent.putExtra("select_start", select_start);
        intent.putExtra(FROM_TYPE, select_type);
        mContext.startActivity(intent);
    }

    /**
     * Lets hosted fragments read the type passed in the intent.
     */
    public int getSelect_type() {
        return select_type;
    }

    public void singleSelectedResult(Contact contact) {
        Toast.makeText(this, " single select", Toast.LENGTH_SHORT).show();
    }

    //初始化当前用户类型
    public void initCurrentUserType() {
        // Levels 1, 2, 4 and 5 map to MECHANISM_MANAGER, levels 10, 20, 40 and 50 map to
        // MECHANISM_MEMBER, and level 3 maps to SCHOOL_MANAGER. Level 0 maps to SCHOOL_TEACHER
        // only when the user type string is "1". So level 20 yields MECHANISM_MEMBER, and any
        // other level leaves the current value.
        if (jyUser != null) {
            int level = jyUser.getLevel();
            switch (level) {
                case 1:
                case 2:
                case 4:
                case 5:
                    mUserType = MECHANISM_MANAGER;
                    break;
                case 10:
                case 20:
                case 40:
                case 50:
                    mUserType = MECHANISM_MEMBER;
                    break;
                case 3:
                    mUserType = SCHOOL_MANAGER;
                    break;
                case 0:
                    // getUsertype() must not return null for a level-0 user, because equals is
                    // called on its result.
                    if (jyUser.getUsertype().equals("1")) {
                        //老师
                        mUserType = SCHOOL_TEACHER;
                    }
                    break;
            }
        }
    }

    public int getUserType() {
        return mUserType;
    }

    /**
     * Seeds the breadcrumb with its root tab; preFragment and gotoFragment call it again after
     * clearing the list, which resets the breadcrumb to that single root.
     */
    public void initTabBeans() {
        TabBean tab = new TabBean();
        tab.name = "可选范围";
        tabBeans.add(tab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusWrapper.unRegister(this);
        // Clears the shared selection so it does not outlive the screen.
        manager.clear();
    }

    /**
     * Both header back controls share the back-press path, and the confirm button starts the same
     * flow as an "ok_click" event.
     */
    @OnClick({R.id.leftBtn, R.id.leftText, R.id.tv_ok})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
            case R.id.leftText:
                preFragment();
                break;
            case R.id.tv_ok:
                clickChooseOk();
                break;
        }
    }

    /**
     * Copies the chosen contacts into a new list so that people added by department lookups do not
     * go into the manager's own list. Without departments the copy goes straight to doClickOk;
     * with departments, getAllUser expands them first and then calls doClickOk itself.
     */
    public void clickChooseOk() {
        ArrayList<DeptBean> deptBeans = manager.getChooseDept();
        ArrayList<Contact> datas = new ArrayList(manager.getChooseData());
        if (deptBeans.size() > 0) {
            getAllUser(deptBeans, datas);
        } else {
            doClickOk(datas);
        }
    }

    /**
     * End point of both confirm paths; an empty list returns at once.
     */
    public void doClickOk(ArrayList<Contact> datas) {
        if (datas.size() == 0) return;
    }

    /**
     * Runs on the main thread, so it can update views directly. "classInfo_choose_change" rebuilds
     * the bottom bar and redraws the visible page, "ok_click" starts the confirm flow, and any
     * other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String content) {
        if ("classInfo_choose_change".equals(content)) {
            setCountText();
            if (curFragment != null) {
                curFragment.refreshAdapter();
            }
        } else if ("ok_click".equals(content)) {
            clickChooseOk();
        }
    }

    /**
     * Joins the four selection lists in a fixed order (contacts, departments, grades or classes,
     * then user types) and shows them in the bottom bar. Each call sets a new layout manager and
     * adapter and scrolls to the newest item; with 2 contacts and 1 department the button reads
     * 确定(3). With nothing chosen the bar is hidden.
     */
    public void setCountText() {
        ArrayList<Object> alldata = new ArrayList<>();
        ArrayList<Object> datas = manager.getChooseData();
        ArrayList<DeptBean> depts = manager.getChooseDept();
        ArrayList<Organize> gradeOrClass = manager.getChooseGradeOrClass();
        ArrayList<HeadBean> userTypes = manager.getChooseUserType();
        alldata.addAll(datas);
        alldata.addAll(depts);
        alldata.addAll(gradeOrClass);
        alldata.addAll(userTypes);
        if (alldata.size() > 0) {
            WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tvCount.setLayoutManager(linearLayoutManager);
            llBottom.setVisibility(View.VISIBLE);
            ClassBottomAdapter adapter = new ClassBottomAdapter(alldata);
            tvCount.setAdapter(adapter);
            tvCount.scrollToPosition(alldata.size() - 1);
            tvOk.setText("确定(" + alldata.size() + ")");
        } else {
            llBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves one page up the stack and finishes the screen only at the root.
        preFragment();
    }

    /**
     * Expands the chosen departments into people and appends them to other, which holds the
     * contacts picked directly, before handing the merged list to doClickOk. The user's
     * isUseContact7 flag chooses between a two-step paged lookup and one bulk request.
     */
    public void getAllUser(ArrayList<DeptBean> deptBeans, ArrayList<Contact> other) {
        if (jyUser.isUseContact7()) {
            // Counter held in a one-element array so the anonymous subscribers can increment it;
            // it counts the department requests that have answered.
            final int[] size = {0};
            // Collects child units from all the parallel requests, whose answers can arrive in any
            // order.
            final List<DepartmentBean> departmentList = new ArrayList<>();
            for (DeptBean bean : deptBeans) {
                // One request per selected department, all started at once; each stops at the
                // activity's DESTROY event.
                HttpApi.Instanse().getContactService().getOrgChildList(jyUser.getOrgid(), bean.deptId, "1")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new BaseSubscriber<AllDepartmentListInfo>(this) {
                            @Override
                            public void doOnNext(AllDepartmentListInfo result) {
                                // Only success-code responses add children and advance the
                                // counter; any other code shows the server message.
                                if ("000000".equals(result.getCode())) {
                                    departmentList.addAll(result.getResult().getList());
                                    size[0]++;
                                    // continue only after every selected department has answered
                                    if (size[0] >= deptBeans.size()) {
                                        // Joins the child unit ids with commas and drops the
                                        // trailing comma: for ids A and B the builder holds "A,B,"
                                        // and becomes "A,B". With no children nothing is removed,
                                        // so an empty string is sent.
                                        StringBuilder sb = new StringBuilder();
                                        for (DepartmentBean bean : departmentList
                                                ) {
                                            sb.append(bean.getOrg_id())
                                                    .append(",");
                                        }
                                        if (departmentList.size() > 0) {
                                            sb.deleteCharAt(sb.length() - 1);
                                        }
                                        // Accumulates members across pages; the same subscriber
                                        // instance is passed back for each further page, so this
                                        // one list keeps growing.
                                        final ArrayList<ContactBean> allcontact = new ArrayList<>();
                                        loadDepthTeacherV7(sb.toString(), 1, new BaseSubscriber<ContactListInfo>(getActivity()) {
                                            @Override
                                            public void doOnNext(ContactListInfo result) {
                                                if ("000000".equals(result.getCode())) {
                                                    allcontact.addAll(result.getResult().getMember_list());
                                                    // Fetches the next page while the rows seen so far
                                                    // are fewer than the total. With page size 50 and
                                                    // count 120, pages 1 and 2 give 50 and 100, both
                                                    // under 120, so page 3 is loaded, and its 150 ends
                                                    // the loop.
                                                    if (result.getResult().getPage() * result.getResult().getPage_size() < result.getResult().getCount()) {
                                                        loadDepthTeacherV7(sb.toString(), result.getResult().getPage() + 1, this);
                                                    } else {
                                                        // Once all pages are in, each member becomes a
                                                        // teacher-typed Contact with its pinyin and index
                                                        // letter; an empty result is reported through
                                                        // onError with the server message.
                                                        if (EmptyUtils.isNotEmpty(allcontact)) {
                                                            HanziConver inst = HanziConver.getInst(mContext);
                                                            for (ContactBean item : allcontact
                                                                    ) {
                                                                Contact contact = new Contact();
                                                                contact.setPersonId(item.getUser_id());
                                                                contact.setName(item.getName());
                                                                contact.setType("teacher");
                                                                contact.setUserType(item.getUser_type());
                                                                String userName = contact.getName();
                                                                // Null or empty names become an empty string and
                                                                // other names are trimmed before the pinyin lookup.
                                                                if (TextUtils.isEmpty(userName)) {
                                                                    userName = "";
                                                                } else {
                                                                    userName = userName.trim();
                                                                }
                                                                // Takes the first pinyin form and upper-cases it in
                                                                // the default locale; the index letter is its first
                                                                // character, or the whole string when that is empty.
                                                                String temp = inst.getPinYinFromFile(userName)[0].toUpperCase(Locale.getDefault());
                                                                String l = temp.length() > 0 ? temp.substring(0, 1) : temp;
                                                                contact.setZimu(l);
                                                                contact.setPinYin(temp);
                                                                other.add(contact);
                                                            }

                                                            // Department members follow the directly chosen
                                                            // contacts in the list passed on.
                                                            doClickOk(other);

                                                        } else {
                                                            onError(new Exception(result.getMessage()));
                                                        }
                                                    }

                                                }
                                            }

                                            @Override
                                            public void onError(Throwable t) {
                                                super.onError(t);
                                                ToastUtil.showToast(getActivity(), "网络错误，请稍后再试");
                                            }
                                        });
                                    }
                                } else {
                                    ToastUtil.showToast(result.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // A failed request still counts as answered.
                                size[0]++;
                            }
                        });
            }


        } else {
            // Sends all selected department ids in one request together with the user's
            // organisation id; each entry of the reply's userList is then converted to a Contact.
            HashMap<String, Object> requestBody = new HashMap<>();
            String[] arrays = new String[deptBeans.size()];
            for (int i = 0; i < deptBeans.size(); i++) {
                arrays[i] = deptBeans.get(i).deptId;
            }
            requestBody.put("orgaId", jyUser.getOrgid());
            requestBody.put("deptIds", arrays);
            HttpApi.Instanse().getChooseApi(jyUser)
                    .getAllUserList(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<MemberResp>(this) {
                        @Override
                        public void doOnNext(MemberResp result) {
                            try {
                                // A null reply, a non-success code or a missing list is turned
                                // into an exception, so every one of these failures reaches
                                // onError and its toast.
                                if (result == null || !"000000".equals(result.retCode) || result.userList == null) {
                                    throw new Exception();
                                } else {
                                    List<MemberBean> datas = result.userList;
                                    if (datas != null) {
                                        for (MemberBean data : datas) {
                                            other.add(MemberResp.convertContact(getActivity(), data));
                                        }
                                    }
                                    doClickOk(other);
                                }
                            } catch (Exception e) {
                                onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            ToastUtil.showToast(getActivity(), "网络错误，请稍后再试");
                        }
                    });
        }

    }

    /**
     * Requests one page of 50 members for the comma-separated unit ids passed as orgId, filtered
     * by the member type list given here. The request is bound to the activity's DESTROY event and
     * its result is delivered to the given subscriber on the main thread.
     */
    private void loadDepthTeacherV7(String orgId, int page, BaseSubscriber<ContactListInfo> subscriber) {

        HttpApi.Instanse().getContactService()
                .getOrgMemberList(jyUser.getOrgid(),
                        orgId,
                        "1,3,4,5",
                        page, 50)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);


    }

    /**
     * Pushes a fresh page for the given number and organisation each time; it uses no caching and
     * leaves tabBeans unchanged.
     */
    public void nextFragment(int name, String orgaId, ArrayList<TabBean> tabBeans) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        curFragment = JSContactBaseFragment.newInstance(name, tabBeans, orgaId, false);
        transaction.replace(R.id.container, curFragment).commit();
        stackFragment.add(curFragment);

    }

    /**
     * Appends the 家校通讯录 tab to the shared breadcrumb, then pushes a fresh page for the user's own
     * organisation.
     */
    public void nextGradeFragment(int name) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        TabBean t = new TabBean();
        t.name = "家校通讯录";
        tabBeans.add(t);
        curFragment = JSContactBaseFragment.newInstance(name, tabBeans, jyUser.getOrgid(), false);
        transaction.replace(R.id.container, curFragment).commit();
        stackFragment.add(curFragment);
    }

    /**
     * Appends a tab for the department, reuses the cached page for that id when one exists, and
     * pushes it. A revisited department gets a new tab but the same fragment instance.
     */
    public void nextFragment(String deptId, String name, int pathLength) {
        TabBean t = new TabBean();
        t.pathLehth = pathLength;
        t.detpId = deptId;
        t.name = name;
        tabBeans.add(t);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        curFragment = fragmentHashMap.get(deptId);
        if (curFragment == null) {
            curFragment = JSContactBaseFragment.newInstance(tabBeans);
            fragmentHashMap.put(deptId, curFragment);
        }
        transaction.replace(R.id.container, curFragment).commit();
        stackFragment.add(curFragment);
    }

    /**
     * Works like the three-argument form, but first adopts the caller's breadcrumb list as
     * tabBeans, so the new tab is also added to that list.
     */
    public void nextFragment(String deptId, String name, int pathLength, ArrayList<TabBean> lastTabBean) {
        TabBean t = new TabBean();
        t.pathLehth = pathLength;
        t.detpId = deptId;
        t.name = name;
        tabBeans = lastTabBean;
        tabBeans.add(t);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        curFragment = fragmentHashMap.get(deptId);
        if (curFragment == null) {
            curFragment = JSContactBaseFragment.newInstance(tabBeans);
            fragmentHashMap.put(deptId, curFragment);
        }
        transaction.replace(R.id.container, curFragment).commit();
        stackFragment.add(curFragment);

    }

    /**
     * Pops the top page and shows the one below it. The breadcrumb is copied from a
     * JSDeptListFragment's own tabBeans, reset to the root tab for a JSMechanismFragment, and left
     * unchanged for other page types. With one page left the activity finishes.
     */
    public void preFragment() {
        if (stackFragment.size() > 1) {
            stackFragment.remove(stackFragment.size() - 1);
            curFragment = stackFragment.get(stackFragment.size() - 1);
            if (curFragment instanceof JSDeptListFragment) {
                tabBeans.clear();
                tabBeans.addAll(((JSDeptListFragment) curFragment).tabBeans);
            } else if (curFragment instanceof JSMechanismFragment) {
                tabBeans.clear();
                initTabBeans();
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, curFragment).commit();
        } else {
            finish();
        }

    }

    /**
     * Shows the page for a number, cached under its text form (1 is stored under "1"), so a repeat
     * call reuses the instance; the page is pushed even if it is already on the stack.
     */
    public void addFragment(int name) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentHashMap.get(name + "") != null) {
            curFragment = fragmentHashMap.get(name + "");
        } else {
            curFragment = JSContactBaseFragment.newInstance(name, tabBeans, jyUser.getOrgid(), false);
            fragmentHashMap.put(name + "", curFragment);
        }
        stackFragment.add(curFragment);
        transaction.replace(R.id.container, curFragment);
        transaction.commit();
    }

    /**
     * Cuts the stack down to positions 0 through index and shows the new top: with four pages and
     * index 1, pages 0 and 1 remain. If no position qualifies, the stack is left as it was. The
     * breadcrumb is restored as in preFragment, and with one page or fewer the activity finishes.
     */
    public void gotoFragment(int index) {
        if (stackFragment.size() > 1) {
            ArrayList<JSContactBaseFragment> updateStackFragment = new ArrayList<>();
            for (int i = 0; i < stackFragment.size(); i++) {
                if (i <= index) {
                    updateStackFragment.add(stackFragment.get(i));
                }
            }
            if (updateStackFragment.size() > 0) {
                stackFragment.clear();
                stackFragment.addAll(updateStackFragment);
            }
            curFragment = stackFragment.get(stackFragment.size() - 1);
            if (curFragment instanceof JSDeptListFragment) {
                tabBeans.clear();
                tabBeans.addAll(((JSDeptListFragment) curFragment).tabBeans);
            } else if (curFragment instanceof JSMechanismFragment) {
                tabBeans.clear();
                initTabBeans();
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, curFragment).commit();
        } else {
            finish();
        }

    }

    /**
     * Pushes a fresh page for the given breadcrumb and departments; tabBeans is not changed.
     */
    public void nextClassFragment(ArrayList<TabBean> lastTabBean, ArrayList<DeptBean> deptBeans) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        curFragment = JSContactBaseFragment.newInstance(lastTabBean, deptBeans);
        transaction.replace(R.id.container, curFragment).commit();
        stackFragment.add(curFragment);
    }

    /**
     * Pushes a fresh page for one type of contacts in the given organisation; the caller's
     * breadcrumb is passed through without being adopted.
     */
    public void nextContactTypeFragment(ArrayList<TabBean> lastTabBean, String orgaId, int type, boolean isAllClass, int class_type) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        curFragment = JSContactBaseFragment.newInstance(lastTabBean, orgaId, type, isAllClass, class_type);
        transaction.replace(R.id.container, curFragment).commit();
        stackFragment.add(curFragment);
    }

    /**
     * Adopts the caller's breadcrumb as tabBeans and pushes a fresh page 3 for the organisation.
     */
    public void nextContactMechanismFragment(ArrayList<TabBean> lastTabBean, String orgaId) {
        tabBeans = lastTabBean;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        curFragment = JSContactBaseFragment.newInstance(3, tabBeans, orgaId, false);
        transaction.replace(R.id.container, curFragment).commit();
        stackFragment.add(curFragment);
    }

    /**
     * Appends a named tab to the caller's breadcrumb, adopted as tabBeans, and pushes a fresh page
     * 0 with its flag set to true.
     */
    public void nextContactMainMechanismFragment(String name, ArrayList<TabBean> lastTabBean, String orgaId) {
        TabBean t = new TabBean();
        t.name = name;
        tabBeans = lastTabBean;
        tabBeans.add(t);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        curFragment = JSContactBaseFragment.newInstance(0, tabBeans, orgaId, true);
        transaction.replace(R.id.container, curFragment).commit();
        stackFragment.add(curFragment);
    }
}
