/*
 * Lists the video messages of one conversation for a search screen, grouped under month headers.
 * init stores the conversation identifier and getLiveData creates the holder. loadVideos takes the
 * host activity as an argument, queries msg type 10 rows newest first, builds header and item
 * entries and posts them to the LiveData. Long-pressing an item hands the message to a shared
 * video menu.
 */
package net.cylalix.app.eyu.tim.timApp.search.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.blankj.utilcode.util.TimeUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.util.FileMenuUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class SearchVideoViewModel extends ViewModel {
    /**
     * Created lazily by getLiveData. loadVideos posts to it directly, so getLiveData must be
     * called first.
     */
    private MutableLiveData<List<StickyHeadEntity<ChatMessage>>> msgLiveData;
    /**
     * Only filters the query. Unlike the image and file view models, this class stores no
     * activity.
     */
    String identifier;

    public SearchVideoViewModel() {
    }

    /**
     * Returns this for chaining. Call it before loadVideos, whose query reads identifier.
     */
    public SearchVideoViewModel init(String identifier){
        this.identifier = identifier;
        return this;
    }

    public synchronized MutableLiveData<List<StickyHeadEntity<ChatMessage>>> getLiveData(){
        if(msgLiveData == null){
            msgLiveData = new MutableLiveData<>();
        }
        return msgLiveData;
    }

    /**
     * The activity is taken per call. It ends the stream on its DESTROY event and builds the
     * subscriber.
     */
    public void loadVideos(BaseActivity activity){
        FlowableCreator.create(new FlowableCreator.OnFlowableRun<Boolean>() {
            @Override
            public Boolean run() {
                List<ChatMessage> messageList = DbManager.getDaoSession().getChatMessageDao().queryBuilder()
                        .where(ChatMessageDao.Properties.Identifier.eq(identifier))
                        .where(ChatMessageDao.Properties.MsgType.eq(10))
                        .orderDesc(ChatMessageDao.Properties.Time)
                        .list();

                // Rows come newest first, and a header (type 2, no message, index 0) opens each
                // new year-month. Items are numbered from 0 within their month. The first row
                // always opens a header since d_year starts at 0.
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
                // An empty query result posts an empty list. The subscriber ignores the returned
                // Boolean.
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
     * Year-month text with a two-digit month, shared by a header and its items.
     */
    private String getHeadStr(long time){
        return TimeUtils.millis2String(time, new SimpleDateFormat( "yyyy-MM"));
    }

    /**
     * Passes null as the third argument and leaves the menu and its actions to FileMenuUtil.
     */
    public void onItemLongClick(BaseActivity context, ChatMessage chatMessage) {
        FileMenuUtil.showChatVideoDialog(context, chatMessage, null);
    }

}
