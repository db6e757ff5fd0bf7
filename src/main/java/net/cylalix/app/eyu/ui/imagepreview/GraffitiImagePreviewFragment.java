/*
 * Shows one page of the preview: a zoomable image, optionally merged with a paint layer. The image
 * is loaded off the view setup in initData, displayed, and then scanned for a QR code, whose text
 * is cached in qrString. A tap closes the host activity. A long press opens the file menu and
 * passes it that cached QR text. handleDecode sends QR text to a chat, an article, single sign-on,
 * a browser or a plain dialog, and savePicture writes the shown bitmap to a PNG file for saving,
 * sharing or collecting.
 */
package net.cylalix.app.eyu.ui.imagepreview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.android.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.io.File;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.JoinGroupWithQrActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.StudioArticleDetailActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.util.FileMenuUtil;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.CostomPhtoViewAttacher;
import net.cylalix.app.eyu.widget.photoview.PhotoViewAttacher;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;
import net.cylalix.edu.common.widget.BaseLazyFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class GraffitiImagePreviewFragment extends BaseLazyFragment {


    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graffiti_image_prev, container, false);
        imageView = (ImageView) view.findViewById(R.id.imgView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        // These arguments come from newInstance and are null when the entry string was not valid
        // JSON.
        imageUrl = getArguments().getString("imageUrl");
        paintUrl = getArguments().getString("paintUrl");

        mAttacher = new CostomPhtoViewAttacher(imageView, getActivity());

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, final float x, final float y) {
                // Ignores taps that arrive while the activity is already closing.
                if (getActivity() == null || getActivity().isFinishing()) return;
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The menu gets whatever qrString holds at this moment, which stays null until the
                // image has loaded and a QR code was found.
                showSaveDialog(imageUrl);
                return true;
            }
        });
        return view;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Resets zoom and pan when the page becomes visible again, so swiping back shows the image
        // at its starting scale.
        if (imageView != null && mAttacher != null) {
            mAttacher.reset();
        }
    }

    @Override
    protected void initData() {
        // With no image URL nothing is loaded and the page stays blank.
        if (!EmptyUtils.isEmpty(imageUrl)) {
            progressBar.setVisibility(View.VISIBLE);
            FlowableCreator.create(new FlowableCreator.OnWork<Bitmap>() {

                @Override
                public Bitmap compute() {
                    // The base image and the paint layer are fetched one after the other inside
                    // compute, and each call returns a Bitmap directly.
                    Bitmap bmp = GlideLoader.with(GraffitiImagePreviewFragment.this).load(imageUrl).get();
                    Bitmap paint = null;
                    if (!TextUtils.isEmpty(paintUrl)) {
                        paint = GlideLoader.with(GraffitiImagePreviewFragment.this).load(paintUrl).get();
                    }
                    // Merging happens only when both bitmaps exist. If paint is null, the base
                    // image is returned alone.
                    if(bmp!=null&&paint!=null) {
                        bmp = ImageUtil.mergeBitmap(bmp,paint);
                    }

                    return bmp;
                }

                @Override
                public void deliver(final Bitmap bitmap) {
                    // The fragment may have outlived its activity by the time the load finishes,
                    // so delivery stops here in that case.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    progressBar.setVisibility(View.GONE);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        // The attacher is refreshed so its zoom matrix matches the new drawable's
                        // size.
                        mAttacher.update();
                        //扫描二维码
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // scanningImage reads the drawable just set on imageView, so it
                                // must run after setImageBitmap. qrString is left null when no
                                // code is found.
                                Result result = scanningImage();
                                if (result != null) {
                                    qrString = result.getText();
                                }
                            }
                        });

                    } else {
                        Toast.makeText(getActivity(), "图片无法显示", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private String qrString;

    /**
     * Expects a JSON object string. optString gives "" for a missing key, which the isEmpty checks
     * treat as no image or no paint. Invalid JSON leaves both arguments null.
     */
    public static GraffitiImagePreviewFragment newInstance(String imageUrl) {
        String imgUrl = null;
        String paintUrl = null;
        try {
            JSONObject jsonObject = new JSONObject(imageUrl);
            imgUrl = jsonObject.optString("imageUrl");
            paintUrl = jsonObject.optString("paintUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GraffitiImagePreviewFragment f = new GraffitiImagePreviewFragment();
        Bundle b = new Bundle();
        b.putString("imageUrl", imgUrl);
        b.putString("paintUrl", paintUrl);
        f.setArguments(b);
        return f;
    }

    ImageView imageView;
    private PhotoViewAttacher mAttacher;

    ProgressBar progressBar;
    String imageUrl;
    String paintUrl;

    private void showSaveDialog(final String url) {
        String[] arrDialog = {"发送给联系人", "保存到手机", "收藏", "识别二维码"};
        // The image is offered as type "png", together with the QR text found earlier.
        FileMenuUtil.showChatImagePreViewDialog(getActivity(), url, "", "png", qrString);
    }

    /**
     * 操作菜单处理
     */
    private void morepopupwindows(int whichButton, String resInfo) {
        // Maps the menu index to an action: 0 sends to a contact, 1 saves locally, 2 uploads to
        // the net disk, 3 scans for a QR code and handles it.
        switch (whichButton) {
            case 0:// 发送给联系人
                savePicture(resInfo, "contact");
                break;
            case 1:// 保存到手机
                savePicture(resInfo, "local");
                break;
            case 2:
                savePicture(resInfo, "netdisk");
                break;
            case 3:
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Result rawResult = scanningImage();
                        if (rawResult != null) {
                            handleDecode(rawResult.getText());
                        } else {
                            Toast.makeText(getActivity(), "没有找到或未能识别图片中的二维码！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;
        }
    }

    //二维码处理
    public void handleDecode(final String result) {
        // The branches below are checked in order, so the first match wins. For example, an http
        // link containing "appname=zhxy" goes to single sign-on, not to the browser branch.
        if (TextUtil.isEmpty(result)) {
            showErrorDialog("未发现二维码");
            return;
        }
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (result.startsWith("#zhid")) {
            // Only the leading '#' is dropped, so "#zhidABC" is sent as sign=zhidABC.
            String zhid = result.substring(1, result.length());
            String zhidUrl = "http://portal.example:8008/quality/index.html?sign=" + zhid;
            MainNewFragmentV7.ssoLoigin(zhidUrl, jyUser, getActivity(), true, null);
        } else if (result.contains("loadpage/addgroup")) {
            try {
                String qr_content = URLDecoder.decode(result, "utf-8");
                if (!TextUtils.isEmpty(qr_content)) {
                    // The decoded text is split into its query parameters, and groupId is looked
                    // up in the local group table.
                    Map<String, String> maps = NetUtil.URLRequest3(qr_content);
                    String groupId = maps.get("groupId");
                    String loginPlatformCode = maps.get("loginPlatformCode");
                    CommonGroupBeanDao groupBeanDao = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
                    CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(groupId, groupBeanDao);
                    // A group already stored locally opens its chat directly. Otherwise the QR
                    // join flow takes over.
                    if (groupBean != null) {
                        //该班级组群已经在本地存在，根据groupId和本地的组群对象进入群聊
                        GroupChatActivity.navToChat(getActivity(), groupBean.getMsgIdentifier(), groupBean.getGroupName());
                    } else {//群组扫码统一处理
                        JoinGroupWithQrActivity.enterIn(getActivity(), groupId, loginPlatformCode);
                    }
                }
            } catch (Exception e) {
            }
        } else if (result.startsWith("WHTYQRCodeArticle_")) {
            //文章的二维码跳转
            String encodedContent = result.replace("WHTYQRCodeArticle_", "");//去除[WHTYQRCodeArticle_]
            try {
                // After the prefix is removed, the rest is URL-encoded JSON. Field t picks the
                // screen: 0 opens a normal article and 1 a studio article, and any other value
                // does nothing.
                String content = URLDecoder.decode(encodedContent, "utf-8");
                JSONObject obj = new JSONObject(content);
                int type = obj.optInt("t");
                String id = obj.optString("id");
                String code = obj.optString("code");
                String aid = obj.optString("aid");
                String name = obj.optString("name");
                String sid = obj.optString("sid");
                if (type == 0) {
                    ArticleDetailActivity.launchSelf(getActivity(), id, code);
                } else if (type == 1) {
                    StudioArticleDetailActivity.launchSelf(getActivity(), id, sid, code, aid, name);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (result.contains("appname=zhxy")) {
            MainNewFragmentV7.ssoLoigin(result, jyUser, getActivity(), true, null);
        } else if (result.contains("action=ssologin")) {
            MainNewFragmentV7.ssoLoigin(result, jyUser, getActivity(), true, null);
        } else if (result.toLowerCase().startsWith("http://")
                || result.toLowerCase().startsWith("https://")) {// 链接地址
            Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (result != null && !"".equals(result)) {
                // personid is joined with '&' when the link already has a query string and with
                // '?' otherwise.
                if (result != null && result.contains("?")) {
                    intent.putExtra("url", result + "&personid=" + jyUser.getPersonid());
                } else {
                    intent.putExtra("url", result + "?personid=" + jyUser.getPersonid());
                }
            }
            startActivity(intent);
            // The host preview activity is closed once the browser has been started.
            getActivity().finish();
        } else {// 显示结果
            // Any other QR text is shown as-is in a dialog whose OK button only closes it.
            AlertDialog.Builder b2 = new AlertDialog.Builder(getActivity()).setTitle(R.string.app_name)
                    .setMessage("二维码内容：" + result)
                    .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            b2.create();
            b2.show();
        }
    }

    /**
     * Scans the bitmap currently shown in imageView, so the drawable must be a BitmapDrawable. The
     * UTF-8 hint controls how the code's bytes become text.
     */
    public Result scanningImage() {
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码
        // the bitmap we want to scan
        Bitmap obmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        int width = obmp.getWidth();
        int height = obmp.getHeight();
        int[] data = new int[width * height];
        obmp.getPixels(data, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(obmp);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            // Returns null when no QR code is found or when it fails its checksum or format
            // checks.
            return reader.decode(bitmap1, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存当前图片，再按方式发送、保存到手机或收藏
     *
     * @param url 图片URL
     */
    private void savePicture(String url, String way) {

        // The file name is the MD5 of the URL, so saving the same image again overwrites the same
        // file.
        final String photo_name_path = FileUtil.BASEPATH + "/" + MD5.getMD5String(url) + ".png";
        new Thread(new Runnable() {

            public void run() {
                Bitmap obmp = null;
                try {
                    // The bitmap is taken from what is on screen, not downloaded again, so a
                    // merged paint layer is saved with it.
                    obmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (obmp != null) {
                    ImageUtils.save(obmp, photo_name_path, Bitmap.CompressFormat.PNG);
                    try {
                        // way picks what happens after the PNG is written: "local" announces it to
                        // the gallery, "netdisk" queues an upload and "contact" opens contact
                        // selection with the file path.
                        if (way.equals("local")) {
                            ToastUtil.showToast("已保存到手机");
                            scanPhoto(getActivity(), photo_name_path);
                        } else if (way.equals("netdisk")) {
                            NetdiskUploadManager.instance().addUploadFile(new File(photo_name_path));
                            ToastUtil.showToast("正在收藏...");
                        } else if (way.equals("contact")) {
                            Intent intent = new Intent(getActivity(), ChooseContactActivity.class);
                            intent.putExtra("imageUri", photo_name_path);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        Log.i("eee", e.toString());
                    }
                }
            }
        }).start();
    }

    private void showErrorDialog(String msg) {
        AlertDialog.Builder b2 = new AlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage(msg)
                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = b2.create();
        // This listener is attached to the AlertDialog built from b2.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        b2.show();
    }

    /**
     * Asks the media scanner to index the new file so that gallery apps list it.
     */
    private static void scanPhoto(Context ctx, String imgFileName) {

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imgFileName);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        ctx.sendBroadcast(mediaScanIntent);
    }
}
