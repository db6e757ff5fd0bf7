/*
 * Wraps the list of open presentations; the getter returns the stored list itself.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import java.util.List;

public class PPTList {
	private List<PPTInfooBean> PPTInfoo;

	public List<PPTInfooBean> getPPTInfoo() {
		return PPTInfoo;
	}

	public void setPPTInfoo(List<PPTInfooBean> pPTInfoo) {
		PPTInfoo = pPTInfoo;
	}
	
	
}
