/*
 * Builds an edit form in code from the "type" and "text" extras. The type decides both which field
 * is shown (the name for 1 and 3, the announcement otherwise) and whether it can be edited (only 1
 * and 2). When the form is editable, the title bar's right action checks the input and returns it
 * through setResult. Read-only types show the text disabled and never set a result.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * Edit (type 1 name, 2 announcement) or only read (3 name, 4 announcement) a group chat's name or
 * announcement. The result (request 1011) carries "type", the new text as "data" and, for the
 * announcement, whether to tell the members as "notify".
 */
public class UpdateGroupNotificationOrNameActivity extends BaseActivity {

    /**
     * Callers match onActivityResult against this request code.
     */
    public static final int REQUEST_CODE = 1011;
    private static final int MAX_NAME = 30;

    public static void launchForResult(Activity activity, int type, String text) {
        Intent intent = new Intent(activity, UpdateGroupNotificationOrNameActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("text", text);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type falls back to 1, an editable name.
        int type = getIntent().getIntExtra("type", 1);
        boolean isName = type == 1 || type == 3;
        // Types 3 and 4, and any value other than 1 or 2, are read-only.
        boolean editable = type == 1 || type == 2;
        String text = getIntent().getStringExtra("text");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleActionBar titleBar = new TitleActionBar(this);
        titleBar.setTitle(isName ? "群聊名称" : "群公告");
        titleBar.onBackBtnClick(v -> finish());
        root.addView(titleBar);

        int pad = DensityUtil.dp2px(this, 15);
        EditText input = new EditText(this);
        input.setPadding(pad, pad, pad, pad);
        input.setText(text);
        input.setEnabled(editable);
        input.setHint(editable ? (isName ? "请输入群聊名称" : "请输入群公告") : "只有群主可以编辑");
        if (isName) {
            input.setSingleLine(true);
            // LengthFilter caps the name at 30 characters; longer input, including pasted text, is
            // cut to fit.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NAME)});
        } else {
            input.setMinLines(5);
        }
        root.addView(input);

        CheckBox notify = new CheckBox(this);
        notify.setText("通知全部群成员");
        // The box is checked by default and is only added for an editable announcement. Its state
        // is still sent for names, so a name result always carries notify as true.
        notify.setChecked(true);
        if (editable && !isName) root.addView(notify);

        if (editable) {
            titleBar.setRightTitle("完成").setRightTitleClick(v -> {
                String value = input.getText().toString().trim();
                // Only the name must be non-empty after trimming, so input of only spaces is
                // rejected. An announcement may come back as an empty string.
                if (isName && value.isEmpty()) {
                    ToastUtil.showToast(this, "群聊名称不能为空");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("type", type);
                data.putExtra("data", value);
                data.putExtra("notify", notify.isChecked());
                setResult(RESULT_OK, data);
                finish();
            });
        }
        setContentView(root);
    }
}
