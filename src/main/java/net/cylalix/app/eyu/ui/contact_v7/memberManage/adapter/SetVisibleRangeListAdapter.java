/*
 * Renders an editable visible-range list of people and departments. Each row has a name, an avatar
 * and a delete button that shows only in delete mode. For a department, the member count is
 * appended to the name. It is fetched from the server when the bean holds a negative count and
 * then stored back into the bean. The name view is tagged with its bean, so a late reply writes
 * only into a row that still shows that entry.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.GroupChatInfo;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SetVisibleRangeListAdapter extends BaseQuickAdapter<GroupChatInfo.DataBean.MemberListBean, BaseViewHolder> {
    private Context context;
    /**
     * Controls whether delete buttons show, and is false until setDelete(true) is called.
     */
    private boolean isDelete = false;

    public SetVisibleRangeListAdapter(Context context, int layoutResId, List<GroupChatInfo.DataBean.MemberListBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
        // Rebinding every row applies the new mode, because convert reads isDelete on each bind.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupChatInfo.DataBean.MemberListBean item) {
        // Delete taps are reported through the base adapter's child-click listener, whether or not
        // the button is visible.
        helper.addOnClickListener(R.id.item_delete);
        helper.setText(R.id.item_name, item.getName());
        // The tag keyed by the item_name id holds the bound bean. The async reply compares against
        // it before writing.
        helper.getView(R.id.item_name).setTag(R.id.item_name, item);
        if ("0".equals(item.getType())) {
            // Person avatars are loaded by id with the memory cache skipped, and the default
            // avatar is used for loading and errors.
            GlideLoader.with(context).asBitmap().load(HttpActions.QUERYHEADBYID + item.getPersonId())
                    .error(R.drawable.ic_user_default_avatar)
                    .placeholder(R.drawable.ic_user_default_avatar)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .into((ImageView) helper.getView(R.id.item_avatar));
        } else if ("1".equals(item.getType())) {
            GlideLoader.with(context).load(R.drawable.ic_department_avatar).into((ImageView) helper.getView(R.id.item_avatar));
            // A negative count means not yet fetched. Until the reply arrives, the row shows the
            // plain name set above.
            if (item.getCount() < 0) {
                // The count request uses the entry's person id, because department entries carry
                // their id in that field.
                HttpApi.Instanse().getContactService().getOrgUserTotal(item.getPersonId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            // Only a "000000" code is taken as success. Otherwise the count stays
                            // negative and the next bind requests it again.
                            if ("000000".equals(code)) {
                                int count = mObject.getJSONObject("result").getInt("total");
                                item.setCount(count);
                                // The count is cached before this check, so even when the row was
                                // recycled the value is ready for the next bind.
                                if (helper.getView(R.id.item_name).getTag(R.id.item_name) != item) {
                                    return;
                                }
                                // A positive count is appended to the name, so "Sales" with 8
                                // becomes "Sales(8)". A count of zero shows the bare name.
                                if (count > 0) {
                                    helper.setText(R.id.item_name, item.getName() + "(" + count + ")");
                                } else {
                                    helper.setText(R.id.item_name, item.getName());
                                }
                            }
                        } catch (JSONException | IOException e) {
                            // A malformed body or a read failure is only logged, and the count
                            // stays negative.
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // A cached count needs no request and uses the same format.
                if (item.getCount() > 0) {
                    helper.setText(R.id.item_name, item.getName() + "(" + item.getCount() + ")");
                } else {
                    helper.setText(R.id.item_name, item.getName());
                }

            }
        }
        // The visibility is set on every bind, so recycled rows follow the current mode.
        if (isDelete) {
            helper.getView(R.id.item_delete).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.item_delete).setVisibility(View.GONE);
        }
    }
}
