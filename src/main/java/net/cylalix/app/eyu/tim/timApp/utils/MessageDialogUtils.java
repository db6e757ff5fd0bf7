/*
 * Builds the chat module's dialogs. The tips overloads all go through build(), which configures a
 * NiftyDialogBuilder with title, detail, button texts and cancelability, and wires the buttons.
 * Each button closes the dialog before any callback runs. The operation list is a plain Dialog
 * with a vertical list of text rows, built in code, that reports taps without closing.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;

/**
 * The chat module's dialogs: a tips dialog (message, optional detail line, one or two buttons;
 * the right button confirms) and an operation list. Confirm callbacks run after the dialog
 * closes; the other callback kinds are SureCallBack's with their own method name.
 */
public class MessageDialogUtils {

    private MessageDialogUtils() {
    }

    /** Called when the user confirms. */
    public interface SureCallBack {
        void onSure();
    }

    /**
     * Adapter whose callers implement ok() instead of onSure().
     */
    public interface Ok extends SureCallBack {
        void ok();

        @Override
        default void onSure() {
            ok();
        }
    }

    /**
     * Adapter whose callers implement doNext() instead of onSure().
     */
    public interface OnClickListener extends SureCallBack {
        void doNext();

        @Override
        default void onSure() {
            doNext();
        }
    }

    /**
     * Adapter whose callers implement getSelect() instead of onSure().
     */
    public interface SelectCallBack extends SureCallBack {
        void getSelect();

        @Override
        default void onSure() {
            getSelect();
        }
    }

    /** Told about both buttons. */
    public interface OnClickListener2 {
        void confirm();

        /**
         * A no-op by default, so callers only override it when they care about the left button.
         */
        default void cancel() {
        }
    }

    /** Gets the dialog (to dismiss it) and the chosen operation text. */
    public interface OnOperateListener {
        /**
         * Receives the Dialog itself and the tapped String.
         */
        void onOperate(Object dialog, Object item);
    }

    /** A notice with one button that only closes it. */
    public static Dialog showTipsDialog(Context context, String message, String button) {
        return build(context, message, null, null, button, true, null, null);
    }

    public static Dialog showTipsDialog(Context context, String message, SureCallBack callBack) {
        // Two buttons with the default cancel and confirm labels; only a confirm is reported.
        return build(context, message, null, "取消", "确定", true, callBack, null);
    }

    /**
     * Lets the caller decide whether back and outside touches may close the dialog.
     */
    public static Dialog showTipsDialog(Context context, String message, String button, boolean cancelable,
                                        SureCallBack callBack) {
        return build(context, message, null, null, button, cancelable, callBack, null);
    }

    public static Dialog showTipsDialog(Context context, String message, String left, String right,
                                        SureCallBack callBack) {
        return build(context, message, null, left, right, true, callBack, null);
    }

    /**
     * Here the first text is the title and the second is shown as the detail line.
     */
    public static Dialog showTipsDialog(Context context, String title, String content, String left, String right,
                                        SureCallBack callBack) {
        return build(context, title, content, left, right, true, callBack, null);
    }

    public static Dialog showTipsDialogWithCancelEvent(Context context, String message, OnClickListener2 listener) {
        // Both buttons are reported through the listener, not just the confirm.
        return build(context, message, null, "取消", "确定", true, null, listener);
    }

    public static Dialog showTipsDialogWithCancelEvent(Context context, String message, String left, String right,
                                                       OnClickListener2 listener) {
        return build(context, message, null, left, right, true, null, listener);
    }

    /** Asks before the owner dissolves the group chat. */
    public static Dialog showExitGroupDialog(Context context, SureCallBack callBack) {
        return build(context, "确定要解散群聊吗？", "解散群聊后本群聊天记录将被全部删除", "取消", "确定", true,
                callBack, null);
    }

    /**
     * title is the main message and content the optional detail line; sure and both may both be
     * given.
     */
    private static Dialog build(Context context, String title, String content, String left, String right,
                                boolean cancelable, final SureCallBack sure, final OnClickListener2 both) {
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
        dialog.withTitle(title).withMessage(content).withButtonLeftText(left).withButtonRightText(right)
                .isCancelable(cancelable).isCancelableOnTouchOutside(cancelable);
        dialog.setButtonLeftClick(v -> {
            // Only the left button reports a cancel; closing by back or an outside touch calls
            // nothing.
            dialog.dismiss();
            if (both != null) {
                both.cancel();
            }
        });
        dialog.setButtonRightClick(v -> {
            dialog.dismiss();
            // The confirm goes first to the SureCallBack, then to OnClickListener2.
            if (sure != null) {
                sure.onSure();
            }
            if (both != null) {
                both.confirm();
            }
        });
        dialog.show();
        return dialog;
    }

    /** A list of operations; a tap passes the dialog and the tapped text, and leaves it open. */
    public static Dialog showOperateDialog(Context context, List<String> operates, final OnOperateListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Sizes are given in dp and multiplied by density; at density 2 the list is at least 520
        // px wide, with 100 px rows and 40 px side padding.
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setMinimumWidth((int) (260 * d));
        for (final String item : operates) {
            TextView tv = new TextView(context);
            tv.setText(item);
            tv.setTextSize(16);
            tv.setTextColor(0xFF333333);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding((int) (20 * d), 0, (int) (20 * d), 0);
            // A tap does not close the dialog; the listener gets the dialog so it can dismiss it,
            // and it must not be null.
            tv.setOnClickListener(v -> listener.onOperate(dialog, item));
            layout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * d)));
        }
        dialog.setContentView(layout);
        // Touching outside closes the list without any callback.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}
