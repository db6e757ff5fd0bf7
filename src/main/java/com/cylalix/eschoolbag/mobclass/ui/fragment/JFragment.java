/*
 * Base class for the app's fragments. It runs the three setup steps after inflating, so views are
 * bound before any listeners or data are set. It records the host on attach and turns pager
 * visibility hints and show/hide changes into onVisible and onInvisible. Small helpers forward
 * sends to the shared MainSocket, toasts to CCToast and logging to Log. A subclass that builds its
 * own view must call the three steps itself.
 */
package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.util.CCToast;

/**
 * 基础的Fragment: inflates initRootView(), then calls bindWidget, initWidget and initData in that
 * order. onVisible and onInvisible follow the page being shown in a pager or by show/hide. The
 * host must be a BaseActivity.
 */
public abstract class JFragment extends Fragment {
    /**
     * The log tag is the runtime subclass's simple name, so logs name the concrete page.
     */
    protected final String TAG = getClass().getSimpleName();
    /** The host activity, set when attached. */
    protected BaseActivity mInstance;
    private View rootView;

    /** 初始化布局 */
    public abstract int initRootView();

    /** 绑定控件 */
    public abstract void bindWidget(View rootView);

    /** 初始化控件 */
    public abstract void initWidget();

    /** 初始化数据 */
    public abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host is not a BaseActivity.
        mInstance = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is set only here; a subclass that overrides onCreateView without calling this
        // one leaves it null, so findViewById and hint forwarding cannot be used there.
        rootView = inflater.inflate(initRootView(), container, false);
        bindWidget(rootView);
        initWidget();
        initData();
        return rootView;
    }

    /** A view of the root layout. */
    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public BaseActivity getBaseActivity() {
        return mInstance;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can deliver the hint before the page's view exists; in that case no visibility
        // callback is made.
        if (rootView == null) {
            return;
        }
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    /** @return true when the fragment handled the back key. */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Returns whatever the shared socket's sendData reports.
     */
    protected boolean sendData(byte[] bytes) {
        return MainSocket.getSocket().sendData(bytes);
    }

    protected void toast(int id) {
        CCToast.toastOnce(id);
    }

    protected void toast(String s) {
        // Null or empty text is dropped rather than shown as a blank toast.
        if (!TextUtils.isEmpty(s)) {
            CCToast.toastOnce(s);
        }
    }

    protected void log(String s) {
        if (!TextUtils.isEmpty(s)) {
            Log.d(TAG, s);
        }
    }
}
