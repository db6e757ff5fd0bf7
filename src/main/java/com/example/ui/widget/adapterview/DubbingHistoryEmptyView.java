/*
 * Empty-state view built through the BaseNetWorkView hook inflaterView from a layout with a cover
 * image, a title and an action button. Callers configure it through its public fields, which are
 * read only when inflaterView runs, so they must be set before then.
 */
package com.example.ui.widget.adapterview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DrawableUtil;
import com.example.ui.widget.networkview.BaseNetWorkView;

public class DubbingHistoryEmptyView extends BaseNetWorkView {

    public int mIconResId;
    public String mTitle;
    public String mSubTitle;
    public String mEmptyButton;

    private TextView mEmptyButtonView;

    public View.OnClickListener mEmptyButtonClickListener;

    public DubbingHistoryEmptyView(Context context, View targetView) {
        super(context, targetView);
    }

    @Override
    protected View inflaterView(ViewGroup targetView) {
        // Inflated with attachToRoot false, so the parent only supplies layout params and the
        // returned root is left unattached.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.adapter_exercise_record_empty, targetView, false);
        ImageView coverView = (ImageView) rootView.findViewById(R.id.empty_cover);
        TextView titleView = (TextView) rootView.findViewById(R.id.empty_title);
        mEmptyButtonView = (TextView) rootView.findViewById(R.id.empty_button);

        // Zero ids, empty strings and a null listener leave the layout's own defaults untouched.
        if (mIconResId > 0) coverView.setImageResource(mIconResId);
        if (!TextUtils.isEmpty(mTitle)) titleView.setText(mTitle);
        if (!TextUtils.isEmpty(mEmptyButton)) mEmptyButtonView.setText(mEmptyButton);
        if (mEmptyButtonClickListener != null)
            mEmptyButtonView.setOnClickListener(mEmptyButtonClickListener);
        DrawableUtil.getInstance().setBackground(mContext, mEmptyButtonView);

        return rootView;
    }


    /**
     * Null until inflaterView has run.
     */
    public TextView getEmptyButton() {
        return mEmptyButtonView;
    }

}
