/*
 * Lets the user edit the column list. It builds three fixed title entries locally, then fetches
 * all categories for the user's school. Only after that fetch succeeds does it create the adapter
 * that lays both out in a four-span grid. The drag helper is attached to the list up front and
 * handed to the adapter. The span lookup makes title rows fill a whole row. Leaving by the back
 * arrow or the back key asks whether to save when the adapter reports edits; before the fetch
 * succeeds there is no adapter, so the screen just closes.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.adapter.ColumnAdapter;
import net.cylalix.app.eyu.ui.tabspec.bean.ColumnData;
import net.cylalix.app.eyu.ui.tabspec.bean.ColumnResp;
import net.cylalix.app.eyu.ui.tabspec.channellib.ItemDragHelperCallback;

/**
 * 栏目管理界面
 */

public class ColumnManagerActivity extends BaseActivity {

    @BindView(R.id.recy)
    RecyclerView recyclerView;

    // 推荐、关注、视频
    public static final String[] column = new String[]{"推荐", "关注", "视频"};

    GridLayoutManager manager;
    ColumnAdapter adapter;
    Unbinder unbinder;
    ArrayList<ColumnData> columnData;
    JyUser jyUser;
    ItemTouchHelper helper;

    //判断是从哪个栏目跳转过来的
    private String key;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column);

        // Resets the shared static edit flag before any adapter exists, so each visit starts out
        // of edit mode.
        ColumnAdapter.isEditMode = false;
        unbinder = ButterKnife.bind(this);
        // The stored user must be loaded before initCulomn and getAllCategory, which read its
        // person id and org id.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        helper = new ItemTouchHelper(new ItemDragHelperCallback());
        helper.attachToRecyclerView(recyclerView);
        // Read before initCulomn, which compares each fixed column name with this value.
        key = getIntent().getStringExtra("key");

        spanSize();
        initCulomn();
        getAllCategory();


    }

    /**
     * Back-arrow handler; it mirrors onBackPressed, but here confirming the dialog both saves and
     * closes.
     */
    @OnClick(R.id.rl_back)

    public void onViewClick(View view) {
        if (adapter==null){
            finish();
        }else {
            if (adapter.IsUpdate()){
                MessageDialogUtils.showTipsDialog(ColumnManagerActivity.this, "是否保存已编辑的内容？", () -> {
                    adapter.saveData();
                    finish();
                });
            }else {
                finish();
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    public void getAllCategory() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("schoolid", jyUser.getOrgid());
        // The request runs on the io scheduler and results are observed on the main thread,
        // because doOnNext sets the RecyclerView adapter.
        HttpApi.Instanse().getFindService().getAllCategory(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ColumnResp>(getActivity(),true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();

                    }

                    @Override
                    public void doOnNext(ColumnResp result) {
                        // Only a reply whose retCode is "000000" creates the adapter; any other
                        // reply or an error leaves adapter null, so both back paths close without
                        // asking.
                        if (result != null && result.retCode.equals("000000")) {

                            // The adapter receives the three local title entries plus the fetched
                            // category list, along with the drag helper and the source key.
                            adapter = new ColumnAdapter(ColumnManagerActivity.this, helper, columnData, result.result, jyUser, key);
                            recyclerView.setAdapter(adapter);

                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                    }
                });
    }

    private void initCulomn(){
        columnData = new ArrayList<>();
        // Builds entries with ids 0, 1 and 2, taking their names from column in the same order.
        for (int i = 0; i < 3; i++) {
            ColumnData data = new ColumnData();

            // 数据类型为一级栏目
            data.fixed = 1;
            // This value is overwritten with 2 before the entry is added, so every stored title
            // entry ends with channelType 2.
            data.channelType = 1;
            data.id = i;
            data.userId = jyUser.getPersonid();
            data.categoryname = column[i];
            // 判断是否是从某个栏目编辑过来的
            if (data.categoryname.equals(key)){
                data.channelFrom = true;
            }

            // 标志栏目是标题类型
            data.channelType = 2;
            columnData.add(data);

        }
    }

    private void spanSize(){
        // Four spans per row, so ordinary items sit four to a row.
        manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        // 当布局管理器为GridLayoutManager时设置SpanSizeLookup来确定监听
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 takes all 4 spans and starts its own row; any other type takes 1. A
                // position beyond the item count falls back to 1.
                if (position < adapter.getItemCount()) {
                    int viewType = adapter.getItemViewType(position);
                    //判断是标题则占满4个spanSize 不是标题占一个
                    return viewType == 1 ? 4 : 1;
                }
                return 1;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (adapter==null){
            super.onBackPressed();
        }else {
            // Here confirm only saves and the screen stays open; cancel closes without saving.
            if (adapter.IsUpdate()){
                MessageDialogUtils.showTipsDialogWithCancelEvent(ColumnManagerActivity.this, "是否保存已编辑的内容？", new MessageDialogUtils.OnClickListener2() {
                    @Override
                    public void confirm() {
                        // 保存数据
                        adapter.saveData();
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });


            }else {
                super.onBackPressed();
            }
        }

    }
}
