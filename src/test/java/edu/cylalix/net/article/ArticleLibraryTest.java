/*
 * Three checks of the article library. OperateListAdapter must bind each item's title to its row
 * and refill a recycled row. ImageListContent keeps a static, shared picture selection that a
 * second toggle undoes. UrlUtils must wrap a web address inside plain text in exactly one
 * SpannableClickable span.
 */
package edu.cylalix.net.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import edu.cylalix.net.article.adpater.OperateListAdapter;
import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;
import edu.cylalix.net.article.models.OperateItem;
import edu.cylalix.net.article.tools.UrlUtils;
import edu.cylalix.net.article.widget.spannable.SpannableClickable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The article library's list adapter, its shared picture selection and its link spans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArticleLibraryTest {

    @Test
    public void theOperateMenuShowsEachItemsTitle() {
        // Both items carry the same second argument; only the titles are checked.
        List<OperateItem> items = new ArrayList<>(Arrays.asList(new OperateItem("删除", 0), new OperateItem("编辑", 0)));
        OperateListAdapter adapter = new OperateListAdapter();
        // initAdapter supplies the context, row layout and items, and must run before getCount and
        // getView.
        adapter.initAdapter(RuntimeEnvironment.getApplication(), R.layout.adapter_operate_item_article, items);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(2, adapter.getCount());
        // Position 1 is the second item; a null convertView makes the adapter inflate a new row.
        View row = adapter.getView(1, null, parent);
        assertEquals("编辑", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // A recycled row keeps its holder and shows the new item.
        assertEquals("删除", ((TextView) adapter.getView(0, row, parent).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void choosingAPictureTwiceUnselectsIt() {
        // SELECTED_IMAGES is static and outlives a test, so it is cleared first.
        ImageListContent.SELECTED_IMAGES.clear();
        ImageItem picture = new ImageItem("a.jpg", "/sdcard/a.jpg", 1L);
        ImageListContent.toggleImageSelected(picture);
        // Selection is not matched by identity: a new ImageItem with the same name and path but a
        // different last value is reported as selected.
        assertTrue(ImageListContent.isImageSelected(new ImageItem("a.jpg", "/sdcard/a.jpg", 2L)));
        // Toggling the same picture again removes it from the selection.
        ImageListContent.toggleImageSelected(picture);
        assertFalse(ImageListContent.isImageSelected(picture));
        // cameraItem is a static item that reports itself as the camera entry.
        assertTrue(ImageListContent.cameraItem.isCamera());
    }

    @Test
    public void webAddressesInACommentBecomeLinks() {
        // The address sits between other words, so the span bounds show that only the address is
        // linked.
        Spanned text = UrlUtils.formatUrlString("见 www.example.com 的说明", RuntimeEnvironment.getApplication());
        SpannableClickable[] links = text.getSpans(0, text.length(), SpannableClickable.class);
        assertEquals(1, links.length);
        assertEquals("www.example.com", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Null input gives an empty Spanned rather than an exception.
        assertEquals(0, UrlUtils.formatUrlString(null, RuntimeEnvironment.getApplication()).length());
    }
}
