/*
 * Mutable holder: add() appends dots in arrival order, and getDots() returns the live list, so
 * changes made through it change the stroke.
 */
package com.jaldazo.bluetooth;

import android.graphics.RectF;

import com.midera.mobile.Dot;

import java.util.ArrayList;
import java.util.List;

/**
 * The dots of one pen-down to pen-up on one page, with the colour and width it is drawn in.
 * type marks edited strokes (3 pen, 4 highlighter, 7 erased).
 */
public class Stroke {
    public int SectionID;
    public int OwnerID;
    public int BookID;
    public int PageID;
    public int color;
    /**
     * The width stays 1 until a caller sets it.
     */
    public int thickness = 1;
    public int type;
    private final List<Dot> dots = new ArrayList<>();

    public Stroke(int sectionID, int ownerID, int bookID, int pageID, int color) {
        this.SectionID = sectionID;
        this.OwnerID = ownerID;
        this.BookID = bookID;
        this.PageID = pageID;
        this.color = color;
    }

    public void add(Dot dot) {
        dots.add(dot);
    }

    public Dot get(int index) {
        return dots.get(index);
    }

    public List<Dot> getDots() {
        return dots;
    }

    /** Bounds of the dots in paper units (x + fx/100); null for an empty stroke. */
    public RectF getRectArea() {
        if (dots.isEmpty()) return null;
        RectF rect = null;
        for (Dot dot : dots) {
            // fx and fy are hundredths: x 12 with fx 35 gives 12.35.
            float x = dot.x + dot.fx / 100f, y = dot.y + dot.fy / 100f;
            // The first dot seeds a zero-size rectangle, and union grows it to cover each later
            // point.
            if (rect == null) rect = new RectF(x, y, x, y);
            else rect.union(x, y);
        }
        return rect;
    }
}
