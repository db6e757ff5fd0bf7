/*
 * Lets the user pick notification recipients from a header of category rows that open
 * sub-choosers, above a list of the current selection or, when nothing is selected, of recent
 * recipients. The header rows come from the "type" extra, teacher or manager. The shared
 * ChooseManager holds the selection; whenever an EventBus string or OrganizeMsg announces a
 * change, showChoosePerson rebuilds a sectioned list from ChooseManager.getBeans(). An empty
 * selection makes it ask the manager for history, which comes back through onLoadHistoryEnd. A
 * single header view is moved onto whichever adapter lv_group currently shows.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.app.adapter.HisoryChooseAdapter;
import net.cylalix.app.eyu.ui.app.adapter.NotifyChooseAdapter;
import net.cylalix.app.eyu.ui.app.adapter.NotifyIndexBarAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//发通知联系人选择。
public class NotifyChooseActivity extends BaseActivity implements ChooseManager.LoadDataListener{
    /**
     * CHOOSE_DELETE is matched against OrganizeMsg.msg, while CHOOSE_CHANGE_ACTION and
     * CHOOSE_REFRESH arrive as plain String events and are handled the same way.
     */
    public static final String CHOOSE_DELETE = "action_delete";
    public static final String CHOOSE_OK = "action_choose_ok";
    /**
     * Fixed category rows filled by initTop; a row's position decides which sub-chooser the item
     * click listener opens.
     */
    ArrayList<ContactSelectedBean> datas = new ArrayList<>();
    NotifyChooseAdapter adapter;
    ChooseManager chooseManager;
    /**
     * Inflated once and reused, so it must be detached from one adapter's layout before being
     * added to the next.
     */
    View header;
    RecyclerView recyclerView;
    public static final String CHOOSE_CHANGE_ACTION = "action_choose_change";
    public static final String CHOOSE_REFRESH = "action_choose_refresh";
    @BindView(R.id.lv_group)
    RecyclerView lv_group;
    /**
     * Either type_teacher or type_manager; it picks the category set and what each clicked
     * position means.
     */
    int type;
    Unbinder unbinder;
    //顶部点击事件布局
    LinearLayout ll_all;
    //顶部全选控件
    ImageView iv_cb;
    //顶部已选择接收人文字
    TextView hasChoose;
    /**
     * Supplied by the launching intent and forwarded to ClassChooseActivity in teacher mode.
     */
    private ArrayList<Organize> organizes = new ArrayList<>();
    /**
     * Flattened rows for NotifyIndexBarAdapter, with section header entries mixed in among the
     * selected organizes; cleared and refilled on every showChoosePerson.
     */
    private ArrayList<Organize> chooseOrganizes = new ArrayList<>();
    /**
     * Indices in chooseOrganizes at which each section header sits.
     */
    private ArrayList<Integer> sectionPos = new ArrayList<Integer>();
    List<HistoryEntry> curHistoryEntry;

    NotifyIndexBarAdapter pinnedStudentAdapter;
    public static final int type_teacher = 0;
    public static final int type_manager = 1;
    @BindView(R.id.rightBtn4)
    TextView rightBtn;
    /**
     * Array index equals the clicked row position used in the item click listener.
     */
    public static final String[] top_teacher = {"我的班级" ,"我的同事"};
    public static final String[] top_manager = {"教师" , "学生" , "家长" ,"我的班级"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notiy_choose);
        // Registers with the shared ChooseManager; onDestroy removes it and
        // unregisters from EventBus.
        ChooseManager.getInstance().addAc(this);
        // Registered before the CHOOSE_CHANGE_ACTION post at the end of onCreate, so this activity
        // receives that post and builds its first list.
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this);
        chooseManager = ChooseManager.getInstance();
        type = getIntent().getIntExtra("type", type_teacher);
        organizes = (ArrayList<Organize>) getIntent().getSerializableExtra("organizes");
        initTop();
        adapter = new NotifyChooseAdapter(this, datas);

        header = LayoutInflater.from(this).inflate(R.layout.notify_choose_header, null);
        recyclerView = header.findViewById(R.id.recycler);

        hasChoose = header.findViewById(R.id.tv_hasChoose);
        ll_all = header.findViewById(R.id.ll_all);
        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // isSelected 0 marks a chosen row and 1 an unchosen one, as allSelected also reads
                // it; the new state is pushed to every row and to the manager.
                isAllChoose = !isAllChoose;
                //如果要全选
                if(isAllChoose) {
                    for(Organize or : chooseOrganizes) {
                        or.isSelected = 0;
                        chooseManager.chooseOrganise(or);
                    }
                }else {
                    for(Organize or : chooseOrganizes) {
                        or.isSelected = 1;
                        chooseManager.disChooseOrganize(or);
                    }
                }
                pinnedStudentAdapter.notifyDataSetChanged();
                iv_cb.setSelected(isAllChoose);
                // The right button is shown only while the toggle has just chosen everything.
                if(isAllChoose) {
                    rightBtn.setVisibility(View.VISIBLE);
                }else {
                    rightBtn.setVisibility(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Assigned before any click or event can reach the code that reads it.
        iv_cb = header.findViewById(R.id.iv_cb);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        lv_group.setLayoutManager(new LinearLayoutManager(this));


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(type == type_teacher) {
                    if(position == 0) {
                        //我的班级
                        Intent intent = new Intent(getActivity(), ClassChooseActivity.class);
                        intent.putExtra("organizes", organizes);
                        startActivity(intent);
                    } else if(position == 1){
                        //我的同事
                        Intent intent = new Intent(getActivity(), TeacherChooseActivity.class);
                        intent.putExtra("isManager", false);
                        startActivity(intent);
                    }else if(position == 2 ) {
                        //我的学生
                        Intent intent = new Intent(getActivity(), StudentAndParentActivity.class);
                        intent.putExtra("isFromFriend", true);
                        startActivity(intent);
                    }
                }else {
                    if(position == 0) {
                        //教师
                        Intent intent = new Intent(getActivity(), TeacherChooseActivity.class);
                        intent.putExtra("isManager", true);
                        startActivity(intent);
                    } else if(position == 1) {
                        //学生
                        Intent intent = new Intent(getActivity(), TeacherOrStudentActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }else if(position == 2) {
                        //家长
                        Intent intent = new Intent(getActivity(), TeacherOrStudentActivity.class);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    }else if(position == 3) {
                        //我的班级
                        Intent intent = new Intent(getActivity(), ClassChooseActivity.class);
                        intent.putExtra("from", true);
                        startActivity(intent);
                    }else if(position == 4) {
                        //创建分组
                        startActivity(new Intent(getActivity() ,GroupNotifyActivity.class));
                    }
                }
            }
        });
        // Organize and history loading report back through the LoadDataListener methods below.
        chooseManager.setLoadDataListener(this);
        // Posted on the main thread to a ThreadMode.MAIN subscriber, so EventBus delivers it at
        // once and the list exists before onCreate returns.
        EventBus.getDefault().post(CHOOSE_CHANGE_ACTION);
    }
    public void showHistory() {
        // No return value; the rows arrive later in onLoadHistoryEnd.
        chooseManager.loadHistoryDb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onCreate so neither the manager nor EventBus calls back
        // into a destroyed activity.
        ChooseManager.getInstance().removeAc(this);
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Must run after type is read and before the adapter is built from datas. Teacher rows all get
     * showTop true and showBottom false; manager rows get showBottom for indices 0 and 1 and
     * showTop for index 0 and the last index, 3.
     */
    public void initTop() {
        if(type == type_teacher) {
            for (int i = 0; i < top_teacher.length; i++) {
                String s = top_teacher[i];
                ContactSelectedBean st = new ContactSelectedBean();
                st.id = s;
                st.name = s;
                st.itemType = 0;
                st.showBottom = false;
                st.showTop = true;
                datas.add(st);

            }
        }else if(type == type_manager) {
            for (int i = 0; i < top_manager.length; i++) {
                String s = top_manager[i];
                ContactSelectedBean st = new ContactSelectedBean();
                st.id = s;
                st.name = s;
                st.itemType = 0;
                // Added before its flags are set; they still take effect because the list holds
                // the same object.
                datas.add(st);
                if(i < 2) {
                    st.showBottom = true;
                }else {
                    st.showBottom = false;
                }
                if(i == 0 || i == top_manager.length - 1) {
                    st.showTop = true;
                }else {
                    st.showTop = false;
                }
            }
        }
    }
    @OnClick({R.id.rightBtn4, R.id.left_back_layout, R.id.backRL})
    public void onViewClick(View view) {
        // The right button finishes and keeps the selection; either back area clears it, asking
        // for confirmation first when someone is selected, then posts "show_rang_action" and
        // finishes.
        if (view.getId() == R.id.rightBtn4) {
            finish();
        } else {
            if (chooseManager.hasSelectedPerson())
                MessageDialogUtils.showTipsDialog(NotifyChooseActivity.this, "确认退出次操作吗？", () -> {
                    chooseManager.clear();
                    EventBus.getDefault().post("show_rang_action");
                    finish();
                });
            else {
                chooseManager.clear();
                EventBus.getDefault().post("show_rang_action");
                finish();
            }
        }
    }

    /**
     * Orders by zimu with String.compareTo, so "A" sorts before "B"; if either side has a null
     * zimu the pair counts as equal.
     */
    public static Comparator<Organize> comparator = new Comparator<Organize>() {
        @Override
        public int compare(Organize lhs, Organize rhs) {
            int ret = 0;
            String lhsZimu = lhs.getZimu();
            String rhsZimu = rhs.getZimu();
            if (lhsZimu != null && rhsZimu != null) {
                ret = lhsZimu.compareTo(rhsZimu);
            }
            return ret;
        }
    };
    //所选择的接收者。
    boolean isAllChoose = true;
    /**
     * Splits the manager's selected beans into a department group and a person group sorted by
     * zimu, then lays them out with section headers for NotifyIndexBarAdapter.
     */
    private void showChoosePerson() {
        Collection<Organize> datas = chooseManager.getBeans().values();
        ArrayList<Organize> other = new ArrayList<>();
        chooseOrganizes.clear();
        sectionPos.clear();
        ArrayList<Organize> classOrganize = new ArrayList<>();
        // A null or empty selection skips straight to the history view.
        if(datas != null && datas.size() > 0) {
            setState(0);
            // Classes get zimu "部门" and join the department group, persons go to other, and any
            // other entry joins the department group only if it has a member list.
            for (Organize or : datas) {
                if (or.isClass) {
                    classOrganize.add(or);
                    or.zimu = "部门";
                } else if (or.isPerson) {
                    other.add(or);
                }else {
                    if(or.getList() != null) {
                        classOrganize.add(or);
                    }
                }
            }
            // pre both heads the department group and tracks the current section letter for the
            // person loop below.
            Organize pre = new Organize();
            if(classOrganize.size() > 0) {
                pre.setZimu("部门");
                pre.setChoose(true);
                pre.setOrganizeName("部门");
                chooseOrganizes.add(pre);
                sectionPos.add(chooseOrganizes.indexOf(pre));
                chooseOrganizes.addAll(classOrganize);
            }
            //添加头部
            if (other != null) {
                Collections.sort(other, comparator);

                for (Organize t : other) {
                    // A new section starts whenever the letter changes or pre has no zimu, so
                    // persons with a null zimu each open their own section. Example: departments
                    // c1, c2 and persons A1, A2, B1 give [部门, c1, c2, A1, A1, A2, B1, B1] with
                    // sectionPos [0, 3, 6].
                    if (pre == null || pre.getZimu() == null || !pre.getZimu().equals(t.getZimu())) {
                        // The same object is added twice: the first copy serves as the section
                        // header whose index is recorded, the second as the row itself.
                        chooseOrganizes.add(t);
                        sectionPos.add(chooseOrganizes.indexOf(t));
                        chooseOrganizes.add(t);
                        pre = t;
                    } else {
                        chooseOrganizes.add(t);
                    }
                }
            }
            //获取全选状态
            boolean hasChoose = ChooseManager.getInstance().setAllChoose(chooseOrganizes);
            // The right button follows the value returned by setAllChoose for the rebuilt rows.
            if(hasChoose) {
                rightBtn.setVisibility(View.VISIBLE);
            }else {
                rightBtn.setVisibility(View.GONE);
            }
            // A new adapter on each rebuild; this is the instance the select-all click notifies.
            pinnedStudentAdapter = new NotifyIndexBarAdapter(this, chooseOrganizes, sectionPos);
            // A view can have only one parent and adding an attached view throws
            // IllegalStateException, so the header is detached from the previous layout first.
            if (header.getParent() != null) {

                ((ViewGroup) header.getParent()).removeView(header);
            }
            pinnedStudentAdapter.addHeaderView(header);
            lv_group.setAdapter(pinnedStudentAdapter);
        }else {
            rightBtn.setVisibility(View.GONE);
            // Nothing selected: hide the right button and load recent recipients.
            showHistory();
        }
    }

    /**
     * Turns each member into a person-type Organize marked chosen, copying name, person id, user
     * type and zimu; an empty member list gives an empty result.
     */
    private ArrayList<Organize> convertMemberToOrganize(List<OrganizeMember> members) {
        ArrayList<Organize> organizes = new ArrayList<>();
        for (OrganizeMember member : members) {
            Organize organize = new Organize();
            organize.isPerson = true;
            organize.setChoose(true);
            organize.organizeName = member.getName();
            organize.organizeId = member.getPersonid();
            organize.userType = member.getUsertype();
            organize.zimu = member.getZimu();
            organizes.add(organize);
        }
        return organizes;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        // Events are ignored once the activity is finishing, so views are not touched during
        // teardown.
        if(!isFinishing()) {
            if(CHOOSE_CHANGE_ACTION.equals(msg)) {
                showChoosePerson();
                // allSelected also stores the result in isAllChoose, so the next header tap flips
                // from the real state.
                iv_cb.setSelected(allSelected());
            }else if(CHOOSE_REFRESH.equals(msg)) {
                showChoosePerson();
                //顶部全选的状态应该改变。
                iv_cb.setSelected(allSelected());
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrganizeMsg msg) {
        if(CHOOSE_DELETE.equals(msg.msg)) {
            showChoosePerson();
            //顶部全选的状态应该改变。
            iv_cb.setSelected(allSelected());
        }

    }

    /**
     * Returns true unless some counted row has isSelected 1, so an empty list counts as all
     * selected; rows with an empty organize id are skipped.
     */
    private boolean allSelected() {
        boolean hasSelected = true;
        for (Organize or : chooseOrganizes) {
            //部门不计算在内
            if (TextUtil.isEmpty(or.getOrganizeId())) {
                continue;
            }
            if (or.isSelected == 1) {
                hasSelected = false;
            }
        }
        isAllChoose = hasSelected;
        return hasSelected;
    }
    @Override
    public void onLoadOrganizeStart() {
        showDialog();
    }

    @Override
    public void onLoadOrganizeEnd(List<Organize> organize) {
        dismissdialog();
        EventBus.getDefault().post(CHOOSE_CHANGE_ACTION);
    }

    @Override
    public void onLoadHistoryStart() {

    }

    @Override
    public void onLoadHistoryEnd(List<HistoryEntry> historyEntries) {
        curHistoryEntry = historyEntries;
        // A non-empty history shows the "最近接收人" caption with the history rows under the header.
        if(curHistoryEntry != null && curHistoryEntry.size() > 0) {
            setState(1);
            HisoryChooseAdapter adapter = new HisoryChooseAdapter(getActivity(), R.layout.item_notify_top, historyEntries);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tapping an entry asks the manager to load the selection saved under that
                    // entry's otherKey.
                    chooseManager.loadFromDb(historyEntries.get(position).otherKey);
                }
            });

            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            adapter.addHeaderView(header);
            lv_group.setAdapter(adapter);
        }else {
            //需要设置文字不显示。
            curHistoryEntry = new ArrayList<HistoryEntry>();
            HisoryChooseAdapter adapter = new HisoryChooseAdapter(getActivity(), R.layout.item_notify_top, curHistoryEntry);
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            setState(2);
            adapter.addHeaderView(header);
            lv_group.setAdapter(adapter);
        }
    }

    /**
     *
     * @param state 0 显示已选择接收人，1、最近接收人，2、都不显示
     */
    public void setState (int state) {
        // Values other than 0, 1 and 2 leave the header unchanged.
        switch (state) {
            case 0:
                hasChoose.setVisibility(View.VISIBLE);
                hasChoose.setText("已选择接收人");
                ll_all.setVisibility(View.VISIBLE);
                break;
            case 1:
                hasChoose.setText("最近接收人");
                hasChoose.setVisibility(View.VISIBLE);
                ll_all.setVisibility(View.GONE);
                break;
            case 2:

                hasChoose.setVisibility(View.GONE);
                ll_all.setVisibility(View.GONE);
                break;
        }
    }
}
