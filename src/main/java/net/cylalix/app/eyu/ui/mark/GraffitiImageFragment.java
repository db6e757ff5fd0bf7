/*
 * Loads one image from a URL and turns it into a drawable GraffitiView. Painting, eraser, undo,
 * redo, rotate and save commands are forwarded to that view. The view is built only after the
 * bitmap arrives, so until then every command does nothing and the query methods return false.
 * Rotation is tracked here in degree and counts as a modification alongside strokes.
 */
package net.cylalix.app.eyu.ui.mark;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.ui.work.graffiti.view.GraffitiView;
import net.cylalix.app.eyu.widget.graffiti.GraffitiListener;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;
import net.cylalix.edu.common.widget.BaseLazyFragment;

public class GraffitiImageFragment extends BaseLazyFragment{
    private String imageUrl;
    private LinearLayout layout;
    private GraffitiView graffitiView;
    /**
     * Cumulative rotation that grows by 90 on each call and is never reduced, so four rotations
     * give 360, not 0.
     */
    private int degree = 0;
    private ProgressBar progressBar;
    private GraffitiListener listener;

    /**
     * The URL is stored in the arguments bundle so that initViews can read it back, and the
     * arguments survive fragment recreation.
     */
    public static GraffitiImageFragment newInstance(String url){
        GraffitiImageFragment fragment = new GraffitiImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graffiti_image, container, false);
        layout = (LinearLayout) view.findViewById(R.id.layout);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        imageUrl = getArguments().getString("imageUrl");
        return view;
    }

    public void setListener(GraffitiListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initData() {
        // Nothing is loaded for an empty URL, and the progress bar keeps the visibility the layout
        // gives it.
        if(!EmptyUtils.isEmpty(imageUrl)){
            progressBar.setVisibility(View.VISIBLE);
            FlowableCreator.create(new FlowableCreator.OnWork<Bitmap>() {

                @Override
                public Bitmap compute() {
                    // Fetches the bitmap through GlideLoader. Its result, which may be null, is
                    // handed to deliver.
                    return GlideLoader.with(GraffitiImageFragment.this).load(imageUrl).get();
                }

                @Override
                public void deliver(Bitmap bitmap) {
                    // Skips all view updates when the host activity is gone or finishing, so a
                    // late result is dropped.
                    if(getActivity() != null && !getActivity().isFinishing()){
                        progressBar.setVisibility(View.GONE);
                        if(bitmap != null){
                            // Passes the listener held at this moment, so setListener must be
                            // called before the image arrives to reach this view.
                            graffitiView = new GraffitiView(getContext(), bitmap, null, listener);
                            graffitiView.setCanPaint(true);
                            progressBar.setVisibility(View.GONE);
                            layout.addView(graffitiView);
                        }else{
                            Toast.makeText(getActivity(), "图片无法显示", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    public void setCanPaint(boolean canPaint){
        if(graffitiView != null)
            graffitiView.setCanPaint(canPaint);
    }

    public void setEraserModel(boolean isEraser){
        if(graffitiView != null)
            graffitiView.setEraserModel(isEraser);
    }

    public void clearPath(){
        if(graffitiView != null)
            graffitiView.deletePaint();
    }

    /**
     * Saves when there are strokes or any rotation, so a picture rotated to 360 degrees is still
     * saved.
     */
    public void savaTuya(){
        if(isPictureModified()){
            graffitiView.save();
        }
    }

    public boolean isPictureGraffitied(){
        return graffitiView != null ? graffitiView.isModified():false;
    }

    public void rotatePicture(){
        if(graffitiView != null){
            degree = degree + 90;
            graffitiView.rotate(degree);
        }
    }

    public int getDegree() {
        return degree;
    }

    /**
     * True when strokes exist or degree is non-zero. isPictureGraffitied, by contrast, ignores
     * rotation.
     */
    public boolean isPictureModified(){
        return graffitiView != null ? (graffitiView.isModified() || degree != 0) : false;
    }

    /**
     * Undo is attempted only when the view reports modification, so a picture that is rotated but
     * not painted has nothing to undo here.
     */
    public void undoTuYa(){
        if(isPictureGraffitied()){
            graffitiView.undo();
        }
    }

    public void antiUndoTuYa(){
        if(isCanAntiUndo())
            graffitiView.antiUndo();
    }

    public boolean isCanAntiUndo(){
        return graffitiView != null ? graffitiView.isCanAntiUndo() : false;
    }

    /**
     * Unlike the other methods this has no null guard, so it may only be called after deliver has
     * created the view.
     */
    public Bitmap getBitmap(){
        return graffitiView.getBitmap();
    }
}
