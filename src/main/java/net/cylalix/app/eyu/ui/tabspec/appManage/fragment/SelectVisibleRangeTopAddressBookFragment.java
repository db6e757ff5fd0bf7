/*
 * Shows the name of the user's top-level organization as one entry, and posts an EventBus message
 * to open its address book when that row is tapped. The name and id are read from the
 * application's current user info: the name when the view is created, and the id on each tap. The
 * rest only binds views, releases them in onDestroyView and reports lifecycle changes to the
 * analytics helper.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class SelectVisibleRangeTopAddressBookFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.tv_school_name)
    TextView tvSchoolName;

    public static SelectVisibleRangeTopAddressBookFragment newInstance(){
        return new SelectVisibleRangeTopAddressBookFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_select_visible_range_top_address_book, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void initUI() {
        // Expects the user and its info to be present; a null at any step here throws while the
        // view is being set up.
        tvSchoolName.setText(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_name());
    }

    @OnClick(R.id.ll_school)
    public void onViewClicked() {
        EventMessage eventMessage = new EventMessage();
        eventMessage.setEventType("enter_department_address_book");
        // The top organization id fills both the top id and the department id, so this event has
        // the same shape as the one the department list sends. The name is taken from the text
        // view rather than read again.
        eventMessage.setTopMechanismId(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        eventMessage.setDepartmentId(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        eventMessage.setDepartmentName(tvSchoolName.getText().toString());
        EventBus.getDefault().post(eventMessage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets tvSchoolName back to null, so onViewClicked must not run after the view is
        // destroyed.
        unbinder.unbind();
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
