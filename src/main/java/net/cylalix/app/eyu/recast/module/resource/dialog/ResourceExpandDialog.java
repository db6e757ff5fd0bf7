/*
 * Shows a bottom-anchored, full-width list of text options with a cancel button and reports which
 * option was picked. The constructor stores the list and sizes the window. onCreate then inflates
 * the layout, binds the views and fills the list, so the list must be supplied before the dialog
 * is shown. Tapping an item or the cancel button first dismisses the dialog and then calls the
 * matching listener if one is set. A touch outside only dismisses, without calling either
 * listener.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;

public class ResourceExpandDialog extends Dialog {

    /**
     * Option texts in display order; the position given to the item listener indexes into this
     * list. Each entry must be non-null, because the row binder calls contains on it.
     */
    List<String> datas;

    public ResourceExpandDialog(@NonNull Context context, List<String> datas) {
        super(context, R.style.ActionSheet);
        this.datas = datas;

        Window window = getWindow();
        // Clearing the decor padding, together with MATCH_PARENT width and bottom gravity, lets
        // the sheet span the full screen width along the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.btn_cancel)
    Button btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_dialog_resource_expand);
        setCanceledOnTouchOutside(true);

        // Binding must come after setContentView so the list view and cancel button can be found,
        // and initView must come after binding because it uses listView.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        listView.setAdapter(new CommonAdapter<String>(getContext(), R.layout.rc_dialog_resource_expand_item, datas) {
            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {

                TextView textView = (TextView) viewHolder.getView(R.id.tv);
                textView.setText(item);


                // Any option whose text contains 删除 is drawn in red and every other option in the
                // dark text colour. Both branches set a colour because recycled rows would
                // otherwise keep the colour of an earlier row.
                if (item.contains("删除")) {
                    textView.setTextColor(getContext().getResources().getColor(R.color.red));
                } else {
                    textView.setTextColor(getContext().getResources().getColor(R.color.txt_353535));
                }


            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before calling back. The listener receives both the tapped position
                // and the text at that position in datas.
                dismiss();

                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, datas.get(position));
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }


    @OnClick(R.id.btn_cancel)
    public void onViewClicked() {
        dismiss();

        if (cancelClickListener != null) {
            cancelClickListener.onCancelClick();
        }
    }

    OnItemClickListener mItemClickListener;

    /**
     * Returns this so it can be chained with the constructor and setOnCancelClickListener before
     * show().
     */
    public ResourceExpandDialog setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, String type);
    }


    OnCancelClickListener cancelClickListener;

    public ResourceExpandDialog setOnCancelClickListener(OnCancelClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
