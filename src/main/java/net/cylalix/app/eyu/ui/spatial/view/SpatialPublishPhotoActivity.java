/*
 * Lets the user pick a target album and a set of photos, add a description, and upload them
 * through the presenter. Photos reach the shared path list mSelectPhotoList, which also backs the
 * grid adapter, by four routes. The custom gallery replies over EventBus with ImageSelectedEvent
 * and the shared static SELECTED_IMAGES. The camera replies either as an activity result or as an
 * Intent event. The preview screen returns the edited list. Every change to the list is followed
 * by notifyDataSetChanged. The album choice comes from the presenter's saved selection or from the
 * album picker, and a new pick is saved back. The commit button validates, disables itself, and
 * starts the upload; success broadcasts refresh events and finishes, while errors re-enable the
 * button.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.ui.BaseMvpActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesPreviewImageActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialAlbumBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialPublishPhotoView;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialPublishPhotoPresenter;
import net.cylalix.app.eyu.ui.spatial.view.adapter.SpatialPublishPhotoAdapter;
import net.cylalix.app.eyu.ui.tabspec.SimpleTitleFragment;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.EmojiEditText;
import net.cylalix.app.eyu.widget.GridViewForScrollView;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布相片
 */
public class SpatialPublishPhotoActivity extends BaseMvpActivity<SpatialPublishPhotoView, SpatialPublishPhotoPresenter> implements SpatialPublishPhotoView, View.OnClickListener,AdapterView.OnItemClickListener{

    /**
     * Sent as the "come_from" extra to the gallery. The ImageSelectedEvent handler accepts only
     * events carrying this value, so selections made for other screens are ignored.
     */
    public static final String COME_FROM = SpatialPublishPhotoActivity.class.getName();
    /**
     * Request codes matched in onActivityResult. Each must be distinct, or one result would be
     * handled as another.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_GALLERY_LIBRARY = 2;
    private static final int REQUEST_VIEW_PHOTOS = 3;
    private static final int REQUEST_CODE_IMAGE = 101;
    private static final int REQUEST_PREVIEW_PHOTOS = 102;
    private static final int REQUEST_SELECT_ALBUM = 103;
    /**
     * Disabled while an upload is in flight and re-enabled by both error callbacks.
     */
    TextView commitTv;

    private EmojiEditText mEditTv;

    private GridViewForScrollView mGridView;
    private SpatialPublishPhotoAdapter mAdapter;
    /**
     * Ordered file paths of the chosen photos. The same list object is given to the adapter, so
     * grid position i shows the path at index i.
     */
    private List<String> mSelectPhotoList = new ArrayList<>();
    /**
     * Stays empty if no album has been chosen or saved, and an empty id blocks the upload in
     * onClick.
     */
    private String mSelectedAlbumId;
    private String mSelectedAlbumName;

    private TextView mSelectAlbumTv;
    private SpatialAlbumBean mSelectedAlbumBean;

    public static void launch(Context context) {
        Intent intent = new Intent(context, SpatialPublishPhotoActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spatial_publish_photo_activity);
        // Registered before the gallery opens, so its selection event can be delivered. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        initParams();
        initUI();
        // Runs after initUI because setSelectAlbumTv writes to a label that initUI binds.
        refreshSelectTv();
        // Opens the gallery straight away. It is started without a request code, so its selection
        // comes back through the ImageSelectedEvent subscriber, not onActivityResult.
        openCustomGallery();
    }
    /**
     * Maps the action sheet choice: 0 opens the camera, 1 opens the gallery, and any other value
     * does nothing.
     */
    private void addPicture(int which) {
        switch (which) {
            case 0:
                openImageCaptureMenu();
                break;
            case 1:
                openCustomGallery();
                break;
        }
    }
    private void openCustomGallery() {
        Intent i = new Intent(this, ImagesSelectorActivity.class);
        i.putExtra("come_from", COME_FROM);
        startActivity(i);
    }
    protected void openImageCaptureMenu() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        // The captured path comes back as the "image_path" extra under REQUEST_IMAGE_CAPTURE.
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }
    private void initParams() {
        // The presenter returns the previously saved album or null. On null, the id and name keep
        // whatever values they already had.
        mSelectedAlbumBean = presenter.readSelectAlbumData();
        if (mSelectedAlbumBean != null){
            mSelectedAlbumId = mSelectedAlbumBean.id;
            mSelectedAlbumName = mSelectedAlbumBean.name;
        }
    }

    private void initUI() {
        TextView titleTv = (TextView) this.findViewById(R.id.title);
        ImageButton backBtn = (ImageButton) this.findViewById(R.id.leftBtn);
        commitTv = (TextView) this.findViewById(R.id.rightBtn6);
        mEditTv = (EmojiEditText) this.findViewById(R.id.editTv);
        LinearLayout selectAlbumBtn = findViewById(R.id.layout_select_album);
        mSelectAlbumTv = findViewById(R.id.tv_select_album);
        mGridView = findViewById(R.id.gv_show_photos);
        titleTv.setText("传照片");
        commitTv.setText("上传");
        backBtn.setVisibility(View.VISIBLE);
        commitTv.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        commitTv.setOnClickListener(this);
        selectAlbumBtn.setOnClickListener(this);
        // The adapter is built over mSelectPhotoList itself, so the list must be mutated in place,
        // never replaced.
        mAdapter = new SpatialPublishPhotoAdapter(this, mSelectPhotoList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public SpatialPublishPhotoPresenter createPresenter() {
        return new SpatialPublishPhotoPresenter();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                SpatialPublishPhotoActivity.this.finish();
                break;
            case R.id.rightBtn6:
                // Checks run in order: album, then photos, then description length. Each failure
                // shows a toast, records the click, and returns before the button is disabled.
                String albumId = mSelectedAlbumId;
                if (TextUtils.isEmpty(albumId)){
                    Toast.makeText(this, "请选择一个上传的相册", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                List<String> photoList = mSelectPhotoList;
                if (photoList.isEmpty()){
                    Toast.makeText(this, "请选择上传的图片", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String photoDesc =  mEditTv.getText().toString();
                // The limit is 200 characters: a 200-character description passes and a
                // 201-character one is rejected.
                if (!TextUtils.isEmpty(photoDesc) && photoDesc.length()>200){
                    Toast.makeText(this, "描述内容不能超过200字符", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Disabled so repeated taps can't start a second upload. The error callbacks
                // re-enable it, and success finishes the screen.
                commitTv.setEnabled(false);
                presenter.uploadPhotoList(photoList, albumId, photoDesc);
                break;
            case R.id.layout_select_album:
                // The chosen album comes back under REQUEST_SELECT_ALBUM as a serializable
                // "select_album" extra.
                SpatialSelectAlbumActivity.launchForResult(this, REQUEST_SELECT_ALBUM);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid has one cell past the photos for adding more. With 3 photos, positions 0 to 2
        // are photos and position 3 opens the camera-or-gallery action sheet.
        if (position == this.mAdapter.getPhotosSize()) {
            ActionSheet.showSheet(this, new ActionSheet.OnActionSheetSelected() {
                @Override
                public void onClick(int whichButton) {
                    addPicture(whichButton);
                }
            }, null);
        } else {
            // A photo cell opens the preview with the whole list and the tapped index. The
            // preview's result replaces the list under REQUEST_PREVIEW_PHOTOS.
            ImagePackage imagePackage = new ImagePackage();
            imagePackage.setUrls(mSelectPhotoList);
            Intent intent = new Intent(this, ArchivesPreviewImageActivity.class);
            intent.putExtra("imagePackage", imagePackage);
            intent.putExtra("index", position);
            startActivityForResult(intent, REQUEST_PREVIEW_PHOTOS);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other non-OK results are ignored entirely. For OK results, the branches
        // read extras from data without a null check.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GALLERY_LIBRARY) {
                final String[] all_path = data.getStringArrayExtra("all_path");
                showDialog();
                // The dialog is shown first, and the paths are appended 100 ms later on the main
                // thread, after which the grid refreshes and the dialog closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < all_path.length; i++) {
                            mSelectPhotoList.add(all_path[i]);

                        }
                        mAdapter.notifyDataSetChanged();
                        dismissdialog();
                    }
                }, 100);

            }else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                String path = data.getStringExtra("image_path");
                mSelectPhotoList.add(path);
                mAdapter.notifyDataSetChanged();
                // Besides being added to the list, the captured file is handed to the media
                // scanner.
                saveImageToGallery(path);
            }else if (requestCode == this.REQUEST_SELECT_ALBUM){
                // Updates the fields and the label, then saves the bean through the presenter, so
                // initParams restores this album the next time the screen opens.
                SpatialAlbumBean albumBean = (SpatialAlbumBean) data.getSerializableExtra("select_album");
                mSelectedAlbumId = albumBean.id;
                mSelectedAlbumName = albumBean.name;
                setSelectAlbumTv(mSelectedAlbumName);
                presenter.saveSelectAlbumData(albumBean);
            }else if (requestCode == REQUEST_PREVIEW_PHOTOS){
                // The preview returns the full remaining list, so the current one is cleared and
                // refilled. A missing extra leaves no photos selected.
                ArrayList<String> photos = data.getStringArrayListExtra("all_path");
                mSelectPhotoList.clear();
                if (photos != null){
                    mSelectPhotoList.addAll(photos);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void saveImageToGallery(String path) {
        // Null or empty paths are skipped, so nothing is passed to the scanner.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        insertImage(path);
    }

    public void insertImage(String fileName) {
        // 把文件插入到系统图库
        MediaScannerConnection.scanFile(this, new String[]{fileName}, new String[]{"image/jpeg"}, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {

            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    private void refreshSelectTv(){
        // Falls back to a placeholder prompt when no album name is known.
        if (TextUtils.isEmpty(mSelectedAlbumName)){
            setSelectAlbumTv("选择相册");
        }else {
            setSelectAlbumTv(mSelectedAlbumName);
        }
    }
    private void setSelectAlbumTv(String albumName){
        // Does nothing if the label view has not been bound.
        if (mSelectAlbumTv != null){
            mSelectAlbumTv.setText(albumName);
        }
    }
    @Override
    public void onSavePhotoToAblumComplete() {
        // After a successful upload, two EventBus messages are posted before finishing: a Bundle
        // with RefreshSpatialList set to true, and the MSG_SEND_SPAITL message, so other screens
        // can react.
        Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
        Bundle bundle=new Bundle();
        bundle.putBoolean("RefreshSpatialList", true);
        EventBus.getDefault().post(bundle);
        EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_SEND_SPAITL);
        finish();
    }

    @Override
    public void onUploadPhotoError(String errorMessage) {
        // Re-enabling the button lets the user retry after a failed upload.
        commitTv.setEnabled(true);
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSavePhotoError(String errorMessage) {
        commitTv.setEnabled(true);
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShowLoading(String msg) {
        // Uses a default upload message when the presenter supplies none.
        if (TextUtils.isEmpty(msg)){
            this.showDialog("正在上传");
        }else {
            this.showDialog(msg);
        }
    }

    @Override
    public void onCreateAlbumScusess(SpatialAlbumBean albumBean) {
        // Re-reads the saved selection through initParams, not from the argument, and then
        // relabels the album field.
        initParams();
        refreshSelectTv();
    }

    @Override
    public void onHideLoading() {
        this.dismissdialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events arrive after the activity is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        // A camera result can also arrive as an EventBus Intent flagged with Use_Camera_flag. It
        // is handled the same way as the REQUEST_IMAGE_CAPTURE result: the path is added, the grid
        // refreshes, and the file is scanned.
        if (intent != null && intent.getBooleanExtra("Use_Camera_flag", false)) {
            String path = intent.getStringExtra("image_path");
            mSelectPhotoList.add(path);
            mAdapter.notifyDataSetChanged();
            saveImageToGallery(path);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageSelectedEvent event) {
        if (!EmptyUtils.isEmpty(event)
                && COME_FROM.equals(event.comeFrom)) {
            // Copies the gallery's selection from the shared static list in order. The list is
            // then cleared, so the next selection starts empty and these paths aren't added again.
            for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
                ImageItem item = ImageListContent.SELECTED_IMAGES.get(i);
                String one_path = item.path;
                mSelectPhotoList.add(one_path);
            }
            ImageListContent.SELECTED_IMAGES.clear();
            mAdapter.notifyDataSetChanged();
        }
    }
}
