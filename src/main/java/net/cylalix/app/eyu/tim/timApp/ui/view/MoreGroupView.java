/*
 * Wraps a four-column GridView whose adapter is built from the operates list. setChatType replaces
 * that list for the given chat type, and refreshView installs a new adapter. A tap maps the grid
 * position directly to the entry at the same index of operates, so the adapter and the list must
 * stay in the same order.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.adapter.MoreGridAdapter;
import net.cylalix.app.eyu.adapter.MoreGridAdapter.Operates;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;

/**
 * The chat input's "more" panel: a grid of the things that can be sent in this kind of chat
 * (pictures, camera, video, voice, files, inquiries); a tap tells the listener which one.
 */
public class MoreGroupView extends FrameLayout {

    public interface OnSelectListener {
        void onSelect(Operates operates);
    }

    private final GridView grid;
    /**
     * This list is used until setChatType is called. Unlike the lists set there, it has no PHOTO
     * entry.
     */
    private List<Operates> operates = new ArrayList<>(Arrays.asList(
            Operates.IMAGE, Operates.VIDEO, Operates.VOICE, Operates.FILE, Operates.INQUIRE));
    private OnSelectListener onSelectListener;

    public MoreGroupView(Context context) {
        this(context, null);
    }

    public MoreGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setGravity(Gravity.CENTER);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (onSelectListener != null) {
                // The position indexes operates directly, which works only because the adapter was
                // built from this same list.
                onSelectListener.onSelect(operates.get(position));
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshView();
    }

    /** One-to-one chats offer pictures, camera, video and files; groups also voice and inquiries. */
    public void setChatType(ChatUtils.ChatType chatType) {
        if (chatType == ChatUtils.ChatType.C2C) {
            operates = new ArrayList<>(Arrays.asList(Operates.IMAGE, Operates.PHOTO, Operates.VIDEO, Operates.FILE));
        } else if (chatType == ChatUtils.ChatType.GROUP) {
            operates = new ArrayList<>(Arrays.asList(Operates.IMAGE, Operates.PHOTO, Operates.VIDEO,
                    Operates.VOICE, Operates.FILE, Operates.INQUIRE));
        } else {
            // Any other chat type, including null, gets only IMAGE and PHOTO.
            operates = new ArrayList<>(Arrays.asList(Operates.IMAGE, Operates.PHOTO));
        }
        // A new list has no effect on the grid until a new adapter is set.
        refreshView();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    /** Rebuilds the cells, e.g. after the panel's height changed. */
    public void refreshView() {
        // A fresh adapter is created each time, so all cells are rebuilt rather than updated.
        grid.setAdapter(new MoreGridAdapter(getContext(), operates));
    }
}
