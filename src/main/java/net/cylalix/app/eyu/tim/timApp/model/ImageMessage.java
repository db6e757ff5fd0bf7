/*
 * Wraps a TIM message whose first element is an image, either built from a local file for sending
 * or taken from an existing message, and draws it into a chat bubble for two adapter holder types.
 * While sending, a thumbnail is decoded from the local file with downsampling and EXIF rotation.
 * Once sent, the server thumbnail is read from the file cache or downloaded into it and then
 * shown. A tap on the bubble gathers image URLs from nearby local history and opens a preview.
 * Saving downloads the original image into the cache under its uuid plus ".jpg", and reports the
 * result by toast or by callback.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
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
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.FileUtil;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.DensityUtil;

/**
 * 图片消息
 */
public class ImageMessage extends Message {
    private static final String TAG = "ImageMessage";
    /**
     * Bubble thumbnail edge of 130dp, converted to pixels once per instance through the
     * application context; getThumb and showThumb both scale against it.
     */
    private int thumbSize = DensityUtil.dp2px(EyuApplication.I, 130);
    private boolean isDownloading;

    /**
     * 用于显示已有图片消息
     *
     * @param message 已有消息
     */
    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 用于构造要发送的图片消息
     *
     * @param filePath 图片路径
     * @param original 是否发原图
     */
    public ImageMessage(String filePath, boolean original) {
        // Builds a new TIM message holding one image element for the file; level 0 is set when the
        // original is to be sent, and 1 otherwise.
        message = new TIMMessage();
        TIMImageElem e = new TIMImageElem();
        e.setPath(filePath);
        e.setLevel(original ? 0 : 1);
        message.addElement(e);
    }

    public ImageMessage(String filePath) {
        // Sends at level 1 by default, not the original.
        this(filePath, false);
    }


    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, Context context) {
        // clearView runs before checkRevoke, so the bubble is cleared even for a revoked message,
        // which then returns here without a status update.
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) return;
        // Assumes the first element is a TIMImageElem; the cast throws otherwise.
        final TIMImageElem e = (TIMImageElem) message.getElement(0);
        // Only Sending and SendSucc draw content; any other status goes straight to showStatus.
        switch (message.status()) {
            case Sending: {
                final ImageView imageView = new ImageView(EyuApplication.I);
                // While sending there is no server copy yet, so the thumbnail is decoded from the
                // local file path.
                imageView.setImageBitmap(getThumb(e.getPath()));
                clearView(viewHolder);
                getBubbleView(viewHolder).addView(imageView);
                break;
            }
            case SendSucc: {
                // Each entry of the image list is checked by type: the Thumb entry supplies the
                // bubble picture and the Original entry wires the tap.
                for (TIMImage image : e.getImageList()) {
                    if (image.getType() == TIMImageType.Thumb) {//缩略图
                        final String uuid = image.getUuid();
                        // Cached thumbnails are keyed by the bare uuid. On a cache miss the
                        // thumbnail is downloaded to that same path and drawn only after the
                        // download succeeds; a failure is only logged and leaves the bubble empty.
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
                        // A tap calls showImageDetail with this Original entry as the selected
                        // picture.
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
    public void showMessage(final BaseViewHolder viewHolder, Context context) {
        // Same flow as the ChatAdapter variant, for holders from the BaseViewHolder adapter; this
        // variant does not call clearView before drawing.
        if (checkRevoke(viewHolder)) return;
        final TIMImageElem e = (TIMImageElem) message.getElement(0);

        switch (message.status()) {

            case Sending: {
                final ImageView imageView = new ImageView(EyuApplication.I);
                imageView.setImageBitmap(getThumb(e.getPath()));
                getBubbleView(viewHolder).addView(imageView);
                break;
            }
            case SendSucc: {
                for (TIMImage image : e.getImageList()) {
                    if (image.getType() == TIMImageType.Thumb) {//缩略图
                        final String uuid = image.getUuid();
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
    public String getSummary() {
        String revokeSummary=getRevokeSummary();
        // A revoke summary, when present, replaces the generic image summary string.
        return revokeSummary != null ? revokeSummary : EyuApplication.I.getString(R.string.summary_image);
    }

    /**
     * 保存图片
     */
    @Override
    public void save() {
        // Only the Original entry is saved. Its cache file is the uuid with a ".jpg" suffix, kept
        // apart from the bare-uuid thumbnail file.
        TIMImageElem e = (TIMImageElem) message.getElement(0);
        for (TIMImage image : e.getImageList()) {
            if (image.getType() == TIMImageType.Original) {//大图
                final String uuid = image.getUuid();
                // An existing file counts as already saved: a toast reports it and nothing is
                // downloaded.
                if (FileUtil.isCacheFileExist(uuid + ".jpg")) {
                    Toast.makeText(EyuApplication.I, EyuApplication.I.getString(R.string.save_exist), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A failed download is only logged; a successful one shows a toast.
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
        // Decodes a local image scaled down toward thumbSize and rotated by its EXIF orientation;
        // it returns null if the file cannot be decoded or if reading EXIF throws.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;//不解析图片，只取其尺寸。
        // The first pass fills only outWidth and outHeight and does not allocate pixels.
        BitmapFactory.decodeFile(path, opts);

        int width = opts.outWidth;
        int height = opts.outHeight;
        int w = 0;
        int h = 0;
        // The target box keeps the aspect ratio, with the longer side at thumbSize; for example, a
        // 4000x3000 photo with thumbSize 390 px gives w 390 and h 292.
        if (width > height) {
            w = thumbSize;
            h = thumbSize * height / width;
        } else {
            h = thumbSize;
            w = thumbSize * width / height;
        }
        int be = 1;
        if (height > h || width > w) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            // inSampleSize doubles while both half-dimensions divided by it stay above the target.
            // For 4000x3000 against 390x292, be goes 1, 2, 4, 8 and stops because 1500/8 = 187 is
            // not above 292, so about 500x375 is decoded.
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
            // A failed full decode returns null before any EXIF is read.
            if (decoded == null) {
                return null;
            }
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
            // createBitmap applies the matrix with filtering; with a 90-degree rotation, width and
            // height swap.
            bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(),
                    matrix, true);
        } catch (IOException e) {

        }
        return bitmap;
    }

    /**
     * holder is an Object so both adapter holder types can share this; anything other than a
     * ChatAdapter.ViewHolder is cast to BaseViewHolder.
     */
    private void showThumb(Object holder, String fileUuid) {
        // Reads the thumbnail cached under the bare uuid; if it does not decode, nothing is added
        // to the bubble.
        Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(fileUuid));
        if (bitmap != null) {
            ImageView imageView = new ImageView(EyuApplication.I);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int size = Math.min(w, h);
            // Only a picture whose shorter side is under thumbSize gets an explicit layout size.
            // Its shorter side becomes thumbSize and its longer side scales by the ratio,
            // stretched by FIT_XY; for example, 200x100 with thumbSize 390 becomes 780x390. Larger
            // pictures keep the default layout params.
            if (size < thumbSize) {
                if (w >= h) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ((double) w / h * thumbSize), thumbSize);
                    imageView.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(thumbSize, (int) ((double) h / w * thumbSize));
                    imageView.setLayoutParams(params);
                }
            }

            imageView.setImageBitmap(bitmap);
            if (holder instanceof ChatAdapter.ViewHolder) {
                getBubbleView((ChatAdapter.ViewHolder) holder).addView(imageView);
            } else {
                getBubbleView((BaseViewHolder) holder).addView(imageView);
            }

        }
    }

    private void setImageEvent(ChatAdapter.ViewHolder viewHolder,
                               final String fileUuid, final Context context) {
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Loads up to 10 locally stored messages relative to this one and gathers their original-image
     * URLs. It puts the tapped image in front, then reverses the list so the tapped image ends
     * last and is the one the preview opens on.
     */
    private void showImageDetail(Context context, TIMImage image) {
        TIMConversation conversation = message.getConversation();
        TIMConversationExt conExt = new TIMConversationExt(conversation);
        conExt.getLocalMessage(10, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // On failure only a log line is written and no preview opens.
                Log.d(ImageMessage.class.getName(), "get message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                // A null result is treated as an empty list, so the tapped image can still be
                // previewed alone.
                if (timMessages == null) {
                    timMessages = new ArrayList<>();
                }

                ImagePackage imagePackage = new ImagePackage();
                ArrayList<String> strings = new ArrayList<String>();
                for (TIMMessage message : timMessages) {
                    if (message.getElementCount() > 0) {
                        for (int j = 0; j < message.getElementCount(); j++) {
                            TIMElem timElem = message.getElement(j);
                            if (timElem instanceof TIMImageElem) {
                                TIMImageElem timImageElem = (TIMImageElem) timElem;
                                // Only the first entry of each image element's list is examined,
                                // and its URL is kept only when that entry is of type Original.
                                TIMImage timImage = timImageElem.getImageList().get(0);
                                if (timImage.getType() == TIMImageType.Original) {

                                    strings.add(timImage.getUrl());
                                }

                            }
                        }
                    }
                }
                if (image != null) {
                    if (image.getUrl() != null && image.getUrl().length() > 0) {
                        // The tapped image is prepended only when its URL is non-empty.
                        strings.add(0, image.getUrl());
                    }
                }
                // Example: fetched [A, B] with tapped T gives [T, A, B], which reverses to [B, A,
                // T], and index 2 selects T.
                Collections.reverse(strings);
                imagePackage.setUrls(strings);
                int index = strings.size() - 1;
                SpatialImagePreviewActivity.launch(context, strings, index);
            }
        });
    }

    private void navToImageview(TIMImage image, Context context) {
        // Opens the picture viewer with just the given image at index 0, and only when its URL is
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


    /**
     * Same download as save, but it reports the local path through callBack instead of a toast.
     * The callback gets the cached path at once if the file exists, the path after a successful
     * download, or an empty string on failure. callBack may be null; with a null message or no
     * Original entry it is never called.
     */
    public void saveImage(ChatUtils.CallBack<String> callBack) {
        if (message != null) {
            TIMImageElem e = (TIMImageElem) message.getElement(0);
            for (TIMImage image : e.getImageList()) {
                if (image.getType() == TIMImageType.Original) {//大图
                    final String uuid = image.getUuid();
                    if (FileUtil.isCacheFileExist(uuid + ".jpg")) {
                        if (callBack != null) callBack.doNext(FileUtil.getCacheFilePath(uuid + ".jpg"));
                        return;
                    }
                    image.getImage(FileUtil.getCacheFilePath(uuid + ".jpg"), new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            if (callBack != null) callBack.doNext("");
                        }

                        @Override
                        public void onSuccess() {
                            if (callBack != null) callBack.doNext(FileUtil.getCacheFilePath(uuid + ".jpg"));
                        }
                    });
                }
            }
        }

    }
}
