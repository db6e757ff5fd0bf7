/*
 * Lists the user's albums for picking one. Each row shows a cover image, the album name, and a
 * line giving the photo count and the visibility. Rows are recycled through a ViewHolder stored in
 * the view's tag, and setView fills them from mList by position.
 */
package net.cylalix.app.eyu.ui.spatial.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialAlbumBean;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class SpatialSelectAlbumAdapter extends ArchivesAutoLoadAdapter<SpatialAlbumBean> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<SpatialAlbumBean> mList;

    public SpatialSelectAlbumAdapter(Context context, List<SpatialAlbumBean> list) {
        super(context, list);
        mContext = context;
        // Kept alongside the list given to the superclass; setView reads rows through this
        // reference.
        mList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.spatial_select_album_item, null);
            holder = new ViewHolder();
            holder.iv_album = (ImageView) convertView.findViewById(R.id.iv_album);
            holder.tv_album_name = (TextView) convertView.findViewById(R.id.tv_album_name);
            holder.tv_album_desc = (TextView) convertView.findViewById(R.id.tv_album_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setView(holder, position);

        return convertView;
    }

    private void setView(ViewHolder holder, int position) {
        SpatialAlbumBean albumBean = mList.get(position);
        // Each bind reloads the cover, which replaces any image a recycled row was still showing;
        // the memory cache is skipped.
        GlideLoader.with(mContext).load(albumBean.cover_img).skipMemoryCache(true)
                .diskCacheStrategy(CacheStrategy.RESOURCE).dontAnimate()
                .into(holder.iv_album);
        holder.tv_album_name.setText(albumBean.name);
        // For num 12 and right "2" the line reads "12张  好友可见", meaning 12 photos, visible to
        // friends.
        holder.tv_album_desc.setText(albumBean.num + "张" + "  " + getVisiableStatus(albumBean.right));
    }

    class ViewHolder {
        ImageView iv_album;
        TextView tv_album_name;
        TextView tv_album_desc;
    }

    /**
     * Maps the visibility code: "2" means friends only, "3" means only me, and any other value
     * falls back to everyone. right must not be null, because equals is called on it.
     */
    private String getVisiableStatus(String right) {
        String vis = "所有人可见";
        if (right.equals("2")) {
            vis = "好友可见";
        } else if (right.equals("3")) {
            vis = "仅自己可见";
        }
        return vis;
    }
}
