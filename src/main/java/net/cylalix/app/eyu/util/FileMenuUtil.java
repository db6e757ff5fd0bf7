/*
 * Builds and shows a popup menu of file actions for one item: a network-disk resource, a chat
 * message attachment, a picture or video shown by URL or local path, or a plain link. Each public
 * static show method fills a Builder with its own mix of activity, resource bean, chat message,
 * URL, path and flags, then builds a fresh instance and calls showMenuDialog. That method fills in
 * the file extension if none was given. It picks which labels to list from the login user, the
 * item's owner, resource type and open state, and sends the tapped label to private helpers. The
 * helpers read the fields the builder set, start screens or network requests (RxJava, xUtils
 * HttpUtils or BaseWebLoadManager), and report with toasts or by updating the RecyclerView adapter
 * that was passed in.
 */
package net.cylalix.app.eyu.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.MobClass;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.activity.MoveFileActivity;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.DelDiskResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RemoveCatalogBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RenameFolderBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.RenameDialog;
import net.cylalix.app.eyu.recast.module.resource.dialog.ResourceExpandDialog;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.utils.FileUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.netdisk.EditTagActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.netdisk.bean.Share2ClassBean;
import net.cylalix.app.eyu.ui.netdisk.bean.Share2ClassBean.ClassInfoBean;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.edu.common.imageloader.GlideLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  文件菜单项操作类
 */

public class FileMenuUtil {

    /**
     * Hosts every dialog and starts every Intent; the showUnopen methods cast a plain Context to
     * Activity, so those callers must pass an Activity.
     */
    private Activity activity;
    /**
     * Person id of the item's owner; empty, or equal to the login person id, counts as the
     * viewer's own resource in the menu rules.
     */
    private String otherId;
    /**
     * Chat message whose attachment the menu acts on; when set it wins over resBean for push,
     * forward and save.
     */
    private ChatMessage message;
    /**
     * Can be replaced inside showMenuDialog by a built link bean, when the extension comes out as
     * "url" and no bean was supplied.
     */
    private ResourcesBean resBean;
    private String path;
    /**
     * Remote address of a picture, video or link shown without a bean; it is also the download
     * source for saves when neither message nor resBean is set.
     */
    private String urlContent;
    /**
     * Class group id; when non-null it lets teachers move, rename and delete type 7 resources, and
     * it is passed on to the move screen.
     */
    private String classId;
    /**
     * True when the menu comes from an opened preview: closed items get move, rename, tag and
     * delete, while opened items get the share and open-with entries.
     */
    private boolean isOpen;
    /**
     * While true, "分享" and "其他应用打开" stop with a toast instead of touching the file.
     */
    private boolean isDownloading;
    /**
     * Adapter index of the item's row, used to remove it after a delete.
     */
    private int position;
    private RecyclerView recyclerView;
    /**
     * Lower-cased extension or the marker "url"; filled in by showMenuDialog when empty and read
     * again by the click handlers.
     */
    private String fileExt;
    private boolean isVideo ;
    private boolean isResource ;
    /**
     * Decoded QR text; when non-empty, "识别二维码" is listed and handed to MiscUtils.handleDecode.
     */
    private String qrCode;
    private String linkTitle;

    /**
     * Copies every builder field one to one; only Builder.build calls this, so each show method's
     * builder chain decides the whole state.
     */
    private FileMenuUtil(Builder builder) {
        activity           = builder.activity;
        otherId            = builder.otherId;
        message            = builder.message;
        resBean            = builder.resBean;
        urlContent         = builder.urlContent;
        path               = builder.path;
        classId            = builder.classId;
        isOpen             = builder.isOpen;
        isDownloading      = builder.isDownloading;
        position           = builder.position;
        recyclerView       = builder.recyclerView;
        fileExt            = builder.fileExt;
        linkTitle          = builder.linkTitle;
        isVideo            = builder.isVideo;
        isResource         = builder.isResource;
        qrCode             = builder.qrCode;
    }

    /**
     * Message types 3 and 10 keep the download address in the message content; every other type
     * reads it from the extra bean.
     */
    private String getMessageUrl(ChatMessage msg) {
        String downUrl;
        if (msg.getMsgType() == 3 ||
                msg.getMsgType() == 10) {
            downUrl = msg.getContent();
        } else {
            GuidanceExtraBean extraBean = msg.getExtraBean();
            downUrl = extraBean.getDownloadUrl();
        }
        return downUrl;
    }

    /**
     * Works out where the attachment is, or will be, stored on disk. Type 10 uses the message's
     * own path if that file exists, else a cache file named by the MD5 of the content plus ".mp4".
     * Other types prefer the extra bean's localPath if it exists, else the resources directory
     * plus the sanitized resource name. Example: name "plan.docx" with extension "docx" gives
     * <resources>/plan.docx, and name "plan" with extension "docx" also gives
     * <resources>/plan.docx.
     */
    private String getLocalPath(ChatMessage msg) {
        String filePath;
        if (msg.getMsgType() == 10) {
            if (FileUtils.isFileExists(msg.getPath())) {
                filePath = msg.getPath();
            } else {
                filePath = FileUtil.getCacheFilePath(MD5.getMD5String(msg.getContent()) + ".mp4");
            }
        } else {
            GuidanceExtraBean extraBean = msg.getExtraBean();
            if (FileUtils.isFileExists(extraBean.localPath)) {
                filePath = extraBean.localPath;
            } else if (TextUtils.isEmpty(extraBean.getResourceExt()) || extraBean.getResourceName().endsWith("." + extraBean.getResourceExt())) {
                filePath = net.cylalix.app.eyu.utils.FileUtil.getResourcesFilePath()
                        + File.separator + toFileName(extraBean.getResourceName());
            } else {
                filePath = net.cylalix.app.eyu.utils.FileUtil.getResourcesFilePath()
                        + File.separator + toFileName(extraBean.getResourceName())
                        + "." + extraBean.getResourceExt();
            }
        }
        return filePath;
    }

    /**
     * Turns backslashes into slashes and keeps only the last path segment, so "a\\b/c.txt" becomes
     * "c.txt" and the stored file stays directly in the resources directory. "." and ".." become
     * "_" so the result never names the directory itself or its parent; null passes through as
     * null.
     */
    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        String fileName = new File(name.replace('\\', '/')).getName();
        if (".".equals(fileName) || "..".equals(fileName)) {
            return "_";
        }
        return fileName;
    }

    /**
     * Tests the bean's download path on disk; new File throws NullPointerException on a null path,
     * so the bean must carry one.
     */
    private boolean isFileExists(ResourcesBean resBean) {
        String downloadPath = resBean.getDownLoadFilePath();
        File file = new File(downloadPath);
        return file.exists();
    }

    /**
     * Fetches the resource detail by resId and reads data.downloadUrl. With type 1 it opens the
     * contact chooser carrying the bean (the forward flow); with type 0 it pushes the URL to the
     * class. Any other type does nothing after a successful reply.
     */
    private void getResDetail(final Context context, final ResourcesBean item, final int type) {
        BaseWebLoadManager resManager = new BaseWebLoadManager();
        resManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String result) {
                Toast.makeText(context, "获取下载地址失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");
                        // "000000" is the success code. Any other code, a null body or an OnError
                        // all end in the same failure toast, while a JSONException is only
                        // printed.
                        if ("000000".equals(resultCode)) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            String downUrl = dataObj.optString("downloadUrl");
                            String url = downUrl;
                            // When the detail has no download URL, it falls back to
                            // NETDISK_FILEDOWNLOAD_URL followed by the resId.
                            if (TextUtils.isEmpty(url)) {
                                url = HttpActions.NETDISK_FILEDOWNLOAD_URL + item.getResId();
                            }
                            if (type == 1) {
                                UmengEvent.addNetdiskEvent(context, "action_person_resource_share_to_student");
                                BaseActivity.addAction("RESOURCE-JXB008");
                                Intent shareintent = new Intent(context, ChooseContactActivity.class);
                                shareintent.putExtra("resourceBean", item);
                                item.setDownUrl(url);
                                context.startActivity(shareintent);
                            } else if (type == 0) {
                                MobClass.push(context, url, item.getTitle(), item.getFileExt(), true);
                            }
                        } else {
                            Toast.makeText(context, "获取下载地址失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "获取下载地址失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // GET to the gateway path "/cms-gateway/resourceDetail/" plus the resId, with no extra
        // parameters; the listener above handles the reply.
        String requestUrl = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/resourceDetail" + "/" + item.getResId();
        resManager.startLoadGet(requestUrl, null);
    }

    /**
     * A bean with format "0" is a link and is pushed by its URL with ".url" as the extension.
     * Otherwise a downloaded local file is pushed first with the flag false. Then a stored downUrl
     * is pushed with the flag true. Failing both, the URL is fetched through getResDetail with
     * type 0, which pushes when the reply arrives.
     */
    private void pushToClassByResourceBean(final Context mContext,final ResourcesBean mResourcesBean) {
        if(mResourcesBean.getFormat().equals("0")){//链接
            MobClass.push(mContext, mResourcesBean.getUrl(), mResourcesBean.getTitle(), ".url",true);
        }else{
            if (isFileExists(mResourcesBean)) {
                String filePath = mResourcesBean.getDownLoadFilePath();
                MobClass.push(mContext,filePath, mResourcesBean.getTitle(),mResourcesBean.getFileExt(),false);
            } else {
                //本地没有下载下来的文件,去网盘读取downUrl;
                String downUrl = mResourcesBean.getDownUrl();
                if(TextUtils.isEmpty(downUrl)){
                    getResDetail(mContext, mResourcesBean, 0);
                }else{
                    MobClass.push(mContext,downUrl, mResourcesBean.getTitle(), mResourcesBean.getFileExt(),true);
                }
            }
        }
    }

    /**
     * Only a local copy is ever pushed for chat attachments; with no file on disk there is no
     * remote fallback, just the "文件未下载!" toast.
     */
    private void pushToClassByChatMessage(final Context mContext, final ChatMessage mChatMessage) {
        String localPath = getLocalPath(mChatMessage);
        if (FileUtils.isFileExists(localPath)) {
            //本地
            MobClass.push(mContext, localPath, FileUtils.getFileName(localPath), FileUtils.getFileExtension(localPath), false);
        }else{
            ToastUtil.showToast("文件未下载!");
        }
    }

    /**
     * A local file wins over the URL. With only a URL, the name and extension come from the URL's
     * last segment; with neither, nothing happens.
     */
    private void pushToClassByUrl(final Context mContext, final String url,final String path){
        if (FileUtils.isFileExists(path)) {
            //本地
            MobClass.push(mContext, path, FileUtils.getFileName(path), FileUtils.getFileExtension(path), false);
        }else if(!TextUtils.isEmpty(url)){
            MobClass.push(mContext, url, FileUtils.getFileName(url), FileUtils.getFileExtension(url), true);
        }
    }

    /**
     * Personal-disk move: the move screen gets only the bean under "ResourcesBean".
     */
    private void moveResourceFileTo(final Context context, final ResourcesBean resourcesBean) {
        Intent intent = new Intent(context, MoveFileActivity.class);
        intent.putExtra("ResourcesBean", resourcesBean);
        context.startActivity(intent);
    }

    /**
     * Class-disk move: the extra "from" = 1 together with groupId tells MoveFileActivity which
     * disk the bean belongs to.
     */
    private void moveClassFileto(final Context context, final ResourcesBean resourcesBean, final String groupId) {
        Intent intent = new Intent(context, MoveFileActivity.class);
        intent.putExtra("ResourcesBean", resourcesBean);
        intent.putExtra("from", 1);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    /**
     * Prefills the dialog with the title, or with dirName when the title is empty (as for
     * folders); OK hands the new name to renameFolder.
     */
    private void showRenameDialog(Context context, ResourcesBean item,
                                  int position, RecyclerView mRecyclerView){
        new RenameDialog(context, TextUtils.isEmpty(item.getTitle()) ? item.getDirName() : item.getTitle())
                .setOnOkBtnClickListener(new RenameDialog.OnOkBtnClickListener() {
                    @Override
                    public void onOkBtnClick(String newName) {
                        renameFolder(context, mRecyclerView, item, position, newName);
                    }
                })
                .show();
    }

    /**
     * Sends the content id, the new name and the login person id. On success it writes the name
     * into both title and dirName and refreshes the whole adapter. A non-success reply shows the
     * network toast, and a null reply is ignored.
     */
    private void renameFolder(
                              final Context context,
                              final RecyclerView recyclerView,
                              final ResourcesBean item,
                              final int position,
                              final String newName) {

        HttpApi.Instanse().getCmsGatewayService()
                .renameFolder(
                        new RenameFolderBody(
                                item.getContentId(),
                                newName,
                                EyuApplication.I.getJyUser().getPersonid()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(context) {
                    @Override
                    public void doOnNext(BaseResponseResult baseResponseResult) {
                        if (null != baseResponseResult && "000000".equals(baseResponseResult.getResult())) {
                            item.setTitle(newName);
                            item.setDirName(newName);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }else if (null != baseResponseResult) {
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Menu for an opened resource detail page. This and showUnopenMyResourceDialog are the two
     * entry points that set resource(true), which "分享到班级" requires.
     */
    public static void showOpenResourceDetailDialog(final Activity context,final String otherId,final ResourcesBean item,final boolean isDownloading) {
        FileMenuUtil fileMenuUtil = new Builder()
                .activity(context)
                .otherId(otherId)
                .resBean(item)
                .open(true)
                .downloading(isDownloading)
                .position(0)
                .resource(true)
                .build();
        fileMenuUtil.showMenuDialog();
    }

    /**
     * Menu for a closed item in a class list. classId turns on the type 7 move, rename and delete
     * rules, and recyclerView plus position let rename and delete update the row; context must be
     * an Activity because of the cast.
     */
    public static void showUnopenMyClassDialog(final Context context,
                                               final ResourcesBean item,
                                               final int position,
                                               final String classId,
                                               final RecyclerView mRecyclerView) {
        FileMenuUtil fileMenuUtil = new Builder()
                .activity((Activity)context)
                .resBean(item)
                .classId(classId)
                .open(false)
                .downloading(false)
                .position(position)
                .recyclerView(mRecyclerView)
                .build();
        fileMenuUtil.showMenuDialog();
    }

    /**
     * Menu for a closed item in the user's own resource list; no otherId is set, so ownership
     * checks treat the item as the viewer's own.
     */
    public static void showUnopenMyResourceDialog(final Context context,
                                                  final ResourcesBean item,
                                                  final int position,
                                                  final RecyclerView mRecyclerView) {
        FileMenuUtil fileMenuUtil = new Builder()
                .activity((Activity)context)
                .resBean(item)
                .open(false)
                .downloading(false)
                .position(position)
                .recyclerView(mRecyclerView)
                .resource(true)
                .build();
        fileMenuUtil.showMenuDialog();
    }

    /**
     * Menu for a chat image preview with an explicit extension. A non-empty qrString adds the QR
     * entry, and save and forward go through savePicture when the extension is a picture type.
     */
    public static void showChatImagePreViewDialog(final Activity context,
                                                  final String url,
                                                  final String path,
                                                  final String fileExt,
                                                  final String qrString){
        FileMenuUtil fileMenuUtil = new Builder()
                .activity(context)
                .urlContent(url)
                .path(path)
                .open(true)
                .downloading(false)
                .position(0)
                .fileExt(fileExt)
                .qrCode(qrString)
                .build();
        fileMenuUtil.showMenuDialog();
    }

    /**
     * Video menu without the video flag, so the video-only save and open-with conditions that
     * depend on isVideo do not apply.
     */
    public static void showChatVideoDialog(final Activity activity
            , final ChatMessage message
            , final String content) {
        FileMenuUtil fileMenuUtil = new Builder()
                .activity(activity)
                .message(message)
                .urlContent(content)
                .open(true)
                .downloading(false)
                .position(0)
                .build();
        fileMenuUtil.showMenuDialog();
    }

    /**
     * Video menu with the video flag set and a bean; with a null bean and a non-empty content URL,
     * it lists save to phone and "用其他方式打开" for the URL.
     */
    public static void showChatVideoDialog(final Activity activity
            , final ChatMessage message
            , final String content
            , final ResourcesBean resourcesBean){
        FileMenuUtil fileMenuUtil = new Builder()
                .activity(activity)
                .message(message)
                .urlContent(content)
                .resBean(resourcesBean)
                .open(true)
                .downloading(false)
                .position(0)
                .video(true)
                .build();
        fileMenuUtil.showMenuDialog();
    }

    /**
     * Audio menu driven only by the bean, whose format and extension decide the entries.
     */
    public static void showChatAudioDialog(final Activity activity
                ,final ResourcesBean resourcesBean) {
        FileMenuUtil fileMenuUtil = new Builder()
                .activity(activity)
                .resBean(resourcesBean)
                .open(true)
                .downloading(false)
                .position(0)
                .build();
        fileMenuUtil.showMenuDialog();
    }

    /**
     * Link menu: the extension is forced to "url", and personId becomes otherId, which decides own
     * versus someone else's for save-to-disk and tag editing.
     */
    public static void showLinkDialog(final Activity activity
            , final ResourcesBean resourcesBean, final String url, final String title, final String personId) {
        FileMenuUtil fileMenuUtil = new Builder()
                .activity(activity)
                .resBean(resourcesBean)
                .urlContent(url)
                .open(true)
                .downloading(false)
                .position(0)
                .fileExt("url")
                .linkTitle(title)
                .otherId(personId)
                .build();
        fileMenuUtil.showMenuDialog();
    }

    /**
     * Runs in three steps: fill in fileExt, append labels in a fixed order, then open
     * ResourceExpandDialog and dispatch by the tapped label's text. Nothing is shown when no user
     * is logged in. Labels must match the case strings below exactly, or a tap falls into the
     * default branch.
     */
    private void showMenuDialog(){
        final List<String> options = new ArrayList<>();
        final JyUser jyUser = EyuApplication.I.getJyUser();
        // Marks that the item came out as a link during extension filling.
        boolean onlyUrl = false;

        if (jyUser != null) {

            // Extension order: an explicit fileExt wins. With a bean, format "0" gives "url", a
            // non-folder gives its lower-cased extension, and a folder stays empty. Without a
            // bean, the path's extension is used, else the extension of the URL id, else "url".
            // Example: path "/sdcard/a.jpg" gives "jpg".
            if (TextUtils.isEmpty(fileExt)) {
                if (resBean != null) {
                    if ("0".equals(resBean.getFormat())) {
                        fileExt = "url";
                        onlyUrl = true;
                    } else if (!resBean.isFolder()) {
                        fileExt = resBean.getFileExt().toLowerCase();
                    }
                } else {
                    if (!TextUtils.isEmpty(FileUtils.getFileExtension(path))) {
                        fileExt = FileUtils.getFileExtension(path);
                    } else {
                        fileExt = FileUtils.getFileExtension(StringUtils.getUrlId(urlContent));
                        if (TextUtils.isEmpty(fileExt)) {
                            fileExt = "url";
                            onlyUrl = true;
                        }
                    }
                }
            }

            final String loginId = EyuApplication.I.getJyUser().getPersonid();

            // Move and rename are offered for a closed item that is either a personal resource
            // (type 0) owned by the viewer, or a class resource (type 7) when classId is set and
            // the user is a teacher.
            if (resBean != null && !isOpen && ((resBean.getResourceType() == 0) && (TextUtils.isEmpty(otherId) || otherId.equals(loginId)) ||
                    (7 == resBean.getResourceType()) && classId != null && jyUser.isTeacher())
                 ) {
                    options.add("移动到");
                    options.add("重命名");
            }

            // The action block runs only when an extension was found, so a folder, whose extension
            // stays empty, gets only move, rename and delete.
            if (!TextUtils.isEmpty(fileExt) || onlyUrl) {

                // Tag editing is only for the viewer's own personal resource viewed closed.
                if (resBean != null && resBean.getResourceType() == 0) {
                    if ((TextUtils.isEmpty(otherId) || otherId.equals(loginId)) && !isOpen) {
                        options.add("编辑标签");
                    }
                }

                // Every teacher can push any item to the class.
                if (jyUser.isTeacher()) {
                    options.add("推送到课堂");
                }
                // Sharing to classes needs a teacher, a non-link, a personal resource (type 0) and
                // the resource flag from one of the two resource entry points.
                if(jyUser.isTeacher() &&  !fileExt.equalsIgnoreCase("url") && resBean != null && (resBean.getResourceType() == 0) && isResource) {
                    options.add("分享到班级");
                }

                // Forwarding is offered for everything except links.
                if(!fileExt.equalsIgnoreCase("url")) {
                    //分享到学生或班级
                    options.add("转发");
                }

                // Share is offered for an opened office-supported file, or for any link.
                if ((MediaUtils.isSupportOffice(fileExt) && isOpen)|| ("url").equalsIgnoreCase(fileExt)) {
                    //分享
                    options.add("分享");
                }


                // Save to phone covers every non-link, plus a video shown by URL with no bean.
                if (!fileExt.equalsIgnoreCase("url") || (isVideo && resBean == null && !TextUtils.isEmpty(urlContent))) {
                    options.add("保存到手机");
                }

                // Save to disk is offered unless the item is the viewer's own personal resource:
                // no bean, a non-personal type, or someone else's type 0 item all qualify.
                if (resBean == null || (resBean.getResourceType() != 0) || ( resBean.getResourceType() == 0 && !TextUtils.isEmpty(otherId) && !otherId.equals(loginId))) {
                    options.add("保存到网盘");
                }

                // Only opened office-supported files can be handed to another app, which still
                // needs the local download checked below.
                if (MediaUtils.isSupportOffice(fileExt) && isOpen) {
                    //其他应用打开
                    options.add("其他应用打开");
                }

                //用其他方式打开
                if (resBean != null && (!TextUtils.isEmpty(resBean.getFormat()) && resBean.getFormat().equals("FMT04") && isOpen) ||
                        (isVideo && resBean == null && !TextUtils.isEmpty(urlContent))) {
                    options.add("用其他方式打开");
                }

                //识别二维码
                if (!TextUtils.isEmpty(qrCode)) {
                    options.add("识别二维码");
                }
            }

            // Delete uses the same rule as move and rename.
            if (resBean != null && !isOpen && ((resBean.getResourceType() == 0) && (TextUtils.isEmpty(otherId) || otherId.equals(loginId)) ||
                    (7 == resBean.getResourceType()) && classId != null && jyUser.isTeacher())) {
                    options.add("删除");
            }

            // Builds a link bean so the share and push branches, which read resBean, work for
            // links shown only by URL. It runs after the labels are chosen, so the rules above
            // still saw no bean.
            if ("url".equalsIgnoreCase(fileExt) && resBean == null) {
                resBean = new ResourcesBean();
                resBean.setFileExt("url");
                resBean.setFormat("0");
                resBean.setTitle(linkTitle);
                resBean.setDownUrl(urlContent);
                resBean.setUrl(urlContent);
            }

            new ResourceExpandDialog(activity, options).setOnItemClickListener(new ResourceExpandDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int pos, String itemText) {

                    switch (itemText) {
                        case "移动到": {
                            // Type 0 goes to the personal move screen and type 7 to the class move
                            // screen with classId; any other type does nothing.
                            if (resBean.getResourceType() == 0) {
                                moveResourceFileTo(activity, resBean);
                            } else if (7 == resBean.getResourceType()) {
                                moveClassFileto(activity, resBean,classId);
                            }
                            break;
                        }
                        case "重命名":{
                            showRenameDialog(activity, resBean, position, recyclerView);
                            break;
                        }
                        case "保存到手机": {
                            // A picture URL is saved through the image cache in savePicture;
                            // everything else goes through saveResource, which picks the message,
                            // then the bean, then the raw URL.
                            if (!TextUtils.isEmpty(urlContent) && MediaUtils.isSupportPic(fileExt)) {
                                savePicture(activity, urlContent, "mobile");
                            } else {
                                saveResource(activity, true, message, resBean, urlContent);
                            }
                            break;
                        }
                        case "分享": {
                            // A return here leaves onItemClick, which ends the switch just as
                            // break would.
                            if(isDownloading){
                                ToastUtil.showToast(activity, "资源正在下载中");
                                return;
                            }

                            // Links are shared as a URL through the browser's share helper instead
                            // of as a file.
                            if ("url".equalsIgnoreCase(resBean.getFileExt())) {
                                X5BrowserActivity.shareUrl(activity, resBean.getTitle(), "", resBean.getDownUrl(), "", false);
                                return;
                            }

                            // File sharing needs the downloaded copy; getShareResourcePath reports
                            // a shareable path through its callback, and that file is handed to
                            // shareFile.
                            if (isFileExists(resBean)) {
                                String filePath = resBean.getDownLoadFilePath();
                                net.cylalix.app.eyu.utils.FileUtil.getShareResourcePath(filePath, resBean.getTitle(), fileExt,
                                        new CommonApi.CallBack<String>() {
                                            @Override
                                            public void onSuccess(String sharePath) {
                                                File file = new File(sharePath);
                                                net.cylalix.app.eyu.utils.FileUtil.shareFile(activity, file);
                                            }

                                            @Override
                                            public void onFail(String s) {
                                                ToastUtil.showToast(s);
                                            }
                                        });
                            } else {
                                ToastUtil.showToast(activity, "文件未下载，请先保存到手机");
                            }

                            break;
                        }
                        case "保存到网盘": {
                            // Links are saved as a disk link record rather than a downloaded file;
                            // the activity must also be a LifecycleProvider because of this cast.
                            if("url".equalsIgnoreCase(fileExt)){
                                saveLinkResToNetdisk(((LifecycleProvider)activity), urlContent, linkTitle);
                                return;
                            }
                            if (!TextUtils.isEmpty(urlContent) && MediaUtils.isSupportPic(fileExt)) {
                                savePicture(activity, urlContent, "netdisk");
                            } else {
                                saveResource(activity, false, message, resBean, urlContent);
                            }
                            break;
                        }
                        case "删除" : {
                            deleteResource(activity, recyclerView, resBean, position);
                            break;
                        }
                        case "其他应用打开": {
                            if(isDownloading){
                                ToastUtil.showToast(activity, "资源正在下载中");
                                return;
                            }
                            // Opening in another app needs the downloaded file; otherwise the user
                            // is told to save to phone first.
                            if (isFileExists(resBean)) {
                                String filePath = resBean.getDownLoadFilePath();
                                File file = new File(filePath);
                                net.cylalix.app.eyu.utils.FileUtil.openFile(activity, file);
                            } else {
                                ToastUtil.showToast(activity, "文件未下载，请先保存到手机");
                            }
                            break;
                        }
                        case "推送到课堂": {
                            UmengEvent.addNetdiskEvent(activity, "action_person_resource_push_to_class");
                            BaseActivity.addAction("RESOURCE-JXB006");
                            // Push source order: chat message first, then bean, then raw URL or
                            // path; with none of these nothing is pushed, though both analytics
                            // calls above have already fired.
                            if (message != null) {
                                pushToClassByChatMessage(activity,message);
                            } else {
                                if (resBean != null) {
                                    pushToClassByResourceBean(activity,resBean);
                                } else if (!TextUtils.isEmpty(urlContent) || !TextUtils.isEmpty(path)){
                                    pushToClassByUrl(activity, urlContent, path);
                                }
                            }
                            break;
                        }
                        case "转发":{
                            // A message is forwarded into the chat forward flow. A bean without a
                            // download URL fetches it first via getResDetail type 1, and one with
                            // a URL opens the contact chooser directly. A bare URL sends pictures
                            // through savePicture "contact", and other files need a local copy.
                            if(message != null){
                                ArrayList<ChatMessage> chatMessages = new ArrayList<>();
                                chatMessages.add(message);
                                ChooseContactActivity.forChatForward(chatMessages, "群聊");
                            }else if(resBean != null){
                                if (TextUtils.isEmpty(resBean.getDownUrl())) {
                                    getResDetail(activity, resBean, 1);
                                } else {
                                    UmengEvent.addNetdiskEvent(activity, "action_person_resource_share_to_student");
                                    BaseActivity.addAction("RESOURCE-JXB008");
                                    Intent shareintent = new Intent(activity, ChooseContactActivity.class);
                                    shareintent.putExtra("resourceBean", resBean);
                                    activity.startActivity(shareintent);
                                }
                            }else if(!TextUtils.isEmpty(urlContent)){
                                if(MediaUtils.isSupportPic(fileExt)){
                                    savePicture(activity, urlContent, "contact");
                                } else {
                                    saveAndForward(activity, urlContent);
                                }
                            }
                            break;
                        }
                        case "分享到班级":{
                            // The bean is needed only because the label's own rule already
                            // requires it.
                            if(resBean != null){
                                shareToClasses(activity, resBean);
                            }
                            break;
                        }
                        case "编辑标签" : {
                            editTag(activity, resBean);
                            break;
                        }
                        case "识别二维码": {
                            MiscUtils.handleDecode(activity, qrCode);
                            break;
                        }
                        case "用其他方式打开" : {
                            if (resBean != null && !TextUtils.isEmpty(resBean.getDownUrl())) {
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                Uri u = Uri.parse(resBean.getDownUrl());
                                it.setDataAndType(u, "video/*");
                                activity.startActivity(it);
                            }else if(isVideo && resBean == null && !TextUtils.isEmpty(urlContent)){
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                Uri u = Uri.parse(urlContent);
                                it.setDataAndType(u, "video/*");
                                activity.startActivity(it);
                            }
                            break;
                        }
                        default: {
                            ToastUtil.showToast(itemText);
                            break;
                        }
                    }
                }
            }).show();
        }
    }

    /**
     * The local name is the MD5 of the URL id, with the extension added unless the name already
     * ends with it. Example: extension "mp4" gives <resources>/<hash>.mp4, and an empty extension
     * gives <resources>/<hash>; an empty URL returns null.
     */
    private String getLocalPathByUrl(String url,String fileExt) {
        String filePath = null;
        if(TextUtils.isEmpty(url)){
            return filePath;
        } else {
            String name =  MD5.getMD5String(StringUtils.getUrlId(url));
            if(!TextUtils.isEmpty(fileExt) && !name.endsWith("."+fileExt)){
                filePath =  net.cylalix.app.eyu.utils.FileUtil.getResourcesFilePath()
                        + File.separator + name + "." + fileExt;
            }else{
                filePath =  net.cylalix.app.eyu.utils.FileUtil.getResourcesFilePath()
                        + File.separator + name;
            }
            return filePath;
        }
    }

    /**
     * Source order is message, then bean, then raw URL, each giving a download URL and a target
     * path. The save goes ahead when either one is non-empty, to the phone or to the disk upload
     * queue depending on isSaveMobile.
     */
    private void saveResource(final Context context, final boolean isSaveMobile, ChatMessage msg, ResourcesBean resBean, String urlContent) {
        String downUrl;
        String loginFilePath;
        if (msg != null) {
            downUrl = getMessageUrl(msg);
            loginFilePath = getLocalPath(msg);
        } else if (resBean != null) {
            downUrl = resBean.getDownUrl();
            loginFilePath = resBean.getDownLoadFilePath();
        } else {
            downUrl = urlContent;
            loginFilePath = getLocalPathByUrl(urlContent,fileExt);
        }
        if (!TextUtils.isEmpty(downUrl) || !TextUtils.isEmpty(loginFilePath))  {
            if (isSaveMobile) {
                saveToMobile(context, downUrl, loginFilePath);
            } else {
                saveToNetdisk(downUrl, loginFilePath);
            }
        }
    }

    /**
     * An existing local file goes straight to the upload queue. Otherwise it is downloaded to
     * loginPath first and the downloaded file is queued; with neither, only the "正在保存..." toast
     * appears.
     */
    private void saveToNetdisk(final String downUrl, final String loginPath) {

        ToastUtil.showToast("正在保存...");

        if (FileUtils.isFileExists(loginPath)) {
            NetdiskUploadManager.instance().addUploadFile(new File(loginPath));
        } else if (!TextUtils.isEmpty(downUrl)) {
            HttpUtils http = new HttpUtils();
            http.download(downUrl,
                    loginPath,
                    new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            File mFile = responseInfo.result;
                            NetdiskUploadManager.instance().addUploadFile(mFile);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            ToastUtil.showToast("文件下载失败");
                        }
                    });
        }
    }

    /**
     * Forwarding a non-picture URL needs the copy at the path getLocalPathByUrl gives; the chooser
     * receives that path under "imageUri".
     */
    private void saveAndForward(Context context,String url){
        if(!TextUtils.isEmpty(url)){
            String localPath = getLocalPathByUrl(url,fileExt);
            if(FileUtils.isFileExists(localPath)){
                Intent intent = new Intent(context, ChooseContactActivity.class);
                intent.putExtra("imageUri", localPath);
                context.startActivity(intent);
            }else{
                ToastUtil.showToast(context, "文件未下载，请先保存到手机");
            }
        }
    }

    /**
     * An existing file reports success at once and is scanned. Otherwise it is downloaded to
     * loginPath and scanned on success, and without a URL only the saving toast appears.
     */
    private void saveToMobile(final Context context, String downUrl, final String loginPath) {
        if (FileUtils.isFileExists(loginPath)) {
            ToastUtil.showToast("已保存到手机");
            scanMedia(context, loginPath);
        } else {
            ToastUtil.showToast("正在保存...");
            if (!TextUtils.isEmpty(downUrl)) {
                HttpUtils http = new HttpUtils();
                http.download(downUrl,
                        loginPath,
                        new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                ToastUtil.showToast("已保存到手机");
                                scanMedia(context, loginPath);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                ToastUtil.showToast("文件下载失败");
                            }
                        });
            }
        }
    }

    /**
     * Sends ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri so the media scanner indexes the saved
     * file and it shows up in gallery apps.
     */
    public static void scanMedia(final Context ctx, String imgFileName) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imgFileName);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        ctx.sendBroadcast(mediaScanIntent);
    }

    /**
     * Opens the tag editor with the bean under "resourceKey", then records the two analytics
     * actions.
     */
    private void editTag(Context context, ResourcesBean item) {
        Intent editTagIntent = new Intent(context,
                EditTagActivity.class);
        editTagIntent.putExtra("resourceKey", item);
        context.startActivity(editTagIntent);
        UmengEvent.addNetdiskEvent(context, "action_person_resource_edit_tag");
        BaseActivity.addAction("RESOURCE-JXB005");
    }

    /**
     * On success the row at position is removed through BaseQuickAdapter, so the list's adapter
     * must be one. For a folder, result "100000" shows the folder-not-empty toast, any other
     * failure shows the network toast, and a null reply is ignored.
     */
    private void deleteResource(final Context context,
                                final RecyclerView mRecyclerView,
                                final ResourcesBean item, final int position ) {

        buildDeleteFlowable(item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(context) {
                    @Override
                    public void doOnNext(BaseResponseResult baseResponseResult) {

                        if (null != baseResponseResult && "000000".equals(baseResponseResult.getResult())) {
                            ((BaseQuickAdapter)mRecyclerView.getAdapter()).remove(position);
                        } else if (null != baseResponseResult) {
                            if (item.isFolder() && "100000".equals(baseResponseResult.getResult())) {
                                ToastUtil.showToast("文件夹内容不为空，无法直接删除！");
                            } else {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        }
                    }
                });
    }

    /**
     * Chooses one of three delete requests: folders by user id and content id, class resources
     * (type 7) by a map with groupId, dirId and ownerType, and other files by a body built from
     * the bean and its user id.
     */
    private Flowable<BaseResponseResult> buildDeleteFlowable(ResourcesBean item) {
        Flowable<BaseResponseResult> flowable;
        if (item.isFolder()) { // 我的资源 文件夹删除
            flowable = HttpApi.Instanse().getCmsGatewayService()
                    .removeCatalog(new RemoveCatalogBody(item.getUserId(), item.getContentId()));
        } else if (item.getResourceType() == 7) {
            HashMap<String, Object> requst=new HashMap<String, Object>();
            requst.put("groupId",item.groupId);
            requst.put("dirId",item.dirId);
            requst.put("ownerType","1");
            flowable = HttpApi.Instanse().getCmsGatewayService()
                    .delClassDiskRes(requst);
        } else {
            // 我的资源 文件删除
            flowable = HttpApi.Instanse().getCmsGatewayService()
                    .delDiskRes(new DelDiskResBody(item, item.getUserId()));
        }
        return flowable;
    }

    /**
     * The target is BASEPATH/<MD5 of url> with ".gif" when the URL ends in ".gif" and ".png"
     * otherwise. Example: "x/photo.jpg" is stored as BASEPATH/<hash>.png. The work runs on a new
     * thread because the image fetch returns the cached file directly; way chooses "mobile",
     * "netdisk" or "contact" as the follow-up.
     */
    public void savePicture(final Context context, final String url,final String way) {
        final String photo_name;
        if(url.endsWith(".gif")){
            photo_name = net.cylalix.app.eyu.utils.FileUtil.BASEPATH + "/"
                    + MD5.getMD5String(url) + ".gif";
        }else{
            photo_name = net.cylalix.app.eyu.utils.FileUtil.BASEPATH + "/"
                    + MD5.getMD5String(url)+ ".png";
        }
        final String photo_name_path = photo_name;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = getGlideImagePath(context, url);
                // A null cache path, meaning the fetch failed, ends the thread without any toast
                // or follow-up.
                if (!TextUtils.isEmpty(path)) {
                    net.cylalix.app.eyu.utils.FileUtil.copyfile(new File(path), new File(photo_name_path), true);
                    File locafile = new File(photo_name_path);
                    boolean isFileExit = locafile.exists();
                    // If the target is still missing after the first copy, the copy is tried once
                    // more.
                    if (!isFileExit) {
                        net.cylalix.app.eyu.utils.FileUtil.copyfile(new File(path), new File(photo_name_path), true);
                    }
                    // Any exception from the follow-up step is caught and logged with the tag
                    // "eee".
                    try {
                        if (way.equals("mobile")) {
                            ToastUtil.showToast("已保存到手机");
                            scanMedia(context, photo_name_path);
                        } else if(way.equals("netdisk")){
                            NetdiskUploadManager.instance().addUploadFile(new File(photo_name_path));
                            ToastUtil.showToast("正在保存...");
                        }else if(way.equals("contact")){
                            Intent intent = new Intent(context, ChooseContactActivity.class);
                            intent.putExtra("imageUri", photo_name_path);
                            context.startActivity(intent);
                        }
                    } catch (Exception e){
                        Log.i("eee", e.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Asks the image loader for the cached file of the URL; any failure is printed and yields
     * null.
     */
    private String getGlideImagePath(Context context, String imgUrl) {
        String path = null;
        try {
            File cacheFile = GlideLoader.with(context)
                    .load(imgUrl)
                    .downloadOnly();
            path = cacheFile.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Creates a disk link resource for the login user and the URL. bindUntilEvent(DESTROY) drops
     * the reply once the activity is destroyed. On success the toast and the RxBus event 3 with
     * "0" are posted after a one-second delay; any other reply shows the failure toast.
     */
    public static void saveLinkResToNetdisk(final LifecycleProvider activity, final String  neturl, final String mLinkTitle) {

        ToastUtil.showToast("正在保存...");

        HttpApi.Instanse().getCmsGatewayService()
                .createDiskResource(new CreateDiskResourceBody(EyuApplication.I.getJyUser(), neturl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseResponseResult>() {
                    @Override
                    public void doOnNext(BaseResponseResult result) {

                        if (null != result && "000000".equals(result.getResult())) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("资源\"" + mLinkTitle + "\"上传成功!");
                                    RxBus.postEvent(3, "0");
                                }
                            }, 1000);
                        } else {
                            ToastUtil.showToast("保存网盘资源失败");
                        }

                    }
                });
    }

    /**
     * Turns the user's class entities into ClassInfoBean entries and shows a bottom-aligned dialog
     * with one checkbox per class. With no classes it only shows "没有班级可选". Confirm needs at least
     * one selected class, then closes the dialog and sends the share.
     */
    private void shareToClasses(Context mContext, ResourcesBean resourcesBean) {

        JyUser mJyUser = EyuApplication.I.getJyUser();
        List<ClassInfoBean> classInfo = new ArrayList<ClassInfoBean>();
        // 自己的班级
        List<ClassEntity> classEntities =  ClassEntitysManager.paserClassEntities(mJyUser.getClassEntitys());
        if (classEntities != null && classEntities.size() > 0) {
            for (int i = 0; i < classEntities.size(); i++) {
                ClassInfoBean tpclass = new ClassInfoBean();
                tpclass.setClassId(classEntities.get(i).getClassId());
                tpclass.setClassName(classEntities.get(i).getClassName());

                classInfo.add(tpclass);
            }

            final Dialog dlg = new Dialog(mContext,
                    R.style.ActionSheet);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(
                    R.layout.dialog_publish_work_select_class, null);
            layout.setMinimumWidth(10000);
            final Button mDialogShareBtn = (Button) layout.findViewById(R.id.btn_confirm);
            ListView listView = (ListView) layout.findViewById(R.id.listView);
            final ClassAdapter clzAdapter = new ClassAdapter(classInfo,mContext, mDialogShareBtn);
            listView.setAdapter(clzAdapter);
            // The selection starts empty, so the confirm button starts disabled.
            setDialogShareEnable(mDialogShareBtn, clzAdapter.getSelClassInfo());
            ImageView closeImg = (ImageView) layout.findViewById(R.id.iv_close);
            Window w = dlg.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.x = 0;
            final int cMakeBottom = -1000;
            lp.y = cMakeBottom;
            lp.gravity = Gravity.BOTTOM;
            dlg.onWindowAttributesChanged(lp);
            dlg.setCanceledOnTouchOutside(true);
            dlg.setContentView(layout);
            // This check still runs on tap, since the button state and the selection could
            // disagree.
            mDialogShareBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<ClassInfoBean> mClassInfo = clzAdapter.getSelClassInfo();
                    if (mClassInfo != null && mClassInfo.size() > 0) {
                        dlg.dismiss();
                        // 调分享接口
                        sendResource2Class(mJyUser,resourcesBean,mClassInfo) ;
                    } else {
                        Toast.makeText(mContext, "请至少选择一个班级",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Closing discards the selection; nothing is sent.
            closeImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });

            dlg.show();
        }else{
            ToastUtil.showToast("没有班级可选");
        }

    }

    /**
     * Enables the button exactly when the selection is non-empty; a null button is skipped, but
     * the list itself must not be null.
     */
    private void setDialogShareEnable(Button button, List<ClassInfoBean> mClassInfo) {
        if (button != null) {
            if (mClassInfo.isEmpty()) {
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
            }
        }
    }

    /**
     * Serializes a Share2ClassBean (resId, title, user id and name, selected classes) with Gson
     * and posts it as JSON to the gateway's share-to-class path. On success resultDesc is shown. A
     * failure whose text contains "已经分享" is shown as a success, and any other failure shows its
     * text.
     */
    private void sendResource2Class(JyUser mJyUser, ResourcesBean resourcesBean, List<ClassInfoBean> classInfo) {
        String url = mJyUser.getCmsGatewayUrl() + HttpActions.RESOURCE_SHARE_TO_CLASS;
        Share2ClassBean sb = new Share2ClassBean();
        sb.setResId(resourcesBean.getResId());
        sb.setTitle(resourcesBean.getTitle());
        sb.setUserId(mJyUser.getPersonid());
        sb.setUserName(mJyUser.getName());
        sb.setClassInfo(classInfo);
        String jsonstr = new Gson().toJson(sb);
        JSONObject jb = null;
        try {
            jb = new JSONObject(jsonstr);
            BaseWebLoadManager manager = new BaseWebLoadManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String result) {
                    ToastUtil.showToast(result);
                }

                @Override
                public void OnEnd(String result) {
                    try {
                        net.cylalix.app.eyu.log.Log.d("ssoLoigin OnEnd:" + result);
                        JSONObject jObject = new JSONObject(result);
                        if ("000000".equals(jObject.getString("result"))) {
                            ToastUtil.showToast(jObject.getString("resultDesc"));
                        } else {
                            String desc = jObject.getString("resultDesc");
                            if(desc.contains("已经分享")){
                                ToastUtil.showToast("资源分享到班级成功");
                            } else {
                                ToastUtil.showToast(desc);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            manager.startJsonLoad(url, jb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static class so its listeners can call setDialogShareEnable; mClassInfo holds the
     * selected classes in the order they were checked.
     */
    public class ClassAdapter extends BaseAdapter {

        private List<ClassInfoBean> mClassInfo = new ArrayList<ClassInfoBean>();
        private List<ClassInfoBean> classList;
        private LayoutInflater mInflater;
        private Context mContext;
        private Button button;

        public ClassAdapter(List<ClassInfoBean> classList, Context mContext, Button button) {
            this.classList = classList;
            this.mContext = mContext;
            this.button = button;
            mInflater = LayoutInflater.from(mContext);
        }


        /**
         * Returns the live selection list itself, so the confirm handler sees every later check
         * and uncheck.
         */
        public List<ClassInfoBean> getSelClassInfo() {
            return mClassInfo;
        }

        @Override
        public int getCount() {
            return classList.size();
        }

        @Override
        public Object getItem(int position) {
            return classList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ClassInfoBean clazz = classList.get(position);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_archives_range_class, null);
            }
            final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_class);
            // Checkbox padding depends on the platform level: 10 dp above JELLY_BEAN, 25 dp
            // otherwise.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                cb.setPadding(DisplayUtil.dip2px(mContext, 10), 0, 0, 0);
            } else {
                cb.setPadding(DisplayUtil.dip2px(mContext, 25), 0, 0, 0);
            }
            // The old listener is cleared before setChecked, so binding a recycled row to a new
            // class cannot fire the previous row's listener and change the selection.
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(mClassInfo.contains(clazz));
            cb.setText(clazz.getClassName());
            // Tapping anywhere on the row toggles the box, which runs the change listener below.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cb.setChecked(!cb.isChecked());
                }
            });
            cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // The contains check keeps a class from being added twice; after every change
                    // the confirm button is re-enabled or disabled.
                    if (isChecked) {
                        if (!mClassInfo.contains(clazz)) {
                            mClassInfo.add(clazz);
                        }
                    } else {
                        mClassInfo.remove(clazz);
                    }
                    setDialogShareEnable(button, mClassInfo);
                }
            });
            return convertView;
        }

    }

    /**
     * Fields not set in a chain keep Java defaults (null, false, 0), which the menu rules read as
     * no bean, not open, not downloading and not a video.
     */
    public static class Builder{
        private Activity activity;
        private String   otherId;
        private ChatMessage message;
        private ResourcesBean resBean;
        private String path;
        private String urlContent;
        private String classId;
        private boolean isOpen;
        private boolean isDownloading;
        private int position;
        private RecyclerView recyclerView;
        private String fileExt;
        private boolean isVideo;
        public boolean isResource;
        public String qrCode;
        public String linkTitle;

        /**
         * Each setter stores one value and returns the same builder, so the show methods can chain
         * the calls before build.
         */
        public Builder activity(Activity activity){
            this.activity = activity;
            return this;
        }

        public Builder otherId(String otherId){
            this.otherId = otherId;
            return this;
        }

        public Builder message(ChatMessage message){
            this.message = message;
            return this;
        }

        public Builder resBean(ResourcesBean resBean){
            this.resBean = resBean;
            return this;
        }

        public Builder urlContent(String urlContent){
            this.urlContent = urlContent;
            return this;
        }

        public Builder path(String path){
            this.path = path;
            return this;
        }

        public Builder classId(String classId){
            this.classId = classId;
            return this;
        }

        public Builder open(boolean open){
            isOpen = open;
            return this;
        }

        public Builder downloading(boolean downloading){
            isDownloading = downloading;
            return this;
        }

        public Builder position(int position){
            this.position = position;
            return this;
        }

        public Builder recyclerView(RecyclerView recyclerView){
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder fileExt(String fileExt){
            this.fileExt = fileExt;
            return this;
        }

        public Builder linkTitle(String linkTitle){
            this.linkTitle = linkTitle;
            return this;
        }

        public Builder video(boolean isVideo){
            this.isVideo = isVideo;
            return this;
        }

        public Builder resource(boolean isResource){
            this.isResource = isResource;
            return this;
        }

        public Builder qrCode(String qrCode){
            this.qrCode = qrCode;
            return this;
        }

        /**
         * Each call makes a new menu instance from the builder's current values.
         */
        public FileMenuUtil build(){
            return new FileMenuUtil(this);
        }

    }
}
