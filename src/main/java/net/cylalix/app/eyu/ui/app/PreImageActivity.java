/*
 * Pages through a set of images from a serializable ImagePackage and a start index passed in the
 * launching intent. It builds one PreImageFragment for each url, puts them all in a ViewPager and
 * shows an "n of total" counter. The field pos holds the page on screen: the page listener updates
 * it and the save button reads it, so saving acts on the visible image. Saving opens a custom
 * dialog. Confirming loads the image through ImageLoader, writes it as a JPEG named by timestamp
 * under FileUtil.BASEPATH, and then asks the media scanner to index the file, both by broadcast
 * and through a MediaScannerConnection.
 */
package net.cylalix.app.eyu.ui.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.UIHelper;

public class PreImageActivity extends FragmentActivity {

	private TextView title;
	private ImageButton leftBtn;
	private Button rightBtn;
	/**
	 * Index of the page on screen. It starts from the "index" extra, onPageSelected updates it,
	 * and the save button reads it.
	 */
	private int pos = 0;
	/**
	 * The list order matches the order of photoFragments and of the pages, so a page position is
	 * also an index into this list.
	 */
	private List<String> urls;
	private TextView textView;
	private ViewPager viewPager;
	private List<Fragment> photoFragments;
	private ImagePackage imagePackage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_view_image);
		initTitle();
		imagePackage = (ImagePackage) getIntent().getSerializableExtra(
				"imagePackage");
		// Defaults to 0 when the intent has no "index" extra.
		pos = getIntent().getIntExtra("index", 0);

		viewPager = (ViewPager) findViewById(R.id.viewpage);
		textView = (TextView) findViewById(R.id.textView1);
		photoFragments = new ArrayList<Fragment>();
		// The intent must carry an imagePackage. Every fragment is created here up front, one per
		// url and in the same order.
		urls = imagePackage.getUrls();
		for (int i = 0; i < urls.size(); i++) {
			photoFragments.add(PreImageFragment.newInstance(urls.get(i)));
		}
		// The adapter serves the prepared fragments and does not create new ones.
		viewPager.setAdapter(new PhotoViewAdapter(getSupportFragmentManager(),
				photoFragments));
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Kept up to date so that a later save takes this page's url.
				pos = position;
				// The counter is 1-based. For example, the third of five images passes 3 and 5 to
				// the photo_size format.
				textView.setText(getString(R.string.photo_size, (position + 1),
						urls.size()));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The counter is also set directly on the next line, so it is correct even if no
		// page-change callback runs for the starting page.
		viewPager.setCurrentItem(pos);
		textView.setText(getString(R.string.photo_size, (pos + 1), urls.size()));
	}

	private void initTitle() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText("查看图片");

		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		rightBtn = (Button) findViewById(R.id.rightBtn2);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("保存");
		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// pos is read at click time, so the image saved is the one on screen when the
				// button is pressed.
				showSaveDialog(urls.get(pos));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Serves the prebuilt fragments from the list by position, and its page count is the list
	 * size.
	 */
	class PhotoViewAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public PhotoViewAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * The url is fixed when the dialog opens. Only a tap on savepic_tv closes the dialog and
	 * starts the save.
	 */
	private void showSaveDialog(final String url) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(PreImageActivity.this);
		View view = LayoutInflater.from(PreImageActivity.this).inflate(
				R.layout.msg_savepic_dialog_view, null);

		TextView savepic_tv = (TextView) view.findViewById(R.id.savepic_tv);

		savepic_tv.setOnClickListener(new OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				savePicture(url);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		dialogBuilder.setCustomView(view);
		dialogBuilder.withTitle(null).withMessage(null)
				.withDividerColor(null).show();
	}

	/**
	 * A field rather than a local variable because the scanner client's callbacks have to reach
	 * the connection created in the same expression as the client.
	 */
	MediaScannerConnection msc = null;

	private void savePicture(String url) {
		// The image is loaded again with the app's default options. A progress dialog is shown
		// when loading starts and closed on failure or completion. Cancellation does nothing.
		ImageLoader.getInstance().loadImage(url,
				EyuApplication.defaultOptions(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						UIHelper.showDialog(PreImageActivity.this, "正在保存...");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						UIHelper.dismissdialog();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							final Bitmap loadedImage) {
						UIHelper.dismissdialog();
						try {
							// The folder is created if it is missing, and the result of mkdirs is
							// not checked before the write.
							String take_photo_save_path = FileUtil.BASEPATH
									+ "/";
							File folder = new File(take_photo_save_path);
							if (!folder.exists()) {
								folder.mkdirs();
							}
							// The name uses the pattern year-month-day hour.minute.second, so two
							// saves within the same second get the same path and the second one
							// overwrites the first.
							String name = DateFormat.format(
									"yyyy-MM-dd HH.mm.ss",
									System.currentTimeMillis()).toString();

							final String photo_name_path = take_photo_save_path
									+ name + ".jpg";
							try {
								FileOutputStream fout = new FileOutputStream(
										photo_name_path);
								// Written as JPEG at the top quality setting of 100. The toast
								// appears only after the stream is flushed and closed.
								loadedImage.compress(
										Bitmap.CompressFormat.JPEG, 100, fout);
								fout.flush();
								fout.close();
								Toast.makeText(PreImageActivity.this, "已保存到相册",
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								// A failed write is logged, and the return skips the media-scan
								// step below.
								Log.i("eee", e.toString());
								return;
							}

							// 通知图库更新
							try {
								Intent intent = new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.parse("file://" + photo_name_path));
								sendBroadcast(intent);
								// The connection scans the file once it is connected and
								// disconnects when the scan completes. msc is assigned before
								// connect so the callbacks find it.
								msc = new MediaScannerConnection(
										PreImageActivity.this,
										new MediaScannerConnectionClient() {
											@Override
											public void onMediaScannerConnected() {
												msc.scanFile(photo_name_path,
														"image/jpeg");
											}

											@Override
											public void onScanCompleted(
													String path, Uri uri) {
												msc.disconnect();
											}
										});
								msc.connect();
							} catch (Exception e) {
								e.printStackTrace();
								Log.i("eee", e.toString());
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

	}

}
