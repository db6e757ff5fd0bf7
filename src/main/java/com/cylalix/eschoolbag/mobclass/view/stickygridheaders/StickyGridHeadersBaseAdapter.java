package com.cylalix.eschoolbag.mobclass.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * ListAdapter extension that adds methods to support headers
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter{
    /**
     * Get the number of headers in the list.
     *
     * @return The number of headers in the list.
     */
    int getNumHeaders();

    /**
     * Get a View that displays the header data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the parent View
     * (GridView, ListView...) will apply layout parameters defined in the layout drawable
     * resource file.
     *
     * @param position
     *    The position of the header within the adapter's data set of the item whose view
     *    we want.
     * @param convertView
     *    The old view to reuse, if possible. Note: You should check that this view
     *    is non-null and of an appropriate type before using. If it is not possible to convert
     *    this view to display the correct data, this method can create a new view.
     *    Heterogeneous lists can specify their number of view types, so that this View is
     *    always of the right type (see {@link #getViewTypeCount()} and
     *    {@link #getItemViewType(int)}).
     * @param parent
     *    The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Get the number of items that belong to the given header.
     *
     * @param header The index of the header.
     * @return The number of items under that header.
     */
    int getCountForHeader(int header);
}
