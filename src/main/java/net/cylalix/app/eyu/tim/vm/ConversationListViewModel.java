/*
 * Turns presenter callbacks that carry a conversation list into LiveData updates. Callbacks from
 * firstLoadConversation and loadConversationList are posted as Messages to a Handler, which sets
 * the list on the shared MutableLiveData on the Handler's looper thread. getLiveData must run
 * first, since it creates the LiveData and stores the presenter that the load methods call.
 */
package net.cylalix.app.eyu.tim.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import net.cylalix.app.eyu.tim.presentation.presenter.Conversation2Presenter;

public class ConversationListViewModel extends ViewModel{

    Conversation2Presenter presenter;
    private MutableLiveData<List> liveData;

    //处理来自后台的通信
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.obj!=null&&msg.obj instanceof  List){
                List list = (List) msg.obj;
                liveData.setValue(list);
            }
        }
    };
    public void initPresenter(Conversation2Presenter presenter){
        this.presenter = presenter;
    }

    //延迟加载，这样用户在调用的时候，就这避免了频繁的实例化对象！
    public synchronized MutableLiveData<List> getLiveData(Conversation2Presenter presenter){
        // Each call replaces the presenter but keeps a single LiveData instance.
        if(liveData==null){
            liveData = new MutableLiveData<>();
        }
        initPresenter(presenter);
        return liveData;
    }

    /**
     * 首次加载会话列表
     */
    public void firstLoadConversation(){
        presenter.firstLoad(new Conversation2Presenter.LoadConversationListCallback() {
            @Override
            public void callback(List convList) {
                Message message = Message.obtain();
                message.obj = convList;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 请求会话列表
     */
    public void loadConversationList(String from){
        presenter.requestConversationList(new Conversation2Presenter.LoadConversationListCallback() {
            @Override
            public void callback(List convList) {
                Message message = Message.obtain();
                message.obj = convList;
                handler.sendMessage(message);
            }
        }, from);
    }

    /**
     * Drops queued list messages so that none reach the LiveData afterwards.
     */
    public void clear(){
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

}
