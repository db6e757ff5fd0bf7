/*
 * Lists a chat's audio items under year-month headers for a sticky-header list and offers actions
 * on a long-pressed item. loadAudios reads the chat's stored messages, newest first: type 4 files
 * ending in .mp3 or .wma, plus type 5 messages of custom type 888666892 whose resource extension
 * MediaUtils accepts. It turns them into header and item entities and posts them to the LiveData.
 * init must run first, and getLiveData must be called before loadAudios, because the loader posts
 * to the field directly.
 */
package net.cylalix.app.eyu.tim.timApp.search.vm;

import android.app.Dialog;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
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
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class SearchAudioViewModel extends ViewModel {
    String identifier;
    BaseActivity activity;
    private MutableLiveData<List<StickyHeadEntity<ChatMessage>>> msgLiveData;

    public SearchAudioViewModel init(BaseActivity activity, String identifier) {
        this.identifier = identifier;
        this.activity = activity;
        return this;
    }

    /**
     * Lazily creates the LiveData; synchronized so concurrent first calls share one instance.
     */
    public synchronized MutableLiveData<List<StickyHeadEntity<ChatMessage>>> getLiveData() {
        if (msgLiveData == null) {
            msgLiveData = new MutableLiveData<>();
        }
        return msgLiveData;
    }

    public void loadAudios() {
        FlowableCreator.create(new FlowableCreator.OnFlowableRun<Boolean>() {
            @Override
            public Boolean run() {
                String sql = "where IDENTIFIER = ? and ((msg_type = ? and (file_name like ? or file_name like ?)) or (msg_type = ? and custom_type = ?)) order by time desc";
                // The parameter order follows the placeholders: identifier, type 4, the two suffix
                // patterns, type 5, then the custom type.
                String[] params = new String[]{identifier, String.valueOf(4), "%" + ".mp3", "%" + ".wma"
                        , String.valueOf(5), String.valueOf(888666892)};
                List<ChatMessage> messages = DbManager.getDaoSession().getChatMessageDao().queryRaw(sql, params);
                int curYear = 0;
                int curMonth = 0;
                int index = 0;
                List<StickyHeadEntity<ChatMessage>> result = new ArrayList<>();
                if (EmptyUtils.isNotEmpty(messages)) {
                    for (int i = 0; i < messages.size(); i++) {
                        ChatMessage msg = messages.get(i);
                        // Resource name and size are copied into fileName and fileSize so rows can
                        // show them like ordinary files. Unsupported resources are skipped before
                        // grouping, so they never open a header of their own.
                        if (msg.getCustomType() == 888666892) {//缺省资料 转成音频
                            GuidanceExtraBean extra = (GuidanceExtraBean) msg.getExtraBean();
                            if (MediaUtils.isSupportAudio(extra.getResourceExt())) {
                                msg.setFileName(extra.getResourceName());
                                msg.setFileSize(extra.getResourceSize());
                            } else {
                                continue;
                            }
                        }

                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(msg.getTime());
                        int year = c.get(Calendar.YEAR);
                        int month = c.get(Calendar.MONTH);

                        // 按年月分组，每个新的年月插入一个分组头
                        if (curYear != year || curMonth != month) {
                            // curYear starts at 0, so the first kept message always opens a
                            // header. Because rows arrive newest first, each change of year or
                            // month starts a new group; messages from months 4, 4, 3 give header,
                            // item 0, item 1, header, item 0.
                            curYear = year;
                            curMonth = month;
                            // Headers carry no message, type 2 and the year-month text, while
                            // items carry type 1 and their position within the group.
                            result.add(new StickyHeadEntity<>(null, 2, 0, getHeadStr(msg.getTime())));
                            index = 0;
                        }
                        result.add(new StickyHeadEntity<>(msg, 1, index, getHeadStr(msg.getTime())));
                        index++;
                    }
                }
                // An empty query result still posts an empty list.
                msgLiveData.postValue(result);

                return true;
            }
        }).compose(activity.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseSubscriber<Boolean>(activity) {
            @Override
            public void doOnNext(Boolean aBoolean) {
            }
        });
    }

    /**
     * The year-month text serves both as the header label and as the group key carried by every
     * item.
     */
    private String getHeadStr(long time) {
        return TimeUtils.millis2String(time, new SimpleDateFormat("yyyy-MM"));
    }

    /**
     * @description 转发、存到网盘、查看聊天
     **/
    public void onItemLongClick(BaseActivity activity, final ChatMessage chatMessage) {
        // The labels come from string resources, and the chosen item is matched against the same
        // resources, so the display and the dispatch stay in step.
        List<String> operates = new ArrayList<>();
        operates.add(activity.getString(R.string.chat_forward));
        operates.add(activity.getString(R.string.chat_save_netdisk));
        operates.add(activity.getString(R.string.chat_view_msg));
        MessageDialogUtils.showOperateDialog(activity, operates, (obj, item) -> {
            ((Dialog) obj).dismiss();
            if (activity.getString(R.string.chat_forward).equals(item)) {
                ArrayList<ChatMessage> chatMessageList = new ArrayList<>();
                chatMessageList.add(chatMessage);
                ChooseContactActivity.forChatForward(chatMessageList, "群聊");
            } else if (activity.getString(R.string.chat_save_netdisk).equals(item)) {
                GuidanceExtraBean extraBean = (GuidanceExtraBean) chatMessage.getExtraBean();
                final String fileLocalPath;
                // Without a recorded local path, one is built in FileUtil's resources folder from
                // the resource name, adding the extension only when the name lacks it. Name "song"
                // with ext "mp3" gives "song.mp3", while "song.mp3" is kept as it is.
                if (TextUtils.isEmpty(extraBean.localPath)) {
                    if (!TextUtils.isEmpty(extraBean.getResourceExt())
                            && !extraBean.getResourceName().endsWith("." + extraBean.getResourceExt())) {
                        fileLocalPath = FileUtil.getResourcesFilePath() + File.separator + extraBean.getResourceName() + "." + extraBean.getResourceExt();
                    } else {
                        fileLocalPath = FileUtil.getResourcesFilePath() + File.separator + extraBean.getResourceName();
                    }
                } else {
                    fileLocalPath = extraBean.localPath;
                }
                SearchImageViewModel.saveNetdisk(extraBean.getDownloadUrl(), fileLocalPath);
            } else if (activity.getString(R.string.chat_view_msg).equals(item)) {
                // Opens the group chat for this view model's identifier from init, not the
                // method's activity, at the message's seq.
                GroupChatActivity.navToChat(activity, identifier, null, chatMessage.getSeq());
            }
        });
    }
}
