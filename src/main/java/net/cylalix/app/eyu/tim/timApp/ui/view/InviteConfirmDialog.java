/*
 * showDialog adds the fragment by tag with commitAllowingStateLoss. onCreateDialog builds an
 * AlertDialog around a single EditText. The positive button passes the trimmed text, which may be
 * empty, to the listener; the negative button only closes the dialog.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

/**
 * Asks for the note sent with an invitation to join a group; "发送" passes the note on.
 */
public class InviteConfirmDialog extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm(String content);
    }

    /**
     * Only showDialog sets this listener. When it is null, the positive button just closes the
     * dialog.
     */
    private OnConfirmListener listener;

    public static void showDialog(FragmentManager fragmentManager, OnConfirmListener listener) {
        InviteConfirmDialog dialog = new InviteConfirmDialog();
        dialog.listener = listener;
        // commitAllowingStateLoss does not throw when the host has already saved its state, unlike
        // commit.
        fragmentManager.beginTransaction().add(dialog, InviteConfirmDialog.class.getName()).commitAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        input.setHint("请输入邀请说明");
        return new AlertDialog.Builder(getActivity())
                .setTitle("邀请入群")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", (d, which) -> {
                    if (listener != null) {
                        listener.onConfirm(input.getText().toString().trim());
                    }
                })
                .create();
    }
}
