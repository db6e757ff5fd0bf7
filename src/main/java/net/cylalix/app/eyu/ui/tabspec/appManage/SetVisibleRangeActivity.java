/*
 * Shows and edits the saved visible range of one app. The intent carries the app id plus the saved
 * members as two comma-separated strings, which are split into id and name pairs for a vertical
 * list. Rows can be deleted locally, and tv_confirm sends the remaining list to the server,
 * closing on success. The add row opens the selection screen with the current list. When that
 * screen saves, its "select_visible_range_list" event replaces this list.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.tabspec.appManage.adapter.SetVisibleRangeListAdapter;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.SelectCheckListInfo;
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可见范围配置页面
 */
public class SetVisibleRangeActivity extends AppCompatActivity {
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private SetVisibleRangeListAdapter setVisibleRangeListAdapter;
    /**
     * The list the adapter shows (the members parsed from the intent, then each selection saved on
     * the selection screen); passed to the selection screen, so it starts from that list.
     */
    private ArrayList<SelectCheckListInfo> selectCheckListInfoList = new ArrayList<>();
    private String appId;
    /**
     * Comma-separated member ids from the intent.
     */
    private String members;
    /**
     * Comma-separated names, each wrapped in <em> tags, in the same order as members.
     */
    private String memberHtml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_visible_range);
        Intent intent = getIntent();
        if (intent != null) {
            appId = intent.getStringExtra("appId");
            members = intent.getStringExtra("members");
            memberHtml = intent.getStringExtra("memberHtml");
        }
        ButterKnife.bind(this);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        setVisibleRangeListAdapter = new SetVisibleRangeListAdapter(R.layout.item_set_visible_range_list);
        recyclerView.setAdapter(setVisibleRangeListAdapter);
        // Deleting a row only changes the adapter; nothing is saved until tv_confirm.
        setVisibleRangeListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_delete) {
                    setVisibleRangeListAdapter.remove(position);
                }
            }
        });
        //初始化配置数据
        if (!TextUtils.isEmpty(members)) {
            // With a comma, both strings are split and paired by index, and the tags are stripped
            // from each name. Example: members "a,b" and memberHtml "<em>X</em>,<em>Y</em>" give
            // (a, X) and (b, Y). memberHtml must be non-null whenever members is non-empty, and it
            // must split into at least as many parts as members.
            if (members.contains(",")) {
                String[] memberArrays = members.split(",");
                String[] memberHtmlArrays = memberHtml.split(",");
                for (int i = 0; i < memberArrays.length; i++) {
                    selectCheckListInfoList.add(new SelectCheckListInfo(memberArrays[i], memberHtmlArrays[i].replace("<em>", "").replace("</em>", "")));
                }
            } else {
                // A single member without a comma takes the whole memberHtml as its name.
                selectCheckListInfoList.add(new SelectCheckListInfo(members, memberHtml.replace("<em>", "").replace("</em>", "")));
            }
        }
        setVisibleRangeListAdapter.setNewData(selectCheckListInfoList);
        // The edit button is enabled only when there is something to edit; "#30ffffff" is white at
        // low alpha for the disabled look.
        if (setVisibleRangeListAdapter.getData().size() > 0) {
            tvEdit.setEnabled(true);
            tvEdit.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tvEdit.setEnabled(false);
            tvEdit.setTextColor(Color.parseColor("#30ffffff"));
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_edit, R.id.tv_confirm, R.id.layout_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            // Swaps the edit button for the confirm button and passes true to the adapter's
            // setDelete. Nothing here switches it back, since a successful confirm closes the
            // screen.
            case R.id.tv_edit://编辑列表
                tvEdit.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.VISIBLE);
                setVisibleRangeListAdapter.setDelete(true);
                break;
            case R.id.tv_confirm://完成编辑
                setVisibleRange();
                break;
            case R.id.layout_add://添加配置
                Intent intent = new Intent(this, SelectVisibleRangeActivity.class);
                intent.putExtra("appId", appId);
                // The selection screen starts from the list currently shown.
                intent.putParcelableArrayListExtra("selectCheckList", selectCheckListInfoList);
                startActivity(intent);
                break;
        }
    }

    //设置可见范围
    private void setVisibleRange() {
        List<SelectCheckListInfo> selectCheckLists = setVisibleRangeListAdapter.getData();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orgId", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        hashMap.put("appId", appId);
        hashMap.put("type", 2);
        StringBuilder memberBuilder = new StringBuilder();
        StringBuilder memberHtmlBuilder = new StringBuilder();
        for (int i = 0; i < selectCheckLists.size(); i++) {
            memberBuilder.append(selectCheckLists.get(i).getId()).append(",");
            memberHtmlBuilder.append("<em>").append(selectCheckLists.get(i).getName()).
                    append("</em>").append(",");
        }
        hashMap.put("members", TextUtils.isEmpty(memberBuilder.toString()) ?
                "" : memberBuilder.substring(0, memberBuilder.length() - 1));
        hashMap.put("memberHtml", TextUtils.isEmpty(memberHtmlBuilder.toString()) ?
                "" : memberHtmlBuilder.substring(0, memberHtmlBuilder.length() - 1));
        HttpApi.Instanse().getDeskService().setVisibleRange(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        try {
                            JSONObject returnInfoObject = new JSONObject(responseBody.string());
                            String code = returnInfoObject.getString("code");
                            String message = returnInfoObject.getString("message");
                            if ("000000".equals(code)) {
                                SetVisibleRangeActivity.this.finish();
                            } else {
                                ToastUtil.showToast(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        if (eventMessage.getEventType().equals("select_visible_range_list")) {
            selectCheckListInfoList = new ArrayList<>(eventMessage.getSelectCheckListInfoList());
            setVisibleRangeListAdapter.setNewData(selectCheckListInfoList);
            if (setVisibleRangeListAdapter.getData().size() > 0) {
                tvEdit.setEnabled(true);
                tvEdit.setTextColor(Color.parseColor("#ffffff"));
            } else {
                tvEdit.setEnabled(false);
                tvEdit.setTextColor(Color.parseColor("#30ffffff"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

}
