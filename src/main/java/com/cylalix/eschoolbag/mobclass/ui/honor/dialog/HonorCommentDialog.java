/*
 * Shows a full-screen dialog for one praise or criticism comment. It closes itself two seconds
 * after show(), or earlier when the close button is pressed. The constructor inflates the layout
 * and sizes its views, and setData fills the head image, title and tip badge before show(). show()
 * calls Blur.display on the root view and schedules dismissRunnable on the Handler. dismiss()
 * calls Blur.release and removes that pending runnable, so a manual close keeps the timer from
 * firing later.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.CommentInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;

public class HonorCommentDialog extends Dialog {
    private final String TAG = "HonorCommentDialog";

    private Context mContext;
    private View viewRoot;
    private View layoutContent;
    private View layoutHead;
    private RelativeLayout layoutHead2;
    private ImageView ivHead;
    private TextView tvTitle;
    private TextView tvTips;
    private TextView btnClose;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dialog, and dismissRunnable runs on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Posted by show() so the dialog closes on its own after 2000 ms.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public HonorCommentDialog(Context context) {
        super(context, R.style.ThemeDialog);

        mContext = context;
        setContentView(R.layout.dialog_honor_comment);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The back key and outside touches are ignored, so the only ways to close are the close
        // button and the timer.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        viewRoot = findViewById(R.id.layout_root);
        layoutContent = findViewById(R.id.layout_content);
        layoutHead = findViewById(R.id.layout_head);
        layoutHead2 = (RelativeLayout) findViewById(R.id.layout_head2);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        btnClose = (TextView) findViewById(R.id.btn_close);

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Going through the overridden dismiss() also cancels the pending auto-close and
                // releases the blur.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        ViewUtil.margins_y(mContext, 0, 200, 0, 0, layoutContent);

        ViewUtil.size_x(mContext, 600, 600, layoutHead);
        ViewUtil.size_x(mContext, 350, 350, layoutHead2);

        ViewUtil.font(mContext, 49, tvTitle);
        ViewUtil.margins_y(mContext, 0, 0, 0, 28, tvTitle);

        ViewUtil.font(mContext, 48, tvTips);

        ViewUtil.size_x(mContext, 120, 120, tvTips);

        ViewUtil.margins_y(mContext, 0, 550, 0, 0, tvTips);

        ViewUtil.size_y(mContext, 266, 138, btnClose);
        ViewUtil.margins_y(mContext, 0, 0, 0, 52, btnClose);
        ViewUtil.font(mContext, 42, btnClose);
    }

    /**
     * index 0 picks the first background pair (bg0 and the e15353 oval), and any other index picks
     * the second pair.
     */
    public void setData(int index, CommentInfo commentType) {
        if (index == 0){
            layoutHead.setBackgroundResource(R.drawable.honor_comment_bg0);
            tvTips.setBackgroundResource(R.drawable.shape_oval_e15353);
        }else{
            layoutHead.setBackgroundResource(R.drawable.honor_comment_bg1);
            tvTips.setBackgroundResource(R.drawable.shape_oval_36cdff);
        }
        ivHead.setBackgroundResource(commentType.getHeadId());

        // With no custom title string, the stock title and tips text are shown; otherwise the
        // custom title is shown with a signed score in the badge.
        if (TextUtil.isEmpty(commentType.getTitleStr())) {
            tvTitle.setText(commentType.getTitle());
            tvTips.setText(commentType.getTips());
        } else {
            tvTitle.setText(commentType.getTitleStr());
            // The plus sign is added only for positive scores: 3 gives "+3分", -2 gives "-2分" (the
            // minus comes from the number), and 0 gives "0分".
            if (commentType.getScore() > 0) {
                tvTips.setText("+" + commentType.getScore() + "分");
            } else {
                tvTips.setText(commentType.getScore() + "分");
            }

        }

    }

    @Override
    public void show() {
        // show() on a dialog that is already visible does nothing, so the two-second timer is not
        // restarted.
        if (!isShowing()) {
            Blur.display(mContext, viewRoot);
            // Any earlier pending runnable is removed before posting, so only one auto-close is
            // ever queued.
            mHandler.removeCallbacks(dismissRunnable);
            mHandler.postDelayed(dismissRunnable, 2000);
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // Runs both from the button and from the timer; when the timer fires, removing its own
        // already-run callback has no effect.
        super.dismiss();
        Blur.release();
        try {
            mHandler.removeCallbacks(dismissRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
