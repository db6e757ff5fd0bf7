/*
 * Lists classes or organizations with a member count and a choose toggle that is kept in step with
 * the shared ChooseManager singleton. Tapping the row toggles the choice. Tapping the ll_lower
 * area opens SomeClassActivity for an unchosen item and toggles a chosen one. Each toggle goes
 * through revertChoose, which updates the item, the manager and the row, then broadcasts a change
 * event.
 */
package net.cylalix.app.eyu.ui.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.app.choose.SomeClassActivity;

import org.greenrobot.eventbus.EventBus;

public class ClassChooseAdapter extends BaseQuickAdapter<Organize,BaseViewHolder> {

    Activity activity;
    ChooseManager manager;
    /**
     * When true, the adapter serves the class page, which opens the class screen by name and id
     * plus this flag rather than passing the member list.
     */
    boolean fromManager;
    public ClassChooseAdapter(Activity activity,int res, @Nullable List<Organize> datas,boolean fromManager) {
        super(res, datas);
        this.activity = activity;
        manager = ChooseManager.getInstance();
        this.fromManager = fromManager;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Organize item) {
        helper.setText(R.id.tv_name,item.organizeName);
        // A class with 3 members shows "(3人)"; a null or empty member list shows nothing.
        if (item.list!=null&&item.list.size()>0){
            helper.setText(R.id.tv_count,"("+item.list.size()+"人)");
        }else{
            helper.setText(R.id.tv_count,"");
        }
        helper.getView(R.id.iv_choose).setSelected(item.choose);
        // ll_lower is selected when the item is not chosen, the inverse of the iv_choose state set
        // just above.
        helper.getView(R.id.ll_lower).setSelected(!item.choose);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                revertChoose(helper,item);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        helper.getView(R.id.ll_lower).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!item.choose){
                    if (fromManager){//班级页面
                        Intent intent = new Intent(mContext, SomeClassActivity.class);
                        intent.putExtra("className",item.organizeName);
                        intent.putExtra("organizeId",item.organizeId);
                        intent.putExtra("from",fromManager);
                        mContext.startActivity(intent);
                    }else{//选择页面
                        // In selection mode a class with no members cannot be opened. The early
                        // return still reports the click to the analytics helper.
                        if (item.list==null||item.list.size()==0){
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        Intent intent = new Intent(mContext, SomeClassActivity.class);
                        intent.putExtra("datas", (ArrayList) item.list);
                        intent.putExtra("className",item.organizeName);
                        intent.putExtra("organizeId",item.organizeId);
                        mContext.startActivity(intent);
                    }
                }else{
                    revertChoose(helper,item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The flag is flipped first, so the add or remove call below acts on the new state.
     * notifyItemChanged then rebinds the row, and the string event tells listeners the selection
     * changed.
     */
    private void revertChoose(BaseViewHolder helper, Organize item) {
        item.choose = !item.choose;
        //处理manager中的数据
        if (item.choose) {
            manager.addOrganise(item);
        } else {
            manager.removeOrganize(item);
        }
        notifyItemChanged(helper.getAdapterPosition());
        EventBus.getDefault().post("action_choose_change");
    }

}
