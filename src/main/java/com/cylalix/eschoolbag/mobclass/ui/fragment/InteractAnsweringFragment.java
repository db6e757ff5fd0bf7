/*
 * Shows a waiting notice and a stop button while students answer. Stop asks the host activity to
 * send the stop command and then to switch fragments. The view is built in code, and the three
 * setup steps of the base class are called directly.
 */
package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.InteractAnswerActivity;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * 响应器->答题中: the students are answering; stop ends the answering on the PC and opens the
 * result page of the chosen type.
 */
public class InteractAnsweringFragment extends JFragment {
    private InteractAnswerActivity mActivity;
    private TextView tvTips;
    private Button btnStop;

    /** The context is not used; the fragment has no arguments. */
    public static InteractAnsweringFragment newInstance(Context context) {
        return new InteractAnsweringFragment();
    }

    @Override
    public int initRootView() {
        // Unused, since onCreateView builds the views itself.
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        tvTips = new TextView(getContext());
        tvTips.setText(R.string.waiting);
        root.addView(tvTips);
        btnStop = new Button(getContext());
        btnStop.setText(R.string.stop);
        root.addView(btnStop);
        // bindWidget fetches the host activity, so it must come before initWidget, whose listener
        // calls that activity.
        bindWidget(root);
        initWidget();
        initData();
        return root;
    }

    @Override
    public void bindWidget(View rootView) {
        mActivity = (InteractAnswerActivity) getBaseActivity();
        ViewUtil.font(mActivity, 36, tvTips);
        ViewUtil.size_y(mActivity, 360, 110, btnStop);
        ViewUtil.margins_y(mActivity, 0, 80, 0, 0, btnStop);
        ViewUtil.font(mActivity, 40, btnStop);
    }

    @Override
    public void initWidget() {
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop command goes out before the page is changed; both calls go to the host
                // activity.
                mActivity.send_stopAnswer();
                mActivity.changeFragment();
            }
        });
    }

    @Override
    public void initData() {
    }
}
