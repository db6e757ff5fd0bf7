/*
 * Adds nothing to SchoolNotifyAdapter, so system notices render and behave exactly as school
 * notices do.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;

import java.util.List;

import net.cylalix.app.eyu.db.Message;

/**
 * 系统通知列表：与学校通知同样显示标题、摘要和时间。
 */
public class SystemNotifyAdapter extends SchoolNotifyAdapter {
    public SystemNotifyAdapter(Context context, List<Message> messages) {
        super(context, messages);
    }
}
