/*
 * Shows one class's members in a contact picker. It shows either three category rows (teachers,
 * students, parents) with member counts, or, when a category type is given, a letter-indexed list
 * of that category's contacts. Members come from the local database when isAllClass is set, and
 * from a department-member request otherwise. Both loaders fill the three category lists and
 * allContacts, then build the category rows through initRecycler or fill the list through
 * setUpView. Selection lives in the shared ClassChooseManager, and revertChoose and the select-all
 * box post a change event after each toggle. Tapping a category row appends a tab entry and asks
 * the host activity to open this fragment again for that category.
 */
package net.cylalix.app.eyu.ui.contact_js;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.app.beans.DeptMemberResp;
import net.cylalix.app.eyu.ui.app.beans.MemberBean;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact_js.bean.HeadBean;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class JSContactTypeFragment extends JSContactBaseFragment {
    /**
     * Backed by allDatas, so one adapter renders both HeadBean category rows and Contact rows,
     * branching on the item's class in convert.
     */
    private BaseQuickAdapter<Object, BaseViewHolder> adapter;

    private RecyclerView.LayoutManager manager;
    private View rootView;
    private Unbinder unbinder;

    /**
     * Rows built by setUpView; the letter-header decoration and the index bar read it. It stays
     * empty in category mode, so no letter headers are drawn there.
     */
    private ArrayList contacts = new ArrayList();
    /**
     * Filled by getAllMembers or getMembers and used by selection, counts and drill-down; only
     * getAllMembers empties them first, through clearList.
     */
    private ArrayList teacherList = new ArrayList();
    private ArrayList studentList = new ArrayList();  //学生
    private ArrayList parentList = new ArrayList();  //家长

    /**
     * Index in contacts of the first row of each letter group (and 0 for a department block),
     * handed to the index bar.
     */
    private ArrayList<Integer> positons = new ArrayList();
    ArrayList<Contact> mSearchList = new ArrayList<>();

    @BindView(R.id.recycler)
    IndexBarRecyclerView recyclerView;
    @BindView(R.id.indexLayout)
    IndexLayout indexLayout;
    @BindView(R.id.empty_layout)
    TextView mCustomEmptyView;

    private IndexBarView indexBarView;
    private RecyclerView header_recyclerView;
    private NormalDecoration normalDecoration;
    private ImageView checkBox;
    private TextView allSelect;
    private ClassChooseManager choosManager;

    /**
     * Value 1 means single-select: choose icons are hidden and tapping a contact hands it straight
     * to the activity. Any other value enables multi-select with the select-all header.
     */
    private int chooseType;
    /**
     * Array order defines the head index used by initHeadData and isSelected (0 teachers, 1
     * students, 2 parents). The click handlers also compare these names literally, so renaming an
     * entry breaks drill-down and bulk selection.
     */
    public static final String[] HEAD_NAME = {"教师", "学生", "家长"};
    public static final int[] HEAD_ICONS = {R.mipmap.js_grade, R.mipmap.js_grade, R.mipmap.js_grade};
    private String orgaId = "";
    /**
     * -1 shows the category rows; 0 students, 1 teachers, 2 parents list one category. These are
     * the same codes passed to nextContactTypeFragment, and they differ from the head index order
     * of HEAD_NAME.
     */
    private int type = -1;
    /**
     * Picks the table getAllMembers reads: 0 queries org contacts by class id, 1 queries class
     * members by group id, and any other value loads nothing.
     */
    private int class_type = -1;
    /**
     * Shown next to the category names in the head rows; they stay 0 when a category has no
     * members.
     */
    private int teacherCount;
    private int studentCount;
    private int parentCount;

    private ArrayList allDatas = new ArrayList();
    private ArrayList allContacts = new ArrayList();
    private OrganziTabView tabView;
    /**
     * Breadcrumb shown in the tab header; addTabBeans appends to it before opening the next level.
     */
    public ArrayList<TabBean> tabBeans;
    private HanziConver inst;
    private boolean isAllClass;
    private JyUser jyUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contact_main_frament_js, null);
        unbinder = ButterKnife.bind(this, rootView);
        // Paired with the unregister in onDestroyView so the fragment does not outlive its view on
        // the bus.
        EventBusWrapper.register(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jyUser = EyuApplication.I.getJyUser();
        // The host must be a JSelectContactActivity; the same cast is used later for drill-down,
        // tab jumps and single-select results.
        chooseType = ((JSelectContactActivity) getActivity()).getSelect_type();

        List<TabBean> tabBeans_temp = (ArrayList<TabBean>) getArguments().getSerializable("tabBeans");
        inst = HanziConver.getInst(EyuApplication.I);
        type = getArguments().getInt("type");
        class_type = getArguments().getInt("class_type");
        orgaId = getArguments().getString("orgaId");
        isAllClass = getArguments().getBoolean("isAllClass", false);

        // A fresh list, so addTabBeans appending here never alters the list held in the arguments
        // bundle or by the previous level.
        tabBeans = new ArrayList<>(tabBeans_temp);
        initIndexLayout();
        // List modes need the adapter before setUpView runs. Category mode builds it only after
        // loading, because the head rows' checked state depends on the loaded lists.
        if (type != -1) {
            initRecycler();
        }
        if (isAllClass) {
            getAllMembers();
        } else {
            getMembers();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBusWrapper.unRegister(this);
    }

    public void initRecycler() {
        manager = new LinearLayoutManager(getActivity());

        // Must be assigned before initHeadData, since isSelected reads the chosen data from this
        // manager.
        choosManager = ClassChooseManager.getInstance();
        if (type == -1) {
            initHeadData();
        }
        adapter = new BaseQuickAdapter<Object, BaseViewHolder>(R.layout.contact_main_item_v6, allDatas) {

            // Toggles one item in the shared selection. A contact is added or removed on its own,
            // while a head row adds or removes its whole category list. Afterwards the select-all
            // header is re-evaluated and listeners are notified.
            private void revertChoose(Object item) {
                if (item instanceof Contact) {
                    Contact bean = (Contact) item;
                    if (bean.isChecked) {
                        bean.isChecked = !bean.isChecked;
                        choosManager.remove(bean);
                    } else {
                        // The selection limit applies only when the host is a
                        // V6SelectContactActivity; otherwise the contact is always added.
                        if (getActivity() != null && (getActivity() instanceof V6SelectContactActivity)) {
                            int limit = ((V6SelectContactActivity) getActivity()).getLimit();
                            // A limit of -1 means no cap. With a limit of 5 and 5 already chosen,
                            // the contact stays unchecked and a toast shows the cap; with 4 chosen
                            // it is added.
                            if (limit > -1) {
                                int selectedCount = choosManager.getSelectSize();
                                if (selectedCount < limit) {
                                    bean.isChecked = bean.isChecked ? false : true;
                                    choosManager.add(bean);
                                } else {
                                    ToastUtil.showToast(getActivity(), "单次选择人数上限" + limit + "人");
                                }
                            } else {
                                bean.isChecked = bean.isChecked ? false : true;
                                choosManager.add(bean);
                            }
                        } else {
                            bean.isChecked = bean.isChecked ? false : true;
                            choosManager.add(bean);
                        }
                    }
                } else if (item instanceof HeadBean) {
                    // Bulk toggling goes through the manager only; the contacts' own isChecked
                    // flags are not changed here.
                    HeadBean bean = (HeadBean) item;
                    bean.setChecked(bean.isChecked() ? false : true);
                    if (bean.isChecked()) {
                        if (bean.getName().equals("教师")) {
                            choosManager.addAllContact(teacherList);
                        } else if (bean.getName().equals("学生")) {
                            choosManager.addAllContact(studentList);
                        } else if (bean.getName().equals("家长")) {
                            choosManager.addAllContact(parentList);
                        }
                    } else {
                        if (bean.getName().equals("教师")) {
                            choosManager.removeAllContact(teacherList);
                        } else if (bean.getName().equals("学生")) {
                            choosManager.removeAllContact(studentList);
                        } else if (bean.getName().equals("家长")) {
                            choosManager.removeAllContact(parentList);
                        }
                    }
                }
                // revertChoose is reached only when chooseType is not 1, which is exactly when
                // addHeaderView has assigned checkBox and allSelect.
                setCheckBox();
                EventBus.getDefault().post("classInfo_choose_change");
            }

            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                if (item instanceof Contact) {
                    Contact itemBean = (Contact) item;
                    // Avatars are disk-cached under a time signature, so a changed photo is fetched
                    // again once the signature changes.
                    GlideLoader.with(getActivity()).load(HttpActions.QUERYHEADBYID + itemBean.getPersonId()).asBitmap()
                            .error(R.drawable.ico_user_default_small).signature(GlideCacheRefreshTime.getSignature()).diskCacheStrategy(CacheStrategy.ALL)
                            .placeholder(R.drawable.ico_user_default_small).into(((ImageView) helper.getView(R.id.iv_icon)));

                    helper.setText(R.id.tv_name, itemBean.getName());
                    helper.setVisible(R.id.v_line, !itemBean.noLine);
                    // Single-select hides the choose icon entirely, because a tap completes the
                    // choice at once.
                    if (chooseType == 1) {
                        helper.setGone(R.id.iv_choose, false);
                    } else {
                        helper.setGone(R.id.iv_choose, true);
                        //设置未加入班级的联系人选中icon不显示
                        if (itemBean.unSelected) {
                            helper.setImageResource(R.id.iv_choose, R.drawable.archives_range_select_class3);
                        } else {
                            helper.setImageResource(R.id.iv_choose, R.drawable.radio_notify_selector);
                            helper.getView(R.id.iv_choose).setSelected(itemBean.isChecked);
                        }
                    }

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Single-select returns this contact to the activity; multi-select
                            // toggles it unless it is marked unSelected.
                            if (chooseType == 1) {
                                ((JSelectContactActivity) getActivity()).singleSelectedResult(itemBean);
                            } else {
                                //设置未加入班级的联系人选中选项不可用
                                if (itemBean.unSelected) {
                                    return;
                                }
                                revertChoose(item);
                            }
                        }
                    });

                } else if (item instanceof HeadBean) {
                    HeadBean itemBean = (HeadBean) item;
                    // Layout positions 1 to 3 are read as the three heads in HEAD_NAME order, so
                    // the header views are expected to occupy position 0 only.
                    int pos = helper.getLayoutPosition();
                    if (pos == 1) {
                        helper.setText(R.id.tv_name, itemBean.name + "(" + teacherCount + ")");
                    } else if (pos == 2) {
                        helper.setText(R.id.tv_name, itemBean.name + "(" + studentCount + ")");
                    } else if (pos == 3) {
                        helper.setText(R.id.tv_name, itemBean.name + "(" + parentCount + ")");
                    }
                    helper.setImageResource(R.id.iv_icon, R.mipmap.js_grade);
                    ImageView iv_choose = (ImageView) helper.getView(R.id.iv_choose);
                    //单选按钮
                    if (chooseType == 1) {
                        iv_choose.setVisibility(View.GONE);
                    }
                    //多选按钮
                    else {
                        iv_choose.setVisibility(View.VISIBLE);
                        iv_choose.setSelected(itemBean.isChecked());
                        // The choose icon always toggles the whole category. Tapping the rest of
                        // the row instead drills in, unless the category is already checked.
                        iv_choose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                revertChoose(item);
                            }
                        });
                    }
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In single-select mode a row tap only drills into its category, and
                            // only when that category has members, so empty categories do nothing.
                            if (chooseType == 1) {
                                if ("教师".equals(itemBean.name)) {
                                    if (teacherList.size() > 0) {
                                        addTabBeans("教师");
                                        ((JSelectContactActivity) getActivity()).nextContactTypeFragment(tabBeans, orgaId, 1, isAllClass, class_type);
                                    }
                                } else if ("学生".equals(itemBean.name)) {
                                    if (studentList.size() > 0) {
                                        addTabBeans("学生");
                                        ((JSelectContactActivity) getActivity()).nextContactTypeFragment(tabBeans, orgaId, 0, isAllClass, class_type);
                                    }
                                } else if ("家长".equals(itemBean.name)) {
                                    if (parentList.size() > 0) {
                                        addTabBeans("家长");
                                        ((JSelectContactActivity) getActivity()).nextContactTypeFragment(tabBeans, orgaId, 2, isAllClass, class_type);
                                    }
                                }
                            } else {
                                // A checked category is unchecked on tap rather than opened, so a
                                // fully chosen category can be cleared without entering it.
                                if (itemBean.isChecked()) {
                                    revertChoose(item);
                                } else {
                                    if ("教师".equals(itemBean.name)) {
                                        if (teacherList.size() > 0) {
                                            addTabBeans("教师");
                                            ((JSelectContactActivity) getActivity()).nextContactTypeFragment(tabBeans, orgaId, 1, isAllClass, class_type);
                                        }
                                    } else if ("学生".equals(itemBean.name)) {
                                        if (studentList.size() > 0) {
                                            addTabBeans("学生");
                                            ((JSelectContactActivity) getActivity()).nextContactTypeFragment(tabBeans, orgaId, 0, isAllClass, class_type);
                                        }
                                    } else if ("家长".equals(itemBean.name)) {
                                        if (parentList.size() > 0) {
                                            addTabBeans("家长");
                                            ((JSelectContactActivity) getActivity()).nextContactTypeFragment(tabBeans, orgaId, 2, isAllClass, class_type);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        };
        // Runs after the adapter exists, because both header views are attached to it.
        addHeaderView();
        recyclerView.addItemDecoration(normalDecoration);   //添加分隔符
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);
    }

    //初始化indexLayout
    public void initIndexLayout() {
        indexBarView = indexLayout.getIndexBar();
        indexLayout.setPaddingTop(80);
        normalDecoration = new NormalDecoration(getActivity(), 1) {
            @Override
            public String getHeaderName(int pos) {
                // Position 0 is the adapter's header row, so data row pos maps to contacts index
                // pos - 1. With no contacts, as in category mode, no letter header is drawn.
                if (pos == 0 || contacts == null || contacts.size() == 0) {
                    return null;
                }
                Object bean = contacts.get(pos - 1);
                String header = null;
                if (bean instanceof Contact) {
                    header = ((Contact) bean).getZimu();
                } else if (bean instanceof DeptBean) {
                    header = ((DeptBean) bean).zimu;
                }
                return header;
            }
        };
        normalDecoration.setTextColor(0xffa9a9a9);
        recyclerView.setOffset(indexLayout.dp2px(10));
        // The offset of 1 matches the single header row ahead of the contact rows.
        recyclerView.setIndexbarView(indexBarView, 1);
        normalDecoration.setTextPaddingLeft(indexLayout.dp2px(18));
    }

    public void addHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_head_view, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivity(), 56)));
        // Opens the member search popup anchored to the activity's left button. Its OK button
        // broadcasts "ok_click" and closes the popup.
        ClickUtils.clickView(view, () -> {
            MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), null, 1);
            utils.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post("ok_click");
                    utils.dismiss();
                }
            });
            utils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));
        });
        TextView tv = view.findViewById(R.id.tv_search);
        tv.setText("搜索");
        adapter.addHeaderView(view, 0);

        View all_select_view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_head_all_select_js, null);
        tabView = (OrganziTabView) all_select_view.findViewById(R.id.tabView);

        // The tab row is filled only when a breadcrumb exists; a tab tap sends the activity back
        // to the level at that position.
        if (tabBeans != null && tabBeans.size() > 0) {
            tabView.setData(tabBeans, true);
        }

        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                ((JSelectContactActivity) getActivity()).gotoFragment(pos);
            }
        });

        RelativeLayout all_check_layout = (RelativeLayout) all_select_view.findViewById(R.id.all_check_layout);
        // The select-all controls exist only in multi-select mode; in single-select mode checkBox
        // and allSelect stay unassigned.
        if (chooseType == 1) {
            all_check_layout.setVisibility(View.GONE);
        } else {
            all_check_layout.setVisibility(View.VISIBLE);
            allSelect = (TextView) all_select_view.findViewById(R.id.all_select);
            checkBox = (ImageView) all_select_view.findViewById(R.id.all_cb);
            setCheckBox();
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The direction is read from the label text, so this check and setCheckBox
                    // must use the same two label strings.
                    String select_status = allSelect.getText().toString();
                    if ("全选".equals(select_status)) {
                        setAllChecked(true);
                        allSelect.setText("全部取消");
                        checkBox.setSelected(true);
                    } else {
                        setAllChecked(false);
                        allSelect.setText("全选");
                        checkBox.setSelected(false);
                    }
                    EventBus.getDefault().post("classInfo_choose_change");
                }
            });
        }
        adapter.addHeaderView(all_select_view, 1);
    }

    /**
     * Syncs the select-all label and box with whether every member in this fragment's scope is
     * already chosen.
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
     * Converts the type code to a head index for isSelected: type 0 (students) becomes index 1,
     * type 1 (teachers) becomes 0, and 2 and -1 stay the same.
     */
    private boolean isAllCheckBoxStatus() {
        int index = -1;
        switch (type) {
            case 0:
                index = 1;
                break;
            case 1:
                index = 0;
                break;
            case 2:
                index = 2;
                break;
            case -1:
                index = -1;
                break;
        }
        return isSelected(index);
    }

    /**
     * Adds or removes every member in scope. In category mode only the head rows' flags change; in
     * list mode the listed contacts' isChecked flags follow as well.
     */
    private void setAllChecked(boolean isCheck) {
        if (isCheck) {
            switch (type) {
                case -1:
                    choosManager.addAllContact(allContacts);
                    updateHeadData(true);
                    break;
                case 0:
                    choosManager.addAllContact(studentList);
                    // updateTypeListData takes the type code, not the head index used by
                    // isSelected.
                    updateTypeListData(0, isCheck);
                    break;
                case 1:
                    choosManager.addAllContact(teacherList);
                    updateTypeListData(1, isCheck);
                    break;
                case 2:
                    choosManager.addAllContact(parentList);
                    updateTypeListData(2, isCheck);
                    break;
            }
        } else {
            switch (type) {
                case -1:
                    choosManager.removeAllContact(allContacts);
                    updateHeadData(false);
                    break;
                case 0:
                    choosManager.removeAllContact(studentList);
                    updateTypeListData(0, isCheck);
                    break;
                case 1:
                    choosManager.removeAllContact(teacherList);
                    updateTypeListData(1, isCheck);
                    break;
                case 2:
                    choosManager.removeAllContact(parentList);
                    updateTypeListData(2, isCheck);
                    break;
            }
        }
    }

    @Override
    public void refreshAdapter() {
        // Redraws every row from the current selection flags.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Records the category name under this level's orgaId as the next breadcrumb entry. Each
     * drill-in appends one more entry to this fragment's list.
     */
    private void addTabBeans(String teacher) {
        TabBean tabBean = new TabBean();
        tabBean.detpId = orgaId;
        tabBean.name = teacher;
        tabBeans.add(tabBean);

    }

    /**
     * orgaId in the request is the user's organisation, while classid carries this fragment's
     * orgaId. Members are requested in the fixed range 0 to 999.
     */
    public HashMap<String, Object> getMemberRequest() {
        HashMap<String, Object> request = new HashMap<>();

        request.put("orgaId", jyUser.getOrgid());
        request.put("start", 0);
        request.put("end", 999);
        request.put("classid", orgaId);

        request.put("usessionid", jyUser.getUsessionid());
        request.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        request.put("platformCode", jyUser.getPlatformCode());


        return request;
    }

    /**
     * Builds a minimal Contact with name, person id and user type, and derives the index letter
     * from the name's pinyin.
     */
    public Contact convertMemberBean(MemberBean memberBean) {
        Contact contact = new Contact();
        contact.setName(memberBean.name);
        contact.setPersonId(memberBean.personid);
        contact.setUserType(memberBean.usertype);
        // Takes the first pinyin reading and keeps its first upper-cased character; for a reading
        // "li" the letter is "L". An empty reading leaves the letter empty.
        String namePinyin = inst.getPinYinFromFile(memberBean.name)[0];
        String ziMu = namePinyin.toUpperCase();
        if (ziMu.length() > 0) {
            ziMu = ziMu.substring(0, 1);
        }
        contact.setZimu(ziMu);

        return contact;
    }

    /**
     * Reads members from a local table chosen by class_type and sorts them into the three
     * categories. It then either fills the list for the current type or builds the category rows.
     */
    private void getAllMembers() {
        // Empties the category lists first so that a repeat load does not duplicate members; the
        // counts are overwritten as lists refill.
        clearList();
        if (class_type == 0) {
            ContactDao mContactsDao = DbManager.getOrgDaoSession()
                    .getContactDao();
            QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
            qb.where(ContactDao.Properties.Classid.eq(orgaId));
            // Duplicates are removed before sorting and partitioning, so each person is counted
            // once.
            ArrayList<Contact> allContact = Contact.removeDup(qb.list());
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(allContact, ContactEducator.comparator);
            allContacts.clear();
            // Here allContacts becomes the whole sorted list, in letter order rather than grouped
            // by category as on the other load paths.
            allContacts = allContact;
            for (Contact item : allContact) {
                // Selection flags are reset on load; the checked state shown later comes from the
                // manager through setPersonUnselected and isSelected.
                item.isChecked = false;
                // Anything whose type is neither "teacher" nor "student" is counted as a parent.
                if ("teacher".equals(item.getType())) {
                    teacherList.add(item);
                    teacherCount = teacherList.size();
                } else if ("student".equals(item.getType())) {
                    studentList.add(item);
                    studentCount = studentList.size();
                } else {
                    parentList.add(item);
                    parentCount = parentList.size();
                }
            }
            // List modes go straight to setUpView; category mode creates the adapter now that the
            // lists and counts are known.
            if (type == 0) {
                setUpView(studentList, null);
            } else if (type == 1) {
                setUpView(teacherList, null);
            } else if (type == 2) {
                setUpView(parentList, null);
            } else if (type == -1) {
                initRecycler();
            }
        } else if (class_type == 1) {
            ClassMemberDao memberDao = DbManager.getDaoSession()
                    .getClassMemberDao();
            QueryBuilder<ClassMember> qb1 = memberDao.queryBuilder();
            qb1.where(ClassMemberDao.Properties.GroupId.eq(orgaId));
            List<ClassMember> members1 = qb1.list();
            if (members1 != null) {
                for (ClassMember item : members1) {
                    Contact contact = ClassMember.convertToContact(item);
                    // In the class member table user type "0" is a student, "1" a teacher, and any
                    // other value a parent.
                    if (contact.getUserType().equals("0")) {
                        studentList.add(contact);
                        studentCount = studentList.size();
                    } else if (contact.getUserType().equals("1")) {
                        teacherList.add(contact);
                        teacherCount = teacherList.size();
                    } else {
                        parentList.add(contact);
                        parentCount = parentList.size();
                    }
                }
                // Each category is sorted separately so that allContacts keeps teachers, then
                // students, then parents, each in letter order.
                Collections.sort(studentList, ContactEducator.comparator);
                Collections.sort(teacherList, ContactEducator.comparator);
                Collections.sort(parentList, ContactEducator.comparator);

                allContacts.clear();
                allContacts.addAll(teacherList);
                allContacts.addAll(studentList);
                allContacts.addAll(parentList);

            }
            if (type == 0) {
                setUpView(studentList, null);
            } else if (type == 1) {
                setUpView(teacherList, null);
            } else if (type == 2) {
                setUpView(parentList, null);
            } else if (type == -1) {
                initRecycler();
            }
        }
    }

    /**
     * Clears only the three category lists; allContacts, allDatas and contacts are left as they
     * are.
     */
    private void clearList() {
        if (studentList != null && studentList.size() > 0) {
            studentList.clear();
        }
        if (teacherList != null && teacherList.size() > 0) {
            teacherList.clear();
        }
        if (parentList != null && parentList.size() > 0) {
            parentList.clear();
        }
    }

    /**
     * Fetches members over the network on the io scheduler and handles the result on the main
     * thread.
     */
    private void getMembers() {
        HttpApi.Instanse().getDeptApi().getMembers(getMemberRequest()).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DeptMemberResp>(getActivity()) {
                    @Override
                    public void doOnNext(DeptMemberResp result) {
                        // The response can arrive after the view is gone, so it is dropped once
                        // getView or recyclerView is null.
                        if (getView() == null || recyclerView == null) {
                            return;
                        }
                        // Only the string "000000" counts as success; any other result, or a null
                        // response, goes to the empty view branch.
                        if (result != null && "000000".equals(result.result)) {
                            if (result.students != null && result.students.size() > 0) {
                                // Counts come from the response list sizes and are set only when a
                                // list is non-empty. The network lists are not sorted here;
                                // setUpView sorts them.
                                studentCount = result.students.size();
                                for (MemberBean memberBean : result.students) {
                                    studentList.add(convertMemberBean(memberBean));
                                }
                            }

                            if (result.parents != null && result.parents.size() > 0) {
                                parentCount = result.parents.size();
                                for (MemberBean memberBean : result.parents) {
                                    parentList.add(convertMemberBean(memberBean));
                                }
                            }

                            if (result.teachers != null && result.teachers.size() > 0) {
                                teacherCount = result.teachers.size();
                                for (MemberBean memberBean : result.teachers) {
                                    teacherList.add(convertMemberBean(memberBean));
                                }
                            }

                            // Rebuilt teachers first, then students, then parents, which is the
                            // same grouping as the class member path.
                            allContacts.clear();
                            allContacts.addAll(teacherList);
                            allContacts.addAll(studentList);
                            allContacts.addAll(parentList);

                            if (type == 0) {
                                setUpView(studentList, null);
                            } else if (type == 1) {
                                setUpView(teacherList, null);
                            } else if (type == 2) {
                                setUpView(parentList, null);
                            } else if (type == -1) {
                                // In category mode the adapter exists only from here on, so a
                                // failed request leaves the category rows unbuilt.
                                initRecycler();
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // The empty view is shown only in list modes; category mode shows
                            // nothing on failure.
                            if (type != -1) {
                                mCustomEmptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Lays out the list: optional department rows first, then the sorted contacts grouped by
     * letter. The result is appended to the adapter's data and handed to the index bar.
     */
    public void setUpView(List<Contact> contactList, ArrayList<DeptBean> data) {
        contacts.clear();
        positons.clear();
        dismissdialog();

        // Department rows share the index letter "部" and one index entry at row 0; the last
        // department row drops its divider.
        if (data != null && data.size() > 0) {
            positons.add(0);
            choosManager.setAllDeptChoosed(data);
            for (int i = 0; i < data.size(); i++) {     // 整合部门无索引
                DeptBean bean = data.get(i);
                contacts.add(bean);
                bean.zimu = "部";
                if (i == data.size() - 1) {
                    bean.noLine = true;
                }
            }
        }
        // Contact rows start after the department rows, so their group start indices are offset by
        // this count.
        int deptSize = contacts.size();     // 部门的数量
        Contact pre = null;



        if (contactList != null && contactList.size() > 0) {
            mCustomEmptyView.setVisibility(View.GONE);
            Collections.sort(contactList, ContactEducator.comparator);
            // Lets the manager flag contacts that cannot be chosen before any row is drawn.
            choosManager.setPersonUnselected(contactList);
            for (int i = 0; i < contactList.size(); i++) {
                Contact bean = contactList.get(i);
                // A letter change starts a new group. For sorted letters A, A, B, C the group
                // starts are 0, 2 and 3; rows 1 and 2 lose their divider as group ends, and row 3
                // loses it as the last row.
                if (pre == null || !pre.getZimu().equals(bean.getZimu())) {
                    positons.add(deptSize + i);   // 设置索引位置
                    if (i - 1 > 0) {
                        contactList.get(i - 1).noLine = true;
                    }
                }
                if (i == contactList.size() - 1) {
                    bean.noLine = true;
                }
                pre = bean;
                contacts.add(bean);
            }
            // Rows are appended to allDatas rather than replacing it, so the adapter shows
            // whatever allDatas already held plus these rows.
            allDatas.addAll(contacts);
            adapter.notifyDataSetChanged();
            indexBarView.setData(recyclerView, contacts, positons, true);
        } else {
            // With no contacts both the index bar and the list are hidden in favour of the empty
            // view.
            indexBarView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mCustomEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the adapter data with three head rows in HEAD_NAME order. A row starts checked when
     * every member of that category is already chosen.
     */
    public void initHeadData() {
        if (allDatas != null && allDatas.size() > 0) {
            allDatas.clear();
        }
        for (int i = 0; i < HEAD_ICONS.length; i++) {
            HeadBean headBean = new HeadBean();
            headBean.setName(HEAD_NAME[i]);
            headBean.setIconRes(HEAD_ICONS[i]);
            headBean.setChecked(isSelected(i));
            allDatas.add(headBean);
        }
    }

    /**
     * Sets the checked flag on every head row and skips any non-head items in allDatas.
     */
    private void updateHeadData(boolean isCheck) {
        for (int i = 0; i < allDatas.size(); i++) {
            Object headBean = allDatas.get(i);
            if (headBean instanceof HeadBean) {
                HeadBean bean = (HeadBean) headBean;
                bean.setChecked(isCheck);
            }
        }
    }

    /**
     * index is a type code: 0 students, 1 teachers, 2 parents. It sets isChecked on every contact
     * of that list.
     */
    private void updateTypeListData(int index, boolean isCheck) {

        if (index == 0) {
            for (int i = 0; i < studentList.size(); i++) {
                Object headBean = studentList.get(i);
                if (headBean instanceof Contact) {
                    Contact bean = (Contact) headBean;
                    bean.isChecked = isCheck;
                }
            }
        } else if (index == 1) {
            for (int i = 0; i < teacherList.size(); i++) {
                Object headBean = teacherList.get(i);
                if (headBean instanceof Contact) {
                    Contact bean = (Contact) headBean;
                    bean.isChecked = isCheck;
                }
            }
        } else if (index == 2) {
            for (int i = 0; i < parentList.size(); i++) {
                Object headBean = parentList.get(i);
                if (headBean instanceof Contact) {
                    Contact bean = (Contact) headBean;
                    bean.isChecked = isCheck;
                }
            }
        }
    }

    /**
     * i is a head index: 0 teachers, 1 students, 2 parents, -1 everyone. It returns true only when
     * the group is non-empty and every member's person id is among the chosen contacts.
     */
    private boolean isSelected(int i) {
        List<Contact> beans = new ArrayList<>();
        switch (i) {
            case 0:
                beans.addAll(teacherList);
                break;
            case 1:
                beans.addAll(studentList);
                break;
            case 2:
                beans.addAll(parentList);
                break;
            case -1:
                beans.addAll(allContacts);
                break;
        }
        boolean choose = false;
        if (beans == null) {
            return choose;
        }
        if (beans.size() == 0) {
            return choose;
        }
        ArrayList<Object> datas = choosManager.getChooseData();
        if (datas == null) {
            return choose;
        }
        if (datas.size() == 0) {
            return choose;
        }
        // Fewer chosen items than members means at least one member is unchosen. For example, 3
        // teachers against 2 chosen items returns false without comparing ids.
        if (datas.size() < beans.size()) {
            return choose;
        }

        ArrayList<Boolean> result = new ArrayList<>();
        // For each member, one true is recorded when a chosen Contact has the same person id. With
        // 3 teachers found among 5 chosen items, 3 trues equal 3 members and the result is true.
        for (int m = 0; m < beans.size(); m++) {
            Contact deptBean = beans.get(m);
            for (int n = 0; n < datas.size(); n++) {
                Object o = datas.get(n);
                if (o instanceof Contact) {
                    Contact contact = (Contact) o;
                    if (deptBean.getPersonId().equals(contact.getPersonId())) {
                        result.add(true);
                        break;
                    }
                }
            }
        }
        if (result.size() == beans.size()) {
            choose = true;
        }
        return choose;
    }

}
