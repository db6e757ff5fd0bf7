/*
 * Base for list state views: it holds the context and target view, and builds the state view
 * lazily through the subclass's inflaterView on the first getView call, then always returns that
 * same instance.
 */
package com.example.ui.widget.networkview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A state view (empty list, network error) shown in place of a list's content; the subclass
 * inflates it for the target view when it is first asked for.
 */
public abstract class BaseNetWorkView {
    protected Context mContext;
    protected View mTargetView;
    private View mView;

    public BaseNetWorkView(Context context, View targetView) {
        mContext = context;
        mTargetView = targetView;
    }

    protected abstract View inflaterView(ViewGroup targetView);

    public View getView() {
        if (mView == null) {
            // A target that isn't a ViewGroup is passed as a null parent.
            mView = inflaterView(mTargetView instanceof ViewGroup ? (ViewGroup) mTargetView : null);
        }
        return mView;
    }
}
