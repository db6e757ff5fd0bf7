/*
 * Shows the user's textbook list in a RecyclerView, loaded from getConcernTextbookList for the
 * current user's person id, with an empty view when there are no items. The title bar's right
 * action opens SelectMaterialActivity in add mode, and a tapped row opens it in edit mode at that
 * row's position; both pass the adapter's current list. The screen is registered on the EventBus
 * from onCreate to onDestroy and reloads the list when a "refresh_textbook_list" event arrives,
 * which the editor posts after a successful save or delete.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.settings.adapter.TeachMaterialAdapter;
import net.cylalix.app.eyu.ui.settings.bean.MyTextbookListInfo;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.TitleBar;
import net.cylalix.app.eyu.widget.EmptyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeachMaterialActivity extends BaseAppCompatActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    private TeachMaterialAdapter teachMaterialAdapter;

    private JyUser mJyUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration has to outlast the editor opened on top of this screen so the refresh event
        // is still received; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_teach_material;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mTitleBar.setRightAction(v -> {
            Intent intent = new Intent(that, SelectMaterialActivity.class);
            intent.putExtra("type", 1);
            // The editor uses these items for its duplicate check and to rebuild the full id list.
            // The cast requires the adapter's list to be an ArrayList.
            intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) teachMaterialAdapter.getData());
            startActivity(intent);
        });

        mJyUser = EyuApplication.I.getJyUser();
        initRecyclerView();
        getData();
    }

    private void initRecyclerView() {
        mRecycler.setHasFixedSize(true);
        mRecycler.setNestedScrollingEnabled(true);
        mRecycler.setFocusableInTouchMode(true);
        mRecycler.requestFocus();
        LinearLayoutManager layoutManager = new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(layoutManager);

        teachMaterialAdapter = new TeachMaterialAdapter(R.layout.item_teach_material);
        mRecycler.setAdapter(teachMaterialAdapter);

        teachMaterialAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(that, SelectMaterialActivity.class);
            intent.putExtra("type", 2);
            intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) teachMaterialAdapter.getData());
            // The position indexes the same list passed above, so the editor replaces or removes
            // exactly that entry.
            intent.putExtra("position", position);
            startActivity(intent);
        });

        mEmptyView.setTip("暂无任教教材");
    }

    private void getData() {
        Flowable<MyTextbookListInfo> observable = HttpApi.Instanse().getCmsGatewayService().getConcernTextbookList(mJyUser.getPersonid());
        BaseSubscriber<MyTextbookListInfo> subscriber = new BaseSubscriber<MyTextbookListInfo>(this) {
            @Override
            public void doOnNext(MyTextbookListInfo result) {
                if ("000000".equals(result.getResult())) {
                    // Replaces the adapter data as a whole, so each refresh shows the server's
                    // current list. The empty view then follows the resulting item count.
                    teachMaterialAdapter.setNewData(result.getData().getTextbookList());
                    mEmptyView.setVisibility(teachMaterialAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    ToastUtil.showToast(result.getResultDesc());
                }
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Runs on the main thread; event types other than the refresh are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if ("refresh_textbook_list".equals(event.getEventType())) {
            getData();
        }
    }
}
