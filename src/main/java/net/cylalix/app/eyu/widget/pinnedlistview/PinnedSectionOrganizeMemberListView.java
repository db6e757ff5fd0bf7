/*
 * Member list view that only adds constructors; pinned headers, scrolling and index-bar handling
 * all come from PinnedSectionListView.
 */
package net.cylalix.app.eyu.widget.pinnedlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pinned-section list of an organisation's members, moved by an IndexBarOrganizeMemberView.
 */
public class PinnedSectionOrganizeMemberListView extends PinnedSectionListView {

    public PinnedSectionOrganizeMemberListView(Context context) {
        super(context);
    }

    public PinnedSectionOrganizeMemberListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
