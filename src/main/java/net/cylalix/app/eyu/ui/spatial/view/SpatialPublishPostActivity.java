/*
 * Screen for composing a post made of a title and rich content that mixes text with images.
 * onCreate registers with EventBus, wires the views and keyboard listener, and fetches categories
 * to preselect one. Photos from the gallery result or a camera event go to the presenter for
 * upload; each upload result fills mUploadedPhotoMap before the image is inserted into the editor.
 * sendPost validates the input, flattens the editor into an HTML-like string using that map, and
 * hands it to the presenter, whose callbacks either re-enable the send button or close the screen.
 * The focus flags set by the edit listeners decide which bottom bar the keyboard callback shows.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseMvpActivity;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostCategoryBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialPublishPostView;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialPublishPostPresenter;
import net.cylalix.app.eyu.ui.spatial.view.widget.SpatialPublishPostRangeLayout;
import net.cylalix.app.eyu.utils.KeyboardHelper;
import net.cylalix.app.eyu.widget.EmojiEditText;
import net.cylalix.app.eyu.widget.xrichtext.RichTextEditor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SpatialPublishPostActivity extends BaseMvpActivity<SpatialPublishPostView, SpatialPublishPostPresenter>
implements SpatialPublishPostView, View.OnClickListener, KeyboardHelper.IKeyBoardVisibleListener {
    private static final int REQUEST_CODE_IMAGE = 101;

    private static final int REQUEST_PREVIEW_PHOTOS = 102;
    private static final int REQUEST_CODE_SELECT_RANGE = 201;
    private static final int REQUEST_CODE_SELECT_CATEGORY = 202;

    private KeyboardHelper mKeyboardHelper;
    TextView okTv;
    private EmojiEditText mTitleEdit;
    private RichTextEditor mContentEdit;
    private RelativeLayout mBottomLayout;
    private SpatialPublishPostRangeLayout mSelectBar;
    private SpatialPostCategoryBean mSelectCategoryBean;
    private LinearLayout mAddExtraBar;
    private ImageView mAddPhotoIv;

    /**
     * Visibility range chosen for the post: 1, 2 and 3 become "public", "friend" and "private" in
     * sendPost. It starts at 1, is replaced by the value stored for this person in initUI, and is
     * replaced again by a range-picker result.
     */
    private int mRangeType = 1;
    /**
     * Request code that openCustomGallery uses; onActivityResult matches it as the literal 2.
     */
    private static final int REQUEST_GALLERY_LIBRARY = 2;
    /**
     * Written only by the two focus listeners and read by onSoftKeyBoardVisible to decide which
     * bar stays visible while the keyboard is up.
     */
    private boolean mTitleFocus = false;
    private boolean mContentFocus = false;
    /**
     * Maps each uploaded image's local path to the server path returned for it, so
     * getContentEditData can replace the local image in the editor with its uploaded address.
     */
    private HashMap<String, String> mUploadedPhotoMap = new HashMap<>();

    /**
     * Title focus clears the content flag and hides the add-photo bar, so only one flag is true at
     * a time.
     */
    View.OnFocusChangeListener mTitleFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            mTitleFocus = hasFocus;
            if (hasFocus) {
                mContentFocus = false;
                mAddExtraBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Content focus shows the bottom area with the add-photo bar and hides the category/range bar.
     * This matches the keyboard-visible branch of onSoftKeyBoardVisible.
     */
    RichTextEditor.OnEditTextFocusChangeListener mContentFocusChangeListener = new RichTextEditor.OnEditTextFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            mContentFocus = hasFocus;
            if (hasFocus) {
                mTitleFocus = false;
                mBottomLayout.setVisibility(View.VISIBLE);
                mAddExtraBar.setVisibility(View.VISIBLE);
                mSelectBar.setVisibility(View.GONE);
            }
        }
    };

    SpatialPublishPostRangeLayout.OnLayoutClickListener mSelectBarListener = new SpatialPublishPostRangeLayout.OnLayoutClickListener() {
        @Override
        public void onCategoryClick() {
            // Passes the current category id, or null when no category has been set yet; the
            // result comes back under REQUEST_CODE_SELECT_CATEGORY.
            String id = null;
            if (mSelectCategoryBean != null) {
                id = mSelectCategoryBean.id;
            }
            SpatialSelectCategoryActivity.launchForResult(SpatialPublishPostActivity.this,
                    id, REQUEST_CODE_SELECT_CATEGORY);
        }

        @Override
        public void onRangeClick() {
            SpatialSelectRangeActivity.launchForResult(SpatialPublishPostActivity.this, REQUEST_CODE_SELECT_RANGE);
        }
    };


    public static void launch(Context context) {
        Intent intent = new Intent(context, SpatialPublishPostActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spatial_publish_post_activity);

        // Registration lets onEventMainThread receive camera results. It is undone in onDestroy.
        EventBus.getDefault().register(this);

        initUI();
        initKeyboardHelper();
        // Runs after initUI because the response handler writes into mSelectBar.
        getCategroy();
    }

    private void initUI() {

        TextView titleTv = (TextView) findViewById(R.id.title);
        ImageButton backBtn = (ImageButton) findViewById(R.id.leftBtn);
        okTv = (TextView) findViewById(R.id.rightBtn6);

        mTitleEdit = (EmojiEditText) findViewById(R.id.edit_title);
        mContentEdit = (RichTextEditor) findViewById(R.id.edit_content);
        mBottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        mSelectBar = (SpatialPublishPostRangeLayout) findViewById(R.id.layout_select_bar);
        mAddExtraBar = (LinearLayout) findViewById(R.id.layout_add_extra);
        mAddPhotoIv = (ImageView) findViewById(R.id.btn_add_photo);


        titleTv.setText("写" + getString(R.string.user_harvest));
        okTv.setText("发表");
        backBtn.setVisibility(View.VISIBLE);
        okTv.setVisibility(View.VISIBLE);
        // The stored range is keyed by the current person id, so each user gets back the range
        // they last posted with. The value is cast to Integer because sendPost saves an int.
        Serializable serializable = EyuApplication.I.readObject(
                EyuPreference.I().getPersonId() + "_post_wenzhang_external_type");
        if (serializable != null) {
            mRangeType = (Integer) serializable;
        }

        backBtn.setOnClickListener(this);
        okTv.setOnClickListener(this);
        mAddPhotoIv.setOnClickListener(this);
        mSelectBar.setOnLayoutClickListener(mSelectBarListener);
        mTitleEdit.setOnFocusChangeListener(mTitleFocusChangeListener);
        mContentEdit.setOnEditTextFocusChangeListener(mContentFocusChangeListener);
    }

    private void initKeyboardHelper() {
        mKeyboardHelper = new KeyboardHelper();
        mKeyboardHelper.addOnSoftKeyBoardVisibleListener(this, this);
    }

    @NonNull
    @Override
    public SpatialPublishPostPresenter createPresenter() {
        return new SpatialPublishPostPresenter();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.rightBtn6:
                sendPost();
                break;
            case R.id.btn_add_photo:
                //触发选择图片
                openCustomGallery();
                break;
            default:
                break;
        }
        // Reports every click to the analytics helper after handling it, including clicks on ids
        // that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openCustomGallery() {
        // "limit" 1 asks the picker for a single image. The chosen paths come back in
        // onActivityResult under code 2.
        Intent i = new Intent( "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_JIAXIAOBANG_shanghai");
        i.putExtra("limit",1);
        startActivityForResult(i, REQUEST_GALLERY_LIBRARY);
    }

    private void sendPost() {
        String title = mTitleEdit.getText().toString().trim();
        String content = getContentEditData();
        // The title is checked first, so an empty title is reported even when the content is also
        // empty. The content is built before either check.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String categoryId = null;
            if (mSelectCategoryBean != null) {
                categoryId = mSelectCategoryBean.id;
            }
            // Any range value other than 1, 2 or 3 keeps the "public" default.
            String external_type = "public";
            switch (mRangeType) {
                case 1:
                    external_type = "public";
                    break;
                case 2:
                    external_type = "friend";
                    break;
                case 3:
                    external_type = "private";
                    break;
            }
            // Disables the send button so repeated taps cannot submit twice. onLoadDataError
            // re-enables it, and onLoadDataComplete closes the screen.
            okTv.setEnabled(false);
            // The range is stored only when a post is actually sent, so a range picked and then
            // abandoned is not remembered.
            EyuApplication.I.saveObject(mRangeType,
                    EyuPreference.I().getPersonId() + "_post_wenzhang_external_type");
            presenter.addPost(categoryId, title, content, external_type);
        }
    }

    private void uploadPhoto(List<String> fileList) {
        presenter.uploadPhotoList(fileList);
    }

    private void getCategroy() {
        SpatailApi api = new SpatailApi();
        // The stored user object supplies the person id sent with the category request.
        JyUser mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {

            }

            @Override
            public void OnEnd(String s) {
                try {
                    // The response wraps a JSON string in its result field, and the categories sit
                    // in that string's "list" array.
                    SpatialRequestBean bean = SpatialRequestBean.paserBean(s);
                    String result = bean.result;
                    List<SpatialPostCategoryBean> list = SpatialPostCategoryBean.paserList(
                            new JSONObject(result).optJSONArray("list"));
                    if (list.size() > 0) {
                        for (SpatialPostCategoryBean categoryBean : list) {
                            //获取该父类别的其中一个子类别
                            if (!categoryBean.parentid.equals("0")) {
                                mSelectCategoryBean = categoryBean;
                                setCategoryText(mSelectCategoryBean.title);
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        api.getPostCategory(mJyUser.getPersonid());
    }

    private void setRangeText(String desc) {
        // Does nothing if the select bar has not been bound yet.
        if (mSelectBar != null) {
            mSelectBar.setRange(desc);
        }
    }

    private void setCategoryText(String category) {
        if (mSelectBar != null) {
            mSelectBar.setCategory(category);
        }
    }

    @Override
    public void onLoadDataComplete() {
        // On success, posts a Bundle carrying RefreshSpatialList=true to EventBus so subscribers
        // that take a Bundle can reload their lists, then closes the screen.
        Toast.makeText(this, "发送" + getString(R.string.user_harvest) + "成功", Toast.LENGTH_SHORT).show();

        Bundle bundle = new Bundle();
        bundle.putBoolean("RefreshSpatialList", true);
        EventBus.getDefault().post(bundle);
        finish();
    }

    @Override
    public void onLoadDataError(String errorMessage) {
        // Re-enables the send button that sendPost disabled, so the user can retry.
        okTv.setEnabled(true);
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShowLoading(String msg) {
        // A null or empty message shows the dialog's default text.
        if (TextUtils.isEmpty(msg)) {
            showDialog();
        } else {
            showDialog(msg);
        }
    }

    @Override
    public void onHideLoading() {
        dismissdialog();
    }

    @Override
    public void onUploadPhotoError() {
        okTv.setEnabled(true);
        Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadPhotoComplete(List<SpatialPostPhotoBean> list) {
        // Records each local-to-server mapping before insertion. getContentEditData depends on
        // these entries once the images are in the editor.
        List<String> photos = new ArrayList<>();
        for (SpatialPostPhotoBean photoBean : list) {
            photos.add(photoBean.localPath);
            mUploadedPhotoMap.put(photoBean.localPath, photoBean.fileSrc);
        }
        insertImagesSync(photos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored, so the range, category and editor stay as they
        // were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_RANGE) {
                // Falls back to range 1 if the picker omits the type.
                mRangeType = data.getIntExtra("select_range_type", 1);
                String rangeDesc = data.getStringExtra("select_range_desc");
                Log.e("publish_post", "mRangeType = "+mRangeType);
                setRangeText(rangeDesc);
            } else if (requestCode == REQUEST_CODE_SELECT_CATEGORY) {
                mSelectCategoryBean = (SpatialPostCategoryBean) data.getSerializableExtra("select_category");
                setCategoryText(mSelectCategoryBean.title);
            } else if(requestCode == 2){
                List<String> fileList = new ArrayList<>();
                String[] all_path = data.getStringArrayExtra("all_path");
                for (int i=0; i<all_path.length; i++){
                    fileList.add(all_path[i]);
                }
                uploadPhoto(fileList);
            }
        }
    }

    @Override
    public void onSoftKeyBoardVisible(boolean visible, int keyboardHeight, int screenHeight) {
        Log.e("publish_post", "onSoftKeyBoardVisible----> visible = " + visible);
        if (visible) {
            if (mTitleFocus) {
                mBottomLayout.setVisibility(View.GONE);
            } else if (mContentFocus) {
                mBottomLayout.setVisibility(View.VISIBLE);
                mAddExtraBar.setVisibility(View.VISIBLE);
                mSelectBar.setVisibility(View.GONE);
            } else {
                mBottomLayout.setVisibility(View.GONE);
            }
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
            mAddExtraBar.setVisibility(View.GONE);
            mSelectBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Concatenates the editor's blocks in order: text as typed, images as paragraph-wrapped img
     * tags. For example, text "Hi" followed by an image whose local path maps to X gives Hi<p><img
     * src="X"/></p>.
     */
    private String getContentEditData() {
        List<RichTextEditor.EditData> editList = mContentEdit.buildEditData();
        StringBuffer content = new StringBuffer();
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr != null) {
                content.append(itemData.inputStr);
            } else if (itemData.imagePath != null) {
                // 图片使用上传后的服务器地址，格式如：<p><img src="图片地址"/></p>
                String url = mUploadedPhotoMap.get(itemData.imagePath);
                content.append("<p><img src=\"").append(url).append("\"/></p>");
            }
        }
        return content.toString();
    }

    //插图
    private void insertImagesSync(final List<String> photos) {
        // Emits the paths on an io thread and inserts them on the main thread. The success toast
        // appears once, after every path has been inserted.
        Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<String> emitter) throws Exception {
                try {
                    // Measures the editor with unspecified constraints so getMeasuredWidth has a
                    // value when each image is inserted.
                    mContentEdit.measure(0, 0);

                    for (String imagePath : photos) {
                        emitter.onNext(imagePath);
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests unbounded demand, so the DROP strategy never discards a path.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(String imagePath) {
                        // Uses the editor's measured width as the width for the inserted image.
                        mContentEdit.insertImage(imagePath, mContentEdit.getMeasuredWidth());
                    }

                    @Override
                    public void onError(Throwable t) {
                        Toast.makeText(SpatialPublishPostActivity.this, "图片插入失败:" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Toast.makeText(SpatialPublishPostActivity.this, "图片插入成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so EventBus stops delivering to this activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if (intent != null && intent.getBooleanExtra("Use_Camera_flag", false)) {
            String path = intent.getStringExtra("image_path");
            List<String> fileList = new ArrayList<>();
            fileList.add(path);
            uploadPhoto(fileList);
            saveImageToGallery(path);
        }
    }

    public void saveImageToGallery(String eyuPicName) {
        // Skips the scan when the path is null or empty.
        if (!TextUtils.isEmpty(eyuPicName)) {
            insertImage(eyuPicName);
        }
    }

    public void insertImage(String fileName) {
        // Asks the media scanner to index the file as a JPEG; both scanner callbacks are empty.
        MediaScannerConnection.scanFile(this, new String[]{fileName}, new String[]{"image/jpeg"},
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }
}
