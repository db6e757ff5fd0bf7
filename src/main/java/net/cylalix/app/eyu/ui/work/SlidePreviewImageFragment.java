/*
 * Shows one image URL in a fragment. newInstance stores the URL in the arguments, and onCreateView
 * builds an ImageView and has the Universal Image Loader singleton fill it.
 */
package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One picture of the sliding preview.
 */
public class SlidePreviewImageFragment extends Fragment {

    public static SlidePreviewImageFragment newInstance(String url) {
        SlidePreviewImageFragment fragment = new SlidePreviewImageFragment();
        Bundle args = new Bundle();
        // Kept in the arguments rather than a field, so the URL survives when the system recreates
        // the fragment.
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().displayImage(getArguments().getString("url"), imageView);
        return imageView;
    }
}
