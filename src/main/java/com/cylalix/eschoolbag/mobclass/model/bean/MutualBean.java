/*
 * Carries a module-switch request: a mutual flag, the running module id and the module to start.
 * It is Serializable and has a no-argument constructor, so every field starts as false or 0.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import java.io.Serializable;

public class MutualBean implements Serializable {
	public boolean IsMutual;	//是否是触发模块
	public int RunningModule;	//当前进行的模块ID
	public int ToStartModule;	//要开始的模块ID
	public MutualBean(){}
	
	/**
	 * @param isMutual true:是触发模块
	 * @param runningModule 正在运行的模块ID
	 * @param toStartModule 将要开始运行的模块ID
	 */
	public MutualBean(boolean isMutual, int runningModule, int toStartModule) {
		super();
		IsMutual = isMutual;
		RunningModule = runningModule;
		ToStartModule = toStartModule;
	}


	@Override
	public String toString() {
		// Output is labelled RequestDetail rather than MutualBean, so logs show that name.
		return "RequestDetail [IsMutual=" + IsMutual
				+ ",RunningModule=" + RunningModule
				+ ",ToStartModule=" + ToStartModule + "]";
	}

}
