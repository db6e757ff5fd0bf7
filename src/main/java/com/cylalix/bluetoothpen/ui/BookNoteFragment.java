/*
 * Displays one pen-written page, identified by four ids from its arguments, and reloads it
 * whenever a local broadcast reports a dot on that same page. The picture comes from the host
 * MainPenActivity's in-memory bitmap when one exists, otherwise from the page's saved image file.
 * The dot receiver is registered when the view is created and unregistered in release, which
 * onDestroyView calls, so updates stop along with the view.
 */
package com.cylalix.bluetoothpen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldazo.bluetooth.BitmapUtil;
import com.jaldazo.bluetooth.PenDataStorageUtil;
import com.jaldazo.bluetooth.Stroke;
import com.midera.mobile.Dot;

import java.util.ArrayList;

/**
 * One written book page in the pen screen's pager: shows the page being written live (the pen
 * view's bitmap, refreshed on each "action_pen_dot" of this page) or, for another page, its saved
 * image.
 */
public class BookNoteFragment extends Fragment {
    private ImageView mImageView;
    /**
     * Strokes of this page, set and read by the caller; the fragment only stores them.
     */
    private ArrayList<Stroke> mStrokes;
    private int sectionId, ownerId, bookcodeId, pageNumber;

    private final BroadcastReceiver mDotReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Dot dot = (Dot) intent.getSerializableExtra("dot");
            // A dot updates this page only when all four ids match; for example, a dot with PageID
            // 13 is ignored while this fragment shows page 12.
            if (dot != null && dot.SectionID == sectionId && dot.OwnerID == ownerId
                    && dot.BookID == bookcodeId && dot.PageID == pageNumber) {
                showPage();
            }
        }
    };

    public void setStrokeList(ArrayList<Stroke> strokes) {
        mStrokes = strokes;
    }

    public ArrayList<Stroke> getStrokeList() {
        return mStrokes;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives -1; with no arguments at all, the ids keep the int default of 0.
            sectionId = args.getInt("sectionId", -1);
            ownerId = args.getInt("ownerId", -1);
            bookcodeId = args.getInt("bookcodeId", -1);
            pageNumber = args.getInt("page_number", -1);
        }
        mImageView = new ImageView(inflater.getContext());
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setBackgroundColor(0xFFFFFFFF);
        LocalBroadcastManager.getInstance(inflater.getContext())
                .registerReceiver(mDotReceiver, new IntentFilter("action_pen_dot"));
        showPage();
        return mImageView;
    }

    private void showPage() {
        if (mImageView == null) return;
        Bitmap bitmap = null;
        if (getActivity() instanceof MainPenActivity) {
            bitmap = ((MainPenActivity) getActivity()).getMBitmap(sectionId, ownerId, bookcodeId, pageNumber);
        }
        // If there is no live bitmap, because the host is another activity or has none for this
        // page, the saved page image is read from its file instead.
        if (bitmap == null) {
            bitmap = BitmapUtil.getBitmapFromFilePath(
                    PenDataStorageUtil.getPageImagePath(sectionId, ownerId, bookcodeId, pageNumber));
        }
        mImageView.setImageBitmap(bitmap);
        mImageView.invalidate();
    }

    /** Stops the live updates and lets go of the page bitmap. */
    public void release() {
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDotReceiver);
        }
        if (mImageView != null) mImageView.setImageBitmap(null);
    }

    @Override
    public void onDestroyView() {
        release();
        super.onDestroyView();
    }
}
