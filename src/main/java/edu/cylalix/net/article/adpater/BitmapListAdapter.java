/*
 * Displays a list of bitmaps, one ImageView per row, and reports image taps by index. The adapter
 * keeps a reference to the caller's list. getItemCount and onBindViewHolder both read it directly,
 * so the caller must notify the adapter after changing that list. Tapping a row's image calls the
 * optional OnItemClickListener and then records the click with the analytics helper.
 */
package edu.cylalix.net.article.adpater;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.R;

import java.util.List;

public class BitmapListAdapter extends RecyclerView.Adapter<BitmapListAdapter.BitmapViewHolder> {

    private List<Bitmap> bitmaps;

    public interface OnItemClickListener {
        /**
         * position is the index into the bitmap list that the tapped row was bound with.
         */
        void clickItem(int position);
    }

    private OnItemClickListener itemClickListener;

    /**
     * The list is stored as given, so later edits by the caller show up on the next bind or count.
     */
    public BitmapListAdapter(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public BitmapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the view to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bitmap_list_item, parent, false);
        return new BitmapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BitmapViewHolder holder, final int position) {
        holder.image.setImageBitmap(bitmaps.get(position));
        // The click listener is replaced on every bind, so a recycled holder reports the position
        // of its latest bind.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // With no listener set, a tap is only recorded for analytics.
                if(itemClickListener!=null)
                    itemClickListener.clickItem(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    class BitmapViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public BitmapViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
