/*
 * Hands Glide either a URL or a local file, centre-crops it into the ImageView and shows the home
 * default image until it loads; one shared instance is created on first use.
 */
package net.cylalix.app.eyu.ui.archives.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import net.cylalix.app.eyu.R;

import java.io.File;

/** Shows a picture (a local path, or a URL when fromNet) in a grid cell, centre-cropped. */
public class ImageLoader {
	private static ImageLoader instance;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void loadImage(String path, ImageView imageView, boolean fromNet) {
		// A plain string is loaded as a URL only when fromNet; otherwise the path is wrapped in a
		// File.
		Object model = fromNet ? path : new File(path);
		Glide.with(imageView.getContext()).load(model)
				.apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_image_home))
				.into(imageView);
	}
}
