/*
 * Shows one image full screen, chosen by the arguments that newInstance bundles and initVariables
 * reads back. GIF paths are loaded as animated GIFs with plain tap-to-close and long-press-to-save
 * listeners on the view. Other paths get a zoomable PhotoViewAttacher and a bitmap load, and a
 * successful load triggers a QR decode of the shown bitmap. The decoded text is kept in qrString
 * and handed to the save dialog. handleDecode routes such text to group, class, article, login or
 * browser screens. The attacher, useDefault and qrString are the state shared between the load
 * callbacks, the listeners and the dialog.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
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
import com.jaeger.library.StatusBarUtil;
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
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.JoinGroupWithQrActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.StudioArticleDetailActivity;
import net.cylalix.app.eyu.ui.classinfo.JoinClassWithQrActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.util.FileMenuUtil;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.CostomPhtoViewAttacher;
import net.cylalix.app.eyu.widget.photoview.PhotoViewAttacher;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.RequestListener;
import net.cylalix.edu.common.widget.BaseLazyFragment;

import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class SpatialImagePreviewFragment extends BaseLazyFragment {

    private ImageView mImageView;
    private ImageView rightButton;
    private ProgressBar mProgressBar;
    private View root;

    private String filePath;
    private String fileExt;
    private String localPath;
    /**
     * Drawable resource shown instead of a load when filePath has four characters or fewer; it is
     * 0 when the argument is missing, because Bundle.getInt defaults to 0, and 0 turns that
     * fallback off.
     */
    private int defaultPic;

    /**
     * Created only for non-GIF paths, so it stays null while a GIF is shown; the bitmap-load
     * callback uses it unchecked because that load only starts after it is created.
     */
    private PhotoViewAttacher mAttacher;

    /**
     * Set when the placeholder resource replaced the load, so long-pressing the placeholder opens
     * no save dialog.
     */
    boolean useDefault;
    /**
     * Taken from the "ShowMenu" argument; it decides whether the top save button is visible.
     */
    boolean showMenu;
    private MediaScannerConnection msc = null;

    /**
     * Packs the arguments that initVariables reads back, with the keys "url" and "path" feeding
     * filePath and localPath. This overload stores no defaultPic, so it reads as 0 and the
     * placeholder fallback never applies.
     */
    public static Fragment newInstance(boolean showMenu, String filePath, String path, String fileExt) {
        Fragment fragment = new SpatialImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ShowMenu", showMenu);
        bundle.putString("url", filePath);
        bundle.putString("path", path);
        bundle.putString("fileExt", fileExt);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static Fragment newInstance(boolean showMenu, String filePath, String path, int defaultPic, String fileExt) {
        Fragment fragment = new SpatialImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ShowMenu", showMenu);
        bundle.putString("url", filePath);
        bundle.putString("path", path);
        bundle.putInt("defaultPic", defaultPic);
        bundle.putString("fileExt", fileExt);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.spatial_image_preview_fragment, null);
        mImageView = (ImageView) view.findViewById(R.id.imgView);
        rightButton = (ImageView) view.findViewById(R.id.rightBtn);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        root = view.findViewById(R.id.FrameLayout1);

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSaveDialog();
            }
        });
        // showMenu must already hold the argument value here, so initVariables has to run before
        // initViews.
        if (showMenu) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        // Pushes the save button down by the status bar height so it sits below the status bar;
        // when the reported height is 0 or less, the y20 dimension is used instead.
        int status_bar_height = StatusBarUtil.getStatusBarHeight(getActivity());
        if (status_bar_height <= 0) {
            status_bar_height = getResources().getDimensionPixelOffset(R.dimen.y20);
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rightButton.getLayoutParams();
        lp.setMargins(0, status_bar_height, 0, 0);
        rightButton.setLayoutParams(lp);
        return view;
    }

    @Override
    protected void initData() {
        loadImageData();
    }

    @Override
    public void initVariables(Bundle bundle) {
        filePath = bundle.getString("url");
        fileExt = bundle.getString("fileExt");
        localPath = bundle.getString("path");
        defaultPic = bundle.getInt("defaultPic");
        showMenu = bundle.getBoolean("ShowMenu");
    }

    /**
     * 页面重新可见时重置图片缩放
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        // Returns an image the user zoomed and then left back to its initial scale; mAttacher is
        // null for GIFs, so they are skipped.
        if (mImageView != null && mAttacher != null) {
            mAttacher.reset();
        }
    }

    private void loadImageData() {
        // An empty or null path loads nothing and installs no listeners. The ".gif" test is
        // case-sensitive and looks at the end of the whole string, so ".GIF" or a query after the
        // extension takes the bitmap path.
        if (!TextUtils.isEmpty(filePath)) {
            if (filePath.endsWith(".gif")) {
                mImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping a GIF closes the hosting activity without the fade transition
                        // used for other images.
                        getActivity().finish();
                    }
                });
                mImageView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showSaveDialog();
                        return true;
                    }
                });
                loadImageByGlide();
            } else {
                // The attacher takes over touch handling on the image view, so tap and long-press
                // are registered on it rather than on the view itself.
                mAttacher = new CostomPhtoViewAttacher(mImageView, getActivity());
                mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        // Ignores a tap that arrives after the activity has detached or begun
                        // finishing.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                });
                mAttacher.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (!useDefault) {
                            showSaveDialog();
                        }
                        return true;
                    }
                });

                loadImageByImageLoader();
            }
        }
    }

    private void loadImageByGlide() {
        mProgressBar.setVisibility(View.VISIBLE);
        GlideLoader.with(getActivity()).load(filePath).asGif().diskCacheStrategy(CacheStrategy.DATA).into(mImageView);
    }

    private void loadImageByImageLoader() {
        // A path of at most four characters with a positive defaultPic shows that resource instead
        // of loading. For example, filePath "abc" with defaultPic set gives the placeholder and
        // useDefault = true, while with defaultPic 0 the same path is still requested.
        if (filePath.length() <= 4 && defaultPic > 0) {
            useDefault = true;
            mImageView.setImageResource(defaultPic);
        } else {
            // Requests a bitmap with source data cached on disk; the listener drives the spinner
            // and, on success, installs the image itself.
            GlideLoader.with(getActivity()).asBitmap().load(filePath).diskCacheStrategy(CacheStrategy.DATA)
                    .listener(new RequestListener() {

                        @Override
                        public void start(Object model) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable Exception e, Object model) {
                            mProgressBar.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "图片无法显示", Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model) {
                            mProgressBar.setVisibility(View.GONE);
                            // The result can arrive after the preview was closed, so the image is
                            // only set while the activity is alive; both Bitmap and Drawable
                            // results are accepted.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (resource instanceof Bitmap) {
                                    mImageView.setImageBitmap((Bitmap) resource);
                                } else if (resource instanceof Drawable) {
                                    mImageView.setImageDrawable((Drawable) resource);
                                }
                                // Makes the attacher recompute its zoom matrix for the new
                                // drawable; without it the scale would still be fitted to the
                                // previous, empty content.
                                mAttacher.update();
                                // The scan reads the drawable just set, so it is queued after the
                                // image is installed. On success qrString is filled; a save dialog
                                // opened before then gets null.
                                Utils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Result result = scanningImage();
                                        if (result != null) {
                                            qrString = result.getText();
                                        }
                                    }
                                });
                            }
                            return false;
                        }
                    }).submit();
        }
    }

    /**
     * Builds a path in the resources directory from the URL's file name, adding the extension only
     * when the name does not already end with it. For example, name "photo.jpg" with extension
     * "jpg" is kept as "photo.jpg".
     */
    private String getUrlPath(String url) {
        String extension = FileUtils.getFileExtension(url);
        String name = FileUtils.getFileName(url);
        if (!TextUtils.isEmpty(extension) && !name.endsWith("." + extension)) {
            return FileUtil.getResourcesFilePath() + File.separator + name + "." + extension;
        } else {
            return FileUtil.getResourcesFilePath() + File.separator + name;
        }


    }

    /**
     * Names the cache file after the MD5 of the whole URL, so one URL always maps to one file; GIF
     * URLs end in ".gif" and all others in ".png" whatever their real format.
     */
    private String getImageUrlPath(String url) {
        if (url.endsWith(".gif")) {
            return FileUtil.BASEPATH + "/" + MD5.getMD5String(url) + ".gif";
        } else {
            return FileUtil.BASEPATH + "/" + MD5.getMD5String(url) + ".png";
        }
    }

    /**
     * 保存图片
     */
    private void showSaveDialog() {
        // Uses "png" as the extension when none was passed; qrString is null until a QR code has
        // been decoded from the shown bitmap.
        FileMenuUtil.showChatImagePreViewDialog(getActivity(), filePath, localPath, TextUtils.isEmpty(fileExt) ? "png" : fileExt, qrString);
    }

    /**
     * Shows a titled message with a single OK button that only dismisses it.
     */
    private void showErrorDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(error)
                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        builder.show();
    }

    /**
     * Text of the QR code found in the displayed bitmap, or null if none was found; written on the
     * UI thread after a successful bitmap load.
     */
    String qrString;

    // 处理二维码
    public void handleDecode(String result) {
        // Empty or null text shows the not-found notice instead of being routed.
        if (TextUtil.isEmpty(result)) {
            showErrorDialog("未发现二维码");
            return;
        }
        // Branches are tested in order, so text matching an earlier marker never reaches the
        // generic http(s) branch; an https link containing "loadpage/addgroup" opens the group
        // flow, not the browser.
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (result.startsWith("#zhid")) {
            // Drops the leading '#', e.g. "#zhidABC" gives sign "zhidABC", which becomes the sign
            // query parameter of the login page.
            String sign = result.substring(1, result.length());
            String urlPath = "http://portal.example:8008/quality/index.html?sign=" + sign;
            MainNewFragmentV7.ssoLoigin(urlPath, jyUser, getActivity(), true, null);
        } else if (result.contains("loadpage/addgroup")) {// 增加群二维码
            try {
                // URL-decodes the whole text, parses its query into a map and looks the group up
                // in the local database. A known group opens its chat and an unknown one opens the
                // join screen; any failure here is swallowed without a message.
                String qr_content = URLDecoder.decode(result, "utf-8");
                if (!TextUtils.isEmpty(qr_content)) {
                    Map<String, String> maps = NetUtil.URLRequest3(qr_content);
                    String groupId = maps.get("groupId");
                    String loginPlatformCode = maps.get("loginPlatformCode");
                    CommonGroupBeanDao groupBeanDao = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
                    CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(groupId, groupBeanDao);
                    if (groupBean != null) {
                        GroupChatActivity.navToChat(getActivity(), groupBean.getMsgIdentifier(), groupBean.getGroupName());
                    } else {
                        JoinGroupWithQrActivity.enterIn(getActivity(), groupId, loginPlatformCode);
                    }
                }
            } catch (Exception e) {
            }
        } else if (result.contains("joinClassInvite")) {// 加班二维码
            try {
                String qr_content = URLDecoder.decode(result, "utf-8");
                if (!TextUtils.isEmpty(qr_content)) {
                    Map<String, String> maps = NetUtil.URLRequest(qr_content);
                    String classcode = maps.get("classcode");
                    JoinClassWithQrActivity.lauchActivity(getActivity(), 1, classcode);
                } else {
                    // Throwing sends empty decoded content to the same error toast as a parse
                    // failure.
                    throw new Exception();
                }
            } catch (Exception e) {
                ToastUtil.showToast("识别二维码错误");
            }

        } else if (result.startsWith("WHTYQRCodeArticle_")) {
            // Strips the marker, URL-decodes the rest and parses it as JSON. "t" picks the target:
            // 0 opens a normal article with id and code, 1 a studio article with sid, aid and
            // name, and other values do nothing. optInt gives 0 when "t" is missing.
            String encodedContent = result.replace("WHTYQRCodeArticle_", "");
            try {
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
                } else if (type == 1)
                    StudioArticleDetailActivity.launchSelf(getActivity(), id, sid, code, aid, name);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } else if (result.contains("appname=zhxy")) {
            // Both login markers pass the raw text, unchanged, as the login URL.
            MainNewFragmentV7.ssoLoigin(result, jyUser, getActivity(), true, null);
        } else if (result.contains("action=ssologin")) {
            MainNewFragmentV7.ssoLoigin(result, jyUser, getActivity(), true, null);
        } else if (result.toLowerCase().startsWith("http://") || result.toLowerCase().startsWith("https://")) {// 如果扫描结果是网址则进入浏览器
            Intent goWeb = new Intent(getActivity(), X5BrowserActivity.class);
            goWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (result != null && !"".equals(result)) {
                // Adds the user's person id with '&' when the URL already has a query and with '?'
                // otherwise. For example, text ending in "?a=1" becomes "...?a=1&personid="
                // followed by the id.
                if (result != null && result.contains("?")) {// 后面直接拼上个人的id号
                    goWeb.putExtra("url", result + "&personid=" + jyUser.getPersonid());
                } else {
                    goWeb.putExtra("url", result + "?personid=" + jyUser.getPersonid());
                }
            }
            startActivity(goWeb);
            getActivity().finish();
        } else {
            // Any other content is shown word for word in a dialog whose OK button only closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.app_name)
                    .setMessage("二维码内容：" + result).setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.create();

            builder.show();

        }
    }

    /**
     * Decodes a QR code from the image currently on screen, using UTF-8 as the character set hint.
     * It returns null when the drawable is missing or is not a BitmapDrawable. It also returns
     * null when no readable code is found, and in that case not-found, checksum and format
     * failures are only logged.
     */
    public Result scanningImage() {
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码
        Result result = null;
        if (mImageView.getDrawable() != null && mImageView.getDrawable() instanceof BitmapDrawable) {
            Bitmap obmp = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
            int w = obmp.getWidth();
            int h = obmp.getHeight();
            int data[] = new int[w * h];

            obmp.getPixels(data, 0, w, 0, 0, w, h);
            RGBLuminanceSource source = new RGBLuminanceSource(obmp);
            // HybridBinarizer turns the luminance into black and white block by block before
            // QRCodeReader searches it for a code.
            BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            try {
                result = reader.decode(bitmap1, hints);

            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    /**
     * root is assigned in initViews, so this must only be called once the view exists.
     */
    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
        Log.d("lucifer", "root======" + color);
    }
}
