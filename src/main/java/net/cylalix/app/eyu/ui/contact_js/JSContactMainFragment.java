/*
 * Shows one organization's teacher contacts as an alphabetically grouped, indexed list for picking
 * people, topped by header rows for search, an optional tab path with select-all, and three
 * navigation entries. onActivityCreated reads the arguments, builds the index bar and decoration,
 * then the adapter and headers, then loads data unless the user is a visitor type. Loading takes
 * either a paged OkHttp fetch or a single ranged API request, and both end in setUpView, which
 * sorts the contacts, records where each letter group starts and refreshes the adapter and index
 * bar. Selections are kept in the shared ClassChooseManager and announced with a
 * "classInfo_choose_change" EventBus string.
 */
package net.cylalix.app.eyu.ui.contact_js;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.android.FragmentEvent;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.GlideCacheRefreshTime;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.api.OkhttpRequest;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact_js.bean.OrgTeacherBean;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.contact_v6.itemdecoration.NormalDecoration;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarRecyclerView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexLayout;
import net.cylalix.edu.common.imageloader.GlideLoader;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class JSContactMainFragment extends JSContactBaseFragment {

    /**
     * Labels of the three navigation rows, parallel to HEAD_ICONS; click handling in addHeaderView
     * dispatches by comparing a row's name with these entries, so the order and text here decide
     * which screen opens.
     */
    public static final String[] HEAD_NAME = {"下级机构", "直属学校",
            "机构通讯录"};
    /**
     * Icons for the navigation rows, paired by index with HEAD_NAME in initHeadData; its length
     * also marks the last row, whose divider is hidden.
     */
    public static final int[] HEAD_ICONS = {R.mipmap.js_next_org,  R.mipmap.js_zhishu_school,
            R.mipmap.js_org_contact};
    @BindView(R.id.recycler)
    IndexBarRecyclerView recyclerView;

    @BindView(R.id.indexLayout)
    IndexLayout indexLayout;

    private TextView allSelect;
    private RecyclerView.LayoutManager manager;
    private ImageView checkBox;

    /**
     * Raw list backing the main adapter; setUpView fills it with Contact objects only, but the
     * header decoration also accepts DeptBean entries.
     */
    private ArrayList contacts = new ArrayList<>();
    /**
     * Adapter-data indices at which each initial-letter group begins, handed to the index bar in
     * setUpView.
     */
    private ArrayList<Integer> positons = new ArrayList<>();
    private IndexBarView indexBarView;
    private JyUser jyUser;
    private NormalDecoration normalDecoration;
    private BaseQuickAdapter<Object, BaseViewHolder> adapter;
    ArrayList<Contact> mSearchList = new ArrayList<>();
    private Unbinder unbinder;
    private String mCurrentOrgaid;
    /**
     * Breadcrumb path shown in the tab view and passed to the next fragment; addTabBean appends to
     * it before each navigation.
     */
    public ArrayList<TabBean> tabBeans;
    private int chooseType;//1:单选 其他：多选
    private OrganziTabView tabView;
    private ClassChooseManager choosManager;

    @BindView(R.id.empty_layout)
    TextView mCustomEmptyView;
    private String mDeptId;

    private View rootView;
    private boolean isDisplayTabLine = false;//是否展示人员标签
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from whatever container the
        // fragment manager places it in.
        rootView = inflater.inflate(R.layout.contact_main_frament_js, null);
        unbinder = ButterKnife.bind(this, rootView);
        // Registered here and unregistered in onDestroyView, so the subscription lives exactly as
        // long as the view.
        EventBusWrapper.register(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jyUser = EyuApplication.I.getJyUser();
        // Assumes the host is a JSelectContactActivity; another host would throw a
        // ClassCastException here.
        chooseType = ((JSelectContactActivity) getActivity()).getSelect_type();
        // The arguments must carry a "tabBeans" list; a null value makes the copy below throw.
        List<TabBean> list = (ArrayList)getArguments().getSerializable("tabBeans");
        mCurrentOrgaid = getArguments().getString("orgaId");
        // An empty or missing "orgaId" falls back to the signed-in user's own organization.
        if(TextUtils.isEmpty(mCurrentOrgaid)){
            mCurrentOrgaid = jyUser.getOrgid();
        }
        mDeptId = getArguments().getString("deptId");
        isDisplayTabLine = getArguments().getBoolean("isDisplayTabLine",false);
        // Copied so later addTabBean calls extend this fragment's path without touching the list
        // stored in the arguments.
        tabBeans = new ArrayList<>(list);
        // Order matters: initIndexLayout creates normalDecoration, which initRecycler attaches,
        // and setUpViews may start a load whose result needs the adapter.
        initIndexLayout();
        initRecycler();
        setUpViews();
    }

    /**
     * Visitor and parent-visitor accounts get a no-permission message and no request; every other
     * user type hides the empty view and loads the organization's teachers.
     */
    public void setUpViews() {
        if (UserType.VISITOR.toString().equals(jyUser.getUsertype())) {
            mCustomEmptyView.setVisibility(View.VISIBLE);
            mCustomEmptyView.setText(R.string.nopermission_teacher);
            mCustomEmptyView.setVisibility(View.VISIBLE);
        } else if (UserType.PVISITOR.toString().equals(jyUser.getUsertype())) {
            mCustomEmptyView.setVisibility(View.VISIBLE);
            mCustomEmptyView.setText(R.string.nopermission_parent);
        } else {
            mCustomEmptyView.setVisibility(View.GONE);
            requestOrgData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; the network subscription in requestOrgData is tied to
        // DESTROY_VIEW so it will not deliver into these unbound views.
        unbinder.unbind();
        EventBusWrapper.unRegister(this);
    }

    public void initRecycler() {
        manager = new LinearLayoutManager(getActivity());
        choosManager = ClassChooseManager.getInstance();
        // The adapter wraps the contacts field itself, so setUpView only has to refill that list
        // and call notifyDataSetChanged.
        adapter = new BaseQuickAdapter<Object, BaseViewHolder>(R.layout.contact_main_item_v6, contacts) {
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                if (item instanceof Contact) {
                    final Contact item1 = (Contact) item;
                    // Loads the avatar from QUERYHEADBYID plus the person id; the signature from
                    // GlideCacheRefreshTime is part of the cache key, so a new signature value
                    // forces a fresh image instead of the cached one.
                    GlideLoader.with(getActivity())
                            .load(HttpActions.QUERYHEADBYID + item1.getPersonId())
                            .asBitmap()
                            .error(R.drawable.ico_user_default_small)
                            .signature(GlideCacheRefreshTime.getSignature())
                            .diskCacheStrategy(CacheStrategy.ALL)
                            .placeholder(R.drawable.ico_user_default_small)
                            .into((ImageView) helper.getView(R.id.iv_icon));
                    helper.setText(R.id.tv_name, item1.getName());

                    helper.setVisible(R.id.v_line, true);
                    // Single-select rows hide the choose icon; in multi-select, contacts marked
                    // unSelected show a fixed drawable and cannot be toggled, while others show a
                    // selector whose selected state mirrors isChecked.
                    if (chooseType == 1) {// 单选
                        helper.setGone(R.id.iv_choose, false);
                    } else {
                        helper.setGone(R.id.iv_choose, true);
                        if (item1.unSelected) {
                            helper.setImageResource(R.id.iv_choose, R.drawable.archives_range_select_class3);
                        } else {
                            helper.setImageResource(R.id.iv_choose, R.drawable.radio_notify_selector);
                            helper.getView(R.id.iv_choose).setSelected(item1.isChecked);
                        }
                    }

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In single-select mode a tap returns the contact to the activity at
                            // once; in multi-select it toggles the contact unless it is marked
                            // unSelected.
                            if (chooseType == 1) {
                                // 单选
                                ((JSelectContactActivity) getActivity()).singleSelectedResult(item1);
                            } else {
                                if (item1.unSelected) {
                                    return;
                                }
                                revertChoose(item1);
                            }
                        }
                    });
                }
            }

            // Toggles one contact's selection in ClassChooseManager, then syncs the select-all
            // header and broadcasts the change. Unchecking always succeeds; checking is capped
            // only when the host is a V6SelectContactActivity with a limit above -1. For example,
            // with limit 5 and five people already selected, the contact stays unchecked and a
            // toast shows the cap; with limit -1 there is no cap.
            private void revertChoose(Object item1) {
                if (item1 instanceof Contact) {
                    Contact person = (Contact) item1;
                    if (person.isChecked) {
                        person.isChecked = !person.isChecked;
                        choosManager.remove(person);
                    } else {
                        if(getActivity()!=null&&getActivity() instanceof V6SelectContactActivity){
                            int limit = ((V6SelectContactActivity)getActivity()).getLimit();
                            if(limit>-1){
                                if(choosManager.getSelectSize()<limit){
                                    person.isChecked = person.isChecked ? false : true;
                                    choosManager.add(person);
                                }else{
                                    ToastUtil.showToast(getActivity(),"单次选择人数上限"+limit+"人");
                                }
                            }else{
                                person.isChecked = person.isChecked ? false : true;
                                choosManager.add(person);
                            }

                        }else{
                            person.isChecked = person.isChecked ? false : true;
                            choosManager.add(person);
                        }

                    }
                }
                // Runs after every toggle, including a rejected one, so the select-all label
                // always reflects the current list.
                setCheckBox();
                EventBus.getDefault().post("classInfo_choose_change");

            }

        };
        // Headers are added before the adapter is attached, and the decoration set up in
        // initIndexLayout must already exist at this point.
        addHeaderView();
        recyclerView.addItemDecoration(normalDecoration);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);
    }

    /**
     * Builds a breadcrumb entry for a department, copying its name and id and fixing the path
     * length at 2.
     */
    public TabBean getLength2(DeptBean item) {
        TabBean tabBean = new TabBean();
        tabBean.name = item.name;
        tabBean.detpId = item.deptId;
        tabBean.pathLehth = 2;
        return tabBean;
    }

    /**
     * Sets up the letter index bar and the sticky section headers that show each contact's initial
     * letter.
     */
    public void initIndexLayout() {
        indexBarView = indexLayout.getIndexBar();
        indexLayout.setPaddingTop(80);
        // getHeaderName shifts the decoration position down by one to index contacts, and position
        // 0 gets no header text; a position past the end of contacts would throw.
        normalDecoration = new NormalDecoration(getActivity(), 1) {
            @Override
            public String getHeaderName(int pos) {
                if (pos == 0) return null;
                Object bean = contacts.get(pos - 1);
                if (bean instanceof Contact) {
                    return ((Contact) bean).getZimu();
                } else if (bean instanceof DeptBean) {
                    return ((DeptBean) bean).zimu;
                }
                return null;
            }
        };
        // Opaque gray for the section header letters.
        normalDecoration.setTextColor(0xffa9a9a9);

        recyclerView.setOffset(indexLayout.dp2px(10));
        recyclerView.setIndexbarView(indexBarView, 1);
        normalDecoration.setTextPaddingLeft(indexLayout.dp2px(18));
    }

    /**
     * Adds the header rows in a fixed order: the search bar at slot 0, then the tab path with
     * select-all at slot 1 when isDisplayTabLine is set, then the navigation list at the next free
     * slot, which is 2 or 1.
     */
    public void addHeaderView() {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_head_view, null);
        // Fixed at 56dp tall because the view is inflated without a parent and has no layout
        // params of its own.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivity(), 56)));
        // Tapping the search bar opens a member search popup anchored to the activity's leftBtn;
        // its OK button posts "ok_click" on EventBus and closes the popup.
        ClickUtils.clickView(view, () -> {
            final MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), null, 1);
            utils.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post("ok_click");
                    utils.dismiss();
                }
            });
            utils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));
        });
        ((TextView) view.findViewById(R.id.tv_search)).setText("搜索");
        adapter.addHeaderView(view, 0);
        if(isDisplayTabLine){
            View all_select_view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_head_all_select_js, null);
            tabView = (OrganziTabView)all_select_view.findViewById(R.id.tabView);
            if (tabBeans != null && tabBeans.size() > 0) {
                // Only a non-empty path is pushed into the tab view; tapping a tab asks the
                // activity to return to the fragment at that position.
                tabView.setData(tabBeans, true);
            }
            tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
                @Override
                public void onClick(int pos, View v) {
                    ((JSelectContactActivity) getActivity()).gotoFragment(pos);
                }
            });
            RelativeLayout all_check_layout = (RelativeLayout) all_select_view.findViewById(R.id.all_check_layout);
            // Select-all exists only in multi-select; in single-select allSelect and checkBox stay
            // null, which setCheckBox guards against.
            if (chooseType == 1) {
                // 单选
                all_check_layout.setVisibility(View.GONE);
            } else {
                all_check_layout.setVisibility(View.VISIBLE);
                allSelect = (TextView) all_select_view.findViewById(R.id.all_select);
                checkBox = (ImageView) all_select_view.findViewById(R.id.all_cb);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label text doubles as the toggle state: while it reads "全选" a tap
                        // checks every contact and adds them all to the manager, otherwise it
                        // clears them all and removes them.
                        String select_status = allSelect.getText().toString();
                        if ("全选".equals(select_status)) {
                            setContactChecked(true);
                            choosManager.addAllContact(contacts);
                            allSelect.setText("全部取消");
                            checkBox.setSelected(true);
                        } else {
                            setContactChecked(false);
                            choosManager.removeAllContact(contacts);
                            allSelect.setText("全选");
                            checkBox.setSelected(false);
                        }
                        EventBus.getDefault().post("classInfo_choose_change");
                    }
                });
            }
            adapter.addHeaderView(all_select_view, 1);
        }

        initHeadData();

        View headview = LayoutInflater.from(getActivity()).inflate(R.layout.contact_main_header_v6, null);
        // This local shadows the recyclerView field; it is the nested list of navigation rows
        // inside the header, not the contact list.
        RecyclerView recyclerView = (RecyclerView) headview.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setAdapter(new BaseQuickAdapter<HeadBean, BaseViewHolder>(R.layout.contact_main_item_v6, initHeadData()) {
            @Override
            protected void convert(BaseViewHolder helper, HeadBean item) {
                helper.setImageResource(R.id.iv_icon, item.iconRes);
                helper.setText(R.id.tv_name, item.name);
                helper.setVisible(R.id.view_right, true);
                helper.setGone(R.id.iv_choose, false);

                //设置行线
                helper.setVisible(R.id.v_line, helper.getAdapterPosition() == HEAD_ICONS.length - 1 ? false : true);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every navigation tap first appends a breadcrumb named after the row,
                        // then opens the matching screen with the updated path and the current
                        // organization id.
                        String tag = item.name;
                        addTabBean(tag);
                        if (HEAD_NAME[0].equals(tag)) {
                            //下级机构
                            ((JSelectContactActivity) getActivity()).nextContactMechanismFragment(tabBeans,mCurrentOrgaid);
                        } else  if (HEAD_NAME[1].equals(tag)) {
                            //直属学校
                            ((JSelectContactActivity) getActivity()).nextFragment(4,mCurrentOrgaid,tabBeans);
                        } else if(HEAD_NAME[2].equals(tag)){
                            //机构通讯录
                            ((JSelectContactActivity) getActivity()).nextFragment(1,mCurrentOrgaid,tabBeans);
                        }
                    }
                });
            }
        });

        // The navigation header sits just after whichever headers were added above, so its index
        // depends on whether the tab line is shown.
        if(isDisplayTabLine){
            adapter.addHeaderView(headview, 2);
        }else{
            adapter.addHeaderView(headview, 1);
        }

    }

    /**
     * Sets isChecked on every Contact in the list; other entry types are left alone.
     */
    private void setContactChecked(boolean isCheck) {
        Object object = null;
        for (int i = 0; i < contacts.size(); i++) {
            object = contacts.get(i);
            if (object instanceof Contact) {
                Contact contact = (Contact) object;
                contact.isChecked = isCheck;
            }
        }
    }

    /**
     * Returns early when the select-all views were never created, which happens in single-select
     * mode or when the tab line is hidden.
     */
    private void setCheckBox() {
        if (allSelect == null || checkBox == null) {
            return;
        }
        if (isAllCheckBoxStatus()) {
            allSelect.setText("全部取消");
            checkBox.setSelected(true);
        } else {
            allSelect.setText("全选");
            checkBox.setSelected(false);
        }
    }


    /**
     * True when no Contact in the list is unchecked, so an empty list also counts as all checked
     * and the label reads "全部取消".
     */
    private boolean isAllCheckBoxStatus() {

        Object object = null;
        boolean isAllCheck = true;
        for (int i = 0; i < contacts.size(); i++) {
            object = contacts.get(i);
            if (object instanceof Contact) {
                Contact contact = (Contact) object;
                if (!contact.isChecked) {
                    return false;
                }
            }
        }
        return isAllCheck;
    }

    /**
     * Appends a name-only breadcrumb to tabBeans; nothing removes it, so the path grows with each
     * navigation tap.
     */
    private void addTabBean(String tag) {
        TabBean tabBean = new TabBean();
        tabBean.name = tag;
        tabBeans.add(tabBean);
    }


    /**
     * Picks the loading path from the current user: accounts with isUseContact7 use the paged
     * fetch in getOrgTeacherList, others make one API request covering a fixed range. With no
     * signed-in user nothing loads and the dialog is not dismissed.
     */
    public void requestOrgData() {

        final JyUser jyUser = EyuApplication.I.getJyUser();

        if (jyUser == null) return;
        if(jyUser.isUseContact7()){
            getOrgTeacherList();
            return;
        }
        HashMap<String, Object> request = getMemberRequest();
        // The request is bound to DESTROY_VIEW, runs on the IO scheduler and delivers on the main
        // thread, where setUpView can touch the views.
        HttpApi.Instanse().getChooseApi(jyUser).getOrgTeacherList(request)
                .compose(this.<ResponseBody>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void onError(Throwable t) {
                        // A failed request only dismisses the dialog; the list keeps whatever it
                        // showed before.
                        dismissdialog();
                    }

                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            if (result != null) {
                                String datas = result.string();
                                Gson gson = new Gson();
                                OrgTeacherBean orgTeacherBean = gson.fromJson(datas, OrgTeacherBean.class);
                                // Only the result code "000000" with a non-empty user list updates
                                // the screen; any other response, or an exception while parsing,
                                // is ignored silently.
                                if ("000000".equals(orgTeacherBean.getResult())) {
                                    List<OrgTeacherBean.UserinfolistBean> userinfolist = orgTeacherBean.getUserinfolist();
                                    if (userinfolist != null && userinfolist.size() > 0) {
                                        ArrayList<Contact> contacts = new ArrayList<>();
                                        for (OrgTeacherBean.UserinfolistBean bean:userinfolist) {
                                            contacts.add(convertContact(bean));
                                            setUpView(contacts);
                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Maps one API user record to a Contact, taking the first pinyin reading of the name,
     * upper-cased in the default locale, as the sort key and its first character as the group
     * letter. For example, a pinyin of "LI" gives the group letter "L"; an empty pinyin leaves the
     * letter empty.
     */
    public Contact convertContact(OrgTeacherBean.UserinfolistBean memberBean) {
        Contact contact = new Contact();
        HanziConver hanziConver = HanziConver.getInst(getActivity());
        contact.setPersonId(memberBean.getPersonid());
        contact.setUserType(memberBean.getUsertype());
        contact.setAccount(memberBean.getAccount());
        String name = memberBean.getName();
        String pinyin = hanziConver.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
        contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
        contact.setPinYin(pinyin);
        contact.setName(name);
        return contact;
    }

    /**
     * 教师
     */
    private void getOrgTeacherList(){
        // compute gathers every page into one list before deliver hands the whole list to
        // setUpView, so the screen updates once rather than after each page.
        FlowableCreator.create(this, getActivity(), new FlowableCreator.OnWork<List<Contact>>() {
            @Override
            public List<Contact> compute() {
                List<Contact> list = new ArrayList<>();
                getTeacherContactList(list, 1, 30);
                return list;
            }

            @Override
            public void deliver(List<Contact> memberBeans) {
                setUpView(memberBeans);
            }
        });
    }

    /**
     * Fetches one page of the organization's users and recurses while pages come back full. With
     * pageSize 30 and 65 users it makes three requests, returning 30, 30 and 5; with exactly 60
     * users the third request returns an empty page and the recursion stops. Any exception ends
     * the chain, and pages already added to the list are kept.
     */
    private void getTeacherContactList(List<Contact> list,int pageNo,int pageSize){
        try {
            ResponseBody requestBody = OkhttpRequest.getOrgUserList(mCurrentOrgaid, "1",pageSize,pageNo);
            String  responseStr = requestBody.string();
            JSONObject jsonObject = new JSONObject(responseStr);
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if(jsonArray!=null&& jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    Contact contact = new Contact();
                    // Contacts here are built the same way as in convertContact, but from the JSON
                    // field names of this endpoint.
                    HanziConver hanziConver = HanziConver.getInst(getActivity());
                    contact.setPersonId(jsonobject.optString("user_id"));
                    contact.setUserType(jsonobject.optString("user_type"));
                    contact.setAccount(jsonobject.optString("account"));
                    String name = jsonobject.optString("user_name");
                    String pinyin = hanziConver.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                    contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                    contact.setPinYin(pinyin);
                    contact.setName(name);
                    list.add(contact);
                }
            }
            if(jsonArray!=null&&jsonArray.length()==pageSize){
                //等于当前分页大小，说明可能还有数据
                getTeacherContactList(list,pageNo+1,pageSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request body for the non-paged path: type "1" for the current organization and a single
     * range from 0 to 999, so users beyond that range are not fetched.
     */
    public HashMap<String, Object> getMemberRequest() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("groupId", mCurrentOrgaid);
        request.put("type", "1");
        request.put("start", 0);
        request.put("end", 999);// 大数值
        return request;
    }

    /**
     * Rebuilds the list from scratch: sorts the new contacts, records where each initial letter
     * begins, marks rows that need no divider, then refreshes the adapter and index bar.
     */
    public void setUpView(List<Contact> datas) {
        contacts.clear();
        positons.clear();
        dismissdialog();
        // Read right after the clear above, so it is always 0 and the recorded positions equal the
        // indices in datas.
        int deptSize = contacts.size();
        if (datas != null && datas.size() > 0) {
            // Passes the list and the current user to Contact.removeMe before sorting, so the
            // letter groups are computed on the list that remains.
            Contact.removeMe(datas, jyUser);
            Collections.sort(datas, ContactEducator.comparator);

            // Lets the shared manager flag contacts in this list that may not be chosen; convert
            // reads that flag to lock their rows.
            choosManager.setPersonUnselected(datas);
            Contact pre = null;
            for (int i = 0; i < datas.size(); i++) {
                Contact contact = datas.get(i);
                // A new group starts at the first contact and at each change of group letter. For
                // letters A, A, B, C the positions are 0, 2 and 3, and noLine is set on the
                // contacts at indices 1 and 2, where a group ends, and on the last one. The i - 1
                // > 0 check skips index 0, so a one-entry first group keeps its line.
                if ((pre == null) || (!pre.getZimu().equals(contact.getZimu()))) {
                    positons.add(deptSize + i);
                    if (i - 1 > 0) {
                        datas.get(i - 1).noLine = true;
                    }
                }
                if (i == datas.size() - 1) {
                    contact.noLine = true;
                }
                pre = contact;
                contacts.add(contact);
            }
        }
        adapter.notifyDataSetChanged();
        // The index bar receives the same list and group positions, so letter taps scroll to the
        // recorded indices.
        indexBarView.setData(recyclerView, contacts, positons, true);
    }

    /**
     * Pairs HEAD_ICONS and HEAD_NAME by index into a new list of navigation rows on each call.
     */
    public ArrayList<HeadBean> initHeadData() {
        ArrayList<HeadBean> beans = new ArrayList<>();
        for (int i = 0; i < HEAD_ICONS.length; i++) {
            beans.add(new HeadBean(HEAD_ICONS[i], HEAD_NAME[i]));
        }
        return beans;
    }

    @Override
    public void refreshAdapter() {
        // Redraws the contact list through whatever adapter the field's RecyclerView currently
        // holds, for example after selections change elsewhere.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Display data for one navigation row; its name is also the key used to choose the destination
     * when the row is tapped.
     */
    class HeadBean {
        int iconRes;
        public String name;

        public HeadBean(int iconRes, String name) {
            this.iconRes = iconRes;
            this.name = name;
        }
    }


}
