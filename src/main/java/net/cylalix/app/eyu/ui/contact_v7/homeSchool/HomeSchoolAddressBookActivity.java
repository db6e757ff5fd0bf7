/*
 * Drives a drill-down through the address book using two parallel stacks. fragmentList holds one
 * fragment per level, and the breadcrumb bar holds one item per level, index for index. Opening a
 * level pushes onto both stacks and hides the levels below. Tapping a breadcrumb, pressing back or
 * receiving a remove event pops both stacks to a lower index and shows that fragment again. The
 * stacks start with the root title and the campus list, and no remove event or back press pops
 * below index 0.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment.CampusFragment;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment.ClassDetailsFragment;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment.ClassFragment;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment.GradeFragment;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment.SchoolSectionFragment;
import net.cylalix.app.eyu.views.breadcrumbsView.BreadcrumbsView;
import net.cylalix.app.eyu.views.breadcrumbsView.DefaultBreadcrumbsCallback;
import net.cylalix.app.eyu.views.breadcrumbsView.model.BreadcrumbItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home-school address book of the school: campuses, then a campus's school sections, a section's
 * grades, a grade's classes and a class's details, one level per breadcrumb. The fragments ask for the
 * next level through EventBus; an edit screen that deletes a level posts "remove_..._fragment".
 */
public class HomeSchoolAddressBookActivity extends AppCompatActivity {

    @BindView(R.id.breadcrumbs_view)
    BreadcrumbsView breadcrumbsView;

    /**
     * Index i holds the fragment for breadcrumb i, with the root at 0.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so events stop reaching the activity once
        // it is destroyed.
        EventBus.getDefault().register(this);
        // The root breadcrumb is added directly, so the first push passes a null title and both
        // stacks start at size 1.
        breadcrumbsView.addItem(BreadcrumbItem.createSimpleItem("家校通讯录"));
        push(null, CampusFragment.newInstance());
        breadcrumbsView.setCallback(new DefaultBreadcrumbsCallback<BreadcrumbItem>() {
            @Override
            public void onNavigateBack(BreadcrumbItem item, int position) {
                // The tapped breadcrumb's position is also its fragment's index.
                popTo(position);
            }

            @Override
            public void onNavigateNewLocation(BreadcrumbItem newItem, int changedPosition) {
            }
        });
    }

    private void push(String title, Fragment fragment) {
        if (title != null) {
            breadcrumbsView.addItem(BreadcrumbItem.createSimpleItem(title));
        }
        fragmentList.add(fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment f : fragmentList) {
            // Only fragments already added can be hidden. The new fragment is excluded here and
            // added below, so after the commit only the newest level is visible.
            if (f != fragment && f.isAdded()) {
                transaction.hide(f);
            }
        }
        transaction.add(R.id.layout_container, fragment).commit();
    }

    /** Drops the levels above index and shows that one again. */
    private void popTo(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Example: with campus, section, grade and class open, popTo(1) removes class and grade,
        // shows section again, and trims the breadcrumbs to two.
        while (fragmentList.size() > index + 1) {
            transaction.remove(fragmentList.remove(fragmentList.size() - 1));
        }
        // Allowing state loss lets a pop from a breadcrumb, back press or event go through even
        // after the activity's state has been saved.
        transaction.show(fragmentList.get(index)).commitAllowingStateLoss();
        while (breadcrumbsView.getItems().size() > index + 1) {
            breadcrumbsView.removeLastItem();
        }
    }

    @OnClick({R.id.tv_back})
    public void onViewClicked(View view) {
        // Closes the whole address book, whatever level is showing.
        finish();
    }

    /**
     * MAIN delivery keeps the fragment transactions on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        switch (eventMessage.getEventType()) {
            case "enter_school_section_fragment":
                // Each enter event pushes a level titled with the event's org name; the new
                // fragment takes the ids it needs from the event.
                push(eventMessage.getOrgName(), SchoolSectionFragment.newInstance(eventMessage.getOrgId(),
                        eventMessage.getOrgName(), eventMessage.getSchoolId()));
                break;
            case "enter_grade_fragment":
                push(eventMessage.getOrgName(), GradeFragment.newInstance(eventMessage.getOrgId(),
                        eventMessage.getOrgName(), eventMessage.getSchoolId()));
                break;
            case "enter_classes_fragment":
                push(eventMessage.getOrgName(), ClassFragment.newInstance(eventMessage.getOrgId(),
                        eventMessage.getOrgName(), eventMessage.getSchoolId(), eventMessage.getSchoolSectionName()));
                break;
            case "enter_classes_details_fragment":
                push(eventMessage.getOrgName(), ClassDetailsFragment.newInstance(eventMessage.getOrgId(), eventMessage.getOrgName()));
                break;
            case "remove_campus_fragment":
            case "remove_school_section_fragment":
            case "remove_grade_fragment":
            case "remove_class_fragment":
                // Every remove event drops just the top level, and the size check keeps the campus
                // list.
                if (fragmentList.size() > 1) {
                    popTo(fragmentList.size() - 2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes up one level and leaves the screen only from the root.
        if (fragmentList.size() > 1) {
            popTo(fragmentList.size() - 2);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
