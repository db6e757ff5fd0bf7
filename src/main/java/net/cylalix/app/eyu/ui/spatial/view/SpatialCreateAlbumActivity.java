/*
 * A form for creating a new photo album. onClick checks that the title is not empty and then sends
 * the title, the description and mRangeType to the presenter's createAlbum. The range row opens
 * SpatialSelectRangeActivity, and onActivityResult stores the range type and label it returns. The
 * presenter reports back through the SpatialCreateAlbumView callbacks. On onLoadComplete the
 * screen finishes with RESULT_OK and puts the new album id in the result intent under
 * CREATE_ALBUM_ID.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseMvpActivity;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialCreateAlbumView;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialCreateAlbumPresenter;
import net.cylalix.app.eyu.ui.spatial.view.widget.SpatialRangeLayout;
import net.cylalix.app.eyu.widget.EmojiEditText;

/**
 * 创建相簿
 *
 */
public class SpatialCreateAlbumActivity extends BaseMvpActivity<SpatialCreateAlbumView, SpatialCreateAlbumPresenter> implements SpatialCreateAlbumView, View.OnClickListener {

    /**
     * Key of the result extra that finishAndSetResult fills with the created album id. Callers of
     * launchForResult read the id back with this key.
     */
    public static final String CREATE_ALBUM_ID = "create_album_id";

    private EmojiEditText mTitleEdit;
    private EmojiEditText mContentEdit;
    private TextView mOkTv;
    private SpatialRangeLayout mRangeLayout;

    /**
     * Range code passed to createAlbum. It starts at 1 and is replaced by the picker's
     * "select_range_type" extra, which also falls back to 1 when that extra is absent.
     */
    private int mRangeType = 1;  //范围标记

    //跳转码
    private static final int REQUEST_CODE_SELECT_RANGE = 201;  //选择范围

    /**
     * The caller's onActivityResult gets its own requestCode back, together with RESULT_OK and
     * CREATE_ALBUM_ID, once the album has been created.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SpatialCreateAlbumActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spatial_create_album_activity);
        initUI();
    }

    /**
     * The three views given listeners here (leftBtn, rightBtn6, lay_range) are the ids that
     * onClick switches on.
     */
    private void initUI() {
        TextView titleTv = (TextView) findViewById(R.id.title);
        ImageButton backBtn = (ImageButton) findViewById(R.id.leftBtn);
        mOkTv = (TextView) findViewById(R.id.rightBtn6);

        mTitleEdit = (EmojiEditText) findViewById(R.id.edit_album_name);
        mContentEdit = (EmojiEditText) findViewById(R.id.edit_album_desc);
        mRangeLayout = (SpatialRangeLayout) findViewById(R.id.lay_range);

        titleTv.setText("新建相册");
        mOkTv.setText("确定");

        backBtn.setVisibility(View.VISIBLE);
        mOkTv.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);
        mOkTv.setOnClickListener(this);
        mRangeLayout.setOnClickListener(this);
    }

    @NonNull
    @Override
    public SpatialCreateAlbumPresenter createPresenter() {
        return new SpatialCreateAlbumPresenter();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.rightBtn6:
                // Only the title is validated. An empty description is sent as an empty string.
                if (checkCreateParams()) {
                    presenter.createAlbum(mTitleEdit.getText().toString(), mContentEdit.getText().toString(), mRangeType);
                }
                break;
            case R.id.lay_range:
                SpatialSelectRangeActivity.launchForResult(this, REQUEST_CODE_SELECT_RANGE);
                break;
        }
        // The analytics click report runs after every branch, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * TextUtils.isEmpty does not trim, so a title of "  " passes this check and is sent as is.
     */
    private boolean checkCreateParams() {
        String title = mTitleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "相册标题不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void setRangeText(String range) {
        if (mRangeLayout != null) {
            mRangeLayout.setRange(range);
        }
    }

    private void finishAndSetResult(String albumId) {
        Intent data = new Intent();
        data.putExtra(CREATE_ALBUM_ID, albumId);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the user backing out of the picker, keeps the previous
        // range type and label.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_RANGE:
                    mRangeType = data.getIntExtra("select_range_type", 1);
                    String range = data.getStringExtra("select_range_desc");
                    Log.e("devtag", "mRangeType = " + mRangeType);
                    setRangeText(range);
                    break;
            }
        }
    }

    @Override
    public void onShowLoading() {
        showDialog();
    }

    @Override
    public void onHideLoading() {
        dismissdialog();
    }

    @Override
    public void onLoadError(String msg) {
        // A null or empty message from the presenter falls back to a generic failure text.
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(this, "创建相册失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadComplete(String albumId) {
        // The success path is the only place that sets a result, so a user who backs out leaves
        // the caller with the default canceled result.
        finishAndSetResult(albumId);
    }
}
