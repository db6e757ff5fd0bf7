/*
 * A settings screen lets the user write feedback, add contact details and attach up to nine
 * images, then posts them to a customer-service endpoint. Images arrive through EventBus: a Bundle
 * event adds an uploaded image and its local path, and an Intent event sends a camera shot on to a
 * preview screen. The two lists mLocalPathList and mExtraList are shared state; updateExtraLayout
 * redraws the thumbnail row from the first. The text, contact and both lists are kept as a
 * per-person draft that is saved when the user backs out, restored in onCreate and deleted after a
 * successful submit.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.AppSave;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CustomServerBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.OpenWebUrlActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.message.ReplyNofityActivity;
import net.cylalix.app.eyu.ui.work.ImagePreviewActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.ui.work.bean.WorkBean;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    /**
     * Request code for UseCameraActivity, checked again in onActivityResult.
     */
    private static final int PICK_FROM_CAMERA = 1;

    private Button mCommitBtn;
    private ImageButton leftBtn;
    private TextView title,rightText;
    private EditText feed_edit;
    private TextView tip;

    /**
     * Upper bound on attachments; it is passed to the image selector and checked against
     * mExtraList in showSheetDialog.
     */
    private static final int MAX_ATTACHS = 9;
    private EditText mContactInfoEditText;

    private LinearLayout mRootLayout;
    private LinearLayout mExtraLayout;
    /**
     * Uploaded images. Each bean holds the server URL with a "?w=..&h=.." suffix and, as
     * resourceId, the local file path, which is how the delete button finds the bean for a
     * thumbnail.
     */
    private List<WorkBean> mExtraList = new ArrayList<WorkBean>();
    /**
     * Local file paths of the attachments, in order; this list alone decides which thumbnails
     * updateExtraLayout draws.
     */
    private List<String> mLocalPathList = new ArrayList<String>();
    private JyUser mJyUser;

    /**
     * Used only by insertToDB to write the local customer-service conversation.
     */
    CustomServerBeanDao serverBeanDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_view);
        // Registered here and unregistered in onDestroy, so the two onEventMainThread handlers
        // only run while the activity exists.
        EventBus.getDefault().register(this);
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        initDao();
        // initUI must run before loadDraftData, because restoring a draft writes into the
        // EditTexts and the thumbnail row that initUI looks up.
        initUI();
        loadDraftData();
    }

    private void initDao(){
        DaoSession daoSession = DbManager.getDaoSession(this);
        serverBeanDao=daoSession.getCustomServerBeanDao();
    }

    /**
     * Restores a draft saved under "<personId>_feed". The AppSave fields are reused: content holds
     * the feedback text, workContent the contact info, resourceIds the local paths and workBeans
     * the uploaded beans.
     */
    private void loadDraftData() {
        Serializable ser = EyuApplication.I.readObject(
                EyuPreference.I().getPersonId() + "_feed");
        if (ser != null) {
            AppSave as = (AppSave) ser;
            feed_edit.setText(as.getContent());
            mContactInfoEditText.setText(as.getWorkContent());
            List<String> tempList = as.getResourceIds();

            if (tempList != null && tempList.size() > 0) {
                // The fields are then pointed at the draft's own lists, so later adds and removes
                // change those lists. Only the path list triggers a redraw, because thumbnails
                // come from paths alone.
                mLocalPathList.clear();
                mLocalPathList = tempList;
                updateExtraLayout();
            }

            List<WorkBean> tempList2 = as.getWorkBeans();
            if (tempList2 != null && tempList2.size() > 0) {
                mExtraList.clear();
                mExtraList = tempList2;
            }

        }
    }

    /**
     * The old draft is always deleted first, so a form that has been cleared leaves no draft. A
     * new one is written only if the text, the contact info or the path list is non-empty;
     * uploaded beans alone do not cause a save.
     */
    private void saveDraftData() {
        delDraftData();
        String feed = feed_edit.getText().toString();
        String contactInfo = mContactInfoEditText.getText().toString();
        if (!TextUtils.isEmpty(feed) || !TextUtils.isEmpty(contactInfo)
                || (mLocalPathList != null && mLocalPathList.size() > 0)) {
            AppSave as = new AppSave();
            if (!TextUtils.isEmpty(feed)) {
                as.setContent(feed);
            }

            if (!TextUtils.isEmpty(contactInfo)) {
                as.setWorkContent(contactInfo);
            }

            if (mLocalPathList != null) {
                if (mLocalPathList.size() > 0) {
                    as.setResourceIds(mLocalPathList);
                } else {
                    // The size is already zero in this branch, so clear() changes nothing; the
                    // empty list is simply left out of the draft.
                    mLocalPathList.clear();
                }
            }

            if (mExtraList != null) {
                if (mExtraList.size() > 0) {
                    as.setWorkBeans(mExtraList);
                } else {
                    mExtraList.clear();
                }
            }

            EyuApplication.I.saveObject(as, EyuPreference.I().getPersonId()
                    + "_feed");
        }
    }

    /**
     * Uses the same "<personId>_feed" key as saveDraftData and loadDraftData.
     */
    private void delDraftData() {
        EyuApplication.I.delCache(EyuPreference.I().getPersonId() + "_feed");
    }

    private void initUI() {
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.label_feedback);

        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backing out through the title button saves a draft before finishing.
                onBack();
            }
        });
        rightText = (TextView) findViewById(R.id.rightBtn5);
        // The common-problems link is hidden, but its click handler is still set up.
        rightText.setVisibility(View.INVISIBLE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent variable = new Intent(FeedbackActivity.this, OpenWebUrlActivity.class);
                variable.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                variable.putExtra("web_url", HttpActions.COMMON_PROBLEM);
                startActivity(variable);
            }
        });

        feed_edit = (EditText) findViewById(R.id.feed_edit);
        tip = (TextView) findViewById(R.id.tip);
        feed_edit.addTextChangedListener(watcher);
        mContactInfoEditText = (EditText) findViewById(R.id.contact_edit);

        mExtraLayout = (LinearLayout) findViewById(R.id.layout_extra);

        mRootLayout = (LinearLayout) findViewById(R.id.feed_root);
        // A tap on empty space in the root layout hides the soft keyboard that feed_edit opened.
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(feed_edit.getWindowToken(), 0);
            }
        });
        mCommitBtn = (Button) findViewById(net.cylalix.app.eyu.R.id.commit);
        // Only the feedback text is required, and a string of spaces counts as empty after trim();
        // the contact field may stay blank.
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(feed_edit.getText().toString().trim())) {
                    Toast.makeText(FeedbackActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                feedBack();
            }
        });

        TextView tv_hotline = (TextView) findViewById(R.id.tv_hotline);
        // The hotline text is picked from the user's login platform code and the HeadCode
        // constants. Where several checks match, the last assignment wins.
        if (mJyUser.getLoginPlatformCode().equals("469026")) {
            tv_hotline.setText("010-55550101");
        }
        if ("shanghai".equals(HeadCode.HEADCODE_NINGXIA)) {
            tv_hotline.setText("010-55550102");
        } else if ("shanghai".contains(HeadCode.HEADCODE_ZHEJIANG)) {
            tv_hotline.setText("010-55550103");
        }

        // Draws the lone "add" tile at start-up; loadDraftData redraws later if a draft has paths.
        updateExtraLayout();
    }

    /**
     * 更新拓展附件布局
     */
    private void updateExtraLayout() {
        // Rebuilds the whole row each time: one thumbnail per entry of mLocalPathList, in list
        // order, followed by one "add" tile. With two paths the row holds three children.
        if (mExtraLayout.getChildCount() > 0) {
            mExtraLayout.removeAllViews();
        }
        int size = mLocalPathList.size();
        LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, unlike the dp-converted margins of the row itself.
        childLp.leftMargin = 8;
        childLp.rightMargin = 8;

        LinearLayout firstChildLayout = createChildExtraLayout();

        for (int i = 0; i < size; i++) {
            // Each thumbnail is given the live mLocalPathList, so a preview opened later sees the
            // list as it is at tap time.
            firstChildLayout.addView(createHeaderExtraPicView(false, mLocalPathList.get(i), mLocalPathList),
                    childLp);
        }

        firstChildLayout.addView(createHeaderExtraPicView(true, "", mLocalPathList));
        LinearLayout.LayoutParams firstLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        firstLp.topMargin = 0;
        firstLp.bottomMargin = 0;
        firstLp.leftMargin = 2;
        firstLp.rightMargin = 2;

        mExtraLayout.addView(firstChildLayout, firstLp);
    }

    /**
     * Builds the horizontal row that holds the thumbnails. Its margins of 12/12/26 dp are
     * converted to pixels for the current screen density.
     */
    private LinearLayout createChildExtraLayout() {
        LinearLayout childExtraLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DisplayUtil.dip2px(this, 12);
        lp.rightMargin = DisplayUtil.dip2px(this, 12);
        lp.topMargin = DisplayUtil.dip2px(this, 26);
        lp.gravity = Gravity.LEFT;

        childExtraLayout.setLayoutParams(lp);
        childExtraLayout.setWeightSum((float) 4.0);
        childExtraLayout.setOrientation(LinearLayout.HORIZONTAL);

        return childExtraLayout;
    }

    /**
     * With isDef true the view becomes the "add" tile and picUrl is ignored. Otherwise it shows
     * the local image at picUrl, tagged with that path, with a delete button and a tap-to-preview
     * handler.
     */
    private View createHeaderExtraPicView(Boolean isDef, final String picUrl, final List<String> local_urls) {
        View headerExtraPicItem = LayoutInflater.from(this).inflate(
                R.layout.feedback_extra_image_item, null);
        ImageView pic_img = (ImageView) headerExtraPicItem.findViewById(R.id.pic_img);
        ImageView delete = (ImageView) headerExtraPicItem.findViewById(R.id.btn_delete);
        ImageView add_logo = (ImageView) headerExtraPicItem.findViewById(R.id.def_logo);

        pic_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (isDef) {
            pic_img.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            add_logo.setVisibility(View.VISIBLE);
            add_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the multi-image selector, capped at MAX_ATTACHS. No result is read
                    // here; new thumbnails appear only when an upload Bundle reaches
                    // onEventMainThread(Bundle).
                    Intent intent1 = new Intent(getActivity(), ImagesSelectorActivity.class);
                    intent1.putExtra("max_count", MAX_ATTACHS);
                    intent1.setAction("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD_JIAXIAOBANG_shanghai");
                    startActivity(intent1);
                }
            });
        } else {
            pic_img.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            add_logo.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage("file://" + picUrl, pic_img,
                    EyuApplication.displayOptions(true, true));
            headerExtraPicItem.setTag(picUrl);

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the path first, then the first bean whose resourceId equals it, so
                    // the two lists stay in step. The loop breaks right after the removal, because
                    // removing while iterating would otherwise skip an element.
                    if (mLocalPathList != null && mLocalPathList.contains(picUrl)) {
                        mLocalPathList.remove(picUrl);

                        if (mExtraList != null && mExtraList.size() > 0) {
                            for (int i = 0; i < mExtraList.size(); i++) {
                                WorkBean wb = mExtraList.get(i);
                                if (wb.getResourceId().equals(picUrl)) {
                                    mExtraList.remove(wb);
                                    break;
                                }
                            }
                        }
                        updateExtraLayout();
                    }
                }
            });
            headerExtraPicItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Previews a copy of the path list. The start index is the position of this
                    // view's tag, so tapping the second of three thumbnails opens at index 1. If
                    // the path is no longer in the list, it falls back to 0.
                    ImagePackage imagePackage = new ImagePackage();
                    List<String> urls = new ArrayList<String>();
                    int count = (local_urls).size();
                    for (int i = 0; i < count; i++) {
                        urls.add(local_urls.get(i));
                    }
                    int curIndex = 0;
                    for (int i = 0; i < urls.size(); i++) {
                        if (((String) v.getTag()).equals(urls.get(i))) {
                            curIndex = i;
                            break;
                        }
                    }
                    imagePackage.setUrls(urls);
                    WorkExtraUtil.openPic(FeedbackActivity.this, imagePackage, curIndex);
                }
            });
        }
        return headerExtraPicItem;
    }

    /**
     * Starts the in-app camera. Its result comes back to onActivityResult under PICK_FROM_CAMERA.
     */
    private void openImageCaptureMenu() {
        Intent intent = new Intent(FeedbackActivity.this, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    private void openCustomGallery() {
        Intent i = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD_JIAXIAOBANG_shanghai");
        // The selector is told how many slots are left: with 3 images attached it gets limit 9 - 3
        // = 6.
        i.putExtra("limit", MAX_ATTACHS - mExtraList.size());
        i.putExtra("UserId", mJyUser.getPersonid());
        startActivity(i);
    }

    private void showSheetDialog() {
        // Opens the gallery only while fewer than MAX_ATTACHS beans exist; otherwise a toast gives
        // the limit.
        if (mExtraList != null && mExtraList.size() < MAX_ATTACHS) {
            openCustomGallery();
        } else {
            Toast.makeText(this, "最多只能上传" + MAX_ATTACHS + "张图片", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Joins the bean URLs with commas and no trailing comma. Two beans "a?w=1&h=2" and "b?w=3&h=4"
     * give "a?w=1&h=2,b?w=3&h=4"; no beans give "".
     */
    private String buildPicUrls() {
        String picUrl = "";
        if (mExtraList != null) {
            int size = mExtraList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    picUrl += mExtraList.get(i).getUrl();
                    if (i < size - 1) {
                        picUrl += ",";
                    }
                }
            }
        }
        return picUrl;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On Back, the draft is saved and finish() is called before the default key handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saving the draft has to come before finish() so the fields are read while the views still
     * exist.
     */
    private void onBack() {
        saveDraftData();
        finish();
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            // Shows the characters left out of 160: 25 typed characters display "135".
            tip.setText("" + (160 - s.length()));
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void afterTextChanged(final Editable s) {

        }
    };


    /**
     * Builds the request from the current user, device data, the trimmed contact and feedback
     * text, and the uploaded image URLs, each still carrying its w/h query.
     */
    private void feedBack() {

        JyUser jyUser = EyuApplication.I.getJyUser();

        HashMap<String, Object> param = new HashMap<>();
        param.put("personId", jyUser.getPersonid());
        param.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        param.put("HeadCode", "shanghai");
        param.put("VersionCode", 661);
        param.put("Os", "Android " + Build.VERSION.RELEASE);
        param.put("Model", Build.MANUFACTURER + " " + Build.MODEL);
        param.put("Account", jyUser.getAccount());

        param.put("ctContact", mContactInfoEditText.getText().toString().trim());
        param.put("platform", 2);
        param.put("question", feed_edit.getText().toString().trim());

        // "picUrl" is sent as a list and only when at least one image was uploaded; otherwise the
        // key is left out.
        if (!EmptyUtils.isEmpty(mExtraList)) {
            List<String> list = new ArrayList<>();
            for (WorkBean bean : mExtraList) {
                list.add(bean.getUrl());
            }
            param.put("picUrl", list);
        }

        // The request runs on the io scheduler and the reply is handled on the main thread.
        // bindUntilEvent drops the reply if the activity is destroyed first.
        HttpApi.Instanse().getTimService(HttpActions.CUSTOM_SERVER_URL)
                .sendLeaveMsg(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // Success means the JSON "code" equals the response_ok string
                            // resource. Then the reply screen opens, the draft is deleted and this
                            // screen closes.
                            String rsp = result.string();
                            JSONObject rspJS = new JSONObject(rsp);
                            if (EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("code"))) {
                                ReplyNofityActivity.launchSelf(FeedbackActivity.this);
                                delDraftData();
                                finish();
                            } else {
                                // A non-OK code is thrown so that it goes the same way as a JSON
                                // parse failure: through onError, which shows the failure toast.
                                throw new Exception();
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("反馈失败，请稍后再试");
                    }
                });
    }

    /**
     * Handles upload results, identified by the upload_img_success flag. Bundles without that
     * flag, such as the "operate" bundle posted by insertLocalMsg, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundleData) {
        if (bundleData != null && bundleData.getBoolean("upload_img_success")) {
            String net_path = bundleData.getString("net_url");
            String local_path = bundleData.getString("local_path");

            // With a net URL but no local path, nothing is added, yet the row is still redrawn.
            if (!TextUtils.isEmpty(net_path) && mExtraList != null) {
                if (!TextUtils.isEmpty(local_path)) {
                    mLocalPathList.add(local_path);

                    // Width and height of the local image are measured against a 180 dp bound
                    // converted to pixels. They are stored in the URL so that later readers, such
                    // as insertToDB, can size the image without loading it.
                    double[] size = Message.getImageWidthOrHeightFromFile(
                            DensityUtil.dp2px(this, 180),
                            local_path);

                    // The sizes are cut to ints, not rounded: for net_path "a.jpg" and sizes
                    // {180.7, 240.2} the URL becomes "a.jpg?w=180&h=240".
                    StringBuffer sb = new StringBuffer(net_path);
                    sb.append("?").append("w").append("=").append(
                            new Double(size[0]).intValue()).append("&");
                    sb.append("h").append("=").append(
                            new Double(size[1]).intValue());

                    WorkBean picBean = new WorkBean();
                    picBean.setUrl(sb.toString());
                    picBean.setResourceId(local_path);
                    mExtraList.add(picBean);
                }

                updateExtraLayout();
            }

        }
    }

    /**
     * Writes the conversation into the customer-service table on the io scheduler. The records are
     * the text message if any, one image message per URL, and a fixed auto-reply, all in one
     * transaction. On success it posts a "feed_back_success" EventMsg from the main thread.
     */
    private void insertToDB(final String text, final List<String> urls) {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                try {
                    long currentTime = System.currentTimeMillis();
                    List<CustomServerBean> list = new ArrayList<>();
                    //发送的反馈
                    if (!EmptyUtils.isEmpty(text)) {
                        CustomServerBean message = new CustomServerBean();
                        String id = "rp_" + UUID.randomUUID().toString();
                        message.virtualMsgId = id;
                        message.setId(id);
                        message.setFromId("888888");
                        message.setFromName("客服");
                        message.setToId(mJyUser.getPersonid());
                        message.setType(22);
                        message.setMsgType(0);
                        message.setFromOrTo(Constant.MsgWay.SEND);
                        message.setContent(text);
                        message.setState(1);
                        // Each record gets a creation time 100 ms after the last, which keeps the
                        // order: with text and two URLs the times are t+100, t+200, t+300 and the
                        // reply t+400.
                        message.setCreateTime(currentTime += 100L);
                        list.add(message);
                    }

                    //发送的图片反馈
                    if (!EmptyUtils.isEmpty(urls)) {
                        for (String url : urls) {
                            CustomServerBean message = new CustomServerBean();
                            String id = "rp_" + UUID.randomUUID().toString();
                            message.virtualMsgId = id;
                            message.setId(id);
                            message.setFromId("888888");
                            message.setFromName("客服");
                            message.setToId(mJyUser.getPersonid());
                            message.setType(22);
                            message.setMsgType(2);
                            message.setFromOrTo(Constant.MsgWay.SEND);

                            // The image size is read back from the w and h query parameters that
                            // onEventMainThread(Bundle) added. A URL missing either one throws;
                            // the catch sends it to e.onError, so none of the records are
                            // inserted.
                            Map<String, String> params = NetUtil.URLRequest(url);
                            message.setWidth(Integer.parseInt(params.get("w").toString()));
                            message.setHeight(Integer.parseInt(params.get("h").toString()));

                            message.setContent(url);
                            message.setState(1);
                            message.setCreateTime(currentTime += 100L);
                            list.add(message);
                        }
                    }

                    // The auto-reply is always added, even when there is no text and no URL, and
                    // it is marked RECEIVE so it shows as coming from the service side.
                    CustomServerBean message = new CustomServerBean();
                    String id = "rp_" + UUID.randomUUID().toString();
                    message.virtualMsgId = id;
                    message.setId(id);
                    message.setFromId("888888");
                    message.setFromName("客服");
                    message.setToId(mJyUser.getPersonid());
                    message.setType(22);
                    message.setMsgType(0);
                    message.setFromOrTo(Constant.MsgWay.RECEIVE);
                    message.setContent("感谢您的反馈，我们会尽快给您答复~");
                    message.setState(1);
                    message.setCreateTime(currentTime += 100L);
                    list.add(message);

                    // insertOrReplaceInTx writes the whole list in one transaction, so a failure
                    // leaves none of the rows written.
                    serverBeanDao.insertOrReplaceInTx(list);
                    e.onNext(true);
                } catch (Exception e1) {
                    e.onError(e1);
                }
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        if (result) {
                            EventBus.getDefault().post(new EventMsg(null, "feed_back_success"));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; data is read without a null check. The photo is not
        // attached here but sent to the preview screen with the FEEDBACK_PIC action.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_CAMERA: {   // 拍照上传反馈
                    String path = data.getStringExtra("image_path");
                    Intent intent = new Intent(this, ImagePreviewActivity.class);
                    intent.setAction("FEEDBACK_PIC");
                    intent.putExtra("ImgPath", path);
                    startActivity(intent);
                    break;
                }
            }
        }
    }

    //保存反馈信息到本地
    private void insertLocalMsg() {
        // Writes the question and a fixed auto-reply into the general message table, each in its
        // own insertOrReplaceInTx call. The question text is read from feed_edit, so this must run
        // while the view still holds it.
        DaoSession daoSession = EyuApplication.I.getDaoSession();
        MessageDao messageDao = daoSession.getMessageDao();

        // 输入的问题
        {
            Message message = new Message();
            // Message ids are random UUIDs, so repeated calls add new rows rather than replace old
            // ones.
            message.setMsgId(String.valueOf(UUID.randomUUID()));
            message.setFromId("888888");
            message.setFromName(getString(R.string.app_name) + "团队");
            message.setToId("");
            message.setUserType(String.valueOf(mJyUser.getUsertype()));
            message.setType(22);
            message.setSubType("0");
            message.setFromOrTo(Constant.MsgWay.SEND);
            message.setContent(feed_edit.getText().toString().trim());
            message.setCreateTime(System.currentTimeMillis());
            message.setTopTime(System.currentTimeMillis());
            message.setState(1);
            message.setReadTime(System.currentTimeMillis());
            messageDao.insertOrReplaceInTx(message);
        }
        // 自动回复内容
        {
            Message answerMsg = new Message();
            answerMsg.setMsgId(String.valueOf(UUID.randomUUID()));
            answerMsg.setFromId("888888");
            answerMsg.setFromName(getString(R.string.app_name) + "团队");
            answerMsg.setToId("");
            answerMsg.setUserType(String.valueOf(mJyUser.getUsertype()));
            answerMsg.setType(22);
            answerMsg.setSubType("0");
            answerMsg.setFromOrTo(Constant.MsgWay.RECEIVE);

            answerMsg.setContent("感谢您的反馈，我们会尽快给您答复~");

            answerMsg.setCreateTime(System.currentTimeMillis());
            answerMsg.setTopTime(System.currentTimeMillis());
            answerMsg.setState(1);
            answerMsg.setReadTime(System.currentTimeMillis());
            messageDao.insertOrReplaceInTx(answerMsg);
        }

        // Tells other subscribers the message table changed. This activity's own Bundle handler
        // also receives it but ignores it, since upload_img_success is absent.
        Bundle bundle = new Bundle();
        bundle.putString("operate", "insertOrReplace");
        EventBus.getDefault().post(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is paired with the register call in onCreate, so no events reach the
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles camera results sent over EventBus rather than through onActivityResult. Only intents
     * with Use_Camera_flag set are acted on, and their photo opens in the same FEEDBACK_PIC
     * preview.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if (intent != null) {
            boolean tag = intent.getBooleanExtra("Use_Camera_flag", false);
            if (tag) {
                String path = intent.getStringExtra("image_path");

                Intent intentNew = new Intent(this, ImagePreviewActivity.class);
                intentNew.setAction("FEEDBACK_PIC");
                intentNew.putExtra("ImgPath", path);
                startActivity(intentNew);
            }
        }
    }
}
