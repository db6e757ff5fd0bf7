/*
 * Uses the platform single-choice row layout and lets ArrayAdapter inflate and recycle the rows.
 * Each row's text is replaced by the last path segment of the folder path, and its check mark
 * comes from comparing the full path with the folder given to the constructor.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.io.File;
import java.util.List;

/**
 * Photo folders of the gallery sheet: each row shows the folder's name, the current folder is checked.
 */
public class GalleryFolderAdapter extends ArrayAdapter<String> {
    private final String folder;

    public GalleryFolderAdapter(Context context, List<String> folders, String folder) {
        super(context, android.R.layout.simple_list_item_single_choice, folders);
        this.folder = folder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        String path = getItem(position);
        view.setText(new File(path).getName());
        // Full paths are compared, so two folders with the same name in different places are not
        // both checked; a null folder checks no row.
        view.setChecked(path.equals(folder));
        return view;
    }
}
