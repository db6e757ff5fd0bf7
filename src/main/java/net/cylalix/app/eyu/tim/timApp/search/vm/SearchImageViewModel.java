/*
 * Lists the image messages of one conversation, grouped under month headers, and offers long-press
 * actions on them. After init and getLiveData, loadImgs queries msg type 3 rows and posts header
 * and item entries to the LiveData. For a pressed item, getImageUrl and getImagePath choose where
 * to fetch the image and where it lives on disk. saveNetdisk, which the file search view model
 * also calls, and savePhoto reuse a file already at that path or download it there first.
 * saveNetdisk then queues the file for upload, and savePhoto registers it with the media scanner.
 */
package net.cylalix.app.eyu.tim.timApp.search.vm;

import android.app.Dialog;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.FileUtil;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.util.FileMenuUtil;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class SearchImageViewModel extends ViewModel {
    /**
     * Created lazily by getLiveData. loadImgs posts to it without a null check, so getLiveData
     * must run first.
     */
    private MutableLiveData<List<StickyHeadEntity<ChatMessage>>> msgLiveData;
    String identifier;
    BaseActivity activity;

    public SearchImageViewModel() {
    }

    /**
     * Stores the conversation identifier and activity that loadImgs and the long-press handler
     * read, and returns this for chaining.
     */
    public SearchImageViewModel init(BaseActivity activity, String identifier){
        this.identifier = identifier;
        this.activity = activity;
        return this;
    }

    /**
     * Synchronized lazy creation, so every caller gets the same holder.
     */
    public synchronized MutableLiveData<List<StickyHeadEntity<ChatMessage>>> getLiveData(){
        if(msgLiveData == null){
            msgLiveData = new MutableLiveData<>();
        }
        return msgLiveData;
    }

    public void loadImgs(){
        FlowableCreator.create(new FlowableCreator.OnFlowableRun<Boolean>() {
            @Override
            public Boolean run() {
                // Selects rows of this conversation with msg type 3, newest first. The two where
                // calls are combined with AND.
                List<ChatMessage> messageList = DbManager.getDaoSession().getChatMessageDao().queryBuilder()
                        .where(ChatMessageDao.Properties.Identifier.eq(identifier))
                        .where(ChatMessageDao.Properties.MsgType.eq(3))
                        .orderDesc(ChatMessageDao.Properties.Time)
                        .list();
                // Uses the same month grouping as the file list. A header (type 2, no message)
                // starts each new year-month, and index numbers the items from 0 within it. The
                // first row always opens a header because d_year starts at 0.
                int d_year = 0, d_month = 0, index = 0;
                List<StickyHeadEntity<ChatMessage>> data = new ArrayList<>();
                if(EmptyUtils.isNotEmpty(messageList)){
                    for(int i=0; i<messageList.size(); i++){
                        ChatMessage cm = messageList.get(i);
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(cm.getTime());//传入毫秒
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH);
                        if(d_year != year || d_month != month){
                            d_year = year;
                            d_month = month;
                            StickyHeadEntity<ChatMessage> stickyHeadEntity = new StickyHeadEntity<>(null ,2, 0, getHeadStr(cm.getTime()));
                            data.add(stickyHeadEntity);
                            index = 0;
                        }
                        StickyHeadEntity<ChatMessage> stickyHeadEntity = new StickyHeadEntity<>(cm, 1, index, getHeadStr(cm.getTime()));
                        data.add(stickyHeadEntity);
                        index++;
                    }
                }
                // postValue is usable from any thread. An empty result posts an empty list, and
                // the subscriber ignores the Boolean.
                msgLiveData.postValue(data);
                return true;
            }
        }).compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<Boolean>(activity) {
                    @Override
                    public void doOnNext(Boolean aBoolean) {

                    }
                });
    }


    /**
     * Year-month label shared by a header and the items beneath it.
     */
    private String getHeadStr(long time){
        return TimeUtils.millis2String(time, new SimpleDateFormat( "yyyy-MM"));
    }

    /**
     * Adds save to phone on top of the file menu's choices. Every branch matches the chosen text
     * against the same string resources used to build the list.
     */
    public void onItemLongClick(BaseActivity context, ChatMessage chatMessage) {
        List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.chat_forward));
        list.add(context.getString(R.string.chat_save_netdisk));
        list.add(context.getString(R.string.chat_save_img));
        list.add(context.getString(R.string.chat_view_msg));
        MessageDialogUtils.showOperateDialog(context, list, (dialog,text) -> {
            ((Dialog) dialog).dismiss();
            if(context.getString(R.string.chat_forward).equals(text)){
                ArrayList<ChatMessage> chatMessages = new ArrayList<>();
                chatMessages.add(chatMessage);
                String sourceName = "群聊";

                ChooseContactActivity.forChatForward(chatMessages, sourceName);

            }else if(context.getString(R.string.chat_save_netdisk).equals(text)){
                // URL and path come from the same message, so a copy already on disk is reused
                // instead of downloaded again.
                saveNetdisk(getImageUrl(chatMessage), getImagePath(chatMessage));
            }else if(context.getString(R.string.chat_save_img).equals(text)){
                savePhoto(context, getImageUrl(chatMessage), getImagePath(chatMessage));
            }else if(context.getString(R.string.chat_view_msg).equals(text)){
                //跳转原消息
                GroupChatActivity.navToChat(context, identifier, null, chatMessage.getSeq());
            }
        });
    }

    /**
     * 保存到网盘 和图片文件统一逻辑
     */
    public static void saveNetdisk(String url, String path){
        // This toast shows before the path check, so a null path shows two toasts in a row.
        ToastUtil.showToast("正在保存...");
        if(path == null){
            ToastUtil.showToast("文件下载失败");
            return;
        }
        // An existing file is queued for upload directly. Otherwise it is downloaded to path and
        // the downloaded file is queued, with a failure toast if the download fails.
        if(FileUtils.isFileExists(path)){
            NetdiskUploadManager.instance().addUploadFile(new File(path));
        }else{
            // The download completes asynchronously, so saveNetdisk returns before the upload is
            // queued.
            new HttpUtils().download(url, path, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    File mFile = responseInfo.result;
                    NetdiskUploadManager.instance().addUploadFile(mFile);
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtil.showToast("文件下载失败");
                }
            });
        }
    }

    /**
     * 保存到手机图片文件
     */
    public static void savePhoto(BaseActivity activity, String url, String path){
        // A null path, which getResourcePath returns for a name outside the resources directory,
        // ends here with the failure toast.
        if(path == null){
            ToastUtil.showToast("文件下载失败");
            return;
        }
        // Whether the file was already there or has just been downloaded, the same toast and a
        // media scan of path follow.
        if(FileUtils.isFileExists(path)){
            ToastUtil.showToast("已保存到手机");
            FileMenuUtil.scanMedia(activity, path);
        }else{
            new HttpUtils().download(url, path, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    ToastUtil.showToast("已保存到手机");
                    FileMenuUtil.scanMedia(activity, path);
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtil.showToast("文件下载失败");
                }
            });
        }
    }

    /**
     * For msg type 3, uses the stored path if that file exists, otherwise a cache file named by
     * the MD5 of the content plus .jpg. The content is the URL that getImageUrl returns, so the
     * same image always maps to the same cache name. Other types use the extra bean's local path
     * if it exists, otherwise a resources path, which can be null.
     */
    public String getImagePath(ChatMessage message){
        String path;
        if(message.getMsgType() == 3){
            if(FileUtils.isFileExists(message.getPath())){
                path = message.getPath();
            }else{
                path = FileUtil.getCacheFilePath(MD5.getMD5String(message.getContent()) + ".jpg");
            }
        }else{
            GuidanceExtraBean extraBean = message.getExtraBean();
            // Unlike the file view model, this checks that localPath exists on disk before using
            // it.
            if(FileUtils.isFileExists(extraBean.localPath)){
                path = extraBean.localPath;
            }else{
                //文件名缺少后缀时补上后缀
                if(TextUtils.isEmpty(extraBean.getResourceExt())
                        || extraBean.getResourceName().endsWith("."+extraBean.getResourceExt())){
                    // Example: name photo with ext png becomes photo.png. The name photo.png with
                    // ext png, or any name with an empty ext, is kept as is.
                    path = getResourcePath(extraBean.getResourceName());
                }else{
                    path = getResourcePath(extraBean.getResourceName()+"."+extraBean.getResourceExt());
                }
            }
        }
        return path;
    }

    /**
     * Applies the same containment check as in SearchFileViewModel. The built path is returned
     * only if its canonical form lies inside the resources directory, otherwise null, including
     * when canonicalising throws.
     */
    private static String getResourcePath(String fileName){
        // Fully qualified because the imported FileUtil is a different class with the same simple
        // name.
        String dir = net.cylalix.app.eyu.utils.FileUtil.getResourcesFilePath();
        String path = dir + File.separator + fileName;
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if(target.startsWith(base + File.separator)){
                return path;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Msg type 3 keeps the download URL in its content. Other types take it from the extra bean.
     */
    public String getImageUrl(ChatMessage message){
        String url;
        if(message.getMsgType() == 3){
            url = message.getContent();
        }else{
            GuidanceExtraBean extraBean = message.getExtraBean();
            url = extraBean.getDownloadUrl();
        }
        return url;
    }

}
