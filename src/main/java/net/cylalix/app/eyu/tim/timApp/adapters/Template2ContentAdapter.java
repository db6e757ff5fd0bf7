/*
 * Shows Template2 key/value pairs as one text line per pair. Each line is built as HTML, with the
 * key and a full-width colon in one coloured span and the value in another, then rendered with
 * Html.fromHtml.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.text.Html;
import android.widget.TextView;

import edu.cylalix.net.article.adpater.CommonAdapter;
import edu.cylalix.net.article.tools.ViewHolder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.Template2;

public class Template2ContentAdapter extends CommonAdapter<Template2.KeyValue> {
    @Override
    protected void fillData(ViewHolder holder, int position) {
        Template2.KeyValue keyValue = dataList.get(position);
        TextView txt = (TextView) holder.getView(R.id.txt);
        String html = "<span style='color:#9B9B9B'>" + keyValue.key + "：</span>" +
                "<span style='color:#555555'>" + keyValue.value + "</span>";
        txt.setText(Html.fromHtml(html));
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row instead of assuming every row
        // is selectable.
        return false;
    }

}
