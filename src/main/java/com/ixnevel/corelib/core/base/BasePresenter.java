/*
 * Holds a UI interface between attach and deAttach; deAttach clears it before calling onDestroy,
 * so mUIOption is already null inside that hook.
 */
package com.ixnevel.corelib.core.base;

import com.ixnevel.corelib.core.base.uioption.IUIOption;

/**
 * @description presenter基类,绑定与解绑
 */

public abstract class BasePresenter<T extends IUIOption> {
	/**
	 * ui操作接口
	 */
	protected T mUIOption;

	/**
	 * 绑定
	 */
	public void attach(T option) {
		mUIOption = option;
	}

	/**
	 * 解绑
	 */
	public void deAttach() {
		mUIOption = null;
		this.onDestroy();
	}

	/**
	 * 解绑后调用的方法
	 */
	protected void onDestroy() {
	}
}
