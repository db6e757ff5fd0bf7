/*
 * Base fragment that caches the current user once and manages one lazily created loading dialog.
 * It also offers a typed findViewById on the fragment's root view.
 */
package net.cylalix.app.eyu.recast.base;

import android.view.View;

import com.trello.rxlifecycle2.components.support.RxFragment;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.widget.LoadingDialog;

public class RxBaseFragment extends RxFragment {

    protected final String TAG = getClass().getSimpleName();

    private LoadingDialog mLoadingDialog;

    private JyUser mJyUser;

    /**
     * Ids of zero or below return null; otherwise getView() must be non-null, so call this only
     * once the view exists.
     */
    protected <T extends View> T findViewById(int viewId) {
        return (viewId > 0) ? (T) getView().findViewById(viewId) : null;
    }

    protected RxBaseFragment getSelf() {
        return this;
    }

    public JyUser getJyUser() {
        // Cached on first use, so later changes to the application's user are not seen here,
        // unlike the activity base.
        if (mJyUser == null){
            mJyUser = EyuApplication.I.getJyUser();
        }
        return mJyUser;
    }

    /**
     * 显示通用等待框
     * 
     * @param msg
     */
    public void showLoadingDialog(String msg) {
        // Needs the fragment attached, because getActivity() is dereferenced.
        if (!getActivity().isFinishing()) {
            if (mLoadingDialog == null)
                mLoadingDialog = new LoadingDialog(getContext(), R.style.Loading);
            // The message is replaced even if the dialog is already showing.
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
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }

}
