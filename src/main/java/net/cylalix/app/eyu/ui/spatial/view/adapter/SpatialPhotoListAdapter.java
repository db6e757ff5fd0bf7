/*
 * Binds photo beans to grid cells: each cell is one ImageView filled by Universal Image Loader
 * from the bean's image address, using options from ArchivesUtil.
 */
package net.cylalix.app.eyu.ui.spatial.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.views.ArchivesUtil;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPhotoBean;

import java.util.List;

/** The photos of an album, one picture per grid cell. */
public class SpatialPhotoListAdapter extends BaseAdapter {
    private final Context context;
    private final List<SpatialPhotoBean> list;

    public SpatialPhotoListAdapter(Context context, List<SpatialPhotoBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so they stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled cell is handed in.
            convertView = LayoutInflater.from(context).inflate(R.layout.spatial_photo_list_item, parent, false);
        }
        // Runs on every bind, recycled cell or not, so a reused cell is pointed at this position's
        // image; the library loads it off the main thread.
        ImageLoader.getInstance().displayImage(list.get(position).image,
                (ImageView) convertView.findViewById(R.id.iv_photo), ArchivesUtil.defaultOptions());
        return convertView;
    }
}
