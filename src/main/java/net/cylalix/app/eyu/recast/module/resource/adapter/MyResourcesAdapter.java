/*
 * Binds disk resource entries (folders and files) into a RecyclerView with three row layouts, and
 * handles taps on rows and on their buttons. A row tap opens a folder's listing screen or a file's
 * viewer. Most child buttons first collapse the row's expanded state, then start rename, move,
 * delete, share, tag editing, push-to-class or collect. Server calls run on the io scheduler and
 * deliver results on the main thread, where the adapter updates the item and then redraws or
 * removes its row. The isMyResource flag, fixed at construction, hides owner controls and shows a
 * collect button instead; at most one row stays expanded, tracked by lastExpandPosition.
 */
package net.cylalix.app.eyu.recast.module.resource.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.MobClass;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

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
import net.cylalix.app.eyu.recast.module.resource.activity.DirResourceListActivity;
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
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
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
 * The adapter is its own click, child-click and long-click listener, and every constructor
 * registers it for all three, so no outside wiring is needed.
 */
public class MyResourcesAdapter extends BaseMultiItemQuickAdapter<ResourcesBean,
        BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private boolean displayArrow = true;
    /**
     * Defaults to true, so the one-argument constructor gives the owner's view with all controls.
     */
    private boolean isMyResource  = true;//是否是我的资源，否则隐藏相关功能
    /**
     * Stays null unless the three-argument constructor is used; onItemClick chooses the
     * detail-screen overload by whether it is empty, and folder navigation forwards it unchanged.
     */
    String userId;

    /**
     * Each bean's item type selects a layout: 1 is the folder row, 2 the resource row, 3 the
     * first-resource row.
     */
    public MyResourcesAdapter(@Nullable List<ResourcesBean> data) {
        super(data);
        addItemType(1, R.layout.rc_item_res_my_disk_folder);
        addItemType(2, R.layout.rc_item_res_my_disk_resource);
        addItemType(3, R.layout.rc_item_res_my_disk_resource_first);
        setLoadMoreView(new JxbLoadMoreView());
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
        setOnItemLongClickListener(this);
    }

    /**
     * Same setup as the one-argument constructor, except that the caller sets isMyResource.
     */
    public MyResourcesAdapter(@Nullable List<ResourcesBean> data, boolean isMyResource) {
        super(data);
        addItemType(1, R.layout.rc_item_res_my_disk_folder);
        addItemType(2, R.layout.rc_item_res_my_disk_resource);
        addItemType(3, R.layout.rc_item_res_my_disk_resource_first);
        setLoadMoreView(new JxbLoadMoreView());
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
        setOnItemLongClickListener(this);
        this.isMyResource = isMyResource;
    }

    /**
     * Same setup again, and also stores userId, which the other two constructors leave null.
     */
    public MyResourcesAdapter(@Nullable List<ResourcesBean> data, boolean isMyResource, String userId) {
        super(data);
        addItemType(1, R.layout.rc_item_res_my_disk_folder);
        addItemType(2, R.layout.rc_item_res_my_disk_resource);
        addItemType(3, R.layout.rc_item_res_my_disk_resource_first);
        setLoadMoreView(new JxbLoadMoreView());
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
        setOnItemLongClickListener(this);
        this.isMyResource = isMyResource;
        this.userId=userId;
    }

    public boolean isDisplayArrow() {
        return displayArrow;
    }

    public void setDisplayArrow(boolean displayArrow) {
        this.displayArrow = displayArrow;
    }

    /**
     * Folder titles fall back to dirName when the title is empty. Resource rows mark collected
     * titles with a tag, format the creation time, and show a size only when fileLength is
     * positive, so a length of 0 leaves tv_right empty. Type 3 rows get no data binding here.
     */
    @Override
    protected void convert(BaseViewHolder helper, ResourcesBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_title, TextUtil.isEmpty(item.getTitle()) ? item.getDirName() : item.getTitle())
                        .addOnClickListener(R.id.btn_rename)
                        .addOnClickListener(R.id.btn_moveto)
                        .addOnClickListener(R.id.btn_delete);
                break;
            case 2:
                helper.setText(R.id.tv_title, item.isCollected() ? Resources.addCollectTag(getContext(), item.getTitle()) : item.getTitle())
                        .setText(R.id.tv_left, DateUtils.format(item.getCreateTime(), "yyyy-MM-dd HH:mm"))
                        .setText(R.id.tv_right, item.getFileLength() > 0 ? FileUtil.formatFileSize(item.getFileLength()) : "")
                        .setBackgroundRes(R.id.iv_icon, Resources.getResourceIcon(item.getFileExt()))
                        .addOnClickListener(R.id.btn_push2class)
                        .addOnClickListener(R.id.btn_share)
                        .addOnClickListener(R.id.btn_more)
                        .addOnClickListener(R.id.btn_edit_tag);
                break;
        }
        // Outside the owner's view, folder rows hide the arrow. Resource rows also hide it and
        // show a collect toggle whose icon follows isCollected.
        if (helper.getItemViewType()==1&&!isMyResource){
            helper.setVisible(R.id.iv_arrow,false);
        }
        if (helper.getItemViewType() == 2&&!isMyResource) {
            helper.addOnClickListener(R.id.tv_shoucang);
            helper.setVisible(R.id.tv_shoucang,true);
            helper.setVisible(R.id.iv_arrow,false);
            helper.setImageDrawable(R.id.tv_shoucang,mContext.getResources().getDrawable(item.isCollected() ? R.drawable.article_btn_collected : R.drawable.article_btn_collect));
        }
        // Types 1 and 2 register the arrow click even when the arrow was just hidden above; type 3
        // rows never get it.
        if (helper.getItemViewType() != 3) {
            helper.addOnClickListener(R.id.iv_arrow);
        }
    }

    /**
     * -1 means no row is expanded; otherwise it holds the data index of the single expanded item.
     */
    int lastExpandPosition=-1;
    /**
     * Clears the item's flag at data index position and redraws the view row one past it, so data
     * indices are treated as offset by one row in the view. The tracker is reset only when it
     * points at this position, so closing another row keeps the record of the open one.
     */
    public void closeExpand(int position) {

        getItem(position).setExpanded(false);
        notifyItemChanged(position+1);
        if(lastExpandPosition == position){
            lastExpandPosition = -1;
        }
    }

    /**
     * Does nothing when no row is expanded.
     */
    public void closeLastExpand(){
        if(lastExpandPosition>=0) closeExpand(lastExpandPosition);
    }

    /**
     * Closing the previous row first keeps only one row expanded. Scrolling happens only when no
     * row was open before: with row 2 open, opening 5 closes 2, expands 5 and does not scroll.
     * Reopening the open row closes it, then expands it again.
     */
    public void openExpand(int position) {
        boolean need_move = true;
        if(lastExpandPosition>=0){
            closeExpand(lastExpandPosition);
            need_move = false;
        }
        getItem(position).setExpanded(true);
        notifyItemChanged(position+1);
        lastExpandPosition = position;
        if(need_move!=false){
            moveToPosition(position);
        }
    }

    /**
     * The layout manager must be a LinearLayoutManager, or the cast throws. Scrolls only when the
     * target lies past lastItem - 3: with lastItem 10, n = 8 scrolls and n = 7 does not. The last
     * data item smooth-scrolls to lastItem + 1; any other target jumps to lastItem.
     */
    private void moveToPosition(int n) {
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (n > lastItem - 3) { //目标项在最后三个item中，才需要移动
            if (n==getData().size()-1){//需要移动至列表末尾
                getRecyclerView().smoothScrollToPosition(lastItem + 1);
            }else{
                getRecyclerView().scrollToPosition(lastItem);
            }
        }
    }

    /**
     * Works only while the adapter is attached to a RecyclerView; dialogs and activity launches in
     * this class depend on it.
     */
    public Context getContext() {
        return getRecyclerView().getContext();
    }

    /**
     * Every button except the arrow and the collect toggle first collapses the tapped row through
     * closeExpand.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ResourcesBean item = (ResourcesBean) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.btn_delete:
                closeExpand(position);
                showDeleteTipDialog(position);
                break;
            case R.id.btn_more:
                closeExpand(position);
                // The dialog's choice index maps to move (0), rename (1) and delete (2); this
                // delete calls deleteResource directly, without the confirmation dialog that
                // btn_delete shows.
                ArrayList<String> items=new ArrayList<String>();
                items.add("移动到");
                items.add("重命名");
                items.add("删除");
                new ResourceExpandDialog(getContext(),items).setOnItemClickListener(new ResourceExpandDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos, String itemText) {
                        if(pos==0){
                            moveto(item);
                        }else if(pos==1){
                            showRenameDialog(position);
                        }else if(pos==2){
                            deleteResource(position);
                        }
                    }
                }).show();
                break;
            // Hands the item, its position and the RecyclerView to a shared menu helper, without
            // collapsing the row.
            case R.id.iv_arrow:
                FileMenuUtil.showUnopenMyResourceDialog(getContext(),item,position,getRecyclerView());
                break;
            case R.id.btn_edit_tag:
                closeExpand(position);
                editTag(item);
                break;
            case R.id.btn_share:
                closeExpand(position);
                // Records two analytics actions, then passes the whole bean to the contact chooser
                // under the key resourceBean.
                UmengEvent.addNetdiskEvent(mContext, "action_person_resource_share_to_student");
                BaseActivity.addAction("RESOURCE-JXB008");
                Intent shareintent = new Intent(mContext, ChooseContactActivity.class);
                shareintent.putExtra("resourceBean", item);
                mContext.startActivity(shareintent);
                break;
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
                // Format "0" items are pushed by their url with the ".url" extension. Other
                // formats push the local download path when the file exists, otherwise the
                // download url; the last argument is true for URLs and false for the local path.
                if (item.getFormat().equals("0")) {
                    MobClass.push(mContext, item.getUrl(), item.getTitle(), ".url", true);
                } else {
                    if (item.isFileExists()) {
                        String filePath = item.getDownLoadFilePath();
                        MobClass.push(mContext, filePath, item.getTitle(), item.getFileExt(), false);
                    } else {
                        String url = item.getDownUrl();
                        MobClass.push(mContext, url, item.getTitle(), item.getFileExt(), true);
                    }

                }
                break;
        }
    }

    /**
     * Collapses any open row before navigating, so no expanded state is left behind.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        closeLastExpand();
        ResourcesBean item = getItem(position);
        if (item.isFolder()) {
            String dirId;
            // The folder id comes from contentId, falling back to dirId when contentId is empty.
            if (TextUtils.isEmpty(item.getContentId())) {
                dirId = item.getDirId();
            } else {
                dirId = item.getContentId();
            }
            String title = TextUtils.isEmpty(item.getTitle()) ? item.getDirName() : item.getTitle();
            DirResourceListActivity.launchActivity(
                    getContext(),
                    dirId,
                    title,userId,isMyResource);
            return;
        }else {
            //查看资源
            if(TextUtils.isEmpty(userId)) {
                // Entries with extension "url" open in the browser in both branches; only the
                // detail-screen launch differs, taking userId when one was given. getFileExt must
                // not be null here.
                if (item.getFileExt().equals("url")) {
                    X5BrowserActivity.launchX5Browser(getContext(), item.getDownUrl(), true, userId, item);
                } else {
                    ResourcesDetailDefaultActivity.launchActivity(getContext(), item,1);
                }
            }else{
                if (item.getFileExt().equals("url")) {
                    X5BrowserActivity.launchX5Browser(getContext(), item.getDownUrl(), true, userId, item);
                } else {
                    ResourcesDetailDefaultActivity.launchActivity(getContext(), item,1,userId);
                }
            }
        }
    }

    /**
     * Returns false, so long presses are not consumed.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }

    /**
     * Sends the item's contentId, the new name and the item's own userId. Result "000000" updates
     * the local title and redraws the row at position + 1; any other non-null result shows a
     * generic network-error toast, and a null result does nothing.
     */
    private void renameFolder(int position, String newName) {
        ResourcesBean item = getItem(position);

        HttpApi.Instanse().getCmsGatewayService().renameFolder(new RenameFolderBody(item.getContentId(), newName, item.getUserId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(getContext()) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        if(result!=null&&"000000".equals(result.getResult())){
                            getItem(position).setTitle(newName);
                            notifyItemChanged(position+1);
                        }else if(result!=null){
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }
                });
    }
    /**
     * Reads the logged-in user stored under "eyu.user" and sends a collection request of type "2"
     * with the resource id and title; the user object must be present.
     */
    private void addCollect(final ResourcesBean resourcesBean) {
        final JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        HashMap<String,Object> map=new HashMap<>();
        map.put("userId", jyUser.getPersonid());
        map.put("collectionType", "2");
        map.put("resId", resourcesBean.getResId());
        map.put("platformCode", jyUser.getPlatformCode());
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("src", "1");
        map.put("title", resourcesBean.getTitle());
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).addCollect(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String,Object>>(mContext) {
                    @Override
                    public void doOnNext(HashMap<String, Object> result) {
                        // Success is result "000000". Any other code shows the server's resultDesc
                        // text. This assumes both keys are present in the reply.
                        // On success the item is marked collected (type "0") and its row redrawn.
                        if(result!=null&&"000000".equals(result.get("result").toString())){
                            ToastUtil.showToast(mContext, "收藏成功");
                            resourcesBean.setType("0");
                            notifyDataSetChanged();
                            // The platform code for the spread-point action comes from the
                            // resource, or a fixed default code when that is empty.
                            String sResplatformCode = "";
                            if (!TextUtils.isEmpty(resourcesBean.getPlatformCode())) {
                                sResplatformCode = resourcesBean.getPlatformCode();
                            } else {
                                sResplatformCode = "330000";
                            }
                            BaseActivity.addSpreadPointAction(resourcesBean.getResId(), "2", "", "2", jyUser.getPersonid(),sResplatformCode );
                        }else if(result!=null){
                            ToastUtil.showToast(mContext, result.get("resultDesc").toString());
                        }
                    }
                });
    }

    /*
  添加资源
     */
    private void AddResToNetdisk(final ResourcesBean resourcesBean) {
        // Resources whose fid is already in the app-wide collected list stop here with a toast and
        // no request.
        if (EyuApplication.collectFidList.contains(resourcesBean.getFid())) {
            ToastUtil.showLongToast(mContext, "已收藏！");
            return;
        }

        final JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        ToastUtil.showLongToast(mContext, "正在添加资源，请稍候...");
        BaseWebLoadManager manager = new BaseWebLoadManager();
        // The listener is set before startJsonLoad at the end of the method, so the reply is
        // handled here.
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                ToastUtil.showLongToast(mContext, error);
            }

            @Override
            public void OnEnd(String result) {
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.optString("result").equals("000000")) {
                            // Success handling runs one second later through a Handler; the fid
                            // enters collectFidList only then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showLongToast(mContext, "收藏成功！");
                                    String sResplatformCode = "";
                                    if (!TextUtils.isEmpty(resourcesBean.getPlatformCode())) {
                                        sResplatformCode = resourcesBean.getPlatformCode();
                                    } else {
                                        sResplatformCode = "330000";
                                    }
                                    BaseActivity.addSpreadPointAction(resourcesBean.getResId(), "2", "", "2", jyUser.getPersonid(),sResplatformCode );
                                    EyuApplication.collectFidList.add(resourcesBean.getFid());
                                }
                            }, 1000);

                        } else {
                            // A reply without result "000000", or a body that fails to parse as
                            // JSON, shows the same failure toast; a null reply shows nothing.
                            ToastUtil.showLongToast(mContext, "收藏失败");
                        }

                    } catch (JSONException e) {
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

            // Format "0" entries are sent as form "2" with their url; other formats are sent as
            // form "1" with their fid.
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
        manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
    }


    /**
     * Result "000000" removes the data item at position through the base adapter. A folder
     * answered with "100000" gets the folder-not-empty message; other non-null failures get the
     * generic network-error toast.
     */
    private void deleteResource(int position) {
        ResourcesBean item = getItem(position);
        buildDeleteFlowable(item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(getContext()) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        if (result!=null&&"000000".equals(result.getResult())) {
                            remove(position);
                        }else if(result!=null){
                            if(item.isFolder()
                                    && "100000".equals(result.getResult())){
                                ToastUtil.showToast("文件夹内容不为空，无法直接删除！");
                            }else {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        }
                    }
                });
    }

    /**
     * Folders are removed as catalogs by contentId, and files through delDiskRes with the whole
     * bean; both send the item's own userId rather than the adapter's.
     */
    private Flowable<BaseResponseResult> buildDeleteFlowable(ResourcesBean item) {
        if (item.isFolder()) {
            return HttpApi.Instanse()
                    .getCmsGatewayService()
                    .removeCatalog(new RemoveCatalogBody(item.getUserId(), item.getContentId()));
        } else {
            return HttpApi.Instanse()
                    .getCmsGatewayService()
                    .delDiskRes(new DelDiskResBody(item, item.getUserId()));
        }
    }

    /**
     * Starts the tag editor with the bean under the key resourceKey, then records the analytics
     * events.
     */
    private void editTag(ResourcesBean item) {
        Intent editTagIntent = new Intent(mContext, EditTagActivity.class);
        editTagIntent.putExtra("resourceKey", item);
        mContext.startActivity(editTagIntent);
        UmengEvent.addNetdiskEvent(mContext, "action_person_resource_edit_tag");
        BaseActivity.addAction("RESOURCE-JXB005");
    }

    /**
     * Passes the bean under the key ResourcesBean and starts the screen without waiting for a
     * result, so this list is not updated here.
     */
    private void moveto(ResourcesBean item){
        Intent intent = new Intent(getContext(), MoveFileActivity.class);
        intent.putExtra("ResourcesBean", item);
        getContext().startActivity(intent);
    }
    /**
     * Prefills the current title. Confirming calls renameFolder for this position, for file rows
     * as well as folder rows.
     */
    private void showRenameDialog(int position){
        ResourcesBean item = getItem(position);
        new RenameDialog(getRecyclerView().getContext()
                , item.getTitle()).setOnOkBtnClickListener(new RenameDialog.OnOkBtnClickListener() {
            @Override
            public void onOkBtnClick(String newName) {
                renameFolder(position, newName);
            }
        }).show();
    }

    /**
     * The title text depends on whether the item is a folder. The left button dismisses and
     * deletes, the right only dismisses, and each reports the click to the analytics helper after
     * its action.
     */
    private void showDeleteTipDialog(final int position) {
        ResourcesBean item = getItem(position);
        String title;
        if (item.isFolder()) {
            title = "确定要删除该文件夹？";
        } else {
            title = "确定要删除该文件？";
        }
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getContext());
        dialogBuilder.withTitle(title)
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("删除")
                .withButtonRightText("取消")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        deleteResource(position);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
    }
}
