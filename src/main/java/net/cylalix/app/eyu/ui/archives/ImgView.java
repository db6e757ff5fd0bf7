/*
 * Builds the preview view for an archive or spatial entry from one or more image paths or URLs.
 * Each backview overload first reads the screen size and recomputes the static pixel sizes from
 * dp. The two list overloads inflate a grid backed by Gridadapter for two to nine images. For a
 * single image, every overload sizes one ImageView inside a RelativeLayout held by the static
 * lytall container, using width and height query values parsed by getImgWidthOrHeight, and loads
 * it through the shared ImageLoader. When a video exists, a centered play icon opens a local mp4
 * found by hasFile in dir, or else the remote video URL. The size fields and lytall are static, so
 * each call overwrites what the previous call set.
 */
package net.cylalix.app.eyu.ui.archives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.ui.archives.adapter.Gridadapter;
import net.cylalix.app.eyu.ui.archives.views.ArchivesUtil;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;

/**
 * Has no instance state: every field is static and is rewritten by the backview calls, so all
 * callers share the latest values.
 */
public class ImgView {
    /**
     * Container returned for single-image results; each backview call replaces it with a new
     * LinearLayout, so it points only at the most recent one.
     */
    public static LinearLayout lytall;
    /**
     * Display width in pixels, stored by each backview call; in this class it is read only by log
     * lines, because the sizing branches declare their own local width.
     */
    public static int width = 0;
    /**
     * Half the display height in pixels, stored by each backview call.
     */
    public static int height = 0;
    /**
     * These start as plain numbers, but each backview call overwrites them with 150dp, 200dp and
     * 100dp in pixels for the current display, and the sizing code reads them only after that.
     */
    public static float DP300 = 300;
    public static float DP400 = 400;
    public static float DP200 = 200;

    /**
     * Folder on external storage where saved videos are looked up as the entry id plus .mp4.
     */
    public static String dir = Environment.getExternalStorageDirectory().getPath() + File.separator + "whty";

    /**
     * Returns null for a null or empty urls list, a sized single image with an optional video
     * overlay for one URL, or a grid for more. burls and purls are read index by index in
     * parallel, and a click on a lone picture opens a preview of burls.
     */
    public static View backview(final Context context, List<String> urls, final List<String> burls, final List<String> purls, final ArchivesShow mArchivesShow) {
        // The context is cast to Activity here and below, so any other Context throws
        // ClassCastException before any view is built.
        WindowManager manager = ((Activity) context).getWindowManager();
        width = manager.getDefaultDisplay().getWidth();
        height = manager.getDefaultDisplay().getHeight() / 2;
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, ((Activity) context).getResources().getDisplayMetrics());
        // Converted on every call so that sizes follow the display density; at density 3, DP300
        // becomes 450px and DP400 becomes 600px.
        DP300 = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, ((Activity) context).getResources().getDisplayMetrics());
        DP400 = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, ((Activity) context).getResources().getDisplayMetrics());


        // This check runs after the metrics above, so even a null list still needs an Activity
        // context.
        if (urls == null || urls.size() == 0)
            return null;

        View view = null;
        List<String> images = new ArrayList<String>();
        // Only the first nine URLs are shown; subList returns a view backed by urls rather than a
        // copy.
        if (urls.size() > 9) {
            images = urls.subList(0, 9);
        } else {
            images = urls;
        }
        int c = images.size();
        lytall = new LinearLayout(context);
        lytall.setOrientation(LinearLayout.VERTICAL);

        // Replaces each null or empty burls entry with the purls entry at the same index, changing
        // the caller's list in place; purls needs an entry at every index of burls.
        for (int i = 0; i < burls.size(); i++) {
            if (burls.get(i) == null || burls.get(i).length() <= 0) {
                burls.set(i, purls.get(i));
            }
        }
        if (c == 1) {
            final String imageurl = images.get(0);
            Log.i("test", imageurl);
            String url1 = imageurl;
            try {
                // Decoding lets the width and height query values match even when the URL arrives
                // percent-encoded; if decoding throws, the raw string is kept.
                url1 = URLDecoder.decode(imageurl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Both values come from the query string; if either is 0, the image falls through to
            // the fixed square at the end.
            final int w = getImgWidthOrHeight(true, url1);
            final int h = getImgWidthOrHeight(false, url1);


            final ImageView imageview = new ImageView(context);
            RelativeLayout rl = new RelativeLayout(context);
            if (w != 0 && h != 0) {
                // Branches are tested in order, so each later one sees only what the earlier ones
                // let through. With DP300=450 and DP400=600, an 800x1200 portrait lands here with
                // width 450 and height 1200*450/800=675.
                if (w >= DP400 && h > w) {
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageview.setBackgroundColor(Color.parseColor("#e0e0e0"));

                    // This local height shadows the static field of the same name, so the static
                    // keeps half the display height.
                    int height = (int) (h * (DP300 / w));

                    imageview.setLayoutParams(new LinearLayout.LayoutParams((int) (DP300), (int) height));
                    Log.i("uuu", "400##1##" + height);
                    lytall.setLayoutParams(new ViewGroup.LayoutParams((int) (DP300), (int) height));
                    lytall.setBackgroundColor(Color.parseColor("#e0e0e0"));
                } else if (w >= DP400 && h < w) {
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageview.setBackgroundColor(Color.parseColor("#e0e0e0"));

                    int height = (int) (h * (DP400 / w));

                    imageview.setLayoutParams(new LinearLayout.LayoutParams((int) DP400, (int) height));
                    Log.i("uuu", "400##2##" + height);
                    lytall.setLayoutParams(new ViewGroup.LayoutParams((int) DP400, (int) height));
                    lytall.setBackgroundColor(Color.parseColor("#e0e0e0"));
                } else if (h >= DP300 && h < w) {
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageview.setBackgroundColor(Color.parseColor("#e0e0e0"));

                    int width = (int) (w * (DP300 / h));

                    imageview.setLayoutParams(new LinearLayout.LayoutParams((int) width, (int) DP400));
                    Log.i("uuu", width + "##3##" + 300);
                    lytall.setLayoutParams(new ViewGroup.LayoutParams((int) width, (int) DP400));
                    lytall.setBackgroundColor(Color.parseColor("#e0e0e0"));
                } else if (h >= DP300 && h > w) {
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageview.setBackgroundColor(Color.parseColor("#e0e0e0"));

                    int height = (int) (h * (DP300 / w));

                    imageview.setLayoutParams(new LinearLayout.LayoutParams((int) DP300, (int) height));
                    Log.i("uuu", "##4##" + 300);
                    lytall.setLayoutParams(new ViewGroup.LayoutParams((int) DP300, (int) height));
                    lytall.setBackgroundColor(Color.parseColor("#e0e0e0"));
                } else if (w < DP400 || h < DP300) {
                    Log.i("uuu", "##5##");
                    imageview.setBackgroundColor(Color.parseColor("#e0e0e0"));

                    if (w > h) {
                        int height = (int) (h * (DP400 / w));
                        imageview.setLayoutParams(new LinearLayout.LayoutParams((int) DP400, (int) height));
                        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageview.setAdjustViewBounds(true);
                        lytall.setLayoutParams(new ViewGroup.LayoutParams((int) DP400, (int) height));
                        lytall.setBackgroundColor(Color.parseColor("#e0e0e0"));
                    } else {
                        int width = (int) (w * (DP300 / h));
                        imageview.setLayoutParams(new LinearLayout.LayoutParams((int) width, (int) DP300));
                        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageview.setAdjustViewBounds(true);
                        lytall.setLayoutParams(new ViewGroup.LayoutParams((int) width, (int) DP300));
                        lytall.setBackgroundColor(Color.parseColor("#e0e0e0"));
                    }
                } else {
                    // Only a square at least DP400 wide reaches here, because every other size
                    // with w at or above DP400 and h at or above DP300 is portrait or landscape
                    // and stopped earlier.
                    imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageview.setAdjustViewBounds(true);
                    imageview.setBackgroundColor(Color.parseColor("#e0e0e0"));

                    imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    Log.i("uuu", w + "##6###" + h);
                    // Here the container uses a DP300 square, like the fallback below.
                    lytall.setLayoutParams(new ViewGroup.LayoutParams((int) DP300, (int) DP300));
                    lytall.setBackgroundColor(Color.parseColor("#e0e0e0"));
                }
            } else {
                // The URL gave no usable size, so the image gets a fixed DP300 square with
                // CENTER_CROP that does not depend on the bitmap.
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageview.setBackgroundColor(Color.parseColor("#e0e0e0"));

                imageview.setLayoutParams(new LinearLayout.LayoutParams((int) DP300, (int) DP300));
                Log.i("uuu", width / 3 + "##0##" + width / 3);
                lytall.setLayoutParams(new ViewGroup.LayoutParams((int) DP300, (int) DP300));
                lytall.setBackgroundColor(Color.parseColor("#e0e0e0"));
            }

            if (!TextUtils.isEmpty(url1)) {
                String url = url1;
                if (!url.startsWith("http")) {
                    url = "file://" + url;
                    ImageLoader.getInstance().displayImage(url, imageview,
                            ArchivesUtil.defaultOptions());
                } else {
                    DisplayImageOptions options;
                    if (url.contains(".webp")) {
                        options = ArchivesUtil.defaultOptions();
                    } else {
                        options = ArchivesUtil.jpgORpngOptions();
                    }
                    ImageLoader.getInstance().displayImage(url, imageview, options);
                }
            }
            // The RelativeLayout wraps the image so that a play icon can be centered over it
            // below.
            rl.addView(imageview);

            // With no preview video URL and no local mp4 for the id, the entry is a plain picture
            // and a click previews burls from index 0; otherwise it is shown as a video.
            if (TextUtil.isEmpty(mArchivesShow.prevUrl) && !hasFile(mArchivesShow.getId())) {
                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpatialImagePreviewActivity.launch(context, (ArrayList) burls, 0);
                    }
                });

            } else {
                // The play icon is 35dp and centered, and the click listener goes on the whole
                // RelativeLayout rather than on the image.
                ImageView iv_play = new ImageView(context);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, 35), DisplayUtil.dip2px(context, 35));
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                iv_play.setImageResource(R.drawable.video_start);
                rl.addView(iv_play, rlp);
                // A local copy in dir wins over prevUrl. The check runs once while the view is
                // built, so a file saved later is not used until the view is rebuilt.
                if (hasFile(mArchivesShow.getId())) {
                    rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkExtraUtil.openLittleVideo(context, ImgView.dir + "/" + mArchivesShow.getId() + ".mp4");
                        }
                    });
                } else {
                    rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkExtraUtil.openLittleVideo(context, mArchivesShow.prevUrl);
                        }
                    });
                }
            }
            lytall.addView(rl);
            view = lytall;
        } else if (c > 1) {
            // Two to nine images go to a grid, whose adapter gets the capped list, the patched
            // burls and false as its last flag.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.archives_item_picture_grid,
                    null);
            MGridView gv = (MGridView) view.findViewById(R.id.gv);
            Gridadapter ta = new Gridadapter(context, images, burls, false);
            gv.setAdapter(ta);
        }
        // After the early return, c is at least one, so view is either lytall or the inflated
        // grid.
        return view;
    }

    /**
     * Single-image version for a SpatialBean: picturesPath is one URL or path, with no list
     * handling or grid, and the result is always lytall. With no video, the image gets no click
     * listener.
     */
    public static View backview(final Context context, String picturesPath, final SpatialBean mArchivesShow) {
        WindowManager manager = ((Activity) context).getWindowManager();
        width = manager.getDefaultDisplay().getWidth();
        height = manager.getDefaultDisplay().getHeight() / 2;
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, ((Activity) context).getResources().getDisplayMetrics());
        DP300 = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, ((Activity) context).getResources().getDisplayMetrics());
        DP400 = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, ((Activity) context).getResources().getDisplayMetrics());
        // 100dp in pixels, read only by the narrow-portrait branch of this overload.
        DP200 = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, ((Activity) context).getResources().getDisplayMetrics());


        View view = null;
        lytall = new LinearLayout(context);
        lytall.setOrientation(LinearLayout.VERTICAL);

        final String imageurl = picturesPath;
        Log.i("test", imageurl);
        String url1 = imageurl;
        try {
            url1 = URLDecoder.decode(imageurl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Parsed the same way as in the list overload; a 0 from either call sends the image to the
        // DP300 square at the end.
        final int w = getImgWidthOrHeight(true, url1);
        final int h = getImgWidthOrHeight(false, url1);


        final ImageView imageview = new ImageView(context);
        RelativeLayout rl = new RelativeLayout(context);
        if (w != 0 && h != 0) {
            // Same branch order and sizes as the list overload, except the narrow-portrait case.
            // Here only the wide case of the small-image branch paints the container grey.
            if (w >= DP400 && h > w) {
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

                int height = (int) (h * (DP300 / w));

                imageview.setLayoutParams(new LinearLayout.LayoutParams((int) (DP300), (int) height));
                lytall.setLayoutParams(new ViewGroup.LayoutParams((int) (DP300), (int) height));
            } else if (w >= DP400 && h < w) {
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

                int height = (int) (h * (DP400 / w));

                imageview.setLayoutParams(new LinearLayout.LayoutParams((int) DP400, (int) height));
                lytall.setLayoutParams(new ViewGroup.LayoutParams((int) DP400, (int) height));
            } else if (h >= DP300 && h < w) {
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

                int width = (int) (w * (DP300 / h));

                imageview.setLayoutParams(new LinearLayout.LayoutParams((int) width, (int) DP400));
                Log.i("uuu", width + "##3##" + 300);
                lytall.setLayoutParams(new ViewGroup.LayoutParams((int) width, (int) DP400));
            } else if (h >= DP300 && h > w) {
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Narrow portrait here is 110dp wide (DP200 times 1.1), while the height scales by
                // DP200/w. At density 3, a 300x900 image gets width 330 and height
                // 900*300/300=900.
                int height = (int) (h * (DP200 / w));

                imageview.setLayoutParams(new LinearLayout.LayoutParams((int) (DP200 * 1.1f), (int) height));
                Log.i("uuu", "##4##" + 300);
                lytall.setLayoutParams(new ViewGroup.LayoutParams((int) (DP200 * 1.1f), (int) height));
            } else if (w < DP400 || h < DP300) {
                if (w > h) {
                    int height = (int) (h * (DP400 / w));
                    imageview.setLayoutParams(new LinearLayout.LayoutParams((int) DP400, (int) height));
                    imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageview.setAdjustViewBounds(true);
                    lytall.setLayoutParams(new ViewGroup.LayoutParams((int) DP400, (int) height));
                    lytall.setBackgroundColor(Color.parseColor("#e0e0e0"));
                } else {
                    int width = (int) (w * (DP300 / h));
                    imageview.setLayoutParams(new LinearLayout.LayoutParams((int) width, (int) DP300));
                    imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageview.setAdjustViewBounds(true);
                    lytall.setLayoutParams(new ViewGroup.LayoutParams((int) width, (int) DP300));
                }
            } else {
                imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageview.setAdjustViewBounds(true);

                imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                Log.i("uuu", w + "##6###" + h);
                lytall.setLayoutParams(new ViewGroup.LayoutParams((int) DP300, (int) DP300));
            }
        } else {
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageview.setLayoutParams(new LinearLayout.LayoutParams((int) DP300, (int) DP300));
            lytall.setLayoutParams(new ViewGroup.LayoutParams((int) DP300, (int) DP300));
        }

        if (!TextUtils.isEmpty(url1)) {
            String url = url1;
            if (!url.startsWith("http")) {
                url = "file://" + url;
                ImageLoader.getInstance().displayImage(url, imageview,
                        ArchivesUtil.defaultOptions());
            } else {
                // Remote URLs always use the default options here, with no .webp check.
                DisplayImageOptions options = ArchivesUtil.defaultOptions();
                ImageLoader.getInstance().displayImage(url, imageview, options);
            }
        }
        rl.addView(imageview);

        // Empty branch: with no video URL and no local mp4, the image gets neither a play icon nor
        // a click listener.
        if (TextUtil.isEmpty(mArchivesShow.video_url) && !hasFile(mArchivesShow.objectId)) {

        } else {
            ImageView iv_play = new ImageView(context);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, 35), DisplayUtil.dip2px(context, 35));
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv_play.setImageResource(R.drawable.video_start);
            rl.addView(iv_play, rlp);
            // A local file under dir takes precedence over video_url, decided once while the view
            // is built.
            if (hasFile(mArchivesShow.objectId))
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkExtraUtil.openLittleVideo(context, ImgView.dir + "/" + mArchivesShow.objectId + ".mp4");
                    }
                });
            else
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkExtraUtil.openLittleVideo(context, mArchivesShow.video_url);
                    }
                });
        }
        lytall.addView(rl);

        view = lytall;
        return view;
    }

    // Reads the width or height query parameter from the image URL, 0 if absent or invalid.
    private static int getImgWidthOrHeight(boolean isw, String url) {
        Pattern p;
        Log.i("uuu", url);
        if (isw) {
            // The lazy group needs &height right after the value, so ?width=640&height=480 yields
            // 640; if width is the last parameter, nothing matches.
            p = Pattern.compile("width=(.*?)&height");
        } else {
            // The greedy group runs to the end of the string, so height must be the last
            // parameter: height=480 gives 480, but height=480&v=2 captures 480&v=2, which fails to
            // parse.
            p = Pattern.compile("height=(.*)");
        }
        Matcher m = p.matcher(url);
        String result = "0";
        // Keeps the last match, so with repeated parameters the final one wins; with no match, the
        // default "0" stays.
        while (m.find()) {
            result = m.group(1);
        }
        Log.i("uuu", "result" + result);
        int ret = 0;
        try {
            // Parsed as a double and then truncated, so 640.7 becomes 640; if parsing throws, ret
            // stays at 0.
            ret = (int) Double.parseDouble(result);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Takes local paths joined by #@@#, splits them, then lays out one image like the list
     * overload or a grid for more. Paths are used as given, with no URL decoding, and are always
     * loaded as local files.
     */
    public static View backview(final Context context, String picturesPath, final ArchivesShow mArchivesShow) {
        List<String> urls = new ArrayList<String>();
        // split keeps interior empty entries but drops trailing ones, so a#@@##@@#b gives three
        // entries. An empty picturesPath gives one empty entry, which gets the DP300 square and is
        // never loaded.
        String[] pics = picturesPath.split("#@@#");
        for (String string : pics) {
            urls.add(string);
        }
        WindowManager manager = ((Activity) context).getWindowManager();
        width = manager.getDefaultDisplay().getWidth();
        height = manager.getDefaultDisplay().getHeight() / 2;
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, ((Activity) context).getResources().getDisplayMetrics());
        DP300 = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, ((Activity) context).getResources().getDisplayMetrics());
        DP400 = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, ((Activity) context).getResources().getDisplayMetrics());
        DP200 = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, ((Activity) context).getResources().getDisplayMetrics());


        if (urls == null || urls.size() == 0)
            return null;

        View view = null;
        List<String> images = new ArrayList<String>();
        if (urls.size() > 9) {
            images = urls.subList(0, 9);
        } else {
            images = urls;
        }
        int c = images.size();
        lytall = new LinearLayout(context);
        lytall.setOrientation(LinearLayout.VERTICAL);

        if (c == 1) {
            final String imageurl = images.get(0);
            // Matched against the raw path with no URL decoding, so an encoded query does not
            // match and falls back to the square.
            final int w = getImgWidthOrHeight(true, imageurl);
            final int h = getImgWidthOrHeight(false, imageurl);


            final ImageView imageview = new ImageView(context);
            RelativeLayout rl = new RelativeLayout(context);
            if (w != 0 && h != 0) {
                if (w >= DP400 && h > w) {
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    int height = (int) (h * (DP300 / w));

                    imageview.setLayoutParams(new LinearLayout.LayoutParams((int) (DP300), (int) height));
                    Log.i("uuu", "400##1##" + height);
                    lytall.setLayoutParams(new ViewGroup.LayoutParams((int) (DP300), (int) height));
                } else if (w >= DP400 && h < w) {
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    int height = (int) (h * (DP400 / w));

                    imageview.setLayoutParams(new LinearLayout.LayoutParams((int) DP400, (int) height));
                    Log.i("uuu", "400##2##" + height);
                    lytall.setLayoutParams(new ViewGroup.LayoutParams((int) DP400, (int) height));
                } else if (h >= DP300 && h < w) {
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // In this overload, only this branch and the square branch paint the image
                    // background grey.
                    imageview.setBackgroundColor(Color.parseColor("#e0e0e0"));
                    int width = (int) (w * (DP300 / h));

                    imageview.setLayoutParams(new LinearLayout.LayoutParams((int) width, (int) DP400));
                    Log.i("uuu", width + "##3##" + 300);
                    lytall.setLayoutParams(new ViewGroup.LayoutParams((int) width, (int) DP400));
                } else if (h >= DP300 && h > w) {
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    int height = (int) (h * (DP300 / w));

                    imageview.setLayoutParams(new LinearLayout.LayoutParams((int) DP300, (int) height));
                    Log.i("uuu", "##4##" + 300);
                    lytall.setLayoutParams(new ViewGroup.LayoutParams((int) DP300, (int) height));
                } else if (w < DP400 || h < DP300) {
                    Log.i("uuu", "##5##");

                    if (w > h) {
                        int height = (int) (h * (DP400 / w));
                        imageview.setLayoutParams(new LinearLayout.LayoutParams((int) DP400, (int) height));
                        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageview.setAdjustViewBounds(true);
                        // Unlike the list overload, the container uses WRAP_CONTENT on one side,
                        // so lytall follows the ImageView's computed size there.
                        lytall.setLayoutParams(new ViewGroup.LayoutParams((int) DP400, ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else {
                        int width = (int) (w * (DP300 / h));
                        imageview.setLayoutParams(new LinearLayout.LayoutParams((int) width, (int) DP300));
                        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageview.setAdjustViewBounds(true);
                        lytall.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) DP300));
                    }
                } else {
                    imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageview.setAdjustViewBounds(true);
                    imageview.setBackgroundColor(Color.parseColor("#e0e0e0"));

                    imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    Log.i("uuu", w + "##6###" + h);
                    lytall.setLayoutParams(new ViewGroup.LayoutParams((int) DP300, (int) DP300));
                }
            } else {
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

                imageview.setLayoutParams(new LinearLayout.LayoutParams((int) DP300, (int) DP300));
                Log.i("uuu", width / 3 + "##0##" + width / 3);
                lytall.setLayoutParams(new ViewGroup.LayoutParams((int) DP300, (int) DP300));
            }

            if (!TextUtils.isEmpty(imageurl)) {
                // The file is loaded asynchronously through the image loader, which scales it for
                // the view.
                ImageLoader.getInstance().displayImage("file://" + imageurl, imageview,
                        ArchivesUtil.defaultOptions());
            }
            rl.addView(imageview);

            // Empty branch: a picture without video gets no click listener here, while the list
            // overload opens a preview.
            if (TextUtil.isEmpty(mArchivesShow.prevUrl) && !hasFile(mArchivesShow.getId())) {
            } else {
                ImageView iv_play = new ImageView(context);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, 35), DisplayUtil.dip2px(context, 35));
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                iv_play.setImageResource(R.drawable.video_start);
                rl.addView(iv_play, rlp);
                // A local mp4 wins over prevUrl, checked once when the view is built.
                if (hasFile(mArchivesShow.getId())) {
                    rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkExtraUtil.openLittleVideo(context, ImgView.dir + "/" + mArchivesShow.getId() + ".mp4");
                        }
                    });
                } else {

                    rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkExtraUtil.openLittleVideo(context, mArchivesShow.prevUrl);
                        }
                    });
                }
            }
            lytall.addView(rl);
            view = lytall;
        } else if (c > 1) {
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.archives_item_picture_grid,
                    null);
            MGridView gv = (MGridView) view.findViewById(R.id.gv);
            // Passes null where the list overload passes burls, and true as the last flag.
            Gridadapter ta = new Gridadapter(context, images, null, true);
            gv.setAdapter(ta);
        }

        return view;
    }

    /**
     * True when dir holds filename plus .mp4. A null filename becomes the string null.mp4 through
     * concatenation, so that name is checked instead of throwing.
     */
    public static boolean hasFile(String filename) {
        File f = new File(dir, filename + ".mp4");
        return f.exists();
    }
}
