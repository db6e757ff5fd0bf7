/*
 * Dialog fragment base that keeps the host activity from onAttach, binds the inflated views in
 * onCreateView and releases the binding when the view goes away.
 */
package net.cylalix.app.eyu.recast.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.components.support.RxDialogFragment;

/**
 * Dialog fragment base that inflates getLayoutId and binds it with ButterKnife; "that" is the
 * host activity, for building the dialog window and as a context.
 */
public abstract class BaseDialogFragment extends RxDialogFragment {

    protected Activity that;

    private Unbinder unbinder;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast expects the fragment to be attached to an Activity. that stays set after the
        // view is destroyed.
        that = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // The field is cleared so that a repeated onDestroyView does not unbind twice and a
            // recreated view gets a fresh binding.
            unbinder = null;
        }
    }
}
