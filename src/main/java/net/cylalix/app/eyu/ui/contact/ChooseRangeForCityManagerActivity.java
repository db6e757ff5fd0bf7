/*
 * Fills the range chooser with ChooseItemBean areas, whose getList() gives their schools. Both
 * levels keep their own choose flag, which the base class keeps in step. The same list goes back
 * out under the key it came in on.
 */
package net.cylalix.app.eyu.ui.contact;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.entity.ChooseItemBean;

/**
 * A city or county manager's range: areas (and the city's own schools) with their schools
 * ("chooseItemBeanList" in and out, the choice kept in each bean).
 */
public class ChooseRangeForCityManagerActivity extends ChooseRangeBaseActivity {
    private ArrayList<ChooseItemBean> items;

    @Override
    @SuppressWarnings("unchecked")
    protected void readExtras(Intent intent) {
        items = (ArrayList<ChooseItemBean>) intent.getSerializableExtra("chooseItemBeanList");
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    protected List<?> groups() {
        return items;
    }

    @Override
    protected List<?> members(Object group) {
        List<ChooseItemBean> list = ((ChooseItemBean) group).getList();
        // A null list becomes an empty one, so an area without schools still shows and can be
        // chosen on its own.
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    protected boolean chosen(Object item) {
        return ((ChooseItemBean) item).isChoose();
    }

    @Override
    protected void setChosen(Object item, boolean chosen) {
        ((ChooseItemBean) item).setChoose(chosen);
    }

    @Override
    protected String name(Object item) {
        ChooseItemBean bean = (ChooseItemBean) item;
        // Falls back to getOrganame when getName is null or empty: a name of "" with organame "X"
        // shows "X".
        return TextUtils.isEmpty(bean.getName()) ? bean.getOrganame() : bean.getName();
    }

    @Override
    protected String id(Object item) {
        // Both levels use getOrgaid, so a chosen area's entry carries the same value as its id and
        // its organizeId.
        return ((ChooseItemBean) item).getOrgaid();
    }

    @Override
    protected void putResult(Intent data) {
        data.putExtra("chooseItemBeanList", items);
    }
}
