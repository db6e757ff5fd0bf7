/*
 * Sends one discussion chat record as a custom group message after making sure every attachment
 * has a web URL. request stores the listener and starts a loop in which startRequest finds the
 * next attachment after upload_pos that still needs a URL. That attachment is resolved either
 * through a resource-library lookup (it has a key but no URL) or by uploading its local file to
 * cloud storage, and each asynchronous callback calls startRequest again. When nothing is left,
 * sendMsg builds the JSON payload and sends it. upload_pos is the shared cursor, so one instance
 * handles one send. On failure the record gets state 12, is saved through DiscussDbOperate.add,
 * and a send-fail event is posted on EventBus.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.repository;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.GetPlayPrevAndThumbUrlBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GetPlayPrevAndThumbUrlResult;
import net.cylalix.app.eyu.tencent.utils.FileCenteResourceResponseBean;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.MessageSenderUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussRequest {
    DiscussChatRecord record;
    Context context;
    String identify;
    String groupName;
    /**
     * Cursor into the attachment list; -1 makes the first scan start at index 0, and each resolved
     * attachment moves it forward.
     */
    int upload_pos = -1;
    TIMConversation conversation;
    Listener listener;
    JyUser jyUser;

    public DiscussRequest(Context context, String identify, String groupName, DiscussChatRecord record) {
        this.record = record;
        this.identify = identify;
        this.groupName = groupName;
        this.context = context;
        // The conversation is looked up once, using identify as the group id.
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, identify);
        jyUser = EyuApplication.I.getJyUser();
    }

    public void request(Listener listener) {
        this.listener = listener;
        startRequest();
    }

    private void startRequest() {
        // Because the scan starts after upload_pos, each attachment is handled at most once. For
        // example, with [http URL, local path, key only], the first call returns 1 (upload), the
        // next returns 2 (lookup), and the last returns -1, which leads to sendMsg.
        upload_pos = getNextUnUploadAttachment();
        if (upload_pos >= 0) {
            uploadAtt();
        } else {
            sendMsg();
        }
    }

    private int getNextUnUploadAttachment() {
        int pos = -1;
        // A null or empty list returns -1 at once, so the message goes out without a Files array.
        if (record.getAttachmentList() == null || record.getAttachmentList().size() == 0) {
            return pos;
        }
        for (int i = upload_pos + 1; i < record.getAttachmentList().size(); i++) {
            if (i >= 0) {
                MsgAttachmentBean bean = record.getAttachmentList().get(i);
                if ((TextUtils.isEmpty(bean.getAttachUrl()) && !TextUtils.isEmpty(bean.getKey())) || (!TextUtils.isEmpty(bean.getAttachUrl()) && !bean.getAttachUrl().startsWith("https://") && !bean.getAttachUrl().startsWith("http://"))) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    private void uploadAtt() {
        MsgAttachmentBean attachmentBean = record.getAttachmentList().get(upload_pos);
        // Repeats the first half of the scan test; any other selected entry has a local path in
        // its URL field.
        if (TextUtils.isEmpty(attachmentBean.getAttachUrl()) && !TextUtils.isEmpty(attachmentBean.getKey())) {
            //资源库直接获取url
            getResUrl();
        } else {
            //上传腾讯云
            uploadAttTencentCloud();
        }
    }

    /**
     * 资源库
     */
    private void getResUrl() {
        MsgAttachmentBean attachmentBean = record.getAttachmentList().get(upload_pos);
        List<String> resIdArr = new ArrayList<>();
        resIdArr.add(attachmentBean.getKey());
        // The request runs on the IO scheduler and its callbacks run on the main thread, so
        // startRequest and the attachment updates happen on the main thread.
        HttpApi.Instanse().getCmsGatewayService().getPlayPrevAndThumbUrl(new GetPlayPrevAndThumbUrlBody(resIdArr)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<GetPlayPrevAndThumbUrlResult>() {
            @Override
            public void doOnNext(GetPlayPrevAndThumbUrlResult data) {
                try {
                    if (data != null && "000000".equals(data.getResult()) && data.getData().getPlayPrevAndThumb() != null
                            && data.getData().getPlayPrevAndThumb().size() > 0) {
                        GetPlayPrevAndThumbUrlResult.DataBean.PlayPrevAndThumbBean bean = data.getData().getPlayPrevAndThumb().get(0);
                        // For a video or audio extension the preview URL is preferred; otherwise
                        // the download URL is used if present.
                        if (EmptyUtils.isNotEmpty(bean.getPrevUrl()) && (MediaUtils.isSupportVideo(attachmentBean.getFileExt()) || MediaUtils.isSupportAudio(attachmentBean.getFileExt()))) {
                            attachmentBean.setAttachUrl(bean.getPrevUrl());
                        } else if (EmptyUtils.isNotEmpty(bean.getDownUrl())) {
                            attachmentBean.setAttachUrl(bean.getDownUrl());
                        }
                    }
                } catch (Exception e) {
                    // A malformed response is swallowed here and handled by the fallback below.
                    e.printStackTrace();
                }

                // The fallback URL is NETDISK_FILEDOWNLOAD_URL followed by the key. This
                // guarantees the attachment now has a URL, so the scan moves past it.
                if (TextUtils.isEmpty(attachmentBean.getAttachUrl())) {
                    attachmentBean.setAttachUrl(HttpActions.NETDISK_FILEDOWNLOAD_URL + attachmentBean.getKey());
                }
                startRequest();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network error uses the same fallback, so a failed lookup never aborts the
                // send.
                attachmentBean.setAttachUrl(HttpActions.NETDISK_FILEDOWNLOAD_URL + attachmentBean.getKey());
                startRequest();
            }
        });
    }

    /**
     * 腾讯云的文件
     */
    private void uploadAttTencentCloud() {
        MsgAttachmentBean bean = record.getAttachmentList().get(upload_pos);
        // Uploads the local path held in the URL field under the "group" category.
        TencentCloudUploadUtils.uploadFile(bean.getAttachUrl(), context, "group", new TencentCloudUploadUtils.CosXmlListener() {

            @Override
            public void start(COSXMLTask task) {
            }

            @Override
            public void progress(long current, long total) {
            }

            @Override
            public void srcFile(File file) {
                super.srcFile(file);
                bean.setFileLength(file.length());
            }

            @Override
            public void success(String url, Object object) {
                if (object instanceof FileCenteResourceResponseBean) {
                    FileCenteResourceResponseBean fileCenteResourceResponseBean = (FileCenteResourceResponseBean) object;
                    // The fid is stored only when the result object is a
                    // FileCenteResourceResponseBean.
                    bean.setFid(fileCenteResourceResponseBean.getData().getFid());
                }
                // Replacing the local path with the returned URL makes later scans treat this
                // attachment as done.
                bean.setAttachUrl(url);
                startRequest();
            }

            @Override
            public void fail(Throwable throwable) {
                // An upload failure ends the whole send: remaining attachments are not processed
                // and no message is sent. The listener receives code -10, and the fail event is
                // keyed by the record's local message id.
                record.setState(12);
                if (listener != null) listener.fail(-10, throwable == null ? "" : throwable.getMessage());
                ToastUtil.showToast("文件上传失败");
                DiscussDbOperate.add(record);
                EventBus.getDefault().post(new EventMsg(record.getMsgId(), "discuss_msg_send_fail"));
            }

            @Override
            public void complete() {
            }
        });
    }

    /**
     * 发送消息
     */
    public void sendMsg() {
        // sendMsg is public, so calling it directly skips URL resolution and sends the attachments
        // as they are.
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        try {
            JSONObject customObj = new JSONObject();
            if (record.getAttachmentList() != null && record.getAttachmentList().size() > 0) {
                JSONArray arrayObj = new JSONArray();
                for (int i = 0; i < record.getAttachmentList().size(); i++) {
                    arrayObj.put(record.getAttachmentList().get(i).getJson());
                }
                // Each attachment contributes its own getJson() entry under Files, in list order.
                customObj.put("Files", arrayObj);
            }
            customObj.put("Title", record.getContent());
            customObj.put("UserId", jyUser.getPersonid());
            customObj.put("UserType", jyUser.getUsertype());
            customObj.put("UserName", jyUser.getName());

            //自定义JSON整理
            JSONObject customFulObjObj = new JSONObject();
            // The inner object is stored in actionParam as a serialized string, so receivers have
            // to parse the JSON twice.
            customFulObjObj.put("userAction", 888666896);
            customFulObjObj.put("actionParam", customObj.toString());
            // String.getBytes() uses the platform default charset.
            elem.setData(customFulObjObj.toString().getBytes());
        } catch (Exception e) {
            // If building the JSON fails, the element is still added and sent without data.
            e.printStackTrace();
        }
        message.addElement(elem);

        MessageSenderUtils.getInstance().sendMessage(conversation, message, new MessageSenderUtils.SendMessageCallBack() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                // The local id is captured before setMsgId overwrites it, so the success event
                // carries the id the UI already knows.
                String localId = record.getMsgId();
                // The database delete and the record update run only when a listener is set; the
                // success event is posted either way.
                if (listener != null) {
                    DiscussDbOperate.delete(record);
                    record.setState(13);
                    record.setMsgId(timMessage.getSeq() + "");
                    // The IM timestamp is in seconds; multiplying by 1000 gives milliseconds, so
                    // 1700 becomes 1700000.
                    record.setTime(timMessage.timestamp() * 1000L);
                    listener.success(record);
                }

                EventBus.getDefault().post(new EventMsg(localId, "discuss_msg_send_success"));
            }

            @Override
            public void onFail(int i, String s) {
                record.setState(12);
                if (listener != null) listener.fail(i, s);
                DiscussDbOperate.add(record);
                EventBus.getDefault().post(new EventMsg(record.getMsgId(), "discuss_msg_send_fail"));
            }
        });
    }

    /**
     * success receives the updated record; fail receives -10 with the exception message for upload
     * failures, or the IM SDK's code and text for send failures.
     */
    public interface Listener {

        void success(DiscussChatRecord record);

        void fail(int i, String s);
    }

}
