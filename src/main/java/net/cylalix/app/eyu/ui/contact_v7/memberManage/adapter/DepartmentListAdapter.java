/*
 * Renders department rows in two layouts, top-level (type 0) and nested (type 1), each with a
 * clickable choose mark, the name and a member count. The count is fetched on first bind when the
 * bean holds a negative value and is stored back into the bean. Later binds then read it without a
 * request.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentListAdapter extends BaseMultiItemQuickAdapter<DepartmentBean, BaseViewHolder> {

    public DepartmentListAdapter(List<DepartmentBean> data) {
        super(data);
        addItemType(0, R.layout.item_top_department);
        addItemType(1, R.layout.item_department);
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartmentBean item) {
        // The choose mark is always visible here. Its clicks go through the base adapter's
        // child-click listener, and its selected state mirrors the bean.
        helper.addOnClickListener(R.id.iv_choose).setGone(R.id.iv_choose, true)
                .setText(R.id.tv_name, item.getOrg_name());
        helper.getView(R.id.iv_choose).setSelected(item.isChecked());
        switch (helper.getItemViewType()) {
            case 1:
                // Only nested rows show the right arrow, and only when the department has
                // sub-departments.
                helper.setGone(R.id.view_right, item.isHasSubDepartment());
                break;
        }

        // A negative count means not yet fetched. A non-success code or a parse failure leaves it
        // negative, so the next bind retries.
        if (item.getMemberCount() < 0) {
            helper.setText(R.id.tv_count, "");
            HttpApi.Instanse().getContactService().getOrgUserTotal(item.getOrg_id()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>() {

                @Override
                public void doOnNext(ResponseBody result) {
                    try {
                        JSONObject mObject = new JSONObject(result.string());
                        String code = mObject.getString("code");
                        if ("000000".equals(code)) {
                            int count = mObject.getJSONObject("result").getInt("total");
                            // The count is cached even when the row has since moved on, so a later
                            // bind of this department shows it without a request.
                            item.setMemberCount(count);
                            // The label is updated only while the holder still shows this item.
                            // A count of 0 shows an empty label.
                            if (DepartmentListAdapter.this.getItem(helper.getAdapterPosition() - DepartmentListAdapter.this.getHeaderLayoutCount()) == item) {
                                helper.setText(R.id.tv_count, count > 0 ? "(" + count + ")" : "");
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // A cached count of 0 gives an empty label, and 7 gives "(7)".
            helper.setText(R.id.tv_count, item.getMemberCount() > 0 ? "(" + item.getMemberCount() + ")" : "");
        }
    }
}
