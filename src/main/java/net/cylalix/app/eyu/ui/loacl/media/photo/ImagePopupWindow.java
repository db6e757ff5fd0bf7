/*
 * Builds the folder chooser as a half-height drop-down list over the given folders. Each row shows
 * the folder's name, its item count, a cover loaded by Glide and a check mark for the open folder.
 * A tap moves the check mark and passes the folder to the activity if it implements FolderChange.
 * initPopupWindow must run before the window is shown, since it sets the content and the size.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.loacl.media.loadhelper.LocalMediaFolder;

import java.io.File;
import java.util.List;

/** The folder list of the media chooser; a tap on a folder tells the activity (FolderChange). */
public class ImagePopupWindow extends PopupWindow {

    public interface FolderChange {
        void onFolderItemInteraction(LocalMediaFolder item);
    }

    public void initPopupWindow(final Activity activity, final List<LocalMediaFolder> folders) {
        // Inflated without a parent, so the layout's own size is ignored and the size set below
        // applies.
        View root = LayoutInflater.from(activity).inflate(R.layout.picture_folder_window, null);
        ListView list = (ListView) root.findViewById(R.id.folder_list);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return folders.size();
            }

            @Override
            public Object getItem(int position) {
                return folders.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Rows are recycled, so the name, count and check mark are set again on each
                    // call.
                    convertView = LayoutInflater.from(activity).inflate(R.layout.picture_folder_item, parent, false);
                }
                LocalMediaFolder f = folders.get(position);
                ((TextView) convertView.findViewById(R.id.tv_folder_name)).setText(f.getName());
                ((TextView) convertView.findViewById(R.id.image_num)).setText("(" + f.getImages().size() + ")");
                convertView.findViewById(R.id.iv_folder_check).setVisibility(f.isChecked() ? View.VISIBLE : View.GONE);
                if (f.getFirstImagePath() != null) {
                    Glide.with(activity).load(new File(f.getFirstImagePath()))
                            .into((ImageView) convertView.findViewById(R.id.first_image));
                }
                return convertView;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exactly one folder is checked afterwards; the flags live on the caller's folder
                // objects, so the choice outlasts this window.
                for (LocalMediaFolder f : folders) {
                    f.setChecked(false);
                }
                folders.get(position).setChecked(true);
                // The window does not close here.
                if (activity instanceof FolderChange) {
                    ((FolderChange) activity).onFolderItemInteraction(folders.get(position));
                }
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(activity.getResources().getDisplayMetrics().heightPixels / 2);
        setFocusable(true);
        // Focusable, outside-touchable and given a background, so back or a tap outside closes it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
