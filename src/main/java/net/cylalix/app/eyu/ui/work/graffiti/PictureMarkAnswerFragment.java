/*
 * Shows one student answer's pictures in a vertical pager, with one PictureViewFragment page per
 * picture. The pager is built only once two things have happened, in either order: the view is
 * ready (onActivityCreated) and the fragment has been shown (setUserVisibleHint(true)). The
 * isInitPager flag keeps it from being built twice. Page changes are passed on to a
 * PictureMarkActivity host. fragmentList keeps the page fragments that are alive, so rotate can
 * reach the current one. onDestroyView resets the flags so that a new view gets a new pager.
 */
package net.cylalix.app.eyu.ui.work.graffiti;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.work.graffiti.bean.ImageFileInfo;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.ui.work.graffiti.view.VerticalViewPager;

public class PictureMarkAnswerFragment extends Fragment {

    private static final String TAG = "PictureAnswerFragment";

    /**
     * Set directly by newInstance; if the system recreates the fragment this is null, and
     * onActivityCreated reads it back from the arguments bundle.
     */
    private StudentImageAnswerInfo studentImgAnswerInfo;
    private VerticalViewPager mVerticalViewPager;


    /**
     * The page to show first; getCurImageIndex also returns it while no pager exists.
     */
    private int initPagerIndex = 0;

    /**
     * Page fragments keyed by pager position. getItem fills it and destroyItem removes entries, so
     * it holds only the pages the adapter currently keeps alive.
     */
    private SparseArray<PictureViewFragment> fragmentList = new SparseArray<>();

    public static PictureMarkAnswerFragment newInstance(StudentImageAnswerInfo studentImgAnswerInfo,int index) {
        PictureMarkAnswerFragment pictureFragment = new PictureMarkAnswerFragment();
        pictureFragment.setImageParms(studentImgAnswerInfo,index);
        Bundle args = new Bundle();
        args.putSerializable("studentImgAnswerInfo", studentImgAnswerInfo);
        pictureFragment.setArguments(args);
        Log.d(TAG, "newInstance PictureInfo size:" + studentImgAnswerInfo.getPictureInfos().size());
        return pictureFragment;
    }

    private void setImageParms(StudentImageAnswerInfo studentImgAnswerInfo,int index) {
        this.studentImgAnswerInfo = studentImgAnswerInfo;
        initPagerIndex = index;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // initViewPager casts the root of this layout to VerticalViewPager, so the layout's root
        // element must be that view.
        View view = inflater.inflate(R.layout.graffiti_picture_student_fragment, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (studentImgAnswerInfo == null) {
            // Restores the answer when this instance did not come through newInstance with its
            // fields set.
            studentImgAnswerInfo = (StudentImageAnswerInfo) getArguments().getSerializable("studentImgAnswerInfo");
        }
        Log.d(TAG, "onActivityCreated:" + studentImgAnswerInfo.getPictureInfos().size());
        super.onActivityCreated(savedInstanceState);
        // Marks the view as ready; initViewPager still does nothing until isVisible is also true.
        isPrepared = true;
        initViewPager();
    }

    /**
     * These three flags gate initViewPager. isVisible becomes true on the first visible hint and
     * is not cleared here. isPrepared lasts from onActivityCreated until onDestroyView.
     * isInitPager stops a second build.
     */
    boolean isVisible;
    boolean isPrepared;
    boolean isInitPager;

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            initViewPager();
        }
        // Reports the visibility change to the analytics helper after the pager logic has run.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);

    }

    // Sets up the pager once the view exists and the fragment has become visible
    private void initViewPager() {
        // Both onActivityCreated and setUserVisibleHint call this, and the later of the two does
        // the setup. For example, if the hint arrives first, isPrepared is still false and nothing
        // happens; onActivityCreated then builds the pager.
        if (!isInitPager && isVisible && isPrepared) {
            mVerticalViewPager = (VerticalViewPager) getView();
            // The adapter adds page fragments into the container by its view id, so the pager gets
            // an id taken from the answer object's hash code.
            mVerticalViewPager.setId(studentImgAnswerInfo.hashCode());
            mVerticalViewPager.setAdapter(new PictureAdapter(getChildFragmentManager()));
            // Called after setAdapter, so the index is checked against the new adapter's count.
            mVerticalViewPager.setCurrentItem(initPagerIndex);
            mVerticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Only a PictureMarkActivity host learns about the selected index; any other
                    // host is ignored.
                    if (getActivity() instanceof PictureMarkActivity) {
                        ((PictureMarkActivity) getActivity()).onImageChanged(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            isInitPager = true;
        }
    }


    private class PictureAdapter extends FragmentStatePagerAdapter {

        /**
         * Taken when the adapter is built; getCount and getItem both read this same list.
         */
        ArrayList<ImageFileInfo> pictureInfos = studentImgAnswerInfo.getPictureInfos();

        public PictureAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pictureInfos.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses the cached page fragment for this position if there is one; otherwise it
            // creates one and caches it.
            PictureViewFragment fragment = fragmentList.get(position);
            if (fragment == null) {
                fragment = PictureViewFragment.newInstance(pictureInfos.get(position));
                fragmentList.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Drops the cache entry so that rotate never reaches a page the adapter has destroyed.
            fragmentList.remove(position);
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flags lets the next onActivityCreated build a fresh pager on the new view.
        fragmentList.clear();
        isPrepared = false;
        isInitPager = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public int getCurImageIndex() {
        return mVerticalViewPager == null ? initPagerIndex : mVerticalViewPager.getCurrentItem();
    }

    public void setCurPagerItem(int index) {
        mVerticalViewPager.setCurrentItem(index);
    }

    public void rotate() {
        // Rotates only if the page fragment at the current index is alive; otherwise the call does
        // nothing.
        if (fragmentList.get(getCurImageIndex()) != null) {
            fragmentList.get(getCurImageIndex()).rotate();
        }
    }

    public boolean isCurPictureRotate() {
        // Reads the rotate flag from the picture data, so it works even when that page's fragment
        // is not alive.
        return studentImgAnswerInfo.getPictureInfos().get(getCurImageIndex()).isPictureRotate();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
    }
}
