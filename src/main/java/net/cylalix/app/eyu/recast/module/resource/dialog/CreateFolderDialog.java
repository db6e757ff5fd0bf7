/*
 * Dialog that asks for a folder name, checks it locally and sends a create-folder request through
 * the CMS gateway service. The OK button is enabled only while the field has text. On OK the name
 * is rejected if it is empty or if EduTextUtil flags special characters or emoji; otherwise the
 * keyboard closes, the dialog dismisses and the request goes out. The request runs on an io thread
 * and its result is handled on the main thread. There, the success code posts RxBus event type 2
 * carrying a new Catalog and calls the success listener.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.Catalog;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateFolderBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CreateFolderResult;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.recast.utils.DateUtils;
import net.cylalix.app.eyu.utils.EduTextUtil;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

public class CreateFolderDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.clear)
    ImageButton clearBtn;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;
    Context mContext;

    String mParentId;//父级目录，根目录传0
    String mUserId;
    /**
     * Selects the group request body in requestCreateCatalog; only the four-argument constructor
     * can set it.
     */
    boolean isGroup = false;

    OnCreateFolderSuccessListener mOnCreateFolderSuccessListener;

    /**
     * Delegates with parent "0" and leaves isGroup false, giving a personal request.
     */
    public CreateFolderDialog(@NonNull Context context, String userId) {
       this(context,userId,"0");
    }

    public CreateFolderDialog(@NonNull Context context, String userId,String parentId) {
        super(context, R.style.RC_Dialog);
        this.mUserId = userId;
        this.mContext = context;
        this.mParentId = parentId;
    }



    /**
     * With isGroup true, the request sends the logged-in user's person id plus mUserId and "1"
     * instead of the personal body.
     */
    public CreateFolderDialog(@NonNull Context context, String userId,String parentId,boolean isGroup) {
        super(context, R.style.RC_Dialog);
        this.mUserId = userId;
        this.mParentId = parentId;
        this.mContext = context;
        this.isGroup = isGroup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_dialog_create_folder);
        setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Sets the OK state for whatever the field holds before the watcher is attached, since the
        // watcher reacts only to later edits.
        if (etName.getText().toString().isEmpty()) {
            btnOk.setEnabled(false);
        } else {
            btnOk.setEnabled(true);
        }
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // OK stays enabled and the clear button visible only while the text has at least
                // one character; clearing hides the button again.
                if (s != null && s.length() > 0) {
                    btnOk.setEnabled(true);
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    btnOk.setEnabled(false);
                    clearBtn.setVisibility(View.GONE);
                }
            }
        });
        // Requests the soft keyboard for the name field.
        InputMethodUtil.showInputMethod(getContext(),etName,200);
    }

    /**
     * Records an analytics click only; the buttons are handled by onViewClicked through
     * ButterKnife.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @OnClick({R.id.btn_cancel, R.id.clear, R.id.btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.clear:
                etName.setText("");
                break;
            case R.id.btn_ok:
                String newName = etName.getText().toString();
                // The emptiness check and the character check show a toast and leave the dialog
                // open for another try.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showToast("文件夹名不能为空，请重新输入");
                    break;
                }
                if (EduTextUtil.containsUnChar(newName) || EduTextUtil.containsEmoji(newName)) {
                    ToastUtil.showToast("名称中不能包含特殊字符");
                    break;
                }
                // Casts the construction context to Activity, so the dialog must be built with an
                // Activity context or this cast throws. The request's callbacks use mContext, not
                // the dialog's views, so dismissing before the request goes out is fine.
                InputMethodUtil.closeInputMethod((Activity)mContext);
                dismiss();
                requestCreateCatalog(newName);
                break;
            default:
                break;
        }
    }

    public CreateFolderDialog setOnCreateFolderSuccessListener(OnCreateFolderSuccessListener listener) {
        this.mOnCreateFolderSuccessListener = listener;
        return this;
    }

    public interface OnCreateFolderSuccessListener {
        void onCreateFolderSuccess(String folderName,String folderId);
    }
    /**
     * Builds a personal or group CreateFolderBody from the name, mParentId and the ids, then
     * subscribes with a BaseSubscriber bound to mContext.
     */
    private void requestCreateCatalog(final String newName) {
        if(!isGroup){
            HttpApi.Instanse().getCmsGatewayService()
                    .createFolder(new CreateFolderBody(newName,mParentId,mUserId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<CreateFolderResult>(mContext) {
                        @Override
                        public void doOnNext(CreateFolderResult result) {
                            // Code "000000" is success, and the new directory id from the result
                            // data feeds both the RxBus Catalog and the listener. Any other
                            // non-null result shows a network-error toast, and a null result shows
                            // nothing.
                            if(result != null && "000000".equals(result.getResult())) {//添加成功
                                // 2: 目录创建事件
                                RxBus.postEvent(2,new Catalog(result.getData().getDirId(), mParentId, newName, DateUtils.format()));
                                dismiss();
                                if (mOnCreateFolderSuccessListener != null) {
                                    mOnCreateFolderSuccessListener.onCreateFolderSuccess(newName, result.getData().getDirId());
                                }

                            }else if(result != null) {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }


                        }
                    });
        }else{
            HttpApi.Instanse().getCmsGatewayService()
                    .createFolder(new CreateFolderBody(newName,mParentId,EyuApplication.I.getJyUser().getPersonid(),mUserId,"1"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<CreateFolderResult>(mContext) {
                        @Override
                        public void doOnNext(CreateFolderResult result) {
                            // The group branch separates three outcomes. "000000" is success as in
                            // the personal branch, and "100000" shows the server's own
                            // description. Anything else, null included, shows the network-error
                            // toast.
                            if(result != null && "000000".equals(result.getResult())) {//添加成功
                                // 2: 目录创建事件
                                RxBus.postEvent(2,new Catalog(result.getData().getDirId(), mParentId, newName, DateUtils.format()));

                                if (mOnCreateFolderSuccessListener != null) {
                                    mOnCreateFolderSuccessListener.onCreateFolderSuccess(newName, result.getData().getDirId());
                                }
                            }else if(result != null&&"100000".equals(result.getResult())){
                                if (result != null) {
                                    ToastUtil.showToast(result.getResultDesc());
                                }
                            }else {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        }
                    });
        }
    }

}
