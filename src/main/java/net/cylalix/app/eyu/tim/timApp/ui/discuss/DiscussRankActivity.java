/*
 * Shows a discussion's ranking either per person or per team in one container, switched by a radio
 * group. Switching hides the current fragment, then shows the other one, creating and adding it
 * the first time it is needed. On recreation, fragments the fragment manager already restored are
 * picked up again, so no duplicates are added. Both fragments are built from the topic passed to
 * launch.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityDiscussRankBinding;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.fragment.DiscussRankFragment;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.fragment.DiscussTeamRankFragment;

public class DiscussRankActivity extends RxBaseActivity implements RadioGroup.OnCheckedChangeListener {

    ActivityDiscussRankBinding binding;
    ClassMessageBean setting;
    DiscussRankFragment personFragment;
    DiscussTeamRankFragment groupFragment;
    /**
     * The key must match the one read in onCreate.
     */
    public static final void launch(ClassMessageBean setting) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("discussTopicInfo", setting);
        ActivityUtils.startActivity(bundle, DiscussRankActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setting = (ClassMessageBean) getIntent().getSerializableExtra("discussTopicInfo");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_discuss_rank);
        binding.rg.setOnCheckedChangeListener(this);
        binding.actionBar.isBackLinearShow(true).onBackBtnClick(view -> finish());
        if (savedInstanceState != null) {
            // The team type is tested first, so a restored fragment that matches both types is
            // kept as the team fragment.
            for (Object f : getSupportFragmentManager().getFragments()) {
                if (f instanceof DiscussTeamRankFragment) {
                    groupFragment = (DiscussTeamRankFragment) f;
                } else if (f instanceof DiscussRankFragment) {
                    personFragment = (DiscussRankFragment) f;
                }
            }
        }
        // The person ranking is always shown first, including after recreation.
        showLeft();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // left_rb selects the person ranking; any other checked id selects the team ranking.
        if (checkedId == R.id.left_rb) {
            showLeft();
        } else {
            showRight();
        }
        // The tracking call runs after the switch for every checked change.
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    /**
     * Each fragment is created and added only once; after that, switching just hides one and shows
     * the other, so their state is kept.
     */
    private void showLeft() {
        if (groupFragment != null) {
            FragmentUtils.hide(groupFragment);
        }
        if (personFragment == null) {
            personFragment = DiscussRankFragment.instance(setting);
            FragmentUtils.add(getSupportFragmentManager(), personFragment, R.id.fragment_container);
        } else {
            FragmentUtils.show(personFragment);
        }
    }

    private void showRight() {
        if (personFragment != null) {
            FragmentUtils.hide(personFragment);
        }
        if (groupFragment == null) {
            groupFragment = DiscussTeamRankFragment.instance(setting);
            FragmentUtils.add(getSupportFragmentManager(), groupFragment, R.id.fragment_container);
        } else {
            FragmentUtils.show(groupFragment);
        }
    }
}
