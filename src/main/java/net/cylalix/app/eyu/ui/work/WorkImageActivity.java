/*
 * Shows the WorkImageInfo list from the intent in a ViewPager built in code, with one ImageView
 * per page and a title line above it. The adapter and showTitle both read mImageInfoList. The page
 * change listener keeps the title in step with the selected page, and the pager opens on the
 * "CurPagerIndex" extra.
 */
package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkImageInfo;

import java.util.List;

/**
 * Pages through the pictures of the students' answers: whose it is, which of how many, and the
 * teacher's drawing on it when there is one.
 */
public class WorkImageActivity extends BaseActivity {
    /**
     * Read once from the "WorkImageInfoList" extra. Null gives an empty pager and no title.
     */
    private List<WorkImageInfo> mImageInfoList;
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageInfoList = (List<WorkImageInfo>) getIntent().getSerializableExtra("WorkImageInfoList");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleTv = new TextView(this);
        ViewPager pager = new ViewPager(this);
        // A view made in code has no id, and without one the pager's state is not saved when the
        // screen is recreated.
        pager.setId(View.generateViewId());
        root.addView(mTitleTv);
        // A height of 0 with weight 1 lets the pager take all the space left below the title.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageInfoList == null ? 0 : mImageInfoList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by its own ImageView, because instantiateItem returns the
                // view it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                WorkImageInfo info = mImageInfoList.get(position);
                ImageView imageView = new ImageView(WorkImageActivity.this);
                // The rotation comes from the info, so each picture is turned by its own stored
                // degree.
                imageView.setRotation(info.getRotateDegree());
                // A null paint URL and an empty one both count as absent and fall back to the
                // image URL.
                String url = info.getPaintUrl() == null || info.getPaintUrl().isEmpty() ? info.getImageUrl() : info.getPaintUrl();
                ImageLoader.getInstance().displayImage(url, imageView);
                // The pager does not add page views itself, so each one is added here and removed
                // again in destroyItem.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // This pairs with the addView above, so pages scrolled out of range give up their
                // ImageView.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        int index = getIntent().getIntExtra("CurPagerIndex", 0);
        pager.setCurrentItem(index);
        // The title is also set directly, because opening on page 0 is not a page change and
        // raises no onPageSelected.
        showTitle(index);
    }

    private void showTitle(int position) {
        // This guards an index past the end, such as a CurPagerIndex of 5 with three pictures.
        if (mImageInfoList == null || position >= mImageInfoList.size()) {
            return;
        }
        WorkImageInfo info = mImageInfoList.get(position);
        // The index is 0-based and the count is shown as given. For example, user name X, index 1,
        // count 4 and content "good" gives "X  2/4" with "good" on the next line.
        mTitleTv.setText(info.getUserName() + "  " + (info.getIndex() + 1) + "/" + info.getCount()
                + (info.getContent() == null ? "" : "\n" + info.getContent()));
    }
}
