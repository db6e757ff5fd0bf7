/*
 * Shows an invitation QR code for the cached user's organization and lets it be saved or shared.
 * onCreate reads the type extra and the user stored under eyu.user, then initUI encodes an invite
 * URL built from that user into a bitmap shown with the organization name. Saving writes that
 * bitmap alone as a JPEG and asks the media scanner to index it. Sharing first snapshots the whole
 * QR layout to the same file path on an io thread, then offers QQ and WeChat, both of which share
 * the file at qrCodeImageUrl.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.ui.tabspec.appManage.dialog.QrCodeShareDialogFragment;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.QrCodeUtils;
import net.cylalix.app.eyu.utils.ToastUtil;

public class QrCodeInvitationActivity extends AppCompatActivity {
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.tv_school_name)
    TextView tvSchoolName;
    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.layout_qr_code)
    LinearLayout layoutQrCode;
    //生成的图片
    private Bitmap bitmap;
    //图片路径
    private String qrCodeImageUrl;
    /**
     * Taken from the type extra, defaulting to 1, and passed unchanged into the invite URL.
     */
    private int type;
    private JyUser jyUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_invitation);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 1);
        }
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        try {
            String qrCodeUrl= "http://invite.example/ty-qrInvite-spa/index.html#/";
            // Query values are joined in as they are. A person id 42, type 1 and org id 7 give
            // ?user_id=42&type=1&source=1&top_org_id=7, followed by the two platform codes. Any
            // exception here, including from encoding, is only logged and leaves the image empty.
            bitmap = QrCodeUtils.Create2DCode(qrCodeUrl + "?user_id=" + jyUser.getPersonid() + "&type=" + type + "&source=1&top_org_id=" + jyUser.getOrgid() + "&loginPlatformCode=" + jyUser.getLoginPlatformCode() + "&platformCode=" + jyUser.getPlatformCode());
            ivQrCode.setImageBitmap(bitmap);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

        tvSchoolName.setText(jyUser.getOrganame());
        tvClassName.setVisibility(View.GONE);
    }

    @OnClick({R.id.iv_back, R.id.btn_share_qr_code, R.id.btn_save_qr_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_share_qr_code:
                // The snapshot runs on an io thread, and the dialog opens on the main thread only
                // in onComplete. Any path written is therefore in place before either share option
                // can read it.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        getShareQrCodeImage();
                        e.onNext(qrCodeImageUrl);
                        e.onComplete();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(String s) {

                            }

                            // Errors thrown outside the snapshot's own try, such as a missing
                            // drawing cache, end here and are ignored. No dialog appears in that
                            // case.
                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                                QrCodeShareDialogFragment.showDialog(getSupportFragmentManager(), new View.OnClickListener() {
                                    @SensorsDataInstrumented
                                    @Override
                                    public void onClick(View v) {
                                        shareQrCodeToQq();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                }, new View.OnClickListener() {
                                    @SensorsDataInstrumented
                                    @Override
                                    public void onClick(View v) {
                                        shareQrCodeToWeChat();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                }, null);
                            }
                        });
                break;
            case R.id.btn_save_qr_code:
                saveQrCode();
                break;

        }
    }

    private void saveQrCode() {
        try {
            String qrCodePath = LocalFileControl.getInstance(this).getClassNoticePath() + File.separator + "qr_code_invite_.jpg";

            //检查是否有二维码的jpg,有就先删除再重新生成
            File file = new File(qrCodePath);
            boolean isFileExit = file.exists();

            // An existing file is replaced. That file may be the full-layout snapshot written by
            // sharing, because both use the same path.
            if (isFileExit) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(qrCodePath);
            // Writes the QR bitmap as a JPEG at quality 100. A null bitmap throws here, and the
            // exception is only printed, so neither the toast nor the album update happens.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The toast appears only after the file has been written.
            ToastUtil.showToast("已保存到手机");
            // The scan broadcast makes the gallery pick up the new file.
            updateAlbum(this, qrCodePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri for the given path, asking the
     * media scanner to add it to the device's media store.
     */
    private void updateAlbum(Context context, String imgFileName) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imgFileName);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    private void getShareQrCodeImage() {
        // Renders the on-screen layout, the QR code plus the organization name, into its drawing
        // cache, so the JPEG matches what the user sees.
        layoutQrCode.setDrawingCacheEnabled(true);
        layoutQrCode.buildDrawingCache();
        // createBitmap copies the cache. This line sits outside the try, so a failure here
        // propagates to the Observable's onError.
        Bitmap picture = Bitmap.createBitmap(layoutQrCode.getDrawingCache());
        String fileName = LocalFileControl.getInstance(this).getClassNoticePath() + File.separator + "qr_code_invite_.jpg";
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file.getAbsoluteFile());
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // The path is recorded only after the file is closed, so a failed write keeps the
            // previous path.
            qrCodeImageUrl = fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shares the snapshot file to QQ as an image with an empty title. Success and failure each
     * show a toast, and cancelling is silent. It relies on qrCodeImageUrl having been set by the
     * snapshot step before the dialog opened.
     */
    private void shareQrCodeToQq() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("");
        sp.setImagePath(qrCodeImageUrl);
        sp.setShareType(Platform.SHARE_IMAGE);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                ToastUtil.showToast("分享成功！");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ToastUtil.showToast("分享失败！");
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });

        qq.share(sp);
    }

    /**
     * Same flow as the QQ share, sent to the WeChat friends platform instead.
     */
    private void shareQrCodeToWeChat() {
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("");
        sp.setImagePath(qrCodeImageUrl);
        sp.setShareType(Platform.SHARE_IMAGE);
        weChat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                ToastUtil.showToast("分享成功！");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ToastUtil.showToast("分享失败！");
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        weChat.share(sp);
    }
}
