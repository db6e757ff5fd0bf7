/*
 * Fragment for the growth-records tab: it inflates growingup_record, binds its views with
 * ButterKnife and hides the add button. In onCreate it registers with EventBusWrapper and sets up
 * IM storage for the "identifier" saved in preferences. Registration is paired with unregistering
 * in onDestroy, and view binding with unbinding in onDestroyView. The inner adapter builds at most
 * one browser fragment per page position and caches it in map.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tencent.imsdk.ext.message.TIMManagerExt;

import edu.cylalix.net.article.event.EventBusWrapper;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.gateway.X5BrowserFragment;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 成长记录
 */
public class GrowingRecordsFragment extends BaseFragment {

    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.m_browserFragment)
    View m_browserFragment;
    @BindView(R.id.networkTip)
    Button networkTip;
    @BindView(R.id.add)
    ImageView add;
    private JyUser jyUser;
    Unbinder unbinder;
    /**
     * Page cache keyed by position, filled lazily by ClassFragmentAdapter.getItem and reused on
     * later calls.
     */
    Map<Integer, Fragment> map = new HashMap();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusWrapper.register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Falls back to an empty string when no identifier has been stored.
        String unionId = EyuPreference.I().getString("identifier", "");
        TIMManagerExt.getInstance().initStorage(unionId, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.growingup_record, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    private void initUI() {
        add.setVisibility(View.GONE);
        // The current user comes from the application object each time the view is built.
        jyUser = EyuApplication.I.getJyUser();

        Fragment fragment = X5BrowserFragment.newInstance(HttpActions.H5_GROWNAPPMAIN + "growArch?inhome=1");
    }

    /**
     * Two pages: position 0 loads the growRecord H5 page and position 1 the growArch page, both
     * with inhome=1 appended to the base URL.
     */
    class ClassFragmentAdapter extends FragmentPagerAdapter {

        public ClassFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = map.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = X5BrowserFragment.newInstance(HttpActions.H5_GROWNAPPMAIN + "growRecord?inhome=1");
                        break;
                    case 1:
                        fragment = X5BrowserFragment.newInstance(HttpActions.H5_GROWNAPPMAIN + "growArch?inhome=1");
                        break;
                    default:
                        break;
                }
                // Stores the result even for positions outside 0 and 1, where the switch leaves
                // fragment null.
                map.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @OnClick({R.id.networkTip, R.id.add})
    public void onViewClick(View view) {
        view.getId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null until the next onCreateView binds them again.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so this fragment stops receiving events once it
        // is destroyed.
        EventBusWrapper.unRegister(this);
    }
}
