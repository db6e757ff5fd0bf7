/*
 * Fetches one class discussion per given group id and reports all the results it finds through a
 * single callback, once every lookup has answered.
 */
package net.cylalix.app.eyu.discuss;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;

/**
 * Loads from the server the class discussions not kept locally yet; answers once with those the
 * server knows (the others are left out).
 */
class ClassMessageRequest {
    private final List<String> groupIds;

    ClassMessageRequest(List<String> groupIds) {
        this.groupIds = groupIds;
    }

    void request(ChatUtils.CallBack<List<ClassMessageBean>> callBack) {
        List<ClassMessageBean> beans = new ArrayList<>();
        // An empty id list answers at once; without this, the counter would never reach 0 and the
        // callback would never fire.
        if (groupIds.isEmpty()) {
            callBack.doNext(beans);
            return;
        }
        AtomicInteger left = new AtomicInteger(groupIds.size());
        for (String groupId : groupIds) {
            DiscussRelativeInterfaceUtils.getClassMessageBeanByGroupId(groupId, bean -> {
                synchronized (beans) {
                    if (bean != null) {
                        beans.add(bean);
                    }
                }
                // Only the lookup that takes the counter to 0 answers, so the callback fires once,
                // with beans in arrival order rather than groupIds order. For example, 3 ids with
                // one null result give 2 beans.
                if (left.decrementAndGet() == 0) {
                    callBack.doNext(beans);
                }
            });
        }
    }
}
