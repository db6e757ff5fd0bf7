/*
 * Fills a grid of emoji images from a list of code strings. The delete key and numbered emoji are
 * drawn from the current theme, and any other string is drawn from FaceManager.
 */
package net.cylalix.app.eyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.emoji.FaceManager;
import net.cylalix.app.eyu.utils.ThemeManager;
import net.cylalix.app.eyu.utils.ViewHolder;

public class GridAdapter extends ArrayAdapter<String> {

	private Context mContext;

	public GridAdapter(Context context, List<String> list) {
		super(context, 0, list);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.emoji_grid_item, parent, false);
		}
		ImageView photo = ViewHolder.get(convertView, R.id.emoji_img);
		String emoji_str = getItem(position);
		// matches needs the whole string to fit the pattern, so "[emoji_12]" qualifies while
		// "[emoji_12]x" falls through to FaceManager.
		if ("[emoji_del]".equals(emoji_str) || emoji_str.matches("\\[emoji_(\\d+)\\]")) {// 删除键和编号表情取主题资源
			// Every bracket is removed, not only the outer pair, so "[emoji_12]" becomes the theme
			// drawable name "emoji_12".
			emoji_str = emoji_str.replace("[", "").replace("]", "");
			photo.setImageDrawable(ThemeManager.getInstance().getDrawable(emoji_str));
		} else {
			photo.setImageBitmap(FaceManager.getEmoji(emoji_str));
		}
		return convertView;
	}

}
