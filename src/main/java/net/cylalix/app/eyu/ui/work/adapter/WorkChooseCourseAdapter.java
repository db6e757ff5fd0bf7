/*
 * Renders each visible row of a tree-shaped chapter list for a ListView, building on
 * TreeListViewAdapter, which supplies the flattened list of visible nodes, the inflater and each
 * row's position. getConvertView chooses which connector lines to show from four things: the
 * node's icon, its depth, its expansion state, and whether it closes its top-level group. It then
 * fills the title from the node's WorkChapterBean and forwards arrow taps to an optional listener
 * set through setOnBtnClickListener.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterBean;
import net.cylalix.app.eyu.widget.tree.Node;
import net.cylalix.app.eyu.widget.tree.TreeListViewAdapter;

public class WorkChooseCourseAdapter<T> extends TreeListViewAdapter<T> {
    /**
     * Optional; while it is null, arrow taps are only reported to the analytics helper.
     */
    private OnBtnClickListener mOnBtnClickListener;
    /**
     * Receives the tapped node together with its index in the visible node list passed to
     * getConvertView.
     */
    public interface OnBtnClickListener{
        void  onArrowClicked(Node node,int position);
    }
    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener=onBtnClickListener;
    }
    /**
     * Passes everything to the tree base class and repeats its checked exceptions, so callers must
     * handle IllegalArgumentException and IllegalAccessException.
     */
    public WorkChooseCourseAdapter(ListView mTree, Context context, List<T> datas,
            int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }
    @Override
    public View getConvertView(final List<Node> nodes, final Node node,final int position, View convertView,ViewGroup parent) {
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder stored in the view tag. Every branch below sets all three line visibilities, so a
        // recycled row never keeps lines from its previous node.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.work_choose_course_list_chapter_item, null);
            holder.iv_left=(ImageView) convertView.findViewById(R.id.iv_left);
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.line_bottom=convertView.findViewById(R.id.line_bottom);
            holder.line_left_top=convertView.findViewById(R.id.line_left_top);
            holder.line_left_bottom=convertView.findViewById(R.id.line_left_bottom);
            holder.iv_arrow=(ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.topView=convertView.findViewById(R.id.top_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int level=node.getLevel();
        boolean isExpand=node.isExpand();
        // isEnd marks the last row of a top-level group. For visible rows [A(0), a1(1), a2(1),
        // B(0)], a2 at position 2 is followed by level-0 B, so isEnd is true; a1 is followed by
        // a2, so it stays false.
        boolean isEnd=false;
        int size=nodes.size();
        if(position+1==size)
        {
            if(node.isLeaf()){
                isEnd=true;
            }
        } else if(position+1<size){
            Node nextNode=nodes.get(position+1);
            if(nextNode.getLevel()==0){
                isEnd=true;
            }
        }
        // An icon of -1 means no icon: resource 0 clears the image, and the row gets only the
        // bottom divider.
        holder.iv_left.setImageResource(node.getIcon() == -1 ? 0 : node.getIcon());
        if (node.getIcon() == -1) {
            holder.line_bottom.setVisibility(View.VISIBLE);
            holder.line_left_top.setVisibility(View.INVISIBLE);
            holder.line_left_bottom.setVisibility(View.INVISIBLE);
        } else if(level==0){
            //展开&&关闭
            if(isExpand){
                // An expanded top-level row starts the connector downward into its children and
                // hides its divider; a collapsed one shows only the divider.
                holder.line_left_top.setVisibility(View.INVISIBLE);
                holder.line_left_bottom.setVisibility(View.VISIBLE);
                holder.line_bottom.setVisibility(View.GONE);
            } else {
                holder.line_left_top.setVisibility(View.INVISIBLE);
                holder.line_left_bottom.setVisibility(View.INVISIBLE);
                holder.line_bottom.setVisibility(View.VISIBLE);
            }
        } else {
            // Child rows always connect upward. The last child of a group stops the line and draws
            // the divider, while the others continue the line to the next row.
            if(isEnd){
                holder.line_left_top.setVisibility(View.VISIBLE);
                holder.line_left_bottom.setVisibility(View.INVISIBLE);
                holder.line_bottom.setVisibility(View.VISIBLE);
            } else {
                holder.line_left_top.setVisibility(View.VISIBLE);
                holder.line_left_bottom.setVisibility(View.VISIBLE);
                holder.line_bottom.setVisibility(View.GONE);
            }
        }
        // The cast requires every node's object to be a WorkChapterBean; any other type throws
        // ClassCastException here.
        WorkChapterBean workChapterBean= (WorkChapterBean) node.getObject();
        holder.tv_group_name.setText(workChapterBean.getChapterTitle());
        // A new listener is attached on each bind, capturing this call's node and position, so a
        // recycled row reports the node it now shows rather than an earlier one.
        holder.iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if(mOnBtnClickListener!=null){
                    mOnBtnClickListener.onArrowClicked(node,position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Only the first visible row shows the top spacer; all other rows hide it, including
        // recycled ones.
        if(position==0){
            holder.topView.setVisibility(View.VISIBLE);
        } else {
            holder.topView.setVisibility(View.GONE);
        }


        return convertView;
    }

    class ViewHolder {
        public ImageView iv_left;
        TextView tv_group_name;
        public View line_bottom;
        public View line_left_bottom;
        public View line_left_top;
        public ImageView iv_arrow;
        public View topView;
    }
}
