/*
 * A class-activity page that owns its own MsgViewModel and reloads type 8 on every resume.
 * super.onActivityCreated still observes the host's model when the host has one, so both models
 * can feed show.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import net.cylalix.app.eyu.tim.vm.MsgViewModel;

/**
 * A page of the class activities (message type 8): going on or ended.
 */
public class EventSquareFragment extends MessageClassificationFragment {

    private static final int TYPE_ACTIVITY = 8;
    private MsgViewModel model;

    public static Fragment getInstance(int position) {
        return withPosition(new EventSquareFragment(), position);
    }

    protected int type() {
        return TYPE_ACTIVITY;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observed with this fragment as lifecycle owner, so updates stop when it is destroyed.
        model = new MsgViewModel(getActivity().getApplication());
        model.getLiveData().observe(this, this::show);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the page refreshes it.
        model.loadData(type());
    }

    @Override
    public void onDestroy() {
        // The null check covers destruction before onActivityCreated has run.
        if (model != null) model.destroyThreadPool();
        super.onDestroy();
    }
}
