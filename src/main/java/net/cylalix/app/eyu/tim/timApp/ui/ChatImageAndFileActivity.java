/*
 * Shows one chat's files and images as two swipeable tabs, using the conversation identifier
 * passed in the Intent. onCreate reads that identifier, then initViews wires the back button,
 * builds the tab strip, creates one file fragment and one image fragment for the identifier, and
 * installs the pager adapter. The tab strip and the ViewPager are bound to each other, so tapping
 * a title or swiping keeps both in step. TITLE and fragments share indexes: 0 is files and 1 is
 * images.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class ChatImageAndFileActivity extends BaseActivity {
    @BindView(R.id.tab)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;

    String identifier;

    /**
     * Tab titles by page index. The navigator takes its count from this array's length, while the
     * pager adapter's count is fixed at 2, so this array and fragments must both keep two entries.
     */
    String[] TITLE = new String[] {"文件", "图片"};
    /**
     * Filled in initViews before the adapter is set. The adapter hands out these same instances
     * and never creates new ones.
     */
    Fragment[] fragments = new Fragment[2];

    /**
     * Stores the identifier under the "identifier" extra, which is the key onCreate reads back.
     */
    public final static void enterIn(Context mContext,String identifier){
        Intent intent = new Intent(mContext,ChatImageAndFileActivity.class);
        intent.putExtra("identifier",identifier);
        mContext.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_imge_file);
        ButterKnife.bind(this);
        // Read before initViews, because both fragments are built from this value.
        identifier = getIntent().getStringExtra("identifier");
        initViews();
    }

    public void initViews(){
        actionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
               finish();
            }
        });
        initMagicIndicator();
        fragments[0] = ChatFileFragment.newInstance(identifier);
        fragments[1] = ChatImageFragment.newInstance(identifier);
        // Uses the activity's support fragment manager, the same one instantiateItem and
        // destroyItem use for their show and hide transactions.
        viewPager.setAdapter(new TitleFragmentAdapter(getSupportFragmentManager()));
    }

    /**
     * 初始化Tab
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode, with a weight of 1 returned for every title, splits the strip width evenly
        // between the two tabs.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TITLE.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.BLACK);
                simplePagerTitleView.setSelectedColor(0xFF467DB9);
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setText(TITLE[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // Tapping a title moves the pager, and the ViewPagerHelper binding then
                        // reports the page change back to the indicator.
                        viewPager.setCurrentItem(index);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 70dp width set below, not at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 70));
                indicator.setColors(0xFF0082EF);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Pager adapter over the prebuilt fragments array. It swaps fragments by showing and hiding
     * them instead of removing them.
     */
    private class TitleFragmentAdapter extends FragmentStatePagerAdapter {
        public TitleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class adds or reattaches the fragment. The extra show transaction undoes
            // the hide that destroyItem applied when this page last left the pager's range.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = fragments[position];
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position];
        }
    }
}
