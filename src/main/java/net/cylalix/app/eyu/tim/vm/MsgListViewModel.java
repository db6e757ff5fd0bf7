package net.cylalix.app.eyu.tim.vm;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The class message list of the Messages tab: the latest message of each category (notices, work,
 * approvals, ...) and the class discussions, items set on top first, then newest first. Loads the
 * local database at once and again after the server's new messages are stored.
 */
public class MsgListViewModel extends AndroidViewModel {

    private final MutableLiveData<List<Object>> liveData = new MutableLiveData<>();
    private ExecutorService pool = Executors.newSingleThreadExecutor();

    public MsgListViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<Object>> getLiveData(BaseActivity activity) {
        return liveData;
    }

    /**
     * Shows what is stored, then asks the server for what is new.
     */
    public void firstLoadMsgList() {
        execute(this::loadLocal);
        JyUser user = EyuApplication.I.getJyUser();
        if (user != null) loadMsgList(user.getImIdentifier());
    }

    /**
     * Fetches and stores the server's new messages for the user named by flag (the IM identifier),
     * then shows the list again; a flag of another user (after a switch of account) is ignored.
     */
    public void loadMsgList(String flag) {
        JyUser user = EyuApplication.I.getJyUser();
        if (user == null || flag == null || !flag.equals(user.getImIdentifier())) return;
        MsgListUtils.getInstance().getMsgListAndSave(ok -> execute(this::loadLocal));
    }

    public void clear() {
        if (pool != null) pool.shutdownNow();
        pool = null;
    }

    private void execute(Runnable task) {
        if (pool != null && !pool.isShutdown()) pool.execute(task);
    }

    private void loadLocal() {
        NewMessageListBeanDao msgDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        ClassMessageBeanDao discussDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
        List<Object> data = new ArrayList<>();
        for (NewMessageListBean bean : rebuildData(NewMessageListBean.getAllValidateDataList(msgDao))) {
            String identifier = MessageDisturb.getIdentifierByType(bean.type);
            bean.disturb = MessageDisturb.isDisturb(null, identifier);
            TopChatBean top = TopChatBean.getTopBeanByIdentifier(null, identifier);
            bean.opTopTime = top != null && top.getIsTop() ? top.getOperateTime() : 0;
            data.add(bean);
        }
        discussDao.detachAll();
        for (ClassMessageBean bean : discussDao.queryBuilder()
                .where(ClassMessageBeanDao.Properties.Subject.isNotNull(), ClassMessageBeanDao.Properties.DelType.eq(0)).list()) {
            TopChatBean top = TopChatBean.getTopBeanByIdentifier(null, bean.getDiscussionId());
            bean.opTopTime = top != null && top.getIsTop() ? top.getOperateTime() : 0;
            data.add(bean);
        }
        Collections.sort(data, (o1, o2) -> {
            int top = Long.compare(topTime(o2), topTime(o1));
            return top != 0 ? top : Long.compare(time(o2), time(o1));
        });
        liveData.postValue(data);
    }

    private static long topTime(Object o) {
        return o instanceof ClassMessageBean ? ((ClassMessageBean) o).opTopTime : ((NewMessageListBean) o).opTopTime;
    }

    private static long time(Object o) {
        return o instanceof ClassMessageBean ? ((ClassMessageBean) o).getMessageTime() : ((NewMessageListBean) o).getCreateTime();
    }

    /**
     * One row per business item: messages of the same type and business id (a notice sent again,
     * a task updated) collapse into the newest, which carries how many of them are unread.
     */
    public static List<NewMessageListBean> rebuildData(List<NewMessageListBean> list) {
        Map<String, NewMessageListBean> rows = new LinkedHashMap<>();
        if (list == null) return new ArrayList<>();
        for (NewMessageListBean bean : list) {
            String key = bean.businessId == null ? "#" + System.identityHashCode(bean) : bean.type + "|" + bean.businessId;
            NewMessageListBean row = rows.get(key);
            if (row == null) {
                rows.put(key, bean);
            } else {
                int unread = row.count + (bean.isRead ? 0 : 1);
                if (bean.getCreateTime() > row.getCreateTime()) {
                    rows.put(key, bean);
                    row = bean;
                }
                row.count = Math.max(row.count, unread);
            }
        }
        return new ArrayList<>(rows.values());
    }
}
