/*
 * Static helpers that open the app's screens. Each one builds an explicit Intent for one activity
 * class, adds its arguments as extras under fixed string keys and starts it from the given
 * activity. The target screens read the same keys back, so a key renamed here must be renamed
 * there too. Only the department picker is started for a result; every other helper starts the
 * screen without expecting one.
 */
package net.cylalix.app.eyu.recast.base;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.AddAccountActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.ChildOrganizationActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.EditMemberActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.MemberDepartManageActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.MoveMemberActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.NewAddMemberActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.OrganizationActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.SelDepartmentActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.SetSuperiorActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.SubChildOrgDetailActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.SubOrgDetailActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.SubOrganizationActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ChildMenuTree;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.SubOrgListInfo;
import net.cylalix.app.eyu.ui.settings.UserInfoActivity;

/**
 * 统一页面跳转
 */

public class StartIntent {

    /**
     * Opens the main screen with no extras.
     */
    public static void startMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The ArrayList goes through the Serializable overload of putExtra, so its elements must
     * serialize for the intent to be delivered.
     */
    public static void starSubOrganizationActivity(Activity activity, String subName, ArrayList<SubOrgListInfo.ResultBean.ListBean> list) {
        Intent intent = new Intent(activity, SubOrganizationActivity.class);
        intent.putExtra("subName",subName);
        intent.putExtra("list",list);
        activity.startActivity(intent);
    }

    /**
     * pid is passed alongside the list so the child screen knows which parent its entries belong
     * to.
     */
    public static void starSubChildOrganizationActivity(Activity activity, String subName, String pid, ArrayList<ChildMenuTree.ResultBean> list) {
        Intent intent = new Intent(activity, ChildOrganizationActivity.class);
        intent.putExtra("subName",subName);
        intent.putExtra("pid",pid);
        intent.putExtra("list",list);
        activity.startActivity(intent);
    }

    /**
     * A single organization bean is passed under the key "org".
     */
    public static void starSubOrgDetailActivity(Activity activity, SubOrgListInfo.ResultBean.ListBean org) {
        Intent intent = new Intent(activity, SubOrgDetailActivity.class);
        intent.putExtra("org",org);
        activity.startActivity(intent);
    }

    /**
     * Passes both the chosen node and the full list, under the keys "org" and "list".
     */
    public static void starSubChildOrgDetailActivity(Activity activity, ChildMenuTree.ResultBean org, ArrayList<ChildMenuTree.ResultBean> list) {
        Intent intent = new Intent(activity, SubChildOrgDetailActivity.class);
        intent.putExtra("org",org);
        intent.putExtra("list",list);
        activity.startActivity(intent);
    }

    /**
     * Passes the organization id, its name and its parent id.
     */
    public static void startMemberDepartManageActivity(Activity activity, String orgId,String orgName,String parentId) {
        Intent intent = new Intent(activity, MemberDepartManageActivity.class);
        intent.putExtra("orgId",orgId);
        intent.putExtra("orgName",orgName);
        intent.putExtra("parentId",parentId);
        activity.startActivity(intent);
    }

    /**
     * The keys keep their underscore names, parent_dep_ids and parent_dep_name, which the add
     * screen must read.
     */
    public static void startAddMemberActivity(Activity activity, String parent_dep_ids,String parent_dep_name) {
        Intent intent = new Intent(activity, NewAddMemberActivity.class);
        intent.putExtra("parent_dep_ids",parent_dep_ids);
        intent.putExtra("parent_dep_name",parent_dep_name);
        activity.startActivity(intent);
    }

    /**
     * Only the parent department ids are passed.
     */
    public static void startAddAccountActivity(Activity activity, String parent_dep_ids) {
        Intent intent = new Intent(activity, AddAccountActivity.class);
        intent.putExtra("parent_dep_ids",parent_dep_ids);
        activity.startActivity(intent);
    }

    /**
     * Passes the member's userId with the orgId it is being edited in.
     */
    public static void startEditMemberActivity(Activity activity, String userId,String orgId) {
        Intent intent = new Intent(activity, EditMemberActivity.class);
        intent.putExtra("userId",userId);
        intent.putExtra("orgId",orgId);
        activity.startActivity(intent);
    }

    /**
     * Started for a result, so the choice comes back to the caller's onActivityResult under
     * requestCode; type is passed to the picker as is.
     */
    public static void startSelDepartmentActivityForResult(Activity activity, int type,int requestCode,ArrayList<DepartmentBean> departmentList) {
        Intent intent = new Intent(activity, SelDepartmentActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("departmentList",departmentList);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Passes only the organization id.
     */
    public static void startMoveMemberActivity(Activity activity,String orgId) {
        Intent intent = new Intent(activity, MoveMemberActivity.class);
        intent.putExtra("orgId",orgId);
        activity.startActivity(intent);
    }

    /**
     * Carries the same three organization extras as the member-department screen, plus the current
     * manager ids.
     */
    public static void startSetSuperiorActivity(Activity activity,String orgId,String orgName,String parentId,List<String> managerIds) {
        Intent intent = new Intent(activity, SetSuperiorActivity.class);
        intent.putExtra("orgId",orgId);
        intent.putExtra("orgName",orgName);
        intent.putExtra("parentId",parentId);
        // managerIds must be an ArrayList at runtime, or this cast throws ClassCastException
        // before the screen starts.
        intent.putStringArrayListExtra("managerIds",(ArrayList<String>)managerIds);
        activity.startActivity(intent);
    }

    /**
     * Only the user id is passed.
     */
    public static void startUserInfoActivity(Activity activity,String userId) {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra("userId",userId);
        activity.startActivity(intent);
    }

    /**
     * Passes the organization id and its display name.
     */
    public static void startOrganizationActivity(Activity activity,String orgId,String orgName) {
        Intent intent = new Intent(activity, OrganizationActivity.class);
        intent.putExtra("orgId",orgId);
        intent.putExtra("orgName",orgName);
        activity.startActivity(intent);
    }

}
