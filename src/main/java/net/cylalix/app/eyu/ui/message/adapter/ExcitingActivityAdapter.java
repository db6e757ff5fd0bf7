/*
 * Lists promotional activities, each row showing a creation time formatted by DateUtil, a title, a
 * large image, body text and a "more" link. Tapping the link opens X5BrowserActivity with the
 * activity's URL extended by the current person id. It also passes the title, an isExciting flag
 * and the activity object as extras. The list given at construction is read directly, and a null
 * list counts as empty.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ExcitingActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.utils.DateUtil;

public class ExcitingActivityAdapter extends BaseAdapter {
	private List<ExcitingActivity> list;
	private Context context;
	private LayoutInflater mLayoutInflater;
	
	public ExcitingActivityAdapter(Context context, List<ExcitingActivity> list) {
		super();
		this.context = context;
		this.list = list;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for any row.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.excitingactivity_item_content, null);
			holder.time = (TextView) convertView.findViewById(R.id.exciting_item_time_tv);
			holder.title = (TextView) convertView.findViewById(R.id.exciting_item_title);
			holder.pic = (ImageView) convertView.findViewById(R.id.exciting_item_pic);
			holder.text = (TextView) convertView.findViewById(R.id.exciting_item_text);
			holder.more = (TextView) convertView.findViewById(R.id.exciting_item_more);
			convertView.setTag(holder);//绑定ViewHolder对象
		}else{
			holder=(ViewHolder)convertView.getTag();//取出ViewHolder对象
		}
		// Read straight from the list; getCount keeps positions in range whenever the list is
		// non-null.
		final ExcitingActivity ea = list.get(position);
		holder.time.setText(DateUtil.getDateStr(context, ea.getCreateTime()));
		holder.title.setText(ea.getTitle());
		ImageLoader.getInstance().displayImage(ea.getActivityBigImgUrl(), holder.pic, EyuApplication.displayOptions(true,true));
		holder.text.setText(ea.getContent());
		// The listener is re-set on every bind, so a recycled row opens the activity it currently
		// shows.
		holder.more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(context, X5BrowserActivity.class);
				String url = ea.getUrl();
				// The separator depends on whether the URL already has a query. "page?id=1"
				// becomes "page?id=1&personid=<id>", while "page" becomes "page?personid=<id>".
				if(url.contains("?")){
					url = url + "&personid=" + EyuPreference.I().getPersonId();
				}else{
					url = url + "?personid=" + EyuPreference.I().getPersonId();
				}
				intent.putExtra("url", url);
				intent.putExtra("title", ea.getTitle());
				// Always true from this adapter, alongside the full activity object under
				// "excitingActivity".
				intent.putExtra("isExciting", true);
				intent.putExtra("excitingActivity", ea);
				context.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return convertView;
	}
	
	private static class ViewHolder {
		TextView time;
		TextView title;
		ImageView pic;
		TextView text;
		TextView more;
	}

}
