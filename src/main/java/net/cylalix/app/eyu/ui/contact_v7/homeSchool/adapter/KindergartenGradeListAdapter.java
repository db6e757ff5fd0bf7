/*
 * Shows kindergarten grade names, each with an AmountView. Every change of an amount is posted on
 * EventBus as a select_kindergarten_class_number message, carrying the amount and the grade's
 * 1-based row position as strings.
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

public class KindergartenGradeListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public KindergartenGradeListAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, String item) {
        helper.setText(R.id.item_grade_name, item);

        AmountView amountView = helper.getView(R.id.item_amount_view);

        // The listener is set on every bind and replaces the one a reused view had, so each change
        // reports for the row currently shown.
        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                EventMessage message = new EventMessage();
                message.setEventType("select_kindergarten_class_number");
                message.setClassNumber(String.valueOf(amount));
                // The position is read when the amount changes, then one is added: an amount of 2
                // on the first row posts class number 2 for grade 1.
                message.setClassNumberCorrespondGrade(String.valueOf(helper.getLayoutPosition()+1));
                EventBus.getDefault().post(message);
            }
        });
    }
}
