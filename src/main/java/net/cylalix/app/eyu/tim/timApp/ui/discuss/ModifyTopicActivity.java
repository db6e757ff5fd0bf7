/*
 * Lets the user edit an existing class discussion topic: its text, up to nine file attachments and
 * a single link, and then saves the changes to the server. The ClassMessageBean passed through
 * launch is read in onCreate and its attachment and link lists are changed in place as the
 * screen's shared state. Adds and deletes rebuild the attachment grid or link row from those lists
 * and call setAttachmentChanged, which raises the change flag and enables the save button. Chosen
 * files come back through onActivityResult. Local media goes through FileUploadManager, whose
 * onUploadSuccess callback appends each uploaded attachment, while net-disk resources are appended
 * directly. doModify turns the bean's current lists and the two change flags into JSON, posts it,
 * and closes the screen on success.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityModifyDiscussTopicBinding;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.recast.http2.ApiRequest;
import net.cylalix.app.eyu.recast.http2.ApiResponse;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.FileUploadManager;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.ImageUtils;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.classinfo.AddLinkExtraActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.LinkBean;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.base.BaseTextWatcher;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * Implements UploadListener so that FileUploadManager can report finished uploads back to this
 * screen, where each one is merged into the topic's attachment list.
 */
public class ModifyTopicActivity extends RxBaseActivity implements View.OnClickListener, FileUploadManager.UploadListener {

    ActivityModifyDiscussTopicBinding binding;
    /**
     * Created in initViews only when a topic was passed in, with this activity as both its context
     * and its upload listener.
     */
    FileUploadManager fileUploadManager;

    /**
     * The topic being edited. Its attachment and link lists are the live model behind the grid and
     * link row, and doModify serializes them as they stand at save time.
     */
    ClassMessageBean setting;
    /**
     * Set only by setAttachmentChanged and never cleared, so it stays true even if the user later
     * undoes an attachment change. doModify sends it as "1" or "0".
     */
    boolean isAttachmentUpdate;

    /**
     * Puts the topic under the "classMessageBean" key, which is the same key onCreate reads back
     * with getSerializableExtra.
     */
    public static final void launch(ClassMessageBean setting) {
        Bundle extras = new Bundle();
        extras.putSerializable("classMessageBean", setting);
        ActivityUtils.startActivity(extras, ModifyTopicActivity.class);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The binding has to exist before initViews and setListener, because both work through its
        // views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_modify_discuss_topic);
        setting = (ClassMessageBean) getIntent().getSerializableExtra("classMessageBean");
        // initViews runs before setListener, so the text watcher is not yet attached when
        // etContent is filled with the subject. That keeps the save button disabled on open
        // instead of enabling it on the initial fill.
        initViews();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {

        if (setting != null) {
            // Created here rather than in onCreate, so it exists only for a non-null topic, just
            // like the views filled below.
            fileUploadManager = new FileUploadManager(this,this);
            binding.etContent.setText(setting.getSubject());
            // Shows the starting counter. For example, a 12-character subject shows "12/500", and
            // a null subject shows "0/500".
            binding.fontCountTv.setText((setting.getSubject() == null ? 0 : setting.getSubject().length()) + "/500");

            // Builds the attachment grid, the single link row, and the divider line from the
            // topic's current lists.
            updateExtraLayout();
            updateLinkView();
            displayExtraLine();
        }
    }

    private void setListener() {
        // Back closes the screen without saving. The right action-bar button is the save action
        // and calls doModify.
        binding.actionBar.isBackLinearShow(true)
                .onBackBtnClick(v -> {
                    finish();
                }).setRightBtnClick(v -> {
            doModify();
        });

        binding.extraImg.setOnClickListener(this);
        binding.extraVideo.setOnClickListener(this);
        binding.extraVoice.setOnClickListener(this);
        binding.extraLink.setOnClickListener(this);
        binding.extraFile.setOnClickListener(this);

        // Save starts disabled and is enabled only by a text edit or by setAttachmentChanged.
        binding.actionBar.setRightBtnClickEnable(false);

        binding.etContent.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The counter is updated after every edit. At 500 or more characters a toast
                // appears on each further change.
                int nowNum = s.length();
                binding.fontCountTv.setText(nowNum + "/500");
                if (nowNum >= 500) {
                    ToastUtil.showToast("已达到最大限制");
                }
                // Any edit enables save, even one that returns the text to its original value. In
                // that case doModify still sends isTitleUpdate "0", because it compares the
                // trimmed text.
                binding.actionBar.setRightBtnClickEnable(true);
            }
        });
    }

    private void doModify() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Trimmed before use, so surrounding spaces never count as a title change. For
            // example, a subject "abc" edited to "abc " trims to "abc" and gives isTitleUpdate
            // "0".
            String text = binding.etContent.getText().toString().trim();
            JyUser user = getJyUser();
            jsonObject.put("personName", user.getName());
            jsonObject.put("personId", user.getPersonid());
            jsonObject.put("discussionTheme", text);
            jsonObject.put("discussionId", setting.getDiscussionId());

            // ObjectUtils.equals tolerates a null subject: a null subject and any non-null text
            // count as a change.
            if (!ObjectUtils.equals(text, setting.getSubject())) {
                jsonObject.put("isTitleUpdate", "1");
            } else {
                jsonObject.put("isTitleUpdate", "0");
            }

            if (isAttachmentUpdate) {
                jsonObject.put("isAttachmentUpdate", "1");
            } else {
                jsonObject.put("isAttachmentUpdate", "0");
            }

            // Attachments and the link share one array. Attachments are added first, in list
            // order, and the link entry comes after them.
            JSONArray attachmentList = new JSONArray();

            if (EmptyUtils.isNotEmpty(setting.getAttachmentList())) {
                for (int i = 0; i < setting.getAttachmentList().size(); i++) {
                    MsgAttachmentBean attachmentBean = setting.getAttachmentList().get(i);
                    JSONObject attachJson = new JSONObject();
                    attachJson.put("resId", attachmentBean.getKey());
                    attachJson.put("fileType", attachmentBean.getFileExt());
                    attachJson.put("fileSize", attachmentBean.getFileLength());
                    attachJson.put("downloadUrl", attachmentBean.getAttachUrl());
                    attachJson.put("previewUrl", attachmentBean.getThumbUrl());
                    attachJson.put("fid", attachmentBean.getFid());
                    // The same fid value is written under both "fid" and "fId" keys.
                    attachJson.put("fId", attachmentBean.getFid());
                    attachJson.put("fileExt", attachmentBean.getFileExt());
                    attachJson.put("playTime", attachmentBean.getDuration());
                    attachJson.put("fileName", attachmentBean.getAttachName());

                    attachmentList.put(attachJson);
                }

            }

            // Link entries carry only the type, URL and title. Their title is written as both
            // linkTitle and fileName.
            if (EmptyUtils.isNotEmpty(setting.getLinkList())) {
                for (int i = 0; i < setting.getLinkList().size(); i++) {
                    MsgAttachmentBean attachmentBean = setting.getLinkList().get(i);
                    JSONObject attachJson = new JSONObject();

                    attachJson.put("fileType", attachmentBean.getFileExt());
                    attachJson.put("downloadUrl", attachmentBean.getAttachUrl());
                    attachJson.put("linkTitle", attachmentBean.getAttachName());
                    attachJson.put("fileName", attachmentBean.getAttachName());

                    attachmentList.put(attachJson);
                }
            }

            jsonObject.put("attachmentDTOList", attachmentList);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posts the JSON body. Success closes the screen. Failure stays on the screen and shows
        // the server's message, or the no-network string when the message is empty.
        ApiRequest.build(this)
                .imRelation("ms/discussion/v3/updateMulitClassDiscussion")
                .postJson(jsonObject.toString())
                .listener(new ApiRequest.CallBack<Object>() {
                    @Override
                    public void onResult(ApiResponse<Object> response) {
                        if (response.isSuccess()) {
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(response.message)) {
                                ToastUtil.showToast(response.message);
                            } else {
                                ToastUtil.showToast(getString(R.string.msg_nonetwork));
                            }
                        }
                    }
                })
                .request(this);
    }

    @Override
    public void onClick(View view) {
        // The nine-item limit counts only file attachments, through getExtraCount. The link has
        // its own separate limit of one.
        switch (view.getId()) {
            case R.id.extra_img:
                if (getExtraCount() < 9) {
                    openCustomGallery();
                } else {
                    Toast.makeText(getActivity(), "最多只能上传9个附件", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.extra_video:
                if (getExtraCount() < 9) {
                    openLoaclVideo();
                } else {
                    Toast.makeText(getActivity(), "最多只能上传9个附件", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.extra_voice:
                if (getExtraCount() < 9) {
                    AudioRecordActivityV6.enter(getActivity(), 1800, true);
                } else {
                    Toast.makeText(getActivity(), "最多只能上传9个附件", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.extra_link:
                // Only one link is allowed, so adding is refused while the link list is non-empty.
                // Deleting the existing link clears the list and allows a new one.
                if (EmptyUtils.isNotEmpty(setting.getLinkList())) {
                    Toast.makeText(getActivity(), "最多只能上传1个链接地址", Toast.LENGTH_LONG).show();
                } else {
                    openAddLink();
                }
                break;
            case R.id.extra_file:
                if (getExtraCount() < 9) {
                    openLocalFile();
                } else {
                    Toast.makeText(getActivity(), "最多只能上传9个附件", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Rebuilds the whole grid from the attachment list, so it can be called after any add or
     * remove. When the list is empty, the grid is hidden.
     */
    private void updateExtraLayout() {
        //更新附件
        if (EmptyUtils.isNotEmpty(setting.getAttachmentList())) {
            binding.flexboxLayout.setVisibility(View.VISIBLE);
            // The old children are cleared first, because every call inflates a fresh view for
            // each attachment. Without this, items would appear twice after each rebuild.
            if (binding.flexboxLayout.getChildCount() > 0) {
                binding.flexboxLayout.removeAllViews();
            }

            List<MsgAttachmentBean> attachList = setting.getAttachmentList();
            for (int i = 0; i < attachList.size(); i++) {
                // The position is passed so that tapping an item opens the list at that entry.
                // Each rebuild assigns fresh positions, so they stay correct after a removal.
                View view = createGroupExtraByType(attachList.get(i), i);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = DisplayUtil.dip2px(this, 10);
                layoutParams.rightMargin = DisplayUtil.dip2px(this, 10);
                // createGroupExtraByType returns null when inflation or setup throws. Such items
                // are skipped, and their list entry stays in place.
                if (view != null) {
                    binding.flexboxLayout.addView(view, layoutParams);
                }
            }
        } else {
            binding.flexboxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the first link, since the add path keeps the list at one entry. Old children are
     * removed before the row is re-added.
     */
    private void updateLinkView() {
        if (EmptyUtils.isEmpty(setting.getLinkList())) {
            binding.linkExtra.setVisibility(View.GONE);
        } else {
            binding.linkExtra.setVisibility(View.VISIBLE);
            if (binding.linkExtra.getChildCount() > 0) {
                binding.linkExtra.removeAllViews();
            }
            LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View view = createLinkLayout(setting.getLinkList().get(0));
            if (view != null) {
                binding.linkExtra.addView(view, childLp);
            }
        }
    }

    /**
     * Shows the divider when there is at least one attachment or link, and hides it when both
     * lists are empty. The visibility is set only when it actually differs.
     */
    private void displayExtraLine() {
        if (EmptyUtils.isEmpty(setting.getAttachmentList()) && EmptyUtils.isEmpty(setting.getLinkList())) {
            if (binding.extraLine.getVisibility() != View.GONE) {
                binding.extraLine.setVisibility(View.GONE);
            }
        } else {
            if (binding.extraLine.getVisibility() != View.VISIBLE) {
                binding.extraLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the thumbnail by file type: images load through Glide, audio and video get fixed
     * icons, and other files get an icon chosen by extension. Any exception makes the method
     * return null.
     */
    private View createGroupExtraByType(final MsgAttachmentBean attachInfo, int index) {
        View view = null;
        try {
            view = LayoutInflater.from(this).inflate(R.layout.discuss_input_file_item, null);
            String extraType = attachInfo.getFileExt();
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            ImageView delete = (ImageView) view.findViewById(R.id.btn_delete);
            delete.setVisibility(View.VISIBLE);

            iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (MediaUtils.isSupportPic(extraType)) {
                String filePath;
                // A local file still present on the device is shown instead of the remote URL. For
                // example, a freshly uploaded photo displays from disk without being downloaded.
                if (FileUtils.isFileExists(attachInfo.getLocalPath())) {
                    filePath = attachInfo.getLocalPath();
                } else {
                    filePath = attachInfo.getAttachUrl();
                }
                GlideLoader.with(this).load(filePath)
                        .centerCrop()
                        .placeholder(R.drawable.extra_img_list)
                        .error(R.drawable.extra_img_list)
                        .diskCacheStrategy(CacheStrategy.DATA)
                        .into(iv_logo);
            } else if (MediaUtils.isSupportAudio(extraType)) {
                iv_logo.setBackgroundResource(R.drawable.extra_def_voice);
            } else if (MediaUtils.isSupportVideo(extraType)) {
                iv_logo.setBackgroundResource(R.drawable.extra_def_video);
            } else {
                //处理非媒体文件图标
                iv_logo.setBackgroundResource(ImageUtils.getResourceByFileExt(extraType));
            }

            delete.setOnClickListener(v -> {
                // Removes the entry by object identity, then rebuilds the grid and divider. This
                // marks attachments as changed, so the deletion is sent on save.
                setting.getAttachmentList().remove(attachInfo);
                updateExtraLayout();
                displayExtraLine();
                setAttachmentChanged();
            });

            // Passes the whole current list with this item's position, so the viewer can page
            // through all attachments.
            view.setOnClickListener(v -> {
                DataBindUtil.attachmentItemClick(getActivity(),
                        setting.getAttachmentList(),
                        index);
            });
        } catch (Exception e) {
            view = null;
        }
        return view;
    }

    private View createLinkLayout(final MsgAttachmentBean linkBean) {
        // Inflates the row for the single link, showing its title with a delete control.
        View linkView = LayoutInflater.from(this).inflate(R.layout.work_item_link, null);
        TextView link_delete = (TextView) linkView.findViewById(R.id.link_delete);
        TextView link_title = (TextView) linkView.findViewById(R.id.link_title);
        link_title.setText(linkBean.getAttachName());
        link_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the whole list instead of removing one entry, since at most one link is
                // kept. The row is hidden directly rather than rebuilt through updateLinkView.
                setting.getLinkList().clear();
                binding.linkExtra.setVisibility(View.GONE);
                displayExtraLine();
                setAttachmentChanged();
            }
        });
        return linkView;
    }

    /**
     * Counts file attachments only. The link is never included, and a null or empty list gives 0.
     */
    private int getExtraCount() {
        return EmptyUtils.isEmpty(setting.getAttachmentList()) ? 0 : setting.getAttachmentList().size();
    }

    private void openCustomGallery() {
        Intent i = new Intent(this, ImagesSelectorActivity.class);
        // Passes the remaining slots to the picker. For example, six existing attachments leave a
        // maximum of three images.
        int nAllowCount = 9 - getExtraCount();
        i.putExtra("max_count", nAllowCount);
        i.putExtra("come_from", "ClassCreateOftenGroupActivity");//从相册过来标志
        startActivityForResult(i, 2);

    }

    private void openLoaclVideo() {
        Intent intent = new Intent(this, VideoChooseActivity.class);
        intent.putExtra("uploadVideo", false);
        // The same remaining-slot rule as the gallery applies, so the video picker cannot push the
        // total past nine.
        int nAllowCount = 9 - getExtraCount();
        intent.putExtra("limit", nAllowCount);
        intent.putExtra("maxLength", 300L);
        startActivityForResult(intent, 6);
    }

    private void openAddLink() {
        Intent intent = new Intent(this, AddLinkExtraActivity.class);
        // Request code 9 is handled in onActivityResult, which replaces any existing link with the
        // one returned.
        startActivityForResult(intent, 9);
    }

    private void openLocalFile() {
        Intent intent = new Intent(this, FileManageActivityV6.class);
        // The same remaining-slot rule applies. Browsing starts from parentId "0".
        int nAllowCount = 9 - getExtraCount();
        intent.putExtra("limit", nAllowCount);
        intent.putExtra("parentId", "0");
        startActivityForResult(intent, 8);
    }

    /**
     * Dispatches on request code: 2 is gallery images, 6 is videos, 100 is an audio recording, 8
     * is the file manager, and 9 is a link. Any result other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
        } else {
            switch (requestCode) {
                case 2: {
                    List<String> mFileUrls = data.getStringArrayListExtra("urls");
                    if (mFileUrls.size() > 0) {
                        // Selected images are uploaded with the "jpg" type. Each finished upload
                        // arrives in onUploadSuccess, which adds it to the grid.
                        fileUploadManager.startUpLoad(mFileUrls, "jpg");
                    }
                }
                break;
                case 6: {
                    List<String> mFileUrls = data.getStringArrayListExtra("videoUrls");
                    if (mFileUrls.size() > 0) {
                        fileUploadManager.startUpLoad(mFileUrls, "mp4");
                    }
                }
                break;
                case 100: {
                    // The recording is uploaded as a single-item list with the "mp3" type. This
                    // happens only while the network is available; otherwise an offline toast is
                    // shown and nothing is added.
                    String fileName = data.getStringExtra("musicUrls");
                    long duration = data.getLongExtra("duration", 0);
                    if (!TextUtils.isEmpty(fileName)) {
                        if (NetWorkUtil.isAvailable(this)) {
                            List<String> fileList = new ArrayList<String>();
                            fileList.add(fileName);
                            fileUploadManager.startUpLoad(fileList, "mp3");
                        } else {
                            Toast.makeText(this, R.string.network_offline, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
                case 8: {
                    //网盘
                    @SuppressWarnings("unchecked")
                    HashMap<String, ResourcesBean> resourcesBeans = (HashMap<String, ResourcesBean>) data.getSerializableExtra("resources");
                    @SuppressWarnings("unchecked")
                    HashMap<String, ResInfo> resInfos = (HashMap<String, ResInfo>) data.getSerializableExtra("resInfos");

                    ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("paths");
                    // Net-disk resources are already on the server, so they are appended directly
                    // as attachments without going through the upload manager.
                    if (resourcesBeans != null && resourcesBeans.size() > 0) {
                        for (ResourcesBean resourcesBean : resourcesBeans.values()) {
                            MsgAttachmentBean attachmentBean = new MsgAttachmentBean();
                            attachmentBean.setFileExt(resourcesBean.getFileExt());
                            attachmentBean.setAttachUrl(resourcesBean.getDownUrl());
                            attachmentBean.setFileLength(resourcesBean.getFileLength());
                            attachmentBean.setAttachName(resourcesBean.getTitle());
                            attachmentBean.setKey(resourcesBean.getResId());
                            setting.addAttachment(attachmentBean);
                        }
                    }

                    if (resInfos != null && resInfos.size() > 0) {
                        for (ResInfo resInfo : resInfos.values()) {
                            MsgAttachmentBean attachmentBean = new MsgAttachmentBean();
                            attachmentBean.setFileExt(resInfo.getFileExt());
                            // When the resource has no download URL, one is built from the
                            // net-disk download base plus its resource id.
                            if (TextUtils.isEmpty(resInfo.downUrl)) {
                                attachmentBean.setAttachUrl(
                                        HttpActions.NETDISK_FILEDOWNLOAD_URL
                                                + resInfo.getResId());
                            } else {
                                attachmentBean.setAttachUrl(resInfo.downUrl);

                            }
                            attachmentBean.setFileLength(resInfo.getFileLength());
                            attachmentBean.setAttachName(resInfo.getTitle());
                            attachmentBean.setKey(resInfo.getResId());
                            setting.addAttachment(attachmentBean);
                        }
                    }

                    // The views are refreshed and the change is flagged once, after both loops,
                    // and only when at least one map had entries.
                    if (EmptyUtils.isNotEmpty(resourcesBeans) ||
                            EmptyUtils.isNotEmpty(resInfos)) {
                        updateExtraLayout();
                        displayExtraLine();
                        setAttachmentChanged();
                    }

                    // Local file paths go to the upload overload that takes no type. They are
                    // added later, one by one, through onUploadSuccess.
                    if (paths != null && paths.size() > 0) {
                        fileUploadManager.startUpLoad(paths);
                    }
                }
                break;
                case 9: {
                    // Any existing link is cleared first, so the list never holds more than one
                    // link.
                    if (EmptyUtils.isNotEmpty(setting.getLinkList())) {
                        setting.getLinkList().clear();
                    }

                    LinkBean linkBean = (LinkBean) data.getSerializableExtra("linkBean");
                    MsgAttachmentBean linkInfo = new MsgAttachmentBean();
                    linkInfo.setAttachName(linkBean.getLink_title());
                    linkInfo.setAttachUrl(linkBean.getLink_url());
                    // Links are tagged with the "xhtml" extension, which doModify sends as the
                    // link entry's fileType.
                    linkInfo.setFileExt("xhtml");
                    setting.addLink(linkInfo);
                    updateLinkView();
                    setAttachmentChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onUploadFail(String error) {

    }

    @Override
    public void onUploadSuccess(MsgAttachmentBean attachmentBean) {
        // Each finished upload is appended to the topic, and the grid and divider are rebuilt.
        // Several uploads from one pick therefore appear one at a time.
        setting.addAttachment(attachmentBean);
        updateExtraLayout();
        displayExtraLine();
        setAttachmentChanged();
    }

    @Override
    public void onUploadComplete() {

    }

    /**
     * This is the single place where attachment edits are recorded. It raises the flag for
     * doModify and enables the save button, even if the text is unchanged.
     */
    private void setAttachmentChanged(){
        isAttachmentUpdate = true;
        binding.actionBar.setRightBtnClickEnable(true);
    }
}
