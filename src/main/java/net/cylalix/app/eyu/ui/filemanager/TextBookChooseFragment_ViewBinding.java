/*
 * Wires the views of a TextBookChooseFragment layout into the fragment's fields and forwards user
 * events to it. Clicks on the book and chapter rows, the add-book button and the four tab labels
 * all go to onViewClicked, and ViewPager page selections go to onPageSelected. The constructor
 * does every lookup and listener registration in one pass over the inflated source view, and
 * unbind later undoes both, so each is meant to run once and in that order.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class TextBookChooseFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is also how a second unbind call is
   * detected.
   */
  private TextBookChooseFragment target;

  /**
   * Each view that received a listener is also kept in its own field here, apart from the
   * fragment's fields, so unbind can still detach the listener after it has nulled those fields.
   */
  private View viewLayoutBook;

  private View viewLayoutChapter;

  private View viewPager;

  /**
   * Held so that removeOnPageChangeListener in unbind removes the exact instance that was added.
   */
  private ViewPager.OnPageChangeListener viewPagerOnPageChangeListener;

  private View viewBtnAddBook;

  private View viewTvMy;

  private View viewTvShared;

  private View viewTvBoutique;

  private View viewTvProvincial;

  @UiThread
  public TextBookChooseFragment_ViewBinding(final TextBookChooseFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent or the view has another type; the quoted text
    // names the field in that error message.
    target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book, "field 'tvBookName'", TextView.class);
    target.tvChapterName = Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tvChapterName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_book, "field 'layoutBook' and method 'onViewClicked'");
    target.layoutBook = Utils.castView(view, R.id.layout_book, "field 'layoutBook'", LinearLayout.class);
    viewLayoutBook = view;
    // Debounced listener: a click that arrives before the previous one has finished dispatching is
    // dropped. The clicked view is passed through so the fragment can tell the sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_chapter, "field 'layoutChapter' and method 'onViewClicked'");
    target.layoutChapter = Utils.castView(view, R.id.layout_chapter, "field 'layoutChapter'", LinearLayout.class);
    viewLayoutChapter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutChapterParent = Utils.findRequiredViewAsType(source, R.id.layout_chapter_parent, "field 'layoutChapterParent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.viewpager, "field 'viewPager' and method 'onPageSelected'");
    target.viewPager = Utils.castView(view, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    viewPager = view;
    // Only page selection is forwarded; scroll progress and scroll-state changes are ignored.
    viewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }

      @Override
      public void onPageScrollStateChanged(int p0) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(viewPagerOnPageChangeListener);
    target.bookEmptyLayout = Utils.findRequiredViewAsType(source, R.id.lay_book_empty, "field 'bookEmptyLayout'", LinearLayout.class);
    // The add-book button and the four tab labels are bound only for clicks, with no field of
    // their own on the fragment.
    view = Utils.findRequiredView(source, R.id.btn_add_book, "method 'onViewClicked'");
    viewBtnAddBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my, "method 'onViewClicked'");
    viewTvMy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shared, "method 'onViewClicked'");
    viewTvShared = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_boutique, "method 'onViewClicked'");
    viewTvBoutique = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_provincial, "method 'onViewClicked'");
    viewTvProvincial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same four tab TextViews that got click listeners above are also collected into tabViews,
    // in the order my, shared, boutique, provincial.
    target.tabViews = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.tv_my, "field 'tabViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_shared, "field 'tabViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_boutique, "field 'tabViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_provincial, "field 'tabViews'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    TextBookChooseFragment target = this.target;
    // Reading and clearing target before anything else makes a repeated unbind fail fast with
    // IllegalStateException instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBookName = null;
    target.tvChapterName = null;
    target.layoutBook = null;
    target.layoutChapter = null;
    target.layoutChapterParent = null;
    target.viewPager = null;
    target.bookEmptyLayout = null;
    target.tabViews = null;

    // Detaching every listener drops the views' references to the fragment, so the fragment can be
    // released even if the views outlive it.
    viewLayoutBook.setOnClickListener(null);
    viewLayoutBook = null;
    viewLayoutChapter.setOnClickListener(null);
    viewLayoutChapter = null;
    ((ViewPager) viewPager).removeOnPageChangeListener(viewPagerOnPageChangeListener);
    viewPagerOnPageChangeListener = null;
    viewPager = null;
    viewBtnAddBook.setOnClickListener(null);
    viewBtnAddBook = null;
    viewTvMy.setOnClickListener(null);
    viewTvMy = null;
    viewTvShared.setOnClickListener(null);
    viewTvShared = null;
    viewTvBoutique.setOnClickListener(null);
    viewTvBoutique = null;
    viewTvProvincial.setOnClickListener(null);
    viewTvProvincial = null;
  }
}
