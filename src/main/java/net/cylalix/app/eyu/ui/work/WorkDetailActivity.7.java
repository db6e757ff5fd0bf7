package net.cylalix.app.eyu.ui.work;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.adapter.WorkSubmitAdapter;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentCommentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkSendRemindManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailCommentManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailPraiseManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailActivity extends SwipeBackActivity implements View.OnClickListener {

	private JyUser mJyUser;
	private String mUserType;
	private String mUserId;
	private String mUserName;
	private String mClassId;
	private WorkDetailInfoBean mWorkDetailInfoBean;
	private WorkDetailStudentAnswerBean mCurCommentAnswerBean;
	private List<WorkDetailStudentBean> mWorkDetailStudentList = new ArrayList<WorkDetailStudentBean>();
	private WorkSubmitAdapter mSubmitAdapter;

	/**
	 * Optimistically marks the answer as praised, then confirms with the server. The final UI is
	 * applied by whichever finishes last, the tap animation or the request. The three view tags
	 * coordinate this: tag_praise_network is true while the request is in flight, tag_praise_anim
	 * is true while the animation plays, and tag_praise_success holds the request outcome.
	 */
	private void sendPraise(final ImageView iv, final TextView tv, final LinearLayout layout,
			final WorkDetailStudentAnswerBean answerBean) {
		Log.e("WorkDetail", "sendPraise");
		// tag_praise_click blocks repeat taps until both the animation and the request have
		// finished. A null tag counts as "not busy", so a freshly bound view can be tapped.
		if ((iv.getTag(R.id.tag_praise_click) == null) || ((Boolean) iv.getTag(R.id.tag_praise_click) == false)) {
			// The local model changes before the request is sent. Every failure path below must
			// undo it with delPraise, or the count and names stay wrong.
			addPraise(answerBean);
			iv.setTag(R.id.tag_praise_click, true);
			
			NewHomeWorkDetailPraiseManager manager = new NewHomeWorkDetailPraiseManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

				@Override
				public void OnStart() {
					// Set in OnStart so that an animation ending before the response sees the
					// request as still pending and leaves the final update to the network
					// callback.
					iv.setTag(R.id.tag_praise_network, true);
					iv.setImageResource(R.drawable.icon_work_detail_item_check);
					Animation anim = AnimationUtils.loadAnimation(WorkDetailActivity.this, R.anim.anim_small);
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {

							if (!WorkDetailActivity.this.isFinishing()) {
								// From here on, a network callback that arrives later will do the
								// final update itself, because it sees the animation as finished.
								iv.setTag(R.id.tag_praise_anim, false);
								// The result is applied here only if the request already finished.
								// Otherwise OnEnd or OnError does it once it sees tag_praise_anim
								// set to false.
								if ((iv.getTag(R.id.tag_praise_network) != null)
										&& ((Boolean) iv.getTag(R.id.tag_praise_network) == false)) {

									// A null success tag means no outcome was recorded, for
									// example when OnEnd got a null result. Only the list refresh
									// and the unlock happen then.
									if (iv.getTag(R.id.tag_praise_success) != null) {
										if ((Boolean) iv.getTag(R.id.tag_praise_success) == true) {
											updateAddPraiseSuccessUI(tv, layout, answerBean);
										} else {
											delPraise(answerBean);
											updateAddPraiseFailedUI(tv, layout, answerBean);
										}
									}
									if (mSubmitAdapter != null) {
										mSubmitAdapter.notifyDataSetChanged();
									}
									// Clearing the click tag last re-enables taps only after the
									// model and the views agree.
									iv.setTag(R.id.tag_praise_click, false);
								}
							}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
					iv.startAnimation(anim);
					iv.setTag(R.id.tag_praise_anim, true);
				}

				@Override
				public void OnError(String error) {
					Log.e("WorkDetail", "sendPraise, error = " + error);
					if (!WorkDetailActivity.this.isFinishing()) {
						iv.setTag(R.id.tag_praise_network, false);
						// A request error is recorded as a failed praise, so an animation still
						// running will roll back when it ends.
						iv.setTag(R.id.tag_praise_success, false);
						// Rolls back now only if the animation is already over. Otherwise
						// onAnimationEnd sees network=false and success=false and rolls back
						// there.
						if ((iv.getTag(R.id.tag_praise_anim) != null)
								&& ((Boolean) iv.getTag(R.id.tag_praise_anim) == false)) {
							delPraise(answerBean);
							updateAddPraiseFailedUI(tv, layout, answerBean);
							if (mSubmitAdapter != null) {
								mSubmitAdapter.notifyDataSetChanged();
							}
							iv.setTag(R.id.tag_praise_click, false);
						}
					}
				}

				@Override
				public void OnEnd(WorkResponse result) {
					if (!WorkDetailActivity.this.isFinishing()) {
						iv.setTag(R.id.tag_praise_network, false);
						if (result != null) {
							Log.e("WorkDetail", "sendPraise, result = " + result.getResult());
							// Only "000000" counts as success. Any other code rolls the model and
							// counter back at once, without waiting for the animation.
							if (result.getResult().equals("000000")) {
								iv.setTag(R.id.tag_praise_success, true);
								// 91 is the message category for a praise reminder, per
								// sendPraiseMessage's parameter doc. The reminder is sent only
								// after the server confirms the praise.
								sendPraiseMessage(answerBean.getSid(), answerBean.getHwId(), 91, "点赞提醒");
								MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L, null);
							} else {
								delPraise(answerBean);
								updateAddPraiseFailedUI(tv, layout, answerBean);
							}
						}
						// If the animation has already ended, this callback is the last to finish,
						// so it refreshes the list and unlocks taps.
						if ((iv.getTag(R.id.tag_praise_anim) != null)
								&& ((Boolean) iv.getTag(R.id.tag_praise_anim) == false)) {
							if (mSubmitAdapter != null) {
								mSubmitAdapter.notifyDataSetChanged();
							}
							iv.setTag(R.id.tag_praise_click, false);
						}
					}
				}
			});

			String aid = answerBean.getAid();
			String hwId = answerBean.getHwId();
			manager.praise(mUserId, mUserName, aid, hwId);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "work_praise_homework");
			UmengEvent.addEvent(WorkDetailActivity.this, "action_job", map);
		}
	}

	/**
	 * 发送点赞提醒消息
	 * 
	 * @param toid
	 *            接收点赞提醒的学生id
	 * @param workid
	 *            作业id
	 * @param catagoryType
	 *            消息类型（91-点赞提醒）
	 * @param catagoryname
	 *            消息名
	 */
	private void sendPraiseMessage(String toid, String workid, int catagoryType, String catagoryname) {
		// Only teachers send the reminder. For any other user type this method does nothing.
		if (mUserType.equals(UserType.TEACHER.toString())) {
			JSONObject msgJsonObject = new JSONObject();
			try {
				msgJsonObject.put("catagoryid", catagoryType);
				msgJsonObject.put("subtype", mWorkDetailInfoBean.getHwType());
				msgJsonObject.put("msgdesc", mWorkDetailInfoBean.getContent()); // 作业内容
				msgJsonObject.put("headiconid", EyuPreference.I().getPersonId());
				msgJsonObject.put("headiconurl", "headiconurl");
				msgJsonObject.put("workid", workid);
				msgJsonObject.put("catagoryname", catagoryname);
				msgJsonObject.put("workiconurl", "aaa");
				msgJsonObject.put("cid", mClassId);
				msgJsonObject.put("coursename", " ");
				msgJsonObject.put("jobcontforshort", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The reminder is sent as a separate request. Its result is not used, so a failed
			// reminder never affects the praise state.
			HomeWorkSendRemindManager h = new HomeWorkSendRemindManager();
			h.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
				@Override
				public void OnStart() {
				}

				@Override
				public void OnError(String error) {
				}

				@Override
				public void OnEnd(String result) {
					if (!TextUtils.isEmpty(result)) {
						if ("200".equals(result)) {
						}
					}
				}
			});
			h.sendRemind(toid, msgJsonObject.toString(), WorkDetailActivity.this);
		}

	}

	/**
	 * 取消点赞
	 * 
	 * @param iv
	 *            用于更新UI和去除点击
	 * @param tv
	 *            用于更新UI
	 * @param layout
	 *            用于更新UI
	 */
	private void sendDelPraise(final ImageView iv, final TextView tv, final LinearLayout layout,
			final WorkDetailStudentAnswerBean answerBean) {
		Log.e("WorkDetail", "sendDelPraise");
		// Mirrors sendPraise for removing a praise. The same tag handshake applies, with addPraise
		// as the rollback.
		if ((iv.getTag(R.id.tag_praise_click) == null) || ((Boolean) iv.getTag(R.id.tag_praise_click) == false)) {
			// The praise is removed from the local model before the request is sent. Failure paths
			// restore it with addPraise.
			delPraise(answerBean);
			iv.setTag(R.id.tag_praise_click, true);
			NewHomeWorkDetailPraiseManager manager = new NewHomeWorkDetailPraiseManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

				@Override
				public void OnStart() {
					iv.setTag(R.id.tag_praise_network, true);
					iv.setImageResource(R.drawable.icon_work_detail_item_uncheck);
					Animation anim = AnimationUtils.loadAnimation(WorkDetailActivity.this, R.anim.anim_small);
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if (!WorkDetailActivity.this.isFinishing()) {
								iv.setTag(R.id.tag_praise_anim, false);
								if ((iv.getTag(R.id.tag_praise_network) != null)
										&& ((Boolean) iv.getTag(R.id.tag_praise_network) == false)) {

									if (iv.getTag(R.id.tag_praise_success) != null) {
										if ((Boolean) iv.getTag(R.id.tag_praise_success) == true) {
											updateDelPraiseSuccessUI(tv, layout, answerBean);
										} else {
											addPraise(answerBean);
											updateDelPraiseFailedUI(tv, layout, answerBean);
										}
									}
									if (mSubmitAdapter != null) {
										mSubmitAdapter.notifyDataSetChanged();
									}
									iv.setTag(R.id.tag_praise_click, false);
								}
							}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
					iv.startAnimation(anim);
					iv.setTag(R.id.tag_praise_anim, true);
				}

				@Override
				public void OnError(String error) {
					Log.e("WorkDetail", "sendDelPraise, error = " + error);
					if (!WorkDetailActivity.this.isFinishing()) {
						iv.setTag(R.id.tag_praise_network, false);
						iv.setTag(R.id.tag_praise_success, false);
						if ((iv.getTag(R.id.tag_praise_anim) != null)
								&& ((Boolean) iv.getTag(R.id.tag_praise_anim) == false)) {
							addPraise(answerBean);
							updateDelPraiseFailedUI(tv, layout, answerBean);
							if (mSubmitAdapter != null) {
								mSubmitAdapter.notifyDataSetChanged();
							}
							iv.setTag(R.id.tag_praise_click, false);
						}
					}
				}

				@Override
				public void OnEnd(WorkResponse result) {
					if (!WorkDetailActivity.this.isFinishing()) {
						iv.setTag(R.id.tag_praise_network, false);
						if (result != null) {
							Log.e("WorkDetail", "sendDelPraise, result = " + result.getResult());
							if (result.getResult().equals("000000")) {
								iv.setTag(R.id.tag_praise_success, true);
								MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L, null);
							} else {
								addPraise(answerBean);
								updateDelPraiseFailedUI(tv, layout, answerBean);
							}
						}
						if ((iv.getTag(R.id.tag_praise_anim) != null)
								&& ((Boolean) iv.getTag(R.id.tag_praise_anim) == false)) {
							if (mSubmitAdapter != null) {
								mSubmitAdapter.notifyDataSetChanged();
							}
							iv.setTag(R.id.tag_praise_click, false);
						}
					}
				}
			});

			String aid = answerBean.getAid();
			String hwId = answerBean.getHwId();
			manager.delPraise(mUserId, aid, hwId);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "work_praise_delete_homework");
			UmengEvent.addEvent(WorkDetailActivity.this, "action_job", map);
		}
	}

	/**
	 * 添加评论
	 * 
	 * @param evaluationContent
	 */
	private void sendComment(final String evaluationContent, final ArrayList<PostilRecorderFileInfo> voiceList) {
		// mCurCommentAnswerBean and mWorkDetailInfoBean must be non-null here. The ids are copied
		// into finals so the error report uses the values that were sent.
		showDialog("正在发送");
		final String aid = mCurCommentAnswerBean.getAid();
		final String studentId = mCurCommentAnswerBean.getSid();
		final String hwType = mWorkDetailInfoBean.getHwType();
		final String hwId = mCurCommentAnswerBean.getHwId();
		// If the answer already has a first evaluation, its eid is sent so the comment replaces it
		// rather than adding a new one. addComment follows the same rule locally.
		final WorkDetailStudentCommentBean commentBean = mCurCommentAnswerBean.getFirstEvaluation();
		NewHomeWorkDetailCommentManager manager = new NewHomeWorkDetailCommentManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				Log.e("WorkDetail", "sendComment, error = " + error);
				if (!WorkDetailActivity.this.isFinishing()) {
					dismissdialog();
				}
			}

			@Override
			public void OnEnd(WorkResponse result) {
				if (!WorkDetailActivity.this.isFinishing()) {
					dismissdialog();
				}
				// The result handling runs even while the activity is finishing. Only the dialog
				// dismissal is guarded.
				if (result != null) {
					Log.e("WorkDetail", "sendComment, result = " + result.getResult());
					if (result.getResult().equals("000000")) {
						MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L, null);
						// result.getData() carries the new evaluation id on success and becomes
						// the eid of the locally added comment.
						addComment(mCurCommentAnswerBean, result.getData(), evaluationContent, voiceList);
						removeCommentCacheByStudentId(mCurCommentAnswerBean.getSid());
						filterSubmitData(mWorkDetailStudentList);
						refreshSubmitNum();
					} else if (!TextUtils.isEmpty(result.getDesc())) {
						ToastUtil.showToast("当前网络异常，请稍后再试");
						String url = HttpActions.POST_HOMEWORK_COMMENT;
						StringBuilder sb = new StringBuilder();
						sb.append("mUserId=" + mUserId + ",");
						sb.append("mUserType=" + mUserType + ",");
						sb.append("mUserName=" + mUserName + ",");
						sb.append("aid=" + aid + ",");
						if (commentBean != null) {
							sb.append("evaluationId=" + commentBean.getEid() + ",");
						}
						sb.append("evaluationContent=" + evaluationContent + ",");
						sb.append("hwId=" + hwId + ",");
						sb.append("hwType=" + hwType + ",");
						sb.append("studentId=" + studentId);
						// The result code is parsed as an int, so a non-numeric code would throw
						// NumberFormatException here.
						BaseActivity.addHttpErrAction(Integer.parseInt(result.getResult()), url, sb.toString(),
								"hw-error-" + result.getResult(), result.getData());
					}
				}
			}
		});
		// Voice items whose getHomeworkJson() returns null are skipped. A null voiceList sends an
		// empty array.
		JSONArray voiceArray = new JSONArray();
		if (voiceList != null) {
			for (PostilRecorderFileInfo info : voiceList) {
				JSONObject voiceObject = info.getHomeworkJson();
				if (voiceObject != null) {
					voiceArray.put(voiceObject);
				}
			}
		}
		String evaluationId = null;
		if (commentBean != null) {
			evaluationId = commentBean.getEid();
		}
		manager.homeWorkDetailComment(mUserId, mUserName, aid, evaluationId, evaluationContent, hwId, hwType,
				mUserType, studentId, voiceArray, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "work_comment_homework");
		UmengEvent.addEvent(WorkDetailActivity.this, "action_job", map);
	}

	/**
	 * Increments the count and appends the current user's name. There is no duplicate check, so
	 * this must only be called when the answer is not already praised by this user.
	 */
	private void addPraise(WorkDetailStudentAnswerBean answerBean) {
		int praiseNum = answerBean.getPraisedNum();
		List<String> praiseNames = answerBean.getPraisedNames();
		// getPraisedNames() must return a non-null, mutable list.
		praiseNames.add(mJyUser.getName());
		praiseNum++;
		answerBean.setPraisedNum(praiseNum);
		answerBean.setPraisedNames(praiseNames);
		answerBean.setIsPraised(1);
	}

	/**
	 * Undoes addPraise. The name is removed only if present, but the count always drops by one,
	 * for example from 0 to -1.
	 */
	private void delPraise(WorkDetailStudentAnswerBean answerBean) {
		int praiseNum = answerBean.getPraisedNum();
		List<String> praiseNames = answerBean.getPraisedNames();
		if (praiseNames.contains(mJyUser.getName())) {
			praiseNames.remove(mJyUser.getName());
		}
		praiseNum--;
		answerBean.setPraisedNum(praiseNum);
		answerBean.setPraisedNames(praiseNames);
		answerBean.setIsPraised(0);
	}

	/**
	 * The counter text is adjusted independently of the model. Empty text stands for zero, so 0→1
	 * shows "1" and 3→4 shows "4".
	 */
	private void updateAddPraiseSuccessUI(TextView tv, LinearLayout layout, WorkDetailStudentAnswerBean answerBean) {
		// 添加了点赞并且请求成功
		if (tv != null) {
			String numStr = tv.getText().toString();
			if (!TextUtils.isEmpty(numStr)) {
				// Integer.valueOf throws NumberFormatException if the text is not a plain integer.
				int num = Integer.valueOf(numStr);
				num += 1;
				tv.setText(String.valueOf(num));
			} else {
				tv.setText("1");
			}
		}
		if (mSubmitAdapter != null) {
			mSubmitAdapter.addPraiseLayout(layout, answerBean.getPraisedNames());
			mSubmitAdapter.setCommentLayoutVisible(layout);
		}
	}

	private void updateAddPraiseFailedUI(TextView tv, LinearLayout layout, WorkDetailStudentAnswerBean answerBean) {
		// 添加了点赞但是请求失败
		if (tv != null) {
			String numStr = tv.getText().toString();
			if (!TextUtils.isEmpty(numStr)) {
				int num = Integer.valueOf(numStr);
				// A count that reaches zero is shown as empty text rather than "0". Values below 1
				// are left unchanged.
				if (num == 1) {
					tv.setText("");
				} else if (num > 1) {
					num -= 1;
					tv.setText(String.valueOf(num));
				}
			}
		}
		if (mSubmitAdapter != null) {
			mSubmitAdapter.addPraiseLayout(layout, answerBean.getPraisedNames());
			mSubmitAdapter.setCommentLayoutVisible(layout);
		}
	}

	private void updateDelPraiseSuccessUI(TextView tv, LinearLayout layout, WorkDetailStudentAnswerBean answerBean) {
		// 取消了点赞并且请求成功
		if (tv != null) {
			String numStr = tv.getText().toString();
			if (!TextUtils.isEmpty(numStr)) {
				int num = Integer.valueOf(numStr);
				if (num == 1) {
					tv.setText("");
				} else if (num > 1) {
					num -= 1;
					tv.setText(String.valueOf(num));
				}
			}
		}
		if (mSubmitAdapter != null) {
			// The praise layout is cleared before rebuilding, so the removed name disappears. The
			// other update methods rebuild without clearing.
			layout.removeAllViews();
			mSubmitAdapter.addPraiseLayout(layout, answerBean.getPraisedNames());
			mSubmitAdapter.setCommentLayoutVisible(layout);
		}
	}

	private void updateDelPraiseFailedUI(TextView tv, LinearLayout layout, WorkDetailStudentAnswerBean answerBean) {
		// 取消了点赞但是请求失败
		if (tv != null) {
			String numStr = tv.getText().toString();
			if (!TextUtils.isEmpty(numStr)) {
				int num = Integer.valueOf(numStr);
				num += 1;
				tv.setText(String.valueOf(num));
			} else {
				tv.setText("1");
			}
		}
		if (mSubmitAdapter != null) {
			mSubmitAdapter.addPraiseLayout(layout, answerBean.getPraisedNames());
			mSubmitAdapter.setCommentLayoutVisible(layout);
		}
	}

	/**
	 * 发送评论后评论数据改变
	 * 
	 * @param answerBean
	 * @param eid
	 *            评论id
	 * @param evaluationContent
	 *            评论内容
	 * @param recorderList
	 *            录音列表
	 */
	private void addComment(WorkDetailStudentAnswerBean answerBean, String eid, String evaluationContent,
			ArrayList<PostilRecorderFileInfo> recorderList) {

		// Each user keeps at most one evaluation per answer in this flow. It is created the first
		// time and edited on later sends.
		WorkDetailStudentCommentBean curCommentBean = answerBean.getFirstEvaluation();
		if (curCommentBean == null) {
			List<WorkDetailStudentCommentBean> evaluations = answerBean.getEvaluations();
			WorkDetailStudentCommentBean bean = new WorkDetailStudentCommentBean();
			bean.setAid(answerBean.getAid());
			bean.setEid(eid);
			bean.setOwnerId(mUserId);
			bean.setOwnerName(mUserName);
			bean.setEvaluationContent(evaluationContent);
			if (recorderList != null) {
				// A null recorderList leaves the new bean's file resource unset.
				bean.setFileResource(recorderList);
			}
			// Inserted at index 0 so that getFirstEvaluation() is presumed to return this bean on
			// the next comment.
			evaluations.add(0, bean);
		} else {
			curCommentBean.setFileResource(recorderList);
			curCommentBean.setEvaluationContent(evaluationContent);
		}
		if (mSubmitAdapter != null) {
			mSubmitAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Removes only the first evaluation whose eid matches deleteCommentId. Every eid in the list
	 * must be non-null.
	 */
	private void deleteCommentView(WorkDetailStudentAnswerBean answerBean, String deleteCommentId) {
		List<WorkDetailStudentCommentBean> commentList = answerBean.getEvaluations();
		for (WorkDetailStudentCommentBean commentBean : commentList) {
			String commentId = commentBean.getEid();
			if (commentId.equals(deleteCommentId)) {
				commentList.remove(commentBean);
				// The loop exits right after removing the item. Continuing a for-each loop after
				// removing from the list would throw ConcurrentModificationException.
				break;
			}
		}
		if (mSubmitAdapter != null) {
			mSubmitAdapter.notifyDataSetChanged();
		}
	}

}
