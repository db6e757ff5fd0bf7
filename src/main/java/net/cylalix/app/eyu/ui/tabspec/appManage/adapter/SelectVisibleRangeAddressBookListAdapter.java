/*
 * Binds a contact list with three kinds of rows: top entries, departments and contacts, each set
 * up by its view type. A department row fetches its member total the first time it is bound and
 * caches it on the bean. A view tag keeps a late reply from writing into a row that now shows
 * another item. Separately, a list of selected positions is kept for drag multi-select. The
 * toggle, add, remove and clear methods and the IDragSelectAdapter calls all edit that one list
 * and refresh the rows they touch.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBaseBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.TopContactBean;
import net.cylalix.app.eyu.views.recyclerView.IDragSelectAdapter;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectVisibleRangeAddressBookListAdapter extends BaseMultiItemQuickAdapter<ContactBaseBean, BaseViewHolder>
        implements IDragSelectAdapter{

    /**
     * Set once in the constructor; decides whether contact rows show the edit control in
     * view_right.
     */
    private boolean isManage;

    /**
     * Adapter positions chosen by the multi-select methods below. The contains check before each
     * add keeps the list free of duplicates.
     */
    private final List<Integer> selectedIndices;

    public SelectVisibleRangeAddressBookListAdapter(boolean isManage, List<ContactBaseBean> data) {
        super(data);

        this.isManage = isManage;

        /*多选修改标签用的*/
        selectedIndices = new ArrayList<>();

        // Types 0 and 2 share the contact row layout, and type 1 uses the department layout. An
        // item's type must match the bean class it is cast to in convert: 0 is TopContactBean, 1
        // is DepartmentBean, 2 is ContactBean.
        addItemType(0, R.layout.item_contact);
        addItemType(1, R.layout.item_top_department);
        addItemType(2, R.layout.item_contact);
    }


    @Override
    protected void convert(BaseViewHolder helper, ContactBaseBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                // setGone with true makes iv_choose visible. The icon and view_right are hidden
                // for top rows.
                helper.setGone(R.id.iv_choose, true);
                /*去掉自身事件波纹*/
                helper.getView(R.id.iv_choose).setClickable(false);
                helper.setChecked(R.id.iv_choose, ((TopContactBean) item).isChecked());
                helper.setText(R.id.tv_name, item.getTarget());
                helper.setGone(R.id.iv_icon, false);
                helper.setGone(R.id.view_right, false);

                break;

            case 1:
                // Only department rows register iv_choose as a child click target. Types 0 and 2
                // make it unclickable, so a tap there goes to the row.
                helper.addOnClickListener(R.id.iv_choose)
                        .setGone(R.id.iv_choose, true)
                        .setText(R.id.tv_name, ((DepartmentBean) item).getOrg_name())
                        .setImageResource(R.id.iv_icon, R.drawable.ic_department_avatar);

                // A department's checked state is shown as the choose view's selected state, not
                // through setChecked as in the other two types.
                helper.getView(R.id.iv_choose).setSelected(((DepartmentBean) item).isChecked());
                // Tags the row view with the item now bound, keyed by tv_count's id, for the check
                // in the response callback.
                helper.itemView.setTag(R.id.tv_count, item);
                // A negative member count is treated as not yet loaded. The cell is blanked, the
                // total is requested on the IO scheduler, and the result is delivered on the main
                // thread so the view can be updated.
                if (((DepartmentBean) item).getMemberCount() < 0) {
                    helper.setText(R.id.tv_count, "");
                    HttpApi.Instanse().getContactService().getOrgUserTotal(((DepartmentBean) item).getOrg_id()).
                            subscribeOn(Schedulers.io()).
                            observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<ResponseBody>() {
                                @Override
                                public void doOnNext(ResponseBody result) {
                                    try {
                                        JSONObject mObject = new JSONObject(result.string());
                                        String code = mObject.getString("code");
                                        // Only a reply with the success code is used. Any other
                                        // code leaves the count negative, so the next bind of this
                                        // department requests it again.
                                        if("000000".equals(code)){
                                            // Storing the count on the bean sends later binds of
                                            // this department to the else branch, with no request.
                                            int count = mObject.getJSONObject("result").getInt("total");
                                            ((DepartmentBean) item).setMemberCount(count);
                                            // The response can arrive after this holder has been
                                            // recycled for another row, so the count is shown only
                                            // if the holder still shows this department.
                                            if (helper.itemView.getTag(R.id.tv_count) == item) {
                                                helper.setText(R.id.tv_count, "(" + count + ")");
                                            }
                                        }
                                    } catch (JSONException | IOException e) {
                                        // If the body can't be read, isn't JSON, or lacks the
                                        // fields, the error is only logged and the count cell
                                        // stays blank.
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    // A known count is shown in parentheses, so 12 appears as (12) and 0 as (0).
                    helper.setText(R.id.tv_count, "(" + ((DepartmentBean) item).getMemberCount() + ")");
                }

                break;
            case 2:
                helper.setGone(R.id.iv_choose, true);
                /*去掉自身事件波纹*/
                helper.getView(R.id.iv_choose).setClickable(false);
                helper.setChecked(R.id.iv_choose, ((ContactBean) item).isChecked());
                helper.setText(R.id.tv_name, item.getTarget());
                helper.setImageResource(R.id.iv_icon, R.drawable.ic_user_default_avatar);

                // View_right is visible only in manage mode. In that mode each contact row also
                // shows tv_label and an edit icon.
                helper.setGone(R.id.view_right, isManage);
                if(isManage){
                    helper.setGone(R.id.tv_label,true);
                    helper.setImageResource(R.id.view_right,R.drawable.ic_edit);
                }
                break;
        }
    }

/*多选修改标签*/

/**
 toggle the index to the selected or unselected state.
 if it is selected, then set it unselected, and vice versa

 @param index
 */
    public void toggleSelected(int index) {
        if (selectedIndices.contains(index)) {
            // The Integer cast selects List.remove(Object), which removes the value. With [5, 2],
            // remove((Integer) 2) leaves [5], while remove(2) would treat 2 as a position and
            // throw.
            selectedIndices.remove((Integer) index);
        } else {
            selectedIndices.add(index);
        }
        // Only this row is rebound.
        notifyItemChanged(index);
    }

    /**
     add  the index to the selected state
     @param index
     */
    public void addSelected(int index) {
        // Adding a position already present leaves the list unchanged, but the row is still
        // refreshed.
        if (!selectedIndices.contains(index)) {
            selectedIndices.add(index);
        }
        notifyItemChanged(index);
    }

    /**
     remove the  index to the unselected state
     @param index
     */
    public void removeSelected(int index) {
        if (selectedIndices.contains(index)) {
            selectedIndices.remove((Integer) index);
        }
        notifyItemChanged(index);
    }

    /**
     remove all the indices from the selected
     */
    public void clearSelected() {
        // Every row is refreshed, since any of them may have been selected.
        selectedIndices.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so a caller that edits it changes the selection without any row being
     * refreshed.
     */
    public List<Integer> getSelectedIndices() {
        return selectedIndices;
    }


    /**
     * Drag-select entry point. Deselecting a position not in the list leaves the list as it is,
     * but the row is still refreshed.
     */
    @Override
    public void setSelected(int index, boolean selected) {
        if (!selected) {
            selectedIndices.remove((Integer) index);
        } else {
            if (!selectedIndices.contains(index)) {
                selectedIndices.add(index);
            }
        }
        notifyItemChanged(index);
    }

    @Override
    public boolean isIndexSelectable(int index) {
        // Every row can be drag-selected, whatever its type.
        return true;
    }

}
