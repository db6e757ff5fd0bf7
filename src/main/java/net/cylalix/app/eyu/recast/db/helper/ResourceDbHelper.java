/*
 * Stores netdisk ResourcesBean rows in one table, split by subType: 0 for recent uploads and 1 for
 * the user's own resources. Each save method wraps its work in an OnFlowableRun, passes it to
 * FlowableCreator.create and subscribes at once. It tags the beans, deletes that subType's rows
 * and inserts the new list, so each group is replaced as a whole. The get methods return Flowables
 * that query one group. updateResource and deleteResource run directly and match rows by ContentId
 * across both groups.
 */
package net.cylalix.app.eyu.recast.db.helper;

import io.reactivex.Flowable;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ResourcesBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

public class ResourceDbHelper {

    //最近上传,作为subType=0保存在数据库
    public static void saveRecentUploadList(final List<ResourcesBean> list) {
        // The Flowable is subscribed here with no consumer, so the caller gets nothing back and
        // the Boolean result is discarded.
        FlowableCreator.create(new FlowableCreator.OnFlowableRun<Boolean>() {
            @Override
            public Boolean run() {
                // Tagging comes before the insert so the next save can find and replace this
                // group; for example, a list of three beans all get subType 0.
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSubType(0);
                    }
                }
                ResourcesBeanDao resourcesBeanDao = DbManager.getDaoSession(EyuApplication.context).getResourcesBeanDao();
                if (list == null) {
                    return false;
                }
                // Clears only subType 0 rows, leaving subType 1 untouched; an empty list therefore
                // empties the group. The delete runs as SQL without detaching entities already
                // held by the session.
                resourcesBeanDao.queryBuilder()
                        .where(ResourcesBeanDao.Properties.SubType.eq(0))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                // A null list returns before the delete, so stored rows are kept.
                resourcesBeanDao.insertInTx(list);
                return true;
            }
        }).subscribe();
    }

    //我的资源,作为subType=1保存在数据库
    public static void saveMyResourceList(final List<ResourcesBean> list) {
        FlowableCreator.create(new FlowableCreator.OnFlowableRun<Boolean>() {
            @Override
            public Boolean run() {
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSubType(1);
                    }
                }
                ResourcesBeanDao resourcesBeanDao = DbManager.getDaoSession(EyuApplication.context).getResourcesBeanDao();
                if (list == null) {
                    return false;
                }
                // Only subType 1 rows are replaced, so a bean saved through both methods is stored
                // twice, once per subType.
                resourcesBeanDao.queryBuilder()
                        .where(ResourcesBeanDao.Properties.SubType.eq(1))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                resourcesBeanDao.insertInTx(list);
                return true;
            }
        }).subscribe();
    }

    public static Flowable<List<ResourcesBean>> getRecentUploadList() {
        return FlowableCreator.create(new FlowableCreator.OnFlowableRun<List<ResourcesBean>>() {
            @Override
            public List<ResourcesBean> run() {
                ResourcesBeanDao resourcesBeanDao = DbManager.getDaoSession(EyuApplication.context).getResourcesBeanDao();
                // Returns every subType 0 row, with no other filter.
                return resourcesBeanDao.queryBuilder()
                        .where(ResourcesBeanDao.Properties.SubType.eq(0)).list();
            }
        });
    }

    public static Flowable<List<ResourcesBean>> getMyResourceList() {
        return FlowableCreator.create(new FlowableCreator.OnFlowableRun<List<ResourcesBean>>() {
            @Override
            public List<ResourcesBean> run() {
                ResourcesBeanDao resourcesBeanDao = DbManager.getDaoSession(EyuApplication.context).getResourcesBeanDao();
                // Unlike getRecentUploadList, this also drops rows whose IsFirstFile is true.
                return resourcesBeanDao.queryBuilder().where(ResourcesBeanDao.Properties.SubType.eq(1),
                        ResourcesBeanDao.Properties.IsFirstFile.eq(false)).list();
            }
        });
    }

    /**
     * Runs on the calling thread. It copies the stored row id onto the passed bean, so that update
     * targets that row. If no row has this ContentId, nothing happens. Every row with this
     * ContentId is updated, keeping its own subType.
     */
    public static void updateResource(ResourcesBean resourcesBean) {
        ResourcesBeanDao resourcesBeanDao = DbManager.getDaoSession(EyuApplication.context).getResourcesBeanDao();
        List<ResourcesBean> rows = resourcesBeanDao.queryBuilder().where(ResourcesBeanDao.Properties.ContentId.eq(resourcesBean.getContentId())).list();
        for (ResourcesBean res : rows) {
            // The same bean object is reused for each match, so after the loop it carries the id
            // and subType of the last matching row.
            resourcesBean.setId(res.getId());
            resourcesBean.setSubType(res.getSubType());
            resourcesBeanDao.update(resourcesBean);
        }
    }

    /**
     * Runs on the calling thread and uses only the bean's ContentId.
     */
    public static void deleteResource(ResourcesBean resourcesBean) {
        ResourcesBeanDao resourcesBeanDao = DbManager.getDaoSession(EyuApplication.context).getResourcesBeanDao();
        // Deletes every row with that ContentId, whichever subType it belongs to.
        resourcesBeanDao.queryBuilder().where(ResourcesBeanDao.Properties.ContentId.eq(resourcesBean.getContentId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    private static void addList(List<ResourcesBean> resourcesBeans) {
        ResourcesBeanDao resourcesBeanDao = DbManager.getDaoSession(EyuApplication.context).getResourcesBeanDao();
        // insertOrReplaceInTx replaces rows whose primary key matches and inserts the rest, all in
        // one transaction; each bean keeps the subType it already carries.
        resourcesBeanDao.insertOrReplaceInTx(resourcesBeans);
    }
}
