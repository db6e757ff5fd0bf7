/*
 * Keeps a table of local paths for images and files received in chat, one row per message unique
 * id and tagged with the conversation peer. saveImageAndFile wraps a TIM message via
 * MessageFactory, asks the image or file message to save its content on an IO thread, and records
 * the returned path through saveBean. deleteCache removes a conversation's files from disk and
 * then its rows. getChatImageOrFileByIdentifier queries on an IO thread and hands the list to the
 * callback on the main thread.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import com.lidroid.xutils.db.annotation.Unique;
import com.tencent.imsdk.TIMMessage;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatImageAndFileBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * 保存接收消息中的图片和文件
 */
public class ChatImageAndFileBean {
    public Long _id;

    /**
     * Marked unique; saveBean writes with insertOrReplace.
     */
    @Unique
    public long msgId;
    public String identifier;//会话标识
    public String url;//图片，文件的路径
    public long createTime;
    public int type;//1:图片，2：文件

    public ChatImageAndFileBean(Long _id, long msgId, String identifier, String url, int type, long createTime) {
        this._id = _id;
        this.msgId = msgId;
        this.identifier = identifier;
        this.url = url;
        this.type = type;
        this.createTime = createTime;
    }

    public ChatImageAndFileBean() {

    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * 保存图片和文件
     */
    public static void saveImageAndFile(final TIMMessage timMessage) {
        // A null message is ignored, as is any message that is neither an ImageMessage nor a
        // FileMessage.
        if (timMessage != null) {
            final ChatImageAndFileBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getChatImageAndFileBeanDao();
            final Message msg = MessageFactory.getMessage(timMessage);
            if(msg instanceof ImageMessage){
                // subscribeOn(io) makes saveImage start on an IO thread; the emitted boolean only
                // reports whether a path came back.
                Flowable.create(new FlowableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final FlowableEmitter<Boolean> e) throws Exception {
                        ((ImageMessage) msg).saveImage(new ChatUtils.CallBack<String>() {
                            @Override
                            public void doNext(final String path) {

                                // An empty or null path means nothing was saved, so no row is
                                // written.
                                if (!EmptyUtils.isEmpty(path)) {
                                    // The row takes the conversation peer as identifier, type 1,
                                    // the message unique id, and the timestamp converted from
                                    // seconds to milliseconds.
                                    saveBean(dao,timMessage.getConversation().getPeer(), path, 1, timMessage.getMsgUniqueId(), timMessage.timestamp() * 1000);
                                }

                                e.onNext(!EmptyUtils.isEmpty(path));
                            }
                        });
                    }

                }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean s) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        Log.e("保存图片失败");
                    }
                });
            }else if(msg instanceof FileMessage){
                Flowable.create(new FlowableOnSubscribe<Boolean>(){
                    @Override
                    public void subscribe(final FlowableEmitter<Boolean> e) throws Exception {
                        ((FileMessage) msg).saveFile(new ChatUtils.CallBack<String>() {
                            @Override
                            public void doNext(final String path) {

                                if (!EmptyUtils.isEmpty(path)) {
                                    // Same recording as for images, with type 2 for files.
                                    saveBean(dao,timMessage.getConversation().getPeer(), path, 2, timMessage.getMsgUniqueId(),timMessage.timestamp() * 1000);
                                }

                                e.onNext(!EmptyUtils.isEmpty(path));
                            }
                        });
                    }
                }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean s) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        Log.e("保存文件失败");
                    }
                });
            }
        }
    }

    /**
     * A null DAO falls back to the application session's DAO before the row is inserted or
     * replaced.
     */
    public static void saveBean(ChatImageAndFileBeanDao dao,String identifier, String path, int type, long msgId, long createTime) {
        ChatImageAndFileBean saveBean = new ChatImageAndFileBean();
        saveBean.setIdentifier(identifier);
        saveBean.setMsgId(msgId);
        saveBean.setUrl(path);
        saveBean.setCreateTime(createTime);
        saveBean.setType(type);
        if (dao == null) {
            dao = DbManager.getDaoSession(EyuApplication.I).getChatImageAndFileBeanDao();
        }
        dao.insertOrReplace(saveBean);
    }

    /**
     * 当清空会话，或者删除时，清空缓存
     */
    public static void deleteCache(String identifier) {
        final ChatImageAndFileBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getChatImageAndFileBeanDao();
        // Collects every row of the conversation; when there are none, nothing is touched.
        List<ChatImageAndFileBean> list = dao.queryBuilder().where(ChatImageAndFileBeanDao.Properties.Identifier.eq(identifier)).list();
        if (!EmptyUtils.isEmpty(list)) {
            for (ChatImageAndFileBean bean : list) {
                // Failures are swallowed per file, so one bad path, including a null url, does not
                // stop the remaining deletions or the row removal.
                try {
                    File file = new File(bean.url);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {

                }
            }
            //删除数据库记录
            dao.deleteInTx(list);
        }
    }

    /**
     * 根据会话identifier获取聊天中文件或者图片
     */
    public static void getChatImageOrFileByIdentifier(final String identifier,
                                                      final ChatUtils.CallBack<List<ChatImageAndFileBean>> callBack) {
        final ChatImageAndFileBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getChatImageAndFileBeanDao();
        // The query runs on an IO thread and the result is delivered on the main thread.
        Flowable.create(new FlowableOnSubscribe<List<ChatImageAndFileBean>>() {
            @Override
            public void subscribe(FlowableEmitter<List<ChatImageAndFileBean>> e) throws Exception {
                e.onNext(dao.queryBuilder().where(ChatImageAndFileBeanDao.Properties.Identifier.eq(identifier)).list());
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<ChatImageAndFileBean>>() {
                    @Override
                    public void doOnNext(List<ChatImageAndFileBean> beans) {
                        // A null callback is tolerated; the query result is then discarded.
                        if (callBack != null)
                            callBack.doNext(beans);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });

    }
}
