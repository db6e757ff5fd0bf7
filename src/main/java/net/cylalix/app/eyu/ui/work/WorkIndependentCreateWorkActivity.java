/*
 * Lets a teacher compose and publish an exercise: text, answer type, public flag, deadline and up
 * to MAX_ATTACHS attachments. Attachments arrive through activity results and EventBus events and
 * are kept in two parallel lists: WorkBean items for the grid and JSON resource descriptors for
 * the server, linked by md5 and fid. Publishing runs uploadToCmsAndSend, which re-uploads pending
 * saved files, then send, which drops attachments lacking a resource id. Class selection follows,
 * then a Handler hop to publishHomework. An unpublished draft is cached per person on destroy and
 * restored in onCreate.
 */
package net.cylalix.app.eyu.ui.work;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import net.cylalix.app.eyu.entity.AppSave;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.entity.TeacheSubject;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.manager.UploadFileCmsManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivity;
import net.cylalix.app.eyu.ui.resources.WorkChooseResourcesActivity;
import net.cylalix.app.eyu.ui.resources.WorkExtraResourcesDetailActivity;
import net.cylalix.app.eyu.ui.work.bean.SubjectChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkBean;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.ui.work.manager.CreateHomeworkManager;
import net.cylalix.app.eyu.util.JsonUitl;
import net.cylalix.app.eyu.util.Utils;
import net.cylalix.app.eyu.utils.CustomLengthFilter;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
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
 * Registered with EventBus from onCreate to onDestroy. The two onEventMainThread overloads receive
 * attachment uploads as Bundles and relayed camera results as Intents.
 */
public class WorkIndependentCreateWorkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cap shared by the add paths. Camera/gallery, video and recording refuse once the list holds
     * this many. The resource picker and the gallery receive MAX_ATTACHS minus the current count
     * as their limit, so 6 attachments leave 3.
     */
    public static final int MAX_ATTACHS = 9;
    /**
     * Request codes for startActivityForResult. onActivityResult acts only on PICK_FROM_CAMERA and
     * PICK_FROM_RES; results under the other codes add nothing.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_GALLARY = 2;
    private static final int PICK_FROM_RES = 3;
    private static final int SELECT_MEMBERS = 0;
    /**
     * Request code for the audio upload page; its result is accepted, but onActivityResult takes
     * no action on it.
     */
    private static final int UPLOAD_WORK_RECORD_REQUEST_CODE = 0x66;

    /**
     * Self reference used inside anonymous listeners and callbacks, where this would point at the
     * listener instead of the activity.
     */
    private WorkIndependentCreateWorkActivity mActivity;
    private Button mSendButton;
    private JyUser mJyUser;

    private TextView mTitle;
    private ImageButton mLeftBtn;
    private TextView mDateTextView;
    private EditText mContentEditText;

    /**
     * Captured from the views at publish time by uploadToCmsAndSend and send, then read by
     * publishHomework for the request and for the failure report.
     */
    String mWorkContent;
    String mWorkFinishTime;
    /**
     * Chapter, textbook and subject info read from the per-person cache in onCreate. An empty bean
     * is used when nothing is cached, and the bean goes into the publish request either way.
     */
    SubjectChapterBean scBean;

    private DatePicker datePicker;
    private TimePicker timePicker;
    private CheckBox isOpenCB;// 是否开放CB
    /**
     * Answer-type radios; the listener set in initViews keeps workType and the tip text in step
     * with the checked button.
     */
    private RadioGroup answerTypeRG;
    private TextView typeTipTv;

    /**
     * Classes chosen as publish targets. They are cleared at the start of every
     * showSelectClassDialog and filled by ClassAdapter clicks or by the single-class shortcut.
     * They are also written into the draft.
     */
    private List<WorkClassBean> mClassBeans = new ArrayList<WorkClassBean>();
    /**
     * Server-side resource descriptors (fid, md5, resourceOldName and so on) sent with the
     * homework. Each entry pairs with a WorkBean in mExtraList through fid or md5, and deleteExtra
     * and updateAdapter keep the two lists in step.
     */
    private List<JSONObject> mResourceList = new ArrayList<JSONObject>();
    /**
     * UI items for the attachment grid. The adapter holds a reference to a list, so replacing this
     * field, as loadDraftData does, needs updateExtraGridView to rebind.
     */
    private List<WorkBean> mExtraList = new ArrayList<WorkBean>();
    private ExtraAdapter mExtraAdapter;

    /**
     * Publish button of the most recently shown class dialog, kept so ClassAdapter clicks can
     * enable it once at least one class is picked.
     */
    private Button mDialogPublishBtn;

    /**
     * Values 0 to 3 are answer types held in workType. Values 1 to 5 are attachment kinds stored
     * in WorkBean.extraType, so PIC, AUDIO and VIDEO serve both roles.
     */
    private static final int HOMEWORK_TYPE_FOR_WORK = 0;
    private static final int HOMEWORK_TYPE_FOR_PIC = 1;
    private static final int HOMEWORK_TYPE_FOR_AUDIO = 2;
    private static final int HOMEWORK_TYPE_FOR_VIDEO = 3;
    private static final int HOMEWORK_TYPE_FOR_OFFICE = 4;
    private static final int HOMEWORK_TYPE_FOR_ATHER = 5;
    /**
     * Chosen answer type; changeType turns it into the server code only when needAnswerCB is
     * checked.
     */
    private int workType = HOMEWORK_TYPE_FOR_WORK;
    private TextView tv_tip;
    private CheckBox needAnswerCB;

    private LinearLayout ll_ending_date;

    /**
     * Marker that onEventMainThread(Bundle) compares with the teacher_homework_upload entry of an
     * incoming bundle.
     */
    public static String UPLOAD_SUCCESS = "success";

    /**
     * Set only after a successful publish, so onDestroy skips saving a draft of content already
     * sent.
     */
    private boolean isPublished = false;

    /**
     * Side length in pixels of each square attachment tile. It is computed once in onCreate for
     * four tiles per row.
     */
    private int extraImgwidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_create_homework_new_activity);

        mActivity = this;

        WindowManager manager = mActivity.getWindowManager();
        int mWidth = manager.getDefaultDisplay().getWidth();// 手机屏幕宽度
        int margin = DisplayUtil.dip2px(mActivity, 5);
        int offset = DisplayUtil.dip2px(mActivity, 10);
        // Space taken by three gaps between four tiles plus both outer margins; the rest is split
        // four ways and floored. For example, on a 1080 px wide screen where dip2px gives 15 and
        // 30, totalOffset is 30*3+15*2 = 120, and each tile is (1080-120)/4 = 240 px.
        int totalOffset = offset * 3 + margin * 2;
        extraImgwidth = (int) Math.floor((mWidth - totalOffset) / 4.0);
        // The cache key joins the person id with a fixed suffix, so each account keeps its own
        // chapter selection.
        Object obj = EyuApplication.I.readObject(EyuPreference.I().getPersonId() + "_subjectchapterbean");
        if (obj != null) {
            scBean = (SubjectChapterBean) obj;
        } else {
            scBean = new SubjectChapterBean();
        }

        // initViews must run before loadDraftData. The draft restore writes into the views that
        // initViews finds, and may fire the listeners it registers, such as the answer-type group
        // and the need-answer box.
        initViews();

        loadDraftData();

        // Registered after the views exist, because the subscribers add tiles to the grid;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

    }

    private void loadClass() {

        ArrayList<Organize> cachelist = (ArrayList<Organize>) EyuApplication.I.readObject("eyu.organize");
        if (cachelist == null || cachelist.size() == 0) {
            final JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
            if (user == null) {
                return;
            } else {
                List<Organize> cacheOrganizes = (List<Organize>) EyuApplication.I.readObject("eyu.organize");
                if (cacheOrganizes == null || cacheOrganizes.size() == 0) {

                    FinalHttp http = new FinalHttp();
                    http.configTimeout(60000);
                    AjaxParams params = new AjaxParams();
                    String pwd = EyuPreference.I().getPwd();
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
                    params.put("loginPlatformCode",
                            EyuPreference.I().getString(EyuPreference.I().getAccount() + "_loginPlatformCode",
                                    ""));
                    http.post(HttpActions.GETORGANIZE, params, new AjaxCallBack<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String t) {
                            if (!TextUtils.isEmpty(t)) {
                                List<Organize> mCacheList = Organize.parseJSON(t);
                                if (mCacheList == null || mCacheList.size() == 0) {
                                } else if (mCacheList.size() == 1) {

                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {

                        }
                    });

                }
            }
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // A leftBtn finish or a back press ends here, so unpublished work is kept as a draft
        // before the EventBus subscription is dropped.
        if (!isPublished) {
            save();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The attachment buttons check the MAX_ATTACHS cap before opening a
        // picker, but each still logs its analytics event when the cap stops it.
        if (v.getId() == R.id.tv_members) {
            chooseMembers();
        } else if (v.getId() == R.id.tv_date) {
            setWorkDate();
        } else if (v.getId() == R.id.btn_camera) {
            if (mExtraList == null || mExtraList.size() >= MAX_ATTACHS) {
                Toast.makeText(mActivity, "最多只能上传" + MAX_ATTACHS + "个附件", Toast.LENGTH_LONG).show();
            } else {
                openCustomGallery();
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "work_add_extra_pic_homework");
            UmengEvent.addEvent(getActivity(), "action_job", map);
        } else if (v.getId() == R.id.btn_voice) {
            showRecordSheetDialog();
        } else if (v.getId() == R.id.btn_video) {
            if (mExtraList == null || mExtraList.size() >= MAX_ATTACHS) {
                Toast.makeText(mActivity, "最多只能上传" + MAX_ATTACHS + "个附件", Toast.LENGTH_LONG).show();
            } else {
                openLoaclVideo();
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "work_add_extra_video_homework");
            UmengEvent.addEvent(getActivity(), "action_job", map);
        } else if (v.getId() == R.id.btn_res) {
            // The resource picker gets the free slot count as LimitNum. Its selection comes back
            // through onActivityResult under PICK_FROM_RES.
            Intent intent = new Intent(getActivity(), WorkChooseResourcesActivity.class);
            intent.putExtra("LimitNum", MAX_ATTACHS - mExtraList.size());
            startActivityForResult(intent, PICK_FROM_RES);
        } else if (v.getId() == R.id.btn_publish) {
            uploadToCmsAndSend();
        } else if (v.getId() == R.id.all_lyt) {
        } else if (v.getId() == R.id.leftBtn) {
            // Finishing leads to onDestroy, which saves a draft unless the homework was published.
            finish();
        }
    }

    /**
     * Index into the pending upload list built in uploadToCmsAndSend. The upload callbacks share
     * it to know which file just finished and which to send next, and it is reset to 0 at every
     * publish attempt.
     */
    int uploadCount = 0;

    /**
     * First stage of publishing. It checks deadline and content, then looks in preferences for
     * saved upload parameters of files whose md5 matches a current resource. Those files are
     * re-uploaded one at a time through UploadFileCmsManager, and each returned fid and downUrl is
     * patched into both attachment lists. When nothing is pending, or after the last upload
     * succeeds, it calls send. A failed upload stops the chain with a toast and leaves the saved
     * params for the next try.
     */
    private void uploadToCmsAndSend() {
        uploadCount = 0;
        mWorkFinishTime = mDateTextView.getText().toString();
        if (TextUtils.isEmpty(mWorkFinishTime)) {
            Toast.makeText(mActivity, R.string.app_choose_subtime, Toast.LENGTH_SHORT).show();
            return;
        }
        mWorkContent = mContentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mWorkContent)) {
            Toast.makeText(mActivity, R.string.app_choose_content, Toast.LENGTH_SHORT).show();
            return;
        }

        // Per-person key holding a JSON array of upload parameters (bosKey, userId, fileName, md5,
        // fileLength). With no resources left there is nothing to match, so the key is cleared.
        String key = EyuPreference.I().getPersonId() + "_homework_cms_params";
        if (mResourceList == null || mResourceList.size() == 0) {
            EyuPreference.I().removeKey(key);
        }
        final String savedParams = EyuPreference.I().getString(key, "");
        try {
            if (!TextUtils.isEmpty(savedParams)) {
                JSONArray jsonArray = new JSONArray(savedParams);
                final List<JSONObject> jsNewList = new ArrayList<JSONObject>();
                if (jsonArray != null) {
                    // Keeps saved entries whose md5 equals a current resource's md5, in resource
                    // order. For example, resources with md5 A, B, C and a saved array holding C
                    // and A give the list [A, C]. An entry matching no resource is dropped, and a
                    // resource with an empty md5 matches nothing.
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
                // The pruned list replaces the stored array, so entries for attachments no longer
                // present are not retried on the next attempt.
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
                        public void OnEnd(final String result) {
                            mActivity.dismissdialog();
                            if (result != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String code = jsonObject.optString("result");
                                    // On success the file at uploadCount is the one just finished,
                                    // and its fid and downUrl go into both lists. Then the next
                                    // file is sent; after the last one, the saved params are
                                    // cleared and send runs.
                                    if (code.equals("000000")) {
                                        String md5 = jsNewList.get(uploadCount).optString("md5");
                                        String resourceUrl = jsonObject.optJSONObject("data").optString("fid");
                                        String downUrl = jsonObject.optJSONObject("data").optString("downUrl");
                                        updateAdapter(md5, resourceUrl, downUrl);
                                        uploadCount++;
                                        if (uploadCount < jsNewList.size()) {
                                            JSONObject js = jsNewList.get(uploadCount);
                                            manager.send(js.optString("bosKey"), js.optString("userId"), js.optString("fileName"),
                                                    js.optString("md5"), js.optString("fileLength"));
                                        } else {
                                            EyuPreference.I().removeKey(key);
                                            send();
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
                    // Starts the chain with the first entry. Later entries are sent from OnEnd, so
                    // the uploads run strictly one after another.
                    JSONObject js = jsNewList.get(uploadCount);
                    manager.send(js.optString("bosKey"), js.optString("userId"), js.optString("fileName"), js.optString("md5"),
                            js.optString("fileLength"));
                } else {
                    // No saved entry matches a current resource, so nothing needs re-uploading.
                    send();
                }
            } else {
                send();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the server result into every attachment whose md5 matches. The WorkBean gets fid as
     * its resource id, and for the generic resource kind also gets downUrl as its URL. The JSON
     * descriptor gets both fid and downUrl. An empty md5 updates nothing, and the grid is redrawn
     * only when the WorkBean list is non-empty.
     */
    private void updateAdapter(String md5, String resourceUrl, String downUrl) {
        if (mExtraList != null && mExtraList.size() > 0) {
            for (int i = 0; i < mExtraList.size(); i++) {
                WorkBean bean = mExtraList.get(i);
                if (!TextUtils.isEmpty(md5) && md5.equals(bean.getMd5())) {
                    bean.setResourceId(resourceUrl);
                    if (bean.getExtraType() == HOMEWORK_TYPE_FOR_ATHER) {
                        bean.setUrl(downUrl);
                    }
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
     * Reads the cached user, which later supplies the person id for the pickers and the class
     * lists for publishing. Then it binds views and listeners and creates the grid adapter.
     */
    private void initViews() {

        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("课后练习");
        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setOnClickListener(this);
        mLeftBtn.setVisibility(View.VISIBLE);

        mContentEditText = (EditText) findViewById(R.id.et_content);
        mDateTextView = (TextView) findViewById(R.id.tv_date);
        answerTypeRG = (RadioGroup) findViewById(R.id.rg_answer_type);
        isOpenCB = (CheckBox) findViewById(R.id.cb_need_open);
        needAnswerCB = (CheckBox) findViewById(R.id.cb_need_answer);
        mSendButton = (Button) findViewById(R.id.btn_publish);
        typeTipTv = (TextView) findViewById(R.id.tv_type_tip);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        ll_ending_date = (LinearLayout) findViewById(R.id.ll_ending_date);

        mDateTextView.setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_voice).setOnClickListener(this);
        findViewById(R.id.btn_video).setOnClickListener(this);
        findViewById(R.id.btn_res).setOnClickListener(this);
        mSendButton.setOnClickListener(this);
        findViewById(R.id.all_lyt).setOnClickListener(this);
        // The four radios map to answer types 0 to 3; each also sets the matching tip text.
        answerTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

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
                }
            }
        });
        // The deadline row shows only when an answer is required. loadDraftData's setChecked
        // passes through here when it changes the state.
        needAnswerCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_ending_date.setVisibility(View.VISIBLE);
                } else {
                    ll_ending_date.setVisibility(View.GONE);
                }
            }
        });

        CustomLengthFilter content_filter = new CustomLengthFilter(600);
        mContentEditText.setFilters(new InputFilter[] { content_filter });
        content_filter.setOnFullListener(new CustomLengthFilter.onFullListener() {
            @Override
            public void keep(int keep) {
            }

            @Override
            public void isFull() {
                ToastUtil.showToast(mActivity, "长度超过300个字");
            }
        });
        // Rejects an inserted chunk outright if it contains any character in the pattern's ranges.
        // Returning an empty string drops the whole chunk, so pasted text with one such character
        // inserts none of it. Returning null keeps the input as typed.
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }

        };

        mContentEditText.setFilters(new InputFilter[] { emojiFilter });

        // The adapter holds the mExtraList reference as it is now. Later replacements of that
        // field reach the grid only through updateExtraGridView.
        GridViewForScrollView gridView = (GridViewForScrollView) findViewById(R.id.gv_input_extra);
        mExtraAdapter = new ExtraAdapter(mExtraList);
        gridView.setAdapter(mExtraAdapter);
    }

    /**
     * 录音弹框
     */
    public void showRecordSheetDialog() {
        // Button 0 records new audio and button 1 opens the audio upload page; any other index
        // does nothing.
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
     * The action tells the upload page which flow opened it; the result returns under
     * UPLOAD_WORK_RECORD_REQUEST_CODE.
     */
    private void gotoMusicPage() {

        Intent intent = new Intent(this, UploadAudioFrequencyActivity.class);
        intent.setAction("TEACHER_PUBLISH_HOMEWORK");
        startActivityForResult(intent, UPLOAD_WORK_RECORD_REQUEST_CODE);
    }

    private void gotoRecordPage() {

        // Refuses once the attachment cap is reached; otherwise it opens the recorder with the
        // person id. Audio tiles are added in onEventMainThread when an upload Bundle with the
        // audio kind arrives.
        if (mExtraList == null || mExtraList.size() >= MAX_ATTACHS) {
            Toast.makeText(mActivity, "最多只能上传" + MAX_ATTACHS + "个附件", Toast.LENGTH_LONG).show();
        } else {
            AudioRecordActivity.launchToPublish(mActivity, mJyUser.getPersonid());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "work_add_extra_audio_homework");
            UmengEvent.addEvent(getActivity(), "action_job", map);
        }

    }

    /**
     * Restores the per-person draft written by save(): text, flags, answer type, both attachment
     * lists and the chosen classes, then rebinds the grid. The lists replace the fields wholesale.
     * The deadline is always set to WorkUtil's default whether or not a draft was found; the
     * stored finish time is not read here.
     */
    private void loadDraftData() {

        final Object object = EyuApplication.I.readObject(EyuPreference.I().getPersonId() + "_homework");

        if (object != null) {
            AppSave appSave = (AppSave) object;
            mContentEditText.setText(appSave.getWorkContent());
            needAnswerCB.setChecked(appSave.isNeedAnswer());
            isOpenCB.setChecked(appSave.isOpen());
            // Checking a radio that was not already checked fires the group's listener, which sets
            // workType again and updates the tip text.
            setWorkTypeView(appSave.getWorkType());
            mExtraList = appSave.getWorkBeans();
            mClassBeans = appSave.getClassInfoBeans();
            mResourceList = appSave.getResourceList();
            updateExtraGridView();
        }
        initPlanFinishTime();
    }

    private void initPlanFinishTime() {
        if (mDateTextView != null) {
            setPlanTimeText(WorkUtil.setDefPlanFinishTime());
        }
    }

    /**
     * An empty time shows the grey placeholder string; any other value is shown in dark text.
     */
    @SuppressLint("ResourceAsColor")
    private void setPlanTimeText(String time) {
        if (TextUtils.isEmpty(time)) {
            mDateTextView.setText(R.string.setting_finish_time);
            mDateTextView.setTextColor(0xffcacaca);
        } else {
            mDateTextView.setText(time);
            mDateTextView.setTextColor(0xff353535);
        }
    }

    /**
     * Stores the type and checks its radio. Types 0, 1 and 2 have their own radios; every other
     * value, including 3, checks the video radio.
     */
    private void setWorkTypeView(int type) {
        workType = type;
        if (workType == HOMEWORK_TYPE_FOR_WORK) {
            ((RadioButton) findViewById(R.id.rb_nlimited)).setChecked(true);
        } else if (workType == HOMEWORK_TYPE_FOR_PIC) {
            ((RadioButton) findViewById(R.id.rb_img)).setChecked(true);
        } else if (workType == HOMEWORK_TYPE_FOR_AUDIO) {
            ((RadioButton) findViewById(R.id.rb_voice)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.rb_video)).setChecked(true);
        }
    }

    /**
     * Finishes at once when there is neither text nor a resource; otherwise it asks whether to
     * keep the draft. The left button deletes the cached draft and the right one writes it, and
     * both then finish.
     */
    public void showSaveDialog() {
        if (TextUtils.isEmpty(mContentEditText.getText().toString())
                && (mResourceList == null || mResourceList.size() <= 0)) {
            mActivity.finish();
        } else {
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mActivity);
            dialogBuilder.withTitle("是否保存当前练习内容?").withMessage(null).withDividerColor(null).withButtonLeftText("不保存")
                    .withButtonRightText("保存").withButtonRightTextColor("#3ec05a").setButtonLeftClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                            removeCache();
                            mActivity.finish();
                        }
                    }).setButtonRightClick(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                            save();
                            mActivity.finish();
                        }
                    }).show();
        }

    }

    /**
     * When the untrimmed text is empty and there are no resources, it deletes any cached draft.
     * Otherwise it stores all form state under the per-person key read by loadDraftData, including
     * the deadline text, both attachment lists and the chosen classes. Whitespace-only text counts
     * as content here and is stored trimmed to empty.
     */
    private void save() {
        if (TextUtils.isEmpty(mContentEditText.getText().toString())
                && (mResourceList == null || mResourceList.size() <= 0)) {
            removeCache();
        } else {
            AppSave appSave = new AppSave();
            String mWorkFinishTime = mDateTextView.getText().toString();
            String mWorkContent = mContentEditText.getText().toString().trim();
            appSave.setNeedAnswer(needAnswerCB.isChecked());
            appSave.setOpen(isOpenCB.isChecked());
            appSave.setFinishTime(mWorkFinishTime);
            appSave.setWorkContent(mWorkContent);
            appSave.setResourceList(mResourceList);
            appSave.setWorkBeans(mExtraList);
            appSave.setClassInfoBeans(mClassBeans);
            appSave.setWorkType(workType);
            EyuApplication.I.saveObject(appSave, EyuPreference.I().getPersonId() + "_homework");
        }
    }

    private void removeCache() {
        EyuApplication.I.delCache(EyuPreference.I().getPersonId() + "_homework");
    }

    private void chooseMembers() {
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void setWorkDate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final View view = View.inflate(mActivity, R.layout.work_date, null);
        datePicker = (DatePicker) view.findViewById(R.id.new_act_date_picker);
        timePicker = (TimePicker) view.findViewById(R.id.new_act_time_picker);
        builder.setView(view);
        final Calendar cal = Calendar.getInstance();
        // DatePicker months are zero-based like Calendar.MONTH, so the value passes through
        // unchanged; getEndTine adds 1 when formatting.
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
        Time now = new Time();
        now.setToNow();
        datePicker.setMinDate(now.toMillis(false));
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (isLessThanCuttentTime()) {
                    cal.setTimeInMillis(System.currentTimeMillis());
                    timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                    timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
                }

            }

        });
        builder.setTitle("选取截止时间");
        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setPlanTimeText(getEndTine());
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Formats the picker values as year-month-day, two spaces, then hour:minute with a fixed :00
     * for seconds. The picker's month is zero-based, so index 0 prints as 01, and hour 9 with
     * minute 5 prints as 09:05:00.
     */
    private String getEndTine() {
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
        sb.append("  ");
        sb.append(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
        sb.append(":00");
        return sb.toString();
    }

    /**
     * Parses the picker selection and reports whether it lies before the current time. A parse
     * failure is logged and treated as not earlier.
     */
    private boolean isLessThanCuttentTime() {
        boolean isLess = false;
        String time = getEndTine();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (format.parse(time).getTime() - System.currentTimeMillis() < 0) {
                isLess = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isLess;
    }

    private void openImageCaptureMenu() {
        Intent intent = new Intent(mActivity, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * The limit extra tells the picker how many slots remain; with 4 attachments it may return at
     * most 5.
     */
    private void openCustomGallery() {
        Intent i = new Intent(
                "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_shanghai");
        // 最大可选择图片数量
        i.putExtra("limit", MAX_ATTACHS - mExtraList.size());
        i.putExtra("UserId", mJyUser.getPersonid());
        startActivityForResult(i, PICK_FROM_GALLARY);
    }

    /**
     * Started without a result; a video tile is added only when an upload Bundle with the video
     * kind reaches onEventMainThread.
     */
    private void openLoaclVideo() {
        Intent intent = new Intent(
                "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_shanghai");
        intent.putExtra("UserId", mJyUser.getPersonid());
        startActivity(intent);
    }

    /**
     * Only RESULT_OK is handled. A camera photo goes to the preview page rather than straight into
     * the list. Picked network resources are each turned into an attachment by createResExtra, and
     * the grid is rebound once after the loop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == mActivity.RESULT_OK) {
            switch (requestCode) {
            case SELECT_MEMBERS:
                break;
            case PICK_FROM_CAMERA:
                String path = data.getStringExtra("image_path");
                ImagePreviewActivity.launchToPublish(this.mActivity, path, mJyUser.getPersonid());// 跳预览页面
                break;
            case PICK_FROM_RES:
                ArrayList<ResInfo> resList = (ArrayList<ResInfo>) data.getSerializableExtra("ResourcesList");
                if (resList != null) {
                    for (int i = 0; i < resList.size(); i++) {
                        this.createResExtra(resList.get(i));
                    }
                    updateExtraGridView();
                }
                break;
            case UPLOAD_WORK_RECORD_REQUEST_CODE:
                break;
            }
        }
    }

    /**
     * Second stage, reached after any re-uploads. It checks deadline and content again because
     * uploadToCmsAndSend can also call it directly. Every attachment must then have a resource id.
     * Attachments without one are removed from both lists, and publishing stops with a prompt to
     * re-upload; otherwise the class picker opens.
     */
    private void send() {
        mWorkFinishTime = mDateTextView.getText().toString();
        if (TextUtils.isEmpty(mWorkFinishTime)) {
            Toast.makeText(mActivity, R.string.app_choose_subtime, Toast.LENGTH_SHORT).show();
            return;
        }
        mWorkContent = mContentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mWorkContent)) {
            Toast.makeText(mActivity, R.string.app_choose_content, Toast.LENGTH_SHORT).show();
            return;
        }

        // newList mirrors mExtraList minus the beans without a resource id. A size different from
        // oldSize signals that something was removed.
        List<WorkBean> newList = new ArrayList<WorkBean>();
        int oldSize = mExtraList.size();
        for (int i = 0; i < mExtraList.size(); i++) {
            WorkBean bean = mExtraList.get(i);
            newList.add(bean);
            if (TextUtils.isEmpty(bean.getResourceId())) {
                newList.remove(bean);
                deleteExtra(bean);
            }
        }
        if (oldSize != newList.size()) {
            updateExtraGridView();
            ToastUtil.showToast("附件信息有误，请重新上传附件");
            return;
        } else {
            showSelectClassDialog();
        }
    }

    /**
     * The dialog's publish button is enabled only while at least one class is selected. It does
     * nothing before any dialog has been shown.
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

    /**
     * Builds candidate targets from the user's teaching classes (type 0), then the new groups
     * (type 1), skipping anything already present by equals, and clears previous selections. With
     * exactly one candidate it publishes to it at once, with no dialog. Otherwise a bottom dialog
     * lets the teacher toggle classes; its publish button starts disabled because the selection
     * was just cleared. With no candidates the list is empty and the button stays disabled.
     */
    private void showSelectClassDialog() {
        // classlist
        String teachesubjectlist = mJyUser.getTeachesubjectlist();
        List<WorkClassBean> tempTeacheSubjects = new ArrayList<WorkClassBean>();
        if (!TextUtils.isEmpty(teachesubjectlist)) {
            List<TeacheSubject> teacheSubjects = TeacheSubjectlistManager.paserTeachesubjects(teachesubjectlist);
            for (int i = 0; i < teacheSubjects.size(); i++) {
                TeacheSubject teacheSubject = teacheSubjects.get(i);
                WorkClassBean classVo = new WorkClassBean();
                classVo.setClassId(teacheSubject.getClassid());
                classVo.setClassName(teacheSubject.getClassname());
                classVo.setClassType("0");
                if (!tempTeacheSubjects.contains(classVo)) {
                    tempTeacheSubjects.add(classVo);
                }
            }
        }
        // Sorting happens before the groups are appended, so only the teaching classes end up in
        // name order; the groups keep their parsed order.
        if (tempTeacheSubjects.size() > 1) {
            Collections.sort(tempTeacheSubjects, new Order());
        }
        // classlist2
        String newGroups = mJyUser.getNewGroups();
        if (!TextUtils.isEmpty(newGroups)) {
            List<NewGroupsBean> newGroupsBeans = TeacheSubjectlistManager.paserNewGroups(newGroups);
            for (int i = 0; i < newGroupsBeans.size(); i++) {
                NewGroupsBean newGroupsBean = newGroupsBeans.get(i);
                WorkClassBean classVo = new WorkClassBean();
                classVo.setClassId(newGroupsBean.getGroupId());
                classVo.setClassName(newGroupsBean.getGroupName());
                classVo.setClassType("1");
                if (!tempTeacheSubjects.contains(classVo)) {
                    tempTeacheSubjects.add(classVo);
                }
            }
        }
        mClassBeans.clear();
        if (tempTeacheSubjects.size() == 1) {
            mClassBeans.clear();
            mClassBeans.add(tempTeacheSubjects.get(0));
            sendWorkMsg();
            return;
        }
        final Dialog dlg = new Dialog(mActivity, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_publish_work_select_class, null);

        // A minimum width far beyond any screen makes the layout stretch to the dialog's full
        // width.
        final int cFullFillWidth = 10000;
        layout.setMinimumWidth(cFullFillWidth);
        ListView listView = (ListView) layout.findViewById(R.id.listView);
        listView.setAdapter(new ClassAdapter(tempTeacheSubjects));
        mDialogPublishBtn = (Button) layout.findViewById(R.id.btn_confirm);
        setDialogPublishEnable();
        ImageView closeImg = (ImageView) layout.findViewById(R.id.iv_close);
        android.view.WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -1000; // 新位置Y坐标
        // Anchors the dialog to the bottom of the window.
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true); // Sets whether this dialog is canceled when touched outside the window's
                                             // bounds. If setting to true, the dialog is set to be cancelable if not
                                             // already set.
        dlg.setContentView(layout);
        // Also guards against an empty selection, although setDialogPublishEnable keeps the button
        // disabled in that case.
        mDialogPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClassBeans == null || mClassBeans.size() <= 0) {
                    Toast.makeText(mActivity, "请至少选择一个班级", Toast.LENGTH_SHORT).show();
                } else {
                    dlg.dismiss();
                    sendWorkMsg();
                }

            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }

        });
        dlg.show();

    }

    /**
     * Orders classes by name with String.compareTo, which compares UTF-16 code units rather than
     * following a locale.
     */
    public class Order implements Comparator<WorkClassBean> {
        @Override
        public int compare(WorkClassBean workClassBean, WorkClassBean t1) {
            return workClassBean.getClassName().compareTo(t1.getClassName()); // 从小到大排列
        }
    }

    /**
     * new Handler() binds to the looper of the thread that calls sendWorkMsg, so publishHomework
     * runs on that thread and not on the newly started one.
     */
    public void sendWorkMsg() {

        TeachNoticeHandler teachNoticeHandler = new TeachNoticeHandler();

        new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                msg.what = 1;
                teachNoticeHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Runs publishHomework for message code 1 and ignores every other code.
     */
    private class TeachNoticeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == 1) {
                publishHomework();
            }
        }
    }

    /**
     * Sends the homework through CreateHomeworkManager with the answer code, deadline, text,
     * resource descriptors, chosen classes, public flag and chapter info. The send button stays
     * disabled until the request ends or fails, which blocks duplicate sends. On success the draft
     * is removed and isPublished is set, so onDestroy saves nothing. A success Bundle is then
     * posted, addpoint is called, and the teacher list opens as this screen closes. On failure a
     * toast is shown and the request fields go to the error log with the result.
     */
    private void publishHomework() {
        mSendButton.setEnabled(false);
        String hwType = changeType();
        CreateHomeworkManager createHomeworkManager = new CreateHomeworkManager();
        createHomeworkManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                mActivity.showDialog("正在发送...");
            }

            @Override
            public void OnError(String error) {
                mSendButton.setEnabled(true);
                if (!TextUtils.isEmpty(error)) {
                    Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                    mActivity.dismissdialog();
                }
            }

            @Override
            public void OnEnd(String result) {
                mActivity.dismissdialog();
                mSendButton.setEnabled(true);
                // Only the exact code "000000" counts as success. Any other result is passed to
                // Integer.parseInt for error reporting, and a non-numeric result is not reported.
                if (!TextUtils.isEmpty(result) && "000000".equals(result)) {
                    removeCache();
                    isPublished = true;
                    sendSuccessWorkMsg();
                    JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
                    BaseActivity.addpoint(user.getPersonid(), "JF000356", user.getLoginPlatformCode(), "发练习");
                    Toast.makeText(mActivity, R.string.app_hw_create_success, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(mActivity, WorkListTeacherActivity.class);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                } else {
                    Toast.makeText(mActivity, R.string.app_hw_create_fail, Toast.LENGTH_SHORT).show();
                    String url = HttpActions.NEW_CREATE_HONEWORK;
                    String s = "hwType=" + hwType + ",";
                    String s1 = "mWorkFinishTime=" + mWorkFinishTime + ",";
                    String s2 = "mWorkContent=" + mWorkContent + ",";
                    String s3 = "chapterId=" + scBean.chapterId + ",";
                    String s4 = "chapterName=" + scBean.chapterName + ",";
                    String s5 = "textbookId=" + scBean.textbookId + ",";
                    String s6 = "textbookName=" + scBean.textbookName + ",";
                    String s7 = "subjectId=" + scBean.textbookId + ",";
                    String s8 = "subjectName=" + scBean.subjectName + ",";
                    String s9 = "error msg =" + result;
                    // Summary of what was sent, as name=value pairs separated by commas, attached
                    // to the error report.
                    String detail = (s + s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8 + s9);
                    try {
                        BaseActivity.addHttpErrAction(Integer.parseInt(result), url, detail, "hw-error-" + result, result);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        createHomeworkManager.pushHomework(hwType, mWorkFinishTime, mWorkContent, mResourceList, mClassBeans,
                getIsPublicString(), scBean);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "work_teacher_publish_homework");
        UmengEvent.addEvent(getActivity(), "action_job", map);
    }

    /**
     * Posts a Bundle flagged work_create_success to EventBus subscribers. This screen's own Bundle
     * subscriber ignores it because it looks for the teacher_homework_upload key.
     */
    private void sendSuccessWorkMsg() {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("work_create_success", "success");
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Maps the form to the server's answer code: t4 whenever no answer is needed, otherwise t, t1,
     * t2 or t3 for answer types 0 to 3. Any other workType with an answer required keeps the
     * starting value t4.
     */
    private String changeType() {
        String result = "t4";// t4:无需作答,t:不限,t1:图片,t2:音频,t3:视频
        if (needAnswerCB.isChecked()) {
            if (this.workType == HOMEWORK_TYPE_FOR_WORK) {
                result = "t";
            } else if (HOMEWORK_TYPE_FOR_PIC == workType) {
                result = "t1";
            } else if (HOMEWORK_TYPE_FOR_AUDIO == workType) {
                result = "t2";
            } else if (HOMEWORK_TYPE_FOR_VIDEO == workType) {
                result = "t3";
            }
        } else {
            result = "t4";
        }
        return result;
    }

    /**
     * Public flag in the form the server takes: Y when the open box is checked, N otherwise.
     */
    private String getIsPublicString() {
        return isOpenCB.isChecked() ? "Y" : "N";
    }

    /**
     * Receives upload results as Bundles on the main thread and uses only those whose
     * teacher_homework_upload equals UPLOAD_SUCCESS. Their extra_info is parsed into a resource
     * descriptor, and extra_type picks audio, picture or video. Other kinds add nothing but still
     * rebind the grid. A malformed extra_info is logged and skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            if (UPLOAD_SUCCESS.equals(bundle.getString("teacher_homework_upload"))) {
                String extraInfo = bundle.getString("extra_info");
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
     * Turns an upload result into the descriptor the server takes, renaming resourceName to
     * resourceOldName and resourceUrl to fid. It also copies size, extension, md5 and resId and
     * adds the user's platform code. fileType is 2 when the user's cloud flag is set, otherwise 1.
     * Missing keys become empty strings through optString.
     */
    private JSONObject newResourceObject(JSONObject extraObject) {
        JSONObject resourceObject = new JSONObject();
        try {
            if (!mJyUser.isWorkUseBaiduCloud()) {
                resourceObject.put("fileType", "1");
            } else {
                // 使用百度云
                resourceObject.put("fileType", "2");
            }
            resourceObject.put("resourceOldName", extraObject.optString("resourceName"));
            resourceObject.put("resourceSize", extraObject.optString("resourceSize"));
            resourceObject.put("resourceExt", extraObject.optString("resourceExt"));
            resourceObject.put("fid", extraObject.optString("resourceUrl"));
            resourceObject.put("md5", extraObject.optString("md5"));
            resourceObject.put("resId", extraObject.optString("resId"));
            resourceObject.put("platformCode", mJyUser.getPlatformCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourceObject;
    }

    /**
     * Builds the same descriptor from a picked network resource, always with fileType 2 and
     * without platformCode. It returns null when the resource or its fid is null. The create
     * methods then show an upload-failed toast instead of adding anything.
     */
    private JSONObject newResourceObjectFromNetRes(ResInfo resBean) {
        JSONObject object = null;
        if (resBean != null && resBean.fid != null) {
            object = new JSONObject();
            try {
                // 2 使用百度云
                object.put("fileType", "2");
                object.put("resourceOldName", resBean.getTitle());
                object.put("resourceSize", resBean.fileLength);
                object.put("resourceExt", resBean.fileExt);
                object.put("fid", resBean.fid);
                object.put("md5", resBean.md5);
                object.put("resId", resBean.getResId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Adds an audio attachment to both lists: the descriptor goes to mResourceList, and a WorkBean
     * takes its resource id and md5 from it, with the bundle path as URL. A null descriptor adds
     * nothing and shows a toast.
     */
    private void createVoiceExtra(Bundle bundle, JSONObject extraObject) {
        String path = bundle.getString("path");
        if (extraObject != null) {
            mResourceList.add(extraObject);
            WorkBean voice = new WorkBean();
            voice.setExtraType(HOMEWORK_TYPE_FOR_AUDIO);
            voice.setResourceId(extraObject.optString("fid"));
            voice.setUrl(path);
            voice.setMd5(extraObject.optString("md5"));
            mExtraList.add(voice);
        } else {
            Toast.makeText(mActivity, "上传附件失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picture counterpart of createVoiceExtra. When the bundle carries a thumbnail URL, the grid
     * shows that in preference to the path.
     */
    private void createPicExtra(Bundle bundle, JSONObject extraObject) {
        String imgPath = bundle.getString("path");
        String thumbUrl = bundle.getString("thumbUrl");
        if (extraObject != null) {
            mResourceList.add(extraObject);
            WorkBean pic = new WorkBean();
            pic.setExtraType(HOMEWORK_TYPE_FOR_PIC);
            pic.setResourceId(extraObject.optString("fid"));
            pic.setUrl(imgPath);
            pic.setMd5(extraObject.optString("md5"));
            if (!TextUtils.isEmpty(thumbUrl)) {
                pic.setThumbUrl(thumbUrl);
            }
            mExtraList.add(pic);
        } else {
            Toast.makeText(mActivity, "上传附件失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Video counterpart of createVoiceExtra; the path later feeds the thumbnail loader and the
     * player.
     */
    private void createVideoExtra(Bundle bundle, JSONObject extraObject) {
        String path = bundle.getString("path");
        if (extraObject != null) {
            mResourceList.add(extraObject);
            WorkBean video = new WorkBean();
            video.setExtraType(HOMEWORK_TYPE_FOR_VIDEO);
            video.setResourceId(extraObject.optString("fid"));
            video.setUrl(path);
            video.setMd5(extraObject.optString("md5"));
            mExtraList.add(video);
        } else {
            Toast.makeText(mActivity, "上传附件失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Office document attachment. Besides the path it keeps the bundle's data string, a JSON form
     * of the ResInfo that initExtraOfficeView parses back to draw the icon and name.
     */
    private void createOfficeExtra(Bundle bundle, JSONObject extraObject) {
        String path = bundle.getString("path");
        String data = bundle.getString("data");
        if (extraObject != null) {
            mResourceList.add(extraObject);
            WorkBean office = new WorkBean();
            office.setExtraType(HOMEWORK_TYPE_FOR_OFFICE);
            office.setResourceId(extraObject.optString("fid"));
            office.setUrl(path);
            office.setData(data);
            office.setMd5(extraObject.optString("md5"));
            mExtraList.add(office);
        } else {
            Toast.makeText(mActivity, "上传附件失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Attachment for a resource that is not a picture, video, audio or office file. It keeps the
     * ResInfo itself, and its URL starts as the resource's downUrl, which updateAdapter may later
     * replace.
     */
    private void createResourceExtra(JSONObject extraObject, ResInfo resInfo) {
        String path = resInfo.downUrl;
        if (extraObject != null) {
            mResourceList.add(extraObject);

            WorkBean  workBean = new WorkBean();
            workBean.setExtraType(HOMEWORK_TYPE_FOR_ATHER);
            workBean.setResourceId(extraObject.optString("fid"));
            workBean.setUrl(path);
            workBean.setResInfo(resInfo);
            workBean.setMd5(extraObject.optString("md5"));
            mExtraList.add(workBean);
        } else {
            Toast.makeText(mActivity, "上传附件失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses the attachment kind from the file extension, checking picture, video, audio and
     * office in that order; anything else falls to the generic resource kind. The bundle path is
     * always the download URL. Pictures also get the thumbnail, and office files the Gson JSON of
     * the whole ResInfo.
     */
    private void createResExtra(ResInfo resBean) {
        JSONObject extraObject = newResourceObjectFromNetRes(resBean);
        Bundle bundle = new Bundle();
        bundle.putString("path", resBean.downUrl);
        if (MediaUtils.isSupportPic(resBean.fileExt)) {
            bundle.putString("thumbUrl", resBean.getThumbnailUrl());
            createPicExtra(bundle, extraObject);
        } else if (MediaUtils.isSupportVideo(resBean.fileExt)) {
            createVideoExtra(bundle, extraObject);
        } else if (MediaUtils.isSupportAudio(resBean.fileExt)) {
            createVoiceExtra(bundle, extraObject);
        } else if (MediaUtils.isSupportOffice(resBean.fileExt)) {
            Gson gson = new Gson();
            Type type = new TypeToken<ResInfo>() {
            }.getType();
            String data = gson.toJson(resBean, type);
            bundle.putString("data", data);
            createOfficeExtra(bundle, extraObject);
        } else {
            createResourceExtra(extraObject, resBean);
        }
    }

    /**
     * Hands the current list to the adapter and redraws. Needed whenever mExtraList is replaced or
     * its contents change.
     */
    private void updateExtraGridView() {

        if (mExtraList != null) {
            mExtraAdapter.setExtraList(mExtraList);
        }

    }

    /**
     * Draws an office tile from the ResInfo stored as JSON in the bean. The extension picks the
     * icon for ppt, doc, xls (with their x variants), pdf or txt; any other extension leaves the
     * icon as it was. The title is shown without its last extension. Tapping opens the guidance
     * preview, and the delete mark removes the attachment from both lists.
     */
    private void initExtraOfficeView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
        ImageView iv_logo = viewHolder.getView(R.id.iv_logo);
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        ImageView delete = viewHolder.getView(R.id.btn_delete);
        delete.setVisibility(View.VISIBLE);
        iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
        final String data = workExtraUIBean.getData();
        Gson gson = new Gson();
        Type type = new TypeToken<ResInfo>() {
        }.getType();
        final ResInfo resBean = gson.fromJson(data, type);
        String extraTypeString = resBean.fileExt;
        String fileName = resBean.getTitle();
        if ("ppt".equals(extraTypeString) || "pptx".equals(extraTypeString)) {
            // 课件类的ppt
            iv_logo.setImageResource(R.drawable.icon_work_extra_square_ppt);

        } else if ("doc".equals(extraTypeString) || "docx".equals(extraTypeString)) {
            iv_logo.setImageResource(R.drawable.icon_work_extra_square_doc);

        } else if ("xls".equals(extraTypeString) || "xlsx".equals(extraTypeString)) {
            iv_logo.setImageResource(R.drawable.icon_work_extra_square_xls);
        } else if ("pdf".equals(extraTypeString)) {
            iv_logo.setImageResource(R.drawable.icon_work_extra_square_pdf);

        } else if ("txt".equals(extraTypeString)) {
            iv_logo.setImageResource(R.drawable.icon_work_extra_square_txt);
        }
        if (!TextUtils.isEmpty(fileName)) {
            // Strips from the last dot only when that dot is not the first character:
            // report.v2.docx shows as report.v2, while .docx stays as it is.
            if (fileName.lastIndexOf(".") > 0) {
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
                tv_name.setText(fileName);
            } else {
                tv_name.setText(fileName);
            }
        }
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteExtra(workExtraUIBean);
                updateExtraGridView();
            }
        });
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuidanceExtraBean guidanceExtraBean = convertGuidanceBean(resBean);
                GuidancePreviewActivity.launch(getActivity(), guidanceExtraBean, false, true);
            }
        });
    }

    /**
     * Draws a generic resource tile from its ResInfo icon and title; a bean without ResInfo gets
     * only the tile size. Tapping a courseware file opens its preview URL in the in-app browser,
     * or does nothing when that URL is empty. Tapping any other file opens the resource detail
     * page.
     */
    private void initExtraResourcesView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
        ImageView iv_logo = viewHolder.getView(R.id.iv_logo);
        iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
        if(workExtraUIBean == null || workExtraUIBean.getResInfo() == null) {
            return;
        }

        iv_logo.setBackgroundResource(workExtraUIBean.getResInfo().getWorkExtraIcon());

        TextView tv_title = viewHolder.getView(R.id.tv_name);
        tv_title.setText(workExtraUIBean.getResInfo().getTitle());

        ImageView delete = viewHolder.getView(R.id.btn_delete);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteExtra(workExtraUIBean);
                updateExtraGridView();
            }
        });
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               String fileExt= workExtraUIBean.getResInfo().fileExt;
                if (MediaUtils.isSupportCourseware(fileExt)) {
                    String previewUrl = workExtraUIBean.getResInfo().previewUrl;
                    String title = workExtraUIBean.getResInfo().getTitle();
                    if (!TextUtils.isEmpty(previewUrl)) {
                        Intent intent = new Intent(mActivity, X5BrowserActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", previewUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("showTitle", true);
                        intent.putExtra("isSupportZoom", true);
                        intent.putExtra("isBuiltInZoomControls", true);
                        intent.putExtra("isLoadWithOverviewMode", true);
                        intent.putExtra("isCanbeAutoLandscape", true);
                        startActivity(intent);
                    }
                } else {
                    WorkExtraResourcesDetailActivity.launchActivity(mActivity, workExtraUIBean.getResInfo());

                }


            }
        });
    }

    /**
     * Copies the ResInfo fields the guidance preview needs. The preview URL becomes the file URL
     * and downUrl the download URL.
     */
    private GuidanceExtraBean convertGuidanceBean(ResInfo bean) {
        GuidanceExtraBean guidanceExtraBean = new GuidanceExtraBean();
        guidanceExtraBean.setResourceId(bean.getResId());
        guidanceExtraBean.setResourceName(bean.getTitle());
        guidanceExtraBean.setResourceSize(Long.valueOf(bean.fileLength));
        guidanceExtraBean.setResourceExt(bean.fileExt);
        guidanceExtraBean.setFileUrl(bean.getPreviewUrl());
        guidanceExtraBean.setDownloadUrl(bean.downUrl);
        return guidanceExtraBean;
    }

    /**
     * Removes the bean, then the first descriptor whose fid equals the bean's resource id.
     * Matching uses fid only, so a bean whose id matches no descriptor leaves mResourceList
     * unchanged. Callers redraw the grid themselves.
     */
    private void deleteExtra(WorkBean workExtraUIBean) {
        mExtraList.remove(workExtraUIBean);
        if (!mResourceList.isEmpty()) {
            for (int i = 0; i < mResourceList.size(); i++) {
                JSONObject extraObject = mResourceList.get(i);
                String fid = extraObject.optString("fid");
                if (fid.equals(workExtraUIBean.getResourceId())) {
                    mResourceList.remove(extraObject);
                    break;
                }
            }
        }
    }

    /**
     * Reads the audio length with a MediaPlayer on a new thread and stores the milliseconds in the
     * view's tag. On the UI thread it formats the tag with an mm:ss pattern, shows it, and caches
     * the text in the bean so later binds skip this work. A failure sets no tag. The player is
     * released in every case.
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
                    try {
                        // stop can throw when prepare never completed; catching that lets release
                        // still run.
                        player.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    player.release();
                }
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Object object = tv.getTag();
                        if (tv != null && object != null) {
                            int time = ((Integer) object).intValue();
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
     * Grid adapter over the attachment list that picks one of five layouts by extraType. Office
     * and generic resources share a layout but have different view types, because the view type is
     * extraType minus 1.
     */
    private class ExtraAdapter extends BaseAdapter {

        List<WorkBean> extraList;

        public ExtraAdapter(List<WorkBean> mExtraList) {

            extraList = mExtraList;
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

        @Override
        public int getItemViewType(int position) {
            // PIC (1) maps to view type 0 and ATHER (5) maps to 4, which fits the count of 5.
            return extraList.get(position).getExtraType() - 1;
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        public void setExtraList(List<WorkBean> list) {
            this.extraList = list;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int type = extraList.get(position).getExtraType();
            SimpleViewHolder viewHolder = null;
            switch (type) {
            case HOMEWORK_TYPE_FOR_PIC:
                viewHolder = SimpleViewHolder.get(mActivity, convertView, parent, R.layout.work_detail_extra_image_item);
                initExtraPicView(extraList.get(position), viewHolder);
                break;

            case HOMEWORK_TYPE_FOR_AUDIO:
                viewHolder = SimpleViewHolder.get(mActivity, convertView, parent, R.layout.work_detail_extra_audio_item);
                initExtraAudioView(extraList.get(position), viewHolder);
                break;

            case HOMEWORK_TYPE_FOR_VIDEO:
                viewHolder = SimpleViewHolder.get(mActivity, convertView, parent, R.layout.work_detail_extra_video_item);
                initExtraVideoView(extraList.get(position), viewHolder);
                break;

            case HOMEWORK_TYPE_FOR_OFFICE:
                viewHolder = SimpleViewHolder.get(mActivity, convertView, parent, R.layout.work_detail_extra_office_item);
                initExtraOfficeView(extraList.get(position), viewHolder);
                break;

                case HOMEWORK_TYPE_FOR_ATHER:
                    viewHolder = SimpleViewHolder.get(mActivity, convertView, parent, R.layout.work_detail_extra_office_item);
                    initExtraResourcesView(extraList.get(position), viewHolder);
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
            iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
            if (!TextUtils.isEmpty(workExtraUIBean.getThumbUrl())) {
                ImageLoader.getInstance().displayImage(workExtraUIBean.getThumbUrl(), iv_logo,
                        EyuApplication.displayOptions(true, true));
            } else if (workExtraUIBean.getUrl() != null && workExtraUIBean.getUrl().startsWith("http")) {
                ImageLoader.getInstance().displayImage(workExtraUIBean.getUrl(), iv_logo,
                        EyuApplication.displayOptions(true, true));
            } else {
                ImageLoader.getInstance().displayImage("file://" + workExtraUIBean.getUrl(), iv_logo,
                        EyuApplication.displayOptions(true, true));
            }
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteExtra(workExtraUIBean);
                    updateExtraGridView();
                }
            });
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImagePackage imagePackage = new ImagePackage();
                    List<String> urls = new ArrayList<String>();
                    for (int i = 0; i < extraList.size(); i++) {
                        WorkBean workExtraUIBean1 = extraList.get(i);

                        if (workExtraUIBean1.getExtraType() == HOMEWORK_TYPE_FOR_PIC) {
                            urls.add(workExtraUIBean1.getUrl());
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
                    WorkExtraUtil.openPic(mActivity, imagePackage, index);
                }
            });
        }

        /**
         * The length is worked out once per bean: a cached voice_lenght is shown directly,
         * otherwise setAudioDuration fills it in. Tapping plays an http URL as remote audio and
         * anything else as a local file.
         */
        private void initExtraAudioView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {

            LinearLayout lay = viewHolder.getView(R.id.lay);
            lay.setLayoutParams(new RelativeLayout.LayoutParams(extraImgwidth, extraImgwidth));
            ImageView delete = viewHolder.getView(R.id.btn_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteExtra(workExtraUIBean);
                    updateExtraGridView();
                }
            });
            TextView timeView = viewHolder.getView(R.id.tv_time_length);
            String time_lenght = workExtraUIBean.getVoice_lenght();
            if (TextUtils.isEmpty(time_lenght)) {
                String voice_path = workExtraUIBean.getUrl();
                setAudioDuration(timeView, voice_path, workExtraUIBean);
            } else {
                timeView.setText(time_lenght);
            }

            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (workExtraUIBean.getUrl().startsWith("http")) {
                        WorkExtraUtil.openAudio(mActivity, workExtraUIBean.getUrl());

                    } else {
                        WorkExtraUtil.openLocalAudio(mActivity, workExtraUIBean.getUrl());
                    }

                }
            });

        }

        /**
         * The thumbnail is extracted in the background at tile size, and both the image and its
         * cover overlay take the tile dimensions. Opening the video is wrapped so that a failure
         * is only logged.
         */
        private void initExtraVideoView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
            ImageView iv_logo = viewHolder.getView(R.id.iv_logo);
            iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
            ImageView iv_logo_cover = viewHolder.getView(R.id.iv_logo_cover);
            iv_logo_cover.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
            ImageView delete = viewHolder.getView(R.id.btn_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteExtra(workExtraUIBean);
                    updateExtraGridView();
                }
            });
            loadVideoThumb(workExtraUIBean.getUrl(), iv_logo, extraImgwidth, extraImgwidth);
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        WorkExtraUtil.openVideo(mActivity, workExtraUIBean.getUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }

    /**
     * Builds a thumbnail off the UI thread and sets it only when one was produced. An empty URL or
     * a failed extraction leaves the image unchanged.
     */
    private void loadVideoThumb(final String url, final ImageView imgView, final int width, final int height) {
        // Call that function with AsyncTask
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                if (TextUtils.isEmpty(url)) {
                    return bitmap;
                }
                bitmap = Utils.createVideoThumbnail(url, width, height);
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
                if (bm != null) {
                    int w = bm.getWidth();
                    int h = bm.getHeight();
                    Log.e("thumb", "loadVideoThumb, w=" + w + ", h=" + h);
                    imgView.setImageBitmap(bm);
                }
            }
        }.execute();
    }

    /**
     * Cached child views of one class row.
     */
    public class ViewHolder {
        public ImageView cb;
        public TextView name;

    }

    /**
     * Lists candidate classes for the publish dialog. Tapping a row toggles it in mClassBeans by
     * equals, updates the publish button and redraws. The row's icon shows whether the class is
     * selected.
     */
    public class ClassAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<WorkClassBean> classList;

        public ClassAdapter(List<WorkClassBean> classList) {
            this.classList = classList;
            mInflater = LayoutInflater.from(mActivity);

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final WorkClassBean clazz = classList.get(position);
            ViewHolder holder;
            // Rows are inflated once and then reused through the holder kept in the view's tag.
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
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClassBeans != null && mClassBeans.contains(clazz)) {
                        mClassBeans.remove(clazz);
                    } else {
                        mClassBeans.add(clazz);
                    }
                    setDialogPublishEnable();
                    notifyDataSetChanged();
                }
            });

            if (holder.cb != null) {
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
     * Handles a camera result relayed as an Intent event. When the Intent carries the camera flag
     * and the multi-pick gallery action, the photo goes to the preview page with the person id.
     * Other intents are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if (intent != null) {
            boolean isFromCatemer = intent.getBooleanExtra("Use_Camera_flag", false);
            String action = intent.getStringExtra("action");
            if (isFromCatemer) {
                if ("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_shanghai"
                        .equals(action)) {
                    String path = intent.getStringExtra("image_path");
                    ImagePreviewActivity.launchToPublish(this.mActivity, path, mJyUser.getPersonid());// 跳预览页面
                }

            }

        }

    }


}
