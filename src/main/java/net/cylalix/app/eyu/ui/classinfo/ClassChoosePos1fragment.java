/*
 * Shows the sub-classes of the ClassEntity passed in the arguments as a selectable list, kept in
 * sync with the ClassChooseManager singleton and with other screens through EventBus. onCreate
 * registers for events and reads the argument. onCreateView then binds the views and calls
 * setupUI, which builds the adapter and picks a header based on the activity's choose type. When
 * the type is not 0 the header carries a select-all toggle. A toggle posts the
 * "classInfo_choose_change" string, and this fragment's own subscriber then recomputes the
 * select-all state and redraws. getAllContact exposes every contact of every sub-class as one flat
 * list.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.classinfo.adapter.FragmentPosAdapter;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassChoosePos1fragment extends BaseChooseFragment {


    /**
     * Inflated once and kept, so later onCreateView calls reuse the same view tree and its list
     * state.
     */
    private View rootView;
    Unbinder unbinder;
    ClassInfoChooseActivity activity;
    @BindView(R.id.v_bottom)
    View v_bottom;
    FragmentPosAdapter adapter;
    @BindView(R.id.lv_group)
    RecyclerView recyclerView;
    /**
     * True when every sub-class is chosen. The header click flips it, and isAllChoose() recomputes
     * it from the entities' isChoose flags.
     */
    boolean isAllChoose;
    ClassEntity item;
    /**
     * Set only by createHeader, so it stays null when the choose type is 0 and the search header
     * is used instead.
     */
    View ll_all;
    /**
     * Stays null until setupUI runs, then holds the flattened contacts built by initAllData.
     */
    ArrayList<Contact> allContact;
    ClassChooseManager manager;
    /**
     * onCreate replaces this with item.subClass, so the empty list only exists before onCreate.
     */
    List<ClassEntity> classEntities = new ArrayList<>();


    /**
     * The entity goes in under the key "item", and onCreate reads it back with the same key, so
     * the two must match.
     */
    public static ClassChoosePos1fragment newInstance(ClassEntity item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        ClassChoosePos1fragment fragment = new ClassChoosePos1fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_choose_pos, null);
        // The cached view may still be attached to the container of an earlier view creation.
        // Android throws when a view that already has a parent is added again, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding must come before v_bottom is used and before setupUI, which needs recyclerView.
        unbinder = ButterKnife.bind(this, rootView);
        v_bottom.setVisibility(View.VISIBLE);
        setupUI();
        // Choose type 0 is the private-chat path, and opening this screen records an analytics
        // event for it.
        if(activity.getChooseType() == 0){
            UmengEvent.addPrivateChatEvent(activity,"action_chat_private_class");
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so the fragment receives events for its whole
        // lifetime, not just while its view exists.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Inflates the select-all header and keeps its ll_all row for setupUI to attach the toggle to.
     * The search box inside it hands off to the activity.
     */
    public View createHeader() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.ll_all, null);
        ll_all = rootView.findViewById(R.id.ll_all);
        View view = rootView.findViewById(R.id.v_bottom);
        view.setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onSearchClick();
            }
        });
        return rootView;
    }

    /**
     * Header used for choose type 0: search only, with no select-all row, so ll_all stays null.
     */
    public View createSearchHeader() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fl_search, null);
        rootView.findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onSearchClick();
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        activity = (ClassInfoChooseActivity) getActivity();
        item = (ClassEntity) getArguments().getSerializable("item");
        // classEntities is the same list object as item.subClass, so isChoose changes made here
        // land on the argument's entities.
        classEntities = item.subClass;
    }

    /**
     * Order matters here: createHeader must run before the ll_all listener is attached and before
     * isAllChoose(), both of which dereference ll_all.
     */
    public void setupUI() {
        allContact = new ArrayList<>();
        manager = ClassChooseManager.getInstance();
        manager.setClassSelected(classEntities);
        adapter = new FragmentPosAdapter(activity, R.layout.item_choose_classinfo, classEntities);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        if (activity.getChooseType() != 0) {
            adapter.addHeaderView(createHeader());
            ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClick(v);
                }
            });
            // Syncs the header with isChoose flags that may already be set from an earlier
            // selection.
            isAllChoose();
        } else {
            adapter.addHeaderView(createSearchHeader());
        }
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
        initAllData();
    }

    /**
     * Flattens the contacts of every sub-class in list order, skipping sub-classes whose
     * subContacts is null. For example, sub-classes holding 3 contacts, null and 2 contacts give 5
     * entries, and a contact listed under two sub-classes appears twice.
     */
    public void initAllData() {
        for (ClassEntity classEntity : classEntities) {
            if (classEntity.subContacts == null) {
                continue;
            }
            for (Contact contact : classEntity.subContacts) {
                allContact.add(contact);
            }
        }
    }

    /**
     * Flips the select-all flag and applies it to every sub-class, adding each to the manager or
     * removing it. The posted event reaches every subscriber, including this fragment's own
     * handler.
     */
    public void onViewClick(View view) {
        isAllChoose = !isAllChoose;
        if (isAllChoose) {
            for (ClassEntity entity : classEntities) {
                entity.isChoose = isAllChoose;
                manager.add(entity);
            }
        } else {
            for (ClassEntity entity : classEntities) {
                entity.isChoose = isAllChoose;
                manager.remove(entity);
            }
        }
        ll_all.setSelected(isAllChoose);
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post("classInfo_choose_change");
    }

    /**
     * True only if no entity has isChoose false, so an empty list counts as all chosen. For
     * example, flags [true, false, true] give false. ll_all must be non-null here.
     */
    public void isAllChoose() {
        boolean isAllChoose = true;
        for (ClassEntity entity : classEntities) {
            if (!entity.isChoose) {
                isAllChoose = false;
            }
        }
        this.isAllChoose = isAllChoose;
        ll_all.setSelected(this.isAllChoose);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if ("classInfo_choose_change".equals(event)) {
            if (ll_all != null) {
                isAllChoose();
                ll_all.setSelected(isAllChoose);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public ArrayList<Contact> getAllContact() {
        return allContact;
    }
}
