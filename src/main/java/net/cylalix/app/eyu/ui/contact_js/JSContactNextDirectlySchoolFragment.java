/*
 * Shows the schools found under an organization id as a list inside JSelectContactActivity, where
 * each school can be opened or chosen. After the activity is created it reads the tab list and
 * orgaId from the arguments, then makes two chained requests: one for school ids, then one for the
 * details of those ids, which become Organize rows in schoolList. Within this code the adapter and
 * both header views are built only after the second reply, so the header widgets exist only from
 * then on. Choice state is kept twice, on each Organize's choose flag and in the shared
 * ClassChooseManager, and each change is posted as a string event on the default EventBus.
 */
package net.cylalix.app.eyu.ui.contact_js;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact_js.bean.DirectlySchool;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.widget.OrganziTabView;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class JSContactNextDirectlySchoolFragment extends JSContactBaseFragment {


    ArrayList<Contact> mSearchList = new ArrayList<>();

    private JyUser jyUser;
    private String orgaId;
    /**
     * Copy of the tabBeans argument; it is shown by the header's tab view and passed to the
     * activity when the user opens a school.
     */
    public ArrayList<TabBean> tabBeans;
    private ClassChooseManager choosManager;
    /**
     * Backing list of the adapter, which holds this same instance, so clearing and refilling it
     * changes what the adapter shows; every loop over it skips entries that are not Organize.
     */
    private ArrayList schoolList = new ArrayList();

    /**
     * Select mode read from the activity: 1 hides the per-row choose icon and the select-all
     * header and makes every row tap open the school; any other value enables choosing.
     */
    private int chooseType;

    private View rootView;
    /**
     * Null until setDatas runs after the school details arrive.
     */
    private BaseQuickAdapter<Object, BaseViewHolder> adapter;
    /**
     * Together with checkBox, assigned only in addHeaderView when chooseType is not 1, so both
     * stay null in mode 1.
     */
    private TextView allSelect;
    private ImageView checkBox;

    //下部rv
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager manager;
    private Unbinder unbinder;
    @BindView(R.id.empty_layout)
    TextView mCustomEmptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contact_next_mechanism_js, null);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jyUser = EyuApplication.I.getJyUser();
        // The host activity must be a JSelectContactActivity, or this cast throws
        // ClassCastException.
        chooseType = ((JSelectContactActivity) getActivity()).getSelect_type();
        // The "tabBeans" argument must be present, since a null list would make the copy below
        // throw.
        List<TabBean> datas = (ArrayList<TabBean>) getArguments().getSerializable("tabBeans");
        orgaId = getArguments().getString("orgaId");
        tabBeans = new ArrayList<>(datas);
        choosManager = ClassChooseManager.getInstance();
        // Needs jyUser and orgaId set above, because the request and its orgaId fallback read
        // both.
        loadDirectlySchoolIds();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, so recyclerView and
        // mCustomEmptyView must not be used after this point.
        unbinder.unbind();
    }

    private OrganziTabView tabView;

    /**
     * Brings the header label and box in line with the rows after a single row is toggled; it
     * relies on allSelect and checkBox being set.
     */
    private void setCheckBox() {
        if (isAllCheckBoxStatus()) {
            allSelect.setText("全部取消");
            checkBox.setSelected(true);
        } else {
            allSelect.setText("全选");
            checkBox.setSelected(false);
        }
    }

    /**
     * Returns false at the first Organize whose choose flag is off; an empty list, or one with no
     * Organize in it, counts as all chosen and yields true.
     */
    private boolean isAllCheckBoxStatus() {
        boolean isAllCheck = true;
        for (int i = 0; i < schoolList.size(); i++) {
            Object o = schoolList.get(i);
            if (o instanceof Organize) {
                Organize orgalistBean = (Organize) o;
                if (!orgalistBean.choose) {
                    return false;
                }
            }

        }
        return isAllCheck;
    }


    /**
     * Sets every row's flag and mirrors it into ClassChooseManager. Rows are not redrawn here;
     * their icons show the new flag the next time they are bound, for example when refreshAdapter
     * notifies the adapter.
     */
    private void setAllChecked(boolean isCheck) {
        for (int i = 0; i < schoolList.size(); i++) {
            Object o = schoolList.get(i);
            if (o instanceof Organize) {
                Organize contact = (Organize) o;
                contact.choose = isCheck;
                if (isCheck) {
                    choosManager.addOrganise(contact);
                } else {
                    choosManager.removeOrganize(contact);
                }
            }

        }
    }

    /**
     * Builds a new adapter over schoolList, adds both headers, and attaches it, so each call
     * replaces the previous adapter and its headers.
     */
    public void setDatas() {
        manager = new LinearLayoutManager(getActivity());
        adapter = new BaseQuickAdapter<Object, BaseViewHolder>(R.layout.contact_main_item_v6, schoolList) {

            // Flips one row's choose flag and adds it to or removes it from ClassChooseManager to
            // match, then updates the select-all header and posts the change event.
            private void revertChoose(Object o) {
                if (o instanceof Organize) {
                    Organize item = (Organize) o;
                    if (item.choose) {
                        item.choose = false;
                        choosManager.removeOrganize(item);
                    } else {
                        item.choose = true;
                        choosManager.addOrganise(item);
                    }
                }
                setCheckBox();
                EventBus.getDefault().post("classInfo_choose_change");
            }

            @Override
            protected void convert(BaseViewHolder helper, Object o) {

                if (o instanceof Organize) {
                    Organize item = (Organize) o;
                    helper.setImageResource(R.id.iv_icon, R.mipmap.js_grade);
                    helper.setText(R.id.tv_name, item.getOrganizeName());
                    helper.setGone(R.id.view_right, true);
                    // In mode 1 the choose icon is hidden; otherwise it shows the selector
                    // drawable in the state of the row's choose flag.
                    if (chooseType == 1) {
                        helper.setGone(R.id.iv_choose, false);
                    } else {
                        helper.setGone(R.id.iv_choose, true);
                        helper.setImageResource(R.id.iv_choose, R.drawable.radio_notify_selector);
                        helper.getView(R.id.iv_choose).setSelected(item.choose);
                    }

                    // In mode 1 a tap always opens the school. Otherwise a tap on a chosen row
                    // unchooses it, while a tap on an unchosen row opens the school instead of
                    // choosing it; choosing happens only through the icon.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (chooseType == 1) {
                                ((JSelectContactActivity) getActivity()).nextContactMainMechanismFragment(item.getOrganizeName(), tabBeans, item.getOrganizeId());
                            } else {
                                if (item.choose) {
                                    revertChoose(item);
                                } else {
                                    //跳入下一级
                                    ((JSelectContactActivity) getActivity()).nextContactMainMechanismFragment(item.getOrganizeName(), tabBeans, item.getOrganizeId());
                                }
                            }
                        }
                    });
                    // Tapping the icon toggles the row whether or not it is chosen.
                    helper.getView(R.id.iv_choose).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            revertChoose(item);

                        }
                    });

                }
            }
        };

        // Must come after the adapter is created, because addHeaderView adds its views to that
        // adapter.
        addHeaderView();

        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);

        recyclerView.setFocusableInTouchMode(false);
    }

    public void addHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_head_view, null);
        // Header height is 56dp converted to pixels for the device's screen density.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivity(), 56)));
        // Opens the member search popup anchored on the activity's leftBtn; its OK button posts
        // "ok_click" and closes the popup.
        ClickUtils.clickView(view, () -> {//搜索
            MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), null, 1);
            utils.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post("ok_click");
                    utils.dismiss();
                }
            });
            utils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));
        });
        TextView tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_search.setText("搜索");
        // Index 0 keeps the search bar first, with the tab and select-all header added at index 1
        // below it.
        adapter.addHeaderView(view, 0);


        View all_select_view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_head_all_select_js, null);
        tabView = all_select_view.findViewById(R.id.tabView);
        // The tab view is filled only when there is at least one tab.
        if (tabBeans != null && tabBeans.size() > 0) {
            tabView.setData(tabBeans, true);
        }

        // A tab tap hands its position to the activity, which decides which fragment to go back
        // to.
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                ((JSelectContactActivity) getActivity()).gotoFragment(pos);
            }
        });
        RelativeLayout all_check_layout = (RelativeLayout) all_select_view.findViewById(R.id.all_check_layout);
        if (chooseType == 1) {
            all_check_layout.setVisibility(View.GONE);
        } else {
            all_check_layout.setVisibility(View.VISIBLE);
            allSelect = (TextView) all_select_view.findViewById(R.id.all_select);
            checkBox = (ImageView) all_select_view.findViewById(R.id.all_cb);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action is chosen from the current label text rather than from
                    // isAllCheckBoxStatus, so the label must always match the rows; setCheckBox
                    // keeps it matched after single toggles.
                    String select_status = allSelect.getText().toString();
                    if ("全选".equals(select_status)) {
                        setAllChecked(true);
                        allSelect.setText("全部取消");
                        checkBox.setSelected(true);
                    } else {
                        setAllChecked(false);
                        allSelect.setText("全选");
                        checkBox.setSelected(false);
                    }
                    // The same event revertChoose posts, sent once for the whole batch.
                    EventBus.getDefault().post("classInfo_choose_change");
                }
            });

        }
        adapter.addHeaderView(all_select_view, 1);


    }

    /**
     * First step of the chain. If no orgaId came in the arguments, the user's own org id is used,
     * and the school ids returned feed loadDirectlySchoolList.
     */
    public void loadDirectlySchoolIds() {

        if (TextUtils.isEmpty(orgaId)) {
            orgaId = jyUser.getOrgid();
        }

        HttpApi.Instanse().getChooseApi(jyUser).getAllSchoolIds(getIdsRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void onError(Throwable t) {
                        // Only closes the dialog; the empty view is not shown on a network error.
                        dismissdialog();
                    }

                    @Override
                    public void doOnNext(ResponseBody result) {
                        // The empty view is shown for an empty body, a result other than "000000"
                        // (with its desc shown in a toast), an empty id array, or any parse error,
                        // including a reply with no schoolIds key.
                        try {
                            String datas = result.string();
                            if (!TextUtils.isEmpty(datas)) {
                                JSONObject jsonObject = new JSONObject(datas);
                                if ("000000".equals(jsonObject.optString("result"))) {
                                    JSONArray schoolList = jsonObject.getJSONArray("schoolIds");
                                    if (schoolList != null && schoolList.length() > 0) {
                                        // Copies the JSON array into a String[] because the detail
                                        // request sends the ids as an array.
                                        String[] ids = new String[schoolList.length()];
                                        for (int i = 0; i < schoolList.length(); i++) {
                                            String id = schoolList.getString(i);
                                            ids[i] = id;
                                        }
                                        if (ids != null && ids.length > 0) {
                                            loadDirectlySchoolList(ids);
                                        }
                                    } else {
                                        mCustomEmptyView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mCustomEmptyView.setVisibility(View.VISIBLE);
                                    Toast.makeText(mContext, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                mCustomEmptyView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            mCustomEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * orgaId must already be resolved by loadDirectlySchoolIds; the start and end values are fixed
     * strings.
     */
    public HashMap<String, Object> getIdsRequest() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("orgaId", orgaId);
        request.put("start", "0");
        request.put("end", "2");
        return request;
    }

    /**
     * Sends the whole id array under the single key "orgaids".
     */
    public HashMap<String, Object> getSchoolRequest(String[] ids) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("orgaids", ids);
        return request;
    }


    /**
     * Second step of the chain. Only a "000000" result with a non-empty orgalist replaces the rows
     * and builds the list. An empty body shows the empty view, while any other result code, an
     * empty list or a parse error leaves the screen as it was.
     */
    public void loadDirectlySchoolList(String[] ids) {

        HttpApi.Instanse().getChooseApi(jyUser).getSchoolDetailByIds(getSchoolRequest(ids))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void onError(Throwable t) {
                        dismissdialog();
                    }

                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String datas = result.string();
                            if (!TextUtils.isEmpty(datas)) {
                                Gson gson = new Gson();
                                DirectlySchool directlySchool = gson.fromJson(datas, DirectlySchool.class);
                                if ("000000".equals(directlySchool.getResult())) {
                                    if (directlySchool.getOrgalist() != null && directlySchool.getOrgalist().size() > 0) {
                                        // Cleared before refilling so that a repeated call does
                                        // not append duplicate rows.
                                        schoolList.clear();
                                        for (int i = 0; i < directlySchool.getOrgalist().size(); i++) {
                                            DirectlySchool.OrgalistBean orgalistBean = directlySchool.getOrgalist().get(i);
                                            schoolList.add(converToOrganize(orgalistBean));
                                        }
                                        // Builds the adapter only now that schoolList holds the
                                        // new rows.
                                        setDatas();
                                    }

                                }
                            } else {
                                mCustomEmptyView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {

                        }
                    }
                });

    }

    /**
     * Copies only the id and name from the reply row and marks the result as a class; the choose
     * flag is not set here.
     */
    private Organize converToOrganize(DirectlySchool.OrgalistBean orgalistBean) {
        Organize organize = new Organize();
        organize.organizeId = orgalistBean.getOrgaid();
        organize.organizeName = orgalistBean.getOrganame();
        organize.isClass = true;
        return organize;
    }

    /**
     * Rebinds every row so the icons match the current choose flags. Called before setDatas,
     * getAdapter returns null and this line throws.
     */
    @Override
    public void refreshAdapter() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
