/*
 * Lists the contacts of the ClassEntity passed in the arguments in a pinned-section list, grouped
 * by initial letter, with an index bar. When there are no contacts it shows an empty tip instead.
 * setupUI sorts the contacts and builds a row list in which each section's first contact appears
 * twice, once as the pinned header and once as an item. The adapter, the index bar and the
 * select-all logic all read that same row list. Selection lives in each contact's isChecked flag
 * and in ClassChooseManager. Changes are broadcast as the "classInfo_choose_change" EventBus
 * string, which this fragment also handles to resync its header and list.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.ui.classinfo.adapter.PinnedTeacherAdapter;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassChoosePos2fragment extends BaseChooseFragment {


    private View rootView;
    Unbinder unbinder;
    ClassInfoChooseActivity activity;

    PinnedTeacherAdapter adapter;
    @BindView(R.id.lv_group)
    PinnedSectionListView recyclerView;
    boolean isAllChoose;
    ClassEntity item;
    View ll_all;
    /**
     * Display rows: each section's first contact appears twice, as the header row and then as the
     * item row.
     */
    List<Contact> mFriendList = new ArrayList<>();
    /**
     * Indices into mFriendList of the header rows. The adapter and the index bar need it to match
     * mFriendList exactly.
     */
    private ArrayList<Integer> sectionPos = new ArrayList<Integer>();
    /**
     * The contacts without duplicates, recreated on each onCreateView so a reused view does not
     * accumulate copies.
     */
    ArrayList<Contact> allContact;
    ClassChooseManager manager;
    @BindView(R.id.indexbar)
    IndexBarView indexbarView;
    @BindView(R.id.empty_view)
    EmptyView empty_view;

    public static ClassChoosePos2fragment newInstance(ClassEntity item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        ClassChoosePos2fragment fragment = new ClassChoosePos2fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view tree is inflated once and reused, and it is detached from any old parent before
        // Android adds it again.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_teacher_choose, null);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        unbinder = ButterKnife.bind(this, rootView);
        allContact = new ArrayList<>();
        // With no contacts setupUI never runs, so adapter stays null; a later choose-change event
        // then skips adapter.notifyDataSetChanged.
        if (item.subContacts == null || item.subContacts.size() <= 0) {
            noFriends();
        } else {
            setupUI(item.subContacts);
            // setupUI has already sorted item.subContacts in place, so allContact receives them in
            // sorted order.
            allContact.addAll(item.subContacts);
        }
        if(activity.getChooseType() == 0){
            UmengEvent.addPrivateChatEvent(activity,"action_chat_private_class");
        }
        return rootView;
    }

    public View createHeader() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.ll_all, null);
        ll_all = rootView.findViewById(R.id.ll_all);
        rootView.findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onSearchClick();
            }
        });
        return rootView;
    }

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
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        activity = (ClassInfoChooseActivity) getActivity();
        item = (ClassEntity) getArguments().getSerializable("item");
    }

    /**
     * Builds the rows and the section indices from the sorted contacts. For example, contacts A1,
     * A2, B1 with initials A, A, B give rows [A1, A1, A2, B1, B1] and sectionPos [0, 3].
     */
    public void setupUI(List<Contact> mContacts) {
        manager = ClassChooseManager.getInstance();
        // The sort is in place. The loop merges only adjacent contacts with equal initials, so it
        // relies on the comparator placing equal initials together. A contact whose initial is
        // null makes the next contact open a new section.
        Collections.sort(mContacts, ContactEducator.comparator);
        Contact cantact = null;
        mFriendList.clear();
        sectionPos.clear();
        for (Contact contact : mContacts) {
            // a new initial letter starts a section: the contact is added once as header and once as item
            if (cantact == null || cantact.getZimu() == null || !cantact.getZimu().equals(contact.getZimu())) {
                mFriendList.add(contact);
                sectionPos.add(mFriendList.indexOf(contact));
                mFriendList.add(contact);
            } else {
                mFriendList.add(contact);
            }
            cantact = contact;
        }
        manager.setContactSelected(mFriendList);
        adapter = new PinnedTeacherAdapter(activity, mFriendList, sectionPos);
        if (activity.getChooseType() != 0) {
            // The header-count check stops a second header being added when setupUI runs again on
            // the reused list view.
            if (recyclerView.getHeaderViewsCount() == 0)
                recyclerView.addHeaderView(createHeader());
            ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClick(v);
                }
            });
            isAllChoose();
        } else {
            if (recyclerView.getHeaderViewsCount() == 0)
                recyclerView.addHeaderView(createSearchHeader());
        }
        recyclerView.setAdapter(adapter);
        // The index bar gets the same rows and section positions as the adapter, so its jumps line
        // up with the pinned headers.
        indexbarView.setData(recyclerView, mFriendList, sectionPos, true);
        recyclerView.setIndexbarView(indexbarView);
    }

    /**
     * Shown when there are no contacts. On the first view creation ll_all is still null here
     * because createHeader never ran, hence the guard.
     */
    public void noFriends() {
        empty_view.setTip("暂无联系人");
        empty_view.setVisibility(View.VISIBLE);
        if (ll_all != null) {
            ll_all.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the toggled state to every row. Header rows repeat a section's first contact, so
     * that contact is set twice to the same value. The header's selected look is not set here; it
     * is updated when this fragment receives the event it posts.
     */
    public void onViewClick(View view) {
        isAllChoose = !isAllChoose;
        if (isAllChoose) {
            for (Contact contact : mFriendList) {
                contact.isChecked = isAllChoose;
                manager.add(contact);
            }
        } else {
            for (Contact contact : mFriendList) {
                contact.isChecked = isAllChoose;
                manager.remove(contact);
            }
        }
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post("classInfo_choose_change");
    }

    /**
     * True only if no row is unchecked, so an empty row list counts as all chosen. ll_all must be
     * non-null here.
     */
    public void isAllChoose() {
        boolean isAllChoose = true;
        for (Contact contact : mFriendList) {
            if (!contact.isChecked) {
                isAllChoose = false;
            }
        }
        this.isAllChoose = isAllChoose;
        ll_all.setSelected(isAllChoose);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if ("classInfo_choose_change".equals(event)) {
            if (ll_all != null) {
                isAllChoose();
                ll_all.setSelected(isAllChoose);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public ArrayList<Contact> getAllContact() {
        return allContact;
    }
}
