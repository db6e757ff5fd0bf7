/*
 * Drives a PinnedSectionListView of contacts in which the section heads are not extra rows. Each
 * position is a contact, and the positions listed in sectionPositions are drawn as a grey letter
 * head using that contact's initial, which the list keeps pinned at the top while scrolling. Both
 * lists are held as given.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * Contacts to start a chat with, by initial letter: a position in sectionPositions is the pinned
 * letter head (its contact is the first of the letter), every other position a contact.
 */
public class SelectContactAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private static final int TYPE_CONTACT = 0;
    private static final int TYPE_SECTION = 1;
    private final Context context;
    private final List<Contact> contacts;
    private final List<Integer> sectionPositions;

    public SelectContactAdapter(Context context, List<Contact> contacts, List<Integer> sectionPositions) {
        this.context = context;
        this.contacts = contacts;
        this.sectionPositions = sectionPositions;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only letter heads stick to the top of the list.
        return viewType == TYPE_SECTION;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay at two to cover TYPE_CONTACT and TYPE_SECTION, because the list recycles views
        // by type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // contains scans the whole section list on each call, and getView calls this for every
        // row.
        return sectionPositions.contains(position) ? TYPE_SECTION : TYPE_CONTACT;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Contact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        boolean section = getItemViewType(position) == TYPE_SECTION;
        // Heads get 4dp top, right and bottom padding and contact rows 12dp, while the left inset
        // stays 15dp for both so letters line up with names.
        int pad = DensityUtil.dp2px(context, section ? 4 : 12);
        tv.setPadding(DensityUtil.dp2px(context, 15), pad, pad, pad);
        tv.setBackgroundColor(section ? 0xfff2f2f2 : 0xffffffff);
        Contact contact = getItem(position);
        tv.setText(section ? contact.getZimu() : contact.getName());
        return tv;
    }
}
