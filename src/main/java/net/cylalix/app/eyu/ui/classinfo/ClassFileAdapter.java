/*
 * Binds a class's disk listing to a RecyclerView and turns row taps into navigation, dialogs and
 * network actions. Each ResourcesBean is drawn as a folder row (type 1), a resource row (type 2)
 * or a type 3 row. Tapping a row opens a folder screen or a resource detail screen, and the row
 * buttons run delete, rename, move, tag editing, sharing, pushing and collecting.
 * lastExpandPosition is shared by the expand helpers so that at most one row is marked expanded at
 * a time. Server calls run on the io scheduler and are observed on the main thread, where a
 * success result edits the adapter's list in place.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.MobClass;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.activity.MoveFileActivity;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.DelDiskResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RemoveCatalogBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RenameFolderBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.RenameDialog;
import net.cylalix.app.eyu.recast.module.resource.dialog.ResourceExpandDialog;
import net.cylalix.app.eyu.recast.utils.DateUtils;
import net.cylalix.app.eyu.recast.widget.refreshlayout.JxbLoadMoreView;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.netdisk.EditTagActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.util.FileMenuUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter registers itself as its own item, child and long-click listener, so all row
 * interaction is handled by the methods below.
 */
public class ClassFileAdapter extends BaseMultiItemQuickAdapter<ResourcesBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Data index of the row currently marked expanded. A value of -1 means no row is expanded, and
     * the expand helpers reset it to -1 when that row closes.
     */
    int lastExpandPosition = -1;
    /**
     * Set only by the two-argument constructor, so it stays null otherwise. onItemClick only
     * checks whether it is empty.
     */
    String userId;
    /**
     * Passed to the arrow menu in onItemChildClick. It stays null until setGroupId is called.
     */
    String groupId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Maps item type 1 to the folder layout, 2 to the resource layout and 3 to the first-resource
     * layout. The base adapter picks a layout from each bean's item type, then installs the custom
     * load-more footer and stores the user id.
     */
    public ClassFileAdapter(@Nullable List<ResourcesBean> data,String userId) {
        super(data);
        addItemType(1, R.layout.rc_item_res_my_disk_folder);
        addItemType(2, R.layout.rc_item_res_my_disk_resource);
        addItemType(3, R.layout.rc_item_res_my_disk_resource_first);
        setLoadMoreView(new JxbLoadMoreView());
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
        setOnItemLongClickListener(this);
        this.userId = userId;
    }

    /**
     * Same setup as the other constructor, but userId stays null, so opening a resource goes
     * through the detail launch that takes the extra argument 1.
     */
    public ClassFileAdapter(@Nullable List<ResourcesBean> data) {
        super(data);
        addItemType(1, R.layout.rc_item_res_my_disk_folder);
        addItemType(2, R.layout.rc_item_res_my_disk_resource);
        addItemType(3, R.layout.rc_item_res_my_disk_resource_first);
        setLoadMoreView(new JxbLoadMoreView());
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourcesBean item) {
        // Type 3 has no case here, so its title, icon and buttons are not bound by this adapter.
        // It also gets none of the arrow handling below.
        switch (helper.getItemViewType()) {
            case 2:
                // A collected resource gets a collect tag added to its title. The right label
                // shows the formatted size when the length is positive and otherwise the creator.
                // For example, a length of 0 with creator "A" shows "来自A".
                helper.setText(R.id.tv_title, item.isCollected() ? Resources.addCollectTag(getContext(), item.getTitle()) : item.getTitle())
                        .setText(R.id.tv_left, DateUtils.format(item.getCreateTime(), "yyyy-MM-dd HH:mm"))
                        .setText(R.id.tv_right, item.getFileLength() > 0 ? FileUtil.formatFileSize(item.getFileLength()) : "来自" + item.creatorName)
                        .setBackgroundRes(R.id.iv_icon, Resources.getResourceIcon(item.getFileExt()))
                        .addOnClickListener(R.id.btn_push2class)
                        .addOnClickListener(R.id.btn_share)
                        .addOnClickListener(R.id.btn_more)
                        .addOnClickListener(R.id.btn_edit_tag);
                break;
            case 1:
                helper.setText(R.id.tv_title, item.dirName)
                        .addOnClickListener(R.id.btn_rename)
                        .addOnClickListener(R.id.btn_moveto)
                        .addOnClickListener(R.id.btn_delete);
                break;
        }

        if (helper.getItemViewType() == 1) {
            // The folder arrow is hidden for parent and student accounts. This reads the current
            // user on every bind.
            helper.setVisible(R.id.iv_arrow, !EyuApplication.I.getJyUser().isParent() && !EyuApplication.I.getJyUser().isStudent());
        }

        if (helper.getItemViewType() == 2) {
            helper.addOnClickListener(R.id.tv_shoucang);
            // Passing false to setGone keeps the collect button shown on every resource row.
            helper.setGone(R.id.tv_shoucang, false);
            helper.setVisible(R.id.iv_arrow, true);
        }

        // The arrow click is wired for every type except 3, so onItemChildClick receives iv_arrow
        // only from folder and resource rows.
        if (helper.getItemViewType() != 3)
            helper.addOnClickListener(R.id.iv_arrow);

    }

    /**
     * Clears the expanded flag on the bean but refreshes adapter position + 1, one past the data
     * index, so any change here must stay in step with openExpand. lastExpandPosition is reset
     * only when it points at this row.
     */
    public void closeExpand(int position) {
        getItem(position).setExpanded(false);
        notifyItemChanged(position + 1);
        if (lastExpandPosition == position)
            lastExpandPosition = -1;
    }

    public void closeLastExpand() {
        if (lastExpandPosition >= 0)
            closeExpand(lastExpandPosition);
    }

    /**
     * Closes any previously expanded row before marking the new one, which keeps a single expanded
     * row. The list scrolls only when nothing was expanded before. For example, with row 2 open,
     * opening row 5 closes 2, marks 5 and does not scroll.
     */
    public void openExpand(int position) {
        boolean need_move = true;
        if (lastExpandPosition >= 0) {
            closeExpand(lastExpandPosition);
            need_move = false;
        }
        getItem(position).setExpanded(true);
        notifyItemChanged(position + 1);
        lastExpandPosition = position;
        if (need_move)
            moveToPosition(position);
    }

    /**
     * Needs a LinearLayoutManager on the attached RecyclerView, or the cast fails. It scrolls only
     * when the row is among the last three visible ones. For example, if the last visible row is
     * 10, rows 8 to 10 trigger a scroll because position > 7, while row 7 does not.
     */
    private void moveToPosition(int position) {
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        mLinearLayoutManager.findFirstVisibleItemPosition();
        // 最后一个可见位置
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (position > lastItem - 3) {
            if (position == getData().size() - 1)
                // 如果是最后一个，则再往下滚一点，显示展开的更多菜单按钮
                getRecyclerView().smoothScrollToPosition(lastItem + 1);
            else
                getRecyclerView().scrollToPosition(lastItem);
        }
    }

    /**
     * Resolves the context through the attached RecyclerView, so every helper that calls this must
     * run after the adapter is attached.
     */
    public Context getContext() {
        return getRecyclerView().getContext();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // The item is read once and captured as final, so the dialog callbacks below act on the
        // bean as it was when tapped.
        final ResourcesBean item = (ResourcesBean) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.btn_delete:
                closeExpand(position);
                showDeleteTipDialog(position);
                break;

            // Menu index 0 moves, 1 renames and 2 deletes. Deleting from this menu calls
            // deleteResource directly, without the confirmation that btn_delete shows.
            case R.id.btn_more:
                closeExpand(position);
                List<String> items = new ArrayList<>();
                items.add("移动到");
                items.add("重命名");
                items.add("删除");
                new ResourceExpandDialog(getContext(), items)
                        .setOnItemClickListener(new ResourceExpandDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int pos, String itemText) {
                                if (pos == 0) {
                                    moveto(item);
                                } else if (pos == 1) {
                                    showRenameDialog(position);
                                } else if (pos == 2) {
                                    deleteResource(position);
                                }
                            }
                        }).show();

                break;
            // Unlike the other buttons, the arrow does not close the expanded row before the menu
            // opens.
            case R.id.iv_arrow:
                FileMenuUtil.showUnopenMyClassDialog(getContext(), item, position, groupId, getRecyclerView());

                break;
            case R.id.btn_edit_tag:
                closeExpand(position);
                editTag(item);
                break;
            case R.id.btn_share:
                closeExpand(position);
                // Logs the share event and action code, then hands the whole bean to the contact
                // picker under the "resourceBean" key.
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_share_to_student");
                BaseActivity.addAction("RESOURCE-JXB008");
                Intent shareintent = new Intent(mContext, ChooseContactActivity.class);
                shareintent.putExtra("resourceBean", item);
                mContext.startActivity(shareintent);
                break;

            // Collecting leaves the expanded state untouched and reports its result only through
            // toasts.
            case R.id.tv_shoucang:
                addCollect(item);
                break;

            case R.id.btn_rename:
                closeExpand(position);
                showRenameDialog(position);
                break;

            case R.id.btn_moveto:
                closeExpand(position);
                moveto(item);
                break;

            case R.id.btn_push2class:
                closeExpand(position);
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_push_to_class");
                BaseActivity.addAction("RESOURCE-JXB006");
                // A resource already downloaded is pushed from its local path with the last flag
                // false. Otherwise its download URL is pushed with the flag true. A link is pushed
                // as its URL with the extension ".url".
                if (item.getFormat().equals("0")) {  // 外链
                    MobClass.push(mContext, item.getUrl(), item.getTitle(), ".url",true);
                } else {
                    if (item.isFileExists()) {
                        String filePath = item.getDownLoadFilePath();
                        MobClass.push(mContext, filePath, item.getTitle(), item.getFileExt(), false);
                    } else {
                        String url = item.getDownUrl();
                        MobClass.push(mContext, url, item.getTitle(), item.getFileExt(),true);
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Any expanded row is closed before navigating, so the list is back in its collapsed state
        // when the user returns.
        closeLastExpand();
        ResourcesBean item = getItem(position);
        if (item.isFolder()) {
            // A folder opens another ClassFileActivity for that folder, passing the bean's group
            // id, folder name and folder id.
            ClassFileActivity.launchActivity(getContext(), item.groupId, item.dirName, item.dirId);
        } else {
            // With no userId, the detail screen is opened with the extra argument 1. Otherwise the
            // plain launch is used.
            if (TextUtils.isEmpty(userId)) {
                ResourcesDetailDefaultActivity.launchActivity(getContext(), item, 1);
            } else {
                ResourcesDetailDefaultActivity.launchActivity(getContext(), item);
            }
        }

    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returning false leaves the long press unconsumed, so no long-press action happens.
        return false;
    }

    /**
     * Sends the folder id, the new name and the current user's person id. The position is captured
     * when the call is made, so the reply updates whichever bean is at that index when it arrives.
     */
    private void renameFolder(final int position, final String newName) {
        ResourcesBean item = getItem(position);
        HttpApi.Instanse()
                .getCmsGatewayService()
                .renameFolder(new RenameFolderBody(item.dirId, newName, EyuApplication.I.getJyUser().getPersonid()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(getContext()) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        // On "000000", both the title and dirName are set so that resource and
                        // folder rows each show the new name. Any other non-null result shows a
                        // generic network toast, and a null result is ignored.
                        if (result != null && "000000".equals(result.getResult())) {
                            getItem(position).setTitle(newName);
                            getItem(position).setDirName(newName);
                            notifyItemChanged(position);
                        } else if (result != null) {
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Reads the stored user object "eyu.user" and builds the collect request from its person id
     * and platform codes. The request also carries the resource id and title, with collectionType
     * "2" and src "1".
     */
    private void addCollect(final ResourcesBean resourcesBean) {
        final JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", jyUser.getPersonid());
        map.put("collectionType", "2");
        map.put("resId", resourcesBean.getResId());//资源的ID
        map.put("platformCode", jyUser.getPlatformCode());//所属平台的id
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("src", "1");
        map.put("title", resourcesBean.getTitle());
        HttpApi.Instanse()
                .getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
                .addCollect(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>(mContext) {
                    @Override
                    public void doOnNext(HashMap<String, Object> result) {
                        // On success the spread-point action is recorded with the resource's
                        // platform code, or with the fallback code when it has none. On any other
                        // result, the server's resultDesc text is shown.
                        if (result != null && "000000".equals(result.get("result").toString())) {
                            ToastUtil.showToast(mContext,"收藏成功");
                            String sResplatformCode;
                            if (!TextUtils.isEmpty(resourcesBean.getPlatformCode())) {
                                sResplatformCode = resourcesBean.getPlatformCode();
                            } else {
                                sResplatformCode = "330000"; //浙江省
                            }
                            BaseActivity.addSpreadPointAction(resourcesBean.getResId(),"2","","2",jyUser.getPersonid(),sResplatformCode);
                        } else {
                            ToastUtil.showToast(mContext,result.get("resultDesc").toString());
                        }
                    }
                });
    }

    /**
     * Skips the request when the fid is already in the application-wide collectFidList. That list
     * is filled only by this method's success path, so its check depends on earlier successes in
     * the same process.
     */
    private void AddResToNetdisk(final ResourcesBean resourcesBean) {
        //先在收藏夹查询fid是否存在
        if (EyuApplication.collectFidList.contains(resourcesBean.getFid())) {
            ToastUtil.showLongToast(mContext, "已收藏！");
        } else {
            final JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
            ToastUtil.showLongToast(mContext, "正在添加资源，请稍候...");
            BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
            baseWebLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {
                }

                @Override
                public void OnError(String response) {
                    ToastUtil.showLongToast(mContext, response);
                }

                @Override
                public void OnEnd(String response) {
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String resultcode = jsonObject.optString("result");
                            if (resultcode.equals("000000")) {
                                // The success toast, the spread-point call and adding the fid to
                                // collectFidList all run one second after the reply, through a
                                // Handler on the thread that delivered OnEnd.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showLongToast(mContext, "收藏成功！");
                                        String sResplatformCode;
                                        if (!TextUtils.isEmpty(resourcesBean.getPlatformCode())) {
                                            sResplatformCode = resourcesBean.getPlatformCode();
                                        } else {
                                            sResplatformCode = "330000"; //浙江省
                                        }
                                        BaseActivity.addSpreadPointAction(resourcesBean.getResId(),"2","","2",jyUser.getPersonid(),sResplatformCode);
                                        //成功后把此fid加入收藏夹的记录
                                        EyuApplication.collectFidList.add(resourcesBean.getFid());
                                    }
                                }, 1000);
                            } else {
                                ToastUtil.showLongToast(mContext, "收藏失败");
                            }
                        } catch (JSONException e) {
                            // Malformed JSON gives the same failure toast as a non-"000000"
                            // result. A null response gives no message at all.
                            ToastUtil.showLongToast(mContext, "收藏失败");
                            e.printStackTrace();
                        }
                    }
                }
            });
            JSONObject params = new JSONObject();
            try {
                params.put("userId", jyUser.getPersonid());
                params.put("userName", jyUser.getName());
                params.put("resSource", "收藏");
                params.put("title", resourcesBean.getTitle());
                // A link resource (format "0") is sent as resForm "2" with its URL, and any other
                // resource as resForm "1" with its fid.
                if (resourcesBean.getFormat().equals("0")) {
                    params.put("resForm", "2");
                    params.put("url", resourcesBean.getUrl());
                } else {
                    params.put("fid", resourcesBean.getFid());
                    params.put("resForm", "1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener is set before the load starts, so the OnStart, OnError and OnEnd
            // callbacks above receive this request's events.
            baseWebLoadManager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
        }
    }


    /**
     * On "000000" the row at the captured position is removed from the list. The code "100000" on
     * a folder means it still has content, and any other non-null result shows the generic network
     * toast.
     */
    private void deleteResource(final int position) {
        final ResourcesBean item = getItem(position);
        buildDeleteFlowable(item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(getContext()) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        if (result != null && "000000".equals(result.getResult())) {
                            remove(position);
                        } else if (result != null) {
                            if (item.isFolder() && "100000".equals(result.getResult()))
                                ToastUtil.showToast("文件夹内容不为空，无法直接删除！");
                            else
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Picks one of three delete endpoints. A folder is deleted by its owner and content id, a
     * resource of type 7 by group id, dir id and ownerType "1", and anything else with the whole
     * bean and its owner id.
     */
    private Flowable<BaseResponseResult> buildDeleteFlowable(ResourcesBean item) {
        if (item.isFolder()) {
            return HttpApi.Instanse()
                    .getCmsGatewayService()
                    .removeCatalog(new RemoveCatalogBody(item.getUserId(), item.getContentId()));
        } else if (item.getResourceType() == 7) {
            HashMap<String, Object> requst = new HashMap<>();
            requst.put("groupId", item.groupId);
            requst.put("dirId", item.dirId);
            requst.put("ownerType", "1");
            return HttpApi.Instanse()
                    .getCmsGatewayService()
                    .delClassDiskRes(requst);
        } else {
            return HttpApi.Instanse()
                    .getCmsGatewayService()
                    .delDiskRes(new DelDiskResBody(item, item.getUserId()));
        }
    }


    /**
     * 编辑标签
     */
    private void editTag(ResourcesBean item) {
        // Passes the bean to the tag editor under the "resourceKey" key, then logs the tag-edit
        // event and action code.
        Intent editTagIntent = new Intent(mContext, EditTagActivity.class);
        editTagIntent.putExtra("resourceKey", item);
        mContext.startActivity(editTagIntent);
        //友盟
        UmengEvent.addNetdiskEvent(mContext, "action_person_resource_edit_tag");
        BaseActivity.addAction("RESOURCE-JXB005");
    }

    /**
     * Opens the move screen with only the bean, under the "ResourcesBean" key.
     */
    private void moveto(ResourcesBean item) {
        Intent intent = new Intent(getContext(), MoveFileActivity.class);
        intent.putExtra("ResourcesBean", item);
        getContext().startActivity(intent);
    }

    /**
     * Same as the single-argument move, with a "from" marker and a group id added as extras.
     */
    private void moveto(ResourcesBean item, int from, String groupId) {
        Intent intent = new Intent(getContext(), MoveFileActivity.class);
        intent.putExtra("ResourcesBean", item);
        intent.putExtra("from", from);
        intent.putExtra("groupId", groupId);
        getContext().startActivity(intent);
    }

    /**
     * The dialog is prefilled with dirName, and OK calls renameFolder, which uses dirId. The
     * resource "重命名" menu item also reaches this path.
     */
    private void showRenameDialog(final int position) {
        ResourcesBean item = getItem(position);
        final RenameDialog dialog = new RenameDialog(getRecyclerView().getContext(), item.dirName);
        dialog.setOnOkBtnClickListener(new RenameDialog.OnOkBtnClickListener() {
            @Override
            public void onOkBtnClick(String newName) {
                renameFolder(position, newName);
            }
        }).show();
    }

    /**
     * Builds a confirmation dialog whose title depends on whether the bean is a folder. Both
     * buttons dismiss the dialog first, and only the left one goes on to deleteResource.
     */
    private void showDeleteTipDialog(final int position) {
        ResourcesBean item = getItem(position);
        String title;
        if (item.isFolder())
            title = "确定要删除该文件夹？";
        else
            title = "确定要删除该文件？";

        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getContext());
        dialogBuilder
                .withTitle(title)
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("删除")
                .withButtonRightText("取消")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        deleteResource(position);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).show();
    }

    /**
     * Fetches resource details by GET. On "000000" it uses data.downloadUrl, falling back to the
     * fixed download URL with the resource id appended. type 1 opens the contact picker and stores
     * the URL on the bean, and type 0 pushes the URL.
     */
    private void getResDetail(final ResourcesBean item, final int type) {
        //获取资源下载地址
        BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
        baseWebLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String response) {
                Toast.makeText(mContext, "获取下载地址失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String resultCode = jsonObject.optString("result");
                        if ("000000".equals(resultCode)) {
                            // A missing "data" leaves the url empty, so the fallback below is used.
                            JSONObject data = jsonObject.optJSONObject("data");
                            String downloadUrl = data != null ? data.optString("downloadUrl") : null;
                            String imagePath =downloadUrl;
                            if(TextUtils.isEmpty(imagePath)){
                                imagePath = HttpActions.NETDISK_FILEDOWNLOAD_URL+item.getResId();
                            }
                            if (type == 1) {/*分享*/
                                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_share_to_student");
                                BaseActivity.addAction("RESOURCE-JXB008");
                                Intent shareintent = new Intent(mContext, ChooseContactActivity.class);
                                shareintent.putExtra("resourceBean", item);
                                item.setDownUrl(imagePath);
                                mContext.startActivity(shareintent);
                            } else if (type == 0) {/*推送*/
                                MobClass.push(mContext, imagePath, item.getTitle(), item.getFileExt(), true);
                            }
                        } else {
                            Toast.makeText(mContext, "获取下载地址失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A JSON parse error here only prints the stack trace and shows no toast.
                        // A non-"000000" result and a null response do show one.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "获取下载地址失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The detail URL is the gateway base plus "/cms-gateway/resourceDetail/" and the resource
        // id, sent with no query parameters.
        baseWebLoadManager.startLoadGet(HttpActions.NETDISK_CMS_GATEWAY+"/cms-gateway/resourceDetail/" + item.getResId(), null);
    }

}
