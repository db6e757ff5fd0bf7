/*
 * Describes one open presentation window: whether it is shown, its window handle, its title, and
 * whether it is a WPS document. Equality depends on which kind it is, and a display name is
 * derived from the title.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

public class PPTInfooBean {
	private boolean  IsShow;
	private int Hwnd;
	private String Name;
	private boolean  IsWps;
	private String valueName;

	public boolean isIsShow() {
		return IsShow;
	}

	public void setIsShow(boolean isShow) {
		IsShow = isShow;
	}

	public int getHwnd() {
		return Hwnd;
	}

	public void setHwnd(int hwnd) {
		Hwnd = hwnd;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public boolean isWps() {
		return IsWps;
	}

	public void setWps(boolean wps) {
		IsWps = wps;
	}

	/**
	 * Logs both handles on every call. When both sides are WPS, it needs the same name and the
	 * same handle; otherwise the handle alone decides, so a WPS item and a non-WPS item with
	 * handle 42 are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean isEquals = false;
		if (obj != null) {
			// Casts without checking the type, so passing an object of another class throws
			// ClassCastException.
			PPTInfooBean objppt = (PPTInfooBean) obj;
			Log.d("PPTInfooBean", "equals: objppt.getHwnd = " + objppt.getHwnd());
			Log.d("PPTInfooBean", "equals: this.getHwnd = " + this.getHwnd());
			if (this.isWps() && objppt.isWps()) {
				if (this.getName().equals(objppt.getName()) &&
						this.getHwnd() == objppt.getHwnd() ){
					isEquals = true;
				}
			} else {
				if (this.getHwnd() == objppt.getHwnd()) {
					isEquals = true;
				}
			}
			return isEquals;
		} else {
			return false;
		}
	}

	/**
	 * Computes the value lazily from Name and caches it, so a later setName has no effect once
	 * valueName is non-empty. For example, "课件.ppt[兼容模式]" becomes "课件.ppt".
	 */
	public String getValueName() {
		if(TextUtil.isEmpty(valueName)) {
			valueName = Name;
			if (!TextUtil.isEmpty(valueName) && valueName.endsWith("[兼容模式]")) {
				// replace removes every occurrence of the marker, not only the trailing one.
				valueName = valueName.replace("[兼容模式]", "");
			}
		}
		return valueName;
	}

	public void setValueName(String valueName) {
		this.valueName = valueName;
	}
}
