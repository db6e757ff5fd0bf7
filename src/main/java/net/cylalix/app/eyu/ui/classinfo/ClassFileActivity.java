/*
 * Lists one folder of a class's files with paging. onCreate reads groupId, parentId and name from
 * the intent, builds the adapter and calls load(1); the adapter's load-more callback asks for page
 * + 1. Each successful reply either replaces the list (page 1) or appends to it, then tells the
 * adapter whether more pages remain and toggles the empty text. page only advances after a
 * successful reply, so a failed load is retried with the same page number.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassFileReq;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassFileResp;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * The files of a class's space, one folder at a time (the root when no folder id is given), paged
 * 20 at a time; folders open another ClassFileActivity, files their detail screen (ClassFileAdapter).
 */
public class ClassFileActivity extends BaseActivity {
    private String groupId;
    private String parentId;
    /**
     * Last page loaded successfully; it starts at 1 to match the first load.
     */
    private int page = 1;
    private ClassFileAdapter adapter;
    private TextView tvEmpty;

    /**
     * Opens the root folder, with parentId "0".
     */
    public static void launchActivity(Context context, String groupId, String name) {
        launchActivity(context, groupId, name, "0");
    }

    /**
     * Also opens the root, and adds classEntity to the extras alongside the three keys onCreate
     * reads.
     */
    public static void launchActivity(Context context, String groupId, String name, ClassEntity classEntity) {
        Intent intent = new Intent(context, ClassFileActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("name", name);
        intent.putExtra("parentId", "0");
        intent.putExtra("classEntity", classEntity);
        context.startActivity(intent);
    }

    /**
     * The extra keys must match the ones onCreate reads; dirId becomes parentId for the query.
     */
    public static void launchActivity(Context context, String groupId, String dirName, String dirId) {
        Intent intent = new Intent(context, ClassFileActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("name", dirName);
        intent.putExtra("parentId", dirId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_file_activity);
        groupId = getIntent().getStringExtra("groupId");
        parentId = getIntent().getStringExtra("parentId");
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.leftBtn).setOnClickListener(v -> finish());
        tvEmpty = findViewById(R.id.tv_empty);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ClassFileAdapter(new ArrayList<>());
        // groupId is set on the adapter before any data arrives.
        adapter.setGroupId(groupId);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(() -> load(page + 1), recyclerView);
        load(1);
    }

    private void load(final int pageNum) {
        HttpApi.Instanse().getCmsGatewayService()
                .queryClassResource(new ClassFileReq(groupId, pageNum, parentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ClassFileResp>() {
                    @Override
                    public void doOnNext(ClassFileResp result) {
                        // A null reply, or any code other than "000000", fails this load-more and
                        // shows either the network message or the server's text; page and the list
                        // stay as they were.
                        if (result == null || !"000000".equals(result.result)) {
                            adapter.loadMoreFail();
                            ToastUtil.showToast(result == null ? getString(R.string.network_nogood) : result.resultDesc);
                            return;
                        }
                        // Missing data or a missing list is treated as an empty page.
                        ArrayList<ResourcesBean> list = result.data == null || result.data.resOwnerList == null
                                ? new ArrayList<>() : result.data.resOwnerList;
                        // Each item is stamped with this screen's groupId before it reaches the
                        // adapter.
                        for (ResourcesBean item : list) {
                            item.groupId = groupId;
                        }
                        page = pageNum;
                        if (pageNum == 1) {
                            adapter.setNewData(list);
                        } else {
                            adapter.addData(list);
                        }
                        // Example: curPage 2 of totalPage 3 keeps load-more open; 3 of 3, or no
                        // pagination at all, ends it.
                        boolean more = result.data != null && result.data.pagination != null
                                && result.data.pagination.curPage < result.data.pagination.totalPage;
                        if (more) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                        // Checked against the whole data after the merge, so an empty later page
                        // does not show the empty text while earlier rows exist.
                        tvEmpty.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Only the load-more state is reset; the empty text is left as it was.
                        adapter.loadMoreFail();
                    }
                });
    }
}
