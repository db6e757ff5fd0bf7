/*
 * Builds a title-less dialog in code: a white column at least 260dp wide, holding a 50dp copy row
 * and, only when canDelete is true, a 50dp delete row. The copy row puts the content on the
 * clipboard, shows a short toast and closes the dialog. The delete row closes the dialog and hands
 * the comment id to the listener set with setListener. That listener is read at click time, so it
 * may be set any time before the user taps delete.
 */
package net.cylalix.app.eyu.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Actions on a comment: copy its text, and delete it when it is the user's own (the listener
 * does the deleting).
 */
public class CommentDialog extends Dialog {

    public interface DeleteOperateListener {
        void doDelete(String commentId);
    }

    private DeleteOperateListener listener;

    public CommentDialog(final Context context, final String commentId, final String content, boolean canDelete) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Dp sizes below are multiplied by this density; at density 2 the minimum width is 520 px
        // and each row is 100 px tall.
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth((int) (260 * d));
        TextView copy = item(context, "复制");
        copy.setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // When the clipboard service is missing, the copy and the toast are skipped, but the
            // dialog still closes.
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("comment", content));
                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
            }
            dismiss();
        });
        root.addView(copy, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * d)));
        if (canDelete) {
            TextView delete = item(context, "删除");
            delete.setOnClickListener(v -> {
                // The dialog closes before the listener runs, so the listener sees it already
                // gone; with no listener set, the tap only closes it.
                dismiss();
                if (listener != null) {
                    listener.doDelete(commentId);
                }
            });
            root.addView(delete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * d)));
        }
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    private static TextView item(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(0xFF333333);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setListener(DeleteOperateListener listener) {
        this.listener = listener;
    }
}
