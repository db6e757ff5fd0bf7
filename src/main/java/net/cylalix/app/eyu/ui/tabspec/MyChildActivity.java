/*
 * Lists the children linked to the signed-in user and lets the user open one to edit or start
 * binding a new one. The list is fetched again on every onResume and whenever an EventBus string
 * "bind_child_success" arrives. The fetch gets linked records from the user's aamif service, then
 * fills in each child's class name through a batch user lookup before handing the list to
 * MyChildAdapter. Successful fetches also update the shared AppConfigs.hasChild and hasUpdate
 * flags.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.config.AppConfigs;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.callback.BatchQueryUserCallBack;
import net.cylalix.app.eyu.tim.timApp.utils.BatchUserInfoRequest;
import net.cylalix.app.eyu.ui.register.BindChildStep1Activity;
import net.cylalix.app.eyu.ui.register.model.ApplyInfo;
import net.cylalix.app.eyu.ui.register.model.ApplyListResponse;
import net.cylalix.app.eyu.ui.tabspec.adapter.MyChildAdapter;
import net.cylalix.app.eyu.views.TitleBar;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的孩子
 */

public class MyChildActivity extends BaseAppCompatActivity {

    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    /**
     * 适配器
     */
    private MyChildAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy bound the time the activity can
        // receive onEvent.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_child;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initRecyclerView();

    }

    @Override
    protected void onResume() {
        // Refreshing in onResume means returning from EditChildActivity or the bind flow always
        // reloads the list.
        getLinkedChildren();
        super.onResume();
    }

    private void initRecyclerView() {
        mRecycler.setHasFixedSize(true);
        mRecycler.setNestedScrollingEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(linearLayoutManager);
        mAdapter = new MyChildAdapter(that, R.layout.item_my_child);
        mRecycler.setAdapter(mAdapter);
        // A click opens EditChildActivity with the child's personid as "userId" and its name. A
        // null item, such as a position outside the data, is ignored.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ApplyInfo item = mAdapter.getItem(position);
            if (item != null) {
                startActivity(new Intent(that, EditChildActivity.class).putExtra("userId", item.personid).putExtra("name", item.name));
            }
        });
    }

    /**
     * Requests the linked records for the current user's personid, with start=0 and end=100 in the
     * query. Anything past that range is not shown.
     */
    private void getLinkedChildren() {
        JyUser user = EyuApplication.I.getJyUser();
        HttpApi
                .Instanse()
                .getRegisterService2(user.getAamifUrl())
                .queryLinked("aamif/rest/linked/" + user.getPersonid() + "?start=0&end=100")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ApplyListResponse>(this) {
                    @Override
                    public void doOnNext(ApplyListResponse result) {
                        // Replies without the "000000" result code are ignored, so the current
                        // list and both AppConfigs flags stay as they were.
                        if (result != null && "000000".equals(result.result)) {
                            List<ApplyInfo> applyInfoList = result.list;
                            if (applyInfoList == null || applyInfoList.isEmpty()) {
                                // For an empty or null list, the adapter is given that value
                                // directly and no batch lookup is made.
                                AppConfigs.hasChild = false;
                                setRecyclerData(applyInfoList);
                            } else {
                                batchQueryUserInfo(applyInfoList);
                                AppConfigs.hasChild = true;
                            }
                            // hasUpdate is set on every successful reply, whether or not any
                            // children came back.
                            AppConfigs.hasUpdate = true;
                        }
                    }
                });
    }

    /**
     * Builds a personid-to-record map and a list of ids, then asks BatchUserInfoRequest for the
     * matching users. If two records share a personid, both ids are queried, but the map keeps
     * only the later record, so only that one gets a class name.
     */
    public void batchQueryUserInfo(final List<ApplyInfo> applyInfoList) {
        final HashMap<String, ApplyInfo> datas = new HashMap<>();
        List<String> strings = new ArrayList<>();
        for (ApplyInfo user : applyInfoList) {
            String personId = user.personid;
            strings.add(personId);
            datas.put(personId, user);
        }
        // Cached and server results go through the same render path. If both arrive, the list is
        // rendered twice and the server data overwrites the class names set from cache.
        BatchQueryUserCallBack batchQueryUserCallBack = new BatchQueryUserCallBack() {

            @Override
            public void loadFromCache(List<JyUser> userList) {
                doRenderUI(userList, datas, applyInfoList);
            }

            @Override
            public void refreshFromServer(List<JyUser> userList) {
                doRenderUI(userList, datas, applyInfoList);
            }

        };

        BatchUserInfoRequest request = new BatchUserInfoRequest(this, batchQueryUserCallBack, this);
        request.batchQuery(strings);
    }

    /**
     * Copies class names from the looked-up users onto the matching ApplyInfo records in place.
     * The adapter is then given the original list, so the records keep their fetch order.
     */
    private void doRenderUI(List<JyUser> list, HashMap<String, ApplyInfo> datas, List<ApplyInfo> applyInfoList) {
        if (EmptyUtils.isNotEmpty(list)) {
            ApplyInfo bean = null;
            String key = null;
            for (final JyUser user : list) {
                key = user.getPersonid();
                // Users whose personid is not in the map are skipped, and records with no returned
                // user keep whatever className they already had.
                if (datas.containsKey(key)) {
                    bean = datas.get(key);
                    // 班级名为空时使用机构名
                    bean.className = EmptyUtils.isEmpty(user.getClassname())?user.getOrganame():user.getClassname();
                }
            }
        }
        // Runs even when the lookup list is empty, so the records still appear, just without
        // updated class names.
        setRecyclerData(applyInfoList);
    }

    private void setRecyclerData(List<ApplyInfo> applyInfoList) {
        mAdapter.setNewData(applyInfoList);
    }


    @OnClick(R.id.ok_btn)
    public void onViewClicked() {
        BindChildStep1Activity.launchSelf(this);
    }

    /**
     * 监听消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // Any other string posted on the bus is ignored; this one reloads the list right away.
        if ("bind_child_success".equals(msg)) {
            getLinkedChildren();
        }
    }



}
