/*
 * Shows a class's settings screen and edits them: the badge image, the name, whether members may
 * join and whether joining needs review, plus one button that exits or dissolves the class.
 * enterIn passes a ClassEntity to onCreate, which binds the views. setUpView then uses isMaster
 * and the user type to decide which controls are live, and loadData and loadOrgSetting fetch the
 * current switch states. A badge change runs camera or gallery, then crop, then an upload whose
 * endpoint depends on the class type and isUseContact7. Exit and dissolve choose their endpoint
 * the same way, update local caches, post EventBus messages and end in refreshClassList, which
 * reloads the class list and closes the screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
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
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.classinfo.bean.ChangeClassNameActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.StringCallBack;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduDetailsInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.OrgInfo;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.FileUtil;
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
import org.json.JSONException;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class ClassSettingActivityV7 extends RxBaseActivity implements IArticleView {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. PICK_FROM_CAMERA and
     * PICK_FROM_FILE both lead on to startActionCrop, and CROP_FROM_IMAGE leads on to upLoadPic,
     * so the three run as one chain.
     */
    private final static    int PICK_FROM_CAMERA   = 1;
    private final static    int PICK_FROM_FILE     = 2;
    private final static    int CROP_FROM_IMAGE    = 3;
    /**
     * Unlike the other request codes this one is public. onActivityResult reads a "className"
     * extra under it; the existing comment at the name listener says the rename screen answers
     * with it.
     */
    public final static    int CHANGE_NAME    = 4;

    /**
     * Read from the "classEntity" intent extra in onCreate and used by almost every method for its
     * class id and type. Renaming and badge uploads change it in place, and it is then posted
     * inside EventMsg objects.
     */
    ClassEntity classEntity;
    /**
     * Loaded from the local GroupInfoDao only when selectedClassType is not 0, and it stays null
     * when no row matches. changeGroupIcon and changeGroupLimit do nothing while it is null. The
     * isUseContact7 branch of upLoadPic reads it inside a try whose catch only prints the stack
     * trace.
     */
    GroupInfo curGroupInfo;

    @BindView(R.id.iv_bh)
    RoundedImageView ivBh;
    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.layout_allow_join)
    RelativeLayout layoutAllowJoin;
    @BindView(R.id.iv_check_allow_join)
    ImageView ivCheckAllowJoin;
    @BindView(R.id.layout_review)
    RelativeLayout layoutReview;
    @BindView(R.id.iv_check_review)
    ImageView ivCheckReview;
    @BindView(R.id.layout_btn)
    RelativeLayout layout_btn;
    @BindView(R.id.tv_config)
    TextView tvConfig;
    @BindView(R.id.view_line)
    View viewLine;

    /**
     * Starts true. setUpView sets it to whether curGroupInfo.applyLimit equals "1", and only for a
     * master of a class whose type is not 0 that has a stored GroupInfo.
     */
    boolean needVerify = true;
    /**
     * Captured once in onCreate. loadOrgSetting, updateOrgSetting and login fetch the user again
     * into locals, and refreshClassList checks the application's current user instead of this
     * field.
     */
    JyUser jyUser;

    /**
     * Drawable resource used as the placeholder and error image for the badge, and passed to the
     * preview screen. Both branches in setUpView assign the same drawable.
     */
    int defaultPic;

    /**
     * Output file of the last crop, assigned in startActionCrop and uploaded on CROP_FROM_IMAGE.
     * The old-endpoint upload callbacks and onFail delete it after both success and failure. It is
     * null until a crop has been started.
     */
    File tempFile;

    /**
     * The extra key must match the getSerializableExtra call in onCreate, so ClassEntity has to be
     * Serializable for the hand-over to work.
     */
    public static final void enterIn(Context mContext, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, ClassSettingActivityV7.class);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are set up and unregistered in onDestroy. This lets the
        // Intent subscriber near the end of the class take camera results that UseCameraActivity
        // posts over EventBus.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_class_setting_v7);
        ButterKnife.bind(this);
        UmengEvent.addClassEvent(this,"action_class_setting");
        // Must be set before setUpView, because isMaster and the parent checks dereference it.
        jyUser = EyuApplication.I.getJyUser();

        // setUpView, loadData and loadOrgSetting all dereference this entity, so the screen
        // depends on the extra that enterIn sets.
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        // setUpView runs first so the switches and rows exist in their final state before either
        // network response tries to change them.
        setUpView();
        loadData();
        // loadData and loadOrgSetting both set ivCheckAllowJoin from separate responses. Whichever
        // response arrives last decides the switch state shown.
        loadOrgSetting();

        // Runs after setUpView. For a parent, INVISIBLE replaces the GONE that setUpView set for
        // non-masters, so the arrow's space stays in the layout. A parent who is also master loses
        // the arrow here as well.
        if (UserType.PARENT.toString().equals(jyUser.getUsertype())){
            ivRight.setVisibility(View.INVISIBLE);
        }
    }

    //加载是否允许加入
    private void loadOrgSetting(){
        // Asks for the join setting of this group with groupType fixed to "0". The reply is raw
        // JSON read by hand: a "result" field, then "joinStatus" on success or "desc" on failure.
        // Parse and read errors are only printed, which leaves the switch unchanged.
        final JyUser jyUser= EyuApplication.I.getJyUser();
        HashMap<String,Object> map=new HashMap<>();
        map.put("groupId", classEntity.getClassId());
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("platformCode", jyUser.getPlatformCode());
        map.put("groupType", "0");
        HttpApi.Instanse().getWorkBenchService().getGroupJoinInfo(map).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("result");
                            if ("000000".equals(code)) {
                                String joinStatus = mObject.optString("joinStatus");//1 可以 0不可以

                                // optString yields an empty string when "joinStatus" is absent, so
                                // a missing value deselects the switch just as "0" does.
                                if ("1".equals(joinStatus)) {
                                    ivCheckAllowJoin.setSelected(true);
                                } else {
                                    ivCheckAllowJoin.setSelected(false);
                                }

                            } else {
                                String desc = mObject.getString("desc");
                                ToastUtil.showToast(desc);
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                });;;
    }

    /**
     * Called from onClick after the switch has already been toggled, so the request carries the
     * new state. The failure paths below undo that toggle so the switch goes back to the state it
     * had before the tap.
     */
    private void updateOrgSetting(){
        final JyUser jyUser= EyuApplication.I.getJyUser();
        HashMap<String,Object> map=new HashMap<>();
        map.put("groupId", classEntity.getClassId());
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("platformCode", jyUser.getPlatformCode());
        // The selected switch becomes the integer 1 and the cleared one 0. For example, tapping a
        // cleared switch selects it, and 1 is sent.
        map.put("joinStatus", ivCheckAllowJoin.isSelected() ? 1 : 0);  //1 可以 0不可以
        map.put("groupType", "0");
        HttpApi.Instanse().getWorkBenchService().setGroupJoin(map).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("result");
                            if ("000000".equals(code)) {
                                ToastUtil.showToast("设置成功");
                            } else {
                                // The server rejected the change, so the switch is flipped back to
                                // the value it had before the tap.
                                ivCheckAllowJoin.setSelected(!ivCheckAllowJoin.isSelected());
                                String desc = mObject.getString("desc");
                                ToastUtil.showToast(desc);
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A transport error also flips the switch back, after BaseSubscriber's own
                        // error handling has run.
                        ivCheckAllowJoin.setSelected(!ivCheckAllowJoin.isSelected());
                    }
                });
    }

    /**
     * Two independent requests fill the two switches. getOrgInfo drives the allow-join switch, and
     * getEduDetailsInfo drives the review switch through verify_mode.
     */
    private void loadData() {
        HttpApi.Instanse().getContactService().getOrgInfo(classEntity.getClassId(), "0")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<OrgInfo>() {
                    @Override
                    public void doOnNext(OrgInfo result) {
                        // This endpoint puts its status in getCode and its text in getMessage. A
                        // success with a null result returns without touching any view.
                        if ("000000".equals(result.getCode())) {
                            if(result.getResult()==null){
                               return;
                            }
                            // "0" clears the allow-join switch and hides the review row. "1"
                            // selects the switch but does not show the row again. Any other value
                            // leaves both as they were.
                            if("0".equals(result.getResult().getJx_invite_member_join())){
                                ivCheckAllowJoin.setSelected(false);
                                layoutReview.setVisibility(View.GONE);
                            }else if("1".equals(result.getResult().getJx_invite_member_join())){
                                ivCheckAllowJoin.setSelected(true);
                            }
                        }else{
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
        // No onError override here, so failures get only BaseSubscriber's default handling. Values
        // of verify_mode other than "0" or "1" leave the review switch unchanged.
        HttpApi.Instanse().getContactService().getEduDetailsInfo(classEntity.getClassId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseSubscriber<EduDetailsInfo>() {
                    @Override
                    public void doOnNext(EduDetailsInfo result) {
                        if(result.getCode().equals("000000")){
                            if(result.getResult().getVerify_mode().equals("0")){
                                ivCheckReview.setSelected(false);
                            }else if(result.getResult().getVerify_mode().equals("1")){
                                ivCheckReview.setSelected(true);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no EventBus delivery reaches this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({2131755383, 2131755720, 2131755665, 2131755679, 2131755667, 2131755715, 2131755718})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every branch falls through to trackViewOnClick at the end, so each handled click is
        // reported to the analytics helper whatever action it took.
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            // The badge and its arrow share one action. Non-masters only preview the current
            // badge, while masters get a sheet to replace it.
            case R.id.iv_bh:
            case R.id.iv_right:
                if(!isMaster()){
                    // The preview takes parallel lists of URLs and fallback drawables, both with
                    // one entry, and starts at index 0.
                    ArrayList<String> url = new ArrayList<>();
                    url.add(classEntity.flagpic);
                    ArrayList<Integer> defaultPic = new ArrayList<>();
                    defaultPic.add(this.defaultPic);
                    SpatialImagePreviewActivity.launch(getActivity(), url, defaultPic, 0);
                }else{
                    // Sheet index 0 starts the camera flow and index 1 the picker flow. Both
                    // results end up in startActionCrop through onActivityResult.
                    String[] items = new String[]{"拍照","从相册选取"};
                    ActionSheet.showCustomListDialog(this, items, whichButton -> {
                        if(whichButton==0){//拍照
                            startActionCamera();
                        }else if(whichButton==1){
                            // This custom action is answered with a "single_path" extra, which
                            // onActivityResult reads under PICK_FROM_FILE.
                            Intent i = new Intent("net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_shanghai");
                            startActivityForResult(i, PICK_FROM_FILE);
                        }
                    });
                }
                break;
            // The switch is toggled first so updateOrgSetting can read the new state from
            // isSelected. updateOrgSetting reverts the toggle if the request fails.
            case R.id.layout_allow_join:
                if(ivCheckAllowJoin.isSelected()) {
                    ivCheckAllowJoin.setSelected(false);
                }else{
                    ivCheckAllowJoin.setSelected(true);
                }
                updateOrgSetting();
                break;
            // Same toggle-then-send order for the review switch. updateClass only reports the
            // outcome in a toast and does not flip the switch back.
            case R.id.layout_review:
                if(ivCheckReview.isSelected()) {
                    ivCheckReview.setSelected(false);
                }else{
                    ivCheckReview.setSelected(true);
                }
                updateClass();
                break;
            case R.id.layout_btn:
                // The button's label, set in setUpView, picks the action: the dissolve label is
                // given only to masters of classes whose type is not 0, and the exit label to
                // non-parent non-masters.
                if(tvConfig.getText().equals("解散班级")){
                    ActionSheet.showActionItemSheet(this, dissolveClassItem(), (whichButton) -> {
                        if (whichButton == 0) { // 确认解散班级
                            // Second confirmation. getExitOrDissolveClassTips puts the grey tip at
                            // index 0 and the confirm item at index 1, so only a tap on index 1
                            // dissolves.
                            ActionSheet.showActionItemSheet(getActivity(), getExitOrDissolveClassTips(false), (whichButton1 -> {
                                // Tapping the tip line at index 0 or dismissing the sheet does
                                // nothing, so a dissolve needs two deliberate taps.
                                if (whichButton1 == 1) {
                                    dissolveGroup();
                                }
                            }));
                        }
                    });
                } else if(tvConfig.getText().toString().equals("退出班级")) {
                    ActionSheet.showActionItemSheet(this, getExitClassItem(), (whichButton) -> {
                        if (whichButton == 0) { // 确认退出班级
                            ActionSheet.showActionItemSheet(getActivity(), getExitOrDissolveClassTips(true), (whichButton1 -> {
                                if (whichButton1 == 1) {
                                    exitGroup();
                                }
                            }));
                        }
                    });
                }
                break;
        }
        // Runs after the switch for every handled id, including the one that calls finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Saves the review setting: verify_mode is 1 when the review switch is selected and 0
     * otherwise. This endpoint answers with "code" and "message", unlike the join endpoints, which
     * use "result" and "desc".
     */
    private void updateClass() {
        HashMap<String,Object> hashMap=new HashMap<>();
        // The top organisation comes from the user's last_top_org_id, while dissolveGroup sends
        // jyUser.getOrgid as top_org_id.
        hashMap.put("top_org_id",jyUser.getUserInfo().getLast_top_org_id());
        hashMap.put("org_id",classEntity.getClassId());
        hashMap.put("usession_id",jyUser.getUsessionid());
        hashMap.put("verify_mode",ivCheckReview.isSelected()?1:0);
        HttpApi.Instanse().getContactService().updateClass(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(){

                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            String message = mObject.getString("message");
                            if ("000000".equals(code)) {
                                ToastUtil.showToast("修改成功");
                            } else {
                                ToastUtil.showToast(message);

                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    private void setUpView() {
        // Only classes whose type is not 0 have a GroupInfo row to look up. For type 0,
        // curGroupInfo stays null, so the GroupInfo-based calls are skipped for those classes.
        if(classEntity.selectedClassType != 0) {
            curGroupInfo = DbManager.getDaoSession(this).getGroupInfoDao()
                    .queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId()))
                    .unique();
        }
        // Non-masters get a read-only screen: no arrow, no drawables beside the name, and no tap
        // action on the name, because only the master branch installs that listener.
        if(!isMaster()) {
            ivRight.setVisibility(View.GONE);
            tvName.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
            //其他成员不可删除班级(家长不显示解散班级)
            if(jyUser.getUsertype().equals(UserType.PARENT.toString())){
                layout_btn.setVisibility(View.GONE);
            }else{
                layout_btn.setVisibility(View.VISIBLE);
                tvConfig.setText("退出班级");
            }
            // Disabling the rows stops onClick from firing for them, so non-masters can never send
            // updateOrgSetting or updateClass.
            layoutAllowJoin.setEnabled(false);
            layoutReview.setEnabled(false);
            ivCheckAllowJoin.setImageResource(R.drawable.bg_switch_unabled);
            ivCheckReview.setVisibility(View.GONE);
        }else{
            //是班主任或创建者
            if(classEntity.selectedClassType != 0 && curGroupInfo != null) {
                needVerify = "1".equals(curGroupInfo.applyLimit);
            }
            // A master of a type-0 class gets no action button at all. Only masters of other class
            // types see the dissolve label.
            if(classEntity.selectedClassType == 0){
                layout_btn.setVisibility(View.GONE);
            }else{
                layout_btn.setVisibility(View.VISIBLE);
                tvConfig.setText("解散班级");
            }
            layoutAllowJoin.setEnabled(true);
            layoutReview.setEnabled(true);
            // The name with its arrow opens the rename screen; its result comes back as CHANGE_NAME.
            tvName.setOnClickListener(v -> ChangeClassNameActivity.enterIn(this, classEntity));
            ivCheckAllowJoin.setVisibility(View.VISIBLE);
            ivCheckReview.setVisibility(View.VISIBLE);
        }

        // Both branches pick the same drawable, so the class type does not change the fallback
        // image today.
        if(classEntity.selectedClassType == 0) {
            defaultPic = R.drawable.icon_teaching_class;
        } else {
            defaultPic = R.drawable.icon_teaching_class;
        }
        // Prefixing "" turns a null flagpic into the text "null" instead of passing null. The
        // badge then shows the error drawable, which is defaultPic.
        GlideLoader.with(this)
                .asBitmap()
                .load("" + classEntity.flagpic)
                .placeholder(defaultPic)
                .error(defaultPic)
                .diskCacheStrategy(CacheStrategy.ALL)
                .into(ivBh);
        tvName.setText(classEntity.getClassName());
    }


    public void getGroupDetail() {

    }

    public void updateClassInfo() {
    }


    public void updateGroupInfo() {
    }

    /**
     * UseCameraActivity can answer in two ways: through onActivityResult with "image_path", or
     * through an EventBus Intent flagged "Use_Camera_flag". Both routes call startActionCrop.
     */
    private void startActionCamera() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent,PICK_FROM_CAMERA);
    }

    /**
     * Hands the photo to any app that handles the crop action, asking for a square crop of 300 by
     * 300. With return-data false and EXTRA_OUTPUT set, the result is read from tempFile rather
     * than from the returned intent.
     */
    private void startActionCrop(File photoFile) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri = MiscUtils.getCameraUri(getActivity(), photoFile);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // Every crop writes to the same tmpCrop.jpg in the user photo folder, so a new crop
        // overwrites the previous one.
        tempFile = new File(LocalFileControl.getInstance(this).getUserPhotoPath()+"/tmpCrop.jpg");
        Uri fileUri = MiscUtils.getCameraUri(getActivity(), tempFile);

        // The crop app runs in another package. Without these grants it could not read the input
        // URI or write the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", false);
        // MATCH_DEFAULT_ONLY lists only activities that accept CATEGORY_DEFAULT, which are the
        // ones startActivityForResult can launch. Each of them gets read and write access to the
        // output URI before the start.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivityForResult(intent, CROP_FROM_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code, so a cancelled crop
        // never reaches upLoadPic.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_CAMERA:
                    // The camera screen returns the saved photo path as "image_path". A null path
                    // skips the crop.
                    String cameraPath = data.getStringExtra("image_path");
                    if(cameraPath != null ){
                        startActionCrop(new File(cameraPath));
                    }
                    break;
                case PICK_FROM_FILE:
                    // TextUtils.isEmpty covers both null and "", so a picker that returns no path
                    // starts no crop.
                    String path = data.getStringExtra("single_path");
                    if(!TextUtils.isEmpty(path)) {
                        startActionCrop(new File(path));
                    }
                    break;
                // The crop app wrote straight into tempFile, so the upload reads that file instead
                // of anything in data.
                case CROP_FROM_IMAGE: {
                    upLoadPic(tempFile);
                }
                break;
                // The rename result updates the shared entity and the title, clears the cached
                // class data through ClassLoadHelper, then posts EventMsg type 7 with the renamed
                // entity.
                case CHANGE_NAME: {
                    String className = data.getStringExtra("className");
                    classEntity.setClassName(className);
                    tvName.setText(classEntity.getClassName());

                    ClassLoadHelper.clearServiceCache(classEntity);
                    //emit
                    EventMsg msg = new EventMsg(classEntity, 7);
                    EventBus.getDefault().post(msg);

                }
                break;
            }
        }
    }

    /**
     * Picks one of three upload paths. Type-0 classes use a multipart upload to an avatar URL.
     * Other types use the setAvatar endpoint when isUseContact7 is true, and otherwise an
     * ArticlePresenter upload followed by changeGroupIcon.
     */
    public void upLoadPic(File pic) {
        if (classEntity.selectedClassType == 0) {
            showDialog();
            // The key is the MD5 of "ukey_", the class id, "_" and the session id. For class "42"
            // and session "abc", the hashed text is "ukey_42_abc". The same session id is also
            // sent as sessionid.
            String url = "/index.php?r=api/icon/UploadAvatarVersion2&userid=" + classEntity.getClassId()
                    + "&ukey=" + MD5.getMD5String("ukey_" + classEntity.getClassId() + "_" + jyUser.getUsessionid())
                    + "&sessionid=" + jyUser.getUsessionid()
                    + "&avatar_type=class";

            // The file is sent as the raw request body with a multipart/form-data media type. No
            // form fields are built here.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), pic);
            HttpApi.Instanse().getFindService()
                    .uploadImgs(url, requestFile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<BaseResult>() {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dismissdialog();
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                            if(tempFile.exists()) {
                                tempFile.delete();
                            }
                        }

                        @Override
                        public void doOnNext(BaseResult result) {
                            dismissdialog();
                            if (result != null
                                    && "000000".equals(result.getCode())) {
                                // setImageIcon reloads the badge into ivBh and passes the new URL
                                // back, which the callback stores in flagpic.
                                ClassDetailActivity.setImageIcon(getActivity(), ivBh,classEntity.getClassId(),0,defaultPic,new StringCallBack() {

                                    @Override
                                    public void callBack(String iconUrl) {
                                        classEntity.flagpic = iconUrl;
                                    }
                                });
                                // The event is posted right after setImageIcon is called, without
                                // waiting for its callback to update flagpic.
                                EventMsg msg = new EventMsg(classEntity, 0);
                                EventBus.getDefault().post(msg);
                            } else {
                                ToastUtil.showToast("图片上传失败，请稍后再试");
                            }
                            // The cropped file is removed after every reply, success or not, and
                            // in onError as well.
                            if(tempFile.exists()) {
                                tempFile.delete();
                            }
                        }
                    });
        } else {
            if(jyUser.isUseContact7()) {
                //教学班新接口
                String newPath = CompressImage.newImagesPath(pic.getAbsolutePath());
                // The compressed copy at newPath is what gets Base64-encoded into "source", while
                // file_name keeps the original file's name. A failure while building the map is
                // caught below and only printed, so no request is sent.
                try {
                    HashMap<String, Object> map= new HashMap<>();
                    map.put("id", curGroupInfo.groupId);
                    map.put("usession_id", jyUser.getUsessionid());
                    map.put("file_name", pic.getName());
                    map.put("type", 3);
                    map.put("source", FileUtil.encodeBase64File(newPath));
                    HttpApi.Instanse().getContactService().setAvatar(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new BaseSubscriber<ResponseBody>(this, "正在上传班徽") {
                                @Override
                                public void doOnNext(ResponseBody result) {
                                    try {
                                        JSONObject mObject = new JSONObject(result.string());
                                        String code = mObject.getString("code");
                                        String message = mObject.getString("message");
                                        if ("000000".equals(code)) {
                                            // On success the server returns the new badge URL in
                                            // "result". The same URL fills all three icon sizes,
                                            // and flagpic takes the middle one.
                                            String url = mObject.getString("result");
                                            final GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
                                            curGroupInfo.groupIconLarge = url;
                                            curGroupInfo.groupIconMiddle = url;
                                            curGroupInfo.groupIconSmall = url;
                                            classEntity.flagpic = "" + curGroupInfo.groupIconMiddle;
                                            // Disk caching is off and the memory cache is skipped,
                                            // so the badge loads fresh even if a cached image
                                            // exists for the same URL.
                                            GlideLoader.with(getActivity()).load("" + classEntity.flagpic).error(defaultPic)
                                                    .diskCacheStrategy(CacheStrategy.NONE).skipMemoryCache(true).into(ivBh);
                                            // insertOrReplace persists the updated icons for this
                                            // group id, so the local row stays in step with the
                                            // server before other screens hear about it through
                                            // EventMsg type 0.
                                            dao.insertOrReplace(curGroupInfo);
                                            EventMsg msg = new EventMsg(classEntity, 0);
                                            EventBus.getDefault().post(msg);
                                        } else {
                                            ToastUtil.showToast(message);
                                        }

                                    } catch (JSONException | IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                //教学班老接口
                showDialog();
                // The presenter reports back through this activity's IArticleView methods:
                // onSuccess when a result arrives and onFail on error. The 0 is passed through as
                // the which argument.
                ArticlePresenter articlePresenter = new ArticlePresenter(this);
                articlePresenter.attachView(this);
                articlePresenter.uploadPostPhoto(pic.getAbsolutePath(), 0);
            }
        }
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onSuccess(Object o, int which) {
        // The upload result is cast to SpatialPostPhotoBean, and a null result counts as failure.
        // For a class whose type is not 0, the URL goes on to changeGroupIcon.
        SpatialPostPhotoBean bean = (SpatialPostPhotoBean) o;
        if (bean != null) {
            if (classEntity.selectedClassType != 0) {
                String imgUrl = bean.fileSrc;
                if (!imgUrl.contains("http")) {
                    imgUrl = HttpActions.ARTICLE + imgUrl;
                }
                changeGroupIcon(imgUrl);
            }
        } else {
            ToastUtil.showToast("图片上传失败，请稍后再试");
        }
    }

    /**
     * Failure of the presenter upload closes the dialog that upLoadPic opened and deletes the
     * cropped file.
     */
    @Override
    public void onFail(String message, int which) {
        dismissdialog();
        ToastUtil.showToast("图片上传失败，请稍后再试");
        if(tempFile.exists()) {
            tempFile.delete();
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * Sends the whole stored group record with its three icon fields set to the new URL and
     * groupLevel set to "1". It does nothing when curGroupInfo is null.
     */
    public void changeGroupIcon(final String url) {
        if (curGroupInfo != null) {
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

            // On success it applies the same local update as the setAvatar path: icon fields,
            // flagpic, a fresh reload, a DAO save and EventMsg type 0.
            HttpApi.Instanse()
                    .getChooseApi(jyUser)
                    .upLoadGroup(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>() {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dismissdialog();
                            if(tempFile.exists()) {
                                tempFile.delete();
                            }
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            dismissdialog();
                            if (result != null
                                    && "000000".equals(result.result)) {
                                final GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
                                // 更新
                                curGroupInfo.groupIconLarge = url;
                                curGroupInfo.groupIconMiddle = url;
                                curGroupInfo.groupIconSmall = url;
                                classEntity.flagpic = "" + curGroupInfo.groupIconMiddle;
                                GlideLoader.with(getActivity()).load("" + classEntity.flagpic).error(defaultPic).diskCacheStrategy(CacheStrategy.NONE).skipMemoryCache(true).into(ivBh);
                                dao.insertOrReplace(curGroupInfo);
                                EventMsg msg = new EventMsg(classEntity, 0);
                                EventBus.getDefault().post(msg);
                            }

                            // The cropped file is deleted after any reply here and in onError,
                            // even when result is not a success.
                            if(tempFile.exists()) {
                                tempFile.delete();
                            }

                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String o) {

    }

    /**
     * True when the user's person id matches the head teacher or the creator of the class, and
     * false when classEntity is null. For example, a user whose id equals createPersonId but not
     * headTeacherId still counts as master.
     */
    public boolean isMaster() {
        return classEntity != null
                && (jyUser.getPersonid().equals(classEntity.headTeacherId)
                || jyUser.getPersonid().equals(classEntity.createPersonId));
    }

    /**
     * One-item sheet, so index 0 in onClick means the user chose exit. The colour is an opaque
     * ARGB value, the same one the confirm item uses.
     */
    private ArrayList<ActionSheet.ActionItem> getExitClassItem() {
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();

        ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("退出班级", 0xffeb5342);
        items.add(item01);

        return items;
    }

    /**
     * Dissolve's first sheet has one item in Color.BLACK, and index 0 selects it.
     */
    private ArrayList<ActionSheet.ActionItem> dissolveClassItem() {
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();

        ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("解散班级", Color.BLACK);
        items.add(item01);

        return items;
    }

    /**
     * Four endpoints, chosen by class type and isUseContact7. The new endpoints return JSON read
     * by hand as "code" and "message", while the old ones are checked through
     * GroupInfoResp.result. On the old endpoints a non-success reply gives no toast.
     */
    public void dissolveGroup() {
        HashMap<String, Object> request = new HashMap<>();
        // Type-0 successes run dissolveNormalClassSuccess, which edits the user's class list. All
        // other types run dissolveTeachClassSuccess, which edits the user's group list.
        if(classEntity.selectedClassType == 0) {
            if(jyUser.isUseContact7()) {
                //行政班新接口
                request.put("usession_id", jyUser.getUsessionid());
                request.put("dep_id", classEntity.getClassId());
                request.put("top_org_id", jyUser.getOrgid());
                HttpApi.Instanse().getContactService()
                        .delDepartmentGroup(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>(this){
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    JSONObject mObject = new JSONObject(result.string());
                                    String code = mObject.getString("code");
                                    String message = mObject.getString("message");
                                    if ("000000".equals(code)) {
                                        dissolveNormalClassSuccess();
                                    } else {
                                        ToastUtil.showToast(message);
                                    }
                                } catch (JSONException | IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                //行政班老接口
                request.put("uSessionId", jyUser.getUsessionid());
                request.put("orgaId", jyUser.getOrgid());
                request.put("classId", classEntity.getClassId());
                // The old class endpoint gets an empty remark with the request.
                request.put("classRemark", "");

                HttpApi.Instanse()
                        .getChooseApi(jyUser)
                        .dissolveClass(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<GroupInfoResp>(this){
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                            @Override
                            public void doOnNext(GroupInfoResp result) {
                                // A null reply or a code other than "000000" does nothing here,
                                // because the onError override only calls super.
                                if (result != null
                                        && "000000".equals(result.result)) {
                                    dissolveNormalClassSuccess();
                                }
                            }
                        });
            }
        } else {
            // Teaching-class dissolve. The new endpoint sends group_id, and the old one sends
            // groupId with uSessionId.
            if(jyUser.isUseContact7()) {
                //教学班新接口
                request.put("usession_id", jyUser.getUsessionid());
                request.put("group_id", classEntity.getClassId());
                HttpApi.Instanse().getContactService()
                        .delGroup(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>(this){
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    JSONObject mObject = new JSONObject(result.string());
                                    String code = mObject.getString("code");
                                    String message = mObject.getString("message");
                                    if ("000000".equals(code)) {
                                        dissolveTeachClassSuccess();
                                    } else {
                                        ToastUtil.showToast(message);
                                    }
                                } catch (JSONException | IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                //教学班老接口
                request.put("uSessionId", jyUser.getUsessionid());
                request.put("groupId", classEntity.getClassId());

                HttpApi.Instanse()
                        .getChooseApi(jyUser)
                        .dissolve(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<GroupInfoResp>(this){
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                            @Override
                            public void doOnNext(GroupInfoResp result) {
                                if (result != null
                                        && "000000".equals(result.result)) {
                                   dissolveTeachClassSuccess();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Toasts, removes this class from the user's cached class list, saves the user under
     * "eyu.user", posts EventMsg type 4 and then refreshes. The event is built before the list is
     * edited but posted after the save.
     */
    private void dissolveNormalClassSuccess(){
        ToastUtil.showToast(getActivity(), "解散成功~");
        //emit
        EventMsg msg = new EventMsg(classEntity, 4);
        // Only the first entry with a matching class id is removed.
        List<ClassEntity> beans = jyUser.getClassEntities();
        for (ClassEntity bean : beans){
            if(classEntity.getClassId().equals(bean.getClassId())){
                // Breaking right after remove stops the for-each iterator from stepping again over
                // a list changed under it, which would throw ConcurrentModificationException.
                beans.remove(bean);
                break;
            }
        }
        // Saving persists the edited list together with the rest of the user object, under the
        // same key used for the teaching-class path.
        EyuApplication.I.saveObject(jyUser, "eyu.user");
        EventBus.getDefault().post(msg);
        refreshClassList();
    }

    /**
     * Teaching-class version of the dissolve success: it edits the NewGroupsBeans list instead,
     * removing the first matching entry and breaking at once for the same iterator reason.
     */
    private void dissolveTeachClassSuccess() {
        ToastUtil.showToast(getActivity(), "解散成功~");
        //emit
        EventMsg msg = new EventMsg(classEntity, 4);
        List<NewGroupsBean> beans = jyUser.getNewGroupsBeans();
        for (NewGroupsBean bean : beans) {
            if (classEntity.getClassId().equals(bean.getGroupId())) {
                beans.remove(bean);
                break;
            }
        }
        // The user also keeps the groups in string form, so that string is rebuilt from the edited
        // list before saving to keep both forms in step.
        jyUser.setNewGroups(TeacheSubjectlistManager.crateNewGroupsString(beans));
        EyuApplication.I.saveObject(jyUser, "eyu.user");
        EventBus.getDefault().post(msg);
        refreshClassList();
    }

    /**
     * For a type-0 class the user only applies to leave. Success says the request awaits review
     * and sends a reminder to the head teacher with type 2. Other class types call
     * exitTeachClassSuccess directly on success.
     */
    public void applyExitGroup() {
        // The new type-0 endpoint is the same exitClassApply call that deletePerson uses. The old
        // one is applyQuit with operateType "2" and a one-element class list.
        if(classEntity.selectedClassType == 0) {
            if(jyUser.isUseContact7()) {
                //行政班新接口
                HashMap<String, Object> request = new HashMap<>();
                request.put("org_id", classEntity.getClassId());
                request.put("usession_id", jyUser.getUsessionid());
                request.put("user_name", jyUser.getName());
                HttpApi.Instanse().getContactService()
                        .exitClassApply(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new BaseSubscriber<ResponseBody>(this){
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    JSONObject mObject = new JSONObject(result.string());
                                    String code = mObject.getString("code");
                                    String message = mObject.getString("message");
                                    if ("000000".equals(code)) {
                                        ToastUtil.showToast("申请退班成功，请等待审核！");
                                        // The reminder is addressed to headTeacherId and names
                                        // this class and the applying user.
                                        CommonApi.getInstance()
                                                .sendClassRemind(classEntity.headTeacherId, classEntity.getClassId(),
                                                        classEntity.getClassName(), jyUser.getPersonid(), jyUser.getName(), 2);
                                    } else {
                                        ToastUtil.showToast(message);
                                    }
                                } catch (JSONException | IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                HashMap<String, Object> request = new HashMap<>();
                request.put("personId", jyUser.getPersonid());
                request.put("operateType", "2");
                request.put("orgaId", jyUser.getOrgid());
                // classList is sent as a String array even though it holds only this class.
                request.put("classList", new String[]{classEntity.getClassId()});
                HttpApi.Instanse().getChooseApi(jyUser)
                        .applyQuit(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new BaseSubscriber<GroupInfoResp>(this) {
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }

                            @Override
                            public void doOnNext(GroupInfoResp result) {
                                if (result != null
                                        && "000000".equals(result.result)) {
                                    ToastUtil.showToast("申请退班成功，请等待审核！");
                                    CommonApi.getInstance()
                                            .sendClassRemind(classEntity.headTeacherId, classEntity.getClassId(),
                                                    classEntity.getClassName(), jyUser.getPersonid(), jyUser.getName(), 2);
                                } else {
                                    if (result != null && !TextUtils.isEmpty(result.desc)) {
                                        ToastUtil.showToast(getActivity(), result.desc);
                                    } else {
                                        ToastUtil.showToast(getActivity(), "网络错误，请稍后再试");
                                    }
                                }
                            }
                        });
            }
        } else  {
            // Teaching classes have no review step: a successful exitGroup or memberQuitGroup
            // reply runs exitTeachClassSuccess right away.
            if(jyUser.isUseContact7()) {
                //教学班
                HashMap<String, Object> request = new HashMap<>();
                request.put("group_id", classEntity.getClassId());
                request.put("usession_id", jyUser.getUsessionid());
                HttpApi.Instanse().getContactService()
                        .exitGroup(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>(this){
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    JSONObject mObject = new JSONObject(result.string());
                                    String code = mObject.getString("code");
                                    String message = mObject.getString("message");
                                    if ("000000".equals(code)) {
                                        exitTeachClassSuccess();
                                    } else {
                                        ToastUtil.showToast(message);
                                    }
                                } catch (JSONException | IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                HashMap<String, Object> request = new HashMap<>();
                request.put("uSessionId", jyUser.getUsessionid());
                request.put("groupId", classEntity.getClassId());
                HttpApi.Instanse().getChooseApi(jyUser)
                        .memberQuitGroup(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new BaseSubscriber<GroupInfoResp>(this) {
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }

                            @Override
                            public void doOnNext(GroupInfoResp result) {
                                if (result != null
                                        && "000000".equals(result.result)) {
                                    exitTeachClassSuccess();
                                } else {
                                    if(!TextUtils.isEmpty(result.desc)) {
                                        ToastUtil.showToast(result.desc);
                                    } else {
                                        ToastUtil.showToast("当前网络异常，请稍后再试");
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Entry point of the exit button. Type 0 goes to deletePerson, and any other type to
     * quitJiaoxueClass.
     */
    public void exitGroup() {
        if(classEntity.selectedClassType == 0) {
            deletePerson();
        } else{
            quitJiaoxueClass();
        }
    }

    private void quitJiaoxueClass() {
        // The new endpoint matches the teaching-class branch of applyExitGroup but is not bound to
        // the activity lifecycle. The old path uses WorkTimeManager and its listener.
        if(jyUser.isUseContact7()) {
            //教学班新接口
            HashMap<String, Object> request = new HashMap<>();
            request.put("group_id", classEntity.getClassId());
            request.put("usession_id", jyUser.getUsessionid());
            HttpApi.Instanse().getContactService()
                    .exitGroup(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>(this){
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                JSONObject mObject = new JSONObject(result.string());
                                String code = mObject.getString("code");
                                String message = mObject.getString("message");
                                if ("000000".equals(code)) {
                                    exitTeachClassSuccess();
                                } else {
                                    ToastUtil.showToast(message);
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            //教学班老接口
            WorkTimeManager workTimeManager=new WorkTimeManager();
            // Only OnEnd acts. OnStart and OnError are empty, so an error in the old quit path
            // shows no message.
            workTimeManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String pMsg) {

                }

                @Override
                public void OnEnd(String pObj) {
                    try {
                        // An empty reply is ignored. Otherwise "result" equal to "000000" counts
                        // as success, and any other value shows "desc".
                        if (!TextUtils.isEmpty(pObj)){
                            JSONObject jsonObject = new JSONObject(pObj);
                            if (jsonObject.optString("result").equals("000000")){
                                exitTeachClassSuccess();
                            }else{
                                Toast.makeText(getActivity(), jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            workTimeManager.applyQuitJiaoxueClass(jyUser.getPersonid(), classEntity.getClassId());
        }
    }

    /**
     * Removes this user's ClassMember row for the group from the local database, then refreshes
     * the class list. unique returns null when no row matches, and then only the refresh runs.
     */
    private void exitTeachClassSuccess() {
        Toast.makeText(getActivity(), "退班成功", Toast.LENGTH_SHORT).show();

        ClassMemberDao dao = DbManager.getDaoSession().getClassMemberDao();
        // The row is matched on both person id and group id, so memberships in other groups stay.
        ClassMember person = dao.queryBuilder().where(ClassMemberDao.Properties.PersonId.eq(jyUser.getPersonid()), ClassMemberDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
        if(person != null){
            dao.delete(person);
            //通知联系人清除temp
            Contact deletedContact = ClassMember.convertToContact(person);
            // The deleted row is converted to a Contact from the object still in memory and posted
            // as EventMsg type 11.
            EventMsg msg = new EventMsg(deletedContact, 11);
            EventBus.getDefault().post(msg);
        }
        refreshClassList();
    }

    /**
     * Type-0 exit. The new endpoint is the exitClassApply request but is followed by
     * exitNormalClassSuccess right away. The old endpoint removes the user by sending a
     * one-element personids array.
     */
    public void deletePerson(){
        if(jyUser.isUseContact7()) {
            //行政班新接口
            HashMap<String, Object> request = new HashMap<>();
            request.put("org_id", classEntity.getClassId());
            request.put("usession_id", jyUser.getUsessionid());
            request.put("user_name", jyUser.getName());
            HttpApi.Instanse().getContactService()
                    .exitClassApply(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BaseSubscriber<ResponseBody>(this){
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                JSONObject mObject = new JSONObject(result.string());
                                String code = mObject.getString("code");
                                String message = mObject.getString("message");
                                if ("000000".equals(code)) {
                                    exitNormalClassSuccess();
                                } else {
                                    ToastUtil.showToast(message);
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            //行政班老接口
            HashMap<String, Object> request = new HashMap<>();
            request.put("usessionid", jyUser.getUsessionid());
            request.put("groupid", classEntity.getClassId());
            String[] personIds = new String[]{jyUser.getPersonid()};
            request.put("personids", personIds);
            HttpApi.Instanse().getChooseApi(jyUser)
                    .deletePerson(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>() {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dismissdialog();
                        }
                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            dismissdialog();
                            if (result != null
                                    && "000000".equals(result.result)) {
                                exitNormalClassSuccess();
                            } else {
                                ToastUtil.showToast("退班失败，请稍后再试~");
                            }
                        }
                    });
        }
    }

    /**
     * Deletes the user's Contact row for this class from the org DAO session, which is a different
     * session from the ClassMember one used for teaching classes, then posts EventMsg type 11 and
     * refreshes.
     */
    private void exitNormalClassSuccess(){
        ToastUtil.showToast("退班成功");
        // Matching on person id and class id removes only this class's contact entry for the user.
        ContactDao dao = DbManager.getOrgDaoSession().getContactDao();
        Contact person = dao.queryBuilder()
                .where(ContactDao.Properties.PersonId.eq(jyUser.getPersonid()),
                       ContactDao.Properties.Classid.eq(classEntity.getClassId())).unique();
        if(person != null){
            dao.delete(person);
            //通知联系人界面删除
            EventMsg msg = new EventMsg(person, 11);
            EventBus.getDefault().post(msg);
        }
        refreshClassList();
    }
    /**
     * Shows a dialog and waits 2000 ms before clearing the service cache. When the cache is
     * cleared, users on the new API reload the class list, post the update broadcast and close the
     * screen, while others go through login, which closes it on success.
     */
    private void refreshClassList() {
        EyuApplication.I.postOnUI(()->{showDialog();});
        // The delay and the cache clear run in this order, so the list reload happens only after
        // both.
        EyuApplication.I.postDelayOnUI(new Runnable() {
            @Override
            public void run() {
                // The cache-clear callback wraps its work in postOnUI, so dismissing the dialog,
                // posting and finish all run through the UI poster.
                ClassLoadHelper.clearServiceCache(classEntity, s -> {
                    EyuApplication.I.postOnUI(()->{
                        // The user is read again from the application rather than from jyUser, so
                        // the decision follows the current login.
                        if (EyuApplication.I.getJyUser().isUseContact7()){
                            dismissdialog();
                            ClassLoadHelper.getClassList();
                            updateClassList();
                            finish();
                        } else {
                            login();
                        }
                    });
                });
            }
        }, 2000);
    }

    /**
     * Builds the confirm sheet as a grey tip followed by the confirm item. onClick relies on
     * confirm being at index 1, and isExit only picks the tip text.
     */
    private ArrayList<ActionSheet.ActionItem> getExitOrDissolveClassTips(boolean isExit) {
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();
        if(isExit) {
            ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("退出班级后，你将无法再与本班成员联系", 0xff9b9b9b);
            items.add(item01);
        } else {
            ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("解散班级后，所有班级成员将被退出此班", 0xff9b9b9b);
            items.add(item01);
        }
        
        // Confirm is added last in both cases, so its index is always 1.
        ActionSheet.ActionItem item02 = new ActionSheet.ActionItem("确定", 0xffeb5342);
        items.add(item02);

        return items;
    }

    /**
     * Same full-record upLoadGroup request as changeGroupIcon, but it keeps the stored icons and
     * sends the new applyLimit. Only a success reply updates the database.
     */
    public void changeGroupLimit(final String applyLimit) {
        if (curGroupInfo != null) {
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
            request.put("groupLevel", "1");

            HttpApi.Instanse()
                    .getChooseApi(jyUser)
                    .upLoadGroup(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>(this, true) {
                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            if (result != null
                                    && "000000".equals(result.result)) {
                                // The database write runs in an AsyncTask so it stays off the main
                                // thread.
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        updateDb(applyLimit);
                                        return null;
                                    }
                                }.execute();
                            }
                        }
                    });
        }
    }

    /**
     * Changes curGroupInfo in place and then writes it with updateInTx. When called from
     * changeGroupLimit it runs on the AsyncTask worker thread.
     */
    public void updateDb(final String limitApply) {
        curGroupInfo.setApplyLimit(limitApply);
        DbManager.getDaoSession(this).getGroupInfoDao()
                .updateInTx(curGroupInfo);
    }

    /**
     * Logs in again with the stored account, password and platform codes, so that a user on the
     * old API gets a new JyUser with the changed class list. Success replaces the application's
     * user, posts the update broadcast and finishes. Any other reply only closes the dialog.
     */
    private void login(){
        final JyUser user = EyuApplication.I.getJyUser();

        HashMap<String,Object> map=new HashMap<>();
        map.put("studentCanLogin","true");
        map.put("username",user.getAccount());
        map.put("password",EyuPreference.I().getPwd());
        map.put("loginPlatformCode", user.getLoginPlatformCode());
        map.put("platformCode", user.getPlatformCode());
        // The session id defaults to "" and is added to the request only when it is non-empty.
        String usessionid=EyuPreference.I().getString("usessionid","");
        if(!TextUtils.isEmpty(usessionid)){
            map.put("usessionid",usessionid);
        }
        HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER).mocklogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this,"",false) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        dismissdialog();
                        try {
                            String t = result.string();
                            JyUser user = JyUser.parseJSON(t);
                            // parseJSON may return null, and the result must equal "000000" before
                            // the user is replaced. Parse failures are caught and printed.
                            if (user != null && "000000".equals(user.getResult())) {
                                EyuApplication.I.setJyUser(user);
                                updateClassList();
                                finish();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        dismissdialog();
                        super.onError(t);
                    }
                });
    }

    /**
     * Posts a Bundle over EventBus instead of a system broadcast. Its "broadcast" entry carries
     * the "update_join_class_success" action for subscribers that take Bundle events.
     */
    private void updateClassList() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "update_join_class_success");
        EventBus.getDefault().post(bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        // Accepts only Intents flagged "Use_Camera_flag" that carry an "image_path", so unrelated
        // Intent events are ignored. It then crops the same way as the PICK_FROM_CAMERA result.
        if(intent != null && intent.getBooleanExtra("Use_Camera_flag", false)) {
            String cameraPath = intent.getStringExtra("image_path");
            if(cameraPath != null ){
                startActionCrop(new File(cameraPath));
            }
        }
    }
}
