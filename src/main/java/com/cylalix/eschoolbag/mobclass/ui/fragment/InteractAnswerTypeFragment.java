/*
 * Lets the teacher pick an answer type and then start answering. Each type button reports its
 * number to the host InteractAnswerActivity and also to this fragment's highlight. The start
 * button refuses while no type is chosen and otherwise hands over to the host. Because the layout
 * is built in code, onCreateView replaces the base inflation and runs the bind, init and data
 * steps itself, in the same order.
 */
package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.InteractAnswerActivity;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * 响应器->选择题型: one button per answer type (1, 2 digits, 3, 4 letters, 5 right/wrong) and a
 * start button that starts the answering of the chosen type.
 */
public class InteractAnswerTypeFragment extends JFragment {
    private static final String[] TYPE_NAMES = {"数字单选", "数字多选", "字母单选", "字母多选", "判断"};
    private InteractAnswerActivity mActivity;
    private final Button[] typeButtons = new Button[TYPE_NAMES.length];
    private Button btnStart;
    private int answerType = 0;

    /** The context is not used; the fragment has no arguments. */
    public static InteractAnswerTypeFragment newInstance(Context context) {
        return new InteractAnswerTypeFragment();
    }

    @Override
    public int initRootView() {
        // Not used, because onCreateView builds the layout and never inflates a resource.
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            typeButtons[i] = new Button(getContext());
            typeButtons[i].setText(TYPE_NAMES[i]);
            root.addView(typeButtons[i]);
        }
        btnStart = new Button(getContext());
        btnStart.setText(R.string.start);
        root.addView(btnStart);
        // bindWidget must run first because it fetches the host activity that the click listeners
        // call.
        bindWidget(root);
        initWidget();
        initData();
        return root;
    }

    @Override
    public void bindWidget(View rootView) {
        mActivity = (InteractAnswerActivity) getBaseActivity();
        for (Button b : typeButtons) {
            ViewUtil.size_y(mActivity, 480, 96, b);
            ViewUtil.margins_y(mActivity, 0, 24, 0, 0, b);
            ViewUtil.font(mActivity, 32, b);
        }
        ViewUtil.size_y(mActivity, 360, 110, btnStart);
        ViewUtil.margins_y(mActivity, 0, 60, 0, 0, btnStart);
        ViewUtil.font(mActivity, 40, btnStart);
    }

    @Override
    public void initWidget() {
        for (int i = 0; i < typeButtons.length; i++) {
            // Types are numbered from 1 so that 0 can mean none; the third button, at index 2,
            // gives type 3.
            final int type = i + 1;
            typeButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.setAnswerType(type);
                    setAnswerType(type);
                }
            });
        }
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // answerType stays 0 until a type button is pressed, so pressing start without a
                // choice only shows a toast.
                if (answerType == 0) {
                    toast("请选择题型");
                    return;
                }
                mActivity.startAnswer();
            }
        });
    }

    @Override
    public void initData() {
        // Repaints the stored choice onto the new buttons; the field outlives a rebuilt view as
        // long as the fragment instance lives.
        setAnswerType(answerType);
    }

    /** Marks the chosen type; 0 means none chosen yet. */
    public void setAnswerType(int type) {
        answerType = type;
        for (int i = 0; i < typeButtons.length; i++) {
            // Guards calls made before onCreateView, when the array still holds nulls; initData
            // paints the kept value later.
            if (typeButtons[i] != null) {
                // Only the button whose index plus one equals type gets the blue text and selected
                // state; 0, or any value outside 1 to 5, clears them all.
                typeButtons[i].setTextColor(i + 1 == type ? Color.parseColor("#36cdff") : Color.BLACK);
                typeButtons[i].setSelected(i + 1 == type);
            }
        }
    }
}
