/*
 * A GradientDrawable with chainable setters for fill color, stroke and corner radii. Each setter
 * stores its value in a field and pushes it to GradientDrawable at once, then returns this. The
 * two stroke setters share strokeWidth and strokeColor, so each call reapplies both. Only the
 * build factories set the RECTANGLE shape; the constructors set just the fill.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class RectFDrawable extends GradientDrawable {

    private float radius;
    private float topLeftRadius,topRightRadius,bottomLeftRadius,bottomRightRadius;
    private int solidColor;
    private int strokeColor;
    private int strokeWidth;

    /**
     * Both defaults are opaque white; they replace a color argument of 0.
     */
    private int default_solid_color = Color.parseColor("#ffffff");
    private int default_stroke_color = Color.parseColor("#ffffff");

    public RectFDrawable() {
        setSolidColor(default_solid_color);
    }

    public RectFDrawable(int solidColor) {
        setSolidColor(solidColor);
    }


    public static RectFDrawable build(int solidColor){
        RectFDrawable rectFDrawable = new RectFDrawable(solidColor);
        rectFDrawable.setShape(RECTANGLE);
        return rectFDrawable;
    }
    public static RectFDrawable build(){
        RectFDrawable rectFDrawable = new RectFDrawable();
        rectFDrawable.setShape(RECTANGLE);
        return rectFDrawable;
    }


    public RectFDrawable setSolidColor(int color) {
        // A color of 0 means fully transparent black, so transparent cannot be chosen here; it
        // becomes white instead.
        if(color == 0){
            this.solidColor = default_solid_color;
        }else{
            this.solidColor = color;
        }
        setColor(solidColor);
        return this;
    }

    public RectFDrawable setStrokeColor(int color) {
        if(color == 0){
            this.strokeColor = default_stroke_color;
        }else{
            this.strokeColor = color;
        }
        // Until setStrokeWidth is called the width is still 0, so calling this first stores the
        // color but draws no visible stroke.
        setStroke(strokeWidth,strokeColor);
        return this;
    }

    public RectFDrawable setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        // If this runs before setStrokeColor, strokeColor still holds its initial 0, which is a
        // transparent stroke.
        setStroke(strokeWidth,strokeColor);
        return this;
    }

    public RectFDrawable setRadius(float radius){
        this.radius = radius;
        setCornerRadius(radius);
        return this;
    }

    public RectFDrawable setRadius(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;

        // setCornerRadii expects x/y pairs ordered top-left, top-right, bottom-right, bottom-left,
        // so the two bottom arguments are swapped here; for example, setRadius(8, 8, 0, 0) rounds
        // only the top corners.
        setCornerRadii(new float[]{this.topLeftRadius, this.topLeftRadius, this.topRightRadius, this.topRightRadius,
                this.bottomRightRadius, this.bottomRightRadius, this.bottomLeftRadius, this.bottomLeftRadius});
        return this;
    }
}
