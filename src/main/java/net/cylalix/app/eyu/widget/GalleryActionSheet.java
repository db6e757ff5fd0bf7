/*
 * Static helper that shows a bottom action sheet listing photo folders and reports the tapped row.
 * showSheet inflates the sheet and fills its list with a GalleryFolderAdapter built from the photo
 * list and current folder. It then sets the window's position, shows the dialog and returns it.
 * This code does not dismiss the dialog on a row tap; the caller holds the returned Dialog for
 * that.
 */
package net.cylalix.app.eyu.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.DisplayUtil;

public class GalleryActionSheet {
    private GalleryActionSheet() {

    }

    public static Dialog showSheet(Context context,
                                   ArrayList<String> mPhotoList, String folder,
                                   final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener) {
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.gallery_actionsheet, null);
        // A minimum width of 10000 pixels stretches the sheet as wide as the dialog window allows.
        final int cFullFillWidth = 10000;
        layout.setMinimumWidth(cFullFillWidth);

        ListView galleryListView = (ListView) layout
                .findViewById(R.id.listView1);
        GalleryFolderAdapter adapter = new GalleryFolderAdapter(context,
                mPhotoList, folder);
        galleryListView.setAdapter(adapter);
        galleryListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (actionSheetSelected != null) {
                            // The callback receives the row position. With a null callback a tap
                            // is only tracked.
                            actionSheetSelected.onClick(position);
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);

                    }
                });

        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        // With BOTTOM gravity, y is an offset up from the bottom edge, so the sheet sits 48dp
        // above it.
        lp.y = DisplayUtil.dip2px(context, 48);
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    public interface OnActionSheetSelected {
        void onClick(int whichButton);

    }
}
