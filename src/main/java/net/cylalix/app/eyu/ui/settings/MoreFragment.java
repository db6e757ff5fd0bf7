/*
 * Builds the "more" tab. It inflates its layout once per view lifecycle and, once the host
 * activity exists, wires a header button and five shortcut labels to one click handler.
 * onActivityCreated relies on the view returned by onCreateView, and onDestroyView and onDetach
 * clear the view and activity references, so the reused instance keeps none of them between
 * attachments. The header button opens MeActivity. Every click is then reported to the analytics
 * helper, as are resume, hidden and visibility changes.
 */
package net.cylalix.app.eyu.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;

/**
 * Tab fragment with shortcut entries; newInstance hands back one shared static instance, so the
 * object outlives a single attachment.
 */
public class MoreFragment extends Fragment implements View.OnClickListener{
    public static final String TAG = MoreFragment.class.getSimpleName();

    private Activity mActivity;
    /**
     * This static reference outlives each attachment, which is why the view, widget and activity
     * fields are cleared in onDestroyView and onDetach.
     */
    private static MoreFragment moreFragment;
    private View mParent;
    
    private TextView title;
    private ImageButton leftBtn;
    
    private TextView classNotify;
    private TextView homeworkNotify;
    private TextView scoreNotify;
    private TextView syncRes;
    private TextView teacherExtra;
    

    public static MoreFragment newInstance() {
        // The instance is created once and reused on later calls, so callers get the same object.
        if (moreFragment == null) {
            moreFragment = new MoreFragment();
        }
        return moreFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls until onDestroyView, so the layout
        // is built once per view lifecycle.
        if (null == mParent) {
            // Inflating with a null root means the layout is not attached to any container here;
            // the fragment manager adds it to the real container afterwards.
            mParent = inflater.inflate(R.layout.more_view, null);
        }
        // A view that still has a parent cannot be added to another container, so a kept view left
        // inside an old container is detached before it is returned.
        ViewGroup parent = (ViewGroup) mParent.getParent();
        if (parent != null) {
            parent.removeView(mParent);
        }
        return mParent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the view that onCreateView produced, so this reassigns the same object;
        // initUI needs it to be non-null.
        mParent = getView();
        mActivity = getActivity();
        initUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view here makes the next onCreateView inflate a fresh layout rather than
        // reuse one from the destroyed hierarchy.
        mParent = null;
        title = null;
        leftBtn = null;
        classNotify = null;
        homeworkNotify = null;
        scoreNotify = null;
        syncRes = null;
        teacherExtra = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the shared static instance from holding the host activity
        // once it is detached.
        mActivity = null;
    }

    /**
     * All six views register this fragment as their listener, so onClick tells them apart by view
     * id.
     */
    private void initUI() {
        title = (TextView) mParent.findViewById(R.id.title);
        title.setText(R.string.home_tab_more);
        
        classNotify = (TextView) mParent.findViewById(R.id.classNotify);
        homeworkNotify = (TextView) mParent.findViewById(R.id.homeworkNotify);
        scoreNotify = (TextView) mParent.findViewById(R.id.scoreNotify);
        syncRes = (TextView) mParent.findViewById(R.id.syncRes);
        teacherExtra = (TextView) mParent.findViewById(R.id.teacherExtra);
        classNotify.setOnClickListener(this);
        homeworkNotify.setOnClickListener(this);
        scoreNotify.setOnClickListener(this);
        syncRes.setOnClickListener(this);
        teacherExtra.setOnClickListener(this);
        
        leftBtn = (ImageButton) mParent.findViewById(R.id.leftBtn);
        // The header's left button gets a different icon here and opens the profile screen instead
        // of closing anything.
        leftBtn.setImageResource(R.drawable.more_me);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Ids that are not listed fall through to default and are only tracked.
        switch (v.getId()) {
        case R.id.leftBtn:
            Intent intent = new Intent(mActivity, MeActivity.class);
            startActivity(intent);
            break;
        case R.id.classNotify:
            startActivity(null);
            break;
        case R.id.homeworkNotify:
            startActivity(null);
            break;
        case R.id.scoreNotify:
            startActivity(null);
            break;
        case R.id.syncRes:
            startActivity(null);
            break;
        case R.id.teacherExtra:
            startActivity(null);
            break;

        default:
            break;
        }
        // Tracking runs after the switch, so it also records clicks that started an activity.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each lifecycle override below calls super first and then forwards the event to the analytics
     * helper for page tracking.
     */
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
