/*
 * Shows one level of an organization as one flat list in a pinned-section list view: the
 * sub-departments and members of the department named by the last entry of the "tabBeans"
 * argument. Data comes first from the LruCache owned by the host activity, then from objects saved
 * through EyuApplication, then from the server. Each network result is written back to both caches
 * under the department id plus "deptResp" or "memberResp". JyUser.isUseContact7 chooses between
 * two server paths: one zips a department call with a member call, and the other fetches
 * sub-departments, then their member totals, then members page by page. setUpView turns either
 * path's responses into list rows and a fresh adapter.
 */
package net.cylalix.app.eyu.ui.contact_v6.organize;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.android.FragmentEvent;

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
import net.cylalix.app.eyu.ui.contact_v6.ContactBaseFragment;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.ContactFragment;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ChildMenuTree;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DeptListFragment extends ContactBaseFragment {


    @BindView(R.id.empty_view)
    View emptyView;

    /**
     * Mixed row list for the adapter: menu nodes or DeptBean rows first, then Contact rows. In
     * sectioned mode the first contact of each letter appears twice, and the first copy serves as
     * the section header.
     */
    ArrayList<Object> data = new ArrayList<>();

    DeptListAdapter adapter;
    /**
     * Copy of the argument list; its last entry is the department this fragment shows, and the tab
     * view shows every entry.
     */
    public ArrayList<TabBean> tabBeans;
    JyUser jyUser;
    TabBean tabBean;
    @BindView(R.id.lv_group)
    PinnedSectionListView lvGroup;
    @BindView(R.id.paddingTop)
    View paddingTop;
    @BindView(R.id.indexbar)
    IndexBarView indexbar;
    @BindView(R.id.tabView)
    OrganziTabView tabView;
    Unbinder unbinder;
    BaseActivity activity;

    ClassChooseManager manager;

    String fileUri;
    /**
     * Set to -1 under V6OrganizeActivity; otherwise it is read from the intent, with a default of
     * 1. Only the value 1 makes setUpView pass the host's selection limit to the adapter.
     */
    int chooseType;
    ResourcesBean resourcesBean;

    /**
     * Collects members across the pages of loadContactData; it is reset to an empty list before
     * page 1 is requested.
     */
    private List<ContactBean> memberList;

    /**
     * Taken from the host activity, so every fragment of that host reads and writes the same
     * entries.
     */
    LruCache<String, Object> respData ;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jyUser = EyuApplication.I.getJyUser();
        activity = (BaseActivity) getActivity();
        manager = ClassChooseManager.getInstance();
        // The arguments must carry a serializable "tabBeans" list, which is copied before use.
        List<TabBean> datas = (ArrayList<TabBean>) getArguments().getSerializable("tabBeans");
        tabBeans = new ArrayList<>(datas);
        // Any host other than V6OrganizeActivity is cast to V6SelectContactActivity, so these two
        // are the only hosts that work.
        if (activity instanceof V6OrganizeActivity) {
            respData=((V6OrganizeActivity)activity).respData;
            chooseType=-1;
        }else {
            respData=((V6SelectContactActivity)activity).respData;
            Intent intent = getActivity().getIntent();
            resourcesBean = (ResourcesBean) intent.getSerializableExtra("resourcesBean");
            chooseType = intent.getIntExtra("chooseType", 1);
            fileUri = intent.getStringExtra("fileUri");
        }
       // Needs tabView, which ButterKnife binds in onCreateView; onActivityCreated runs after
       // that, so the order holds.
       initTabBeans();
        tabBean = tabBeans.get(tabBeans.size() - 1);
        // Department tabs go through the caches and the server; other tabs are built from the
        // stored menu tree without any request.
        if (tabBean.dept) {
            loadCache();
        } else {
            // Reads the tree saved as JSON under "_tree_menu" and keeps the nodes that
            // ContactFragment.getNodeList returns for this tab's id.
            ArrayList<ChildMenuTree.ResultBean> treeList = (ArrayList<ChildMenuTree.ResultBean>) MGson.newGson().fromJson(SPUtils.getInstance().getString("_tree_menu"), new TypeToken<ArrayList<ChildMenuTree.ResultBean>>() {
            }.getType());
            List<ChildMenuTree.ResultBean> list = ContactFragment.getNodeList(treeList, tabBean.detpId);
            data.clear();
            data.addAll(list);
            // Passes an empty section list, chooseType -1 and limit -1, so these rows get no
            // section headers and ignore the host's chooseType and limit.
            adapter = new DeptListAdapter(data, getActivity(), new ArrayList<>(), -1, null, null,tabBean.pathLehth,-1);
            adapter.setFragment(DeptListFragment.this);
            lvGroup.setAdapter(adapter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v6_organize_fragment, null);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    public void initTabBeans() {
        tabView.setData(tabBeans);
        // A tab click passes its position to the host's pointFragment; the host is told apart the
        // same way as in onActivityCreated.
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                if (activity instanceof V6OrganizeActivity){
                    ((V6OrganizeActivity)getActivity()).pointFragment(pos);
                }else {
                    ((V6SelectContactActivity)getActivity()).pointFragment(pos);
                }
            }
        });
    }

    /**
     * Body for the department call on the older path: organization id, the tab's path length and
     * the department id.
     */
    public HashMap<String, Object> getDeptRequest() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orgaId", jyUser.getOrgid());
        hashMap.put("pathLength", tabBean.pathLehth);
        hashMap.put("deptId", tabBean.detpId);
        return hashMap;
    }

    /**
     * Asks for the fixed range 0 to 999 in a single request; this path does no paging.
     */
    public HashMap<String, Object> getMemberRequest() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orgaId", jyUser.getOrgid());
        hashMap.put("start", 0);
        hashMap.put("end", 999);
        hashMap.put("deptId", tabBean.detpId);
        return hashMap;
    }

    @Override
    public void refreshAdapter() {
        super.refreshAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds data from the two responses, sets a new adapter and returns the departments' member
     * totals plus the number of converted members. For example, departments with memberCount 3 and
     * 5, one more department of deptType "2", and 4 members give 3 + 5 + 4 = 12, because the type
     * "2" entry is left out.
     */
    public int setUpView(DeptResp deptResp, MemberResp memberResp) {
        int count = 0;
        data.clear();
        DeptBean lastDeptbean = null;
        if (deptResp.deptList != null && deptResp.deptList.size() > 0) {

            //检查数据
            Iterator<DeptBean> iterator = deptResp.deptList.iterator();
            // Entries of type "2" are removed from the response list itself. When deptResp comes
            // from respData, the cached object loses them too.
            while (iterator.hasNext()) {
                DeptBean deptBean = iterator.next();
                if ("2".equals(deptBean.deptType)) {
                    iterator.remove();
                } else {
                    count += deptBean.memberCount;
                }
            }
            manager.setAllDeptChoosed(deptResp.deptList);
            data.addAll(deptResp.deptList);
            if (!deptResp.deptList.isEmpty()) {
                lastDeptbean = deptResp.deptList.get(deptResp.deptList.size() - 1);
                // The last department's noLine flag is cleared here and set again below when a
                // lettered member section follows it.
                lastDeptbean.noLine=false;
            }
        }

        //关于标志位的list
        ArrayList<Integer> sectionPositions = new ArrayList<>();
        boolean haveChat = false;//是否需要拼音
        if (memberResp != null && memberResp.memberInfo != null && memberResp.memberInfo.userList != null
                && memberResp.memberInfo.userList.size() > 0) {

            //检查数据
            ArrayList<Contact> contactsT = new ArrayList<>();
            for (MemberBean member : memberResp.memberInfo.userList) {

                // A member that fails to convert ends the loop. Members before it are kept; it and
                // every member after it are dropped.
                try {
                    contactsT.add(MemberResp.convertContact(getActivity(), member));
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }

            count += contactsT.size();
            // Sorting puts contacts with the same getZimu value next to each other, which the
            // grouping loop below depends on; unsorted input would give one letter several
            // headers.
            Collections.sort(contactsT, ContactEducator.comparator);//完成排序拼音
            manager.setPersonUnselected(contactsT);

            // Fewer than 10 members are shown as a plain list, with no headers and no index bar.
            if (contactsT.size() < 10) {
                data.addAll(contactsT);
            } else {
                //选出拼音第一个letter
                Contact oldContact = null;
                haveChat = true;
                if (lastDeptbean != null) {
                    lastDeptbean.noLine=true;
                }
                // On each new letter the contact is added twice, and the row index of the first
                // copy is recorded. With departments at rows 0 and 1 and contacts A1, A2, B1
                // leading the sorted list, the rows become A1(2), A1(3), A2(4), B1(5), B1(6), and
                // sectionPositions starts [2, 5].
                for (Contact contact : contactsT) {
                    if (oldContact == null || !oldContact.getZimu().equals(contact.getZimu())) {
                        data.add(contact);
                        sectionPositions.add(data.indexOf(contact));
                        if (oldContact!=null) {
                            // Marks the last contact of the previous letter group, which is the
                            // row just before the new header.
                            oldContact.noLine = true;
                        }
                    }
                    data.add(contact);
                    oldContact = contact;
                }
            }
        }
        if (data.size() > 0) {
            int limit = -1;
            // Only the selection host with chooseType 1 supplies a limit; every other case passes
            // -1.
            if (getActivity() instanceof V6SelectContactActivity && chooseType == 1) {
                limit = ((V6SelectContactActivity) getActivity()).limit;
            }
            adapter = new DeptListAdapter(data, getActivity(), sectionPositions, chooseType, resourcesBean, fileUri,tabBean.pathLehth,limit);
            adapter.setFragment(DeptListFragment.this);
            lvGroup.setAdapter(adapter);
            if (haveChat) {
                indexbar.setVisibility(View.VISIBLE);
                // The index bar gets the same data and sectionPositions as the adapter, so its
                // letters line up with the header rows.
                indexbar.setData(lvGroup, data, sectionPositions);
                //设置PinnedHeader
                lvGroup.setIndexbarView(indexbar);
            } else {
                indexbar.setVisibility(View.GONE);
            }
        } else {
            noData();
        }
        return count;
    }

    private void refreshFooterView(int count) {

    }

    /**
     * Looks in the in-memory cache first, then in the saved objects on a background thread, then
     * on the server. An in-memory hit shows the data and sends no request. A disk hit shows the
     * saved data and starts a silent refresh that only updates the caches, so newer rows appear
     * the next time this department is opened. If both caches miss, the request runs with
     * showDialog true, which also draws the result.
     */
    public void loadCache() {
        // Only the department key is checked; a missing member entry reaches setUpView as null,
        // which it accepts.
        if (respData.get(tabBean.detpId + "deptResp") != null) {
            DeptResp deptResp = (DeptResp) respData.get(tabBean.detpId + "deptResp");
            MemberResp memberResp = (MemberResp) respData.get(tabBean.detpId + "memberResp");
            int count = setUpView(deptResp, memberResp);
            refreshFooterView(count);
        } else {
            new AsyncTask<Void, Void, Void>() {
                DeptResp deptResp;
                MemberResp memberResp;

                @Override
                protected Void doInBackground(Void... params) {
                    // readObject runs off the main thread here, and onPostExecute then uses the
                    // results on the main thread.
                    deptResp = (DeptResp) EyuApplication.I.readObject(tabBean.detpId + "deptResp");
                    memberResp = (MemberResp) EyuApplication.I.readObject(tabBean.detpId + "memberResp");
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    dismissdialog();
                    if (deptResp != null) {
                        int count = setUpView(deptResp, memberResp);
                        refreshFooterView(count);
                        requestData(false);
                    } else {
                        requestData(true);
                    }
                }
            }.execute();
        }
    }

    /**
     * showDialog also decides whether the result is drawn. With false, the responses only refresh
     * respData and the saved objects, and a failure leaves the current rows as they are.
     */
    public void requestData(final boolean showDialog) {
        if (jyUser.isUseContact7()){
            loadDepartmentData(showDialog);
        }else {
            if (showDialog) showDialog();
            // zip emits only once both the department call and the member call have answered, and
            // the DESTROY_VIEW binding ends the stream when the view is destroyed.
            Flowable.zip(HttpApi.Instanse().getChooseApi(jyUser).getDeptList(getDeptRequest()),
                    HttpApi.Instanse().getChooseApi(jyUser).getUserList(getMemberRequest()), new BiFunction<DeptResp, MemberResp, HashMap>() {
                        @Override
                        public HashMap apply(DeptResp deptResp, MemberResp memberResp) throws Exception {
                            HashMap hashMap = new HashMap();
                            hashMap.put("dept", deptResp);
                            hashMap.put("members", memberResp);
                            return hashMap;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(new BaseSubscriber<HashMap>(getActivity(), false) {
                        @Override
                        public void onError(Throwable e) {
                            dismissdialog();
                            super.onError(e);
                            if (showDialog) {
                                noData();
                            }
                        }

                        @Override
                        public void doOnNext(HashMap hashMap) {
                            dismissdialog();

                            if (hashMap.get("dept") != null) {
                                DeptResp deptResp = (DeptResp) hashMap.get("dept");
                                MemberResp memberResp = (MemberResp) hashMap.get("members");
                                // "000000" is the success code. A good department reply is cached
                                // even when the member reply failed, but the member reply is
                                // cached only when it also succeeded.
                                if ("000000".equals(deptResp.retCode)) {
                                    respData.put(tabBean.detpId + "deptResp", deptResp);
                                    if (hashMap.get("members") != null && "000000".equals(memberResp.retCode)) {
                                        respData.put(tabBean.detpId + "memberResp", memberResp);
                                        saveData(deptResp, memberResp);
                                    } else {
                                        saveData(deptResp, null);
                                    }
                                    if (showDialog) {
                                        int count = setUpView(deptResp, memberResp);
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
     * Newer path: lists this department's sub-departments, asks for each one's member total in
     * parallel, and caches the list once every total has answered. It then pages in the members
     * through loadContactData.
     */
    private void loadDepartmentData(final boolean showDialog) {
        HttpApi.Instanse().getContactService().getOrgChildList(jyUser.getOrgid(),tabBean.detpId,"0")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<AllDepartmentListInfo>(getActivity(), showDialog) {
                    @Override
                    public void doOnNext(AllDepartmentListInfo result) {
                        if ("000000".equals(result.getCode())){
                            DeptResp deptResp = new DeptResp();
                            deptResp.deptList = new ArrayList<>();
                            // This counter is shared by all the member-count callbacks. When the
                            // last reply arrives, the dept list is cached and member paging
                            // starts. A failed or unparsable reply also counts, so paging still
                            // starts.
                            final int[] index = {0};
                            for (DepartmentBean bean : result.getResult().getList()){
                                final DeptBean deptBean = new DeptBean();
                                deptBean.deptId = bean.getOrg_id();
                                deptBean.name = bean.getOrg_name();
                                // Each child sits one level deeper than the tab.
                                deptBean.pathLength = tabBean.pathLehth + 1;
                                deptResp.deptList.add(deptBean);
                                // Each reply writes memberCount into its own DeptBean, so every
                                // successful total is in place before countReply caches the list.
                                HttpApi.Instanse().getContactService().getOrgUserTotal(deptBean.deptId)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                                        .subscribe(new BaseSubscriber<ResponseBody>() {

                                            @Override
                                            public void doOnNext(ResponseBody result) {
                                                try {
                                                    JSONObject mObject = new JSONObject(result.string());
                                                    String code = mObject.getString("code");
                                                    if ("000000".equals(code)){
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

                                            private void countReply() {
                                                index[0]++;
                                                // Replies are delivered on the main thread, which is
                                                // busy running the loop above. The list is therefore
                                                // complete before the first reply is counted, and
                                                // the size compared here is final.
                                                if (index[0] >= deptResp.deptList.size()){
                                                    respData.put(tabBean.detpId + "deptResp", deptResp);
                                                    saveData(deptResp, null);
                                                    memberList = new ArrayList<>();
                                                    loadContactData(showDialog,1);
                                                }
                                            }
                                        });
                            }
                            // With no children, no count reply ever comes, so the caching and
                            // member loading are started here instead.
                            if (deptResp.deptList.size() == 0){
                                respData.put(tabBean.detpId + "deptResp", deptResp);
                                saveData(deptResp, null);
                                memberList = new ArrayList<>();
                                loadContactData(showDialog,1);
                            }

                        }else {
                            // On failure nothing is cached and no members are loaded.
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Fetches one page of 50 members, appends it to memberList and stores it in the organization
     * database. It then calls itself for the next page until the server's count is covered; each
     * page has its own subscription.
     */
    private void loadContactData(final boolean showDialog, final int page) {
        HttpApi.Instanse().getContactService().getOrgMemberList(null,tabBean.detpId,"1,3,4,5",page,50)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new BaseSubscriber<ContactListInfo>(getActivity(), showDialog) {

                    @Override
                    public void doOnNext(ContactListInfo result) {
                        if ("000000".equals(result.getCode())){
                            memberList.addAll(result.getResult().getMember_list());
                            DbManager.getOrgDaoSession().getContactBeanDao()
                                    .insertOrReplaceInTx(result.getResult().getMember_list());
                            // For a count of 120: page 1 gives 50 < 120, page 2 gives 100 < 120,
                            // and page 3 gives 150, which stops the paging.
                            if (result.getResult().getPage() * result.getResult().getPage_size() < result.getResult().getCount()){
                                loadContactData(showDialog,result.getResult().getPage()+1);
                            }else {
                                //更新缓存数据
                                MemberResp memberResp = new MemberResp();
                                // Converts the collected members into a MemberResp, so the cache
                                // and setUpView get the same type as on the older path.
                                memberResp.memberInfo = new MemberResp.MemberInfo();
                                memberResp.memberInfo.userList = new ArrayList<>();
                                for (ContactBean contactBean : memberList){
                                    MemberBean memberBean = new MemberBean();
                                    memberBean.personid = contactBean.getUser_id();
                                    memberBean.name = contactBean.getName();
                                    memberBean.usertype = contactBean.getUser_type();
                                    memberBean.avatar = contactBean.getAvatar().get_$1();
                                    memberBean.role_names = contactBean.getRole_names();
                                    memberResp.memberInfo.userList.add(memberBean);
                                }

                                respData.put(tabBean.detpId + "memberResp", memberResp);
                                // Passing null for the departments leaves their saved object
                                // untouched.
                                saveData(null, memberResp);
                                if (showDialog) {
                                    // The department list was put in respData before paging
                                    // started, either in countReply or in the no-children branch.
                                    DeptResp deptResp = (DeptResp) respData.get(tabBean.detpId + "deptResp");
                                    int count = setUpView(deptResp, memberResp);
                                    refreshFooterView(count);
                                }
                            }
                        }else {
                            // A failed page ends the paging; earlier pages stay in the database,
                            // but nothing is cached.
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                });
    }

    public void noData() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the non-null responses on a background thread under the same keys that loadCache
     * reads, so a caller passes null for the part it does not want to change. The key uses tabBean
     * as it is when the task runs.
     */
    public void saveData(final DeptResp deptResp, final MemberResp memberResp) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (deptResp != null) {
                    EyuApplication.I.saveObject(deptResp, tabBean.detpId + "deptResp");
                }
                if (memberResp != null) {
                    EyuApplication.I.saveObject(memberResp, tabBean.detpId + "memberResp");
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife view fields; the binding throws if it is cleared twice.
        unbinder.unbind();
    }
}
