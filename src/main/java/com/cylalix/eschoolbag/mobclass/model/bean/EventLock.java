/*
 * A mutable on/off flag whose starting state is set by the constructor.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * 事件锁，修改某变量后，手动锁住事件监听，防止事件触发
 *
 */
public class EventLock {
	private boolean isLock = false;
	
	public EventLock(boolean isLock) {
		super();
		setLock(isLock);
	}

	public boolean isLock() {
		return isLock;
	}

	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}
	
	
}
