/*
 * Shows a full-width confirmation dialog anchored to the bottom of the screen, with its message
 * and two button labels taken from a TipDialogInfo through data binding. The static show helpers
 * build the info and the dialog in one call. onCreate inflates the layout, positions the window
 * and binds both the info and the dialog itself, so the layout can send button clicks to onClick.
 * onClick reports a button index to the listener and then dismisses.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view.tipdialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.BottomTipDialogBinding;

public class BottomConfirmTipDialog extends Dialog {

    /**
     * Indexes passed to TipDialogListener.onDialogClick: submit is 0 and cancel is 1.
     */
    public static final int BTN_SUBMIT = 0;
    public static final int BTN_CANCEL = 1;

    BottomTipDialogBinding binding;
    TipDialogInfo tipDialogInfo;
    TipDialogListener listener;

    public static void show(@NonNull Context context, String content, TipDialogListener listener) {
        // Falls back to fixed default labels for the submit and cancel buttons.
        show(context,content,"确定","取消",listener);
    }

    public static void show(@NonNull Context context, String content,String submitBtn,String cancelBtn,TipDialogListener listener) {
        new BottomConfirmTipDialog(context, new TipDialogInfo(content).setSubmitBtn(submitBtn)
                .setCancelBtn(cancelBtn),listener).show();
    }

    public BottomConfirmTipDialog(@NonNull Context context,TipDialogInfo tipDialogInfo,TipDialogListener listener) {
        super(context,R.style.ActionSheet);
        this.tipDialogInfo = tipDialogInfo;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_bottom_confirm_tip, null, false);
        setContentView(binding.getRoot());

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Pins the window to the bottom edge, stretched to full width and only as tall as its
        // content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);

        bindingData();

    }

    private void bindingData(){
        binding.setTipInfo(this.tipDialogInfo);
        binding.setTipDialog(this);
    }

    /**
     * Any view id other than submit or cancel is ignored. For both buttons the listener, if set,
     * is told first, and the dialog dismisses even when there is no listener.
     */
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.submit){
            if (listener!=null){
                listener.onDialogClick(BTN_SUBMIT);
            }
            dismiss();
        }else if(id == R.id.cancel){
            if (listener!=null){
                listener.onDialogClick(BTN_CANCEL);
            }
            dismiss();
        }
    }
}
