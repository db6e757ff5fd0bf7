/*
 * Fragment that lists an organization's departments and teachers so the user can pick contacts,
 * either one at a time or by multiple selection. onActivityCreated reads the selection type, the
 * user type, the tab path and the org id, builds the index bar and the adapter with its header
 * rows, and then loads data unless the user is a visitor. Teachers are read from the local
 * database, the cached department list is shown first, and then a fresh list is requested from the
 * server; each result rebuilds the rows through setUpView and is written back to the cache.
 * Selection lives in the isChecked flags of the rows and is mirrored into the shared
 * ClassChooseManager, and every change posts "classInfo_choose_change" on the EventBus.
 */
package net.cylalix.app.eyu.ui.contact_js;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.trello.rxlifecycle2.android.FragmentEvent;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.GlideCacheRefreshTime;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.app.beans.DeptResp;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.ui.classinfo.bean.SchoolTeacher;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.contact_v6.itemdecoration.NormalDecoration;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarRecyclerView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexLayout;
import net.cylalix.edu.common.imageloader.GlideLoader;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * 机构列表内容页
 */
public class JSMechanismFragment extends JSContactBaseFragment{

    /**
     * Bound by ButterKnife in onCreateView, so it must be bound before initIndexLayout and
     * initRecycler use it in onActivityCreated.
     */
    @BindView(R.id.recycler)
    IndexBarRecyclerView recyclerView;
    private View rootView;
    private Unbinder unbinder;
    private JyUser jyUser;
    private RecyclerView.LayoutManager manager;
    private ClassChooseManager choosManager;
    private int chooseType;
    private String orgaId;
    /**
     * Shows the Contact and DeptBean rows from contacts below its header views; convert picks a
     * layout branch from the runtime type of each row.
     */
    private BaseQuickAdapter<Object, BaseViewHolder> adapter;
    /**
     * Raw list shared by the adapter, the header decoration and the select-all logic. setUpView
     * refills it in place, with departments first and teachers after them, so the adapter sees the
     * change without being rebuilt.
     */
    private ArrayList contacts = new ArrayList();
    /**
     * Indexes into contacts where an index-bar group starts: 0 for the department block, and
     * deptSize + i for each teacher whose zimu differs from the previous teacher's.
     */
    private ArrayList<Integer> positons = new ArrayList<>();
    private NormalDecoration normalDecoration;
    /**
     * The text of this label doubles as the select-all state: the checkbox handler compares it
     * with "全选" to decide whether to select or clear. This field and checkBox are assigned only
     * when chooseType is not 1.
     */
    private TextView allSelect;
    private ImageView checkBox;//全选按钮
    private OrganziTabView tabView;
    /**
     * Replaced in onActivityCreated by a copy of the "tabBeans" argument and shown in the tab view
     * of the second header.
     */
    public ArrayList<TabBean> tabBeans = new ArrayList<>();
    @BindView(R.id.empty_layout)
    TextView mCustomEmptyView;
    /**
     * User type read from the activity. It decides whether the extra header row opens
     * nextGradeFragment(2) (type 3) or addFragment(5).
     */
    private int currentType;
    private IndexBarView indexBarView;
    @BindView(R.id.indexLayout)
    IndexLayout indexLayout;
    ArrayList<Contact> mOftenUserList = new ArrayList<>();
    /**
     * Passed to the search popup at the moment it is opened. It stays empty until ContactLoadUtils
     * finishes, so a search opened before then gets whatever list is held at that time.
     */
    ArrayList<Contact> mSearchList = new ArrayList<>();
    /**
     * Inflates without a parent, binds the views and registers on the event bus. onDestroyView
     * undoes the last two.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contact_main_frament_js, null);
        unbinder = ButterKnife.bind(this, rootView);
        EventBusWrapper.register(this);
        return rootView;
    }


    /**
     * The order matters here. chooseType and tabBeans must be set before initRecycler, because
     * addHeaderView reads both, and initIndexLayout must run before initRecycler, which attaches
     * the normalDecoration that initIndexLayout creates.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jyUser = EyuApplication.I.getJyUser();
        chooseType = ((JSelectContactActivity) getActivity()).getSelect_type();
        currentType = ((JSelectContactActivity) getActivity()).getUserType();
        // The arguments must carry a non-null tabBeans list, because copying it into a new
        // ArrayList below throws NullPointerException if it is absent.
        List<TabBean> datas = (ArrayList<TabBean>) getArguments().getSerializable("tabBeans");
        orgaId = getArguments().getString("orgaId");
        // An empty or missing orgaId falls back to the logged-in user's own org id, which
        // getDeptRequest then sends.
        if (TextUtils.isEmpty(orgaId)) {
            orgaId = jyUser.getOrgid();
        }
        tabBeans = new ArrayList<>(datas);
        initIndexLayout();
        initRecycler();
        setUpViews();
    }


    /**
     * The two visitor user types only get a no-permission message and never trigger a load. Any
     * other type hides the empty view and starts loadDatas.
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
            loadDatas();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBusWrapper.unRegister(this);
    }

    /**
     * A "loadDeptTeacherSuccess" string posted on the bus reloads the teachers. This reload passes
     * jyUser.getOrgid() rather than orgaId to loadSchoolTeacher.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String o) {
        if ("loadDeptTeacherSuccess".equals(o)) {
            loadSchoolTeacher(jyUser.getOrgid());
        }
    }



    /**
     * Builds the adapter over contacts, adds the header views and attaches the decoration, the
     * layout manager and the adapter to the recycler. addHeaderView runs before setAdapter so the
     * headers exist when the list first lays out.
     */
    public void initRecycler() {
        manager = new LinearLayoutManager(getActivity());
        choosManager = ClassChooseManager.getInstance();
        adapter = new BaseQuickAdapter<Object, BaseViewHolder>(R.layout.contact_main_item_v6,
                contacts) {


            @Override
            protected void convert(BaseViewHolder helper, final Object o) {

                // Contact row: the avatar is loaded from the person-id URL, with the default icon
                // as placeholder and error image. The chooser icon is hidden when chooseType is 1,
                // and otherwise shows either the fixed unselectable icon or the live checked
                // state.
                if (o instanceof Contact) {
                    final Contact item = (Contact) o;
                    GlideLoader.with(getActivity()).load(HttpActions.QUERYHEADBYID + item.getPersonId()).asBitmap()
                            .error(R.drawable.ico_user_default_small).signature(GlideCacheRefreshTime.getSignature())
                            .diskCacheStrategy(CacheStrategy.ALL).placeholder(R.drawable.ico_user_default_small)
                            .into((ImageView) helper.getView(R.id.iv_icon));
                    helper.setText(R.id.tv_name, item.getName());
                    helper.setVisible(R.id.v_line, !item.noLine);
                    // With chooseType 1, a tap does not change any flag and instead hands the
                    // contact to the activity's singleSelectedResult.
                    if (chooseType == 1) {
                        helper.setGone(R.id.iv_choose, false);
                    } else {
                        helper.setGone(R.id.iv_choose, true);
                        // Contacts that setPersonUnselected marked as unSelected get a fixed icon,
                        // and their taps are ignored in the click handler below.
                        if (item.unSelected) {
                            helper.setImageResource(R.id.iv_choose, R.drawable.archives_range_select_class3);
                        } else {
                            helper.setImageResource(R.id.iv_choose, R.drawable.radio_notify_selector);
                            helper.getView(R.id.iv_choose).setSelected(item.isChecked);
                        }
                    }

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (chooseType == 1) {
                                ((JSelectContactActivity) getActivity()).singleSelectedResult(
                                        item);
                            } else {
                                if (item.unSelected) {
                                } else {
                                    revertChoose(item);
                                }
                            }
                        }
                    });
                } else if (o instanceof DeptBean) {
                    // Department row: the label is rebuilt at setText below as the name plus the
                    // member count, so a department "A" with memberCount 12 reads "A(12)".
                    final DeptBean item = (DeptBean) o;
                    helper.setVisible(R.id.v_line, !item.noLine);
                    GlideLoader.with(getActivity()).load(R.mipmap.v6_dept).asBitmap()
                            .into((ImageView) helper.getView(R.id.iv_icon));
                    helper.setText(R.id.tv_name, item.name);
                    String name = item.name + "";

                    if (chooseType == 1) {
                        helper.setGone(R.id.iv_choose, false);
                    } else {
                        helper.setGone(R.id.iv_choose, true);
                        // Only departments with a positive memberCount get a toggleable chooser.
                        // Those with zero or fewer show the fixed icon, and their chooser clicks
                        // do nothing.
                        if (item.memberCount > 0) {
                            helper.setImageResource(R.id.iv_choose, R.drawable.radio_notify_selector);
                            helper.getView(R.id.iv_choose).setSelected(item.isChecked);
                        } else {
                            helper.setImageResource(R.id.iv_choose, R.drawable.archives_range_select_class3);
                        }
                    }

                    name += "(" + item.memberCount + ")";
                    helper.setText(R.id.tv_name, name);
                    // In multiple-selection mode, tapping a checked department unchecks it, while
                    // tapping an unchecked one opens it as a sub-level (nextFragment with level
                    // 2). Checking a department is therefore only possible through the chooser
                    // icon.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View new_view) {
                            if (chooseType == 1) {
                                ((JSelectContactActivity) getActivity()).nextFragment(
                                        item.deptId, item.name, 2);
                            } else {
                                if (item.isChecked) {
                                    revertChoose(item);
                                } else {
                                    ((JSelectContactActivity) getActivity()).nextFragment(
                                            item.deptId, item.name, 2);
                                }
                            }
                        }
                    });
                    helper.getView(R.id.iv_choose).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.memberCount <= 0) {

                            } else {
                                revertChoose(item);
                            }

                        }
                    });
                }
            }

            // Flips the selection of one row and keeps the shared ClassChooseManager in step with
            // it. It then refreshes the select-all header and broadcasts the change.
            private void revertChoose(Object o) {
                if (o instanceof Contact) {
                    Contact item = (Contact) o;
                    // Unchecking a contact is always allowed. Checking one is capped only when the
                    // host is a V6SelectContactActivity whose limit is above -1: with a limit of 5
                    // and 5 people already chosen, a toast appears and the row stays unchecked.
                    if (item.isChecked) {
                        item.isChecked = !item.isChecked;
                        choosManager.remove(item);
                    } else {
                        if (getActivity() != null && getActivity() instanceof V6SelectContactActivity) {
                            int limit = ((V6SelectContactActivity) getActivity()).getLimit();
                            if (limit > -1) {
                                if (choosManager.getSelectSize() < limit) {
                                    item.isChecked = item.isChecked ? false : true;
                                    choosManager.add(item);
                                } else {
                                    ToastUtil.showToast(getActivity(), "单次选择人数上限" + limit + "人");
                                }
                            } else {
                                item.isChecked = item.isChecked ? false : true;
                                choosManager.add(item);

                            }
                        } else {
                            item.isChecked = item.isChecked ? false : true;
                            choosManager.add(item);
                        }
                    }

                } else if (o instanceof DeptBean) {
                    // Departments toggle without any limit, and addDept or removeDept follows the
                    // new state.
                    DeptBean item = (DeptBean) o;
                    item.isChecked = item.isChecked ? false : true;
                    if (item.isChecked) {
                        choosManager.addDept(item);
                    } else {
                        choosManager.removeDept(item);
                    }
                }
                // setCheckBox uses allSelect and checkBox, which exist only when chooseType is not
                // 1. revertChoose is reached only from the non-single branches, so that holds.
                setCheckBox();
                // Other listeners use this string event to refresh their selected-count displays.
                EventBus.getDefault().post("classInfo_choose_change");
            }
        };
        addHeaderView();
        recyclerView.addItemDecoration(normalDecoration);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);

    }
    /**
     * Converts a department into a TabBean carrying its name and id, with pathLehth set to 2.
     */
    public TabBean getLength2(DeptBean departmentList) {
        TabBean length2 = new TabBean();
        length2.name = departmentList.name;
        length2.detpId = departmentList.deptId;
        length2.pathLehth = 2;
        return length2;
    }



    public void initIndexLayout() {
        indexBarView = indexLayout.getIndexBar();
        indexLayout.setPaddingTop(80);
        // Decoration that draws group titles. Position 0 is the search header and gets no title;
        // other positions read contacts at pos - 1, so pos 1 maps to contacts[0], which is a
        // department whose zimu setUpView set to "部".
        normalDecoration = new NormalDecoration(getActivity(), 1) {
            @Override
            public String getHeaderName(int pos) {
                String name = null;
                // position 0 is the search header
                if  (pos != 0) {
                    Object o = contacts.get(pos -1);
                    if (o instanceof Contact) {
                        name = ((Contact) o).getZimu();
                    } else if (o instanceof DeptBean) {
                        name = ((DeptBean) o).zimu;
                    }

                }
                return name;
            }
        };
        // Group titles are drawn in grey and indented by 18dp, and the index bar is linked to the
        // recycler with a 10dp offset.
        normalDecoration.setTextColor(0xffa9a9a9);
        recyclerView.setOffset(indexLayout.dp2px(10.0F));
        recyclerView.setIndexbarView(indexBarView, 1);
        normalDecoration.setTextPaddingLeft(indexLayout.dp2px(18.0F));
    }

    /**
     * Adds the search row as header 0, the tabs and select-all row as header 1, and, for user
     * types 3 and 4, an extra entry row as header 2.
     */
    public void addHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_head_view, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(getActivity(), 56)));
        // Each click builds a new popup over the current mSearchList. Its OK button posts
        // "ok_click" on the bus and closes the popup.
        ClickUtils.clickView(view, () -> {
            MemberSearchWindowUtils  utils = new MemberSearchWindowUtils(getActivity(), mSearchList, 1);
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
        // The same adapter instance created in initRecycler receives the headers, so this must be
        // called after the adapter exists.
        adapter.addHeaderView(view, 0);
        View all_select_view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_head_all_select_js,
                null);
        tabView = all_select_view.findViewById(R.id.tabView);
        // Tabs are filled only when the list is non-empty. A tab click asks the activity to go to
        // that tab's position.
        if (tabBeans != null && tabBeans.size() > 0) {
            tabView.setData(tabBeans, true);
        }
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                ((JSelectContactActivity) getActivity()).gotoFragment(pos);
            }
        });
        RelativeLayout all_check_layout = all_select_view.findViewById(R.id.all_check_layout);
        // In single-selection mode the select-all block is hidden, and checkBox and allSelect stay
        // null.
        if (chooseType == 1) {
            all_check_layout.setVisibility(View.GONE);
        } else {
            all_check_layout.setVisibility(View.VISIBLE);
            checkBox = all_select_view.findViewById(R.id.all_cb);
            allSelect = (TextView) all_select_view.findViewById(R.id.all_select);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "全选" means nothing is selected yet, so a click checks every row and adds the
                    // whole contacts list to the manager; any other label text clears the rows and
                    // removes them from the manager. The label and the checkbox are then flipped
                    // to match.
                    String select_status = allSelect.getText().toString();
                    if ("全选".equals(select_status)) {
                        setAllChecked(true);
                        choosManager.addAllContact(contacts);
                        allSelect.setText("全部取消");
                        checkBox.setSelected(true);
                    } else {
                        setAllChecked(false);
                        choosManager.removeAllContact(contacts);
                        allSelect.setText("全选");
                        checkBox.setSelected(false);
                    }
                    EventBus.getDefault().post("classInfo_choose_change");
                }
            });
        }
        adapter.addHeaderView(all_select_view, 1);
        // The extra entry row is added only for user types 3 and 4, and its click target depends
        // on currentType.
        int userType = ((JSelectContactActivity) getActivity()).getUserType();
        if (userType == 3 || userType == 4) {
            View jiaxiaoView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_main_item_v6, null);
            ((TextView) jiaxiaoView.findViewById(R.id.tv_name)).setText("家校通讯录");
            ((ImageView) jiaxiaoView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.js_jiaxiao);
            LinearLayout root = jiaxiaoView.findViewById(R.id.name_layout);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentType == 3) {
                        ((JSelectContactActivity) getActivity()).nextGradeFragment(2);
                    } else {
                        ((JSelectContactActivity) getActivity()).addFragment(5);
                    }

                }
            });
            adapter.addHeaderView(jiaxiaoView, 2);
        }
    }


    /**
     * Resets tabBeans to a single tab named "可选范围", clearing any earlier entries first.
     */
    public void initTabBeans() {
        if (tabBeans != null && tabBeans.size() > 0) {
            tabBeans.clear();
        }
        TabBean bean = new TabBean();
        bean.name = "可选范围";
        tabBeans.add(bean);
    }

    /**
     * Syncs the label and checkbox to the rows: "全部取消" when every row is checked, "全选" otherwise.
     */
    private void setCheckBox() {
        if (isAllCheckBoxStatus()) {
            allSelect.setText("全部取消");
            checkBox.setSelected(true);
        } else {
            allSelect.setText("全选");
            checkBox.setSelected(false);
        }
    }

    /**
     * Returns false at the first unchecked Contact or DeptBean row. For an empty contacts list it
     * returns true, so the label then reads "全部取消".
     */
    private boolean isAllCheckBoxStatus() {
        boolean isAllCheck = true;

        for (int i = 0; i < contacts.size(); i++) {
            Object o = contacts.get(i);
            if (o instanceof Contact) {
                final Contact contact = (Contact) o;
                if (!contact.isChecked) {
                    return false;
                }
            } else if (o instanceof DeptBean) {
                final DeptBean item = (DeptBean) o;
                if (!item.isChecked) {
                    return false;
                }
            }
        }
        return isAllCheck;
    }

    /**
     * Sets the flag on every row. Departments are also added to or removed from the manager one by
     * one here, while contacts are synced in bulk by the caller.
     */
    private void setAllChecked(boolean isCheck) {

        for (int i = 0; i < contacts.size(); i++) {
            Object o = contacts.get(i);
            if (o instanceof Contact) {
                final Contact contact = (Contact) o;
                contact.isChecked = isCheck;
            } else if (o instanceof DeptBean) {
                final DeptBean item = (DeptBean) o;
                item.isChecked = isCheck;
                if (isCheck) {
                    choosManager.addDept(item);
                } else {
                    choosManager.removeDept(item);
                }
            }
        }

    }


    /**
     * Loads data for the fragment's orgaId, which may be the org passed in the arguments rather
     * than the user's own.
     */
    public void loadDatas() {
        loadSchoolTeacher(orgaId);
    }

    /**
     * Reads every SchoolTeacher row from the org database on the io thread and converts each one
     * to a Contact. The list reaches loadCache on the main thread; orgId is not used in this query
     * and only feeds loadSearchTeacher.
     */
    public void loadSchoolTeacher(String orgId) {
        Flowable.create((FlowableEmitter<ArrayList<Contact>> e) -> {
            // A null query result is treated as an empty list, so loadCache still runs and the
            // departments still load.
            List<SchoolTeacher> teachers = DbManager.getOrgDaoSession().getSchoolTeacherDao().queryBuilder().list();
            ArrayList<Contact> list = new ArrayList<>();
            if (teachers != null) {
                for (SchoolTeacher item : teachers) {
                    list.add(SchoolTeacher.convertToContact(item));
                }
            }
            e.onNext(list);
            e.onComplete();
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new BaseSubscriber<List<Contact>>() {
                            @Override
                            public void doOnNext(List<Contact> result) {
                                loadCache(result);
                            }
                        }
                );
        // Starts right after the database read is subscribed, so the search list and the main list
        // load side by side.
        loadSearchTeacher(orgId);
    }


    /**
     * Loads the school's teachers for the search popup. When loading ends, the loaded list
     * replaces mSearchList and setPersonUnselected is applied to it through the shared manager.
     */
    public void loadSearchTeacher(String orgId) {
        ContactLoadUtils.getInstance(getActivity(), new ContactLoadUtils.LoadListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadBackground(ArrayList<Contact> contacts, ArrayList<Contact> contactTeacher, ArrayList<Contact> contactStudent, ArrayList<Contact> contactParent) {
            }

            @Override
            public void onLoadEnd(ArrayList<Contact> contacts, ArrayList<Contact> contactTeacher, ArrayList<Contact> contactStudent, ArrayList<Contact> contactParent) {
                mSearchList = contacts;
                choosManager.setPersonUnselected(mSearchList);
            }
        }).loadSchoolTeacher(orgId);
    }



    /**
     * Rebuilds contacts and positons from departments and teachers, then refreshes the adapter and
     * the index bar. It returns the member count of the listed departments plus the number of
     * teachers left after removing the user: departments A(3), "年级组"(5) and B(4) with 10 teachers
     * including the user give 3 + 4 + 9 = 16.
     */
    public int setUpView(List<Contact> datas, ArrayList<DeptBean> deptBeans) {
        int count = 0;
        contacts.clear();
        positons.clear();
        dismissdialog();
        // Group 0 is added whenever any departments are passed, even if all of them are filtered
        // out as "年级组".
        if (deptBeans != null && deptBeans.size() > 0) {
            positons.add(0);
            choosManager.setAllDeptChoosed(deptBeans);
            for (int i = 0; i < deptBeans.size(); i++) {
                DeptBean item = deptBeans.get(i);
                // Departments named "年级组" are neither listed nor counted.
                if (!"年级组".equals(item.name)) {
                    count += item.memberCount;
                    contacts.add(item);
                    item.zimu = "部";
                    // noLine goes on the bean at the last index of deptBeans, which is only listed
                    // if that bean is not "年级组".
                    if (i == deptBeans.size() - 1) {
                        item.noLine = true;
                    }
                }

            }
        }
        // Teachers start right after the listed departments, so their contacts indexes are
        // deptSize + i.
        int deptSize = contacts.size();

        if (datas != null && datas.size() > 0) {
            // The logged-in user is removed before counting, so the count and the list leave them
            // out.
            Contact.removeMe(datas, jyUser);
            count += datas.size();
            // Sorting first makes teachers with the same zimu adjacent, which the grouping loop
            // relies on. With deptSize 2 and teachers whose zimu are A, A, B, positons gets 2 and
            // 4, and the teacher at index 1 gets noLine.
            Collections.sort(datas, ContactEducator.comparator);
            choosManager.setPersonUnselected(datas);
            Contact pre = null;
            for (int i = 0; i < datas.size(); i++) {
                Contact contact = datas.get(i);
                if (pre == null || !(pre.getZimu().equals(contact.getZimu()))) {
                    positons.add(deptSize+ i);
                    if (i - 1 > 0) {
                        datas.get(i - 1).noLine = true;
                    }
                }
                pre = contact;
                contacts.add(contact);
            }
        }
        // The adapter and the index bar both read the refilled contacts, and the index bar also
        // reads positons.
        adapter.notifyDataSetChanged();
        indexBarView.setData(recyclerView, contacts, positons, true);
        return count ;
    }

    /**
     * Refreshes through the recycler's attached adapter, which is the adapter field once
     * initRecycler has run.
     */
    @Override
    public void refreshAdapter() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }



    /**
     * Shows a loading dialog and reads the cached department response in the background. If one
     * exists it is shown at once; in both cases requestData then fetches fresh data, and setUpView
     * dismisses the dialog.
     */
    public void loadCache(List<Contact> teacher) {
        showDialog();
        new AsyncTask<Void, Void, Void>() {
            DeptResp resp;

            @Override
            protected Void doInBackground(Void... voids) {
                // The cache key is built from the user's own org id plus "deptResp", the same key
                // the save steps in requestData write to.
                resp = (DeptResp) EyuApplication.I.readObject(jyUser.getOrgid() + "deptResp");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (resp != null) {
                    setUpView(teacher, resp.deptList);
                    requestData(teacher);
                } else {
                    requestData(teacher);
                }
            }
        }.execute();
    }

    /**
     * Keeps exactly one footer showing the total: it is reused if present and added otherwise. A
     * count of 16 shows "共16人".
     */
    private void refreshFooterView(int count) {
        int footerCount = adapter.getFooterLayoutCount();
        if (footerCount > 0) {
            View footerView = adapter.getFooterLayout();
            ((TextView) footerView.findViewById(R.id.item_count)).setText("共" + count + "人");
        } else {
            View footerView = View.inflate(getActivity(), R.layout.item_contact_count, null);
            ((TextView) footerView.findViewById(R.id.item_count)).setText("共" + count + "人");
            adapter.addFooterView(footerView);
        }
    }
    /**
     * Fetches departments from one of two back ends, chosen by isUseContact7. Each successful path
     * rebuilds the list around the same teacher list and caches the departments.
     */
    public void requestData(List<Contact> teacher) {
        if (jyUser.isUseContact7()) {
            HttpApi.Instanse().getContactService()
                    .getOrgChildList(jyUser.getOrgid(), jyUser.getOrgid(), "0")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new BaseSubscriber<AllDepartmentListInfo>() {
                                   @Override
                                   public void doOnNext(AllDepartmentListInfo result) {
                                       // Lists the user's child orgs, then fires one member-total
                                       // request per child. The list is built only after every
                                       // reply has arrived.
                                       if (result != null) {
                                           ArrayList<DeptBean> list = new ArrayList<>();
                                           // counts finished member-total requests
                                           int[] index = {0};
                                           for (DepartmentBean bean : result.getResult().getList()) {
                                               DeptBean deptBean = new DeptBean();
                                               deptBean.deptId = bean.getOrg_id();
                                               deptBean.name = bean.getOrg_name();
                                               list.add(deptBean);
                                               HttpApi.Instanse().getContactService()
                                                       .getOrgUserTotal(deptBean.deptId)
                                                       .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                                       .observeOn(io.reactivex.android.schedulers.AndroidSchedulers
                                                               .mainThread())
                                                       .compose(bindUntilEvent(FragmentEvent.DESTROY))
                                                       .subscribe(new BaseSubscriber<ResponseBody>() {
                                                           @Override
                                                           public void doOnNext(ResponseBody result) {
                                                               try {
                                                                   JSONObject mObject = new JSONObject(result.string());
                                                                   String code = mObject.getString("code");
                                                                   // Only the "000000" code sets the member count from
                                                                   // result.total. Any other code leaves memberCount as
                                                                   // it was, but the reply still counts toward
                                                                   // completion.
                                                                   if ("000000".equals(code)) {
                                                                       deptBean.memberCount =
                                                                               mObject.getJSONObject("result")
                                                                                       .getInt("total");
                                                                   }
                                                                   // The replies are delivered on the main thread, so
                                                                   // this counter is bumped one reply at a time. With 3
                                                                   // departments, the third reply builds the list,
                                                                   // updates the footer and caches it. A JSON or IO
                                                                   // error jumps past the increment, so that reply does
                                                                   // not count.
                                                                   if (++index[0] >= list.size()) {
                                                                       int count = setUpView(teacher, list);
                                                                       refreshFooterView(count);
                                                                       // Saves the completed list under the same cache key
                                                                       // that loadCache reads, so the next open can show it
                                                                       // without waiting.
                                                                       Flowable.create((FlowableEmitter<DeptResp> e) -> {
                                                                           DeptResp resp = new DeptResp();
                                                                           resp.deptList = list;
                                                                           EyuApplication.I
                                                                                   .saveObject(resp, jyUser.getOrgid() +
                                                                                           "deptResp");
                                                                           e.onComplete();
                                                                       }, BackpressureStrategy.BUFFER).subscribe();
                                                                   }
                                                               } catch (JSONException | IOException e) {
                                                                   e.printStackTrace();
                                                               }

                                                           }
                                                       });
                                           }
                                           // With no child orgs no total requests fire, so the
                                           // empty list is built and cached right away.
                                           if (list.size() == 0) {
                                               int count = setUpView(teacher, list);
                                               refreshFooterView(count);
                                               Flowable.create((FlowableEmitter<DeptResp> e) -> {
                                                   DeptResp resp = new DeptResp();
                                                   resp.deptList = list;
                                                   EyuApplication.I
                                                           .saveObject(resp, jyUser.getOrgid() +
                                                                   "deptResp");
                                                   e.onComplete();
                                               }, BackpressureStrategy.BUFFER).subscribe();
                                           }
                                       } else {
                                           // A null result still shows the teachers, but the
                                           // footer is not updated on this branch.
                                           setUpView(teacher, null);
                                       }
                                   }
                               }
                    );
        } else {
            // Older back end: a single request with getDeptRequest returns the departments
            // together with their counts.
            HttpApi.Instanse().getChooseApi(jyUser)
                    .getDeptList(getDeptRequest())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<DeptResp>() {
                        // On failure only the dialog is closed, and whatever list is already
                        // shown, such as the cached one, stays in place.
                        @Override
                        public void onError(Throwable t) {
                            dismissdialog();
                        }

                        @Override
                        public void doOnNext(DeptResp result) {
                            // The whole response is cached, and the footer is not updated on this
                            // path.
                            if (result != null) {
                                setUpView(teacher, result.deptList);
                                Flowable.create((FlowableEmitter<DeptResp> e) -> {
                                    EyuApplication.I.saveObject(result, jyUser.getOrgid() + "deptResp");
                                    e.onComplete();
                                }, BackpressureStrategy.BUFFER).subscribe();
                            } else {
                                setUpView(teacher, null);
                            }
                        }
                    });
        }


    }

    /**
     * Request body for the older back end: orgaId fills both orgaId and deptId, with pathLength 1.
     */
    public HashMap<String, Object> getDeptRequest() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("orgaId", orgaId);
        request.put("pathLength", 1);
        request.put("deptId", orgaId);
        return request;
    }


}
