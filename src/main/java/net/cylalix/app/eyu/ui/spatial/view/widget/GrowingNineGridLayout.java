/*
 * Shows up to nine pictures or videos of a post in a grid inside this layout. setGridData sizes
 * the columns and cells from the item count, then attaches a new adapter that reads the shared
 * item list and cell sizes. Each cell is sized, loaded with Glide and given a play icon when it
 * has a video URL. A tap opens the video, or a preview screen of every image starting at the
 * tapped one. Cell sizes live in fields, so setGridData must run its sizing step before the
 * adapter draws.
 */
package net.cylalix.app.eyu.ui.spatial.view.widget;

import android.content.Context;
import android.text.TextUtils;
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
import net.cylalix.app.eyu.ui.growing.bean.NineGridBean;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;

/**
 *成长圈 图片
 */
public class GrowingNineGridLayout extends RelativeLayout
{
    /**
     * When true, cells in multi-item grids get a 78:111 height-to-width ratio instead of a square.
     */
    public boolean isRect = false;
    private Context mContext = null;// 上下文变量
    private MGridView mGridView;

    /**
     * Holds every item passed in, even past nine. The adapter shows at most nine, but a tap
     * previews the whole list.
     */
    private ArrayList<NineGridBean> mUrlList = new ArrayList<NineGridBean>();

    private int mGridWidth;// Gridview宽度（屏幕宽度）
    private float mOffsetPX;// 每个单元格之间的间距
    private float mOffsetDP = 5;// 每个单元格之间的间距 dp

    private float marginLeftDP = 61;
    private float marginRightDP = 16;

    /**
     * Written by initDefaultParams and again by setGridColum, and read by getView. Their values
     * depend on the item count of the last setGridData call.
     */
    private int mItemWidth;// 每个单元格宽度
    private int mItemHeight;// 每个单元格高度

    private static final int MAX_WIDTH_DP = 240;// 单张图允许的最大宽度
    private static final int MAX_HEIGHT_DP = 180;// 单张图允许的最大高度
    private MyGridAdapter mAdapter;

    /**
     * Picks which of the two image views in a cell is shown. canJump decides whether taps are
     * handled.
     */
    boolean isRoundImg = false;
    boolean canJump = true;

    public GrowingNineGridLayout(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    public GrowingNineGridLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    public GrowingNineGridLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * The sizes are computed before inflating, so they exist before any data arrives.
     */
    private void init()
    {
        initDefaultParams();
        LayoutInflater.from(mContext).inflate(R.layout.growing_nine_grid_layout, this);
        mGridView = (MGridView) findViewById(R.id.grid);
    }

    /**
     * The width is the full screen, less two cell gaps and the side margins, split three ways.
     * With a 1080 px screen, a 15 px gap and margins of 183 and 48 px, each cell is (1080 - 30 -
     * 183 - 48) / 3 = 273 px square.
     */
    private void initDefaultParams()
    {
        mGridWidth = DisplayUtil.getScreenWidth(mContext);
        mOffsetPX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mOffsetDP, mContext
                .getResources().getDisplayMetrics());

        int marginLeft = DisplayUtil.dip2px(mContext, marginLeftDP);
        int marginRight = DisplayUtil.dip2px(mContext, marginRightDP);

        mItemWidth = (int) ((mGridWidth - mOffsetPX * 2 - marginLeft - marginRight) / 3);
        mItemHeight = mItemWidth;
    }

    /**
     * For two or more items, the cell width is recomputed as in initDefaultParams. The grid width
     * is then set to fit whole cells and gaps, so fewer columns give a narrower grid.
     */
    private void setGridColum(int length)
    {
        if (length == 1)
        {
            mGridView.setNumColumns(1);

            // A single picture does not use the cell size for its image, because getWidthAndHeight
            // takes its own maximum size; the grid width goes back to the layout's full width.
            mItemWidth = DisplayUtil.dip2px(mContext, MAX_WIDTH_DP);
            mItemHeight = DisplayUtil.dip2px(mContext, MAX_HEIGHT_DP);
            ViewGroup.LayoutParams singleParms = mGridView.getLayoutParams();
            singleParms.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mGridView.setLayoutParams(singleParms);
        }
        else
        {
            int marginLeft = DisplayUtil.dip2px(mContext, marginLeftDP);
            int marginRight = DisplayUtil.dip2px(mContext, marginRightDP);

            mItemWidth = (int) ((mGridWidth - mOffsetPX * 2 - marginLeft - marginRight) / 3);

            if(isRect){
                // Integer math: a 273 px cell gives 273 * 78 / 111 = 191 px height.
                mItemHeight = mItemWidth * 78 /111;
            }else {
                mItemHeight = mItemWidth;
            }

            ViewGroup.LayoutParams gridParms = mGridView.getLayoutParams();
            // Two or four items use a 2×2 layout, e.g. 273 * 2 + 15 = 561 px wide. Every other
            // count, including 0 and 3, uses three columns, e.g. 273 * 3 + 30 = 849 px wide.
            if (length == 2 || length == 4)
            {
                mGridView.setNumColumns(2);
                gridParms.width = (int) (mItemWidth * 2 + mOffsetPX);
            }
            else
            {
                mGridView.setNumColumns(3);
                gridParms.width = (int) (mItemWidth * 3 + mOffsetPX * 2);
            }
            mGridView.setLayoutParams(gridParms);
        }

    }
    /**
     * data must not be null. Sizes are set before the adapter is created, so the first getView
     * calls use the new cell size. A new adapter is made on each call rather than refreshing the
     * old one.
     */
    public void setGridData(ArrayList<NineGridBean> data){
        setGridColum(data.size());
        mUrlList.clear();
        mUrlList.addAll(data);
        mAdapter = new MyGridAdapter(mContext);
        mGridView.setAdapter(mAdapter);
    }


    /**
     * 清除pic
     */
    public void clearPhoto()
    {
        // Refreshes only if an adapter exists. With the list empty, getCount returns 0 and the
        // grid shows nothing.
        mUrlList.clear();
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    class MyGridAdapter extends BaseAdapter{
        private Context context;
        private LayoutInflater inflater;

        public MyGridAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Caps the grid at nine cells. The ninth cell becomes the overflow counter when more
            // items exist.
            return mUrlList.size()<9?mUrlList.size():9;
        }

        @Override
        public Object getItem(int position) {
            return mUrlList.get(position);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard ViewHolder reuse. A recycled row keeps its earlier visibility and size, so
            // every branch below sets them again.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.spatial_nine_grid_item,null);
                holder.imageView = (ImageView)convertView.findViewById(R.id.img_item);
                holder.tvCountPlus = (TextView)convertView.findViewById(R.id.tv_count_plus);
                holder.roundImageView = (ImageView) convertView.findViewById(R.id.round_img_item);
                holder.playImg = (ImageView) convertView.findViewById(R.id.play_img);
                holder.playImgLayout = (RelativeLayout) convertView.findViewById(R.id.play_img_layout);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            int[] widthAndHeight ;
            // One item is sized from its own aspect ratio within 240×180 dp. More items use the
            // fixed cell size.
            if(getCount()==1){//一张图
                int maxWidth =  DensityUtil.dp2px(mContext, MAX_WIDTH_DP);
                int maxHeight =  DensityUtil.dp2px(mContext, MAX_HEIGHT_DP);
                widthAndHeight = getWidthAndHeight(maxWidth,maxHeight, position,true);
            }else{//超过一张图，九宫格
                // With more than nine items, the overlay on the ninth cell shows how many are
                // hidden. For example, 12 items shows "+3".
                if (mUrlList.size() > 9 && position == 8)
                {
                    holder.tvCountPlus.setLayoutParams(new FrameLayout.LayoutParams(mItemWidth, mItemHeight));
                    holder.tvCountPlus.setVisibility(View.VISIBLE);
                    holder.tvCountPlus.setText("+" + (mUrlList.size() - 9));
                    holder.tvCountPlus.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Resets the overlay, which a recycled view may have shown for an earlier
                    // position 8.
                    holder.tvCountPlus.setVisibility(View.GONE);
                }
                widthAndHeight = getWidthAndHeight(mItemWidth,mItemHeight, position,false);
            }

            // One params object sizes the image, the round image and the play-icon layer, so all
            // three line up exactly.
            FrameLayout.LayoutParams lP = new FrameLayout.LayoutParams(
                    widthAndHeight[0], widthAndHeight[1]);

            holder.imageView.setLayoutParams(lP);
            holder.roundImageView.setLayoutParams(lP);
            holder.playImgLayout.setLayoutParams(lP);

            if(isRoundImg){
                holder.roundImageView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                // The play icon marks cells whose item has a video URL. The thumbnail still comes
                // from imgUrl.
                holder.playImg.setVisibility(TextUtils.isEmpty(mUrlList.get(position).getVideoUrl()) ? View.GONE : View.VISIBLE);
                GlideLoader.with(mContext)
                        .load(mUrlList.get(position).imgUrl)
                        .into(holder.roundImageView);
                if(canJump){
                    holder.roundImageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v)
                        {
                            clickGridItem(position);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }

            } else {
                holder.roundImageView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.playImg.setVisibility(TextUtils.isEmpty(mUrlList.get(position).getVideoUrl()) ? View.GONE : View.VISIBLE);
                GlideLoader.with(mContext)
                        .load(mUrlList.get(position).imgUrl)
                        .into(holder.imageView);
                if(canJump){
                    holder.imageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v)
                        {
                            clickGridItem(position);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * A video item opens the video and stops there, so no preview list is built.
         */
        private void clickGridItem(int position) {
            Log.e("peng" , "onClick-----> position = " + position);
            ArrayList<String> imgList = new ArrayList<>();
            final String videoUrl = mUrlList.get(position).videoUrl;
            if (!TextUtil.isEmpty(videoUrl)){
                WorkExtraUtil.openVideo(context, videoUrl);
                return;
            }
            // Builds the preview list from all items, not just the nine shown. Each entry prefers
            // bigImgUrl and falls back to imgUrl. position still indexes the same item because the
            // order is kept.
            for(int i = 0;i <mUrlList.size(); i ++){
                String url = mUrlList.get(i).bigImgUrl;

                if (TextUtil.isEmpty(url)){
                    url = mUrlList.get(i).imgUrl;
                }
                imgList.add(url);
            }
            SpatialImagePreviewActivity.launch(context, imgList, position, mGridView);
        }

        /**
         * 单张图按原始宽高比缩放到最大宽高以内，多张图使用固定的正方形尺寸
         * @param maxWidth
         * @param maxHeight
         * @param position
         * @param isOnePhoto 单张还是多张
         * @return
         */
        private int[] getWidthAndHeight(float maxWidth,float maxHeight, int position, boolean isOnePhoto){
            // Returns {width, height} in pixels.
            int []widthAndHeight = new int[2];
            if(isOnePhoto){
                float wpx= mUrlList.get(position).width;
                float hpx= mUrlList.get(position).heigth;
                // A height of 0 or less means no size is known, so the full maximum box is used
                // and no division by zero happens.
                if (hpx>0){
                    float scale = wpx/hpx;
                    // The image is fitted inside the box while keeping its ratio. With a 720×540
                    // box, a 1000×500 image (scale 2) needs 1080 > 720 width, so it becomes
                    // 720×360. A 500×1000 image (scale 0.5) becomes 270×540.
                    if (maxHeight*scale<maxWidth){
                        widthAndHeight[0] = (int) (maxHeight * scale);
                        widthAndHeight[1] = (int) (maxHeight);
                    }else{
                        widthAndHeight[0] = (int) (maxWidth);
                        widthAndHeight[1] = (int) (maxWidth / scale);
                    }
                }else {//没有宽高信息时使用最大尺寸
                    widthAndHeight[0] = (int) (maxWidth);
                    widthAndHeight[1] = (int) (maxHeight);
                }
            }else{
                // For multi-item grids both sides come from maxWidth, so the cell is square
                // whatever maxHeight is.
                widthAndHeight[0] = (int) maxWidth;
                widthAndHeight[1] = (int) maxWidth;
            }
            return widthAndHeight;
        }

        class ViewHolder{
            ImageView imageView;
            ImageView roundImageView;
            TextView tvCountPlus;
            ImageView playImg;
            RelativeLayout playImgLayout;
        }
    }
}
