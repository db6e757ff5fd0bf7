/*
 * Shows a screen with a group's QR code. onCreate reads a GroupQrBean from the launching intent
 * into fields, then initView builds the views from those fields and from the signed-in user read
 * from the application. The QR bitmap encodes a join-group URL made of the group id and the user's
 * platform code, and the save button renders the QR layout to an image. The activity listens on an
 * event bus from onCreate until onDestroy, so a member change for this group can redraw the icon.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import edu.cylalix.net.article.event.EventBusWrapper;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.GroupQrBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.utils.GroupImageUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.QrCodeUtils;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupQrCodeInfoActivity extends BaseActivity {

    private TextView mTitle;
    private ImageButton mLeftBtn;
    private View mQrCodeName;
    private TextView mSaveQrImg;
    private JyUser mUser;
    private Bitmap mQrBitmap;
    private TextView mGroupName;
    private RoundedImageView mGroupIcon;
    private ImageView qr_img;
    private String mGroupId;
    private String mName;
    private String mGroupManagerName;
    /**
     * Stays null when the intent carries no bean, and so do the group id, name, manager name and
     * member list.
     */
    public GroupQrBean mGroupQrBean;
    public ArrayList<Contact> mGroupPerson;

    /**
     * Puts the bean under the key "groupQrBean", which onCreate reads back with
     * getSerializableExtra.
     */
    public static void enterIn(Context mContext, GroupQrBean groupQrBean) {
        Intent intent = new Intent(mContext, GroupQrCodeInfoActivity.class);
        intent.putExtra("groupQrBean", groupQrBean);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_qrcode_view);
        // Paired with the unregister in onDestroy, so onGroupMemberChange only receives events
        // while the activity exists.
        EventBusWrapper.register(this);
        if (getIntent() != null) {
            mGroupQrBean = (GroupQrBean) getIntent().getSerializableExtra("groupQrBean");
            if (mGroupQrBean != null) {
                mGroupId = mGroupQrBean.getGroupId();
                mName = mGroupQrBean.getName();
                mGroupManagerName = mGroupQrBean.getGroupManagerName();
                mGroupPerson = mGroupQrBean.getMemberList();
            }
        }
        // Must run after the fields above are set, because initView reads mName, mGroupId and
        // mGroupPerson.
        initView();
    }

    private void initView() {
        // Loaded before the member loop and getQrString, which both read the user's platform code.
        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("群二维码");
        mGroupName = (TextView) findViewById(R.id.group_name);
        mGroupName.setText(mName);
        mGroupIcon = (RoundedImageView) findViewById(R.id.group_icon);
        // The icon is 50dp square with a 2dp border; onGroupMemberChange recomputes the same
        // sizes.
        int mRadius = DensityUtil.dp2px(this, 50);
        int mBorderWidth = DensityUtil.dp2px(this, 2);
        if (mGroupPerson != null && mGroupPerson.size() > 0) {
            List<String> uids = new ArrayList<>();
            for (Contact item : mGroupPerson) {
                // Each id is a platform code followed by the person id, and a member with an empty
                // code borrows the current user's code. For example, an empty code, user code "A"
                // and person id "12" give "A12".
                String loginPlatformCode = EmptyUtils.isEmpty(item.getLoginPlatformCode()) ? mUser.getLoginPlatformCode() : item.getLoginPlatformCode();
                uids.add(loginPlatformCode + item.getPersonId());
            }
            if (uids.size() > 0) {
                CommonGroupBeanDao commonGroupBeanDao = DbManager.getDaoSession(this).getCommonGroupBeanDao();
                // Loads the icon from the group DAO and member ids; the last argument is a fully
                // transparent colour.
                GroupImageUtils.loadMultiImage(this, commonGroupBeanDao, mGroupId, uids, mGroupIcon, mRadius, mRadius, mBorderWidth, R.drawable.ico_group, Color.parseColor("#00000000"));
            }
        } else {
            // With no member list, no DAO or ids are passed, and the icon is looked up by group id
            // only.
            GroupImageUtils.getGroupImageResource(this, null, mGroupId, mGroupIcon, mRadius, mRadius, mBorderWidth, R.drawable.ico_group, Color.parseColor("#00000000"));
        }
        qr_img = (ImageView) findViewById(R.id.qr_img);
        // An encoding failure is only logged, leaving the image view empty; the rest of initView
        // still runs, so both buttons still get their listeners.
        try {
            String content = getQrString();
            mQrBitmap = QrCodeUtils.Create2DCode(content);
            qr_img.setImageBitmap(mQrBitmap);
        } catch (Exception e) {
            Log.d("T9", " e = " + e.toString());
        }
        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This is the layout around the QR image, and it is what the save action renders.
        mQrCodeName = (View) findViewById(R.id.qr_img_layout);
        mSaveQrImg = (TextView) findViewById(R.id.save_qr);
        mSaveQrImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting to a Handler created on the main thread delays the save until the
                // current click has finished.
                Handler handler = new Handler();
                handler.post(runnable);
            }
        });
    }

    /**
     * Reads mQrCodeName when it runs, not when the field is created, so it sees the view that
     * initView set.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            MiscUtils.viewSaveToImage(mQrCodeName);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusWrapper.unRegister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds Universal Image Loader options: memory and disk caching, EXIF-aware decoding, and the
     * small default user icon while loading, for empty URIs and on failure. RGB_565 stores 2 bytes
     * per pixel and has no alpha.
     */
    public static DisplayImageOptions displayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.ico_user_default_small)
                .showImageForEmptyUri(R.drawable.ico_user_default_small)
                .showImageOnFail(R.drawable.ico_user_default_small)
                .bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    /**
     * 获取二维码图片内容
     */
    private String getQrString() {
        // Example: group id "g1" and user code "A" give the base address followed by
        // loadpage/addgroup?headCode=shanghai&groupId=g1&loginPlatformCode=A.
        String groupString = HttpActions.EDU_MESSAGER + "loadpage/addgroup?headCode=shanghai&groupId=" + mGroupId + "&loginPlatformCode=" + mUser.getLoginPlatformCode();
        Log.d("T9", "group qr url = " + groupString);
        return groupString;
    }

    /**
     * Runs on the main thread so it can touch the icon view, and reacts only to
     * "group_member_change" events whose value equals this group's id. The redraw uses the lookup
     * by group id, not the member list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupMemberChange(EventMsg eventMsg) {
        if ("group_member_change".equals(eventMsg.msg)) {
            if (mGroupId.equals(eventMsg.value)) {
                int mRadius = DensityUtil.dp2px(this, 50);
                int mBorderWidth = DensityUtil.dp2px(this, 2);
                GroupImageUtils.getGroupImageResource(this, null, mGroupId, mGroupIcon, mRadius, mRadius, mBorderWidth, R.drawable.ico_group, Color.parseColor("#00000000"));
            }
        }
    }

}
