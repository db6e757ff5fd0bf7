/*
 * Renders auto-reply rows from maps with an HTML "title" value. The first row is styled as a plain
 * heading with a transparent background, and every later row gets another text color and the
 * chat_image_selector background.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.graphics.Color;
import android.text.Html;
import android.widget.TextView;

import edu.cylalix.net.article.adpater.CommonAdapter;
import edu.cylalix.net.article.tools.ViewHolder;

import java.util.Map;

import net.cylalix.app.eyu.R;

public class AutoReplyListAdapter extends CommonAdapter<Map<String, Object>>{  
    @Override
    protected void fillData(ViewHolder holder, int position) {  
      	TextView text = (TextView) holder.getView(R.id.text);
      	if(position==0) {
      		text.setTextColor(Color.parseColor("#000000"));
            text.setBackgroundColor(Color.parseColor("#00000000"));
      	} else {
      		text.setTextColor(Color.parseColor("#4991E1"));
            text.setBackgroundResource(R.drawable.chat_image_selector);
      	}    	
    	// The "title" value is converted with toString and parsed by Html.fromHtml, so any markup
    	// in it is rendered instead of shown literally.
    	text.setText(Html.fromHtml(((Map<String,Object>)getItem(position)).get("title").toString()));
    }  
}
