/*
 * Shows and edits the settings of one class or group passed in by intent: its icon, its name,
 * whether joining needs approval, and leaving or dissolving it. Most actions branch on
 * classEntity.selectedClassType. Type 0 uses the class endpoints and the contact table, and any
 * other value uses the group endpoints, the local GroupInfo row and the article upload presenter.
 * A new icon goes from camera or picker to a system crop into tempFile, then to an upload, then
 * (for groups) to a group update that stores the new URL. Leaving and dissolving end by clearing
 * the cached class, then reloading the class list or logging in again before the screen closes.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.manager.WorkTimeManager;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.StringCallBack;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * Implements IArticleView so an ArticlePresenter attached to this activity can report the
 * group-icon upload back through onSuccess and onFail.
 */
public class ClassSettingActivity extends RxBaseActivity implements IArticleView {
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.iv_bh)
    RoundedImageView ivBh;
    @BindView(R.id.tv_name)
    TextView tvName;
    /**
     * Read from the launching intent in onCreate and dereferenced by nearly every method, so the
     * screen expects an intent that carries it, as built by enterIn.
     */
    ClassEntity classEntity;
    /**
     * Drawable resource used as placeholder and error image for the icon and handed to the image
     * preview; assigned in setUpView.
     */
    int defaultPic;
    JyUser jyUser;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them. CHANGE_NAME is
     * public while the other three are private.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;
    private static final int CROP_FROM_IMAGE = 3;
    public static final int CHANGE_NAME = 4;

    /**
     * Crop output file, assigned in startActionCrop and read when the crop returns; the upload
     * callbacks delete it once the server replies or fails, so each new crop writes the same path
     * afresh.
     */
    File tempFile;
    /**
     * Local copy of the group row, looked up only when selectedClassType is not 0;
     * changeGroupLimit and changeGroupIcon return at once while it is null.
     */
    GroupInfo curGroupInfo;
    ClassInfo curClassInfo;


    /**
     * Mirrors the group's applyLimit, where true is sent as "1"; it stays true when the row is
     * missing or the user is not a master.
     */
    boolean needVerify = true;

    /**
     * Starts this screen with the entity stored under the "classEntity" extra, the same key
     * onCreate reads back with getSerializableExtra.
     */
    public static final void enterIn(Context mContext, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, ClassSettingActivity.class);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else so the Intent camera event can arrive while the screen
        // is up; onDestroy unregisters so posts stop reaching a destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_class_setting_v6);
        // Views must be bound before setUpView and the visibility change below touch ivRight, ivBh
        // and tvName.
        ButterKnife.bind(this);
        UmengEvent.addClassEvent(ClassSettingActivity.this, "action_class_setting");
        jyUser = EyuApplication.I.getJyUser();
        // Read before setUpView because that method uses selectedClassType, flagpic and the class
        // name from it.
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");

        setUpView();
        // Runs after setUpView, so for a parent who is not a master the GONE set there is replaced
        // by INVISIBLE, which keeps the view's layout space.
        if (UserType.PARENT.toString().equals(jyUser.getUsertype())){
            ivRight.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * tv_name is listed here but has no case in the switch, so a tap on it only reaches the
     * tracking call at the end.
     */
    @OnClick({R.id.leftBtn, R.id.rightBtn, R.id.iv_right, R.id.iv_bh, R.id.iv_check, R.id.tv_name})
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.rightBtn:
                // Masters get a dissolve sheet and everyone else an exit sheet. Each opens a
                // confirmation sheet whose list is [tip, confirm], so index 1 is the confirm item
                // and a tap on the grey tip at index 0 does nothing.
                if (isMaster()) {
                    ActionSheet.showActionItemSheet(ClassSettingActivity.this, dissolveClassItem(), new ActionSheet.OnActionSheetSelected() {
                        @Override
                        public void onClick(int whichButton) {
                            switch (whichButton) {
                                // Index 0 is the single item built by dissolveClassItem or
                                // getExitClassItem.
                                case 0:
                                    ActionSheet.showActionItemSheet(getActivity(), getExitOrDissolveClassTips(false), new ActionSheet.OnActionSheetSelected() {
                                        @Override
                                        public void onClick(int whichButton) {
                                            if (whichButton == 1) {
                                                dissolveGroup();
                                            }
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    ActionSheet.showActionItemSheet(ClassSettingActivity.this, getExitClassItem(), new ActionSheet.OnActionSheetSelected() {
                        @Override
                        public void onClick(int whichButton) {
                            switch (whichButton) {
                                case 0:
                                    ActionSheet.showActionItemSheet(getActivity(), getExitOrDissolveClassTips(true), new ActionSheet.OnActionSheetSelected() {
                                        @Override
                                        public void onClick(int whichButton) {
                                            if (whichButton == 1) {
                                                exitGroup();
                                            }
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.iv_bh:
            case R.id.iv_right:
                // Non-masters may only view the current icon: the preview gets a one-element URL
                // list, the matching default drawable and start index 0. The break inside this
                // branch keeps them from reaching the picker below.
                if (!isMaster()) {
                    ArrayList<String> url = new ArrayList<String>();
                    url.add(classEntity.flagpic);
                    ArrayList<Integer> defaultPic = new ArrayList<Integer>();
                    defaultPic.add(this.defaultPic);
                    SpatialImagePreviewActivity.launch(getActivity(), url, defaultPic, 0);
                    break;
                }
                // Index 0 of this two-item list opens the in-app camera, index 1 the picker; both
                // results return to onActivityResult and go on to startActionCrop.
                String[] items = new String[]{"拍照", "从相册选取"};
                ActionSheet.showCustomListDialog(ClassSettingActivity.this, items, new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        if (whichButton == 0) {
                            startActionCamera();
                        } else if (whichButton == 1) {
                            // The picker is reached through a custom intent action, and its result
                            // comes back under PICK_FROM_FILE with the path in "single_path".
                            Intent i = new Intent("net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_shanghai");
                            startActivityForResult(i, PICK_FROM_FILE);
                        }
                    }
                });
                break;
            case R.id.iv_check:
                // The flag flips before the request goes out, so switching from off to on sends
                // "1"; changeGroupLimit sends nothing when no group row is stored.
                needVerify = (!needVerify);
                changeGroupLimit(needVerify ? "1" : "0");
                break;
        }
        // Runs after every case, including tv_name and the preview branch, because each break only
        // leaves the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setUpView() {
        // The group row is looked up only for non-zero types; unique() yields null when no row has
        // this id, which leaves curGroupInfo null.
        if (classEntity.selectedClassType != 0) {
            GroupInfoDao groupInfoDao = DbManager.getDaoSession(ClassSettingActivity.this).getGroupInfoDao();
            curGroupInfo = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
        }
        // Non-masters lose ivRight and the drawables beside the name, so the screen offers them no
        // editing cues.
        if (!isMaster()) {
            ivRight.setVisibility(View.GONE);
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            if (classEntity.selectedClassType == 0) {

            } else {
                // If the group row has not been stored locally, needVerify keeps its default.
                if (curGroupInfo != null)
                    needVerify = "1".equals(curGroupInfo.applyLimit);
            }
        }

        // Both branches choose the same drawable, so defaultPic does not depend on the type.
        if(classEntity.selectedClassType == 0){
            defaultPic = R.drawable.icon_teaching_class;
        }else {
            defaultPic = R.drawable.icon_teaching_class;
        }
        // Concatenating with "" turns a null flagpic into the text "null" instead of passing a
        // null reference; the error drawable covers a load that fails.
        GlideLoader.with(ClassSettingActivity.this).asBitmap().load("" + classEntity.flagpic).placeholder(defaultPic).error(defaultPic).diskCacheStrategy(CacheStrategy.ALL).into(ivBh);
        tvName.setText(classEntity.getClassName());
    }

    public void getGroupDetail() {
    }

    public void updateClassInfo() {

    }

    public void updateGroupInfo() {

    }

    /**
     * This class accepts the camera photo either as a PICK_FROM_CAMERA result carrying
     * "image_path" or as the EventBus Intent handled in onEventMainThread(Intent); both lead to
     * startActionCrop.
     */
    private void startActionCamera() {
        Intent intent = new Intent(ClassSettingActivity.this, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * Asks a system crop activity for a square 300 by 300 image written to a file rather than
     * returned as bitmap data, so the CROP_FROM_IMAGE branch reads tempFile and not the result
     * intent.
     */
    private void startActionCrop(File photoFile) {

        int output_X = 300, output_Y = 300;
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri = MiscUtils.getCameraUri(getActivity(), photoFile);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        intent.putExtra("scale", true);

        // Assigned before launch because the CROP_FROM_IMAGE result and every upload callback read
        // this field.
        tempFile = new File(LocalFileControl.getInstance(ClassSettingActivity.this).getUserPhotoPath() + "/" + "tmpCrop.jpg");

        Uri fileUri = MiscUtils.getCameraUri(getActivity(), tempFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("noFaceDetection", false); // no face detection

        intent.putExtra("return-data", false);

        // Write and read access to the output URI goes to each activity that can handle the crop
        // intent, because the crop app writes the file and which handler runs is not known in
        // advance.
        List<ResolveInfo> resInfoList = getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent
                    .FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, CROP_FROM_IMAGE);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera, picker or crop leaves the screen as it
        // was.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case PICK_FROM_CAMERA:
                    // A null camera path or an empty picker path stops the flow before any crop
                    // starts.
                    String path = data.getStringExtra("image_path");
                    if (path != null) {
                        startActionCrop(new File(path));
                    }
                    break;
                case PICK_FROM_FILE:
                    path = data.getStringExtra("single_path");
                    if (!TextUtils.isEmpty(path))
                        startActionCrop(new File(path));
                    break;
                case CROP_FROM_IMAGE:
                    // The crop wrote to tempFile, so the upload reads that field rather than the
                    // result intent.
                    upLoadPic(tempFile);
                    break;
                case CHANGE_NAME:
                    // Updates the shown name, clears the cached entry for this class, then posts
                    // the updated entity with code 7 on the default bus.
                    String className = data.getStringExtra("className");
                    classEntity.setClassName(className);
                    tvName.setText(classEntity.getClassName());

                    ClassLoadHelper.clearServiceCache(classEntity);
                    EventMsg msg = new EventMsg(classEntity, 7);
                    EventBus.getDefault().post(msg);
                    break;
            }
    }

    public void upLoadPic(File pic) {
        // The dialog shown here is dismissed in the reply and error callbacks of the upload path
        // that runs, or for groups in onFail or changeGroupIcon's callbacks.
        showDialog();
        if (classEntity.selectedClassType == 0) {
            // Type 0 uploads straight to a class avatar endpoint. The ukey is the MD5 of "ukey_" +
            // class id + "_" + session id; for class id 42 and session abc it hashes
            // "ukey_42_abc".
            String url = "/index.php?r=api/icon/UploadAvatarVersion2&userid=" + classEntity.getClassId() + "&ukey=" + MD5.getMD5String("ukey_" + classEntity.getClassId() + "_" + jyUser.getUsessionid()) + "&sessionid=" + jyUser.getUsessionid() + "&avatar_type=class";
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), pic);
            HttpApi.Instanse().getFindService().uploadImgs(url, requestFile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<BaseResult>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dismissdialog();
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                            if (tempFile.exists())
                                tempFile.delete();
                        }

                        @Override
                        public void doOnNext(BaseResult result) {
                            dismissdialog();
                            // "000000" is the success code in every reply this class checks. On
                            // success setImageIcon reloads ivBh, its callback stores the returned
                            // URL in flagpic, and the entity is posted with code 0.
                            if (result != null && "000000".equals(result.getCode())) {
                                ClassDetailActivity.setImageIcon(getActivity(), ivBh, classEntity.getClassId(), 0, defaultPic, new StringCallBack() {
                                    @Override
                                    public void callBack(String iconUrl) {
                                        classEntity.flagpic = iconUrl;
                                    }
                                });
                                EventMsg msg = new EventMsg(classEntity, 0);
                                EventBus.getDefault().post(msg);
                            } else {
                                ToastUtil.showToast("图片上传失败，请稍后再试");
                            }
                            // tempFile is removed after a reply whether the code reported success
                            // or failure.
                            if (tempFile.exists())
                                tempFile.delete();
                        }
                    });
        } else {
            // Other types upload through ArticlePresenter attached to this view, which reports
            // back through onSuccess or onFail; the group record is then updated in
            // changeGroupIcon.
            ArticlePresenter articlePresenter = new ArticlePresenter(this);
            articlePresenter.attachView(this);
            articlePresenter.uploadPostPhoto(pic.getAbsolutePath(), 0);
        }
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onSuccess(Object object, int type) {
        // The cast expects the upload result to be a SpatialPostPhotoBean; a null result shows the
        // failure toast.
        SpatialPostPhotoBean result = (SpatialPostPhotoBean) object;
        if (result != null) {
            if (classEntity.selectedClassType == 0) {

            } else {
                // The full icon URL is HttpActions.ARTICLE followed by the returned fileSrc.
                changeGroupIcon(HttpActions.ARTICLE + result.fileSrc);
            }
        } else {
            ToastUtil.showToast("图片上传失败，请稍后再试");
        }
    }

    /**
     * Upload failure for the group path: closes the dialog, shows the failure toast and removes
     * the crop file.
     */
    @Override
    public void onFail(String errorMsg, int type) {
        dismissdialog();
        ToastUtil.showToast("图片上传失败，请稍后再试");
        if (tempFile.exists())
            tempFile.delete();
    }

    @Override
    public void onComplete() {

    }

    //更换群图标
    public void changeGroupIcon(String url) {
        // Sends the whole stored group record with the new URL in all three icon sizes; groupName,
        // master, applyLimit and isVisible are copied from curGroupInfo so only the icon changes.
        if (curGroupInfo == null)
            return;
        HashMap<String, Object> request = new HashMap<>();
        request.put("uSessionId", jyUser.getUsessionid());
        request.put("groupId", curGroupInfo.groupId);
        request.put("groupName", curGroupInfo.groupName);
        request.put("groupIconLarge", url);
        request.put("groupIconMiddle", url);
        request.put("groupIconSmall", url);
        request.put("groupMasterId", curGroupInfo.getGroupMasterId());
        request.put("applyLimit", curGroupInfo.getApplyLimit());
        request.put("isVisible", curGroupInfo.getIsVisible());
        request.put("groupLevel", "1");

        HttpApi.Instanse().getChooseApi(jyUser).upLoadGroup(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissdialog();
                        if (tempFile.exists())
                            tempFile.delete();
                    }

                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        dismissdialog();
                        // On success the cached row, flagpic and ivBh are updated before
                        // insertOrReplace writes the row back and code 0 is posted; any other code
                        // leaves them unchanged.
                        if (result != null && "000000".equals(result.result)) {

                            GroupInfoDao groupInfoDao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
                            curGroupInfo.groupIconLarge = url;
                            curGroupInfo.groupIconMiddle = url;
                            curGroupInfo.groupIconSmall = url;
                            classEntity.flagpic = "" + curGroupInfo.groupIconMiddle;
                            GlideLoader.with(getActivity()).load("" + classEntity.flagpic).error(defaultPic).diskCacheStrategy(CacheStrategy.ALL).into(ivBh);
                            groupInfoDao.insertOrReplace(curGroupInfo);
                            EventMsg msg = new EventMsg(classEntity, 0);
                            EventBus.getDefault().post(msg);
                        }
                        if (tempFile.exists())
                            tempFile.delete();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String broadcast) {
    }


    /**
     * True when the current user is the head teacher or the creator, false when there is no
     * entity. It decides the dissolve-or-exit sheet, whether the icon can be edited, and whether
     * the approval flag is read from the row.
     */
    public boolean isMaster() {
        return classEntity != null && (jyUser.getPersonid().equals(classEntity.headTeacherId) || jyUser.getPersonid().equals(classEntity.createPersonId));
    }


    /**
     * One red item at index 0, the only case the exit sheet acts on.
     */
    private ArrayList<ActionSheet.ActionItem> getExitClassItem() {
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();
        ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("退出班级", 0xFFeb5342);
        items.add(item01);
        return items;
    }

    private ArrayList<ActionSheet.ActionItem> dissolveClassItem() {
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();
        ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("解散班级", Color.BLACK);
        items.add(item01);
        return items;
    }

    //解散群
    public void dissolveGroup() {
        // Both types call the same dissolve endpoint with different fields: type 0 sends orgaId,
        // classId and an empty remark, other types send only groupId.
        HashMap<String, Object> request = new HashMap<>();
        if (classEntity.selectedClassType == 0) {
            request.put("uSessionId", jyUser.getUsessionid());
            request.put("orgaId", jyUser.getOrgid());
            request.put("classId", classEntity.getClassId());
            request.put("classRemark", "");
            HttpApi.Instanse().getChooseApi(jyUser).dissolve(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>(ClassSettingActivity.this) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            if (result != null && "000000".equals(result.result)) {
                                ToastUtil.showToast(getActivity(), "解散成功~");
                                EventMsg msg = new EventMsg(classEntity, 4);
                                // Removes the first cached entry with this id and breaks at once;
                                // the break ends the for-each before the changed list is iterated
                                // again, which would throw ConcurrentModificationException.
                                List<ClassEntity> beans = jyUser.getClassEntities();
                                for (ClassEntity bean : beans) {
                                    if (classEntity.getClassId().equals(bean.getClassId())) {
                                        beans.remove(bean);
                                        break;
                                    }
                                }
                                // The edited user is saved under "eyu.user" before the dissolve
                                // event with code 4 is posted.
                                EyuApplication.I.saveObject(jyUser, "eyu.user");
                                EventBus.getDefault().post(msg);
                                // clearServiceCache calls back when done. If isUseContact7 is true
                                // the class list is reloaded, the update broadcast posted and the
                                // screen closed; otherwise login() does the refresh and closes it.
                                ClassLoadHelper.clearServiceCache(classEntity, new ChatUtils.CallBack<String>() {
                                    @Override
                                    public void doNext(String s) {
                                        if (EyuApplication.I.getJyUser().isUseContact7()) {
                                            ClassLoadHelper.getClassList();
                                            updateClassList();
                                            finish();
                                        } else {
                                            login();
                                        }
                                    }
                                });
                            }
                        }
                    });
        } else {
            request.put("uSessionId", jyUser.getUsessionid());
            request.put("groupId", classEntity.getClassId());
            HttpApi.Instanse().getChooseApi(jyUser).dissolve(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>(ClassSettingActivity.this) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            if (result != null && "000000".equals(result.result)) {
                                ToastUtil.showToast(getActivity(), "解散成功~");
                                EventMsg msg = new EventMsg(classEntity, 4);
                                // Same removal for groups, but from the user's group list, matched
                                // on groupId.
                                List<NewGroupsBean> beans = jyUser.getNewGroupsBeans();
                                for (NewGroupsBean bean : beans) {
                                    if (classEntity.getClassId().equals(bean.getGroupId())) {
                                        beans.remove(bean);
                                        break;
                                    }
                                }
                                // Group membership is also held as a string on the user, so it is
                                // rebuilt from the trimmed list before saving.
                                jyUser.setNewGroups(TeacheSubjectlistManager.crateNewGroupsString(beans));
                                EyuApplication.I.saveObject(jyUser, "eyu.user");
                                EventBus.getDefault().post(msg);
                                ClassLoadHelper.clearServiceCache(classEntity, new ChatUtils.CallBack<String>() {
                                    @Override
                                    public void doNext(String s) {
                                        if (EyuApplication.I.getJyUser().isUseContact7()) {
                                            ClassLoadHelper.getClassList();
                                            updateClassList();
                                            finish();
                                        } else {
                                            login();
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
    }

    //退群
    public void exitGroup() {
        // Type 0 leaves through deletePerson; other types go through quitJiaoxueClass.
        if (classEntity.selectedClassType == 0) {
            deletePerson();
        } else {
            quitJiaoxueClass();
        }
    }

    private void quitJiaoxueClass() {
        // The manager reports through this listener and only OnEnd acts; an empty reply or a JSON
        // error is dropped without any message.
        WorkTimeManager manager = new WorkTimeManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {

            }

            @Override
            public void OnEnd(String object) {
                try {
                    if (!TextUtils.isEmpty(object)) {
                        JSONObject jsonObject = new JSONObject(object);
                        // On success the user's own ClassMember row for this group is deleted and
                        // posted, converted to a Contact, with code 11; on any other result the
                        // server's "desc" text is shown.
                        if (jsonObject.optString("result").equals("000000")) {
                            Toast.makeText(getActivity(), "退班成功", Toast.LENGTH_SHORT).show();
                            ClassMemberDao classMemberDao = DbManager.getDaoSession().getClassMemberDao();
                            ClassMember deletePerson = classMemberDao.queryBuilder().where(ClassMemberDao.Properties.PersonId.eq(jyUser.getPersonid()), ClassMemberDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
                            if (deletePerson != null) {
                                classMemberDao.delete(deletePerson);
                                Contact deletedContact = ClassMember.convertToContact(deletePerson);
                                EventMsg msg = new EventMsg(deletedContact, 11);
                                EventBus.getDefault().post(msg);
                            }

                            // Then the same cache clear and refresh path as dissolving runs.
                            ClassLoadHelper.clearServiceCache(classEntity, new ChatUtils.CallBack<String>() {
                                @Override
                                public void doNext(String s) {
                                    if (EyuApplication.I.getJyUser().isUseContact7()) {
                                        ClassLoadHelper.getClassList();
                                        updateClassList();
                                        finish();
                                    } else {
                                        login();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(getActivity(), jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        manager.applyQuitJiaoxueClass(jyUser.getPersonid(), classEntity.getClassId());
    }


    /**
     * Removes the current user from the class by sending a one-element personids array; on success
     * the matching Contact row in the org session is deleted and posted with code 11, followed by
     * the cache clear and refresh path.
     */
    public void deletePerson() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("usessionid", jyUser.getUsessionid());
        request.put("groupid", classEntity.getClassId());
        String[] personIds = new String[]{jyUser.getPersonid()};
        request.put("personids", personIds);
        HttpApi.Instanse().getChooseApi(jyUser).deletePerson(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissdialog();
                    }

                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        dismissdialog();
                        if (result != null && "000000".equals(result.result)) {
                            ToastUtil.showToast("退班成功~");
                            ContactDao contactDao = DbManager.getOrgDaoSession().getContactDao();
                            // The row is matched on both person id and class id, so only this
                            // class's entry for the user is removed.
                            Contact deletePerson = contactDao.queryBuilder().where(ContactDao.Properties.PersonId.eq(jyUser.getPersonid()), ContactDao.Properties.Classid.eq(classEntity.getClassId())).unique();
                            if (deletePerson != null) {
                                contactDao.delete(deletePerson);
                                EventMsg msg = new EventMsg(deletePerson, 11);
                                EventBus.getDefault().post(msg);
                            }

                            ClassLoadHelper.clearServiceCache(classEntity, new ChatUtils.CallBack<String>() {
                                @Override
                                public void doNext(String s) {
                                    if (EyuApplication.I.getJyUser().isUseContact7()) {
                                        ClassLoadHelper.getClassList();
                                        updateClassList();
                                        finish();
                                    } else {
                                        login();
                                    }
                                }
                            });
                        } else {
                            ToastUtil.showToast("退班失败，请稍后再试~");
                        }
                    }
                });
    }


    /**
     * Builds the confirmation list: a grey tip at index 0 chosen by isExit, then the red confirm
     * item at index 1, which is why the callers act only on whichButton == 1.
     */
    private ArrayList<ActionSheet.ActionItem> getExitOrDissolveClassTips(boolean isExit) {
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();
        if (isExit) {
            ActionSheet.ActionItem tips = new ActionSheet.ActionItem("退出班级后后，你将无法再与本班成员联系", 0xFF9b9b9b);
            items.add(tips);
        } else {
            ActionSheet.ActionItem tips = new ActionSheet.ActionItem("解散班级后，所有班级成员将被退出此班", 0xFF9b9b9b);
            items.add(tips);
        }
        ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("确定", 0xFFeb5342);
        items.add(item01);
        return items;
    }


    /**
     * Sends the stored group with only applyLimit replaced; on success updateDb saves the new
     * value to the local row on a background AsyncTask. Nothing is sent when curGroupInfo is null.
     */
    public void changeGroupLimit(final String applyLimit) {
        if (curGroupInfo == null)
            return;
        HashMap<String, Object> request = new HashMap<>();
        request.put("uSessionId", jyUser.getUsessionid());
        request.put("groupId", curGroupInfo.groupId);
        request.put("groupName", curGroupInfo.groupName);
        request.put("groupMasterId", curGroupInfo.getGroupMasterId());
        request.put("groupIconLarge", curGroupInfo.groupIconLarge);
        request.put("groupIconMiddle", curGroupInfo.groupIconMiddle);
        request.put("groupIconSmall", curGroupInfo.groupIconSmall);
        request.put("applyLimit", applyLimit);
        request.put("isVisible", curGroupInfo.getIsVisible());
        // groupLevel goes out as "1" in both group update calls.
        request.put("groupLevel", "1");
        HttpApi.Instanse().getChooseApi(jyUser).upLoadGroup(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>(ClassSettingActivity.this, true) {
                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        if (result != null && "000000".equals(result.result)) {
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    // The database write runs off the main thread.
                                    updateDb(applyLimit);
                                    return null;
                                }
                            }.execute();
                        }
                    }
                });
    }

    /**
     * Changes the cached row in place and writes it with updateInTx; curGroupInfo must be
     * non-null, which changeGroupLimit checks before its request.
     */
    public void updateDb(String limitApply) {
        curGroupInfo.setApplyLimit(limitApply);
        GroupInfoDao groupInfoDao = DbManager.getDaoSession(ClassSettingActivity.this).getGroupInfoDao();
        groupInfoDao.updateInTx(curGroupInfo);
    }


    /**
     * 当前用户重新登录
     */
    private void login() {
        // Logs in again with the stored account, saved password and platform codes; the saved
        // usessionid is added only when non-empty. On a "000000" result the parsed user replaces
        // the current one, the class-list broadcast is posted and the screen closes; any other
        // result or a parse error leaves the screen open.
        JyUser tempUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> map = new HashMap<>();
        map.put("studentCanLogin", "true");
        map.put("username", tempUser.getAccount());
        map.put("password", EyuPreference.I().getPwd());
        map.put("loginPlatformCode", tempUser.getLoginPlatformCode());
        map.put("platformCode", tempUser.getPlatformCode());
        String usessionid = EyuPreference.I().getString("usessionid", "");
        if (!TextUtils.isEmpty(usessionid)) {
            map.put("usessionid", usessionid);
        }
        HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER).mocklogin(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>(ClassSettingActivity.this, "", false) {
            @Override
            public void doOnNext(ResponseBody result) {
                try {
                    String t = result.string();
                    JyUser entity = JyUser.parseJSON(t);
                    if (entity != null && "000000".equals(entity.getResult())) {
                        EyuApplication.I.setJyUser(entity);
                        updateClassList();
                        finish();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Posts a Bundle whose "broadcast" value is "update_join_class_success" on the default bus
     * after a successful exit, dissolve or login refresh.
     */
    private void updateClassList() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "update_join_class_success");
        EventBus.getDefault().post(bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if (intent != null) {
            boolean Use_Camera_flag = intent.getBooleanExtra("Use_Camera_flag", false);
            if (Use_Camera_flag) {
                String path = intent.getStringExtra("image_path");
                if (path != null) {
                    startActionCrop(new File(path));
                }
            }
        }
    }
}
