/*
 * Pairs a list of AppCategoryBean categories with a list of MyChannel apps.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.util.ArrayList;

public class MainAppResponse {
	public ArrayList<AppCategoryBean> categorys;
	public ArrayList<MyChannel> microappList;
}
