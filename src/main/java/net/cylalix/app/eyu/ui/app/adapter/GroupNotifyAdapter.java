/*
 * Lists group contacts, each showing its name and an icon, and opens StudentAndParentActivity for
 * the tapped contact. The contact's name is sent both as the class name and as the parent name,
 * along with its members and with its person id as the parent id. The icon comes from a local
 * photo file when one exists. Otherwise it is one of two bundled group drawables, chosen by the
 * contact's open flag.
 */
package net.cylalix.app.eyu.ui.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.app.choose.StudentAndParentActivity;

public class GroupNotifyAdapter extends BaseQuickAdapter<Contact,BaseViewHolder> {

    Activity activity;
    ChooseManager manager;

    public GroupNotifyAdapter(Activity activity,int res, @Nullable List<Contact> datas) {
        super(res, datas);
        this.activity = activity;
        manager = ChooseManager.getInstance();
    }

    @Override
    protected void convert(BaseViewHolder helper, final Contact item) {
        // A null item is skipped, so a reused row keeps whatever it showed before.
        if (item!=null){
            helper.setText(R.id.tv_name,item.getName());
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, StudentAndParentActivity.class);
                    intent.putExtra("className",item.getName());
                    intent.putExtra("members",item.getMembers());
                    intent.putExtra("parentId",item.getPersonId());
                    intent.putExtra("parentName",item.getName());
                    mContext.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            String photo = item.getPhoto();
            boolean isOpen = item.getIsOpen();
            if (!TextUtils.isEmpty(photo) && new File(photo).exists()){//本地存在
                String uri = "file://" + photo;
                ImageLoader.getInstance().displayImage(uri, (ImageView) helper.getView(R.id.icon), displayOptions());
            }else if (isOpen){
                ((ImageView) helper.getView(R.id.icon)).setImageResource(R.drawable.contanct_group);
            }else{//群聊默认头像
                ((ImageView) helper.getView(R.id.icon)).setImageResource(R.drawable.ico_group);
            }
        }
    }

    /**
     * Builds fresh options on each call, with memory and disk caching and EXIF orientation taken
     * into account. The view is cleared before loading so a reused row shows no old image, and the
     * group icon is shown for loading, empty and failed images. RGB_565 uses 2 bytes per pixel
     * instead of 4, at the cost of transparency.
     */
    public DisplayImageOptions displayOptions(){
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.resetViewBeforeLoading(true);
        builder.showImageOnLoading(R.drawable.ico_group);
        builder.showImageForEmptyUri(R.drawable.ico_group);
        builder.showImageOnFail(R.drawable.ico_group);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions options =  builder.build();
        return options;
    }

}
