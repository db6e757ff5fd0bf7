/*
 * Shows the contacts home screen as one list: a search header, a nested list of shortcuts
 * (friends, group chats and, for some users, business-tree nodes), then department rows and school
 * teachers grouped by initial letter with an index bar. It runs in three modes chosen by the host
 * intent's chooseType: normal browsing, sharing a file or resource to one person, or multi-select
 * through the shared ClassChooseManager. After the view is created, getViewPermission asks the
 * server whether the user may see the address book, and only then setUpViews builds the recycler
 * and starts loading. Loading goes loadSchoolTeacher, then loadCache, then requestData, then
 * initData or the department list call, and ends in setUpView, which rebuilds the shared contacts
 * list and the letter positions. Selection changes, "loadDeptTeacherSuccess" reloads and
 * "ok_click" or "share_success" notifications pass through EventBus.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.android.FragmentEvent;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.GlideCacheRefreshTime;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.recast.base.StartIntent;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.http2.ApiRequest;
import net.cylalix.app.eyu.recast.http2.ApiResponse;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.api.OkhttpRequest;
import net.cylalix.app.eyu.tim.request.GetFridendsRequest;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.FriendListActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.app.beans.DeptResp;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.ui.classinfo.bean.SchoolTeacher;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact.GroupActivity;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.contact_v6.itemdecoration.NormalDecoration;
import net.cylalix.app.eyu.ui.contact_v6.organize.V6OrganizeActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.ContactFragment;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ChildMenuTree;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTopOrgBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.util.ContactUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarRecyclerView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexLayout;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class ContactMainFragment extends ContactBaseFragment{
    @BindView(R.id.title_bar)
    TitleActionBar title_bar;
    @BindView(R.id.recycler)
    IndexBarRecyclerView recyclerView;
    @BindView(R.id.indexLayout)
    IndexLayout indexLayout;
    IndexBarView indexBarView;
    NormalDecoration normalDecoration;
    /**
     * Mode read from the host intent in onActivityCreated: -1 (TYPE_NORMAL) browses, TYPE_SHARE
     * shares to one person, and any other value shows selection checkboxes; it is read on each
     * bind and each click, so changing it later changes how rows behave.
     */
    public int chooseType = -1;
    BaseQuickAdapter<HeadBean, BaseViewHolder> headerAdapter;
    BaseQuickAdapter<Object, BaseViewHolder> adapter;
    /**
     * Backing list of the main adapter, holding DeptBean rows first and then Contact rows;
     * setUpView clears and refills this same instance so the adapter and the header decoration
     * keep pointing at it.
     */
    ArrayList contacts = new ArrayList();
    /**
     * Index in contacts where each letter group starts (0 for the department block), handed to the
     * index bar for jumping.
     */
    ArrayList<Integer> positons = new ArrayList<>();
    @BindView(R.id.nopermission_contact_layout)
    TextView noPermissionView;
    /**
     * When true, every shortcut row in the nested header list draws its divider, including the
     * last one.
     */
    private boolean isSubOrgDivider = false;

    public static final String[] HEAD_NAME = {"好友", "群聊",};
    public static final int[] HEAD_ICONS = {R.mipmap.v6_friend, R.mipmap.v6_group};

    RecyclerView.LayoutManager manager;
    ClassChooseManager choosManager;
    JyUser jyUser;
    ResourcesBean resourcesBean;
    ArrayList<ChatMessage> messageForwardList;
    int type;
    String fileUri;
    String orgId;
    View rootView;

    /**
     * Values of chooseType: multi-select, share to one person, and plain browsing.
     */
    public static final int TYPE_MUTI = 1;
    public static final int TYPE_SHARE = 2;
    public static final int TYPE_NORMAL = -1;
    @BindView(R.id.empty_layout)
    CustomEmptyView mCustomEmptyView;
    /**
     * Filled by loadOftenUsedContact and then saved per person in the background.
     */
    ArrayList<Contact> mOftenUserList = new ArrayList<>();
    /**
     * Search candidates keyed by person id, used by the share-mode search popup; school teachers
     * go in first and friends are added only for ids not already present.
     */
    HashMap<String, Contact> mSearchMap = new HashMap<>();

    /**
     * The "inActivity" flag makes onActivityCreated hide the title bar, for use inside a host
     * screen that has its own.
     */
    public static ContactMainFragment getInstance(boolean isContactSelect) {
        ContactMainFragment fragment = new ContactMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("inActivity", isContactSelect);
        fragment.setArguments(bundle);
        return fragment;
    }

    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The index layout and header decoration are set up here, before initRecycler runs,
        // because initRecycler adds normalDecoration to the recycler and needs it to exist.
        rootView = inflater.inflate(R.layout.contact_main_frament_v6, null);
        unbinder = ButterKnife.bind(this, rootView);
        initIndexLayout();
        // Registered here and unregistered in onDestroyView, so String events reach
        // onEventMainThread only while the view exists.
        EventBusWrapper.register(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jyUser = EyuApplication.I.getJyUser();

        UmengEvent.addEvent(getActivity(), "action_contact", "action_contact_main");

        title_bar.onMoreBtnClick(v -> {
            AddPopWindowUtils.getInstance(getActivity(), jyUser).showMainPopupWindow(title_bar);
        });
        // The share and forward inputs come from the host activity's intent, not from the fragment
        // arguments; missing extras leave chooseType at -1 and type at 0.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            chooseType = intent.getIntExtra("chooseType", -1);
            resourcesBean = (ResourcesBean) intent.getSerializableExtra("resourcesBean");
            fileUri = intent.getStringExtra("fileUri");
            type = intent.getIntExtra("type", 0);
            // Type 3 means the host is forwarding chat messages; the list is later handed to
            // GroupActivity when the group shortcut is tapped.
            if (type == 3) {
                messageForwardList = (ArrayList<ChatMessage>) intent.getSerializableExtra("ChatForwardList");
            }
        }
        if (chooseType == -1) {
            title_bar.setVisibility(View.VISIBLE);
        } else {
            title_bar.setVisibility(View.GONE);
        }

        // This check runs after the chooseType check, so "inActivity" hides the title bar even in
        // normal mode.
        if (getArguments() != null) {
            if (getArguments().getBoolean("inActivity")) {
                title_bar.setVisibility(View.GONE);
            }
        }
        // Nothing is loaded yet; the recycler is built and data is fetched only once the
        // permission reply reaches setUpViews.
        getViewPermission();
    }

    /**
     * Decides what the body shows once permission is known: no-permission text, a visitor empty
     * state with its own text and image, or the real list.
     */
    public void setUpViews(boolean hasPermission) {
        if (hasPermission) {
            // Teacher visitors and parent visitors each get their own empty state even when
            // allowed, and no list is loaded for them.
            if (UserType.VISITOR.toString().equals(jyUser.getUsertype())) {
                noPermissionView.setVisibility(View.GONE);
                mCustomEmptyView.setVisibility(View.VISIBLE);
                mCustomEmptyView.setText(R.string.nopermission_teacher);
                mCustomEmptyView.setVisibility(View.VISIBLE);
                mCustomEmptyView.setImage(R.drawable.teacher_visitor);
            } else if (UserType.PVISITOR.toString().equals(jyUser.getUsertype())) {
                noPermissionView.setVisibility(View.GONE);
                mCustomEmptyView.setVisibility(View.VISIBLE);
                mCustomEmptyView.setText(R.string.nopermission_parent);
                mCustomEmptyView.setImage(R.drawable.pvisitor_emptyview);
            } else {
                noPermissionView.setVisibility(View.GONE);
                mCustomEmptyView.setVisibility(View.GONE);
                // initRecycler must come before loadDatas, since loading ends in setUpView, which
                // calls choosManager and adapter, both created in initRecycler.
                initRecycler();
                loadDatas();
            }
        } else {
            noPermissionView.setVisibility(View.VISIBLE);
            mCustomEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBusWrapper.unRegister(this);
    }

    /**
     * Another screen posts "loadDeptTeacherSuccess" after refreshing teacher data; this reloads
     * the teacher list and search map for the user's org.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String key) {
        if ("loadDeptTeacherSuccess".equals(key)) {
            loadSchoolTeacher(jyUser.getOrgid());
        }
    }

    /**
     * Builds the main adapter over contacts, which mixes Contact and DeptBean rows, and attaches
     * the search and shortcut headers, the letter decoration and the layout manager.
     */
    public void initRecycler() {
        manager = new LinearLayoutManager(getActivity());
        choosManager = ClassChooseManager.getInstance();
        adapter = new BaseQuickAdapter<Object, BaseViewHolder>(R.layout.contact_main_item_v6, contacts) {
            @Override
            protected void convert(BaseViewHolder helper, Object o) {
                if (o instanceof Contact) {
                    Contact item = (Contact) o;
                    // Contact7 users load the avatar URL stored on the contact; others build it
                    // from QUERYHEADBYID plus the person id and use the app-wide signature so that
                    // cached heads refresh.
                    if (jyUser.isUseContact7()) {
                        GlideLoader.with(getActivity()).load(item.getAvatar())
                                .error(R.drawable.ico_user_default_small)
                                .placeholder(R.drawable.ico_user_default_small)
                                .diskCacheStrategy(CacheStrategy.ALL).into(helper.getView(R.id.iv_icon));
                    } else {
                        GlideLoader.with(getActivity()).load(HttpActions.QUERYHEADBYID + item.getPersonId())
                                .asBitmap()
                                .error(R.drawable.ico_user_default_small)
                                .signature(GlideCacheRefreshTime.getSignature())
                                .diskCacheStrategy(CacheStrategy.ALL)
                                .placeholder(R.drawable.ico_user_default_small).into(helper.getView(R.id.iv_icon));
                    }
                    helper.setText(R.id.tv_name, item.getName());
                    // Role names are joined with "、" and the trailing separator is removed, so
                    // ["A", "B"] shows "A、B"; with no roles the roles line is hidden.
                    if (EmptyUtils.isNotEmpty(item.getRole_names())) {
                        StringBuilder builder = new StringBuilder();
                        for (String roleName : item.getRole_names()) {
                            builder.append(roleName).append("、");
                        }
                        if (builder.length() > 0) {
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        helper.setText(R.id.tv_roles, builder.toString()).setGone(R.id.tv_roles, true);
                    } else {
                        helper.setGone(R.id.tv_roles, false);
                    }

                    // setUpView sets noLine on the last row of a letter group so that no divider
                    // is drawn before the next group header.
                    helper.setVisible(R.id.v_line, !item.noLine);

                    // Normal mode hides the checkbox and opens the person's info screen on tap.
                    if (chooseType == -1) {
                        helper.setGone(R.id.iv_choose, false);
                        helper.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClassUserInfoActivity.enterIn(getActivity(), item, ContactUtils.isSchool(), null);
                            }
                        });
                    } else if (chooseType == TYPE_SHARE) {
                        // Share mode: a tap opens a share dialog for a file when resourcesBean is
                        // null, otherwise for a net-disk resource; on success it opens the chat
                        // with that person and posts "share_success", on failure it shows a toast.
                        helper.setGone(R.id.iv_choose, false);
                        helper.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (resourcesBean == null) {
                                    //分享文件
                                    ShareUtils utils = ShareUtils.getInstance(getActivity(), fileUri,
                                            item, jyUser);
                                    utils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                        @Override
                                        public void onShareEnd(boolean isSucess) {
                                            if(isSucess) {
                                                C2CChatActivity.jumpToChat(getActivity(), item);
                                                EventBus.getDefault().post("share_success");
                                            }else {
                                                ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                            }
                                        }
                                    });
                                    utils.showShareDialog();
                                } else {
                                    //分享网盘资源
                                    ShareUtils utils = ShareUtils.getInstance(getActivity(), fileUri,
                                            item, jyUser);
                                    utils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                        @Override
                                        public void onShareEnd(boolean isSucess) {
                                            if(isSucess) {
                                                C2CChatActivity.jumpToChat(getActivity(), item);
                                                EventBus.getDefault().post("share_success");
                                            }else {
                                                ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                            }
                                        }
                                    });
                                    utils.showResourceShareDialog(resourcesBean);
                                }
                            }
                        });
                    } else {
                        // Any other chooseType is selection mode, where the checkbox is shown and
                        // reflects item.isChecked.
                        helper.setGone(R.id.iv_choose, true);
                        // Rows marked unSelected show a fixed icon and get no click listener.
                        // Because views are recycled, a reused view's older listener is cleared
                        // here.
                        if (item.unSelected) {
                            helper.setImageResource(R.id.iv_choose, R.drawable.archives_range_select_class3);
                            helper.itemView.setOnClickListener(null);
                        } else {
                            helper.setImageResource(R.id.iv_choose, R.drawable.radio_notify_selector);
                            helper.getView(R.id.iv_choose).setSelected(item.isChecked);
                            helper.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // unSelected is checked again at click time because the flag
                                    // may have changed after the row was bound.
                                    if (item.unSelected) {
                                        return;
                                    }
                                    revertChoose(item);
                                }
                            });
                        }
                    }
                    // The checkbox does not consume taps, so a tap on it falls through to the row
                    // listener.
                    helper.getView(R.id.iv_choose).setClickable(false);
                } else if (o instanceof DeptBean) {
                    DeptBean item = (DeptBean) o;
                    helper.setVisible(R.id.v_line, !item.noLine);
                    GlideLoader.with(getActivity()).load(R.mipmap.v6_dept).asBitmap().into((ImageView) helper.getView(R.id.iv_icon));

                    helper.setText(R.id.tv_name, item.name);
                    StringBuilder tempBuilder = new StringBuilder();
                    tempBuilder.append(item.name);
                    // Departments with members show "name(n)" and a checkbox in their checked
                    // state; an empty department gets the fixed icon, and its checkbox listener
                    // below returns early.
                    if (item.memberCount > 0) {
                        tempBuilder.append("(" + item.memberCount + ")");
                        helper.setImageResource(R.id.iv_choose, R.drawable.radio_notify_selector);
                        helper.getView(R.id.iv_choose).setSelected(item.isChecked);
                    } else {
                        helper.setImageResource(R.id.iv_choose, R.drawable.archives_range_select_class3);
                    }
                    helper.setText(R.id.tv_name, tempBuilder.toString());

                    helper.setGone(R.id.iv_choose, false);
                    // In normal mode a department tap opens the organization screen for that
                    // department as a first-level child; in select mode a checked department is
                    // unchecked, and an unchecked one is opened one level down in the host's
                    // select screen.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (chooseType == -1) {
                                V6OrganizeActivity.enterIn(getActivity(), chooseType, getLength2(item));
                                UmengEvent.addEvent(getActivity(), "action_contact", "action_contact_department");
                            } else {
                                if (item.isChecked) {
                                    revertChoose(item);
                                } else {
                                    ((V6SelectContactActivity) getActivity()).nextFragment(item.deptId, item.name, 2, ContactMainFragment.this);
                                }
                            }
                        }
                    });

                    // Only the checkbox toggles a department's selection directly, so the row
                    // itself can be used to drill in.
                    helper.getView(R.id.iv_choose).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.memberCount <= 0) {
                                return;
                            }
                            revertChoose(item);
                        }
                    });
                    // This overrides the visibility set above: department checkboxes appear only
                    // in TYPE_MUTI.
                    if (chooseType == TYPE_MUTI) {
                        helper.setGone(R.id.iv_choose, true);
                    } else {
                        helper.setGone(R.id.iv_choose, false);
                    }
                }
            }

            /**
             * 切换选中的状态
             * @param o 成员或部门
             */
            private void revertChoose(Object o) {
                // Each branch flips the item's flag and mirrors it in the shared
                // ClassChooseManager, so the two stay in step; a rejected add changes neither.
                if (o instanceof Contact) {
                    Contact contact = (Contact) o;
                    if (contact.isChecked) {
                        contact.isChecked = !contact.isChecked;
                        choosManager.remove(contact);
                    } else {
                        //添加成员上限
                        if (getActivity() != null && getActivity() instanceof V6SelectContactActivity) {
                            // A limit of -1 or less means no cap; outside a
                            // V6SelectContactActivity no cap is applied either.
                            int limit = ((V6SelectContactActivity) getActivity()).getLimit();
                            if (limit > -1) {
                                int selectCount = 0;
                                //已经选中的部门成员数
                                ArrayList<DeptBean> deptBeans = choosManager.getChooseDept();
                                for (DeptBean deptBean : deptBeans) {
                                    selectCount += deptBean.memberCount;
                                }
                                //单选的成员数
                                selectCount += choosManager.getChooseData().size();

                                // The count compared is the current total before this contact
                                // (checked departments' member counts plus single picks), so with
                                // limit 5 and 4 already chosen the add goes through, and at 5 it
                                // is refused with a toast.
                                if (selectCount++ < limit) {
                                    contact.isChecked = !contact.isChecked;
                                    choosManager.add(contact);
                                } else {
                                    ToastUtil.showToast(getActivity(), "超出人数上限，单次选择人数不超过" + limit + "人");
                                }
                            } else {
                                contact.isChecked = !contact.isChecked;
                                choosManager.add(contact);
                            }
                        } else {
                            contact.isChecked = !contact.isChecked;
                            choosManager.add(contact);
                        }
                    }
                } else if (o instanceof DeptBean) {
                    DeptBean item = (DeptBean) o;
                    if (item.isChecked) {
                        item.isChecked = !item.isChecked;
                        choosManager.removeDept(item);
                    } else {
                        //部门选中
                        if (getActivity() != null && getActivity() instanceof V6SelectContactActivity) {
                            int limit = ((V6SelectContactActivity) getActivity()).getLimit();
                            if (limit > -1) {
                                int selectCount = 0;
                                //已经选中的部门成员数
                                ArrayList<DeptBean> deptBeans = choosManager.getChooseDept();
                                for (DeptBean deptBean : deptBeans) {
                                    selectCount += deptBean.memberCount;
                                }
                                //单选的成员数
                                selectCount += choosManager.getChooseData().size();
                                // Unlike the single-contact case, the department's own members are
                                // already added to the total, and the total must stay strictly
                                // below the limit: with limit 10, 3 chosen and a 7-person
                                // department, 10 < 10 fails and the department is refused.
                                selectCount += item.memberCount;
                                if (selectCount < limit) {
                                    item.isChecked = !item.isChecked;
                                    choosManager.addDept(item);
                                } else {
                                    ToastUtil.showToast(getActivity(), "超出人数上限，单次选择人数不超过" + limit + "人");
                                }
                            } else {
                                item.isChecked = !item.isChecked;
                                choosManager.addDept(item);
                            }
                        } else {
                            item.isChecked = !item.isChecked;
                            choosManager.addDept(item);
                        }
                    }
                }
                // Posted whether or not the toggle succeeded, so listeners recount from
                // ClassChooseManager rather than trusting the event.
                EventBus.getDefault().post("classInfo_choose_change");
            }
        };
        // Headers must be added before setAdapter; the index-bar offset of 1 set in
        // initIndexLayout assumes they take the first adapter position.
        addHeaderView();
        recyclerView.addItemDecoration(normalDecoration);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);
    }

    /**
     * Wraps a department as a TabBean at path length 2, meaning a direct child of the root (root
     * is 1, as noted in getDeptRequest).
     */
    public TabBean getLength2(DeptBean bean) {
        TabBean depatBean = new TabBean();
        depatBean.name = bean.name;
        depatBean.detpId = bean.deptId;
        depatBean.pathLehth = 2;
        return depatBean;
    }

    public void initIndexLayout() {
        indexBarView = indexLayout.getIndexBar();
        indexLayout.setPaddingTop(80);
        // The decoration draws sticky letter headers taken from each row's letter; departments all
        // carry "部" from setUpView, so they form a single group.
        normalDecoration = new NormalDecoration(getActivity(), 1) {
            @Override
            public String getHeaderName(int pos) {
                String header = null;
                // The header block is at adapter position 0, so row i of contacts is position i+1;
                // position 0 and the position right after the last row get no letter.
                if (pos <= 0 || pos == contacts.size() + 1) {
                    return header;
                }
                Object contact = contacts.get(pos - 1);
                if (contact instanceof Contact) {
                    header = ((Contact) contact).getZimu();
                } else if (contact instanceof DeptBean) {
                    header = ((DeptBean) contact).zimu;
                }
                return header;
            }
        };

        normalDecoration.setTextColor(0xffa9a9a9);
        // The index bar is told that one adapter position comes before the data, matching the
        // header block.
        recyclerView.setOffset(indexLayout.dp2px(10));
        recyclerView.setIndexbarView(indexBarView, 1);
        normalDecoration.setTextPaddingLeft(indexLayout.dp2px(18));
    }

    /**
     * Returns a fresh copy of the search map's values so the popup does not hold the live map;
     * order follows the HashMap, not the alphabet.
     */
    private ArrayList<Contact> getSearchContactList() {
        ArrayList<Contact> tempList = new ArrayList<>();
        tempList.addAll(mSearchMap.values());
        return tempList;
    }

    public void addHeaderView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_head_view, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivity(), 56)));
        // The search header acts by mode: normal opens search history, share opens a popup over
        // getSearchContactList whose picks follow the same share flow as a row tap, and select
        // mode opens a multi-select popup whose OK posts "ok_click" and closes it.
        ClickUtils.clickView(headerView, () -> {
            if (chooseType == -1) {
                SearchHistoryRecordActivity.launch(headerView.getContext());
            } else if (chooseType == TYPE_SHARE) {
                // The popup only sees what mSearchMap holds at this moment, so it is empty until
                // loadSearchTeacher has finished.
                MemberSearchWindowUtils searchWindowUtils = new MemberSearchWindowUtils(getActivity(), getSearchContactList(), 0);
                searchWindowUtils.setListener((adapter1, view1, position) -> {
                    Object o1 = adapter1.getItem(position);
                    final Contact item = (Contact) o1;
                    if (resourcesBean == null) {
                        //分享文件
                        ShareUtils utils = ShareUtils.getInstance(getActivity(), fileUri, item,
                                jyUser);
                        utils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                            @Override
                            public void onShareEnd(boolean isSucess) {
                                if(isSucess) {
                                    C2CChatActivity.jumpToChat(getActivity(), item);
                                    EventBus.getDefault().post("share_success");
                                }else {
                                    ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                }
                            }
                        });
                        utils.showShareDialog();
                    } else {
                        //分享网盘资源
                        ShareUtils utils = ShareUtils.getInstance(getActivity(), fileUri, item,
                                jyUser);
                        utils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                            @Override
                            public void onShareEnd(boolean isSucess) {
                                if(isSucess) {
                                    C2CChatActivity.jumpToChat(getActivity(), item);
                                    EventBus.getDefault().post("share_success");
                                }else {
                                    ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                }
                            }
                        });
                        utils.showResourceShareDialog(resourcesBean);
                    }
                });
                searchWindowUtils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));
            } else {
                MemberSearchWindowUtils searchWindowUtils = new MemberSearchWindowUtils(getActivity(), 1);
                searchWindowUtils.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post("ok_click");
                        searchWindowUtils.dismiss();
                    }
                });
                searchWindowUtils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));
            }
        });
        ((TextView) headerView.findViewById(R.id.tv_search)).setText("搜索");
        // The search view goes first (index 0) and the shortcut list second (index 1) inside the
        // adapter's header block.
        adapter.addHeaderView(headerView, 0);

        //addHeaderView
        View item_header = LayoutInflater.from(getActivity()).inflate(R.layout.contact_main_header_v6, null);
        RecyclerView rl = (RecyclerView) item_header.findViewById(R.id.recycler);
        rl.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The shortcut list starts with the fixed entries from initHeadData; initData later
        // replaces it with those entries plus business-tree nodes.
        headerAdapter = new BaseQuickAdapter<HeadBean, BaseViewHolder>(R.layout.contact_main_head_item_v6, initHeadData()) {
            @Override
            protected void convert(BaseViewHolder helper, HeadBean item) {
                helper.setImageResource(R.id.iv_icon, item.iconRes);
                helper.setText(R.id.tv_name, item.name);
                helper.setGone(R.id.iv_choose, false);
                // The divider is hidden on the last shortcut so the header block ends without a
                // line, unless isSubOrgDivider asks for every line.
                helper.setVisible(R.id.v_line, isSubOrgDivider ? true : helper.getAdapterPosition() != (getItemCount() - 1));
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entries without a tree node are matched by their display name; in select
                        // mode the friend and department entries push screens in the host
                        // V6SelectContactActivity instead of opening new activities.
                        if (item.resultBean == null) {
                            if ("好友".equals(item.name)) {
                                if (chooseType == -1) {
                                    nextPage(FriendListActivity.class);
                                    UmengEvent.addEvent(getActivity(), "action_contact", "action_contact_friend");
                                } else {
                                    ((V6SelectContactActivity) getActivity()).addFragment(1);
                                }
                            } else if ("部门".equals(item.name)) {
                                if (chooseType == -1) {
                                    nextPage(V6OrganizeActivity.class);
                                    UmengEvent.addEvent(getActivity(), "action_contact", "action_contact_department");
                                } else {
                                    ((V6SelectContactActivity) getActivity()).nextFragment(jyUser.getOrgid(),
                                            jyUser.getOrganame(), 1, ContactMainFragment.this);
                                }
                            } else if ("群聊".equals(item.name)) {
                                // Group chats take the share inputs in share mode; otherwise a
                                // non-empty forward list from the intent opens the group list for
                                // forwarding, and with no list the plain group screen opens.
                                if (chooseType == TYPE_SHARE) {
                                    //群聊
                                    GroupActivity.enterIn(getActivity(), chooseType, resourcesBean, fileUri);
                                    UmengEvent.addEvent(getActivity(), "action_contact", "action_contact_group");
                                } else {
                                    if (EmptyUtils.isNotEmpty(messageForwardList)) {
                                        GroupActivity.enterInForChatForward(getActivity(), messageForwardList);
                                    } else {
                                        nextPage(GroupActivity.class);
                                    }
                                }
                            }
                        } else {
                            ChildMenuTree.ResultBean resultBean = item.resultBean;
                            if (chooseType == -1) {
                                // The home page has no select screen to push a level onto, so the
                                // node opens on its own screen with the tree initData saved.
                                StartIntent.starSubChildOrgDetailActivity(getActivity(), resultBean, MGson.newGson().fromJson(
                                        SPUtils.getInstance().getString("_tree_menu"), new TypeToken<ArrayList<ChildMenuTree.ResultBean>>() {
                                        }.getType()));
                            } else {
                                ((V6SelectContactActivity) getActivity()).nextFragment(false, resultBean.getTree_id(), resultBean.getName(), 1, ContactMainFragment.this);
                            }
                        }
                    }
                });
            }
        };
        rl.setAdapter(headerAdapter);
        // Index 1 places the shortcut list below the search view added above.
        adapter.addHeaderView(item_header, 1);
    }

    public void loadDatas() {
        loadSchoolTeacher(jyUser.getOrgid());
    }

    /**
     * 加载全校老师的信息
     */
    public void loadSchoolTeacher(String orgId) {
        // Reads cached school teachers from the org database on an IO thread, converts each to a
        // Contact, and hands the list to loadCache on the main thread; with no rows an empty list
        // is still delivered. Separately and at once, loadSearchTeacher starts rebuilding the
        // search map.
        Flowable.create((FlowableOnSubscribe<List<Contact>>) e -> {
            List<SchoolTeacher> schoolTeachers = DbManager.getOrgDaoSession().getSchoolTeacherDao().queryBuilder().list();
            ArrayList<Contact> contacts = new ArrayList<>();
            if (schoolTeachers != null) {
                Iterator<SchoolTeacher> iterator = schoolTeachers.iterator();
                while (iterator.hasNext()) {
                    SchoolTeacher temp = iterator.next();
                    contacts.add(SchoolTeacher.convertToContact(temp));
                }
            }
            e.onNext(contacts);
            e.onComplete();
            // Runs after the list has been emitted and reset the stored "load_all_teacher_time" to
            // 0.
            SPUtils.getInstance().put("load_all_teacher_time", 0l);
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<Contact>>() {
                    @Override
                    public void doOnNext(List<Contact> list) {
                        loadCache(list);
                    }
                });

        //重新加载老师数据
        loadSearchTeacher(orgId);
    }

    /**
     * 加载搜索老师的信息
     */
    public void loadSearchTeacher(String orgId) {
        // The loader reports through callbacks; only onLoadEnd is used, to rebuild the search map
        // and selection state.
        ContactLoadUtils utils = ContactLoadUtils.getInstance(getActivity(), new ContactLoadUtils.LoadListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allList, ArrayList<Contact> teacherList,
                                         ArrayList<Contact> studentList, ArrayList<Contact> parentList) {

            }

            @Override
            public void onLoadEnd(ArrayList<Contact> allList, ArrayList<Contact> teacherList,
                                  ArrayList<Contact> studentList, ArrayList<Contact> parentList) {
                // The map is cleared and refilled on each load, so contacts missing from the
                // newest list disappear; with duplicate ids the last entry in allList wins.
                mSearchMap.clear();
                if (EmptyUtils.isNotEmpty(allList)) {
                    for (Contact contact : allList) {
                        mSearchMap.put(contact.getPersonId(), contact);
                    }
                }
                // Lets the choose manager mark people who may not be picked, which then shows as
                // the fixed icon on their rows.
                choosManager.setPersonUnselected(allList);

                // Friends are added only when their id is not already mapped, so a person who is
                // both a school contact and a friend keeps the school entry.
                new GetFridendsRequest().request((contacts) -> {
                    if (EmptyUtils.isNotEmpty(contacts)) {
                        for (Contact contact : contacts) {
                            if (!mSearchMap.containsKey(contact.getPersonId())) {
                                mSearchMap.put(contact.getPersonId(), contact);
                            }
                        }
                    }
                });
            }

        });
        utils.loadSchoolTeacher(orgId);
    }

    /**
     * Rebuilds contacts from departments and teachers and returns the head count, which is the sum
     * of the kept departments' member counts plus the number of teachers after the current user is
     * removed; for departments of 3 and 5 and 10 other teachers it returns 18.
     */
    public int setUpView(List<Contact> contacts, ArrayList<DeptBean> depts) {
        int contactEnd = 0;
        this.contacts.clear();
        positons.clear();
        dismissdialog();
        // The department block starts at index 0, and the choose manager is given the departments
        // so that their checked state can be restored.
        if (depts != null && depts.size() > 0) {
            positons.add(0);
            choosManager.setAllDeptChoosed(depts);
            for (int i = 0; i < depts.size(); i++) {
                DeptBean bean = depts.get(i);
                // Departments whose deptType is "2" are neither listed nor counted.
                if (!"2".equals(bean.deptType)) {
                    contactEnd += bean.memberCount;
                    this.contacts.add(bean);
                    bean.zimu = "部";
                    // noLine is set on the last department in the input list, whether or not that
                    // department was kept.
                    if (i == depts.size() - 1) {
                        depts.get(i).noLine = true;
                    }
                }
            }
        }
        // Teacher indexes are offset by the number of department rows, so with 2 departments and
        // teachers sorted A, A, B the recorded positions are 0, 2 and 4.
        int startContact = this.contacts.size();
        if (contacts != null && contacts.size() > 0) {
            // This removes the current user from the caller's list itself, so later reuses of the
            // same list no longer include them.
            Contact.removeMe(contacts, jyUser);
            contactEnd += contacts.size();
            Collections.sort(contacts, ContactEducator.comparator);
            choosManager.setPersonUnselected(contacts);
            Contact pre = null;
            for (int i = 0; i < contacts.size(); i++) {
                Contact bean = contacts.get(i);
                // A new letter group starts at the first teacher or when the letter changes; its
                // index is recorded for the index bar, and the row before it loses its divider
                // when that row is at index 1 or later.
                if (pre == null || !pre.getZimu().equals(bean.getZimu())) {
                    positons.add(startContact + i);
                    if (i - 1 > 0) {
                        contacts.get(i - 1).noLine = true;
                    }
                }
                pre = bean;
                this.contacts.add(bean);
            }
        }
        // One full refresh covers all row changes, since the decoration and index bar read the
        // same contacts list.
        adapter.notifyDataSetChanged();
        // The index bar is shown only when there are at least 10 teachers after removing the
        // current user; shorter lists hide it.
        if (contacts != null && contacts.size() >= 10) {
            indexBarView.setData(recyclerView, this.contacts, positons, true);
        } else {
            indexBarView.setVisibility(View.GONE);
        }
        return contactEnd;
    }

    /**
     * Fetches frequent contacts; when the reply code is "000000" and "tops" is not empty, the
     * parsed list is saved on a new thread under the person id plus "_oftenList" and the
     * first-fetch flag is set; an empty "tops" sets only the flag.
     */
    private void loadOftenUsedContact() {
        AddressBookManager addressBookManager = new AddressBookManager();
        addressBookManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9", " get often result = " + result);
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject res = new JSONObject(result);
                        String resultCode = res.optString("result");
                        // Failures, empty replies and parse errors leave mOftenUserList and the
                        // flag unchanged, since the catch below does nothing.
                        if (null != resultCode && resultCode.equals("000000")) {
                            JSONArray friendList = res.optJSONArray("tops");
                            if (friendList.length() > 0) {
                                mOftenUserList = AddressBookManager.paserOftenContactList(result);
                                // 加载完成之后保存到用户信息中
                                if (null != mOftenUserList && mOftenUserList.size() > 0) {
                                    Schedulers.newThread().scheduleDirect(new Runnable() {
                                        @Override
                                        public void run() {
                                            EyuPreference.I().putBoolean("first_get_often_contact", true);
                                            EyuApplication.I.saveObject(mOftenUserList, jyUser.getPersonid() + "_oftenList");
                                        }
                                    });
                                }
                            } else {
                                EyuPreference.I().putBoolean("first_get_often_contact", true);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void OnError(String result) {

            }
        });
        addressBookManager.getOftenContactList();
    }

    /**
     * Row of the shortcut list: fixed entries carry only an icon and a name, and business-tree
     * entries also carry their node.
     */
    class HeadBean {
        int iconRes;
        public String name;
        /**
         * A non-null node switches the click handling from name matching to opening that tree
         * node.
         */
        ChildMenuTree.ResultBean resultBean;//业务树节点不为null

        public HeadBean(int iconRes, String name) {
            this.iconRes = iconRes;
            this.name = name;
        }

        public HeadBean(int iconRes, String name, ChildMenuTree.ResultBean resultBean) {
            this.iconRes = iconRes;
            this.name = name;
            this.resultBean = resultBean;
        }
    }

    //初次加载没有数据前初始化
    public ArrayList<HeadBean> initHeadData() {
        // In multi-select (TYPE_MUTI) with type 0 or 1 the group-chat entry is left out, leaving
        // only friends; other combinations keep both entries in HEAD_NAME order.
        ArrayList<HeadBean> headBeans = new ArrayList<>();
        for (int i = 0; i < HEAD_ICONS.length; i++) {
            if ((type == 0 || type == 1) && chooseType == TYPE_MUTI) {
                if ("群聊".equals(HEAD_NAME[i])) {
                    continue;
                }
            }
            headBeans.add(new HeadBean(HEAD_ICONS[i], HEAD_NAME[i]));
        }
        return headBeans;
    }

    @Override
    public void refreshAdapter() {
        // Goes through the recycler, so it only works after initRecycler has attached the adapter.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Shows cached departments from disk first when present (key: org id plus "deptResp"), then
     * always calls requestData for fresh data, so the list may be built twice: once from cache and
     * once from the network.
     */
    public void loadCache(List<Contact> schoolTeachers) {
        showDialog();
        new AsyncTask<Void, Void, Void>() {
            DeptResp resp;

            @Override
            protected Void doInBackground(Void... params) {
                // The cache read runs in the background; the fields it sets are used in
                // onPostExecute on the main thread.
                resp = (DeptResp) EyuApplication.I.readObject(jyUser.getOrgid() + "deptResp");
                return null;
            }

            @Override
            protected void onPostExecute(Void t) {
                super.onPostExecute(t);
                if (resp != null) {
                    int count = setUpView(schoolTeachers, resp.deptList);
                    refreshFooterView(count);
                    requestData(schoolTeachers);
                } else {
                    requestData(schoolTeachers);
                }
            }
        }.execute();
    }

    /**
     * Called after each rebuild with the head count from setUpView; its body is empty, so the
     * count is not shown anywhere.
     */
    private void refreshFooterView(int count) {
    }

    /**
     * For Contact7 users, fetches the org's total head count and shows "共N人" in a footer, reusing
     * the footer's text view when one exists and inflating one otherwise so repeated calls do not
     * stack footers.
     */
    private void refreshCount() {
        if (jyUser.isUseContact7()) {
            HttpApi.Instanse().getContactService().getOrgUserTotal(jyUser.getOrgid()).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseSubscriber<ResponseBody>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                JSONObject mObject = new JSONObject(result.string());
                                String code = mObject.getString("code");
                                if ("000000".equals(code)) {
                                    JSONObject jsonObject1 = mObject.getJSONObject("result");
                                    int count = jsonObject1.getInt("total");
                                    // The existing footer is found by its count, so this relies on
                                    // no other footer having been added to the adapter.
                                    int footerCount = adapter.getFooterLayoutCount();
                                    if (footerCount > 0) {
                                        View footerView = adapter.getFooterLayout();
                                        TextView item_count = (TextView) footerView.findViewById(R.id.item_count);
                                        item_count.setText("共" + count + "人");
                                    } else {
                                        View footerView = View.inflate(getActivity(), R.layout.item_contact_count, null);
                                        TextView item_count = (TextView) footerView.findViewById(R.id.item_count);
                                        item_count.setText("共" + count + "人");
                                        adapter.addFooterView(footerView);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Contact7 users get the tree and department data through initData; others get the department
     * list from the choose API, which is shown and then cached under the org id plus "deptResp"
     * for loadCache next time.
     */
    public void requestData(List<Contact> schoolTeachers) {
        if (jyUser.isUseContact7()) {
            initData(schoolTeachers);
        } else {
            HttpApi.Instanse().getChooseApi(jyUser)
                    .getDeptList(getDeptRequest())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<DeptResp>() {
                        @Override
                        public void onError(Throwable t) {
                            dismissdialog();
                        }

                        @Override
                        public void doOnNext(DeptResp deptResp) {
                            // A null reply still rebuilds with teachers only, so the list never
                            // stays blank after a valid response; an error only closes the dialog.
                            if (deptResp != null) {
                                int count = setUpView(schoolTeachers, deptResp.deptList);
                                refreshFooterView(count);
                                //缓存
                                Flowable.create((FlowableEmitter<Object> e) -> {
                                    EyuApplication.I.saveObject(deptResp, jyUser.getOrgid() + "deptResp");
                                    e.onComplete();
                                }, BackpressureStrategy.BUFFER).subscribe();
                            } else {
                                setUpView(schoolTeachers, null);
                            }
                        }
                    });
        }
    }

    private void initData(final List<Contact> schoolTeachers) {
        //先初始化业务树
        FlowableCreator.create(this, getActivity(), new FlowableCreator.OnWork<Map<String, Object>>() {

            // Runs off the main thread and does all network calls synchronously; each part that
            // fails is left out of the map, and deliver treats a missing key as no data.
            @Override
            public Map<String, Object> compute() {
                Map<String, Object> resultMap = new HashMap<>();
                //更新当前租户orgId
                boolean canAdd = initTopOrg();
                // initTopOrg also sets orgId, which the tree and department calls below use; only
                // admins of a top org whose type is "1" get the business-tree entries.
                if (canAdd) {//管理员显示业务树，非管理员隐藏业务树
                    try {
                        // The full tree is also stored as JSON under "_tree_menu", which the
                        // shortcut click reads back when opening a node in normal mode.
                        String result = OkhttpRequest.getChildMenuTree(orgId, "0").string();
                        ChildMenuTree childMenuTree = MGson.newGson().fromJson(result, ChildMenuTree.class);
                        if (EmptyUtils.isNotEmpty(childMenuTree.getResult())) {
                            SPUtils.getInstance().put("_tree_menu", MGson.newGson().toJson(childMenuTree.getResult()));
                        }
                        // Only the nodes ContactFragment.getNodeList picks out with the ""
                        // argument become shortcuts, each with an icon chosen by its tree id.
                        ArrayList<ChildMenuTree.ResultBean> pnode = ContactFragment.getNodeList(childMenuTree.getResult(), "");
                        List<HeadBean> headBeans = new ArrayList<>();
                        for (ChildMenuTree.ResultBean bean : pnode) {
                            HeadBean headBean = new HeadBean(ContactFragment.getResIconByTreeId(bean.getTree_id()), bean.getName(), bean);
                            headBeans.add(headBean);
                        }
                        resultMap.put("head", headBeans);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    //获取所有部门
                    ResponseBody response = OkhttpRequest.getOrgChildList(orgId, orgId, "0");
                    AllDepartmentListInfo depts = MGson.newGson().fromJson(response.string(), AllDepartmentListInfo.class);
                    ArrayList<DeptBean> deptBeans = new ArrayList<>();
                    //获取部门人数
                    for (DepartmentBean departmentBean : depts.getResult().getList()) {
                        // Null entries in the server list are skipped instead of failing the whole
                        // list.
                        if (departmentBean == null) continue;
                        DeptBean deptBean = new DeptBean();
                        deptBean.deptId = departmentBean.getOrg_id();
                        deptBean.name = departmentBean.getOrg_name();
                        // A failed count leaves that department's memberCount at its default, yet
                        // the department is still listed.
                        try {
                            response = OkhttpRequest.getOrgUserTotal(deptBean.deptId);
                            JSONObject jsonObject = new JSONObject(response.string());
                            deptBean.memberCount = jsonObject.optJSONObject("result").optInt("total");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        deptBeans.add(deptBean);
                    }
                    DeptResp deptResp = new DeptResp();
                    deptResp.deptList = deptBeans;
                    // Cached under orgId, which initTopOrg may have replaced, while loadCache
                    // reads the key built from the user's orgid; the two keys match only when both
                    // ids are the same.
                    EyuApplication.I.saveObject(deptResp, orgId + "deptResp");
                    resultMap.put("dept", deptBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return resultMap;
            }

            @Override
            public void deliver(Map<String, Object> result) {
                // The shortcut list is reset to the fixed entries before the tree nodes are
                // appended, so a repeat load does not duplicate nodes.
                if (result.containsKey("head") && result.get("head") != null) {
                    List<HeadBean> headBean = (List<HeadBean>) result.get("head");
                    headerAdapter.setNewData(initHeadData());
                    headerAdapter.addData(headBean);
                }
                // With no department data, teachers are still shown, without the department block.
                if (result.containsKey("dept") && result.get("dept") != null) {
                    ArrayList<DeptBean> deptBeans = (ArrayList<DeptBean>) result.get("dept");
                    setUpView(schoolTeachers, deptBeans);
                } else {
                    setUpView(schoolTeachers, null);
                }
            }
        });

    }

    /**
     * Parameters for the non-Contact7 department call: the user's org id as both the org and the
     * starting department, at path length 1, meaning the root.
     */
    public HashMap<String, Object> getDeptRequest() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orgaId", jyUser.getOrgid());
        params.put("pathLength", 1);//传根节点1。1级节点2，2级节点3.3级节点4.
        params.put("deptId", jyUser.getOrgid());
        return params;
    }

    // 重新设置orgId，同时判断当前用户能否显示业务树
    private boolean initTopOrg() {
        // Returns false without touching orgId when the user has no user info.
        boolean canShowBusTree = false;
        JyUserInfo userInfo = EyuApplication.I.getJyUser().getUserInfo();
        if (userInfo == null) return canShowBusTree;
        String top_org_id = userInfo.getLast_top_org_id();
        // orgId is replaced only when a last top org id is present; otherwise it keeps its
        // previous value.
        if (!TextUtils.isEmpty(top_org_id)) {
            orgId = top_org_id;
        }
        if (EmptyUtils.isNotEmpty(userInfo.getUser_top_org())) {
            for (UserTopOrgBean top : userInfo.getUser_top_org()) {
                // The search stops at the first top org with a matching id, and only that entry's
                // org_type decides the result.
                if (top.getTop_org_id().equals(top_org_id)) {
                    if ("1".equals(top.getOrg_type())) {
                        canShowBusTree = true;
                    }
                    break;
                }
            }
        }
        return canShowBusTree;
    }

    /**
     * 加载部门数据
     *
     * @param schoolTeachers 全校老师
     */
    private void loadDepartmentData(final List<Contact> schoolTeachers) {
        // Lists the org's departments and then requests each one's member count in parallel; both
        // streams are bound to the fragment's DESTROY event, so replies after destruction are
        // dropped.
        HttpApi.Instanse().getContactService().getOrgChildList(jyUser.getOrgid(), jyUser.getOrgid(), "0").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).compose(this.bindUntilEvent(FragmentEvent.DESTROY)).
                subscribe(new BaseSubscriber<AllDepartmentListInfo>() {
                    @Override
                    public void doOnNext(AllDepartmentListInfo result) {
                        if (result != null) {
                            ArrayList<DeptBean> deptBeans = new ArrayList<>();
                            // A one-element array is used because the counter is changed inside
                            // inner callbacks; it counts count replies that parsed as JSON.
                            final int[] index = {0};
                            for (DepartmentBean departmentBean : result.getResult().getList()) {
                                final DeptBean deptBean = new DeptBean();
                                deptBean.deptId = departmentBean.getOrg_id();
                                deptBean.name = departmentBean.getOrg_name();
                                deptBeans.add(deptBean);
                                // 查询部门人数
                                HttpApi.Instanse().getContactService().getOrgUserTotal(deptBean.deptId).
                                        subscribeOn(Schedulers.io()).
                                        observeOn(AndroidSchedulers.mainThread()).compose(ContactMainFragment.this.bindUntilEvent(FragmentEvent.DESTROY)).
                                        subscribe(new BaseSubscriber<ResponseBody>() {
                                            @Override
                                            public void doOnNext(ResponseBody result) {
                                                try {
                                                    JSONObject mObject = new JSONObject(result.string());
                                                    String code = mObject.getString("code");
                                                    if ("000000".equals(code)) {
                                                        JSONObject jsonObject = mObject.getJSONObject("result");
                                                        int count = jsonObject.getInt("total");
                                                        deptBean.memberCount = count;
                                                    }
                                                    // Incremented even when the code is not "000000"
                                                    // (the count then stays at its default), so such a
                                                    // department still counts as answered.
                                                    index[0]++;
                                                    // The list is built once the number of answered
                                                    // departments reaches the number of departments;
                                                    // replies can arrive in any order, but deptBeans
                                                    // keeps the server order.
                                                    if (index[0] >= deptBeans.size()) {
                                                        int count = setUpView(schoolTeachers, deptBeans);
                                                        refreshFooterView(count);
                                                        Flowable.create((FlowableEmitter<Object> e) -> {
                                                            DeptResp deptResp = new DeptResp();
                                                            deptResp.deptList = deptBeans;
                                                            EyuApplication.I.saveObject(deptResp, jyUser.getOrgid() + "deptResp");
                                                            e.onComplete();
                                                        }, BackpressureStrategy.BUFFER).subscribe();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            }
                            // With no departments no count callback would fire, so the list is
                            // built and cached here straight away.
                            if (deptBeans.size() == 0) {
                                int count = setUpView(schoolTeachers, deptBeans);
                                refreshFooterView(count);
                                Flowable.create((FlowableEmitter<Object> e) -> {
                                    DeptResp deptResp = new DeptResp();
                                    deptResp.deptList = deptBeans;
                                    EyuApplication.I.saveObject(deptResp, jyUser.getOrgid() + "deptResp");
                                    e.onComplete();
                                }, BackpressureStrategy.BUFFER).subscribe();
                            }
                        } else {
                            // A null list reply shows teachers only.
                            setUpView(schoolTeachers, null);
                        }
                    }
                });
    }

    /**
     * Asks the address-list service whether the current user may view contacts, and passes the
     * answer to setUpViews on reply.
     */
    private void getViewPermission() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", jyUser.getOrgid());
        params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        params.put("platformCode", jyUser.getPlatformCode());
        // groupType is filled with the org id as well, the same value as groupId.
        params.put("groupType", jyUser.getOrgid());
        ApiRequest.build(this)
                .msapi("msapi/addresslist/get-view")
                .postJson(params)
                .converter(s -> {
                    ApiResponse<String> response = new ApiResponse<>();
                    try {
                        JSONObject result = new JSONObject(s);
                        response.code = result.optString("result");
                        response.message = result.optString("desc");
                        response.data = result.optString("viewStatus");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return response;
                })
                .listener(r -> {
                    // Only a viewStatus of exactly "0" denies access; a missing field gives "" and
                    // a parse error leaves null, and both count as permitted.
                    setUpViews(!"0".equals(r.data));
                })
                .request(getActivity());
    }
}
