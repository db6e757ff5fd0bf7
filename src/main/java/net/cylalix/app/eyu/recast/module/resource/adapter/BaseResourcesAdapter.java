/*
 * Binds ResInfo rows into the rc_item_resource layout and handles taps on them, in one of two
 * modes fixed when the adapter is built. In choose mode each row shows a checkbox, and tapping
 * adds or removes the item in the static selection held by FileManageActivity and
 * FileManageActivityV6. In browse mode each row has a collapsible action panel, and openExpand
 * keeps one panel open by tracking lastExpandPosition. convert tags the panel buttons with Integer
 * codes, and onItemChildClick reads those tags to dispatch push, share, move, menu, collect and
 * report actions. Network actions run on the io scheduler, deliver on the main thread, and change
 * the row only when the result code is "000000".
 */
package net.cylalix.app.eyu.recast.module.resource.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.MobClass;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.activity.MoveResourceToTextbookActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.ResourceTipOffActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.TextbookResourcesActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.TextbookResourcesBaseActivity;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CmsAddcollectsBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CollectionResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.DeleteCloudBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.ResCancleCollectBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.UpdateResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.RenameDialog;
import net.cylalix.app.eyu.recast.module.resource.dialog.ResourceExpandDialog;
import net.cylalix.app.eyu.recast.utils.DateUtils;
import net.cylalix.app.eyu.recast.widget.refreshlayout.JxbLoadMoreView;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;

public class BaseResourcesAdapter extends BaseQuickAdapter<ResInfo,BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Supplies the session id or the user object and person id that every request body built here
     * needs.
     */
    JyUser mJyUser;
    /**
     * Stays false when the first constructor is used, so that adapter always runs in browse mode.
     */
    boolean isChoose;//是否为选择文件模式

    /**
     * The adapter registers itself as both the item and the child click listener, so all taps on
     * rows come back to onItemClick and onItemChildClick in this class.
     */
    public BaseResourcesAdapter(JyUser jyUser, @Nullable List<ResInfo> data) {
        super(R.layout.rc_item_resource, data);
        this.mJyUser=jyUser;

        setLoadMoreView(new JxbLoadMoreView());

        this.setOnItemClickListener(this);
        this.setOnItemChildClickListener(this);
    }

    /**
     * Same setup as the other constructor, plus the mode flag that convert and onItemClick branch
     * on.
     */
    public BaseResourcesAdapter(JyUser jyUser, @Nullable List<ResInfo> data,boolean isChoose) {
        super(R.layout.rc_item_resource, data);
        this.mJyUser=jyUser;

        setLoadMoreView(new JxbLoadMoreView());

        this.setOnItemClickListener(this);
        this.setOnItemChildClickListener(this);
        this.isChoose=isChoose;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ResInfo item) {
        // A title is passed through Resources.addCollectTag when the item is one of my
        // collections. Type 1 shows the creation time in the left text and every other type shows
        // "来源：" plus the creator name. Each addOnClickListener call registers a child view so its
        // taps reach onItemChildClick with this row's position.
        helper.setText(R.id.tv_title,item.isMyCollect()?
                Resources.addCollectTag(mContext,item.getTitle())
                :item.getTitle())
                .setText(R.id.tv_left,item.getResourceType()==1?
                        DateUtils.format(item.createTime,"yyyy-MM-dd HH:mm")
                        :"来源："+item.getCreatorName())
                .setText(R.id.tv_right, FileUtil.formatFileSize(item.fileLength))
                .setBackgroundRes(R.id.iv_icon,Resources.getResourceIcon(item.fileExt))

                .addOnClickListener(R.id.expand_btn1)
                .addOnClickListener(R.id.expand_btn2)
                .addOnClickListener(R.id.expand_btn3)
                .addOnClickListener(R.id.expand_btn4)
                .addOnClickListener(R.id.iv_arrow)
        ;

        // In choose mode the checkbox mirrors item.choose, the action panel is removed from
        // layout, and the arrow becomes invisible but keeps its space.
        if(isChoose){
            helper.setGone(R.id.checkbox,true)
                    .setChecked(R.id.checkbox,item.choose)
                    .setGone(R.id.layout_expand,false)
                    .setVisible(R.id.iv_arrow,false);
        }else{
            // In browse mode the panel is laid out only while the item is expanded, so a
            // notifyItemChanged after toggling the flag is what opens or collapses it on screen.
            helper.setGone(R.id.checkbox,false)
                    .setGone(R.id.layout_expand,item.isExpanded())
                    .setVisible(R.id.iv_arrow,true);
        }

        ImageView iv_arrow=helper.getView(R.id.iv_arrow);
        // The arrow is re-animated on every bind: 180 degrees when expanded and 0 when not.
        // Because toggling calls notifyItemChanged, the arrow turns over 500 ms each time the
        // state flips.
        iv_arrow.animate().rotation(item.isExpanded()?180:0).setDuration(500);

        TextView expand_btn1=helper.getView(R.id.expand_btn1);
        TextView expand_btn2=helper.getView(R.id.expand_btn2);
        TextView expand_btn3=helper.getView(R.id.expand_btn3);
        TextView expand_btn4=helper.getView(R.id.expand_btn4);
        // The fourth button is shown only for types 1 and 4, so types 2 and 3 never expose the
        // report button that the switch below assigns to them.
        helper.setGone(R.id.expand_btn4,item.getResourceType()==1||item.getResourceType()==4);
        // Each button's Integer tag is reset on every bind, because the views are reused by other
        // rows. The dispatch in onItemChildClick depends only on this tag, not on which button id
        // was tapped, so for type 1 the first button pushes, while for types 2 to 4 the first
        // button collects.
        switch (item.getResourceType()) {
            case 1:
                expand_btn1.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.rc_resource_icon_push2class),null,null);
                expand_btn1.setText(R.string.push_to_class);
                expand_btn1.setTag(BTN_PUSH_TO_CLASS);

                expand_btn2.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.rc_resource_icon_share),null,null);
                expand_btn2.setText(R.string.rc_share);
                expand_btn2.setTag(BTN_SHARE);

                expand_btn3.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.rc_resource_icon_move),null,null);
                expand_btn3.setText(R.string.move_to);
                expand_btn3.setTag(BTN_MOVE);

                expand_btn4.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.rc_resource_icon_more),null,null);
                expand_btn4.setText(R.string.rc_more);
                expand_btn4.setTag(BTN_MORE);
                break;
            case 2:
            case 3:
            case 4:
                expand_btn1.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.rc_resource_icon_collection),null,null);
                expand_btn1.setText(R.string.rc_collection);
                expand_btn1.setTag(BTN_COLLECTION);

                expand_btn2.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.rc_resource_icon_share),null,null);
                expand_btn2.setText(R.string.rc_share);
                expand_btn2.setTag(BTN_SHARE);

                expand_btn3.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.rc_resource_icon_push2class),null,null);
                expand_btn3.setText(R.string.push_to_class);
                expand_btn3.setTag(BTN_PUSH_TO_CLASS);

                expand_btn4.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(R.drawable.rc_resource_icon_report),null,null);
                expand_btn4.setText(R.string.rc_report);
                expand_btn4.setTag(BTN_REPORT);
                break;
        }
    }

    /**
     * These codes are the values stored as view tags in convert and matched in onItemChildClick.
     * Each must be unique, and a code that no case handles makes a tap do nothing beyond closing
     * the panel.
     */
    private static final int BTN_PUSH_TO_CLASS = 1;//推送到班级
    private static final int BTN_SHARE = 2;//分享
    private static final int BTN_MOVE = 3;//移动到
    private static final int BTN_MORE = 4;//更多
    private static final int BTN_COLLECTION = 5;//收藏
    private static final int BTN_SHARE2ALL = 6;//全员分享
    private static final int BTN_REPORT=7;//举报

    /**
     * Adapter position of the one panel opened through openExpand, or -1 when none is tracked.
     */
    int lastExpandPosition=-1;

    /**
     * Clears the flag and rebinds the row. The tracker is reset only when the closed row is the
     * tracked one, so closing some other row leaves the open one recorded.
     */
    public void closeExpand(int postion) {
        getItem(postion).setExpanded(false);
        notifyItemChanged(postion);
        if (lastExpandPosition == postion) lastExpandPosition = -1;
    }

    /**
     * Used before opening a resource, so a panel left open does not stay open behind the new
     * screen.
     */
    public void closeLastExpand() {
        if (lastExpandPosition >= 0) closeExpand(lastExpandPosition);
    }

    /**
     * Closes the previously open panel first so only one is open at a time. It then records the
     * new position and scrolls so the panel just opened is not hidden below the visible area.
     */
    public void openExpand(int postion) {
        if (lastExpandPosition >= 0) closeExpand(lastExpandPosition);//如果已经打开另一个了，先把它关上
        getItem(postion).setExpanded(true);
        notifyItemChanged(postion);
        lastExpandPosition = postion;//记录当前打开的条目的position
        moveToPosition(postion);
    }

    /**
     * The layout manager must be a LinearLayoutManager, or the cast throws ClassCastException.
     */
    private void moveToPosition(int position) {
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();

        // Scrolling happens only when the row is within three rows of the last visible one. For
        // example, with lastItem 10, rows 8 to 10 scroll and row 7 does not.
        if (position > lastItem -3) {//快要打开最后一个或者已经打开最后一个
            // For the final data row it smooth-scrolls one position past the last visible row. For
            // any other near-bottom row it jumps so that lastItem is brought fully into view.
            if(position==getData().size()-1){//最后一个
                getRecyclerView().smoothScrollToPosition(lastItem+1);
            }else {
                getRecyclerView().scrollToPosition(lastItem);
            }
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final ResInfo resInfo=getItem(position);
        switch (view.getId()){
            // The arrow toggles its own row's panel. Opening goes through openExpand, so any other
            // open panel is closed first.
            case R.id.iv_arrow:
                if (resInfo.isExpanded()) {
                    closeExpand(position);
                } else {
                    openExpand(position);
                }
                break;
            case R.id.expand_btn1:
            case R.id.expand_btn2:
            case R.id.expand_btn3:
            case R.id.expand_btn4:
                // The panel is collapsed before dispatching, so any action or dialog starts with
                // the row closed.
                closeExpand(position);
                Object tagObject=view.getTag();
                // A button whose tag is missing or not an Integer is ignored after closing the
                // panel.
                if(tagObject==null||!(tagObject instanceof Integer)){
                    return;
                }
                switch ((int) tagObject) {//根据tag的值分发处理逻辑
                    case BTN_PUSH_TO_CLASS:
                        push2class(resInfo);
                        break;
                    case BTN_SHARE:
                        share2student(resInfo.toResourcesBean());
                        break;
                    case BTN_MOVE:
                        MoveResourceToTextbookActivity.launch(mContext,resInfo.toResourcesBean());
                        break;
                    case BTN_MORE:
                        // The menu always has two entries. Entry 0 is rename, and entry 1 is
                        // delete for ordinary items or cancel collection for my collections, so
                        // the handler below must tell them apart by text, not by index.
                        List<String> items=new ArrayList<>();
                        items.add("重命名");
                        if(!resInfo.isMyCollect()){
                            items.add("删除");//我的收藏列表中不显示删除功能
                        }else{
                            items.add("取消收藏");
                        }
                        new ResourceExpandDialog(mContext, items)
                                .setOnItemClickListener(new ResourceExpandDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int pos, String itemText) {
                                        // The rename dialog uses the RecyclerView's context rather
                                        // than mContext. The row position captured here is reused
                                        // when the request finishes, so it must still point at the
                                        // same item then.
                                        if(pos==0){
                                            new RenameDialog(getRecyclerView().getContext(), resInfo.getTitle())
                                                    .setOnOkBtnClickListener(new RenameDialog.OnOkBtnClickListener() {
                                                        @Override
                                                        public void onOkBtnClick(String newName) {
                                                            renameFile(position,newName);
                                                        }
                                                    }).show();
                                        }else  if(pos==1){
                                            // The text compared here must match the string added
                                            // to the menu above, or cancel collection would fall
                                            // through to the delete dialog.
                                            if("取消收藏".equals(itemText)){//取消收藏
                                                showCancleCollectTipDialog(position);
                                            }else{//删除
                                                showDeleteTipDialog(position);
                                            }
                                        }
                                    }
                                })
                                .show();
                        break;
                    case BTN_SHARE2ALL:

                        break;
                    case BTN_COLLECTION://收藏资源
                        if(resInfo.getResourceType() == 2 || resInfo.getResourceType() == 3){
                            collectionRes(position);
                        }else if(resInfo.getResourceType() == 4){
                            collectionRes2Netdisk(position);
                        }
                        break;
                    case BTN_REPORT:
                        ResourceTipOffActivity.launchActivity(mContext,resInfo.toResourcesBean());
                        break;
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        final ResInfo resInfo=getItem(position);
        if(isChoose){
            // The limit counts local paths, resource beans and ResInfo entries together. With
            // limit 9, three paths, two beans and four ResInfos total 9, so an unselected row is
            // refused. An already chosen row always passes this check, so deselecting is never
            // blocked. The comparison is equality, so a total already past the limit does not
            // trigger it.
            if(FileManageActivity.pathList.size()+ FileManageActivityV6.resourcesBeans.size()+ FileManageActivityV6.resInfos.size()== FileManageActivity.limit&&!resInfo.choose){
                ToastUtil.showToast(mContext,"最多选择"+ FileManageActivity.limit+"个文件");
            }else if (!resInfo.choose&& FileManageActivity.maxLength>0&&(resInfo.getFileLength()>FileManageActivity.maxLength)) {
                ToastUtil.showToast(mContext,"文件大小超出限制");
            }
            else {
                // The selection map is keyed by resId, so toggling the same resource removes the
                // entry that an earlier tap added, and two rows with one resId share a single
                // entry.
                if(resInfo.choose){
                    FileManageActivityV6.resInfos.remove(resInfo.getResId());
                    resInfo.choose=false;
                }else{
                    FileManageActivityV6.resInfos.put(resInfo.getResId(), resInfo);
                    resInfo.choose=true;
                }
                // The plain string event tells subscribers that the shared selection changed. The
                // row is then rebound so its checkbox shows the new choose value.
                EventBus.getDefault().post("FileManageActivity");
                notifyItemChanged(position);
            }
        }else{
            // In browse mode, opening a resource first collapses whatever panel is open.
            closeLastExpand();
            // Formats that MediaUtils reports as supported courseware open their previewUrl in the
            // X5 browser, titled with the name WorkExtraUtil derives from fileName. All other
            // formats go to the default detail screen.
            if(MediaUtils.isSupportCourseware(resInfo.fileExt)){
                //支持课件打开,使用X5
                String url = resInfo.previewUrl;
                String fileName = resInfo.fileName;
                String name = WorkExtraUtil.getCoursewareName(fileName);
                Intent intent = new Intent(mContext, X5BrowserActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when mContext is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                intent.putExtra("title", name);
                intent.putExtra("isChangelessTitle", true);
                intent.putExtra("showTitle", true);
                intent.putExtra("isSupportZoom", true);
                intent.putExtra("isBuiltInZoomControls", true);
                intent.putExtra("isLoadWithOverviewMode", true);
                mContext.startActivity(intent);
            }else{
                // The third argument 1 is passed through as given to the detail screen.
                ResourcesDetailDefaultActivity.launchActivity(mContext,resInfo.toResourcesBean(),1);

            }
        }

    }

    /**
     * 分享
     * @param item
     */
    private void share2student(ResourcesBean item) {

        // Logs the share action, then opens the contact picker with the resource as the
        // "resourceBean" extra.
        UmengEvent.addNetdiskEvent(mContext, "action_person_resource_share_to_student");
        BaseActivity.addAction("RESOURCE-JXB008");
        Intent shareintent = new Intent(mContext, ChooseContactActivity.class);
        shareintent.putExtra("resourceBean", item);
        mContext.startActivity(shareintent);
    }

    /**
     * 推送到班级
     * @param resourcesBean
     */
    private void push2class(ResInfo resourcesBean) {
        UmengEvent.addNetdiskEvent(mContext, "action_person_resource_push_to_class");
        BaseActivity.addAction("RESOURCE-JXB006");

        // A locally downloaded copy is pushed by file path with the last flag false. Otherwise the
        // remote downUrl is pushed with the flag true.
        if(resourcesBean.isFileExists()){//如果本地有缓存就使用本地地址
            String filePath = resourcesBean.getDownLoadFilePath();

            MobClass.push(mContext,filePath,resourcesBean.getTitle(),resourcesBean.getFileExt(),false);
        }else{
            String url = resourcesBean.downUrl;
            MobClass.push(mContext,url,resourcesBean.getTitle(),resourcesBean.getFileExt(),true);
        }
    }



    /**
     * 重命名
     * @param position
     * @param newName
     */
    private void renameFile(final int position, final String newName){
        final ResInfo item=getItem(position);
        // The rename request carries the session id, the resource id and the new title. The row is
        // updated only after the server confirms, so a failed rename leaves the old title shown.
        HttpApi.Instanse().getCourseCenterService().updateResourceInfo(new UpdateResourceBody(mJyUser.getUsessionid(),item.getResId(),newName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(mContext) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        // The result code must equal "000000". Any other non-null result shows the
                        // network toast, and a null result does nothing.
                        if (result!=null&&"000000".equals(result.getResult())) {
                            getItem(position).setTitle(newName);
                            notifyItemChanged(position);

                        }else if (result!=null){
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }
                });
    }

    /**
     * 显示删除提示窗
     *
     * @param position
     */
    private void showDeleteTipDialog(final int position) {
        // The left button deletes and the right one cancels. Both dismiss the dialog first.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        dialogBuilder.withTitle("确定要删除该文件？")
                .withMessage(null)
                .withDividerColor(null).withButtonLeftText("删除")
                .withButtonRightText("取消")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        removeFile(position);
                    }
                }).setButtonRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }

    /**
     * 删除网盘上文件
     * @param position
     */
    private void removeFile(int position){
        final ResInfo item=getItem(position);
        // Deletion is keyed by courseId, not resId.
        HttpApi.Instanse().getCourseCenterService().deleteCloud(new DeleteCloudBody(mJyUser,item.courseId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(mContext) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        if(result!=null&&"000000".equals(result.getResult())){
                            // BaseQuickAdapter.remove drops the item at the position captured when
                            // the dialog was confirmed, so the row is removed only after the
                            // server succeeds.
                            remove(position);
                        }else if (result!=null){
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }
                });
    }

    /**
     * 显示取消收藏提示窗
     *
     * @param position
     */
    private void showCancleCollectTipDialog(final int position) {
        // Same two-button layout as the delete prompt, but confirming triggers cancleCollectRes.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        dialogBuilder.withTitle("确定要取消收藏该文件？")
                .withMessage(null)
                .withDividerColor(null).withButtonLeftText("确认")
                .withButtonRightText("取消")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        cancleCollectRes(position);
                    }
                }).setButtonRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }

    /**
     * 获取当前章节id
     * @return
     */
    private String getCurChapterId(){
        // Reads the chapter from the hosting activity. The first matching activity type wins, and
        // any other context yields null.
        if(mContext instanceof TextbookResourcesBaseActivity) {
            TextbookResourcesBaseActivity activity = (TextbookResourcesBaseActivity) mContext;
            return activity.getCurChapterId();
        }else if(mContext instanceof TextbookResourcesActivity){
            TextbookResourcesActivity activity=(TextbookResourcesActivity) mContext;
            return activity.getCurChapterId();
        }
        return null;
    }

    /**
     * Mirrors getCurChapterId for the chapter name, with the same activity checks in the same
     * order and null for any other host.
     */
    private String getCurChapterName(){
        if(mContext instanceof TextbookResourcesBaseActivity) {
            TextbookResourcesBaseActivity activity = (TextbookResourcesBaseActivity) mContext;
            return activity.getCurChapterName();
        }else if(mContext instanceof TextbookResourcesActivity){
            TextbookResourcesActivity activity=(TextbookResourcesActivity) mContext;
            return activity.getCurChapterName();
        }
        return null;
    }

    /**
     * 收藏资源
     * @param position
     */
    private void collectionRes(final int position){
        final ResInfo item=getItem(position);
        // Each chapter field falls back to the host activity's current chapter only when the
        // item's own value is empty. For example, an item with no chapterId inside
        // TextbookResourcesActivity is filed under that screen's chapter. On success only a toast
        // is shown, and the list is left unchanged.
        HttpApi.Instanse().getCourseCenterService().collectionRes(new CollectionResBody(mJyUser,item,
                EmptyUtils.isNotEmpty(item.getChapterId())?item.getChapterId():getCurChapterId(),
                EmptyUtils.isNotEmpty(item.getChapterName())?item.getChapterName():getCurChapterName()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(mContext) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        if(result!=null&&"000000".equals(result.getResult())){
                            ToastUtil.showToast("收藏成功");
                        }else if (result!=null){
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }
                });
    }

    /**
     * 取消收藏
     * @param position
     */
    private void cancleCollectRes(final int position){
        final ResInfo item=getItem(position);
        // Cancellation is keyed by the item's courseId.
        HttpApi.Instanse().getCourseCenterService().cancleCollect(new ResCancleCollectBody(mJyUser,item.getCourseId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(mContext) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        if(result!=null&&"000000".equals(result.getResult())){
                            ToastUtil.showToast("取消收藏成功");
                            // The row is removed only after a successful response, so the
                            // collections list stays in step with the server.
                            remove(position);
                        }else if (result!=null){
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }
                });
    }
    /**
     * Type 4 items are collected through the CMS gateway by person id and product code, not
     * through the course center service. Success shows a toast only.
     */
    private void collectionRes2Netdisk(final int position){
        final ResInfo resInfo=getItem(position);
        HttpApi.Instanse().getCmsGatewayService().addOwnerCollects(new CmsAddcollectsBody(mJyUser.getPersonid(),resInfo.getProductCode()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(mContext) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        if(result!=null&&"000000".equals(result.getResult())){
                            ToastUtil.showToast("收藏成功");
                        }else if (result!=null){
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Returns the total byte size of everything currently selected across the three static
     * collections.
     */
    public long getAllLeng(){
        long le =0;
        for (String path : FileManageActivity.pathList){
            File file = new File(path);
            // A path whose file no longer exists adds nothing. For example, files of 100 and 200
            // bytes plus one missing path add 300.
            if (file.exists()){
                le+=file.length();
            }
        }

        // Beans and ResInfos add their reported fileLength. Continuing the example, a 50-byte bean
        // and a 25-byte ResInfo bring the total to 375.
        for (ResourcesBean info : FileManageActivityV6.resourcesBeans.values()) {
            le+=info.getFileLength();
        }

        for (ResInfo info : FileManageActivityV6.resInfos.values()) {
            le+=info.getFileLength();
        }


        return le;
    }


}
