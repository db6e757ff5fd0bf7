/*
 * Hosts two collection pages in a ViewPager, with two radio buttons above it that follow the
 * current page. Checking a button moves the pager, swiping the pager checks the matching button,
 * and the button handler unchecks the other one. The edit button opens SearchArticleActivity with
 * 2 or 3 depending on the page. A result with request code 4097 brings back a chosen catalog and
 * an article id, which copy sends to the article service together with the signed-in user's
 * organization id.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import edu.cylalix.net.article.models.ArticleCatalog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.CopyRequest;
import net.cylalix.app.eyu.ui.gateway.NativeAppID;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

public class MyCollectionActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.edit_harvest)
    LinearLayout editHarvest;//编辑按钮
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.harvest)
    RadioButton harvest;
    @BindView(R.id.resource)
    RadioButton resource;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.action_bar)
    RelativeLayout actionBar;

    /**
     * Caches page fragments by position so getItem returns the same instance on later calls.
     */
    Map<Integer, Fragment> map = new HashMap<>();
    private JyUser jyUser;
    /**
     * Read from the intent's "flag" extra (false when absent) and passed to both pages as an
     * argument.
     */
    private boolean flag;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        ButterKnife.bind(this);
        // Read before any request, because copy later takes its organization id.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        flag = getIntent().getBooleanExtra("flag",false);
        initUI();
        // Paired with the same call using 1 in onDestroy.
        NativeAppID.onAnalytics(0, "008");

    }

    @Override
    protected void onDestroy() {
        NativeAppID.onAnalytics(1, "008");
        super.onDestroy();
    }

    private void initUI() {
        viewPager.setAdapter(new CollectionFragmentAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        // performClick checks the harvest button, and onViewCheckedChange then selects page 0 at
        // start.
        harvest.performClick();
    }

    /**
     * No "flag" extra is set here, so pages opened this way receive false.
     */
    public static void launchSelf(Context context) {
        Intent intent = new Intent(context, MyCollectionActivity.class);
        context.startActivity(intent);
    }

    @OnClick({R.id.cancel, R.id.edit_harvest})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.edit_harvest://编辑按钮
                // Page 0 opens the search with 2, page 1 with 3.
                if (viewPager.getCurrentItem() == 0) {
                    SearchArticleActivity.launchSelf(this,2);
                } else {
                    SearchArticleActivity.launchSelf(this,3);
                }
                break;
        }
    }

    @OnCheckedChanged({R.id.harvest, R.id.resource})
    public void onViewCheckedChange(CompoundButton buttonView, boolean isCheck) {
        int id = buttonView.getId();
        // Only the check event acts. The uncheck event raised by setChecked(false) on the other
        // button is ignored, which keeps the two handlers from calling each other without end.
        if (isCheck) {
            harvest.setChecked(id == R.id.harvest);
            resource.setChecked(id == R.id.resource);
            if (id == R.id.harvest) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the buttons in step with swipes. setChecked then runs onViewCheckedChange, whose
     * setCurrentItem targets the page already shown.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                harvest.setChecked(true);
                break;
            case 1:
                resource.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    class CollectionFragmentAdapter extends FragmentPagerAdapter {
        public CollectionFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // On a cache miss, position 0 creates a HarvestCollectFragment and position 1 a
            // ResourceCollectFragment.
            Fragment fragment = map.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = new HarvestCollectFragment();
                        break;
                    case 1:
                        fragment = new ResourceCollectFragment();
                        break;
                }
                map.put(position, fragment);
            }
            // A new argument Bundle is built on every call, for cached and new fragments alike.
            Bundle bundle = new Bundle();
            bundle.putBoolean("flag", flag);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two radio buttons and the two cases in getItem.
            return 2;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 4097 returns an ArticleCatalog in "data" and the article id in
            // "articleId". Only RESULT_OK starts the copy.
            case 4097:
                if (resultCode == RESULT_OK) {
                    ArticleCatalog catlog = data.getParcelableExtra("data");
                    String articleId = data.getStringExtra("articleId");
                    copy(articleId,catlog.getId());
                }
                break;
        }
    }

    /**
     * Builds a CopyRequest with step 2, sends it on the io scheduler and handles the reply on the
     * main thread. doOnNext reacts only to code "000000", showing a success toast.
     */
    private void copy(String articleId, int receivedCatId) {
        CopyRequest copyRequest = new CopyRequest();
        copyRequest.setId(articleId);
        copyRequest.setCategoryid(receivedCatId);
        copyRequest.setOrganizationid(jyUser.getOrgid());
        copyRequest.setStep(2);
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).copyArticle(copyRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResult>(this) {

                    @Override
                    public void doOnNext(BaseResult r) {
                        if("000000".equals(r.getCode())) {
                            ToastUtil.showToast(MyCollectionActivity.this,"转载成功");
                        }

                    }
                });
    }
}
