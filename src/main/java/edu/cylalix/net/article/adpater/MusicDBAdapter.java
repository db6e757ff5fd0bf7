/*
 * Lists music categories, each row with its name, track count, a selection mark, a playing
 * animation and a nested non-scrolling list of the category's tracks. The selection mark and the
 * animation show only while the row is collapsed, except that a selected first row keeps its mark.
 * Every bind builds a fresh MusicListAdapter for the nested list. That adapter carries the
 * category index, so track taps come back as a (category, track) pair through
 * ItemClick.doInnerItemClick. Taps on the header area go to doClick with the nested list view;
 * expand, check and playing state live on the model objects and take effect on the next bind.
 */
package edu.cylalix.net.article.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.MusicCategory;
import edu.cylalix.net.article.widget.NoScrollListView;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 为收听分类创建适配器
 */
public class MusicDBAdapter extends RecyclerView.Adapter<MusicDBAdapter.MusicViewHolder> {
    /**
     * The list is held by reference and may be null, which gives zero rows.
     */
    private List<MusicCategory> catalogs;
    private Context context;
    private ItemClick itemClick;

    public MusicDBAdapter(List<MusicCategory> catalogs, Context context) {
        this.catalogs = catalogs;
        this.context = context;
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_music_db_item, parent,
                false);
        return new MusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, final int position) {
        MusicCategory catalog = catalogs.get(position);
        holder.musicTypeName.setText(catalog.getCategory_name());
        // The count is formatted into the music_num string, then hidden when it is zero.
        holder.musicNum.setText(context.getString(R.string.music_num, catalog.getCategory_music_count()));

        if (catalog.getCategory_music_count() == 0) {
            holder.musicNum.setVisibility(View.GONE);
        } else {
            holder.musicNum.setVisibility(View.VISIBLE);
        }

        // The nested track list is visible only while the category is expanded.
        if (catalog.isExpand()) {
            holder.list.setVisibility(View.VISIBLE);
        } else {
            holder.list.setVisibility(View.GONE);
        }

        // Mark rule: a selected first row always shows the mark. Any other row shows it only when
        // it is checked and collapsed. For example, a row at position 2 with check true and expand
        // true hides the mark.
        if (position == 0 && catalog.isHeadSelected()) {
            holder.checkedImg.setVisibility(View.VISIBLE);
        } else {
            if (catalog.isCheck()) {
                if (!catalog.isExpand()) {
                    holder.checkedImg.setVisibility(View.VISIBLE);
                } else {
                    holder.checkedImg.setVisibility(View.GONE);
                }
            } else {
                holder.checkedImg.setVisibility(View.GONE);
            }
        }

        try {
            // A new GIF is decoded from the resource on every bind. If decoding throws, the error
            // is logged and the view keeps whatever drawable it had.
            GifDrawable gifDrawable = new GifDrawable(context.getResources(), R.drawable.music_playing);
            holder.play.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The playing animation follows the same collapsed-only rule as the mark, without the
        // first-row exception.
        if (catalog.isPlaying()) {
            if (!catalog.isExpand()) {
                holder.play.setVisibility(View.VISIBLE);
            } else {
                holder.play.setVisibility(View.GONE);
            }
        } else {
            holder.play.setVisibility(View.GONE);
        }


        // The bind position is passed in so that the nested adapter reports it as the parent index
        // of each track tap.
        MusicListAdapter adapter = new MusicListAdapter(position);
        adapter.initAdapter(context, R.layout.adapter_music_item, catalog.getCategory_music_list());
        adapter.setOnItemClickListener(new MusicListAdapter.OnItemClickListener() {
            @Override
            public void click(int parent, int child) {
                if (itemClick != null) {
                    itemClick.doInnerItemClick(parent, child);
                }
            }
        });
        // A new adapter is set on every bind, which replaces any nested adapter left from the
        // row's previous item.
        holder.list.setAdapter(adapter);

        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null) {
                    // Reports the bind-time position together with the nested list view of this
                    // row.
                    itemClick.doClick(position, holder.list);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return catalogs == null ? 0 : catalogs.size();
    }

    /**
     * Caches the row's child views once per inflated row.
     */
    class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView musicTypeName;
        public TextView musicNum;
        public ImageView checkedImg;
        public GifImageView play;
        public NoScrollListView list;
        public RelativeLayout clickArea;

        public MusicViewHolder(View itemView) {
            super(itemView);
            musicTypeName = (TextView) itemView.findViewById(R.id.music_type_name);
            musicNum = (TextView) itemView.findViewById(R.id.music_num);
            checkedImg = (ImageView) itemView.findViewById(R.id.check_img);
            play = (GifImageView) itemView.findViewById(R.id.play);
            list = (NoScrollListView) itemView.findViewById(R.id.list);
            clickArea = (RelativeLayout) itemView.findViewById(R.id.click_area);
        }
    }

    /**
     * doClick handles a tap on a category header; doInnerItemClick handles a track tap as
     * (category index, track index).
     */
    public interface ItemClick {
        void doClick(int position, View view);

        void doInnerItemClick(int parent, int child);
    }
}
