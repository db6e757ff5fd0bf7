/*
 * Shows the child organizations one level below a given organization, as a list whose choices can
 * be marked or opened. onActivityCreated reads the user, the selection mode from
 * JSelectContactActivity, and the tab trail and orgaId from the arguments, then calls
 * loadNextMechanism. A successful response is turned into Organize rows in orgalistBeans, and
 * setDatas then builds the adapter and its two headers. Choices are stored both in each row's
 * choose flag and in the shared ClassChooseManager singleton, and each change is announced on
 * EventBus as "classInfo_choose_change". In mode 1, rows only navigate deeper; in any other mode,
 * rows can be toggled and an all-select header is shown.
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
import net.cylalix.app.eyu.ui.contact_js.bean.NextMechanism;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.widget.OrganziTabView;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * desc: 下一级机构
 */
public class JSContactNextMechanismFragment extends JSContactBaseFragment{
    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    private BaseQuickAdapter<Object, BaseViewHolder> adapter;
    private RecyclerView.LayoutManager manager;
    private OrganziTabView tabView;
    private JyUser jyUser;
    /**
     * Backs the adapter as a raw list of Objects; only Organize entries are drawn, toggled or
     * counted by the select-all logic.
     */
    private ArrayList contacts = new ArrayList<>();
    private ArrayList<Integer> positons = new ArrayList<>();
    private TextView allSelect;
    private ImageView checkBox;
    private int chooseType;  //1 模块 0 普通
    ArrayList<Contact> mSearchList = new ArrayList<>() ;
    private ClassChooseManager choosManager;
    /**
     * Copy of the tab trail from the arguments, shown in the tab header and passed on whenever a
     * row opens the next level.
     */
    public ArrayList<TabBean> tabBeans;
    private ArrayList orgalistBeans = new ArrayList();

    @BindView(R.id.empty_layout)
    TextView mCustomEmptyView;

    private View rootView;
    private String orgaId;
    private Unbinder unbinder;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against a container.
        rootView = inflater.inflate(R.layout.contact_next_mechanism_js, null);
        unbinder = ButterKnife.bind(this,rootView);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jyUser = EyuApplication.I.getJyUser();
        // Assumes the host activity is a JSelectContactActivity; the cast throws otherwise.
        chooseType = ((JSelectContactActivity) getActivity()).getSelect_type();
        ArrayList<TabBean> datas = (ArrayList<TabBean>) getArguments().getSerializable("tabBeans");
        orgaId = getArguments().getString("orgaId");
        // Copying keeps the trail from being shared with the list held in the arguments.
        tabBeans = new ArrayList<>(datas);
        choosManager = ClassChooseManager.getInstance();


        loadNextMechanism();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Keeps the header label and check box in step with the rows, because the check box's click
     * handler chooses its action from the label text alone.
     */
    private void setCheckBox() {
        if(isAllCheckBoxStatus()) {
            allSelect.setText("全部取消");
            checkBox.setSelected(true);
        }else{
            allSelect.setText("全选");
            checkBox.setSelected(false);
        }
    }

    /**
     * Returns true when every Organize row is chosen, and also when the list holds no Organize at
     * all.
     */
    private boolean isAllCheckBoxStatus() {
        boolean isAllCheck = true;
        for (int i = 0; i < orgalistBeans.size(); i++) {
            Object o =  orgalistBeans.get(i);
            if(o instanceof Organize) {
                Organize orgalistBean = (Organize) o;
                if(!orgalistBean.choose){
                    return false;
                }
            }
        }
        return isAllCheck;
    }

    /**
     * Sets every Organize row's flag and mirrors the change into ClassChooseManager, so the shared
     * selection matches what is drawn.
     */
    private void setAllChecked(boolean isCheck) {
        for (int i = 0; i < orgalistBeans.size(); i++) {
            Object o =  orgalistBeans.get(i);
            if(o instanceof Organize) {
                Organize orgalistBean = (Organize) o;
                orgalistBean.choose = isCheck;
                if(isCheck) {
                    choosManager.addOrganise(orgalistBean);
                }else{
                    choosManager.removeOrganize(orgalistBean);
                }

            }
        }

    }


    public void setDatas() {
        manager = new LinearLayoutManager(getActivity());

        adapter = new BaseQuickAdapter<Object, BaseViewHolder>(R.layout.contact_main_item_v6, orgalistBeans) {

            // Only reachable through the choose icon or a chosen row, and both are active only
            // outside mode 1, where allSelect and checkBox have been assigned; setCheckBox would
            // fail without them.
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
            protected void convert(final BaseViewHolder helper, Object o) {

                if (o instanceof Organize) {

                    final Organize item = (Organize) o;
                    helper.setImageResource(R.id.iv_icon, R.mipmap.js_grade);
                    helper.setText(R.id.tv_name, item.getOrganizeName());
                    helper.setGone(R.id.view_right, true);

                    // In mode 1 the choose icon is hidden, so rows cannot be toggled and only
                    // navigate.
                    if (chooseType == 1) {
                        helper.setGone(R.id.iv_choose, false);

                    } else {
                        helper.setGone(R.id.iv_choose, true);
                        helper.setImageResource(R.id.iv_choose, R.drawable.radio_notify_selector);
                        helper.getView(R.id.iv_choose).setSelected(item.choose);

                    }


                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Outside mode 1, tapping a chosen row clears its choice, while
                            // tapping an unchosen row opens the next level instead of choosing it;
                            // choosing is done through the icon.
                            if (chooseType == 1) {
                                ((JSelectContactActivity) getActivity()).nextContactMainMechanismFragment(item.getOrganizeName(), tabBeans,item.getOrganizeId());
                            } else {
                                if (item.choose) {
                                    revertChoose(item);
                                    return;
                                } else {
                                    ((JSelectContactActivity) getActivity()).nextContactMainMechanismFragment(item.getOrganizeName(), tabBeans,item.getOrganizeId());
                                    return;
                                }

                            }

                        }
                    });
                    helper.getView(R.id.iv_choose).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            revertChoose(item);

                        }
                    });
                }
            }
        };


        // Has to run after the adapter is built, because addHeaderView attaches both headers to
        // it.
        addHeaderView();
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);

    }


    /**
     * Adds a search header at index 0 and the tab trail with the select-all row at index 1.
     */
    public void addHeaderView() {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_head_view, null);
        // The height is 56dp converted to pixels for this device.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivity(), 56)));
        ClickUtils.clickView(view, () -> {
            // The popup is anchored to the activity's leftBtn view; its OK button posts "ok_click"
            // and closes it.
            MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(),null,1);
            utils.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post("ok_click");  //完成搜索
                    utils.dismiss();
                }
            });
            utils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));
        });

        ((TextView) view.findViewById(R.id.tv_search)).setText("搜索");
        adapter.addHeaderView(view, 0);

        View all_select_view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_head_all_select_js, null);
        tabView = (OrganziTabView) all_select_view.findViewById(R.id.tabView);


        if (tabBeans != null && tabBeans.size() > 0) {
            tabView.setData(tabBeans, true);
        }
        // A tab tap asks the activity to return to the level at that tab position.
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                ((JSelectContactActivity) getActivity()).gotoFragment(pos);
            }
        });


        RelativeLayout all_check_layout = (RelativeLayout) all_select_view.findViewById(R.id.all_check_layout);
        // The select-all row exists only outside mode 1, which is also why allSelect and checkBox
        // stay null there.
        if (chooseType == 1) {   //模块申请
            all_check_layout.setVisibility(View.GONE);

        } else {
            all_check_layout.setVisibility(View.VISIBLE);
            allSelect = (TextView) all_select_view.findViewById(R.id.all_select);
            checkBox = (ImageView) all_select_view.findViewById(R.id.all_cb);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String select_status = allSelect.getText().toString();
                    // Example: with the label reading "全选", a tap chooses every row, then sets the
                    // label to "全部取消" and selects the box; any other label clears all rows
                    // instead.
                    if ("全选".equals(select_status)) {  //要全选

                        setAllChecked(true);

                        allSelect.setText("全部取消");
                        checkBox.setSelected(true);
                    } else {
                        setAllChecked(false);
                        allSelect.setText("全选");
                        checkBox.setSelected(false);
                    }

                    EventBus.getDefault().post("classInfo_choose_change");

                }
            });
        }


        adapter.addHeaderView(all_select_view, 1);
    }


    /**
     * Falls back to the user's own organization when no orgaId was passed, posts the request on
     * the io scheduler and handles the reply on the main thread, where views may be touched.
     */
    public void loadNextMechanism() {

        if(TextUtils.isEmpty(orgaId)) {
            orgaId = jyUser.getOrgid();
        }
        // The request map is built from orgaId at call time, so the fallback above must be applied
        // first.
        HttpApi.Instanse().getChooseApi(jyUser).getNextMechanismList(getDeptRequest())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void onError(Throwable t) {
                        dismissdialog();
                    }

                    @Override
                    public void doOnNext(ResponseBody result) {
                            try {
                                String datas = result.string();
                                // An empty body, a result code other than "000000", or an empty
                                // list each show the empty view; in those cases orgalistBeans and
                                // the adapter are left as they were.
                                if(!TextUtils.isEmpty(datas)) {

                                    Gson gsonsax = new Gson();
                                    NextMechanism  nextMechanism = gsonsax.fromJson(datas, NextMechanism.class);

                                    if ("000000".equals(nextMechanism.getResult())) {  //成功
                                        mCustomEmptyView.setVisibility(View.GONE);

                                        ArrayList<NextMechanism.OrgalistBean> currentOrgalist = (ArrayList<NextMechanism.OrgalistBean>) nextMechanism.getOrgalist();


                                        if(currentOrgalist!=null && currentOrgalist.size()>0) {
                                            // The list is cleared before refilling, so a repeated
                                            // load replaces the rows instead of appending to them.
                                            orgalistBeans.clear();
                                            for (int i = 0; i < currentOrgalist.size(); i++) {
                                                NextMechanism.OrgalistBean orgalistBean = currentOrgalist.get(i);
                                                orgalistBeans.add(converToOrganize(orgalistBean));
                                            }
                                            // A new adapter with freshly inflated headers is built
                                            // on each successful, non-empty load.
                                            setDatas();
                                        }else{

                                            mCustomEmptyView.setVisibility(View.VISIBLE);
                                        }



                                    }else{

                                        mCustomEmptyView.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    mCustomEmptyView.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {

                            }



                    }
                });

    }

    /**
     * Copies only the id and name, and marks every converted entry as a class; choose starts at
     * whatever Organize defaults to.
     */
    private Organize converToOrganize(NextMechanism.OrgalistBean orgalistBean) {
        Organize organize = new Organize();
        organize.organizeId = orgalistBean.getOrgaid();
        organize.organizeName = orgalistBean.getOrganame();
        organize.isClass = true;
        return  organize;
    }


    /**
     * The orgaid value may be null if neither the arguments nor the user supply one; start and end
     * are sent as the fixed strings shown.
     */
    public HashMap<String, Object> getDeptRequest() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("orgaid", orgaId);
        request.put("start", "0");
        request.put("end", "2");
        return request;
    }

    @Override
    public void refreshAdapter() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
