package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.view.View;

public interface I_Fragment {
    /**
     * 初始化布局
     *
     * @return 布局
     */
    int initRootView();

    /**
     * 绑定控件
     *
     * @param rootView 布局view
     */
    void bindWidget(View rootView);

    void initWidget();

    void initData();
}
