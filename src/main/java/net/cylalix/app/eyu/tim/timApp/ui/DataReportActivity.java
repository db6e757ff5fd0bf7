/*
 * Shows a paged list of stored messages of one type, read from the local database newest-first in
 * pages of twenty and displayed with the oldest at the top. The type comes from an intent extra
 * and defaults to 14. It drives the title, the settings screen opened by the more button, the
 * query filter and which bus events are accepted. Scrolling to the very top loads the next older
 * page, and bus events either append fresh messages at the bottom or clear the list.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;

import edu.cylalix.net.article.event.EventBusWrapper;

import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.DataReportAdapter;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataReportActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TitleActionBar titlebar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    DataReportAdapter adapter;
    ImmersionBar immersionBar;

    /**
     * Message type filter, read once in onCreate and used by every query and by every event check.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_remind_message_activity);
        ButterKnife.bind(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        // Paired with the unregister in onDestroy, so bus events reach onEventMainThread only
        // while the activity exists.
        EventBusWrapper.register(this);

        // Falls back to 14 when the extra is absent, which is the same value launch(Context)
        // passes.
        type = getIntent().getIntExtra("type", 14);
        initUI();
    }

    private void initUI() {
        try {
            // A failure to resolve the type name is only logged, so the rest of the setup still
            // runs with the title unchanged.
            titlebar.setTitle(MsgListUtils.getTypeName(type));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (PageShowUtils.shouldShowStudentPage()) {
            titlebar.isMoreBtnShow(false);
        } else {
            titlebar.isMoreBtnShow(true);
        }
        titlebar.onBackBtnClick(view -> finish())
                .onMoreBtnClick(v -> {
                    MessageSettingsActivity.enterIn(DataReportActivity.this, type);
                });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts with no data, so the empty view shows until the first load delivers rows.
        adapter = new DataReportAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.rc_resource_empty_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // load older messages when scrolled to the top
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position == 0) {
                        load();
                    }
                }
            }
        });
        // First page: the adapter is empty here, so the offset is 0.
        load();
    }

    public static void launch(Context context) {
        launch(context, 14);
    }

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, DataReportActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Pages through the undeleted rows of this type, ordered by CreateTime descending, 20 at a
     * time, using the current adapter size as the offset, then reverses each page. With 45 rows
     * stored, the first call returns the newest 20 in ascending order. The next call, at offset
     * 20, returns rows 21 to 40, and these are placed in front, so the whole list stays oldest
     * first.
     */
    private void load() {
        FlowableCreator.create(new FlowableCreator.OnWork<List<NewMessageListBean>>() {
            @Override
            public List<NewMessageListBean> compute() {
                List<NewMessageListBean> newMessageListBeans = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao().queryBuilder()
                        .where(NewMessageListBeanDao.Properties.Type.eq(type),
                                NewMessageListBeanDao.Properties.IsDelete.eq(false))
                        .orderDesc(NewMessageListBeanDao.Properties.CreateTime).limit(20)
                        .offset(adapter.getData().size())
                        .list();
                Collections.reverse(newMessageListBeans);
                return newMessageListBeans;
            }

            @Override
            public void deliver(List<NewMessageListBean> t) {
                // The first page replaces the data and jumps to the last, newest row, while later
                // pages are inserted at index 0 above the rows already shown.
                if (EmptyUtils.isEmpty(adapter.getData())) {
                    adapter.setNewData(t);
                    recyclerView.scrollToPosition(adapter.getData().size() - 1);
                } else {
                    adapter.addData(0, t);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (this.immersionBar != null) immersionBar.destroy();
        EventBusWrapper.unRegister(this);
        super.onDestroy();
    }

    /**
     * A refresh message carries a list, and only beans whose type matches are appended and marked
     * read with an empty callback; a clear message whose value parses as 7 or 14 empties the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg msg) {
        if (msg != null) {
            if ("notify_appoint_page_refresh".equals(msg.msg)) {
                if (msg.value == null || !(msg.value instanceof List))
                    return;
                List<NewMessageListBean> list = (List<NewMessageListBean>) msg.value;
                if (!EmptyUtils.isEmpty(list))
                    for (NewMessageListBean bean : list) {
                        if (bean.type == type) {
                            adapter.addData(bean);
                            NewMessageListBean.setMessageRead(bean, null, b -> {
                            });
                        }
                    }
            } else if ("clear_app_msg".equals(msg.msg)) {
                if (Integer.parseInt(msg.value.toString()) == 7 || Integer.parseInt(msg.value.toString()) == 14) {
                    adapter.setNewData(null);
                }
            }
        }
    }
}
