/*
 * Gives fragments a lazyLoad hook that fires once, and only when two things are both true: the
 * view has been inflated, bound and set up by the subclass, and the user-visible hint is true.
 * Either event can happen first. onViewCreated checks the hint, and setUserVisibleHint checks
 * isPrepared through onVisible; the shared isLoaded flag lets only one of them call lazyLoad.
 * onDestroyView clears both flags, so a recreated view loads again the next time it is shown. One
 * loading dialog is also kept per fragment for subclasses to show and dismiss.
 */
package net.cylalix.app.eyu.recast.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.components.support.RxFragment;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.LoadingDialog;

/**
 * Fragment base that inflates getLayoutRes, binds it with ButterKnife and calls finishCreateView;
 * lazyLoad runs once the view exists and the fragment is visible to the user.
 */
public abstract class BaseLazyFragment extends RxFragment {

    protected final String TAG = getClass().getSimpleName();

    /** The host activity, set on attach. */
    protected FragmentActivity that;

    protected boolean isPrepared;

    protected boolean isVisible;

    private Unbinder unbinder;

    private LoadingDialog dialog;

    private boolean isLoaded;

    public abstract int getLayoutRes();

    public abstract void finishCreateView(Bundle state);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        that = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before finishCreateView so the subclass already sees its injected views
        // there.
        unbinder = ButterKnife.bind(this, view);
        finishCreateView(savedInstanceState);
        // Set only after finishCreateView, so a visibility change can never trigger lazyLoad on a
        // half-built view.
        isPrepared = true;
        if (getUserVisibleHint() && !isLoaded) {
            isVisible = true;
            isLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists. In that case onVisible sees isPrepared false
        // and does nothing, and onViewCreated picks the load up later through getUserVisibleHint.
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
        if (isPrepared && !isLoaded) {
            isLoaded = true;
            lazyLoad();
        }
    }

    protected void onInvisible() {
    }

    /** Loads data when the page is first shown; override where a page loads lazily. */
    protected void lazyLoad() {
    }

    public void showDialog() {
        showDialog("正在加载");
    }

    public void showDialog(String msg) {
        if (that == null || that.isFinishing()) {
            return;
        }
        // Built once and then reused; later calls only change the message, and show is skipped
        // while the dialog is already up.
        if (dialog == null) {
            dialog = new LoadingDialog(that, R.style.Loading);
        }
        dialog.setMessage(msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissdialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags means that when the view is recreated, lazyLoad runs again on the
        // next visible or created event rather than staying marked as done.
        isPrepared = false;
        isLoaded = false;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
