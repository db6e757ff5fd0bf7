/*
 * Binds a list of homework items to the rows of a list screen for a student. getView reuses a
 * recycled row or inflates a new one, and keeps the row's TextViews in a ViewHolder stored as the
 * view tag. It then fills, in order, the time, subject, content, class, the deadline or correct
 * rate, a status badge and the hand-in count. The badge is chosen by fromType, hasSubmit, hwType
 * and updateStatus. getCount, getItem and getView all read mWorkList, which setList replaces
 * before it asks the list to redraw. The private helpers that take a SimpleViewHolder fill a row
 * layout with other view ids, and two summing helpers add up numbers across classes.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.WorkClassInfoBean;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.widget.SimpleViewHolder;

public class WorkStudentHomeListNewAdapter extends ArchivesAutoLoadAdapter<NewHomeWorkItem> {
	private Context mContext;

	private LayoutInflater mLayoutInflater;

	/**
	 * Starts as the same list reference passed to the superclass constructor; setList later
	 * replaces only this field.
	 */
	private List<NewHomeWorkItem> mWorkList;

	public WorkStudentHomeListNewAdapter(Context context, List<NewHomeWorkItem> objects) {
		super(context, objects);

		mContext = context;
		mWorkList = objects;
		// Fetched once here so that getView can inflate rows without looking the service up again.
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return mWorkList.size();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public NewHomeWorkItem getItem(int position) {
		return mWorkList.get(position);
	}

	/**
	 * The list is stored by reference, not copied, and must be non-null because getCount calls
	 * size() on it; notifyDataSetChanged makes the list call getCount and getView again.
	 */
	public void setList(List<NewHomeWorkItem> listForNews) {
		mWorkList = listForNews;
		notifyDataSetChanged();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; passing null as the root
		// means the layout's own root layout params are not resolved against the parent.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.work_new_student_item,
					null);
			holder = new ViewHolder();
			holder.current_time = (TextView) convertView.findViewById(R.id.current_time);
			holder.work_correct_rate = (TextView) convertView.findViewById(R.id.correct_rate);
			holder.className = (TextView) convertView.findViewById(R.id.class_text);
			holder.subjectName = (TextView) convertView.findViewById(R.id.subject);
			holder.work_title = (TextView) convertView.findViewById(R.id.work_title);
			holder.work_status = (TextView) convertView.findViewById(R.id.work_status);
			holder.work_last_time = (TextView) convertView.findViewById(R.id.commit_time);
			holder.work_commit_count = (TextView) convertView.findViewById(R.id.commit_count);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			// The holder is stored as the tag so a recycled row skips every findViewById call
			// above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewHomeWorkItem workInfo = mWorkList.get(position);
		//设置当前时间
		String createTime = workInfo.getCreateTime();
		// Today and yesterday get a word prefix plus gethour mode 1; other dates in the same year
		// use mode 2 and older ones mode 3. With an empty createTime nothing is set, so a recycled
		// row keeps its old text.
		if (!TextUtils.isEmpty(createTime)) {
			if (WorkUtil.isToday(createTime)) {// 今天
				String hour = WorkUtil.gethour(createTime,1);
				holder.current_time.setText("今天 " + hour);
			} else if (WorkUtil.isPreDay(createTime)) {// 昨天
				String hour = WorkUtil.gethour(createTime,1);
				holder.current_time.setText("昨天 " + hour);
			} else if (WorkUtil.isSomeYear(createTime)) {// 今年
				String hour = WorkUtil.gethour(createTime,2);
				holder.current_time.setText(hour);
			} else {// 去年之前
				String hour = WorkUtil.gethour(createTime,3);
				holder.current_time.setText(hour);
			}
		}
		//设置科目
		String subject = workInfo.getSubject();
		// Cuts the subject to two characters, e.g. "数学课" becomes "数学"; getSubject must not return
		// null, since length() is called on it.
		if(subject.length()>2){
			subject = subject.substring(0,2);
		}
		holder.subjectName.setText(subject);

		//设置作业描述
		holder.work_title.setText(filterEnterSymbol(workInfo.getContent()));

		//设置班级
		String className = "";
		// Only the first class is shown; getClassInfoBeans must not return null here, because
		// unlike setSubmitNumView this line does not check for null.
		if (workInfo.getClassInfoBeans().size() > 0) {
			className = workInfo.getClassInfoBeans().get(0).getcName();
		}
		holder.className.setText(className);

		String fromType = workInfo.getFromType();
		//设置的是截止时间还是正确率
		if (!TextUtils.isEmpty(fromType) && "2".equals(fromType)) {
			String planFinishTime =workInfo.getPlanFinishTime();
			holder.work_last_time.setVisibility(View.VISIBLE);
			holder.work_correct_rate.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(planFinishTime)) {
				// The mode 1 time is worked out before the branch, so it is ready for the today
				// and tomorrow labels. The today label has no space after the prefix, but the
				// tomorrow label does; later dates go through DateUtil.parserWorkDate instead.
				String hour = WorkUtil.gethour(planFinishTime,1);
				if (WorkUtil.isToday(planFinishTime)) {
					holder.work_last_time.setText("截止今天" + hour);
				}else if(WorkUtil.isNextDay(planFinishTime)){
					holder.work_last_time.setText("截止明天 " + hour);
				}else{
					holder.work_last_time.setText("截止" + " "+DateUtil.parserWorkDate(planFinishTime));
				}


			}
		} else if (!TextUtils.isEmpty(fromType) && "3".equals(fromType)){
			String rightRate = workInfo.getRightRate();
			holder.work_correct_rate.setVisibility(View.VISIBLE);
			// rightRate is joined as it comes, e.g. "85" shows as "85% 正确率".
			holder.work_correct_rate.setText(rightRate+"% 正确率");
			holder.work_last_time.setVisibility(View.GONE);
		} else {
			holder.work_correct_rate.setVisibility(View.GONE);
			holder.work_last_time.setVisibility(View.GONE);
		}

		//完成状态
		String updateStatus = workInfo.getUpdateStatus();
		// Only fromType values "1" to "4" change the badge; any other value leaves it as the
		// recycled row had it.
		if ("2".equals(fromType)) {
			// Both times are parsed with the same pattern and compared as milliseconds. Any
			// exception thrown in this block is caught below and the badge is left unchanged, as
			// it also is when serverTime is empty.
			try {
				long endTime = DateUtil.stringToLong(workInfo.getPlanFinishTime(), "yyyy-MM-dd HH:mm:ss");
				if(!TextUtils.isEmpty(workInfo.getServerTime())) {
					long currentTime = DateUtil.stringToLong(workInfo.getServerTime(), "yyyy-MM-dd HH:mm:ss");
					// The comparison is strict, so a server time equal to the deadline still
					// counts as open.
					if (currentTime > endTime) {//当前时间已经超过规定时间
						holder.work_status.setVisibility(View.VISIBLE);
						holder.work_status.setText("已截止");
						holder.work_status.setBackgroundResource(R.drawable.btn_work_yijiezhi);
						holder.work_status.setTextColor(Color.GRAY);
					}else {
						// hasSubmit 2 means handed in. A notice (hwType "t4") shows "已确认", while
						// other kinds show a label for updateStatus "0", "1" or "2".
						if(2 == workInfo.getHasSubmit()){
							if("t4".equals(workInfo.getHwType())){
								holder.work_status.setVisibility(View.VISIBLE);
								holder.work_status.setText("已确认");
								holder.work_status.setBackgroundResource(R.drawable.btn_work_piyue);
								holder.work_status.setTextColor(0xff4991e1);
							}else {
								// An updateStatus outside "0", "1" and "2" sets nothing, so the
								// badge keeps its previous state.
								if ("0".equals(workInfo.getUpdateStatus())) {
									holder.work_status.setVisibility(View.VISIBLE);
									holder.work_status.setText("已完成");
									holder.work_status.setBackgroundResource(R.drawable.btn_work_piyue);
									holder.work_status.setTextColor(0xff4991e1);
								} else if ("1".equals(workInfo.getUpdateStatus())) {
									holder.work_status.setVisibility(View.VISIBLE);
									holder.work_status.setText("待订正");
									holder.work_status.setBackgroundResource(R.drawable.btn_work_piyue);
									holder.work_status.setTextColor(0xff4991e1);
								} else if ("2".equals(workInfo.getUpdateStatus())) {
									holder.work_status.setVisibility(View.VISIBLE);
									holder.work_status.setText("已订正");
									holder.work_status.setBackgroundResource(R.drawable.btn_work_piyue);
									holder.work_status.setTextColor(0xff4991e1);
								}
							}


						}else {//没有提交作业
							if("t4".equals(workInfo.getHwType())) {//通知类型
								holder.work_status.setVisibility(View.VISIBLE);
								holder.work_status.setText("未确认");
								holder.work_status.setTextColor(0xffff8d8d);
								holder.work_status.setBackgroundResource(R.drawable.btn_work_red_bg);
							}else {//其他类型
								holder.work_status.setVisibility(View.VISIBLE);
								holder.work_status.setText("未完成");
								holder.work_status.setTextColor(0xffff8d8d);
								holder.work_status.setBackgroundResource(R.drawable.btn_work_red_bg);
							}
						}

					}
				}
			}catch (Exception e){

			}
		}else if("1".equals(fromType)){

			// fromType "1" has no deadline check, so the submit state alone picks the badge.
			if(2 == workInfo.getHasSubmit()){//已提交
				if ("0".equals(workInfo.getUpdateStatus())) {
					holder.work_status.setVisibility(View.VISIBLE);
					holder.work_status.setText("已完成");
					holder.work_status.setBackgroundResource(R.drawable.btn_work_piyue);
					holder.work_status.setTextColor(0xff4991e1);
				} else if ("1".equals(workInfo.getUpdateStatus())) {
					holder.work_status.setVisibility(View.VISIBLE);
					holder.work_status.setText("待订正");
					holder.work_status.setBackgroundResource(R.drawable.btn_work_piyue);
					holder.work_status.setTextColor(0xff4991e1);
				}else if ("2".equals(workInfo.getUpdateStatus())) {
					holder.work_status.setVisibility(View.VISIBLE);
					holder.work_status.setText("已订正");
					holder.work_status.setBackgroundResource(R.drawable.btn_work_piyue);
					holder.work_status.setTextColor(0xff4991e1);
				}

			}else {
				holder.work_status.setVisibility(View.VISIBLE);
				holder.work_status.setText("未完成");
				holder.work_status.setTextColor(0xffff8d8d);
				holder.work_status.setBackgroundResource(R.drawable.btn_work_red_bg);
			}
		}else if ("3".equals(fromType) ||"4".equals(fromType)){

			// For fromType "3" and "4" a handed-in item shows no badge at all.
			if(2 == workInfo.getHasSubmit()){//已提交
				holder.work_status.setVisibility(View.GONE);
			}else {
				holder.work_status.setVisibility(View.VISIBLE);
				holder.work_status.setText("未完成");
				holder.work_status.setTextColor(0xffff8d8d);
				holder.work_status.setBackgroundResource(R.drawable.btn_work_red_bg);
			}
		}

		holder.name.setText(workInfo.getOwnerName());
		// Fills the hand-in count from the item's first class.
		setSubmitNumView(workInfo, holder,true);
		return convertView;
	}

	/**
	 * Hides the count view when the class list is null or empty. Otherwise, e.g. "30"/"30" shows
	 * "全部提交", "0"/"30" shows "全部未交" and "12"/"30" shows "12/30".
	 */
	private void setSubmitNumView(NewHomeWorkItem workInfo,
								  ViewHolder holder, boolean isTearcher) {
		List<WorkClassInfoBean> classInfoList = workInfo.getClassInfoBeans();
		String needAnswer = workInfo.getNeedAnswer();
		String fromType = workInfo.getFromType();
		if (classInfoList != null && classInfoList.size() > 0) {
			WorkClassInfoBean classInfoBean = classInfoList.get(0);
			String className = classInfoBean.getcName();
			String compeletNum = classInfoBean.getCompeletNum();
			String totalNum = classInfoBean.getTotalNum();
			holder.work_commit_count.setVisibility(View.VISIBLE);

			// TextUtils.equals compares the strings as text, so "30" and "030" count as different
			// and fall through to the check below. When both are null they count as equal and
			// "全部提交" is shown.
			if (TextUtils.equals(compeletNum, totalNum)) {// 完成数==班级人数
				holder.work_commit_count.setText("全部提交");
			} else {
				// Reached only when the two strings differ. A null or empty compeletNum counts as
				// none handed in; any other value is shown as it came.
				if (TextUtils.isEmpty(compeletNum) || "0".equals(compeletNum)) {// 班级完成人数为0
					holder.work_commit_count.setText("全部未交");
				} else {
					holder.work_commit_count.setText(compeletNum + "/"
							+ totalNum);
				}
			}

		}else {
			holder.work_commit_count.setVisibility(View.GONE);
		}
	}
	/**
	 * 处理文本中的换行符
	 */
	private String filterEnterSymbol(String des) {
		// The pattern is a regex, so each newline is followed by five spaces to indent the wrapped
		// lines, e.g. "a\nb" becomes "a\n     b". A null des throws.
		String newDes = des.replaceAll("\n", "\n     ");
		return newDes;
	}

	/**
	 * Fills the icon, the short label and the description of a SimpleViewHolder row. For fromType
	 * "2", a notice (hwType "t4") shows the notify icon, "t6" shows the label "口语", and other
	 * kinds show neither. For "1" and "3", the label is the subject cut to two characters and is
	 * hidden when the subject is empty. Other fromType values change nothing.
	 */
	private void setWorkDes(NewHomeWorkItem workInfo, SimpleViewHolder viewHolder) {
		ImageView icon = (ImageView) viewHolder.getView(R.id.icon);
		TextView guidance_tv = (TextView) viewHolder.getView(R.id.guidance_tv);
		TextView tv_desc = (TextView) viewHolder.getView(R.id.tv_desc);
		if ("2".equals(workInfo.getFromType())) {
			tv_desc.setVisibility(View.VISIBLE);
			if ("t4".equals(workInfo.getHwType())) {//通知类型
				guidance_tv.setVisibility(View.GONE);
				icon.setVisibility(View.VISIBLE);
				icon.setBackgroundResource(R.drawable.icon_work_notify);
			} else if ("t6".equals(workInfo.getHwType())) {
				guidance_tv.setVisibility(View.VISIBLE);
				icon.setVisibility(View.GONE);
				guidance_tv.setText("口语");
			} else {
				guidance_tv.setVisibility(View.GONE);
				icon.setVisibility(View.GONE);
			}
			tv_desc.setText(workInfo.getContent());
		} else if ("1".equals(workInfo.getFromType())) {
			icon.setVisibility(View.GONE);
			tv_desc.setVisibility(View.VISIBLE);
			String subject = workInfo.getSubject();
			String content = workInfo.getContent();
			if (TextUtils.isEmpty(subject)) {
				guidance_tv.setVisibility(View.GONE);
			} else {
				guidance_tv.setVisibility(View.VISIBLE);
				if (subject.length() > 2) {
					subject = subject.substring(0, 2);
				}
				guidance_tv.setText(subject);
			}
			// Only fromType "1" hides the description when the content is empty; "2" and "3"
			// always show it.
			if (TextUtils.isEmpty(content)) {
				tv_desc.setVisibility(View.GONE);
			} else {
				tv_desc.setVisibility(View.VISIBLE);
				tv_desc.setText(workInfo.getContent());
			}
		} else if ("3".equals(workInfo.getFromType())) {
			icon.setVisibility(View.GONE);
			tv_desc.setVisibility(View.VISIBLE);
			String subject = workInfo.getSubject();
			if (TextUtils.isEmpty(subject)) {
				guidance_tv.setVisibility(View.GONE);
			} else {
				guidance_tv.setVisibility(View.VISIBLE);
				if (subject.length() > 2) {
					subject = subject.substring(0, 2);
				}
				guidance_tv.setText(subject);
			}
			tv_desc.setText(workInfo.getContent());
		}
	}

	/**
	 * In every branch no_answer is set to GONE and exactly one of complete and incomplete is
	 * VISIBLE. The other is INVISIBLE, so it still keeps its space in the layout.
	 */
	private void setCommitStatus(NewHomeWorkItem workInfo, SimpleViewHolder viewHolder) {
		String fromType = workInfo.getFromType();
		String needAnswer = workInfo.getNeedAnswer();
		TextView complete = (TextView) viewHolder.getView(R.id.complete_status);
		TextView incomplete = (TextView) viewHolder.getView(R.id.not_complete_status);
		TextView no_answer = (TextView) viewHolder.getView(R.id.no_answer);
		TextView complete_time = (TextView) viewHolder.getView(R.id.complete_time);
		if (!TextUtils.isEmpty(fromType) && "1".equals(fromType)) {
			// Inside fromType "1", needAnswer "1" uses the 确认 or 完成 wording, depending on hwType
			// "t4". Any other needAnswer value uses 参与.
			if (!TextUtils.isEmpty(needAnswer) && "1".equals(needAnswer)) {
				if (workInfo.getHasSubmit() == 2) {
					no_answer.setVisibility(View.GONE);
					incomplete.setVisibility(View.INVISIBLE);
					complete.setVisibility(View.VISIBLE);
					if ("t4".equals(workInfo.getHwType())) {
						complete.setText("已确认");
					} else {
						complete.setText("已完成");
					}
				} else {
					no_answer.setVisibility(View.GONE);
					incomplete.setVisibility(View.VISIBLE);
					complete.setVisibility(View.INVISIBLE);
					if ("t4".equals(workInfo.getHwType())) {
						incomplete.setText("未确认");
					} else {
						incomplete.setText("未完成");
					}
				}
			} else if (workInfo.getHasSubmit() == 2) {
				no_answer.setVisibility(View.GONE);
				incomplete.setVisibility(View.INVISIBLE);
				complete.setVisibility(View.VISIBLE);
				complete.setText("已参与");
			} else {
				no_answer.setVisibility(View.GONE);
				incomplete.setVisibility(View.VISIBLE);
				complete.setVisibility(View.INVISIBLE);
				incomplete.setText("未参与");
			}
		} else if (workInfo.getHasSubmit() == 2) {
			incomplete.setVisibility(View.INVISIBLE);
			complete.setVisibility(View.VISIBLE);
			no_answer.setVisibility(View.GONE);
			if ("t4".equals(workInfo.getHwType())) {
				complete.setText("已确认");
			} else {
				complete.setText("已完成");
			}
		} else {
			no_answer.setVisibility(View.GONE);
			incomplete.setVisibility(View.VISIBLE);
			complete.setVisibility(View.INVISIBLE);
			if ("t4".equals(workInfo.getHwType())) {
				incomplete.setText("未确认");
			} else {
				incomplete.setText("未完成");
			}
		}
		// The complete_time view is given the owner's name, not a time.
		complete_time.setText(workInfo.getOwnerName());
	}

	/**
	 * Reads the stored user object under the key "eyu.user" and returns its class id, or "" when
	 * no user is stored.
	 */
	private String getStudentId() {
		String cid = "";
		JyUser mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		if (mJyUser != null) {
			cid = mJyUser.getClassid();
		}
		return cid;
	}

	/**
	 * Reads counts from the first class only and does nothing when the class list is null or
	 * empty. For fromType "1" the right count is hidden first and shown again only for hwType "5"
	 * items that were handed in. For fromType "3", the question count is always shown and the
	 * right count appears only after hand-in.
	 */
	private void setSubmitNumView(NewHomeWorkItem workInfo, SimpleViewHolder viewHolder) {
		List<WorkClassInfoBean> classInfoList = workInfo.getClassInfoBeans();
		String totalNum = "";
		String compeletNum = "";
		String needAnswer = workInfo.getNeedAnswer();
		String fromType = workInfo.getFromType();
		getStudentId();
		TextView submit = (TextView) viewHolder.getView(R.id.complete_count);
		TextView rightCount = (TextView) viewHolder.getView(R.id.right_count);
		if (classInfoList != null && classInfoList.size() > 0) {
			WorkClassInfoBean classInfoBean = classInfoList.get(0);
			compeletNum = classInfoBean.getCompeletNum();
			totalNum = classInfoBean.getTotalNum();
			if (!TextUtils.isEmpty(fromType) && "1".equals(fromType)) {
				rightCount.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(needAnswer) && "1".equals(needAnswer)) {
					submit.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(workInfo.getHwType()) && "5".equals(workInfo.getHwType())) {
						if (workInfo.getHasSubmit() == 2) {
							submit.setText("共" + workInfo.getQuestionNum() + "题");
							rightCount.setVisibility(View.VISIBLE);
							rightCount.setText("正确" + workInfo.getRightNum() + "题");
						} else {
							submit.setText("共" + workInfo.getQuestionNum() + "题");
						}
					} else if ("t4".equals(workInfo.getHwType())) {
						if (!TextUtils.isEmpty(totalNum) && !TextUtils.isEmpty(compeletNum)) {
							// Both prefixes "已确认:" and "已提交 " are four characters long, so the
							// span from 4 to compeletNum.length() + 4 covers just the completed
							// number. For example, in "已提交 12/30" characters 4 and 5, "12", are
							// coloured.
							setTextSpan(submit, "已确认:" + compeletNum + "/" + totalNum, 4,
									compeletNum.length() + 4, 0xff86bb71);
						}
					} else if (!TextUtils.isEmpty(totalNum) && !TextUtils.isEmpty(compeletNum)) {
						setTextSpan(submit, "已提交 " + compeletNum + "/" + totalNum, 4,
								compeletNum.length() + 4, 0xff86bb71);
					}
				} else if (!TextUtils.isEmpty(totalNum) && !TextUtils.isEmpty(compeletNum)) {
					setTextSpan(submit, "已参与:" + compeletNum + "/" + totalNum, 4,
							compeletNum.length() + 4, 0xff86bb71);
				} else {
					// With needAnswer not "1" and a count missing, the count is hidden rather than
					// shown half empty.
					submit.setVisibility(View.GONE);
				}
			} else if (!TextUtils.isEmpty(fromType) && "3".equals(workInfo.getFromType())) {
				submit.setVisibility(View.VISIBLE);
				if (workInfo.getHasSubmit() == 2) {
					submit.setText("共" + workInfo.getQuestionNum() + "题");
					rightCount.setVisibility(View.VISIBLE);
					rightCount.setText("正确" + workInfo.getRightNum() + "题");
				} else {
					submit.setText("共" + workInfo.getQuestionNum() + "题");
					rightCount.setVisibility(View.GONE);
				}
			} else {
				// In this branch the submit view is made visible only when both counts are
				// present; otherwise its visibility is left as it was.
				if ("t4".equals(workInfo.getHwType())) {
					if (!TextUtils.isEmpty(totalNum) && !TextUtils.isEmpty(compeletNum)) {
						submit.setVisibility(View.VISIBLE);
						setTextSpan(submit, "已确认:" + compeletNum + "/" + totalNum, 4,
								compeletNum.length() + 4, 0xff86bb71);
					}
				} else if (!TextUtils.isEmpty(totalNum) && !TextUtils.isEmpty(compeletNum)) {
					submit.setVisibility(View.VISIBLE);
					setTextSpan(submit, "已提交 " + compeletNum + "/" + totalNum, 4,
							compeletNum.length() + 4, 0xff86bb71);
				}
				rightCount.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Wraps the text in a SpannableStringBuilder and colours characters start to end - 1 with
	 * 0xff86bb71. With the exclusive-exclusive flag, text inserted at either edge of the span
	 * would not take the colour.
	 */
	private void setTextSpan(TextView tv, String text, int start, int end, int color) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(0xff86bb71);
		builder.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(builder);
	}

	// 各班完成人数之和，有无法解析的数值时返回 null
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

	// 各班总人数之和，有无法解析的数值时返回 null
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

	/**
	 * Holds the nine TextViews found once per inflated row. getView writes the public fields
	 * directly and gets the holder back through the row's tag.
	 */
	public class ViewHolder {
		public TextView subjectName;
		public TextView className;
		public TextView current_time;
		public TextView work_correct_rate;
		public TextView work_title;
		public TextView work_status;
		public TextView work_last_time;
		public TextView work_commit_count;
		public TextView name;
	}
}
