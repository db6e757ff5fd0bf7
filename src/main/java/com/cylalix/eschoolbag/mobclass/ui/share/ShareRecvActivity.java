/*
 * Receives ACTION_SEND or ACTION_VIEW intents from other apps and routes them by MIME type: image,
 * video, audio and application types are first tried as a file upload, and text types as text. A
 * file is resolved from EXTRA_STREAM to a local path, refused if missing or inside the app's own
 * data directory, and handed to UploadEngine with a derived extension. Text is searched for a URL
 * and forwarded to ShareMainActivity with type 1 for a link or 0 otherwise, while empty text falls
 * back to the file route.
 */
package com.cylalix.eschoolbag.mobclass.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadEngine;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareRecvActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {


    }


    @Override
    protected void initParams() {
        Intent intent = getIntent();

        Log.i(TAG, "onCreate:" + getCallingActivity() + "#" + getCallingPackage());
        String action = intent.getAction();
        String type = intent.getType();
        Log.i(TAG, "onCreate: " + action + " type=" + type + " Categories" + intent.getCategories());


        // Other actions, or a null type, leave the activity open with nothing done.
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) {
            if (type != null) {
                if (type.startsWith("image/") || type.startsWith("video/") || type.startsWith("audio/") || type.startsWith("application/")) {

                    // A failed file attempt falls back to text, which itself falls back to the
                    // file route when the text is empty, so sendFile can run twice before the
                    // unsupported-format toast.
                    boolean ret = sendFile(intent);
                    if (ret == false) {
                        sendText(intent);
                    }
                } else if (type.startsWith("text/")) {
                    sendText(intent);

                } else {

                    // Anything outside the image, video, audio, application and text prefixes is
                    // refused here.
                    toast(getString(R.string.not_support_the_format));
                    finish();
                }

            }
        }
    }

    private void sendText(Intent intent) {
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        Log.i(TAG, "initParams: text =" + text);
        if (TextUtil.isEmpty(text)) {

            boolean ret = sendFile(intent);
            if (ret == false) {
                toast(getString(R.string.not_support_the_format));
                finish();
            }
        } else {

            String link = autoLink(text);
            Log.i(TAG, "initParams: link=" + link);

            if (!TextUtil.isEmpty(link)) {
                // Either way the whole text is forwarded, not just the matched link.
                ShareMainActivity.launch(mInstance, text, 1);
            } else {
                ShareMainActivity.launch(mInstance, text, 0);
            }


            finish();
        }
    }


    private String autoLink(String txt) {
        String url = getCompleteUrl(txt);
        Log.i(TAG, "autoLink: " + url);
        return url;
    }

    public String getCompleteUrl(String text) {
        String res = null;
        try {
            Pattern urlPattern = Pattern.compile("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?",
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = urlPattern.matcher(text);
            matcher.find();
            res = matcher.group();

        } catch (Exception e) {

        }
        return res;
    }


    /**
     * Returns true only after the file is queued with UploadEngine; every other outcome returns
     * false.
     */
    private boolean sendFile(Intent intent) {
        Uri uri = intent.getParcelableExtra(intent.EXTRA_STREAM);
        String text;
        Log.i(TAG, "initParams: imageUri=" + uri);

        text = intent.getStringExtra(Intent.EXTRA_TEXT);
        Log.i(TAG, "initParams: text =" + text);


        try {

            // A null EXTRA_STREAM throws here and lands in the outer catch, returning false
            // without finishing.
            String src = uri.toString();
            if (!TextUtils.isEmpty(src) && src.startsWith("file")) {
                try {
                    URI fUri = new URI(src);
                    src = fUri.getPath();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            Log.i(TAG, "initParams: src=" + src);


            if (src.startsWith("content")) {
                // Content URIs are resolved to a file path through UriUtils; a null result makes
                // new File throw below, caught as false.
                src = UriUtils.getFromMediaUri(mInstance, uri);
                Log.i(TAG, "sendFile: " + src);
            }

            src = Uri.fromFile(new File(src)).toString();

            Log.i(TAG, "sendFile: src22 = " + src);

            File file = new File(new URI(src));
            // Files under this app's own data directory count as missing, and so do paths whose
            // canonical form cannot be computed.
            boolean ret = file.exists() && !isInAppDataDir(file);

            if (ret) {

                String fileName = file.getName();
                String fileExt = "";
                try {
                    // The extension is the text after the last dot, e.g. clip.final.mp4 gives mp4.
                    // A name without a dot takes jpg, mp4 or mp3 from the MIME prefix and stays
                    // empty for other types such as application/.
                    String[] token = fileName.split("[.]");

                    if (token.length > 1) {
                        fileExt = token[token.length - 1];
                    } else {//no file ext
                        String Tmp = intent.getType();
                        if (Tmp.startsWith("image/")) {
                            fileExt = "jpg";
                        } else if (Tmp.startsWith("video/")) {
                            fileExt = "mp4";
                        } else if (Tmp.startsWith("audio/")) {
                            fileExt = "mp3";
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    String Tmp = intent.getType();
                    if (Tmp.startsWith("image/")) {
                        fileExt = "jpg";
                    } else if (Tmp.startsWith("video/")) {
                        fileExt = "mp4";
                    } else if (Tmp.startsWith("audio/")) {
                        fileExt = "mp3";
                    }
                }

                // The original file name is passed unchanged, with the derived extension given
                // separately.
                UploadEngine.uploadLocalFile(mInstance,file.getPath(),fileName,fileExt);

                finish();
                return true;
            } else {
                Log.i(TAG, "initParams: file is not exists");
                // Unlike the exception paths, this branch finishes before returning false, so a
                // caller's fallback then runs after finish().
                finish();
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Compares canonical paths, so symlinks and .. segments are resolved first. A path matches if
     * it equals the data directory or starts with it plus a separator, e.g.
     * /data/user/0/pkg/files/x matches /data/user/0/pkg but /data/user/0/pkgx does not. An
     * IOException counts as inside, which blocks the upload.
     */
    private boolean isInAppDataDir(File file) {
        try {
            String path = file.getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }


    /**
     * Reads the DATA column of the first row the provider returns for the URI and returns that
     * path after a file-URI round trip; managedQuery leaves the cursor's lifecycle to the
     * activity.
     */
    private String Uri2URI(Activity context, String strUri) {
        Uri uri = Uri.parse(strUri);
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = context.managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);
        File file = new File(img_path);
        Uri fileUri = Uri.fromFile(file);
        return fileUri.getPath();
    }


    /**
     * Does the same DATA-column lookup through the ContentResolver and returns the raw path
     * string. The finally block closes the cursor even when the lookup throws.
     */
    public static String getRealPathFromUri(Context context, String contentUri) {
        Uri uri = Uri.parse(contentUri);
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void resetViewSize() {

    }


}
