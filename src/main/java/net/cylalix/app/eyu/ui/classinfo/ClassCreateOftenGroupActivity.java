/*
 * Composes and sends a new class discussion: a topic of up to 500 characters, up to nine uploaded
 * or picked attachments, one link, an optional end time, a comment switch and a recipient set for
 * each class. Attachment pickers return through onActivityResult or an ImageSelectedEvent and
 * start FileUploadManager. Each finished upload comes back through onUploadSuccess, which posts a
 * Bundle on EventBus, and the main-thread Bundle subscriber appends it to mExtraList and redraws
 * the tiles. Recipients live in the shared ClassChooseManager: loadClassDataFromDb preselects
 * contacts there, and getSelectedClassList copies the grouped result into mSelectClassBeans for
 * the cards and for createMessageGroup. Edit mode pre-fills every field from a ClassMessageBean.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageListContent;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ClassRangeBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.entity.SelectClassBean;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GroupCategoryMiniResult;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.FileUploadManager;
import net.cylalix.app.eyu.tim.timApp.ui.view.CustomMadeDatePickerDialog;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.ImageUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.LinkBean;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.contact_v6.GroupMemberChooseActivity;
import net.cylalix.app.eyu.ui.contact_v6.SingleMemberChooseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.Mp3Bean;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.work.ImagePreviewActivity;
import net.cylalix.app.eyu.ui.work.UploadDialog;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.ui.work.bean.WorkBean;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * Screen that acts as its own click handler and as the FileUploadManager listener, so upload
 * callbacks land directly in onUploadSuccess.
 */
public class ClassCreateOftenGroupActivity extends BaseActivity implements View.OnClickListener,FileUploadManager.UploadListener{
    /**
     * Passed to the image selector as "come_from" and compared against
     * ImageSelectedEvent.comeFrom, so selections made for other pages are ignored here.
     */
    public static final String COME_FROM_CREATE_GROUP_PAGE = "ClassCreateOftenGroupActivity";
    //创建班级讨论组
    public static int CREATE_GROUP_TYPE_FOR_CLASS = 1;
    //创建消息讨论组
    public static int CREATE_GROUP_TYPE_FOR_MESSAGE = 2;

    /**
     * Attachment kind codes stored in WorkBean.extraType; createGroupExtraByType and openExtra
     * branch on them, partly through the literals 1, 2 and 3.
     */
    public static final int HOMEWORK_TYPE_FOR_PIC = 1;
    public static final int HOMEWORK_TYPE_FOR_AUDIO = 2;
    public static final int HOMEWORK_TYPE_FOR_VIDEO=3;

    /**
     * Local files picked from the file manager; they are uploaded first and then shown with an
     * icon chosen by extension, like resources.
     */
    public static final int HOMEWORK_TYPE_FOR_LOCAL_FILE=4;
    /*录制音频及相册图片最大9张*/
    public static final int MAX_ATTACHS = 9;
    /**
     * Resources from the net disk or textbook lists, and forwarded non-media attachments, are
     * added without upload under this code.
     */
    private static final int HOMEWORK_TYPE_FOR_RESOURCES = 5;
    /**
     * Both constants share the value 5 with HOMEWORK_TYPE_FOR_RESOURCES, so every check against
     * that code also matches entries created with these names.
     */
    public static final int HOMEWORK_TYPE_FOR_ONLINE_FILE=5;
    public static final int HOMEWORK_TYPE_FOR_LINK=5;


    TextView mReceive_data;
    TextView mSelect_end_time;
    ImageView mAttach_img;
    ImageView mAttach_video;
    ImageView mAttach_voice;
    ImageView mAttach_file;
    ImageView mAttach_link;
    CheckBox mCommentCb;
    EditText mContentEditText;
    TextView mTitle;
    FlexboxLayout mFlexboxLayout;

    /**
     * Holds the single rendered link row; it is rebuilt by updateLinkView and hidden when the link
     * is deleted.
     */
    private LinearLayout mLinkView;
    /**
     * Request code for AddLinkExtraActivity; its result replaces any stored link with the returned
     * LinkBean.
     */
    public static final int PICK_FROM_LINK = 9;


    public static final int PICK_FROM_VOICE = 7;

    /**
     * 1 hides the range row and preselects the members of one class on start; 2 keeps the row and
     * opens ClassInfoChooseActivityV6 to pick classes. Edit mode always uses 2.
     */
    private int mRangeType = CREATE_GROUP_TYPE_FOR_CLASS;
    /*
    1.班级创建讨论组
     */
    private int mClassType;/*0:班级，其他:分组*/
    /**
     * Id of the class or group passed in, or taken from the edited message; copied into
     * mClassSubBean.
     */
    private String mClassId;
    private String mClassName;
    private ClassMessageBean mClassBean;
    /**
     * mEndTime is null until chosen, the literal 不限时 after a cancel in the picker, or a
     * "yyyy-MM-dd HH:mm" string; the other three seed the next picker with the last confirmed
     * choice.
     */
    private String mCurrentDate,mCurrentHour,mCurrentMin,mEndTime;
    /**
     * A new dialog is created on every tap, so this only refers to the most recent one.
     */
    private CustomMadeDatePickerDialog mEndPicker;

    /**
     * Request codes for the pickers; each one selects a branch in onActivityResult.
     */
    public static final int PICK_FROM_GALLARY = 2;
    public static final int PICK_FROM_VIDEO = 6;
    public static final int PICK_FROM_FILE = 8;

    /**
     * Both range request codes lead to the same re-read of the manager's selection in
     * onActivityResult.
     */
    public static final int CLASS_RANGE = 3;
    public static final int MESSAGE_RANGE = 5;
    private LayoutInflater mLayoutInflater;

    /**
     * Attachments in display and send order. Buttons allow a new pick only while it holds fewer
     * than 9 entries, and pickers get 9 minus the current size as their limit.
     */
    private List<WorkBean> mExtraList = new ArrayList<WorkBean>();
    /**
     * Holds at most one link: the link button refuses a second one, and a returned link clears the
     * list first.
     */
    private List<LinkBean> mLinkList = new ArrayList<LinkBean>();
    private ArrayList<ClassRangeBean> mBeans = new ArrayList<>();
    private HashMap<String,ArrayList<Contact>> mClassContactMap = new HashMap<String, ArrayList<Contact>>();
    private ArrayList<ArrayList<Contact>> mClassContacList = new ArrayList<ArrayList<Contact>>();
    /**
     * Local paths of the batch currently being uploaded; each picker result replaces it entirely.
     */
    private ArrayList<String> mFileUrls = new ArrayList<String>();
    private ArrayList<String> photos = new ArrayList<String>();
    /**
     * Logged-in user, read in initParams and again in loadClassInfo if still null; its person id
     * is passed to the image preview.
     */
    private JyUser mJyUser;

    /**
     * Class cards container and the range row swap visibility: cards show once any class is
     * selected, the row shows when the selection becomes empty.
     */
    private RelativeLayout mClassLayout;
    private LinearLayout mClassItemLayout;
    private RelativeLayout  mClassArrowLayout;
    private RelativeLayout mRangeLayout;
    private ImageView mRelect_type_arrow,mSelect_end_timel_arrow;

    private TextView mLeftText,mEditCount,mSendNotifyTv;

    /**
     * Singleton shared with the member chooser screens; it is cleared when this screen builds its
     * UI and again in onDestroy, so no selection carries over between visits.
     */
    private ClassChooseManager manager;
    /**
     * Recipients grouped by class, each with teacher, student and parent lists; createMessageGroup
     * reads only this list.
     */
    private List<SelectClassBean> mSelectClassBeans = new ArrayList<>();

    private boolean isUploading = false;
    /**
     * True when opened through the edit entry point; it makes forwordMessageFillContent copy the
     * old message into the form.
     */
    private boolean isEdit = false;
    private int mCurrentUploadCount=1;
    private UploadDialog mUploadDialog;
    private COSXMLTask mCurrentTask;

    private View extra_line;
    /**
     * curUploadFileType is set just before a batch starts and stamped on every upload result of
     * that batch in onUploadSuccess.
     */
    private int size,curUploadFileType;
    /**
     * Created in onCreate with this activity as listener; every upload passes through it.
     */
    FileUploadManager fileUploadManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_group_create_activity);
        if(getIntent() != null){
            isEdit = getIntent().getBooleanExtra("isEdit", false);
            // In edit mode the class id, name and type come from the message bean instead of
            // separate extras.
            if(isEdit){
                mClassBean = (ClassMessageBean) getIntent().getSerializableExtra("classBean");
                if(mClassBean != null){
                    // Editing always uses message mode, so the range row stays visible and leads
                    // to the class chooser.
                    mRangeType = CREATE_GROUP_TYPE_FOR_MESSAGE;
                    mClassId = mClassBean.getClassId();
                    mClassName = mClassBean.className;
                    // The stored class type is text; an empty value keeps mClassType at 0 (class),
                    // and any other value must parse as an integer.
                    String type = mClassBean.getEduClass();
                    if(!TextUtils.isEmpty(type)) {
                        mClassType = Integer.parseInt(type);
                    }
                }
            }else {
                // Create mode defaults to class mode and class type 0 when extras are missing.
                mRangeType = getIntent().getIntExtra("range_type",CREATE_GROUP_TYPE_FOR_CLASS);
                mClassId = getIntent().getStringExtra("class_id");
                mClassName = getIntent().getStringExtra("className");
                mClassType = getIntent().getIntExtra("classType",0);
            }

            // Entity handed to the member chooser and to loadClassInfo; it carries the same id,
            // name and type as the fields above.
            mClassSubBean = new ClassEntity();
            mClassSubBean.setClassId(mClassId);
            mClassSubBean.setClassName(mClassName);
            mClassSubBean.selectedClassType = mClassType;
        }
        // Must exist before any picker result arrives, since onActivityResult calls it directly.
        fileUploadManager = new FileUploadManager(this,this);
        // Built before EventBus registration; initUI also fills the form in edit mode.
        initUI();
        // Paired with the unregister in onDestroy; the three onEventMainThread subscribers only
        // receive events after this call.
        EventBus.getDefault().register(this);
        if(mRangeType == CREATE_GROUP_TYPE_FOR_CLASS){
            // Records an analytics event for a discussion started from a class, then hides the
            // range row because members are preselected by loadClassInfo.
            UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_create_class");
            mRangeLayout.setVisibility(View.GONE);
            loadClassInfo();
        }else{
            UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_create_message");
        }

    }

    /**
     * Create-mode entry point; onCreate reads range_type, class_id, className and classType from
     * these extras, and class_list is attached only when the list is non-empty.
     */
    public final static void  enterIn(Context mContext,String class_id,
                                      int  rang_type, String className,ArrayList<Contact> contactsList,int classType){
        Intent  intent = new Intent(mContext,ClassCreateOftenGroupActivity.class);
        intent.putExtra("range_type",rang_type);
        intent.putExtra("class_id",class_id);
        intent.putExtra("className",className);
        intent.putExtra("classType",classType);
        if(contactsList != null && contactsList.size() > 0) {
            intent.putExtra("class_list", contactsList);
        }
        mContext.startActivity(intent);
    }



    /**
     * Edit-mode entry point; the bean must be Serializable because it travels as an intent extra.
     */
    public final static void  enterIn(Context context,ClassMessageBean classMessageBean){
        Intent intent = new Intent(context,ClassCreateOftenGroupActivity.class);
        intent.putExtra("isEdit",true);
        intent.putExtra("classBean",classMessageBean);
        context.startActivity(intent);
    }


    /**
     * Runs first in initUI so that the inflater and the manager exist before any view code or
     * preload uses them.
     */
    private void initParams(){
        mJyUser =EyuApplication.I.getJyUser();
        mLayoutInflater = LayoutInflater.from(this);
        /*
        * 初始化分组选择中介
          */
        manager = ClassChooseManager.getInstance();
        // Drops selections left by an earlier screen that used the same singleton.
        manager.clear();
    }


    /**
     * Finds and wires every view, installs the topic filters, then fills the form in edit mode;
     * that last step must stay at the end because it writes into the views found here.
     */
    private void initUI() {
        initParams();
        extra_line = findViewById(R.id.extra_line);


        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("发起讨论");

        mLeftText  = (TextView) findViewById(R.id.leftText);
        mLeftText.setText("返回");
        // The text back button is hidden; the image back button below is the visible one, and both
        // hide the keyboard and finish.
        mLeftText.setVisibility(View.GONE);

        mEditCount = (TextView) findViewById(R.id.id_editor_detail_font_count);
        // Send button; onClick routes it to createMessageGroup, which disables it while a request
        // is pending.
        mSendNotifyTv = (TextView) findViewById(R.id.rightBtn6);
        mSendNotifyTv.setVisibility(View.VISIBLE);
        mSendNotifyTv.setBackgroundResource(R.drawable.create_often_send_back);
        mSendNotifyTv.setOnClickListener(this);



        mReceive_data = (TextView) findViewById(R.id.select_type);
        mRangeLayout = (RelativeLayout) findViewById(R.id.range_layout);

        //select_type  range_layout  receive_range select_type_arrow
        mRelect_type_arrow = (ImageView) findViewById(R.id.select_type_arrow);
        mRelect_type_arrow.setOnClickListener(this);
        mReceive_data.setOnClickListener(this);
        // The range row, its label and its arrow all open the recipient chooser through the same
        // onClick case.
        mRangeLayout.setOnClickListener(this);

        mClassLayout = (RelativeLayout) findViewById(R.id.class_layout);
        mClassItemLayout = (LinearLayout) findViewById(R.id.class_item);
        mClassArrowLayout = (RelativeLayout) findViewById(R.id.arrow_layout);
        // The arrow on the class cards also reopens the recipient chooser.
        mClassArrowLayout.setOnClickListener(this);

        mSelect_end_time = (TextView) findViewById(R.id.time_end_name);
        mSelect_end_timel_arrow = (ImageView) findViewById(R.id.arrow_end);
        mSelect_end_time.setOnClickListener(this);
        // Both the label and the arrow open the end-time picker.
        mSelect_end_timel_arrow.setOnClickListener(this);

        ImageButton backBtn = (ImageButton) findViewById(R.id.leftBtn);
        backBtn.setVisibility(View.VISIBLE);

        // The keyboard is hidden before finish so it does not stay open over the previous screen.
        backBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });

        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });

        mAttach_img = (ImageView) findViewById(R.id.extra_img);
        mAttach_video = (ImageView) findViewById(R.id.extra_video);
        mAttach_voice = (ImageView) findViewById(R.id.extra_voice);
        mAttach_link = (ImageView) findViewById(R.id.extra_link);
        mAttach_file = (ImageView) findViewById(R.id.extra_file);

        mAttach_img.setOnClickListener(this);
        mAttach_video.setOnClickListener(this);
        mAttach_voice.setOnClickListener(this);
        mAttach_link.setOnClickListener(this);
        mAttach_file.setOnClickListener(this);

        mCommentCb = (CheckBox) findViewById(R.id.isComment);
        mContentEditText = (EditText) findViewById(R.id.et_content);
        // Rejects any inserted chunk that contains a character from the listed ranges: returning
        // "" drops the whole insertion, while null keeps the source as typed. Pasting "ab"
        // followed by one matching character therefore inserts nothing.
        InputFilter emojiFilter = new InputFilter()
        {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // The pattern is compiled again on every call to the filter.
                Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find())
                {
                    return "";
                }
                return null;
            }
        };
        // The character filter runs before the 500-character length filter, so rejected text never
        // counts toward the limit.
        mContentEditText.setFilters(new InputFilter[]{emojiFilter,new InputFilter.LengthFilter(500)});
        mContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter reads, for example, "120/500"; because the length filter caps the
                // text, the toast appears once the text reaches 500 and on every later edit while
                // it stays there.
                int nowNum = editable.length();
                mEditCount.setText(nowNum + "/500");
                if(nowNum >= 500){
                    Toast.makeText(ClassCreateOftenGroupActivity.this, "已达到最大限制", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Container for the link row, filled by updateLinkView.
        mLinkView = (LinearLayout) findViewById(R.id.link_extra);

        // Holds the attachment tiles rebuilt by updateExtraLayout.
        mFlexboxLayout =(FlexboxLayout) findViewById(R.id.flexbox_layout);

        // Runs only in edit mode, and only after all views above have been found.
        forwordMessageFillContent();
    }

    /**
     * Turns forwarded attachments into WorkBeans by the suffix of the extension: jpg, png or webp
     * become pictures, mp3 audio, mp4 video, and anything else a resource with a ResInfo. An
     * extension "jpeg" does not end in "jpg" and is treated as a resource. Attachments with an
     * empty extension are skipped.
     */
    private void buildForwordAttachs(List<MsgAttachmentBean> extraList) {
        if(extraList != null && extraList.size() != 0){
            for(int i=0;i < extraList.size();i++){
                MsgAttachmentBean msgAttachmentBean = extraList.get(i);
                String ext = msgAttachmentBean.getFileExt();
                String url = msgAttachmentBean.getAttachUrl();
                long duration = msgAttachmentBean.getDuration();
                if(!TextUtils.isEmpty(ext)){
                    if(ext.endsWith("jpg") || ext.endsWith("png") || ext.endsWith("webp")){
                        // The attach URL serves as both local path and download URL. Name and
                        // extension are then taken from that URL string. File.length gives 0 for a
                        // remote path, so the size is set from the attachment below.
                        addExtraList(url,url,HOMEWORK_TYPE_FOR_PIC,duration,msgAttachmentBean.getFid());
                    }else if(ext.endsWith("mp3")){
                        // Audio keeps its duration so the playback list and the send map carry the
                        // play time.
                        addExtraList(url,url,HOMEWORK_TYPE_FOR_AUDIO,duration,msgAttachmentBean.getFid());
                    }else if(ext.endsWith("mp4")){
                        addExtraList(url,url,HOMEWORK_TYPE_FOR_VIDEO,duration,msgAttachmentBean.getFid());
                    }else {
                        // Non-media attachments are not uploaded again; the existing URL is reused
                        // as the download URL and shown through ResInfo.
                        WorkBean extra = new WorkBean();
                        extra.setResourceExt(ext);
                        extra.setExtraType(HOMEWORK_TYPE_FOR_RESOURCES);
                        extra.setDownload_url(url);
                        extra.setResourceName(msgAttachmentBean.getAttachName());
                        extra.setFileLength(msgAttachmentBean.getFileLength());

                        ResInfo resInfo = new ResInfo();
                        resInfo.setTitle(msgAttachmentBean.getAttachName());
                        resInfo.setFileExt(ext);
                        resInfo.fileSize = String.valueOf(msgAttachmentBean.getFileLength());
                        resInfo.downUrl = url;

                        extra.setResInfo(resInfo);

                        mExtraList.add(extra);
                    }
                    mExtraList.get(mExtraList.size() - 1).setFileLength(msgAttachmentBean.getFileLength());
                }
            }
            // The layout and divider are refreshed once after the loop and only when the list was
            // non-empty.
            updateExtraLayout();
            displayExtraLine();
        }
    }

    /**
     * Copies topic, attachments, first link, end time and comment flag from the edited message
     * into the form.
     */
    private void forwordMessageFillContent() {
        if(isEdit && mClassBean != null){
            String subject = mClassBean.getSubject();
            if(!TextUtils.isEmpty(subject)){
                mContentEditText.setText(subject);
            }
            List<MsgAttachmentBean> extraList = mClassBean.getAttachmentList();
            buildForwordAttachs(extraList);


            // Only the first stored link is taken, matching the one-link limit of the link button.
            List<MsgAttachmentBean> linkList = mClassBean.getLinkList();
            if(linkList != null && linkList.size() > 0){
                LinkBean linkBean = new LinkBean();
                linkBean.setLink_title(linkList.get(0).getAttachName());
                linkBean.setLink_url(linkList.get(0).getAttachUrl());
                mLinkList.add(linkBean);
                updateLinkView();
            }

            // The stored end time is used as both label and mEndTime, while the picker seeds stay
            // null, so the picker opens without a preselected date.
            String scheduledEndTime = mClassBean.getScheduledEndTime();
            if(!TextUtils.isEmpty(scheduledEndTime)){
                mSelect_end_time.setText(scheduledEndTime);
                mEndTime = scheduledEndTime;
            }

            String isOpenDiscussion = mClassBean.getIsOpenDiscussion();
            if(!TextUtils.isEmpty(isOpenDiscussion)){
                // "1" checks the comment box; any other non-empty value clears it.
                mCommentCb.setChecked(isOpenDiscussion.equals("1"));
            }
        }

    }

    @Override
    protected boolean hideSoftInputView() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                return (manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS));
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.extra_img:
                // With 8 entries the gallery opens with room for 1 more; with 9 only the toast is
                // shown.
                if(mExtraList != null && mExtraList.size() < 9){
                    openCustomGallery();
                }else {
                    Toast.makeText(ClassCreateOftenGroupActivity.this, "最多只能上传9个附件", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.extra_video:
                if(mExtraList != null && mExtraList.size() < 9){
                    openLoaclVideo();
                }else{
                    Toast.makeText(ClassCreateOftenGroupActivity.this, "最多只能上传9个附件", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.extra_voice:
                if(mExtraList != null && mExtraList.size() < 9) {
                    // Audio recording opens without a limit argument; each recording adds a single
                    // file.
                    AudioRecordActivityV6.enter(ClassCreateOftenGroupActivity.this, 1800, true);
                }else{
                    Toast.makeText(ClassCreateOftenGroupActivity.this, "最多只能上传9个附件", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.extra_link:
                // A second link is refused; deleting the link empties the list and allows a new
                // one.
                if(mLinkList != null && mLinkList.size() == 1){
                    Toast.makeText(ClassCreateOftenGroupActivity.this,"最多只能上传1个链接地址",Toast.LENGTH_LONG).show();
                }else {
                    openAddLink();
                }
                break;
            case R.id.extra_file:
                if(mExtraList != null && mExtraList.size() < 9) {
                    openLocalFile();
                }else{
                    Toast.makeText(ClassCreateOftenGroupActivity.this, "最多只能上传9个附件", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rightBtn6:
                // Validation and sending happen in createMessageGroup.
                createMessageGroup();
                break;
            // The recipient chooser depends on mode: class mode opens the member chooser for
            // mClassSubBean, message mode opens the class chooser; both results lead to
            // getSelectedClassList.
            case R.id.range_layout:
            case R.id.select_type_arrow:
            case R.id.select_type:
            case R.id.receive_range:
            case R.id.arrow_layout:
                if(mRangeType == CREATE_GROUP_TYPE_FOR_CLASS){
                    GroupMemberChooseActivity.enterInForResult(ClassCreateOftenGroupActivity.this,
                            mClassSubBean,CLASS_RANGE,CLASS_RANGE);
                }else if(mRangeType == CREATE_GROUP_TYPE_FOR_MESSAGE){
                    intent = new Intent(ClassCreateOftenGroupActivity.this,ClassInfoChooseActivityV6.class);
                    startActivityForResult(intent,MESSAGE_RANGE);
                }
                break;
            // Both end-time views open the same picker.
            case R.id.arrow_end:
            case R.id.time_end_name:
                showEndTime();
                break;
        }
    }

    /**
     * Opens a date and time picker seeded with the last confirmed values; cancelling it sets "no
     * limit", and a group confirm with a future time sets the end time.
     */
    private void showEndTime(){
        mEndPicker = new CustomMadeDatePickerDialog(this, R.style.dialogStyle,mCurrentDate,mCurrentHour,mCurrentMin);

        mEndPicker.setListener(new CustomMadeDatePickerDialog.PickerConfirmListener() {

            @Override
            public void doCancel() {
                // Cancelling means no time limit: the label and mEndTime take the literal text and
                // the seeds are cleared, so the next picker opens fresh.
                mSelect_end_time.setText("不限时");
                mEndTime = "不限时";
                mCurrentDate = "";
                mCurrentHour = "";
                mCurrentMin = "";
            }

            // Only doGroupConfirm carries the date parts; this plain confirm leaves state
            // unchanged.
            @Override
            public void doConfirm(String time) {

            }

            @Override
            public void doGroupConfirm(String time,String date,String hour,String min) {
                try{
                    // A past time is rejected with a toast; the stored end time, the label and
                    // the picker state then keep their old values.
                    DateFormat formatter =
                            new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date selectedDate = formatter.parse(time);
                    if(selectedDate.getTime() < System.currentTimeMillis()) {
                        Toast.makeText(ClassCreateOftenGroupActivity.this, "结束时间不能小于当前时间",
                                Toast.LENGTH_SHORT).show();
                    }else{
                        mEndTime = time;
                        // The label drops the year: "yyyy-MM-dd HH:mm" split on "-" gives {yyyy,
                        // MM, dd HH:mm}, shown as "MM/dd HH:mm", while mEndTime keeps the full
                        // string for the request.
                        String [] selectedTime = time.split("-");
                        String lastTime = selectedTime[1]+"/" + selectedTime[2];
                        mSelect_end_time.setText(lastTime);
                        mCurrentDate = date;
                        mCurrentHour = hour;
                        mCurrentMin = min;
                    }
                }catch(Exception e){
                }
            }

        });
        mEndPicker.show();
    }

    /**
     * Class or group whose members are preselected in class mode and passed to the member chooser;
     * it is assigned in onCreate.
     */
    private ClassEntity mClassSubBean;


    private ClassMessageBean buildClassManagerBean(String id){
        ClassMessageBean bean =new ClassMessageBean();
        bean.discussionId = id;
        bean.subject = mContentEditText.getText().toString();
        bean.disturb = "0";
        bean.publishId = mJyUser.getPersonid();
        bean.classId = mClassId;
        bean.isOpenDiscussion= mCommentCb.isChecked() ? "1" : "0";
        bean.isPause = "0";
        bean.scheduledEndTime = "0";
        return bean;
    }


    private JSONArray buildTypeParams() {

        JSONArray jsonArray = new JSONArray();

        if(mBeans.size() != 0){
            try{
                for(ClassRangeBean rangeBean : mBeans){
                    if(rangeBean.isSelect()){
                        jsonArray.put(rangeBean.getType());
                    }
                }
            }catch(Exception e){

            }
        }
        return jsonArray;
    }


    /**
     * Builds the attachment list sent with the discussion: the link first, typed "xhtml" with its
     * title, then each WorkBean in list order with id, URL, extension, play time, name, size and
     * fid. One link and two images give three maps, the link at index 0.
     */
    private List<Map<String,Object>> buildExtraParams(){
        List<Map<String,Object>> mapList = new ArrayList<>();

        for(LinkBean link : mLinkList){
            Map<String,Object> map = new HashMap<>();
            map.put("downloadUrl",link.getLink_url());
            map.put("fileType","xhtml");
            map.put("linkTitle",link.getLink_title());
            mapList.add(map);
        }



        for(WorkBean extra : mExtraList){
            Map<String,Object> map = new HashMap<>();
            map.put("resId",extra.getResourceId());
            map.put("downloadUrl",extra.getDownload_url());
            map.put("fileType", extra.getResourceExt());
            // The extension is sent under both fileType and fileExt.
            map.put("fileExt", extra.getResourceExt());
            map.put("playTime", extra.getDuration());
            map.put("fileName", extra.getResourceName());
            map.put("fileSize", extra.getFileLength());
            map.put("fid", extra.getFid());
            mapList.add(map);
        }
        return mapList;
    }

    private void initClassType(){
        ClassRangeBean tb = new ClassRangeBean();
        tb.setSelect(true);
        tb.setType("1");
        tb.setName("教师");

        ClassRangeBean sb = new ClassRangeBean();
        sb.setSelect(true);
        sb.setType("0");
        sb.setName("学生");

        ClassRangeBean pb = new ClassRangeBean();
        pb.setSelect(true);
        pb.setName("家长");
        pb.setType("2");

        mBeans.add(tb);
        mBeans.add(sb);
        mBeans.add(pb);
    }

    /**
     * Asks the selector for at most the free slots: with 6 attachments it may return 3. Results
     * arrive either as the "urls" extra or through ImageSelectedEvent.
     */
    private void openCustomGallery() {
        Intent i = new Intent(this, ImagesSelectorActivity.class);
        i.putExtra("max_count", 9 - mExtraList.size());
        i.putExtra("come_from", COME_FROM_CREATE_GROUP_PAGE);
        startActivityForResult(i,PICK_FROM_GALLARY);
    }

    /**
     * Passes the free slots as the limit and 300 as maxLength.
     */
    private void openLoaclVideo() {
        Intent intent = new Intent(this, VideoChooseActivity.class);
        intent.putExtra("uploadVideo", false);
        intent.putExtra("limit", 9 - mExtraList.size());
        intent.putExtra("maxLength", 5 * 60L);
        startActivityForResult(intent, PICK_FROM_VIDEO);
    }

    private void openAddLink() {
        Intent intent = new Intent(this, AddLinkExtraActivity.class);
        startActivityForResult(intent, PICK_FROM_LINK);
    }


    /**
     * Starts the file manager at parentId "0" with the free slots as limit; it may return local
     * paths, net-disk resources and textbook resources at once.
     */
    private void openLocalFile() {
        Intent intent = new Intent(this,FileManageActivityV6.class);
        intent.putExtra("limit", 9 - mExtraList.size());//可多选的文件数量
        intent.putExtra("parentId","0");
        startActivityForResult(intent,PICK_FROM_FILE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            switch(requestCode){
                // Both range screens write into the shared manager, so the result is read from
                // there rather than from data.
                case CLASS_RANGE:
                case MESSAGE_RANGE:
                    getSelectedClassList();
                    break;
                // A returned link replaces the existing one, then the link row is redrawn.
                case PICK_FROM_LINK:
                    if(mLinkList != null  && mLinkList.size() > 0){
                        mLinkList.clear();
                    }
                    LinkBean linkBean = (LinkBean) data.getSerializableExtra("linkBean");
                    mLinkList.add(linkBean);
                    updateLinkView();
                    break;
                // The returned paths become the new upload queue; the type is set before
                // startUpLoad so onUploadSuccess tags each result as video.
                case PICK_FROM_VIDEO:
                    if(mFileUrls != null && mFileUrls.size() > 0){
                        mFileUrls.clear();
                    }
                    mFileUrls = data.getStringArrayListExtra("videoUrls");
                    if(mFileUrls.size() > 0){
                        curUploadFileType = HOMEWORK_TYPE_FOR_VIDEO;
                        fileUploadManager.startUpLoad(mFileUrls, "mp4");
                    }
                    break;
                case PICK_FROM_GALLARY:
                    if(mFileUrls != null && mFileUrls.size() > 0){
                        mFileUrls.clear();
                    }
                    // Gallery paths are uploaded as "jpg" and tagged as pictures when each upload
                    // succeeds.
                    mFileUrls = data.getStringArrayListExtra("urls");
                    if(mFileUrls.size() > 0){
                        curUploadFileType = HOMEWORK_TYPE_FOR_PIC;
                        fileUploadManager.startUpLoad(mFileUrls, "jpg");
                    }
                    break;
                case PICK_FROM_FILE:
                    if(mFileUrls != null && mFileUrls.size() > 0){
                        mFileUrls.clear();
                    }
                    // Local paths are uploaded without a forced extension and tagged as local
                    // files.
                    mFileUrls = data.getStringArrayListExtra("paths");
                    if(mFileUrls.size() > 0){
                        curUploadFileType = HOMEWORK_TYPE_FOR_LOCAL_FILE;
                        fileUploadManager.startUpLoad(mFileUrls);
                    }

                    // Net-disk resources are added directly from the map's values without upload;
                    // map order decides their display order.
                    HashMap<String,ResourcesBean> resourceMap = (HashMap<String, ResourcesBean>) data.getSerializableExtra("resources");
                    if(resourceMap != null && resourceMap.size() > 0){
                        ArrayList<ResourcesBean> resourcesBeans = new ArrayList<ResourcesBean>();
                        for (String key : resourceMap.keySet()){
                            ResourcesBean bean = resourceMap.get(key);
                            resourcesBeans.add(bean);
                        }
                        if(resourcesBeans.size() > 0){
                            addResourceExtraList(resourcesBeans);
                            updateExtraLayout();
                            displayExtraLine();
                        }
                    }

                    // Textbook resources are handled the same way through
                    // addJiaocaiResourceExtraList.
                    HashMap<String,ResInfo> resInfos = (HashMap<String, ResInfo>) data.getSerializableExtra("resInfos");
                    if(resInfos != null && resInfos.size() > 0){
                        ArrayList<ResInfo> jiaocai_resourcesBeans = new ArrayList<ResInfo>();
                        for (String key: resInfos.keySet()){
                            ResInfo bean = resInfos.get(key);
                            jiaocai_resourcesBeans.add(bean);
                        }
                        if(jiaocai_resourcesBeans.size() > 0){
                            addJiaocaiResourceExtraList(jiaocai_resourcesBeans);
                            updateExtraLayout();
                            displayExtraLine();
                        }
                    }
                    break;
                // Audio recording result: one path under "musicUrls"; it is uploaded as "mp3" only
                // when the network is reported available, otherwise a toast is shown and nothing
                // is added.
                case 100:
                    //录音页面返回
                    String fileName = data.getStringExtra("musicUrls");	//得到新Activity 关闭后返回的数据
                    data.getLongExtra("duration", 0);
                    if(!TextUtils.isEmpty(fileName)) {
                        if(NetWorkUtil.isAvailable(this)) {
                            List<String> fileList = new ArrayList<>();
                            fileList.add(fileName);
                            curUploadFileType = HOMEWORK_TYPE_FOR_AUDIO;
                            fileUploadManager.startUpLoad(fileList, "mp3");
                        }else{
                            Toast.makeText(this,R.string.network_offline,Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    }

    //接收消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageSelectedEvent event) {
        // Takes gallery picks posted for this page: the paths are copied out of the static
        // SELECTED_IMAGES list, which is then cleared so the same pick is not uploaded twice, and
        // the copy is uploaded as pictures.
        if (!EmptyUtils.isEmpty(event)) {
            if (COME_FROM_CREATE_GROUP_PAGE.equals(event.comeFrom)) {
                if(ImageListContent.SELECTED_IMAGES.size() > 0){
                    if(mFileUrls != null && mFileUrls.size() > 0){
                        mFileUrls.clear();
                    }
                    for(int i=0;i<ImageListContent.SELECTED_IMAGES.size();i++) {
                        mFileUrls.add(ImageListContent.SELECTED_IMAGES.get(i).path);
                    }
                    ImageListContent.SELECTED_IMAGES.clear();
                    if(mFileUrls.size() > 0){
                        curUploadFileType = HOMEWORK_TYPE_FOR_PIC;
                        fileUploadManager.startUpLoad(mFileUrls, "jpg");
                    }
                }
            }
        }
    }

    private String compressedPath(String path){
        String newPath = path;
        photos.clear();
        photos.add(path);
        ArrayList<String> compressPath = CompressImage.compressedImagesPaths(photos);
        if(compressPath != null && compressPath.size() > 0){
            newPath = compressPath.get(0);
        }
        return newPath;
    }


    /**
     * Validates and sends the discussion. The send button is disabled first to block repeated
     * taps, and every exit re-enables it: each validation return, the success path and the failure
     * path.
     */
    private void createMessageGroup() {
        mSendNotifyTv.setEnabled(false);
        final String content = mContentEditText.getText().toString();
        // An empty topic stops the send before any selection is checked.
        if(TextUtils.isEmpty(content)){
            Toast.makeText(this,"请输入讨论主题",Toast.LENGTH_SHORT).show();
            mSendNotifyTv.setEnabled(true);
            return;
        }else if(mSelectClassBeans == null || mSelectClassBeans.size() == 0){
            Toast.makeText(this,"您还没有选择参与讨论的成员",Toast.LENGTH_SHORT).show();
            mSendNotifyTv.setEnabled(true);
            return;
        }

        if(mSelectClassBeans != null && mSelectClassBeans.size() > 0){
            Map<String,Object> map = new HashMap<>();
            map.put("discussionTheme",content);
            // End-time fields: the literal 不限时 sends isScheduledEnd 0; any other text sends 1 plus
            // scheduledEndTime; when no end time was ever chosen, neither isScheduledEnd nor
            // scheduledEndTime is sent.
            if(EmptyUtils.isNotEmpty(mEndTime)) {
                if(mEndTime.equals("不限时")) {
                    map.put("isScheduledEnd", 0);/*0-不限时，1-结束时*/
                }else{
                    map.put("isScheduledEnd", 1);/*0-不限时，1-结束时*/
                    map.put("scheduledEndTime", mEndTime);
                }
            }else{
                map.put("isScheduledSend", 0);
            }
            map.put("isOpenDiscussion", (mCommentCb.isChecked() ? 1 : 0) );/*0-不开启，1-开启*/

            // buildExtraParams is called twice here: once for the check and once for the value.
            if(EmptyUtils.isNotEmpty(buildExtraParams())){
                map.put("haveAttachment", 1);/*0-没有附件，1-有附件*/
                map.put("attachmentDTOList", buildExtraParams());
            }else{
                map.put("haveAttachment", 0);/*0-没有附件，1-有附件*/
            }


            List<Map<String,Object>> mapList = new ArrayList<>();
            // One entry per selected class with its id, name, type and members; the members are
            // listed in the order teachers, students, parents.
            for(int i=0; i < mSelectClassBeans.size(); i++){
                SelectClassBean selectClassBean = mSelectClassBeans.get(i);
                Map<String,Object> selectMap = new HashMap<>();
                selectMap.put("classId",selectClassBean.getClassEntity().getClassId());
                selectMap.put("className",selectClassBean.getClassEntity().getClassName());
                selectMap.put("classType",selectClassBean.getClassEntity().selectedClassType);

                ArrayList<Contact> teacherList = selectClassBean.getTeacherList();
                ArrayList<Contact> studentList = selectClassBean.getStudentList();
                ArrayList<Contact> parentList = selectClassBean.getParentList();

                // The class category id and name are taken from the first selected student; they
                // are only sent when students are selected.
                if(EmptyUtils.isNotEmpty(studentList)){
                    String classTypeId = studentList.get(0).getCategoryId();
                    String classTypeName = studentList.get(0).getCategoryName();
                    selectMap.put("classTypeId",classTypeId);
                    selectMap.put("classTypeName",classTypeName);
                }
                List<String> ids = new ArrayList<>();
                List<Map<String,Object>> membersList = new ArrayList<>();
                // Teachers and parents are sent with empty team fields; only students carry their
                // group id and name.
                if(EmptyUtils.isNotEmpty(teacherList)){
                    for(int j=0; j < teacherList.size(); j++){
                        Contact contact = teacherList.get(j);
                        Map<String,Object> member = new HashMap<>();
                        member.put("personId",contact.getPersonId());
                        member.put("personName",contact.getName());
                        member.put("userType","1");/*用户类型0: 学生; 1:教师; 2:家长*/
                        member.put("teamId","");/*所属分组id*/
                        member.put("teamName","");/*所属分组名称*/
                        membersList.add(member);
                        ids.add(contact.getPersonId());
                    }
                }
                if(EmptyUtils.isNotEmpty(studentList)){
                    for(int j=0; j < studentList.size(); j++){
                        Contact contact = studentList.get(j);
                        Map<String,Object> member = new HashMap<>();
                        member.put("personId",contact.getPersonId());
                        member.put("personName",contact.getName());
                        member.put("userType","0");/*用户类型0: 学生; 1:教师; 2:家长*/
                        member.put("teamId",contact.getGroupId());/*所属分组id*/
                        member.put("teamName",contact.getGroupName());/*所属分组名称*/
                        membersList.add(member);
                        ids.add(contact.getPersonId());
                    }
                }
                if(EmptyUtils.isNotEmpty(parentList)){
                    for(int j=0; j < parentList.size(); j++){
                        Contact contact = parentList.get(j);
                        Map<String,Object> member = new HashMap<>();
                        member.put("personId",contact.getPersonId());
                        member.put("personName",contact.getName());
                        member.put("userType","2");/*用户类型0: 学生; 1:教师; 2:家长*/
                        member.put("teamId","");/*所属分组id*/
                        member.put("teamName","");/*所属分组名称*/
                        membersList.add(member);
                        ids.add(contact.getPersonId());
                    }
                }

                // A class with no selected member in any role aborts the whole send: with two
                // classes where the second has none, the toast shows and no request is made.
                if(ids.size() == 0){
                    Toast.makeText(this,"您还没有选择参与讨论的成员",Toast.LENGTH_SHORT).show();
                    mSendNotifyTv.setEnabled(true);
                    return;
                }

                selectMap.put("receiverIdList",ids);
                selectMap.put("receiverMemberList",membersList);
                mapList.add(selectMap);
            }

            map.put("mulitClassDTOList", mapList);



            // Sends the map; on success the response must contain result "000000", otherwise desc
            // is shown.
            CommonApi.getInstance().createClassDiscussion(this, this, map, new CommonApi.CallBack<String>() {
                @Override
                public void onSuccess(String response) {
                    mSendNotifyTv.setEnabled(true);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if ("000000".equals(jsonObject.optString("result"))) {
                            //通知更新讨论组列表
                            sendCreateGroupSuccessMsg();
                            finish();
                        } else {
                            // getString throws when desc is missing; that exception and the
                            // empty-desc case both go to onFail and show the generic network
                            // toast.
                            String desc = jsonObject.getString("desc");
                            if (EmptyUtils.isNotEmpty(desc)){
                                ToastUtil.showToast(desc);
                            }else{
                                throw new Exception("exception");
                            }
                        }
                    }catch (Exception e){
                        onFail(e.getMessage());
                    }
                }

                @Override
                public void onFail(String error) {
                    mSendNotifyTv.setEnabled(true);
                    ToastUtil.showToast(ClassCreateOftenGroupActivity.this.getString(R.string.network_nogood));
                }
            });
        }
    }

    /**
     * Announces the new discussion through EventBus with the broadcast key create_group_success.
     */
    private void sendCreateGroupSuccessMsg() {
        Bundle bundle=new Bundle();
        bundle.putString("broadcast", "create_group_success");
        EventBus.getDefault().post(bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            if("update_extra_list".equals(bundle.getString("broadcast"))){
                // Values packed by updateExtraList; duration defaults to 0 when absent.
                int fileType = bundle.getInt("type");
                String currentPath = bundle.getString("currentPath");
                String accessUrl = bundle.getString("accessUrl");
                String fid = bundle.getString("fid");
                long duration = bundle.getLong("duration");
                addExtraList(currentPath, accessUrl, fileType, duration, fid);
                updateExtraLayout();
                displayExtraLine();
            }else if("update_choose_number".equals(bundle.getString("broadcast"))){
                 /*通过classId,查找到对应的班级，在对应班级下的老师列表，家长列表，学生列表更新选择人数*/
                String classId = bundle.getString("classId");
                String classSubName = bundle.getString("classSubName");
                ArrayList<Contact> contacts= new ArrayList<>();
                if (mSelectClassBeans != null && mSelectClassBeans.size() > 0) {
                    for (int i = 0; i < mSelectClassBeans.size(); i++) {
                        SelectClassBean selectClassBean = mSelectClassBeans.get(i);
                        if (selectClassBean.getClassEntity().getClassId().equals(classId)) {
                            if (classSubName.equals("教师")) {
                                selectClassBean.setTeacherList(contacts);
                            }else if (classSubName.equals("学生")) {
                                selectClassBean.setStudentList(contacts);
                            }else if (classSubName.equals("家长")){
                                selectClassBean.setParentList(contacts);
                            }
                        }
                    }
                    buildCardClassView();
                }
            }
        }
    }

    /**
     * Shows the divider when there is any attachment or link and hides it when both lists are
     * empty.
     */
    private void displayExtraLine(){
        if((mExtraList != null && mExtraList.size() > 0) || ((mLinkList != null && mLinkList.size() > 0))){
            if(extra_line.getVisibility() == View.GONE){
                extra_line.setVisibility(View.VISIBLE);
            }
        }

        if((mExtraList == null || mExtraList.size() == 0) && ((mLinkList == null|| mLinkList.size() == 0))){
            if(extra_line.getVisibility() == View.VISIBLE){
                extra_line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Renders only the first link and replaces any earlier row; an empty list hides the container.
     */
    private void updateLinkView(){
        LinearLayout.LayoutParams childLp;
        View view;
        if(mLinkList != null && mLinkList.size() != 0){
            mLinkView.setVisibility(View.VISIBLE);
            if(mLinkView != null && mLinkView.getChildCount() > 0){
                mLinkView.removeAllViews();
            }
            childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinkBean linkBean = mLinkList.get(0);
            view = createLinkLayout(linkBean);
            if (view != null) {
                mLinkView.addView(view, childLp);
            }
        }else{
            mLinkView.setVisibility(View.GONE);
        }
    }

    /**
     * The row shows the link URL, not its title; its delete button empties the list and hides the
     * container.
     */
    private View createLinkLayout(LinkBean linkBean) {
        View linkView=LayoutInflater.from(this).inflate(R.layout.work_item_link, null) ;
        final TextView link_delete=(TextView) linkView.findViewById(R.id.link_delete);
        TextView link_title=(TextView) linkView.findViewById(R.id.link_title);
        link_title.setText(linkBean.getLink_url());

        link_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinkList.clear();
                mLinkView.setVisibility(View.GONE);
            }
        });
        return linkView;
    }


    @Subscribe(threadMode  = ThreadMode.MAIN)
    public void  onEventMainThread(Intent intent){
        if(intent != null && intent.getBooleanExtra("Use_Camera_flag", false)){
            String action = intent.getStringExtra("action");
            boolean useCameraFlag = intent.getBooleanExtra("Use_Camera_flag", false);
            if (!TextUtils.isEmpty(action)
                    && "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_DEFAULT_JIAXIAOBANG_shanghai".equals(action)
                    && useCameraFlag) {
                String path = intent.getStringExtra("image_path");
                ImagePreviewActivity.launchDefault(this,path,mJyUser.getPersonid());
            }
        }
    }

    @Subscribe(threadMode  = ThreadMode.MAIN)
    public void onEventMainThread(String o){
        if("ok_click".equals(o)){
            getSelectedClassList();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.clear();
        EventBus.getDefault().unregister(this);
    }




    private void uploadDialogPrgress(long progress, long uploadit) {
        if(progress >= 0 && uploadit >0) {
            mUploadDialog.setProgress(progress * 100 / uploadit);
        }
    }

    public void destroyCircleDialog() {
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
    }
    private void showCircleDialog() {
        if(!isFinishing()){
            destroyCircleDialog();
            mUploadDialog = new UploadDialog(this,R.style.NewLoading);
            mUploadDialog.show();
            mUploadDialog.setCurrent(mCurrentUploadCount);
            mUploadDialog.setTotal(size);
            mUploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        showInterruptDialog();
                    }
                    return false;
                }
            });
        }
    }

    private void showInterruptDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("文件正在上传，确定放弃吗？")
                .withMessage(null).withDividerColor(null).withButtonLeftText("放弃上传")
                .withButtonRightText("继续上传")
                .setButtonLeftClick(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                                Toast.makeText(ClassCreateOftenGroupActivity.this, "已取消上传",
                                        Toast.LENGTH_SHORT).show();

                                if(mCurrentTask != null){
                                    mCurrentTask.cancel();
                                }
                            }
                        })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        showCircleDialog();
                    }
                }).show();
    }


    private void dismissMyDialog(){
        dismissdialog();
    }

    private String getNextUploadPath(String currentPath){
        String newUploadPath = "";
        if(TextUtils.isEmpty(currentPath)){
            return newUploadPath;
        }

        if(mFileUrls == null || mFileUrls.size() == 0){
            return newUploadPath;
        }

        for(String path : mFileUrls){
            if(path.equals(currentPath)){
                mFileUrls.remove(path);
                break;
            }
        }

        if(mFileUrls.size() > 0){
            newUploadPath = mFileUrls.get(0);
        }
        return newUploadPath;
    }

    /**
     * Creates a WorkBean from an uploaded path: the extension comes from getFormatName, the name
     * from the text after the last "/", and the size from the local file. For "dir/clip.mp3" this
     * gives ext "mp3", name "clip.mp3" and the file's byte length, or 0 if the path is not a local
     * file.
     */
    private void addExtraList(String currentPath, String accessUrl,int extraType,long duration,String fid) {
        WorkBean extra = new WorkBean();
        extra.setResourceExt(getFormatName(currentPath));
        extra.setExtraType(extraType);
        extra.setUrl(currentPath);
        extra.setDuration(duration);
        extra.setDownload_url(accessUrl);
        extra.setResourceName(getNameByPath(currentPath));
        extra.setFileLength(getSizeByPath(currentPath));
        extra.setFid(fid);
        mExtraList.add(extra);
    }

    /**
     * Returns the text after the last "/"; without a slash lastIndexOf gives -1 and the whole
     * string is returned, and null or empty input comes back unchanged.
     */
    private String getNameByPath(String path){
        if(!TextUtils.isEmpty(path)){
            int pos = path.lastIndexOf("/");
            String name = path.substring(pos+1,path.length());
            path = name;
        }
        return path;
    }

    /**
     * File.length gives 0 for a missing file or a URL, so remote attachments need their size set
     * separately.
     */
    private long getSizeByPath(String path){
        long length = 0;
        if(!TextUtils.isEmpty(path)){
            try {
                File file = new File(path);
                length = file.length();
            } catch (Exception e) {
            }
        }
        return length;
    }

    /**
     * Copies net-disk resources into WorkBeans with a ResInfo used by the resource viewer; the
     * shown name is the chapter name, while ResInfo holds the title. An exception stops the loop
     * but keeps the entries added so far.
     */
    private void addResourceExtraList(ArrayList<ResourcesBean> resourcesBeans){
        try{

            for(ResourcesBean resourcesBean:resourcesBeans){
                WorkBean extra = new WorkBean();
                extra.setResourceExt(resourcesBean.getFileExt());
                extra.setExtraType(HOMEWORK_TYPE_FOR_RESOURCES);
                extra.setResourceId(resourcesBean.getResId());
                extra.setDownload_url(resourcesBean.getDownUrl());
                extra.setResourceName(resourcesBean.getChapterName());
                extra.setFileLength(resourcesBean.getFileLength());

                ResInfo resInfo = new ResInfo();
                resInfo.setResId(resourcesBean.getResId());
                resInfo.setTitle(resourcesBean.getTitle());
                resInfo.setFileExt(resourcesBean.getFileExt());
                resInfo.fileSize = String.valueOf(resourcesBean.getFileLength());
                resInfo.createTime = resourcesBean.getCreateTime();
                resInfo.creatorName = resourcesBean.getCreatorName();
                resInfo.downUrl = resourcesBean.getDownUrl();

                extra.setResInfo(resInfo);

                mExtraList.add(extra);
            }
        }catch(Exception e){

        }

    }

    /**
     * Same mapping for textbook resources, reading some values from public fields of ResInfo
     * instead of getters.
     */
    private void addJiaocaiResourceExtraList(ArrayList<ResInfo> resourcesBeans){
        try{

            for(ResInfo resourcesBean:resourcesBeans){
                WorkBean extra = new WorkBean();
                extra.setResourceExt(resourcesBean.getFileExt());
                extra.setExtraType(HOMEWORK_TYPE_FOR_RESOURCES);
                extra.setResourceId(resourcesBean.getResId());
                extra.setDownload_url(resourcesBean.downUrl);
                extra.setResourceName(resourcesBean.getChapterName());
                extra.setFileLength(resourcesBean.getFileLength());

                ResInfo resInfo = new ResInfo();
                resInfo.setResId(resourcesBean.getResId());
                resInfo.setTitle(resourcesBean.getTitle());
                resInfo.setFileExt(resourcesBean.getFileExt());
                resInfo.fileSize = String.valueOf(resourcesBean.getFileLength());
                resInfo.createTime = resourcesBean.createTime;
                resInfo.creatorName = resourcesBean.getCreatorName();
                resInfo.downUrl = resourcesBean.downUrl;

                extra.setResInfo(resInfo);

                mExtraList.add(extra);
            }
        }catch(Exception e){

        }

    }

    /**
     * 根据文件路径获取文件格式名称
     *
     * @param fileName
     * @return
     */
    public static String getFormatName(String fileName) {
        // Returns the text after the last dot, or "" when there is none: "a.b.mp4" gives "mp4" and
        // "README" gives "". A dot in a directory name counts too, so "dir.v2/file" gives
        // "v2/file". The argument must not be null.
        String[] s = fileName.trim().split("\\.");
        return s.length >= 2 ? s[s.length - 1] : "";
    }


    /**
     * Sends an upload result through EventBus; the MAIN-mode subscriber then changes the list on
     * the UI thread whichever thread this runs on.
     */
    private void updateExtraList(int type,String currentPath,String accessUrl,long duration,String fid){
        Bundle bundle=new Bundle();
        bundle.putString("broadcast", "update_extra_list");
        bundle.putInt("type", type);
        bundle.putString("currentPath", currentPath);
        bundle.putString("accessUrl", accessUrl);
        bundle.putLong("duration",duration);
        bundle.putString("fid",fid);
        EventBus.getDefault().post(bundle);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    /**
     * Builds one tile: pictures load their download URL with Glide, audio and video use fixed
     * icons, and resources and local files use an icon for their extension. Any exception yields
     * null, which updateExtraLayout skips.
     */
    private View createGroupExtraByType(final WorkBean workExtraUIBean){
        View view = null;
        try{
            view = mLayoutInflater.inflate(R.layout.discuss_input_file_item, null);
            final int extraType = workExtraUIBean.getExtraType();
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            ImageView delete = (ImageView) view.findViewById(R.id.btn_delete);
            delete.setVisibility(View.VISIBLE);
            iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if(extraType == 1){
                String filePath = workExtraUIBean.getDownload_url();
                GlideLoader.with(this).load(filePath).centerCrop().placeholder(R.drawable.extra_img_list).error(R.drawable.extra_img_list)
                        .diskCacheStrategy(CacheStrategy.DATA).into(iv_logo);
            }else if(extraType == 2){
                iv_logo.setBackgroundResource(R.drawable.extra_def_voice);
            }else if(extraType == 3){
                iv_logo.setBackgroundResource(R.drawable.extra_def_video);
            } else if(extraType == HOMEWORK_TYPE_FOR_RESOURCES || extraType == HOMEWORK_TYPE_FOR_LOCAL_FILE){
                String ext= workExtraUIBean.getResourceExt();
                iv_logo.setBackgroundResource(ImageUtils.getResourceByFileExt(ext));
            }

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the bean and rebuilding every tile keeps the views in step with the
                    // list.
                    mExtraList.remove(workExtraUIBean);
                    updateExtraLayout();
                    displayExtraLine();
                }
            });

            // Tapping a tile opens the matching viewer through openExtra.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openExtra(extraType,workExtraUIBean);
                }
            });

        }catch(Exception e){
            Log.d("T9"," e = "+e.getMessage());
            return null;
        }
        return view;
    }


    /**
     * Rebuilds all tiles from mExtraList on every call, each with 10dp bottom and right margins;
     * an empty list hides the container.
     */
    private void updateExtraLayout(){

        if(mExtraList != null && mExtraList.size() > 0){
            mFlexboxLayout.setVisibility(View.VISIBLE);
            if(mFlexboxLayout != null && mFlexboxLayout.getChildCount() > 0){
                mFlexboxLayout.removeAllViews();
            }

            for(int i = 0; i < mExtraList.size();i++){
                View view = createGroupExtraByType(mExtraList.get(i));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = DisplayUtil.dip2px(this,10);
                layoutParams.rightMargin = DisplayUtil.dip2px(this,10);
                if(view != null){
                    mFlexboxLayout.addView(view, layoutParams);
                }
            }
        }else{
            mFlexboxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the viewer for a tapped attachment. Pictures open a gallery of all picture entries at
     * the tapped one's position: with [picture A, file, picture B], tapping B gives urls [A, B]
     * and index 1, and an unmatched URL falls back to 0.
     */
    private void openExtra(int extraType, WorkBean currentBean) {
        if(extraType == 1){/*图片*/
            ArrayList<String> urls = new ArrayList<>();
            for(int i=0;i< mExtraList.size();i++){
                WorkBean workExtraUIBean = mExtraList.get(i);
                if(workExtraUIBean.getExtraType() == 1){
                    urls.add(workExtraUIBean.getUrl());
                }
            }

            int index = 0;
            for(int i=0; i < urls.size(); i++){
                if(currentBean.getUrl().equals(urls.get(i))){
                    index = i;
                    break;
                }
            }

            SpatialImagePreviewActivity.launch(this, urls, index);
        }else if(extraType == HOMEWORK_TYPE_FOR_AUDIO){/*音频*/

            // The playlist holds every entry whose extension MediaUtils reports as audio, and i is
            // the tapped entry's position among those.
            ArrayList<Mp3Bean> mp3Beans = new ArrayList<Mp3Bean>();
            int i = 0;

            int pos=0;
            for(WorkBean msgAttachmentBean:mExtraList){
                if(MediaUtils.isSupportAudio(msgAttachmentBean.getResourceExt())){
                    Mp3Bean mp3Bean = new Mp3Bean();
                    mp3Bean.filePath = msgAttachmentBean.getUrl();
                    // When a local path is set, the download URL replaces it as the play path.
                    if(!TextUtils.isEmpty(msgAttachmentBean.getUrl())){
                        mp3Bean.filePath = msgAttachmentBean.getDownload_url();
                    }
                    mp3Beans.add(mp3Bean);
                    if(msgAttachmentBean == currentBean){
                        i=pos;
                    }
                    pos++;
                }
            }

            AudioRecordActivityV6.enterIn(this, mp3Beans, i);
        }else if(extraType == HOMEWORK_TYPE_FOR_VIDEO){/*视频*/
            // Video opens from the entry's url, which is the local path for uploaded clips.
            WorkExtraUtil.openVideo(this, currentBean.getUrl());
        }else if(extraType == HOMEWORK_TYPE_FOR_RESOURCES || extraType == HOMEWORK_TYPE_FOR_LOCAL_FILE){/*资源*/
            try{
                ResourcesBean rb = new ResourcesBean();
                String title = "";
                String resId = "";
                long length = 0;

                ResInfo resInfo = currentBean.getResInfo();
                if(resInfo != null){
                    title = resInfo.getTitle();
                    resId = resInfo.getResId();
                    length = resInfo.getFileLength();
                }
                // Local files have no ResInfo title or id, so the name and length come from the
                // WorkBean itself.
                if(extraType == HOMEWORK_TYPE_FOR_LOCAL_FILE){
                    title= currentBean.getResourceName();
                    length = currentBean.getFileLength();
                }

                rb.setResId(resId);
                rb.setTitle(title);
                rb.setFileLength(length);
                rb.setFileExt(currentBean.getResourceExt());
                // The download URL also serves as the preview URL.
                rb.setDownUrl(currentBean.getDownload_url());
                rb.setPrevUrl(currentBean.getDownload_url());

                ResourcesDetailDefaultActivity.launchActivity(this, rb);
            }catch(Exception e){

            }
        }
    }

    private void onAnalytics(String discussId, String classId){
        AnalyticsInfo info = new AnalyticsInfo();
        info.putObject("discuss", discussId);
        AnalyticsManager.track("CreateDiscuss", info);
    }

    /**
     * Uses the topic field's window token, so it works even when another view has focus.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mContentEditText.getWindowToken(), 0);
    }

    /**
     * Makes sure the class (type 0) or group row exists locally before reading members: when it is
     * missing, ClassLoadHelper fetches and saves it and saveEnd continues to loadClassDataFromDb;
     * otherwise that method runs at once.
     */
    public void loadClassInfo(){
        //班级
        if(mClassSubBean.selectedClassType ==0) {
            ClassInfoDao dao = DbManager.getOrgDaoSession().getClassInfoDao();
            ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(mClassSubBean.getClassId())).unique();
            if (mJyUser == null) mJyUser = EyuApplication.I.getJyUser();

            if (curClassInfo == null) {
                ClassLoadHelper.getInstance(ClassCreateOftenGroupActivity.this, mClassSubBean, new ClassLoadHelper.Listener() {
                    @Override
                    public void loadStart() {
                    }
                    @Override
                    public void loadEnd() {
                    }

                    @Override
                    public void saveEnd() {
                        loadClassDataFromDb();
                    }
                }).loadClassInfo();
            } else {
                loadClassDataFromDb();
            }

        }
        else {
            //分组
            GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
            // Groups are looked up in a different DAO session from classes, keyed by the same id
            // field of mClassSubBean.
            GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(mClassSubBean.getClassId())).unique();
            if (mJyUser == null) mJyUser = EyuApplication.I.getJyUser();
            if (curGroupInfo == null) {
                ClassLoadHelper.getInstance(ClassCreateOftenGroupActivity.this, mClassSubBean, new ClassLoadHelper.Listener() {
                    @Override
                    public void loadStart() {
                    }

                    @Override
                    public void loadEnd() {
                    }

                    @Override
                    public void saveEnd() {
                        loadClassDataFromDb();
                    }
                }).loadClassInfo();

            } else {
                loadClassDataFromDb();
            }
        }
    }

    /**
     * Scratch copy of the parents added to the manager during preload; it is cleared before each
     * use.
     */
    ArrayList<Contact> parentList = new ArrayList<>();

    /**
     * Loads the contacts of mClassSubBean and preselects them in the manager, then shows the
     * cards. Students in a class also pull their linked parents from the server; students in a
     * group use the parents from this load; only parents or only teachers take their own paths.
     */
    public void loadClassDataFromDb() {
        ContactLoadUtils.getInstance(ClassCreateOftenGroupActivity.this, mClassSubBean, new ContactLoadUtils.LoadListener() {
            @Override
            public void onLoadStart() {
            }


            @Override
            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

            }


            @Override
            public void onLoadEnd(ArrayList<Contact> allContact, final ArrayList<Contact> teacher, final ArrayList<Contact> stu, final ArrayList<Contact> parent) {



                // Callbacks may come after the screen has closed; nothing is selected then.
                if (!isFinishing()) {
					/*选中学生，获取关联家长 */
                    if ((stu != null && stu.size() != 0 )) {
                        if(mClassSubBean.selectedClassType == 0) {
                            StudentLinkInfoResp.getLinkMember(getActivity(), mClassSubBean.getClassId(), stu, new ContactLoadUtils.LoadListener() {
                                @Override
                                public void onLoadStart() {

                                }

                                @Override
                                public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

                                }

                                @Override
                                public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                                    // Inside this callback, parent means the linked parents
                                    // returned here, not the outer list. The preselection is
                                    // skipped when students plus parents exceed 499: 300 students
                                    // and 200 parents give 500, so nothing is added and the range
                                    // row stays hidden with no cards.
                                    int len = 0;
                                    if (stu != null) {
                                        len = stu.size();
                                    }
                                    if (parent != null) {
                                        len += parent.size();
                                    }
                                    if (len <= 499) {
                                        //关联家长，合并数据
                                        if (parent != null) {
                                            for (Contact item : parent) {
                                                manager.add(item);
                                            }
                                        }
                                        if (stu != null) {
                                            for (Contact item : stu) {
                                                manager.add(item);
                                            }
                                        }

                                        // Parents and students are added before the grouped
                                        // selection is read back, so the cards show them.
                                        getSelectedClassList();
                                    }
                                }
                            });
                        }else {
                            //家长
                            parentList.clear();
                            // In a group, the parent list from the first load is used as is;
                            // addAll needs it to be non-null.
                            parentList.addAll(parent);
                            for (Contact item : parentList) {
                                manager.add(item);
                            }
                            if (stu != null) {
                                for (Contact item : stu) {
                                    manager.add(item);
                                }
                            }
                            getSelectedClassList();
                        }
                    } else if (parent != null && parent.size() > 0) {

                        /*
                        * 只选中家长
                        */
                        parentList.clear();
                        parentList.addAll(parent);

                        for (Contact item : parentList) {
                            manager.add(item);
                        }
                        getSelectedClassList();

                    } else if (teacher != null && teacher.size() > 0){
                        // With only teachers, the manager builds the selection from the given list
                        // instead of from its stored state.
                        getSelectedClassListForTeacher(teacher);
                        // 只选中老师
                    }

                }
            }
        }).loadData();
    }

    /*选中的班级列表*/
    private void getSelectedClassList(){
        //从缓存中取出来
        manager.getSelectClassBean(new ChatUtils.CallBack<List<SelectClassBean>>() {
            @Override
            public void doNext(List<SelectClassBean> selectClassBeans) {
                if (selectClassBeans != null && selectClassBeans.size() > 0) {
                    if (mSelectClassBeans != null && mSelectClassBeans.size() > 0) {
                        mSelectClassBeans.clear();
                    }
                    mSelectClassBeans.addAll(selectClassBeans);
                    buildCardClassView();
                } else {
                    // 当班级通知，切所有的班级被取消选中时
                    if (!EmptyUtils.isEmpty(mSelectClassBeans)&& mRangeType == CREATE_GROUP_TYPE_FOR_CLASS){
                        for (int i = 0; i < mSelectClassBeans.size(); i++) {
                            SelectClassBean selectClassBean = mSelectClassBeans.get(i);
                            if (EmptyUtils.isNotEmpty(selectClassBean.getTeacherList())){
                                selectClassBean.getTeacherList().clear();
                            }
                            if (EmptyUtils.isNotEmpty(selectClassBean.getParentList())){
                                selectClassBean.getParentList().clear();
                            }
                            if (EmptyUtils.isNotEmpty(selectClassBean.getStudentList())){
                                selectClassBean.getStudentList().clear();
                            }
                        }
                        buildCardClassView();
                    }else {
                        if (mSelectClassBeans != null && mSelectClassBeans.size() > 0) {
                            mSelectClassBeans.clear();
                        }
                        mRangeLayout.setVisibility(View.VISIBLE);
                        mClassLayout.setVisibility(View.GONE);
                        manager.removeAllEntityState();
                    }

                }
            }
        });
    }

    /*针对老师选择的班级列表*/
    private void getSelectedClassListForTeacher(ArrayList<Contact> teacher){
        //从缓存中取出来
        manager.getSelectClassBeanOnlyTeacher(new ChatUtils.CallBack<List<SelectClassBean>>() {
            @Override
            public void doNext(List<SelectClassBean> selectClassBeans) {
                Log.d("T9","selectClassBeans = "+selectClassBeans.size());
                if (selectClassBeans != null && selectClassBeans.size() > 0) {
                    if (mSelectClassBeans != null && mSelectClassBeans.size() > 0) {
                        mSelectClassBeans.clear();
                    }
                    mSelectClassBeans.addAll(selectClassBeans);
                    buildCardClassView();
                }
            }
        },teacher);
    }


    /**
     * Rebuilds one card per selected class inside its own vertical wrapper; an empty selection
     * changes nothing here, since getSelectedClassList handles that case.
     */
    private void buildCardClassView(){
        LinearLayout.LayoutParams childLp;
        LinearLayout.LayoutParams LinearLp;
        if(mSelectClassBeans != null && mSelectClassBeans.size() > 0){

            mRangeLayout.setVisibility(View.GONE);
            mClassLayout.setVisibility(View.VISIBLE);

            if(mClassItemLayout != null && mClassItemLayout.getChildCount() > 0){
                mClassItemLayout.removeAllViews();
            }

            childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int count =mSelectClassBeans.size();
            for(int i=0; i < count; i++){
                LinearLayout lineLayout = createChildExtraLayout();
                View view = buildSelectedClassItemView(mSelectClassBeans.get(i));
                if (view != null) {
                    lineLayout.addView(view, childLp);
                    mClassItemLayout.addView(lineLayout, LinearLp);
                }
            }
        }
    }

    /**
     * 动态创建布局
     *
     * @return LinearLayout
     */
    private LinearLayout createChildExtraLayout() {
        LinearLayout childExtraLayout= new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        childExtraLayout.setLayoutParams(lp);
        childExtraLayout.setOrientation(LinearLayout.VERTICAL);
        return childExtraLayout;
    }

    //给动态布局View，设置数据
    private View buildSelectedClassItemView(final SelectClassBean selectClassBean){
        // Inflates one class card showing "selected/total" for teachers, students and parents. A
        // role with a positive total shows its arrow in dark text and opens a chooser when tapped;
        // a zero total is grey and ignores taps. Returns null on any exception, and that card is
        // then skipped.
        try {
            View view = mLayoutInflater.inflate(R.layout.select_class_list_item, null);
            final ClassEntity classEntity = selectClassBean.getClassEntity();
            TextView className = (TextView) view.findViewById(R.id.tv_class_name);
            className.setText(classEntity.getClassName());

            /*
            *  老师和选中节点，更新按钮角标显示逻辑
             */

            /*箭头*/
            ImageView teacherImg = (ImageView) view.findViewById(R.id.teacher_arrow);
            ImageView studentImg = (ImageView) view.findViewById(R.id.student_arrow);
            ImageView parentImg = (ImageView) view.findViewById(R.id.parent_arrow);

            //老师，学生，家长角标容器控件
            RelativeLayout teacher_arrow_layout = (RelativeLayout) view.findViewById(R.id.teacher_arrow_layout);
            RelativeLayout student_arrow_layout = (RelativeLayout) view.findViewById(R.id.student_arrow_layout);
            RelativeLayout parent_arrow_layout = (RelativeLayout) view.findViewById(R.id.parent_arrow_layout);


            /*选中的老师列表，学生列表，家长列表*/
            final ArrayList<Contact> teacherList = selectClassBean.getTeacherList();
            final ArrayList<Contact> studentList = selectClassBean.getStudentList();
            final ArrayList<Contact> parentList = selectClassBean.getParentList();



            /*老师总数量*/
            final TextView teacher_count = (TextView) view.findViewById(R.id.teacher_count);
            // With 2 of 5 teachers chosen the label reads "2/5".
            final int teacherCount = selectClassBean.getTeacherCount();
            if (teacherCount > 0) {
                teacherImg.setVisibility(View.VISIBLE);
                teacher_count.setText(new StringBuilder().append(teacherList.size()).append("/").append(teacherCount).toString());
                teacher_count.setTextColor(Color.parseColor("#222222"));

            } else {
                teacherImg.setVisibility(View.GONE);
                teacher_count.setText(new StringBuilder().append(teacherList.size()).append("/").append(teacherCount).toString());
                teacher_count.setTextColor(Color.parseColor("#9b9b9b"));
            }


            /*学生总数量*/
            final TextView student_count = (TextView) view.findViewById(R.id.student_count);
            final int studentCount = selectClassBean.getStudentCount();
            if (studentCount > 0) {
                studentImg.setVisibility(View.VISIBLE);
                student_count.setText(new StringBuilder().append(studentList.size()).append("/").append(studentCount).toString());
                student_count.setTextColor(Color.parseColor("#222222"));
            } else {
                studentImg.setVisibility(View.GONE);
                student_count.setText(new StringBuilder().append(studentList.size()).append("/").append(studentCount).toString());
                student_count.setTextColor(Color.parseColor("#9b9b9b"));
            }


            /*家长总数量*/
            final TextView parent_count = (TextView) view.findViewById(R.id.parent_count);
            // The parent total is at least the number selected, so 3 selected parents with a
            // reported total of 0 show "3/3" instead of "3/0".
            final int parentCount = Math.max(selectClassBean.getParentCount(), parentList.size());
            if (parentCount > 0) {
                parentImg.setVisibility(View.VISIBLE);
                parent_count.setText(new StringBuilder().append(parentList.size()).append("/").append(parentCount).toString());
                parent_count.setTextColor(Color.parseColor("#222222"));
            } else {
                parentImg.setVisibility(View.GONE);
                parent_count.setText(new StringBuilder().append(parentList.size()).append("/").append(parentCount).toString());
                parent_count.setTextColor(Color.parseColor("#9b9b9b"));
            }

            /*更新班级节点对应的老师/学生/家长选中数量*/
            teacher_arrow_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(teacherCount > 0){
                        /*老师*/
                        classEntity.classSubName ="教师";
                        SingleMemberChooseActivity.enterInForResult(ClassCreateOftenGroupActivity.this,
                                classEntity,CLASS_RANGE);
                    }
                }
            });


            // Students either open the group view keyed by a category id or the single-member
            // chooser, as isExitGroupStudent decides.
            student_arrow_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(studentCount > 0) {
                        /*判断是否存在分组*/
                        if(isExitGroupStudent(studentList)) {
                            String  category_id = getCategory_id(studentList);

                            GroupCategoryMiniResult.ResultBean.ListBean typeListBean = new GroupCategoryMiniResult.ResultBean.ListBean();
                            typeListBean.setUnion_category_id(category_id);
                            Intent intent = new Intent(ClassCreateOftenGroupActivity.this, ClassStudentGroupV7Activity.class);
                            intent.putExtra("typeListBean",typeListBean);
                            intent.putExtra("classId",classEntity.getClassId());
                            startActivity(intent);
                        }else {
                            /*学生*/
                            classEntity.classSubName ="学生";
                            SingleMemberChooseActivity.enterInForResult(ClassCreateOftenGroupActivity.this,
                                    classEntity,CLASS_RANGE);
                        }
                    }
                }
            });

            parent_arrow_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(parentCount > 0) {
                        /*家长*/
                        classEntity.classSubName ="家长";
                        SingleMemberChooseActivity.enterInForResult(ClassCreateOftenGroupActivity.this,
                                classEntity,CLASS_RANGE);
                    }
                }
            });


            return view;
        } catch (Exception e) {
            Log.d("T9"," e = "+e.getMessage());
        }
        return null;
    }


    private boolean isExitGroupStudent(ArrayList<Contact> studentList){
        boolean isExitGroup = false;

        return isExitGroup;
    }



    /**
     * Returns the category id of the first student that has a group id or group name, or "" when
     * none has one.
     */
    private String getCategory_id(ArrayList<Contact> studentList){
        String  id = "";
        for(int i =0 ; i < studentList.size();i++){
            Contact contact = studentList.get(i);
            if(!TextUtils.isEmpty(contact.getGroupId()) || !TextUtils.isEmpty(contact.getGroupName())){
                id = contact.getCategoryId();
                break;
            }
        }
        return id;
    }

    @Override
    public void onUploadFail(String path) {

    }

    @Override
    public void onUploadSuccess(MsgAttachmentBean bean) {
        updateExtraList(curUploadFileType,bean.getLocalPath(),bean.getAttachUrl(),bean.getDuration(),bean.getFid());

    }

    @Override
    public void onUploadComplete() {

    }
}
