/*
 * Plain ListView adapter over a File list. Each row reuses convertView when one is given, and
 * fills the name, last-modified time and formatted size straight from the file.
 */
package net.cylalix.app.eyu.ui.loacl.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The recorded mp3 files: name, time and size. */
public class AudioListAdapter extends BaseAdapter {
	private final Context context;
	private final List<File> files;
	/**
	 * One formatter per adapter, using the default locale and time zone; it is used only from
	 * getView.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public AudioListAdapter(Context context, List<File> files) {
		this.context = context;
		this.files = files;
	}

	@Override
	public int getCount() {
		// The list is held as given, so changes to it show after notifyDataSetChanged.
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.audio_list_item, parent, false);
		}
		// A file that no longer exists reports 0 from lastModified and length, so its row shows
		// the epoch in local time and passes 0 to formatFileSize.
		File file = files.get(position);
		((TextView) convertView.findViewById(R.id.tv_audio_name)).setText(file.getName());
		((TextView) convertView.findViewById(R.id.tv_audio_time)).setText(format.format(new Date(file.lastModified())));
		((TextView) convertView.findViewById(R.id.tv_audio_size)).setText(FileUtil.formatFileSize(file.length()));
		return convertView;
	}
}
