/*
 * Builds one invitation text from the logged-in user's name, the app name and the "classBean"
 * extra's class name and code. It shows that text, and the copy button puts the same string on the
 * clipboard as plain text.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * The invitation notice for a class ("classBean"): who invites, the class name and code and how to
 * join, ready to be copied into a school or parents' group.
 */
public class SchoolNoticeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_notice_activity);
        ClassEntity classBean = (ClassEntity) getIntent().getSerializableExtra("classBean");
        JyUser user = EyuApplication.I.getJyUser();
        // The text is built once in onCreate and captured by the copy listener, so what is copied
        // always matches what is shown.
        final String notice = "各位家长、同学：" + user.getName() + "老师邀请你加入" + getString(R.string.app_name) + "班级「"
                + classBean.getClassName() + "」，班级号：" + classBean.getClassCode() + "。请打开" + getString(R.string.app_name)
                + "APP，在“班级”中点击“加入班级”，输入班级号或扫描班级二维码即可加入。";
        ((TextView) findViewById(R.id.tv_notice_content)).setText(notice);
        findViewById(R.id.leftBtn).setOnClickListener(v -> finish());
        findViewById(R.id.btn_copy_notice).setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // "notice" is only the clip's label; the pasted content is the notice string.
            cm.setPrimaryClip(ClipData.newPlainText("notice", notice));
            ToastUtil.showToast("通知已复制");
        });
    }
}
