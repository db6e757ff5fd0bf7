/*
 * Records which module is running, which one is being triggered, whether the trigger is mutual,
 * and which module is current. The fields are public and also reachable through the accessors, so
 * either path changes the same value.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import java.io.Serializable;

public class CurrentModuleBean implements Serializable {
	public boolean IsMutual;			//是否是触发模块
	public int RunningModule;			//已经在运行的模块ID
	public int ToStartModule;			//被触发的模块ID
	public int CurrentModule;		//当前模块

	public boolean isMutual() {
		return IsMutual;
	}

	public void setMutual(boolean mutual) {
		IsMutual = mutual;
	}

	public int getRunningModule() {
		return RunningModule;
	}

	public void setRunningModule(int runningModule) {
		RunningModule = runningModule;
	}

	public int getToStartModule() {
		return ToStartModule;
	}

	public void setToStartModule(int toStartModule) {
		ToStartModule = toStartModule;
	}

	public int getCurrentModule() {
		return CurrentModule;
	}

	public void setCurrentModule(int currentModule) {
		CurrentModule = currentModule;
	}

	@Override
	public String toString() {
		return "CurrentModuleBean{" +
				"IsMutual=" + IsMutual +
				", RunningModule=" + RunningModule +
				", ToStartModule=" + ToStartModule +
				", CurrentModule=" + CurrentModule +
				'}';
	}
}
