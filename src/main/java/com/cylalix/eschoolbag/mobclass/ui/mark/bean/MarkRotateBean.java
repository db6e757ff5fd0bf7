/*
 * Holds one rotation value, set once at construction.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

/**
 * Rotation of the current board image, in degrees.
 */
public class MarkRotateBean {
    private int rotate;

    public MarkRotateBean(int rotate) {
        this.rotate = rotate;
    }
}
