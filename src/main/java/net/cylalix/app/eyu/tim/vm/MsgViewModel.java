package net.cylalix.app.eyu.tim.vm;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.intefac.IMenu;

/**
 * The messages of one category (or the class discussions) split into "todo" (going on) and
 * "done" (ended), read from the local database on its own thread.
 */
public class MsgViewModel extends AndroidViewModel {

    public static final String TODO = "todo";
    public static final String DONE = "done";
    private final MutableLiveData<Map<String, List<? extends IMenu>>> liveData = new MutableLiveData<>();
    private ExecutorService pool;

    public MsgViewModel(@NonNull Application application) {
        super(application);
    }

    public void initThreadPool() {
        if (pool == null || pool.isShutdown()) pool = Executors.newSingleThreadExecutor();
    }

    public void destroyThreadPool() {
        if (pool != null) pool.shutdownNow();
    }

    public MutableLiveData<Map<String, List<? extends IMenu>>> getLiveData() {
        return liveData;
    }

    private void execute(Runnable task) {
        initThreadPool();
        pool.execute(task);
    }

    /**
     * Messages of the type, newest first; a message whose end time has passed is done.
     */
    public void loadData(int type) {
        execute(() -> {
            boolean disturb = MessageDisturb.isDisturb(null, MessageDisturb.getIdentifierByType(type));
            List<NewMessageListBean> todo = new ArrayList<>();
            List<NewMessageListBean> done = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (NewMessageListBean bean : MsgListViewModel.rebuildData(NewMessageListBean.getValidateDataByType(type, false, true, null))) {
                bean.disturb = disturb;
                (bean.getEndTime() > 0 && now >= bean.getEndTime() ? done : todo).add(bean);
            }
            post(todo, done);
        });
    }

    /**
     * The class discussions, newest first; a closed or paused discussion is done.
     */
    public void loadDiscussData() {
        execute(() -> {
            ClassMessageBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
            dao.detachAll();
            List<ClassMessageBean> todo = new ArrayList<>();
            List<ClassMessageBean> done = new ArrayList<>();
            for (ClassMessageBean bean : dao.queryBuilder()
                    .where(ClassMessageBeanDao.Properties.Subject.isNotNull(), ClassMessageBeanDao.Properties.DelType.eq(0))
                    .orderDesc(ClassMessageBeanDao.Properties.MessageTime).list()) {
                ("1".equals(bean.getClose()) || bean.isPause() ? done : todo).add(bean);
            }
            post(todo, done);
        });
    }

    private void post(List<? extends IMenu> todo, List<? extends IMenu> done) {
        Map<String, List<? extends IMenu>> map = new HashMap<>();
        map.put(TODO, todo);
        map.put(DONE, done);
        liveData.postValue(map);
    }
}
