/*
 * Renders a mixed contact list of ContactBaseBean items in one row layout and picks how to fill
 * each row from its view type: 0 for contact entries with their own icon, 1 for departments with
 * an optional member count, and 2 for members. The isManage flag, fixed at construction, changes
 * only how member rows show their right-hand view.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBaseBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;

public class SelectHeadTeacherAddressBookListAdapter extends BaseMultiItemQuickAdapter<ContactBaseBean, BaseViewHolder> {

    private boolean isManage;

    public SelectHeadTeacherAddressBookListAdapter(boolean isManage, List<ContactBaseBean> data) {
        super(data);
        this.isManage = isManage;
        // All three types share item_contact. Each one is still registered so that the multi-item
        // adapter has a layout for every type the items report.
        addItemType(0, R.layout.item_contact);
        addItemType(1, R.layout.item_contact);
        addItemType(2, R.layout.item_contact);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactBaseBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                // 联系人入口
                helper.setText(R.id.tv_name, item.getTarget());
                // Type 0 items must be ContactBean instances; any other subclass makes this cast
                // throw ClassCastException.
                helper.setImageResource(R.id.iv_icon, ((ContactBean) item).getIconResId());
                helper.setGone(R.id.view_right, true);
                break;

            case 1:
                // 部门
                helper.setImageResource(R.id.iv_icon, R.drawable.ic_department_avatar);
                helper.setGone(R.id.view_right, true);
                // A negative member count shows the name alone, otherwise the count is appended in
                // brackets, so a department "Math" with 5 members reads "Math(5)".
                if( (((DepartmentBean)(item)).getMemberCount()) <0)
                    helper.setText(R.id.tv_name, (((DepartmentBean) (item)).getOrg_name()));
                else
                    helper.setText(R.id.tv_name, (((DepartmentBean) (item)).getOrg_name()) +
                            "("+ (((DepartmentBean) (item)).getMemberCount())+")");
                break;

            case 2:
                // 成员
                helper.setText(R.id.tv_name, item.getTarget());
                helper.setImageResource(R.id.iv_icon, R.drawable.ic_user_default_avatar);
                // The right-hand view's visibility follows isManage, and only in manage mode is it
                // given the edit icon and tv_label touched.
                helper.setGone(R.id.view_right, isManage);
                if (isManage) {
                    helper.setGone(R.id.tv_label, true);
                    helper.setImageResource(R.id.view_right, R.drawable.ic_edit);
                }
                break;

            default:
                break;
        }
    }
}
