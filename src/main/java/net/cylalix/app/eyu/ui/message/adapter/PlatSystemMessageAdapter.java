/*
 * Reuses SchoolNotifyAdapter's rows for platform messages by overriding only content, which looks
 * one level down into the notice object.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;

import java.util.List;

import net.cylalix.app.eyu.db.Message;

import org.json.JSONObject;

/**
 * 平台系统消息列表（type 86，content 为 {"notice":{title, content, ...}}）。
 */
public class PlatSystemMessageAdapter extends SchoolNotifyAdapter {
    public PlatSystemMessageAdapter(Context context, List<Message> messages) {
        super(context, messages);
    }

    @Override
    protected JSONObject content(Message message) {
        JSONObject json = super.content(message);
        // With no notice object it falls back to the top-level object, so plain-text content still
        // shows as the body.
        JSONObject notice = json.optJSONObject("notice");
        return notice != null ? notice : json;
    }
}
