/*
 * Shows a subject's wrong questions one per page, each question's HTML title rendered in its own
 * WebView, starting at the index passed in the intent. The title line above the pager shows the
 * position out of a total and is refreshed on every page change and once at start.
 */
package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.entity.SingleSubjectItem;
import net.cylalix.app.eyu.ui.BaseActivity;

import java.util.List;

/**
 * Pages through the wrong questions of one subject of the error notebook, from the one tapped.
 */
public class ErrorNoteAnalyzeQuestionActivity extends BaseActivity {
    private List<SingleSubjectItem> mItems;
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the extra is absent; the adapter then reports no pages.
        mItems = getIntent().getParcelableArrayListExtra("error_list");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleTv = new TextView(this);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(mTitleTv);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mItems == null ? 0 : mItems.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new WebView, which destroyItem detaches when the pager drops
                // that page.
                WebView webView = new WebView(ErrorNoteAnalyzeQuestionActivity.this);
                webView.loadDataWithBaseURL(null, mItems.get(position).getQ_title(), "text/html", "utf-8", null);
                container.addView(webView);
                return webView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        pager.setCurrentItem(index);
        // The listener does not report the page already shown, such as index 0, so the title is
        // set here directly.
        showTitle(index);
    }

    private void showTitle(int position) {
        // The total comes from the "subject_count" extra when it is given, else from the list
        // size; for example, position 2 with 7 items reads 3/7.
        mTitleTv.setText("错题 " + (position + 1) + "/" + getIntent().getIntExtra("subject_count", mItems == null ? 0 : mItems.size()));
    }
}
