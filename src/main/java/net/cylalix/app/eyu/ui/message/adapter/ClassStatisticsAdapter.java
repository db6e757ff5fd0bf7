/*
 * Builds rows of a notice statistics table. Each bean supplies a name, a total count, a read count
 * and a confirm count. Read and confirm are shown with their share of the total, computed by
 * division. nameType chooses which name field is used, needConfig decides whether the confirm
 * column shows, and color decides whether the last row is styled apart from the others.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassNotifyStatisticsBean;
import net.cylalix.app.eyu.entity.JyUser;

public class ClassStatisticsAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<ClassNotifyStatisticsBean> beanList;
	private int nameType;
	private int color;
	private JyUser mUser;
	/**
	 * 0 hides the confirm column; any other value shows it.
	 */
	private int needConfig;
	
	public ClassStatisticsAdapter(Context context,ArrayList<ClassNotifyStatisticsBean> beanList,int needConfig){
		this.context=context;
		this.beanList=beanList;
		this.needConfig=needConfig;
		mUser=(JyUser) EyuApplication.I.readObject("eyu.user");
	} 
	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public Object getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 *
	 * @param nameType 	3 学校，1辖区
	 */
	public void setNameType(int nameType){
		this.nameType=nameType;
	}
	
	/**
	 * 
	 * @param color 1：所有行使用深色文字
	 */
	public void setColor(int color){
		this.color=color;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		ClassNotifyStatisticsBean bean=(ClassNotifyStatisticsBean) getItem(position);
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.class_notify_statistics_info_item, null);
			holder=new ViewHolder();
			holder.count=(TextView) convertView.findViewById(R.id.item_count);
			holder.name=(TextView) convertView.findViewById(R.id.receive_name);
			holder.read=(TextView) convertView.findViewById(R.id.item_isread);
			holder.confirm=(TextView) convertView.findViewById(R.id.item_isconfirm);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		Log.d("T9", " shcool name = "+bean.getSchoolName()+" type = "+nameType);
		if(needConfig==0){
			holder.confirm.setVisibility(View.GONE);
		}else{
			holder.confirm.setVisibility(View.VISIBLE);
			// For example, confirm 3 of count 8 shows "3(37.5%)".
			holder.confirm.setText(bean.getConfirm()+"("+ division(bean.getConfirm(),bean.getCount())+"%)");
		}
		String name = "";
		// Types 3 and 2 both use the school name, 1 the area name and 0 the class name. Any other
		// type leaves the name empty, so it becomes 其它 ("other").
		if(nameType==3){//学校
			name=bean.getSchoolName();
		}else if(nameType==1){//辖区
		    name = bean.getAreaName();
		}else if(nameType==2){
		    name = bean.getSchoolName();
		}else if(nameType==0){
		    name = bean.getClassName();
		}
		// A null or empty name, or the literal text "null", is replaced by 其它.
		if(TextUtils.isEmpty(name)||"null".equals(name)){
			name="其它";
		}
		
		holder.name.setText(name);
		holder.count.setText(bean.getCount()+"");
		holder.read.setText(bean.getRead()+"("+ division(bean.getRead(),bean.getCount())+"%)");

		// Every row except the last uses the first color. The last row, and every row when color
		// is 1, uses the second.
		if(position!=beanList.size()-1&&color!=1){
			holder.name.setTextColor(0xff81be6b);
			holder.count.setTextColor(0xff81be6b);
			holder.read.setTextColor(0xff81be6b);
			holder.confirm.setTextColor(0xff81be6b);

		}else{
			holder.name.setTextColor(0xff353535);
			holder.count.setTextColor(0xff353535);
			holder.read.setTextColor(0xff353535);
			holder.confirm.setTextColor(0xff353535);

		}
		
		return convertView;
	}
	
	
	/**
	 * Replaces the list and redraws at once.
	 */
	public void setList(ArrayList<ClassNotifyStatisticsBean> beanList){
		this.beanList=beanList;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		public TextView count,name,read,confirm;;
	}
	
	/**
	 * Returns a / b as a percentage with one decimal place, so 1 of 3 gives "33.3". A divisor of 0
	 * gives a float infinity or NaN, not an exception.
	 */
	public String division(int a, int b) { //a被除数 b除数
	    float t = ((float) a / (float) b) * 100;
	    DecimalFormat df = new DecimalFormat("0.0");
		return df.format(t) ;
	}
}
