/*
 * Shows the items currently picked in the class, contact and department chooser as a strip of
 * cards, each with an avatar or type icon and a name. On each bind the item's runtime type picks
 * the icon and the name source. Tapping a card unpicks it: the item's own check flag is cleared
 * and it is removed from the shared ClassChooseManager singleton. The optional OnItemRemove
 * callback is then told, and the "classInfo_choose_change" string is posted on the default
 * EventBus so other screens can refresh.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.contact_js.bean.HeadBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;

import org.greenrobot.eventbus.EventBus;

public class ClassBottomAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    ClassChooseManager manager;
    List<Object> datas;
    RecyclerView.Adapter mainAdapter;
    BaseAdapter baseAdapter;

    /**
     * The same list is handed to the base adapter and kept in datas, so both refer to one list;
     * manager is the process-wide ClassChooseManager instance.
     */
    public ClassBottomAdapter(List<Object> datas) {
        super(R.layout.choose_pop_share_view_item, datas);
        manager = ClassChooseManager.getInstance();
        this.datas = datas;

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        String name = "";
        //获取卡片name
        if (item instanceof Contact) {
            name = ((Contact) item).getName();
            helper.setGone(R.id.iv_group, false);
            helper.setVisible(R.id.iv_contact, true);
            GlideLoader.with(mContext)
                    .load(HttpActions.QUERYHEADBYID + ((Contact) item).getPersonId())
                    .asBitmap()
                    .placeholder(R.drawable.ico_user_default)//展位图
                    .error(R.drawable.ico_user_default)//错误图
                    .into((ImageView) helper.getView(R.id.iv_contact));
        } else if (item instanceof DeptBean) {
            // Every branch sets the visibility of both iv_group and iv_contact because rows are
            // recycled, and a row last used for a contact would otherwise keep its photo.
            helper.setVisible(R.id.iv_group, true);
            helper.setImageResource(R.id.iv_group, R.mipmap.v6_dept);
            helper.setGone(R.id.iv_contact, false);
            DeptBean entity = (DeptBean) item;
            name = entity.name;
        } else if (item instanceof Organize) {
            helper.setVisible(R.id.iv_group, true);
            helper.setImageResource(R.id.iv_group, R.mipmap.js_grade);
            helper.setGone(R.id.iv_contact, false);
            Organize organize = (Organize) item;
            name = organize.getOrganizeName();
        } else if (item instanceof HeadBean) {
            helper.setVisible(R.id.iv_group, true);
            helper.setImageResource(R.id.iv_group, R.mipmap.js_grade);
            helper.setGone(R.id.iv_contact, false);
            HeadBean headBean = (HeadBean) item;
            name = headBean.getName();
        } else {
            helper.setVisible(R.id.iv_group, true);
            helper.setImageResource(R.id.iv_group, R.mipmap.icon_class);
            helper.setGone(R.id.iv_contact, false);
            ClassEntity entity = (ClassEntity) item;
            // selectedType 0 shows only classSubName; any other value joins className and
            // classSubName with no separator, so "Grade 1" and "Class 2" give "Grade 1Class 2".
            if (entity.selectedType == 0) {
                name = ((ClassEntity) item).classSubName;
            } else {
                name = entity.getClassName() + entity.classSubName;
            }

        }
        helper.setText(R.id.text_name, name);
        // A new listener is set on every bind so that it captures the item now shown in this
        // recycled row.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The flag is cleared before the manager removal so that list rows elsewhere that
                // read the flag draw the item as unpicked; the handler does not change datas or
                // notify this adapter itself.
                if (item instanceof Contact) {
                    ((Contact) item).isChecked = false;
                    manager.remove((Contact) item);
                } else if (item instanceof ClassEntity) {
                    ((ClassEntity) item).isChoose = false;
                    manager.remove((ClassEntity) item);
                } else if (item instanceof DeptBean) {
                    ((DeptBean) item).isChecked = false;
                    manager.removeDept((DeptBean) item);
                } else if (item instanceof Organize) {
                    ((Organize) item).choose = false;
                    manager.removeOrganize((Organize) item);
                } else if (item instanceof HeadBean) {
                    ((HeadBean) item).setChecked(false);
                    manager.removeUserType((HeadBean) item);
                }
                // The callback is optional and receives the same removed object after the manager
                // has already dropped it.
                if (onItemRemove != null) {
                    onItemRemove.onRemove(item);
                }
                // Posted last, so any subscriber that reads the manager sees the state after the
                // removal.
                EventBus.getDefault().post("classInfo_choose_change");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Optional listener set through setOnItemRemove; null means removals are only reported through
     * the EventBus post.
     */
    OnItemRemove onItemRemove;

    public void setOnItemRemove(OnItemRemove onItemRemove) {
        this.onItemRemove = onItemRemove;
    }

    public interface OnItemRemove {
        void onRemove(Object item);
    }



}
