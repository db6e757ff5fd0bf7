/*
 * Shows the signed-in user's friends as an alphabetically sectioned list. It also lets the user
 * either pick friends for a class selection or share a file or resource with one friend. The list
 * is drawn first from friend rows cached in the greenDAO store, read on a background task. It is
 * then replaced by the server list, fetched in pages of 50. The server list is written back to the
 * store, given pinyin initials, deduplicated and sorted before setupUI rebuilds the adapter and
 * index bar. The shared chooseType, resourcesBean and fileUri come from the host activity's
 * intent, and they decide whether the search popup and the select-all row work in share mode
 * (chooseType 2) or selection mode.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.bean.FriendsListResp;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact.adapter.PinnedHeaderAdapter;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * <p>
 * Description :  朋友
 */
public class FriendsFragment extends ContactBaseFragment {
    /**
     * Kept across view recreation so onCreateView can reuse the same inflated layout instead of
     * inflating again.
     */
    View rootView;

    ImageView iv_cb;
    View mEmptyLayout;
    View ll_cb;
    PinnedSectionListView mSectionlistview;

    /**
     * Rebuilt on every setupUI call, so any earlier adapter is dropped when fresh data arrives.
     */
    PinnedHeaderAdapter mContactAdapter;
    JyUser jyUser;
    ClassChooseManager choosManager;
    /**
     * The sorted, deduplicated friends without section-header copies; the search popup works from
     * this list and does nothing while it is null or empty.
     */
    ArrayList<Contact> mBackUpFriendList;
    /**
     * The adapter's data: the same contacts as mBackUpFriendList, except that each contact opening
     * a new initial appears twice, once as its section header and once as a row.
     */
    List<Contact> mFriendList;
    Unbinder unbinder;
    /**
     * Set from the intent extra, or -1 when it is missing; 2 selects share mode, and every other
     * value selects selection mode with the select-all row.
     */
    int chooseType;
    ResourcesBean resourcesBean;
    String fileUri;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused root may still be attached to the container it had before; it is detached here
        // because Android refuses to add a view that already has a parent.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.v6_friend_fragment, null);
        }

        // Binding happens on every call, including reuse, so onDestroyView's unbind always has a
        // fresh Unbinder to release.
        unbinder = ButterKnife.bind(this, rootView);
        jyUser = EyuApplication.I.getJyUser();
        choosManager = ClassChooseManager.getInstance();
        initView(rootView);

        // Loading starts here, before onActivityCreated has read chooseType and the share extras
        // from the intent.
        loadFromache();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Missing extras leave chooseType at -1 and resourcesBean and fileUri null, which selects
        // selection mode and the plain file share dialog.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            chooseType = intent.getIntExtra("chooseType", -1);
            resourcesBean = (ResourcesBean) intent.getSerializableExtra("resourcesBean");
            fileUri = intent.getStringExtra("fileUri");
        }
    }

    private void initView(View rootView) {
        iv_cb = (ImageView) rootView.findViewById(R.id.iv_cb);
        mEmptyLayout = rootView.findViewById(R.id.emptyContactLayout);
        ll_cb = rootView.findViewById(R.id.ll_cb);
        mSectionlistview = (PinnedSectionListView) rootView.findViewById(R.id.pinsectionlistview);
        // The select-all checkbox view, empty layout and list are looked up by hand here, besides
        // the ButterKnife binding.
        mSectionlistview.setShadowVisible(false);


        rootView.findViewById(R.id.message_search_RelativeLayout).setOnClickListener(v -> {
            // Until a list has been shown there is nothing to search, so the tap is ignored.
            if (mBackUpFriendList == null || mBackUpFriendList.size() == 0) {
                return;
            }
            // In share mode, picking a contact in the popup opens a share dialog for that contact;
            // on success the chat with them opens and "share_success" is posted, and on failure a
            // toast asks the user to retry later.
            if (chooseType == 2) {
                MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), mBackUpFriendList);
                utils.setListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Object o = adapter.getItem(position);
                        Contact contactItem = (Contact) o;
                        // With no resource bean, the file at fileUri is shared; otherwise the
                        // resource dialog is shown for resourcesBean, with the same end listener.
                        if (resourcesBean == null) {
                            ShareUtils shareUtils = ShareUtils.getInstance(getActivity(), fileUri, contactItem, jyUser);
                            shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                @Override
                                public void onShareEnd(boolean isSucess) {
                                    if (isSucess) {
                                        C2CChatActivity.jumpToChat(getActivity(), contactItem);
                                        EventBus.getDefault().post("share_success");
                                    } else {
                                        ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                    }
                                }
                            });
                            shareUtils.showShareDialog();
                        } else {
                            ShareUtils shareUtils = ShareUtils.getInstance(getActivity(), fileUri, contactItem, jyUser);

                            shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                @Override
                                public void onShareEnd(boolean isSucess) {
                                    if (isSucess) {
                                        C2CChatActivity.jumpToChat(getActivity(), contactItem);
                                        EventBus.getDefault().post("share_success");
                                    } else {
                                        ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                    }
                                }
                            });
                            shareUtils.showResourceShareDialog(resourcesBean);
                        }
                    }
                });
                utils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));

            } else {
                // The extra argument 1 opens the popup in its selection form, where OK is relayed
                // to listeners as an "ok_click" event.
                MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), mBackUpFriendList, 1);
                utils.setOkClickListener(v1 -> EventBus.getDefault().post("ok_click"));
                utils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));
            }
        });
    }

    private void loadFromache() {
        ContactDao mContactsDao = DbManager.getOrgDaoSession().getContactDao();
        // The store query runs off the main thread, and the progress dialog shown in onPreExecute
        // stays up until setupUI or noFriends dismisses it.
        new AsyncTask<Void, Void, List<Contact>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog();
            }

            @Override
            protected List<Contact> doInBackground(Void... voids) {
                QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                qb.where(ContactDao.Properties.Type.eq("friend"));
                List<Contact> friends = qb.list();
                // Cached rows are deduplicated and sorted with the same comparator used for
                // network results, so the list keeps its order when the server data replaces it.
                ArrayList<Contact> list = Contact.removeDup(friends);
                Collections.sort(list, ContactEducator.comparator);
                return list;
            }

            @Override
            protected void onPostExecute(final List<Contact> friends) {
                // The network refresh runs either way; an empty cache simply leaves the dialog up
                // and the empty layout untouched until the server answers.
                if (friends != null && friends.size() > 0) {
                    mEmptyLayout.setVisibility(View.GONE);
                    setupUI(friends);
                    getFriendFromNet();
                } else {
                    getFriendFromNet();
                }
            }
        }.execute();
    }


    /**
     * 获取朋友列表
     */
    public void getFriendFromNet() {

        final HanziConver inst = HanziConver.getInst(EyuApplication.I);
        final ContactDao contactsDao = DbManager.getOrgDaoSession().getContactDao();

        HashMap<String, Object> request = new HashMap<>();
        // The first request asks for entries 0 to 50; the total count in the reply decides whether
        // more pages are requested.
        request.put("personId", jyUser.getPersonid());
        request.put("start", 0);
        request.put("end", 50);
        // contacts collects the built Contact rows and datas collects the raw server entries
        // across all pages; both are shared with the page callbacks below.
        final ArrayList<Contact> contacts = new ArrayList<>();
        final ArrayList<FriendsListResp.Friend> datas = new ArrayList<>();
        // The host activity must be a BaseActivity, because the request is bound to that
        // activity's lifecycle and is disposed when it is destroyed.
        HttpApi.Instanse().getChooseApi(jyUser).getFriends(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((BaseActivity) getActivity()).<FriendsListResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<FriendsListResp>() {
                    @Override
                    public void doOnNext(FriendsListResp result) {
                        // Only the "000000" result code is handled; any other reply, or a null
                        // one, leaves the cached list and the dialog as they are.
                        if (null != result && "000000".equals(result.result)) {
                            int count = result.count;
                            if (result.list != null) {
                                datas.addAll(result.list);
                            }
                            // More pages are needed only when the reported count exceeds what the
                            // first page returned; for example, a count of 50 with 50 entries goes
                            // straight to the single-page branch.
                            if (count > datas.size()) {
                                final int[] size = {0};
                                // For example, count 120 gives floor(2.4) = 2 extra requests, for
                                // ranges 50 to 100 and 100 to 150; count 100 also gives 2.
                                int pageSize = (int) Math.floor((double) count / (double) 50);
                                for (int i = 0; i < pageSize; i++) {
                                    HashMap<String, Object> request1 = new HashMap<>();
                                    request1.put("personId", jyUser.getPersonid());
                                    request1.put("start", (i + 1) * 50);
                                    request1.put("end", (i + 2) * 50);
                                    // Extra pages run on the io scheduler and are handled on the
                                    // main thread, bound to the screen like the first page.
                                    HttpApi.Instanse().getChooseApi(jyUser).getFriends(request1)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .compose(((BaseActivity) getActivity()).<FriendsListResp>bindUntilEvent(ActivityEvent.DESTROY))
                                            .subscribe(new BaseSubscriber<FriendsListResp>() {
                                                // A failed page is counted as an empty reply, so the
                                                // counter can still reach pageSize and the final
                                                // store-and-draw step still runs.
                                                @Override
                                                public void onError(Throwable e) {
                                                    super.onError(e);
                                                    doOnNext(null);
                                                }

                                                @Override
                                                public void doOnNext(FriendsListResp result) {
                                                    // The one-element array acts as a mutable counter
                                                    // that the anonymous callbacks can share, since a
                                                    // captured local int could not be changed.
                                                    size[0] += 1;
                                                    if (null != result && "000000".equals(result.result) && result.list != null) {
                                                        datas.addAll(result.list);
                                                    }

                                                        // Storing and redrawing happen once, when the
                                                        // counter reaches pageSize, whether the last
                                                        // response succeeded or failed.
                                                        if (size[0] == pageSize) {
                                                            List<Contact> lists = contactsDao
                                                                    .queryBuilder()
                                                                    .where(ContactDao.Properties.Type.eq("friend")).list();
                                                            // All cached friend rows are removed before the
                                                            // merged server list is written, so friends missing
                                                            // from the server disappear from the store.
                                                            if (lists != null) {
                                                                contactsDao.deleteInTx(lists);
                                                            }
                                                            for (FriendsListResp.Friend info : datas) {
                                                                Contact contact = new Contact();
                                                                contact.setPersonId(info.personid);
                                                                contact.setName(info.name);
                                                                contact.setType("friend");
                                                                // The row id is the hash of the person id plus
                                                                // "friend", widened to a long, so the same person
                                                                // always maps to the same row and insertOrReplace
                                                                // overwrites it.
                                                                contact.setId(((contact.getPersonId() + "friend").hashCode() + 0L));
                                                                contact.setUserType(info.userType);

                                                                String name = contact.getName();
                                                                if (TextUtils.isEmpty(name)) {
                                                                    name = "";
                                                                } else {
                                                                    name = name.trim();
                                                                }
                                                                // The first pinyin reading of the trimmed name,
                                                                // upper-cased, becomes the sort key; its first
                                                                // letter becomes the section initial, and an empty
                                                                // reading gives an empty initial.
                                                                String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                                                                contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                                                                contact.setPinYin(pinyin);
                                                                contacts.add(contact);
                                                                contactsDao.insertOrReplace(contact);
                                                            }
                                                            // Only the deduplicated copy is shown, while every
                                                            // built row has already been written to the store.
                                                            final ArrayList<Contact> list = Contact.removeDup(contacts);
                                                            Collections.sort(list, ContactEducator.comparator);
                                                            // Ui updates run on the main thread.
                                                            getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The check is on the raw server entries, so an
                                                                    // empty server reply shows the empty layout instead
                                                                    // of an empty list.
                                                                    if (datas.size() > 0) {
                                                                        setupUI(list);
                                                                    } else {
                                                                        noFriends();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                }
                                            });
                                }

                            } else {
                                // When the first page already holds everything, the same
                                // replace-store, build, dedupe, sort and draw steps run at once,
                                // without any extra requests.
                                List<Contact> lists = contactsDao
                                        .queryBuilder()
                                        .where(ContactDao.Properties.Type.eq("friend")).list();
                                if (lists != null) {
                                    contactsDao.deleteInTx(lists);
                                }
                                for (FriendsListResp.Friend info : datas) {
                                    Contact contact = new Contact();
                                    contact.setPersonId(info.personid);
                                    contact.setName(info.name);
                                    contact.setType("friend");
                                    contact.setId(((contact.getPersonId() + "friend").hashCode() + 0L));
                                    contact.setUserType(info.userType);

                                    String name = contact.getName();
                                    if (TextUtils.isEmpty(name)) {
                                        name = "";
                                    } else {
                                        name = name.trim();
                                    }
                                    String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                                    contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                                    contact.setPinYin(pinyin);
                                    contacts.add(contact);
                                    contactsDao.insertOrReplace(contact);
                                }
                                final ArrayList<Contact> list = Contact.removeDup(contacts);
                                Collections.sort(list, ContactEducator.comparator);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (datas.size() > 0) {
                                            setupUI(list);
                                        } else {
                                            noFriends();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

    }

    /**
     * Ends loading and shows the empty layout, hiding the select-all row because there is nothing
     * to select.
     */
    private void noFriends() {
        dismissdialog();

        ll_cb.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the sectioned list from a sorted contact list, then sets up the select-all row
     * unless the screen is in share mode; it must run after the view exists, because it reads the
     * index bar through getView.
     */
    private void setupUI(final List<Contact> friends) {
        dismissdialog();
        // The caller must pass an ArrayList, since the list is cast for the choose manager and
        // kept as the search backup.
        choosManager.setPersonUnselected((ArrayList<Contact>) friends);

        mBackUpFriendList = (ArrayList<Contact>) friends;

        // Each time the initial changes, the contact is added twice and the position of its first
        // copy is recorded as a section; when A1 opens a section, initials A, A, B give [A1, A1,
        // A2, B1, B1] with sections at 0 and 3.
        List<Integer> sectionPos = new ArrayList<>();
        Contact pre = new Contact();
        mFriendList = new ArrayList<>();
        for (Contact p : friends) {
            if (pre != null && p.getZimu().equals(pre.getZimu())) {
                mFriendList.add(p);
            } else {
                mFriendList.add(p);
                sectionPos.add(mFriendList.indexOf(p));
                mFriendList.add(p);
                pre = p;
            }
        }

        mContactAdapter = new PinnedHeaderAdapter(getActivity(), mFriendList, sectionPos, false, chooseType, resourcesBean, fileUri);
        mSectionlistview.setAdapter(mContactAdapter);

        // The index bar uses the same list and section positions as the adapter, so a tap on a
        // letter scrolls to that section's header.
        IndexBarView indexbarView = (IndexBarView) getView().findViewById(R.id.indexbar);
        indexbarView.setData(mSectionlistview, mFriendList, sectionPos);
        mSectionlistview.setIndexbarView(indexbarView);

        // Share mode never shows the select-all row, so its tag and listener are left unset there.
        if (chooseType != 2) {
            ll_cb.setVisibility(View.VISIBLE);
            // When every contact is marked unselectable, a fixed icon is shown and no click
            // listener is set, so the row cannot toggle anything.
            if (isAllUnSelected(mFriendList)) {
                iv_cb.setImageResource(R.drawable.archives_range_select_class3);
            } else {
                iv_cb.setImageResource(R.drawable.radio_notify_selector);
                // The tag stores whether every entry is currently checked and is read later as the
                // current select-all state.
                iv_cb.setTag(isAllSelected(mFriendList));
                if ((Boolean) iv_cb.getTag()) {
                    iv_cb.setSelected(true);
                } else {
                    iv_cb.setSelected(false);
                }

                // A tap flips the tag, then checks or unchecks every selectable contact and adds
                // or removes it in the choose manager; contacts marked unSelected are skipped.
                ll_cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean hasChange = false;
                        if ((Boolean) iv_cb.getTag()) {
                            iv_cb.setTag(false);
                            if (mFriendList != null) {
                                for (Contact c : mFriendList) {
                                    if (!c.unSelected) {
                                        c.isChecked = false;
                                        hasChange = true;
                                        choosManager.remove(c);
                                    }
                                }
                            }
                        } else {
                            iv_cb.setTag(true);
                            if (mFriendList != null) {
                                for (Contact c : mFriendList) {
                                    if (!c.unSelected) {
                                        c.isChecked = true;
                                        hasChange = true;
                                        choosManager.add(c);
                                    }
                                }
                            }
                        }


                        // The icon is updated and "classInfo_choose_change" is posted only when at
                        // least one selectable contact was touched.
                        if (hasChange) {
                            if ((Boolean) iv_cb.getTag()) {
                                iv_cb.setSelected(true);
                            } else {
                                iv_cb.setSelected(false);
                            }
                            EventBus.getDefault().post("classInfo_choose_change");
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns false at the first unchecked contact; an empty list gives true.
     */
    public boolean isAllSelected(List<Contact> data) {
        for (Contact cur : data) {
            if (!cur.isChecked) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false at the first contact that is not marked unSelected; an empty list gives true.
     */
    public boolean isAllUnSelected(List<Contact> data) {
        for (Contact cur : data) {
            if (!cur.unSelected) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made in onCreateView, while rootView itself is kept for
        // reuse.
        unbinder.unbind();
    }

    /**
     * Redraws the current list after outside changes to the contacts' check state; it expects
     * setupUI to have installed an adapter already.
     */
    @Override
    public void refreshAdapter() {
        ((BaseAdapter) mSectionlistview.getAdapter()).notifyDataSetChanged();
    }
}
