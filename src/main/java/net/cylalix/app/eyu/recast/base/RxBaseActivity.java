/*
 * Base activity that holds the current user and one reusable loading dialog. The user is re-read
 * from the application on each getJyUser call and kept in mJyUser for subclasses.
 */
package net.cylalix.app.eyu.recast.base;

import android.os.Bundle;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.LoadingDialog;

public class RxBaseActivity extends BaseActivity{
    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected JyUser mJyUser;

    private LoadingDialog mLoadingDialog;

    @Override
    public RxBaseActivity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills mJyUser at creation so subclasses can read the field directly.
        getJyUser();
    }

    /**
     * 获取JyUser对象
     *
     * @return
     */
    @Override
    public JyUser getJyUser() {
        // Refreshed on every call, so the field follows any change to the application's user.
        mJyUser = EyuApplication.I.getJyUser();
        return mJyUser;
    }
    /**
     * 获取用户ID
     *
     * @return String
     */
    protected String getUserId_2(){
        // Goes through getJyUser, so it also refreshes mJyUser.
        return getJyUser().getPersonid();
    }

    /**
     * 获取用户名称
     *
     * @return String
     */
    protected String getUserName(){
        return getJyUser().getName();
    }

    /**
     * 显示通用等待框
     *
     * @param msg
     */
    public void showLoadingDialog(String msg) {
        // A dialog is not shown on an activity that is finishing.
        if (!isFinishing()) {
            if (mLoadingDialog == null)
                mLoadingDialog = new LoadingDialog(this, R.style.Loading);
            // The message is updated even when the dialog is already up, so a second call just
            // changes its text.
            mLoadingDialog.setMessage(msg);
            if (!mLoadingDialog.isShowing())
                mLoadingDialog.show();
        }
    }

    /**
     * 显示默认等待框
     */
    public void showLoadingDialog() {
        showLoadingDialog("正在加载");
    }

    /**
     * 隐藏等待框
     */
    public void dismissLoadingDialog() {
        // Does nothing if the dialog was never created.
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }

}
