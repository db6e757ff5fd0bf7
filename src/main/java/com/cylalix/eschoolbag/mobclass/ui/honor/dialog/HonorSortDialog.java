/*
 * Shows HonorSortAdapter in a full-width PopupWindow that drops down below an anchor view. The
 * popup and adapter are built once in the constructor, so the chosen sort type stays the same
 * between shows. The listener and the selected position are passed straight through to the
 * adapter.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cylalix.eschoolbag.mobclass.R;

public class HonorSortDialog {
    private final String TAG = "HonorSortDialog";

    private Context mContext;
    private PopupWindow popupWindow;
    private View popView;

    private ListView lvSort;
    private HonorSortAdapter sortAdapter;


    public HonorSortDialog(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = layoutInflater.inflate(R.layout.dialog_honor_sort, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable, with a non-null background drawable, lets a tap
        // outside the popup or the back key close it; older Android versions need the background
        // for outside touches to dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        lvSort = (ListView)popView.findViewById(R.id.lv_sort);
        sortAdapter = new HonorSortAdapter(mContext);
        lvSort.setAdapter(sortAdapter);
    }

    public void setListener(HonorSortAdapter.IHonorSortListener listener) {
        Log.d(TAG, "setListener: ");
        sortAdapter.setListener(listener);
    }

    public void showPopupWindow(View view) {
        popupWindow.showAsDropDown(view);
    }

    /**
     * type is an adapter row position, 0 to 3.
     */
    public void setSortType(int type){
        sortAdapter.setSelectPosition(type);
    }

    public int getSortType(){
        return sortAdapter.getSelectPosition();
    }

    /**
     * Clicking a row does not close the popup by itself, so a listener that wants it closed must
     * call this.
     */
    public void dismiss(){
        Log.d(TAG, "dismiss: ");
        popupWindow.dismiss();
    }

}
