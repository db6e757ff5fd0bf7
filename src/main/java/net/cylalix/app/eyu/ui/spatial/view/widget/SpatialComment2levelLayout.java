/*
 * Builds one entry of a comment thread: the inflated layout holds an avatar, a name, a date, a
 * reply button and a content container. addComment handles a top-level comment, one whose pId is
 * "0", by filling the header fields. It then stacks one SpatialCommentLayout row for the comment
 * itself and one row for each child reply parsed from the bean's JSON childList. A reply bean
 * instead gets a coloured "name 回复 target：content" SpannableStringBuilder. init must have run,
 * through any constructor, before addComment is called.
 */
package net.cylalix.app.eyu.ui.spatial.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;

import org.json.JSONArray;
import org.json.JSONException;

public class SpatialComment2levelLayout extends RelativeLayout {
	private Context mContext = null;
	private RoundedImageView iv_user_logo;
	private TextView tv_name,tv_date_time,tv_reply;
	private LinearLayout layout_comment_content;
	private List<SpatialCommentBean> commentList;
	/**
	 * Set only by the two-argument constructor, so it stays null when the view is inflated from
	 * XML. addComment compares it with the comment author's id to decide whether the reply button
	 * is shown.
	 */
	private String user_id;
	private TextView mTextView;
	public SpatialComment2levelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	public SpatialComment2levelLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		this.mContext = context;
		init();
	}

	public SpatialComment2levelLayout(Context context,String user_id) {
		super(context);
		this.mContext = context;
		this.user_id = user_id;
		init();
	}

	/**
	 * Inflates into this view itself, so the findViewById calls below resolve the children just
	 * attached. Every constructor calls this before returning.
	 */
	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.spatial_comment_level_layout, this);
		
		iv_user_logo = (RoundedImageView) findViewById(R.id.iv_user_logo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_date_time = (TextView) findViewById(R.id.tv_date_time);
		tv_reply = (TextView) findViewById(R.id.tv_reply);
		layout_comment_content = (LinearLayout) findViewById(R.id.layout_comment_content);
	}

	/*
	 *回复显示内容
	 *	1、第一层回复显示头像、名字、时间及其子回复
	 * 	2、回复的回复时，显示“回复”对象
	 */
	public void addComment(SpatialCommentBean bean) {
		// A null bean leaves the view exactly as it was.
		if(bean==null) return;
		SpannableStringBuilder span = null;
		String colon = "："; //："
		String pIdRely = " 回复 "; //回复
		
		ForegroundColorSpan leftSpan = new ForegroundColorSpan(Color.parseColor("#5b6a92"));    //名字颜色
		ForegroundColorSpan rightSpan = new ForegroundColorSpan(Color.parseColor("#353535"));   //内容颜色
		// bean.pId must be non-null, because equals is called on it directly.
		if (bean.pId.equals("0")) {	//回复标题（第一层回复）
			String str_name = bean.userName;
			String str_content = bean.content;
			String str_user_id = bean.userId;
			String str_time = bean.pubDate;
			
			tv_name.setText(str_name);
			tv_date_time.setText(str_time);
			
			GlideLoader.with(mContext).load(bean.user_img).into(iv_user_logo);
			
			// Clearing first means a view reused for another top-level bean does not keep rows
			// from the previous call.
			layout_comment_content.removeAllViews();
			
			SpatialCommentLayout commentLayout = new SpatialCommentLayout(mContext);
			commentLayout.addComment(bean);
			// The comment author is not offered a reply to their own comment. INVISIBLE keeps the
			// button's space, so the header layout does not shift.
			if (bean.userId.equals(user_id)) {
				tv_reply.setVisibility(View.INVISIBLE);
			}else {
				// The click handler only passes the view to the analytics tracker.
				tv_reply.setOnClickListener(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View view) {
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});
			}
			layout_comment_content.addView(commentLayout);
			
			try {
				if (bean.childList!=null) {
					// childList is JSON array text. Each parsed bean becomes a row appended below
					// the parent's row, in list order. If the text is malformed, the JSONException
					// is printed and the span step below still runs.
					JSONArray js = new JSONArray(bean.childList);
					commentList = SpatialCommentBean.paserList(js);
					for (int i = 0; i < commentList.size(); i++) {
						SpatialCommentBean commentBean = commentList.get(i);
						SpatialCommentLayout commentLayout2 = new SpatialCommentLayout(mContext);
						commentLayout2.addComment(commentBean);
						layout_comment_content.addView(commentLayout2);
					}
					int count = 0;
					if (js != null) {
						count = commentList.size();
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String sourceString = str_name+ colon + str_content;
			
			span = new SpannableStringBuilder(sourceString);
			
			// Example: name "Li" and content "hi" give "Li：hi". The name colour covers 0–2 and the
			// content colour covers 2–5, which includes the full-width colon.
			span.setSpan(leftSpan, 0, str_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(rightSpan, str_name.length(), sourceString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
		}else{
			String str_name = bean.userName;
			String str_pIdUserName = bean.pIdUserName;
			String str_content = bean.content;
			
			//@截取，相对真实回复内容
			
			if (str_content.indexOf("回复 @")!=-1 && str_content.indexOf("：")!=-1) {
				str_content = str_content.substring(str_content.indexOf("：")+1, str_content.length());
			}
			
			// Example: "Li", "Wang" and "ok" give "Li 回复 Wang：ok". The four ranges below are 0–2
			// (name), 2–6 (" 回复 "), 6–10 (target) and 10–13 (colon and content).
			String sourceString = str_name + pIdRely + str_pIdUserName + colon + str_content;
			
			span = new SpannableStringBuilder(sourceString);
			
			span.setSpan(leftSpan, 0, str_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(rightSpan, str_name.length(), (str_name+pIdRely).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			span.setSpan(leftSpan, (str_name+pIdRely).length(), (str_name+pIdRely+str_pIdUserName).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			span.setSpan(rightSpan, (str_name+pIdRely+str_pIdUserName).length(), sourceString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		
	}
	  
	/**
	 * Universal Image Loader options: memory and disk caching, EXIF-aware rotation, and the
	 * default avatar while loading and on failure. RGB_565 halves memory per pixel compared with
	 * ARGB_8888 but drops alpha.
	 */
	private DisplayImageOptions defaultOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.showImageOnLoading(R.drawable.ico_user_default);  //正在加载
        builder.showImageOnFail(R.drawable.ico_user_default);  //加载失败
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions options = builder.build();
        return options;
    }

}
