/*
 * Shows the members of one chat group as a letter-sectioned list and opens a per-member message
 * search when a member is tapped, either in the list or in a search popup. onCreate reads the
 * group id from the launch bundle, and initUI calls getGroupMemberList. That method parses a
 * cached JSON member list and, when this yields nothing, asks MessageCustomEvent for the members.
 * Either source feeds setMemberList, which sets initials, sorts, fills mContacts for the popup,
 * builds the display list with duplicated header entries and records sectionPos before handing the
 * list to setupUI.
 */
package net.cylalix.app.eyu.tim.timApp.search;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivitySearchChatMsgMemberListBinding;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.adapter.MemberAdapter;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;

public class MemberListActivity extends BaseActivity {
    ActivitySearchChatMsgMemberListBinding binding;
    String identifier;
    /**
     * Indices in the display list where each letter's header entry sits. It is cleared and
     * refilled on every setMemberList run, and the same list object is handed to the adapter and
     * the index bar.
     */
    private ArrayList<Integer> sectionPos = new ArrayList<>();
    MemberAdapter adapter;

    /**
     * Passes the group id under the "identifier" key, the same key onCreate reads back.
     */
    public static void launch(String identifier) {
        Bundle bundle = new Bundle();
        bundle.putString("identifier", identifier);
        ActivityUtils.startActivity(bundle, MemberListActivity.class);
    }

    /**
     * Sorted members without header duplicates, used as the popup's data. It stays empty until
     * setMemberList's compute step runs, so a search opened before then has no members.
     */
    ArrayList<Contact> mContacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identifier = getIntent().getStringExtra("identifier");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search_chat_msg_member_list);
        initUI();
    }

    /**
     * The popup is anchored to the action bar. Items that aren't Contact are ignored and leave the
     * popup open; a Contact opens that member's message search and closes the popup.
     */
    public void onSearchClick() {
        MemberSearchWindowUtils utils = new MemberSearchWindowUtils(this, mContacts, 0);
        utils.setListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object item = adapter.getItem(position);
                if (item instanceof Contact) {
                    onContactClick((Contact) item);
                    utils.dismiss();
                }
            }
        });
        utils.showPopupWindow(binding.actionBar);
    }

    public void onContactClick(Contact bean) {
        SearchMemberMsgActivity.launch(identifier, bean.getPersonId());
    }

    private void initUI() {
        binding.actionBar.onBackBtnClick(v -> finish())
                .setTitle("按群成员查找")
                .setSubTitleVisible(View.GONE)
                .setRightBtnVisible(View.GONE);
        binding.setListener(this);

        binding.recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The entry is cast straight to Contact; header rows are Contact objects too,
                // because they duplicate the first member of their letter.
                Contact curBean = (Contact) adapterView.getItemAtPosition(position);
                onContactClick(curBean);
            }
        });
        binding.messageSearchRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });

        // This runs last, after the bindings and listeners are set, because setupUI writes into
        // the bound views.
        getGroupMemberList(identifier);
    }

    public void setMemberList(List<Contact> result) {
        FlowableCreator.create(new FlowableCreator.OnWork<List<Contact>>() {
            @Override
            public List<Contact> compute() {
                // items stays null when result is null or empty, so deliver passes null on and
                // setupUI shows the empty view.
                List<Contact> items = null;
                if (!EmptyUtils.isEmpty(result)) {
                    HanziConver inst = HanziConver.getInst(EyuApplication.I);
                    for (Contact item : result) {
                        String name = item.getName();
                        // The first array entry is upper-cased with the default locale. Its first
                        // character becomes zimu and the whole string becomes pinYin, e.g. "abc"
                        // gives pinYin "ABC" and zimu "A"; an empty entry leaves both empty.
                        String zimu = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                        item.setZimu(zimu.length() > 0 ? zimu.substring(0, 1) : zimu);
                        item.setPinYin(zimu);

                    }
                    // The section loop below only compares members it meets in sequence, so the
                    // order produced by ContactEducator.comparator decides whether all members of
                    // a letter end up in one section.
                    Collections.sort(result, ContactEducator.comparator);

                    // The sorted list without headers is copied here for the search popup before
                    // any headers are inserted.
                    mContacts.clear();
                    mContacts.addAll(result);


                    items = new ArrayList<>();
                    sectionPos.clear();

                    // Only lists of 10 or more members get sections. With 9 or fewer, the list is
                    // shown flat and sectionPos stays empty.
                    if (result.size() > 9) {
                        Contact preT = null;
                        for (int i = 0; i < result.size(); i++) {
                            Contact t = result.get(i);
                            // preT is the first member of the current section, not the previous
                            // row. A null zimu on preT always starts a new section.
                            if (preT != null && preT.getZimu() != null && preT.getZimu().equals(t.getZimu())) {
                                items.add(t);
                            }
                            else {
                                // the first contact of a letter is added once more as its section header
                                items.add(t);
                                // The header index is recorded before the second copy is added.
                                // For example, members A1, A2, B1 give items [A1, A1, A2, B1, B1]
                                // and sectionPos [0, 3].
                                sectionPos.add(items.size() - 1);
                                items.add(t);
                                preT = t;
                            }
                        }
                    } else {
                        items.addAll(result);
                    }
                }
                return items;
            }

            @Override
            public void deliver(List<Contact> result) {
                // The built list, possibly null, goes to setupUI.
                setupUI(result);
            }
        });
    }

    private void setupUI(List<Contact> result) {
        // Closes the dialog opened in getGroupMemberList on both the filled and the empty outcome.
        dismissdialog();

        if (EmptyUtils.isNotEmpty(result)) {
            // A new adapter is built on each call and shares the live sectionPos list with the
            // index bar.
            adapter = new MemberAdapter(MemberListActivity.this, result, sectionPos);
            adapter.setChooseType(-1);
            binding.recyclerView.setAdapter(adapter);

            // The index bar gets the same list and header positions, so its letters map to the
            // header rows.
            binding.indexbar.getIndexBar().setData(binding.recyclerView, result, sectionPos);
            binding.recyclerView.setIndexbarView(binding.indexbar.getIndexBar());

        } else {
            // With no members, the search entry is hidden as well as the empty view being shown.
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.messageSearchRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading dialog, then reads members from the cached group; setupUI later dismisses
     * the dialog.
     */
    public void getGroupMemberList(final String groupId) {
        showDialog();
        FlowableCreator.create(new FlowableCreator.OnWork<List<Contact>>() {
            @Override
            public List<Contact> compute() {
                List<Contact> items = new ArrayList<>();

                CommonGroupBean groupBeanById = CommonGroupBean.getGroupBeanById(groupId, null);
                if (groupBeanById != null && !EmptyUtils.isEmpty(groupBeanById.getMemberList())) {
                    // The cached member list is a JSON string, parsed to contacts through a Gson
                    // TypeToken.
                    List<Contact> itemList = MGson.newGson().fromJson(groupBeanById.getMemberList(), new TypeToken<List<Contact>>() {
                    }.getType());
                    if (!EmptyUtils.isEmpty(itemList)) {
                        items.addAll(itemList);
                    }
                }
                return items;
            }

            @Override
            public void deliver(List<Contact> result) {
                // An empty cache falls back to MessageCustomEvent.getGroupMembers, whose callback
                // also ends in setMemberList. An empty answer from there leads to the empty view.
                if (EmptyUtils.isEmpty(result)) {
                    MessageCustomEvent.getGroupMembers(groupId, new ChatUtils.CallBack<List<Contact>>() {
                        @Override
                        public void doNext(List<Contact> result) {
                            setMemberList(result);
                        }
                    });
                } else {
                    setMemberList(result);
                }
            }
        });
    }

}
