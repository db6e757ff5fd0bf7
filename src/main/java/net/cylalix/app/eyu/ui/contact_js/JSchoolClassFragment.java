/*
 * Shows one level of a school's department tree as a list of class rows for a contact picker
 * hosted by JSelectContactActivity. The DeptBean list and breadcrumb tabs come from the fragment
 * arguments; convertData turns each DeptBean into an Organize, and initRecycler binds them to a
 * BaseQuickAdapter with two header views. Tapping an unchosen row drills one level deeper by
 * handing the activity an extended tab path, while the checkbox toggles the row's choice in the
 * shared ClassChooseManager. Every change of choice posts "classInfo_choose_change" on EventBus
 * and keeps the select-all header in step.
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

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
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

public class JSchoolClassFragment extends JSContactBaseFragment {
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager manager;
    private BaseQuickAdapter<Organize, BaseViewHolder> adapter;
    /**
     * Breadcrumb path down to this level; its last entry is the parent of every row shown here.
     */
    public ArrayList<TabBean> tabBeans=new ArrayList<>();
    private JyUser jyUser;
    HanziConver inst;
    private TextView allSelect;
    private ImageView checkBox;
    private OrganziTabView tabView;
    private Unbinder unbinder;
    /**
     * Picker mode read from the activity; when it is 1, the row checkboxes and the select-all
     * header are hidden.
     */
    private int chooseType;
    private ArrayList<DeptBean> subDept;
    /**
     * User type read from the activity; when it is 3, the row arrow is hidden and row taps do not
     * drill down.
     */
    private int currentType;
    @BindView(R.id.empty_layout)
    TextView mCustomEmptyView;


    /**
     * Rows of the adapter, rebuilt in place by convertData so the adapter keeps the same list
     * instance.
     */
    private ArrayList<Organize> organizes = new ArrayList<>();
    private ClassChooseManager choosManager;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.js_grade_class_choose, null);
        unbinder= ButterKnife.bind(this, rootView);
        // Paired with the unregister in onDestroyView, so events are delivered only while the view
        // exists.
        EventBusWrapper.register(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jyUser = EyuApplication.I.getJyUser();
        chooseType = ((JSelectContactActivity) getActivity()).getSelect_type();
       inst = HanziConver.getInst(EyuApplication.I);
        // The arguments must carry both "tabBeans" and "subDept"; the tabs are copied into a new
        // list, so adding to the fragment's path leaves the argument list unchanged.
        List<TabBean> datas = (ArrayList<TabBean>)getArguments().getSerializable("tabBeans");
        tabBeans = new ArrayList<>(datas);
        subDept=(ArrayList<DeptBean>)getArguments().getSerializable("subDept");
        currentType = ((JSelectContactActivity) getActivity()).getUserType();
        // Must run before initRecycler, because the adapter and the select-all state read
        // organizes.
        convertData();
        initRecycler();
    }

    public void convertData(){
        // A missing subDept leaves organizes as it was, and the list then shows no class rows.
        if(subDept!=null){
            organizes.clear();
            for(DeptBean bean:subDept){
                organizes.add(convertDept(bean));
            }
        }
    }

    /**
     * Needs at least one tab, since the parent name and id come from the last tab; an empty path
     * would make get(-1) throw. The member count is stored as text, and zimu is the upper-cased
     * first pinyin entry of the name.
     */
    public Organize convertDept(DeptBean bean){
        Organize organize= new Organize();
        organize.setClass(true);
        TabBean tabBean = tabBeans.get(tabBeans.size() - 1);
        organize.parentName=tabBean.name;
        organize.parentId=tabBean.detpId;
        organize.organizeId=bean.deptId;
        organize.organizeName=bean.name;
        organize.organizeNumber=String.valueOf(bean.memberCount);
        organize.zimu=inst.getPinYinFromFile(bean.name)[0].toUpperCase();
        organize.deptBeans=bean.subDepts;
        return organize;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBusWrapper.unRegister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        if ("loadDeptTeacherSuccess".equals(message)) {
        }
    }

    public void initRecycler() {
        manager = new LinearLayoutManager(getActivity());
        choosManager = ClassChooseManager.getInstance();
        // Hands the freshly built rows to the shared manager before the adapter first binds them.
        choosManager.setAllGradeOrClassChoosed(organizes);
        adapter = new BaseQuickAdapter<Organize, BaseViewHolder>(R.layout.contact_main_item_v6, organizes) {

            @Override
            protected void convert(BaseViewHolder helper, Organize item) {
                {
                    // setGone(id, visible) shows the view when the flag is true, so the checkbox
                    // is hidden only in mode 1; otherwise its selected state mirrors item.choose.
                    if(chooseType==1){
                        helper.setGone(R.id.iv_choose,false);
                    }else {
                        helper.setGone(R.id.iv_choose,true);
                        helper.setImageResource(R.id.iv_choose,R.drawable.radio_notify_selector);
                        helper.getView(R.id.iv_choose).setSelected(item.choose);
                    }
                    helper.setGone(R.id.iv_icon,true);
                    helper.setImageResource(R.id.iv_icon,R.mipmap.js_grade);
                    // The arrow is hidden for user type 3, which matches the empty drill-down
                    // branch in the click handler.
                    helper.setGone(R.id.view_right,currentType==3?false:true);
                    helper.setText(R.id.tv_name, item.organizeName + "(" + item.organizeNumber + ")");
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(chooseType==1){
                                if(currentType==3){
                                }
                            }else {
                                // Tapping an unchosen row opens the sub-department instead of
                                // selecting it, while tapping a chosen row clears its choice.
                                if(!item.choose){
                                    if(currentType==3){
                                    }else {
                                        // Builds the next path from a copy, so this fragment's own
                                        // tabs stay unchanged. With a last tab at pathLehth 2, the
                                        // new tab gets 3 and carries this row's id.
                                        ArrayList<TabBean> datas = new ArrayList<>(tabBeans);
                                        TabBean bean = new TabBean("", "", "", 1, item.organizeName);
                                        bean.pathLehth=tabBeans.get(tabBeans.size()-1).pathLehth+1;
                                        bean.detpId=item.organizeId;
                                        datas.add(bean);
                                        ((JSelectContactActivity) mContext).nextContactTypeFragment(datas, item.organizeId, -1,false,currentType);
                                    }
                                }else {
                                    revertChoose(item);
                                }
                            }
                            
                        }
                    });
                    helper.getView(R.id.iv_choose).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            revertChoose(item);
                        }
                    });
                }
            }

            // Flips one row, keeps the manager in step, refreshes the select-all header and tells
            // other screens through EventBus. It is reached only where the checkbox is shown, so
            // allSelect and checkBox are already set.
            private void revertChoose(Organize item) {
                item.choose = !item.choose;
                if (item.choose) {
                    choosManager.addOrganise(item);
                } else {
                    choosManager.removeOrganize(item);
                }
                setCheckBox();
                EventBus.getDefault().post("classInfo_choose_change");
            }
        };
        addHeaderView();
        recyclerView.setLayoutManager(manager);
        // Focus is turned off so the list does not take focus on its own.
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
        
        recyclerView.setFocusableInTouchMode(false);
    }

    /**
     * Builds a tab for a department fixed at path depth 2, using its name and id.
     */
    public TabBean getLength2(DeptBean item) {
        TabBean length = new TabBean();
        length.name = item.name;
        length.detpId = item.deptId;
        length.pathLehth = 2;
        return length;
    }

    private void setCheckBox() {
        // The label switches to "全部取消" once every row is chosen and back to "全选" otherwise; the
        // box's selected state follows the label.
        if (isAllCheckBoxStatus()) {
            allSelect.setText("全部取消");
            checkBox.setSelected(true);
        } else {
            allSelect.setText("全选");
            checkBox.setSelected(false);
        }
    }

    private boolean isAllCheckBoxStatus() {
        // With no rows the loop does not run, so an empty list counts as all chosen.
        boolean isAllCheck = true;   // 默认是全选状态
        for (int i = 0; i < organizes.size(); i++) {
            Organize organize =  organizes.get(i);
            if (!organize.choose) {
                isAllCheck = false;
                break;
            }
        }
        return isAllCheck;
    }

    /**
     * Sets every row to the same state and adds or removes each one from the manager in turn.
     */
    private void setAllChecked(boolean isCheck) {
        for (int i = 0; i < organizes.size(); i++) {
            Organize organize =  organizes.get(i);
            organize.choose = isCheck;
            if (organize.choose) {
                choosManager.addOrganise(organize);
            } else {
                choosManager.removeOrganize(organize);
            }
        }
    }

    @Override
    public void refreshAdapter() {
        choosManager.setAllGradeOrClassChoosed(organizes);
        // allSelect and checkBox are assigned only when chooseType is not 1, so the header update
        // is skipped in mode 1.
        if (chooseType != 1) setCheckBox();
        recyclerView.getAdapter().notifyDataSetChanged();
    }
    /**
     * Adds the search bar at header index 0 and the breadcrumb/select-all bar at index 1, so both
     * sit above the class rows.
     */
    public  void addHeaderView(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_head_view, null);
        // Fixes the search header height at 56dp, converted to pixels for this screen.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivity(), 56)));
        ClickUtils.clickView(view, () -> {
            MemberSearchWindowUtils utils = new  MemberSearchWindowUtils(getActivity(), null, 1);
            // Confirming in the member search window posts "ok_click" for subscribers and then
            // closes the window.
            utils.setOkClickListener(v -> {
                EventBus.getDefault().post("ok_click");
                utils.dismiss();
            });
            utils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));
        });
        ((TextView) view.findViewById(R.id.tv_search)).setText("搜索");
        adapter.addHeaderView(view,0);
        View all_select_view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_head_all_select_js, null);
        tabView= all_select_view.findViewById(R.id.tabView);
        // The breadcrumb is filled only when there is a path; tapping a tab asks the activity to
        // return to the fragment at that position.
        if(tabBeans!=null&&tabBeans.size()>0){
            tabView.setData(tabBeans,true);
        }
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                ((JSelectContactActivity) getActivity()).gotoFragment(pos);
            }
        });
        RelativeLayout all_check_layout = (RelativeLayout) all_select_view.findViewById(R.id.all_check_layout);
        if(chooseType==1){
            all_check_layout.setVisibility(View.GONE);
        }else {
            all_check_layout.setVisibility(View.VISIBLE);
            allSelect =  all_select_view.findViewById(R.id.all_select);
            checkBox =  all_select_view.findViewById(R.id.all_cb);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label text is the toggle state: "全选" means the next tap selects all
                    // rows, and any other text means it clears them. The manager gets both the
                    // per-row updates and the bulk call.
                    String select_status = allSelect.getText().toString();
                    if ("全选".equals(select_status)) {
                        setAllChecked(true);
                        choosManager.addAllOrganise(organizes);
                        allSelect.setText("全部取消");
                        checkBox.setSelected(true);
                    } else {
                        setAllChecked(false);
                        choosManager.removeAllOrganize(organizes);
                        allSelect.setText("全选");
                        checkBox.setSelected(false);
                    }
                    // Posted after either branch, so listeners hear about a bulk change as they do
                    // about a single-row change.
                    EventBus.getDefault().post("classInfo_choose_change");
                }
            });
        }
        adapter.addHeaderView(all_select_view,1);
    }
}
