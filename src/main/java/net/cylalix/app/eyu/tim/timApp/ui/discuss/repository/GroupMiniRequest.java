/*
 * Looks up one study-group category by id, then pages through that category's groups and stores
 * one StudyGroupInfo row per group member in the local greenDAO database. The caller makes a
 * GroupMiniRequest and calls start with a Listener. start fetches the category first, because each
 * group page request needs the category's top_org_id and org_id. Each group page is requested only
 * after the previous page's callback has run, so pages arrive one at a time and in order. The
 * static helpers read those stored rows back by category id and user id.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.repository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.StudyGroupInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GroupCategoryMiniResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GroupMiniResult;
import net.cylalix.app.eyu.tim.timApp.model.StudyGroupInfo;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class GroupMiniRequest {

    /**
     * Sent as "id" in the category lookup and as "category_id" in every group page request, and
     * copied into every stored row.
     */
    String categoryId;
    String categoryName;
    /**
     * Stays null until the category lookup succeeds; getGroupMini reads its top_org_id and org_id,
     * so getGroupMini must not run before that.
     */
    GroupCategoryMiniResult.ResultBean.ListBean groupCategoryMiniBean;
    Listener listener;
    public GroupMiniRequest(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * The listener is stored before the first request so that both request stages report to the
     * same object; a second call to start replaces it and begins a new chain.
     */
    public void start(Listener listener) {
        this.listener = listener;
        getGroupCategoryMini();
    }

    private void getGroupCategoryMini() {
        Map<String, String> map = new HashMap<>();
        map.put("id", categoryId);
        HttpApi.Instanse().getContactService().getGroupCategoryMini(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupCategoryMiniResult>() {
                    @Override
                    public void doOnNext(GroupCategoryMiniResult result) {
                        // Proceeds only when the code equals "000000" and count is above zero, and
                        // then uses only the first list entry.
                        if (result != null && "000000".equals(result.getCode())
                                && result.getResult().getCount() > 0) {
                            groupCategoryMiniBean = result.getResult().getList().get(0);
                            categoryName = groupCategoryMiniBean.getCategory_name();
                            getGroupMini(1);
                        } else {
                            // Passes the server message, or null when the response object itself
                            // is null.
                            if (listener != null) {
                                listener.onGroupMiniRequestFail(result != null ? result.getMessage() : null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("获取小组分类失败");
                        if (listener != null) {
                            listener.onGroupMiniRequestFail(null);
                        }
                    }
                });
    }

    /**
     * The first call uses page 1, and each later call adds 1; every request asks for up to 50
     * groups.
     */
    private void getGroupMini(int page) {
        Map<String, String> map = new HashMap<>();
        map.put("category_id", categoryId);
        map.put("page", "" + page);
        map.put("page_size", "50");
        map.put("top_org_id", groupCategoryMiniBean.getTop_org_id());
        map.put("org_id", groupCategoryMiniBean.getOrg_id());
        HttpApi.Instanse().getContactService().getGroupMini(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupMiniResult>() {
                    @Override
                    public void doOnNext(GroupMiniResult result) {
                        if (result != null && "000000".equals(result.getCode())) {
                            if (EmptyUtils.isNotEmpty(result.getResult().getList())) {
                                List<StudyGroupInfo> groupInfoList = new ArrayList<>();
                                // Flattens groups into one row per member: a group with three
                                // members gives three rows with the same group fields and
                                // different user ids and names, and a group with an empty member
                                // list gives no rows.
                                for (int i = 0; i < result.getResult().getList().size(); i++) {
                                    GroupMiniResult.ResultBean.ListBean listBean = result.getResult().getList().get(i);
                                    if (EmptyUtils.isNotEmpty(listBean.getMember_list())) {
                                        for (int ii = 0; ii < listBean.getMember_list().size(); ii++) {
                                            StudyGroupInfo info = new StudyGroupInfo(null, listBean.getId(),
                                                    listBean.getGroup_name(), categoryId, categoryName,
                                                    listBean.getOrg_id(), listBean.getGroup_type(),
                                                    listBean.getCreatetime(), listBean.getUpdatetime(),
                                                    listBean.getMember_list().get(ii).getUser_id(),
                                                    listBean.getMember_list().get(ii).getUser_name());
                                            groupInfoList.add(info);
                                        }
                                    }
                                }
                                // Each page is written in one transaction before the next page is
                                // requested, so pages already stored stay in the database if a
                                // later page fails.
                                DbManager.getDaoSession(EyuApplication.I).getStudyGroupInfoDao()
                                        .insertOrReplaceInTx(groupInfoList);
                            }
                            // Example: page 1 is non-empty and hasMore is true, so page 2 is
                            // requested; page 2 comes back empty or with hasMore false, so success
                            // is reported.
                            if (EmptyUtils.isNotEmpty(result.getResult().getList())
                                    && result.getResult().hasMore()) {
                                getGroupMini(page + 1);
                            } else {
                                if (listener != null) {
                                    listener.onGroupMiniRequestSuccess();
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onGroupMiniRequestFail(result != null? result.getMessage() : null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("获取小组分类失败");
                        if (listener != null) {
                            listener.onGroupMiniRequestFail(null);
                        }
                    }
                });
    }

    /**
     * Joins the category name and group name with "-": category "A" with group "B" gives "A-B".
     * Returns an empty string when no row matches.
     */
    public static String getGroupName(String categoryId, String userId) {
        StudyGroupInfo groupInfo = getGroupInfo(categoryId, userId);
        return groupInfo != null? groupInfo.getCategoryName() + "-" + groupInfo.getGroupName() : "";
    }

    /**
     * Rows are stored per member per group, so a user in two groups of the same category has two
     * matching rows; greenDAO's unique() throws when more than one row matches and returns null
     * when none does.
     */
    public static StudyGroupInfo getGroupInfo(String categoryId, String userId) {
        StudyGroupInfo groupInfo = DbManager.getDaoSession().getStudyGroupInfoDao().queryBuilder()
                .where(StudyGroupInfoDao.Properties.CategoryId.eq(categoryId),
                        StudyGroupInfoDao.Properties.UserId.eq(userId))
                .unique();
        return groupInfo;
    }

    /**
     * Both callbacks are delivered on the Android main thread because of the observeOn calls
     * above.
     */
    public interface Listener {
        void onGroupMiniRequestSuccess();
        void onGroupMiniRequestFail(String msg);
    }
}
