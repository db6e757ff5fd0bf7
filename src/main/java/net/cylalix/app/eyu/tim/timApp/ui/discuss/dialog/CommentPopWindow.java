/*
 * A small non-focusable popup offering a voice action and a text-comment action, placed to the
 * left of an anchor view and vertically centred on it. The caller hands a ClickListener to show,
 * which keeps it in the listener field; onClick closes the popup, forwards the tap to that
 * listener if one is set, and then reports the click to the analytics helper.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.SizeUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;

public class CommentPopWindow extends PopupWindow implements View.OnClickListener{

    /**
     * Stays null until show is called, so taps before then only dismiss the popup.
     */
    ClickListener listener;

    public CommentPopWindow(Context context){
        super(LayoutInflater.from(context).inflate(R.layout.discuss_comment_popup_window ,null),
                SizeUtils.dp2px(155), SizeUtils.dp2px(36));
        // A transparent background drawable lets touches outside the window dismiss it together
        // with setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setTouchable(true);
        // Not focusable, so the window underneath keeps input focus and key events while the popup
        // is open.
        setFocusable(false);
        getContentView().findViewById(R.id.comment_voice_layout).setOnClickListener(this);
        getContentView().findViewById(R.id.comment_text_layout).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.comment_voice_layout:
                // Dismissing before the callback keeps the popup from staying on screen over
                // whatever the listener opens next.
                dismiss();
                if (listener != null){
                    listener.onVoiceClick();
                }
                break;
            case R.id.comment_text_layout:
                dismiss();
                if (listener != null){
                    listener.onCommentClick();
                }
                break;
        }
        // Runs for every click, including ids that match neither case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface ClickListener{
        void onVoiceClick();
        void onCommentClick();
    }

    public void show(View anchorView, ClickListener listener){
        this.listener = listener;
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int screenX, screenY;
        // Shifts left of the anchor by the x150 dimension, so the popup appears beside the anchor
        // rather than over it.
        screenX = location[0] - anchorView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.x150);
        // Centres the popup on the anchor: anchor top 500, anchor height 100, popup height 108 px
        // gives 500 + (100 - 108) / 2 = 496.
        screenY = location[1] + (anchorView.getHeight() - getHeight()) / 2 ;
        showAtLocation(anchorView, Gravity.NO_GRAVITY, screenX, screenY);
    }

}
