/*
 * Composes a notice with a title, body, attachments, a recipient range and comment and confirm
 * options, then sends it. On creation it loads the user and binds the views. It then loads default
 * recipient data for the user's level, from a cache when fresh or from the network, and restores
 * any saved draft. Range pickers and the shared ChooseManager record the chosen recipients, and
 * the range label shows them; attachments arrive through activity results and EventBus events and
 * live in mExtraList, which the grid adapter shares. Sending validates input, builds the request
 * JSON with a level-specific recipient builder and posts it through MessageBoxManager. When a
 * level-3 selection includes departments, their members are fetched first and the send resumes
 * from that callback; leaving the screen saves or deletes the draft.
 */
package net.cylalix.app.eyu.ui.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.ChooseAreaBean;
import net.cylalix.app.eyu.entity.ChooseItemBean;
import net.cylalix.app.eyu.entity.ClassNotifyDraft;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.Grade;
import net.cylalix.app.eyu.entity.GradeInfo;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.app.beans.MemberAllResp;
import net.cylalix.app.eyu.ui.app.beans.MemberBean;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.app.choose.NotifyChooseActivity;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForCityManagerActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivity;
import net.cylalix.app.eyu.ui.resources.WorkExtraResourcesDetailActivity;
import net.cylalix.app.eyu.ui.work.ImagePreviewActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.ui.work.bean.WorkBean;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.util.Utils;
import net.cylalix.app.eyu.utils.CustomLengthFilter;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.GridViewForScrollView;
import net.cylalix.app.eyu.widget.SimpleViewHolder;
import net.cylalix.app.eyu.widget.SpringScrollView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the title-bar buttons, the range row, the attachment icon, the clear
 * button and the all_lyt container. The SpringScrollView scroll callback is implemented but does
 * nothing.
 */
public class ClassNotifyCreateActivity extends BaseActivity implements OnClickListener,
        net.cylalix.app.eyu.widget.SpringScrollView.ScrollViewListener {
    private Button mDialogPublishBtn;
    private EditText mTitleEditText;
    private TextView mComment_tips;
    private EditText mContentEditText;
    private RelativeLayout mSendRangeLayout;
    private ImageButton mClearBtn;
    private CheckBox mConfirmCb;

    private CheckBox mCommentCb;
    private CheckBox mParentCb;// 家长
    private CheckBox mChildCb;// 学生
    private CheckBox mTeacherCb;// 老师
    private CheckBox mWorkerCb;// 职工
    private ImageView mWorkAttach;
    private String mChapterId;
    private String mChapterName;
    private String mTextbookId;
    private String mTextbookName;
    private String mSubjectId;
    private String mSubjectName;
    private String mTitle = "";
    private String mContent = "";
    private String mGuidanceId;

    private String mNeedAnswer = DEFAULT_NEED_ANSWER;
    private String mAnswerType = DEFAULT_ANSWER_TYPE;
    private List<WorkClassBean> mClassBeans = new ArrayList<WorkClassBean>();
    private static final String DEFAULT_NEED_ANSWER = "1";
    private static final String DEFAULT_ANSWER_TYPE = "1";
    /**
     * Attachment kind codes stored in WorkBean.extraType. buildAttachAssco maps them to the server
     * fileType (picture 1 becomes 0, audio 2 stays 2, anything else becomes 1), and ExtraAdapter
     * maps them to its four view types.
     */
    private static final int HOMEWORK_TYPE_FOR_WORK = 0;
    private static final int HOMEWORK_TYPE_FOR_PIC = 1;
    private static final int HOMEWORK_TYPE_FOR_AUDIO = 2;
    private static final int HOMEWORK_TYPE_FOR_VIDEO = 3;
    private static final int HOMEWORK_TYPE_FOR_QUESTION = 4;
    private static final int HOMEWORK_TYPE_FOR_RESOURCES = 5;
    private static final int SELECT_MEMBERS = 0;
    /**
     * Attachment cap. The click and action-sheet checks compare against the literal 9, and
     * openCustomGallery passes 9 minus the current count as the picker limit.
     */
    public static final int MAX_ATTACHS = 9;
    private String mUserId;
    private int workType = HOMEWORK_TYPE_FOR_WORK;
    /**
     * Attachments shown in the grid and sent as attach entries. ExtraAdapter keeps a reference to
     * this list, so whenever the field is reassigned, as in the draft restore, updateExtraGridView
     * must hand the new list to the adapter.
     */
    private List<WorkBean> mExtraList = new ArrayList<>();
    private List<WorkBean> mTempExtraList = new ArrayList<>();
    /**
     * JSON for each added attachment, kept alongside mExtraList. deleteExtra removes the entry
     * whose resourceUrl equals the removed bean's resourceId.
     */
    private List<JSONObject> mResourceList = new ArrayList<>();
    /**
     * Request codes for startActivityForResult, switched on in onActivityResult. They share the
     * int space with the SEND_RANGE codes below, which use 4 to 7, so the two sets do not collide.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_GALLARY = 2;
    private static final int PICK_FROM_RESOURCES = 3;

    /**
     * Side length in pixels of each square attachment tile. initParams computes it once, and it
     * stays 0 when no user is loaded.
     */
    private int extraImgwidth;
    private JyUser mJyUser;
    private ExtraAdapter mExtraAdapter;
    private SpringScrollView mScrollView;
    /**
     * Recipient ids joined with 、, written by buildIdAndName after the grade or teacher picker
     * returns.
     */
    private String mSendIds;
    private String mSendNames;
    /**
     * Length that triggers the warning toast in the title watcher's beforeTextChanged. That check
     * only warns and rejects nothing.
     */
    private static final int MAX_TITLE_LENGTH = 30;
    private TextView mSendNotifyTv;
    /**
     * mSendNameTv shows the chosen range, and its text drives logic. sendClassNotifyMessage checks
     * it for emptiness for area managers, and the city and district builders compare it with 全市,
     * 全区 or the user's area name to decide whether the whole area is targeted. range shows the add
     * icon while nothing is chosen.
     */
    TextView range, mSendNameTv;
    /**
     * Event string that, like action_choose_change and action_choose_refresh, makes the String
     * subscriber rebuild the range label from ChooseManager.
     */
    public static final String SHOW_RANGE = "show_rang_action";
    // 以下是发送选人控件
    private ArrayList<ContactSelectedBean> mDisplayList = new ArrayList<ContactSelectedBean>();
    /**
     * Organizations for the teacher range. buildName fills them from the cache or the network, and
     * the picker result replaces them. They are passed to NotifyChooseActivity and saved in
     * drafts.
     */
    private ArrayList<Organize> organizes = new ArrayList<Organize>();
    /**
     * Area or school entries for levels 1, 2 and 4, filled by buildAreaName or buildSchoolName and
     * replaced by the picker result. Their isChoose flags decide which orgs the city and district
     * sendee builders include, and the range row will not open its picker while this list is
     * empty.
     */
    private ArrayList<ChooseItemBean> chooseItemBeanList = new ArrayList<ChooseItemBean>();
    /**
     * Range picker request codes. SEND_RANGE_MANAGER restores grade selections, SEND_RANGE_TEACHER
     * restores the organize list, and SEND_RANGE_CITY_MANAGER restores the area list.
     */
    private static final int SEND_RANGE_MANAGER = 5;
    private static final int SEND_RANGE_TEACHER = 4;
    private static final int SEND_RANGE_CITY_MANAGER = 6;
    private static final int SEND_RANGE_DISTRICT_MANAGER = 7;
    /**
     * Selection store assigned in onCreate. The teacher and manager sendee builders, the range
     * label handler and sendClassNotifyMessage read its beans; it is cleared in onDestroy and
     * saved after a successful send.
     */
    ChooseManager chooseManager;
    /**
     * A reused instance replaces its intent so that later getIntent calls see the new one. It then
     * empties the attachment list and resets the textbook, chapter, subject, title and content
     * fields.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // 清空缓存数据
        clearCacheData();
    }

    /**
     * The order matters. initParams loads mJyUser and the tile size before anything reads them,
     * initViews binds the widgets that initData fills, and initData starts the default range load
     * for the user's level and restores any draft. The instance registers with the event bus
     * before upload or range events can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_notify_create_activity);
        EventBusWrapper.register(this);
        this.initParams();
        this.initTitleViews();
        this.initViews();
        initData();
        chooseManager = ChooseManager.getInstance();
    }

    /**
     * The draft key is the person id plus _classNotify. saveDraft writes the same key and a
     * successful send deletes it. The default range load starts before the draft is applied;
     * whether it completes at once (cache) or later (network) depends on the cache's age.
     */
    private void initData() {
        Serializable object = EyuApplication.I.readObject(EyuPreference.I().getPersonId() + "_classNotify");
        // Levels 1, 2 and 4 load areas or schools, level 3 loads grades, and every other level
        // loads the teacher's organizations. The same split picks the range picker in onClick and
        // the sendee builder in buildParams.
        if (mJyUser.getLevel() == 1 || mJyUser.getLevel() == 2 || mJyUser.getLevel() == 4) {
            getDefSendCityManagerRangeData();
        } else if (mJyUser.getLevel() == 3) {
            getDefSendManagerRangeData();
        } else {
            getDefSendTeacherRangeData();
        }
        if (object!=null){
            ClassNotifyDraft classNotifyDraft= (ClassNotifyDraft) object;
            String content=classNotifyDraft.getContent();
            String title=classNotifyDraft.getTitle();
            // Sending is enabled only when both title and content are non-empty, the same rule the
            // text watchers apply. The watchers also fire when the setText calls below run.
            if (!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(content)){
                setSendBtnColor(true);
            }else{
                setSendBtnColor(false);
            }
            mTitleEditText.setText(title);
            mContentEditText.setText(content);
            List<WorkBean> tempList= classNotifyDraft.getmExtraList();
            // A draft without attachments keeps the current empty list. When it has some, the
            // field is replaced and updateExtraGridView points the adapter at the new list.
            if (tempList!=null&&tempList.size()>0){
                mExtraList=tempList;
                updateExtraGridView();
            }
            mTeacherCb.setChecked(classNotifyDraft.isTeacher_check());
            mChildCb.setChecked(classNotifyDraft.isStudent_check());
            mParentCb.setChecked(classNotifyDraft.isParent_check());
            mWorkerCb.setChecked(classNotifyDraft.isWork_check());
            // Here the comment hint follows the confirm flag, while at runtime it follows
            // mCommentCb. After a restore the comment box itself starts unchecked.
            boolean comfrimCb = classNotifyDraft.isComfirm_check();
            if (comfrimCb) {
                mComment_tips.setVisibility(View.GONE);
            } else {
                mComment_tips.setVisibility(View.VISIBLE);
            }
            mConfirmCb.setChecked(comfrimCb);
            mCommentCb.setChecked(false);


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unregisters from the default EventBus, clears the ChooseManager selection and hides the soft
     * keyboard.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        chooseManager.clear();
        hideSoftInputView();
    }

    /**
     * Reads the stored user object under eyu.user on every call instead of using mJyUser. Levels 1
     * to 4 return true, and a missing object returns false. The result picks the publisher name,
     * the local message subtype and the orgInfo id and name.
     */
    private boolean isSchoolManager() {
        boolean flag = false;
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        if (user != null) {
            int Level = user.getLevel();
            if (!TextUtils.isEmpty(Level + "")) {
                if (Level == 1 || Level == 2 || Level == 3 || Level == 4) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Without a logged-in user this does nothing, leaving mUserId null and extraImgwidth at 0.
     */
    private void initParams() {
        mJyUser = EyuApplication.I.getJyUser();
        if (mJyUser != null) {
            mUserId = mJyUser.getPersonid();
            int mWidth = DisplayUtil.getScreenWidth(ClassNotifyCreateActivity.this);
            int margin = DisplayUtil.dip2px(ClassNotifyCreateActivity.this, 5);
            int offset = DisplayUtil.dip2px(ClassNotifyCreateActivity.this, 10);
            // Space taken by three gaps and two margins across a row of four tiles. Example: on a
            // 1080 px wide screen where 5 dp is 15 px and 10 dp is 30 px, this is 30*3 + 15*2 =
            // 120, so each tile is floor((1080 - 120) / 4.0) = 240 px.
            int totalOffset = offset * 3 + margin * 2;
            extraImgwidth = (int) Math.floor((mWidth - totalOffset) / 4.0);

        }

    }

    /**
     * Sets up the title bar. The right-hand text becomes the send button and starts disabled until
     * title and content are both filled; both buttons route to onClick.
     */
    private void initTitleViews() {
        TextView titleTv = (TextView) this.findViewById(R.id.title);
        mSendNotifyTv = (TextView) this.findViewById(R.id.rightBtn6);
        ImageButton backBtn = (ImageButton) this.findViewById(R.id.leftBtn);
        mSendNotifyTv.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        titleTv.setText("发通知");
        mSendNotifyTv.setText("发送");
        mSendNotifyTv.setTextColor(Color.WHITE);
        setSendBtnColor(false);
        mSendNotifyTv.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    /**
     * Shows the enabled state by colour and clickability: white and clickable when sending is
     * allowed, grey 0xffcacaca and neither clickable nor focusable otherwise. Every call reapplies
     * a 16 sp text size.
     */
    private void setSendBtnColor(boolean isSend) {

        if (isSend) {
            mSendNotifyTv.setTextColor(Color.WHITE);
            mSendNotifyTv.setFocusable(true);
            mSendNotifyTv.setClickable(true);
        } else {
            mSendNotifyTv.setTextColor(0Xffcacaca);
            mSendNotifyTv.setFocusable(false);
            mSendNotifyTv.setClickable(false);

        }
        mSendNotifyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }



    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
    }

    /**
     * Binds the views and wires the check box, text watchers and input filters. It also creates
     * the attachment adapter over mExtraList, so the adapter and the activity start out sharing
     * one list instance.
     */
    private void initViews() {
        mTitleEditText = (EditText) findViewById(R.id.et_title);
        mComment_tips = (TextView) findViewById(R.id.comment_tips);
        mContentEditText = (EditText) findViewById(R.id.et_content);
        mConfirmCb = (CheckBox) findViewById(R.id.confirm_status);
        mSendRangeLayout = (RelativeLayout) findViewById(R.id.send_range_layout);
        mSendRangeLayout.setOnClickListener(this);
        mWorkAttach = (ImageView) findViewById(R.id.work_attach);
        mWorkAttach.setOnClickListener(this);
        mSendNameTv = (TextView) findViewById(R.id.send_name);
        range = (TextView) findViewById(R.id.range);
        mParentCb = (CheckBox) findViewById(R.id.parent_cb);
        mChildCb = (CheckBox) findViewById(R.id.student_cb);
        mTeacherCb = (CheckBox) findViewById(R.id.teacher_cb);
        mWorkerCb = (CheckBox) findViewById(R.id.worker_cb);
        mScrollView = (SpringScrollView) findViewById(R.id.scroll_view);
        mScrollView.setScrollListener(this);
        mCommentCb = (CheckBox) findViewById(R.id.isComment);
        // The hint under the options hides while comments are enabled and shows while they are
        // off.
        mCommentCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mComment_tips.setVisibility(View.GONE);
                } else {
                    mComment_tips.setVisibility(View.VISIBLE);
                }
            }
        });
        mClearBtn = (ImageButton) this.findViewById(R.id.iv_clear);
        mClearBtn.setOnClickListener(this);
        this.findViewById(R.id.all_lyt).setOnClickListener(this);
        // s is the whole new body text, so sending is enabled only when it and the current title
        // are both non-empty.
        this.mContentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (!TextUtils.isEmpty(mTitleEditText.getText().toString())) {
                        setSendBtnColor(true);
                    } else {
                        setSendBtnColor(false);
                    }
                } else {
                    setSendBtnColor(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Mirrors the body watcher for the title. It also shows the clear button while the title
        // has text and hides it when the title is empty.
        this.mTitleEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (mClearBtn.getVisibility() == View.GONE) {
                        mClearBtn.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(mContentEditText.getText()
                            .toString())) {
                        setSendBtnColor(true);
                    } else {
                        setSendBtnColor(false);
                    }
                } else {
                    if (mClearBtn.getVisibility() == View.VISIBLE) {
                        mClearBtn.setVisibility(View.GONE);
                    }
                    setSendBtnColor(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // start + after is the length up to the end of the incoming text, so this warns
                // when that would pass 30. Example: with 28 characters and 5 pasted at the end, 28
                // + 5 = 33 > 30 and the toast shows; the text itself is still inserted.
                if (start + after > MAX_TITLE_LENGTH) {
                    Toast.makeText(ClassNotifyCreateActivity.this, "标题内容已超过最大字数限制", Toast.LENGTH_SHORT)
                    .show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        CustomLengthFilter content_filter = new CustomLengthFilter(60);
        mTitleEditText.setFilters(new InputFilter[] {
            content_filter
        });
        content_filter.setOnFullListener(new CustomLengthFilter.onFullListener() {
            @Override
            public void isFull() {
                ToastUtil.showToast(ClassNotifyCreateActivity.this, "长度超过60个字符");
            }

            @Override
            public void keep(int i) {
            }
        });
        // Rejects any inserted chunk that contains a character from the listed ranges. Returning
        // an empty string drops the whole source, including ordinary characters pasted with it,
        // while null keeps the input unchanged. The first two ranges are surrogate pairs, so they
        // match characters outside the basic plane as two chars.
        InputFilter emojiFilter = new InputFilter() {
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
        mTitleEditText.setFilters(new InputFilter[]{emojiFilter});
        mContentEditText.setFilters(new InputFilter[]{emojiFilter});

        GridViewForScrollView gridView = (GridViewForScrollView) this.findViewById(R.id.gv_input_extra);
        mExtraAdapter = new ExtraAdapter(mExtraList);
        gridView.setAdapter(mExtraAdapter);

        // Initial state, judged from the title alone. Both fields are still empty here; the draft
        // restore in initData sets the final state.
        if (!TextUtils.isEmpty(mTitleEditText.getText().toString())) {
            setSendBtnColor(true);
        } else {
            setSendBtnColor(false);
        }
    }

    private String sAllSelect = "请选择";
    //获取收发范围数据
    private void getDefSendCityManagerRangeData() {
        // Areas or schools for levels 1, 2 and 4. The per-person cache is reused while under two
        // hours old (2*60*60*1000 = 7,200,000 ms); otherwise the data is fetched. A cached bean is
        // rendered as areas for level 1 and as schools for the other levels.
        ChooseAreaBean cachelist= (ChooseAreaBean) EyuApplication.I.readObject(mJyUser.getPersonid() + "eyu.ChooseAreaBean");
        long pre_time = EyuPreference.I().getLong(mJyUser.getPersonid() + "getChooseAreaList", 0l);
        if (cachelist!=null&&pre_time!=0&&(System.currentTimeMillis()-pre_time<2*60*60*1000)) {
            if(mJyUser.getLevel()==1){
                buildAreaName(cachelist);
            }else{
                buildSchoolName(cachelist);
            }
        } else {
            FinalHttp http = new FinalHttp();
            http.configTimeout(60000);
            AjaxParams params = new AjaxParams();
            params.put("orgaid",mJyUser.getOrgid());
            params.put("loginPlatformCode",mJyUser.getLoginPlatformCode());
            // GET with the user's org id and login platform code. Only result 000000 is used. Any
            // parse or field error is swallowed, which leaves chooseItemBeanList empty, so the
            // range row shows its retry toast.
            http.get(HttpActions.GETAAMAREASORSCHOOLS, params, new AjaxCallBack<String>() {

                public void onStart() {
                };

                public void onSuccess(String t) {
                    Log.d("T9", " Tearcher onSuccess +  " + t);
                    if (!TextUtils.isEmpty(t)) {
                        try {
                            JSONObject object = new JSONObject(t);
                            if (object.get("result").equals("000000")) {
                                Gson gsonsax = new GsonBuilder().serializeNulls().create();
                                ChooseAreaBean chooseAreaBean=gsonsax.fromJson(t,ChooseAreaBean.class);
                                // For an area admin, a first entry named 市直属 is inserted under the
                                // user's own org id and area code before the list is built;
                                // buildSendeeAsscoCity treats that name specially. A city admin's
                                // response is rendered as schools.
                                if(chooseAreaBean.getAdminType().equals("areaAdmin")){//区域管理员
                                    ChooseAreaBean.AreaListBean areaBean=new ChooseAreaBean.AreaListBean();
                                    areaBean.setAreaName("市直属");
                                    areaBean.setOrgaid(mJyUser.getOrgid());
                                    areaBean.setAreaCode(mJyUser.getAreaCode());
                                    chooseAreaBean.getAreaList().add(0,areaBean);
                                    buildAreaName(chooseAreaBean);
                                }else if(chooseAreaBean.getAdminType().equals("cityAdmin")) {//城市管理员
                                    buildSchoolName(chooseAreaBean);
                                }
                                // The bean is cached and timestamped whatever its adminType,
                                // inserted entry included, so the cache path within the next two
                                // hours sees the same list.
                                EyuApplication.I.saveObject(chooseAreaBean, mJyUser.getPersonid() + "eyu.ChooseAreaBean");
                                EyuPreference.I().putLong(mJyUser.getPersonid() + "getChooseAreaList", System.currentTimeMillis());
                            }
                        } catch (Exception ex) {

                        }
                    }
                }

                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Log.d("T9", " onFailure ");
                };
            });
        }
    }

    //获取收发范围数据
    private void getDefSendManagerRangeData() {
        // Grades for level 3, reused while the cache is under 30 minutes (1,800,000 ms) old.
        // Otherwise MessageBoxManager.getGradeList fetches them, and filterGradeData groups,
        // sorts, caches and stores them.
        ArrayList<Grade> cachelist = (ArrayList<Grade>) EyuApplication.I.readObject(mJyUser.getPersonid() + "eyu.grade");
        long pre_time = EyuPreference.I().getLong(mJyUser.getPersonid() + "getAllClassDataTime", 0l);
        if (cachelist != null && pre_time != 0 && System.currentTimeMillis() - pre_time < 30 * 60 * 1000) {
            mAllGradeList = cachelist;
        } else {
            MessageBoxManager messageBoxManager = new MessageBoxManager();
            messageBoxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String error) {
                    // On a failed fetch, an expired cache is still used and the error is shown.
                    // With no cache at all, nothing changes.
                    if (cachelist != null) {
                        mAllGradeList = cachelist;
                        ToastUtil.showLongToast(ClassNotifyCreateActivity.this, error);

                    }
                }

                @Override
                public void OnEnd(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only result 000000 is parsed. A bad body, or a NumberFormatException
                            // from sorting a non-numeric grade, is swallowed here and leaves
                            // mAllGradeList as it was.
                            if (object.get("result").equals("000000")) {
                                ArrayList<Grade> list = Grade.parseJSON(object.getString("list"));
                                filterGradeData(list);
                            }
                        } catch (Exception ex) {

                        }
                    }
                }

            });

            messageBoxManager.getGradeList();
        }
    }

    /**
     * Teacher organizations, read from the eyu.organize object while the per-person timestamp is
     * under 30 minutes old, otherwise posted for. The response is parsed and shown through
     * buildName; this method writes only the timestamp.
     */
    private void getDefSendTeacherRangeData() {
        ArrayList<Organize> cachelist = (ArrayList<Organize>) EyuApplication.I.readObject("eyu.organize");
        long pre_time = EyuPreference.I().getLong(mJyUser.getPersonid() + "getTeacherRangeTime", 0l);
        if (cachelist != null && pre_time != 0 && System.currentTimeMillis() - pre_time < 30 * 60 * 1000) {
            buildName(cachelist);
        } else {
            FinalHttp http = new FinalHttp();
            http.configTimeout(60000);
            AjaxParams params = new AjaxParams();
            String pwd = EyuPreference.I().getPwd();
            // Authenticates with the stored account and password when a password exists, otherwise
            // with the stored third-party login type and uid. The session id is added only when
            // present.
            if (!TextUtils.isEmpty(pwd)) {
                params.put("username", EyuPreference.I().getAccount());
                params.put("password", EyuPreference.I().getPwd());
            } else {
                String opertype = EyuPreference.I().getString("third_login_type", "");
                String thirdaccount = EyuPreference.I().getString("third_login_uid", "");
                params.put("opertype", opertype);
                params.put("thirdaccount", thirdaccount);
            }

            String usessionid = EyuPreference.I().getString("usessionid", "");
            if (!TextUtils.isEmpty(usessionid)) {
                params.put("usessionid", usessionid);
            }
            // The platform code is read from preferences keyed by account and defaults to an empty
            // string.
            params.put("loginPlatformCode", EyuPreference.I().getString(EyuPreference.I().getAccount()+"_loginPlatformCode",""));
            http.post(HttpActions.GETORGANIZE, params, new AjaxCallBack<String>() {

                public void onStart() {
                };

                public void onSuccess(String t) {
                    Log.d("T9", " Tearcher onSuccess +  " + t);
                    if (!TextUtils.isEmpty(t)) {
                        ArrayList<Organize> mCacheList = Organize.parseJSON(t);
                        buildName(mCacheList);
                        EyuPreference.I().putLong(mJyUser.getPersonid() + "getTeacherRangeTime", System.currentTimeMillis());
                    }
                }

                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Log.d("T9", " onFailure ");
                };

            });
        }

    }

    /**
     * Posts a Bundle with class_notify_create set to "1" on the default EventBus. It is called
     * after a successful send, once the local copy is queued.
     */
    private void sendDefaultSuccessMsg() {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("class_notify_create", "1");
        EventBus.getDefault().post(mbBundle);
    }

    // 将发送的内容存入数据库
    private void saveMessageToDB(String msgId) {
        // Builds a local Message for the sent notice from the server's msgId, with the notice as
        // JSON in its content, and hands it to ProcessTask for writing. Any JSON error skips the
        // write silently. NOTI_NUM_ISSHOW is also set to true in preferences.
        try {
            EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", true);
            Message message = new Message();
            message.setMsgId(msgId);
            // The subtype set here is overwritten below with "1,<orgid>" for school managers or
            // "0,<personid>" for others; only type 84 survives from these two lines.
            message.setSubType("84");
            message.setType(84);
            message.setFromOrTo(Constant.MsgWay.RECEIVE);
            message.setFromId(mJyUser.getPersonid());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgid", msgId);
            jsonObject.put("senderorgaid", mJyUser.getOrgid());
            jsonObject.put("createtime", System.currentTimeMillis());
            jsonObject.put("sender", mJyUser.getName());
            jsonObject.put("category", 84);
            jsonObject.put("msgtype", "notice");
            jsonObject.put("senderorganame", mJyUser.getOrganame());
            jsonObject.put("deadline", 0);
            JSONObject noticeJson = new JSONObject();
            noticeJson.put("content", mContentEditText.getText().toString());
            noticeJson.put("title", mTitleEditText.getText().toString());
            noticeJson.put("noticeMsgId", msgId);
            // School managers publish under the organization name and others under their own name.
            // The same test picks the subtype below.
            noticeJson.put("publisher", isSchoolManager() ? mJyUser.getOrganame() : mJyUser.getName());
            noticeJson.put("noticeType", 0);
            noticeJson.put("picUrl", "");
            noticeJson.put("appMessageUrl", "");
            jsonObject.put("notice", noticeJson);
            message.setContent(jsonObject.toString());
            message.setSubTypeName("self");
            message.setCreateTime(System.currentTimeMillis());
            message.setTopTime(System.currentTimeMillis());
            message.setState(1);
            message.setReadTime(0);
            if (isSchoolManager()) {
                message.setSubType("1," + mJyUser.getOrgid());
            } else {
                message.setSubType("0," + mJyUser.getPersonid());
            }

            new ProcessTask().execute(message);
        } catch (Exception ex) {
        }

    }

    /**
     * Grade state for level 3. mAllGradeList holds grades with their class lists (from the cache,
     * filterGradeData or the picker), mGradeList the distinct grades, mGradeInfoList the classes
     * of the grade at the same index, and mSelectGradeList the selected classes.
     */
    private ArrayList<Grade> mAllGradeList = new ArrayList<Grade>();
    private ArrayList<Grade> mGradeList = new ArrayList<Grade>();
    private ArrayList<ArrayList<GradeInfo>> mGradeInfoList = new ArrayList<ArrayList<GradeInfo>>();
    private ArrayList<GradeInfo> mSelectGradeList = new ArrayList<GradeInfo>();

    /**
     * Turns a flat list of class rows into grades with sorted class lists. Example: rows (grade 2,
     * A), (grade 1, B), (grade 2, C) become grades 1 and 2 with classes [B] and [A, C]. Results
     * are appended to mAllGradeList and mGradeInfoList, and grade i is paired with mGradeInfoList
     * entry i, so that list must start empty. Null or empty input writes nothing, not even a
     * timestamp.
     */
    private void filterGradeData(ArrayList<Grade> list) {

        if (list != null && list.size() > 0) {

            // 按年级去重
            ArrayList<Grade> tempGrade = new ArrayList<Grade>();
            // Keeps the first row seen for each grade value, checking against every kept row, so
            // the result has one row per grade in first-seen order before sorting.
            for (int i = 0; i < list.size(); i++) {
                Grade grade = list.get(i);
                if (tempGrade.size() != 0) {// 集合不为空
                    boolean isExte = false;
                    for (int j = 0; j < tempGrade.size(); j++) {
                        if (tempGrade.get(j).getGrade().equals(grade.getGrade())) {// 存在
                            isExte = true;
                            break;
                        }
                    }
                    if (!isExte) {
                        tempGrade.add(grade);
                    }
                } else {// 集合为空
                    tempGrade.add(grade);
                }
            }

            // Sorts numerically by grade. A non-numeric grade throws NumberFormatException, which
            // propagates to the caller's catch.
            Collections.sort(tempGrade, comparator);
            mGradeList = tempGrade;
            // 将班级信息存在到不同的班级中
            for (int i = 0; i < mGradeList.size(); i++) {
                ArrayList<GradeInfo> classGrade = new ArrayList<GradeInfo>();
                String grade_id = mGradeList.get(i).getGrade();
                for (int j = 0; j < list.size(); j++) {
                    Grade grade = list.get(j);
                    if (grade.getGrade().equals(grade_id)) {
                        classGrade.add(ConverTOGradeInfo(grade));
                    }
                }
                // Each grade's classes are gathered from the full input list and sorted before
                // being added, so mGradeInfoList grows by one list per distinct grade.
                Collections.sort(classGrade, comparatorClass);
                mGradeInfoList.add(classGrade);
            }

            // 将年级中添加班级数据
            if (mGradeList != null && mGradeList.size() > 0) {

                // Each new Grade copies the grade, name and class fields of the first row seen for
                // its grade and takes the class list at the same index.
                for (int i = 0; i < mGradeList.size(); i++) {
                    Grade grade = new Grade();
                    grade.setGrade(mGradeList.get(i).getGrade());
                    grade.setGradeName(mGradeList.get(i).getGradeName());
                    grade.setClassId(mGradeList.get(i).getClassId());
                    grade.setClassName(mGradeList.get(i).getClassName());
                    grade.setList(mGradeInfoList.get(i));
                    mAllGradeList.add(grade);
                }
            }

            // 将班级信息缓存到本地
            if (mAllGradeList != null && mAllGradeList.size() > 0) {
                // The cache is written only when grades exist. The timestamp that follows is
                // written whenever the input was non-empty.
                EyuApplication.I.saveObject(mAllGradeList, mJyUser.getPersonid() + "eyu.grade");
            }

            // 将保存时间存入到preference 中
            EyuPreference.I().putLong(mJyUser.getPersonid() + "getAllClassDataTime", System.currentTimeMillis());

        }

    }

    /**
     * Parses both grade strings as ints, so "10" sorts after "9", which a string comparison would
     * not do.
     */
    public Comparator<Grade> comparator = new Comparator<Grade>() {
        public int compare(Grade lhs, Grade rhs) {
            int lhsZimu = Integer.parseInt(lhs.getGrade());
            int rhsZimu = Integer.parseInt(rhs.getGrade());
            return lhsZimu > rhsZimu ? 1 : (lhsZimu == rhsZimu ? 0 : -1);
        }
    };

    /**
     * Compares gradeClass as strings, so "10" sorts before "9". A null on either side compares as
     * equal.
     */
    public Comparator<GradeInfo> comparatorClass = new Comparator<GradeInfo>() {
        public int compare(GradeInfo lhs, GradeInfo rhs) {
            int ret = 0;
            String lhsZimu = lhs.getGradeClass();
            String rhsZimu = rhs.getGradeClass();
            if (lhsZimu != null && rhsZimu != null) {
                ret = lhsZimu.compareTo(rhsZimu);
            }
            return ret;
        }
    };

    /**
     * Copies one row's grade, names, class id and org id into the GradeInfo used in class lists.
     */
    private GradeInfo ConverTOGradeInfo(Grade grade) {
        GradeInfo gradeInfo = new GradeInfo();
        gradeInfo.setGrade(grade.getGrade());
        gradeInfo.setGradeName(grade.getGradeName());
        gradeInfo.setClassName(grade.getClassName());
        gradeInfo.setClassId(grade.getClassId());
        gradeInfo.setOrgaId(grade.getOrgaId());
        return gradeInfo;
    }

    /**
     * Appends every class of every grade in mAllGradeList to mSelectGradeList, without clearing it
     * first.
     */
    private void buildSendClassData() {
        for (int i = 0; i < mAllGradeList.size(); i++) {
            Grade grade = mAllGradeList.get(i);
            mSelectGradeList.addAll(grade.getList());
        }
    }
    /**
     * Null or empty input leaves the previous organizes untouched. Otherwise each organization is
     * marked unchosen and added to mDisplayList as an organize entry, with its own id as both id
     * and organize id. mDisplayList is appended to, not cleared.
     */
    private void buildName(ArrayList<Organize> mCacheList) {
        if (mCacheList == null || mCacheList.size() == 0) {
            return;
        }
        organizes = mCacheList;
        for (int i = 0; i < organizes.size(); i++) {
            Organize organize = organizes.get(i);
            organize.setChoose(false);
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mCacheList.size(); i++) {
            stringBuffer.append(mCacheList.get(i).getOrganizeName());
            if (i != mCacheList.size() - 1) {
                stringBuffer.append("、");
            }
        }
        Log.d("T9", " stringBuffer.toString()  == " + stringBuffer.toString());
        if (stringBuffer.toString().length() > 0) {
        }
        // 设置默认
        for (int i = 0; i < mCacheList.size(); i++) {
            Organize organize = mCacheList.get(i);
            addSelectedBean(organize.getOrganizeId(), organize.getOrganizeName(), organize.getOrganizeId(), true);
        }
    }

    /**
     * Rebuilds chooseItemBeanList from the school list: every entry is unchosen, has type school,
     * and uses the org id as id and the org name as name. A null or empty school list returns
     * early and keeps the previous list.
     */
    private void buildSchoolName(ChooseAreaBean mCacheList) {
        if (mCacheList.getSchoolList() == null || mCacheList.getSchoolList().size() == 0) {
            return;
        }
        chooseItemBeanList.clear();
        for(int i=0;i<mCacheList.getSchoolList().size();i++){
            ChooseItemBean bean=new ChooseItemBean();
            bean.setOrgaid(mCacheList.getSchoolList().get(i).getOrgaid());
            bean.setOrganame(mCacheList.getSchoolList().get(i).getOrganame());
            bean.setAreacode(mCacheList.getSchoolList().get(i).getAreacode());
            bean.setId(mCacheList.getSchoolList().get(i).getOrgaid());
            bean.setName(mCacheList.getSchoolList().get(i).getOrganame());
            bean.setChoose(false);
            bean.setType("school");
            chooseItemBeanList.add(bean);
        }

    }

    /**
     * Same as buildSchoolName, but built from the area list, using area name and area code and the
     * type area.
     */
    private void buildAreaName(ChooseAreaBean mCacheList) {
        if (mCacheList.getAreaList() == null || mCacheList.getAreaList().size() == 0) {
            return;
        }
        chooseItemBeanList.clear();
        for(int i=0;i<mCacheList.getAreaList().size();i++){
            ChooseItemBean bean=new ChooseItemBean();
            bean.setOrgaid(mCacheList.getAreaList().get(i).getOrgaid());
            bean.setOrganame(mCacheList.getAreaList().get(i).getAreaName());
            bean.setAreacode(mCacheList.getAreaList().get(i).getAreaCode());
            bean.setId(mCacheList.getAreaList().get(i).getOrgaid());
            bean.setName(mCacheList.getAreaList().get(i).getAreaName());
            bean.setChoose(false);
            bean.setType("area");
            chooseItemBeanList.add(bean);
        }

    }

    /**
     * Copies a chosen area or school item into mDisplayList. The item's choose flag becomes the
     * entry's organize flag.
     */
    private void addSelectedBean(ChooseItemBean Sbean) {

        ContactSelectedBean bean = new ContactSelectedBean();
        bean.setId(Sbean.getId());
        bean.setName(Sbean.getName());
        bean.setOrganizeId(Sbean.getOrgaid());
        bean.setOrganize(Sbean.isChoose());
        bean.setType(Sbean.getType());
        bean.setAreacode(Sbean.getAreacode());
        mDisplayList.add(bean);
    }
    /**
     * Adds a display entry from plain values. buildName passes true, which lets getOrgInfoArray
     * tell organizations from people.
     */
    private void addSelectedBean(String id, String name, String organizeId, boolean isOrganize) {

        ContactSelectedBean bean = new ContactSelectedBean();
        bean.setId(id);
        bean.setName(name);
        bean.setOrganizeId(organizeId);
        bean.setOrganize(isOrganize);
        mDisplayList.add(bean);
    }

    /**
     * Clears the attachments and the textbook, chapter and subject ids and names, and sets the
     * title and content fields to empty strings.
     */
    private void clearCacheData() {
        mExtraList.clear();
        mChapterId = null;
        mChapterName = null;
        mTextbookId = null;
        mTextbookName = null;
        mSubjectId = null;
        mSubjectName = null;
        mTitle = "";
        mContent = "";
    }

    /**
     * Unlike clearCacheData, this seeds mTitle from the chapter name and restores the default
     * answer flags.
     */
    private void resetCacheData() {
        mExtraList.clear();
        mTitle = mChapterName;
        mContent = "";
        mNeedAnswer = DEFAULT_NEED_ANSWER;
        mAnswerType = DEFAULT_ANSWER_TYPE;
    }

    /**
     * Does nothing without a dialog button. Otherwise the button is enabled exactly when
     * mClassBeans is non-empty.
     */
    private void setDialogPublishEnable() {
        if (mDialogPublishBtn != null) {
            if (mClassBeans.isEmpty()) {
                mDialogPublishBtn.setEnabled(false);
            } else {
                mDialogPublishBtn.setEnabled(true);
            }
        }
    }

    private void sendSuccessWorkMsg() {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("work_create_success", "success");
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Opens UseCameraActivity. Its image_path result is forwarded to the image preview in
     * onActivityResult.
     */
    private void openImageCaptureMenu() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    private void openCustomGallery() {
        Intent i = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_DEFAULT_JIAXIAOBANG_shanghai");
        // Passes the remaining slots as the picker limit. Example: with 6 attachments, the picker
        // may return at most 3.
        i.putExtra("limit", 9 - mExtraList.size());
        //指定userId
        i.putExtra("UserId", mJyUser.getPersonid());
        startActivityForResult(i, PICK_FROM_GALLARY);
    }

    /**
     * Launches the video picker without a request code and without a count limit. The callers
     * check the attachment count first.
     */
    private void openLoaclVideo() {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_DEFAULT_JIAXIAOBANG_shanghai");
        intent.putExtra("UserId", mJyUser.getPersonid());
        startActivity(intent);

    }

    /**
     * Maps a picked resource to the JSON kept in mResourceList. An empty resId falls back to the
     * first entry of resIdList when one exists. The file id goes under resourceUrl, which
     * createResourcesExtra requires to be non-empty.
     */
    private JSONObject newResourceObject(ResInfo res) {
        JSONObject resourceObject = new JSONObject();
        try {
            String resId = res.getResId();
            if (TextUtils.isEmpty(resId) && res.resIdList != null && res.resIdList.size() > 0) {
                resId = res.resIdList.get(0);
            }

            resourceObject.put("resourceId", resId);
            resourceObject.put("resourceName", res.getTitle());
            resourceObject.put("resourceSize", res.fileSize);
            resourceObject.put("resourceExt", res.fileExt);
            resourceObject.put("resourceUrl", res.fid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resourceObject;
    }

    /**
     * Any result other than OK is ignored, so cancelled pickers leave the state unchanged. For OK
     * results, data is read without a null check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PICK_FROM_RESOURCES:
                // Each picked resource becomes an attachment, and the grid is refreshed once after
                // the loop.
                ArrayList<ResInfo> list = (ArrayList<ResInfo>) data.getSerializableExtra("ResourcesList");
                for (ResInfo res : list) {
                    createResourcesExtra(res, newResourceObject(res));
                }
                updateExtraGridView();
                break;
            case PICK_FROM_CAMERA:// 照相之后选图
                // The captured photo is not added directly; it goes to ImagePreviewActivity along
                // with the person id.
                final String path = data.getStringExtra("image_path");
                ImagePreviewActivity.launchToPublishGuidance(ClassNotifyCreateActivity.this, path, mJyUser.getPersonid());
                break;
            case SEND_RANGE_MANAGER:
                // The grade picker returns full grade lists, the display list and the selected
                // classes. buildIdAndName recomputes mSendIds, and isAllSelect shows the worker
                // box only for level 3 when every grade is chosen.
                mAllGradeList = (ArrayList<Grade>) data.getSerializableExtra("grades");
                mDisplayList = (ArrayList<ContactSelectedBean>) data.getSerializableExtra("displayList");
                mSelectGradeList = (ArrayList<GradeInfo>) data.getSerializableExtra("mSelectedGrade");
                buildIdAndName();
                isAllSelect();
                break;
            case SEND_RANGE_TEACHER:
                // The teacher picker result replaces the display list and organizes, and mSendIds
                // is rebuilt from the new list.
                mDisplayList = (ArrayList<ContactSelectedBean>)data.getSerializableExtra("displayList");
                organizes= (ArrayList<Organize>) data.getSerializableExtra("organizes");
                buildIdAndName();
                break;
            case SEND_RANGE_CITY_MANAGER:
                // Area picker result. buildIdAndAreas then writes the label that the area builders
                // later compare against.
                mDisplayList = (ArrayList<ContactSelectedBean>) data.getSerializableExtra("displayList");
                chooseItemBeanList= (ArrayList<ChooseItemBean>) data.getSerializableExtra("chooseItemBeanList");
                //选中并转字符串
                buildIdAndAreas();

                break;
            default:
                break;
        }
    }

    /**
     * True when no item is unchosen, so an empty list counts as all chosen. Example: three items
     * with one unchosen give false.
     */
    private boolean isCheckAll() {
        boolean isAll = true;
        for (int i = 0; i < chooseItemBeanList.size(); i++) {
            if (!(chooseItemBeanList.get(i).isChoose())) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    /**
     * Writes the range label. When every item is chosen it shows the user's area name, or, when
     * that name is empty, 全市 for level 1 and 全区 otherwise; these exact texts make
     * buildSendeeAsscoCity and buildSendeeAsscoDistinct target the whole area. Otherwise the
     * display names are joined with 、.
     */
    private void buildIdAndAreas() {
        if(isCheckAll()){
            if(mJyUser.getAreaName()==null || mJyUser.getAreaName().equals("")){
                if(mJyUser.getLevel()==1){
                    mSendNameTv.setText("全市");
                }else{
                    mSendNameTv.setText("全区");
                }
            }else{
                mSendNameTv.setText(mJyUser.getAreaName());
            }
        }else{
            StringBuilder names = new StringBuilder();
            for(int i=0;i<mDisplayList.size();i++){
                names.append(mDisplayList.get(i).getName());
                if(i!=mDisplayList.size()-1){
                    names.append("、");
                }
            }
            mSendNameTv.setText(names);
        }
    }

    /**
     * Rebuilds mSendIds from the display-list ids joined with 、. A null or empty list leaves
     * mSendIds unchanged.
     */
    private void buildIdAndName() {
        int i;
        if (mDisplayList != null && mDisplayList.size() > 0) {
            StringBuilder names = new StringBuilder();
            for (i = 0; i < mDisplayList.size(); i++) {
                names.append(mDisplayList.get(i).getName());
                if (i != mDisplayList.size() - 1) {
                    names.append("、");
                }
            }
        }
        if (mDisplayList != null && mDisplayList.size() > 0) {
            StringBuilder ids = new StringBuilder();
            for (i = 0; i < mDisplayList.size(); i++) {
                ids.append(mDisplayList.get(i).getId());
                if (i != mDisplayList.size() - 1) {
                    ids.append("、");
                }
            }

            Log.d("T9", " ids = " + ids.toString());
            mSendIds=ids.toString();

        }
    }

    /**
     * Order-sensitive comparison: the lists match only when sizes are equal and items are pairwise
     * equal. Two empty lists match.
     */
    public boolean compareResourceList(List<WorkBean> a, List<WorkBean> b) {
        if (a.size() == b.size()) {
            for (int i = 0; i < a.size(); i++) {
                if (!a.get(i).equals(b.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Both the system back key and the title-bar back button end here, so leaving always saves or
     * deletes the draft before finishing.
     */
    private void doBack() {
        saveDraft();

    }

    /**
     * Every path finishes the activity. With title, body and attachments all empty, the draft is
     * deleted. Otherwise the title, body, range lists, the four audience boxes, the confirm box
     * and any attachments are saved under the person-id key that initData reads.
     */
    private void saveDraft(){
        String title=mTitleEditText.getText().toString();
        String content=mContentEditText.getText().toString();
        if (TextUtils.isEmpty(title)&&TextUtils.isEmpty(content)){
            if (mExtraList==null||mExtraList.size()==0){
                EyuApplication.I.delCache(EyuPreference.I().getPersonId() + "_classNotify");
                finish();
            }else{
                ClassNotifyDraft classNotifyDraft=new ClassNotifyDraft();
                classNotifyDraft.setTitle(title);
                classNotifyDraft.setContent(content);
                classNotifyDraft.setmAllGradeList(mAllGradeList);
                classNotifyDraft.setmDisplayList(mDisplayList);
                classNotifyDraft.setOrganizes(organizes);
                classNotifyDraft.setParent_check(mParentCb.isChecked());
                classNotifyDraft.setStudent_check(mChildCb.isChecked());
                classNotifyDraft.setTeacher_check(mTeacherCb.isChecked());
                classNotifyDraft.setWork_check(mWorkerCb.isChecked());
                classNotifyDraft.setComfirm_check(mConfirmCb.isChecked());
                if (mExtraList!=null&&mExtraList.size()>0){
                    classNotifyDraft.setmExtraList(mExtraList);
                }
                EyuApplication.I.saveObject(classNotifyDraft,EyuPreference.I().getPersonId() + "_classNotify");
                finish();
            }
        }else{
            ClassNotifyDraft classNotifyDraft=new ClassNotifyDraft();
            classNotifyDraft.setTitle(title);
            classNotifyDraft.setContent(content);
            classNotifyDraft.setmAllGradeList(mAllGradeList);
            classNotifyDraft.setmDisplayList(mDisplayList);
            classNotifyDraft.setOrganizes(organizes);
            classNotifyDraft.setParent_check(mParentCb.isChecked());
            classNotifyDraft.setStudent_check(mChildCb.isChecked());
            classNotifyDraft.setTeacher_check(mTeacherCb.isChecked());
            classNotifyDraft.setWork_check(mWorkerCb.isChecked());
            classNotifyDraft.setComfirm_check(mConfirmCb.isChecked());
            if (mExtraList!=null&&mExtraList.size()>0){
                classNotifyDraft.setmExtraList(mExtraList);
            }
            EyuApplication.I.saveObject(classNotifyDraft,EyuPreference.I().getPersonId() + "_classNotify");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    /**
     * Dispatches clicks by view id. Attachment buttons enforce the 9-item cap before opening a
     * picker or the recorder.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit_title:
                mTitleEditText.setVisibility(View.VISIBLE);
                mTitleEditText.requestFocus();
                Editable etext = mTitleEditText.getText();
                mTitleEditText.setSelection(etext.toString().length());
                InputMethodUtil.showInputMethod(ClassNotifyCreateActivity.this, mTitleEditText,200);
                break;
            case R.id.btn_camera:
                // Allowed only below 9, so a tenth attachment is refused. A null list also gets
                // the refusal toast.
                if (mExtraList != null && mExtraList.size() < 9) {
                    openCustomGallery();
                } else {
                    Toast.makeText(ClassNotifyCreateActivity.this, "最多只能上传9个附件",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_video:
                if (mExtraList != null && mExtraList.size() < 9) {
                    openLoaclVideo();
                } else {
                    Toast.makeText(ClassNotifyCreateActivity.this, "最多只能上传9个附件",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_publish:
                // Empty content is rejected with a toast; non-empty content does nothing further
                // here.
                String content = mContentEditText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(ClassNotifyCreateActivity.this, "学习任务不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                break;
            case R.id.iv_clear:
                // Clearing the title also fires the title watcher, which hides the clear button
                // and disables sending.
                mTitleEditText.setText("");
                this.setSendBtnColor(false);
                break;
            case R.id.btn_voice:
                if (mExtraList != null && mExtraList.size() < 9) {
                    net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivity.launch(ClassNotifyCreateActivity.this, mJyUser.getPersonid());
                } else {
                    Toast.makeText(ClassNotifyCreateActivity.this, "最多只能上传9个附件",Toast.LENGTH_LONG).show();
                }
                break;
            // Send. The button is unclickable while disabled, and sendClassNotifyMessage re-checks
            // network, title, content and range.
            case R.id.rightBtn6:// 发送
                sendClassNotifyMessage();
                break;
            case R.id.leftBtn:
                doBack();
                break;

            case R.id.work_attach:
                showSheetDialog();
                break;
            case R.id.send_range_layout:
                // Area managers need the area list first. Until its load finishes, a retry toast
                // is shown instead of the picker.
                if (mJyUser.getLevel() == 1||mJyUser.getLevel()==2||mJyUser.getLevel()==4) {
                    if (chooseItemBeanList != null && chooseItemBeanList.size() > 0) {
                        Intent intent = new Intent(ClassNotifyCreateActivity.this, ChooseRangeForCityManagerActivity.class);
                        intent.putExtra("displayList", mDisplayList);
                        intent.putExtra("chooseItemBeanList", chooseItemBeanList);
                        startActivityForResult(intent, SEND_RANGE_CITY_MANAGER);
                    } else {
                        ToastUtil.showLongToast(ClassNotifyCreateActivity.this, "列表获取中，稍候重试...");
                    }
                }else if(mJyUser.getLevel() == 3){
                    Intent intent = new Intent(ClassNotifyCreateActivity.this, NotifyChooseActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, SEND_RANGE_CITY_MANAGER);
                } else {
                    Intent intent = new Intent(ClassNotifyCreateActivity.this, NotifyChooseActivity.class);
                    intent.putExtra("displayList", mDisplayList);
                    intent.putExtra("organizes", organizes);
                    intent.putExtra("type", 0);
                    startActivityForResult(intent, SEND_RANGE_TEACHER);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds an uploaded recording. The bean keeps the local path as url and the server downUrl as
     * download url, and its JSON goes into mResourceList. A null JSON shows the upload-failure
     * toast instead.
     */
    private void createVoiceExtra(Bundle bundle, JSONObject extraObject) {
        String path = bundle.getString("path");
        if (extraObject != null) {
            mResourceList.add(extraObject);
            WorkBean voice = new WorkBean();
            voice.setExtraType(HOMEWORK_TYPE_FOR_AUDIO);
            voice.setResourceId(extraObject.optString("resourceId"));
            voice.setUrl(path);
            voice.setDownload_url(extraObject.optString("downUrl"));
            voice.setResourceName(extraObject.optString("resourceName"));
            voice.setResourceExt(extraObject.optString("resourceExt"));
            voice.setResourceSize(extraObject.optString("resourceSize"));
            mExtraList.add(voice);
        } else {
            Toast.makeText(ClassNotifyCreateActivity.this, "上传附件失败", Toast.LENGTH_LONG).show();
        }

    }

    private void createPicExtra(Bundle bundle, JSONObject extraObject) {
        String imgPath = bundle.getString("path");
        if (extraObject != null) {
            mResourceList.add(extraObject);
            WorkBean pic = new WorkBean();
            pic.setExtraType(HOMEWORK_TYPE_FOR_PIC);
            pic.setResourceId(extraObject.optString("resourceId"));
            pic.setUrl(imgPath);
            pic.setDownload_url(extraObject.optString("downUrl"));
            pic.setResourceName(extraObject.optString("resourceName"));
            pic.setResourceExt(extraObject.optString("resourceExt"));
            pic.setResourceSize(extraObject.optString("resourceSize"));
            mExtraList.add(pic);
        } else {
            Toast.makeText(ClassNotifyCreateActivity.this, "上传附件失败", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Same as createVoiceExtra for a video. The local path feeds loadVideoThumb.
     */
    private void createVideoExtra(Bundle bundle, JSONObject extraObject) {
        String path = bundle.getString("path");
        if (extraObject != null) {
            mResourceList.add(extraObject);
            WorkBean video = new WorkBean();
            video.setExtraType(HOMEWORK_TYPE_FOR_VIDEO);
            video.setResourceId(extraObject.optString("resourceId"));
            video.setUrl(path);
            video.setDownload_url(extraObject.optString("downUrl"));
            video.setResourceName(extraObject.optString("resourceName"));
            video.setResourceExt(extraObject.optString("resourceExt"));
            video.setResourceSize(extraObject.optString("resourceSize"));
            mExtraList.add(video);
        } else {
            Toast.makeText(ClassNotifyCreateActivity.this, "上传附件失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The bean's resourceId is set from resourceUrl, not resourceId, which is what lets
     * deleteExtra match it later. A bean without a resourceUrl is not added to the grid.
     */
    private void createResourcesExtra(ResInfo resInfo, JSONObject extraObject) {
        if (extraObject != null) {
            mResourceList.add(extraObject);
            WorkBean workBean = new WorkBean();
            workBean.setExtraType(getResourcesType(resInfo.fileExt));
            workBean.setResourceId(extraObject.optString("resourceUrl"));
            workBean.setUrl(resInfo.downUrl);
            workBean.setResInfo(resInfo);
            if (!TextUtils.isEmpty(extraObject.optString("resourceUrl"))) {
                mExtraList.add(workBean);
            }
        } else {
            Toast.makeText(ClassNotifyCreateActivity.this, "上传附件失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tests picture support, then audio, then video; anything else is a plain resource. A null
     * extension is treated as empty.
     */
    private int getResourcesType(String ext) {
        if (ext == null) {
            ext = "";
        }
        return MediaUtils.isSupportPic(ext) ? HOMEWORK_TYPE_FOR_PIC : MediaUtils.isSupportAudio(ext) ? HOMEWORK_TYPE_FOR_AUDIO
                : MediaUtils.isSupportVideo(ext) ? HOMEWORK_TYPE_FOR_VIDEO : HOMEWORK_TYPE_FOR_RESOURCES;
    }

    /**
     * Passes the current list to the adapter and redraws. It is needed both after in-place edits
     * and after mExtraList is replaced.
     */
    private void updateExtraGridView() {
        if (mExtraList != null) {
            // 重新更新gridview
            mExtraAdapter.setExtraList(mExtraList);
        }
    }

    /**
     * Binds a picked video resource. The tile shows a thumbnail decoded from the bean url, delete
     * removes the bean and refreshes the grid, and a tap opens the resource detail screen.
     */
    private void initExtraVideoViewResources(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
        ImageView iv_logo = viewHolder.getView(R.id.iv_logo);
        iv_logo.setScaleType(ScaleType.CENTER_CROP);
        iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
        ImageView iv_logo_cover = viewHolder.getView(R.id.iv_logo_cover);
        iv_logo_cover.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
        ImageView delete = viewHolder.getView(R.id.btn_delete);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteExtra(workExtraUIBean);
                updateExtraGridView();


            }

        });
        loadVideoThumb(workExtraUIBean.getUrl(), iv_logo, extraImgwidth, extraImgwidth);
        viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkExtraResourcesDetailActivity.launchActivity(ClassNotifyCreateActivity.this, workExtraUIBean.getResInfo());
            }
        });
    }

    private void initExtraPicViewResources(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
        ImageView iv_logo = viewHolder.getView(R.id.iv_logo);
        ImageView delete = viewHolder.getView(R.id.btn_delete);
        delete.setVisibility(View.VISIBLE);
        iv_logo.setScaleType(ScaleType.CENTER_CROP);
        iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));

        // Picked pictures load from ResInfo.downUrl, not from the bean url.
        ImageLoader.getInstance().displayImage(workExtraUIBean.getResInfo().downUrl, iv_logo, EyuApplication.displayOptions(true, true));
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteExtra(workExtraUIBean);
                updateExtraGridView();
            }
        });

        viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkExtraResourcesDetailActivity.launchActivity(ClassNotifyCreateActivity.this, workExtraUIBean.getResInfo());
            }
        });
    }

    /**
     * Picked audio shows the bean's cached duration when it has one; otherwise it probes
     * ResInfo.downUrl in the background.
     */
    private void initExtraAudioViewResources(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
        LinearLayout lay = (LinearLayout) viewHolder.getView(R.id.lay);
        lay.setLayoutParams(new RelativeLayout.LayoutParams(extraImgwidth, extraImgwidth));
        ImageView delete = viewHolder.getView(R.id.btn_delete);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteExtra(workExtraUIBean);
                updateExtraGridView();
            }

        });
        TextView timeView = viewHolder.getView(R.id.tv_time_length);
        String time_lenght = workExtraUIBean.getVoice_lenght();
        if (TextUtils.isEmpty(time_lenght)) {
            String voice_path = workExtraUIBean.getResInfo().downUrl;
            setAudioDuration(timeView, voice_path, workExtraUIBean);
        } else {
            timeView.setText(time_lenght);
        }
        viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkExtraResourcesDetailActivity.launchActivity(ClassNotifyCreateActivity.this, workExtraUIBean.getResInfo());
            }
        });
    }

    /**
     * Removes the bean by equals, then the first resource JSON whose resourceUrl equals the bean's
     * resourceId. Returning right after that removal keeps the loop from reading past the shifted
     * index.
     */
    private void deleteExtra(WorkBean workExtraUIBean) {

        mExtraList.remove(workExtraUIBean);
        if (!mResourceList.isEmpty()) {

            for (int i = 0; i < mResourceList.size(); i++) {
                JSONObject extraObject = mResourceList.get(i);
                String resourceUrl = extraObject.optString("resourceUrl");
                if (resourceUrl.equals(workExtraUIBean.getResourceId())) {
                    mResourceList.remove(extraObject);
                    return;
                }
            }

        }
    }

    /**
     * Probes the duration on a new thread because prepare() blocks, then passes the result to the
     * UI thread through the view's tag. On failure the tag is not set by this call, and the text
     * changes only if the tag already holds an Integer.
     */
    private void setAudioDuration(final TextView tv, final String url, final WorkBean workExtraUIBean) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(url);
                    player.prepare();
                    int duration = player.getDuration();
                    tv.setTag(duration);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // stop() throws IllegalStateException when prepare did not succeed; it is
                    // caught so that release() still runs.
                    try {
                        player.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    player.release();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 获取时长失败时标签可能为空
                        if (tv != null && tv.getTag() instanceof Integer) {
                            int time = (Integer) tv.getTag();
                            // The integer division happens before ceil, so 4500 ms gives 4500/1000
                            // = 4 and the text 4''. The text is cached in the bean, so rebinding
                            // skips the probe.
                            String timelong = (int) Math.ceil((time / 1000)) + "''";
                            tv.setText(timelong);
                            workExtraUIBean.setVoice_lenght(timelong);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Decodes a thumbnail off the main thread and sets it only when a bitmap comes back. An empty
     * url gives no image.
     */
    private void loadVideoThumb(final String url, final ImageView imgView, final int width, final int height) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return TextUtils.isEmpty(url) ? null : Utils.createVideoThumbnail(url, width, height);
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
                if (bm != null) {
                    int w = bm.getWidth();
                    int h = bm.getHeight();
                    Log.e("peng", "loadVideoThumb, w=" + w + ", h=" + h);
                    imgView.setImageBitmap(bm);
                }
            }
        }.execute();
    }

    /**
     * Copies the six known keys from an upload result, using empty strings for missing ones, so
     * later optString reads find strings.
     */
    private JSONObject newResourceObject(JSONObject extraObject) {
        JSONObject resourceObject = new JSONObject();
        try {
            resourceObject.put("resourceId", extraObject.optString("resourceId"));
            resourceObject.put("resourceName", extraObject.optString("resourceName"));
            resourceObject.put("resourceSize", extraObject.optString("resourceSize"));
            resourceObject.put("resourceExt", extraObject.optString("resourceExt"));
            resourceObject.put("resourceUrl", extraObject.optString("resourceUrl"));
            resourceObject.put("downUrl", extraObject.optString("downUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourceObject;
    }

    /**
     * Uses only bundles whose upload_status equals UPLOAD_SUCCESS. The extra_info JSON is
     * normalised and dispatched by extra_type to the audio, picture or video builder; other types
     * add nothing but still refresh the grid. Malformed JSON is logged and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            if (net.cylalix.app.eyu.ui.loacl.media.Constant.UPLOAD_SUCCESS.equals(bundle.getString("upload_status"))) {
                String extraInfo = bundle.getString("extra_info");
                Log.d("T9", "extraInfo = " + extraInfo);
                try {
                    JSONObject extraObject = new JSONObject(extraInfo);
                    JSONObject resourceObject = newResourceObject(extraObject);
                    int extra_type = bundle.getInt("extra_type");
                    if (HOMEWORK_TYPE_FOR_AUDIO == extra_type) {
                        createVoiceExtra(bundle, resourceObject);
                    } else if (HOMEWORK_TYPE_FOR_PIC == extra_type) {
                        createPicExtra(bundle, resourceObject);
                    } else if (HOMEWORK_TYPE_FOR_VIDEO == extra_type) {
                        createVideoExtra(bundle, resourceObject);
                    }
                    updateExtraGridView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the image preview when an Intent event carries Use_Camera_flag true and the multi-pick
     * action, passing its image_path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra("Use_Camera_flag", false)) {
                String action = intent.getStringExtra("action");// 多选界面传过来的值
                boolean useCameraFlag = intent.getBooleanExtra("Use_Camera_flag", false);// 原图标志
                if (!TextUtils.isEmpty(action) && "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_DEFAULT_JIAXIAOBANG_shanghai".equals(action) && useCameraFlag) {// 原图标志
                    final String path = intent.getStringExtra("image_path");
                    ImagePreviewActivity.launchDefault(ClassNotifyCreateActivity.this, path, mJyUser.getPersonid());
                }
            }

        }
    }

    // 发送消息
    private void sendClassNotifyMessage() {

        // The checks run in order: network, title, content, range. Each failure shows a toast and
        // stops. Title and content are trimmed first, so whitespace alone counts as empty.
        if (NetWorkUtil.networkType(this) == -1) {
            Toast.makeText(ClassNotifyCreateActivity.this, R.string.network_offline, Toast.LENGTH_SHORT).show();
            return;
        }

        String title = mTitleEditText.getText().toString().trim();
        if (TextUtils.isEmpty(title)){
            ToastUtil.showToast(ClassNotifyCreateActivity.this, "请输入通知标题");
            return;
        }

        String des = mContentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(des)) {
            ToastUtil.showToast(ClassNotifyCreateActivity.this, "请输入通知内容");
            return;
        }

        // The range selection is read from the shared ChooseManager, not from mDisplayList; an area manager's from its label.
        boolean areaManager = mJyUser.getLevel() == 1 || mJyUser.getLevel() == 2 || mJyUser.getLevel() == 4;
        if(areaManager ? TextUtils.isEmpty(mSendNameTv.getText()) : chooseManager.getBeans().size()==0){
            ToastUtil.showToast(ClassNotifyCreateActivity.this, "请选择发送范围");
            return;
        }

        // A null result means either a build error or that the manager builder started an
        // asynchronous member fetch, which will call sendNotify itself.
        JSONObject json = buildParams(title, des);
        if (json != null) {
            sendNotify(json);
        }

    }

    /**
     * Makes the button unclickable before the request so a second tap does not send again. The
     * error and end callbacks make it clickable again.
     */
    private void sendNotify(JSONObject json) {
        mSendNotifyTv.setClickable(false);

        mSendNotifyTv.setTextColor(0Xffcacaca);
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialogForSend();
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
                mSendNotifyTv.setClickable(true);
                mSendNotifyTv.setTextColor(Color.WHITE);
                Toast.makeText(ClassNotifyCreateActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9", " result = " + result);
                dismissdialog();
                mSendNotifyTv.setClickable(true);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Success here is code 000000 under the key code, not the key result used
                        // by the range loaders. Any parse error is swallowed after the button has
                        // been made clickable.
                        if (jsonObject.getString("code").equals("000000")) {
                            Toast.makeText(ClassNotifyCreateActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                            chooseManager.saveToDb();
                            String msgId=jsonObject.getString("data");
                            // The local message, the event post, the draft deletion and the
                            // analytics event all need a msgId in data. Without one the activity
                            // still finishes.
                            if (!TextUtils.isEmpty(msgId)){
                                saveMessageToDB(msgId);
                                sendDefaultSuccessMsg();
                                EyuApplication.I.delCache(EyuPreference.I().getPersonId() + "_classNotify");
                                AnalyticsInfo analyticsInfo = new AnalyticsInfo();
                                analyticsInfo.putObject("Notice", msgId);
                                AnalyticsManager.track("SendMsg", analyticsInfo);
                            }
                            finish();
                        } else {
                            Toast.makeText(ClassNotifyCreateActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    mSendNotifyTv.setTextColor(Color.WHITE);
                    Toast.makeText(ClassNotifyCreateActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                }
            }

        });
        boxManager.sendClassNotify(json);

    }

    /**
     * orgType and msgType are set per level by buildParams. Each sendee builder writes sendeeDesc,
     * and on the department path getAllUsers reads it later.
     */
    private int orgType;
    private String msgType;
    private String sendeeDesc;

    /**
     * Builds {params: {...}} for sendClassNotify. Levels 1, 2 and 4 use orgType 4 and type 15008,
     * level 3 uses 3 and 15007, and other levels use 2 and 15006. Returns null on any exception,
     * and for level 3 when department members must be fetched first.
     */
    private JSONObject buildParams(String title, String des) {
        if (mJyUser.getLevel() == 1||mJyUser.getLevel()==2||mJyUser.getLevel()==4) {
            orgType = 4;
            msgType = "15008";
        } else if (mJyUser.getLevel() == 3) {
            orgType = 3;
            msgType = "15007";
        } else {
            orgType = 2;
            msgType = "15006";
        }

        JSONObject json = null;
        // Both codes come from per-account preferences, defaulting to the user's own values.
        // Example: login A and platform A give A; login A and platform B give A_B.
        String loginPlatformCode=EyuPreference.I().getString(mJyUser.getAccount()+"_loginPlatformCode",mJyUser.getLoginPlatformCode());
        String platformCode=EyuPreference.I().getString(mJyUser.getAccount()+"_platformCode",mJyUser.getPlatformCode());
        String sendeeMsgCode ;
        if (loginPlatformCode.equals(platformCode)){
            sendeeMsgCode=loginPlatformCode;
        }else{
            sendeeMsgCode=loginPlatformCode+"_"+platformCode;
        }
        try {
            json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orgType", orgType);
            // Users of type 3 or 4 publish as their organization; all others publish as
            // themselves.
            if (mJyUser.getSusertype().equals("3") || mJyUser.getSusertype().equals("4")) {
                jsonObject.put("publisherId", mJyUser.getOrgid());
                jsonObject.put("publisherName", mJyUser.getOrganame());
            }else{
                jsonObject.put("publisherId", mJyUser.getPersonid());
                jsonObject.put("publisherName", mJyUser.getName());
            }
            jsonObject.put("desc", des);
            jsonObject.put("client", 1);
            jsonObject.put("toApp", 1);
            Log.d("T9"," mCommentCb.isChecked() = " + mCommentCb.isChecked());
            // Comment and confirm flags are sent as 1 or 0 from the check boxes.
            jsonObject.put("isComment",mCommentCb.isChecked()?1:0);
            jsonObject.put("publisherMsgCode", sendeeMsgCode);
            jsonObject.put("needConfirm", mConfirmCb.isChecked() ? 1 : 0);
            JSONObject contentObj = new JSONObject();
            contentObj.put("text", des);
            jsonObject.put("content", contentObj);
            jsonObject.put("type", msgType);
            jsonObject.put("isTodo", 1);
            jsonObject.put("title", title);
            JSONArray attachArray = buildAttachAssco();
            jsonObject.put("attach", attachArray);

            JSONObject extraParamsObj = new JSONObject();
            extraParamsObj.put("title", title);
            extraParamsObj.put("classId", mJyUser.getClassid());
            extraParamsObj.put("className", mJyUser.getClassname());
            // sendeeType starts with 0 and 2, then depends on the type: 15008 adds 1, 3, 4, 5, 6;
            // 15007 adds 1 and 5; any other adds 1. Example: a teacher's request carries [0, 2,
            // 1].
            JSONArray userTypeArray = new JSONArray();
            userTypeArray.put(0);
            userTypeArray.put(2);
            if (msgType.equals("15008")) {
                userTypeArray.put(1);
                userTypeArray.put(3);
                userTypeArray.put(4);
                userTypeArray.put(5);
                userTypeArray.put(6);
            } else if (msgType.equals("15007")) {
                userTypeArray.put(1);
                userTypeArray.put(5);
            } else {
                userTypeArray.put(1);

            }
            extraParamsObj.put("sendeeType", userTypeArray);
            jsonObject.put("extraParams", extraParamsObj);

            JSONArray orgInfoArray = new JSONArray();
            JSONObject orgInfoObj = new JSONObject();
            // orgInfo uses the org for school managers and the class for others. It falls back to
            // the org when the chosen id or name is empty or the literal string "null".
            String id;
            if (isSchoolManager()) {
                id = mJyUser.getOrgid();
            } else {
                id = mJyUser.getClassid();
            }
            if (TextUtils.isEmpty(id) || "null".equals(id)) {
                id = mJyUser.getOrgid();
            }
            String name;
            if (isSchoolManager()) {
                name = mJyUser.getOrganame();
            } else {
                name = mJyUser.getClassname();
            }
            if (TextUtils.isEmpty(name) || "null".equals(name)) {
                name = mJyUser.getOrganame();
            }
            orgInfoObj.put("id", id);
            orgInfoObj.put("name", name);
            orgInfoObj.put("type", orgType);
            orgInfoArray.put(orgInfoObj);
            // orgId is picked by the same school-manager test, but without the empty or "null"
            // fallback.
            jsonObject.put("orgId", isSchoolManager() ? mJyUser.getOrgid() : mJyUser.getClassid());
            jsonObject.put("orgInfo", orgInfoArray);
            JSONArray sendeeAsscoArray = null;

            // Level 1 uses the city builder, levels 2 and 4 the district builder, level 3 the
            // manager builder, and other levels the teacher builder. Only the manager builder can
            // return null.
            if (mJyUser.getLevel()==1){
                sendeeAsscoArray=buildSendeeAsscoCity(sendeeMsgCode);
            }else if(mJyUser.getLevel()==2||mJyUser.getLevel()==4){
                sendeeAsscoArray=buildSendeeAsscoDistinct(sendeeMsgCode);
            }else if (mJyUser.getLevel() != 3) {
                sendeeAsscoArray = buildSendeeAsscoWithTeacher(sendeeMsgCode);
            } else {
                // jsonObject and json are passed along so the asynchronous department path can
                // fill sendeeDesc and sendeeAssco and send later.
                sendeeAsscoArray = buildSendeeAsscoWithManager(sendeeMsgCode,jsonObject,json);
                if (sendeeAsscoArray == null) {
                    return null;
                }
            }

            jsonObject.put("sendeeDesc", sendeeDesc);
            jsonObject.put("sendeeAssco", sendeeAsscoArray);
            json.put("params", jsonObject);
            Log.d("T9", "json = " + json.toString());
        } catch (Exception e) {
            return null;
        }
        return json;
    }

    /**
     * The chosen areas are collected into an "area" group under the user's own area code. The
     * whole area (all=1) is sent when the receiver text (mSendNameTv) reads 全区 or the user's area
     * name; otherwise the chosen orgs are listed.
     */
    private JSONArray buildSendeeAsscoDistinct(String sendeeMsgCode) {
        // An empty or null area list yields an empty array, and sendeeDesc keeps its previous
        // value.
        try {
            JSONArray array = new JSONArray();
            if (chooseItemBeanList == null || chooseItemBeanList.size() <= 0) {
                return array;
            }
            ArrayList<ChooseItemBean> classList = new ArrayList<>();
            ArrayList<ChooseItemBean> personList = new ArrayList<>();
            JSONArray allArray = new JSONArray();
            JSONObject asscoObj = new JSONObject();
            asscoObj.put("groupType", "area");
            asscoObj.put("messageCode", sendeeMsgCode);
            JSONObject classObj = new JSONObject();
            JSONArray arrayau1 = new JSONArray();
            JSONObject ob1 = new JSONObject();
            JSONObject ob2 = new JSONObject();
            sendeeDesc = "";
            StringBuilder sb = new StringBuilder();
            String stv=mSendNameTv.getText().toString();
            if(stv.equals("全区") || stv.equals(mJyUser.getAreaName())){
                sb.append(mJyUser.getAreaName());
                ob1.putOpt("all", 1);
            }else{
                ob1.putOpt("all", 0);
                JSONArray orgArray = new JSONArray();
                for(int i=0;i<chooseItemBeanList.size();i++){
                    if(chooseItemBeanList.get(i).isChoose()){
                        sb.append(chooseItemBeanList.get(i).getName());
                        if(i!=chooseItemBeanList.size()-1){
                            sb.append("、");
                        }
                        orgArray.put(chooseItemBeanList.get(i).getOrgaid());
                    }
                }
                ob1.putOpt("org", orgArray);
            }
            this.sendeeDesc = sb.toString();
            // The group is keyed by the user's own area code: {areaCode: {<code>: {all: 1}}} for
            // the whole area, or all 0 plus the chosen org ids.
            ob2.putOpt(mJyUser.getAreaCode(),ob1);
            classObj.put("areaCode", ob2);

            JSONArray userTypeArray = new JSONArray();
            // Audience comes from the check boxes: students 0, teachers 1, parents 2, workers 5.
            // The city builder uses the same mapping.
            if (mChildCb.isChecked()) {
                userTypeArray.put(0);
            }
            if (mTeacherCb.isChecked()) {
                userTypeArray.put(1);
            }
            if (mParentCb.isChecked()) {
                userTypeArray.put(2);
            }
            if (mWorkerCb.isChecked()) {
                userTypeArray.put(5);
            }
            classObj.put("userType", userTypeArray);
            asscoObj.put("groupParams", classObj);
            allArray.put(asscoObj);
            return allArray;
        } catch (Exception e) {
        }
        return new JSONArray();
    }

    /**
     * For level 1: builds one area group whose areaCode map has an entry per targeted area, and
     * sets sendeeDesc from the joined display names. An empty or null area list yields an empty
     * array.
     */
    private JSONArray buildSendeeAsscoCity(String sendeeMsgCode) {
        try {
            JSONArray array = new JSONArray();
            if (chooseItemBeanList == null || chooseItemBeanList.size() <= 0) {
                return array;
            }
            ArrayList<ChooseItemBean> classList = new ArrayList<>();
            ArrayList<ChooseItemBean> personList = new ArrayList<>();
            sendeeDesc = "";
            // 设置发送范围区域名
            StringBuilder sb = new StringBuilder();
            JSONArray allArray = new JSONArray();
            JSONObject asscoObj = new JSONObject();
            asscoObj.put("groupType", "area");
            asscoObj.put("messageCode", sendeeMsgCode);
            JSONObject classObj = new JSONObject();
            JSONArray arrayau1 = new JSONArray();
            JSONObject ob1 = new JSONObject();
            JSONObject ob2 = new JSONObject();
            String stv=mSendNameTv.getText().toString();

            //选中全市
            if(stv.equals("全市") || stv.equals(mJyUser.getAreaName())){
                // Whole city: a single entry under the user's own area code with all set to 1.
                ob1.putOpt("all", 1);
                ob2.putOpt(mJyUser.getAreaCode(),ob1);
                classObj.put("areaCode", ob2);
            }else{//选中部分
                for(int k=0;k<chooseItemBeanList.size();k++){
                    ob1 = new JSONObject();
                    // The 市直属 entry has no whole-area form; its orgs are listed individually. All
                    // of them are listed when the entry itself is chosen, otherwise just the
                    // chosen ones, and nothing is added when none qualify.
                    if(chooseItemBeanList.get(k).getName().equals("市直属")){//唯一的市直属
                        if(chooseItemBeanList.get(k).getList().size()>0){
                            JSONArray orgArray = new JSONArray();
                            ob1.put("all", 0);
                            for(int p=0;p<chooseItemBeanList.get(k).getList().size();p++){
                                if(chooseItemBeanList.get(k).isChoose() || chooseItemBeanList.get(k).getList().get(p).isChoose()){
                                    orgArray.put(chooseItemBeanList.get(k).getList().get(p).getOrgaid());
                                }
                            }
                            ob1.put("org", orgArray);
                            if(orgArray.length()>0){
                                ob2.put(chooseItemBeanList.get(k).getAreacode(), ob1);
                            }
                        }
                    }else{
                        // A fully chosen area becomes {all: 1} under its code. A partly chosen
                        // area lists its chosen org ids with all 0, and areas with no chosen org
                        // are left out. Example: area X chosen and Y with two of five orgs chosen
                        // give {X: {all: 1}, Y: {all: 0, org: [a, b]}}.
                        if(chooseItemBeanList.get(k).isChoose()){//该区全选
                            ob1.put("all", 1);
                            ob2.put(chooseItemBeanList.get(k).getAreacode(),ob1);
                        }else{//该区部分选中
                            if(chooseItemBeanList.get(k).getList().size()>0){
                                JSONArray orgArray = new JSONArray();
                                ob1.put("all", 0);
                                for(int p=0;p<chooseItemBeanList.get(k).getList().size();p++){
                                    if(chooseItemBeanList.get(k).getList().get(p).isChoose()){
                                        orgArray.put(chooseItemBeanList.get(k).getList().get(p).getOrgaid());
                                    }
                                }
                                ob1.put("org", orgArray);
                                if(orgArray.length()>0){
                                    ob2.put(chooseItemBeanList.get(k).getAreacode(), ob1);
                                }
                            }
                        }
                    }
                }
                classObj.put("areaCode", ob2);
            }
            for(int i=0;i<mDisplayList.size();i++){
                sb.append(mDisplayList.get(i).getName());
                if(i!=mDisplayList.size()-1){
                    sb.append("、");
                }
            }
            this.sendeeDesc = sb.toString();
            // Drops one trailing 、 if present.
            if(sendeeDesc.endsWith("、")){
                sendeeDesc = sendeeDesc.substring(0,sendeeDesc.length()-1);
            }
            JSONArray userTypeArray = new JSONArray();
            if (mChildCb.isChecked()) {
                userTypeArray.put(0);
            }
            if (mTeacherCb.isChecked()) {
                userTypeArray.put(1);
            }
            if (mParentCb.isChecked()) {
                userTypeArray.put(2);
            }
            if (mWorkerCb.isChecked()) {
                userTypeArray.put(5);
            }
            classObj.put("userType", userTypeArray);
            asscoObj.put("groupParams", classObj);
            allArray.put(asscoObj);
            return allArray;
        } catch (Exception e) {
        }
        return new JSONArray();
    }

    /**
     * Org ids already emitted by getOrgInfoArray, joined with commas. It is a field, so it keeps
     * growing across calls.
     */
    private String strOrgId = "";

    /**
     * Builds orgInfo entries, all of type 2, from the display list: organizations contribute their
     * organize id and name, people their class id and class name. Duplicates are skipped by a
     * substring test on strOrgId, so id 12 is skipped once 123 is present. Returns null on an
     * exception.
     */
    private JSONArray getOrgInfoArray() {
        try {
            JSONArray jsonArray = new JSONArray();
            if (mDisplayList != null && mDisplayList.size() > 0) {
                ArrayList<ContactSelectedBean> classList = new ArrayList<>();
                ArrayList<ContactSelectedBean> personList = new ArrayList<>();
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < mDisplayList.size(); i++) {
                    ContactSelectedBean bean = mDisplayList.get(i);
                    if (bean.isOrganize()) {
                        classList.add(bean);
                    } else {
                        personList.add(bean);
                    }
                }

                if (classList.size() > 0) {
                    for (int i = 0; i < classList.size(); i++) {
                        ContactSelectedBean classBean = classList.get(i);
                        if (strOrgId.contains(classBean.getOrganizeId())) {
                            continue;
                        }
                        strOrgId += classBean.getOrganizeId();
                        strOrgId += ",";
                        JSONObject classObj = new JSONObject();
                        classObj.put("id", classBean.getOrganizeId());
                        classObj.put("name", classBean.getName());
                        classObj.put("type", 2);
                        jsonArray.put(classObj);
                    }
                }

                if (personList.size() > 0) {
                    for (int i = 0; i < personList.size(); i++) {
                        ContactSelectedBean classBean = personList.get(i);
                        if (strOrgId.contains(classBean.getClassId())) {
                            continue;
                        }
                        strOrgId += classBean.getClassId();
                        strOrgId += ",";
                        JSONObject classObj = new JSONObject();
                        classObj.put("id", classBean.getClassId());
                        classObj.put("name", classBean.getClassName());
                        classObj.put("type", 2);
                        jsonArray.put(classObj);
                    }
                }
            }
            if (strOrgId.endsWith(",")) {
                strOrgId = strOrgId.substring(0, strOrgId.length() - 1);
            }
            return jsonArray;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Unchecks and hides the worker box first. It reappears only for level 3 when grades exist and
     * every one is chosen. Returns true only in that all-chosen case, and false for an empty list.
     */
    private boolean isAllSelect() {
        mWorkerCb.setChecked(false);
        mWorkerCb.setVisibility(View.INVISIBLE);
        if (mAllGradeList != null && mAllGradeList.size() > 0) {
            for (int i = 0; i < mAllGradeList.size(); i++) {
                if (!mAllGradeList.get(i).isChoose()) {
                    return false;
                }
            }
            if (mJyUser.getLevel() == 3) {
                mWorkerCb.setVisibility(View.VISIBLE);
            }
            return true;

        }
        return false;
    }

    /**
     * 老师
     */
    private JSONArray buildSendeeAsscoWithTeacher(String sendeeMsgCode) {
        // Teacher sendees come from the ChooseManager beans. Beans with isSelected 1 or an empty
        // organizeId are skipped. People go to the person group and classes to the class group,
        // and any other bean's member list is expanded into people. With no beans at all, an empty
        // array is returned.
        try {
            JSONArray array = new JSONArray();
            Collection<Organize> datas = chooseManager.getBeans().values();
            ArrayList<Organize> classList = new ArrayList<>();
            ArrayList<Organize> personList = new ArrayList<>();
            sendeeDesc = "";
            StringBuilder sb = new StringBuilder();
            if (datas != null && datas.size() > 0) {
                for (Organize item : datas) {
                    if (item.isSelected == 1) {
                        continue;
                    }
                    if (TextUtil.isEmpty(item.organizeId)) {
                        continue;
                    }

                    sb.append(item.getOrganizeName() + "、");
                    if (item.isPerson) {
                        personList.add(item);
                    } else if (item.isClass) {
                        classList.add(item);
                    } else {
                        if (item.getList() != null && item.getList().size() > 0) {
                            personList.addAll(convertMemberToOrganize(item.getList()));
                        }
                    }
                }
            } else {
                return array;
            }
            // Drops the trailing 、 appended after each name.
            this.sendeeDesc = sb.toString();
            if(sendeeDesc.length()>0){
                sendeeDesc = sendeeDesc.substring(0,sendeeDesc.length()-1);
            }
            JSONArray allArray = new JSONArray();
            if (classList.size() > 0) {
                // addPointByNum gets 10 per class here and 1 per person below, the same weights
                // bulidSchoolRequest uses.
                addPointByNum(mJyUser, classList.size() * 10);
                JSONObject asscoObj = new JSONObject();
                asscoObj.put("groupType", "class");
                asscoObj.put("messageCode", sendeeMsgCode);
                JSONArray classArray = new JSONArray();
                for (int i = 0; i < classList.size(); i++) {
                    Organize classBean = classList.get(i);
                    JSONObject classObj = new JSONObject();
                    classObj.put("id", classBean.getOrganizeId());
                    classObj.put("name", classBean.organizeName);
                    //添加userType
                    JSONArray userTypeArray = new JSONArray();
                    // Classes target students 0, teachers 1 and parents 2, and each entry excludes
                    // the sender's person id.
                    userTypeArray.put(0);
                    userTypeArray.put(1);
                    userTypeArray.put(2);
                    classObj.put("userType", userTypeArray);
                    JSONArray excludes = new JSONArray();
                    excludes.put(mJyUser.getPersonid());
                    classObj.put("excludes", excludes);
                    classArray.put(classObj);
                }
                asscoObj.put("groupParams", classArray);
                allArray.put(asscoObj);
            }
            if (personList.size() > 0) {
                addPointByNum(mJyUser, personList.size());

                JSONObject asscoObj = new JSONObject();
                asscoObj.put("groupType", "person");
                asscoObj.put("messageCode", sendeeMsgCode);
                JSONArray classArray = new JSONArray();
                for (int i = 0; i < personList.size(); i++) {
                    Organize classBean = personList.get(i);
                    JSONObject classObj = new JSONObject();
                    classObj.put("id", classBean.organizeId);
                    classObj.put("name", classBean.organizeName);
                    //添加userType
                    classObj.put("userType", classBean.getUserType());
                    JSONArray excludes = new JSONArray();
                    excludes.put(mJyUser.getPersonid());
                    classObj.put("excludes", excludes);
                    classArray.put(classObj);
                }
                asscoObj.put("groupParams", classArray);
                allArray.put(asscoObj);
            }
            return allArray;
        } catch (Exception e) {
        }
        return new JSONArray();
    }

    /**
     * Turns one department of a class node into a class entry. Under a stu_ or par_ parent, the id
     * gets the same prefix and the name gets 学生 or 家长 appended; bulidSchoolRequest strips both
     * again. Example: deptId 101 and name 一班 under a stu_ parent give stu_101 and 一班学生.
     */
    public Organize convertDept(Organize parent, DeptBean bean) {
        Organize organize = new Organize();
        organize.isClass = true;
        organize.parentName = parent.organizeName;
        organize.parentId = parent.organizeId;
        if (organize.parentId.startsWith("stu_")) {
            organize.organizeId = "stu_" + bean.deptId;
            organize.organizeName = bean.name + "学生";
        } else if (organize.parentId.startsWith("par_")) {
            organize.organizeId = "par_" + bean.deptId;
            organize.organizeName = bean.name + "家长";
        } else {
            organize.organizeId = bean.deptId;
            organize.organizeName = bean.name;
        }

        return organize;
    }

    /**
     * 管理者
     */
    private JSONArray buildSendeeAsscoWithManager(String sendeeMsgCode,JSONObject jsonObject,JSONObject json) {
        // Like the teacher builder, except that class beans with organizeType 1 are departments
        // whose members must be fetched. Other classes with deptBeans expand into one entry per
        // department.
        try {
            JSONArray array = new JSONArray();
            Collection<Organize> datas = chooseManager.getBeans().values();
            ArrayList<Organize> classList = new ArrayList<>();
            ArrayList<Organize> personList = new ArrayList<>();
            ArrayList<Organize> deptList = new ArrayList<>();
            sendeeDesc = "";
            // 设置发送范围区域名
            StringBuilder sb = new StringBuilder();
            if (datas != null && datas.size() > 0) {
                for (Organize item : datas) {
                    if (item.isSelected == 1) {
                        continue;
                    }
                    if (TextUtil.isEmpty(item.organizeId)) {
                        continue;
                    }

                    sb.append(item.getOrganizeName() + "、");
                    if (item.isPerson) {
                        personList.add(item);
                    } else if (item.isClass) {
                        if (item.organizeType == 1) {
                            deptList.add(item);
                        } else {
                            if (item.deptBeans != null && item.deptBeans.size() > 0) {
                                for (DeptBean b : item.deptBeans) {
                                    classList.add(convertDept(item, b));
                                }
                            } else {
                                classList.add(item);
                            }
                        }
                    } else {
                        if (item.getList() != null && item.getList().size() > 0) {
                            personList.addAll(convertMemberToOrganize(item.getList()));
                        }
                    }
                }
            } else {
                return array;
            }
            this.sendeeDesc = sb.toString();
            if(sendeeDesc.length()>0){
                sendeeDesc = sendeeDesc.substring(0,sendeeDesc.length()-1);
            }
            JSONArray allArray = null;

            // 选了部门时先异步拉取部门成员，再发送
            if (deptList.size() > 0) {
                // With departments, the member fetch runs asynchronously and allArray stays null,
                // which makes buildParams return null. getAllUsers then finishes the request and
                // calls sendNotify.
                getAllUsers(deptList, classList, personList, sendeeMsgCode,jsonObject,json);
            } else {
                allArray = bulidSchoolRequest(classList, personList, sendeeMsgCode);
            }
            return allArray;
        } catch (Exception e) {
        }
        return new JSONArray();
    }

    /**
     * Builds the class and person groups shared by both school builders, with the sender excluded
     * from each entry. JSON errors are thrown to the caller. Empty lists yield an empty array,
     * which getAllUsers reports as an empty selection.
     */
    private JSONArray bulidSchoolRequest(ArrayList<Organize> classList, ArrayList<Organize> personList, String sendeeMsgCode) throws Exception {
        JSONArray allArray = new JSONArray();
        if (classList.size() > 0) {
            addPointByNum(mJyUser, classList.size() * 10);

            JSONObject asscoObj = new JSONObject();
            asscoObj.put("groupType", "class");
            asscoObj.put("messageCode", sendeeMsgCode);
            JSONArray classArray = new JSONArray();
            for (int i = 0; i < classList.size(); i++) {
                Organize classBean = classList.get(i);
                JSONObject classObj = new JSONObject();
                String orgID = classBean.getOrganizeId();
                JSONArray userTypeArray = new JSONArray();
                // Prefixed ids target one audience: stu_ gives students (0) and par_ gives parents
                // (2). The 4-character prefix is cut from the id and the 2-character suffix from
                // the name. Example: stu_101 and 一班学生 become id 101, name 一班, userType [0].
                if (orgID.startsWith("stu_")) {
                    classObj.put("id", classBean.getOrganizeId().substring(4, classBean.getOrganizeId().length()));
                    classObj.put("name", classBean.organizeName.substring(0, classBean.organizeName.length() - 2));
                    userTypeArray.put(0);
                } else if (orgID.startsWith("par_")) {
                    classObj.put("id", classBean.getOrganizeId().substring(4, classBean.getOrganizeId().length()));
                    classObj.put("name", classBean.organizeName.substring(0, classBean.organizeName.length() - 2));
                    userTypeArray.put(2);
                } else {
                    classObj.put("id", classBean.getOrganizeId());
                    classObj.put("name", classBean.organizeName);
                    //添加userType
                    userTypeArray.put(0);
                    userTypeArray.put(1);
                    userTypeArray.put(2);
                }
                classObj.put("userType", userTypeArray);

                JSONArray excludes = new JSONArray();
                excludes.put(mJyUser.getPersonid());
                classObj.put("excludes", excludes);
                classArray.put(classObj);
            }
            asscoObj.put("groupParams", classArray);
            allArray.put(asscoObj);
        }
        // Person entries carry their own userType.
        if (personList.size() > 0) {
            addPointByNum(mJyUser, personList.size());

            JSONObject asscoObj = new JSONObject();
            asscoObj.put("groupType", "person");
            asscoObj.put("messageCode", sendeeMsgCode);
            JSONArray classArray = new JSONArray();
            for (int i = 0; i < personList.size(); i++) {
                Organize classBean = personList.get(i);
                JSONObject classObj = new JSONObject();
                classObj.put("id", classBean.organizeId);
                classObj.put("name", classBean.organizeName);
                //添加userType
                classObj.put("userType", classBean.getUserType());

                JSONArray excludes = new JSONArray();
                excludes.put(mJyUser.getPersonid());
                classObj.put("excludes", excludes);
                classArray.put(classObj);
            }
            asscoObj.put("groupParams", classArray);
            allArray.put(asscoObj);
        }
        return allArray;
    }

    /**
     * Turns each attachment into an attach entry. A JSON error stops the loop and returns the
     * entries built so far.
     */
    private JSONArray buildAttachAssco() {
        JSONArray attachArray = new JSONArray();
        try {
            if (mExtraList != null && mExtraList.size() > 0) {
                for (int i = 0; i < mExtraList.size(); i++) {
                    WorkBean workBean = mExtraList.get(i);
                    int fileType = (int) workBean.getExtraType();
                    // Server fileType: picture 1 becomes 0, audio 2 stays 2, and video, resources
                    // or any other type become 1.
                    if (fileType == HOMEWORK_TYPE_FOR_PIC) {
                        fileType = 0;
                    } else if (fileType == HOMEWORK_TYPE_FOR_AUDIO) {
                        fileType = 2;
                    } else {
                        fileType = 1;
                    }
                    JSONObject attachObj = new JSONObject();
                    attachObj.put("fileType", fileType);
                    attachObj.put("fileName", workBean.getResourceName());
                    attachObj.put("fileExt", workBean.getResourceExt());
                    attachObj.put("fileSize", workBean.getResourceSize());
                    attachObj.put("fileAlias", workBean.getResourceName());
                    attachObj.put("fileId", workBean.getResourceId());

                    // fileMd5 is the MD5 hex of the file name, not of the file content. When
                    // hashing fails, the name itself is sent.
                    String md5Name = encode(workBean.getResourceName());
                    if (TextUtils.isEmpty(md5Name)) {
                        md5Name = workBean.getResourceName();
                    }


                    attachObj.put("fileMd5", md5Name);
                    JSONObject extraJson = new JSONObject();
                    // The download url goes under baiduYunUrl, and the audio length is sent as 0.
                    extraJson.put("baiduYunUrl", workBean.getDownload_url());
                    extraJson.put("audioTimeLength", 0);
                    attachObj.put("fileExtra", extraJson);
                    attachArray.put(attachObj);
                }
                Log.d("T9", " attachArray = " + attachArray.toString());
            }
        } catch (Exception e) {
        }
        return attachArray;
    }

    /**
     * Action sheet buttons: 1 opens the gallery, 2 the audio recorder and 3 the video picker. Each
     * is refused once 9 attachments exist.
     */
    private void showSheetDialog() {

        ActionSheet.showSheetByWork(ClassNotifyCreateActivity.this, new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                if (whichButton == 1) {
                    if (mExtraList != null && mExtraList.size() < 9) {
                        openCustomGallery();
                    } else {
                        Toast.makeText(ClassNotifyCreateActivity.this, "最多只能上传9个附件",Toast.LENGTH_LONG).show();
                    }

                } else if (whichButton == 3) {
                    if (mExtraList != null && mExtraList.size() < 9) {
                        openLoaclVideo();
                    } else {
                        Toast.makeText(ClassNotifyCreateActivity.this, "最多只能上传9个附件",Toast.LENGTH_LONG).show();
                    }
                } else if (whichButton == 2) {
                    if (mExtraList != null && mExtraList.size() < 9) {
                        net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivity.launch(ClassNotifyCreateActivity.this, mJyUser.getPersonid());
                    } else {
                        Toast.makeText(ClassNotifyCreateActivity.this, "最多只能上传9个附件",Toast.LENGTH_LONG).show();
                    }

                }

            }
        },null);
    }

    /**
     * Rebuilds the range label after chooser events, as long as the activity is not finishing.
     * Beans with isSelected 1 or an empty organizeId are skipped. Example: A and B give A、B after
     * the trailing 、 is cut. With nothing left, the label is cleared and range shows the add icon;
     * otherwise the icon is removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String action) {
        if (!isFinishing()) {
            if ("action_choose_change".equals(action) || "action_choose_refresh".equals(action) || SHOW_RANGE.equals(action)) {
                Collection<Organize> datas = chooseManager.getBeans().values();
                boolean showName = false;
                StringBuilder builderName = new StringBuilder();
                if (datas.size() > 0) {
                    for (Organize item : datas) {
                        if (item.isSelected == 1) {
                            continue;
                        }
                        if (TextUtils.isEmpty(item.organizeId)) {
                            continue;
                        }
                        showName = true;
                        builderName.append(item.getOrganizeName() + "、");
                    }
                }

                if (showName) {
                    String name = builderName.subSequence(0, builderName.length() - 1).toString();
                    mSendNameTv.setText(name);
                    range.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    mSendNameTv.setText("");
                    range.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.notice_btn_add, 0);
                }
            }
        }
    }

    /**
     * Each member becomes a chosen person entry carrying name, person id, user type and zimu.
     */
    private ArrayList<Organize> convertMemberToOrganize(List<OrganizeMember> members) {
        ArrayList<Organize> organizes = new ArrayList<>();
        for (OrganizeMember b : members) {
            Organize organize = new Organize();
            organize.isPerson = true;
            organize.setChoose(true);
            organize.organizeName = b.getName();
            organize.organizeId = b.getPersonid();
            organize.userType = b.getUsertype();
            organize.zimu=b.getZimu();
            organizes.add(organize);
        }
        return organizes;
    }


    /**
     * Request body for the member lookup outside contact 7.0: the user's org id plus the
     * department ids in order.
     */
    public HashMap<String, Object> getMemberRequest(ArrayList<Organize> organizes) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("orgaId", mJyUser.getOrgid());
        request.put("deptIds", getDepts(organizes));
        return request;
    }

    /**
     * Fetches the members of the chosen departments, adds them as people, then builds the groups
     * and sends. The send button stays disabled meanwhile. Users on contact 7.0 page through
     * getOrgMemberList; everyone else makes one getUserListAll call.
     */
    public void getAllUsers(final ArrayList<Organize> organizes, final ArrayList<Organize> classList, final ArrayList<Organize> personList, final String sendeeMsgCode, final JSONObject jsonObject, final JSONObject json) {
        mSendNotifyTv.setClickable(false);
        mSendNotifyTv.setTextColor(0Xffcacaca);
        if (mJyUser.isUseContact7()) {//7.0
            // Joins department ids with commas and removes the last comma. Empty input gives an
            // empty string.
            StringBuilder sb = new StringBuilder();
            for (Organize o : organizes) {
                sb.append(o.organizeId).append(",");
            }
            if (organizes.size() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            final ArrayList<ContactBean> list = new ArrayList<>();
            loadDataV7(sb.toString(), 1, new BaseSubscriber<ContactListInfo>() {
                @Override
                public void doOnNext(ContactListInfo result) {
                    if ("000000".equals(result.getCode())) {
                        list.addAll(result.getResult().getMember_list());
                        // Paging continues while page * page_size < count, reusing this
                        // subscriber. Example: count 120 with page size 50: page 1 (50) and page 2
                        // (100) fetch again, and page 3 (150) stops.
                        if ((result.getResult().getPage() * result.getResult().getPage_size()) < (result.getResult().getCount())) {
                            loadDataV7(sb.toString(), result.getResult().getPage() + 1, this);
                        } else {
                            //加载完毕
                            for (ContactBean contactBean : list) {
                                // Members become person entries only after the last page arrives,
                                // and they are appended to personList.
                                Organize organize = new Organize();
                                organize.isPerson = true;
                                organize.organizeId = contactBean.getUser_id();
                                organize.organizeName = contactBean.getName();
                                organize.userType = contactBean.getUser_type();
                                personList.add(organize);
                            }
                            try {
                                JSONArray allArray = bulidSchoolRequest(classList, personList, sendeeMsgCode);
                                // An empty result shows an empty-selection toast and re-enables
                                // the button. Otherwise sendeeDesc and the groups go into the
                                // waiting request and sendNotify runs.
                                if (allArray == null || allArray.length() == 0) {
                                    ToastUtil.showToast(getActivity(), "所选部门或者班级人员为空，请重新选择");
                                    mSendNotifyTv.setClickable(true);
                                    mSendNotifyTv.setTextColor(Color.WHITE);
                                } else {
                                    jsonObject.put("sendeeDesc", sendeeDesc);
                                    jsonObject.put("sendeeAssco", allArray);
                                    json.put("params", jsonObject);
                                    sendNotify(json);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        // A non-success page shows the server message, and no request is built.
                        ToastUtil.showToast(result.getMessage());
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    ToastUtil.showToast("当前网络异常，请稍后再试");
                }
            });


        } else {//6.0
            HttpApi.Instanse().getChooseApi(mJyUser).getUserListAll(getMemberRequest(organizes)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                    BaseSubscriber<MemberAllResp>() {
                        @Override
                        public void doOnNext(MemberAllResp result) {
                            // Only retCode 000000 adds members. onComplete builds the request
                            // either way.
                            if (result != null && "000000".equals(result.retCode)) {
                                if (result.userList != null && result.userList.size() > 0) {
                                    for (MemberBean b : result.userList) {
                                        personList.add(convertMemberBean(b));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            try {
                                JSONArray allArray = bulidSchoolRequest(classList, personList, sendeeMsgCode);
                                if (allArray == null || allArray.length() == 0) {
                                    ToastUtil.showToast(getActivity(), "所选部门或者班级人员为空，请重新选择");
                                    mSendNotifyTv.setClickable(true);
                                    mSendNotifyTv.setTextColor(Color.WHITE);
                                } else {
                                    jsonObject.put("sendeeDesc", sendeeDesc);
                                    jsonObject.put("sendeeAssco", allArray);
                                    json.put("params", jsonObject);
                                    sendNotify(json);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
        }
    }

    /**
     * Department ids in list order; an empty list gives an empty array.
     */
    public String[] getDepts(ArrayList<Organize> organizes) {
        String[] depts = new String[organizes.size()];
        for (int i = 0; i < organizes.size(); i++) {
            depts[i] = organizes.get(i).organizeId;
        }
        return depts;
    }


    /**
     * Converts a member into a person entry. Unlike convertMemberToOrganize, the choose flag and
     * zimu are not set.
     */
    public Organize convertMemberBean(MemberBean b) {
        Organize organize = new Organize();
        organize.isPerson = true;
        organize.organizeId = b.personid;
        organize.organizeName = b.name;
        organize.userType = b.usertype;
        return organize;
    }
    /**
     * Requests one page of 50 members for the given department ids with the type list 1,3,4,5. It
     * subscribes on io, delivers on the main thread, and is disposed when the activity is
     * destroyed.
     */
    private void loadDataV7(String orgId, int page, BaseSubscriber<ContactListInfo> subscriber) {
        HttpApi.Instanse().getContactService().getOrgMemberList(mJyUser.getOrgid(), orgId, "1,3,4,5", page, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ContactListInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(subscriber);

    }

    /**
     * Grid adapter over the attachment list. Beans from local media render by their own kind, and
     * resource beans (type 5) render by file extension. The list reference is shared with
     * mExtraList until setExtraList replaces it.
     */
    private class ExtraAdapter extends BaseAdapter {
        List<WorkBean> extraList;

        public ExtraAdapter(List<WorkBean> extraList) {
            this.extraList = extraList;
        }

        @Override
        public int getCount() {
            return extraList.size();
        }

        @Override
        public WorkBean getItem(int position) {
            return extraList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The view type must match the layout getView picks for the same bean: picture 0, audio 1,
         * video 2, other resource 3. Resources use the same extension checks in the same order as
         * getView, and any other kind reports 0.
         */
        @Override
        public int getItemViewType(int position) {
            int type = 0;

            switch ((int) extraList.get(position).getExtraType()) {
                case HOMEWORK_TYPE_FOR_PIC:
                    type = 0;
                    break;
                case HOMEWORK_TYPE_FOR_AUDIO:
                    type = 1;
                    break;
                case HOMEWORK_TYPE_FOR_VIDEO:
                    type = 2;
                    break;
                case HOMEWORK_TYPE_FOR_RESOURCES:

                    String ext = extraList.get(position).getResInfo().fileExt;

                    if (ext == null) {
                        ext = "";
                    }

                    if (MediaUtils.isSupportPic(ext)) {
                        type = 0;
                    } else if (MediaUtils.isSupportAudio(ext)) {
                        type = 1;
                    } else if (MediaUtils.isSupportVideo(ext)) {
                        type = 2;
                    } else {
                        type = 3;
                    }
                    break;

                default:
                    type = 0;
                    break;
            }

            return type;
        }

        /**
         * Four layouts, so the view types run from 0 to 3.
         */
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * Swaps the list reference and redraws. It serves both new lists and in-place changes.
         */
        public void setExtraList(List<WorkBean> lt) {
            extraList = lt;
            notifyDataSetChanged();
        }

        /**
         * Picks the layout and binder by extra type. Local picture, audio and video beans use the
         * plain binders, and resource beans use the Resources binders or the generic resource
         * layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SimpleViewHolder viewHolder = null;
            int type = extraList.get(position).getExtraType();

            switch (type) {
                case HOMEWORK_TYPE_FOR_PIC:
                    viewHolder = SimpleViewHolder.get(ClassNotifyCreateActivity.this, convertView, parent,
                            R.layout.work_detail_extra_image_item);
                    initExtraPicView(extraList.get(position), viewHolder);
                    break;
                case HOMEWORK_TYPE_FOR_AUDIO:
                    viewHolder = SimpleViewHolder.get(ClassNotifyCreateActivity.this, convertView, parent,
                            R.layout.work_detail_extra_audio_item);
                    initExtraAudioView(extraList.get(position), viewHolder);
                    break;
                case HOMEWORK_TYPE_FOR_VIDEO:
                    viewHolder = SimpleViewHolder.get(ClassNotifyCreateActivity.this, convertView, parent,
                            R.layout.work_detail_extra_video_item);
                    initExtraVideoView(extraList.get(position), viewHolder);
                    break;
                case HOMEWORK_TYPE_FOR_RESOURCES:

                    String ext = extraList.get(position).getResInfo().fileExt;

                    if (ext == null) {
                        ext = "";
                    }

                    if (MediaUtils.isSupportPic(ext)) {
                        viewHolder = SimpleViewHolder.get(ClassNotifyCreateActivity.this, convertView, parent,
                                R.layout.work_detail_extra_image_item);
                        initExtraPicViewResources(extraList.get(position), viewHolder);
                    } else if (MediaUtils.isSupportAudio(ext)) {
                        viewHolder = SimpleViewHolder.get(ClassNotifyCreateActivity.this, convertView, parent,
                                R.layout.work_detail_extra_audio_item);
                        initExtraAudioViewResources(extraList.get(position), viewHolder);
                    } else if (MediaUtils.isSupportVideo(ext)) {
                        viewHolder = SimpleViewHolder.get(ClassNotifyCreateActivity.this, convertView, parent,
                                R.layout.work_detail_extra_video_item);
                        initExtraVideoViewResources(extraList.get(position), viewHolder);
                    } else {
                        viewHolder = SimpleViewHolder.get(ClassNotifyCreateActivity.this, convertView, parent,
                                R.layout.work_create_duidance_extra_resources_item);
                        initExtraResourcesView(extraList.get(position), viewHolder);
                    }
                    break;

                default:
                    break;
            }

            return viewHolder.getConvertView();
        }

        private void initExtraPicView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
            ImageView iv_logo = viewHolder.getView(R.id.iv_logo);
            ImageView delete = viewHolder.getView(R.id.btn_delete);
            delete.setVisibility(View.VISIBLE);
            iv_logo.setScaleType(ScaleType.CENTER_CROP);
            iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));

            if (workExtraUIBean.getResInfo() != null) {
                ImageLoader.getInstance().displayImage(workExtraUIBean.getUrl(), iv_logo,
                        EyuApplication.displayOptions(true, true));
            } else {
                ImageLoader.getInstance().displayImage("file://" + workExtraUIBean.getUrl(), iv_logo,
                        EyuApplication.displayOptions(true, true));
            }
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteExtra(workExtraUIBean);
                    updateExtraGridView();
                }
            });

            // Opens a gallery of every picture bean, starting at the tapped one. Example: [picture
            // a, audio, picture b] gives urls [a, b], and tapping b opens at index 1. If the url
            // is not found, the index stays 0.
            viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePackage imagePackage = new ImagePackage();
                    List<String> urls = new ArrayList<String>();
                    for (int i = 0; i < extraList.size(); i++) {
                        WorkBean workExtraUIBean = extraList.get(i);
                        if (workExtraUIBean.getExtraType() == HOMEWORK_TYPE_FOR_PIC) {
                            urls.add(workExtraUIBean.getUrl());
                        }
                    }
                    int index = 0;
                    for (int i = 0; i < urls.size(); i++) {
                        if (workExtraUIBean.getUrl().equals(urls.get(i))) {
                            index = i;
                            break;
                        }
                    }

                    imagePackage.setUrls(urls);
                    WorkExtraUtil.openPic(ClassNotifyCreateActivity.this, imagePackage, index);
                }
            });
        }

        private void initExtraAudioView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
            LinearLayout lay = (LinearLayout) viewHolder.getView(R.id.lay);
            lay.setLayoutParams(new RelativeLayout.LayoutParams(extraImgwidth, extraImgwidth));
            ImageView delete = viewHolder.getView(R.id.btn_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteExtra(workExtraUIBean);
                    updateExtraGridView();
                }

            });
            TextView timeView = (TextView) viewHolder.getView(R.id.tv_time_length);
            String time_lenght = workExtraUIBean.getVoice_lenght();
            // Local audio duration is probed from the bean url and cached in the bean after the
            // first probe.
            if (TextUtils.isEmpty(time_lenght)) {
                String voice_path = workExtraUIBean.getUrl();
                setAudioDuration(timeView, voice_path, workExtraUIBean);
            } else {
                timeView.setText(time_lenght);
            }
            viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WorkExtraUtil.openLocalAudio(ClassNotifyCreateActivity.this, workExtraUIBean.getUrl());
                }
            });
        }

        private void initExtraVideoView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
            ImageView iv_logo = (ImageView) viewHolder.getView(R.id.iv_logo);
            iv_logo.setScaleType(ScaleType.CENTER_CROP);
            iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
            ImageView iv_logo_cover = (ImageView) viewHolder.getView(R.id.iv_logo_cover);
            iv_logo_cover.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
            ImageView delete = viewHolder.getView(R.id.btn_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteExtra(workExtraUIBean);
                    updateExtraGridView();
                }
            });
            // The thumbnail is decoded from the local video path. A tap plays the video and logs
            // any failure.
            loadVideoThumb(workExtraUIBean.getUrl(), iv_logo, extraImgwidth, extraImgwidth);
            viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        WorkExtraUtil.openVideo(ClassNotifyCreateActivity.this, workExtraUIBean.getUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Generic resource tile: an icon from ResInfo, the title text, a delete button, and a tap
         * that opens the detail screen.
         */
        private void initExtraResourcesView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
            ImageView iv_logo = (ImageView) viewHolder.getView(R.id.iv_logo);
            iv_logo.setScaleType(ScaleType.CENTER_CROP);
            iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
            iv_logo.setBackgroundResource(workExtraUIBean.getResInfo().getWorkExtraIcon());

            TextView tv_title = (TextView) viewHolder.getView(R.id.tv_title);
            tv_title.setText(workExtraUIBean.getResInfo().getTitle());

            ImageView delete = viewHolder.getView(R.id.btn_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteExtra(workExtraUIBean);
                    updateExtraGridView();
                }
            });

            viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WorkExtraResourcesDetailActivity.launchActivity(ClassNotifyCreateActivity.this, workExtraUIBean.getResInfo());

                }
            });
        }
    }


    /**
     * Lower-case MD5 hex of the string's default-charset bytes, 32 characters long. Any exception,
     * including a null input, returns null.
     */
    public static String encode(String password)  {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] result = messageDigest.digest(password.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte b : result) {
                int num = b & 0xff;
                String hex = Integer.toHexString(num);
                // A byte below 0x10 gives a single hex digit, so a 0 is added first; for example,
                // 0x0a becomes 0a.
                if (hex.length() == 1) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Writes one Message through the DaoSession's MessageDao. When that returns true, it posts a
     * history-update Bundle on the EventBus.
     */
    private class ProcessTask extends net.cylalix.app.eyu.http.async.AsyncTask<Message, Integer, Boolean> {

        Message message = null;

        @Override
        protected Boolean doInBackground(Message... params) {
            // With no message given it returns false, so nothing is posted.
            if (params == null || params.length == 0) {
                return false;
            }

            message = params[0];

            DaoSession daoSession = EyuApplication.I.getDaoSession();
            MessageDao messageDao = daoSession.getMessageDao();
            messageDao.insertOrReplaceInTx(message);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The Bundle names the MsgPush broadcast with operate update and table history.
            if (result) {
                Bundle bundle = new Bundle();
                bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
                bundle.putString("operate", "update");
                bundle.putString("table", "history");
                EventBus.getDefault().post(bundle);
            }
        }
    }
}
