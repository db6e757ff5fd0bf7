/*
 * Shows a picked attachment's name, extension and size, with a text field and a send button.
 * launch can be called without an Activity: it uses the current activity when there is one,
 * otherwise the application with a new-task flag. Send wraps the attachment in a one-item list and
 * posts it with the trimmed text on the default EventBus as an EventMsg of type
 * SEND_FILE_IN_DISCUSS_CHAT, then closes. Whichever subscriber receives that event does the actual
 * sending.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * Confirms sending a picked file into the open class discussion, with an optional line of text;
 * the discussion screen sends it on SEND_FILE_IN_DISCUSS_CHAT.
 */
public class SendFileActivity extends BaseActivity {

    public static void launch(MsgAttachmentBean attachmentBean) {
        Context context;
        try {
            // If currentActivity throws a RuntimeException, the application context is used
            // instead.
            context = EyuApplication.I.currentActivity();
        } catch (RuntimeException noActivity) {
            context = EyuApplication.I;
        }
        Intent intent = new Intent(context, SendFileActivity.class);
        intent.putExtra("attachment", attachmentBean);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which blanks the label and keeps the send button disabled.
        MsgAttachmentBean attachment = (MsgAttachmentBean) getIntent().getSerializableExtra("attachment");
        int pad = DensityUtil.dp2px(this, 15);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleActionBar titleBar = new TitleActionBar(this);
        titleBar.setTitle("发送文件");
        titleBar.onBackBtnClick(v -> finish());
        root.addView(titleBar);

        TextView file = new TextView(this);
        file.setPadding(pad, pad, pad, pad);
        // The label is name, a dot, the extension, two spaces and the size. Formatter turns the
        // byte length into a readable unit such as kB or MB.
        file.setText(attachment == null ? "" : attachment.getAttachName() + "." + attachment.getFileExt()
                + "  " + Formatter.formatFileSize(this, attachment.getFileLength()));
        root.addView(file);
        EditText text = new EditText(this);
        text.setHint("说点什么吧");
        root.addView(text);
        Button send = new Button(this);
        send.setText("发送");
        send.setEnabled(attachment != null);
        send.setOnClickListener(v -> {
            // The event carries a list, so a single attachment is wrapped in one.
            List<MsgAttachmentBean> list = new ArrayList<>();
            list.add(attachment);
            EventBus.getDefault().post(new EventMsg(list, text.getText().toString().trim(), EventMsg.SEND_FILE_IN_DISCUSS_CHAT));
            finish();
        });
        root.addView(send);
        setContentView(root);
    }
}
