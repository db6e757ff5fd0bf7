/*
 * Handles the group tip response for a ChatActivity. It parses the body as JSON and checks result
 * against the response_ok string. If the result is ok but data is missing, or the result is not
 * ok, it appends one placeholder GroupTipMessage of viewType 1 to the chat list, refreshes the
 * list and scrolls it. This happens only while the activity's init flag is set, and clearing the
 * flag keeps the placeholder to one.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.timApp.model.GroupTipMessage;

import okhttp3.ResponseBody;

import org.json.JSONObject;

class GroupTipSubscriber extends BaseSubscriber<ResponseBody> {
    final ChatActivity chatActivity;

    GroupTipSubscriber(ChatActivity chatActivity) {
	this.chatActivity = chatActivity;
    }

    @Override
    public void doOnNext(ResponseBody t) {
	try {
	    String txt = t.string();
	    JSONObject obj = new JSONObject(txt);
	    String code = obj.optString("result");
	    // With an ok result and data present, nothing is added and init stays set.
	    if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
		JSONObject data = obj.optJSONObject("data");
		if (data == null && chatActivity.init) {
				GroupTipMessage groupTipMessage = new GroupTipMessage(
						null);
				groupTipMessage.viewType = 1;
				chatActivity.messageList.add(groupTipMessage);
				chatActivity.adapter.notifyDataSetChanged();
				// The index past the last item moves the list to its end.
				chatActivity.listView
						.setSelection(chatActivity.adapter.getCount() + 1);
				chatActivity.init = false;
		}
	    } 
	    else {
		if (chatActivity.init) {
		    GroupTipMessage groupTipMessage = new GroupTipMessage(null);
		    groupTipMessage.viewType = 1;
		    chatActivity.messageList.add(groupTipMessage);
		    chatActivity.adapter.notifyDataSetChanged();
		    chatActivity.listView.setSelection(chatActivity.adapter.getCount() + 1);
		    chatActivity.init = false;
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void onError(Throwable e) {
	super.onError(e);
    }
}
