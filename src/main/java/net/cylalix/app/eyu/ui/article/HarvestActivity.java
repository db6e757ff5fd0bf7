/*
 * Pairs a RadioGroup of tab buttons with a ViewPager of HarvestFragment pages, one per TABS entry,
 * and tells each page its index as "pos". Button ids are the index plus one. Two listeners
 * translate between ids and pages, so a tap on a button turns the pager and a swipe checks the
 * matching button.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * My articles ("harvest"): one HarvestFragment per tab, pos 0 mine, 1 favourites, 2 friends,
 * 3 contributions, 4 drafts, kept in step with the tab buttons above the pager.
 */
public class HarvestActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String[] TABS = {"我的", "收藏", "好友", "投稿", "草稿"};

    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.tabs)
    RadioGroup tabs;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harvest);
        ButterKnife.bind(this);
        pageTitle.setText(R.string.user_harvest);
        for (int i = 0; i < TABS.length; i++) {
            RadioButton tab = new RadioButton(this);
            // Ids start at 1, so checkedId minus one is the page index, and a cleared group (-1)
            // maps to no page.
            tab.setId(i + 1);
            tab.setText(TABS[i]);
            tabs.addView(tab);
        }
        // Every page is kept alive, so switching tabs does not rebuild the lists.
        viewPager.setOffscreenPageLimit(TABS.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                HarvestFragment fragment = new HarvestFragment();
                Bundle args = new Bundle();
                args.putInt("pos", position);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return TABS.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabs.check(position + 1);
            }
        });
        tabs.setOnCheckedChangeListener(this);
        // This runs after the listener is set and selects page 0, which the pager already shows,
        // so onCheckedChanged does nothing.
        tabs.check(1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The current-item check breaks the loop: a swipe checks a button, and that button's
        // change event finds the pager already on its page.
        if (checkedId > 0 && viewPager.getCurrentItem() != checkedId - 1) {
            viewPager.setCurrentItem(checkedId - 1);
        }
    }

    @OnClick(R.id.cancel)
    public void onViewClick() {
        finish();
    }
}
