/*
 * Lets a teacher write a guided-study task for a textbook chapter: a title, the task text, whether
 * and how students answer, and up to nine attachments. The task can be saved as a draft or
 * published to chosen classes and groups. The launch helpers set an intent action that selects
 * create or edit mode, and edit mode first loads the stored task from the server and fills the
 * form. Attachments are kept in two parallel lists, WorkBean items drawn by ExtraAdapter's grid
 * and JSON resource objects sent to the server, both filled from activity results and EventBus
 * upload events. Publishing runs uploadToCmsAndSend, which may upload pending files one at a time,
 * then showSelectClassDialog fills mClassBeans and calls the create or update request; leaving
 * asks to save only when needAddGuidance finds the form changed.
 */
package net.cylalix.app.eyu.ui.work;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.entity.TeacheSubject;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.manager.UploadFileCmsManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivity;
import net.cylalix.app.eyu.ui.loacl.media.photo.ImageUtils;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoUtils;
import net.cylalix.app.eyu.ui.resources.WorkChooseResourcesActivity;
import net.cylalix.app.eyu.ui.resources.WorkExtraResourcesDetailActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkBean;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceManager;
import net.cylalix.app.eyu.util.JsonUitl;
import net.cylalix.app.eyu.util.Utils;
import net.cylalix.app.eyu.utils.CustomLengthFilter;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.GridViewForScrollView;
import net.cylalix.app.eyu.widget.SimpleViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every button in the title bar and form routes through onClick. The instance stays registered
 * with EventBus from onCreate to onDestroy, because attachment uploads and camera captures arrive
 * as posted events rather than as activity results.
 */
public class WorkCreateGuidanceActivity extends BaseActivity implements OnClickListener {

    private static final String ACTION_EDIT_GUIDANCE = "ACTION_EDIT_GUIDANCE";       //编辑导学
    private static final String ACTION_CREATE_GUIDANCE = "ACTION_CREATE_GUIDANCE";   //创建导学

    /**
     * Cap on attachments shared by every add path: buttons compare mExtraList.size() against it,
     * and pickers receive MAX_ATTACHS minus the current count, e.g. 9 - 6 = 3 more.
     */
    public static final int MAX_ATTACHS = 9;

    /**
     * Values 0 to 4 double as RadioGroup child indexes in refreshView and map to the server's
     * answerType strings "1" to "5" by adding one. getResourcesType returns 1, 2, 3 or 5 of these,
     * which line up with the WorkBean extra type codes used by ExtraAdapter (1 image, 2 audio, 3
     * video, 5 other resource).
     */
    private static final int HOMEWORK_TYPE_FOR_WORK = 0;
    private static final int HOMEWORK_TYPE_FOR_PIC = 1;
    private static final int HOMEWORK_TYPE_FOR_AUDIO = 2;
    private static final int HOMEWORK_TYPE_FOR_VIDEO = 3;
    private static final int HOMEWORK_TYPE_FOR_QUESTION = 4;
    /**
     * Never an answer type; it reaches WorkBean extra types only through getResourcesType, where 5
     * marks a resource that is neither image, audio nor video.
     */
    private static final int HOMEWORK_TYPE_FOR_RESOURCES = 5;

    /**
     * Defaults for a fresh form and for resetCacheData: students must answer ("1"), using the
     * unrestricted answer type ("1").
     */
    private static final String DEFAULT_NEED_ANSWER = "1";
    private static final String DEFAULT_ANSWER_TYPE = "1";

    /**
     * Title limit in characters. Typing past it only raises a toast, and the excess is cut off
     * when the title field loses focus.
     */
    private static final int MAX_TITLE_LENGTH = 64;

    private static final int SELECT_MEMBERS = 0;


    /**
     * Request code for the audio upload screen opened by gotoMusicPage; onActivityResult has no
     * case for it, so its result is ignored there.
     */
    private static final int UPLOAD_WORK_RECORD_REQUEST_CODE = 102;

    private JyUser mJyUser;
    /**
     * Same object as this; the upload callbacks inside uploadToCmsAndSend use it to show and
     * dismiss the activity's progress dialog.
     */
    private WorkCreateGuidanceActivity mActivity;

    //chapter
    private String mUserId;
    private String mChapterId;
    private String mChapterName;
    private String mTextbookId;
    private String mTextbookName;
    private String mSubjectId;
    private String mSubjectName;

    /**
     * Identifies the task being edited; set only in edit mode and sent with getGuidance,
     * updateAndPush and updateGuidance.
     */
    private String mGuidanceId;
    /**
     * Intent action copied by initData. Every create-or-edit decision compares it against the two
     * ACTION_ constants; with any other value needAddGuidance returns false and publishing sends
     * nothing.
     */
    private String mAction = "";
    /**
     * mTitle, mContent, mNeedAnswer and mAnswerType hold the last loaded or defaulted values.
     * needAddGuidance compares the live form against them to decide whether leaving needs a save
     * prompt.
     */
    private String mTitle = "";
    private String mContent = "";
    private String mNeedAnswer = DEFAULT_NEED_ANSWER;
    private String mAnswerType = DEFAULT_ANSWER_TYPE;

    //save the select teacheSubject or NewGroup
    private List<WorkClassBean> mClassBeans = new ArrayList<WorkClassBean>();

    private EditText mTitleEditText;
    private TextView mTitleEditTv;
    private ImageButton mClearBtn;
    private Button mPublishBtn;

    private RadioGroup answerTypeRG;
    private CheckBox needAnswerCB;

    private TextView typeTipTv;
    private EditText mContentEditText;

    /**
     * Answer type currently checked in the radio group, one of the HOMEWORK_TYPE_FOR_ values 0 to
     * 4; it is converted to the server's answerType string only at send time.
     */
    private int workType = HOMEWORK_TYPE_FOR_WORK;
    private ExtraAdapter mExtraAdapter;
    /**
     * Grid items for attachments. Each entry added in createVoiceExtra, createPicExtra,
     * createVideoExtra, createResourcesExtra or getGuidance gets a matching JSON entry in
     * mResourceList, and deleteExtra removes both.
     */
    private List<WorkBean> mExtraList = new ArrayList<WorkBean>();
    /**
     * Copy of mExtraList taken right after an edit-mode load; compareResourceList checks it
     * against the live list to see whether attachments changed.
     */
    private List<WorkBean> mTempExtraList = new ArrayList<WorkBean>();
    /**
     * Side length in pixels of each square attachment tile, computed once in initParams.
     */
    private int extraImgwidth;

    /**
     * JSON resource objects sent to the server as resourceList. deleteExtra pairs them with grid
     * items by matching their resourceUrl to WorkBean.getResourceId.
     */
    private List<JSONObject> mResourceList = new ArrayList<JSONObject>();
    private CheckBox isOpenCB;

    /**
     * Confirm button of the class-selection sheet, kept so row taps can enable it only while at
     * least one class is selected.
     */
    private Button mDialogPublishBtn;

    /**
     * Request codes for startActivityForResult. Camera capture and the resource picker are handled
     * in onActivityResult; the gallery code is passed to the picker but has no case there.
     */
    private static final int PICK_FROM_CAMERA = 1;

    private static final int PICK_FROM_GALLARY = 2;

    private static final int PICK_FROM_RESOURCES = 3;

    /**
     * Opens the form in create mode. The chapter, textbook and subject values are sent unchanged
     * with the create requests, and the chapter name seeds the default title.
     */
    public static void launchCreateGuidance(Context context, String chapterId, String chapterName,
                                            String mTextbookId, String mTextbookName, String mSubjectId, String mSubjectName) {
        Intent intent = new Intent(context, WorkCreateGuidanceActivity.class);
        intent.setAction(ACTION_CREATE_GUIDANCE);
        intent.putExtra("ChapterId", chapterId);
        intent.putExtra("ChapterName", chapterName);
        intent.putExtra("TextbookId", mTextbookId);
        intent.putExtra("TextbookName", mTextbookName);
        intent.putExtra("SubjectId", mSubjectId);
        intent.putExtra("SubjectName", mSubjectName);
        context.startActivity(intent);
    }

    /**
     * Opens the form in edit mode; onCreate or onNewIntent then fetches the stored task by this id
     * and fills the form.
     */
    public static void launchEditGuidance(Context context, String mGuidanceId) {
        Intent intent = new Intent(context, WorkCreateGuidanceActivity.class);
        intent.setAction(ACTION_EDIT_GUIDANCE);
        intent.putExtra("GuidanceId", mGuidanceId);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        clearCacheData();
        initData();
        if (mAction.equals(ACTION_EDIT_GUIDANCE)) {
            getGuidance(mGuidanceId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_create_guidance_activity);
        mActivity =  this;
        EventBus.getDefault().register(this);
        initData();
        initParams();
        initTitleViews();
        initViews();
        if (mAction.equals(ACTION_EDIT_GUIDANCE)) {
            getGuidance(mGuidanceId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no posted upload or camera event reaches a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData() {
        // Reads the mode and its extras. In create mode the default title becomes the chapter name
        // plus the "-导学" suffix, e.g. "Chapter 3" gives "Chapter 3-导学".
        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            if (mAction.equals(ACTION_CREATE_GUIDANCE)) {
                mChapterId = intent.getStringExtra("ChapterId");
                mChapterName = intent.getStringExtra("ChapterName");
                mTextbookId = intent.getStringExtra("TextbookId");
                mTextbookName = intent.getStringExtra("TextbookName");
                mSubjectId = intent.getStringExtra("SubjectId");
                mSubjectName = intent.getStringExtra("SubjectName");
                mTitle = mChapterName + "-导学";
            } else if (mAction.equals(ACTION_EDIT_GUIDANCE)) {
                mGuidanceId = intent.getStringExtra("GuidanceId");
            }
        }
    }

    private void initParams() {
        // Loads the signed-in user stored under "eyu.user"; mUserId feeds getGuidance, and the
        // user's class and group lists feed showSelectClassDialog.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserId = mJyUser.getPersonid();
        // Tile width fits four tiles across: screen width minus three 10dp gaps and two 5dp
        // margins, divided by 4 and floored. On a 1080px screen where dip2px gives 15 and 30,
        // totalOffset is 90 + 30 = 120 and each tile is (1080 - 120) / 4 = 240px.
        int mWidth = DisplayUtil.getScreenWidth(this);
        int margin = DisplayUtil.dip2px(this, 5);
        int offset = DisplayUtil.dip2px(this, 10);
        int totalOffset = offset * 3 + margin * 2;
        extraImgwidth = (int) Math.floor((mWidth - totalOffset) / 4.0);
    }

    private void initTitleViews() {
        // Sets up the title bar. The right-hand text button opens the teacher's saved tasks for
        // the current chapter, and back goes through doBack so unsaved changes prompt first.
        TextView titleTv = (TextView)findViewById(R.id.title);
        TextView rightBtn = (TextView)findViewById(R.id.rightBtn6);
        ImageButton backBtn = (ImageButton)findViewById(R.id.leftBtn);
        rightBtn.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        titleTv.setText("布置导学");
        rightBtn.setText("我的导学");
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        rightBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    private void initViews() {
        mPublishBtn = (Button) findViewById(R.id.btn_publish);
        mTitleEditText = (EditText) findViewById(R.id.et_title);
        mTitleEditTv = (TextView) findViewById(R.id.tv_edit_title);
        mTitleEditTv.setOnClickListener(this);
        mContentEditText = (EditText) findViewById(R.id.et_content);

        answerTypeRG = (RadioGroup) findViewById(R.id.rg_answer_type);
        needAnswerCB = (CheckBox) findViewById(R.id.cb_need_answer);
        typeTipTv = (TextView) findViewById(R.id.tv_type_tip);

        mPublishBtn.setOnClickListener(this);

        mClearBtn = (ImageButton) findViewById(R.id.iv_clear);
        mClearBtn.setOnClickListener(this);

        // Attachment buttons: btn_camera opens the multi-pick gallery, btn_voice the recording
        // sheet, btn_video the local video picker, and btn_resources the resource chooser;
        // btn_question has no action in onClick.
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_voice).setOnClickListener(this);
        findViewById(R.id.btn_video).setOnClickListener(this);
        findViewById(R.id.btn_resources).setOnClickListener(this);

        findViewById(R.id.btn_question).setOnClickListener(this);

        findViewById(R.id.all_lyt).setOnClickListener(this);
        mContentEditText.requestFocus();

        // The title uses two widgets, the EditText while focused and a TextView otherwise. Losing
        // focus swaps back to the TextView, cuts the text to MAX_TITLE_LENGTH and copies it over,
        // so the label never shows more than 64 characters.
        mTitleEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mClearBtn.setVisibility(View.VISIBLE);
                    mTitleEditText.setVisibility(View.VISIBLE);
                    mTitleEditTv.setVisibility(View.GONE);
                } else {
                    mClearBtn.setVisibility(View.GONE);
                    mTitleEditText.setVisibility(View.GONE);
                    mTitleEditTv.setVisibility(View.VISIBLE);
                    String title = mTitleEditText.getText().toString();
                    if (title.length() > MAX_TITLE_LENGTH) {
                        title = title.substring(0, MAX_TITLE_LENGTH);
                        mTitleEditText.setText(title);
                    }
                    mTitleEditTv.setText(title);
                }
            }
        });

        // Warns when an edit would end past the limit, since start + after is where the inserted
        // text ends; e.g. typing one character at position 64 gives 65. The text is still accepted
        // and trimmed later on focus loss.
        mTitleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int after) {
                if ((start + after) > MAX_TITLE_LENGTH) {
                    Toast.makeText(WorkCreateGuidanceActivity.this, "标题内容已超过最大字数限制", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Create mode shows the default chapter-based title at once; edit mode waits for
        // getGuidance and refreshView.
        if (mAction.equals(ACTION_CREATE_GUIDANCE)) {
            mTitleEditText.setText(mChapterName + "-导学");
            mTitleEditTv.setText(mChapterName + "-导学");
        }

        // Keeps workType and the hint text in step with the checked radio button; the five buttons
        // map to HOMEWORK_TYPE_FOR_WORK through HOMEWORK_TYPE_FOR_QUESTION.
        answerTypeRG.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_nlimited:
                        workType = HOMEWORK_TYPE_FOR_WORK;
                        typeTipTv.setText("由学生输入文本、照片、录音或视频完成练习");
                        break;
                    case R.id.rb_img:
                        workType = HOMEWORK_TYPE_FOR_PIC;
                        typeTipTv.setText("由学生拍摄照片完成练习");
                        break;
                    case R.id.rb_voice:
                        workType = HOMEWORK_TYPE_FOR_AUDIO;
                        typeTipTv.setText("由学生录制音频完成练习");
                        break;
                    case R.id.rb_video:
                        workType = HOMEWORK_TYPE_FOR_VIDEO;
                        typeTipTv.setText("由学生拍摄视频完成练习");
                        break;
                    case R.id.rb_question:
                        workType = HOMEWORK_TYPE_FOR_QUESTION;
                        typeTipTv.setText("由学生回答习题完成练习");
                        break;
                }
            }
        });

        // Hides the answer-type choices when no answer is needed. workType keeps its last value,
        // and the send methods still pass it alongside needAnswer "0".
        needAnswerCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    answerTypeRG.setVisibility(View.VISIBLE);
                    typeTipTv.setVisibility(View.VISIBLE);
                } else {
                    answerTypeRG.setVisibility(View.GONE);
                    typeTipTv.setVisibility(View.GONE);
                }
            }
        });


        CustomLengthFilter content_filter = new CustomLengthFilter(600);

        mContentEditText.setFilters(new InputFilter[]{content_filter});
        content_filter.setOnFullListener(new CustomLengthFilter.onFullListener() {

            @Override
            public void keep(int input) {
            }

            @Override
            public void isFull() {
                ToastUtil.showToast(WorkCreateGuidanceActivity.this, "长度超过300个字");
            }
        });
        // Rejects inserted text containing a character in the listed emoji and symbol ranges.
        // Returning "" discards the whole inserted chunk, while null keeps it as typed, so a paste
        // with one emoji among plain text is lost entirely.
        InputFilter emojiFilter = new InputFilter(){

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern emoji = Pattern.compile(
                    "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                      Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher emojiMatcher = emoji.matcher(source);
                if ( emojiMatcher.find()){
                    return "";
                }
                return null;
            }

        };
        mContentEditText.setFilters(new InputFilter[]{emojiFilter});
        // The grid adapter holds mExtraList by reference, so additions and removals show after
        // notifyDataSetChanged without copying.
        GridViewForScrollView gridView = (GridViewForScrollView) findViewById(R.id.gv_input_extra);
        mExtraAdapter = new ExtraAdapter(mExtraList);
        gridView.setAdapter(mExtraAdapter);
    }

    /**
     * Pushes the cached fields into the widgets after a load or reset. Answer type strings "1" to
     * "5" map back to workType 0 to 4; any other string leaves workType unchanged.
     */
    private void refreshView() {
        if (mTitle != null) {
            mTitleEditText.setText(mTitle);
            mTitleEditTv.setText(mTitle);
        }
        if (mContent != null) {
            mContentEditText.setText(mContent);
        }

        if (mNeedAnswer.equals("0")) {
            needAnswerCB.setChecked(false);
        } else {
            needAnswerCB.setChecked(true);
        }

        if (mAnswerType.equals("1")) {
            workType = HOMEWORK_TYPE_FOR_WORK;
        } else if (mAnswerType.equals("2")) {
            workType = HOMEWORK_TYPE_FOR_PIC;
        } else if (mAnswerType.equals("3")) {
            workType = HOMEWORK_TYPE_FOR_AUDIO;
        } else if (mAnswerType.equals("4")) {
            workType = HOMEWORK_TYPE_FOR_VIDEO;
        } else if (mAnswerType.equals("5")) {
            workType = HOMEWORK_TYPE_FOR_QUESTION;
        }
        // Picks the radio button by child index, which assumes the group's children are laid out
        // in the same order as the constants; e.g. workType 2 checks the third child.
        answerTypeRG.check(answerTypeRG.getChildAt(workType).getId());

        if (mExtraAdapter != null) {
            mExtraAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs before a new intent is read. It drops attachments and chapter data and empties title
     * and content, but leaves mNeedAnswer, mAnswerType, mGuidanceId and mTempExtraList as they
     * were.
     */
    private void clearCacheData() {
        mExtraList.clear();
        mResourceList.clear();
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
     * Returns the form to defaults after a draft is saved or discarded while staying on the page.
     * The title becomes the bare chapter name, without the "-导学" suffix used at launch.
     */
    private void resetCacheData() {
        mExtraList.clear();
        mResourceList.clear();
        mTitle = mChapterName;
        mContent = "";
        mNeedAnswer = DEFAULT_NEED_ANSWER;
        mAnswerType = DEFAULT_ANSWER_TYPE;
    }

    /**
     * Confirm stays disabled while no class or group is selected; nothing happens before the sheet
     * has been built.
     */
    private void setDialogPublishEnable() {
        if (mDialogPublishBtn != null) {
            if (mClassBeans.isEmpty())
                mDialogPublishBtn.setEnabled(false);
            else
                mDialogPublishBtn.setEnabled(true);
        }
    }

    /**
     * Builds the publish targets from the user's teaching classes (type "0") and groups (type
     * "1"), skipping entries already present by contains. The previous selection is cleared. With
     * exactly one target the task is sent at once; otherwise a bottom sheet lets the user pick one
     * or more.
     */
    private void showSelectClassDialog() {
        String teachesubjectlist = mJyUser.getTeachesubjectlist();
        List<WorkClassBean> tempTeacheClassList = null;
        tempTeacheClassList = new ArrayList<WorkClassBean>();
        if (!TextUtils.isEmpty(teachesubjectlist)) {
            List<TeacheSubject> teacheSubjects = TeacheSubjectlistManager.paserTeachesubjects(teachesubjectlist);
            for (int i = 0; i < teacheSubjects.size(); i++) {
                TeacheSubject teacheSubject = teacheSubjects.get(i);
                WorkClassBean classVo = new WorkClassBean();
                classVo.setClassId(teacheSubject.getClassid());
                classVo.setClassName(teacheSubject.getClassname());
                classVo.setClassType("0");
                if (!tempTeacheClassList.contains(classVo)) {
                    tempTeacheClassList.add(classVo);
                }
            }
        }
        // Sorting happens before groups are appended, so groups always follow all classes whatever
        // their names.
        if (tempTeacheClassList.size() > 1) {
            Collections.sort(tempTeacheClassList, new Order());
        }

        String newGroups = mJyUser.getNewGroups();
        if (!TextUtils.isEmpty(newGroups)) {
            List<NewGroupsBean> newGroupsBeans = TeacheSubjectlistManager.paserNewGroups(newGroups);
            for (int i = 0; i < newGroupsBeans.size(); i++) {
                NewGroupsBean newGroupsBean = newGroupsBeans.get(i);
                WorkClassBean classVo = new WorkClassBean();
                classVo.setClassId(newGroupsBean.getGroupId());
                classVo.setClassName(newGroupsBean.getGroupName());
                classVo.setClassType("1");
                if (!tempTeacheClassList.contains(classVo)) {
                    tempTeacheClassList.add(classVo);
                }
            }
        }

        mClassBeans.clear();
        // With exactly one target it is selected implicitly and the request goes out straight
        // away. With zero targets the else branch still shows the sheet, empty and with confirm
        // disabled.
        if (tempTeacheClassList.size() == 1) {
            mClassBeans.clear();
            mClassBeans.add(tempTeacheClassList.get(0));
            if (mAction.equals(ACTION_CREATE_GUIDANCE)) {
                createAndPushGuidance();
            } else if (mAction.equals(ACTION_EDIT_GUIDANCE)) {
                updateAndPushGuidance();
            }
        } else {
            final Dialog dlg = new Dialog(this, R.style.ActionSheet);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(
                    R.layout.dialog_publish_work_select_class, null);
            // A minimum width larger than any screen makes the sheet fill the dialog window's
            // width, and BOTTOM gravity with a large negative y places it at the bottom of the
            // screen.
            layout.setMinimumWidth(10000);
            ListView listView = (ListView) layout.findViewById(R.id.listView);
            listView.setAdapter(new ClassAdapter(tempTeacheClassList));
            mDialogPublishBtn = (Button) layout.findViewById(R.id.btn_confirm);
            setDialogPublishEnable();
            ImageView closeImg = (ImageView) layout.findViewById(R.id.iv_close);
            WindowManager.LayoutParams lp = dlg.getWindow()
                    .getAttributes();
            lp.x = 0;
            final int cMakeBottomH = -1000;
            lp.y = cMakeBottomH;
            lp.gravity = Gravity.BOTTOM;
            dlg.onWindowAttributesChanged(lp);
            dlg.setCanceledOnTouchOutside(true);
            dlg.setContentView(layout);
            // Confirm re-checks the selection before sending, then chooses the create or update
            // call by mAction.
            mDialogPublishBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClassBeans != null && mClassBeans.size() > 0) {
                        dlg.dismiss();
                        if (mAction.equals(ACTION_CREATE_GUIDANCE)) {
                            createAndPushGuidance();
                        } else if (mAction.equals(ACTION_EDIT_GUIDANCE)) {
                            updateAndPushGuidance();
                        }
                    } else {
                        Toast.makeText(WorkCreateGuidanceActivity.this, "请至少选择一个班级", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            closeImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    /**
     * Grid adapter for attachments. WorkBean extra types 1, 2 and 3 are image, audio and video
     * items from uploads or a loaded task; type 5 is a library resource whose file extension picks
     * one of four layouts.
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
         * Must agree with getView so a recycled view always has the layout its item needs: view
         * type 0 image, 1 audio, 2 video, 3 other resource. For extra type 5 the extension
         * decides, e.g. a picture extension gives 0 and an unrecognised one gives 3.
         */
        @Override
        public int getItemViewType(int position) {
            int type = 0;
            int extraType = extraList.get(position).getExtraType();
            switch (extraType) {
                case 1:
                    type = 0;
                    break;
                case 2:
                    type = 1;
                    break;
                case 3:
                    type = 2;
                    break;
                case 5:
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
            }
            return type;
        }

        /**
         * Four layouts: image, audio, video and generic resource.
         */
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * Swaps the backing list and redraws; updateExtraGridView passes mExtraList, the same list
         * the adapter already holds.
         */
        public void setExtraList(List<WorkBean> list) {
            extraList = list;
            notifyDataSetChanged();
        }

        /**
         * Inflates or reuses the layout for the item's extra type through SimpleViewHolder and
         * binds it with the matching init method. Type-5 items use the *Resources binders, which
         * read their URLs from ResInfo.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = extraList.get(position).getExtraType();
            SimpleViewHolder viewHolder = null;
            switch(type) {
                case 1:
                    viewHolder = SimpleViewHolder.get(WorkCreateGuidanceActivity.this,
                            convertView, parent, R.layout.work_detail_extra_image_item);
                    initExtraPicView(extraList.get(position), viewHolder);
                    break;
                case 2:
                    viewHolder = SimpleViewHolder.get(WorkCreateGuidanceActivity.this,
                            convertView, parent, R.layout.work_detail_extra_audio_item);
                    initExtraAudioView(extraList.get(position), viewHolder);
                    break;
                case 3:
                    viewHolder = SimpleViewHolder.get(WorkCreateGuidanceActivity.this,
                            convertView, parent, R.layout.work_detail_extra_video_item);
                    initExtraVideoView(extraList.get(position), viewHolder);
                    break;
                case 5:
                    String ext = extraList.get(position).getResInfo().fileExt;
                    if (ext == null) {
                        ext = "";
                    }
                    if (MediaUtils.isSupportPic(ext)) {
                        viewHolder = SimpleViewHolder.get(WorkCreateGuidanceActivity.this,
                                convertView, parent, R.layout.work_detail_extra_image_item);
                        initExtraPicViewResources(extraList.get(position), viewHolder);
                    } else if (MediaUtils.isSupportAudio(ext)) {
                        viewHolder = SimpleViewHolder.get(WorkCreateGuidanceActivity.this,
                                convertView, parent, R.layout.work_detail_extra_audio_item);
                        initExtraAudioViewResources(extraList.get(position), viewHolder);
                    } else if (MediaUtils.isSupportVideo(ext)) {
                        viewHolder = SimpleViewHolder.get(WorkCreateGuidanceActivity.this,
                                convertView, parent, R.layout.work_detail_extra_video_item);
                        initExtraVideoViewResources(extraList.get(position), viewHolder);
                    } else {
                        viewHolder = SimpleViewHolder.get(WorkCreateGuidanceActivity.this,
                                convertView, parent, R.layout.work_create_duidance_extra_resources_item);
                        initExtraResourcesView(extraList.get(position), viewHolder);
                    }
                    break;
            }
            return viewHolder.getConvertView();
        }

        private void initExtraPicView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
            ImageView iv_logo = viewHolder.getView(R.id.iv_logo);
            ImageView delete = viewHolder.getView(R.id.btn_delete);
            delete.setVisibility(View.VISIBLE);
            iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth,extraImgwidth));
            if (workExtraUIBean.getResInfo() != null) {
                ImageLoader.getInstance().displayImage(workExtraUIBean.getUrl(), iv_logo,
                        ImageUtils.displayOptions(true));
            } else {
                ImageLoader.getInstance().displayImage("file://" + workExtraUIBean.getUrl(), iv_logo,
                        ImageUtils.displayOptions(true));
            }
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteExtra(workExtraUIBean);
                    updateExtraGridView();
                }
            });
            viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePackage imagePackage = new ImagePackage();
                    List<String> urls = new ArrayList<String>();
                    // Collects image URLs in list order; index becomes the clicked item's position
                    // among them, e.g. the third image gives 2. If the URL is not found the viewer
                    // starts at 0.
                    for (int i = 0; i < extraList.size(); i++) {
                        WorkBean item = extraList.get(i);
                        if (item.getExtraType() == 1) {
                            urls.add(item.getUrl());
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
                    WorkExtraUtil.openPic(WorkCreateGuidanceActivity.this, imagePackage, index);
                }
            });
        }

        /**
         * Audio tile. It shows the stored length text when present and otherwise probes the file's
         * duration in the background. Tapping plays remote items (URL starting with "http")
         * through openAudio and all others as local files.
         */
        private void initExtraAudioView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
            LinearLayout lay = (LinearLayout) viewHolder.getView(R.id.lay);
            lay.setLayoutParams(new RelativeLayout.LayoutParams(extraImgwidth, extraImgwidth));
            ImageView delete = (ImageView) viewHolder.getView(R.id.btn_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteExtra(workExtraUIBean);
                    updateExtraGridView();
                }
            });
            TextView timeView = (TextView) viewHolder.getView(R.id.tv_time_length);
            String time_lenght = workExtraUIBean.getVoice_lenght();
            if (TextUtils.isEmpty(time_lenght)) {
                String voice_path = workExtraUIBean.getUrl();
                setAudioDuration(timeView, voice_path, workExtraUIBean);
            } else {
                timeView.setText(time_lenght);
            }
            viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (workExtraUIBean.getUrl().startsWith("http")) {
                        WorkExtraUtil.openAudio(WorkCreateGuidanceActivity.this, workExtraUIBean.getUrl());
                    } else {
                        WorkExtraUtil.openLocalAudio(WorkCreateGuidanceActivity.this, workExtraUIBean.getUrl());
                    }
                }
            });
        }

        /**
         * Video tile with its thumbnail from the image loader. Tapping a resource-backed item
         * whose extension the player cannot handle opens the preview screen, telling it whether
         * the file already sits in the guidance download folder; other items play through
         * openVideo.
         */
        private void initExtraVideoView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
            ImageView iv_logo = viewHolder.getView(R.id.iv_logo);
            iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
            ImageView iv_logo_cover = viewHolder.getView(R.id.iv_logo_cover);
            iv_logo_cover.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
            ImageView delete = viewHolder.getView(R.id.btn_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteExtra(workExtraUIBean);
                    updateExtraGridView();
                }
            });
            iv_logo.setImageDrawable(null);
            ImageLoader.getInstance().displayImage(workExtraUIBean.getUrl(), iv_logo, VideoUtils.displayDefaultOptions());
            viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String ext = null;
                        if (workExtraUIBean.getResInfo() != null) {
                            ext = workExtraUIBean.getResInfo().fileExt;
                        }
                        if (!TextUtils.isEmpty(ext) && MediaUtils.isNoSupportVideoPlay(ext)) {
                            // Expected local copy: the guidance folder, then the resource id and
                            // file name joined with no separator, e.g. id "12" and name "clip.mkv"
                            // give ".../12clip.mkv".
                            String filePath = FileUtil.getWorkGuidanceFilePath() + File.separator + workExtraUIBean.getResInfo().getResId()+workExtraUIBean.getResInfo().fileName;
                            boolean isExist = FileUtil.checkFileExist(filePath);
                            GuidancePreviewActivity.launch(WorkCreateGuidanceActivity.this, convertGuidanceBean(workExtraUIBean.getResInfo()), isExist,true);

                        } else {
                            WorkExtraUtil.openVideo(WorkCreateGuidanceActivity.this, workExtraUIBean.getUrl());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Resource image tile. It always reads downUrl from ResInfo, so it requires a ResInfo, and
         * tapping opens the resource detail screen instead of the image viewer.
         */
        private void initExtraPicViewResources(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
            ImageView iv_logo = viewHolder.getView(R.id.iv_logo);
            ImageView delete = viewHolder.getView(R.id.btn_delete);
            delete.setVisibility(View.VISIBLE);
            iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth,extraImgwidth));

            ImageLoader.getInstance().displayImage(workExtraUIBean.getResInfo().downUrl, iv_logo,
                    ImageUtils.displayOptions(true));
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteExtra(workExtraUIBean);
                    updateExtraGridView();
                }
            });

            viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WorkExtraResourcesDetailActivity.launchActivity(WorkCreateGuidanceActivity.this, workExtraUIBean.getResInfo());
                }
            });
        }
        /**
         * Resource audio tile. It probes the duration from the resource download URL when no
         * length text is stored, and tapping opens resource details.
         */
        private void initExtraAudioViewResources(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
            LinearLayout lay = (LinearLayout) viewHolder.getView(R.id.lay);
            lay.setLayoutParams(new RelativeLayout.LayoutParams(extraImgwidth, extraImgwidth));
            ImageView delete = (ImageView) viewHolder.getView(R.id.btn_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteExtra(workExtraUIBean);
                    updateExtraGridView();
                }
            });

            TextView timeView = (TextView) viewHolder.getView(R.id.tv_time_length);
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
                    WorkExtraResourcesDetailActivity.launchActivity(WorkCreateGuidanceActivity.this, workExtraUIBean.getResInfo());

                }

            });

        }

        /**
         * Resource video tile. Its thumbnail is generated from ResInfo.thumbnailUrl off the main
         * thread at tile size.
         */
        private void initExtraVideoViewResources(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
            ImageView iv_logo = viewHolder.getView(R.id.iv_logo);
            iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
            ImageView iv_logo_cover = viewHolder.getView(R.id.iv_logo_cover);
            iv_logo_cover.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
            ImageView delete = viewHolder.getView(R.id.btn_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteExtra(workExtraUIBean);
                    updateExtraGridView();
                }
            });
            loadVideoThumb(workExtraUIBean.getResInfo().thumbnailUrl, iv_logo, extraImgwidth, extraImgwidth);
            viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WorkExtraResourcesDetailActivity.launchActivity(WorkCreateGuidanceActivity.this, workExtraUIBean.getResInfo());
                }
            });
        }

        /**
         * Generic resource tile with icon and title from ResInfo. Courseware extensions open their
         * preview URL in the in-app browser with zoom and auto-landscape options, courseware
         * without a preview URL does nothing on tap, and other types open the detail screen.
         */
        private void initExtraResourcesView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
            ImageView iv_logo = viewHolder.getView(R.id.iv_logo);
            iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
            iv_logo.setBackgroundResource(workExtraUIBean.getResInfo().getWorkExtraIcon());

            TextView tv_title = viewHolder.getView(R.id.tv_title);
            tv_title.setText(workExtraUIBean.getResInfo().getTitle());

            ImageView delete = viewHolder.getView(R.id.btn_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteExtra(workExtraUIBean);
                    updateExtraGridView();
                }
            });
            viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fileExt = workExtraUIBean.getResInfo().fileExt;
                    if (MediaUtils.isSupportCourseware(fileExt)) {
                        String previewUrl = workExtraUIBean.getResInfo().previewUrl;
                        String title = workExtraUIBean.getResInfo().getTitle();
                        if (!TextUtils.isEmpty(previewUrl)) {
                            Intent intent = new Intent(WorkCreateGuidanceActivity.this, X5BrowserActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", previewUrl);
                            intent.putExtra("title", title);
                            intent.putExtra("showTitle", true);
                            intent.putExtra("isSupportZoom", true);
                            intent.putExtra("isBuiltInZoomControls",true);
                            intent.putExtra("isLoadWithOverviewMode", true);
                            intent.putExtra("isCanbeAutoLandscape", true);
                            WorkCreateGuidanceActivity.this.startActivity(intent);
                        }
                    }else{
                        WorkExtraResourcesDetailActivity.launchActivity(WorkCreateGuidanceActivity.this, workExtraUIBean.getResInfo());
                    }
                }
            });
        }
    }

    /**
     * Builds the preview payload for a video resource; when the resource id is empty it falls back
     * to the first id in resIdList.
     */
    private GuidanceExtraBean convertGuidanceBean(ResInfo bean) {
        GuidanceExtraBean guidanceExtraBean = new GuidanceExtraBean();
        String resId = bean.getResId();
        if (TextUtils.isEmpty(resId) && bean.resIdList != null && bean.resIdList.size()>0 ) {
			resId = bean.resIdList.get(0);
		}
        guidanceExtraBean.setResourceId(resId);
        guidanceExtraBean.setResourceName(bean.getTitle());
        guidanceExtraBean.setResourceSize(bean.fileLength);
        guidanceExtraBean.setResourceExt(bean.fileExt);

        String downUrl = bean.downUrl;
        guidanceExtraBean.setDownloadUrl(downUrl);
        return guidanceExtraBean;
    }

    /**
     * Removes the grid item and the first JSON resource whose resourceUrl equals the item's
     * resource id. The create*Extra methods store that same value in both places, which keeps the
     * two lists paired. The caller redraws the grid.
     */
    private void deleteExtra(WorkBean workExtraUIBean) {
        mExtraList.remove(workExtraUIBean);
        if (!mResourceList.isEmpty()) {
            for (int i = 0; i < mResourceList.size(); i++) {
                JSONObject extraObject = mResourceList.get(i);
                String resourceUrl = extraObject.optString("resourceUrl");
                if (resourceUrl.equals(workExtraUIBean.getResourceId())) {
                    mResourceList.remove(extraObject);
                    break;
                }
            }
        }
    }

    /**
     * Reads the duration on a worker thread because MediaPlayer.prepare blocks, possibly on a
     * network URL. The value travels through the view's tag to the UI thread, is formatted as
     * mm:ss and cached on the bean so later binds skip the probe; e.g. 75,000 ms formats as
     * "01:15". If no tag is set, nothing is shown.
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
                    // stop can throw when prepare failed; catching it lets release still run.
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
                        Object object = tv.getTag();
                        if (tv != null && object != null) {
                            int time = (Integer) object;
                            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                            String durStr = sdf.format(new Date(time));
                            if (!TextUtils.isEmpty(durStr)) {
                                tv.setText(durStr);
                            }
                            workExtraUIBean.setVoice_lenght(durStr);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 更新gridview
     */
    private void updateExtraGridView() {
        // Redraws the grid after any add or delete.
        if (mExtraList != null) {
            mExtraAdapter.setExtraList(mExtraList);
        }
    }

    /**
     * Makes a video thumbnail in the background at the given size; an empty URL or a failed
     * thumbnail leaves the view unchanged.
     */
    private void loadVideoThumb(final String url, final ImageView imgView,
                                final int width, final int height) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {

                return TextUtils.isEmpty(url) ? null : Utils
                        .createVideoThumbnail(url, width, height);
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
                if (bm != null) {
                    int w = bm.getWidth(), h = bm.getHeight();
                    Log.e("WorkGuidance", "loadVideoThumb, w=" + w + ", h=" + h);
                    imgView.setImageBitmap(bm);

                }
            }
        }.execute();
    }

    /**
     * Copies the five resource fields from a loaded task so they can be sent back unchanged on
     * update; missing keys become empty strings through optString.
     */
    private JSONObject formatObjectFromMyGuidance(JSONObject extraObject) {
        JSONObject resourceObject = new JSONObject();
        try {
            resourceObject.put("resourceId", extraObject.optString("resourceId"));
            resourceObject.put("resourceName", extraObject.optString("resourceName"));
            resourceObject.put("resourceSize", extraObject.optString("resourceSize"));
            resourceObject.put("resourceExt", extraObject.optString("resourceExt"));
            resourceObject.put("resourceUrl", extraObject.optString("resourceUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourceObject;
    }

    /**
     * Resource object for an item picked from the library. resourceUrl holds the file id, and the
     * resource id falls back to the first entry of resIdList when empty.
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
            resourceObject.put("platformCode", res.platformCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourceObject;
    }

    /**
     * Resource object for a newly uploaded file: copies the upload's five fields and adds the
     * signed-in user's platform code.
     */
    private JSONObject newResourceObject(JSONObject extraObject) {
        JSONObject resourceObject = new JSONObject();
        try {
            resourceObject.put("resourceId", extraObject.optString("resourceId"));
            resourceObject.put("resourceName", extraObject.optString("resourceName"));
            resourceObject.put("resourceSize", extraObject.optString("resourceSize"));
            resourceObject.put("resourceExt", extraObject.optString("resourceExt"));
            resourceObject.put("resourceUrl", extraObject.optString("resourceUrl"));
            resourceObject.put("platformCode", mJyUser.getPlatformCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourceObject;
    }

    /**
     * Opens the camera screen; its image path comes back in onActivityResult under
     * PICK_FROM_CAMERA.
     */
    private void openImageCaptureMenu() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * Opens the multi-picker with the remaining capacity as its limit, e.g. 9 - 4 = 5 when four
     * attachments exist.
     */
    private void openCustomGallery() {
        Intent i = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_shanghai");
        i.putExtra("limit", MAX_ATTACHS - mExtraList.size());
        i.putExtra("UserId", mJyUser.getPersonid());
        startActivityForResult(i, PICK_FROM_GALLARY);
    }

    /**
     * Opens the video picker without waiting for a result.
     */
    private void openLoaclVideo() {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_shanghai");
        intent.putExtra("UserId", mJyUser.getPersonid());
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("WorkGuidance", "onActivityResult--------> requestCode = " + requestCode
                + ", resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_CAMERA:
                    String path = data.getStringExtra("image_path");
                    ImagePreviewActivity.launchToPublishGuidance(this, path, mJyUser.getPersonid());
                    break;
                case PICK_FROM_RESOURCES:
                    ArrayList<ResInfo> list = (ArrayList<ResInfo>) data.getSerializableExtra("ResourcesList");
                    for (ResInfo res : list) {
                        createResourcesExtra(res, newResourceObject(res));
                    }
                    updateExtraGridView();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * createVoiceExtra, createPicExtra and createVideoExtra share one shape. A non-null resource
     * object is appended to mResourceList, and a WorkBean of extra type 2, 1 or 3 pointing at the
     * local path is appended to mExtraList, with the object's resourceUrl as its resource id. A
     * null object only shows an upload-failed toast.
     */
    private void createVoiceExtra(Bundle bundle, JSONObject extraObject) {
        String path = bundle.getString("path");
        if (extraObject != null) {
            mResourceList.add(extraObject);
            WorkBean voice = new WorkBean();
            voice.setExtraType(2);
            voice.setResourceId(extraObject.optString("resourceUrl"));
            voice.setUrl(path);
            mExtraList.add(voice);
        } else {
            Toast.makeText(this, "上传附件失败", Toast.LENGTH_LONG).show();
        }
    }

    private void createPicExtra(Bundle bundle, JSONObject extraObject) {
        String imgPath = bundle.getString("path");
        if (extraObject != null) {
            mResourceList.add(extraObject);
            WorkBean pic = new WorkBean();
            pic.setExtraType(1);
            pic.setResourceId(extraObject.optString("resourceUrl"));
            pic.setUrl(imgPath);
            mExtraList.add(pic);
        } else {
            Toast.makeText(this, "上传附件失败", Toast.LENGTH_LONG).show();
        }
    }

    private void createVideoExtra(Bundle bundle, JSONObject extraObject) {
        String path = bundle.getString("path");
        if (extraObject != null) {
            mResourceList.add(extraObject);
            WorkBean video = new WorkBean();
            video.setExtraType(3);
            video.setResourceId(extraObject.optString("resourceUrl"));
            video.setUrl(path);
            mExtraList.add(video);
        } else {
            Toast.makeText(this, "上传附件失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds a library resource. Its extra type comes from getResourcesType on the extension, and
     * the grid shows it from downUrl and the attached ResInfo.
     */
    private void createResourcesExtra(ResInfo resInfo, JSONObject extraObject) {
        if (extraObject != null) {
            mResourceList.add(extraObject);
            WorkBean workBean = new WorkBean();
            workBean.setExtraType(getResourcesType(resInfo.fileExt));
            workBean.setResourceId(extraObject.optString("resourceUrl"));
            workBean.setUrl(resInfo.downUrl);
            workBean.setResInfo(resInfo);
            mExtraList.add(workBean);
        } else {
            Toast.makeText(this, "上传附件失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps an extension to a WorkBean extra type: 1 image, 2 audio, 3 video, 5 anything else. A
     * null extension is checked as the empty string.
     */
    private int getResourcesType(String ext) {
        if (ext == null)
            ext = "";
        if (MediaUtils.isSupportPic(ext)) {
            return HOMEWORK_TYPE_FOR_PIC;
        } else if (MediaUtils.isSupportAudio(ext)) {
            return HOMEWORK_TYPE_FOR_AUDIO;
        } else if (MediaUtils.isSupportVideo(ext)) {
            return HOMEWORK_TYPE_FOR_VIDEO;
        } else {
            return HOMEWORK_TYPE_FOR_RESOURCES;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null && Constant.UPLOAD_SUCCESS.equals(bundle.getString("teacher_guidance_upload"))) {
            String extraInfo = bundle.getString("extra_info");
            try {
                JSONObject extraObject = new JSONObject(extraInfo);
                JSONObject resourceObject = newResourceObject(extraObject);
                int extra_type = bundle.getInt("extra_type");
                if (2 == extra_type) {
                    createVoiceExtra(bundle, resourceObject);
                } else if (1 == extra_type) {
                    createPicExtra(bundle, resourceObject);
                } else if (3 == extra_type) {
                    createVideoExtra(bundle, resourceObject);
                }
                updateExtraGridView();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if (intent != null) {
            boolean flag = intent.getBooleanExtra("Use_Camera_flag", false);

            if (flag) {
                String action = intent.getStringExtra("action");
                if ("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_shanghai".equals(action)) {
                    String path = intent.getStringExtra("image_path");
                    ImagePreviewActivity.launchToPublishGuidance(this, path, mJyUser.getPersonid());
                }
            }
        }
    }

    /**
     * Decides whether leaving needs a save prompt, converting the live answer settings to server
     * strings as the send methods do. In create mode nothing needs saving when the content is
     * empty and there are no attachments, whatever the title. In edit mode a save is offered when
     * title, content, answer settings or the attachment list differs from what was loaded. Any
     * other mode never asks.
     */
    private boolean needAddGuidance() {
        boolean need = true;
        String needAnswer;
        if (needAnswerCB.isChecked()) {
            needAnswer = "1";
        } else {
            needAnswer = "0";
        }
        String answerType = "";
        if (workType == HOMEWORK_TYPE_FOR_WORK) {
            answerType = "1";
        } else if (workType == HOMEWORK_TYPE_FOR_PIC) {
            answerType = "2";
        } else if (workType == HOMEWORK_TYPE_FOR_AUDIO) {
            answerType = "3";
        } else if (workType == HOMEWORK_TYPE_FOR_VIDEO) {
            answerType = "4";
        } else if (workType == HOMEWORK_TYPE_FOR_QUESTION) {
            answerType = "5";
        }

        String title = mTitleEditText.getText().toString();
        String content = mContentEditText.getText().toString();
        if (mAction.equals(ACTION_CREATE_GUIDANCE)) {
            if ((TextUtils.isEmpty(content) && mExtraList.isEmpty())
                    || (title.equals(mTitle) && TextUtils.isEmpty(content) && mExtraList.isEmpty()
                && mAnswerType.equals(answerType) && mNeedAnswer.equals(needAnswer))) {
                need = false;
            }
        } else if (mAction.equals(ACTION_EDIT_GUIDANCE)) {
            if (title.equals(mTitle) && content.equals(mContent)
                    && mAnswerType.equals(answerType) && mNeedAnswer.equals(needAnswer)
                    && compareResourceList(mTempExtraList, mExtraList)) {
                need = false;
            }
        } else {
            need = false;
        }
        return need;
    }

    /**
     * The lists count as equal only when the sizes match and each pair at the same index is equal
     * by WorkBean.equals, so reordering counts as a change; e.g. [A, B] against [B, A] returns
     * false.
     */
    public boolean compareResourceList(List<WorkBean> listA, List<WorkBean> listB) {
        if (listA.size() == listB.size()) {
            for (int i = 0; i < listA.size(); i++) {
                if (!listA.get(i).equals(listB.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Shared by the system back key and the title-bar back button.
     */
    private void doBack() {
        if (needAddGuidance()) {
            showAddGuidanceDialog(true);
        } else {
            finish();
        }
    }

    /**
     * Asks whether to save the unpublished task. Cancel either leaves (isBack) or opens the
     * saved-task list and resets the form. Save stores a draft through addGuidance in create mode
     * and updateGuidance otherwise, passing isBack so the callback knows whether to finish.
     */
    private void showAddGuidanceDialog(final boolean isBack) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("还没有发布该导学练习，是否保存当前练习内容？").withMessage(null)
                .withDividerColor(null).withButtonLeftText("取消").withButtonRightText("保存")
                .setButtonLeftClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        if (!isBack) {
                            //my guidance
                            //reset
                            WorkMyGuidanceActivity.launch(WorkCreateGuidanceActivity.this, mChapterId, mChapterName);
                            resetCacheData();
                            refreshView();
                        } else {
                            finish();
                        }
                    }
                }).setButtonRightClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                if (mAction.equals(ACTION_CREATE_GUIDANCE)) {
                    addGuidance(isBack);
                } else {
                    updateGuidance(isBack);
                }
            }
        }).show();
    }

    /**
     * Posts a Bundle flagged "work_create_success" on EventBus after a successful publish; this
     * activity's own Bundle handler ignores it because it lacks the upload key.
     */
    private void sendSuccessWorkMsg() {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("work_create_success", "success");
        EventBus.getDefault().post(mbBundle);
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_camera:
                if (mExtraList != null && mExtraList.size() < MAX_ATTACHS) {
                    openCustomGallery();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "work_add_extra_pic_guidance");
                    UmengEvent.addEvent(this, "action_job", map);
                } else {
                    Toast.makeText(this, "最多只能上传9个附件", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_voice:
                showRecordSheetDialog();
                break;
            case R.id.btn_video:
                if (mExtraList != null && mExtraList.size() < MAX_ATTACHS) {
                    openLoaclVideo();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "work_add_extra_video_guidance");
                    UmengEvent.addEvent(this, "action_job", map);
                } else {
                    Toast.makeText(this, "最多只能上传9个附件", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_question:

                break;
            case R.id.btn_resources:
                if (mExtraList != null && mExtraList.size() < MAX_ATTACHS) {
                    intent = new Intent(this, WorkChooseResourcesActivity.class);
                    intent.putExtra("ChapterId", mChapterId);
                    intent.putExtra("LimitNum", MAX_ATTACHS - mExtraList.size());
                    startActivityForResult(intent, PICK_FROM_RESOURCES);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "work_add_extra_res_guidance");
                    UmengEvent.addEvent(this, "action_job", map);
                } else {
                    Toast.makeText(this, "最多只能上传9个附件", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.leftBtn:
                doBack();
                break;
            case R.id.iv_clear:
                mTitleEditText.setText("");
                mTitleEditTv.setText("");
                break;
            // Switches the title to edit mode, puts the cursor at the end of the text and asks
            // InputMethodUtil to show the keyboard.
            case R.id.tv_edit_title:
                mTitleEditText.setVisibility(View.VISIBLE);
                mTitleEditTv.setVisibility(View.GONE);
                mTitleEditText.requestFocus();
                mTitleEditText.setSelection(mTitleEditText.getText().toString().length());
                InputMethodUtil.showInputMethod(this, mTitleEditText, 200);
                break;
            // Publishing needs non-empty task text; attachments alone are not enough.
            case R.id.btn_publish:
                String content = mContentEditText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "学习任务不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                uploadToCmsAndSend();
                break;
            case R.id.rightBtn6:
                WorkMyGuidanceActivity.launch(this, mChapterId, mChapterName);
                break;
            default:
                break;
        }
    }

    /**
     * Index of the upload in progress within uploadToCmsAndSend's pending list, shared with the
     * callback that sends the next file.
     */
    int uploadCount = 0;

    /**
     * First step of publishing. Upload parameters saved under "<personId>_homework_cms_params"
     * describe files not yet sent, and they are cleared when there are no attachments. Saved
     * entries whose md5 matches an attachment are uploaded one at a time, each success patching
     * ids and URLs through updateAdapter. After the last one the saved key is removed and class
     * selection starts; with nothing pending, class selection starts at once.
     */
    private void uploadToCmsAndSend() {
        uploadCount = 0;
        String content = mContentEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "学习任务不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String key = EyuPreference.I().getPersonId() + "_homework_cms_params";
            if (mResourceList == null || mResourceList.size() == 0) {
                EyuPreference.I().removeKey(key);
            }
            String savedParams = EyuPreference.I().getString(key, "");
            try {
                if (!TextUtils.isEmpty(savedParams)) {
                    JSONArray jsonArray = new JSONArray(savedParams);
                    final List<JSONObject> jsNewList = new ArrayList<JSONObject>();
                    if (jsonArray != null) {
                        // Keeps only saved entries whose md5 matches an attachment, in attachment
                        // order; an attachment without an md5 matches nothing.
                        for (int i = 0; i < mResourceList.size(); i++) {
                            String md5_res = mResourceList.get(i).optString("md5");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject js = (JSONObject) jsonArray.get(j);
                                if (!TextUtils.isEmpty(md5_res) && md5_res.equals(js.optString("md5"))) {
                                    jsNewList.add((JSONObject) jsonArray.get(j));
                                }
                            }
                        }
                    }

                    // The filtered list replaces the saved one, so parameters for removed
                    // attachments are dropped before uploading.
                    if (jsNewList.size() > 0) {
                        EyuPreference.I().removeKey(key);
                        EyuPreference.I().putString(key, JsonUitl.objectToString(jsNewList));

                        final UploadFileCmsManager manager = new UploadFileCmsManager();
                        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                            @Override
                            public void OnStart() {
                            	mActivity.showDialog("正在上传...");
                            }

                            @Override
                            public void OnError(String error) {
                            	mActivity.dismissdialog();
                                ToastUtil.showToast(mActivity, "附件上传失败，请重新发布");
                            }

                            @Override
                            public void OnEnd(String result) {
                            	mActivity.dismissdialog();
                                if (result != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // On success code "000000", the response's data.fid and
                                        // data.downUrl are written onto the attachment with the
                                        // uploaded md5, then the next pending file is sent from
                                        // this same callback. With three pending files,
                                        // uploadCount goes 0, 1, 2, 3, and only reaching 3 opens
                                        // class selection. Any failure stops the chain with a
                                        // toast and leaves the saved parameters in place for a
                                        // later attempt.
                                        if (jsonObject.optString("result").equals("000000")) {
                                            String md5 = jsNewList.get(uploadCount).optString("md5");
                                            String resourceUrl = jsonObject.optJSONObject("data").optString("fid");
                                            String downUrl = jsonObject.optJSONObject("data").optString("downUrl");
                                            updateAdapter(md5, resourceUrl, downUrl);
                                            uploadCount++;

                                            if (uploadCount < jsNewList.size()) {
                                                JSONObject js = jsNewList.get(uploadCount);
                                                manager.send(js.optString("bosKey"), js.optString("userId"), js.optString("fileName"), js.optString("md5"), js.optString("fileLength"));
                                            } else {
                                                EyuPreference.I().removeKey(key);
                                                showSelectClassDialog();
                                            }
                                        } else {
                                            ToastUtil.showToast(mActivity, "附件上传失败，请重新发布");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastUtil.showToast(mActivity, "附件上传失败，请重新发布");
                                }
                            }
                        });
                        // Starts the chain with the first pending file; later files are sent from
                        // OnEnd.
                        JSONObject js = jsNewList.get(uploadCount);
                        manager.send(js.optString("bosKey"), js.optString("userId"), js.optString("fileName"), js.optString("md5"), js.optString("fileLength"));
                    } else {
                        showSelectClassDialog();
                    }
                } else {
                    showSelectClassDialog();
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Applies an upload result. Grid items with this md5 get resourceUrl as their resource id, and
     * JSON resource objects with this md5 get "fid" and "downUrl". An empty md5 changes nothing.
     */
    private void updateAdapter(String md5, String resourceUrl, String downUrl) {
        if (mExtraList != null && mExtraList.size() > 0) {
            for (int i = 0; i < mExtraList.size(); i++) {
                WorkBean bean = mExtraList.get(i);
                if (!TextUtils.isEmpty(md5) && md5.equals(bean.getMd5())) {
                    bean.setResourceId(resourceUrl);
                }
            }
            if (mExtraAdapter != null) {
                mExtraAdapter.notifyDataSetChanged();
            }
        }

        if (mResourceList != null && mResourceList.size() > 0) {
            for (int i = 0; i < mResourceList.size(); i++) {
                JSONObject js = mResourceList.get(i);
                if (!TextUtils.isEmpty(md5) && md5.equals(js.optString("md5"))) {
                    try {
                        js.put("fid", resourceUrl);
                        js.put("downUrl", downUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shows a two-choice sheet: 0 records audio, 1 picks an audio file to upload.
     */
    public void showRecordSheetDialog() {
        ActionSheet.showRecordSheet(this, new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                if (whichButton == 0) {
                    gotoRecordPage();
                } else if (whichButton == 1) {
                    gotoMusicPage();
                }
            }
        }, null);
    }

    /**
     * Opens the audio upload screen tagged with the guidance action; this path makes no capacity
     * check.
     */
    private void gotoMusicPage() {
        Intent intent = new Intent(this, UploadAudioFrequencyActivity.class);
        intent.setAction("TEACHER_PUBLISH_GUIDANCE");
        startActivityForResult(intent, UPLOAD_WORK_RECORD_REQUEST_CODE);
    }

    /**
     * Opens the recorder only while the attachment count is under the cap.
     */
    private void gotoRecordPage() {
        if (mExtraList != null && mExtraList.size() < MAX_ATTACHS) {
            AudioRecordActivity.launchToPublishGuidance(this, mJyUser.getPersonid());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "work_add_extra_audio_homework");
            UmengEvent.addEvent(getActivity(), "action_job", map);
        } else {
            Toast.makeText(this, "最多只能上传9个附件", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Last step of publishing in create mode. The publish button stays disabled until a callback
     * re-enables it, which blocks a second submit. Answer settings become server strings (workType
     * 0 to 4 becomes "1" to "5"), resource objects are copied into a JSONArray, and chapter data,
     * form values and the selected classes are sent together.
     */
    private void createAndPushGuidance() {
        mPublishBtn.setEnabled(false);
        final String title = mTitleEditText.getText().toString();
        final String content = mContentEditText.getText().toString();
        String needAnswer;
        if (needAnswerCB.isChecked()) {
            needAnswer = "1";
        } else {
            needAnswer = "0";
        }
        String answerType = "";
        if (workType == HOMEWORK_TYPE_FOR_WORK) {
            answerType = "1";
        } else if (workType == HOMEWORK_TYPE_FOR_PIC) {
            answerType = "2";
        } else if (workType == HOMEWORK_TYPE_FOR_AUDIO) {
            answerType = "3";
        } else if (workType == HOMEWORK_TYPE_FOR_VIDEO) {
            answerType = "4";
        } else if (workType == HOMEWORK_TYPE_FOR_QUESTION) {
            answerType = "5";
        }
        JSONArray resourceList = new JSONArray();
        for (int i = 0; i < mResourceList.size(); i++) {
            resourceList.put(mResourceList.get(i));
        }

        WorkGuidanceManager manager = new WorkGuidanceManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
            	WorkCreateGuidanceActivity.this.showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                mPublishBtn.setEnabled(true);
                // The progress dialog is dismissed first. When the error text is empty or the
                // activity is finishing, no message is shown.
                if (!isFinishing())
                    WorkCreateGuidanceActivity.this.dismissdialog();
                if (TextUtils.isEmpty(error) || isFinishing())
                    return;
                Toast.makeText(WorkCreateGuidanceActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                	WorkCreateGuidanceActivity.this.dismissdialog();
                }
                mPublishBtn.setEnabled(true);
                // On success code "000000" this broadcasts the result, awards points for
                // publishing, opens the teacher's task list and closes this screen. Any other code
                // shows a failure toast and files an error report with the request's chapter,
                // title and content.
                if (result != null) {
                    if (!TextUtils.isEmpty(result.getResult()) && "000000".equals(result.getResult())) {
                        sendSuccessWorkMsg();
                        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
                        addpoint(user.getPersonid(), "JF000356", user.getLoginPlatformCode(), "发练习");
                        Toast.makeText(WorkCreateGuidanceActivity.this, R.string.app_hw_create_success, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(WorkCreateGuidanceActivity.this, WorkListTeacherActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(WorkCreateGuidanceActivity.this, R.string.app_hw_create_fail, Toast.LENGTH_SHORT).show();
                        String url = HttpActions.WORK_CREATE_GUIDANCE;
                        String params = "mChapterId=" + mChapterId + ",";
                        params += "mChapterName=" + mChapterName + ",";
                        params += "mSubjectId=" + mSubjectId + ",";
                        params += "mSubjectName=" + mSubjectName + ",";
                        params += "mTextbookId=" + mTextbookId + ",";
                        params += "mTextbookName=" + mTextbookName + ",";
                        params += "title=" + title + ",";
                        params += "content=" + content;
                        // The result code is parsed as an int for the error report; a non-numeric
                        // code skips the report.
                        try {
                            addHttpErrAction(Integer.parseInt(result.getResult()), url, params, "hw-error-" + result.getResult(), result.getData());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        manager.createAndPush(mChapterId, mChapterName, mSubjectId, mSubjectName, mTextbookId, mTextbookName, title, content, needAnswer, answerType, mClassBeans, resourceList);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "work_teacher_publish_guiance");
        UmengEvent.addEvent(this, "action_job", map);
    }

    /**
     * Last step of publishing in edit mode. It follows createAndPushGuidance but sends mGuidanceId
     * instead of chapter data, awards no points, and files no error report on failure.
     */
    private void updateAndPushGuidance() {
        mPublishBtn.setEnabled(false);
        WorkGuidanceManager manager = new WorkGuidanceManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
            	WorkCreateGuidanceActivity.this.showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                mPublishBtn.setEnabled(true);
                if (!isFinishing())
                    WorkCreateGuidanceActivity.this.dismissdialog();
                if (TextUtils.isEmpty(error) || isFinishing())
                    return;
                Toast.makeText(WorkCreateGuidanceActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                	WorkCreateGuidanceActivity.this.dismissdialog();
                }
                mPublishBtn.setEnabled(true);
                if (result != null) {
                    if (!TextUtils.isEmpty(result.getResult()) && "000000".equals(result.getResult())) {
                        sendSuccessWorkMsg();
                        Toast.makeText(WorkCreateGuidanceActivity.this, R.string.app_hw_create_success, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(WorkCreateGuidanceActivity.this, WorkListTeacherActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(WorkCreateGuidanceActivity.this, R.string.app_hw_create_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        final String title = mTitleEditText.getText().toString();
        final String content = mContentEditText.getText().toString();
        String needAnswer;
        if (needAnswerCB.isChecked()) {
            needAnswer = "1";
        } else {
            needAnswer = "0";
        }
        String answerType = "";
        if (workType == HOMEWORK_TYPE_FOR_WORK) {
            answerType = "1";
        } else if (workType == HOMEWORK_TYPE_FOR_PIC) {
            answerType = "2";
        } else if (workType == HOMEWORK_TYPE_FOR_AUDIO) {
            answerType = "3";
        } else if (workType == HOMEWORK_TYPE_FOR_VIDEO) {
            answerType = "4";
        } else if (workType == HOMEWORK_TYPE_FOR_QUESTION) {
            answerType = "5";
        }
        JSONArray resourceList = new JSONArray();
        for (int i = 0; i < mResourceList.size(); i++) {
            resourceList.put(mResourceList.get(i));
        }
        manager.updateAndPush(mGuidanceId, title, content, needAnswer, answerType, mClassBeans, resourceList);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "work_teacher_publish_guiance");
        UmengEvent.addEvent(this, "action_job", map);
    }

    /**
     * Saves a draft without publishing, with the same fields as createAndPushGuidance minus the
     * class list. When leaving (isBack) the screen closes on success, on error and on a null
     * result. Otherwise a success opens the saved-task list and resets the form, while a failure
     * code does nothing.
     */
    private void addGuidance(final boolean isBack) {
        WorkGuidanceManager manager = new WorkGuidanceManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
            	WorkCreateGuidanceActivity.this.showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                // The progress dialog is dismissed only when an error text exists and the activity
                // is still live.
                if (!TextUtils.isEmpty(error) && !isFinishing()) {
                    Toast.makeText(WorkCreateGuidanceActivity.this, error, Toast.LENGTH_SHORT).show();
                    WorkCreateGuidanceActivity.this.dismissdialog();
                }
                if (isBack) {
                    finish();
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                	WorkCreateGuidanceActivity.this.dismissdialog();
                }
                if (result != null) {
                    if (!TextUtils.isEmpty(result.getResult()) && "000000".equals(result.getResult())) {
                        if (isBack) {
                            finish();
                        } else {
                            WorkMyGuidanceActivity.launch(WorkCreateGuidanceActivity.this, mChapterId, mChapterName);
                            resetCacheData();
                            refreshView();
                        }
                    }
                } else {
                    if (isBack) {
                        finish();
                    }
                }
            }
        });
        final String title = mTitleEditText.getText().toString();
        final String content = mContentEditText.getText().toString();
        String needAnswer;
        if (needAnswerCB.isChecked()) {
            needAnswer = "1";
        } else {
            needAnswer = "0";
        }
        String answerType = "";
        if (workType == HOMEWORK_TYPE_FOR_WORK) {
            answerType = "1";
        } else if (workType == HOMEWORK_TYPE_FOR_PIC) {
            answerType = "2";
        } else if (workType == HOMEWORK_TYPE_FOR_AUDIO) {
            answerType = "3";
        } else if (workType == HOMEWORK_TYPE_FOR_VIDEO) {
            answerType = "4";
        } else if (workType == HOMEWORK_TYPE_FOR_QUESTION) {
            answerType = "5";
        }

        JSONArray resourceList = new JSONArray();
        for (int i = 0; i < mResourceList.size(); i++) {
            resourceList.put(mResourceList.get(i));
        }
        manager.addGuidance(mChapterId, mChapterName, mSubjectId, mSubjectName, mTextbookId, mTextbookName, title, content, needAnswer, answerType, resourceList);
    }

    /**
     * Saves a draft in edit mode: sends mGuidanceId with the form values and resources. Callback
     * behaviour matches addGuidance.
     */
    private void updateGuidance(final boolean isBack) {
        WorkGuidanceManager manager = new WorkGuidanceManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
            	WorkCreateGuidanceActivity.this.showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!TextUtils.isEmpty(error) && !isFinishing()) {
                    Toast.makeText(WorkCreateGuidanceActivity.this, error, Toast.LENGTH_SHORT).show();
                    WorkCreateGuidanceActivity.this.dismissdialog();
                }
                if (isBack) {
                    finish();
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                	WorkCreateGuidanceActivity.this.dismissdialog();
                }
                if (result != null) {
                    if (!TextUtils.isEmpty(result.getResult()) && "000000".equals(result.getResult())) {
                        if (isBack) {
                            finish();
                        } else {
                            WorkMyGuidanceActivity.launch(WorkCreateGuidanceActivity.this, mChapterId, mChapterName);
                            resetCacheData();
                            refreshView();
                        }
                    }
                } else {
                    if (isBack) {
                        finish();
                    }
                }
            }
        });
        final String title = mTitleEditText.getText().toString();
        final String content = mContentEditText.getText().toString();
        String needAnswer;
        if (needAnswerCB.isChecked()) {
            needAnswer = "1";
        } else {
            needAnswer = "0";
        }
        String answerType = "";
        if (workType == HOMEWORK_TYPE_FOR_WORK) {
            answerType = "1";
        } else if (workType == HOMEWORK_TYPE_FOR_PIC) {
            answerType = "2";
        } else if (workType == HOMEWORK_TYPE_FOR_AUDIO) {
            answerType = "3";
        } else if (workType == HOMEWORK_TYPE_FOR_VIDEO) {
            answerType = "4";
        } else if (workType == HOMEWORK_TYPE_FOR_QUESTION) {
            answerType = "5";
        }

        JSONArray resourceList = new JSONArray();
        for (int i = 0; i < mResourceList.size(); i++) {
            resourceList.put(mResourceList.get(i));
        }
        manager.updateGuidance(mGuidanceId, title, content, needAnswer, answerType, resourceList);
    }

    /**
     * Loads a stored task for editing. The cached fields are filled from the first element of the
     * returned array. Each resource becomes a WorkBean whose extra type comes from the extension
     * and whose URL is the download prefix plus fid, paired with a JSON object copied for
     * resending. mTempExtraList then snapshots the loaded attachments, and refreshView fills the
     * widgets.
     */
    private void getGuidance(String guidanceId) {
        WorkGuidanceManager manager = new WorkGuidanceManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
            	WorkCreateGuidanceActivity.this.showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!TextUtils.isEmpty(error) && !isFinishing()) {
                    Toast.makeText(WorkCreateGuidanceActivity.this, error, Toast.LENGTH_SHORT).show();
                    WorkCreateGuidanceActivity.this.dismissdialog();
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                	WorkCreateGuidanceActivity.this.dismissdialog();
                }
                if (result != null) {
                    if (!TextUtils.isEmpty(result.getResult()) && "000000".equals(result.getResult())) {
                        String data = result.getData();
                        try {
                            JSONArray array = new JSONArray(data);
                            // Only the first element of the returned array is used. An empty array
                            // yields a null object, and the load stops there.
                            JSONObject jsonObject = array.optJSONObject(0);
                            if (jsonObject == null) {
                                return;
                            }
                            mTitle = jsonObject.optString("title");
                            mContent = jsonObject.optString("content");
                            // needAnswer and answerType keep the server's strings; refreshView
                            // maps them back onto the checkbox and radio group.
                            mNeedAnswer = jsonObject.optString("needAnswer");
                            mAnswerType = jsonObject.optString("answerType");
                            mChapterId = jsonObject.optString("chapterId");
                            mChapterName = jsonObject.optString("chapterName");
                            mSubjectId = jsonObject.optString("subjectId");
                            mSubjectName = jsonObject.optString("subjectName");
                            mTextbookId = jsonObject.optString("textbookId");
                            mTextbookName = jsonObject.optString("textbookName");
                            JSONArray resourceArray = jsonObject.optJSONArray("resourceList");
                            if (resourceArray != null) {
                                for (int i = 0; i < resourceArray.length(); i++) {
                                    WorkBean bean = new WorkBean();
                                    JSONObject resourceObject = resourceArray.optJSONObject(i);
                                    String ext = resourceObject.optString("resourceExt");
                                    String resourceId = resourceObject.optString("resourceId");
                                    String size = resourceObject.optString("resourceSize");
                                    String fid = resourceObject.optString("fid");
                                    String resourceName = resourceObject.optString("resourceName");
                                    String previewUrl = resourceObject.optString("previewUrl");
                                    String downUrl = resourceObject.optString("downUrl");
                                    if (MediaUtils.isSupportPic(ext)) {
                                        bean.setExtraType(1);
                                    } else if (MediaUtils.isSupportAudio(ext)) {
                                        bean.setExtraType(2);
                                    } else if (MediaUtils.isSupportVideo(ext)) {
                                        bean.setExtraType(3);
                                    } else {
                                        bean.setExtraType(5);
                                    }
                                    bean.setResourceId(fid);
                                    // The size string is stored as the item's length text, so an
                                    // audio tile shows it directly instead of probing the file.
                                    bean.setVoice_lenght(size);
                                    bean.setUrl(HttpActions.CMS_DOWNLOAD_FID + fid);
                                    ResInfo resInfo = new ResInfo();
                                    resInfo.fid = fid;
                                    resInfo.setResId(resourceId);
                                    resInfo.fileExt = ext;
                                    resInfo.setTitle(resourceName);
                                    try {
                                        resInfo.fileLength = Long.parseLong(size);
                                    } catch (Exception e) {
                                        // size is not a number; leave the length unset
                                    }
                                    resInfo.previewUrl = previewUrl;
                                    resInfo.downUrl = downUrl;
                                    bean.setResInfo(resInfo);

                                    mExtraList.add(bean);
                                    mResourceList.add(formatObjectFromMyGuidance(resourceObject));
                                }
                                // Snapshot for needAddGuidance, taken only when the response has a
                                // resource list.
                                mTempExtraList.clear();
                                mTempExtraList.addAll(mExtraList);
                            }
                            refreshView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // mUserId comes from initParams, which onCreate runs before this first load.
        manager.getGuidance(mUserId, guidanceId);
    }

    /**
     * Rows of the class and group picker. A tap toggles the row's bean in the shared mClassBeans,
     * updates the confirm button and redraws, so each row's selected or unselected background
     * follows the list. Membership uses contains and remove, so it depends on
     * WorkClassBean.equals.
     */
    public class ClassAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<WorkClassBean> classList;

        public ClassAdapter(List<WorkClassBean> classList) {
            this.classList = classList;
            mInflater = LayoutInflater.from(WorkCreateGuidanceActivity.this);
        }

        @Override
        public int getCount() {
            return classList.size();
        }

        @Override
        public Object getItem(int position) {
            return classList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final WorkClassBean clazz = classList.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_work_range_class, null);
                holder = new ViewHolder();
                holder.cb = (ImageView) convertView.findViewById(R.id.cb_class);
                holder.name = (TextView) convertView.findViewById(R.id.class_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(clazz.getClassName());
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClassBeans != null && mClassBeans.contains(clazz)) {
                        mClassBeans.remove(clazz);
                    } else {
                        mClassBeans.add(clazz);
                    }

                    setDialogPublishEnable();
                    ClassAdapter.this.notifyDataSetChanged();
                }
            });

            if (null != holder.cb) {
                if (mClassBeans != null) {
                    if (mClassBeans.contains(clazz)) {
                        holder.cb.setBackgroundResource(R.drawable.archives_range_select_class2);
                    } else {
                        holder.cb.setBackgroundResource(R.drawable.archives_range_select_class1);
                    }
                } else {
                    holder.cb.setBackgroundResource(R.drawable.archives_range_select_class1);
                }
            }
            return convertView;
        }
    }

    /**
     * Holds a picker row's check image and name so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView cb;
        public TextView name;
    }

    /**
     * Orders classes by name with String.compareTo, which compares character codes; e.g. "Class
     * 10" sorts before "Class 2" because '1' comes before '2'.
     */
    public class Order implements Comparator<WorkClassBean> {

        @Override
        public int compare(WorkClassBean first, WorkClassBean second) {
            return first.getClassName().compareTo(second.getClassName());
        }

    }
}
