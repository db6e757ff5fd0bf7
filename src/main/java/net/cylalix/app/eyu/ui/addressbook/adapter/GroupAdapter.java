/*
 * Adapter over a mixed list of department beans, class entries, plain strings and other objects
 * for a PinnedSectionListView in which no section is pinned. Each element's view type comes from
 * its class. With editType 1, the constructor inserts a select-all DeptBean and a "line" string at
 * the head of the caller's own list. Helper methods classify DeptBeans by deptType and pathLength
 * and set the checked flag across the list.
 */
package net.cylalix.app.eyu.ui.addressbook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassList;
import net.cylalix.app.eyu.entity.OrganizeBean;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class GroupAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	public static final int TYPE_TOP = 0;
	public static final int TYPE_PADING = 1;
	public static final int TYPE_BOTTOM = 2;
	public ArrayList<Object> deptBeens;
	Context mContex;

	private int editType;

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return false;
	}

	/**
	 * The head rows are added to the list object passed in, so the caller's list grows by two; for
	 * example, 3 departments become 5 entries, with "全选" at index 0 and "line" at index 1.
	 */
	public GroupAdapter(ArrayList<Object> deptBeens,Context c, int editType) {
		this.deptBeens = deptBeens;
		this.mContex = c;
		this.editType = editType;
		if(editType == 1){// 在列表头部插入"全选"项和分隔行
			OrganizeBean.DeptBean deptBean = new OrganizeBean().new DeptBean();
			deptBean.name = "全选";
			deptBean.stuTag = "全选";
			deptBean.deptId = "全选";
			deptBean.isChecked = false;
			deptBeens.add(0, deptBean);
			deptBeens.add(1,"line");
		}
	}
	/**
	 * Scans in list order and returns the first DeptBean whose name equals the fixed literal on
	 * the next line, or null if none matches.
	 */
	public OrganizeBean.DeptBean findClass(String name){
		for (Object object : deptBeens) {
			if(object instanceof OrganizeBean.DeptBean &&
					"年级组".equals(((OrganizeBean.DeptBean)object).name)){
				return (OrganizeBean.DeptBean)object;
			}
		}
		return null;
	}
	@Override
	public int getCount() {
		return deptBeens.size();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Returns a value from 0 to 2, matching the three types reported by getViewTypeCount: DeptBean
	 * and ClassInfolist map to TYPE_TOP, any String such as "line" maps to TYPE_PADING, and
	 * everything else maps to TYPE_BOTTOM.
	 */
	@Override
	public int getItemViewType(int position) {
		Object object = deptBeens.get(position);
		if(object instanceof OrganizeBean.DeptBean || object instanceof ClassList.ClassInfolist){
			return TYPE_TOP;
		}
		if(object instanceof String) {
			return TYPE_PADING;
		}
		return TYPE_BOTTOM;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return null;
	}

	public boolean isClassMember(OrganizeBean.DeptBean deptBean){
		// Calling equals on the literals makes a null deptType or pathLength give false instead of
		// throwing.
		return "2".equals(deptBean.deptType) && "3".equals(deptBean.pathLength);
	}
	public boolean isClass(OrganizeBean.DeptBean bean) {
		return "2".equals(bean.deptType);
	}
	/**
	 * Sets isChecked to b on every Contact, DeptBean and ClassInfolist in the list; strings and
	 * other objects are left alone.
	 */
	private void setAll(boolean b){
		for (Object object : deptBeens) {
			if(object instanceof Contact){
				((Contact)object).isChecked = b;
			}else if(object instanceof OrganizeBean.DeptBean){
				((OrganizeBean.DeptBean)object).isChecked = b;
			}else if (object instanceof ClassList.ClassInfolist){
				((ClassList.ClassInfolist)object).isChecked = b;
			}
		}
	}

	class ViewHolder {
		RoundedImageView headimg;
		TextView name;
		ImageView iv_cb;
		TextView textView;
		TextView icon_name;
		View tv_manager;
		TextView tv_teacher;
		TextView tv_next;
		View line1;
		View line2;
		TextView tv_nextEnable;
	}

}
