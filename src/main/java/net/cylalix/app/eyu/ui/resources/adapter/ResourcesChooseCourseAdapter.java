/*
 * Renders a tree of course chapters, where each node's payload is a WorkChapterBean, and draws
 * connector lines from the node's level, its expansion state and whether it closes its root's
 * group. It tracks one selected node. The row whose chapter id matches the selected id is drawn in
 * the app colour, and every other row in a fixed dark grey. setSelectedNode refreshes the list
 * only when the chapter id actually changes.
 */
package net.cylalix.app.eyu.ui.resources.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterBean;
import net.cylalix.app.eyu.widget.tree.Node;
import net.cylalix.app.eyu.widget.tree.TreeListViewAdapter;

/**
 * 资源选择课程
 * 
 */
public class ResourcesChooseCourseAdapter<T> extends TreeListViewAdapter<T>{
	
	/**
	 * Null means nothing is selected, and getSelectedChapterId then returns "".
	 */
	private Node selectedNode = null;
	public ResourcesChooseCourseAdapter(ListView mTree, Context context,
			List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel);
	}

	/**
	 * Cached in the row view's tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		public TextView tv_group_name;     
		public ImageView iv_left;
		public View line_bottom;
        public View line_left_top;
        public View line_left_bottom;
	}

	@Override
	public View getConvertView(List<Node> nodes,Node node, int position, View convertView,
		    ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.resources_choose_course_list_item, null);
			holder.iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
			holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
			holder.line_bottom = convertView.findViewById(R.id.line_bottom);
            holder.line_left_top = convertView.findViewById(R.id.line_left_top);
            holder.line_left_bottom = convertView.findViewById(R.id.line_left_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		int level = node.getLevel();
		boolean isExpand = node.isExpand();
		// A child row ends its group when the next row is a root, or when it is the final row and
		// a leaf. With rows [A(0), a1(1), a2(1), B(0)], a2 is an end because B has level 0, while
		// a1 is not because a2 has level 1.
		boolean isEnd = false;
		int size = nodes.size();

		if (position + 1 == size) {
		    if (node.isLeaf()){
		        isEnd = true;
		    }
		} else if (position + 1 < size) {
	        Node nextNode = nodes.get(position + 1);
	        if (nextNode.getLevel() == 0) {
	            isEnd = true;
	        }
	    }
		// The selected id is never null here, so equals is safe even when a node's id is null.
		if (getSelectedChapterId().equals(getNodeChapterId(node))) {
		    holder.tv_group_name.setTextColor(mContext.getResources().getColor(R.color.app_color));
		} else {
            holder.tv_group_name.setTextColor(0xFF212121);
		}
		final int ROOT_LEVEL = 0;
		// An icon of -1 marks a row with no icon. It hides the icon and all left connectors and
		// shows only the bottom divider.
		if (node.getIcon() == -1) {
		    holder.iv_left.setVisibility(View.INVISIBLE);
		    holder.line_bottom.setVisibility(View.VISIBLE);
		    holder.line_left_top.setVisibility(View.INVISIBLE);
		    holder.line_left_bottom.setVisibility(View.INVISIBLE);
		} else {
		    holder.iv_left.setImageResource(node.getIcon());
		    holder.iv_left.setVisibility(View.VISIBLE);
		    // An expanded root shows the lower stub that links it to its children and drops the
		    // divider. A collapsed root shows only the divider.
		    if (level == ROOT_LEVEL) {
	            if (isExpand) {
	                holder.line_left_top.setVisibility(View.INVISIBLE);
	                holder.line_left_bottom.setVisibility(View.VISIBLE);
	                holder.line_bottom.setVisibility(View.GONE);
	            } else {
	                holder.line_left_top.setVisibility(View.INVISIBLE);
	                holder.line_left_bottom.setVisibility(View.INVISIBLE);
	                holder.line_bottom.setVisibility(View.VISIBLE);
	            }
	        } else {
	            // Child rows always draw the upper connector. The last child stops the line and
	            // shows the divider, while the others continue the line down to the next row.
	            if (isEnd) {
	                holder.line_left_top.setVisibility(View.VISIBLE);
	                holder.line_left_bottom.setVisibility(View.INVISIBLE);
	                holder.line_bottom.setVisibility(View.VISIBLE);
	            } else {
	                holder.line_left_top.setVisibility(View.VISIBLE);
	                holder.line_left_bottom.setVisibility(View.VISIBLE);
	                holder.line_bottom.setVisibility(View.GONE);
	            }
	        }
		}
		// Assumes every node's object is a WorkChapterBean; any other payload throws
		// ClassCastException here.
		WorkChapterBean bean = (WorkChapterBean) node.getObject();
		holder.tv_group_name.setText(bean.getChapterTitle());

		return convertView;
	}
	
	 public Node getSelectedNode() {
	    return selectedNode;
	}
	 
	 /**
	  * Returns "" for a null node, but the bean's own id may still be null.
	  */
	 private String getNodeChapterId(Node node) {
	     String chapterId = "";
	     if (node != null) {
	         WorkChapterBean bean = (WorkChapterBean) node.getObject();
	         chapterId = bean.getChapterId();
	     }
	     return chapterId;
	 }
	 
	 /**
	  * Returns the chapter title, or "" for a null node.
	  */
	 private String getNodeChapterName(Node node) {
	     String chapterId = "";
	     if (node != null) {
	         WorkChapterBean bean = (WorkChapterBean) node.getObject();
	         chapterId = bean.getChapterTitle();
	     }
	     return chapterId;
	 }
	 
	 /**
	  * Turns null into "" so callers can compare with equals without a null check.
	  */
	 public String getSelectedChapterId() {
	     String temp = getNodeChapterId(selectedNode);
	     if (temp == null) {
	         temp = "";
	     }
	     return temp;
	 }
	 
	 public String getSelectedChapterName() {
         String temp = getNodeChapterName(selectedNode);
         if (temp == null) {
             temp = "";
         }
         return temp;
     }
	 
	 /**
	  * Compares by chapter id, so a different Node with the same id is ignored and causes no
	  * redraw. Passing null while a chapter with a non-empty id is selected clears the selection.
	  */
	 public void setSelectedNode(Node selectedNode) {
	     if (!getSelectedChapterId().equals(getNodeChapterId(selectedNode))) {
	         this.selectedNode = selectedNode;
	         notifyDataSetChanged();
	     }
	 }
}
