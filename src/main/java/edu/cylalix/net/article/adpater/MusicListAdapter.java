/*
 * Binds each track row inside one music category. It shows the title and a check mark, and an
 * animated icon while the track is loading or playing. Taps on a row report the category index
 * given at construction together with the track's own index.
 */
package edu.cylalix.net.article.adpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.Music;
import edu.cylalix.net.article.tools.ViewHolder;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MusicListAdapter extends CommonAdapter<Music> {

    private OnItemClickListener onItemClickListener;
    /**
     * Category index in the outer list; it is reported as the parent in every click.
     */
    private int position;

    public MusicListAdapter(int position) {
        this.position = position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void fillData(ViewHolder holder, final int pos) {
        TextView musicName = (TextView) holder.getView(R.id.music_name);
        GifImageView play = (GifImageView) holder.getView(R.id.play);
        ImageView check = (ImageView) holder.getView(R.id.check);
        RelativeLayout container = (RelativeLayout) holder.getView(R.id.container);

        // dataList and context are inherited from CommonAdapter.
        Music music = dataList.get(pos);
        musicName.setText(music.getTitle());
        if (music.isCheck()) {
            check.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so the row does not
            // reflow.
            check.setVisibility(View.INVISIBLE);
        }

        if (music.isPreparing() || music.isPlaying()) {
            play.setVisibility(View.VISIBLE);
        } else {
            play.setVisibility(View.INVISIBLE);
        }

        try {
            // If both flags are set, the playing GIF is set second and replaces the loading one. A
            // decode failure is only logged, leaving the previous drawable.
            if (music.isPreparing()) {
                GifDrawable gifDrawable = new GifDrawable(context.getResources(), R.drawable.loading);
                play.setImageDrawable(gifDrawable);
            }
            if (music.isPlaying()) {
                GifDrawable gifDrawable = new GifDrawable(context.getResources(), R.drawable.music_playing);
                play.setImageDrawable(gifDrawable);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // pos is the track index within this category, and position is the category
                    // index.
                    onItemClickListener.click(position, pos);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void click(int parent, int child);
    }
}
