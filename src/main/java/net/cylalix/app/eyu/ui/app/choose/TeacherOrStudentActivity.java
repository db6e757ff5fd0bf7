/*
 * Lists departments as selectable groups of students, parents or teachers for a choosing flow that
 * spans several stacked screens. On create it reads the type, the breadcrumb tabs and optional
 * sub-departments from the intent; given sub-departments it shows them at once, otherwise it
 * fetches the department tree for the last tab over HTTP. Each department becomes an Organize, and
 * choices are kept in the ChooseManager returned by getInstance. The EventBus string
 * "action_choose_change" triggers a refresh of the select-all checkbox and the bottom strip of
 * chosen items. The screen registers with ChooseManager and EventBus in onCreate and unregisters
 * in onDestroy.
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
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.adapter.BottomAdapter;
import net.cylalix.app.eyu.ui.app.adapter.ManagerGroupAdapter;
import net.cylalix.app.eyu.ui.app.beans.ClassDeptResp;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherOrStudentActivity extends BaseActivity{

    /**
     * Values for the "type" extra; type_parent is 0, which is also what a missing extra yields.
     */
    public static final int type_parent=0;

    public static final int type_student=1;
    public static final int type_teacher=2;

    /**
     * Chooses the id prefix and name suffix in convertDept; any value other than type_student or
     * type_parent is treated as teacher.
     */
    public int type;
    public  int choose;

    @BindView(R.id.tabView)
    OrganziTabView tabView;

    /**
     * Breadcrumb of levels; the last entry is the department whose children this screen lists,
     * read by getDeptRequest and convertDept.
     */
    ArrayList<TabBean> tabData=new ArrayList<>();

    @BindView(R.id.iv_cb)
    ImageView iv_cb;

    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    @BindView(R.id.tv_ok)
    TextView tv_ok;

    @BindView(R.id.ll_all)
    LinearLayout ll_all;

    ChooseManager chooseManager;

    /**
     * Despite the name, this is a horizontal list of the chosen items, filled by setCountText.
     */
    @BindView(R.id.tv_count)
    RecyclerView tv_count;

    @BindView(R.id.ll_bottom)
    View ll_bottom;

    @BindView(R.id.tv_hint)
    TextView tv_hint;

    @BindView(R.id.cancel)
    View cancel;

    private List<Organize> organizes=new ArrayList<>();
    ManagerGroupAdapter adapter;

    JyUser jyUser;
    Unbinder unbinder;
    /**
     * Select-all state; flipped by the ll_all click and recomputed by allSelected after every
     * change event.
     */
    boolean isAllChoose;

    HanziConver inst;
    ArrayList<DeptBean> subDept;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_choose);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        unbinder=ButterKnife.bind(this);
        ll_all.setVisibility(View.GONE);
        ChooseManager.getInstance().addAc(this);
        chooseManager=ChooseManager.getInstance();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        type=getIntent().getIntExtra("type",0);
        tabData= (ArrayList<TabBean>) getIntent().getSerializableExtra("datas");
        subDept= (ArrayList<DeptBean>) getIntent().getSerializableExtra("subDept");

        // With no tabs passed in, the default root tabs are built, so tabData is never null below.
        if(tabData==null||tabData.size()==0){
            initTabData();
        }

        tabView.setData(tabData,true);

        // initTabData builds at most two tabs, so cancel appears only on deeper levels.
        if(tabData.size()>2){
            cancel.setVisibility(View.VISIBLE);
        }else{
            cancel.setVisibility(View.GONE);
        }

        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                ChooseManager.getInstance().finish(pos);
            }
        });

        tv_hint.setVisibility(View.GONE);
        // Registration comes before setUpView and zipRequest because both post
        // "action_choose_change", which this screen must receive. inst is also set before
        // convertDept needs it.
        EventBus.getDefault().register(this);
        inst = HanziConver.getInst(EyuApplication.I);

        // Sub-departments passed in are shown without a request; the last adapter flag differs
        // between the two paths.
        if(subDept!=null){
            adapter=new ManagerGroupAdapter(this,organizes,tabData,true,type,
                   true);
            recyclerView.setAdapter(adapter);
            setUpView(subDept);
        }else{
            adapter=new ManagerGroupAdapter(this,organizes,tabData,true,type,
                    false);
            recyclerView.setAdapter(adapter);
            zipRequest();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        ChooseManager.getInstance().removeAc(this);
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.ll_all,R.id.tv_ok,R.id.right_iv,R.id.leftBtn,R.id.cancel,R.id.message_search_RelativeLayout})
    public void onViewClick(View view) {
        if (view.getId()==R.id.ll_all) {
            // Flipping select-all marks every listed item and adds it to, or removes it from,
            // ChooseManager, then posts a change so the checkbox and bottom strip refresh.
            isAllChoose=!isAllChoose;

            if (isAllChoose){
                for (Organize or:organizes){
                    or.setChoose(isAllChoose);
                    chooseManager.addOrganise(or);
                }
            }else{
                for (Organize or:organizes){
                    or.setChoose(isAllChoose);
                    chooseManager.removeOrganize(or);
                }
            }
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post("action_choose_change");
        }else if(view.getId()==R.id.tv_ok){
            ChooseManager.getInstance().finishAll();
        }else if(view.getId()==R.id.cancel){
            chooseManager.finish(0);
        }
        else if(view.getId()==R.id.message_search_RelativeLayout){
            new ChooseSearchWindowUtils(getActivity()).showPopupWindow(findViewById(R.id.leftBtn));
        }
        else{
            // right_iv and leftBtn close only this screen; tv_ok and cancel go through
            // ChooseManager instead.
            finish();
        }
    }

    /**
     * Builds the root "联系人" tab plus, for students or parents, a tab at pathLehth 1 with an empty
     * detpId. Teachers get only the root tab, so their request uses the root tab's values.
     */
    private void initTabData() {
        tabData=new ArrayList<>();
        tabData.add(new TabBean("","","", 0,"联系人"));
        if(type==type_student){
            TabBean stuBean=new TabBean("","","", 1,"学生");
            stuBean.pathLehth=1;
            stuBean.detpId="";
            tabData.add(stuBean);
        }else if(type==type_parent){
            TabBean parBean=new TabBean("","","", 1,"家长");
            parBean.pathLehth=1;
            parBean.detpId="";
            tabData.add(parBean);
        }
    }

    /**
     * Returns true only if every item is chosen, and also true for an empty list. Example: three
     * items with two chosen gives false. It also stores the result in isAllChoose, so the next
     * select-all click toggles from the right state.
     */
    private boolean allSelected(){
        boolean isAll=true;
        for(Organize o:organizes){
            if (o.isChoose())continue;
            isAll=false;
        }
        isAllChoose=isAll;
        return isAll;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if ("action_choose_change".equals(msg)){
            // A change event can arrive while the screen is closing; the views are then left
            // alone.
            if (isFinishing()) return;
            iv_cb.setSelected(allSelected());
            setCountText();
        }
    }

    /**
     * Shows the ChooseManager entries whose isSelected is 0. Example: four entries with one at
     * isSelected 1 show three chips, scrolled to index 2, the newest. With none, the whole bottom
     * bar is hidden.
     */
    public void setCountText(){
        Collection<Organize> datas = chooseManager.getBeans().values();
        ArrayList<Organize> adapterDatas=new ArrayList<>();
        if (datas!=null){
            for(Organize item:datas){
                if(item.isSelected==0)
                    adapterDatas.add(item);
            }
        }

        if(adapterDatas.size()>0){
            WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tv_count.setLayoutManager(linearLayoutManager);
            ll_bottom.setVisibility(View.VISIBLE);
            tv_count.setAdapter(new BottomAdapter(adapterDatas));
            tv_count.scrollToPosition(adapterDatas.size()-1);
        }else{
            ll_bottom.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrganizeMsg msg) {
        // Sent when an item is removed elsewhere, such as from the bottom strip: its row is
        // unchecked here, and the strip and checkbox are recomputed.
        if ("action_delete".equals(msg.msg)){
            setChooseFalse(msg.organize);
            setCountText();
            iv_cb.setSelected(allSelected());
        }
    }

    /**
     * Matches by organizeId, which carries the type prefix, so "stu_5" and "par_5" never match.
     * Only the first match is cleared and redrawn.
     */
    private void setChooseFalse(Organize deletOrganize) {
        if(organizes!=null){
            for(int i=0;i<organizes.size();i++){
                Organize item=organizes.get(i);
                if(deletOrganize.organizeId.equals(item.organizeId)){
                    item.setChoose(false);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Asks for the children of the last tab. Example: on the first student screen the tab built by
     * initTabData gives pathLength 1 and an empty deptId, with orgaId taken from the stored user.
     */
    public HashMap<String,Object> getDeptRequest(){
        TabBean tabBean = tabData.get(tabData.size() - 1);

        HashMap<String,Object> params=new HashMap<>();
        params.put("orgaId",jyUser.getOrgid());
        params.put("pathLength",tabBean.pathLehth);
        params.put("deptId",tabBean.detpId);
        return params;
    }

    public void zipRequest(){
        HttpApi.Instanse().getDeptApi().getDeptTree(getDeptRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ClassDeptResp>(getActivity()){
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                    @Override
                    public void doOnNext(ClassDeptResp result) {
                        // The list is replaced only when the result code is "000000"; on any other
                        // result the old rows stay. The empty view is set either way.
                        if (result!=null&&"000000".equals(result.result)){
                            organizes.clear();
                            if (result.deptTree!=null)
                            for(DeptBean bean:result.deptTree){
                                organizes.add(convertDept(bean));
                            }
                            chooseManager.setAllChoose(organizes);
                            adapter.notifyDataSetChanged();
                        }
                        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(),getString(R.string.no_resource)));

                        // Select-all is offered only when there is something to choose; the posted
                        // event syncs the checkbox with choices already held by ChooseManager.
                        if (organizes.size()>0){
                            ll_all.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post("action_choose_change");
                        }else{
                            ll_all.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Appends to organizes without clearing it, and hands the list to ChooseManager only when it
     * is non-empty, unlike zipRequest.
     */
    public void setUpView(List<DeptBean> datas) {
        for(DeptBean bean:datas){
            organizes.add(convertDept(bean));
        }
        adapter.notifyDataSetChanged();
        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(),getString(R.string.no_resource)));

        if (organizes.size()>0){
            chooseManager.setAllChoose(organizes);
            ll_all.setVisibility(View.VISIBLE);
            EventBus.getDefault().post("action_choose_change");
        }else{
            ll_all.setVisibility(View.GONE);
        }
    }

    /**
     * Example: a student type with deptId "12" and name "一班" gives id "stu_12" and name "一班学生".
     * The parent comes from the last tab. zimu is the first pinyin entry for the name in upper
     * case, and subDepts are kept for the next level.
     */
    public Organize convertDept(DeptBean bean){
        Organize organize=new Organize();
        organize.isClass=true;
        TabBean tabBean = tabData.get(tabData.size() - 1);
        organize.parentName=tabBean.name;
        organize.parentId=tabBean.detpId;
        if(type==type_student){
            organize.organizeId="stu_"+bean.deptId;
            organize.organizeName=bean.name+"学生";
        }else if(type==type_parent){
            organize.organizeId="par_"+bean.deptId;
            organize.organizeName=bean.name+"家长";
        }else {
            organize.organizeId="tea_"+bean.deptId;
            organize.organizeName=bean.name+"老师";
        }
        organize.zimu =inst.getPinYinFromFile(bean.name)[0].toUpperCase();
        organize.deptBeans=bean.subDepts;
        return organize;
    }
}
