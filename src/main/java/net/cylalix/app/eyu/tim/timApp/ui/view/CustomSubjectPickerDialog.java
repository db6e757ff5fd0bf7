/*
 * Shows a bottom-anchored, single-wheel picker of subject names and reports the chosen position
 * through PickerConfirmListener. The list constructor stores the ClassSubject list and builds the
 * view. It collects each subject's name into dateValues in list order and feeds those names to a
 * non-cyclic WheelView. The wheel listener keeps subjectIndex current and the confirm button
 * passes it on, so the caller maps the index back to its own list.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.utils.DensityUtil;

public class CustomSubjectPickerDialog extends Dialog {
    private PickerConfirmListener listener;
    private List<ClassSubject> subjectValues = new ArrayList<>();
    private List<String> dateValues = new ArrayList<>();

    /**
     * Starts at 0, so confirming without scrolling reports the first subject.
     */
    private int subjectIndex;
    private String subjectValue;

    /**
     * This constructor builds no content view; only the list constructor calls initSubjectDialog.
     */
    public CustomSubjectPickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomSubjectPickerDialog(@NonNull Context context, int themeResId, List<ClassSubject> mDatas) {
        super(context, themeResId);
        // Stores the caller's list reference, whose order defines the indices reported to
        // doConfirm.
        subjectValues = mDatas;
        initSubjectDialog(context);
    }

    public void setListener(PickerConfirmListener listener) {
        this.listener = listener;
    }

    private void initSubjectDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_subject_picker, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);

        WheelView date = (WheelView) view.findViewById(R.id.subject_wheel);

        // Full screen width and a fixed 258 dp height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels, DensityUtil.dp2px(context, 258));
        setContentView(view, params);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.popAnimation);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.doCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Reports a position rather than a name. The position indexes both dateValues
                    // and subjectValues, because both lists share one order.
                    listener.doConfirm(subjectIndex);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Must run before setAdapter so that the adapter receives the filled name list.
        converToKeyValue();

        // Non-cyclic, so the wheel stops at the first and last subject instead of wrapping around.
        date.setCyclic(false);
        date.setAdapter(new ArrayWheelAdapter<String>(dateValues));

        date.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                subjectIndex = index;
            }
        });
    }

    // Collects the subject names shown by the wheel.
    private void converToKeyValue(){
        dateValues.clear();
        // A null or empty subject list leaves the wheel empty, yet confirm still reports index 0.
        if(subjectValues != null && subjectValues.size() > 0){

            for (ClassSubject subject : subjectValues){
                dateValues.add(subject.getSubjectName());
            }
        }
    }




    public interface PickerConfirmListener {
        void doConfirm(int index);
        void doCancel();
    }
}
