/*
 * Drives the same department drill-down, fragment stack and breadcrumb as the V6 screen, but is
 * launched with a contact and a list of sub-organizations. enterIn puts no chooseType extra, so
 * when started that way chooseType reads -1. onCreate then opens the first level itself and keeps
 * both extras in fields. An extra nextFragment overload takes a caller's breadcrumb list.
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
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ChildMenuTree;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;

public class V7OrganizeActivity extends BaseActivity {

    public LruCache<String, Object> respData = new LruCache<>(30);
    public ArrayList<TabBean> tabBeans = new ArrayList<>();
    public ArrayList<ContactBaseFragment> stackFragment = new ArrayList<>();
    public HashMap<String, ContactBaseFragment> fragmentHashMap = new HashMap<>();
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.message_search_RelativeLayout)
    RelativeLayout messageSearchRelativeLayout;
    public int chooseType;
    ContactBaseFragment curFragment;
    FragmentManager fragmentManager;
    JyUser jyUser;
    /**
     * Set from the intent only when chooseType is -1; otherwise it stays null.
     */
    ArrayList<ChildMenuTree.ResultBean> subOrgList;
    /**
     * Read under the same condition as subOrgList.
     */
    ContactBean contactBean;

    /**
     * Both extras go in as Serializable. No tabBean is put, so onCreate starts from the user's own
     * organization through getLength1.
     */
    public static void enterIn(Context mContext, ContactBean contactBean,ArrayList<ChildMenuTree.ResultBean>subOrgList) {
        Intent intent = new Intent(mContext, V7OrganizeActivity.class);
        intent.putExtra("contactBean", contactBean);
        intent.putExtra("subOrgList", subOrgList);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v6_activity_organze);
        jyUser = getJyUser();
        ButterKnife.bind(this);

        fragmentManager = getSupportFragmentManager();
        chooseType = getIntent().getIntExtra("chooseType", -1);

        initTabBeans();
        if (chooseType == -1) {
            // The cast is unchecked, and getSerializableExtra returns null when the extra is
            // absent.
            subOrgList = (ArrayList<ChildMenuTree.ResultBean>) getIntent().getSerializableExtra("subOrgList");
            contactBean = (ContactBean) getIntent().getSerializableExtra("contactBean");
            TabBean tabBean = (TabBean) getIntent().getSerializableExtra("tabBean");
            if (tabBean == null)
                tabBean = getLength1();
            nextFragment(tabBean.detpId, tabBean.name, tabBean.pathLehth);
        }
    }

    /**
     * Path length 1 routes nextFragment to ContactMainFragment for the signed-in user's
     * organization.
     */
    public TabBean getLength1() {
        TabBean tabBean = new TabBean();
        tabBean.name = jyUser.getOrganame();
        tabBean.detpId = jyUser.getOrgid();
        tabBean.pathLehth = 1;
        return tabBean;
    }

    public void initTabBeans() {
        TabBean tabBean = new TabBean();
        tabBean.name = "通讯录";
        tabBeans.add(tabBean);
    }

    /**
     * Unlike the V6 push, the crumb gets no dept flag. It is appended before newInstance so a
     * deeper fragment's path includes its own entry.
     */
    public void nextFragment(String detpId, String deptName, int pathLehth) {
        TabBean tabBean = new TabBean();
        tabBean.pathLehth = pathLehth;
        tabBean.detpId = detpId;
        tabBean.name = deptName;
        tabBeans.add(tabBean);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        curFragment = fragmentHashMap.get(detpId);
        if (curFragment == null) {
            if (pathLehth == 1)
                curFragment = ContactMainFragment.getInstance(true);
            else
                curFragment = ContactBaseFragment.newInstance(tabBeans);
            fragmentHashMap.put(detpId, curFragment);
        }
        transaction.replace(R.id.container, curFragment).commit();
        stackFragment.add(curFragment);
        if (title != null)
            title.setText(deptName);
    }

    /**
     * On a cache miss this always builds a ContactBaseFragment, whatever pathLehth is. Example:
     * passing [root, org, A] with dept B leaves tabBeans as [root, org, A, B].
     */
    public void nextFragment(String detpId, String deptName, int pathLehth, ArrayList<TabBean> tabBeans) {
        TabBean tabBean = new TabBean();
        tabBean.pathLehth = pathLehth;
        tabBean.detpId = detpId;
        tabBean.name = deptName;
        // This is an assignment, not a copy. The caller's list becomes the breadcrumb, and later
        // pushes, pops and trims change that same object.
        this.tabBeans = tabBeans;
        tabBeans.add(tabBean);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        curFragment = fragmentHashMap.get(detpId);
        if (curFragment == null) {
            curFragment = ContactBaseFragment.newInstance(this.tabBeans);
            fragmentHashMap.put(detpId, curFragment);
        }
        transaction.replace(R.id.container, curFragment).commit();
        stackFragment.add(curFragment);
        if (title != null)
            title.setText(deptName);
    }

    /**
     * Drops the top fragment and shows the next one down. A DeptListFragment below restores the
     * breadcrumb and title from its own list; a single remaining fragment or an empty stack
     * finishes the activity.
     */
    public void preFragment() {
        if (stackFragment.size() > 1) {
            stackFragment.remove(stackFragment.size() - 1);
            curFragment = stackFragment.get(stackFragment.size() - 1);
            if (curFragment instanceof DeptListFragment) {
                tabBeans.clear();
                tabBeans.addAll(((DeptListFragment) curFragment).tabBeans);
                if (title != null)
                    title.setText(tabBeans.get(tabBeans.size() - 1).name);
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, curFragment).commit();

            // At the first level of a chooseType -1 session, cancel is hidden.
            if (stackFragment.size() == 1 && chooseType == -1)
                cancel.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Example: crumbs [root, org, A] with position 1 keep only the org fragment and crumbs [root,
     * org], drop A's cache entry, and set the title to the org name.
     */
    public void pointFragment(int position) {
        if (position == 0) {
            finish();
        } else {
            List<ContactBaseFragment> temp = new ArrayList<>();
            for (int i = 0; i < position; i++) {
                temp.add(stackFragment.get(i));
            }
            stackFragment.clear();
            stackFragment.addAll(temp);
            List<TabBean> tabBeansTemp = new ArrayList<>();
            for (int i = 0; i < tabBeans.size(); i++) {
                if (i < position + 1)
                    tabBeansTemp.add(tabBeans.get(i));
                else
                    fragmentHashMap.remove(tabBeans.get(i).detpId);
            }
            tabBeans.clear();
            tabBeans.addAll(tabBeansTemp);
            curFragment = stackFragment.get(stackFragment.size() - 1);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, curFragment).commit();
            if (title != null)
                title.setText(tabBeans.get(tabBeans.size() - 1).name);
        }
    }

    /**
     * Both left controls go back one level and cancel closes the screen. The click is then
     * reported to analytics.
     */
    @OnClick({R.id.leftBtn, R.id.leftText, R.id.cancel})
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
     * Resets the stack to its first fragment without touching the breadcrumb, cache or title.
     */
    public void backFragmentMain() {
        curFragment = stackFragment.get(0);
        stackFragment.clear();
        stackFragment.add(curFragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, curFragment).commit();
    }

    /**
     * Pushes a fragment cached under the position as a decimal string. No crumb is appended, so
     * the stack and breadcrumb lengths drift apart.
     */
    public void addFragment(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentHashMap.get("" + position) != null) {
            curFragment = fragmentHashMap.get("" + position);
        } else {
            curFragment = ContactBaseFragment.newInstance(position);
            fragmentHashMap.put("" + position, curFragment);
        }
        stackFragment.add(curFragment);
        transaction.replace(R.id.container, curFragment);
        transaction.commit();
    }

    /**
     * Routes the system back key through the same one-level step as the left buttons.
     */
    @Override
    public void onBackPressed() {
        preFragment();
    }

    /**
     * The call fails if no fragment has been shown yet, since curFragment is still null.
     */
    public void refreshAdapter() {
        curFragment.refreshAdapter();
    }
}
