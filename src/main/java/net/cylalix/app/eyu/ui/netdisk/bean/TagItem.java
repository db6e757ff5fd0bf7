/*
 * Plain mutable holder with public fields and no logic; callers read and write them directly.
 */
package net.cylalix.app.eyu.ui.netdisk.bean;

import android.widget.TextView;

/**
 * A tag shown in the tag editor: its text, whether the user typed it, its index among the
 * offered tags and the view that shows it.
 */
public class TagItem {
    public String tagText;
    public boolean tagCustomEdit;
    public int idx;
    public TextView mView;
}
