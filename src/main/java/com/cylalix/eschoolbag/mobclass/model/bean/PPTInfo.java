/*
 * Holds the page count and current page index of a presentation, plus the active-presentation
 * indicator as an int rather than a boolean. The no-argument constructor leaves all three fields
 * at 0.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

public class PPTInfo {
	int PageSum;
	int CurrentPageIndex;
	int IsHaveActivePPT;
	
	public PPTInfo(){}
	public PPTInfo(int PageSum,int CurrentPageIndex,int IsHaveActivePPT){
		this.PageSum = PageSum;
		this.CurrentPageIndex = CurrentPageIndex;
		this.IsHaveActivePPT = IsHaveActivePPT;
	}
	public int getPageSum() {
		return PageSum;
	}
	public void setPageSum(int pageSum) {
		PageSum = pageSum;
	}
	public int getCurrentPageIndex() {
		return CurrentPageIndex;
	}
	public void setCurrentPageIndex(int currentPageIndex) {
		CurrentPageIndex = currentPageIndex;
	}
	public int getIsHaveActivePPT() {
		return IsHaveActivePPT;
	}
	public void setIsHaveActivePPT(int isHaveActivePPT) {
		IsHaveActivePPT = isHaveActivePPT;
	}
	@Override
	public String toString() {
		return "PPTInfo [PageSum=" + PageSum + ", CurrentPageIndex="
				+ CurrentPageIndex + ", IsHaveActivePPT=" + IsHaveActivePPT
				+ "]";
	}
	
	
}
