/*
 * Shows a flat multiple-choice list built from groups and their members. The real choice state
 * lives in the subclass's beans and is reached only through the abstract hooks. onCreate reads
 * displayList and the subclass's extras, then builds the rows and the indented names; showChecks
 * then copies the bean state into the ListView's checks. readExtras must run before groups() is
 * used. toggle flips one row and keeps the group and its members in step. finishChoice rebuilds
 * displayList, lets the subclass add its extras, and returns RESULT_OK.
 */
package net.cylalix.app.eyu.ui.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * A two-level range chooser for sending from the web pages (areas and their schools, grades and their
 * classes, organisations and their people): checking a group checks all of it, a group is checked when
 * all its members are. "确定" hands back the choice in the caller's own beans plus "displayList", the
 * chosen names (a whole group as one entry).
 */
public abstract class ChooseRangeBaseActivity extends BaseActivity {
    protected ArrayList<ContactSelectedBean> displayList;
    /** Each row: the item and its group (null for a group row). */
    private final List<Object[]> rows = new ArrayList<>();
    private ListView listView;

    /**
     * Called once in onCreate before any other hook, so that the lists read by groups() and
     * members() are set up.
     */
    protected abstract void readExtras(Intent intent);

    protected abstract List<?> groups();

    protected abstract List<?> members(Object group);

    protected abstract boolean chosen(Object item);

    protected abstract void setChosen(Object item, boolean chosen);

    protected abstract String name(Object item);

    protected abstract String id(Object item);

    protected abstract void putResult(Intent data);

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_range_activity);
        // The entries passed in are not used to set the checks; displayList is cleared on confirm,
        // and only the beans' own flags carry the earlier choice.
        displayList = (ArrayList<ContactSelectedBean>) getIntent().getSerializableExtra("displayList");
        if (displayList == null) {
            displayList = new ArrayList<>();
        }
        readExtras(getIntent());
        List<String> names = new ArrayList<>();
        for (Object group : groups()) {
            // Rows follow the same order as names, so a ListView position indexes rows directly:
            // groups A(a1, a2) and B(b1) give rows A, a1, a2, B, b1 at positions 0 to 4.
            rows.add(new Object[]{group, null});
            names.add(name(group));
            for (Object member : members(group)) {
                rows.add(new Object[]{member, group});
                // Members are indented with two full-width spaces so they sit under their group.
                names.add("　　" + name(member));
            }
        }
        listView = findViewById(R.id.lv_range);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Any check the ListView toggles on its own is overwritten by showChecks from the beans at
        // the end of toggle.
        listView.setOnItemClickListener((parent, view, position, id) -> toggle(position));
        findViewById(R.id.leftBtn).setOnClickListener(v -> finish());
        findViewById(R.id.tv_ok).setOnClickListener(v -> finishChoice());
        showChecks();
    }

    private void toggle(int position) {
        Object item = rows.get(position)[0];
        Object group = rows.get(position)[1];
        // The new state is taken from the bean, not from the row's visible check.
        boolean now = !chosen(item);
        setChosen(item, now);
        if (group == null) {
            // A group row sets every member to the group's new state.
            for (Object member : members(item)) {
                setChosen(member, now);
            }
        } else {
            // Checking a1 while a2 is unchecked leaves A unchecked; checking a2 as well makes A
            // checked. For a group with no members, all stays true.
            boolean all = true;
            for (Object member : members(group)) {
                all &= chosen(member);
            }
            setChosen(group, all);
        }
        // Every row is refreshed because one tap can change a group and all of its members.
        showChecks();
    }

    private void showChecks() {
        for (int i = 0; i < rows.size(); i++) {
            listView.setItemChecked(i, chosen(rows.get(i)[0]));
        }
    }

    private void finishChoice() {
        displayList.clear();
        for (Object group : groups()) {
            // A fully chosen group goes in as one entry, with isOrganize true and its own id as
            // organizeId; otherwise each chosen member goes in with its group's id.
            if (chosen(group)) {
                displayList.add(selected(group, group, true));
            } else {
                for (Object member : members(group)) {
                    if (chosen(member)) {
                        displayList.add(selected(member, group, false));
                    }
                }
            }
        }
        // putResult adds the subclass's extras to this same Intent before it is returned to the
        // caller.
        Intent data = new Intent().putExtra("displayList", displayList);
        putResult(data);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private ContactSelectedBean selected(Object item, Object group, boolean whole) {
        ContactSelectedBean bean = new ContactSelectedBean();
        bean.setId(id(item));
        bean.setName(name(item));
        bean.setOrganizeId(id(group));
        bean.setOrganize(whole);
        return bean;
    }
}
