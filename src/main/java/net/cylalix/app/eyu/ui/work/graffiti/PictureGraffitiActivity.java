/*
 * Shows one page per image passed in, where the user can draw on, erase, rotate, undo or redo
 * changes and save each picture, with a horizontal thumbnail strip below. TuYaAdapter keeps
 * fragmentList in step with the live pages, and curTuYaFragment tracks the page at
 * imagePagerIndex. Buttons send actions to that fragment, and the refresh methods redraw button
 * states from its answers. Leaving a page saves it if modified, and the complete button saves the
 * current page before closing. The fragment calls back through onSaveSuccess and onDeleteSuccess,
 * which reload the matching thumbnail.
 */
package net.cylalix.app.eyu.ui.work.graffiti;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.graffiti.bean.ImageFileInfo;
import net.cylalix.app.eyu.ui.work.graffiti.view.NoScrollViewPager;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.widget.HorizontalListView;

public class PictureGraffitiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener,
        PictureTuYaFragment.OnPaintActionListener {

    /**
     * Comes from the intent and is shared by the pager, the thumbnail adapter and the save
     * callbacks; positions in all three index into this list.
     */
    ArrayList<ImageFileInfo> pictureInfos;
    /**
     * Position of the page treated as current. It starts at the intent index and changes in
     * onPageSelected.
     */
    int imagePagerIndex = 0;
    /**
     * Live page fragments keyed by position. Entries are added in getItem and instantiateItem and
     * removed in destroyItem.
     */
    private SparseArray<PictureTuYaFragment> fragmentList = new SparseArray<PictureTuYaFragment>();

    //TITLE
    TextView btnComplete;
    ImageButton btnDelete;
    ImageButton btnTuYaBack, btnTuYaForward;

    //BOTTOM
    NoScrollViewPager tuyaViewPager;
    TextView pagerIndexTv;
    HorizontalListView bottomListView;

    //DRAWER
    ImageView btnRotate;
    ImageView btnPaint,btnEraser;
    /**
     * Starts true, so a page opens in paint mode.
     */
    boolean isCanPaint = true;
    private boolean isEraser=false;  //清除模式

    /**
     * The fragment all buttons act on. It is null-checked before use because instantiateItem and
     * onPageSelected may set it late or to null.
     */
    private PictureTuYaFragment curTuYaFragment;

    BottomGalleryAdapter bottomListAdapter;

    /**
     * The extra keys here must match the ones read in onCreate.
     */
    public static void launch(Context from, ArrayList<ImageFileInfo> pictureInfos, int imageIndex) {
        Intent intent = new Intent(from, PictureGraffitiActivity.class);
        intent.putExtra("StudentImageAnswerList", pictureInfos);
        intent.putExtra("imageIndex", imageIndex);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.graffiti_picture_tuya_activity);
        // The list must hold at least imageIndex + 1 items, because initViews reads that index at
        // once.
        pictureInfos = (ArrayList<ImageFileInfo>) getIntent().getSerializableExtra("StudentImageAnswerList");
        imagePagerIndex = getIntent().getIntExtra("imageIndex", 0);
        initViews();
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
        // Drops the fragment references held for pages.
        fragmentList.clear();
    }

    private void initViews() {

        btnDelete = (ImageButton) findViewById(R.id.btn_delete);
        btnTuYaBack = (ImageButton) findViewById(R.id.btn_back);
        btnTuYaForward = (ImageButton) findViewById(R.id.btn_forward);
        btnComplete = (TextView) findViewById(R.id.btn_complete);

        tuyaViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        pagerIndexTv = (TextView) findViewById(R.id.pager_index_tv);
        bottomListView = (HorizontalListView) findViewById(R.id.horizontallistview);

        btnRotate = (ImageView) findViewById(R.id.right_rotate);
        btnPaint = (ImageView) findViewById(R.id.right_paint);
        btnEraser=(ImageView)findViewById(R.id.right_eraser);


        btnDelete.setOnClickListener(this);
        btnTuYaBack.setOnClickListener(this);
        btnTuYaForward.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        btnRotate.setOnClickListener(this);
        btnPaint.setOnClickListener(this);
        tuyaViewPager.addOnPageChangeListener(this);
        bottomListView.setOnItemClickListener(this);
        btnEraser.setOnClickListener(this);


        // The starting fragment is created here rather than left to TuYaAdapter. That way
        // curTuYaFragment and the entry that refreshPaintBtn reads already exist before the pager
        // lays out. getItem then reuses this instance, unless the pager restores a saved page.
        curTuYaFragment = PictureTuYaFragment.newInstance(pictureInfos.get(imagePagerIndex), this);
        fragmentList.put(imagePagerIndex, curTuYaFragment);
        tuyaViewPager.setAdapter(new TuYaAdapter(getSupportFragmentManager()));
        tuyaViewPager.setCurrentItem(imagePagerIndex);

        bottomListAdapter = new BottomGalleryAdapter(this, pictureInfos);
        bottomListView.setAdapter(bottomListAdapter);
        refreshRotateBtn();
        refreshPaintBtn();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                // Undo runs only when the fragment reports strokes to undo. refreshUndoBtn then
                // re-enables or greys out both history buttons.
                if (curTuYaFragment != null && curTuYaFragment.isPictureGraffitied()) {
                    curTuYaFragment.undoTuYa();
                    refreshUndoBtn();
                }
                break;
            }
            case R.id.btn_delete: {
                if (curTuYaFragment != null) {
                    curTuYaFragment.deletePaint();
                }
                break;
            }
            case R.id.right_rotate: {
                if (curTuYaFragment != null) {
                    curTuYaFragment.rotatePicture();
                }
                refreshRotateBtn();
                break;
            }
            case R.id.right_paint: {
                // Flips paint mode. refreshPaintBtn sends the new state to the page and to the
                // pager.
                isCanPaint = isCanPaint ? false : true;
                refreshPaintBtn();
                // Switching painting off also resets the eraser icon and turns eraser mode off on
                // the current page, which relies on fragmentList holding an entry for
                // imagePagerIndex.
                if(!isCanPaint && btnEraser != null){
                    btnEraser.setBackgroundResource(R.drawable.btn_eraser_def);
                    fragmentList.get(imagePagerIndex).setEraserModel(false);
                }
                break;
            }
            case R.id.btn_forward: {
                if (curTuYaFragment != null && curTuYaFragment.isCanAntiUndo()) {
                    curTuYaFragment.antiUndoTuYa();
                    refreshUndoBtn();
                }
                break;
            }
            case R.id.btn_complete: {
                // Saves only when the picture changed, but closes the screen either way.
                if (curTuYaFragment != null && curTuYaFragment.isPictureModified()) {
                    curTuYaFragment.savaTuya();
                }
                finish();
                break;
            }
            case R.id.right_eraser:
                // Flips eraser mode and sends it to the current page through refreshEraserBtn.
                isEraser=isEraser?false:true;
                refreshEraserBtn();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void refreshEraserBtn(){
        if(isEraser){
            btnEraser.setBackgroundResource(R.drawable.btn_eraser_click);
        }else{
            btnEraser.setBackgroundResource(R.drawable.btn_eraser_def);
        }
        // There is no null check here, so an entry for imagePagerIndex must be present in
        // fragmentList.
        fragmentList.get(imagePagerIndex).setEraserModel(isEraser);
    }

    private void refreshPaintBtn() {
        if (isCanPaint) {
            btnPaint.setBackgroundResource(R.drawable.graffiti_right_panel_paint_se);
        } else {
            btnPaint.setBackgroundResource(R.drawable.graffiti_right_panel_paint);
        }
        // The pager's scroll flag follows paint mode: true while painting, false otherwise.
        tuyaViewPager.setNoScroll(isCanPaint);
        fragmentList.get(imagePagerIndex).setCanPaint(isCanPaint);

    }

    private void refreshRotateBtn() {
        // The rotate icon reflects the rotation flag stored on the ImageFileInfo, not on the
        // fragment, so it stays correct across page changes.
        if (pictureInfos.get(imagePagerIndex).isPictureRotate()) {
            btnRotate.setBackgroundResource(R.drawable.graffiti_right_panel_rotate_se);
        } else {
            btnRotate.setBackgroundResource(R.drawable.graffiti_right_panel_rotate);
        }
    }

    /**
     * Called after undo, redo and delete, and on page change. Each history button is enabled only
     * when the current fragment can undo or redo.
     */
    public void refreshUndoBtn() {
        if (curTuYaFragment != null) {
            if (curTuYaFragment.isPictureGraffitied()) {
                btnTuYaBack.setImageResource(R.drawable.graffiti_tuya_back_icon);
                btnTuYaBack.setEnabled(true);
            } else {
                btnTuYaBack.setImageResource(R.drawable.graffiti_tuya_back_icon_unable);
                btnTuYaBack.setEnabled(false);
            }
            if (curTuYaFragment.isCanAntiUndo()) {
                btnTuYaForward.setImageResource(R.drawable.graffiti_tuya_forward_icon);
                btnTuYaForward.setEnabled(true);
            } else {
                btnTuYaForward.setImageResource(R.drawable.graffiti_tuya_forward_icon_unable);
                btnTuYaForward.setEnabled(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Runs before imagePagerIndex changes, so the old position's highlight frame is hidden and
        // the new one shown.
        if (imagePagerIndex != position) {
            updateSingleRow(imagePagerIndex, View.INVISIBLE);
            updateSingleRow(position, View.VISIBLE);
        }
        imagePagerIndex = position;
        if (curTuYaFragment != null) {
            // The old fragment is saved only if it differs from the fragment now at the new
            // position and has changes, so reselecting the same page does not save.
            if (curTuYaFragment != fragmentList.get(imagePagerIndex) && curTuYaFragment.isPictureModified()) {
                curTuYaFragment.savaTuya();
            }
        }
        // May be null if the fragment for this position is not instantiated yet. instantiateItem
        // sets it later in that case.
        curTuYaFragment = fragmentList.get(imagePagerIndex);
        if (curTuYaFragment != null) {
            refreshPaintBtn();
            refreshUndoBtn();
            refreshRotateBtn();
        }
        // Scrolls the thumbnail strip so that the selected item comes into view.
        setListViewPos(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Jumps to the tapped page without animation, which triggers onPageSelected and its
        // save-and-refresh work.
        if (tuyaViewPager.getCurrentItem() != position) {
            tuyaViewPager.setCurrentItem(position, false);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onSaveSuccess(ImageFileInfo mPictureInfo) {
        for (int i = 0; i < pictureInfos.size(); i++) {
            ImageFileInfo temp = pictureInfos.get(i);
            // Matches the saved picture by both answerId and fileUrl, and only the first match is
            // refreshed. Both fields must be non-null on list items, since equals is called on
            // them.
            if (temp.getAnswerId().equals(mPictureInfo.getAnswerId()) && temp.getFileUrl().equals(mPictureInfo.getFileUrl())) {
                refreshListViewImage(i);
                break;
            }
        }
    }

    @Override
    public void onDeleteSuccess(ImageFileInfo mPictureInfo) {
        // A delete is handled like a save, by reloading its thumbnail. The undo buttons are also
        // refreshed because the fragment's history state may have changed.
        onSaveSuccess(mPictureInfo);
        refreshUndoBtn();
    }

    private void setListViewPos(int pos) {

        int startView = bottomListView.getFirstVisiblePosition();
        int endView = bottomListView.getLastVisiblePosition();
        Log.d("setListViewPos", "startView:" + startView + ",endView:" + endView + ",pos:" + pos);
        //可见范围未加载出来时 startView 或 endView 为 -1
        if (endView >= 0 && startView >= 0) {
            // Each thumbnail is treated as 60dp wide. If the target is at or before the first
            // visible item, say first 3 and pos 3, the offset is (3-3-1)*60dp = -60dp, one item
            // toward the start.
            if (pos <= startView) {
                bottomListView.scrollOffset((pos - startView - 1) * DisplayUtil.dip2px(this, 60));
            } else if (pos >= endView) {
                // If the target is at or after the last visible item, say last 7 and pos 7, the
                // offset is (7-7+1)*60dp = +60dp, one item toward the end.
                bottomListView.scrollOffset((pos - endView + 1) * DisplayUtil.dip2px(this, 60));
            }
        } else {
            // Before the strip has laid out, a target of 5 or more scrolls to two items before it.
            // For example, pos 6 gives (6-2)*60dp = 240dp.
            if (pos >= 5) {
                bottomListView.scrollTo((pos - 2) * DisplayUtil.dip2px(this, 60));
            }
        }
    }

    private void refreshListViewImage(int position) {
        int startView = bottomListView.getFirstVisiblePosition();
        int endView = bottomListView.getLastVisiblePosition();
        // Only visible rows have a child view. The child index is the adapter position minus the
        // first visible position, for example position 8 with first visible 5 gives child 2.
        if (position >= startView && position <= endView) {
            ImageView image_back = (ImageView) (bottomListView.getChildAt(position - startView).findViewById(R.id.image_back));
            ImageLoader.getInstance().displayGraffitiImage(pictureInfos.get(position), image_back,
                            EyuApplication.defaultGraffitiOptions(0), null);
        }
    }

    private void updateSingleRow(int position, int visibility) {
        int startView = bottomListView.getFirstVisiblePosition();
        int endView = bottomListView.getLastVisiblePosition();

        // Rows outside the visible range are skipped; getView sets their frame from
        // imagePagerIndex when they are next bound.
        if (position >= startView && position <= endView) {
            bottomListView.getChildAt(position - startView).findViewById(R.id.image_rectangle)
                    .setVisibility(visibility);
        }
    }


    /**
     * A state-saving pager adapter whose fragments are also tracked in fragmentList, so the
     * activity can reach the live fragment for any position.
     */
    private class TuYaAdapter extends FragmentStatePagerAdapter {

        public TuYaAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Reuses the fragment built in initViews for the start page, and builds others on
            // demand.
            PictureTuYaFragment fragment = fragmentList.get(position);

            if (fragment == null) {
                fragment = PictureTuYaFragment.newInstance(pictureInfos.get(position), PictureGraffitiActivity.this);
                fragmentList.put(position, fragment);
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment restored from saved state instead of one from
            // getItem, so the returned instance is what gets recorded.
            PictureTuYaFragment fragment = (PictureTuYaFragment) super.instantiateItem(container, position);
            fragmentList.put(position, fragment);
            // Fixes up curTuYaFragment when the current page's fragment arrives after
            // onPageSelected has already run.
            if (position == imagePagerIndex) {
                curTuYaFragment = fragment;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removing the entry keeps fragmentList limited to pages the pager still holds.
            fragmentList.remove(position);
        }

        @Override
        public int getCount() {
            // One page per picture, the same count as the thumbnail adapter.
            return pictureInfos.size();
        }
    }

    /**
     * 底部图片适配器
     */
    private class BottomGalleryAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<ImageFileInfo> data;
        DisplayImageOptions imageOptions;

        BottomGalleryAdapter(Context context, List<ImageFileInfo> data) {
            inflater = LayoutInflater.from(context);
            this.data = data;

            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            builder.showImageOnLoading(R.drawable.icon_photo_default);
            builder.showImageForEmptyUri(R.drawable.icon_photo_default);
            builder.showImageOnFail(R.drawable.icon_photo_default);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            imageOptions = builder.build();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; rows read their data straight from data.get(position).
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows are rebound fully, and the frame visibility is always set below, so no
            // stale highlight carries over.
            if (view == null) {
                view = inflater.inflate(R.layout.graffiti_tuya_bottom_image_item, parent, false);
            }
            ImageView image_back = (ImageView) view.findViewById(R.id.image_back);
            ImageView image_rectangle = (ImageView) view.findViewById(R.id.image_rectangle);

            ImageLoader.getInstance().displayGraffitiImage(data.get(position), image_back,
                    EyuApplication.defaultGraffitiOptions(0), null);

            // Only the row at imagePagerIndex shows its frame. onPageSelected then switches frames
            // directly on visible rows.
            if (position == imagePagerIndex) {
                image_rectangle.setVisibility(View.VISIBLE);
            } else {
                image_rectangle.setVisibility(View.INVISIBLE);
            }

            return view;
        }
    }

}
