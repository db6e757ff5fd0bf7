package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceStudentBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceUserAnswerBean;
import net.cylalix.app.eyu.utils.CustomLengthFilter;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

/**
 * Work guidance detail screen: bottom bar, the comment input with its filters
 * and counter, and the empty-state and cached-comment handling.
 */
public class WorkGuidanceDetailActivity extends SwipeBackActivity implements View.OnClickListener {

    private NewHomeWorkItem mNewHomeWorkItem;
    private NewWorkGuidanceBean mWorkGuidanceBean;
    private List<NewWorkGuidanceUserAnswerBean> mUserAnswerList = new ArrayList<NewWorkGuidanceUserAnswerBean>();
    private List<NewWorkGuidanceUserAnswerBean> mReadOverSubmitList = new ArrayList<NewWorkGuidanceUserAnswerBean>();
    private List<NewWorkGuidanceUserAnswerBean> mUnReadOverSubmitList = new ArrayList<NewWorkGuidanceUserAnswerBean>();
    private List<HomeWorUncommitkItem> mUncommitkItems = new ArrayList<HomeWorUncommitkItem>();
    private HashMap<String, String> mCommentCacheMap = new HashMap<String, String>();
    private String mAnswerCache = "AnswerCache";

    private String mUserId;
    private String mUserType;
    private String mChildId;
    private boolean isUnCommitView = false;

    private RelativeLayout mBottomLayout;

    private RelativeLayout mBottomCommentLayout;
    private EditText mCommentEdit;
    private EditText mLocationEdit;
    private TextView mCommentLimitTv;
    private Button mCommentSendBtn;
    private boolean isTeacherComment;
    private NewWorkGuidanceAnswerBean mCurGuidanceAnswerBean;

    private RelativeLayout mEmptyLayout1;
    private RelativeLayout mEmptyLayout2;
    private TextView mEmptyTv1;
    private TextView mEmptyTv2;

    private LinearLayout mNotifyLayout;
    private TextView mNotifyDescTv;
    String needAnswer = "0";

    private void initBottomView() {
        mBottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        setBottomViewVisible();

        Button mAnswerBtn = (Button) findViewById(R.id.btn_answer);
        mNotifyLayout = (LinearLayout) findViewById(R.id.layout_notify);
        mNotifyDescTv = (TextView) findViewById(R.id.tv_notify_desc);
        // Teachers get the reminder entry instead of the answer button, and only outside the
        // uncommitted view. Students and parents get the answer button. Other user types get
        // neither.
        if (mUserType.equals(UserType.TEACHER.toString())) {
            mAnswerBtn.setVisibility(View.GONE);

            if (isUnCommitView) {
                mNotifyLayout.setVisibility(View.GONE);
            } else {
                mNotifyLayout.setVisibility(View.VISIBLE);
            }

        } else if (mUserType.equals(UserType.PARENT.toString())
                || mUserType.equals(UserType.STUDENT.toString())) {
            mAnswerBtn.setVisibility(View.VISIBLE);
            mNotifyLayout.setVisibility(View.GONE);

        } else { // 其他用户
            mAnswerBtn.setVisibility(View.GONE);
            mNotifyLayout.setVisibility(View.GONE);
        }

        mAnswerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (mWorkGuidanceBean != null) {
                    // Answer type "5" opens a separate question screen; every other type goes to
                    // the generic answer screen with the guidance id. Clicks before the data loads
                    // do nothing.
                    if (mWorkGuidanceBean.getAnswerType().equals("5")){
                        WorkGuidanceAnswerQuestionActivity.launch(WorkGuidanceDetailActivity.this, mWorkGuidanceBean);
                    }else{
                        WorkAnswerActivity.launchByGuidance(WorkGuidanceDetailActivity.this,
                                mWorkGuidanceBean.getAnswerType(), mWorkGuidanceBean.getId());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        /**
         * 提醒参与练习
         */
        mNotifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showSendMessageDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mBottomCommentLayout = (RelativeLayout) findViewById(R.id.layout_bottom_comment);
        mBottomCommentLayout.setOnClickListener(this);
        mCommentEdit = (EditText) findViewById(R.id.et_comment);
        mLocationEdit = (EditText) findViewById(R.id.location_edit);
        mCommentLimitTv = (TextView) findViewById(R.id.tv_comment_limit);
        mCommentSendBtn = (Button) findViewById(R.id.btn_comment_send);
        mCommentSendBtn.setOnClickListener(WorkGuidanceDetailActivity.this);

        mCommentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                }
                return false;
            }
        });

        CustomLengthFilter content_filter = new CustomLengthFilter(600);
        content_filter.setOnFullListener(new CustomLengthFilter.onFullListener() {
            @Override
            public void isFull() {
                ToastUtil.showToast(getBaseContext(), "长度超过300个字");
            }

            @Override
            public void keep(int allLength) {

            }
        });
        InputFilter emojiFilter = new InputFilter() {
            Pattern emoji = Pattern.compile(
                    "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            // If any part of the inserted text matches, the whole insertion is dropped, not just
            // the matching characters. Pasting "ab" followed by an emoji inserts nothing.
            // Returning null keeps the input unchanged.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
        // This replaces every filter on the field, so the emoji filter is the only one in force on
        // the comment box.
        mCommentEdit.setFilters(new InputFilter[]{emojiFilter});

        mCommentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // The send button and counter are driven only from here, so every path that changes
            // the text, including cache restores, re-styles the button.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    int len = s.length();
                    // Teacher comments are counted against 140 characters. At 1 to 129 the counter
                    // is hidden. At 130 to 140 it shows the characters left in grey, for example
                    // 135 gives 5. Above 140 it shows a negative number in red, for example 150
                    // gives -10, and sending stays enabled.
                    if (isTeacherComment) {
                        if (len > 0 && len <= 140) {
                            mCommentSendBtn.setEnabled(true);
                            mCommentSendBtn.setBackgroundResource(R.drawable.comment_send_selector);
                            mCommentSendBtn.setTextColor(Color.parseColor("#ffffff"));

                            if (len > 129) {
                                mCommentLimitTv.setVisibility(View.VISIBLE);
                                mCommentLimitTv.setText(String.valueOf(140 - len));
                                mCommentLimitTv.setTextColor(Color.parseColor("#888888"));
                            } else {
                                mCommentLimitTv.setVisibility(View.GONE);
                            }

                        } else if (len == 0) {
                            mCommentSendBtn.setEnabled(false);
                            mCommentSendBtn.setBackgroundResource(R.drawable.comment_send_norml);
                            mCommentSendBtn.setTextColor(Color.parseColor("#9e9d9d"));
                            mCommentLimitTv.setVisibility(View.GONE);
                        } else {
                            mCommentSendBtn.setEnabled(true);
                            mCommentSendBtn.setBackgroundResource(R.drawable.comment_send_selector);
                            mCommentSendBtn.setTextColor(Color.parseColor("#ffffff"));

                            mCommentLimitTv.setVisibility(View.VISIBLE);
                            mCommentLimitTv.setText(String.valueOf(140 - len));
                            mCommentLimitTv.setTextColor(Color.parseColor("#E14326"));
                        }
                    } else {
                        // Non-teacher input has no counter here; the button only tracks whether
                        // the text is empty.
                        if (len > 0) {
                            mCommentSendBtn.setEnabled(true);
                            mCommentSendBtn.setBackgroundResource(R.drawable.comment_send_selector);
                            mCommentSendBtn.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            mCommentSendBtn.setEnabled(false);
                            mCommentSendBtn.setBackgroundResource(R.drawable.comment_send_norml);
                            mCommentSendBtn.setTextColor(Color.parseColor("#9e9d9d"));
                        }
                    }
                }
            }

        });
    }

    private View mTabStudentBar;
    private View mTabTeacherBar;

    /**
     * Chooses which empty-state panel to show for the checked tab. Later checks in each branch
     * override earlier ones, so their order decides the final visibility and text.
     */
    private void setEmptyLayoutVisible() {
        if (mWorkGuidanceBean != null) {
            needAnswer = mWorkGuidanceBean.getNeedAnswer();
            if (mUserType.equals(UserType.TEACHER.toString())) {
                if (((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_1) {
                    mEmptyLayout1.setVisibility(View.GONE);
                    mEmptyLayout2.setVisibility(View.GONE);
                    // For needAnswer "0", emptiness depends on the join list; otherwise it depends
                    // on submitted answers. getJoinList() is dereferenced without a null check.
                    if (needAnswer.equals("0")){
                        if (mWorkGuidanceBean.getJoinList().size()>0){
                            mEmptyLayout1.setVisibility(View.GONE);
                        }else {
                            mEmptyLayout1.setVisibility(View.VISIBLE);
                        }
                    }else {
                        if (mUserAnswerList == null || mUserAnswerList.size() == 0) {
                            mEmptyLayout1.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout1.setVisibility(View.GONE);
                        }
                    }
                    // This overrides the result above for the first tab, so only this check and
                    // the needAnswer "1" check below decide the final state.
                    if (isTeacherQuestionView()) {
                        if (mUserAnswerList == null || mUserAnswerList.size()==0) {
                            mEmptyLayout1.setVisibility(View.VISIBLE);
                            mEmptyTv1.setText("暂无学生提交练习");
                        } else {
                            mEmptyLayout1.setVisibility(View.GONE);
                        }
                    } else {
                        // Only sets visible. When the list is not empty, the state from the checks
                        // above remains.
                        if (needAnswer.equals("1") && (mUnReadOverSubmitList == null || mUnReadOverSubmitList.size() == 0)) {
                            mEmptyLayout1.setVisibility(View.VISIBLE);
                            mEmptyTv1.setText(R.string.no_uncomment_count);
                        }
                    }
                } else if (((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_2 ) {
                    mEmptyLayout1.setVisibility(View.GONE);
                    mEmptyLayout2.setVisibility(View.GONE);
                    if (isTeacherQuestionView()) {
                        if (mUncommitkItems == null || mUncommitkItems.size() == 0) {
                            mEmptyLayout2.setVisibility(View.VISIBLE);
                            mEmptyTv2.setText("所有学生已提交");
                        } else {
                            mEmptyLayout2.setVisibility(View.GONE);
                        }
                    } else {
                        if (needAnswer.equals("1") && (mReadOverSubmitList == null || mReadOverSubmitList.size() == 0)) {
                            mEmptyLayout2.setVisibility(View.VISIBLE);
                            mEmptyTv2.setText(R.string.no_comment_count);
                        }
                    }
                }else {
                    mEmptyLayout1.setVisibility(View.GONE);
                    mEmptyLayout2.setVisibility(View.GONE);
                    if (mUserType.equals(UserType.TEACHER.toString())) {
                        List<NewWorkGuidanceStudentBean> studentList = mWorkGuidanceBean.getStudentList();
                        // Comparing sizes assumes each student appears at most once in the answer
                        // list; a duplicate answer could match the count early.
                        if (mUserAnswerList != null && studentList != null && mUserAnswerList.size() == studentList.size()) {
                            mEmptyLayout2.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout2.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // For non-teachers only the first tab changes the first panel; the second panel is
                // always hidden.
                if (((RadioGroup) mTabStudentBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_1) {
                    if (needAnswer.equals("0")){
                        if (mWorkGuidanceBean.getJoinList().size()>0){
                            mEmptyLayout1.setVisibility(View.GONE);
                        }else {
                            mEmptyLayout1.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // needAnswer "1" shows the empty panel until the current user, or the
                        // child for a parent, has submitted.
                        if (isSubmit()) {
                            mEmptyLayout1.setVisibility(View.GONE);
                        } else {
                            mEmptyLayout1.setVisibility(View.VISIBLE);
                        }
                    }
                }
                mEmptyLayout2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the bottom bar when there is no guidance data. Teachers see it only on the uncommitted
     * view and only while some student has not submitted.
     */
    private void setBottomViewVisible() {
        if (mWorkGuidanceBean == null) {
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
            needAnswer = mWorkGuidanceBean.getNeedAnswer();
            if (mUserType.equals(UserType.TEACHER.toString())) {

                List<NewWorkGuidanceStudentBean> studentList = mWorkGuidanceBean.getStudentList();

                //所有学生都提交时，隐藏底部栏
                if (mUserAnswerList != null && studentList != null && mUserAnswerList.size() == studentList.size()) {
                    mBottomLayout.setVisibility(View.GONE);
                } else {
                    //只有未提交页面才显示
                    if (isUnCommitView) {
                        mBottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        mBottomLayout.setVisibility(View.GONE);
                    }
                }

                // The reminder text depends on needAnswer, so it is set every time, whichever way
                // the visibility went.
                if (needAnswer.equals("1")){
                    mNotifyDescTv.setText("点催练习，提醒未提交的学生交练习");
                }else {
                    mNotifyDescTv.setText("点催练习，提醒未参与的学生参与练习");
                }

            } else if (mUserType.equals(UserType.PARENT.toString())
                    || mUserType.equals(UserType.STUDENT.toString())) {
                if (needAnswer.equals("1")){
                    String userId = mUserId;
                    if (mUserType.equals(UserType.PARENT.toString())) {
                        userId = mChildId;
                    }
                    // When opened from a message, submission is checked directly. Otherwise the
                    // result is also written into mNewHomeWorkItem as 1 or 2, so this path needs
                    // mNewHomeWorkItem to be set.
                    if (mAction != null && mAction.equals("ACTION_START_FROM_MESSAGE")) {
                        if (isSubmit()){
                            mBottomLayout.setVisibility(View.GONE);
                        }else {
                            mBottomLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Reset to 1 before scanning, so an item that was marked 2 earlier goes
                        // back to 1 if the user's answer is no longer in the list.
                        mNewHomeWorkItem.setHasSubmit(1);
                        for (int i = 0; i < mUserAnswerList.size(); i++) {
                            if (mUserAnswerList.get(i).getUserId().equals(userId)) {
                                mNewHomeWorkItem.setHasSubmit(2);//已提交
                                break;
                            }
                        }

                        int isHasSubmit = mNewHomeWorkItem.getHasSubmit();
                        if (isHasSubmit == 2) {
                            mBottomLayout.setVisibility(View.GONE);
                        } else if (isHasSubmit == 1) {
                            mBottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    mBottomLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * For a parent the child's id is matched against answer owners. An empty answer list returns
     * false.
     */
    private boolean isSubmit() {
        String userId = mUserId;
        if (mUserType.equals(UserType.PARENT.toString())) {
            userId = mChildId;
        }

        boolean isSubmit = false;
        for (int i = 0; i < mUserAnswerList.size(); i++) {
            if (mUserAnswerList.get(i).getUserId().equals(userId)) {
                isSubmit = true;
                break;
            }
        }
        return isSubmit;
    }

    /**
     * Returns true as soon as one char falls outside the accepted ranges. Chars are checked one at
     * a time, so each half of a surrogate pair (0xD800 to 0xDFFF) is outside them. Any character
     * encoded as a pair therefore counts as an emoji.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * A single char never exceeds 0xFFFF, so the 0x10000 to 0x10FFFF range can never match here.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    // 弹出键盘
    private void alertInputMethod() {
        // Clear before reading the cache, so a draft meant for one student is never shown while
        // commenting on another. If nothing is cached, the box stays empty.
        mCommentEdit.setText("");
        mBottomCommentLayout.setVisibility(View.VISIBLE);
        // Set after the clear, so the button stays disabled until the watcher sees text again,
        // either from the cache or from typing.
        mCommentSendBtn.setEnabled(false);

        InputMethodUtil.showInputMethod(WorkGuidanceDetailActivity.this, (EditText) mLocationEdit, 200);
        // Message 100 is posted after 400 ms, later than the 200 ms keyboard request just above,
        // so it runs once the keyboard call has been made.
        handler.sendEmptyMessageDelayed(100, 400);

        // Must run after the clear above; restoring text here fires the watcher, which re-enables
        // sending.
        readCommentCache();
    }

    // 隐藏键盘
    private void hideInputMethod() {
        mBottomCommentLayout.setVisibility(View.GONE);
        // Focus is cleared before the keyboard is hidden with the comment field's window token.
        mCommentEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) mCommentEdit
                .getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);

        //保存点评内容缓存
        saveCommentCache();
    }

    private String mAction;

    /**
     * 根据老师点评的学生id，移除点评内容缓存
     *
     * @param studentId
     */
    private void removeCommentCacheByStudentId(String studentId) {
        // The key must match the one saveCommentCache used: the student id for teachers, the fixed
        // key otherwise. The box is cleared only when an entry existed.
        if (isTeacherComment) {
            if (mCommentCacheMap.containsKey(studentId)) {
                mCommentCacheMap.remove(studentId);
                mCommentEdit.setText("");
            }
        } else {
            if (mCommentCacheMap.containsKey(mAnswerCache)) {
                mCommentCacheMap.remove(mAnswerCache);
                mCommentEdit.setText("");
            }
        }
    }

    /**
     * 保存点评内容缓存
     */
    private void saveCommentCache() {
        if (isTeacherComment) {
            // With no current answer selected, a teacher draft has no key and is discarded.
            if (mCurGuidanceAnswerBean != null) {
                String studentId = mCurGuidanceAnswerBean.getUserId();
                String commentContent = mCommentEdit.getText().toString();
                // Empty text is not saved, and any earlier entry is not removed. Clearing the box
                // and closing it therefore brings the old draft back next time.
                if (!TextUtils.isEmpty(commentContent)) {
                    mCommentCacheMap.put(studentId, commentContent);
                }
            }
        } else {
            String commentContent = mCommentEdit.getText().toString();
            if (!TextUtils.isEmpty(commentContent)) {
                mCommentCacheMap.put(mAnswerCache, commentContent);
            }
        }
    }

    /**
     * 读取点评内容缓存
     */
    private void readCommentCache() {
        if (isTeacherComment) {
            if (mCurGuidanceAnswerBean != null) {
                String studentId = mCurGuidanceAnswerBean.getUserId();
                // A missing or empty cached value leaves the box as the caller set it.
                if (mCommentCacheMap.containsKey(studentId)) {
                    String commentContent = mCommentCacheMap.get(studentId);
                    if (!TextUtils.isEmpty(commentContent)) {
                        mCommentEdit.setText(commentContent);
                    }
                }
            }
        } else {
            if (mCommentCacheMap.containsKey(mAnswerCache)) {
                String commentContent = mCommentCacheMap.get(mAnswerCache);
                if (!TextUtils.isEmpty(commentContent)) {
                    mCommentEdit.setText(commentContent);
                }
            }
        }
    }
}
