/*
 * Base fragment for the contact-directory screens, with static factories that choose a concrete
 * subclass and store its inputs in the arguments Bundle. The keys used are tabBeans, orgaId,
 * isDisplayTabLine, subDept, type, class_type and isAllClass, and which of them are set depends on
 * the factory called.
 */
package net.cylalix.app.eyu.ui.contact_js;

import android.os.Bundle;

import java.util.ArrayList;

import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;

/**
 * 通讯录基类
 */
public class JSContactBaseFragment extends BaseFragment {

    public final static int SELECT_START_GRADE = 0;
    public final static int SELECT_START_CLASS = 1;
    /**
     * Screen ids passed as name to the first newInstance. Some share values: CONTACT_SCHOOL_CLASS
     * and CONTACT_NEXT_MECHANISM are both 3, and CONTACT_USER_TYPE and
     * CONTACT_NEXT_DIRECTLY_SCHOOL are both 4, so the switch cannot tell them apart.
     */
    public final static int CONTACT_MAIN_MECHANISM = 0x00000000; //通讯录根部门
    public final static int CONTACT_MECHANISM = 0x00000001;  //通讯录部门列表
    public final static int CONTACT_SCHOOL_GRADE = 0x00000002;  //通讯录年级列表
    public final static int CONTACT_SCHOOL_CLASS = 0x00000003;  //通讯录班级列表
    public final static int CONTACT_NEXT_MECHANISM = 0x00000003;  //通讯录下一级部门列表
    public final static int CONTACT_NEXT_DIRECTLY_SCHOOL = 0x00000004;  //学校下一级，根据学校的不同情况进行显示

    public final static int CONTACT_USER_TYPE = 0x00000004;  //通讯录用户类型
    public final static int CONTACT_MY_CLASS = 0x00000005;  //我的班级

    public static final int SELECT_MODEL_NORMAL = 1;

    public static final int SELECT_MODEL_JIAXIAO = 2;

    public static final int TYPE_SINGLE = 1;

    public static final int TYPE_MUTI = 2;

    /**
     * Empty here; subclasses can override it to redraw their lists.
     */
    public void refreshAdapter() {

    }

    /**
     * name must be one of the six case values, because f stays null otherwise; e.g. 3 yields
     * JSContactNextMechanismFragment whichever of the two constants with value 3 was passed.
     */
    public static JSContactBaseFragment newInstance(int name, ArrayList<TabBean> tabBeans,
                                                    String orgaId, boolean isDisplayTabLine) {
        JSContactBaseFragment f = null;
        switch (name) {
            case CONTACT_MAIN_MECHANISM:
                f = new JSContactMainFragment();
                break;
            case CONTACT_MECHANISM:
                f = new JSMechanismFragment();
                break;
            case CONTACT_SCHOOL_GRADE:
                f = new JSchoolGradeFragment();
                break;
            case CONTACT_NEXT_MECHANISM:
                f = new JSContactNextMechanismFragment();
                break;
            case CONTACT_NEXT_DIRECTLY_SCHOOL:
                f = new JSContactNextDirectlySchoolFragment();
                break;
            case CONTACT_MY_CLASS:
                f = new JSMyClassFragment();
                break;

        }
        Bundle bundle = new Bundle();
        // ArrayList is Serializable, so the tab list goes into the Bundle as is.
        bundle.putSerializable("tabBeans", tabBeans);
        bundle.putString("orgaId", orgaId);
        bundle.putBoolean("isDisplayTabLine", isDisplayTabLine);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Builds the department-list screen with only the tab list as its argument.
     */
    public static JSContactBaseFragment newInstance(ArrayList<TabBean> tabBeans) {
        JSContactBaseFragment f = new JSDeptListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tabBeans", tabBeans);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Builds the class screen, passing the sub-departments alongside the tabs.
     */
    public static JSContactBaseFragment newInstance(ArrayList<TabBean> tabBeans, ArrayList<DeptBean> subDept) {
        JSContactBaseFragment f = new JSchoolClassFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tabBeans", tabBeans);
        bundle.putSerializable("subDept", subDept);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Builds the user-type screen; type, class_type and isAllClass are stored exactly as given.
     */
    public static JSContactBaseFragment newInstance(ArrayList<TabBean> tabBeans, String orgaId, int type, boolean isAllClass, int class_type) {
        JSContactBaseFragment f = new JSContactTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tabBeans", tabBeans);
        bundle.putString("orgaId", orgaId);
        bundle.putInt("type", type);
        bundle.putInt("class_type", class_type);
        bundle.putBoolean("isAllClass", isAllClass);
        f.setArguments(bundle);
        return f;
    }
}
