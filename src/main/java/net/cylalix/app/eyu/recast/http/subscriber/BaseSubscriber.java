/*
 * Reactive Streams subscriber base that ties one request to an optional loading dialog and to the
 * user signed in when it was built. The constructor records that user's person id. onSubscribe
 * shows the dialog and asks for unbounded items, and onNext, onError and onComplete each dismiss
 * it. onNext passes an item to the subclass's doOnNext only while the signed-in person id still
 * matches the captured one, or when either id is missing. onError logs the stack trace, and
 * subclasses extend it for their own handling.
 */
package net.cylalix.app.eyu.recast.http.subscriber;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.widget.LoadingDialog;
import net.cylalix.edu.common.util.EmptyUtils;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Description: 请求基类
 */
public abstract class BaseSubscriber<T> implements Subscriber<T> {

    private static final String TAG = "BaseSubscriber";
    protected Context mContext;
    protected LoadingDialog mLoadingDialog;
    protected String mLoadText;
    protected boolean mIsShowDialog;

    /**
     * Person id of the user signed in at construction. It stays null when no user is set, which
     * turns off the user-switch check in onNext.
     */
    String personId = null;

    public BaseSubscriber(Context context, String loadText, boolean isShowDialog) {
        mContext = context;
        mLoadText = loadText;
        mIsShowDialog = isShowDialog;
        JyUser jyUser = EyuApplication.I.getJyUser();
        if(jyUser != null) {
            personId = jyUser.getPersonid();
        }
        //LoadDialog是个承载对象,传空就是不显示对话框了
        if (context == null) {
            mIsShowDialog = false;
        }

    }

    public BaseSubscriber(Context context, String loadText) {
        // Whether a dialog is shown depends only on EmptyUtils judging the context non-empty.
        this(context, loadText, EmptyUtils.isNotEmpty(context));
    }

    public BaseSubscriber(Context context, boolean isShowDialog) {
        this(context, "", isShowDialog);
    }

    public BaseSubscriber(Context context) {
        this(context, "" , true);
    }

    public BaseSubscriber() {
        // With no context and no dialog, only the user check in onNext still applies.
        this(null, null, false);
    }

    public abstract void doOnNext(T t);


    //显示对话框
    protected void showDialog() {
        //loadText为空,则用默认值
        if (mLoadingDialog == null) {
            if (TextUtils.isEmpty(mLoadText)) {
                mLoadText = "请稍后...";
            }
            // The dialog is created once and then reused, so its message is fixed by the first
            // call.
            mLoadingDialog = new LoadingDialog(mContext, R.style.Loading);
            mLoadingDialog.setMessage(mLoadText);
        }
        if (!((Activity) mContext).isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    //关闭对话框
    protected void disMissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !((Activity) mContext).isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (mIsShowDialog) {
            showDialog();
        }
        // Unbounded demand lets upstream emit every item without waiting for further requests.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
        if(mIsShowDialog) {
            disMissDialog();
        }
        // 当前登录用户已切换时丢弃结果
        JyUser user = EyuApplication.I.getJyUser();
        // The filter applies only when a current user and a captured id both exist; otherwise the
        // item is always delivered.
        if(user != null && EmptyUtils.isNotEmpty(personId)) {
            if (personId.equals(user.getPersonid())) {
                doOnNext(t);
            }
        } else {
            doOnNext(t);
        }
    }

    @Override
    public void onError(Throwable t) {
        //关闭对话框
        if (mIsShowDialog) {
            disMissDialog();
        }

        //异常处理
        if(t != null) {
            t.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        //关闭对话框
        if (mIsShowDialog) {
            disMissDialog();
        }
    }


}
