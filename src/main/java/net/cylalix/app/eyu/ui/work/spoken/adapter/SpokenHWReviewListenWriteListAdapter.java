/*
 * Shows one row per dictation sentence with the learner's written answer, and lets them replay the
 * sentence audio and rewrite the answer in a dialog. An answer is shown in the dark colour when it
 * matches the sentence text with all spaces removed, and in orange otherwise. Saving a changed
 * answer builds a fresh copy of answers with that one entry replaced, points the field at the
 * copy, and recolours the row in place without a full refresh. getAnswers therefore returns the
 * edited list, while any list obtained earlier keeps the old values.
 */
package net.cylalix.app.eyu.ui.work.spoken.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioMediaManager;
import net.cylalix.app.eyu.ui.work.spoken.bean.SpokenWorkInfo;
import net.cylalix.app.eyu.ui.work.spoken.listener.OnAudioPlayListener;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.SimpleBaseAdapter;
import net.cylalix.app.eyu.widget.progress.CircleProgressView;

public class SpokenHWReviewListenWriteListAdapter extends SimpleBaseAdapter<SpokenWorkInfo.SentenceInfo> {
    private List<SpokenWorkInfo.SentenceInfo> dataList;

    /**
     * Indexed like dataList. It may be shorter, in which case rows past its end show no answer.
     */
    public List<String> answers;
    private AudioPlayerUtil mRecordUtil;

    public SpokenHWReviewListenWriteListAdapter(Context context, List<SpokenWorkInfo.SentenceInfo> list, List<String> answers) {
        super(context, list);
        dataList = list;
        this.answers = answers;
    }

    @Override
    public SpokenWorkInfo.SentenceInfo getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public int getItemResource() {
        return R.layout.listitem_oral_work_review_listen;

    }

    @Override
    public View getItemView(final int position, View convertView, final ViewHolder holder) {
        final TextView tv_write = (TextView) holder.getView(R.id.tv_write);
        final ImageView btn_edit = (ImageView) holder.getView(R.id.btn_edit);
        final CircleProgressView btn_listener = (CircleProgressView) holder.getView(R.id.btn_listener);

        final SpokenWorkInfo.SentenceInfo spokenWorkInfo = dataList.get(position);
        btn_listener.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                AudioMediaManager.instance().startAudioPlayer(spokenWorkInfo.getSound_eng_url(), new OnAudioPlayListener((CircleProgressView) view), true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Like the display code below, a row with no answer at its position starts from an
                // empty answer.
                reWriteDialog(tv_write, position < answers.size() ? answers.get(position) : "", position);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Rows without an answer at their position leave tv_write's text and colour unchanged.
        if (position < answers.size()) {
            tv_write.setText(answers.get(position));
            if (answers.get(position).replaceAll(" ", "").trim().equals( spokenWorkInfo.getText().replaceAll(" ", "").trim())){
                tv_write.setTextColor(context.getResources().getColor(R.color.color_ff353535));
            }else{
                tv_write.setTextColor(context.getResources().getColor(R.color.color_ff6c10));
            }
        }
        return convertView;
    }


    /**
     * Opens an edit dialog that starts with the given answer. On a valid change it updates both
     * the answers list and the row's text view directly.
     */
    private void reWriteDialog(final TextView tv_write, final String answer, final int mPosition) {
        final AlertDialog renameDialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is replaced, so the custom layout is what
        // appears.
        renameDialog.show();
        Window window = renameDialog.getWindow();
        // AlertDialog windows carry FLAG_ALT_FOCUSABLE_IM by default, which keeps the soft
        // keyboard away from the EditText. Clearing it lets the learner type.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.resources_rename_dialog);
        final EditText editText = (EditText) window.findViewById(R.id.et_name);
        View cancelBtn = window.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                renameDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        editText.setText(answer);
        // Puts the cursor after the existing text.
        editText.setSelection(answer.length());
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        tv_title.setText("请输入听写答案");
        final Button okBtn = (Button) window.findViewById(R.id.btn_ok);
        ImageButton clearBtn = (ImageButton) window.findViewById(R.id.clear);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                editText.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                final String newName = editText.getText().toString();
                // Empty input shows a toast and keeps the dialog open. Input made only of spaces
                // is not empty here, so it is accepted.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showLongToast(EyuApplication.context, "不能为空，请重新输入");
                } else {
                    renameDialog.dismiss();
                    // The new text is compared with the answer given when the dialog opened,
                    // ignoring spaces. If they are equal, the dialog just closes and nothing is
                    // stored.
                    if (!newName.replaceAll(" ", "").trim().equals(answer.replaceAll(" ", "").trim())) {
                        // Copies answers entry by entry, putting newName at mPosition. The copy
                        // has the same size as answers, so only an existing position is replaced.
                        List<String> myasw = new ArrayList<>();
                        for (int i = 0; i < answers.size(); i++) {
                            if (i == mPosition) {
                                myasw.add(newName);
                            } else {
                                myasw.add(answers.get(i));
                            }
                        }
                        // From here on the field refers to the copy. Callers that kept the list
                        // passed to the constructor do not see this edit.
                        answers = myasw;
                        tv_write.setText(newName);

                        // Recolours with the same space-insensitive rule used when binding,
                        // against the sentence at mPosition.
                        if (!newName.replaceAll(" ","").trim().equals(dataList.get(mPosition).getText().replaceAll(" ", "").trim())) {
                            tv_write.setTextColor(context.getResources().getColor(R.color.color_ff6c10));
                        } else {
                            tv_write.setTextColor(context.getResources().getColor(R.color.color_ff353535));
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Creates the AudioPlayerUtil on the first call and returns that same instance afterwards.
     */
    private AudioPlayerUtil getRecordUtil() {
        if (mRecordUtil == null) {
            mRecordUtil = new AudioPlayerUtil();
        }
        return mRecordUtil;
    }

    public List<String> getAnswers() {
        return answers;
    }

}
