/*
 * Lists the grades under the department named by the last breadcrumb tab, letting the user either
 * open a grade's classes or select all of its classes at once. On start it shows any list cached
 * under the user's org id, then fetches the department tree and replaces the list in place,
 * recomputing each grade's chosen flag from the shared ClassChooseManager selection. Selections
 * are stored in that manager as class-level Organize objects built from each grade's
 * sub-departments, so a grade counts as chosen only when every one of its classes is there.
 * Selection changes are posted on the EventBus as "classInfo_choose_change", and the header
 * carries a search entry, the breadcrumb tab strip and, outside mode 1, a select-all toggle.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.beans.ClassDeptResp;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.widget.OrganziTabView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 年级和班级的Fragment
 */
public class JSchoolGradeFragment extends JSContactBaseFragment {

    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    TextView mCustomEmptyView;


    private RecyclerView.LayoutManager manager;
    private BaseQuickAdapter<Organize, BaseViewHolder> adapter;
    /**
     * Grade rows backing the adapter; the adapter keeps this same list object, so refreshes clear
     * and refill it rather than assigning a new list.
     */
    private ArrayList<Organize> organizes;

    private View rootView;
    private Unbinder unbinder;
    private JyUser jyUser;
    HanziConver inst;
    private ClassChooseManager choosManager;
    private OrganziTabView tabView;
    /**
     * Breadcrumb path whose last entry is the department being shown; several methods read that
     * last element, so the list must not be empty.
     */
    public ArrayList<TabBean> tabBeans = new ArrayList<>();
    /**
     * Read from the host activity: 1 means browse only (no check icons, a tap opens the grade),
     * any other value turns on selection.
     */
    private int chooseType;


    private TextView allSelect;
    private ImageView checkBox;

    /**
     * True when a cached list was shown at start; its negation is passed as the flag argument of
     * the request's BaseSubscriber.
     */
    private boolean isCache = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.js_grade_class_choose, null);
        unbinder = ButterKnife.bind(this, rootView);
        // Paired with the unregister call in onDestroyView.
        EventBusWrapper.register(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jyUser = EyuApplication.I.getJyUser();
        chooseType = ((JSelectContactActivity) getActivity()).getSelect_type();
        inst = HanziConver.getInst(EyuApplication.I);

        // The "tabBeans" argument must be present; it is copied into a new list that this fragment
        // owns.
        List<TabBean> tabBeans = (ArrayList<TabBean>) getArguments().getSerializable("tabBeans");
        this.tabBeans = new ArrayList<>(tabBeans);
        // Same key the successful fetch writes to, so the last server result is shown before the
        // new request returns.
        organizes = (ArrayList<Organize>) EyuApplication.I.readObject(jyUser.getOrgid() + "grade_organizes");

        manager = new LinearLayoutManager(getActivity());
        choosManager = ClassChooseManager.getInstance();

        // A non-empty cache is shown at once with its chosen flags recomputed from the current
        // selection; otherwise an empty list gives the adapter something non-null to hold.
        if (organizes != null && organizes.size() > 0) {
            checkOrganize();
            isCache = true;
        } else {
            organizes = new ArrayList<>();
            isCache = false;
        }
        // The adapter is built before the request starts, since the response handler calls
        // notifyDataSetChanged on it.
        initRecycler();
        zipRequest();
    }

    /**
     * Fetches the child departments of the last tab on the io scheduler and handles the reply on
     * the main thread.
     */
    public void zipRequest() {
        HttpApi.Instanse().getDeptApi().getDeptTree(getDeptRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ClassDeptResp>(getActivity(), !isCache) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void doOnNext(ClassDeptResp result) {
                        // The list is replaced only when the result code equals "000000"; any
                        // other reply leaves the cached or empty list on screen.
                        if (result != null && "000000".equals(result.result)) {
                            organizes.clear();
                            if (result.deptTree != null) {
                                for (DeptBean bean : result.deptTree) {
                                    organizes.add(convertDept(bean));
                                }
                            }

                            // Chosen flags are recomputed before the redraw so rows match the
                            // manager's current selection.
                            checkOrganize();
                            adapter.notifyDataSetChanged();
                            // Writes the freshly converted list under the same key read at start.
                            EyuApplication.I.saveObject(organizes, jyUser.getOrgid() + "grade_organizes");
                        }

                    }
                });
    }

    //选中状态初始化
    private void checkOrganize() {
        // Grades with no sub-departments keep their existing choose flag; the rest get true only
        // when all their classes are selected.
        for (int i = 0; i < organizes.size(); i++) {
            Organize organize = organizes.get(i);
            ArrayList<DeptBean> deptBeans = organize.deptBeans;
            if (!(deptBeans == null || deptBeans.size() <= 0)) {
                organize.choose = isSelected(deptBeans);
            }
        }
    }

    /**
     * Builds class-level entries from a grade's sub-departments; each takes the last tab as
     * parent, and null or empty input returns an empty list.
     */
    public ArrayList<Organize> convertDeptClass(ArrayList<DeptBean> deptBeans) {
        ArrayList<Organize> organizes = new ArrayList<>();
        if (deptBeans != null && deptBeans.size() > 0) {
            for (DeptBean deptBean : deptBeans) {
                Organize organize = new Organize();
                organize.setClass(true);

                TabBean tabBean = tabBeans.get(tabBeans.size() - 1);

                organize.parentName = tabBean.name;
                organize.parentId = tabBean.detpId;
                organize.organizeId = deptBean.deptId;
                organize.organizeName = deptBean.name;
                // The index letter is the first element of the pinyin array for the name,
                // upper-cased.
                organize.zimu = inst.getPinYinFromFile(deptBean.name)[0].toUpperCase();
                organize.deptBeans = deptBean.subDepts;
                organizes.add(organize);
            }
        }
        return organizes;
    }

    /**
     * Builds one grade row from a tree node; its subDepts are kept as deptBeans and later become
     * the class entries that are selected.
     */
    public Organize convertDept(DeptBean deptBean) {
        Organize organize = new Organize();
        organize.setGrade(true);
        TabBean tabBean = tabBeans.get(tabBeans.size()-1);
        organize.parentName = tabBean.name;
        organize.parentId = tabBean.detpId;
        organize.organizeId = deptBean.deptId;
        organize.organizeName = deptBean.name;
        organize.zimu = inst.getPinYinFromFile(deptBean.name)[0].toUpperCase();
        organize.deptBeans = deptBean.subDepts;
        return organize;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBusWrapper.unRegister(this);
    }


    public void initRecycler() {

        adapter = new BaseQuickAdapter<Organize, BaseViewHolder>(R.layout.contact_main_item_v6,
                organizes) {
            @Override
            protected void convert(BaseViewHolder helper, Organize item) {
                // The icon's selected state is computed from the manager on every bind rather than
                // from item.choose.
                if (chooseType == 1) {
                    helper.setGone(R.id.iv_choose, false);
                } else {
                    helper.setGone(R.id.iv_choose, true);
                    helper.setImageResource(R.id.iv_choose, R.drawable.radio_notify_selector);
                    helper.getView(R.id.iv_choose).setSelected(isSelected(item.deptBeans));
                }
                helper.setGone(R.id.iv_icon, true);
                helper.setImageResource(R.id.iv_icon, R.mipmap.js_grade);
                helper.setGone(R.id.view_right, true);
                helper.setText(R.id.tv_name, item.organizeName);

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // In mode 1 a tap always drills down: a copy of the path gets a new tab
                        // carrying the grade's id and name, and is passed with the grade's
                        // sub-departments to the activity.
                        if (chooseType == 1) {
                            ArrayList<TabBean> tabBeans = new ArrayList<>(JSchoolGradeFragment.this.tabBeans);
                            TabBean tabBean = new TabBean("", "", "", 1, item.organizeName);
                            // One level deeper than the current last tab, e.g. a last tab with
                            // pathLehth 2 gives 3.
                            tabBean.pathLehth = JSchoolGradeFragment.this.tabBeans.get(JSchoolGradeFragment.this.tabBeans.size() - 1).pathLehth + 1;
                            tabBean.detpId = item.organizeId;

                            tabBeans.add(tabBean);
                            ((JSelectContactActivity) mContext).nextClassFragment(tabBeans, item.deptBeans);
                        } else {
                            // In selection mode a tap opens a grade that is not chosen, but on a
                            // chosen grade it deselects all of that grade's classes instead.
                            if (!item.choose) {
                                ArrayList<TabBean> tabBeans = new ArrayList<>(JSchoolGradeFragment.this.tabBeans);
                                TabBean tabBean = new TabBean("", "", "", 1, item.organizeName);
                                tabBean.pathLehth = JSchoolGradeFragment.this.tabBeans.get(JSchoolGradeFragment.this.tabBeans.size() - 1).pathLehth + 1;
                                tabBean.detpId = item.organizeId;

                                tabBeans.add(tabBean);
                                ((JSelectContactActivity) mContext).nextClassFragment(tabBeans, item.deptBeans);
                            } else {
                                revertChoose(item);
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Tapping the icon itself always toggles the grade, whatever its current state.
                helper.getView(R.id.iv_choose).setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        revertChoose(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            // Flips the grade's flag, adds or removes every class built from its sub-departments,
            // updates the select-all header and announces the change.
            private void revertChoose(Organize organize) {
                organize.choose = !organize.choose;
                if (organize.choose) {
                    choosManager.addAllOrganise(convertDeptClass(organize.deptBeans));
                } else {
                    choosManager.removeAllOrganize(convertDeptClass(organize.deptBeans));
                }
                setCheckBox();
                EventBus.getDefault().post("classInfo_choose_change");
            }
        };
        // Headers are attached before the adapter is set on the RecyclerView.
        addHeaderView();
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);
    }

    /**
     * True only when every sub-department id appears among the manager's chosen entries; null or
     * empty input, or nothing chosen, gives false.
     */
    private boolean isSelected(ArrayList<DeptBean> deptBeans) {
        if (deptBeans == null || deptBeans.size() == 0) return false;
        ArrayList<Organize> organizes = choosManager.getChooseGradeOrClass();
        if (organizes == null || organizes.size() == 0) return false;
        ArrayList<Boolean> results = new ArrayList<>();
        for (int i = 0; i < deptBeans.size(); i++) {
            DeptBean deptBean = deptBeans.get(i);
            for (int j = 0; j < organizes.size(); j++) {
                Organize selectOrganize = organizes.get(j);
                if (deptBean.deptId.equals(selectOrganize.organizeId)) {
                    results.add(true);
                    // The break adds at most one true per sub-department, so the count cannot pass
                    // deptBeans.size(); e.g. 3 classes with 2 chosen gives 2, not 3, and returns
                    // false.
                    break;
                }
            }
        }
        if (results.size() == deptBeans.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds two headers: the search row at position 0 and the tab strip with select-all at position
     * 1.
     */
    public void addHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_head_view,
                null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(getActivity(), 56)));
        // Opens the member search popup anchored to the activity's leftBtn view; its OK button
        // posts "ok_click" and closes the popup.
        ClickUtils.clickView(view, () -> {
            MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), null, 1);
            utils.setOkClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post("ok_click");
                    utils.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            utils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));
        });
        ((TextView) view.findViewById(R.id.tv_search))
                .setText("搜索");
        adapter.addHeaderView(view, 0);

        View all_select_view = LayoutInflater.from(getActivity()).
                inflate(R.layout.contact_head_all_select_js, null);

        tabView = (OrganziTabView) all_select_view.findViewById(R.id.tabView);

        // The tab strip is filled only when the path has entries.
        if (tabBeans != null && tabBeans.size() > 0) {
            tabView.setData(tabBeans, true);
        }

        // A tab tap asks the activity to go back to the fragment for that tab index.
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int tab, View view) {
                ((JSelectContactActivity) getActivity()).gotoFragment(tab);
            }
        });

        RelativeLayout all_check_layout = (RelativeLayout) all_select_view.findViewById(R.id.all_check_layout);
        // allSelect and checkBox are assigned only outside mode 1, so code that touches them must
        // not run in mode 1.
        if (chooseType == 1) {
            all_check_layout.setVisibility(View.GONE);
        } else {
            all_check_layout.setVisibility(View.VISIBLE);
            allSelect = (TextView) all_select_view.findViewById(R.id.all_select);
            checkBox = (ImageView) all_select_view.findViewById(R.id.all_cb);
            setCheckBox();
            checkBox.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // The toggle's state is read from its label, so these labels and the ones in
                    // setCheckBox must match exactly.
                    String select_status = allSelect.getText().toString();
                    //全选该年级所有班级
                    if ("全选".equals(select_status)) {
                        setAllChecked(true);
                        allSelect.setText("全部取消");
                        checkBox.setSelected(true);
                    } else {
                        setAllChecked(false);
                        //全部取消操作
                        allSelect.setText("全选");
                        checkBox.setSelected(false);
                    }
                    EventBus.getDefault().post("classInfo_choose_change");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }


        adapter.addHeaderView(all_select_view, 1);
    }

    /**
     * Sets the select-all label and icon from whether every grade is fully chosen.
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
     * True when the count of fully chosen grades equals the grade count; a grade with no
     * sub-departments never counts, so it keeps this false, while an empty list gives 0 == 0 and
     * true. E.g. 4 grades with 3 fully chosen returns false.
     */
    private boolean isAllCheckBoxStatus() {
        ArrayList<Boolean> results = new ArrayList<>();
        for (int i = 0; i < organizes.size(); i++) {
            Organize organize = organizes.get(i);
            ArrayList<DeptBean> deptBeans = organize.deptBeans;
            if (deptBeans != null && deptBeans.size() > 0) {
                boolean flag = isSelected(deptBeans);
                if (flag) {
                    results.add(flag);
                }
            }
        }
        if (results.size() == organizes.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds or removes every class of every grade one at a time and sets each class entry's flag;
     * the grade rows' own choose flags are not changed here.
     */
    private void setAllChecked(boolean flag) {
        for (int i = 0; i < organizes.size(); i++) {
            Organize organize = organizes.get(i);
            ArrayList<Organize> convertDeptClass = convertDeptClass(organize.deptBeans);
            for (int j = 0; j < convertDeptClass.size(); j++) {
                Organize organizeClass = convertDeptClass.get(j);
                organizeClass.choose = flag;
                if (flag) {
                    choosManager.addOrganise(organizeClass);
                } else {
                    choosManager.removeOrganize(organizeClass);
                }
            }
        }
    }

    /**
     * Hands the grade list to the manager, updates the select-all header only outside mode 1 where
     * those views exist, then redraws all rows.
     */
    @Override
    public void refreshAdapter() {
        choosManager.setAllGradeOrClassChoosed(organizes);
        if (chooseType != 1) setCheckBox();
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String string) {
    }

    /**
     * Request body for the department tree: the user's org id plus the path length and department
     * id of the last tab.
     */
    public HashMap<String, Object> getDeptRequest() {
        TabBean tabBean = tabBeans.get(tabBeans.size() - 1);
        HashMap<String, Object> request = new HashMap<>();
        request.put("orgaId", jyUser.getOrgid());
        request.put("pathLength", tabBean.pathLehth);
        request.put("deptId", tabBean.detpId);
        return request;
    }
}
