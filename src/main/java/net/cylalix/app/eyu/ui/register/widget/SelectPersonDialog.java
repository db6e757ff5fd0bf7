/*
 * Bottom-anchored picker dialog that shows a map's entries on a LoopView wheel and reports the
 * chosen key and value. The constructor copies each entry into a KeyValue list in map iteration
 * order. init then builds the view, preselects the entry whose key matches the previous key and
 * sizes the window. Confirm passes the wheel's selected item to the listener; both buttons dismiss
 * the dialog, and back cannot cancel it.
 */
package net.cylalix.app.eyu.ui.register.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weigan.loopview.KeyValue;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cylalix.app.eyu.R;

public class SelectPersonDialog extends Dialog implements View.OnClickListener{
    Map<String,String> map;
    /**
     * Holds the wheel items in map iteration order. The index the wheel reports is used directly
     * on this list, so the two must stay in step.
     */
    private List<KeyValue> datas = new ArrayList<>();
    LoopView age;
    private OnSelectItemListener onSelectItemListener;

    /**
     * oldKey must not be null, because init calls equals on it; a key that is not in the map
     * leaves the wheel at its default position.
     */
    public SelectPersonDialog(@NonNull Context context, Map<String,String> map,String oldKey,String title) {
        super(context, R.style.dialogStyle);
        this.map = map;
        Set<Map.Entry<String, String>> entries = map.entrySet();
        // A HashMap iterates in no fixed order, so the wheel order may differ from insertion
        // order; a LinkedHashMap keeps it.
        for (Map.Entry<String, String> entry : entries) {
            KeyValue personEntity = new KeyValue(entry.getKey(),entry.getValue());
            datas.add(personEntity);
        }
        init(context,oldKey,title);
    }

    public void setOnSelectItemListener(SelectPersonDialog.OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    private void init(Context context,String oldKey,String title) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_select_person, null);
        TextView titleTc = (TextView) v
                .findViewById(R.id.title);
        TextView cancelTv = (TextView) v.findViewById(R.id.cancel);
        TextView confirmTv = (TextView) v.findViewById(R.id.confirm);
        age =  (LoopView) v.findViewById(R.id.age);
        titleTc.setText(title);
        // The wheel is a third of the screen width and fills its parent's height.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels/3,LinearLayout.LayoutParams.MATCH_PARENT);
        age.setLayoutParams(ll);
        age.setItems(datas);
        // 选中之前选择的项
        for (int i = 0; i < datas.size(); i++) {
            String key = datas.get(i).getKey();
            // Stops at the first match; map keys are unique, so at most one entry can match.
            if (oldKey.equals(key)){
                age.setInitPosition(i);
                break;
            }

        }

        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        setCancelable(false);
        // The content spans the full screen width, and with bottom gravity the dialog sits along
        // the bottom edge, using popAnimation to show and hide.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels,LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(v,layoutParams);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.popAnimation);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before checking which view was clicked, so both cancel and confirm close the
        // dialog.
        dismiss();
        switch (v.getId()){
            case R.id.confirm:
                // With no items there is nothing in datas to index. With entries a, b, c and the
                // wheel on index 1, the listener gets b's key and value.
                if (null!=onSelectItemListener&&!datas.isEmpty()) {
                    KeyValue keyValue = datas.get(age.getSelectedItem());
                    onSelectItemListener.doSelect(keyValue.getKey(),keyValue.getValue());
                }
                break;

        }
    }

    public interface OnSelectItemListener{
        void doSelect(String key,String value);
    }
}
