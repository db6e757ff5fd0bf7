/*
 * Shows the logged-in user's QR business card: name, avatar, a QR code built from the user's ids,
 * and a caption asking others to scan it in the app. The save button hands the qrcode_info
 * container to MiscUtils.viewSaveToImage. The back button finishes the activity.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.QrCodeUtils;
import net.cylalix.app.eyu.widget.RoundedImageView;

/**
 *     页面名称：二维码名片
 */
public class MyQrCodeInfoActivity extends BaseActivity {
    private JyUser mUser;
    private TextView mTitle;
    private ImageButton mLeftBtn;
    private RoundedImageView mIcon;
    private TextView mName;
    private ImageView qr_img;
    private View qrcodeInfo;
    private Button saveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_qrcode_view);
        initView();
    }

    private void initView() {
        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("二维码名片");
        mName =  (TextView) findViewById(R.id.qr_name);
        mName.setText(mUser.getName());
        mIcon = (RoundedImageView)findViewById(R.id.qr_icon);
        String id = mUser.getPersonid();
        // The avatar is requested only when the person id is non-empty; otherwise the view keeps
        // what the layout gives it.
        if(!TextUtils.isEmpty(id)){
            ImageLoader.getInstance().displayImage(
                    HttpActions.QUERYHEADBYID + id, mIcon,
                    displayOptions());
        }
        qr_img = (ImageView)findViewById(R.id.qr_img);
        // Any failure while creating the QR bitmap is swallowed, leaving the image view without a
        // code instead of ending the screen.
        try {
            qr_img.setImageBitmap(QrCodeUtils.Create2DCode(getQrString(mUser)));
        }catch (Exception e){
        }
        TextView bottomText = (TextView)findViewById(R.id.tv_bottom);
        bottomText.setText("在"+getString(R.string.app_name) +"上扫一扫关注我");

        mLeftBtn = (ImageButton)findViewById(R.id.leftBtn);

        qrcodeInfo = findViewById(R.id.qrcode_info);
        saveBtn = (Button)findViewById(R.id.saveBtn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
               finish();
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
           @Override
           @SensorsDataInstrumented
           public void onClick(View v) {
               MiscUtils.viewSaveToImage(qrcodeInfo);
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
           }
        });
    }

    /**
     * Joins a fixed prefix with the person id, platform code and login platform code, separated by
     * underscores. For example, "p1", "A" and "B" give "WHTYQRCodeCard_p1_A_B". A null field
     * appears as the text "null", as Java string concatenation converts it that way.
     */
    private String getQrString(JyUser user) {
        String qrString = "WHTYQRCodeCard_" + user.getPersonid() + "_" + user.getPlatformCode() + "_" + user.getLoginPlatformCode();
        return qrString;
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    /**
     * Same avatar options as MayIntrestListActivity.displayOptions: memory and disk caching, the
     * default small user icon for loading, an empty URL and failure, and RGB_565 bitmaps.
     */
    public static DisplayImageOptions displayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.resetViewBeforeLoading(true);
        builder.showImageOnLoading(R.drawable.ico_user_default_small);
        builder.showImageForEmptyUri(R.drawable.ico_user_default_small);
        builder.showImageOnFail(R.drawable.ico_user_default_small);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions build = builder.build();
        return build;
    }
}
