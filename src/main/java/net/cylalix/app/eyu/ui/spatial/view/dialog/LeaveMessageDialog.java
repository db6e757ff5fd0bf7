/*
 * Shows a full-width pop-up with reply and delete buttons, placed at a caller-given vertical
 * offset from the top of the window. The constructor picks the window style and position and
 * stores which buttons are allowed. onCreate then inflates the layout, hides one of the two arrow
 * shapes and any button that is not allowed, and wires the clicks. Each click first dismisses the
 * dialog and then calls the listener from setOnItemClickListener, if one has been set.
 */
package net.cylalix.app.eyu.ui.spatial.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;

public class LeaveMessageDialog extends Dialog {


    /**
     * Decides which arrow shape onCreate removes: true hides layout_triangle_down, false hides
     * layout_triangle_up. The same flag picks the down or up dialog style in the constructor, so
     * the two stay matched.
     */
    private boolean isDown = true;
    public interface OnItemClickListener {
        void onReply();

        void onDelete();
    }

    /**
     * dialogY is a pixel offset from the top of the window. The gravity below is top-left and x is
     * pinned to 0, so y alone sets the position. canReplay and canDel only take effect once
     * onCreate runs.
     */
    public LeaveMessageDialog(@NonNull Context context, boolean isDown, int dialogY, boolean canReplay, boolean canDel) {
        super(context, isDown ? R.style.ResourcesExpandDialogDown : R.style.ResourcesExpandDialogUp);
        this.isDown = isDown;
        this.canReplay = canReplay;
        this.canDel = canDel;


        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        // With Gravity.TOP, lp.y counts downward from the top edge. For example, dialogY = 300
        // puts the dialog's top 300 px below the window top.
        lp.y = dialogY;

        window.setAttributes(lp);
        onWindowAttributesChanged(lp);

        setCanceledOnTouchOutside(true);

    }
    /**
     * Field initializers run before the constructor body, wherever they appear in the class. So
     * the true defaults here never overwrite the values the constructor assigned.
     */
    private boolean canReplay = true;
    private boolean canDel = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_message_expand_dialog);

        if (isDown){
            findViewById(R.id.layout_triangle_down).setVisibility(View.GONE);
        }else {
            findViewById(R.id.layout_triangle_up).setVisibility(View.GONE);
        }
        // A button set to GONE takes no space and gets no touches, even though a click listener is
        // still attached below.
        if (!canReplay){
            findViewById(R.id.btn_reply).setVisibility(View.GONE);
        }
        if (!canDel){
            findViewById(R.id.btn_delete).setVisibility(View.GONE);
        }

        findViewById(R.id.btn_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The dialog closes whether or not a listener exists. The listener is read at
                // click time, so it may be assigned after the dialog is shown.
                dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onReply();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onDelete();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


    }

    OnItemClickListener mItemClickListener;

    /**
     * Returns this so the call can be chained onto the constructor before show().
     */
    public LeaveMessageDialog setOnItemClickListener(OnItemClickListener mListener) {
        this.mItemClickListener = mListener;
        return this;
    }

}
