/*
 * An action sheet over one netdisk resource, offering tag editing, push to class, forward to
 * contacts, sharing, deletion and sending the resource to selected classes. onCreate shows or
 * hides each action from the constructor flags, the logged-in user's platform code and user type,
 * and the file extension, and onClick dispatches by view id. Deletion and class sharing go through
 * BaseWebLoadManager callbacks, and a successful delete is broadcast on both EventBus and RxBus.
 * The class picker dialog and its ClassAdapter share the mClassInfo selection list, which also
 * decides whether the confirm button is enabled.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.MobClass;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.netdisk.bean.Share2ClassBean;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceExpandDialog extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * The host activity: it parents this dialog and the class picker, and it is used for progress
     * dialogs, toasts and starting activities, so request callbacks still have a live context
     * after this dialog is dismissed.
     */
    BaseActivity mContext;
    ResourcesBean resourcesBean;
    private boolean isEditShare = true;//是否显示编辑操作区
    private boolean isShare = true;//是否为可分享
    /*班级分享部分*/
    private Button mDialogPublishBtn;
    /**
     * Classes ticked in the picker. ClassAdapter's checkbox listener fills it, and the confirm
     * button reads it. It is never cleared, so earlier ticks stay within one instance of this
     * dialog.
     */
    List<Share2ClassBean.ClassInfoBean> mClassInfo = new ArrayList<>();
    /**
     * Set only in onCreate, so every click handler and request that reads the user depends on the
     * dialog having been shown first.
     */
    private JyUser mJyUser;
    /**
     * Both action flags keep their default of true with this constructor.
     */
    public ResourceExpandDialog(BaseActivity context, ResourcesBean resourcesBean) {
        super(context, R.style.ActionSheetPopCenter);
        this.mContext = context;
        this.resourcesBean = resourcesBean;
    }

    /**
     * The third argument only controls whether the edit action area is shown.
     */
    public ResourceExpandDialog(BaseActivity context, ResourcesBean resourcesBean, boolean isShowEidtShow) {
        super(context, R.style.ActionSheetPopCenter);
        this.mContext = context;
        this.resourcesBean = resourcesBean;
        this.isEditShare = isShowEidtShow;
    }
    /**
     * Putting the boolean before the bean distinguishes this signature from the one above. The
     * flag turns off both class-push actions.
     */
    public ResourceExpandDialog(BaseActivity context,boolean isShare, ResourcesBean resourcesBean) {
        super(context, R.style.ActionSheetPopCenter);
        this.mContext = context;
        this.resourcesBean = resourcesBean;
        this.isShare = isShare;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdisk_resource_expand_dialog);
        // The current user drives the platform and user-type checks below and supplies the ids
        // sent with every request.
        mJyUser = EyuApplication.I.getJyUser();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        // Re-applies the centred attributes to the window.
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);

        //不可编辑时隐藏编辑操作区
        if(!isEditShare){
            findViewById(R.id.ll_edit_send).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ll_edit_send).setVisibility(View.VISIBLE);
        }
        // Together with the user-type check below, this can hide the push button. Either condition
        // is enough on its own.
        if(!isShare){
            findViewById(R.id.btn_send_class).setVisibility(View.GONE);
        }
        //指定平台下显示分享资源至班级按钮
        if(("888888".equals(mJyUser.getLoginPlatformCode())||"420100".equals(mJyUser.getLoginPlatformCode()))
                && resourcesBean!=null && !"url".equalsIgnoreCase(resourcesBean.getFileExt())
                && isShare){
            findViewById(R.id.btn_send_class_resource).setVisibility(View.VISIBLE);
            findViewById(R.id.lineview_send_resource).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_send_class_resource).setOnClickListener(this);

        //学生及家长身份不显示推送至班级按钮
        if(mJyUser.getUsertype().equals(UserType.STUDENT.toString())
                || mJyUser.getUsertype().equals(UserType.PARENT.toString())) {
            findViewById(R.id.btn_send_class).setVisibility(View.GONE);
            findViewById(R.id.lineview_send_class).setVisibility(View.GONE);
        }

        // Link resources get the share area and lose the forward area. The bean is dereferenced
        // here without the null test used above.
        if("url".equalsIgnoreCase(resourcesBean.getFileExt())){
            findViewById(R.id.ll_share_send).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_forward_send).setVisibility(View.GONE);
        }

        findViewById(R.id.btn_edit_tag).setOnClickListener(this);
        findViewById(R.id.btn_send_class).setOnClickListener(this);
        findViewById(R.id.btn_forawrd).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

    }
    /**
     * Sends a delete request for the resource and reports the outcome with toasts. A progress
     * dialog opens on start. The JSON reply counts as success only when its "result" field is
     * "000000", and otherwise its "desc" is shown. The progress dialog is closed only while the
     * activity is not finishing. Toasts still run in OnEnd either way.
     */
    private void delResource(final ResourcesBean resourcesBean){
        UmengEvent.addNetdiskEvent(mContext, "action_person_resource_delete");
        BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
        baseWebLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                mContext.showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!mContext.isFinishing()) {
                    mContext.dismissdialog();
                    ToastUtil.showLongToast(mContext,error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!mContext.isFinishing()) {
                    mContext.dismissdialog();
                }
                // A null reply and an unparsable reply both count as failure, but they show
                // different messages.
                if(result!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if(jsonObject.optString("result").equals("000000")){
                            ToastUtil.showLongToast(mContext,"删除成功");
                            // Keeps the app-wide list of collected ids in step with the deletion,
                            // so the resource no longer shows as collected.
                            if(EyuApplication.collectFidList.contains(resourcesBean.getFid())){
                                EyuApplication.collectFidList.remove(resourcesBean.getFid());
                            }
                            netdiskdelSuccess();
                        }else{
                            ToastUtil.showLongToast(mContext,jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(mContext,"删除失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                }else{
                    ToastUtil.showLongToast(mContext,"删除失败");
                }
            }
        });

        // A failure to put a parameter is only printed, and the request is still sent with
        // whatever fields were added.
        JSONObject params = new JSONObject();
        try {
            params.put("resId", resourcesBean.getResId());
            params.put("type", resourcesBean.getType());
            params.put("contentId",resourcesBean.getContentId());
            params.put("userId", mJyUser.getPersonid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        baseWebLoadManager.startWorkJSONObjectLoad(HttpActions.NETDISK_DELFILE_URL, params);
    }
    /**
     * Broadcasts a Bundle carrying the "NetdiskResUploadSuccess" flag on the default EventBus.
     */
    private void notifyNetdiskResUploadSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("NetdiskResUploadSuccess", true);
        EventBus.getDefault().post(bundle);
    }
    /**
     * Announces the deletion on two channels: a Bundle flagged "NetdiskDelSucess" on EventBus for
     * its subscribers, and RxBus event code 10 carrying the deleted bean itself.
     */
    private void netdiskdelSuccess(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("NetdiskDelSucess", true);
        EventBus.getDefault().post(bundle);
        RxBus.postEvent(10,resourcesBean);
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each branch records its analytics and dismisses this sheet. The click is tracked once
        // after the switch for every id.
        switch (v.getId()) {
            case R.id.btn_edit_tag:
                Intent intent = new Intent(mContext, EditTagActivity.class);
                intent.putExtra("resourceKey",resourcesBean);
                mContext.startActivity(intent);
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_edit_tag");
                BaseActivity.addAction("RESOURCE-JXB005");
                dismiss();
                break;
            case R.id.btn_send_class:
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_push_to_class");
                BaseActivity.addAction("RESOURCE-JXB006");
                // Micro-lessons are pushed by URL with a ".url" extension. Other files prefer the
                // downloaded local copy, passing the path with false, and fall back to the
                // download URL with true. The last argument therefore marks whether the first one
                // is a remote address.
                if(resourcesBean.getFormat().equals("0")){//微课
                    MobClass.push(mContext, resourcesBean.getUrl(), resourcesBean.getTitle(), ".url", true);
                }else{
                    //支持本地文件上传至班级
                    if(isFileExists()){
                        String filePath = resourcesBean.getDownLoadFilePath();
                        MobClass.push(mContext, filePath, resourcesBean.getTitle(), resourcesBean.getFileExt(), false);
                    }else{
                        String url = resourcesBean.getDownUrl();
                        MobClass.push(mContext, url, resourcesBean.getTitle(), resourcesBean.getFileExt(), true);
                    }
                }
                dismiss();
                break;
            case R.id.btn_forawrd:
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_share_to_student");
                BaseActivity.addAction("RESOURCE-JXB008");
                // Forward dismisses before building the intent. For micro-lessons the extension is
                // rewritten to "url" on the same bean object the caller passed in, so the caller
                // sees the change too.
                dismiss();
                if(resourcesBean.getFormat().equals("0")){
                    //微课转换为url类型
                    resourcesBean.setFileExt("url");
                }
                Intent studentintent = new Intent(mContext,ChooseContactActivity.class);
                studentintent.putExtra("resourceBean",resourcesBean);
                mContext.startActivity(studentintent);
                break;
            case R.id.btn_delete:
                BaseActivity.addAction("RESOURCE-JXB009");
                // The delete callbacks use mContext rather than this dialog, so dismissing right
                // after starting the request does not lose the result.
                delResource(resourcesBean);
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_send_class_resource:
                // The picker is a separate Dialog built on mContext, so dismissing this sheet
                // afterwards leaves the picker open.
                showSelectClassDialog();
                dismiss();
                break;
            case R.id.btn_share:
                dismiss();
                // Links are shared through the browser helper using the download URL. Files can be
                // shared only once downloaded. The helper prepares a share path asynchronously,
                // and the callback hands that file to the system share.
                if("url".equalsIgnoreCase(resourcesBean.getFileExt())){
                    X5BrowserActivity.shareUrl(mContext, resourcesBean.getTitle(),"",resourcesBean.getDownUrl(),"",false);
                }else{
                    if(isFileExists()) {
                        String filePath = resourcesBean.getDownLoadFilePath();
                        FileUtil.getShareResourcePath(filePath, resourcesBean.getTitle(),resourcesBean.getFileExt(), new CommonApi.CallBack<String>() {
                            @Override
                            public void onSuccess(String path) {
                                File file = new File(path);
                                FileUtil.shareFile(mContext, file);
                            }

                            @Override
                            public void onFail(String s) {
                                ToastUtil.showToast(s);
                            }
                        });
                    }else{
                        ToastUtil.showToast(mContext,"文件未下载，请先保存到手机");
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 选择班级并分享资源的对话框
     */
    private void showSelectClassDialog() {
        // Builds the class picker from the user's locally stored class entities, copying each
        // class's id and name into a ClassInfoBean. With no classes, it shows a toast and opens
        // nothing.
        mJyUser.getTeachesubjectlist();
        List<Share2ClassBean.ClassInfoBean> classInfo = new ArrayList<>();
        //本地班级信息（包含学校信息）
        List<ClassEntity> classEntities = ClassEntitysManager.paserClassEntities(mJyUser.getClassEntitys());
        if (classEntities != null && classEntities.size() > 0) {

            for (int i = 0; i < classEntities.size(); i++) {
                Share2ClassBean.ClassInfoBean tpclass = new Share2ClassBean.ClassInfoBean();
                tpclass.setClassId(classEntities.get(i).getClassId());
                tpclass.setClassName(classEntities.get(i).getClassName());
                classInfo.add(tpclass);
            }

            final Dialog dlg = new Dialog(mContext, R.style.ActionSheet);

            LayoutInflater inflater =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LinearLayout layout =
                    (LinearLayout) inflater.inflate(R.layout.dialog_publish_work_select_class, null);
            // A very large minimum width makes the layout stretch to as much width as the dialog
            // window allows.
            layout.setMinimumWidth(10000);

            ListView listView = (ListView) layout.findViewById(R.id.listView);
            listView.setAdapter(new ClassAdapter(classInfo));
            mDialogPublishBtn = (Button) layout.findViewById(R.id.btn_confirm);

            // The button starts disabled unless selections left over from an earlier opening are
            // still in mClassInfo.
            setDialogPublishEnable();

            ImageView closeImg = (ImageView) layout.findViewById(R.id.iv_close);

            Window dialogWindow = dlg.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = -1000;
            // Bottom gravity anchors the picker to the bottom edge of the screen, in the style of
            // an action sheet.
            lp.gravity = Gravity.BOTTOM;

            dlg.onWindowAttributesChanged(lp);
            dlg.setCanceledOnTouchOutside(true);
            dlg.setContentView(layout);    //将布局设置给Dialog

            mDialogPublishBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The list is checked again on click as well, so the confirm action never
                    // sends an empty class list.
                    if (mClassInfo == null || mClassInfo.size() <= 0) {
                        Toast.makeText(mContext, "请至少选择一个班级", Toast.LENGTH_SHORT).show();
                    } else {
                        dlg.dismiss();
                        sendResource2Class(resourcesBean, mClassInfo);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            closeImg.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dlg.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            dlg.show();
        } else {
            ToastUtil.showToast("没有班级可选");
        }
    }
    /**
     * Shares the resource to the chosen classes. The request URL is the user's CMS gateway plus
     * the share path. The bean is serialised with Gson and re-parsed into a JSONObject because
     * startJsonLoad takes a JSONObject. A reply whose "result" is "000000" shows its "resultDesc".
     * Any other reply whose description says the resource was already shared is still reported as
     * a successful share. A missing field or an unparsable reply is only printed.
     */
    private void sendResource2Class(ResourcesBean resourcesBean, List<Share2ClassBean.ClassInfoBean> classInfo){
        String shareUrl = mJyUser.getCmsGatewayUrl() + HttpActions.RESOURCE_SHARE_TO_CLASS;
        Share2ClassBean sb = new Share2ClassBean();
        sb.setResId(resourcesBean.getResId());
        sb.setTitle(resourcesBean.getTitle());
        sb.setUserId(mJyUser.getPersonid());
        sb.setUserName(mJyUser.getName());
        sb.setClassInfo(classInfo);
        String jsonstr = new Gson().toJson(sb);
        try {
            JSONObject jb = new JSONObject(jsonstr);
            BaseWebLoadManager manager = new BaseWebLoadManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                @Override
                public void OnStart() {
                }

                @Override
                public void OnError(String error) {
                    ToastUtil.showLongToast(mContext, error);
                }

                @Override
                public void OnEnd(String result) {
                    try {
                        Log.d("ssoLoigin OnEnd:"
                                + result);
                        JSONObject jObject = new JSONObject(result);
                        if ("000000".equals(jObject.getString("result"))) {
                            ToastUtil.showToast(mContext, jObject.getString("resultDesc"));
                        } else {
                            String desc = jObject.getString("resultDesc");
                            if(desc.contains("已经分享")){
                                ToastUtil.showToast("资源分享到班级成功");
                            }else {
                                ToastUtil.showToast(mContext, desc);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            manager.startJsonLoad(shareUrl,jb);
        } catch (JSONException e) {
           e.printStackTrace();
        }

    }
    /**
     * The confirm button is enabled exactly when at least one class is selected. The null test
     * covers calls made before the picker has created the button.
     */
    private void setDialogPublishEnable() {
        if (mDialogPublishBtn != null) {
            if (mClassInfo.isEmpty()) {
                mDialogPublishBtn.setEnabled(false);
            } else {
                mDialogPublishBtn.setEnabled(true);
            }
        }
    }
    /**
     * The tick state of each row lives in mClassInfo, not in the row views, so scrolling and view
     * reuse cannot lose or invent selections.
     */
    public class ClassAdapter extends BaseAdapter {
        private List<Share2ClassBean.ClassInfoBean> classList;
        private LayoutInflater mInflater;

        public ClassAdapter(List<Share2ClassBean.ClassInfoBean> classList) {
            this.classList = classList;
            mInflater = LayoutInflater.from(mContext);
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
            // The row position doubles as the id, since the class beans are not used for ids.
            return position;
        }

        /**
         * A recycled row has its check state reset from mClassInfo before the new listener is set.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Share2ClassBean.ClassInfoBean clazz = classList.get(position);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_archives_range_class,
                        null);
            }
            final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_class);
            // Devices above JELLY_BEAN get 10dp of left padding on the checkbox, and older ones
            // get 25dp.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                cb.setPadding(DisplayUtil.dip2px(mContext, 10), 0, 0, 0);
            } else {
                cb.setPadding(DisplayUtil.dip2px(mContext, 25), 0, 0, 0);
            }
            // A reused row still holds the listener bound to its previous class. Setting the
            // checked state first would fire it and add or remove the wrong class.
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(mClassInfo.contains(clazz));
            cb.setText(clazz.getClassName());
            // A click anywhere on the row toggles the checkbox, which goes through the same
            // listener and updates mClassInfo.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    cb.setChecked(!cb.isChecked());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The contains test keeps a class from being added twice when the row is
                        // re-bound or ticked again.
                        if (!mClassInfo.contains(clazz)) {
                            mClassInfo.add(clazz);
                        }
                    } else {
                        mClassInfo.remove(clazz);
                    }
                    // Each toggle re-evaluates the confirm button, so unticking the last class
                    // disables it again.
                    setDialogPublishEnable();
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });
            return convertView;
        }
    }
    /**
     * True only when a file exists at the bean's download path. This decides between pushing or
     * sharing the local copy and falling back to the URL or a prompt.
     */
    private boolean isFileExists(){
        String filePath = resourcesBean.getDownLoadFilePath();
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Sends a GET request with the teacher id. On both error and success it pushes the resource's
     * download URL to the class. Only the success path dismisses this dialog, and the reply itself
     * is only logged.
     */
    private void queryMobileClass() {
        final String url = resourcesBean.getDownUrl();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("teacherId", mJyUser.getPersonid());
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                MobClass.push(mContext, url, resourcesBean.getTitle(), resourcesBean.getFileExt(), true);
            }

            @Override
            public void OnEnd(String result) {
                try {
                    android.util.Log.d("QUERY_MOBILE_CLASS", "OnEnd: " + result);
                    MobClass.push(mContext, url, resourcesBean.getTitle(), resourcesBean.getFileExt(), true);
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        manager.startFormLoadGet(HttpActions.QUERY_MOBILE_CLASS, ajaxParams);
    }

}
