/*
 * Turns a list of NewHomeWorkItem into rows of the teacher home list. getView reuses or inflates a
 * row through SimpleViewHolder. setWorkDes then fills the badge and description by the item's
 * fromType, and setSubmitNumView fills the class name and the styled completion count from the
 * first WorkClassInfoBean. getCount, getItem and getView all read mWorkList, which the constructor
 * takes and setList replaces.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.WorkClassInfoBean;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.widget.SimpleViewHolder;

public class WorkTeacherHomeListAdapter extends ArchivesAutoLoadAdapter<NewHomeWorkItem>{
	private Context mContext;
    /**
     * getCount dereferences this list directly, so it must not be null when the adapter is
     * attached or after setList.
     */
    private List<NewHomeWorkItem> mWorkList;//首页的作业列表

    public WorkTeacherHomeListAdapter(Context context,
			List<NewHomeWorkItem> list) {
    	super(context, list);
    	this.mContext = context;
    	mWorkList = list;
	}

    @Override
    public int getSwipeLayoutResourceId(int position) {
    	// Every position gets 0 here; no per-row swipe layout resource is supplied.
    	return 0;
    }
    
    @Override
	public int getCount() {
        return mWorkList.size();
    }

    @Override
	public long getItemId(int position) {
		// The id is the position itself, so after setList reorders items the same id can point to
		// a different item.
		return position;
	}

	@Override
	public NewHomeWorkItem getItem(int position) {
		return mWorkList.get(position);
	}

	/**
	 * Keeps the caller's list by reference and refreshes at once. Later edits made to that same
	 * list appear only after another notifyDataSetChanged.
	 */
	public void setList(List<NewHomeWorkItem> listForNews) {
		this.mWorkList = listForNews;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is passed through so a recycled row can be reused. In the two setters below,
		// each branch sets the visibility of every view it touches, so a reused row shows nothing
		// left over from its earlier item.
		SimpleViewHolder viewHolder = SimpleViewHolder.get(mContext,
				convertView, parent, R.layout.work_teacher_home_list_item);
		NewHomeWorkItem workItem = mWorkList.get(position);
		setWorkDes(workItem,viewHolder);
		setSubmitNumView(workItem,viewHolder);
		return viewHolder.getConvertView();
	}

	/**
	 * Chooses the badge by fromType. Work uses hwType: "t4" shows an icon, "t6" shows a text
	 * badge, any other value shows neither. Guidance and exam show the subject as the badge.
	 * Answer-type and any other items show no badge, only their description.
	 */
	private void setWorkDes(NewHomeWorkItem workInfo, SimpleViewHolder viewHolder) {

		ImageView icon = (ImageView) viewHolder.getView(R.id.icon);
		TextView guidance_tv = (TextView) viewHolder.getView(R.id.guidance_tv);
		TextView tv_desc = (TextView) viewHolder.getView(R.id.tv_desc);
		// The constant is the receiver of equals, so a null fromType matches no type and falls to
		// the last branch instead of throwing.
		if (NewHomeWorkItem.TYPE_WORK.equals(workInfo.getFromType())) {
			tv_desc.setVisibility(View.VISIBLE);
			String hwType = workInfo.getHwType();
			if ("t4".equals(hwType)) {
				guidance_tv.setVisibility(View.GONE);
				icon.setVisibility(View.VISIBLE);
				icon.setBackgroundResource(R.drawable.icon_work_notify);
			} else if ("t6".equals(hwType)) {
				guidance_tv.setVisibility(View.VISIBLE);
				icon.setVisibility(View.GONE);
				guidance_tv.setText("口语");
			} else {
				guidance_tv.setVisibility(View.GONE);
				icon.setVisibility(View.GONE);
			}
			tv_desc.setText(workInfo.getContent());
		} else if (NewHomeWorkItem.TYPE_GUIDANCE.equals(workInfo.getFromType())) {
			icon.setVisibility(View.GONE);
			tv_desc.setVisibility(View.VISIBLE);
			String subject = workInfo.getSubject();
			String content = workInfo.getContent();
			if (TextUtils.isEmpty(subject)) {
				guidance_tv.setVisibility(View.GONE);
			} else {
				guidance_tv.setVisibility(View.VISIBLE);
				//有的返回“语文辅导”，我们只取前两个字
				if(subject.length() > 2){
					subject = subject.substring(0, 2);
				}
				guidance_tv.setText(subject);
			}
			// Empty or null content hides the description line rather than showing a blank one.
			if (TextUtils.isEmpty(content)) {
				tv_desc.setVisibility(View.GONE);
			} else {
				tv_desc.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(subject)) {
					tv_desc.setText(filterEnterSymbol(workInfo.getContent()));
				}
				tv_desc.setText(workInfo.getContent());
			}
		} else if(NewHomeWorkItem.TYPE_EXAM.equals(workInfo.getFromType())){
			icon.setVisibility(View.GONE);
			tv_desc.setVisibility(View.VISIBLE);
			String subject = workInfo.getSubject();
			if (TextUtils.isEmpty(subject)) {
				guidance_tv.setVisibility(View.GONE);
			} else {
				guidance_tv.setVisibility(View.VISIBLE);
				// Same two-character cut as the guidance branch, so both types show badges of
				// equal width.
				if(subject.length() > 2){
					subject = subject.substring(0, 2);
				}
				guidance_tv.setText(subject);
			}

			tv_desc.setText(workInfo.getContent());
		} else {
			icon.setVisibility(View.GONE);
			guidance_tv.setVisibility(View.GONE);
			tv_desc.setVisibility(View.VISIBLE);
			tv_desc.setText(workInfo.getContent());
		}

	}

	/**
	 * 在换行符后补上缩进空格
	 * @param des
	 */
	private String filterEnterSymbol(String des) {
	    // replaceAll treats the first argument as a regex, where a newline matches itself.
	    // Example: "a\nb" becomes "a\n     b", with five spaces after each line break.
	    String newDes = des.replaceAll("\n", "\n     ");
		return newDes;
	}

	/**
	 * 设置提交历史条目显示的是“提交人数/总人数”
	 * @param workInfo
	 * @param viewHolder
	 */
	private void setSubmitNumView(NewHomeWorkItem workInfo,
			SimpleViewHolder viewHolder) {
		TextView work_class = (TextView) viewHolder.getView(R.id.tv_cate);
		TextView submit_num = (TextView) viewHolder.getView(R.id.submit_num);
		List<WorkClassInfoBean> classInfoList = workInfo.getClassInfoBeans();
		// With no class info the class name is cleared and the count hidden, so a recycled row
		// keeps nothing of the item it showed before.
		if (classInfoList == null || classInfoList.size() <= 0) {
			work_class.setText("");
			submit_num.setVisibility(View.GONE);
			return;
		}
		// Only the first class entry is shown, even when the item lists several classes.
		WorkClassInfoBean classInfoBean = classInfoList.get(0);
		String name = classInfoBean.getcName();
		String compeletNum = classInfoBean.getCompeletNum();
		String totalNum = classInfoBean.getTotalNum();
		work_class.setText(name);
		StringBuilder strBuilder = new StringBuilder("");
		// The completed count alone decides visibility. The total is appended only when present,
		// so "12" and "30" give "12/30", while "12" with no total gives "12".
		if (TextUtils.isEmpty(compeletNum)){
			submit_num.setVisibility(View.GONE);
		}else{
			submit_num.setVisibility(View.VISIBLE);
			strBuilder.append(compeletNum);
			if(!TextUtils.isEmpty(totalNum)){
				strBuilder.append("/"+totalNum);
			}
			//将result string转换为 spannable string
			SpannableStringBuilder builder = new SpannableStringBuilder(strBuilder.toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(0xff13D16D);
			// The spans cover indexes 0 to compeletNum.length(), which is only the completed
			// count. In "12/30", "12" gets the ARGB color and 18sp converted to pixels, while
			// "/30" keeps the layout's style. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
			// edge out of the span.
			builder.setSpan(redSpan, 0, compeletNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext,18));
			builder.setSpan(sizeSpan, 0, compeletNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			submit_num.setText(builder);
		}
	}
	
	
	/**
	 * Sums the completed counts over every class. Any entry that fails Integer.parseInt, including
	 * null, makes the result null, and an empty list gives "0". Example: "3" and "4" give "7".
	 */
	private String getCompeletNum(List<WorkClassInfoBean> classInfoList) {
        int num = 0;
		for (WorkClassInfoBean clazzInfo : classInfoList) {
			try {
				num += Integer.parseInt(clazzInfo.getCompeletNum());
			} catch (Exception e) {
				return null;
			}
		}
		return String.valueOf(num);
	}
	
	/**
	 * Sums totals the same way: one unparsable entry gives null, and "20" plus "25" gives "45".
	 */
	private String getTotalNum(List<WorkClassInfoBean> classInfoList) {
        int num = 0;
		for (WorkClassInfoBean clazzInfo : classInfoList) {
			try {
				num += Integer.parseInt(clazzInfo.getTotalNum());
			} catch (Exception e) {
				return null;
			}
		}
		return String.valueOf(num);
	}
}
