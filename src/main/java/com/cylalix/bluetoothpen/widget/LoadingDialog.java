/*
 * Builds a centered dialog from the note_loading layout with an optional progress message that can
 * be changed later through setMessage. The two constructors differ in what a touch outside does,
 * how a null message is handled and whether the background is dimmed.
 */
package com.cylalix.bluetoothpen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylalix.bluetoothpen.R;

public class LoadingDialog extends Dialog {
    private Context mContext;
    private LayoutInflater inflater;
    private TextView loadingText;
    private WindowManager.LayoutParams lp;


    /**
     * A touch outside never cancels this dialog. A null content sets the text INVISIBLE, which
     * keeps its space in the layout so the spinner area does not shift.
     */
    public LoadingDialog(Context context, String content) {
        super(context,R.style.Dialog);
        this.mContext = context;
        this.setCanceledOnTouchOutside(false);
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.note_loading, null);
        loadingText = (TextView)layout.findViewById(R.id.progress_msg);
        if(content != null)
        {
            loadingText.setText(content);
            loadingText.setVisibility(View.VISIBLE);
        }
        else
            loadingText.setVisibility(View.INVISIBLE);
        setContentView(layout);

        // The window attributes are edited in place and then written back, because the gravity
        // change only takes effect through setAttributes.
        lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;

        this.getWindow().setAttributes(lp);
    }

    /**
     * The flag decides whether a touch outside cancels the dialog. A null content leaves the text
     * view as the layout defines it. dimAmount 0 leaves the screen behind the dialog undimmed.
     */
    public LoadingDialog(Context context, String content, boolean iancleable) {
        super(context,R.style.Dialog);
        this.mContext = context;
        this.setCanceledOnTouchOutside(iancleable);
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.note_loading, null);
        loadingText = (TextView)layout.findViewById(R.id.progress_msg);
        if(content != null)
        {
            loadingText.setText(content);
        }
        setContentView(layout);

        lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.0f; //设置背景透明度
        lp.alpha = 1.0F;
        this.getWindow().setAttributes(lp);
    }
    /**
     * With the first constructor and null content the text view stays INVISIBLE, so the new
     * message is set but not shown.
     */
    public void setMessage(String message)
    {
        loadingText.setText(message);
    }
}
