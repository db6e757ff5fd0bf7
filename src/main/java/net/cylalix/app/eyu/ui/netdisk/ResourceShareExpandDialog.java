/*
 * Shows a centred action sheet for one netdisk resource and turns each button tap into an action
 * on that resource. onCreate reads the cached user, hides buttons according to the two flags and
 * the user type, and registers the dialog as the listener for every button. onClick dismisses the
 * dialog first and then dispatches by view id. A tap can push the resource's link or file to a
 * class, send a collect request, open ChooseContactActivity with the resource attached, or send a
 * delete request whose success is broadcast on EventBus as Bundle flags.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.MobClass;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceShareExpandDialog extends Dialog implements View.OnClickListener {
    BaseActivity mContext;
    ResourcesBean resourcesBean;
    private JyUser mJyUser;
    /**
     * Read only in onCreate to show or hide the edit row; it starts true.
     */
    private boolean isEditShare = true;
    /**
     * Read only in onCreate; when false, both the share row and the push-to-class button are
     * hidden.
     */
    private boolean isShare = true;

    public ResourceShareExpandDialog(BaseActivity context, ResourcesBean resBean) {
        super(context, R.style.ActionSheetPopCenter);
        mContext = context;
        resourcesBean = resBean;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdisk_resource_share_expand_dialog);

        // The user type below decides which buttons students and parents see, and delResource and
        // queryMobileClass read the person id from this same object.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        Window window = getWindow();
        // The existing attributes are written back unchanged apart from the centre gravity, and
        // onWindowAttributesChanged is called so the dialog applies them.
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        window.setAttributes(lp);
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);
        if (!isEditShare) {
            findViewById(R.id.ll_edit_send).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_edit_send).setVisibility(View.VISIBLE);
        }
        if (!isShare) {
            findViewById(R.id.ll_share_send).setVisibility(View.GONE);
            findViewById(R.id.btn_send_class).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_share_send).setVisibility(View.VISIBLE);
        }
        // Students and parents lose both push-to-class and share-to-friends whatever isShare says;
        // this check runs after the flag checks, so it overrides a VISIBLE set above.
        if (mJyUser.getUsertype().equals(UserType.STUDENT.toString())
                || mJyUser.getUsertype().equals(UserType.PARENT.toString())) {
            findViewById(R.id.btn_send_class).setVisibility(View.GONE);
            findViewById(R.id.btn_share_friends).setVisibility(View.GONE);
        }
        // The dialog itself handles every button, so onClick has to switch on the view id.
        findViewById(R.id.btn_edit_tag).setOnClickListener(this);
        findViewById(R.id.btn_send_class).setOnClickListener(this);
        findViewById(R.id.btn_share_friends).setOnClickListener(this);
        findViewById(R.id.btn_share_students).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * Sends the same collect request as AddResToNetdisk, but subscribes with no observer, so
     * neither success nor failure is shown to the user.
     */
    private void collectToNetdiskNoTips(final ResourcesBean resMode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", mJyUser.getPersonid());
        params.put("collectionType", "2");
        params.put("resId", resMode.getResId());
        params.put("platformCode", mJyUser.getPlatformCode());
        params.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
        params.put("src", "1");
        params.put("title", resMode.getTitle());
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).addCollect(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Reads the user fresh from the application store and posts an addCollect request with
     * collectionType 2 and src 1 on an IO thread, then handles the reply on the main thread. A
     * result field equal to "000000" counts as success and triggers a toast plus a spread-point
     * record; any other reply shows its resultDesc.
     */
    private void AddResToNetdisk(final ResourcesBean resMode) {
        final JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", user.getPersonid());
        params.put("collectionType", "2");
        params.put("resId", resMode.getResId());
        params.put("platformCode", user.getPlatformCode());
        params.put("loginPlatformCode", user.getLoginPlatformCode());
        params.put("src", "1");
        params.put("title", resMode.getTitle());
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).addCollect(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<HashMap<String, Object>>(mContext) {
            @Override
            public void doOnNext(HashMap<String, Object> result) {
                if (result != null && "000000".equals(result.get("result").toString())) {
                    ToastUtil.showToast(mContext, "收藏成功");
                    // The platform code sent with the spread point is the resource's own when it
                    // has a resId, and the fixed fallback code otherwise.
                    String sResplatformCode;
                    if (!TextUtils.isEmpty(resMode.getResId())) {
                        sResplatformCode = resMode.getPlatformCode();
                    } else {
                        sResplatformCode = "330000";
                    }
                    BaseActivity.addSpreadPointAction(resMode.getResId(), "2", "", "2", user.getPersonid(), sResplatformCode);
                } else {
                    ToastUtil.showToast(mContext, result.get("resultDesc").toString());
                }
            }
        });
    }

    /**
     * The listener is attached before the request starts, then a JSON body with resId, type,
     * contentId and userId is posted. OnStart shows a wait dialog, and OnEnd or OnError dismisses
     * it unless the activity is finishing.
     */
    private void delResource(final ResourcesBean resMode) {
        UmengEvent.addNetdiskEvent(mContext, "action_person_resource_delete");

        BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
        baseWebLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                mContext.showDialog("请稍候");
            }

            @Override
            public void OnEnd(String result) {
                if (!mContext.isFinishing()) {
                    mContext.dismissdialog();
                }
                // 解析返回结果是否删除成功
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Success posts two separate EventBus bundles, one flagging a netdisk
                        // change and one flagging the delete, so a subscriber keyed on either flag
                        // is notified.
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showLongToast(mContext, "删除成功");
                            notifyNetdiskResUploadSuccess();
                            netdiskdelSuccess();
                        } else {
                            // A non-success reply shows the server's desc field, which optString
                            // turns into an empty string when the field is absent.
                            ToastUtil.showLongToast(mContext, jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(mContext, "删除失败，请检查您的网络状况");
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.showLongToast(mContext, "删除失败");
                }
            }

            @Override
            public void OnError(String error) {
                // Unlike OnEnd, the error toast is skipped entirely when the activity is
                // finishing.
                if (!mContext.isFinishing()) {
                    mContext.dismissdialog();
                    ToastUtil.showLongToast(mContext, error);
                }
            }
        });

        JSONObject params = new JSONObject();
        try {
            params.put("resId", resMode.getResId());
            params.put("type", resMode.getType());
            params.put("contentId", resMode.getContentId());
            params.put("userId", mJyUser.getPersonid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        baseWebLoadManager.startWorkJSONObjectLoad(HttpActions.NETDISK_DELFILE_URL, params);

    }

    /**
     * Subscribers can tell these posts apart only by the boolean key inside the Bundle, so the key
     * strings must match what they check.
     */
    private void notifyNetdiskResUploadSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("NetdiskResUploadSuccess", true);
        EventBus.getDefault().post(bundle);
    }

    private void netdiskdelSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("NetdiskDelSucess", true);
        EventBus.getDefault().post(bundle);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The dialog closes before any action runs, so every branch, cancel included, ends with it
        // dismissed.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_send_class:
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_push_to_class");
                // Format "0" marks a link resource, whose URL is pushed with ".url" as the
                // extension. Otherwise a saved download is preferred over the remote downUrl. The
                // last argument is true for the two URLs and false for the local file path.
                if(resourcesBean.getFormat().equals("0")){
                    MobClass.push(mContext, resourcesBean.getUrl(), resourcesBean.getTitle(), ".url", true);
                }else if (isFileExists()) {
                    String filePath = resourcesBean.getDownLoadFilePath();
                    MobClass.push(mContext, filePath, resourcesBean.getTitle(), resourcesBean.getFileExt(), false);
                } else {
                    String url = resourcesBean.getDownUrl();
                    MobClass.push(mContext, url, resourcesBean.getTitle(), resourcesBean.getFileExt(), true);
                }
                break;
            case R.id.btn_edit_tag:
                AddResToNetdisk(resourcesBean);
                break;
            case R.id.btn_share_students:
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_share_to_student");

                dismiss();
                // For link resources the extension is overwritten on the bean itself before it
                // goes to the contact picker, so the change stays for later taps on this dialog.
                if (resourcesBean.getFormat().equals("0")) {
                    resourcesBean.setFileExt("url");
                }
                Intent studentintent = new Intent(mContext, ChooseContactActivity.class);
                studentintent.putExtra("resourceBean", resourcesBean);
                mContext.startActivity(studentintent);
                break;
            case R.id.btn_share_friends:
                shared(resourcesBean);
                break;
            case R.id.btn_delete:
                delResource(resourcesBean);
                break;
            case R.id.btn_cancel:
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the same contact picker as the student branch, but records the action code first and
     * leaves the extension of link resources unchanged.
     */
    private void shared(ResourcesBean resourceInfo) {
        UmengEvent.addNetdiskEvent(mContext, "action_person_resource_share_to_student");

        BaseActivity.addAction("RESOURCE-JXB008");
        Intent studentintent = new Intent(mContext, ChooseContactActivity.class);
        studentintent.putExtra("resourceBean", resourceInfo);
        mContext.startActivity(studentintent);

    }

    /**
     * 判断指定文件是否存在
     */
    private boolean isFileExists() {
        // Only the existence of the saved download path is checked, not the size or completeness
        // of the file.
        String path = resourcesBean.getDownLoadFilePath();
        File file = new File(path);
        return file.exists();
    }

    /**
     * Queries the teacher's mobile classes by person id and pushes the remote download URL whether
     * the query succeeds or fails. The reply is only logged, and only the success path dismisses
     * the dialog.
     */
    private void queryMobileClass() {
        final String url = resourcesBean.getDownUrl();
        AjaxParams params = new AjaxParams();
        params.put("teacherId", mJyUser.getPersonid());
        BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
        baseWebLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnEnd(String result) {
                try {
                    Log.d("QUERY_MOBILE_CLASS", "OnEnd: " + result);
                    MobClass.push(mContext, url, resourcesBean.getTitle(), resourcesBean.getFileExt(), true);
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnError(String error) {
                MobClass.push(mContext, url, resourcesBean.getTitle(), resourcesBean.getFileExt(), true);
            }
        });
        baseWebLoadManager.startFormLoadGet(HttpActions.QUERY_MOBILE_CLASS, params);
    }
}
