/*
 * Shows the same two-level expandable group and member list, but selection belongs to
 * ClassStudentGroupV7Activity. On every bind the check icons are computed by asking the activity
 * whether all of a group's subContacts, or a single member, are selected. Member-row taps and
 * check-icon taps are forwarded to activity.chooseClick with the current adapter position. A
 * collapsed group is expanded before its choose click is forwarded; its own position is unchanged
 * because the member rows are inserted below it.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.StudentGroupEntity;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassStudentGroupV7Activity;

public class StudentGroupChooseV7Adapter extends BaseMultiItemQuickAdapter<StudentGroupEntity, BaseViewHolder> {

    ClassStudentGroupV7Activity activity;
    ClassChooseManager manager;

    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    public StudentGroupChooseV7Adapter(Activity activity, @Nullable List<StudentGroupEntity> data) {
        super(data);
        // Only a ClassStudentGroupV7Activity may be passed; any other Activity throws
        // ClassCastException.
        this.activity = (ClassStudentGroupV7Activity) activity;
        manager = ClassChooseManager.getInstance();

        addItemType(TYPE_LEVEL_0, R.layout.item_classmember_stu_v7);
        addItemType(TYPE_LEVEL_1, R.layout.item_linkinfo_v7);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final StudentGroupEntity item) {

        helper.setText(R.id.tv_name, item.getName());

        if (helper.getItemViewType() == TYPE_LEVEL_0) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (item.isExpanded()) {
                        collapse(helper.getAdapterPosition());
                    } else {
                        expand(helper.getAdapterPosition());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            if (item.isExpanded()) {
                helper.getView(R.id.v_down).setRotation(180);
            } else {
                helper.getView(R.id.v_down).setRotation(0);
            }
        } else {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // A member tap anywhere on the row toggles selection through the activity,
                    // unlike V6, where member rows ignore taps.
                    activity.chooseClick(item, helper.getAdapterPosition());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        // Icons are recomputed from the activity on each bind, so they change only when the row is
        // rebound.
        if (item.itemType == TYPE_LEVEL_0) {
            //检查下面的小项目是不是都被选中，是的话把当前大项目选中。不是的话不选中
            List<Contact> list = item.subContacts;

            if (activity.isAllSelected(list)) {
                helper.setImageResource(R.id.iv_choose, R.mipmap.notify_choose_on);
            } else {
                helper.setImageResource(R.id.iv_choose, R.mipmap.notify_choose_off);
            }
        } else {
            // A temporary Contact with only personId set is built solely to query the activity's
            // selection.
            Contact contact = new Contact();
            contact.setPersonId(item.getPersonId());
            if (activity.isSingleSelected(contact)) {
                helper.setImageResource(R.id.iv_choose, R.mipmap.notify_choose_on);
            } else {
                helper.setImageResource(R.id.iv_choose, R.mipmap.notify_choose_off);
            }
        }

        helper.getView(R.id.iv_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                // Expanding first means choosing a collapsed group also reveals the members whose
                // icons will change.
                if (item.itemType == TYPE_LEVEL_0 && !item.isExpanded()) {
                    expand(helper.getAdapterPosition());
                }
                // Runs for both levels; the activity receives the group or member item itself and
                // decides what to select.
                activity.chooseClick(item, helper.getAdapterPosition());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }


}
