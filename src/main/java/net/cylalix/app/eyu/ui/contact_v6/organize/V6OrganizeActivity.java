/*
 * Runs a drill-down browser over an organization's departments in one container, swapping
 * fragments as the user moves down and back. Three structures move together. tabBeans is the
 * breadcrumb, led by a fixed root label. stackFragment is the back stack of shown fragments.
 * fragmentHashMap caches fragments by id, so revisiting a department reuses its instance.
 * nextFragment pushes onto both lists, preFragment and pointFragment trim them, and the back key
 * and left buttons call preFragment, which closes the activity once one fragment or none is left.
 */
package net.cylalix.app.eyu.ui.contact_v6.organize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.LruCache;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.contact_v6.ContactBaseFragment;
import net.cylalix.app.eyu.ui.contact_v6.ContactMainFragment;

public class V6OrganizeActivity extends BaseActivity {

    /**
     * Holds at most 30 entries; adding a 31st evicts the least recently used one.
     */
    public LruCache<String, Object> respData = new LruCache<>(30);
    /**
     * Index 0 is the root label from initTabBeans, and each nextFragment call appends one entry,
     * so after the first level opens it holds two.
     */
    public ArrayList<TabBean> tabBeans = new ArrayList<>();
    /**
     * The last element is on screen. Indexes run one behind tabBeans because tabBeans starts with
     * the root label.
     */
    public ArrayList<ContactBaseFragment> stackFragment = new ArrayList<>();
    /**
     * Keyed by department id, or by the decimal position in addFragment; on a hit, nextFragment
     * reuses that instance.
     */
    public HashMap<String, ContactBaseFragment> fragmentHashMap = new HashMap<>();
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.message_search_RelativeLayout)
    RelativeLayout messageSearchRelativeLayout;
    /**
     * Stays -1 when the intent carries no chooseType extra. Only then does onCreate open the first
     * level, and only then does preFragment hide cancel.
     */
    public int chooseType;
    ContactBaseFragment curFragment;
    FragmentManager fragmentManager;
    JyUser jyUser;


    /**
     * With no tabBean extra, onCreate falls back to getLength1 when chooseType is -1.
     */
    public static void enterIn(Context mContext,int chooseType){
        Intent intent = new Intent(mContext,V6OrganizeActivity.class);
        intent.putExtra("chooseType",chooseType);
        mContext.startActivity(intent);
    }

    public static void enterIn(Context mContext,int chooseType,TabBean tabBean){
        Intent intent = new Intent(mContext,V6OrganizeActivity.class);
        intent.putExtra("chooseType",chooseType);
        intent.putExtra("tabBean",tabBean);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v6_activity_organze);
        jyUser = getJyUser();
        // Bind runs after setContentView so the @BindView fields resolve against the inflated
        // layout.
        ButterKnife.bind(this);

        fragmentManager = getSupportFragmentManager();
        chooseType = getIntent().getIntExtra("chooseType",-1);

        // The root label must be added before the first push so the starting department lands at
        // index 1.
        initTabBeans();
        if (chooseType==-1){
            TabBean tabBean = (TabBean) getIntent().getSerializableExtra("tabBean");
            if (tabBean==null)
                tabBean = getLength1();
            nextFragment(tabBean.detpId,tabBean.name,tabBean.pathLehth);
        }
    }

    /**
     * Uses path length 1, which makes nextFragment choose ContactMainFragment for the user's own
     * organization.
     */
    public TabBean getLength1() {
        TabBean tabBean = new TabBean();
        tabBean.name = jyUser.getOrganame();
        tabBean.detpId = jyUser.getOrgid();
        tabBean.pathLehth = 1;
        return tabBean;
    }

    public void initTabBeans(){
        TabBean tabBean = new TabBean();
        tabBean.name = "通讯录";
        tabBeans.add(tabBean);
    }

    public void nextFragment(String detpId,String deptName,int pathLehth) {
        nextFragment(true,detpId,deptName,pathLehth);
    }

    /**
     * The crumb is appended before newInstance, so a new deeper fragment receives a path that
     * includes its own entry. Example: after the org at level 1, opening dept A at level 2 makes
     * tabBeans [root, org, A] and the stack two long.
     */
    public void nextFragment(boolean isDept,String detpId,String deptName,int pathLehth) {
        TabBean tabBean = new TabBean();
        tabBean.pathLehth = pathLehth;
        tabBean.detpId = detpId;
        tabBean.dept =isDept;
        tabBean.name = deptName;
        tabBeans.add(tabBean);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        curFragment = fragmentHashMap.get(detpId);
        if (curFragment==null) {
            if (pathLehth==1)
                curFragment = ContactMainFragment.getInstance(true);
            else
                curFragment = ContactBaseFragment.newInstance(tabBeans);
            fragmentHashMap.put(detpId, curFragment);
        }
        transaction.replace(R.id.container, curFragment).commit();
        stackFragment.add(curFragment);
        if (title!=null)
            title.setText(deptName);
    }


    /**
     * Pops the top fragment and shows the one below. Only a DeptListFragment restores the
     * breadcrumb and title from its own list; for other types both stay as they were. With one
     * fragment or none, the activity finishes.
     */
    public void preFragment(){
        if (stackFragment.size()>1) {
            stackFragment.remove(stackFragment.size()-1);
            curFragment = stackFragment.get(stackFragment.size()-1);
            if (curFragment instanceof DeptListFragment){
                tabBeans.clear();
                tabBeans.addAll(((DeptListFragment) curFragment).tabBeans);
                if (title!=null)
                    title.setText(tabBeans.get(tabBeans.size()-1).name);
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, curFragment).commit();

            if (stackFragment.size()==1&&chooseType==-1)
                cancel.setVisibility(View.GONE);
        }else {
            finish();
        }
    }

    /**
     * Position 0 is the root label and closes the activity. Otherwise it keeps the first position
     * fragments and the first position+1 crumbs, and drops cached fragments for discarded crumbs.
     * Example: crumbs [root, org, A, B] and position 2 keep fragments [org, A], remove B's cache
     * entry and show A.
     */
    public void pointFragment(int position){
        if (position==0) {
            finish();
        }else {
            List<ContactBaseFragment> temp = new ArrayList<>();
            for (int i = 0 ; i <position;i++){
                temp.add(stackFragment.get(i));
            }
            stackFragment.clear();
            stackFragment.addAll(temp);
            List<TabBean> tabBeansTemp = new ArrayList<>();
            for (int i = 0 ; i <tabBeans.size();i++){
                if (i<position+1)
                    tabBeansTemp.add(tabBeans.get(i));
                else
                    fragmentHashMap.remove(tabBeans.get(i).detpId);
            }
            tabBeans.clear();
            tabBeans.addAll(tabBeansTemp);
            curFragment = stackFragment.get(stackFragment.size()-1);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, curFragment).commit();
            if (title!=null)
                title.setText(tabBeans.get(tabBeans.size()-1).name);
        }
    }

    /**
     * Both left controls step back one level, and cancel closes at once. The click is reported to
     * analytics after it is handled.
     */
    @OnClick({R.id.leftBtn, R.id.leftText,R.id.cancel})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftText:
            case R.id.leftBtn:
                preFragment();
                break;
            case R.id.cancel:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Only the stack is cut to its first fragment; tabBeans, the cache and the title are left
     * unchanged.
     */
    public void backFragmentMain(){
        curFragment = stackFragment.get(0);
        stackFragment.clear();
        stackFragment.add(curFragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, curFragment).commit();
    }

    /**
     * The key is the position as a string, in the same map as department ids. No crumb is added,
     * so stackFragment grows while tabBeans does not.
     */
    public void addFragment(int position){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentHashMap.get(""+position)!=null){
            curFragment  = fragmentHashMap.get(""+position);
        }else {
            curFragment = ContactBaseFragment.newInstance(position);
            fragmentHashMap.put(""+position,curFragment);
        }
        stackFragment.add(curFragment);
        transaction.replace(R.id.container, curFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back steps up a level; the activity closes only from the first level.
        preFragment();
    }

    /**
     * curFragment is null until a first fragment has been shown.
     */
    public void refreshAdapter() {
        curFragment.refreshAdapter();
    }
}
