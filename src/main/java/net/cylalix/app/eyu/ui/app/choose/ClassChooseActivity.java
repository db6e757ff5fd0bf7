/*
 * Shows a list of classes to pick from, with a select-all row, a bottom strip of picked items and
 * a confirm button. The list comes from the "organizes" intent extra; when the boolean "from"
 * extra is true, it is rebuilt from the logged-in user's classes instead. Either way, the list is
 * passed to ChooseManager.setAllChoose before the adapter is created. The activity adds itself to
 * ChooseManager on create and removes itself on destroy, and the confirm button calls finishAll.
 * EventBus "action_choose_change" strings and OrganizeMsg deletions resync the select-all box and
 * the strip, and the search entry opens ChooseSearchWindowUtils over this screen.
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.adapter.BottomAdapter;
import net.cylalix.app.eyu.ui.app.adapter.ClassChooseAdapter;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassChooseActivity extends BaseActivity {

    @BindView(R.id.recycler)
    RecyclerView                  recyclerView;
    @BindView(R.id.tabView)
    OrganziTabView                tabView;
    @BindView(R.id.iv_cb)
    ImageView iv_cb;
    @BindView(R.id.ll_all)
    LinearLayout ll_all;
    @BindView(R.id.tv_count)
    RecyclerView tv_count;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    Unbinder unbinder;

    public int choose;
    ChooseManager      chooseManager;
    private ArrayList<Organize> organizes = new ArrayList<>();
    ArrayList<TabBean> tabData = new ArrayList<>();
    ClassChooseAdapter adapter;
    JyUser jyUser;
    /**
     * Read from the "from" extra; it picks the class-data source and is passed to the adapter.
     */
    boolean fromManager ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_choose);
        ChooseManager.getInstance().addAc(this);
        unbinder = ButterKnife.bind(this);
        chooseManager = ChooseManager.getInstance();

        // The stored user object is read only by getClassData.
        jyUser =(JyUser)  EyuApplication.I.readObject("eyu.user");
        ll_all.setVisibility(View.GONE);
        fromManager =   getIntent().getBooleanExtra("from",false);
        // The extra may be missing, in which case an empty list is used, so later loops never see
        // null.
        organizes = (ArrayList<Organize>) getIntent().getSerializableExtra("organizes");
        if(organizes==null) organizes = new ArrayList<>();

        // getClassData replaces organizes completely, so any rows from the extra are discarded
        // when "from" is true.
        if(fromManager)  getClassData();

        // This runs before the adapter is built, so ChooseManager and the adapter share the same
        // final list.
        chooseManager.setAllChoose(organizes);

        // The select-all row is shown only when there is at least one class.
        if(organizes.size()>0) ll_all.setVisibility(View.VISIBLE);

        adapter = new ClassChooseAdapter(this,R.layout.item_choose_class,organizes,fromManager);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(
                getActivity(), getResources().getString(R.string.no_resource)));
        recyclerView.setAdapter(adapter);
        initTabData();
        tabView.setData(tabData, true);
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            // Tapping any tab closes this screen.
            @Override
            public void onClick(int pos, View v) {
                ClassChooseActivity.this.finish();
            }
        });
        // Registering before posting lets this activity's own handler receive the event, which
        // sets up the checkbox and the strip on open.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post("action_choose_change");

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        ChooseManager.getInstance().removeAc(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * One handler serves all the bound views: the select-all row, the confirm button, the search
     * entry, and any other bound view, which finishes the screen.
     */
    @OnClick({2131755383, 2131755442, 2131755663, 2131755450, 2131755661})
    public void onViewClick(View view) {
        if (view.getId() == R.id.ll_all) {
            // isAllChoose holds the value last computed by allSelected, so flipping it decides
            // whether every item is picked or unpicked. For example, with 2 of 3 picked it is
            // false, so a tap picks all 3.
            isAllChoose = !isAllChoose;
            if (isAllChoose) {
                for (Organize or : organizes) {
                    or.setChoose(isAllChoose);
                    chooseManager.addOrganise(or);
                }
            } else {
                for (Organize or : organizes) {
                    or.setChoose(isAllChoose);
                    chooseManager.removeOrganize(or);
                }
            }

            adapter.notifyDataSetChanged();
            EventBus.getDefault().post("action_choose_change");

        }else if(view.getId() == R.id.tv_ok){
            ChooseManager.getInstance().finishAll();
        } else if(view.getId() == R.id.message_search_RelativeLayout){
            ChooseSearchWindowUtils chooseSearchWindowUtils = new ChooseSearchWindowUtils(getActivity());
            chooseSearchWindowUtils.showPopupWindow(findViewById(R.id.leftBtn));
        }else{
            finish();
        }
    }

    private void initTabData() {
        // The guard stops a second call from adding the two tabs again.
        if (tabData.isEmpty()) {
            tabData.add(new TabBean("", "", "", 0, "联系人"));
            tabData.add(new TabBean("", "", "", 1, "我的班级"));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final String action) {
        // The "action_delete" string branch does nothing; deletions act through the OrganizeMsg
        // handler.
        if ("action_choose_change".equals(action)) {
            iv_cb.setSelected(allSelected());
            setCountText();
        }else if ("action_delete".equals(action)) {

        }
    }

    boolean isAllChoose ;
    /**
     * Also marks every item as a class; an empty list counts as all selected and returns true.
     */
    private boolean allSelected(){
        boolean  isAllChoose = true;
        for (Organize or:organizes){
            or.isClass = true;
            if(or.isChoose()==false){
                isAllChoose = false;
            }
        }
        this.isAllChoose = isAllChoose;
        return isAllChoose;
    }

    public void setCountText() {
        // Same filtering as the search window's strip (beans with isSelected 0), but its chips
        // have no removal listener here.
        Collection<Organize> datas = chooseManager.getBeans().values();
        ArrayList<Organize>    adapterDatas = new ArrayList<>();
        if(datas!=null){
            for (Organize item :datas){
                if(item.isSelected==0) adapterDatas.add(item);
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
        // The row is unticked first so that the strip and the select-all box are then recomputed
        // from the updated state.
        if ("action_delete".equals(msg.msg)) {
            setChooseFalse(msg.organize);
            setCountText();
            iv_cb.setSelected(allSelected());
        }
    }

    private void setChooseFalse(Organize deletOrganize) {
        if(organizes !=null){
            for (int i = 0 ;i<organizes.size();i++) {
                Organize item = organizes.get(i);
                // Rows are matched on organizeId, called on the deleted item; only the first match
                // is unticked and redrawn.
                if(deletOrganize.organizeId.equals(item.organizeId)){
                    item.setChoose(false);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }


    /**
     * 从用户信息中获取班级列表
     */
    public void getClassData() {
        // Classes with an empty name are skipped, and a null parse result leaves an empty list.
        List<ClassEntity> classEntities = ClassEntitysManager.paserClassEntities(jyUser.getClassEntitys());
        organizes = new ArrayList<>();
        if(classEntities!=null) {
            for (ClassEntity entity : classEntities) {
                if(!TextUtils.isEmpty(entity.getClassName()))  organizes.add(convertClassEntity(entity));
            }
        }
    }
    /**
     * Every class row gets a fixed letter "B" and takes its name and id from the entity.
     */
    public Organize convertClassEntity(ClassEntity entity){
        Organize organize = new Organize();
        organize.isClass = true;
        organize.organizeName = entity.getClassName();
        organize.organizeId = entity.getClassId();
        organize.zimu = "B";
        return organize;
    }

}
