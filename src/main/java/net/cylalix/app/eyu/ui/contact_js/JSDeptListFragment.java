/*
 * Shows one level of an organisation tree as a pickable list: the current department's child
 * departments, then its members, with a search header, a path of tabs and an optional select-all
 * row. Loading tries three sources in order. First the LruCache shared with the host activity,
 * then objects saved on disk, then the network. A disk hit is shown at once and refreshed quietly.
 * The network path depends on the user: one path zips a department request with a member request.
 * The other fetches child departments, one head-count call per department, and paged member lists.
 * Every network result goes back into the memory cache and to disk under the keys
 * deptId+"deptResp" and deptId+"memberResp". setUpView rebuilds the shared data list that the
 * adapter, the index bar and the select-all logic all read.
 */
package net.cylalix.app.eyu.ui.contact_js;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle2.android.FragmentEvent;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.app.beans.DeptResp;
import net.cylalix.app.eyu.ui.app.beans.MemberBean;
import net.cylalix.app.eyu.ui.app.beans.MemberResp;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact_js.adapter.JSDeptListAdapter;
import net.cylalix.app.eyu.ui.contact_v6.organize.V6OrganizeActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one department: the last entry of the tab path passed in the arguments.
 */
public class JSDeptListFragment extends JSContactBaseFragment {
    JSDeptListAdapter adapter;
    public ArrayList<TabBean> tabBeans;
    JyUser jyUser;
    @BindView(R.id.lv_group)
    PinnedSectionListView lvGroup;

    /**
     * Mixed list of DeptBean and Contact rows, in that order. When members are grouped by letter,
     * the first contact of each letter appears twice, once as the section row and once as a normal
     * row.
     */
    ArrayList<Object> data = new ArrayList<>();
    Unbinder unbinder;
    ClassChooseManager manager;
    /**
     * Owned by the host activity, so results cached here survive when the user moves between
     * department fragments.
     */
    LruCache<String, Object> respData;
    @BindView(R.id.tabView)
    OrganziTabView tabView;
    /**
     * The department this fragment shows. Its detpId is the prefix of every cache key used below.
     */
    TabBean tabBean;
    private OrganziTabView mTabView;
    @BindView(R.id.indexbar)
    IndexBarView indexbar;
    @BindView(R.id.paddingTop)
    View paddingTop;
    private View footerView;
    /**
     * Selection mode read from the host. A value of 1 hides the select-all row.
     */
    int chooseType;
    private TextView allSelect;
    private ImageView checkBox;
    ArrayList<Contact> mSearchList = new ArrayList<>();   // 存储所有的老师

    @BindView(R.id.empty_view)
    View emptyView;
    /**
     * Set only when the host is not a V6OrganizeActivity. Otherwise they stay null when passed to
     * the adapter.
     */
    ResourcesBean resourcesBean;
    String fileUri;
    BaseActivity activity;


    /**
     * Reads the host's state before any loading starts, because loadCache needs respData and
     * tabBean. It also starts the teacher load, whose callback calls loadCache a second time.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jyUser = EyuApplication.I.getJyUser();
        EventBusWrapper.register(this);
        activity = (BaseActivity) getActivity();
        manager = ClassChooseManager.getInstance();
        chooseType = ((JSelectContactActivity) getActivity()).getSelect_type();
        // Copied into a new list so later changes here do not touch the argument bundle's list.
        List<TabBean> datas = (ArrayList<TabBean>) getArguments().getSerializable("tabBeans");
        tabBeans = new ArrayList<>(datas);
        // Both host types expose their own respData cache. Only the non-V6 host supplies the
        // resource and file extras.
        if (activity instanceof V6OrganizeActivity) {
            respData = ((V6OrganizeActivity) activity).respData;
        } else {
            respData = ((JSelectContactActivity)activity).respData;
            Intent intent = getActivity().getIntent();
            resourcesBean = (ResourcesBean) intent.getSerializableExtra("resourcesBean");
            fileUri = intent.getStringExtra("fileUri");
        }
        // The top tab view stays hidden. The path is shown instead inside the list header built by
        // addHeaderView.
        tabView.setVisibility(View.GONE);
        // The deepest tab is the department being opened. With a path like school > grade > class,
        // the class is used.
        tabBean = tabBeans.get(tabBeans.size() - 1);
        // Runs asynchronously. The loadCache call on the next line draws from the cache right
        // away, and the callback rebuilds the list again once the teachers arrive.
        loadAllTeacher(jyUser.getOrgid());
        loadCache();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v6_organize_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Alternative to the header tab strip: shows the top tab view and sends a tab click to the
     * host, which switches to the fragment at that path index.
     */
    public void initTabBeans() {
        tabView.setVisibility(View.VISIBLE);
        tabView.setData(tabBeans);
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                ((JSelectContactActivity) activity).gotoFragment(pos);
            }
        });
    }

    /**
     * Parameters for the department-list call in the zipped path. The org id and the current tab's
     * path length and department id pick the level.
     */
    public HashMap<String, Object> getDeptRequest() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("orgaId", jyUser.getOrgid());
        request.put("pathLength", tabBean.pathLehth);
        request.put("deptId", tabBean.detpId);
        return request;
    }

    /**
     * Asks for members 0 to 999 of the current department in one call, with no paging in this
     * path.
     */
    public HashMap<String, Object> getMemberRequest() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("orgaId", jyUser.getOrgid());
        request.put("start", 0);
        request.put("end", 999);
        request.put("deptId", tabBean.detpId);
        return request;
    }

    @Override
    public void refreshAdapter() {
        super.refreshAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds data and the adapter from one department response and an optional member response.
     * It returns the total head count: the sum of the shown departments' memberCount plus the
     * number of converted direct members. For example, departments of 12 and 8 plus 5 direct
     * members return 25.
     */
    public int setUpView(DeptResp resp, MemberResp memberResp) {
        int count = 0;
        data.clear();
        DeptBean lastItem = null;
        if (resp.deptList != null && resp.deptList.size() > 0) {
            // 如果部门名称里有年级组,不显示这个年级组
            Iterator<DeptBean> iterator = resp.deptList.iterator();
            while (iterator.hasNext()) {
                DeptBean item = iterator.next();
                if ("年级组".equals(item.name)) {
                    iterator.remove();
                    continue;
                }
                // Departments removed above are skipped here, so their members do not count toward
                // the total.
                count += item.memberCount;
            }
            manager.setAllDeptChoosed(resp.deptList);    // 如果部门所有人都已经是选中,部门要显示已经被选中
            data.addAll(resp.deptList);
            // The list can be empty after the removal. The check keeps get(size - 1) from failing.
            if (!resp.deptList.isEmpty()) {
                lastItem = resp.deptList.get(resp.deptList.size() - 1);
                lastItem.noLine = false;
            }
        }
        ArrayList<Integer> sectionPos = new ArrayList<>();
        boolean showIndexBar = false;
        // Member rows need a non-empty user list. A null memberResp yields a departments-only
        // list.
        if (memberResp != null && memberResp.memberInfo != null && memberResp.memberInfo.userList != null
                && memberResp.memberInfo.userList.size() > 0) {
            ArrayList<Contact> contacts = new ArrayList<>();
            for (MemberBean item : memberResp.memberInfo.userList) {
                // A member that fails to convert is logged and left out. The count below then
                // covers only the converted members.
                try {
                    contacts.add(MemberResp.convertContact(getActivity(), item));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            count += contacts.size();
            // Sorting by the educator comparator keeps members with the same getZimu next to each
            // other, which the grouping below depends on.
            Collections.sort(contacts, ContactEducator.comparator);
            manager.setPersonUnselected(contacts);
            // Fewer than 10 members form a flat list with no sections or index bar. With 10 or
            // more, members are grouped by getZimu.
            if (contacts.size() < 10) {
                data.addAll(contacts);
            } else {
                // pre holds the first contact of the current letter group. It changes only when a
                // new letter starts.
                Contact pre = null;
                showIndexBar = true;
                if (lastItem != null) {
                    lastItem.noLine = true;
                }
                for (Contact contact : contacts) {
                    // A new letter opens a section: the contact is added once as the section row
                    // and once as a normal row. With two departments and contacts A1, A2, B1, data
                    // becomes d0, d1, A1, A1, A2, B1, B1, and sectionPos holds the indexes indexOf
                    // finds for A1 and B1, here 2 and 5.
                    if (pre == null || !pre.getZimu().equals(contact.getZimu())) {
                        data.add(contact);
                        sectionPos.add(data.indexOf(contact));
                        data.add(contact);
                        // When a new section starts, the first contact of the previous letter is
                        // marked noLine.
                        if (pre != null) {
                            pre.noLine = true;
                        }
                        pre = contact;
                    } else {
                        data.add(contact);
                    }
                }
            }
        }
        // The adapter is rebuilt on every call because both data and sectionPos change.
        if (data.size() > 0) {
            adapter = new JSDeptListAdapter(data, getActivity(),sectionPos,chooseType,resourcesBean,fileUri);
            // setUpView can run several times, from the cache, from the teacher callback and from
            // the network. The check stops the search and select-all headers from being added
            // again.
            if (lvGroup.getHeaderViewsCount() == 0) {
                addHeaderView();
            }
            lvGroup.setAdapter(adapter);
            // The index bar receives the same data and sectionPos that the adapter uses, so
            // jumping to a letter lands on its section row.
            if (showIndexBar) {
                indexbar.setVisibility(View.VISIBLE);
                indexbar.setData(lvGroup, data, sectionPos);
                lvGroup.setIndexbarView(indexbar);
            } else {
                indexbar.setVisibility(View.GONE);
            }
        } else {
            noData();
        }
        // The count is computed even when the empty view is shown, and is then zero.
        return count;
    }

    private void refreshFooterView(int count) {

    }

    /**
     * Loads the school's teachers through ContactLoadUtils. Only onLoadEnd does any work: it keeps
     * the full list for the search popup, passes it to manager.setPersonUnselected and rebuilds
     * the list from the cache.
     */
    public void loadAllTeacher(String orgId) {
        ContactLoadUtils loadUtils = ContactLoadUtils.getInstance(getActivity(), new ContactLoadUtils.LoadListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

            }

            @Override
            public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                mSearchList = allContact;
                manager.setPersonUnselected(mSearchList);
                // The list is rebuilt here as well, so the department view is refreshed after the
                // teacher list has loaded.
                loadCache();
            }
        });
        loadUtils.loadSchoolTeacher(orgId);

    }

    /**
     * Cache lookup order: memory, then disk, then network. A memory hit is shown immediately and
     * triggers no request.
     */
    public void loadCache() {
        // Only the department key is checked. The member entry may be absent, and setUpView then
        // shows departments only.
        if (respData.get(tabBean.detpId + "deptResp") != null) {
            DeptResp resp = (DeptResp) respData.get(tabBean.detpId + "deptResp");
            MemberResp memberResp = (MemberResp) respData.get(tabBean.detpId + "memberResp");
            int count = setUpView(resp, memberResp);
            refreshFooterView(count);
        } else {
            showDialog();
            // Disk reads run off the main thread. onPostExecute runs back on the main thread,
            // where setUpView touches views.
            new AsyncTask<Void, Void, Void>() {

                DeptResp resp;
                MemberResp memberResp;

                @Override
                protected Void doInBackground(Void... voids) {
                    resp = (DeptResp) EyuApplication.I.readObject(tabBean.detpId + "deptResp");
                    memberResp = (MemberResp) EyuApplication.I.readObject(tabBean.detpId + "memberResp");
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    dismissdialog();
                    // A disk hit is shown, then refreshed from the network without a dialog. That
                    // refresh only updates the caches and is seen the next time the list is built.
                    if (resp != null) {
                        int count = setUpView(resp, memberResp);
                        refreshFooterView(count);
                        // With no saved departments, the network result becomes the first thing
                        // shown, so showDialog is true.
                        requestData(false);
                    } else {
                        requestData(true);
                    }
                }
            }.execute();
        }
    }

    /**
     * showDialog does two jobs. It shows progress, and it decides whether the network result is
     * drawn (true) or only cached and saved (false).
     */
    public void requestData(boolean showDialog) {
        // Users flagged for the newer contact service use the paged department and member calls.
        // All others use the two-request zip below.
        if (jyUser.isUseContact7()) {
            loadDepartmentData(showDialog);
        } else {
            if (showDialog) {
                showDialog();
            }
            // zip waits for both calls and combines them into one map with the keys "dept" and
            // "members". A failure in either request goes to onError and not to doOnNext.
            Flowable.zip(HttpApi.Instanse().getChooseApi(jyUser).getDeptList(getDeptRequest()),
                    HttpApi.Instanse().getChooseApi(jyUser).getUserList(getMemberRequest()), new BiFunction<DeptResp, MemberResp, HashMap>() {
                        @Override
                        public HashMap apply(DeptResp t1, MemberResp t2) throws Exception {
                            HashMap<String, Object> maps = new HashMap<>();
                            maps.put("dept", t1);
                            maps.put("members", t2);
                            return maps;
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<HashMap>(getActivity()) {
                        @Override
                        public void onError(Throwable t) {
                            dismissdialog();
                            super.onError(t);
                            // Only a foreground load replaces the screen with the empty view. A
                            // background refresh that fails leaves the shown list as it is.
                            if (showDialog) {
                                noData();
                            }
                        }

                        @Override
                        public void doOnNext(HashMap result) {
                            dismissdialog();
                            if (result.get("dept") != null) {
                                DeptResp resp = (DeptResp) result.get("dept");
                                MemberResp memberResp = (MemberResp) result.get("members");
                                // Results count only when the department call returns code
                                // "000000". The member response is cached and saved only if it
                                // also succeeded, and otherwise only departments are saved.
                                if ("000000".equals(resp.retCode)) {
                                    respData.put(tabBean.detpId + "deptResp", resp);
                                    if (result.get("members") != null && "000000".equals(memberResp.retCode)) {
                                        respData.put(tabBean.detpId + "memberResp", memberResp);
                                        saveData(resp, memberResp);
                                    } else {
                                        saveData(resp, null);
                                    }
                                    // When the member call failed, memberResp still holds the
                                    // failed response, and setUpView uses it only if its user list
                                    // is filled.
                                    if (showDialog) {
                                        int count = setUpView(resp, memberResp);
                                        refreshFooterView(count);
                                    }
                                } else {
                                    if (showDialog) {
                                        noData();
                                    }
                                }
                            } else {
                                if (showDialog) {
                                    noData();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Newer-service path. It fetches the child departments, then each one's head count, and then
     * the member list. It is bound to the fragment's DESTROY event, so replies that arrive after
     * the fragment is gone are dropped.
     */
    private void loadDepartmentData(boolean showDialog) {
        HttpApi.Instanse().getContactService().getOrgChildList(jyUser.getOrgid(), tabBean.detpId, "0").
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<AllDepartmentListInfo>(getActivity(), showDialog) {
                    @Override
                    public void doOnNext(AllDepartmentListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            DeptResp deptResp = new DeptResp();
                            deptResp.deptList = new ArrayList<>();
                            // A single-element array, so the anonymous subscribers below can
                            // increment a shared counter.
                            final int[] index = {0};
                            for (DepartmentBean bean : result.getResult().getList()) {
                                final DeptBean deptBean = new DeptBean();
                                deptBean.deptId = bean.getOrg_id();
                                deptBean.name = bean.getOrg_name();
                                // Child departments sit one level deeper than the current tab.
                                deptBean.pathLength = tabBean.pathLehth + 1;
                                deptResp.deptList.add(deptBean);
                                // One head-count request per department. Replies are delivered on
                                // the main thread after this loop has returned, so deptList
                                // already holds its final size when countReply compares against
                                // it.
                                HttpApi.Instanse().getContactService().getOrgUserTotal(deptBean.deptId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                                        .subscribe(new BaseSubscriber<ResponseBody>() {
                                            @Override
                                            public void doOnNext(ResponseBody result) {
                                                try {
                                                    JSONObject mObject = new JSONObject(result.string());
                                                    String code = mObject.getString("code");
                                                    if ("000000".equals(code)) {
                                                        // memberCount is set only when the count call
                                                        // returns code "000000". Otherwise it keeps its
                                                        // default.
                                                        deptBean.memberCount = mObject.getJSONObject("result").getInt("total");
                                                    }
                                                } catch (JSONException | IOException e) {
                                                    e.printStackTrace();
                                                }
                                                countReply();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                countReply();
                                            }

                                            // The counter goes up on every reply, failed or
                                            // unparsable too, so members are always loaded.
                                            private void countReply() {
                                                index[0]++;
                                                if (index[0] >= deptResp.deptList.size()) {
                                                    respData.put(tabBean.detpId + "deptResp", deptResp);
                                                    saveData(deptResp, null);
                                                    memberList = new ArrayList<>();
                                                    loadContactData(showDialog, 1);
                                                }
                                            }
                                        });
                            }
                            // With no child departments, no count replies will arrive. The
                            // department result is stored and members are loaded straight away.
                            if (deptResp.deptList.size() == 0) {
                                respData.put(tabBean.detpId + "deptResp", deptResp);
                                saveData(deptResp, null);
                                memberList = new ArrayList<>();
                                loadContactData(showDialog, 1);
                            }
                        } else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Collects members across pages. Callers reset it to a new list before asking for page 1.
     */
    private List<ContactBean> memberList;

    /**
     * Loads one page of 50 members and calls itself for the next page until the total is reached.
     * It then builds a MemberResp from the collected list.
     */
    private void loadContactData(boolean showDialog, int page) {
        // The user-type filter string is passed to the service as it stands.
        HttpApi.Instanse().getContactService().getOrgMemberList(null, tabBean.detpId, "1,3,4,5", page, 50).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<ContactListInfo>(getActivity(), showDialog) {
                    @Override
                    public void doOnNext(ContactListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            // Each page is also written to the org contact database with
                            // insert-or-replace, so reloading the same members overwrites them
                            // rather than adding duplicates.
                            memberList.addAll(result.getResult().getMember_list());
                            DbManager.getOrgDaoSession().getContactBeanDao().insertOrReplaceInTx(result.getResult().getMember_list());
                            // Paging ends once page × page_size reaches count. With a count of
                            // 120, pages 1 and 2 (50 and 100) continue and page 3 (150) stops.
                            if (result.getResult().getPage() * result.getResult().getPage_size() < result.getResult().getCount()) {
                                loadContactData(showDialog, result.getResult().getPage() + 1);
                            } else {
                                // Only the id, name and user type are copied into each MemberBean.
                                // That is what setUpView then converts into contacts.
                                MemberResp memberResp = new MemberResp();
                                memberResp.memberInfo = new MemberResp.MemberInfo();
                                memberResp.memberInfo.userList = new ArrayList<>();
                                for (ContactBean bean : memberList) {
                                    MemberBean memberBean = new MemberBean();
                                    memberBean.personid = bean.getUser_id();
                                    memberBean.name = bean.getName();
                                    memberBean.usertype = bean.getUser_type();
                                    memberResp.memberInfo.userList.add(memberBean);
                                }
                                // The department entry was cached by loadDepartmentData before
                                // paging began, so both keys are present when the list is drawn
                                // below.
                                respData.put(tabBean.detpId + "memberResp", memberResp);
                                saveData(null, memberResp);
                                // On a background refresh, the result is only cached and saved,
                                // not drawn.
                                if (showDialog) {
                                    DeptResp resp = (DeptResp) respData.get(tabBean.detpId + "deptResp");
                                    int count = setUpView(resp, memberResp);
                                    refreshFooterView(count);
                                }
                            }
                        } else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Shows the empty view.
     */
    public void noData() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the responses to disk under the same keys the memory cache uses, on a background
     * thread. The department object is written as given, and the member object only when it is not
     * null.
     */
    public void saveData(DeptResp resp, MemberResp memberResp) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                EyuApplication.I.saveObject(resp, tabBean.detpId + "deptResp");
                if (memberResp != null) {
                    EyuApplication.I.saveObject(memberResp, tabBean.detpId + "memberResp");
                }
                return null;
            }
        }.execute();
    }

    /**
     * ButterKnife views are released here. The EventBus registration made in onActivityCreated is
     * removed at the same point.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBusWrapper.unRegister(this);
    }

    /**
     * Builds the two list headers. The first is a search bar that opens a popup over the full
     * teacher list. The second holds the tab path and, unless chooseType is 1, a select-all row.
     */
    public void addHeaderView() {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_head_view, null);
        // The popup searches mSearchList, which is empty until the teacher load has finished. Its
        // OK button posts "ok_click" for other subscribers.
        ClickUtils.clickView(view, () -> {
            MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), mSearchList,1);
            utils.setOkClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    EventBus.getDefault().post("ok_click");
                    utils.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            utils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));
        });
        TextView unread_tag_tv = ((TextView) view.findViewById(R.id.tv_search));
        unread_tag_tv.setText("搜索");
        // The search header must be added before setAdapter, which is why setUpView calls this
        // first.
        lvGroup.addHeaderView(view, null, true);
        View all_select_view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_head_all_select_js, null);
        mTabView = (OrganziTabView) (all_select_view.findViewById(R.id.tabView));
        // The tab strip gets its data twice: first plainly when the list is non-empty, and then
        // always with the extra true flag.
        if (tabBeans != null && tabBeans.size() > 0) {
            mTabView.setData(tabBeans);
        }
        mTabView.setData(tabBeans, true);
        mTabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                ((JSelectContactActivity) activity).gotoFragment(pos);
            }
        });
        RelativeLayout all_check_layout = (RelativeLayout) all_select_view.findViewById(R.id.all_check_layout);
        // A value of 1 leaves allSelect and checkBox unset. checlAllCheck, which uses them, is
        // therefore only called in the other branch.
        if (chooseType == 1) {
            all_check_layout.setVisibility(View.GONE);
        } else {
            all_check_layout.setVisibility(View.VISIBLE);
            allSelect = (TextView) all_select_view.findViewById(R.id.all_select);
            checkBox = (ImageView) all_select_view.findViewById(R.id.all_cb);
            checlAllCheck();
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    //全选还是全部取消
                    String select_status = allSelect.getText().toString();
                    // The current label decides the action. While it reads "全选" the click checks
                    // every row, and otherwise it clears them all.
                    if ("全选".equals(select_status)) {
                        setContactChecked(true);
                        allSelect.setText("全部取消");
                        checkBox.setSelected(true);
                    } else {
                        setContactChecked(false);
                        allSelect.setText("全选");
                        checkBox.setSelected(false);
                    }
                    // Tells other screens that the selection changed.
                    EventBus.getDefault().post("classInfo_choose_change");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        lvGroup.addHeaderView(all_select_view, null, true);
    }

    /**
     * Applies one checked state to every department and contact row and mirrors it in the shared
     * manager. A section-start contact appears twice in data, so add or remove is called twice for
     * that object.
     */
    private void setContactChecked(boolean isChecked) {
        for (Object o : data) {
            if (o instanceof Contact) {
                Contact item = (Contact) o;
                item.isChecked = isChecked;
                if (item.isChecked) {
                    manager.add(item);
                } else {
                    manager.remove(item);
                }
            } else if (o instanceof DeptBean) {
                DeptBean item = (DeptBean) o;
                item.isChecked = isChecked;
                if (item.isChecked) {
                    manager.addDept(item);
                } else {
                    manager.removeDept(item);
                }
            }
        }
    }

    private void checlAllCheck() {
        if (isAllCheckBoxStatus()) {
            allSelect.setText("全部取消");
            checkBox.setSelected(true);
        } else {
            allSelect.setText("全选");
            checkBox.setSelected(false);
        }
    }

    /**
     * True only when every department and contact row is checked. It stops at the first unchecked
     * row, and an empty list returns true.
     */
    private boolean isAllCheckBoxStatus() {
        Contact contact;
        DeptBean item;
        boolean isAllCheck = true;
        for (int i = 0; i < data.size(); i++) {
            Object o = data.get(i);
            if (o instanceof Contact) {
                contact = (Contact) o;
                if (!contact.isChecked) {
                    isAllCheck = false;
                    break;
                }
            } else if (o instanceof DeptBean) {
                item = (DeptBean) o;
                if (!item.isChecked) {
                    isAllCheck = false;
                    break;
                }
            }
        }
        return isAllCheck;
    }

    /**
     * Other screens post "check_all" after changing selections, so the select-all label and box
     * are worked out again from data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String o) {
        if ("check_all".equals(o)) {
            checlAllCheck();
        }
    }

}
