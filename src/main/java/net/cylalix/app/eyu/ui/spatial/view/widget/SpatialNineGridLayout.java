/*
 * Shows up to nine post images in a grid inflated from a layout, sized to the screen width. A
 * caller passes images through one of the setPhotoAndGridColumn overloads, each of which picks the
 * column count and item size through setGridColum, copies the images into mUrlList and attaches a
 * new MyGridAdapter. The adapter reads the shared fields mUrlList, mItemWidth, mItemHeight,
 * isRoundImg and canJump each time it builds a cell. Because of this, sizing and flags must be set
 * before the adapter is attached. Tapping a cell opens SpatialImagePreviewActivity with the full
 * image list.
 */
package net.cylalix.app.eyu.ui.spatial.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.MGridView;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialImgBean;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;

public class SpatialNineGridLayout extends RelativeLayout
{
    /**
     * Kept so that sizing and image loading can reach resources and display metrics after
     * construction.
     */
    private Context mContext = null;
    private MGridView mGridView;
    private MyGridAdapter mAdapter;
    /**
     * Every image passed to the last setPhotoAndGridColumn call; the adapter shows at most the
     * first nine, while the click handler sends all of them to the preview.
     */
    private ArrayList<SpatialImgBean> mUrlList = new ArrayList<>();

    private float mOffsetDP = 2.0f; // 默认边距2dp
    /**
     * Pixel form of mOffsetDP. It is computed only in initDefaultParams, for example 2dp at
     * density 3 gives 6px.
     */
    private float mOffsetPX; // 边距px值
    /**
     * Defaults to the screen width. setGridWidth only changes it for sizing done afterwards by
     * setGridColum.
     */
    private int mGridWidth; // 需要设置成9宫格的宽度
    private int mItemWidth; // 每个item的宽度px值
    private int mItemHeight;  //每个item的高度px值

    /**
     * When true, the adapter loads into the round image view and hides the plain one.
     */
    boolean isRoundImg = false;

    /**
     * When false, the adapter attaches no click listener, so cells do not open the preview.
     */
    boolean canJump = true;
    /**
     * Only read in setGridColum, so it must be set before the column count is chosen. Rect cells
     * are 78/111 of the width in height.
     */
    public boolean isRect = false; //9宫格可以设置成长方形

    public SpatialNineGridLayout(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    public SpatialNineGridLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();

    }

    public SpatialNineGridLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * The default sizes are computed before inflation, so the fields already hold usable values
     * before any images are set.
     */
    private void init()
    {
        initDefaultParams();
        LayoutInflater.from(mContext).inflate(R.layout.spatial_nine_grid_layout, this);
        mGridView = (MGridView)findViewById(R.id.grid);
    }

    private void initDefaultParams()
    {
        // With a 1080px screen and a 6px offset, the three-column item width is (1080 - 12) / 3 =
        // 356.
        mGridWidth = DisplayUtil.getScreenWidth(mContext);
        mOffsetPX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mOffsetDP, mContext.getResources()
                .getDisplayMetrics());
        //满足屏幕适配
        mItemWidth = (int) ((mGridWidth - 2 * mOffsetPX) / 3.0f);
        // Default cells are square. setGridColum replaces both values once images are set.
        mItemHeight = mItemWidth;
    }

    // 设置显示
    private void setGridColum(int size)
    {
        if (size == 1)
        {
            mGridView.setNumColumns(1);
            mItemWidth = mGridWidth;
            mItemHeight = DisplayUtil.dip2px(mContext, 350);
        } else if (size == 2)
        {
            mGridView.setNumColumns(2);
            // For example, a width of 1080 with a 6px gap gives (1080 - 6) / 2 = 537. With isRect
            // the height becomes 537 * 78 / 111 = 377 by integer division.
            mItemWidth = (int) ((mGridWidth - 1 * mOffsetPX) / 2.0f);
            if(isRect) {
                mItemHeight = mItemWidth*78/111;
            }else {
                mItemHeight = mItemWidth;
            }
        } else
        {
            mGridView.setNumColumns(3);
            mItemWidth = (int) ((mGridWidth - 2 * mOffsetPX) / 3.0f);
            if(isRect) {
                mItemHeight = mItemWidth*78/111;
            }else {
                mItemHeight = mItemWidth;
            }
        }
    }

    public void setGridWidth(int gridWidth)
    {
        mGridWidth = gridWidth;
    }

    public void setOffset(float offsetDP)
    {
        mOffsetDP = offsetDP;
    }

    /**
     * The column layout follows the size of thumbUrlList, but the cells come from urlList, so the
     * two lists are expected to match in length.
     */
    public void setPhotoAndGridColumn(ArrayList<SpatialImgBean> thumbUrlList,
                                      ArrayList<SpatialImgBean> urlList)
    {
        setGridColum(thumbUrlList.size());

        mUrlList.clear();
        mUrlList.addAll(urlList);
        mAdapter = new MyGridAdapter(mContext);
        mGridView.setAdapter(mAdapter);
    }

    public void setPhotoAndGridColumn(ArrayList<SpatialImgBean> thumbUrlList,
                                      ArrayList<SpatialImgBean> urlList, boolean isRound)
    {
        setGridColum(thumbUrlList.size());
        this.isRoundImg = isRound;

        mUrlList.clear();
        mUrlList.addAll(urlList);
        mAdapter = new MyGridAdapter(mContext);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Maps gridColumn 1 to one column and 2 to two columns. Any other value is passed as 6, which
     * lands in the three-column branch of setGridColum.
     */
    public void setPhotoAndGridColumn(int gridColumn, ArrayList<SpatialImgBean> urlList, boolean isRound)
    {
        isRoundImg = isRound;
        if(gridColumn == 1){
            setGridColum(1);
        }else if (gridColumn == 2){
            setGridColum(2);
        }else {
            setGridColum(6);
        }


        mUrlList.clear();
        mUrlList.addAll(urlList);
        mAdapter = new MyGridAdapter(mContext);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Stores isRect before setGridColum runs, so the rectangular height is applied to this layout.
     */
    public void setPhotoAndGridColumn(int gridColumn, ArrayList<SpatialImgBean> urlList, boolean isRound,boolean isRect)
    {
        isRoundImg = isRound;
        this.isRect = isRect;

        if(gridColumn == 1){
            setGridColum(1);
        }else if (gridColumn == 2){
            setGridColum(2);
        }else {
            setGridColum(6);
        }

        mUrlList.clear();
        mUrlList.addAll(urlList);
        mAdapter = new MyGridAdapter(mContext);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Stores all three flags before sizing and attaching the adapter, so the new cells read the
     * new values.
     */
    public void setPhotoAndGridColumn(int gridColumn, ArrayList<SpatialImgBean> urlList, boolean isRound,boolean isRect,boolean canJump)
    {
        isRoundImg = isRound;
        this.isRect = isRect;
        this.canJump = canJump;

        if(gridColumn == 1){
            setGridColum(1);
        }else if (gridColumn == 2){
            setGridColum(2);
        }else {
            setGridColum(6);
        }

        mUrlList.clear();
        mUrlList.addAll(urlList);
        mAdapter = new MyGridAdapter(mContext);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Empties the list and tells the current adapter, whose count then drops to zero. Before any
     * adapter is attached, only the list is cleared.
     */
    public void clearPhoto()
    {
        // 清空图片列表
        mUrlList.clear();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }


    /**
     * Inner adapter that reads the outer layout's list and sizes directly, so it does not hold a
     * copy of the data.
     */
    class MyGridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public MyGridAdapter(Context context)
        {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        public int getCount()
        {
            // Capped at nine, so a list of 12 shows 9 cells.
            return mUrlList.size() < 9 ? mUrlList.size() : 9; // 最多显示9张
        }

        public Object getItem(int position)
        {
            return mUrlList.get(position);
        }

        /**
         * The position doubles as the id, since the items carry no id of their own.
         */
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Reuses a recycled cell through the ViewHolder tag. It then sizes the cell, shows the
         * "+N" overlay when needed, loads the image into the round or plain view, and attaches the
         * preview click handler.
         */
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.spatial_nine_grid_item, null);
                holder.imageView = ((ImageView)convertView.findViewById(R.id.img_item));
                holder.tvCountPlus = ((TextView)convertView.findViewById(R.id.tv_count_plus));
                holder.roundImageView = ((ImageView) convertView.findViewById(R.id.round_img_item));

                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            
            //单张图，自适应大小
            if (getCount() == 1){
                float h = mUrlList.get(position).src_h;
                float w = mUrlList.get(position).src_w;
                if (h > 260){
                    // For example, src 390 wide by 520 high becomes 390 / 520 * 260 = 195 wide by
                    // 260 high before conversion.
                    w = (float) w/h * 260;
                    h = 260;
                }
                h = DisplayUtil.dip2px(mContext,h);
                w = DisplayUtil.dip2px(mContext,w);

                // The second cap scales the height by the same ratio, so the image stays within
                // the grid width without distortion.
                if (w > mGridWidth){
                    h = (float) h/w * mGridWidth;
                    w = mGridWidth;
                }

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)w, (int)h);
                holder.imageView.setLayoutParams(lp);
                holder.roundImageView.setLayoutParams(new FrameLayout.LayoutParams((int)w, (int)h));
            }else {
                // The ninth cell of a list longer than nine gets an overlay of the same size with
                // the hidden count. For example, 12 images show "+3".
                if (mUrlList.size()>9 && position == 8){
                    FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(mItemWidth, mItemHeight);
                    holder.tvCountPlus.setLayoutParams(llp);
                    holder.tvCountPlus.setVisibility(View.VISIBLE);
                    holder.tvCountPlus.setText("+"+(mUrlList.size()-9));
                    holder.tvCountPlus.setVisibility(View.VISIBLE);
                }else {
                    // Hidden on every other cell, because recycled views may still carry the
                    // overlay from an earlier position.
                    holder.tvCountPlus.setVisibility(View.GONE);
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mItemWidth, mItemHeight);
                holder.imageView.setLayoutParams(lp);
                holder.roundImageView.setLayoutParams(new FrameLayout.LayoutParams(mItemWidth, mItemHeight));
            }

            if (isRoundImg){
                holder.roundImageView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                // Both views get their size each time, and only the visible one gets the image, so
                // switching isRoundImg between calls still gives the right view.
                GlideLoader.with(mContext).load(mUrlList.get(position).src).into(holder.roundImageView);

                if(canJump) {
                    holder.roundImageView.setOnClickListener(new OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            Log.e("SpatialNineGrid", "onClick-----> position = " + position);

                            // The list is built at click time from all of mUrlList, not just the
                            // nine shown. That way the clicked position indexes the same entry in
                            // the preview.
                            ArrayList<String> imgList = new ArrayList<>();
                            for (int i = 0; i < mUrlList.size(); i++) {
                                String bigUrl = mUrlList.get(i).bigSrc;
                                // Falls back to the thumbnail source when no large URL is present,
                                // so every position has an entry.
                                if (TextUtil.isEmpty(bigUrl)) {
                                    bigUrl = mUrlList.get(i).src;
                                }
                                imgList.add(bigUrl);
                            }

                            // The grid view is passed along with the list and the clicked
                            // position.
                            SpatialImagePreviewActivity.launch(context, imgList, position, mGridView);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                }
            }else {
                holder.roundImageView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                GlideLoader.with(mContext).load(mUrlList.get(position).src).into(holder.imageView);

                if(canJump) {
                    holder.imageView.setOnClickListener(new OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            Log.e("SpatialNineGrid", "onClick-----> position = " + position);

                            ArrayList<String> imgList = new ArrayList<>();
                            for (int i = 0; i < mUrlList.size(); i++) {
                                String bigUrl = mUrlList.get(i).bigSrc;
                                if (TextUtil.isEmpty(bigUrl)) {
                                    bigUrl = mUrlList.get(i).src;
                                }
                                imgList.add(bigUrl);
                            }
                            SpatialImagePreviewActivity.launch(context, imgList, position, mGridView);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                }
            }

            return convertView;
        }

        /**
         * Caches the three child views of a cell, so a recycled cell needs no further lookups.
         */
        class ViewHolder {
            ImageView imageView;
            ImageView roundImageView; //圆角图片
            TextView tvCountPlus;
        }

    }
}
