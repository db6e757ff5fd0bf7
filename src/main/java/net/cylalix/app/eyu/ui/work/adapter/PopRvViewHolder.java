/*
 * Holds the text view of a pop-up list row: the row itself when it is a TextView, otherwise its
 * child with id popBtn.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

/**
 * A row of the pop-up choice list: one button.
 */
public class PopRvViewHolder extends RecyclerView.ViewHolder {
    public TextView btn;

    public PopRvViewHolder(View itemView) {
        super(itemView);
        btn = itemView instanceof TextView ? (TextView) itemView : (TextView) itemView.findViewById(R.id.popBtn);
    }
}
