/*
 * Tests of GraffitiImagePreviewActivity, which is given a UrlList extra and an Index extra.
 * UrlList is a JSON array whose entries are JSON strings, each naming an imageUrl and a paintUrl
 * file. picture writes blank PNGs of a chosen size to serve as those files. The first test checks
 * that the pager opens on Index and displays the picture of the chosen entry's width. The second
 * finds the page fragment and hands its handleDecode an article code, which must start
 * ArticleDetailActivity.
 */
package net.cylalix.app.eyu.ui.imagepreview;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import net.cylalix.app.eyu.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JOBS.md "Local media": a web page's graffiti (picture and the strokes drawn on it) previewed from the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class GraffitiPreviewJobsTest {

    /**
     * Writes a blank PNG of the given size to the cache dir and returns its absolute path. Each
     * call uses a distinct name, so pictures do not overwrite one another.
     */
    private static String picture(String name, int width, int height) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void chosenGraffitiIsShownWithItsStrokes() throws Exception {
        JSONArray list = new JSONArray();
        // Each entry is added as a string via toString, not as a nested object.
        list.put(new JSONObject().put("imageUrl", picture("g1.png", 30, 20)).put("paintUrl", picture("p1.png", 30, 20)).toString());
        list.put(new JSONObject().put("imageUrl", picture("g2.png", 60, 40)).put("paintUrl", picture("p2.png", 60, 40)).toString());
        GraffitiImagePreviewActivity preview = Robolectric.buildActivity(GraffitiImagePreviewActivity.class,
                new android.content.Intent().putExtra("UrlList", list.toString()).putExtra("Index", 1)).setup().get();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        // The width 60 tells the second pair (60×40) apart from the first (30×20), so the check
        // proves the chosen entry is the one shown.
        await(() -> showsPictureOfWidth(preview, 60));
    }

    /** A page of the pager shows a picture of this width (the chosen picture merged with its strokes). */
    private static boolean showsPictureOfWidth(GraffitiImagePreviewActivity preview, int width) {
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewpager);
        // Only pages the pager has already created are its children. Until the image has loaded
        // the answer is false, and await keeps polling.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.imgView);
            Drawable d = image.getDrawable();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                    && ((BitmapDrawable) d).getBitmap().getWidth() == width) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anArticleCodeReadFromTheGraffitiOpensTheArticle() throws Exception {
        JSONArray list = new JSONArray();
        list.put(new JSONObject().put("imageUrl", picture("g3.png", 30, 20)).put("paintUrl", picture("p3.png", 30, 20)).toString());
        GraffitiImagePreviewActivity preview = Robolectric.buildActivity(GraffitiImagePreviewActivity.class,
                new android.content.Intent().putExtra("UrlList", list.toString()).putExtra("Index", 0)).setup().get();
        GraffitiImagePreviewFragment[] page = new GraffitiImagePreviewFragment[1];
        await(() -> {
            for (android.support.v4.app.Fragment f : preview.getSupportFragmentManager().getFragments()) {
                if (f instanceof GraffitiImagePreviewFragment) {
                    page[0] = (GraffitiImagePreviewFragment) f;
                }
            }
            return page[0] != null;
        });
        // Drains every intent that opening the preview started, so the next getNextStartedActivity
        // sees only what the decode starts.
        while (org.robolectric.Shadows.shadowOf(preview).getNextStartedActivity() != null) {
            // what opening the preview started
        }
        // The code is the WHTYQRCodeArticle_ prefix followed by URL-encoded JSON, whose id a-9
        // must come out as the articleId extra.
        page[0].handleDecode("WHTYQRCodeArticle_" + java.net.URLEncoder.encode("{\"t\":0,\"id\":\"a-9\",\"code\":\"c1\"}", "UTF-8"));
        android.content.Intent next = org.robolectric.Shadows.shadowOf(preview).getNextStartedActivity();
        // Comparing a possibly null class name turns a missing start into an assertion failure
        // instead of a NullPointerException.
        assertEquals(net.cylalix.app.eyu.ui.article.ArticleDetailActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        assertEquals("a-9", next.getStringExtra("articleId"));
    }
}
