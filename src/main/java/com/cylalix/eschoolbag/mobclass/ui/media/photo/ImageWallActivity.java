/*
 * Lets the user pick up to limit images from the device's albums and returns the chosen paths as a
 * "select" list. Albums are loaded off the main thread, then initAlbum builds a merged all-images
 * album placed first, fills the folder list and shows that album in the grid through loadWall.
 * ImageWallAdapter holds the live selection, and the confirm button, back, preview and editing
 * results all read or replace it through getSelectData and setSelectData. Editing and camera
 * capture run in sub-activities whose results come back to onActivityResult, told apart by request
 * code.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.EditPicActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter.ImageFolderAdapter;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter.ImageWallAdapter;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.Album;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.ImageItem;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.ImageUtils;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.TimeImageComparator;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选图页面
 */
public class ImageWallActivity extends BaseActivity {

    /**
     * Static, so every instance shares it; each launch overwrites it in initParams, with 6 when
     * the caller passes no limit.
     */
    public static int limit = 6;
    private GridView gvImage;
    private Button btnPreview;
    /**
     * Paths of the album shown in the grid, so image i is grid item i + 1; the edit result under
     * request 400 inserts edited paths into this same list.
     */
    private List<String> mImages = new ArrayList<String>();
    private View viewTitle, viewBack, viewGrid, viewCover, viewBottom, viewEmpty;
    private ListView lvFolder;
    private TextView tvTitle, tvRight, tvFolder, tvEmpty;
    private ImageView ivEmpty;
    /**
     * Initial selection copied from the intent before the adapter exists; after that the adapter's
     * list is the live one, and the request 400 branch reassigns this field to it.
     */
    private ArrayList<String> selectData = new ArrayList<String>();

    private List<Album> mAllAlbums;
    /**
     * Album currently shown in the grid; initAlbum starts it as the merged all-images album.
     */
    private Album key;
    private ImageWallAdapter wallAdapter;
    private ImageFolderAdapter folderAdapter;
    /**
     * Index into mImages of the image last sent to EditPicActivity, read again when its edited
     * copy returns under request 400.
     */
    private int mCurrentSelectedPos = 0;
    /**
     * Passes the current selection and cap as the "select" and "limit" extras that initParams
     * reads back; the chosen paths come back to the caller's onActivityResult under the same
     * requestCode.
     */
    public static void launchForResult(Activity act, ArrayList<String> select, int limit,
                                       int requestCode) {
        Intent intent = new Intent(act, ImageWallActivity.class);
        intent.putStringArrayListExtra("select", select);
        intent.putExtra("limit", limit);
        act.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.media_image_activity);
    }


    @Override
    protected void initParams() {
        // A missing extra leaves selectData empty rather than null.
        List<String> temp = getIntent().getStringArrayListExtra("select");
        if (temp != null) {
            selectData.addAll(temp);
        }
        limit = getIntent().getIntExtra("limit", 6);

        // Drops Glide's in-memory cache on entry, and onDestroy drops it again on exit.
        Glide.get(mInstance).clearMemory();

    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        viewGrid = findViewById(R.id.layout_gridview);
        gvImage = (GridView) findViewById(R.id.gv_photo);
        viewCover = findViewById(R.id.view_lv_cover);
        lvFolder = (ListView) findViewById(R.id.lv_folder);
        viewBottom = findViewById(R.id.layout_bottom);
        tvFolder = (TextView) findViewById(R.id.tv_folder);
        btnPreview = (Button) findViewById(R.id.btn_preview);
        btnPreview.setVisibility(View.GONE);
        viewEmpty = findViewById(R.id.view_empty);
        ivEmpty = (ImageView) findViewById(R.id.iv_empty);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);

        tvTitle.setText(R.string.all_images);

        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Confirm returns the adapter's current selection with RESULT_OK and closes.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("select", wallAdapter.getSelectData());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        tvFolder.setEnabled(true);
        tvFolder.setClickable(true);
        tvFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the folder list by its current visibility.
                if (lvFolder.getVisibility() == View.VISIBLE) {
                    hideFolder();
                } else {
                    showFolder();
                }
            }
        });
        viewCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolder();
            }
        });
        viewCover.setVisibility(View.GONE);
        lvFolder.setVisibility(View.GONE);

        tvRight.setText(R.string.confirm);
        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreviewEditActivity.launchForResult(mInstance, wallAdapter.getSelectData(), 0, 300);
            }
        });
        gvImage.setFastScrollEnabled(false);

        // The adapter reads limit and selectData here, so initParams must already have filled
        // them.
        wallAdapter = new ImageWallAdapter(mInstance);
        wallAdapter.setLimit(limit);
        wallAdapter.setSelectData(selectData);
        wallAdapter.setOnItemCheckListener(new ImageWallAdapter.OnItemCheckListener() {
            @Override
            public void onCheck(List<String> selectData) {
                // Keeps the confirm label in step with the count: with 2 of 6 picked, the confirm2
                // format gets 2 and 6; at zero both buttons are disabled.
                if (selectData.size() > 0) {
                    tvRight.setText(String.format(getString(R.string.confirm2),
                            selectData.size(), limit));
                    tvRight.setEnabled(true);
                    btnPreview.setEnabled(true);
                } else {
                    tvRight.setText(R.string.confirm);
                    tvRight.setEnabled(false);
                    btnPreview.setEnabled(false);
                }
            }
        });
        gvImage.setAdapter(wallAdapter);
        gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid item 0 is the camera tile, which opens the camera from its own click;
                // images start at item 1, so image i is item i + 1.
                if (position == 0) {
                    return;
                }
                mCurrentSelectedPos = position - 1;
                Intent intent = new Intent();
                intent.setClass(mInstance, EditPicActivity.class);
                intent.putExtra("image", mImages.get(mCurrentSelectedPos));
                startActivityForResult(intent, 400);
            }
        });


        // Folder list positions match mAllAlbums, so position 0 is the merged album built in
        // initAlbum.
        lvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                folderAdapter.setSelectPosition(position);
                key = mAllAlbums.get(position);
                loadWall(key);
                hideFolder();
            }
        });

        // The empty view only shows when no albums were found; tapping it opens the camera under
        // request 1, whose result goes on to editing.
        viewEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mInstance, UseCameraActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        // Loading starts only after the adapter and listeners exist, because initAlbum fills them.
        loadImages();
    }

    private void loadImages() {
        // Album scanning runs in doInBackground, and onPostExecute hands the list to initAlbum on
        // the main thread.
        new AsyncTask<Void, Void, List<Album>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<Album> doInBackground(Void... params) {
                return ImageUtils.getAlbums(ImageWallActivity.this);
            }

            @Override
            protected void onPostExecute(List<Album> result) {
                super.onPostExecute(result);
                initAlbum(result);
            }
        }.execute();
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.titleHeight(mInstance, viewTitle);
        ViewUtil.font(mInstance, 34, tvTitle);
        ViewUtil.font(mInstance, 32, tvRight);

        // One scaled spacing value serves as all four grid margins and both cell gaps.
        int x = ViewUtil.x(mInstance, 6);
        ViewUtil.margins_x(mInstance, x, x, x, x, gvImage);
        gvImage.setHorizontalSpacing(x);
        gvImage.setVerticalSpacing(x);

        ViewUtil.size_y(mInstance, 0, 84 * 5, lvFolder);
        ViewUtil.size_y(mInstance, 0, 100, viewBottom);
        ViewUtil.font(mInstance, 28, btnPreview);
        ViewUtil.font(mInstance, 28, tvFolder);

        ViewUtil.size_y(mInstance, 106, 90, ivEmpty);
        ViewUtil.font(mInstance, 28, tvEmpty);
        ViewUtil.margins_y(mInstance, 0, 20, 0, 0, tvEmpty);
    }

    @Override
    protected void myFinish() {
        // Finishing goes through onBackPressed so that the selection is still returned.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Glide.get(mInstance).clearMemory();
    }

    /**
     * Replaces mImages with the album's list and hands that list to the adapter, so grid positions
     * and mImages indices stay aligned.
     */
    private void loadWall(Album floder) {
        tvFolder.setText(floder.getName());
        mImages = floder.getImages2();
        wallAdapter.setData(mImages);
    }

    private void loadFloder() {
        folderAdapter = new ImageFolderAdapter(mInstance);
        folderAdapter.setData(mAllAlbums);
        lvFolder.setAdapter(folderAdapter);

        // Caps the list at four rows: with 7 albums it is sized for 180 * 4 = 720 units, with 2
        // albums for 360.
        int h = 0;
        if (mAllAlbums.size() <= 4)
            h = mAllAlbums.size();
        else
            h = 4;
        ViewUtil.size_y(mInstance, 0, 180 * h, lvFolder);
    }

    private void showFolder() {
        // Nothing to show before loading finishes or when no albums exist.
        if (mAllAlbums == null || mAllAlbums.isEmpty()) return;

        int height = gvImage.getMeasuredHeight();

        int h = 0;
        if (mAllAlbums.size() <= 4)
            h = mAllAlbums.size();
        else
            h = 4;
        h = ViewUtil.y(mInstance, 180 * h);

        // The list starts one full list height below its place and the cover starts transparent;
        // both then animate over 200 ms to resting position and full opacity.
        int listheight = h * 1;
        ObjectAnimator tranY = ObjectAnimator.ofFloat(lvFolder, "translationY", listheight, 0);
        tranY.setDuration(200);
        tranY.setInterpolator(new LinearInterpolator());

        ObjectAnimator alpha = ObjectAnimator.ofFloat(viewCover, "alpha", 0, 1);
        alpha.setDuration(200);
        alpha.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(tranY, alpha);
        lvFolder.setTranslationY(listheight);
        viewCover.setAlpha(0f);
        lvFolder.setVisibility(View.VISIBLE);
        viewCover.setVisibility(View.VISIBLE);
        animatorSet.start();
    }

    private void hideFolder() {
        int height = gvImage.getMeasuredHeight();

        int h = 0;
        if (mAllAlbums.size() > 4)
            h = 4;
        else
            h = mAllAlbums.size();
        h = ViewUtil.y(mInstance, 180 * h);
        int listHeight = 1 * h;
        // Reverse of showFolder: the list slides down by its height while the cover fades out, and
        // both stay VISIBLE until onAnimationEnd sets them GONE, so the motion can be seen.
        ObjectAnimator tranY = ObjectAnimator.ofFloat(lvFolder, "translationY", 0, listHeight);
        tranY.setDuration(200);
        tranY.setInterpolator(new LinearInterpolator());

        ObjectAnimator alpha = ObjectAnimator.ofFloat(viewCover, "alpha", 1, 0);
        alpha.setDuration(200);
        alpha.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(tranY, alpha);
        lvFolder.setTranslationY(listHeight);
        viewCover.setAlpha(1f);
        lvFolder.setVisibility(View.VISIBLE);
        viewCover.setVisibility(View.VISIBLE);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lvFolder.setVisibility(View.GONE);
                viewCover.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Back still returns RESULT_OK with the current selection, so leaving this screen keeps the
     * picks.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("select", wallAdapter.getSelectData());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initAlbum(List<Album> result) {
        // With no albums the grid and bottom bar hide and the empty view, which opens the camera,
        // is shown.
        if (result == null || result.isEmpty()) {
            viewGrid.setVisibility(View.GONE);
            viewBottom.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
        } else {
            viewGrid.setVisibility(View.VISIBLE);
            viewBottom.setVisibility(View.VISIBLE);
            viewEmpty.setVisibility(View.GONE);
            log("result initAlbum1");
            List<Album> albums = result;

            // Merged album with id "-1" that holds every album's images sorted with
            // TimeImageComparator; each source album's own list is sorted the same way in the
            // loop.
            Album allAlbum = new Album();
            allAlbum.setId("-1");
            allAlbum.setName(getString(R.string.all_album));
            allAlbum.setCheck(true);
            List<ImageItem> imageItems = new ArrayList<ImageItem>();
            for (int i = 0; i < albums.size(); i++) {
                Album album = albums.get(i);
                imageItems.addAll(album.getImages());
                Collections.sort(album.getImages(), new TimeImageComparator());
            }
            Collections.sort(imageItems, new TimeImageComparator());
            allAlbum.addImage(imageItems);
            key = allAlbum;

            // The merged album goes first and the scanned albums follow in reversed order, so
            // folder position 0 is always the merged album.
            mAllAlbums = new ArrayList<Album>();
            mAllAlbums.add(allAlbum);
            Collections.reverse(albums);//逆序排列
            mAllAlbums.addAll(albums);

            if (albums.isEmpty()) {
                viewBottom.setVisibility(View.GONE);
            }

            // The grid opens on the merged album.
            loadWall(key);
            loadFloder();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other result code is ignored, leaving the selection and the grid unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Requests 100 and 300 both return a full selection that replaces the adapter's, and
            // they refresh the confirm and preview buttons as onCheck does.
            if (requestCode == 100) {
                ArrayList<String> selectData = intent.getStringArrayListExtra(
                        "select");
                wallAdapter.setSelectData(selectData);
                if (selectData.size() > 0) {
                    tvRight.setText(String.format(getString(R.string.confirm2),
                            selectData.size(), limit));
                    tvRight.setEnabled(true);
                    btnPreview.setEnabled(true);
                } else {
                    tvRight.setText(R.string.confirm);
                    tvRight.setEnabled(false);
                    btnPreview.setEnabled(false);
                }
            } else if (requestCode == 1) {
                // A fresh camera shot goes straight to EditPicActivity, and its result returns
                // under request 500.
                String imagePath = intent.getStringExtra(UseCameraActivity.IMAGE_PATH);
                Intent intent1 = new Intent();
                intent1.setClass(mInstance, EditPicActivity.class);
                intent1.putExtra("image", imagePath);
                startActivityForResult(intent1, 500);

            } else if (requestCode == 300) {
                ArrayList<String> selectData = intent.getStringArrayListExtra("select");
                wallAdapter.setSelectData(selectData);
                if (selectData.size() > 0) {
                    tvRight.setText(String.format(getString(R.string.confirm2), selectData.size(), limit));
                    tvRight.setEnabled(true);
                    btnPreview.setEnabled(true);
                } else {
                    tvRight.setText(R.string.confirm);
                    tvRight.setEnabled(false);
                    btnPreview.setEnabled(false);
                }
            } else if (requestCode == 400) {
                Log.i("eee", "requestCode == 400   mCurrentSelectedPos:" + mCurrentSelectedPos);
                try {
                    String editpic = intent.getStringExtra("image");
                    Log.i("eee", "editpic == " + editpic);
                    if (null != editpic && mImages != null) {

                        // Selected entries equal to the original path are swapped for the edited
                        // path, and then the edited path is inserted at the same index, pushing
                        // the original down one place. Example: mImages [a, b, c] at index 1 with
                        // edited b2 gives [a, b2, b, c], and selection [b] becomes [b2].
                        selectData = wallAdapter.getSelectData();
                        Log.i("eee", "selectData:" + selectData.toString());
                        for (int i = 0; i < selectData.size(); i++) {
                            if (selectData.get(i).equals(mImages.get(mCurrentSelectedPos))) {
                                selectData.set(i, editpic);
                            }
                        }
                        mImages.add(mCurrentSelectedPos, editpic);
                        Log.i("eee", selectData.toString());
                    }
                    wallAdapter.setData(mImages);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 500) {
                Log.i("eee", "requestCode == 500   mCurrentSelectedPos:" + mCurrentSelectedPos);
                try {
                    String imagePath = intent.getStringExtra("image");
                    Log.i("eee", "imagePath == " + imagePath);

                    // The edited shot is appended to the selection, and the activity finishes at
                    // once with "source" set to 1, skipping the confirm step.
                    ArrayList<String> select = wallAdapter.getSelectData();
                    select.add(imagePath);

                    Intent intent2 = new Intent();
                    intent2.putStringArrayListExtra("select", select);
                    intent2.putExtra("source", 1);
                    setResult(RESULT_OK, intent2);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
