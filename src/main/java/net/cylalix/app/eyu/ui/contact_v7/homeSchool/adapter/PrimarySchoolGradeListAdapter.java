/*
 * Binds one row per grade name with an AmountView counter and reports each counter change on the
 * default EventBus. Each change posts an EventMessage of type "select_primary_school_class_number"
 * with the new count and the grade it belongs to, so a subscriber can collect class counts per
 * primary grade.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.views.AmountView;

import org.greenrobot.eventbus.EventBus;

public class PrimarySchoolGradeListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PrimarySchoolGradeListAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, String item) {
        helper.setText(R.id.item_grade_name, item);
        AmountView amountView = helper.getView(R.id.item_amount_view);
        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                EventMessage eventMessage = new EventMessage();
                eventMessage.setEventType("select_primary_school_class_number");
                eventMessage.setClassNumber(String.valueOf(amount));
                // The grade is the layout position plus one, read at the moment of the change, so
                // the third row reports "3" even if it was bound while at another position.
                eventMessage.setClassNumberCorrespondGrade(String.valueOf(helper.getLayoutPosition() + 1));//第几年级
                EventBus.getDefault().post(eventMessage);
            }
        });
    }
}
