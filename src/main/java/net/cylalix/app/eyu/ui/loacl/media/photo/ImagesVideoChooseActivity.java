/*
 * Activity that shows the device's local images and videos in a grid, lets the user pick some of
 * them or take a new photo, and hands the picks back to whichever screen opened it. onCreate reads
 * the intent extras, wires the views and asks for storage permission; once it is granted,
 * readLocalMedia loads the media folders and binds the first folder's items into
 * PictureImageGridAdapter. The adapter reports each selection change through onChange, which
 * replaces selectImages and refreshes the counters in updateDoneButton. doNext picks how to
 * finish: for one intent action it uploads the queued images one at a time, and otherwise it posts
 * an ImageSelectedEvent, sets an activity result, or opens the article editor. The static
 * ImageListContent and FolderListContent state is shared with other screens, so it is cleared on
 * create and on cancel.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import edu.cylalix.net.article.constant.ConstantValue;
import edu.cylalix.net.article.event.CompleteSelectedEvent;
import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.listener.OnImageRecyclerViewInteractionListener;
import edu.cylalix.net.article.models.FolderListContent;
import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;
import edu.cylalix.net.article.tools.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.article.EditArticleActivity;
import net.cylalix.app.eyu.ui.article.EditTextActivity;
import net.cylalix.app.eyu.ui.loacl.media.adapter.PictureImageGridAdapter;
import net.cylalix.app.eyu.ui.loacl.media.loadhelper.LocalMedia;
import net.cylalix.app.eyu.ui.loacl.media.loadhelper.LocalMediaFolder;
import net.cylalix.app.eyu.ui.loacl.media.loadhelper.LocalMediaLoader;
import net.cylalix.app.eyu.ui.loacl.media.loadhelper.PictureMimeType;
import net.cylalix.app.eyu.ui.message.ReplyNofityActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialPublishPhotoActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.JSONUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 从本地(或者相机)选择图片(视频)
 */

public class ImagesVideoChooseActivity extends BaseActivity implements OnImageRecyclerViewInteractionListener,
        ImagePopupWindow.FolderChange,  PictureImageGridAdapter.OnPhotoSelectChangedListener, View.OnClickListener{
    /**
     * Log tag for the temp-file failure logged in launchCamera.
     */
    private static final String TAG = "ImageSelector";

    /**
     * Request code that onActivityResult checks; on RESULT_OK it refreshes the buttons and the
     * grid.
     */
    private static final int PREVIEW_CODE = 1000;   //预览界面

    /**
     * Pairs the capture started in launchCamera with its handling in onActivityResult.
     */
    private static final int CAMERA_REQUEST_CODE = 694;

    /**
     * Separate request codes let onRequestPermissionsResult tell the storage request from the
     * camera request.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE_CODE = 0xc5;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA_CODE = 0x155;

    /**
     * Intent extra key for the selection limit; without it, DEFAULT_IMAGE_NUMBER (9) is used.
     */
    public static final String MAX_SELECT_IMAGE_COUNT = "max_count"; //最大选择数量
    public static final int DEFAULT_IMAGE_NUMBER = 9;

    /**
     * Intent extra key read into showCamera in onCreate, which defaults to true.
     */
    public static final String SHOW_CAMERA = "show_camera";

    /**
     * Selection limit, passed to the adapter and shown as the denominator in the counters.
     */
    private int maxSelectNumber;

    /**
     * Intent extra key for minImageSize, which defaults to MIN_IMAGE_SIZE (0).
     */
    public static final String SELECTOR_MIN_IMAGE_SIZE = "selector_min_image_size";
    public static final int MIN_IMAGE_SIZE = 0;

    private boolean showCamera;
    private int minImageSize;

    private RecyclerView recyclerView;

    /**
     * With 3 columns onCreate builds a grid; a value of 1 or less would give a single-column list
     * instead.
     */
    private int mColumnCount = 3;

    private LinearLayout showPhotoFolder;
    private TextView photoName;
    private ImageView arrow;
    private TextView tv_empty;
    private Button next;
    private TextView cancel;
    private TextView preview;
    private LinearLayout confirmLinear;
    private TextView confirm;
    private TextView imageCheck;
    private TextView photoFolderName;

    private TextView selectNum;

    /**
     * Built lazily on the first tap of the folder header, which gives it foldersList at that
     * point.
     */
    private ImagePopupWindow mFolderPopupWindow;

    private ContentResolver contentResolver;
    /**
     * Filled by loadComplete with the loader's folders, and handed to the folder popup when the
     * popup is created.
     */
    ArrayList<LocalMediaFolder> foldersList = new ArrayList<LocalMediaFolder>();
    /**
     * Media of the folder on display, bound to the adapter; replaced when the user switches
     * folders.
     */
    private List<LocalMedia> images = new ArrayList<LocalMedia>();
    /**
     * Replaced by the list the adapter reports in onChange; read by the preview, the counters and
     * dealSelected.
     */
    private List<LocalMedia> selectImages = new ArrayList<LocalMedia>();
    /**
     * One map per camera capture, holding the photo path under "key" and a position under "pos";
     * searched by isExist.
     */
    private List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
    /**
     * Stays -1 until a camera capture sets it to 1; in single-pick mode the item at this index is
     * deselected when a new photo arrives.
     */
    private int prePosition = -1;
    /**
     * Read from the "maxDuration" extra, with 15 as the default.
     */
    public int maxDuration = 15;

    private final String[] projections = {MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns._ID};
    /**
     * Reset to an empty string in onCreate.
     */
    private String currentFolderPath;
    /**
     * Set back to false when the upload chain ends, on both success and failure.
     */
    boolean mLoading = false;

    /**
     * Intent action; doNext compares it with the multiple-pick-to-feedback-upload action to decide
     * whether to run the upload chain.
     */
    String mAction;

    /**
     * Caller tag from the "come_from" extra. When it is empty, the "next" button is shown and
     * doNext opens the article editor; otherwise the confirm bar is shown and the tag picks how
     * the result is returned.
     */
    private String comeFrom;

    /**
     * Copied into the ImageSelectedEvent that doNext posts.
     */
    private boolean select;

    /**
     * Performs each single-file upload in feedbackCommitPic.
     */
    private UploadFileManager mUploadManager = new UploadFileManager();
    /**
     * One-element scratch list that compressedPath fills with a single path before each
     * compression call.
     */
    ArrayList<String> photos = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_selector);
        // Selections made by an earlier picker live in static lists, so they are cleared before
        // this screen binds anything.
        ImageListContent.SELECTED_IMAGES.clear();
        UmengEvent.addArticleEvent(this, "action_article_send_select_photo_list");
        // Registers for CompleteSelectedEvent and the String events; onDestroy unregisters.
        EventBusWrapper.register(this);
        FolderListContent.clear();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Intent intent = getIntent();
        mAction = intent.getAction();
        comeFrom = intent.getStringExtra("come_from");
        select = intent.getBooleanExtra("select", false);
        maxDuration = intent.getIntExtra("maxDuration",15);
        // The limit read here goes to the adapter below, so it must be set before the adapter is
        // built.
        maxSelectNumber = intent.getIntExtra(MAX_SELECT_IMAGE_COUNT, DEFAULT_IMAGE_NUMBER);
        showCamera = intent.getBooleanExtra(SHOW_CAMERA, true);
        minImageSize = intent.getIntExtra(SELECTOR_MIN_IMAGE_SIZE, MIN_IMAGE_SIZE);
        showPhotoFolder = (LinearLayout) findViewById(R.id.show_photo_folder);
        photoName = (TextView) findViewById(R.id.p_name);
        arrow = (ImageView) findViewById(R.id.p_arrow);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        preview = (TextView) findViewById(R.id.pre_view);
        preview.setOnClickListener(this);
        confirmLinear = (LinearLayout) findViewById(R.id.confirm_linear);
        confirm = (TextView) findViewById(R.id.confirm);
        imageCheck = (TextView) findViewById(R.id.image_checked);
        confirmLinear.setOnClickListener(this);
        // An empty or missing come_from shows the "next" button; any caller tag shows the confirm
        // bar instead.
        if (TextUtils.isEmpty(comeFrom)) {
            confirmLinear.setVisibility(View.GONE);
            next.setVisibility(View.VISIBLE);
        } else {
            confirmLinear.setVisibility(View.VISIBLE);
            next.setVisibility(View.GONE);
        }
        photoFolderName = (TextView) findViewById(R.id.photo_folder_name);
        selectNum = (TextView) findViewById(R.id.number);
        // Placeholder counter text; updateDoneButton at the end of onCreate replaces it with the
        // maxSelectNumber version.
        selectNum.setText(getResources()
                .getString(R.string.select_photo_number, 0, ConstantValue.mMaxImageNumber));
        View view = findViewById(R.id.image_recycerview);

        // The adapter is created only when the view really is a RecyclerView, which is why
        // loadComplete null-checks adapter.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
                // The spacing decoration is given 3 columns and 2dp of space, converted to pixels
                // for the current screen density.
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(3,
                        DisplayUtil.dip2px(this, 2), false));

            }
            adapter = new PictureImageGridAdapter(
                    getActivity(),maxSelectNumber);
            recyclerView.setAdapter(adapter);
            adapter.setOnPhotoSelectChangedListener(this);

            // Removing the item animator stops the grid from animating each item change after a
            // selection toggle.
            recyclerView.setItemAnimator(null);
        }
        photoName.setText("图片和视频");
        showPhotoFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a single folder there is nothing to switch to, so the tap is ignored.
                if (foldersList.size() == 1) {//只有一个文件还有“所有图片”也没得选择
                    return;
                }
                // The header's on-screen top edge is used to place the popup directly above it.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                if (mFolderPopupWindow == null) {
                    mFolderPopupWindow = new ImagePopupWindow();
                    mFolderPopupWindow.initPopupWindow(ImagesVideoChooseActivity.this, foldersList);
                }
                if (mFolderPopupWindow.isShowing()) {
                    mFolderPopupWindow.dismiss();
                } else {
                    arrow.setImageResource(R.drawable.editor_btn_arrow_up);
                    // The y offset is the header top minus the popup height, so the popup's bottom
                    // meets the header: a header at y=1800 with a 600px popup is drawn at y=1200.
                    mFolderPopupWindow.showAtLocation(showPhotoFolder, Gravity.NO_GRAVITY, 0, location[1] - mFolderPopupWindow.getHeight());
                }
                // Each dismissal, including one triggered by a folder pick, turns the arrow back
                // to point down.
                mFolderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        arrow.setImageResource(R.drawable.editor_btn_arrow_down);
                    }
                });
            }
        });

        currentFolderPath = "";
        // Clears both static content stores again right before loading, so only this load's data
        // is shown.
        FolderListContent.clear();
        ImageListContent.clear();
        // Puts the buttons into their zero-selection state before any media is loaded.
        updateDoneButton();
        // Loading starts only through the permission path, either right away or from
        // onRequestPermissionsResult.
        requestReadStorageRuntimePermission();
    }

    /**
     * If the read permission is already granted, media loads at once; otherwise the system dialog
     * is shown and loading continues in onRequestPermissionsResult.
     */
    public void requestReadStorageRuntimePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                    MY_PERMISSIONS_REQUEST_STORAGE_CODE );
        } else {
            readLocalMedia();
        }
    }

    /**
     * Shows a progress dialog, loads all media folders through LocalMediaLoader, and dismisses the
     * dialog in the callback.
     */
    protected void readLocalMedia() {
        LocalMediaLoader mediaLoader = new LocalMediaLoader(this,0,false,0L);

        showDialog();
        mediaLoader.loadAllMedia(new LocalMediaLoader.LocalMediaLoadListener() {

            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                // An empty folder list leaves foldersList and images unchanged, so the grid is
                // rebound with whatever images already held.
                if (folders.size() > 0) {
                    foldersList.clear();
                    foldersList.addAll(folders);
                    LocalMediaFolder folder = folders.get(0);
                    folder.setChecked(true);
                    List<LocalMedia> localImg = folder.getImages();
                    // 这里解决有些机型会出现拍照的照片，只在拍照目录中，但是并无拍照后的照片，这时需要默认取第一个有的目录下获取
                    if (localImg.size() >= images.size()) {
                        // On the first load images is empty (size 0), so the first folder's list
                        // is always taken; later loads replace it only when the first folder has
                        // at least as many items.
                        images = localImg;
                    }
                }
                if (adapter != null) {
                    // Guards against a null folder list so that binding and the size check below
                    // get an empty list instead.
                    if (images == null)
                        images = new ArrayList<LocalMedia>();
                    adapter.bindImagesData(images);
                    // The empty-state text appears only when there are no items to show.
                    tv_empty.setVisibility(images.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                }
                dismissdialog();
            }
        });
    }


    /**
     * Grid adapter created in onCreate; it reports selection changes back through onChange.
     */
    PictureImageGridAdapter adapter;


    /**
     * The capture writes to a file, so both CAMERA and WRITE_EXTERNAL_STORAGE must be granted; if
     * either is missing, both are requested together.
     */
    public void requestCameraRuntimePermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission
                    .WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, as when the request is interrupted, fails the length checks
        // and is treated as a denial.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE_CODE:
                // Only one permission was requested under this code, so exactly one granted result
                // is required.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    readLocalMedia();
                } else {
                    Toast.makeText(this, getString(R.string.selector_permission_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case MY_PERMISSIONS_REQUEST_CAMERA_CODE:
                // Both results must be granted; the order matches the array passed in
                // requestCameraRuntimePermissions.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    Toast.makeText(this, getString(R.string.selector_permission_error), Toast.LENGTH_SHORT).show();
                }
            default:break;
        }
    }

    /**
     * With no selection, preview is disabled and dimmed, the button reads "enter directly", the
     * counter is hidden and the confirm bar is dimmed and not clickable. With a selection, for
     * example 2 of 9, the counter reads "(2/9)" and the next button shows the count.
     */
    public void updateDoneButton() {
        if (selectImages.size() == 0) {
            preview.setEnabled(false);
            preview.setTextColor(getResources().getColor(R.color.text_dimmed));
            next.setText(R.string.enter_directly);
            imageCheck.setVisibility(View.GONE);
            confirm.setTextColor(Color.parseColor("#80b2EA"));
            confirmLinear.setClickable(false);

        } else {
            preview.setTextColor(Color.parseColor("#ffffff"));
            preview.setEnabled(true);
            next.setText(getString(R.string.next_, selectImages.size()));
            imageCheck.setVisibility(View.VISIBLE);
            imageCheck.setText(String.format("(%d/%d)", selectImages.size(), maxSelectNumber));
            confirm.setTextColor(Color.WHITE);
            confirmLinear.setClickable(true);
        }
        // The header counter is updated in both states, using the same selected and maximum
        // counts.
        selectNum.setText(getResources()
                .getString(R.string.select_photo_number, selectImages.size(), maxSelectNumber));
    }

    /**
     * 选择了其它文件夹的照片
     * @param item
     */
    public void OnFolderChange(LocalMediaFolder item) {
        // Folder picks come from the popup, so it is closed first; the grid is then rebound to the
        // chosen folder's media, and selectImages is left as it was.
        mFolderPopupWindow.dismiss();
        images = item.getImages();
        adapter.bindImagesData(images);
    }


    /**
     *选择了文件夹
     * @param item
     */
    @Override
    public void onFolderItemInteraction(LocalMediaFolder item) {
        // Routes the listener callback to the same folder-switch logic.
        OnFolderChange(item);
    }

    /**
     *选择了图片
     * @param item
     */
    @Override
    public void onImageItemInteraction(ImageItem item) {
        // The static flag is set elsewhere when the limit is reached; resetting it after the toast
        // means the hint shows once each time the flag is raised.
        if (ImageListContent.bReachMaxNumber) {
            String hint = getResources().getString(R.string.selector_reach_max_image_hint,
                    maxSelectNumber);
            Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
            ImageListContent.bReachMaxNumber = false;
        }
        // The camera tile starts the permission check, which leads to launchCamera once both
        // permissions are held.
        if (item.isCamera()) {
            requestCameraRuntimePermissions();
        }
        updateDoneButton();
    }


    /**
     * Starts a capture only when some app can handle ACTION_IMAGE_CAPTURE. The photo goes to a new
     * temp file whose URI comes from MiscUtils, and the read-URI flag lets the camera app open
     * that URI.
     */
    public void launchCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                mTempImageFile = FileUtils.createTmpFile(this);
            } catch (IOException e) {
                Log.e(TAG, "launchCamera: ", e);
            }
            // A missing temp file means there is nowhere for the camera to write, so the user gets
            // an error toast instead.
            if (mTempImageFile != null && mTempImageFile.exists()) {
                Uri uri = MiscUtils.getCameraUri(getActivity(), mTempImageFile);
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(captureIntent, CAMERA_REQUEST_CODE);
            } else {
                Toast.makeText(this, R.string.camera_temp_file_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set by launchCamera and read in onActivityResult, which either registers the photo or
     * deletes the file.
     */
    private File mTempImageFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The media-scan broadcast makes the new photo visible to the system gallery.
                if (mTempImageFile != null) {
                    // notify system gallery the new image
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(mTempImageFile)));
                    ImageItem imageItem = new ImageItem(mTempImageFile.getName(), mTempImageFile.getAbsolutePath(), System.currentTimeMillis());
                    // The photo is added while under the limit. In single-pick mode it is added
                    // even when one item is already chosen: with a limit of 1 and one selected
                    // item, 1 < 1 fails but maxSelectNumber == 1 passes.
                    if (ImageListContent.SELECTED_IMAGES.size() < maxSelectNumber || maxSelectNumber == 1) {
                        ImageListContent.addSortItem(imageItem, 1);
                        ImageListContent.SELECTED_IMAGES.add(imageItem);
                        // In single-pick mode the earlier pick at prePosition is deselected and
                        // its path entry removed, so only the new photo stays selected.
                        if (maxSelectNumber == 1 && prePosition != -1) {
                            ImageItem imageItem1 = ImageListContent.IMAGES.get(prePosition);
                            if (ImageListContent.isImageSelected(imageItem1)) {
                                ImageListContent.toggleImageSelected(imageItem1);
                                int existIndex = isExist(imageItem1.path);
                                if (existIndex != -1) {
                                    mapList.remove(existIndex);
                                }
                            }
                        }
                        // Records the new photo at position 1 so a later single-pick capture can
                        // find and deselect it.
                        prePosition = 1;
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("key", imageItem.path);
                        map.put("pos", 1);
                        mapList.add(map);
                        updateDoneButton();
                    }
                    // The grid is refreshed even when the limit blocked the add, so it always
                    // reflects the static lists.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            } else {
                // A cancelled capture leaves an unused temp file; it is deleted, retrying while it
                // exists, and the reference is cleared once a delete succeeds.
                while (mTempImageFile != null && mTempImageFile.exists()) {
                    boolean success = mTempImageFile.delete();
                    if (success) {
                        mTempImageFile = null;
                    }
                }
            }
        } else if (requestCode == PREVIEW_CODE) {
            // Only a RESULT_OK return from preview refreshes the counters and the grid.
            if (resultCode == Activity.RESULT_OK) {
                updateDoneButton();
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == cancel) {
            // Web-view callers get RESULT_OK with an empty "urls" list, so they see an empty pick.
            if ("from_webview".equals(comeFrom)) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("urls", new ArrayList<String>());
                setResult(Activity.RESULT_OK, intent);
            }
            // Clears the shared selection so the next picker does not inherit it.
            ImageListContent.SELECTED_IMAGES.clear();
            finish();
        } else if (v == preview) {
            if (selectImages != null && selectImages.size() > 0) {
                // The first item's type decides the mode: if it is a video, only that video opens;
                // otherwise every selected path is previewed, starting at index 0.
                String pictureType = selectImages.get(0).getPictureType();
                int mediaType = PictureMimeType.isPictureType(pictureType);
                if (mediaType == PictureMimeType.ofVideo()) {
                    WorkExtraUtil.openVideo(getActivity(), selectImages.get(0).getPath());
                } else {
                    ArrayList<String> paths = new ArrayList<String>();
                    for (LocalMedia localMedia : selectImages) {
                        paths.add(localMedia.getPath());
                    }
                    SpatialImagePreviewActivity.launch(getActivity(), paths, 0);
                }
            }
        } else if (v == next) {
            // The next button and the confirm bar both end in doNext; updateDoneButton makes the
            // confirm bar clickable only when something is selected.
            doNext();
        }else if(v== confirmLinear){
            doNext();
        }
    }

    private void doNext() {
        UmengEvent.addArticleEvent(this, "action_article_send_select_photo_list_next");
        // This action starts the upload chain and does not finish the activity here;
        // feedbackCommitPic finishes it once the queue is empty.
        if("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD_JIAXIAOBANG_shanghai".equals(mAction)) {
            // No upload has finished yet, so no path is named and the call just returns the first
            // queued path.
            String currentImgPath = getNextImgPath("");
            upLoadPicHomework(currentImgPath);
        }else{
            if (TextUtils.isEmpty(comeFrom)) {
                Intent intent = new Intent(this, EditArticleActivity.class);
                startActivity(intent);
            } else {
                // Each of these callers receives the selection through an ImageSelectedEvent on
                // the event bus rather than through an activity result.
                if(comeFrom.equals("EditArticleActivity")||comeFrom.equals("EditArticleActivity2") || comeFrom.equals("SelectCoverActivity")
                        ||comeFrom.equals(EditTextActivity.COME_FROM)
                        ||comeFrom.equals(ChatActivity.COME_FROM)||comeFrom.equals(C2CChatActivity.COME_FROM)||comeFrom.equals(SpatialPublishPhotoActivity.COME_FROM)
                        ||comeFrom.equals(net.cylalix.app.eyu.ui.message.ChatActivity.COME_FROM)
                        ||comeFrom.equals(ReplyNofityActivity.COME_FROM)){
                    ImageSelectedEvent event = new ImageSelectedEvent();
                    event.comeFrom = comeFrom;
                    event.select = select;
                    EventBusWrapper.post(event);
                }else if(comeFrom.equals("EditImageActivity")){
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("urls", new ArrayList<String>());
                    setResult(Activity.RESULT_CANCELED, intent);
                }else if (comeFrom.equals("from_webview")) {
                    dealSelected();
                }
            }
            // Reached for every non-upload route, including caller tags that match none of the
            // branches above.
            finish();
        }
    }

    @Override
    public void onTakePhoto() {

    }

    @Override
    public void onChange(List<LocalMedia> selectImages) {
        // Forwards the adapter's new selection list to changeImageNumber.
        changeImageNumber(selectImages);
    }

    @Override
    public void onPictureClick(LocalMedia media, int position) {
    }

    public void changeImageNumber(List<LocalMedia> selectImages) {
        // Keeps the adapter's list as the current selection, then refreshes the buttons and
        // counters.
        this.selectImages = selectImages;
        if(selectImages.size()>0){
            selectImages.get(0).getPictureType();
        }
        if(selectImages.size()!=0) {

        }
        updateDoneButton();
    }

    /**
     * Lets another screen close this picker by posting CompleteSelectedEvent; the handler runs on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CompleteSelectedEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus stops delivering events to this
        // activity.
        EventBusWrapper.unRegister(this);
        if (mFolderPopupWindow != null) {
            // Closes a popup that is still showing so it does not stay attached to this activity's
            // window.
            if (mFolderPopupWindow.isShowing()) {
                mFolderPopupWindow.dismiss();
            }
        }
    }

    /**
     * 判断相应的key是否存在
     *
     * @param key
     * @return -1：不存在；其他：存在
     */
    private int isExist(String key) {
        // Linear scan that returns the first index whose "key" equals the argument: with entries
        // for paths a and b, isExist("b") returns 1. The argument must not be null, because equals
        // is called on it.
        for (int i = 0; i < mapList.size(); i++) {
            if (key.equals(mapList.get(i).get("key").toString())) {
                return i;
            }
        }
        return -1;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Any String posted on the bus reaches this handler; a null event is ignored.
        if (event == null) {
            return;
        }
        // Only "image_select_finish" from a web-view caller sends back the selection and closes
        // the picker.
        if ("from_webview".equals(comeFrom) && "image_select_finish".equals(event)) {
            dealSelected();
            finish();
        }
    }

    private void dealSelected(){
        Intent intent = new Intent();
        // With an empty selection no result is set here and the shared selection is left as it is.
        if(selectImages!=null && !selectImages.isEmpty()) {
            String mimeType = selectImages.get(0).getPictureType();
            int mediaType = PictureMimeType.isPictureType(mimeType);
            // If the first pick is a video, only that one path is returned, under "videos";
            // otherwise all picked paths are returned under "urls".
            if (mediaType == PictureMimeType.ofVideo()) {
                intent.putExtra("videos", selectImages.get(0).getPath());
            } else {
                ArrayList<String> paths = new ArrayList<>();
                for (int i=0;i<selectImages.size();i++) {
                    paths.add(selectImages.get(i).getPath());
                }
                intent.putStringArrayListExtra("urls", paths);
            }
            //设置返回数据
            setResult(RESULT_OK, intent);
            // The shared selection is cleared only after a result has been set.
            ImageListContent.SELECTED_IMAGES.clear();
        }
    }

    private void feedbackCommitPic(final String currentImgPath) {

        // Compresses the image first, falling back to the original path if compression yields
        // nothing, and shows a progress dialog while the upload runs.
        final File file = new File(compressedPath(currentImgPath));
        showDialog("正在上传");
        mUploadManager.uploadForImg(file, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String json = responseInfo.result.toString();

                JSONObject jsonObject = JSONUtils.stringToJsonObject(json);
                if (jsonObject != null) {
                    String status = jsonObject.optString("status");
                    // Only status "200" produces a status event: success when the reply has a URL,
                    // failure when it does not. Any other status, or a reply that cannot be
                    // parsed, posts no event.
                    if ("200".equals(status)) {
                        String netUrl = jsonObject.optString("url");
                        if (!TextUtils.isEmpty(netUrl)) {
                            sendFeedbackStatus(true, netUrl, currentImgPath);
                        } else {
                            sendFeedbackStatus(false, netUrl, currentImgPath);
                        }
                    }
                }

                // Removes the finished path from the queue. With a queue of [a, b], finishing a
                // returns b, and b is uploaded next; once the queue is empty the dialog closes and
                // the activity finishes.
                String nextImag = getNextImgPath(currentImgPath);
                if (TextUtils.isEmpty(nextImag)) {
                    dismissdialog();
                    next.setEnabled(true);
                    mLoading = false;
                    finish();
                } else {
                    upLoadPicHomework(nextImag);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure stops the chain but leaves the current path at the head of the queue,
                // so pressing next again retries that image first.
                ToastUtil.showLongToast(getActivity(), msg);
                dismissdialog();
                next.setEnabled(true);
                mLoading = false;
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);

            }
        });
    }
    /**
     * Removes the first queued entry whose path equals currentImg, then returns the new head's
     * path, or an empty string when the queue is empty. For example, [a, b, c] with a returns b,
     * and the queue becomes [b, c].
     */
    private String getNextImgPath(String currentImg) {
        int imgsSize = ImageListContent.SELECTED_IMAGES.size();
        for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
            if (currentImg.equals(ImageListContent.SELECTED_IMAGES.get(i).path)) {
                ImageListContent.SELECTED_IMAGES.remove(i);
                break;
            }
        }
        if (ImageListContent.SELECTED_IMAGES.size() == 0) {
            return "";
        }
        return ImageListContent.SELECTED_IMAGES.get(0).path;

    }

    /*上传作业*/
    private void upLoadPicHomework(String currentImgPath) {
        // An empty path means nothing is queued, so no upload starts.
        if (!TextUtils.isEmpty(currentImgPath)) {
            feedbackCommitPic(currentImgPath);
        }
    }

    /**
     * 发送上传状态
     * @param isSuccess
     * @param netUrl
     * @param localPath
     */
    private void sendFeedbackStatus(boolean isSuccess, String netUrl, String localPath) {
        // Posts a Bundle on the default EventBus with the keys upload_img_success, local_path and
        // net_url; subscribers receive it by its Bundle type.
        Bundle mbBundle = new Bundle();
        mbBundle.putBoolean("upload_img_success", isSuccess);
        mbBundle.putString("local_path", localPath);
        mbBundle.putString("net_url", netUrl);
        EventBus.getDefault().post(mbBundle);
    }

    private String compressedPath(String path){
        // The original path is kept unless compression returns a non-empty list, whose first entry
        // then replaces it.
        String compressPath = path;
        // The scratch list is cleared each time, so the compressor always receives exactly this
        // one path.
        photos.clear();
        photos.add(path);
        ArrayList<String> compressedPaths = CompressImage.compressedImagesPaths(photos);
        if(compressedPaths!=null ) {
            if (compressedPaths.size() > 0) {
                compressPath = compressedPaths.get(0);
            }
        }
        return compressPath;
    }



}
