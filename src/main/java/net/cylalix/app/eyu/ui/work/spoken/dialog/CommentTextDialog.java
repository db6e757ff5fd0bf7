/*
 * Shows a full-width dialog pinned to the bottom of the screen, with a comment field prefilled
 * from the caller's text and a send button. The constructor sets the window layout, and onCreate
 * binds the views. A text watcher keeps the send button enabled only while the field holds text.
 * Pressing send dismisses the dialog first, then hands the field's current text to the
 * OnSendCommentlistener, if one was given.
 */
package net.cylalix.app.eyu.ui.work.spoken.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;

/**
 * 评论文字弹出框
 * 
 */
public class CommentTextDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * 评论输入框
	 */
	EditText edit_bottom_comment;
	/**
	 * 发送评论的按钮
	 */
	Button btn_bottom_comment_send;

	/**
	 * 返回的接口
	 */
	OnSendCommentlistener onSendlistener;

	// 当前的评语内容
	private String evaluationContent;

	private Context mContext;
	private JyUser mJyUser;

	public interface OnSendCommentlistener {

		/**
		 * 发送评论文字
		 * 
		 */
        void onSendCommentText(String text);

	}

	/**
	 * super must run first so that getWindow() is available to initDialog; the prefilled text is
	 * only read later, in initViews, after onCreate.
	 */
	public CommentTextDialog(Context context, String evaluation,
			OnSendCommentlistener onSendlistener) {
		super(context, R.style.ActionSheet);
		initDialog();
		this.mContext = context;
		this.evaluationContent = evaluation;
		this.onSendlistener = onSendlistener;
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

	}

	private void initDialog() {
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		// Touches outside the window do not close the dialog; it closes through the send button or
		// the platform's cancel handling, such as the back key.
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.spoken_comment_text_dialog);
		initViews();
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bottom_comment_send:
			// The dialog is dismissed before the callback; the text is read from the field
			// afterwards, and the field still holds it.
			this.dismiss();
			if(onSendlistener != null){
			onSendlistener.onSendCommentText(edit_bottom_comment.getText()
					.toString());
			}
			break;
		}
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

	private void initViews() {
		edit_bottom_comment = (EditText) findViewById(R.id.edit_bottom_comment);
		btn_bottom_comment_send = (Button) findViewById(R.id.btn_bottom_comment_send);

		// setText runs before the watcher is attached, so prefilled text does not enable the send
		// button; the button below starts disabled and is enabled only after the first edit that
		// leaves the field non-empty.
		edit_bottom_comment.setText(evaluationContent);
		if(!TextUtils.isEmpty(evaluationContent)){
			// Places the cursor after the last prefilled character, so typing continues the
			// existing text.
			edit_bottom_comment.setSelection(evaluationContent.length());
		}
		btn_bottom_comment_send.setOnClickListener(this);
		btn_bottom_comment_send.setEnabled(false);

		// Posted so that focus and the soft keyboard are requested after the view is attached and
		// the dialog window is showing.
		edit_bottom_comment.post(new Runnable() {
			@Override
			public void run() {
				edit_bottom_comment.requestFocus();
				InputMethodManager im = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// 显示软键盘
				im.showSoftInput(edit_bottom_comment, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		edit_bottom_comment.addTextChangedListener(new TextWatcher() {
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
				if (TextUtils.isEmpty(edit_bottom_comment.getText())) {
					btn_bottom_comment_send.setEnabled(false);
				} else {
					btn_bottom_comment_send.setEnabled(true);
				}
			}
		});
	}

}
