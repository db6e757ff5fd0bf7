/*
 * Tracks a teacher's choices over organisations and their members for the shared range-selection
 * screen in ChooseRangeBaseActivity, which reaches the data only through the overridden hooks.
 * Each organisation's choice lives in its own Organize flag. Member choices live in a set of
 * "parentId/personId" keys, seeded from displayList and from the members of every organisation
 * that arrives chosen. The base screen reads groups, members, names and ids to draw the list,
 * calls chosen and setChosen on taps, and putResult hands the organisation list back.
 */
package net.cylalix.app.eyu.ui.contact;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;

/**
 * A teacher's range: the organisations (classes, departments) with their people ("organizes" in and
 * out, the choice kept on each organisation; people chosen one by one are in "displayList").
 */
public class ChooseRangeForTearcherActivity extends ChooseRangeBaseActivity {
    private ArrayList<Organize> organizes;
    /**
     * A key is the organisation id, a slash and the person id, e.g. "c1/p9", so one person is
     * chosen separately in each organisation. Being a set, a repeated add does nothing.
     */
    private final Set<String> chosenPeople = new HashSet<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void readExtras(Intent intent) {
        // A missing extra becomes an empty list, so groups() never returns null once this has run.
        organizes = (ArrayList<Organize>) intent.getSerializableExtra("organizes");
        if (organizes == null) {
            organizes = new ArrayList<>();
        }
        for (ContactSelectedBean bean : displayList) {
            if (!bean.isOrganize()) {
                chosenPeople.add(bean.getOrganizeId() + "/" + bean.getId());
            }
        }
        for (Organize organize : organizes) {
            if (organize.isChoose()) {
                // Every member of an organisation that arrives chosen counts as chosen.
                for (Object m : members(organize)) {
                    chosenPeople.add(key(m));
                }
            }
        }
    }

    @Override
    protected List<?> groups() {
        return organizes;
    }

    @Override
    protected List<?> members(Object group) {
        // A member has no sub-items, and an organisation whose list is null gives an empty list
        // rather than null.
        if (group instanceof OrganizeMember) {
            return new ArrayList<>();
        }
        List<OrganizeMember> list = ((Organize) group).getList();
        return list == null ? new ArrayList<>() : list;
    }

    private static String key(Object member) {
        OrganizeMember m = (OrganizeMember) member;
        return m.getParentId() + "/" + m.getPersonid();
    }

    @Override
    protected boolean chosen(Object item) {
        // Items must be Organize or OrganizeMember; anything else fails the cast in key().
        return item instanceof Organize ? ((Organize) item).isChoose() : chosenPeople.contains(key(item));
    }

    @Override
    protected void setChosen(Object item, boolean chosen) {
        if (item instanceof Organize) {
            ((Organize) item).setChoose(chosen);
        } else if (chosen) {
            chosenPeople.add(key(item));
        } else {
            chosenPeople.remove(key(item));
        }
    }

    @Override
    protected String name(Object item) {
        return item instanceof Organize ? ((Organize) item).getOrganizeName() : ((OrganizeMember) item).getName();
    }

    @Override
    protected String id(Object item) {
        return item instanceof Organize ? ((Organize) item).getOrganizeId() : ((OrganizeMember) item).getPersonid();
    }

    @Override
    protected void putResult(Intent data) {
        // Only the organisation list, with its choose flags, goes into the result; the member key
        // set is not written to the intent.
        data.putExtra("organizes", organizes);
    }
}
