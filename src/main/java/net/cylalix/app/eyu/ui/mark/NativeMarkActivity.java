/*
 * Hosts an image-marking screen: a non-swiping pager shows one graffiti fragment per source image,
 * and a toolbar switches drawing modes, undoes and redoes strokes, rotates, clears and saves. Each
 * toolbar action looks up the current page's fragment through the adapter's cache, so it always
 * works on the instance the pager shows. Saving asks the fragment to render on a new thread. The
 * fragment answers through onSaved, which merges the layers, writes a PNG and uploads it. On a
 * successful upload the activity returns the uploaded file's identifiers as a JSON array and
 * finishes. On first use, a full-screen tap-through guide is laid over the content and then
 * remembered per user.
 */
package net.cylalix.app.eyu.ui.mark;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.cos.xml.transfer.COSXMLTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.tencent.utils.FileCenteResourceResponseBean;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.graffiti.view.NoScrollViewPager;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.graffiti.GraffitiListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeMarkActivity extends BaseAppCompatActivity implements GraffitiListener {
    @BindView(R.id.viewpager)
    NoScrollViewPager viewPager;
    @BindView(R.id.iv_handwrite)
    ImageView ivHandwrite;
    @BindView(R.id.iv_erase)
    ImageView ivErase;
    @BindView(R.id.iv_text)
    ImageView ivText;
    @BindView(R.id.iv_undo)
    ImageButton ivUndo;
    @BindView(R.id.iv_redo)
    ImageButton ivRedo;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.iv_rotate)
    ImageView ivRotate;
    /**
     * Parsed from the "param" extra in initViews; stays null when the activity was started without
     * an intent.
     */
    private MarkParams markParams;
    /**
     * Counts guide taps: 0 means the first guide is still showing and animating, 1 and 2 show the
     * later guide images, and 3 removes the guide.
     */
    private int guideIndex = 0;

    private ImageView ivGudie;

    /**
     * Tapping the selected mode's button again returns to 0, so at most one mode is active at a
     * time.
     */
    private int editType = 1; //0不可编辑 1手写 2擦除 3文字

    private PhotoViewAdapter mAdapter;
    /**
     * Alternates the first two guide images every 2000 ms while guideIndex is 0. For example, on
     * the first run index is 0, so image 2 is set and index becomes 1; on the next run it resets
     * to 0 and image 1 is set. After the first tap, guideIndex is no longer 0, so the runnable
     * stops reposting itself.
     */
    private Runnable switchGuideRunnable = new Runnable() {
        int index = 0;

        @Override
        public void run() {
            if (guideIndex == 0) {
                if (index++ == 0) {
                    ivGudie.setImageResource(R.drawable.ic_mark_guide_2);
                } else {
                    index = 0;
                    ivGudie.setImageResource(R.drawable.ic_mark_guide_1);
                }
                ivGudie.postDelayed(switchGuideRunnable, 2000);
            }
        }
    };

    @OnClick({R.id.iv_back, R.id.tv_finish, R.id.iv_undo, R.id.iv_redo,
            R.id.iv_handwrite, R.id.iv_erase, R.id.iv_text, R.id.iv_clear, R.id.iv_rotate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear:
                showDeleteTipDialog();
                break;
            case R.id.iv_undo:
                // Undo is only attempted when the fragment reports drawn content, and the button
                // states are refreshed afterwards.
                GraffitiImageFragment fragment = mAdapter.getItem(viewPager.getCurrentItem());
                if (fragment != null && fragment.isPictureGraffitied()) {
                    fragment.undoTuYa();
                    refreshUndoBtn();
                }
                break;
            case R.id.iv_redo:
                fragment = mAdapter.getItem(viewPager.getCurrentItem());
                if (fragment != null && fragment.isCanAntiUndo()) {
                    fragment.antiUndoTuYa();
                    refreshUndoBtn();
                }
                break;
            case R.id.tv_finish:
                fragment = mAdapter.getItem(viewPager.getCurrentItem());
                // An unmodified picture finishes without calling setResult, so the caller receives
                // the default cancelled result.
                if (fragment != null && fragment.isPictureModified()) {
                    showDialog("保存中...");
                    // Saving runs off the UI thread; the fragment reports back through onSaved,
                    // and the progress dialog is dismissed in the upload's complete callback, or in
                    // onSaved when writing the file fails.
                    Runnable runnable = fragment::savaTuya;
                    new Thread(runnable).start();
                } else {
                    finish();
                }
                break;
            case R.id.iv_rotate:
                fragment = mAdapter.getItem(viewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.rotatePicture();
                }
                break;
            case R.id.iv_handwrite:
                if (editType == 1) {
                    editType = 0;
                } else {
                    editType = 1;
                }
                showEditType();
                fragment = mAdapter.getItem(viewPager.getCurrentItem());
                if (fragment != null) {
                    // Leaving handwrite mode (editType 0) disables painting on the fragment.
                    // Eraser mode is always switched off here.
                    fragment.setCanPaint(editType == 1);
                    fragment.setEraserModel(false);
                }
                break;
            case R.id.iv_erase:
                if (editType == 2) {
                    editType = 0;
                } else {
                    editType = 2;
                }
                showEditType();
                fragment = mAdapter.getItem(viewPager.getCurrentItem());
                if (fragment != null) {
                    // Erasing needs painting enabled as well as the eraser flag, so both follow
                    // editType 2.
                    fragment.setCanPaint(editType == 2);
                    fragment.setEraserModel(editType == 2);
                }
                break;
            case R.id.iv_text:
                if (editType == 3) {
                    editType = 0;
                } else {
                    editType = 3;
                }
                // Text mode only changes the toolbar icons; no fragment call is made for it.
                showEditType();
                break;
        }
    }

    /**
     * Highlights the icon for the active mode and resets the other two; editType 0 shows all three
     * unselected.
     */
    private void showEditType() {
        if (editType == 1) {
            ivHandwrite.setImageResource(R.drawable.ic_handwrite_sel);
            ivErase.setImageResource(R.drawable.ic_erase);
            ivText.setImageResource(R.drawable.ic_text);
        } else if (editType == 2) {
            ivHandwrite.setImageResource(R.drawable.ic_handwrite);
            ivErase.setImageResource(R.drawable.ic_erase_sel);
            ivText.setImageResource(R.drawable.ic_text);
        } else if (editType == 3) {
            ivHandwrite.setImageResource(R.drawable.ic_handwrite);
            ivErase.setImageResource(R.drawable.ic_erase);
            ivText.setImageResource(R.drawable.ic_text_sel);
        } else {
            ivHandwrite.setImageResource(R.drawable.ic_handwrite);
            ivErase.setImageResource(R.drawable.ic_erase);
            ivText.setImageResource(R.drawable.ic_text);
        }
    }


    /**
     * 删除提示对话框
     */
    public void showDeleteTipDialog() {
        // Both buttons dismiss the dialog before reporting the click to the analytics helper.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        dialogBuilder.withTitle("删除后不可撤销")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("删除")
                .setButtonLeftClick((View view) -> {
                    dialogBuilder.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                })
                .setButtonRightClick((View view) -> {
                    dialogBuilder.dismiss();
                    GraffitiImageFragment fragment = mAdapter.getItem(viewPager.getCurrentItem());
                    if (fragment != null) {
                        fragment.clearPath();
                        // After clearing, both buttons are disabled directly rather than through
                        // refreshUndoBtn.
                        ivUndo.setEnabled(false);
                        ivRedo.setEnabled(false);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }).show();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_native_mark;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ivUndo.setEnabled(false);
        ivRedo.setEnabled(false);

        Intent intent = getIntent();
        if (intent != null) {
            String objStr = intent.getStringExtra("param");
            // The JSON in "param" must hold a source image list, because initViewPager and
            // uploadPic both read it.
            markParams = MGson.newGson().fromJson(objStr, MarkParams.class);

            List<MarkParams.SourceImgListBean> list = markParams.getSourceImgList();
            initViewPager(list);
        }

        // The guide flag key ends with the current user's person id, so each user on the device
        // sees the guide once.
        boolean isGuideNativeMark = EyuPreference.I().getBoolean("if_guide_hw_native_mark_" + EyuApplication.I.getJyUser().getPersonid(), false);
        if (!isGuideNativeMark) {
            // The guide is added on top of the window's content frame so it covers the whole
            // layout, toolbar included.
            ViewGroup containerView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            ivGudie = new ImageView(this);
            ivGudie.setScaleType(ImageView.ScaleType.FIT_XY);
            ivGudie.setImageResource(R.drawable.ic_mark_guide_1);
            ivGudie.setOnClickListener((View view) -> {
                guideIndex++;
                if (guideIndex == 1) {
                    ivGudie.setImageResource(R.drawable.ic_mark_guide_3);
                } else if (guideIndex == 2) {
                    ivGudie.setImageResource(R.drawable.ic_mark_guide_4);
                } else {
                    containerView.removeView(ivGudie);
                    EyuPreference.I().putBoolean("if_guide_hw_native_mark_" + EyuApplication.I.getJyUser().getPersonid(), true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

            // guideIndex is still 0 here, so the alternation always starts 2000 ms after the guide
            // appears.
            if (guideIndex == 0) {
                ivGudie.postDelayed(switchGuideRunnable, 2000);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ivGudie.setLayoutParams(params);
            containerView.addView(ivGudie);
        }
    }

    private void initViewPager(List<MarkParams.SourceImgListBean> list) {
        mAdapter = new PhotoViewAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(mAdapter);
        // Swiping is disabled, so the page only changes if code sets it.
        viewPager.setNoScroll(true);
    }

    /**
     * Fragments are cached in a list as well as managed by the state adapter, so repeated getItem
     * calls from the activity return the same instance instead of a new fragment.
     */
    class PhotoViewAdapter extends FragmentStatePagerAdapter {
        private List<GraffitiImageFragment> fragments;
        private List<MarkParams.SourceImgListBean> imgList;

        PhotoViewAdapter(FragmentManager fm, List<MarkParams.SourceImgListBean> list) {
            super(fm);
            imgList = list;
            fragments = new ArrayList<>();
        }

        @Override
        public GraffitiImageFragment getItem(int pos) {
            GraffitiImageFragment fragment;
            // A missing fragment is appended to the end of the list, so the list index matches the
            // page position when positions are first requested in ascending order.
            if (fragments.size() <= pos) {
                fragment = GraffitiImageFragment.newInstance(imgList.get(pos).getResourceUrl());
                fragment.setListener(NativeMarkActivity.this);
                fragments.add(fragment);
            } else {
                fragment = fragments.get(pos);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return imgList.size();
        }
    }

    /**
     * 刷新上一步，下一步按钮的状态
     */
    public void refreshUndoBtn() {
        GraffitiImageFragment fragment = mAdapter.getItem(viewPager.getCurrentItem());
        if (fragment != null) {
            if (fragment.isPictureGraffitied()) {
                ivUndo.setEnabled(true);
            } else {
                ivUndo.setEnabled(false);
            }
            if (fragment.isCanAntiUndo()) {
                ivRedo.setEnabled(true);
            } else {
                ivRedo.setEnabled(false);
            }
        }
    }

    private void uploadPic(String filepath) {
        // The returned resourceId always comes from the first source image, whichever page is
        // current.
        MarkParams.SourceImgListBean bean = markParams.getSourceImgList().get(0);

        TencentCloudUploadUtils.uploadFile(filepath, this, "group", new TencentCloudUploadUtils.CosXmlListener() {
            @Override
            public void start(COSXMLTask task) {

            }

            @Override
            public void progress(long progress, long max) {

            }

            @Override
            public void success(String url, Object object) {
                // The result is built on the UI thread. The local file named in the response is
                // deleted first, then one JSON object linking the source resourceId to the
                // uploaded fid, download URL and preview URL is returned under the "data" extra
                // with RESULT_OK.
                runOnUiThread(() -> {
                    FileCenteResourceResponseBean rb = (FileCenteResourceResponseBean) object;
                    File file = new File(rb.getLocalpath());
                    file.delete();
                    try {
                        JSONArray array = new JSONArray();
                        JSONObject extraObject = new JSONObject();
                        extraObject.put("resourceId", bean.getResourceId());
                        extraObject.put("paintFid", rb.getData().getFid());
                        extraObject.put("paintDownloadUrl", rb.getData().getDownloadUrl());
                        extraObject.put("paintViewUrl", rb.getData().getPreviewUrl());
                        array.put(extraObject);

                        Intent intent = new Intent();
                        intent.putExtra("data", array.toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fail(e);
                    }

                });
            }

            @Override
            public void fail(Throwable it) {
            }

            @Override
            public void complete() {
                // The progress dialog shown when saving started is dismissed here.
                runOnUiThread(() -> {
                    dismissdialog();
                });
            }
        });
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onSelectedText(boolean selected) {

    }

    @Override
    public void onEditText(boolean isNull, String text) {

    }

    /**
     * Each time the fragment reports a new modification, the undo and redo buttons are recomputed.
     */
    @Override
    public void onStartModified() {
        refreshUndoBtn();
    }

    @Override
    public void onSaved(Bitmap bt, Bitmap bt2, int rotation) {
        // The fragment's bitmap is merged with the saved bitmap bt, and the merged result replaces
        // bt. If no fragment is found, bt is written as it is.
        GraffitiImageFragment fragment = mAdapter.getItem(viewPager.getCurrentItem());
        if (fragment != null) {
            bt = ImageUtil.mergeBitmap(fragment.getBitmap(), bt);
        }
        FileOutputStream fos = null;
        try {
            // The file is named after the current time in milliseconds, for example
            // 1700000000000.png, inside the graffiti directory.
            File file = new File(FileUtil.getGraffitiFilePath() + File.separator + System.currentTimeMillis() + ".png");
            fos = new FileOutputStream(file);
            // Android ignores the quality argument for PNG, which is lossless, so 85 does not
            // change the output.
            bt.compress(Bitmap.CompressFormat.PNG, 85, fos);

            // The bitmap is recycled only when rotation is non-zero, and only after its pixels
            // have been written, so it must not be drawn after this point.
            if (rotation != 0) {
                bt.recycle();
            }
            uploadPic(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> {
                dismissdialog();
            });
        } finally {
            // The stream is closed whether or not writing succeeded.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(int i, String msg) {

    }
}
