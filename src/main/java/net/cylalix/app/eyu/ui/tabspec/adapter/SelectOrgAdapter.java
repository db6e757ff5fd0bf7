/*
 * Shows organizations as a single-choice list. One stored position is highlighted in blue with a
 * check mark, and each row carries a role label and an organization avatar. The avatar is looked
 * up by org id through getOrgAvatar, which answers from map when the id is already there and
 * otherwise requests it over HTTP. That request uses the LifecycleProvider from setProvider, so
 * the provider should be set before rows are bound.
 */
package net.cylalix.app.eyu.ui.tabspec.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http2.ApiRequest;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTopOrgBean;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONObject;

public class SelectOrgAdapter extends BaseQuickAdapter<UserTopOrgBean, BaseViewHolder> {

    private LifecycleProvider provider;

    /**
     * Lookup of avatar URLs by org id, consulted before any network request.
     */
    Map<String,String> map = new HashMap();

    /**
     * 记录选中位置
     */
    private int selectedPosition;

    public SelectOrgAdapter(int layoutResId, List<UserTopOrgBean> data, int selectedPosition) {
        super(layoutResId, data);
        this.selectedPosition = selectedPosition;
    }

    public void setProvider(LifecycleProvider provider) {
        this.provider = provider;
    }

    /**
     * A negative position is clamped to 0, and the whole list is redrawn so the old row loses its
     * highlight.
     */
    public void setSelection(int position) {
        selectedPosition = (position<0)?0:position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserTopOrgBean item) {
        helper.setText(R.id.item_name, item.getTop_org_name());
        // The highlight compares selectedPosition with the layout position, so it marks whatever
        // row is currently drawn at that index.
        helper.setTextColor(R.id.item_name, selectedPosition == helper.getLayoutPosition() ?
                Color.parseColor("#4991E1") : Color.BLACK);
        helper.setVisible(R.id.item_check, selectedPosition == helper.getLayoutPosition());
        String usertype;
        // Types "0", "1" and "2" map to student, teacher and parent. Any other value, including
        // null, falls through to staff.
        if ("0".equals(item.getUser_type())) {
            usertype = "学生";
        } else if ("1".equals(item.getUser_type())) {
            usertype = "老师";
        } else if ("2".equals(item.getUser_type())) {
            usertype = "家长";
        } else {
            usertype = "工作人员";
        }
        helper.setText(R.id.item_usertype, usertype)
                .setTextColor(R.id.item_usertype,
                        selectedPosition == helper.getLayoutPosition() ?
                                Color.parseColor("#4991E1") : Color.parseColor("#9B9B9B"));

        // The image is loaded inside the callback, so with a network lookup it arrives after
        // convert has returned.
        getOrgAvatar(item.getTop_org_id(), avatar -> {
            GlideLoader.with(mContext)
                    .load(avatar)
                    .placeholder(R.drawable.icon_default_org)
                    .error(R.drawable.icon_default_org)
                    .diskCacheStrategy(CacheStrategy.ALL)
                    .into(helper.getView(R.id.item_icon));
        });
    }

    /**
     * Answers through the callback rather than a return value. A null callback ends the call at
     * once, and an empty orgId answers "" without a request.
     */
    public void getOrgAvatar(final String orgId, final ChatUtils.CallBack<String> callBack) {
        if (callBack == null) {
            return;
        }
        if (!EmptyUtils.isNotEmpty(orgId)) {
            callBack.doNext("");
            return;
        }
        // An id already in map is answered from it without a request.
        if (map.containsKey(orgId)) {
            callBack.doNext(map.get(orgId));
            return;
        }
        // The request asks the get-avatar endpoint for one avatar ("size" = "1") of the given id.
        Map<String, String> params = new HashMap<>();
        params.put("id", orgId);
        params.put("size", "1");
        ApiRequest.build(provider).url(EyuApplication.I.
                getJyUser().getContactV7Url(), "user/api/common/get-avatar")
                .get(params)
                .noConvert()
                .listener(response -> {
                            try {
                                // The response is parsed as JSON and its "result" string is passed
                                // on, which is "" when the key is absent. Any parse failure also
                                // answers "", so the callback runs once per request that delivers
                                // a response.
                                callBack.doNext(new JSONObject(response.response).optString("result"));
                            } catch (Exception e) {
                                callBack.doNext("");
                            }
                        }
                )
                .request();
    }

}
