/*
 * Looks for recently added local files and a URL on the clipboard, then announces them to the app
 * on the event bus. Only one scan runs at a time: a static flag blocks new scans until the result
 * reaches the main-thread consumer. On an IO thread the scan gathers files from fixed folders
 * under external storage and from the image and video helpers. Both sources are filtered by a
 * cutoff built from the check time saved in shared preferences. On the main thread the consumer
 * reads the clipboard, saves the new check time and posts event 4 when anything was found, so
 * later scans only report files modified after this one.
 */
package net.cylalix.app.eyu.recast.module.resource.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.module.resource.bean.ScanNewResourcesResult;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.recast.utils.SPUtils;
import net.cylalix.app.eyu.ui.loacl.media.photo.ImageUtils;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoUtils;

public class ScanNewResourcesManager {

    /**
     * Suffixes appended to the external storage root string; each folder is listed without
     * descending into subfolders.
     */
    private static final String QQ_IMAGE_PATH = "/tencent/QQ_Images";
    private static final String QQ_FILE_PATH = "/tencent/QQfile_recv";
    private static final String WX_IAMGE_PATH = "/tencent/MicroMsg/WeiXin";
    private static final String WX_FILE_PATH = "/tencent/MicroMsg/Download";
    private static final String DINGD_FILE_PATH = "/DingTalk";

    /**
     * Set before the scan starts and cleared only inside the success consumer, so calls made while
     * a scan is pending return without doing anything.
     */
    static boolean isScanAndChecking = false;

    public static void scanAndCheck() {
        if (!isScanAndChecking) {
            isScanAndChecking = true;
            // BUFFER keeps the single emitted result until the consumer takes it.
            Flowable.create(new FlowableOnSubscribe<ScanNewResourcesResult>() {
                @Override
                public void subscribe(FlowableEmitter<ScanNewResourcesResult> e) throws Exception {
                    ScanNewResourcesResult result = new ScanNewResourcesResult();
                    getAllResourceFromQQ(result);
                    result.setDCIMFiles(getAllResourceFromDCIM(EyuApplication.context));
                    e.onNext(result);
                    e.onComplete();
                }
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ScanNewResourcesResult>() {
                        @Override
                        public void accept(ScanNewResourcesResult s) throws Exception {
                            // The clipboard is read here, on the main thread, after the file scan
                            // has finished.
                            s.setClipUrl(isClipBoardweb(EyuApplication.context));
                            isScanAndChecking = false;
                            // Saved after the scan, which moves the next scan's cutoff forward, so
                            // files already reported are not reported again unless they are
                            // modified later.
                            saveCheckFilesTime();
                            // Posts only when there is a clipboard URL or at least one file in
                            // either list; a null list counts as empty.
                            if (!TextUtils.isEmpty(s.getClipUrl()) || (s.getDCIMFiles() != null && s.getDCIMFiles().size() > 0) || (s.getQQWinXinFiles() != null && s.getQQWinXinFiles().size() > 0)) {
                                RxBus.postEvent(4, s);
                            }
                        }
                    });
        }
    }

    //获取剪贴板URL地址
    @SuppressWarnings("deprecation")
    private static String isClipBoardweb(Context context) {
        String clipcontent = "";
        // Matches an http or https scheme followed by either a host name ending in a 2 to 6 letter
        // suffix or a dotted IPv4 address, then optional ports and an optional path.
        Pattern urlpattern = Pattern
                .compile("((http|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?");
        // Above API 11 the clip-based clipboard service is used; older versions use the text-only
        // manager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cm = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            try {
                if (!cm.hasPrimaryClip()) {
                    return null;
                }
                // Only the first clip item is read. An item without text makes toString throw, and
                // the catch turns that into a null return.
                ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
                clipcontent = item.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (c.hasText()) {
                clipcontent = c.getText().toString();
            }
        }
        Matcher urlMatcher = urlpattern.matcher(clipcontent);
        if (urlMatcher.find()) {
            return clipcontent;
        } else {
            return null;
        }
    }

    /**
     * Fills the result with files from the fixed folders that pass the recency check, plus a tip
     * naming their source groups. When external storage is not mounted, nothing is set on the
     * result.
     */
    private static void getAllResourceFromQQ(ScanNewResourcesResult result) {
        List<File> mFiles = new ArrayList<File>();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {

                // This filter applies both the image extensions and the recency check, so the
                // isToday test inside the loops below repeats what the filter already passed.
                final FileFilter image_filefiter = new FileFilter() {

                    @Override
                    public boolean accept(File f) {
                        String tmp = f.getName().toLowerCase();
                        return isToday(f.lastModified()) && (tmp.endsWith(".png") || tmp.endsWith(".jpg")
                                || tmp.endsWith(".jpeg") || tmp.endsWith(".gif"));
                    }
                };

                final String ROOT_PATH = Environment
                        .getExternalStorageDirectory().toString();

                // Find QQ photo directory
                String qq_image_path = ROOT_PATH + QQ_IMAGE_PATH;
                File albumdir = new File(qq_image_path);
                // listFiles returns null for a missing or unreadable folder; the null check then
                // skips that folder.
                File[] imgfile = albumdir.listFiles(image_filefiter);
                if (imgfile != null) {
                    int img_len = imgfile.length;

                    for (int i = 0; i < img_len; i++) {
                        if (isToday(imgfile[i].lastModified())) {
                            mFiles.add(imgfile[i]);
                        }
                    }
                    Log.d("T9", " QQ IMGE size = " + mFiles.size());
                }

                // Find Wechat photo directory
                String wx_image_path = ROOT_PATH + WX_IAMGE_PATH;
                File wxFile = new File(wx_image_path);
                File[] wximgfile = wxFile.listFiles(image_filefiter);
                if (wximgfile != null) {
                    int wx_img_len = wximgfile.length;

                    for (int i = 0; i < wx_img_len; i++) {
                        if (isToday(wximgfile[i].lastModified())) {
                            mFiles.add(wximgfile[i]);
                        }
                    }
                    Log.d("T9", " wx IMG size = " + wximgfile.length);
                }

                // Broad extension filter with no time check. The loops below then apply isToday
                // and suffixSupport, so only extensions accepted by both survive. For example,
                // .gif passes this filter but not suffixSupport, and .bmp fails here despite being
                // listed there.
                final FileFilter filefiter = new FileFilter() {

                    @Override
                    public boolean accept(File f) {
                        String tmp = f.getName().toLowerCase();
                        return tmp.endsWith(".png") || tmp.endsWith(".jpg")
                        || tmp.endsWith(".jpeg") || tmp.endsWith(".gif")
                        || tmp.endsWith(".txt") || tmp.endsWith(".ppt")
                        || tmp.endsWith(".pptx") || tmp.endsWith(".doc")
                        || tmp.endsWith(".docx") || tmp.endsWith(".xls")
                        || tmp.endsWith(".xlsx") || tmp.endsWith(".pdf")
                        || tmp.endsWith(".zip") || tmp.endsWith(".mp3")
                        || tmp.endsWith(".mp4") || tmp.endsWith(".avi");
                    }
                };

                String qq_file_path = ROOT_PATH + QQ_FILE_PATH;
                File qqFile = new File(qq_file_path);
                File[] qqfile = qqFile.listFiles(filefiter);

                if (qqfile != null) {
                    int qq_file_len = qqfile.length;

                    for (int i = 0; i < qq_file_len; i++) {
                        File file = qqfile[i];
                        if (isToday(file.lastModified())) {
                            if (suffixSupport(file.getName().toLowerCase())) {
                                mFiles.add(file);
                            }
                        }
                    }
                }

                // Find Wechat directory
                String wx_file_path = ROOT_PATH + WX_FILE_PATH;
                File wxFiles = new File(wx_file_path);
                File[] wxfile = wxFiles.listFiles(filefiter);

                if (wxfile != null) {
                    int wx_file_len = wxfile.length;

                    for (int i = 0; i < wx_file_len; i++) {
                        File file = wxfile[i];
                        if (isToday(file.lastModified())) {
                            if (suffixSupport(file.getName().toLowerCase())) {
                                mFiles.add(file);
                            }
                        }
                    }

                }


                // Find dingding file directory
                String dingd_file_path = ROOT_PATH + DINGD_FILE_PATH;
                File[] ddfile = new File(dingd_file_path).listFiles(filefiter);

                if (ddfile != null) {
                    int dd_file_len = ddfile.length;

                    for (int i = 0; i < dd_file_len; i++) {
                        File file = ddfile[i];
                        if (isToday(file.lastModified())) {
                            if (suffixSupport(file.getName().toLowerCase())) {
                                mFiles.add(file);
                            }
                        }
                    }

                }

                // Builds the tip from the collected paths. Each path adds the label for the first
                // fragment it matches, but only if res does not yet contain that label. The first
                // label stands alone and later ones are prefixed by 、. Because of the else-if
                // order, a path is tested against later fragments only when the earlier ones do
                // not match.
                String res = "";

                for(int i = 0; i < mFiles.size(); i++){
                    String currentPath = mFiles.get(i).getAbsolutePath();
                    if(currentPath.contains("/tencent/QQ") && !res.contains("QQ")){
                        if(!res.trim().equals("")){
                            res += "、QQ";
                        }else{
                            res += "QQ";
                        }
                    }else if(currentPath.contains("MicroMsg") && !res.contains("微信")){
                        if(!res.trim().equals("")){
                            res += "、微信";
                        }else{
                            res += "微信";
                        }
                    }else if(currentPath.contains("DingTalk") && !res.contains("钉钉")){
                        if(!res.trim().equals("")){
                            res += "、钉钉";
                        }else{
                            res += "钉钉";
                        }
                    }
                }

                result.setFileSourceTip(res);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            result.setQQWinXinFiles(mFiles);
        }
    }


    /**
     * Combines the image and video lists from the helpers, using as the cutoff the later of the
     * saved check time and getTodayZero. Any exception, including one from a null image list,
     * makes it return null.
     */
    private static List<File> getAllResourceFromDCIM(Context context) {
        Log.d("getAllResourceFromDCIM", "start");
        long lastCheckDICMTime = readCheckFilesTime();
        long today = getTodayZero();
        if (lastCheckDICMTime < today) {
            lastCheckDICMTime = today;
        }
        Log.d("getAllResourceFromDCIM", "lastCheckDICMTime:" + lastCheckDICMTime);
        Log.d("getAllResourceFromDCIM", "cur:" + System.currentTimeMillis());
        List<File> dcimList = null;
        try {
            dcimList = ImageUtils.getImageFiles(context, lastCheckDICMTime);
            List<File> dcimList2 = VideoUtils.getVideoFiles(context, lastCheckDICMTime);
            dcimList.addAll(dcimList2);
            Log.d("getAllResourceFromDCIM", "dicmList:" + dcimList.size());
        } catch (Exception e) {
            e.printStackTrace();
            dcimList = null;
        }

        return dcimList;

    }


    /**
     * Same preference key that readCheckFilesTime reads.
     */
    private static void saveCheckFilesTime() {
        SPUtils.Instance().putLong("LastCheckFilesTime", System.currentTimeMillis());
    }

    /**
     * Falls back to getTodayZero when no time has been saved yet.
     */
    private static Long readCheckFilesTime() {
        return SPUtils.Instance().getLong("LastCheckFilesTime", getTodayZero());
    }

    /**
     * Returns the current time minus nine hours (9 × 3,600,000 = 32,400,000 ms), a window that
     * slides with the clock rather than a fixed start of day.
     */
    public static long getTodayZero() {
        Date date = new Date();
        return date.getTime() - 9 * 60 * 60 * 1000;
    }

    //文件是否在上次检查时间之后修改的
    private static boolean isToday(long time) {
        // The cutoff is the later of the saved check time and nine hours ago. For example, saved
        // 08:00 and now 20:00 gives 11:00, so a file modified at 10:00 is rejected and one at
        // 12:00 is accepted. If the saved time were 18:00, only files after 18:00 would pass.
        // Preferences are read on every call.
        long today = getTodayZero();
        long lastCheckFilesTime = readCheckFilesTime();
        if (lastCheckFilesTime < today) {
            lastCheckFilesTime = today;
        }
        return time > lastCheckFilesTime;
    }

    /**
     * The audio and video suffixes are matched without a leading dot; all the others need one.
     */
    private static boolean suffixSupport(String s) {
        return s.endsWith("mp3") || s.endsWith("mp4") || s.endsWith("avi") || s.endsWith(".txt") || s.endsWith(".ppt")
                || s.endsWith(".pptx") || s.endsWith(".doc") || s.endsWith(".docx") || s.endsWith(".xls")
                || s.endsWith(".xlsx") || s.endsWith(".png") || s.endsWith(".jpeg") || s.endsWith(".jpg")
                || s.endsWith(".bmp") || s.endsWith(".pdf") || s.endsWith(".zip");
    }

}
