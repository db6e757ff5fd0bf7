/*
 * Shows the members of one class as selectable rows and keeps the choice in the shared
 * ChooseManager. Members come from the "datas" intent extra, or from a network request when the
 * "from" extra is true. In both cases resetMember turns them into Organize rows: one student
 * group, one parent group, a label row and one row per other member. Each selection change is
 * broadcast through EventBus as "action_choose_change", and the handler refreshes the select-all
 * checkbox and the bottom strip of chosen entries. The activity registers itself with
 * ChooseManager, which is also asked to finish activities when a tab, cancel or OK is tapped.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.adapter.BottomAdapter;
import net.cylalix.app.eyu.ui.app.adapter.SomeClassAdapter;
import net.cylalix.app.eyu.ui.app.beans.DeptMemberResp;
import net.cylalix.app.eyu.ui.app.beans.MemberBean;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SomeClassActivity extends BaseActivity {
    ArrayList<TabBean> tabData = new ArrayList<>();
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.cancel)
    View cancel;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.iv_cb)
    ImageView iv_cb;
    @BindView(R.id.tv_ok)
    TextView tv_ok;

    /**
     * Mirrors the select-all checkbox; allSelected recomputes it after each change so the next tap
     * on ll_all toggles from the state on screen.
     */
    boolean isAllChoose;
    public int choose;
    Unbinder unbinder;
    HanziConver inst;
    ChooseManager chooseManager;
    /**
     * Raw member list; it is replaced wholesale when the network response arrives.
     */
    private List<OrganizeMember> organizeMembers = new ArrayList<>();
    /**
     * Rows shown by the adapter, which is given this same list instance, so changes to its items
     * followed by a notify call show up directly.
     */
    private List<Organize> organizes = new ArrayList<>();
    JyUser jyUser;
    String orgId;
    String className;
    SomeClassAdapter adapter;
    boolean fromManager;
    @BindView(R.id.ll_all)
    LinearLayout ll_all;
    @BindView(R.id.tv_count)
    RecyclerView tv_count;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    private Organize parentOrganize;
    private Organize studentOrganize;

    @BindView(R.id.tabView)
    OrganziTabView tabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_choose);
        // Read before any request is built, because getMemberRequest takes its session and
        // platform values from this user.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Binding must come before initTabData, which touches the bound cancel view.
        unbinder = ButterKnife.bind(this);
        ChooseManager.getInstance().addAc(this);
        inst = HanziConver.getInst(EyuApplication.I);
        chooseManager = ChooseManager.getInstance();
        organizeMembers = (ArrayList<OrganizeMember>) getIntent().getSerializableExtra("datas");
        fromManager = getIntent().getBooleanExtra("from", false);
        // className and orgId must be read before initTabData and resetMember, which use them for
        // the third tab and for the group rows' names and IDs.
        className = getIntent().getStringExtra("className");
        // Registered before the post in the else branch so this activity's own handler receives
        // that first change event.
        EventBus.getDefault().register(this);
        orgId = getIntent().getStringExtra("organizeId");
        initTabData();
        tabView.setData(tabData, true);
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                // Passes the tapped breadcrumb index (0, 1 or 2) to ChooseManager.
                ChooseManager.getInstance().finish(pos);
            }
        });
        tv_hint.setVisibility(View.GONE);
        if (fromManager) {
            getMembers();
        } else {
            resetMember();
            adapter = new SomeClassAdapter(this, organizes, className);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            // Fires the handler once so the checkbox and bottom strip match any choices already
            // held in ChooseManager.
            EventBus.getDefault().post("action_choose_change");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ButterKnife clears the bound views here; the network callback checks recyclerView for
        // that reason.
        unbinder.unbind();
        ChooseManager.getInstance().removeAc(this);
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.cancel,R.id.close_chat_page_btn,R.id.message_search_RelativeLayout,R.id.tv_ok,R.id.leftBtn,R.id.ll_all})
    public void onViewClick(View view){
        if(view.getId()==R.id.ll_all){
            // Select-all applies to every row in organizes, and each row is added to or removed
            // from ChooseManager to match.
            isAllChoose=!isAllChoose;
            if(isAllChoose){
                for (Organize organize : organizes) {
                    organize.setChoose(isAllChoose);
                    chooseManager.addOrganise(organize);
                }
            }else {
                for (Organize organize : organizes) {
                    organize.setChoose(isAllChoose);
                    chooseManager.removeOrganize(organize);
                }
            }
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post("action_choose_change");
        }else if (view.getId() == R.id.tv_ok) {
            // OK asks ChooseManager to finish all registered activities; cancel passes index 0, as
            // tapping the first tab does.
            ChooseManager.getInstance().finishAll();
        } else if (view.getId() == R.id.cancel) {
            chooseManager.finish(0);
        }else if (view.getId() == R.id.message_search_RelativeLayout) {
            new ChooseSearchWindowUtils(getActivity()).showPopupWindow(findViewById(R.id.leftBtn));
        }else
            finish();
    }

    private void initTabData() {

        // Three breadcrumb tabs numbered 0 to 2; the last is labelled with the current class name.
        tabData.add(new TabBean("", "", "", 0, "联系人"));
        tabData.add(new TabBean("", "", "", 1, "我的班级"));
        tabData.add(new TabBean("", "", "", 2, className));
        cancel.setVisibility(View.VISIBLE);
    }

    /**
     * Label rows are skipped, so an empty list or a list holding only labels counts as fully
     * selected.
     */
    private boolean allSelected() {

        boolean hasSelected = true;
        for (Organize organize : organizes) {
            if (!organize.isLabel && !organize.isChoose()) {
                hasSelected = false;
            }
        }
        this.isAllChoose = hasSelected;
        return hasSelected;
    }

    // Students and parents are collected into one group each; everyone else is listed individually
    private void resetMember() {
        for (OrganizeMember member : organizeMembers) {
            Organize organize = getOrganizeMemberByType(member);
            // Group rows take the member into their own list, and the shared group is added to
            // organizes only after the loop. Rows built for individual members go straight into
            // organizes.
            if (organize.isPerson == false) {
                organize.list.add(member);
            } else {
                organizes.add(organize);
            }
        }
        // Each insert at index 0 pushes the earlier ones down. Members [teacher A, student B,
        // parent C] give [A], then [label, A], then [parent, label, A], and finally [student,
        // parent, label, A]. With no individual members no label is added and select-all is
        // hidden, but the groups are still added.
        if (organizes.size() > 0) {
            Organize organize = new Organize();
            organize.setOrganizeName("老师");
            organize.isLabel = true;
            organizes.add(0, organize);
            ll_all.setVisibility(View.VISIBLE);
        } else {
            ll_all.setVisibility(View.GONE);
        }
        if (parentOrganize != null) {
            organizes.add(0, parentOrganize);
        }
        if (studentOrganize != null) {
            organizes.add(0, studentOrganize);
        }
        // Rows are appended without clearing organizes first.
        chooseManager.setAllChoose(organizes);
    }

    private Organize getOrganizeMemberByType(OrganizeMember member) {
        Organize organize;
        // Usertype "0" goes to the one studentOrganize group and "2" to the one parentOrganize
        // group, each created lazily on first use. Any other value gets its own row with isPerson
        // set.
        if ("0".equals(member.getUsertype())) {
            if (studentOrganize == null) {
                studentOrganize = new Organize();
                // Suffixing the class id keeps the two group IDs distinct from each other and tied
                // to this class.
                studentOrganize.setOrganizeId(orgId + "student");
                studentOrganize.setOrganizeName(className + "学生");
                studentOrganize.parentName = className;
                studentOrganize.list = new ArrayList<>();
            }
            organize = studentOrganize;
        } else if ("2".equals(member.getUsertype())) {
            if (parentOrganize == null) {
                parentOrganize = new Organize();
                parentOrganize.setOrganizeId(orgId + "parent");
                parentOrganize.setOrganizeName(className + "家长");
                parentOrganize.parentName = className;
                parentOrganize.list = new ArrayList<>();
            }
            organize = parentOrganize;
        } else {
            organize = new Organize();
            organize.setOrganizeName(member.getName());
            organize.setOrganizeId(member.getPersonid());
            organize.userType = member.getUsertype();
            organize.parentId = orgId;
            organize.parentName = className;
            organize.zimu = member.getZimu();
            organize.isPerson = true;
        }
        return organize;

    }

    /**
     * Orders members by their initial letter; when either initial is null the pair counts as
     * equal.
     */
    public static Comparator<OrganizeMember> comparator = new Comparator<OrganizeMember>() {
        @Override
        public int compare(OrganizeMember lhs, OrganizeMember rhs) {
            int ret = 0;
            String lhsZimu = lhs.getZimu();
            String rhsZimu = rhs.getZimu();
            // Collections.sort is stable, so members with equal initials keep their order of
            // insertion. After the response is processed, students come before parents and parents
            // before teachers within each letter.
            if (lhsZimu != null && rhsZimu != null)
                ret = lhsZimu.compareTo(rhsZimu);
            return ret;
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String action) {
        if ("action_choose_change".equals(action)) {
            // Skips the refresh while the activity is finishing.
            if (isFinishing())
                return;
            iv_cb.setSelected(allSelected());
            setCountText();
        }

    }

    public void setCountText() {
        // Only entries whose isSelected field is 0 go to the bottom strip; a null collection
        // leaves the strip hidden.
        Collection<Organize> datas = chooseManager.getBeans().values();
        ArrayList<Organize> adapterDatas = new ArrayList<>();
        if (datas != null) {
            for (Organize item : datas) {
                if (item.isSelected == 0) {
                    adapterDatas.add(item);
                }
            }
        }
        if (adapterDatas.size() > 0) {
            // A new horizontal layout manager and adapter are set on every call, and the strip
            // scrolls to the last entry.
            WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tv_count.setLayoutManager(linearLayoutManager);
            ll_bottom.setVisibility(View.VISIBLE);
            tv_count.setAdapter(new BottomAdapter(adapterDatas));
            tv_count.scrollToPosition(adapterDatas.size() - 1);
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrganizeMsg msg) {
        if ("action_delete".equals(msg.msg)) {
            // A removal from the bottom strip unchecks the matching row here, then the strip and
            // checkbox are refreshed.
            setChooseFalse(msg.organize);
            setCountText();
            iv_cb.setSelected(allSelected());
        }
    }

    private void setChooseFalse(Organize deletOrganize) {
        if (organizes != null) {
            for (int i = 0; i < organizes.size(); i++) {
                Organize item = organizes.get(i);
                // Rows are matched by organizeId; only the first match is unchecked and redrawn,
                // and an unknown ID changes nothing.
                if (deletOrganize.organizeId.equals(item.organizeId)) {
                    item.setChoose(false);
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    public HashMap<String,Object> getMemberRequest(){
        HashMap<String,Object> request = new HashMap<>();
        request.put("orgaId", jyUser.getOrgid());
        // Asks for members in positions 0 to 999 of the class given by orgId.
        request.put("start",0);
        request.put("end",999);
        request.put("classid",orgId);
        request.put("usessionid", jyUser.getUsessionid());
        request.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        request.put("platformCode", jyUser.getPlatformCode());
        return request;
    }

    private void getMembers() {
        // The request runs on the io scheduler and its result is handled on the main thread.
        HttpApi.Instanse().getDeptApi().getMembers(getMemberRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DeptMemberResp>(getActivity()) {
                    @Override
                    public void doOnNext(DeptMemberResp result) {
                        // Views are unbound once the activity is destroyed; the response is ignored then.
                        if (recyclerView == null) {
                            return;
                        }
                        // The response is used only when its result field equals "000000";
                        // otherwise the list stays empty.
                        if (result != null && "000000".equals(result.result)) {
                            ArrayList<OrganizeMember> datas = new ArrayList<>();
                            if (result.students != null && result.students.size() > 0) {
                                for (MemberBean member : result.students) {
                                    datas.add(convertMemberBean(member));
                                    Collections.sort(datas, comparator);
                                }
                            }
                            if (result.parents != null && result.parents.size() > 0) {
                                for (MemberBean member : result.parents) {
                                    datas.add(convertMemberBean(member));
                                    Collections.sort(datas, comparator);
                                }
                            }
                            if (result.teachers != null && result.teachers.size() > 0) {
                                for (MemberBean member : result.teachers) {
                                    datas.add(convertMemberBean(member));
                                    Collections.sort(datas, comparator);
                                }
                            }
                            // The fetched members replace the intent data before the same grouping
                            // path used offline is run.
                            organizeMembers = new ArrayList<>();
                            organizeMembers.addAll(datas);
                            resetMember();
                            adapter = new SomeClassAdapter(getActivity(), organizes, className);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setAdapter(adapter);
                            // The empty view is set only on this network path.
                            adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
                            EventBus.getDefault().post("action_choose_change");
                        }
                    }
                });

    }

    public OrganizeMember convertMemberBean(MemberBean bean) {
        OrganizeMember organize = new OrganizeMember();
        organize.setPersonid(bean.personid);
        organize.setName(bean.name);
        organize.setUsertype(bean.usertype);
        // Keeps only the first character of the upper-cased pinyin of the name as the sort
        // initial, for example "ZHANG" becomes "Z". An empty pinyin string is kept as the empty
        // initial.
        String pinyin = inst.getPinYinFromFile(bean.name)[0].toUpperCase();
        if (pinyin.length() > 0) {
            pinyin = pinyin.substring(0, 1);
        }
        organize.setZimu(pinyin);
        return organize;
    }


}
