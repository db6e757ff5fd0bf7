/*
 * Posts a discussion comment and reports the outcome through a ChatUtils callback. A voice comment
 * (comment type 2) is first uploaded to cloud storage; the value returned by the upload replaces
 * the comment's content, and then the comment is posted. Any other comment type is posted directly
 * through DiscussChatRecord.commentMsg. The callback given to request is kept in a field and read
 * later by both the upload-failure path and sendMsg.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.repository;

import android.content.Context;

import com.tencent.cos.xml.transfer.COSXMLTask;

import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;

public class CommentRequest {
    String identify;
    DiscussCommentBean record;
    Context context;
    ChatUtils.CallBack<Object> listener;

    public CommentRequest(Context context, String identify, DiscussCommentBean msg) {
        this.record = msg;
        this.identify = identify;
        this.context = context;
    }

    /**
     * Stores the callback before starting, because the asynchronous upload callbacks read it from
     * the field rather than receiving it as an argument.
     */
    public void request(ChatUtils.CallBack<Object> listener) {
        this.listener = listener;
        startRequest();
    }

    private void startRequest() {
        if (record.getCommentType() == 2)//语音
            uploadAtt();
        else {//文字
            sendMsg();
        }
    }

    private void uploadAtt() {
            //语音,上传到云服务
            TencentCloudUploadUtils.uploadFile(record.getComment(), context, "group", new TencentCloudUploadUtils.CosXmlListener() {
                @Override
                public void start(COSXMLTask task) {

                }

                @Override
                public void progress(long complete, long target) {

                }

                @Override
                public void success(String bucket,Object result) {

                    // Replaces the comment's content with the value the upload returns before
                    // posting, so commentMsg sends that value instead of the one passed to
                    // uploadFile.
                    record.setComment(bucket);
                    sendMsg();

                }

                @Override
                public void fail(Throwable exception) {
                    // On upload failure the comment is only marked with state 12 and the listener
                    // gets a message string; sendMsg is not called.
                    record.setState(12);
                    if (listener != null)
                        listener.doNext("上传附件失败");
                }

                @Override
                public void complete() {

                }
            });

    }
    /**
     * Passes the stored listener, which stays null until request has run.
     */
    public void sendMsg() {
        DiscussChatRecord.commentMsg(record, listener);
    }



}
