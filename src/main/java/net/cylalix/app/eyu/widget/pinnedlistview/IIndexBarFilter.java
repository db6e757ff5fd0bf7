/*
 * Lets an index bar move a list: the list receives the touch's y, the value of the touched section
 * and that section's letter.
 */
package net.cylalix.app.eyu.widget.pinnedlistview;

/**
 * A list that an index bar moves: listSectionsValue is the data position of the touched section
 * (or IndexBarView.JIANTOU for the top arrow), zimu its letter.
 */
public interface IIndexBarFilter {
    void filterList(float sideIndexY, int listSectionsValue, String zimu);
}
