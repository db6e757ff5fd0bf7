/*
 * Base fragment that registers with EventBus after its activity is created and unregisters in
 * onDestroy. It manages one reused loading dialog, which onStop closes, and offers helpers that
 * start an activity, optionally with an int "type" extra.
 */
package net.cylalix.app.eyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle2.components.support.RxFragment;

import edu.cylalix.net.article.event.EventBusWrapper;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.LoadingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends RxFragment {


    private LoadingDialog dialog;

    public BaseFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registration is posted to the UI thread through the application rather than done inline.
        EyuApplication.I.postOnUI(() -> EventBusWrapper.register(this));
    }

    protected void showDialog(String msg) {
        // Skips the dialog when there is no host activity, the fragment is detached, or it is not
        // the visible page, which stops hidden tabs from showing a spinner.
        if (getActivity() == null || isDetached() || !getUserVisibleHint())
            return;
        if (dialog == null) {
            dialog = new LoadingDialog(getActivity(), R.style.Loading);
        }
        dialog.setMessage(msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void showDialog() {
        showDialog("正在加载");
    }

    protected void dismissdialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBus(String sss) {

    }
    @Override
    public void onStop() {
        super.onStop();
        // Closes the dialog when the fragment stops, so it does not stay on screen after the user
        // leaves.
        dismissdialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusWrapper.unRegister(this);
    }

    public void nextPage(Class<?> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    public void nextPage(Class<?> clazz,int type) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
