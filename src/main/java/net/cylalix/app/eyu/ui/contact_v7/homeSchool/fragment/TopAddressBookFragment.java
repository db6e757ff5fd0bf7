/*
 * Shows the name of the user's last top organization as a single entry, and opens that
 * organization's address book when the entry is tapped. The name is read once when the view is
 * created. A tap posts an "enter_department_address_book" event in which the top org id is both
 * the top mechanism id and the department id. The department name is taken from the text on
 * screen. Lifecycle overrides also report view creation, visibility and resume to the Sensors Data
 * analytics helper.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment;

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

public class TopAddressBookFragment extends Fragment {

    @BindView(R.id.tv_school_name)
    TextView tvSchoolName;

    private Unbinder unbinder;

    /**
     * Takes no arguments, because everything it shows comes from the logged-in user when the view
     * is built.
     */
    public static TopAddressBookFragment newInstance() {
        return new TopAddressBookFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_address_book, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void initUI() {
        // Read only once. A later change of the user's organization is not shown until the view is
        // created again.
        tvSchoolName.setText(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_name());
    }

    @OnClick(R.id.ll_school)
    public void onViewClicked() {
        EventMessage eventMessage = new EventMessage();
        eventMessage.setEventType("enter_department_address_book");
        eventMessage.setTopMechanismId(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        // The root organization stands in as its own department, so the address book opens at the
        // top level.
        eventMessage.setDepartmentId(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        // The name comes from the TextView, so it is whatever initUI put there.
        eventMessage.setDepartmentName(tvSchoolName.getText().toString());
        EventBus.getDefault().post(eventMessage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings so tvSchoolName no longer refers to the destroyed
        // view.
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
