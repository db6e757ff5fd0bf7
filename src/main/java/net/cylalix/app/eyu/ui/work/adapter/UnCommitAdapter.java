/*
 * Lists the students who have not submitted a micro-practice, showing each student's name and an
 * avatar loaded from the head-query endpoint plus the student id. A row's divider is hidden only
 * on the last row.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.SimpleBaseAdapter;

/**
 * 微练习未提交学生
 */
public class UnCommitAdapter extends SimpleBaseAdapter<HomeWorUncommitkItem>{

	public UnCommitAdapter(Context context, List data) {
		super(context, data);
	}

	@Override
	public int getItemResource() {
		return R.layout.item_confirm_layout;
	}

	@Override
	public View getItemView(int position, View convertView,ViewHolder holder) {

		HomeWorUncommitkItem item = data.get(position);

		TextView tv = (TextView) holder.getView(R.id.tv_name);
		ImageView iv_photo = (ImageView) holder.getView(R.id.iv_photo);
		View line = holder.getView(R.id.line);
		
		tv.setText(item.getsName());
		ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + item.getSid(),iv_photo, WorkUtil.defaultOptions());
		// For example, with 5 students, position 4 hides the divider. Both branches set visibility
		// because a recycled row may carry the other state.
		if(position ==data.size()-1){
			line.setVisibility(View.GONE);
		}else{
			line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
