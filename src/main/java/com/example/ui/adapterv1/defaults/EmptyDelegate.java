/*
 * Delegate for the empty-state row: every position maps to one empty layout, and binding fills its
 * logo, tip text and optional action view from an EmptyEntity.
 */
package com.example.ui.adapterv1.defaults;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.adapterv1.BaseRecyclerAdapter;
import com.example.ui.adapterv1.ItemDataDelegates;

import java.util.List;

public class EmptyDelegate implements ItemDataDelegates<EmptyEntity> {

    public @DrawableRes
    int defaultLogo;

    public String tips;

    public View.OnClickListener listener;

    public @StringRes
    int tipsRes;

    /**
     * Private builders. The factories below pass R.string ids, which are ints, so they resolve to
     * the int overload and leave tips null.
     */
    private static EmptyDelegate create(@DrawableRes int logo, String tips) {
        EmptyDelegate emptyEntity = new EmptyDelegate();
        emptyEntity.defaultLogo = logo;
        emptyEntity.tips = tips;
        return emptyEntity;
    }

    private static EmptyDelegate create(@DrawableRes int logo, int tips) {
        EmptyDelegate emptyEntity = new EmptyDelegate();
        emptyEntity.defaultLogo = logo;
        emptyEntity.tipsRes = tips;
        return emptyEntity;
    }


    public static EmptyDelegate createMockRecordEmpty() {
        return create(R.drawable.ic_mock_no_record, R.string.txt_tips_no_mock_record);
    }

    public static EmptyDelegate createDubbingRecordEmpty() {
        return create(R.drawable.ic_mock_no_record, R.string.txt_tips_no_dubbing_record);
    }

    public static EmptyDelegate createNoNetEmpty() {
        return create(R.drawable.ic_no_wifi, R.string.txt_tips_no_net);
    }

    /**
     * Ignores both data and position, so the empty row always uses the same layout.
     */
    @Override
    public int getItemType(List data, int position) {
        return R.layout.adapter_empty_layout;
    }

    @Override
    public void handlerWayForItem(EmptyEntity data, BaseRecyclerAdapter.BaseViewHolder holder, int position) {
        ImageView ivLogo = holder.itemView.findViewById(R.id.id_empty_logo);
        TextView  tvTitle = holder.itemView.findViewById(R.id.id_empty_title);
        TextView tvInputOk = holder.itemView.findViewById(R.id.id_empty_input_ok);

        // The action view is only made visible here when a listener is set; otherwise it keeps
        // whatever visibility it already has.
        if (data.listener != null) {
            tvInputOk.setOnClickListener(data.listener);
            tvInputOk.setVisibility(View.VISIBLE);
        }
        ivLogo.setImageResource(data.defaultLogo);
        // entities built from a string resource carry only tipsRes
        if (data.tips == null && data.tipsRes != 0) {
            tvTitle.setText(data.tipsRes);
        } else {
            // A literal tips string wins whenever it is present; with tips null and tipsRes 0,
            // setText receives null and the title is cleared.
            tvTitle.setText(data.tips);
        }
    }
}
