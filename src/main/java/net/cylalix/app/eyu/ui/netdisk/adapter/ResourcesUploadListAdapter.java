/*
 * Renders the netdisk upload queue. Each row shows a file's name, size and type icon, plus a state
 * label driven by the bean's integer upload status: 0 waiting, 1 uploading, 2 paused, 3 failed.
 * Only the uploading row shows the shared live speed string, which setNetSpeedStatus pushes in and
 * then redraws the list. A per-row button drives the NetdiskUploadManager singleton. Waiting or
 * uploading tasks are paused; paused or failed tasks are resumed, gated on the network type. A
 * long press on a row asks for confirmation before deleting the task.
 */
package net.cylalix.app.eyu.ui.netdisk.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesUploadBean;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.SimpleViewHolder;

public class ResourcesUploadListAdapter extends ArchivesAutoLoadAdapter<ResourcesUploadBean> {
    private List<ResourcesUploadBean> dataList;
    private BaseActivity context;
    /**
     * Shared by all rows but shown only in a row whose status is 1; it stays null until
     * setNetSpeedStatus is first called.
     */
    private String netSpeed;
    private JyUser mJyUser;

    public ResourcesUploadListAdapter(BaseActivity context,List<ResourcesUploadBean> list) {
        super(context,list);
        this.dataList = list;
        this.context = context;
        mJyUser = EyuApplication.I.getJyUser();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call rebinds every visible row, not only the uploading one.
     */
    public void setNetSpeedStatus(String netSpeed) {
        this.netSpeed = netSpeed;
        notifyDataSetChanged();
    }

    @Override
    public ResourcesUploadBean getItem(int position) {
        return dataList.get(position);
    }

    public void setList(List<ResourcesUploadBean> list){
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ResourcesUploadBean resourcesInfo = dataList.get(position);

        SimpleViewHolder viewHolder = SimpleViewHolder.get(context, convertView,
                parent, R.layout.netdisk_resources_upload_list_item);

        TextView tvTitle = (TextView) viewHolder.getView(R.id.tv_title);
        TextView tvTexttip = (TextView) viewHolder.getView(R.id.tv_Texttip);
        TextView tvProcSize = (TextView) viewHolder.getView(R.id.tv_ProcSize);
        ImageView iv_fileypt = (ImageView) viewHolder.getView(R.id.iv_fileypt);
        ImageView btnCancel = (ImageView) viewHolder.getView(R.id.iv_cancelupload);
        TextView tv_FileSize = (TextView) viewHolder.getView(R.id.tv_FileSize);

        // For a null bean the row keeps whatever text and icons the recycled view held, but the
        // long-press handler below is still attached.
        if(resourcesInfo != null){
            tvTitle.setText(resourcesInfo.file.getName());
            int uploadStatus = resourcesInfo.getUploadStatus();
            // Statuses 0 and 2 show the bean's own stored speed text, 1 shows the shared netSpeed,
            // and 3 clears the field. Any other value sets none of these, so the recycled row's
            // label stays.
            if(uploadStatus == 0){
                tvTexttip.setText("等待中");
                tvProcSize.setText(resourcesInfo.getUploadspeed());
                btnCancel.setImageResource(R.drawable.iv_uploading);
            }else if(uploadStatus ==1){
                tvTexttip.setText("上传中");
                tvProcSize.setText(netSpeed);
                btnCancel.setImageResource(R.drawable.iv_uploading);
            }else if(uploadStatus ==2){
                tvTexttip.setText("暂停中");
                tvProcSize.setText(resourcesInfo.getUploadspeed());
                btnCancel.setImageResource(R.drawable.iv_upload_stop);
            }else if(uploadStatus ==3){
                tvTexttip.setText("上传失败");
                tvProcSize.setText("");
                btnCancel.setImageResource(R.drawable.iv_uploadfaild);
            }
            // The size comes from the file's current length on disk, and the icon comes from its
            // extension through getResourceIcon.
            tv_FileSize.setText(WorkExtraUtil.formetFileSize(resourcesInfo.file.length()));
            iv_fileypt.setImageResource(getResourceIcon(resourcesInfo.file));

            // A new listener is set on every bind and replaces the one from the row's previous
            // bean, so the button always acts on the bean now shown.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The status is read again at click time, not taken from bind time, so a
                    // status changed by the manager since the last redraw is respected.
                    int uploadStatus = resourcesInfo.getUploadStatus();
                    if(uploadStatus == 0){
                        NetdiskUploadManager.instance().pauseUploadFile(resourcesInfo);

                        UmengEvent.addNetdiskEvent(context, "action_person_resource_upload_pause");
                    }else if(uploadStatus ==1){
                        NetdiskUploadManager.instance().pauseUploadFile(resourcesInfo);
                        UmengEvent.addNetdiskEvent(context, "action_person_resource_upload_pause");
                    }else if(uploadStatus ==2 ||uploadStatus ==3){
                        // Network type 0 opens a dialog that warns of non-wifi data charges before
                        // resuming. Type 1 resumes at once. Any other value only shows the offline
                        // toast.
                        if(NetWorkUtil.networkType(context)==0 ){

                            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
                            dialogBuilder
                                    .withTitle("您正在使用非wifi网络，上传文件会产生流量费用，是否继续上传？")
                                    .withMessage(null)
                                    .withDividerColor(null)
                                    .withButtonLeftText("继续上传")
                                    .withButtonRightText("取消上传")
                                    .setButtonLeftClick(new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View view) {

                                            // Only the left "continue upload" button resumes the
                                            // task; the right button just closes the dialog.
                                            NetdiskUploadManager.instance().startUploadFile(resourcesInfo);
                                            UmengEvent.addNetdiskEvent(context, "action_person_resource_upload_resume");
                                            dialogBuilder.dismiss();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                        }
                                    })
                                    .setButtonRightClick(new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View view) {
                                            dialogBuilder.dismiss();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                        }
                                    })
                                    .show();

                        }else if(1 == NetWorkUtil.networkType(getContext())){

                            NetdiskUploadManager.instance().startUploadFile(resourcesInfo);
                            UmengEvent.addNetdiskEvent(context, "action_person_resource_upload_resume");
                        }else {
                            Toast.makeText(context, R.string.network_offline,Toast.LENGTH_LONG).show();

                        }

                    }

                    // Runs for every status. In the network-type-0 case it runs as soon as the
                    // dialog opens, before the user has chosen.
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Returning true marks the long press as consumed, so Android does not also treat it as a
        // click.
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showInterruptDialog(resourcesInfo);
                return true;
            }
        });

        return viewHolder.getConvertView();
    }

    /**
     * Shows the same "give up this uploading task?" message whatever the status. Only the positive
     * button calls deleteUploadFile, and the negative button just dismisses the dialog.
     */
    private void showInterruptDialog(final ResourcesUploadBean resourcesInfo){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("当前任务正在上传中，您确定要放弃吗?");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                NetdiskUploadManager.instance().deleteUploadFile(resourcesInfo);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.show();
    }

    /**
     * The extension is taken from the file name and mapped to a drawable id by
     * Resources.getResourceIcon.
     */
    public int getResourceIcon(File file) {
        String fileExt = FileUtil.getExtensionName(file.getName());
        int resourceIcon = Resources.getResourceIcon(fileExt);
        return resourceIcon;
    }
}
