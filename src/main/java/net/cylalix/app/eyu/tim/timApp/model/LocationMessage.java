/*
 * Builds outgoing location messages holding one TIM location element with latitude, longitude and
 * description, and wraps received messages for the chat list. Display, saving and preview reuse
 * image-message logic that acts only when the first element is a TIMImageElem. For a location
 * element, the ChatAdapter view therefore shows only the status and save does nothing. The list
 * summary is the location string unless a revoke summary exists. Image thumbnails are sampled
 * toward a fixed 198-pixel box and cached by uuid, and a tap collects original-image URLs from up
 * to 10 local messages for the picture viewer.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.FileUtil;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.util.CollectionUtils;

/**
 * 位置消息
 */
public class LocationMessage extends Message {
    private static final String TAG = "ImageMessage";

    private boolean isDownloading;

    /**
     * 用于显示已有消息
     *
     * @param message 已有消息
     */
    public LocationMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 用于构造要发送的位置消息
     *
     * @param lat  纬度
     * @param lg   经度
     * @param desc 位置描述
     */
    public LocationMessage(double lat, double lg, String desc) {
        // One element is added; display and save read element 0 and act on it only if it is an
        // image element.
        message = new TIMMessage();
        TIMLocationElem e = new TIMLocationElem();
        e.setLatitude(lat);
        e.setLongitude(lg);
        e.setDesc(desc);
        message.addElement(e);
    }


    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, Context context) {
        // clearView runs before checkRevoke, so even a revoked message's bubble is cleared.
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) return;
        // A non-image first element, such as a location element, skips drawing and shows only the
        // status.
        if (!(message.getElement(0) instanceof TIMImageElem)) {
            showStatus(viewHolder);
            return;
        }
        final TIMImageElem e = (TIMImageElem) message.getElement(0);
        switch (message.status()) {
            // Sending decodes a thumbnail from the local path. SendSucc loads the Thumb entry from
            // the cache or downloads it, and uses the Original entry to set the tap that opens the
            // preview. Other statuses draw nothing.
            case Sending: {
                final ImageView imageView = new ImageView(EyuApplication.I);
                imageView.setImageBitmap(getThumb(e.getPath()));
                clearView(viewHolder);
                getBubbleView(viewHolder).addView(imageView);
                break;
            }
            case SendSucc: {
                for (TIMImage image : e.getImageList()) {
                    if (image.getType() == TIMImageType.Thumb) {//缩略图
                        final String uuid = image.getUuid();
                        // Thumbnail cache files use the bare uuid; a download failure is only
                        // logged and the bubble stays empty.
                        if (FileUtil.isCacheFileExist(uuid)) {
                            showThumb(viewHolder, uuid);
                        } else {
                            image.getImage(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                                @Override
                                public void onError(int i, String s) {
                                    Log.e(TAG, "getImage failed. code: " + i + " errmsg: " + s);
                                }

                                @Override
                                public void onSuccess() {
                                    showThumb(viewHolder, uuid);
                                }
                            });
                        }
                    }
                    if (image.getType() == TIMImageType.Original) {//大图
                        final String uuid = image.getUuid();
                        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showImageDetail(context, image);
                            }
                        });

                    }
                }
                break;
            }
        }
        showStatus(viewHolder);
    }

    @Override
    public void showMessage(final BaseViewHolder holder, Context context) {

    }

    @Override
    public String getSummary() {
        String revokeSummary=getRevokeSummary();
        // A revoke summary, when present, replaces the generic location summary string.
        return revokeSummary  != null ? revokeSummary : EyuApplication.I.getString(R.string.summary_location);
    }

    /**
     * 保存图片
     */
    @Override
    public void save() {
        // Returns at once unless element 0 is an image element. Otherwise it saves the Original
        // entry under the uuid plus ".jpg", with a toast if the file already exists or once the
        // download succeeds.
        if (!(message.getElement(0) instanceof TIMImageElem)) return;
        TIMImageElem e = (TIMImageElem) message.getElement(0);
        for (TIMImage image : e.getImageList()) {
            if (image.getType() == TIMImageType.Original) {//大图
                final String uuid = image.getUuid();
                if (FileUtil.isCacheFileExist(uuid + ".jpg")) {
                    Toast.makeText(EyuApplication.I, EyuApplication.I.getString(R.string.save_exist), Toast.LENGTH_SHORT).show();
                    return;
                }
                image.getImage(FileUtil.getCacheFilePath(uuid + ".jpg"), new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "getFile failed. code: " + i + " errmsg: " + s);
                    }

                    @Override
                    public void onSuccess() {
                        Toast.makeText(EyuApplication.I, EyuApplication.I.getString(R.string.save_succ), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private Bitmap getThumb(String path) {
        // Same two-pass decode as the image message, but against a fixed 198-pixel box instead of
        // a dp-based size.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;//不解析图片，只取其尺寸。
        BitmapFactory.decodeFile(path, opts);

        int width = opts.outWidth;
        int height = opts.outHeight;
        int w = 0;
        int h = 0;
        // Example: a 4000x3000 image gives a target of w 198 and h 198*3000/4000 = 148.
        if (width > height) {
            w = 198;
            h = 198 * height / width;
        } else {
            h = 198;
            w = 198 * width / height;
        }
        int be = 1;
        if (height > h || width > w) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            // For that example, be doubles 1, 2, 4, 8, 16 and stops because 1500/16 = 93 is not
            // above 148, so about 250x187 is decoded.
            while (halfHeight / be > h && halfWidth / be > w) {
                be *= 2;
            }
        }
        Bitmap bitmap = null;
        try {
            opts.inSampleSize = be;
            // 读取图片
            opts.inJustDecodeBounds = false;//这里一定要将其设置回false，因为之前我们将其设置成了true
            Matrix matrix = new Matrix();
            Bitmap decoded = BitmapFactory.decodeFile(path, opts);
            // An IOException from reading EXIF leaves bitmap null, so null is returned.
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Set the correct rotation
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
            }
            bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(),
                    matrix, true);
        } catch (IOException e) {

        }
        return bitmap;
    }

    private void showThumb(ChatAdapter.ViewHolder holder, String fileUuid) {
        // Decodes the cached thumbnail at full size and adds it to the bubble with default layout
        // params; nothing is resized against a target.
        Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(fileUuid));
        ImageView imageView = new ImageView(EyuApplication.I);
        imageView.setImageBitmap(bitmap);
        getBubbleView(holder).addView(imageView);
    }

    private void setImageEvent(ChatAdapter.ViewHolder holder, final String fileUuid, final Context context) {
        getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Loads up to 10 local messages relative to this one and opens the picture viewer through
     * WorkExtraUtil with an ImagePackage. The viewer opens only when at least one original URL was
     * found in those messages.
     */
    private void showImageDetail(Context context, TIMImage image) {
        TIMConversation conversation = message.getConversation();
        TIMConversationExt conExt = new TIMConversationExt(conversation);
        conExt.getLocalMessage(10, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // On failure only a log line is written and no viewer opens.
                Log.d(LocationMessage.class.getName(), "get message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                // An empty or null result opens nothing, not even the tapped image.
                if (!CollectionUtils.isEmpty(timMessages)) {
                    ImagePackage imagePackage = new ImagePackage();
                    List<String> strings = new ArrayList<>();
                    for (TIMMessage message : timMessages) {
                        if (message.getElementCount() > 0) {
                            for (int j = 0; j < message.getElementCount(); j++) {
                                TIMElem timElem = message.getElement(j);
                                if (timElem instanceof TIMImageElem) {
                                    TIMImageElem timImageElem = (TIMImageElem) timElem;

                                    // Every entry of each image element is scanned, and each
                                    // Original entry adds its URL.
                                    for (TIMImage timImage : timImageElem.getImageList()) {

                                        if (timImage.getType() == TIMImageType.Original) {
                                            strings.add(timImage.getUrl());
                                            // The break leaves only the loop over this element's
                                            // images; later elements and messages are still
                                            // scanned, and each can add another URL.
                                            if (strings.size() >= 10) {
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (CollectionUtils.isNotEmpty(strings)) {
                        if (image != null) {
                            if (image.getUrl() != null && image.getUrl().length() > 0) {
                                // The tapped image is put first when its URL is non-empty, and the
                                // reversal then makes it last. Index size - 1 selects it; for
                                // example, [T, A, B] reversed to [B, A, T] opens at 2.
                                strings.add(0, image.getUrl());
                            }
                        }
                        Collections.reverse(strings);
                        imagePackage.setUrls(strings);
                        int index = strings.size() - 1;
                        WorkExtraUtil.openPic(context, imagePackage, index);
                    }
                }
            }
        });
    }

    private void navToImageview(TIMImage image, Context context) {
        // Opens the viewer with just the given image at index 0, and only when its URL is
        // non-empty.
        int index = 0;
        if (image != null) {
            if (image.getUrl() != null && image.getUrl().length() > 0) {
                ImagePackage imagePackage = new ImagePackage();
                List<String> strings = new ArrayList<String>();
                strings.add(image.getUrl());
                imagePackage.setUrls(strings);
                WorkExtraUtil.openPic(context, imagePackage, index);
            }
        }
    }
}
