/*
 * Binds LocalMedia items into grid cells, loads each file with Glide, and marks a cell when its
 * item is in selectImages. A tap on a cell goes through toggle, which adds or removes the item
 * within maxSelectNum and reports the selection through onChange. The cell's mark is then
 * refreshed and onPictureClick is called. The selection lives only in this adapter, and
 * bindImagesData does not clear it.
 */
package net.cylalix.app.eyu.ui.loacl.media.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.loacl.media.loadhelper.LocalMedia;
import net.cylalix.app.eyu.ui.loacl.media.loadhelper.PictureMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Grid of the phone's pictures and videos; a tap on a cell picks it or puts it back, up to maxSelectNum. */
public class PictureImageGridAdapter extends RecyclerView.Adapter<PictureImageGridAdapter.ViewHolder> {
    private final Context context;
    private final int maxSelectNum;
    /**
     * Replaced, not copied, by bindImagesData, and never null.
     */
    private List<LocalMedia> images = new ArrayList<LocalMedia>();
    /**
     * The current picks in tap order; membership uses List.contains, so it rests on LocalMedia's
     * equals.
     */
    private final List<LocalMedia> selectImages = new ArrayList<LocalMedia>();
    private OnPhotoSelectChangedListener listener;

    public interface OnPhotoSelectChangedListener {
        void onTakePhoto();

        void onChange(List<LocalMedia> selectImages);

        void onPictureClick(LocalMedia media, int position);
    }

    public PictureImageGridAdapter(Context context, int maxSelectNum) {
        this.context = context;
        this.maxSelectNum = maxSelectNum;
    }

    public void setOnPhotoSelectChangedListener(OnPhotoSelectChangedListener listener) {
        this.listener = listener;
    }

    public void bindImagesData(List<LocalMedia> images) {
        // Null becomes an empty list, so getItemCount and binding never meet null.
        this.images = images == null ? new ArrayList<LocalMedia>() : images;
        notifyDataSetChanged();
    }

    public List<LocalMedia> getSelectedImages() {
        // Returns the live list, so a caller's changes alter the selection and show in the marks
        // at the next bind.
        return selectImages;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.picture_image_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LocalMedia media = images.get(position);
        // A cell counts as video when PictureMimeType maps its picture type to ofVideo().
        boolean video = PictureMimeType.isPictureType(media.getPictureType()) == PictureMimeType.ofVideo();
        holder.duration.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            // getDuration is divided by 1000 and shown as minutes and seconds, e.g. 125000 gives
            // 02:05. Minutes are not wrapped into hours, so 5400000 gives 90:00.
            long s = media.getDuration() / 1000;
            holder.duration.setText(String.format("%02d:%02d", s / 60, s % 60));
        }
        // Set on every bind because holders are recycled; otherwise a stale mark from another item
        // could show.
        holder.check.setSelected(selectImages.contains(media));
        Glide.with(context).load(new File(media.getPath()))
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.no_media))
                .into(holder.picture);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of toggle is ignored, so at the limit the mark is refreshed unchanged
                // and onPictureClick still fires.
                toggle(media);
                holder.check.setSelected(selectImages.contains(media));
                if (listener != null) {
                    // getAdapterPosition can be -1 (NO_POSITION) if the item has left the adapter
                    // since it was bound.
                    listener.onPictureClick(media, holder.getAdapterPosition());
                }
            }
        });
    }

    /** Picks the media or puts it back; past the limit a hint is shown and nothing changes. */
    public boolean toggle(LocalMedia media) {
        // A tap on a picked item always removes it, even when the limit is reached.
        if (selectImages.contains(media)) {
            selectImages.remove(media);
        } else if (selectImages.size() >= maxSelectNum) {
            Toast.makeText(context, context.getString(R.string.selector_reach_max_image_hint, maxSelectNum),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            selectImages.add(media);
        }
        if (listener != null) {
            // The listener receives the same live list, not a copy.
            listener.onChange(selectImages);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        View check;
        TextView duration;

        ViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.iv_picture);
            check = itemView.findViewById(R.id.check);
            duration = (TextView) itemView.findViewById(R.id.tv_duration);
        }
    }
}
