/*
 * Shows one homework assignment's submissions in a list, either as full answer rows or as plain
 * rows for students who have not submitted. The current tab, curType, together with the user's
 * role picks which injected list backs getCount and getView, and every row takes that same view
 * type. setView fills a recycled answer row: grade badge, revise badge, attachments from every
 * answer, praise names, first comment and an upload button. Audio attachments play through
 * AudioMediaManager and are tracked by curPlayingAudioView; comment voice clips use this adapter's
 * own MediaPlayer, curAniView and a loading dialog. Taps on scores, comments, praise, copy, delete
 * and attachments go to OnItemBtnClickListener.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioMediaManager;
import net.cylalix.app.eyu.ui.loacl.media.audio.IAudioMediaListener;
import net.cylalix.app.eyu.ui.netdisk.bean.FlowLayout;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.ui.work.WorkPostilDialog;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.ui.work.bean.HomeWorReviseOrLaterCommitBean;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentCommentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkExtraBean;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.CollapsibleTextView;
import net.cylalix.app.eyu.widget.LoadingDialog;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.SimpleViewHolder;

/**
 * Holds the submission lists by reference and never copies them, so the host must change those
 * same list objects and then call notifyDataSetChanged or setCurType for new rows to appear.
 */
public class WorkSubmitAdapter extends ArchivesAutoLoadAdapter<WorkDetailStudentBean> {
	private LayoutInflater mLayoutInflater;
	/**
	 * Every submission; it backs student rows on all answer tabs and teacher rows on tab 3.
	 */
	private List<WorkDetailStudentBean> mWorkSubmitList; 
	private List<WorkDetailStudentBean> mReadOverSubmitList; //已批阅的提交
	private List<WorkDetailStudentBean> mUnReadOverSubmitList; //未批阅的提交
	private List<HomeWorUncommitkItem> uncommitkList; //未提交学生列表
	private List<HomeWorReviseOrLaterCommitBean> mReviseItems;
	private Context mContext;
	/**
	 * Selects the active tab and also serves as the view type for every row, so it must stay
	 * between 0 and 3 to fit getViewTypeCount.
	 */
	private int curType = 0;
	public static final int TYPE_ITEM_WORK = 0;
	public static final int TYPE_ITEM_ICON = 1;
	public static final int TYPE_ITEM_WORK_2 = 2;
	public static final int TYPE_ITEM_WORK_3 = 3;
	/**
	 * Description views that were long-pressed and highlighted; resetCopyTvColor clears their
	 * highlight and empties the list. One view can be added more than once.
	 */
	private List<CollapsibleTextView> mCopyTvList;

	private String mWorkType = "t";
	
	/**
	 * Compared by equals against UserType values in many places, so it must not be null.
	 */
	private String mUserType;
	private String mUserId;
	private MediaPlayer mediaPlayer;
	ImageView curAniView;
	private PopupWindow mPopupWindow;
	private OnItemBtnClickListener mOnItemBtnClickListener;
	/**
	 * Holds DisplayMetrics.density, the scale factor used to widen comment voice bubbles in
	 * addCommentVoiceView.
	 */
	private float densityDpi;
	/**
	 * A no-argument Handler binds to the constructing thread's Looper; setAudioDuration posts its
	 * formatted result through it so the TextView is updated on that thread.
	 */
	private Handler mhander;
	
	public WorkSubmitAdapter(Context context, List<WorkDetailStudentBean> workSubmitList,List<WorkDetailStudentBean> readOverSubmitList,List<WorkDetailStudentBean> unReadOverSubmitList, String userType, String userId,
			OnItemBtnClickListener onItemBtnClickListener) {
		super(context, workSubmitList);
		mCopyTvList = new ArrayList<CollapsibleTextView>();
		mLayoutInflater = LayoutInflater.from(context);
		mWorkSubmitList = workSubmitList;
		mReadOverSubmitList = readOverSubmitList;
		mUnReadOverSubmitList = unReadOverSubmitList;
		mContext = context;
		mUserType = userType;
		mUserId = userId;
		this.mOnItemBtnClickListener = onItemBtnClickListener;
		DisplayMetrics dm =context.getApplicationContext().getResources().getDisplayMetrics();
		densityDpi = dm.density;
		mhander = new Handler();
	}
	
	
	
	@Override
	public int getViewTypeCount() {
		// There are four types because getItemViewType returns curType; a larger curType would
		// break the ListView's view recycling.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		return curType;
	}

	/**
	 * Only a real change triggers notifyDataSetChanged, so calling it again with the current tab
	 * does not redraw the list.
	 */
	public void setCurType(int type) {
		if (curType != type) {
			curType = type;
			notifyDataSetChanged();
		}
	}
	
	public void setWorkType(String type){
		mWorkType = type;
	}
	
	/**
	 * Backs every tab other than 0, 2 and 3. It is not refreshed here, so the host must notify the
	 * list after changing it.
	 */
	public void setUcommitkList(List<HomeWorUncommitkItem> uncommitkList){
		this.uncommitkList = uncommitkList;
	}

	/**
	 * The revise list drives the student revise badge in setView and the per-image revise marker
	 * in createSubRightView, so it should be set before rows are drawn.
	 */
	public void setReviseList(List<HomeWorReviseOrLaterCommitBean> mReviseItems){
		this.mReviseItems = mReviseItems;
	}

	
	@Override
	public WorkDetailStudentBean getItem(int position) {
		// getView reads rows straight from the backing lists by position, not through this method.
		return null;
	}
	
	
	
	@Override
	public int getCount() {
		// Tab 0 counts teachers' unreviewed submissions, tab 2 counts their reviewed ones, and tab
		// 3 counts all submissions; students always use the full list on these tabs. Any other
		// tab, including 1, counts students who have not submitted. A null list counts as 0. For
		// example, a teacher on tab 2 with 5 reviewed items gets 5.
		if(curType == 0){
			if(mUserType.equals(UserType.TEACHER.toString())){
				return mUnReadOverSubmitList != null ? mUnReadOverSubmitList.size() : 0;
			}else{
				return mWorkSubmitList != null ? mWorkSubmitList.size() : 0;
			}
		}else if(curType == 2){
			if(mUserType.equals(UserType.TEACHER.toString())){
				return mReadOverSubmitList != null ? mReadOverSubmitList.size() : 0;
			}else{
				return mWorkSubmitList != null ? mWorkSubmitList.size() : 0;
			}
		}else if(curType == 3){
			return mWorkSubmitList != null ? mWorkSubmitList.size() : 0;
		}else{
			return uncommitkList != null ? uncommitkList.size() : 0;
		}
		
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Created on first use by showWaitDialog and then reused for each comment-voice load.
	 */
	LoadingDialog WaittingDialog;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Must choose the same list as getCount for the same curType and role, or positions would
		// fall outside the list.
		if(curType == TYPE_ITEM_WORK || curType == TYPE_ITEM_WORK_2 || curType == TYPE_ITEM_WORK_3){
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, so the findViewById lookups run only
			// once per inflated row.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.work_detail_submit_item, null);
				holder = new ViewHolder();
				holder.iv_user_logo = (RoundedImageView)convertView.findViewById(R.id.iv_user_logo);
				holder.tv_user_name = (TextView)convertView.findViewById(R.id.tv_user_name);
				holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				holder.tv_descriptions = (CollapsibleTextView)convertView.findViewById(R.id.tv_descriptions);
				holder.layout_sub_right = (LinearLayout)convertView.findViewById(R.id.layout_sub_right);
				holder.btn_continue_upload = (Button)convertView.findViewById(R.id.btn_continue_upload);
				holder.btn_score = (Button)convertView.findViewById(R.id.btn_score);
				holder.iv_score = (ImageView)convertView.findViewById(R.id.iv_score);
				holder.ding_status = (ImageView)convertView.findViewById(R.id.ding_status);
				holder.view_line = (View)convertView.findViewById(R.id.view_line);
				holder.layout_comment_num = (LinearLayout)convertView.findViewById(R.id.layout_comment_num);
				holder.iv_comment = (ImageView)convertView.findViewById(R.id.iv_comment);
				holder.tv_delete_answer = (TextView)convertView.findViewById(R.id.tv_delete_answer);
				holder.layout_comment_praise = (LinearLayout)convertView.findViewById(R.id.layout_comment_praise);
				holder.iv_praise = (ImageView)convertView.findViewById(R.id.iv_praise);
				holder.layout_comment = (LinearLayout)convertView.findViewById(R.id.layout_comment);
				convertView.setTag(holder);
			 }else{
				 holder = (ViewHolder)convertView.getTag();
			 }
			
			if(mUserType.equals(UserType.TEACHER.toString())){
				 //老师查看作业
				 if(curType == TYPE_ITEM_WORK){
					 // Hides the divider on the last row of whichever list backs this tab. For
					 // example, with 3 items, position 2 has no line.
					 if(position == mUnReadOverSubmitList.size()-1){
						 holder.view_line.setVisibility(View.GONE);
					 }else{
						 holder.view_line.setVisibility(View.VISIBLE);
					 }
					 WorkDetailStudentBean workSubmitBean = mUnReadOverSubmitList.get(position);
					 setView(holder, workSubmitBean, mUnReadOverSubmitList);
				 }else if(curType == TYPE_ITEM_WORK_3){
					 if(position == mWorkSubmitList.size()-1){
						 holder.view_line.setVisibility(View.GONE);
					 }else{
						 holder.view_line.setVisibility(View.VISIBLE);
					 }
					 
					 WorkDetailStudentBean workSubmitBean = mWorkSubmitList.get(position);
					 setView(holder, workSubmitBean, mWorkSubmitList);
				 }else {
					 if(position == mReadOverSubmitList.size()-1){
						 holder.view_line.setVisibility(View.GONE);
					 }else{
						 holder.view_line.setVisibility(View.VISIBLE);
					 }
					 WorkDetailStudentBean workSubmitBean = mReadOverSubmitList.get(position);
					 setView(holder, workSubmitBean, mReadOverSubmitList);
				 }
				 
			}else{
				if(position == mWorkSubmitList.size()-1){
					holder.view_line.setVisibility(View.GONE);
				}else{
					 holder.view_line.setVisibility(View.VISIBLE);
				 }
				WorkDetailStudentBean workSubmitBean = mWorkSubmitList.get(position);
				setView(holder, workSubmitBean, mWorkSubmitList);
			}
		}else{
			// Rows for students who have not submitted use a simpler layout through
			// SimpleViewHolder and show only the name and avatar.
			SimpleViewHolder ho = SimpleViewHolder.get(mContext, convertView, parent, R.layout.item_confirm_layout);  
			HomeWorUncommitkItem item = uncommitkList.get(position);
			
			TextView tv=ho.getView(R.id.tv_name);
			ImageView iv_photo=ho.getView(R.id.iv_photo);
			View line = ho.getView(R.id.line);
			tv.setText(item.getsName());
			ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID+item.getSid(),iv_photo, WorkUtil.defaultOptions());
			convertView = ho.getConvertView();
			// The last row gets 54dp of bottom padding and the others reset to 0. The reset
			// matters because a recycled view may once have been the last row.
			if(position == uncommitkList.size() - 1){
				line.setVisibility(View.GONE);
				convertView.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 54));
			}else{
				line.setVisibility(View.VISIBLE);
				convertView.setPadding(0, 0, 0, 0);
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the child views of an answer row. setView rewrites or clears every dynamic part
	 * because these views are reused across positions.
	 */
	private static class ViewHolder {
		RoundedImageView iv_user_logo;
		TextView tv_user_name;
//		订正状态
		ImageView ding_status;
		TextView tv_time;
		CollapsibleTextView tv_descriptions;
		LinearLayout layout_sub_right;
		Button btn_continue_upload;
		Button btn_score;
		ImageView iv_score;
		View view_line;
		LinearLayout layout_comment_num;
		ImageView iv_comment;
		LinearLayout layout_comment_praise;
		ImageView iv_praise;
		LinearLayout layout_comment;
		TextView tv_delete_answer;
	}
	
	/**
	 * Requires a non-empty answers list, because it reads both the last answer and the first one.
	 * The last answer, held in firstAnswerBean, supplies the description, evaluations and praise.
	 * The first answer supplies the time shown.
	 */
	private void setView(final ViewHolder holder, final WorkDetailStudentBean bean,List<WorkDetailStudentBean> workSubmitList){
		ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID+bean.getSid(),holder.iv_user_logo, WorkUtil.defaultOptions());
		final WorkDetailStudentAnswerBean firstAnswerBean = bean.getAnswers().get(bean.getAnswers().size()-1);
		String answerTime = bean.getAnswers().get(0).getAnswerTime();
		String eid = "";
		// eid is taken from the first evaluation of the last answer, or stays empty when there is
		// none. It is later written onto every attachment bean.
		if(firstAnswerBean.getEvaluations().size()>0){
			eid = firstAnswerBean.getEvaluations().get(0).getEid();
		}
		
		final String answerStr = firstAnswerBean.getDescriptions();
		final String name = bean.getsName();
		int textStatus = 0;
		final List<WorkDetailStudentCommentBean> commentList = firstAnswerBean.getEvaluations();
		final int isPraised = firstAnswerBean.getIsPraised();
		final List<String> praisedNameList = firstAnswerBean.getPraisedNames();
		
		boolean isExit = false;
		int index = 0;
		// Only students get a revise badge, matched by student name against mReviseItems.
		// updateStatus 1 shows the to-be-corrected badge and sets textStatus 1. Status 2 shows the
		// corrected badge and sets textStatus 2. Any other value or no match hides it. textStatus
		// later picks the upload button text.
		if(mUserType.equals(UserType.STUDENT.toString())){
			if(mReviseItems!=null&&mReviseItems.size()>0){
				for (int i = 0; i < mReviseItems.size(); i++) {
					if(mReviseItems.get(i).getsName().equals(name)){
						isExit = true;
						index = i;
						break;
					}
				}
				if(isExit){
					holder.ding_status.setVisibility(View.VISIBLE);
					int ding_status = mReviseItems.get(index).getUpdateStatus();
					if(ding_status == 1){
						holder.ding_status.setBackgroundResource(R.drawable.work_btn_to_be_corrected);
						textStatus = 1;
					}else if(ding_status == 2){
						holder.ding_status.setBackgroundResource(R.drawable.work_btn_corrected);
						textStatus = 2;
					}else{
						holder.ding_status.setVisibility(View.GONE);
					}
				}else{
					holder.ding_status.setVisibility(View.GONE);
				}
			}else {
				holder.ding_status.setVisibility(View.GONE);
			}
		}
		
		
		
		
		holder.tv_user_name.setText(bean.getsName());
		holder.tv_time.setText(DateUtil.parserWorkDate(answerTime));
		if(TextUtils.isEmpty(answerStr)){
			holder.tv_descriptions.setVisibility(View.GONE);
		}else{
			holder.tv_descriptions.setVisibility(View.VISIBLE);
			// The description starts at 4 lines and expands to at most 6. The expand and collapse
			// labels and colours are set again on each bind because the view is recycled.
			holder.tv_descriptions.setDefaultLineCount(4);
	        holder.tv_descriptions.setShowMaxLineCount(6);
	        holder.tv_descriptions.setShrinkupText("收起");
	        holder.tv_descriptions.setShrinkupColor(0xFF353535);
	        holder.tv_descriptions.setSpreadText("展开全文...");
	        holder.tv_descriptions.setSpreadColor(0xFF81BE6B);
	        holder.tv_descriptions.setDesc(answerStr);
	        // A long press highlights the description background and records the view, so
	        // resetCopyTvColor can undo the highlight after the copy action finishes.
	        holder.tv_descriptions.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					holder.tv_descriptions.getDescTv().setBackgroundColor(Color.parseColor("#E3EFDF"));
					mCopyTvList.add(holder.tv_descriptions);
					if(mOnItemBtnClickListener != null){
						mOnItemBtnClickListener.onCopyClicked(v);
					}
					return true;
				}
			});
		}
		
		//老师查看作业进行评分
		if(mUserType.equals(UserType.TEACHER.toString())){
			// Teachers see the score button only while the submission has no grade. Students never
			// see it.
			if(TextUtils.isEmpty(bean.getScore())){
				holder.btn_score.setVisibility(View.VISIBLE);
			}else{
				holder.btn_score.setVisibility(View.GONE);
			}
		}else{
			holder.btn_score.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(bean.getScore())){
			holder.iv_score.setVisibility(View.GONE);
		}else{
			holder.iv_score.setVisibility(View.VISIBLE);
			// Only grades A to D have a badge image. Any other non-empty score hides the badge.
			// Only teachers get a tap handler on the badge, which reopens scoring.
			if("A".equals(bean.getScore())){
				holder.iv_score.setBackgroundResource(R.drawable.work_icon_score_a);
				
			}else if("B".equals(bean.getScore())){
				holder.iv_score.setBackgroundResource(R.drawable.work_icon_score_b);
			}else if("C".equals(bean.getScore())){
				holder.iv_score.setBackgroundResource(R.drawable.work_icon_score_c);
			}else if("D".equals(bean.getScore())){
				holder.iv_score.setBackgroundResource(R.drawable.work_icon_score_d);
			}else{
				holder.iv_score.setVisibility(View.GONE);
			}
			
			if(mUserType.equals(UserType.TEACHER.toString())){
				holder.iv_score.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(mOnItemBtnClickListener != null){
							mOnItemBtnClickListener.onScoreClicked(bean, firstAnswerBean);
						}
					}
				});
			}
		}
		holder.btn_score.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnItemBtnClickListener != null){
					mOnItemBtnClickListener.onScoreClicked(bean, firstAnswerBean);
				}
			}
		});
		
	
		// The previous binding's attachment views are removed first. Otherwise a recycled row
		// would pile up attachments from earlier positions.
		holder.layout_sub_right.removeAllViews();
		
		List<WorkDetailStudentAnswerBean> answerList = bean.getAnswers();
		if(answerList == null){
			answerList = new ArrayList<WorkDetailStudentAnswerBean>();
		}
		// Attachments from every answer are listed, not only the last one, and answers with a null
		// file list are skipped. Each attachment is stamped with the last answer's aid and
		// evaluation ids, whichever answer it came from.
		for (int i = 0; i < answerList.size(); i++) {
			WorkDetailStudentAnswerBean answerBean = answerList.get(i);
			if(answerBean.getFileResources() == null){
				continue;
			}
			for (int j = 0; j < answerBean.getFileResources().size(); j++) {
				WorkDetailStudentCommentBean eidBean = firstAnswerBean.getFirstEvaluation();
				String evaluationId = "";
				if(eidBean!=null){
					evaluationId = eidBean.getEid();
				}
				View subRightView = createSubRightView(firstAnswerBean.getAid(),answerBean.getFileResources().get(j), workSubmitList, answerBean,evaluationId,eid,bean.getsName());
				if(subRightView != null){
					holder.layout_sub_right.addView(subRightView);
				}
			}
		}
		
		
		
		// The comment button and delete label are shown only to teachers. The comment icon
		// switches to its pressed style once the last answer has any evaluation.
		if(mUserType.equals(UserType.TEACHER.toString())){
			holder.layout_comment_num.setVisibility(View.VISIBLE);
			holder.tv_delete_answer.setVisibility(View.VISIBLE);
			if(commentList == null || commentList.isEmpty()){
				holder.iv_comment.setBackgroundResource(R.drawable.icon_work_detail_item_comment);
			}else{
				holder.iv_comment.setBackgroundResource(R.drawable.icon_work_detail_item_comment_press);
			}
		}else{
			holder.layout_comment_num.setVisibility(View.GONE);
			holder.tv_delete_answer.setVisibility(View.GONE);
		}
		//删除answer
		holder.tv_delete_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnItemBtnClickListener!=null){
					mOnItemBtnClickListener.onDeleteAnswer(bean);
				}
			}
		});
		
		// This handler calls the listener without checking it for null, so it relies on a listener
		// having been passed to the constructor.
		holder.layout_comment_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemBtnClickListener.onCommentClicked(firstAnswerBean);
			}
		});
		
		// An isPraised value of 0 means not praised by this user. Any other value shows the
		// checked icon.
		if(isPraised == 0){
			holder.iv_praise.setImageResource(R.drawable.icon_work_detail_item_uncheck);
		}else{
			holder.iv_praise.setImageResource(R.drawable.icon_work_detail_item_check);
		}
		// The comment area is rebuilt from scratch. It holds the praise line first, but only when
		// there are praise names, and then at most one comment, the first evaluation.
		// setCommentLayoutVisible then hides the area if both were skipped.
		holder.layout_comment.removeAllViews();
		final TextView tv_praise_num = addPraiseLayout(holder.layout_comment, praisedNameList);
		
		holder.layout_comment_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnItemBtnClickListener != null){
					mOnItemBtnClickListener.onPraiseClicked(holder.iv_praise, tv_praise_num,holder.layout_comment,firstAnswerBean);
				}
			}
		});
		
		if(commentList != null && !commentList.isEmpty()){
			WorkDetailStudentCommentBean commentBean = commentList.get(0);
			addCommentLayout(holder.layout_comment, commentBean, firstAnswerBean);
		}
		setCommentLayoutVisible(holder.layout_comment);
		
		// Counts the attachment views just added, which means file resources across all answers,
		// since createSubRightView never returns null here.
		final int extraCount = holder.layout_sub_right.getChildCount();// 上传作业附件的数量
		if(isShowUploadBtn(extraCount, bean)){
			holder.btn_continue_upload.setVisibility(View.VISIBLE);
			if(textStatus==1){
				holder.btn_continue_upload.setText("点击添加订正练习");
			}else if(textStatus==2){
				holder.btn_continue_upload.setText("点击继续添加订正练习");
			}else{
				holder.btn_continue_upload.setText("点击继续添加练习");
			}
			holder.btn_continue_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mOnItemBtnClickListener != null){
						mOnItemBtnClickListener.onUploadClicked(extraCount);
					}
				}
			});
		}else{
			holder.btn_continue_upload.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The upload button appears only on the current user's own row and only while it has fewer
	 * than 20 attachments. For example, 19 attachments show the button and 20 hide it.
	 */
	private boolean isShowUploadBtn(int extraCount, WorkDetailStudentBean userInfoBean){
		return userInfoBean.getSid().equals(mUserId)
				&& extraCount < 20;
	}
	
	//获取fileView
	private View createSubRightView(String answerId,final WorkExtraBean workExtraBean, final List<WorkDetailStudentBean> studentList,WorkDetailStudentAnswerBean answer,String evaluationId,String eid,final String name){
		workExtraBean.setAnswerId(answerId);
		workExtraBean.setEvaluationId(evaluationId);
		workExtraBean.setEid(eid);
		View itemSubLayout = mLayoutInflater.inflate(R.layout.work_detail_list_extra_item, null);
		RelativeLayout layout_extra = (RelativeLayout)itemSubLayout.findViewById(R.id.layout_extra);
		final ImageView iv_work_type = (ImageView)itemSubLayout.findViewById(R.id.iv_work_type);
		ImageView iv_work_revise = (ImageView)itemSubLayout.findViewById(R.id.work_revise);
		TextView tv_work_extra_size = (TextView)itemSubLayout.findViewById(R.id.tv_work_extra_size);
		
		if(workExtraBean != null){
			String extraType = workExtraBean.getResourceExt();
			long extraSize = workExtraBean.getResourceSize();
			if(MediaUtils.isSupportPic(extraType)){
				iv_work_type.setImageResource(R.drawable.icon_work_detail_item_pic);
				tv_work_extra_size.setText(WorkExtraUtil.formetFileSize(extraSize));
			}else if(MediaUtils.isSupportAudio(extraType)){
				iv_work_type.setImageResource(R.drawable.spoken_hw_detail_audio_icon_play);
				// Audio tiles show a playing time instead of a file size. The time is filled in
				// later by setAudioDuration on a background thread.
				setAudioDuration(tv_work_extra_size,workExtraBean.getFileUrl1());
			}else if(MediaUtils.isSupportVideo(extraType)){
				iv_work_type.setImageResource(R.drawable.icon_work_detail_item_video);
				tv_work_extra_size.setText(WorkExtraUtil.formetFileSize(extraSize));
			}else{
				iv_work_type.setImageResource(R.drawable.icon_work_detail_item_other);
				tv_work_extra_size.setText(WorkExtraUtil.formetFileSize(extraSize));
			}
			
			// The revise marker applies only to images. It shows when the answer's student id is
			// in mReviseItems and the answer's revisal is 0. In every other case it stays hidden.
			if(MediaUtils.isSupportPic(extraType)){
				if(mReviseItems!=null&&mReviseItems.size()>0){
					boolean isContain = false;
					for (HomeWorReviseOrLaterCommitBean bean : mReviseItems) {
						if(bean.getSid().equals(answer.getSid())){
							isContain = true;
							break;
						}
					}
					if(isContain){
						if(answer.getRevisal()==0){
							iv_work_revise.setVisibility(View.VISIBLE);
						}else{
							iv_work_revise.setVisibility(View.GONE);
						}
					}else{
						iv_work_revise.setVisibility(View.GONE);
					}
				}else{
					iv_work_revise.setVisibility(View.GONE);
				}
			}
		}
		
		
		
		layout_extra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An audio tap toggles playback: tapping the icon that is already playing stops
				// it, and tapping any other icon starts that file. Every other type is handed to
				// the listener together with the whole list and the student's name.
				if(MediaUtils.isSupportAudio(workExtraBean.getResourceExt())){
					
					if(curPlayingAudioView == iv_work_type){
						AudioMediaManager.instance().stopPlayer();
						onViewAudioPlarerStop(iv_work_type);
					}else{
						playSpokenVoices(iv_work_type, workExtraBean.getFileUrl1());
					}
				}else{
					if(mOnItemBtnClickListener != null){
						mOnItemBtnClickListener.onExtraClicked(workExtraBean, studentList, name);
					}
				}
			}
		});
		
		return itemSubLayout;
	}
	
	/**
	 * The attachment audio icon now showing the pause image, or null when nothing is playing. Tap
	 * toggling and stopping both compare against it.
	 */
	private ImageView curPlayingAudioView;
	private void playSpokenVoices(ImageView audioView,String url) {
		// Resets whichever icon was playing before a new clip starts, so at most one attachment
		// icon shows the pause state. An empty url leaves nothing playing.
		onViewAudioPlarerStop(curPlayingAudioView);
		if(!TextUtils.isEmpty(url)){
			// This local copy shadows the field, so the callbacks below keep a reference to the
			// icon for this clip even after the field has moved on to another icon.
			final ImageView curPlayingAudioView = audioView;
			IAudioMediaListener curAudioListener = new IAudioMediaListener() {

				@Override
				public void onProgressChanged() {
				}

				@Override
				public void onPrepared() {
				}

				@Override
				public void onInfo(int what, int extra) {
				}

				@Override
				public void onError(int what, int extra) {
					ToastUtil.showToast(mContext, "播放失败");
					onViewAudioPlarerStop(curPlayingAudioView);
				}

				@Override
				public void onCompletion() {
					onViewAudioPlarerStop(curPlayingAudioView);
				}

				@Override
				public void onBufferingUpdate(int percent) {
				}
			};
			// The icon flips to pause before AudioMediaManager starts. onError and onCompletion
			// flip it back to play.
			onViewAudioPlarerStart(audioView);
			AudioMediaManager.instance().startAudioPlayer(url, curAudioListener,false);
		}
	}
	
	/**
	 * Reads a clip's length by preparing a throwaway MediaPlayer synchronously off the UI thread,
	 * then keeps the milliseconds in the view's tag. If that fails the tag stays empty and no text
	 * is set.
	 */
	private void setAudioDuration(final TextView tv,final String url){
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				MediaPlayer md = new MediaPlayer();
				try {
					md.setDataSource(url);
					md.prepare();
					int duration = md.getDuration();
					tv.setTag(duration);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(md != null){
						try {
							md.reset();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						md.release();
					}
				}
				
				// Formatting runs on the handler's thread. "mm:ss" applied to a Date of the
				// millisecond count turns 75000 into "01:15".
				mhander.post(new Runnable() {
					@Override
					public void run() {
						try
						{
							Object object = tv.getTag();
			           		if(tv != null && object != null){
			           			int tag = (Integer)object;
			           			SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
			           			String durStr = sdf.format(new Date(tag));
			           			if(!TextUtils.isEmpty(durStr)){
				           			tv.setText(durStr);
				           		}
			           		}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		};
		thread.start();
	}
	
	/**
	 * Does nothing unless some icon is current. Otherwise it clears the current icon, puts the
	 * play image on the view it is given and releases the manager's last data.
	 */
	private void onViewAudioPlarerStop(ImageView audioView){
		if(curPlayingAudioView != null){
			curPlayingAudioView = null;
			audioView.setImageResource(R.drawable.spoken_hw_detail_audio_icon_play);
			AudioMediaManager.instance().releaseLastData();
		}
	}
	
	private void onViewAudioPlarerStart(ImageView audioView){
		// Stopping first resets any earlier icon before this view becomes current and shows the
		// pause image.
		onViewAudioPlarerStop(audioView);
		curPlayingAudioView = audioView;
		audioView.setImageResource(R.drawable.spoken_hw_detail_audio_icon_pause);
	}
	
	
	
	
	/**
	 * Returns the count TextView even for an empty name list, but then the praise layout is not
	 * added to the row, so that view is detached. Names are joined in reverse order with a
	 * full-width comma: for x, y, z the text is "z，y，x" and the count is "3".
	 */
	public TextView addPraiseLayout(LinearLayout layout_comment,List<String> praiseNameList){
		View praiseLayout = mLayoutInflater.inflate(R.layout.work_detail_submit_comment_praise_layout, null);
		TextView tv_praise = (TextView)praiseLayout.findViewById(R.id.tv_praise_content);
		TextView tv_praise_num = (TextView)praiseLayout.findViewById(R.id.tv_praise_num);
		
		if(praiseNameList == null || praiseNameList.isEmpty()){
			return tv_praise_num;
		}
		String praiseNames = "";
		for (int i = praiseNameList.size() - 1; i >= 0; i--) {
			if(i == praiseNameList.size() - 1){
				praiseNames = praiseNameList.get(i);
			}else{
				praiseNames = praiseNames + "，" + praiseNameList.get(i);
			}
		}
		tv_praise.setText(praiseNames);
		tv_praise_num.setText(praiseNameList.size()+"");
		layout_comment.addView(praiseLayout);
		return tv_praise_num;
	}
	
	private void addCommentLayout(LinearLayout layout_comment,WorkDetailStudentCommentBean commentBean,final WorkDetailStudentAnswerBean answerBean){
		// The teacher label suffix is appended to the owner name, and the comment text follows.
		// Two colour spans cover the label, from 0 to the length of userName, and the rest. For an
		// owner "X", userName is "X老师 ：", 5 characters, so the comment span starts at 5. An empty
		// comment gives a zero-length second span.
		String userName = commentBean.getOwnerName()+"老师 ：";
        String comment = commentBean.getEvaluationContent();
        String contentText = userName;
        
        if (!TextUtils.isEmpty(comment)) {
            contentText += comment;
        }
        final View commentChildLayout = mLayoutInflater.inflate(R.layout.work_detail_submit_comment_layout, null);
        final TextView tv_content = (TextView)commentChildLayout.findViewById(R.id.tv_content);
        //老师可点击评论进行删除
        if (mUserType.equals(UserType.TEACHER.toString())) {
        	commentChildLayout.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				if(mOnItemBtnClickListener!=null)
    					mOnItemBtnClickListener.onDeleteComment(answerBean);
    			}
    		});
		} else {
			commentChildLayout.setOnClickListener(null);
		}

        SpannableStringBuilder style = new SpannableStringBuilder(contentText);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#4991E1")), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), userName.length(), contentText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_content.setText(style);

        FlowLayout flowlayout_audio = (FlowLayout) commentChildLayout.findViewById(R.id.flowlayout_audios);

        // Each recorded clip on the comment becomes its own voice bubble inside the flow layout.
        ArrayList<PostilRecorderFileInfo> fileResources = commentBean.getFileResource();
        if (fileResources != null && fileResources.size() > 0) {
            for (final PostilRecorderFileInfo fileResource : fileResources) {
                addCommentVoiceView(flowlayout_audio, fileResource);
            }
        }
        layout_comment.addView(commentChildLayout);
	}
	
	private void addCommentVoiceView(FlowLayout flowlayout_audio, final PostilRecorderFileInfo fileResource) {
        View voiceView = LayoutInflater.from(mContext).inflate(R.layout.work_detail_postil_voice, flowlayout_audio, false);
        ViewGroup.LayoutParams linearParams = (ViewGroup.LayoutParams) voiceView.getLayoutParams();
        // Bubble width is 70dp plus timeLength × 1.3 × density, capped at screen width minus
        // 125dp. At density 2, a timeLength of 10 adds 10 × 1.3 × 2 = 26 px to the 70dp base.
        int m_width = (int) (DisplayUtil.dip2px(mContext, 70) + fileResource.timeLength * 1.3f * densityDpi);
        int max_width = EyuApplication.getDM().widthPixels - DisplayUtil.dip2px(mContext, 125);
        if (m_width > max_width) {
            m_width = max_width;
        }
        linearParams.width = m_width;
        voiceView.setLayoutParams(linearParams);
        TextView content_timspan = (TextView) voiceView.findViewById(R.id.content_timspan);
        content_timspan.setText(WorkPostilDialog.getVoicetimeDesc(fileResource.timeLength));
        View layout_voice = (View) voiceView.findViewById(R.id.layout_voice);
        layout_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView imageView = (ImageView) view.findViewById(R.id.voice_play_anim_iv);
                // Tapping the bubble that is animating stops the animation, and also the player if
                // it is still playing. Tapping any other bubble starts that clip through
                // playerVoice.
                if (curAniView == imageView) {
                    stopImageAni();
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                } else {
                    playerVoice(fileResource, imageView);
                }
            }
        });
        flowlayout_audio.addView(voiceView);
    }
	
	/**
	 * Hides the comment area when it has neither a praise line nor a comment, so an empty block
	 * does not take up space.
	 */
	public void setCommentLayoutVisible(LinearLayout layout_comment){
		if(layout_comment.getChildCount() > 0){
			layout_comment.setVisibility(View.VISIBLE);
		}else{
			layout_comment.setVisibility(View.GONE);
		}
	}
	
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return 0;
	}
	
	/**
	 * Releases any earlier comment player, then builds a new one. A local filePath is preferred
	 * over fileUrl. If the source cannot be set, it shows a toast and returns before preparing.
	 */
	private void playerVoice(PostilRecorderFileInfo fileInfo, final ImageView imageView) {
        // 实例化对象
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            if (!TextUtils.isEmpty(fileInfo.filePath)) {
                mediaPlayer.setDataSource(mContext, Uri.parse(fileInfo.filePath));
            } else {
                mediaPlayer.setDataSource(mContext, Uri.parse(fileInfo.fileUrl));
            }
        } catch (Exception e) {
            ToastUtil.showToast(mContext, "音频初始化失败");
            return;
        }
        // When playback completes, the animation resets and the player is released. The field is
        // set to null so the next tap builds a new player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopImageAni();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;

            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback and the icon animation start only after asynchronous preparation
                // finishes. The loading dialog covers the time between prepareAsync and this call.
                dismissWaitDialog();
                mediaPlayer.start();
                startImageAni(imageView);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error code of -38 gets no toast and leaves the dialog showing. Returning
                // false lets the MediaPlayer go on to call the completion listener.
                if (what != -38) {
                    ToastUtil.showToast(mContext, "音频文件播放失败");
                    dismissWaitDialog();
                }
                return false;
            }
        });
        mediaPlayer.prepareAsync();
        // Any other bubble's animation stops while the new clip loads, and the dialog stays up
        // until onPrepared or onError.
        stopImageAni();
        showWaitDialog("加载中...");
    }
	
	/**
	 * Assumes the current icon's drawable is the AnimationDrawable set by startImageAni. It puts
	 * back the static voice frame and clears curAniView.
	 */
	private void stopImageAni() {
        if (curAniView != null) {
            AnimationDrawable curImageAni = (AnimationDrawable) curAniView.getDrawable();
            if (curImageAni.isRunning())
                curImageAni.stop();
            curAniView.setImageResource(R.drawable.work_postil_voice_to_3);
            curAniView = null;
        }
    }

    /**
     * Stops the old animation first, so only one bubble animates. The new animation resource is
     * then started and this view is recorded as current.
     */
    private void startImageAni(ImageView imageview) {
        stopImageAni();
        imageview.setImageResource(R.drawable.work_postil_voice_ani);
        AnimationDrawable imageAni = (AnimationDrawable) imageview.getDrawable();
        imageAni.start();
        curAniView = imageview;
    }

    /**
     * Stops only the comment-voice path: dialog, animation and the adapter's MediaPlayer.
     * Attachment audio in AudioMediaManager is not touched here.
     */
    public void releasePlayingVoice() {
        dismissWaitDialog();
        stopImageAni();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    
    /**
     * The message is updated even if the dialog is already showing, and show is skipped in that
     * case so the dialog is not shown twice.
     */
    public void showWaitDialog(String waitServerResponeTip) {
        if (WaittingDialog == null) {
            WaittingDialog = new LoadingDialog(mContext, R.style.Loading);
        }
        WaittingDialog.setMessage(waitServerResponeTip);
        if (!WaittingDialog.isShowing())
            WaittingDialog.show();
    }

    public void dismissWaitDialog() {
        if (WaittingDialog != null) {
            WaittingDialog.dismiss();
        }
    }
    
    
    /**
     * Sets every highlighted description's background back to fully transparent, then empties the
     * list so the next long press starts fresh.
     */
    public void resetCopyTvColor(){
    	if(!mCopyTvList.isEmpty()){
    		for (CollapsibleTextView tv : mCopyTvList) {
    			if(tv != null){
    				tv.getDescTv().setBackgroundColor(Color.parseColor("#00000000"));
    			}
			} 
			mCopyTvList.clear();
    	}
    }
    
	/**
	 * Actions the host performs for a row. Most calls are guarded against a null listener, but the
	 * comment button is not. onPraiseClicked receives the row's live icon, count view and comment
	 * layout so the host can update them in place.
	 */
	public interface OnItemBtnClickListener{
		void onPraiseClicked(ImageView iv_praise,TextView tv_praise_num, LinearLayout layout_comment,WorkDetailStudentAnswerBean answerBean);

		void onCommentClicked(WorkDetailStudentAnswerBean workDetailStudentAnswerListBean);

		void onUploadClicked(int extraCount);

		void onExtraClicked(WorkExtraBean workExtraBean, List<WorkDetailStudentBean> workSubmitList, String name);

		void onScoreClicked(WorkDetailStudentBean bean, WorkDetailStudentAnswerBean answerBean);
		
		void onCopyClicked(View v);  //复制
		
		void onDeleteAnswer(WorkDetailStudentBean bean);  //删除answer
		void onDeleteComment(WorkDetailStudentAnswerBean firstAnswerBean);  //删除评论
	}

}
