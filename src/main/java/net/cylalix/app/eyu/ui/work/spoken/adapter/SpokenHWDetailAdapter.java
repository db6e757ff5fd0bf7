/*
 * Feeds a list view of students' spoken homework under three tabs: answers awaiting a comment,
 * answers already commented, and students who have not answered. The current tab in curType picks
 * which of the three lists backs the count and the rows. Answer rows show score, time used, submit
 * time, praises and a teacher comment, and tapping a row plays the student's recordings one after
 * another. Comment, delete and praise actions go through a presenter, which reports back through
 * the on* callbacks. Those callbacks move answers between the two answer lists, tell the hosting
 * activity to refresh its counts, and redraw the list.
 */
package net.cylalix.app.eyu.ui.work.spoken.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioMediaManager;
import net.cylalix.app.eyu.ui.loacl.media.audio.IAudioMediaListener;
import net.cylalix.app.eyu.ui.netdisk.bean.FlowLayout;
import net.cylalix.app.eyu.ui.work.WorkPostilDialog;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentCommentBean;
import net.cylalix.app.eyu.ui.work.spoken.SpokenHWDetailActivity;
import net.cylalix.app.eyu.ui.work.spoken.bean.StudentSpokenAnswerInfo;
import net.cylalix.app.eyu.ui.work.spoken.dialog.CommentTextDialog;
import net.cylalix.app.eyu.ui.work.spoken.presenter.SpokenStudentItemAdapterPresenter;
import net.cylalix.app.eyu.ui.work.spoken.view.SpokenStudentItemAdapterView;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.SimpleViewHolder;
import net.cylalix.edu.common.imageloader.GlideLoader;

public class SpokenHWDetailAdapter extends ArchivesAutoLoadAdapter<WorkDetailStudentBean>
		implements SpokenStudentItemAdapterView {

	/**
	 * Tab codes passed to setCurType; only the not-answered code changes the row layout, the other
	 * two share one layout.
	 */
	public static final int TYPE_ITEM_UNCOMMENT = 0; // 待批改
	public static final int TYPE_ITEM_COMMENT = 1;// 已批改
	public static final int TYPE_ITEM_UNANSWER = 2;// 未答题
	
	/**
	 * Chooses the backing list for getCount and getView; starts on the awaiting-comment tab.
	 */
	private int curType = TYPE_ITEM_UNCOMMENT;
	
	private LayoutInflater mLayoutInflater;
	private BaseActivity mContext;
	private String workTitle;
	private String mUserType;
	/**
	 * Each list is used as given, without a copy, and may stay null until its setter runs;
	 * getCount then reports 0 for that tab.
	 */
	private List<WorkDetailStudentBean> unCommentAnswerList;// 待批改
	private List<WorkDetailStudentBean> commentAnswerList;// 已批改
	private List<HomeWorUncommitkItem> unAnswerStudentList;// 未答题
	
	/**
	 * Built in the constructor with this adapter as its view, so the results of its requests
	 * arrive in the on* callbacks below.
	 */
	SpokenStudentItemAdapterPresenter adapterPresenter;
	
	/**
	 * Audio strip of the row whose recordings are playing, or null when nothing plays; at most one
	 * row plays at a time.
	 */
	private LinearLayout curPlayingAudioView;
	/**
	 * Audio strip of the row waiting for its answer details to download, so that
	 * onGetSpokenAnswerDetailSuccess knows where to show playback.
	 */
	private LinearLayout curLoadDetailView;
	/**
	 * Index into the URL list being played; onCompletion advances it to chain the clips.
	 */
	private int curPlayIndex = 0;
	

	public SpokenHWDetailAdapter(BaseActivity context, String userType) {
		super(context, null);
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mUserType = userType;
		adapterPresenter = new SpokenStudentItemAdapterPresenter(this,context);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		if (curType == TYPE_ITEM_UNCOMMENT) {
			return unCommentAnswerList != null ? unCommentAnswerList.size() : 0;
		} else if(curType == TYPE_ITEM_COMMENT){
			return commentAnswerList != null ? commentAnswerList.size() : 0;
		} else {
			return unAnswerStudentList != null ? unAnswerStudentList.size() : 0;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// 未批改(作业学生)、已批改(学生)、未答学生条目
	@Override
	public int getViewTypeCount() {
		// Both answer tabs share one layout and the not-answered tab uses the other, so two types
		// are enough for view recycling.
		return 2;
	}

	// 复用已批改(学生)条目
	@Override
	public int getItemViewType(int position) {
		// Returns 1 only on the not-answered tab, so a recycled answer row is never handed to the
		// not-answered layout, or the other way round.
		return TYPE_ITEM_UNANSWER == curType ? 1 : 0;
	}

	/**
	 * Does nothing when the tab is unchanged; otherwise it resets the playing row's icon, releases
	 * the shared media player so audio stops when the tab changes, and redraws the list.
	 */
	public void setCurType(int type) {
		if (curType != type) {
			curType = type;
			onViewAudioPlarerStop(curPlayingAudioView);
			AudioMediaManager.instance().releaseMediaPlayer();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 标题
	 */
	public void setWorkTitle(String workTitle) {
		this.workTitle = workTitle;
	}

	/**
	 * 待批改
	 */
	public void setUnCommentAnswerList(List<WorkDetailStudentBean> studentAnswerlist) {
		// Redraws only when this list is the one on screen; a hidden tab is redrawn later by
		// setCurType.
		unCommentAnswerList = studentAnswerlist;
		if(curType == TYPE_ITEM_UNCOMMENT){
			notifyDataSetChanged();
		}
	}

	/**
	 * 已批改
	 */
	public void setCommentAnswerList(List<WorkDetailStudentBean> studentAnswerlist) {
		commentAnswerList = studentAnswerlist;
		if(curType == TYPE_ITEM_COMMENT){
			notifyDataSetChanged();
		}
	}

	/**
	 * 未答列表
	 */
	public void setUnAnswerStudentList(List<HomeWorUncommitkItem> studentlist) {
		this.unAnswerStudentList = studentlist;
		if (TYPE_ITEM_UNANSWER == curType) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 待批改总人数
	 */
	public int getUnCommentStudentCount() {
		// Counts the list directly, whatever tab is showing, so callers can show both totals at
		// once.
		return unCommentAnswerList != null ? unCommentAnswerList.size() : 0;
	}

	/**
	 * 已批改总人数
	 */
	public int getCommentStudentCount() {
		return commentAnswerList != null ?  commentAnswerList.size() : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Answer rows require the current tab's list to be non-null, and each answer must carry
		// spoken answer info, because they are read without a null check.
		WorkDetailStudentBean studentAnswer = null;
		if (TYPE_ITEM_UNCOMMENT == curType || TYPE_ITEM_COMMENT == curType) {// 待批改&&已批改
			if(curType == TYPE_ITEM_UNCOMMENT){
				studentAnswer = unCommentAnswerList.get(position);
			} else {
				studentAnswer = commentAnswerList.get(position);
			}
			final StudentSpokenAnswerInfo spokenAnswerInfo = studentAnswer.getStudentSpokenAnswerInfo();
			final WorkDetailStudentCommentBean commentInfo = spokenAnswerInfo.getCommentInfo();
			SimpleViewHolder holder = SimpleViewHolder.get(mContext, convertView, parent, R.layout.spoken_work_detail_item);
			RoundedImageView iv_user_logo = (RoundedImageView) holder.getView(R.id.iv_user_logo);
			final WorkDetailStudentBean bean = studentAnswer;
		    TextView tv_user_name = (TextView) holder.getView(R.id.tv_user_name);
		    TextView tv_use_time = (TextView) holder.getView(R.id.tv_use_time);
		    TextView tv_score = (TextView) holder.getView(R.id.tv_score);
		    final LinearLayout layout_comment_num = (LinearLayout) holder.getView(R.id.layout_comment_num);
		    TextView tv_time = (TextView) holder.getView(R.id.tv_submitime);
		    final ImageView iv_comment = (ImageView) holder.getView(R.id.iv_comment);
		    final ImageView iv_praise = (ImageView) holder.getView(R.id.iv_praise);
		    final LinearLayout layout_comment =
		    		(LinearLayout) holder.getView(R.id.layout_comment);
		    LinearLayout layout_comment_praise = (LinearLayout) holder.getView(R.id.layout_comment_praise);
		    final LinearLayout layout_audio = (LinearLayout) holder.getView(R.id.layout_audio);
		    // The avatar URL is the head endpoint with the student id appended, and the default
		    // icon shows until it loads.
		    GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID+ studentAnswer.getSid())
		    .placeholder(R.drawable.ico_user_default).into(iv_user_logo);
		    tv_user_name.setText(studentAnswer.getsName());
		    tv_use_time.setText(format(spokenAnswerInfo.getConsumeTime()));
		    // The score is cast to int, so a fractional score shows truncated, for example 87.9
		    // shows as 87.
		    tv_score.setText(String.format("成绩：%d分", (int)spokenAnswerInfo.getScore()));
			tv_time.setText(DateUtil.parserWorkDate(spokenAnswerInfo.getSubmitTime()));
		    // A recycled row that is still playing another student's audio stops that playback.
		    if(curPlayingAudioView == layout_audio && layout_audio.getTag() != bean){
		    	AudioMediaManager.instance().stopPlayer();
		    	onViewAudioPlarerStop(layout_audio);
		    }
		    // Tags the strip with this row's answer so the check above can spot a recycled row the
		    // next time it is bound.
		    layout_audio.setTag(bean);
		    // Only answers flagged "1" get the strip and a row click; the else branch clears the
		    // listener so a recycled row keeps no stale click.
		    if("1".equals(spokenAnswerInfo.getHasRadios())){
		    	layout_audio.setVisibility(View.VISIBLE);
		    	holder.getConvertView().setOnClickListener(new View.OnClickListener() {

		             @SensorsDataInstrumented
		             @Override
		             public void onClick(View v) {
		            	 // Without downloaded details the click only starts a fetch; playback
		            	 // begins later in onGetSpokenAnswerDetailSuccess, on the strip saved
		            	 // here.
		            	 if(bean.getStudentSpokenAnswerInfo().getResultDetails() == null){// 未下载完成
		            		 curLoadDetailView = layout_audio;
		            		 adapterPresenter.getSpokenAnswerDetail(bean);
		            	 } else{
		            		 // A second tap on the playing row stops it; a tap on another row
		            		 // starts that row, and playSpokenVoices resets the previous row
		            		 // first.
		            		 if(curPlayingAudioView == layout_audio){
		            			 // 停止当前播放
		            			 AudioMediaManager.instance().stopPlayer();
		            			 onViewAudioPlarerStop(layout_audio);
		            		 } else {
		            			 playSpokenVoices(layout_audio,bean.getStudentSpokenAnswerInfo().getAllResultVoice());
		            		 }
		            	 }
		            	 SensorsDataAutoTrackHelper.trackViewOnClick(v);
		             }
		         });
		    } else {
		    	layout_audio.setVisibility(View.GONE);
		    	holder.getConvertView().setOnClickListener(null);
		    }
		    
		    // Only teachers see the comment button, and its icon shows whether a comment already
		    // exists.
		    if(mUserType.equals(UserType.TEACHER.toString())){
				layout_comment_num.setVisibility(View.VISIBLE);
				if(commentInfo !=null){
					iv_comment.setBackgroundResource(R.drawable.icon_work_detail_item_comment_press);
				} else {
					iv_comment.setBackgroundResource(R.drawable.icon_work_detail_item_comment);
				}
			} else {//学生界面（暂时不需要评论点击）
				layout_comment_num.setVisibility(View.GONE);
			}
			// The dialog opens with any existing comment text. Sending empty text deletes the
			// comment, but only if one exists. Sending any other text calls sendComment, which on
			// success moves an uncommented answer to the commented list.
			layout_comment_num.setOnClickListener(new View.OnClickListener() {
				@SensorsDataInstrumented
				@Override
				public void onClick(View v) {
					String evaluationContent = null;
					if(commentInfo !=null){
						evaluationContent = commentInfo.getEvaluationContent();
						commentInfo.getFileResource();
					}
					CommentTextDialog commentDialog = new CommentTextDialog(mContext,
							evaluationContent,new CommentTextDialog.OnSendCommentlistener() {
						@Override
						public void onSendCommentText(String content) {
							if(TextUtils.isEmpty(content)){
								if(commentInfo !=null){
									adapterPresenter.sendDeleteComment(bean);
								}
							} else {
								adapterPresenter.sendComment(bean, content, null);
							}
						}
					});
					commentDialog.show();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			// The icon is rebuilt from the model on every bind, which is how notifyDataSetChanged
			// in the praise callbacks undoes or confirms the early icon swap.
			if (spokenAnswerInfo.isPraised()) {
				iv_praise.setImageResource(R.drawable.icon_work_detail_item_check);
			} else {
				iv_praise.setImageResource(R.drawable.icon_work_detail_item_uncheck);
			}
		    layout_comment_praise.setOnClickListener(new View.OnClickListener() {
		         @SensorsDataInstrumented
		         @Override
		         public void onClick(View v) {
		            // The tag marks a praise request in flight; taps are ignored until a success
		            // or failure callback sets it back to false, so one row cannot send duplicate
		            // requests.
		            if (iv_praise.getTag(R.id.tag_praise_click)==null||
		                    (Boolean) iv_praise.getTag(R.id.tag_praise_click)==false) {
		                iv_praise.setTag(R.id.tag_praise_click, true);
		                // The current praised flag picks between adding and removing the praise,
		                // so the same control toggles.
		                if(bean.getStudentSpokenAnswerInfo().isPraised()){
        					adapterPresenter.sendDelPraise(iv_praise, bean);
        				} else {
        					adapterPresenter.sendPraise(iv_praise, bean);
        				}
		            }
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
		         }
		     });
		    
		    // Recycled rows still hold the previous student's praise and comment views, so they
		    // are cleared before rebuilding.
		    layout_comment.removeAllViews();
		    if (spokenAnswerInfo.getPraisedNames() != null) {
				addPraiseLayout(layout_comment, spokenAnswerInfo.getPraisedNames());
			}
		    if(commentInfo !=null){
		    	addCommentLayout(layout_comment, studentAnswer);
			}
			// Hides the container when neither praise names nor a comment added a child, so an
			// empty list leaves no blank block.
			if (layout_comment.getChildCount() > 0) {
				layout_comment.setVisibility(View.VISIBLE);
			} else {
				layout_comment.setVisibility(View.GONE);
			}
			convertView = holder.getConvertView();
		} else {// 未回答
			SimpleViewHolder holder = SimpleViewHolder.get(mContext, convertView, parent,
					R.layout.item_confirm_layout);
			HomeWorUncommitkItem item = unAnswerStudentList.get(position);
			TextView tv = (TextView) holder.getView(R.id.tv_name);
			ImageView iv_photo = (ImageView) holder.getView(R.id.iv_photo);
			View line = (View) holder.getView(R.id.line);
			
			tv.setText(item.getsName());
			GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID+item.getSid())
				.placeholder(R.drawable.ico_user_default).into(iv_photo);
			// The divider is hidden under the last student only; the else branch is needed because
			// recycled rows may have hidden it.
			if (position == unAnswerStudentList.size()-1) {
				line.setVisibility(View.GONE);
			}else {
				line.setVisibility(View.VISIBLE);
			}
			convertView = holder.getConvertView();
			// The last row gets 54 dp of bottom padding, converted to pixels, and every other row
			// is reset to zero for the same recycling reason.
			if(position == getCount()-1){
				convertView.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 54));
			} else {
				convertView.setPadding(0, 0, 0, 0);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Builds the praise line only when the list has names; for an empty or null list nothing is
	 * added to commentLayout, and the returned count view is never attached.
	 */
	public TextView addPraiseLayout(LinearLayout commentLayout,List<String> praiseNameList) {
		View praiseLayout = mLayoutInflater.inflate(R.layout.work_detail_submit_comment_praise_layout,null);
		TextView tv_praise = (TextView) praiseLayout.findViewById(R.id.tv_praise_content);
		TextView tv_praise_num = (TextView) praiseLayout.findViewById(R.id.tv_praise_num);
		if(praiseNameList!=null&&!praiseNameList.isEmpty()){
			String praise="";
			// Walks the list from the end so the newest name comes first: ["A","B","C"] gives
			// "C，B，A" and the count shows "3".
			for(int i= praiseNameList.size()-1;i>=0;i--){
				if(i==praiseNameList.size()-1){
					praise =praiseNameList.get(i);
				}else{
					praise +="，"+praiseNameList.get(i);
				}
			}
			tv_praise.setText(praise);
			tv_praise_num.setText(""+praiseNameList.size());
			commentLayout.addView(praiseLayout);
		}
		return tv_praise_num;
	}

	/**
	 * Callers must make sure the answer has comment info, since getOwnerName is called on it
	 * directly.
	 */
	private void addCommentLayout(LinearLayout commentLayout,final WorkDetailStudentBean studentAnswer) {
		WorkDetailStudentCommentBean commentBean = studentAnswer.getStudentSpokenAnswerInfo().getCommentInfo();
		String userName = commentBean.getOwnerName() + "老师 ：";
		String comment = commentBean.getEvaluationContent();
		// When the comment body is empty the line shows only the teacher name and suffix.
		String fullText = userName;
		if(!TextUtils.isEmpty(comment)){
			fullText += comment;
		}
		
		View commentChildLayout = mLayoutInflater.inflate(R.layout.work_detail_submit_comment_layout, null);
		TextView tv_content = (TextView) commentChildLayout.findViewById(R.id.tv_content);
		// Only teachers get a click that asks to delete the comment; other users get a null
		// listener, so a recycled view keeps no teacher click.
		if(mUserType.equals(UserType.TEACHER.toString())){
			commentChildLayout.setOnClickListener(new View.OnClickListener() {
				@SensorsDataInstrumented
				@Override
				public void onClick(View v) {
					// 删除评论面板
					showDeleteCommentDialog(studentAnswer);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		} else {
			commentChildLayout.setOnClickListener(null);
		}
		// The name part, from 0 to userName.length(), gets one color and the body gets another;
		// with an empty body the second span covers zero characters.
		SpannableStringBuilder style = new SpannableStringBuilder(fullText);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#4991E1")), 0, userName.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), userName.length(),
				fullText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_content.setText(style);
		commentLayout.addView(commentChildLayout);
		
	}
	
	private void addCommentVoiceView(FlowLayout flowlayout_audio,PostilRecorderFileInfo fileResource) {
		View voiceView = LayoutInflater.from(mContext).inflate(R.layout.work_detail_postil_voice, flowlayout_audio, false);
		ViewGroup.LayoutParams linearParams = voiceView.getLayoutParams();
		// Width grows with clip length: 70 dp in pixels plus 1.3 px per unit of timeLength, so a
		// timeLength of 20 adds 26 px. It is capped at the screen width minus 125 dp.
		int m_width =(int) (DisplayUtil.dip2px(mContext, 70) + fileResource.timeLength * 1.3f);
		int max_width = EyuApplication.getDM().widthPixels- DisplayUtil.dip2px(mContext, 125);
		if (m_width>max_width) {
			m_width = max_width;
		}
		linearParams.width = m_width;
		voiceView.setLayoutParams(linearParams);
		TextView content_timspan = (TextView) voiceView.findViewById(R.id.content_timspan);
		content_timspan.setText(WorkPostilDialog.getVoicetimeDesc(fileResource.timeLength));
		View layout_voice = voiceView.findViewById(R.id.layout_voice);
		layout_voice.setOnClickListener(new View.OnClickListener() {
             @SensorsDataInstrumented
             @Override
             public void onClick(View v) {
            	 SensorsDataAutoTrackHelper.trackViewOnClick(v);
             }
		});
		flowlayout_audio.addView(voiceView);
	}
	
	// 删除评论 
	public void showDeleteCommentDialog( final WorkDetailStudentBean answerInfo) {
		String title = "删除我的评论";
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        dialogBuilder.withTitle(title)
                .withMessage(null);
        dialogBuilder.withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("删除");

        dialogBuilder
                .setButtonLeftClick(new View.OnClickListener() {
                     @SensorsDataInstrumented
                     @Override
                     public void onClick(View v) {
                         dialogBuilder.dismiss();
                         SensorsDataAutoTrackHelper.trackViewOnClick(v);
                     }
                 }).setButtonRightClick(new View.OnClickListener() {
                     @SensorsDataInstrumented
                     @Override
                     public void onClick(View v) {
                         dialogBuilder.dismiss();
                         adapterPresenter.sendDeleteComment(answerInfo);
                         SensorsDataAutoTrackHelper.trackViewOnClick(v);
                     }
                 }).show();
	}
	
	/**
	 * Treats lefttime as seconds and formats it as a time in milliseconds, keeping only minutes
	 * and seconds: 125 becomes 125000 ms and shows "用时：2分5秒".
	 */
	public static CharSequence format(long lefttime) {
		SimpleDateFormat sdf = new SimpleDateFormat("用时：m分s秒");
		String sDateTime = sdf.format(lefttime * 1000);
		return sDateTime;
	}

	@Override
	public void onSendCommentStart(WorkDetailStudentBean bean) {
		// The finishing check keeps dialogs from being shown on an activity that is closing.
		if(!mContext.isFinishing()){
			mContext.showDialog();
		}
	}

	@Override
	public void onSendCommentFailed(WorkDetailStudentBean bean, String error) {
		if(!mContext.isFinishing()){
			mContext.dismissdialog();
			ToastUtil.showToast(mContext, error);
		}
	}

	@Override
	public void onSendCommentSuccess(WorkDetailStudentBean bean) {
		// Moves the answer to the commented list only if it was waiting; editing an existing
		// comment leaves both lists unchanged. The activity then refreshes its counts and
		// empty-state view.
		if(!mContext.isFinishing()){
			mContext.dismissdialog();
			if(unCommentAnswerList.remove(bean)){
				commentAnswerList.add(bean);
			}
			notifyDataSetChanged();
			if(mContext instanceof SpokenHWDetailActivity){
				((SpokenHWDetailActivity) mContext).refreshSubmitNum();
				((SpokenHWDetailActivity) mContext).refreshEmptyLayoutVisibility();
			}
		}
	}

	@Override
	public void onDeleteCommentStart(WorkDetailStudentBean bean) {
		if(!mContext.isFinishing()){
			mContext.showDialog();
		}
	}

	@Override
	public void onDeleteCommentFailed(WorkDetailStudentBean bean, String error) {
		if(!mContext.isFinishing()){
			mContext.dismissdialog();
			ToastUtil.showToast(mContext, error);
		}
	}

	@Override
	public void onDeleteCommentSuccess(WorkDetailStudentBean bean) {
		if(!mContext.isFinishing()){
			mContext.dismissdialog();
			// The reverse of a successful comment: a deleted comment sends the answer back to the
			// awaiting list.
			if(commentAnswerList.remove(bean)){
				unCommentAnswerList.add(bean);
			}
			notifyDataSetChanged();
			if(mContext instanceof SpokenHWDetailActivity){
				((SpokenHWDetailActivity) mContext).refreshSubmitNum();
				((SpokenHWDetailActivity) mContext).refreshEmptyLayoutVisibility();
			}
		}
	}

	@Override
	public void onGetSpokenAnswerDetailStart(WorkDetailStudentBean bean) {
		if(!mContext.isFinishing()){
			mContext.showDialog("请稍后");
		}
	}

	@Override
	public void onGetSpokenAnswerDetailFailed(WorkDetailStudentBean bean, String error) {
		if(!mContext.isFinishing()){
			mContext.dismissdialog();
			// Clearing the pending strip means a later detail result cannot start playback on a
			// row the user tapped earlier.
			curLoadDetailView = null;
		}
	}

	@Override
	public void onGetSpokenAnswerDetailSuccess(WorkDetailStudentBean bean) {
		if(!mContext.isFinishing()){
			mContext.dismissdialog();
			// Playback goes to the strip recorded on tap; that strip may be a recycled view by the
			// time the download finishes.
			if(curLoadDetailView != null){
				playSpokenVoices(curLoadDetailView,bean.getStudentSpokenAnswerInfo().getAllResultVoice());
			}
			curLoadDetailView = null;
		}
	}
	/*************************************** 赞 ******************************************/
	@Override
	public void onSendPriseStart(ImageView iv,final WorkDetailStudentBean bean) {
		// Sets the praised icon and animates it before the server answers; the click tag stays
		// true until a result arrives.
		iv.setImageResource(R.drawable.icon_work_detail_item_check);
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_small);
		iv.startAnimation(anim);
	}

	@Override
	public void onSendPriseFailed(ImageView iv,final WorkDetailStudentBean bean, String error) {
		// Releases the click guard and restores the unpraised icon, then redraws so the icon
		// follows the model again.
		iv.setTag(R.id.tag_praise_click, false);
		iv.setImageResource(R.drawable.icon_work_detail_item_uncheck);
		iv.clearAnimation();
		notifyDataSetChanged();
	}

	@Override
	public void onSendPriseSuccess(ImageView iv,final WorkDetailStudentBean bean) {
		iv.setTag(R.id.tag_praise_click, false);
		iv.clearAnimation();
		notifyDataSetChanged();
		// After a successful praise, only teachers send a praise reminder message about this work
		// title.
		if(mUserType.equals(UserType.TEACHER.toString())){
			adapterPresenter.sendPraiseMessage(bean,workTitle,91,"点赞提醒");
		}
	}

	@Override
	public void onDeletePriseStart(ImageView iv,final WorkDetailStudentBean bean) {
		iv.setImageResource(R.drawable.icon_work_detail_item_uncheck);
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_small);
		iv.startAnimation(anim);
	}

	@Override
	public void onDeleteSendPriseFailed(ImageView iv,final WorkDetailStudentBean bean,
			String error) {
			// Restores the praised icon since the removal did not go through, and releases the
			// click guard.
			iv.setTag(R.id.tag_praise_click, false);
			iv.setImageResource(R.drawable.icon_work_detail_item_check);
			iv.clearAnimation();
			notifyDataSetChanged();
	}

	@Override
	public void onDeleteSendPriseSuccess(ImageView iv,final WorkDetailStudentBean bean) {
		iv.setTag(R.id.tag_praise_click, false);
		iv.clearAnimation();
		notifyDataSetChanged();
		
	}
	/********************************* 播放录音 ************************************/
	private void playSpokenVoices(final LinearLayout audioView,final List<String> urls){
		// Resets the previous row before checking the URL list, so an empty list still stops the
		// old row's indicator.
		onViewAudioPlarerStop(curPlayingAudioView);// 先停掉上一个播放项
		if(urls.size() == 0){
			return;
		}
		IAudioMediaListener curAudioListener = new IAudioMediaListener() {

		 	@Override
		  	public void onProgressChanged() {
		   	}
		   	@Override
			public void onError(int what, int extra) {
		   		ToastUtil.showToast(mContext, "播放失败");
		   		onViewAudioPlarerStop(audioView);
		   	}
		   	@Override
			public void onPrepared() {
		   	}
		   	@Override
			public void onCompletion() {
		   		// 播放下一个，或当前结束
		   		if(curPlayIndex < urls.size()-1){
		   			curPlayIndex++;
		   			AudioMediaManager.instance().releaseLastData();
		   			AudioMediaManager.instance().startAudioPlayer(urls.get(curPlayIndex), this, false);
		   		} else {
		   			onViewAudioPlarerStop(audioView);
		   		}
		   	}
		   	@Override
			public void onBufferingUpdate(int percent) {
		   	}
		   	@Override
			public void onInfo(int what, int extra) {
		   	}
	  };
	  // The index is reset for the new list because the field is shared by every playback.
	  curPlayIndex = 0;
	  onViewAudioPlarerStart(audioView);
	  AudioMediaManager.instance().startAudioPlayer(urls.get(0), curAudioListener, false);
	}
	
	/**
	 * Acts only while something is marked as playing; it clears the mark, puts the play icon on
	 * the given strip and releases the player's last data.
	 */
	private void onViewAudioPlarerStop(LinearLayout audioView) {
		if (curPlayingAudioView != null) {
			curPlayingAudioView = null;
			ImageView iv_audio_state = (ImageView) audioView.findViewById(R.id.iv_audio_state);
			iv_audio_state.setImageResource(R.drawable.spoken_hw_detail_audio_icon_play);
			AudioMediaManager.instance().releaseLastData();
		}
	}
	
	/**
	 * Resets any row marked as playing, then marks this strip as playing and shows the pause icon;
	 * callers then start the player.
	 */
	private void onViewAudioPlarerStart(LinearLayout audioView) {
		onViewAudioPlarerStop(audioView);
		curPlayingAudioView = audioView;
		ImageView iv_audio_state = (ImageView) curPlayingAudioView.findViewById(R.id.iv_audio_state);
		iv_audio_state.setImageResource(R.drawable.spoken_hw_detail_audio_icon_pause);
	}
}
