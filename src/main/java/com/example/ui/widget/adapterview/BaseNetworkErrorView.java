/*
 * Supplies a list's network-error state view by filling the shared empty-state layout with the
 * no-network icon, the tip text and a retry button. BaseNetWorkView.getView calls inflaterView
 * once and caches the result, so the button's click listener is taken from
 * mEmptyButtonClickListener at that moment only.
 */
package com.example.ui.widget.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DrawableUtil;
import com.example.ui.widget.networkview.BaseNetWorkView;

/**
 * The "no network" state of a list: icon, tip and a retry button that calls
 * mEmptyButtonClickListener.
 */
public class BaseNetworkErrorView extends BaseNetWorkView {

    /**
     * Must be assigned before the first getView call; a later change never reaches a button that
     * is already inflated, and null leaves the button without a handler.
     */
    public View.OnClickListener mEmptyButtonClickListener;

    public BaseNetworkErrorView(Context context, View targetView) {
        super(context, targetView);
    }

    @Override
    protected View inflaterView(ViewGroup targetView) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.adapter_exercise_record_empty, targetView, false);
        ((ImageView) rootView.findViewById(R.id.empty_cover)).setImageResource(R.drawable.ic_no_wifi);
        ((TextView) rootView.findViewById(R.id.empty_title)).setText(R.string.txt_tips_no_net);
        TextView button = (TextView) rootView.findViewById(R.id.empty_button);
        button.setText("重新加载");
        if (mEmptyButtonClickListener != null) button.setOnClickListener(mEmptyButtonClickListener);
        DrawableUtil.getInstance().setBackground(mContext, button);
        return rootView;
    }
}
