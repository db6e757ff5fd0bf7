/*
 * Renders a mixed contact list of contact entries, departments and checkable members, and
 * implements IDragSelectAdapter so a drag can select rows. The selection lives in selectedIndices
 * as adapter positions rather than items. toggleSelected, setSelected, addSelected, removeSelected
 * and clearSelected change that list and refresh rows, and onBindViewHolder applies it to the
 * iv_choose checkbox after convert has run. Stored positions are not shifted when items are
 * inserted or removed, so the selection has to be cleared or rebuilt whenever the data changes.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBaseBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.views.recyclerView.IDragSelectAdapter;

public class SelectTeacherAddressBookListAdapter extends BaseMultiItemQuickAdapter<ContactBaseBean, BaseViewHolder> implements IDragSelectAdapter {

    private boolean isManage;
    /**
     * Holds adapter positions, not items, and each position appears at most once because every add
     * checks contains first.
     */
    private final List<Integer> selectedIndices;

    public SelectTeacherAddressBookListAdapter(boolean isManage, List<ContactBaseBean> data) {
        super(data);
        this.isManage = isManage;
        selectedIndices = new ArrayList<>();
        addItemType(0, R.layout.item_contact);
        addItemType(1, R.layout.item_contact);
        addItemType(2, R.layout.item_contact);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // super calls convert, which for member rows sets iv_choose from ContactBean.isChecked.
        // The lines below then overwrite it on every row from selectedIndices, so selection by
        // position is what finally shows.
        super.onBindViewHolder(holder, position);

        if(selectedIndices.contains(position)) {
            ((CheckBox)(holder.getView(R.id.iv_choose))).setChecked(true);
        } else {
            ((CheckBox)(holder.getView(R.id.iv_choose))).setChecked(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactBaseBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                // 联系人入口
                helper.setText(R.id.tv_name, item.getTarget());
                helper.setImageResource(R.id.iv_icon, ((ContactBean) item).getIconResId());
                helper.setGone(R.id.view_right, true);
                break;

            case 1:
                // 部门
                helper.setImageResource(R.id.iv_icon, R.drawable.ic_department_avatar);
                helper.setGone(R.id.view_right, true);
                if( (((DepartmentBean)(item)).getMemberCount()) <0)
                    helper.setText(R.id.tv_name, (((DepartmentBean) (item)).getOrg_name()));
                else
                    helper.setText(R.id.tv_name, (((DepartmentBean) (item)).getOrg_name()) +
                            "("+ (((DepartmentBean) (item)).getMemberCount())+")");
                break;

            case 2:
                // 成员
                helper.getView(R.id.iv_choose).setVisibility(View.VISIBLE);
                // The checkbox is made unclickable so it does not take taps itself; its state is
                // only ever set from code.
                helper.getView(R.id.iv_choose).setClickable(false);

                helper.setChecked(R.id.iv_choose, ((ContactBean) item).isChecked());

                helper.setText(R.id.tv_name, item.getTarget());
                helper.setImageResource(R.id.iv_icon, R.drawable.ic_user_default_avatar);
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

    /**
     * Toggle the selected state of the given index. If the index is currently selected, it will be deselected. If the
     * index is currently deselected, it will be selected.
     */
    public void toggleSelected(int index) {
        if (selectedIndices.contains(index)) {
            // The Integer cast selects List.remove(Object). remove(int) would instead drop
            // whatever entry sits at that list index: with selections [5, 2, 7], deselecting
            // position 2 would remove 7.
            selectedIndices.remove((Integer) index);
        } else {
            selectedIndices.add(index);
        }
        // Only this one row is rebound, whereas addSelected and removeSelected refresh the whole
        // list.
        notifyItemChanged(index);
    }

    public void addSelected(int index) {
        if (!selectedIndices.contains(index)) {
            selectedIndices.add(index);
        }
        notifyDataSetChanged();
    }

    public void removeSelected(int index){
        if(selectedIndices.contains(index))
            selectedIndices.remove((Integer) index);
        notifyDataSetChanged();
    }

    /**
     * Deselects everything.
     */
    public void clearSelected() {
        selectedIndices.clear();
        notifyDataSetChanged();
    }

    /**
     * @return All of the currently selected indices.
     */
    public List<Integer> getSelectedIndices() {
        // Returns the live list itself, so callers see later changes, and any edits they make
        // alter the selection without a refresh.
        return selectedIndices;
    }

    @Override
    public void setSelected(int index, boolean selected) {
        // Deselecting a position that was never selected changes nothing, since remove(Object)
        // just returns false when the value is absent.
        if(!selected) {
            selectedIndices.remove((Integer)index);
        } else {
            if(!selectedIndices.contains(index)) {
                selectedIndices.add(index);
            }
        }
        notifyItemChanged(index);
    }

    @Override
    public boolean isIndexSelectable(int index) {
        // Every row, including department and entry rows, can be selected by a drag.
        return true;
    }
}
