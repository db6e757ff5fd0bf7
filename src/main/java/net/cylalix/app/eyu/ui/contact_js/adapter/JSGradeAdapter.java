/*
 * Shows Organize entries as grade rows and drills into a grade's classes. Each row shows a choose
 * icon reflecting item.choose, a grade icon, the name and an arrow. A tap on an unchosen grade
 * extends the breadcrumb and passes it with item.deptBeans to the host's nextClassFragment. A tap
 * on a chosen grade clears its choice through ChooseManager and posts "action_choose_change", so
 * within this adapter a tap only ever clears a choice.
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

public class JSGradeAdapter extends BaseMultiItemQuickAdapter<Organize, BaseViewHolder> {
    Activity activity;
    ChooseManager manager;
    ArrayList<TabBean> tabData;
    public JSGradeAdapter(Activity activity, @Nullable List<Organize> data,ArrayList<TabBean> tabData) {
        super(data);
        this.activity = activity;
        manager = ChooseManager.getInstance();
        addItemType(0, R.layout.contact_main_item_v6);
        this.tabData = tabData;
    }



    /**
     * Every position maps to view type 0, the only layout registered in the constructor.
     */
    @Override
    protected int getDefItemViewType(int position) {
        Organize item = getItem(position);
        return 0;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Organize item) {

        switch (helper.getItemViewType()) {
            case 0:
                // setGone with true makes the view visible, so the choose icon, grade icon and
                // arrow all show on every row.
                helper.setGone(R.id.iv_choose,true);
                helper.getView(R.id.iv_choose).setSelected(item.choose);
                helper.setGone(R.id.iv_icon,true);
                helper.setImageResource(R.id.iv_icon,R.mipmap.js_grade);
                helper.setGone(R.id.view_right,true);
                helper.setText(R.id.tv_name,item.organizeName);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only unchosen grades navigate, and a chosen grade is unchosen instead of
                        // opened.
                        if (!item.choose){
                            // The copy keeps tabData unchanged for the next tap. tabData must not
                            // be empty, and a last pathLehth of 1 gives the new tab 2. mContext
                            // must be a JSelectContactActivity or the cast throws.
                            ArrayList<TabBean> datas = new ArrayList<>(tabData);
                            TabBean bean = new TabBean("", "", "", 1, item.organizeName);
                            bean.pathLehth =  tabData.get(tabData.size()-1).pathLehth + 1;
                            bean.detpId = item.organizeId;
                            datas.add(bean);
                            ((JSelectContactActivity) mContext).nextClassFragment(datas, item.deptBeans);
                        }else {
                            revertChoose(helper, item);
                        }
                    }
                });
                break;
        }

    }

    /**
     * Flips choose, adds or removes the grade in ChooseManager, redraws the row at its current
     * adapter position, then posts the change event. Here it is reached only when choose is true,
     * so it removes.
     */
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
