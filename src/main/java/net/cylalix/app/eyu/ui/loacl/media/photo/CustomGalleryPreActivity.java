/*
 * Pages through full-size pictures with a ViewPager and lets the user add the shown one to the
 * shared pick list or take it out. onCreate fills items once, from a copy of the pick or from the
 * albums, and never changes them afterwards, so the pager keeps its pages while the pick changes.
 * showPage redraws the counter and check mark on every page change. onClick edits
 * ImageUtils.sImageItems directly, so the result carries only the complete flag.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Full-size preview of the gallery's pictures ("pos" -1: the current pick, 0: all albums, n: album
 * n; "p" the first page). Each page can be picked or put back up to "limit"; "完成" returns with
 * "complete" so the gallery uploads at once. The pick is ImageUtils.sImageItems.
 */
public class CustomGalleryPreActivity extends BaseActivity implements View.OnClickListener {
	private final List<ImageItem> items = new ArrayList<ImageItem>();
	private ViewPager viewPager;
	private TextView title;
	private View check;
	private int limit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_gallery_pre);
		int pos = getIntent().getIntExtra("pos", -1);
		int p = getIntent().getIntExtra("p", 0);
		limit = getIntent().getIntExtra("limit", 9);
		// The current pick is copied, so taking a picture out while paging does not remove its
		// page.
		items.addAll(pos < 0 ? new ArrayList<ImageItem>(ImageUtils.sImageItems) : albumImages(pos));
		title = (TextView) findViewById(R.id.title);
		check = findViewById(R.id.check);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		findViewById(R.id.leftBtn).setOnClickListener(this);
		findViewById(R.id.btn_complete).setOnClickListener(this);
		check.setOnClickListener(this);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a fresh ImageView added to the container and removed again in
				// destroyItem; isViewFromObject relies on the page view being the returned object.
				ImageView iv = new ImageView(container.getContext());
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage("file://" + items.get(position).getPath(), iv,
						ImageUtils.displayOptions());
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		if (p >= 0 && p < items.size()) {
			viewPager.setCurrentItem(p);
		}
		// The first page gets no onPageSelected call when p is 0 or out of range, so the counter
		// and check mark are drawn here.
		showPage(viewPager.getCurrentItem());
	}

	/** The gallery's album list: all pictures newest first, then each album in reverse order. */
	private List<ImageItem> albumImages(int pos) {
		List<Album> albums = ImageUtils.getAlbums(this);
		List<ImageItem> all = new ArrayList<ImageItem>();
		for (Album a : albums) {
			// Reversing the live album lists turns getAlbums' oldest-first order into newest
			// first; all joins the albums one after another, not in one global sort.
			Collections.reverse(a.getImages());
			all.addAll(a.getImages());
		}
		if (pos == 0) {
			return all;
		}
		// After this reversal pos n maps to albums.get(n - 1): with albums A, B, C, pos 1 shows C,
		// pos 3 shows A, and pos 4 falls back to all.
		Collections.reverse(albums);
		return pos - 1 < albums.size() ? albums.get(pos - 1).getImages() : all;
	}

	private void showPage(int position) {
		if (items.isEmpty()) {
			title.setText("0/0");
			return;
		}
		title.setText((position + 1) + "/" + items.size());
		check.setSelected(isPicked(items.get(position)));
	}

	/**
	 * Matches by path, so a different ImageItem object for the same file still counts as picked.
	 */
	private boolean isPicked(ImageItem item) {
		for (ImageItem i : ImageUtils.sImageItems) {
			if (i.getPath() != null && i.getPath().equals(item.getPath())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.check && !items.isEmpty()) {
			ImageItem item = items.get(viewPager.getCurrentItem());
			if (isPicked(item)) {
				// Walks backwards so a removal does not skip the next entry, and drops every entry
				// with this path.
				for (int i = ImageUtils.sImageItems.size() - 1; i >= 0; i--) {
					if (item.getPath().equals(ImageUtils.sImageItems.get(i).getPath())) {
						ImageUtils.sImageItems.remove(i);
					}
				}
			} else if (ImageUtils.sImageItems.size() >= limit) {
				Toast.makeText(this, getString(R.string.zone_choose_pic_num, "" + limit), Toast.LENGTH_SHORT).show();
			} else {
				ImageUtils.sImageItems.add(item);
			}
			// Read back from the list itself, so the mark also stays right when the limit refused
			// the pick.
			check.setSelected(isPicked(item));
		} else if (id == R.id.btn_complete) {
			// complete is true only with a non-empty pick; this and going back both report
			// RESULT_OK and differ only in complete.
			setResult(RESULT_OK, new Intent().putExtra("complete", !ImageUtils.sImageItems.isEmpty()));
			finish();
		} else if (id == R.id.leftBtn) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent().putExtra("complete", false));
		finish();
	}
}
