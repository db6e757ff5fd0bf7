/*
 * Lets a user write a text comment on one answer in one user's work, send it to the server, insert
 * it locally and broadcast the updated list. A WorkImagePackage from the launching intent supplies
 * the user and answer indices, the work type and the commenter's identity. Type 0 selects the
 * WorkDetailStudentBean list and the homework comment request, and type 1 selects the guidance
 * answer list and its add-comment request. Clicking send checks the length limit, shows a progress
 * dialog and starts the request that matches the type. When the server returns the success code,
 * the new comment is put first in the answer's list, the whole list is posted on the default
 * EventBus, and the screen closes.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.WorkImagePackage;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceCommentBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceUserAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentCommentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailCommentManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAddCommentManager;
import net.cylalix.app.eyu.utils.HttpActions;

import org.greenrobot.eventbus.EventBus;

public class WorkImageCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only when the package's type is 1, so it stays null for every other type and only the
     * guidance path may read it.
     */
    private List<NewWorkGuidanceUserAnswerBean> mWorkGuidanceUserList;
    private WorkImagePackage<?> mWorkImagePackage;
    /**
     * Set only when the package's type is 0; the homework send path and postEventBus read it for
     * that type.
     */
    private List<WorkDetailStudentBean> mWorkUserList;
    /**
     * Together with mAnswerIndex, picks the user and then that user's answer. Both go straight
     * into List.get, so they must be in range for the chosen list.
     */
    private int mUserIndex = 0;
    private int mAnswerIndex = 0;
    /**
     * Stays -1 when the intent has no package. In that case, or with any type other than 0 or 1,
     * clickComment sends nothing and postEventBus adds no list.
     */
    private int mWorkType = -1;

    private Button mCancelBtn;
    private Button mSendBtn;
    private EditText mEditText;

    /**
     * Commenter identity from the package, copied into the request, the failure record and the
     * locally added comment bean.
     */
    private String mUserId;
    private String mUserName;
    private String mUserType;

    /**
     * Compared with String.length(), so it counts UTF-16 char values: 140 passes and 141 shows the
     * toast.
     */
    private static int COMMENT_LIMIT = 140;


    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_image_comment_activity);
        initParams();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initParams(){
        Intent intent = getIntent();
        if(intent != null){
        	// A missing intent or extra leaves every field at its default, so the screen opens but
        	// cannot send.
        	mWorkImagePackage = (WorkImagePackage<?>) intent.getSerializableExtra("WorkImagePackage");
            if(mWorkImagePackage != null){
                mAnswerIndex = mWorkImagePackage.getAnswerIndex();
                mUserIndex = mWorkImagePackage.getUserIndex();
                mWorkType = mWorkImagePackage.getType();
                mUserType = mWorkImagePackage.getUserType();
                mUserId = mWorkImagePackage.getUserId();
                mUserName = mWorkImagePackage.getUserName();
                switch (mWorkType) {
                case 0:
                    // Unchecked cast: the element type is only checked when an element is read in
                    // sendWorkComment.
                    mWorkUserList = (List<WorkDetailStudentBean>) mWorkImagePackage.getList();
                    break;
                case 1:
                    mWorkGuidanceUserList = (List<NewWorkGuidanceUserAnswerBean>) mWorkImagePackage.getList();
                    break;
                default:
                    break;
                }
            }
        }
    }

    private void initViews(){
    	((TextView)findViewById(R.id.title)).setText("练习批注");
    	mCancelBtn = (Button) findViewById(R.id.leftBtn2);
    	mSendBtn = (Button) findViewById(R.id.rightBtn2);
    	mEditText = (EditText) findViewById(R.id.edit);
    	mCancelBtn.setText("取消");
    	mSendBtn.setText("发送");
    	mCancelBtn.setVisibility(View.VISIBLE);
    	mSendBtn.setVisibility(View.VISIBLE);
    	// The send button starts disabled and gray, and only the watcher below turns it on.
    	mSendBtn.setEnabled(false);
    	mSendBtn.setTextColor(getResources().getColor(
				R.color.font_gray));
    	mCancelBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text enables sending, even spaces alone; the upper limit is
				// checked only on click.
				if (s != null && s.length() > 0) {
					mSendBtn.setEnabled(true);
					mSendBtn.setTextColor(getResources().getColor(
							R.color.green_d));
				} else {
					mSendBtn.setEnabled(false);
					mSendBtn.setTextColor(getResources().getColor(
							R.color.font_gray));
				}
		        
			}
		});
    }
    
    @Override
    @SensorsDataInstrumented
	public void onClick(View v) {
		// Both buttons hide the soft keyboard before closing or sending, so it is not left over
		// the next screen.
		switch (v.getId()) {
		case R.id.leftBtn2:
			hideInputMethod();
			finish();
			break;
			
		case R.id.rightBtn2:
			hideInputMethod();
			clickComment();
			break;

		default:
			break;
		}
		// Runs after the switch for every click, including ids the switch ignores.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

    private void clickComment() {
        // Over the limit, only a toast is shown: no dialog, no request, and the screen stays open
        // for editing.
        if (mEditText.getText().toString().length() > COMMENT_LIMIT) {
            Toast.makeText(this, "批注内容不能超过" + COMMENT_LIMIT + "字", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // No default branch, so an unknown type makes the click do nothing.
            switch (mWorkType) {
            case 0:
                sendWorkComment();
                break;
            case 1:
                sendWorkGuidanceComment();
                break;
            }
        }
    }
    
    /**
     * 隐藏键盘
     */
	private void hideInputMethod(){
		InputMethodManager imm = (InputMethodManager) mEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

    /**
     * 添加普通作业批注
     */
    private void addWorkComment(WorkDetailStudentAnswerBean answerBean, String eid,
            String evaluationContent) {
        // Builds the local copy of the new comment from the answer's aid and the eid the server
        // returned. Index 0 puts it first in the answer's evaluations, changing the bean held
        // inside mWorkUserList that postEventBus later posts.
        List<WorkDetailStudentCommentBean> evaluations = answerBean.getEvaluations();
        WorkDetailStudentCommentBean bean = new WorkDetailStudentCommentBean();
        bean.setAid(answerBean.getAid());
        bean.setEid(eid);
        bean.setOwnerId(mUserId);
        bean.setOwnerName(mUserName);
        bean.setEvaluationContent(evaluationContent);
        evaluations.add(0, bean);
    }

    /**
     * 添加引导作业批注
     */
    private void addWorkGuidanceComment(NewWorkGuidanceAnswerBean answerBean, String commentId,
            String commentContent) {
        // Same as addWorkComment for guidance answers: the server's id becomes the comment id, and
        // it is inserted first in the answer's comment list.
        List<NewWorkGuidanceCommentBean> commentList = answerBean.getCommentList();
        NewWorkGuidanceCommentBean commentBean = new NewWorkGuidanceCommentBean();
        commentBean.setId(commentId);
        commentBean.setAnswerid(answerBean.getId());
        commentBean.setCommentcontent(commentContent);
        commentBean.setUserid(mUserId);
        commentBean.setUsername(mUserName);
        commentList.add(0, commentBean);
    }

    /**
     * 发送普通作业批注
     */
    private void sendWorkComment() {
        // The dialog opens before the list lookups and is closed only by OnError or OnEnd below.
        showDialog("正在发送");
        List<WorkDetailStudentAnswerBean> answerList = mWorkUserList.get(mUserIndex).getAnswers();
        final WorkDetailStudentAnswerBean answerBean = answerList.get(mAnswerIndex);
        String aid = answerBean.getAid();
        String studentId = answerBean.getSid();
        final String hwId = answerBean.getHwId();
        String evaluationContent = mEditText.getText().toString();
        // The answer's first existing evaluation, if any. Its eid is sent as evaluationId (null
        // when there is none) and is also written into the failure record.
        WorkDetailStudentCommentBean commentBean = answerBean.getFirstEvaluation();
        NewHomeWorkDetailCommentManager manager = new NewHomeWorkDetailCommentManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {

                Log.e("WorkComment", "homeWorkDetailComment, error = " + error);
                // Skips dismissing the dialog when the activity is already closing.
                if (!isFinishing()) {
                    dismissdialog();
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    Log.e("WorkComment", "homeWorkDetailComment, result = " + result.getResult());
                    // Only "000000" counts as success; any other code is passed to
                    // Integer.parseInt below, and a non-numeric code is not reported.
                    if (result.getResult().equals("000000")) {
                        // The comment text is read from the edit box again when the response
                        // arrives, not from evaluationContent captured before the request.
                        addWorkComment(answerBean, result.getData(), mEditText.getText()
                                .toString());
                        // Posted after the comment is added, so receivers get the list that
                        // already holds it; finish then closes the screen.
                        postEventBus();
                        finish();
                    } else {
                        // On failure, the request fields are joined as comma-separated key=value
                        // pairs and passed to addHttpErrAction with the code, URL, a "hw-error-"
                        // tag and the response data. The screen stays open so the user can send
                        // again.
                        String url = HttpActions.POST_HOMEWORK_COMMENT;
                        StringBuilder params = new StringBuilder();
                        params.append("mUserId=" + mUserId + ",");
                        params.append("mUserType=" + mUserType + ",");
                        params.append("mUserName=" + mUserName + ",");
                        params.append("aid=" + aid + ",");
                        if (commentBean != null) {
                            params.append("evaluationId=" + commentBean.getEid() + ",");
                        }
                        params.append("evaluationContent=" + evaluationContent + ",");
                        params.append("hwId=" + hwId + ",");
                        // Fixed to "t1", the same value passed as the work type at the request
                        // below.
                        params.append("hwType=" + "t1" + ",");
                        params.append("studentId=" + studentId);
                        try {
                            addHttpErrAction(Integer.parseInt(result.getResult()), url,
                                    params.toString(), "hw-error-" + result.getResult(),
                                    result.getData());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Gives the same value as the commentBean check inside the listener, worked out here for
        // the request itself.
        String evaluationId = null;
        if (commentBean != null) {
            evaluationId = commentBean.getEid();
        }
        // The request starts only after the listener is set, so OnError and OnEnd reach this
        // activity.
        manager.homeWorkDetailComment(mUserId, mUserName, aid, evaluationId, evaluationContent,
                hwId, "t1", mUserType, studentId, null, null);
    }

    /**
     * 发送引导作业批注
     */
    private void sendWorkGuidanceComment() {
        showDialog("正在发送");
        List<NewWorkGuidanceAnswerBean> answerList = mWorkGuidanceUserList.get(mUserIndex)
                .getAnswerList();
        // The guidance answer chosen by the two indices; it is final because the listener later
        // adds the new comment to it.
        final NewWorkGuidanceAnswerBean answerBean = answerList.get(mAnswerIndex);
        final String answerId = answerBean.getId();
        final String commentContent = mEditText.getText().toString();
        String evaluationId = null;
        // The answer's first comment, if any. Its id is sent as evaluationId and written into the
        // failure record.
        final NewWorkGuidanceCommentBean commentBean = answerBean.getFirstCommentBean();
        WorkGuidanceDetailAddCommentManager manager = new WorkGuidanceDetailAddCommentManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {

                Log.e("WorkComment", "homeWorkDetailComment, error = " + error);
                if (!isFinishing()) {
                    dismissdialog();
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    Log.e("WorkComment", "sendComment, result = " + result.getResult());
                    // Same success path as homework comments: add the comment locally, post the
                    // list, then close.
                    if (result.getResult().equals("000000")) {
                        addWorkGuidanceComment(answerBean, result.getData(), mEditText.getText()
                                .toString());
                        postEventBus();
                        finish();
                    } else {
                        // The failure record for guidance comments carries the answer id, the
                        // optional evaluation id, the content and the commenter, with no type or
                        // student fields.
                        String url = HttpActions.GUIDANCE_ADD_COMMENT;
                        StringBuilder params = new StringBuilder();
                        params.append("answerId=" + answerId + ",");
                        if (commentBean != null) {
                            params.append("evaluationId=" + commentBean.getId() + ",");
                        }
                        params.append("commentContent=" + commentContent + ",");
                        params.append("mUserId=" + mUserId + ",");
                        params.append("mUserName=" + mUserName);
                        try {
                            addHttpErrAction(Integer.parseInt(result.getResult()), url,
                                    params.toString(), "hw-error-" + result.getResult(),
                                    result.getData());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        if (commentBean != null) {
            evaluationId = commentBean.getId();
        }
        // Sends the answer id, the optional first comment id, the text and the commenter; the
        // listener above handles the result.
        manager.send(answerId, evaluationId, commentContent, mUserId, mUserName, null, null);

    }

    /**
     * 作业批注添加成功以后，通过EventBus发送批注更新事件
     */
    private void postEventBus() {
        // The Bundle always carries WorkCommentAdd=true. WorkType tells receivers which element
        // type the list under "WorkUserList" holds, because both types use that one key.
        Bundle bundle = new Bundle();
        bundle.putBoolean("WorkCommentAdd", true);
        switch (mWorkType) {
        case 0:
            bundle.putInt("WorkType", 0);
            // The cast needs the runtime list to be Serializable for putSerializable.
            bundle.putSerializable("WorkUserList", (Serializable) mWorkUserList);
            break;
        case 1:
            bundle.putInt("WorkType", 1);
            bundle.putSerializable("WorkUserList", (Serializable) mWorkGuidanceUserList);
            break;
        default:
            break;
        }
        // Posted on the default bus before finish, so subscribers registered for Bundle events can
        // refresh their list with the new comment.
        EventBus.getDefault().post(bundle);
    }

}
