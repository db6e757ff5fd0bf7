/*
 * Binds one row per grade name, each holding an AmountView counter, and turns every counter change
 * into an EventBus event. The event is a fresh EventMessage of type
 * "select_middle_school_class_number" carrying the new count and the grade number, posted on the
 * default EventBus for whichever subscriber tallies class counts per grade.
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

public class MiddleSchoolGradeListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MiddleSchoolGradeListAdapter(int layoutResId, @Nullable List<String> data) {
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
                eventMessage.setEventType("select_middle_school_class_number");
                eventMessage.setClassNumber(String.valueOf(amount));
                // The grade is the row's layout position plus one, so the first row reports "1".
                // It is read when the counter fires, not when the row was bound, so it follows the
                // row's current place in the list.
                eventMessage.setClassNumberCorrespondGrade(String.valueOf(helper.getLayoutPosition() + 1));//第几年级
                EventBus.getDefault().post(eventMessage);
            }
        });
    }
}
