/*
 * Shows Organize entries as class rows and lets a tap drill down into one class. Each row shows
 * the choose icon with its selected state, a grade icon and the name with its number. A tap copies
 * the breadcrumb list tabData, appends a TabBean for the tapped class and passes the list with the
 * class id to the hosting JSelectContactActivity. When jiaose_type is 3, the right-hand arrow is
 * hidden and taps do nothing.
 */
package net.cylalix.app.eyu.ui.contact_js.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.contact_js.JSelectContactActivity;

import org.greenrobot.eventbus.EventBus;

public class JSClassAdapter extends BaseMultiItemQuickAdapter<Organize, BaseViewHolder> {
    Activity activity;
    ChooseManager manager;
    int jiaose_type;
    boolean isAllClass;
    boolean isTeacherClass;//是否是教师班级
    ArrayList<TabBean> tabData;
    int type=-1;
    public JSClassAdapter(Activity activity, @Nullable List<Organize> data, ArrayList<TabBean> tabData, boolean isTeacherClass,int type,boolean isAllClass,int jiaose_type) {
        super(data);
        this.activity = activity;
        manager = ChooseManager.getInstance();
        addItemType(0, R.layout.contact_main_item_v6);
        this.tabData = tabData;
        this.type = type;
        this.isTeacherClass = isTeacherClass;
        this.isAllClass = isAllClass;
        this.jiaose_type = jiaose_type;
    }



    /**
     * Every position maps to view type 0, the only type the constructor registers, so convert
     * always takes its single case.
     */
    @Override
    protected int getDefItemViewType(int position) {
        Organize item = getItem(position);
        return 0;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Organize item) {

        final int po = helper.getLayoutPosition();

        switch (helper.getItemViewType()) {
            case 0:
                // In this library setGone(id, true) makes the view visible, so the choose icon and
                // grade icon are always shown and the icon's selected state follows item.choose.
                helper.setGone(R.id.iv_choose,true);
                helper.getView(R.id.iv_choose).setSelected(item.choose);
                helper.setGone(R.id.iv_icon,true);
                helper.setImageResource(R.id.iv_icon,R.mipmap.js_grade);
                // The arrow shows only when the role is not school manager, which matches the
                // click handler below that ignores taps in that role.
                helper.setGone(R.id.view_right,!isSchoolManager());
                // For example, a class named "Class 3" with organizeNumber 45 is shown as "Class
                // 3(45)".
                helper.setText(R.id.tv_name,item.organizeName+"("+item.organizeNumber+")");
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSchoolManager()){
                            return;
                        }

                        // Copying keeps the adapter's own tabData at its length, so tapping
                        // another class later starts again from the same breadcrumb.
                        ArrayList<TabBean> datas = new ArrayList<>(tabData);
                        TabBean bean = new TabBean("", "", "", 1, item.organizeName);
                        // tabData must not be empty. The new tab sits one level deeper than the
                        // last one, so a last pathLehth of 2 gives 3. mContext must be a
                        // JSelectContactActivity or the cast below throws. The teacher-class flag
                        // is passed as 1 or 0.
                        bean.pathLehth =  tabData.get(tabData.size()-1).pathLehth + 1;
                        bean.detpId = item.organizeId;
                        datas.add(bean);
                        ((JSelectContactActivity) mContext).nextContactTypeFragment(datas, item.organizeId,-1,isAllClass,item.getIsTeacherClass() ?1 : 0);
                    }
                });
                break;
        }

    }

    /**
     * A jiaose_type of 3 is treated as the school-manager role, and any other value allows
     * drilling down.
     */
    private boolean isSchoolManager() {
        return jiaose_type ==  3;
    }

    private void revertChoose(BaseViewHolder helper, Organize item) {
        item.choose = !item.choose;
        if (item.choose) {
            manager.addOrganise(item);
        } else {
            manager.removeOrganize(item);
        }
        notifyItemChanged(helper.getAdapterPosition());
        EventBus.getDefault().post("action_choose_change");
    }
}
