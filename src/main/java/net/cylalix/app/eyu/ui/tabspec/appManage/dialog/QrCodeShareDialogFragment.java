/*
 * Shows a bottom share sheet offering QQ, WeChat and a cancel action for a QR code. showDialog
 * sets three click listeners on a new instance and adds it by tag. onCreateView inflates the
 * layout and binds the two share rows and the cancel text, and onViewCreated attaches handlers
 * that call the matching listener and then close the dialog with dismissAllowingStateLoss. The
 * sharing itself is done by the caller's listeners, and onDestroyView releases the ButterKnife
 * binding.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Objects;

import net.cylalix.app.eyu.R;

/**
 * 二维码分享对话框
 */
public class QrCodeShareDialogFragment extends DialogFragment {

    @BindView(R.id.layout_share_qq)
    LinearLayout layoutShareQq;
    @BindView(R.id.layout_share_we_chat)
    LinearLayout layoutShareWeChat;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    /**
     * All three listeners are optional: each handler checks for null. They are not stored in the
     * arguments Bundle, so a system-recreated dialog has none and its buttons only close it.
     */
    private View.OnClickListener onShareQqClickListener;
    private View.OnClickListener onShareWeChatClickListener;
    private View.OnClickListener onCancelClickListener;
    private Unbinder bind;

    /**
     * The handlers read these fields at click time, so a listener set after the dialog is shown
     * still takes effect.
     */
    public void setOnShareQqClickListener(
            View.OnClickListener onShareQqClickListener) {
        this.onShareQqClickListener = onShareQqClickListener;
    }

    public void setOnShareWeChatClickListener(
            View.OnClickListener onShareWeChatClickListener) {
        this.onShareWeChatClickListener = onShareWeChatClickListener;
    }

    public void setOnCancelClickListener(
            View.OnClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_qr_code_share, container, false);
        // Binds the @BindView fields against the inflated root; the returned Unbinder is kept for
        // onDestroyView.
        bind = ButterKnife.bind(this, root);
        return root;
    }


    @SensorsDataInstrumented
    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutShareQq.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // Listener first, then dismissAllowingStateLoss, which unlike dismiss does not
                // throw after the host has saved its state, so the click can still close the
                // dialog then.
                if (onShareQqClickListener != null) {
                    onShareQqClickListener.onClick(view);
                }
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });
        layoutShareWeChat.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (onShareWeChatClickListener != null) {
                    onShareWeChatClickListener.onClick(view);
                }
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (null != onCancelClickListener) {
                    onCancelClickListener.onClick(view);
                }
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireNonNull throws NullPointerException if the fragment is not attached to an
        // activity when the dialog is built.
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()), R.style.BackgroundDimEnabledDialog);
        Window dialogWindow = dialog.getWindow();
        assert dialogWindow != null;
        // Slides in at the bottom across the full width with content height; back press and
        // outside taps cancel it without calling any listener.
        dialogWindow.setWindowAnimations(R.style.bottomInWindowAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 显示二维码分享对话框
     *
     * @param fragmentManager          fragment管理
     * @param onShareQqClickListener   QQ点击监听
     * @param onShareWeChatClickListener     微信点击监听
     *@param onCancelClickListener     取消监听
     *
     */
    public static void showDialog(FragmentManager fragmentManager,
                                  View.OnClickListener onShareQqClickListener,
                                  View.OnClickListener onShareWeChatClickListener,
                                  View.OnClickListener onCancelClickListener) {
        QrCodeShareDialogFragment qrCodeShareDialogFragment = new QrCodeShareDialogFragment();
        qrCodeShareDialogFragment.setOnShareQqClickListener(onShareQqClickListener);
        qrCodeShareDialogFragment.setOnShareWeChatClickListener(onShareWeChatClickListener);
        qrCodeShareDialogFragment.setOnCancelClickListener(onCancelClickListener);
        // The tag is the class name and no existing instance is looked up, so each call adds a new
        // dialog. commitAllowingStateLoss permits the add after state saving, in which case it is
        // dropped on restore.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(qrCodeShareDialogFragment,
                QrCodeShareDialogFragment.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views when the view hierarchy is torn down, so the fields stay null
        // until onCreateView binds again.
        bind.unbind();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Like the other lifecycle overrides here, this forwards to the superclass and then
        // notifies the analytics helper.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
