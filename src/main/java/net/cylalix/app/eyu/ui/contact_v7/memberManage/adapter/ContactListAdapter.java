/*
 * Renders a mixed contact list with four row kinds keyed by view type: 3 is a search row, 0 is a
 * fixed entry with a name and an icon resource, 1 is a department and 2 is a person. convert fills
 * each row by its type, and onBindViewHolder runs after it to pick each row's divider from
 * subCount and each item's suspension tag. Department member counts are fetched from the server
 * when the stored count is negative. The count is cached back into the bean and written to the row
 * only while the row still shows that department. isManage turns on the right-hand edit view and
 * admin label, and isSel turns on selection marks.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBaseBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class ContactListAdapter extends BaseMultiItemQuickAdapter<ContactBaseBean, BaseViewHolder> {
    /**
     * When true, rows show the right-hand view, and person rows also show the edit icon and the
     * admin label.
     */
    private boolean isManage;
    /**
     * When true, department and person rows show the choose mark with each bean's checked state.
     */
    private boolean isSel;
    private Context context;
    /**
     * Read only in onBindViewHolder. A type 0 or 3 row at adapter position subCount + 2 hides its
     * divider, so with subCount 0 that is position 2.
     */
    private int subCount = 0;

    public ContactListAdapter(Context context, boolean isManage, List<ContactBaseBean> data) {
        super(data);
        this.context = context;
        this.isManage = isManage;
        // Each type id maps to a layout. Types 0 and 2 share item_contact but fill different views
        // in convert.
        addItemType(3, R.layout.item_contact_search);
        addItemType(0, R.layout.item_contact);
        addItemType(1, R.layout.item_top_department);
        addItemType(2, R.layout.item_contact);
    }

    /**
     * Takes effect on the next bind, because nothing here refreshes the list.
     */
    public void setSel(boolean sel) {
        isSel = sel;
    }

    /**
     * Like setSel, it affects rows only when they are next bound.
     */
    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        // super runs convert first, so the divider visibility chosen below overrides anything
        // convert set.
        super.onBindViewHolder(holder, positions);
        if (holder.getItemViewType() == 0 || holder.getItemViewType() == 3) {
            // For fixed and search rows the divider shows everywhere except at position subCount +
            // 2.
            holder.setVisible(R.id.v_line,holder.getAdapterPosition()!=subCount+2);
        } else if (positions < getItemCount() - 2) {
            ContactBaseBean item = getItem(positions);
            if (item != null && item.getSuspensionTag() != null) {
                if (!item.getSuspensionTag().equals(getItem(positions + 1).getSuspensionTag())) {
                    holder.setVisible(R.id.v_line, false);
                } else {
                    holder.setVisible(R.id.v_line, true);
                }
            }
        } else if (positions == getItemCount() - 2) {
            holder.setVisible(R.id.v_line, true);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactBaseBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_name, item.getTarget());
                helper.setImageResource(R.id.iv_icon, ((ContactBean) item).getIconResId());
                break;
            case 3:
                break;
            case 1:
                if (isSel) {
                    // In selection mode the choose mark becomes visible and clickable as a child
                    // view, and its selected state mirrors the bean.
                    helper.addOnClickListener(R.id.iv_choose).setGone(R.id.iv_choose, true);
                    helper.getView(R.id.iv_choose).setSelected(item.isChecked());
                }
                helper.setText(R.id.tv_name, ((DepartmentBean) item).getOrg_name());
                helper.setImageResource(R.id.iv_icon, R.drawable.ic_department_avatar);
                helper.setGone(R.id.view_right, isManage);
                // Tags the row view with the bean it shows, keyed by the tv_count id, so the async
                // reply can check that the holder was not rebound to another department.
                helper.itemView.setTag(R.id.tv_count, item);
                // A negative count means not yet fetched. The label is blanked and the request
                // runs on the io scheduler, with its result delivered on the main thread.
                if (((DepartmentBean) item).getMemberCount() < 0) {
                    helper.setText(R.id.tv_count, "");
                    HttpApi.Instanse().getContactService().getOrgUserTotal(((DepartmentBean) item).getOrg_id()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>() {

                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                JSONObject mObject = new JSONObject(result.string());
                                String code = mObject.getString("code");
                                // Only a "000000" code is taken as success. Any other code leaves
                                // the count negative, so the next bind of this row requests it
                                // again.
                                if ("000000".equals(code)) {
                                    int count = mObject.getJSONObject("result").getInt("total");
                                    ((DepartmentBean) item).setMemberCount(count);
                                    // The reply can arrive after this holder has been recycled for
                                    // another row, so the label is set only while the holder still
                                    // shows this item. A count of 0 shows an empty label, while 12
                                    // shows "(12)".
                                    if (helper.itemView.getTag(R.id.tv_count) == item) {
                                        helper.setText(R.id.tv_count, count > 0 ? "(" + count + ")" : "");
                                    }
                                }
                            } catch (JSONException | IOException e) {
                                // A malformed body or a read failure is only logged, and the count
                                // stays negative for a later retry.
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // A cached count needs no request. Zero gives an empty label and 5 gives
                    // "(5)".
                    helper.setText(R.id.tv_count, ((DepartmentBean) item).getMemberCount() > 0 ? "(" + ((DepartmentBean) item).getMemberCount() + ")" : "");
                }
                break;
            case 2:
                if (isSel) {
                    helper.setGone(R.id.iv_choose, true);
                    helper.setChecked(R.id.iv_choose, ((ContactBean) item).isChecked());
                }
                helper.setText(R.id.tv_name, item.getTarget());
                // Uses the bean's avatar value. If it is empty, the URL becomes
                // HttpActions.QUERYHEADBYID followed by the user id.
                String useIcon = ((ContactBean) item).getAvatar().get_$1();
                if (EmptyUtils.isEmpty(useIcon))
                    useIcon = HttpActions.QUERYHEADBYID + ((ContactBean) item).getUser_id();
                // The default avatar shows while the image loads, and the image is disk-cached
                // with CacheStrategy.ALL.
                GlideLoader.with(context).load(useIcon).placeholder(R.drawable.ic_user_default_avatar).diskCacheStrategy(CacheStrategy.ALL).into((ImageView) helper.getView(R.id.iv_icon));
                helper.setGone(R.id.view_right, isManage);
                if (isManage) {
                    // In manage mode the label shows only for admins, and the right-hand view
                    // shows an edit icon.
                    helper.setGone(R.id.tv_label, ((ContactBean) item).isAdmin());
                    helper.setImageResource(R.id.view_right, R.drawable.ic_edit);
                }
                // Role names are joined with "、" and the trailing separator is then removed, so
                // ["A", "B"] shows "A、B".
                if (EmptyUtils.isNotEmpty(((ContactBean) item).getRole_names())) {
                    StringBuilder builder = new StringBuilder();
                    for (String roleName : ((ContactBean) item).getRole_names()) {
                        builder.append(roleName).append("、");
                    }
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    helper.setText(R.id.tv_roles, builder.toString()).setGone(R.id.tv_roles, true);
                } else {
                    // Rows without roles hide the roles view, so a recycled holder does not keep
                    // another person's roles.
                    helper.setGone(R.id.tv_roles, false);
                }
                break;
        }
    }
}
