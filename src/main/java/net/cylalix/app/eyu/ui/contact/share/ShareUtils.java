/*
 * Shares local files, netdisk resources and links, either into in-app IM conversations or out to
 * other apps through ShareSDK. The instance methods build a confirm dialog for a target fixed at
 * construction: contacts, one group, several groups, or a conversation snapshot map. On confirm, a
 * conversation target first passes a group ban check. The file is then reused by MD5 from the
 * stored shareFidList, sent as a compressed image, or uploaded, registered on the netdisk and sent
 * as a custom resource message. That chain runs through asynchronous callbacks that read the
 * instance fields imagepath, etMessageContent, mResourceBean and the mLoading flag, while the
 * static shareThirdApp methods and ShareDialog handle the platform buttons and the ShareSDK
 * parameters.
 */
package net.cylalix.app.eyu.ui.contact.share;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mob.MobSDK;
import com.mob.tools.utils.BitmapHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.cylalix.app.ui.BaseActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.models.OperateItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupChatBannedBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupManagerBean;
import net.cylalix.app.eyu.tim.timApp.model.ImageMessage;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.tim.timApp.utils.ChatMessageUtil;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageFile;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.MessageSenderUtils;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.productFlavorsStringAction;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class ShareUtils {
    /**
     * Substrings found in file-provider URI strings, the kind of key that getRealPath(rootPath,
     * key) splits imageUri on.
     */
    public static final String MICROMSG_KEYWORDS = "com.tencent.mm.external.fileprovider/external";
    public static final String MOBILEQQ_KEYWORDS = "com.tencent.mobileqq.fileprovider/external_files/storage/emulated/0";
    public static final String WPS_KEYWORDS = "cn.wps.moffice";
    public static final String WPS_SPLIT_KEY = "fileprovider/external";
    /**
     * Fallback image URL; download, shareThirdApp and shareThirdAppInner put it into
     * ShareBean.imgUrl whenever that is empty, so ShareSDK always receives some image.
     */
    private static String shareImageurl = productFlavorsStringAction.shareImageurl;
    /**
     * Person ids of the group owner and managers, with the first six characters of each account
     * cut off. getGroupInfo fills it asynchronously, and getGroupBanInfo lets these ids send even
     * when the ban list would block them.
     */
    private List<String> ownerAndManagerIds = new ArrayList<>();

    /**
     * Gate for the upload chain. upLoadFilesinner sets it to true, upLoadResFile and
     * upLoadResToNetdisk stop when it is false, and a successful netdisk registration or an empty
     * path in UploadCallback clears it.
     */
    boolean mLoading = false;

    /**
     * Static state written by the download thread. imagePath is later read by shareThirdApp and
     * shareThirdAppInner for the Wechat targets, so it keeps the last downloaded file across calls
     * and instances.
     */
    private static Bitmap imageBmp;
    private static String testImageUrl;
    private static String imagePath;
    /**
     * Target kinds held in the field type. buildShareName and buildToId branch on them, and
     * shareThirdApp's points switch uses SHARE_GROUP and SHARE_GROUPS.
     */
    public static final int SHARE_CONTACT = 0;
    public static final int SHARE_GROUP = 1;
    public static final int SHARE_GROUPS = 2;
    public static final int SHARE_OTHER = 3;
    public static final int SHARE_MESSAGE = 4;
    /**
     * Resources shared before, each carrying a file MD5. showShareDialog replaces this list with
     * the copy saved for the current person, and sendShareMessage looks up the chosen file's MD5
     * in it to skip a new upload.
     */
    public static ArrayList<ResourcesBean> shareFidList = new ArrayList<>();// 单次分享列表
    private Context mContext;
    /**
     * Leave-a-message text saved by sendShareMessage, so that the netdisk callback can pass it to
     * sendResourceMessage once the upload has finished.
     */
    private String etMessageContent = "";
    private JyUser mUser;
    private boolean isOpen = false;

    /**
     * Sets only the context, so type keeps its default 0, which equals SHARE_CONTACT; this form
     * serves the share(...) and ShareDialog path.
     */
    public ShareUtils(Context mContext) {
        this.mContext = mContext;

    }
    public boolean isJump = true;
    /**
     * Set to true only in showShareDialog's image-extension branch; sendShareMessage then sends
     * the file as an IM image instead of uploading it.
     */
    public boolean isSharePic = false;
    public static final int SHARE_CREATE_GROUP_FOR_SCHOOL = 5;

    /**
     * The single target Contact for SHARE_GROUP; its getName() titles the dialog and its
     * getPersonId() becomes the receiver id.
     */
    private Contact groupId;
    /**
     * Source URI of the local file; showShareDialog resolves it to imagepath through
     * FilePathUtils.getRealPath.
     */
    private String imageUri;
    private List<Contact> mJoinList;
    private List<Contact> groups;

    ResourcesBean mResourceBean;
    /**
     * Snapshot of an open conversation with the keys "id", "type" and "loginPlatformCode". When
     * non-null it takes precedence over the contact and group lists when picking the receiver:
     * "type" 3 selects a C2C conversation, any other value a Group one, and 4 also makes
     * showResourceShareDialog load the owners and managers.
     */
    Map<String, Object> conversationSnap;

    /**
     * The conversation-snapshot constructors leave type at 0 (SHARE_CONTACT), which does not
     * matter because buildToId reads conversationSnap first.
     */
    ShareUtils(Context mContext, String imageUri, Map<String, Object> conversationSnap) {
        this.mContext = mContext;
        this.imageUri = imageUri;
        this.conversationSnap = conversationSnap;
    }

    ShareUtils(Context mContext, String imageUri, Map<String, Object> conversationSnap, JyUser mUser) {
        this.mContext = mContext;
        this.imageUri = imageUri;
        this.conversationSnap = conversationSnap;
        this.mUser = mUser;
    }
    /**
     * Chosen by the constructor used; it is passed on to sendShareMessage and sendResourceMessage
     * through the confirm button.
     */
    int type;

    /**
     * Single-group target: SHARE_GROUP with groupId and no resource bean, so the flow must go
     * through showShareDialog and an upload before anything is sent.
     */
    ShareUtils(Context mContext, String imageUri,
               Contact groupId, JyUser mUser) {
        this.type = SHARE_GROUP;
        this.mContext = mContext;
        this.imageUri = imageUri;
        this.groupId = groupId;
        this.mUser = mUser;
    }

    /**
     * Contact-list target: SHARE_CONTACT, where every contact in mJoinList becomes one receiver in
     * the id string built by buildToId.
     */
    ShareUtils(Context mContext, String imageUri,
               List<Contact> mJoinList, JyUser mUser) {
        this.type = SHARE_CONTACT;
        this.mContext = mContext;
        this.imageUri = imageUri;
        this.mJoinList = mJoinList;
        this.mUser = mUser;
    }

    ShareUtils(Context mContext, String imageUri,
               List<Contact> mJoinList, JyUser mUser, ResourcesBean resourcesBean) {
        this.type = SHARE_CONTACT;
        this.mContext = mContext;
        this.imageUri = imageUri;
        this.mJoinList = mJoinList;
        this.mUser = mUser;
        this.mResourceBean = resourcesBean;
    }

    ShareUtils(Context mContext, String imageUri,
               Contact groupId, JyUser mUser, ResourcesBean resourcesBean) {
        this.type = SHARE_GROUP;
        this.mContext = mContext;
        this.imageUri = imageUri;
        this.groupId = groupId;
        this.mUser = mUser;
        this.mResourceBean = resourcesBean;
    }

    ShareUtils(Context mContext, String imageUri,
               List<Contact> mJoinList, List<Contact> groups, ResourcesBean resourcesBean, JyUser mUser) {
        this.type = SHARE_GROUPS;
        this.mContext = mContext;
        this.imageUri = imageUri;
        this.mJoinList = mJoinList;
        this.groups = groups;
        this.mUser = mUser;
        this.mResourceBean = resourcesBean;
    }

    /**
     * Static factories that just forward to the matching constructor. The form with both lists
     * passes "" as imageUri because it shares an existing resource bean rather than a local file.
     */
    public static ShareUtils getInstance(Context mContext, String imageUri,
                                         List<Contact> mJoinList, JyUser mUser) {
        return new ShareUtils(mContext, imageUri, mJoinList, mUser);
    }

    public static ShareUtils getInstance(Context mContext, String imageUri,
                                         List<Contact> mJoinList, JyUser mUser, ResourcesBean resourcesBean) {
        return new ShareUtils(mContext, imageUri, mJoinList, mUser,resourcesBean);
    }

    public static ShareUtils getInstance(Context mContext, String imageUri,
                                         Contact groupId, JyUser mUser) {
        return new ShareUtils(mContext, imageUri, groupId, mUser);
    }

    public static ShareUtils getInstance(Context mContext, String imageUri,
                                         Contact groupId, JyUser mUser, ResourcesBean resourcesBean) {
        return new ShareUtils(mContext, imageUri, groupId, mUser, resourcesBean);
    }

    public static ShareUtils getInstance(Context mContext, String imageUri,
                                         Map<String, Object> conversationSnap, JyUser mUser) {
        return new ShareUtils(mContext, imageUri, conversationSnap, mUser);
    }

    public static ShareUtils getInstance(Context mContext, String imageUri,
                                         Map<String, Object> conversationSnap) {
        return new ShareUtils(mContext, imageUri, conversationSnap);
    }

    public static ShareUtils getInstance(Context mContext, List<Contact> mJoinList,
                                         List<Contact> groups, ResourcesBean resourcesBean, JyUser mUser) {
        return new ShareUtils(mContext, "", mJoinList, groups, resourcesBean, mUser);
    }

    /**
     * Builds the confirm dialog for a local file. It clears the previous path and text, resolves
     * imageUri, previews the file by extension, loads the stored shareFidList and wires the two
     * buttons. Everything after resolving the path sits inside the non-empty check, so an
     * unresolvable URI shows no dialog at all.
     */
    public void showShareDialog() {
        // Reset so that a failed resolution below leaves "" instead of an earlier file, which
        // upLoadFilesinner reports as no file chosen.
        imagepath = "";
        etMessageContent = "";
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(mContext);
        View view = View.inflate(mContext,
                R.layout.resource_share_tips_dialog_view, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView fileName = (TextView) view.findViewById(R.id.fileName);
        TextView fileExt = (TextView) view.findViewById(R.id.des1);
        TextView fileSize = (TextView) view.findViewById(R.id.des2);
        final EditText editText = (EditText) view
                .findViewById(R.id.et_content);
        RoundedImageView imageView = (RoundedImageView) view
                .findViewById(R.id.photo);
        ImageView img_thumb = (ImageView) view.findViewById(R.id.img_thumb);
        ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.office_layout);
        title.setText("分享给" + buildShareName());
        // The real filesystem path is needed because the MD5 check, compression and upload all
        // open it as a File.
        imagepath = FilePathUtils.getRealPath(mContext, imageUri);
        if (!TextUtils.isEmpty(imagepath)) {
            ImageLoader.getInstance().displayImage("file://" + imagepath, img_thumb, EyuApplication.defaultOptions(R.drawable.netdisk_resources_video_unread));
            File file = new File(imagepath);
            String strfileName = file.getName();
            String strfileExt = FileUtil.getExtensionName(strfileName);
            Long fileLengh = Long.valueOf(file.length());
            // Extensions are compared exactly, so only lower-case names match; a file ending in
            // "MP4" falls to the generic file branch and shows an icon and size instead of a
            // thumbnail.
            if (strfileExt.equals("mp4") || strfileExt.equals("avi") || strfileExt.equals("rmvb") || strfileExt.equals("rm") || strfileExt.equals("asf") || strfileExt.equals("mpg") || strfileExt.equals("mpeg") || strfileExt.equals("wmv") || strfileExt.equals("mkv") || strfileExt.equals("vob")) {
                relativeLayout.setVisibility(View.GONE);
                img_thumb.setVisibility(View.VISIBLE);
                img_play.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(imagepath)) {
                    ImageLoader.getInstance().displayImage("file://" + imagepath, img_thumb);
                }
            } else if (strfileExt.equals("png") || strfileExt.equals("bmp") || strfileExt.equals("gif") || strfileExt.equals("jpg") || strfileExt.equals("jpeg") || strfileExt.equals("tiff")) {
                relativeLayout.setVisibility(View.GONE);
                img_thumb.setVisibility(View.VISIBLE);
                img_play.setVisibility(View.GONE);
                isSharePic = true;
                ImageLoader.getInstance().displayImage("file://" + imagepath, img_thumb, EyuApplication.defaultOptions(R.drawable.netdisk_resources_video_unread));
            } else {
                relativeLayout.setVisibility(View.VISIBLE);
                fileName.setText(strfileName);
                fileExt.setText(strfileExt);
                imageView.setImageResource(getResourceIcon(strfileExt));
                fileSize.setText(WorkExtraUtil.formetFileSize(fileLengh));
            }

            // 初始化一批分享文件
            Serializable serializable = EyuApplication.I.readObject(EyuPreference.I().getPersonId() + "_shareFidList");
            // The stored list is keyed by person id plus "_shareFidList"; when nothing is stored
            // the static list simply stays empty after the clear.
            shareFidList.clear();
            if (serializable != null) {
                shareFidList = (ArrayList<ResourcesBean>) serializable;
            }

            Button leftBtn = (Button) view.findViewById(R.id.report_view);
            Button right = (Button) view.findViewById(R.id.report_exit);
            leftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogBuilder.dismiss();
                }
            });
            // The confirm button reads the leave message at tap time; with a snapshot it defers to
            // the ban check with isShare true, which then runs sendShareMessage.
            right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In conversation mode the handler reads the "id" key, which must be present
                    // or toString() throws.
                    if (conversationSnap != null) {
                        String gId = conversationSnap.get("id").toString();
                        getGroupBanInfo(gId, v.getContext(), dialogBuilder, type, editText.getText().toString(), true);
                    } else {
                        // Without a snapshot there is no ban check, so the dialog closes before
                        // sending begins.
                        dialogBuilder.dismiss();
                        sendShareMessage(type, editText.getText().toString());
                    }
                }
            });
            dialogBuilder.setCustomView(view);
            dialogBuilder.withTitle(null).withMessage(null);

            dialogBuilder.withTitle(null).withMessage(null)
                    .withDividerColor(null).show();
            dialogBuilder.setCancelable(false);
        }


    }

    private String getRealPath(String rootPath, String key) {
        String imageFilePath = null;
        String[] temp = imageUri.split(key);
        if (temp.length > 1) {
            imageUri = Uri.decode(rootPath + temp[1]);
            File file = new File(imageUri);
            if (file.exists())
                imageFilePath = imageUri;
        }
        return imageFilePath;
    }

    private String imagepath;

    /**
     * Loads the group's managers, then reads the cached group from the local database. If the
     * group has a non-empty owner, the owner and every manager are added to ownerAndManagerIds;
     * with no cached group or no owner, the managers are skipped as well.
     */
    private void getGroupInfo(String groupId) {
        getManagers(groupId, EyuApplication.I.getJyUser(), new ChatUtils.CallBack<List<GroupManagerBean.ManagerBean>>() {
            @Override
            public void doNext(List<GroupManagerBean.ManagerBean> managerList) {
                CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(groupId, DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao());
                if (groupBean != null) {
                    if (!TextUtils.isEmpty(groupBean.getOwner())) {
                        // substring(6) drops the first six characters, so an owner "abcdef123" is
                        // stored as "123", matching the form compared against getPersonid() in
                        // getGroupBanInfo; a value shorter than six characters would throw here.
                        ownerAndManagerIds.add(groupBean.getOwner().substring(6));
                        if (!EmptyUtils.isEmpty(managerList)) {
                            for (GroupManagerBean.ManagerBean bean : managerList
                            ) {
                                ownerAndManagerIds.add(bean.getFormAccount().substring(6));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts groupId and the user's two platform codes to the manager-list service and gathers each
     * emitted page into one list. The callback fires on either error or completion, so a failed
     * request still delivers whatever was collected, possibly an empty list.
     */
    private void getManagers(String groupId, JyUser jyUser, ChatUtils.CallBack<List<GroupManagerBean.ManagerBean>> callBack) {
        final List<GroupManagerBean.ManagerBean> managers = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("platformCode", jyUser.getPlatformCode());

        HttpApi.bindLifeCycle(this, HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).getManagerList(map)).subscribe(new BaseSubscriber<GroupManagerBean>() {

            @Override
            public void doOnNext(GroupManagerBean bean) {
                // Null beans and empty pages are skipped, so managers only ever gains real
                // entries.
                if (bean != null && !EmptyUtils.isEmpty(bean.getList())) {
                    managers.addAll(bean.getList());
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                callBack.doNext(managers);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                callBack.doNext(managers);
            }
        });
    }


    /**
     * Same dialog as showShareDialog, but it previews an existing ResourcesBean through its
     * thumbnail or download URL, and its confirm button sends that bean directly with no upload.
     * The bean is kept in mResourceBean because sendResourceMessage reads the field, not an
     * argument.
     */
    public void showResourceShareDialog(ResourcesBean mResourceBean) {
        this.mResourceBean = mResourceBean;
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(mContext);
        View view = View.inflate(mContext,
                R.layout.resource_share_tips_dialog_view, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView fileName = (TextView) view.findViewById(R.id.fileName);
        TextView fileExt = (TextView) view.findViewById(R.id.des1);
        TextView fileSize = (TextView) view.findViewById(R.id.des2);
        final EditText editText = (EditText) view
                .findViewById(R.id.et_content);
        RoundedImageView imageView = (RoundedImageView) view
                .findViewById(R.id.photo);
        ImageView img_thumb = (ImageView) view.findViewById(R.id.img_thumb);
        ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.office_layout);
        title.setText("分享给" + buildShareName());

        // With a null bean no preview is filled in, but the buttons still work, and
        // sendResourceMessage then sends only the text.
        if (mResourceBean != null) {
            String file_ext = mResourceBean.getFileExt();
            String format = mResourceBean.getFormat();
            // Format "0" marks a link resource, such as the one built by ShareDialog's contact
            // item; it gets the link icon, and its extension and size views are hidden.
            if (!TextUtils.isEmpty(format) && format.equals("0")) {
                relativeLayout.setVisibility(View.VISIBLE);
                fileName.setText(mResourceBean.getTitle());
                fileExt.setVisibility(View.GONE);
                fileSize.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.icon_work_extra_link);
            } else {
                if (file_ext.equals("mp4") || file_ext.equals("avi") || file_ext.equals("rmvb") || file_ext.equals("rm")
                        || file_ext.equals("asf") || file_ext.equals("mpg") || file_ext.equals("mpeg") || file_ext.equals("wmv")
                        || file_ext.equals("mkv") || file_ext.equals("vob")) {
                    relativeLayout.setVisibility(View.GONE);
                    img_thumb.setVisibility(View.VISIBLE);
                    img_play.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mResourceBean.getThumbnailUrl())) {
                        ImageLoader.getInstance().displayImage(mResourceBean.getThumbnailUrl(), img_thumb);
                    }
                } else if (file_ext.equals("png") || file_ext.equals("bmp") || file_ext.equals("gif") || file_ext.equals("jpg") || file_ext.equals("jpeg") || file_ext.equals("tiff")) {
                    relativeLayout.setVisibility(View.GONE);
                    img_thumb.setVisibility(View.VISIBLE);
                    img_play.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(mResourceBean.getImageThumbnailUrl())) {
                        // Uses the image thumbnail when present and otherwise the full download
                        // url. diskCacheStrategy(CacheStrategy.ALL) is passed through to the loader as given.
                        GlideLoader.with(mContext).load(mResourceBean.getImageThumbnailUrl()).diskCacheStrategy(CacheStrategy.ALL).into(img_thumb);
                    } else {
                        GlideLoader.with(mContext).load(mResourceBean.getDownUrl()).diskCacheStrategy(CacheStrategy.ALL).into(img_thumb);
                    }
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                    fileName.setText(mResourceBean.getTitle());
                    fileExt.setText(mResourceBean.getFileExt());
                    imageView.setImageDrawable(mContext.getResources().getDrawable(mResourceBean.getResourceIcon()));
                    // Only positive lengths are shown, so a bean with unknown size leaves the size
                    // view empty rather than showing zero.
                    if (mResourceBean.getFileLength() > 0) {
                        fileSize.setText(WorkExtraUtil.formetFileSize(mResourceBean.getFileLength()));
                    }
                }
            }
        }
        Button leftBtn = (Button) view.findViewById(R.id.report_view);
        Button right = (Button) view.findViewById(R.id.report_exit);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ban check with isShare false, so an allowed sender ends in sendResourceMessage.
                if (conversationSnap != null) {
                    String gId = conversationSnap.get("id").toString();
                    getGroupBanInfo(gId, v.getContext(), dialogBuilder, type, editText.getText().toString(), false);
                } else {
                    sendResourceMessage(type, editText.getText().toString());
                }
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null).withMessage(null);

        dialogBuilder.withTitle(null).withMessage(null)
                .withDividerColor(null).show();
        dialogBuilder.setCancelable(false);
        // Type 4 snapshots start loading the owners and managers once the dialog is showing, so
        // the ids can be ready before the user confirms. parseInt throws if "type" is absent or
        // not numeric.
        if (conversationSnap != null && 4 == Integer.parseInt("" + conversationSnap.get("type"))) {
            getGroupInfo("" + conversationSnap.get("id"));
        }
    }

    /**
     * Fetches the group's banned-member settings and decides whether the current user may post. If
     * allowed, it dismisses the dialog and sends through the path chosen by isShare. A network
     * error only shows a toast and leaves the dialog open, so the user can retry or cancel.
     */
    private void getGroupBanInfo(String gId, Context context, NiftyDialogBuilder dialogBuilder, int type, String msg, boolean isShare) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("groupId", gId);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).getMemberBannedList(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupChatBannedBean>(context) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void doOnNext(GroupChatBannedBean result) {
                        // Stays false for any list type other than "0" and "1", so unknown modes
                        // allow sending.
                        boolean isForbidden = false;
                        JyUser jyUser = EyuApplication.I.getJyUser();
                        if (result.getCode().equals(EyuApplication.I.getString(R.string.response_ok))) {
                            // Type "0": the list names the muted members; a null list mutes
                            // nobody.
                            if (result.getData().getType().equals("0")) {//禁言
                                if (result.getData().getMemberList() == null) {
                                    isForbidden = false;
                                } else {
                                    isForbidden = false;
                                    List<String> members = result.getData().getMemberList();
                                    for (String s : members
                                    ) {
                                        // Entries carry six leading characters before the person
                                        // id, so "abcdef123" matches person id "123".
                                        if (jyUser.getPersonid().equals(s.substring(6))) {
                                            isForbidden = true;//被禁言
                                            break;
                                        }
                                    }
                                }
                            } else if (result.getData().getType().equals("1")) {
                                // Type "1": the list names the members allowed to speak; a null
                                // list mutes everyone, and anyone not on the list is muted.
                                if (result.getData().getMemberList() == null) {
                                    isForbidden = true;
                                } else {
                                    boolean isIn = false;
                                    List<String> members = result.getData().getMemberList();
                                    for (String s : members
                                    ) {
                                        if (jyUser.getPersonid().equals(s.substring(6))) {
                                            isIn = true;
                                            break;
                                        }
                                    }
                                    isForbidden = !isIn;//不在名单中，则被禁言
                                }
                            }
                            // The owner and managers collected by getGroupInfo may post even when
                            // muted, but only if that request has already filled the list.
                            if (isForbidden && !ownerAndManagerIds.contains(jyUser.getPersonid())) {
                                ToastUtil.showToast("已被禁言，此操作无效");
                            } else {
                                dialogBuilder.dismiss();
                                if (!isShare) {
                                    sendResourceMessage(type, msg);
                                } else {
                                    sendShareMessage(type, msg);
                                }
                            }
                        } else {
                            // A response code other than R.string.response_ok shows the server's
                            // description and sends nothing.
                            ToastUtil.showToast(result.getDesc());
                        }
                    }
                });
    }

    /**
     * Picks one of three routes for the local file. If its MD5 matches a stored shareFidList
     * entry, that bean is sent as a resource. Otherwise an image is compressed and sent as an IM
     * image, and any other file is uploaded first. The MD5 is computed only when the stored list
     * is non-empty.
     */
    private void sendShareMessage(int type, String etMessageContent) {
        int ShareFileSize = shareFidList.size();
        // Reusing a stored bean avoids uploading the same file twice; the first match wins and the
        // method returns immediately.
        if (shareFidList.size() > 0) {
            File file = new File(imagepath);
            String fileMd5 = FileUtil.getFileMD5(file);
            for (int i = 0; i < ShareFileSize; i++) {
                if (shareFidList.get(i).getFileMd5().equals(fileMd5)) {
                    mResourceBean = shareFidList.get(i);
                    sendResourceMessage(type, etMessageContent);
                    return;
                }
            }
        }
        if (isSharePic) {
            String tempSinglePath = imagepath;
            // Compresses the image, samples it to a bitmap with the limits -1 and 1024 * 1024, and
            // writes it as a JPEG with the limit 50 * 1024 into the app image folder. The file
            // name comes from System.currentTimeMillis(), so repeated shares do not overwrite each
            // other.
            tempSinglePath = CompressImage.compressedImagePath(tempSinglePath);// 进行压缩
            ImageFile imgFile = new ImageFile(tempSinglePath);
            Bitmap bmp = imgFile.getBitmapSample(-1, 1024 * 1024);
            tempSinglePath = LocalFileControl.getInstance(mContext).getIMGPath()
                    + File.separator + System.currentTimeMillis() + ".jpg";
            imgFile.writeBitmapToFile(bmp, tempSinglePath,
                    Bitmap.CompressFormat.JPEG, 50 * 1024);
            sendMessageForImg(tempSinglePath, etMessageContent);
            // The bitmap is recycled after the send call because the message carries the file path
            // written above, not the bitmap.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }

        } else {
            // Kept on the instance because upLoadFiles continues asynchronously and
            // UploadCloudListener sends this text at the end.
            this.etMessageContent = etMessageContent;
            upLoadFiles();
        }
    }

    /**
     * Maps an extension to a drawable id through Resources.getResourceIcon.
     */
    public int getResourceIcon(String fileExt) {
        return Resources.getResourceIcon(fileExt);

    }

    /**
     * Builds the display name for the dialog title. For SHARE_CONTACT the contact names are joined
     * with "、", so ["Li", "Wang"] gives "Li、Wang", and an empty or null list gives "". For
     * SHARE_GROUP the result is groupId's name, which requires groupId to be non-null.
     */
    private String buildShareName() {
        String s = "";
        if (type == SHARE_CONTACT) {
            if (mJoinList != null && mJoinList.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < mJoinList.size(); i++) {
                    sb.append(mJoinList.get(i).getName());
                    if (i != mJoinList.size() - 1) {
                        sb.append("、");
                    }
                }
                Log.d("T9", " sb name= " + sb.toString());
                s = sb.toString();
            }
        } else if (type == SHARE_GROUP) {
            s = groupId.getName();
        } else {
            StringBuffer sb = new StringBuffer();
            if (groups != null && groups.size() > 0) {
                for (int i = 0; i < groups.size(); i++) {
                    sb.append(groups.get(i).getName());
                    if (i != groups.size() - 1) {

                        sb.append("、");
                    }
                }
            }
            if (mJoinList != null && mJoinList.size() > 0) {
                for (int i = 0; i < mJoinList.size(); i++) {
                    sb.append(mJoinList.get(i).getName());
                    if (i != mJoinList.size() - 1) {
                        sb.append("、");
                    }
                }
            }
            s = sb.toString();
        }

        return s;
    }

    /**
     * Branches on NetWorkUtil.networkType. 0 asks for confirmation, with a title warning that the
     * upload will use mobile data; 1 uploads at once; any other value only shows the offline
     * toast.
     */
    private void upLoadFiles() {
        if (NetWorkUtil.networkType(mContext) == 0) {
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                    .getInstance(mContext);
            dialogBuilder
                    .withTitle("您正在使用非wifi网络，上传文件会产生流量费用，是否继续上传？")
                    .withMessage(null)
                    .withDividerColor(null).withButtonLeftText("继续上传")
                    .withButtonRightText("取消上传")
                    .setButtonLeftClick(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            upLoadFilesinner();
                            dialogBuilder.dismiss();
                        }
                    }).setButtonRightClick(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Cancelling also closes the host activity's progress dialog, so the
                            // host must be a BaseActivity.
                            dialogBuilder.dismiss();
                            ((BaseActivity) mContext).dismissdialog();
                        }
                    }).show();
        } else if (1 == NetWorkUtil.networkType(mContext)) {
            upLoadFilesinner();

        } else {
            Toast.makeText(mContext, R.string.network_offline,
                    Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Refuses an empty path, then arms mLoading and starts the upload chain with the resolved
     * file.
     */
    private void upLoadFilesinner() {
        // 先添加到网盘，在添加到资源并且分享
        if (imagepath.equals("")) {
            ToastUtil.showLongToast(mContext, "请选择需要上传的文件！");
        } else {
            mLoading = true;
            upLoadResFile(imagepath);
        }
    }
    /* ************************【以下逻辑为先上传资源文件】*********************************** */

    private void upLoadResFile(String currentPath) {
        ((BaseActivity) mContext).showDialog();
        // Shows the activity's progress dialog first; if mLoading was cleared, it hides the dialog
        // and stops.
        if (!mLoading) {
            ((BaseActivity) mContext).dismissdialog();
            return;
        }
        // An empty path hides the progress dialog, shows a failure toast and clears mLoading.
        if (TextUtils.isEmpty(currentPath)) {
            ((BaseActivity) mContext).dismissdialog();
            ToastUtil.showLongToast(mContext, "资源失败！");
            mLoading = false;
        }

        File file = new File(currentPath);

        // Picks the uploader from the user's netdisk setting. Both uploaders report to an
        // UploadCallback, which carries the path on to the netdisk step.
        if (!mUser.isNetDiskUseBaiduCloud()) {
            CmsUploadFileManager cmsmanager = new CmsUploadFileManager(file, mUser.getPersonid(), new UploadCallback(currentPath));
            cmsmanager.upload2CMS();
        } else {  //传百度云的上传
            UploadFileManager manager = new UploadFileManager();
            manager.uploadNetdiskBaiduCloud(file, mUser.getPersonid(),
                    new UploadCallback(currentPath));
        }
    }
    /**
     * Receives the storage upload result. On success it hands the response body to
     * upLoadResToNetdisk; on failure it hides the progress dialog and shows a toast.
     */
    class UploadCallback extends RequestCallBack<String> {
        private String currentImgPath;

        public UploadCallback(String currentImgPath) {
            this.currentImgPath = currentImgPath;
        }

        /**
         * The response body is the JSON that upLoadResToNetdisk reads for "resourceUrl" and "md5".
         */
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String nextPath = currentImgPath;
            if (TextUtils.isEmpty(nextPath)) {
                mLoading = false;
            } else {
                upLoadResToNetdisk(nextPath,
                        responseInfo.result);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            ((BaseActivity) mContext).dismissdialog();
            ToastUtil.showLongToast(mContext, "资源添加失败");
        }

        /**
         * Logs the percentage only; with current 50 and total 200 the long arithmetic gives 50 *
         * 100 / 200 = 25.
         */
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (isUploading) {
                float progress = current * 100 / total;
                Log.d("UploadProgress", " progress =" + progress);
            }

        }
    }

    /* ************************【以下逻辑为上传资源文件至网盘】*********************************** */
    /**
     * 上传文件资源
     */
    private void upLoadResToNetdisk(String currentPath, String result) {
        // Second step of the upload chain: it registers the uploaded file as a netdisk resource.
        // If the JSON lacks "resourceUrl" or "md5", or the local file is gone, it reports the
        // common failure.
        if (!mLoading) {
            return;
        }
        String resourceId = null;
        String md5 = null;
        File file = new File(currentPath);
        try {
            JSONObject jsonObject = new JSONObject(result);
            resourceId = jsonObject.getString("resourceUrl");
            md5 = jsonObject.getString("md5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON exception above is only logged, so a missing field reaches this check as null
        // and ends in onResUploadFailed.
        if (resourceId == null || md5 == null || !file.exists()) {
            onResUploadFailed();
            return;
        }
        String res = "外部导入";
        JSONObject params = new JSONObject();
        try {
            params.put("userId", mUser.getPersonid());
            params.put("userName", mUser.getName());
            params.put("title", file.getName());
            // fid must be numeric here; a NumberFormatException is caught by the surrounding catch
            // and only logged.
            params.put("fid", Long.valueOf(resourceId));
            params.put("resForm", "1");
            params.put("resSource", res);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Web load results arrive at UploadCloudListener, which keeps the path and fid needed to
        // build the resource bean.
        BaseWebLoadManager manager = new BaseWebLoadManager();
        UploadCloudListener cloudListener = new UploadCloudListener(currentPath);
        // Set right after construction because OnEnd copies it into the bean's fid.
        cloudListener.fid = resourceId;
        manager.setOnWebLoadListener(cloudListener);
        manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES,
                params);
    }

    /**
     * Final step of the upload chain. On a success result it copies the file into the resources
     * folder under its new content id, builds mResourceBean from the file and the ids, and sends
     * it with the saved leave message. Any error, null result or bad JSON goes through
     * onResUploadFailed.
     */
    class UploadCloudListener implements AbstractWebLoadManager.OnWebLoadListener<String> {
        private String currentFilePath;
        private String fid;

        public UploadCloudListener(String currentPath) {
            currentFilePath = currentPath;
        }

        @Override
        public void OnStart() {
        }

        @Override
        public void OnError(String error) {
            Log.e("UploadCloud", "OnError, msg =" + error);
            onResUploadFailed();
        }

        @Override
        public void OnEnd(String result) {
            if (result != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // Only the result string "000000" counts as success; clearing mLoading stops
                    // later chain steps from running again for this upload.
                    if (jsonObject.optString("result").equals("000000")) {
                        mLoading = false;


                        ((BaseActivity) mContext).showDialog();

                        // optJSONObject returns null when "data" is missing, so a success result
                        // without data throws a NullPointerException, which the JSONException
                        // catch does not cover.
                        String contentid = jsonObject.optJSONObject("data").optString("contentId");
                        File file = new File(currentFilePath);

                        // The copy is named contentId plus the original extension, for example
                        // content id "c1" and "/sd/a.pdf" give "<resources dir>/c1.pdf"; an empty
                        // id skips the copy.
                        if (!contentid.equals("")) {
                            String newfilepath = FileUtil.getResourcesFilePath() + File.separator + contentid + "." + FileUtil.getExtensionName(currentFilePath);
                            File newfile = new File(newfilepath);
                            FileUtil.copyfile(file, newfile, false);
                        }
                        // The bean is rebuilt from scratch so sendResourceMessage sends this
                        // upload, not a bean left from an earlier share.
                        mResourceBean = new ResourcesBean();
                        mResourceBean.setTitle(file.getName());
                        mResourceBean.setFileLength(file.length());
                        mResourceBean.setResId(contentid);
                        mResourceBean.setFileExt(FileUtil.getExtensionName(currentFilePath));
                        mResourceBean.setFid(fid);
                        sendResourceMessage(type, etMessageContent);


                    } else {
                        onResUploadFailed();
                    }


                } catch (JSONException e) {
                    onResUploadFailed();
                }
            } else {
                onResUploadFailed();
            }
        }
    }
    ;

    /**
     * 上传失败，统一执行结果
     */
    private void onResUploadFailed() {
        ((BaseActivity) mContext).dismissdialog();
        // Shared failure end for both netdisk steps: it hides the host's progress dialog and tells
        // the user that both adding and sharing failed.
        ToastUtil.showLongToast(mContext, "添加资源失败、分享失败。");
    }

    /**
     * Sends the leave message as a plain text IM message; empty text sends nothing. No send
     * callback is registered, so this never notifies onShareEndListener.
     */
    public void sendCommonMsg(String leaveMessage) {
        if (!TextUtils.isEmpty(leaveMessage)) {
            JyUser jyUser = EyuApplication.I.getJyUser();
            // isFile false joins several receiver ids with "," rather than "|".
            String toId = buildToId(false, type);
            TIMConversation conversation;
            // A snapshot uses its id as built by buildToId, with type 3 as C2C and any other type
            // as Group. Without a snapshot, a C2C conversation is opened on the current user's
            // loginPlatformCode followed by the id string.
            if (conversationSnap != null) {
                if (3 == Integer.parseInt("" + conversationSnap.get("type"))) {
                    conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, toId);
                } else {
                    conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, toId);
                }
            } else {
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, jyUser.getLoginPlatformCode() + toId);
            }
            TextMessage msg = new TextMessage(leaveMessage);
            MessageSenderUtils.getInstance().sendMessage(conversation, msg.getMessage(), null);
        }
    }

    /**
     * 发送资源
     */
    public void sendResourceMessage(int type, String levelmessage) {
        // Sends mResourceBean as a custom IM message. An empty receiver id sends nothing at all.
        // The leave message goes out first as text, then the resource JSON is built asynchronously
        // and sent, and the result is reported to onShareEndListener. A null bean means only the
        // text is sent.
        String toId = buildToId(true, type);
        if (!TextUtils.isEmpty(toId)) {
            if (!TextUtils.isEmpty(levelmessage)) {
                sendCommonMsg(levelmessage);
            }
            if (mResourceBean != null) {
                // buildResourceJson gets both the activity and the context, so mContext must be a
                // BaseActivity; an empty JSON shows a failure toast and does not notify the
                // listener.
                ChatMessageUtil.buildResourceJson(((BaseActivity) mContext), mContext, mResourceBean, (json) -> {
                    if (EmptyUtils.isNotEmpty(json)) {
                        JyUser jyUser = EyuApplication.I.getJyUser();
                        TIMConversation conversation;
                        if (conversationSnap != null) {
                            if (3 == Integer.parseInt("" + conversationSnap.get("type"))) {
                                conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, toId);
                            } else {
                                conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, toId);
                            }
                        } else {
                            conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, jyUser.getLoginPlatformCode() + toId);
                        }
                        TIMMessage message1 = new TIMMessage();
                        final TIMCustomElem elem = new TIMCustomElem();
                        // The JSON travels as the custom element's raw bytes in the platform
                        // default charset, with an empty description.
                        elem.setData(json.getBytes());
                        elem.setDesc("");
                        message1.addElement(elem);
                        MessageSenderUtils.getInstance().sendMessage(conversation, message1, new MessageSenderUtils.SendMessageCallBack() {
                            @Override
                            public void onSuccess(TIMMessage message) {
                                if (onShareEndListener != null) {
                                    onShareEndListener.onShareEnd(true);
                                }
                            }

                            @Override
                            public void onFail(int code, String desc) {
                                if (onShareEndListener != null) {
                                    onShareEndListener.onShareEnd(false);
                                }
                            }
                        });
                    } else {
                        ToastUtil.showToast("分享失败，请稍候重试");
                    }
                });
            }
        }
    }

    /**
     * Builds the receiver id string. With a snapshot, type 3 gives loginPlatformCode plus id, so
     * "P" and "42" give "P42", and other types give the id alone. Without a snapshot, person ids
     * are joined with "|" when isFile is true and with "," otherwise, so ids a, b, c give "a|b|c"
     * or "a,b,c". An empty list returns "".
     */
    private String buildToId(boolean isFile, int type) {
        String pId = "";
        if (conversationSnap != null) {
            if (3 == Integer.parseInt(conversationSnap.get("type").toString())) {
                pId = "" + conversationSnap.get("loginPlatformCode") + conversationSnap.get("id");
            } else {
                pId = conversationSnap.get("id").toString();
            }
        } else {
            // For SHARE_GROUPS only the contacts in mJoinList contribute ids here; the groups list
            // is read only in the last branch.
            if (type == SHARE_CONTACT || type == SHARE_GROUPS) {
                if (mJoinList != null && mJoinList.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < mJoinList.size(); i++) {
                        sb.append(mJoinList.get(i).getPersonId());
                        if (i != mJoinList.size() - 1) {
                            if (isFile) {
                                sb.append("|");
                            } else {
                                sb.append(",");
                            }
                        }

                    }
                    Log.d("T9", " sb pid = " + sb.toString());
                    pId = sb.toString();
                }

            } else if (type == SHARE_GROUP) {
                pId = groupId.getPersonId();
            } else if (groups != null && groups.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < groups.size(); i++) {
                    sb.append(groups.get(i).getPersonId());
                    if (i != groups.size() - 1) {
                        if (isFile) {
                            sb.append("|");
                        } else {
                            sb.append(",");
                        }
                    }

                }
                Log.d("T9", " sb pid = " + sb.toString());
                pId = sb.toString();
            }
        }
        return pId;
    }

    /**
     * Optional; it receives true or false from the image and resource send callbacks only.
     */
    OnShareEndListener onShareEndListener;

    public void setOnShareEndListener(OnShareEndListener onShareEndListener) {
        this.onShareEndListener = onShareEndListener;
    }
    /**
     * Sends the compressed image file to the same conversation that sendCommonMsg resolves, then
     * sends the leave message. The image therefore goes before the text, the reverse of
     * sendResourceMessage.
     */
    private void sendMessageForImg(String content, String leaveMessage) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        String toId = buildToId(false, type);
        TIMConversation conversation;
        if (conversationSnap != null) {
            if (3 == Integer.parseInt("" + conversationSnap.get("type"))) {
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, toId);
            } else {
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, toId);
            }
        } else {
            conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, jyUser.getLoginPlatformCode() + toId);
        }
        ImageMessage ImageMessage = new ImageMessage(content);
        MessageSenderUtils.getInstance().sendMessage(conversation, ImageMessage.getMessage(), new MessageSenderUtils.SendMessageCallBack() {
            @Override
            public void onSuccess(TIMMessage message) {
                if (onShareEndListener != null) {
                    onShareEndListener.onShareEnd(true);
                }
            }

            @Override
            public void onFail(int code, String desc) {
                if (onShareEndListener != null) {
                    onShareEndListener.onShareEnd(false);
                }
            }
        });
        sendCommonMsg(leaveMessage);
    }

    /**
     * Variant without a points type; -1 matches no case in shareThirdApp's switch, so no share
     * points are added.
     */
    private static void download(final Context context, final ShareBean bean, final String ShareType) {
        download(context, bean, ShareType, -1);
    }

    /**
     * Used for the Wechat targets. It downloads the share image on a new thread through
     * BitmapHelper so that a local file path exists, stores it in the static fields, then calls
     * shareThirdApp on that same thread. A download failure still shares, with whatever imagePath
     * holds from before.
     */
    private static void download(final Context context, final ShareBean shareBean, final String ShareType, final int type) {
        if (TextUtils.isEmpty(shareBean.imgUrl)) {
            shareBean.imgUrl = shareImageurl;
        }
        new Thread() {
            public void run() {
                try {

                    testImageUrl = BitmapHelper.downloadBitmap(MobSDK
                            .getContext(), shareBean.imgUrl);
                    imageBmp = BitmapHelper.getBitmap(testImageUrl);
                    imagePath = testImageUrl;
                    // shareThirdApp runs off the main thread here, which is why its missing-client
                    // toast is posted to the main looper.
                    shareThirdApp(context, shareBean, ShareType, type);
                } catch (Throwable t) {
                    t.printStackTrace();
                    testImageUrl = null;
                    shareThirdApp(context, shareBean, ShareType, type);
                }
            }
        }.start();
    }

    /**
     * Variant without a points type; -1 adds no points after a successful share.
     */
    public static void shareThirdApp(final Context context, final ShareBean bean,
                                     final String ShareType) {
        shareThirdApp(context, bean, ShareType, -1);
    }

    /**
     * Fills ShareSDK parameters as a web page share and starts it, or posts a toast asking to
     * install the client when the platform reports its client as invalid. On completion it
     * confirms with a toast, adds repost points when bean.goods is set, and adds share points for
     * the current user when type is SHARE_GROUP or SHARE_GROUPS.
     */
    public static void shareThirdApp(final Context context, final ShareBean bean,
                                     final String shareType, final int type) {
        if (TextUtils.isEmpty(bean.imgUrl)) {
            bean.imgUrl = shareImageurl;
        }
        Platform platform = ShareSDK.getPlatform(shareType);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(bean.content);
        shareParams.setTitle(bean.title);
        if (!TextUtils.isEmpty(bean.articleUrl)) {
            shareParams.setTitleUrl(bean.articleUrl);// 标题的超链接
        }
        if (!TextUtils.isEmpty(bean.articleUrl)) {
            shareParams.setUrl(bean.articleUrl);
        }
        // QQ takes the image as a remote URL; every other platform gets it as an image path, and
        // for Wechat and WechatMoments the file downloaded in download() replaces it when present.
        if (shareType.equals(QQ.NAME)) {
            shareParams.setImageUrl(bean.imgUrl);
        } else {
            shareParams.setImagePath(bean.imgUrl);
            if (shareType.equals(WechatMoments.NAME) || shareType.equals(Wechat.NAME)) {  //这里两个单独处理
                if (!TextUtil.isEmpty(imagePath)) {
                    shareParams.setImagePath(imagePath);
                }
            }
        }
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        if (!platform.isClientValid()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "请先安装客户端", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            platform.setPlatformActionListener(new PlatformActionListener() {

                public void onError(Platform platform, int i, Throwable throwable) {
                    throwable.printStackTrace();
                    ToastUtil.showLongToast(context, "发送失败");
                }

                public void onComplete(Platform platform, int i,
                                       HashMap<String, Object> hashMap) {
                    ToastUtil.showLongToast(context, "发送成功");
                    JyUser mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
                    // Repost points are sent with the goods, the code "ERS-SHARE-002" and the
                    // platform name.
                    if (bean.goods != null) {
                        //  添加文章/视频/活动转发积分
                        net.cylalix.app.eyu.ui.BaseActivity.addShareVideo(context, bean.goods, "ERS-SHARE-002", shareType);
                    }
                    if (mUser != null) {
                        // type here is the value handed down from ShareDialog or -1, and the user
                        // is read from stored object "eyu.user"; no stored user means no points.
                        switch (type) {
                            case SHARE_GROUP:

                                //分享积分
                                new net.cylalix.app.eyu.ui.BaseActivity().addpoint(mUser.getPersonid(),
                                        "JF000356", mUser.getLoginPlatformCode(),
                                        context.getString(R.string.user_harvest)
                                                + "分享");
                                break;
                            case SHARE_GROUPS:
                                net.cylalix.app.eyu.ui.BaseActivity.addSpreadPointAction(bean.resId, "2", "", "5", mUser.getPersonid(), bean.platformCode);
                                break;
                            default:
                                break;
                        }
                    }

                }

                public void onCancel(Platform platform, int i) {
                    ToastUtil.showLongToast(context, "发送取消");
                }
            });
            platform.share(shareParams);
        }
    }

    /**
     * Like shareThirdApp, but the ShareSDK share type comes from textType, there is no check that
     * the client is installed, and completion only shows toasts. QQ receives the title link but no
     * URL and no image.
     */
    public static void shareThirdAppInner(final Context context, final ShareBean bean,
                                          final String ShareType, int textType) {
        if (TextUtils.isEmpty(bean.imgUrl)) {
            bean.imgUrl = shareImageurl;
        }
        Platform platform = ShareSDK.getPlatform(ShareType);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(bean.content);
        shareParams.setTitle(bean.title);
        if (!TextUtils.isEmpty(bean.articleUrl)) {
            shareParams.setTitleUrl(bean.articleUrl);// 标题的超链接
        }

        if (!ShareType.equals(QQ.NAME)) {
            if (!TextUtils.isEmpty(bean.articleUrl)) {
                shareParams.setUrl(bean.articleUrl);
            }
            shareParams.setImagePath(bean.imgUrl);
        }

        if (ShareType.equals(WechatMoments.NAME) || ShareType.equals(Wechat.NAME)) {  //这里两个单独处理
            if (!TextUtil.isEmpty(imagePath)) {
                shareParams.setImagePath(imagePath);
            }
        }

        shareParams.setShareType(textType);
        platform.setPlatformActionListener(new PlatformActionListener() {

            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtil.showLongToast(context, "发送失败");
            }

            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> hashMap) {
                ToastUtil.showLongToast(context, "发送成功");
            }

            public void onCancel(Platform platform, int i) {
                ToastUtil.showLongToast(context, "发送取消");
            }
        });
        platform.share(shareParams);

    }


    /**
     * Returns the argument when it is non-empty. Otherwise it uses the first non-empty "logourl"
     * in the stored user's logo JSON, prefixed with getSpaceUrl(), or failing that the fallback
     * URL. For example, [{"logourl":""},{"logourl":"a.png"}] with space URL "S/" gives "S/a.png".
     * Any exception, a missing stored user included, is swallowed and the current value is
     * returned.
     */
    private static String getImageUrl(String mShareImgUrl) {
        try {
            if (TextUtils.isEmpty(mShareImgUrl)) {
                JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
                String userLogo = user.getUserlogolist();
                if (TextUtils.isEmpty(userLogo)) {
                    mShareImgUrl = productFlavorsStringAction.shareImageurl;
                } else {
                    JSONArray logoArray = new JSONArray(userLogo);
                    if (logoArray != null) {
                        for (int i = 0, size = logoArray.length(); i < size;
                             i++) {
                            String logo = logoArray.optJSONObject(i).optString("logourl");
                            if (!TextUtils.isEmpty(logo)) {
                                mShareImgUrl = user.getSpaceUrl() + logo;
                                break;
                            }
                        }

                        if (TextUtils.isEmpty(mShareImgUrl)) {
                            mShareImgUrl = productFlavorsStringAction.shareImageurl;
                        }
                    }
                }
            }
        } catch (Exception e){
        }
        return mShareImgUrl;
    }

    /**
     * Shows the bottom share dialog with the caller's extra items in its second row; taps report
     * titles to listener.
     */
    public void share(List<OperateItem> list, ShareUtils.ShareDialogListener listener, ShareBean bean) {
        ShareUtils.ShareDialog dialog = new ShareUtils.ShareDialog(mContext, list, listener, bean);
        dialog.show();
    }

    public void share(List<OperateItem> list, ShareUtils.ShareDialogListener listener, ShareBean bean, int shareType) {
        ShareUtils.ShareDialog dialog = new ShareUtils.ShareDialog(mContext, list, listener, bean, shareType);
        dialog.show();
    }

    public void share(List<OperateItem> list, ShareUtils.ShareDialogListener listener, ShareBean bean, int type, int shareType) {
        ShareUtils.ShareDialog dialog = new ShareUtils.ShareDialog(mContext, list, listener, bean, type);
        dialog.show();
    }

    /**
     * Receives the title of the tapped item, after any built-in action for that item has run.
     */
    public interface ShareDialogListener {
        void click(String item);
    }

    /**
     * Full-width bottom dialog with two rows. The first row holds the built-in items, routed by
     * title to the ShareSDK platforms or the contact chooser. The second row holds the caller's
     * items, which only report their title to the listener.
     */
    class ShareDialog extends Dialog {
        private Context context;
        List<OperateItem> list = new ArrayList<>();

        /**
         * Points type passed to shareThirdApp and download; 0 unless given, and 0 equals
         * SHARE_CONTACT, which adds no points there.
         */
        private int type;
        private int shareType;

        public ShareDialog(@NonNull Context context, List<OperateItem> list, ShareUtils.ShareDialogListener listener, ShareBean bean) {
            super(context, R.style.dialogActivity);
            this.context = context;
            initList(list);
            initDialog(listener, bean);
        }

        public ShareDialog(@NonNull Context context, List<OperateItem> list, ShareUtils.ShareDialogListener listener, ShareBean bean, int type) {
            super(context, R.style.dialogActivity);
            this.context = context;
            this.type = type;
            initList(list);
            initDialog(listener, bean);
        }

        public ShareDialog(@NonNull Context context, List<OperateItem> list, ShareUtils.ShareDialogListener listener, ShareBean bean, int type, int shareType) {
            super(context, R.style.dialogActivity);
            this.context = context;
            this.type = type;
            this.shareType = shareType;
            initList(list);
            initDialog(listener, bean);
        }

        /**
         * Copies the items so later changes to the caller's list do not affect the dialog; null
         * gives an empty row.
         */
        private void initList(List<OperateItem> list) {
            this.list.clear();
            if (list != null) {
                this.list.addAll(list);
            }
        }

        private void initDialog(final ShareUtils.ShareDialogListener listener, final ShareBean bean) {
            // Local list for the first row, separate from the field this.list that feeds the
            // second row; here it holds only the contact item.
            List<OperateItem> list = new ArrayList<>();
            list.add(new OperateItem(context.getString(R.string.contactor), R.drawable.share_btn_contacts));
            // Item width is a fifth of the screen width, so a 1080-pixel screen gives 216-pixel
            // items.
            int width = context.getResources().getDisplayMetrics().widthPixels;
            Window window = getWindow();
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = width;
            p.gravity = Gravity.BOTTOM;
            window.setAttributes(p);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
            LinearLayout container1 = (LinearLayout) dialogView.findViewById(R.id.container1);
            LinearLayout container2 = (LinearLayout) dialogView.findViewById(R.id.container2);

            // The second row is hidden when the caller passed no items.
            if (this.list == null || this.list.isEmpty()) {
                container2.setVisibility(View.GONE);
            } else {
                container2.setVisibility(View.VISIBLE);
            }

            Button button = (Button) dialogView.findViewById(R.id.cancel);
            // Tapping outside or pressing back closes the dialog, and so does the cancel button.
            setCancelable(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

            setContentView(dialogView, params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            container1.removeAllViews();
            Iterator itemIterator = list.iterator();

            while (itemIterator.hasNext()) {
                final OperateItem itemO = (OperateItem) itemIterator.next();
                View adapterItem = LayoutInflater.from(context).inflate(R.layout.adapter_share_item, null);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
                adapterItem.setLayoutParams(params1);
                ImageView imageView = (ImageView) adapterItem.findViewById(R.id.image);
                imageView.setImageResource(itemO.getResoureId());
                TextView textView = (TextView) adapterItem.findViewById(R.id.text);
                textView.setText(itemO.getTitle());
                adapterItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        String item = itemO.getTitle();
                        // Items are routed by comparing their title with the platform string
                        // resources, so a new item needs a matching title and a branch here.
                        if (context.getString(R.string.qq).equals(item)) {
                            shareThirdApp(context, bean, QQ.NAME, type);
                        } else if (context.getString(R.string.qq_zone).equals(item)) {
                            shareThirdApp(context, bean, QZone.NAME, type);
                        } else if (context.getString(R.string.wchat).equals(item)) {
                            // Wechat and WechatMoments go through download so that a local image
                            // path exists before sharing; the others share at once.
                            download(context, bean, Wechat.NAME, type);
                        } else if (context.getString(R.string.friend_circle).equals(item)) {
                            download(context, bean, WechatMoments.NAME, type);
                        } else if (context.getString(R.string.micro_blog).equals(item)) {
                            shareThirdApp(context, bean, SinaWeibo.NAME, type);
                        } else if (context.getString(R.string.contactor).equals(item)) {
                            // The link is packed as a ResourcesBean with format "0" and extension
                            // "url", which showResourceShareDialog later shows as a link card, and
                            // bean.goods is passed along as the "goods" extra.
                            Intent shareintent = new Intent(mContext, ChooseContactActivity.class);
                            ResourcesBean resourcesBean = new ResourcesBean();
                            resourcesBean.setTitle(bean.title);
                            resourcesBean.setUrl(bean.articleUrl);
                            resourcesBean.setHtml4Path(bean.articleUrl);
                            resourcesBean.setDownUrl(bean.articleUrl);
                            resourcesBean.setType("1");
                            resourcesBean.setFormat("0");
                            resourcesBean.setFileExt("url");
                            shareintent.putExtra("resourceBean", resourcesBean);
                            shareintent.putExtra("goods", bean.goods);
                            mContext.startActivity(shareintent);
                        }

                        // The listener runs after the built-in action, so the caller cannot cancel
                        // it.
                        if (listener != null) {
                            listener.click(item);
                        }

                    }
                });
                container1.addView(adapterItem);
            }

            container2.removeAllViews();
            // Caller items only dismiss the dialog and report their title; they start no share.
            if (!this.list.isEmpty()) {
                Iterator extraIterator = this.list.iterator();

                while (extraIterator.hasNext()) {
                    final OperateItem itemO = (OperateItem) extraIterator.next();
                    View adapterItem = LayoutInflater.from(context).inflate(R.layout.adapter_share_item, null);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
                    adapterItem.setLayoutParams(params1);
                    ImageView imageView = (ImageView) adapterItem.findViewById(R.id.image);
                    imageView.setImageResource(itemO.getResoureId());
                    TextView textView = (TextView) adapterItem.findViewById(R.id.text);
                    textView.setText(itemO.getTitle());
                    adapterItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            String item = itemO.getTitle();
                            if (listener != null) {
                                listener.click(item);
                            }

                        }
                    });
                    container2.addView(adapterItem);
                }
            }
        }
    }

    /**
     * Grid adapter whose items are string resource ids: getItem returns an Integer, which unboxes
     * into setText(int), and mIcons[position] supplies the drawable for the same position. The two
     * arrays must therefore be at least equally long.
     */
    static class AppShareGridAdapter extends ArrayAdapter<Integer> {
        private Integer[] mIcons;
        private LayoutInflater mLayoutInflater;

        public AppShareGridAdapter(Context context, Integer[] icons,
                                   Integer[] objects) {
            super(context, 0, objects);
            mLayoutInflater = LayoutInflater.from(context);
            mIcons = icons;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Reuses convertView when given, so each row is inflated only once and then refilled.
            if (convertView == null) {
                view = mLayoutInflater.inflate(
                        R.layout.app_teach_detail_grid_item, null);
            } else {
                view = convertView;
            }
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.imageView1);
            TextView textView = (TextView) view.findViewById(R.id.textView1);
            textView.setText(getItem(position));
            imageView.setImageResource(mIcons[position]);
            return view;
        }
    }

    ;

    /**
     * 分享结束，回调接口
     */
    public interface OnShareEndListener {
        /**
         * Called with true when the IM send succeeds and false when it fails, from
         * sendResourceMessage and sendMessageForImg.
         */
        public void onShareEnd(boolean isSuccess);
    }


}
