package com.cylalix.eschoolbag.mobclass.ui.honor.fragment;

import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorActivity;
import com.cylalix.eschoolbag.mobclass.ui.honor.SideBar;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.HonorAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.IHonorListener;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorGroupBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base for grids of honor entries, backed by a HonorAdapter that each subclass supplies. It
 * registers itself as the adapter's IHonorListener and forwards long-click, click and select-all
 * callbacks to the host activity, which must be a HonorActivity. A long press on the grid puts the
 * adapter into check mode, and a back press leaves check mode and consumes the event. The
 * selection queries copy the adapter's ids and drop the "all" marker.
 */
public abstract class HonorFragment extends JFragment implements IHonorListener {
    protected HonorAdapter honorAdapter;
    protected GridView rvHonor;
    protected SideBar sidebar;

    /**
     * Called once from bindWidget, which keeps the result in honorAdapter and registers this
     * fragment as its listener.
     */
    public abstract HonorAdapter getAdapter();

    /**
     * Called from initData; a subclass builds its head-image map here and passes it on through
     * setHeadID.
     */
    public abstract void initHeadId();

    @Override
    public int initRootView() {
        return R.layout.fragment_honor;
    }

    @Override
    public void bindWidget(View view) {
        rvHonor = (GridView) view.findViewById(R.id.rv_honor);
        honorAdapter = getAdapter();
        honorAdapter.setListener(this);
        rvHonor.setAdapter(honorAdapter);
        rvHonor.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no further long-click handling runs
                // for it.
                honorAdapter.setCheck(true);
                return true;
            }
        });

        sidebar = (SideBar) view.findViewById(R.id.sidebar);
    }

    /**
     * Returns true only when it turned check mode off, so the host knows the back press was
     * handled. Otherwise false lets normal back handling go ahead.
     */
    @Override
    public boolean onBackPressed() {
        boolean result = false;
        if (honorAdapter.isCheck()) {
            setCheck(false);
            result = true;
        }
        return result;
    }

    @Override
    public void initWidget() {
    }

    @Override
    public void initData() {
        initHeadId();
    }

    /**
     * The host activity is cast to HonorActivity here and in the next two callbacks, so any other
     * host fails with a ClassCastException.
     */
    @Override
    public void onLongClick() {
        ((HonorActivity) getActivity()).onLongClick();
    }

    @Override
    public void onClick(String id) {
        ((HonorActivity) getActivity()).onClick(id);
    }

    @Override
    public void setSelectAll(boolean isSelectAll) {
        ((HonorActivity) getActivity()).setSelectAll(isSelectAll);
    }

    public void setCheck(boolean isCheck) {
        honorAdapter.setCheck(isCheck);
    }

    public boolean isSelectAll() {
        return honorAdapter.isSelectAll();
    }

    public void selectAll() {
        honorAdapter.selectAll();
    }

    public void cancelAll() {
        honorAdapter.cancelAll();
    }

    /**
     * Copies the adapter's selection into a new list and removes the first "all" entry; the break
     * stops after one removal. Example: [all, s1, s2] gives [s1, s2].
     */
    public ArrayList<String> getSelectData() {
        ArrayList<String> selectData = new ArrayList<>();
        selectData.addAll(honorAdapter.getSelectData());
        for (int i = 0; i < selectData.size(); i++) {
            if (selectData.get(i).equals("all")) {
                selectData.remove(i);
                break;
            }
        }
        return selectData;
    }

    /**
     * Same filtering as getSelectData, applied to every id the adapter holds.
     */
    public ArrayList<String> getAllData() {
        ArrayList<String> selectData = new ArrayList<>();
        selectData.addAll(honorAdapter.getAllData());
        for (int i = 0; i < selectData.size(); i++) {
            if (selectData.get(i).equals("all")) {
                selectData.remove(i);
                break;
            }
        }
        return selectData;
    }

    /**
     * The map goes from entry id to a head-image resource id.
     */
    public void setHeadID(Map<String, Integer> mHeadId) {
        honorAdapter.setmHeadId(mHeadId);
    }

    public void setStudent(List<HonorBean> mData) {
        honorAdapter.setStudent(mData);
    }


    public void setGroup(List<HonorGroupBean> mData) {
        honorAdapter.setGroup(mData);
    }

    /**
     * position is the sort option index chosen in the sort popup, passed on to the adapter.
     */
    public void setSortIndex(int position) {
        Log.w(TAG, "setSortIndex: " + position);
        honorAdapter.setSortIndex(position);
    }

    public void onSearchData(String searchName) {

    }

    public void cancelSearch() {

    }

}
