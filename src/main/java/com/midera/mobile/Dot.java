/*
 * A serializable value type that holds one pen sample in public fields, with no checks on any of
 * them.
 */
package com.midera.mobile;

import java.io.Serializable;

/**
 * One pen sample on the dot paper: the page it lies on (section, owner, book, page), the paper
 * coordinate as whole units plus hundredths (x.fx, y.fy), pressure, angle and the stroke phase.
 */
public class Dot implements Serializable {

    public enum DotType {
        PEN_DOWN, PEN_MOVE, PEN_UP, PEN_FLY
    }

    public int Counter;
    public int SectionID;
    public int OwnerID;
    public int BookID;
    public int PageID;
    public long timelong;
    public int x;
    public int y;
    /**
     * fx and fy are hundredths, so x=12 with fx=5 means 12.05 and x=12 with fx=50 means 12.5.
     */
    public int fx;
    public int fy;
    public int force;
    public int angle;
    public DotType type;
    public int color;
    /** Absolute coordinates (x + fx/100), filled by the stroke corrector. */
    public double ab_x;
    public double ab_y;

    /**
     * This leaves type null and every number zero, so the fields can be filled one by one.
     */
    public Dot() {
    }

    public Dot(int counter, int sectionID, int ownerID, int bookID, int pageID, long timelong,
               int x, int y, int fx, int fy, int force, int angle, DotType type) {
        this.Counter = counter;
        this.SectionID = sectionID;
        this.OwnerID = ownerID;
        this.BookID = bookID;
        this.PageID = pageID;
        this.timelong = timelong;
        this.x = x;
        this.y = y;
        this.fx = fx;
        this.fy = fy;
        this.force = force;
        this.angle = angle;
        this.type = type;
    }

    /** A whole coordinate and its hundredths as one value: 12 and 50 give 12.5. */
    public static double toAbsolute(int value, int fraction) {
        // Dividing by 100.0 keeps the result in floating point. With the integer 100, any fraction
        // below 100 would become 0.
        return value + fraction / 100.0;
    }

    @Override
    public String toString() {
        // The page key is printed as section_owner_book_page, followed by the phase, the
        // coordinates and the force.
        return "Dot{" + SectionID + "_" + OwnerID + "_" + BookID + "_" + PageID + ", " + type
                + ", x=" + x + "." + fx + ", y=" + y + "." + fy + ", force=" + force + "}";
    }
}
