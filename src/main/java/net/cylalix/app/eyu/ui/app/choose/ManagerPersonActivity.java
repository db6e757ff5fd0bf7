/*
 * Shows one department's people as a letter-sectioned, checkable list and records each pick in the
 * shared ChooseManager, which also tracks the other activities opened in the same choosing flow.
 * The department comes from the last entry of the "datas" tab path, and the "type" extra decides
 * whether students, parents or teachers are loaded. getMembers fetches the people, converts and
 * sorts them, and then setupUI builds the list. After that, EventBus string events and OrganizeMsg
 * events keep the select-all box and the bottom strip of chosen people in step with the shared
 * choice state.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.adapter.BottomAdapter;
import net.cylalix.app.eyu.ui.app.adapter.PinnedStudentAdapter;
import net.cylalix.app.eyu.ui.app.beans.DeptMemberResp;
import net.cylalix.app.eyu.ui.app.beans.MemberBean;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManagerPersonActivity extends BaseActivity {

    @BindView(R.id.lv_group)
    PinnedSectionListView recyclerView;
    @BindView(R.id.indexbar)
    IndexBarView indexbarView;
    @BindView(R.id.tabView)
    OrganziTabView tabView;
    @BindView(R.id.iv_cb)
    ImageView iv_cb;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    @BindView(R.id.tv_count)
    RecyclerView tv_count;
    @BindView(R.id.ll_all)
    LinearLayout ll_all;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    @BindView(R.id.cancel)
    View cancel;
    ArrayList<TabBean> tabData = new ArrayList<TabBean>();

    /**
     * Holds the adapter rows, where the first person of each letter appears twice as the same
     * object, so checking either row changes both.
     */
    private List<OrganizeMember> organizeMembers = new ArrayList<>();
    private List<Organize> organizes = new ArrayList<>();
    /**
     * Indices in organizes of each letter's header row, shared with the adapter and the index bar.
     */
    private ArrayList<Integer> sectionPos = new ArrayList<>();
    JyUser jyUser;
    Unbinder unbinder;
    ChooseManager chooseManager;
    public int choose;


    /**
     * Mirrors the select-all box and is resynced from the data by allSelected, so the next toggle
     * flips from the real state.
     */
    boolean isAllChoose;
    /**
     * Orders by the first-letter field only; if either side's letter is null the pair counts as
     * equal and keeps its order, because the sort is stable.
     */
    public static Comparator<Organize> comparator = new Comparator<Organize>() {  //限定Set或list中的排序规则
        @Override
        public int compare(Organize lhs, Organize rhs) {
            int ret = 0;
            String lhsZimu = lhs.getZimu();
            String rhsZimu = rhs.getZimu();
            if (null != lhsZimu && null != rhsZimu) {
                ret = lhsZimu.compareTo(rhsZimu);
            }
            return ret;
        }
    };
    HanziConver inst;
    /**
     * Read from the intent: 1 loads students, 0 loads parents, and any other value loads teachers.
     */
    public int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_choose);
        EventBus.getDefault().register(this);

        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        unbinder = ButterKnife.bind(this);
        ChooseManager.getInstance().addAc(this);
        chooseManager = ChooseManager.getInstance();
        ll_all.setVisibility(View.GONE);
        type = getIntent().getIntExtra("type", 0);
        // tabData must be set before getMembers runs, because both the request and
        // convertMemberBean read its last entry.
        tabData = (ArrayList<TabBean>) getIntent().getSerializableExtra("datas");
        tabView.setData(tabData, true);
        // The cancel button only shows when the tab path has more than two levels.
        if (tabData.size() > 2) {
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
        }
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                // Tapping a breadcrumb tab passes its position to ChooseManager, which decides
                // which activities in the flow to close.
                ChooseManager.getInstance().finish(pos);
            }
        });
        tv_hint.setVisibility(View.GONE);
        inst = HanziConver.getInst(EyuApplication.I);
        getMembers();
        empty_view.setTip("暂无联系人");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Removes this screen from ChooseManager and from EventBus so neither keeps calling a
        // destroyed activity.
        ChooseManager.getInstance().removeAc(this);
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.ll_all, R.id.tv_ok, R.id.iv_cb, R.id.cancel, R.id.message_search_RelativeLayout, R.id.leftBtn})
    public void onViewClick(View view) {
        if (view.getId() == R.id.ll_all || view.getId() == R.id.iv_cb) {
            // Rows with an empty organizeId are skipped both ways, so they never enter or leave
            // the shared selection through select-all.
            isAllChoose = !isAllChoose;
            if (isAllChoose) {
                for (Organize organize : organizes) {
                    if (!TextUtils.isEmpty(organize.organizeId)) {
                        organize.setChoose(isAllChoose);
                        chooseManager.addOrganise(organize);
                    }

                }

            } else {
                for (Organize organize : organizes) {
                    if (!TextUtils.isEmpty(organize.organizeId)) {
                        organize.setChoose(isAllChoose);
                        chooseManager.removeOrganize(organize);
                    }


                }
            }
            adapter.notifyDataSetChanged();

            // This reaches every registered screen, including this one, which then recomputes the
            // box and the strip.
            EventBus.getDefault().post("action_choose_change");
        } else if (view.getId() == R.id.tv_ok) {

            ChooseManager.getInstance().finishAll();

        } else if (view.getId() == R.id.cancel) {
            chooseManager.finish(0);

        } else if (view.getId() == R.id.message_search_RelativeLayout) {// 搜索
            ChooseSearchWindowUtils util = new ChooseSearchWindowUtils(getActivity());
            util.showPopupWindow(findViewById(R.id.leftBtn));
        } else {

            // Reached only by leftBtn, which closes this screen alone; tv_ok closes the whole flow
            // instead.
            finish();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String action) {
        if ("action_choose_change".equals(action)) {

            iv_cb.setSelected(allSelected());
            setCountText();
        }
    }


    /**
     * Scans every row, header copies included, and returns true for an empty list; it also writes
     * the result back into isAllChoose.
     */
    private boolean allSelected() {
        boolean hasSelected = true;
        for (Organize organize : organizes) {
            if (!organize.isChoose()) {
                hasSelected = false;
            }
        }
        isAllChoose = hasSelected;
        return hasSelected;
    }


    PinnedStudentAdapter adapter;

    /**
     * Worked example: letters A, B, B for An, Bo, Ben give rows [An, An, Bo, Bo, Ben] and
     * sectionPos [0, 2]; pre only moves on a new letter, and a null letter always starts a new
     * section.
     */
    private void setupUI(List<Organize> datas) {
        ll_all.setVisibility(View.VISIBLE);
        Organize pre = null;
        for (Organize item : datas) {
            if (pre != null && pre.getZimu() != null && pre.getZimu().equals(item.getZimu())) {
                organizes.add(item);
            } else {
                // first item of a new letter is added twice: once as the section header, once as the entry
                organizes.add(item);
                // indexOf returns the first copy just added, which is the header row, because the
                // same object cannot be earlier in the list.
                sectionPos.add(organizes.indexOf(item));
                organizes.add(item);
                pre = item;

            }


        }
        // Hands the whole row list to ChooseManager before the adapter is built; this runs only
        // after a successful load.
        chooseManager.setAllChoose(organizes);
        adapter = new PinnedStudentAdapter(this, organizes, sectionPos);
        recyclerView.setAdapter(adapter);
        indexbarView.setData(recyclerView, organizes, sectionPos);
        recyclerView.setIndexbarView(indexbarView);

        // Posted once the list exists, so the select-all box and the strip reflect choices that
        // were made on earlier screens.
        EventBus.getDefault().post("action_choose_change");

    }


    /**
     * Rebuilds the bottom strip from ChooseManager's stored beans, keeping only those whose
     * isSelected field is 0; the strip is hidden when none remain.
     */
    public void setCountText() {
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
            // A new layout manager and adapter are made on each call, and the strip then scrolls
            // to its last item.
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

        // After a chosen person is removed elsewhere, this clears that person's check mark and then
        // recomputes the strip and the select-all box.
        if ("action_delete".equals(msg.msg)) {
            setChooseFalse(msg.organize);
            setCountText();
            iv_cb.setSelected(allSelected());

        }
    }


    /**
     * Matches rows by organizeId rather than by object, so every copy of the removed person,
     * header or entry, loses its check mark.
     */
    private void setChooseFalse(Organize deletOrganize) {

        if (organizes != null) {
            for (int i = 0; i < organizes.size(); i++) {
                if (TextUtils.equals(organizes.get(i).organizeId, deletOrganize.organizeId)) {
                    organizes.get(i).setChoose(false);
                }
                adapter.notifyDataSetChanged();


            }
        }
    }

    /**
     * Asks for members 0 through 999 of the department in the last tab, in a single call, along
     * with the login fields of the stored user.
     */
    public HashMap<String, Object> getMemberRequest() {
        TabBean bean = tabData.get(tabData.size() - 1);
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("orgaId", jyUser.getOrgid());
        request.put("start", 0);
        request.put("end", 999);
        request.put("classid", bean.detpId);
        request.put("usessionid", jyUser.getUsessionid());
        request.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        request.put("platformCode", jyUser.getPlatformCode());
        return request;
    }

    private void getMembers() {
        // The request runs on the io scheduler and the result is handled on the main thread, which
        // is why setupUI and the view changes can run directly here.
        HttpApi.Instanse().getDeptApi().getMembers(getMemberRequest()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<DeptMemberResp>(getActivity()) {
            @Override
            public void doOnNext(DeptMemberResp result) {
                // The list is built only when the result field equals the fixed code; a null
                // response or any other code shows the empty view.
                if (result != null && "000000".equals(result.result)) {
                    ArrayList<Organize> datas = new ArrayList<Organize>();
                    if (type == 1) {

                        if (result.students != null && result.students.size() > 0) {

                            for (MemberBean member : result.students) {
                                datas.add(convertMemberBean(member));
                                // Each pass re-sorts the whole list by first letter, so setupUI
                                // always receives letter-ordered data to cut into sections.
                                Collections.sort(datas, comparator);
                            }
                            setupUI(datas);

                        } else {
                            empty_view.setVisibility(View.VISIBLE);

                        }

                    } else if (type == 0) {

                        if (result.parents != null && result.parents.size() > 0) {

                            for (MemberBean member : result.parents) {
                                datas.add(convertMemberBean(member));
                                Collections.sort(datas, comparator);
                            }
                            setupUI(datas);
                        } else {
                            empty_view.setVisibility(View.VISIBLE);

                        }

                    } else {

                        if (result.teachers != null && result.teachers.size() > 0) {

                            for (MemberBean member : result.teachers) {
                                datas.add(convertMemberBean(member));
                                Collections.sort(datas, comparator);
                            }
                            setupUI(datas);
                        } else {
                            empty_view.setVisibility(View.VISIBLE);

                        }

                    }

                } else {
                    empty_view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds a person row from a member, taking its parent name from the current tab and its index
     * letter from the pinyin of the name.
     */
    public Organize convertMemberBean(MemberBean bean) {
        TabBean tabBean = tabData.get(tabData.size() - 1);
        Organize organize = new Organize();
        organize.isPerson = true;
        organize.organizeId = bean.personid;
        organize.organizeName = bean.name;
        organize.userType = bean.usertype;//人员类型(0-家长 1-学生 2-教师)
        organize.parentName = tabBean.detpId;
        // This second assignment replaces the one above, so parentName holds the tab's name.
        organize.parentName = tabBean.name;
        // Takes the first pinyin entry and upper-cases it, for example zhang becomes ZHANG, and
        // then keeps only Z; an empty result stays empty and becomes the letter.
        String pinyin = inst.getPinYinFromFile(bean.name)[0].toUpperCase();
        if (pinyin.length() > 0) {
            pinyin = pinyin.substring(0, 1);
        }
        organize.zimu = pinyin;
        return organize;
    }

}
