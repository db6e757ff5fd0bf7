/*
 * A vertical LinearLayout that shows a ChoiceEntity as a title line and one tappable TextView for
 * each choice item. build() rebuilds everything from scratch. mOptionViews keeps the options in
 * item order, so a view's position equals the index stored in ChoiceEntity.selected.
 * showSelection() restyles the options from that field. A tap writes the index straight into the
 * entity, so the caller reads the answer back through getChoiceEntity().
 */
package com.ixnevel.mockexam.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice question: its title and options A, B, C…; tapping an option picks it (the choice's
 * selected index) and shows it bold.
 */
public class ListeningChoiceView extends LinearLayout {
    private ChoiceEntity mChoiceEntity;
    /**
     * Option views in item order; position i shows letter 'A'+i and matches selected index i.
     */
    private final List<TextView> mOptionViews = new ArrayList<>();
    private TextView mTitleView;
    /**
     * Colour given to views created later by text(); setChoiceTextColor also repaints the views
     * that already exist.
     */
    private int mTextColor = 0xFF333333;

    public ListeningChoiceView(Context context) {
        this(context, null);
    }

    public ListeningChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ChoiceEntity getChoiceEntity() {
        return mChoiceEntity;
    }

    /**
     * build() calls this first; without it, old option views would stay in mOptionViews and in the
     * layout.
     */
    public void clearData() {
        mChoiceEntity = null;
        mOptionViews.clear();
        mTitleView = null;
        removeAllViews();
    }

    /** Options with text (or a picture): one option a line, "A. text". */
    public void udpateView(ChoiceEntity entity) {
        build(entity, true);
    }

    /** Options without text: the letters side by side. */
    public void updateViewSort(ChoiceEntity entity) {
        build(entity, false);
    }

    private void build(ChoiceEntity entity, boolean withText) {
        clearData();
        mChoiceEntity = entity;
        mTitleView = text(entity.title);
        addView(mTitleView);
        // With text, the options stack under the title in this vertical layout; without text, they
        // go into a nested LinearLayout whose default horizontal orientation puts the letters side
        // by side.
        LinearLayout options = withText ? this : new LinearLayout(getContext());
        if (!withText) addView(options);
        List<ChoiceItemEntity> items = entity.choiceItems == null ? new ArrayList<>() : entity.choiceItems;
        for (int i = 0; i < items.size(); i++) {
            // Index 0 gives A, index 2 gives C.
            String letter = String.valueOf((char) ('A' + i));
            String name = items.get(i).name;
            // An item with an empty name shows only its letter, even in text mode, e.g. "B".
            TextView option = text(withText && !TextUtils.isEmpty(name) ? letter + ". " + name : letter);
            // 8dp converted to pixels: at density 2.0 that is 16px at the sides and 8px at top and
            // bottom.
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            option.setPadding(pad, pad / 2, pad, pad / 2);
            // Copied to a final local so that each lambda captures its own iteration's index.
            final int index = i;
            option.setOnClickListener(v -> select(index));
            mOptionViews.add(option);
            options.addView(option);
        }
        showSelection();
    }

    private TextView text(String s) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextColor(mTextColor);
        return view;
    }

    private void select(int index) {
        // A disabled view ignores taps, so setEnabled(false) locks the current answer.
        if (mChoiceEntity == null || !isEnabled()) return;
        mChoiceEntity.selected = index;
        showSelection();
    }

    private void showSelection() {
        for (int i = 0; i < mOptionViews.size(); i++) {
            boolean picked = mChoiceEntity != null && mChoiceEntity.selected == i;
            mOptionViews.get(i).setTypeface(null, picked ? Typeface.BOLD : Typeface.NORMAL);
            mOptionViews.get(i).setSelected(picked);
        }
    }

    public void setChoiceTextColor(int color) {
        mTextColor = color;
        if (mTitleView != null) mTitleView.setTextColor(color);
        for (View option : mOptionViews) ((TextView) option).setTextColor(color);
    }
}
