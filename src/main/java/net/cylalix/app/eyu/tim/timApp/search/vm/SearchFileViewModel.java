/*
 * Lists the file messages of one conversation for a search screen, grouped under month headers,
 * and offers actions on a long-pressed item. After init stores the conversation identifier and
 * host activity and getLiveData creates the holder, loadFiles queries the local chat message
 * table. It turns each row into a header or item entry and posts the flat list to the LiveData.
 * onItemLongClick shows a menu whose choices forward the message, save its file to the network
 * disk through SearchImageViewModel.saveNetdisk, or open the chat at the message's sequence.
 */
package net.cylalix.app.eyu.tim.timApp.search.vm;

import android.app.Dialog;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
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
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class SearchFileViewModel extends ViewModel {
    /**
     * Created lazily by getLiveData. loadFiles posts to it directly, so getLiveData must have been
     * called before loadFiles runs its query.
     */
    private MutableLiveData<List<StickyHeadEntity<ChatMessage>>> msgLiveData;
    /**
     * Conversation key. It filters the query and is passed to navToChat when jumping to the
     * original message.
     */
    String identifier;
    /**
     * Host activity. loadFiles ends the query stream on its DESTROY event and hands it to the
     * subscriber.
     */
    BaseActivity activity;

    public SearchFileViewModel() {
    }

    /**
     * Returns this so construction and setup can chain. Call it before loadFiles, which reads both
     * fields.
     */
    public SearchFileViewModel init(BaseActivity activity, String identifier){
        this.identifier = identifier;
        this.activity = activity;
        return this;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two holders and leave an observer
     * on one that never receives data.
     */
    public synchronized MutableLiveData<List<StickyHeadEntity<ChatMessage>>> getLiveData(){
        if(msgLiveData == null){
            msgLiveData = new MutableLiveData<>();
        }
        return msgLiveData;
    }

    public void loadFiles(){
        FlowableCreator.create(new FlowableCreator.OnFlowableRun<Boolean>() {
            @Override
            public Boolean run() {
                // Selects rows of this conversation that are msg_type 4, or msg_type 5 with
                // custom_type 888666892, newest first. The four placeholders are bound in order
                // from where.
                String selection = "where IDENTIFIER = ? and ((msg_type = ? ) or (msg_type = ? and custom_type = ?)) order by time desc";
                String[] where = new String[4];
                where[0] = identifier;
                //特指文件 文件批量
                where[1] = String.valueOf(4);
                where[2] = String.valueOf(5);
                where[3] = String.valueOf(888666892);
                List<ChatMessage> messageList = DbManager.getDaoSession().getChatMessageDao().queryRaw(selection,where);

                // d_year and d_month track the month of the last header. index counts items within
                // that month and restarts at 0 after each header.
                int d_year = 0, d_month = 0, index = 0;
                List<StickyHeadEntity<ChatMessage>> data = new ArrayList<>();
                if(EmptyUtils.isNotEmpty(messageList)){
                    for(int i=0; i<messageList.size(); i++){
                        ChatMessage cm = messageList.get(i);
                        // These rows keep their name and size in the extra bean. They are copied
                        // onto the message's own file name and size fields so every entry carries
                        // them the same way.
                        if(cm.getCustomType() == 888666892){
                            GuidanceExtraBean extraBean = cm.getExtraBean();
                            cm.setFileName(extraBean.getResourceName());
                            cm.setFileSize(extraBean.getResourceSize());
                        }
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(cm.getTime());//传入毫秒
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH);
                        // Rows arrive newest first, so a change of year or month starts a new
                        // group. Example: two messages from one month followed by one from the
                        // month before yield header, item 0, item 1, header, item 0. Since d_year
                        // starts at 0, the first row always opens a header.
                        if(d_year != year || d_month != month){
                            d_year = year;
                            d_month = month;
                            // Header entry: no message, type 2, index 0, labelled with the month
                            // text.
                            StickyHeadEntity<ChatMessage> stickyHeadEntity = new StickyHeadEntity<>(null ,2, 0, getHeadStr(cm.getTime()));
                            data.add(stickyHeadEntity);
                            index = 0;
                        }
                        StickyHeadEntity<ChatMessage> stickyHeadEntity = new StickyHeadEntity<>(cm, 1, index, getHeadStr(cm.getTime()));
                        data.add(stickyHeadEntity);
                        index++;
                    }
                }
                // postValue may be called from any thread. An empty or missing query result posts
                // an empty list rather than nothing.
                msgLiveData.postValue(data);
                // The subscriber below ignores this Boolean, so data reaches observers only
                // through the LiveData.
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
     * Formats the timestamp as a four-digit year, a dash and a two-digit month. Each header and
     * each item carries this text.
     */
    private String getHeadStr(long time){
        return TimeUtils.millis2String(time, new SimpleDateFormat( "yyyy-MM"));
    }

    /**
     * Builds a path in the resources directory and returns it only if its canonical form stays
     * inside that directory. Otherwise, or when canonicalising throws, it returns null. Example:
     * a.pdf gives dir/a.pdf and passes, while ../a.pdf resolves into the parent directory and
     * yields null.
     */
    private static String getResourcePath(String fileName){
        String dir = FileUtil.getResourcesFilePath();
        String path = dir + File.separator + fileName;
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator stops a sibling directory whose name merely begins with the
            // same text from passing the check.
            if(target.startsWith(base + File.separator)){
                return path;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Offers forward, save to network disk and view original. The handler compares the chosen text
     * with the same string resources, so the menu labels and the checks must stay in step.
     */
    public void onItemLongClick(BaseActivity context, ChatMessage chatMessage) {
        List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.chat_forward));
        list.add(context.getString(R.string.chat_save_netdisk));
        list.add(context.getString(R.string.chat_view_msg));
        MessageDialogUtils.showOperateDialog(context, list, (dialog,text) -> {
            ((Dialog) dialog).dismiss();
            if(context.getString(R.string.chat_forward).equals(text)){
                ArrayList<ChatMessage> chatMessages = new ArrayList<>();
                chatMessages.add(chatMessage);
                String sourceName = "群聊";

                ChooseContactActivity.forChatForward(chatMessages, sourceName);

            }else if(context.getString(R.string.chat_save_netdisk).equals(text)){
                String path;
                GuidanceExtraBean extraBean = chatMessage.getExtraBean();
                // An empty localPath makes the code build a path in the resources directory from
                // the resource name. A non-empty localPath is used as is, whether or not that file
                // exists.
                if(TextUtils.isEmpty(extraBean.localPath)){
                    //文件名缺少后缀时补上后缀
                    if(TextUtils.isEmpty(extraBean.getResourceExt())
                            || extraBean.getResourceName().endsWith("."+extraBean.getResourceExt())){
                        // Example: name report with ext pdf takes the else branch and becomes
                        // report.pdf. The name report.pdf with ext pdf, or any name with an empty
                        // ext, is used unchanged.
                        path = getResourcePath(extraBean.getResourceName());
                    }else{
                        path = getResourcePath(extraBean.getResourceName()+"."+extraBean.getResourceExt());
                    }
                }else{
                    path = extraBean.localPath;
                }
                // A null path from getResourcePath makes saveNetdisk show the failure toast and
                // stop.
                SearchImageViewModel.saveNetdisk(extraBean.getDownloadUrl(), path);
            }else if(context.getString(R.string.chat_view_msg).equals(text)){
                //跳转原消息
                GroupChatActivity.navToChat(context, identifier, null, chatMessage.getSeq());
            }
        });
    }

}
