/*
 * Lets Html.fromHtml show remote images. getDrawable returns an empty placeholder at once, and
 * Glide fills it in later. The text view's text is then set again so the image span is laid out
 * with the new bounds.
 */
package net.cylalix.app.eyu.utils;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/** Html image getter: loads each <img> with Glide and redraws the text view when it arrives. */
public class URLImageParser implements Html.ImageGetter {
	private final TextView textView;

	public URLImageParser(TextView textView) {
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(String source) {
		// The holder starts with empty bounds and draws nothing until the bitmap arrives.
		final UrlDrawable holder = new UrlDrawable();
		Glide.with(textView.getContext()).asBitmap().load(source).into(new SimpleTarget<android.graphics.Bitmap>() {
			@Override
			public void onResourceReady(android.graphics.Bitmap resource, Transition<? super android.graphics.Bitmap> transition) {
				BitmapDrawable d = new BitmapDrawable(textView.getResources(), resource);
				d.setBounds(0, 0, resource.getWidth(), resource.getHeight());
				holder.inner = d;
				holder.setBounds(d.getBounds());
				// Setting the same text again forces a new layout, so the span takes the holder's
				// new size.
				textView.setText(textView.getText());
			}
		});
		return holder;
	}

	/**
	 * Placeholder that hands drawing to inner once the loaded bitmap has been set.
	 */
	private static class UrlDrawable extends BitmapDrawable {
		Drawable inner;

		@Override
		public void draw(Canvas canvas) {
			if (inner != null) inner.draw(canvas);
		}
	}
}
