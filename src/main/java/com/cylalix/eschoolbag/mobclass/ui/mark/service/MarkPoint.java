/*
 * Holds one mutable x, y pair. It is Serializable so points can travel in a Bundle, and its
 * setters let a point be moved in place.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.service;

import java.io.Serializable;

/**
 * One point of a mark path, in board coordinates.
 */
public class MarkPoint implements Serializable {
    private float pointX;
    private float pointY;

    public MarkPoint(float pointX, float pointY) {
        this.pointX = pointX;
        this.pointY = pointY;
    }

    public float getPointX() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }
}
