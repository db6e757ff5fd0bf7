/*
 * Shows a full-screen, swipeable preview of a list of images, starting at a chosen position.
 * launch packs a JSON array string and a start index into the Intent, then onCreate reads them
 * back through initData. The pager is built only if that data gives at least one entry. Each array
 * entry is handed as a string to GraffitiImagePreviewFragment.newInstance, which parses it as a
 * JSON object holding an image URL and an optional paint-layer URL.
 */
package net.cylalix.app.eyu.ui.imagepreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.widget.photoview.HackyViewPager;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class GraffitiImagePreviewActivity extends RxBaseActivity {

    PhotoViewAdapter photoViewAdapter;
    HackyViewPager viewPager;
    List<String> graffitiList;
    int mIndex;
    ImmersionBar immersionBar;

    /**
     * The cast in the last line means context must be an Activity, or the call throws
     * ClassCastException after the activity has already been started.
     */
    public static void launch(Context context, String imgList, int index) {
        Intent intent = new Intent(context, GraffitiImagePreviewActivity.class);
        intent.putExtra("UrlList", imgList);
        intent.putExtra("Index", index);

        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_image_fade_in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graffiti_image_prev);
        viewPager = (HackyViewPager) findViewById(R.id.viewpager);

        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        // When initData fails, no adapter is set, so the screen shows only the empty layout.
        if (initData()) {
            initViewPager();
        }
    }

    @Override
    protected void onDestroy() {
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The fade-out transition is set after super.finish() so that it applies to this
        // activity's exit.
        overridePendingTransition(0, R.anim.activity_image_fade_out);
    }

    public void setBackgroundColor(int color) {
        findViewById(R.id.fl_content).setBackgroundColor(color);
    }

    /**
     * 初始化数据
     */
    private boolean initData() {
        // Returns true only when the "UrlList" extra parses as a JSON array with at least one
        // element. A JSONException leaves the result false.
        boolean result = false;
        Intent intent = getIntent();
        if (intent != null) {
            String photoList = intent.getStringExtra("UrlList");
            mIndex = intent.getIntExtra("Index", 0);

            try {
                JSONArray jsonArr = new JSONArray(photoList);
                graffitiList = new ArrayList<>();

                for (int i = 0; i < jsonArr.length(); i++) {
                    // optString turns a nested JSON object into its JSON text, so an element like
                    // {"imageUrl":..,"paintUrl":..} reaches the fragment as a string it can parse
                    // again.
                    String url = jsonArr.optString(i);
                    graffitiList.add(url);
                }

                if (EmptyUtils.isNotEmpty(graffitiList)) {
                    // An index past the end falls back to the first page: with 3 entries and index
                    // 5, mIndex becomes 0.
                    if (mIndex >= graffitiList.size()) {
                        mIndex = 0;
                    }
                    result = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * 设置viewPager
     */
    private void initViewPager() {
        viewPager.setAdapter(new PhotoViewAdapter(getSupportFragmentManager(), graffitiList));//图片切换
        viewPager.setCurrentItem(mIndex);//设置当前位置
        viewPager.setCurrentIndex(mIndex);//设置当前位置
        viewPager.setPagerCount(graffitiList.size());
        // Keeps up to three pages on each side of the current one alive, so nearby images do not
        // reload while swiping.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * A new fragment is built for every position the pager asks for. FragmentStatePagerAdapter
     * drops the fragments of pages that leave the offscreen limit and saves their state.
     */
    class PhotoViewAdapter extends FragmentStatePagerAdapter {
        private List<String> urlList;

        public PhotoViewAdapter(FragmentManager fm, List<String> urlList) {
            super(fm);
            this.urlList = urlList;
        }

        @Override
        public Fragment getItem(int position) {
            return GraffitiImagePreviewFragment.newInstance(urlList.get(position));
        }

        @Override
        public int getCount() {
            return urlList.size();
        }
    }
}
