/*
 * Lists the organizations currently picked, each row showing its name and a delete icon. Tapping
 * delete unmarks the item and removes it from the shared ChooseManager singleton. It then calls
 * the optional OnItemRemove listener and posts an OrganizeMsg tagged "action_delete" on the
 * default EventBus, so other screens holding the same selection can update.
 */
package net.cylalix.app.eyu.ui.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.app.choose.OrganizeMsg;

import org.greenrobot.eventbus.EventBus;

public class BottomAdapter extends BaseQuickAdapter<Organize,BaseViewHolder>{

    ChooseManager manager = ChooseManager.getInstance();
    List<Organize> datas;
    BaseAdapter baseAdapter;
    RecyclerView.Adapter mainAdapter;
    OnItemRemove onItemRemove;

    public BottomAdapter(List<Organize> datas){
        super(R.layout.choose_pop_share_view_item,datas);
        this.datas = datas;
    }
    @Override
    protected void convert(BaseViewHolder helper, final Organize item) {
        helper.setText(R.id.text_name,item.organizeName);
        helper.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                item.setChoose(false);
                manager.removeOrganize(item);
                if (onItemRemove != null) {
                    onItemRemove.onRemove(item);
                }
                OrganizeMsg msg = new OrganizeMsg();
                msg.msg = "action_delete";
                msg.organize = item;
                EventBus.getDefault().post(msg);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    public interface OnItemRemove{
        void onRemove(Organize organize);
    }
    public void setOnItemRemove(OnItemRemove onItemRemove){
        this.onItemRemove = onItemRemove;
    }
}
