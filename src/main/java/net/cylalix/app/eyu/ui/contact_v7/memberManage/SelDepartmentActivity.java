/*
 * Lets the user pick one or more departments and returns the picks to the caller. initViews reads
 * the mode and any already-picked departments from the intent, switches to the user's last top
 * organization when one is set, and adds DepartmentListFragment for that organization. Picks are
 * shown in a horizontal strip and change only through addItem and removeItem. The OK button sends
 * the list back as the result "list".
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter.SelDepartmentListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.views.CrumbView;
import net.cylalix.app.eyu.views.TitleBar;

public class SelDepartmentActivity extends BaseAppCompatActivity {
    public static final int TYPE_SEL = 1;
    public static final int TYPE_SET = 2;
    public static final int SEL_DEPART_CODE = 1;
    /**
     * The current picks, shared by the strip adapter and the result intent, and public so other
     * classes can read it.
     */
    public ArrayList<DepartmentBean> selDepartmentList;
    private SelDepartmentListAdapter selDepartmentListAdapter;
    /**
     * Default root organization, used only when the user's profile has no last top organization
     * id.
     */
    private String orgId = "42675838-5ff8-11e9-b985-0200f7efd26a";
    private String orgName = "示例学校";

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.crumb_view)
    CrumbView mCrumbView;
    @BindView(R.id.sel_recycler)
    RecyclerView mSelRecycler;
    @BindView(R.id.tv_ok)
    TextView mTvOk;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_move_to;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // If "type" is missing it falls back to TYPE_SEL; any other value shows the set-department
        // title and a text close button.
        int type = getIntent().getIntExtra("type", TYPE_SEL);
        mTitleBar.setTitle(type == TYPE_SEL ? "选择部门" : "设置部门");
        mTitleBar.setLeftIcon(0);
        if (type != TYPE_SEL) {
            mTitleBar.setLeftText("关闭");
        }
        // Starts with picks passed in "departmentList", or with an empty list, so later code never
        // sees null.
        selDepartmentList = (ArrayList<DepartmentBean>) getIntent().getSerializableExtra("departmentList");
        if (selDepartmentList == null) {
            selDepartmentList = new ArrayList<>();
        }
        // Must run before the crumb view and fragment are built, since both take orgId and orgName
        // from it.
        initTopOrg();
        mCrumbView.setActivity(this, orgName);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment f1 = DepartmentListFragment.getInstance(orgId, orgName);
        ft.add(R.id.frag_container, f1);
        // Allowing state loss means the commit still goes through after the activity state has
        // been saved, at the risk of the fragment not being restored.
        ft.commitAllowingStateLoss();
        initRecyclerView();
        refreshBottomVisibility();
    }

    private void initTopOrg() {
        JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
        String lastTopOrgId = loginInfo.getLast_top_org_id();
        String lastTopOrgName = loginInfo.getLast_top_org_name();
        // An empty or null id keeps both defaults, and a non-empty id replaces both even if the
        // name is empty.
        if (!TextUtils.isEmpty(lastTopOrgId)) {
            this.orgId = lastTopOrgId;
            this.orgName = lastTopOrgName;
        }
    }

    private void initRecyclerView() {
        mSelRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selDepartmentListAdapter = new SelDepartmentListAdapter(this, R.layout.item_sel_department, selDepartmentList);
        mSelRecycler.setAdapter(selDepartmentListAdapter);
    }

    @OnClick(R.id.tv_ok)
    public void onViewClicked() {
        // With no picks, tapping OK does nothing and the screen stays open.
        if (selDepartmentList.size() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("list", selDepartmentList));
            finish();
        }
    }

    public void addItem(DepartmentBean item) {
        selDepartmentList.add(item);
        // Notifies only the new last position, then scrolls the strip so the new pick is visible.
        selDepartmentListAdapter.notifyItemInserted(selDepartmentList.size() - 1);
        mSelRecycler.scrollToPosition(selDepartmentList.size() - 1);
    }

    public void removeItem(DepartmentBean item) {
        // Matches the item by equals and removes only the first match, then redraws the whole
        // strip since the index isn't known.
        selDepartmentList.remove(item);
        selDepartmentListAdapter.notifyDataSetChanged();
    }

    /**
     * Neither addItem nor removeItem calls this, so the bottom bar changes only when it is called
     * after a change.
     */
    public void refreshBottomVisibility() {
        mLlBottom.setVisibility(selDepartmentList.size() > 0 ? View.VISIBLE : View.GONE);
    }
}
