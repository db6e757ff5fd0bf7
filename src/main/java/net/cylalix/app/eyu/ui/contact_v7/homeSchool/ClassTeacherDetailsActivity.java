/*
 * Shows the teachers of one class, loaded from the contact service for the class id passed as the
 * "orgId" extra, and lets the user delete a teacher, open SelectTeacherActivity to pick teachers,
 * or save the list. onCreate binds views, registers with EventBus, starts the load and builds the
 * adapter. The load result is delivered through the main-thread scheduler after onCreate returns,
 * so the adapter already exists when the result is applied. The picker's answer comes back as a
 * "select_teacher_list" event that replaces the adapter data. Deleting a teacher or saving the
 * list posts "refresh_teacher_list", and a successful save also closes the screen.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.TeacherListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.ClassTeacherListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.SelectCheckTeacherListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.dialog.DeletePromptDialog;
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：班级老师详情
 */
public class ClassTeacherDetailsActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Created in initRecyclerView; the load callback, the footer click, the delete flow and the
     * save button all read or change its data.
     */
    private TeacherListAdapter teacherListAdapter;

    /**
     * Backing list handed to the adapter after the first load; loadData only appends to it and
     * never clears it.
     */
    private List<SelectCheckTeacherListInfo> list = new ArrayList<>();

    /**
     * Class organisation id from the intent, sent as org_id in the load, delete and save requests;
     * stays null if the extra is missing.
     */
    private String orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes_teacher_details);

        Intent intent = getIntent();
        if(intent != null){
            orgId = intent.getStringExtra("orgId");

        }
        // Must run before initRecyclerView, which uses recyclerView.
        ButterKnife.bind(this);
        // Needed so onEventMainThread receives the picker's selection; paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        loadData();
        initRecyclerView();
    }

    /**
     * Requests page 1 with up to 50 members for the user's last top organisation and this class,
     * running the call on the io scheduler and handling the result on the main thread.
     */
    private void loadData() {
        HttpApi.Instanse().getContactService()
                .getClassTeacherList(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(), orgId, 1, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ClassTeacherListInfo>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void doOnNext(ClassTeacherListInfo result) {
                        // "000000" is the success code; any other code only shows the server
                        // message and leaves the list untouched.
                        if (result.getCode().equals("000000")) {
                            List<ClassTeacherListInfo.ResultBean.MemberListBean> member_list = result.getResult()
                                    .getMember_list();
                            // An empty member list leaves the adapter untouched.
                            if (member_list.size() > 0) {
                                // 倒序
                                Collections.reverse(member_list);
                                // The list was reversed above, so server order A, B, C becomes
                                // rows C, B, A; each member keeps only its user id and name.
                                for (int i = 0; i < member_list.size(); i++) {
                                    list.add(new SelectCheckTeacherListInfo(member_list.get(i)
                                            .getUser_id(),
                                            member_list
                                                    .get(i)
                                                    .getName()));
                                }
                                // The adapter is given the field list itself, so later adapter
                                // changes such as remove act on that same list.
                                teacherListAdapter.setNewData(list);
                            }
                        } else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Sets up a vertical list with a footer row for adding teachers, plus the delete handling for
     * each row.
     */
    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        teacherListAdapter = new TeacherListAdapter(R.layout.item_teacher_list);
        recyclerView.setAdapter(teacherListAdapter);

        // Inflated without a parent; addFooterView below attaches it so it always stays after the
        // teacher rows.
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_add_teacher, null);
        RelativeLayout layout = (RelativeLayout) footerView.findViewById(R.id.layout_add_teacher);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加老师
                Intent intent = new Intent(ClassTeacherDetailsActivity.this,SelectTeacherActivity.class);
                // The cast needs the adapter data to be an ArrayList, which holds for the list set
                // in loadData.
                ArrayList<SelectCheckTeacherListInfo> data = (ArrayList<SelectCheckTeacherListInfo>) teacherListAdapter.getData();
                // Passes the current teachers to SelectTeacherActivity as parcelables under
                // "select_teacher_list".
                intent.putParcelableArrayListExtra("select_teacher_list",data);
                startActivity(intent);
            }
        });
        teacherListAdapter.addFooterView(footerView);
        // Only clicks on the item_delete child are handled; other child ids fall through the
        // switch.
        teacherListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.item_delete:
                        // The delete request is sent only from the dialog's confirm listener, so
                        // cancelling changes nothing.
                        DeletePromptDialog.showDialog(ClassTeacherDetailsActivity.this.getSupportFragmentManager(), "确定删除此老师吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
                                hashMap.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
                                hashMap.put("org_id", orgId);
                                // Uses the position captured when the row was clicked; the id of
                                // that row is sent as target_user_ids.
                                hashMap.put("target_user_ids", Objects.requireNonNull(teacherListAdapter.getItem(position)).getId());

                                HttpApi.Instanse().getContactService().delClassMember(hashMap)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseSubscriber<ResponseBody>(ClassTeacherDetailsActivity.this, true) {
                                            @Override
                                            public void doOnNext(ResponseBody result) {
                                                try {
                                                    // The raw body is read once and parsed for code and
                                                    // message; a JSON or read failure is only printed,
                                                    // with no toast and no change to the list.
                                                    JSONObject mObject = new JSONObject(result.string());
                                                    String code = mObject.getString("code");
                                                    String message = mObject.getString("message");
                                                    if ("000000".equals(code)) {
                                                        ToastUtil.showToast("删除成功");
                                                        // The row is removed locally only after the server
                                                        // reports success, and then other screens are told
                                                        // to refresh.
                                                        teacherListAdapter.remove(position);
                                                        EventBus.getDefault().post(new EventMessage("refresh_teacher_list"));

                                                    } else {
                                                        ToastUtil.showToast(message);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Keeps BaseSubscriber's own error handling, then
                                            // shows a generic network error toast.
                                            @Override
                                            public void onError(Throwable t) {
                                                super.onError(t);
                                                ToastUtil.showToast("当前网络异常，请稍后再试");
                                            }
                                        });
                            }
                        });

                        break;
                }
            }
        });

    }

    /**
     * The back icon closes the screen; the save button sends all listed teacher ids in one
     * request.
     */
    @OnClick({R.id.iv_back, R.id.layout_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_save:
                // With no teachers the save only shows a prompt and sends no request.
                if (teacherListAdapter.getData().size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < teacherListAdapter.getData().size(); i++) {
                        // Builds ids joined by commas with a trailing comma, e.g. ids 7 and 9 give
                        // "7,9,".
                        builder.append(teacherListAdapter.getData().get(i).getId()).append(",");
                    }

                    // The trailing comma is cut off below ("7,9," becomes "7,9"); the list is
                    // known not to be empty here, so the builder always holds at least one
                    // character.
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
                    hashMap.put("org_id", orgId);
                    hashMap.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
                    // 去掉末尾的逗号
                    hashMap.put("target_user_ids", builder.toString().substring(0, builder.length() - 1));

                    // On success the other screens are told to refresh and this screen closes; on
                    // failure it stays open with the server message shown.
                    HttpApi.Instanse().getContactService().addClassTeacher(hashMap)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                                @Override
                                public void doOnNext(ResponseBody result) {
                                    try {
                                        JSONObject mObject = new JSONObject(result.string());
                                        String code = mObject.getString("code");
                                        String message = mObject.getString("message");
                                        if ("000000".equals(code)) {
                                            ToastUtil.showToast("保存成功");
                                            EventBus.getDefault().post(new EventMessage("refresh_teacher_list"));
                                            ClassTeacherDetailsActivity.this.finish();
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
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    ToastUtil.showToast("当前网络异常，请稍后再试");
                                }
                            });
                } else {
                    ToastUtil.showToast("请添加老师");
                }
                break;
        }
    }

    /**
     * Replaces the adapter data with the picker's list, dropping the current rows; a null or empty
     * selection is ignored, so the current rows stay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        if (message.getEventType().equals("select_teacher_list")) {
            List<SelectCheckTeacherListInfo> selectCheckTeacherListInfoList = message.getSelectCheckTeacherListInfoList();
            if (selectCheckTeacherListInfoList != null && selectCheckTeacherListInfoList.size() > 0) {
                teacherListAdapter.setNewData(selectCheckTeacherListInfoList);
            }
        }
    }


    /**
     * Unregisters so EventBus no longer holds a reference to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
