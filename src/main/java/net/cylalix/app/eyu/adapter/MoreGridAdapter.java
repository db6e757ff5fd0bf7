/*
 * Lays out the chat's grid of extra actions, one cell per Operates entry in the given list, each
 * with an icon and a label. The cell size is worked out once per inflated view from the emoji
 * panel's measurements so that four columns and two rows fit inside that panel. Recycled views
 * keep their size and only get new content. A ViewHolder stored as the view's tag keeps the child
 * lookups between binds.
 */
package net.cylalix.app.eyu.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.cylalix.net.article.tools.ViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.ui.view.EmojiGroupView;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class MoreGridAdapter extends BaseAdapter {
	
	private List<Operates> list;
	
	private Context mContext;
	
	public MoreGridAdapter(Context context, List<Operates> list) {
		this.mContext = context;
		
		this.list = list;
	}

	@Override
	public int getCount() {
		// When EmptyUtils reports the list as not non-empty, the count is zero and no cell is ever
		// requested.
		return EmptyUtils.isNotEmpty(list) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return EmptyUtils.isNotEmpty(list) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.more_grid_item, null);
			
			// Only entries 0, 1, 2 and 6 are read here, so the returned list must have at least
			// seven entries.
			List<Integer> list = EmojiGroupView.getEmojiPanelAttrs();
			
			int width = list.get(2) - 2*list.get(1);
			int height = list.get(6) - 2*list.get(0);
			
			int perWidth = width/4;
			int perHeight = height/2;
			
			// For example, a width of 1000 and a height of 420 give cells of 250 by 210, and the
			// smaller value, 210, becomes the side of a square cell.
			int preSize = Math.min(perHeight,perWidth);
			
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(preSize, preSize);
			convertView.setLayoutParams( params);
			
			TextView textView = (TextView) convertView.findViewById(R.id.txt);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image);

			Paint paint = textView.getPaint();
			Paint.FontMetrics fm = paint.getFontMetrics();
			// The icon side is the cell side minus 14dp and minus one text line's height (descent
			// minus ascent). For example, a 210px cell, 14dp as 42px and a 40px line leave a 128px
			// square icon, with the cast dropping any fraction.
			int size = (int) (preSize -DensityUtil.dp2px(mContext, 14) - (fm.descent - fm.ascent));
			
			android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
			imageView.setLayoutParams(layoutParams);
			
			// The holder is created only for newly inflated views, and the else branch relies on
			// every recycled view having passed through this branch first.
			holder = ViewHolder.get(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageView imageView = holder.getView(R.id.image);
		TextView textView = holder.getView(R.id.txt);
		
		Operates operates = list.get(position);
		
		// Every enum value has a case that sets both the icon and the label, so a recycled cell
		// never keeps its old content.
		switch (operates) {
		case IMAGE:
			imageView.setImageResource(R.drawable.chat_type_photo_icon);
			textView.setText(R.string.chat_image);
			break;
		case PHOTO:
			imageView.setImageResource(R.drawable.chat_type_shot_icon);
			textView.setText(R.string.chat_photo);
			break;
		case VIDEO:
			imageView.setImageResource(R.drawable.discuss_chat_type_icon_video);
			textView.setText(R.string.chat_video);
			break;
		case VOICE:
			imageView.setImageResource(R.drawable.discuss_chat_type_icon_audio);
			textView.setText(R.string.chat_audio);
			break;
		case FILE:
			imageView.setImageResource(R.drawable.discuss_chat_type_icon_file);
			textView.setText(R.string.chat_file);
			break;
		case INQUIRE:
			imageView.setImageResource(R.drawable.chat_type_inquire_icon);
			textView.setText(R.string.chat_inquire);
			break;
		case REPORT:
			imageView.setImageResource(R.drawable.chat_type_report_icon);
			textView.setText(R.string.chat_report);
			break;

		default:
			break;
		}
		
		return convertView;
	}
	
	/**
	 * The declaration order here does not set the grid order, because cells follow the order of
	 * the list passed to the constructor.
	 */
	public enum Operates{
		IMAGE,PHOTO,VIDEO,VOICE,FILE,REPORT,INQUIRE
	}
	
}
