/*
 * Callbacks from the class-selection popup: the chosen class's id and name, plus the popup showing
 * and dismissing.
 */
package net.cylalix.app.eyu.ui.work.spoken.dialog;

public interface OnSelectClassPWListener {
	
	/**
	 * popupWindow选择班级
	 * @param id
	 * @param className
	 */
	public void onPopupWindowSelectClass(String id, String className);
	
	public void onSelectClassPopupWindowShow();
	
	public void onSelectClassPopupWindowDismiss();

}
