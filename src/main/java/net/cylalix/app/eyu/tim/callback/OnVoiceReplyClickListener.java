/*
 * Click hook that passes the clicked View together with a DiscussCommentBean.
 */
package net.cylalix.app.eyu.tim.callback;

import android.view.View;

import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;

public interface OnVoiceReplyClickListener {
    void doVoiceClick(View view, DiscussCommentBean discussCommentBean);
}
