/*
 * Holds the zoom and pan that SimpleImageZoomListener changes and ImageZoomView reads when
 * drawing. Setters only mark the state changed, so observers hear of a change only once the caller
 * also calls notifyObservers.
 */
package net.cylalix.app.eyu.widget.zoom;

import java.util.Observable;

/**
 * Zoom and pan of an ImageZoomView: zoom 1 shows the whole picture; pan is the centre of the
 * shown part, 0..1 of the picture. Observers (the view) redraw on notifyObservers.
 */
public class ImageZoomState extends Observable {

    private float mZoom = 1f;
    private float mPanX = 0.5f;
    private float mPanY = 0.5f;

    public float getmZoom() {
        return mZoom;
    }

    /** Kept between 1 and 8. */
    public void setmZoom(float zoom) {
        // Clamped before the comparison, so 10 stores 8 and 0.5 stores 1, and a value that clamps
        // to the current zoom leaves the changed flag alone.
        float z = Math.max(1f, Math.min(8f, zoom));
        if (z != mZoom) {
            mZoom = z;
            setChanged();
        }
    }

    public float getPanX() {
        return mPanX;
    }

    public float getPanY() {
        return mPanY;
    }

    public void setPanX(float panX) {
        if (panX != mPanX) {
            mPanX = panX;
            setChanged();
        }
    }

    public void setPanY(float panY) {
        if (panY != mPanY) {
            mPanY = panY;
            setChanged();
        }
    }
}
